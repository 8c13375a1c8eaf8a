/* Stand-in for HMS Core, not the SDK: billing that answers unpaid. */
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Nothing is ever paid here: the cashier screen answers cancelled, and this process owns no
 * purchase (sOwned stays empty unless a test fills it).
 */
public class IapClient {
    /** Extras of the cashier's result intent, read by parsePurchaseResultInfoFromIntent. */
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_SIGNATURE = "inAppPurchaseDataSignature";
    /** Return code of a cancelled payment. */
    public static final int CANCELLED = 60000;
    /** Stand-in status code: no owned purchase has the purchase token. */
    public static final int NO_SUCH_PURCHASE = -1;

    /** Owned, unconsumed purchases of this process: {purchase data, signature}. */
    private static final List<String[]> sOwned = new ArrayList<>();

    private final Context mContext;

    IapClient(Context context) {
        mContext = context;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult());
    }

    /** Payment data {"orderId": a new id}; the status resolves to the stand-in cashier screen. */
    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        String paymentData = "{\"orderId\":" + JSONObject.quote(UUID.randomUUID().toString()) + "}";
        Intent cashier = new Intent(mContext, CashierActivity.class);
        return Task.forResult(new PurchaseIntentResult(paymentData, new Status(0, "success", cashier)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra(EXTRA_RETURN_CODE, -1),
                data.getStringExtra(EXTRA_PURCHASE_DATA), data.getStringExtra(EXTRA_SIGNATURE));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        synchronized (sOwned) {
            for (String[] owned : sOwned) {
                data.add(owned[0]);
                signatures.add(owned[1]);
            }
        }
        return Task.forResult(new OwnedPurchasesResult(data, signatures));
    }

    /** Removes the owned purchase with the request's purchase token; fails when there is none. */
    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (sOwned) {
            for (Iterator<String[]> it = sOwned.iterator(); it.hasNext(); ) {
                String data = it.next()[0];
                try {
                    if (new InAppPurchaseData(data).getPurchaseToken().equals(req.getPurchaseToken())) {
                        it.remove();
                        return Task.forResult(new ConsumeOwnedPurchaseResult(data));
                    }
                } catch (JSONException e) {
                    // not a purchase this request can name
                }
            }
        }
        return Task.forException(new IapApiException(new Status(NO_SUCH_PURCHASE, "no owned purchase with this token", null)));
    }
}
