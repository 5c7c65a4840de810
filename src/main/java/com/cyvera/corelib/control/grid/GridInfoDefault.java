/*
 * Holds a grid's default display and behaviour settings, set to defaults in the constructor and
 * then overwritten from XML attributes. setXMLAttribute maps each known attribute name to a string
 * setter that parses the text, and unknown names are ignored. Flag setters treat exactly "1" as
 * true, number setters use Integer parsing and throw NumberFormatException on bad text, and color
 * setters go through the grid's form manager. Typed overloads set the same fields directly, and
 * the getters read them back.
 */
package com.cyvera.corelib.control.grid;

import com.cyvera.corelib.control.CtlGrid;

public class GridInfoDefault
{
	/**
	 * Used only for its form manager, which supplies default colors by index and converts color
	 * strings through makeColor.
	 */
	private CtlGrid	m_oCtlGrid			= null;

	private int		m_nOutBorderColor;
	/**
	 * Read directly by callers instead of through getters; the useemptymsg and emptytext
	 * attributes change them.
	 */
	public boolean	m_bEmptyMsgShow;
	public String	m_sEmptyMsgText;
	/**
	 * Starts as an empty string rather than null, so its getter returns "" until set; destroy sets
	 * it to null.
	 */
	private String	m_sFirstSortCellId	= "";
	private String	m_sNextEventTR		= "";
	private String	m_sCellBg;
	private String	m_sBorder;
	private int		m_nFrozenRow		= 0;
	private int		m_nFrozenCol		= 0;
	private int		m_nMaxDataCount		= 0;
	private boolean	m_isUseBlockClr		= false;
	private int		m_nBlockClr;
	private int		m_nBlockCnt			= 1;

	private int		m_nInitRowSel		= 0;
	private boolean	m_isUseCustSave		= false;
	private boolean	m_isUseRowDrag		= false;
	private boolean	m_isUseColDrag		= false;
	private boolean	m_isUseDataGroup	= false;
	private boolean	m_isUseTopHeader	= true;
	private boolean	m_isUseFootHeader	= false;
	private int		m_nInitRowCount		= 1;
	private boolean	m_isInlineColor;
	private int		m_nInlineColor;
	private int		m_nUseCursor;
	private int		m_nCursorColor;
	private int		m_nPaddingLeft		= 0;
	private int		m_nPaddingRight		= 0;
	private boolean	m_isUseColumnOrder	= false;
	private boolean	m_isFooterLastRow	= false;

	/**
	 * The grid and its m_oFormMgr must already exist, since three default colors are read from the
	 * form manager here.
	 */
	public GridInfoDefault(CtlGrid oCtlGrid)
	{
		m_oCtlGrid = oCtlGrid;
		m_sCellBg = "038:255255255";
		m_sBorder = "1";
		m_isInlineColor = false;
		m_nUseCursor = 0;

		// Color defaults come from the form manager's numbered entries; the matching string
		// setters replace them through makeColor.
		m_nOutBorderColor = m_oCtlGrid.m_oFormMgr.getColor(17);
		m_nCursorColor = m_oCtlGrid.m_oFormMgr.getColor(87);
		m_nBlockClr = m_oCtlGrid.m_oFormMgr.getColor(51);

		m_nPaddingLeft = 0;
		m_nPaddingRight = 0;
		m_isUseColumnOrder = false;
		m_isFooterLastRow = false;

		m_bEmptyMsgShow = true;
		m_sEmptyMsgText = "";
	}

	/**
	 * Only the string fields are nulled; afterwards getBorder, getCellBg, getFirstSortCellId and
	 * getNextEventTR return null, while numeric and flag values stay readable.
	 */
	public void destroy()
	{
		 m_sFirstSortCellId = null;
		 m_sNextEventTR = null;
		 m_sCellBg = null;
		 m_sBorder = null;
	}

	public int getBlockClrInt()
	{
		return m_nBlockClr;
	}

	public int getBlockCnt()
	{
		return m_nBlockCnt;
	}

	public String getBorder()
	{
		return m_sBorder;
	}

