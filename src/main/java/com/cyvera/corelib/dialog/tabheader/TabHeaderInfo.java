package com.cyvera.corelib.dialog.tabheader;

import java.util.ArrayList;

/**
 * The tab header items of a tab control as the user arranged them: their order, which are shown,
 * and for each its title, original index, type and page id (CtlTabHeader saves them as
 * "show:title:headerIdx:type:pageid" lines).
 */
public class TabHeaderInfo {

    public static class HeaderItem {
        public boolean m_isShow;
        public String m_strTitle;
        public int m_headerIdx;
        public String m_sType;
        public String m_pageid;

        public HeaderItem(boolean isShow, String strTitle, int headerIdx, String sType, String pageid) {
            m_isShow = isShow;
            m_strTitle = strTitle;
            m_headerIdx = headerIdx;
            m_sType = sType;
            m_pageid = pageid;
        }
    }

    public static class HeaderItemList {
        public ArrayList<HeaderItem> m_arrItemList = new ArrayList<HeaderItem>();

        public ArrayList<HeaderItem> getList() {
            return m_arrItemList;
        }

        public void setList(ArrayList<HeaderItem> list) {
            m_arrItemList = list;
        }

        public int getVisibleItemCount() {
            int n = 0;
            for (HeaderItem item : m_arrItemList)
                if (item.m_isShow) n++;
            return n;
        }

        /** The nVisibleIdx-th shown item, or null past the last one. */
        public HeaderItem getVisibleItem(int nVisibleIdx) {
            for (HeaderItem item : m_arrItemList) {
                if (!item.m_isShow) continue;
                if (nVisibleIdx-- == 0) return item;
            }
            return null;
        }
    }
}
