/*
 * Holds a grid's column layout read from XML and the body-cell lookup used to choose visible
 * columns. createXmlChilds turns each COLUMN child into a GridColumn added to both the full and
 * the visible list, and while columns parse their children, GridInfoCell.createCell fills
 * m_mapBodyCellSearch and m_arrBodyCellSearch. getColumn, getColumnCount and getSumHeight work on
 * the visible list only, and setVisibleColumn rebuilds it from cell IDs. Comma-separated size and
 * visibility attributes are parsed into integer lists and handed to InfoLayout.
 */
package com.cyvera.corelib.control.grid;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlGrid;

import app.codec.bytes.BytesUtil;
import app.codec.bytes.ByteConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GridInfoCol extends InfoLayout
{
	ArrayList<GridColumn>		m_arrColumn		= new ArrayList<GridColumn>();
	ArrayList<GridColumn>		m_arrVisColumn	= new ArrayList<GridColumn>();
	/**
	 * Filled by GridInfoCell.createCell with data cells only; the map keeps the last cell per
	 * name, and the list keeps every cell in registration order, its positions being the cells'
	 * indexes.
	 */
	public Map<String, GridCell>m_mapBodyCellSearch = new HashMap<String, GridCell>();
	public ArrayList<GridCell>	m_arrBodyCellSearch = new ArrayList<GridCell>();

	public GridInfoCol(CtlGrid oCtlGrid)
	{
		setParent(oCtlGrid);
	}

	public void createXmlChilds(TBXML oTBXML, TBXML.XmlElement oInfoColElement)
	{
		for (TBXML.XmlElement oColumnElement = oInfoColElement.firstChild; oColumnElement != null; oColumnElement = oColumnElement.nextSibling)
		{
			if (oTBXML.elementName(oColumnElement).equals("COLUMN"))
			{
				createXmlColumn(oTBXML, oColumnElement);
			}
		}
	}

	public void createXmlColumn(TBXML oTBXML, TBXML.XmlElement oColElement)
	{
		GridColumn oColumn = new GridColumn(this);

		for (TBXML.XmlAttribute oAttribute = oColElement.firstAttribute; oAttribute != null; oAttribute = oAttribute.next)
		{
			oColumn.setXMLAttribute(oTBXML.attributeName(oAttribute), oTBXML.attributeValue(oAttribute));
		}

		oColumn.createXmlChilds(oTBXML, oColElement);
		m_arrColumn.add(oColumn);
		m_arrVisColumn.add(oColumn);
	}

	@Override
	public void destroy()
	{
		for (GridColumn oColumn : m_arrColumn)
			oColumn.destroy();

		m_arrColumn.clear();
		m_arrColumn = null;
		m_arrVisColumn.clear();
		m_arrVisColumn = null;
		m_mapBodyCellSearch.clear();
		m_mapBodyCellSearch = null;
		m_arrBodyCellSearch.clear();
		m_arrBodyCellSearch = null;
	}

	public GridColumn getColumn(int nColIndex)
	{
		return m_arrVisColumn.get(nColIndex);
	}

	public int getColumnCount()
	{
		return m_arrVisColumn.size();
	}

	/**
	 * 해당 row에서 행 수가 가장 많은 헤더를 기준으로 높이 합을 반환한다.
	 */
	public int getSumHeight(int nRowIndex)
	{
		int nMax = 0;

		int nLimit = m_arrVisColumn.size() - 1;
		int nI = -1;
		int nJ = 0;
		// Compares each column with the current maximum. nMax ends at the first column whose header
		// has the most rows; with row counts 4,1,3,2 it ends at index 0. If no count is higher than
		// column 0's, column 0 is used.
		for (int j = 0; j < nLimit; j++)
		{
			nI++;
			nJ++;

			GridHeader oGHTemp = getColumn(nMax).getHeader(nRowIndex);
			GridHeader oGHTemp2 = getColumn(nJ).getHeader(nRowIndex);

			// A pair is skipped when either column has no header at this row. Ties keep the
			// earlier column: with counts 2,5,5, nMax becomes 1 at the first step and stays 1.
			if (oGHTemp != null && oGHTemp2 != null)
			{
				if (oGHTemp.getRowCount() < oGHTemp2.getRowCount())
				{
					nMax = nJ;
				}
			}
		}

		// With no visible columns the loop never runs and the result is 0.
		if (getColumnCount() > 0)
		{
			GridHeader oGHF = getColumn(nMax).getHeader(nRowIndex);
			return oGHF.getInfoRow().getSumSize(oGHF.getRowCount());
		}

		return 0;
	}

	/**
	 * 보여지는 컬럼 설정
	 */
	public void setVisibleColumn(String[] strCellID, int[] arrHeaderVisible)
	{
		int nLen = strCellID.length;
		// The visible list is rebuilt in strCellID order; arrHeaderVisible must be at least as
		// long as strCellID.
		m_arrVisColumn.clear();
		for (int x = 0; x < nLen; x++)
		{
			updateVisible(0, 1);
		}
		for (int x = 0; x < nLen; x++)
		{
			// A known ID adds the column three parents up (cell to info cell to header to column);
			// an unknown ID adds nothing, yet updateVisible is still called for it.
			if (m_mapBodyCellSearch.get(strCellID[x]) != null) m_arrVisColumn.add(m_mapBodyCellSearch.get(strCellID[x]).m_oParent.m_oParent.m_oParent);
			updateVisible(arrHeaderVisible[x], 0);
		}
	}

	@Override
	public void setXMLAttribute(final String name, String value)
	{
		if (name != null)
		{
			final ArrayList<Integer> array = new ArrayList<Integer>();
			array.ensureCapacity(10);

			BytesUtil.SplitHandler handler = new BytesUtil.SplitHandler()
			{
				@Override
				public boolean pickup(int index, char[] chars, int colStIaxis, int colEdIaxis, int makeSize) {
					// Each comma-separated field becomes one int; a field whose size is zero or
					// less is stored as 0 rather than parsed.
					array.add(makeSize <= 0 ? 0 : ByteConverter.toint(chars, colStIaxis, makeSize));
					return true;
				}
			};
			// The value is split for every name, even ones not matched below; a null value throws
			// NullPointerException here.
			BytesUtil.split(value.toCharArray(), ',' , handler);
			array.trimToSize();

			if (name.equals("ly_vert_width"))
			{
				// GridInfoCol passes 1 as the first argument to setVSize and setHSize, where
				// GridInfoRow passes 0.
				setVSize(1, array);
			}
			else if (name.equals("ly_horz_width"))
			{
				setHSize(1, array);
			}
			else if (name.equals("ly_vert_visible"))
			{
				setVVis(array);
			}
			else if (name.equals("ly_horz_visible"))
			{
				setHVis(array);
			}
		}
	}
}
