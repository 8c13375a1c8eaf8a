/*
 * Wraps another register listener. Failures are logged. On success the account is stored in
 * AccountHolder. Either way, the result is then posted to the main thread through ZeusSDK as a
 * task built with this wrapper.
 */
package com.zeus.account.impl.register;

import com.zeus.account.api.OnAccountRegisterListener;
import com.zeus.account.api.entity.AccountInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

/**
 * 将主线程回调的监听器
 */
class MainThreadRegisterListener implements OnAccountRegisterListener {

    final OnAccountRegisterListener listener;

    MainThreadRegisterListener(OnAccountRegisterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccountRegisterFailed(int code, String msg) {
        LogUtils.e(AccountHolder.TAG, "[onAccountRegisterFailed] code=" + code + ",msg=" + msg);
        ZeusSDK.getInstance().runOnMainThread(new RegisterFailedTask(this, code, msg));
    }

    @Override
    public void onAccountRegisterSuccess(AccountInfo accountInfo) {
        // The account is updated, saved and assigned before the task is posted, so AccountHolder
        // already holds it when the main-thread task runs.
        AccountHolder.updateAccountInfo(accountInfo);
        LogUtils.d(AccountHolder.TAG, "[onAccountRegisterSuccess] " + accountInfo);
        AccountHolder.saveAccountInfo(accountInfo);
        AccountHolder.sAccountInfo = accountInfo;
        ZeusSDK.getInstance().runOnMainThread(new RegisterSuccessTask(this, accountInfo));
    }


}
