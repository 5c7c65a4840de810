/*
 * Implements a date-entry form control as a button whose caption holds a compact digit string,
 * such as year, month and day digits run together, and whose face shows that string through a dash
 * or colon mask. Property names are mapped to getter and setter methods in two static reflection
 * maps shared by every instance, so XML attributes and scripts drive the control by name. Setting
 * the caption trims it for the display mode, parses it into year, month and day fields, and
 * redraws the text. Tapping opens either a platform date dialog or an InfiniteDatePicker; a chosen
 * value goes back through setCaption, then the control fires OnEditComplete and requests the
 * configured TRs. Position and visibility are handled by a LAYOUT helper, and updateInputData
 * writes the caption into DataManager through the export TRInfo.
 */
package com.cyvera.corelib.control;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.common.ShapeAdapter;
import com.cyvera.corelib.control.picker.InfiniteDatePicker;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.CoreUtils;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;
import app.account.list.LinkData;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class CtlCalendar extends Button implements Control
{
	/**
	 * 86,400,000 milliseconds in a day, which fits in an int.
	 */
	private static final int MILLISECSPERDAY = 24 * 60 * 60 * 1000;
    /**
     * Values for m_nTodayMode, which picks the initial caption in setTodayMode(): host date,
     * device date, or blank.
     */
    private static final int MODE_HOSTDAY = 0;
    private static final int MODE_SYSTEMDAY = 1;
    private static final int MODE_EMPTY = 2;

    private FormManager m_oFormMgr;
    private ControlManager m_oCtrlMgr;
    private Context m_oContext;
    private String m_sCtlName;
    private String m_sCaption;            // 기본 캡션        
    /**
     * Name of a custom background image; when set, applyDesign uses it in place of the default
     * edit shape and calendar icon.
     */
    private String IMG_CALENDAR = null;
    private ViewGroup.MarginLayoutParams m_oParam;
    private LAYOUT m_oLayout;
    private String[] m_sEventTRList; // 참조조회하는 TR 리스트
    
    /**
     * Keyed by lower-case property name and filled once by the static initializer; lookups are
     * case-sensitive.
     */
    static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
    static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();
    
    private int m_nFontType = 2;
    private int m_nFontSize = 0;
    
    private boolean m_isUnderLine = false;    ///< underline
    private boolean m_isEnable = true;
    private int m_nHalign = Gravity.CENTER_HORIZONTAL;                    // 가로(수평)정렬방법
    private boolean m_isAutoFontSize = false;

    private int m_nTodayMode = MODE_HOSTDAY;
    private TRInfo m_oExport;
    
    /**
     * Year, month and day parsed from the caption; the month is 1-based (1–12), while
     * getCalendarText expects a 0-based month index. Zero in any field means no date, and
     * performClick then starts from today.
     */
    private int m_nYear = 0;
    private int m_nMonth = 0;
    private int m_nDay = 0;
    private InfiniteDatePicker picker;
    /**
     * 0 year-month-day, 1 year-month, 2 year, 3 hour-minute; read by setCaption and
     * openNewTypeStyleDatePicker, so it must be set before the caption.
     */
    private int m_nDispMode = 0;
    /**
     * 3 selects InfiniteDatePicker, 2 a Holo dialog with a transparent window, any other value the
     * device-default light dialog.
     */
    private int m_nCalendarType = 1;
    /**
     * Empty means no limit; otherwise yyyyMMdd text parsed when the dialog opens.
     */
    private String minDate = "";
    private String maxDate = "";
    private int m_nFgColor;
    
    public CtlCalendar(Context context, FormManager formManager, ControlManager ctrlMgr)
    {
        super(context);
        m_oContext = context;
        m_oFormMgr = formManager;
        m_oCtrlMgr = ctrlMgr;

        m_oLayout = new LAYOUT(m_oFormMgr);
        // Runs before any property is applied, so later property setters override these defaults.
        CtlDefaultSetting();
    }

    public static void createScriptMap()
    {
        // Registers the script-visible properties under control ID 18 and type "CALENDAR", the
        // same values returned by getControlID and getControlType. A null getter makes a property
        // write-only to scripts, and a null setter makes it read-only.
        ScriptBinder binder = new ScriptBinder(18, "CALENDAR", CtlCalendar.class);
        
        binder.addProperty("left", "getLeftPos", "setLeftPos");
        binder.addProperty("top", "getTopPos", "setTopPos");
        binder.addProperty("width", "getWidthVal", "setWidthVal");
        binder.addProperty("height", "getHeightVal", "setHeightVal");
        binder.addProperty("visible", "getVisible", "setVisible");

        binder.addProperty("caption", "getCaption", "setCaption");
        binder.addProperty("dispcaption", "getDisplayCaption", null);
        binder.addProperty("calyear", "getCalYear", null);
        binder.addProperty("calmonth", "getCalMonth", null);
        binder.addProperty("calday", "getCalDay", null);
        binder.addProperty("datetime", "getDateTime", null);
        
        
        binder.addProperty("enable", null, "setEnable");
        binder.addProperty("ly_vert", null, "setLayoutVert");
        binder.addProperty("ly_horz", null, "setLayoutHorz");
        binder.addProperty("fgcolor", null, "setFgColor");
        binder.addProperty("bgcolor", null, "setBgColor");
        binder.addProperty("fontsize", null, "setFontSize");
        binder.addProperty("fonttype", null, "setFontType");
        binder.addProperty("fontstyle", null, "setFontStyle");
        binder.addProperty("halign", null, "setHorzAlign");
        binder.addProperty("autofontsize", null, "setAutoFontSize");
        binder.addProperty("eventtr", null, "setEventTr");
        binder.addProperty("todaymode", null, "setTodayMode");
        binder.addProperty("addday", null, "setAddDay");
        binder.addProperty("showcalendar", null, "setShowCalendar");
        binder.addProperty("btnimage", null, "setBgImage");
        binder.addProperty("calendartype", null, "setCalendarType");
        binder.addProperty("mindate", null, "setMinDate");
        binder.addProperty("maxdate", null, "setMaxDate");
        
        binder.addProperty("hintcaption", null, "setHintCaption");
    }
    
	/**
	 * Builds year, month and day digits with month and day padded to two digits; the month
	 * argument is 0-based and gets 1 added, so index 2 becomes "03" and day 7 becomes "07". The
	 * year is not padded.
	 */
	private String getCalendarText(int year, int month, int dayOfMonth)
	{
		String year_, month_, day_;
		year_ = String.valueOf(year);
		month_ = String.valueOf(month + 1);
		day_ = String.valueOf(dayOfMonth);
		if (month_.length() == 1)
			month_ = "0" + month_;
		if (day_.length() == 1)
			day_ = "0" + day_;
		return year_ + month_ + day_;

	}
	
	/**
	 * If the name has no getter, the null lookup throws and is caught, so the result is "". A
	 * getter returning null, such as getCaption before any caption is set, also yields "".
	 */
	private String getPropMethod(String propName, final Object... arr) {
		String value = "";
		try {
			value = m_GetFuncMap.get(propName)
					.invoke(this, arr).toString();
		} catch (Exception e) {
			Log.e("Calendar : No Get Method", propName);
			e.printStackTrace();
		}
		return value;
	}
	
    /**
     * Pads each part to two digits, so 9, 5, 0 gives "090500"; setCaption in time mode keeps only
     * the first four characters.
     */
    private String getTimeText(int hourOfDay, int minute, int second)
    {
        String hourOfDay_, minute_, second_;
        hourOfDay_ = String.valueOf(hourOfDay);
        minute_ = String.valueOf(minute);
        second_ = String.valueOf(second);
        if (hourOfDay_.length() == 1)
            hourOfDay_ = "0" + hourOfDay_;
        if (minute_.length() == 1)
            minute_ = "0" + minute_;
        if (second_.length() == 1)
            second_ = "0" + second_;
        return hourOfDay_ + minute_ + second_;
    }
    private void postCompleteEvent()
    {
        if (m_oFormMgr != null)
        {
            // The caption is wrapped in << and >> to form the single string argument of
            // OnEditComplete.
            final String sEventArgs = "<<"+ getCaption() +">>";
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnEditComplete", "S", sEventArgs);
        }
        
        // The event is fired first, then each TR named by setEventTr is requested in list order.
        if (m_sEventTRList != null)
        {
            final int size = m_sEventTRList.length;
            final DataManager dataMgr = m_oFormMgr.getDataManager();
            for (int i = 0; i < size; ++i)
            {
                dataMgr.RequestData(m_sEventTRList[i]);
            }                
        }
    }
    /**
     * Parses the first eight characters as yyyy, MM and dd; a 6-character caption gets day 1, and
     * a 4-character one gets month and day 1. Non-digit text throws NumberFormatException to the
     * caller. In time mode the four-digit hhmm caption lands in m_nYear, with month and day set to
     * 1.
     */
    private void setCalendarValue()
    {
        if(m_sCaption.length()<4){
        	Log.e("Error : ", "Caption length");
        	return;
        }
        m_nYear	= Integer.parseInt(m_sCaption.substring(0, 4));
        
        
        m_nMonth = (m_sCaption.length()>=6)?Integer.parseInt(m_sCaption.substring(4, 6)):1;
        m_nDay = (m_sCaption.length()>=8)?Integer.parseInt(m_sCaption.substring(6, 8)):1;
    }
	/**
	 * Unknown names are ignored. Setter failures, including parse errors wrapped by invoke, are
	 * logged and swallowed.
	 */
	private void setPropMethod(String propName, final Object... arr) {
		try {
			if (m_SetFuncMap.containsKey(propName))
				m_SetFuncMap.get(propName).invoke(this, arr);
		} catch (Exception e) {
			Log.e("Calendar : No Set Method", propName);
			e.printStackTrace();
		}
	}
	static {
		
		// All lookups in one try block: if any getMethod throws, the puts after it are skipped for
		// this map. "dispmode" and "name" are registered here but not in createScriptMap, so they
		// are reachable only through setProperty.
		try {
			m_SetFuncMap.put("name",
					CtlCalendar.class.getMethod("setCtlName", new Class[] { String.class }));

			m_SetFuncMap.put("left",
					CtlCalendar.class.getMethod("setLeftPos", new Class[] { String.class }));
			m_SetFuncMap.put("top",
					CtlCalendar.class.getMethod("setTopPos", new Class[] { String.class }));
			m_SetFuncMap.put("width",
					CtlCalendar.class.getMethod("setWidthVal", new Class[] { String.class }));
			m_SetFuncMap.put("height",
					CtlCalendar.class.getMethod("setHeightVal", new Class[] { String.class }));
			m_SetFuncMap.put("visible",
					CtlCalendar.class.getMethod("setVisible", new Class[] { String.class }));
			m_SetFuncMap.put("ly_vert",
					CtlCalendar.class.getMethod("setLayoutVert", new Class[] { String.class }));
			m_SetFuncMap.put("ly_horz",
					CtlCalendar.class.getMethod("setLayoutHorz", new Class[] { String.class }));
			m_SetFuncMap.put("fgcolor",
					CtlCalendar.class.getMethod("setFgColor", new Class[] { String.class }));
			m_SetFuncMap.put("caption",
					CtlCalendar.class.getMethod("setCaption", new Class[] { String.class }));
			m_SetFuncMap.put("fontsize",
					CtlCalendar.class.getMethod("setFontSize", new Class[] { String.class }));
			m_SetFuncMap.put("fonttype",
					CtlCalendar.class.getMethod("setFontType", new Class[] { String.class }));
			m_SetFuncMap.put("fontstyle",
					CtlCalendar.class.getMethod("setFontStyle", new Class[] { String.class }));
			m_SetFuncMap.put("enable",
					CtlCalendar.class.getMethod("setEnable", new Class[] { String.class }));
			m_SetFuncMap.put("halign",
					CtlCalendar.class.getMethod("setHorzAlign", new Class[] { String.class }));
			m_SetFuncMap.put("autofontsize",
					CtlCalendar.class.getMethod("setAutoFontSize", new Class[] { String.class }));
			m_SetFuncMap.put("eventtr",
					CtlCalendar.class.getMethod("setEventTr", new Class[] { String.class }));
			m_SetFuncMap.put("todaymode",
					CtlCalendar.class.getMethod("setTodayMode", new Class[] { String.class }));
			m_SetFuncMap.put("addday",
					CtlCalendar.class.getMethod("setAddDay", new Class[] { String.class }));
			m_SetFuncMap.put("showcalendar",
					CtlCalendar.class.getMethod("setShowCalendar", new Class[] { String.class }));
			m_SetFuncMap.put("btnimage",
					CtlCalendar.class.getMethod("setBgImage", new Class[] { String.class }));
			m_SetFuncMap.put("dispmode",
					CtlCalendar.class.getMethod("setDispMode", new Class[] { String.class }));
			m_SetFuncMap.put("calendartype",
					CtlCalendar.class.getMethod("setCalendarType", new Class[] { String.class }));
			m_SetFuncMap.put("mindate",
					CtlCalendar.class.getMethod("setMinDate", new Class[] { String.class }));
			m_SetFuncMap.put("maxdate",
					CtlCalendar.class.getMethod("setMaxDate", new Class[] { String.class }));
			
			m_SetFuncMap.put("hintcaption",
					CtlCalendar.class.getMethod("setHintCaption", new Class[] { String.class }));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Getters take no arguments, matching getPropMethod being invoked with an empty or null
		// argument array.
		try {
			m_GetFuncMap.put("name",
					CtlCalendar.class.getMethod("getCtlName", new Class[] {}));
			m_GetFuncMap.put("left",
					CtlCalendar.class.getMethod("getLeftPos", new Class[] {}));
			m_GetFuncMap.put("top",
					CtlCalendar.class.getMethod("getTopPos", new Class[] {}));
			m_GetFuncMap.put("width",
					CtlCalendar.class.getMethod("getWidthVal", new Class[] {}));
			m_GetFuncMap.put("height",
					CtlCalendar.class.getMethod("getHeightVal", new Class[] {}));
			m_GetFuncMap.put("visible",
					CtlCalendar.class.getMethod("getVisible", new Class[] {}));
			m_GetFuncMap.put("caption",
					CtlCalendar.class.getMethod("getCaption", new Class[] {}));
			m_GetFuncMap.put("dispcaption",
					CtlCalendar.class.getMethod("getDisplayCaption", new Class[] {}));
			m_GetFuncMap.put("calyear",
					CtlCalendar.class.getMethod("getCalYear", new Class[] {}));
			m_GetFuncMap.put("calmonth",
					CtlCalendar.class.getMethod("getCalMonth", new Class[] {}));
			m_GetFuncMap.put("calday",
					CtlCalendar.class.getMethod("getCalDay", new Class[] {}));
			m_GetFuncMap.put("datetime",
					CtlCalendar.class.getMethod("getDateTime", new Class[] {}));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
    public void CtlDefaultSetting()
    {
        // Colour index 95 is the normal text colour; index 96 is reused for hints and for disabled
        // text in setEnable.
        m_nFgColor = m_oFormMgr.getColor(95);
        
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize));
        setTextColor(m_nFgColor);
        setTypeface(ResourceManager.getNumericFont());
        setGravity(m_nHalign | Gravity.CENTER_VERTICAL);
        setHintTextColor(m_oFormMgr.getColor(96));
    }

    public void applyDesign()
    {
        // A custom image replaces the whole face. Otherwise the control gets the default edit
        // shape plus a calendar icon drawn on the right side.
        if (!TextUtils.isEmpty(IMG_CALENDAR))
        {
            setBackgroundDrawable(ResourceManager.getAutoImage(IMG_CALENDAR, true, m_oFormMgr.getThemeMode()));
        }
        else
        {
            ShapeAdapter shapeAdapter = new ShapeAdapter(m_oFormMgr);
            shapeAdapter.applyDefaultEditShape(1, this);  
            
            Drawable btn = ResourceManager.getSingleImage("ss_btn_cal", true, m_oFormMgr.getThemeMode());
            
            // Icon size of 22 by 23 design units, scaled to the screen in each direction.
            int btnImgWidth = CoreUtils.calcResize(22, CoreUtils.HORIZONTAL);
    		int btnImgHeight = CoreUtils.calcResize(23, CoreUtils.VERTICAL);
    		   
            // A new drawable from the constant state, then mutate, gives the disabled copy its own
            // state, so alpha 80 does not dim the enabled icon that shares the same resource.
            Drawable btnDisable = btn.getConstantState().newDrawable();
            btnDisable.mutate();
            btnDisable.setAlpha(80);

            // StateListDrawable picks the first matching entry: the enabled state shows the full
            // icon, and the not-enabled state shows the dimmed copy.
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] { android.R.attr.state_enabled }, btn);
            states.addState(new int[] { -android.R.attr.state_enabled},btnDisable);
            // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds
            // variant, draws with whatever bounds the drawable already has.
            states.setBounds(0, 0, btnImgWidth, btnImgHeight);
            
            /* 캘린더 콘트롤 오른쪽 이미지 좌우 공백 지정 */
    		int padding = CameraProfile.DEF_PADDING;
            setPadding(padding/2, 0, padding, 0);  //left, top, right bottom
            setCompoundDrawablePadding(padding/2 - CameraProfile.LINE_WIDTH);
            
            setCompoundDrawables(null, null, states, null);
        }
    }

	@Override
	public void changeLayoutMode(final int layoutMode) {
		setLayout(layoutMode);
	}
    
    public void connectDataInfo()
    {
        final DataManager oDataMgr = m_oFormMgr.getDataManager();

        // Only a control given an export attribute links itself to data.
        if (m_oExport != null)
        {
            m_oExport.connectDataInfo(oDataMgr, this);
        }
    }

	public String getCalDay() {
		return String.valueOf(m_nDay);
	}

	public String getCalMonth() {
		return String.valueOf(m_nMonth);
	}

	public String getCalYear() {
		return String.valueOf(m_nYear);
	}

    @Override
    public String getCaption()
    {
        return m_sCaption;            
    }
    
    @Override
    public String getCtlName()
    {
        return m_sCtlName;
    }

	/**
	 * Builds a local-time calendar at midnight from the stored fields, converting the 1-based
	 * month back to 0-based, and returns epoch milliseconds as text.
	 */
	public String getDateTime() {
		Date date = new GregorianCalendar(m_nYear, m_nMonth - 1, m_nDay).getTime();
		return String.valueOf(date.getTime());
	} 

	@Override
	public int getDesignPos(int posType) {
		return m_oLayout.getDesignPos(posType);
	}

    @Override
    public String getDisplayCaption()
    {
        return getText().toString();
    }

    @Override
	public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}

    @Override
	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		// Width and height are taken only when the params are first created; each later call
		// refreshes just the left and top margins.
		if (m_oParam == null)
            m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
        m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
        return m_oParam;
	}
    
    @Override
	public String getProperty(String name) {
		// Passing null as the varargs array is accepted by Method.invoke for these no-argument
		// getters.
		return getPropMethod(name, null);
	}
    
    @Override
	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	public String getVisible() {
		return m_oLayout.isVisible() ? "1" : "0";
	}

    @Override
	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}

    @Override
	public void initAfterCreate() {
		// Runs after all attributes are applied, so a caption given as an attribute is replaced by
		// the host or device date, or cleared, unless todaymode is outside 0–2. applyDesign comes
		// last so padding and the icon reflect the final settings.
		setTodayMode();

		connectDataInfo();
		initFontType();
		applyDesign();
	}

	public void initFontType() {
		// Font type 2 (the default) uses the numeric typeface; any other value uses the general
		// one.
		if (m_nFontType == 2) {
			setTypeface(ResourceManager.getNumericFont());
		} else {
			setTypeface(ResourceManager.getFont());
		}
	}
	
	@Override
	public void initProperty(String name, String value) {
		// "export" is handled here rather than through the setter map, so it is matched
		// case-insensitively while other names must match map keys exactly.
		if (name.equalsIgnoreCase("export")) {
			if (value != null) {
				m_oExport = new TRInfo(value, false);
			}
		} else if (name != null) {
			setProperty(name, value);
		}
	}

    @Override
	public Boolean initWithXMLAttribute(final TBXML tbxml, final TBXML.XmlElement xmlElement) {
        TBXML.XmlAttribute attr = xmlElement.firstAttribute;
        // Attributes are applied in document order, so dispmode must come before caption for
        // trimming and masking to follow it.
        while(attr != null)
        {
            final String name = tbxml.attributeName(attr);
            final String value = tbxml.attributeValue(attr);
            initProperty(name, value);
            
            attr = attr.next;
        }
        return true;
	}

    @Override
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}

    @Override
    public void onChangeParentSize(int width, int height, int oldwidth, int oldheight)
    {
    }

	protected void openNewTypeStyleDatePicker() {
		// Closes any picker still open from an earlier tap, so only one is shown at a time.
		if (picker != null) {
			picker.dismiss();
		}
		picker = null;

		InfiniteDatePicker.PICKER_TYPE type = InfiniteDatePicker.PICKER_TYPE.YEAR_MONTH_DAY;
		// Unrecognised display modes keep the year-month-day picker.
		switch (m_nDispMode) {
		case 0:
			type = InfiniteDatePicker.PICKER_TYPE.YEAR_MONTH_DAY;
			break;
		case 1:
			type = InfiniteDatePicker.PICKER_TYPE.YEAR_MONTH;
			break;
		case 2:
			type = InfiniteDatePicker.PICKER_TYPE.YEAR;
			break;
		case 3:
			type = InfiniteDatePicker.PICKER_TYPE.HOUR_MIN;
			break;
		default:
			break;
		}
		picker = new InfiniteDatePicker(m_oContext, type);

		// Receives the stored 1-based month, and the callback's month is treated as 1-based too,
		// which is why monthOfYear - 1 is passed to getCalendarText.
		picker.setDate(m_nYear, m_nMonth, m_nDay);
		picker.show();

		picker.setDatePickerListener(new InfiniteDatePicker.DatePickerListener() {
			@Override
			public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
				try {
					// Date callbacks are ignored in time mode and time callbacks outside it; both
					// callbacks dismiss the picker either way.
					if (m_nDispMode != 3) {
						setCaption(getCalendarText(year, monthOfYear - 1, dayOfMonth));
						postCompleteEvent();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				picker.dismiss();
			}
			
			@Override
			public void onTimeSet(int hourOfDay, int minute, int second) {
				try {
					if (m_nDispMode == 3) {
						setCaption(getTimeText(hourOfDay, minute, second));
						postCompleteEvent();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				picker.dismiss();
			}
		});
	}

	@Override
	public boolean performClick() {
		// Hides the form keypad before a picker opens.
		CameraDevice2.hideFormEditKeypad();

		// With no date stored, for example after MODE_EMPTY, today's device date seeds the picker,
		// and the month is stored 1-based.
		if (m_nYear == 0 || m_nMonth == 0|| m_nDay == 0) {
			Calendar mCal = Calendar.getInstance();
			m_nYear = mCal.get(Calendar.YEAR);
			m_nMonth = mCal.get(Calendar.MONTH) + 1;
			m_nDay = mCal.get(Calendar.DAY_OF_MONTH);
		}
		if (m_nCalendarType != 3) {
			int theme = android.R.style.Theme_DeviceDefault_Light_Dialog;
			if (m_nCalendarType == 2) {
				theme = android.R.style.Theme_Holo_Light_Dialog;
			}
			// The platform dialog takes a 0-based month, hence m_nMonth - 1; m_DateSetListener
			// receives the result.
			final DatePickerDialog oPicker = new DatePickerDialog(m_oContext, theme, m_DateSetListener, m_nYear, m_nMonth - 1, m_nDay);
			if (m_nCalendarType == 2) {
				oPicker.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			}
			
			// A parse failure on minDate skips the maxDate limit too, because both share one try
			// block.
			try {
				if (!minDate.equals(""))
					oPicker.getDatePicker().setMinDate(new SimpleDateFormat("yyyyMMdd").parse(minDate).getTime());
				if (!maxDate.equals(""))
					oPicker.getDatePicker().setMaxDate(new SimpleDateFormat("yyyyMMdd").parse(maxDate).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			oPicker.show();

		} else {
			openNewTypeStyleDatePicker();
		}

		// The superclass call still runs any click listener attached to the button after the
		// picker opens.
		return super.performClick();
	}
    
    @Override
	public void recalcLayout() {
		m_oLayout.recalcLayout(this);
		// Font size and the compound icon are reapplied because relayout can change the scaled
		// sizes.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize));
		applyDesign();
	}

	/**
	 * Offsets the device's current date by the given number of days, which may be negative, and
	 * sets the caption as yyyyMMdd; "-1" gives yesterday's date, with month and year rollover
	 * handled by Calendar.
	 */
	public void setAddDay(String addday) {
		int day = Integer.parseInt(addday);
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, day);
		setCaption(String.format("%d%02d%02d", calendar.get(Calendar.YEAR),(calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DATE)));
	}
	public void setAutoFontSize(String value)
    {
        m_isAutoFontSize = "1".equals(value);
    }
    
    public void setBgImage(String image) {
		// Stored so that later applyDesign calls keep this image instead of restoring the default
		// shape.
		IMG_CALENDAR = image;
		Drawable btn = ResourceManager.getAutoImage(image, true, m_oFormMgr.getThemeMode());
		setBackgroundDrawable(btn);
	}
	/**
	 * Each of these three setters replaces one part of the stored date and rebuilds the caption
	 * from the other two fields; the value is not range-checked.
	 */
	public void setCalDay(String nDay) {
		int day = Integer.parseInt(nDay);
        // getCalendarText expects a zero-based month
        String sqlDate = getCalendarText(m_nYear, m_nMonth - 1, day);
        setCaption(sqlDate);
	}
	public void setCalMonth(String nMonth) {
		int month = Integer.parseInt(nMonth);
        String sqlDate = getCalendarText(m_nYear, month - 1, m_nDay);
        setCaption(sqlDate);
	}
	public void setCalYear(String nYear) {
		int year = Integer.parseInt(nYear);
        String sqlDate = getCalendarText(year, m_nMonth - 1, m_nDay);
        setCaption(sqlDate);
	}
	public void setCalendarType(String type) {
		m_nCalendarType = Integer.parseInt(type);
	}
    
    @Override
    public void setCaption(String caption)
    {
    	// Mode 0 and unknown modes keep the full caption but apply the dashed mask only when it
    	// has at least 8 characters; shorter text is shown raw and the date fields are not
    	// reparsed. Mode 1 keeps 6 characters, so "12345678" becomes "123456" and displays
    	// "1234-56". Mode 2 keeps 4 characters and configures no mask, and mode 3 keeps 4 as hhmm
    	// shown with a colon.
    	MaskInfo mask = new MaskInfo();
		switch (m_nDispMode) {
		case 0:
			if (caption.length() < 8)
			{
				m_sCaption = caption;
				setText(caption);
				return;
			}
			m_sCaption = caption;
			mask.setMaskInfo("1,0,,,1,####-##-##,0,0,0");
			break;
		case 1:
			m_sCaption = caption.length()>6?caption.substring(0, 6):caption;
			mask.setMaskInfo("1,0,,,1,####-##,0,0,0");
			break;
		case 2:
			m_sCaption = caption.length()>4?caption.substring(0, 4):caption;
			break;
		case 3:
			m_sCaption = caption.length()>4?caption.substring(0, 4):caption;
			mask.setMaskInfo("1,0,,,1,##:##,0,0,0");
			break;
		default:
			if (caption.length() < 8)
			{
				m_sCaption = caption;
				setText(caption);
				return;
			}
			m_sCaption = caption;
			mask.setMaskInfo("1,0,,,1,####-##-##,0,0,0");
			break;
		}
		
		setCalendarValue();
        final String DisplayText = mask.getMaskData(m_sCaption);
        
        if (m_isAutoFontSize)
        {
            // Auto font size fits the masked text into the layout width minus the left and right
            // padding.
            final int realTextWidth = m_oLayout.getPos(LAYOUT.WIDTH) - getPaddingLeft() - getPaddingRight();
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(DisplayText, realTextWidth, m_nFontSize));
        }
        
        setText(DisplayText);
    }

    @Override
    public void setCtlName(String ctlName)
    {
        m_sCtlName = ctlName;            
    }

    public void setDispMode(String mode) {
		m_nDispMode = Integer.valueOf(mode);
	}

	public void setEnable(String isEnable) {
		// Only "1" enables; any other value disables, dims the background to alpha 100 and
		// switches the text to colour index 96. Re-enabling restores the stored foreground colour,
		// including any custom alpha.
		if ("1".equals(isEnable)) 
		{
			m_isEnable = true;
			if(getBackground() != null)
				getBackground().setAlpha(255);
			setFgColor(m_nFgColor);
		} else 
		{
			m_isEnable = false;
			if(getBackground() != null)
				getBackground().setAlpha(100);
			setTextColor(m_oFormMgr.getColor(96));
		}
		setEnabled(m_isEnable);
	}
    
    public void setEventTr(String events)
    {
        // Split on commas with no trimming, so spaces become part of the TR names.
        m_sEventTRList = events.split(",");            
    }
	public void setExport(String value) {
		if (value != null)
			m_oExport = new TRInfo(value, false);
	}

	public void setFgAlpha(String Alpha) {
		int alpha = Integer.parseInt(Alpha);
		setFgAlpha(alpha);
	}

    public void setFgColor(String fgColor)
    {
        // The text value is converted by the form manager, and the resulting int is stored so
        // later alpha changes and setEnable can reuse it.
        final int clr = m_oFormMgr.makeColor(fgColor);
        setFgColor(clr);
    }
    
    public void setFontSize(String nFontSize)
    {
        // The value is an index into ResourceManager font sizes, applied in pixels.
        m_nFontSize = Integer.parseInt(nFontSize);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize));
    }

    public void setFontStyle(String strFontStyle)
    {
        final int FontStyleLen = strFontStyle.length();

        // Only a one-character value changes underline ('1' turns it on); other lengths keep the
        // current setting but still reapply it to the text.
        if (FontStyleLen == 1)
        {
            m_isUnderLine = (strFontStyle.charAt(0) == '1') ? true : false;
        }
        setFontStyle();
    }

    public void setFontType(String fontType)
    {
        // Only stored here; the typeface changes when initFontType runs during initAfterCreate.
        m_nFontType = Integer.parseInt(fontType);
    }
    
    public void setFontUnderLine(String value)
    {
        if ("1".equals(value))
        {
            m_isUnderLine = true;
        }
        else
        {
            m_isUnderLine = false;
        }
        setFontStyle();
    }

    @Override
	public void setHeightVal(String height) {
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, height);
		setLayout(m_oFormMgr.getScreenType());
	}

    public void setHintCaption(String value)
    {
        // 입력창이 보이지 않을 때 보여주는 힌트텍스트              
        setHint(value.replace("\\n", "\n"));
    }
    
    public void setHorzAlign(String value)
    {
        // 0 is left, 1 is centre and 2 is right; other values keep the previous alignment.
        // Vertical centring is always kept.
        final int nHalgin = Integer.parseInt(value);
        switch (nHalgin)
        {
        case 0:
            m_nHalign = Gravity.LEFT;
            break;
        case 1:
            m_nHalign = Gravity.CENTER_HORIZONTAL;
            break;
        case 2:
            m_nHalign = Gravity.RIGHT;
            break;
        default :
        }
        setGravity(m_nHalign | Gravity.CENTER_VERTICAL);      
    }
    
	@Override
	public void setLayout(int layout) {
		m_oLayout.changeLayout(this, layout);
	}

	@Override
	public void setLayoutHorz(String position) {
		// Slot 1 holds the horizontal layout and slot 0 the vertical; the view is hidden only when
		// that orientation is the current screen type, and this never makes it visible again.
		m_oLayout.setLayoutProps(position, 1);
		if (m_oLayout.m_isVisible[1] == false) {
			if (m_oFormMgr.getScreenType() == 1)
				setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLayoutVert(String position) {
		m_oLayout.setLayoutProps(position, 0);
		if (m_oLayout.m_isVisible[0] == false) {
			if (m_oFormMgr.getScreenType() == 0)
				setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLeftPos(String left) {
		// Each position setter stores the design value and immediately relays out for the current
		// screen type.
		m_oLayout.setDesignPos(LAYOUT.LEFT, left);
		setLayout(m_oFormMgr.getScreenType());
	}
	
	public void setMaxDate(String maxDate) {
		// Only stored; both limits are read at the next tap and apply only to the platform dialog,
		// not to calendar type 3.
		this.maxDate = maxDate;
	}

	public void setMinDate(String minDate) {
		this.minDate = minDate;
	}

	@Override
	public void setProperty(String name, String value) {
		if (name != null)
			setPropMethod(name, value);
	}
    
    public void setShowCalendar(String value) {
		// The value is ignored; setting this property opens the picker as if tapped.
		performClick();
	}

	public void setTodayMode(String mode) {
		m_nTodayMode = Integer.parseInt(mode);
		setTodayMode();
	}

	@Override
	public void setTopPos(String top) {
		m_oLayout.setDesignPos(LAYOUT.TOP, top);
		setLayout(m_oFormMgr.getScreenType());
	}
    
    @Override
	public void setVisible(String isVisible) {
		m_oLayout.setVisible(isVisible);
		m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
	}

    @Override
	public void setWidthVal(String width) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH, width);
		setLayout(m_oFormMgr.getScreenType());
	}

    @Override
    public boolean updateInputData(BlockInfo blockInfo)
    {
        if (m_oExport == null)
            return false;

        // Writes the raw caption, not the masked display text, into the field mapped to this
        // block; returns true only when a mapping exists.
        final TRInfo.TRBlockField fldInfo = m_oExport.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
        
        if (fldInfo != null)
        {
            DataManager oDataMgr = m_oFormMgr.getDataManager();
            oDataMgr.setFieldData(false, 0, fldInfo.m_nTRIndex, fldInfo.m_nBlockIndex, fldInfo.m_nFieldIndex, m_sCaption);
            return true;
        }
        
        return false;
    }            
    
	@Override
	public boolean updateOutputData(BlockInfo blockInfo) {
		// Always false, so received data never updates this control here.
		return false;
	}
	
	@Override
	public void updateRealData(BlockInfo blockInfo) {
	}
	
	@Override
	public void destroy() {
	}

	@Override
	public int getControlID() {
		return 18;
	}

	@Override
	public String getControlType() {
		return "CALENDAR";
	}

	@Override
	public void initDone() {
	}

	@Override
	public String procMessage(String msg, String param, Object data) {
		return null;
	}

	@Override
	public void reloaded() {
	}

	@Override
	public void setOwnerDelegate(OwnerDelegate delegate) {
	}
	
    private void setFgAlpha(int alpha)
    {
        // Alpha outside 0–255 falls back to fully opaque; the RGB channels come from the stored
        // foreground colour.
        if (alpha <= 255 && alpha >= 0)
        {
            m_nFgAlpha = alpha;
        }
        else
        {
            m_nFgAlpha = 255;
        }
        setTextColor(Color.argb(m_nFgAlpha, Color.red(m_nFgColor), Color.green(m_nFgColor), Color.blue(m_nFgColor)));
    }

    /**
     * 255 means opaque, and setFgColor then uses the colour as given; any other value replaces the
     * colour's alpha.
     */
    int m_nFgAlpha = 255;
    private void setFgColor(int color)
    {
        m_nFgColor = color;
        if (m_nFgAlpha != 255)
        {
            setTextColor(Color.argb(m_nFgAlpha, Color.red(m_nFgColor), Color.green(m_nFgColor), Color.blue(m_nFgColor)));
        }
        else
        {
            setTextColor(m_nFgColor);
        }
    }

    private void setTodayMode() {
		switch (m_nTodayMode) {
		case MODE_HOSTDAY: {
			// Passes the host date string straight to setCaption, so its format decides the
			// trimming and masking.
			setCaption(LinkData.getHostDateStr());
		}
			break;

		case MODE_SYSTEMDAY: {
			Calendar mCal = Calendar.getInstance();
            // Calendar.MONTH is already 0-based, which matches what getCalendarText expects.
            String sqlDate = getCalendarText(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH));
            setCaption(sqlDate);                
		}
			break;

		case MODE_EMPTY:
			// Clearing the fields directly bypasses setCaption, and the zeros make the next tap
			// start from today.
			m_sCaption = "";
			m_nYear = 0;
			m_nMonth = 0;
			m_nDay = 0;
			setText("");
			break;
		}
	}
        
    private void setFontStyle()
    {
        // Rewraps whatever text is currently shown, so a later setCaption replaces it with plain
        // text.
        final String strText = String.valueOf(getText());
        if (m_isUnderLine == true)
        {
            setText(ResourceManager.getUnderLineText(strText));
        }
        else
        {
            setText(ResourceManager.getNormalText(strText));
        }
    }
    
    DatePickerDialog.OnDateSetListener m_DateSetListener = new DatePickerDialog.OnDateSetListener() 
    {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
			// The platform picker reports a 0-based month, which getCalendarText expects; the
			// caption is set before the completion event reads it.
			setCaption(getCalendarText(year, month, day));
			postCompleteEvent();
        }
    };

}
