package app.parser.tbxml;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.cond.model.CondItem;
import app.cond.model.CondSection;
import app.cond.model.StrategyItem;
import app.parser.Parser;

import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.parser.TBXML.XmlElement;
import kr.co.velrorel.conds.view.CondTabBarView;

/**
 * Fills sections (one per top-level element) and the flat items list. setCondTabBarController must
 * be called first, and its favorite and recent lists must be non-null, because parse() reads them
 * unconditionally.
 */
public class ConditionParser extends Parser {
	private final String xmlData;
	public List<CondSection> sections = new ArrayList<CondSection>();
	/**
	 * Collects only leaf conditions that have FILE_NAME, from every depth. parse() does not clear
	 * it, so calling parse() again appends to the existing entries.
	 */
	public List<CondItem> items = new ArrayList<CondItem>();//모든 조건검색 아이템 명

	private static final String logTag = "a";	//로그태그

	/** 일반조건검색 */
	public static final int LOAD_TYPE_TREE_COMMON = 0;	
	/** 종목선정 조건검색 */
	public static final int LOAD_TYPE_STEP_SEARCH_TREE_COMMON = 1;	

	CondTabBarView condTabBarController;
	private int loadType = LOAD_TYPE_TREE_COMMON;
	/**
	 * 생성자<br>
	 * 파싱할 데이터와<br> 
	 * 검색데이터 타입을 입력받습니다. 
	 * 조건검색랑 종목선정 조건검색이랑 xml데이터 구조가 다르기 대문에 구조를 잘 보고 작성하시기 바랍니다.
	 * @param xmlData
	 * @param loadType 데이터 파싱 타입
	 */
	public ConditionParser(final String xmlData, int loadType) {
		// Null becomes an empty string so TBXML is never handed null.
		this.xmlData = (xmlData == null) ? "" : xmlData;
		this.loadType = loadType;
	}

