/*
 * Runs one Huawei in-app purchase for an order. onCreate rebuilds a priced purchase request from
 * the launching Intent, and pay asks the IAP client for a purchase intent. The returned Status is
 * started for result, so onActivityResult can read the outcome. Outcomes go to HuaweiPayManager as
 * success, cancel or failure with a code, and paid results must first pass a signature check
 * through CipherUtil. Most steps also update the order's row in the Huawei order cache. When the
 * outcome is unclear, the owned purchases are queried and scanned for a verified purchase of the
 * same product. The fields mReq, mPublicKey and mZeusOrderId carry state between these callbacks.
 */
package com.zeus.huawei.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.zeus.huawei.database.HuaweiDatabaseManager;
import com.zeus.huawei.database.model.HuaweiOrderCacheModel;
import com.zeus.huawei.sdk.HuaweiBaseActivity;
import com.zeus.log.api.LogUtils;

import java.util.List;

import org.json.JSONException;

public class HuaweiPayActivity extends HuaweiBaseActivity {

    private static final String TAG = HuaweiPayActivity.class.getName();

    /**
     * 支付完成后返回支付结果和商品信息的回调请求码
     */
    private static final int HUAWEI_PAY_REQUEST_CODE = 110011;

    /**
     * Request code for the resolution started when the purchase intent fails with 60050 or 60055;
     * a returnCode of 0 in its result makes onActivityResult resubmit mReq, and anything else
     * fails the order.
     */
    private static final int HUAWEI_PAY_CONTINUE = 100100;

