// Stand-in for Google Play Billing (not served here; see README): only what the SDK calls.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    String type;
    List<String> skus;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        /**
         * No check here; Play Billing throws if type or skus are unset.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
