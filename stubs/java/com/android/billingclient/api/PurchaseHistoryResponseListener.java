// Stand-in for Google Play Billing (not served by any reachable registry): the SkuDetails-era API that BillingManager calls; answers unpaid.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list);
}
