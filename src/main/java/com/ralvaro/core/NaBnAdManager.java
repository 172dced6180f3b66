/*
 * Keeps up to two native ads cached at once: a native banner loaded through FbLaunchService and a
 * Google Mobile Ads UnifiedNativeAd loaded through AmLaunchService. Configurations come from
 * priority groups that addAdInfo builds from AdInfos. InitCatchNaAdPri randomizes each group's
 * cursors and starts loading at the first group, and catchAd asks each service for a load only
 * when that service has nothing cached. Each catchError call schedules a retry on the next group
 * fifteen seconds later until m_errorMax failures; reCatchSetAd moves to the next group and resets
 * the count. getNaAd shows whichever cached ad reports the lower value.
 */
package com.ralvaro.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvaro.platform.adm.AmLaunchService;
import com.ralvaro.platform.fb.FbLaunchService;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class NaBnAdManager {
    /**
     * Created lazily by getInstance; the synchronized lock ensures a single instance.
     */
    private static NaBnAdManager m_this = null;
    /**
     * Groups sorted by ascending m_priority; loading starts from index 0.
     */
    private ArrayList<NaBnAdManagerList> m_adInfoList = new ArrayList<>();
    public String m_showId = "";
    /**
     * Group index that catchAd uses for both services. catchError and reCatchSetAd advance it with
     * wraparound, for example 0, 1, 0 for two groups.
     */
    private int m_cacheInd = 0;

    /**
     * One failure counter for the whole manager, reset only by reCatchSetAd. At m_errorMax (6),
     * catchError stops scheduling retries.
     */
    private int m_errorNum = 0;
    private int m_errorMax = 6;

    public static synchronized NaBnAdManager getInstance() {
        if (m_this == null) {
            m_this = new NaBnAdManager();
        }
        return m_this;
    }

    /**
     * One priority level: fb entries (m_AdPTp 1) and adm entries (m_AdPTp 2), each with its own
     * cursor so both services rotate through their own lists.
     */
    private class NaBnAdManagerList {
        public ArrayList<AdInfos> m_fbList = new ArrayList<>();
        public ArrayList<AdInfos> m_admList = new ArrayList<>();
        public int m_priority = 0;

        private int m_fbInd = 0;
        private int m_admInd = 0;

        /**
         * Round-robin over the fb list, wrapping the cursor at the end. For example, with 3
         * entries and the cursor at 2 it returns entry 2, and the next call returns entry 0.
         * Returns null when the list is empty.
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

        /**
         * Same rotation over the adm list; catchAd uses it for the AmLaunchService request.
         */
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
         * When both lists are filled, getAdRandInd chooses: 1 selects fb, 2 selects adm, and any
         * other value returns null with cursors unchanged. Otherwise it falls back to whichever
         * list has entries, or returns null.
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
         * Truncating Math.random() times the size gives a start cursor from 0 to size-1. An empty
         * list gets 0, which the getters never read.
         */
        public void randomInd() {
            int admSize = m_admList.size();
            int fbSize = m_fbList.size();
            m_admInd = (int)(Math.random()*admSize);
            m_fbInd = (int)(Math.random()*fbSize);
        }
    }

    public void clearAdInfo() {
        m_adInfoList.clear();
    }

    /**
     * True when either service holds a cached ad. Unlike the single-service manager's check, it
     * has no side effect on the load cycle.
     */
    public boolean isCacheAd() {
        boolean ret = FbLaunchService.getInstance().isCatchNaBnAd();
        if (AmLaunchService.getInstance().isCatchNaAd()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Does nothing until addAdInfo has added groups. Otherwise it randomizes cursors, rewinds to
     * the first group and triggers catchAd.
     */
    public void InitCatchNaAdPri() {
        if (m_adInfoList.size() <= 0) {
            return;
        }
        CoreMain.showLog("cacheAd native banner");
        for (int i = 0; i < m_adInfoList.size(); i++) {
            m_adInfoList.get(i).randomInd();
        }
        m_cacheInd = 0;
        catchAd();
    }

    /**
     * Increments first, then tests. With m_errorMax at 6, the first five failures each schedule a
     * retry 15 seconds later. The sixth and later ones do nothing until reCatchSetAd clears the
     * count.
     */
    public void catchError() {
        m_errorNum++;
        if (m_errorNum >= m_errorMax) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The advance happens inside the delayed task, so the group changes only when the
                // retry runs; with one group it stays at 0.
                m_cacheInd++;
                if (m_cacheInd >= m_adInfoList.size()) {
                    m_cacheInd = 0;
                }
                catchAd();
            }
        }, 15 * 1000);
    }

    /**
     * With no groups it returns without resetting m_errorMax's counter. Otherwise it moves to the
     * next group, clears the failure count and posts catchAd to the main looper.
     */
    public void reCatchSetAd() {
        if (m_adInfoList.size() <= 0) {
            return;
        }
        m_cacheInd++;
        if (m_cacheInd >= m_adInfoList.size()) {
            m_cacheInd = 0;
        }

        m_errorNum = 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                catchAd();
            }
        });
    }

    /**
     * Both services draw from the same group at m_cacheInd, and each request is skipped when that
     * service already holds an ad. So one service can be refilled while the other's ad waits to be
     * shown. Calls from other threads repeat the same steps inside a task posted to the main
     * looper.
     */
    private void catchAd() {
        CoreMain.showLog("native catchAd");
        if (Tools.isOnMainThread()) {
            // Guards against m_cacheInd pointing past a list that clearAdInfo emptied, since
            // clearAdInfo does not reset the index.
            if (m_cacheInd < m_adInfoList.size()) {
                if (!FbLaunchService.getInstance().isCatchNaBnAd()) {
                    AdInfos fbinf = m_adInfoList.get(m_cacheInd).getFbAdInfo();
                    if (fbinf != null) {
                        FbLaunchService.getInstance().CacheNaBnAdByInfo(fbinf);
                    }
                }
                // Independent of the fb branch above: an adm entry is requested even if an fb load
                // was just started for the same group.
                if ( !AmLaunchService.getInstance().isCatchNaAd() ) {
                    AdInfos amadinf = m_adInfoList.get(m_cacheInd).getAdmAdInfo();
                    if ( amadinf != null && amadinf.m_AdPTp == 2 ) {
                        AmLaunchService.getInstance().CacheNaAdByInfo(amadinf);
                    }
                }
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (m_cacheInd < m_adInfoList.size()) {
                        if (!FbLaunchService.getInstance().isCatchNaBnAd()) {
                            AdInfos fbinf = m_adInfoList.get(m_cacheInd).getFbAdInfo();
                            if (fbinf != null) {
                                FbLaunchService.getInstance().CacheNaBnAdByInfo(fbinf);
                            }
                        }
                        if (!AmLaunchService.getInstance().isCatchNaAd()) {
                            AdInfos amadinf = m_adInfoList.get(m_cacheInd).getAdmAdInfo();
                            if (amadinf != null && amadinf.m_AdPTp == 2) {
                                AmLaunchService.getInstance().CacheNaAdByInfo(amadinf);
                            }
                        }
                    }
                }
            });
        }
    }

    // Keeps m_adInfoList ordered by priority (m_PosId), grouping entries of equal priority.
    public void addAdInfo(AdInfos _adinf) {
        boolean isHave = false;
        for ( int i=0; i<m_adInfoList.size(); i++ ) {
            NaBnAdManagerList pri_info = m_adInfoList.get(i);
            if (_adinf.m_PosId < pri_info.m_priority) {
                NaBnAdManagerList add_info = new NaBnAdManagerList();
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
            NaBnAdManagerList add_info = new NaBnAdManagerList();
            add_info.m_priority = _adinf.m_PosId;
            if (_adinf.m_AdPTp == 1) {
                add_info.m_fbList.add(_adinf);
            } else if (_adinf.m_AdPTp == 2) {
                add_info.m_admList.add(_adinf);
            }
            m_adInfoList.add(add_info);
        }
    }

    // Shows the cached ad with the lower value; on a tie one is picked at random.
    public void getNaAd(String _showid, Handler.Callback _cb) {
        m_showId = _showid;
        // ret encodes the choice: -1 none, 1 the fb banner, 2 the AmLaunchService ad. ret_fb and
        // ret_adm stay -1 for a service with nothing cached.
        int ret = -1;
        int ret_fb = -1;
        int ret_adm = -1;
        if (FbLaunchService.getInstance().isCatchNaBnAd()) {
            ret_fb = FbLaunchService.getInstance().getNaBnVal();
        }
        if (AmLaunchService.getInstance().isCatchNaAd()) {
            ret_adm = AmLaunchService.getInstance().getNaVal();
        }
        // Lower value wins: ret_fb 2 and ret_adm 5 give 1. A tie such as 4 and 4 goes to
        // getAdRandInd(3), where 1 picks fb, 2 picks the other, and any other result leaves ret at
        // -1 so nothing is shown. With only one service cached, that one is chosen.
        if ( ret_fb >= 0 ) {
            if ( ret_adm >= 0 ) {
                if ( ret_fb < ret_adm ) {
                    ret = 1;
                } else if ( ret_fb == ret_adm ) {
                    int rand = CoreMain.getAdRandInd(3);
                    if ( rand == 1 ) {
                        ret = 1;
                    } else if ( rand == 2 ) {
                        ret = 2;
                    }
                } else {
                    ret = 2;
                }
            } else {
                ret = 1;
            }
        } else {
            if ( ret_adm >= 0 ) {
                ret = 2;
            }
        }
        if ( ret == 1 ) {
            // arg1 tells the callback which kind of ad obj holds: 3 for the fb native banner here,
            // 2 for the UnifiedNativeAd below. The message is delivered synchronously and only
            // when an ad object came back.
            FbLaunchService.FbAdObjInfo fbaoinfo = FbLaunchService.getInstance().showNaBnAd(_cb);
            if ( fbaoinfo != null && fbaoinfo.nativeBnAd != null ) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 3;
                msg.obj = fbaoinfo.nativeBnAd;
                _cb.handleMessage(msg);
            }
        } else {
            if ( ret == 2 ) {
                UnifiedNativeAd uniad = AmLaunchService.getInstance().showNaAd(_cb);
                if ( uniad != null ) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 2;
                    msg.obj = uniad;
                    _cb.handleMessage(msg);
                }
            }
        }
    }
}
