// Stand-in for Facebook Audience Network (not served by any reachable registry): the load shared by its
// ads. A load answers on the main looper: an empty placement id fails, any other loads.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

abstract class AdBase implements Ad {
    final String m_placementId;
    AdListener m_listener;

    AdBase(String placementId) {
        m_placementId = placementId;
    }

    @Override
    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(m_placementId)) {
                    m_listener.onError(AdBase.this, new AdError(AdError.INTERNAL_ERROR_CODE, "empty placement id"));
                } else {
                    m_listener.onAdLoaded(AdBase.this);
                }
            }
        });
    }

    static void post(Runnable run) {
        new Handler(Looper.getMainLooper()).post(run);
    }
}
