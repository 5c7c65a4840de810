/*
 * Embeds another form inside a parent form as a control. Property strings from the form XML or
 * from script are dispatched by name through reflection to setters. Those setters update a LAYOUT
 * object and re-run layout. Setting a link file name loads that form through FormLoader, adds its
 * layout as a child view and sizes it to this control's layout params. Loading happens at once
 * only when the owning form has reached STATE_INIT_DONE; otherwise initAfterCreate loads it later.
 * setLayout, recalcLayout and auto-resize parent changes all end in recalcFormSize, so the linked
 * form follows this control's size, and an optional border is drawn over the children.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ImageLoader;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.StyledTextPaint;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

//--------------------------------------------------------------------
/**
 * 링크폼 클래스
 * 니모닉의 컨트롤 개념은 아니지만, 링크폼을 구현하는데 컨트롤 형태로 FormLoader를 사용하여 링크폼 화면 구성
 */
public class CtlLinkForm extends FixedLayout implements Control {

	/*************************************************************************************
	 ****** Properties 
	 /** 컨트롤 속성명 배열 */
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	/**
	 * Readable properties are only name, left, top, width, height, visible and linkfile; every
	 * other key exists only in the setter map, so reading it through getProperty yields an empty
	 * string.
	 */
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();
	
	//--------------------------------------------------------------------
	// Members
	/** 레이아웃 정보 객체 */
	private LAYOUT m_oLayout;			
	/** 컨트롤 명 */
	private String m_sCtlName  = "";
	/** 링크폼의 폼 매니저 객체*/
	private FormManager m_oLinkFormMgr;
	/** 버놀 Enable 여부 */
	private boolean m_isEnable = true;
	/** Image 파일명 */
	private String m_sBackGroungImgFilePath = "";
	
	/** 링크폼 파일명 */
	private String m_sLinkFileName = "";

	/** 폼 매니저(소속 폼) */
	private FormManager m_oFormMgr;
	/** 컨트롤 매니저(소속 컨트롤) */
	private ControlManager m_oCtrlMgr;
	
	/** border 색상 */
	int m_nBoderColor;
	
	/** Layout Params 객체 */
	private ViewGroup.MarginLayoutParams m_oParam;
	
	/** Border 관련 변수 */
	char[] m_cOutline;
	/**
	 * Stays null until setBorder runs, and dispatchDraw uses that null to skip the border
	 * entirely.
	 */
	StyledTextPaint m_oPaint = null;

	//--------------------------------------------------------------------
	// Member Message Constant
	/** 링크폼 Remove Message Handler Constant */
	private final int MSG_REMOVE_LINKFORM = 1;


