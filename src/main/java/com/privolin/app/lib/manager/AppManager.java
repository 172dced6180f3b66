package com.privolin.app.lib.manager;

import android.content.Context;

import com.privolin.app.vpro.config.GloableConst;

/**
 * Lazily created singleton. Holds the device id that every error log carries.
 */
public class AppManager {
    private static AppManager m_this = null;
    public static String device_id;

    protected AppManager() {
    }

    public static AppManager getInstance() {
        if (m_this == null) {
            m_this = new AppManager();
        }
        return m_this;
    }

    /**
     * The id must be set before NetManager sends it (as MD5) with every request.
     */
    public void Init(Context context) {
        device_id = GloableConst.getAndroid_Id(context);
        NetManager.getInstance().Init();
    }

    /**
     * Whether ads run for this user: not for a VIP user.
     */
    public boolean getEnable() {
        return !UserManager.getInstance().checkVip();
    }
}
