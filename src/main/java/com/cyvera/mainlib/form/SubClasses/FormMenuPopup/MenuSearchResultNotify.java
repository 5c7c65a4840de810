/*
 * Callback that receives each search match: the keyword, the matching screen, its matched tags and
 * a depth stack from the root ending with that screen.
 */
package com.cyvera.mainlib.form.SubClasses.FormMenuPopup;

import app.account.MenuScreenInfo;

import java.util.ArrayList;

public interface MenuSearchResultNotify {
	void notifySearchResult(String _strSearchResultKeyword, MenuScreenInfo _screenMenuItem, ArrayList<String> _arrSearchResultHashtag, ArrayList<MenuScreenInfo> _arrMenuDepthStackList);
}
