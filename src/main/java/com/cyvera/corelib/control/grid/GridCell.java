package com.cyvera.corelib.control.grid;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.MaskInfo;
import com.cyvera.corelib.control.TRInfo;

import app.codec.bytes.BytesUtil;
import app.codec.bytes.ByteConverter;
import app.control.Control;
import app.data.tran.FieldValue;

/** 
 * 그리드의 셀을 관리하는 클래스 
 */
public class GridCell {
	/**
	 * 헤더 또는 바디 위치를 결정한다.
	 */
	public boolean m_isHeader;
	
	/**
	 * 셀 위치를 설정한다.
	 */
	String m_sCellLyValue;
	
	/**
	 * 실시간 필드를 관리한다.
	 */
	private boolean m_isReal;
	/**
	 * 실시간을 생성했는지 유무를 리턴한다.
	 */
	private boolean m_isRealShow;
	/**
	 * 셀이 화면에 보이는지 여부를 결정한다.
	 */
	private boolean m_isVisible;
	/**
	 * 백그라운드 색이 설정되었는지 판단한다.
	 */
	private boolean m_isSetBgColor;
	/**
	 * 실시간 타입을 관리한다. 
	 * index = 셀의 결과가 여러개일 경우 몇번째 셀인지 판단한다.
	 * -1 = 실시간용 셀이 아닌 경우
	 */
	private int m_nReal;
	/**
	 * 셀의 배경색을 저장
	 */
	private String m_sBgColor;
	/**
	 * 셀의 폰트색을 저장
	 */
	private String m_sFgColor;
	/**
	 * 셀의 SORT 관련 인포셀 아이디를 저장
	 */
	private String m_sSortCellID;
	/**
	 * 셀의 상태정보를 저장하고 있는 클래스
	 */
	private FieldValue m_data;
	/**
	 * 그리드 셀의 정렬 방식을 저장하고 있는 변수
	 */
	private String m_strViewType;
	/**
	 * 셀의 이벤트과 관련된 컨트롤이름을 저장하고 있는 변수
	 */
	private String m_strName;
	/**
	 * 클릭 중임을 정의한다.
	 */
	private boolean m_isTouch;
	/**
	 * 터치가 가능한지 판단한다.
	 */
	private boolean m_isTouchable;
	
	/**
	 * 하위 데이터를 보여줄 것인지 판단한다.
	 */
	private boolean m_isShowSubData;
    /**
     * 데이타의 마스킹 처리를 지원한다.
     */
	private MaskInfo m_oMaskInfo;
	
	/**
	 * MaskInfo 설정 정보 
	 */
	private String m_sMaskInfo;
	
	/**
	 * 이벤트 발생시의 Index를 가져온다.(같은 셀이 여러개 있을경우 구분)
	 */
	private int m_nCellIndex;

	/**
	 * 셀의 정렬 방향을 나타낸다.
	 * -1 : 지원않함, 0 : 상향정렬, 1 : 하향정렬
	 */
	public int m_nSortDir;
	/**
	 * 정렬기준 데이타
	 */
	public int m_nSortType;
	/**
	 * 셀의 사용자 정렬 정보
	 */
	public int m_nSortAttr;
	/**
	 * Grid Sort 방향에 대한 변수 (Skin)
	 */
	public int m_nCurrSortDir;
	
	/**
	 * 빈셀 상태를 관리
	 */
	private boolean m_isEmpty;
	
	/**
	 * 라인 그리기 
	 */
	private boolean[] m_arrLineDrawInfo;
	/**
	 * 셀의 병합 정보
	 */
	private int[] m_arrMergyInfo;

	/**
	 * 셀의 위치 정보(/배율 포함된 Grid 내의 위치정보)
	 */
	private int[] m_arrPositionInfo;
	/**
	 * 셀의 위치 정보 (배율 안 곱해진 Grid 내부 위치정보)
	 */
	private int[] m_arrRealPositionInfo;

	/**
	 * 데이터 연동을 위한 변수
	 */
	TRInfo m_oImport;
	TRInfo m_oExport;
	TRInfo m_oRealImport;
	TRInfo m_oImportSign;
	TRInfo m_oRealSign;
	TRInfo m_oImportName;
	TRInfo m_oImportBase;
	TRInfo m_oImportOpen;
	TRInfo m_oImportHigh;
	TRInfo m_oImportLow;
	TRInfo m_oImportClose;
	TRInfo m_oRealName;
	TRInfo m_oRealBase;
	TRInfo m_oRealOpen;
	TRInfo m_oRealHigh;
	TRInfo m_oRealLow;
	TRInfo m_oRealClose;

	
	/**
	 * 컨트롤 타입
	 * 1 : item name, 2 : change, 3 : cellbong, 4 : chkbutton, 5 : button
	 */
	int m_nControlType;

	String m_sBongType;
	
	GridInfoStateComp m_oInfoState;
	GridInfoCell m_oParent;
	
	// 셀 배경색 설정 상수
	private final int COLOR_BACK_H = 66;
	private final int COLOR_BACK_B = 38;
 
	/**
	 * 라인 색상 설정 정보
	 */
	private final int COLOR_LINE_H = 27;
	private final int COLOR_LINE_B = 25;
	
	/**
	 * 셀 폰트 색상 설정 변수
	 */
	public static final String COLOR_FORE_H = "065:255255255";
	public static final String COLOR_FORE_B = "004:000000000";
	
