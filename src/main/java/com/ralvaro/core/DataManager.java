/*
 * Static accessors for a few flags and a counter kept in a private shared-preferences file named
 * by INFOFILE. Each setter writes with commit, which stores the value synchronously before
 * returning. isNewDay ties the click count to the calendar day: the first call on a new day stores
 * that day and resets AdClickNum.
 */
package com.ralvaro.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static android.content.Context.MODE_PRIVATE;

/**
 * The ad library's own stored values, in a private preferences file apart from the app's.
 */
public class DataManager {
    private DataManager() {
    }

    /**
     * Every key is read from and written to this one file name. Changing the name leaves earlier
     * values behind in the old file.
     */
    public static String INFOFILE = "core_info_data";

    public static void setIsMask(Context context, boolean value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        shared.putBoolean("IsMask", value);
        shared.commit();
    }

    public static boolean getIsMask(Context context) {
        // An unset value reads as true.
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getBoolean("IsMask", true);
    }

    public static void setAdEnable(Context context, boolean value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        shared.putBoolean("AdEnable", value);
        shared.commit();
    }

    public static boolean getAdEnable(Context context) {
        // Ads count as enabled until false is stored.
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getBoolean("AdEnable", true);
    }

    public static void setAdClickNum(Context context, int value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        shared.putInt("AdClickNum", value);
        shared.commit();
    }

    public static int getAdClickNum(Context context) {
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getInt("AdClickNum", 0);
    }

    /**
     * True when the stored day (yyyyMMdd) is not today; then today is stored and the click count
     * goes back to 0.
     */
    public static boolean isNewDay(Context context) {
        // Locale.US keeps the digits the same whatever the device language, so the stored string
        // compares equal. The date uses the device's time zone, so the day changes at local
        // midnight.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPreferences shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE);
        // When no day has been stored yet, the first call counts as a new day.
        if (today.equals(shared.getString("AdDay", ""))) {
            return false;
        }
        // The day and the reset count go in one commit, so one cannot be stored without the other.
        shared.edit().putString("AdDay", today).putInt("AdClickNum", 0).commit();
        return true;
    }
}
