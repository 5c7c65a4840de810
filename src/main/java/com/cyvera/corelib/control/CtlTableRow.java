/*
 * Groups the cells of one table row in insertion order, together with the row's top position and
 * height. As with columns, there are two sets of them, the plain pair and the Horz pair. destroy
 * releases the list without touching the cells.
 */
package com.cyvera.corelib.control;

import java.util.Vector;

public class CtlTableRow
{
	Vector<Object> 	m_vecCol	= null;

	private float 	m_nHeight 		= 0;
	private float 	m_nTop 			= 0;
	private float	m_nHeightHorz 	= 0;
	private float	m_nTopHorz 		= 0;
	private boolean isVisible = true;
	
	public CtlTableRow()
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
	 * Unlike CtlTableColumn.destroy, this does not call destroy on its cells; it only clears and
	 * drops the list.
	 */
	public void destroy()
	{
		m_vecCol.clear();
		m_vecCol = null;
	}
	
	/**
	 * No bounds check: an out-of-range index throws ArrayIndexOutOfBoundsException from
	 * Vector.get.
	 */
	public Object getCell(int index)
	{
		return m_vecCol.get(index);
	}
	
	public int getCellCount()
	{
		return m_vecCol.size();
	}
	
	public float getSize()
	{
		return m_nHeight;
	}
	
	public float getSizeHorz()
	{
		return m_nHeightHorz;
	}
	
	public float getTop()
	{
		return m_nTop;
	}
	
	public float getTopHorz()
	{
		return m_nTopHorz;
	}
	
	public boolean isVisible()
	{
		return isVisible;
	}
	
	public void setSize(float nHeight)
	{
		m_nHeight = nHeight;
	}
	
	public void setSizeHorz(float nHeight)
	{
		m_nHeightHorz = nHeight;
	}
	
	public void setTop(float nTop)
	{
		m_nTop = nTop;
	}
	
	public void setTopHorz(float nTop)
	{
		m_nTopHorz = nTop;
	}
	
	
	public void setVisible(boolean isVisible)
	{
		this.isVisible = isVisible;
	}
	
}
