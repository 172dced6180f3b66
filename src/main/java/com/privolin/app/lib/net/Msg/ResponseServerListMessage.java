/*
 * Parses the action 20007 reply data into the full node list and one recommended node, both built
 * from objects carrying the same eight fields.
 */
package com.privolin.app.lib.net.Msg;

import com.privolin.app.lib.crypto.JsonUtils;
import com.privolin.app.lib.net.Data.ServerListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseServerListMessage extends ResponseMessageBase {
    public ArrayList<ServerListInfo> m_nodeList = new ArrayList<ServerListInfo>() ;
    public ServerListInfo m_tjnode;
	@Override
	public void setByJsonStr(String jsonStr)
	{
		super.setByJsonStr(jsonStr);
		try{
			JSONObject jo = JsonUtils.decodeJson(getData());
			if(jo != null)
			{
				// nodes and recommend are both required and every node field uses a throwing
				// getter; the first missing value ends parsing, so nodes read so far stay in
				// m_nodeList while m_tjnode stays null.
				JSONArray  ja = jo.getJSONArray("nodes");
				for(int i=0;i<ja.length();i++){
					JSONObject svrjo = ja.getJSONObject(i);
					if(svrjo != null){
						ServerListInfo svrinfo = new ServerListInfo();
						svrinfo.m_id = svrjo.getInt("id");
						svrinfo.m_country = svrjo.getString("country");
						svrinfo.m_region = svrjo.getString("region");
						svrinfo.m_ip  = svrjo.getString("ip");
						svrinfo.m_port  = svrjo.getInt("port");
						svrinfo.m_type    = svrjo.getInt("type");		
						svrinfo.m_useage  = svrjo.getInt("useage");
						svrinfo.m_latency  = svrjo.getInt("latency");
						m_nodeList.add(svrinfo);
					}
				}
				// Read only after the loop finishes, so three nodes whose second lacks port leave
				// one node in the list and no recommended node.
				JSONObject svrjo = jo.getJSONObject("recommend");
				ServerListInfo svrinfo = new ServerListInfo();		
				svrinfo.m_id = svrjo.getInt("id");
				svrinfo.m_country = svrjo.getString("country");
				svrinfo.m_region = svrjo.getString("region");
				svrinfo.m_ip  = svrjo.getString("ip");
				svrinfo.m_port  = svrjo.getInt("port");
				svrinfo.m_type    = svrjo.getInt("type");		
				svrinfo.m_useage  = svrjo.getInt("useage");
				svrinfo.m_latency  = svrjo.getInt("latency");
				m_tjnode = svrinfo;
			}
		}catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
}
