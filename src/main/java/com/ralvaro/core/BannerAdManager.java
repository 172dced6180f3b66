/*
 * Keeps banner ad entries grouped by priority and drives the caching of one banner through
 * FbLaunchService, moving to the next group after failures. addAdInfo builds the ordered groups;
 * InitCatchBnAdPri then randomizes each group's start index, goes back to the first group and
 * starts catchAd. catchError counts failures and retries the next group after 5 seconds until the
 * third failure, after which isCacheAd restarts the cycle through reCatchSetAd whenever no banner
 * is cached. getNaAd hands a cached banner to the caller's callback. The shared state is the group
 * list, the current group index and the failure count, and every CacheBannerAdByInfo call is made
 * on the main thread.
 */
package com.ralvaro.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvaro.platform.fb.FbLaunchService;

import java.util.ArrayList;

public class BannerAdManager {
    private static BannerAdManager m_this = null;

    /**
     * Created on first call; all callers share this one instance and its group list.
     */
    public static BannerAdManager getInstance(){
        if(m_this == null){
            m_this = new BannerAdManager();
        }
        return m_this;
    }
    /**
     * Groups kept in ascending m_priority order by addAdInfo; m_cacheInd indexes into it.
     */
    private ArrayList<BannerAdManagerList> m_adInfoList = new ArrayList<BannerAdManagerList>();
    public String m_showId = "";

    /**
     * Reports whether a banner is cached. As a side effect it restarts caching when none is cached
     * and the failure limit has been reached, so polling this is what revives caching after three
     * failures.
     */
    public boolean isCacheAd(){
        boolean isCached = FbLaunchService.getInstance().isCatchBnAd();
        if((!isCached) && (m_errorNum >= m_errorMax)){
            reCatchSetAd();
        }
        return isCached;
    }

    /**
     * Does nothing until addAdInfo has added at least one group.
     */
    public void InitCatchBnAdPri(){
        if(m_adInfoList.size() <= 0){
            return;
        }
        CoreMain.showLog("cacheAd banner");
        for(int i = 0;i < m_adInfoList.size();++i){
            m_adInfoList.get(i).randomInd();
        }
        m_cacheInd = 0;
        catchAd();
    }
    private int m_cacheInd = 0;
    private int m_errorNum = 0;
    private int m_errorMax = 3;

