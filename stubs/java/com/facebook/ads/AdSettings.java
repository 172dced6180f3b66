// Stand-in for Facebook Audience Network (not served by any reachable registry): global settings (test mode).
package com.facebook.ads;

public class AdSettings {
    private static boolean m_testMode = false;

    public static void setTestMode(boolean testMode) {
        m_testMode = testMode;
    }
}
