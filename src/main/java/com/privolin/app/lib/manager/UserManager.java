/*
 * Keeps the user's settings in one in-memory UserInfo and writes each change through to
 * DataManager. The constructor reads every persisted field through MyApplication.mMyApplication,
 * so that context must be set before the first getInstance call. The server list starts empty and
 * the country starts as "UNKNOW" until NetManager's replies fill them in. Each setter updates
 * m_UserInfo first and then persists the same value, and setVipTp also switches CoreMain's ad
 * cache. Two lists are stored as "-"-joined strings: the unselect list, kept in memory as an
 * ArrayList, and the unlock list, kept as the raw string.
 */
package com.privolin.app.lib.manager;

import com.ralvaro.core.CoreMain;
import com.privolin.app.lib.net.Data.ServerListInfo;
import com.privolin.app.vpro.MyApplication;
import com.privolin.app.vpro.data.UserInfo;

import java.util.ArrayList;

public class UserManager {
    /**
     * getInstance is synchronized, so the constructor runs only once even when it is called from
     * the OkHttp threads that run NetManager's callbacks.
     */
    private static UserManager m_this = null;
    private static String[] g_serverList = {"203.0.113.1","203.0.113.2","203.0.113.3","203.0.113.4",
                                            "203.0.113.5","203.0.113.6","203.0.113.7","203.0.113.8",
                                            "203.0.113.9","203.0.113.10","203.0.113.11","203.0.113.12",};
    private static String[] g_countryList = {"DK","DK","ES","ES",
                                            "JP","JP","UK","UK",
                                            "US","US","AU","AU",};
    private static int[] g_portList = {45601,45602,45603,45604,45605,45606};
    protected UserManager() {
        // Every setting is read once, here. Later changes made directly to the preferences file
        // are not seen by this object.
        m_UserInfo = new UserInfo();
        m_UserInfo.m_VipTp = DataManager.getVipTp(MyApplication.mMyApplication);
        m_UserInfo.m_IsWelcome = DataManager.getIsWelcome(MyApplication.mMyApplication);
        m_UserInfo.m_AutoTp = DataManager.getAutoTp(MyApplication.mMyApplication);
        m_UserInfo.m_NotiTp = DataManager.getNotiTp(MyApplication.mMyApplication);

        m_UserInfo.m_ip = DataManager.getServerIp(MyApplication.mMyApplication);
        m_UserInfo.m_port = DataManager.getServerPort(MyApplication.mMyApplication);
        m_UserInfo.m_Token = DataManager.getToken(MyApplication.mMyApplication);

        /// 用户选取的国家
        m_UserInfo.m_selectCountryName = DataManager.getSltCountryName(MyApplication.mMyApplication);
        // The selected city is loaded together with the selected country, and setServerListData
        // overwrites both together.
        m_UserInfo.m_selectCityName = DataManager.getSltCityName(MyApplication.mMyApplication);
        m_UserInfo.m_selectTp = DataManager.getSltTp(MyApplication.mMyApplication);

        m_UserInfo.m_unlockList = DataManager.getUnLockList(MyApplication.mMyApplication);

        // 国家
        m_UserInfo.m_Contry = "UNKNOW";

        // 服务器列表
        m_UserInfo.m_serverList = getServerListData();
        // Loaded after the server list, which is never persisted and always starts empty.
        m_UserInfo.m_sucCountryName = DataManager.getSucCountryName(MyApplication.mMyApplication);
        m_UserInfo.m_CountryMulVal = DataManager.getCoutryMulVal(MyApplication.mMyApplication);

        m_UserInfo.m_isSelectAll = DataManager.getSltAllProxy(MyApplication.mMyApplication);
        // Rebuilt from the stored "-"-joined string by getUnSelectListData.
        m_UserInfo.m_unselectList = getUnSelectListData();

        m_UserInfo.m_version = DataManager.getAppVersion(MyApplication.mMyApplication);

        m_UserInfo.m_configData = DataManager.getConfigData(MyApplication.mMyApplication);
    }

