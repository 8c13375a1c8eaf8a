/*
 * Checks real-name certification as the game requests it: a request made before login waits, and
 * the certification runs once the login has succeeded. Login ids, ages, failure codes and "failed"
 * all go into mResults in callback order, so the asserts fix the sequence of login and
 * certification answers. Afterwards ZeusSDK's isRealNameCertification and getPlayerAge are checked
 * against the outcome.
 */
package com.zeus.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.huawei.sdk.HMSAgent;
import com.zeus.huawei.sdk.realname.HuaweiRealNameCertificationCallback;
import com.zeus.user.impl.core.UserManager;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import demo.game.GameTest;
import demo.game.Host;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Real-name certification: parked until login, the certification screen, the failure codes. */
public class RealNameTest extends GameTest {
    private final List<Object> mResults = new ArrayList<>();
    /**
     * Taken when the test instance is built, before startGame() runs.
     */
    private final UserServiceAdapter mService = UserManager.getInstance().getUserService();

    private final OnChannelRealNameCertificationListener mListener = new OnChannelRealNameCertificationListener() {
        @Override
        public void onCertificationSuccess(int age) {
            mResults.add(age);
        }

        @Override
        public void onCertificationFailed() {
            mResults.add("failed");
        }
    };

    private void login(Host host) {
        mService.login(new OnChannelLoginListener() {
            @Override
            public void onLoginSuccess(ChannelUserInfo info) {
                mResults.add(info.getChannelUserId());
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                mResults.add(code);
            }
        });
        host.run();
    }

    @Test
    public void certificationAskedBeforeLoginRunsTheScreenAfterIt() {
        account("p1", "Alice", false, false);
        Host host = startGame();
        mService.realNameCertification(mListener);
        host.run();
        // Nothing is answered before login, even after host.run().
        assertTrue(mResults.isEmpty());
        login(host);
        // The login id comes first, then the age 18 from the certification that ran after it.
        assertEquals(List.of("p1", 18), mResults);
        assertTrue(ZeusSDK.getInstance().isRealNameCertification());
        assertEquals(18, ZeusSDK.getInstance().getPlayerAge());
    }

    @Test
    public void notRealNamedFailsWhenTheScreenIsLeft() {
        account("p1", "Alice", false, false);
        Host host = startGame();
        login(host);
        // Calls HMSAgent directly with its own callback, which adds its code straight to mResults;
        // the expected -5 sits ahead of the game listener's "failed".
        HMSAgent.getRealNameCertificationInfo(host.front(), new HuaweiRealNameCertificationCallback() {
            @Override
            public void onRealNameCertificationSuccess(int age) {
                mResults.add(age);
            }

            @Override
            public void onRealNameCertificationFailed(int code, String msg) {
                mResults.add(code);
            }
        });
        // The player leaves the certification screen.
        System.setProperty("hms.certify.cancel", "true");
        mService.realNameCertification(mListener);
        host.run();
        assertEquals(List.of("p1", -5, "failed"), mResults);
        // Leaving the screen leaves the player not certified.
        assertFalse(ZeusSDK.getInstance().isRealNameCertification());
    }
}
