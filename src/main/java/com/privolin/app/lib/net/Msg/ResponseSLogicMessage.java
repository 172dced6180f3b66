/*
 * Parses the action 30001 reply data into a country value, a list of id, pt and val entries, and
 * two lists of closed ad ids and closed pt numbers.
 */
package com.privolin.app.lib.net.Msg;

import com.privolin.app.lib.crypto.JsonUtils;
import com.privolin.app.lib.net.Data.AdPtListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseSLogicMessage extends ResponseMessageBase {
    public int            m_coutryMulVal = 0   ;
    public ArrayList<AdPtListInfo> m_adPtList = new ArrayList<AdPtListInfo>() ;
    public ArrayList<String> m_closeIdList = new ArrayList<String>();
    public ArrayList<Integer> m_closePtList= new ArrayList<Integer>();
	
	@Override
	public void setByJsonStr(String jsonStr)
	{
		super.setByJsonStr(jsonStr);
		try{
			JSONObject jo = JsonUtils.decodeJson(getData());
			if(jo != null)
			{
				m_coutryMulVal  = jo.optInt("countryMulVals",0);
			}
			
			// This and the later reads sit outside the null check, so data that decodes to null
			// throws here and the catch leaves all three lists empty.
			JSONArray  ja = jo.optJSONArray("adMulVals");
			// A missing id, pt or val throws and ends parsing, keeping the entries added so far
			// and skipping both close lists; if the third of five entries lacks val, the list
			// holds two.
			for(int i=0;ja != null && i<ja.length();i++){
				JSONObject adjo = ja.getJSONObject(i);
				if(adjo!=null){
					AdPtListInfo iteminfo = new AdPtListInfo();
					iteminfo.m_id = adjo.getInt("id");
					iteminfo.m_pt = adjo.getInt("pt");
					iteminfo.m_val= adjo.getInt("val");
					m_adPtList.add(iteminfo);
				}
			}
			
		    JSONArray closeAdIdList = jo.optJSONArray("closeAdList");
			if (closeAdIdList != null) {
				// Lists are appended to, never cleared, so parsing a second reply into the same
				// object adds its entries after the first.
				for (int i=0;i<closeAdIdList.length();i++){
					String id = closeAdIdList.getString(i);
					m_closeIdList.add(id);
				}
			}
			
            JSONArray closePtList = jo.optJSONArray("closePtList");
            if (closePtList != null) {
                for (int i=0;i<closePtList.length();i++){
                    Integer pt = closePtList.getInt(i);
                    m_closePtList.add(pt);
                }
            }
			
		}catch(Throwable e)
		{
			e.printStackTrace();
		}
		
	}
}
