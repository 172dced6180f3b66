/*
 * Lazily created singleton whose two methods each return an empty string and touch no state.
 */
package com.privolin.app.lib.manager;

public class ResManager {
    private static ResManager m_this = null;

    protected ResManager() {
    }

    public static ResManager getInstance() {
        if (m_this == null) {
            m_this = new ResManager();
        }
        return m_this;
    }

    public String getObjStr() {
        return "";
    }

    public String setObjByStr() {
        return "";
    }
}
