/*
 * Receives the result of an account registration: either the new account, or an error code with a
 * message.
 */
package com.zeus.account.api;

import com.zeus.account.api.entity.AccountInfo;

public interface OnAccountRegisterListener {

    void onAccountRegisterSuccess(AccountInfo accountInfo);

    void onAccountRegisterFailed(int code, String msg);
}
