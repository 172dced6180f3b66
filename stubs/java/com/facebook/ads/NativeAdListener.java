// Stand-in for Facebook Audience Network (not served by any reachable registry): native ad events.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
}
