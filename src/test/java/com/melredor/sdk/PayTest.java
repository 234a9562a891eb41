/*
 * Drives purchases through SolnoMexSDK.pay and SolnomexGooglePaySDK against the billing client,
 * whose payNextFlow and addOwnedPurchase decide what the store reports. Pay results reach the game
 * as "onResult 10" for success and "onResult 11" for failure, appended to game.heard after the
 * three start-up entries, so each test waits on the heard count. Paid one-time products must end
 * consumed and subscriptions acknowledged, which the tests check through the store's owned lists.
 * Restore runs from onResume for subscriptions and from enterGame extra data for one-time
 * products, and toChannelPayExt reports through the same results.
 */
package com.melredor.sdk;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.melredor.Host;
import com.melredor.example.ExampleGame.GameActivity;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Pay, restore and ext pay. The stand-in store answers unpaid: each purchase that goes through is
 * made here, by payNextFlow or addOwnedPurchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Set by each test from Host.start; payAndWait reads its heard list.
     */
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        Host.fresh();
    }

    /**
     * The productId inside the extension JSON names the SKU; the price is in cents, as 499 logs
     * af_price=4.99.
     */
    private static MLPayParams order(String productId, int price) {
        MLPayParams pay = new MLPayParams();
        pay.setOrderID("game-order-1");
        pay.setExtension("{\"productId\":\"" + productId + "\"}");
        pay.setPrice(price);
        pay.setCurrency("USD");
        pay.setRoleId("r1");
        return pay;
    }

    /**
     * A fresh purchase token each call keeps purchases apart, since the store finds what to
     * consume or acknowledge by token.
     */
    private static Purchase purchase(String sku, String orderId, String signature) throws Exception {
        String json = new JSONObject().put("productId", sku).put("orderId", orderId)
                .put("purchaseToken", "token-" + System.nanoTime()).toString();
        return new Purchase(json, signature);
    }

    private static BillingClient store() {
        return SolnomexGooglePaySDK.getInstance().mGetBillingClient();
    }

    /**
     * The store answers on the main looper, so this waits until the callback has filled the holder
     * list.
     */
    private static List<Purchase> owned(String skuType) throws Exception {
        List<List<Purchase>> owned = new ArrayList<>();
        store().queryPurchasesAsync(skuType, (result, purchases) -> owned.add(purchases));
        Host.waitFor(() -> !owned.isEmpty());
        return owned.get(0);
    }

    /**
     * results is the heard size to reach: three start-up entries plus one per pay result expected.
     */
    private void payAndWait(MLPayParams pay, int results) throws Exception {
        SolnoMexSDK.getInstance().pay(pay);
        Host.waitFor(() -> game.heard.size() >= results);
    }

    @Test
    public void unpaidFlowEndsCancelled() throws Exception {
        game = Host.start();
        // No payNextFlow, so the flow ends cancelled and result 11 is at index 3.
        payAndWait(order("gem_1", 499), 4);
        assertEquals("onResult 11 fail", game.heard.get(3));
        assertTrue(Host.logs("AppsFlyerLib").contains("logEvent af_initiated_checkout {af_currency=USD, af_price=4.99}"));
        assertTrue(Host.logs("FirebaseAnalytics").contains("logEvent af_initiated_checkout"));
    }

    @Test
    public void paidOneTimeProductIsVerifiedReportedAndConsumed() throws Exception {
        // gem_1 is left out of google_subproduct_id while a similar name is in it, and it must
        // still be consumed as a one-time product.
        Host.fresh().put("google_subproduct_id", "vip_month,gem_1_month");
        game = Host.start();
        // The server's price for gem_1 is set to the order's 499 before paying.
        GameActivity.server.prices.put("gem_1", 499);
        store().payNextFlow(purchase("gem_1", "GPA.1", "sig"));
        payAndWait(order("gem_1", 499), 4);
        assertEquals("onResult 10 suc", game.heard.get(3));
        assertTrue(Host.logs("AppsFlyerLib").contains("logEvent first_purchase"));
        assertTrue(Host.logs("AppsFlyerLib").contains("logEvent af_purchase {af_currency=USD, af_revenue=4.99}"));
        // Consuming removes the purchase from the store, and no hw_productid entry remains for
        // gem_1.
        assertTrue(owned(BillingClient.SkuType.INAPP).isEmpty());
        assertFalse(game.getSharedPreferences("hw_productid", 0).contains("gem_1"));

        // A second purchase of the same product succeeds too, but first_purchase is logged once
        // only; splitting on the name gives occurrences plus one.
        store().payNextFlow(purchase("gem_1", "GPA.2", "sig"));
        payAndWait(order("gem_1", 499), 5);
        assertEquals("onResult 10 suc", game.heard.get(4));
        assertEquals(1, Host.logs("AppsFlyerLib").split("first_purchase").length - 1);
    }

    @Test
    public void paidSubscriptionIsAcknowledged() throws Exception {
        game = Host.start();
        Purchase vip = purchase("vip_month", "GPA.3", "sig");
        store().payNextFlow(vip);
        // A subscription is acknowledged, not consumed, so the store still owns the same purchase
        // object afterwards.
        payAndWait(order("vip_month", 999), 4);
        assertEquals("onResult 10 suc", game.heard.get(3));
        assertEquals(vip, owned(BillingClient.SkuType.SUBS).get(0));
    }

    @Test
    public void payErrorPaths() throws Exception {
        game = Host.start();
        // After logout, pay stops at once with a toast and adds no result, and
        // sendGift2ServerVerify returns false.
        MLSDK.getInstance().getUser().logout();
        SolnoMexSDK.getInstance().pay(order("gem_1", 499));
        assertEquals("Login timeout, please login again", ShadowToast.getTextOfLatestToast());
        assertFalse(SolnomexGooglePaySDK.getInstance().sendGift2ServerVerify("{}", "sig"));

        MLSDK.getInstance().getUser().login();
        // Six entries: onLogout at 3 and the two new login results; the missing productId then
        // gives result 11 with the JSON error text at index 6.
        Host.waitFor(() -> game.heard.size() == 6);
        MLPayParams noProduct = order("gem_1", 499);
        noProduct.setExtension("{}");
        payAndWait(noProduct, 7);
        assertEquals("onResult 11 No value for productId", game.heard.get(6));

        // With an empty signature the pay ends in the ml_yy_pay_error_tip toast, no result reaches
        // the game, and the purchase stays owned, unconsumed.
        Purchase unsigned = purchase("gem_1", "GPA.4", "");
        store().payNextFlow(unsigned);
        SolnoMexSDK.getInstance().pay(order("gem_1", 499));
        String tip = game.getString(com.melredor.sdk.R.string.ml_yy_pay_error_tip);
        Host.waitFor(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        assertEquals(unsigned, owned(BillingClient.SkuType.INAPP).get(0));
        assertEquals(7, game.heard.size());
    }

    @Test
    public void restoreVerifiesSubscriptionsOnResumeAndProductsOnEnterGame() throws Exception {
        game = Host.start();
        // A subscription owned before start is verified when onResume queries the store.
        store().addOwnedPurchase(BillingClient.SkuType.SUBS, purchase("vip_month", "GPA.5", "sig"));
        MLSDK.getInstance().onResume();
        Host.waitFor(() -> game.heard.size() == 4);
        assertEquals("onResult 10 suc", game.heard.get(3));

        store().addOwnedPurchase(BillingClient.SkuType.INAPP, purchase("gem_1", "GPA.6", "sig"));
        // A purchase with an empty order id is restored and consumed too.
        store().addOwnedPurchase(BillingClient.SkuType.INAPP, purchase("gem_2", "", "sig"));
        Map<String, String> enter = new HashMap<>();
        enter.put("eventName", "enterGame");
        enter.put("roleId", "r1");
        MLSDK.getInstance().getUser().submitExtraData(new MLUserExtraData(enter));
        // enterGame also queries subscriptions again, and the store still lists the acknowledged one.
        Host.waitFor(() -> game.heard.size() == 7);
        assertEquals("[onResult 10 suc, onResult 10 suc, onResult 10 suc]", game.heard.subList(4, 7).toString());
        assertTrue(owned(BillingClient.SkuType.INAPP).isEmpty());
    }

    @Test
    public void extPayOrdersFromTheServer() throws Exception {
        game = Host.start();
        SolnoMexSDK.getInstance().toChannelPayExt(game, order("gem_1", 1999), new HashMap<String, String>());
        Host.waitFor(() -> game.heard.size() == 4);
        assertEquals("onResult 10 pay success", game.heard.get(3));
        // The af_purchase event can arrive after the result, hence the second wait; 1999 logs
        // af_revenue=19.99.
        Host.waitFor(() -> Host.logs("AppsFlyerLib").contains("af_purchase"));
        assertTrue(Host.logs("AppsFlyerLib").contains("logEvent af_purchase {af_currency=USD, af_revenue=19.99}"));

        MLPayParams noCurrency = order("gem_1", 1999);
        // Without a currency the ext pay fails with result 11.
        noCurrency.setCurrency(null);
        SolnoMexSDK.getInstance().toChannelPayExt(game, noCurrency, new HashMap<String, String>());
        Host.waitFor(() -> game.heard.size() == 5);
        assertEquals("onResult 11 pay fail", game.heard.get(4));
    }
}