	public String getCellBg()
	{
		return m_sCellBg;
	}

	public int getCursorColor()
	{
		return m_nCursorColor;
	}

	public int getCursorStyle()
	{
		return m_nUseCursor;
	}

	public String getFirstSortCellId()
	{
		return m_sFirstSortCellId;
	}

	public int getFrozenCol()
	{
		return m_nFrozenCol;
	}

	public int getFrozenRow()
	{
		return m_nFrozenRow;
	}

	public int getInitRowCount()
	{
		return m_nInitRowCount;
	}

	public int getInitRowSel()
	{
		return m_nInitRowSel;
	}

	public int getInlineColor()
	{
		return m_nInlineColor;
	}

	public int getMaxDataCount()
	{
		return m_nMaxDataCount;
	}

	public String getNextEventTR()
	{
		return m_sNextEventTR;
	}

	public int getOutBorderColor()
	{
		return m_nOutBorderColor;
	}

	public int getPaddingLeft()
	{
		return m_nPaddingLeft;
	}

	public int getPaddingRight()
	{
		return m_nPaddingRight;
	}

	public boolean isFooterLastRow()
	{
		return m_isFooterLastRow;
	}

	public boolean isInlineColor()
	{
		return m_isInlineColor;
	}

	public boolean isUseBlockClr()
	{
		return m_isUseBlockClr;
	}

	public boolean isUseColDrag()
	{
		return m_isUseColDrag;
	}

	public boolean isUseColumnOrder()
	{
		return m_isUseColumnOrder;
	}

	public boolean isUseCustSave()
	{
		return m_isUseCustSave;
	}

	public boolean isUseDataGroup()
	{
		return m_isUseDataGroup;
	}

	public boolean isUseFootHeader()
	{
		return m_isUseFootHeader;
	}

	public boolean isUseRowDrag()
	{
		return m_isUseRowDrag;
	}

	public boolean isUseTopHeader()
	{
		return m_isUseTopHeader;
	}

	public void setBlockClr(String strColor)
	{
		m_nBlockClr = m_oCtlGrid.m_oFormMgr.makeColor(strColor);
	}

	public void setBlockCnt(String strBlockCount)
	{
		// Throws NumberFormatException for empty or non-numeric text, so unlike the border and
		// color setters an empty attribute is not skipped.
		m_nBlockCnt = Integer.parseInt(strBlockCount);
	}

	public void setBorder(String strBorder)
	{
		// A null or empty border keeps the current value, which starts as "1".
		if (strBorder != null && !strBorder.equals("")) m_sBorder = strBorder;
	}

	public void setCellBg(String strCellBg)
	{
		m_sCellBg = strCellBg;
	}
	
	public void setColumnOrder(String strUseColumnOrder)
	{
		// Only the exact string "1" turns the option on; "true" or "01" turn it off, and a null
		// argument throws NullPointerException. The other flag setters below follow the same rule.
		m_isUseColumnOrder = strUseColumnOrder.equals("1");
	}
	
	public void setCursorColor(String strColor)
	{
		if (strColor != null && !strColor.equals("")) m_nCursorColor = m_oCtlGrid.m_oFormMgr.makeColor(strColor);
	}
	
	public void setCursorStyle(String strCursorStyle)
	{
		// A null or empty value keeps the default of 0; other text must parse as an integer or
		// Integer.valueOf throws.
		if (strCursorStyle != null && !strCursorStyle.equals("")) m_nUseCursor = Integer.valueOf(strCursorStyle);
	}
	
	public void setEmptyMsgShow(String strShow)
	{
		m_bEmptyMsgShow = strShow.equals("1");
	}
	
	public void setEmptyMsgText(String strText)
	{
		// Turns each two-character sequence of backslash and n into a real line break, so
		// attribute text A\nB is shown as A and B on two lines.
		m_sEmptyMsgText = strText.replace("\\n", "\n");
	}
	
	public void setFirstSortCellId(String strFirstSortCellId)
	{
		m_sFirstSortCellId = strFirstSortCellId;
	}
	
