/*
 * An Android FrameLayout control that shows one selected account and lets the user pick another
 * from a filtered list. Outside of line mode, the list opens in a drop-down PopupWindow. In line
 * mode (design type 2), it opens in a managed form popup. Properties arrive as strings through
 * initProperty and setProperty, which dispatch by name through static reflection maps, and
 * createScriptMap registers the same names for scripts. The list is copied from AccountManager and
 * filtered by isAccountAdd. Each selection is pushed to the label child, LinkData, a linked
 * password control, the ChangeAccount event and the configured event TR requests.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.common.ShapeAdapter;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.view.FormPopup;
import com.cyvera.corelib.view.ManagedFormPopup;

import app.account.list.AccountManager;
import app.account.list.LinkData;
import app.account.list.PlanManager;
import app.account.Account;
import app.account.PlanInfo;
import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Call order matters: constructor, then initWithXMLAttribute or initProperty calls, then
 * initAfterCreate, which builds the arrow, loads the list and selects the linked account. Several
 * setters, such as setEnable, expect the arrow view that applyDesign creates to already exist.
 */
public class CtlAccount extends FrameLayout implements Control, View.OnClickListener, PopupWindow.OnDismissListener, FormPopup.DismissListener {
	private final String LOG_TAG = "CtlAccount";
	
	/**
	 * Design type value for line mode. In this mode the down-arrow image is used, a one-unit
	 * bottom line is reserved under the label, the arrow hides while the empty hint shows, and
	 * clicks open the form popup instead of the drop-down list.
	 */
	public static final int DESIGN_BOTTOM = 2;
	/**
	 * Event name passed to FormManager.fireEvent whenever a selection is reported as changed.
	 */
	private static final String EVENT_CHANGE_ACCOUNT = "ChangeAccount";

	/**
	 * Height of one row in the drop-down list, scaled from 59 design units. The constructor
	 * recomputes it for the form's screen type, and initAfterCreate replaces it with the control's
	 * own height in tablet mode.
	 */
	public int LIST_HEIGHT									= CoreUtils.calcResize(59, CoreUtils.VERTICAL);
	/**
	 * Extra height added under the rows when onClick computes the maximum drop-down height.
	 */
	public int BTN_LAYOUT_HEIGHT							= CoreUtils.calcResize(59, CoreUtils.VERTICAL);
	
	/**
	 * Holds the design left, top, width and height and per-screen-type visibility. setLayout,
	 * getParams, the arrow placement and popup positioning all read their pixel values from here.
	 */
	private LAYOUT m_oLayout;
	/**
	 * Built lazily by getParams on first call and then reused, so later position changes do not
	 * rebuild it.
	 */
	private MarginLayoutParams m_oParam;
	private boolean m_isEnable								= true;
	
	private FormManager m_oFormMgr;
	private ControlManager m_oCtrlMgr;
	
	/**
	 * The filtered accounts the user can pick from. It stays null until setAccountList or
	 * setRgmType runs. Index-based methods such as setCurrSel, deleteProduct and procMessage
	 * assume it is non-null.
	 */
	private ArrayList<Account> m_arrayAccounts;
	
	/**
	 * Accepted product keys parsed by setItemCodeType. While null, products 100 and 101 are always
	 * rejected, and other accounts pass only through the agreement rules in isAccountAdd.
	 */
	private HashSet<String> m_setAccountType				= null;
	/**
	 * 0 shows every branch, 1 hides accounts of branch "0100", and 2 shows only branch "0100".
	 */
	private int m_nShowBankAccount							= 0;
	/**
	 * Agreement switches filled positionally by setAccountAgreement. Each one lets isAccountAdd
	 * accept accounts carrying the matching agreement or flag when the product key is not in the
	 * type set.
	 */
	private boolean m_isAgreeBankTransfer					= true;
	private boolean m_isAgreeAccntTransfer					= true;
	private boolean m_isAgreeAMB_MMF						= true;
	private boolean m_isAgreeAMB_RP							= true;
	private boolean m_isAgreeCMA_MMF						= true;
	private boolean m_isAgreeCMA_RP							= true;
	private boolean m_isAgreeTotalAsset						= true;
	private boolean m_isAgree100Age							= true;
	
	/**
	 * When true, every selection is copied into the LinkData account entries and, in most paths,
	 * added to the AccountManager history.
	 */
	private boolean m_isAccountLinkage						= true;
	
	/**
	 * Set whenever a script changes the list directly: add, delete, product removal or rgm type.
	 * While set, onClick keeps the current list and only rebuilds the popup value string, instead
	 * of reloading everything from AccountManager.
	 */
	private boolean m_isScriptChange						= false;
	
	private String m_sCtlName;
	private int m_nFontType									= 0;
	private int m_nFontSize									= 0;
	private int m_nDesignType								= 0;
	private ImageView m_oArrowImageView						= null;
	/**
	 * Mandate accounts are rejected by isAccountAdd unless this is true.
	 */
	private boolean m_isUseMandate							= false;
	private boolean m_isEtcEssentialInput					= true;
	/**
	 * TR codes requested through DataManager after a selection. Empty entries are kept as split
	 * produces them.
	 */
	private String[] m_sEventTRList;
	/**
	 * Name of another control whose caption receives the selected account's password through
	 * ControlManager.setCtlProp.
	 */
	private String m_strPwdCtlName							= null;
	/**
	 * Export mapping created from the "export" attribute. Only connectDataInfo and updateInputData
	 * use it, and updateInputData needs it to be non-null.
	 */
	private TRInfo m_oExport								= null;
	
	private int m_colorBack									= Color.WHITE;
	
	/**
	 * When true, accounts without the smart flag can still pass isAccountAdd.
	 */
	private boolean m_isIgnoreSmart							= false;
	
	/**
	 * Normal text color of the label. setEnable derives the disabled color from it, and
	 * applyDesign overwrites it per design type.
	 */
	private int m_nFgColor;
	
	/**
	 * Child view that draws the selected account. The Account it holds is the current selection
	 * that every getter reads.
	 */
	private CtlAccountLabel m_viewAccountItem									= null;
	/**
	 * Created on first use by showHint and laid over the label while the list is empty.
	 */
	private TextView m_viewHint												= null;

	/**
	 * Non-null only while the drop-down is open, so onClick uses it to toggle the list closed.
	 */
	private AccountListPopup m_popupAccountList								= null;
	Typeface m_oTypeface													= ResourceManager.getFont();
	private int m_nTranIdFreeReq											= -1;
	private String TR_FREE_REQ												= "E7752";

	/**
	 * Maps a property name to its one-String setter. It is filled once by the static block and
	 * read by setPropMethod.
	 */
	static Map<String, Method> m_SetFuncMap									= new HashMap<String, Method>();
	static Map<String, Method> m_GetFuncMap									= new HashMap<String, Method>();
	
	/**
	 * The line-mode popup. It is non-null while open, and onClick and hideDropList treat it as the
	 * open/closed state.
	 */
	private ManagedFormPopup m_oFormPopup									= null;
	/**
	 * Hint shown in the control and as a toast when no account passes the filters.
	 */
	private static String m_sHint_EmptyAccount								= "선택할 수 있는 계좌가 없습니다.";
	/**
	 * Title handed to the line-mode popup through LinkData, set by setDropListTitle.
	 */
	private String m_sPopupTitle											= "";
	/**
	 * When non-empty, reinitPopupValue only includes accounts whose plan reports containing this
	 * value.
	 */
	private String m_sRgmType												= "";
	/**
	 * Account numbers joined with "★" and passed as the line-mode popup's input value.
	 */
	private String m_sAccountNumberPopupValue								= "";
	
	/**
	 * Optional popup anchor and mode set by setPopupType. A non-zero type drops the LEFT gravity,
	 * and a non-null group makes the drop-down anchor to this group with fixed sizing.
	 */
	ViewGroup m_oPopupVG;
	int m_nPopupType														= 0;
	
	
	/**
	 * Only clears the list; the real list is built later by setAccountList in initAfterCreate.
	 */
	private void initAccount(Context context) {
		m_arrayAccounts = null;
		
	}
	
	@Override
	public void setOwnerDelegate(OwnerDelegate delegate) {
		
	}
	
