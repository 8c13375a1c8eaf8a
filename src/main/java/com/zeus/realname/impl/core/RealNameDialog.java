/*
 * Collects a name and an ID card number. Confirm checks the name first and then the number, and
 * shows one error at a time. Only a valid number is saved, through RealNameStore.save, and its age
 * is reported. The dialog can't be cancelled, so it stays open until the player enters something
 * valid.
 */
package com.zeus.realname.impl.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zeus.core.impl.ui.dialog.BaseDialog;
import com.zeus.log.api.LogUtils;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;

/**
 * The core's real-name dialog: name and ID card number, and confirm.
 */
/*package*/ class RealNameDialog extends BaseDialog {

    private static final String TAG = RealNameDialog.class.getName();

    private final OnChannelRealNameCertificationListener mCallback;

    /*package*/ RealNameDialog(Context context, boolean landscape, OnChannelRealNameCertificationListener callback) {
        super(context, landscape);
        mCallback = callback;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(res("zeus_real_name_dialog", "layout"));
        final EditText name = findViewById(res("zeus_real_name_name", "id"));
        final EditText idCard = findViewById(res("zeus_real_name_id_card", "id"));
        // Shared error line: each failed confirm replaces its text, and it stays visible after the
        // input is corrected until the dialog closes.
        final TextView error = findViewById(res("zeus_real_name_error", "id"));
        findViewById(res("zeus_real_name_confirm", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so spaces around the input neither count as a name nor
                // make a number invalid.
                String number = idCard.getText().toString().trim();
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    error.setText(res("zeus_real_name_error_name", "string"));
                    error.setVisibility(View.VISIBLE);
                } else if (!RealNameParser.isValidIdCard(number)) {
                    LogUtils.d(TAG, "[certification] invalid id card");
                    error.setText(res("zeus_real_name_error_id_card", "string"));
                    error.setVisibility(View.VISIBLE);
                } else {
                    // The save runs before dismiss and before the callback, so the listener
                    // already finds the ID, the age and the certification flag stored.
                    int age = RealNameStore.save(number);
                    dismiss();
                    // The callback may be null; the number is saved either way.
                    if (mCallback != null) {
                        mCallback.onCertificationSuccess(age);
                    }
                }
            }
        });
    }
}
