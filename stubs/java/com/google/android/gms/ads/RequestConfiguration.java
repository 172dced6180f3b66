// Stand-in for Google Mobile Ads (not served by any reachable registry): global request settings (test device ids).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    final List<String> m_testDeviceIds;

    private RequestConfiguration(List<String> ids) {
        m_testDeviceIds = ids;
    }

    public static class Builder {
        private List<String> m_ids = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> ids) {
            m_ids = new ArrayList<>(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(m_ids);
        }
    }
}
