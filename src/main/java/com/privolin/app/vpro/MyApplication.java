/*
 * Starts the app process: onCreate stores this instance in a static field, then runs initSdk
 * inside a catch-all, so a failing SDK setup does not stop startup. initSdk initializes AppManager
 * and FireBaseManager first. It registers Google and Facebook ad units with CoreMain only when
 * three things hold: AppManager reports it is enabled, the locale is neither Chinese language nor
 * CN country, and Play services return none of the four listed error codes. CoreMain.init comes
 * last, after any registration.
 */
package com.privolin.app.vpro;

import android.os.Bundle;

import com.ralvaro.core.CoreMain;
import com.ralvaro.core.FireBaseManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.privolin.app.lib.manager.AppManager;
import com.privolin.app.lib.tools.BaseTools;

import de.blinkt.openvpn.core.App;

import java.util.Locale;

public class MyApplication extends App {

    /**
     * Assigned in onCreate before initSdk runs, so it stays null until the application object has
     * been created.
     */
    public static MyApplication mMyApplication;
    @Override
    public void onCreate() {
        super.onCreate();
        mMyApplication = this;
        try{
            initSdk();
        }catch (Throwable throwable){}


    }

    /**
     * Returns "default" only if reading the default locale throws; otherwise it returns the
     * locale's country code as it is.
     */
    public String getCountry(){
        String country = "default";
        try{
            country = Locale.getDefault().getCountry();
        }catch (Throwable throwable){}
        return country;
    }


    /**
     * Reads the language from the resource configuration rather than from Locale.getDefault, and
     * returns "default" if that lookup throws.
     */
    public String getLanguage(){
        String language = "default";
        try{
            language = getResources().getConfiguration().locale.getLanguage();
        }catch (Throwable throwable){}
        return language;
    }

    /*
    setAdInInfo 第二个参数: 2 google, 1 facebook
    第三个参数 广告位置: 3 bn, 5 na
     */
    public  void initSdk(){
        AppManager.getInstance().Init(this);
        FireBaseManager.init(this);
        if(AppManager.getInstance().getEnable())
        {
            // This check uses the BaseTools locale helpers, not getLanguage and getCountry above.
            // A match leaves every ad unit unregistered.
            if(BaseTools.getLanguage(this).contains("zh")||BaseTools.getCountry(this).contains("CN"))
            {

            }
            else
            {
                GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
                // Any of these four codes logs a googleapierror event and registers no units from
                // either network. Every other code, including success, goes on to registration.
                if(resultCode==ConnectionResult.SERVICE_DISABLED||resultCode==ConnectionResult.SERVICE_INVALID||resultCode==ConnectionResult.SERVICE_MISSING||resultCode==ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    CoreMain.logEvent("googleapierror", new Bundle());
                }
                else
                {
                    //google广告
                    CoreMain.setAdInInfo(1,2,5,"YOUR_ADMOB_AD_UNIT_ID_1");
                    CoreMain.setAdInInfo(1,2,5,"YOUR_ADMOB_AD_UNIT_ID_2");
                    CoreMain.setAdInInfo(1,2,5,"YOUR_ADMOB_AD_UNIT_ID_3");
                    CoreMain.setAdInInfo(1,2,3,"YOUR_ADMOB_AD_UNIT_ID_4");
                    CoreMain.setAdInInfo(1,2,3,"YOUR_ADMOB_AD_UNIT_ID_5");
                    CoreMain.setAdInInfo(1,2,3,"YOUR_ADMOB_AD_UNIT_ID_6");

                    //facebook广告
                    CoreMain.setAdInInfo(1,1,5,"YOUR_FACEBOOK_PLACEMENT_ID_1");
                    CoreMain.setAdInInfo(1,1,5,"YOUR_FACEBOOK_PLACEMENT_ID_2");
                    CoreMain.setAdInInfo(1,1,5,"YOUR_FACEBOOK_PLACEMENT_ID_3");
                    CoreMain.setAdInInfo(1,1,3,"YOUR_FACEBOOK_PLACEMENT_ID_4");
                    CoreMain.setAdInInfo(1,1,3,"YOUR_FACEBOOK_PLACEMENT_ID_5");
                    CoreMain.setAdInInfo(1,1,3,"YOUR_FACEBOOK_PLACEMENT_ID_6");
                }
            }

        }
        // Reached whether ad units were registered, skipped or disabled, so CoreMain.init is never
        // left out on a path that does not throw.
        CoreMain.init(this);
    }



}
