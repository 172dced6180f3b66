// Stand-in for Google Mobile Ads (not served by any reachable registry): the load result of a RewardedAd.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
