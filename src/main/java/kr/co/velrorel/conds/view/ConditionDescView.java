/*
 * Builds and drives an Android view for configuring one search condition. It reads a map XML from
 * the assets, picks the entry whose element name equals the condition's condGbn, and creates
 * combo, radio, check, calendar, numeric edit and static controls, placing each one from the XML
 * coordinates. Values are kept in condValues, keyed by packet ID. The parallel lists packetIds and
 * controlIds tie each key to a view id. Every control change goes through collectControlValues,
 * which rereads the views and rebuilds the description by filling "(PACKET)" placeholders in a
 * template. The finished map goes to the tab bar controller for a search, for adding to the
 * condition list, for editing an entry or for saving into a strategy. An interest-group mode
 * (nStrategyType 2) shows a checklist of groups instead of controls.
 */
package kr.co.velrorel.conds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.cond.model.CondItem;
import app.cond.model.CondSearch;
import app.cond.model.CondSection;
import app.cond.model.CtlAttr;
import app.cond.util.CondUtil;
import app.cond.util.UserProtocol;
import kr.co.velrorel.conds.comp.BottomDialog;
import kr.co.velrorel.conds.comp.CustomAlertDialog;
import kr.co.velrorel.conds.comp.DRCalendar;
import kr.co.velrorel.conds.comp.DRCheckBox;
import kr.co.velrorel.conds.comp.DRComboBox;
import kr.co.velrorel.conds.comp.DREditText;
import kr.co.velrorel.conds.comp.DRNumericEditText;
import kr.co.velrorel.conds.comp.DRRadioGroup;
import kr.co.velrorel.conds.comp.PriceChartView;
import com.lanvatix.engine.parser.TBXML;

/**
 * The lint suppression covers the Toast.makeText calls, each of which is followed directly by
 * show(); btnBack and layout are fields of PopupBaseView that this class assigns and clicks.
 */
@SuppressLint("ShowToast")
public class ConditionDescView extends PopupBaseView {
	
	RelativeLayout container;			// 실제 ConditionDescView를 구성하는 컨테이너 뷰
	String xmlContent;					// asset 에서 읽어온 XML 문자열
	/**
	 * Created together with radioGroup on the first Radio control and handed to the DRRadioGroup
	 * constructor; a new one is made only after radioGroup is set back to null.
	 */
	RelativeLayout radioContainer;		// 라디오 그룹 컨테이너
	RelativeLayout descContainer;		// 일반 조건 컨트롤 영역
	RelativeLayout standardContainer;	// 기간설정 컨트롤 영역
	
	TextView titleView;					// 조건 뷰의 타이틀
	TextView sectionTitle;				// 섹션의 타이틀
	TextView descriptionView;			// 텍스트 설명
	TextView explainValue;				// 설명 값 텍스트
	CheckBox notCheckBox;			// not 체크박스
	TextView notLabel;
	String condTitle;				// 조건뷰의 타이틀
	CheckBox favoriteCheckBox;			// 즐겨찾기 체크박스
	LinearLayout favoriteLayout;
	LinearLayout backLayout;
	Button explainButton;				// 조건의 설명을 보여주는 버튼.
	PriceChartView periodChart;			// 검색구간을 설정하는 Chart
	DRComboBox periodCombo;				// 주기를 설정하는 Combo
	TextView periodTitle;
	Button resetButton;					// 초기화 버튼.
	Button saveRouteButton;					// 저장경로 설정버튼
	Button addEnterButton;				// 조건 수정 확인 버튼
	Button addConditionButton;			// 조건 추가 버튼
	Button resultButton;				// 검색 버튼
	
	/**
	 * XML combo lists use a single "/" and are rewritten to this double separator before
	 * splitting; runtime-loaded lists are joined with it directly, so both kinds end up in one
	 * format.
	 */
	public static final String COMBO_ARRAY_GUBUN	= "//";				//ComboBox 의 ctlIndex, ctlItem 정보를 파싱하기 위한 구분자
	/**
	 * Used as the default targetBase when the condition has no stored strTargetBase and its
	 * strTargetBaseType is not "2".
	 */
	public static final String PERIOD_DAY_VALUE		= "361";			//일 단위를 표시하기 위한 주기
	/**
	 * Used as the default targetBase when strTargetBaseType is "2"; the period combo is then
	 * filled from the minute tables.
	 */
	public static final String PERIOD_MINUTE_VALUE 	= "1";				//분 단위를 표시하기 위한 주기
	/**
	 * selectRadioBtn subtracts this from a button tag to get a period index, so tag "302" gives
	 * index 2.
	 */
	public static final int TAG_PERIOD_DAY		= 300;				//기간설정 라디오버튼의 Tag 기본 값
	Context context			= null;		// 인스턴스 생성시 입력받은 context
	View rootView			= null;		// descriptionview를 inflation한 뷰  
	CondItem condItem		= null;		// 검색시에 사용되는 조건 정보 
	CondItem mapCond		= null;		// 조건의 각 객체의 위치 정보, 데이터 설정 정보 등을 가진 CondItem 개체
	/**
	 * Replaced by a fresh list on every parseSections call, so it only ever holds the sections of
	 * the last parsed map file.
	 */
	public ArrayList<CondSection> sectionsForXml = new ArrayList<CondSection>();		// 컨디션의 실제 속성들을 map*.xml 에서 가져와서 담기 위한 ArrayList
	/**
	 * Holds the packet-ID values plus meta keys such as MAP_TYPE, T1, T2, LOGIC_NOT, condTitle and
	 * item; "item" holds the CondItem itself and the rest hold strings.
	 */
	private Map<Object,Object> condValues	= null;		// 조건을 처리하는데 사용되는 리스트. 
	private Map<Object,Object> savedValues	= null;		// 전달받은 조건 값
	/**
	 * Snapshot of condValues taken right after the controls are built; resetCondition restores the
	 * controls from it.
	 */
	private Map<Object,Object> completeValues = null;	// 초기화에 사용할 기본 조건 값
	/**
	 * Parallel to controlIds: entry i of each list belongs to the same control, and only controls
	 * with a non-empty packet ID are added to either list.
	 */
	private ArrayList<Object> packetIds	= null;			// 각 객체의 packetID 리스트
	private ArrayList<Object> controlIds = null;		// 각 객체의 id 리스트
	/**
	 * Template whose "(PACKET)" placeholders buildDescription replaces; it switches between the
	 * main template and the numbered alternatives when the selected radio group changes.
	 */
	String completeIndexName		= null;		// 완결된 최종 조건설명 텍스트
	public	Map<String, CondItem> expCondList = new HashMap<String, CondItem>();
	
	/**
	 * Period key sent as TARGETBASE; set from the condition or a default at build time, changed by
	 * the period combo and written to condItem.strTargetBase on submit.
	 */
	String targetBase 		= null;				// 조건의 주기를 표시하기 위한 변수
	DRRadioGroup radioGroup	= null;			// 단순 라디오 표시를 처리하는 클래스
	View focusedView 		= null;				// 텍스트필드 객체가 focus 를 받을 때 저장되는 객체
	String expFileName;							// exp 파일 이름
	String mapFileName;							// map 파일 이름
	String explanation = null;					// 설명 문자열	
	private boolean isResetMode;				// 전략-조건설정에 전달받은 값을 기준으로 표시되는 모드 설정
	private int condIndex;						// 수정할 조건의 Index
	/**
	 * Lets restoreValues write every numeric edit regardless of its radio group; restoreValues
	 * sets it back to false at its end.
	 */
	private boolean forceApply = false;			// 초기화 시 그룹 번호와 상관없이 값을 적용하기 위한 변수
	String selectedGroupName = null;			// 전략경로설정에서 선택된 그룹이름
	/**
	 * addNewStrategy sets 2, choosing a strategy in the save-route popup sets 1, and a successful
	 * new-strategy add sets it back to 0.
	 */
	int addMode = 0;							// 0-그대로 추가, 1:내전략, 2:새전략
	String selectedStrategyPath;				// 전략이름 전달을 위한 변수
	/**
	 * Group IDs are kept as strings, but getDescInterestValue and the adapter compare them as
	 * integers.
	 */
	ArrayList<String> selectedInterestIds = new ArrayList<String>(); 	//관심그룹에서 선택된 그룹 ID 목록
	ListView interestList;						// 관심그룹 표시를 위한 리스트 변수
	/**
	 * In interest mode notCheckBox stands for this flag: checked means 1, unchecked means 0.
	 */
	int interestMode = 0;						// 0: or, 1: and
	InterestAdapter interestAdapter;			//관심그룹의 getView를 관리하는 어댑터
	BottomDialog groupPopup;			// 저장경로 팝업
	BottomDialog strategyPopup;			// 전략 선택 팝업
	
	// 기간 입력값을 검색구간 차트에 반영
	private void applyPeriodValues() {
		// Pushes the STERM edit's value into the chart's base index and the ETERM edit's value
		// into its range, walking the parallel packet/control lists. It searches descContainer
		// first and then standardContainer, because period-area edits live in the latter. It
		// returns at once before any control has been built.
		if( controlIds == null ) return;
		for( int i=0; i < controlIds.size(); i++ ) {
			String aCtlId = controlIds.get(i).toString();
			String packetId = packetIds.get(i).toString();
			View view = descContainer.findViewById(Integer.parseInt(aCtlId));
			if( view == null ) {
				view = standardContainer.findViewById(Integer.parseInt(aCtlId));
			}
			if( view instanceof DRNumericEditText ) {
				DRNumericEditText numeric = (DRNumericEditText)view;
				if( packetId.equals("STERM") ) {
					if( periodChart != null ) {
						// Empty or non-numeric edit text makes parseInt throw; the exception is
						// swallowed, so the chart keeps its previous value.
						try{periodChart.setBaseIndex(Integer.parseInt(numeric.getValue().toString()));}catch(Exception err){}
					}
				}
				if( packetId.equals("ETERM") ) {
					if( periodChart != null ) {
						try{periodChart.setRange(Integer.parseInt(numeric.getValue().toString()));}catch(Exception err){}
					}
				}
			}
		}
	}
	
	//컨트롤 값이 변경되었을 때 호출
	private void onValuesChanged(){
		// Values are collected first so condValues and the description are current before the
		// chart is synced from the same edits.
		collectControlValues();
		applyPeriodValues();
	}
	
	// not 체크 변경 시
	private void onNotToggled() {
		// In interest mode the checkbox switches and/or joining of the group names. Otherwise it
		// sets strReverse and LOGIC_NOT ("^" or empty) and recollects values, because
		// buildDescription appends a suffix that depends on the box.
		if( condItem.nStrategyType == 2 ) {
			interestMode = notCheckBox.isChecked()?1:0;
			descriptionView.setText( getDescInterestValue() );
		} else {
			String notValue = "";
			if( notCheckBox.isChecked() ) {
				condItem.strReverse = "1";
				notValue = "^";
			} else {
				condItem.strReverse = "0";
			}
			condValues.put("LOGIC_NOT", notValue);
			collectControlValues();
		}
	}
	
	// 조건편집 확인버튼
	private void confirmCondEdit(){
		// Submits an edited condition. The result keys match addCondItem except for the
		// LOGIC_OPERATION, LOGIC_VIEW and bracket keys. The map replaces the list entry at the
		// condIndex that setResetCondCtl stored, and the back button is clicked afterwards to
		// close this view.
		String title = descriptionView.getText().toString();
		condValues.put("condTitle", title);
		condValues.put("item", condItem);
		condItem.strTargetBase = targetBase;
		condValues.put("TARGETBASE_TYPE", condItem.strTargetBaseType);
		condValues.put("TARGETBASE", condItem.strTargetBase);
		condValues.put("GUBUN", condItem.strContinueGubun);
		// For map types 4001 to 4004, C12 is forced to "1", and a T2 of "99" also forces C1 to
		// "0"; searchCondition, addCondItem and setEasyData repeat these rules, so any change must
		// be made in all four places.
		if( mapCond.strMapType.equals("4001") || mapCond.strMapType.equals("4002") || mapCond.strMapType.equals("4003") || mapCond.strMapType.equals("4004") ) {
			condValues.put("C12", "1");
			String T2Code = (String)condValues.get("T2");
			if( T2Code != null && T2Code.equals("99") ) {
				condValues.put("C1", "0");
			}
		}
		// For map types 2731 and 2803, a T1 of "50" forces C4 to "0" before the values leave this
		// view.
		if( mapCond.strMapType.equals("2731") || mapCond.strMapType.equals("2803") ) {
			String T1Code = (String)condValues.get("T1");
			if( T1Code != null && T1Code.equals("50") ) {
				condValues.put("C4", "0");
			}
		}
		
		String notValue = "";
		if( notCheckBox.isChecked() ) {
			notValue = "^";
		}
		// LOGIC_NOT is read from the checkbox at submit time, so the map always matches what the
		// user sees.
		condValues.put("LOGIC_NOT", notValue );
		getCondTabBarController().condListView.confirmCondItem(condIndex, condValues);
		// 조건 수정 후 돌아가기
		btnBack.performClick();
	}
	
