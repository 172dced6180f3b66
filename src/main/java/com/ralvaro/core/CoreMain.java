/*
 * Static entry point that starts two ad launch services, holds process-wide ad settings, and
 * routes show and fetch requests to four ad managers chosen by numeric unit-type codes. init must
 * run first with a Context, because persisted flags, language lookup and installer lookup all read
 * the stored context. The first init also loads the persisted mask and cache flags and schedules
 * staggered caching. Ad parameters registered through setAdInInfo feed the managers. Show and get
 * calls run on the main looper, then either use a cached ad or record a miss through
 * FireBaseManager, while getReffer's install referrer decides the channel id and may clear the
 * mask flag.
 */
package com.ralvaro.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.ralvaro.platform.adm.AmLaunchService;
import com.ralvaro.platform.fb.FbLaunchService;

import java.util.ArrayList;
import java.util.Locale;

public class CoreMain
{
    /**
     * Replaced by every init call, including repeat calls that skip startup; until the first init
     * it is null, so getLanguage falls back to "default" and getInstaller reports an error event.
     */
    private static Context m_Context;

    /**
     * Only stored and returned here; null until setAdmTest is called.
     */
    private static ArrayList<String> m_AdmTestIds;
    private static boolean m_IsFbTest;

    /**
     * Defaults used before init; the first successful init overwrites m_IsMask and
     * m_isAdCacheEnable with the values DataManager has persisted.
     */
    private static boolean m_IsMask = true;
    private static String m_chlId = "Default";
    /**
     * Weights passed to Tools.getIndByList by getAdRandInd; both arrays stay two long, and the
     * setters only overwrite existing entries.
     */
    private static int[] m_intMuls=new int[]{50, 50};
    private static int[] m_rwMuls=new int[]{50, 50};

    /**
     * Set before the service calls, so if startup throws part way, later init calls still skip
     * startup and only refresh the context.
     */
    private static boolean m_isInit = false;
    private static boolean m_isAdCacheEnable = true;

    public static boolean m_log = false;

    public static Context getContext()
    {
        return m_Context;
    }

    public static void init(Context context){
        m_Context = context;

        try {
            if (!m_isInit) {
                m_isInit = true;
                AmLaunchService.getInstance().init();

                AmLaunchService.getInstance().initSdk();

                FbLaunchService.getInstance().init();

                // Read only after the services start, so a throw in any service call leaves the
                // in-memory defaults in place.
                m_IsMask = DataManager.getIsMask(m_Context);
                m_isAdCacheEnable = DataManager.getAdEnable(m_Context);
                initAd();
            }
        }
        catch (Throwable e) {
            showLog("init error"+ e.getMessage());


            // Failures are reported as an event whether or not logging is on, tagged "Sd0" so they
            // can be told apart from the referrer and installer errors.
            Bundle bundle = new Bundle();
            bundle.putString("exposion", "Sd0");
            bundle.putString("exception", e.getMessage());
            logEvent("app_param_error", bundle);
        }
    }

    public static ArrayList<String> getAdmTest(){
        return m_AdmTestIds;
    }
    public static void setAdmTest(ArrayList<String> testIds){
        m_AdmTestIds = testIds;
    }

    public static boolean getFbTest(){
        return m_IsFbTest;
    }
    public static void setFbTest(boolean isTest){
        m_IsFbTest = isTest;
    }

    /**
     * Persisted through DataManager so the next process's init restores it; it needs init to have
     * set the context first.
     */
    public static void setOable(boolean isMask){
        m_IsMask = isMask;
        DataManager.setIsMask(m_Context, m_IsMask);
    }

    public static boolean getOable(){
        return m_IsMask;
    }


    public static void setChlId(String chlid){
        m_chlId = chlid;
    }

    /**
     * Only a disable is written to storage; passing true changes the in-memory flag alone, so init
     * keeps loading whatever value was last persisted.
     */
    public static void setAdCacheEnable(boolean enable){
        m_isAdCacheEnable = enable;
        if(!enable){
            DataManager.setAdEnable(m_Context, m_isAdCacheEnable);
        }
    }

