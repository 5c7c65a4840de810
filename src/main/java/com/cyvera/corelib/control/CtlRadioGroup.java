/*
 * A FixedLayout control that builds a group of CtlRadio children from an XML element and tracks
 * one checked child by index in m_nCheckedId. Property values arrive as strings and are routed by
 * name through static reflective setter and getter maps, and script access is registered
 * separately through ScriptBinder. initWithXMLAttribute applies the group's own attributes first,
 * then creates each radio and passes it through addRadio, which applies the font, size and initial
 * selection before adding it. When the checked index changes, the listener fires the form's
 * OnClick event and requests data either for the group's event TR list or for the selected radio's
 * own list.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.StyledTextPaint;
import com.cyvera.corelib.util.CoreUtils;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CtlRadioGroup extends FixedLayout implements Control {

    /**
     * Stroke width in pixels for the outline paint that setOutline configures.
     */
    final int OUTLINE_W = 2;
    /**
     * Corner radius used when the outline shape is 2 (rounded rectangle).
     */
    final float ROUND_EDGE = 12.0f;

    /**
     * Color spec passed to makeColor for the outline stroke in setOutline.
     */
    String m_sLineColor = "017:173173173";

	Context m_oContext;

    FormManager m_oFormMgr;
    ControlManager m_oCtrlMgr;

    String m_sCtlName;

    /**
     * Called at the end of setCheckedStateForView. The constructor installs the default handler,
     * and setonChangeChecked replaces it, which also drops the default event firing and data
     * requests.
     */
    private OnChangeChecked m_iListener;

    /**
     * Created lazily by getParams and reused after that.
     */
    ViewGroup.MarginLayoutParams m_oParam;

    /**
     * Filled by setEventTr. When non-null it takes precedence over every radio's own eventTR list
     * in the change handler.
     */
    String[] m_arrEventTRList;

    /**
     * Radios in creation order, kept apart from the view child list, so that initRadio can walk
     * them.
     */
    ArrayList<View> m_childs = new ArrayList<View>();

    /**
     * Child index of the checked radio, or -1 when none is recorded. It is used directly with
     * getChildAt.
     */
    int m_nCheckedId = -1;
    String m_sButtonShape = "0";
    String m_sButtonSort = "0";
    String m_sButtonsNumber = "0";
    String m_sButtonsGap = "0";
    String m_sFocusBgColor = "028:255255255"; //포커스상태배경색
    String m_sNormalBgColor = "028:255255255"; //일반배경색
    /**
     * Compared with each radio's getNumber() in addRadio, not with its id or child index.
     */
    int m_nInitSelection = -1; // 초기 선택 버튼 번호
    int m_nFontSize = 0; //폰트크기
    boolean m_isFontBold = false; //폰트 두께
    boolean m_isInitSelectionUse = false; // 초기 선택 사용유무
    boolean m_isTransMode = false; // 투명모드 0:일반모드, 1:투명모드

    Typeface m_oType;

    String m_sBgAlpha;             //배경 알파값 255: 불투명, 0: 투명
    String m_sBgColor;            //배경색
    String m_sFgAlpha;             //전경 알파갑 255: 불투명, 0:투명
    String m_sFgColor;            //전경색

    StyledTextPaint m_oPaint;
    RectF m_oRect = new RectF();
    boolean m_isUnderLine;
    boolean m_isEnable;
    /**
     * 0 means no outline, 1 a plain rectangle and 2 a rounded rectangle. Other values skip both
     * shapes in drawOutline.
     */
    int m_nOutline = 0;


    LAYOUT m_oLayout;

    public CtlRadioGroup(Context context, FormManager oFormMgr, ControlManager oCtrlMgr) {
		super(context);
		m_oFormMgr = oFormMgr;
        m_oCtrlMgr = oCtrlMgr;
        m_oPaint = new StyledTextPaint(context);
        m_oLayout = new LAYOUT(m_oFormMgr);
        // At construction m_isFontBold still holds its default false, so the regular font is
        // chosen here. addRadio picks the font again once the XML attributes have been applied.
        if (m_isFontBold)
            m_oType = ResourceManager.getFontBold();
        else
            m_oType = ResourceManager.getFont();

        // Default change handler. It fires the OnClick form event for the newly selected radio and
        // then requests data.
        m_iListener = new OnChangeChecked() {

			@Override
            public void onChangeChecked(int oldIdx, int curIdx) {
				// With curIdx -1 or past the child count, getChildAt returns null, so no event
				// fires and the per-radio branch is skipped.
				CtlRadio selected = (CtlRadio) getChildAt(curIdx);

                if (m_oFormMgr != null && selected != null)
					m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()), "OnClick", "I", String.format("<<%d>>", selected.getNumber()));

                Log.e("onChangeChecked", "curidx : " + curIdx);

				// The group-level list is used whenever it is set, even if the selected radio has
				// its own eventTR. The radio's list is consulted only when the group has none.
				if (m_arrEventTRList != null) {
                    //리용자가 설정한 자료조회
                    int nCount = m_arrEventTRList.length;
                    DataManager oDMgr = m_oFormMgr.getDataManager();
                    for (int n = 0; n < nCount; n++) {
                        Log.e("onChangeChecked", "m_arrEventTRList : " + m_arrEventTRList[n]);
                        oDMgr.RequestData(m_arrEventTRList[n]);
                    }
                } else if (selected != null && selected instanceof CtlRadio) {
					//컨트롤의 eventTR에 달린 자료조회
					String[] evtTR = selected.getEventTr();
					if (evtTR != null) {
						int nCount = evtTR.length;
						DataManager oDMgr = m_oFormMgr.getDataManager();
						for (int n = 0; n < nCount; n++)
							oDMgr.RequestData(evtTR[n]);
					}
				}
            }
        };

        // Asks the main view to give this control a software layer type.
        CoreUtils.getIMainView().setViewLayerType(this, View.LAYER_TYPE_SOFTWARE);
	}

    /**
     * Adds one radio parsed from XML. The group's font, underline and size settings must already
     * be set, because they are read here.
     */
    private void addRadio(CtlRadio oRadio) {
        Integer.parseInt(getButtonsNumber());
        //실제선택할 자료버튼이 m_nInitSelection과 같다면 초기선택자료버튼입력상태로 설정해야 한다.
        oRadio.setId(getChildCount());
        // A radio whose number equals the initial selection is checked. The stored checked id is
        // then the selection number itself, not the id just assigned.
        if (oRadio.getNumber() == m_nInitSelection)
		{
            oRadio.setChecked(true);
            setCheckedId(m_nInitSelection);
        }

        // The bold flag is re-read for each radio, because fontbold may have been applied from XML
        // after construction.
        if (m_isFontBold)
            m_oType = ResourceManager.getFontBold();
        else
            m_oType = ResourceManager.getFont();

        oRadio.setTypeface(m_oType);
        if (m_isUnderLine)
            oRadio.setText(ResourceManager.getUnderLineText(oRadio.getText().toString()));
        // The size is given in raw pixels from ResourceManager.getFontSize, so no further sp or dp
        // scaling is applied.
        oRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize));
        // Goes through the addView override below, which unchecks any earlier checked radio. The
        // insert position is the radio's number.
        addView(oRadio, oRadio.getNumber(), oRadio.getParams());
        m_childs.add(oRadio);
    }



    /**
     * Static maps shared by all instances and filled once when the class loads. Keys are the
     * lowercase property names used in XML attributes and by setProperty.
     */
    static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
    static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();

    static {
        // All lookups share one try block, so if any getMethod call throws, the remaining entries
        // are never put in the maps. getMethod only finds public methods.
        try {
            m_SetFuncMap.put("name", CtlRadioGroup.class.getMethod("setCtlName", String.class));
            m_SetFuncMap.put("left", CtlRadioGroup.class.getMethod("setLeftPos", String.class));
            m_SetFuncMap.put("top", CtlRadioGroup.class.getMethod("setTopPos", String.class));
            m_SetFuncMap.put("width", CtlRadioGroup.class.getMethod("setWidthVal", String.class));
            m_SetFuncMap.put("height", CtlRadioGroup.class.getMethod("setHeightVal", String.class));
            m_SetFuncMap.put("visible", CtlRadioGroup.class.getMethod("setVisible", String.class));
            m_SetFuncMap.put("ly_vert", CtlRadioGroup.class.getMethod("setLayoutVert", String.class));
            m_SetFuncMap.put("ly_horz", CtlRadioGroup.class.getMethod("setLayoutHorz", String.class));
            m_SetFuncMap.put("buttonshape", CtlRadioGroup.class.getMethod("setButtonShape", String.class));
            m_SetFuncMap.put("initselectionuse", CtlRadioGroup.class.getMethod("setInitSelectionUse", String.class));
            m_SetFuncMap.put("initselection", CtlRadioGroup.class.getMethod("setInitSelection", String.class));
            m_SetFuncMap.put("buttonsort", CtlRadioGroup.class.getMethod("setButtonSort", String.class));
            m_SetFuncMap.put("transmode", CtlRadioGroup.class.getMethod("setTransMode", String.class));
            m_SetFuncMap.put("outlineshape", CtlRadioGroup.class.getMethod("setOutline", String.class));
            m_SetFuncMap.put("bgalpha", CtlRadioGroup.class.getMethod("setBgAlpha", String.class));
            m_SetFuncMap.put("bgcolor", CtlRadioGroup.class.getMethod("setBgColor", String.class));
            m_SetFuncMap.put("focusbgcolor", CtlRadioGroup.class.getMethod("setFocusBgColor", String.class));
            m_SetFuncMap.put("normalbgcolor", CtlRadioGroup.class.getMethod("setNormalBgColor", String.class));
            m_SetFuncMap.put("buttonsnumber", CtlRadioGroup.class.getMethod("setButtonsNumber", String.class));
            m_SetFuncMap.put("buttongap", CtlRadioGroup.class.getMethod("setButtonGap", String.class));
            m_SetFuncMap.put("fontstyle", CtlRadioGroup.class.getMethod("setFontStyle", String.class));
            m_SetFuncMap.put("fontsize", CtlRadioGroup.class.getMethod("setFontSize", String.class));
            m_SetFuncMap.put("fontbold", CtlRadioGroup.class.getMethod("setFontBold", String.class));
            m_SetFuncMap.put("enable", CtlRadioGroup.class.getMethod("setEnable", String.class));
            m_SetFuncMap.put("enableindex", CtlRadioGroup.class.getMethod("setEnableIdx", String.class));
            m_SetFuncMap.put("eventtr", CtlRadioGroup.class.getMethod("setEventTr", String.class));
            m_SetFuncMap.put("currentindex", CtlRadioGroup.class.getMethod("setCurrentIndex", String.class));
            m_SetFuncMap.put("resize", CtlRadioGroup.class.getMethod("setAutoResize", String.class));
            m_SetFuncMap.put("buttonimg", CtlRadioGroup.class.getMethod("setButtonImage", String.class));
            m_SetFuncMap.put("radioimage", CtlRadioGroup.class.getMethod("setRadioImage", String.class));

            m_GetFuncMap.put("name", CtlRadioGroup.class.getMethod("getCtlName"));
            m_GetFuncMap.put("left", CtlRadioGroup.class.getMethod("getLeftPos"));
            m_GetFuncMap.put("top", CtlRadioGroup.class.getMethod("getTopPos"));
            m_GetFuncMap.put("width", CtlRadioGroup.class.getMethod("getWidthVal"));
            m_GetFuncMap.put("height", CtlRadioGroup.class.getMethod("getHeightVal"));
            m_GetFuncMap.put("visible", CtlRadioGroup.class.getMethod("getVisible"));
            m_GetFuncMap.put("initselection", CtlRadioGroup.class.getMethod("getInitSelection"));
            m_GetFuncMap.put("currentindex", CtlRadioGroup.class.getMethod("getCurrentIndex"));
            m_GetFuncMap.put("enable", CtlRadioGroup.class.getMethod("getEnable"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Invokes the getter registered for the name and returns its result as a string. An unknown
     * name, a getter that throws, or a null result (which fails on toString) all yield "". For
     * example, reading "name" before setCtlName returns "".
     */
    private String getPropMethod(String sprop, Object... vals) {
        try {
            Method f = m_GetFuncMap.get(sprop);
            if (null != f)
                return f.invoke(this, vals).toString();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Only names found in the setter map are applied. A setter that throws, for example
     * Integer.parseInt on a non-numeric initselection, is logged with the property name and
     * swallowed, and the caller is not told.
     */
    private void setPropMethod(String sprop, Object... vals) {
        try {
            if (m_SetFuncMap.containsKey(sprop) && vals != null) {
                m_SetFuncMap.get(sprop).invoke(this, vals);
            }
        }
        catch (Exception e) {
            Log.e("propname", "val : " + sprop);
            e.printStackTrace();
        }
    }


	/**
	 * Registers script access under id 29 and type "RADIOGROUP", the same values returned by
	 * getControlID and getControlType.
	 */
	public static void createScriptMap() {
        ScriptBinder binder = new ScriptBinder(29, "RADIOGROUP", CtlRadioGroup.class);
        binder.addProperty("left", "getLeftPos", "setLeftPos");
        binder.addProperty("top", "getTopPos", "setTopPos");
        binder.addProperty("width", "getWidthVal", "setWidthVal");
        binder.addProperty("height", "getHeightVal", "setHeightVal");
        binder.addProperty("visible", "getVisible", "setVisible");
        binder.addProperty("initselection", "getInitSelection", "setInitSelection");
        binder.addProperty("currentindex", "getCurrentIndex", "setCurrentIndex");
        // A null getter name makes these properties write-only from script.
        binder.addProperty("ly_vert", null, "setLayoutVert");
        binder.addProperty("ly_horz", null, "setLayoutHorz");
        binder.addProperty("bgalpha", null, "setBgAlpha");
        binder.addProperty("bgcolor", null, "setBgColor");
        binder.addProperty("fontsize", null, "setFontSize");
        binder.addProperty("fontstyle", null, "setFontStyle");
        binder.addProperty("fontbold", null, "setFontBold");
        binder.addProperty("enable", null, "setEnable");
        binder.addProperty("eventtr", null, "setEventTr");
        binder.addProperty("buttonshape", null, "setButtonShape");
        binder.addProperty("initselectionuse", null, "setInitSelectionUse");
        binder.addProperty("buttonsort", null, "setButtonSort");
        binder.addProperty("transmode", null, "setTransMode");
        binder.addProperty("outlineshape", null, "setOutline");
        binder.addProperty("focusbgcolor", null, "setFocusBgColor");
        binder.addProperty("normalbgcolor", null, "setNormalBgColor");
        binder.addProperty("buttonsnumber", null, "setButtonsNumber");
        binder.addProperty("buttongap", null, "setButtonGap");
        binder.addProperty("enableindex", null, "setEnableIdx");
        binder.addProperty("resize", null, "setAutoResize");
        binder.addProperty("buttonimg", null, "setButtonImage");
        binder.addProperty("radioimage", null, "setRadioImage");
        binder.addFunction("getCaptionAt", "S", "I");
        binder.addFunction("setCaptionAt", "V", "IS");
        binder.addFunction("setImageAt", "V", "IS");
        binder.addFunction("getValueAt", "S", "I");
        binder.addFunction("setValueAt", "V", "IS");
        binder.addFunction("getSelCaption", "S", "V");
        binder.addFunction("setSelCaption", "V", "S");
        binder.addFunction("getSelValue", "S", "V");
        binder.addFunction("setSelValue", "V", "S");
    }

    @Override
    public void reloaded() {

    }

    @Override
    public void initAfterCreate() {
        // Runs after creation so each radio's import, export and real-time TR info can link to the
        // data manager.
        connectDataInfo();
    }

    @Override
    public void destroy() {

    }

    @Override
    public int getControlID() {
        return 29;
    }

    @Override
    public String getControlType() {
        return "RADIOGROUP";
    }

    @Override
    public String getDisplayCaption() {
        return null;
    }

    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params) {
        if (view instanceof RadioButton) {
            final RadioButton button = (RadioButton) view;
            if (button.isChecked()) {

                // The earlier child is looked up before super.addView runs, so the lookup still
                // sees the old child list.
                if(m_nCheckedId != -1) {
                    View oldView = getChildAt(m_nCheckedId);
                    if (oldView instanceof CtlRadio && oldView != button)
                        ((CtlRadio) oldView).setChecked(false);
                }

                setCheckedId(button.getId());
            }
        }

        // Unchecked buttons and views that are not RadioButtons are added with no effect on the
        // checked index.
        super.addView(view, index, params);
    }

    public int getCheckedId() { return m_nCheckedId; }

    public void setCheckedId(int nId) { m_nCheckedId = nId; }

    /**
     * Moves the checked state to checkedId and always notifies the listener, even when the index
     * did not change. For example, going from 1 to 2 unchecks child 1, checks child 2 and reports
     * (1, 2), while selecting 2 again only reports (2, 2).
     */
    protected void setCheckedStateForView(int checkedId, boolean checked) {
        int oldIdx = m_nCheckedId;

        if(m_nCheckedId != checkedId) {
            if(m_nCheckedId >= 0) {
                View checkedView = getChildAt(m_nCheckedId);
                if(checkedView != null && checkedView instanceof CtlRadio) {
                    ((CtlRadio)checkedView).setChecked(false);
                }
            }
            m_nCheckedId = checkedId;

            View checkedView = getChildAt(m_nCheckedId);
            if(checkedView != null && checkedView instanceof CtlRadio) {
                ((CtlRadio)checkedView).setChecked(checked);
            }
        }

        if (m_iListener != null) {
            m_iListener.onChangeChecked(oldIdx, m_nCheckedId);
        }
    }

    @Override
    public void changeLayoutMode(int mode) {
        setLayout(mode);
        // Change Sub Layout Mode
        for (int i = 0; i < getChildCount(); i++) {
            CtlRadio oRadio = (CtlRadio) getChildAt(i);
            oRadio.changeLayoutMode(mode);
        }
    }

    public void setButtonParam(CtlRadio oRadio) {

    }

    /**
     * Indexes at or past the child count are ignored. This holds for each of the caption and value
     * accessors here.
     */
    public void setCaptionAt(int idx, String val) {
        if (getChildCount() <= idx) return;
        ((CtlRadio) getChildAt(idx)).setText(val);
    }

    public String getCaptionAt(int idx) {
        if (getChildCount() <= idx) return "";
        return ((CtlRadio) getChildAt(idx)).getText().toString();
    }

    public void setValueAt(int idx, String val) {
        if (getChildCount() <= idx) return;
        ((CtlRadio) getChildAt(idx)).setTransferValue(val);
    }

    public String getValueAt(int idx) {
        if (getChildCount() <= idx) return "";
        return ((CtlRadio) getChildAt(idx)).getTransferValue();
    }

    /**
     * Sets the image on one radio by child index.
     */
    public void setImageAt(int idx, String val) {
        ((CtlRadio) getChildAt(idx)).setRadioImage(val);
    }

    /**
     * The selected-item accessors act on the child at m_nCheckedId. When nothing is checked (-1),
     * setters do nothing and getters return "".
     */
    public void setSelCaption(String val) {
        if (m_nCheckedId < 0) return;
        ((CtlRadio) getChildAt(m_nCheckedId)).setText(val);
    }

    public String getSelCaption() {
        if (m_nCheckedId < 0) return "";
        return ((CtlRadio) getChildAt(m_nCheckedId)).getText().toString();
    }

    public void setSelValue(String val) {
        if (m_nCheckedId < 0) return;
        ((CtlRadio) getChildAt(m_nCheckedId)).setTransferValue(val);
    }

    public String getSelValue() {
        if (m_nCheckedId < 0) return "";
        return ((CtlRadio) getChildAt(m_nCheckedId)).getTransferValue();
    }

    @Override
    public ViewGroup.MarginLayoutParams getParams() {
        if (m_oParam == null)
            m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
        m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
        return m_oParam;
    }

    @Override
    public boolean updateInputData(BlockInfo oBInfo) {
        CtlRadio oCtr = (CtlRadio) getChildAt(m_nCheckedId);
        if (oCtr == null)
            return false;
        TRInfo oTRInfo = oCtr.getTRInfoExport();

        if (oTRInfo == null)
            return false;
        TRInfo.TRBlockField oBInfo2 = oTRInfo.findIndex(oBInfo.nTranIndex, oBInfo.nBlockIndex);
        if (oBInfo2 != null) {
            if (oCtr.getTransferValue() != null) {
                DataManager oDMgr = m_oFormMgr.getDataManager();
                oDMgr.setFieldData(false, 0, oBInfo2.m_nTRIndex, oBInfo2.m_nBlockIndex, oBInfo2.m_nFieldIndex, oCtr.getTransferValue());
                return true;
            }
            else {
                m_oFormMgr.showAlert("RadioError", "Radio에 설정된 입력값이 null입니다.");
            }
        }

        return false;
    }

    @Override
    public boolean updateOutputData(BlockInfo oBInfo) {
        return false;
    }

    @Override
    public void updateRealData(BlockInfo oBInfo) {

    }

    @Override
    public void setOwnerDelegate(OwnerDelegate delegate) {

    }

    @Override
    public String procMessage(String proc, String arg1, Object arg2) {
        if (proc.equalsIgnoreCase("data") || proc.equalsIgnoreCase("text")) {
            if (arg2 == null)
                return null;
            String sData = (String)arg2;
            CtlRadio selected = (CtlRadio) getChildAt(Integer.parseInt(arg1));
            selected.setText(sData);
        }
        return null;
    }

    @Override
    public void initProperty(String propName, String value) {

        if (propName != null)
            setProperty(propName, value);
    }

    /**
     * Replacing the listener removes the default OnClick and data-request behavior set up in the
     * constructor.
     */
    public void setonChangeChecked(OnChangeChecked listener) {
        m_iListener = listener;
    }

    @Override
    public void setCtlName(String val) { m_sCtlName = val; }

    /**
     * Expects "index,flag", for example "2,0", which passes "0" to child 2's setEnable. An index
     * outside the child range is ignored.
     */
    public void setEnableIdx(String val) {
        if (val == null || val.equals("")) return;
        String[] temp = val.split(",");
        temp[0] = temp[0].trim();
        temp[1] = temp[1].trim();
        int nIdx = Integer.parseInt(temp[0]);
        if (nIdx < 0 || nIdx >= getChildCount()) return;
        ((CtlRadio) getChildAt(nIdx)).setEnable(temp[1]);
    }

    public void setAutoResize(String val) { m_oLayout.setResizeProps(val); }

    public void setEnable(String val) {
        // The group flag is true only for exactly "1", but the raw value is passed unchanged to
        // every child.
        m_isEnable = "1".equals(val);
        for (int i = 0; i < getChildCount(); i++) {
            ((CtlRadio)getChildAt(i)).setEnable(val);
        }
    }

    public String getEnable() {
        return m_isEnable ? "1" : "0";
    }

    public void setButtonsNumber(String val) { m_sButtonsNumber = val; }

    /**
     * Each child receives both the normal and the focus colors, so the pair stays consistent
     * whichever of the two setters runs.
     */
    public void setNormalBgColor(String m_sNormalBgColor) {
        this.m_sNormalBgColor = m_sNormalBgColor;
        for (int i = 0; i < getChildCount(); i++) {
            ((CtlRadio)getChildAt(i)).setRadioBgColor(m_sNormalBgColor, m_sFocusBgColor);
        }
    }
    /**
     * Records the shape and prepares the paint as a stroke in the outline color. onDraw reads
     * m_nOutline to decide whether to draw.
     */
    public void setOutline(String m_sOutline) {
        m_nOutline = Integer.parseInt(m_sOutline);
        m_oPaint.setColor(m_oFormMgr.makeColor(m_sLineColor));
        m_oPaint.setStyle(Paint.Style.STROKE);
        m_oPaint.setStrokeWidth(OUTLINE_W);
    }
    public void setTransMode(String val) {
        m_isTransMode = val.equals("1");
    }

    public void setButtonSort(String val) {
        m_sButtonSort = val;
        setLayoutSort();
    }
    /**
     * Only exactly "1" enables the initial selection. Any other value, including "", disables it.
     */
    public void setInitSelectionUse(String val) { m_isInitSelectionUse = val.equals("1"); }

    public void setButtonShape(String val) {
        m_sButtonShape = val;
    }

    public void setInitSelection(String val){
        // Throws on a non-numeric value, and setPropMethod catches and logs that.
        m_nInitSelection = Integer.parseInt(val);
    }
    /**
     * Same fan-out as setNormalBgColor, with the stored normal color paired with the new focus
     * color.
     */
    public void setFocusBgColor(String m_sFocusBgColor) {
        this.m_sFocusBgColor = m_sFocusBgColor;
        for (int i = 0; i < getChildCount(); i++) {
            ((CtlRadio)getChildAt(i)).setRadioBgColor(m_sNormalBgColor, m_sFocusBgColor);
        }
    }
    public void setFontSize(String val) {
        // An empty string maps to 0, which is passed to ResourceManager.getFontSize like any other
        // value.
        m_nFontSize = val.isEmpty() ? 0 : Integer.parseInt(val);
    }
    public void setFontBold(String val) { m_isFontBold = (val.equals("1")) ? true : false; }
    /**
     * Does not call the listener, so no OnClick event or data request follows. Tracing the cases:
     * "" unchecks the current radio but leaves m_nCheckedId as it was. "-1" leaves nothing checked
     * and stores -1. With three children, "5" unchecks the current radio and keeps the old index.
     * "1" checks child 1 and stores 1.
     */
    public void setCurrentIndex(String val) {

        if (m_nCheckedId >= 0 && m_nCheckedId < getChildCount())
        ((CtlRadio) getChildAt(m_nCheckedId)).setChecked(false);

        if (val.equals(""))
            return;

        int nCurIdx = Integer.parseInt(val);

        if(nCurIdx == -1)
            m_nCheckedId = nCurIdx;

        if(nCurIdx < 0 || nCurIdx >= getChildCount()) return;

        m_nCheckedId = nCurIdx;
        ((CtlRadio) getChildAt(nCurIdx)).setChecked(true);
    }
    /**
     * Names are split on commas without trimming, so "A, B" yields "A" and " B".
     */
    public void setEventTr(String val) {
        m_arrEventTRList = val.split(",");
    }

    /**
     * Only a one-character value changes the flag. "1" turns underline on, any other single
     * character turns it off, and longer values are ignored.
     */
    public void setFontStyle(String m_sFontStyle) {
        if(m_sFontStyle.length()==1) {
            if(m_sFontStyle.charAt(0)=='1')
                m_isUnderLine = true;
            else
                m_isUnderLine = false;
        }
    }

    /**
     * Combines the new alpha with the stored color, which is still null if bgcolor has not been
     * set yet.
     */
    public void setBgAlpha(String m_sBgAlpha) {
        this.m_sBgAlpha = m_sBgAlpha;
        setBackgroundColor(m_oFormMgr.makeColor(m_sBgAlpha, m_sBgColor));
    }
    /**
     * The single-argument makeColor is used until an alpha has been set. After that, the alpha and
     * the color are combined.
     */
    public void setBgColor(String m_sBgColor) {
        this.m_sBgColor = m_sBgColor;

        if (m_sBgAlpha == null)
            setBackgroundColor(m_oFormMgr.makeColor(m_sBgColor));
        else
            setBackgroundColor(m_oFormMgr.makeColor(m_sBgAlpha, m_sBgColor));
    }

    @Override
    public String getProperty(String propName) {
        return getPropMethod(propName);
    }

    @Override
    public void setProperty(String propName, String value) {
        if (propName != null)
            setPropMethod(propName, value);
    }

    @Override
    public String getCaption() { return null; }

    @Override
    public void setCaption(String val) { }

    @Override
    public String getCtlName() { return m_sCtlName; }
    @Override
    public String getLeftPos() {
        return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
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
    public String getHeightVal() {
        return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
    }
    @Override
    public int getDesignPos(int nPos) {
        return m_oLayout.getDesignPos(nPos);
    }

    @Override
    public boolean isVisible() {
        return m_oLayout.isVisible();
    }
    public String getVisible() {
        return m_oLayout.isVisible() ? "1" : "0";
    }

    public String getButtonsNumber() { return m_sButtonsNumber; }

    public String getButtonGap() { return m_sButtonsGap; }
    public String getNormalBgColor() { return m_sNormalBgColor; }
    public String getFocusBgColor() { return m_sFocusBgColor; }
    public boolean isFontUnderLine() {
        if(m_isUnderLine)
            return true;
        else
            return false;
    }

    public String getCurrentIndex() { return String.valueOf(m_nCheckedId); }
    public String getButtonShape(){ return m_sButtonShape; }
    /**
     * Returns the current checked index, not the stored initial selection number.
     */
    public String getInitSelection(){ return ""+getCheckedId(); }
    public String[] getEventTr(){ return m_arrEventTRList; }
    public String getButtonSort(){ return m_sButtonSort; }
    public int getOutline() { return m_nOutline; }

    @Override
    public void setLayout(int mode) {
        m_oLayout.changeLayout(this, mode);
    }
    /**
     * The horizontal props use layout slot 1 and the vertical props slot 0. The view is hidden
     * only when the matching screen type is the one currently shown.
     */
    @Override
    public void setLayoutHorz(String val) {
        m_oLayout.setLayoutProps(val, 1);
        if (! m_oLayout.m_isVisible[1] && m_oFormMgr.getScreenType() == 1)
            setVisibility(View.INVISIBLE);
    }
    @Override
    public void setLayoutVert(String val) {
        m_oLayout.setLayoutProps(val, 0);
        if (! m_oLayout.m_isVisible[0] && m_oFormMgr.getScreenType() == 0)
            setVisibility(View.INVISIBLE);
    }
    /**
     * Each position setter stores the design value and then re-lays out the control for the
     * current screen type.
     */
    @Override
    public void setWidthVal(String val) {
        m_oLayout.setDesignPos(LAYOUT.WIDTH, val);
        setLayout(m_oFormMgr.getScreenType());
    }
    @Override
    public void setHeightVal(String val) {
        m_oLayout.setDesignPos(LAYOUT.HEIGHT, val);
        setLayout(m_oFormMgr.getScreenType());
    }
    @Override
    public void setLeftPos(String val) {
        m_oLayout.setDesignPos(LAYOUT.LEFT, val);
        setLayout(m_oFormMgr.getScreenType());
    }
    @Override
    public void setTopPos(String val) {
        m_oLayout.setDesignPos(LAYOUT.TOP, val);
        setLayout(m_oFormMgr.getScreenType());
    }
    @Override
    public void setVisible(String val) {
        m_oLayout.setVisible(val);
        m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
    }

    /**
     * Recomputes this control's layout, then each radio's layout and pixel text size.
     */
    @Override
    public void recalcLayout() {
        m_oLayout.recalcLayout(this);
        for (int i = 0; i < getChildCount(); i++) {
            CtlRadio child = (CtlRadio) getChildAt(i);
            child.recalcLayout();
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize));
            invalidate();
        }
    }

    public void setButtonGap(String val) { m_sButtonsGap = val; }

    @Override
    public void onChangeParentSize(int parentLeft, int parentTop, int parentWidth, int parentHeight) {
        if (! m_oLayout.isAutoResize()) return;
        m_oLayout.setAutoResizeRect(this, m_oFormMgr.getScreenType(), parentWidth, parentHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getOutline() != 0) {
            drawOutline(canvas);
        }
        super.onDraw(canvas);
    }

    public void drawOutline(Canvas canvas) {
        Log.e("getOutline", "val : " + getOutline());
        if (getOutline() != 0) {
            canvas.save();
            // The rectangle covers the full view bounds. Because a stroke is centered on its path,
            // half of OUTLINE_W falls outside the view and is clipped.
            m_oRect.set(0, 0, getWidth(), getHeight());
            if (getOutline() == 1)
                canvas.drawRect(m_oRect, m_oPaint);
            else if (getOutline() == 2)
                canvas.drawRoundRect(m_oRect, ROUND_EDGE, ROUND_EDGE, m_oPaint);
            canvas.restore();
        }
    }

    public void setRadioImage(String val) {
        if (val == null || val.equals("")) return;
        for (int i = 0; i < getChildCount(); i++) {
            ((CtlRadio)getChildAt(i)).setRadioImage(val);
        }
    }
    public void setButtonImage(String val) {
        if (val == null || val.equals("")) return;
        for (int i = 0; i < getChildCount(); i++) {
            ((CtlRadio)getChildAt(i)).setButtonImage(val);
        }
    }

    /**
     * Each radio after the first that uses the default button type is moved left by LINE_WIDTH and
     * widened by the same amount, so its right edge stays put and it overlaps the previous one by
     * one line width. For example, a left margin of 100 and a width of 50 become 100−LINE_WIDTH
     * and 50+LINE_WIDTH. Every radio then has setDrawImage called.
     */
    public void initRadio(){
        setLayoutSort();
        for(int i=0; i<m_childs.size(); i++){
            CtlRadio oEdt = (CtlRadio) m_childs.get(i);
            if(oEdt.isDefaultButtonType() && i!=0){
                MarginLayoutParams oParams = (MarginLayoutParams) oEdt.getLayoutParams();
                oParams.leftMargin -= CameraProfile.LINE_WIDTH;
                oParams.width += CameraProfile.LINE_WIDTH;
                oEdt.setLayoutParams(oParams);
            }
            oEdt.setDrawImage();
        }
    }

    public void setLayoutSort(){
        if(!m_sButtonSort.equals("0")){
            m_sButtonSort.equals("1");
        }
    }

	/**
	 * Links each radio's import, export and real-time TR info to the form's data manager, with
	 * this group passed as the owner.
	 */
	public void connectDataInfo() {
        CtlRadio oCtlRadio;
		DataManager oDataMgr = m_oFormMgr.getDataManager();

		int nCount = getChildCount();
		for (int i = 0; i < nCount; i++) {
            oCtlRadio = (CtlRadio) getChildAt(i);

			if (oCtlRadio.getTRInfoImport() != null)
                oCtlRadio.getTRInfoImport().connectDataInfo(oDataMgr, this);

			if (oCtlRadio.getTRInfoExport() != null)
                oCtlRadio.getTRInfoExport().connectDataInfo(oDataMgr, this);

			if (oCtlRadio.getTRInfoRealImport() != null)
                oCtlRadio.getTRInfoRealImport().connectDataInfo(oDataMgr, this);
		}
	}

    @Override
    public Boolean initWithXMLAttribute(TBXML Xml, TBXML.XmlElement xe) {
        TBXML.XmlAttribute xa = xe.firstAttribute;
        String key;
        while (xa != null) {
            key = Xml.attributeName(xa);
            initProperty(key, Xml.attributeValue(xa));
            xa = xa.next;
        }

        TBXML.XmlElement child = xe.firstChild;
        CtlRadio oRadio;
        while (child != null) {
            if (Xml.elementName(child).equalsIgnoreCase("RADIO_INFO")) {
                TBXML.XmlElement childChild = child.firstChild;
                while (childChild != null) {
                    oRadio = new CtlRadio(getContext(), this);
                    TBXML.XmlAttribute childChildAtt = childChild.firstAttribute;
                    while (childChildAtt != null) {
                        key = Xml.attributeName(childChildAtt);
                        oRadio.setXMLAttribute(key, Xml.attributeValue(childChildAtt));
                        childChildAtt = childChildAtt.next;
                    }
                    oRadio.initAfterCreate();
                    addRadio(oRadio);

                    childChild = childChild.nextSibling;
                }
            }

            child = child.nextSibling;
        }

        // This only records the index and does not check a view. Any radio whose number matched
        // was already checked in addRadio.
        if (m_isInitSelectionUse) setCheckedId(m_nInitSelection);
        // Runs after all attributes, so transparent mode overrides any bgcolor or bgalpha given in
        // the XML.
        if (m_isTransMode) setBackgroundColor(Color.TRANSPARENT);
        initRadio();

        return true;
    }

    @Override
    public void initDone() {

    }

    /**
     * Reports the old and new checked child indexes. Either one can be -1 when no radio is
     * checked.
     */
    public interface OnChangeChecked {
        void onChangeChecked(int oldIdx, int curIdx);
    }


}
