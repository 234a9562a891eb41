// Stand-in for Google Play Billing (not served here; see README): only what the SDK calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A store that answers unpaid: a billing flow ends USER_CANCELED, unless a test's own call to
 * payNextFlow paid for it. It owns the purchases of paid flows and those a test adds, until they
 * are consumed. Listeners run on the main looper.
 */
public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, "");
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, List<Purchase>> owned = new HashMap<>();
    private final PurchasesUpdatedListener listener;
    private Purchase nextFlow;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Never throws here; the library's builder throws IllegalArgumentException when no
         * listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * A test's own call: the next billing flow is paid, and reports this purchase.
     */
    public void payNextFlow(Purchase purchase) {
        nextFlow = purchase;
    }

    /**
     * A test's own call: the store owns this purchase of the given type, as if bought earlier.
     */
    public void addOwnedPurchase(String skuType, Purchase purchase) {
        owned(skuType).add(purchase);
    }

    private List<Purchase> owned(String skuType) {
        if (!owned.containsKey(skuType)) owned.put(skuType, new ArrayList<Purchase>());
        return owned.get(skuType);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always succeeds and onBillingServiceDisconnected is never called, while the library
     * can report a failed setup or a lost connection.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Every feature reports OK here, while the library can answer FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) {
        return OK;
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener) {
        final List<Purchase> purchases = new ArrayList<>(owned(skuType));
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(OK, purchases);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        // A detail is made for every id asked, while the library returns details only for products
        // set up for the app.
        for (String sku : params.skus) details.add(new SkuDetails(sku, params.type));
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(OK, details);
            }
        });
    }

    /**
     * No purchase screen is shown and the activity is ignored, unlike the library.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase paid = nextFlow;
        nextFlow = null;
        if (paid != null) owned(params.skuDetails.getType()).add(paid);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (paid != null) {
                    listener.onPurchasesUpdated(OK, Collections.singletonList(paid));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                }
            }
        });
        return OK;
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final BillingResult result = find(params.purchaseToken, true);
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final BillingResult result = find(params.purchaseToken, false);
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    /**
     * OK for an owned purchase's token, which consume removes; ITEM_NOT_OWNED otherwise.
     */
    private BillingResult find(String purchaseToken, boolean consume) {
        for (List<Purchase> purchases : owned.values()) {
            for (Iterator<Purchase> it = purchases.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(purchaseToken)) {
                    if (consume) it.remove();
                    return OK;
                }
            }
        }
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }
}
