package com.cyvera.corelib.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.FileStorage;

import drfn.UserProtocol;
import drfn.chartview.MainFrame;
import drfn.chartview.util.ChartUtil;

import app.control.Control;
import app.control.MessageListener;
import java.util.HashMap;

public class CtlChartEx extends RelativeLayout implements Control, MessageListener, UserProtocol {
    
    private boolean m_bIsMigyul  ;    // 이격도가 있는 종목군인지
    private boolean m_bYScale    ;
    private boolean m_bInnerText    ;
    private boolean m_bIndexChart          ;
    private boolean m_bIsLoadChart        ;
    private boolean m_bHaveToolbar    ;
    private boolean m_bUseDrawPriceLine           ;

    boolean m_bIsMultiChart        ;
    public String   m_sIsHideViewNumTextView    ;
    public String   m_sIsHideDelButton      ;
    public String   m_sIsHideChangeBlockButton  ;
    public String   m_sIsHideTouchButton         ;
    public String   m_sHideMinTickSet  ;
    public String   m_sHideAdjustedSet ;
    public String   m_sShortSell;

    private String   m_sPriceControls;
    private String   m_sTransparent      ; 
    private String   m_sGettingTouchValue   ;
    private String   m_sLineColor           ;
    private String   m_sTextColor           ;
    private String   m_sHighLowSign         ;
    private String   m_sShadow              ; 
    private String   m_sShowVolume          ;
    private String   m_sLineThick           ; 
    private String   m_sCode                ;
    private String   m_sLoadFileName        ;
    private GlobalEnums.ENMarketCategoryType m_enMarketCategory;
    
    FormManager        m_oFormMgr;
    private MainFrame  chartView;
    private HashMap<String, String> m_oQuoteMap;
    private RelativeLayout chartLayout;

    LAYOUT m_oLayout;

    /**
     * Only "1" turns the Y scale on. Null, empty and every other value turn it off.
     */
    public void setHaveYScale(String set) {
        if (set != null && set.length() > 0) {
            if (set.equals("1"))
                m_bYScale = true;
            else
                m_bYScale = false;
        } else {
            m_bYScale = false;
        }
    }
    
    @Override
    public void setHeightVal(String sValue) {
        m_oLayout.setDesignPos(3, sValue);
        setLayout(m_oFormMgr.getScreenType());
    }
    
    public void setHideAdjustedSet(String set) {
        m_sHideAdjustedSet = set;
    }
    
    public void setHideChangeBlockButton(String set) {
        m_sIsHideChangeBlockButton = set;
    }
    
    public void setHideDelButton(String set) {
        m_sIsHideDelButton = set;
    }
    
    public void setHideMinTickSet(String set) {
        m_sHideMinTickSet = set;
    }
    
    public void setHideTouchButton(String set) {
        m_sIsHideTouchButton = set;
    }
    
    public void setHideViewNumTextView(String set) {
        m_sIsHideViewNumTextView = set;
    }

    public void setHighLowSign(String set) {
        m_sHighLowSign = set;
    }
    
    public void setIndicaDefset(String set) {
        if( "".equals(set))
            return;

        set.split(",");
    }
    
    public void setIndicaName(String set) {
        // The flag is only ever set here, never cleared. Any other indicator name leaves it as it
        // was.
        if(set.equals("MIGYUL"))
            this.m_bIsMigyul = true;
    }

    /**
     * Same rule as the Y scale: only "1" enables the inner text.
     */
    public void setInnerText(String set) {
        if (set != null && set.length() > 0) {
            if (set.equals("1"))
                m_bInnerText = true;
            else
                m_bInnerText = false;
        } else {
            m_bInnerText = false;
        }
    }

    public void setIsGettingTouchValue(String set) {
        m_sGettingTouchValue = set;
    }

    public void setIsTransparant(String set) {
        m_sTransparent = set;
    }

    public void setJisuCode(String set) {
        m_sCode = set;
    }
    
    @Override
    public void setLayout(int screenType) {

        m_oLayout.changeLayout(this, screenType);
        
        ViewGroup.MarginLayoutParams oTmpDimension = getParams();

        // The inner chart layout takes the width and height that changeLayout just computed. The
        // chart is resized only after those params are set.
        RelativeLayout.LayoutParams oCtlParams = new RelativeLayout.LayoutParams(oTmpDimension.width, oTmpDimension.height);
        chartLayout.setLayoutParams(oCtlParams);

        chartView.resizeChart(chartLayout, true);
    }

