/*
 * Shows a centered prompt whose layout and login button are looked up by resource name at run
 * time, and calls the OnLoginListener after the user taps the button. The window first wraps its
 * content; once content is set, it is widened to 70% of the screen height in landscape or of the
 * width in portrait.
 */
package com.zeus.huawei.sdk.signin;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.core.impl.ui.dialog.BaseDialog;

public class HuaweiSignInDialog extends BaseDialog {

    /**
     * Runs after the dialog has already closed itself in response to the login button.
     */
    public interface OnLoginListener{
        void onLogin();
    }

    private OnLoginListener mLoginListener;

    public HuaweiSignInDialog(Context context) {
        super(context, false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout zeus_huawei_login_dialog and the view zeus_huawei_login_btn are resolved by
        // name with getIdentifier, so both must exist in the host app's package. A missing name
        // gives id 0, and the inflate or the findViewById here then fails.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(mContext.getResources().getIdentifier("zeus_huawei_login_dialog", "layout", mContext.getPackageName()), null, false);
        setContentView(linearLayout);
        TextView loginButton = findViewById(mContext.getResources().getIdentifier("zeus_huawei_login_btn", "id", mContext.getPackageName()));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs. With a null listener, a tap only
                // closes it.
                dismiss();
                cancel();
                if (mLoginListener != null) {
                    mLoginListener.onLogin();
                }
            }
        });
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Example: on a 1080 by 2340 screen, portrait reads widthPixels 1080 and landscape
            // reads heightPixels 1080, so both give a width of 756. Setting it here overrides the
            // WRAP_CONTENT width set in the constructor.
            if (mLandscape) {
                attributes.width = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.7);
            } else {
                attributes.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.7);
            }
            window.setAttributes(attributes);
        }
    }

    /**
     * Returns this so the listener can be set in the same expression that builds and shows the
     * dialog.
     */
    public HuaweiSignInDialog setOnLoginListener(OnLoginListener listener) {
        this.mLoginListener = listener;
        return this;
    }
}
