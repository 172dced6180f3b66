// Stand-in for Google Mobile Ads (not served by any reachable registry): an interstitial (the API before
// 20.0). A load answers on the main looper: an empty unit id fails, any other loads. show() calls
// the listener's opened then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd {
    private String m_unitId;
    private AdListener m_listener = new AdListener() {
    };

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
        m_unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(m_unitId)) {
                    m_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    m_listener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                m_listener.onAdOpened();
                m_listener.onAdClosed();
            }
        });
    }
}
