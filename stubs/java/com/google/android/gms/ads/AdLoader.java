// Stand-in for Google Mobile Ads (not served by any reachable registry): the native ad loader. A load answers on
// the main looper: an empty unit id fails, any other gives a plain UnifiedNativeAd whose headline
// is the unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final Builder m_builder;

    private AdLoader(Builder builder) {
        m_builder = builder;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(m_builder.m_unitId)) {
                    m_builder.m_adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else if (m_builder.m_nativeListener != null) {
                    m_builder.m_nativeListener.onUnifiedNativeAdLoaded(
                            new UnifiedNativeAd(m_builder.m_unitId, m_builder.m_adListener));
                }
            }
        });
    }

    public static class Builder {
        private final String m_unitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener m_nativeListener;
        private AdListener m_adListener = new AdListener() {
        };

        public Builder(Context context, String unitId) {
            m_unitId = unitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            m_nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            m_adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
