/*
 * Chooses and preloads interstitial ads from two providers, FbLaunchService and AmLaunchService,
 * using an ordered list of priority groups. addAdInfo files each AdInfos into the group whose
 * priority equals its m_PosId and keeps the groups in ascending priority; each group holds a
 * separate list per provider with its own round-robin cursor. InitCatchIntAdPri randomizes those
 * cursors and starts caching from the first group. catchError and reCatchSetAd move m_cacheInd to
 * the next group, wrapping at the end, and run catchAd again on the main thread. showIntAd shows
 * whichever provider reports a cached ad with the lower getIntVal.
 */
package com.ralvaro.core;

import android.os.Handler;
import android.os.Looper;

import com.ralvaro.platform.adm.AmLaunchService;
import com.ralvaro.platform.fb.FbLaunchService;

import java.util.ArrayList;

public class IntAdManager {
    /**
     * Shared instance created lazily by getInstance; the constructor is public, so other instances
     * can still exist beside it.
     */
    private static IntAdManager m_this = null;

    public static synchronized IntAdManager getInstance()
    {
        if(m_this == null) {
            m_this = new IntAdManager();
        }
        return m_this;
    }
    /**
     * m_callBack and m_showId are overwritten on every showIntAd call and kept afterwards, so they
     * hold the last caller's values until the next show.
     */
    public Handler.Callback m_callBack = null;
    private ArrayList<IntAdManagerList> m_adInfoList = new ArrayList<>();
    public String m_showId = "";

    /**
     * Index into m_adInfoList of the group that catchAd requests from; catchError and reCatchSetAd
     * advance it with wraparound.
     */
    private int m_cacheInd = 0;

    /**
     * Failures counted since the last reCatchSetAd; once this reaches m_errorMax, catchError stops
     * scheduling retries.
     */
    private int m_errorNum = 0;
    private int m_errorMax = 6;

    public IntAdManager()
    {
        super();
    }


    public boolean isCacheAd(boolean _reCache)
    {
        // Returns true if either provider reports a cached interstitial.
        boolean isReady = FbLaunchService.getInstance().isCatchIntAd();
        if(AmLaunchService.getInstance().isCatchIntAd())
        {
            isReady = true;
        }
        return isReady;
    }

    public void InitCatchIntAdPri()
    {
        // Nothing can be cached before any addAdInfo call.
        if(m_adInfoList.size() <= 0) {return;}
        CoreMain.showLog("cacheAd int");
        for(int i=0;i<m_adInfoList.size();i++)
        {
            IntAdManagerList list = m_adInfoList.get(i);
            // Random starting cursors make successive runs begin at different entries within each
            // group.
            list.randomInd();
        }
        // Restarts from the highest-priority group, which is index 0 because addAdInfo keeps the
        // list in ascending m_PosId order.
        m_cacheInd = 0;
        catchAd();
    }

