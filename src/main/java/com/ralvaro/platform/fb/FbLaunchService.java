/*
 * Keeps Audience Network ads for the core ad managers, with one slot each for interstitial,
 * rewarded, native and native banner. A Cache method returns at once if its slot is full or
 * caching is off. Otherwise it builds the ad with the AdInfos unit id and loads it, and the
 * listener fills the slot on load or passes the error to the matching manager's catchError. Show
 * methods empty the slot before use and log the view under the manager's show id. Interstitial and
 * rewarded ads request a new cache when dismissed or closed, and native ones as soon as they are
 * handed out inside an FbAdObjInfo.
 */
package com.ralvaro.platform.fb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.ralvaro.core.AdInfos;
import com.ralvaro.core.CoreMain;
import com.ralvaro.core.FireBaseManager;
import com.ralvaro.core.IntAdManager;
import com.ralvaro.core.NaAdManager;
import com.ralvaro.core.NaBnAdManager;
import com.ralvaro.core.RewordAdManager;

/**
 * Audience Network side of the library (analytics channel 1): caches at most one interstitial, one
 * rewarded, one native and one native banner ad, each with the AdInfos it was loaded for, and
 * shows each cached ad once.
 */
public class FbLaunchService {
    /**
     * Created by the first getInstance call, which is synchronized so that only one instance is
     * made.
     */
    private static FbLaunchService m_this = null;

    /** A shown native ad, handed to the screen by the manager. */
    public static class FbAdObjInfo {
        /**
         * Only one of the two fields is ever set: showNaAd fills nativeAd and showNaBnAd fills
         * nativeBnAd, so the other stays null.
         */
        public NativeAd nativeAd = null;
        public NativeBannerAd nativeBnAd = null;
    }

    /**
     * Each slot and its AdInfos are set together when a load completes and cleared together when
     * the ad is shown or by checkAd.
     */
    private InterstitialAd m_intAd = null;
    private AdInfos m_intInfos = null;
    private RewardedVideoAd m_rwAd = null;
    private AdInfos m_rwInfos = null;
    private NativeAd m_naAd = null;
    private AdInfos m_naInfos = null;
    private NativeBannerAd m_naBnAd = null;
    private AdInfos m_naBnInfos = null;

    public static synchronized FbLaunchService getInstance() {
        if (m_this == null) {
            m_this = new FbLaunchService();
        }
        return m_this;
    }

    public void init() {
        AudienceNetworkAds.initialize(CoreMain.getContext());
        // Test mode follows CoreMain's fb test flag and is applied again on every init call.
        AdSettings.setTestMode(CoreMain.getFbTest());
    }

    /**
     * With ad caching off (VIP) no ad may stay cached: the fb ads are dropped here and true tells
     * the caller to clear AdMob's too. Otherwise false.
     */
    public boolean checkAd() {
        // With caching on, the method returns early and keeps the cached ads.
        if (CoreMain.getAdCacheEnable()) {
            return false;
        }
        m_intAd = null;
        m_intInfos = null;
        m_rwAd = null;
        m_rwInfos = null;
        m_naAd = null;
        m_naInfos = null;
        m_naBnAd = null;
        m_naBnInfos = null;
        return true;
    }

    public boolean isCatchIntAd() {
        return m_intAd != null;
    }

    public boolean isCatchRwAd() {
        return m_rwAd != null;
    }

    public boolean isCatchNaAd() {
        return m_naAd != null;
    }

    public boolean isCatchNaBnAd() {
        return m_naBnAd != null;
    }

    // The priority (m_PosId) of the cached ad; -1 when none is cached.
    public int getIntVal() {
        return m_intInfos == null ? -1 : m_intInfos.m_PosId;
    }

    public int getRwVal() {
        return m_rwInfos == null ? -1 : m_rwInfos.m_PosId;
    }

    public int getNaVal() {
        return m_naInfos == null ? -1 : m_naInfos.m_PosId;
    }

    public int getNaBnVal() {
        return m_naBnInfos == null ? -1 : m_naBnInfos.m_PosId;
    }

