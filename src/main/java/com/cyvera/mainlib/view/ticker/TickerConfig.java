/*
 * Holds the ticker settings: flip interval, enabled ticker item ids, enabled news ids and whether
 * the ticker button is shown. loadConfig fills them from AppConfigStore, walking the item and news
 * tables in TickerConfig2. The three equals methods let a caller compare two snapshots separately
 * for display, items and the button.
 */
package com.cyvera.mainlib.view.ticker;

import com.cyvera.corelib.util.AppConfigStore;

import java.util.HashSet;
import java.util.Iterator;

public class TickerConfig {

	/**
	 * Default 3, which initConfig restores and which is also the fallback for
	 * alrim.ticker.fliptime.
	 */
	public int     m_nFlipInterval = 3;
    public HashSet<String> m_setTickerItem = new HashSet<String>();
    /**
     * Instead of ids, this set can hold the marker "all" for every news id enabled, or "none" for
     * news turned off.
     */
    public HashSet<String> m_setNewsItem = new HashSet<String>();
    
    
    public boolean m_showTickerButton = true;
    
    public boolean checkNewsVisible( String strNewsId ) {
        // With "all" every id is visible; with "none" only the literal id "none" would match.
        if( m_setNewsItem.contains("all") ) return true;
        if( m_setNewsItem.contains(strNewsId) ) return true;
        return false;
    }
    public boolean equalsConfigDisp(TickerConfig config) {
        if( m_nFlipInterval != config.m_nFlipInterval ) return false;
        return true;
    }
    public boolean equalsConfigItem(TickerConfig config) {
        if( !m_setTickerItem.equals(config.m_setTickerItem) ) return false;
        if( !m_setNewsItem.equals(config.m_setNewsItem) ) return false;
        return true;
    }
    public boolean equalsConfigShowTickerButton(TickerConfig config) {
        if( m_showTickerButton != config.m_showTickerButton ) return false;
        return true;
    }
    
    public void initConfig() {
        m_nFlipInterval = 3;
        
        m_setTickerItem = null;
        m_setTickerItem = new HashSet<String>();
        m_setNewsItem = null;
        m_setNewsItem = new HashSet<String>();
        
        m_showTickerButton = true;
    }
    public boolean loadConfig() {
        m_nFlipInterval = AppConfigStore.getInt( "alrim.ticker.fliptime", 3 );
        
        m_setTickerItem.clear();
        TickerConfig2.TickerItemConfig dataItem;
        for( int i = 0; i < TickerConfig2.m_arrayTickerDataConfig.size(); i++ ) {
            dataItem = TickerConfig2.m_arrayTickerDataConfig.get(i);
            // Null entries and entries with an empty config key are skipped; the others use their
            // table default when no value is stored.
            if( dataItem == null ) continue;
            if( dataItem.m_strConfigKey.equals("") ) continue;
            if( AppConfigStore.getBoolean( "alrim.ticker.jisu." + dataItem.m_strConfigKey, dataItem.m_isDefault ) ) {
                m_setTickerItem.add( dataItem.m_strItemId );
            }
        }
        
        m_setNewsItem.clear();
        TickerConfig2.NewsConfig dataNews;
        for( int i = 0; i < TickerConfig2.m_arrayTickerNewsConfig.length; i++ ) {
            dataNews = TickerConfig2.m_arrayTickerNewsConfig[i];
            if( dataNews == null ) continue;
            if( dataNews.m_strNewsId.equals("") ) continue;
            if( AppConfigStore.getBoolean( "alrim.ticker.news." + dataNews.m_strNewsId, dataNews.m_isDefault ) ) {
                m_setNewsItem.add( dataNews.m_strNewsId );
            }
        }
        // When every news id is enabled, the set collapses to "all". Null or empty entries still
        // count toward the table length, so they block this. An empty table gives 0 == 0 and so
        // yields "all".
        if( m_setNewsItem.size() == TickerConfig2.m_arrayTickerNewsConfig.length ) {
            m_setNewsItem.clear();
            m_setNewsItem.add("all");
        }
        // Runs after the collapse, so turning news off replaces even "all" with "none".
        if( !AppConfigStore.getBoolean( "alrim.ticker.shownews", true ) ) {
            m_setNewsItem.clear();
            m_setNewsItem.add("none");
        }
        
        m_showTickerButton = AppConfigStore.getBoolean( "alrim.ticker.showbutton", true );
        
        return true;
    }
    /**
     * After this, initConfig must run before loadConfig, checkNewsVisible or
     * toStringTickerItemList, since each of them dereferences the sets.
     */
    public void releaseData() {
        m_setTickerItem = null;
        m_setNewsItem = null;
    }
    
    /**
     * Joins display names with "/". HashSet iteration order is unspecified, so the names follow no
     * configured order; an empty set gives "".
     */
    public String toStringTickerItemList() {
        String strList = "";
        Iterator<String> iterator = m_setTickerItem.iterator();
        String strItemId;
        while( iterator.hasNext() ) {
            strItemId = iterator.next();
            if( !strList.equals("") ) strList += "/";
            strList += TickerConfig2.getTickerItemName(strItemId);
        }
        return strList;
    }
}
