/*
 * Holds static app parameters and helpers that read device identifiers from Android system
 * services. getIMEI and getMacAddress return an empty string when no value is found. getIMEI and
 * getAndroid_Id fall back to an empty string when their lookup throws.
 */
package com.privolin.app.vpro.config;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class GloableConst {
    //参数
    public static String m_appid = "5F5E10A";
    public static String m_cid = "gp";
    public static String m_ref = "Gp";
    public static String m_sid ="";
    public static String m_version ="1.0.0";
    public static String m_url = "https://sdk.service.example";

    public static void initData(Context context)
    {
    }

    /**
     * Returns an empty string for a null context, a null device id, or any throwable raised during
     * the lookup.
     */
    public static String getIMEI(Context cxt){
        String imei = "";
        try {
            if (cxt != null) {
                TelephonyManager telephonyManager =

                        // 为获取电话信息实例化TelephonyManager对象
                        (TelephonyManager)cxt.getSystemService(Context.TELEPHONY_SERVICE);

                String deviceId = telephonyManager.getDeviceId();	// 获取设备ID  imei，

                if ((deviceId != null)) {
                    return deviceId;
                }
            }
        }catch (Throwable throwable){}
        return imei;	// 返回获取到的DeviceId值

    }

    /**
     * Checks the Wi-Fi service and then its connection info for null, and returns an empty string
     * at each step. The context itself must be non-null.
     */
    public static String getMacAddress(Context context){
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) return "";

        WifiInfo wi = wifi.getConnectionInfo();
        if (wi == null) return "";

        if(wi.getMacAddress()!=null)
            return wi.getMacAddress();

        return "";
    }


    /**
     * The empty default is kept only if the lookup throws; a null returned by the settings lookup
     * is passed back unchanged.
     */
    public static String getAndroid_Id(Context context){
        String androidId = "";
        try{
            androidId = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }catch (Throwable throwable){}
        return androidId;
    }
}
