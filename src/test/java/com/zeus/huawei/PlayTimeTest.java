/*
 * Checks the player events that the sign-in manager sends when the game goes to the background and
 * back, and the daily play time it stores. Events are read from the log lines HuaweiSignInManager
 * writes under its class name, and the log is then cleared so each read sees only new events. The
 * timer test calls the static getPlayerExtraInfo by reflection and reads today's key from the
 * zeus_cache preferences.
 */
package com.zeus.huawei;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.zeus.core.impl.utils.DateUtils;
import com.zeus.huawei.sdk.signin.HuaweiSignInManager;
import com.zeus.user.impl.core.UserManager;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import demo.game.GameTest;
import demo.game.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

/** Play time: player events on pause / resume after login, and the timer's stored minutes. */
public class PlayTimeTest extends GameTest {

    private static List<String> sentEvents() {
        // Keeps the lines that start with "[submitPlayerEvent] " and takes the text after
        // "eventType=", whose 10 characters the + 10 skips.
        List<String> events = ShadowLog.getLogsForTag(HuaweiSignInManager.class.getName()).stream()
                .map(log -> log.msg).filter(msg -> msg.startsWith("[submitPlayerEvent] "))
                .map(msg -> msg.substring(msg.indexOf("eventType=") + 10)).collect(Collectors.toList());
        // Clearing makes each call return only the events logged since the previous call.
        ShadowLog.clear();
        return events;
    }

    private static void login(Host host) {
        // The callbacks are ignored; the test needs only the login to have run.
        UserManager.getInstance().getUserService().login(new OnChannelLoginListener() {
            @Override
            public void onLoginSuccess(ChannelUserInfo info) {
            }

            @Override
            public void onLoginFailed(int code, String msg) {
            }
        });
        host.run();
    }

    @Test
    public void pauseAndResumeSendGameEndAndBeginAfterLogin() {
        account("p1", "Alice", true, true);
        Host host = startGame();
        host.background();
        // Before login, going to the background and back sends nothing.
        assertEquals(List.of(), sentEvents());

        login(host);
        // Discards the events logged during login itself.
        sentEvents();
        host.background();
        // GAMEEND on pause comes before GAMEBEGIN on resume.
        assertEquals(List.of("GAMEEND", "GAMEBEGIN"), sentEvents());
    }

    @Test
    public void timerStoresTodaysMinutesAsMilliseconds() {
        account("p1", "Alice", true, true);
        // 90 minutes, expected to be stored as 90 * 60 * 1000 = 5,400,000 ms.
        System.setProperty("hms.account.minutes", "90");
        login(startGame());
        // The key is the prefix plus the year-month-day string of the current time.
        String key = "Indulgence_Play_Time_" + DateUtils.getDateStringOfYearMonthDay(System.currentTimeMillis());
        ReflectionHelpers.callStaticMethod(HuaweiSignInManager.class, "getPlayerExtraInfo");
        SharedPreferences cache = RuntimeEnvironment.getApplication().getSharedPreferences("zeus_cache", 0);
        assertEquals(90L * 60 * 1000, cache.getLong(key, -1));

        // A zero duration leaves the stored time as it is.
        HuaweiIdAuthManager.setAuthResult(new AuthHuaweiId("p1", "Alice", 1, true, true, 0));
        ReflectionHelpers.callStaticMethod(HuaweiSignInManager.class, "getPlayerExtraInfo");
        // Still 5,400,000: the earlier value was neither overwritten nor reset.
        assertEquals(90L * 60 * 1000, cache.getLong(key, -1));
    }
}
