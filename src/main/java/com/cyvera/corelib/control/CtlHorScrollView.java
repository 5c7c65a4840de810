package com.cyvera.corelib.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller of one grid row (type: GridColumn.TOP, BODY or FOOT). It reports its
 * scroll offset, the user's flings and reaching either edge to an OnNScrollChangeListener, which
 * the grid uses to keep its header, body and footer rows at one offset.
 */
public class CtlHorScrollView extends HorizontalScrollView {

    public enum DIRECTION { LEFT, RIGHT }

    public interface OnNScrollChangeListener {
        void onChangeX(View v, int nPos);
        void onFling(View v, int dx);
        void onEdge(View view, DIRECTION dir);
    }

    private final int m_nType;
    private OnNScrollChangeListener m_oListener;
    /** True while a touch event is handled, so that only the user's own flings are reported. */
    private boolean m_isTouching = false;

    public CtlHorScrollView(Context context, int nType) {
        super(context);
        m_nType = nType;
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public int getType() {
        return m_nType;
    }

    public void setOnNScrollChangeListener(OnNScrollChangeListener listener) {
        m_oListener = listener;
    }

    /** The width of the scrolled content. */
    public int getScrollRange() {
        return getChildCount() > 0 ? getChildAt(0).getWidth() : 0;
    }

    /** The largest scroll offset: the content width less the view's own width. */
    public int getRealMoveWidth() {
        return Math.max(0, getScrollRange() - getWidth());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        m_isTouching = true;
        try {
            return super.onTouchEvent(ev);
        } finally {
            m_isTouching = false;
        }
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
        if (m_isTouching && m_oListener != null) m_oListener.onFling(this, velocityX);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (m_oListener != null && l != oldl) m_oListener.onChangeX(this, l);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (clampedX && m_isTouching && m_oListener != null)
            m_oListener.onEdge(this, scrollX <= 0 ? DIRECTION.LEFT : DIRECTION.RIGHT);
    }
}
