package com.zeus.account.impl.register;

import com.alibaba.fastjson.JSON;
import com.zeus.account.api.entity.AccountInfo;
import com.zeus.core.impl.storage.ZeusStorageManager;

/**
 * The current account, kept in memory and saved as JSON in ZeusStorageManager.
 */
public class AccountHolder {
    public static final String TAG = "ZeusAccount";
    /**
     * Storage key of the saved account JSON.
     */
    public static final String KEY_ACCOUNT_INFO = "zeus_account_info";

    public static AccountInfo sAccountInfo;

    static void updateAccountInfo(AccountInfo accountInfo) {
        sAccountInfo = accountInfo;
    }

    static void saveAccountInfo(AccountInfo accountInfo) {
        ZeusStorageManager.getInstance().saveString(KEY_ACCOUNT_INFO, JSON.toJSONString(accountInfo));
    }
}
