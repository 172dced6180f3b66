/*
 * Plain data holder with public fields for user, server and selection state. It has no methods,
 * and every field except m_isSelectAll starts at Java's default value.
 */
package com.privolin.app.vpro.data;

import com.privolin.app.lib.net.Data.ServerListInfo;

import java.util.ArrayList;

public class UserInfo {
    public String m_UserId;//用户id
    public String m_version;//版本
    public int m_NotiTp;
    public int m_AutoTp;
    public int m_VipTp;// 0 不是 1是
    public int m_CountryMulVal;
    public int m_IsWelcome;
    public String m_Token;//Token
    public String m_ip;
    public String m_port;
    public String m_unlockList;
    public String m_Contry;
    public int m_selectTp;
    public String m_selectCountryName;
    public String m_selectCityName;
    public String m_configData;
    /**
     * Null until code outside this class assigns them; this class never creates either list.
     */
    public ArrayList<ServerListInfo> m_serverList;
    public ArrayList<String> m_unselectList;
    public String m_sucCountryName;
    public int m_chnalId;
    public boolean m_isSelectAll = true;

}
