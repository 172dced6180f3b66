/*
 * Manages loading and showing one cached native ad through FbLaunchService, taking ad
 * configurations from priority groups that addAdInfo builds from AdInfos. InitCatchNaAdPri
 * randomizes each group's starting entry and begins loading at the first group. catchAd asks for a
 * load on the main thread whenever nothing is cached. Each catchError call schedules a retry on
 * the next group after three seconds until m_errorMax failures add up; after that, isCacheAd
 * restarts the cycle through reCatchSetAd while the cache is still empty. getNaAd hands a cached
 * ad to the caller's callback.
 */
package com.ralvaro.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvaro.platform.fb.FbLaunchService;

import java.util.ArrayList;

public class NaAdManager {
    /**
     * Created lazily by getInstance, whose synchronized lock stops two threads from each creating
     * an instance.
     */
    private static NaAdManager m_this = null;
    /**
     * Priority groups kept in ascending m_priority order by addAdInfo; loading starts at index 0.
     */
    private ArrayList<NaAdManagerList> m_adInfoList = new ArrayList<>();
    public String m_showId = "";
    /**
     * Index of the group that the next catchAd call loads from. catchError and reCatchSetAd
     * advance it with wraparound, so with 3 groups it runs 0, 1, 2, 0.
     */
    private int m_cacheInd = 0;

    /**
     * Failures counted by catchError since the last reCatchSetAd. Once it reaches m_errorMax, no
     * more retries are scheduled until reCatchSetAd resets it.
     */
    private int m_errorNum = 0;
    private int m_errorMax = 3;

    public static synchronized NaAdManager getInstance() {
        if (m_this == null) {
            m_this = new NaAdManager();
        }
        return m_this;
    }

    /**
     * Holds the entries of one priority, split by m_AdPTp into the fb list (1) and the adm list
     * (2), each with its own rotating cursor.
     */
    private class NaAdManagerList {
        public ArrayList<AdInfos> m_fbList = new ArrayList<>();
        public ArrayList<AdInfos> m_admList = new ArrayList<>();
        public int m_priority = 0;

        private int m_fbInd = 0;
        private int m_admInd = 0;

        /**
         * Round-robin pick: the cursor wraps to 0 once past the end, so with 2 entries successive
         * calls return entry 0, 1, 0, 1. Returns null for an empty list.
         */
        public AdInfos getFbAdInfo() {
            AdInfos ainf = null;
            if (m_fbList.size() > 0) {
                if (m_fbInd >= m_fbList.size()) {
                    m_fbInd = 0;
                }
                ainf = m_fbList.get(m_fbInd);
                m_fbInd++;
            }
            return ainf;
        }

        public AdInfos getAdmAdInfo() {
            AdInfos ainf = null;
            if (m_admList.size() > 0) {
                if (m_admInd >= m_admList.size()) {
                    m_admInd = 0;
                }
                ainf = m_admList.get(m_admInd);
                m_admInd++;
            }
            return ainf;
        }

        /**
         * When both lists have entries, CoreMain.getAdRandInd(3) picks the fb list on 1 and the
         * adm list on 2; any other value returns null and moves neither cursor. With only one list
         * filled, that list is used.
         */
        public AdInfos getAdInfo() {
            AdInfos ainf = null;
            if (m_fbList.size() > 0 && m_admList.size() > 0) {
                int rand = CoreMain.getAdRandInd(3);
                if (rand == 1) {
                    if (m_fbInd >= m_fbList.size()) {
                        m_fbInd = 0;
                    }
                    ainf = m_fbList.get(m_fbInd);
                    m_fbInd++;
                } else if (rand == 2) {
                    if (m_admInd >= m_admList.size()) {
                        m_admInd = 0;
                    }
                    ainf = m_admList.get(m_admInd);
                    m_admInd++;
                }
            } else {
                if (m_fbList.size() > 0) {
                    if (m_fbInd >= m_fbList.size()) {
                        m_fbInd = 0;
                    }
                    ainf = m_fbList.get(m_fbInd);
                    m_fbInd++;
                } else if (m_admList.size() > 0) {
                    if (m_admInd >= m_admList.size()) {
                        m_admInd = 0;
                    }
                    ainf = m_admList.get(m_admInd);
                    m_admInd++;
                }
            }
            return ainf;
        }

        /**
         * Math.random() is in [0,1), so the product truncates to a cursor from 0 to size-1, or 0
         * for an empty list, and loading does not always begin at the first entry.
         */
        public void randomInd() {
            int admSize = m_admList.size();
            int fbSize = m_fbList.size();
            m_admInd = (int)(Math.random()*admSize);
            m_fbInd = (int)(Math.random()*fbSize);
        }
    }

    /**
     * Besides reporting whether a native ad is cached, a miss after m_errorMax failures restarts
     * loading from the next group. So a caller checking for an ad also revives loading after
     * retries have stopped.
     */
    public boolean isCacheAd() {
        boolean ret = FbLaunchService.getInstance().isCatchNaAd();
        if ( !ret && m_errorNum >= m_errorMax) {
            reCatchSetAd();
        }
        return ret;
    }

    /**
     * Does nothing until addAdInfo has filled the groups. Resets m_cacheInd so loading begins at
     * the lowest-m_priority group.
     */
    public void InitCatchNaAdPri() {
        if (m_adInfoList.size() <= 0) {
            return;
        }
        CoreMain.showLog("cacheAd native");
        for (int i = 0; i < m_adInfoList.size(); i++) {
            m_adInfoList.get(i).randomInd();
        }
        m_cacheInd = 0;
        catchAd();
    }

