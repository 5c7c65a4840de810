/*
 * Reports, on every computeScroll pass, whether content remains to the left or to the right of the
 * visible area, through an optional listener set with setOnScrollStateChangedListener. The
 * listener is called each time, whether or not the state changed.
 */
package com.cyvera.corelib.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

@SuppressLint("DrawAllocation")
public class GTSHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollStateListener {
        void onScrollStateChanged(boolean canScrollLeft, boolean canScrollRight);
    }

    protected ScrollStateListener scrollListener = null;

    public GTSHorizontalScrollView(Context context) {
        super(context);
    }

    public GTSHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GTSHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scrollListener != null) {
            boolean bCanLeftScroll = getScrollX() > 0;
            // With scrollX 100, width 300 and range 500, the right edge sits at 400 < 500, so
            // scrolling right is still possible.
            boolean bCanRightScroll = getScrollX() + getWidth() < computeHorizontalScrollRange();
            scrollListener.onScrollStateChanged(bCanLeftScroll, bCanRightScroll);
        }
    }

    public void setOnScrollStateChangedListener(ScrollStateListener listener) {
        this.scrollListener = listener;
    }
}
