package com.cyvera.mainlib.form.SubClasses.FormMenuPopup;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HangulInitials;

import app.account.MenuScreenInfo;
import app.account.MenuTreeNode;

import java.util.ArrayList;

public class MenuSearchLogic {
	
	/**
	 * 워드의 초성만 추출한다.
	 * @param word		원본 워드
	 * @param stdWord	초성이 검색어의 태그와 일치하는지 비교할 기준워드
	 * @param cs		초성 검색여부
	 * @return			초성이 추출된 값 또는 빈 문자열이 리턴된다.
	 */
	public static  String getHangulInitialSound( String word, String stdWord, boolean cs[] )
	{
		String temp = null;

		//첫글자가 영문인 문자열을 검색해서 검색어가 첫글자가 아닌경우 처리
		if( CoreUtils.isAlphaNum(word.charAt(0)) && !CoreUtils.isAlphaNum(stdWord.charAt(0)))
		{
			//원래 문자열의 첫부분에 있는 영문들을 제외시키는 처리를 한다.
			int idx = -1;
			int szWord = word.length();
			// Starts at 1 because index 0 is already known to be alphanumeric.
			for(int n=1; n < szWord; n++)
			{
				char chr = word.charAt(n);
				if(!CoreUtils.isAlphaNum(chr))
				{
					idx = n;
					break;
				}
			}

			// The whole word is alphanumeric, so there is nothing left to match against a
			// non-alphanumeric search word.
			if(idx < 0) return "";
			temp = word.substring(idx);

			return HangulInitials.getHangulInitialSound( temp, cs );
		}

		return HangulInitials.getHangulInitialSound( word, cs );
	}
	
	
	/**
	 * 검색어가 태그와 일치하는 것이 있는지 조사한다.
	 * @param word			원본 문자열 데이터
	 * @param stdWord		검색어
	 * @param cs			검색어의 각 문자별 초성검색 여부
	 * @return				존재여부
	 */
	public static  boolean isContact( String word, String stdWord, boolean cs[] )
	{
		// Spaces are removed so "주식 주문" matches the search word "주식주문".
		String target = word.replace(" ", "");		//검색시 공백은 없이 검색하기 위하여
		target = getHangulInitialSound( target, stdWord, cs );

		if(target == null || target.length() <= 0) return false;

		// Only the target is upper-cased, so an upper-case search word also matches lower-case
		// letters in the tag.
		boolean ret = ((target.indexOf(stdWord) >= 0) ||
				(target.toUpperCase().indexOf(stdWord) >= 0));

		return ret;
	}
	
	/**
	 * 인수로 지정된 깊이 번지의 스크린 구조를 생성한다.
	 * @param stackList			MenuScreenInfo의 Depth 스택 리스트 
	 * @param startDepthCode	워드 생성을 시작할 메뉴 스크린의 Depth값 (다음 번지부터 사용된다)		
	 * @param useArrowSeparator	구분자 형태 지정 true이면 ">" 사용 false 이면 " 〉 " 사용
	 * @param hasQuoteBracket	true이면 스택의 마지막 항목은 워드에 포함하지 않는다.
	 * @return					생성된 Screen 번지 워드
	 */
	public static String makeDepthAddressText(ArrayList<MenuScreenInfo> stackList, int startDepthCode, boolean useArrowSeparator, boolean hasQuoteBracket) {
		if(stackList == null) return "";
		if( startDepthCode + 1 >= stackList.size() ) return "";
			
		// "\\n" is the two characters backslash and n, not a newline.
		String strSrnName1 = stackList.get(startDepthCode+1).m_strScreenName.replace("\\n", "");
		MenuScreenInfo info;
		int szStack = stackList.size();
		
		for(int idx=startDepthCode+2; idx < szStack; idx++)
		{
			if( hasQuoteBracket && idx == szStack - 1 ) break;	//마지막 항목은 표시하지 않는다.
			
			info = stackList.get(idx);
			// An empty first name leaves the text empty, so the next non-empty name starts it with
			// no leading separator.
			if(info.m_strScreenName.length() < 1) continue;	//명칭이 비어 있으면 채우지 않는다.
			if(strSrnName1.length() > 0)
			{
				if(useArrowSeparator)
				{
					strSrnName1 += ">"+info.m_strScreenName.replace("\\n", "");	// 깊이 표시자로 ">"사용
				}
				else
				{
					// Unlike arrow mode, names appended here keep any "\\n" sequence.
					strSrnName1 += "  \u3009 "+info.m_strScreenName;	//보통 깊이 표시자를 "  〉 "사용
				}
			}	
			else
			{
				if(useArrowSeparator)
				{
					strSrnName1 = info.m_strScreenName.replace("\\n", "");
				}
				else
				{
					strSrnName1 = (info.m_strScreenName);	
				}
			}
		}
		return strSrnName1;
	}