    /**
     * Public key given to CipherUtil.doCheck for the signature checks in onActivityResult, and
     * kept for a resubmission after sign-in.
     */
    private String mPublicKey;
    /**
     * Order id reported to HuaweiPayManager by default and used to find the cached order row; it
     * is assigned first in onCreate, so later failures can still name the order.
     */
    private String mZeusOrderId;
    /**
     * Kept so the sign-in/agreement path can call pay again and so the purchase scan after an
     * unknown result can compare product ids; it stays null only if onCreate threw before building
     * it.
     */
    private PurchaseIntentWithPriceReq mReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            // Any exception in this block, including one from a request setter, is reported with
            // code -2; mZeusOrderId is still null in that report if parsing itself threw.
            PayParams payParams = HuaweiIntentUtils.parsePayInfo(intent);
            mZeusOrderId = payParams.zeusOrderId;
            mReq = new PurchaseIntentWithPriceReq();
            // priceType, country and currency come from PayParams fields that parsePayInfo never
            // fills, so they keep whatever value a new PayParams holds.
            mReq.setPriceType(payParams.priceType);
            mReq.setProductId(payParams.productId);
            mReq.setProductName(payParams.productName);
            mReq.setAmount(payParams.amount);
            mReq.setCountry(payParams.country);
            mReq.setCurrency(payParams.currency);
            mReq.setSdkChannel(payParams.sdkChannel);
            mReq.setServiceCatalog(payParams.serviceCatalog);
            // A null or empty payload is sent as the empty string rather than null.
            mReq.setDeveloperPayload(!TextUtils.isEmpty(payParams.developerPayload) ? payParams.developerPayload : "");
            mPublicKey = payParams.publicKey;
            pay(mReq, payParams.publicKey);
        } catch (Exception e) {
            e.printStackTrace();
            HuaweiPayManager.payFailed(this, mZeusOrderId, -2, "[pay exception] " + e.getMessage());
            finish();
        }
    }

    private void pay(final PurchaseIntentWithPriceReq req, String publicKey) {
        // Success and failure are handled by the two listeners below; each path either launches a
        // Huawei screen for result, starts a purchase query, or reports to HuaweiPayManager and
        // finishes.
        Task<PurchaseIntentResult> task = Iap.getIapClient(this).createPurchaseIntentWithPrice(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                LogUtils.d(TAG, "[PurchaseIntentResult onSuccess] " + result);
                if (result != null) {
                    LogUtils.d(TAG, "[PurchaseIntentResult onSuccess] " + result.getPaymentData());
                    try {
                        // The payment data is parsed only to link the Huawei order to the cache:
                        // requestId is preferred, and orderId is the fallback when requestId is
                        // empty. Any parse or database error is ignored so the payment screen
                        // still opens.
                        JSONObject jsonObject = JSON.parseObject(result.getPaymentData());
                        String huaweiOrderId = jsonObject.getString("requestId");
                        if (TextUtils.isEmpty(huaweiOrderId)) {
                            huaweiOrderId = jsonObject.getString("orderId");
                        }
                        // The cache row is found by the Zeus order id and gets the Huawei id and
                        // purchaseState 1; with no Zeus id or no row, nothing is written.
                        if (!TextUtils.isEmpty(mZeusOrderId)) {
                            HuaweiOrderCacheModel huaweiOrderCacheModel = HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel(mZeusOrderId);
                            if (huaweiOrderCacheModel != null) {
                                huaweiOrderCacheModel.setChannelOrderId(huaweiOrderId);
                                huaweiOrderCacheModel.setPurchaseState(1);
                                HuaweiDatabaseManager.getInstance().updateHuaweiOrderCacheModel(huaweiOrderCacheModel);
                            }
                        }
                    } catch (Exception e) {

                    }
                    HuaweiPayManager.payEvent("call_channel_pay", mZeusOrderId, result.getPaymentData());
                    Status status = result.getStatus();
                    // The status carries the Huawei payment screen, whose result returns to
                    // onActivityResult under HUAWEI_PAY_REQUEST_CODE; if it cannot be started the
                    // order fails with -3.
                    if (!startResolutionForResult(HuaweiPayActivity.this, status, HUAWEI_PAY_REQUEST_CODE)) {
                        HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -3, "[PurchaseIntentWithPriceReq] startResolutionForResult failed");
                        finish();
                    }
                } else {
                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -5, "[PurchaseIntentWithPriceReq] result is null.");
                    finish();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "[PurchaseIntentResult onFailure] " + e);
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    // Per the log text, 60050 and 60055 mean the account is not signed in or the
                    // IAP agreement is not accepted; the status is started as a resolution under
                    // HUAWEI_PAY_CONTINUE, and a failure to start it reports -6.
                    if (60050 == returnCode || 60055 == returnCode) {
                        LogUtils.e(TAG, "[PurchaseIntentResult onFailure] Account not login or user not accepted the IAP agreement");
                        if (!startResolutionForResult(HuaweiPayActivity.this, status, HUAWEI_PAY_CONTINUE)) {
                            HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -6, "[PurchaseIntentResult onFailure] Account not login or user not accepted the IAP agreement");
                            finish();
                        }
                    } else {
                        // For 60051 or -1 the owned purchases are queried instead of failing at
                        // once, so an existing purchase of this product can still be confirmed;
                        // any other code fails with -7.
                        if (60051 == returnCode || -1 == returnCode) {
                            HuaweiPayManager.getPurchase(HuaweiPayActivity.this, new HuaweiPayManager.OnGetPurchaseCallback() {
                                @Override
                                public void onGetPurchase(List<String> inAppPurchaseDataList, List<String> signatureList) {
                                    // Entries of the two lists are paired by index, so
                                    // signatureList must be at least as long as
                                    // inAppPurchaseDataList; an entry whose data fails to parse is
                                    // skipped and the scan goes on.
                                    for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                                        String inAppPurchaseData = inAppPurchaseDataList.get(i);
                                        String signature = signatureList.get(i);
                                        try {
                                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                            //判断商品状态是否已购买成功
                                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                                            String productId = inAppPurchaseDataBean.getProductId();
                                            String productName = inAppPurchaseDataBean.getProductName();
                                            String orderId = inAppPurchaseDataBean.getOrderID();
                                            String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                            String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();
                                            // Each purchase with a Huawei order id is written to
                                            // the cache with purchaseState 0. An existing row
                                            // found by that id is updated; otherwise a new row is
                                            // inserted under the current Zeus order id, whatever
                                            // its product.
                                            if (!TextUtils.isEmpty(orderId)) {
                                                HuaweiOrderCacheModel huaweiOrderCacheModel = HuaweiDatabaseManager.getInstance().queryOrderCacheModelByHuaweiOrderId(orderId);
                                                if (huaweiOrderCacheModel != null) {
                                                    huaweiOrderCacheModel.setChannelOrderId(orderId);
                                                    huaweiOrderCacheModel.setInAppPurchaseData(inAppPurchaseData);
                                                    huaweiOrderCacheModel.setInAppDataSignature(signature);
                                                    huaweiOrderCacheModel.setPurchaseState(0);
                                                    HuaweiDatabaseManager.getInstance().updateHuaweiOrderCacheModel(huaweiOrderCacheModel);
                                                } else {
                                                    HuaweiOrderCacheModel saveOrder = new HuaweiOrderCacheModel();
                                                    saveOrder.setZeusOrderId(mZeusOrderId);
                                                    saveOrder.setChannelOrderId(orderId);
                                                    saveOrder.setProductId(productId);
                                                    saveOrder.setProductName(productName);
                                                    saveOrder.setDeveloperPayload(developerPayload);
                                                    saveOrder.setInAppPurchaseData(inAppPurchaseData);
                                                    saveOrder.setInAppDataSignature(signature);
                                                    saveOrder.setPurchaseState(0);
                                                    HuaweiDatabaseManager.getInstance().insertHuaweiOrderCacheModel(saveOrder);
                                                }
                                            }
                                            // The first purchase of the requested product with
                                            // purchaseState 0 and a valid signature ends the scan
                                            // with paySuccess; if none qualifies, or the list is
                                            // empty, the loop falls through to the -7 failure.
                                            if (req.getProductId().equals(productId)) {
                                                //判断订单状态是否为已购买
                                                if (purchaseState == 0 && CipherUtil.doCheck(inAppPurchaseData, signature, publicKey)) {
                                                    HuaweiPayManager.paySuccess(HuaweiPayActivity.this, publicKey, inAppPurchaseData, signature, orderId, mZeusOrderId, purchaseToken);
                                                    finish();
                                                    return;
                                                }
                                            }
                                        } catch (JSONException j) {
                                            j.printStackTrace();
                                        }
                                    }
                                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -7, "[onGetPurchase success] purchase state error");
                                    finish();
                                }

                                @Override
                                public void onFailed(int errorCode, String errorMsg) {
                                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -7, "[getPurchase onFailed] code=" + errorCode + ",msg=" + errorMsg);
                                    finish();
                                }
                            });
                        } else {
                            HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -7, "[PurchaseIntentResult onFailure] returnCode=" + returnCode);
                            finish();
                        }
                    }
                } else {
                    // Failures that are not IapApiException carry no status code and are reported
                    // with -8.
                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -8, "[PurchaseIntentResult onFailure] other error:" + e.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * 开始拉起华为支付提供的“华为支付UI界面”
     *
     * @param activity 用于拉起界面的Activity
     * @param status   于获取购买意愿明细接口的status信息。
     * @param reqCode  开发者应用自定义的请求码，请求结果的回调Intent里会携带相同的请求码，开发者应用可根据不同的请求码在回调中进行不同的业务处理。
     */
    private boolean startResolutionForResult(Activity activity, Status status, int reqCode) {
        // Returns true only when the status holds a resolution and starting it did not throw; a
        // null status counts as no resolution, and callers treat false as a failed order and
        // finish.
        if (status == null) {
            return false;
        }
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, reqCode);
                return true;
            } catch (IntentSender.SendIntentException exp) {
                LogUtils.e(TAG, "[startResolutionForResult SendIntentException] " + exp.getMessage());
                return false;
            }
        }
        // Reached when the status has no resolution, which the log reports as a missing intent.
        LogUtils.e(TAG, "[startResolutionForResult] intent is null");
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        // Handles results of the payment screen; the next branch handles the sign-in/agreement
        // screen, and any other request code is ignored.
        if (requestCode == HUAWEI_PAY_REQUEST_CODE) {
            if (data != null) {
                // 接收支付的返回信息。
                PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
                int returnCode = purchaseResultInfo.getReturnCode();
                String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                String signature = purchaseResultInfo.getInAppDataSignature();
                LogUtils.d(TAG, "[inAppPurchaseData] " + inAppPurchaseData);
                String huaweiOrderId = null;
                // Starts as this activity's order id and is replaced by the id in the cache row
                // matched through the Huawei order id, so reports name the order the purchase
                // belongs to.
                String zeusOrderId = mZeusOrderId;
                String purchaseToken = null;
                try {
                    // If the purchase data is missing or malformed, the exception is swallowed.
                    // huaweiOrderId and purchaseToken then stay null, zeusOrderId is unchanged,
                    // and the return code below is still acted on.
                    InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                    huaweiOrderId = inAppPurchaseDataBean.getOrderID();
                    purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                    String payOrderId = inAppPurchaseDataBean.getPayOrderId();
                    LogUtils.d(TAG, "[inAppPurchaseDataBean.getOrderID()] " + huaweiOrderId);
                    LogUtils.d(TAG, "[inAppPurchaseDataBean.getPayOrderId()] " + payOrderId);
                    if (!TextUtils.isEmpty(huaweiOrderId)) {
                        // A matched row is marked purchaseState 2 whenever the screen returned
                        // data with a Huawei order id, before the return code is examined.
                        HuaweiOrderCacheModel huaweiOrderCacheModel = HuaweiDatabaseManager.getInstance().queryOrderCacheModelByHuaweiOrderId(huaweiOrderId);
                        if (huaweiOrderCacheModel != null) {
                            zeusOrderId = huaweiOrderCacheModel.getZeusOrderId();
                            huaweiOrderCacheModel.setChannelOrderId(huaweiOrderId);
                            huaweiOrderCacheModel.setInAppPurchaseData(inAppPurchaseData);
                            huaweiOrderCacheModel.setInAppDataSignature(signature);
                            huaweiOrderCacheModel.setPurchaseState(2);
                            HuaweiDatabaseManager.getInstance().updateHuaweiOrderCacheModel(huaweiOrderCacheModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HuaweiPayManager.payEvent("channel_pay_return", zeusOrderId, inAppPurchaseData);
                // Each branch logs its own event before reporting; success and already-owned
                // results both still need CipherUtil.doCheck to pass against mPublicKey, else they
                // fail with code 10.
                if (returnCode == 60000) {
                    // 用户取消支付。
                    HuaweiPayManager.payEvent("channel_pay_return_cancel", zeusOrderId, inAppPurchaseData);
                    HuaweiPayManager.payCancel(HuaweiPayActivity.this, zeusOrderId, -9, "[pay cancel] ");
                    finish();
                } else if (returnCode == 60051) {
                    //商品已拥有
                    HuaweiPayManager.payEvent("channel_pay_return_owned", zeusOrderId, inAppPurchaseData);
                    // An already-owned product counts as paid once its returned data passes the
                    // signature check.
                    if (CipherUtil.doCheck(inAppPurchaseData, signature, mPublicKey)) {
                        HuaweiPayManager.paySuccess(HuaweiPayActivity.this, mPublicKey, inAppPurchaseData, signature, huaweiOrderId, zeusOrderId, purchaseToken);
                        finish();
                    } else {
                        HuaweiPayManager.payFailed(HuaweiPayActivity.this, zeusOrderId, 10, "[pay owned,sign failed] ");
                        finish();
                    }
                } else if (returnCode == 0) {
                    // 支付成功后，校验支付结果。
                    HuaweiPayManager.payEvent("channel_pay_return_success", zeusOrderId, inAppPurchaseData);
                    boolean doCheck = CipherUtil.doCheck(inAppPurchaseData, signature, mPublicKey);
                    if (doCheck) {
                        HuaweiPayManager.payEvent("channel_pay_check_sign_success", zeusOrderId, inAppPurchaseData);
                        HuaweiPayManager.paySuccess(HuaweiPayActivity.this, mPublicKey, inAppPurchaseData, signature, huaweiOrderId, zeusOrderId, purchaseToken);
                        finish();
                    } else {
                        HuaweiPayManager.payFailed(HuaweiPayActivity.this, zeusOrderId, 10, "[pay successful,sign failed] ");
                        finish();
                    }
                } else {
                    //支付返回失败才需要查询订单来更新状态
                    HuaweiPayManager.getPurchase(this, new HuaweiPayManager.OnGetPurchaseCallback() {
                        @Override
                        public void onGetPurchase(List<String> inAppPurchaseDataList, List<String> signatureList) {
                            // Runs the same scan as the one in pay, but matched rows get
                            // purchaseState 2, no row is inserted for unknown orders, and the
                            // reported order id comes from the cache row when one is found.
                            for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                                String inAppPurchaseData = inAppPurchaseDataList.get(i);
                                String signature = signatureList.get(i);
                                try {
                                    InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                    //判断商品状态是否已购买成功
                                    int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                                    String productId = inAppPurchaseDataBean.getProductId();
                                    String productName = inAppPurchaseDataBean.getProductName();
                                    String orderId = inAppPurchaseDataBean.getOrderID();
                                    String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                    String zeusOrderId = mZeusOrderId;
                                    if (!TextUtils.isEmpty(orderId)) {
                                        HuaweiOrderCacheModel huaweiOrderCacheModel = HuaweiDatabaseManager.getInstance().queryOrderCacheModelByHuaweiOrderId(orderId);
                                        if (huaweiOrderCacheModel != null) {
                                            zeusOrderId = huaweiOrderCacheModel.getZeusOrderId();
                                            huaweiOrderCacheModel.setChannelOrderId(orderId);
                                            huaweiOrderCacheModel.setInAppPurchaseData(inAppPurchaseData);
                                            huaweiOrderCacheModel.setInAppDataSignature(signature);
                                            huaweiOrderCacheModel.setPurchaseState(2);
                                            HuaweiDatabaseManager.getInstance().updateHuaweiOrderCacheModel(huaweiOrderCacheModel);
                                        }
                                    }
                                    // mReq supplies the product id here because this callback runs
                                    // outside pay; a null mReq skips the match.
                                    if (mReq != null && mReq.getProductId().equals(productId)) {
                                        //判断订单状态是否为已购买
                                        if (purchaseState == 0 && CipherUtil.doCheck(inAppPurchaseData, signature, mPublicKey)) {
                                            HuaweiPayManager.paySuccess(HuaweiPayActivity.this, mPublicKey, inAppPurchaseData, signature, orderId, zeusOrderId, purchaseToken);
                                            finish();
                                            return;
                                        }
                                    }
                                } catch (JSONException j) {
                                    j.printStackTrace();
                                }
                            }
                            // Both the unmatched scan and a failed query report -11 with the
                            // screen's return code and this activity's own order id, not the one
                            // resolved from the cache.
                            HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -11, "[pay result status unknown] " + returnCode);
                            finish();
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -11, "[pay result status unknown] " + returnCode);
                            finish();
                        }
                    });
                }
            } else {
                // 接收数据空指针
                HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -12, "[pay result data is null] ");
                finish();
            }
        } else if (requestCode == HUAWEI_PAY_CONTINUE) {
            // A missing result Intent leaves returnCode at 1, and a missing extra gives -1, so
            // only an explicit 0 resubmits the purchase; any other value fails with -14.
            int returnCode = 1;
            if (data != null) {
                returnCode = data.getIntExtra("returnCode", -1);
            }
            if (returnCode == 0) {
                if (mReq != null) {
                    // Resubmits the same request through the whole pay flow, which can lead back
                    // to this branch again.
                    pay(mReq, mPublicKey);
                } else {
                    HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -13, "[pay failed] pay params error after login,returnCode=" + returnCode);
                    finish();
                }
            } else {
                HuaweiPayManager.payFailed(HuaweiPayActivity.this, mZeusOrderId, -14, "[pay failed] user cancel login,returnCode=" + returnCode);
                finish();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and home key events are consumed and not passed on, so the key cannot close the
        // activity while a Huawei screen or query is pending; it closes through the finish() calls
        // in the result handlers.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
