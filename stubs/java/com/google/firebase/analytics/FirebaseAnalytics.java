// Stand-in for Firebase Analytics (not served by any reachable registry): writes each call, with
// its name and parameters, to the log under the tag FirebaseAnalytics, nothing else.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics m_this = null;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (m_this == null) {
            m_this = new FirebaseAnalytics();
        }
        return m_this;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.i("FirebaseAnalytics", "setUserProperty " + name + "=" + value);
    }
}
