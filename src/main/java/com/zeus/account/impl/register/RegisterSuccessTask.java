/*
 * Runnable carrying a registered account, which hands it to the listener held in the given
 * MainThreadRegisterListener. It does no thread switching itself; the listener runs on whichever
 * thread runs the task.
 */
package com.zeus.account.impl.register;

import com.zeus.account.api.entity.AccountInfo;

/**
 * Gives the account to the caller's listener (run on the main thread).
 */
class RegisterSuccessTask implements Runnable {

    private final MainThreadRegisterListener mainThreadRegisterListener;
    private final AccountInfo accountInfo;

    RegisterSuccessTask(MainThreadRegisterListener mainThreadRegisterListener, AccountInfo accountInfo) {
        this.mainThreadRegisterListener = mainThreadRegisterListener;
        this.accountInfo = accountInfo;
    }

    @Override
    public void run() {
        mainThreadRegisterListener.listener.onAccountRegisterSuccess(accountInfo);
    }
}
