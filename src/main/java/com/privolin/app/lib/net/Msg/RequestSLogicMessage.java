/*
 * Builds the action 30000 request, whose payload carries only channel, app id, device id and
 * version, then lets the base class wrap and sign it.
 */
package com.privolin.app.lib.net.Msg;

import com.privolin.app.lib.crypto.JsonUtils;

import org.json.JSONObject;

public class RequestSLogicMessage extends RequestMessageBase{
	public String m_chId	="";
	public String m_appId	="";
	public String m_deviceId="";
	public String m_version	="";
	public RequestSLogicMessage() {
		super();
		setActionId("30000");
	}
	
	@Override
	public String getToJsonStr()
	{
		JSONObject jo = new JSONObject();
		try {
			jo.put("channel", m_chId);
			jo.put("appid", m_appId);
			jo.put("deviceId", m_deviceId);
			jo.put("version", m_version);
			setData(JsonUtils.encodeJson(jo));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return super.getToJsonStr();
	}
}
