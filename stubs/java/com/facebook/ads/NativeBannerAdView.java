// Stand-in for Facebook Audience Network (not served by any reachable registry): renders a NativeBannerAd into
// a view of the type's height (dp) and full width.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_100(100), HEIGHT_120(120);

        private final int m_height;

        Type(int height) {
            m_height = height;
        }
    }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type, NativeAdViewAttributes attributes) {
        View view = nativeBannerAd.render(context, attributes);
        int px = (int) (type.m_height * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
        return view;
    }
}