    /**
     * With m_errorMax at 3, the first and second failures each schedule a retry three seconds
     * later on the next group. The third returns early, leaving recovery to reCatchSetAd.
     */
    public void catchError() {
        m_errorNum++;
        if (m_errorNum >= m_errorMax) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The group index advances when the retry runs, not when the failure is reported,
                // and wraps to 0 past the last group.
                m_cacheInd++;
                if (m_cacheInd >= m_adInfoList.size()) {
                    m_cacheInd = 0;
                }
                catchAd();
            }
        }, 3 * 1000);
    }

    /**
     * m_cacheInd is not reset here; the size check in catchAd keeps a stale index from reading
     * past the emptied list.
     */
    public void clearAdInfo() {
        m_adInfoList.clear();
    }

    public void reCatchSetAd() {
        if (m_adInfoList.size() <= 0) {
            return;
        }
        // Moves to the next group with wraparound and clears the failure count, so catchError may
        // schedule retries again.
        m_cacheInd++;
        if (m_cacheInd >= m_adInfoList.size()) {
            m_cacheInd = 0;
        }

        m_errorNum = 0;
        // Posted rather than called directly, so the load request runs on a later pass of the main
        // looper even when this is invoked on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                catchAd();
            }
        });
    }

    /**
     * Requests a load only when FbLaunchService has no native ad cached, so repeated calls do not
     * stack requests. Only the fb list of the current group is used, and its cursor advances.
     * Calls from other threads are re-posted to the main looper with the same checks.
     */
    private void catchAd() {
        if (Tools.isOnMainThread()) {
            if (m_cacheInd < m_adInfoList.size()) {
                if (!FbLaunchService.getInstance().isCatchNaAd()) {
                    AdInfos fbinf = m_adInfoList.get(m_cacheInd).getFbAdInfo();
                    if (fbinf != null) {
                        FbLaunchService.getInstance().CacheNaAdByInfo(fbinf);
                    }
                }
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (m_cacheInd < m_adInfoList.size()) {
                        if (!FbLaunchService.getInstance().isCatchNaAd()) {
                            AdInfos fbinf = m_adInfoList.get(m_cacheInd).getFbAdInfo();
                            if (fbinf != null) {
                                FbLaunchService.getInstance().CacheNaAdByInfo(fbinf);
                            }
                        }
                    }
                }
            });
        }
    }

    // Keeps m_adInfoList ordered by priority (m_PosId), grouping entries of equal priority.
    public void addAdInfo(AdInfos _adinf) {
        // Example: with groups of priority 1 and 3, an entry with m_PosId 2 inserts a new group at
        // index 1, m_PosId 3 joins the existing group, and m_PosId 5 falls through to the append
        // below. An m_AdPTp other than 1 or 2 still creates a group but goes into neither list.
        boolean isHave = false;
        for ( int i=0; i<m_adInfoList.size(); i++ ) {
            NaAdManagerList pri_info = m_adInfoList.get(i);
            if (_adinf.m_PosId < pri_info.m_priority) {
                NaAdManagerList add_info = new NaAdManagerList();
                add_info.m_priority = _adinf.m_PosId;
                if (_adinf.m_AdPTp == 1) {
                    add_info.m_fbList.add(_adinf);
                } else if (_adinf.m_AdPTp == 2) {
                    add_info.m_admList.add(_adinf);
                }
                m_adInfoList.add(i, add_info);
                isHave = true;
                break;
            } else {
                if (_adinf.m_PosId == pri_info.m_priority) {
                    if (_adinf.m_AdPTp == 1) {
                        pri_info.m_fbList.add(_adinf);
                    } else if (_adinf.m_AdPTp == 2) {
                        pri_info.m_admList.add(_adinf);
                    }
                    isHave = true;
                    break;
                }
            }
        }
        if ( !isHave ) {
            NaAdManagerList add_info = new NaAdManagerList();
            add_info.m_priority = _adinf.m_PosId;
            if (_adinf.m_AdPTp == 1) {
                add_info.m_fbList.add(_adinf);
            } else if (_adinf.m_AdPTp == 2) {
                add_info.m_admList.add(_adinf);
            }
            m_adInfoList.add(add_info);
        }
    }

    public void getNaAd(String _showid, Handler.Callback _cb) {
        m_showId = _showid;
        int ret = -1;
        // ret stays -1 when nothing is cached, and a cached value below 0 is handled the same way;
        // in both cases the callback is not invoked.
        if (FbLaunchService.getInstance().isCatchNaAd()) {
            ret = FbLaunchService.getInstance().getNaVal();
        }
        if ( ret >= 0 ) {
            // The callback is passed to showNaAd and is also called here synchronously with what
            // 1, arg1 1 and the native ad as obj. This happens only when showNaAd returns an
            // object holding a native ad.
            FbLaunchService.FbAdObjInfo fbaoinfo = FbLaunchService.getInstance().showNaAd(_cb);
            if ( fbaoinfo != null && fbaoinfo.nativeAd != null ) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 1;
                msg.obj = fbaoinfo.nativeAd;
                _cb.handleMessage(msg);
            }
        }
    }
}