	public void setFooterLastRow(String strUseFooterLastRow)
	{
		m_isFooterLastRow = strUseFooterLastRow.equals("1");
	}
	
	public void setFrozenCol(String strColNo)
	{
		m_nFrozenCol = Integer.parseInt(strColNo);
	}
	
	public void setFrozenRow(String strRowNo)
	{
		m_nFrozenRow = Integer.parseInt(strRowNo);
	}
	
	public void setInitRowCount(String strRowCount)
	{
		// Replaces the default of 1; like the other numeric attributes it must be a plain,
		// optionally signed integer.
		m_nInitRowCount = Integer.parseInt(strRowCount);
	}
	
	public void setInitRowSel(String strRowNo)
	{
		m_nInitRowSel = Integer.parseInt(strRowNo);
	}
	
	public void setInlineColor(String strColor)
	{
		// Delegates to the int overload so the inline-color flag is set together with the color; a
		// null or empty value leaves both unchanged.
		if (strColor != null && !strColor.equals("")) setInlineColor(m_oCtlGrid.m_oFormMgr.makeColor(strColor));
	}
	
	public void setMaxDataCount(String strCount)
	{
		m_nMaxDataCount = Integer.parseInt(strCount);
	}
	
	public void setNextEventTR(String strNextEventTR)
	{
		m_sNextEventTR = strNextEventTR;
	}
	
	public void setOutBorderColor(String strColor)
	{
		if (strColor != null && !strColor.equals("")) m_nOutBorderColor = m_oCtlGrid.m_oFormMgr.makeColor(strColor);
	}
	
	public void setPadding(String strPadding)
	{
		// Expects "left,right": "4,6" gives left 4 and right 6, while "4" or "4,6,8" change
		// nothing; a space around a number makes Integer.valueOf throw.
		String[] strArr = strPadding.split(",");
		if (strArr.length == 2)
		{
			m_nPaddingLeft = Integer.valueOf(strArr[0]);
			m_nPaddingRight = Integer.valueOf(strArr[1]);
		}
	}
	
	public void setUseBlockClr(String strUseBlockClr)
	{
		m_isUseBlockClr = strUseBlockClr.equals("1");
	}
	
	public void setUseColDrag(String strUseColDrag)
	{
		m_isUseColDrag = strUseColDrag.equals("1");
	}
	
	public void setUseCustSave(String strUseCustSave)
	{
		m_isUseCustSave = strUseCustSave.equals("1");
	}
	
	public void setUseDataGroup(String strUseDataGroup)
	{
		m_isUseDataGroup = strUseDataGroup.equals("1");
	}
	
	public void setUseFootHeader(String strUseFootHeader)
	{
		m_isUseFootHeader = strUseFootHeader.equals("1");
	}
	
	public void setUseRowDrag(String strUseRowDrag)
	{
		m_isUseRowDrag = strUseRowDrag.equals("1");
	}
	
	public void setUseTopHeader(String strUseTopHeader)
	{
		m_isUseTopHeader = strUseTopHeader.equals("1");
	}
	
