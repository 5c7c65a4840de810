/*
 * Hosts the stock-finder screen as a form control that wraps a CondTabBarView and relays between
 * it and the network session. Form XML attributes and script properties reach setters through
 * static reflection maps. setType must run before initAfterCreate, which builds the matching view
 * variant, or no view at all for DATA_REQUEST. The view asks for transactions through
 * requestCondData and raises form events through requestInfo, and each request id is kept in a
 * per-kind field. Reply chunks collect in m_mapTranInfo via onRequestData, and onReleaseData picks
 * a parser by request id or transaction code.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.cond.util.CondUtil;
import app.cond.util.UserProtocol;
import app.control.Control;
import app.control.MessageListener;
import app.control.OwnerDelegate;
import app.data.BlockInfo;
import app.codec.bytes.ByteConverter;
import app.account.UserSession;
import app.net.util.PacketBuffer;
import app.packet3.FlagStatusPacket;
import app.packet3.LoadStrategyRequest;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;
import app.stock.model.ItemMaster;
import app.stock.model.StockItem;
import app.watch.WatchGroup;
import app.watch.WatchManager;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.SystemInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import kr.co.velrorel.conds.view.CondTabBarView;

/**
 * The control id 40 and type STOCKFIND returned by getControlID and getControlType are the same
 * values passed to ScriptBinder in createScriptMap, so they must change together.
 */
public class CtlStockFind extends RelativeLayout  implements Control, MessageListener, UserProtocol {
    /**
     * Transaction codes passed to TrRequest.setTrCode. onReleaseData compares reply header codes
     * against several of these, so changing a value changes both what is sent and how the reply is
     * routed.
     */
    private static final String TR_STRATEGY_LIST = "r0037";
    private static final String TR_MST_CODE = "r0031";
    private static final String TR_CONDITION_SERCH = "r0030";
    private static final String TR_STRATEGY_SAVE = "r0038";
    private static final String TR_ORDER_SAVE = "r0062";
    private static final String TR_STRATEGY_COPY = "r0063";
    private static final String TR_STRATEGY_LOAD = "r0039";
    private static final String TR_STRATEGY_MOVE = "r0040";
    private static final String TR_STRATEGY_SHARED_SEND = "r0041";
    private static final String TR_STRATEGY_SHARED_SAVE = "r0042";
    private static final String TR_STRATEGY_SHARED_LIST = "r0043";
    private static final String TR_STRATEGY_SHARED_ID_ADD = "msvf010";
    private static final String TR_STRATEGY_SHARED_ID = "msvf011";
    private static final String TR_STRATEGY_ALARM = "mtsps30";
    private static final String TR_STRATEGY_ANAL = "r0070";
    private static final String TR_RANKING_COND = "r0055";
    private static final String TR_MEMBER_LIST = "r0058";
    private static final String TR_STRATEGY_EASY_SEARCH = "r0032";

    /**
     * Used only by requestCondData code 100027. Its reply is routed by the stored id
     * m_nCheckUserIdTran, not by this code.
     */
    private static final String TR_CHECK_USER_ID = "E0925";

    /**
     * Child container created in initAfterCreate for the CondTabBarView to draw into. It stays
     * null in DATA_REQUEST mode.
     */
    private RelativeLayout condLayout = null;

    //-----------------
    // core function
    //-----------------
    String m_sCtlName;
    /**
     * Holds design positions and per-orientation visibility. Index 0 of m_isVisible is read for
     * the vertical layout and index 1 for the horizontal one.
     */
    LAYOUT m_oLayout;
    /**
     * Created once by getParams. initAfterCreate reads its width and height, so getParams must
     * have run before initAfterCreate.
     */
    private ViewGroup.MarginLayoutParams m_oParam;
    private FormManager m_oFormMgr;
    private ControlManager m_oCtrlMgr;

    /**
     * Shared by all instances and filled once by the static block. setPropMethod and getPropMethod
     * look keys up here, so a key missing from the map is skipped on set and gives an empty string
     * on get.
     */
    static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
    static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();

    /**
     * Request ids returned by NetSession.requestData, -1 until the matching request is sent.
     * onReleaseData compares the released id against these to choose a parser. Each field keeps
     * only the latest id, so a second request of the same kind replaces the first.
     */
    private int m_nCondResultTran = -1;
    private int m_nStrategyUserListTran = -1;
    private int m_nStrategySysListTran = -1;
    private int m_nStrategyLoadTran = -1;
    private int m_nStrategyMoveTran = -1;
    private int m_nSharedListTran = -1;
    private int m_nSharedIdListTran = -1;
    private int m_nSharedIdAddTran = -1;
    private int m_nStrategyAnal = -1;
    private int m_nRankingCond = -1;
    private int m_nMemberListTran = -1;
    /**
     * Set by both sendConditionEasyTR and sendFamousConditionTR. Replies under this id are read
     * with the extra per-condition count block in onReleaseData.
     */
    private int m_nEasySearchId = -1;
    private int m_nCheckUserIdTran = -1;

    /**
     * Created only in initAfterCreate for types other than DATA_REQUEST, and cleared in destroy.
     * Most delegating methods check it for null, so they do nothing when it is absent.
     */
    CondTabBarView m_condTabBarController;

    /**
     * Static, so the latest setSelectedTab call on any instance decides it: 0 for one fixed tab
     * name and 1 for every other name.
     */
    static int g_nSelTab = 0;

    /**
     * setType picks a value from the strings DATA, EASY, COND_MANAGER, SIMULAR_COND and
     * BASE_POPUP. BASE_TYPE has no string and takes effect only through the else branch in
     * initAfterCreate, which also handles an unset type.
     */
    public enum ConditionType {
        BASE_TYPE, DATA_REQUEST, EASY_SEARCH, COND_MANAGER, SIMULAR_COND, BASE_TYPE_POPUP
    }

    /**
     * Null until setType matches a known string. A null value takes the plain initUI branch in
     * initAfterCreate and counts as non-easy everywhere else.
     */
    private ConditionType m_nType;

    boolean				m_isEnable;
    /**
     * Set by requestCondition in EASY_SEARCH mode. The next condition reply then fires only the
     * total-count event, returns, and clears the flag.
     */
    boolean m_bSearchCount = false;
    /**
     * True for request code 100026 and false for 100001. When true, the reply's count and average
     * go to setCondcompoundJongCntRate instead of an OnReceiveDataEnd event, and negative counts
     * raise no toast.
     */
    boolean m_bRateSearch = false;
    /**
     * Set by refreshGroup. The next user strategy-list reply calls setAllStrategy once and clears
     * the flag.
     */
    boolean m_bRefreshGroup = false;