    public void catchError()
    {
        m_errorNum++;
        // With m_errorMax at 6, calls one to five each schedule a retry and the sixth and later
        // return at once, so there are at most five delayed retries until reCatchSetAd resets the
        // count.
        if(m_errorNum >= m_errorMax) {return;}
        // Retries 15000 ms later on the main looper and moves to the next group first; with three
        // groups the index runs 0, 1, 2, 0.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                m_cacheInd++;
                if(m_cacheInd >= m_adInfoList.size())
                {
                    m_cacheInd = 0;
                }
                catchAd();
            }
        },15000);
    }

    public void reCatchSetAd()
    {
        if(m_adInfoList.size() <= 0)
        {
            return;
        }
        // Moves to the next group with the same wraparound as catchError and clears the error
        // count, so a full set of retries is available again.
        m_cacheInd++;
        if(m_cacheInd >= m_adInfoList.size())
        {
            m_cacheInd = 0;
        }
        m_errorNum = 0;
        // Posted rather than called directly, so catchAd runs on a later turn of the main looper
        // instead of inside the caller.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                catchAd();
            }
        });
    }

    public void clearAdInfo()
    {
        m_adInfoList.clear();
    }

    private void catchAd()
    {
        // An empty list, for example after clearAdInfo, makes this do nothing; m_cacheInd is left
        // as it is and is checked against the size before use.
        if(m_adInfoList.size() <= 0) {return;}
        // Provider requests are made on the main thread; from any other thread the same work is
        // posted to the main looper, and the index is checked again there because the list may
        // have changed in the meantime.
        if(Tools.isOnMainThread()) {
            if(m_cacheInd < m_adInfoList.size()) {
                // A provider is asked only while it holds no cached interstitial, and only with
                // entries of its own type (1 for Fb, 2 for Am); each getFbAdInfo or getAdmAdInfo
                // call advances that group's cursor.
                if(!FbLaunchService.getInstance().isCatchIntAd()) {
                    AdInfos infos = m_adInfoList.get(m_cacheInd).getFbAdInfo();
                    if (infos != null) {
                        if (infos.m_AdPTp == 1) {
                            FbLaunchService.getInstance().CacheInterAdByInfo(infos);
                        }
                    }
                }
                if(!AmLaunchService.getInstance().isCatchIntAd()) {
                    AdInfos infos = m_adInfoList.get(m_cacheInd).getAdmAdInfo();
                    if (infos != null) {
                        if (infos.m_AdPTp == 2) {
                            AmLaunchService.getInstance().CacheInterAdByInfo(infos);
                        }
                    }
                }
            }
        }else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(m_cacheInd < m_adInfoList.size()) {
                        if(!FbLaunchService.getInstance().isCatchIntAd()) {
                            AdInfos infos = m_adInfoList.get(m_cacheInd).getFbAdInfo();
                            if (infos != null) {
                                if (infos.m_AdPTp == 1) {
                                    FbLaunchService.getInstance().CacheInterAdByInfo(infos);
                                }
                            }
                        }
                        if(!AmLaunchService.getInstance().isCatchIntAd()) {
                            AdInfos infos = m_adInfoList.get(m_cacheInd).getAdmAdInfo();
                            if (infos != null) {
                                if (infos.m_AdPTp == 2) {
                                    AmLaunchService.getInstance().CacheInterAdByInfo(infos);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public void addAdInfo(AdInfos _info)
    {
        // Example with group priorities 1 and 3: m_PosId 2 is inserted between them, 3 joins the
        // existing group, and 5 is appended as a new last group.
        boolean isAdded = false;
        for(int i=0;i<m_adInfoList.size();i++)
        {
            IntAdManagerList list = m_adInfoList.get(i);
            if(_info.m_PosId < list.m_priority)
            {
                IntAdManagerList info = new IntAdManagerList();
                info.m_priority = _info.m_PosId;
                // An entry whose m_AdPTp is neither 1 nor 2 still creates its group but goes into
                // neither list.
                if(_info.m_AdPTp == 1)
                {
                    info.m_fbList.add(_info);
                }else if(_info.m_AdPTp == 2)
                {
                    info.m_admList.add(_info);
                }
                m_adInfoList.add(i,info);
                isAdded = true;
                // inserted in priority order; continuing would keep re-inserting before the shifted entry
                break;
            }else if(_info.m_PosId == list.m_priority)
            {
                if(_info.m_AdPTp == 1)
                {
                    list.m_fbList.add(_info);
                }else if(_info.m_AdPTp == 2)
                {
                    list.m_admList.add(_info);
                }
                isAdded = true;
                break;
            }
        }
        if(!isAdded)
        {
            IntAdManagerList info = new IntAdManagerList();
            info.m_priority = _info.m_PosId;
            if(_info.m_AdPTp == 1)
            {
                info.m_fbList.add(_info);
            }else if(_info.m_AdPTp == 2)
            {
                info.m_admList.add(_info);
            }
            m_adInfoList.add(info);
        }
    }


    public void showIntAd(String _id,Handler.Callback _callBack, boolean _ser)
    {
        m_callBack = _callBack;
        m_showId = _id;

        // -1 marks a provider with nothing cached; getIntVal is read only from providers that
        // report a cached ad.
        int fbPp = -1;
        int amPp = -1;

        if(FbLaunchService.getInstance().isCatchIntAd())
        {
            fbPp = FbLaunchService.getInstance().getIntVal();
        }
        if(AmLaunchService.getInstance().isCatchIntAd())
        {
            amPp = AmLaunchService.getInstance().getIntVal();
        }
        // the lower value wins; on a tie one of the two is picked at random
        if(fbPp >= 0) {
            if (amPp >= 0) {
                if (fbPp < amPp) {
                    FbLaunchService.getInstance().showIntAd(_ser);
                } else if (fbPp == amPp) {
                    int ind = CoreMain.getAdRandInd(3);
                    if (ind == 1) {
                        FbLaunchService.getInstance().showIntAd(_ser);
                    } else if (ind == 2) {
                        AmLaunchService.getInstance().showIntAd(_ser);
                    }
                } else {
                    AmLaunchService.getInstance().showIntAd(_ser);
                }
            }else{
                FbLaunchService.getInstance().showIntAd(_ser);
            }
        }else{
            // When neither provider has a cached ad nothing is shown, but m_callBack and m_showId
            // have already been replaced.
            if(amPp >= 0) {
                AmLaunchService.getInstance().showIntAd(_ser);
            }
        }
    }

    /**
     * One priority level: the Fb and Am entries that share an m_PosId, each list with its own
     * cursor.
     */
    private class IntAdManagerList {

        public IntAdManagerList()
        {
            super();
        }
        public ArrayList<AdInfos> m_fbList = new ArrayList<>();
        public ArrayList<AdInfos> m_admList = new ArrayList<>();
        public int m_priority = 0;

        private int m_fbInd = 0;
        private int m_admInd = 0;

        /**
         * Round-robin read: the cursor is set back to 0 if it has run past the end, that entry is
         * returned and the cursor advances. With two entries, successive calls return entries 0,
         * 1, 0, 1; an empty list gives null.
         */
        public AdInfos getFbAdInfo(){
            AdInfos infos = null;
            if(m_fbList.size() > 0) {
                if(m_fbInd >= m_fbList.size())
                {
                    m_fbInd = 0;
                }
                infos = m_fbList.get(m_fbInd);
                m_fbInd++;
            }
            return infos;
        }

        /**
         * Same round-robin as getFbAdInfo, over the Am entries.
         */
        public AdInfos getAdmAdInfo(){
            AdInfos infos = null;
            if(m_admList.size() > 0) {
                if(m_admInd >= m_admList.size())
                {
                    m_admInd = 0;
                }
                infos = m_admList.get(m_admInd);
                m_admInd++;
            }
            return infos;
        }

        /**
         * When both lists have entries, CoreMain.getAdRandInd picks the provider; otherwise the
         * non-empty list is read round-robin, and null comes back when both are empty.
         */
        public AdInfos getAdInfo()
        {
            AdInfos infos = null;
            if(m_fbList.size() > 0 && m_admList.size() > 0)
            {
                int ind = CoreMain.getAdRandInd(3);
                if(ind == 1){
                    if(m_fbInd >= m_fbList.size())
                    {
                        m_fbInd = 0;
                    }
                    infos = m_fbList.get(m_fbInd);
                    m_fbInd++;
                }else if(ind == 2){
                    if(m_admInd >= m_admList.size())
                    {
                        m_admInd = 0;
                    }
                    infos = m_admList.get(m_admInd);
                    m_admInd++;
                }
            }else if(m_fbList.size() > 0){
                if(m_fbInd >= m_fbList.size())
                {
                    m_fbInd = 0;
                }
                infos = m_fbList.get(m_fbInd);
                m_fbInd++;
            }else if(m_admList.size() > 0){
                if(m_admInd >= m_admList.size())
                {
                    m_admInd = 0;
                }
                infos = m_admList.get(m_admInd);
                m_admInd++;
            }
            return infos;
        }

        /**
         * Math.random is in [0, 1), so each cursor lands in 0 to size-1; for example 0.7 with
         * three entries gives 2, and an empty list gives 0.
         */
        public void randomInd()
        {
            int admSize = m_admList.size();
            int fbSize = m_fbList.size();
            m_admInd = (int)(Math.random() * admSize);
            m_fbInd = (int)(Math.random() * fbSize);
        }
    }
}
