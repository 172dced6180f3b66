// Stand-in for Facebook Audience Network (not served by any reachable registry): why a load failed.
package com.facebook.ads;

public class AdError {
    public static final int INTERNAL_ERROR_CODE = 2001;

    private final String m_message;

    public AdError(int errorCode, String errorMessage) {
        m_message = errorMessage;
    }

    public String getErrorMessage() {
        return m_message;
    }
}
