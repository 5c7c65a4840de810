/*
 * Implements a horizontally scrolling tile list control for script-driven forms. Property strings
 * from form XML or scripts go by reflection through static name-to-method maps to setters that
 * parse them. Items arrive as CRLF-separated lines of backtick-separated key, value and optional
 * palette color indexes. They land in a TileItem list shown by a RecyclerView adapter, and the
 * selection is kept as an index whose key and value are read back on demand. initAfterCreate sizes
 * and adds the RecyclerView and optional config button from values stored earlier by the layout
 * and config setters. Tile taps and the popup's select result both fire OnSelected with a
 * "<<index>><<key>><<value>>" string.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.horzview.TileItem;
import com.cyvera.corelib.control.horzview.TileListAdapter;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.StyledTextPaint;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.view.ManagedFormPopup;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtlHorzList extends FrameLayout implements Control {

    /**
     * Separates fields within one line of item or popup data; for example "K1`Apple" gives key K1
     * and value Apple.
     */
    final private static String DIV_SYMBOL = "`";
    /**
     * Separates lines. String.split reads it as a regex, and this regex matches exactly the CR LF
     * pair.
     */
    final private static String LINE_SYMBOL = "\r\n";

    /**
     * Static maps from property name to reflective setter or getter. They are filled once in the
     * static block, shared by every instance, and read by setPropMethod and getPropMethod.
     */
    static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
    static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();

    /**
     * Registers script-visible properties and functions under ID 37 and type "HORZLIST", the same
     * pair that getControlID and getControlType return. A null getter makes a property write-only.
     * The addFunction codes match the shown signatures: showListPopup(int) returns void,
     * getCount() returns int and getData(int) returns String.
     */
    static public void createScriptMap() {
        ScriptBinder b = new ScriptBinder(37, "HORZLIST", CtlHorzList.class);

        b.addProperty("left", "getLeftPos", "setLeftPos");
        b.addProperty("top", "getTopPos", "setTopPos");
        b.addProperty("width", "getWidthVal", "setWidthVal");
        b.addProperty("height", "getHeightVal", "setHeightVal");
        b.addProperty("visible", "getVisible", "setVisible");
        b.addProperty("enable", null, "setEnable");
        b.addProperty("autosize", null, "setImageAutosize");
        b.addProperty("resize", null, "setAutoResize");
        b.addProperty("name", "getCtlName", "setCtlName");
        b.addProperty("ly_horz", "getLayoutVert", "setLayoutVert");
        b.addProperty("enable", null, "setEnable");

        b.addProperty("fonttype", null, "setFontType");
        b.addProperty("fontsize", null, "setFontSize");

        b.addProperty("itemwidthtype", null, "setItemWidthType");
        b.addProperty("itemwidth", null, "setItemWidth");
        b.addProperty("itemimage", null, "setItemImage");
        b.addProperty("itemfgclr", null, "setFgColor");
        b.addProperty("itemactclr", null, "setActColor");
        b.addProperty("itembgclr", null, "setBgColor");
        b.addProperty("transmode", null, "setTransMode");
        b.addProperty("configtype", null, "setConfigType");
        b.addProperty("cfgtitle", null, "setConfigTitle");

        b.addProperty("multiline", null, "setMultiLine");
        b.addProperty("margin", null, "setMarginData");
        b.addProperty("cfgcolcnt", null, "setCfgColCnt");

        b.addProperty("clear", null, "setClear");

        b.addProperty("currentindex", "getCurrentIndex", "setCurrentIndex");
        b.addProperty("appenditems", null, "setAppendItems");
        b.addProperty("currentkey", "getCurrentKey", "setCurrentKey");
        b.addProperty("currentvalue", "getCurrentValue", "setCurrentValue");

        b.addFunction("showListPopup", "V", "I");
        b.addFunction("getCount", "I", "");
        b.addFunction("getData", "S", "I");
    }

    static {
        // getMethod throws if a name or signature is not found. The catch then keeps the entries
        // put before the failure and skips every entry after it.
        try {
            // Each setter takes one String, because values arrive as XML attribute or script
            // strings and are parsed inside the setter.
            m_SetFuncMap.put("name",        CtlHorzList.class.getMethod("setCtlName", new Class[] {String.class}));
            m_SetFuncMap.put("ly_vert",     CtlHorzList.class.getMethod("setLayoutVert", new Class[] {String.class}));
            m_SetFuncMap.put("ly_horz",     CtlHorzList.class.getMethod("setLayoutHorz", new Class[] {String.class}));

            m_SetFuncMap.put("left",        CtlHorzList.class.getMethod("setLeftPos", new Class[] {String.class}));
            m_SetFuncMap.put("top",         CtlHorzList.class.getMethod("setTopPos", new Class[] {String.class}));
            m_SetFuncMap.put("width",       CtlHorzList.class.getMethod("setWidthVal", new Class[] {String.class}));
            m_SetFuncMap.put("height",      CtlHorzList.class.getMethod("setHeightVal", new Class[] {String.class}));
            m_SetFuncMap.put("visible",     CtlHorzList.class.getMethod("setVisible", new Class[] {String.class}));
            m_SetFuncMap.put("enable",      CtlHorzList.class.getMethod("setEnable", new Class[] {String.class}));
            m_SetFuncMap.put("resize",      CtlHorzList.class.getMethod("setAutoResize", new Class[] {String.class}));

            m_SetFuncMap.put("fonttype",        CtlHorzList.class.getMethod("setFontType", new Class[] {String.class}));
            m_SetFuncMap.put("fontsize",        CtlHorzList.class.getMethod("setFontSize", new Class[] {String.class}));

            m_SetFuncMap.put("itemwidthtype",        CtlHorzList.class.getMethod("setItemWidthType", new Class[] {String.class}));
            m_SetFuncMap.put("itemwidth",        CtlHorzList.class.getMethod("setItemWidth", new Class[] {String.class}));
            m_SetFuncMap.put("itemimage",        CtlHorzList.class.getMethod("setItemImage", new Class[] {String.class}));
            m_SetFuncMap.put("itemfgclr",        CtlHorzList.class.getMethod("setFgColor", new Class[] {String.class}));
            m_SetFuncMap.put("itemactclr",        CtlHorzList.class.getMethod("setActColor", new Class[] {String.class}));
            m_SetFuncMap.put("itembgclr",        CtlHorzList.class.getMethod("setBgColor", new Class[] {String.class}));
            m_SetFuncMap.put("transmode",        CtlHorzList.class.getMethod("setTransMode", new Class[] {String.class}));
            m_SetFuncMap.put("configtype",        CtlHorzList.class.getMethod("setConfigType", new Class[] {String.class}));

            // listdatatext and initkeyindex exist only in this map, so they work through
            // setProperty and initProperty but are not registered in createScriptMap.
            m_SetFuncMap.put("listdatatext",    CtlHorzList.class.getMethod("setInDataText", new Class[] {String.class}));
            m_SetFuncMap.put("initkeyindex",    CtlHorzList.class.getMethod("setInitKeyIndex", new Class[] {String.class}));

            m_SetFuncMap.put("multiline",        CtlHorzList.class.getMethod("setMultiLine", new Class[] {String.class}));
            m_SetFuncMap.put("margin",        CtlHorzList.class.getMethod("setMarginData", new Class[] {String.class}));

            m_SetFuncMap.put("cfgcolcnt",        CtlHorzList.class.getMethod("setCfgColCnt", new Class[] {String.class}));

            m_SetFuncMap.put("currentindex",        CtlHorzList.class.getMethod("setCurrentIndex", new Class[] {String.class}));
            m_SetFuncMap.put("currentkey",        CtlHorzList.class.getMethod("setCurrentKey", new Class[] {String.class}));
            m_SetFuncMap.put("currentvalue",        CtlHorzList.class.getMethod("setCurrentValue", new Class[] {String.class}));

            m_SetFuncMap.put("appenditems",        CtlHorzList.class.getMethod("setAppendItems", new Class[] {String.class}));
            m_SetFuncMap.put("clear",        CtlHorzList.class.getMethod("setClear", new Class[] {String.class}));

            m_SetFuncMap.put("cfgtitle",        CtlHorzList.class.getMethod("setConfigTitle", new Class[] {String.class}));

            // Getters take no arguments. Only these five names are readable; any other name makes
            // getPropMethod return "".
            m_GetFuncMap.put("name",        CtlHorzList.class.getMethod("getCtlName", new Class[] {}));
            m_GetFuncMap.put("visible",     CtlHorzList.class.getMethod("getVisible", new Class[] {}));

            m_GetFuncMap.put("currentindex",        CtlHorzList.class.getMethod("getCurrentIndex", new Class[] {}));
            m_GetFuncMap.put("currentkey",        CtlHorzList.class.getMethod("getCurrentKey", new Class[] {}));
            m_GetFuncMap.put("currentvalue",        CtlHorzList.class.getMethod("getCurrentValue", new Class[] {}));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bitmap names drawn by dispatchDraw when m_nFlag is nonzero. The default single empty entry
     * ends that loop on its first pass.
     */
    String[]            m_sImgData = {""};
    String              m_sCtlName;
    /**
     * While this is 0, dispatchDraw defers entirely to FrameLayout and skips the image-drawing
     * path.
     */
    int                 m_nFlag = 0;
    LAYOUT              m_oLayout;
    Bitmap              m_oBtmLeft;
    StyledTextPaint     m_oPaint;
    boolean             m_isEnable;

    public int  m_nFontType = 0;
    public int  m_nFontSize = 0;
    public int  m_nFgColor;
    public int  m_nBgColor;
    public int  m_nActColor;

    /**
     * Type 1 makes calcItemWidth and initAfterCreate split the free width evenly among the items.
     * Any other type keeps m_nItemWidth as set, defaulting to 100.
     */
    public int m_nItemWidthType = 0;
    public int m_nItemWidth = 100;

    public boolean m_isTransparent = true;

    /**
     * Index into _tileItemList of the selected tile, where -1 means none. The getters also treat
     * an index at or past the list size as no selection.
     */
    public int     m_nCurKeyIdx = 0;
    public boolean m_isMultiLine = false;
    public boolean m_isAutoFontSize = false;

    /**
     * All three are created together in the constructor. Every change to the list here is followed
     * by notifyDataSetChanged on the adapter.
     */
    public RecyclerView _recyclerView = null;
    public TileListAdapter _tileAdapter = null;
    public List<TileItem> _tileItemList = null;

    public Drawable _tileBgImg = null;

    /**
     * A value of 1 or 2 makes initAfterCreate add the config button; the value is also sent in the
     * popup data.
     */
    public int _configType = 0;
    private ImageButton _configBtn = null;


    /**
     * Design-unit sizes of the config button area. They stay 0 until setConfigType sets them to
     * 38, 38, 14 and 15, so without a config type the list takes the full width.
     */
    public int CONFIG_IMG_HEIGHT = 0;
    public int CONFIG_IMG_WIDTH = 0;
    public int CONFIG_IMG_DIM = 0;
    public int CONFIG_IMG_SIZE_RIGHT_MARGIN = 0;

    /**
     * The column count and title form the first line of the popup payload built by showListPopup.
     */
    public int _cfgColCnt = 2;
    public String _cfgTitle = "항목 선택";

    /**
     * _tileMargin is filled by setMarginData. _ctlSizeInfo holds the design-unit rectangle parsed
     * from the layout strings, which initAfterCreate uses for sizing.
     */
    public Rect _tileMargin = new Rect(0,0,0,0);
    public Rect _ctlSizeInfo = new Rect(0,0,0,0);

    private ViewGroup.MarginLayoutParams m_oParam;
    /**
     * Form name passed to ManagedFormPopup.openPopup.
     */
    private String _formFileName = "X92m011x";

    /**
     * Set by showListPopup and cleared by the popup's onClose callback.
     */
    private ManagedFormPopup  m_configPopup;

    private FormManager m_oFormMgr;
    private ControlManager m_oCtrlMgr;

    public CtlHorzList(Context context, FormManager p_oFormMgr, ControlManager p_oCtrlMgr) {
        super(context);

        m_oFormMgr = p_oFormMgr;
        m_oCtrlMgr = p_oCtrlMgr;

        // LAYOUT keeps design positions, per-screen visibility and resize settings; the position
        // and visibility setters delegate to it.
        m_oLayout = new LAYOUT(p_oFormMgr);

        m_oPaint = new StyledTextPaint(context);

        // Default colors come from form palette indexes. Items copy the foreground and active
        // colors when they are appended.
        m_nFgColor = m_oFormMgr.getColor(49);
        m_nBgColor = m_oFormMgr.getColor(28);
        m_nActColor = m_oFormMgr.getColor(61);

        _tileItemList = new ArrayList<TileItem>();
        _recyclerView = new RecyclerView(this.getContext());
        _tileAdapter = new TileListAdapter(_tileItemList);
        _recyclerView.setAdapter(_tileAdapter);
        _recyclerView.setItemAnimator(new DefaultItemAnimator());
        _recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Tap path: the adapter reports index, key and value. The index is stored before the event
        // fires, so reading currentindex afterwards gives the tapped tile.
        _tileAdapter.setListener(new TileListAdapter.OnSelectedListner() {

            @Override
            public void onSelect(int index, String key, String value) {

                CtlHorzList.this.m_nCurKeyIdx = index;

                //<<>><<>><<>>
                String result = "<<" + index + ">><<" + key + ">><<" + value+ ">>";

                // For index 2, key "K3" and value "Pear" the data is "<<2>><<K3>><<Pear>>"; the
                // type string "ISS" lines up with int, string, string.
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnSelected", "ISS", result);
            }
        });

    }

    /**
     * Only items appended after this call use the new color; TileItems already in the list keep
     * the color they copied.
     */
    public void setActColor(String p_sColor) {
        m_nActColor = m_oFormMgr.makeColor(p_sColor);
    }

    /**
     * As with the active color, existing items keep their copied foreground color.
     */
    public void setFgColor(String p_sColor) {
        setFgColor(m_oFormMgr.makeColor(p_sColor));
    }

    private void setFgColor(int p_nColor) {
        m_nFgColor = p_nColor;
    }

    public void setAutoResize(String p_sResize) {
        m_oLayout.setResizeProps(p_sResize);
    }

    public void setBgColor(String p_sColor) {
        m_nBgColor = m_oFormMgr.makeColor(p_sColor);
    }

    /**
     * A non-numeric value makes parseInt throw. Through setPropMethod that is caught and logged,
     * and the previous count stays.
     */
    public void setCfgColCnt(String p_sCnt) {
        _cfgColCnt  = Integer.parseInt(p_sCnt);
    }


    /**
     * The argument is ignored, so any value clears the list. The selection index is not reset, but
     * the key and value getters return "" once it is past the new size.
     */
    public void setClear(String p_sClear) {
        _tileItemList.clear();
        _tileAdapter.notifyDataSetChanged();
    }


    public void setConfigTitle(String p_sTitle) {
        _cfgTitle = p_sTitle;
    }

    /**
     * Also fixes the config button area sizes and builds a new ImageButton on every call, keeping
     * only the latest one. The button is added to the view only later, in initAfterCreate; its
     * click opens the popup with the stored _configType.
     */
    public void setConfigType(String p_sType) {
        _configType  = Integer.parseInt(p_sType);

        CONFIG_IMG_HEIGHT = 38;
        CONFIG_IMG_WIDTH = 38;
        CONFIG_IMG_DIM = 14;
        CONFIG_IMG_SIZE_RIGHT_MARGIN = 15;

        _configBtn = new ImageButton(this.getContext());
        _configBtn.setBackground(ResourceManager.getAutoImage("ss_btn_interest", true, m_oFormMgr.getThemeMode()));
        _configBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("NH", v.toString());
                showListPopup(_configType);
            }
        });
    }

    @Override
    public void setCtlName(String p_sCtlName) {
        m_sCtlName = p_sCtlName;
    }

    public void setFontSize(String p_sSize) {
        m_nFontSize = Integer.parseInt(p_sSize);
    }

    public void setFontType(String p_sType) {
        m_nFontType = Integer.parseInt(p_sType);
    }

    /**
     * Replaces the whole list rather than appending to it.
     */
    public void setInDataText(String p_sData) {
    	setMapDataText(p_sData);
    }

    /**
     * Selects by searching the items already loaded. Since XML attributes are applied in document
     * order, this must come after listdatatext to find a match; otherwise the selection becomes
     * -1.
     */
    public void setInitKeyIndex(String p_sKey) {
        setCurrentKey(p_sKey);
    }

    /**
     * An empty name leaves any previously loaded image in place.
     */
    public void setItemImage(String p_sImage) {
        if (!"".equals(p_sImage)) {
            _tileBgImg = ResourceManager.getAutoImage(p_sImage, true, true, m_oFormMgr.getThemeMode());
        }
    }

    public void setItemWidth(String p_sWidth) {
        m_nItemWidth = Integer.parseInt(p_sWidth);
    }

    public void setItemWidthType(String p_sWidthType) {
        m_nItemWidthType = Integer.parseInt(p_sWidthType);
    }

    /**
     * Stores the design height, then reapplies the layout for the form's current screen type.
     */
    @Override
    public void setHeightVal(String p_sSize) {
        if (m_oLayout == null) {
            return;
        }

        m_oLayout.setDesignPos(LAYOUT.HEIGHT, p_sSize);
        setLayout(m_oFormMgr.getScreenType());
    }

    @Override
    public void setLeftPos(String p_sRect) {
        m_oLayout.setDesignPos(LAYOUT.LEFT, p_sRect);
        setLayout(m_oFormMgr.getScreenType());
    }

    /**
     * Returns null for every command.
     */
    @Override
    public String procMessage(String p_sCmd, String p_sEventData, Object p_oData) {
        p_sCmd.equals("data");

        return null;
    }

    /**
     * Repositions this view using the LAYOUT entries for the given screen type.
     */
    @Override
    public void setLayout(int p_nSceenType) {
        if (m_oLayout == null) {
            return;
        }

        m_oLayout.changeLayout(this, p_nSceenType);
    }

    /**
     * Layout string for screen type 1, also parsed into _ctlSizeInfo. If LAYOUT marks the control
     * hidden for that screen while the form is on it, the view is made INVISIBLE; nothing here
     * makes it visible again.
     */
    @Override
    public void setLayoutHorz(String p_sVert) {
        if (m_oLayout == null)  {
            return;
        }

        setHorzSizeInfo(p_sVert);
        m_oLayout.setLayoutProps(p_sVert, 1);

        if (!m_oLayout.m_isVisible[1] && m_oFormMgr.getScreenType() == 1) {
            this.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same as setLayoutHorz but for screen type 0.
     */
    @Override
    public void setLayoutVert(String p_sVert) {
        if (m_oLayout == null)  {
            return;
        }

        setHorzSizeInfo(p_sVert);
        m_oLayout.setLayoutProps(p_sVert, 0);

        if (!m_oLayout.m_isVisible[0] && m_oFormMgr.getScreenType() == 0) {
            this.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs at least four comma-separated integers: left, top, width, height. "10,20,300,40" gives
     * left 10, top 20, right 310 and bottom 60, so width() is 300. An all-zero string keeps the
     * earlier values, and fewer than four fields throws.
     */
    private void setHorzSizeInfo(String p_sVert) {
        String[] sData = p_sVert.split(",");
        if (Integer.parseInt(sData[0]) == 0 && Integer.parseInt(sData[1]) == 0 && Integer.parseInt(sData[2]) == 0 && Integer.parseInt(sData[3]) == 0) {
            return;
        }

        _ctlSizeInfo.left = Integer.parseInt(sData[0]);
        _ctlSizeInfo.top = Integer.parseInt(sData[1]);
        _ctlSizeInfo.right = _ctlSizeInfo.left + Integer.parseInt(sData[2]);
        _ctlSizeInfo.bottom = _ctlSizeInfo.top + Integer.parseInt(sData[3]);
    }

    /**
     * Clears the list, parses the new lines, then recomputes the even item width before
     * refreshing.
     */
    public void setMapDataText(String p_sData) {
        _tileItemList.clear();
        setAppendItems(p_sData);

        calcItemWidth();
        _tileAdapter.notifyDataSetChanged();
    }

    /**
     * Rect.set takes left, top, right, bottom in that order; fewer than four fields throws.
     */
    public void setMarginData(String p_sData) {
        String[] sData = p_sData.split(",");
        _tileMargin.set(Integer.parseInt(sData[0]), Integer.parseInt(sData[1]), Integer.parseInt(sData[2]), Integer.parseInt(sData[3]));
    }

    /**
     * Only the exact string "1" turns multi-line on.
     */
    public void setMultiLine(String p_sFlag) {
        m_isMultiLine = "1".equals(p_sFlag) ? true : false;
    }

    /**
     * Names with no setter in the map are skipped by setPropMethod without logging.
     */
    @Override
    public void setProperty(String p_sName, String p_sValue) {
        if (p_sName != null) {
            setPropMethod(p_sName, p_sValue);
        }
    }

    @Override
    public void setTopPos(String p_sRect) {
        m_oLayout.setDesignPos(LAYOUT.TOP, p_sRect);
        setLayout(m_oFormMgr.getScreenType());
    }

    /**
     * Only "1" clears the background to transparent. Any other value clears the flag but leaves
     * the background as it was.
     */
    public void setTransMode(String p_sMode) {
        m_isTransparent = "1".equals(p_sMode) ? true : false;

        if (m_isTransparent) {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void setWidthVal(String p_sSize) {
        m_oLayout.setDesignPos(LAYOUT.WIDTH, p_sSize);
        setLayout(m_oFormMgr.getScreenType());
    }

    @Override
    public int getControlID() {
        return 37;
    }

    @Override
    public String getControlType() {
        return "HORZLIST";
    }

    @Override
    public int getDesignPos(int p_nType) {
        return m_oLayout.getDesignPos(p_nType);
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
     * The params object is built once with the first width and height. Later calls reuse it and
     * refresh only the left and top margins.
     */
    @Override
    public ViewGroup.MarginLayoutParams getParams() {
        if (m_oParam == null) {
            m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
        }

        m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);

        return m_oParam;
    }

    /**
     * The null argument array suits the no-argument getters.
     */
    @Override
    public String getProperty(String p_sName) {
        return getPropMethod(p_sName, (Object[])null);
    }

    @Override
    public String getTopPos() {
        return m_oLayout.getDesignStrPos(LAYOUT.TOP);
    }

    @Override
    public String getWidthVal() {
        return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
    }

    @Override
    public boolean isVisible() {
        return m_oLayout.isVisible();
    }

    /**
     * An unknown name gives a null Method, and a getter returning null fails at toString. Both
     * throw inside the try, so the result is "" and the error is logged.
     */
    private String getPropMethod(String p_sName, Object... args) {
        String result = "";
        try {
            result = m_GetFuncMap.get(p_sName).invoke(this, args).toString();
        } catch (Exception e) {
            Log.e("Error", "HorzList.getPropMethod:" + p_sName);
            e.printStackTrace();
        }

        return result;
    }
    /**
     * Exceptions thrown by a setter, such as parse errors, arrive wrapped as
     * InvocationTargetException and are logged here.
     */
    private void setPropMethod(String p_sName, Object... args) {
        try {
            if (m_SetFuncMap.containsKey(p_sName)) {
                m_SetFuncMap.get(p_sName).invoke(this, args);
            }
        } catch (Exception e) {
            Log.e("Error", "HorzList.setPropMethod:" + p_sName);
            e.printStackTrace();
        }
    }

    /**
     * Stores the flag, then applies it for the current screen type.
     */
    @Override
    public void setVisible(String p_sVisible) {
        m_oLayout.setVisible(p_sVisible);
        m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
    }
    /**
     * Acts only when the resize settings given to setAutoResize enable automatic resizing.
     */
    @Override
    public void onChangeParentSize(int p_nScreenMod, int p_nParentsWidth, int p_nParentsHeight, int p_nScrollPos) {
        if (!m_oLayout.isAutoResize()) {
            return;
        }

        m_oLayout.setAutoResizeRect(this, m_oFormMgr.getScreenType(), p_nParentsWidth, p_nParentsHeight);
    }

    /**
     * Drops references to the layout, managers and images. Any later call that reaches m_oLayout
     * or m_oFormMgr then throws NullPointerException.
     */
    @Override
    public void destroy() {
        m_oLayout = null;
        m_oBtmLeft = null;
        m_oPaint = null;
        m_sImgData = null;

        m_oFormMgr = null;
        m_oCtrlMgr = null;

        m_oParam = null;

        _tileBgImg = null;

        destroyDrawingCache();
    }

    /**
     * Repositions the control, resizes its children, then rebinds every tile.
     */
    @Override
    public void changeLayoutMode(int p_nScreenMod) {
        setLayout(p_nScreenMod);
        updateLayout();

        _tileAdapter.notifyDataSetChanged();
    }

    /**
     * Each attribute goes through initProperty, setProperty and the setter map in document order,
     * which decides which values exist when later attributes run. Child elements are walked but
     * not read.
     */
    @Override
    public Boolean initWithXMLAttribute(TBXML xmlInfo, TBXML.XmlElement elem) {

        TBXML.XmlAttribute attribute = elem.firstAttribute;
        TBXML.XmlElement child;

        // 속성을 읽는다.
        while (attribute != null) {
            initProperty(xmlInfo.attributeName(attribute), xmlInfo.attributeValue(attribute));
            attribute = attribute.next;
        }

        child = elem.firstChild;
        while (child != null) {
            child = child.nextSibling;
        }

        return true;
    }

    @Override
    public boolean updateOutputData(BlockInfo block) {
        return false;
    }

    @Override
    public void updateRealData(BlockInfo block) {

    }

    @Override
    public boolean updateInputData(BlockInfo block) {
        return false;
    }

    /**
     * Remembers the first visible item, resets the adapter to force every tile to rebind, then
     * scrolls back to that item.
     */
    @Override
    public void recalcLayout() {
        m_oLayout.recalcLayout(this);
        updateLayout();

        try {
            int visiblePos = getFirstVisiblePosition();

            if (this._recyclerView != null) {
                this._recyclerView.removeAllViewsInLayout();
                this._recyclerView.setAdapter(_tileAdapter);
            }

            moveToScrollPosition(visiblePos);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Example: design width 400 with a config type leaves 400 - 38 - 15 = 347; with 4 items
     * integer division gives 86, so Math.round changes nothing. Without a config type it is 400 /
     * 4 = 100. An empty list is skipped, which avoids dividing by zero.
     */
    public void calcItemWidth() {
        if (1 == m_nItemWidthType && _tileItemList.size() > 0) {
            // Spread the items evenly over the width left beside the config button
            m_nItemWidth = Math.round((m_oLayout.getDesignPos(LAYOUT.WIDTH) - CONFIG_IMG_WIDTH - CONFIG_IMG_SIZE_RIGHT_MARGIN)/_tileItemList.size());
        }
    }

    /**
     * Must run after initAfterCreate, because the RecyclerView has no layout params to cast until
     * it is added to this view.
     */
    public void updateLayout() {
        calcItemWidth();

        if (_configBtn != null && _configBtn.getLayoutParams() != null) {
            ViewGroup.MarginLayoutParams cbp = (MarginLayoutParams) _configBtn.getLayoutParams();
            // Centers the button vertically: a design height of 60 gives (60 - 38) / 2 = 11 design
            // units before scaling.
            cbp.topMargin = CoreUtils.calcVResize((m_oLayout.getDesignPos(LAYOUT.HEIGHT) - CONFIG_IMG_HEIGHT) / 2, m_oFormMgr.getScreenType());
            // For a design width of 400: 400 - 38 - 14 - 15 = 333, so the 52-unit-wide button ends
            // 15 units before the right edge.
            cbp.leftMargin = CoreUtils.calcHResize(m_oLayout.getDesignPos(LAYOUT.WIDTH) - CONFIG_IMG_WIDTH - CONFIG_IMG_DIM - CONFIG_IMG_SIZE_RIGHT_MARGIN, m_oFormMgr.getScreenType());
            _configBtn.setLayoutParams(cbp);
        }

        // Matches calcItemWidth's free width, so the list stops where the config button area
        // begins.
        int newRvWidth = CoreUtils.calcHResize(m_oLayout.getDesignPos(LAYOUT.WIDTH) - CONFIG_IMG_WIDTH - CONFIG_IMG_SIZE_RIGHT_MARGIN);
        ViewGroup.MarginLayoutParams rp = (MarginLayoutParams) _recyclerView.getLayoutParams();
        rp.width = newRvWidth;
        rp.height = m_oLayout.getPos(LAYOUT.HEIGHT);
        _recyclerView.setLayoutParams(rp);

        updateScrollArrowLayout();
    }

    /**
     * Each edge arrow is 12 design units wide and as tall as the control. The right arrow is
     * placed so that its right edge meets the right edge of the list.
     */
    public void updateScrollArrowLayout() {
        if (_leftArrow != null) {
            MarginLayoutParams lp = (MarginLayoutParams) _leftArrow.getLayoutParams();
            lp.height = m_oLayout.getPos(LAYOUT.HEIGHT);
            lp.width = CoreUtils.calcHResize(12);
            _leftArrow.setLayoutParams(lp);
        }

        if (_rightArrow != null) {
            // For a design width of 400 the list ends at scaled 347, so the right arrow's left
            // margin is scaled 347 minus scaled 12.
            int rtmargin = CoreUtils.calcHResize(    (m_oLayout.getDesignPos(LAYOUT.WIDTH) - CONFIG_IMG_WIDTH - CONFIG_IMG_SIZE_RIGHT_MARGIN));
            MarginLayoutParams rp = (MarginLayoutParams) _rightArrow.getLayoutParams();
            rp.height = m_oLayout.getPos(LAYOUT.HEIGHT);

            rp.leftMargin = rtmargin - CoreUtils.calcHResize(12);
            rp.width = CoreUtils.calcHResize(12);
            _rightArrow.setLayoutParams(rp);
        }
    }

    private ImageView _leftArrow;
    private ImageView _rightArrow;

    /**
     * Returns 0 when there is no LinearLayoutManager; otherwise it returns what
     * findFirstVisibleItemPosition reports.
     */
    public int getFirstVisiblePosition() {

        int ret = 0;

        if (_recyclerView != null && _recyclerView.getLayoutManager() !=null && _recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager mlm = (LinearLayoutManager) _recyclerView.getLayoutManager();
            ret = mlm.findFirstVisibleItemPosition();
        }
        return ret;
    }

    /**
     * Posted so that the scroll runs after the pending layout pass. Offset 0 puts the item's start
     * at the list's left edge.
     */
    private void moveToScrollPosition(final int newPosition) {

        if (_recyclerView != null) {
            _recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (_recyclerView != null && _recyclerView.getLayoutManager() != null && _recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager mlm = (LinearLayoutManager) _recyclerView.getLayoutManager();
                        mlm.scrollToPositionWithOffset(newPosition, 0);
                    }

                }
            });
        }
    }

    /**
     * The view is created once and then only shown or hidden. It is added with the current
     * getHeight(), which may still be 0, so updateScrollArrowLayout immediately resets its size
     * from LAYOUT.
     */
    public void showLeftScrollImage(boolean isShow) {
        if (isShow) {
            if (_leftArrow == null) {
                _leftArrow = new ImageView(this.getContext());
                // The gradient runs left to right, from translucent grey to fully transparent.
                GradientDrawable gdDefault = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.argb(100,200,200,200), Color.argb(0,200,200,200)});
                _leftArrow.setBackground(gdDefault);
                this.addView(_leftArrow, CoreUtils.calcHResize(12), this.getHeight());

                this.updateScrollArrowLayout();
            }

            _leftArrow.setVisibility(View.VISIBLE);
        } else {
            if (_leftArrow != null) {
                _leftArrow.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Mirror of showLeftScrollImage for the right edge, with the gradient reversed.
     */
    public void showRightScrollImage(boolean isShow) {
        if (isShow) {
            if (_rightArrow == null) {
                _rightArrow = new ImageView(this.getContext());
                GradientDrawable gdDefault = new GradientDrawable(
                        GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.argb(100,200,200,200), Color.argb(0,200,200,200)});
                _rightArrow.setBackground(gdDefault);
                this.addView(_rightArrow, CoreUtils.calcHResize(12),this.getHeight());

                this.updateScrollArrowLayout();
            }

            _rightArrow.setVisibility(View.VISIBLE);
        } else {
            if (_rightArrow != null) {
                _rightArrow.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Receives results from the config popup opened by showListPopup.
     */
    private ManagedFormPopup.PopupResultListener _popupResultListener = new ManagedFormPopup.PopupResultListener() {
        @Override
        public void onResult(String event, String result) {

            if (event.equalsIgnoreCase("CHANGE_EVENT")) {
                // CHANGE_EVENT keeps only key and value from each line, so the rebuilt items use
                // the default colors. "A`Apple`3\r\nB`Pear" becomes "A`Apple\r\nB`Pear\r\n". A
                // line with one field throws.
                String[] resultTokenList = result.split(LINE_SYMBOL);

                StringBuffer text = new StringBuffer();

                for (int i = 0; i < resultTokenList.length; i++) {
                    String[] lineTokenList = resultTokenList[i].split(DIV_SYMBOL);

                    text.append(lineTokenList[0] + DIV_SYMBOL + lineTokenList[1] + LINE_SYMBOL);
                }

                setMapDataText(text.toString());

            } else if (event.equalsIgnoreCase("SELECT_EVENT")) {
                // SELECT_EVENT data is index^key^value; the caret is escaped because split reads a
                // regex. The selection is then found by key, not by the index token.
                String[] resultTokenList = result.split("\\^");

               setCurrentKey(resultTokenList[1]);

                //<<>><<>><<>>
                String returnVal = "<<" + resultTokenList[0] + ">><<" + resultTokenList[1] + ">><<" + resultTokenList[2]+ ">>";
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnSelected", "ISS", returnVal);
            }



        }

        @Override
        public void onClose() {
            m_configPopup = null;
        }
    };

    /**
     * Builds the popup payload line by line. First comes "colCnt`title", then "y`type`currentKey",
     * then one "key`value" line per item. With count 2, title T, y 300, type 1, current key K1 and
     * items K1/Apple and K2/Pear this gives "2`T\r\n300`1`K1\r\nK1`Apple\r\nK2`Pear".
     */
    public void showListPopup(int type) {

        _configType = type;

        StringBuffer text = new StringBuffer();

        text.append(String.format("%d"+DIV_SYMBOL+"%s", _cfgColCnt, _cfgTitle));
        text.append(LINE_SYMBOL);

        int[] currPos = new int[2];
        // Window-relative position; index 1 is the top edge, reduced below by
        // CameraProfile.DISPLAY_STATUSBAR_HEIGHT.
        this.getLocationInWindow(currPos);

        text.append(String.format("%d"+DIV_SYMBOL+"%d"+DIV_SYMBOL+"%s", (int)(currPos[1]-CameraProfile.DISPLAY_STATUSBAR_HEIGHT), _configType, this.getCurrentKey()));
        for (int i = 0; i < _tileItemList.size(); i++) {
            // The buffer is never empty at this point, so every item line is preceded by a
            // separator.
            if (text.length() != 0) {
                text.append(LINE_SYMBOL);
            }

            text.append(String.format("%s" + DIV_SYMBOL + "%s", _tileItemList.get(i).key, _tileItemList.get(i).val));
        }

        m_configPopup = ManagedFormPopup.openPopup(this.getContext(), _formFileName, text.toString(), ManagedFormPopup.POPUP_FRAME);
        // The listener is attached after opening; it handles the results and clears m_configPopup
        // on close.
        m_configPopup.setOnResultListener(_popupResultListener);
    }

    public int getCount() {
        return _tileItemList.size();
    }


    /**
     * Appends without clearing. Lines with fewer than two fields are skipped; split drops trailing
     * empty strings, so "K`" is skipped too. For "K1`Apple`5`6\r\nK2`Pear" the first item takes
     * palette colors 5 and 6, and the second takes the current defaults. Three fields also use the
     * defaults.
     */
    public void setAppendItems(String p_sItem) {

        String[] totalItems =  p_sItem.split(LINE_SYMBOL);

        for (int i = 0; i < totalItems.length; i++) {

            String[] kvList = totalItems[i].split(DIV_SYMBOL);

            if (kvList.length < 2) {
                continue;
            }

            String key = kvList[0];
            String value = kvList.length >= 2 ? kvList[1] : key;
            TileItem ti = new TileItem(key, value);

            if (kvList.length >= 4) {
                ti.defColor = m_oFormMgr.getColor(Integer.parseInt(kvList[2]));
                ti.selColor = m_oFormMgr.getColor(Integer.parseInt(kvList[3]));
            } else{
                ti.defColor = m_nFgColor;
                ti.selColor = m_nActColor;
            }

            _tileItemList.add(ti);
        }

        // split always returns at least one element, so this always notifies.
        if (totalItems.length > 0) {
            _tileAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Only "1" enables the control; the adapter gets the same clickable flag.
     */
    public void setEnable(String p_sFlag) {
        if (p_sFlag.equals("1")) {
            m_isEnable = true;
        } else {
            m_isEnable = false;
        }

        setEnabled(m_isEnable);
        setClickable(m_isEnable);

        _tileAdapter.setClickable(m_isEnable);
    }

    public String getVisible() {
        if (m_oLayout.isVisible()) {
            return "1";
        } else {
            return "0";
        }
    }

    public void setCurrentIndex(String p_sIndex) {
        setCurrentIndexImpl(Integer.parseInt(p_sIndex));
    }

    /**
     * An in-range index is stored, and the scroll is posted to run after pending layout. -1 clears
     * the selection. Any other index leaves it as it was, so with 3 items, 5 changes nothing, yet
     * every tile still rebinds.
     */
    public void setCurrentIndexImpl(int index) {

        if (index >= 0 && index < _tileItemList.size()) {
            m_nCurKeyIdx = index;

            post(new Runnable() {
                @Override
                public void run() {
                    // Reads m_nCurKeyIdx when the task runs, so a change made before it runs
                    // decides the scroll target.
                    _recyclerView.scrollToPosition(m_nCurKeyIdx);
                }
            });

        } else if (index == -1) {
            m_nCurKeyIdx = index;
        }

        _tileAdapter.notifyDataSetChanged();
    }

    public String getCurrentIndex() {
        return String.valueOf(m_nCurKeyIdx);
    }

    public void setCurrentKey(String p_sKey) {
        setSelectKeyIndex(p_sKey);
    }

    public String getCurrentKey() {
        return (m_nCurKeyIdx == -1 || m_nCurKeyIdx >= _tileItemList.size()) ? "" : _tileItemList.get(m_nCurKeyIdx).key;
    }

    /**
     * Matches on value, not key; the first match wins. When nothing matches the selection stays as
     * it was, unlike setSelectKeyIndex.
     */
    public void setCurrentValue(String p_sKey) {
        for (int i = 0; i < _tileItemList.size(); i++) {
            if (p_sKey.equals(_tileItemList.get(i).val)) {
                setCurrentIndexImpl(i);
                break;
            }
        }
    }

    public String getCurrentValue() {
        return (m_nCurKeyIdx == -1 || m_nCurKeyIdx >= _tileItemList.size()) ? "" : _tileItemList.get(m_nCurKeyIdx).val;
    }

    /**
     * Returns "key`value" for a valid index and "" otherwise.
     */
    public String getData(int index) {

        if (index >= 0 && index < _tileItemList.size()) {
            return String.format("%s" + DIV_SYMBOL + "%s", _tileItemList.get(index).key, _tileItemList.get(index).val);
        }

        return "";
    }

    @Override
    public String getCtlName() {
        return m_sCtlName;
    }

    /**
     * With duplicate keys the first one wins. A key that is not found passes -1, which clears the
     * selection.
     */
    public void setSelectKeyIndex(String key) {

        int idx = -1;
        for (int i = 0; i < _tileItemList.size(); i++) {
            if (key.equals(_tileItemList.get(i).key)) {
                idx = i;
                break;
            }
        }
        setCurrentIndexImpl(idx);

    }

    @Override
    public void initProperty(String p_sName, String p_sValue) {
        if (p_sName != null) {
            setProperty(p_sName, p_sValue);
        }
    }

    /**
     * Sizes from _ctlSizeInfo, which comes from the layout strings, using the same even-width
     * formula as calcItemWidth. The RecyclerView gets its horizontal manager here, and the views
     * are added only here.
     */
    @Override
    public void initAfterCreate() {
        if (1 == m_nItemWidthType && _tileItemList.size() > 0) {
            m_nItemWidth = Math.round((_ctlSizeInfo.width() - CONFIG_IMG_WIDTH - CONFIG_IMG_SIZE_RIGHT_MARGIN)/_tileItemList.size());
        }

        LinearLayoutManager manager = new LinearLayoutManager(getContext(),  LinearLayoutManager.HORIZONTAL, false);

        this.setBackgroundColor(Color.TRANSPARENT);
        _recyclerView.setLayoutManager(manager);

        int newRvWidth = CoreUtils.calcHResize(    (_ctlSizeInfo.width() - CONFIG_IMG_WIDTH - CONFIG_IMG_SIZE_RIGHT_MARGIN));
        int newRvHeight = CoreUtils.calcVResize(_ctlSizeInfo.height());

        this.addView(_recyclerView, newRvWidth, newRvHeight);

        // 컨피그레이션 삽입
        if (1 == _configType || 2 == _configType) {
            // The button is 38 + 14 = 52 design units wide and 38 high. Its left margin of width -
            // 38 - 14 - 15 puts its right edge 15 units inside the control.
            this.addView(_configBtn, CoreUtils.calcHResize(CONFIG_IMG_WIDTH+CONFIG_IMG_DIM,  m_oFormMgr.getScreenType()),
                    CoreUtils.calcVResize(CONFIG_IMG_HEIGHT,  m_oFormMgr.getScreenType()));

            MarginLayoutParams cbp = (MarginLayoutParams) _configBtn.getLayoutParams();
            cbp.topMargin = CoreUtils.calcVResize((_ctlSizeInfo.height()-CONFIG_IMG_HEIGHT)/2, m_oFormMgr.getScreenType());
            cbp.leftMargin = CoreUtils.calcHResize((_ctlSizeInfo.width()-CONFIG_IMG_WIDTH-CONFIG_IMG_DIM-CONFIG_IMG_SIZE_RIGHT_MARGIN));
            _configBtn.setLayoutParams(cbp);
        }
    }

    @Override
    public void initDone() {

    }

    @Override
    public void reloaded() {

    }

    /**
     * Auto mode fits the text into the padded control bounds; otherwise the size comes from the
     * font-size index.
     */
    public float getDispFontSize(String p_sMsg) {
        float fontSize;

        if (m_isAutoFontSize) {
            RectF rect = getValidTextBounds();
             fontSize = ResourceManager.getAutoFontSizeWithUnit(p_sMsg,rect.width(), rect.height(), m_nFontSize, false, false, m_isMultiLine);
        } else {
            fontSize = ResourceManager.getFontSize(m_nFontSize);
        }

        return fontSize;
    }

    /**
     * Uses the laid-out width and height from LAYOUT, minus the view's padding on each side.
     */
    protected RectF getValidTextBounds() {
        RectF rect = new RectF();
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = m_oLayout.getPos(LAYOUT.WIDTH) - getPaddingRight();
        rect.bottom = m_oLayout.getPos(LAYOUT.HEIGHT) - getPaddingBottom();
        return rect;
    }

    @Override
    public String getDisplayCaption() {
        return null;
    }

    /**
     * With a nonzero flag the children are not drawn; only the named bitmaps are painted.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {

        // flag == 0 이면 Overriding 사용하지 않음.
        if (m_nFlag == 0) {
            super.dispatchDraw(canvas);
            return;
        }

        // Image 정보가 있다면 Painting
        if (m_sImgData != null && m_sImgData.length > 0) {
            canvas.save();
            int nWidth;
            int nStartX;
            int nTotalWidth = 0;
            boolean isFirst = true;

            int size = m_sImgData.length;
            for (int i = 0; i < size; i++) {
                if (m_sImgData[i] == null || m_sImgData[i].equals("")) {
                    // An empty name or missing bitmap ends drawing at once, skipping the images
                    // after it.
                    return;
                }

                m_oBtmLeft = ResourceManager.getBitmapSingle(m_sImgData[i], m_oFormMgr.getThemeMode());
                if (m_oBtmLeft == null) {
                    return;
                }

                // This value is the vertical offset that centers the bitmap, and it is also the
                // horizontal gap. With a height of 60 and bitmaps 20 high and 30 wide, y is 20 and
                // x is 20, 70 and then 120.
                nWidth = (getHeight() - m_oBtmLeft.getHeight()) / 2;
                nStartX = 20;
                if (isFirst) {
                    nTotalWidth = m_oBtmLeft.getWidth();
                    isFirst = false;
                } else {
                    nStartX = 20 + (nWidth * i + nTotalWidth);
                    nTotalWidth += m_oBtmLeft.getWidth();
                }
                canvas.drawBitmap(m_oBtmLeft, nStartX, nWidth, m_oPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public String getCaption() {
        return null;
    }

    @Override
    public void setCaption(String p_sCaption) {

    }

    @Override
    public void setOwnerDelegate(OwnerDelegate ownerDelegate) {

    }



}