	static {
		// Class.getMethod throws if a name does not exist. The catch then stops filling both maps
		// at that point, so every entry after the missing one would be absent.
		try {
			m_SetFuncMap.put("name", CtlAccount.class.getMethod("setCtlName", String.class));
			m_SetFuncMap.put("left", CtlAccount.class.getMethod("setLeftPos", String.class));
			m_SetFuncMap.put("top", CtlAccount.class.getMethod("setTopPos", String.class));
			m_SetFuncMap.put("width", CtlAccount.class.getMethod("setWidthVal", String.class));
			m_SetFuncMap.put("height", CtlAccount.class.getMethod("setHeightVal", String.class));
			m_SetFuncMap.put("visible", CtlAccount.class.getMethod("setVisible", String.class));
			m_SetFuncMap.put("ly_vert", CtlAccount.class.getMethod("setLayoutVert", String.class));
			m_SetFuncMap.put("ly_horz", CtlAccount.class.getMethod("setLayoutHorz", String.class));
			m_SetFuncMap.put("fgcolor", CtlAccount.class.getMethod("setFgColor", String.class));
			m_SetFuncMap.put("bgcolor", CtlAccount.class.getMethod("setBgColor", String.class));
			m_SetFuncMap.put("fontsize", CtlAccount.class.getMethod("setFontSize", String.class));
			m_SetFuncMap.put("fontstyle", CtlAccount.class.getMethod("setFontStyle", String.class));
			m_SetFuncMap.put("caption", CtlAccount.class.getMethod("setCaption", String.class));
			m_SetFuncMap.put("enable", CtlAccount.class.getMethod("setEnable", String.class));
			m_SetFuncMap.put("eventtr", CtlAccount.class.getMethod("setEventTr", String.class));
			m_SetFuncMap.put("itemcodetype", CtlAccount.class.getMethod("setItemCodeType", String.class));
			m_SetFuncMap.put("accntagd", CtlAccount.class.getMethod("setAccountAgreement", String.class));
			m_SetFuncMap.put("etcfunctions", CtlAccount.class.getMethod("setEtcFunctions", String.class));
			m_SetFuncMap.put("accpwdctl", CtlAccount.class.getMethod("setPwdCtrlName", String.class));
			m_SetFuncMap.put("bankdisp", CtlAccount.class.getMethod("setBankDisplay", String.class));
			m_SetFuncMap.put("linkage", CtlAccount.class.getMethod("setAccountLinkage", String.class));
			m_SetFuncMap.put("addaccount", CtlAccount.class.getMethod("addAccount", String.class));
			m_SetFuncMap.put("deleteaccount", CtlAccount.class.getMethod("deleteAccount", String.class));
			m_SetFuncMap.put("currentindex", CtlAccount.class.getMethod("setCurrSel", String.class));
			m_SetFuncMap.put("fonttype", CtlAccount.class.getMethod("setFontType", String.class));
			m_SetFuncMap.put("usemandate", CtlAccount.class.getMethod("setUseMandate", String.class));
			m_SetFuncMap.put("designtype", CtlAccount.class.getMethod("setDesignType", String.class));
			m_SetFuncMap.put("reload", CtlAccount.class.getMethod("setAccountReload", String.class));
			m_SetFuncMap.put("ignoresmart", CtlAccount.class.getMethod("setIgnoreSmart", String.class));
			m_SetFuncMap.put("btnimage", CtlAccount.class.getMethod("setBgImage", String.class));
			m_SetFuncMap.put("screenshotblur",CtlAccount.class.getMethod("useBlurScreenShot", String.class));
			m_SetFuncMap.put("blind", CtlAccount.class.getMethod("useBlind", String.class));
			
			// Getters take no arguments; getPropMethod invokes them with a null argument array.
			m_GetFuncMap.put("name", CtlAccount.class.getMethod("getCtlName", new Class[0]));
			m_GetFuncMap.put("left", CtlAccount.class.getMethod("getLeftPos", new Class[0]));
			m_GetFuncMap.put("top", CtlAccount.class.getMethod("getTopPos", new Class[0]));
			m_GetFuncMap.put("width", CtlAccount.class.getMethod("getWidthVal", new Class[0]));
			m_GetFuncMap.put("height", CtlAccount.class.getMethod("getHeightVal", new Class[0]));
			m_GetFuncMap.put("visible", CtlAccount.class.getMethod("getVisible", new Class[0]));
			m_GetFuncMap.put("caption", CtlAccount.class.getMethod("getCaption", new Class[0]));
			m_GetFuncMap.put("enable", CtlAccount.class.getMethod("getEnable", new Class[0]));
			m_GetFuncMap.put("currentindex", CtlAccount.class.getMethod("getCurrSel", new Class[0]));
			m_GetFuncMap.put("accountname", CtlAccount.class.getMethod("getAccountName", new Class[0]));
			m_GetFuncMap.put("accountcount", CtlAccount.class.getMethod("getAccountCount", new Class[0]));
			m_GetFuncMap.put("accproductname", CtlAccount.class.getMethod("getAccountProductName", new Class[0]));
			m_GetFuncMap.put("itemcodetype", CtlAccount.class.getMethod("getAccountProductType", new Class[0]));
			m_GetFuncMap.put("itemcodekey", CtlAccount.class.getMethod("getAccountProductKey", new Class[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers script access under control id 22 and type "ACCOUNT", the same values getControlID
	 * and getControlType return. In addProperty, the second and third arguments name the getter
	 * and setter, and null leaves that direction out. Each addFunction names a method on this
	 * class, and its parameter string lines up with that method's Java parameters, for example
	 * "BII" for setBottomValueFont(boolean, int, int).
	 */
	public static void createScriptMap() {
		ScriptBinder binder = new ScriptBinder(22,
				"ACCOUNT", CtlAccount.class);

		binder.addProperty("left", "getLeftPos", "setLeftPos");
		binder.addProperty("top", "getTopPos", "setTopPos");
		binder.addProperty("width", "getWidthVal", "setWidthVal");
		binder.addProperty("height", "getHeightVal", "setHeightVal");
		binder.addProperty("visible", "getVisible", "setVisible");
		binder.addProperty("caption", "getCaption", "setCaption");
		binder.addProperty("enable", "getEnable", "setEnable");
		binder.addProperty("currentindex", "getCurrSel", "setCurrSel");
		binder.addProperty("itemcodetype", "getAccountProductType", "setItemCodeType");

		binder.addProperty("accountname", "getAccountName", null);
		binder.addProperty("accountcount", "getAccountCount", null, "I");
		binder.addProperty("accproductname", "getAccountProductName", null);
		binder.addProperty("itemcodekey", "getAccountProductKey", null);

		binder.addProperty("ly_vert", null, "setLayoutVert");
		binder.addProperty("ly_horz", null, "setLayoutHorz");
		binder.addProperty("fgcolor", null, "setFgColor");
		binder.addProperty("bgcolor", null, "setBgColor");
		binder.addProperty("fonttype", null, "setFontType");
		binder.addProperty("fontsize", null, "setFontSize");
		binder.addProperty("fontstyle", null, "setFontStyle");
		binder.addProperty("eventtr", null, "setEventTr");
		binder.addProperty("accntagd", null, "setAccountAgreement");
		binder.addProperty("etcfunctions", null, "setEtcFunctions");
		binder.addProperty("accpwdctl", null, "setPwdCtrlName");
		binder.addProperty("bankdisp", null, "setBankDisplay");
		binder.addProperty("linkage", null, "setAccountLinkage");

		binder.addProperty("addaccount", null, "addAccount");
		binder.addProperty("deleteaccount", null, "deleteAccount");
		binder.addProperty("usemandate", null, "setUseMandate");
		binder.addProperty("designtype", null, "setDesignType");
		binder.addProperty("reload", null, "setAccountReload");
		binder.addProperty("ignoresmart", null, "setIgnoreSmart");
		binder.addProperty("resize", null, "setAutoResize");
		binder.addProperty("btnimage", null, "setBgImage");
		binder.addProperty("screenshotblur", null, "useBlurScreenShot");
		binder.addProperty("blind", null, "useBlind");

		binder.addFunction("deleteProduct", "V", "S");
		binder.addFunction("hideDropList", "V", "V");
		binder.addFunction("setDropListTitle", "V", "S");
		binder.addFunction("setBottomHint", "V", "S");
		binder.addFunction("setBottomValue", "V", "S");
		binder.addFunction("setBottomValueFont", "V", "BII");
		binder.addFunction("setRgmType", "V", "S");
	}
	
	/**
	 * Must be called before the list is opened to affect where onClick shows the drop-down.
	 */
	public void setPopupType(ViewGroup vg,int nPopupType) {
		m_oPopupVG = vg;
		m_nPopupType = nPopupType;
	}
	
	/**
	 * Builds the layout holder, picks the default text color and row heights for the form's screen
	 * type, and adds the label child filling the control. The control registers itself as its own
	 * click listener, so taps anywhere on it reach onClick.
	 */
	public CtlAccount(Context context, FormManager oFormMgr, ControlManager oCtrlMgr) {
		super(context);
		
		m_sPopupTitle = "";
		m_sRgmType = "";
		m_sAccountNumberPopupValue = "";
		m_nPopupType = 0;
		
		m_oFormMgr = oFormMgr;
		m_oCtrlMgr = oCtrlMgr;
		m_oLayout = new LAYOUT(m_oFormMgr);

		// The FormManager may be absent. Color index 95 then comes from ResourceManager, and
		// several later methods simply return early.
		if (m_oFormMgr == null) {
			m_nFgColor = ResourceManager.getColor(95);
		} else {
			m_nFgColor = m_oFormMgr.getColor(95);
		} 
		
		if (m_oFormMgr != null) {
			LIST_HEIGHT = CoreUtils.calcResize(59, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
			BTN_LAYOUT_HEIGHT = CoreUtils.calcResize(59, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
		}
		
		initAccount(context);
		
		m_viewAccountItem = new CtlAccountLabel(context, m_oFormMgr, m_oCtrlMgr);
		m_viewAccountItem.setAccountChild(true);
		m_viewAccountItem.setVisibility(View.VISIBLE);
		m_viewAccountItem.setDesignType(m_nDesignType);
		addView(m_viewAccountItem, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		setOnClickListener(this);
	}
	
	/**
	 * Puts the arrow at the right edge and centers it vertically. For example, width 300 px, arrow
	 * 14x7 px, padding 0 left and 10 right, and height 59 px give leftMargin 300-14-10=276 and
	 * topMargin (59-7)/2=26. It needs m_oFormMgr, which holds because the arrow only exists after
	 * applyDropdownDesign passed its own FormManager check.
	 */
	private void applyDropdownPosition() {
		if (m_oArrowImageView == null) return;
		
		IMAGE image = IMAGE.DROP;
		if (isDesignLineMode()) {
			image = IMAGE.LINE;
		}
		int nWidth = CoreUtils.calcResize(image.width, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
		int nHeight = CoreUtils.calcResize(image.height, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
		MarginLayoutParams lp = (MarginLayoutParams)m_oArrowImageView.getLayoutParams();
		lp.width = nWidth;
		lp.height = nHeight;
		int margin = getPaddingLeft()+getPaddingRight();
		lp.leftMargin = m_oLayout.getPos(LAYOUT.WIDTH)-nWidth-margin;
		lp.topMargin = (m_oLayout.getPos(LAYOUT.HEIGHT)-nHeight)/2;
		m_oArrowImageView.setLayoutParams(lp);
		
		if(m_viewAccountItem != null) {
			// Hands the arrow to the label so it can take it into account.
			m_viewAccountItem.setArrawImageView(m_oArrowImageView);
		}
	}
	
	/**
	 * Reserves a one-unit line below the label in line mode, and nothing otherwise.
	 */
	private int getLineSize() {
		return isDesignLineMode() ? CoreUtils.calcVResize(1) : 0;
	}
	
	/**
	 * Reapplies the whole look: right padding, arrow, font sizes, shape and the colors for design
	 * types 0, 1 and 2. It does nothing without a FormManager, and any exception is only printed,
	 * so a failure can leave the look half applied.
	 */
	public void applyDesign() {
		
		if (m_oFormMgr == null) return;
		try {
			int padding = 0;
			ShapeAdapter adapter = new ShapeAdapter(m_oFormMgr);
			
			// Line mode gets no right padding; other designs get the profile default.
			if (m_nDesignType != DESIGN_BOTTOM) {
				padding = CameraProfile.DEF_PADDING;
			}
			
			setPadding(0, 0, padding, 0);
			
			applyDropdownDesign();
			
			setFontSizes(m_nFontSize);
		
			if(m_viewAccountItem != null) {
				m_viewAccountItem.setDesignType(m_nDesignType);
				MarginLayoutParams lp = null;
				// The bottom margin can only be set on MarginLayoutParams, so other or missing
				// params are replaced first.
				if(m_viewAccountItem.getLayoutParams() == null || !(m_viewAccountItem.getLayoutParams() instanceof MarginLayoutParams)){
					lp = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					m_viewAccountItem.setLayoutParams(lp);
				}else {
					lp = (MarginLayoutParams)m_viewAccountItem.getLayoutParams();
				}
				
				lp.bottomMargin = getLineSize();
				
				// Each design picks its shape, main text color and secondary ("small") text color
				// from the form palette. Other type values leave both untouched.
				switch (m_nDesignType) {
				case 0:
					adapter.applyDefaultEditShape(m_nDesignType, this);
					m_nFgColor = m_oFormMgr.getColor(19);
					m_viewAccountItem.setTextColor(m_nFgColor);
					m_viewAccountItem.setTextColorSmall(m_oFormMgr.getColor(21));
					break;
				case 1:
					adapter.applyDefaultEditShape(m_nDesignType, this);
					m_nFgColor = m_oFormMgr.getColor(95);
					m_viewAccountItem.setTextColor(m_nFgColor);
					m_viewAccountItem.setTextColorSmall(m_oFormMgr.getColor(96));
					break;
				case 2:
					adapter.applyDefaultEditShape(m_nDesignType, this);
					m_nFgColor = m_oFormMgr.getColor(95);
					m_viewAccountItem.setTextColor(m_nFgColor);
					m_viewAccountItem.setTextColorSmall(m_oFormMgr.getColor(24));
					break;
				}
				
				m_viewAccountItem.invalidate();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The secondary text is six size steps smaller, except in line mode, where it uses the same
	 * size. For example, size 16 gives secondary text at getFontSize(10), or at getFontSize(16) in
	 * line mode.
	 */
	private void setFontSizes(int nSize) {
		if(m_viewAccountItem != null) {
			m_viewAccountItem.setTextSize(ResourceManager.getFontSize(nSize));
			int swSmall = isDesignLineMode() ? 0 : -6;
			m_viewAccountItem.setTextSizeSmall(ResourceManager.getFontSize(nSize+swSmall));
		}
	}
	
	/**
	 * Rebuilds only the popup value string from the current list, without reloading from
	 * AccountManager, so accounts added or removed by script are kept. A null account or a failed
	 * filter skips the entry. With an rgm type set, an account also needs a plan that contains it.
	 */
	private void reinitPopupValue()
	{
		if (m_arrayAccounts == null) return;
		m_sAccountNumberPopupValue = "";
		PlanManager manager = PlanManager.getInstance();
		boolean isAdd = false;
		for (int i=0; i<m_arrayAccounts.size(); i++) {
			Account account = m_arrayAccounts.get(i);
			if (account == null) continue;
			isAdd = false;
			if (TextUtils.isEmpty(m_sRgmType)) {
				if (isAccountAdd(account)) isAdd = true;
			} else {
				if (manager != null) {
					PlanInfo plan = manager.getPlan(account.m_strAccountNo);
					if (plan != null && plan.containsrgm(m_sRgmType)) {
						if (isAccountAdd(account)) isAdd = true;
					}
				}
			}
			
			if (isAdd) {
				if (TextUtils.isEmpty(m_sAccountNumberPopupValue)) {
					m_sAccountNumberPopupValue = account.m_strAccountNo;
				} else {
					// Numbers are joined in list order, for example "111", then "111★222".
					m_sAccountNumberPopupValue = String.format("%s★%s", m_sAccountNumberPopupValue, account.m_strAccountNo);
				}
			}
		}
		
		// Refreshes the enabled state and empty hint, since the filter may have left nothing to
		// show.
		checkStateEmptyAccount();
	}
	
	/**
	 * Drop-down window holding the account list. Focusable and outside-touchable with a
	 * transparent background, so a tap outside closes it and the dismiss listener reaches
	 * CtlAccount.onDismiss.
	 */
	private class AccountListPopup extends PopupWindow {
		private ListView m_viewList;
		
		View.OnClickListener OnClick_Popup = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_CLOSE_ALL_SUBVIEW, null);
				m_oFormMgr.openScreen("9130", "");
				onDismissFormPopup();
			}
		};
		
		public AccountListPopup(Context context) {
			super(context);
			setFocusable(true);
			setOutsideTouchable(true);
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		
		/**
		 * Drops the list reference after dismissal so the old adapter and rows are not kept.
		 */
		public void releasePopup() {
			m_viewList = null;
		}
		
		/**
		 * Builds a bordered vertical layout with a single-choice list over the current accounts,
		 * shrinks the window to fit, and places it under the control, or above it when there is
		 * not enough room below. For example, with LIST_HEIGHT 59 and 3 accounts, 177 is less than
		 * the 590 maximum, so the height becomes 177 plus 3 scaled units. Widths under 100 are
		 * raised to 100.
		 */
		public void showPopup(View parent, int width, int height, int arrowx, int arrowy) {
			if (width < 100) width = 100;
			LinearLayout viewLayout = new LinearLayout(getContext());
			viewLayout.setOrientation(LinearLayout.VERTICAL);
			new ShapeAdapter(m_oFormMgr).applyDefaultSelectBorderShape(viewLayout);
			
			m_viewList = new ListView(getContext());
			m_viewList.setAdapter(new AccountListAdapter(m_arrayAccounts));
			m_viewList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			m_viewList.setClickable(true);
			m_viewList.setHorizontalScrollBarEnabled(false);
			m_viewList.setCacheColorHint(Color.TRANSPARENT);
			m_viewList.setScrollingCacheEnabled(false);
			m_viewList.setDivider(new ColorDrawable(m_oFormMgr.getColor(25)));
			m_viewList.setDividerHeight(1);
			// Expects a non-empty list; onClick returns with a toast before reaching here when
			// there are no accounts.
			if (LIST_HEIGHT*m_arrayAccounts.size() < height) {
				height = LIST_HEIGHT*m_arrayAccounts.size()+CoreUtils.calcResize(3, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
			}
			
			update(0, 0, width, height);
			
			// The list itself gets the window height minus the same 3 units, which leaves room for
			// the border of the surrounding layout.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height - CoreUtils.calcResize(3, CoreUtils.VERTICAL, m_oFormMgr.getScreenType()));
			viewLayout.addView(m_viewList, lp);
			
			setContentView(viewLayout);
			// Default top is just below the control: its y plus its height, minus one line width
			// so the borders overlap.
			int nTopPoint = arrowy+ (m_oLayout.getPos(LAYOUT.HEIGHT)-CameraProfile.LINE_WIDTH);
			// Flips upward when the space left under the control is smaller than the control's y.
			// For example, with a handset height of 1920, control height 59, popup 590 and y 1400:
			// 1920-649=1271 is less than 1400, so top becomes 1400-(590-LINE_WIDTH).
			if (CoreUtils.GetHandsetHeight()-(m_oLayout.getPos(LAYOUT.HEIGHT)+height) < arrowy) {
				nTopPoint = arrowy - (height - CameraProfile.LINE_WIDTH);
			}
			// With a popup type set, only TOP gravity is used, so the x offset is applied without
			// LEFT alignment.
			if(m_nPopupType != 0){
				showAtLocation(parent ,Gravity.TOP, arrowx, nTopPoint);	
			}else{
				showAtLocation(parent, Gravity.TOP|Gravity.LEFT, arrowx, nTopPoint);
			}
			setOnDismissListener(CtlAccount.this);
		}
		
	}
	
	/**
	 * Returns false only when a plan exists for the number and reports itself invalid. A missing
	 * manager or plan counts as valid.
	 */
	private boolean isValidatePensionAccount(String accountNumber) {
		PlanManager pensionMgr = PlanManager.getInstance();
		if (pensionMgr != null) {
			PlanInfo plan = pensionMgr.getPlan(accountNumber);
			if (plan != null && !plan.isValidatePensionAccount()) {
				return false;
			}
		}

		return true;
	}
	
	private boolean isDesignLineMode() {
		return DESIGN_BOTTOM == m_nDesignType;
	}
	
	/**
	 * Creates list rows as CtlAccountItem views that copy the label's blind setting and display
	 * attributes. Each row is its own click target, handled by this adapter.
	 */
	private class AccountListAdapter extends BaseAdapter implements OnClickListener {
		
		ArrayList<Account> m_arrayList						= null;
		
		public AccountListAdapter(ArrayList<Account> array) {
			m_arrayList										= array;
		}

		@Override
		public int getCount() {
			if (m_arrayList == null)
				return 0;
			else
				return m_arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			if (m_arrayList == null)
				return null;
			else
				return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View viewLayout = convertView;
			// Only new rows are configured; recycled rows already carry the listener, height and
			// attributes.
			if (viewLayout == null) {
				viewLayout = new CtlAccountItem(getContext(), null, true, m_oFormMgr);
				if(m_viewAccountItem != null) {
					((CtlAccountItem)viewLayout).useAccountBlind(m_viewAccountItem.isBlind());
				}
				((CtlAccountItem)viewLayout).copyDisplayAttr(m_viewAccountItem);
				viewLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LIST_HEIGHT));
				
				viewLayout.setPadding(3, 3, 3, 3);
				
				viewLayout.setOnClickListener(this);
			}
			
			// Reads from the control's list, which is the same list showPopup passed to this
			// adapter, so positions match getCount.
			Account account = m_arrayAccounts.get(position);
			if (account != null){
				((CtlAccountItem)viewLayout).setAccountInfo(account);
			}
			
			return viewLayout;
		}
		
		@Override
		public void onClick(View v) {	
			// A disabled control ignores row taps and leaves the popup open.
			if (m_isEnable == false) return;
			
			if(v instanceof CtlAccountItem) {
				Account accountclick = ((CtlAccountItem)v).getAccountInfo();
				changeAccount(accountclick);
			}
					
			// The popup closes after any row tap, even when the tapped account is already
			// selected.
			hideDropList();
		}
	}
	
	/**
	 * Applies a user choice. It returns at once if the label already shows an equal account, so
	 * repeated picks fire nothing. Otherwise it updates the label, LinkData and history (when
	 * linkage is on) and the password control, fires ChangeAccount, posts &CTLACCOUNT, and finally
	 * requests every event TR.
	 */
	private void changeAccount(Account accountclick) {
		if(m_viewAccountItem != null) {
			Account account = m_viewAccountItem.getAccountInfo();
			if(account != null && account.equals(accountclick)) {
				return;
			}
			m_viewAccountItem.setAccountInfo(accountclick);
		}
		// Three LinkData keys are set; &CTLACCOUNT is also posted to the form below.
		if (accountclick != null && m_isAccountLinkage) {
			LinkData.setData("&ACCOUNT", accountclick.m_strAccountNo);
			LinkData.setData("&ACCOUNT_PWD", accountclick.getAccountPwd());
			LinkData.setData("&CTLACCOUNT", accountclick.m_strAccountNo);
			if(AccountManager.getInstance() != null) {
				AccountManager.getInstance().addAccountHistory(accountclick);
			}
		}
		setAccountPwd(accountclick);
		if (m_oFormMgr != null) {
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), EVENT_CHANGE_ACCOUNT, "", "");
			if (accountclick != null  && m_isAccountLinkage) {
				m_oFormMgr.postLinkData("&CTLACCOUNT", accountclick.m_strAccountNo);
				
			}
			// A null choice stops here, after the event, so no TR is requested for it when a
			// FormManager exists.
			if (accountclick == null) return;
		}
		
				
		if (m_sEventTRList != null) {
			DataManager dataMgr = m_oFormMgr.getDataManager();
			for (int j = 0; j < m_sEventTRList.length; j++) {
				dataMgr.RequestData(m_sEventTRList[j]);
			}
		}
	}
	
	/**
	 * Looks up the displayed account number in the list. It returns "-1" when nothing is shown,
	 * the number is not listed, or there is no label.
	 */
	public String getCurrSel() {
		if(m_viewAccountItem != null) {
			return String.valueOf(getAccountItemIndex(m_viewAccountItem.getCaption()));
		}
		return "-1";
	}
	
	public void addAccount(String accountNumber) {
		addAccountItem(accountNumber);
	}
	
	public void deleteAccount(String accountNumber) {
		deleteAccountItem(accountNumber);
	}
	
	/**
	 * Iterates backwards so removals do not shift indexes still to be visited. The selected
	 * account is compared by account number.
	 */
	public void deleteProduct(String productCode) {
		boolean isSelectedRemoved = false;
		for (int i = m_arrayAccounts.size() - 1; i >= 0; i--) {
			Account account = m_arrayAccounts.get(i);
			if (account.getProductCode().equals(productCode)) {
				m_arrayAccounts.remove(i);
				Account selected = m_viewAccountItem.getAccountInfo();
				if (selected != null && TextUtils.equals(account.m_strAccountNo, selected.m_strAccountNo)) {
					isSelectedRemoved = true;
				}
			}
		}
		// Falls back to the first remaining account, or none, without firing ChangeAccount. Event
		// TRs are still requested when an account remains.
		if (isSelectedRemoved) {
			selectAccount(null, false, false);
		}
		checkStateEmptyAccount();
		// Marks the list as script-changed so the next click does not reload the removed products.
		m_isScriptChange = true;
	}
	
	/**
	 * Integer.valueOf throws on non-numeric text, which setPropMethod catches and logs.
	 * Out-of-range indexes are ignored. A valid index is selected without the ChangeAccount event,
	 * but event TRs are requested.
	 */
	public void setCurrSel(String param) {
		int nIndex = Integer.valueOf(param);
		if (nIndex >= 0 && nIndex < m_arrayAccounts.size()) {
			Account account = m_arrayAccounts.get(nIndex);
			selectAccount(account, false, false);
		}
	}
	
	/**
	 * Only the exact value "1" allows mandate accounts; it takes effect on the next list rebuild.
	 */
	public void setUseMandate(String value) {
		m_isUseMandate = false;
		if (value.equals("1")) {
			m_isUseMandate = true;
		} else {
			m_isUseMandate = false;
		}
		
	}
	
	/**
	 * Each position setter stores the design value and, when a FormManager exists, relays the
	 * control and the arrow out for the current screen type.
	 */
	public void setLeftPos(String param) {
		m_oLayout.setDesignPos(LAYOUT.LEFT, param);
		if (m_oFormMgr != null) {
			setLayout(m_oFormMgr.getScreenType());
		}
	}
	
	public void setTopPos(String param) {
		m_oLayout.setDesignPos(LAYOUT.TOP, param);
		if (m_oFormMgr != null) {
			setLayout(m_oFormMgr.getScreenType());
		}
	}
	
	public void setWidthVal(String param) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH, param);
		if (m_oFormMgr != null) {
			setLayout(m_oFormMgr.getScreenType());
		}
	}
	
	public void setHeightVal(String param) {
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, param);
		if (m_oFormMgr != null) {
			setLayout(m_oFormMgr.getScreenType());
		}
	}
	
	public void setVisible(String param) {
		m_oLayout.setVisible(param);
		if (m_oFormMgr != null) {
			setLayout(m_oFormMgr.getScreenType());
		}
	}
	
	/**
	 * Integer.valueOf throws on non-numeric input. The label gets the new type before applyDesign
	 * restyles everything.
	 */
	public void setDesignType(String value) {
		m_nDesignType = Integer.valueOf(value);
		m_viewAccountItem.setDesignType(m_nDesignType);
		applyDesign();
	}
	
	/**
	 * Index 0 holds the vertical-screen settings. The control is hidden (INVISIBLE, keeping its
	 * space) only when that layout is invisible and the current screen type is 0. It is never made
	 * visible again here.
	 */
	public void setLayoutVert(String value) {
		m_oLayout.setLayoutProps(value, 0);
		
		boolean bVisible = m_oLayout.m_isVisible[0];
		
		if (bVisible == false && m_oFormMgr.getScreenType() == 0) {
			setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The same for index 1 and screen type 1.
	 */
	public void setLayoutHorz(String value) {
		m_oLayout.setLayoutProps(value, 1);
		
		boolean bVisible = m_oLayout.m_isVisible[1];
		
		if (bVisible == false && m_oFormMgr.getScreenType() == 1) {
			setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * makeColor turns the design string into a color. It also becomes the label's background.
	 */
	public void setBgColor(String color) {
		m_colorBack = m_oFormMgr.makeColor(color);
		if(m_viewAccountItem != null) {
			m_viewAccountItem.setBackColor(m_colorBack);
		}
	}
	
	/**
	 * Sets the base color that setEnable later dims. applyDesign overwrites it when the design is
	 * reapplied.
	 */
	public void setFgColor(String color) {
		m_nFgColor = m_oFormMgr.makeColor(color);
		if(m_viewAccountItem != null) {
			m_viewAccountItem.setTextColor(m_nFgColor);
		}
	}
	
	/**
	 * parseInt throws on bad input; the size feeds both the main and the secondary text.
	 */
	public void setFontSize(String param) {
		m_nFontSize = Integer.parseInt(param);
		setFontSizes(m_nFontSize);
	}
	
	/**
	 * Only a one-character "1" turns underline on; any other value, including "10", turns it off.
	 */
	public void setFontStyle(String param) {
		boolean bstyle = false;
		if(m_viewAccountItem != null) {
			if (param.length() == 1) {
				bstyle = param.charAt(0) == '1';
			}
			m_viewAccountItem.setTextUnderline(bstyle);
		}
	}
	
	public void setCtlName(String name) {
		m_sCtlName = name;
	}
	
	public String getCtlName() {
		return m_sCtlName;
	}
	
	/**
	 * Shows the listed account with this number without firing ChangeAccount. For an unknown
	 * number, the label falls back to the first account's number as caption (or ""), and the
	 * password control is cleared. Event TRs are requested in every case.
	 */
	public void setCaption(String param) {
		if(m_viewAccountItem == null) return;
		
		Account account = getAccount(param);
		if (account == null) {
			m_viewAccountItem.setCaption(m_arrayAccounts.size() > 0 ? m_arrayAccounts.get(0).m_strAccountNo : "");
		} else if (isAccountItemExist(account)) {
			m_viewAccountItem.setAccountInfo(account);
		} else {
			m_viewAccountItem.setAccountInfo(null);
		}
		setAccountPwd(account);
		
		if (account != null && m_isAccountLinkage) {
			LinkData.setData("&ACCOUNT", account.m_strAccountNo);
			LinkData.setData("&ACCOUNT_PWD", account.getAccountPwd());
			if(AccountManager.getInstance() != null) {
				AccountManager.getInstance().addAccountHistory(account);
			}
		}
		if (m_sEventTRList != null) {
			DataManager dataMgr = m_oFormMgr.getDataManager();
			for (int j = 0; j < m_sEventTRList.length; j++) {
				dataMgr.RequestData(m_sEventTRList[j]);
			}
		}
	}
	
	/**
	 * Same as setCaption but also fires ChangeAccount. Unlike changeAccount, it fires even when
	 * the account does not change, and it does not set &CTLACCOUNT.
	 */
	public void setCaptionWithEvent(String param) {
		if(m_viewAccountItem == null) return;
		
		Account account = getAccount(param);
		if (account == null) {
			m_viewAccountItem.setCaption(m_arrayAccounts.size() > 0 ? m_arrayAccounts.get(0).m_strAccountNo : "");
		} else if (isAccountItemExist(account)) {
			m_viewAccountItem.setAccountInfo(account);
		} else {
			m_viewAccountItem.setAccountInfo(null);
		}
		setAccountPwd(account);
		
		if (account != null && m_isAccountLinkage) {
			LinkData.setData("&ACCOUNT", account.m_strAccountNo);
			LinkData.setData("&ACCOUNT_PWD", account.getAccountPwd());
			if(AccountManager.getInstance() != null) {
				AccountManager.getInstance().addAccountHistory(account);
			}
		}
		if (m_oFormMgr != null) {
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), EVENT_CHANGE_ACCOUNT, "", "");
		}
		if (m_sEventTRList != null) {
			DataManager dataMgr = m_oFormMgr.getDataManager();
			for (int j = 0; j < m_sEventTRList.length; j++) {
				dataMgr.RequestData(m_sEventTRList[j]);
			}
		}
	}
	
	/**
	 * The account number of the current selection, or "" when there is none.
	 */
	public String getCaption() {
		if(m_viewAccountItem == null) return "";
		Account account = m_viewAccountItem.getAccountInfo();
		
		if(account == null) { 
			return "";
		}
		
		if(account.m_strAccountNo == null){return "";}
		return account.m_strAccountNo;

	}
	
	/**
	 * Returns the same value as getCaption.
	 */
	public String getDisplayCaption() {
		if(m_viewAccountItem == null) return "";
		Account account = m_viewAccountItem.getAccountInfo();
		
		if(account == null) { 
			return "";
		}
		
		if(account.m_strAccountNo == null){return "";}
		return account.m_strAccountNo;

	}
	
	/**
	 * Any value other than "0" enables the control. Disabled text keeps its color at alpha 180 of
	 * 255, for example 0xFF333333 becomes 0xB4333333. It needs the arrow created by applyDesign.
	 * The final empty-list check can still disable the control when there is nothing to pick.
	 */
	public void setEnable(String param) {
		m_isEnable = !param.equals("0");
		if (m_isEnable) {
			m_viewAccountItem.setTextColor(m_nFgColor);
		} else {
			int nColor = Color.argb(180, Color.red(m_nFgColor), Color.green(m_nFgColor), Color.blue(m_nFgColor));
			m_viewAccountItem.setTextColor(nColor);
		}
		
		if(m_viewAccountItem != null) {
			m_viewAccountItem.setEnabled(m_isEnable);
		}
		
		setEnabled(m_isEnable);
		m_oArrowImageView.setEnabled(m_isEnable);
		
		checkStateEmptyAccount();
	}
	
	/**
	 * Each comma entry loses its first three characters and a trailing ":00". For example,
	 * "xx:004:00" gives "004" and adds "004:05" and "004:11". "xx:007" gives "007" and adds "016".
	 * Entries shorter than three characters throw. The set is replaced, not merged.
	 */
	public void setItemCodeType(String value) {
		m_setAccountType = null;
		m_setAccountType = new HashSet<String>();
		
		final String[] productKeys = value.split(",");
		for (int i=0; i<productKeys.length; i++) {
			String key = productKeys[i].substring(3);
			if (key.endsWith(":00")) {
				key = key.substring(0, key.length()-3);
			}
			m_setAccountType.add(key);
			if (key.equals("004")) {
				m_setAccountType.add("004:05");
				m_setAccountType.add("004:11");
			} else if (key.equals("007") || key.equals("009") || key.equals("010")) {
				m_setAccountType.add("016");
			}
		}
	}
	
	/**
	 * Everything starts enabled, so missing positions stay true. For example, "1,0" enables bank
	 * transfer, disables account transfer and leaves the other six enabled.
	 */
	public void setAccountAgreement(String value) {
		
		m_isAgreeBankTransfer = true;
		m_isAgreeAccntTransfer = true;
		m_isAgreeAMB_MMF = true;
		m_isAgreeAMB_RP = true;
		m_isAgreeCMA_MMF = true;
		m_isAgreeCMA_RP = true;
		m_isAgreeTotalAsset = true;
		m_isAgree100Age = true;
		
		final String agree[] = value.split(",");
		if (agree.length > 0) m_isAgreeBankTransfer = agree[0].equals("1");
		if (agree.length > 1) m_isAgreeAccntTransfer = agree[1].equals("1");
		if (agree.length > 2) m_isAgreeAMB_MMF = agree[2].equals("1");
		if (agree.length > 3) m_isAgreeAMB_RP = agree[3].equals("1");
		if (agree.length > 4) m_isAgreeCMA_MMF = agree[4].equals("1");
		if (agree.length > 5) m_isAgreeCMA_RP = agree[5].equals("1");
		if (agree.length > 6) m_isAgreeTotalAsset = agree[6].equals("1");
		if (agree.length > 7) m_isAgree100Age = agree[7].equals("1");
	}
	
	/**
	 * Only the first comma entry is read; "1" enables it and anything else disables it.
	 */
	public void setEtcFunctions(String value) {
		
		m_isEtcEssentialInput = false;
		
		final String etc[] = value.split(",");
		if (etc.length > 0) m_isEtcEssentialInput = etc[0].equals("1");
	}
	
	public void setPwdCtrlName(String param) {
		m_strPwdCtlName = param;
	}
	
	/**
	 * Values other than "1" or "2" mean every branch is shown.
	 */
	public void setBankDisplay(String value) {
		m_nShowBankAccount = 0;
		if(value.equals("1")) {
			m_nShowBankAccount = 1;
		} else if(value.equals("2")) {
			m_nShowBankAccount = 2;
		}
	}
	
	/**
	 * Only "1" enables linkage; a null value disables it without throwing.
	 */
	public void setAccountLinkage(String value) {
		m_isAccountLinkage = "1".equals(value);
	}
	
	public boolean getAccountLinkage() {
		return m_isAccountLinkage;
	}
	
	public void setIgnoreSmart(String value) {
		m_isIgnoreSmart = false;
		if(value.equals("1")) {
			m_isIgnoreSmart = true;
		} else {
			m_isIgnoreSmart = false;
		}
	}
	
	/**
	 * Type 2 selects the numeric font. It is read only by initFontType, so it must be set before
	 * initAfterCreate.
	 */
	public void setFontType(String type) {
		m_nFontType = Integer.parseInt(type);
	}
	
	/**
	 * Splits on commas without trimming, so spaces stay part of the TR codes.
	 */
	public void setEventTr(String trlist) {
		m_sEventTRList = trlist.split(",");
	}
	
	/**
	 * Matches the id registered in createScriptMap.
	 */
	public int getControlID() {
		return 22;
	}
	
	public int getDesignPos(int nType) {
		return m_oLayout.getDesignPos(nType);
	}
	
	public String getControlType() {
		return "ACCOUNT";
	}
	
	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}
	
	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}
	
	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}
	
	public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}
	
	public String getVisible() {
		String visible = "0";
		if(m_oLayout.isVisible()) {
			visible = "1";
		}
		return visible;
	}
	
	public boolean getEnable() {
		return m_isEnable;
	}
	
	/**
	 * Binds the export mapping to the form's DataManager; it does nothing without an export
	 * attribute or a FormManager.
	 */
	public void connectDataInfo() {

		if (m_oFormMgr == null) return;
		
		DataManager dataMgr = m_oFormMgr.getDataManager();

		if (m_oExport != null) {
			m_oExport.connectDataInfo(dataMgr, this);
		}
		
	}

	/**
	 * Names are resolved through m_GetFuncMap, or the "accountitem" prefix, in getPropMethod.
	 */
	public String getProperty(String propname) {
		if (propname == null) return null;

		return getPropMethod(propname, (Object[]) null);
	}

	public void setProperty(String propname, String propval) {
		if (propname == null) return;
		setPropMethod(propname, propval);
	}

	/**
	 * Repositions the control for the given screen type, then re-places the arrow inside it.
	 */
	public void setLayout(int mode) {
		m_oLayout.changeLayout(this, mode);
		
		applyDropdownPosition();
	}

	/**
	 * Closes any open list first, since its position was computed from the old layout.
	 */
	public void changeLayoutMode(int mode) {
		hideDropList();
		
		setLayout(mode);
		
	}

	/**
	 * Built from the layout positions on first call only; later calls return the same object.
	 */
	public MarginLayoutParams getParams() {
		if (m_oParam == null) {
			m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT), m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP));
		}
		return m_oParam;
	}