    public static synchronized UserManager getInstance() {
        if (m_this == null) {
            m_this = new UserManager();
        }
        return m_this;
    }

    private ArrayList<ServerListInfo> getServerListData(){
        // Always returns an empty list, and the real list arrives later through setServerList.
        return new ArrayList<ServerListInfo>();
    }
    /**
     * Writes the recommended node's address, port, country and region as the current selection,
     * replacing any earlier choice. The server must not be null, because its fields are read
     * directly.
     */
    private void setServerListData(ServerListInfo server){
        setServerIp(server.m_ip);
        setServerPort(""+server.m_port);
        setSltCountryName(server.m_country);
        setSltCityName(server.m_region);
    }
    public void setCountry(String country){
        m_UserInfo.m_Contry = country;
    }
    public void setVipTp(int vipTp){
        m_UserInfo.m_VipTp = vipTp;
        DataManager.setVipTp(MyApplication.mMyApplication,m_UserInfo.m_VipTp);
        // A VIP type of 1 disables the ad cache, and any other value, including 0, enables it.
        if(vipTp == 1){
            CoreMain.setAdCacheEnable(false);
        }else{
            CoreMain.setAdCacheEnable(true);
        }
    }
    public void setCountryMulVal(int val){
        m_UserInfo.m_CountryMulVal = val;
        DataManager.setCoutryMulVal(MyApplication.mMyApplication,m_UserInfo.m_CountryMulVal);
    }

    public boolean checkVip(){
        boolean ret = false;
        // Any nonzero VIP type counts as VIP, so a value of 2 returns true.
        if(m_UserInfo.m_VipTp == 0){

        }else{
            ret = true;
        }
        return ret;
    }

    public void setWelcome(int val){
        m_UserInfo.m_IsWelcome = val;
        DataManager.setIsWelcome(MyApplication.mMyApplication,m_UserInfo.m_IsWelcome);
    }

    public void setAuto(int val){
        m_UserInfo.m_AutoTp = val;
        DataManager.setAutoTp(MyApplication.mMyApplication,m_UserInfo.m_AutoTp);
    }

    public void setNoti(int val){
        m_UserInfo.m_NotiTp = val;
        DataManager.setNotiTp(MyApplication.mMyApplication,m_UserInfo.m_NotiTp);
    }

    public void setServerIp(String val){
        m_UserInfo.m_ip = val;
        DataManager.setServerIp(MyApplication.mMyApplication,m_UserInfo.m_ip);
    }

    public void setServerPort(String val){
        m_UserInfo.m_port = val;
        DataManager.setServerPort(MyApplication.mMyApplication,m_UserInfo.m_port);
    }

    public void setToken(String val){
        m_UserInfo.m_Token = val;
        DataManager.setToken(MyApplication.mMyApplication,m_UserInfo.m_Token);
    }

    public void setServerList(ArrayList<ServerListInfo>list,ServerListInfo server){
        // The list is kept only in memory, while the node's fields are persisted through
        // setServerListData.
        m_UserInfo.m_serverList = list;
        setServerListData(server);
    }

    public void setSucCountryName(String val){
        m_UserInfo.m_sucCountryName = val;
        DataManager.setSucCountryName(MyApplication.mMyApplication,m_UserInfo.m_sucCountryName);
    }

    public void setSltCountryName(String val){
        m_UserInfo.m_selectCountryName = val;
        DataManager.setSltCountryName(MyApplication.mMyApplication,m_UserInfo.m_selectCountryName);
    }

    public void setSltCityName(String val){
        m_UserInfo.m_selectCityName = val;
        DataManager.setSltCityName(MyApplication.mMyApplication,m_UserInfo.m_selectCityName);
    }

    public void setAppVersion(String _version) {
        m_UserInfo.m_version = _version;
        DataManager.setAppVersion(MyApplication.mMyApplication,m_UserInfo.m_version);
    }

