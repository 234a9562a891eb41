// Stand-in for Google Play Billing (not served here; see README): only what the SDK calls.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    /**
     * Play Billing's constructor instead parses one JSON string.
     */
    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
