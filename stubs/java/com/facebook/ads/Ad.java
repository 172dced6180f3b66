// Stand-in for Facebook Audience Network (not served by any reachable registry): any ad.
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
