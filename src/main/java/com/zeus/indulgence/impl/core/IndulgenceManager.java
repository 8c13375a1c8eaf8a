package com.zeus.indulgence.impl.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.NumberUtils;
import com.zeus.indulgence.impl.core.view.IndulgenceDialog;
import com.zeus.log.api.LogUtils;
import com.zeus.realname.impl.core.RealNameParser;
import com.zeus.realname.impl.core.RealNameStore;
import com.zeus.user.impl.core.UserManager;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;

/**
 * Anti-addiction: the game calls {@link #startGame(IndulgenceListener)} when play starts and
 * {@link #checkPay()} before each payment. A minor is a certified player younger than
 * {@link #getAgeLimit()}.
 */
public class IndulgenceManager {

    private static final String TAG = IndulgenceManager.class.getName();
    private static final int AGE_LIMIT = 18;

    /** A dialog is parked until the game's activity is in front (GameExitCheckTask). */
    public static volatile boolean pendingShow;
    public static volatile IndulgenceParams pendingParams;
    public static volatile boolean gameStarted;
    /** Whether the tip dialogs offer the real-name button; set by startGame. */
    public static volatile boolean realNameEnabled;

    private static IndulgenceListener sEndListener;
    private static IndulgenceController sController;

    /**
     * The game's start of play: keeps the end listener, watches the game's activity and checks
     * the real-name age and the play-time rules off the main thread.
     */
    public static void startGame(IndulgenceListener listener) {
        LogUtils.d(TAG, "[startGame] ");
        sEndListener = listener;
        gameStarted = true;
        realNameEnabled = UserManager.getInstance().isRealNameAvailable();
        if (sController == null) {
            sController = new IndulgenceController();
        }
        // A dialog parked before the start is shown now if the game is in front.
        ZeusSDK.getInstance().runOnMainThread(new GameExitCheckTask(sController));
        new Thread(new RealNameRangeCheckTask(), "zeus-indulgence").start();
    }

    /**
     * Asked by the game before paying. Not certified, or a certified minor: a tip is shown and
     * the answer is false.
     */
    public static boolean checkPay() {
        if (!isRealNameCertified()) {
            ZeusSDK.getInstance().runOnMainThread(new PayCertifyTipTask());
            return false;
        }
        if (isMinor()) {
            ZeusSDK.getInstance().runOnMainThread(new JuvenilePayTipTask());
            return false;
        }
        return true;
    }

    public static void showIndulgence(final IndulgenceParams params) {
        if (!AppUtils.isGameActivity()) {
            LogUtils.d(TAG, "[showIndulgence] not in game activity, pending");
            pendingParams = params;
            pendingShow = true;
            return;
        }
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = ZeusPlatform.getInstance().getActivity();
                if (activity == null) {
                    pendingParams = params;
                    pendingShow = true;
                    return;
                }
                new IndulgenceDialog(activity, ZeusSDK.getInstance().isLandscapeGame(), params,
                        new IndulgenceEndHandler(sEndListener, params)).show();
            }
        });
    }

    /** The core's flag (set by any certification), or a valid ID card saved by the core's own dialog. */
    public static boolean isRealNameCertified() {
        if (ZeusSDK.getInstance().isRealNameCertification()) {
            return true;
        }
        String idCard = RealNameStore.getIdCard();
        return !TextUtils.isEmpty(idCard) && RealNameParser.isValidIdCard(idCard);
    }

    /** Players younger than this are minors. */
    public static int getAgeLimit() {
        return AGE_LIMIT;
    }

    /**
     * Applies the play-time rules: a JSON array of {type: "dayrange" (days "yyyyMMdd-yyyyMMdd") or
     * "weekdays" (days "1,...,7", 1 = Monday), time "HH:mm-HH:mm" (end excluded)}, the windows in
     * which a minor may play. A minor outside all of them gets the dialog, exit on cancel.
     */
    public static void applyTimeRules(String json) throws JSONException {
        applyTimeRules(json, Calendar.getInstance());
    }

    /*package*/ static void applyTimeRules(String json, Calendar now) throws JSONException {
        if (!isMinor()) {
            return;
        }
        JSONArray rules = new JSONArray(json);
        for (int i = 0; i < rules.length(); i++) {
            if (inWindow(rules.getJSONObject(i), now)) {
                return;
            }
        }
        LogUtils.d(TAG, "[applyTimeRules] minor outside play time");
        IndulgenceParams params = new IndulgenceParams();
        params.setShowClose(true);
        params.setExitOnCancel(true);
        Context context = ZeusSDK.getInstance().getContext();
        if (context != null) {
            params.setContent(context.getResources().getString(context.getResources()
                    .getIdentifier("zeus_indulgence_time_content", "string", context.getPackageName())));
        }
        showIndulgence(params);
    }

    private static boolean inWindow(JSONObject rule, Calendar now) {
        String type = rule.optString("type");
        String days = rule.optString("days");
        boolean dayMatch;
        if ("dayrange".equals(type)) {
            String[] range = days.split("-");
            String today = String.format(Locale.US, "%04d%02d%02d", now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
            dayMatch = range.length == 2 && today.compareTo(range[0].trim()) >= 0 && today.compareTo(range[1].trim()) <= 0;
        } else if ("weekdays".equals(type)) {
            // Calendar: Sunday = 1 ... Saturday = 7; rules: Monday = 1 ... Sunday = 7.
            String weekday = String.valueOf((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
            dayMatch = false;
            for (String day : days.split(",")) {
                dayMatch |= weekday.equals(day.trim());
            }
        } else {
            return false;
        }
        String[] time = rule.optString("time").split("-");
        if (!dayMatch || time.length != 2) {
            return false;
        }
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return minute >= toMinutes(time[0]) && minute < toMinutes(time[1]);
    }

    private static int toMinutes(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static boolean isMinor() {
        if (!isRealNameCertified()) {
            return false;
        }
        int age = getPlayerAge();
        return age >= 0 && age < getAgeLimit();
    }

    /** The SDK's age of this session, else the saved ID card's, else the saved age; -1 if unknown. */
    private static int getPlayerAge() {
        int age = ZeusSDK.getInstance().getPlayerAge();
        if (age >= 0) {
            return age;
        }
        String idCard = RealNameStore.getIdCard();
        if (!TextUtils.isEmpty(idCard) && RealNameParser.isValidIdCard(idCard)) {
            return RealNameParser.parseAge(idCard);
        }
        String savedAge = RealNameStore.getAge();
        if (!TextUtils.isEmpty(savedAge) && NumberUtils.isNumber(savedAge)) {
            return RealNameParser.parseAgeFromString(savedAge);
        }
        return -1;
    }

    /**
     * Takes a certification outcome: a success keeps the age; a failure (or cancel) exits the app
     * when asked.
     */
    public static class RealNameCallback implements OnChannelRealNameCertificationListener {

        private final boolean exitOnCancel;

        public RealNameCallback(boolean exitOnCancel) {
            this.exitOnCancel = exitOnCancel;
        }

        @Override
        public void onCertificationSuccess(int age) {
            LogUtils.d(TAG, "[onCertificationSuccess] age=" + age);
            ZeusSDK.getInstance().setRealNameCertification(true);
            // A channel may report no age (0 or below).
            if (age > 0) {
                ZeusSDK.getInstance().setPlayerAge(age);
                RealNameStore.saveAge(age);
            }
        }

        @Override
        public void onCertificationFailed() {
            LogUtils.d(TAG, "[onCertificationFailed] exitOnCancel=" + exitOnCancel);
            if (exitOnCancel) {
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.exitApp();
                    }
                });
            }
        }
    }
}
