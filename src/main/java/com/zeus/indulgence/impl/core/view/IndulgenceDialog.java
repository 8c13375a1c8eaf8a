/*
 * Modal dialog built from an IndulgenceParams and a callback. onCreate inflates the layout, fills
 * in the two texts and hides the optional views, then wires up three buttons. Each button
 * dismisses the dialog first and then calls its own callback method, so the dialog is already
 * closing when the callback runs. Back presses and outside taps are turned off, so the buttons are
 * the only way the player can leave.
 */
package com.zeus.indulgence.impl.core.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zeus.core.impl.ui.dialog.BaseDialog;
import com.zeus.indulgence.impl.core.IndulgenceParams;

/**
 * Shows the indulgence params: content, tips, a confirm button, and a real-name and a close button
 * when asked. Not cancelable otherwise.
 */
public class IndulgenceDialog extends BaseDialog {

    /**
     * Each method matches one button and runs after that button has dismissed the dialog.
     */
    public interface IndulgenceCallback {
        /** Confirm. */
        void onFinish();

        /** The real-name button. */
        void onFinishWithRealName();

        /** The close button. */
        void cancel();
    }

    private final IndulgenceParams mParams;
    private final IndulgenceCallback mCallback;

    public IndulgenceDialog(Context context, boolean landscape, IndulgenceParams params, IndulgenceCallback callback) {
        super(context, landscape);
        mParams = params;
        mCallback = callback;
        // Back presses and outside taps never close the dialog, so a player who leaves it always
        // does so through a button and its callback.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and ids are passed to res by name and type; each findViewById below assumes the
        // layout holds a view with that id.
        setContentView(res("zeus_indulgence_dialog", "layout"));
        ((TextView) findViewById(res("zeus_indulgence_content", "id"))).setText(mParams.getContent());
        TextView tips = findViewById(res("zeus_indulgence_tips", "id"));
        tips.setText(mParams.getRealNameTips());
        // TextUtils.isEmpty is true for null as well as "", so tips that were never set also hide
        // the view.
        tips.setVisibility(TextUtils.isEmpty(mParams.getRealNameTips()) ? View.GONE : View.VISIBLE);

        findViewById(res("zeus_indulgence_confirm", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mCallback.onFinish();
            }
        });
        View realName = findViewById(res("zeus_indulgence_real_name", "id"));
        // GONE rather than INVISIBLE, so a hidden button takes no room in the layout.
        realName.setVisibility(mParams.isShowRealName() ? View.VISIBLE : View.GONE);
        realName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mCallback.onFinishWithRealName();
            }
        });
        View close = findViewById(res("zeus_indulgence_close", "id"));
        close.setVisibility(mParams.isShowClose() ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mCallback.cancel();
            }
        });
    }
}