	//조건리스트에서 각 Item의 설명에 해당되는 조건 생성하기
	private boolean createFullConditionView(CondItem conditem, CondItem mapcondition, CondSection section) {
		// Rows are 55 units high below a 15-unit header, both scaled by getPixel_H; widthScale is
		// the ratio of the live view width to getPixel(320), multiplied by getPixel(1), and
		// converts XML x coordinates to pixels.
		float headerHeight = CondUtil.getPixel_H(15f); 
		float height = CondUtil.getPixel_H(55f);
		float whScale = CondUtil.getPixel(1f); 
		float widthScale = CondUtil.apiView.getWidth() / CondUtil.getPixel(320f) * whScale;
		int id = 0;
		// Returning false leaves all state untouched, so the caller's loop moves on to the next
		// parsed item; true means this map entry was rendered and the loop stops.
		if( conditem.condGbn.equals(mapcondition.condGbn) == false ) {
			return false;
		}
		// Subtracted from every LEFT value, so a control with LEFT 140 sits at the container's
		// left edge and LEFT 160 sits at 20 × widthScale.
		int filteLeft = 140;
		mapCond = mapcondition;
		// condValues is reused across builds and cleared so keys of a previously shown condition
		// do not leak into this one.
		if( condValues == null ) {
			condValues = new HashMap<Object, Object>();
		}
		if( condValues.size() > 0 ) {
			condValues.clear();
		}
		
		int topLine = 1;
		if( packetIds == null ) { packetIds = new ArrayList<Object>(); }
		if( controlIds == null ) { controlIds = new ArrayList<Object>(); }
		String radioGroupName = "";
		// Because the map was cleared just above, T1 and T2 are absent at this point, so the map
		// entry's T1 and T2 are always stored when present.
		condValues.put("MAP_TYPE", mapCond.strMapType);
		if( mapCond.strType1 != null ) {
			if( condValues.get("T1") == null ) {
				condValues.put("T1", mapCond.strType1);
			}
		}
		if( mapCond.strType2 != null ) {
			if( condValues.get("T2") == null ) {
				condValues.put("T2", mapCond.strType2);
			}
		}
		// Only elements tagged CONTROL become views; parseControls keeps every child element, so
		// other tags are skipped here.
		for( int i=0; i < mapcondition.controls.size(); i++ ) {
			CtlAttr attr = mapcondition.controls.get(i);
			if( attr.ctlAttrType.equals("CONTROL") == false ) {
				continue;
			}
			
			// When TOP_LINE fails to parse, topLine keeps the previous control's value (1 for the
			// first), and that value picks the area.
			try {
				topLine = Integer.parseInt(attr.ctlTopLine);
			} catch(Exception err) {
			}
			int topIndex = 0;
			int left = 0;
			int top = 0;
			int width = 0;
			int h = 0;
			// Lines below 100 go to the general area (descContainer); 100 and above go to the
			// period area (standardContainer).
			if( topLine < 100 ) { // 일반적인 조건 설명영역
				topIndex = 0;
			} else { // 기간설정 구성요소
				topIndex = 1;
			}
			id = Integer.parseInt(attr.ctlID);
			// packetID 가 있는 컨트롤만 값을 저장한다.
			if( attr.ctlPacketID.equals("") == false ) {
				String defValue = attr.ctlDefaultValue;
				
				if( attr.ctlType.equals("Radio") ) {
					if( attr.ctlChecked.equals("1") ) {
						defValue = attr.ctlRadioValue;
						condValues.put(attr.ctlPacketID, defValue);
						radioGroupName = attr.ctlRadioGroup;
					}
				} else {
					if( radioGroupName.length() == 0 || attr.ctlRadioGroup == null || !condValues.containsKey(attr.ctlPacketID) || (radioGroupName.length() > 0 && radioGroupName.equals(attr.ctlRadioGroup)) ) {
						// A ComboBox with an empty DEFAULT_VALUE gets "0", so its packet always
						// has a selectable key.
						if( defValue.length() == 0 && attr.ctlType.equals("ComboBox") ) {
							defValue = "0"; // combo Box의 경우는 defValue 가 없을 경우 0을 기본으로 설정
							condValues.put(attr.ctlPacketID, defValue);
						} else{
							condValues.put(attr.ctlPacketID, defValue);
						}
					}
				}
				// Every control with a packet ID is listed here, including radios whose CHECKED is
				// not "1", so a radio packet ID can appear several times.
				packetIds.add(attr.ctlPacketID);
				controlIds.add(attr.ctlID);
			}
			// Example: LEFT 200, TOP_LINE 3 and HEIGHT 20 give a left of 60 × widthScale, a top of
			// 2 × height + headerHeight and a height of getPixel_H(30).
			left = (int) ((Integer.parseInt(attr.ctlLeft)-filteLeft) * widthScale);
			top = (int) ((Integer.parseInt(attr.ctlTopLine)-1) * height + headerHeight);
			width = (int) (Integer.parseInt(attr.ctlWidth) * widthScale);
			h = (int) CondUtil.getPixel_H((Integer.parseInt(attr.ctlHeight) * 1.5f));
			if( topLine > 100 ) {
				// 기간설정 컨트롤은 topLine 이 100 보다 큼
				top = (int) ((topLine-100-1) * height + headerHeight);
			}
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, h);
			layoutParams.leftMargin = left;
			layoutParams.topMargin = top;
			if( attr.ctlType.equals("Static") ) {
				
				// A static control with IMAGE_NAME loads "Data/candle/<name>.bmp" from the assets,
				// adding ".bmp" when it is missing, and always goes into the general area; load
				// failures are only logged.
				if( attr.ctlImageName != null && attr.ctlImageName.length()>0 ) {
					Drawable dr = null;
					if( attr.ctlImageName.contains(".bmp") == false ) {
						attr.ctlImageName += ".bmp";
					}
					String path = "Data/candle/"+attr.ctlImageName;
					
					try {
						dr = Drawable.createFromStream(getContext().getAssets().open(path), null);
						ImageView image = new ImageView(context);
						image.setImageDrawable(dr);
						image.setLayoutParams(layoutParams);
						descContainer.addView(image);
					} catch(Exception e) {
						e.printStackTrace();
					}
					
				} else {
					// A static without an image becomes a black, vertically centred label with its
					// caption entity-decoded.
					TextView text = new TextView(context);
					text.setTextColor(0xff000000);
					text.setText(CondUtil.convertEntities(attr.ctlStaticCaption));
					text.setLayoutParams(layoutParams);
					CondUtil.setTextSize(text, 14);
					text.setGravity(Gravity.CENTER_VERTICAL);
					if( topIndex != 0 ) {
						standardContainer.addView(text);
					} else {
						descContainer.addView(text);
					}
				}
				
			} else if( attr.ctlType.equals("ComboBox") ) {
			
				String[] values 	= null;
				String[] titles 	= null;
				String index = "";
				String item = "";
				boolean isContinue = false;
				
				// COMBO_LOAD_DATA picks a pair of parallel id and name lists from the controller's
				// g_dicComboData; isContinue marks that these runtime lists replace the XML lists
				// for this combo.
				if( attr.ctlComboLoadData != null && attr.ctlComboLoadData.length() > 0 ) {
					if( getCondTabBarController().g_dicComboData != null ) {
						if(attr.ctlComboLoadData.equals("거래소") ) {
							ArrayList<String> key = getCondTabBarController().g_dicComboData.get("kospi_id");
							if( key != null ) {
								ArrayList<String> value = getCondTabBarController().g_dicComboData.get("kospi_name");
								values = new String[key.size()];
								titles = new String[key.size()];
								for( int cnt=0; cnt < key.size(); cnt++ ) {
									values[cnt] = key.get(cnt);
									titles[cnt] = value.get(cnt);
								}
								isContinue = true;
							}
						} else if(attr.ctlComboLoadData.equals("코스닥" ) ) {
							ArrayList<String> key = getCondTabBarController().g_dicComboData.get("kosdaq_id");
							if( key == null ) {
								isContinue = false;
							} else {
								ArrayList<String> value = getCondTabBarController().g_dicComboData.get("kosdaq_name");
								values = new String[key.size()];
								titles = new String[key.size()];
								for( int cnt=0; cnt < key.size(); cnt++ ) {
									values[cnt] = key.get(cnt);
									titles[cnt] = value.get(cnt);
								}
								isContinue = true;
							}
						} else if(attr.ctlComboLoadData.equals("회원사") ) {
							ArrayList<String> key = null;
							if( getCondTabBarController().g_dicComboData != null ) { key = getCondTabBarController().g_dicComboData.get("member_id"); }
							if( key == null ) {
								isContinue = false;
							} else {
								ArrayList<String> value = getCondTabBarController().g_dicComboData.get("member_name");
								// A leading "00000" id is dropped from both lists, so it never
								// appears as a choice in this combo.
								if( key.size() > 0 && key.get(0).equals("00000") == true ) {
									key.remove(0);
									value.remove(0);
								}
								values = new String[key.size()];
								titles = new String[key.size()];
								for( int cnt=0; cnt < key.size(); cnt++ ) {
									values[cnt] = key.get(cnt);
									titles[cnt] = value.get(cnt);
								}
								isContinue = true;
							}
						}
					}
				}
				
				// An item list starting with "@" drops its first slash segment and keeps the
				// remaining fixed entries in front of the member list. Example: COMBO_ITEM "@/All"
				// with COMBO_INDEX "x/0" gives index "0" and item "All", and member ids are then
				// appended as "0//id1//id2".
				if( attr.ctlComboItem.startsWith("@") ) {
					
					String[] indexes = attr.ctlComboIndex.split("/");
					String[] items = attr.ctlComboItem.split("/");
					
					for( int j=1; j < items.length; j++ ) {
						if( j == 1 ) {
							index = indexes[j];
							item = items[j];
						} else {
							index += COMBO_ARRAY_GUBUN+indexes[j];
							item += COMBO_ARRAY_GUBUN+items[j];
						}
					}
					
					ArrayList<String> key = getCondTabBarController().g_dicComboData.get("member_id");
					if( key != null ) {
						ArrayList<String> value = getCondTabBarController().g_dicComboData.get("member_name");
						if( key.size() > 0 && key.get(0).equals("00000") == true ) {
							key.remove(0);
							value.remove(0);
						}
						values = new String[key.size()];
						titles = new String[key.size()];
						for( int cnt=0; cnt < key.size(); cnt++ ) {
							values[cnt] = key.get(cnt);
							titles[cnt] = value.get(cnt);
						}
					}
					isContinue = true;
				}
				
				if( isContinue == true ) {
					
					// The joining starts a fresh string only when nothing precedes it; otherwise
					// each runtime entry is appended after the separator, behind any fixed "@"
					// entries.
					if( values != null ) {
						for( int j=0; j < values.length; j++ ) {
							if( j == 0 && index.length() == 0 ) {
								index = values[j];
								item = titles[j];
							} else {
								index += COMBO_ARRAY_GUBUN+values[j];
								item += COMBO_ARRAY_GUBUN+titles[j];
							}
						}
					}
					attr.ctlComboIndex = index;
					attr.ctlComboItem = item;
				}
				
				// XML-only combos just switch each "/" to the double separator; String.split reads
				// "//" as a plain two-character pattern.
				if( isContinue == false ) {
					attr.ctlComboIndex = attr.ctlComboIndex.replace("/", COMBO_ARRAY_GUBUN);
					attr.ctlComboItem = attr.ctlComboItem.replace("/", COMBO_ARRAY_GUBUN);
				}
				
				String[] list = attr.ctlComboIndex.split(COMBO_ARRAY_GUBUN);
				String[] item_list = attr.ctlComboItem.split(COMBO_ARRAY_GUBUN);
				
				// With runtime data the first key becomes the default, both in condValues and in
				// ctlDefaultValue, and any XML default is overwritten.
				if( isContinue == true ) {
					String defValue = list[0];
					attr.ctlDefaultValue = defValue;
					condValues.put(attr.ctlPacketID, defValue);
				}
				
				for( int j=0; j < item_list.length; j++ ) {
					item_list[j] = CondUtil.convertEntities(item_list[j]);
				}
				
				if( item_list.length > 0 ) {
					DRComboBox combo = new DRComboBox(context, list, item_list);
					combo.setId(id);
					combo.setLayoutParams(layoutParams);
					combo.setSelectedValueByKey(attr.ctlDefaultValue);
					combo.setFocusable(true);
					combo.setFocusableInTouchMode(true);
					
					// A RADIOGROUP_ID gives the combo a group number; collectControlValues uses it
					// to skip combos of an unselected radio group.
					if( attr.ctlRadioGroup != null && attr.ctlRadioGroup.length() > 0 ) {
						combo.setGroupNo(attr.ctlRadioGroup);
					}
					
					descContainer.addView(combo);
					
					combo.setOnChangeValueListener(new DRComboBox.ValueChangeListener() {
						@Override
						public void comboBoxValueChanged(String value, String title, Object obj) {
							onValuesChanged();
						}
					});
				}
			} else if( attr.ctlType.equals("Radio") ) {
				// One DRRadioGroup serves every Radio control of the condition and is created on
				// the first one. Its listener sets each checked radio's packet to the group's
				// current text, puts every other packet back to its XML default and then rereads
				// the live views through onValuesChanged.
				if( radioGroup == null ) {
					radioContainer = new RelativeLayout(context);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					radioContainer.setLayoutParams(params);
					radioGroup = new DRRadioGroup( context, radioContainer );
					radioGroup.setId(id);
					radioGroup.setOrientation(LinearLayout.HORIZONTAL);
					descContainer.addView(radioGroup);
					radioGroup.setOnChangeValueListener(new DRRadioGroup.RadioChangeListener() {
						@Override
						public void onChange() {
							for( int i=0; i < mapCond.controls.size(); i++ ) {
								CtlAttr attr = mapCond.controls.get(i);
								if( attr.ctlAttrType.equals("CONTROL") == false ) {
									continue;
								}
								Integer.parseInt(attr.ctlID);
								if( attr.ctlPacketID.equals("") == false ) {
									String defValue = attr.ctlDefaultValue;
									if( attr.ctlType.equals("Radio") ) {
										if( attr.ctlChecked.equals("1") ) {
											defValue = radioGroup.getText();
											condValues.put(attr.ctlPacketID, defValue);
										}
									} else {
										// The reset to XML defaults comes before
										// collectControlValues writes live values back, so a value
										// stays at its default unless its control passes that
										// method's group filter.
										condValues.put(attr.ctlPacketID, defValue);
									}
								}
							}
							onValuesChanged();
						}
					});
				}
				// A radio narrower than it is tall gets a square of the height as its side, so the
				// button isn't squeezed.
				RadioButton button = radioGroup.addRadioButton(attr.ctlStaticCaption, attr.ctlRadioGroup, attr.ctlRadioValue, attr.ctlPacketID);
				RelativeLayout.LayoutParams layoutParams2 = null;
				if( layoutParams.width < layoutParams.height ) {
					int side = layoutParams.height;
					layoutParams2 = new RelativeLayout.LayoutParams(side, side);
				} else {
					layoutParams2 = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
				}
				layoutParams2.leftMargin = layoutParams.leftMargin;
				layoutParams2.topMargin = layoutParams.topMargin;
				button.setLayoutParams(layoutParams2);
				if( attr.ctlChecked.equals("1") ) {
					radioGroup.setSelected(attr.ctlRadioValue);
				}
			} else if( attr.ctlType.equals("Check") ) {
				// A checkbox starts checked when its default is "1"; in the period area it is
				// hidden unless the condition's strContinueGubun is "1".
				DRCheckBox check = new DRCheckBox(context);
				check.setText(attr.ctlStaticCaption);
				if( attr.ctlDefaultValue.equals("1") ) {
					check.setChecked(true);
				}
				check.setId(id);
				check.setLayoutParams(layoutParams);
				if( topIndex != 0 ) {
					standardContainer.addView(check);
					if( !condItem.strContinueGubun.equals("1")) 
						check.setVisibility(View.GONE);
				} else {
					descContainer.addView(check);
				}
				
				check.setOnChangeListener(new DRCheckBox.CheckBoxChangeListener() {
					@Override
					public void onChange() {
						onValuesChanged();
					}
				});
			} else if( attr.ctlType.equals("Calendar") ) {
				// A calendar gets a fixed height of getPixel_H(52.5) and moves up by
				// getPixel_H(7.5), whatever HEIGHT the XML gives it.
				DRCalendar calendar = new DRCalendar(context,0);
				calendar.setCaption(attr.ctlDefaultValue);
				calendar.setId(id);
				layoutParams.height = (int) CondUtil.getPixel_H(52.5f);
				layoutParams.topMargin -= (int) CondUtil.getPixel_H(7.5f);
				calendar.setLayoutParams(layoutParams);
				if( attr.ctlRadioGroup != null && attr.ctlRadioGroup.length() > 0 ) {
					calendar.setGroupNo(attr.ctlRadioGroup);
				}
				descContainer.addView(calendar);
				calendar.setOnChangeListener(new DRCalendar.CalendarChangeListener() {
					@Override
					public void onClick() {
					}

					@Override
					public void onChange() {
						onValuesChanged();
					}
				});
			} else if( attr.ctlType.equals("Edit") ) {
				// Numeric edit: SPIN_HIDE "1" picks option button position 3 and anything else
				// picks 2; packet CODE switches the field to text type, which opens a stock search
				// on focus instead of the keyboard.
				final DRNumericEditText text = new DRNumericEditText(context);
				text.setId(id);
				if( attr.ctlSpinHide != null && attr.ctlSpinHide.equals("1")) {
					text.setOptionButtonPosition(3);
				}else {
					text.setOptionButtonPosition(2);
				}
				text.setLayoutParams(layoutParams);
				text.setEditLength(attr.ctlEditLength);
				text.setSpinIncrease(attr.ctlSpinIncrease);
				text.setMinusNotUse(attr.ctlMinusNotUse);
				if( attr.ctlPacketID.equals("CODE") == true ) {
					text.setTextType(true);
				}
				text.setText(attr.ctlDefaultValue);
				if( attr.ctlRadioGroup != null && attr.ctlRadioGroup.length() > 0 ) {
					text.setGroupNo(attr.ctlRadioGroup);
				}
				// Period edits: STERM creates the chart (once) and becomes its base-index editor
				// with a maximum of 499; ETERM becomes its range editor; ETERM, SCNT1 and SCNT2
				// are limited to 1 through 30.
				if( topIndex != 0 ) {
					if( attr.ctlPacketID.equals("STERM") ) {
						createPeriodChart();
						periodChart.setBaseIndexEdit(text);
						text.setMaxNumber(499d);
					}
					if( attr.ctlPacketID.equals("ETERM") ) {
						createPeriodChart();
						periodChart.setRangeEdit(text);
					}
					if( attr.ctlPacketID.equals("ETERM") || attr.ctlPacketID.equals("SCNT1") || attr.ctlPacketID.equals("SCNT2") ) {
						text.setMaxNumber(30d);
						text.setMinNumber(1d);
					}
					standardContainer.addView(text);
				} else {
					descContainer.addView(text);
				}
				text.setOnClickOptionButtonListener(new DRNumericEditText.OptionButtonListener() {
					@Override
					public void onClick(Button button, DREditText editText) {
						onValuesChanged();
					}
				});
				// On losing focus, an empty field becomes "0", the text is normalised through
				// getValue, the keyboard closes and values are recomputed. On gaining focus, a
				// CODE field asks the host to open the stock search, whose answer comes back
				// through setStockCode, and any other field is remembered for hideKeyboard.
				text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						
						if( hasFocus == false ) {
							if( text.getText().length() == 0 ) {
								text.setText("0");
							}
							text.setText(text.getValue());
							text.hideKeyboard();
							onValuesChanged();
						} else {
							if( text.getTextType() == true ) {
								text.hideKeyboard();
								UserProtocol userProtocol = getCondTabBarController().userProtocol;
								if( userProtocol != null ) {
									userProtocol.requestInfo(CondUtil._TAG_CONDITION_OPEN_STOCKSEARCH, null);
								}
							} else {
								focusedView = v;
							}
						}
					}
				});
			}
		}
		// The template is chosen by the selected radio group: group 1 or none uses
		// strCompleteIndexName, and group n from 2 upward uses arrCompleteIndexName[n-2], which
		// parseSections filled from the COMPLETE_INDEX_NAMEn attribute. For example, group 3 uses
		// index 1.
		condTitle = condItem.title;
		sectionTitle.setText(CondUtil.convertEntities(condTitle));
		if( packetIds != null && packetIds.size() > 0 ) {
			completeIndexName = CondUtil.convertEntities( mapcondition.strCompleteIndexName );
			if( radioGroup != null ) {
				int selectedGroupNo = radioGroup.getSelectedGroupNo();
				if( selectedGroupNo > 1 ) { // 두번째 그룹부터는 arrCompleteIndexName 에 있음
					completeIndexName = mapCond.arrCompleteIndexName.get(selectedGroupNo-2);
				} else {
					completeIndexName = mapCond.strCompleteIndexName;
				}
			}
			String indexName = buildDescription(completeIndexName);
			descriptionView.setText(indexName);
			// completeValues is a separate copy, so later edits to condValues leave the reset
			// baseline intact.
			completeValues = new HashMap<Object, Object>();
			completeValues.putAll(condValues);
		} else {
			descriptionView.setText(mapcondition.strCompleteIndexName);
		}
		
		// targetBase is the condition's stored period if it has one; otherwise type "2" gets the
		// minute default and every other type gets the day default.
		if( condItem.strTargetBase == null ) {
			if( condItem.strTargetBaseType.equals("2") ) {
				targetBase = PERIOD_MINUTE_VALUE;
			} else {
				targetBase = PERIOD_DAY_VALUE;
			}
		} else {
			targetBase = condItem.strTargetBase;
		}
		CondUtil.getPeriodTitle(targetBase);
		return true;
	}
	
	//저장된 맵조건을 설정하기 위한 메서드
	private boolean createEasyConditionView(CondItem conditem, CondItem mapcondition, CondSection section) {
		// Builds the same controls and default values as createFullConditionView but gives them no
		// layout and no listeners, so setData and setEasyData can compute values and a
		// description. Differences: empty combo defaults stay empty, the "00000" member entry is
		// kept, static controls make no view, and the template is not entity-decoded.
		int id = 0;
		if( conditem.condGbn.equals(mapcondition.condGbn) == false ) {
			return false;
		}
		// The same condGbn check applies: false means nothing changed and the caller should try
		// the next parsed item.
		mapCond = mapcondition;
		if( condValues == null ) {
			condValues = new HashMap<Object, Object>();
		}
		if( condValues.size() > 0 ) {
			condValues.clear();
		}
		
		int topLine = 1;
		if( packetIds == null ) { packetIds = new ArrayList<Object>(); }
		if( controlIds == null ) { controlIds = new ArrayList<Object>(); }
		String radioGroupName = "";
		condValues.put("MAP_TYPE", mapCond.strMapType);
		if( mapCond.strType1 != null ) {
			if( condValues.get("T1") == null ) {
				condValues.put("T1", mapCond.strType1);
			}
		}
		if( mapCond.strType2 != null ) {
			if( condValues.get("T2") == null ) {
				condValues.put("T2", mapCond.strType2);
			}
		}
		for( int i=0; i < mapcondition.controls.size(); i++ ) {
			CtlAttr attr = mapcondition.controls.get(i);
			if( attr.ctlAttrType.equals("CONTROL") == false ) {
				continue;
			}
			
			try {
				topLine = Integer.parseInt(attr.ctlTopLine);
			} catch(Exception err) {
			}
			int topIndex = 0;
			if( topLine < 100 ) { // 일반적인 조건 설명영역
				topIndex = 0;
			} else { // 기간설정 구성요소
				topIndex = 1;
			}
			id = Integer.parseInt(attr.ctlID);
			// packetID 가 있는 컨트롤만 값을 저장한다.
			if( attr.ctlPacketID.equals("") == false ) {
				String defValue = attr.ctlDefaultValue;
				
				if( attr.ctlType.equals("Radio") ) {
					if( attr.ctlChecked.equals("1") ) {
						defValue = attr.ctlRadioValue;
						condValues.put(attr.ctlPacketID, defValue);
						radioGroupName = attr.ctlRadioGroup;
					}
				} else {
					// Same group rule as in the full build, but an empty ComboBox default is
					// stored as an empty string here instead of "0".
					if( radioGroupName.length() == 0 || attr.ctlRadioGroup == null || !condValues.containsKey(attr.ctlPacketID) || (radioGroupName.length() > 0 && radioGroupName.equals(attr.ctlRadioGroup)) ) {
						condValues.put(attr.ctlPacketID, defValue);
					}
				}
				packetIds.add(attr.ctlPacketID);
				controlIds.add(attr.ctlID);
			}
			
			int j;
			String[] indexes;
			String[] items;
			// Static controls are skipped in this mode; no label or image is added.
			if( attr.ctlType.equals("Static") ) {
				
				// 이 모드에서는 Static 컨트롤을 만들지 않는다
				String imageName = attr.ctlImageName;
				if( imageName != null ) {
					imageName.length();
				}
				
			} else if( attr.ctlType.equals("ComboBox") ) {
				String[] values 	= null;
				String[] titles 	= null;
				String index = "";
				String item = "";
				boolean isContinue = false;
				
				if( attr.ctlComboLoadData != null && attr.ctlComboLoadData.length() > 0 ) {
					if( getCondTabBarController().g_dicComboData != null ) {
						if(attr.ctlComboLoadData.equals("거래소") ) {
							ArrayList<String> key = getCondTabBarController().g_dicComboData.get("kospi_id");
							if( key != null ) {
								ArrayList<String> value = getCondTabBarController().g_dicComboData.get("kospi_name");
								values = new String[key.size()];
								titles = new String[key.size()];
								for( j=0; j < key.size(); j++ ) { values[j] = key.get(j); titles[j] = value.get(j); }
								isContinue = true;
							}
						} else if(attr.ctlComboLoadData.equals("코스닥" ) ) {
							ArrayList<String> key = getCondTabBarController().g_dicComboData.get("kosdaq_id");
							if( key == null ) {
								isContinue = false;
							} else {
								ArrayList<String> value = getCondTabBarController().g_dicComboData.get("kosdaq_name");
								values = new String[key.size()];
								titles = new String[key.size()];
								for( j=0; j < key.size(); j++ ) { values[j] = key.get(j); titles[j] = value.get(j); }
								isContinue = true;
							}
						} else if(attr.ctlComboLoadData.equals("회원사") ) {
							ArrayList<String> key = getCondTabBarController().g_dicComboData.get("member_id");
							if( key == null ) {
								isContinue = false;
							} else {
								ArrayList<String> value = getCondTabBarController().g_dicComboData.get("member_name");
								values = new String[key.size()];
								titles = new String[key.size()];
								for( j=0; j < key.size(); j++ ) { values[j] = key.get(j); titles[j] = value.get(j); }
								isContinue = true;
							}
						}
					}
				}
				
				if( attr.ctlComboItem.startsWith("@") ) {
					
					indexes = attr.ctlComboIndex.split("/");
					items = attr.ctlComboItem.split("/");
					
					for( j=1; j < items.length; j++ ) {
						if( j == 1 ) {
							index = indexes[j];
							item = items[j];
						} else {
							index += COMBO_ARRAY_GUBUN+indexes[j];
							item += COMBO_ARRAY_GUBUN+items[j];
						}
					}
					
					// Unlike the full build, the member list is appended here without dropping a
					// leading "00000" entry.
					ArrayList<String> key = getCondTabBarController().g_dicComboData.get("member_id");
					if( key != null ) {
						ArrayList<String> value = getCondTabBarController().g_dicComboData.get("member_name");
						values = new String[key.size()];
						titles = new String[key.size()];
						for( j=0; j < key.size(); j++ ) { values[j] = key.get(j); titles[j] = value.get(j); }
					}
					isContinue = true;
				}
				
				if( isContinue == true ) {
					
					if( values != null ) {
						for( j=0; j < values.length; j++ ) {
							if( j == 0 && index.length() == 0 ) {
								index = values[j];
								item = titles[j];
							} else {
								index += COMBO_ARRAY_GUBUN+values[j];
								item += COMBO_ARRAY_GUBUN+titles[j];
							}
						}
					}
					attr.ctlComboIndex = index;
					attr.ctlComboItem = item;
				}
				if( isContinue == false ) {
					attr.ctlComboIndex = attr.ctlComboIndex.replace("/", COMBO_ARRAY_GUBUN);
					attr.ctlComboItem = attr.ctlComboItem.replace("/", COMBO_ARRAY_GUBUN);
				}
				indexes = attr.ctlComboIndex.split(COMBO_ARRAY_GUBUN);
				items = attr.ctlComboItem.split(COMBO_ARRAY_GUBUN);
				if( isContinue == true ) {
					String defValue = indexes[0];
					attr.ctlDefaultValue = defValue;
					condValues.put(attr.ctlPacketID, defValue);
				}
				for( j=0; j < items.length; j++ ) {
					items[j] = CondUtil.convertEntities(items[j]);
				}
				if( items.length > 0 ) {
					DRComboBox combo = new DRComboBox(context, indexes, items);
					combo.setId(id);
					combo.setSelectedValueByKey(attr.ctlDefaultValue);
					combo.setFocusable(true);
					combo.setFocusableInTouchMode(true);
					
					if( attr.ctlRadioGroup != null && attr.ctlRadioGroup.length() > 0 ) {
						combo.setGroupNo(attr.ctlRadioGroup);
					}
					
					descContainer.addView(combo);
				}
			} else if( attr.ctlType.equals("Radio") ) {
				// The group is created without layout parameters or a change listener, because
				// this mode only needs it to hold and report the selection.
				if( radioGroup == null ) {
					radioContainer = new RelativeLayout(context);
					radioGroup = new DRRadioGroup( context, radioContainer);
					radioGroup.setId(id);
					radioGroup.setOrientation(LinearLayout.HORIZONTAL);
					descContainer.addView(radioGroup);
				}
				radioGroup.addRadioButton(attr.ctlStaticCaption, attr.ctlRadioGroup, attr.ctlRadioValue, attr.ctlPacketID);
				if( attr.ctlChecked.equals("1") ) {
					radioGroup.setSelected(attr.ctlRadioValue);
				}
			} else if( attr.ctlType.equals("Check") ) {
				
				CheckBox check = new DRCheckBox(context);
				check.setText(attr.ctlStaticCaption);
				if( attr.ctlDefaultValue.equals("1") ) {
					check.setChecked(true);
				}
				check.setId(id);
				if( topIndex != 0 ) {
					standardContainer.addView(check);
				} else {
					descContainer.addView(check);
				}
				
			} else if( attr.ctlType.equals("Calendar") ) {
				DRCalendar calendar = new DRCalendar(context,0);
				calendar.setCaption(attr.ctlDefaultValue);
				calendar.setId(id);
				
				if( attr.ctlRadioGroup != null && attr.ctlRadioGroup.length() > 0 ) {
					calendar.setGroupNo(attr.ctlRadioGroup);
				}
				descContainer.addView(calendar);
				
			} else if( attr.ctlType.equals("Edit") ) {
				DRNumericEditText text = new DRNumericEditText(context);
				text.setId(id);
				if( attr.ctlSpinHide != null && attr.ctlSpinHide.equals("1")) {
					text.setOptionButtonPosition(3);
				}else{
					text.setOptionButtonPosition(2);
				}
				text.setEditLength(attr.ctlEditLength);
				text.setSpinIncrease(attr.ctlSpinIncrease);
				text.setMinusNotUse(attr.ctlMinusNotUse);
				if( attr.ctlPacketID.equals("CODE") == true ) {
					text.setTextType(true);
				}
				text.setText(attr.ctlDefaultValue);
				if( attr.ctlRadioGroup != null && attr.ctlRadioGroup.length() > 0 ) {
					text.setGroupNo(attr.ctlRadioGroup);
				}
				if( topIndex != 0 ) {
					standardContainer.addView(text);
				} else {
					descContainer.addView(text);
				}
			}
		}
		// condTitle is set from the condition, but no section title is drawn in this mode.
		condTitle = condItem.title;
		
		if( packetIds != null && packetIds.size() > 0 ) {
			completeIndexName = mapcondition.strCompleteIndexName;
			if( radioGroup != null ) {
				int selectedGroupNo = radioGroup.getSelectedGroupNo();
				if( selectedGroupNo > 1 ) {
					completeIndexName = mapCond.arrCompleteIndexName.get(selectedGroupNo-2); // 두번째 그룹부터는 arrCompleteIndexName 에 있음
				} else {
					completeIndexName = mapCond.strCompleteIndexName;
				}
			}
			String indexName = buildDescription(completeIndexName);
			descriptionView.setText(indexName);
			completeValues = new HashMap<Object, Object>();
			completeValues.putAll(condValues);
		} else {
			// Setting completeIndexName to null makes collectControlValues fall back to
			// strCompleteIndexName when there are no packet controls.
			descriptionView.setText(mapcondition.strCompleteIndexName);
			completeIndexName = null;
		}
		if( condItem.strTargetBase == null ) {
			if( condItem.strTargetBaseType.equals("2") ) {
				targetBase = PERIOD_MINUTE_VALUE;
			} else {
				targetBase = PERIOD_DAY_VALUE;
			}
		} else {
			targetBase = condItem.strTargetBase;
		}
		return true;
	}

	//패킷 값에 해당하는 컨트롤의 표시 텍스트 가져오기
	private String getControlDisplayValue(String controlValue, String value) {
		
		// Turns a raw packet value into the text shown in the description. It returns the raw
		// value when no map is loaded, when the value is empty or null, or when no control
		// matches. A combo in a radio group named like "RG_2" is used only when group 2 is
		// selected; a group name with no "_" or starting with one is skipped.
		if( mapCond != null && value != null && value.length() >= 1 ) {
			int selectedGroupNo = -1;
			if( radioGroup != null ) {
				selectedGroupNo = radioGroup.getSelectedGroupNo();
			}
			
			for( int i=0; i < mapCond.controls.size(); i++ ) {
				CtlAttr attr = mapCond.controls.get(i);
				if( attr.ctlType.equals("ComboBox") ) {
					if( attr.ctlPacketID.equals(controlValue) ) {
						try {
							if( selectedGroupNo >= 0 && attr.ctlRadioGroup != null && attr.ctlRadioGroup.length() > 0 ) {
								// A suffix that is not a number makes parseInt throw; the empty
								// catch lets the loop go on to the next control with that packet
								// ID.
								int pos = attr.ctlRadioGroup.indexOf("_");
								if( pos <= 0 ) continue;
								int groupNo = Integer.parseInt( attr.ctlRadioGroup.substring(pos+1) );
								if( groupNo >= 0 && selectedGroupNo != groupNo ) continue;
							}
							return getComboItemLabel(attr.ctlComboItem, attr.ctlComboIndex, value);
						} catch( Exception err ) {
						}
					}
				} else if( attr.ctlType.equals("Check") ) {
					if( attr.ctlPacketID.equals(controlValue) ) {
						// A checked checkbox adds its caption plus ", " and an unchecked one adds
						// nothing; buildDescription later tidies a trailing ", ]".
						DRCheckBox check = (DRCheckBox)descContainer.findViewById(Integer.parseInt(attr.ctlID));
						if( check != null ) {
							if( value.equals("1") ) {
								return check.getText()+", ";
							} else {
								return "";
							}
						}
					}
				} else if( attr.ctlType.equals("Radio") ) {
					// Any Radio control answers for the single group's packet ID and looks up the
					// caption for the value; a failed lookup falls through to later controls.
					if( radioGroup.getPacketId().equals(controlValue) ) {
						try {
							return radioGroup.getTextFromKey(value);
						} catch(Exception err){}
					}
				} else if( attr.ctlType.equals("Calendar") ) {
					if( attr.ctlPacketID.equals(controlValue) ) {
						DRCalendar cal = (DRCalendar)descContainer.findViewById(Integer.parseInt(attr.ctlID));
						// A calendar or edit is shown only when no group is selected, when it has
						// no group, or when its group matches; otherwise the search continues to a
						// later control with the same packet ID.
						if( cal != null && (selectedGroupNo < 0 || cal.getGroupNo() < 0 || (selectedGroupNo >= 0 && selectedGroupNo == cal.getGroupNo())) ) {
							return cal.getCaption();
						}
					}
				} else if( attr.ctlType.equals("Edit") && attr.ctlPacketID.equals(controlValue) ) {
					DRNumericEditText edit = (DRNumericEditText)descContainer.findViewById(Integer.parseInt(attr.ctlID));
					if( edit != null && (selectedGroupNo < 0 || edit.getGroupNo() < 0 || (selectedGroupNo >= 0 && selectedGroupNo == edit.getGroupNo())) ) {
						return edit.getText();
					}
				}
			}
		}
		return value;
	}
	
	//ComboBox의 컨트롤에 적용될 텍스트 가져오기
	private String getComboItemLabel(String comboitems, String comboindexes, String key) {
		// Resolves a combo key to its caption. An empty item list returns the key itself, and a
		// single item is returned for any key without entity decoding. Otherwise the caption at
		// the key's position is returned, or the first caption when no key matches. Example: items
		// "A//B//C", keys "0//1//2" and key "1" give "B".
		String target = "";
		if( comboitems.equals("") ) {
			return key;
		}
		String[] items = comboitems.split(COMBO_ARRAY_GUBUN);
		String[] keys = comboindexes.split(COMBO_ARRAY_GUBUN);
		if( items.length == 1 ) {
			return items[0];
		} else {
			for( int i=0; i < keys.length; i++ ) {
				if( keys[i].equals(key) ) {
					target = items[i];
					break;
				}
			}
		}
		if( target.length() == 0 ) target = items[0];
		return CondUtil.convertEntities(target);
	}
	
	//최종 조건버튼에 설명될 텍스트 가져오기
	private String buildDescription(String indexName) {
		// Replaces each "(ID)" placeholder with the display text for that packet's current value;
		// every listed packet ID is expected to have an entry in condValues. Example: "price above
		// (P1)" with P1 = "20" gives "price above 20".
		for( int i=0; i < packetIds.size(); i++ ) {
			String controlValue = packetIds.get(i).toString();
			String value = condValues.get(controlValue).toString();
			String destValue = getControlDisplayValue(controlValue,value);
			indexName = indexName.replace("("+controlValue+")", destValue);
		}
		// When the template still refers to SCNT but neither SCNT1 nor SCNT2 has a value, the span
		// from "(SCNT1)" up to just past the three-character marker quoted here is cut out.
		if( indexName.contains("(SCNT") == true && !condValues.containsKey("SCNT1") && !condValues.containsKey("SCNT2")) {
			StringBuffer b = new StringBuffer(indexName);
			b.replace(indexName.indexOf("(SCNT1)"), indexName.indexOf("발생,")+3, "");
			indexName = b.toString();
		}
		// The result-exclusion suffix is added only when the condition allows it (strShowNotResult
		// "1") and the not box is checked.
		if( condItem.strShowNotResult.equals("1") == true && notCheckBox.isChecked() ) {
			indexName = indexName + " (결과제외)";
		}
		// For continuation conditions, CONT "1" adds the first prefix and any other CONT value
		// adds the second; with no CONT value nothing is added.
		if( condItem.strContinueGubun.equals("1") == true && condValues.get("CONT") != null ){
			if(((String)condValues.get("CONT")).equals("1"))
				indexName = "[연속] " + indexName;
			else
				indexName = "[단일] "+ indexName;
		}
		// A checkbox caption placed last inside brackets leaves ", ]"; for example "[A, B, ]"
		// becomes "[A, B]".
		if( indexName.endsWith(", ]") ) {
			indexName = indexName.substring(0, indexName.length()-3)+"]";
		}
		return indexName;
	}
	
	//조건리셋을 실행하기 위한 메서드 
	private void resetCondition() {
		// Types other than "1" reset the period combo to the minute or day default. Interest mode
		// clears the selected groups and the and-flag. Otherwise every control goes back to the
		// baseline from the first build, with forceApply set, and LOGIC_NOT is cleared so
		// updateNotCheckState unchecks the box.
		if( condItem.strTargetBaseType.equals("1") == false ) {
			if( condItem.strTargetBaseType.equals("2") ) {
				targetBase = PERIOD_MINUTE_VALUE;
			} else {
				targetBase = PERIOD_DAY_VALUE;
			}
			periodCombo.setSelectedValueByKey(targetBase);
		}
		if( condItem.nStrategyType == 2 ) {
			selectedInterestIds.clear();
			interestMode = 0;
			interestAdapter.notifyDataSetChanged();
			explainValue.setText("");
			notCheckBox.setChecked(false);
		} else {
			forceApply = true;
			restoreValues(completeValues);
			condValues.put("LOGIC_NOT", "");
			this.updateNotCheckState();
		}
		Toast.makeText(context, "조건 변수 설정이 초기화 되었습니다.", 1000).show();
	}
	
	//즐겨찾기 ON-OFF 
	private void setupFavoriteToggle() {
		// The box is pre-checked before the listener is attached, so marking an existing favorite
		// does not save it again.
		List<CondItem> myCondList = getCondTabBarController().g_favoriteCondList;
		for( int i=0; i < myCondList.size(); i++ ) {
			if( myCondList.get(i).title.equals(condTitle) ) {
				favoriteCheckBox.setChecked(true);
				break;
			}
		}
		favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				
				CondSection favoriteSection = null;
				if( getCondTabBarController().sections != null ) {
					Iterator<CondSection> itr = getCondTabBarController().sections.iterator();
					while( itr.hasNext() ) {
						CondSection section = itr.next();
						if( section.name.equals("즐겨찾기") ) {
							favoriteSection = section;
							break;
						}
					}
				}
				// Checking adds the item and saves it; if saving fails the box is unchecked again,
				// which runs this listener again with false. The favorites section count is kept
				// as a string of its item count.
				if( isChecked ) {
					getCondTabBarController().g_favoriteCondList.add(condItem);
					int result = 0;
					if( getCondTabBarController().saveFavoriteStorage() ) result = 1;
					if( result !=1 ) {
						Toast.makeText(context, "즐겨찾기 저장을 실패했습니다.", 1000).show();
						button.setChecked(false);
					} else {
						Toast.makeText(context, "즐겨찾기에 저장됐습니다.", 1000).show();
						if( favoriteSection != null ) {
							favoriteSection.add(condItem);
							favoriteSection.count = ""+favoriteSection.items.size();
						}
					}
				} else {
					// Unchecking removes the favorite by title and saves; if saving fails the box
					// is checked again, which runs this listener again with true.
					getCondTabBarController().removeFavorite(condTitle);
					int result = 0;
					if( getCondTabBarController().saveFavoriteStorage() ) result = 1;
					if( result != 1 ) {
						Toast.makeText(context, "즐겨찾기 삭제를 실패했습니다.", 1000).show();
						button.setChecked(true);
					} else {
						Toast.makeText(context, "즐겨찾기에서 삭제됐습니다.", 1000).show();
						if( favoriteSection != null ) {
							List<CondItem> items = favoriteSection.items;
							for( int i=0; i < items.size(); i++ ) {
								if( items.get(i).title.equals(condItem.title) )
									items.remove(i);
							}
							favoriteSection.count = ""+favoriteSection.items.size();
						}
					}
				}
			}
		});
		// Tapping the surrounding layout toggles the box, which routes through the same listener.
		favoriteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favoriteCheckBox.setChecked(!favoriteCheckBox.isChecked());
			}
		});
	}
	
	//관심그룹 선택 View 보여주기
	private void showInterestView(){
		// The list is built only while interestList is null; reload sets it back to null to force
		// a rebuild. The selection is copied from the controller's tabTitles and rankingIndex.
		// Each group becomes a CondItem whose title is the group name and whose title2 is the
		// group id, which the adapter and setCheckInterest read.
		if( interestList == null ) {
			addConditionButton.setText("확인");
			selectedInterestIds.clear();
			selectedInterestIds.addAll(getCondTabBarController().tabTitles);
			interestMode = getCondTabBarController().rankingIndex;
			int id = context.getResources().getIdentifier("lv_interest", "id", context.getPackageName());
			interestList = (ListView)rootView.findViewById(id);
			interestList.setVisibility(View.VISIBLE);
			id = context.getResources().getIdentifier("layout_confirm", "id",context.getPackageName());
			ViewGroup confirmLayout = (ViewGroup) rootView.findViewById(id);
			confirmLayout.setVisibility(View.VISIBLE);
			id = context.getResources().getIdentifier("layout_tab_view", "id",context.getPackageName());
			ViewGroup tab_view = (ViewGroup) rootView.findViewById(id);
			tab_view.setVisibility(View.GONE);
			// The not box is relabelled as an "and" toggle; setting it here fires onNotToggled,
			// which sets interestMode back from the same box state.
			notLabel.setText("and 조건");
			if( interestMode == 1 ) {
				notCheckBox.setChecked(true);
			} else {
				notCheckBox.setChecked(false);
			}
			favoriteCheckBox.setVisibility(View.GONE);
			if( getCondTabBarController().condData != null ) {
				ArrayList<String> aGroupIds = getCondTabBarController().condData.get("group_id");
				ArrayList<String> aGroupNames = getCondTabBarController().condData.get("group_name");
				List<CondItem> condlist = new ArrayList<CondItem>();
				for( int count=0; count < aGroupNames.size(); count++ ) {
					String title = aGroupNames.get(count);
					String id2 = aGroupIds.get(count);  
					CondItem item = new CondItem();
					item.title = title;
					item.title2 = id2;
					condlist.add(item);
				}
				interestAdapter = new InterestAdapter(getContext(), condlist);
				interestList.setAdapter(interestAdapter);
			}
			descriptionView.setText( getDescInterestValue() );
		}
	}
	
	//not 체크 상태 갱신
	private void updateNotCheckState() {
		// When strShowNotResult is anything but "0", the box follows LOGIC_NOT ("^" checks it,
		// missing or other unchecks it); with "0" the box and its label are hidden.
		if( condValues == null ) return;
		if( condItem.strShowNotResult.equals("0") == false ) {
			Object o = condValues.get("LOGIC_NOT");
			String notVal = "";
			if( o != null ) {
				notVal = o.toString();
			}
			if( notVal.equals("^") ) {
				notCheckBox.setChecked(true);
			} else {
				notCheckBox.setChecked(false);
			}
		}else {
			notCheckBox.setVisibility(View.INVISIBLE);
			notLabel.setVisibility(View.INVISIBLE);
		}
	}
	
	//map xml 에서 조건 정의 파싱하기
	private void parseSections(String xmlString) throws Exception {
		// Walks the map XML: the root's first child tag names the section elements, and each
		// section becomes a CondSection. Inside a section, the first element tagged with
		// condItem.condGbn becomes a CondItem. Non-matching elements are searched depth-first
		// through parseRecursive. A direct match ends the walk, so the matching section is the
		// last one added.
		sectionsForXml = new ArrayList<CondSection>();
		int stopAt = 0;
		TBXML tb = new TBXML(xmlString, false);
		TBXML.XmlElement element = tb.rootXMLElement();
		TBXML.XmlElement subelement;
		if( element != null ) {
			String gubun = tb.elementName((element.firstChild));
			element = tb.childElement(gubun, element);
			while( element != null && stopAt == 0 ) {
				String name = tb.elementName(element);
				String type = tb.valueOfAttributeForElement("type", element);
				ArrayList<CondItem> items = new ArrayList<CondItem>();
				CondSection section = new CondSection(type, name, "0", items);
				section.type = type;
				section.name = name;
				subelement = element.firstChild;
				// A section with no children scans its following siblings instead, at the
				// section's own level.
				if( subelement == null ) {
					subelement = element.nextSibling;
				}
				while( subelement != null ) {
					String aType = tb.elementName(subelement);
					if( !condItem.condGbn.equals(aType) ) {
						// 하위엘리먼츠에서 조건 MAP 을 탐색해야하는 경우
						parseRecursive(tb, subelement, section);
						subelement = subelement.nextSibling;
						continue;
					}
					CondItem item = new CondItem();
					item.condGbn = tb.elementName(subelement);
					item.strMapName = tb.valueOfAttributeForElement("MAP_NAME", subelement);
					item.strMapType = tb.valueOfAttributeForElement("MAP_TYPE", subelement);
					item.strType1 = tb.valueOfAttributeForElement("T1", subelement);
					item.strType2 = tb.valueOfAttributeForElement("T2", subelement);
					item.strCompleteIndexName = tb.valueOfAttributeForElement("COMPLETE_INDEX_NAME", subelement);
					// Alternative templates COMPLETE_INDEX_NAME2 to COMPLETE_INDEX_NAME10 are
					// added in order when present; callers reach them as
					// arrCompleteIndexName[group - 2].
					for(int i = 2; i < 11; i++){
						String tmp = tb.valueOfAttributeForElement("COMPLETE_INDEX_NAME"+i, subelement);
						if(tmp != null)
							item.arrCompleteIndexName.add(tmp);
					}
					item.controls = parseControls(tb, subelement);
					section.add(item);
					// Only a direct match sets stopAt; matches found by recursion do not stop the
					// section loop, so later sections may add items too.
					stopAt = 1;
					break;
				}
				sectionsForXml.add(section);
				element = element.nextSibling;
				if( element == null ) break;
			}
		}
	}
	
	/**
	 * Depth-first search below one element: non-matching children are searched recursively, and a
	 * match adds one CondItem and stops this level while the parent goes on with its siblings.
	 */
	private void parseRecursive(TBXML tb, TBXML.XmlElement element, CondSection section) {
		TBXML.XmlElement subelement;
		subelement = element.firstChild;
		while( subelement!= null ) {
			String aType = tb.elementName(subelement);
			if( !condItem.condGbn.equals(aType) ) {
				// 하위엘리먼츠에서 조건 MAP 을 탐색해야하는 경우
				parseRecursive(tb, subelement, section);
				subelement = subelement.nextSibling;
				continue;
			}
			CondItem item = new CondItem();
			item.condGbn = tb.elementName(subelement);
			item.strMapName = tb.valueOfAttributeForElement("MAP_NAME", subelement);
			item.strMapType = tb.valueOfAttributeForElement("MAP_TYPE", subelement);
			item.strType1 = tb.valueOfAttributeForElement("T1", subelement);
			item.strType2 = tb.valueOfAttributeForElement("T2", subelement);
			item.strCompleteIndexName = tb.valueOfAttributeForElement("COMPLETE_INDEX_NAME", subelement);
			for(int i = 2; i < 11; i++){
				String tmp = tb.valueOfAttributeForElement("COMPLETE_INDEX_NAME"+i, subelement);
				if(tmp != null)
					item.arrCompleteIndexName.add(tmp);
			}
			item.controls = parseControls(tb, subelement);
			section.add(item);
			break;
		}
	}
	
	//컨트롤 속성 파싱하기
	private List<CtlAttr> parseControls(TBXML tb, TBXML.XmlElement element) {
		// Makes one CtlAttr per child element whatever its tag; the tag is kept in ctlAttrType so
		// the builders can skip anything but CONTROL.
		List<CtlAttr> list = new ArrayList<CtlAttr>();
		TBXML.XmlElement ctl = element.firstChild;
		while( ctl != null ) {
			CtlAttr attr = new CtlAttr();
			attr.ctlAttrType = tb.elementName(ctl);
			attr.ctlType = tb.valueOfAttributeForElement("TYPE", ctl);
			attr.ctlID = tb.valueOfAttributeForElement("ID", ctl);
			attr.ctlPacketID = tb.valueOfAttributeForElement("PACKET_ID", ctl);
			attr.ctlStaticCaption = tb.valueOfAttributeForElement("STATIC_CAPTION", ctl);
			attr.ctlDefaultValue = tb.valueOfAttributeForElement("DEFAULT_VALUE", ctl);
			attr.ctlEditLength = tb.valueOfAttributeForElement("EDIT_LENGTH", ctl);
			attr.ctlComboLoadType = tb.valueOfAttributeForElement("COMBO_LOAD_TYPE", ctl);
			attr.ctlComboLoadData = tb.valueOfAttributeForElement("COMBO_LOAD_DATA", ctl);
			attr.ctlComboItem = tb.valueOfAttributeForElement("COMBO_ITEM", ctl);
			attr.ctlComboIndex = tb.valueOfAttributeForElement("COMBO_INDEX", ctl);
			attr.ctlLeft = tb.valueOfAttributeForElement("LEFT", ctl);
			attr.ctlTopLine = tb.valueOfAttributeForElement("TOP_LINE", ctl);
			attr.ctlWidth = tb.valueOfAttributeForElement("WIDTH", ctl);
			attr.ctlHeight = tb.valueOfAttributeForElement("HEIGHT", ctl);
			attr.ctlImageName = tb.valueOfAttributeForElement("IMAGE_NAME", ctl);
			attr.ctlRadioGroup = tb.valueOfAttributeForElement("RADIOGROUP_ID", ctl);
			attr.ctlRadioValue = tb.valueOfAttributeForElement("RADIO_VALUE", ctl);
			attr.ctlChecked = tb.valueOfAttributeForElement("CHECKED", ctl);
			attr.ctlSpinIncrease = tb.valueOfAttributeForElement("SPIN_INCREASE", ctl);
			attr.ctlSpinHide = tb.valueOfAttributeForElement("SPIN_HIDE", ctl);
			attr.ctlMinusNotUse = tb.valueOfAttributeForElement("MINUS_NOT_USE", ctl); 
			list.add(attr);	
			ctl = ctl.nextSibling;
		}
		return list;
	}
	
	//하위 엘리먼트에서 조건의 설명 찾기
	private boolean parseExplanation(TBXML tb, TBXML.XmlElement element) {
		// Searches below an element for the condition's tag and stores its EXPLANATION text. The
		// text is split on "$ $", the part before the first marker is dropped, and each later part
		// ends with CRLF; "$ ex" starts a new paragraph. Example: "head$ $line1$ $line2" gives
		// "line1\r\nline2\r\n". A match in a deeper call sets the field but does not stop this
		// level's loop.
		boolean isExec = false;
		TBXML.XmlElement subelement = element.firstChild;
		while( subelement != null ) {
			String name = tb.elementName(subelement);
			if( !condItem.condGbn.equals(name) ) {
				parseExplanation(tb, subelement);
				subelement = subelement.nextSibling;
				continue;
			}
			isExec = true;
			String temp = tb.valueOfAttributeForElement("EXPLANATION", subelement); 
			String[] array = temp.split("\\$ \\$");
			String value = "";
			for( int i=1; i < array.length; i++ ) {
				value += array[i]+"\r\n";
				value = value.replace("$ ex", "\r\n\r\nex");
			}
			
			tb.valueOfAttributeForElement("MAP_NAME", subelement);
			this.explanation = value;
			return isExec;
		}
		return isExec;
	}
	
	public void loadExpXml(String xml) throws Exception {
		// Searches the exp XML for the condition's tag. Its entity-decoded EXPLANATION is split on
		// "$ ", or on " $" when that gives one piece; the first piece is dropped and remaining "$"
		// signs become CRLF. Example: "title$ body$more" gives "body\r\nmore". Without a match,
		// explanation keeps its previous value.
		TBXML tb = new TBXML(xml, false);
		TBXML.XmlElement element = tb.rootXMLElement();
		if( element != null ) {
			String gubun = tb.elementName((element.firstChild));
			TBXML.XmlElement subelement = tb.childElement(gubun, element);
			while( subelement != null ) {
				TBXML.XmlElement element2 = null;
				// The search starts at the element's first child, or at the element itself when it
				// has no children but has a sibling; otherwise it goes on to the next element.
				if( subelement.firstChild != null ) {
					element2 = subelement.firstChild;
				} else if( subelement.nextSibling != null ) {
					element2 = subelement;
				}
				while( element2 != null ) {
					String name = tb.elementName(element2);
					if( !condItem.condGbn.equals(name) ) {
						// A match found by parseExplanation ends the scan of this element, and the
						// search goes on with the next top-level element.
						if( parseExplanation(tb, element2) ) break;
						element2 = element2.nextSibling;
					} else {
						String temp = tb.valueOfAttributeForElement("EXPLANATION", element2); 
						temp = CondUtil.convertEntities(temp);
						String[] array = temp.split("[$] ");
						if( array.length == 1 ) {
							array = temp.split(" [$]");
						}
						String value = "";
						for( int i=1; i < array.length; i++ ) {
							value += array[i];
							value = value.replaceAll("[$]", "\r\n");
						}
						
						tb.valueOfAttributeForElement("MAP_NAME", element2);
						this.explanation = value;
						return;
					}
				}
				
				subelement = subelement.nextSibling;
				if( subelement == null ) break;
			}
		}
	}
	
	//기존의 설정된 조건을 ConditionDescView에 설정한다.
	private void restoreValues(Map<Object,Object> map) {
		// Writes a saved map back into the live controls. The radio group goes first so the
		// selected group number and template are known before group-filtered controls are set; a
		// map given here must hold the radio's packet ID whenever a radio group exists.
		int selectedGroupNo = -1;
		if( radioGroup != null ) {
			Object value = map.get(radioGroup.getPacketId());
			String selectedValue = value.toString();
			radioGroup.setSelected(selectedValue);
			selectedGroupNo = radioGroup.getSelectedGroupNo();
			if( selectedGroupNo > 1 ) {
				completeIndexName = mapCond.arrCompleteIndexName.get(selectedGroupNo-2); // 두번째 그룹부터는 arrCompleteIndexName 에 있음
			} else {
				completeIndexName = mapCond.strCompleteIndexName;
			}
		}
		for( int i=0; i < controlIds.size(); i++ ) {
			String aCtlId = controlIds.get(i).toString();
			String aCtlValue = packetIds.get(i).toString(); 
			// Keys missing from the map are skipped and those controls keep what they show.
			if( map.get(aCtlValue) == null ) continue;
			String value = map.get(aCtlValue).toString();
			View view = descContainer.findViewById(Integer.parseInt(aCtlId));
			if( view == null ) {
				view = standardContainer.findViewById(Integer.parseInt(aCtlId));
			}
			
			if( view instanceof DRComboBox ) {
				DRComboBox combo = (DRComboBox)view;
				combo.setSelectedValueByKey(value);
			}
			
			if( view instanceof DRNumericEditText ) {
				DRNumericEditText edit = (DRNumericEditText)view;
				
				// forceApply lets a reset write every edit, including those of unselected groups.
				if( forceApply == true || selectedGroupNo < 0 || edit.getGroupNo() < 0 || (selectedGroupNo>=0&&selectedGroupNo==edit.getGroupNo()) ) {
					edit.setText(value);
				}
			}
			
			if( view != null ) {
				if( view instanceof DRNumericEditText ) {
					DRNumericEditText numeric = (DRNumericEditText)view;
					if( aCtlValue.equals("STERM") ) {
						if( periodChart != null ) {
							try{periodChart.setBaseIndex(Integer.parseInt(numeric.getValue().toString()));}catch(Exception err){}
						}
					}
					if( aCtlValue.equals("ETERM") ) {
						if( periodChart != null ) {
							try{periodChart.setRange(Integer.parseInt(numeric.getValue().toString()));}catch(Exception err){}
						}
					}
				}
			}
			if( view instanceof DRCheckBox ) {
				CheckBox check = (DRCheckBox)view;
				if( value.equals("1") ) {
					check.setChecked(true);
				} else {
					check.setChecked(false);
				}
			}
			if( view instanceof DRCalendar ) {
				DRCalendar calendar = (DRCalendar)view;
				// Calendars are written when either side has no group, or when the selected group
				// is above 0 and matches.
				if( calendar.getGroupNo() < 0 || selectedGroupNo < 0 || (selectedGroupNo>0&&selectedGroupNo==calendar.getGroupNo()) ) {
					calendar.setCaption(value);
				}
			}
		}
		
		// forceApply is cleared first, then onValuesChanged pulls the restored view values back
		// into condValues, the description and the chart.
		forceApply = false;
		onValuesChanged();
	}
	
	
	// 현재 조건 값으로 종합검색을 요청한다.
	private void searchCondition() {
		
		// The controller's shared CondSearch is created on first use and linked back to the
		// controller.
		if( getCondTabBarController().m_condMng == null ) {
			getCondTabBarController().m_condMng = new CondSearch();
			getCondTabBarController().m_condMng.setCondTabBarController( getCondTabBarController() );
		}
		
		String desc = descriptionView.getText().toString();
		// The keys match addCondItem; when no build has run and condValues is still null, only
		// condTitle and item are sent.
		if( condValues != null ) {
			condValues.put("condTitle", desc);
			condValues.put("item", condItem);
			condItem.strTargetBase = targetBase;
			condValues.put("TARGETBASE_TYPE", condItem.strTargetBaseType);
			condValues.put("TARGETBASE", condItem.strTargetBase);
			condValues.put("GUBUN", condItem.strContinueGubun);
			if( mapCond.strMapType.equals("4001") || mapCond.strMapType.equals("4002") || mapCond.strMapType.equals("4003") || mapCond.strMapType.equals("4004") ) {
				condValues.put("C12", "1");
				String T2Code = (String)condValues.get("T2");
				if( T2Code != null && T2Code.equals("99") ) {
					condValues.put("C1", "0");
				}
			}
			if( mapCond.strMapType.equals("2731") || mapCond.strMapType.equals("2803") ) {
				String T1Code = (String)condValues.get("T1");
				if( T1Code != null && T1Code.equals("50") ) {
					condValues.put("C4", "0");
				}
			}
			condValues.put("LOGIC_OPERATION",	"and"); 			// 논리연산자 : and, or
			condValues.put("LOGIC_NOT",		notCheckBox.isChecked() ? "^" : ""); 			// 논리연산자 not
			condValues.put("LOGIC_VIEW",		"true"); 			// 조건뷰에서 보일지 여부
			condValues.put("LOGIC_BRACKET",	""); 				// 괄호
			condValues.put("LOGIC_BRACKETCNT",	"0"); 				// 괄호 개수
			
		} else {
			condValues = new HashMap<Object, Object>();
			condValues.put("condTitle", desc);
			condValues.put("item", condItem);
		}
		
		// Before searching, the condition's name and explanation go to the host through
		// userProtocol; the exp file is read only the first time, while explanation is still null.
		UserProtocol userProtocol = getCondTabBarController().userProtocol;
		if( userProtocol != null ) { 
			Hashtable dict = new Hashtable();
			if(explanation == null)
				readExpXml();
			dict.put("name", ""+condItem.title);
			dict.put("explain", ""+explanation);
			userProtocol.requestInfo(CondUtil._TAG_CONDITION_SEND_EXPLAIN, dict);
		}
	
		getCondTabBarController().m_condMng.searchResult(condValues);
	}
	
	
	//컨트롤 값을 condValues 에 저장하고 설명 텍스트를 갱신한다
	private void collectControlValues() {
		
		System.out.println("updateValue");
		// Reads every packet control back into condValues, then rebuilds the description.
		// selectedGroupNo stays -1 until the loop reaches the entry whose id was given to the
		// DRRadioGroup, so controls listed before it are written without a group filter.
		if( controlIds == null ) return;
		int selectedGroupNo = -1;
		for( int i=0; i < controlIds.size(); i++ ) {
			String aCtlId = controlIds.get(i).toString();
			String aCtlValue = packetIds.get(i).toString();
			View view = descContainer.findViewById(Integer.parseInt(aCtlId));
			if( view == null ) {
				view = standardContainer.findViewById(Integer.parseInt(aCtlId));
			}
			
			if( view instanceof DRComboBox ) {
				DRComboBox combo = (DRComboBox)view;
				// A grouped combo is written only when the selected group is above 0 and matches;
				// edits and calendars also accept group 0.
				if( combo.getGroupNo() < 0 || selectedGroupNo < 0 || (selectedGroupNo > 0 && selectedGroupNo == combo.getGroupNo()) ) {
					condValues.put(aCtlValue, combo.getSelectedKey());
				}
			}
			
			if( view instanceof DRNumericEditText ) {
				DRNumericEditText edit = (DRNumericEditText)view;
				if( selectedGroupNo < 0 || edit.getGroupNo() < 0 || (selectedGroupNo>=0&&selectedGroupNo==edit.getGroupNo()) ) {
					condValues.put(aCtlValue, edit.getValue());
				}
			}
			
			// Checkboxes always write "1" or "0", with no group filter.
			if( view instanceof DRCheckBox ) {
				DRCheckBox check = (DRCheckBox)view;
				if( check.isChecked() ) {
					condValues.put(aCtlValue, "1");
				} else {
					condValues.put(aCtlValue, "0");
				}
			}
			
			if( view instanceof DRCalendar ) {
				DRCalendar calendar = (DRCalendar)view;
				if( selectedGroupNo < 0 || calendar.getGroupNo() < 0 || (selectedGroupNo>=0&&selectedGroupNo==calendar.getGroupNo()) ) {
					condValues.put(aCtlValue, calendar.getValue());
				}
			}
			
			if( view instanceof DRRadioGroup ) {
				condValues.put(radioGroup.getPacketId(), radioGroup.getText());
				selectedGroupNo = radioGroup.getSelectedGroupNo();
				if( selectedGroupNo > 1 ) {
					completeIndexName = mapCond.arrCompleteIndexName.get(selectedGroupNo-2); // 두번째 그룹부터는 arrCompleteIndexName 에 있음
				} else {
					completeIndexName = mapCond.strCompleteIndexName;
				}
			}
		}
		
		// With no packet controls the text falls back to the current template, or to the map's
		// main template when that is null.
		if( packetIds != null && packetIds.size() > 0 ) {
			String indexName = buildDescription( completeIndexName );
			descriptionView.setText(indexName);
		} else {
			if( completeIndexName == null ) {
				descriptionView.setText( mapCond.strCompleteIndexName );
			} else {
				descriptionView.setText( completeIndexName );
			}
		}
	}
	
	//조건뷰컨트롤러로 돌아가면서 condition value 를 처리하고 돌아가야할 페이지에 적용한다.
	public void addCondItem() {
		
		// In interest mode the chosen groups and the and/or flag go back to the controller's
		// tabTitles and rankingIndex before the values are built.
		if( condItem.nStrategyType == 2 ) {
			getCondTabBarController().tabTitles.clear();
			getCondTabBarController().tabTitles.addAll(selectedInterestIds);
			getCondTabBarController().rankingIndex = interestMode;
		}
		
		String desc = descriptionView.getText().toString(); 
		if( condValues != null ) {
			condValues.put("condTitle", desc);
			condValues.put("item", condItem);
			condItem.strTargetBase = targetBase;
			condValues.put("TARGETBASE_TYPE", condItem.strTargetBaseType);
			condValues.put("TARGETBASE", condItem.strTargetBase);
			condValues.put("GUBUN", condItem.strContinueGubun);
			if( mapCond.strMapType.equals("4001") || mapCond.strMapType.equals("4002") || mapCond.strMapType.equals("4003") || mapCond.strMapType.equals("4004") ) {
				condValues.put("C12", "1");
				String T2Code = (String)condValues.get("T2");
				if( T2Code != null && T2Code.equals("99") ) {
					condValues.put("C1", "0");
				}
			}
			if( mapCond.strMapType.equals("2731") || mapCond.strMapType.equals("2803") ) {
				String T1Code = (String)condValues.get("T1");
				if( T1Code != null && T1Code.equals("50") ) {
					condValues.put("C4", "0");
				}
			}
			condValues.put("LOGIC_OPERATION",	"and"); 			// 논리연산자 : and, or
			condValues.put("LOGIC_NOT",		notCheckBox.isChecked() ? "^" : ""); 			// 논리연산자 not
			condValues.put("LOGIC_VIEW",		"true"); 			// 조건뷰에서 보일지 여부
			condValues.put("LOGIC_BRACKET",	""); 				// 괄호
			condValues.put("LOGIC_BRACKETCNT",	"0"); 				// 괄호 개수
			
		} else {
			condValues = new HashMap<Object, Object>();
			condValues.put("condTitle", desc);
			condValues.put("item", condItem);
		}
		
		// addMode 1 reads the save-route text "group > strategy", set by the strategy popup, and
		// splits it on " > "; "G1 > S1" gives group G1 and strategy S1. If either part is missing,
		// the condition is simply added to the list.
		if(addMode > 0){
			if(addMode == 1){	//내(저장)전략
				String temp = saveRouteButton.getText().toString();
				String items[] = temp.split(" > ");	//그룹명과 전략명을 분리한다.
				String groupName = "";
				String strategyName = "";
				if(items.length > 1){
					groupName = items[0];
					strategyName = items[1];
				}
				if(!groupName.equals("") && !strategyName.equals("")){	//내(그룹)전략
					getCondTabBarController().addSetGroupStrategy(groupName, strategyName, condValues);	//해당전략에 조건을 저장
					// Once the condition is stored, the strategy tab is selected and any open
					// ranking, filter and list popups are closed through their back buttons before
					// this view closes.
					getCondTabBarController().selectTab(2);
					if(getCondTabBarController().rankingPopup != null){
						getCondTabBarController().rankingPopup.btnBack.performClick();
					}
					if(getCondTabBarController().filterPopup != null){
						getCondTabBarController().filterPopup.btnBack.performClick();
					}
					if(getCondTabBarController().listPopup != null){
						getCondTabBarController().listPopup.btnBack.performClick();
					}
					btnBack.performClick();
				}else{	//그냥 전략
					if(getCondTabBarController().condListView.addCondItem(condValues)){	//해당조건을 조건리스트에 추가
						getCondTabBarController().bHasFocus = false;
						getCondTabBarController().selectTab(2);			//전략 View로 이동
						if(getCondTabBarController().rankingPopup != null){
							getCondTabBarController().rankingPopup.btnBack.performClick();
						}
						if(getCondTabBarController().filterPopup != null){
							getCondTabBarController().filterPopup.btnBack.performClick();
						}
						if(getCondTabBarController().listPopup != null){
							getCondTabBarController().listPopup.btnBack.performClick();
						}
						btnBack.performClick();
					}
				}
			}else if(addMode == 2){	//새전략
				// A new strategy loads the chosen group's list from userStrategyGroupMap and opens
				// the save-group view; this view stays open and addMode goes back to 0 only if the
				// add succeeded.
				if(getCondTabBarController().condListView.addCondItem(condValues)) {
					getCondTabBarController().selectedGroupList = (ArrayList)getCondTabBarController().userStrategyGroupMap.get(selectedGroupName);
					getCondTabBarController().condListView.openSaveGroupView("S");
					addMode = 0;
				}
			}
		}else{
			// The plain add closes popups only when condListView.addCondItem returns true; on
			// false the view stays open.
			if( getCondTabBarController().condListView.addCondItem(condValues) ) {
				getCondTabBarController().selectTab(2);
				if(getCondTabBarController().rankingPopup != null){
					getCondTabBarController().rankingPopup.btnBack.performClick();
				}
				if(getCondTabBarController().filterPopup != null){
					getCondTabBarController().filterPopup.btnBack.performClick();
				}
				if(getCondTabBarController().listPopup != null){
					getCondTabBarController().listPopup.btnBack.performClick();
				}
				btnBack.performClick();
			}
		}
	}
	
	//새전략 설정 메서드
	public void addNewStrategy(){
		// Setting addMode before calling addCondItem sends the values down the new-strategy
		// branch.
		addMode = 2;
		addCondItem();
	}
	
	//기간설정을 Chart형태로 보여주기 위한 메서드 
	public void createPeriodChart() {
		// Creates the chart once, below the period controls. Chart changes call
		// collectControlValues only, because the chart itself is the source of the values. The
		// btn_periodset button expands or collapses the period area, and the area is made visible.
		if( periodChart == null ) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = (int) CondUtil.getPixel_H(180f);
			periodChart = new PriceChartView(context);
			standardContainer.addView(periodChart, params);
			periodChart.setOnChangeListener(new PriceChartView.OnChangeListener() {
				@Override
				public void onChange() {
					collectControlValues();
				}
			});
			int id = context.getResources().getIdentifier("btn_periodset", "id", context.getPackageName());
			final Button btn = (Button)standardContainer.findViewById(id);
			CondUtil.setButton_UI(btn, 100, 38, -3);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button b = (Button)v;
					ViewGroup.LayoutParams layoutParams;
					// The button's own label is the only expand/collapse state, so changing either
					// label string breaks the toggle.
					if( b.getText().equals("검색구간 ▾") ) {
						layoutParams = standardContainer.getLayoutParams();
						layoutParams.height = (int)CondUtil.getPixel_H(315f);
						standardContainer.setLayoutParams(layoutParams);
						b.setText("검색구간 ▴");
					} else {
						layoutParams = standardContainer.getLayoutParams();
						layoutParams.height = (int)CondUtil.getPixel_H(67.5f);
						standardContainer.setLayoutParams(layoutParams);
						b.setText("검색구간 ▾");
					}
				}
			});
			standardContainer.setVisibility(View.VISIBLE);
		}
	}
	
	//조건설명 View를 위한 관심설정 조건들의 제목 가져오기
	public String getDescInterestValue(){
		// Joins the names of the selected groups in selection order with " and " when interestMode
		// is nonzero and " or " otherwise; ids are compared as integers, so "007" matches "7". A
		// non-numeric id stops the loop and returns what was built so far; an empty selection or
		// missing group data gives "".
		CondTabBarView cTBView = getCondTabBarController();
		if( selectedInterestIds.size() > 0 && cTBView.condData != null ) {
			int isAndMode = (interestMode==0?0:1);
			ArrayList<String> aGroupIds = getCondTabBarController().condData.get("group_id");
			ArrayList<String> aGroupNames = getCondTabBarController().condData.get("group_name");
			String targetTitle = "";
			try{
				for(int i = 0; i < selectedInterestIds.size(); i++){
					String groupId = selectedInterestIds.get(i);
			    	for(int j = 0; j < aGroupIds.size() ; j++){
			    		if(Integer.parseInt(aGroupIds.get(j)) == Integer.parseInt(groupId)){
			    			if(i==0)
				    			targetTitle = aGroupNames.get(j);
				    		else if(isAndMode != 0)
				    			targetTitle += " and " + aGroupNames.get(j);
				    		else
				    			targetTitle += " or " + aGroupNames.get(j);
			    			break;
				    	}
			    	}
				}
			}catch(Exception e){
				
			}
			return targetTitle;
		}else{
			return "";
		}
	}
	
	//설명 가져오기
	public String getDescription() {
		return descriptionView.getText().toString();
	}
	
	//키보드 숨기기
	public void hideKeyboard() {
		// Only non-CODE edits set focusedView, so before any such edit has focus this does
		// nothing.
		if( focusedView != null ) {
			InputMethodManager mgr = (InputMethodManager)CondUtil.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
	        mgr.hideSoftInputFromWindow(this.focusedView.getWindowToken(), 0);
		}
	}
	
	//조건의 설명에 해당되는 Exp.xml 읽기
	public void readExpXml() {
		// Loads "Data/exp/<expFileName>.xml" through the platform's default charset into
		// xmlContent, overwriting the map XML kept there, then parses it; read and parse errors
		// are swallowed.
		String assetsPath = "Data/exp/"+expFileName+".xml";
		Reader reader=null;
		
		try{
		      reader = new InputStreamReader(getContext().getAssets().open(assetsPath));
		      StringBuilder buffer = new StringBuilder();
		      char[] b = new char[4096];
		      int byteread;
		      while((byteread = reader.read(b)) != -1){
		    	  buffer.append(b, 0, byteread);
		      }
		      xmlContent = buffer.toString();
		}catch(Exception e){
			e.printStackTrace();
		}finally {
		      try {
		        if (reader != null)
		          reader.close();
		      } catch (IOException e) {
		     }
		}
		
		 try{
			 loadExpXml(xmlContent);
		}catch(Exception e){
			
		}
	}
	
	public void openbottompopup(){
		// Two-step save-route picker. The group popup lists the controller's ordered groups and
		// can create a group through addGroup. Choosing a group opens a strategy popup: its add
		// button starts a new strategy (addMode 2), and choosing a strategy sets addMode 1 and the
		// route text that addCondItem splits.
		groupPopup = new BottomDialog(CondUtil.getActivity(), 1);
		groupPopup.setCondTabBarController(getCondTabBarController());
		groupPopup.setTitle("그룹");
		groupPopup.setCondListView(getCondTabBarController().userStrategyGroupOrderList);
		groupPopup.setAddButton("+ 신규그룹생성");
		groupPopup.setCondTabBarController(getCondTabBarController());
		groupPopup.show();
		groupPopup.setOnClickAddNewGroup(new BottomDialog.AddGroupListener() {
			@Override
			public void onClick(String name) {
				if( getCondTabBarController().m_condMng == null ) {
					getCondTabBarController().m_condMng = new CondSearch();
					getCondTabBarController().m_condMng.setCondTabBarController( getCondTabBarController() );
				}
				getCondTabBarController().addGroup("B|SEP|"+name);
			}
		});
		groupPopup.setOnClickListItemListener(new BottomDialog.OnClickListItemListener() {
			@Override
			public void onClick(View view, int position, String strategyID) {
				if( view != null ) {
					selectedGroupName = strategyID;
					strategyPopup = new BottomDialog(CondUtil.getActivity(), 1);
					strategyPopup.setCondTabBarController(getCondTabBarController());
					strategyPopup.setTitle("전략");
					strategyPopup.setCondListView(getCondTabBarController().userStrategyGroupMap, strategyID);
					strategyPopup.setCondTabBarController(getCondTabBarController());
					strategyPopup.setAddButton( "신규 전략 만들기", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							addNewStrategy();
							strategyPopup.dismiss();
						}
					} );
					strategyPopup.show();
					strategyPopup.setOnClickListItemListener(new BottomDialog.OnClickListItemListener() {
						@Override
						public void onClick(View view, int position, String strategyID) {
							if( selectedGroupName != null ) {
								addMode = 1;
								selectedStrategyPath = selectedGroupName+"/"+strategyID; 
								saveRouteButton.setText(selectedGroupName+" > "+strategyID);
							}
							strategyPopup.dismiss();
						}
					});
				}
				// The group popup is dismissed and dropped after any item click, so
				// reloadbottompopup does nothing afterwards.
				groupPopup.dismiss();
				groupPopup = null;
			}
		});
	}
	
	void initViews() {
		
		int id;
		
		// Binds views by resource name through getIdentifier. It relies on condItem, mapFileName,
		// saveRouteButton and resultButton, which only the three-argument constructor sets.
		id = context.getResources().getIdentifier("conds_desc", "id", context.getPackageName());
		descContainer = (RelativeLayout) rootView.findViewById(id);
		
		id = context.getResources().getIdentifier("conds_desc_standard", "id", context.getPackageName());
		standardContainer = (RelativeLayout) rootView.findViewById(id);
		
		id = context.getResources().getIdentifier("conds_desc_explain", "id", context.getPackageName());
		RelativeLayout rl = (RelativeLayout) rootView.findViewById(id);
		
		id = context.getResources().getIdentifier("conds_desc_period", "id", context.getPackageName());
		RelativeLayout rl2 = (RelativeLayout) rootView.findViewById(id);
		
		id = context.getResources().getIdentifier("chk_not", "id", context.getPackageName());
		notCheckBox = (CheckBox) rootView.findViewById(id);
		if(CondUtil.isTX){
			notCheckBox.setBackgroundResource(context.getResources().getIdentifier("checkbox_change2_namuh", "drawable", context.getPackageName()));
		}

		// setChecked fires this listener too, so every call that sets the not box also runs
		// onNotToggled.
		notCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onNotToggled();
			}
		});
		
		id = context.getResources().getIdentifier("tv_not", "id", context.getPackageName());
		notLabel = (TextView) rootView.findViewById(id);
		CondUtil.setTextSize(notLabel, 12);
		// setChecked already runs onNotToggled through the listener, so a tap runs it twice with
		// the same box state, and the second run changes nothing.
		notLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				notCheckBox.setChecked(!notCheckBox.isChecked());
				onNotToggled();
			}
		});
		
		id = context.getResources().getIdentifier("chk_favorite", "id", context.getPackageName());
		favoriteCheckBox = (CheckBox) rootView.findViewById(id);
		
		id = context.getResources().getIdentifier("ll_favorite", "id", context.getPackageName());
		favoriteLayout = (LinearLayout) rootView.findViewById(id);
		
		id = context.getResources().getIdentifier("tv_section_title", "id", context.getPackageName());
		sectionTitle = (TextView) rootView.findViewById(id);
		
		id = context.getResources().getIdentifier("tv_section_desc", "id", context.getPackageName());
		descriptionView = (TextView) rootView.findViewById(id);
		
		id = context.getResources().getIdentifier("linear_back", "id", context.getPackageName());
		backLayout = (LinearLayout) rootView.findViewById(id);
		if( backLayout != null ) {
			backLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnBack.performClick();
				}
			});
		}
		
		id = context.getResources().getIdentifier("btn_back", "id", context.getPackageName());
		btnBack = (Button) rootView.findViewById(id);
		CondUtil.setLayoutParam(btnBack, 23.5f, 19f, 12f, 23f);
		
		id = context.getResources().getIdentifier("btn_explain", "id", context.getPackageName());
		explainButton = (Button) rootView.findViewById(id);
		
		id = context.getResources().getIdentifier("btn_period", "id", context.getPackageName());
		periodCombo = (DRComboBox) rootView.findViewById(id);
		periodCombo.setComboTextSize(14f);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) periodCombo.getLayoutParams();
		params.width = (int) CondUtil.getPixel_W(92f);
		params.height = (int) CondUtil.getPixel_H(34f);
		periodCombo.setLayoutParams(params);
		
		id = context.getResources().getIdentifier("tv_period_title", "id", context.getPackageName());
		periodTitle = (TextView) rootView.findViewById(id);
		CondUtil.setTextSize(periodTitle, 12);
		
		id = context.getResources().getIdentifier("explain_title", "id", context.getPackageName());
		TextView explainTitle = (TextView) rootView.findViewById(id);
		id = context.getResources().getIdentifier("explain_value", "id", context.getPackageName());
		explainValue = (TextView) rootView.findViewById(id);
		// The exp file is read on every tap, and one leading CRLF is removed before the text is
		// shown.
		explainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				explainButton.setSelected(true);
				readExpXml();
				BottomDialog explainPopup = new BottomDialog(CondUtil.getActivity(), 2);
				explainPopup.setTitle("조건 설명");
				if( explanation != null && explanation.startsWith("\r\n") ) {
					explanation = explanation.substring(2);
				}
				explainPopup.setMessage(explanation != null ? explanation : "");
				explainPopup.show();
			}
		});
		
		id = context.getResources().getIdentifier("btn_reset", "id", context.getPackageName());
		resetButton = (Button) rootView.findViewById(id);
		CondUtil.setButton_UI(resetButton, 62, 38, -3);
		if(CondUtil.isTX)
			resetButton.setTextColor(Color.parseColor("#000000"));
		resetButton.setBackground(CondUtil.getShapeDrawable(CondUtil.ORANGE_GRAY_ROUND, 1, 5f));
		// Reset runs only after the user confirms in the dialog.
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomAlertDialog alert = new CustomAlertDialog(CondUtil.getActivity());
				alert.setTitle("초기화");
				alert.setMessage("조건을 기본값으로 \n 초기화 하시겠습니까?");
				alert.setNoButton("아니오", null);
				alert.setYesButton("예",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resetCondition();
						dialog.dismiss();
					}
				});
				alert.show();
			}
		});
		
		id = context.getResources().getIdentifier("btn_add_condition", "id", context.getPackageName());
		addConditionButton = (Button) rootView.findViewById(id);
		addConditionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCondItem();
			}
		});
		
		id = context.getResources().getIdentifier("btn_add_enter", "id", context.getPackageName());
		addEnterButton = (Button) rootView.findViewById(id);
		addEnterButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.GRAY, 0f));
		CondUtil.setButton_UI(addEnterButton, -1, 74, 4);
		addEnterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCondEdit();
			}
		});
		
		// The save-route button is hidden in both branches; bHasFocus only decides whether its
		// prompt text is set.
		if( getCondTabBarController().bHasFocus == true ) {
			saveRouteButton.setText("저장경로를 선택하세요.");
			saveRouteButton.setVisibility(View.GONE);
		} else {
			saveRouteButton.setVisibility(View.GONE);
		}
		saveRouteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCondTabBarController().requestMyStrategyList(0);
				openbottompopup();
			}
		});
		
		resultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchCondition();
			}
		});
		
		// Interest mode hides the control area and shows the group list, returning before any map
		// parsing, favorite setup or period combo work.
		if( condItem.nStrategyType == 2 ){
			sectionTitle.setText("관심그룹");
			descContainer.setVisibility(View.GONE);
			showInterestView();	//관심그룹 View 표시
			CondUtil.setGlobalFont((ViewGroup)rootView);
			return;
		}else{	//일반전략
			String assetsPath = "Data/map/"+mapFileName+".xml";
			Reader reader=null;
			
			try{
			      reader = new InputStreamReader(getContext().getAssets().open(assetsPath));
			      StringBuilder buffer = new StringBuilder();
			      char[] b = new char[4096];
			      int byteread;
			      while((byteread = reader.read(b)) != -1){
			    	  buffer.append(b, 0, byteread);
			      }
			      xmlContent = buffer.toString();
			}catch(Exception e){
				e.printStackTrace();
			}finally {
			      try {
			        if (reader != null)
			          reader.close();
			      } catch (IOException e) {
			     }
			}
			
			 // Parse errors are swallowed; sectionsForXml is then empty or partial, and the loop
			 // below may build no controls.
			 try{
				 parseSections(xmlContent);
			}catch(Exception e){
				
			}
			// The first parsed item that createFullConditionView accepts is rendered, and isBreak
			// also stops the outer loop.
			int isBreak = 0;
			for( int i=0; i < sectionsForXml.size(); i++ ) {
				CondSection section = sectionsForXml.get(i);
				for( int j=0; j < section.items.size(); j++ ) {
					CondItem item = section.items.get(j);
					if( isBreak != 0 ) break;
					if( createFullConditionView(condItem, item, section) ) {
						isBreak = 1;
						break;
					}
				}
			}
			
			// These run after the build because they read condValues and condTitle, which the
			// build sets.
			updateNotCheckState();
			setupFavoriteToggle();
			
			// Types "0" and "2" fill the period combo from the day or minute tables. Other types
			// hide it but still pass arrays of nulls to setKeys, and a null type leaves it visible
			// with null entries.
			int periodCount = CondUtil.getPeriodCount();
			String[] values = new String[periodCount];
			String[] titles = new String[periodCount];
			
			String targetBaseType = condItem.strTargetBaseType;
			if(targetBaseType!=null){
				boolean showPeriod = targetBaseType.equals("0") || targetBaseType.equals("2");
				if( showPeriod) {
					periodTitle.setVisibility(View.VISIBLE);
					for( int i=0; i < periodCount; i++ ) {
						
						if( targetBaseType.equals("2") ) {
							values[i] = CondUtil.getPeriodValueMinute(i);
							titles[i] = CondUtil.getPeriodTitleAtIndexMinute(i);
						} else {
							values[i] = CondUtil.getPeriodValue(i);
							titles[i] = CondUtil.getPeriodTitleAtIndex(i);
						}
						
					}	
				}else{
					periodTitle.setVisibility(View.GONE);
					periodCombo.setVisibility(View.GONE);	
				}
			}
			periodCombo.setKeys(values, titles);
			periodCombo.setSelectedValueByKey(targetBase);
			periodCombo.setFocusable(true);
			periodCombo.setFocusableInTouchMode(true);
			periodCombo.setBottomViewTitle("주기");
			// A period change only updates targetBase; the description text is not rebuilt.
			periodCombo.setOnChangeValueListener( new DRComboBox.ValueChangeListener() {
				@Override
				public void comboBoxValueChanged(String value, String title, Object obj) {
					targetBase = value;
				}
			});
		}
		CondUtil.setGlobalFont((ViewGroup)rootView);
	}
	
	//관심그룹 View 다시 구성하기
	public void reload() {
		// Clearing the list reference makes showInterestView rebuild the group list from the
		// controller's current data.
		interestList = null;
		showInterestView();
	}
	
	//저장경로 팝업 목록 갱신
	public void reloadbottompopup() {
		// Refreshes and shows the group popup while it is still open; after a group is chosen the
		// reference is null and nothing happens.
		if( groupPopup != null ) {
			groupPopup.resetList();
			groupPopup.show();
		}
	}
	
	//기간설정 - 라디오 버튼 설정
	public void selectRadioBtn(ArrayList<Object> buttonList, String tag) {
		// The tag minus TAG_PERIOD_DAY indexes the day period table; tag "302" gives
		// getPeriodValue(2).
		int intTag = Integer.parseInt(tag) - TAG_PERIOD_DAY;
		targetBase = CondUtil.getPeriodValue(intTag);
		CondUtil.getPeriodTitle(targetBase);
	}
	
	//관심그룹 체크 처리
	public void setCheckInterest( CheckBox sender, Object selectedItem ) {
		// The group id comes from the row item's title2; checking appends it and unchecking
		// removes its first equal entry, after which the description is rebuilt.
		CondItem selectedCond = (CondItem)selectedItem;
		getCondTabBarController();
		if( sender.isChecked() ) {
			String groupId = selectedCond.title2;
			selectedInterestIds.add(groupId);
		} else {
			String groupID = selectedCond.title2;
			selectedInterestIds.remove(groupID);
		}
		descriptionView.setText( getDescInterestValue() );
	}
	
	public void setData(CondItem item, Map<Object,Object> condValue) {
		// Drops the views and per-condition state, sets the not box from LOGIC_NOT when present,
		// then loads the map named after the item's filename. If the item has no filename, the
		// previous mapFileName is reused. Then the non-interactive controls are built and the
		// saved values are applied.
		radioGroup = null;
		descContainer.removeAllViews();
		standardContainer.removeAllViews();
		controlIds = null;
		packetIds = null;
		condValues = null;
		Object o = condValue.get("LOGIC_NOT");
		if( o != null ) {
			if( o.toString().equals("^") ) {
				notCheckBox.setChecked(true);
			} else {
				notCheckBox.setChecked(false);
			}
		}
		
		condItem = item;
		if( condItem.filename != null ) { mapFileName = "map"+condItem.filename.toLowerCase(); }
		savedValues = condValue;
		
		String assetsPath = "Data/map/"+mapFileName+".xml";
		Reader reader=null;
		
		try{
		      reader = new InputStreamReader(getContext().getAssets().open(assetsPath));
		      StringBuilder buffer = new StringBuilder();
		      char[] b = new char[4096];
		      int byteread;
		      while((byteread = reader.read(b)) != -1){
		    	  buffer.append(b, 0, byteread);
		      }
		      xmlContent = buffer.toString();
		}catch(Exception e){
			e.printStackTrace();
		}finally {
		      try {
		        if (reader != null)
		          reader.close();
		      } catch (IOException e) {
		     }
		}
		
		 try{
			 parseSections(xmlContent);
		}catch(Exception e){
			
		}
		int isBreak = 0;
		for( int i=0; i < sectionsForXml.size(); i++ ) {
			CondSection section = sectionsForXml.get(i);
			for( int j=0; j < section.items.size(); j++ ) {
				CondItem mapItem = section.items.get(j);
				if( isBreak != 0 ) break;
				if( createEasyConditionView(condItem, mapItem, section) ) {
					isBreak = 1;
					break;
				}
			}
		}
		// savedValues must hold the radio packet ID whenever the map contains radio controls.
		restoreValues(savedValues);
	}
	
	//조건을 구성한 뒤 그 값을 전달받은 Map 에 저장한다
	public void setEasyData(CondItem item, Map<Object,Object> condValue) {
		// Builds the condition with its default values and writes the result into the caller's
		// map: every condValues entry with a String key, then the same submission keys as
		// addCondItem. LOGIC_NOT comes from the current box state, not from the map.
		radioGroup = null;
		descContainer.removeAllViews();
		standardContainer.removeAllViews();
		controlIds = null;
		packetIds = null;
		condValues = null;
		condItem = item;
		if( condItem.filename != null ) { mapFileName = "map"+condItem.filename.toLowerCase(); }
		savedValues = condValue;
		
		String assetsPath = "Data/map/"+mapFileName+".xml";
		Reader reader=null;
		
		try{
		      reader = new InputStreamReader(getContext().getAssets().open(assetsPath));
		      StringBuilder buffer = new StringBuilder();
		      char[] b = new char[4096];
		      int byteread;
		      while((byteread = reader.read(b)) != -1){
		    	  buffer.append(b, 0, byteread);
		      }
		      xmlContent = buffer.toString();
		}catch(Exception e){
			e.printStackTrace();
		}finally {
		      try {
		        if (reader != null)
		          reader.close();
		      } catch (IOException e) {
		     }
		}
		
		 try{
			 parseSections(xmlContent);
		}catch(Exception e){
			
		}
		int isBreak = 0;
		for( int i=0; i < sectionsForXml.size(); i++ ) {
			CondSection section = sectionsForXml.get(i);
			for( int j=0; j < section.items.size(); j++ ) {
				CondItem mapItem = section.items.get(j);
				if( isBreak != 0 ) break;
				if( createEasyConditionView(condItem, mapItem, section) ) {
					isBreak = 1;
					break;
				}
			}
		}
		
		String desc = descriptionView.getText().toString(); 
		Iterator<Map.Entry<Object,Object>> it = condValues.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Object,Object> pair = it.next();
			// Keys are stored as strings, so the caller's map ends up with String keys whatever
			// condValues used.
			condValue.put(pair.getKey().toString(), pair.getValue());
		}
		condValue.put("condTitle", desc);
		condValue.put("item", condItem);
		condItem.strTargetBase = targetBase;
		condValue.put("TARGETBASE_TYPE", condItem.strTargetBaseType);
		condValue.put("TARGETBASE", condItem.strTargetBase);
		condValue.put("GUBUN", condItem.strContinueGubun);
		if( mapCond.strMapType.equals("4001") || mapCond.strMapType.equals("4002") || mapCond.strMapType.equals("4003") || mapCond.strMapType.equals("4004") ) {
			condValue.put("C12", "1");
			String T2Code = (String)condValue.get("T2");
			if( T2Code != null && T2Code.equals("99") ) {
				condValue.put("C1", "0");
			}
		}
		if( mapCond.strMapType.equals("2731") || mapCond.strMapType.equals("2803") ) {
			String T1Code = (String)condValue.get("T1");
			if( T1Code != null && T1Code.equals("50") ) {
				condValue.put("C4", "0");
			}
		}
		condValue.put("LOGIC_NOT",		notCheckBox.isChecked() ? "^" : ""); 			// 논리연산자 not
	}
	
	
	//수정완료 버튼 설정
	public void setResetCondCtl(Map<Object,Object> savedValue, boolean isReset, int index) {
		// Edit mode swaps the add button for the confirm button and keeps the index that
		// confirmCondEdit uses. The saved values are applied, and a LOGIC_NOT of "^" checks the
		// not box; nothing here unchecks it.
		if(isReset){
			addEnterButton.setVisibility(View.VISIBLE);
			addConditionButton.setVisibility(View.GONE);
		}
		savedValues = savedValue;
		isResetMode = isReset;
		condIndex = index;
		if( isReset ) {
			restoreValues( savedValue );
			Object o = savedValue.get("LOGIC_NOT");
			if( o != null ) {
				String notVal = o.toString();
				if( notVal.equals("^") ) {
					notCheckBox.setChecked(true);
				}
			}
		}
	}
	
	//종목코드 설정
	public void setStockCode(String code) {
		// Writes the stock code into every CODE edit in the general area and recomputes; errors
		// such as a non-numeric ID are swallowed.
		CtlAttr attr;
		for( int i=0; i < mapCond.controls.size(); i++ ) {
			attr = mapCond.controls.get(i);
			if( attr.ctlType.equals("Edit") ) {
				if( attr.ctlPacketID.equals("CODE") == true ) {
					try{
						DRNumericEditText text = (DRNumericEditText)descContainer.findViewById(Integer.parseInt(attr.ctlID));
						if( text != null ) {
							text.setText(code);
						}
						onValuesChanged();
					} catch(Exception err) {
						
					}
				}
			}
		}
	}
	
	
	
	public ConditionDescView(Context context) {
		// The light constructor inflates the layout and binds only the containers, the not box and
		// the title and description views, which is what setData, setEasyData and the builders
		// touch; it does not attach the view to any layout.
		super(context);
		this.context = context;
		int id = getContext().getResources().getIdentifier("descriptionview", "layout", getContext().getPackageName());
		container = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(params);
		rootView = (LinearLayout) LayoutInflater.from(context).inflate(id, null);
		rootView.setLayoutParams(params);
		container.addView(rootView);
		id = this.context.getResources().getIdentifier("conds_desc", "id", this.context.getPackageName());
		descContainer = (RelativeLayout) rootView.findViewById(id);
		id = this.context.getResources().getIdentifier("conds_desc_standard", "id", this.context.getPackageName());
		standardContainer = (RelativeLayout) rootView.findViewById(id);
		id = this.context.getResources().getIdentifier("chk_not", "id", this.context.getPackageName());
		notCheckBox = (CheckBox) rootView.findViewById(id);
		id = this.context.getResources().getIdentifier("tv_section_title", "id", this.context.getPackageName());
		sectionTitle = (TextView) rootView.findViewById(id);
		id = this.context.getResources().getIdentifier("tv_section_desc", "id", this.context.getPackageName());
		descriptionView = (TextView) rootView.findViewById(id);
	}

	public ConditionDescView(Context context, RelativeLayout layout, CondItem item) {
		// The full constructor takes the condition and the parent layout. File names come from the
		// lowercased filename: "A12" gives "mapa12" and "expa12", read from "Data/map" and
		// "Data/exp". It styles the bar and buttons, binds the buttons initViews needs and adds
		// the view to the parent layout.
		super(context);
		
		this.context = context;
		this.layout = layout;
		
		this.condItem = item;
		if( condItem.filename != null ) {
			mapFileName = "map"+condItem.filename.toLowerCase();
			expFileName = "exp"+condItem.filename.toLowerCase();
		}
		
		int id = getContext().getResources().getIdentifier("descriptionview", "layout", getContext().getPackageName());
		container = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(params);
		rootView = (LinearLayout) LayoutInflater.from(context).inflate(id, null);
		rootView.setLayoutParams(params);
		
		id = context.getResources().getIdentifier("btn_back", "id", context.getPackageName());
		Button back = (Button) rootView.findViewById(id);
		
		id = context.getResources().getIdentifier("conditionNavBar", "id", context.getPackageName());
		RelativeLayout navbar = (RelativeLayout) rootView.findViewById(id);
		
		navbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)CondUtil.calcFloatResize(63f, 0, 0)));
		
		id = this.context.getResources().getIdentifier("tv_title", "id", this.context.getPackageName());
		titleView = (TextView) rootView.findViewById(id);
		CondUtil.setTextSize(titleView, 17);
		
		id = context.getResources().getIdentifier("ll_condframe", "id", context.getPackageName());
		LinearLayout cframe = (LinearLayout) rootView.findViewById(id);
		
		cframe.setBackground( CondUtil.getFillShapeDrawable(CondUtil.LIGHTGRAY_LIGHTGREEN, 6f) );
		
		id = this.context.getResources().getIdentifier("tv_section_title", "id", this.context.getPackageName());
		sectionTitle = (TextView) rootView.findViewById(id);
		
		id = this.context.getResources().getIdentifier("chk_favorite", "id", this.context.getPackageName());
		favoriteCheckBox = (CheckBox) rootView.findViewById(id);
		favoriteCheckBox.setBackgroundResource(context.getResources().getIdentifier("favorite_checkbox_ch", "drawable", context.getPackageName()));
		
		id = this.context.getResources().getIdentifier("btn_explain", "id", this.context.getPackageName());
		explainButton = (Button) rootView.findViewById(id);
		
		if(CondUtil.isTX){
			back.setBackgroundResource(context.getResources().getIdentifier("topbar_w_btn_close_n_namuh", "drawable", context.getPackageName()));
			navbar.setBackgroundColor(Color.rgb(241, 241, 241));
			titleView.setTextColor(Color.rgb(0, 0, 0));
			sectionTitle.setTextColor(Color.parseColor("#00a383"));
			explainButton.setBackgroundResource(context.getResources().getIdentifier("cond_btn_info_namuh", "drawable", context.getPackageName()));
		}
		
		id = context.getResources().getIdentifier("btn_save_route", "id", context.getPackageName());
		saveRouteButton = (Button) rootView.findViewById(id);
		saveRouteButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.GRAY, 0f));
		CondUtil.setButton_UI(saveRouteButton, -1, 74, 4);
		
		id = context.getResources().getIdentifier("btn_add_condition", "id", context.getPackageName());
		Button addButton = (Button) rootView.findViewById(id);
		addButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.GRAY, 0f));
		CondUtil.setButton_UI(addButton, -1, 74, 4);
		
		id = context.getResources().getIdentifier("btn_result", "id", context.getPackageName());
		resultButton = (Button) rootView.findViewById(id);
		resultButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0f));
		CondUtil.setButton_UI(resultButton, -1, 74, 4);
		
		// Tapping empty space hides the soft keyboard of the last focused numeric edit.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
		
		container.addView(rootView);
		layout.addView(container);
	}
	
	/**
	 * Row view holder kept in the convertView tag, so recycled rows skip the findViewById lookups.
	 */
	static class ItemHolder{
		private TextView titleView;
		private CheckBox checkBox;
	}
	
	/**
	 * Lists interest groups as checkable rows. Each bind resets the row's check box from
	 * selectedInterestIds and reattaches listeners, so a recycled row acts on its current item
	 * through the title view's tag.
	 */
	class InterestAdapter extends BaseAdapter{
		
		private List<CondItem> items = new ArrayList<CondItem>();
		private Context context;
		
		InterestAdapter(Context context, List<CondItem> items){
			this.context = context;
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if( convertView == null ) {
				int id = context.getResources().getIdentifier("interest_listview_item", "layout", context.getPackageName());
				LayoutInflater layout = LayoutInflater.from(context);
				convertView = layout.inflate(id, null);
				holder = new ItemHolder();
				id = context.getResources().getIdentifier("tv_cond_title", "id", context.getPackageName());
				holder.titleView = (TextView)convertView.findViewById(id);
				id = context.getResources().getIdentifier("chk_interest", "id", context.getPackageName());
				holder.checkBox = (CheckBox)convertView.findViewById(id);
				convertView.setTag(holder);
				CondUtil.setGlobalFont((ViewGroup)convertView);
			} else {
				holder = (ItemHolder)convertView.getTag();
			}
			final CondItem item = items.get(position);
			holder.titleView.setText( item.title );
			if( items != null ) {
				holder.titleView.setTag(item);
			}
			final ItemHolder finalHolder = holder;
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setCheckInterest( finalHolder.checkBox, finalHolder.titleView.getTag() );
				}
			});
			// Tapping anywhere on the row toggles the box and records the change the same way a
			// direct box tap does.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
					setCheckInterest( finalHolder.checkBox, finalHolder.titleView.getTag() );
				}
			});
			// The box is cleared before the selection check because recycled rows keep their
			// previous state; ids are compared as integers, like in getDescInterestValue.
			holder.checkBox.setChecked(false);
			if(getCondTabBarController().condData != null){
				for(int i = 0; i < selectedInterestIds.size(); i++){
			    	if(Integer.parseInt(selectedInterestIds.get(i)) == Integer.parseInt(item.title2)){
			    		holder.checkBox.setChecked(true);
			    	}
			    }
			}
			return convertView;
		}	
	}
}
