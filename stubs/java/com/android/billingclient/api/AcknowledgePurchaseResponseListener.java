// Stand-in for Google Play Billing (not served here; see README): only what the SDK calls.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
