/*
 * Exercises the pay service as the game reaches it: pay() caches an order in the Huawei database
 * and starts HuaweiPayActivity, whose result is then fed in by hand as an owned purchase signed
 * with a key pair made once for the class. useTestKey puts that pair's public key into the SDK by
 * reflection, so signatures made here verify, and the owned purchases are IapClient's static
 * sOwned list, read and added to by reflection. Tests then check the game's callback, the cached
 * order's purchase_state, whether the purchase left the owned list, and whether the order body
 * reached server(), which uploaded() polls.
 */
package com.zeus.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.hms.iap.IapClient;
import com.zeus.huawei.database.HuaweiDatabaseManager;
import com.zeus.huawei.database.model.HuaweiOrderCacheModel;
import com.zeus.huawei.sdk.pay.HuaweiPayActivity;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.PayServiceAdapter;
import com.zeus.pay.impl.ifc.ZeusPayManager;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;

import demo.game.GameTest;
import demo.game.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** Pay, query and report: the pay service as the game reaches it. */
public class PayTest extends GameTest {
    /**
     * RSA 2048 pair shared by every test: the public half goes to the SDK through useTestKey and
     * the private half signs purchase data.
     */
    private static KeyPair sKeys;
    /**
     * Pay success adds a ChannelPayResult, a cancel adds "cancel", pay and query failures add the
     * Integer code, and a query success adds the order list, all in callback order.
     */
    private final List<Object> mResults = new ArrayList<>();

    private final OnChannelPayListener mPayListener = new OnChannelPayListener() {
        @Override
        public void onPaySuccess(ChannelPayResult result) {
            mResults.add(result);
        }

        @Override
        public void onPayCancel() {
            mResults.add("cancel");
        }

        @Override
        public void onPayFailed(int code, String msg) {
            mResults.add(code);
        }
    };

    private final OnQueryPayOrderListener mQueryListener = new OnQueryPayOrderListener() {
        @Override
        public void onQuerySuccess(List<PayOrderInfo> orders) {
            mResults.add(orders);
        }

        @Override
        public void onQueryFailed(int code, String msg) {
            mResults.add(code);
        }
    };

    @BeforeClass
    public static void makeKeys() throws Exception {
        // Generated once for the class, so every test signs with the same pair.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        sKeys = generator.generateKeyPair();
    }

    /** On a device in a comma-decimal language the amount asked is still "19.99". */
    @Test
    @Config(qualifiers = "de-rDE")
    public void payCachesTheOrderAndTheCashiersCancelReachesTheGame() {
        Host host = startGame();
        // pay() starts the pay screen at once, so the amount can be read before host.run().
        ZeusPayManager.getPayService().pay(payInfo("z-cancel", "gems", "Gems"), mPayListener);
        // Price 1999 divided by 100 gives "19.99" with a dot even under the German locale, where
        // locale formatting would give "19,99".
        assertEquals("19.99", amountAsked(host));
        host.run();
        // The cancel reaches the listener only after host.run() delivers the pay screen's result.
        assertEquals(Arrays.asList((Object) "cancel"), mResults);
        HuaweiOrderCacheModel order = cache("z-cancel");
        // purchase_state is 1 after a cancel, 0 after a verified purchase and 2 after a query
        // recovery, as the other tests assert.
        assertEquals(1, state("z-cancel"));
        assertTrue(order.getChannelOrderId().length() > 0);
        // The cache keeps the price as given, 1999.
        assertEquals(1999, order.getPrice());

        // Turning the test-environment setting on changes the next pay: the amount asked is "0.01"
        // and the cached price is 1.
        setting("Zeus_Test_Env", "true");
        ZeusPayManager.getPayService().pay(payInfo("z-test-env", "gems", "Gems"), mPayListener);
        assertEquals("0.01", amountAsked(host));
        assertEquals(1, cache("z-test-env").getPrice());
    }

