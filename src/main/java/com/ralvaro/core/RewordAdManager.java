/*
 * A singleton that groups reward ad entries (AdInfos) by m_PosId, with one list per entry type in
 * each group. Type 1 entries are cached through FbLaunchService and type 2 through
 * AmLaunchService. addAdInfo builds the sorted groups. InitCatchRwdAd randomizes each group's
 * cursors and starts caching from the first group. catchError retries on a delay and moves to the
 * next group, while reCatchSetAd moves on at once and resets the error count. showRwAd shows
 * whichever cached ad reports the lower getRwVal.
 */
package com.ralvaro.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ralvaro.platform.adm.AmLaunchService;
import com.ralvaro.platform.fb.FbLaunchService;

import java.util.ArrayList;

public class RewordAdManager
{
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static RewordAdManager m_this = null;

    /**
     * Replaced by every showRwAd call, even when no ad ends up shown.
     */
    public Handler.Callback m_callBack = null;
    public String m_showId = "";

    /**
     * Kept sorted by m_priority, ascending, by addAdInfo. m_cacheInd indexes into it.
     */
    private ArrayList<RewordAdManagerList> m_adInfoList = new ArrayList<RewordAdManagerList>();

    /**
     * Wraps to 0 after the last group. catchAd checks it against the size, so a cleared list makes
     * caching a no-op.
     */
    private int m_cacheInd = 0;

    /**
     * The counter is incremented before the check, so with m_errorMax 6 the first five catchError
     * calls schedule a retry and the sixth does not. reCatchSetAd resets it.
     */
    private int m_errorNum = 0;
    private int m_errorMax = 6;

    /**
     * A group of entries with the same priority, with a separate round-robin cursor for each list.
     */
    private class RewordAdManagerList
    {
        public ArrayList<AdInfos>   m_fbList = new ArrayList<AdInfos>();
        public ArrayList<AdInfos>   m_admList = new ArrayList<AdInfos>();
        public int                  m_priority = 0;
        private int                 m_fbInd = 0;
        private int                 m_admInd = 0;
        public AdInfos getFbAdInfo()
        {
            AdInfos ret = null;
            if (m_fbList.size() > 0)
            {
                // The cursor is checked before each read because randomInd or earlier reads can
                // leave it at the size. With 3 entries and cursor 3, entry 0 is returned and the
                // cursor becomes 1.
                if (m_fbInd >= m_fbList.size())
                {
                    m_fbInd = 0;
                }

                ret = m_fbList.get(m_fbInd);
                ++m_fbInd;
            }

            return ret;
        }

        public AdInfos getAdmAdInfo()
        {
            AdInfos ret = null;
            if (m_admList.size() > 0)
            {
                if (m_admInd >= m_admList.size())
                {
                    m_admInd = 0;
                }

                ret = m_admList.get(m_admInd);
                ++m_admInd;
            }
            return ret;
        }

        public AdInfos getAdInfo()
        {
            AdInfos ret = null;

            if (m_fbList.size() > 0 && m_admList.size() > 0)
            {
                // Only results 1 and 2 pick a list; any other value returns null even though both
                // lists have entries.
                int ind = CoreMain.getAdRandInd(4);

                if (ind == 1)
                {
                    if (m_fbInd >= m_fbList.size())
                    {
                        m_fbInd = 0;
                    }

                    ret = m_fbList.get(m_fbInd);
                    ++m_fbInd;
                }
                else if (ind == 2)
                {
                    if (m_admInd >= m_admList.size())
                    {
                        m_admInd = 0;
                    }

                    ret = m_admList.get(m_admInd);
                    ++m_admInd;
                }
            }
            else if (m_fbList.size() > 0)
            {
                if (m_fbInd >= m_fbList.size())
                {
                    m_fbInd = 0;
                }

                ret = m_fbList.get(m_fbInd);
                ++m_fbInd;
            }
            else if (m_admList.size() > 0)
            {
                if (m_admInd >= m_admList.size())
                {
                    m_admInd = 0;
                }

                ret = m_admList.get(m_admInd);
                ++m_admInd;
            }

            return ret;
        }

