// Stand-in for Google Play Billing (not served by any reachable registry): the SkuDetails-era API that BillingManager calls; answers unpaid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    final List<String> m_skus;
    final String m_type;

    private SkuDetailsParams(List<String> skus, String type) {
        m_skus = skus;
        m_type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> m_skus = new ArrayList<>();
        private String m_type;

        public Builder setSkusList(List<String> skus) {
            m_skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String type) {
            m_type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(m_skus, m_type);
        }
    }
}
