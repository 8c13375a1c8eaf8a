/*
 * Covers two checks. RealNameRangeCheckTask derives the age and gender from a stored id card
 * number. applyTimeRules shows the time dialog for a certified minor only outside the allowed play
 * windows. The storage keys are read from RealNameStore's static fields by reflection, so the test
 * writes under the same keys the store reads.
 */
package com.zeus.indulgence.impl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.huawei.R;
import com.zeus.realname.impl.core.RealNameParser;
import com.zeus.realname.impl.core.RealNameParserTest;
import com.zeus.realname.impl.core.RealNameStore;

import demo.game.GameTest;
import demo.game.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Calendar;

public class RealNameRangeCheckTest extends GameTest {

    /**
     * Reads the value of the named static field, whatever its visibility, so the test uses the
     * store's own key strings.
     */
    private static String key(String name) {
        return ReflectionHelpers.getStaticField(RealNameStore.class, name);
    }

    @Test
    public void storedIdCardGivesAgeAndGender() {
        startGame();
        // The number is for someone born 30 years ago today, with sequence "124". The 17th digit,
        // 4, is even, which gives female, and the age is stored as the string "30".
        String idCard = RealNameParserTest.id(LocalDate.now().minusYears(30), "124");
        ZeusStorageManager.getInstance().saveString(key("KEY_ID_CARD"), idCard);
        // The task runs on the test thread, so its results are stored before the assertions.
        new RealNameRangeCheckTask().run();
        assertEquals("30", RealNameStore.getAge());
        assertEquals(String.valueOf(RealNameParser.GENDER_FEMALE),
                ZeusStorageManager.getInstance().getString(key("KEY_GENDER"), null));
    }

    /**
     * clear() zeroes the seconds and milliseconds. The month argument is 1-based and is passed as
     * month - 1, so at(2021, 10, 4, 20, 30) sets October 4, 20:30.
     */
    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        now.clear();
        now.set(year, month - 1, day, hour, minute);
        return now;
    }

    @Test
    public void minorPlaysOnlyInsideTheWindows() throws Exception {
        Host host = startGame();
        // The rules are checked for a certified player aged 16.
        ZeusSDK.getInstance().setRealNameCertification(true);
        ZeusSDK.getInstance().setPlayerAge(16);
        // There are two windows of 20:00-21:00: every day from 2021-10-01 to 2021-10-07, and
        // weekdays 5, 6 and 7.
        String rules = "[{\"type\":\"dayrange\",\"days\":\"20211001-20211007\",\"time\":\"20:00-21:00\"},"
                + "{\"type\":\"weekdays\",\"days\":\"5,6,7\",\"time\":\"20:00-21:00\"}]";
        // 2021-10-04 is a Monday, inside the day range; 2021-10-10 is a Sunday (weekday 7).
        IndulgenceManager.applyTimeRules(rules, at(2021, 10, 4, 20, 30));
        // 20:59 on Sunday is still inside the weekday window, so neither call shows a dialog.
        IndulgenceManager.applyTimeRules(rules, at(2021, 10, 10, 20, 59));
        host.run();
        assertNull(ShadowDialog.getLatestDialog());
        // The end of a window is outside it.
        IndulgenceManager.applyTimeRules(rules, at(2021, 10, 10, 21, 0));
        // At 21:00 the dialog shows with the time text.
        host.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.front().getString(R.string.zeus_indulgence_time_content),
                ((TextView) dialog.findViewById(R.id.zeus_indulgence_content)).getText().toString());
    }
}