    static{
        // Each getMethod throws NoSuchMethodException if the named public method with one String
        // parameter, or no parameter for getters, does not exist. The catch wraps every put, so
        // one failure leaves all later keys unregistered.
        try{
            m_SetFuncMap.put("name", CtlStockFind.class.getMethod("setCtlName", new Class[]{String.class}));
            m_SetFuncMap.put("left", CtlStockFind.class.getMethod("setLeftPos", new Class[]{String.class}));
            m_SetFuncMap.put("top", CtlStockFind.class.getMethod("setTopPos", new Class[]{String.class}));
            m_SetFuncMap.put("width", CtlStockFind.class.getMethod("setWidthVal", new Class[]{String.class}));
            m_SetFuncMap.put("height", CtlStockFind.class.getMethod("setHeightVal", new Class[]{String.class}));
            m_SetFuncMap.put("visible", CtlStockFind.class.getMethod("setVisible", new Class[]{String.class}));

            m_SetFuncMap.put("ly_vert", CtlStockFind.class.getMethod("setLayoutVert", new Class[]{String.class}));
            m_SetFuncMap.put("ly_horz", CtlStockFind.class.getMethod("setLayoutHorz", new Class[]{String.class}));

            m_SetFuncMap.put("bgcolor", CtlStockFind.class.getMethod("setBgColor", new Class[]{String.class}));
            m_SetFuncMap.put("changegroup", CtlStockFind.class.getMethod("setStrategyGroup", new Class[]{String.class}));
            m_SetFuncMap.put("changetab", CtlStockFind.class.getMethod("setSelectedTab", new Class[]{String.class}));

            m_SetFuncMap.put("openstrategylist", CtlStockFind.class.getMethod("openStrategyList", new Class[]{String.class}));
            m_SetFuncMap.put("opengroupview", CtlStockFind.class.getMethod("openGroupView", new Class[]{String.class}));

            m_SetFuncMap.put("type", CtlStockFind.class.getMethod("setType", new Class[]{String.class}));

            m_SetFuncMap.put("requestcondition", CtlStockFind.class.getMethod("requestCondition", new Class[]{String.class}));
            m_SetFuncMap.put("loadprevstrategy", CtlStockFind.class.getMethod("loadPrevStrategy", new Class[]{String.class}));
            m_SetFuncMap.put("loadnextstrategy", CtlStockFind.class.getMethod("loadNextStrategy", new Class[]{String.class}));
            m_SetFuncMap.put("loadstrategy", CtlStockFind.class.getMethod("loadStrategy", new Class[]{String.class}));
            m_SetFuncMap.put("openeasysaveview", CtlStockFind.class.getMethod("openEasySaveView", new Class[]{String.class}));
            m_SetFuncMap.put("requesteasysearch", CtlStockFind.class.getMethod("requestEasySearch", new Class[]{String.class}));
            m_SetFuncMap.put("addgroup", CtlStockFind.class.getMethod("addGroup", new Class[]{String.class}));
            m_SetFuncMap.put("deletegroup", CtlStockFind.class.getMethod("deleteGroup", new Class[]{String.class}));
            m_SetFuncMap.put("changegroupname", CtlStockFind.class.getMethod("changeGroupName", new Class[]{String.class}));
            m_SetFuncMap.put("savegroups", CtlStockFind.class.getMethod("saveGroups", new Class[]{String.class}));

            m_SetFuncMap.put("opendlg", CtlStockFind.class.getMethod("openDlg", new Class[]{String.class}));
            m_SetFuncMap.put("exclusion", CtlStockFind.class.getMethod("setExclusion", new Class[]{String.class}));

            // Lets form script call onReceiveTranData with a screen id, which reads result rows
            // from the form's DataManager.
            m_SetFuncMap.put("receivedata", CtlStockFind.class.getMethod("onReceiveTranData", new Class[]{String.class}));
            m_SetFuncMap.put("refreshgroup", CtlStockFind.class.getMethod("refreshGroup", new Class[]{String.class}));

            m_SetFuncMap.put("deletestrategy", CtlStockFind.class.getMethod("deleteStrategy", new Class[]{String.class}));
            m_SetFuncMap.put("stockcode", CtlStockFind.class.getMethod("setStockCode", new Class[]{String.class}));

            m_SetFuncMap.put("refresh", CtlStockFind.class.getMethod("refresh", new Class[]{String.class}));

            m_SetFuncMap.put("useexclusion", CtlStockFind.class.getMethod("setUseExclusion", new Class[]{String.class}));

            // Only these six keys answer getProperty. Every other key returns an empty string.
            m_GetFuncMap.put("name", CtlStockFind.class.getMethod("getCtlName", new Class[]{}));
            m_GetFuncMap.put("left", CtlStockFind.class.getMethod("getLeftPos", new Class[]{}));
            m_GetFuncMap.put("top", CtlStockFind.class.getMethod("getTopPos", new Class[]{}));
            m_GetFuncMap.put("width", CtlStockFind.class.getMethod("getWidthVal", new Class[]{}));
            m_GetFuncMap.put("height", CtlStockFind.class.getMethod("getHeightVal", new Class[]{}));
            m_GetFuncMap.put("visible", CtlStockFind.class.getMethod("getVisible", new Class[]{}));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Reply buffers keyed by the request id written as a decimal string. onRequestData stores and
     * grows entries, and onReleaseData reads the finished one.
     */
    private Map<String, RequestTranData> m_mapTranInfo = new HashMap<String, RequestTranData>();


    /**
     * Stores the managers and builds the layout helper only. The tab-bar view is not created until
     * initAfterCreate.
     */
    public CtlStockFind(Context context, FormManager oFormMgr, ControlManager oCtrlMgr) {
        super(context);

        m_oFormMgr = oFormMgr;
        m_oCtrlMgr = oCtrlMgr;
        m_oLayout = new LAYOUT(oFormMgr);
    }

    /**
     * Static back-key hook. It asks the controller registered globally in CondUtil to step back
     * and returns its answer, or returns false when none is registered.
     */
    public static boolean checkBackPressed() {
        if( CondUtil.getCondTabBarController() != null ) {
            return CondUtil.getCondTabBarController().backMenu();
        }
        return false;
    }

    //-----------------------
    // xml parser script map
    //-----------------------
    public static void createScriptMap( ) {
        // Registers the same property names as the static maps except name, with id 40 and type
        // STOCKFIND. Entries with a null getter can be set but not read.
        ScriptBinder oBinder = new ScriptBinder(40, "STOCKFIND", CtlStockFind.class);

        oBinder.addProperty("left", "getLeftPos", "setLeftPos");
        oBinder.addProperty("top", "getTopPos", "setTopPos");
        oBinder.addProperty("width", "getWidthVal", "setWidthVal");
        oBinder.addProperty("height", "getHeightVal", "setHeightVal");
        oBinder.addProperty("visible", "getVisible", "setVisible");

        oBinder.addProperty("ly_vert", null, "setLayoutVert");
        oBinder.addProperty("ly_horz", null, "setLayoutHorz");
        oBinder.addProperty("bgcolor", null, "setBgColor");

        oBinder.addProperty("changegroup", null, "setStrategyGroup");
        oBinder.addProperty("changetab", null, "setSelectedTab");

        oBinder.addProperty("openstrategylist", null, "openStrategyList");
        oBinder.addProperty("opengroupview", null, "openGroupView");

        oBinder.addProperty("type", null, "setType");

        oBinder.addProperty("requestcondition", null, "requestCondition");
        oBinder.addProperty("loadprevstrategy", null, "loadPrevStrategy");
        oBinder.addProperty("loadnextstrategy", null, "loadNextStrategy");
        oBinder.addProperty("loadstrategy", null, "loadStrategy");
        oBinder.addProperty("openeasysaveview", null, "openEasySaveView");
        oBinder.addProperty("requesteasysearch", null, "requestEasySearch");
        oBinder.addProperty("addgroup", null, "addGroup");
        oBinder.addProperty("deletegroup", null, "deleteGroup");
        oBinder.addProperty("changegroupname", null, "changeGroupName");
        oBinder.addProperty("savegroups", null, "saveGroups");
        oBinder.addProperty("opendlg", null, "openDlg");

        oBinder.addProperty("exclusion", null, "setExclusion");

        oBinder.addProperty("receivedata", null, "onReceiveTranData");
        oBinder.addProperty("refreshgroup", null, "refreshGroup");

        oBinder.addProperty("deletestrategy", null, "deleteStrategy");
        oBinder.addProperty("stockcode", null, "setStockCode");

        oBinder.addProperty("refresh", null, "refresh");

        oBinder.addProperty("useexclusion", null, "setUseExclusion");
    }

    //-----------------
    // core function
    //-----------------
    @Override
    public void changeLayoutMode(int nMode) {
        // Both layout-mode entry points end in m_oLayout.changeLayout with the same mode.
        setLayout( nMode );
    }

    @Override
    public void setLayout(int nMode){
        m_oLayout.changeLayout( this, nMode);
    }

    @Override
    public void recalcLayout() {
        m_oLayout.recalcLayout(this);
    }

    /**
     * Mode 0 is vertical. The control is hidden only when that orientation is marked invisible and
     * the form is currently vertical, and nothing here makes it visible again.
     */
    @Override
    public void setLayoutVert(String sProp){
        m_oLayout.setLayoutProps(sProp, 0);
        if( m_oLayout.m_isVisible[0] == false && m_oFormMgr.getScreenType() == 0){
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setLayoutHorz(String sProp){
        // Same rule as setLayoutVert, but for mode 1 and screen type 1.
        m_oLayout.setLayoutProps(sProp, 1);
        if( m_oLayout.m_isVisible[1] == false && m_oFormMgr.getScreenType() == 1){
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void initProperty(String sKey, String sVal) {
        // A null key is dropped. sVal may be null and is passed to the setter unchanged.
        if (sKey == null) return;
        setProperty(sKey, sVal);
    }

    @Override
    public Boolean initWithXMLAttribute(TBXML oXml, TBXML.XmlElement oElement) {
        // Applies the attributes one by one in document order through setProperty, so a repeated
        // attribute ends with its last value.
        for (TBXML.XmlAttribute oAttribute = oElement.firstAttribute; oAttribute != null; oAttribute = oAttribute.next) {
            initProperty(oXml.attributeName(oAttribute), oXml.attributeValue(oAttribute));
        }
        // Child elements are walked, but nothing is done with them.
        for (TBXML.XmlElement oChild = oElement.firstChild; oChild != null; oChild = oChild.nextSibling) {
        }
        return Boolean.TRUE;
    }

    @Override
    public void setProperty(String sKey, String sVal){
        if (sKey == null) return;
        setPropMethod(sKey, sVal);
    }

    @Override
    public String getProperty(String sKey){
        return getPropMethod(sKey);
    }

    /**
     * Looks up a getter and converts its result with toString. For an unknown key the Method is
     * null and the invoke throws, so the error is logged and the empty default is returned.
     */
    private String getPropMethod(String sMethodName, Object... oParams){
        String sRtnVal = "";
        try{
            Method methodfunc = m_GetFuncMap.get(sMethodName);
            sRtnVal = methodfunc.invoke(this, oParams).toString();
        }
        catch (Exception e){
            Log.e("StockFind:No Get Method", sMethodName);
            e.printStackTrace();
        }
        return sRtnVal;
    }

    /**
     * Unknown keys are skipped by the null check without logging. Exceptions thrown inside a
     * setter are caught and logged, so they never reach the form.
     */
    private void setPropMethod(String sMethodName, Object... oParams){
        try{
            Method methodfunc = m_SetFuncMap.get(sMethodName);
            if (methodfunc != null)
                methodfunc.invoke(this, oParams);
        }
        catch (Exception e){
            Log.e("StockFind:No Set Method", sMethodName);
            e.printStackTrace();
        }
    }

    @Override
    public ViewGroup.MarginLayoutParams getParams(){
        // Width and height are fixed when the object is first created. Later calls only refresh
        // the left and top margins on the same object.
        if (m_oParam==null) {
            m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
        }
        m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
        return m_oParam;
    }

    @Override
    public void setCtlName(String sName) {
        m_sCtlName = sName;
    }

    public void setFgColor(String sColor) {
    }

    /**
     * Forwards only when the view exists, so in DATA_REQUEST mode the code is dropped.
     */
    public void setStockCode(String sCode) {
        if (m_condTabBarController != null) {
            m_condTabBarController.setStockCode(sCode);
        }
    }

    public void setBgColor(String sColor){
        // A null colour string is ignored. Otherwise FormManager.makeColor converts it before it
        // is applied as the view background.
        if (sColor == null) return;
        this.setBackgroundColor( m_oFormMgr.makeColor(sColor) );
    }

    @Override
    public void setLeftPos(String sValue) {
        // Each position setter stores the design value and then reapplies the layout for the
        // current screen type, so every position attribute triggers a relayout.
        m_oLayout.setDesignPos(LAYOUT.LEFT, sValue);
        setLayout(m_oFormMgr.getScreenType());
    }
    @Override
    public void setTopPos(String sValue) {
        m_oLayout.setDesignPos(LAYOUT.TOP, sValue);
        setLayout(m_oFormMgr.getScreenType());
    }
    @Override
    public void setWidthVal(String sWidth) {
        m_oLayout.setDesignPos(LAYOUT.WIDTH, sWidth);
        setLayout(m_oFormMgr.getScreenType());
    }
    @Override
    public void setHeightVal(String sHeight) {
        m_oLayout.setDesignPos(LAYOUT.HEIGHT, sHeight);
        setLayout(m_oFormMgr.getScreenType());
    }

    @Override
    public int getDesignPos(int nPos) {

        return  m_oLayout.getDesignPos(nPos);
    }

    @Override
    public String getCtlName() {
        return m_sCtlName;
    }
    @Override
    public String getLeftPos() {
        return  m_oLayout.getDesignStrPos(LAYOUT.LEFT);
    }
    @Override
    public String getTopPos() {
        return  m_oLayout.getDesignStrPos(LAYOUT.TOP);
    }
    @Override
    public String getWidthVal() {
        return  m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
    }
    @Override
    public String getHeightVal() {
        return  m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
    }

    @Override
    public void updateRealData(BlockInfo oBlockInfo) {
    }
    @Override
    public void setVisible(String bShow) {
        // Stores the flag and then applies it for the current orientation. getVisible reports the
        // stored flag as 1 or 0.
        m_oLayout.setVisible( bShow );
        m_oLayout.changeVisible( this, m_oFormMgr.getScreenType() );
    }
    public String getVisible() {
        return m_oLayout.isVisible() ? "1" : "0";
    }
    @Override
    public boolean isVisible() { return m_oLayout.isVisible(); }
    @Override
    public String procMessage(String sKey, String sMessage, Object oObject) {
        return null;
    }
    @Override
    public void onChangeParentSize( int nOffsetWidth, int nOffsetHeight, int nParentWidth, int nParentHeight) {
        // Only a control marked for auto-resize recomputes its rectangle, and it uses the new
        // parent size. The two offset arguments are not used.
        if (!m_oLayout.isAutoResize()) return;
        m_oLayout.setAutoResizeRect( this, m_oFormMgr.getScreenType(), nParentWidth, nParentHeight);
    }

    @Override
    public void setOwnerDelegate(OwnerDelegate oDelegate) {
    }

    @Override
    public void destroy() {
        // Closes the view's menu and drops the reference, so every later null-checked delegate
        // becomes a no-op.
        if( m_condTabBarController != null ) {
            m_condTabBarController.closeMenu(0);
            m_condTabBarController = null;
        }
    }

    public void addWaitCursor(int nRequestId) {
        // Ids of zero or below add no cursor. onReleaseData removes one cursor at the start of
        // every release.
        if (nRequestId > 0) {
            if (m_oFormMgr != null) {
                m_oFormMgr.getTopFormManager().addWaitCursor();
            }
        }
    }

    @Override
    public void initAfterCreate() {
        // The TX flag is set on CondUtil for every type, before the DATA_REQUEST check.
        if(SystemInfo.isTx()){
            CondUtil.isTX = true;
        }

        // DATA_REQUEST builds no view and leaves m_condTabBarController null. That mode uses only
        // network requests and form events.
        if (m_nType != ConditionType.DATA_REQUEST){

            // These CondUtil fields are static, so fonts, display sizes, the main layout and the
            // activity are shared by all instances, and the most recently initialised control sets
            // them.
            CondUtil.setActivity(CoreUtils.getMainActivity());

            CondUtil.typeface = ResourceManager.getFont();
            CondUtil.typefaceBold = ResourceManager.getFontBold();
            CondUtil.typefaceNumeric = ResourceManager.getNumericFont();
            CondUtil.typefaceNumericBold = ResourceManager.getNumericFontBold();

            CondUtil.DISPLAY_PORTRAIT_WIDTH = CameraProfile.DISPLAY_PORTRAIT_WIDTH;
            CondUtil.DISPLAY_PORTRAIT_HEIGHT = CameraProfile.DISPLAY_PORTRAIT_HEIGHT;
            CondUtil.FONT_RATE_BASE = CameraProfile.FONT_RATE_BASE;

            CondUtil.setMainLayout((ViewGroup) CoreUtils.getIMainView());

            // Sized from m_oParam, which only getParams creates. That call must come first or this
            // step fails with a NullPointerException.
            condLayout = new RelativeLayout( getContext() );
            condLayout.setTag("condLayout");
            // 부모의 Layout 기준을 설정
            condLayout.setLayoutParams(
                    new LinearLayout.LayoutParams( m_oParam.width, m_oParam.height ));

            m_condTabBarController = new CondTabBarView(CoreUtils.getMainActivity().getApplicationContext(), condLayout );
            CondUtil.apiView = (ViewGroup) CoreUtils.getIMainView().getView().getParent();
            m_condTabBarController.userProtocol = this;
            // Passes the raw user number and the masked name from getUserName.
            m_condTabBarController.setUserId(this.getUserID());
            m_condTabBarController.setUserName(this.getUserName());

            FileStorage oFileStrage = FileStorage.getInstance(CoreUtils.getMainActivity());
            CondUtil.strAppPath = FileStorage.PKG_DEFAULT_UPDATE_SDPATH;

            // Picks the UI variant once from m_nType. A type set after this point does not rebuild
            // the view.
            if (m_nType == ConditionType.EASY_SEARCH) {
                m_condTabBarController.initUI_Easy();
            } else if (m_nType == ConditionType.COND_MANAGER) {
                m_condTabBarController.initUI_CondManager();
            } else if (m_nType == ConditionType.SIMULAR_COND) {
                m_condTabBarController.initUI_SimularCond();
            } else if (m_nType == ConditionType.BASE_TYPE_POPUP) {
                m_condTabBarController.initUI_Popup();
            } else {
                m_condTabBarController.initUI();
            }

            // The container is attached only after the variant is built. The watch-group data and
            // the saved strategies are then pushed in, and loadConfig needs the controller because
            // it forwards each file line to it.
            addView(condLayout);

            setInterestData();
            loadConfig();
        }
    }

    @Override
    public void initDone() {
    }

    @Override
    public void reloaded() {
    }

    @Override
    public void onMessageData(MessageData oData) {
    }

    @Override
    public void onSystemError(MessageData oData) {
    }

    //-----------------
    // plugin function
    //-----------------
    @Override
    public void onRecvPacket(int nCode, int nBLindIndex) {
    }

    @Override
    public boolean updateInputData(BlockInfo oBlockInfo) {
        return false;
    }

    @Override
    public boolean updateOutputData(BlockInfo oBlockInfo) {
        return false;
    }

    private void requestMemberList() {
        // One-byte body M. The id is stored so onReleaseData routes the reply to parseMemberList.
        // No wait cursor is added.
        PacketBuffer oBinSend = new PacketBuffer(1);
        oBinSend.setStringNE("M", 1);

        byte bytesToSend[] = oBinSend.getBuffer();

        TrRequest oRequest = new TrRequest();
        oRequest.setTranDataLink(this);
        oRequest.setEncrypt(false);
        oRequest.setTrCode(TR_MEMBER_LIST);
        oRequest.setReqData(bytesToSend);

        m_nMemberListTran = NetSession.requestData(oRequest);

    }

    private void setInterestData() {
        ArrayList<String> oGroupId = new ArrayList<String>();
        ArrayList<String> oGroupName = new ArrayList<String>();

        WatchManager oWatchMgrEx;

        oWatchMgrEx = WatchManager.get();

        // Builds two parallel lists from the watch groups in index order, so the i-th id and the
        // i-th name belong to the same group.
        int nCount = oWatchMgrEx.getGroupList().size();
        for (int i = 0; i < nCount; i++) {
            WatchGroup oInterestGroupex = oWatchMgrEx.getGroup(i);
            oGroupId.add(oInterestGroupex.getGrpid());
            oGroupName.add(oInterestGroupex.getName());
        }

        // The lists are built even without a controller and are then discarded.
        if (m_condTabBarController != null) {
            Hashtable<String, ArrayList<String>> oArray = new Hashtable<String, ArrayList<String>>();

            oArray.put("group_id", oGroupId);
            oArray.put("group_name", oGroupName);

            m_condTabBarController.setCondData(oArray);
        }
    }

    /////////////////////////////////////////////////////////////////////////////데이터 파싱
    private void parseMemberList( RequestTranData oData ){
        // Reads a 4-character count, then for each member a 5-character id, a 20-character name
        // and one skipped byte. A count of zero or less reads no members, but the sector lists are
        // still sent.
        PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());

        int nCount = CoreUtils.getInt(oBin.getStringNE(4).trim());
        ArrayList<String> members = new ArrayList<String>();
        ArrayList<String> memberNames = new ArrayList<String>();

        String id;
        String Name;
        if( nCount > 0 ) {
            for( int i = 0; i < nCount; i++ ){
                id = oBin.getStringNE(5).trim();
                Name = oBin.getStringNE(20).trim();

                members.add(id);
                memberNames.add(Name);
                oBin.skipData(1);	//여유분
            }

        }

        ArrayList<String> kospi_id = new ArrayList<String>();
        ArrayList<String> kospi_name = new ArrayList<String>();

        ArrayList<String> kosdaq_id = new ArrayList<String>();
        ArrayList<String> kosdaq_name = new ArrayList<String>();

        StockItem oStockItem;
        ArrayList<StockItem> m_arrKOSPIUpJong = ItemMaster.m_arrKOSPIUpJong;
        for (int i = 0; i < m_arrKOSPIUpJong.size(); i++) {
            oStockItem = m_arrKOSPIUpJong.get(i);
            // Every P in the code becomes 10, so a code such as P001 is sent as 10001. The KOSDAQ
            // loop does the same with Q and 20.
            kospi_id.add(oStockItem.getCode().replace("P", "10"));
            kospi_name.add(oStockItem.getName().trim());
        }
        ArrayList<StockItem> m_arrKOSDAQUpJong = ItemMaster.m_arrKOSDAQUpJong;
        for (int i = 0; i < m_arrKOSDAQUpJong.size(); i++) {
            oStockItem = m_arrKOSDAQUpJong.get(i);
            kosdaq_id.add(oStockItem.getCode().replace("Q", "20"));
            kosdaq_name.add(oStockItem.getName().trim());
        }

        if (m_condTabBarController != null) {
            Hashtable<String, ArrayList<String>> oArray = new Hashtable<String, ArrayList<String>>();

            oArray.put("kospi_id", kospi_id);
            oArray.put("kospi_name", kospi_name);

            oArray.put("kosdaq_id", kosdaq_id);
            oArray.put("kosdaq_name", kosdaq_name);

            oArray.put("member_id", members);
            oArray.put("member_name", memberNames);

            // The view reads these six keys. Each id list runs parallel to its name list.
            m_condTabBarController.setMasterData(oArray);
        }
    }

    /////////////////////////////////////////////////////////////////////////////조건 파싱
    //  전략 리스트
    private void requestStrategyList(int nFlag) {
        // The body is M, the user id padded to 40 characters, and one flag: E in EASY_SEARCH mode
        // for either nFlag, otherwise U for nFlag 0 and S for 1. The buffer size 42 equals 1 + 40
        // + 1.
        PacketBuffer oBinSend = new PacketBuffer(42);
        oBinSend.setStringNE("M", 1);
        oBinSend.setStringNE(getUserID(), 40);

        if (m_nType == ConditionType.EASY_SEARCH) {
            oBinSend.setStringNE("E", 1);
        } else {
            if(nFlag == 0) {
                oBinSend.setStringNE("U", 1);
            }else{
                oBinSend.setStringNE("S", 1);
            }
        }

        byte bytesToSend[] = oBinSend.getBuffer();

        TrRequest oRequest = new TrRequest();
        oRequest.setTranDataLink(this);
        oRequest.setEncrypt(false);
        oRequest.setTrCode(TR_STRATEGY_LIST);
        oRequest.setReqData(bytesToSend);

        // Which field receives the id decides what onReleaseData does next. A system-list reply
        // triggers a follow-up user-list request.
        if(nFlag == 0) {
            m_nStrategyUserListTran = NetSession.requestData(oRequest);
            addWaitCursor(m_nStrategyUserListTran);
        }else{
            m_nStrategySysListTran = NetSession.requestData(oRequest);
            addWaitCursor(m_nStrategySysListTran);
        }
    }

    private void parseMyStrategyList(RequestTranData oData) {
        PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());

        if( m_condTabBarController != null ) {
            m_condTabBarController.setMyStrategyList(oBin.getBytes());
            // setAllStrategy runs only for the reply that follows refreshGroup. A reply arriving
            // after the view was destroyed is dropped.
            if(m_bRefreshGroup == true) {
                m_condTabBarController.setAllStrategy();

                m_bRefreshGroup = false;
            }
        }
    }

    private void sendMstCode(){
        // The body is M followed by the four characters 5000. The id is not kept, so onReleaseData
        // matches the reply by TR_MST_CODE.
        PacketBuffer oBin = new PacketBuffer(5);
        oBin.setStringNE("M", 1);
        oBin.setStringNE("5000", 4);

        byte[] bytesToSend = oBin.getBuffer();

        TrRequest oRequest = new TrRequest();
        oRequest.setTranDataLink(this);
        oRequest.setEncrypt(false);
        oRequest.setTrCode(TR_MST_CODE);
        oRequest.setReqData(bytesToSend);

        int nRequestId = NetSession.requestData(oRequest);
        addWaitCursor(nRequestId);
    }

    private void parseMstCode( RequestTranData oData ) {
        PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());

        if( m_condTabBarController != null ) {
            m_condTabBarController.parseMstCode(oBin.getBytes());
        }
    }

    private void parseSharedList(RequestTranData oData) {
        PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());

        if( m_condTabBarController != null ) {
            m_condTabBarController.setSharedList(oBin.getBytes());
        }
    }

    /**
     * In DATA_REQUEST mode this decodes the strategy and reports it through form events. In every
     * other mode it hands the raw bytes to the view.
     */
    private void parseLoadStrategy( RequestTranData oData ){

        PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());

        if( m_nType == ConditionType.DATA_REQUEST ) {
            LoadStrategyRequest oLoadStgRequest = new LoadStrategyRequest();

            String conNo = "" ; int controlLine;
            try {
                oLoadStgRequest.setPacketData( new app.packet3.PacketBuffer(oBin.getBytes()));
                // A BlindFlag of 1 ends the method without firing any event, not even
                // OnReceiveDataEnd.
                if (oLoadStgRequest.recv.BlindFlag.equals("1")) {
                    return;
                }
                // ConditionCount is parsed from text. A non-numeric value throws, the empty catch
                // below swallows it, and again no event is fired.
                int nConditionCount = Integer.parseInt(oLoadStgRequest.recv.ConditionCount);
                ArrayList<String> values = new ArrayList<String>();
                String sConLogic = "";
                int nRowRealCnt = 0;

                for ( int i = 0; i < nConditionCount; i++ ) {
                    String conTag = oLoadStgRequest.recv.itemList.get(i).LogicElement;
                    String conTargetBase = CondUtil.getPeriodTitle(oLoadStgRequest.recv.itemList.get(i).TargetBase);

                    String conName = oLoadStgRequest.recv.itemList.get(i).Name;
                    String conTitle = oLoadStgRequest.recv.itemList.get(i).TitleName;

                    String sCondState = oLoadStgRequest.recv.itemList.get(i).ConditionUse;

                    String sBraceKet = oLoadStgRequest.recv.itemList.get(i).LogicBracket;
                    String sBraceKetCnt = oLoadStgRequest.recv.itemList.get(i).LogicBracketCnt;
                    String sOperation = oLoadStgRequest.recv.itemList.get(i).LogicOperation;

                    // Only rows whose ConditionUse is 1 add to the logic string. Every row, used
                    // or not, still fires OnReceiveOneData below.
                    if( sCondState.equals("1") ) {
                        // The bracket field is rebuilt as the absolute LogicBracketCnt copies of
                        // its first character. For example, a field starting with ( and a count of
                        // -2 becomes ((. A field starting with any other character is kept as it
                        // is.
                        if( sBraceKet.isEmpty() == false && sBraceKet.substring(0,1).equals("(")) {
                            sBraceKet = "";
                            int nBraceKetCnt = Integer.parseInt(sBraceKetCnt);
                            for( int j = 0; j < Math.abs(nBraceKetCnt); j++ ) {
                                sBraceKet += "(";
                            }
                        }
                        else if( sBraceKet.isEmpty() == false && sBraceKet.substring(0,1).equals(")")) {
                            sBraceKet = "";
                            int nBraceKetCnt = Integer.parseInt(sBraceKetCnt);
                            for( int j = 0; j < Math.abs(nBraceKetCnt); j++ ) {
                                sBraceKet += ")";
                            }
                        }

                        // Worked trace: row A with bracket ( and count 1 gives (A. Row B with no
                        // bracket and operation and gives (A and B. Row C with bracket ) count 1
                        // and operation or gives (A and B or C). The first used row never gets an
                        // operation, so its own operation field is ignored.
                        ++nRowRealCnt;
                        if(nRowRealCnt == 1) {
                            sConLogic += sBraceKet + conTag;
                        }
                        else if(sBraceKet.isEmpty() == true){
                            sConLogic += " "+sOperation+" "+conTag;
                        }
                        else {
                            // Opening brackets go before the tag and closing brackets after it. A
                            // non-empty bracket that starts with any other character adds nothing
                            // for the row.
                            if(sBraceKet.substring(0,1).equals("(")) {
                                sConLogic += " "+sOperation+" "+sBraceKet+conTag;
                            }
                            else if(sBraceKet.substring(0,1).equals(")")) {
                                sConLogic += " "+sOperation+" "+conTag+sBraceKet;
                            }
                        }
                    }

                    // The fields are joined with |SEP| in the order tag, period title, name,
                    // title. The event argument carries the row index and this string, each
                    // wrapped in << >>.
                    conNo = conTag+"|SEP|"+conTargetBase+"|SEP|"+conName+"|SEP|"+conTitle;
                    m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnReceiveOneData", "IS", "<<"+i+">><<"+conNo+">>");
                }

                // A negative count is reported as 0 lines. For a zero or negative count the loop
                // does not run and the logic string is empty.
                controlLine = (nConditionCount < 0) ? 0 : nConditionCount;

                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnReceiveDataEnd", "SS", "<<"+controlLine+">><<"+sConLogic+">>");

            } catch ( Exception e ) {
            }

        }
        else {
            if( m_condTabBarController != null ) {
                m_condTabBarController.setLoadStrategy(oBin.getBytes());
            }
        }
    }

    private void parseStrategyAnal( RequestTranData oData ){
        PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());

        if( m_condTabBarController != null ) {
            // Forwards the raw analysis bytes to the view. This reply is matched by the
            // TR_STRATEGY_ANAL code in onReleaseData, not by the stored id.
            m_condTabBarController.setStrategyAnal(oBin.getBytes());
        }
    }

