// Stand-in for Google Mobile Ads (not served by any reachable registry): a native ad: a plain object with a
// headline; a click on it goes to the AdListener it was loaded with.
package com.google.android.gms.ads.formats;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd {
    private final String m_headline;
    private final AdListener m_listener;

    public UnifiedNativeAd(String headline, AdListener listener) {
        m_headline = headline;
        m_listener = listener;
    }

    public String getHeadline() {
        return m_headline;
    }

    public void performClick(Bundle clickData) {
        m_listener.onAdClicked();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
