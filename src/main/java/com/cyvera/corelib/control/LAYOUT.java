/*
 * Holds a control's position, size and visibility for two screen types, with indices 0 and 1. Each
 * one is kept both as design values and as values scaled through CoreUtils.calcResize. The
 * setLayoutProps variants, setDesignPos and recalcLayout fill the arrays, and changeLayout,
 * changeSize and setAutoResizeRect copy the stored values into a View's MarginLayoutParams.
 * Getters read the slot for the FormManager's current screen type, which is also saved in m_nType,
 * so that value has to be 0 or 1. The static setLayout* helpers write raw pixel values to a View
 * and do nothing when it has no layout params.
 */
package com.cyvera.corelib.control;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;

import app.control.Control;

/** 컨트롤 좌표 정보를 담고있는 구조체 **/
public class LAYOUT
{
	public static final int LAYOUT_TYPE_MAX	 = 2;
	public static final int LEFT	= 0;
	public static final int TOP		= 1;
	public static final int WIDTH	= 2;
	public static final int HEIGHT	= 3;
	/**
	 * VISIBLE is not handled by getPos or getDesignPos; both return -1 for it.
	 */
	public static final int VISIBLE = 4;
	
	
	/**
	 * Slot index used by the getters and by recalcLayout; the getters refresh it from FormManager,
	 * and the change* methods overwrite it with their type argument.
	 */
	int m_nType;
	public int[] m_nDevWidth;
	public int[] m_nDevHeight;
	public int[] m_nDevLeft;
	public int[] m_nDevTop;
	public int[] m_nWidth;
	public int[] m_nHeight;
	public int[] m_nLeft;
	public int[] m_nTop;
	public boolean[] m_isVisible;
	/**
	 * Four auto-resize flag characters, filled by setResizeProps. They default to '\0', which is
	 * below '1', so setAutoResizeRect moves nothing until flags are set.
	 */
	public char[] m_resizeType;
	boolean m_isAutoResize;
	FormManager m_oFormMgr;
	
	public LAYOUT(FormManager oFormMgr)
	{
		this.m_oFormMgr = oFormMgr;
		this.m_nType = 0;
		this.m_nDevWidth = new int[LAYOUT_TYPE_MAX];
		this.m_nDevHeight = new int[LAYOUT_TYPE_MAX];	
		this.m_nDevLeft = new int[LAYOUT_TYPE_MAX];
		this.m_nDevTop = new int[LAYOUT_TYPE_MAX];
		this.m_nWidth = new int[LAYOUT_TYPE_MAX];
		this.m_nHeight = new int[LAYOUT_TYPE_MAX];
		this.m_nLeft = new int[LAYOUT_TYPE_MAX];
		this.m_nTop = new int[LAYOUT_TYPE_MAX];
		this.m_isVisible = new boolean[LAYOUT_TYPE_MAX];
		this.m_resizeType = new char[4];
		// With no FormManager the type stays 0, and the getters then never refresh it.
		if(oFormMgr!=null)
			this.m_nType = oFormMgr.getScreenType();
	}
	
	public static void setLayoutHeight(View view, float h)
	{
		// A null layout-params object makes every static setter a no-op. The float arguments are
		// cut toward zero by the int cast, so 12.9 becomes 12.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		if (lp != null)
		{
			lp.height = (int) h;
			view.setLayoutParams(lp);
		}
	}
	
	public static void setLayoutLeft(View view, float x)
	{
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		if (lp != null)
		{
			lp.leftMargin = (int) x;
			view.setLayoutParams(lp);
		}
	}
	
	public static void setLayoutRect(View view, float x, float y, float w, float h)
	{
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		if (lp != null)
		{
			lp.leftMargin = (int) x;
			lp.topMargin = (int) y;
			lp.width = (int) w;
			lp.height = (int) h;
			view.setLayoutParams(lp);
		}
	}
	
	public static void setLayoutSize(View view, float w, float h)
	{
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		if (lp != null)
		{
			lp.width = (int) w;
			lp.height = (int) h;
			view.setLayoutParams(lp);
		}
	}
	
	public static void setLayoutTop(View view, float y)
	{
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		if (lp != null)
		{
			lp.topMargin = (int) y;
			view.setLayoutParams(lp);
		}
	}
	
	public static void setLayoutWidth(View view, float w)
	{
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		if (lp != null)
		{
			lp.width = (int) w;
			view.setLayoutParams(lp);
		}
	}
	
