/*
 * Drives a Huawei IAP consumable purchase from start to result and reports each step to analytics.
 * init registers a local broadcast receiver and checks region support, and pay validates the order
 * and launches the pay activity. The outcome comes back through paySuccess, payFailed or
 * payCancel. Each logs an analytics event built from the cached order row and sends a local
 * broadcast, which HuaweiPayReceiver turns into one callback. On success the purchase data is
 * cached and the signature checked. For every publisher but one, the item is then consumed before
 * success is broadcast.
 */
package com.zeus.huawei.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.support.api.client.Status;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.huawei.database.HuaweiDatabaseManager;
import com.zeus.huawei.database.model.HuaweiOrderCacheModel;
import com.zeus.huawei.sdk.HMSAgent;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;

import java.util.List;

public class HuaweiPayManager {

    private static final String TAG = HuaweiPayManager.class.getName();

    /**
     * Starts true, so payment is allowed before the asynchronous environment check finishes. Only
     * a 60054 failure in isBillingSupported sets it false, and only a later successful check sets
     * it back.
     */
    private static boolean sAreaSupport = true;
    /**
     * Single receiver shared by all pay calls; non-null means it is registered with the local
     * broadcast manager under sContext.
     */
    private static HuaweiPayReceiver sReceiver;
    /**
     * Application context taken in init and kept so destroy can unregister with the same
     * LocalBroadcastManager even after the activity is gone.
     */
    private static Context sContext;

    public static final int PRODUCT_TYPE_CONSUMABLE = 0;// 消耗型商品

    /**
     * Action of every local broadcast sent here. The extras below carry the event kind (SUCCESS,
     * CANCEL or FAILED) and the zeus order id, plus, depending on the event, a code and message or
     * the Huawei order id.
     */
    public static final String HUAWEI_PAY_ACTION = "HUAWEI_PAY_ACTION";
    public static final String HUAWEI_PAY_EVENT = "HUAWEI_PAY_EVENT";
    public static final String HUAWEI_PAY_MSG = "HUAWEI_PAY_MSG";
    public static final String HUAWEI_PAY_CODE = "HUAWEI_PAY_CODE";
    public static final String HUAWEI_PAY_ORDER_ID = "HUAWEI_PAY_ORDER_ID";
    public static final String HUAWEI_PAY_ZEUS_ORDER_ID = "HUAWEI_PAY_ZEUS_ORDER_ID";
    public static final String HUAWEI_PAY_SUCCESS = "HUAWEI_PAY_SUCCESS";
    public static final String HUAWEI_PAY_CANCEL = "HUAWEI_PAY_CANCEL";
    public static final String HUAWEI_PAY_FAILED = "HUAWEI_PAY_FAILED";

    private static final int LOGIN_CODE = 1010110;

    /**
     * Registers the receiver only when none exists, so repeated init calls do not register twice;
     * the region check runs on every call. Without init, pay's final result has no receiver to
     * reach the callback.
     */
    public static void init(Activity activity) {
        sContext = activity.getApplicationContext();
        if (sContext != null && sReceiver == null) {
            sReceiver = new HuaweiPayReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(HUAWEI_PAY_ACTION);
            LocalBroadcastManager.getInstance(sContext).registerReceiver(sReceiver, intentFilter);
            LogUtils.d(TAG, "[pay receiver register] ");
        }
        isBillingSupported(activity);
    }

    /**
     * Clears sReceiver even when unregistering was skipped, so the next init creates and registers
     * a fresh receiver; sContext is kept.
     */
    public static void destroy() {
        if (sContext != null && sReceiver != null) {
            LocalBroadcastManager.getInstance(sContext).unregisterReceiver(sReceiver);
            LogUtils.d(TAG, "[pay receiver unregister] ");
        }
        sReceiver = null;
    }

