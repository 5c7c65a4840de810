/*
 * Hosts a form as an Android view whose size comes from two-slot arrays (indexed by the manager's
 * screen type) or from the manager's original vertical and horizontal form rectangles. When the
 * parsed XML marks the form scrollable, a container layout is wrapped inside a scroll view and
 * registered with the control manager, and getContainerView then returns it instead of the form.
 * Property reads go through a name-to-Method map shared by every instance and are invoked by
 * reflection. A block flag lets the form steal and consume all child touches until a delayed task
 * clears it.
 */
package com.lanvatix.engine.control;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import com.lanvatix.engine.form.ControlManager;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.FormManager2;
import com.lanvatix.engine.parser.TBXML;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/*
 * 폼 컨트롤.
 * 속성 접근 메써드는 이름으로 맵(m_SetFuncMap, m_GetFuncMap)에서 찾아 리플렉션으로 호출한다.
 */
public class FormControl extends FixedLayout implements Control
{
    /**
     * Each size and position array holds one value per screen type; most accessors index them with
     * mFormMngr.getScreenType(), so mFormMngr must be set before they run.
     */
    protected int[] m_nW = new int[2];
    protected int[] m_nH = new int[2];
    protected int[] m_nL = new int[2];
    protected int[] m_nT = new int[2];
    protected int[] m_nDesignW = new int[2];
    protected int[] m_nDesignH = new int[2];
    protected int[] m_nDesignL = new int[2];
    protected int[] m_nDesignT = new int[2];

    protected String m_sName;
    protected boolean[] m_isV = new boolean[2];
    protected boolean m_isDim = false;
    protected boolean m_isBlockEvent = false;

    protected String m_sBgColor = "042:198198198";

    protected RectF m_oRect;
    protected ViewGroup.MarginLayoutParams params;
    protected boolean m_hasChildPopup = false; // 폼에 popup control이 선언되었는지 여부

    protected FormManager2 mFormMngr;
    protected ControlManager mCtrlMngr;

    protected MVScrollView mScrollView;
    protected FixedLayout mContainerView;

    protected boolean m_isFirstSizeChange = true;
    protected boolean m_isScrollable = false;
    protected int m_nTransMode = 0;

    /**
     * Static, so one set of name-to-method entries is shared by all instances and every subclass.
     */
    protected static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
    protected static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();

    protected int mW;
    protected int mH;
    protected int mL;
    protected int mR;
    protected int mT;
    protected int mB;

    public FormControl(Context context)
    {
        super(context);
    }

    protected void setNestedScrollingState()
    {
    }

    /**
     * 스크롤 가능한 폼일 때 컨테이너 뷰와 스크롤 뷰를 생성한다.
     */
    protected void createScrollView()
    {
        // The container sits in a LinearLayout inside the scroll view, so the scroll view's single
        // child can grow taller than the form and give it a scroll range.
        mContainerView = new FixedLayout(getContext());
        mScrollView = new MVScrollView(getContext());

        int nSType = mFormMngr.getScreenType();

        LinearLayout layout = new LinearLayout(getContext());
        layout.addView(mContainerView, m_nW[nSType], m_nH[nSType]);
        layout.setFocusableInTouchMode(true);
        mScrollView.addView(layout);

        addView(mScrollView, m_nW[nSType], m_nH[nSType]);

        // Registers the container as the layer view and this form as the owner with the control
        // manager.
        mFormMngr.getMVControlManager().setLayerView(mContainerView);
        mFormMngr.getMVControlManager().setOwnerCtl(this);

        mScrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Lets ancestors intercept again on every touch; returning false keeps the scroll
                // view's own scrolling.
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
    }

    @Override
    public ViewGroup.MarginLayoutParams getParams()
    {
        int nSType = mFormMngr.getScreenType();

        if(params == null)
            params = new FixedLayout.FixedLayoutParams(m_nW[nSType], m_nH[nSType]);

        params.width = m_nW[nSType];
        params.height = m_nH[nSType];

        // The margins always come from slot 0, whatever the current screen type, while width and
        // height follow the current slot.
        params.setMargins(m_nL[0], m_nT[0], 0, 0);

        return params;
    }

    @Override
    public void initAfterCreate()
    {
        setLayoutParams(getParams());
    }

    @Override
    public void initDone() {}

    @Override
    public Boolean initWithXMLAttribute(TBXML tbxml, TBXML.XmlElement element)
    {
        if (element == null)
            return Boolean.FALSE;

        for (TBXML.XmlAttribute attr = element.firstAttribute; attr != null; attr = attr.next)
            setProperty(tbxml.attributeName(attr), tbxml.attributeValue(attr));

        // Runs only after every attribute has gone through setProperty, so it reads m_isScrollable
        // and the sizes as they stand after that pass.
        if (m_isScrollable)
            createScrollView();

        return Boolean.TRUE;
    }