	public void setXMLAttribute(String strName, String strValue)
	{
		// A null name is ignored; each matched name calls one setter with the raw value, so a
		// parse error from that setter reaches the caller and later attributes are not applied by
		// this call.
		if (strName != null)
		{
			if (strName.equals("firstsortcellid"))
			{
				setFirstSortCellId(strValue);
			}
			else if (strName.equals("useemptymsg"))
			{
				setEmptyMsgShow(strValue);
			}
			else if (strName.equals("emptytext"))
			{
				setEmptyMsgText(strValue);
			}
			else if (strName.equals("frozenrow"))
			{
				setFrozenRow(strValue);
			}
			else if (strName.equals("frozencol"))
			{
				setFrozenCol(strValue);
			}
			else if (strName.equals("maxdatacount"))
			{
				setMaxDataCount(strValue);
			}
			else if (strName.equals("useblockclr"))
			{
				setUseBlockClr(strValue);
			}
			else if (strName.equals("blockclr"))
			{
				setBlockClr(strValue);
			}
			else if (strName.equals("blockcnt"))
			{
				setBlockCnt(strValue);
			}
			else if (strName.equals("initrowsel"))
			{
				setInitRowSel(strValue);
			}
			else if (strName.equals("usecustsave"))
			{
				setUseCustSave(strValue);
			}
			else if (strName.equals("userowdrag"))
			{
				setUseRowDrag(strValue);
			}
			else if (strName.equals("usecoldrag"))
			{
				setUseColDrag(strValue);
			}
			else if (strName.equals("usedatagroup"))
			{
				setUseDataGroup(strValue);
			}
			else if (strName.equals("usetopheader"))
			{
				setUseTopHeader(strValue);
			}
			else if (strName.equals("usefootheader"))
			{
				setUseFootHeader(strValue);
			}
			else if (strName.equals("initrowcount"))
			{
				setInitRowCount(strValue);
			}
			else if (strName.equals("nexteventtr"))
			{
				setNextEventTR(strValue);
			}
			else if (strName.equals("cellbg"))
			{
				setCellBg(strValue);
			}
			else if (strName.equals("cursorstyle"))
			{
				setCursorStyle(strValue);
			}
			else if (strName.equals("cursorcolor"))
			{
				setCursorColor(strValue);
			}
			else if (strName.equals("border"))
			{
				setBorder(strValue);
			}
			else if (strName.equals("paddinginfo"))
			{
				setPadding(strValue);
			}
			else if (strName.equals("columnorder"))
			{
				setColumnOrder(strValue);
			}
			else if (strName.equals("usefootlastrow"))
			{
				setFooterLastRow(strValue);
			}
			else if (strName.equals("bordercolor"))
			{
				setOutBorderColor(strValue);
			}
			else if (strName.equals("inlinecolor"))
			{
				setInlineColor(strValue);
			}
		}
	}

	/**
	 * @param nBlockCnt
	 *            the nBlockCnt to set
	 */
	public void setBlockCnt(int nBlockCnt)
	{
		// The typed overloads skip parsing and checks; any int, including negatives, is stored as
		// given.
		m_nBlockCnt = nBlockCnt;
	}

	public void setFrozenCol(int nFronzenCol)
	{
		m_nFrozenCol = nFronzenCol;
	}

	public void setFrozenRow(int nFrozenRow)
	{
		m_nFrozenRow = nFrozenRow;
	}

	public void setInitRowCount(int nRowCount)
	{
		m_nInitRowCount = nRowCount;
	}

	public void setInitRowSel(int nInitRowSel)
	{
		m_nInitRowSel = nInitRowSel;
	}

	public void setMaxDataCount(int nMaxDataCount)
	{
		m_nMaxDataCount = nMaxDataCount;
	}

	/**
	 * @param isUse
	 *            the m_isUseBlockClr to set
	 */
	public void setUseBlockClr(boolean isUse)
	{
		m_isUseBlockClr = isUse;
	}

	public void setUseColDrag(boolean isUseColDrag)
	{
		m_isUseColDrag = isUseColDrag;
	}

	public void setUseCustSave(boolean isUseCustSave)
	{
		m_isUseCustSave = isUseCustSave;
	}

	public void setUseDataGroup(boolean isUse)
	{
		m_isUseDataGroup = isUse;
	}

	public void setUseFootHeader(boolean isFooterHeader)
	{
		m_isUseFootHeader = isFooterHeader;
	}

	/**
	 * @param isUse
	 *            the m_isUseRowDrag to set
	 */
	public void setUseRowDrag(boolean isUse)
	{
		m_isUseRowDrag = isUse;
	}

	/**
	 * @param isUse
	 *            the m_isUseTopHeader to set
	 */
	public void setUseTopHeader(boolean isUse)
	{
		m_isUseTopHeader = isUse;
	}

	public void setInlineColor(int nColor)
	{
		m_nInlineColor = nColor;
		// Any call to this overload, including from setInlineColor(String), switches the inline
		// color on; no shown code switches it back off.
		m_isInlineColor = true;
	}
}