    /**
     * activity  发起支付的Activity
     * payInfo   支付参数
     * callback  支付回调
     */
    public static void pay(Activity activity, HuaweiPayInfo payInfo, String publicKey, HuaweiPayCallback callback) {
        // Rejects at once while the last region check reported IAP unsupported. This happens
        // before the receiver's callback is replaced, so a purchase already in flight keeps its
        // callback.
        if (!sAreaSupport) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] 当前地区不支持华为IAP");
            }
            return;
        }
        // The receiver's callback is replaced before the argument checks, so later broadcasts go
        // to this call's callback even when validation below fails. If init was never called, only
        // the immediate failures below reach the callback.
        if (sReceiver != null) {
            sReceiver.setPayCallback(activity, payInfo, callback);
        }
        // Each check reports -1 with a message naming the missing field and returns without
        // starting payment. Checks run in this order, so only the first problem is reported.
        if (null == activity) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] activity is null");
            }
            return;
        }
        if (payInfo == null) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] pay info is null");
            }
            return;
        }
        if (TextUtils.isEmpty(payInfo.productId)) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] productId is null");
            }
            return;
        }
        if (TextUtils.isEmpty(payInfo.productName)) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] productName is null");
            }
            return;
        }
        if (TextUtils.isEmpty(payInfo.sdkChannel)) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] sdkChannel is null");
            }
            return;
        }
        if (TextUtils.isEmpty(payInfo.serviceCatalog)) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] serviceCatalog is null");
            }
            return;
        }
        if (TextUtils.isEmpty(payInfo.zeusOrderId)) {
            if (callback != null) {
                callback.onPayFailed(-1, "[pay failed] zeusOrderId is null");
            }
            return;
        }

        // Payment continues in the started activity. The callback hears of the outcome later,
        // through the receiver, when paySuccess, payFailed or payCancel broadcasts it.
        Intent intent = HuaweiIntentUtils.createPayIntent(activity, publicKey, payInfo);
        activity.startActivity(intent);
    }

    /**
     * 判断当前帐号所在地是否支持IAP申购
     */
    public static void isBillingSupported(final Activity activity) {
        LogUtils.d(TAG, "[call isEnvReady] ");
        // The check is asynchronous, so pay calls made before the task completes still see the
        // previous sAreaSupport value. A failure that is not an IapApiException, or that carries
        // another status code, leaves the flag unchanged.
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                LogUtils.d(TAG, "[IsEnvReadyResult onSuccess] " + result.toString());
                sAreaSupport = true;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    LogUtils.d(TAG, "[IsEnvReadyResult onFailure] " + returnCode);
                    if (status.getStatusCode() == 60054) { //当前国家/地区不支持IAP
                        sAreaSupport = false;
                    }
                }
            }
        });
    }

    /**
     * 支付取消
     */
    public static void payCancel(Context context, String zeusOrderId, int code, String msg) {
        // Logs the cancel event first, then broadcasts it. With a null context only the analytics
        // event is recorded and the callback is never told.
        payEvent("channel_pay_cancel", zeusOrderId, "code=" + code + ",msg=" + msg);
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(HUAWEI_PAY_ACTION);
            intent.putExtra(HUAWEI_PAY_EVENT, HUAWEI_PAY_CANCEL);
            intent.putExtra(HUAWEI_PAY_ZEUS_ORDER_ID, zeusOrderId);
            intent.putExtra(HUAWEI_PAY_CODE, code);
            intent.putExtra(HUAWEI_PAY_MSG, msg);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 支付失败
     */
    public static void payFailed(Context context, String zeusOrderId, int code, String msg) {
        // Also carries consume and signature failures: codes -1, -2 and -3 from consumePurchase,
        // and -3 from the publisher signature check in paySuccess. The receiver passes code and
        // msg to onPayFailed unchanged.
        payEvent("channel_pay_failed", zeusOrderId, "code=" + code + ",msg=" + msg);
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(HUAWEI_PAY_ACTION);
            intent.putExtra(HUAWEI_PAY_EVENT, HUAWEI_PAY_FAILED);
            intent.putExtra(HUAWEI_PAY_ZEUS_ORDER_ID, zeusOrderId);
            intent.putExtra(HUAWEI_PAY_CODE, code);
            intent.putExtra(HUAWEI_PAY_MSG, msg);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 支付成功
     */
    public static void paySuccess(Context context, String appKey, String inAppPurchaseData, String inAppDataSignature, String huaweiOrderId, String zeusOrderId, String uploadData) {
        // A null context or any empty argument ends the call silently: no cache update, analytics
        // event, broadcast or upload, so the pay callback is left waiting.
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(inAppPurchaseData) || TextUtils.isEmpty(inAppDataSignature)
                || TextUtils.isEmpty(huaweiOrderId) || TextUtils.isEmpty(zeusOrderId) || TextUtils.isEmpty(uploadData)) {
            return;
        }

        // 缓存InAppPurchaseData与InAppDataSignature到本地
        HuaweiOrderCacheModel orderCacheModel = HuaweiDatabaseManager.getInstance().queryOrderCacheModelByHuaweiOrderId(huaweiOrderId);
        // A new purchase's row is found by the zeus order id until its channel order id is stored here.
        if (orderCacheModel == null) {
            orderCacheModel = HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel(zeusOrderId);
        }
        // Runs before the success event below because payEvent rebuilds the event from this row,
        // so the stored Huawei order id appears in channel_pay_success. If no row exists under
        // either id, nothing is cached and payEvent sends no event.
        if (orderCacheModel != null) {
            orderCacheModel.setChannelOrderId(huaweiOrderId);
            orderCacheModel.setInAppPurchaseData(inAppPurchaseData);
            orderCacheModel.setInAppDataSignature(inAppDataSignature);
            orderCacheModel.setPurchaseState(0);
            HuaweiDatabaseManager.getInstance().updateHuaweiOrderCacheModel(orderCacheModel);
        }

        payEvent("channel_pay_success", zeusOrderId, inAppPurchaseData);
        // 该发布方验签后直接通知支付成功，不在此处消耗商品
        if ("qixunxinyou".equals(ZeusSDK.getInstance().getGamePublisher())) {
            // A signature failure here broadcasts failure with -3 and returns before the upload at
            // the end, so nothing is uploaded for that order.
            if (!CipherUtil.doCheck(inAppPurchaseData, inAppDataSignature, appKey)) {
                LogUtils.d(TAG, "[paySuccess verify signature failed] " + inAppPurchaseData);
                payFailed(context, zeusOrderId, -3, "[paySuccess verify signature failed] " + inAppPurchaseData);
                return;
            }
            Intent intent = new Intent();
            intent.setAction(HUAWEI_PAY_ACTION);
            intent.putExtra(HUAWEI_PAY_EVENT, HUAWEI_PAY_SUCCESS);
            intent.putExtra(HUAWEI_PAY_ZEUS_ORDER_ID, zeusOrderId);
            intent.putExtra(HUAWEI_PAY_ORDER_ID, huaweiOrderId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            // 验签并消耗商品，成功后再通知支付成功
            consumeInAppPurchase(context, appKey, inAppPurchaseData, inAppDataSignature, zeusOrderId, huaweiOrderId);
        }

        // Consumption is asynchronous, so these logs and the upload below run before its success
        // or failure broadcast. The upload therefore happens even if consumption later fails.
        LogUtils.d(TAG, "[paySuccess] " + huaweiOrderId);
        LogUtils.d(TAG, "[paySuccess] " + zeusOrderId);
        LogUtils.d(TAG, "[inAppPurchaseData] " + inAppPurchaseData);

        HMSAgent.uploadPayOrderInfo(zeusOrderId, huaweiOrderId, uploadData);
    }

    /**
     * 消耗已购买的商品，消耗成功后通知支付成功，失败则通知支付失败
     */
    private static void consumeInAppPurchase(final Context context, String appKey, final String inAppPurchaseData, String inAppDataSignature, final String zeusOrderId, final String huaweiOrderId) {
        // Wraps consumePurchase so the whole payment is reported successful only after the item is
        // consumed. Any consume or signature error becomes payFailed with consumePurchase's code
        // and message, and each outcome is logged to analytics before its broadcast.
        payEvent("channel_pay_consume", zeusOrderId, inAppPurchaseData);
        consumePurchase(context, appKey, inAppPurchaseData, inAppDataSignature, new OnConsumePurchaseCallback() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                payEvent("channel_pay_consume_success", zeusOrderId, inAppPurchaseData);
                Intent intent = new Intent();
                intent.setAction(HUAWEI_PAY_ACTION);
                intent.putExtra(HUAWEI_PAY_EVENT, HUAWEI_PAY_SUCCESS);
                intent.putExtra(HUAWEI_PAY_ZEUS_ORDER_ID, zeusOrderId);
                intent.putExtra(HUAWEI_PAY_ORDER_ID, huaweiOrderId);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onFailed(int resultCode, String msg) {
                payEvent("channel_pay_consume_failed", zeusOrderId, inAppPurchaseData);
                payFailed(context, zeusOrderId, resultCode, msg);
            }
        });
    }

    /**
     * 查询已购买的消耗型商品订单
     */
    public static void getPurchase(final Context context, final OnGetPurchaseCallback callback) {
        // Lists owned consumables and hands both lists to the callback together. Failures map to
        // -1 for empty or missing lists, -2 for a null result or non-zero return code, -3 for an
        // IapApiException (its status code goes in the message) and -4 for any other exception.
        LogUtils.d(TAG, "[call getPurchase] ");
        IapClient iapClient = Iap.getIapClient(context);
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(PRODUCT_TYPE_CONSUMABLE);
        Task<OwnedPurchasesResult> task = iapClient.obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result != null && result.getReturnCode() == 0) {
                    LogUtils.i(TAG, "[getPurchases success] " + result);
                    List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList(); //平台侧返回的商品订单json列表
                    List<String> signatureList = result.getInAppSignature();
                    if (inAppPurchaseDataList != null && inAppPurchaseDataList.size() > 0
                            && signatureList != null && signatureList.size() > 0) {
                        if (callback != null) {
                            callback.onGetPurchase(inAppPurchaseDataList, signatureList);
                        }
                    } else {
                        LogUtils.d(TAG, "[getPurchases list is null] " + result);
                        if (callback != null) {
                            callback.onFailed(-1, "[getPurchases list is null] " + result);
                        }
                    }
                } else {
                    LogUtils.d(TAG, "[getPurchases failed] " + result);
                    if (callback != null) {
                        callback.onFailed(-2, "[getPurchases failed] " + result);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    LogUtils.d(TAG, "[getPurchases onFailure] returnCode=" + returnCode);
                    if (callback != null) {
                        callback.onFailed(-3, "[getPurchases onFailure] returnCode=" + returnCode);
                    }
                } else { //非 IAP 错误
                    LogUtils.d(TAG, "[getPurchases onFailure] " + e.getMessage());
                    if (callback != null) {
                        callback.onFailed(-4, "[getPurchases onFailure] " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 验签成功后执行消耗型商品的消耗
     */
    public static void consumePurchase(final Context context, String appKey, String inAppPurchaseData, String inAppDataSignature,
                                       final OnConsumePurchaseCallback callback) {
        // Verifies inAppPurchaseData against its signature with appKey before any IAP call, and a
        // mismatch reports -3 with the purchase data in the message. The consume request uses the
        // purchase token parsed from that data. IAP failures report -1 with the status code, and
        // other exceptions -2, after the exception message is shown in a toast.
        LogUtils.i(TAG, "[call consumePurchase] ");
        final IapClient iapClient = Iap.getIapClient(context);
        if (CipherUtil.doCheck(inAppPurchaseData, inAppDataSignature, appKey)) {
            LogUtils.i(TAG, "[consumePurchase signature verify success] ");
            ConsumeOwnedPurchaseReq req = createConsumePurchaseReq(inAppPurchaseData);
            Task<ConsumeOwnedPurchaseResult> task = iapClient.consumeOwnedPurchase(req);
            task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                @Override
                public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                    LogUtils.i(TAG, "[consumePurchase success] " + consumeOwnedPurchaseResult.getConsumePurchaseData());
                    if (callback != null) {
                        callback.onSuccess(consumeOwnedPurchaseResult);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    if (e instanceof IapApiException) {
                        IapApiException iapApiException = (IapApiException) e;
                        int returnCode = iapApiException.getStatusCode();
                        LogUtils.d(TAG, "[consumePurchase onFailure] returnCode=" + returnCode);
                        if (callback != null) {
                            callback.onFailed(-1, "[consumePurchase onFailure] returnCode=" + returnCode);
                        }
                    } else { //其他外部错误
                        LogUtils.d(TAG, "[consumePurchase onFailure] " + e.getMessage());
                        if (callback != null) {
                            callback.onFailed(-2, "[consumePurchase onFailure] " + e.getMessage());
                        }
                    }
                }
            });
        } else { //验签失败,请检查签名和签名原文是否匹配
            LogUtils.d(TAG, "[consumePurchase verify signature failed] " + inAppPurchaseData);
            if (callback != null) {
                callback.onFailed(-3, "[consumePurchase verify signature failed] " + inAppPurchaseData);
            }
        }
    }

    /**
     * inAppPurchaseDataStr为支付成功时获得的用户购买信息
     */
    public static ConsumeOwnedPurchaseReq createConsumePurchaseReq(String inAppPurchaseDataStr) {
        // If the data does not parse, the exception is printed and the request is still returned,
        // carrying the initial empty token.
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        String token = "";
        try {
            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(inAppPurchaseDataStr);
            token = inAppPurchaseData.getPurchaseToken();
        } catch (Exception error) {
            error.printStackTrace();
        }
        req.setPurchaseToken(token);
        return req;
    }

    /**
     * 仅记录Activity返回结果
     */
    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
    }

    /**
     * Looks up the cached order by zeus order id and sends nothing when the event name is empty or
     * no row exists. Every order field comes from the row; only the event name and detail come
     * from the caller. Example: payCancel(ctx, id, 2, "x") sends channel_pay_cancel with detail
     * "code=2,msg=x".
     */
    public static void payEvent(String event, String zeusOrderId, String detail) {
        HuaweiOrderCacheModel orderCacheModel = HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel(zeusOrderId);
        if (!TextUtils.isEmpty(event) && orderCacheModel != null) {
            PayEvent payEvent = new PayEvent();
            payEvent.setPayPlatform("huawei");
            payEvent.setPayEvent(event);
            payEvent.setPayScene(orderCacheModel.getPayScene());
            payEvent.setProductCategory(orderCacheModel.getProductCategory());
            payEvent.setZeusOrderId(orderCacheModel.getZeusOrderId());
            payEvent.setGameOrderId(orderCacheModel.getGameOrderId());
            payEvent.setChannelOrderId(orderCacheModel.getChannelOrderId());
            payEvent.setProductId(orderCacheModel.getProductId());
            payEvent.setProductName(orderCacheModel.getProductName());
            payEvent.setProductDesc(orderCacheModel.getProductDesc());
            payEvent.setPrice(orderCacheModel.getPrice());
            payEvent.setExtraMessage(orderCacheModel.getDeveloperPayload());
            payEvent.setDetail(detail);
            ChannelPayAnalytics.analytics(payEvent);
        }
    }

    /**
     * Result of getPurchase: with a non-null callback, exactly one method is called per request,
     * and onGetPurchase only with two non-empty lists.
     */
    public interface OnGetPurchaseCallback {
        void onGetPurchase(List<String> inAppPurchaseDataList, List<String> signatureList);

        void onFailed(int resultCode, String msg);
    }

    /**
     * Result of consumePurchase; onFailed receives -1 for IAP exceptions, -2 for other exceptions
     * and -3 for a signature mismatch.
     */
    public interface OnConsumePurchaseCallback {
        void onSuccess(ConsumeOwnedPurchaseResult result);

        void onFailed(int resultCode, String msg);
    }
}
