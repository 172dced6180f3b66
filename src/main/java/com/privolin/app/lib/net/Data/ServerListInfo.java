/*
 * Plain holder for one server node, filled from a nodes entry or the recommend object.
 */
package com.privolin.app.lib.net.Data;

public class ServerListInfo {
	public String m_country;
	public int m_id;
	public String m_region;
	public String m_ip ;
	public int  m_port;
	public int  m_latency;
	public int  m_type;		
	public  int m_useage;
}
