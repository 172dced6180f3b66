// Stand-in for Google Mobile Ads (not served by any reachable registry): SDK set-up. A stand-in has no service
// to start; the request configuration is kept.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static RequestConfiguration m_config;

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration config) {
        m_config = config;
    }
}
