/*
 * Row model for the proxy-app list, holding the icon, label, package name, selection flag and the
 * bound marker view.
 */
package com.privolin.app.vpro.view.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ProxyappAdapterInfo {
    public Drawable m_appIcon;
    public String m_appName;
    public String m_appPgName;
    public boolean m_isSelect;
    public ImageView m_selectImg;
}
