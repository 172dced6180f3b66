// Stand-in for Facebook Audience Network (not served by any reachable registry): renders a NativeAd into a view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        return nativeAd.render(context, null);
    }
}
