// Stand-in for Facebook Audience Network (not served by any reachable registry): a banner view, a plain View.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