	public boolean isVisible() {
		return m_oLayout.isVisible();
	}
	
	/**
	 * Closing the popups here keeps a window from outliving the control.
	 */
	public void destroy() {
		useBlurScreenShot("0");
		hideDropList();
	}
	
	public int getAccountCount() {
		if (m_arrayAccounts == null) return 0;
		
		return m_arrayAccounts.size();
	}
	
	/**
	 * A name starting with "accountitem" skips 12 characters (the prefix and one separator) and
	 * reads the account at that index. For example, "accountitem_2" returns the number at index 2,
	 * or "" when out of range. Other names go through m_GetFuncMap. A getter returning null, a bad
	 * index or a reflection error is logged, and "" is returned.
	 */
	private String getPropMethod(String propname, Object... param) {
		String propVal = "";

		try {
			if (propname.startsWith("accountitem")) {
				String sIndex = propname.substring(12);
				int nIndex = Integer.parseInt(sIndex);
				propVal = getAccountByIndex(nIndex);
			} else {
				if (m_GetFuncMap.containsKey(propname)) {
					Method method = m_GetFuncMap.get(propname);
					propVal = method.invoke(this, param).toString();
				}
			}
		} catch (Exception e) {
			Log.e("Account : No Get Method", propname);
			e.printStackTrace();
		}
		return propVal;
	}