	public static void setLayoutXY(View view, float x, float y)
	{
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		if (lp != null)
		{
			lp.leftMargin = (int) x;
			lp.topMargin = (int) y;
			view.setLayoutParams(lp);
		}
	}

	/**
	 * Applies the stored geometry first, then shows or hides the view for the same slot; a hidden
	 * view gets GONE, so it takes no space.
	 */
	public void changeLayout(View view, int type)
	{
		changeLayoutOnly(view, type);
		if(!m_isVisible[type])
			view.setVisibility(View.GONE);
		else
			view.setVisibility(View.VISIBLE);
	}
	
	public void changeLayoutOnly(View view, int type)
	{
		m_nType = type;
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		// Falls back to the Control's own params when the view has none yet, so in that case the
		// view must be a Control.
		if(lp==null)
			lp = ((Control)view).getParams();
		lp.width = m_nWidth[type];
		lp.height = m_nHeight[type];
		// Right and bottom margins are forced to 0, so any earlier values there are lost.
		lp.setMargins(m_nLeft[type], m_nTop[type], 0,0);
		view.setLayoutParams(lp);		
	}
	
	public void changeSize(View _layout, int type)
	{
		m_nType = type;
		// Unlike changeLayoutOnly there is no null fallback, and the margins are left as they are.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)_layout.getLayoutParams();
		lp.width = m_nWidth[type];
		lp.height = m_nHeight[type];
		_layout.setLayoutParams(lp);
	}
	
	public void changeVisible(View view, int type)
	{
		m_nType = type;
		if(!m_isVisible[type])
			view.setVisibility(View.GONE);
		else
			view.setVisibility(View.VISIBLE);
	}

	public int getDesignPos(int type)
	{
		if(m_oFormMgr!=null)
			this.m_nType = m_oFormMgr.getScreenType();
		// Returns -1 for an unknown position index.
		int nRet = -1;
		switch(type)
		{
		case LEFT:
			nRet = m_nDevLeft[m_nType];
			break;
		case TOP:
			nRet = m_nDevTop[m_nType];
			break;
		case WIDTH:
			nRet = m_nDevWidth[m_nType];
			break;
		case HEIGHT:
			nRet = m_nDevHeight[m_nType];
			break;
		default:
			break;
		}
		return nRet;
	}
	
	public String getDesignStrPos(int type)
	{
		int pos = getDesignPos(type);
		return String.valueOf(pos);
	}	
	
	public int getPos(int type)
	{
		if(m_oFormMgr!=null)
			this.m_nType = m_oFormMgr.getScreenType();
		int nRet = -1;
		switch(type)
		{
		case LEFT:
			nRet = m_nLeft[m_nType];
			break;
		case TOP:
			nRet = m_nTop[m_nType];
			break;
		case WIDTH:
			nRet = m_nWidth[m_nType];
			break;
		case HEIGHT:
			nRet = m_nHeight[m_nType];
			break;
		default:
			break;
		}
		return nRet;
	}

	public boolean isAutoResize() {
		return m_isAutoResize;
	}
	
	public boolean isVisible()
	{
		if(m_oFormMgr!=null)
			this.m_nType = m_oFormMgr.getScreenType();
		return m_isVisible[m_nType];	
	}

	/**
	 * Scales width and height directly, whereas setLayoutProps(String,int) scales the right and
	 * bottom edges and subtracts the scaled left and top. The two agree only when calcResize is
	 * additive, so this call can change sizes first set that way. The view is then laid out with
	 * m_nType as it stands, without a refresh from FormManager.
	 */
	public void recalcLayout(View layout)
	{
		// calcResize 두 번째 인자: 1 = 가로(left/width), 0 = 세로(top/height)
		for(int i = 0; i < LAYOUT_TYPE_MAX; ++i)
		{
			m_nLeft[i] = CoreUtils.calcResize(m_nDevLeft[i], CoreUtils.HORIZONTAL, i);
			m_nTop[i] = CoreUtils.calcResize(m_nDevTop[i], CoreUtils.VERTICAL, i);
			m_nWidth[i] = CoreUtils.calcResize(m_nDevWidth[i], CoreUtils.HORIZONTAL, i);
			m_nHeight[i] = CoreUtils.calcResize(m_nDevHeight[i], CoreUtils.VERTICAL, i);
		}
		changeLayoutOnly(layout, m_nType);		
	}

