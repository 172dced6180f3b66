/*
 * Persists the app's settings as typed key-value pairs in one private SharedPreferences file,
 * named by INFOFILE. Each setting has a static setter, which writes through an editor and
 * commit(), and a getter, which reads the same key and returns a fixed default when the key has
 * never been written. A setter and its getter must use the same key and the same type, because
 * SharedPreferences throws ClassCastException when a key is read as a different type. The class
 * keeps no state apart from the file name, so every call opens the preferences again through the
 * Context it is given.
 */
package com.privolin.app.lib.manager;

import android.content.Context;
import android.content.SharedPreferences;

import static android.content.Context.MODE_PRIVATE;

public class DataManager {
    /**
     * The private constructor stops instances from being created, since every member is static.
     */
    private DataManager() {
    }

    /**
     * All accessors here share this file name. The field is public and non-final, so changing it
     * at runtime sends later reads and writes to another file, where every earlier value reads as
     * its default.
     */
    public static String INFOFILE = "all_info_data";

    public static void setGuidTp(Context context, int value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        // The key string is the only link between a setter and its getter, and both must spell it
        // identically.
        shared.putInt("GuidTp", value);
        // commit() writes synchronously, so the value is on disk before the setter returns and the
        // calling thread blocks during the write.
        shared.commit();

    }

    public static int getGuidTp(Context context) {
        // Returns 0 when nothing is stored. The VipTp, IsWelcome, AutoTp, NotiTp and CoutryMulVal
        // getters use the same default, but SltTp defaults to 1.
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getInt("GuidTp", 0);
    }

    public static void setVipTp(Context context, int value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        shared.putInt("VipTp", value);
        shared.commit();

    }

    public static int getVipTp(Context context) {
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getInt("VipTp", 0);
    }

    public static void setIsWelcome(Context context, int value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        shared.putInt("IsWelcome", value);
        shared.commit();

    }

    public static int getIsWelcome(Context context) {
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getInt("IsWelcome", 0);
    }

    public static void setAutoTp(Context context, int value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        shared.putInt("AutoTp", value);
        shared.commit();

    }

    public static int getAutoTp(Context context) {
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getInt("AutoTp", 0);
    }

    public static void setNotiTp(Context context, int value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        shared.putInt("NotiTp", value);
        shared.commit();

    }

    public static int getNotiTp(Context context) {
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getInt("NotiTp", 0);
    }

    public static void setServerIp(Context context, String value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        shared.putString("ServerIp", value);
        shared.commit();

    }

    public static String getServerIp(Context context) {
        // Returns a fixed default address until one is stored, for example by
        // UserManager.setServerListData after a server-list reply.
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getString("ServerIp", "203.0.113.100");
    }

    public static void setServerPort(Context context, String value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        shared.putString("ServerPort", value);
        shared.commit();

    }

    public static String getServerPort(Context context) {
        // The port is kept as a String, and UserManager writes it as "" + int, so a port of 45605
        // is stored as "45605".
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getString("ServerPort", "45607");
    }

    public static void setToken(Context context, String value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        shared.putString("Token", value);
        shared.commit();

    }

    public static String getToken(Context context) {
        // An empty string means no login reply has stored a token yet.
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getString("Token", "");
    }

    public static void setSucCountryName(Context context, String value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        shared.putString("SucCountryName", value);
        shared.commit();

    }

    public static String getSucCountryName(Context context) {
        // Stays empty until UserManager.setSucCountryName writes a value.
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getString("SucCountryName", "");
    }

    public static void setSltCountryName(Context context, String value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        shared.putString("SltCountryName", value);
        shared.commit();

    }

    public static String getSltCountryName(Context context) {
        // The selected country and city fall back to a fixed pair until a selection or a
        // server-list reply is stored.
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getString("SltCountryName", "UK");
    }

    public static void setSltCityName(Context context, String value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        shared.putString("SltCityName", value);
        shared.commit();

    }

    public static String getSltCityName(Context context) {
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getString("SltCityName", "London");
    }

    public static void setSltTp(Context context, int value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        shared.putInt("SltTp", value);
        shared.commit();
    }

    public static int getSltTp(Context context) {
        // Unlike the other int settings, the selection type defaults to 1.
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getInt("SltTp", 1);
    }

    public static void setCoutryMulVal(Context context, int value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        // The key keeps the spelling "CoutryMulVal". Changing it would leave existing stored
        // values unread.
        shared.putInt("CoutryMulVal", value);
        shared.commit();
    }

    public static int getCoutryMulVal(Context context) {
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getInt("CoutryMulVal", 0);
    }

    public static void setSltAllProxy(Context context, boolean value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        // The stored key is "SltALlProxy", with a capital L, and the getter below must keep this
        // exact spelling.
        shared.putBoolean("SltALlProxy", value);
        shared.commit();
    }

    public static boolean getSltAllProxy(Context context) {
        // Defaults to true when nothing has been stored.
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getBoolean("SltALlProxy", true);
    }

    public static void setUnSelectList(Context context, String value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        // Holds the string built by UserManager.SetUnSelectListData, so the entries a and b are
        // stored as "a-b".
        shared.putString("UnSelectList", value);
        shared.commit();
    }


    public static String getUnSelectList(Context context) {
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getString("UnSelectList", "");
    }

    public static void setUnLockList(Context context, String value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        // The stored key is "UnlockList", which differs in case from the method name. The value
        // starts with "-", because UserManager.addUnlockList prefixes every entry with "-".
        shared.putString("UnlockList", value);
        shared.commit();
    }

    public static String getUnLockList(Context context) {
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getString("UnlockList", "");
    }

    public static void setAppVersion(Context context, String value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        // The key is "Version". The value comes from the m_ver field of the login reply.
        shared.putString("Version", value);
        shared.commit();
    }

    public static String getAppVersion(Context context) {
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getString("Version", "");
    }

    public static void setConfigData(Context context, String value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(INFOFILE, MODE_PRIVATE).edit();
        // Holds the whole body downloaded by NetManager.downConfig, and stays empty until a
        // download succeeds.
        shared.putString("ConfigData", value);
        shared.commit();
    }

    public static String getConfigData(Context context) {
        return context.getSharedPreferences(INFOFILE, MODE_PRIVATE).getString("ConfigData", "");
    }


}
