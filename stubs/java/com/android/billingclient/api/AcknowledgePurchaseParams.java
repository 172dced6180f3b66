// Stand-in for Google Play Billing (not served by any reachable registry): the SkuDetails-era API that BillingManager calls; answers unpaid.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    final String m_purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        m_purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String m_purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            m_purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(m_purchaseToken);
        }
    }
}
