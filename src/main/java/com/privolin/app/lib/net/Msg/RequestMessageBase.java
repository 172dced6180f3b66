/*
 * Wraps every outgoing request in a common envelope of msgId, sid, uid, actionId, data and sign.
 * Subclasses set their action id in the constructor, store their own JSON with setData, then call
 * getToJsonStr here, which signs that data and encodes the envelope. The sign is recomputed on
 * every call, so a value given to setSign is overwritten.
 */
package com.privolin.app.lib.net.Msg;

import com.privolin.app.lib.crypto.CryptoManager;
import com.privolin.app.lib.crypto.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestMessageBase {
	/**
	 * Defaults to "1" and goes out unchanged unless setMsgId is called.
	 */
	private String m_HMsgId		="1";
	private String m_HSid		="";
	private String m_HUid	    ="";
	private String m_HActionId	="";
	private String m_HSign		="";
	private String m_HData		="";
	public RequestMessageBase() {
		m_HSign = "";
	}
	public String getMsgId() {
		return m_HMsgId;
	}
	public void setMsgId(String mMsgId) {
		m_HMsgId = mMsgId;
	}
	public String getSid() {
		return m_HSid;
	}
	public void setSid(String mSid) {
		m_HSid = mSid;
	}
	public String getUid() {
		return m_HUid;
	}
	public void setUid(String mUid) {
		m_HUid = mUid;
	}
	
	public String getActionId() {
		return m_HActionId;
	}
	public void setActionId(String mActionId) {
		m_HActionId = mActionId;
	}
	public String getSign() {
		return m_HSign;
	}
	public void setSign(String mSign) {
		m_HSign = mSign;
	}
	public String getData() {
		return m_HData;
	}
	public void setData(String mData) {
		m_HData = mData;
	}
	
	public String getToJsonStr()
	{
		JSONObject jo = new JSONObject();
		try {
			jo.put("msgId", m_HMsgId);
			jo.put("sid", m_HSid);
			jo.put("uid", m_HUid);
			jo.put("actionId", m_HActionId);
			jo.put("data", m_HData);
			try{
				// sign is the MD5 of the data plus a shared salt
				m_HSign=CryptoManager.getMD5(m_HData + "YOUR_SIGN_SALT");
				jo.put("sign", m_HSign);
			}catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JsonUtils.encodeJson(jo);
	}
}
