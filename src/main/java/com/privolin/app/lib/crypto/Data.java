/*
 * Holds static fields shared across the package, several of them package-private, and only
 * PREF_USAGE is given a value.
 */
package com.privolin.app.lib.crypto;

public class Data {
    static String FileUsername;
    static String FilePassword;
    static boolean isConnectionDetails, isAppDetails;
    static String PREF_USAGE = "daily_usage";
    public static String StringCountDown;
    public static long LongDataUsage;
}
