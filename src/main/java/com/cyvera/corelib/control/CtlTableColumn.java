/*
 * Groups the cells of one table column in insertion order, together with the column's left
 * position and width. There are two sets of them, the plain pair and the Horz pair, each with its
 * own getters and setters. destroy destroys every cell, then releases the list.
 */
package com.cyvera.corelib.control;

import java.util.Vector;

public class CtlTableColumn
{
	/**
	 * Holds CtlTableCell objects only, since destroy casts every element to that type.
	 */
	Vector<Object> 	m_vecCol = null;

	private float 	m_nWidth = 0;
	private float 	m_nLeft = 0;
	private float 	m_nWidthHorz = 0;
	private float 	m_nLeftHorz = 0;
	private boolean isVisible = true;
	
	public CtlTableColumn()
	{
		m_vecCol = new 	Vector<Object>();
	}

	public void addCell(CtlTableCell oCell)
	{
		m_vecCol.add(oCell);
	}
	
	public void clearCell()
	{
		m_vecCol.clear();
	}
	
	/**
	 * Calls destroy on each cell before dropping the list; the column must not be used afterwards.
	 */
	public void destroy()
	{
		for (int i = 0; i < m_vecCol.size(); i++) {
			CtlTableCell oCell = (CtlTableCell)m_vecCol.get(i);
			oCell.destroy();
		}
		m_vecCol.clear();
		m_vecCol = null;
	}
	
	/**
	 * An index past the end returns null, while a negative index still throws from Vector.get.
	 */
	public Object getCell(int index)
	{
		return m_vecCol.size() > index ? m_vecCol.get(index) : null;
	}
	
	public int getCellCount()
	{
		return m_vecCol.size();
	}
	
	public float getLeft()
	{
		return m_nLeft;
	}
	
	public float getLeftHorz()
	{
		return m_nLeftHorz;
	}
	
	public float getSize()
	{
		return m_nWidth;
	}

	public float getSizeHorz()
	{
		return m_nWidthHorz;
	}
	
	public boolean isVisible()
	{
		return isVisible;
	}
	
	public void setLeft(float nLeft)
	{
		m_nLeft = nLeft;
	}
	
	public void setLeftHorz(float nLeft)
	{
		m_nLeftHorz = nLeft;
	}
	public void setSize(float nWidth)
	{
		m_nWidth = nWidth;
	}
	
	public void setSizeHorz(float nWidth)
	{
		m_nWidthHorz = nWidth;
	}
	
	public void setVisible(boolean isVisible)
	{
		this.isVisible = isVisible;
	}

}
