/*
 * Builds the server list request with action id 20006, sending channel, app, device and version
 * plus a fixed integer apiVersion of 3.
 */
package com.privolin.app.lib.net.Msg;

import com.privolin.app.lib.crypto.JsonUtils;
import com.privolin.app.vpro.config.GloableConst;

import org.json.JSONObject;

public class RequestServerListMessage extends RequestMessageBase{
	public String m_chId	="";
	public String m_appId	="";
	public String m_deviceId="";
	public String m_version	="";
	public RequestServerListMessage() {
		super();
		setActionId("20006");
	}

	@Override
	public String getToJsonStr()
	{
		// The session id is read from the shared GloableConst.m_sid on each serialization, so the
		// value current at send time goes out, not the one at construction.
		setSid(GloableConst.m_sid);
		JSONObject jo = new JSONObject();
		try {
			jo.put("channel", m_chId);
			jo.put("appid", m_appId);
			jo.put("deviceId", m_deviceId);
			jo.put("version", m_version);
			jo.put("apiVersion", 3);
			setData(JsonUtils.encodeJson(jo));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return super.getToJsonStr();
	}
}