        public void randomInd()
        {
            int admSize = m_admList.size();
            int fbSize = m_fbList.size();

            // Math.random is in [0,1), so the index is in [0, size-1]. For size 4 and 0.6 the
            // index is 2, and an empty list gives 0.
            m_admInd = (int)(Math.random() * admSize);
            m_fbInd = (int)(Math.random() * fbSize);

        }
    }

    public static synchronized RewordAdManager getInstance()
    {
        if (m_this == null)
        {
            m_this = new RewordAdManager();
        }
        return m_this;
    }

    public boolean isCacheAd()
    {
        boolean ret = false;

        // True when either service already holds a cached reward ad.
        if (FbLaunchService.getInstance().isCatchRwAd())
        {
            ret = true;
        }

        if (AmLaunchService.getInstance().isCatchRwAd())
        {
            ret = true;
        }
        return ret;
    }

    public void clearAdInfo()
    {
        // Leaves m_cacheInd untouched; later caching is guarded by the size check.
        m_adInfoList.clear();
    }

    public void InitCatchRwdAd()
    {
        if (m_adInfoList.size() <= 0)
        {
            return;
        }

        CoreMain.showLog("cacheAd reward");

        for (int i = 0; i < m_adInfoList.size(); ++i)
        {
            m_adInfoList.get(i).randomInd();
        }


        // Caching starts at the lowest-priority-value group.
        m_cacheInd = 0;

        catchAd();
    }

