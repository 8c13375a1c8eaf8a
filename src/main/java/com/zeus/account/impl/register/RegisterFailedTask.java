package com.zeus.account.impl.register;

/**
 * Gives the failure to the caller's listener (run on the main thread).
 */
class RegisterFailedTask implements Runnable {

    private final MainThreadRegisterListener mainThreadRegisterListener;
    private final int code;
    private final String msg;

    RegisterFailedTask(MainThreadRegisterListener mainThreadRegisterListener, int code, String msg) {
        this.mainThreadRegisterListener = mainThreadRegisterListener;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        mainThreadRegisterListener.listener.onAccountRegisterFailed(code, msg);
    }
}
