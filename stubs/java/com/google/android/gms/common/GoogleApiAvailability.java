// Stand-in for Google Play services (not served by any reachable registry): the stand-ins are
// always there, so the answer is SUCCESS.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static GoogleApiAvailability m_this = null;

    public static synchronized GoogleApiAvailability getInstance() {
        if (m_this == null) {
            m_this = new GoogleApiAvailability();
        }
        return m_this;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
