// Stand-in for Facebook Audience Network (not served by any reachable registry): SDK set-up; a stand-in has
// no service to start.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
