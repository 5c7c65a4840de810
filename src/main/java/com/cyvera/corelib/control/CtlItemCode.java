/*
 * Builds a horizontal item-code input control for script-driven forms. It shows a label with the
 * selected code and name, plus either a search button on the left or a recent-history button on
 * the right, chosen by the design type. Form XML attributes and script properties reach public
 * setters and getters through reflective name maps, and initLayout creates the label that many
 * methods rely on. Every code change funnels through setViewText, which checks the code's length
 * against the item type, updates the label, fires the edit event, requests the listed transactions
 * and stores the code in LinkData history. Both the history list (HistoryPopup with AdapterView
 * rows) and the separate managed search form feed their choices back into setViewText.
 */
package com.cyvera.corelib.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.cyvera.corelib.dialog.alert.CustomDialog;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.StyledTextPaint;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.view.FormPopup;
import com.cyvera.corelib.view.ManagedFormPopup;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;
import app.account.list.LinkData;
import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;
import app.stock.model.StockItem;
import app.watch.WatchManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements Control so a form can create, lay out, feed data to and message the control;
 * getControlID and getControlType identify it as 11 and "ITEMCODE", matching the ScriptBinder
 * registration.
 */
public class CtlItemCode extends LinearLayout implements Control
{
	/**
	 * Property name to public setter lookups shared by all instances. The static block fills it
	 * once, and setPropMethod uses it, so a name missing here is ignored without any log when set.
	 */
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	/**
	 * Property name to no-argument getter lookups used by getPropMethod; an unknown name leads to
	 * a logged exception and an empty result.
	 */
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();

	/**
	 * Static, so it is shared by every instance: any construction sets it true and any destroy
	 * call clears it, even while other instances still exist.
	 */
	static boolean b_isItemCode = false;
	/**
	 * Fixed sizes given in design units and scaled once per instance by the CoreUtils resize
	 * helpers; LIST_HEIGHT is one history row and btnLayoutHeight is the button strip under the
	 * history list.
	 */
	public final int LIST_HEIGHT = CoreUtils.calcVResize(57);
	public final int SEARCH_WIDTH = CoreUtils.calcHResize(48);
	public final int HIS_WIDTH = CoreUtils.calcHResize(17);
	public final int IMG_WIDTH = CoreUtils.calcHResize(29);
	public final int IMG_HEIGHT = CoreUtils.calcVResize(30);
	public final int POPUP_WIDTH = CoreUtils.calcHResize(373);
	public final int HMARGIN = CoreUtils.calcHResize(15);
	public final int btnLayoutHeight = CoreUtils.calcVResize(78);
	private int m_nDesignType = 0;
	
	String m_sCtlName;
	/**
	 * Required code length for item types 1 and 2 in setViewText; types 4, 8, 12 and 16 require
	 * nine characters instead.
	 */
	public static final int CODE_LEN = 6;

	FormManager m_oFormMgr;
	ControlManager m_oCtrlMgr;
	ResourceManager m_oResMgr;
	ViewGroup.MarginLayoutParams m_oParam;
	LAYOUT m_oLayout;

	String[] m_sTRList;
	/**
	 * Stays false until initAfterCreate. Before then, setCodeItem fires no event or transaction
	 * request, and setItemType does not reload a code for a changed type.
	 */
	boolean m_isCodeEvent = false;
	boolean m_isEnable = true;
	/**
	 * Size of the most recent history popup: HistoryPopup's constructor writes these, and
	 * showPopup then shrinks height to fit the list, so they are overwritten on each display.
	 */
	int width, height;
	public boolean m_bHisPopup = false;
	public boolean m_bSearchPopup = false;
	int m_Width = 0;
	int m_listCodeWidth;
	int m_hisListWidth;
	/**
	 * Internal item type, one of 0, 1, 2, 4, 8, 12, 16, 32, 64, 128 or 256 as set by setItemType.
	 * It selects the code length rule, the search form, the history list and the LinkData slot.
	 */
	int m_nItemType = 1;
	Typeface m_oTypeface = ResourceManager.getFont();

	/**
	 * Defaults only; initLayout resets both flags from the design type before building the
	 * buttons.
	 */
	boolean bUseHistory = true;
	boolean bUseSearch = false;
	/**
	 * When false, setViewText does not write the selected code into LinkData history.
	 */
	boolean bCodeLinkage = true;
	/**
	 * Set by item type property "18". It limits history entries to codes whose ItemMaster code
	 * type is '8', and is passed to the label and to the search form.
	 */
	public boolean b_isCtlETF = false;

	private ImageButton m_oHistoryBtnL;
	private CtlItemLabel m_oNameLabelL;
	private ImageButton m_oSearchBtnL;
	private HistoryPopup m_oHisPopup;
	private ManagedFormPopup m_oSearchPopup;

	/**
	 * Built from the "import" and "export" attributes: import maps a response field into the
	 * label, and export maps the label's code into a request field.
	 */
	TRInfo m_oImport = null;
	TRInfo m_oExport = null;

	/**
	 * Used by the history row's star flow; m_oDialog holds whichever interest dialog is currently
	 * open so the result callback can dismiss it.
	 */
	RegitIntrView m_oIntr = null;
	Dialog m_oDialog = null;
	HistoryPopup.JongMokAdapter m_adapter = null;
 
	/**
	 * While this is null, getItemLinkType returns an empty string and onFinishMasterLoad reapplies
	 * the label's code.
	 */
	private StockInfo m_ItemInfo = null;

	/**
	 * Target screen from the "targetscr" property. For item types 1 and 32 it selects between two
	 * sets of search forms, and it is included in the open data.
	 */
	private int m_nTargetScr = 0;

