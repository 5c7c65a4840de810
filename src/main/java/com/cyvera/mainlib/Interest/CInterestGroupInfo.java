/*
 * Holds one interest group's IDs, names, selection and add flags and count as public fields, with
 * getters and a field-by-field copy.
 */
package com.cyvera.mainlib.Interest;

public class CInterestGroupInfo {
	public int m_nGrpId			= 0;
	public String m_strID			= "";
	public String m_strName		= "";
	public String m_strDisplayName	= "";
	public int m_nIndex;
	public boolean m_bSelected		= false;
	public boolean m_bAdd			= false;
	public int m_nCount			= 0;
	public boolean m_bOrderVisiable = false;

	public int GetCount()
	{
		return m_nCount;
	}
	 
	public String GetID()
	{
		// Trims the stored ID in place, so the field stays trimmed after the first call.
		m_strID = m_strID.trim();
		return m_strID;
	}
	 
	public int GetIndex()
	{
		return m_nIndex;
	}
	 
	public String GetName()
	{
		return m_strName;
	}
	
	/**
	 * m_nIndex is not copied, so the target keeps its own index.
	 */
	public void copy(CInterestGroupInfo p_oGrp)
	{
		m_nGrpId = p_oGrp.m_nGrpId;
		m_strID = p_oGrp.m_strID;
		m_strName = p_oGrp.m_strName;
		m_strDisplayName = p_oGrp.m_strDisplayName;
		m_bSelected = p_oGrp.m_bSelected;
		m_bAdd = p_oGrp.m_bAdd;
		m_nCount = p_oGrp.m_nCount;
		m_bOrderVisiable = p_oGrp.m_bOrderVisiable;
	}
}
