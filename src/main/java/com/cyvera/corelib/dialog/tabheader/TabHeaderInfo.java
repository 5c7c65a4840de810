package com.cyvera.corelib.dialog.tabheader;

import java.util.ArrayList;

/**
 * The tab headers of a tab control as the user arranged them: order, shown or hidden, title,
 * original index, type and page id (CtlTabHeader saves them as show:title:headerIdx:type:pageid).
 */
public class TabHeaderInfo {

    public static class HeaderItem {
        public boolean m_isShow;
        public String m_strTitle;
        public int m_headerIdx;
        public String m_sType;
        public String m_pageid;

        public HeaderItem(boolean isShow, String title, int headerIdx, String type, String pageid) {
            m_isShow = isShow;
            m_strTitle = title;
            m_headerIdx = headerIdx;
            m_sType = type;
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
            int count = 0;
            for (HeaderItem item : m_arrItemList) {
                if (item.m_isShow) count++;
            }
            return count;
        }

        /** The index-th shown item, or null. */
        public HeaderItem getVisibleItem(int index) {
            for (HeaderItem item : m_arrItemList) {
                if (item.m_isShow && index-- == 0) return item;
            }
            return null;
        }
    }
}
