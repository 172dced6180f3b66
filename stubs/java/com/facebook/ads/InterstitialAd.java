// Stand-in for Facebook Audience Network (not served by any reachable registry): an interstitial; show()
// calls the listener's displayed then dismissed on the main looper.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends AdBase {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        m_listener = listener;
    }

    public void show() {
        post(new Runnable() {
            @Override
            public void run() {
                ((InterstitialAdListener) m_listener).onInterstitialDisplayed(InterstitialAd.this);
                ((InterstitialAdListener) m_listener).onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }
}