	/**
	 * 라인 위치 상수
	 */
	public static final int NONE = -1;
	/**
	 * These index the merge array directly. The line array is indexed by RIGHT and BOTTOM minus 2.
	 */
	public static final int LEFT = 0;  
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 3;
	
	/**
	 * 셀의 위치 변수
	 */
	public static final int WIDTH = 2;
	public static final int HEIGHT = 3;
	
	/**
	 * 부모 GridCtl Object
	 */
	private CtlGrid m_oCtlGrid;
	
	/**
	 * GridInfo관련 변수 셀 정보를 담고 있다.
	 * @param p_oParent
	 */
	//GridCell
	public GridCell(GridInfoCell p_oParent)
	{
		//멤버 초기화
		m_nSortDir = -1;
		m_nSortType = -1;
		m_nSortAttr = -1;
		m_nCurrSortDir = -1;
		m_isHeader = false;

		m_isReal = false;
		m_isRealShow = false;
		m_isVisible = true;
		m_isSetBgColor = false;
		m_nReal = -1;

		m_sBgColor= "";
		m_sFgColor= "";
		m_sSortCellID= "";
		m_data = new FieldValue();
		m_strViewType = "";
		m_strName = "";
		m_isTouch = false;
		m_isTouchable = false;
		m_isShowSubData = false;
		m_oMaskInfo = null;
		m_sMaskInfo = null;
		m_nCellIndex = 0;
		
		m_nSortDir = -1;
		m_nSortType = -1;
		m_nSortAttr = -1;
		m_nCurrSortDir = -1;
		m_isEmpty = true;
		// Two slots: index 0 for the right line and 1 for the bottom line. Both are drawn by
		// default.
		m_arrLineDrawInfo = new boolean[] {true, true};
		m_arrMergyInfo = new int[] {-1, -1, -1, -1};
		// Slots are x, y, width and height (WIDTH = 2, HEIGHT = 3). They stay -1 until setCellLY
		// runs.
		m_arrPositionInfo = new int[] {-1, -1, -1, -1};
		m_arrRealPositionInfo = new int[] {-1, -1, -1, -1};
		
		m_oImport 			= null;
		m_oExport 			= null;
		m_oRealImport 		= null;
		m_oImportSign		= null;
		m_oRealSign 		= null;
		
		m_oImportName 		= null;
		m_oImportBase 		= null;
		m_oImportOpen 		= null;
		m_oImportHigh 		= null;
		m_oImportLow 		= null;
		m_oImportClose 		= null;
		
		m_oRealName 		= null;
		m_oRealBase 		= null;
		m_oRealOpen 		= null;
		m_oRealHigh 		= null;
		m_oRealLow 			= null;
		m_oRealClose 		= null;
		
		m_nControlType = 0;
		m_sBongType = "1";
		m_oInfoState = null;
		
		//부모객체 설정 관련..
		this.m_oParent = p_oParent;				//GridHeader
		// The parent chain must already be linked: the info cell's parent is a GridHeader, and the
		// owning CtlGrid is reached through that header's parents. The header flag is copied once
		// here.
		GridHeader l_oHeader = m_oParent.m_oParent;
		m_isHeader = l_oHeader.m_isHeader;
		m_oCtlGrid = l_oHeader.m_oParent.m_oParent.getParent();
	}

	public void createInfoStateComp(TBXML p_oTBXML, TBXML.XmlElement p_oXmlElement )
	{
		// Created on first use and reused, so several STATECOMP_INFO elements all write attributes
		// into one object.
		if( null == m_oInfoState )
		{
			m_oInfoState = new GridInfoStateComp();
		}
		
		// Attribute 설정
		for( TBXML.XmlAttribute l_oAttr = p_oXmlElement.firstAttribute;l_oAttr!=null;
				l_oAttr =  l_oAttr.next )
		{
			String l_sNm = p_oTBXML.attributeName(l_oAttr);
			String l_sValue = p_oTBXML.attributeValue(l_oAttr);
			m_oInfoState.setXMLAttribute(l_sNm, l_sValue);
		}
		
	}
	
	public void createXmlChilds(TBXML p_oTBXML, TBXML.XmlElement p_oXmlElement )
	{
		// STATECOMP_INFO 자식 요소만 처리한다.
		for( TBXML.XmlElement l_oElement = p_oXmlElement.firstChild; 
				l_oElement!=null ;l_oElement=l_oElement.nextSibling )
		{
			String l_sName = p_oTBXML.elementName(l_oElement);
			// Other child elements are ignored.
			if( l_sName.equals("STATECOMP_INFO"))
			{
				createInfoStateComp(p_oTBXML, l_oElement);
			}
		}
	}
	
	/**
	 * After this the cell must not be used. For example, m_data is null, so getCaption, setData
	 * and getMaskedData would throw.
	 */
	public void destroy()
	{
		m_sBgColor = null;
		m_sFgColor =  null; 
		m_sSortCellID = null; 
		m_data = null;
		m_strViewType=null;
		m_strName=null;
		m_oImport =null; ;
		m_oExport =null; ;
		m_oRealImport =null; ;
		m_oImportSign=null;	
		m_oRealSign =null; ;
		m_oImportName =null;
		m_oImportBase =null;
		m_oImportOpen =null;
		m_oImportHigh =null;
		m_oImportLow =null;
		m_oImportClose =null;
		m_oRealName =null; ;
		m_oRealBase =null; ;
		m_oRealOpen =null; ;
		m_oRealHigh =null; ;
		m_oRealLow =null; ;
		m_oRealClose =null;
		m_oParent = null;
		m_oInfoState = null;
		m_sCellLyValue = null;
	}
	
