/*
 * Robolectric tests of the SDK start and the update check. With the game's screen, HMS connects
 * and the buoy float window hides on pause and shows again on resume. On a plain Activity, nothing
 * connects until agreePrivacyPolicy is called, and calls made earlier either fail at once or are
 * held and replayed. Setting system properties that offer a forced update makes startGame show a
 * dialog that cannot be cancelled. Both callbacks append to the shared mResults in call order, so
 * each test checks the exact sequence of outcomes.
 */
package com.zeus.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.huawei.hms.jos.games.BuoyClient;
import com.huawei.hms.jos.games.Games;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.huawei.sdk.HMSAgent;
import com.zeus.huawei.sdk.realname.HuaweiRealNameCertificationCallback;
import com.zeus.user.impl.core.UserManager;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import demo.game.GameActivity;
import demo.game.GameTest;
import demo.game.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Start (HMS init once privacy is agreed, float window) and the update check. */
public class StartTest extends GameTest {
    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty list.
     */
    private final List<Object> mResults = new ArrayList<>();

    /**
     * On success it adds the channel user id, a String, and on failure it adds the error code, an
     * Integer, so the type of an entry shows which branch ran.
     */
    private final OnChannelLoginListener mLogin = new OnChannelLoginListener() {
        @Override
        public void onLoginSuccess(ChannelUserInfo info) {
            mResults.add(info.getChannelUserId());
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            mResults.add(code);
        }
    };

    /**
     * On success it adds "age N", and on failure it adds the error code, to the same list as the
     * login listener.
     */
    private final HuaweiRealNameCertificationCallback mCertify = new HuaweiRealNameCertificationCallback() {
        @Override
        public void onRealNameCertificationSuccess(int age) {
            mResults.add("age " + age);
        }

        @Override
        public void onRealNameCertificationFailed(int code, String msg) {
            mResults.add(code);
        }
    };

    @Test
    public void startConnectsAndTheFloatWindowFollowsTheScreen() {
        // Robolectric's setup() creates, starts and resumes the game screen, so the pause and
        // resume below act on a visible activity.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Lets the work queued by the start run before the connection is checked.
        new Host(game).run();
        assertTrue(HMSAgent.getApiClient().isConnected());
        BuoyClient buoy = Games.getBuoyClient(game.get());
        // Both visibility checks use the one BuoyClient obtained for this activity, so they see
        // the float window follow the screen's pause and resume.
        game.pause();
        assertFalse(buoy.isFloatWindowVisible());
        game.resume();
        assertTrue(buoy.isFloatWindowVisible());
        // No update offered: no update dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nothingStartsBeforePrivacyIsAgreed() {
        // This host is a plain Activity, not GameActivity, and the assertion below shows that no
        // API client exists until privacy is agreed further down.
        Host host = new Host(Robolectric.buildActivity(Activity.class).setup());
        // This login is held and adds nothing yet: after the certification call below, the list is
        // only [-1], and the login's "p1" arrives only at the end.
        UserManager.getInstance().getUserService().login(mLogin);
        host.run();
        assertNull(HMSAgent.getApiClient());
        // Certification asked before any init fails at once with -1.
        HMSAgent.getRealNameCertificationInfo(host.front(), mCertify);
        assertEquals(List.of(-1), mResults);

        // The account is set before privacy is agreed, so the login that is replayed later signs
        // in as "p1".
        account("p1", "Alice", true, true);
        // This starts init. The certification call just after it, made before host.run lets the
        // connection finish, fails with -2 instead of -1.
        ZeusSDK.getInstance().agreePrivacyPolicy();
        // Still connecting.
        HMSAgent.getRealNameCertificationInfo(host.front(), mCertify);
        host.run();
        // Only after host.run does the client connect and the held login deliver "p1", which gives
        // the trace -1, -2, "p1".
        assertTrue(HMSAgent.getApiClient().isConnected());
        // The login asked before init was replayed.
        assertEquals(List.of(-1, -2, "p1"), mResults);
    }

    @Test
    public void updateOfferShowsTheUpdateDialog() {
        // The update check reads these hms. properties, and resetProcessState clears them after
        // the test.
        System.setProperty("hms.update.version", "2.0");
        System.setProperty("hms.update.force", "true");
        startGame();
        // The update dialog must be the latest dialog shown, and with force set to "true" it must
        // not be cancelable.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
