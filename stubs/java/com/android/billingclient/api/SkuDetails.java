// Stand-in for Google Play Billing (not served by any reachable registry): the SkuDetails-era API that BillingManager calls; answers unpaid.
package com.android.billingclient.api;

public class SkuDetails {
    final String m_sku;
    final String m_type;

    SkuDetails(String sku, String type) {
        m_sku = sku;
        m_type = type;
    }

    public String getSku() {
        return m_sku;
    }
}