	//실시간 정보 단계를 진행한다.
	public void doReal()
	{
		// Only meaningful after setReal(true); from the initial -1 the first call reaches 0.
		m_nReal++;
	}
	public byte getAttr()
	{
		return m_data.bAttrValue;
	}

	/**
	 * 셀의 배경색을 가져온다.
	 * @return 배경색의 레퍼런스값을 리턴한다.
	 */
	//GridCell
	public int getBgColor()
	{
		// An empty string means no colour was set, so the header or body colour from the form
		// manager is used. Otherwise the stored text is turned into a colour.
		if( m_sBgColor.equals("") )
		{
			if( m_isHeader)
			{
				return m_oCtlGrid.m_oFormMgr.getColor(COLOR_BACK_H);
			}
			else
			{
				return m_oCtlGrid.m_oFormMgr.getColor(COLOR_BACK_B);
			}
		}
		else
		{
			return m_oCtlGrid.m_oFormMgr.makeColor(m_sBgColor);
		}
	}

	public String getBongType()
	{
		return m_sBongType;
	}

	public String getCaption()
	{
		return m_data.strData;
	}
	
	public int getControlType()
	{
		return m_nControlType;
	}
	
	/**
	 * 그리드 소팅 방향 변수
	 * @return 0 : 상향, 1 : 하향, -1 : 사용하지 않음
	 */
	//GridCell
	public int getCurrentSortDir()
	{
		return m_nCurrSortDir;
	}

	/**
	 * 셀의 컨텐트 정보를 가져온다.
	 * @return 셀의 콘텐트 값 
	 */
	public String getData()
	{
		// Returns the masked text. getCaption returns the raw stored text.
		return getMaskedData();
	}
	
	/**
	 * 셀의 폰트 컬러를 가져온다.
	 * @return 폰트컬러 리퍼런스값을 리턴한다.
	 */
	//GridCell
	public String getFgColor()
	{
		// Falls back to the header or body default text when no colour was set. The caller
		// receives the colour text, not a resolved colour.
		if( m_sFgColor.equals("") )
		{
			if( m_isHeader)
			{
				return COLOR_FORE_H;
			}
			else
			{
				return COLOR_FORE_B;
			}
		}
		else
		{
			return m_sFgColor;
		}
	}

	public FieldValue getFieldData()
	{
		return m_data;
	}

	public int getIndex()
	{
		return m_nCellIndex;
	}
	public GridInfoStateComp getInfoState()
	{
		return m_oInfoState;
	}

	/**
	 * 라인 컬러를 가져온다.
	 * @return 백그라운드 리퍼런스값을 리턴한다.
	 */
	//GridCell
	public int getLineColor()
	{
		int l_nRet = 0;
		// A grid-level inline colour, when enabled, overrides the separate header and body line
		// colours.
		if( !m_oCtlGrid.m_oInfoDefault.isInlineColor() )
		{
			if( m_isHeader)
			{
				l_nRet = m_oCtlGrid.m_oFormMgr.getColor(COLOR_LINE_H);
			}
			else
			{
				l_nRet = m_oCtlGrid.m_oFormMgr.getColor(COLOR_LINE_B);
			}
		}
		else
		{
			l_nRet = m_oCtlGrid.m_oInfoDefault.getInlineColor();
		}
		
		return l_nRet;
		
	}
	
	/**
	 * 마스크데이타를 설정한 것에 따라 마스킹 처리하여 데이타를 리턴한다. 
	 * @return String 데이타 값
	 */
	public String getMaskedData()
	{
			if( m_oMaskInfo==null )
			{
				return m_data.strData;
			}
			else
			{
				return m_oMaskInfo.getMaskData(m_data.strData);
			}
	}	
	
	/**
	 * Index with LEFT, TOP, RIGHT or BOTTOM. The value is -1 before setCellLY.
	 */
	public int getMergy( int p_nIndex  )
	{
		return m_arrMergyInfo[p_nIndex];
	}

	/**
	 * 그리드 셀의 이벤트를 받기위한 컨트롤 이름을 가져온다.
	 * @return 컨트롤 이름
	 */
	//GridCell
	public String getName()
	{
		return m_strName;
	}

	/**
	 * 다음 정렬 방향(Ascending->Descending->Initial)을 가져온다.
	 * @return -1 : 오류
	 */
	//GridCell
	public int getNextSortDir()
	{
		// Sort direction cycles through 0, 1 and 2. The first call starts from the configured
		// direction. After that, direction 1 counts up (wrapping 2 to 0) and any other value
		// counts down (wrapping 0 to 2). With m_nSortDir 1 the sequence is 1, 2, 0, 1; with 0 it
		// is 0, 2, 1, 0. If m_nSortDir is -1, every call returns -1.
		if( m_nCurrSortDir == -1 )
		{
			m_nCurrSortDir = m_nSortDir;
		}
		else
		{
			if( m_nSortDir==1 )
			{
				m_nCurrSortDir++;
				if( m_nCurrSortDir> 2 )
				{
					m_nCurrSortDir = 0;
				}
			}
			else
			{
				m_nCurrSortDir--;
				if( m_nCurrSortDir < 0 )
				{
					m_nCurrSortDir = 2;
				}
			}
		}

		return m_nCurrSortDir;
	}

