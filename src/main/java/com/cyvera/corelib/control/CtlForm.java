/*
 * Acts as the root view of a scripted form: it turns design-unit layout strings into scaled
 * positions for two screen types, writes the resulting rectangles into the shared FormManager, and
 * forwards size changes to the manager's control manager. Index 0 of each layout array feeds
 * m_rectOrgVertForm and index 1 feeds m_rectOrgHorzForm, and the current index always comes from
 * mFormMngr.getScreenType(). Property strings arrive through setProperty, which handles layout
 * keys itself and passes the rest to setPropMethod, backed by the setter map filled in the static
 * block. Taps are reported back to the manager as script events, and an optional dim overlay and
 * scroll container are drawn or sized here.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import app.control.Control;
import app.control.OwnerDelegate;
import com.lanvatix.engine.control.FormControl;
import com.lanvatix.engine.form.FixedLayout;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;

public class CtlForm extends FormControl implements Control {
    Paint paint = new Paint();

    public CtlForm(Context context, FormManager mFormMngr) {
        super(context);

        // The manager must be stored before the next line, because getFormManager() reads
        // mFormMngr and would otherwise return null.
        this.mFormMngr = mFormMngr;
        setBackgroundColor(getFormManager().getColor(42));

        // Setting a click listener also makes the view clickable, so super.onTouchEvent performs
        // the click on ACTION_UP and this fires "Click" under the control's own name.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CtlForm.this.mFormMngr != null)
                    CtlForm.this.mFormMngr.fireEvent(m_sName, "Click", "", "");
            }
        });
    }

    /**
     * Converts scaled left/top/width/height into edges, e.g. L=10, W=300 gives left 10 and right
     * 310; the rect passed in is the manager's own field, so the change is visible through
     * mFormMngr.
     */
    private void setRectLayoutInfo(RectF rc, int nScreenType) {
        rc.left = m_nL[nScreenType];
        rc.top = m_nT[nScreenType];
        rc.right = m_nL[nScreenType] + m_nW[nScreenType];
        rc.bottom = m_nT[nScreenType] + m_nH[nScreenType];
    }


    /**
     * Children are drawn first so the overlay covers them, and an exception while drawing them is
     * swallowed so the dim layer is still painted.
     */
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
        }
        if (m_isDim) {
            Paint paint = new Paint();
            canvas.save();
            // Alpha 128 out of 255 gives roughly half-opaque black over m_oRect, the area last
            // passed to setDim.
            paint.setARGB(128, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
            canvas.drawRect(m_oRect, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Derived from the stored colour string, not from the current drawable, so it still returns
     * the colour after setTransMode("0") made the background transparent.
     */
    public int getBackgroundColor() {
        return getFormManager().makeColor(this.m_sBgColor);
    }

    public Point getCurrentSize() {
        return new Point(mW, mH);
    }

    public FormManager getFormManager() {
        return (FormManager) this.mFormMngr;
    }

    /**
     * One params object is reused and refreshed on every call, so a change of screen type is
     * picked up; only the left and top margins are set.
     */
    public ViewGroup.MarginLayoutParams getParams() {
        int type = this.mFormMngr.getScreenType();
        if (this.params == null)
            this.params = new FixedLayout.FixedLayoutParams(this.m_nW[type], this.m_nH[type]);
        this.params.width = this.m_nW[type];
        this.params.height = this.m_nH[type];
        this.params.setMargins(this.m_nL[type], this.m_nT[type], 0, 0);
        return this.params;
    }

    public NestedScrollView getScrollView() {
        return this.mScrollView;
    }

    @Override
    public void onChangeFormSize(int w, int h) {
        super.onChangeFormSize(w, h);

        mW = w;
        mH = h;

        RectF frm = mFormMngr.getScreenType() ==
                1 ? mFormMngr.m_rectOrgHorzForm :
                mFormMngr.m_rectOrgVertForm;

        // Difference between the new size and the scaled design rect of the current screen type,
        // e.g. width 718 against 720 gives chW = -2.
        int chW = (int) (mW - frm.width());
        int chH = (int) (mH - frm.height());

        //초기 설정일 경우엔 리턴
        if (m_isFirstSizeChange && Math.abs(chW) <= 2 && Math.abs(chH) <= 2) {
            return;
        }
        // Once a real change has been seen the flag stays cleared, so later deltas of even one
        // pixel are forwarded.
        m_isFirstSizeChange = false;

        mFormMngr.getMVControlManager().onChangeParentSize(mW, mH, chW, chH);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While blocked, the current event is intercepted and the reset is posted, so blocking
        // lasts until the message queue runs the runnable and covers events dispatched before
        // that.
        if (m_isBlockEvent) {
            post(new Runnable() {
                public void run() {
                    m_isBlockEvent = false;
                }
            });
        }
        return m_isBlockEvent;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!changed) return;
        // The stored bounds are updated only after the manager check below passes, so a layout
        // pass that arrives before the control manager exists is retried on the next pass.
        if (mL == l && mT == t && mR == r && mB == b)
            return;

        if (mFormMngr.getMVControlManager() == null) {
            return;
        }

        mL = l;
        mT = t;
        mR = r;
        mB = b;

        int w = r - l;
        int h = b - t;

        // mW/mH hold the last size given to onChangeFormSize, so a move without a resize stops
        // here.
        if (mW == w && mH == h) return;


        // Sizes above 10000 on either axis are not forwarded.
        if (w <= 10000 && h <= 10000) {
            onChangeFormSize(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent runs the click listener, so one tap can raise both "Click" and
        // "Form"/"OnClick"; returning true keeps the whole gesture here so ACTION_UP is always
        // received.
        super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP && mFormMngr != null) {
            mFormMngr.fireEvent("Form", "OnClick", "", "");
        }

        return true;
    }

    /**
     * Recomputes both screen types from the design values, then updates the manager's rects, the
     * current form rect, the scroll height and the layout params of this view and of the scroll
     * view; the scroll view is resized only when this view already has params.
     */
    public void recalcLayout() {
        for (int i = 0; i < 2; i++) {
            m_nL[i] = CoreUtils.calcResize(m_nDesignL[i], CoreUtils.HORIZONTAL, i);
            m_nT[i] = CoreUtils.calcResize(m_nDesignT[i], CoreUtils.VERTICAL, i);
            m_nW[i] = CoreUtils.calcResize(m_nDesignW[i], CoreUtils.HORIZONTAL, i);
            m_nH[i] = CoreUtils.calcResize(m_nDesignH[i], CoreUtils.VERTICAL, i);
        }

        setRectLayoutInfo(mFormMngr.m_rectOrgVertForm, 0);
        setRectLayoutInfo(mFormMngr.m_rectOrgHorzForm, 1);
        int nScreenType = mFormMngr.getScreenType();

        if (nScreenType == 0) {
            mFormMngr.getFormRect().set(mFormMngr.m_rectOrgVertForm);
        } else {
            mFormMngr.getFormRect().set(mFormMngr.m_rectOrgHorzForm);
        }
        setScrollHeight(m_nH[nScreenType]);

        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();

        if (params != null) {
            params.width = m_nW[nScreenType];
            params.height = m_nH[nScreenType];
            setLayoutParams(params);

            if (mScrollView != null) {
                params = (MarginLayoutParams) mScrollView.getLayoutParams();
                params.width = m_nW[nScreenType];
                params.height = m_nH[nScreenType];
                mScrollView.setLayoutParams(params);
            }
        }
    }

    /**
     * The string must be an integer; Drawable.setAlpha uses the 0 to 255 range, and a non-numeric
     * value throws NumberFormatException.
     */
    public void setAlphaValue(String sPropVal) {
        int alpha = Integer.parseInt(sPropVal);
        getBackground().setAlpha(alpha);
    }

    public void setBackgroundColor(String sBgColor) {
        this.m_sBgColor = sBgColor;
        setBackgroundColor(getFormManager().makeColor(m_sBgColor));
    }

    /**
     * A null visible value leaves the dim state unchanged; otherwise the caller's rect is reused
     * and shifted into view coordinates, e.g. top 500 with the view at screen y 100 becomes 400,
     * and only its top edge is shifted.
     */
    public void setDim(RectF frame, String visible) {
        if (visible != null) {
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            frame.top -= location[1];

            this.m_oRect = frame;
            if (visible.equals("1")) {
                m_isDim = true;
            } else {
                m_isDim = false;
            }
            invalidate();
        }
    }

    public void setProperty(String sPropName, String sPropVal) {
        if (sPropName == null || sPropVal == null) return;

        // Layout values use the form "L,T,W,H,V", e.g. "0,0,720,1280,1"; the fifth field "1" marks
        // the form as visible.
        if (sPropName.equalsIgnoreCase("ly_vert")) {
            String[] layout = sPropVal.split(",");
            m_nDesignL[0] = Integer.parseInt(layout[0]);
            m_nDesignT[0] = Integer.parseInt(layout[1]);
            m_nDesignW[0] = Integer.parseInt(layout[2]);
            m_nDesignH[0] = Integer.parseInt(layout[3]);

            m_nL[0] = CoreUtils.calcResize(m_nDesignL[0], CoreUtils.HORIZONTAL, 0);
            m_nT[0] = CoreUtils.calcResize(m_nDesignT[0], CoreUtils.VERTICAL, 0);
            m_nW[0] = CoreUtils.calcResize(m_nDesignW[0], CoreUtils.HORIZONTAL, 0);
            m_nH[0] = CoreUtils.calcResize(m_nDesignH[0], CoreUtils.VERTICAL, 0);
            m_isV[0] = layout[4].equals("1") ? true : false;

            // Only the vertical layout sets the view's visibility; the horizontal branch just
            // records m_isV[1].
            setVisibility(m_isV[0] ? VISIBLE : GONE);

            setRectLayoutInfo(mFormMngr.m_rectOrgVertForm, 0);
        } else if (sPropName.equalsIgnoreCase("ly_horz")) {
            String[] layout = sPropVal.split(",");
            m_nDesignL[1] = Integer.parseInt(layout[0]);
            m_nDesignT[1] = Integer.parseInt(layout[1]);
            m_nDesignW[1] = Integer.parseInt(layout[2]);
            m_nDesignH[1] = Integer.parseInt(layout[3]);

            m_nL[1] = CoreUtils.calcResize(m_nDesignL[1], CoreUtils.HORIZONTAL, 1);
            m_nT[1] = CoreUtils.calcResize(m_nDesignT[1], CoreUtils.VERTICAL, 1);
            m_nW[1] = CoreUtils.calcResize(m_nDesignW[1], CoreUtils.HORIZONTAL, 1);
            m_nH[1] = CoreUtils.calcResize(m_nDesignH[1], CoreUtils.VERTICAL, 1);
            m_isV[1] = layout[4].equals("1") ? true : false;

            setRectLayoutInfo(mFormMngr.m_rectOrgHorzForm, 1);
        } else if (sPropName.equalsIgnoreCase("lyinfo")) {
            String[] lyinfo = sPropVal.split(",");
            if (lyinfo.length == 0) return;

            // A single "0" selects layout mode 1 with screen type 0, a single "1" selects mode 2
            // with screen type 1, any other single value does nothing, and two or more entries
            // select mode 3 with the screen type taken from the current orientation.
            if (lyinfo.length == 1) {
                if (lyinfo[0].equalsIgnoreCase("0")) {
                    mFormMngr.setLayoutMode(1);
                    mFormMngr.setScreenType(0);
                } else if (lyinfo[0].equalsIgnoreCase("1")) {
                    mFormMngr.setLayoutMode(2);
                    mFormMngr.setScreenType(1);
                }
            } else {
                mFormMngr.setLayoutMode(3);
                if (CoreUtils.isLandscape())
                    mFormMngr.setScreenType(1);
                else
                    mFormMngr.setScreenType(0);
            }
        } else
            setPropMethod(sPropName, sPropVal);
    }

    /**
     * Has an effect only when "vscroll" was set to "1" and the scroll view exists.
     */
    public void setScrollBarEnabled(boolean enabled) {
        if (this.m_isScrollable && this.mScrollView != null)
            this.mScrollView.setVerticalScrollBarEnabled(enabled);
    }

    /**
     * The height is stored for the current screen type and applied to the container together with
     * the form's scaled width; the container's params must be MarginLayoutParams.
     */
    public void setScrollHeight(int height) {
        if (mContainerView == null) return;

        int scrType = mFormMngr.getScreenType();
        this.m_nH[scrType] = height;

        MarginLayoutParams layoutParams = (MarginLayoutParams) mContainerView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = m_nW[scrType];
        mContainerView.setLayoutParams(layoutParams);

        mContainerView.requestLayout();
        setNestedScrollingState();
    }


    public void setScrollMode(String sPropVal) {
        // Any value other than "1", null included, turns scrolling off.
        this.m_isScrollable = "1".equals(sPropVal);
    }

    public void setScrollPos(final String pos) {
        // The 100 ms delay gives the container time to lay out before the scroll is applied.
        postDelayed(new Runnable() {
            public void run() {
                if (mScrollView != null && mContainerView != null) {
                    MarginLayoutParams layoutParams = (MarginLayoutParams) mContainerView.getLayoutParams();
                    if (pos.equalsIgnoreCase("top")) {
                        mScrollView.fullScroll(View.FOCUS_UP);
                    } else if (pos.equalsIgnoreCase("vcenter")) {
                        MarginLayoutParams layoutParams2 = (MarginLayoutParams) getLayoutParams();
                        // Centres the visible form in the content, e.g. container height 2000 and
                        // form height 1200 give a scroll of 400.
                        int scrY = (layoutParams.height - layoutParams2.height) / 2;
                        mScrollView.scrollTo(0, scrY);
                    } else if (pos.equalsIgnoreCase("bottom")) {
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    } else if (!TextUtils.isEmpty(pos) && TextUtils.isDigitsOnly(pos)) {
                        // A plain number is read in design units and scaled for the current screen
                        // type; strings matching no case are ignored.
                        int scrY = CoreUtils.calcVResize(Integer.valueOf(pos), mFormMngr.getScreenType());
                        mScrollView.scrollTo(0, scrY);
                    }
                }
            }
        }, 100);
    }

    public void setTransMode(String sPropVal) {
        this.m_nTransMode = Integer.parseInt(sPropVal);
        // Mode 0 makes the background fully transparent; any other mode restores the colour from
        // m_sBgColor.
        if (this.m_nTransMode == 0)
            getBackground().setAlpha(0);
        else
            setBackgroundColor(getFormManager().makeColor(m_sBgColor));
    }

    public void setUseBlackTheme(String sPropVal) {
        ((FormManager) this.mFormMngr).setUseBlackTheme(sPropVal.equals("1"));
        // After the theme flag changes, the background is recomputed from m_sBgColor unless
        // transparent mode is on.
        if (this.m_nTransMode != 0)
            setBackgroundColor(getFormManager().makeColor(m_sBgColor));
    }

    public static void createScriptMap() {
    }

    static {
        // Maps script property names to one-argument String setters; if one lookup throws, the
        // trace is printed and the entries after it are not added.
        try {
            m_SetFuncMap.put("name", CtlForm.class.getMethod("setCtlName", String.class));
            m_SetFuncMap.put("bgcolor", CtlForm.class.getMethod("setBackgroundColor", String.class));
            m_SetFuncMap.put("transmode", CtlForm.class.getMethod("setTransMode", String.class));
            m_SetFuncMap.put("vscroll", CtlForm.class.getMethod("setScrollMode", String.class));
            m_SetFuncMap.put("alphavalue", CtlForm.class.getMethod("setAlphaValue", String.class));
            m_SetFuncMap.put("blacktheme", CtlForm.class.getMethod("setUseBlackTheme", String.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Control interface is met with fixed values: id 0, type "Form", the delegate ignored and
     * messages answered with null.
     */
    public int getControlID() {
        return 0;
    }

    @Override
    public String getControlType() {
        return "Form";
    }

    @Override
    public void setOwnerDelegate(OwnerDelegate delegate) {
    }

    @Override
    public String procMessage(String sMsg, String sParam, Object obj) {
        return null;
    }
}
