/*
 * Calls AccountRegister.register after GameTest's server setup and checks the single callback it
 * gets. The checks cover which thread ran the callback and what the account holder and the storage
 * held at that moment. State is recorded inside the callback rather than after it returns. That is
 * what proves the account was already current and saved before the caller heard of it.
 */
package com.zeus.account.impl.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.zeus.account.api.OnAccountRegisterListener;
import com.zeus.account.api.entity.AccountInfo;
import com.zeus.core.impl.storage.ZeusStorageManager;

import demo.game.GameTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AccountRegisterTest extends GameTest {
    /** What each callback saw: main thread?, the result, the current and the saved account. */
    private final List<Object[]> mCalls = new ArrayList<>();

    private final OnAccountRegisterListener mListener = new OnAccountRegisterListener() {
        @Override
        public void onAccountRegisterSuccess(AccountInfo info) {
            record(info);
        }

        @Override
        public void onAccountRegisterFailed(int code, String msg) {
            record(code);
        }
    };

    /**
     * Index 0 is the thread check, 1 the result, 2 AccountHolder's current account, and 3 the
     * stored JSON or null.
     */
    private void record(Object result) {
        mCalls.add(new Object[]{Looper.myLooper() == Looper.getMainLooper(), result, AccountHolder.sAccountInfo,
                ZeusStorageManager.getInstance().getString(AccountHolder.KEY_ACCOUNT_INFO, null)});
    }

    /** Waits (bounded) for the background request, running the main looper meanwhile. */
    private Object[] awaitCall() throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s in all; idling the main looper each round runs
        // callbacks posted there.
        for (int i = 0; i < 500 && mCalls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one callback: this fails on none, and on both success and failure.
        assertEquals(1, mCalls.size());
        assertTrue("on the main thread", (Boolean) mCalls.get(0)[0]);
        return mCalls.get(0);
    }

    @Test
    public void registrationMakesTheAccountCurrentAndSavedBeforeTheCaller() throws Exception {
        server();
        AccountRegister.register("alice", mListener);
        Object[] call = awaitCall();
        AccountInfo info = (AccountInfo) call[1];
        assertEquals("alice", info.getUserName());
        assertTrue(info.getUserId().length() > 0 && info.getToken().length() > 0);
        // The in-memory account equals the one passed to the listener, and the stored JSON parses
        // back to the same userId.
        assertEquals(info, call[2]);
        assertEquals(info.getUserId(), JSON.parseObject((String) call[3], AccountInfo.class).getUserId());
    }

    @Test
    public void refusalReachesFailedOnTheMainThread() throws Exception {
        server();
        // An empty name must be refused with code 1001 and leave no account current or stored.
        AccountRegister.register("", mListener);
        Object[] call = awaitCall();
        assertEquals(1001, call[1]);
        assertNull(call[2]);
        assertNull(call[3]);
    }
}