	/**
	 * Index 0 to 3, as x, y, WIDTH and HEIGHT; the value is scaled.
	 */
	public int getPosition(int p_nIndex)
	{
		return m_arrPositionInfo[p_nIndex];
	}
	/**
	 * 실시간 정보를 가져온다.
	 * @return 0 : 첫번째 셀, 1 : 두번째 셀, -1 : 정보가 없음.
	 */
	//GridCell
	public int getReal()
	{
		return m_nReal;
	}

	/**
	 * index 위치존의 실제적 위치값을 가져온다.
	 * @return index에 해당하는 Position 값
	 */
	public int getRealPosition(int p_nIndex)
	{
		// Same indexes as getPosition, but the value is unscaled.
		return m_arrRealPositionInfo[p_nIndex];
	}

	/**
	 * 그리드 사용자 정렬 정보를 가져온다.
	 * @return		int : -1:사용자정렬안함  1:한글(가..n)
	 */
	public int getSortAttr()
	{
		return m_nSortAttr;
	}

	/**
	 * 적용할 cellid 얻기
	 * @return 적용할 Cellid LY
	 */
	public String getSortCellID()
	{
		return m_sSortCellID;
	}

	/**
	 * 그리드 소팅 방향 변수
	 * @return 0 : 내림,- 1 : 오름,- 1 : 사용하지 않음
	 */
	//GridCell
	public int getSortDirection()
	{
		return m_nSortDir;
	}
	
	/**
	 * 그리드 정렬 타입
	 * @return		int : 0:미사용  1:일반문자  2:일반문자(대소문자구분)  3:숫자  4:날짜
	 */
	public int getSortType()
	{
		return m_nSortType;
	}
	/**
	 * Mask 문자열을 가져온다.
	 * @return String
	 */
	// GridCell
	public String getStrMask()
	{
		return m_sMaskInfo;
	}
	
	public TRInfo getTRInfoExport()
	{
		return m_oExport;
	}
	public TRInfo getTRInfoImport()
	{
		return m_oImport;
	}

	/**
	 * 기준가 정보를 가져온다.
	 */
	public TRInfo getTRInfoImportBase()
	{
		return m_oImportBase;
	}

	public TRInfo getTRInfoImportClose()
	{
		return m_oImportClose;
	}
	public TRInfo getTRInfoImportHigh()
	{
		return m_oImportHigh;
	}
	public TRInfo getTRInfoImportLow()
	{
		return m_oImportLow;
	}
	/**
	 * 한글명 정보를 가져온다.
	 */
	public TRInfo getTRInfoImportName()
	{
		return m_oImportName;
	}
	/**
	 * 시가 정보를 가져온다.
	 */
	public TRInfo getTRInfoImportOpen()
	{
		return m_oImportOpen;
	}
	/**
	 * 부호 정보를 가져온다.
	 */
	public TRInfo getTRInfoImportSign()
	{
		return m_oImportSign;
	}
	
	/**
	 * 기준가 정보를 가져온다.(실시간)
	 */
	public TRInfo getTRInfoRealBase()
	{
		return m_oRealBase;
	}
	
	public TRInfo getTRInfoRealClose()
	{
		return m_oRealClose;
	}
	
	public TRInfo getTRInfoRealHigh()
	{
		return m_oRealHigh;
	}
	
	public TRInfo getTRInfoRealImport()
	{
		return m_oRealImport;
	}
	
	public TRInfo getTRInfoRealLow()
	{
		return m_oRealLow;
	}
	
	public TRInfo getTRInfoRealName()
	{
		return m_oRealName;
	}
	
	public TRInfo getTRInfoRealOpen()
	{
		return m_oRealOpen;
	}
	
	public TRInfo getTRInfoRealSign()
	{
		return m_oRealSign;
	}

	/**
	 * 그리드 셀 정렬방식을 결정함
	 * @return String - margin , merge , autocenter , 1,2 center, 1,3 right, 2,1 top, 2,2 center, 2,3 bottom
	 */
	public String getViewType()
	{
		return m_strViewType;
	}

	//GridBody 정보등록완료 대응..(인포셀값 등록 처리)
	//해당 인스턴스가 가지고 있는 인포셀공간을 등록한다.
	public void initBodyInfo(CtlGrid p_oCtlGrid)
	{
		// Must run after every body cell is registered, because the source and destination ids are
		// resolved to cells through the grid at this point. Empty ids are skipped.
		if( null!=m_oInfoState )
		{
			if( !m_oInfoState.getSrcCellId().isEmpty() )
			{
				GridCell l_oCell = p_oCtlGrid.getBodyCellFromID(m_oInfoState.getSrcCellId());
				m_oInfoState.setSrcCell(l_oCell);
			}
			
			if( !m_oInfoState.getDesCellId().isEmpty() )
			{
				GridCell l_oCell = p_oCtlGrid.getBodyCellFromID(m_oInfoState.getDesCellId());
				m_oInfoState.setDesCell(l_oCell);
			}
		}
	}
	public boolean isDrawLine(int p_nPos)
	{
		// Only RIGHT (2) and BOTTOM (3) are valid here: the position minus 2 picks slot 0 or 1 of
		// the two-slot array. Any other position throws ArrayIndexOutOfBoundsException.
		return m_arrLineDrawInfo[p_nPos-2];
	}

