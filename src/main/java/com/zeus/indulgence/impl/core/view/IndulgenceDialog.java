package com.zeus.indulgence.impl.core.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zeus.core.impl.ui.dialog.BaseDialog;
import com.zeus.indulgence.impl.core.IndulgenceParams;

/**
 * Shows the indulgence params: content, tips, a confirm button (with a 5 s countdown that
 * confirms when enabled), and a real-name and a close button when asked. Not cancelable otherwise.
 */
public class IndulgenceDialog extends BaseDialog {

    public interface IndulgenceCallback {
        /** Confirm, or the countdown ended. */
        void onFinish();

        /** The real-name button. */
        void onFinishWithRealName();

        /** The close button. */
        void cancel();
    }

    private static final int COUNTDOWN_SECONDS = 5;

    private final IndulgenceParams mParams;
    private final IndulgenceCallback mCallback;
    private CountDownTimer mTimer;

    public IndulgenceDialog(Context context, boolean landscape, IndulgenceParams params, IndulgenceCallback callback) {
        super(context, landscape);
        mParams = params;
        mCallback = callback;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(res("zeus_indulgence_dialog", "layout"));
        ((TextView) findViewById(res("zeus_indulgence_content", "id"))).setText(mParams.getContent());
        TextView tips = findViewById(res("zeus_indulgence_tips", "id"));
        tips.setText(mParams.getRealNameTips());
        tips.setVisibility(TextUtils.isEmpty(mParams.getRealNameTips()) ? View.GONE : View.VISIBLE);

        final TextView confirm = findViewById(res("zeus_indulgence_confirm", "id"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end();
                mCallback.onFinish();
            }
        });
        View realName = findViewById(res("zeus_indulgence_real_name", "id"));
        realName.setVisibility(mParams.isShowRealName() ? View.VISIBLE : View.GONE);
        realName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end();
                mCallback.onFinishWithRealName();
            }
        });
        View close = findViewById(res("zeus_indulgence_close", "id"));
        close.setVisibility(mParams.isShowClose() ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end();
                mCallback.cancel();
            }
        });

        if (mParams.isCountdownEnabled()) {
            final String format = mContext.getString(res("zeus_indulgence_confirm_countdown", "string"));
            mTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    confirm.setText(String.format(format, (millisUntilFinished + 999) / 1000));
                }

                @Override
                public void onFinish() {
                    dismiss();
                    mCallback.onFinish();
                }
            };
            mTimer.start();
        }
    }

    /** Stops the countdown and closes the dialog. */
    private void end() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        dismiss();
    }

    private int res(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
