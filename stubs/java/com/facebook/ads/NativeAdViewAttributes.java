// Stand-in for Facebook Audience Network (not served by any reachable registry): how a native ad view looks
// (only its background colour is set by the code).
package com.facebook.ads;

import android.content.Context;

public class NativeAdViewAttributes {
    int m_backgroundColor;

    public NativeAdViewAttributes(Context context) {
    }

    public NativeAdViewAttributes setBackgroundColor(int color) {
        m_backgroundColor = color;
        return this;
    }
}
