/*
 * A tab page control that belongs to a CtlFormTab. It loads a separate form file, named by its
 * link-file property, into its own FormManager and shows that form either directly or inside a
 * scroll view, depending on the parent tab's scroll mode. Properties arrive as string key/value
 * pairs, from XML attributes or setProperty, and are dispatched by reflection through two static
 * name-to-method maps. The position, size and visibility setters store design values in m_oLayout
 * and then reapply the layout for the owning form's screen type. The page form is created by
 * LoadFormFile, which loadPageView calls only while none exists, and it is torn down by unloadForm
 * or destroy.
 */
package com.cyvera.corelib.control;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvatix.engine.control.FormControl;
import com.lanvatix.engine.control.MVScrollView;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ScriptBinder;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CtlFormTabPage extends FixedLayout implements Control
{
    /**
     * Maps a property name to its setter. Every setter takes exactly one String, so setPropMethod
     * can pass the raw attribute value through unchanged.
     */
    static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
    /**
     * Only these six properties can be read through getProperty. Caption, linkfile and the other
     * write-only names fall through to the error path in getPropMethod and yield "".
     */
    static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();

    static
    {
        // Every name here must match a public method with exactly this signature. All lookups
        // share one try block, so the first one that throws stops every put after it.
        try {
            m_SetFuncMap.put("name", CtlFormTabPage.class.getMethod("setCtlName", String.class));
            m_SetFuncMap.put("left", CtlFormTabPage.class.getMethod("setLeftPos", String.class));
            m_SetFuncMap.put("top", CtlFormTabPage.class.getMethod("setTopPos", String.class));
            m_SetFuncMap.put("width", CtlFormTabPage.class.getMethod("setWidthVal", String.class));
            m_SetFuncMap.put("height", CtlFormTabPage.class.getMethod("setHeightVal", String.class));
            m_SetFuncMap.put("visible", CtlFormTabPage.class.getMethod("setVisible", String.class));
            m_SetFuncMap.put("ly_vert", CtlFormTabPage.class.getMethod("setLayoutVert", String.class));
            m_SetFuncMap.put("ly_horz", CtlFormTabPage.class.getMethod("setLayoutHorz", String.class));
            m_SetFuncMap.put("linkfile", CtlFormTabPage.class.getMethod("setLinkFile", String.class));
            // The string must match the method name exactly, spelling included, or getMethod
            // throws.
            m_SetFuncMap.put("loadingtype", CtlFormTabPage.class.getMethod("setLoardingType", String.class));
            m_SetFuncMap.put("caption", CtlFormTabPage.class.getMethod("setCaption", String.class));

            m_GetFuncMap.put("name", CtlFormTabPage.class.getMethod("getCtlName"));
            m_GetFuncMap.put("left", CtlFormTabPage.class.getMethod("getLeftPos"));
            m_GetFuncMap.put("top", CtlFormTabPage.class.getMethod("getTopPos"));
            m_GetFuncMap.put("width", CtlFormTabPage.class.getMethod("getWidthVal"));
            m_GetFuncMap.put("height", CtlFormTabPage.class.getMethod("getHeightVal"));
            m_GetFuncMap.put("visible", CtlFormTabPage.class.getMethod("getVisible"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final String LOG_TAG = "CtlFormTabPage";

    // 기준 디자인 정보
    LAYOUT          m_oLayout;
    /**
     * Filled by setEventTr from a comma-separated list; it stays null until that is called.
     */
    String[]        m_sEventTRList;

    String          m_sCtlName;
    String          m_sCaption;

    String          m_sLinkFileName;
    /**
     * True only when the loadingtype property is "1"; isFormTypeUnload reports it.
     */
    boolean         m_isLoadingType;
    int             m_nBgColor;
    /**
     * Starts at 0xff, and setBgColor applies an alpha to the background only when this value
     * differs from 255.
     */
    int             m_nBgAlpha;

    /**
     * Created lazily by getParams and reused on later calls.
     */
    ViewGroup.MarginLayoutParams m_oParam;

    // 스크롤용
    private FixedLayout containerView;
    /**
     * Both this and containerView exist only after createScrollView has run in scroll mode with a
     * loaded page form. unloadForm and createScrollView reset both to null.
     */
    private MVScrollView scrollView;

    // 화면 페이지용 Form 데이터
    FormManager		m_oPageFormMgr;

    /**
     * The owning form's manager, which supplies the screen type, colors, activity and link data.
     * The page's own linked form lives in m_oPageFormMgr instead.
     */
    FormManager		m_oFormMgr;
    ControlManager	m_oCtrlMgr;
    /**
     * Supplies the name prefix for the page form, the scroll mode flag, the overall size, and the
     * tab header and page bar heights.
     */
    CtlFormTab      m_oParent;

    /**
     * Sets only defaults and references; no page form is loaded until LoadFormFile or loadPageView
     * runs.
     */
    public CtlFormTabPage(Context context, FormManager formMgr, ControlManager ctlMgr, CtlFormTab tab)
    {
        super(context);

        m_isLoadingType = false;
        m_nBgColor = 0x00000000;
        m_nBgAlpha = 0xff;

        m_oFormMgr = formMgr;
        m_oCtrlMgr = ctlMgr;
        m_oParent = tab;

        m_oLayout  = new LAYOUT(formMgr);
    }

    private void changeScrollViewParams()
    {
        // Only does work in scroll mode, once the scroll view and container have been built.
        if( m_oPageFormMgr == null || scrollView == null || containerView == null ) return;
        try{
            ViewGroup.MarginLayoutParams params;
            params = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
            params.width = CoreUtils.calcHResize(m_oParent.getWidthVal());
            // The viewport is the scaled parent height minus the tab header and page bar. For
            // example, 600 - 40 - 20 gives 540, while the form below keeps its full scaled size so
            // the remainder scrolls.
            params.height = CoreUtils.calcVResize(m_oParent.getHeightVal()) - m_oParent.getTabHeadHeight() - m_oParent.m_nPageBarHeight;

            CtlForm form = m_oPageFormMgr.getLayout();
            params = (ViewGroup.MarginLayoutParams) form.getLayoutParams();
            params.width = CoreUtils.calcHResize(form.getWidthVal());
            params.height = CoreUtils.calcVResize(form.getHeightVal());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createScriptMap(){
        // Registers the script-visible properties under id 31 and type "FORMTABPAGE", matching
        // getControlID and getControlType. Properties given a null getter can be written from
        // script but not read.
        ScriptBinder binder = new ScriptBinder(31, "FORMTABPAGE", CtlFormTabPage.class);
        binder.addProperty("left", "getLeftPos", "setLeftPos");
        binder.addProperty("top", "getTopPos", "setTopPos");
        binder.addProperty("width", "getWidthVal", "setWidthVal");
        binder.addProperty("height", "getHeightVal", "setHeightVal");
        binder.addProperty("visible", "getVisible", "setVisible");
        binder.addProperty("caption", null, "setCaption");
        binder.addProperty("ly_vert", null, "setLayoutVert");
        binder.addProperty("ly_horz", null, "setLayoutHorz");
        binder.addProperty("linkfile", null, "setLinkFile");
        binder.addProperty("loadingtype", null, "setLoardingType");
    }


    /**
     * Called with no targets, oTarget is an empty array rather than null, so the first branch runs
     * and invokes the getter with no arguments. An unknown name gives a null Method, and a getter
     * returning null fails on toString; either failure is logged, and "" is returned.
     */
    private String getPropMethod(String sPropName, Object... oTarget)
    {
        String sRet = "";
        try
        {
            Method oMethod = m_GetFuncMap.get(sPropName);
            if (oTarget != null)
                sRet = oMethod.invoke(this, oTarget).toString();
            else
                sRet = oMethod.invoke(this).toString();
        }
        catch (Exception e) {
            Log.e("FormTabPage", " : No Get Method:"+sPropName);
            e.printStackTrace();
        }

        return sRet;
    }


    /**
     * Names with no setter are skipped silently. Exceptions thrown inside a setter are logged and
     * swallowed.
     */
    private void setPropMethod(String sPropName, Object... args)
    {
        try
        {
            if (m_SetFuncMap.containsKey(sPropName))
            {
                Method oMethod = m_SetFuncMap.get(sPropName);
                oMethod.invoke(this, args);
            }
        }
        catch (Exception e) {
            Log.e("FormTabPage", "No Set Method : "+sPropName);
            e.printStackTrace();
        }
    }

    /**
     * Any existing page form is destroyed first, so calling this again reloads the page. It
     * returns false only when the link name is null or empty, and true otherwise, even when
     * loading fails.
     */
    public boolean LoadFormFile()
    {
        removeAllViews();

        if( m_oPageFormMgr != null ) {
            m_oPageFormMgr.destroy();
            m_oPageFormMgr = null;
        }

        if( m_sLinkFileName != null && m_sLinkFileName.length() != 0 ) {
            m_oPageFormMgr = FormLoader.getFormManager(m_oFormMgr.getActivity(), m_oFormMgr, null, m_sLinkFileName);
            if( m_oPageFormMgr == null ) {
                // The dialog tells the user the linked screen cannot be opened. m_oPageFormMgr
                // stays null, so a later loadPageView call will try the load again.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("에러");
                builder.setMessage(m_sLinkFileName + " 화면을 열 수 없습니다.");
                builder.setNeutralButton("확인", null);
                builder.create().show();
            }
            else {
                String parentFormID = m_oParent.getCtlName();
                // Gives the page form a qualified name, for example "tab1.page2" for page "page2"
                // inside tab "tab1".
                m_oPageFormMgr.setFormName(parentFormID + "." + m_sCtlName);
                m_oPageFormMgr.loadForm(null);
                if( m_oParent.m_isScrollMode ) {
                    createScrollView();
                }
                else {
                    addFormLayout();
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Sizes the form to this page's own layout params when they exist; before the page has params,
     * the form is added with default params.
     */
    public void addFormLayout()
    {
        removeAllViews();
        if( m_oPageFormMgr != null && m_oPageFormMgr.getLayout() != null ) {
            CtlForm formLayout = m_oPageFormMgr.getLayout();
            ViewGroup.LayoutParams lParam = this.getLayoutParams();
            if( lParam != null) {
                addView( formLayout, new FixedLayoutParams(lParam.width, lParam.height) );
            }
            else {
                addView(formLayout);
            }
        }
    }

    public void callCloseFormEvent() {
        if( m_oPageFormMgr != null ) {
            m_oPageFormMgr.onFormCloseWithChild();
        }
    }

    /**
     * Returns before touching the page form when this view has no layout params yet. Otherwise the
     * page form and the scroll viewport are resized after this page.
     */
    public void changeLayout(int width, int height)
    {
        ViewGroup.LayoutParams oParam = getLayoutParams();
        if( oParam == null ) return;

        oParam.width = width;
        oParam.height = height;
        setLayoutParams(oParam);

        if( m_oPageFormMgr == null ) return;

        FormControl formCtrl = m_oPageFormMgr.getLayout();
        if( formCtrl == null ) return;
        formCtrl.changeFormSize(width, height);
        changeScrollViewParams();
    }

    @Override
    public void changeLayoutMode(int layoutMode)
    {
        if( m_oPageFormMgr == null ) return;

        ViewGroup.LayoutParams oParam = getLayoutParams();
        if( oParam == null ) return;
        // The page's current size is passed as a rect at the origin.
        RectF rcSize = new RectF(0, 0, oParam.width, oParam.height);
        m_oPageFormMgr.changeLayoutMode(layoutMode, rcSize);
    }

    public void clearAllRequest()
    {
        if( m_oPageFormMgr != null ) {
            m_oPageFormMgr.getDataManager().clearAllRequest(true);
        }
    }


    /**
     * Discards any earlier scroll view and container before building the chain scrollView, then
     * containerView, then form. The page form's control manager is given the container as its
     * layer view and this page as its owner.
     */
    public void createScrollView() {
        if( containerView != null ) {
            containerView.removeAllViews();
        }
        if( scrollView != null ) {
            removeAllViews();
        }
        containerView = null;
        scrollView = null;

        removeAllViews();

        // Outside scroll mode, or without a loaded form, the page is left empty.
        if( m_oParent == null || !m_oParent.m_isScrollMode || m_oPageFormMgr == null || m_oPageFormMgr.getLayout() == null ) return;

        scrollView = new MVScrollView(getContext());
        containerView = new FixedLayout(getContext());

        m_oPageFormMgr.getMVControlManager().setLayerView(containerView);
        m_oPageFormMgr.getMVControlManager().setOwnerCtl(this);

        CtlForm form = m_oPageFormMgr.getLayout();
        int width = CoreUtils.calcHResize(form.getWidthVal());
        int height = CoreUtils.calcVResize(form.getHeightVal());
        containerView.addView(form, new FixedLayoutParams(width, height));

        // WRAP_CONTENT lets the container take the form's full size, so the scroll view has
        // content larger than its viewport.
        scrollView.addView(containerView, new ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        width = CoreUtils.calcHResize(m_oParent.getWidthVal());
        // Uses the same height formula as changeScrollViewParams; the two must stay in step.
        height = CoreUtils.calcVResize(m_oParent.getHeightVal()) - m_oParent.getTabHeadHeight() - m_oParent.m_nPageBarHeight;
        addView(scrollView, new FixedLayoutParams(width, height));
    }


    /**
     * After this, m_oFormMgr is null, so the position and size setters, which read its screen
     * type, must not be called again.
     */
    @Override
    public void destroy()
    {
        if( m_oPageFormMgr != null ) {
            unloadForm();
        }

        m_oLayout     = null;

        m_sCtlName    = null;
        m_sCaption    = null;
        m_sLinkFileName     = null;
        m_sEventTRList      = null;

        m_oFormMgr	  = null;
        m_oCtrlMgr	  = null;

        m_oParam      = null;
        m_oParent     = null;
    }

    @Override
    public String getCaption() {
        return m_sCaption;
    }

    @Override
    public int getControlID() {
        // Must match the id passed to ScriptBinder in createScriptMap.
        return 31;
    }

    @Override
    public String getControlType()
    {
        return "FORMTABPAGE";
    }

    @Override
    public String getCtlName() {
        return m_sCtlName;
    }

    @Override
    public int getDesignPos(int nKind) {
        return m_oLayout.getDesignPos(nKind);
    }

    @Override
    public String getDisplayCaption() {
        return null;
    }

    public String[] getEventTr()
    {
        return m_sEventTRList;
    }

    @Override
    public String getHeightVal() {
        return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
    }

    @Override
    public String getLeftPos() {
        return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
    }

    public String getLinkFile()
    {
        return m_sLinkFileName;
    }

    public FormManager getPageFormMgr()
    {
        return m_oPageFormMgr;
    }

    /**
     * The params object is created once, but its margins are reset on every call, overwriting any
     * margins a caller set.
     */
    @Override
    public MarginLayoutParams getParams() {
        if (m_oParam == null) {
            m_oParam = new FixedLayoutParams(2, 3);
        }
        m_oParam.setMargins(0, 1, 0, 0);
        return m_oParam;
    }

    @Override
    public String getProperty(String propName)
    {
        return getPropMethod(propName);
    }

    @Override
    public String getTopPos() {
        return m_oLayout.getDesignStrPos(LAYOUT.TOP);
    }

    public String getVisible()
    {
        return (m_oLayout.isVisible()?"1":"0");
    }

    @Override
    public String getWidthVal() {
        return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
    }

    @Override
    public void initAfterCreate()
    {
    }

    @Override
    public void initDone()
    {
    }

    @Override
    public void initProperty(String propName, String value) {
    }

    /**
     * Applies every attribute in document order through setProperty, so a repeated name ends with
     * the last value. Each position or size attribute reapplies the layout as it arrives. The
     * method always returns false.
     */
    @Override
    public Boolean initWithXMLAttribute(TBXML tbxml, TBXML.XmlElement element)
    {
        TBXML.XmlAttribute xmlAttr = element.firstAttribute;
        String key = null;
        String value = null;

        while (xmlAttr != null)
        {
            key = tbxml.attributeName(xmlAttr);
            value = tbxml.attributeValue(xmlAttr);
            setProperty(key, value);
            xmlAttr = xmlAttr.next;
        }

        return false;
    }

    public boolean isFormTypeUnload()
    {
        return m_isLoadingType;
    }

    @Override
    public boolean isVisible()
    {
        return m_oLayout.isVisible();
    }

    /**
     * Loads only when no page form exists yet. It returns true in every case, including a failed
     * load or an empty link name.
     */
    public boolean loadPageView()
    {
        if( m_oPageFormMgr != null ) {
            return true;
        }
        LoadFormFile();
        return true;
    }

    @Override
    public String procMessage(String target, String parent, Object body) {
        return null;
    }

    @Override
    public void recalcLayout()
    {
        if( m_oPageFormMgr == null ) return;

        ViewGroup.LayoutParams oParam = getLayoutParams();
        if( oParam == null ) return;

        // Resets the page form's layout before resizing it to this page's current params, then
        // updates the scroll viewport.
        m_oPageFormMgr.resetLayout();
        m_oPageFormMgr.getLayout().changeFormSize(oParam.width, oParam.height);
        changeScrollViewParams();
    }

    public void refreshForm()
    {
        if( m_oPageFormMgr != null ) {
            m_oPageFormMgr.onRefresh(0);
        }
    }


    @Override
    public void reloaded()
    {
        // Reloads the page form with the owning form's link data rather than any data of the
        // page's own.
        if( m_oPageFormMgr != null )
            m_oPageFormMgr.reloadForm(m_oFormMgr.getOpenLinkData());
    }

    public void setBgAlpha(int nAlpha) {
    }

    public void setBgAlpha(String sAlpha) {
    }

    /**
     * The alpha is applied through the background drawable, which setBackgroundColor has just
     * installed.
     */
    public void setBgColor(int nColor)
    {
        m_nBgColor = nColor;
        this.setBackgroundColor(m_nBgColor);
        if( m_nBgAlpha != 255 ) {
            this.getBackground().setAlpha(m_nBgAlpha);
        }
    }

    public void setBgColor(String sHexColor)
    {
        // The hex string is turned into a color by the owning form's makeColor.
        setBgColor(m_oFormMgr.makeColor(sHexColor));
    }

    @Override
    public void setCaption(String scaption)
    {
        m_sCaption = scaption;
    }

    @Override
    public void setCtlName(String sctlName)
    {
        m_sCtlName = sctlName;
    }

    /**
     * Splits on commas without trimming, so "A, B" yields "A" and " B". A null list throws.
     */
    public void setEventTr(String trList)
    {
        m_sEventTRList = trList.split(",");
    }

    @Override
    public void setHeightVal(String sHeight)
    {
        m_oLayout.setDesignPos(LAYOUT.HEIGHT, sHeight);
        setLayout(m_oFormMgr.getScreenType());
    }

    @Override
    public void setLayout(int nMode)
    {
        m_oLayout.changeLayout(this, nMode);
    }

    @Override
    public void setLayoutHorz(String strLayoutH) {
        // Index 1 holds the horizontal setting. This method only hides the view; it never makes it
        // visible again.
        m_oLayout.setLayoutProps(strLayoutH, 1);
        if (m_oLayout.m_isVisible [1] == false) {
            this.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLayoutVert(String strLayoutV) {
        // Index 0 holds the vertical setting. Like setLayoutHorz, it can hide the view but never
        // shows it.
        m_oLayout.setLayoutProps(strLayoutV, 0);
        if (m_oLayout.m_isVisible [0] == false) {
            this.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLeftPos(String sLeft)
    {
        m_oLayout.setDesignPos(LAYOUT.LEFT, sLeft);
        setLayout(m_oFormMgr.getScreenType());
    }

    public void setLinkFile(String sLinkFile)
    {
        // This compares references, not contents. Setting the name does not load anything; it
        // takes effect at the next LoadFormFile.
        if( m_sLinkFileName == sLinkFile ) return;

        m_sLinkFileName = sLinkFile;
    }

    public void setLoardingType(String sLoadingType)
    {
        // Only the exact string "1" enables the flag; null or any other value clears it.
        m_isLoadingType = ("1".equals(sLoadingType));
    }

    @Override
    public void setOwnerDelegate(OwnerDelegate CFurmMgr) {
    }

    @Override
    public void setProperty(String strKey, String strValue)
    {
        // A null key is ignored, but a null value is passed on to the setter.
        if (strKey != null) {
            setPropMethod(strKey, strValue);
        }
    }

    @Override
    public void setTopPos(String sTop)
    {
        m_oLayout.setDesignPos(LAYOUT.TOP, sTop);
        setLayout(m_oFormMgr.getScreenType());
    }

    @Override
    public void setVisible(String sVisible)
    {
        m_oLayout.setVisible(sVisible);
        setLayout(m_oFormMgr.getScreenType());
    }

    @Override
    public void setWidthVal(String sWidth)
    {
        m_oLayout.setDesignPos(LAYOUT.WIDTH, sWidth);
        setLayout(m_oFormMgr.getScreenType());
    }

    @Override
    public boolean updateInputData(BlockInfo blockInfo)
    {
        return false;
    }

    @Override
    public boolean updateOutputData(BlockInfo blockInfo) {
        return false;
    }

    @Override
    public void updateRealData(BlockInfo blockInfo)
    {
    }

    @Override
    public void onChangeParentSize(int orgWidth, int orgHeight, int newWidth, int newHeight) {}

    /**
     * Destroys the page form and detaches the scroll view and container, leaving this page empty
     * until the form is loaded again.
     */
    public void unloadForm()
    {
        if( m_oPageFormMgr != null ) {
            m_oPageFormMgr.destroy();
            m_oPageFormMgr = null;
        }
        if( containerView != null ) {
            containerView.removeAllViews();
        }
        if( scrollView != null ) {
            scrollView.removeAllViews();
        }

        containerView = null;
        scrollView = null;

        removeAllViews();
    }
}
