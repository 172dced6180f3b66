/*
 * Parent row model for the server list. It holds location, endpoint, load, speed, selection and
 * expand flags, the image views that the server adapters store while binding, and a list of child
 * entries.
 */
package com.privolin.app.vpro.view.adapter;

import android.widget.ImageView;

import java.util.ArrayList;

//父节点数据结构
public class ServerAdapterInfo {
    public boolean m_isOpen; //是否打开子节点
    public String m_countryName; //国家名字
    public String m_cityName; //城市
    public int m_serverTp;
    public int m_serverid;
    public String m_ip;
    public String m_port;
    public int m_percent; //负载度
    public int m_speed;
    public boolean m_selectTp;//选中的是哪一个

    public ImageView m_unlockImg;//免费图标
    public ImageView m_selectImg;//选择图标
    public ImageView m_countryLockImg;//国家未开放

    public ArrayList<ServerAdapterChildInfo> m_list; //子节点（地区）
}
