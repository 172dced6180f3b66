// Stand-in for Google Play Billing (not served by any reachable registry): the SkuDetails-era API that BillingManager calls; answers unpaid.
package com.android.billingclient.api;

// Made only inside this package (by test code); the app cannot create one.
public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String m_sku;
    private final int m_purchaseState;
    private final String m_purchaseToken;
    private final boolean m_acknowledged;

    Purchase(String sku, int purchaseState, String purchaseToken, boolean acknowledged) {
        m_sku = sku;
        m_purchaseState = purchaseState;
        m_purchaseToken = purchaseToken;
        m_acknowledged = acknowledged;
    }

    public String getSku() {
        return m_sku;
    }

    public int getPurchaseState() {
        return m_purchaseState;
    }

    public String getPurchaseToken() {
        return m_purchaseToken;
    }

    public boolean isAcknowledged() {
        return m_acknowledged;
    }
}