    /**
     * Counts a failed cache attempt. The first and second failures each schedule a retry on the
     * next group, wrapping to 0 past the end, after 5000 ms; the third returns without a retry and
     * leaves m_errorNum at 3 for isCacheAd to see.
     */
    public void catchError(){
        m_errorNum++;
        if(m_errorNum >= m_errorMax){
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_cacheInd++;
                if(m_cacheInd >= m_adInfoList.size()){
                    m_cacheInd = 0;
                }
                catchAd();
            }
        },5000);
    }

    /**
     * Moves to the next group with wrap-around, clears the failure count and posts an immediate
     * catchAd; with 3 groups and m_cacheInd at 2, it moves to 0.
     */
    public void reCatchSetAd(){
        if(m_adInfoList.size() <= 0){
            return;
        }
        m_cacheInd++;
        if(m_cacheInd >= m_adInfoList.size()){
            m_cacheInd = 0;
        }
        m_errorNum = 0;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                catchAd();
            }
        });
    }

    /**
     * Off the main thread the same steps are posted to the main looper, so m_cacheInd is read when
     * the runnable runs. Only getFbAdInfo is used here, so a group with an empty m_fbList yields
     * null and nothing is requested.
     */
    private void catchAd(){
        if(m_adInfoList.size() <= 0){
            return;
        }
        if(Tools.isOnMainThread()){
            if(m_cacheInd < m_adInfoList.size()){
                if(!FbLaunchService.getInstance().isCatchBnAd()) {
                    AdInfos adInfos = m_adInfoList.get(m_cacheInd).getFbAdInfo();
                    if (adInfos != null) {
                        FbLaunchService.getInstance().CacheBannerAdByInfo(adInfos);
                    }
                }
            }
        }else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(m_cacheInd < m_adInfoList.size()){
                        if(!FbLaunchService.getInstance().isCatchBnAd()) {
                            AdInfos adInfos = m_adInfoList.get(m_cacheInd).getFbAdInfo();
                            if (adInfos != null) {
                                FbLaunchService.getInstance().CacheBannerAdByInfo(adInfos);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds to the first group whose priority equals m_PosId, or inserts a new group before the
     * first larger priority, or appends one. With groups [1, 3]: PosId 2 gives [1, 2, 3], PosId 3
     * joins group 3 and PosId 5 gives [1, 3, 5]. m_AdPTp 1 goes to m_fbList and 2 to m_admList;
     * any other value still creates the group if needed but stores the entry nowhere.
     */
    public void addAdInfo(AdInfos adInfos){
        boolean isIn = false;
        for(int i = 0;i < m_adInfoList.size();++i){
            BannerAdManagerList adManagerList = m_adInfoList.get(i);
            if(adInfos.m_PosId < adManagerList.m_priority){
                BannerAdManagerList adManagerListAdd = new BannerAdManagerList();
                adManagerListAdd.m_priority = adInfos.m_PosId;
                if(adInfos.m_AdPTp == 1){
                    adManagerListAdd.m_fbList.add(adInfos);
                }else if(adInfos.m_AdPTp == 2){
                    adManagerListAdd.m_admList.add(adInfos);
                }
                m_adInfoList.add(i,adManagerListAdd);
                isIn = true;
                break;
            }else if(adInfos.m_PosId == adManagerList.m_priority){
                if(adInfos.m_AdPTp == 1){
                    adManagerList.m_fbList.add(adInfos);
                }else if(adInfos.m_AdPTp == 2){
                    adManagerList.m_admList.add(adInfos);
                }
                isIn = true;
                break;
            }
        }
        if(!isIn){
            BannerAdManagerList adManagerList = new BannerAdManagerList();
            adManagerList.m_priority = adInfos.m_PosId;
            if(adInfos.m_AdPTp == 1){
                adManagerList.m_fbList.add(adInfos);
            }else if(adInfos.m_AdPTp == 2){
                adManagerList.m_admList.add(adInfos);
            }
            m_adInfoList.add(adManagerList);
        }
    }

    /**
     * Records showId. If a banner is cached and getBnVal is not negative, it asks FbLaunchService
     * to show the banner and, when a banner object comes back, calls the callback directly with
     * what 2, arg1 1 and the banner as obj. Otherwise this method sends the callback nothing.
     */
    public void getNaAd(String showId, Handler.Callback nativeCallback){
        m_showId = showId;
        int bNaStatus = -1;
        if(FbLaunchService.getInstance().isCatchBnAd()){
            bNaStatus = FbLaunchService.getInstance().getBnVal();
        }
        if(bNaStatus >= 0) {
            FbLaunchService.FbAdObjInfo bnFbObj = FbLaunchService.getInstance().showBnAd(nativeCallback);
            if (bnFbObj != null) {
                if (bnFbObj.bannerAd != null) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = 1;
                    msg.obj = bnFbObj.bannerAd;
                    nativeCallback.handleMessage(msg);
                }
            }
        }
    }

    /**
     * One priority level: two lists split by m_AdPTp, each with its own rotating index.
     */
    private class BannerAdManagerList {
        public ArrayList<AdInfos> m_fbList = new ArrayList<AdInfos>();
        public ArrayList<AdInfos> m_admList = new ArrayList<AdInfos>();
        public int m_priority = 0;
        private int m_fbInd = 0;
        private int m_admInd = 0;

        /**
         * Round-robin read: the index wraps before use and advances after it. With 2 entries and
         * index 2, this returns entry 0 and leaves the index at 1. It returns null for an empty
         * list.
         */
        public AdInfos getFbAdInfo() {
            AdInfos adInfos = null;
            if (m_fbList.size() > 0) {
                if (m_fbInd >= m_fbList.size()){
                    m_fbInd = 0;
                }
                adInfos = m_fbList.get(m_fbInd);
                m_fbInd++;
            }
            return adInfos;
        }

        public AdInfos getAdmAdInfo() {
            AdInfos adInfos = null;
            if (m_admList.size() > 0) {
                if (m_admInd >= m_admList.size()){
                    m_admInd = 0;
                }
                adInfos = m_admList.get(m_admInd);
                m_admInd++;
            }
            return adInfos;
        }

        /**
         * When both lists have entries, CoreMain.getAdRandInd(3) decides: 1 reads m_fbList, 2
         * reads m_admList and any other result returns null. When only one list has entries that
         * list is read; when neither does, the result is null.
         */
        public AdInfos getAdInfo() {
            AdInfos adInfos = null;
            if (m_fbList.size() > 0 && m_admList.size() > 0) {
                int adTag = CoreMain.getAdRandInd(3);
                if(adTag == 1){
                    if (m_fbInd >= m_fbList.size()){
                        m_fbInd = 0;
                    }
                    adInfos = m_fbList.get(m_fbInd);
                    m_fbInd++;
                }else if(adTag == 2){
                    if (m_admInd >= m_admList.size()){
                        m_admInd = 0;
                    }
                    adInfos = m_admList.get(m_admInd);
                    m_admInd++;
                }
            } else if(m_fbList.size() > 0){
                if (m_fbInd >= m_fbList.size()){
                    m_fbInd = 0;
                }
                adInfos = m_fbList.get(m_fbInd);
                m_fbInd++;
            } else if(m_admList.size() > 0){
                if (m_admInd >= m_admList.size()){
                    m_admInd = 0;
                }
                adInfos = m_admList.get(m_admInd);
                m_admInd++;
            }
            return adInfos;
        }

        /**
         * Sets each start index to a random value in 0..size-1, or 0 for an empty list; with size
         * 3 and a draw of 0.7 this gives (int)2.1 = 2.
         */
        public void randomInd() {
            int admSize = m_admList.size();
            int fbSize = m_fbList.size();
            int admInd = (int) (Math.random() * admSize);
            int fbInd = (int) (Math.random() * fbSize);
            m_admInd = admInd;
            m_fbInd = fbInd;
        }
    }
}