	/**
	 * The stored arrays are not changed; only the view's params are. Example: left 10, width 100,
	 * rx 20, flags "1010": flag 0 shifts the box to 30..130, and flag 2 grows the right edge to
	 * 150, giving width 120. Any flag character at or above '1' counts, letters included.
	 */
	public void setAutoResizeRect(View view, int type, int rx, int ry)
	{
		Rect rt = new Rect();
		rt.left = m_nLeft[type];
		rt.top = m_nTop[type];
		rt.right = rt.left + m_nWidth[type];
		rt.bottom = rt.top + m_nHeight[type];
		if(m_resizeType[0] >= '1')
		{
			rt.left += rx;
			rt.right += rx;
		}
		if(m_resizeType[1] >= '1')
		{
			rt.top += ry;
			rt.bottom += ry;
		}					
		if(m_resizeType[2] >= '1')
			rt.right += rx;
		if(m_resizeType[3] >= '1')
			rt.bottom += ry;
		
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		lp.leftMargin = rt.left;
		lp.topMargin = rt.top;
		lp.width = rt.width();
		lp.height = rt.height();
		view.setLayoutParams(lp);
	}

	public void setDesignPos(int type, String strPos)
	{
		// The text is parsed as a float and cut toward zero, so "12.7" stores 12; text that is not
		// a number throws NumberFormatException.
		Float value = Float.valueOf(strPos);		
		setDesignPos(type, value.intValue());
	}
		
	/** "left,top,width,height[,visible]" 문자열로 m_nDevLeft, m_nDevTop, m_nDevWidth, m_nDevHeight 구성 **/
	public void setLayoutProps(final String strs, int type)
	{		
		// The text needs at least four comma-separated integers, or it throws
		// ArrayIndexOutOfBoundsException; Integer.parseInt rejects spaces and decimals. For
		// example, "10,20,100,40,0" stores the design box and marks this slot hidden.
		final String[] split = strs.split(",");
		m_nDevLeft[type] = Integer.parseInt(split[0]);
		m_nDevTop[type] = Integer.parseInt(split[1]);
		m_nDevWidth[type] = Integer.parseInt(split[2]);
		m_nDevHeight[type] = Integer.parseInt(split[3]);
			
		m_nLeft[type] = CoreUtils.calcResize(m_nDevLeft[type], CoreUtils.HORIZONTAL, type);
		m_nTop[type] = CoreUtils.calcResize(m_nDevTop[type], CoreUtils.VERTICAL, type);
		// Scaling the right edge and subtracting the scaled left keeps the control's right edge
		// where calcResize maps that design edge.
		m_nWidth[type] = CoreUtils.calcResize(m_nDevLeft[type]+m_nDevWidth[type], CoreUtils.HORIZONTAL, type) - m_nLeft[type];
		m_nHeight[type] = CoreUtils.calcResize(m_nDevTop[type]+m_nDevHeight[type], CoreUtils.VERTICAL, type) - m_nTop[type];
		if(split.length>4)
			m_isVisible[type] = split[4].equals("1")?true:false;
		else
			m_isVisible[type] = true;
	}
	
	/**
	 * Produces the same values as setLayoutProps(String,int); only the order of the additions
	 * differs.
	 */
	public void setLayoutPropsEx(final String strs, int type)
	{		
		final String[] split = strs.split(",");
		m_nDevLeft[type] = Integer.parseInt(split[0]);
		m_nDevTop[type] = Integer.parseInt(split[1]);
		m_nDevWidth[type] = Integer.parseInt(split[2]);
		m_nDevHeight[type] = Integer.parseInt(split[3]);
			
		m_nLeft[type] = CoreUtils.calcResize(m_nDevLeft[type], CoreUtils.HORIZONTAL, type);
		m_nTop[type] = CoreUtils.calcResize(m_nDevTop[type], CoreUtils.VERTICAL, type);
		m_nWidth[type] = CoreUtils.calcResize(m_nDevWidth[type]+m_nDevLeft[type], CoreUtils.HORIZONTAL, type);
		m_nWidth[type] -= m_nLeft[type];
		m_nHeight[type] = CoreUtils.calcResize(m_nDevHeight[type]+m_nDevTop[type], CoreUtils.VERTICAL, type);
		m_nHeight[type] -= m_nTop[type];
		if(split.length>4)
			m_isVisible[type] = split[4].equals("1")?true:false;
		else
			m_isVisible[type] = true;
	}
	
