/*
 * An image control for a form engine that shows either one image (user file, nine-patch or themed
 * image) or a row of images named in a colon-separated list, and forwards taps as OnClick events.
 * String properties arrive from XML attributes or setProperty and are dispatched by reflection
 * through the static setter and getter maps. A LAYOUT object holds design positions and turns them
 * into pixel margins and sizes for FixedLayout parameters. Data messages in procMessage switch
 * between single-image mode and list mode through m_nFlag, m_sImgData and m_oDrawbleImage, which
 * dispatchDraw reads when it draws.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.common.PathDrawable;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.StyledTextPaint;
import com.cyvera.corelib.util.CoreUtils;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.tran.FieldValue;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CtlImage extends ImageView implements Control {

	/**
	 * Created lazily by setCheckable, so startAnimation does nothing until setCheckable has run at
	 * least once.
	 */
	private PathDrawable _check;
	/**
	 * Repeated calls reuse the same PathDrawable, so its checked state is kept. It replaces any
	 * background, including an image set as background in auto-size mode.
	 */
	public void setCheckable() {
		
		if(_check == null) {
			 _check = new PathDrawable();
		}
		setBackground(_check);
	}
	
	/**
	 * Flips the checked state, with the second argument true.
	 */
	public void startAnimation() {
		if(_check != null) {
			_check.setChecked(!_check.isChecked(), true);
		}
	}
	
	/**
	 * When true, the loaded image is set as the view background instead of its content. It is set
	 * by the "autosize" property and forced to true by any image path containing ".9", and never
	 * reset by a path.
	 */
	boolean m_isAutoSize = false;

	private FormManager m_oFormMgr;
	private ControlManager m_oCtrlMgr;
	private OwnerDelegate m_oOwnerDelegate;
	String m_sCtlName;
	LAYOUT m_oLayout;
	String m_sImageFilePath;
	Drawable m_oDrawbleImage;
	StyledTextPaint m_oPaint;
	/**
	 * Image names for list mode. It starts as one empty entry, so dispatchDraw stops at once. It
	 * is set to null whenever a single image is loaded.
	 */
	String[] m_sImgData = { "" };

	/**
	 * Nonzero selects list drawing in dispatchDraw, but only while m_oDrawbleImage is null.
	 */
	int m_nFlag = 0;
	/**
	 * Set by setImagePathWithGrid. It changes how empty data clears the control in procMessage.
	 */
	boolean isGridMode = false;
	
	private static final int IMGTYPE_FIXED = 0;
	private static final int IMGTYPE_STRETCH = 1;
		
	int m_nImageType;
	boolean m_isEnable;
	/**
	 * Built once by getParams and then reused; only its margins are refreshed on later calls.
	 */
	private ViewGroup.MarginLayoutParams m_oParam;

	public CtlImage(Context context, FormManager oFormMgr, ControlManager oCtrlMgr) {
		super(context);
		
		this.m_oFormMgr = oFormMgr;
		this.m_oCtrlMgr = oCtrlMgr;
		
		m_oLayout = new LAYOUT(oFormMgr);
		m_oPaint = new StyledTextPaint(context);
		
		setScaleType(ScaleType.CENTER);
		
		// Prefers the owner delegate with the bare control name; otherwise it asks the control
		// manager for the full event name. With neither set, the tap is dropped.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(m_oOwnerDelegate != null) {
					m_oOwnerDelegate.fireEvent(m_sCtlName, "OnClick", "", "");
				} else if(m_oFormMgr != null) {
					m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnClick", "", "");
				} 
			}
		});
	}
	
	/**
	 * Registers the script-visible names under the same ID 19 and type "IMAGE" that getControlID
	 * and getControlType return. Entries with a null getter are write-only. "name" and "useaction"
	 * are reachable only through setProperty.
	 */
	public static void createScriptMap() {
		ScriptBinder binder = new ScriptBinder(19, "IMAGE", CtlImage.class);
		binder.addProperty("left", "getLeftPos", "setLeftPos");
		binder.addProperty("top", "getTopPos", "setTopPos");
		binder.addProperty("width", "getWidthVal", "setWidthVal");
		binder.addProperty("height", "getHeightVal", "setHeightVal");
		binder.addProperty("visible", "getVisible", "setVisible");
		binder.addProperty("ly_vert", null, "setLayoutVert");
		binder.addProperty("ly_horz", null, "setLayoutHorz");
		binder.addProperty("enable", null, "setEnable");
		binder.addProperty("imagefilepth", null, "setImagePath");
		binder.addProperty("autosize", null, "setImageAutosize");
		binder.addProperty("resize", null, "setAutoResize");
		binder.addProperty("bringchildtofront", null, "bringChildToFront");
		
		binder.addFunction("setCheckable", "V", "V");
		binder.addFunction("startAnimation", "V", "V");
	}

	/**
	 * Keyed by lowercase property name and filled once when the class loads. If a getMethod lookup
	 * throws, the catch skips every entry after it.
	 */
	static Map<String, Method> m_SetFuncMap;
	static Map<String, Method> m_GetFuncMap;
	static {
		m_SetFuncMap = new HashMap<String, Method>();
		m_GetFuncMap = new HashMap<String, Method>();

		try {
			m_SetFuncMap.put("name", CtlImage.class.getMethod("setCtlName", String.class));
			m_SetFuncMap.put("left", CtlImage.class.getMethod("setLeftPos", String.class));
			m_SetFuncMap.put("top", CtlImage.class.getMethod("setTopPos", String.class));
			m_SetFuncMap.put("width", CtlImage.class.getMethod("setWidthVal", String.class));
			m_SetFuncMap.put("height", CtlImage.class.getMethod("setHeightVal", String.class));
			m_SetFuncMap.put("visible", CtlImage.class.getMethod("setVisible", String.class));
			m_SetFuncMap.put("ly_vert", CtlImage.class.getMethod("setLayoutVert", String.class));
			m_SetFuncMap.put("ly_horz", CtlImage.class.getMethod("setLayoutHorz", String.class));
			m_SetFuncMap.put("enable", CtlImage.class.getMethod("setEnable", String.class));
			m_SetFuncMap.put("imagefilepth", CtlImage.class.getMethod("setImagePath", String.class));
			m_SetFuncMap.put("autosize", CtlImage.class.getMethod("setImageAutosize", String.class));
			m_SetFuncMap.put("resize", CtlImage.class.getMethod("setAutoResize", String.class));			
			m_SetFuncMap.put("useaction", CtlImage.class.getMethod("setUseAction", String.class));
			m_SetFuncMap.put("bringchildtofront", CtlImage.class.getMethod("bringChildToFront", String.class));
			
			m_GetFuncMap.put("name", CtlImage.class.getMethod("getCtlName"));
			m_GetFuncMap.put("left", CtlImage.class.getMethod("getLeftPos"));
			m_GetFuncMap.put("top", CtlImage.class.getMethod("getTopPos"));
			m_GetFuncMap.put("width", CtlImage.class.getMethod("getWidthVal"));
			m_GetFuncMap.put("height", CtlImage.class.getMethod("getHeightVal"));
			m_GetFuncMap.put("visible", CtlImage.class.getMethod("getVisible"));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unknown keys and reflection failures both yield "". It is invoked with no arguments from
	 * getProperty, so every mapped getter takes none.
	 */
	private String getPropMethod(String sPropName, Object... params) {
		String sRet = "";	
		
		try {
			Method m = m_GetFuncMap.get(sPropName);
			if(m != null) sRet = m.invoke(this, params).toString();				
		} catch(Exception e) {
			Log.e("Image : No Get Method", sPropName);
			e.printStackTrace();
		}
		
		return sRet;
	}
	
	/**
	 * Unknown keys are ignored without a log. An exception thrown inside a setter, such as
	 * parseInt in setImageAutosize, arrives wrapped and is caught and logged here.
	 */
	private void setPropMethod(String sPropName, Object... params) {

		try {
			if(m_SetFuncMap.containsKey(sPropName)) {
				Method m = m_SetFuncMap.get(sPropName);
				m.invoke(this, params);
			}
		} catch(Exception e) {
			Log.e("Image : No Set Method", sPropName);
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks the loader from the path: a leading "/" means a user image, ".9" anywhere means a
	 * themed nine-patch, and anything else a themed single image. For example, "/img/a.png" loads
	 * as a user image, and "bg.9.png" loads as a nine-patch.
	 */
	private Drawable getImageDrawable(String file) {

		Drawable d = null;
		if(file.startsWith("/")) {
			d = ResourceManager.getUserImage(file);
		} else if(file.contains(".9")) {
			d = ResourceManager.getSingleNineImage(file, m_oFormMgr.getThemeMode());
		} else {
			d = ResourceManager.getSingleImage(file, m_oFormMgr.getThemeMode());
		}
		
		return d;		
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {

		// List mode applies only when the flag is set and no single drawable is loaded; otherwise
		// normal drawing runs.
		if (m_nFlag != 0 && m_oDrawbleImage == null) {
			// image list mode: draw the images side by side, vertically centered
			if (m_sImgData != null && m_sImgData.length > 0) {
				canvas.save();

				int count = m_sImgData.length;
				int marginLeft = 0;
				for (int i = 0; i < count; i++) {
					// An empty entry ends the row. For example, "a:b::c" splits into a, b, "", c,
					// so only a and b are drawn.
					if (m_sImgData[i] == null || m_sImgData[i].equals("")) {
						break;
					}

					Bitmap bm = ResourceManager.getBitmapSingle(m_sImgData[i], m_oFormMgr.getThemeMode());
					if (bm == null) {
						// A name with no bitmap ends drawing here, so later images in the list are
						// not shown.
						return;
					}
					
					// Centers each bitmap vertically: a 40 px view with a 24 px bitmap draws it at
					// y 8. The next image starts after this width plus a gap of calcHResize(6).
					canvas.drawBitmap(bm, marginLeft, (this.getHeight() - bm.getHeight()) / 2, m_oPaint);
					marginLeft += bm.getWidth() + CoreUtils.calcHResize(6);
				}

				canvas.restore();
			}
		} else {
			super.dispatchDraw(canvas);
		}
	}

	@Override
	public String getCaption() {
		return null;
	}

	@Override
	public void setCaption(String caption) {

	}

	@Override
	public String getCtlName() {
		return m_sCtlName;
	}

	@Override
	public String getControlType() {
		return "IMAGE";
	}

	@Override
	public int getControlID() {
		return 19;
	}

	@Override
	public void initDone() {

	}

	@Override
	public void reloaded() {

	}

	@Override
	public void changeLayoutMode(int mode) {
		setLayout(mode);
	}

	/**
	 * Applies a drawable loaded while properties were set, using the background when auto-size is
	 * on.
	 */
	@Override
	public void initAfterCreate() {
		if (m_oDrawbleImage != null) {
			if (m_isAutoSize) {
				setBackgroundDrawable(m_oDrawbleImage);
			} else {
				setImageDrawable(m_oDrawbleImage);
			}
		}
	}

	@Override
	public int getDesignPos(int pos) {
		return m_oLayout.getDesignPos(pos);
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

	public String getVisible() {
		return (m_oLayout.isVisible()) ? "1" : "0";
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {

		// Width and height are fixed when the parameters are first built; later size changes must
		// reach the view through setLayout.
		if (m_oParam == null) {
			m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
		}

		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);

		return m_oParam;
	}

	@Override
	public String getProperty(String key) {
		return getPropMethod(key);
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
	public void initProperty(String key, String value) {
		if (key != null) {
			setProperty(key, value);
		}
	}

	@Override
	public Boolean initWithXMLAttribute(TBXML tbxml, TBXML.XmlElement element) {

		TBXML.XmlAttribute curAttr = element.firstAttribute;
		while (curAttr != null) {
			String key = tbxml.attributeName(curAttr);
			String value = tbxml.attributeValue(curAttr);
			initProperty(key, value);
			curAttr = curAttr.next;
		}

		TBXML.XmlElement scriptElement = element.firstChild;
		while (scriptElement != null) {
			scriptElement = scriptElement.nextSibling;
		}

		return true;
	}

	@Override
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}

	/**
	 * Runs only when the "resize" property has configured auto-resize.
	 */
	@Override
	public void onChangeParentSize(int l, int t, int parentWidth, int parentHeight) {

		if (!m_oLayout.isAutoResize()) { 
			return;
		}

		m_oLayout.setAutoResizeRect(this, m_oFormMgr.getScreenType(), parentWidth, parentHeight);
	}

	/**
	 * Handles only "data" messages carrying a FieldValue, and always returns null.
	 */
	@Override
	public String procMessage(String messageType, String value, Object param) {
		
		if(messageType.equals("data")) {
			if(param != null) {
				final FieldValue  info = (FieldValue)param;
				
				// Empty data clears the image. In grid mode it also removes the background, if
				// that background is this control's image. Outside grid mode, a loaded single
				// image is left in place.
				if(info.strData == null || info.strData.equals("")) { 
					if(isGridMode) {
						if(m_oDrawbleImage != null && getBackground() == m_oDrawbleImage) {
							setBackgroundDrawable(null);
						}
						setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
						m_nFlag = 0;						
					} else if(m_oDrawbleImage == null) {
						setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
						m_nFlag = 0;						
					}
					return null;	
				}
				
				// Set before branching. In the single-image branch a loaded drawable overrides it.
				// If loading fails, m_sImgData is already null, so nothing is drawn.
				m_nFlag = 1;				
				// A colon means list mode. The single drawable is dropped so that dispatchDraw
				// takes the list path.
				if(info.strData.indexOf(":") != -1) {
					m_sImgData = info.strData.split(":");
					if(m_oDrawbleImage != null) {
						if(getBackground() == m_oDrawbleImage) {
							setBackgroundDrawable(null);
						}
						m_oDrawbleImage = null;
						setImageDrawable(null);
					}
					invalidate();
				} else {
					if(!info.strData.equals("")) {
						m_sImgData = null;
						setImagePathWithGrid(info.strData);
					}
				}
			}
		}
		
		return null;
	}

	@Override
	public boolean updateInputData(BlockInfo blockInfo) {
		return false;
	}

	@Override
	public boolean updateOutputData(BlockInfo blockInfo) {
		return false;
	}

	@Override
	public void updateRealData(BlockInfo blockInfo) {

	}

	/**
	 * Detaches drawable callbacks and clears references. setLeftPos, setTopPos, setWidthVal and
	 * recalcLayout use m_oLayout without a null check, so they must not be called after this.
	 */
	@Override
	public void destroy() {

		m_oLayout = null;
		m_sCtlName = null;
		m_sImageFilePath = null;
		m_oPaint = null;
		m_sImgData = null;

		m_oFormMgr = null;
		m_oCtrlMgr = null;
		m_oParam = null;

		if (m_oDrawbleImage != null) {
			m_oDrawbleImage.setCallback(null);
			m_oDrawbleImage = null;
		}

		Drawable d = this.getDrawable();
		if (d != null) { 
			d.setCallback(null);
		}

		this.setBackgroundDrawable(null);
		this.setImageDrawable(null);
		this.destroyDrawingCache();
	}

	@Override
	public void recalcLayout() {
		m_oLayout.recalcLayout(this);
	}

	public void setAutoResize(String value) {
		m_oLayout.setResizeProps(value);
	}

	/**
	 * A null bitmap shows a transparent image but leaves m_oDrawbleImage as it was.
	 */
	public void setBitmap(Bitmap bm) {
		if (bm == null) {
			setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			return;
		}

		BitmapDrawable d = new BitmapDrawable(bm);
		m_oDrawbleImage = d;
		if (m_oDrawbleImage != null) {
			if (m_isAutoSize) {
				setBackgroundDrawable(m_oDrawbleImage);
			} else {
				setImageDrawable(m_oDrawbleImage);
			}
		} else {
			setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	@Override
	public void setCtlName(String name) {
		m_sCtlName = name;
	}

	/**
	 * Any value other than "1" disables clicks. A null value throws.
	 */
	public void setEnable(String value) {

		if(value.equals("1")) {
			m_isEnable = true;
		} else {
			m_isEnable = false;
		}
		setClickable(m_isEnable);
	}

	@Override
	public void setHeightVal(String height) {

		if (m_oLayout == null) {
			return;
		}

		m_oLayout.setDesignPos(LAYOUT.HEIGHT, height);
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setImageAutosize(String value) {

		// A non-numeric value throws NumberFormatException. Any nonzero number turns auto-size on.
		int flag = Integer.parseInt(value);
		m_isAutoSize = flag == 0 ? false : true;
	}

	/**
	 * Empty or null clears both content and background. A colon switches to list mode without
	 * clearing m_oDrawbleImage, so the list appears only if no single image is loaded.
	 */
	public void setImagePath(String value) {

		if(value == null || value.isEmpty()) {
			setImageDrawable(null);
			setBackground(null);
			return;
		}
		
		if(value.indexOf(":") != -1) {
			m_nFlag = 1;
			m_sImgData = value.split(":");
			invalidate();
			return;
		}
		
		m_sImgData = null;
		
		m_sImageFilePath = value;
		if (m_sImageFilePath != null && m_sImageFilePath.length() > 0) {
			if (m_sImageFilePath.contains(".9")) {
				m_isAutoSize = true;
			}

			m_oDrawbleImage = getImageDrawable(m_sImageFilePath);
			if (m_oDrawbleImage != null) {
				if (m_isAutoSize) {
					setBackgroundDrawable(m_oDrawbleImage);
				} else {
					// Posted so that it runs on the UI thread after the current message, where the
					// scale type is chosen from the drawable and layout sizes. A 300x200 image in
					// a 100x80 control gets FIT_CENTER, while 300x50 gets CENTER_INSIDE.
					post(new Runnable() {
						@Override
						public void run() {
							try {
								// shrink to fit only when the image is larger than the control in both directions
								if(m_oDrawbleImage != null &&
								   m_oDrawbleImage.getIntrinsicWidth() > m_oLayout.getPos(LAYOUT.WIDTH) &&
								   m_oDrawbleImage.getIntrinsicHeight() > m_oLayout.getPos(LAYOUT.HEIGHT)) {
									setScaleType(ScaleType.FIT_CENTER);
								} else {
									setScaleType(ScaleType.CENTER_INSIDE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}	
							setImageDrawable(m_oDrawbleImage);
						}
					});
				}
			} else {
				setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		} else {
			setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
	
	/**
	 * Same loading as the single-image path of setImagePath, but synchronous, with no scale type
	 * change, and it marks grid mode.
	 */
	public void setImagePathWithGrid(String value) {

		isGridMode = true;
		m_sImageFilePath = value;

		if (m_sImageFilePath != null && m_sImageFilePath.length() > 0) {
			if (m_sImageFilePath.contains(".9")) {
				m_isAutoSize = true;
			}

			m_oDrawbleImage = getImageDrawable(m_sImageFilePath);		
			if(m_oDrawbleImage != null) {
				if (m_isAutoSize) {
					setBackgroundDrawable(m_oDrawbleImage);
				} else {
					setImageDrawable(m_oDrawbleImage);
				}
			} else {
				setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		} else {
			setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	@Override
	public void setLayout(int screenType) {

		if (m_oLayout == null) {
			return;
		}

		m_oLayout.changeLayout(this, screenType);
	}

	@Override
	public void setLayoutHorz(String value) {

		if (m_oLayout == null) {
			return;
		}

		m_oLayout.setLayoutProps(value, 1);

		if (m_oLayout.m_isVisible[1] == false && m_oFormMgr.getScreenType() == 1) {
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLayoutVert(String value) {

		if (m_oLayout == null) {
			return;
		}

		m_oLayout.setLayoutProps(value, 0);

		if (m_oLayout.m_isVisible[0] == false && m_oFormMgr.getScreenType() == 0) {
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLeftPos(String value) {
		m_oLayout.setDesignPos(LAYOUT.LEFT, value);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void setOwnerDelegate(OwnerDelegate delegate) {
		this.m_oOwnerDelegate = delegate;
	}

	@Override
	public void setProperty(String key, String value) {
		if (key != null) {
			setPropMethod(key, value);
		}
	}

	@Override
	public void setTopPos(String value) {
		m_oLayout.setDesignPos(LAYOUT.TOP, value);
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setUseAction(String value) {

		if(value.equals("1")) {
			setClickable(true);
		} else {
			setClickable(false);
		}
	}

	@Override
	public void setVisible(String value) {

		if (m_oLayout == null) {
			return;
		}

		m_oLayout.setVisible(value);
		m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
	}

	@Override
	public void setWidthVal(String value) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH, value);
		setLayout(m_oFormMgr.getScreenType());
	}
	
    /**
     * Only the value "1" raises the view above its siblings; other values do nothing.
     */
    public void bringChildToFront(String value) {

    	if(TextUtils.isEmpty(value) == false && "1".equals(value))
    	{
    		bringToFront();
    	}
    }
}