	public boolean isEmtpy()
	{
		return m_isEmpty;
	}

	/**
	 * 실시간 여부를 가져온다.
	 */
	public boolean isReal()
	{
		return m_isReal;
	}

	/**
	 * 실시간이 활성화 되었는지를 반환한다.
	 */
	public boolean isRealShow()
	{
		return m_isRealShow;
	}

	public boolean isShowSubData()
	{
		return m_isShowSubData;
	}

	/**
	 * 그리드 셀 터치여부를 가져온다.
	 */
	public boolean isTouchable()
	{
		return m_isTouchable;
	}
	/**
	 * 그리드 셀 터치여부를 가져온다.
	 */
	public boolean isTouched()
	{
		return m_isTouch;
	}
	/**
	 * 셀 보여질지 여부를 가져온다
	 */
	public boolean isVisible()
	{
		return m_isVisible;
	}
	
	public void resetCurrentSortDir()
	{
		m_nCurrSortDir = -1;
	}
	
	//GridCell
	public void setBgColor(String p_sBgColor)
	{
		m_sBgColor = p_sBgColor;
	}
	
	//GridCell
	public void setBongType( String p_sBongType)
	{
		m_sBongType = p_sBongType;
	}

	//GridCell
	public void setCaption(String p_sCaption)
	{
		m_data.strData = p_sCaption;
	}
	
	public void setCellLY()
	{
		setCellLY(m_sCellLyValue);
	}
	
	public void setCurrentSortDir( int p_nSortDir )
	{
		m_nCurrSortDir = p_nSortDir;
	}
	
	public void setData( String p_strData )
	{
		// Replacing a non-empty value with a different one marks the cell as real and restarts
		// m_nReal at 0. The first value written into an empty cell does not.
		if( null != m_data.strData && !m_data.strData.equals("") && !m_data.strData.equals(p_strData) )
		{
			this.setReal(true);
		}
		
		m_data.strData = p_strData;
	}
	
	/**
	 * 셀 라인 표시 유무를 설정함
	 */
	public void setDrawLine(boolean p_isDraw, boolean p_isReal)
	{
		// Slots 0 and 1 are the ones isDrawLine(RIGHT) and isDrawLine(BOTTOM) read. So the first
		// argument controls the right line and the second the bottom line, even though the LEFT
		// and TOP constants are used as indexes.
		m_arrLineDrawInfo[LEFT] = p_isDraw;
		m_arrLineDrawInfo[TOP] = p_isReal;
	}
	
	/**
	 * 빈 셀 여부를 설정
	 * @param p_isEmpty
	 */
	public void setEmtpy(boolean p_isEmpty)
	{
		m_isEmpty = p_isEmpty;
	}
	
	/**
	 * Import and export links are built with false and real-time links with true. In every such
	 * setter a null argument leaves the previous link in place.
	 */
	public void setExport( String cellExport )
	{
		if( null!=cellExport)
			m_oExport = new TRInfo( cellExport, false );
	}

	/**
	 * 폰트 컬러를 설정한다.
	 */
	public void setFgColor( String p_sFgColor )
	{
		m_sFgColor = p_sFgColor;
	}
	
	/**
	 * 필드 데이터를 설정
	 * @param p_pfiledData
	 */
	public void setFieldData(FieldValue p_pfiledData)
	{
		m_data = p_pfiledData;
	}

	//ex) 01:59||체결시간
	public void setImport( String cellImport )
	{
		if( null!=cellImport)
			m_oImport =  new TRInfo( cellImport, false );
	}

	/**
	 * 기준가 정보를 설정한다.
	 */
	public void setImportBase( String importBase )
	{
		if( null!=importBase)
			m_oImportBase =  new TRInfo( importBase, false );
	}

	public void setImportClose( String importClose )
	{
		if( null!=importClose)
			m_oImportClose =  new TRInfo( importClose, false );
	}
	
	public void setImportHigh( String importHigh )
	{
		if( null!=importHigh)
			m_oImportHigh =  new TRInfo( importHigh, false );
	}

	public void setImportLow( String importLow )
	{
		if( null!=importLow)
			m_oImportLow =  new TRInfo( importLow, false );
	}
	
	/**
	 * 한글명 정보를 설정한다.
	 */
	public void setImportName( String importName )
	{
		if( null!=importName)
			m_oImportName =  new TRInfo( importName, false );
	}
	
	/**
	 * 시가정보를 설정한다.
	 */
	public void setImportOpen( String importOpen )
	{
		if( null!=importOpen)
			m_oImportOpen =  new TRInfo( importOpen, false );
	}
	
	/**
	 * 부호 정보를 설정한다.
	 */
	public void setImportSign( String importSign )
	{
		if( null!=importSign)
			m_oImportSign =  new TRInfo( importSign, false );
	}

	/**
	 * Index를 설정한다.
	 */
	public void setIndex( int p_nIndex )
	{
		m_nCellIndex = p_nIndex;
	}
	