	@Override
	public long parse() throws Exception {
		final long startTime = System.currentTimeMillis();
		// Replaced on every call so repeated parses do not stack sections.
		sections = new ArrayList<CondSection>();

		String sectionName = null;
		String sectionType = null;

		TBXML tbXml = new TBXML(xmlData, false);		//데이터를 파싱할 객체
		XmlElement root = tbXml.rootXMLElement();	//실제 데이터부분의 시작 Element를 가져옵니다.
		
		if (root != null) {
			/*
			 * 일반조건검색
			 * 	<ROOT>
			 * 	<기타분석/>
			 * 	<나의전략>
			 * 		<전략그룹명>
			 * 			<전략명/>
			 * 			...
			 * 		</전략그룹명>
			 * 		...
			 * 	</나의전략>
			 * 	</ROOT>
			 * 
			 * 종목선정 조건검색
			 * 	<ROOT>
			 * 	<HTS NAME="기타분석"/>
			 * 	<HTS NAME="나의전략">
			 * 		<항목 NAME="전략그룹명">
			 * 			<전략 NAME="전략명"/>
			 * 			...
			 * 		</항목>
			 * 		...
			 * 	</HTS>
			 * 	</ROOT>

			 */

			XmlElement conditionElement = root.firstChild;	//첫번째 섹션명의 시작 Element
			// Each top-level element becomes one CondSection, in document order.
			while (conditionElement != null) {		//문서의 끝이 되면 빠져나갑니다.
				// 최상위 레벨 명 ( 기타분석, 시세추세 등)
				if(this.loadType == LOAD_TYPE_TREE_COMMON) {
					sectionName = tbXml.elementName(conditionElement);			//Element 이름을 섹션명으로 가져옵니다.
				}else if(this.loadType == LOAD_TYPE_STEP_SEARCH_TREE_COMMON){
					sectionName = tbXml.valueOfAttributeForElement("NAME", conditionElement);		//<항목 NAME 1depth 를 가져옵니다. ="기타분석"> 
				}

				// A missing name stops the whole loop, so later sections are dropped too. A
				// loadType other than the two constants never sets sectionName, so parsing ends
				// here on the first element.
				if (sectionName == null) {							//섹션명이 비어있으면 빠져나갑니다. 
					break;
				}

				sectionType = tbXml.valueOfAttributeForElement("TYPE", conditionElement);		//<HTS TYPE> 나 <기타분석 TYPE>에서 TYPE속성값을 가져옵니다.

				ArrayList<CondItem> sectionItems = new ArrayList<CondItem>();	//섹션 하위의 아이템을 담을 아이템 객체
				// Count starts as "0" and is rewritten as items are added.
				CondSection section = new CondSection(sectionType, sectionName, "0", sectionItems);  //섹션 하위의아이템 개수를 추후에 채울 섹션 객체 생성

				//섹션의 첫번째 자식과 같은 이름을 가진 자식 Element를 가져옵니다.
				XmlElement condElement = tbXml.childElement(tbXml.elementName(conditionElement.firstChild), conditionElement );	
				// childElement finds the first child with the first child's own name. nextSibling
				// then walks every later child, whatever its name.
				while (condElement != null) {	

					CondItem item = new CondItem();	//조건 하나에 대한 테이블 아이템 객체
					if(loadType	== LOAD_TYPE_TREE_COMMON) {
						item.condGbn = tbXml.elementName(condElement);
					}else if(loadType == LOAD_TYPE_STEP_SEARCH_TREE_COMMON) {
						item.condGbn  = tbXml.valueOfAttributeForElement("TAG", condElement);	//조건번호를 파싱하기 위에 
					}
					// At this level title2 is the section name; in parseItems it is condGbn.
					item.title2 = sectionName;
					item.title = tbXml.valueOfAttributeForElement("NAME", condElement);

					String fileName = tbXml.valueOfAttributeForElement("FILE_NAME", condElement);
					// The detail attributes are read only when FILE_NAME exists; other items keep
					// CondItem's defaults.
					if (fileName != null) {

						item.filename = fileName;

						item.strTargetBaseType = tbXml.valueOfAttributeForElement("TARGETBASE_TYPE", condElement);	//대상물 리스트 타입   0:대상물  1:대상물그룹
						item.strNonAlert = tbXml.valueOfAttributeForElement("NON_ALERT", condElement);				//경보체크 여부 
						item.strContinueGubun = tbXml.valueOfAttributeForElement("GUBUN", condElement);             //연속조건일경우값 [연속조건구분 0 , 비연속조건1 , S전략]

						item.strIndexType = tbXml.valueOfAttributeForElement("CONDI_TYPE", condElement);             //지표유형

						item.strShowNotResult = tbXml.valueOfAttributeForElement("NOT_USER", condElement);			//사용여부 : 0, 1   <NOT_USER = "0" > => EMPTY 처리
						item.strReverse= tbXml.valueOfAttributeForElement("NOT_DEFVAL", condElement);

						item.strChartValSet = tbXml.valueOfAttributeForElement("CHART_VALSET", condElement);        //차트기준셋
						String resultViewID = tbXml.valueOfAttributeForElement("RESULT_VIEW_ID", condElement);
						item.strResultFieldID = resultViewID;

						if(resultViewID != null && resultViewID.length() > 0) {

							item.strFieldState = "1";
							// Integer division by 5: a 10-character RESULT_VIEW_ID gives "2", a
							// 7-character one gives "1".
							item.strResultViewNum = ""+item.strResultFieldID.length()/5;	 //결과값수

						}else{
							item.strFieldState = "0";
						}	
					}

					item.items = parseItems(tbXml, condElement);		//parseItems가 파싱한 <조건그룹 FILE_NAME=" " >  {Array:1=<기본조건 FILE_NAME=" " >, Array:2=<기본조건1 FILE_NAME=" " >} 
					section.add(item);

					// Only leaves with FILE_NAME go to the flat list; group nodes stay only in the
					// tree.
					if (fileName != null && item.items.size() == 0) {
						items.add(item);
					}

					condElement = condElement.nextSibling;
					// Recomputed on each pass, so after the loop it equals the number of children.
					section.count = ""+ section.items.size();
				}

				/*
				 * 사용자의 즐겨찾기 , 최근, 나의전략 정보를 넣습니다.
				 */

				if(sectionName.equals("즐겨찾기")) {
					// Favorites are appended after any children parsed from the XML. Count is
					// updated only when the list exists.
					if(getCondTabBarController().g_favoriteCondList !=null ) {

						List<CondItem>AppData =  getCondTabBarController().g_favoriteCondList ;


						for(int k =0 ; k < AppData.size(); k++) {
							CondItem i = AppData.get(k);
							section.add(i);
						}
						section.count = ""+ section.items.size();
					}
				}
				if(sectionName.equals("최근")) {
					if(getCondTabBarController().g_recentCondList !=null ) {

						List<CondItem>AppData =  getCondTabBarController().g_recentCondList ;


						for(int k =0 ; k < AppData.size(); k++) {
							CondItem i = AppData.get(k);
							section.add(i);
						}
					}
					// Unlike the favorites branch, count is refreshed even when the recent list is
					// null.
					section.count = ""+ section.items.size();
				}
				
				//나의전략과 추천전략 데이터 입력
				if(sectionName.equals("나의전략") || sectionName.equals("추천전략")) {
					Map<String, Object> groupNameMap = null;
					int StrategyType = -1; // 0 나의전략/ 1 추천전략

					if(sectionName.equals("나의전략")) {
						groupNameMap = getCondTabBarController().userStrategyGroupMap;
						StrategyType = 0;
					}else if(sectionName.equals("추천전략")) {
						groupNameMap = getCondTabBarController().g_recommendStrategyGroupMap;
						StrategyType = 1;
					}
					
					if(groupNameMap != null) {
						// Groups follow the map's own iteration order. Every key must be a String,
						// or copying into String[] throws ArrayStoreException.
						Object[] keys = groupNameMap.keySet().toArray(); //그룹명 키
						String[] groupName = Arrays.copyOf(keys, keys.length, String[].class);

						for(int k=0; k < groupName.length; k++) {
							String key = groupName[k];
							// Each value must be a non-null ArrayList; empty groups add nothing.
							ArrayList<StrategyItem> sub_array  = (ArrayList<StrategyItem>)groupNameMap.get(key);
							if(sub_array.size() == 0) 
								continue;

							// The group node carries children and no FILE_NAME, so it never enters
							// the flat items list.
							CondItem groupItem = new CondItem();
							groupItem.title = key;
							List<CondItem> groupSubItem =  new ArrayList<CondItem>();

							for(int t=0; t < sub_array.size(); t++) {
								StrategyItem i_item = sub_array.get(t);
								String strTitle = i_item.strTitle;

								CondItem item = new CondItem();
								item.title = strTitle;
								item.strGroupName = key; //기준그룹명기억
								//추천전략(1) 나의전략(0)
								item.nStrategyType = StrategyType;

								groupSubItem.add(item);
							}

							groupItem.items = groupSubItem;
							section.add(groupItem);
						}

						section.count = ""+ section.items.size();
					}
				}

				// Added even when it has no items.
				sections.add(section);
				conditionElement = conditionElement.nextSibling;
			}
		}
		/*
		 * 조건 아이템을 이름순으로 정렬합니다.
		 * */
		Collections.sort(items, new Comparator<CondItem>() {
			@Override
			@SuppressLint("DefaultLocale")
			public int compare(CondItem a, CondItem b) {

				// Every collected item needs a NAME attribute, since a null title throws here.
				// Case is folded with the default locale.
				return a.title.toUpperCase().compareTo(b.title.toUpperCase());
			}
		});

		/*
		 * 즐겨찾기 순서를 맞춰 줍니다. 
		 * */
		List<CondItem> fsVt = new  ArrayList<CondItem>();
		List<CondItem> favoriteList = getCondTabBarController().g_favoriteCondList;
		// Rebuilds favorites from the parsed leaves in the saved favorite order, matching on
		// title. Entries with no matching title are dropped, and a title shared by several leaves
		// adds each of them.
		for(int k =0; k< favoriteList.size(); k++) {

			for(int l =0; l < items.size(); l++) {
				CondItem j = items.get(l);
				CondItem i = favoriteList.get(k);
				if(j.title.equals(i.title)) {
					fsVt.add(j);
				}
			}
		}



		getCondTabBarController().g_favoriteCondList = fsVt;
		for(CondSection sec :sections) {
			if(sec.name.equals("즐겨찾기")) {
				// The section gets the list as it was before matching, replacing what was added to
				// it above. Its count keeps the earlier value.
				sec.items = favoriteList;
				break;
			}
		}

		/*
		 * 최근 조회 조건 
		 * */



		List<CondItem> recentList = getCondTabBarController().g_recentCondList;
		List<CondItem> rsVt = new  ArrayList<CondItem>();
		// Same title matching as for favorites, in the saved recent order.
		for(int k =0; k< recentList.size(); k++) {

			for(int l =0; l < items.size(); l++) {
				CondItem j = items.get(l);
				CondItem i = recentList.get(k);
				if(j.title.equals(i.title)) {
					rsVt.add(j);
				}
			}
		}
		getCondTabBarController().g_recentCondList = rsVt;
		for(CondSection sec :sections) {
			if(sec.name.equals("최근")) {
				// As with favorites, the section gets the pre-match list and the controller gets
				// the matched one.
				sec.items = recentList;
				break;
			}
		}


		// Measured from the start of parse(), including the sort and the list rebuilding.
		final long procTime = System.currentTimeMillis() - startTime;
		Log.d(logTag, "XML Parsing Processing Time : " +procTime  + "ms" );
		return procTime;
	}