    public static boolean getAdCacheEnable(){
        return m_isAdCacheEnable;
    }


    public static String getChlId(){
        return m_chlId;
    }

    /**
     * Reads the JVM default locale, not the context configuration that getLanguage uses, and
     * returns "default" if the lookup throws.
     */
    public static String getCountry() {
        String country = "default";
        try {
            country = Locale.getDefault().getCountry();
        }catch (Throwable e){}

        return country;
    }

    public static String getLanguage() {
        String language = "default";
        try {
            language = m_Context.getResources().getConfiguration().locale.getLanguage();
        }catch (Throwable e){}

        return language;
    }

    /**
     * Both accepted adptp values, 1 and 2, build the same AdInfos and route it by adutp: 3 to
     * IntAdManager, 4 to RewordAdManager, 1 to NaAdManager and 5 to NaBnAdManager. Any other adptp
     * or adutp is dropped without a log. For example, setAdInInfo(1, 2, 4, p) ends up in
     * RewordAdManager.
     */
    public static void setAdInInfo(int posid, int adptp, int adutp, String adPara)
    {
        try {
            if(adptp == 1){
                AdInfos adInfos = new AdInfos();
                adInfos.m_PosId = posid;
                adInfos.m_AdPTp = adptp;
                adInfos.m_AdUTp = adutp;
                adInfos.m_AdPara = adPara;
                if(adutp == 3){
                    IntAdManager.getInstance().addAdInfo(adInfos);
                }
                else if(adutp == 4){
                    RewordAdManager.getInstance().addAdInfo(adInfos);
                }
                else if(adutp == 1){
                    NaAdManager.getInstance().addAdInfo(adInfos);
                }
                else if(adutp == 5){
                    NaBnAdManager.getInstance().addAdInfo(adInfos);
                }
            }
            else if(adptp == 2){
                AdInfos adInfos = new AdInfos();
                adInfos.m_PosId = posid;
                adInfos.m_AdPTp = adptp;
                adInfos.m_AdUTp = adutp;
                adInfos.m_AdPara = adPara;
                if(adutp == 3){
                    IntAdManager.getInstance().addAdInfo(adInfos);
                }
                else if(adutp == 4){
                    RewordAdManager.getInstance().addAdInfo(adInfos);
                }
                else if(adutp == 1){
                    NaAdManager.getInstance().addAdInfo(adInfos);
                }
                else if(adutp == 5){
                    NaBnAdManager.getInstance().addAdInfo(adInfos);
                }
            }
        }
        catch (Throwable e) {
            showLog("add info error"+e.getMessage());
        }
    }

    /**
     * Type 3 draws an index from m_intMuls and type 4 from m_rwMuls; every other type returns 1
     * without a draw.
     */
    public static int getAdRandInd(int adtp){
        if(adtp == 3){
            return Tools.getIndByList(m_intMuls);
        }
        else if(adtp == 4){
            return Tools.getIndByList(m_rwMuls);
        }

        return 1;
    }

    /**
     * An ind at or past the array length, such as 2, is ignored, so the weight count never grows.
     */
    public static void setIntMulVal(int ind, int val)
    {
        if(m_intMuls.length>ind){
            m_intMuls[ind]=val;
        }
    }

    public static void setRwMulVal(int ind, int val)
    {
        if(m_rwMuls.length>ind){
            m_rwMuls[ind]=val;
        }
    }

    public static void initAd()
    {
        cacheAd();
    }

    /**
     * FbLaunchService decides whether cached ads must go; on true AmLaunchService clears them and
     * a "checkadclear" event is logged. Any exception is swallowed, so callers get no signal.
     */
    public static void checkAd(){
        try {
            boolean needClear = FbLaunchService.getInstance().checkAd();
            if(needClear){
                AmLaunchService.getInstance().clearAd();
                logEvent("checkadclear", new Bundle());
            }
        }catch (Throwable e){
        }
    }

    /**
     * Asks all four managers to rebuild their caches in turn; unlike the other entry points this
     * has no try/catch, so a manager exception reaches the caller.
     */
    public static void reCacheAd()
    {
        IntAdManager.getInstance().reCatchSetAd();
        RewordAdManager.getInstance().reCatchSetAd();
        NaAdManager.getInstance().reCatchSetAd();
        NaBnAdManager.getInstance().reCatchSetAd();
    }