	/**
	 * 트리 구조로 생성된 메뉴정보 데이터를 조사하여 사용자가 입력한 검색어 keyword에 대한 결과를 연산한다.
 	 * @param _searchWord				사용자가 입력한 검색어 
	 * @param _searchMenuResult			MenuSearchResultNotify 를 구현하는 객체 (리졀트 리스너이다)
	 * @param _node						검색하려는 트리의 상위 노드
	 * @param _arr_node_list_stack		검색된 아이템의 계층깊이 정보를 가진 리스트
	 */
	public static void search(String _searchWord, MenuSearchResultNotify _searchMenuResult, MenuTreeNode _node, ArrayList<MenuScreenInfo> _arr_node_list_stack)
	{	
		// Interruption is checked at entry and before each child, so an interrupted search stops
		// without reporting further results.
		if(Thread.currentThread().isInterrupted()) return;

		if(_node == null) return;

		MenuTreeNode curNode = null;
		int sz = _node.getChildCount();
		if(sz <= 0)
		{
			if(_node.m_infoMenu.isGroupMenu() == false)
			{
				ArrayList<String> searchRestult = null;
				searchRestult = searchTagList( _searchWord, _node.m_infoMenu.m_arrHashTagList);

				if(searchRestult != null){
					//메뉴스크린 정보 자체는 _node.m_infoMenu
					//해당 메뉴의 계위 브렌치의 깊이스택은 _arr_node_list_stack
					ArrayList<MenuScreenInfo> resultDepthStack = new ArrayList<MenuScreenInfo>();
					// A copy is made because the shared stack keeps changing as the walk
					// continues.
					resultDepthStack.addAll(_arr_node_list_stack);
					resultDepthStack.add(_node.m_infoMenu);
					
					_searchMenuResult.notifySearchResult(_searchWord, _node.m_infoMenu, searchRestult, resultDepthStack);
				}
			}
			return;
		}

		//서브항목이 존재한다면 자식 항목들을 재귀 검색한다.
		_arr_node_list_stack.add(_node.m_infoMenu);
		
		for(int idx=0; idx < sz && !Thread.currentThread().isInterrupted(); idx++)
		{	
			curNode = _node.getChild(idx);
			search(_searchWord, _searchMenuResult, curNode, _arr_node_list_stack);
		}
		_arr_node_list_stack.remove(_node.m_infoMenu);
	}
	
	/**
	 * Returns null, not an empty list, when no tag matches. list must be non-null, and null tags
	 * are skipped.
	 */
	public static ArrayList<String> searchTagList(String _searchWord, ArrayList<String> list)
	{
		ArrayList<String> searchRestult = null;

		for (String strTag : list)
		{
			if(strTag == null) continue;

			//일반검색결과
			if(strTag.toLowerCase().indexOf(_searchWord.toLowerCase()) >= 0)
			{
				if(searchRestult == null) searchRestult = new ArrayList<String>();
				searchRestult.add(strTag);
			}

			boolean[] boolarr = HangulInitials.getIsChoSungList(_searchWord);
			//초성검색결과
			if( isContact( strTag, _searchWord, boolarr ) )
			{
				if(searchRestult == null) searchRestult = new ArrayList<String>();

				// A tag that also matched the plain substring test is added only once.
				if( !searchRestult.contains( strTag ) )
				{
					searchRestult.add(strTag);
				}
			}
		}
		
		return searchRestult;
	}
}
