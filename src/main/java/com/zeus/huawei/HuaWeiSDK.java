/*
 * Drives Huawei HMS sign-in, payment, purchase consumption and real-name checks for the Zeus
 * plugins through one lazily created singleton. initSDK hooks activity lifecycle events, and the
 * HMS connection starts on an activity onCreate after privacy agreement or on an explicit
 * initHuaweiSDK call. HuaweiConnectHandler's init and connect callbacks set the flags that let a
 * parked login proceed, and HuaweiLoginHandler's sign-in results complete any waiting login
 * listener, queued real-name request or parked payment. A payment first stores the order in the
 * local cache database before HMS checkout, and reportOrderComplete later reads that cache to
 * consume the matching owned purchase. Stored listeners are cleared once they are called.
 */
package com.zeus.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.LogType;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.huawei.database.HuaweiDatabaseManager;
import com.zeus.huawei.database.model.HuaweiOrderCacheModel;
import com.zeus.huawei.sdk.HMSAgent;
import com.zeus.huawei.sdk.HuaweiInitCallback;
import com.zeus.huawei.sdk.pay.HuaweiPayCallback;
import com.zeus.huawei.sdk.pay.HuaweiPayInfo;
import com.zeus.huawei.sdk.pay.HuaweiPayManager;
import com.zeus.huawei.sdk.pay.HuaweiPayResult;
import com.zeus.huawei.sdk.pay.HuaweiQueryOrderInfoCallback;
import com.zeus.huawei.sdk.realname.HuaweiRealNameCertificationCallback;
import com.zeus.huawei.sdk.signin.HuaweiSignInActivity;
import com.zeus.huawei.sdk.signin.HuaweiSignInInfo;
import com.zeus.huawei.sdk.signin.HuaweiSingInCallback;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class HuaWeiSDK {

    /**
     * Channel name returned by getPayPlatform and written into ChannelUserInfo when a login
     * succeeds.
     */
    public static final String PAY_PLATFORM = "huawei";
    private static final String TAG = HuaWeiSDK.class.getName();
    private static final boolean TEST = false;

    private static HuaWeiSDK sInstance;

    /**
     * True while an HMS sign-in is in flight. loginHuawei ignores new requests while it is set,
     * both sign-in callbacks reset it, and the delayed task in onResume clears it and retries if
     * it is still set two seconds after a resume.
     */
    private boolean mLogining = false;
    /**
     * Set by onConnected and reset by onConnectedFailed; login needs this and mIsInit before it
     * signs in.
     */
    private boolean mIsConnect = false;
    /**
     * Set by onInitSuccess and never reset here.
     */
    private boolean mIsInit = false;
    /**
     * A login request parked until the connection and init both succeed. It is cleared when a
     * replay starts or a sign-in succeeds, and set again whenever the connection fails.
     */
    private boolean mToLogin = false;
    /**
     * Foreground state; the delayed login retry in onResume only runs if the activity is still
     * resumed after two seconds.
     */
    private boolean mIsResume;
    /**
     * Set on the first successful sign-in and never cleared here. It decides whether
     * realNameCertification runs at once or waits for sign-in.
     */
    private boolean mIsLogined;
    /**
     * A real-name request queued until the next sign-in result, which either runs it or fails it.
     */
    private boolean mToRealName;
    /**
     * Value of HuaWei_PublicKey from the plugin parameters. It is passed to HMS payment, purchase
     * query and purchase consumption.
     */
    private String mPublicKey;

    private OnChannelLoginListener mLoginListener;
    private OnChannelPayListener mOnPayListener;
    private OnChannelRealNameCertificationListener mOnChannelRealNameCertificationListener;
    /**
     * One handler is reused for every sign-in, so a PayInfo set on it stays until a sign-in result
     * consumes or fails it.
     */
    private HuaweiLoginHandler mLoginHandler = new HuaweiLoginHandler();
    /**
     * Created only when initHuaweiSDK actually starts the HMS connection.
     */
    private HuaweiConnectHandler mConnectHandler;

    /**
     * Guards initHuaweiSDK so that HMSAgent.init runs at most once, and only after an activity
     * exists.
     */
    private boolean mInitHuaweiSDK;

    private HuaWeiSDK() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards; there is
     * no locking.
     */
    public static HuaWeiSDK getInstance() {
        if (sInstance == null) {
            sInstance = new HuaWeiSDK();
        }
        return sInstance;
    }

    /**
     * Reads the parameters and registers the lifecycle hooks. HMS itself is not started here: it
     * starts on the first activity onCreate after privacy agreement, or through
     * onPrivacyPolicyAgree in the user service.
     */
    public void initSDK() {
        LogUtils.i(TAG, "[huawei pay plugin init] v4.0.2");
        parseSDKParams();
        DebugLogManager.log(LogType.PAY_PLAT, getPayPlatform() + "  initing...");
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onCreate(Activity activity) {
                // Without privacy agreement the connection waits for a later initHuaweiSDK call.
                if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
                    initHuaweiSDK();
                }
            }

            @Override
            public void onResume() {
                mIsResume = true;
                Activity activity = ZeusPlatform.getInstance().getActivity();
                if (activity != null) {
                    HMSAgent.onResume(activity);
                }
                // Refreshes the real-name state on every resume, whether or not a login has
                // happened.
                getRealNameCertificationInfo();
                // Two seconds after a resume, a sign-in that still looks in flight while the game
                // activity is in front is retried. mLogining must be cleared first, because
                // loginHuawei returns early while it is set.
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLogining && AppUtils.isGameActivity() && mIsResume) {
                            mLogining = false;
                            loginHuawei(null);
                        }
                    }
                }, 2000);
            }

            @Override
            public void onPause() {
                mIsResume = false;
                Activity activity = ZeusPlatform.getInstance().getActivity();
                if (activity != null) {
                    HMSAgent.onPause(activity);
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Passes every activity result on to HMSAgent with the current activity.
                HMSAgent.onActivityResult(ZeusPlatform.getInstance().getActivity(), requestCode, resultCode, data);
            }

            @Override
            public void onDestroy() {
                HMSAgent.destroy();
            }
        });
    }

    private void parseSDKParams() {
        mPublicKey = ParamsUtils.getString("HuaWei_PublicKey");
    }

    public void initHuaweiSDK() {
        if (!mInitHuaweiSDK) {
            Activity activity = ZeusPlatform.getInstance().getActivity();
            // With no activity yet the guard flag stays false, so a later onCreate or privacy
            // agreement can try again.
            if (activity != null) {
                mInitHuaweiSDK = true;
                // 初始化华为SDK
                mConnectHandler = new HuaweiConnectHandler();
                HMSAgent.init(activity, mConnectHandler);
            }
        }
    }

    /**
     * Consumes the Huawei owned purchase cached for a Zeus order. It looks up the cached purchase
     * data and signature by Zeus order id and fetches the owned purchases from HMS. It then
     * consumes only the entry whose data and signature both equal the cached strings exactly.
     * Nothing happens when the order or context is null, or when there is no cache row.
     */
    public void reportOrderComplete(PayOrderInfo orderInfo, boolean verifyResult) {
        Context context = ZeusSDK.getInstance().getContext();
        if (orderInfo != null && context != null) {
            String zeusOrderId = orderInfo.getZeusOrderId();
            HuaweiOrderCacheModel cacheModel = HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel(zeusOrderId);
            if (cacheModel != null) {
                final String inAppPurchaseData = cacheModel.getInAppPurchaseData();
                final String inAppDataSignature = cacheModel.getInAppDataSignature();
                // 查询消耗型商品信息
                HuaweiPayManager.getPurchase(context, new HuaweiPayManager.OnGetPurchaseCallback() {
                    @Override
                    public void onGetPurchase(List<String> inAppPurchaseDataList, List<String> inAppDataSignatureList) {
                        // Both lists are read with the same index, so purchase i is paired with
                        // signature i.
                        if (inAppPurchaseDataList != null && inAppPurchaseDataList.size() > 0
                                && inAppDataSignatureList != null && inAppDataSignatureList.size() > 0) {
                            for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                                String purchaseData = inAppPurchaseDataList.get(i);
                                String dataSignature = inAppDataSignatureList.get(i);
                                // Entries that are empty are skipped and not compared.
                                if (!TextUtils.isEmpty(purchaseData) && !TextUtils.isEmpty(dataSignature)) {
                                    if (purchaseData.equals(inAppPurchaseData)
                                            && dataSignature.equals(inAppDataSignature)) {
                                        // 需要消耗未发货订单
                                        HuaweiPayManager.payEvent("channel_pay_consume", zeusOrderId, inAppPurchaseData);
                                        // The outcome of consumption is only recorded as a pay
                                        // event; the cache row is not changed here.
                                        HuaweiPayManager.consumePurchase(context, mPublicKey, inAppPurchaseData,
                                                inAppDataSignature, new HuaweiPayManager.OnConsumePurchaseCallback() {
                                                    @Override
                                                    public void onSuccess(ConsumeOwnedPurchaseResult result) {
                                                        HuaweiPayManager.payEvent("channel_pay_consume_success", zeusOrderId, inAppPurchaseData);
                                                    }

                                                    @Override
                                                    public void onFailed(int errCode, String errMsg) {
                                                        HuaweiPayManager.payEvent("channel_pay_consume_failed", zeusOrderId, inAppPurchaseData);
                                                    }
                                                });
                                        // Stops at the first match, so at most one purchase is
                                        // consumed per call.
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // When the lookup fails it is ignored, and the purchase stays owned and
                    // unconsumed.
                    @Override
                    public void onFailed(int errCode, String errMsg) {
                    }
                });
            }
        }
    }

    public void login(OnChannelLoginListener listener) {
        // A null listener keeps the earlier one, so a replayed login still reports to the last
        // caller that passed a listener.
        if (listener != null) {
            mLoginListener = listener;
        }
        // Login needs both a connection and init. Until then the request is parked and replayed
        // from onInitSuccess, or from onConnected when init came first.
        if (!mIsConnect) {
            mToLogin = true;
            return;
        }

        if (!mIsInit) {
            mToLogin = true;
            return;
        }

        loginHuawei(null);
    }

    /**
     * Starts HMS game sign-in unless one is already running. A PayInfo is attached to the shared
     * handler before the in-flight check, so even when this call returns early, the running
     * sign-in's result still picks the payment up.
     */
    private void loginHuawei(PayInfo payInfo) {
        LogUtils.d(TAG, "[Huawei login] PayInfo=" + payInfo);
        if (payInfo != null) {
            mLoginHandler.setParams(payInfo);
        }
        if (mLogining) {
            LogUtils.d(TAG, "[logining...] ");
            return;
        }
        mLogining = true;
        // 登录华为帐号
        HMSAgent.Game.login(ZeusPlatform.getInstance().getActivity(), mLoginHandler);
    }

    /**
     * Packs the Huawei sign-in fields into a v2 JSON object. That JSON becomes the channel extra
     * info, and success is reported once before the listener is cleared. If no listener is
     * waiting, the result is dropped. A JSON exception reports code 301 instead.
     */
    private void handleAuthSuccess(String playerId, String displayName, String playerLevel,
                                   String signTs, String gameServerSign) {
        try {
            JSONObject data = new JSONObject();
            data.put("ver", "v2");
            data.put("ts", signTs);
            data.put("playerId", playerId);
            data.put("playerLevel", playerLevel);
            data.put("gameAuthSign", gameServerSign);
            data.put("nickName", displayName);

            if (mLoginListener != null) {
                ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                channelUserInfo.setChannelName(HuaWeiSDK.PAY_PLATFORM);
                channelUserInfo.setChannelUserId(playerId);
                channelUserInfo.setChannelUserName(displayName);
                channelUserInfo.setChannelExtraInfo(data.toString());
                mLoginListener.onLoginSuccess(channelUserInfo);
                mLoginListener = null;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);

            if (mLoginListener != null) {
                mLoginListener.onLoginFailed(301, "login failed");
                mLoginListener = null;
            }
        }
    }

    /**
     * A null listener keeps the previous one. There is one stored pay listener, so a second pay
     * call before the first finishes replaces it.
     */
    public void pay(PayInfo params, OnChannelPayListener channelPayListener) {
        if (channelPayListener != null) {
            mOnPayListener = channelPayListener;
        }
        realPay(params);
    }

    /**
     * Builds the HMS payment request and stores an order cache row keyed by the Zeus order id,
     * which reportOrderComplete reads later. It then starts checkout with a callback bound to this
     * PayInfo. Any exception, including one from a null PayInfo or null pay params, fails the
     * payment with 12003.
     */
    private void realPay(PayInfo payInfo) {
        try {
            int price = payInfo.getPayParams().getPrice();
            HuaweiPayInfo huaweiPayInfo = new HuaweiPayInfo();
            huaweiPayInfo.productId = payInfo.getPayParams().getProductId(); //商品ID
            huaweiPayInfo.productName = payInfo.getPayParams().getProductName(); //商品名称
            NumberFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            // Price is in cents: 1999 becomes "19.99" and 5 becomes "0.05". US symbols keep the
            // decimal separator a dot under any device locale. The test environment always charges
            // "0.01".
            huaweiPayInfo.amount = ZeusSDK.getInstance().isTestEnv() ? "0.01" : format.format(price / (float) 100); //支付金额
            String developerPayload = payInfo.getPayParams().getDeveloperPayload();
            // A null or empty payload is sent as "", while the cache row below keeps the raw
            // value.
            huaweiPayInfo.developerPayload = !TextUtils.isEmpty(developerPayload) ? developerPayload : "";
            huaweiPayInfo.sdkChannel = "3";
            huaweiPayInfo.serviceCatalog = "X6";
            huaweiPayInfo.zeusOrderId = payInfo.getZeusOrderId();

            // 缓存当前订单
            HuaweiOrderCacheModel orderCacheModel = new HuaweiOrderCacheModel();
            orderCacheModel.setPayScene(payInfo.getPayParams().getPayScene());
            orderCacheModel.setProductCategory(payInfo.getPayParams().getProductCategory());
            orderCacheModel.setGameOrderId(payInfo.getPayParams().getOrderId());
            orderCacheModel.setZeusOrderId(payInfo.getZeusOrderId());
            // The channel order id is not known before checkout, so it starts empty.
            orderCacheModel.setChannelOrderId("");
            orderCacheModel.setProductId(payInfo.getPayParams().getProductId());
            orderCacheModel.setProductName(payInfo.getPayParams().getProductName());
            orderCacheModel.setProductDesc(payInfo.getPayParams().getProductDesc());
            // In the test environment the cache stores 1 cent, matching the "0.01" charged above.
            orderCacheModel.setPrice(ZeusSDK.getInstance().isTestEnv() ? 1 : price);
            orderCacheModel.setDeveloperPayload(developerPayload);
            orderCacheModel.setPurchaseState(1);
            HuaweiDatabaseManager.getInstance().insertHuaweiOrderCacheModel(orderCacheModel);

            // 发起支付
            HMSAgent.Game.pay(ZeusPlatform.getInstance().getActivity(), huaweiPayInfo, mPublicKey, new PayCallback(payInfo));
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
            if (mOnPayListener != null) {
                mOnPayListener.onPayFailed(12003, "pay failed.exception:" + e.getMessage());
                mOnPayListener = null;
            }
        }
    }

    /**
     * Asks HMS for owned purchases. Each success callback is reported as a one-element list built
     * from that result. A failure is reported as 12001 together with the HMS message.
     */
    public void queryPayOrderInfo(final OnQueryPayOrderListener payOrderListener) {
        HMSAgent.Game.queryPurchase(ZeusSDK.getInstance().getContext(), mPublicKey, new HuaweiQueryOrderInfoCallback() {
            @Override
            public void onQueryOrderSuccess(HuaweiPayResult huaweiPayResult) {
                if (payOrderListener != null) {
                    List<PayOrderInfo> orderInfoList = new ArrayList<>();
                    PayOrderInfo payOrderInfo = new PayOrderInfo();
                    payOrderInfo.setZeusOrderId(huaweiPayResult.zeusOrderId);
                    payOrderInfo.setOrderId(huaweiPayResult.gameOrderId);
                    payOrderInfo.setChannelOrderId(huaweiPayResult.huaweiOrderId);
                    payOrderInfo.setProductId(huaweiPayResult.productId);
                    payOrderInfo.setProductName(huaweiPayResult.productName);
                    payOrderInfo.setDeveloperPayload(huaweiPayResult.developerPayload);
                    orderInfoList.add(payOrderInfo);
                    payOrderListener.onQuerySuccess(orderInfoList);
                }
            }

            @Override
            public void onQueryOrderFailed(int errCode, String errMsg) {
                if (payOrderListener != null) {
                    payOrderListener.onQueryFailed(12001, errMsg);
                }
            }
        });
    }

    /**
     * Before any successful sign-in, the listener is stored and the request queued.
     * onSignInSuccess then replays it and onSignInFailed fails it, and a second call before
     * sign-in replaces the stored listener. After a sign-in, HMS certification opens directly.
     */
    public void realNameCertification(final OnChannelRealNameCertificationListener listener) {
        LogUtils.d(TAG, "[toRealNameCertification] ");
        if (!mIsLogined) {
            mOnChannelRealNameCertificationListener = listener;
            mToRealName = true;
        } else {
            //实名认证
            HMSAgent.realNameCertification(ZeusPlatform.getInstance().getActivity(), new HuaweiRealNameCertificationCallback() {
                @Override
                public void onRealNameCertificationSuccess(int playerStatus) {
                    LogUtils.d(TAG, "[onRealNameCertification Success] " + playerStatus);
                    ZeusSDK.getInstance().setRealNameCertification(true);
                    // Only a positive status is stored through setPlayerAge. Zero or a negative
                    // status only marks certification.
                    if (playerStatus > 0) {
                        ZeusSDK.getInstance().setPlayerAge(playerStatus);
                    }
                    if (listener != null) {
                        listener.onCertificationSuccess(playerStatus);
                    }
                }

                @Override
                public void onRealNameCertificationFailed(int errCode, String errMsg) {
                    LogUtils.d(TAG, "[onRealNameCertification Failed] code=" + errCode + ",msg=" + errMsg);
                    if (listener != null) {
                        listener.onCertificationFailed();
                    }
                }
            });
        }
    }

    /**
     * Quietly queries the real-name state. Success marks certification and stores a positive
     * status as the age; failure is only logged.
     */
    public void getRealNameCertificationInfo() {
        HMSAgent.getRealNameCertificationInfo(ZeusPlatform.getInstance().getActivity(), new HuaweiRealNameCertificationCallback() {
            @Override
            public void onRealNameCertificationSuccess(int playerStatus) {
                LogUtils.d(TAG, "[getRealNameCertificationInfo Success] " + playerStatus);
                ZeusSDK.getInstance().setRealNameCertification(true);
                if (playerStatus > 0) {
                    ZeusSDK.getInstance().setPlayerAge(playerStatus);
                }
            }

            @Override
            public void onRealNameCertificationFailed(int errCode, String errMsg) {
                LogUtils.e(TAG, "[getRealNameCertificationInfo Failed] code=" + errCode + ",msg=" + errMsg);
            }
        });
    }

    public String getPayPlatform() {
        return PAY_PLATFORM;
    }

    /**
     * Receives each sign-in result and completes whatever was waiting on it: the login listener, a
     * queued real-name request and a parked payment.
     */
    private class HuaweiLoginHandler implements HuaweiSingInCallback {

        private PayInfo mPayInfo;

        public void setParams(PayInfo payInfo) {
            mPayInfo = payInfo;
        }

        @Override
        public void onSignInSuccess(HuaweiSignInInfo result) {
            LogUtils.d(TAG, "[onSignInSuccess] " + result);
            mIsLogined = true;

            mToLogin = false;
            if (result.isRealNameCertification) {
                ZeusSDK.getInstance().setRealNameCertification(true);
            }
            // Runs after mIsLogined is set, so realNameCertification takes the direct path instead
            // of queueing the request again.
            if (mToRealName) {
                mToRealName = false;
                realNameCertification(mOnChannelRealNameCertificationListener);
            }
            // The adult flag counts only together with certification, and then the age is set to
            // 18.
            if (result.isRealNameCertification && result.isAdult) {
                ZeusSDK.getInstance().setPlayerAge(18);
            }

            handleAuthSuccess(result.playerId, result.displayName, result.playerLevel,
                    result.signTs, result.sign);
            // A payment parked on the handler runs now that the account is signed in, and is then
            // cleared so it runs once.
            if (mPayInfo != null) {
                realPay(mPayInfo);
                mPayInfo = null;
            }
            // Cleared last, so a login request made from the listener callbacks above still finds
            // a sign-in in flight.
            mLogining = false;
        }

        @Override
        public void onSignInFailed(int errCode, String errMsg) {
            LogUtils.e(TAG, "[onSignInFailed] code=" + errCode + ",msg=" + errMsg);
            if (mLoginListener != null) {
                // A code equal to HUAWEI_SIGN_IN_FAILED_CODE is passed through, and any other code
                // becomes 301. The raw code and message stay in the text.
                mLoginListener.onLoginFailed(errCode != HuaweiSignInActivity.HUAWEI_SIGN_IN_FAILED_CODE
                                ? 301 : HuaweiSignInActivity.HUAWEI_SIGN_IN_FAILED_CODE,
                        "login failed,code=" + errCode + ",msg=" + errMsg);
                mLoginListener = null;
            }

            if (mToRealName) {
                mToRealName = false;
                if (mOnChannelRealNameCertificationListener != null) {
                    mOnChannelRealNameCertificationListener.onCertificationFailed();
                    mOnChannelRealNameCertificationListener = null;
                }
            }

            // A payment parked for this sign-in fails with 12003 and is not retried.
            if (mPayInfo != null) {
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(12003, "huawei account is not login.");
                    mOnPayListener = null;
                }
                mPayInfo = null;
            }
            mLogining = false;
        }
    }

    /**
     * Receives HMS init and connection events. A parked login runs once both have been seen, in
     * whichever order they arrive.
     */
    private class HuaweiConnectHandler implements HuaweiInitCallback {
        @Override
        public void onInitSuccess() {
            LogUtils.d(TAG, "[HuaweiConnectHandler onInitSuccess] ");
            mIsInit = true;
            // Replays the login that was parked while init was pending.
            if (mToLogin) {
                mToLogin = false;
                loginHuawei(null);
            }
        }

        @Override
        public void onConnected() {
            LogUtils.d(TAG, "[HuaweiConnectHandler onConnected] ");
            DebugLogManager.log(LogType.PAY_PLAT, getPayPlatform() + "  init success");
            mIsConnect = true;
            // Replays a login requested after init but before the connection.
            if (mToLogin && mIsInit) {
                mToLogin = false;
                loginHuawei(null);
            }
            Activity activity = ZeusPlatform.getInstance().getActivity();
            if (activity != null) {
                // An update check runs on each successful connection when an activity is present.
                HMSAgent.checkUpdate(activity);
            }
        }

        @Override
        public void onConnectedFailed(int errCode, String errMsg) {
            LogUtils.e(TAG, "[HuaweiConnectHandler onConnectedFailed] code=" + errCode + " ,msg=" + errMsg);
            DebugLogManager.log(LogType.PAY_PLAT, getPayPlatform() + "  init failed:code=" + errCode + " ,msg=" + errMsg);
            // A failed connection parks login again, so a later onInitSuccess or onConnected
            // replays it.
            mIsConnect = false;
            mToLogin = true;
            // For error code 6 a sign-in is attempted at once, without waiting for a new
            // connection.
            if (errCode == 6) {
                loginHuawei(null);
            }
        }
    }

    /**
     * Bound to one PayInfo per checkout. It reports into the shared mOnPayListener and clears it,
     * so only the first outcome reaches the caller.
     */
    private class PayCallback implements HuaweiPayCallback {
        private PayInfo mPayInfo;

        PayCallback(PayInfo payInfo) {
            mPayInfo = payInfo;
        }

        @Override
        public void onPaySuccess(HuaweiPayResult huaPayResultInfo) {
            // 优先使用支付结果中的字段，缺失时回退到下单参数
            String gameOrderId = huaPayResultInfo != null && !TextUtils.isEmpty(huaPayResultInfo.gameOrderId)
                    ? huaPayResultInfo.gameOrderId : mPayInfo != null ? mPayInfo.getPayParams().getOrderId() : "";
            String zeusOrderId = huaPayResultInfo != null && !TextUtils.isEmpty(huaPayResultInfo.zeusOrderId) ?
                    huaPayResultInfo.zeusOrderId : mPayInfo != null ? mPayInfo.getZeusOrderId() : "";
            // If the result is null and mPayInfo is also null, each of these fields ends up as an
            // empty string.
            String huaweiOrderId = huaPayResultInfo != null && !TextUtils.isEmpty(huaPayResultInfo.huaweiOrderId) ?
                    huaPayResultInfo.huaweiOrderId : mPayInfo != null ? mPayInfo.getChannelOrderId() : "";
            String productId = huaPayResultInfo != null && !TextUtils.isEmpty(huaPayResultInfo.productId) ?
                    huaPayResultInfo.productId : mPayInfo != null ? mPayInfo.getPayParams().getProductId() : "";
            String productName = huaPayResultInfo != null && !TextUtils.isEmpty(huaPayResultInfo.productName) ?
                    huaPayResultInfo.productName : mPayInfo != null ? mPayInfo.getPayParams().getProductName() : "";
            String developerPayload = huaPayResultInfo != null && !TextUtils.isEmpty(huaPayResultInfo.developerPayload) ?
                    huaPayResultInfo.developerPayload : mPayInfo != null ? mPayInfo.getPayParams().getDeveloperPayload() : "";
            if (mOnPayListener != null) {
                ChannelPayResult channelPayResult = new ChannelPayResult();
                channelPayResult.setOrderId(gameOrderId);
                channelPayResult.setZeusOrderId(zeusOrderId);
                channelPayResult.setChannelOrderId(huaweiOrderId);
                channelPayResult.setProductId(productId);
                channelPayResult.setProductName(productName);
                channelPayResult.setDeveloperPayload(developerPayload);
                mOnPayListener.onPaySuccess(channelPayResult);
                mOnPayListener = null;
            }
        }

        @Override
        public void onPayCancel() {
            if (mOnPayListener != null) {
                mOnPayListener.onPayCancel();
                mOnPayListener = null;
            }
        }

        @Override
        public void onPayFailed(int errCode, String errMsg) {
            if (mOnPayListener != null) {
                // The HMS code and message are not passed on; callers receive 12003 with a fixed
                // text.
                mOnPayListener.onPayFailed(12003, "pay failed.");
                mOnPayListener = null;
            }
        }
    }
}