    /**
     * Staggers loading: IntAdManager starts at once on the calling thread, native and
     * native-banner start 4 seconds later, and reward 15 seconds later on the main looper. Errors
     * in the delayed tasks are swallowed. An error in the immediate call reaches init's catch.
     */
    private static void cacheAd()
    {
        IntAdManager.getInstance().InitCatchIntAdPri();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                try {
                    NaAdManager.getInstance().InitCatchNaAdPri();
                    NaBnAdManager.getInstance().InitCatchNaAdPri();
                }catch (Throwable e){}
            }
        }, 4000);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                try {
                    RewordAdManager.getInstance().InitCatchRwdAd();
                }catch (Throwable e){}
            }
        }, 15000);
    }

    /**
     * Unlike showIntAd, a missing cached ad records no miss event here.
     */
    public static void showOpenAd(){
        if(Tools.isOnMainThread()) {
            if (isCatchIntAd(true)) {
                IntAdManager.getInstance().showIntAd("open",null, true);
            }
        }else{
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isCatchIntAd(true)) {
                        IntAdManager.getInstance().showIntAd("open",null, true);
                    }
                }
            });
        }
    }

    /**
     * Availability is always checked with isCatchIntAd(true), whatever isOpen is; the argument
     * only reaches showIntAd. A shown ad records a view tagged "adm", and a miss records both miss
     * events with sid as both arguments.
     */
    public static void showIntAd(String sid, Handler.Callback callBack, boolean isOpen){
        if(Tools.isOnMainThread()) {
            if (isCatchIntAd(true)) {
                IntAdManager.getInstance().showIntAd(sid,callBack, isOpen);
                FireBaseManager.RecodeIntRelAdView("adm");
            }else{
                FireBaseManager.RecodeIntAdNo(sid, sid);
                FireBaseManager.RecodeIntCusAdNo(sid, sid);
            }
        }else {
            // Off the main thread the work is posted, so the call returns before the cache check
            // runs and the callback is the only way to learn the outcome.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isCatchIntAd(true)) {
                        IntAdManager.getInstance().showIntAd(sid,callBack, isOpen);
                        FireBaseManager.RecodeIntRelAdView("adm");
                    }else{
                        FireBaseManager.RecodeIntAdNo(sid, sid);
                        FireBaseManager.RecodeIntCusAdNo(sid, sid);
                    }
                }
            });
        }
    }

    /**
     * Uses the reward manager's cache state; sactivity is passed straight to RewordAdManager,
     * which shows the ad against it.
     */
    public static void showRwAd(final Activity sactivity,String sid, Handler.Callback callBack){
        if(Tools.isOnMainThread()) {
            if (isCacheAd()) {
                RewordAdManager.getInstance().showRwAd(sactivity, sid, callBack);
            }else{
                FireBaseManager.RecodeRwAdNo(sid, sid);
                FireBaseManager.RecodeRwCusAdNo(sid, sid);
            }
        }else{
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isCacheAd()) {
                        RewordAdManager.getInstance().showRwAd(sactivity, sid, callBack);
                    }else{
                        FireBaseManager.RecodeRwAdNo(sid, sid);
                        FireBaseManager.RecodeRwCusAdNo(sid, sid);
                    }
                }
            });
        }
    }

    /**
     * Prefers the native-banner cache and falls back to the plain native cache; only when both are
     * empty are the native miss events recorded.
     */
    public static void getNativeAd(String sid, Handler.Callback callBack){
        if(Tools.isOnMainThread()) {
            if (isCatchBnNativeAd()) {
                NaBnAdManager.getInstance().getNaAd(sid, callBack);
            }else if (isCatchNativeAd()) {
                NaAdManager.getInstance().getNaAd(sid, callBack);
            }else{
                FireBaseManager.RecodeNaAdNo(sid, sid);
                FireBaseManager.RecodeNaCusAdNo(sid, sid);
            }
        }else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isCatchBnNativeAd()) {
                        NaBnAdManager.getInstance().getNaAd(sid, callBack);
                    }else if (isCatchNativeAd()) {
                        NaAdManager.getInstance().getNaAd(sid, callBack);
                    }else{
                        FireBaseManager.RecodeNaAdNo(sid, sid);
                        FireBaseManager.RecodeNaCusAdNo(sid, sid);
                    }
                }
            });
        }
    }

    /**
     * Checks only the native-banner cache, yet on a miss it records the same native miss events as
     * getNativeAd, so the two cannot be told apart in those events.
     */
    public static void getBnNaAd(String sid, Handler.Callback callBack){
        if(Tools.isOnMainThread()) {
            if (isCatchBnNativeAd()) {
                NaBnAdManager.getInstance().getNaAd(sid, callBack);
            }else{
                FireBaseManager.RecodeNaAdNo(sid, sid);
                FireBaseManager.RecodeNaCusAdNo(sid, sid);
            }
        }else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isCatchBnNativeAd()) {
                        NaBnAdManager.getInstance().getNaAd(sid, callBack);
                    }else{
                        FireBaseManager.RecodeNaAdNo(sid, sid);
                        FireBaseManager.RecodeNaCusAdNo(sid, sid);
                    }
                }
            });
        }
    }

    public static boolean isCatchIntAd(boolean isOpen){
        return IntAdManager.getInstance().isCacheAd(isOpen);
    }

    public static boolean isCatchNativeAd(){
        return NaAdManager.getInstance().isCacheAd();
    }

    public static boolean isCatchBnNativeAd(){
        return NaBnAdManager.getInstance().isCacheAd();
    }

    public static boolean isCacheAd(){
        return RewordAdManager.getInstance().isCacheAd();
    }

    public static void setLog(boolean isLog){
        m_log = isLog;
    }

    /**
     * Written at error level under the tag "CoreMain", but only while setLog(true) is in effect.
     */
    public static void showLog(String msg){
        if(m_log){
            Log.e("CoreMain", msg);
        }
    }

    /**
     * Every event in this class, including the error reports, goes through this one call into
     * FireBaseManager.RecodeLog.
     */
    public static void logEvent(String event, Bundle bundle){
        FireBaseManager.RecodeLog(event,bundle);
    }

    /**
     * Held in a static field so the listener can read the referrer and end the connection; each
     * getReffer call replaces it with a new client.
     */
    static InstallReferrerClient mReferrerClient = null;
    static InstallReferrerStateListener installReferrerStateListener = new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            // Only OK reads the referrer; the other listed codes, and any code not listed, do
            // nothing before the connection is ended.
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    // Connection established
                    try{
                        // A failed read is reported with tag "GETREF1"; setReferrer is skipped, so
                        // the channel id stays at its previous value.
                        ReferrerDetails response = mReferrerClient.getInstallReferrer();
                        if(response != null) {
                            setReferrer(response.getInstallReferrer());
                        }
                    }catch (Throwable e) {
                        Bundle bundle = new Bundle();
                        bundle.putString("exposion", "GETREF1");
                        bundle.putString("exception", e.getMessage());
                        logEvent("app_param_error", bundle);
                    }
                    break;
                case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                    // API not available on the current Play Store app
                    break;
                case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                    // Connection could not be established
                    break;
            }
            // Every outcome ends the connection, so the service binding is not held.
            mReferrerClient.endConnection();
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
        }
    };

    /**
     * The referrer result arrives later through the listener, while the installer lookup runs at
     * once; each has its own try, so one failing does not stop the other.
     */
    public static void getReffer()
    {
        try
        {
            mReferrerClient = InstallReferrerClient.newBuilder(getContext()).build();
            mReferrerClient.startConnection(installReferrerStateListener);
        }catch (Throwable e) {
            Bundle bundle = new Bundle();
            bundle.putString("exposion", "GETREF0");
            bundle.putString("exception", e.getMessage());
            logEvent("app_param_error", bundle);
        }

        try{
            getInstaller();
        }catch (Throwable t){}
    }

    /**
     * A Play Store install is reported as "com.android.vending", a null installer as "none", and
     * any other installer gets an "un_" prefix, so "a.b" becomes "un_a.b". Errors are reported
     * with tag "AppMEb".
     */
    public static void getInstaller()
    {
        try{
            PackageManager pkManager = m_Context.getPackageManager();
            String installer = pkManager.getInstallerPackageName(m_Context.getPackageName());
            if(installer != null && installer.equals("com.android.vending")){
                FireBaseManager.setInstaller("com.android.vending");
            }
            else{
                if(installer == null){
                    FireBaseManager.setInstaller("none");
                }
                else{
                    FireBaseManager.setInstaller("un_" + installer);
                }
            }
        }catch (Throwable e) {
            Bundle bundle = new Bundle();
            bundle.putString("exposion", "AppMEb");
            bundle.putString("exception", e.getMessage());
            logEvent("app_param_error", bundle);
        }
    }

    // Derives the channel id from the install referrer string
    private static void setReferrer(String str)
    {
        // Checks run in order and the first match wins. For example,
        // "utm_source=google-play&utm_medium=organic" matches google-play first, so the channel
        // becomes "organic" and the mask is cleared. "utm_source=x&utm_medium=cpc" becomes "fb".
        int tp = 5;
        try {
            // For a null or empty referrer the channel becomes "unknow" and is reported, but the
            // mask flag is left alone and no referrer is sent.
            if (str == null) {
                setChlId("unknow");
                FireBaseManager.setChannel(m_chlId);
                return;
            }

            if (str.length() <= 0) {
                setChlId("unknow");
                FireBaseManager.setChannel(m_chlId);
                return;
            }

            if(str.contains("adsplayload")){
                tp = 2;
            }
            else if(str.contains("organic") || str.contains("google-play") || str.contains("com.android.chrome")){
                tp = 0;
            }
            else if (str.contains("utm_source") && !str.contains("google-play")){
                tp = 1;
            }
            else if (str.contains("youtubeads")){
                tp = 3;
            }
            else if (str.contains("af_tranid")){
                tp = 4;
            }
            else{
                // An unmatched referrer clears the mask flag, and its channel is then taken from
                // utm_medium below.
                setOable(false);
                tp = 5;
            }

            if(tp == 0){
                setChlId("organic");
                setOable(false);
            }
            else if(tp == 1){
                setChlId("fb");
            }
            else if(tp == 2){
                setChlId("adw");
            }
            else if(tp == 3){
                setChlId("ytb");
            }
            else if(tp == 4){
                setChlId("ads");
            }
            else if(tp == 5){
                // Takes the first "&"-separated piece containing "utm_medium" and uses the text
                // after its first "=". So "x=1&utm_medium=banner" gives channel "banner". A piece
                // with no "=" value sets nothing and keeps the previous channel, since isContain
                // is already true.
                boolean isContain = false;
                String medium = null;

                try {
                    String[] strArray = str.split("&");

                    for (int i = 0; i < strArray.length; i++) {
                        String got = strArray[i];
                        if (got.contains("utm_medium")) {
                            isContain = true;
                            medium = got;
                            break;
                        }
                    }

                    if (isContain) {
                        strArray = medium.split("=");

                        if (strArray.length > 1) {
                            setChlId(strArray[1]);
                        }
                    }
                }catch (Throwable e) {}

                if(!isContain){
                    setChlId("unknow");
                }
            }

            // Runs for every non-empty referrer once the channel is settled, so the channel and
            // the raw referrer are reported together.
            FireBaseManager.setChannel(m_chlId);
            FireBaseManager.setReffer(str);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static boolean m_isTest = false;
    /**
     * Marks test mode and registers three ad parameters under position 1 and adptp 2, for unit
     * types 3, 4 and 5. These go through setAdInInfo like any other entry.
     */
    public static void setTest() {
        m_isTest = true;

        setAdInInfo(1, 2, 3, "ca-app-pub-3940256099942544/1033173712");
        setAdInInfo(1, 2, 4, "ca-app-pub-3940256099942544/5224354917");
        setAdInInfo(1, 2, 5, "ca-app-pub-3940256099942544/2247696110");
    }

    public static boolean getTest() {
        return m_isTest;
    }
}
