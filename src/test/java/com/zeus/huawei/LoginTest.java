/*
 * Drives the channel login through the user service the game calls, and records each answer in
 * mResults so the tests can assert on what the game receives and in what order. Each test sets up
 * the account or a system property first, then starts the game and calls login. It reads results
 * only after host.run(). The last test shows that a retry code is not passed to the game while the
 * sign-in dialog is open; a click on its button signs in again and answers the original listener.
 */
package com.zeus.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.huawei.sdk.signin.HuaweiSignInDialog;
import com.zeus.user.impl.core.UserManager;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import demo.game.GameTest;
import demo.game.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Login: the player handed over, the parked login, failure codes and the retry dialog. */
public class LoginTest extends GameTest {
    /**
     * Login successes land here as ChannelUserInfo and failures as the Integer code, in callback
     * order; one test also adds certification strings to the same list.
     */
    private final List<Object> mResults = new ArrayList<>();

    private final OnChannelLoginListener mListener = new OnChannelLoginListener() {
        @Override
        public void onLoginSuccess(ChannelUserInfo info) {
            mResults.add(info);
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            mResults.add(code);
        }
    };

    @Test
    public void loginHandsOverThePlayer() throws Exception {
        account("p1", "Alice", true, true);
        Host host = startGame();
        UserManager.getInstance().getUserService().login(mListener);
        // Runs the work left on the host before mResults is read.
        host.run();
        ChannelUserInfo info = (ChannelUserInfo) mResults.get(0);
        assertEquals("huawei", info.getChannelName());
        assertEquals("p1", info.getChannelUserId());
        assertEquals("Alice", info.getChannelUserName());
        // The extra info is a JSON string; only its "ver" key is checked.
        assertEquals("v2", new JSONObject(info.getChannelExtraInfo()).getString("ver"));
    }

    @Test
    public void loginAskedRightAfterPrivacyAgreementIsReplayed() {
        account("p1", "Alice", true, true);
        // Builds the host directly instead of calling startGame(), so the privacy agreement and
        // the login below follow each other at once.
        Host host = new Host(Robolectric.buildActivity(Activity.class).setup());
        // The game logs in at once: init is done, the API client still connecting.
        ZeusSDK.getInstance().agreePrivacyPolicy();
        UserManager.getInstance().getUserService().login(mListener);
        host.run();
        // Exactly one entry: the early login is kept and answered once, neither failed nor
        // doubled.
        assertEquals("the login stays parked", 1, mResults.size());
        assertEquals("p1", ((ChannelUserInfo) mResults.get(0)).getChannelUserId());
    }

    @Test
    public void signInFailureIs301AndFailsTheParkedCertification() {
        // Set before the game starts so that sign-in fails.
        System.setProperty("hms.signin.status", "42");
        Host host = startGame();
        // Certification is requested before login, so it waits for the login's outcome.
        UserManager.getInstance().getUserService().realNameCertification(new OnChannelRealNameCertificationListener() {
            @Override
            public void onCertificationSuccess(int age) {
                mResults.add("age " + age);
            }

            @Override
            public void onCertificationFailed() {
                mResults.add("certification failed");
            }
        });
        UserManager.getInstance().getUserService().login(mListener);
        host.run();
        // Order matters: the login failure code 301 arrives first, then the waiting certification
        // is failed.
        assertEquals(List.of(301, "certification failed"), mResults);
    }

    @Test
    public void retryCodeAsksAgainThroughTheDialog() {
        // No account: the sign-in screen answers 2012.
        Host host = startGame();
        UserManager.getInstance().getUserService().login(mListener);
        host.run();
        // Advances time by 500 ms before the test looks for the dialog.
        host.run(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HuaweiSignInDialog && dialog.isShowing());
        // The retry code is not passed to the game while the dialog is open.
        assertTrue(mResults.isEmpty());

        // The account exists only from now on, so the click's new sign-in succeeds where the first
        // one failed.
        account("p2", "Bob", true, true);
        // The button id is resolved by name at runtime through getIdentifier against the dialog's
        // package.
        dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("zeus_huawei_login_btn", "id", dialog.getContext().getPackageName())).performClick();
        host.run();
        // p2's success is the first entry, so the listener from the first login call receives it.
        assertEquals("p2", ((ChannelUserInfo) mResults.get(0)).getChannelUserId());
    }
}