    private void sendTRRankingCond(){
        // One-byte body M. The stored id routes the reply to parseRankingCond, and no wait cursor
        // is added.
        PacketBuffer oBin = new PacketBuffer(1);
        oBin.setStringNE("M", 1);

        byte[] bytesToSend = oBin.getBuffer();

        TrRequest oRequest = new TrRequest();
        oRequest.setTranDataLink(this);
        oRequest.setEncrypt(false);
        oRequest.setTrCode(TR_RANKING_COND);
        oRequest.setReqData(bytesToSend);

        m_nRankingCond = NetSession.requestData(oRequest);
    }

    private void parseRankingCond( RequestTranData oData ){
        PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());

        // Reads a 4-character count, then that many 10-character codes, each trimmed and joined
        // with semicolons: codes A and B give A;B. A count of zero or less yields an empty string,
        // which is still sent to the view.
        int nCnt = CoreUtils.getInt(oBin.getStringNE(4).trim());
        String strRankingCond = "";
        String strTmpRankingCond = "";

        if( nCnt > 0 ) {
            for( int i = 0; i < nCnt; i++ ) {
                strTmpRankingCond = oBin.getStringNE(10).trim();
                if(i == 0) {
                    strRankingCond = strTmpRankingCond;
                }else{
                    strRankingCond = String.format("%s;%s", strRankingCond, strTmpRankingCond);
                }
            }
        }

