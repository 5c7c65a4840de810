/*
 * Builds and holds the cells of one GridHeader from CELL elements of a parsed XML tree.
 * createXmlChilds walks the CELL children, and createCell fills a GridCell from the element's
 * attributes, keeps it through addCell, then lets the cell parse its own children. Cells under a
 * header whose isHeader() is false are also registered in the search map and list of the header's
 * grandparent, which GridInfoCol.setVisibleColumn reads. After destroy the list is null, so no
 * other method may be called.
 */
package com.cyvera.corelib.control.grid;

import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;

public class GridInfoCell
{
	// 부모
	GridHeader				m_oParent	= null;
	ArrayList<GridCell>		m_arrCell	= new ArrayList<GridCell>();

	public GridInfoCell(GridHeader oParent)
	{
		m_oParent = oParent;
	}

	public void addCell(GridCell cell)
	{
		// Nameless cells are not kept, so getCell(String) never meets a null name among cells
		// added here.
		if (cell.getName() == null || cell.getName().equals("")) return;
		cell.setCellLY();
		m_arrCell.add(cell);
	}

	public void createCell(TBXML oTBXML, TBXML.XmlElement oCellElement)
	{
		GridCell oCell = new GridCell(this);

		for (TBXML.XmlAttribute oAttribute = oCellElement.firstAttribute; oAttribute != null; oAttribute = oAttribute.next)
		{
			oCell.setXMLAttribute(oTBXML.attributeName(oAttribute), oTBXML.attributeValue(oAttribute));
		}
		addCell(oCell);

		oCell.createXmlChilds(oTBXML, oCellElement);

		if (!m_oParent.isHeader())
		{	// 데이타 셀일 때
			m_oParent.getParent().getParent().m_mapBodyCellSearch.put(oCell.getName(), oCell);
			m_oParent.getParent().getParent().m_arrBodyCellSearch.add(oCell);

			// The index is the cell's position among all data cells registered so far; a repeated
			// name replaces the map entry but appears twice in the list.
			oCell.setIndex(m_oParent.getParent().getParent().m_arrBodyCellSearch.size() - 1);
		}
	}

	public void createXmlChilds(TBXML oTBXML, TBXML.XmlElement oCellInfoElement)
	{
		for (TBXML.XmlElement oCellElement = oCellInfoElement.firstChild; oCellElement != null; oCellElement = oCellElement.nextSibling)
		{
			if (oTBXML.elementName(oCellElement).equals("CELL"))
			{
				createCell(oTBXML, oCellElement);
			}
		}
	}

	public void destroy()
	{
		for (GridCell oCell : m_arrCell)
		{
			oCell.destroy();
		}
		m_arrCell.clear();
		m_arrCell = null;
		m_oParent = null;
	}

	public GridCell getCell(int nRowIndex)
	{
		return m_arrCell.get(nRowIndex);
	}

	public int getCellCount()
	{
		return m_arrCell.size();
	}

	public GridCell getCell(String strCellID)
	{
		for (GridCell oGCell : m_arrCell)
		{
			if (oGCell.getName().equals(strCellID)) return oGCell;
		}
		return null;
	}

	public GridHeader getParent()
	{
		return m_oParent;
	}

	public void removeAllCell()
	{
		m_arrCell.clear();
	}

	public void removeCell(int nCellIndex)
	{
		m_arrCell.remove(nCellIndex);
	}
}
