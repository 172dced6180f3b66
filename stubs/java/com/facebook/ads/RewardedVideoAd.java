// Stand-in for Facebook Audience Network (not served by any reachable registry): a rewarded video; show()
// calls the listener's impression, completed (the reward) then closed on the main looper.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends AdBase {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        m_listener = listener;
    }

    public void show() {
        post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener listener = (RewardedVideoAdListener) m_listener;
                listener.onLoggingImpression(RewardedVideoAd.this);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
    }
}