    public void catchError()
    {
        ++m_errorNum;
        if (m_errorNum >= m_errorMax)
        {
            return;
        }

        // After 15000 ms the next group is tried, wrapping to the first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ++m_cacheInd;
                if (m_cacheInd >= m_adInfoList.size())
                {
                    m_cacheInd = 0;
                }

                catchAd();
            }
        },15000);
    }

    public void reCatchSetAd()
    {
        if (m_adInfoList.size() <= 0)
        {
            return;
        }

        // For example with 3 groups, index 2 wraps to 0.
        ++m_cacheInd;
        if (m_cacheInd >= m_adInfoList.size())
        {
            m_cacheInd = 0;
        }

        m_errorNum = 0;

        // Posted even when already on the main thread, so catchAd runs after the current message.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                catchAd();
            }
        });
    }

    private void catchAd()
    {
        // Both branches do the same work, so the services are always called on the main thread.
        if (Tools.isOnMainThread())
        {
            if (m_cacheInd < m_adInfoList.size())
            {
                // Each service is asked only while it holds no cached ad. Fetching an entry
                // advances that group's cursor, so a later call caches the next entry of the same
                // list.
                if (!FbLaunchService.getInstance().isCatchRwAd())
                {
                    AdInfos ainf = m_adInfoList.get(m_cacheInd).getFbAdInfo();
                    if (ainf != null && ainf.m_AdPTp == 1)
                    {
                        FbLaunchService.getInstance().CacheRewardAdByInfo(ainf);
                    }
                }

                if (!AmLaunchService.getInstance().isCatchRwAd())
                {
                    AdInfos ainf = m_adInfoList.get(m_cacheInd).getAdmAdInfo();
                    if (ainf != null && ainf.m_AdPTp == 2)
                    {
                        AmLaunchService.getInstance().CacheRewardAdByInfo(ainf);
                    }
                }
            }
        }
        else
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The posted task reads m_cacheInd when it runs, not when it was posted.
                    if (m_cacheInd < m_adInfoList.size())
                    {
                        if (!FbLaunchService.getInstance().isCatchRwAd())
                        {
                            AdInfos ainf = m_adInfoList.get(m_cacheInd).getFbAdInfo();
                            if (ainf != null && ainf.m_AdPTp == 1)
                            {
                                FbLaunchService.getInstance().CacheRewardAdByInfo(ainf);
                            }
                        }

                        if (!AmLaunchService.getInstance().isCatchRwAd())
                        {
                            AdInfos ainf = m_adInfoList.get(m_cacheInd).getAdmAdInfo();
                            if (ainf != null && ainf.m_AdPTp == 2)
                            {
                                AmLaunchService.getInstance().CacheRewardAdByInfo(ainf);
                            }
                        }
                    }
                }
            });
        }
    }

    // Keeps the lists ordered by priority; ads with the same priority share a list.
    public void addAdInfo(AdInfos ainfo)
    {
        boolean isAdded = false;
        for (int i = 0; i < m_adInfoList.size(); ++i)
        {
            RewordAdManagerList group = m_adInfoList.get(i);
            // The scan relies on the ascending order and stops at the first larger priority. For
            // groups [1, 5], adding 3 inserts a group at index 1, adding 5 joins that group, and
            // adding 9 appends. An entry whose m_AdPTp is neither 1 nor 2 still creates or matches
            // a group but joins neither list.
            if (ainfo.m_PosId < group.m_priority)
            {
                RewordAdManagerList newGroup = new RewordAdManagerList();
                newGroup.m_priority = ainfo.m_PosId;
                if (ainfo.m_AdPTp == 1)
                {
                    newGroup.m_fbList.add(ainfo);
                }
                else if (ainfo.m_AdPTp == 2)
                {
                    newGroup.m_admList.add(ainfo);
                }

                m_adInfoList.add(i, newGroup);
                isAdded = true;
                break;
            }
            else if (ainfo.m_PosId == group.m_priority)
            {
                if (ainfo.m_AdPTp == 1)
                {
                    group.m_fbList.add(ainfo);
                }
                else if (ainfo.m_AdPTp == 2)
                {
                    group.m_admList.add(ainfo);
                }

                isAdded = true;
                break;
            }
        }

        if (!isAdded)
        {
            RewordAdManagerList newGroup = new RewordAdManagerList();
            newGroup.m_priority = ainfo.m_PosId;
            if (ainfo.m_AdPTp == 1)
            {
                newGroup.m_fbList.add(ainfo);
            }
            else if (ainfo.m_AdPTp == 2)
            {
                newGroup.m_admList.add(ainfo);
            }

            m_adInfoList.add(newGroup);
        }
    }

    public void showRwAd(Activity act, String showid, Handler.Callback callback)
    {
        m_callBack = callback;
        m_showId = showid;

        // -1 marks a service with no cached ad. Otherwise the lower value wins: Fb 2 against Am 5
        // shows the Fb ad.
        int fbval = -1;
        int admval = -1;

        if (FbLaunchService.getInstance().isCatchRwAd())
        {
            fbval = FbLaunchService.getInstance().getRwVal();
        }

        if (AmLaunchService.getInstance().isCatchRwAd())
        {
            admval = AmLaunchService.getInstance().getRwVal();
        }

        if (fbval >= 0)
        {
            if (admval >= 0)
            {
                if (fbval < admval)
                {
                    FbLaunchService.getInstance().showRwAd();
                }
                else if (fbval == admval)
                {
                    // On a tie, results other than 1 or 2 show nothing.
                    int rind = CoreMain.getAdRandInd(4);

                    if(rind == 1)
                    {
                        FbLaunchService.getInstance().showRwAd();
                    }
                    else if (rind == 2)
                    {
                        AmLaunchService.getInstance().showRwAd(act);
                    }
                }
                else
                {
                    AmLaunchService.getInstance().showRwAd(act);
                }
            }
            else
            {
                FbLaunchService.getInstance().showRwAd();
            }

        }
        else if (admval >= 0)
        {
            // The Activity is passed only to AmLaunchService. With neither service cached, nothing
            // is shown.
            AmLaunchService.getInstance().showRwAd(act);
        }
    }
}
