/*
 * Tests the indulgence dialog that IndulgenceManager shows. They cover its confirm, real-name and
 * close buttons, a request parked while another screen of the SDK is in front, and the dialog that
 * checkPay posts for each certification state and age. Most tests start with play, which starts
 * the game, registers an end listener that counts calls in mEnded, and waits for the background
 * thread named zeus-indulgence before running queued work. The static helpers show and click are
 * package-private, while text and string read a view's text and an app string so that the
 * assertions compare against resources.
 */
package com.zeus.indulgence.impl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.huawei.R;
import com.zeus.indulgence.impl.core.view.IndulgenceDialog;
import com.zeus.realname.impl.core.RealNameParserTest;
import com.zeus.realname.impl.core.RealNameStore;
import com.zeus.user.impl.core.UserManager;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import demo.game.GameTest;
import demo.game.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

public class IndulgenceTest extends GameTest {
    /** A screen of the SDK's own (not the game's). */
    public static class SdkScreen extends Activity {
    }

    /**
     * Counts calls of the end listener given to IndulgenceManager.startGame. Tests compare it with
     * 1 or 2 to tell whether a button ended play.
     */
    private int mEnded;

    /** The game, with play started and the start's background check done. */
    private Host play() throws InterruptedException {
        Host host = startGame();
        IndulgenceManager.startGame(() -> mEnded++);
        // Joins each live thread named zeus-indulgence for up to 5 seconds, so the start's
        // background check has finished. If no such thread exists, the loop does nothing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("zeus-indulgence".equals(thread.getName())) {
                thread.join(5000);
            }
        }
        // Then runs the main-thread work that the check posted, before the test goes on.
        host.run();
        return host;
    }

    /**
     * Requests the dialog, runs the posted work and asserts that the latest dialog is a showing
     * IndulgenceDialog. The assertion fails if showIndulgence parked the request instead.
     */
    static Dialog show(Host host, IndulgenceParams params) {
        IndulgenceManager.showIndulgence(params);
        host.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IndulgenceDialog && dialog.isShowing());
        return dialog;
    }

    static void click(Dialog dialog, int id) {
        // performClick runs the view's click listener at once, on the calling thread.
        dialog.findViewById(id).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        // Texts come from the app's resources, so the expected strings follow the resource values
        // and not literals.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void confirmEndsTheDialogAndCertifiesThroughTheChannel() throws Exception {
        // The account is neither certified nor adult, and hms.certify.adult is "false", so the SDK
        // starts uncertified and the channel's certification later reports a minor, age "16".
        account("p1", "Alice", false, false);
        System.setProperty("hms.certify.adult", "false");
        Host host = play();
        // The listener is empty: this test needs only the sign-in itself, not the login result.
        UserManager.getInstance().getUserService().login(new OnChannelLoginListener() {
            @Override
            public void onLoginSuccess(ChannelUserInfo info) {
            }

            @Override
            public void onLoginFailed(int code, String msg) {
            }
        });
        host.run();
        IndulgenceParams params = new IndulgenceParams();
        params.setContent("play time is over");
        Dialog dialog = show(host, params);
        assertEquals("play time is over", text(dialog, R.id.zeus_indulgence_content));
        assertFalse(ZeusSDK.getInstance().isRealNameCertification());
        // Confirm dismisses the dialog, ends play once and leads to channel certification. After
        // host.run, the SDK is certified.
        click(dialog, R.id.zeus_indulgence_confirm);
        host.run();
        assertFalse(dialog.isShowing());
        assertEquals(1, mEnded);
        // The channel's certification screen certified a minor; the callback kept the age.
        assertTrue(ZeusSDK.getInstance().isRealNameCertification());
        assertEquals("16", RealNameStore.getAge());
    }

    @Test
    public void realNameGoesToTheCoresDialog() throws Exception {
        Host host = play();
        IndulgenceParams params = new IndulgenceParams();
        // With the real-name button shown, a click ends play once and opens the core dialog, which
        // is identified by its simple class name "RealNameDialog".
        params.setShowRealName(true);
        click(show(host, params), R.id.zeus_indulgence_real_name);
        host.run();
        assertEquals(1, mEnded);
        Dialog realName = ShadowDialog.getLatestDialog();
        assertEquals("RealNameDialog", realName.getClass().getSimpleName());
        TextView name = realName.findViewById(R.id.zeus_real_name_name);
        TextView idCard = realName.findViewById(R.id.zeus_real_name_id_card);
        name.setText("Zhang San");
        // Builds a valid number for someone born 20 years ago. The next line swaps its check
        // character for "1" if it was "0" and for "0" otherwise, including X, so the copy is
        // always wrong.
        String valid = RealNameParserTest.id(LocalDate.now().minusYears(20), "123");
        idCard.setText(valid.substring(0, 17) + (valid.endsWith("0") ? "1" : "0"));
        // A wrong check character keeps the dialog open, shows the id-card error and stores
        // nothing, so the stored id card stays "".
        click(realName, R.id.zeus_real_name_confirm);
        assertTrue(realName.isShowing());
        assertEquals(string(R.string.zeus_real_name_error_id_card), text(realName, R.id.zeus_real_name_error));
        assertEquals("", RealNameStore.getIdCard());
        // With the valid number, the dialog closes, the number is stored and the SDK is certified.
        idCard.setText(valid);
        click(realName, R.id.zeus_real_name_confirm);
        assertFalse(realName.isShowing());
        assertEquals(valid, RealNameStore.getIdCard());
        assertTrue(ZeusSDK.getInstance().isRealNameCertification());
    }

    @Test
    public void exitOnlyWhenExitOnCancelIsSet() throws Exception {
        Host host = play();
        IndulgenceParams params = new IndulgenceParams();
        // The first close, without exitOnCancel, ends play but leaves the front activity running.
        params.setShowClose(true);
        click(show(host, params), R.id.zeus_indulgence_close);
        host.run(Duration.ofSeconds(1));
        assertEquals(1, mEnded);
        assertFalse(host.front().isFinishing());
        // The same params are reused with exitOnCancel set, so the second close ends play again
        // (mEnded is 2) and now finishes the front activity.
        params.setExitOnCancel(true);
        click(show(host, params), R.id.zeus_indulgence_close);
        host.run(Duration.ofSeconds(1));
        assertEquals(2, mEnded);
        assertTrue(host.front().isFinishing());
    }

    @Test
    public void parkedDialogShowsWhenTheGameIsBack() throws Exception {
        Host host = play();
        // The SDK screen is set up after the game and is in front when showIndulgence runs, so the
        // request is parked: pendingShow is true and no dialog appears.
        ActivityController<SdkScreen> sdkScreen = Robolectric.buildActivity(SdkScreen.class).setup();
        IndulgenceParams params = new IndulgenceParams();
        IndulgenceManager.showIndulgence(params);
        host.run();
        assertTrue(IndulgenceManager.pendingShow);
        assertNull(ShadowDialog.getLatestDialog());
        // Once the SDK screen is destroyed and host.background() has run, the parked dialog is
        // showing and pendingShow is cleared.
        sdkScreen.pause().stop().destroy();
        host.background();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IndulgenceDialog && dialog.isShowing());
        assertFalse(IndulgenceManager.pendingShow);
    }

    @Test
    public void whichTipThePayCheckPosts() throws Exception {
        Host host = play();
        // For an uncertified player, checkPay returns false and posts a dialog with the
        // not-certified text, the real-name tips and a visible real-name button.
        assertFalse(IndulgenceManager.checkPay());
        host.run();
        Dialog notCertified = ShadowDialog.getLatestDialog();
        assertTrue(notCertified instanceof IndulgenceDialog && notCertified.isShowing());
        assertEquals(string(R.string.zeus_indulgence_pay_content_not_certification),
                text(notCertified, R.id.zeus_indulgence_content));
        assertEquals(string(R.string.zeus_indulgence_real_name_tips), text(notCertified, R.id.zeus_indulgence_tips));
        assertEquals(View.VISIBLE, notCertified.findViewById(R.id.zeus_indulgence_real_name).getVisibility());
        // Dismissing the dialog lets the next check confirm that a new dialog, not this one, is
        // the latest.
        notCertified.dismiss();

        // A certified player aged 16 is still refused, and the dialog's text is the juvenile
        // message formatted with "18".
        ZeusSDK.getInstance().setRealNameCertification(true);
        ZeusSDK.getInstance().setPlayerAge(16);
        assertFalse(IndulgenceManager.checkPay());
        host.run();
        Dialog juvenile = ShadowDialog.getLatestDialog();
        assertTrue(juvenile != notCertified && juvenile.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.zeus_indulgence_pay_content_juveniles, "18"),
                text(juvenile, R.id.zeus_indulgence_content));
        // a certified minor is not offered certification again
        assertEquals(View.GONE, juvenile.findViewById(R.id.zeus_indulgence_real_name).getVisibility());
        juvenile.dismiss();

        // At age 20, checkPay returns true and posts nothing, so the juvenile dialog is still the
        // latest.
        ZeusSDK.getInstance().setPlayerAge(20);
        assertTrue(IndulgenceManager.checkPay());
        host.run();
        assertSame(juvenile, ShadowDialog.getLatestDialog());
    }
}