	// every part of the control opens the search popup
	View.OnClickListener OnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			CameraDevice2.hideFormEditKeypad();
			// The keypad is hidden on every click, but the popup only opens while the control is
			// enabled.
			if (m_isEnable)
			{
				if (v == m_oNameLabelL)
				{
					showSearchPopup();
				}
				else if (v == m_oHistoryBtnL)
				{
					showSearchPopup();
				}
				else if (v == m_oSearchBtnL)
				{
					showSearchPopup();
				}
			}
		}
	};

    /**
     * Picks the code to show at start-up or after a type change. For ETF controls it scans history
     * in order and returns the first code whose ItemMaster code type is '8', falling back to the
     * fixed code "069500" when none match or history is empty. Otherwise it returns the stored
     * LinkData code for the item type, which may be null or empty.
     */
    private String getCodeHistory() {
        String sCode = LinkData.getCodeData(m_nItemType);
        if (b_isCtlETF) {
            ArrayList<StockInfo> lstItems = LinkData.getCodeHistory(m_nItemType);
            for (int i = 0; i < lstItems.size(); i++) {
                sCode = lstItems.get(i).getCode();
                if (ItemMaster.getCodeType(String.valueOf(sCode)) == '8') return sCode;
            }
            return "069500";
        }
        return sCode;
    }

	/**
	 * Invokes the getter registered for sMethodName. getProperty passes no extra arguments, so
	 * params is an empty array, not null, and the getter is called with none. An unregistered name
	 * gives a null Method, and a getter returning null fails on toString; both exceptions are
	 * caught, logged and turned into an empty string.
	 */
	private String getPropMethod(String sMethodName, Object... params)
	{
		String result = "";
		try
		{
			Method oMethod = m_GetFuncMap.get(sMethodName);
			result = (params != null) ? oMethod.invoke(this, params).toString() : oMethod.invoke(this).toString();
		}
		catch (Exception e)
		{
			Log.e("JongMokCode", "No Get Method:" + sMethodName);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Chooses the search form file from the item type, screen orientation and target screen, and,
	 * for type 1 landscape on target 0, from whether the device is a real tablet. For example,
	 * type 1, target 0, portrait gives "X92m001a", and type 1 with a non-zero target in portrait
	 * gives "X92m0010". Types not listed, including 0, give an empty name, which showSearchPopup
	 * reports with a toast.
	 */
	private String getSearchCodeFileName() {
		String sFileName = "";
		switch(m_nItemType) {
			case 1:
				sFileName = (m_nTargetScr == 0) ? !CoreUtils.isLandscape() ? "X92m001a" : SystemInfo.isRealTablet() ? "X61m0001" : "X92m001q" : !CoreUtils.isLandscape() ? "X92m0010" : "X92m0020";
				break;
			case 2:
				sFileName = "X92m001e";
				break;
			case 8:
			case 12:
				sFileName = "X92m002e";
				break;
			case 4:
			case 16:
				sFileName = "X92m001f";
				break;
			case 32:
				sFileName = (m_nTargetScr == 0) ? CoreUtils.isLandscape() ? "X92m001v" : "X92m001s" : !CoreUtils.isLandscape() ? "X92m0010" : "X92m0020";
				break;
			case 64:
			case 128:
			case 256:
				sFileName = !CoreUtils.isLandscape() ? "X92m001a" : "X92m001q";
				break;
		}
		return sFileName;
	}

	/**
	 * Builds the caret-separated open data for the search form. Type 1 sends type, target screen
	 * and ETF flag, for example "1^0^false"; type 32 sends type and target, such as "32^0"; the
	 * other listed types send just the number, such as "8". Unlisted types give an empty string.
	 */
	private String getSearchCodeOpenData() {
		String sOpenData = "";
		switch(m_nItemType) {
			case 2: case 4:
			case 8: case 12:
			case 16:
			case 64: case 128:
			case 256:
                sOpenData = String.format("%d", m_nItemType);
				break;
            case 32:
                sOpenData = String.format("%d^%d", m_nItemType, m_nTargetScr);
                break;
			case 1:
                sOpenData = String.format("%d^%d^%b", m_nItemType, m_nTargetScr, b_isCtlETF);
				break;
		}
		return sOpenData;
	}

	public static boolean isItemCode() {
		return b_isItemCode;
	}

	/**
	 * Registers the script-visible properties with ScriptBinder under control ID 11; a null getter
	 * or setter name makes the property write-only or read-only. This list is separate from the
	 * reflective maps below, which also accept "name" and "targetscr".
	 */
	public static void createScriptMap()
	{
		ScriptBinder oBinder = new ScriptBinder(11, "ITEMCODE", CtlItemCode.class);
		oBinder.addProperty("left", "getLeftPos", "setLeftPos");
		oBinder.addProperty("top", "getTopPos", "setTopPos");
		oBinder.addProperty("width", "getWidthVal", "setWidthVal");
		oBinder.addProperty("height", "getHeightVal", "setHeightVal");
		oBinder.addProperty("caption", "getCaption", "setCaption");
		oBinder.addProperty("code", "getCodeItem", "setCodeItem");
		oBinder.addProperty("market", "getMarketType", null);
		oBinder.addProperty("ly_vert", null, "setLayoutVert");
		oBinder.addProperty("ly_horz", null, "setLayoutHorz");
		oBinder.addProperty("visible", null, "setVisible");
		oBinder.addProperty("enable", null, "setEnable");
		oBinder.addProperty("bgcolor", null, "setBgColor");
		oBinder.addProperty("eventtr", null, "setEventTr");
		oBinder.addProperty("itemtype", null, "setItemType");
		oBinder.addProperty("usehistory", null, "setVisibleHistory");
		oBinder.addProperty("usesearch", null, "setVisibleSearch");
		oBinder.addProperty("linkage", null, "setCodeLinkage");
		oBinder.addProperty("codedlg", null, "showCodeDlg");
		oBinder.addProperty("designtype", null, "setDesignType");
	}

	/**
	 * getMethod only finds public methods, and the puts run in order inside one try, so a lookup
	 * that fails stops every later entry from being registered while earlier ones remain.
	 */
	static
	{
		try
		{
            m_SetFuncMap.put("name",        CtlItemCode.class.getMethod("setCtlName",   new Class[] { String.class }));
			m_SetFuncMap.put("left", 		CtlItemCode.class.getMethod("setLeftPos", 	new Class[]	{ String.class }));
			m_SetFuncMap.put("top", 		CtlItemCode.class.getMethod("setTopPos", 	new Class[]	{ String.class }));
			m_SetFuncMap.put("width", 		CtlItemCode.class.getMethod("setWidthVal", 	new Class[]	{ String.class }));
			m_SetFuncMap.put("height", 		CtlItemCode.class.getMethod("setHeightVal", new Class[]	{ String.class }));
			m_SetFuncMap.put("visible", 	CtlItemCode.class.getMethod("setVisible", 	new Class[]	{ String.class }));
			m_SetFuncMap.put("bgcolor", 	CtlItemCode.class.getMethod("setBgColor", 	new Class[]	{ String.class }));
			m_SetFuncMap.put("eventtr", 	CtlItemCode.class.getMethod("setEventTr", 	new Class[]	{ String.class }));
			m_SetFuncMap.put("ly_vert", 	CtlItemCode.class.getMethod("setLayoutVert",new Class[]	{ String.class }));
			m_SetFuncMap.put("ly_horz", 	CtlItemCode.class.getMethod("setLayoutHorz",new Class[]	{ String.class }));
			m_SetFuncMap.put("enable", 		CtlItemCode.class.getMethod("setEnable", 	new Class[] { String.class }));
			m_SetFuncMap.put("code", 		CtlItemCode.class.getMethod("setCodeItem", 	new Class[] { String.class }));
			m_SetFuncMap.put("caption", 	CtlItemCode.class.getMethod("setCaption", 	new Class[] { String.class }));
			m_SetFuncMap.put("itemtype", 	CtlItemCode.class.getMethod("setItemType", 	new Class[] { String.class }));
			m_SetFuncMap.put("usehistory", CtlItemCode.class.getMethod("setVisibleHistory", 	new Class[] { String.class }));
			m_SetFuncMap.put("usesearch", 	CtlItemCode.class.getMethod("setVisibleSearch", 	new Class[] { String.class }));
			m_SetFuncMap.put("linkage", 	CtlItemCode.class.getMethod("setCodeLinkage", 	new Class[] { String.class }));
			m_SetFuncMap.put("codedlg", 	CtlItemCode.class.getMethod("showCodeDlg", 	new Class[] { String.class }));
			m_SetFuncMap.put("designtype",	CtlItemCode.class.getMethod("setDesignType",	new Class[] { String.class }));
			m_SetFuncMap.put("targetscr", 	CtlItemCode.class.getMethod("setTargetScr", 	new Class[] { String.class }));

			m_GetFuncMap.put("left", 		CtlItemCode.class.getMethod("getLeftPos", 	new Class[]	{  }));
			m_GetFuncMap.put("top", 		CtlItemCode.class.getMethod("getTopPos", 	new Class[]	{  }));
			m_GetFuncMap.put("width", 		CtlItemCode.class.getMethod("getWidthVal", 	new Class[]	{  }));
			m_GetFuncMap.put("height", 		CtlItemCode.class.getMethod("getHeightVal", new Class[]	{  }));
			m_GetFuncMap.put("code", 		CtlItemCode.class.getMethod("getCodeItem", 	new Class[] {  }));
			m_GetFuncMap.put("market", 		CtlItemCode.class.getMethod("getMarketType", new Class[] {  }));
			m_GetFuncMap.put("caption", 	CtlItemCode.class.getMethod("getCaption", 	new Class[] {  }));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only stores the managers and creates the layout holder; child views are built later by
	 * initLayout, which initWithXMLAttribute calls.
	 */
	public CtlItemCode(Context context, FormManager oFormMgr, ControlManager oCtrlMgr)
	{
		super(context);
		b_isItemCode = true;
		setOrientation(HORIZONTAL);
		m_oFormMgr = oFormMgr;
		m_oCtrlMgr = oCtrlMgr;
		m_oLayout = new LAYOUT(m_oFormMgr);
		m_oResMgr = ResourceManager.getInstance(context);
	}

	/**
	 * Shows a titled CustomDialog holding centred text; the OK button, fetched after create, only
	 * dismisses it.
	 */
	public void MsgBox(String title, String content) {
		TextView oText = new TextView(getContext());
		oText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
		oText.setTypeface(m_oTypeface);
		oText.setGravity(Gravity.CENTER);
		oText.setTextColor(m_oFormMgr.getColor(95));
		oText.setText(content);

		CustomDialog.Builder builder = new CustomDialog.Builder(CoreUtils.getMainActivity());
		builder.setButtonType(0);
		builder.setShowTitle(true);
		builder.setTitle(title);
		final Dialog dlg = builder.create(oText);
		Button btnOk = builder.getBtnOk();
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();
	}

	/**
	 * A single voice match is applied at once with events and a history update. Several matches,
	 * or none, go to displayPopup, which only closes the current list when the given list is
	 * empty.
	 */
	public void OnVoiceResult(ArrayList<StockInfo> aList)
	{
		if (aList.size() == 1)
		{
			StockInfo JongMok = aList.get(0);
			setViewText(JongMok.getCode(), true, true);
		}
		else
		{
			displayPopup(true, aList);
		}
	}

	/**
	 * Widens m_hisListWidth to the widest row among the entries, each measured as code text plus
	 * name text plus the star image plus three margins, and finally to at least the control width.
	 * For example, code 40 px and name 120 px with IMG_WIDTH 29 and HMARGIN 15 give 40+120+29+45 =
	 * 234. The field is not reset here, so it keeps the largest value seen across calls.
	 */
	public void calcMaxListWidth(ArrayList<StockInfo> jongMokList)
	{
		StyledTextPaint oPaint = new StyledTextPaint(getContext());
		oPaint.setTextSize(ResourceManager.getFontSize(-1));
		for (int i = 0; i < jongMokList.size(); i++)
		{
			StockInfo JongMok = jongMokList.get(i);

			m_listCodeWidth = (int) oPaint.getTextWidth(JongMok.getCode());
			int nameLength = (int) oPaint.getTextWidth(JongMok.getName());
			int totalWidth = m_listCodeWidth + nameLength + IMG_WIDTH + 3 * HMARGIN;
			if (m_hisListWidth < totalWidth)
			{
				m_hisListWidth = totalWidth;
			}
		}

		if (m_oLayout.getPos(LAYOUT.WIDTH) > m_hisListWidth)
		{
			m_hisListWidth = m_oLayout.getPos(LAYOUT.WIDTH);
		}
	}

	@Override
	public void changeLayoutMode(int nLayoutMode)
	{
		setLayout(nLayoutMode);
	}

	/**
	 * Runs on layout changes and on the "closedialog" message; closes the history list only if it
	 * is showing, then closes the search form and drops the reference.
	 */
	public void closeDialogs()
	{
		if (m_oHisPopup != null && m_oHisPopup.isShowing())
		{
			this.closePopup();
		}

		if (m_oSearchPopup != null)
		{
			m_oSearchPopup.close();
			m_oSearchPopup = null;
		}
	}

	/**
	 * Dismisses and forgets the history list; with no list open it only clears the flag, so
	 * repeated calls change nothing more.
	 */
	public void closePopup()
	{
		if (m_oHisPopup != null)
		{
			m_oHisPopup.dismiss();
			m_oHisPopup = null;
		}
		m_bHisPopup = false;
	}

	/**
	 * Binds the import and export mappings to the form's DataManager; either may be absent.
	 */
	public void connectDataInfo()
	{
		DataManager oDataMgr = m_oFormMgr.getDataManager();
		if (m_oImport != null)
			m_oImport.connectDataInfo(oDataMgr, this);
		if (m_oExport != null)
			m_oExport.connectDataInfo(oDataMgr, this);

	}

	/**
	 * Only clears the static flag; views and popups are left as they are.
	 */
	@Override
	public void destroy()
	{
		b_isItemCode = false;
	}

	/**
	 * Always closes any open list first, so calling with BShow false or with an empty or null list
	 * just closes it. Otherwise it sizes a new popup for up to five rows plus the button strip
	 * (wider for item type 32), hooks FormPopup's dismissal so the list closes with it, and shows
	 * the list at this control's screen position.
	 */
	public void displayPopup(boolean BShow, ArrayList<StockInfo> JongMokList)
	{
		closePopup();

		if (BShow && JongMokList != null && JongMokList.size() > 0)
		{
			calcMaxListWidth(JongMokList);

			if(m_nItemType == 32) {
				m_oHisPopup = new HistoryPopup(getContext(), CoreUtils.calcResize(506, CoreUtils.HORIZONTAL, 0), LIST_HEIGHT * 5 + btnLayoutHeight);
			} else {
				m_oHisPopup = new HistoryPopup(getContext(), POPUP_WIDTH, LIST_HEIGHT * 5 + btnLayoutHeight);
			}

			FormPopup oPopup = FormPopup.getInstance();
			if(oPopup != null)
			{
				oPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
				{
					@Override
					public void onDismiss()
					{
						closePopup();
					}
				});
			}

			// Screen coordinates of the control's top-left corner; showPopup uses them to decide
			// whether the list opens above or below.
			int[] nLoc = new int[2];
			this.getLocationOnScreen(nLoc);

			m_oHisPopup.showPopup(CoreUtils.getIMainView().getView(), JongMokList, nLoc[0], nLoc[1]);

			m_oNameLabelL.requestFocus();
			m_bHisPopup = true;
		}
	}

	@Override
	public String getCaption()
	{
		return m_oNameLabelL.getNameData();
	}

	/**
	 * The code held by the label, which can differ from the last code passed to setViewText when
	 * the future-list substitution applies.
	 */
	public String getCodeItem() 
	{
		return m_oNameLabelL.getCodeData();
	}

	@Override
	public String getCtlName()
	{
		return m_sCtlName;
	}

	@Override
	public int getDesignPos(int nPosType)
	{
		return m_oLayout.getDesignPos(nPosType);
	}

	public int getDesignType() {
		return m_nDesignType;
	}

    @Override
	public String getHeightVal()
	{
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}

	/**
	 * Returns -1 when the history button is not used; otherwise returns the left edge of the
	 * button's global visible rectangle, which requires initLayout to have created the button.
	 */
	public int getHistoryButtonPos()
	{
		if (!bUseHistory)
			return -1;

		Rect oRc = new Rect();
		m_oHistoryBtnL.getGlobalVisibleRect(oRc);

		return oRc.left;
	}

	/**
	 * Maps the held item's market type character to a link tag; any character not listed yields
	 * "&ITEM_STOCK", and no item info yields an empty string.
	 */
	public String getItemLinkType() {
		if (m_ItemInfo == null) return "";

		String sType = "&ITEM_STOCK";
		switch (m_ItemInfo.getMarketType())
		{
			case 'C':
				sType = "&ITEM_CFUTURE";
				break;
			case 'O':
				sType = "&ITEM_OPTION";
				break;
			case 'I':
				sType = "&ITEM_KOSPIINDEX";
				break;
			case 'K':
				sType = "&ITEM_KOSDAQINDEX";
				break;
			case 'F':
				sType = "&ITEM_FUTURE";
				break;
			case 'W':
				sType = "&ITEM_ELW";
				break;
			case 'G':
				sType = "&ITEM_GTS_STOCK";
                break;
		}
		return sType;
	}

	public int getItemType() { return m_nItemType; }

	@Override
	public String getLeftPos()
	{
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}

	public String getMarketType()
	{
		return m_oNameLabelL.getMarketData();
	}
	
	/**
	 * The params object is created on the first call with the width and height at that time; later
	 * calls reuse it and only refresh the left and top margins from the current layout.
	 */
	@Override
	public ViewGroup.MarginLayoutParams getParams()
	{
		if (m_oParam == null)
		{
			m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
		}

		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
		return m_oParam;
	}

	@Override
	public String getProperty(String name)
	{
		return getPropMethod(name);
	}

	@Override
	public int getControlID() { return 11; }

	@Override
	public String getControlType() { return "ITEMCODE"; }

	@Override
	public String getDisplayCaption() { return null; }

	@Override
	public void onChangeParentSize(int prevW, int prevH, int w, int h) {}

	@Override
	public void setOwnerDelegate(OwnerDelegate m_oDelegate) {

    }

    @Override
	public String getTopPos()
	{
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	@Override
	public String getWidthVal()
	{
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}

	/**
	 * Runs after the form is built. It binds data, initialises the label and applies the enable
	 * state, then turns on code events before loading the start-up code, so that code fires the
	 * edit event and transaction requests but is not written back into history.
	 */
	@Override
	public void initAfterCreate()
	{
		connectDataInfo();
		m_oNameLabelL.initAfterCreate();

		setEnableProc(m_isEnable);

		m_isCodeEvent = true;
        String sCode = getCodeHistory();
		if (sCode != null && sCode.length() != 0) setViewText(sCode, true, false);
	}

	@Override
	public void initDone()
	{
		m_oNameLabelL.initDone();
	}

	/**
	 * Design type 1 gives a shaped edit background with a left search button and no history
	 * button. Any other value gives a transparent background with a right history button and no
	 * search button, overriding the usehistory and usesearch properties. Views are added left to
	 * right, so the search button must be added before the label.
	 */
	public void initLayout()
	{
        if (m_nDesignType == 1) {
            bUseSearch = true;
            bUseHistory = false;
            new ShapeAdapter(m_oFormMgr).applyDefaultEditShape(m_nDesignType, this);
        } else {
            bUseSearch = false;
            bUseHistory = true;
            setBackgroundColor(Color.TRANSPARENT);
        }

		initWidth();

        String searchImageName = (m_nDesignType == 0) ? "ss_btn_search" : "ss_img_magnifier";
		Drawable searchDrawable = ResourceManager.getSingleImage(searchImageName, m_oFormMgr.getThemeMode());
		// Vertical padding that centres the search image within the control height, reused for the
		// history button; for example, height 60 and an image 40 high give 10 on each side.
		int searchImgMargin = (m_oLayout.getPos(LAYOUT.HEIGHT)-searchDrawable.getIntrinsicHeight()) / 2;
		if (bUseSearch)
		{
			LinearLayout.LayoutParams oParam = new LinearLayout.LayoutParams(SEARCH_WIDTH, m_oLayout.getPos(LAYOUT.HEIGHT));
			oParam.leftMargin = 0;
			m_oSearchBtnL = new ImageButton(getContext());
			m_oSearchBtnL.setFocusable(false);
			m_oSearchBtnL.setOnClickListener(OnClick);
			m_oSearchBtnL.setBackgroundColor(Color.TRANSPARENT);
			m_oSearchBtnL.setImageDrawable(searchDrawable);
			m_oSearchBtnL.setPadding(HMARGIN, searchImgMargin, HMARGIN/2, searchImgMargin);
			addView(m_oSearchBtnL, oParam);
			m_oSearchBtnL.setEnabled(m_isEnable);
		}
		
		m_oNameLabelL = new CtlItemLabel(getContext(), m_oFormMgr, m_oCtrlMgr);
		m_oNameLabelL.setCtlETF(b_isCtlETF);
		m_oNameLabelL.setDesignType(m_nDesignType);
		m_oNameLabelL.setIsItemCode(true);
		// The label takes the width left after initWidth subtracts the widths of the buttons in
		// use.
		LinearLayout.LayoutParams oParam = new LinearLayout.LayoutParams(m_Width, m_oLayout.getPos(LAYOUT.HEIGHT));
		m_oNameLabelL.setHintText(" 종목검색");
		m_oNameLabelL.setPadding(0, 0, 0, 0);
		m_oNameLabelL.setOnClickListener(OnClick);
		addView(m_oNameLabelL, oParam);
		
		if (bUseHistory)
		{
			LinearLayout.LayoutParams oParam1 = new LinearLayout.LayoutParams(HIS_WIDTH, m_oLayout.getPos(LAYOUT.HEIGHT));
			m_oHistoryBtnL = new ImageButton(getContext());
			m_oHistoryBtnL.setFocusable(false);
			m_oHistoryBtnL.setOnClickListener(OnClick);
			m_oHistoryBtnL.setBackgroundColor(Color.TRANSPARENT);
			if (m_nDesignType == 1) {
				m_oHistoryBtnL.setImageDrawable(ResourceManager.getNineImage("ctl_itemcode_arrow", m_oFormMgr.getThemeMode()));
			} else {
				m_oHistoryBtnL.setScaleType(ImageView.ScaleType.FIT_END);
				m_oHistoryBtnL.setImageDrawable(ResourceManager.getSingleImage("ss_btn_recent", m_oFormMgr.getThemeMode()));
			}
			m_oHistoryBtnL.setPadding(CoreUtils.calcHResize(5), searchImgMargin, 0, searchImgMargin);
			addView(m_oHistoryBtnL, oParam1);
			m_oHistoryBtnL.setEnabled(m_isEnable);
		}
		
		m_oNameLabelL.setEnabled(m_isEnable);
		m_oNameLabelL.requestFocus();
	}

	/**
	 * "import" and "export" need a non-null value and become TRInfo mappings; every other name,
	 * even with a null value, goes through setProperty.
	 */
	@Override
	public void initProperty(String sName, String sValue) {
		if (sName == null) return;

		if (sName.equalsIgnoreCase("import"))
		{
			if (sValue != null)
				m_oImport = new TRInfo(sValue, false);
		}
		else if (sName.equalsIgnoreCase("export"))
		{
			if (sValue != null)
				m_oExport = new TRInfo(sValue, false);
		}
		else
		{
			setProperty(sName, sValue);
		}
	}

	/**
	 * Same split as the string overload, but reads the raw attribute from the XML parser; other
	 * attributes are applied through the setter map.
	 */
	public void initProperty(TBXML oXML, TBXML.XmlAttribute oAttr)
	{
		if (oXML.isAttributeName(oAttr, "import"))
		{
			m_oImport = new TRInfo(oXML.chars, oAttr.value, false);
		}
		else if (oXML.isAttributeName(oAttr, "export"))
		{
			m_oExport = new TRInfo(oXML.chars, oAttr.value, false);
		}
		else
		{
			setPropMethod(oXML.attributeName(oAttr), oXML.attributeValue(oAttr));
		}
	}

	/**
	 * Label width equals control width minus the widths of the buttons in use; for example, width
	 * 300 with only the history button gives 300 minus HIS_WIDTH.
	 */
	public void initWidth()
	{
		m_Width = m_oLayout.getPos(LAYOUT.WIDTH);

		if (bUseHistory)
			m_Width -= HIS_WIDTH;

		if (bUseSearch)
			m_Width -= SEARCH_WIDTH;
	}
	
	
	/**
	 * All attributes are applied first, so the design type, item type and size are known before
	 * initLayout builds the views. The views are created only when the element has a child
	 * element, which then configures the label.
	 */
	@Override
	public Boolean initWithXMLAttribute(TBXML oXML, TBXML.XmlElement oParent)
	{
		//set attribute value
		for (TBXML.XmlAttribute oAttr = oParent.firstAttribute; oAttr != null; oAttr = oAttr.next)
		{
			initProperty(oXML, oAttr);
		}
		
		//init design & bind data
		TBXML.XmlElement oChild = oParent.firstChild;
		if (oChild != null)
		{
			initLayout();
			m_oNameLabelL.setLayout(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), m_Width, m_oLayout.getPos(LAYOUT.HEIGHT));
			m_oNameLabelL.initWithXMLAttribute(oXML, oChild);
		}
		return true;
	}

	@Override
	public boolean isVisible()
	{
		return m_oLayout.isVisible();
	}

	/**
	 * When no item info is held, reapplies the label's current code once the item master has
	 * loaded, updating history but firing no event.
	 */
	public void onFinishMasterLoad()
	{
		if (m_ItemInfo == null)
		{
			setViewText(m_oNameLabelL.getCodeData(), false, true); // 최초 loading
		}
	}

	/**
	 * "code" applies the given code with events and a history update, and "closedialog" closes
	 * popups. Other messages are ignored, and the result is always null.
	 */
	@Override
	public String procMessage(String msgType, String strParm, Object objParm)
	{
		if (msgType.equalsIgnoreCase("code"))
		{
			setViewText(strParm, true, true);
		}
		else if (msgType.equalsIgnoreCase("closedialog"))
		{
			closeDialogs();
		}

		return null;
	}

	/**
	 * Recomputes position and size for the current layout, then pushes the new label width and
	 * height into the label and its layout params, and the new height into the history button; the
	 * search button keeps its size.
	 */
	@Override
	public void recalcLayout() 
	{
		m_oLayout.recalcLayout(this);
		initWidth();
		if (m_oNameLabelL != null) {
			m_oNameLabelL.setLayout(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), m_Width, m_oLayout.getPos(LAYOUT.HEIGHT));
			ViewGroup.MarginLayoutParams itemCode_params = (ViewGroup.MarginLayoutParams) m_oNameLabelL.getLayoutParams();
            if (itemCode_params != null) {
				itemCode_params.width = m_Width;
                itemCode_params.height = m_oLayout.getPos(LAYOUT.HEIGHT);
            }
            m_oNameLabelL.requestLayout();
		}

		if (m_oHistoryBtnL != null) {
            ImageButton imageView = m_oHistoryBtnL;
            ViewGroup.MarginLayoutParams img_params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            if (img_params != null) {
                img_params.height = m_oLayout.getPos(LAYOUT.HEIGHT);
            }
            imageView.requestLayout();
        }
	}

	/**
	 * Reapplies the stored LinkData code for the item type, firing events but not rewriting
	 * history; nothing happens when no code is stored.
	 */
	@Override
	public void reloaded()
	{
        String sCode = LinkData.getCodeData(m_nItemType);
        if (sCode == null || sCode.length() == 0)
            return;
        setViewText(sCode, true, false);
	}
		
	public void setBgColor(String bgColor)
	{
		if (m_oNameLabelL != null && bgColor != null)
		{
			m_oNameLabelL.setBackgroundColor(m_oFormMgr.makeColor(bgColor));
		}
	}

	@Override
	public void setCaption(String caption)
	{
		setViewText(caption, false, true); // by script
	}

	/**
	 * Always updates history; only the event and transaction step depends on whether
	 * initAfterCreate has run.
	 */
	public void setCodeItem(String strVal) 
	{
		if (!m_isCodeEvent) {
		    setViewText(strVal, false, true); // by hts
        } else {
		    setViewText(strVal, true, true); // by script
        }
	}

	/**
	 * Only the exact string "1" enables linkage; null or any other value disables it.
	 */
	public void setCodeLinkage(String strVal)
	{
		bCodeLinkage = "1".equals(strVal);
	}

	@Override
	public void setCtlName(String name)
	{
		m_sCtlName = name;
	}

	/**
	 * A non-numeric value throws NumberFormatException, which setPropMethod catches and logs. The
	 * value must be set before initLayout to affect the views.
	 */
	public void setDesignType(String sDesignType) {
		m_nDesignType = Integer.parseInt(sDesignType);
	}

	public void setEnable(String strVal)
	{
		boolean isEnable = strVal.equals("1");
		setEnableProc(isEnable);
	}

	/**
	 * Stores the flag, enables or disables each child that exists, and sets background alpha to
	 * 255 when enabled or 155 when disabled, so disabled parts look faded.
	 */
	public void setEnableProc(boolean enable)
	{
		m_isEnable = enable;
		
		if(m_oHistoryBtnL != null)
			m_oHistoryBtnL.setEnabled(m_isEnable);
		if(m_oSearchBtnL != null)
			m_oSearchBtnL.setEnabled(m_isEnable);
		if(m_oNameLabelL != null)
			m_oNameLabelL.setEnabled(m_isEnable);
		
		int alpha;

		if (m_isEnable)
		{
			alpha = 0xff;
		}
		else
		{
			alpha = 155;
		}

		if (getBackground() != null)
		{
			getBackground().setAlpha(alpha);
		}

		if (m_oNameLabelL != null && m_oNameLabelL.getBackground() != null)
		{
			m_oNameLabelL.getBackground().setAlpha(alpha);
		}

		if (m_oHistoryBtnL != null && m_oHistoryBtnL.getBackground() != null)
		{
			m_oHistoryBtnL.getBackground().setAlpha(alpha);
		}

		if (m_oSearchBtnL != null && m_oSearchBtnL.getBackground() != null)
		{
			m_oSearchBtnL.getBackground().setAlpha(alpha);
		}

		setEnabled(m_isEnable);
	}

	/**
	 * Comma-separated transaction names, each requested in order when setViewText sends messages;
	 * for example, "A,B" gives two requests.
	 */
	public void setEventTr(String strVal) 
	{
		m_sTRList = strVal.split(",");
	}

	@Override
	public void setHeightVal(String height)
	{
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, height);
		setLayout(m_oFormMgr.getScreenType());
	}

	/**
	 * Translates the property value to the internal type: "0" to 1, "3" to 2, "4" to 4, "5" to 8,
	 * "6" to 12, "17" to 16, "18" to 1 with the ETF flag set, "19" to 32, "20" to 64, "21" to 128,
	 * "22" to 256, and empty or anything else to 0. This method sets the ETF flag but never clears
	 * it. After initialisation, a changed type reloads the start-up code for that type, or clears
	 * the label with "empty" when none exists.
	 */
	public void setItemType(String strVal) 
	{
		int nPrevType = m_nItemType;
		if (strVal.equals(""))
		{
			m_nItemType = 0;
		}
		else if (strVal.equals("0"))
		{
			m_nItemType = 1;
		}
		else if (strVal.equals("3"))
		{
			m_nItemType = 2;
		}
		else if (strVal.equals("4"))
		{
			m_nItemType = 4;
		}
		else if (strVal.equals("5"))
		{
			m_nItemType = 8;
		}
		else if (strVal.equals("6"))
		{
			m_nItemType = 12;
		}
		else if (strVal.equals("17"))
		{
			m_nItemType = 16;
		}
		else if (strVal.equals("18"))
		{
			m_nItemType = 1;
			b_isCtlETF = true;
		}
		else if (strVal.equals("19"))
		{
			m_nItemType = 32;
		}
		else if (strVal.equals("20"))
		{
			m_nItemType = 64;
		}
		else if (strVal.equals("21"))
		{
			m_nItemType = 128;
		}
		else if (strVal.equals("22"))
		{
			m_nItemType = 256;
		}
		else
		{
			m_nItemType = 0;
		}

		if (nPrevType != m_nItemType && m_isCodeEvent)
		{
            String sCode = getCodeHistory();
            if (sCode != null && !sCode.isEmpty()) {
                setViewText(sCode, false, true);
            } else {
                setViewText("empty", false, true);
            }
		}
	}

	/**
	 * multi-layout
     */
	@Override
	public void setLayout(int screenType)
	{
		closeDialogs();

		m_oLayout.changeLayout(this, screenType);
		initWidth();
		if (m_oNameLabelL != null) {
			m_oNameLabelL.setLayout(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), m_Width, m_oLayout.getPos(LAYOUT.HEIGHT));
			ViewGroup.MarginLayoutParams itemCode_params = (ViewGroup.MarginLayoutParams) m_oNameLabelL.getLayoutParams();
			if (itemCode_params != null) {
				itemCode_params.width = m_Width;
				itemCode_params.height = m_oLayout.getPos(LAYOUT.HEIGHT);
			}
			m_oNameLabelL.requestLayout();
		}

		if (m_oHistoryBtnL != null) {
            ImageButton imageView = m_oHistoryBtnL;
            ViewGroup.MarginLayoutParams img_params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            if (img_params != null) {
                img_params.height = m_oLayout.getPos(LAYOUT.HEIGHT);
            }
            imageView.requestLayout();
        }
	}

	/**
	 * Stores horizontal layout properties in slot 1. The control is hidden only when that slot is
	 * marked invisible and the current screen type is 1, and this method never makes it visible
	 * again.
	 */
	@Override
	public void setLayoutHorz(String data)
	{
		m_oLayout.setLayoutProps(data, 1);
		if(!m_oLayout.m_isVisible[1] && m_oFormMgr.getScreenType() == 1)
			setVisibility(INVISIBLE);
	}

	/**
	 * Same as setLayoutHorz for slot 0 and screen type 0.
	 */
	@Override
	public void setLayoutVert(String data)
	{
		m_oLayout.setLayoutProps(data, 0);
		if(!m_oLayout.m_isVisible[0] && m_oFormMgr.getScreenType() == 0)
			setVisibility(INVISIBLE);
	}

	@Override
	public void setLeftPos(String left)
	{
		// Each position or size setter stores the design value and re-lays out for the current
		// screen type, which also closes any open popups.
		m_oLayout.setDesignPos(LAYOUT.LEFT, left);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void setProperty(String name, String value)
	{
		if (name == null) return;
		setPropMethod(name, value);
	}

	/**
	 * Invokes a registered setter with the given arguments. Unregistered names are skipped without
	 * a log, and exceptions from the setter itself, such as a parse failure, are caught and logged
	 * under the missing-method message.
	 */
	private void setPropMethod(String sMethodName, Object... params)
	{
		try
		{
			if (m_SetFuncMap.containsKey(sMethodName) && params != null)
			{
				Method oMethod = m_SetFuncMap.get(sMethodName);
				oMethod.invoke(this, params);
			}
		}
		catch (Exception e)
		{
			Log.e("JongMokCode", "No Set Method : " + sMethodName);
			e.printStackTrace();
		}
	}

	public void setTargetScr(String strVal) {
		m_nTargetScr = Integer.parseInt(strVal);
	}

	@Override
	public void setTopPos(String top)
	{
		m_oLayout.setDesignPos(LAYOUT.TOP, top);
		setLayout(m_oFormMgr.getScreenType());
	}

	/**
	 * Central path for changing the code. Null or empty input is ignored, nothing happens before
	 * initLayout has created the label, and the literal "empty" clears the label. Otherwise the
	 * code is checked against the item type; then the edit event and transaction requests follow
	 * when isMsgSend is true, and the history entry is stored when linkage and isLinkageSend are
	 * both true. Finally any open history list is closed.
	 */
	public void setViewText(String code, boolean isMsgSend, boolean isLinkageSend)
	{
		if (code == null || code.equals(""))
			return;
		if (m_oNameLabelL == null) return;

		if (code.equals("empty")) {
			m_oNameLabelL.setCodeData("");
			m_oNameLabelL.invalidate();
			return;
		}

		// Six characters for types 1 and 2, nine for 4, 8, 12 and 16, and any length for 32, 64,
		// 128 and 256; type 0 or a wrong length returns with no change. For example, type 8 with
		// "123456" is rejected, while type 12 with a nine-character code passes.
		if (	(code.length() == CODE_LEN && m_nItemType == 1)
			||	(code.length() == CODE_LEN && m_nItemType == 2)
			||	(code.length() == 9 && m_nItemType == 16)
			||	(code.length() == 9 && m_nItemType == 4)
			||	(code.length() == 9 && m_nItemType == 8)
			||	(code.length() == 9 && m_nItemType == 12)
			|| 	m_nItemType == 32
            || 	m_nItemType == 64 || m_nItemType == 128
            || 	m_nItemType == 256) {

			m_oNameLabelL.setCodeData(code);

			// For types 4 and 12, once the item master has loaded, a code with no known name is
			// replaced in the label by the code of the second entry in the future list.
			if(ItemMaster.getStatus() == AsyncTask.Status.FINISHED &&
					(m_nItemType == 12 ||
							m_nItemType == 4)) {
				if(ItemMaster.getItemName(code).equals("") || ItemMaster.getItemName(code) == null) {
					StockItem futureItem = ItemMaster.m_arrFutureList.get(1);
					m_oNameLabelL.setCodeData(futureItem.getCode());
				}
			}

			m_oNameLabelL.invalidate();
		} else {
			return;
		}

        if (isMsgSend)
        {
            if(m_oFormMgr != null)
            {
                // The event carries the code wrapped as "<<code>>", using the value passed in even
                // when the label holds a substituted code.
                String sCode = "<<" + code + ">>";
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnEditComplete", "S", sCode);
            }
            
            if (m_sTRList != null)
            {
                int trCount = m_sTRList.length;
                DataManager oMgr = m_oFormMgr.getDataManager();

                if (oMgr != null)
                {
                    for (int i = 0; i < trCount; i++)
                    {
                        oMgr.RequestData(m_sTRList[i]);
                    }
                }
            }
        }

        // Type 32 stores the label's code, while other types store the value passed in.
        if (bCodeLinkage && isLinkageSend) {
            if (m_nItemType == 32) {
                LinkData.setCodeData(m_nItemType, m_oNameLabelL.getCodeData());
            } else {
                LinkData.setCodeData(m_nItemType, code);
            }
        }

        // Closes the history list after any accepted change, so picking an entry from it also
        // dismisses it.
        displayPopup(false, null);
    }

	@Override
	public void setVisible(String visible)
	{
		// Stores the visibility value, then applies it for the current screen type.
		m_oLayout.setVisible(visible);
		m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
	}

	public void setVisibleHistory(String strVal)
	{
		// Only "1" turns the button on; initLayout later resets this from the design type.
		bUseHistory = strVal.equals("1");
	}

	public void setVisibleSearch(String strVal)
	{
		// Only "1" turns the button on; initLayout later resets this from the design type.
		bUseSearch = strVal.equals("1");
	}

	@Override
	public void setWidthVal(String width)
	{
		m_oLayout.setDesignPos(LAYOUT.WIDTH, width);
		setLayout(m_oFormMgr.getScreenType());
	}

	public void showAlert(String title, String message)
	{
		// Plain platform alert whose single neutral button only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(CoreUtils.getMainActivity());
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setNeutralButton("확인", null);

		Dialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * The argument is ignored; this backs the "codedlg" property and the history list's search
	 * button.
	 */
	public void showCodeDlg(String invisibleFlag)
	{
		showSearchPopup();
	}
	/**
	 * Loads history for the item type and, for ETF controls, removes entries whose code type is
	 * not '8' before showing the list. The index steps back after each removal so the next entry
	 * is not skipped.
	 */
	public void showHistoryPopup()
	{
		ArrayList<StockInfo> lists = LinkData.getCodeHistory(m_nItemType);
        if (b_isCtlETF) {
            for (int i = 0; i < lists.size(); i++) {
                if (ItemMaster.getCodeType(String.valueOf(lists.get(i).getCode())) != '8') {
                    lists.remove(i);
                    i--;
                }
            }
        }
		displayPopup(true, lists);
	}

	/**
	 * Opens the search form only after the item master has finished loading and only when none is
	 * already open, as tracked by m_bSearchPopup. Types 4 and 16 use the frame popup style and the
	 * others the normal style. A "code" result goes through setViewText with events and a history
	 * update, and closing clears the selected state, the flag and the reference.
	 */
	public void showSearchPopup() 
	{
		if (ItemMaster.getStatus() == AsyncTask.Status.FINISHED) {
			if (!this.m_bSearchPopup)
			{
				m_bSearchPopup = true;
				setSelected(true);
				String sFileName = getSearchCodeFileName();

				if(!sFileName.isEmpty()) {
					int nPopType = ManagedFormPopup.POPUP_NORMAL;
					if(m_nItemType == 4 || m_nItemType == 16) {
						nPopType = ManagedFormPopup.POPUP_FRAME;
					}

					m_oSearchPopup = ManagedFormPopup.openPopup(getContext(), sFileName, getSearchCodeOpenData(), nPopType);
					m_oSearchPopup.setOnResultListener(new ManagedFormPopup.PopupResultListener() {
						@Override
						public void onResult(String sAction, String sData) {
							if(sAction.equals("code")) {
								setViewText(sData, true, true);
							}
						}
						@Override
						public void onClose() {
							setSelected(false);
							m_oSearchPopup = null;
							m_bSearchPopup = false;
						}
					});
				} else {
					Toast.makeText(getContext(), "해당 종목유형의 설정 다이얼로그를 생성할 수 없습니다.", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(getContext(), "종목마스터 파일을 로딩중 입니다.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes the label's code into the request field that export maps for this block. Returns
	 * false when there is no export mapping or the block has no matching field.
	 */
	@Override
	public boolean updateInputData(BlockInfo inBlock) {
		if(m_oExport == null)
			return false;
		TRInfo.TRBlockField tr = m_oExport.findIndex(inBlock.nTranIndex, inBlock.nBlockIndex);

		if (tr != null) {
			DataManager oDataMgr = m_oFormMgr.getDataManager();
			String sData = m_oNameLabelL.getCodeData();

			oDataMgr.setFieldData(false, 0, tr.m_nTRIndex, tr.m_nBlockIndex, tr.m_nFieldIndex, sData);
			return true;
		}
		return false;
	}

	/**
	 * Copies the mapped response field into the label directly, bypassing setViewText, so no
	 * length check, event or history update happens.
	 */
	@Override
	public boolean updateOutputData(BlockInfo outBlock) {
		if(m_oImport == null)
			return false;
		TRInfo.TRBlockField tr = m_oImport.findIndex(outBlock.nTranIndex, outBlock.nBlockIndex);

		if (tr != null) {
			DataManager oDataMgr = m_oFormMgr.getDataManager();
			String sData = oDataMgr.getFieldData(false, 0, tr.m_nTRIndex, tr.m_nBlockIndex, tr.m_nFieldIndex);
			m_oNameLabelL.setCodeData(sData);
			return true;
		}
		return false;
	}

	@Override
	public void updateRealData(BlockInfo data) {
	}

	/**
	 * One history row: a star image (id 0), name, code and a delete image (id 1) inside a
	 * clickable container. For type 32 the code view shows the symbol and keeps the code in its
	 * tag, so the handlers read the tag for that type.
	 */
	public class AdapterView extends LinearLayout {

		private TextView name, code;
		private ImageView delete;

		public AdapterView(Context context) {
			super(context);

			LinearLayout item = new LinearLayout(context);
			item.setClickable(true);
			item.setBackgroundDrawable(ResourceManager.getColorDrawable(m_oFormMgr.getColor(87), Color.TRANSPARENT));
			item.setOnClickListener(OnClickHistoryView);

			// Name and code columns use fixed scaled widths; type 32 uses a wider name column.
			LinearLayout.LayoutParams nameLParam = new LinearLayout.LayoutParams(CoreUtils.calcResize(186, CoreUtils.HORIZONTAL, 0), LIST_HEIGHT);
			LinearLayout.LayoutParams codeLParam = new LinearLayout.LayoutParams(CoreUtils.calcResize(89, CoreUtils.HORIZONTAL, 0), LIST_HEIGHT);

			if(m_nItemType == 32) {
				nameLParam = new LinearLayout.LayoutParams(CoreUtils.calcResize(319, CoreUtils.HORIZONTAL, 0), LIST_HEIGHT);
			}

			this.name = new TextView(context);
			this.name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			this.name.setSingleLine();
			this.name.setTypeface(m_oTypeface);
			this.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
			this.name.setTypeface(ResourceManager.getFontBold());
			this.name.setTextColor(m_oFormMgr.getColor(23));

			this.code = new TextView(context);
			this.code.setPadding(0, 0, CoreUtils.calcResize(25, CoreUtils.HORIZONTAL, 0), 0);
			this.code.setGravity(Gravity.CENTER);
			this.code.setSingleLine();
			this.code.setTypeface(m_oTypeface);
			this.code.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-5));
			this.code.setTextColor(m_oFormMgr.getColor(96));

			LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(IMG_WIDTH, IMG_HEIGHT);
			imgParam.setMargins(CoreUtils.calcResize(5, CoreUtils.HORIZONTAL, 0), CoreUtils.calcResize(17, CoreUtils.VERTICAL, 0), CoreUtils.calcResize(17, CoreUtils.HORIZONTAL, 0), CoreUtils.calcResize(17, CoreUtils.VERTICAL, 0));
			ImageView star = new ImageView(context);
			// Ids 0 and 1 tell the handler which image was clicked. getView later overwrites the
			// ids of the text views, which the handler never checks because it tests for ImageView
			// first.
			star.setId(0);
			star.setBackgroundDrawable(ResourceManager.getImage("ico_star", true));
			star.setOnClickListener(OnClickHistoryView);

			item.addView(star, imgParam);
			item.addView(this.name, nameLParam);
			item.addView(this.code, codeLParam);

			LinearLayout.LayoutParams deleteParam = new LinearLayout.LayoutParams(IMG_WIDTH, IMG_HEIGHT);
			deleteParam.setMargins(0, CoreUtils.calcResize(13, CoreUtils.VERTICAL, 0), 0, CoreUtils.calcResize(13, CoreUtils.VERTICAL, 0));

			delete = new ImageView(context);
			delete.setId(1);
			delete.setBackgroundDrawable(ResourceManager.getImage("history_delete", true));
			delete.setOnClickListener(OnClickHistoryView);
			delete.setVisibility(VISIBLE);

			item.addView(delete, deleteParam);
			this.addView(item);
		}

		OnClickListener OnClickHistoryView = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Images are the star or delete; any other click comes from the row container and
				// selects the row's code with events and a history update.
				if (v instanceof ImageView)
				{
					if (v.getId() == 0)
					{
						String code = AdapterView.this.code.getText().toString();
						if(m_nItemType == 32) code = AdapterView.this.code.getTag().toString();

						// Opens an interest registration dialog for this code. Its result callback
						// dismisses whichever dialog m_oDialog holds, then shows a success or
						// failure message box when the message is not empty.
						m_oIntr = new RegitIntrView(AdapterView.this.getContext(), code);
						m_oIntr.setOnReceiveResultListener(new RegitIntrView.OnReceiveResultListener()
						{
							@Override
							public void OnResult(boolean bSuccess, String sMessage)
							{
								m_oDialog.dismiss();
								String sTitle = "실패";
								if(bSuccess)
									sTitle = "성공";

								if(!sMessage.equals(""))
								{
									MsgBox(sTitle, sMessage);
								}
							}
						});
						CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
						builder.setButtonType(2);
						builder.setShowTitle(true);
						builder.setTitle("관심종목 저장");
						View v1 = m_oIntr.initLayout();
						m_oDialog = builder.create(v1);
						m_oDialog.show();
						
						// OK does nothing when WatchManager reports no room for another group.
						// Otherwise the first dialog is replaced by one holding the registration
						// view's input layout, kept in m_oDialog so the result callback can close
						// it.
						builder.getBtnOk().setOnClickListener(new OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{
								if (!WatchManager.get().canAddGroup())
								{
									return;
								}
								
								if(m_oDialog != null)
								{	
									m_oDialog.dismiss();
									m_oDialog = null;
								}
								CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
								builder.setButtonType(-1);
								builder.setShowTitle(true);
								builder.setTitle("새 관심 그룹에 등록");
								View oView = m_oIntr.inputLayout();
								m_oDialog = builder.create(oView);
								m_oDialog.show();
							}
						});
					}
					else if (v.getId() == 1)
					{
						// The currently shown code cannot be deleted. Any other code is removed
						// from LinkData and from the loaded list, and the list is shown again with
						// the remaining entries.
						String sCode = code.getText().toString();
						if(m_nItemType == 32) sCode = code.getTag().toString();
						ArrayList<StockInfo> list = LinkData.getCodeHistory(m_nItemType);

						if(!sCode.equals(m_oNameLabelL.getCodeData()))
						{
							LinkData.removeCodeData(sCode);
							for(int i = 0; i < list.size(); i++) {
								StockInfo info = list.get(i);
								String sCompCode = info.getCode();
								if(m_nItemType == 32) sCompCode = info.getSymbol();

								if(sCompCode.equals(sCode)) {
									list.remove(i);
								}
							}
							displayPopup(true, list);
						}
					}
				} else {
					String code = AdapterView.this.code.getText().toString();
                    if(m_nItemType == 32) code = AdapterView.this.code.getTag().toString();
                    setViewText(code, true, true);
				}
			}
		};
	}

	/**
	 * Pop-up window holding the history list and a strip with delete-all and search buttons; its
	 * size is kept in the enclosing control's width and height fields.
	 */
	public class HistoryPopup extends PopupWindow
	{
		/**
		 * Padding of the background image, subtracted from the list height so the list fits inside
		 * the background.
		 */
		private Rect m_rectPadding = new Rect();

		public HistoryPopup(Context context, int _width, int _height)
		{
			super(context);

			width = _width;
			height = _height;

			setBackgroundColor(Color.TRANSPARENT);
			setOutsideTouchable(true);
			setFocusable(true);
			setClickable(true);
			Drawable popBG = ResourceManager.readImage(true, false, "ctl_itm_his_bg");
			if (popBG != null)
			{
				popBG.getPadding(m_rectPadding);
				setBackgroundDrawable(popBG);
			}
		}

		/**
		 * Closes the list before opening the search form.
		 */
		OnClickListener OnClick_search = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				closePopup();
				showCodeDlg("");
			}
		};
		
		/**
		 * Clears all history for the item type, then stores the current code again, so the shown
		 * code stays in history.
		 */
		OnClickListener OnClick_deleteAll = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LinkData.removeAllCodeData(m_nItemType);
				LinkData.setCodeData(m_nItemType, m_oNameLabelL.getCodeData());

				closePopup();
			}
		};
		
		/**
		 * Builds the list and buttons, sizes the window to the entries and positions it above or
		 * below the control.
		 */
		public void showPopup(View parent, ArrayList<StockInfo> jongmokList, int x, int y)
		{
			int horzMargin = CoreUtils.calcResize(10, CoreUtils.HORIZONTAL, 0);
			int topMargin = CoreUtils.calcResize(7, CoreUtils.VERTICAL, 0);
			CoreUtils.calcResize(49, CoreUtils.VERTICAL, 0);
			//종목표시
			LinearLayout oRoot = new LinearLayout(getContext());
			oRoot.setOrientation(LinearLayout.VERTICAL);

			ListView oListView = new ListView(getContext());
			oListView.setCacheColorHint(Color.TRANSPARENT);
			oListView.setScrollingCacheEnabled(false);
			oListView.setDivider(new ColorDrawable(m_oFormMgr.getColor(25)));
			oListView.setDividerHeight(2);

			m_adapter = new JongMokAdapter(getContext(), jongmokList);
			oListView.setAdapter(m_adapter);

			// One spare row plus one row per entry, capped at the constructor height, and then the
			// button strip is added. For example, with LIST_HEIGHT 57 and btnLayoutHeight 78, two
			// entries give 171 and a height of 249, while ten entries give 627, capped at 363, for
			// a height of 441.
			int listHeight = LIST_HEIGHT + m_adapter.getCount() * LIST_HEIGHT;

			listHeight = Math.min(listHeight, height);
			height = listHeight + btnLayoutHeight;
			update(x, y, width, height);

			// The list gets what is left after the button strip, the background's top padding and
			// the strip's top margin.
			LinearLayout.LayoutParams listParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height - btnLayoutHeight - m_rectPadding.top - topMargin);
			oRoot.addView(oListView, listParam);

			//버튼삽입
			LinearLayout oButton = new LinearLayout(getContext());
			oButton.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, btnLayoutHeight - CoreUtils.calcResize(7, CoreUtils.VERTICAL, 0));
			localLayoutParams.setMargins(horzMargin, topMargin, horzMargin, 0);

			// Weights 0.44 and 0.56 of a weight sum of 1 split the strip between delete-all and
			// search.
			LinearLayout.LayoutParams deleteBtnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, CoreUtils.calcResize(49, CoreUtils.VERTICAL, 0), 0.44f);
			deleteBtnParam.gravity = Gravity.CENTER;
			deleteBtnParam.setMargins(0, 0, horzMargin/2, 0);
			Button deleteAllhistoryBtn = new Button(getContext());
			deleteAllhistoryBtn.setText("목록 전체삭제");
			deleteAllhistoryBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-4));
			deleteAllhistoryBtn.setTypeface(m_oTypeface);
			deleteAllhistoryBtn.setTextColor(m_oFormMgr.getColor(63));
			deleteAllhistoryBtn.setBackgroundDrawable(ResourceManager.getImage("ctl_item_alldel.9"));
			deleteAllhistoryBtn.setOnClickListener(OnClick_deleteAll);
			deleteAllhistoryBtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams searchBtnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, CoreUtils.calcResize(49, CoreUtils.VERTICAL, 0), 0.56f);
			searchBtnParam.gravity = Gravity.CENTER;
			searchBtnParam.setMargins(horzMargin/2, 0, 0, 0);
			Button searchBtn = new Button(getContext());
			searchBtn.setText("종목검색");
			searchBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-4));
			searchBtn.setTypeface(m_oTypeface);
			searchBtn.setTextColor(m_oFormMgr.getColor(63));
			searchBtn.setBackgroundDrawable(ResourceManager.getImage("ctl_item_search.9"));
			searchBtn.setOnClickListener(OnClick_search);
			searchBtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			oButton.setWeightSum(1);
			oButton.addView(deleteAllhistoryBtn, deleteBtnParam);
			oButton.addView(searchBtn, searchBtnParam);
			
			oRoot.addView(oButton, localLayoutParams);

			setContentView(oRoot);

			// If screen height minus control height minus popup height is less than y, the list
			// opens above by moving y up by the popup height; otherwise it opens just below the
			// control. For example, screen 1920, control 60, popup 441 and y 1500 give 1920 minus
			// 501 = 1419, which is less than 1500, so y becomes 1059.
			int realScreenHeight = CoreUtils.GetHandsetHeight();
			int inc = m_oLayout.getPos(LAYOUT.HEIGHT);
			if (realScreenHeight - (inc + height) < y)
			{
				y -= height;
			}
			else
			{
				y += m_oLayout.getPos(LAYOUT.HEIGHT);
			}

			showAtLocation(parent, Gravity.TOP | Gravity.LEFT, x, y);

			// Slides the list in by one full list height with a bounce over 300 ms; the starting
			// side depends on isAboveAnchor.
			Animation oAni = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, isAboveAnchor() ? 1f : -1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f);
			oAni.setInterpolator(new BounceInterpolator());
			oAni.setDuration(300);
			oListView.startAnimation(oAni);
		}

		/**
		 * Adapter over the history entries; getItem returns the position rather than the entry.
		 */
		public class JongMokAdapter extends BaseAdapter
		{
			ArrayList<StockInfo> mArrData;

			public JongMokAdapter(Context oContext, ArrayList<StockInfo> arrJongmok)
			{
				mArrData = arrJongmok;
			}

			@Override
			public int getCount()
			{
				return (mArrData == null) ? 0 : mArrData.size();
			}

			@Override
			public long getItemId(int index)
			{
				return index;
			}

			@Override
			public Object getItem(int index)
			{
				return index;
			}

			@Override
			public View getView(int nIndex, View oView, ViewGroup parent)
			{
				AdapterView oItem;

				// Reuses the recycled row view when the list offers one.
				if (oView == null)
				{
					oItem = new AdapterView(parent.getContext());
				}
				else
				{
					oItem = (AdapterView) oView;
				}

				StockInfo JongMok = mArrData.get(nIndex);

				if(m_nItemType == 32)
				{
					oItem.code.setText(JongMok.getSymbol());
					oItem.code.setTag(JongMok.getCode());
				}
				else
					oItem.code.setText(JongMok.getCode());
				
				oItem.code.setId(nIndex);
				oItem.name.setText(JongMok.getName());

				// 종목명이 길 경우 마퀴 애니메이션 적용
				if(m_nItemType == 32) {
					oItem.name.setSingleLine();
					oItem.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					oItem.name.setSelected(true);
				}

				oItem.name.setId(nIndex);

				// The row for the shown code hides its delete image, matching the click handler's
				// refusal to delete that code.
				if (JongMok.getCode().equals(m_oNameLabelL.getCodeData()))
				{
					oItem.delete.setVisibility(INVISIBLE);
				}
				else
				{
					oItem.delete.setVisibility(VISIBLE);
				}
				return oItem;
			}
		}
	}
}
