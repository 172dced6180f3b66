package com.privolin.app.vpro.view.adapter;

import android.widget.ImageView;

/**
 * Child entry kept in ServerAdapterInfo.m_list.
 */
public class ServerAdapterChildInfo {
    public String m_countryName; //国家名字
    public String m_cityName; //城市
    public int m_serverTp;
    public int m_parentInd;
    public int m_serverid;
    public String m_ip;
    public String m_port;
    public int m_percent; //负载度
    public int m_speed;
    public boolean m_selectTp;//选中的是哪一个
    public ImageView m_selectImg;//选择图标, set by ServerChildAdapter while binding
}