	/**
	 * MaskInfo 정보를 설정한다.
	 * @param p_sInfo MaskInfo 설정 정보
	 */
	// GridCell
	public void setMaskInfo(String p_sInfo)
	{
		// 5자 미만의 설정 정보는 무시한다.
		if (p_sInfo.length() < 5)
		{
			return;
		}
		// Values shorter than 5 characters return early, keeping any earlier mask. A longer value
		// always replaces the mask with a new MaskInfo.
		m_oMaskInfo = null;
		m_oMaskInfo =new MaskInfo();
		
		m_oMaskInfo.setMaskInfo(p_sInfo);
	}

	/**
	 * 셀의 머지 정보를 설정한다.
	 * @param p_nleft : 시작 x
	 * @param p_ntop : 시작 y
	 * @param p_nright : 종료 x
	 * @param p_nbottom : 종료 y
	 */
	public void setMergy( int p_nleft , int p_ntop, int p_nright , int p_nbottom )
	{
		m_arrMergyInfo[LEFT] = p_nleft;
		m_arrMergyInfo[TOP] = p_ntop;
		m_arrMergyInfo[RIGHT] = p_nright;
		m_arrMergyInfo[BOTTOM] = p_nbottom;
	}

	/**
	 * 셀 name을 설정함
	 */
	//GridCell
	public void setName( String p_sName)
	{
		m_strName = p_sName;
	}

	public void setPosition(int p_nIndex, int p_nSize)
	{
		m_arrPositionInfo[p_nIndex] = p_nSize;
	}
	
	/**
	 * 실시간 정보를 설정한다.
	 */
	public void setReal( boolean p_isReal )
	{
		// m_nReal is 0 when real and -1 when not. doReal advances it with no upper bound.
		m_isReal = p_isReal;
		if( p_isReal )
			m_nReal = 0;
		else
			m_nReal = -1;
	}

	/**
	 * Real-time link; a null argument keeps the previous one.
	 */
	public void setRealBase( String p_sRealBase )
	{
		if( null!= p_sRealBase )
			m_oRealBase = new TRInfo( p_sRealBase, true );
	}

	public void setRealClose( String p_sRealClose )
	{
		if( null!= p_sRealClose  )
		{
			m_oRealClose = new TRInfo( p_sRealClose, true );
		}
	}

	public void setRealHigh( String p_sRealHigh )
	{
		if( null!= p_sRealHigh  )
		{
			m_oRealHigh = new TRInfo( p_sRealHigh, true );
		}
	}

	public void setRealImport( String p_sRealImport )
	{
		if( null!= p_sRealImport )
			m_oRealImport = new TRInfo( p_sRealImport, true );
	}

	public void setRealLow( String p_sRealLow )
	{
		if( null!= p_sRealLow  )
		{
			m_oRealLow = new TRInfo( p_sRealLow, true );
		}
	}

	public void setRealName( String p_sRealName )
	{
		if( null!= p_sRealName  )
		{
			m_oRealName = new TRInfo( p_sRealName, true );
		}
	}

	public void setRealOpen( String p_sRealOpen )
	{
		if( null!= p_sRealOpen  )
		{
			m_oRealOpen = new TRInfo( p_sRealOpen, true );
		}
	}

	/**
	 * index 위치에 해당하는 실제 위치값을 저장한다.
	 */
//	GridCell
	public void setRealPosition(int p_nIndex, int p_nSize )
	{
		m_arrRealPositionInfo[(int) p_nIndex] = p_nSize;
	}
	
	/**
	 * 실시간을 설정한다.
	 * @param p_isRealShow
	 */
	public void setRealShow(boolean p_isRealShow)
	{
		m_isRealShow = p_isRealShow;
	}
	
	public void setRealSign( String p_sRealSign )
	{
		if( null!= p_sRealSign )
			m_oRealSign = new TRInfo( p_sRealSign, true );
	}
	
	public void setShowSubData(boolean p_isShowSubData)
	{
		m_isShowSubData = p_isShowSubData;
	}

	/**
	 * 셀의 사용자 정렬 정보를 설정함
	 *  	int p_nPara : -1:사용자정렬안함  1:한글(가..n)
	 */
	//GridCell
	public void setSortAttr(int p_nSortAttr)
	{
		m_nSortAttr = p_nSortAttr;
	}

	public void setSortCellID( String p_sSortCellID )
	{
		m_sSortCellID = p_sSortCellID;
	}
	
	/**
	 * 소팅 방향을 설정한다.
	 */
	//GridCell
	public void setSortDirection( int p_nSortDir)
	{
		m_nSortDir = p_nSortDir;
	}
	
	/**
	 * 셀의 정렬 타입을 설정한다.
	 * @param p_nSortType 정렬 타입
	 */
	//GridCell
	public void setSortType(int p_nSortType)
	{
		m_nSortType = p_nSortType;
	}
	
	public void setStrMask( String p_sStrMask )
	{
		m_sMaskInfo = p_sStrMask;
	}
	
	public void setTouchable(boolean p_isTouchable)
	{
		m_isTouchable = p_isTouchable; 
	}
	
	/**
	 * 그리드 셀 터치 여부를 설정함
	 */
	public void setTouched(boolean p_isTouched)
	{
		m_isTouch = p_isTouched;
	}
	
	public void setViewType( String p_sViewType)
	{
		m_strViewType = p_sViewType;
	}

	public void setVisible(boolean p_isVisible)
	{
		m_isVisible = p_isVisible;
	}
	
