/*
 * Loads and holds AdMob ads for the ad managers in com.ralvaro.core, with one slot for each kind.
 * Each Cache method returns at once if its slot is full or caching is off. Otherwise it starts a
 * load, and the load callback either fills the slot with the ad and its AdInfos or reports the
 * failure to the matching manager's catchError. A show method empties its slot before displaying
 * and logs the view under the manager's current show id. The ad's close, or for native ads the
 * hand-out, then calls the manager's reCatchSetAd.
 */
package com.ralvaro.platform.adm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ralvaro.core.AdInfos;
import com.ralvaro.core.CoreMain;
import com.ralvaro.core.FireBaseManager;
import com.ralvaro.core.IntAdManager;
import com.ralvaro.core.NaBnAdManager;
import com.ralvaro.core.RewordAdManager;

/**
 * AdMob side of the library (analytics channel 2): caches at most one interstitial, one rewarded
 * and one native ad, each with the AdInfos it was loaded for, and shows each cached ad once.
 */
public class AmLaunchService {
    /**
     * Created by the first getInstance call. getInstance is synchronized so that two threads
     * cannot create two instances.
     */
    private static AmLaunchService m_this = null;

    /**
     * Each ad slot is paired with the AdInfos it was loaded for. Both are set together on load and
     * cleared together on show or clearAd.
     */
    private InterstitialAd m_intAd = null;
    private AdInfos m_intInfos = null;
    private RewardedAd m_rwAd = null;
    private AdInfos m_rwInfos = null;
    private UnifiedNativeAd m_naAd = null;
    private AdInfos m_naInfos = null;

    public static synchronized AmLaunchService getInstance() {
        if (m_this == null) {
            m_this = new AmLaunchService();
        }
        return m_this;
    }