        if( m_condTabBarController != null ) {
            m_condTabBarController.setMethod("setRankingCond", strRankingCond);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////조건 저장
    private void parseSaveStrategyResult( RequestTranData oData ){
        // Handles replies carrying the TR_STRATEGY_SHARED_SAVE code and passes the raw result
        // bytes to the view.
        PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());

        if( m_condTabBarController != null ) {
            m_condTabBarController.resultSaveSharedStrategy(oBin.getBytes());
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////조건 전송
    private void parseSendStrategyResult( RequestTranData oData ){
        // Handles replies carrying the TR_STRATEGY_SHARED_SEND code. Like the shared-save branch,
        // it falls through to the buffer removal in onReleaseData.
        PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());

        if( m_condTabBarController != null ) {
            m_condTabBarController.resultSendStrategy(oBin.getBytes());
        }
    }

    private void requestSharedList(){
        // The body is M and the user id padded to 40 characters, 41 in all. The stored id routes
        // the reply to parseSharedList.
        PacketBuffer oBinSend = new PacketBuffer(41);
        oBinSend.setStringNE("M", 1);
        oBinSend.setStringNE(getUserID(), 40);

        byte bytesToSend[] = oBinSend.getBuffer();

        TrRequest oRequest = new TrRequest();
        oRequest.setTranDataLink(this);
        oRequest.setEncrypt(false);
        oRequest.setTrCode(TR_STRATEGY_SHARED_LIST);
        oRequest.setReqData(bytesToSend);

        m_nSharedListTran = NetSession.requestData(oRequest);
        addWaitCursor(m_nSharedListTran);
    }

    /**
     * Only screen id r0072 is handled, and any other id does nothing. Each output row of block
     * r0072_out2 becomes one map of condition fields, and the whole list goes to setSimilarCond in
     * row order.
     */
    public void onReceiveTranData(String strScreenId) {
        DataManager oDataMgr = m_oFormMgr.getDataManager();

        int nCnt = 0;
        String sCond_Tag, sIndexNo, sGroupNo, sGroupIdxCnt, sTargetBase, sType, sType1, sType2, sSTerm, sETerm, sRank, sTrend, sSignalCnt1, sSignalCnt2, sResultViewNum, sIndexType, sSearchType, sOperation, sReverse, sIdxContiGubun, sElement, sScode, sParam, sCondition;

        if (strScreenId.equals("r0072")) {
            nCnt = oDataMgr.getDataCount(0, strScreenId, "r0072_out2");
            ArrayList<Map<Object, Object>> conValues = new ArrayList<Map<Object, Object>>();

            for (int i = 0; i < nCnt; i++) {
                sCond_Tag = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sCond_Tag", i);
                sIndexNo = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sIndexNo", i);
                sGroupNo = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sGroupNo", i);
                sGroupIdxCnt = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sGroupIdxCnt", i);
                sTargetBase = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sTargetBase", i);
                sType = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sType", i);
                sType1 = oDataMgr.getDataValue(0, strScreenId, "r0072_out2", "sType1",i);
                sType2 = oDataMgr.getDataValue(0, strScreenId, "r0072_out2", "sType2",i);
                sSTerm = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sSTerm",i);
                sETerm = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sETerm",i);
                sRank = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sRank",i);
                sTrend = oDataMgr.getDataValue(0, strScreenId, "r0072_out2", "sTrend", i);
                sSignalCnt1 = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sSignalCnt1",i);
                sSignalCnt2 = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sSignalCnt2",i);
                sResultViewNum = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sResultViewNum",i);
                sIndexType = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sIndexType",i);
                sSearchType = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sSearchType",i);
                sOperation = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sOperation",i);
                sReverse = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sReverse",i);
                sIdxContiGubun = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sIdxContiGubun",i);
                sElement = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sElement",i);
                sScode = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sScode", i);
                sParam = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sParam",i);
                sCondition = oDataMgr.getDataValue(0, strScreenId, "r0072_out2","sCondition", i);

                // fillSpace runs before the length tests below. Only a parameter string of exactly
                // 96 characters and a condition string of exactly 192 are split; otherwise the P
                // or C keys are left out of the map.
                sParam = drfn.chartview.StringUtil.fillSpace(sParam, 96);
                sCondition = drfn.chartview.StringUtil.fillSpace(sCondition, 192);

                // Several keys get fixed values instead of row data: LOGIC_VIEW is 1, the chart
                // and field flags are 0, and OPERATOR is empty. The logic keys are set to and with
                // no brackets, so the similar conditions form a plain AND chain.
                Map<Object, Object> map = new HashMap<Object, Object>();

                map.put("COND_TAG", sCond_Tag);
                map.put("CONT", sIdxContiGubun);
                map.put("LOGIC_VIEW", "1");
                map.put("CHART_VALSET", "0");
                map.put("FIELD_VAL", "0");
                map.put("FIELD_STATE", "0");
                map.put("FIELD_ENABLE", "0");
                map.put("TARGETBASE_TYPE", "0");
                map.put("TARGETBASE", sTargetBase);
                map.put("RANK", sRank);
                map.put("TR", sTrend);
                map.put("RESULTVIEWNUM", sResultViewNum);
                map.put("INDEXTYPE", sIndexType);
                map.put("SEARCHTYPE", sSearchType);
                map.put("OPERATOR", "");
                map.put("REVERSE", sReverse);
                // LOGIC_NOT is ^ only when REVERSE is exactly 1. Any other value, including an
                // empty one, gives an empty marker.
                if (sReverse.equals("1")) {
                    map.put("LOGIC_NOT", "^");
                } else {
                    map.put("LOGIC_NOT", "");
                }
                map.put("GUBUN", sIdxContiGubun);
                map.put("CODE", sScode);
                map.put("SCNT1", sSignalCnt1);
                map.put("SCNT2", sSignalCnt2);
                map.put("MAP_TYPE", sType);
                map.put("T1", sType1);
                map.put("T2", sType2);

                // Six 16-character slices, each trimmed: characters 0 to 15 become P1, 16 to 31
                // become P2, and so on up to 80 to 95 as P6.
                if (sParam.length() == 96) {
                    map.put("P1", sParam.substring(0, 16).trim());
                    map.put("P2", sParam.substring(16, 32).trim());
                    map.put("P3", sParam.substring(32, 48).trim());
                    map.put("P4", sParam.substring(48, 64).trim());
                    map.put("P5", sParam.substring(64, 80).trim());
                    map.put("P6", sParam.substring(80, 96).trim());
                }
                // Twelve 16-character slices, C1 to C12, cover characters 0 to 191, each trimmed.
                if (sCondition.length() == 192) {
                    map.put("C1", sCondition.substring(0, 16).trim());
                    map.put("C2", sCondition.substring(16, 32).trim());
                    map.put("C3", sCondition.substring(32, 48).trim());
                    map.put("C4", sCondition.substring(48, 64).trim());
                    map.put("C5", sCondition.substring(64, 80).trim());
                    map.put("C6", sCondition.substring(80, 96).trim());
                    map.put("C7", sCondition.substring(96, 112).trim());
                    map.put("C8", sCondition.substring(112, 128).trim());
                    map.put("C9", sCondition.substring(128, 144).trim());
                    map.put("C10", sCondition.substring(144, 160).trim());
                    map.put("C11", sCondition.substring(160, 176).trim());
                    map.put("C12", sCondition.substring(176, 192).trim());
                }

                // STERM, ETERM and LOGIC_ELEMENT are copied from the row unchanged.
                map.put("STERM", sSTerm);
                map.put("ETERM", sETerm);
                map.put("LOGIC_ELEMENT", sElement);
                map.put("LOGIC_OPERATION", "and");
                map.put("LOGIC_BRACKET", "");
                map.put("LOGIC_BRACKETCNT", "0");

                conValues.add(map);
            }

            m_condTabBarController.setSimilarCond(conValues);
        }

    }

    private void parseCheckUserId(RequestTranData oData) {
        if( m_condTabBarController != null ) {
            // A missing reply buffer is passed on as null. onReleaseData calls this method before
            // reading any buffer header, so a null entry can reach here.
            if( oData == null) {
                m_condTabBarController.resultCheckUserId(null);
            } else {
                PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());

                if( m_condTabBarController != null ) {
                    m_condTabBarController.resultCheckUserId(oBin.getBytes());
                }
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // public method
    public void		setEnable(String sEnable) {
        // Only 1 enables the control, and any other non-null value disables it. A null value
        // throws from equals.
        if(sEnable.equals("1")){
            this.m_isEnable = true;
        }else{
            this.m_isEnable = false;
        }

        this.setClickable(m_isEnable);
    }

    @Override
    public int 		getControlID()						{ return 40; }

    @Override
    public String		getControlType()							{ return "STOCKFIND"; }

    @Override
    public String 		getCaption() { return null; }

    @Override
    public void 		setCaption(String sText) {}

    @Override
    public String 		getDisplayCaption() { return null; }

    @Override
    public void 		onRequestTimeout(int nRequestID) {}

    public void setExclusion(String sGroupCode) {
        if( m_condTabBarController != null ) {
            m_condTabBarController.setExclusion(sGroupCode);
        }
    }

    private void setCondcompoundJongCntRate(String sRate) {
        if( m_condTabBarController != null ) {
            m_condTabBarController.setCondcompoundJongCntRate(sRate);
        }
    }

    public String getUserID() {

        // Returns the logged-in user number, or an empty string when it is null or empty. Request
        // builders pad it into a 40-character field.
        if( UserSession.getUserNumber() != null && UserSession.getUserNumber().length() > 0 ) {
            return UserSession.getUserNumber();
        }
        return "";
    }

    public String getUserName() {
        // Masks the second character: ABC becomes A*C, ABCD becomes A*CD and AB becomes A*, while
        // a one-character name is returned unchanged.
        String str = UserSession.getUserName();

        if( UserSession.getUserName().length() >= 2 ) {
            str = UserSession.getUserName().substring(0,1) + "*";
            if( UserSession.getUserName().length() >= 3  ) {
                str +=  UserSession.getUserName().substring(2);
            }
        }
        return str;
    }

    /**
     * Reply data for one request id can arrive in several chunks. The first chunk is stored as it
     * is. Each later chunk grows the stored buffer by its own length and is handed to setData, and
     * onReleaseData later reads the result as one buffer.
     */
    @Override
    public void onRequestData(RequestTranData oRequestTran) {
        int nKey = oRequestTran.getRqID();
        RequestTranData requestTranData = m_mapTranInfo.get(nKey + "");

        if (requestTranData == null){
            m_mapTranInfo.put(nKey + "", oRequestTran);
        }
        else{
            requestTranData.resizeData(requestTranData.getDataLength() + oRequestTran.getDataLength());
            requestTranData.setData(oRequestTran.getData(), 0, oRequestTran.getDataLength());
        }
    }

    /**
     * Each release is routed by a fixed order of checks: the user-id check first, then the list
     * and load codes, then a chain mixing id comparisons and code comparisons.
     */
    @Override
    public void onReleaseData(int requestId) {
        // The wait cursor is removed first for every release, including replies whose request
        // added none.
        m_oFormMgr.getTopFormManager().removeWaitCursor();

        RequestTranData oData = m_mapTranInfo.get(requestId + "");

        // Checked by id before the buffer is used, so a release with no stored buffer for this id
        // still reaches parseCheckUserId, with null.
        if( requestId == m_nCheckUserIdTran ) {
            parseCheckUserId(oData);
            return;
        }

        // A reply with the list or load code but an id that is not current falls through to the
        // checks below.
        if( oData.getHeaderTR().m_strTrCode.equals(TR_STRATEGY_LIST) ){
            if( requestId == m_nStrategyUserListTran || requestId == m_nStrategySysListTran) {
                parseMyStrategyList(oData);
                // A system-list reply is parsed and then the user list is requested. Request code
                // 100004 therefore yields two list replies in turn: system first, then user.
                if(requestId == m_nStrategySysListTran) {
                    requestStrategyList(0);
                }
                return;
            }
        }
        else if( oData.getHeaderTR().m_strTrCode.equals(TR_STRATEGY_LOAD) ){
            if( requestId == m_nStrategyLoadTran ) {
                parseLoadStrategy(oData);

                return;
            }
        }

        // Condition search and easy search share one reply layout: a 10-character date, an
        // 8-character time, a 4-character per-condition count present only for easy search, then a
        // 4-character result count that may be negative.
        if( requestId == m_nCondResultTran ||
                requestId == m_nEasySearchId){

            PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());

            String strStartDate = oBin.getStringNE(10).trim();
            String strStartTime = oBin.getStringNE(8).trim();
            int nCount = requestId == m_nEasySearchId
                    ? CoreUtils.getInt(oBin.getStringNE(4).trim())
                    : 0;
            int nRemain = CoreUtils.getInt(oBin.getStringNE(4).trim());
            String strTmpCount = "0";
            String strBuffCount = "0";

            // For easy search, each condition has a 4-character count. A positive count fires
            // CHANGE_JONG_COUNT with the condition index and the count: index 2 and count 15 give
            // 2|SEP|15 followed by a fixed suffix. Zero, empty or negative counts fire nothing.
            for( int i = 0; i < nCount; i++ ) {
                strBuffCount = oBin.getStringNE(4).trim();
                if( strBuffCount.length() > 0 && CoreUtils.getInt(strBuffCount) > 0 ) {
                    if( !strBuffCount.equals("-900") ) {
                        strTmpCount = strBuffCount;
                    }

                    String strControlLines = String.format("%d|SEP|%d\uC885\uBAA9", i, Integer.parseInt(strTmpCount));
                    m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<CHANGE_JONG_COUNT>><<"+strControlLines+">>");
                }
            }

            // A negative result count is a status. -900 and -901 each show a fixed toast unless
            // this is a rate search or a count-only search, and any negative value is then treated
            // as zero results.
            if(nRemain < 0 ) {
                if( m_bRateSearch == false && m_bSearchCount == false ) {
                    if( nRemain == -900 ) {
                        Toast.makeText(getContext(), "검색된 종목이 없습니다.", Toast.LENGTH_SHORT).show();
                    }
                    else if( nRemain == -901 ) {
                        Toast.makeText(getContext(), "유효한 조건이 아닙니다. 설정된 조건을 확인 하시기 바랍니다.", Toast.LENGTH_SHORT).show();
                    }
                }
                nRemain = 0;
            }

            // Count-only mode reports just the total, with index -1, and returns without reading
            // the stock records.
            if(m_bSearchCount == true) {
                m_bSearchCount = false;
                String strControlLines = String.format("%d|SEP|%d\uC885\uBAA9", -1, nRemain);
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<CHANGE_JONG_COUNT>><<" + strControlLines + ">>");
                return;
            }

            ArrayList<String> arrItemCode = new ArrayList<String>();
            ArrayList<String> arrItemName = new ArrayList<String>();

            String strStockTime = "";
            String strStockCode = "";
            String strStockName = "";
            String strAbsTime = "";
            double dbIncrease = 0.0;
            String strTemp = "";
            String sCond = "";

            // Each record reads fields of widths 1, 9, 40, 1, 16, 16, 16, 16, 16, then 4 for
            // condition search only, then 16, 16, 16, 16, 16. Only the 9-wide time, the 40-wide
            // name and two 16-wide values are kept; the other reads just move past their fields.
            for( int i = 0; i < nRemain; i++ ) {
                oBin.getStringNE(1).trim();
                strStockTime = oBin.getStringNE(9).trim();
                strStockName = oBin.getStringNE(40).trim();
                oBin.getStringNE(1).trim();
                strStockCode = oBin.getStringNE(16).trim();
                oBin.getStringNE(16).trim();
                oBin.getStringNE(16).trim();
                oBin.getStringNE(16).trim();
                strAbsTime = oBin.getStringNE(16).trim();

                if( requestId != m_nEasySearchId ) {
                    oBin.getStringNE(4).trim();
                }

                oBin.getStringNE(16).trim();
                oBin.getStringNE(16).trim();
                oBin.getStringNE(16).trim();

                // 종목별 등락률을 합산
                double dbStandardCost = ByteConverter.todouble(strStockCode);
                double dbRemainCost = ByteConverter.todouble(strAbsTime);
                // Adds each record's percentage change from the value in strStockCode to the value
                // in strAbsTime: 1000 and 1050 add 5.0. A zero first value makes the double
                // division give infinity or NaN, which then carries into the average.
                dbIncrease += ((dbRemainCost-dbStandardCost)/dbStandardCost*100.0);

                oBin.getStringNE(16).trim();
                oBin.getStringNE(16).trim();

                // Only records with a non-empty time are added to sCond, as 1~SEP~time~SEP~name.
                // Entries are joined by |SEP|, with none added after the last index.
                if( strStockTime.length() > 0 ) {
                    strTemp = String.format("%s~SEP~%s~SEP~%s", "1", strStockTime, strStockName.trim());

                    if( i < nRemain-1 ) {
                        strTemp = String.format("%s|SEP|", strTemp);
                    }

                    sCond = String.format("%s%s", sCond, strTemp);
                }
            }

            String strStartTimeNew = "";
            if( nRemain < 0 )	nRemain = 0;
            String strResultCount = "0";

            // Formats the start time as hh:mm:ss. Eight or more characters drop the first two, so
            // 00093015 gives 09:30:15; six characters split directly, so 093015 gives 09:30:15;
            // five characters get a leading zero, so 93015 gives 09:30:15. Any other length leaves
            // it empty.
            if( strStartTime != null ) {
                strStartTime = strStartTime.trim();
                if( strStartTime.length() >= 8 ) {
                    strStartTimeNew = strStartTime.substring(2, 4) + ":" + strStartTime.substring(4, 6) + ":" + strStartTime.substring(6);
                }
                else if( strStartTime.length() == 6 ) {
                    strStartTimeNew = strStartTime.substring(0, 2) + ":" + strStartTime.substring(2, 4) + ":" + strStartTime.substring(4);
                }
                else if( strStartTime.length() == 5 ) {
                    strStartTimeNew = "0" + strStartTime.substring(0, 1) + ":" + strStartTime.substring(1, 3) + ":" + strStartTime.substring(3);
                }
            }

            // The result is the mean percentage change over all records, to two decimals: changes
            // of 5.0 and -1.0 give 2.00. With no records it stays 0.
            if( nRemain > 0 )	strResultCount = String.format("%.2f", dbIncrease/nRemain);
            // A rate search sends count;mean, for example 2;2.00, to the view. Otherwise the mean
            // and the record string go out in an OnReceiveDataEnd event. The rate flag is cleared
            // after each reply either way.
            if( m_bRateSearch == true ) {
                setCondcompoundJongCntRate(nRemain+";"+strResultCount);
            }
            else {
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnReceiveDataEnd", "SS", "<<"+strResultCount+">><<"+sCond+">>");
            }
            m_bRateSearch = false;
        }
        else if (requestId == m_nSharedListTran) {
            parseSharedList(oData);
            return;
        }
        else if (requestId == m_nSharedIdListTran) {
            // Shared-id list replies go straight to the view as raw bytes and return without the
            // removal at the end.
            PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());
            if( m_condTabBarController != null ) {
                m_condTabBarController.setSharedIdList(oBin.getBytes());
            }
            return;
        }
        else if (oData.getHeaderTR().m_strTrCode.equals(TR_STRATEGY_ANAL) ) {
            parseStrategyAnal( oData );
            return;
        }
        else if (oData.getHeaderTR().m_strTrCode.equals(TR_STRATEGY_ALARM) ) {
            PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());
            if( m_condTabBarController != null ) {
                m_condTabBarController.setStrategyAlarm(oBin.getBytes());
            }
            return;
        }
        else if (requestId == m_nSharedIdAddTran) {
            PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());
            if( m_condTabBarController != null ) {
                m_condTabBarController.resultAddId(oBin.getBytes());
            }
            return;
        }
        else if (oData.getHeaderTR().m_strTrCode.equals(TR_STRATEGY_SHARED_SAVE)){
            parseSaveStrategyResult(oData);
        }
        else if (oData.getHeaderTR().m_strTrCode.equals(TR_STRATEGY_SHARED_SEND)){
            parseSendStrategyResult(oData);
        }
        else if (oData.getHeaderTR().m_strTrCode.equals(TR_STRATEGY_MOVE)){
            PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());

