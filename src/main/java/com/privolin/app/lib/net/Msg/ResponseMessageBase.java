/*
 * Decodes a server reply envelope and turns it into the matching typed response. getResponseByStr
 * is the entry point: it checks ret and actionId, creates the subclass for 20001, 30001 or 20007,
 * and calls its setByJsonStr. Each subclass first runs the base setByJsonStr to fill result,
 * error, action, sign and data, then decodes the data string itself, so the whole reply is parsed
 * twice.
 */
package com.privolin.app.lib.net.Msg;

import com.privolin.app.lib.crypto.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMessageBase{
	private String m_HResult		= "";
	private String m_HMsgId		    = "";
	private String m_HErrMsg	    = "";
	private String m_HActionId		= "";
	private String m_HSign		    = "";
	private String m_HData		    = "";
	
	public String getResult() {
		return m_HResult;
	}
	public void setResult(String mResult) {
		this.m_HResult = mResult;
	}
	public String getMsgId() {
		return m_HMsgId;
	}
	public void setMsgId(String mMsgId) {
		this.m_HMsgId = mMsgId;
	}
	public String getErrMsg() {
		return m_HErrMsg;
	}
	public void setErrMsg(String mErrMsg) {
		this.m_HErrMsg = mErrMsg;
	}
	
	public String getActionId() {
		return m_HActionId;
	}
	public void setActionId(String mActionId) {
		this.m_HActionId = mActionId;
	}
	public String getSign() {
		return m_HSign;
	}
	public void setSign(String mSign) {
		this.m_HSign = mSign;
	}
	public String getData() {
		return m_HData;
	}
	public void setData(String mData) {
		this.m_HData = mData;
	}
	
	public static ResponseMessageBase getResponseByStr(String jsonStr){
		try {
			JSONObject jo = JsonUtils.decodeJson(jsonStr);
			String   actionId   = jo.getString("actionId");
			// Any ret other than 200 yields null, giving the caller no error text; an unknown
			// action id and any parse failure also end in null.
			if(jo.getInt("ret")!=200){
				return null;
			}
			if(actionId.equals("20001")){
				ResponseLoginMessage msg = new ResponseLoginMessage();
				msg.setByJsonStr(jsonStr);
				return msg;
			}else if(actionId.equals("30001")){
				ResponseSLogicMessage msg = new ResponseSLogicMessage();
				msg.setByJsonStr(jsonStr);
				return msg;
			}else if(actionId.equals("20007")){
				ResponseServerListMessage msg = new ResponseServerListMessage();
				msg.setByJsonStr(jsonStr);
				return msg;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected void setByJsonStr(String jsonStr)
	{
		try {
			JSONObject jo = JsonUtils.decodeJson(jsonStr);
			// ret and actionId are required; if either is missing the exception skips every later
			// assignment, so a missing actionId also leaves sign and data empty.
			m_HResult   = jo.getString("ret");
			m_HErrMsg   = jo.optString("errMsg","");
			m_HActionId = jo.getString("actionId");
			m_HSign     = jo.optString("sign","");
			m_HData     = jo.optString("data","");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	protected int getIntJson(JSONObject jobj, String key, int defval) {
		// Returns defval when the key is absent, JSON null, or not convertible to an int; for
		// example {"a":"x"} read with key a and defval 5 gives 5.
		int ret = defval;
		try {
			if (jobj.has(key) && !jobj.isNull(key)) {
				ret = jobj.getInt(key);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	protected String getStringJson(JSONObject jobj, String key, String defval)
	{
		String ret = defval;
		try {
			if (jobj.has(key) && !jobj.isNull(key)) {
				ret = jobj.getString(key);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return ret;
	}
}
