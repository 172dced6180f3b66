/*
 * Parses the action 20001 login reply: the base fills the envelope fields, then the data string is
 * decoded and the user, account and location fields are copied out.
 */
package com.privolin.app.lib.net.Msg;

import com.privolin.app.lib.crypto.JsonUtils;

import org.json.JSONObject;

public class ResponseLoginMessage extends ResponseMessageBase {
	public long  m_userId;
	public String m_name 	;
	public String m_token 	;
	public String m_email 	;
	public int    m_vip 	;
	public long   m_traffic;
	public long   m_expireAt;
	public String m_country ;
	public String m_city 	;
	public String m_ip  	;
	public String m_ver ;
	public String m_downurl ;
	
	@Override
	public void setByJsonStr(String jsonStr)
	{
		super.setByJsonStr(jsonStr);
		try{
			JSONObject jo = JsonUtils.decodeJson(getData());
			if(jo != null)
			{
				// Fields are read in order and id, token, vip, country, city and ip use throwing
				// getters; the first missing one ends parsing, so a reply without token keeps
				// m_userId and m_name but leaves every later field null or 0.
				m_userId= jo.getLong("id");
				m_name  = jo.optString("name","");
				m_token  = jo.getString("token")	;
				m_email  = jo.optString("email")	;
				m_vip    = jo.getInt("vip")	    ;
				m_traffic = jo.optLong("traffic",0);
				m_expireAt= jo.optLong("expireAt",0);
				m_country = jo.getString("country");
				m_city 	  = jo.getString("city") ;
				m_ip  	  = jo.getString("ip")	;
				m_ver	 = jo.optString("version", "");
				m_downurl= jo.optString("downloadUrl", "");
			}
		}catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
}