	/**
	 * The property value becomes the setter's single argument. Unknown names are ignored.
	 * Exceptions thrown by a setter, such as NumberFormatException, arrive wrapped by reflection
	 * and are only logged.
	 */
	private void setPropMethod(String propname, Object... param) {
		try {
			if (m_SetFuncMap.containsKey(propname)) {
				m_SetFuncMap.get(propname).invoke(this, param);
			}
		} catch (Exception e) {
			Log.e("Account : No Set Method", propname);
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" for a null list or an out-of-range index instead of throwing.
	 */
	public String getAccountByIndex(int nIndex) {
		if (m_arrayAccounts == null) return "";
		
		if (nIndex < 0 || nIndex >= m_arrayAccounts.size()) return "";
		
		return m_arrayAccounts.get(nIndex).m_strAccountNo;
	}

	/* Select된 계좌의 상품코드를 반환한다. */
	public String getAccountProductType() {
		if(m_viewAccountItem == null) return "";
		
		Account account = m_viewAccountItem.getAccountInfo();
		if(account == null) { 
			return "";
		}
		// Both the account number and the product code must be non-empty.
		if(TextUtils.isEmpty(account.m_strAccountNo) || TextUtils.isEmpty(account.m_strProductCode)) {
			return "";
		}
		return  account.m_strProductCode;
	}
	/**
	 * The product name key of the selection, or "" when the number or key is empty.
	 */
	public String getAccountProductKey() {
		if(m_viewAccountItem == null) return "";
		
		Account account = m_viewAccountItem.getAccountInfo();
		if(account == null) { 
			return "";
		}
		if(TextUtils.isEmpty(account.m_strAccountNo) || TextUtils.isEmpty(account.m_strProductNameKey)) {
			return "";
		}
		return  account.m_strProductNameKey;
	}
	
	/**
	 * Prefers the account's own name, then the plan's Sbr name, then "". The plan lookup assumes
	 * PlanManager.getInstance() is non-null.
	 */
	public String getAccountName() {
		if(m_viewAccountItem == null) return "";
		Account account = m_viewAccountItem.getAccountInfo();
		if(account == null) { 
			return ""; 
		}
		
		if(TextUtils.isEmpty(account.m_strAccountNo)) { return ""; }
		if(TextUtils.isEmpty(account.m_strName)) { 
			PlanManager pensionMgr = PlanManager.getInstance();
			PlanInfo plan = pensionMgr.getPlan(account.m_strAccountNo);
			if (plan != null && !TextUtils.isEmpty(plan.getSbrName())) {
				return plan.getSbrName();
			}
			return ""; 
		}
		return account.m_strName;
	}
	
	public String getAccountProductName() {
		if(m_viewAccountItem == null) return "";
		
		Account account = m_viewAccountItem.getAccountInfo();
		if(account == null) { 
			return "";
		}
		if(TextUtils.isEmpty(account.m_strAccountNo) || TextUtils.isEmpty(account.m_strProductName)) {
			return "";
		}
		return  account.m_strProductName;
	}
	
	private void addAccountItem(Account account) {
		if (isAccountAdd(account)) {
			m_arrayAccounts.add(account);
		}
		checkStateEmptyAccount();
	}
	
	/**
	 * Accepts a plain number or "number:name:product name:product key". A number AccountManager
	 * already knows is copied and must pass isAccountAdd. Otherwise the colon form first looks up
	 * its first part, using the manager's own object if found, or builds a new Account with the
	 * extra fields. A new account passes through the filter only when it has a product key. No
	 * duplicate check is made, so adding the same number twice lists it twice.
	 */
	private void addAccountItem(String accountNumber) {
		AccountManager manager = AccountManager.getInstance();
		if (manager == null) return;

		Account accounTemp = manager.getAccount(accountNumber);
		if (accounTemp == null) {
			Account account = null;
			if (accountNumber.contains(":")) {
				String[] param = accountNumber.split(":");
				
				account = manager.getAccount(param[0]);
				if (account == null) {
					account = new Account(param[0]);
					
					if (param.length >= 2 && !TextUtils.isEmpty(param[1])) {
						account.setAccountName(param[1]);
					}
					
					if (param.length >= 3 && !TextUtils.isEmpty(param[2])) {
						account.setProductName(param[2]);
					}
					
					if (param.length >= 4 && !TextUtils.isEmpty(param[3])) {
						account.setProductKey(param[3]);
					}
				}
				
			} else {
				account = new Account(accountNumber);
			}
			
			boolean isAdd = true;
			// A bare number with no product key skips the filter and is always added.
			if (!account.getProductKey().isEmpty()) {
				isAdd = isAccountAdd(account);
			}

			if (isAdd) {
				m_arrayAccounts.add(account);
				m_isScriptChange = true; //스크립트로 별도로 추가 된 경우 가져온 데이터 전문에(히스토리,전체계좌) 변경이 있을 수 있다는것을 알려 준다.
			}
			
		} else { // 히스토리 및 전체계좌 안에 같은 번호가 들어왔을 경우 ..
			//히스토리로 부터 가져온 자료면은 새로 만들어야 한다.
			accounTemp = new Account(accounTemp);
			if(isAccountAdd(accounTemp)) {
				m_isScriptChange = true;
				m_arrayAccounts.add(accounTemp);
			}
		}
		checkStateEmptyAccount();
	}
	
	/**
	 * A null or empty number clears the whole list and the selection. Otherwise it removes the
	 * match and selects the account now at that index, or the previous one if the last was
	 * removed. For example, in [A,B,C], deleting C selects B, and deleting B selects C. An unknown
	 * number leaves selected null, so selectAccount moves the selection to the first account.
	 */
	private void deleteAccountItem(String accountNumber) {
		if (m_arrayAccounts == null) return;
		
		Account selected = null;
		if (accountNumber == null || accountNumber.equals("")) {
			m_arrayAccounts.clear();
			if(m_viewAccountItem != null) {
				m_viewAccountItem.setAccountInfo(null);
			}
			
			m_isScriptChange = true;//전체 삭제된경우 
			
		} else {
			int index = getAccountItemIndex(accountNumber); 
			if (index >= 0) {
				m_arrayAccounts.remove(index);
				
				if (index >= m_arrayAccounts.size()) {
					index--;
				}
				if (index >= 0) {
					selected = m_arrayAccounts.get(index);
				}
				m_isScriptChange = true;
			}
			
		}
		selectAccount(selected, false, false);
		checkStateEmptyAccount();
	}
	
	/**
	 * Replaces the list with a fresh copy of every AccountManager account that passes
	 * isAccountAdd, and rebuilds the "★" popup string alongside it. Without a manager the list
	 * stays empty. m_isScriptChange is left as it was.
	 */
	private void setAccountList() {
		
		if (m_arrayAccounts != null) {
			m_arrayAccounts.clear();
			m_arrayAccounts = null;
		}
		m_arrayAccounts = new ArrayList<Account>();
		AccountManager accountMgr = AccountManager.getInstance();
		if (accountMgr == null) return;

		m_sAccountNumberPopupValue = "";
		
		for (int i=0; i<accountMgr.getAccountCount(); i++) {
			Account account = accountMgr.getAccount(i);
			
			if (isAccountAdd(account)) {
				m_arrayAccounts.add(account);
				
				if (TextUtils.isEmpty(m_sAccountNumberPopupValue)) {
					m_sAccountNumberPopupValue = account.m_strAccountNo;
				} else {
					m_sAccountNumberPopupValue = String.format("%s★%s", m_sAccountNumberPopupValue, account.m_strAccountNo);
				}
			}
		}

		checkStateEmptyAccount();
	}
	
	/**
	 * Filter applied to every candidate, checked in this order: null, smart flag, visibility,
	 * branch display, mandate, the 100/101 products (type set only), the total-asset rule, the
	 * type set, and finally the agreement chain. The first rule that decides returns. Branch code
	 * and product code are assumed non-null.
	 */
	private boolean isAccountAdd(Account account) {
		if(account == null) {
			return false;
		}
		
		if (!account.m_isSmart && !m_isIgnoreSmart) {
			return false;
		}
		
		if (!account.m_isVisible) {
			return false;
		}

		if(m_nShowBankAccount == 1) {
			if(account.m_strBranchCode.equals("0100")) {
				return false;
			}
		} else if(m_nShowBankAccount == 2) {
			if(!account.m_strBranchCode.equals("0100")) {
				return false;
			}
		}

		if (m_isUseMandate == false && account.m_isMandate) {
			return false;
		}
		
		final String productCode = account.m_strProductCode;
		// Products 100 and 101 are decided here by code or product key alone, before any agreement
		// rule.
		if (productCode.equals("100") || productCode.equals("101")) {
			if(m_setAccountType == null) {
				return false;
			} else if  (m_setAccountType.contains(productCode) || m_setAccountType.contains(account.getProductKey())) {
				return true;
			}
	        else {
				return false;
			}
		}
		
		// With total-asset agreement on, an m_nJonghapGubun value of 1 accepts the account
		// regardless of the remaining rules.
		if(m_isAgreeTotalAsset && account.m_nJonghapGubun == 1){
			return true;
		}
		
		// A listed product key accepts the account, except product 014 whose plan reports itself
		// invalid.
		if (m_setAccountType != null && m_setAccountType.contains(account.getProductKey())) {
			if ("014".equals(account.m_strProductCode) &&
					!isValidatePensionAccount(account.m_strAccountNo)) {
				return false;
			}
		} else {
			// Only the first matching branch of this else-if chain runs, and empty branches accept
			// the account. For example, an 083 account with AMB agreement 1 (with AMB_MMF on) is
			// accepted. An 083 account with only bank transfer is rejected, and the
			// account-transfer branch is never tried for it.
			if (m_isAgreeAMB_MMF && account.m_nAMBAgreement == 1) {
				
			}else if (m_isAgreeAMB_RP && account.m_nAMBAgreement == 2) {
				
			} else if (m_isAgreeCMA_MMF && account.m_nCMAAgreement == 1) {
				
			} else if (m_isAgreeCMA_RP && account.m_nCMAAgreement == 2) {
				
			} else if (m_isAgree100Age && account.m_is100AgeAccount) {
			
			} else if (m_isAgreeBankTransfer && account.m_isBankTransfer) {
				if (productCode.equals("083") || productCode.equals("084") || productCode.equals("014")) {
					return false;
				}
			} else if (m_isAgreeAccntTransfer && account.m_isAccntTransfer) {
				if (productCode.equals("083") || productCode.equals("084") || productCode.equals("014")) {
					return false;
				}
			} else {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * The value is ignored. It reloads the list, then selects the linked &ACCOUNT, falling back to
	 * the first acceptable history entry, without firing ChangeAccount.
	 */
	public void setAccountReload(String value) {
		setAccountList();
		selectAccount(getAccount(LinkData.getData("&ACCOUNT")), true, false);
	}
	
	/**
	 * An empty name restores the design shape through applyDesign, a name starting with "alpha"
	 * removes the background, and any other name loads a themed image.
	 */
	public void setBgImage(String name) {
		if (name == null || name.isEmpty()) {
			applyDesign();
		} else if (name.startsWith("alpha")) {
			setBackgroundDrawable(null);
		} else {
			setBackgroundDrawable(ResourceManager.getAutoImage(name, true, true, m_oFormMgr.getThemeMode()));
		}
	}

	/**
	 * Writes the selected account number into the export field mapped for this transaction and
	 * block. It returns false when no field maps there. m_oExport must be set.
	 */
	public boolean updateInputData(BlockInfo binfo) {

		TRInfo.TRBlockField blkField = m_oExport.findIndex(binfo.nTranIndex,binfo.nBlockIndex);

		if(m_oFormMgr != null && blkField != null) {

			DataManager dataMgr = m_oFormMgr.getDataManager();
			String strFull = getCaption();
			
			dataMgr.setFieldData(false, 0, blkField.m_nTRIndex, blkField.m_nBlockIndex, blkField.m_nFieldIndex, strFull);
			
			return true;
		}

		return false;
	}

	public boolean updateOutputData(BlockInfo binfo) {
		return false;
	}

	public void updateRealData(BlockInfo binfo) {
		
	}

	@Override
	public void onChangeParentSize(int nLeft, int nTop, int nWidth, int nHeight) {
		
	}

	/**
	 * "export" (any case) builds the TR mapping instead of going through setProperty; a null
	 * export value is ignored.
	 */
	public void initProperty(String propname, String propval) {
		if (propname == null) return;
		if (propname.equalsIgnoreCase("export")) {
			if (propval != null) {
				m_oExport = new TRInfo(propval, false);
			}
		} else {
			setProperty(propname, propval);
		}
	}

	/**
	 * Attributes are applied in document order, each immediately through its setter. The first
	 * child element, if any, configures the label itself.
	 */
	@Override
	public Boolean initWithXMLAttribute(TBXML tbxml, TBXML.XmlElement element) {
		for (TBXML.XmlAttribute attribute = element.firstAttribute; attribute != null; attribute = attribute.next) {
			initProperty(tbxml.attributeName(attribute), tbxml.attributeValue(attribute));
		}
		
		TBXML.XmlElement firstChild = element.firstChild;
		if (firstChild != null) {
			if(m_viewAccountItem != null) {
				m_viewAccountItem.initWithXMLAttribute(tbxml, firstChild);
			}
		}
		return Boolean.TRUE;
	}

	public void initDone() {
		if(m_viewAccountItem != null) {
			m_viewAccountItem.initDone();
		}
	}

	/**
	 * Order matters: data binding, tablet row height, label setup with background color 0, font,
	 * applyDesign (which creates the arrow), the list, then the linked or history selection.
	 * setEnable("0") runs last because it needs the arrow and because the list build may have
	 * re-enabled the control.
	 */
	public void initAfterCreate() {
		connectDataInfo();
	
		if (CameraProfile.TABLET_MODE ) {
			LIST_HEIGHT = m_oLayout.getPos(LAYOUT.HEIGHT);
		}
		
		if(m_viewAccountItem != null) {
			m_viewAccountItem.initAfterCreate();
			m_viewAccountItem.setBackColor(0);
		}
		initFontType();
		applyDesign();
		
		setAccountList();
		selectAccount(getAccount(LinkData.getData("&ACCOUNT")), true, false);
		if (!m_isEnable) {
			setEnable("0");
		}
	}

	/**
	 * Any type other than 2 uses the default font.
	 */
	public void initFontType() {
		if (m_nFontType == 2) {
			m_viewAccountItem.setTypeface(ResourceManager.getNumericFont());
		} else {
			m_viewAccountItem.setTypeface(ResourceManager.getFont());
		}
	}

	/**
	 * "findaccount" returns the index of number msg2, or "-1". "getaccount" returns the number at
	 * index msg2, or "" for null or out of range, and throws on non-numeric text. "reloadaccount"
	 * reloads the list. Every other message, and the reload, return null. All three are
	 * case-insensitive.
	 */
	public String procMessage(String msg,String msg2,Object obj) {
		if(msg.equalsIgnoreCase("findaccount")) {
			for(int i=0 ;i< m_arrayAccounts.size(); i++) {
				if(m_arrayAccounts.get(i).m_strAccountNo.equals(msg2)){
					return String.valueOf(i);
				}
			}
			
			return "-1";
			
		} else if(msg.equalsIgnoreCase("getaccount")){
			if(msg2 == null) { 
				return "";
			}
			final int nIndex = Integer.parseInt(msg2);
			if(nIndex >= 0 && nIndex < m_arrayAccounts.size() ) {
				return m_arrayAccounts.get(nIndex).m_strAccountNo;
			}
			return "";
				
		}else if(msg.equalsIgnoreCase("reloadaccount")) {
			setAccountReload("");
		}
		
		return null;
	}

	/**
	 * Recomputes the layout and label, then font sizes and arrow position, which depend on the new
	 * pixel sizes.
	 */
	public void recalcLayout() {
		m_oLayout.recalcLayout(this);
		if(m_viewAccountItem != null) {
			m_viewAccountItem.recalcLayout();
		}
		setFontSizes(m_nFontSize);
		applyDropdownPosition();
	}

	/**
	 * Selects the linked &ACCOUNT again with the history fallback, without reloading the list or
	 * firing ChangeAccount.
	 */
	public void reloaded() {
		selectAccount(getAccount(LinkData.getData("&ACCOUNT")), true, false);
	}
	
	/**
	 * Does nothing without a target control name or ControlManager. A null account clears the
	 * password control to "".
	 */
	private void setAccountPwd(Account account) {
		if (m_strPwdCtlName == null) return;
		if (m_strPwdCtlName.equals("")) return;
		if (m_oCtrlMgr == null)	return;
		
		String strPwd = "";
		if (account != null) strPwd = account.getAccountPwd();
		
		m_oCtrlMgr.setCtlProp(m_strPwdCtlName, "caption", strPwd);
	}
	
	/**
	 * Toggles the picker. The keypad is hidden even when the control is disabled. A tap while a
	 * popup is open only closes it. Otherwise the list is refreshed (reloaded unless a script
	 * changed it), an empty list shows a toast, and then either the line-mode popup or the
	 * drop-down opens.
	 */
	public void onClick(View v) {
		// 여기에서 키보드 hide
		CameraDevice2.hideFormEditKeypad();
		if (m_isEnable == false) return;
		
		if (isDesignLineMode()) {
			if (m_oFormPopup != null) {
				m_oFormPopup.dismiss();
				m_oFormPopup = null;
			} else {
				if(!m_isScriptChange) {
					setAccountList();
				} else {
					reinitPopupValue();
				}
				
				if (getAccountCount() <= 0){
					Toast.makeText(getContext(), m_sHint_EmptyAccount, Toast.LENGTH_SHORT).show();
					return;
				}
				
				showLineModeListPopup();
			} 
		} else {
			if (m_popupAccountList != null) {
				m_popupAccountList.dismiss();
				m_popupAccountList = null;
				
			} else {
				
				if(!m_isScriptChange){
					setAccountList();
				} else {
					reinitPopupValue();
				}
				
				if (getAccountCount() <= 0){
					Toast.makeText(getContext(), m_sHint_EmptyAccount, Toast.LENGTH_SHORT).show();
					return;
				}
				
				{
					// The selected state makes applyDropdownDesign switch the arrow to its "on"
					// image while the list is open.
					setSelected(true);
					applyDropdownDesign();
					m_popupAccountList = new AccountListPopup(getContext());
					int nArrowX = 0;
					
					// The parent's window position plus the design left and top gives the
					// control's position in the window. For example, parent at (0,200) with left
					// 20 and top 100 gives (20,300).
					View popupContainer = (View)getParent();
					int[] arrPopupLocationInWindow = new int[2];
					popupContainer.getLocationInWindow(arrPopupLocationInWindow);
					
					nArrowX = arrPopupLocationInWindow[0] + m_oLayout.getPos(LAYOUT.LEFT);
					int nArrowY = arrPopupLocationInWindow[1] + m_oLayout.getPos(LAYOUT.TOP);
					
					if(m_nPopupType == 0){
						// Allows at most 5 rows in landscape or 9 in portrait, plus
						// BTN_LAYOUT_HEIGHT. For example, with 59 px rows in portrait, the maximum
						// is 9*59+59=590.
						m_popupAccountList.showPopup(CoreUtils.getIMainView().getView(), m_oLayout.getPos(LAYOUT.WIDTH), LIST_HEIGHT*(CoreUtils.isLandscape() ? 5 : 9)+BTN_LAYOUT_HEIGHT, nArrowX, nArrowY);
					}else{
						
						if(m_oPopupVG == null) {
							m_popupAccountList.showPopup(CoreUtils.getIMainView().getView(), m_oLayout.getPos(LAYOUT.WIDTH), LIST_HEIGHT*(CoreUtils.isLandscape() ? 5 : 9)+BTN_LAYOUT_HEIGHT, nArrowX, nArrowY);
						}else {
							// When anchored to the popup group, the list uses x 0, a fixed
							// five-row maximum and a y offset of 17 scaled units plus a layout
							// position.
							m_popupAccountList.showPopup(m_oPopupVG, m_oLayout.getPos(2), LIST_HEIGHT*5+BTN_LAYOUT_HEIGHT, 0, CoreUtils.calcResize(17, CoreUtils.VERTICAL, m_oFormMgr.getScreenType())+m_oLayout.getPos(3));
						}
					}
					
					
					// Lets the shared FormPopup close this list by calling onDismissFormPopup.
					FormPopup formPopup = FormPopup.getInstance();
					if (formPopup != null) {
						formPopup.setOnAccountListDismissListener(this);
					}
					
				} 
			}
		}
		invalidate();
	}
	
	public void onDismissFormPopup() {
		hideDropList();
	}
	
	/**
	 * Runs when the drop-down closes by any path. It releases the list, clears the selected state
	 * so the arrow returns to its off image, and unregisters from FormPopup.
	 */
	public void onDismiss() {
		if (m_popupAccountList != null) {
			m_popupAccountList.releasePopup();
			m_popupAccountList = null;
		}
		setSelected(false);
		applyDropdownDesign();
		
		FormPopup formPopup = FormPopup.getInstance();
		if (formPopup != null) {
			formPopup.setOnAccountListDismissListener(null);
		}
	}
	
	/**
	 * The popup code is read from LinkData and cleared there, with a default when empty. Type and
	 * title are handed over through LinkData before opening, and the popup gets the "★" list as
	 * its value. A returned number is looked up in the current list and applied through
	 * changeAccount; unknown numbers are ignored.
	 */
	private void showLineModeListPopup() {
		try {
			String mcode = LinkData.getDataClear("NATIVE_ACCOUNT_SLIDE_POPUP", false);
			if(TextUtils.isEmpty(mcode)) {
				mcode = "X92sCOMS";
			}
			
			String dataType = "account";
			String title = m_sPopupTitle;
			LinkData.setData("NATIVE_SLIDE_TYPE", dataType);
			LinkData.setData("NATIVE_SLIDE_TITLE", title);
			m_oFormPopup = ManagedFormPopup.openPopup(getContext(), mcode, m_sAccountNumberPopupValue, ManagedFormPopup.POPUP_NORMAL);
			m_oFormPopup.setOnResultListener(new ManagedFormPopup.PopupResultListener() {
				@Override
				public void onResult(String contractInfo, String returnValue) {
					hideDropList();
					Account account = getAccount(returnValue);
					if (account != null) {
						changeAccount(account);
					}
				}
				@Override
				public void onClose() {
					hideDropList();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			hideDropList();
		}
	}
	
	/**
	 * Safe to call when nothing is open; both references are cleared so onClick sees the list as
	 * closed.
	 */
	public void hideDropList() {
		if (m_oFormPopup != null) {
			m_oFormPopup.dismiss();
			m_oFormPopup = null;
		}
		
		if (m_popupAccountList != null) {
			m_popupAccountList.dismiss();
			m_popupAccountList = null;
		}
	}
	
	/**
	 * Linear search that returns the first matching number, or -1 for a null list or number.
	 */
	private int getAccountItemIndex(String accountNumber) {

		if(m_arrayAccounts == null) return -1;
		if(accountNumber == null) return -1;
		
		for(int i=0; i< m_arrayAccounts.size() ;i++ ) {
			if(m_arrayAccounts.get(i).m_strAccountNo.equals(accountNumber)){
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns the listed Account object with this number. A null number matches nothing, since
	 * equals(null) is false.
	 */
	public Account getAccount(String accountNumber) {
		if(m_arrayAccounts == null) return null;
		
		for(int i=0; i< m_arrayAccounts.size() ;i++ ) {
			if(m_arrayAccounts.get(i).m_strAccountNo.equals(accountNumber)){
				return m_arrayAccounts.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * An account not in the list is replaced by the first acceptable history entry when
	 * default_account is true, or by the first listed account otherwise. bClearFocus controls
	 * whether ChangeAccount fires. Event TRs are requested only when an account ends up selected.
	 * History is not updated here.
	 */
	private void selectAccount(Account account, boolean default_account, boolean bClearFocus) {
		boolean exist = isAccountItemExist(account);
		
		if(!exist) {
			if (default_account) {
				account = getFirstAccountInHistory();
			} else {
				if(m_arrayAccounts.size() > 0) {
					account = m_arrayAccounts.get(0);
				} else {
					account = null;
				}
			}
		}
		
		m_viewAccountItem.setAccountInfo(account);
		setAccountPwd(account);
		if (account != null && m_isAccountLinkage) {
			LinkData.setData("&ACCOUNT", account.m_strAccountNo);
			LinkData.setData("&ACCOUNT_PWD", account.getAccountPwd());
		}
	
		if (m_oFormMgr != null && bClearFocus) {
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), EVENT_CHANGE_ACCOUNT, "", "");
		}
		
		if (m_sEventTRList != null && account != null) {
			DataManager dataMgr = m_oFormMgr.getDataManager();

			for (int j = 0; j < m_sEventTRList.length; j++) {
				dataMgr.RequestData(m_sEventTRList[j]);
			}
		}
	}
	
	/**
	 * Walks the history in order and returns a copy of the first entry that passes isAccountAdd.
	 * That copy is checked against the filter only, not against the current list. Without any, it
	 * falls back to the first listed account or null.
	 */
	private Account getFirstAccountInHistory() {
		AccountManager mgr = AccountManager.getInstance();
		if(mgr == null) return null;

		for(int i=0; i< mgr.getHistoryCount() ;i++){

			Account account = new Account(mgr.getAccountInHistory(i));
			if(!isAccountAdd(account)) {
				continue;
			}
			
			return account;
			
		}
		return m_arrayAccounts.size() > 0 ? m_arrayAccounts.get(0) : null;
	}
	
	/**
	 * Matches by account number, so a copied Account with the same number counts as present.
	 */
	private boolean isAccountItemExist(Account account) {
		if(m_arrayAccounts == null) return false;
		if(account == null) return false;
		
		for(int i=0; i< m_arrayAccounts.size() ;i++){ 

			if(m_arrayAccounts.get(i).m_strAccountNo.equals(account.m_strAccountNo)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An empty list disables the control and arrow and shows the hint. Otherwise both take back
	 * the enabled state from m_isEnable and the hint is hidden. It does nothing without a
	 * FormManager.
	 */
	private void checkStateEmptyAccount() {
		if (m_oFormMgr == null) return;

		try {
			if (getAccountCount() <= 0) {
				if (m_oArrowImageView != null) {
					m_oArrowImageView.setEnabled(false);
				}
				
				setEnabled(false);
				
				showHint(m_sHint_EmptyAccount);
			} else {
				if (m_oArrowImageView != null) {
					m_oArrowImageView.setEnabled(getEnable());
				}
				
				setEnabled(getEnable());
				
				hideHint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only line mode hides the arrow while the hint is shown; other designs always keep it
	 * visible.
	 */
	private void swapArrowImageViewState(boolean state) {
		if (m_oArrowImageView != null) {
			if (isDesignLineMode()) {
				if (state) {
					m_oArrowImageView.setVisibility(View.INVISIBLE);
				} else {
					m_oArrowImageView.setVisibility(View.VISIBLE);
				}
			} else {
				m_oArrowImageView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The hint view is styled once, when first created, for the design mode current at that
	 * moment. Outside line mode it uses smaller text (4 steps) and a 15-unit left inset. It is
	 * brought to the front over the label, and the label is hidden while it shows.
	 */
	private void showHint(String hint) {
		if (m_viewHint == null) {
			m_viewHint = new TextView(getContext());
			m_viewHint.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			m_viewHint.setBackgroundColor(Color.TRANSPARENT);
			m_viewHint.setSingleLine();
			m_viewHint.setTextColor(m_oFormMgr.getColor(isDesignLineMode() ? 24 : 21));
			m_viewHint.setTypeface(ResourceManager.getFont());
			m_viewHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize - (isDesignLineMode() ? 0 : 4)));
			m_viewHint.setPadding(CoreUtils.calcHResize(isDesignLineMode() ? 0 : 15, m_oFormMgr.getScreenType()), 0, CoreUtils.calcHResize(15, m_oFormMgr.getScreenType()), 0);
			
			addView(m_viewHint, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			m_viewHint.bringToFront();
		}
		
		m_viewHint.setText(hint);
		m_viewHint.setVisibility(View.VISIBLE);
		m_viewAccountItem.setVisibility(View.GONE);
		
		swapArrowImageViewState(true);
	}
	
	/**
	 * Restores the label only when the hint was visible; the arrow visibility is reset in every
	 * case.
	 */
	public void hideHint() {
		if (m_viewHint != null) {
			if (m_viewHint.getVisibility() == View.VISIBLE) {
				m_viewHint.setVisibility(View.GONE);
				m_viewAccountItem.setVisibility(View.VISIBLE);
			}
		}
		
		swapArrowImageViewState(false);
	}
	
	/**
	 * Passes the text to the label's bottom hint and redraws it.
	 */
	public void setBottomHint(String sWon) {
		recalcLineModeBottomInfo();
		if(m_viewAccountItem != null) {
			m_viewAccountItem.setBottomHintText(sWon);
			m_viewAccountItem.invalidate();
		}
	}
	
	/**
	 * In line mode, reserves a 9-unit bottom margin on the label when either bottom text is
	 * non-empty, and none otherwise.
	 */
	private void recalcLineModeBottomInfo() {
		if (isDesignLineMode() && m_viewAccountItem != null) {
			boolean isVisible = !(TextUtils.isEmpty(m_viewAccountItem.getBottomHintText()) && TextUtils.isEmpty(m_viewAccountItem.getBottomValueText()));
			
			MarginLayoutParams lp = null;
			if(m_viewAccountItem.getLayoutParams() != null){
				if (!(m_viewAccountItem.getLayoutParams() instanceof MarginLayoutParams)) {
					lp = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				} else {
					lp = (MarginLayoutParams)m_viewAccountItem.getLayoutParams();
				}
				
				lp.bottomMargin = isVisible ? CoreUtils.calcVResize(9) : 0;
			}
			
		}
	}
	
	/**
	 * Passes the text to the label's bottom value and redraws it.
	 */
	public void setBottomValue(String sWonValue) {
		recalcLineModeBottomInfo();
		if(m_viewAccountItem != null) {
			m_viewAccountItem.setBottomValueText(sWonValue);
			m_viewAccountItem.invalidate();
		}
	}
	
	/**
	 * Chooses the bold or regular numeric typeface for the bottom value and passes the size
	 * through unchanged.
	 */
	public void setBottomValueFont(boolean isBold, int fontType, int fontSize) {
		if (m_viewAccountItem != null) {
			Typeface typeface = null;
			if (2 == fontType) {
				typeface = isBold ? ResourceManager.getNumericFontBold() : ResourceManager.getNumericFont();
			} else {
				typeface = isBold ? ResourceManager.getNumericFontBold() : ResourceManager.getNumericFont();
			}
			m_viewAccountItem.setTextTypeFaceBottomValue(typeface);
			m_viewAccountItem.setTextSizeBottomValue(fontSize);
			m_viewAccountItem.invalidate();
		}
	}
	
	public void setDropListTitle(final String title) {
		m_sPopupTitle = title;
	}
	
	
	/**
	 * An empty type is ignored. Otherwise it rebuilds the list from AccountManager, keeping only
	 * accounts whose plan contains the type and that pass isAccountAdd, and marks the list as
	 * script-changed so clicks keep it. It then selects the linked &ACCOUNT (first account as
	 * fallback) without ChangeAccount, and fires "ReLoadPensionAccount". Without AccountManager or
	 * PlanManager, it returns early with an empty list and leaves the selection as it was.
	 */
	public void setRgmType(final String sRgmType) {
		
		if (TextUtils.isEmpty(sRgmType)) return;
		m_isScriptChange = true;
		m_sRgmType = sRgmType;
		
		if (m_arrayAccounts != null) {
			m_arrayAccounts.clear();
			m_arrayAccounts = null;
		}
		m_arrayAccounts = new ArrayList<Account>();
		AccountManager accountMgr = AccountManager.getInstance();
		if (accountMgr == null) return;
		
		PlanManager pensionMgr = PlanManager.getInstance();
		if (pensionMgr == null) return;

		m_sAccountNumberPopupValue = "";
		PlanInfo planInfo = null;
		for (int i=0; i<accountMgr.getAccountCount(); i++) {
			Account account = accountMgr.getAccount(i);
			if (pensionMgr != null) {
				planInfo = pensionMgr.getPlan(account.m_strAccountNo);
				if ((planInfo != null) && planInfo.containsrgm(sRgmType)) {
					if (isAccountAdd(account)) {
						m_arrayAccounts.add(account);
						
						if (TextUtils.isEmpty(m_sAccountNumberPopupValue)) {
							m_sAccountNumberPopupValue = account.m_strAccountNo;
						} else {
							m_sAccountNumberPopupValue = String.format("%s★%s", m_sAccountNumberPopupValue, account.m_strAccountNo);
						}
					}
				}
			}
		}
		
		selectAccount(getAccount(LinkData.getData("&ACCOUNT")), false, false);
		checkStateEmptyAccount();
		
		if (m_oFormMgr != null) {
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "ReLoadPensionAccount", "", "");
		}
		
	}
	
	public void useBlurScreenShot(String useScreenShotBlur) {
	}
		
	/**
	 * Only "1" turns blinding on for the label; new list rows copy it in getView.
	 */
	public void useBlind(String blind) {
		if (m_viewAccountItem != null) {
			m_viewAccountItem.useAccountBlind("1".equals(blind));
		}
	}
	
	/**
	 * Creates the arrow view on first call and gives it a state list. The enabled state shows the
	 * on or off image according to isSelected, and the disabled state shows the same image at
	 * alpha 80 of 255. It then re-places the arrow. It does nothing without a FormManager, and
	 * exceptions are only printed.
	 */
	public void applyDropdownDesign() {
		if (m_oFormMgr == null) return;
		
		try {
			IMAGE image = IMAGE.DROP;
			if (isDesignLineMode()) {
				image = IMAGE.LINE;
			}

			int nWidth = CoreUtils.calcResize(image.width, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
			int nHeight = CoreUtils.calcResize(image.height, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
			if (m_oArrowImageView == null) {
				m_oArrowImageView = new ImageView(getContext());
				addView(m_oArrowImageView, nWidth, nHeight);
			}
			
			Drawable imageOn = ResourceManager.getSingleImage(isSelected() ? image.onImage : image.offImage, true, m_oFormMgr.getThemeMode());
			// mutate gives the copy its own state, so setAlpha dims only the disabled image and
			// not the shared one.
			Drawable imageOff = imageOn.getConstantState().newDrawable();
			imageOff.mutate();
			imageOff.setAlpha(80);
			
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_enabled }, imageOn);
			states.addState(new int[] { -android.R.attr.state_enabled }, imageOff);
			
			states.setBounds(0, 0, nWidth, nHeight);
			m_oArrowImageView.setImageDrawable(states); 
			applyDropdownPosition();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Arrow images for each design: on and off image names plus the design size before scaling.
	 * DROP is used for the default designs and LINE for line mode.
	 */
	private enum IMAGE {
		DROP("ms_btn_dropdown_sn", "ms_btn_dropdown_nn", 14, 7),
		LINE("ms_btn_downarrow_sn", "ms_btn_downarrow_nn", 14, 17),
		;
		
		String onImage;
		String offImage;
		int width;
		int height;
		
		IMAGE(String on, String off, int width, int height) {
			this.onImage = on;
			this.offImage = off;
			this.width = width;
			this.height = height;
		}
		
	}

}