	/**
	 * DOM 파싱 데이터 처리 관련 멤버함수
	 */
	public void setXMLAttribute(String p_sName, String p_sValue)
	{
		// 기본값 설정
		if( !m_isHeader && !m_isSetBgColor )
		{
			// For body cells, the grid default background is reapplied on every attribute until a
			// "bgcolor" attribute sets m_isSetBgColor. This runs even when the name or value is
			// null. After "bgcolor" is seen, the explicit colour is kept whatever attributes
			// follow.
			this.setBgColor(m_oParent.getParent().getParent().getParent().getParent().m_oInfoDefault.getCellBg());
		}

		// A null name or value, or a value that is blank after trimming, is ignored.
		if( null==p_sName  || null==p_sValue )
		{
			return;
		}
		// Values are trimmed before they are compared or stored.
		p_sValue = p_sValue.trim();
		if( p_sValue.equals("") )
		{
			return;
		}
		if( p_sName.equals("cell_ly") ) // 셀의 위치값
		{
			setCellLY( p_sValue );
		}
		else if( p_sName.equals("name")) // 컨트롤 이름
		{
			setName(p_sValue);
			// The control type changes only when a control with this name exists. Otherwise the
			// previous type (0 from the constructor) is left unchanged.
			Control l_oCtrl = m_oCtlGrid.m_oCtrlMgrChild.getCtlObject(p_sValue);
			if( null != l_oCtrl )
			{
				String l_sCtrlName = l_oCtrl.getControlType();
				if( l_sCtrlName.equals("CHANGE") )
					m_nControlType = 2; // 컨트롤 타입 1 : item name, 2 : change, 3 : cellbong, 4 : chkbutton, 5 : button 
				else if( l_sCtrlName.equals("ITEMNAME") )
					m_nControlType = 1;
				else if( l_sCtrlName.equals("CELLBONG") )
					m_nControlType = 3;
				else if( l_sCtrlName.equals("CHKBUTTON") )
					m_nControlType = 4;
				else if( l_sCtrlName.equals("BUTTON") )
					m_nControlType = 5;
				else
					m_nControlType = 0;
			}
		}
		else if( p_sName.equals("caption")) // 셀의 표시 값을 지정한다.
		{
			setCaption( p_sValue );
		}
		else if( p_sName.equals("import")) // 외부와 연결된 데이터
		{
			setImport(p_sValue);
		}
		else if( p_sName.equals("export")) // 외부와 연결된 데이터
		{
			setExport(p_sValue);
		}
		else if( p_sName.equals("realrec") ) // 실시간 임포트
		{
			setRealImport(p_sValue);
		}
		else if( p_sName.equals("impsign") ) // 부호정보
		{
			setImportSign(p_sValue);
		}
		else if( p_sName.equals("realsign") ) // 부호정보
		{
			setRealSign(p_sValue);
		}
		
		else if( p_sName.equals("impname") ) // 한글명정보
		{
			setImportName(p_sValue);
		}
		else if( p_sName.equals("impbase") ) // 기준가정보
		{
			setImportBase(p_sValue);
		}
		else if( p_sName.equals("impopen") ) // 시작가정보
		{
			setImportOpen(p_sValue);
		}
		else if( p_sName.equals("imphigh") ) // 고가정보
		{
			setImportHigh(p_sValue);
		}
		else if( p_sName.equals("implow") ) // 저가정보
		{
			setImportLow(p_sValue);
		}
		else if( p_sName.equals("impclose") ) // 현재가정보
		{
			setImportClose(p_sValue);
		}
		else if( p_sName.equals("realname") ) // 한글명정보
		{
			setRealName(p_sValue);
		}
		else if( p_sName.equals("realhigh") ) 
		{
			setRealHigh(p_sValue);
		}
		else if( p_sName.equals("reallow") ) 
		{
			setRealLow(p_sValue);
		}
		else if( p_sName.equals("realclose") ) 
		{
			setRealClose(p_sValue);
		}
		else if( p_sName.equals("realopen") ) 
		{
			setRealOpen(p_sValue);
		}
		
		else if( p_sName.equals("fgcolor")) // font color
		{
			setFgColor(p_sValue);
		}
		else if( p_sName.equals("bgcolor")) // bg color
		{
			m_isSetBgColor = true;
			this.setBgColor(p_sValue);
		}
		else if( p_sName.equals("sort")) // 
		{
			this.setSort(p_sValue);
		}
		else if( p_sName.equals("sortinfocellid")) // 
		{
			this.setSortCellID(p_sValue);
		}
		else if( p_sName.equals("line")) // 라인(변두리 라인) 표시여부
		{
			// Only a value with exactly two fields is applied; each field means true only when it
			// is exactly "1".
			String[] l_aryValue = p_sValue.split(",");
			if( l_aryValue.length==2)
			{
				setDrawLine(l_aryValue[0].equals("1"), l_aryValue[1].equals("1"));
			}
		}
		else if( p_sName.equals("bongdisp")) // 처리하지 않는다.
		{
		}
		else if( p_sName.equals("mask")) // 마스크 정보 설정
		{
			setMaskInfo(p_sValue);
		}
	}