	/**
	 * Returns null until setCondTabBarController is called.
	 */
	public CondTabBarView getCondTabBarController() {
		return condTabBarController;
	}

	/**
	 * 조건검색시 조건검색에 대한 리스트를 얻기 위해서 파싱 과정이 필요함<br>
	 * 
	 * 
	 * 리스트 파싱 구조<br><br>
	 * 
	 * 최상위 레벨 명<br>
	 * 	1depth<br>
	 * 	.<br>
	 * 	2depth<br>
	 * 기타분석  => HTS NAME <br>
	 * 		조건그룹 FILE_NAME=" "> : 노드명이 문자열로 일정 규칙에 의해서 정해짐. => 조건코드 및 파일정보<br>
	 * 			기본조건 FILE_NAME=" " > : 노드명이 문자열로 일정 규칙에 의해서 정해짐. => 조건코드 및 파일정보
	 * 조건검색명<br>
	 */
	private List<CondItem> parseItems(TBXML tbXml, XmlElement elem) throws Exception {
		// Recurses into every child whatever its name, so depth follows the XML nesting. As a side
		// effect, leaves with FILE_NAME are added to items.
		List<CondItem> itemsArr = new ArrayList<CondItem>();			//아이템들
		for (XmlElement subElem = elem.firstChild; subElem != null; subElem = subElem.nextSibling) {

			final CondItem item = new CondItem();
			if(loadType	== LOAD_TYPE_TREE_COMMON) {
				item.condGbn = tbXml.elementName(subElem);
			}else if(loadType == LOAD_TYPE_STEP_SEARCH_TREE_COMMON) {
				item.condGbn  = tbXml.valueOfAttributeForElement("TAG", subElem);	//조건번호를 파싱하기 위에 
			}
			// Here title2 is the element's own condGbn, not the section name.
			item.title2 = item.condGbn;
			item.title = tbXml.valueOfAttributeForElement("NAME", subElem);

			String desc = tbXml.valueOfAttributeForElement("FILE_NAME", subElem);
			if (desc != null) {
				item.filename = desc;

				item.strTargetBaseType = tbXml.valueOfAttributeForElement("TARGETBASE_TYPE", subElem);	//대상물 리스트 타입   0:대상물  1:대상물그룹 	
				item.strNonAlert = tbXml.valueOfAttributeForElement("NON_ALERT", subElem);				//경보체크 여부
				item.strContinueGubun = tbXml.valueOfAttributeForElement("GUBUN", subElem);             //연속조건일경우값 [연속조건구분 0 , 비연속조건1 , S전략]

				item.strIndexType = tbXml.valueOfAttributeForElement("CONDI_TYPE", subElem);             //지표유형

				item.strShowNotResult = tbXml.valueOfAttributeForElement("NOT_USER", subElem);			//사용여부 : 0, 1   <NOT_USER = "0" > => EMPTY 처리
				item.strReverse= tbXml.valueOfAttributeForElement("NOT_DEFVAL", subElem);




				item.strChartValSet = tbXml.valueOfAttributeForElement("CHART_VALSET", subElem);        //차트기준셋
				String resultViewID = tbXml.valueOfAttributeForElement("RESULT_VIEW_ID", subElem);
				item.strResultFieldID = resultViewID;

				if(resultViewID != null && resultViewID.length() > 0) {

					item.strFieldState = "1";
					item.strResultViewNum = ""+item.strResultFieldID.length()/5;	 //결과값수

				}else{
					item.strFieldState = "0";
				}
			}

			item.items = parseItems(tbXml, subElem);
			itemsArr.add(item);

			if (desc != null && item.items.size() == 0) {
				items.add(item);
			}
		}
		return itemsArr;
	}

	/**
	 * Must be called before parse().
	 */
	public void setCondTabBarController(CondTabBarView condTabBarController) {
		this.condTabBarController = condTabBarController;
	}
}
