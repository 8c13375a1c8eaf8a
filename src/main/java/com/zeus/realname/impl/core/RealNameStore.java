package com.zeus.realname.impl.core;

import android.app.Activity;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.log.api.LogUtils;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;

/**
 * The core's own real name: the ID card, age and gender flag it saved, and its certification dialog.
 */
public class RealNameStore {

    private static final String TAG = RealNameStore.class.getName();
    private static final String KEY_ID_CARD = "zeus_real_name_id_card";
    private static final String KEY_AGE = "zeus_real_name_age";
    private static final String KEY_GENDER = "zeus_real_name_gender";

    public static String getIdCard() {
        return ZeusStorageManager.getInstance().getString(KEY_ID_CARD, "");
    }

    public static void saveAge(int age) {
        ZeusStorageManager.getInstance().saveString(KEY_AGE, String.valueOf(age));
    }

    public static String getAge() {
        return ZeusStorageManager.getInstance().getString(KEY_AGE, "");
    }

    /** The gender flag: {@link RealNameParser#GENDER_MALE} or {@link RealNameParser#GENDER_FEMALE}. */
    public static void saveFlag(int gender) {
        ZeusStorageManager.getInstance().saveString(KEY_GENDER, String.valueOf(gender));
    }

    /**
     * Shows the core's real-name dialog on the main thread. A valid ID card number is saved (with
     * its age and gender), sets the core's real-name flag and age, and is reported as a success;
     * the dialog has no cancel button: the player must certify.
     *
     * @param force true, as the indulgence dialog's real-name button asks
     */
    public static void showCertification(final OnChannelRealNameCertificationListener callback, final boolean force) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = ZeusPlatform.getInstance().getActivity();
                if (activity == null) {
                    LogUtils.e(TAG, "[showCertification] no activity");
                    if (callback != null) {
                        callback.onCertificationFailed();
                    }
                    return;
                }
                new RealNameDialog(activity, ZeusSDK.getInstance().isLandscapeGame(), callback).show();
            }
        });
    }

    /** Saves a valid ID card number with its age and gender; returns the age. */
    /*package*/ static int save(String idCard) {
        int age = RealNameParser.parseAge(idCard);
        ZeusStorageManager.getInstance().saveString(KEY_ID_CARD, idCard.toUpperCase());
        saveAge(age);
        saveFlag(RealNameParser.parseGender(idCard));
        ZeusSDK.getInstance().setRealNameCertification(true);
        ZeusSDK.getInstance().setPlayerAge(age);
        return age;
    }
}
