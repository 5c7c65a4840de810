package com.cyvera.corelib.control.grid;

import com.lanvatix.engine.parser.TBXML;

/**
 * One section of a GridColumn: its top header, its body (the data cells) or its foot header
 * (GridColumn.TOP, BODY, FOOT). It holds the section's row sizes (ROWINFO) and its cells
 * (CELLINFO). m_isHeader is true for the top and foot headers, whose cells show captions, and
 * false for the body, whose cells show data.
 */
public class GridHeader {
    GridColumn m_oParent;
    boolean m_isHeader;
    /** The "rowcount" attribute; when absent the number of row sizes in ROWINFO is used. */
    int m_nRowCount = -1;
    GridInfoRow m_oInfoRow;
    GridInfoCell m_oInfoCell;

    public GridHeader(GridColumn oParent, boolean hasSubInfo) {
        m_oParent = oParent;
        m_isHeader = hasSubInfo;
        m_oInfoRow = new GridInfoRow(oParent.getParent().getParent());
        m_oInfoCell = new GridInfoCell(this);
    }

    public boolean isHeader() {
        return m_isHeader;
    }

    public GridColumn getParent() {
        return m_oParent;
    }

    public GridInfoRow getInfoRow() {
        return m_oInfoRow;
    }

    public GridInfoCell getInfoCell() {
        return m_oInfoCell;
    }

    public int getRowCount() {
        return m_nRowCount >= 0 ? m_nRowCount : m_oInfoRow.getVSizeLen();
    }

    public void setXMLAttribute(String name, String value) {
        if (name == null) return;
        if (name.equals("rowcount")) {
            m_nRowCount = Integer.parseInt(value.trim());
        }
    }

    /** ROWINFO gives the row sizes; CELLINFO holds the CELL elements. */
    public void createXmlChilds(TBXML tbxml, TBXML.XmlElement element) {
        for (TBXML.XmlElement child = element.firstChild; child != null; child = child.nextSibling) {
            String name = tbxml.elementName(child);
            if (name.equals("ROWINFO")) {
                for (TBXML.XmlAttribute attr = child.firstAttribute; attr != null; attr = attr.next)
                    m_oInfoRow.setXMLAttribute(tbxml.attributeName(attr), tbxml.attributeValue(attr));
            } else if (name.equals("CELLINFO")) {
                m_oInfoCell.createXmlChilds(tbxml, child);
            }
        }
    }

    public void destroy() {
        if (m_oInfoCell != null) {
            m_oInfoCell.destroy();
            m_oInfoCell = null;
        }
        if (m_oInfoRow != null) {
            m_oInfoRow.destroy();
            m_oInfoRow = null;
        }
        m_oParent = null;
    }
}
