// Stand-in for Google Play Billing (not served by any reachable registry): the SkuDetails-era API that BillingManager calls; answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each call answers through a Handler posted to the main looper instead of Google Play's service,
 * so nothing is ever paid: a details query returns every requested SKU built from its id and type,
 * history is copied from the static map, consume and acknowledge always report OK, and
 * launchBillingFlow shows no purchase screen but returns OK and reports USER_CANCELED with a null
 * list.
 */
public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // Purchase history per SKU type; empty, only test code in this package adds records.
    static final Map<String, List<PurchaseHistoryRecord>> history = new HashMap<>();

    static {
        history.put(SkuType.INAPP, new ArrayList<>());
        history.put(SkuType.SUBS, new ArrayList<>());
    }

    private final PurchasesUpdatedListener m_listener;
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    BillingClient(PurchasesUpdatedListener listener) {
        m_listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener m_listener;

        Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            m_listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(m_listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public void startConnection(BillingClientStateListener listener) {
        m_handler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        ArrayList<SkuDetails> list = new ArrayList<>();
        for (String sku : params.m_skus) {
            list.add(new SkuDetails(sku, params.m_type));
        }
        m_handler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> held = history.get(skuType);
        ArrayList<PurchaseHistoryRecord> list = held == null ? new ArrayList<>() : new ArrayList<>(held);
        m_handler.post(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), list));
    }

    // The flow starts, and the user (there is none) cancels it.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        m_handler.post(() -> m_listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        m_handler.post(() -> listener.onConsumeResponse(result(BillingResponseCode.OK), params.m_purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        m_handler.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }
}