	static 
	{
		// Each setter takes a single String because every property value, from XML or script,
		// arrives as text; if any lookup throws, the trace is printed and the remaining puts in
		// this block are skipped.
		try {
			m_SetFuncMap.put("name", 		CtlLinkForm.class.getMethod("setCtlName",String.class));
			m_SetFuncMap.put("left", 		CtlLinkForm.class.getMethod("setLeftPos",String.class));
			m_SetFuncMap.put("top", 		CtlLinkForm.class.getMethod("setTopPos",String.class));
			m_SetFuncMap.put("width", 		CtlLinkForm.class.getMethod("setWidthVal",String.class));
			m_SetFuncMap.put("height", 		CtlLinkForm.class.getMethod("setHeightVal",String.class));
			m_SetFuncMap.put("visible", 	CtlLinkForm.class.getMethod("setVisible",String.class));
			m_SetFuncMap.put("ly_vert", 	CtlLinkForm.class.getMethod("setLayoutVert",String.class));
			m_SetFuncMap.put("ly_horz", 	CtlLinkForm.class.getMethod("setLayoutHorz",String.class));
			m_SetFuncMap.put("enable", 		CtlLinkForm.class.getMethod("setEnable",String.class));
			m_SetFuncMap.put("btnimage",    CtlLinkForm.class.getMethod("setBgImage",String.class));
			m_SetFuncMap.put("linkfile",    CtlLinkForm.class.getMethod("setLinkFile",String.class));
			m_SetFuncMap.put("border",      CtlLinkForm.class.getMethod("setBorder",String.class));
			m_SetFuncMap.put("bordercolor", CtlLinkForm.class.getMethod("setBorderColor",String.class));
			m_SetFuncMap.put("resize",      CtlLinkForm.class.getMethod("setAutoResize",String.class));
			
			
			
			//--------------------------------------------------------------------
			// GET 속성 리스트 
			m_GetFuncMap.put("name", CtlLinkForm.class.getMethod("getCtlName"));
			m_GetFuncMap.put("left", CtlLinkForm.class.getMethod("getLeftPos"));
			m_GetFuncMap.put("top", CtlLinkForm.class.getMethod("getTopPos"));
			m_GetFuncMap.put("width", CtlLinkForm.class.getMethod("getWidthVal"));
			m_GetFuncMap.put("height", CtlLinkForm.class.getMethod("getHeightVal"));
			m_GetFuncMap.put("visible", CtlLinkForm.class.getMethod("getVisible"));
			m_GetFuncMap.put("linkfile", CtlLinkForm.class.getMethod("getLinkFile"));
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}


	
	//--------------------------------------------------------------------
	/**
	 * 생성자 
	 * 
	 * @param context	폼 Activity 
	 * @param oFormMgr	폼매니저(소속 폼)
	 * @param oCtrlMgr	컨트롤 매니저(소속 컨트롤)
	 */
	public CtlLinkForm(Context context, FormManager oFormMgr, ControlManager oCtrlMgr) {
		super(context);
	
		m_oFormMgr = oFormMgr;
		m_oCtrlMgr = oCtrlMgr;
		m_oLayout = new LAYOUT(oFormMgr);
		// The border color starts as the form manager's color entry 50 and is kept until
		// setBorderColor replaces it.
		m_nBoderColor = m_oFormMgr.getColor(50);
		
	}

	//--------------------------------------------------------------------
	/**
	 * 리플렉션된 함수 리스트 객체 생성
	 */
	public static void createScriptMap()
	{
		// ID 21 and type "LINKFORM" match getControlID and getControlType; name is reachable
		// through the reflection maps but is not registered here, and several properties are given
		// a null getter name.
		ScriptBinder script = new ScriptBinder(21, "LINKFORM", CtlLinkForm.class);
		script.addProperty("left", "getLeftPos", "setLeftPos");
		script.addProperty("top", "getTopPos", "setTopPos");
		script.addProperty("width", "getWidthVal", "setWidthVal");
		script.addProperty("height", "getHeightVal", "setHeightVal");
		script.addProperty("visible", "getVisible", "setVisible");
		script.addProperty("linkfile", "getLinkFile", "setLinkFile");
		script.addProperty("ly_vert", null, "setLayoutVert");
		script.addProperty("ly_horz", null, "setLayoutHorz");
		script.addProperty("enable", null, "setEnable");
		script.addProperty("btnimage", null, "setBgImage");
		script.addProperty("border", null, "setBorder");
		script.addProperty("bordercolor", null, "setBorderColor");
		script.addProperty("resize", null, "setAutoResize");
	}

	//--------------------------------------------------------------------
	/**
	 * 매개변수 이름에 대한 getter 호출  함수 
	 * 
	 * @param sPropName	매개변수 이름
	 * @param args		매개변수 배열
	 * @return			getter 호출 결과값
	 */
	private String getPropMethod(String sPropName, Object... args)
	{
		String result =  "";
		try {
			Method method = m_GetFuncMap.get(sPropName);
			// A name missing from the map gives a null method, so invoke throws, the catch logs it
			// and the initial empty string is returned; any getter result is turned into text with
			// toString.
			result = method.invoke(this, args).toString();
		}catch (Exception e) {
			Log.e("Button : No Get Method", sPropName);
			e.printStackTrace();
		}	
		return result;
	}
	
	//--------------------------------------------------------------------
	/**
	 * 매개변수 이름에 대한 setter 호출 
	 * 
	 * @param sPropName	매개변수 명
	 * @param args		매개변수 배열
	 */
	private void setPropMethod(String sPropName, Object... args) 
	{
		try {
			// Unknown names are ignored without logging; only a failing invocation reaches the
			// catch.
			if ( m_SetFuncMap.containsKey(sPropName)) {
				Method m = m_SetFuncMap.get(sPropName);
				m.invoke(this, args);
			}
		} catch (Exception e) {
			Log.e("Button : No Set Method", sPropName);
			e.printStackTrace();
		}
	}

	@Override
	public String getProperty(String sPropName) {
		// The cast passes an empty argument list, which the zero-argument getters require.
		return getPropMethod(sPropName, (Object[])null);
	}
	
	@Override
	public void setProperty(String sPropName, String sVal) {
		if(sPropName != null)
			setPropMethod(sPropName, sVal);
	}

	@Override
	public String getCtlName() { return m_sCtlName; }

	@Override
	public void setCtlName(String s) { m_sCtlName = s; }

	@Override
	public String getTopPos() { return m_oLayout.getDesignStrPos(LAYOUT.TOP); }
	
	@Override
	public void setTopPos(String s) {
		// Stores the design value, then reapplies layout for the current screen type; setLayout
		// also resizes any loaded linked form to the new params.
		m_oLayout.setDesignPos(LAYOUT.TOP, s);
		
		int type = m_oFormMgr.getScreenType();
		setLayout(type);
	}

	@Override
	public String getLeftPos() { return m_oLayout.getDesignStrPos(LAYOUT.LEFT); }

	@Override
	public void setLeftPos(String s) {
		m_oLayout.setDesignPos(LAYOUT.LEFT, s);
		
		int type = m_oFormMgr.getScreenType();
		setLayout(type);
	}

	@Override
	public String getWidthVal() { return m_oLayout.getDesignStrPos(LAYOUT.WIDTH); }
	@Override
	public void setWidthVal(String s){
		m_oLayout.setDesignPos(LAYOUT.WIDTH, s);
		
		int type = m_oFormMgr.getScreenType();
		setLayout(type);
	}

	@Override
	public String getHeightVal() { return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT); }
	