    // Test device ids apply only when CoreMain.setAdmTest gave some.
    public void init() {
        if (CoreMain.getAdmTest() != null) {
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(CoreMain.getAdmTest()).build());
        }
    }

    public void initSdk() {
        MobileAds.initialize(CoreMain.getContext());
    }

    /**
     * Empties all three slots, ads and infos alike, without showing or reporting the dropped ads.
     */
    public void clearAd() {
        m_intAd = null;
        m_intInfos = null;
        m_rwAd = null;
        m_rwInfos = null;
        m_naAd = null;
        m_naInfos = null;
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

    // Each Cache call loads one ad unless one of its kind is cached or ad caching is off (VIP).
    public void CacheInterAdByInfo(final AdInfos info) {
        // A full slot makes the call a no-op, so callers can request a cache at any time without
        // replacing a loaded ad.
        if (m_intAd != null || !CoreMain.getAdCacheEnable()) {
            return;
        }
        try {
            final InterstitialAd ad = new InterstitialAd(CoreMain.getContext());
            // m_AdPara serves as the ad unit id here and is also the label sent to analytics on
            // load and on error.
            ad.setAdUnitId(info.m_AdPara);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The slot is filled only when loading finishes, so isCatchIntAd stays false
                    // while the load is pending.
                    m_intAd = ad;
                    m_intInfos = info;
                    FireBaseManager.RecodeIntAdCache(2, info.m_AdPara);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    CoreMain.showLog("adm int error " + errorCode);
                    FireBaseManager.RecodeIntAdError(2, info.m_AdPara);
                    // This class does not retry; the failure is handed to IntAdManager.
                    IntAdManager.getInstance().catchError();
                }

                @Override
                public void onAdClicked() {
                    // Clicks are logged with the manager's current show id, the same id showIntAd
                    // logged the view under, so the click and the view can be matched.
                    String sid = IntAdManager.getInstance().m_showId;
                    FireBaseManager.RecodeIntAdClick(2, sid);
                    FireBaseManager.RecodeIntCusAdClick(sid, "adm");
                }

                @Override
                public void onAdClosed() {
                    // what 0 reports the close to the interstitial callback, and the next load is
                    // requested right after.
                    sendMsg(IntAdManager.getInstance().m_callBack, 0);
                    IntAdManager.getInstance().reCatchSetAd();
                }
            });
            ad.loadAd(new AdRequest.Builder().build());
        } catch (Throwable e) {
            logError("AmInt0", e);
        }
    }

    public void CacheRewardAdByInfo(final AdInfos info) {
        if (m_rwAd != null || !CoreMain.getAdCacheEnable()) {
            return;
        }
        try {
            final RewardedAd ad = new RewardedAd(CoreMain.getContext(), info.m_AdPara);
            // A rewarded ad takes its unit id at construction and reports the load result through
            // this callback instead of a listener.
            ad.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    m_rwAd = ad;
                    m_rwInfos = info;
                    FireBaseManager.RecodeRwAdCache(2, info.m_AdPara);
                }

                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    CoreMain.showLog("adm rw error " + errorCode);
                    FireBaseManager.RecodeRwAdError(2, info.m_AdPara);
                    RewordAdManager.getInstance().catchError();
                }
            });
        } catch (Throwable e) {
            logError("AmRw0", e);
        }
    }

    public void CacheNaAdByInfo(final AdInfos info) {
        if (m_naAd != null || !CoreMain.getAdCacheEnable()) {
            return;
        }
        try {
            // The unit id goes to the builder. The loaded ad arrives through the native listener,
            // while failures and clicks come through the AdListener.
            AdLoader loader = new AdLoader.Builder(CoreMain.getContext(), info.m_AdPara)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            m_naAd = ad;
                            m_naInfos = info;
                            FireBaseManager.RecodeNaAdCache(2, info.m_AdPara);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            CoreMain.showLog("adm na error " + errorCode);
                            FireBaseManager.RecodeNaAdError(2, info.m_AdPara);
                            // Native failures from this class go to NaBnAdManager, the same
                            // manager that showNaAd reads and notifies.
                            NaBnAdManager.getInstance().catchError();
                        }

                        @Override
                        public void onAdClicked() {
                            String sid = NaBnAdManager.getInstance().m_showId;
                            FireBaseManager.RecodeNaAdClick(2, sid);
                            FireBaseManager.RecodeNaCusAdClick(sid, "adm");
                        }
                    })
                    .build();
            loader.loadAd(new AdRequest.Builder().build());
        } catch (Throwable e) {
            logError("AmNa0", e);
        }
    }

    // The ad is dropped from the cache as it is shown; its close caches the next one.
    public void showIntAd(boolean _ser) {
        if (m_intAd == null) {
            return;
        }
        InterstitialAd ad = m_intAd;
        // The slot is cleared before show, so a second call or a failed show cannot present the
        // same ad twice.
        m_intAd = null;
        m_intInfos = null;
        try {
            String sid = IntAdManager.getInstance().m_showId;
            FireBaseManager.RecodeIntAdView(2, sid);
            FireBaseManager.RecodeIntCusAdView(sid, "adm");
            ad.show();
        } catch (Throwable e) {
            logError("AmInt1", e);
        }
    }

    // The reward reaches RewordAdManager's callback as what == 2.
    public void showRwAd(Activity act) {
        if (m_rwAd == null) {
            return;
        }
        RewardedAd ad = m_rwAd;
        // Cleared before show for the same reason as the interstitial: a cached rewarded ad is
        // presented at most once.
        m_rwAd = null;
        m_rwInfos = null;
        try {
            String sid = RewordAdManager.getInstance().m_showId;
            FireBaseManager.RecodeRwAdView(2, sid);
            FireBaseManager.RecodeRwCusAdView(sid, "adm");
            // The rewarded ad is shown over the given activity.
            ad.show(act, new RewardedAdCallback() {
                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    sendMsg(RewordAdManager.getInstance().m_callBack, 2);
                }

                @Override
                public void onRewardedAdClosed() {
                    // Reward and close arrive separately, so closing without earning the reward
                    // sends no message.
                    RewordAdManager.getInstance().reCatchSetAd();
                }
            });
        } catch (Throwable e) {
            logError("AmRw1", e);
        }
    }

    // A native ad has no close: the next one is cached as soon as this one is handed out.
    public UnifiedNativeAd showNaAd(Handler.Callback _cb) {
        // Returns null when no native ad is cached, and the caller then has nothing to display.
        UnifiedNativeAd ad = m_naAd;
        if (ad == null) {
            return null;
        }
        m_naAd = null;
        m_naInfos = null;
        String sid = NaBnAdManager.getInstance().m_showId;
        FireBaseManager.RecodeNaAdView(2, sid);
        FireBaseManager.RecodeNaCusAdView(sid, "adm");
        // Requested right after the hand-out, so the slot can refill while this ad is on screen.
        NaBnAdManager.getInstance().reCatchSetAd();
        return ad;
    }

    /**
     * Calls handleMessage directly on the calling thread instead of posting to a Handler. A null
     * callback is skipped.
     */
    private static void sendMsg(Handler.Callback callBack, int what) {
        if (callBack != null) {
            Message msg = new Message();
            msg.what = what;
            callBack.handleMessage(msg);
        }
    }

    /**
     * Uses the same event name as the app's own error log but sends no device id.
     */
    private static void logError(String tag, Throwable e) {
        Bundle bundle = new Bundle();
        bundle.putString("exposion", tag);
        bundle.putString("exception", e.getMessage());
        CoreMain.logEvent("app_param_error", bundle);
    }
}
