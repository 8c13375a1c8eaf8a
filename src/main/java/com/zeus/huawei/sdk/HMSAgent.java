/*
 * Connects a game to Huawei Mobile Services and routes its results back to the host through
 * callbacks. init starts the sign-in and pay managers, JosApps initialization with anti-addiction
 * handling, analytics and a HuaweiApiClient for the game API; the JosApps and client results all
 * reach the one static sHuaweiInitCallback. Static state is shared across calls: sApiClient serves
 * the real-name checks, sHasInit gates the floating window on resume and pause, and a pending
 * real-name callback waits for onActivityResult, which the host must forward. Game.queryPurchase
 * verifies unconsumed purchases, uploads order info through uploadPayOrderInfo and consumes the
 * first valid one, and checkUpdate shows the store's update dialog.
 */
package com.zeus.huawei.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.huawei.database.HuaweiDatabaseManager;
import com.zeus.huawei.database.model.HuaweiOrderCacheModel;
import com.zeus.huawei.sdk.pay.CipherUtil;
import com.zeus.huawei.sdk.pay.HuaweiPayCallback;
import com.zeus.huawei.sdk.pay.HuaweiPayInfo;
import com.zeus.huawei.sdk.pay.HuaweiPayManager;
import com.zeus.huawei.sdk.pay.HuaweiPayResult;
import com.zeus.huawei.sdk.pay.HuaweiQueryOrderInfoCallback;
import com.zeus.huawei.sdk.pay.PayOrderInfo;
import com.zeus.huawei.sdk.realname.HuaweiRealNameCertificationCallback;
import com.zeus.huawei.sdk.signin.HuaweiSignInManager;
import com.zeus.huawei.sdk.signin.HuaweiSingInCallback;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.ZeusPayManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class HMSAgent {
    private static final String TAG = HMSAgent.class.getName();
    /**
     * Request code for the certification activity started in getPlayerCertificationIntent and
     * matched in onActivityResult; any other request that used this number would also trigger a
     * certification query when its result returns.
     */
    private static final int HUAWEI_REAL_NAME_CERTIFICATION_CODE = 111111;
    /**
     * Null until the first init and replaced by each later init; getCertificationInfo reports -1
     * while it is null and -2 while it is not connected.
     */
    private static HuaweiApiClient sApiClient;
    /**
     * Set to true only by the JosApps init success listener and not cleared by destroy; until it
     * is set, show and hide of the floating window do nothing.
     */
    private static boolean sHasInit;
    /**
     * Last callback passed to init. It receives both the JosApps init result and the API client
     * connection result, which arrive independently, so onInitSuccess and onConnected can come in
     * either order.
     */
    private static HuaweiInitCallback sHuaweiInitCallback;
    /**
     * Holds the caller's callback while the certification activity is open. onActivityResult
     * delivers to it once and then nulls it, so a repeated result with the same code reports to
     * nobody.
     */
    static HuaweiRealNameCertificationCallback sHuaweiRealNameCertificationCallback;

    /**
     * One listener instance is shared by every client built in init, so a callback from a replaced
     * client still reaches the current sHuaweiInitCallback.
     */
    private static HuaweiApiClient.ConnectionCallbacks sConnectionCallbacks = new HuaweiApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected() {
            LogUtils.d(TAG, "[HuaweiApiClient] onConnected");
            if (sHuaweiInitCallback != null) {
                sHuaweiInitCallback.onConnected();
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            // A suspension is only logged and nothing reconnects here; the next certification call
            // sees isConnected false, starts a reconnect and fails with -2 for that attempt.
            LogUtils.d(TAG, "[HuaweiApiClient] onConnectionSuspended:" + i);
        }
    };

    /**
     * Forwards the connection error code and message to the init callback; no retry is made, so a
     * later certification call is what starts the next connect.
     */
    private static HuaweiApiClient.OnConnectionFailedListener sOnConnectionFailedListener = new HuaweiApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            LogUtils.d(TAG, "[HuaweiApiClient] onConnectionFailed:" + connectionResult.getErrorCode());
            if (sHuaweiInitCallback != null) {
                sHuaweiInitCallback.onConnectedFailed(connectionResult.getErrorCode(), connectionResult.getErrorMessage());
            }
        }
    };

    public static void setApplication(Application application) {
        HuaweiMobileServicesUtil.setApplication(application);
    }

    /**
     * The callback is stored before any asynchronous work starts so that listeners firing later
     * find it. Calling init again replaces the callback and the client and starts JosApps
     * initialization again.
     */
    public static void init(final Activity activity, HuaweiInitCallback callback) {
        sHuaweiInitCallback = callback;
        // The sign-in manager gets the application context while the pay manager gets the activity
        // itself.
        HuaweiSignInManager.init(activity.getApplicationContext());
        HuaweiPayManager.init(activity);
        initHMS(activity);
        HiAnalyticsTools.enableLog();
        // The instance returned by getInstance is discarded; the call is made only for its side
        // effect of creating the analytics instance for this context.
        HiAnalytics.getInstance(activity);
        // sApiClient is created only after the sign-in, pay and JosApps setup has begun. Until
        // then the certification calls fail with -1. A client from an earlier init is disconnected.
        if (sApiClient != null) {
            sApiClient.disconnect();
        }
        sApiClient = new HuaweiApiClient.Builder(activity).addApi(HuaweiGame.GAME_API)
                .addConnectionCallbacks(sConnectionCallbacks)
                .addOnConnectionFailedListener(sOnConnectionFailedListener)
                .build();
        // Connecting is asynchronous. The result arrives through sConnectionCallbacks or
        // sOnConnectionFailedListener.
        sApiClient.connect(activity);

        final HmsInstanceId hmsInstanceId = HmsInstanceId.getInstance(activity);
        // getId returns synchronously and the value is only logged; nothing else in this class
        // uses it.
        final String id = hmsInstanceId.getId();
        LogUtils.d(TAG, "[getId] " + id);

        // The AAID is fetched asynchronously and only logged, so a failure here does not affect
        // init or the callbacks.
        hmsInstanceId.getAAID().addOnSuccessListener(new OnSuccessListener<AAIDResult>() {
            @Override
            public void onSuccess(AAIDResult aaidResult) {
                String aaid = aaidResult.getId();
                LogUtils.d(TAG, "[getAAID] success:" + aaid);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.w(TAG, "[getAAID] failure:" + e);
            }
        });
    }

    /**
     * Can run again from its own failure listener: for status 907135003 or 8000 it is rescheduled
     * on the main thread after 500 ms with the same activity, and no retry counter is kept, so it
     * repeats as long as those codes come back. Codes 7400 and 7401 exit the app; any other code
     * or a non-ApiException error is only logged and sHasInit stays false.
     */
    private static void initHMS(final Activity activity) {
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        // Uses the game default authorization parameters; they go into AppParams together with the
        // anti-addiction callback below.
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        ResourceLoaderUtil.setmContext(activity);
        //华为初始化  开启反沉迷  防沉迷触发时退出应用
        AntiAddictionCallback myCallback = new AntiAddictionCallback() {
            @Override
            public void onExit() {
                LogUtils.e(TAG, "[JosAppsClient onExit] ");
                AppUtils.exitApp();
            }
        };

        Task<Void> voidTask = appsClient.init(new AppParams(authParams, myCallback));
        voidTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.d(TAG, "[JosAppsClient init success] ");
                // Set before notifying, so a floating-window call made from onInitSuccess or from
                // a later onResume is no longer skipped.
                sHasInit = true;
                //初始化成功 可以调用登录和支付相关接口
                if (sHuaweiInitCallback != null) {
                    sHuaweiInitCallback.onInitSuccess();
                }

                // Shown here as well because onResume may have run before init finished, and
                // showFloatWindow skipped it then.
                showFloatWindow(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "[JosAppsClient init failed] " + e);
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int errorCode = apiException.getStatusCode();
                    // The switch has no default, so status codes other than the four listed fall
                    // through with only the log line above.
                    switch (errorCode) {
                        case 907135003:
                        case 8000: {
                            //重试初始化
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    initHMS(activity);
                                }
                            }, 500L);
                            break;
                        }
                        case 7400:
                        case 7401:
                            //初始化失败，退出应用
                            AppUtils.exitApp();
                            break;
                    }
                }
            }
        });
    }


    /**
     * May return null before the first init, or a client that is disconnected or was replaced by a
     * later init.
     */
    public static HuaweiApiClient getApiClient() {
        return sApiClient;
    }

    /**
     * 中止华为游戏服务
     */
    public static void destroy() {
        // Disconnects the client but keeps the reference and sHasInit, so a later certification
        // call finds a client that is not connected, reconnects it and fails that attempt with -2.
        HuaweiSignInManager.destroy();
        HuaweiPayManager.destroy();
        if (sApiClient != null) {
            sApiClient.disconnect();
        }
    }

    /**
     * The result arrives in HuaweiCheckUpdateCallBack, which holds the activity weakly; if the
     * activity has been collected by then, checkUpdatePop returns without showing a dialog.
     */
    public static void checkUpdate(final Activity activity) {
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new HuaweiCheckUpdateCallBack(activity));
    }

    private static void checkUpdatePop(Activity activity, ApkUpgradeInfo apkUpgradeInfo) {
        if (activity == null || apkUpgradeInfo == null){
            return;
        }
        LogUtils.d(TAG, "[huawei check update pop show] ");
        // Forced only when the compulsory flag equals exactly 1; any other value gives a dialog
        // the user can dismiss.
        boolean isForce = apkUpgradeInfo.getIsCompulsoryUpdate_() == 1;
        JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, apkUpgradeInfo, isForce);
    }

    /**
     * Must be called from the host activity's onResume; together with onPause it keeps the
     * floating window visible only while the game is in the foreground.
     */
    public static void onResume(Activity activity) {
        HuaweiSignInManager.onResume(activity);
        showFloatWindow(activity);
    }

    private static void showFloatWindow(Activity activity) {
        if (!sHasInit) {
            return;
        }
        Games.getBuoyClient(activity).showFloatWindow();
        LogUtils.d(TAG, "[showFloatWindow] ");
    }

    public static void onPause(Activity activity) {
        HuaweiSignInManager.onPause(activity);
        hideFloatWindow(activity);
    }

    private static void hideFloatWindow(Activity activity) {
        if (!sHasInit) {
            return;
        }
        Games.getBuoyClient(activity).hideFloatWindow();
        LogUtils.d(TAG, "[hideFloatWindow] ");
    }

    /**
     * Every result first goes to the pay manager whatever its request code. For the certification
     * code, resultCode is ignored and the status is read again with toRealName false; for example,
     * a user who closes the page unverified still has hasAdault -1 and the pending callback gets
     * -5.
     */
    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        HuaweiPayManager.onActivityResult(activity, requestCode, resultCode, data);
        if (requestCode == HUAWEI_REAL_NAME_CERTIFICATION_CODE) {
            getRealNameCertificationInfo(activity, new HuaweiRealNameCertificationCallback() {

                @Override
                public void onRealNameCertificationSuccess(int code) {
                    if (sHuaweiRealNameCertificationCallback != null) {
                        sHuaweiRealNameCertificationCallback.onRealNameCertificationSuccess(code);
                        sHuaweiRealNameCertificationCallback = null;
                    }
                }

                @Override
                public void onRealNameCertificationFailed(int code, String msg) {
                    if (sHuaweiRealNameCertificationCallback != null) {
                        sHuaweiRealNameCertificationCallback.onRealNameCertificationFailed(code, msg);
                        sHuaweiRealNameCertificationCallback = null;
                    }
                }
            });
        }
    }


    /**
     * Passes toRealName true, so an unverified player is sent to the certification page instead of
     * getting a -5 failure.
     */
    public static void realNameCertification(final Activity activity, HuaweiRealNameCertificationCallback callback) {
        getCertificationInfo(activity, callback, true);
    }

    public static void getRealNameCertificationInfo(final Activity activity, HuaweiRealNameCertificationCallback callback) {
        getCertificationInfo(activity, callback, false);
    }

    /**
     * Failure codes: -1 no client, -2 not connected with a reconnect started, -3 no info or
     * status, -4 nonzero status, -5 unverified when only querying. On status 0, hasAdault 0 gives
     * success 16 and 1 gives success 18; for example, a verified adult returns status 0 and
     * hasAdault 1, so onRealNameCertificationSuccess(18). A hasAdault value other than -1, 0 or 1
     * invokes no callback.
     */
    private static void getCertificationInfo(final Activity activity, final HuaweiRealNameCertificationCallback callback, final boolean toRealName) {
        if (null == sApiClient) {
            if (callback != null) {
                callback.onRealNameCertificationFailed(-1, "sApiClient is null");
            }
            return;
        }
        if (!sApiClient.isConnected()) {
            // The connect is not awaited; the caller gets -2 right away and must call again once
            // the client has connected.
            sApiClient.connect(activity);
            if (callback != null) {
                callback.onRealNameCertificationFailed(-2, "sApiClient is not connected");
            }
            return;
        }

        //判断用户是否实名
        HuaweiGame.HuaweiGameApi.getPlayerCertificationInfo(sApiClient)
                .setResultCallback(new ResultCallback<PlayerCertificationInfo>() {
                    @Override
                    public void onResult(PlayerCertificationInfo playerCertificationInfo) {
                        if (playerCertificationInfo != null && playerCertificationInfo.getStatus() != null) {
                            int rstCode = playerCertificationInfo.getStatus().getStatusCode();
                            LogUtils.d(TAG, "[getCertificationInfo] rstCode:" + rstCode);
                            if (rstCode == 0) {
                                int result = playerCertificationInfo.hasAdault();
                                LogUtils.d(TAG, "[getCertificationInfo] hasAdult:" + result);
                                //只有-1才被认为是没实名
                                if (result == -1) {
                                    // Only the unverified branch updates ZeusSDK; the 16 and 18
                                    // branches leave its real-name flag and player age unchanged
                                    // here.
                                    ZeusSDK.getInstance().setRealNameCertification(false);
                                    ZeusSDK.getInstance().setPlayerAge(-1);
                                    if (toRealName) {//实名认证
                                        // The callback is passed on, so its outcome comes from
                                        // getPlayerCertificationIntent or, after the page closes,
                                        // from onActivityResult.
                                        getPlayerCertificationIntent(activity, callback);
                                    } else if (callback != null) {
                                        callback.onRealNameCertificationFailed(-5, "user is not real name");
                                    }
                                } else if (result == 0) {
                                    if (callback != null) {
                                        callback.onRealNameCertificationSuccess(16);
                                    }
                                } else if (result == 1) {
                                    if (callback != null) {
                                        callback.onRealNameCertificationSuccess(18);
                                    }
                                }
                            } else if (callback != null) {
                                callback.onRealNameCertificationFailed(-4, "certification failed");
                            }
                        } else if (callback != null) {
                            callback.onRealNameCertificationFailed(-3, "certification request failed");
                        }
                    }
                });
    }

    /**
     * On status 0 the certification page is opened and the callback is parked for
     * onActivityResult; status 7016 is reported as success 18 without opening a page, and any
     * other code fails with -5 and the code appended to the message.
     */
    private static void getPlayerCertificationIntent(final Activity activity, final HuaweiRealNameCertificationCallback callback) {
        if (sApiClient == null) {
            return;
        }
        if (sApiClient.isConnected()) {
            HuaweiGame.HuaweiGameApi.getPlayerCertificationIntent(sApiClient)
                    .setResultCallback(new ResultCallback<CertificateIntentResult>() {
                        @Override
                        public void onResult(CertificateIntentResult certificationIntentResult) {
                            if (null == certificationIntentResult || null == certificationIntentResult.getStatus()) {
                                //certification exception
                                if (callback != null) {
                                    // Reuses -4, which getCertificationInfo also returns for a
                                    // nonzero status, so the code alone does not tell the two
                                    // cases apart.
                                    callback.onRealNameCertificationFailed(-4, "result is null");
                                }
                                return;
                            }
                            int statusCode = certificationIntentResult.getStatus().getStatusCode();
                            LogUtils.d(TAG, "[getPlayerCertificationIntent] statusCode:" + statusCode);
                            if (0 == statusCode) {
                                Intent certificationIntent = certificationIntentResult.getCertificationIntent();
                                activity.startActivityForResult(certificationIntent, HUAWEI_REAL_NAME_CERTIFICATION_CODE);
                                // Overwrites any callback still pending from an earlier request
                                // without notifying it.
                                sHuaweiRealNameCertificationCallback = callback;
                            } else if (7016 == statusCode) {
                                if (callback != null) {
                                    callback.onRealNameCertificationSuccess(18);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onRealNameCertificationFailed(-5, "result failed:" + statusCode);
                                }
                            }
                        }
                    });
        } else {
            // As in getCertificationInfo, a reconnect is started and this request fails with -2.
            // A null sApiClient above returns without a call; getCertificationInfo checks it first.
            sApiClient.connect(activity);
            if (callback != null) {
                callback.onRealNameCertificationFailed(-2, "sApiClient is not connected");
            }
        }
    }

    /**
     * Looks up the cached order by the Zeus order id. If there is no row or building the payload
     * throws, nothing is uploaded and null is returned. Otherwise the cached game order id is
     * returned at once while the upload runs asynchronously; a successful upload is only logged
     * and a failure is ignored. The cached price fills both price and payAmount, and ext carries
     * the purchase token and product id as JSON.
     */
    public static String uploadPayOrderInfo(String zeusOrderId, String huaweiOrderId, String huaweiPurchaseToken) {
        String gameOrderId = null;
        HuaweiOrderCacheModel orderCacheModel = HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel(zeusOrderId);
        String postData = null;
        if (orderCacheModel != null) {
            try {
                PayOrderInfo payOrderInfo = new PayOrderInfo();
                payOrderInfo.setChannelId(ZeusSDK.getInstance().getChannelId());
                payOrderInfo.setOrderId(zeusOrderId);
                payOrderInfo.setDevOrderId(orderCacheModel.getGameOrderId());
                payOrderInfo.setAppKey(ZeusSDK.getInstance().getAppKey());
                payOrderInfo.setChannel(ZeusSDK.getInstance().getChannelName());
                payOrderInfo.setPayPlat(ZeusSDK.getInstance().getPayPlatform());
                payOrderInfo.setProductId(orderCacheModel.getProductId());
                payOrderInfo.setProductName(orderCacheModel.getProductName());
                payOrderInfo.setPrice(orderCacheModel.getPrice());
                payOrderInfo.setPayAmount(orderCacheModel.getPrice());
                payOrderInfo.setNotifyUrl(ZeusSDK.getInstance().getNotifyUrl());
                payOrderInfo.setExtra(orderCacheModel.getDeveloperPayload());
                payOrderInfo.setChannelOrderId(huaweiOrderId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("purchaseToken", huaweiPurchaseToken);
                jsonObject.put("productId", orderCacheModel.getProductId());
                payOrderInfo.setExt(jsonObject.toJSONString());
                postData = JSON.toJSONString(payOrderInfo);

                // Assigned only after serialization succeeds, so an exception above leaves both
                // gameOrderId and postData null.
                gameOrderId = orderCacheModel.getGameOrderId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(postData)) {
            LogUtils.d(TAG, "[PayOrderInfo] " + postData);
            ZeusPayManager.uploadPayOrderInfo(postData, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d(TAG, "[uploadPayOrderInfo onSuccess] " + result);
                }
                @Override
                public void onFailed(int statusCode, String errorMsg) {
                }
            });
        }

        return gameOrderId;
    }

    /**
     * Login and pay delegate directly to the managers; queryPurchase adds the recovery flow for
     * purchases that were paid but never consumed.
     */
    public static class Game {

        public static void login(Activity activity, HuaweiSingInCallback callback) {
            HuaweiSignInManager.login(activity, callback);
        }

        public static void pay(final Activity activity, HuaweiPayInfo payInfo, String publicKey, HuaweiPayCallback callback) {
            HuaweiPayManager.pay(activity, payInfo, publicKey, callback);
        }

        /**
         * Walks the purchase and signature lists in parallel by index. Each parsed entry updates
         * its cached order and emits a query event, but only the first entry with state 0 and a
         * valid signature is uploaded and consumed before the loop stops, so one call recovers at
         * most one order. If no entry qualifies, the callback gets onQueryOrderFailed(-1, ""); an
         * exception in one entry is printed and the loop moves on.
         */
        public static void queryPurchase(final Context context, final String publicKey, final HuaweiQueryOrderInfoCallback callback) {
            HuaweiPayManager.getPurchase(context, new HuaweiPayManager.OnGetPurchaseCallback() {
                @Override
                public void onGetPurchase(List<String> inAppPurchaseDataList, List<String> dataSignatureList) {
                    boolean hasPayOrder = false;
                    if (inAppPurchaseDataList != null && inAppPurchaseDataList.size() > 0) {
                        for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                            final String inAppPurchaseData = inAppPurchaseDataList.get(i);
                            // The signature at the same index belongs to this purchase data, and
                            // both are stored and checked together.
                            final String dataSignature = dataSignatureList.get(i);
                            try {
                                LogUtils.d(TAG, "[queryPurchase onGetPurchase] " + inAppPurchaseData);
                                InAppPurchaseData data = new InAppPurchaseData(inAppPurchaseData);
                                final int purchaseState = data.getPurchaseState();
                                final String productId = data.getProductId();
                                final String productName = data.getProductName();
                                final String purchaseToken = data.getPurchaseToken();
                                final String huaweiOrderId = data.getOrderID();
                                final String developerPayload = data.getDeveloperPayload();

                                String zeusOrderId = "";
                                if (!TextUtils.isEmpty(huaweiOrderId)) {
                                    // Matched by Huawei order id; when there is no match, or the
                                    // id is empty, zeusOrderId stays empty and no cache row is
                                    // updated.
                                    HuaweiOrderCacheModel orderCacheModel = HuaweiDatabaseManager.getInstance().queryOrderCacheModelByHuaweiOrderId(huaweiOrderId);
                                    if (orderCacheModel != null) {
                                        zeusOrderId = orderCacheModel.getZeusOrderId();
                                        orderCacheModel.setInAppPurchaseData(inAppPurchaseData);
                                        orderCacheModel.setInAppDataSignature(dataSignature);
                                        orderCacheModel.setPurchaseState(2);//未消耗
                                        // The row is updated for every entry found in the cache,
                                        // including ones that later fail the state or signature
                                        // check.
                                        HuaweiDatabaseManager.getInstance().updateHuaweiOrderCacheModel(orderCacheModel);
                                    }
                                }
                                final String finalZeusOrderId = zeusOrderId;
                                HuaweiPayManager.payEvent("channel_query_pay_success", finalZeusOrderId, inAppPurchaseData);

                                // State is tested first, so the signature is verified only for
                                // entries in state 0; either check failing skips the entry without
                                // reporting it.
                                if (purchaseState == 0 && CipherUtil.doCheck(inAppPurchaseData, dataSignature, publicKey)) {
                                    HuaweiPayManager.payEvent("channel_query_pay_check_sign_success", finalZeusOrderId, inAppPurchaseData);
                                    hasPayOrder = true;

                                    // Uploaded before consumption is requested; the returned game
                                    // order id may be null and is copied into the result
                                    // unchanged.
                                    final String gameOrderId = uploadPayOrderInfo(finalZeusOrderId, huaweiOrderId, purchaseToken);
                                    HuaweiPayManager.consumePurchase(context, publicKey, inAppPurchaseData, dataSignature, new HuaweiPayManager.OnConsumePurchaseCallback() {
                                        @Override
                                        public void onSuccess(ConsumeOwnedPurchaseResult result) {
                                            HuaweiPayManager.payEvent("channel_query_pay_consume_success", finalZeusOrderId, result.getConsumePurchaseData());
                                            if (null != callback) {
                                                HuaweiPayResult payResult = new HuaweiPayResult();
                                                payResult.zeusOrderId = finalZeusOrderId;
                                                payResult.gameOrderId = gameOrderId;
                                                payResult.huaweiOrderId = huaweiOrderId;
                                                payResult.productId = productId;
                                                payResult.productName = productName;
                                                payResult.developerPayload = developerPayload;
                                                callback.onQueryOrderSuccess(payResult);
                                            }
                                        }

                                        @Override
                                        public void onFailed(int errCode, String errMsg) {
                                            HuaweiPayManager.payEvent("channel_query_pay_consume_failed", finalZeusOrderId, inAppPurchaseData);

                                            if (null != callback) {
                                                callback.onQueryOrderFailed(errCode, errMsg);
                                            }
                                        }
                                    });
                                    // Stops after the first qualifying order. hasPayOrder is
                                    // already true, so the -1 failure below is skipped and the
                                    // callback is left to the asynchronous consume result, which
                                    // reports success or the consume error code.
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Also runs when the list is null or empty, or when every entry threw or
                    // failed its checks.
                    if (!hasPayOrder && null != callback) {
                        callback.onQueryOrderFailed(-1, "");
                    }
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    if (null != callback) {
                        callback.onQueryOrderFailed(errCode, errMsg);
                    }
                }
            });
        }
    }

    /**
     * The activity is held weakly so that a pending update check does not keep a finished activity
     * alive.
     */
    private static class HuaweiCheckUpdateCallBack implements CheckUpdateCallBack {
        private final WeakReference<Activity> mReference;

        HuaweiCheckUpdateCallBack(Activity activity) {
            this.mReference = new WeakReference<>(activity);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                try {
                    // Anything under this extra that is not an ApkUpgradeInfo, including a missing
                    // value, is logged as a failed check; exceptions while reading the extra are
                    // printed and swallowed.
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");

                    if (info instanceof ApkUpgradeInfo) {
                        LogUtils.d(TAG, "[huawei check update success] ");
                        ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                        // get may return null if the activity was collected; checkUpdatePop then
                        // returns without showing a dialog.
                        HMSAgent.checkUpdatePop(mReference.get(), upgradeInfo);
                    } else {
                        LogUtils.d(TAG, "[huawei check update failed] ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            // This and the two store-error callbacks below only log; no dialog is shown and
            // nothing is reported to the host.
            LogUtils.d(TAG, "[huawei check update failed] AppGallery is not installed");
        }

        @Override
        public void onMarketStoreError(int i) {
            LogUtils.d(TAG, "[huawei check update failed] onMarketStoreError, status: " + i);
        }

        @Override
        public void onUpdateStoreError(int i) {
            LogUtils.d(TAG, "[huawei check update failed] onUpdateStoreError, status: " + i);
        }
    }
}
