// Stand-in for Google Mobile Ads (not served by any reachable registry): the reward handed to
// RewardedAdCallback.onUserEarnedReward.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