            if( m_condTabBarController != null ) {
                m_condTabBarController.resultMoveStrategy(oBin.getBytes());
            }
        }
        else if (oData.getHeaderTR().m_strTrCode.equals(TR_STRATEGY_SAVE)
                || oData.getHeaderTR().m_strTrCode.equals(TR_ORDER_SAVE)
                || oData.getHeaderTR().m_strTrCode.equals(TR_STRATEGY_COPY)) {
            // TR_STRATEGY_SAVE, TR_ORDER_SAVE and TR_STRATEGY_COPY replies all go to the same
            // resultSaveStrategy handler.
            PacketBuffer oBin = new PacketBuffer(oData.getData(), oData.getDataLength());

            if( m_condTabBarController != null ) {
                m_condTabBarController.resultSaveStrategy(oBin.getBytes());
            }
        }
        else if (requestId == m_nRankingCond) {
            parseRankingCond( oData );
            return;
        }
        else if (requestId == m_nMemberListTran) {
            parseMemberList( oData );
            return;
        }
        else if (oData.getHeaderTR().m_strTrCode.equals(TR_MST_CODE)){
            parseMstCode(oData);
            return;
        }

        // Only the branches that do not return reach this removal. Branches that return keep their
        // buffer under its id.
        m_mapTranInfo.remove(requestId + "");
    }

    /**
     * Turns codes from the view into form events. Codes 100015 and 100018 build the same
     * seven-field string, joined by |SEP|: group, title, user flag, date, time, seq and memo. The
     * first six fields are in the order requestCondition splits apart.
     */
    @Override
    public void requestInfo(int nCode, Hashtable<String, String> infoTable)
    {
        if (nCode == 100015 || nCode == 100018)
        {
            String strDate = infoTable.get("date");
            String strTime = infoTable.get("time");
            String strSeq = infoTable.get("seq");
            String strUserFlag = infoTable.get("userflag");
            String strMemo = infoTable.get("memo");
            String strTitle = infoTable.get("title");
            String strGroup = infoTable.get("group");

            String strData = strGroup+"|SEP|"+strTitle+"|SEP|"+strUserFlag+"|SEP|"+strDate+"|SEP|"+strTime+"|SEP|"+strSeq+"|SEP|"+strMemo;

            if (nCode == 100015) {
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<RATE_POPUP>><<"+strData+">>");
            }
            else {
                // Only the exact value init selects ALARM_POPUP_INIT. A missing or different value
                // gives ALARM_POPUP.
                String strInit = infoTable.get("init");
                if (strInit != null && strInit.equals("init")) {
                    m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<ALARM_POPUP_INIT>><<"+strData+">>");
                } else {
                    m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<ALARM_POPUP>><<"+strData+">>");
                }
            }
        }
        else if (nCode == 100016)
        {
            String strDate = infoTable.get("date");
            String strTime = infoTable.get("time");
            String strSeq = infoTable.get("seq");
            String strUserFlag = infoTable.get("userflag");
            String strMemo = infoTable.get("memo");
            String strTitle = infoTable.get("title");
            String strGroup = infoTable.get("group");

            // An empty memo is replaced by a fixed message. A null memo is not replaced, and
            // string concatenation writes it as null.
            if (strMemo != null && strMemo.length() < 1) {
                strMemo = "해당 전략은 설명이 없습니다.";
            }

            String strData = strGroup+"|SEP|"+strTitle+"|SEP|"+strUserFlag+"|SEP|"+strDate+"|SEP|"+strTime+"|SEP|"+strSeq+"|SEP|"+strMemo;
            // When groupcount is present, it is appended as an eighth field.
            String strGroupCount = infoTable.get("groupcount");
            if (strGroupCount != null) {
                strData = strGroup+"|SEP|"+strTitle+"|SEP|"+strUserFlag+"|SEP|"+strDate+"|SEP|"+strTime+"|SEP|"+strSeq+"|SEP|"+strMemo+"|SEP|"+strGroupCount;
            }
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<LOAD_STRATEGY>><<"+strData+">>");
        }
        else if (nCode == 100014) {
            String strShowPrevSearch = infoTable.get("showPrevSearch");
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<PREV_SEARCH>><<"+strShowPrevSearch+">>");
        }
        else if (nCode == 100017)
        {
            String strIndex = infoTable.get("tabIndex");
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnTabChanged", "I", "<<"+strIndex+">>");

            // For tab index 1, the fixed name passed is not the one setSelectedTab maps to 0, so
            // g_nSelTab becomes 1. strIndex must be present, because equals is called on it.
            if( strIndex.equals("1") ) {
                setSelectedTab("조건검색");
            }
        }
        else if (nCode == 100020)
        {
            String strGroup = infoTable.get("groups");
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<ALL_LOAD_STRATEGY>><<"+strGroup+">>");
        }
        else if (nCode == 100022)
        {
            String strCond = infoTable.get("condList");
            String strDelName = infoTable.get("delStrategyName");

            // The event is chosen in this order: a condList containing |SEP| is a list; otherwise
            // a non-empty delete name is a deletion; otherwise it is a save that carries condList
            // even when it is null.
            if(strCond != null && strCond.contains("|SEP|") == true) {
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<EASY_COND_LIST>><<"+strCond+">>");
            }
            else if(strDelName != null && strDelName.length() > 0 ){
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<EASY_COND_DELETE>><<"+strDelName+">>");
            }
            else {
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<EASY_COND_SAVE>><<"+strCond+">>");
            }
        }
        else if (nCode == 100023)
        {
            String strCondCount = infoTable.get("condCount");
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<CONDITION_COUNT>><<"+strCondCount+">>");
        }
        else if (nCode == 100028)
        {
            String sName = infoTable.get("name");
            String sExplain = infoTable.get("explain");

            // With no name, the event carries only the explanation as a similar-condition text.
            // Otherwise the name and the explanation are joined by |SEP|.
            if( sName == null ) {
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<CONDITION_SIMULAR_EXPLAIN>><<"+sExplain+">>");
            }
            else {
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<CONDITION_EXPLAIN>><<"+sName+"|SEP|"+ sExplain +">>");
            }
        }
        else if (nCode == 100031)
        {
            String strCurr = infoTable.get("curr");
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<CONDITION_ANAL_CURR>><<"+strCurr+">>");
        }
        else if (nCode == 100032)
        {
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<LOAD_STRATEGY>><<>>");
        }
        else if (nCode == 100033)
        {
            /*종목검색창 오픈 */
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<OPEN_STOCKSEARCH>><<>>");
        }
        else if (nCode == 100034)
        {
            /*전략검색창 클로즈 */
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<CLOSE_STRATEGY>><<>>");
        }
        else if (nCode == 100035)
        {
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFireEvent", "SS", "<<CLOSE_SHAREDLIST>><<>>");
        }
    }

    /**
     * In EASY_SEARCH mode the string goes to the view's search with the count-only flag set, so
     * the reply reports only the total. Otherwise the string must have the |SEP| layout built by
     * requestInfo with at least six fields; with fewer fields nothing is sent.
     */
    public void requestCondition(String sCondition) {

        if(m_nType == ConditionType.EASY_SEARCH) {
            m_bSearchCount = true;
            requestEasySearch(sCondition);
        }
        else {
            String[] arrStrategyData = sCondition.split("\\|SEP\\|");
            if( arrStrategyData.length > 5 ) {

                try {
                    String sGroupNM = arrStrategyData[0];
                    String sCondNM = arrStrategyData[1];
                    String sSysFlag = arrStrategyData[2];
                    String sDate = arrStrategyData[3];
                    String sTime = arrStrategyData[4];
                    String sSeq = arrStrategyData[5];

                    // The fields map in order to group, condition name, system flag, date, time
                    // and seq, and the user id comes from getUserID. Any packing exception is
                    // swallowed and no request is sent.
                    LoadStrategyRequest oLoadStgRequest = new LoadStrategyRequest();

                    oLoadStgRequest.send.UserID = getUserID();

                    oLoadStgRequest.send.GroupNM = sGroupNM;
                    oLoadStgRequest.send.CondNM = sCondNM;
                    oLoadStgRequest.send.Date = sDate;
                    oLoadStgRequest.send.Time = sTime;
                    oLoadStgRequest.send.Seq = sSeq;
                    oLoadStgRequest.send.SysFlag = sSysFlag;

                    TrRequest oRequest = new TrRequest();
                    oRequest.setTranDataLink(this);
                    oRequest.setEncrypt(false);
                    oRequest.setTrCode(TR_STRATEGY_LOAD);
                    oRequest.setPacketFlag((byte)0x80);
                    oRequest.setReqData(oLoadStgRequest.getPacketData());

                    // The load reply comes back under m_nStrategyLoadTran and is parsed by
                    // parseLoadStrategy, whose DATA_REQUEST branch turns it into form events.
                    m_nStrategyLoadTran = NetSession.requestData(oRequest);
                    addWaitCursor(m_nStrategyLoadTran);
                } catch (Exception e) {}
            }
        }
    }

    public void requestEasySearch(String sCondition) {
        // Delegates the search to the view and sends nothing itself. Without a view, nothing
        // happens.
        if( m_condTabBarController != null ) {
            m_condTabBarController.requestSearch(sCondition);
        }
    }

    /**
     * Each code picks a transaction. Codes whose id is stored are routed by that id in
     * onReleaseData, and the rest are routed by the reply's transaction code.
     */
    @Override
    public void requestCondData(int nCode, byte[] bytesToSend) {
        // Code 100014 is accepted but does nothing.
        if (nCode == 100030) {
            requestMemberList();
        }
        else if (nCode == 100001 || nCode == 100026) {

            // 100026 marks a rate search and 100001 a normal one. The flag must be set before
            // sending, because onReleaseData reads it when the reply arrives.
            if ( nCode == 100026) {
                m_bRateSearch = true;
            }
            else {
                m_bRateSearch = false;
            }

            sendConditionTR(bytesToSend);
        }
        else if (nCode == 100003) {
            requestStrategyList(0);
        }
        else if (nCode == 100004) {
            // The system list is requested here, and the user list follows once the system reply
            // arrives. The ranking conditions are requested alongside.
            requestStrategyList(1);
            sendTRRankingCond();
        }
        else if (nCode == 100005) {
            // The id is not kept, so the reply is matched by TR_STRATEGY_SAVE. No wait cursor is
            // added, unlike the load branch.
            TrRequest oRequest = new TrRequest();
            oRequest.setTranDataLink(this);
            oRequest.setEncrypt(false);
            oRequest.setTrCode(TR_STRATEGY_SAVE);
            oRequest.setPacketFlag((byte)0x80);
            oRequest.setReqData(bytesToSend);

            int requestID = NetSession.requestData(oRequest);
        }
        else if (nCode == 100006) {
            // Null data sends nothing. The stored id routes the reply to parseLoadStrategy.
            if (bytesToSend != null) {
                TrRequest oRequest = new TrRequest();
                oRequest.setTranDataLink(this);
                oRequest.setEncrypt(false);
                oRequest.setTrCode(TR_STRATEGY_LOAD);
                oRequest.setReqData(bytesToSend);
                m_nStrategyLoadTran = NetSession.requestData(oRequest);
                addWaitCursor(m_nStrategyLoadTran);
            }
        }
        else if (nCode == 100007) {
            TrRequest oRequest = new TrRequest();
            oRequest.setTranDataLink(this);
            oRequest.setEncrypt(false);
            oRequest.setTrCode(TR_STRATEGY_MOVE);
            oRequest.setPacketFlag((byte)0x80);
            oRequest.setReqData(bytesToSend);

            // The move reply is matched by TR_STRATEGY_MOVE in onReleaseData, so the stored id is
            // not what routes it.
            m_nStrategyMoveTran = NetSession.requestData(oRequest);
            addWaitCursor(m_nStrategyMoveTran);
        }
        else if (nCode == 100008) {
            requestSharedList();
        }
        else if (nCode == 100009) {

            TrRequest oRequest = new TrRequest();
            oRequest.setTranDataLink(this);
            oRequest.setEncrypt(false);
            oRequest.setTrCode(TR_STRATEGY_SHARED_SAVE);
            oRequest.setPacketFlag((byte)0x80);
            oRequest.setReqData(bytesToSend);

            int requestID = NetSession.requestData(oRequest);
        }
        else if (nCode == 100010 || nCode == 100011) {
            // 100010 lists the receiver IDs, 100011 adds or deletes them.
            TrRequest oRequest = new TrRequest();
            oRequest.setTranDataLink(this);
            oRequest.setEncrypt(false);
            oRequest.setTrCode(nCode == 100010 ? TR_STRATEGY_SHARED_ID : TR_STRATEGY_SHARED_ID_ADD);
            oRequest.setPacketFlag((byte)0x80);
            oRequest.setReqData(bytesToSend);

            int requestID = NetSession.requestData(oRequest);
            // Separate ids let onReleaseData send list replies to setSharedIdList and add or
            // delete replies to resultAddId.
            if (nCode == 100010) m_nSharedIdListTran = requestID;
            else m_nSharedIdAddTran = requestID;
            addWaitCursor(requestID);
        }
        else if (nCode == 100012) {
            TrRequest oRequest = new TrRequest();
            oRequest.setTranDataLink(this);
            oRequest.setEncrypt(false);
            oRequest.setTrCode(TR_STRATEGY_SHARED_SEND);
            oRequest.setPacketFlag((byte)0x80);
            oRequest.setReqData(bytesToSend);

            int requestID = NetSession.requestData(oRequest);
        }
        else if (nCode == 100013) {
            TrRequest oRequest = new TrRequest();
            oRequest.setTranDataLink(this);
            oRequest.setEncrypt(false);
            oRequest.setTrCode(TR_STRATEGY_ANAL);
            oRequest.setReqData(bytesToSend);

            m_nStrategyAnal = NetSession.requestData(oRequest);
            addWaitCursor(m_nStrategyAnal);
        }
        else if (nCode == 100019) {
            // The alarm state of the user's strategies; the body is the user ID.
            try {
                // The body is built by FlagStatusPacket from the user id alone, and bytesToSend is
                // ignored. Any exception drops the request, and no wait cursor is added.
                FlagStatusPacket oAlarm = new FlagStatusPacket();
                oAlarm.send.UserID = getUserID();

                TrRequest oRequest = new TrRequest();
                oRequest.setTranDataLink(this);
                oRequest.setEncrypt(false);
                oRequest.setTrCode(TR_STRATEGY_ALARM);
                oRequest.setReqData(oAlarm.getPacketData());
                NetSession.requestData(oRequest);
            } catch (Exception e) {}
        }
        else if (nCode == 100002) {
            // Reloads the watch groups into the view without any network request.
            setInterestData();
        }
        else if (nCode == 100014) {

        }
        else if (nCode == 100021) {
            sendConditionEasyTR(bytesToSend);
        }
        else if (nCode == 100024) {

            TrRequest oRequest = new TrRequest();
            oRequest.setTranDataLink(this);
            oRequest.setEncrypt(false);
            oRequest.setTrCode(TR_ORDER_SAVE);
            oRequest.setPacketFlag((byte)0x80);
            oRequest.setReqData(bytesToSend);

            NetSession.requestData(oRequest);
        }
        else if (nCode == 100025) {
            TrRequest oRequest = new TrRequest();
            oRequest.setTranDataLink(this);
            oRequest.setEncrypt(false);
            oRequest.setTrCode(TR_STRATEGY_COPY);
            oRequest.setPacketFlag((byte)0x80);
            oRequest.setReqData(bytesToSend);

            NetSession.requestData(oRequest);
        }
        else if (nCode == 100027) {
            TrRequest oRequest = new TrRequest();
            oRequest.setTranDataLink(this);
            oRequest.setEncrypt(false);
            oRequest.setTrCode(TR_CHECK_USER_ID);
            oRequest.setReqData(bytesToSend);

            // The id is kept because onReleaseData checks it first. No wait cursor is added.
            m_nCheckUserIdTran = NetSession.requestData(oRequest);
        }
        else if(nCode == 100029) {
            // The master-code request keeps no id, and its reply is routed by TR_MST_CODE.
            sendMstCode();
        }
    }

    /**
     * Sends an easy search. OnRequestCondition fires right after the send, before any reply. The
     * reply is read with the per-condition count block because the id goes into m_nEasySearchId.
     */
    public void sendConditionEasyTR(byte[] bytesToSend) {
        TrRequest oRequest = new TrRequest();
        oRequest.setTranDataLink(this);
        oRequest.setEncrypt(false);
        oRequest.setTrCode(TR_STRATEGY_EASY_SEARCH);
        oRequest.setPacketFlag((byte)0x80);
        oRequest.setReqData(bytesToSend);

        m_nEasySearchId = NetSession.requestData(oRequest);
        m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnRequestCondition", "", "");
        addWaitCursor(m_nEasySearchId);
    }

    /**
     * Sends a full condition search without a packet flag. Its reply is read without the
     * per-condition count block, but with the extra 4-character field in each record.
     */
    public void sendConditionTR(byte[] bytesToSend) {

        TrRequest oRequest = new TrRequest();
        oRequest.setTranDataLink(this);
        oRequest.setEncrypt(false);
        oRequest.setTrCode(TR_CONDITION_SERCH);
        oRequest.setReqData(bytesToSend);

        m_nCondResultTran = NetSession.requestData(oRequest);
        m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnRequestCondition", "", "");
        addWaitCursor(m_nCondResultTran);
    }

    /**
     * The id goes into m_nEasySearchId, so the reply is read with the easy-search layout,
     * including the per-condition count block. No wait cursor is added.
     */
    public void sendFamousConditionTR(byte[] bytesToSend) {

        TrRequest oRequest = new TrRequest();
        oRequest.setTranDataLink(this);
        oRequest.setEncrypt(false);
        oRequest.setTrCode(TR_STRATEGY_EASY_SEARCH);
        oRequest.setPacketFlag((byte)0x80);
        oRequest.setReqData(bytesToSend);

        m_nEasySearchId = NetSession.requestData(oRequest);
        m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnRequestCondition", "", "");
    }

    /**
     * The value is split on semicolons, but the group is not used. The list always opens with the
     * same fixed arguments.
     */
    public void openStrategyList(String sValue) {
        if( m_condTabBarController != null ) {
            String[] stResult = sValue.split(";");
            if( stResult.length == 2 ) {
                String sGroup = stResult[0];
            }
            m_condTabBarController.openStrategyList(10, 0, 0);
        }
    }

    public void openGroupView(String sCondName) {
        if( m_condTabBarController != null ) {
            m_condTabBarController.openGroupView(sCondName);
        }
    }

    /**
     * The page argument is ignored, and the view decides which strategy comes before.
     * loadNextStrategy below works the same way.
     */
    public void loadPrevStrategy(String sPage) {
        if( m_condTabBarController != null ) {
            m_condTabBarController.checkLoadPrevStrategy();
        }
    }

    public void loadNextStrategy(String sPage) {
        if( m_condTabBarController != null ) {
            m_condTabBarController.checkLoadNextStrategy();
        }
    }

    public void loadStrategy(String sData) {
        if( m_condTabBarController != null ) {
            m_condTabBarController.loadStrategy(sData);
        }
    }

    //-------------------------------------------
    public void addGroup(String sName) {
        if( m_condTabBarController != null ) {
            m_condTabBarController.addGroup(sName);
        }
    }

    public void deleteStrategy(String sInfo) {
        if( m_condTabBarController != null ) {
            m_condTabBarController.deleteStrategy(sInfo);
        }
    }

    public void deleteGroup(String sInfo) {
        if( m_condTabBarController != null ) {
            m_condTabBarController.deleteGroup(sInfo);
        }
    }

    /**
     * The count argument is ignored. The flag makes the next user-list reply also call
     * setAllStrategy once. This runs even without a view, and the reply is then dropped.
     */
    public void refreshGroup(String sCount) {
        m_bRefreshGroup = true;
        requestStrategyList(0);
    }

    public void changeGroupName(String sName) {
        if( m_condTabBarController != null ) {
            m_condTabBarController.changeGroupName(sName);
        }
    }

    public void saveGroups(String sSaveInfo) {
        if( m_condTabBarController != null ) {
            m_condTabBarController.saveGroups(sSaveInfo);
        }
    }

    public void openDlg(String sInfo) {

        if( m_condTabBarController != null ) {
            m_condTabBarController.openDlg(sInfo);
        }
    }

    public void openEasySaveView(String sInfo) {

        if( m_condTabBarController != null ) {
            m_condTabBarController.openEasySaveView(sInfo);
        }
    }

    /**
     * Reads user/stockFind.dat from storage as EUC-KR text and sends the value of each key=value
     * line to setLoadStrategyAll, in file order. Missing storage or a missing file returns without
     * doing anything.
     */
    public void loadConfig() {
        FileStorage oFileStg = FileStorage.getInstance(CoreUtils.getMainActivity());
        if (oFileStg == null) return;

        InputStream is = oFileStg.getInputStreamFromSD("user/stockFind.dat");

        if (is == null) return;

        try {
            InputStreamReader inputStreamReader = new InputStreamReader(is, "euc-kr");
            BufferedReader reader = new BufferedReader(inputStreamReader);

            String line;

            while ((line = reader.readLine()) != null) {
                String[] values;
                // Only the second part is used: a=b sends b, and a=b=c also sends b. Lines without
                // = are skipped.
                values = line.split("=");
                if( values.length >= 2 ) {
                    if( m_condTabBarController != null ) {m_condTabBarController.setLoadStrategyAll(values[1]);}
                }
            }

            reader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a non-null string. An unrecognised value keeps the previous type. It must be applied
     * before initAfterCreate, which reads the type once to choose the UI.
     */
    public void setType(String sInfo) {
        if( sInfo.equals("DATA") ) {
            m_nType = ConditionType.DATA_REQUEST;
        }
        else if( sInfo.equals("EASY") ) {
            m_nType = ConditionType.EASY_SEARCH;
        }
        else if( sInfo.equals("COND_MANAGER") ) {
            m_nType = ConditionType.COND_MANAGER;
        }
        else if( sInfo.equals("SIMULAR_COND") ) {
            m_nType = ConditionType.SIMULAR_COND;
        }
        else if( sInfo.equals("BASE_POPUP") ) {
            m_nType = ConditionType.BASE_TYPE_POPUP;
        }
    }

    public void setStrategyGroup(String sGroup) {
        // Passes the group to the view through its generic setMethod entry by method name.
        m_condTabBarController.setMethod("setStrategyGroup", sGroup);
    }

    public void setSelectedTab(String sName) {
        // A null name or a missing view leaves g_nSelTab unchanged and selects nothing.
        if( m_condTabBarController != null && sName != null ) {
            if( sName.equals("조건조회") ) {
                g_nSelTab = 0;
            }
            else {
                g_nSelTab = 1;
            }

            m_condTabBarController.setSelectedTab(sName);
        }
    }

    public void refresh(String sTemp) {
        // The argument is ignored. The view refreshes itself.
        if( m_condTabBarController != null ) {
            m_condTabBarController.refresh();
        }
    }

    public void setUseExclusion(String sUse){
        // The flag string is passed to the view unchanged. Without a view it is dropped.
        if( m_condTabBarController != null ) {
            m_condTabBarController.setUseExclusion(sUse);
        }
    }
}
