/*
 * Draws a strip of candlestick views, one per data row, beside an optional column of up to three
 * moving-average labels, as a form control built from XML attributes. initProperty routes
 * data-binding attributes into the TRInfo slot arrays and sends everything else through a
 * reflection map of public String setters. initAfterCreate then sizes the chart area, builds the
 * views and registers the slots with the DataManager. updateOutputData loads a full block into
 * m_arrChartData, settles the shared price range and the visible count, and caculateMA pushes rows
 * into the views and refreshes the averages. updateRealData overwrites only row 0 from a live feed
 * and redraws either every visible view or a single one.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.StyledTextPaint;
import com.cyvera.corelib.util.CoreUtils;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CtlMultiBong extends LinearLayout implements Control {

    /**
     * Number of live-feed slots in arrRealImport; updateRealData reads nothing unless all five are
     * filled.
     */
    private static final int REAL_CNT = 5;
    /**
     * Number of block slots in arrImport, one each for time series, open, high, low and close.
     */
    private static final int TRAN_CNT = 5;
    /**
     * Maps XML attribute names to public one-String setters; the static block fills it once and
     * setPropMethod reads it.
     */
    static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
    static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();
    private final int VALIDTYPE_SINGLE     = 0;
    private final int VALIDTYPE_MULTI     = 1;
    Context m_Context                              = null;
    ControlManager m_oCtrlMgr                     = null;
    ViewGroup.MarginLayoutParams m_oParam         = null;
    FormManager m_oFormMgr;
    /**
     * Number of candle views that initAddLayout creates; it is also the upper limit for
     * m_nShowChartCnt.
     */
    int m_nChartCount                            		= 10;
    /**
     * How many candle views are visible; updateOutputData sets it to the smaller of the row count
     * and m_nChartCount.
     */
    int m_nShowChartCnt                            		= 10;
    /**
     * Width in pixels of the candle strip, set by initMuliChartLayout; the MA column gets the rest
     * of the control width.
     */
    private int m_nChartWidth                            		= 0;
    private int m_nBorderColor;
    /**
     * Highest high among the visible rows; setTopPriceandBottomPrice only raises it, and
     * updateOutputData resets it to 0 before each load.
     */
    private float m_fTopPrice                        	= 0;
    /**
     * Lowest low among the visible rows, where -1 means no low has been seen yet;
     * setTopPriceandBottomPrice only lowers it.
     */
    private float m_fBottomPrice                     	= -1;
    private int m_ColorMa1;
    private int m_ColorMa2;
    private int m_ColorMa3;
	/**
	 * Holds the design positions and the per-mode visibility slots that the position and layout
	 * setters read and write.
	 */
	LAYOUT m_oLayout;
	/**
	 * How many MA label pairs are shown, 0 to 3; any value above 0 also gives the MA column a
	 * quarter of the control width.
	 */
	private int m_nMACount                         		= 3;
	private boolean m_bAutoFont                           	= false;
	protected int m_nBgColor;
    /**
     * Day count of the first average; caculateMA sums this many of the leading rows and always
     * divides by it.
     */
    private int m_nMa1Day                       		= 5;
    private int m_nMa2Day                       		= 10;
    private int m_nMa3Day                       		= 20;
    /**
     * Last computed first average, overwritten on every caculateMA call.
     */
    private float m_fMa1                           		= 0.f;
    private float m_fMa2                           		= 0.f;
    private float m_fMa3                           		= 0.f;
    private LinearLayout linearChartLayout          	= null;
    private LinearLayout linearMALayout             	= null;
    private TextView TextMA1                        	= null;
    private TextView TextMA1Price                   	= null;
    private TextView TextMA2                        	= null;
    private TextView TextMA2Price                   	= null;
    private TextView TextMA3                        	= null;
    private TextView TextMA3Price                   	= null;
    /**
     * Scale handed to each candle's calcurateRate together with the price range;
     * initMuliChartLayout sets it to the control height.
     */
    private int m_nRateUnit                            	= 100;
    /**
     * Market code that selects two-decimal MA prices for OPTION, FUTURE and W-OPT and whole
     * numbers for anything else.
     */
    private String m_strMarketType                   	= "";
    protected StyledTextPaint m_oPaint                = null;
    protected int m_nFgAlpha                          	= 255;
    protected int m_nBgAlpha                          	= 255;
    /**
     * Set by setTransMode; "1" makes the background transparent.
     */
    protected boolean m_isTransparent                 	= true;
    String m_sCtlName;
    /**
     * Block bindings by slot: 0 time series, 1 open, 2 high, 3 low, 4 close, matching the
     * constants in updateOutputData.
     */
    TRInfo[] arrImport                               	= new TRInfo[TRAN_CNT];
    /**
     * Live bindings by slot: 0 open, 1 high, 2 low, 3 current price, 4 time series, matching the
     * constants in updateRealData.
     */
    TRInfo[] arrRealImport                           	= new TRInfo[REAL_CNT];

	/**
	 * Candle views in left-to-right order; caculateMA writes row 0 into the rightmost visible one.
	 */
	private ArrayList<SingleBongView> m_arrSubChartView = new ArrayList<SingleBongView>();
	
	/**
	 * Rows of the last block load, with row 0 being the one updateRealData treats as newest.
	 */
	private ArrayList<ChartData> m_arrChartData = new ArrayList<ChartData>();

    static {
        // All lookups share one try, so if any getMethod call throws, the entries after it stay
        // unregistered and setPropMethod silently ignores those attributes. getMethod finds only
        // public methods, which is why the String overload of setBgColor is the one bound.
        try {
            m_SetFuncMap.put("name", CtlMultiBong.class.getMethod("setCtlName",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("caption", CtlMultiBong.class.getMethod("setCaption",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("bgcolor", CtlMultiBong.class.getMethod("setBgColor",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("left", CtlMultiBong.class.getMethod("setLeftPos",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("top", CtlMultiBong.class.getMethod("setTopPos",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("width", CtlMultiBong.class.getMethod("setWidthVal",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("height", CtlMultiBong.class.getMethod("setHeightVal",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("visible", CtlMultiBong.class.getMethod("setVisible",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("ly_vert", CtlMultiBong.class.getMethod("setLayoutVert",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("ly_horz", CtlMultiBong.class.getMethod("setLayoutHorz",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("chartcount", CtlMultiBong.class.getMethod("setBongCount",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("macount", CtlMultiBong.class.getMethod("setMACount",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("ma1", CtlMultiBong.class.getMethod("setMA1",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("ma2", CtlMultiBong.class.getMethod("setMA2",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("ma3", CtlMultiBong.class.getMethod("setMA3",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("ma1color", CtlMultiBong.class.getMethod("setMA1Color",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("ma2color", CtlMultiBong.class.getMethod("setMA2Color",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("ma3color", CtlMultiBong.class.getMethod("setMA3Color",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("autofont", CtlMultiBong.class.getMethod("setAutoFont",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("markettype", CtlMultiBong.class.getMethod("setMarketType",
                    new Class<?>[] {String.class}));
            m_SetFuncMap.put("transmode", CtlMultiBong.class.getMethod("setTransMode",
                    new Class<?>[] {String.class}));


            // A null parameter array makes getMethod look for a method that takes no parameters.
            m_GetFuncMap.put("name", CtlMultiBong.class.getMethod("getCtlName", (Class<?>[])null));
            m_GetFuncMap.put("left", CtlMultiBong.class.getMethod("getLeftPos", (Class<?>[])null));
            m_GetFuncMap.put("top", CtlMultiBong.class.getMethod("getTopPos", (Class<?>[])null));
            m_GetFuncMap.put("width", CtlMultiBong.class.getMethod("getWidthVal", (Class<?>[])null));
            m_GetFuncMap.put("height", CtlMultiBong.class.getMethod("getHeightVal", (Class<?>[])null));
            m_GetFuncMap.put("visible", CtlMultiBong.class.getMethod("getVisible", (Class<?>[])null));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Palette entries from the form manager supply the starting colors: 3, 2 and 1 for the three
     * averages, 17 for the border paint and 28 for the background.
     */
    public CtlMultiBong(Context context, FormManager oFormMgr, ControlManager oCtrlMgr) {
        super(context);
        m_oFormMgr 			= oFormMgr;
        m_oCtrlMgr 			= oCtrlMgr;
        
        m_ColorMa1 			= m_oFormMgr.getColor(3);
        m_ColorMa2 			= m_oFormMgr.getColor(2);
        m_ColorMa3 			= m_oFormMgr.getColor(1);
        m_nBorderColor		= m_oFormMgr.getColor(17);
        m_nBgColor			= m_oFormMgr.getColor(28);

        m_oLayout 			= new LAYOUT(m_oFormMgr);            

        m_oPaint = new StyledTextPaint(context);
        m_oPaint.setColor(m_nBorderColor);
    }

    
    /**
     * Detaches every child and drops the MA label references, so later calls that null-check
     * TextMA1 and the other labels skip them until initAddLayout builds new ones.
     */
    private void RemovesubView() {
        removeAllViews();
        if(linearChartLayout != null) linearChartLayout.removeAllViews();
        if(linearMALayout != null) linearMALayout.removeAllViews();
        linearChartLayout 	= null;
        linearMALayout 		= null;
        TextMA1 		    = null;
        TextMA1Price        = null;
        TextMA2             = null;
        TextMA2Price        = null;
        TextMA3             = null;
        TextMA3Price        = null;
    }

    /**
     * Empties each candle view's data but leaves the views and their visibility in place.
     */
    private void chartClaer() {
		for (int i = 0; i < m_arrSubChartView.size(); i++) {
			SingleBongView subChart = m_arrSubChartView.get(i);
			subChart.cleardata();
		}    	
    }

	/**
	 * Maps null or empty text to "0" so Float.parseFloat receives a number instead of throwing on
	 * a missing field; any other text is returned unchanged.
	 */
	private String checkNumber(String checkIt) {
		if (checkIt == null || checkIt.length() == 0) {
			return "0";
		}
		return checkIt;
	}    
	
    /**
     * Registers script-side access under control id 27 and type MULTIBONG, the same values that
     * getControlID and getControlType report. Properties listed with a null getter can only be
     * set. This list includes outlinecolor and fontsize, which m_SetFuncMap lacks, so setProperty
     * ignores those two names.
     */
    public static void createScriptMap() {
		ScriptBinder oBinder = new ScriptBinder(27, "MULTIBONG",CtlMultiBong.class);

		oBinder.addProperty("left", "getLeftPos", "setLeftPos");
		oBinder.addProperty("top", "getTopPos", "setTopPos");
		oBinder.addProperty("width", "getWidthVal", "setWidthVal");
		oBinder.addProperty("height", "getHeightVal", "setHeightVal");
		oBinder.addProperty("visible", "getVisible", "setVisible");
		oBinder.addProperty("caption", null, "setCaption");
        oBinder.addProperty("ly_vert", null, "setLayoutVert");
        oBinder.addProperty("ly_horz", null, "setLayoutHorz");
        oBinder.addProperty("outlinecolor", null, "setOutLine");
        oBinder.addProperty("chartcount", null, "setBongCount");
        oBinder.addProperty("macount", null, "setMACount");
        oBinder.addProperty("ma1", null, "setMA1");
        oBinder.addProperty("ma2", null, "setMA2");
        oBinder.addProperty("ma3", null, "setMA3");
        oBinder.addProperty("ma1color", null, "setMA1Color");
        oBinder.addProperty("ma2color", null, "setMA2Color");
        oBinder.addProperty("ma3color", null, "setMA3Color");
        oBinder.addProperty("autofont", null, "setAutoFont");
        oBinder.addProperty("fontsize", null, "setFontSize");
        oBinder.addProperty("markettype", null, "setMarketType");
        oBinder.addProperty("transmode", null, "setTransMode");
	}
	
    /**
     * An unknown name yields a null method, and the resulting NullPointerException is caught and
     * logged, so the caller gets an empty string rather than an exception.
     */
    private String getPropMethod(String sPropName, Object... oParams) {
        String sRet = "";
        try {
            Method oMethod = m_GetFuncMap.get(sPropName);
            sRet = oMethod.invoke(this, oParams).toString();
        } catch (Exception ex) {
        	Log.e("MULTIBONG:No Get Method", sPropName);
            ex.printStackTrace();
        }
        return sRet;
    }
	/**
	 * The chart width is the full control width (pos 2), less a quarter left to the MA column when
	 * macount builds one, and the rate unit passed to every candle is the control height (pos 3).
	 */
	private void initMuliChartLayout() {

		int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
		m_nRateUnit = m_oLayout.getPos(LAYOUT.HEIGHT);

		// For a 400 px control with macount 3, the strip gets 400 * 3 / 4 = 300 px and
		// initAddLayout gives the MA column the remaining 100 px.
		m_nChartWidth = m_nMACount > 0 ? nWidth * 3 / 4 : nWidth;
	}
	
    /**
     * With VALIDTYPE_SINGLE the second argument is the index of the one view to redraw; with
     * VALIDTYPE_MULTI it is the number of views redrawn, counted from index 0.
     */
    private void invalidChart(int type, int max_cnt) {
        if (type == VALIDTYPE_SINGLE) {
        	SingleBongView subChart = m_arrSubChartView.get(max_cnt);
        	subChart.invalidate();
        } else if (type == VALIDTYPE_MULTI) {
            for (int i = 0; i < max_cnt; i++) {
            	SingleBongView subChart = m_arrSubChartView.get(i);
            	subChart.invalidate();
            }
        }
    }
    /**
     * Alpha is applied to the new background only when m_nBgAlpha is below 255.
     */
    private void setBgColor(int nBgREF) {
        m_nBgColor = nBgREF;
        this.setBackgroundColor(m_nBgColor);
        if(m_nBgAlpha != 255) {
            this.getBackground().setAlpha(m_nBgAlpha);
        }
    }

    /**
     * Views whose index is at or beyond count are hidden with GONE, so the remaining weighted
     * views widen; for count 7 with 10 views, indexes 7 to 9 are hidden.
     */
    private void setCount(int count) {
        m_nShowChartCnt = count;
        for(int i = 0 ; i < m_arrSubChartView.size() ; i++) {
        	SingleBongView oChart = m_arrSubChartView.get(i);

            if(m_nShowChartCnt <= i) {
            	oChart.setVisibility(GONE);
            } else {
            	oChart.setVisibility(VISIBLE);
            }
        }
    }

    
    /**
     * Align 0 gives bottom-right gravity for the day labels, and align 1 gives top-right gravity
     * plus palette color 4 for the prices, so each label sits just above its price. Any other
     * value keeps the default gravity.
     */
    private void setDefaultTextview(TextView textview , int iAlign) {
        
        textview.setTypeface(ResourceManager.getFont());
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
        textview.setPadding(0,0,5,0);

        switch(iAlign) 
        {
        case 0: textview.setGravity(Gravity.BOTTOM | Gravity.RIGHT); break;
        case 1: textview.setGravity(Gravity.TOP | Gravity.RIGHT); 
        textview.setTextColor(m_oFormMgr.getColor(4)); break;
        }

    }
    
    /**
     * Names are trimmed before lookup, and a name with no entry is ignored. An exception from the
     * invoked setter, such as a bad number, is logged instead of thrown.
     */
    private void setPropMethod(String sPropetyName, Object... oParams) {

        try {
            Method oMethod = m_SetFuncMap.get(sPropetyName.trim());
            if(oMethod != null) {
                oMethod.invoke(this, oParams);
            }
        } catch (Exception ex) {
        	Log.e("MULTIBONG:No Set Method", sPropetyName);
            ex.printStackTrace();
        }
    }
    
    /**
     * Pushes rows into the candle views and recomputes the three averages and their labels. size
     * is clamped to the row count, so callers may pass a larger value such as 20.
     */
    public void caculateMA(int size) {
    	
    	if(size > m_arrChartData.size()) size = m_arrChartData.size();
    	
        float fMa1Sum = 0.f;
        float fMa2Sum = 0.f;
		float fMa3Sum = 0.f;
		m_fMa1 = 0;
		m_fMa2 = 0;
		m_fMa3 = 0;
		
        // Row i goes to view m_nShowChartCnt - i - 1, so with 10 visible views row 0 lands in view
        // 9 at the right and row 9 in view 0 at the left. Rows from m_nShowChartCnt onward only
        // feed the sums.
        for(int i = 0 ; i < size ; i++) {
	        	ChartData oChartData = m_arrChartData.get(i);
            if(i < m_nMa1Day)					fMa1Sum += oChartData.getClose();
            if(i < m_nMa2Day)					fMa2Sum += oChartData.getClose();
            if(i < m_nMa3Day)					fMa3Sum += oChartData.getClose();

            int iInvaildPos = 0;

            if(i <  m_nShowChartCnt) {
            	iInvaildPos = m_nShowChartCnt - i - 1;

            	final SingleBongView subChart = m_arrSubChartView.get(iInvaildPos);
            	subChart.setChartData(oChartData.getTimeseries(), oChartData.getOepn(), oChartData.getHigh(), oChartData.getLow(), oChartData.getClose());
            	// Each view is scaled against the shared range in m_fTopPrice and m_fBottomPrice,
            	// so that range has to be settled before this loop runs.
            	subChart.calcurateRate(m_fTopPrice, m_fBottomPrice, m_nRateUnit);
            }
        }

        // The divisor is the day count even when fewer rows were summed. With three closes of 10,
        // 11 and 12 and a 5-day average, the result is 33 / 5 = 6.6; with no rows, all three
        // averages are 0.
        m_fMa1 = fMa1Sum / (float)m_nMa1Day;
        m_fMa2 = fMa2Sum / (float)m_nMa2Day;
        m_fMa3 = fMa3Sum / (float)m_nMa3Day;

        // Auto font sizing fits the integer-formatted average into the label's current width and
        // then subtracts 2 px; a label that has not been laid out yet reports a width of 0.
        if( m_bAutoFont) {
            if(TextMA1Price != null) TextMA1Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(this.numberFormat((int)m_fMa1) , TextMA1Price.getWidth() , 10) - 2);
            if(TextMA2Price!= null) TextMA2Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(this.numberFormat((int)m_fMa2) , TextMA2Price.getWidth() , 10) - 2);
            if(TextMA3Price!= null) TextMA3Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(this.numberFormat((int)m_fMa3) , TextMA3Price.getWidth() , 10) - 2);
        }

        // These three markets keep two decimals through numberFormat(float). Other markets drop
        // the fraction by casting to int before grouping, so 1234.9 shows as 1,234 in a
        // comma-grouping locale.
        if(m_strMarketType.equals("OPTION") || m_strMarketType.equals("FUTURE") || m_strMarketType.equals("W-OPT")) {
            if(TextMA1Price != null) TextMA1Price.setText(this.numberFormat(m_fMa1));
            if(TextMA2Price != null) TextMA2Price.setText(this.numberFormat(m_fMa2));
            if(TextMA3Price != null) TextMA3Price.setText(this.numberFormat(m_fMa3));
        }
        else {
            if(TextMA1Price != null) TextMA1Price.setText(this.numberFormat((int)m_fMa1));
            if(TextMA2Price != null) TextMA2Price.setText(this.numberFormat((int)m_fMa2));
            if(TextMA3Price != null) TextMA3Price.setText(this.numberFormat((int)m_fMa3));
        }


        
        // Day labels are rewritten on every call, so a day count changed by setMA1, setMA2 or
        // setMA3 shows at once, for example 5MA becoming 7MA.
        if(TextMA1 != null) TextMA1.setText("" + m_nMa1Day + "MA");
        if(TextMA2 != null) TextMA2.setText("" + m_nMa2Day + "MA");
        if(TextMA3 != null) TextMA3.setText("" + m_nMa3Day + "MA");
    }

    @Override
    public void changeLayoutMode(int nNewMode) {
        setLayout(nNewMode);
    }
    
    /**
     * Each filled slot registers this control with the DataManager, and empty slots are skipped.
     * updateOutputData and updateRealData still refuse to run unless every slot of their own array
     * is filled.
     */
    public void connectDataInfo()
    {
        DataManager oDataMgr = m_oFormMgr.getDataManager();
        //-- TR Input
        for(int i = 0 ; i < TRAN_CNT ; i++)
        {
            if(arrImport[i] != null)
            {
                arrImport[i].connectDataInfo(oDataMgr, this);
            }
        }
        //-- Real Input
        for(int i = 0 ; i < REAL_CNT ; i++)
        {
            if(arrRealImport[i] != null)
            {
                arrRealImport[i].connectDataInfo(oDataMgr, this);
            }
        }
    }

    @Override
    public void destroy()
    {
    }

	@Override
	public int getControlID() {
		// Matches the id given to ScriptBinder in createScriptMap.
		return 27;
	}

	@Override
	public String getControlType() {
		return "MULTIBONG";
	}

	@Override
	public String getCaption() {
		return "";
	}

	@Override
	public String getDisplayCaption() {
		return "";
	}

	@Override
	public String getCtlName() {
        return m_sCtlName;
	}

	@Override
	public int getDesignPos(int nLayoutKey) {
        return m_oLayout.getDesignPos(nLayoutKey);
	}
	
	@Override
	public String getHeightVal() {
        return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}

	@Override
	public String getLeftPos() {
        return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}
	
	/**
	 * The params object is created once, from the width and height in effect at the first call;
	 * later calls only refresh the left and top margins on that same object.
	 */
	@Override
	public ViewGroup.MarginLayoutParams getParams() {
        if(m_oParam == null) {
            m_oParam = new FixedLayout.FixedLayoutParams(
                    m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
        }
        m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
        return m_oParam;
	}

	@Override
	public String getProperty(String sPropName) {
        return getPropMethod(sPropName);
	}


	
	
	@Override
	public String getTopPos() {
        return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	public String getVisible() {
        if(m_oLayout.isVisible()) {
            return "1";
        }
        else {
            return "0";
        }
	}

	@Override
	public String getWidthVal() {
        return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}
	
    /**
     * Builds the horizontal content: a candle strip m_nChartWidth wide and, when m_nMACount is
     * above 0, a vertical MA column filling the rest. It reads m_nChartWidth, so
     * initMuliChartLayout must run first. It clears m_arrSubChartView before refilling it with
     * m_nChartCount new views.
     */
    public void initAddLayout() {
        Context oContext = this.getContext();
        this.setOrientation(LinearLayout.HORIZONTAL);
        
        linearChartLayout		= new LinearLayout(oContext);
        
        LayoutParams FixedLayoutParams = new LayoutParams(m_nChartWidth, m_oLayout.getPos(LAYOUT.HEIGHT));

        m_arrSubChartView.clear();
        
        // Margin from CoreUtils.calcHResize(3), used above and below each candle and as the
        // strip's left and right padding.
        int nMargin = CoreUtils.calcHResize(3);

        for(int i = 0 ; i < m_nChartCount ; i++) {
        	SingleBongView oChart = new SingleBongView(getContext());

            // Weight 1 with MATCH_PARENT shares the strip width equally among the visible candles.
            LayoutParams oLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
            oLayoutParam.setMargins( 0 , nMargin , 0 , nMargin);

            linearChartLayout.addView(oChart, oLayoutParam);
            m_arrSubChartView.add(oChart);            
        }
        

        linearChartLayout.setPadding(nMargin, 0, nMargin, 0);

        LayoutParams maLayoutParam = null;
        linearMALayout = null;
        if(m_nMACount > 0) {
            linearMALayout = new LinearLayout(oContext);

            maLayoutParam = new LayoutParams(m_oLayout.getPos(LAYOUT.WIDTH)-m_nChartWidth , m_oLayout.getPos(LAYOUT.HEIGHT));
            LayoutParams oTextParam = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT , 1.0f);

            // All six labels exist whenever the column exists, even those not added below, so the
            // null checks on them elsewhere pass.
            TextMA1 			= new TextView(oContext);
            TextMA1Price 		= new TextView(oContext);
            TextMA2 			= new TextView(oContext);
            TextMA2Price 		= new TextView(oContext);
            TextMA3 			= new TextView(oContext);
            TextMA3Price 		= new TextView(oContext);

            setDefaultTextview(TextMA1 , 0);
            setDefaultTextview(TextMA2 , 0);
            setDefaultTextview(TextMA3 , 0);
            setDefaultTextview(TextMA1Price  , 1);
            setDefaultTextview(TextMA2Price  , 1);
            setDefaultTextview(TextMA3Price  , 1);

            TextMA1.setText(String.format("%d", m_nMa1Day) + "MA");
            TextMA2.setText(String.format("%d", m_nMa2Day) + "MA");
            TextMA3.setText(String.format("%d", m_nMa3Day) + "MA");

            TextMA1.setTextColor(m_oFormMgr.getColor(4));
            TextMA2.setTextColor(m_oFormMgr.getColor(4));
            TextMA3.setTextColor(m_oFormMgr.getColor(4));
            
            TextMA1.setTypeface(ResourceManager.getNumericFont());
            TextMA2.setTypeface(ResourceManager.getNumericFont());
            TextMA3.setTypeface(ResourceManager.getNumericFont());
            TextMA1Price.setTypeface(ResourceManager.getNumericFont());
            TextMA2Price.setTypeface(ResourceManager.getNumericFont());
            TextMA3Price.setTypeface(ResourceManager.getNumericFont());

            linearMALayout.setOrientation(LinearLayout.VERTICAL);

            // Pairs are added in order up to the count; a macount above 3 still adds only three
            // pairs.
            if(m_nMACount > 0) {
                linearMALayout.addView(TextMA1, oTextParam);
                linearMALayout.addView(TextMA1Price, oTextParam);
            }
            if(m_nMACount > 1) {
                linearMALayout.addView(TextMA2, oTextParam);
                linearMALayout.addView(TextMA2Price, oTextParam);
            }
            if(m_nMACount > 2) {
                linearMALayout.addView(TextMA3, oTextParam);
                linearMALayout.addView(TextMA3Price, oTextParam);
            }
        }

            // Added last, so the strip stands to the left of the MA column.
            addView(linearChartLayout , FixedLayoutParams);
            if(linearMALayout != null) addView(linearMALayout, maLayoutParam);
	}

	@Override
	public void onChangeParentSize(int orgWidth, int orgHeight, int currWidth,
			int currHeight) {

	}

	@Override
	public String procMessage(String sMsgName, String sWParam, Object oLParam) {
        return null;
	}

	@Override
	public void setCaption(String _val) {

	}

	@Override
	public void setOwnerDelegate(OwnerDelegate oDelegate) {
	}

	@Override
	public void setCtlName(String sCtlName) {
        m_sCtlName = sCtlName;

	}
    
	@Override
	public void setHeightVal(String val) {
        // Each position setter stores the design value and reapplies the layout for the current
        // screen type, so the change shows at once.
        m_oLayout.setDesignPos(LAYOUT.HEIGHT, val);
        setLayout(m_oFormMgr.getScreenType());
	}

    @Override
    public void setLayout(int nMode)
    {
        m_oLayout.changeLayout(this, nMode);
    }
    
    @Override
    public void setLayoutHorz(String info) {
    	// Slot 1 holds the horizontal layout. The control is hidden only when that slot is
    	// invisible and the form is in screen type 1, and nothing here makes it visible again.
    	m_oLayout.setLayoutProps(info , 1);
        if(m_oLayout.m_isVisible[1] == false && m_oFormMgr.getScreenType() == 1) {
        	this.setVisibility(View.GONE);
        }
    }
	@Override
	public void setLayoutVert(String info) {
		m_oLayout.setLayoutProps(info, 0);
        if(m_oLayout.m_isVisible[0] == false && m_oFormMgr.getScreenType() == 0) {
        	this.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void setLeftPos(String val) {
        m_oLayout.setDesignPos(LAYOUT.LEFT, val);
        setLayout(m_oFormMgr.getScreenType());
	}

    @Override
	public void setProperty(String sPropetyName, String sProp) {
        if(sPropetyName != null) {
            setPropMethod(sPropetyName, sProp);
        }
	}

    public void setAutoFont(String nVal) {
        // Only the exact string "1" turns auto font sizing on; anything else, null included, turns
        // it off.
        m_bAutoFont = ("1".equals(nVal)) ? true : false;
    }

    /**
     * Sets both the number of views to build and the visible count. It has to arrive before
     * initAfterCreate, because views are only created there. A non-numeric value throws, and
     * setPropMethod logs the exception.
     */
    public void setBongCount(String nCount) {
    	
    	if(nCount == null) return;
    	
    	m_nChartCount = Integer.parseInt(nCount);
    	m_nShowChartCnt = Integer.parseInt(nCount);    	
    }


    @Override
    public void setTopPos(String val) {
        m_oLayout.setDesignPos(LAYOUT.TOP, val);
        setLayout(m_oFormMgr.getScreenType());
    }


	@Override
	public void setVisible(String sOpt) {
        m_oLayout.setVisible(sOpt);
        setLayout(m_oFormMgr.getScreenType());
	}
	

	@Override
	public void setWidthVal(String val) {
        m_oLayout.setDesignPos(LAYOUT.WIDTH, val);
        setLayout(m_oFormMgr.getScreenType());
	}
    /**
     * Names are matched ignoring case and fill the binding slots, with null values ignored. Every
     * other name goes through setProperty, whose map lookup is case-sensitive.
     */
    @Override
    public void initProperty(String sPropetyName, String sProp) {
    	
        if(sPropetyName == null) {
            return;
        }
        
        if(sPropetyName.equalsIgnoreCase("timeseries")) {
        	if(sProp != null) arrImport[0] = new TRInfo(sProp, false);
        } else if(sPropetyName.equalsIgnoreCase("open")) {
        	if(sProp != null) arrImport[1] = new TRInfo(sProp, false);
        } else if(sPropetyName.equalsIgnoreCase("high")) {
        	if(sProp != null) arrImport[2] = new TRInfo(sProp, false);
        } else if(sPropetyName.equalsIgnoreCase("low")) {
        	if(sProp != null) arrImport[3] = new TRInfo(sProp, false);
        } else if(sPropetyName.equalsIgnoreCase("close")) {
        	if(sProp != null) arrImport[4] = new TRInfo(sProp, false);
        } else if(sPropetyName.equalsIgnoreCase("realopen")) {
        	if(sProp != null) arrRealImport[0] = new TRInfo(sProp, true);
        } else if(sPropetyName.equalsIgnoreCase("realhigh")) {
        	if(sProp != null) arrRealImport[1] = new TRInfo(sProp, true);
        } else if(sPropetyName.equalsIgnoreCase("reallow")) {
        	if(sProp != null) arrRealImport[2] = new TRInfo(sProp, true);
        } else if(sPropetyName.equalsIgnoreCase("realcur")) {
        	if(sProp != null) arrRealImport[3] = new TRInfo(sProp, true);
        } else if(sPropetyName.equalsIgnoreCase("realtimeseries")) {
        	if(sProp != null) arrRealImport[4] = new TRInfo(sProp, true);
        } else {
            setProperty(sPropetyName, sProp);
        }
    }

    @Override
    public Boolean initWithXMLAttribute(TBXML xmlDoc, TBXML.XmlElement node) {
        TBXML.XmlAttribute oAttr = node.firstAttribute;
        while(oAttr != null) {
            initProperty(xmlDoc.attributeName(oAttr), xmlDoc.attributeValue(oAttr));
            oAttr = oAttr.next;
        }
        return true;
    }

    @Override
    public void initAfterCreate() {
        initMuliChartLayout();
        initAddLayout();
        connectDataInfo();
        invalidate();
    }

    @Override
    public void initDone() {
    }

    @Override
    public boolean isVisible() {
        return m_oLayout.isVisible();
    }

    /**
     * Zero returns "0" directly; other values use the default locale's grouping, so 12345 becomes
     * "12,345" where commas group digits.
     */
    public String numberFormat(int num) {
        String str = "";
		if(num == 0) {
		    str = "0";
            return str;
		}
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(3);
        str = formatter.format(num);

        return str;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

    @Override
    public void recalcLayout() {
        m_oLayout.recalcLayout(this);
    }

    /**
     * Recomputes with all stored rows so the new day count shows at once. During XML setup there
     * are no rows yet, so the averages come out 0 and labels that don't exist yet are skipped.
     */
    public void setMA1(String strMa)
    {
        m_nMa1Day = Integer.parseInt(strMa);
        caculateMA(m_arrChartData.size());
    }
    /**
     * makeColor turns the text into a palette reference that getColor resolves; the color reaches
     * the label only if the label already exists.
     */
    public void setMA1Color(String strColor)
    {
        int nColorref = m_oFormMgr.makeColor(strColor);
        m_ColorMa1 = m_oFormMgr.getColor(nColorref);

        if(TextMA1 == null) return;
        TextMA1.setTextColor(m_ColorMa1);
    }

    public void setMA2(String strMa)
    {
        m_nMa2Day = Integer.parseInt(strMa);
        caculateMA(m_arrChartData.size());
    }
    public void setMA2Color(String strColor)
    {
        int nColorref = m_oFormMgr.makeColor(strColor);
        m_ColorMa2 = m_oFormMgr.getColor(nColorref);

        if(TextMA2 == null) return;
        TextMA2.setTextColor(m_ColorMa2);
    }

    public void setMA3(String strMa)
    {
        m_nMa3Day = Integer.parseInt(strMa);
        caculateMA(m_arrChartData.size());
    }
    public void setMA3Color(String strColor)
    {
        int nColorref = m_oFormMgr.makeColor(strColor);
        m_ColorMa3 = m_oFormMgr.getColor(nColorref);

        if(TextMA3 == null) return;
        TextMA3.setTextColor(m_ColorMa3);
    }

    /**
     * Stores the count and updates the visibility of existing labels. Before initAddLayout runs,
     * the count only decides whether the MA column is built and how wide the strip is.
     */
    public void setMACount(String strMa)
    {
        int nCount = Integer.parseInt(strMa);
        m_nMACount = nCount;
        setMAVisible(nCount);
    }

    /**
     * Hides all six labels first, then shows one, two or three pairs for counts 1 to 3; 0 or any
     * larger value leaves them all hidden. Does nothing before the labels exist.
     */
    public void setMAVisible(int nCount){
        if(TextMA1 == null) return;

        TextMA1.setVisibility(GONE);
        TextMA1Price.setVisibility(GONE);
        TextMA2.setVisibility(GONE);
        TextMA2Price.setVisibility(GONE);
        TextMA3.setVisibility(GONE);
        TextMA3Price.setVisibility(GONE);

        if(nCount == 1){
            TextMA1.setVisibility(VISIBLE);
            TextMA1Price.setVisibility(VISIBLE);
        } else if(nCount == 2){
            TextMA1.setVisibility(VISIBLE);
            TextMA1Price.setVisibility(VISIBLE);
            TextMA2.setVisibility(VISIBLE);
            TextMA2Price.setVisibility(VISIBLE);
        } else if(nCount == 3){
            TextMA1.setVisibility(VISIBLE);
            TextMA1Price.setVisibility(VISIBLE);
            TextMA2.setVisibility(VISIBLE);
            TextMA2Price.setVisibility(VISIBLE);
            TextMA3.setVisibility(VISIBLE);
            TextMA3Price.setVisibility(VISIBLE);
        }
    }

    /**
     * Zero gives "0" rather than "0.00"; other values get two decimals with no grouping, so 1234.5
     * becomes "1234.50" in a dot-decimal locale.
     */
    public String numberFormat(float num) 
    {
        String str = "";
        if(num == 0) {
            str = "0";
            return str;
    }

        return String.format("%.2f", num);
    }

    public void setBgColor(String sBgColor) {
        if(sBgColor != null) {
            int nRef = m_oFormMgr.makeColor(sBgColor);
            setBgColor(nRef);
        }
    }    
	
    public void setMarketType(String strMarket) {
        m_strMarketType = strMarket;
    }
    public void setOutLine(String val) {
        // The palette reference from makeColor is applied to the border paint, and the view is
        // redrawn.
        int nColorref = m_oFormMgr.makeColor(val);
        m_nBorderColor = nColorref;
        m_oPaint.setColor(m_nBorderColor);
        this.invalidate();
    }

    /**
     * Only ever widens the shared range. Starting from top 0 and bottom -1, a row with high 105
     * and low 98 gives 105 and 98; a next row with high 103 and low 96 keeps the top at 105 and
     * lowers the bottom to 96.
     */
    public void setTopPriceandBottomPrice(float fOverAndBottomPrice, float fBottomPrice) {
        if(m_fTopPrice < fOverAndBottomPrice) m_fTopPrice = fOverAndBottomPrice;
        if(m_fBottomPrice > fBottomPrice || m_fBottomPrice == -1) m_fBottomPrice = fBottomPrice;
    }

    public void setTransMode(String sTrans) {
        // "1" sets a transparent background; any other value restores m_nBgColor and reapplies the
        // background alpha.
        if ( "1".equals(sTrans))
        {
        	m_isTransparent = true;
        	setBackgroundColor(Color.TRANSPARENT); }
        else
        {
        	 m_isTransparent = false;
            setBackgroundColor(m_nBgColor); //normal
            if(m_nBgAlpha != 255) {
                getBackground().setAlpha(m_nBgAlpha);
            }
        }
    }

	@Override
	public boolean updateInputData(BlockInfo oBlock) {
        return false;
    }
	/**
	 * Rebuilds all rows from a block. Returns false and changes nothing unless all five block
	 * slots are bound.
	 */
	@Override
	public boolean updateOutputData(BlockInfo oBlock) {
		
    	final int OVERTIMESERIES = 0;
    	final int OVEROPEN = 1;
        final int OVERHIGH = 2;
        final int OVERLOW = 3;
        final int OVERCLOSE = 4;
        
		for(int i = 0 ; i < TRAN_CNT ; i++) {
            if(arrImport[i] == null) {
                return false;
            }
        }

        DataManager oDataMgr = m_oFormMgr.getDataManager();
        int nBlockCount = oBlock.nCount;

        // A block of 7 rows with 10 views shows 7; a block of 30 rows shows 10.
        if(nBlockCount < m_nChartCount) {
            m_nShowChartCnt = nBlockCount;
        } else {
            m_nShowChartCnt = m_nChartCount;
        }

        String sTimeSeries = null;
        float fOpen = 0.f;
        float fHigh = 0.f;
        float fLow = 0.f;
        float fClose = 0.f;

        // Resetting the range here lets setTopPriceandBottomPrice rebuild it from the visible rows
        // only.
        m_fTopPrice = 0.f;
        m_fBottomPrice = -1.f;
    	
    	this.chartClaer();
    	this.m_arrChartData.clear();
    	
        for(int i = 0 ; i < nBlockCount ; i++) {

            sTimeSeries = null;
            fOpen = 0.f;
            fHigh = 0.f;
            fLow = 0.f;
            fClose = 0.f;
        	String sTmp = null;

            
            // Each field is looked up for this block's transaction and block index; a field bound
            // elsewhere yields null, and its value stays null or 0.
            TRInfo.TRBlockField oField = arrImport[OVERTIMESERIES].findIndex(oBlock.nTranIndex, oBlock.nBlockIndex);
            if(oField != null) sTimeSeries = oDataMgr.getFieldData(false, i, oField.m_nTRIndex, oField.m_nBlockIndex, oField.m_nFieldIndex);

            oField = arrImport[OVEROPEN].findIndex(oBlock.nTranIndex, oBlock.nBlockIndex);
            sTmp = null;
            // Text that is neither empty nor numeric makes Float.parseFloat throw. The exception
            // leaves this method and stops the load midway, with the row list only partly filled.
            if(oField != null) sTmp = checkNumber(oDataMgr.getFieldData(false, i, oField.m_nTRIndex, oField.m_nBlockIndex, oField.m_nFieldIndex));
            fOpen = Float.parseFloat(checkNumber(sTmp));

            oField = arrImport[OVERHIGH].findIndex(oBlock.nTranIndex, oBlock.nBlockIndex);
            sTmp = null;
            if(oField != null) sTmp = checkNumber(oDataMgr.getFieldData(false, i, oField.m_nTRIndex, oField.m_nBlockIndex, oField.m_nFieldIndex));
            fHigh = Float.parseFloat(checkNumber(sTmp));
            
            oField = arrImport[OVERLOW].findIndex(oBlock.nTranIndex, oBlock.nBlockIndex);
            sTmp = null;
            if(oField != null) sTmp = checkNumber(oDataMgr.getFieldData(false, i, oField.m_nTRIndex, oField.m_nBlockIndex, oField.m_nFieldIndex));
            fLow = Float.parseFloat(checkNumber(sTmp));
            
            oField = arrImport[OVERCLOSE].findIndex(oBlock.nTranIndex, oBlock.nBlockIndex);
            sTmp = null;
            if(oField != null) sTmp = checkNumber(oDataMgr.getFieldData(false, i, oField.m_nTRIndex, oField.m_nBlockIndex, oField.m_nFieldIndex));
            fClose = Float.parseFloat(checkNumber(sTmp));
            
            ChartData oChartData = new ChartData(sTimeSeries, fOpen, fHigh, fLow, fClose);
            
            m_arrChartData.add(oChartData);
            
            // Only the shown rows widen the price range, so older rows used just for the averages
            // do not squash the candles.
            if(i < m_nShowChartCnt) {
                setTopPriceandBottomPrice(fHigh, fLow);
            }
        }
        // Hides the views beyond the row count before caculateMA writes rows into the views.
        setCount(m_nShowChartCnt);

        //캔들 차트 계산
        caculateMA(nBlockCount);
        invalidChart(VALIDTYPE_MULTI, m_nShowChartCnt);
        
        return true;
    }


	/**
	 * Requires all five live slots to be bound. Reads row 0 of the live data and writes it over
	 * row 0 of m_arrChartData, leaving the row count unchanged; when no rows are loaded yet, only
	 * the averages are recomputed.
	 */
	@Override
	public void updateRealData(BlockInfo oBlock) {
    	final int OVEROPEN = 0;
        final int OVERHIGH = 1;
        final int OVERLOW = 2;
        final int OVERCLOSE = 3;
        final int OVERTIMESERIES = 4;
		for(int i = 0 ; i < REAL_CNT ; i++) {
            if(arrRealImport[i] == null) {
                return;
            }
        }

        DataManager oDataMgr = m_oFormMgr.getDataManager();
        String sTimeSeries = null;
        String sOpen = null;
        String sHigh = null;
        String sLow = null;
        String sClose = null;
        
		TRInfo.TRBlockField oField = null;
		
        oField = arrRealImport[OVEROPEN].findIndex(oBlock.nTranIndex, oBlock.nBlockIndex);
        if(oField != null) sOpen = checkNumber(oDataMgr.getFieldData(true, 0, oField.m_nTRIndex, oField.m_nBlockIndex, oField.m_nFieldIndex));

		oField = arrRealImport[OVERHIGH].findIndex(oBlock.nTranIndex, oBlock.nBlockIndex);
        if(oField != null) sHigh = checkNumber(oDataMgr.getFieldData(true, 0, oField.m_nTRIndex, oField.m_nBlockIndex, oField.m_nFieldIndex));

		oField = arrRealImport[OVERLOW].findIndex(oBlock.nTranIndex, oBlock.nBlockIndex);
        if(oField != null) sLow = checkNumber(oDataMgr.getFieldData(true, 0, oField.m_nTRIndex, oField.m_nBlockIndex, oField.m_nFieldIndex));

		oField = arrRealImport[OVERCLOSE].findIndex(oBlock.nTranIndex, oBlock.nBlockIndex);
        if(oField != null) sClose = checkNumber(oDataMgr.getFieldData(true, 0, oField.m_nTRIndex, oField.m_nBlockIndex, oField.m_nFieldIndex));

		oField = arrRealImport[OVERTIMESERIES].findIndex(oBlock.nTranIndex, oBlock.nBlockIndex);
        // The time series also passes through checkNumber, so an empty value is stored as "0".
        if(oField != null) sTimeSeries = checkNumber(oDataMgr.getFieldData(true, 0, oField.m_nTRIndex, oField.m_nBlockIndex, oField.m_nFieldIndex));
        
        if(m_arrChartData != null && m_arrChartData.size() > 0) {
            //가장 최신 데이터
            ChartData oChartData = m_arrChartData.get(0);
            oChartData.setChartData(Float.parseFloat(checkNumber(sOpen)), Float.parseFloat(checkNumber(sHigh)), Float.parseFloat(checkNumber(sLow)), Float.parseFloat(checkNumber(sClose)));
            oChartData.setTimeseries(sTimeSeries);
        }
        
        //ChartData의 값을 기준으로 계산이 되어야함.
        //캔들 차트 계산
        caculateMA(20);

        // A live high above the top or a live low below the bottom redraws every visible view;
        // otherwise only the view at index m_nChartCount - 1 is redrawn. The range fields
        // themselves are not changed here.
        if(m_fTopPrice < Float.parseFloat(checkNumber(sHigh)) || m_fBottomPrice > Float.parseFloat(checkNumber(sLow))) {
        		invalidChart(VALIDTYPE_MULTI, m_nShowChartCnt);
        }
        else {
        	invalidChart(VALIDTYPE_SINGLE, m_nChartCount-1);
        }
	}
	
	/**
	 * One row of prices with its time series text; getOepn returns the open price.
	 */
	public class ChartData 
	{
		private String m_strTimeSeries = null;
		private float m_fOpen = 0.f;
		private float m_fHigh = 0.f;
		private float m_fLow = 0.f;
		private float m_fClose = 0.f;
		
		public ChartData ( String strTimeSeries  , float fOpen , float fHigh , float fLow , float fClose)
		{
			m_strTimeSeries = strTimeSeries;
			m_fOpen = fOpen;
			m_fHigh = fHigh;
			m_fLow = fLow;
			m_fClose = fClose;
		}
		
		public float getClose()
		{
			return m_fClose;
		}
	
		public float getHigh()
		{
			return m_fHigh;
		}
		
		public float getLow()
		{
			return m_fLow;
		}
		
		public float getOepn()
		{
			return m_fOpen;
		}
		
		public String getTimeseries()
		{
			return m_strTimeSeries;
		}
		
		/**
		 * Replaces the four prices but keeps the time series, which updateRealData sets
		 * separately.
		 */
		public void setChartData(float fOpen, float fHigh, float fLow,
				float fClose)
		{
			m_fOpen		= fOpen;
			m_fHigh 	= fHigh;
			m_fLow 		= fLow;
			m_fClose 	= fClose;
		}
		
		public void setClose(float fClose)
		{
			m_fClose = fClose;
		}
		
		public void setHigh(float fHigh)
		{
			m_fHigh = fHigh;
		}
		
		public void setLow(float fLow)
		{
			m_fLow = fLow;
		}
		
		public void setTimeseries(String strTimeSeries)
		{
			m_strTimeSeries = strTimeSeries;
		}
	}

	@Override
	public void reloaded() {
		
	}
}
