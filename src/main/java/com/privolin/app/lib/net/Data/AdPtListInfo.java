/*
 * Plain holder filled from one item of the adMulVals reply array, carrying its id, pt and val.
 */
package com.privolin.app.lib.net.Data;

public class AdPtListInfo {
	public int m_id; 
	public int m_pt;
	public int m_val;	
}