    // Each Cache call loads one ad unless one of its kind is cached or ad caching is off (VIP).
    public void CacheInterAdByInfo(final AdInfos info) {
        if (m_intAd != null || !CoreMain.getAdCacheEnable()) {
            return;
        }
        try {
            // The unit id is fixed at construction, unlike the AdMob interstitial, which sets it
            // afterwards.
            final InterstitialAd ad = new InterstitialAd(CoreMain.getContext(), info.m_AdPara);
            ad.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad a) {
                    m_intAd = ad;
                    m_intInfos = info;
                    FireBaseManager.RecodeIntAdCache(1, info.m_AdPara);
                }

                @Override
                public void onError(Ad a, AdError adError) {
                    CoreMain.showLog("fb int error " + adError.getErrorMessage());
                    FireBaseManager.RecodeIntAdError(1, info.m_AdPara);
                    // This class does not retry; the failure is left to IntAdManager.
                    IntAdManager.getInstance().catchError();
                }

                @Override
                public void onAdClicked(Ad a) {
                    String sid = IntAdManager.getInstance().m_showId;
                    FireBaseManager.RecodeIntAdClick(1, sid);
                    FireBaseManager.RecodeIntCusAdClick(sid, "fb");
                }

                // Impressions and display are not logged here, because showIntAd already logs the
                // view.
                @Override
                public void onLoggingImpression(Ad a) {
                }

                @Override
                public void onInterstitialDisplayed(Ad a) {
                }

                @Override
                public void onInterstitialDismissed(Ad a) {
                    // what 0 reports the dismissal to the interstitial callback before the next
                    // load is requested.
                    sendMsg(IntAdManager.getInstance().m_callBack, 0);
                    IntAdManager.getInstance().reCatchSetAd();
                }
            });
            ad.loadAd();
        } catch (Throwable e) {
            logError("FbInt0", e);
        }
    }

    public void CacheRewardAdByInfo(final AdInfos info) {
        if (m_rwAd != null || !CoreMain.getAdCacheEnable()) {
            return;
        }
        try {
            final RewardedVideoAd ad = new RewardedVideoAd(CoreMain.getContext(), info.m_AdPara);
            // Completing the video sends what 2 to the rewarded callback, while closing only
            // requests the next ad, so a close without completion sends no message.
            ad.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onAdLoaded(Ad a) {
                    m_rwAd = ad;
                    m_rwInfos = info;
                    FireBaseManager.RecodeRwAdCache(1, info.m_AdPara);
                }

                @Override
                public void onError(Ad a, AdError adError) {
                    CoreMain.showLog("fb rw error " + adError.getErrorMessage());
                    FireBaseManager.RecodeRwAdError(1, info.m_AdPara);
                    RewordAdManager.getInstance().catchError();
                }

                @Override
                public void onAdClicked(Ad a) {
                    // Unlike the AdMob rewarded ad, clicks are logged here, under
                    // RewordAdManager's current show id.
                    String sid = RewordAdManager.getInstance().m_showId;
                    FireBaseManager.RecodeRwAdClick(1, sid);
                    FireBaseManager.RecodeRwCusAdClick(sid, "fb");
                }

                @Override
                public void onLoggingImpression(Ad a) {
                }

                @Override
                public void onRewardedVideoCompleted() {
                    sendMsg(RewordAdManager.getInstance().m_callBack, 2);
                }

                @Override
                public void onRewardedVideoClosed() {
                    RewordAdManager.getInstance().reCatchSetAd();
                }
            });
            ad.loadAd();
        } catch (Throwable e) {
            logError("FbRw0", e);
        }
    }

    public void CacheNaAdByInfo(final AdInfos info) {
        if (m_naAd != null || !CoreMain.getAdCacheEnable()) {
            return;
        }
        try {
            // Failures and clicks of this native ad go to NaAdManager, while the native banner
            // below reports to NaBnAdManager.
            final NativeAd ad = new NativeAd(CoreMain.getContext(), info.m_AdPara);
            ad.setAdListener(new NativeAdListener() {
                @Override
                public void onAdLoaded(Ad a) {
                    m_naAd = ad;
                    m_naInfos = info;
                    FireBaseManager.RecodeNaAdCache(1, info.m_AdPara);
                }

                @Override
                public void onError(Ad a, AdError adError) {
                    CoreMain.showLog("fb na error " + adError.getErrorMessage());
                    FireBaseManager.RecodeNaAdError(1, info.m_AdPara);
                    NaAdManager.getInstance().catchError();
                }

                @Override
                public void onAdClicked(Ad a) {
                    String sid = NaAdManager.getInstance().m_showId;
                    FireBaseManager.RecodeNaAdClick(1, sid);
                    FireBaseManager.RecodeNaCusAdClick(sid, "fb");
                }

                @Override
                public void onLoggingImpression(Ad a) {
                }
            });
            ad.loadAd();
        } catch (Throwable e) {
            logError("FbNa0", e);
        }
    }

    public void CacheNaBnAdByInfo(final AdInfos info) {
        if (m_naBnAd != null || !CoreMain.getAdCacheEnable()) {
            return;
        }
        try {
            final NativeBannerAd ad = new NativeBannerAd(CoreMain.getContext(), info.m_AdPara);
            ad.setAdListener(new NativeAdListener() {
                @Override
                public void onAdLoaded(Ad a) {
                    m_naBnAd = ad;
                    m_naBnInfos = info;
                    // Logged with the same native-ad analytics calls as CacheNaAdByInfo, so only
                    // the slot and the manager tell the two kinds apart.
                    FireBaseManager.RecodeNaAdCache(1, info.m_AdPara);
                }

                @Override
                public void onError(Ad a, AdError adError) {
                    CoreMain.showLog("fb nabn error " + adError.getErrorMessage());
                    FireBaseManager.RecodeNaAdError(1, info.m_AdPara);
                    NaBnAdManager.getInstance().catchError();
                }

                @Override
                public void onAdClicked(Ad a) {
                    String sid = NaBnAdManager.getInstance().m_showId;
                    FireBaseManager.RecodeNaAdClick(1, sid);
                    FireBaseManager.RecodeNaCusAdClick(sid, "fb");
                }

                @Override
                public void onLoggingImpression(Ad a) {
                }
            });
            ad.loadAd();
        } catch (Throwable e) {
            logError("FbNaBn0", e);
        }
    }

    // The ad is dropped from the cache as it is shown; its close caches the next one.
    public void showIntAd(boolean _ser) {
        if (m_intAd == null) {
            return;
        }
        InterstitialAd ad = m_intAd;
        // Cleared before show, so the same ad cannot be shown twice even if show throws.
        m_intAd = null;
        m_intInfos = null;
        try {
            String sid = IntAdManager.getInstance().m_showId;
            FireBaseManager.RecodeIntAdView(1, sid);
            FireBaseManager.RecodeIntCusAdView(sid, "fb");
            ad.show();
        } catch (Throwable e) {
            logError("FbInt1", e);
        }
    }

    // The reward (onRewardedVideoCompleted) reaches RewordAdManager's callback as what == 2.
    public void showRwAd() {
        if (m_rwAd == null) {
            return;
        }
        RewardedVideoAd ad = m_rwAd;
        // Needs no activity, unlike AdMob's showRwAd, because the SDK presents the video itself.
        m_rwAd = null;
        m_rwInfos = null;
        try {
            String sid = RewordAdManager.getInstance().m_showId;
            FireBaseManager.RecodeRwAdView(1, sid);
            FireBaseManager.RecodeRwCusAdView(sid, "fb");
            ad.show();
        } catch (Throwable e) {
            logError("FbRw1", e);
        }
    }

    // A native ad has no close: the next one is cached as soon as this one is handed out.
    public FbAdObjInfo showNaAd(Handler.Callback _cb) {
        if (m_naAd == null) {
            return null;
        }
        // A new wrapper is made on each call, with only nativeAd set.
        FbAdObjInfo info = new FbAdObjInfo();
        info.nativeAd = m_naAd;
        m_naAd = null;
        m_naInfos = null;
        String sid = NaAdManager.getInstance().m_showId;
        FireBaseManager.RecodeNaAdView(1, sid);
        FireBaseManager.RecodeNaCusAdView(sid, "fb");
        // Requested right after the hand-out, so the slot can refill while this ad is on screen.
        NaAdManager.getInstance().reCatchSetAd();
        return info;
    }

    public FbAdObjInfo showNaBnAd(Handler.Callback _cb) {
        if (m_naBnAd == null) {
            return null;
        }
        FbAdObjInfo info = new FbAdObjInfo();
        // Only nativeBnAd is set, and NaBnAdManager's show id and refill are used instead of
        // NaAdManager's.
        info.nativeBnAd = m_naBnAd;
        m_naBnAd = null;
        m_naBnInfos = null;
        String sid = NaBnAdManager.getInstance().m_showId;
        FireBaseManager.RecodeNaAdView(1, sid);
        FireBaseManager.RecodeNaCusAdView(sid, "fb");
        NaBnAdManager.getInstance().reCatchSetAd();
        return info;
    }

    /**
     * Calls the callback synchronously on whatever thread the SDK callback runs on, with no
     * Handler involved. A null callback is skipped.
     */
    private static void sendMsg(Handler.Callback callBack, int what) {
        if (callBack != null) {
            Message msg = new Message();
            msg.what = what;
            callBack.handleMessage(msg);
        }
    }

    /**
     * Uses the same error event name as the AdMob side, with a tag naming the failing step.
     */
    private static void logError(String tag, Throwable e) {
        Bundle bundle = new Bundle();
        bundle.putString("exposion", tag);
        bundle.putString("exception", e.getMessage());
        CoreMain.logEvent("app_param_error", bundle);
    }
}