	@Override
	public void setHeightVal(String s){
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, s);
		
		int type = m_oFormMgr.getScreenType();
		setLayout(type);
	}

	@Override
	public void setVisible(String s){
		// Guarded because destroy sets m_oLayout to null.
		if (m_oLayout != null) {
			m_oLayout.setVisible(s);
			m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
		}
	}

	/**
	 * Returns "1" or "0", the same text convention setEnable accepts.
	 */
	public String getVisible(){
		String visible;
		if (m_oLayout.isVisible()) {
			visible = "1";
		}else {
			visible = "0";
		}
		return visible;
	}
	
	
	@Override
	public void setLayoutVert(String s){
		// Index 0 holds the vertical props and 1 the horizontal ones; the view is hidden at once
		// only when that orientation is the current screen type.
		m_oLayout.setLayoutProps(s, 0);
		if (m_oLayout.m_isVisible[0] == false && m_oFormMgr.getScreenType() == 0)
			setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void setLayoutHorz(String s){
		m_oLayout.setLayoutProps(s, 1);
		if (m_oLayout.m_isVisible[1] == false && m_oFormMgr.getScreenType() == 1)
			setVisibility(View.INVISIBLE);
	}
	
	@Override
	public int getDesignPos(int nIndex){ return m_oLayout.getDesignPos(nIndex); }
	
	/**
	 * A link form has no caption, so the setter does nothing and both getters return null.
	 */
	@Override
	public void setCaption(String s)
	{
		
	}
	
	@Override
	public String getCaption() { return null; }

	@Override
	public String getDisplayCaption() { return null; }


	//--------------------------------------------------------------------
	/**
	 * 컨트롤 링크폼 파일명을 반환하는 함수
	 * @return	링크폼 파일명
	 */
	public String getLinkFile() {
		return m_sLinkFileName;
	}
	//--------------------------------------------------------------------
	/**
	 * 컨트롤 링크폼 파일명을 설정하는 함수
	 * 에디터에서 컨트롤의 속성(패널속성)에 LINKFORM의 파일명(확장자 포함)을 설정
	 * 스크립트(INIT)로 컨트롤 참조에 의한 링크폼 호출 시에는 setLinkFile로 링크폼으로 폼이동 수행 
	 *
	 * @param s	링크폼 파일명
	 */
	public void setLinkFile(String s) {
		
		//--------------------------------------------------------------------
		//파일명이 같을 경우 다시 로딩하지 않고 Floating Window 컨트롤 위치만 갱신
		if (m_sLinkFileName != null && (m_sLinkFileName.equalsIgnoreCase(s)
				|| (s != null && m_sLinkFileName.equalsIgnoreCase(s.replace(".xms", "").replace(".xmf", ""))))) {
			// The same file name, ignoring case and the ".xms" or ".xmf" extension, means no reload;
			// only the floating window controls are repositioned.
			if (m_oLinkFormMgr != null && m_oLinkFormMgr.getFloatingManager() != null) {
				m_oLinkFormMgr.getFloatingManager().postMoveContrrols();	
			}
			// Example: stored "Menu" and argument "menu.xmf" strip to "menu", which matches
			// ignoring case, so nothing reloads.
			return;
		}
		// The name is kept with any extension here; LoadLinkForm strips it before loading, which
		// is why the check above also compares the stripped form.
		m_sLinkFileName = s;
		// Before init is done the name is only stored, and initAfterCreate performs the first
		// load.
		if (m_oFormMgr.getFormState() >= FormManager.STATE_INIT_DONE) {
			//폼 상태가 2 이상이면 바로 로딩, 그 전에는 initAfterCreate에서 로딩
			LoadLinkForm();
		}
	}

	
	
	//--------------------------------------------------------------------
	/**
	 * 링크폼 로딩 함수 
	 * @return 컨트롤 생성 성공 여부
	 */
	public boolean LoadLinkForm()
	{
		// Returns false when the name is empty or FormLoader yields null; an empty name still
		// unloads any previous linked form, so setting an empty link file clears the control.
		boolean isOK = false;
		//리로딩인 경우 기존 링크폼 삭제		
		if (m_oLinkFormMgr != null) {
			// Closing and removing from the parent's child list happen now, but destroy and
			// removeView are posted to run after the current call; the final local copy is needed
			// because the field is cleared below before the runnable runs.
			m_oLinkFormMgr.onFormCloseWithChild();
			m_oFormMgr.removeChild(m_oLinkFormMgr); // stack에서 삭제
			final FormManager oldLinkForm = m_oLinkFormMgr;
			post(new Runnable() {
				@Override
				public void run() {
					//기존 링크폼 해제 후 뷰에서 제거
					oldLinkForm.destroy();
					removeView(oldLinkForm.getLayout());	
				};
			});
			m_oLinkFormMgr = null;
		}
		
		if (m_sLinkFileName != null && m_sLinkFileName.length() != 0) {
			// After stripping, the stored name has no extension, so a later setLinkFile with the
			// same name plus extension still counts as unchanged.
			if(m_sLinkFileName.contains(".xms") || m_sLinkFileName.contains(".xmf"))
			{
				m_sLinkFileName = m_sLinkFileName.replace(".xms", "");
				m_sLinkFileName = m_sLinkFileName.replace(".xmf", "");
			}
			//링크된 폼을 FormLoader 클래스를 통해 로딩 수행
			m_oLinkFormMgr = FormLoader.getFormManager(m_oFormMgr.getActivity(), m_oFormMgr, null, m_sLinkFileName);
			if (m_oLinkFormMgr == null)  return false;
			
			// The linked form manager takes this control's name as its form name.
			m_oLinkFormMgr.setFormName(m_sCtlName);
			//링크폼 로딩
			m_oLinkFormMgr.loadForm(null);
			//레이아웃의 자식뷰로 링크폼의 LAYOUT 추가 
			addView(m_oLinkFormMgr.getLayout());
			//링크폼 사이즈가 CtlLinkForm 레이아웃 범위에 포함되게 조정
			recalcFormSize();
			isOK = true;
		}
		return isOK;
	}
	
	
	
	public void setEnable(String s)
	{
		// Only exactly "1" enables; null or any other text disables, and a present background is
		// dimmed from alpha 255 to 100.
		if ("1".equals(s)) {
			m_isEnable = true;
			if( getBackground() != null )
				getBackground().setAlpha(255);
		} else {
			m_isEnable = false;
			if( getBackground() != null )
				getBackground().setAlpha(100);
		}
		
		setEnabled( m_isEnable );
	}
	
	//--------------------------------------------------------------------
	/**
	 * 배경 이미지 함수 지정 함수 
	 * @param sImgName	배경 이미지 명
	 */
	public void setBgImage(String sImgName)
	{
		m_sBackGroungImgFilePath = sImgName;
		// The drawable comes from the assets through ImageLoader and replaces any previous
		// background.
		setBackgroundDrawable(ImageLoader.getInstance(getContext()).getStateDrawableFromAsset(m_sBackGroungImgFilePath));
	}


	
	//--------------------------------------------------------------------
	/**
	 * Border 지정 함수 
	 * @param sLineInfo	Border 첨부 방향 
	 */
	public void setBorder(String sLineInfo) {
		// Characters map to left, top, right and bottom, and '1' draws that side; e.g. "1010"
		// draws left and right, while "11" leaves the last two slots '\0' so only left and top are
		// drawn.
		m_cOutline = new char[4];
		for (int i = 0; i < sLineInfo.length(); i++) {
			m_cOutline[i] = sLineInfo.charAt(i);
		}
		//테두리 그리기용 Paint 생성
		if (m_oPaint == null) {
			// Creating the paint is what makes dispatchDraw start drawing the border.
			m_oPaint = new StyledTextPaint(getContext());
		}
	}
	
	//--------------------------------------------------------------------
	/**
	 * Border 색상 지정 함수 
	 * @param sColor	Border 색상 문자열
	 */
	public void setBorderColor(String sColor) {
		m_nBoderColor = m_oFormMgr.makeColor(sColor);
	}

	//--------------------------------------------------------------------
	/**
	 * 자동 레이아웃 지정 함수 
	 * @param sVal 자동 리사이즈 속성
	 */
	public void setAutoResize(String sVal){
		m_oLayout.setResizeProps(sVal);
		
	}
	
	//--------------------------------------------------------------------
	/**
	 * 레이아웃 변경 함수 
	 * @param type 레이아웃 변경 타입 
	 */
	@Override
	public void changeLayoutMode(int type)
	{
		// Layout is applied first so the params read next already reflect the new type; the linked
		// form then relays itself out in a rect of that width and height at the origin.
		setLayout(type);
		MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
		
		// Before params are assigned, the linked form is left unchanged.
		if (params == null) return;
		if (m_oLinkFormMgr != null) {
			m_oLinkFormMgr.changeLayoutMode(type, new RectF(0,0, params.width, params.height));
		}
	}
	
	
	//--------------------------------------------------------------------
	/**
	 * 링크폼 레이아웃 변경 지정 함수 
	 * @param type 레이아웃 변경 타입 
	 */
	@Override
	public void setLayout(int type)
	{
		m_oLayout.changeLayout(this, type);
		
		//레이아웃 사이즈 및 크기 재조정
		recalcFormSize();
	}
	
	
	//--------------------------------------------------------------------
	/**
	 * 링크폼 크기 재조정 함수 
	 * 링크폼이 위치하는 CtlLinkForm 레이아웃 크기대로 링크폼 크기 재조정
	 */
	public void recalcFormSize()
	{
		// Does nothing until layout params exist and a linked form is loaded.
		MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
		if (params == null) return;
		if (m_oLinkFormMgr != null) {
			//링크폼 크기를 레이아웃 크기로 변경
			m_oLinkFormMgr.getLayout().changeFormSize(params.width, params.height);	
		}
	}
	
	@Override
	public void recalcLayout()
	{
		// The order matters: this control's own layout first, then the linked form's internal
		// layout, then the resize to this control's params.
		m_oLayout.recalcLayout(this);
		if (m_oLinkFormMgr != null) 
			m_oLinkFormMgr.resetLayout();
		recalcFormSize();
	}
	
	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		if( m_oParam == null) {
			// The params object is created once with the width and height from the first call;
			// later calls only refresh the left and top margins.
			m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));			
		}
		
		
		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP),
				0, 0);

		return m_oParam;
	}
	
	
	
	
	/*************************************************************************************
	 ****** Event & Handler
	 */
	
	public class LinkFormHandler extends Handler {
		CtlLinkForm m_Owner;
		
		public LinkFormHandler(CtlLinkForm owner) {
			m_Owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			//전달되어온 메세지별 처리
			if (msg.arg1 == MSG_REMOVE_LINKFORM) {
				FormManager oldLinkForm = (FormManager) msg.obj;
			}
		}
	}

	@Override
	public void setOwnerDelegate(OwnerDelegate delegate) {
		
	}

	@Override
	public void reloaded() {
		
	}

	@Override
	public void initDone() {
	}

	@Override
	public int getControlID() {
		// Matches the ID passed to ScriptBinder in createScriptMap.
		return 21;	
	}

	@Override
	public String getControlType() {
		return "LINKFORM";
	}

	@Override
	public Boolean initWithXMLAttribute(TBXML xmData, TBXML.XmlElement xmlElement) {
		TBXML.XmlAttribute attr = xmlElement.firstAttribute;
		// Each attribute is applied as a property in document order; a linkfile attribute met here
		// normally just stores the name, because the owning form has not yet reached
		// STATE_INIT_DONE.
		while (attr != null) {
			String name = xmData.attributeName(attr);
			String value = xmData.attributeValue(attr);
			initProperty(name,value);
			attr = attr.next;
		}
		
		TBXML.XmlElement child = xmlElement.firstChild;
		while (child != null) {
			
			child = child.nextSibling;
		}
		
		return true;
	}

	@Override
	public void initProperty(String sPropName, String sVal) {
		if( sPropName != null)
			setProperty(sPropName, sVal);
	}

	@Override
	public void initAfterCreate() {
		// Performs the load deferred by setLinkFile, and the boolean result is discarded.
		LoadLinkForm();
	}

	@Override
	public String procMessage(String control, String strMessage, Object obj) {
		return null;
	}

	@Override
	public void destroy() {
		// Clears the reference fields; with m_oPaint null, dispatchDraw then skips the border.
		m_oLayout = null;
		m_sCtlName = null;
		m_sBackGroungImgFilePath = null;
		m_sLinkFileName = null;
		m_oLinkFormMgr = null;
		m_cOutline = null;
		m_oPaint = null;
		m_oFormMgr = null;
		m_oCtrlMgr = null;
		m_oParam = null;
	}
	
	@Override 
	public boolean updateInputData(BlockInfo block) { return false; }

	@Override
	public boolean updateOutputData(BlockInfo block) { return false; }
	
	@Override
	public void updateRealData(BlockInfo block) { } 

	@Override
	public boolean isVisible() { return m_oLayout.isVisible(); }

	@Override
	public void onChangeParentSize(int xVal, int y, int width, int height) {
		// Only controls with auto-resize set react; the layout computes a new rect from the
		// parent's width and height, and the linked form is resized to match.
		if (m_oLayout.isAutoResize() == false)	return;
		
		m_oLayout.setAutoResizeRect(this, m_oFormMgr.getScreenType(), width, height);
		recalcFormSize();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the border lies on top of the linked form.
		super.dispatchDraw(canvas);
		
		/* border */
		if (m_oPaint != null) {
			drawOutline(canvas);
		}
	}
	
	public void drawOutline(Canvas canvas) {
		m_oPaint.setColor(m_nBoderColor);
		m_oPaint.setStyle(Paint.Style.STROKE);
		m_oPaint.setStrokeWidth(1.0f);
		canvas.save();
		// One is subtracted so the right and bottom strokes stay inside the view; a 100 by 40 view
		// draws its right edge at x 99 and its bottom at y 39.
		int w = getWidth() - 1;
		int h = getHeight() - 1;
		if (m_cOutline[0] == '1')
			canvas.drawLine(0, 0, 0, h, m_oPaint);
		if (m_cOutline[1] == '1')
			canvas.drawLine(0, 0, w, 0, m_oPaint);
		if (m_cOutline[2] == '1')
			canvas.drawLine(w, 0, w, h, m_oPaint);
		if (m_cOutline[3] == '1')
			canvas.drawLine(0, h, w, h, m_oPaint);
		
		canvas.restore();
	}
}
