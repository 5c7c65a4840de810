/*
 * Holds one parsed COLUMN element of a grid definition: its sub-column info and up to three
 * GridHeader sections (top, body and foot). createXmlChilds walks the element's children. BODY is
 * always built, while TOPHEADER and FOOTHEADER are built only when the grid's default info enables
 * them. Each header is first created with a flag (true for top and foot, false for body), then
 * filled with its attributes, then left to parse its own children. destroy tears down every part
 * that was created and detaches the column from its parent. Getters return null for sections that
 * were never built.
 */
package com.cyvera.corelib.control.grid;

import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.parser.TBXML.XmlAttribute;
import com.lanvatix.engine.parser.TBXML.XmlElement;

/**
 * 4. GridColumn
 * <COLUMN>
 * Body, Totals, Top 속성 처리
 */
public class GridColumn {
    public static final int TOP = 0;
    public static final int BODY = 1;
    public static final int FOOT = 2;

    int m_nColCount = 0;
    GridHeader m_oTopHeader, m_oBodyHeader, m_oFootHeader;

    GridInfoCol m_oParent;

    GridInfoSubCol m_oInfoSubCol;

    /**
     * The sub-column info is created against the grid-level object reached through the parent, so
     * the parent must not be null.
     */
    public GridColumn(GridInfoCol _parent) {
        m_oParent = _parent;
        m_oInfoSubCol = new GridInfoSubCol(_parent.getParent());
    }

    public void createXmlChilds(TBXML tbxml, TBXML.XmlElement element) {
        XmlElement child = element.firstChild;
        while (child != null) {
            String nodeName = tbxml.elementName(child);

            // Element names that are not recognised are skipped silently.
            if (nodeName.equals("SUBCOLINFO")) {
                createXmlSubColInfo( tbxml, child);
            } else if (nodeName.equals("TOPHEADER")) {
                if( m_oParent.getParent().m_oInfoDefault.isUseTopHeader())
                    createHeader(true, TOP, tbxml, child);
            } else if (nodeName.equals("BODY")) {
                createHeader(false, BODY, tbxml, child);
            } else if (nodeName.equals("FOOTHEADER")) {
                if( m_oParent.getParent().m_oInfoDefault.isUseFootHeader())
                    createHeader(true, FOOT, tbxml, child);
            }

            child = child.nextSibling;
        }
    }

    public void createXmlSubColInfo(TBXML tbxml, XmlElement e) {
        XmlAttribute attr = e.firstAttribute;
        while (attr != null) {
            String attrName = tbxml.attributeName(attr);

            String attrVal = tbxml.attributeValue(attr);

            m_oInfoSubCol.setXMLAttribute(attrName, attrVal);

            attr = attr.next;
        }
    }

    /**
     * The header must be created before it is fetched, because getHeader only returns what
     * createHeader stored.
     */
    public void createHeader(boolean hasSubInfo, int nType, TBXML tbxml, XmlElement e) {
        createHeader(hasSubInfo, nType);

        GridHeader c = getHeader(nType);

        XmlAttribute attr = e.firstAttribute;
        while (attr != null) {
            String attrName = tbxml.attributeName(attr);

            String attrVal = tbxml.attributeValue(attr);

            c.setXMLAttribute(attrName, attrVal);

            attr = attr.next;
        }

        // header 의 child 노드를 생성한다
        c.createXmlChilds(tbxml, e);
    }

    /**
     * A second element of the same type replaces the earlier header without destroying it. A type
     * other than TOP, BODY or FOOT creates nothing.
     */
    public void createHeader(boolean hasSubInfo, int nType) {

        if (nType == TOP) m_oTopHeader = new GridHeader(this, hasSubInfo);
        else if (nType == BODY) m_oBodyHeader = new GridHeader(this, hasSubInfo);
        else if (nType == FOOT) m_oFootHeader = new GridHeader(this, hasSubInfo);
    }

    public GridInfoSubCol getGridInfoSubCol() {
        return m_oInfoSubCol;
    }

    public GridInfoCol getParent() {
        return m_oParent;
    }

    public GridHeader getTopHeader() {
        return m_oTopHeader;
    }

    public GridHeader getBodyHeader() {
        return m_oBodyHeader;
    }

    public GridHeader getFootHeader() {
        return m_oFootHeader;
    }

    /**
     * Returns null for an unknown type or for a section that was never built.
     */
    public GridHeader getHeader(int nType) {
        if (nType == TOP) return getTopHeader();
        else if (nType == BODY) return getBodyHeader();
        else if (nType == FOOT) return getFootHeader();

        return null;
    }

    /**
     * Only "colcount" is recognised. Integer.valueOf throws NumberFormatException when the value
     * is not a number, and a null title is ignored.
     */
    public void setXMLAttribute(String title, String value) {
        if (title == null) return;

        if (title.equals("colcount")) {
            m_nColCount = Integer.valueOf(value);
        }
    }

    /**
     * The parent reference is cleared first. Each child part is destroyed only if it exists and is
     * then nulled, so calling destroy twice does nothing more.
     */
    public void destroy() {
        m_oParent = null;

        if( m_oInfoSubCol != null) {
            m_oInfoSubCol.destroy();
            m_oInfoSubCol = null;
        }
        if( m_oTopHeader != null) {
            m_oTopHeader.destroy();
            m_oTopHeader = null;
        }
        if( m_oBodyHeader != null) {
            m_oBodyHeader.destroy();
            m_oBodyHeader = null;
        }
        if( m_oFootHeader != null) {
            m_oFootHeader.destroy();
            m_oFootHeader = null;
        }
    }
}
