// Stand-in for Google Play Billing (not served by any reachable registry): the SkuDetails-era API that BillingManager calls; answers unpaid.
package com.android.billingclient.api;

// Made only inside this package (by test code); the app cannot create one.
public class PurchaseHistoryRecord {
    final String m_sku;
    final String m_purchaseToken;

    PurchaseHistoryRecord(String sku, String purchaseToken) {
        m_sku = sku;
        m_purchaseToken = purchaseToken;
    }
}
