// Stand-in for Google Play Billing (not served by any reachable registry): the SkuDetails-era API that BillingManager calls; answers unpaid.
package com.android.billingclient.api;

public class BillingResult {
    private final int m_responseCode;

    private BillingResult(int responseCode) {
        m_responseCode = responseCode;
    }

    public int getResponseCode() {
        return m_responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int m_responseCode;

        public Builder setResponseCode(int responseCode) {
            m_responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return new BillingResult(m_responseCode);
        }
    }
}
