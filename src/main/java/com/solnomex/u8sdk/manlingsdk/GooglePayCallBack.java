/*
 * Receives the Google Play Billing callbacks for the pay SDK and turns them into calls on
 * SolnomexGooglePaySDK or on the listener. Once setup succeeds, it asks SolnomexGooglePaySDK to
 * query product details. The answers come back through onSkuDetailsResponse and are stored in that
 * SDK's caches, keyed by SKU. Purchases reported by onPurchasesUpdated go to dealPayCallBack on
 * worker threads. The consume or acknowledge answers that follow both end in onHandled.
 */
package com.solnomex.u8sdk.manlingsdk;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melredor.sdk.log.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

import java.util.HashMap;
import java.util.List;

/**
 * The billing listeners of SolnomexGooglePaySDK. Pay outcomes go to the OnLoginListener given to
 * SolnomexGooglePaySDK.init: onPaySuccess once a purchase is consumed or acknowledged, onFailure
 * when the billing flow is cancelled or fails.
 */
public class GooglePayCallBack implements PurchasesUpdatedListener, BillingClientStateListener,
        SkuDetailsResponseListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener {
    /**
     * Must not be null: onPurchasesUpdated and onHandled call it without a check.
     */
    private final OnLoginListener listener;

    public GooglePayCallBack(OnLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Once connected, the details of the configured products and subscriptions are loaded.
     */
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        LogUtil.d("onBillingSetupFinished: " + result.getResponseCode());
        // After a failed setup nothing is queried, so the detail caches stay empty.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        SolnomexGooglePaySDK paySDK = SolnomexGooglePaySDK.getInstance();
        // The second argument is 0 with the product list and 1 with the subscription list; the
        // subscription query is skipped when no subscription SKUs are configured.
        paySDK.querySkuDetails(paySDK.getGoogleSkuList(), 0);
        if (!paySDK.getGoogleSubSkuList().isEmpty()) {
            paySDK.querySkuDetails(paySDK.getGoogleSubSkuList(), 1);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logged; nothing here reconnects the client.
        LogUtil.e("BillingClient: service disconnected");
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        // A failed query or a null list leaves the caches as they were.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) return;
        for (SkuDetails skuDetails : skuDetailsList) {
            // Each entry is routed by its own type, not by which query returned it: subscription
            // details go to the subscriptions cache and everything else to the product cache.
            if (BillingClient.SkuType.SUBS.equals(skuDetails.getType())) {
                SolnomexGooglePaySDK.getInstance().setGoogleSkuSubsDetails(skuDetails.getSku(), skuDetails);
            } else {
                SolnomexGooglePaySDK.getInstance().setGoogleSkuDetails(skuDetails.getSku(), skuDetails);
            }
        }
    }

    /**
     * A bought purchase is verified with the server off the main thread.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Any non-OK code goes to onFailure, and so does an OK code that comes with a null list.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (final Purchase purchase : purchases) {
                // One new thread per purchase, so several purchases in one update are handled in
                // parallel and this callback returns at once; true is passed for each.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SolnomexGooglePaySDK.getInstance().dealPayCallBack(purchase, true);
                    }
                }).start();
            }
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The numeric code is sent as its decimal text, e.g. response code 7 becomes "7", next to
        // the library's debug message under msg.
        map.put("code", result.getResponseCode() + "");
        map.put("msg", result.getDebugMessage());
        listener.onFailure(map);
    }

    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        // Consume and acknowledge end the same way, so whichever one the purchase went through
        // triggers one onPaySuccess.
        onHandled(result);
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        onHandled(result);
    }

    private void onHandled(BillingResult result) {
        LogUtil.d("consume or acknowledge: " + result.getResponseCode());
        // A non-OK result is only logged; the listener hears nothing in that case.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            listener.onPaySuccess();
        }
    }
}
