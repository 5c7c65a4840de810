/*
 * Holds, in final fields, one row of the search result list: the keyword, the menu screen shown,
 * the tags that matched (null for heading rows) and the screens from the root down to it.
 */
package com.cyvera.mainlib.form.SubClasses.FormMenuPopup;

import app.account.MenuScreenInfo;

import java.util.ArrayList;

public class MenuSearchResultInfo {
	public final String keyword;	//검색어
	public final MenuScreenInfo menuItem;	//메뉴화면정보
	public final ArrayList<String> arrMatchTag;		//일치하는 태그리스트
	public final ArrayList<MenuScreenInfo> depthStack;	//리졀트로 조회된 메뉴의 Depth 스택리스트
	
	public MenuSearchResultInfo(String _keyword, MenuScreenInfo _menuItem, ArrayList<String> _arrMatchTag, ArrayList<MenuScreenInfo> _depthStack) {
		keyword = _keyword;
		menuItem = _menuItem;
		arrMatchTag = _arrMatchTag;
		depthStack = _depthStack;
	}
}
