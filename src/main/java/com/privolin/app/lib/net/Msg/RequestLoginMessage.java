/*
 * Builds the login request with action id 20000, packing channel, app, language, device, email,
 * password, referer and version into a JSON payload that the base class then wraps and signs.
 */
package com.privolin.app.lib.net.Msg;

import com.privolin.app.lib.crypto.JsonUtils;

import org.json.JSONObject;

public class RequestLoginMessage extends RequestMessageBase{
	public String m_chId	="";
	public String m_appId	="";
	public String m_deviceId="";
	public String m_lang	="";
	public String m_passWord="";
	public String m_email	="";
	public String m_referer	="";
	public String m_version	="";
	
	public RequestLoginMessage() {
		super();
		setActionId("20000");
	}
	@Override
	public String getToJsonStr()
	{
		JSONObject jo = new JSONObject();
		try {
			jo.put("channel", m_chId);
			jo.put("appid", m_appId);
			jo.put("lang", m_lang);
			jo.put("deviceId", m_deviceId);
			jo.put("email", m_email);
			jo.put("password", m_passWord);
			jo.put("referer", m_referer);
			jo.put("version", m_version);
			// The payload must be stored before the super call, because the base computes the sign
			// over whatever data is set at that moment.
			setData(JsonUtils.encodeJson(jo));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return super.getToJsonStr();
	}
}