    protected void setPropMethod(String name, Object... data) {
        if(name == null) {
            return;
        }
        try
        {
            // An unregistered name does nothing; an exception from invoke is printed and
            // swallowed.
            if(m_SetFuncMap.containsKey(name))
            {
                Method method = m_SetFuncMap.get(name);
                method.invoke(this, data);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected String getPropMethod(String name, Object... data) {
        String ret = "";

        try
        {
            // For an unregistered name the lookup is null, so invoke throws and the catch returns
            // the empty string; a getter returning null fails the same way at toString.
            Method method = m_GetFuncMap.get(name);
            return method.invoke(this, data).toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void setProperty(String name, String value)
    {
    }

    @Override
    public String getProperty(String name)
    {
        return getPropMethod(name);
    }

    @Override
    public String getCtlName()
    {
        return m_sName;
    }

    @Override
    public void setCtlName(String name)
    {
        m_sName = name;
    }

    @Override
    public String getCaption()
    {
        return "";
    }

    @Override
    public void setCaption(String caption)
    {
    }

    @Override
    public int getControlID()
    {
        return 0;
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }

    @Override
    public String getDisplayCaption()
    {
        return null;
    }

    @Override
    public String getControlType()
    {
        return "FORM";
    }

    @Override
    public boolean updateInputData(BlockInfo info)
    {
        return false;
    }


    @Override
    public boolean updateOutputData(BlockInfo info)
    {
        return false;
    }

    @Override
    public void updateRealData(BlockInfo info)
    {
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public void reloaded()
    {
    }

    @Override
    public void recalcLayout()
    {
    }

    @Override
    public String procMessage(String event, String paramValue, Object obj)
    {
        return null;
    }

    @Override
    public void initProperty(String property, String value)
    {
    }

    @Override
    public void setOwnerDelegate(OwnerDelegate delegate)
    {
    }


    /**
     * 2: 디자인 너비, 3: 디자인 높이, 그 외에는 0을 반환한다.
     */
    @Override
    public int getDesignPos(int kind)
    {
        // Both kinds read slot 0 of the design arrays, not the current screen type.
        if (kind == 2)
            return m_nDesignW[0];

        if (kind == 3)
            return m_nDesignH[0];

        return 0;
    }


    @Override
    public void setTopPos(String value)
    {
    }

    @Override
    public String getTopPos()
    {
        return "0";
    }

    @Override
    public void setLeftPos(String value)
    {
    }

    @Override
    public String getLeftPos()
    {
        return "0";
    }

    /**
     * Lets callers add children without knowing whether the form is scrollable.
     */
    public ViewGroup getContainerView()
    {
        return mContainerView == null ? this : mContainerView;
    }

    @Override
    public void setWidthVal(String value)
    {
    }

    @Override
    public void setHeightVal(String value)
    {
    }

    @Override
    public String getWidthVal()
    {
        return  m_nDesignW[0]+"";
    }

    @Override
    public String getHeightVal()
    {
        return m_nDesignH[0]+"";
    }

    @Override
    public void onChangeParentSize(int nOldW, int nOldH, int nNewW, int nNewH)
    {
    }

    @Override
    public void changeLayoutMode(int mode)
    {
        setLayout(mode);
    }

    public void changeLayoutMode(int mode, RectF rect)
    {
        // Without a rectangle the form falls back to the stored vertical or horizontal size for
        // the mode.
        if (rect == null)
            setLayout(mode);
        else
        {
            ViewGroup.MarginLayoutParams pm = (ViewGroup.MarginLayoutParams) getLayoutParams();

            // The float size is truncated, e.g. 320.7 x 480.2 becomes 320 x 480.
            pm.width = (int) rect.width();
            pm.height = (int) rect.height();

            setLayoutParams(pm);
            // The container is laid out directly at the new size instead of through its layout
            // params.
            if (mContainerView != null)
                mContainerView.layout(0, 0, pm.width, pm.height);
        }

    }


    @Override
    public void setVisible(String property)
    {
    }

    public boolean isScrollable()
    {
        return m_isScrollable;
    }

    public void setScrollHeight(int nA)
    {
    }

    public void setDevScrollHeight(int nH) {
        if(mContainerView==null)
            return;

        int nSType = mFormMngr.getScreenType();
        // Changes the stored height for the current screen type only, then stretches the
        // container, which alters the scroll range while the scroll view keeps the form's height.
        m_nH[nSType] = nH;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mContainerView.getLayoutParams();
        params.height = m_nH[nSType];

        mContainerView.setLayoutParams(params);
        mContainerView.requestLayout();

        setNestedScrollingState();
    }

    public int getFormWidth() {
        int nSType = mFormMngr.getScreenType();
        return m_nW[nSType];
    }

    public int getFormHeight() {
        int nSType = mFormMngr.getScreenType();
        return m_nH[nSType];
    }

    /**
     * Unlike setDevScrollHeight, this resizes the form itself, and it only stores the value if no
     * layout params exist yet.
     */
    public void setFormHeight(int h) {
        int nSType = mFormMngr.getScreenType();
        m_nH[nSType] = h;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)getLayoutParams();
        if(params != null) {
            params.height = m_nH[nSType];
            setLayoutParams(params);
        }
    }

    public int getScrollHeight()
    {
        int nSType = mFormMngr.getScreenType();
        return m_nH[nSType];
    }

    @Override
    public void setLayout(int nM)
    {
        ViewGroup.MarginLayoutParams pm = (ViewGroup.MarginLayoutParams) getLayoutParams();

        // 0 selects the vertical original rectangle and any other value the horizontal one, but nM
        // also indexes the two-slot arrays for the container, so only 0 and 1 fit.
        if (nM == 0)
        {
            pm.width = (int) mFormMngr.m_rectOrgVertForm.width();
            pm.height = (int) mFormMngr.m_rectOrgVertForm.height();
        }
        else
        {
            pm.width = (int) mFormMngr.m_rectOrgHorzForm.width();
            pm.height = (int) mFormMngr.m_rectOrgHorzForm.height();
        }

        setLayoutParams(pm);
        if (mContainerView != null)
        {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mContainerView.getLayoutParams();

            params.width = m_nW[nM];
            params.height = m_nH[nM];

            mContainerView.setLayoutParams(params);
        }

        setNestedScrollingState();
    }

    @Override
    public void setLayoutHorz(String isHorzValue)
    {
        return;
    }

    @Override
    public void setLayoutVert(String isVertValue)
    {
        return;
    }


    public void changeFormSize(int nW, int nH)
    {
        // getParams first resets the cached params to the stored size; they are then overwritten
        // with the new size so a later getParams call starts from it only after resetting again.
        ViewGroup.MarginLayoutParams pm = (ViewGroup.MarginLayoutParams) getParams();

        pm.width = nW;
        pm.height = nH;

        // With no layout params yet the method stops here, so the scroll view is not resized
        // either.
        pm = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (pm == null)
            return;

        pm.width = nW;
        pm.height = nH;

        setLayoutParams(pm);
        onChangeFormSize(nW, nH);
    }

    public void onChangeFormSize(int w, int h)
    {
        // Only a scrollable form has a scroll view, so other forms have nothing more to resize.
        if (mScrollView == null)
            return;

        ViewGroup.MarginLayoutParams pm = (ViewGroup.MarginLayoutParams) mScrollView.getLayoutParams();
        if (pm == null)
            return;

        pm.width = w;
        pm.height = h;

        mScrollView.setLayoutParams(pm);

        setNestedScrollingState();
    }

    public void setDim(RectF rect, String dimMode)
    {
        if (dimMode != null)
        {
            int[] y = new int[2];
            getLocationOnScreen(y);

            // Converts the rectangle from screen to form-local coordinates by subtracting the
            // form's screen y, e.g. top 500 with the form at y 120 becomes 380; the caller's
            // rectangle is modified and kept.
            rect.top -= y[1];
            m_oRect = rect;
            // "1" turns the dim on and any other non-null value turns it off; a null mode leaves
            // everything unchanged.
            if (dimMode.equals("1"))
                m_isDim = true;
            else
                m_isDim = false;

            invalidate();
        }
    }

    public void setTransMode(String mode)
    {
        // A non-numeric mode throws NumberFormatException from Integer.parseInt.
        m_nTransMode = Integer.parseInt(mode);
    }

    public void setChildPopup(boolean use)
    {
        m_hasChildPopup = use;
    }

    public void setBlockEvent(boolean block)
    {
        m_isBlockEvent = block;
        if (m_isBlockEvent)
        {
            // Blocking lifts itself 3000 ms later; passing false clears it at once.
            postDelayed(new Runnable() {
                public void run() {
                    m_isBlockEvent = false;
                }
            }, 3000);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is taken straight from the layout params, so they must be set (as
        // initAfterCreate does) before the first measure.
        setMeasuredDimension(getLayoutParams().width, getLayoutParams().height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent pEvent)
    {
        return super.dispatchTouchEvent(pEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent pEvent)
    {
        int action = pEvent.getAction();

        // Each event intercepted while blocked schedules another reset 1000 ms later, so the block
        // can end sooner than the 3000 ms set in setBlockEvent.
        if(m_isBlockEvent)
        {
            postDelayed(new Runnable()
            {
                public void run()
                {
                    m_isBlockEvent = false;
                }
            }, 1000);
        }

        // Returning true steals the gesture from children, and onTouchEvent then consumes it.
        return m_isBlockEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent pEvent)
    {
        // Always reports the event handled, so touches that reach the form are not passed on to
        // its parent.
        super.onTouchEvent(pEvent);
        return true;
    }
}