	/**
	 * Stores into slot type but scales with mode, so one slot can be filled with another screen
	 * type's scaling.
	 */
	public void setLayoutPropsEx_Mode(final String strs, int type, int mode)
	{		
		final String[] split = strs.split(",");
		m_nDevLeft[type] = Integer.parseInt(split[0]);
		m_nDevTop[type] = Integer.parseInt(split[1]);
		m_nDevWidth[type] = Integer.parseInt(split[2]);
		m_nDevHeight[type] = Integer.parseInt(split[3]);
			
		m_nLeft[type] = CoreUtils.calcResize(m_nDevLeft[type], CoreUtils.HORIZONTAL, mode);
		m_nTop[type] = CoreUtils.calcResize(m_nDevTop[type], CoreUtils.VERTICAL, mode);
		m_nWidth[type] = CoreUtils.calcResize(m_nDevWidth[type]+m_nDevLeft[type], CoreUtils.HORIZONTAL, mode);
		m_nWidth[type] -= m_nLeft[type];
		m_nHeight[type] = CoreUtils.calcResize(m_nDevHeight[type]+m_nDevTop[type], CoreUtils.VERTICAL, mode);
		m_nHeight[type] -= m_nTop[type];
		if(split.length>4)
			m_isVisible[type] = split[4].equals("1")?true:false;
		else
			m_isVisible[type] = true;
	}
		
	public void setResizeProps(final String strs)
	{
		// Null or fewer than four characters leaves the earlier flags and the auto-resize setting
		// unchanged; characters after the fourth are ignored.
		if(strs==null || strs.length()<4)
			return;
		
		m_resizeType[0] = strs.charAt(0);
		m_resizeType[1] = strs.charAt(1);
		m_resizeType[2] = strs.charAt(2);
		m_resizeType[3] = strs.charAt(3);
		// No method of this class sets this back to false.
		m_isAutoResize = true;	
	}

	public void setVisible(String strs)
	{
		if(this.m_oFormMgr!=null)
			this.m_nType = m_oFormMgr.getScreenType();
		// Null or any text but "1" hides the control in the current slot.
		m_isVisible[m_nType] = "1".equals(strs);		
	}
	
	/**
	 * Width and height are scaled directly here, not edge-based as in setLayoutProps(String,int).
	 * Any position index other than LEFT, TOP, WIDTH or HEIGHT is ignored.
	 */
	public void setDesignPos(int type, int pos)
	{
		if(this.m_oFormMgr!=null)
			this.m_nType = m_oFormMgr.getScreenType();

		switch(type)
		{
		case LEFT:
			m_nDevLeft[this.m_nType] = pos;
			m_nLeft[m_nType] = CoreUtils.calcResize(pos, CoreUtils.HORIZONTAL, m_nType);
			break;
		case TOP:
			m_nDevTop[this.m_nType] = pos;
			m_nTop[m_nType] = CoreUtils.calcResize(pos, CoreUtils.VERTICAL, m_nType);
			break;
		case WIDTH:
			m_nDevWidth[this.m_nType] = pos;
			m_nWidth[m_nType] = CoreUtils.calcResize(pos, CoreUtils.HORIZONTAL, m_nType);
			break;
		case HEIGHT:
			m_nDevHeight[this.m_nType] = pos;
			m_nHeight[m_nType] = CoreUtils.calcResize(pos, CoreUtils.VERTICAL, m_nType);
			break;
		default:
			break;
		}
	}
 
	public void setLayoutProps(String left,String top,String width,String height,String visible,int type)
	{		
		m_nDevLeft[type] = Integer.parseInt(left);  
		m_nDevTop[type] = Integer.parseInt(top);
		m_nDevWidth[type] = Integer.parseInt(width);
		m_nDevHeight[type] = Integer.parseInt(height);
			
		m_nLeft[type] = CoreUtils.calcResize(m_nDevLeft[type], CoreUtils.HORIZONTAL, type);
		m_nTop[type] = CoreUtils.calcResize(m_nDevTop[type], CoreUtils.VERTICAL, type);
		m_nWidth[type] = CoreUtils.calcResize(m_nDevWidth[type], CoreUtils.HORIZONTAL, type);
		m_nHeight[type] = CoreUtils.calcResize(m_nDevHeight[type], CoreUtils.VERTICAL, type);
		// A null visible argument throws NullPointerException, because equals is called on it.
		m_isVisible[type] = visible.equals("1")?true:false;
	}	
	
	/**
	 * Writes the scaled arrays only and leaves the design arrays unchanged, so a later
	 * recalcLayout overwrites these values from the old design values.
	 */
	public void setLayoutProps(int left,int top,int width,int height,boolean visible,int type)
	{		 
		m_nLeft[type] =left;
		m_nTop[type] =top;
		m_nWidth[type] = width;
		m_nHeight[type] = height;
		m_isVisible[type] = visible;
	}
}