    @Test
    public void payWithoutProductIdOrNameFailsAtOnce() {
        Host host = startGame();
        // A null product id and an empty product name are each rejected with 12003.
        ZeusPayManager.getPayService().pay(payInfo("z-no-id", null, "Gems"), mPayListener);
        ZeusPayManager.getPayService().pay(payInfo("z-no-name", "gems", ""), mPayListener);
        assertEquals(Arrays.asList((Object) 12003, 12003), mResults);
        // Neither request started an activity.
        assertNull(shadowOf(host.front()).getNextStartedActivityForResult());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedUploadedAndReported() throws Exception {
        Host host = startGame();
        // Calls server() before paying; uploaded() later reads the received orders from server()
        // as well.
        server();
        useTestKey();
        ZeusPayManager.getPayService().pay(payInfo("z-paid", "gems", "Gems"), mPayListener);
        // A field the cached order lacks falls back to the pay's own; the cached ones win.
        HuaweiOrderCacheModel cached = cache("z-paid");
        // With the cached game order id empty, the result falls back to the pay's "g-z-paid",
        // while the cached product name overrides "Gems".
        cached.setGameOrderId("");
        cached.setProductName("Cached gems");
        // Written back so that the pay flow reads the edited row when the purchase arrives.
        HuaweiDatabaseManager.getInstance().updateHuaweiOrderCacheModel(cached);
        answerPaid(host, "z-paid", null);

        ChannelPayResult result = (ChannelPayResult) mResults.get(0);
        assertEquals("z-paid", result.getZeusOrderId());
        // Matches the channel order id that was cached at pay time.
        assertEquals(cache("z-paid").getChannelOrderId(), result.getChannelOrderId());
        assertEquals("gems", result.getProductId());
        assertEquals("Cached gems", result.getProductName());
        assertEquals("g-z-paid", result.getOrderId());
        assertEquals(0, state("z-paid"));
        // The purchase was consumed, leaving the owned list empty.
        assertTrue(owned().isEmpty());
        // The upload runs in the background, so uploaded() polls for it.
        assertTrue(uploaded("z-paid"));
    }

    @Test
    public void purchaseFailingTheSignatureCheckFails() throws Exception {
        Host host = startGame();
        useTestKey();
        ZeusPayManager.getPayService().pay(payInfo("z-bad-sign", "gems", "Gems"), mPayListener);
        // The signature covers different content, so the pay fails with 12003 and the purchase
        // stays owned as the single entry.
        answerPaid(host, "z-bad-sign", "other content");
        assertEquals(Arrays.asList((Object) 12003), mResults);
        assertEquals(1, owned().size());
    }

    @Test
    public void queryRecoversAnOwnedPurchase() throws Exception {
        Host host = startGame();
        server();
        PayServiceAdapter payService = ZeusPayManager.getPayService();
        payService.queryPayOrderInfo(mQueryListener);
        // With nothing paid yet, the query fails with 12001.
        assertEquals(12001, mResults.get(0));

        // The cashier was left, yet the purchase is owned.
        payService.pay(payInfo("z-query", "gems", "Gems"), mPayListener);
        // Delivers the pay screen's cancel; the cached order now holds a channel order id.
        host.run();
        String channelOrderId = cache("z-query").getChannelOrderId();
        // The owned purchase carries the cached channel order id as its orderId, and that is how
        // the query ties it to z-query.
        own(purchase(channelOrderId, "t-query"));
        // Swapped in only now, so the owned purchase's signature verifies on the next query.
        useTestKey();
        payService.queryPayOrderInfo(mQueryListener);
        @SuppressWarnings("unchecked")
        List<PayOrderInfo> orders = (List<PayOrderInfo>) mResults.get(2);
        assertEquals(1, orders.size());
        assertEquals("z-query", orders.get(0).getZeusOrderId());
        assertEquals("g-z-query", orders.get(0).getOrderId());
        assertEquals(channelOrderId, orders.get(0).getChannelOrderId());
        // A recovered purchase leaves state 2.
        assertEquals(2, state("z-query"));
        assertTrue(owned().isEmpty());
        assertTrue(uploaded("z-query"));
    }

    @Test
    public void reportConsumesThePurchaseCachedForTheOrder() throws Exception {
        // This publisher's paid purchase is consumed only when the game reports the order.
        setting("Zeus_Game_Publisher", "qixunxinyou");
        Host host = startGame();
        server();
        useTestKey();
        ZeusPayManager.getPayService().pay(payInfo("z-report", "gems", "Gems"), mPayListener);
        answerPaid(host, "z-report", null);
        assertTrue(mResults.get(0) instanceof ChannelPayResult);
        assertEquals(1, owned().size());

        // The report carries only the zeus order id, which is enough to find the purchase cached
        // for that order.
        PayOrderInfo order = new PayOrderInfo();
        order.setZeusOrderId("z-report");
        ZeusPayManager.getPayService().reportOrderComplete(order, true);
        assertTrue(owned().isEmpty());
        assertTrue(uploaded("z-report"));
    }

    /**
     * Every order gets price 1999 and the game order id "g-" plus the zeus order id, for example
     * "g-z-paid".
     */
    private static PayInfo payInfo(String zeusOrderId, String productId, String productName) {
        PayParams params = new PayParams();
        params.setPrice(1999);
        params.setProductId(productId);
        params.setProductName(productName);
        params.setProductDesc("100 gems");
        params.setDeveloperPayload("payload");
        params.setPayScene("shop");
        params.setProductCategory("coins");
        params.setOrderId("g-" + zeusOrderId);
        PayInfo info = new PayInfo();
        info.setZeusOrderId(zeusOrderId);
        info.setPayParams(params);
        return info;
    }

    /** The amount asked of the pay screen that the game's pay has just started. */
    private static String amountAsked(Host host) {
        // peek leaves the started intent queued, so answerPaid can still take it with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(host.front()).peekNextStartedActivityForResult().intent;
        assertEquals(HuaweiPayActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("HUAWEI_AMOUNT");
    }

    /** Changes a setting (the app's meta-data) for this test only. */
    private static void setting(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the meta-data that Robolectric's package manager serves, so reads made after this
        // call see the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** The SDK reads its key once at start; this gives it the test's own. */
    private static void useTestKey() {
        // Stores the X.509-encoded public key, Base64 encoded, in mPublicKey.
        ReflectionHelpers.setField(HuaWeiSDK.getInstance(), "mPublicKey",
                Base64.getEncoder().encodeToString(sKeys.getPublic().getEncoded()));
    }

    private static String purchase(String orderId, String token) {
        // The ids are inserted unescaped, so they must contain no quote or backslash.
        return "{\"orderId\":\"" + orderId + "\",\"purchaseState\":0,\"productId\":\"gems\","
                + "\"productName\":\"Gems\",\"purchaseToken\":\"" + token + "\"}";
    }

    private static String sign(String content) throws Exception {
        // SHA256withRSA over the UTF-8 bytes, then Base64; it verifies only with the key set by
        // useTestKey.
        Signature signature = Signature.getInstance("SHA256WithRSA");
        signature.initSign(sKeys.getPrivate());
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static List<String[]> owned() {
        // Returns the live static list, so adding to it changes what IapClient holds.
        return ReflectionHelpers.getStaticField(IapClient.class, "sOwned");
    }

    private static String own(String data) throws Exception {
        String signature = sign(data);
        // Each entry pairs purchase data with its signature.
        owned().add(new String[]{data, signature});
        return signature;
    }

    /**
     * Opens the pay screen that the pay started and, in place of the stand-in cashier's cancel,
     * answers it with an owned purchase of the order signed over signedContent (null: the data).
     */
    private void answerPaid(Host host, String zeusOrderId, String signedContent) throws Exception {
        // Takes the intent that pay() started off the queue and builds the pay screen with it.
        ActivityController<HuaweiPayActivity> pay = Robolectric.buildActivity(HuaweiPayActivity.class,
                shadowOf(host.front()).getNextStartedActivityForResult().intent).setup();
        // The purchase's order id is the channel's own, not the pay request's id that the cache holds.
        String data = purchase("h-" + zeusOrderId, "t-" + zeusOrderId);
        String signature = own(data);
        // Null keeps the valid signature over data; otherwise it is replaced by one over other
        // content, which then fails verification.
        if (signedContent != null) {
            signature = sign(signedContent);
        }
        Intent result = new Intent().putExtra(IapClient.EXTRA_RETURN_CODE, 0)
                .putExtra(IapClient.EXTRA_PURCHASE_DATA, data).putExtra(IapClient.EXTRA_SIGNATURE, signature);
        // onActivityResult is protected, so it is called by reflection with request code 110011
        // and RESULT_OK.
        ReflectionHelpers.callInstanceMethod(Activity.class, pay.get(), "onActivityResult",
                ClassParameter.from(int.class, 110011), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, result));
        host.run();
        // The pay screen finishes itself after handling the result.
        assertTrue(pay.get().isFinishing());
        pay.pause().stop().destroy();
    }

    private static HuaweiOrderCacheModel cache(String zeusOrderId) {
        return HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel(zeusOrderId);
    }

    private static int state(String zeusOrderId) {
        // Reads the purchase_state column from the model's content values.
        return cache(zeusOrderId).toContentValues().getAsInteger("purchase_state");
    }

    /** Waits (boundedly) for the background upload of the order to reach the server stand-in. */
    private static boolean uploaded(String zeusOrderId) throws Exception {
        // Up to 250 tries 20 ms apart, about 5 seconds, before returning false.
        for (int i = 0; i < 250; i++) {
            for (String body : server().getUploadedOrders()) {
                // Matching the quoted id keeps "z-paid" from matching a body that holds only
                // "z-paid2".
                if (body.contains("\"" + zeusOrderId + "\"")) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }
}