    public void setConfigData(String _configData) {
        m_UserInfo.m_configData = _configData;
        DataManager.setConfigData(MyApplication.mMyApplication,m_UserInfo.m_configData);
    }

    public void setSltALlProxy(boolean select){
        m_UserInfo.m_isSelectAll = select;
        DataManager.setSltAllProxy(MyApplication.mMyApplication,m_UserInfo.m_isSelectAll);
    }

    /**
     * Joins the entries with "-", so ["a", "b", "c"] gives "a-b-c" and an empty list gives "". The
     * whole string is rewritten on every change.
     */
    private void SetUnSelectListData(){
        String ret = "";
        if(m_UserInfo.m_unselectList.size()>0){
            ret = m_UserInfo.m_unselectList.get(0);
        }
        for(int i = 1;i<m_UserInfo.m_unselectList.size();i++){
            ret = ret+"-"+m_UserInfo.m_unselectList.get(i);
        }
        DataManager.setUnSelectList(MyApplication.mMyApplication,ret);
    }

    private ArrayList<String>getUnSelectListData(){
        ArrayList<String> list = new ArrayList<String>();
        String str = DataManager.getUnSelectList(MyApplication.mMyApplication);
        // An empty stored string skips the split, so the list stays empty instead of holding one
        // "" entry.
        if(str.length()>0){
            // split drops trailing empty strings, so "a-b" gives [a, b].
            String[] unArr = str.split("-");
            if(unArr.length>0){
                for (int i=0;i<unArr.length;i++){
                    list.add(unArr[i]);
                }
            }
        }
        return list;
    }

    public void addUnSelect(String val){
        // Duplicates are ignored, and the list is persisted only when it actually changes.
        if(!m_UserInfo.m_unselectList.contains(val)){
            m_UserInfo.m_unselectList.add(val);
            SetUnSelectListData();
        }
    }

    public void remUnSelect(String val){
        if(m_UserInfo.m_unselectList.contains(val)){
            // remove(Object) removes the first equal element by value, not by index.
            m_UserInfo.m_unselectList.remove(val);
            SetUnSelectListData();
        }
    }

    public boolean isUnSelectPxy(String proxy){
        boolean ret = false;
        // Matches only an equal whole entry, with no partial or prefix matching.
        if(m_UserInfo.m_unselectList.contains(proxy)){
           ret = true;
        }
        return ret;
    }

    public void setSltTp(int tp){
        // The persisted value replaces DataManager's default of 1.
        m_UserInfo.m_selectTp = tp;
        DataManager.setSltTp(MyApplication.mMyApplication,m_UserInfo.m_selectTp);
    }

    /**
     * The list is one "-"-joined string that starts with "-", e.g. "" + "-" + "7" = "-7".
     * Membership matches whole entries, so with "-123" stored, "12" is not present.
     */
    public void addUnlockList(String groupid){
        if(!isServerUnLock(groupid)){
            m_UserInfo.m_unlockList = m_UserInfo.m_unlockList +  "-" + groupid;
            DataManager.setUnLockList(MyApplication.mMyApplication,m_UserInfo.m_unlockList);
        }
    }

    /**
     * Matches whole "-"-delimited entries. isServerUnLock("12") returns false when only "-123" is
     * stored.
     */
    public boolean isServerUnLock(String groupid) {
        boolean ret = false;
        // Appending "-" closes the last entry. A stored "-7-12" becomes "-7-12-", which contains
        // "-12-" but not "-1-".
        if((m_UserInfo.m_unlockList + "-").contains("-" + groupid + "-")){
            ret = true;
        }
        return ret;
    }

    public void Init(){

    }

    public void logic(){

    }


    /**
     * The shared mutable state of this singleton. Callers can read it directly, but only the
     * setters above persist changes.
     */
    public UserInfo m_UserInfo;

}
