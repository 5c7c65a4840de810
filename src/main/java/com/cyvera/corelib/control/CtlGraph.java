/*
 * Shows a chart in an Android WebView by filling one HTML page that loads jQuery and Highcharts.
 * Form XML or script calls set the layout, the chart options string and a list of data cells. Cell
 * values come either from a separator-split string or from transaction blocks delivered to
 * updateOutputData. makeChartString joins the fixed page head, the options and the tail, then
 * fills the placeholder tokens with JavaScript array declarations and extra script.
 * initAfterCreate must run before any chart is built, since it creates the WebView and the head
 * and tail strings.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.Graph.PieDetailsItem;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CtlGraph extends LinearLayout implements Control {

	/**
	 * Marker tokens put into the page head by initAfterCreate. makeChartString replaces the first
	 * occurrence of each; none of them contains a regex metacharacter, so replaceFirst matches
	 * them literally.
	 */
	public static final String DATA_INSERT = "datainsert!!";
	public static final String AUX_INSERT = "auxinsert!!";
	public static final String HEAD_INSERT = "headinsert!!";
	private final String LOG_TAG = "CtlGraph";
	
	FormManager m_oFormMgr;
	ControlManager m_oCtrlMgr;
	Context m_context;
	
	LAYOUT m_oLayout;
	
	ResourceManager m_oResMgr;
	
	
	protected ViewGroup.MarginLayoutParams m_oParam;
	protected String m_sCtlName;

	int m_Width = 0;
	protected int m_nFontSize = 0;
	public int m_nFontStyle = 0;
	boolean m_isAutoFontSize = true;
	
	/**
	 * Script callback id fired when the page finishes loading; zero means none is registered.
	 */
	int m_onLoadFinishCallback;
	
	MaskInfo m_oMaskInfo;
	WebView m_WebView = null;
	
	int m_nGraphType = 0;
	int m_nDataNum = 1;
	String m_sGraphStringAux = " ";
	String m_sGraphStringHead = " ";
	
	/**
	 * Data cells in declaration order; makeData emits one JavaScript array per cell in this order.
	 */
	Vector<CtlGraphCell> m_vecGraphCell = new Vector<CtlGraphCell>();
	
	/**
	 * Reflection tables from property name to setter or getter. They back setProperty,
	 * initProperty and getProperty, and are filled once when the class loads.
	 */
	static Map<String,Method> m_SetFuncMap = new HashMap<String, Method>();
	static Map<String,Method> m_GetFuncMap = new HashMap<String, Method>();
	
	static
	{
		try {
			m_SetFuncMap.put("name", CtlGraph.class.getMethod("setCtlName", String.class));		
			m_SetFuncMap.put("left", CtlGraph.class.getMethod("setLeftPos", String.class));
			m_SetFuncMap.put("top", CtlGraph.class.getMethod("setTopPos", String.class));
			m_SetFuncMap.put("width", CtlGraph.class.getMethod("setWidthVal", String.class));
			m_SetFuncMap.put("height", CtlGraph.class.getMethod("setHeightVal", String.class));	
			m_SetFuncMap.put("visible", CtlGraph.class.getMethod("setVisible", String.class));		
			m_SetFuncMap.put("ly_vert", CtlGraph.class.getMethod("setLayoutVert", String.class));
			m_SetFuncMap.put("ly_horz", CtlGraph.class.getMethod("setLayoutHorz", String.class));
			m_SetFuncMap.put("bgcolor", CtlGraph.class.getMethod("setBgColor", String.class));
			m_SetFuncMap.put("graphtype", CtlGraph.class.getMethod("setGraphType", String.class));
			m_SetFuncMap.put("fontsize", CtlGraph.class.getMethod("setFontSize", String.class));
			m_SetFuncMap.put("fontstyle", CtlGraph.class.getMethod("setFontStyle", String.class));
			m_SetFuncMap.put("autofontsize", CtlGraph.class.getMethod("setAutoFontSize", String.class));
			m_SetFuncMap.put("mask", CtlGraph.class.getMethod("setMaskFormat", String.class));		
			m_SetFuncMap.put("datanum", CtlGraph.class.getMethod("setDataNum", String.class));
			m_SetFuncMap.put("graphstring", CtlGraph.class.getMethod("setGraphString", String.class));
			m_SetFuncMap.put("graphstringaux", CtlGraph.class.getMethod("setGraphStringAux", String.class));
			m_SetFuncMap.put("graphstringhead", CtlGraph.class.getMethod("setGraphStringHead", String.class));
			
			// Only these five keys have getters, so getProperty for any other key (for example
			// "visible") logs and returns an empty string.
			m_GetFuncMap.put("name", CtlGraph.class.getMethod("getCtlName",null));		
			m_GetFuncMap.put("left", CtlGraph.class.getMethod("getLeftPos",null));
			m_GetFuncMap.put("top", CtlGraph.class.getMethod("getTopPos",null));
			m_GetFuncMap.put("width", CtlGraph.class.getMethod("getWidthVal",null));
			m_GetFuncMap.put("height", CtlGraph.class.getMethod("getHeightVal",null));	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public CtlGraph(Context context,FormManager oFormMgr, ControlManager oCtrlMgr) {
		super(context);
		m_context = context;
		m_oFormMgr = oFormMgr;
		m_oCtrlMgr = oCtrlMgr;
		
		m_oLayout = new LAYOUT(m_oFormMgr);
		m_oResMgr = ResourceManager.getInstance(context);

	}
	
	private void connectDataInfo() {
		DataManager dmg = m_oFormMgr.getDataManager();
		CtlGraphCell cell;
		int len = m_vecGraphCell.size();
		for (int i=0;i<len;i++) {
			cell = m_vecGraphCell.get(i);
			if (cell != null && cell.getTRInfoImport() != null)
				cell.getTRInfoImport().connectDataInfo(dmg,this);
		}
	}
	
	/**
	 * Registers the script-visible properties and functions under control id 30 and type "GRAPH",
	 * matching getControlID and getControlType; a null getter name makes a property write-only.
	 */
	public static void createScriptMap() 
	{
		ScriptBinder oBinder;
		
		oBinder = new ScriptBinder(30, "GRAPH", CtlGraph.class);		
	
		oBinder.addProperty("left", "getLeftPos", "setLeftPos");
		oBinder.addProperty("top", "getTopPos", "setTopPos");
		oBinder.addProperty("width", "getWidthVal", "setWidthVal");
		oBinder.addProperty("height", "getHeightVal", "setHeightVal");
		oBinder.addProperty("visible", "getVisible", "setVisible");		
		oBinder.addProperty("ly_vert", null, "setLayoutVert");
		oBinder.addProperty("ly_horz", null, "setLayoutHorz");
		
		oBinder.addProperty("bgcolor", null, "setBgColor");
		oBinder.addProperty("graphtype", null, "setGraphType");
		oBinder.addProperty("fontsize", null, "setFontSize");
		oBinder.addProperty("fontstyle", null, "setFontStyle");
		oBinder.addProperty("autofontsize", null, "setAutoFontSize");
		oBinder.addProperty("mask", null, "setMaskFormat");
		oBinder.addProperty("datanum", null, "setDataNum");
		oBinder.addProperty("graphstring", null, "setGraphString");
		oBinder.addProperty("graphstringaux", null, "setGraphStringAux");
		oBinder.addProperty("graphstringhead", null, "setGraphStringHead");
		
		oBinder.addFunction("addCell", "V", "SSSS");
		oBinder.addFunction("setCellData", "V", "SSS");
		oBinder.addFunction("setCellDataName", "V", "SS");
		oBinder.addFunction("setCellMaskInfo", "V", "SS");
		oBinder.addFunction("makeChart", "V", "P");
		oBinder.addFunction("changePropertyValue", "V", "SS");
		oBinder.addFunction("removeAllCellData", "V", "V");
		oBinder.addFunction("useCustomSeries", "V", "V");
	}
	
	/**
	 * Looks up the getter by name and invokes it. Any failure, including a key missing from the
	 * map, is logged and yields "".
	 */
	private String getPropMethod(String sPropName,Object oValue)
	{
		String sReturnValue = "";
		
		try {
			sReturnValue = m_GetFuncMap.get(sPropName).invoke(this).toString();
		} catch (Exception e) {
			Log.e("Graph : No Get Method",sPropName);
			e.printStackTrace();
		}
		
		return sReturnValue;
	}
	
	/**
	 * Makes a one-character separator usable with String.split, which takes a regex. For example
	 * "|" becomes "\\|" and "(" becomes "\\(", so "1|2|3" splits into three parts. Longer or empty
	 * separators are returned unchanged and are treated as a regex.
	 */
	private String getValidSeperator(String strSeperator) {
		String resultSeperator = strSeperator;

		if (!TextUtils.isEmpty(strSeperator)) {
			if ("(".equals(strSeperator))
				resultSeperator = "\\(";
			else if (")".equals(strSeperator))
				resultSeperator = "\\)";
			else if ("{".equals(strSeperator))
				resultSeperator = "\\{";
			else if ("}".equals(strSeperator))
				resultSeperator = "\\}";
			else if ("^".equals(strSeperator))
				resultSeperator = "\\^";
			else if ("[".equals(strSeperator))
				resultSeperator = "\\[";
			else if ("]".equals(strSeperator))
				resultSeperator = "\\]";
			else if (strSeperator.length() == 1 && ".|+*?$\\".indexOf(strSeperator) >= 0)
				resultSeperator = "\\" + strSeperator;
		}

		return resultSeperator;
	}
		
	/**
	 * Unknown property names are ignored silently; exceptions thrown by a setter are only logged.
	 */
	private void setPropMethod(String sPropName,String sPropValue)
	{
		try {
			Method oFunc = m_SetFuncMap.get(sPropName);
			if(oFunc != null) oFunc.invoke(this,sPropValue);
		} catch (Exception e) {
			Log.e("Graph : No Set Method",sPropName);
			e.printStackTrace();
		}
	}
	
	public void AddGraphData(String sKeyName,String sValue)
	{		 
		if(sValue==null) return;
		new Random();
		
		Log.e(LOG_TAG, "sKeyName : "+sKeyName+", sValue : "+sValue);
		PieDetailsItem item = new PieDetailsItem();
		item.index 		= 1;
		item.Label   = sKeyName;
		item.Count 	= Float.parseFloat(sValue);		
	}
	
	/**
	 * ANDs each cell's filled flag, so it is true only when every cell has received data since the
	 * last reset; an empty cell list gives true.
	 */
	Boolean CheckDataFilled() {
		Boolean isAllFilled = true;
		CtlGraphCell cell;
		for (int i=0;i<m_vecGraphCell.size();i++) {
			cell = m_vecGraphCell.get(i);
			isAllFilled = isAllFilled && cell.IsDataFilled();
		}
		
		return isAllFilled;
	}
	
	public void addCell(CtlGraphCell oGraphCell) {
		m_vecGraphCell.add(oGraphCell);
	}
	
	@Override
	public void changeLayoutMode(int mode) {
		setLayout(mode);
	}
	
	/**
	 * Replaces every literal occurrence (not a regex) in the chart options string. This affects
	 * only later builds through makeChart or updateOutputData.
	 */
	public void changePropertyValue(String beforeValue, String afterValue) {
		m_sGraphString = m_sGraphString.replace(beforeValue, afterValue);
	}
	
	@Override
	public void destroy() {

	}

	@Override
	public String getCaption() {
		return null;
	}

	@Override
	public String getCtlName() {
		return m_sCtlName;
	}

	@Override
	public int getControlID() {
		return 30;
	}

	@Override
	public String getControlType() {
		return "GRAPH";
	}

	@Override
	public int getDesignPos(int nType) {
		return m_oLayout.getDesignPos(nType);
	}
	
	@Override
	public String getDisplayCaption() {
		return null;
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
	 * The params object is created once from the layout width and height; the margins are
	 * refreshed from the current left and top on every call.
	 */
	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		if(m_oParam==null)
		{
			m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH) , m_oLayout.getPos(LAYOUT.HEIGHT));
		}
		
		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
		
		Log.e("left", ""+m_oLayout.getPos(LAYOUT.LEFT));
		Log.e("top", ""+m_oLayout.getPos(LAYOUT.TOP));
		
		return m_oParam;
	}

	@Override
	public String getProperty(String key) {
		return getPropMethod(key,null);
	}

	@Override
	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	public String getPropGraph(String sOperation,String sGraphKey) {		
		String sReturnVal = "";
		return sReturnVal;
	}

	public String getVisible() {
		return m_oLayout.isVisible() ? "1" : "0";
	}

	@Override
	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}

	/**
	 * initLayout must come first, because the head and tail are only built when the WebView
	 * exists. The head stops at "Highcharts.chart('container'," and the tail starts with ");", so
	 * the graph string must be the options object literal that completes that call. The data and
	 * aux markers sit inside the same script, ahead of the chart call, so the generated variables
	 * exist when the options refer to them.
	 */
	@Override
	public void initAfterCreate() {
		
		initLayout();
		// Bind the field reference..
		connectDataInfo();
		
		if (m_WebView != null) {
			m_sGraphHead = "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"ko\" lang=\"ko\">"; 
			m_sGraphHead += "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">";
			m_sGraphHead += "<meta name='viewport' content='width=device-width, initial-scale=1.0'>";
			m_sGraphHead += "<meta http-equiv=\"Pragma\" content=\"no-cache\">"; 
			m_sGraphHead += "<meta http-equiv=\"Cache-Control\" content=\"No-Cache\">";
			m_sGraphHead += "<title>HighChart</title>";
			// 사용자 스킨 반영
			m_sGraphHead += "<link href=\"/css/app.css\" type=\"text/css\" rel=\"stylesheet\" />";
			
			m_sGraphHead += "<script type=\"text/javascript\" src=\"https://www.charts.example/mug/js/jquery-1.11.2.min.js\"></script>";
			m_sGraphHead += "<script type=\"text/javascript\" src=\"https://www.charts.example/js/charts/v7.2.0//highcharts.js\"></script>";
			m_sGraphHead += "<script type=\"text/javascript\" src=\"https://www.charts.example/js/charts/v7.2.0/highcharts-more.js\"></script>";
			m_sGraphHead += "<script type=\"text/javascript\" src=\"https://www.charts.example/js/charts/v7.2.0/modules/solid-gauge.js\"></script>";
			m_sGraphHead += "headinsert!!";
			m_sGraphHead += "<script>";
			m_sGraphHead += "datainsert!!";
			m_sGraphHead += " auxinsert!!";
			m_sGraphHead += " Highcharts.setOptions({";
			m_sGraphHead += "  lang: {";
			m_sGraphHead += "  decimalPoint: '.',";
			m_sGraphHead += "  thousandsSep: ','";
			m_sGraphHead += "  }";
			m_sGraphHead += "});";
			m_sGraphHead += " $(function () {";
			m_sGraphHead += " document.getElementById('container').style.height = document.getElementsByTagName('body')[0].offsetHeight + 'px';";
			m_sGraphHead += " document.getElementById('container').style.width = document.getElementsByTagName('body')[0].offsetWidth + 'px';";
			m_sGraphHead += " var chart = Highcharts.chart('container',";
			m_sGraphtail = ");});";
		 	m_sGraphtail += "</script></head>";
		 	m_sGraphtail += "<body><div id=\"container\" style=\"margin: 0 auto\"></div></body>";
		 	m_sGraphtail += "</html>";
		}
	}

	/**
	 * The WebView and its client are created only once, so repeated calls reuse the same view. The
	 * view is then added with a width by layout-height parameter, centred.
	 */
	public void initLayout() {
		
		m_Width = m_oLayout.getPos(LAYOUT.WIDTH);

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		if(m_WebView == null) {
			m_WebView = new WebView(m_context);
			
			WebSettings webSet = m_WebView.getSettings();
			webSet.setJavaScriptEnabled(true);
			webSet.setAppCacheEnabled(false);
			webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSet.setDomStorageEnabled(true);
			
			
			// The client's only added behaviour is to fire the registered load-finish callback
			// after each page load.
			m_WebView.setWebViewClient(new WebViewClient() {
				
				@Override
			    public void onPageStarted(WebView view, String url, Bitmap favicon)
			    {

			    }

				@Override
			    public void onPageFinished(WebView view, String url)
			    {
			    	try {
						if (m_onLoadFinishCallback != 0)
							m_oFormMgr.fireCallback(m_onLoadFinishCallback, "", "");
					} catch(Exception oErr) {
						oErr.printStackTrace();
					}
			    }

				@Override
			    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
			    {
			        super.onReceivedError(view, errorCode, description, failingUrl);
			    }

				@Override
			    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			    {
			        super.onReceivedSslError(view, handler, error);
			    }
			});
		} 
		m_WebView.setLayoutParams(new LinearLayout.LayoutParams(m_Width , m_Width));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(m_Width, m_oLayout.getPos(LAYOUT.HEIGHT));
		lp.gravity = Gravity.CENTER;
		addView(m_WebView, lp);
		
		
	}
	
	@Override
	public void initProperty(String key, String value) {
		if(key!=null)
			setPropMethod(key,value);		
	}

	/**
	 * Each attribute on the element goes through the property setters. Each child of a CELL_INFO
	 * element becomes one data cell, configured from its attributes and appended in document
	 * order.
	 */
	@Override
	public Boolean initWithXMLAttribute(TBXML tbxml, TBXML.XmlElement e) {
  	  
		TBXML.XmlAttribute attr = e.firstAttribute;
        while (attr != null) {
        	initProperty(tbxml.attributeName(attr), tbxml.attributeValue(attr));
        	attr = attr.next;
        }        
        
		TBXML.XmlElement child = e.firstChild;
		while (child != null) {
			if (tbxml.isElementName(child, "CELL_INFO")) {
				TBXML.XmlElement cell = child.firstChild;
				while (cell != null) {
					CtlGraphCell newCell = newGraphCell();
					attr = cell.firstAttribute;
					while (attr != null) {
						setCellProperty(newCell, tbxml, attr);
						attr = attr.next;
					}
					addCell(newCell);
					cell = cell.nextSibling;
				}
			}
			child = child.nextSibling;
		}
		
		return Boolean.TRUE;
	}

	@Override
	public void initDone() {

	}

	@Override
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}

	/**
	 * Releases any previously registered callback before storing the new one, so only the latest
	 * is held and fired when the page load finishes.
	 */
	public void makeChart(int onLoadFinishCallback) {
		if (m_onLoadFinishCallback != 0)
			m_oFormMgr.releaseCallback(m_onLoadFinishCallback);
		m_onLoadFinishCallback = onLoadFinishCallback;
		
		makeChartString();
	}
	
	/**
	 * Series substitution runs first, on the template plus the options, before the data and aux
	 * text are inserted. quoteReplacement keeps "$" or "\" in the inserted text from being read as
	 * group references.
	 */
	void makeChartString() {
		String graphString =  m_sGraphHead + m_sGraphString + m_sGraphtail;
		if (m_isSeriesSetting) graphString = makeSeries(graphString);
		graphString = graphString.replaceFirst(DATA_INSERT, Matcher.quoteReplacement(makeData()));
		graphString = graphString.replaceFirst(AUX_INSERT, Matcher.quoteReplacement(m_sGraphStringAux));
		graphString = graphString.replaceFirst(HEAD_INSERT, Matcher.quoteReplacement(m_sGraphStringHead));
		// A null base URL means the relative stylesheet link in the head has no base to resolve
		// against.
		m_WebView.loadDataWithBaseURL(null, graphString, "text/html", "UTF-8", null);
	}
	
	/**
	 * Builds one "var <dataID> = [...]; " declaration per cell that has data. For example, a cell
	 * "DataY1" with a number mask and values "10","20.5" gives "var DataY1 = [10, 20.5]; ".
	 * Without a number mask, "Jan","Feb" gives "var DataY1 = ['Jan', 'Feb']; ".
	 */
	String makeData() {
		CtlGraphCell cell;
		int len1 = m_vecGraphCell.size();
		
		StringBuffer buffer = new StringBuffer();
		for (int i=0;i<len1;i++)
		{
			cell = m_vecGraphCell.get(i);
			if (cell != null) {
				String[] datas = cell.getFieldDatas();
				if (datas != null) {
					buffer.append("var "+cell.m_strDataID+" = [");
					
					boolean isNumberMask = cell.m_oMaskInfo != null ? cell.m_oMaskInfo.isNumberMasked() : false;
					for (int j=0;j<datas.length;j++) {
						buffer.append(j == 0 ? "" : ", ");
						// Only values made of digits, sign, dot, exponent letters and spaces are
						// written bare. Any other value, such as "1,200", is quoted as a string
						// even under a number mask.
						if (isNumberMask && isNumericText(datas[j]))
							buffer.append(datas[j]);
						else 
							buffer.append("'"+escapeJsString(datas[j])+"'");
					}
					buffer.append("]; ");
				}
			}
		}

		return buffer.toString();
	}

	private static boolean isNumericText(String s) {
		if (s == null) return false;
		for (int i = 0; i < s.length(); i++) {
			if ("0123456789.+-eE ".indexOf(s.charAt(i)) < 0) return false;
		}
		return true;
	}

	/**
	 * Escapes text for a single- or double-quoted JavaScript literal. "<", ">" and "&" become hex
	 * escapes, so a value such as "</script>" cannot end the surrounding script block. U+2028 and
	 * U+2029 are escaped because older JavaScript treats them as line breaks. A null input becomes
	 * the text "null".
	 */
	private static String escapeJsString(String s) {
		String src = String.valueOf(s);
		StringBuilder sb = new StringBuilder(src.length() + 16);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\x3C"); break;
				case '>': sb.append("\\x3E"); break;
				case '&': sb.append("\\x26"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the first-to-last "series:[{...}]" span with one "{name:'...',data:DataYn}" entry
	 * per cell whose id starts with "DataY". The data refers by name to the variable that makeData
	 * declares. Because "." does not match line breaks here, the span ends at the last "}]" on the
	 * same line. If nothing matches, the string is returned unchanged.
	 */
	String makeSeries(String graphString) {
		Matcher m = Pattern.compile("series:\\[\\{.*\\}\\]").matcher(graphString);
		if (m.find()) {
			CtlGraphCell cell ;
			int len = m_vecGraphCell.size();
			String series = "";
			for (int i=0;i<len;i++) {
				cell = m_vecGraphCell.get(i);
				// Cells with any other id, for example an x-axis "DataX", are declared as data but
				// left out of the series.
				if (cell.m_strDataID.startsWith("DataY")) {
					String temp = String.format("{name:'%s',data:%s}", escapeJsString(cell.m_strDataName), cell.m_strDataID);
					series += (series.length()>0? "," : "") + temp;
				}
			}
			
			// Note that the whole "series:" key is replaced, so the options text must supply its
			// own surrounding key if one is required.
			graphString = m.replaceAll(Matcher.quoteReplacement(series));
		}
		return graphString;
	}
	
	public CtlGraphCell newGraphCell() {
		return new CtlGraphCell(m_oFormMgr);
	}
	
	@Override
	public void onChangeParentSize(int widthSize, int heightSize, int newWidth,
			int newHeight) {
	}

	@Override
	public void recalcLayout() {
		m_oLayout.recalcLayout(this);
	}
	/**
	 * Drops all cells, including those defined in XML, so cells must be added again before the
	 * next build.
	 */
	public void removeAllCellData() {
		m_vecGraphCell.removeAllElements();
	}
	
	void resetDataFilled() {
		for (int i=0;i<m_vecGraphCell.size();i++) {
			m_vecGraphCell.get(i).resetDataFilled();
		}
	}
	
	@Override
	public void reloaded() {
		
	}

	@Override
	public String procMessage(String messageCode, String key, Object param) {
		return null;
	}

	public void setAutoFontSize(String isAutoFontSize) {
		m_isAutoFontSize = "1".equals(isAutoFontSize);
	}

	private void setBgColor(int color) {
		
	}

	public void setBgColor(String color) {
		if (color != null)
			setBgColor(m_oFormMgr.makeColor(color));
	}

	@Override
	public void setCaption(String caption) {

	}
	
	/**
	 * Only the first cell with a matching id is updated; an unknown id does nothing. For example,
	 * data "1;2;3" with separator ";" stores three values.
	 */
	public void setCellData(String cellId, String data, String seperator) {
		for (CtlGraphCell cell:m_vecGraphCell) {
			if (cell.m_strDataID.equals(cellId)) {
				cell.m_strDatas = data.split(getValidSeperator(seperator));
				break;
			}
		}
	}
	
	public void setCellDataName(String cellId, String dataName) {
		for (CtlGraphCell cell:m_vecGraphCell) {
			if (cell.m_strDataID.equals(cellId)) {
				cell.m_strDataName = dataName;
				break;
			}
		}
	}
	
	public void setCellMaskInfo(String cellId, String maskInfo) {
		for (CtlGraphCell cell:m_vecGraphCell) {
			if (cell.m_strDataID.equals(cellId)) {
				cell.setMaskInfo(maskInfo);
				break;
			}
		}
	}
	
	/**
	 * Handles the import, caption, mask and dataid attributes; other names are ignored. The
	 * caption only sets the cell's data name, not a visible caption.
	 */
	public void setCellProperty(CtlGraphCell cell, TBXML tbxml, TBXML.XmlAttribute attr) {
		if (tbxml.isAttributeName(attr, "import"))
			cell.setImport(tbxml.chars, attr.value);
		else if (tbxml.isAttributeName(attr, "caption"))
			// GRAPH에서는 사용되는 명칭일뿐... 실제 Caption 설정하는 부분은 아니다.
			cell.setData(tbxml.attributeValue(attr)); 
		else if (tbxml.isAttributeName(attr, "mask"))
			cell.setMaskInfo(tbxml.chars, attr.value);
		else if (tbxml.isAttributeName(attr, "dataid"))
			cell.setDataID(tbxml.attributeValue(attr));
		invalidate();		
	}

	@Override
	public void setCtlName(String sCtlName) {
		m_sCtlName = sCtlName;
		Log.e("m_sCtlName", m_sCtlName);
	}

	public void setDataNum(String sDataNum) {
		m_nDataNum = Integer.parseInt(sDataNum);
	}

	public void setFontSize(String fontSize) {
		m_nFontSize = Integer.parseInt(fontSize);
	}

	public void setFontStyle(String sFontStyle) {
		m_nFontStyle = Integer.parseInt(sFontStyle);
	}

	String m_sGraphString;
	public void setGraphString(String sGraphString) {
		m_sGraphString = sGraphString;
		// Escape Sequence 처리
		m_sGraphString = m_sGraphString.replace('~', '<');
		m_sGraphString = m_sGraphString.replace('`', '>');
		m_sGraphString = m_sGraphString.replace('^' , '\"');
		
	}
	
	public void setGraphStringAux(String sGraphStringAux){
		m_sGraphStringAux = sGraphStringAux;
		// Escape Sequence 처리
		m_sGraphStringAux = m_sGraphStringAux.replace('~', '<');
		m_sGraphStringAux = m_sGraphStringAux.replace('`', '>');
		m_sGraphStringAux = m_sGraphStringAux.replace('^' , '\"');
	}
	
	public void setGraphStringHead(String sGraphStringHead){
		m_sGraphStringHead = sGraphStringHead;
		// Escape Sequence 처리
		m_sGraphStringHead = m_sGraphStringHead.replace('~', '<');
		m_sGraphStringHead = m_sGraphStringHead.replace('`', '>');
		m_sGraphStringHead = m_sGraphStringHead.replace('^' , '\"');
	}

	/**
	 * Fixed page parts built by initAfterCreate; the options string goes between them.
	 */
	String m_sGraphHead;
	String m_sGraphtail;
	public void setGraphType(String sGraphType) {
		m_nGraphType = Integer.parseInt(sGraphType);
		
	}

	@Override
	public void setHeightVal(String height) {
		m_oLayout.setDesignPos(LAYOUT.HEIGHT,height);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void setLayout(int nLayoutType) {
		m_oLayout.changeLayout(this,nLayoutType);		
	}

	@Override
	public void setLayoutHorz(String horzLayout) {
		m_oLayout.setLayoutProps(horzLayout, 1);		
		if(m_oLayout.m_isVisible[1]==false && m_oFormMgr.getScreenType()==1)
			setVisibility(View.INVISIBLE);
		
	}

	@Override
	public void setLayoutVert(String vertLayout) {
		m_oLayout.setLayoutProps(vertLayout, 0);
		if(m_oLayout.m_isVisible[0]==false && m_oFormMgr.getScreenType()==0)
			setVisibility(View.INVISIBLE);
		
	}

	@Override
	public void setLeftPos(String left) {
		m_oLayout.setDesignPos(LAYOUT.LEFT,left);
		setLayout(m_oFormMgr.getScreenType());
	}


	/**
	 * Reuses the existing mask object when there is one, so cells that already share it through
	 * addCell see the new format.
	 */
	public void setMaskFormat(String sFormat) {
		if(m_oMaskInfo==null)
			m_oMaskInfo = new MaskInfo();
		
		m_oMaskInfo.setMaskInfo(sFormat);
	}

	@Override
	public void setOwnerDelegate(OwnerDelegate delegate) {

	}
	
	public void  setPropGraph(String sOperation,String sGraphKey,String sValue) {		


		if(sOperation.equals("addkeyvalue"))
		{
			AddGraphData(sGraphKey, sValue);
		}
			
	}

	@Override
	public void setProperty(String key, String value) {
		if(key!=null)
			setPropMethod(key,value);
	}

	@Override
	public void setTopPos(String top) {
		m_oLayout.setDesignPos(LAYOUT.TOP,top);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void setVisible(String visible) {
		m_oLayout.setVisible(visible);
		m_oLayout.changeVisible(this,m_oFormMgr.getScreenType());
	}

	@Override
	public void setWidthVal(String width) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH,width);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void updateRealData(BlockInfo oBlock) {

	}

	@Override
	public boolean updateInputData(BlockInfo oBlockInfo) {
		// nothing to do
		return false;
	}

	/**
	 * For each cell whose import maps to this block's transaction and block index, a fresh array
	 * of nCount values is read row by row from the DataManager and passed through the cell's mask.
	 * The cell is then marked filled. Once every cell is filled, the flags are cleared and the
	 * chart is rebuilt, so several blocks feeding different cells lead to one redraw. A count of
	 * zero or less skips everything.
	 */
	@Override
	public boolean updateOutputData(BlockInfo oBlockInfo) {

		if(m_oFormMgr==null) return false;
		
		DataManager dm = m_oFormMgr.getDataManager();
		
		int nRecomCnt = oBlockInfo.nCount;
		
		if(nRecomCnt<=0) return false;
		
		CtlGraphCell cell;
		
		TRInfo trInfoImport;
		TRInfo.TRBlockField oRef;
		
		int len = m_vecGraphCell.size();
		
		for (int i=0;i<len;i++) {
			cell = m_vecGraphCell.get(i);
			trInfoImport = cell.getTRInfoImport();
			if (trInfoImport != null) {
				oRef = trInfoImport.findIndex(oBlockInfo.nTranIndex,oBlockInfo.nBlockIndex);
				if (oRef == null) continue;
				String[] datas = cell.makeFieldDatas(nRecomCnt);
				cell.m_bDataFilled = Boolean.TRUE;
				
				for (int j=0;j<nRecomCnt;j++) {
					datas[j] = dm.getFieldData(false, j, oRef.m_nTRIndex, oRef.m_nBlockIndex, oRef.m_nFieldIndex);
					datas[j] = cell.m_oMaskInfo.getMaskData(datas[j]);
				}
			} 
		}
		
		if (CheckDataFilled()) {
			resetDataFilled();
			makeChartString();
		}
			
		return false;
	}
	/**
	 * When set, makeChartString generates the series list from the DataY cells instead of using
	 * the series written in the options.
	 */
	boolean m_isSeriesSetting; 
	public void useCustomSeries() {
		m_isSeriesSetting = true;
	};

	/**
	 * Ignores a cell id that already exists. The new cell shares the control's mask object by
	 * reference, and is filled at once only when both the data and the separator are non-empty.
	 */
	public void addCell(String cellId, String caption, String dataField, String seperator) {
		for (CtlGraphCell cell:m_vecGraphCell) {
			if (cell.m_strDataID.equals(cellId)) return; // 같은 이름으로는 추가 할 수 없다.  
		}
		CtlGraphCell cell = newGraphCell();
		cell.m_strDataID = cellId;
		cell.m_strDataName = caption;
		cell.m_oMaskInfo = m_oMaskInfo;
		m_vecGraphCell.add(cell);
		
		if (dataField != null && !dataField.isEmpty() && seperator != null && !seperator.isEmpty()) {
			setCellData(cellId, dataField, seperator);
		}
	}
}
