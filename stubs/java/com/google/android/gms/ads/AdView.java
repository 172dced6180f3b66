// Stand-in for Google Mobile Ads (not served by any reachable registry): a banner view, a plain View.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
