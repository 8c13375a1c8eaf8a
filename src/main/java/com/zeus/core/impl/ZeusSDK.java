/*
 * Lazily created singleton that holds SDK-wide state: the application context, the ad plugin,
 * privacy consent, real-name status and player age. init registers lifecycle tracking and the HMS
 * application, then builds the channel classes named in manifest settings by reflection, in this
 * order: application proxies, user service, pay service, ad plugin. Any class that is unnamed or
 * fails to build is skipped. The settings getters read ParamsUtils again on every call, and
 * nothing here caches them.
 */
package com.zeus.core.impl;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.core.api.base.ZeusApplicationAdapter;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.huawei.sdk.HMSAgent;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.PayServiceAdapter;
import com.zeus.pay.impl.ifc.ZeusPayManager;
import com.zeus.user.impl.core.UserManager;
import com.zeus.user.impl.ifc.UserServiceAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK singleton. The game starts it with init(Application) and reports privacy consent with
 * agreePrivacyPolicy(); settings come from the manifest meta-data (ParamsUtils).
 */
public class ZeusSDK {
    private static final String TAG = ZeusSDK.class.getName();
    /**
     * Created on first use without locking.
     */
    private static ZeusSDK sInstance;

    private Context mContext;
    private IAdPluginAdapter mAdPlugin;
    private boolean mAgreePrivacyPolicy;
    private boolean mRealNameCertification;
    /**
     * Stays -1 until setPlayerAge is called.
     */
    private int mPlayerAge = -1;

    private ZeusSDK() {
    }

    public static ZeusSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusSDK();
        }
        return sInstance;
    }

    /**
     * The SDK's start: keeps the context, registers the lifecycle manager, then creates the
     * channel classes named by the settings and starts them.
     */
    public void init(Application application) {
        LogUtils.i(TAG, "[init] " + application.getPackageName());
        mContext = application;
        // Registered before any channel class is built, so activities created from here on are
        // tracked.
        application.registerActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance());
        HMSAgent.setApplication(application);
        String proxies = ParamsUtils.getString("Zeus_Application_Proxy");
        if (!TextUtils.isEmpty(proxies)) {
            // A comma-separated list. Each entry is trimmed, so "a.B, c.D" gives "a.B" and "c.D".
            // An entry that is empty after trimming yields null and is skipped.
            for (String proxy : proxies.split(",")) {
                ZeusApplicationAdapter adapter = newInstance(proxy.trim());
                if (adapter != null) {
                    adapter.onProxyCreate(application);
                }
            }
        }
        UserServiceAdapter userService = newInstance(ParamsUtils.getString("Zeus_User_Service"));
        if (userService != null) {
            // The service is handed to UserManager before its own init runs.
            UserManager.getInstance().setUserService(userService);
            userService.init(application);
        }
        PayServiceAdapter payService = newInstance(ParamsUtils.getString("Zeus_Pay_Service"));
        if (payService != null) {
            ZeusPayManager.setPayService(payService);
        }
        mAdPlugin = newInstance(ParamsUtils.getString("Zeus_Ad_Plugin"));
        if (mAdPlugin != null) {
            Map<String, String> adParams = new HashMap<>();
            // adAppId is the only parameter passed to the ad plugin.
            adParams.put("adAppId", ParamsUtils.getString("Zeus_Ad_App_Id"));
            mAdPlugin.init(application, adParams);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LogUtils.e(TAG, "[newInstance failed] " + className, e);
            return null;
        }
    }

    /**
     * The game reports that the user agreed to the privacy policy.
     */
    public void agreePrivacyPolicy() {
        LogUtils.d(TAG, "[agreePrivacyPolicy] ");
        // The flag is set before the user service is notified, so that callback already sees
        // isAgreePrivacyPolicy return true.
        mAgreePrivacyPolicy = true;
        UserServiceAdapter userService = UserManager.getInstance().getUserService();
        // This also covers a missing service, since instanceof is false for null.
        if (userService instanceof PrivatePolicyCallback) {
            ((PrivatePolicyCallback) userService).onPrivacyPolicyAgree();
        }
    }

    public boolean isAgreePrivacyPolicy() {
        return mAgreePrivacyPolicy;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Runs at once when called on the main thread, else posts to the main looper.
     */
    public void runOnMainThread(Runnable runnable) {
        // Called on the main thread, the runnable finishes before this returns. From any other
        // thread it runs later, after queued main-thread work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void runOnMainThread(Runnable runnable, long delayMs) {
        // Always posts, even when called on the main thread. The delay is in milliseconds, so 500
        // runs about half a second later.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    public boolean isTestEnv() {
        // Only the exact string "true" counts. "TRUE", an empty value or a missing setting all
        // give false.
        return "true".equals(ParamsUtils.getString("Zeus_Test_Env"));
    }

    public boolean isLandscapeGame() {
        return "true".equals(ParamsUtils.getString("Zeus_Landscape"));
    }

    public void setRealNameCertification(boolean certification) {
        mRealNameCertification = certification;
    }

    public boolean isRealNameCertification() {
        return mRealNameCertification;
    }

    public void setPlayerAge(int age) {
        mPlayerAge = age;
    }

    /**
     * -1 while the age is unknown.
     */
    public int getPlayerAge() {
        return mPlayerAge;
    }

    /**
     * Read from the manifest settings on every call; null when the setting is absent is up to
     * ParamsUtils.
     */
    public String getChannelId() {
        return ParamsUtils.getString("Zeus_Channel_Id");
    }

    public String getAppKey() {
        return ParamsUtils.getString("Zeus_App_Key");
    }

    public String getChannelName() {
        return ParamsUtils.getString("Zeus_Channel_Name");
    }

    public String getPayPlatform() {
        return ParamsUtils.getString("Zeus_Pay_Platform");
    }

    public String getNotifyUrl() {
        return ParamsUtils.getString("Zeus_Notify_Url");
    }

    public String getGamePublisher() {
        return ParamsUtils.getString("Zeus_Game_Publisher");
    }

    public IAdPluginAdapter getAdPlugin() {
        return mAdPlugin;
    }
}
