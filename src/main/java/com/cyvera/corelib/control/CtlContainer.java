/*
 * A form control that hosts child controls in a fixed layout, optionally wrapped in vertical
 * and/or horizontal scroll views, and exposes its properties to form XML and script by name.
 * String properties reach reflected setters through a static name table. initWithXMLAttribute
 * applies every attribute first, so any requested scroll views already exist; it then builds a
 * child ControlManager over this view or an inner FixedLayout, creates the children, sizes the
 * scroll content and nests the views. Positions are kept in design units, per screen type 0 or 1,
 * and converted to pixels with CoreUtils.calcResize. Gestures and scroll changes go back to the
 * FormManager as named events in design units.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.lanvatix.engine.control.MVScrollView;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.common.ShapeAdapter;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.CoreUtils;

import androidx.core.view.GestureDetectorCompat;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CtlContainer extends FixedLayout implements Control {
	/**
	 * Installed only by setEnableGesture(true); its callbacks read the outer container's form
	 * manager, control manager and name to raise events.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final String DEBUG_TAG = "Gestures";

		/**
		 * Converts the touch point back to design units for the current screen type and fires
		 * OnGestureDown; the "II" signature matches the two integers packed as "<<x>><<y>>". It
		 * always returns true, so the detector treats the down as handled.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			if ( null != e ) {
				if ( null != m_oFormMgr ) {
					int x = (int) CoreUtils.calcUnResizeH(e.getX(), m_oFormMgr.getScreenType());
					int y = (int) CoreUtils.calcUnResizeV(e.getY(), m_oFormMgr.getScreenType());
					m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnGestureDown", "II", String.format("<<%d>><<%d>>", x, y));
				}				
			}			
			return true;
		}

		/**
		 * Flings are consumed without raising any event.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}

		/**
		 * Reports the total displacement since the first down (e2 minus e1), not the incremental
		 * distanceX/distanceY. For example, a finger moving from x=100 to x=160 gives 60 pixels,
		 * which is then unresized to design units.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if ( null != e1 && null != e2 ) {
				if ( null != m_oFormMgr ) {
					int startX = (int) CoreUtils.calcUnResizeH(e2.getX() - e1.getX(), m_oFormMgr.getScreenType());
					int startY = (int) CoreUtils.calcUnResizeV(e2.getY() - e1.getY(), m_oFormMgr.getScreenType());
					m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnGestureScroll", "II",
							String.format("<<%d>><<%d>>", startX, startY));
				}
			}
			return true;
		}
	}

	/**
	 * Shared by all instances and keyed by the attribute name used in form XML or setProperty.
	 * Getters exist only for name, geometry and visibility; other keys read back as an empty
	 * string.
	 */
	static Map<String, Method>	m_SetFuncMap		= new HashMap<String, Method>();
	static Map<String, Method>	m_GetFuncMap		= new HashMap<String, Method>();
	
	/**
	 * Holds design positions, sizes and visibility for each layout type; setLayout and
	 * recalcLayout turn these into real layout params.
	 */
	private LAYOUT	m_oLayout;
	/**
	 * Remembered so that onChangeParentSize centres the view again after every parent resize.
	 */
	private boolean m_isCenter = false;
	private String m_sCtlName = "";
	/**
	 * Kept because the position is applied a second time in initAfterCreate, once the scroll views
	 * hold their content.
	 */
	private String	m_sScrollPos;
	private boolean m_isEnable = true;
	/**
	 * A non-empty path makes initAfterCreate and setShapeInfo leave the background alone, so an
	 * image wins over colour and shape.
	 */
	private String m_sBackGroungImgFilePath = "";
	/**
	 * Created by setVScroll("1"). Whether it exists when attribute parsing ends decides if an
	 * inner content layout is built.
	 */
	private MVScrollView m_VScrollView = null;
	/**
	 * Created by setHScroll("1"); it plays the same role as the vertical view when the content
	 * layout is built.
	 */
	private HorizontalScrollView m_HScrollView = null;
	/**
	 * Receives the child controls whenever either scroll view exists. When it is null, children
	 * are added straight to this view.
	 */
	private FixedLayout m_Container;
	private FormManager m_oFormMgr;
	private ControlManager m_oCtrlMgr;
	private MarginLayoutParams m_oParam;
	/**
	 * Scroll content size for each screen type: index 0 is set by scroll_ly_vert and index 1 by
	 * scroll_ly_horz. The Dev arrays hold design units, and the m_n arrays hold pixels after
	 * calcResize.
	 */
	private int[] m_DevScrollWidth = new int[2];
	private int[] m_DevScrollHeight = new int[2];
	private int[] m_nScrollWidth = new int[2];
	private int[] m_nScrollHeight = new int[2];
	/**
	 * Last reported offsets in design units. Starting at -1 means the first real offset, even 0,
	 * differs and gets reported.
	 */
	private int m_lastScrollY = -1;
	private int m_lastScrollX = -1;
	
	/**
	 * Null until initWithXMLAttribute runs, so initAfterCreate, initDone, reloaded and
	 * recalcLayout depend on that call having come first.
	 */
	private ControlManager m_oContCtrlMgr;
	protected int m_nBgAlpha = 0xff;
	/**
	 * Starts as form colour 28 in the constructor. setBackColor updates it, and it is handed to
	 * the shape so a rounded background uses the same colour.
	 */
	protected int m_nBgColor;
	
	/**
	 * Created lazily by setShapeInfo. While it reports a shape in use, onDraw clips to its rounded
	 * outline.
	 */
	protected	ShapeAdapter	m_oShape = null;
	
	// Gesture
	private GestureDetectorCompat mDetector;
	
	// Control TouchEvent
	private boolean mInterceptTouchEvent = false;
	
	/**
	 * getMethod finds only public methods, with one String parameter for setters and none for
	 * getters. If one lookup fails, the exception is printed and every entry after it stays
	 * unregistered.
	 */
	static
	{
		try
		{
			m_SetFuncMap.put("name", CtlContainer.class.getMethod("setCtlName", String.class));
			m_SetFuncMap.put("left", CtlContainer.class.getMethod("setLeftPos", String.class));
			m_SetFuncMap.put("top", CtlContainer.class.getMethod("setTopPos", String.class));
			m_SetFuncMap.put("width", CtlContainer.class.getMethod("setWidthVal", String.class));
			m_SetFuncMap.put("height", CtlContainer.class.getMethod("setHeightVal", String.class));
			m_SetFuncMap.put("visible", CtlContainer.class.getMethod("setVisible", String.class));
			m_SetFuncMap.put("ly_vert", CtlContainer.class.getMethod("setLayoutVert", String.class));
			m_SetFuncMap.put("ly_horz", CtlContainer.class.getMethod("setLayoutHorz", String.class));
			m_SetFuncMap.put("bgcolor", CtlContainer.class.getMethod("setBgColor", String.class));
			m_SetFuncMap.put("enable", CtlContainer.class.getMethod("setEnable", String.class));
			m_SetFuncMap.put("containerimage", CtlContainer.class.getMethod("setBgImage", String.class));
			m_SetFuncMap.put("vscroll", CtlContainer.class.getMethod("setVScroll", String.class));
			m_SetFuncMap.put("hscroll", CtlContainer.class.getMethod("setHScroll", String.class));
			m_SetFuncMap.put("scroll_ly_vert", CtlContainer.class.getMethod("setScrollSizeLayoutVert", String.class));
			m_SetFuncMap.put("scroll_ly_horz", CtlContainer.class.getMethod("setScrollSizeLayoutHorz", String.class));
			m_SetFuncMap.put("scroll_pos", CtlContainer.class.getMethod("setScrollPos", String.class));
			m_SetFuncMap.put("resize", CtlContainer.class.getMethod("setAutoResize", String.class));
			m_SetFuncMap.put("center", CtlContainer.class.getMethod("setMakeCenter", String.class));
			m_SetFuncMap.put("shapeinfo", CtlContainer.class.getMethod("setShapeInfo", String.class));
			m_SetFuncMap.put("alpha", CtlContainer.class.getMethod("setAlphaValue", String.class));

			m_GetFuncMap.put("name", CtlContainer.class.getMethod("getCtlName"));
			m_GetFuncMap.put("left", CtlContainer.class.getMethod("getLeftPos"));
			m_GetFuncMap.put("top", CtlContainer.class.getMethod("getTopPos"));
			m_GetFuncMap.put("width", CtlContainer.class.getMethod("getWidthVal"));
			m_GetFuncMap.put("height", CtlContainer.class.getMethod("getHeightVal"));
			m_GetFuncMap.put("visible", CtlContainer.class.getMethod("getVisible"));
				
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Registers the control for scripts under id 26 and type "CONTAINER", matching getControlID
	 * and getControlType. Properties with a null getter can be written but not read from script.
	 * In the function entries, setScrollHeight takes an int ("I"), the others take a boolean
	 * ("B"), and all return void ("V").
	 */
	public static void createScriptMap()
	{
		ScriptBinder binder = new ScriptBinder(26, "CONTAINER", CtlContainer.class);
		
		binder.addProperty("left", "getLeftPos", "setLeftPos");
		binder.addProperty("top", "getTopPos", "setTopPos");
		binder.addProperty("width", "getWidthVal", "setWidthVal");
		binder.addProperty("height", "getHeightVal", "setHeightVal");
		binder.addProperty("visible", "getVisible", "setVisible");
		binder.addProperty("ly_vert", null, "setLayoutVert");
		binder.addProperty("ly_horz", null, "setLayoutHorz");
		binder.addProperty("bgcolor", null, "setBgColor");
		binder.addProperty("fgcolor", null, "setFgColor");
		binder.addProperty("enable", null, "setEnable");
		binder.addProperty("containerimage", null, "setBgImage");
		binder.addProperty("vscroll", null, "setVScroll");
		binder.addProperty("hscroll", null, "setHScroll");
		binder.addProperty("scroll_ly_vert", null, "setScrollSizeLayoutVert");
		binder.addProperty("scroll_ly_horz", null, "setScrollSizeLayoutHorz");
		binder.addProperty("scroll_pos", null, "setScrollPos");
		binder.addProperty("resize", null, "setAutoResize");		
		binder.addProperty("center", null, "setMakeCenter");
		binder.addProperty("alpha", null, "setAlphaValue");
			
		binder.addFunction("setScrollEnable", "V", "B");
		binder.addFunction("setScrollHeight", "V", "I");
		binder.addFunction("setInterceptScroll", "V", "B");
		//Gesture
		binder.addFunction("setEnableGesture", "V", "B");

		//TouchEvent
		binder.addFunction("setInterceptTouchEvent", "V", "B");
		
	}

	/**
	 * Only stores the managers and defaults here; no child views exist until initWithXMLAttribute.
	 * The view does not claim clicks itself, so touch handling depends on the gesture and
	 * intercept settings.
	 */
	public CtlContainer(Context context, FormManager oFormManager, ControlManager oCtrlManager) 
	{
		super(context);

		m_oFormMgr = oFormManager;
		m_oCtrlMgr = oCtrlManager;

		m_oLayout = new LAYOUT(m_oFormMgr);
		m_nBgColor = m_oFormMgr.getColor(28);
		
		setClickable(false);
	}

	/**
	 * Finds the right and bottom edge of all child controls in design units by parsing each
	 * child's left+width and top+height strings. For example, a child at top 40 with height 300
	 * gives y=340. With no children the result is (0,0), and a non-numeric value throws
	 * NumberFormatException.
	 */
	private Point caculateControlMaxSize()
	{
		int maxY = 0;
    	int maxX = 0;
    	Collection<Control> colls = m_oContCtrlMgr.getControlMap().values();
    	for (Control ctl : colls) 
	    {
    		int y = Integer.parseInt(ctl.getTopPos()) + Integer.parseInt(ctl.getHeightVal());
    		int x = Integer.parseInt(ctl.getLeftPos()) + Integer.parseInt(ctl.getWidthVal());
    		if (y > maxY)
    		{
    			maxY = y;
    		}
    		
    		if (x > maxX)
    		{
    			maxX = x;
    		}
    		
	    }
    	return new Point(maxX, maxY);
	}
	
	/**
	 * Sets the flag before the checks, so centring skipped now is tried again on the next
	 * onChangeParentSize. Example: a parent 720 wide and this view 600 wide gives leftMargin 60. A
	 * parent width of zero or less, such as MATCH_PARENT or WRAP_CONTENT, leaves the margins
	 * unchanged.
	 */
	private void setCenterLayout()
	{
		m_isCenter = true;
		MarginLayoutParams fp =((MarginLayoutParams)this.getLayoutParams());
		MarginLayoutParams prop =((MarginLayoutParams)((View)this.getParent()).getLayoutParams());
		if ( fp != null && prop != null ) 
		{
			if (prop.width <= 0)
				return;
				
			int left = (prop.width - fp.width) / 2;
			int top = (prop.height - fp.height) / 2;
			fp.leftMargin = left;
			fp.topMargin = top;
			this.setLayoutParams(fp);
		}	
	}
	/**
	 * Any failure, including a key with no registered getter, is logged and the result stays the
	 * empty string.
	 */
	private String getPropMethod(String prop, Object... obj) 
	{
		String ret = "";
        try
        {
        	ret = m_GetFuncMap.get(prop).invoke(this, obj).toString();
        }
        catch (Exception e)
        {
        	Log.e("Container", "No Get Method :" + prop);
            e.printStackTrace();
        }
        return ret;
    }
	
    /**
     * Keys with no registered setter are ignored silently; only failures inside the invoked setter
     * reach the log.
     */
    private void setPropMethod(String prop, Object... obj) 
    {
        try
        {
        	if ( m_SetFuncMap.containsKey(prop) )
        		m_SetFuncMap.get(prop).invoke(this, obj);
        }
        catch (Exception e)
        {
        	Log.e("Container", "No Set Method :" + prop);
            e.printStackTrace();
        }
    }
	
    @Override
    public void changeLayoutMode(int layoutMode)
    {
        this.setLayout(layoutMode);        
    }

    /**
     * Every event goes to the detector before normal dispatch, so gestures are seen even when a
     * child consumes the touch. The listener covers only down and scroll, so each release is
     * reported here as OnGestureUp in design units. Dispatch to children always continues.
     */
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// Pass the event to the Gesture Detector
		if ( null != mDetector )
		{
	    	mDetector.onTouchEvent(ev);
	    	
	    	if ( ev.getAction() == MotionEvent.ACTION_UP )
	    	{
				int x = (int) CoreUtils.calcUnResizeH(ev.getX(), m_oFormMgr.getScreenType());
				int y = (int) CoreUtils.calcUnResizeV(ev.getY(), m_oFormMgr.getScreenType());
		    	m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnGestureUp", "II", String.format("<<%d>><<%d>>", x, y));
	    	}
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public String getCtlName()
	{
		return m_sCtlName;
	}

	@Override
	public int getDesignPos(int desginPos) 
	{
		return m_oLayout.getDesignPos(desginPos);
	}
	
	/**
	 * Geometry getters return the design-unit strings kept by LAYOUT, not pixels, so they read
	 * back what the setters received.
	 */
	@Override
	public String getHeightVal() 
	{
		
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}

	@Override
	public String getLeftPos() 
	{
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}

	@Override
	public String getCaption()
	{
		return null;
	}
	
	@Override
	public String getDisplayCaption()
	{
		return null;
	}
	
	/**
	 * Must stay equal to the id passed to ScriptBinder in createScriptMap.
	 */
	@Override
	public int getControlID() 
	{
		return 26;
	}

	@Override
	public String getControlType() 
	{
		return "CONTAINER";
	}

	/**
	 * The params object is created once with the pixel size at that moment and then reused. Later
	 * calls refresh only the left and top margins, and the right and bottom margins are always
	 * zero.
	 */
	@Override
	public ViewGroup.MarginLayoutParams getParams() 
	{
		if ( null == m_oParam )
		{
			m_oParam = new FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
		}
		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
		
		return m_oParam;
	}

	
	@Override
	public String getProperty(String prop)
	{
		// The cast passes a null argument array, so invoke calls the no-argument getters with no
		// parameters.
		return getPropMethod(prop, (Object[]) null);
	}
	
	/**
	 * When scrolling, reports the inner content layout's height; otherwise it reports this view's
	 * own height.
	 */
	public int getScrollPixelHeight() 
	{
		if ( null != m_Container )
			return ((MarginLayoutParams)m_Container.getLayoutParams()).height;
		else
			return ((MarginLayoutParams)this.getLayoutParams()).height;
	}

	@Override
	public String getTopPos() 
	{
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	public NestedScrollView getVerticalScrollView() 
	{
		return m_VScrollView;
	}

	/**
	 * Returns the same "1"/"0" form that setVisible accepts.
	 */
	public String getVisible() 
	{
		if (m_oLayout.isVisible()) 
		{
			return "1";
		} 
		else 
		{
			return "0";
		}
	}

	@Override
	public String getWidthVal() 
	{
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}

	/**
	 * Must run after initWithXMLAttribute, because it uses the child manager and needs the scroll
	 * views to hold their content.
	 */
	@Override
	public void initAfterCreate()
	{
		m_oContCtrlMgr.initAfterCreate();
	
		// Applies the saved position again now that content sizes are known; the scroll itself is
		// posted and runs later.
		setScrollPos(m_sScrollPos);
	
		// An image path wins; otherwise an active shape is drawn, and failing both the plain
		// background colour is used.
		if(m_sBackGroungImgFilePath == null || m_sBackGroungImgFilePath.isEmpty()) {				
			if(m_oShape != null && m_oShape.isUseShape() == true) {
				m_oShape.applyShape(this);
			}
			else {
				this.setBackgroundColor(m_nBgColor);
			}
		}
	}

	@Override
	public void initDone()
	{
		m_oContCtrlMgr.initDone();
	}

	@Override
	public void initProperty(String key, String sValue) 
	{
		if (key != null) 
		{
			setProperty(key, sValue);
		}
	}

	/**
	 * Attributes are applied first because the scroll flags and scroll sizes they set decide how
	 * the view tree is assembled below.
	 */
	@Override
	public Boolean initWithXMLAttribute(TBXML ctlXML, TBXML.XmlElement element) 
	{
		TBXML.XmlAttribute attribute = element.firstAttribute;
		while (null != attribute)
		{
			String sKey = ctlXML.attributeName(attribute);
			String sValue = ctlXML.attributeValue(attribute);
			initProperty(sKey, sValue);
			attribute = attribute.next;
		}

		if (m_HScrollView != null || m_VScrollView != null) 
		{
			m_Container = new FixedLayout(getContext());
		}
		
		// The child manager parents its controls to the inner layout when scrolling and to this
		// view otherwise, and it takes this container as owner and name.
		m_oContCtrlMgr = new ControlManager(m_oFormMgr.getActivity(), m_Container == null ? this : m_Container, m_oFormMgr, m_oCtrlMgr);
		m_oContCtrlMgr.setOwnerCtl(this);
		m_oContCtrlMgr.setName(getCtlName());

		TBXML.XmlElement childElement = element.firstChild;
		// Child controls are created and views nested only when the first child element is
		// CONTROL_INFO. Otherwise the method returns false and nothing is added.
		if (ctlXML.elementName(childElement).equalsIgnoreCase("CONTROL_INFO")) 
		{
			TBXML.XmlElement ctlElement = childElement.firstChild;
			while (ctlElement != null) 
			{
				String ctlType = ctlXML.elementName(ctlElement);
				m_oContCtrlMgr.makeControl(ctlXML, ctlType, ctlElement);
				ctlElement = ctlElement.nextSibling;
			}
			
			m_oContCtrlMgr.addScriptControls();
			
			// Content size is the largest of the design size, any configured scroll size and the
			// extent of the children. Example: design height 500, no scroll_ly_vert, and children
			// reaching 820 store 820, which is then converted to pixels.
			Point size = caculateControlMaxSize();
			int widthSize = Math.max(m_oLayout.getDesignPos(LAYOUT.WIDTH), m_DevScrollWidth[m_oFormMgr.getScreenType()]);
			int heightSize = Math.max(m_oLayout.getDesignPos(LAYOUT.HEIGHT), m_DevScrollHeight[m_oFormMgr.getScreenType()]);
			m_DevScrollWidth[m_oFormMgr.getScreenType()] = Math.max(size.x, widthSize);
			m_DevScrollHeight[m_oFormMgr.getScreenType()] = Math.max(size.y, heightSize);
			int scrollWidth = CoreUtils.calcResize(m_DevScrollWidth[m_oFormMgr.getScreenType()], CoreUtils.HORIZONTAL,  m_oFormMgr.getScreenType());
			int scrollHeight = CoreUtils.calcResize(m_DevScrollHeight[m_oFormMgr.getScreenType()], CoreUtils.VERTICAL,  m_oFormMgr.getScreenType());
			m_nScrollWidth[m_oFormMgr.getScreenType()] = scrollWidth;
			m_nScrollHeight[m_oFormMgr.getScreenType()] = scrollHeight;
			// With both scrollers, the vertical view wraps the horizontal one, which wraps a
			// LinearLayout holding the content. The horizontal view keeps the visible width and
			// fills the height.
			if ( null != m_HScrollView && null != m_VScrollView ) 
			{
				// A scroll view takes a single direct child, so the content layout goes into a
				// wrapper at its full scroll size.
				LinearLayout container = new LinearLayout(getContext());
				
				container.addView(m_Container, scrollWidth, scrollHeight);				
				m_HScrollView.addView(container, m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));				
				m_VScrollView.addView(m_HScrollView, m_oLayout.getPos(LAYOUT.WIDTH), ViewGroup.LayoutParams.MATCH_PARENT);				
				this.addView(m_VScrollView);
			} 
			else if (null != m_HScrollView && null == m_VScrollView ) 
			{
				LinearLayout container = new LinearLayout(getContext());
				
				container.addView(m_Container, scrollWidth, scrollHeight);
				m_HScrollView.addView(container, m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));				
				this.addView(m_HScrollView);			
			} 
			else if (null == m_HScrollView && null != m_VScrollView ) 
			{

				LinearLayout container = new LinearLayout(getContext());
				
				container.addView(m_Container, scrollWidth, scrollHeight);
				m_VScrollView.addView(container, m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
				this.addView(m_VScrollView);
			}
			
			// Applies the final pixel sizes to the scroll views and the content layout for the
			// current screen type.
			setLayout(m_oFormMgr.getScreenType());

			return true;

		}

		return false;
	}

	@Override
	public boolean isVisible() 
	{
		return m_oLayout.isVisible();
	}

	/**
	 * Does nothing while detached. With auto-resize, the rect is recomputed and the scroll views
	 * are laid out to the new size at once. The children then receive this view's new pixel size
	 * and the change from the design size; for example, design width 600 and new width 720 gives a
	 * delta of 120.
	 */
	@Override
	public void onChangeParentSize(int deviceWidth, int deviceHeight, int width, int height)
	{
		if ( getParent() == null )
		{
			return;
		}
		if (m_oLayout.isAutoResize()) {
			m_oLayout.setAutoResizeRect(this, m_oFormMgr.getScreenType(), width, height);
			MarginLayoutParams fp = (MarginLayoutParams)getLayoutParams();
			if ( m_VScrollView != null ) {
				m_VScrollView.layout(0, 0, fp.width, fp.height);
			}
			if ( m_HScrollView != null ) {
				m_HScrollView.layout(0, 0, fp.width, fp.height);
			}
		}
		if (m_isCenter) {
			setCenterLayout();
		}
		
		if ( null != m_oContCtrlMgr ) {
			int designW = m_oLayout.getPos(LAYOUT.WIDTH);
			int designH = m_oLayout.getPos(LAYOUT.HEIGHT);
			MarginLayoutParams fp = (MarginLayoutParams)getLayoutParams();
			int w = fp.width;
			int h = fp.height;

			m_oContCtrlMgr.onChangeParentSize(w, h, w - designW, h - designH);
		}		
	}

	/**
	 * The clip rect is inset by the border width on every side, so what super.onDraw paints stays
	 * inside the rounded outline.
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{
		if (m_oShape != null && m_oShape.isUseShape()) {
			float[] radio = m_oShape.getRadii();
			if(radio != null) {
				Path path = new Path();
				float borderWidth = m_oShape.getBorderWidth();
				RectF rect = new RectF(borderWidth, borderWidth, this.getWidth() - borderWidth, this.getHeight() - borderWidth);
				path.addRoundRect(rect, radio, Path.Direction.CW);
				canvas.clipPath(path);
			}
		}	
		super.onDraw(canvas);
	}

    /**
     * When this returns true, Android routes the rest of the gesture to this container's
     * onTouchEvent instead of to the children.
     */
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Control上のTouch発生時、Controlが先にTouchEvent処理を行うかContainerが先にTouchEvent処理を行うか決めるメソッド
		return mInterceptTouchEvent;
	}
	
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) 
    {
	    super.onLayout(changed, l, t, r, b);
	}

	/**
	 * While gestures are enabled, every event is consumed so that the following events keep
	 * arriving here. Without gestures, default handling applies, and this view is not clickable.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if ( null != mDetector )
		{
			return true;
		}
		else
		{
			return super.onTouchEvent(event);
		}
	}

    /**
     * Recomputes its own layout and the children's, then pixel scroll sizes from the design size
     * and the stored scroll size. Scroll views get the visible size, while their child and the
     * content layout get the larger of visible and content size; for example, 600 visible and 900
     * content gives 900.
     */
    @Override
    public void recalcLayout() 
    {
		m_oLayout.recalcLayout(this);
		m_oContCtrlMgr.resetLayout();

		int widthSize = Math.max(m_oLayout.getDesignPos(LAYOUT.WIDTH), m_DevScrollWidth[m_oFormMgr.getScreenType()]);
		int heightSize = Math.max(m_oLayout.getDesignPos(LAYOUT.HEIGHT), m_DevScrollHeight[m_oFormMgr.getScreenType()]);
		int scrollWidth = CoreUtils.calcResize(widthSize, CoreUtils.HORIZONTAL,  m_oFormMgr.getScreenType());
		int scrollHeight = CoreUtils.calcResize(heightSize, CoreUtils.VERTICAL,  m_oFormMgr.getScreenType());
		m_nScrollWidth[m_oFormMgr.getScreenType()] = scrollWidth;
		m_nScrollHeight[m_oFormMgr.getScreenType()] = scrollHeight;
		int w = Math.max(m_oLayout.m_nWidth[m_oLayout.m_nType], m_nScrollWidth[m_oFormMgr.getScreenType()]);
		int h = Math.max(m_oLayout.m_nHeight[m_oLayout.m_nType], m_nScrollHeight[m_oFormMgr.getScreenType()]);

		if (m_VScrollView != null) 
		{
			LAYOUT.setLayoutSize(m_VScrollView, m_oLayout.m_nWidth[m_oLayout.m_nType], m_oLayout.m_nHeight[m_oLayout.m_nType]);
			LAYOUT.setLayoutSize(m_VScrollView.getChildAt(0), w, h);
		}

		if (m_HScrollView != null) 
		{
			LAYOUT.setLayoutSize(m_HScrollView, m_oLayout.m_nWidth[m_oLayout.m_nType], m_oLayout.m_nHeight[m_oLayout.m_nType]);
			LAYOUT.setLayoutSize(m_HScrollView.getChildAt(0), w, h);
		}

		if (m_Container != null) 
		{
			LAYOUT.setLayoutSize(m_Container, w, h);
		}
		
		invalidate();
	}
    
    @Override
    public void reloaded()
    {
    	m_oContCtrlMgr.reloaded();
    }
    
    /**
     * Null or empty input is ignored, and non-numeric text throws NumberFormatException. Values
     * are clamped to 0..1, so "1.5" becomes 1 and "-0.2" becomes 0.
     */
    public void setAlphaValue(String strAlpha) {

    	if(strAlpha == null || strAlpha.isEmpty())
    		return;

    	float fAlpha = Float.valueOf(strAlpha).floatValue();
		if (fAlpha < 0)
	    	fAlpha = 0;
	    else if (fAlpha > 1.0)
	    	fAlpha = 1;
	    setAlpha(fAlpha);
    }

	public void setAutoResize(String param) 
	{
		m_oLayout.setResizeProps(param);
	}

    /**
     * Updates the shape colour as well, so a rounded background is repainted in the new colour.
     */
    public void setBackColor(int color)
	{
		m_nBgColor = color;
		this.setBackgroundColor(m_nBgColor);

		if(m_oShape != null) {
			m_oShape.setBackColor(m_nBgColor);
			if(m_oShape.isUseShape() == true) {
				m_oShape.applyShape(this);
			}
		}
	}
	
	/**
	 * The colour text is parsed by the form manager; null leaves the current colour.
	 */
	public void setBgColor(String bgColor) 
	{
		if (bgColor != null) 
		{
			int nNewColor = m_oFormMgr.makeColor(bgColor);
			setBackColor(nNewColor);
		}
	}

	/**
	 * A name containing ".9" is loaded as a nine-patch for the current theme. Storing the path
	 * also stops later colour and shape backgrounds.
	 */
	public void setBgImage(String ImageName) 
	{
		m_sBackGroungImgFilePath = ImageName;
		if (ImageName.contains(".9")) {
			this.setBackgroundDrawable(ResourceManager.getSingleNineImage(ImageName, m_oFormMgr.getThemeMode()));
		} else {
			this.setBackgroundDrawable(ResourceManager.getSingleImage(ImageName, m_oFormMgr.getThemeMode()));
		}		
	}

	@Override
	public void setCaption(String sCaption) {}
	@Override
	public void setCtlName(String ctlName)
	{
		m_sCtlName = ctlName;
	}

	/**
	 * Only exactly "1" enables; any other value, including null, disables. The value is passed to
	 * the children only once the child manager exists, so during XML parsing it reaches this view
	 * alone.
	 */
	public void setEnable(String enable) {
		if ("1".equals(enable)) {         
			m_isEnable = true;
	    } else {
	        m_isEnable = false;
	    }
		setEnabled(m_isEnable);
		
		if (null != m_oContCtrlMgr)
			m_oContCtrlMgr.setCtlPropAll("enable", enable);
	}
	
	/**
	 * A new detector is made on each enabling call. Disabling drops it, which also returns
	 * onTouchEvent to default handling.
	 */
	public void setEnableGesture(boolean enable)
	{
    	if ( enable )
    		mDetector = new GestureDetectorCompat(this.getContext(), new MyGestureListener());
    	else
    		mDetector = null;
	}
	
	/**
	 * Each geometry setter stores the design value and lays out again at once for the current
	 * screen type.
	 */
	@Override
	public void setHeightVal(String heightVal) 
	{
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, heightVal);
		setLayout(m_oFormMgr.getScreenType());
	}

	/**
	 * "1" builds a fresh view each time, replacing any earlier one; other values hide an existing
	 * view. The listener sits on the view tree observer, which is told of scrolls anywhere in the
	 * tree. Comparing with the last offset means only a real change of this view's x fires
	 * OnHorzScroll.
	 */
	public void setHScroll(String sValue) 
	{
		if ("1".equals(sValue)) {
			if ( null != m_HScrollView ) {
				this.m_HScrollView = null;
			}
			m_HScrollView = new HorizontalScrollView(getContext());
			m_HScrollView.setHorizontalFadingEdgeEnabled(false);
			m_HScrollView.setHorizontalScrollBarEnabled(false);
			m_HScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				
				@Override
				public void onScrollChanged() {
					int x = m_HScrollView.getScrollX();
					x = (int) CoreUtils.calcUnResizeH(x, m_oFormMgr.getScreenType());
					if(m_lastScrollX != x) {
						if ( m_oFormMgr != null && m_oCtrlMgr != null )
							m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnHorzScroll", "I", "<<" + x + ">>");
						m_lastScrollX = x;
					}
					
				}
			});
		} else {
			if (null != m_HScrollView ) {
				m_HScrollView.setVisibility(GONE);
			}
		}
	}

	/**
	 * Forwarded to the vertical scroll view; without one, this has no effect.
	 */
	public void setInterceptScroll(boolean enable) 
	{
		if (m_VScrollView != null) {
			m_VScrollView.setIntercept(enable);
		}
	}
	
	public void setInterceptTouchEvent(boolean intercept) 
	{
		// Control上のTouch発生時、Controlが先にTouchEvent処理を行うかContainerが先にTouchEvent処理を行うか決めるメソッド
		mInterceptTouchEvent = intercept;
	}	

	/**
	 * The scroll views take the visible size for the given type. The content layout is at least
	 * the pixel scroll size for the current screen type.
	 */
	@Override
	public void setLayout(int type) 
	{
		m_oLayout.changeLayout(this, type);
		if ( m_VScrollView != null ) {
			LAYOUT.setLayoutSize(m_VScrollView, m_oLayout.m_nWidth[type], m_oLayout.m_nHeight[type]);
		}
		if ( m_HScrollView != null ) {
			LAYOUT.setLayoutSize(m_HScrollView, m_oLayout.m_nWidth[type], m_oLayout.m_nHeight[type]);
		}
		if ( m_Container != null ) {
			int w = Math.max(m_oLayout.m_nWidth[type], m_nScrollWidth[m_oFormMgr.getScreenType()]);
			int h = Math.max(m_oLayout.m_nHeight[type], m_nScrollHeight[m_oFormMgr.getScreenType()]);
			LAYOUT.setLayoutSize(m_Container, w, h);
		}
		
		invalidate();
	}

	/**
	 * Stores the layout for index 1 and hides the view at once only when the current screen type
	 * is 1. INVISIBLE keeps the view's space.
	 */
	@Override
	public void setLayoutHorz(String hLayout) 
	{	
		m_oLayout.setLayoutProps(hLayout, 1);
		if ( !m_oLayout.m_isVisible[1] && m_oFormMgr.getScreenType() == 1 ){
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLayoutVert(String hLayout) 
	{		
		// Same as setLayoutHorz but for index 0, the vertical layout.
		m_oLayout.setLayoutProps(hLayout, 0);
		if (!m_oLayout.m_isVisible[0] &&  m_oFormMgr.getScreenType() == 0 ){
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLeftPos(String leftPos) 
	{
		m_oLayout.setDesignPos(LAYOUT.LEFT, leftPos);
		setLayout(m_oFormMgr.getScreenType());
	}

	/**
	 * "1" centres now and on every parent resize; any other value stops re-centring but leaves the
	 * current margins.
	 */
	public void setMakeCenter(String makeCenter) 
	{
		if ("1".equals(makeCenter)) {
			setCenterLayout();
		} else {
			m_isCenter = false;
		}
	}

	@Override
	public void setProperty(String key, String value) 
	{
		if (key != null) 
		{
			setPropMethod(key, value);
		}
		
	}

	/**
	 * When disabled, a touch listener consumes every event, so the scroll view's own touch
	 * handling never runs. Enabling removes that listener.
	 */
	public void setScrollEnable(boolean flag) 
	{
		if (null != m_VScrollView ) 
		{
			if ( flag ) {
				m_VScrollView.setOnTouchListener(null);
			} else {
				m_VScrollView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}
		}

		if ( null != m_HScrollView ) 
		{
			if ( flag ) {
				m_HScrollView.setOnTouchListener(null);
			} else {
				m_HScrollView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}
		}
	}
	
	/**
	 * Takes design units. The design height is stored only when a content layout exists, and the
	 * value is converted to pixels for the current screen type.
	 */
	public void setScrollHeight(int height) 
	{
		if (m_Container != null) {
			m_DevScrollHeight[m_oFormMgr.getScreenType()] = height;
		}

		setScrollPixelHeight(CoreUtils.calcResize(height, CoreUtils.VERTICAL, m_oFormMgr.getScreenType()));
	}

	/**
	 * Without a content layout, this resizes the container itself rather than any scroll content.
	 */
	public void setScrollPixelHeight(int height)
	{
		if (m_Container != null) 
		{
			m_nScrollHeight[m_oFormMgr.getScreenType()] = height;
			LAYOUT.setLayoutHeight(m_Container, height);
		}
		else 
		{
			LAYOUT.setLayoutHeight(this, height);
		}
	}

	/**
	 * The value is saved before any checks so that initAfterCreate can apply it again. Scrolling
	 * is posted so it runs after layout, when getHeight and the content sizes are valid. A word
	 * meant for the other axis fails the digits check and is ignored on this axis.
	 */
	public void setScrollPos(String sScrollPos) {
		m_sScrollPos = sScrollPos;

		if(m_sScrollPos == null) {
			return;
		}
		
		if(m_VScrollView != null) {
			m_VScrollView.post(new Runnable() {
				
				@Override
				public void run() {
					if(m_sScrollPos.equalsIgnoreCase("top")) {
						m_VScrollView.fullScroll(View.FOCUS_UP);
					}
					else if(m_sScrollPos.equalsIgnoreCase("vcenter")) {
						int h = getHeight();
						// Example: content 1200 px high and a view 400 px high gives (1200-400)/2
						// = 400.
						int gap = (m_nScrollHeight[m_oFormMgr.getScreenType()] - h) / 2;
						m_VScrollView.scrollTo(0, gap);
					}
					else if(m_sScrollPos.equalsIgnoreCase("bottom")) {
						m_VScrollView.fullScroll(View.FOCUS_DOWN);
					}
					else {
						if(!TextUtils.isEmpty(m_sScrollPos) && TextUtils.isDigitsOnly(m_sScrollPos)) {
							// Digits are read as a percentage of the scrollable range; with the
							// sizes above, "25" scrolls to 800*0.25 = 200.
							int ratio = Integer.parseInt(m_sScrollPos);
							int h = getHeight();
							double gap = (float)(m_nScrollHeight[m_oFormMgr.getScreenType()] - h);
							m_VScrollView.scrollTo(0, (int)(gap * ((float)ratio / 100.0)));
						}
					}
				}
			});
		}

		if(m_HScrollView != null) {
			m_HScrollView.post(new Runnable() {
				
				@Override
				public void run() {
					if(m_sScrollPos.equalsIgnoreCase("left")) {
						m_HScrollView.fullScroll(View.FOCUS_LEFT);
					}
					else if(m_sScrollPos.equalsIgnoreCase("hcenter")) {
						int w = getWidth();
						int gap = (m_nScrollWidth[m_oFormMgr.getScreenType()] - w) / 2;
						m_HScrollView.scrollTo(gap, 0);
					}
					else if(m_sScrollPos.equalsIgnoreCase("right")) {
						m_HScrollView.fullScroll(View.FOCUS_RIGHT);
					}
					else {
						if(!TextUtils.isEmpty(m_sScrollPos) && TextUtils.isDigitsOnly(m_sScrollPos)) {
							int ratio = Integer.parseInt(m_sScrollPos);
							int w = getWidth();
							double gap = m_nScrollWidth[m_oFormMgr.getScreenType()] - w;
							m_HScrollView.scrollTo((int)(gap * ((float)ratio / 100.0)), 0);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Expects "width,height" in design units for screen type 1; fewer than two parts are ignored.
	 * During XML parsing the content layout does not exist yet, so only the arrays are set, for
	 * initWithXMLAttribute to use. A zero size leaves that side of the content layout unchanged.
	 */
	public void setScrollSizeLayoutHorz(String scrollSize) 
	{
		String sSacroll[] = scrollSize.split(",");
		if (sSacroll.length < 2) {
			return;
		}
		m_DevScrollWidth[1] = Integer.parseInt(sSacroll[0]);
		m_DevScrollHeight[1] = Integer.parseInt(sSacroll[1]);
		m_nScrollWidth[1] = CoreUtils.calcResize(sSacroll[0], CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
		m_nScrollHeight[1] = CoreUtils.calcResize(sSacroll[1], CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
		if ( null != m_Container ) 
		{
			if ( m_nScrollHeight[1] > 0)
				LAYOUT.setLayoutHeight(m_Container, m_nScrollHeight[1]);
			if ( m_nScrollWidth[1] > 0)
				LAYOUT.setLayoutWidth(m_Container, m_nScrollWidth[1]);
		}
	}
	
	/**
	 * Same as setScrollSizeLayoutHorz, but for screen type 0.
	 */
	public void setScrollSizeLayoutVert(String scrollSize) 
	{
		String sSacroll[] = scrollSize.split(",");
		if (sSacroll.length < 2) {
			return;
		}
		m_DevScrollWidth[0] = Integer.parseInt(sSacroll[0]);
		m_DevScrollHeight[0] = Integer.parseInt(sSacroll[1]);
		m_nScrollWidth[0] = CoreUtils.calcResize(sSacroll[0], CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
		m_nScrollHeight[0] = CoreUtils.calcResize(sSacroll[1], CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
		if ( null != m_Container ) 
		{
			if ( m_nScrollHeight[0] > 0)
				LAYOUT.setLayoutHeight(m_Container, m_nScrollHeight[0]);
			if ( m_nScrollWidth[0] > 0)
				LAYOUT.setLayoutWidth(m_Container, m_nScrollWidth[0]);
		}
	}
	
	/**
	 * Takes effect only if no background image has been set so far. When the parsed shape is not
	 * in use, the plain background colour is restored.
	 */
	public void setShapeInfo(String shapeParams) 
	{
		if(m_sBackGroungImgFilePath == null || m_sBackGroungImgFilePath.isEmpty()) {
			if(m_oShape == null) {
				m_oShape = new ShapeAdapter(this.m_oFormMgr);
			}
			m_oShape.setShapeAttribute(shapeParams, m_nBgColor);
			if(m_oShape.isUseShape() == true) {
				m_oShape.applyShape(this);
			}
			else {
				this.setBackgroundColor(m_nBgColor);
			}
		}
	}

	@Override
	public void setTopPos(String topPos) 
	{
		m_oLayout.setDesignPos(LAYOUT.TOP, topPos);
		setLayout(m_oFormMgr.getScreenType());
	}

	/**
	 * "1" creates the view only once, so repeated calls keep the existing view and listener. The
	 * listener fires OnVertScroll only when this view's y offset, in design units, actually
	 * changes.
	 */
	public void setVScroll(String sValue) 
	{
		if ("1".equals(sValue)) 
		{
			if (m_VScrollView != null) {
				return;
			}
			m_VScrollView = new MVScrollView(getContext());
			m_VScrollView.setVerticalFadingEdgeEnabled(false);
			m_VScrollView.setSmoothScrollingEnabled(false);
			m_VScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				
				@Override
				public void onScrollChanged() {
					int y = m_VScrollView.getScrollY();
					y = (int) CoreUtils.calcUnResizeV(y, m_oFormMgr.getScreenType());
					if(m_lastScrollY != y) {
						if ( m_oFormMgr != null && m_oCtrlMgr != null )
							m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnVertScroll", "I", "<<" + y + ">>");
						m_lastScrollY = y;
					}
					
				}
			});
		} 
		else 
		{
			if (m_VScrollView != null)
				m_VScrollView.setVerticalScrollBarEnabled(true);
		}
	}

	/**
	 * Stores the value, applies it for the current screen type, and redraws only when the result
	 * is visible.
	 */
	@Override
	public void setVisible(String visibleVal) 
	{
		
		m_oLayout.setVisible(visibleVal);
		m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
		if (m_oLayout.isVisible())
			invalidate();
	}

	@Override
	public void setWidthVal(String widthVal) 
	{
		m_oLayout.setDesignPos(LAYOUT.WIDTH, widthVal);
		setLayout(m_oFormMgr.getScreenType());
	}
	
	/**
	 * The container holds no data of its own, so block updates report false and the remaining
	 * hooks do nothing.
	 */
	@Override
	public boolean updateInputData(BlockInfo block)
	{
		return false;
	}

	@Override
	public boolean updateOutputData(BlockInfo block)
	{
		return false;
	}

	@Override
	public void updateRealData(BlockInfo block) {}

	@Override
	public void destroy()
	{
	}

	@Override
	public String procMessage(String id, String obj, Object data) {
		return null;
	}

	@Override
	public void setOwnerDelegate(OwnerDelegate delegate) 
	{
	}

}