	public void setCellLY(String p_sCellLyValue)
	{
		GridHeader l_oHeader = m_oParent.getParent();
		InfoLayout l_oSubCols = l_oHeader.getParent().m_oInfoSubCol;
		InfoLayout l_oRows = l_oHeader.getInfoRow();

		// The raw value is kept so that setCellLY() with no argument can recompute the positions
		// from it later.
		m_sCellLyValue = p_sCellLyValue;
		int[] l_arrPos = new int[4];
		//cell_ly="4,3,4,3" 형태로 표현된다.
		BytesUtil.split( ByteConverter.tochars(p_sCellLyValue), ',', new BytesUtil.SplitHandler(){
			@Override
			public boolean pickup(int nIndex, char[] value, int offset, int delim, int nLength) {
				// Only four fields are stored; pickup returns false once the index reaches 4.
				if( l_arrPos.length<=nIndex )
					return false;
				// An empty field, as in "1,,3,0", counts as 0. Missing trailing fields also stay 0
				// from the new array.
				l_arrPos[nIndex] = nLength>0 ? ByteConverter.toint(value, offset, nLength ) : 0;
				return true;
			}
		});
		
		// Merge slots follow LEFT, TOP, RIGHT and BOTTOM: start column, start row, end column, end
		// row.
		setMergy(l_arrPos[0], l_arrPos[1], l_arrPos[2], l_arrPos[3]);
		// A width or height of 0 means the cell spans a single column or row. For cell_ly
		// "1,0,3,0": x is getSumSize(0, 1), width is getSumSize(1, 4), y is 0, and height is the
		// size of row 0.
		int l_nWidth = getMergy( RIGHT ) - getMergy( LEFT );
		int l_nHeight = getMergy( BOTTOM ) - getMergy( TOP );

		// 병합 정보로 셀의 위치(x, y)와 크기(폭, 높이)를 계산한다.
		setPosition((getMergy(LEFT) == 0) ? 0:
				l_oSubCols.getSumSize( 0, getMergy(LEFT)),
			(getMergy(TOP) == 0) ? 0:
				l_oRows.getSumSize( 0, getMergy(TOP)),
			(l_nWidth == 0) ? l_oSubCols.getSize(getMergy(LEFT)):
				l_oSubCols.getSumSize( getMergy(LEFT), getMergy(RIGHT)+1),
			(l_nHeight == 0) ? l_oRows.getSize( getMergy(TOP)):
				l_oRows.getSumSize( getMergy(TOP), getMergy(BOTTOM)+1));

		// Same calculation as above, using the unscaled sizes from the layouts.
		setRealPosition((getMergy(LEFT) == 0) ? 0:
				l_oSubCols.getRealSumSize( 0, getMergy(LEFT)),
			(getMergy(TOP) == 0) ? 0:
				l_oRows.getRealSumSize( 0, getMergy(TOP)),
			(l_nWidth == 0) ? l_oSubCols.getRealSize(getMergy(LEFT)):
				l_oSubCols.getRealSumSize( getMergy(LEFT), getMergy(RIGHT)+1),
			(l_nHeight == 0) ? l_oRows.getRealSize( getMergy(TOP)):
				l_oRows.getRealSumSize( getMergy(TOP), getMergy(BOTTOM)+1));
	}

	/**
	 * 셀의 위치 정보를 한 번에 설정한다.
	 */
	public void setPosition(int p_nLeft, int p_nTop, int p_nWidth, int p_nHeight)
	{
		m_arrPositionInfo[LEFT] = p_nLeft;
		m_arrPositionInfo[TOP] = p_nTop;
		m_arrPositionInfo[WIDTH] = p_nWidth;
		m_arrPositionInfo[HEIGHT] = p_nHeight;
	}

	/**
	 * 셀의 실제 위치 정보를 한 번에 설정한다.
	 */
	public void setRealPosition(int p_nLeft, int p_nTop, int p_nWidth, int p_nHeight)
	{
		m_arrRealPositionInfo[LEFT] = p_nLeft;
		m_arrRealPositionInfo[TOP] = p_nTop;
		m_arrRealPositionInfo[WIDTH] = p_nWidth;
		m_arrRealPositionInfo[HEIGHT] = p_nHeight;
	}

	/**
	 * 지정한 위치(RIGHT, BOTTOM)의 라인 표시 여부를 설정한다.
	 */
	public void setDrawLine(int p_nPos, boolean p_isDraw)
	{
		// Same index rule as isDrawLine: pass RIGHT or BOTTOM only.
		m_arrLineDrawInfo[p_nPos-2] = p_isDraw;
	}

	public void setSort( String p_sSortInfo )
	{
		// 정렬 방향과 정렬 방식 적용 
		// 예시: "sort"value="0,-1"
		// 셀 < 소트  /  0 : 내림 , 1 : 오름 / 0 : 미사용 , 1 : 일반문자 , 2 : 일반문자대소문자구분 , 3 : 숫자 , 4 : 날짜
		
		String[] arrSort = p_sSortInfo.split(",");
		if( null!=arrSort )
		{
			// The value must hold at least two comma-separated integers: direction, then type. An
			// optional third sets the user sort attribute, defaulting to -1. A single field, or a
			// non-integer field, throws.
			m_nSortDir = Integer.parseInt(arrSort[0].trim());
			m_nSortType = Integer.parseInt(arrSort[1].trim());
			if( arrSort.length > 2 )
				m_nSortAttr = Integer.parseInt(arrSort[2].trim());
			else
				m_nSortAttr = -1;
		}
		else
		{
			m_nSortDir = -1;
			m_nSortType = -1;
			m_nSortAttr = -1;
		}
	}
}