    @Override
    public void setLayoutHorz(String hLayout) {
        m_bIsMultiChart = true;
        
        // Index 1 holds the horizontal layout and index 0 the vertical one. Calling the horizontal
        // setter also marks the control as a multi-chart.
        m_oLayout.setLayoutProps(hLayout, 1);

        // This only hides the control. Nothing in this method makes it visible again.
        if (m_oLayout.m_isVisible[1] == false) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLayoutVert(String vLayout) {
        m_oLayout.setLayoutProps(vLayout, 0);
        
        if (m_oLayout.m_isVisible[0] == false) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLeftPos(String sValue) {
        // Design position slots are 0 left, 1 top, 2 width and 3 height. Only this setter skips
        // the relayout when no form manager is set.
        m_oLayout.setDesignPos(0, sValue);
        if (m_oFormMgr != null) {
            setLayout(m_oFormMgr.getScreenType());
        }
    }
    

    public void setLineColor(String set) {
        m_sLineColor = set;
    }

    public void setLineThick(String set) {
        m_sLineThick = set;
    }

    /**
    * <pre>
    * 설명 : 사전에 지정한 차트값으로 차트출력 ( 일봉, 분봉...)
    * </pre>
    * @param sFileName  :
    */
    public void setLoadChart(String sFileName) {
        // The literal "reload" is a command, not a file name. Any other value is only stored as
        // the file name that a later "reload" loads and setSaveChart writes.
        if (sFileName.equals("reload")) {
            if (chartView != null) {
                // The ChartUtil statics are pointed at this chart before loading, so helpers that
                // read them act on this instance and not on a previously loaded one.
                ChartUtil._mainFrame = chartView;
                ChartUtil._neoChart = chartView.mainBase.baseP._chart;

                m_bIsLoadChart = true;

                // Theme mode 0 selects the "white" skin and every other mode selects "black". The
                // skin is applied before the saved state is loaded.
                if(m_oFormMgr.getThemeMode() == 0) {
                    chartView.setSkinType("white");
                } else {
                    chartView.setSkinType("black");
                }
                
                chartView.loadLastSaveState(m_sLoadFileName);
            }
        } else {
            m_sLoadFileName = sFileName;
        }
    }

    public void setMarketCategory(String set) {
        // parseInt throws NumberFormatException on null, empty or non-numeric input. 0, 10 and any
        // unlisted number fall through to the stock category.
        int marketCate = Integer.parseInt(set);

        switch( marketCate ) {
            case 1: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_INDUSTRY; break;
            case 2: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ELW; break;
            case 3: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_FUTURE_DOMESTIC; break;
            case 4: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_OPTION_DOMESTIC; break;
            case 5: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ACCRUE; break;
            case 6: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_FUND; break;
            case 7: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_CME_FUTURE; break;
            case 8: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_KOTC; break;
            case 9: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_PREEMPTIVE; break;

            case 11: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK; break;
            case 12: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_KONEX;break;

            // 기본은 주식시장
            case 0:
            default:
                m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK; break;
        }
    }
    
    /**
     * <pre>
     * 설명 : 차트 내부에 패턴정보를 설정한다.
     * </pre>
     * @param sInfo :
     */
    public void setPatternData(String sInfo){
        // Null or empty data is ignored, and so is a call made before the chart view exists.
        if (sInfo != null && chartView != null && sInfo.length() > 0)
            chartView.setMethod("setPatternData", sInfo);
    }


    /**
    * <pre>
    * 설명 : 패턴 주기단위 (일,주,월) 설정
    * </pre>
    * @param sData  :
    */
    public void setPatternPeriod(String sData) {
        if (sData != null && chartView != null && sData.length() > 0)
            chartView.setMethod("setPatternPeriod", sData);
    }

    public void setPeriodList(String sPeriodList) {
        if (sPeriodList != null && chartView != null && sPeriodList.length() > 0)
            chartView.setPeriodList(sPeriodList);
    }

    public void setPriceData(String sPriceData) {

        // The raw string is always kept. The split fields are kept only when the category is
        // already GTS stock, so setMarketCategory has to run before this call.
        String sFieldData[] = sPriceData.split(";");

        m_sPriceControls = sPriceData;

        // GTS 종목일 때만 필드 목록을 보관한다.
        if( m_enMarketCategory == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) {
            this.sPriceData = sFieldData;
        } else {
            this.sPriceData = null;
        }
    }

    String[] sPriceData;

    public void setPriceFormat(String set) {
        if (chartView != null)
            chartView.setMethod("setChartPriceFormat", set);
    }

    public void setPriceInfo(String sPrices) {
        // 시세
        if(sPrices == null) return;

        // The map is created once and reused. Keys from earlier calls stay until a later call
        // overwrites them.
        if(m_oQuoteMap == null) {
            m_oQuoteMap = new HashMap<String, String>();
        }

        // Each token's position selects its key through getCurInfoKey. Empty tokens are skipped
        // but still use up their index, so later fields keep their positions.
        String[] priceToken = sPrices.split(";");
        for (int i = 0; i < priceToken.length; i++) {
            String curInfo = priceToken[i];
            if(curInfo != null && !curInfo.equals("")) {
                // Thousands separators are dropped, for example "12,345" becomes "12345".
                curInfo = curInfo.replace(",", "");

                String key = getCurInfoKey(i);
                if(key != null) {
                    m_oQuoteMap.put(key, curInfo);
                }
            }
        }
    }
    
    @Override
    public void setProperty(String type, String value) {
        // A null type is ignored and never reaches setPropMethod.
        if( type != null)
            setPropMethod(type, value);
    }

    /**
    * <pre>
    * 설명 : 급락급등 상세 조건 설정 
    * </pre>
    * @param sData  :
    */
    public void setReduceChart(String sData) {
        chartView.setMethod("setReduceChart", sData);
    }

    /**
    * <pre>
    * 설명 : 다시 보기 
    * </pre>
    * @param sData  :
    */
    public void setReplayChart(String sData) {
        chartView.setMethod("setReplayChart", sData);
    }

    public void setRequestDataCount(String sCount) {
        if (sCount != null && chartView != null)
            chartView.setMethod("setRequestDataCount", sCount);
    }
    
    /**
     * <pre>
     * 설명 : 현재 설정된 정보로 차트파일 저장
     * </pre>
     * @param sData :
     */
    public void setSaveChart(String sData) {
        // Saving needs a file name stored earlier through setLoadChart. Without one, the call does
        // nothing.
        if ((chartView != null) && (m_sLoadFileName != null && m_sLoadFileName.length() > 0)) {
            chartView.saveStatus(m_sLoadFileName);
            chartView.closePopup();
        }
    }

    /**
     * <pre>
     * 설명 : 패턴 이미지를 사용자 경로에 png 파일로 저장
     * </pre>
     * @param sData  :
     */
    public void setSavePattern(String sData) {
        String filename;
        
        FileStorage fs = FileStorage.getInstance();
        // The argument "abc" becomes "abc.png", which is resolved under the user storage path.
        filename = sData + ".png";
        if (chartView != null)
            chartView.setMethod("savePatternImage", fs.GetUserPath(filename));
    }

    /**
    * <pre>
    * 설명 : 패턴 전송
    * </pre>
    * @param sData  :
    */
    public void setSearchPattern(String sData) {
        sendPattern();
    }

    public void setShadow(String set) {
        m_sShadow = set;
    }

    public void setShortSell(String set) {
        m_sShortSell = set;
    }

    public void setShowVolume(String set) {
        m_sShowVolume = set;
    }

    /**
    * <pre>
    * 설명 : 기준물 경로 및 기준가 표시 
    * </pre>
    * @param sData  :
    */
    public void setStandardValue(String sData) {
        if (sData != null && chartView != null && sData.length() > 0)
            chartView.setMethod("setStandardValue", sData);
    }

    public void setTextColor(String set) {
        m_sTextColor = set;
    }

    @Override
    public void setTopPos(String sValue) {
        m_oLayout.setDesignPos(1, sValue);
        setLayout(m_oFormMgr.getScreenType());
    }
    
    /**
     * <pre>
     * 설명 : 체결 데이터 설정
     * </pre>
     * @param sTradeData :
     */
    public void setTradeData(String sTradeData){
        if (sTradeData != null && chartView != null) {
            chartView.setTradeData(sTradeData);
        }
    }

    public void setType(String set) {

        if (!set.equals("0") && !set.equals("1") && set.equals("2")) {
            m_bHaveToolbar = false;
            setMarketCategory("5");
        }
    }

    /**
    * <pre>
    * 설명 : 가격선 표시 여부 
    * </pre>
    * @param sData  :
    */
    public void setUseDrawPriceLine(String sData) {
        // Only an exact "1" enables the price line. The raw value is passed to the chart either
        // way, and a null argument throws.
        if (sData.equals("1"))
            m_bUseDrawPriceLine = true;
        else
            m_bUseDrawPriceLine = false;

        if (chartView != null)
            chartView.setMethod("setUseDrawPriceLine", sData);
    }

    /**
     * <pre>
     * 설명 : 지수 차트 사용 여부
     * </pre>
     * @param set :
     */
    public void setUseIndex(String set)
    {
        // Only "1" turns on the index chart. A null argument throws.
        m_bIndexChart = set.equals("1") ? true : false;
    }
    
    /**
     * <pre>
     * 설명 : 차트 Data Count 설정
     * </pre>
     * @param sCount :
     */
    public void setViewDataCount(String sCount) {
        // Any exception from setting the view count, including one raised when no chart view
        // exists yet, is discarded.
        try {
            chartView.setMethod("setChartViewNum", sCount);
        } catch(Exception ex) {
        }
    }
    

    @Override
    public void setVisible(String sValue) {
        m_oLayout.setVisible(sValue);
        m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
    }

    @Override
    public void setWidthVal(String sValue) {
        m_oLayout.setDesignPos(2, sValue);
        setLayout(m_oFormMgr.getScreenType());
    }

}
