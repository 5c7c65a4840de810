/*
 * A NestedScrollView that acts as a nested-scroll parent and, while interception is on, scrolls
 * itself before an inner NestedScrollView or RecyclerView does. onNestedPreScroll lets the
 * superclass act first, then asks isConsumingState whether this view should take the whole
 * vertical delta. That decision depends on whether this view is at its top or bottom and, when
 * dragging back up from the bottom, whether the inner view is already at its own top. On fast
 * nested flings, onNestedFling uses FlingSpline to estimate a distance and starts a ScrollerCompat
 * fling whose progress FlingRunnable steps frame by frame. The scroller, the posted runnable and
 * the interceptEnabled flag are shared by these paths, and setIntercept switches both paths off.
 */
package com.lanvatix.engine.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;
import androidx.core.widget.ScrollerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

public class MVScrollView extends NestedScrollView {


    /**
     * Created the first time startSplineFling runs, then reused for every later fling.
     */
    ScrollerCompat scroller = null;
    /**
     * The runnable currently posted, kept so that cancelFling can remove it before a new fling
     * starts; it is null when none is pending.
     */
    FlingRunnable flingRunnable = null;
    FlingSpline flingSpline = null;


    /**
     * Gates both the pre-scroll consumption and the spline fling; it starts true and is changed
     * only through setIntercept.
     */
    boolean interceptEnabled = true;

    /**
     * Written only by FlingRunnable: it is set true on each frame where the scroller still reports
     * motion, and false when the runnable finds no scroller or view.
     */
    boolean animating;

    public MVScrollView(Context context) {
        super(context);
        init(context);
    }

    public MVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MVScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }



    /**
     * Each constructor calls this after super, so flingSpline exists before any nested fling can
     * arrive; the context supplies the display density.
     */
    public void init(Context context) {
        flingSpline = new FlingSpline(context);
    }


    /**
     * Spline deceleration model: from a velocity in pixels per second it derives a fling distance
     * and duration, using the scroll friction, a fixed deceleration exponent and a density-scaled
     * physical coefficient.
     */
    public class FlingSpline  {
        private float friction;

        private float decelerationRate;

        private float physicalCoeff;

        public FlingSpline(Context context) {

            friction = ViewConfiguration.getScrollFriction();

            // ln(0.78)/ln(0.9) is about 2.358, so the distance grows roughly as velocity to the
            // power 2.358/1.358, which is about 1.736.
            decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));

            // Density times 160 gives pixels per inch, for example 480 on a density-3 screen, so
            // physicalCoeff is expressed in pixels.
            final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
            physicalCoeff = ppi
                    * 386.0878f // gravity in inches per second squared
                    * 0.84f; // look and feel tuning
        }

        /**
         * Math.abs makes both directions give the same result; a velocity of 0 gives log(0),
         * negative infinity, so both distance and duration then come out as 0.
         */
        private double logVelocityRatio(int velocity) {
            final float INFLEXION = 0.35f;
            return Math.log(INFLEXION * Math.abs(velocity) / (friction * physicalCoeff));
        }

        /**
         * Worked example at density 1 with the default friction of 0.015: friction times
         * physicalCoeff is about 778.35; a velocity of 10000 gives l = ln(3500/778.35), about
         * 1.503; the distance is 778.35·e^(1.736·1.503), about 10,590 px.
         */
        public double getSplineFlingDistance(int velocity) {
            final double l = logVelocityRatio(velocity);
            final double decelMinusOne = decelerationRate - 1.0;
            return friction * physicalCoeff * Math.exp(decelerationRate / decelMinusOne * l);
        }

        /**
         * With the same inputs, e^(1.503/1.358) is about 3.03, so the result is about 3025 ms; the
         * int cast truncates.
         */
        public int getSplineFlingDuration(int velocity) {
            final double l = logVelocityRatio(velocity);
            final double decelMinusOne = decelerationRate - 1.0;
            return (int) (1000.0 * Math.exp(l / decelMinusOne));
        }
    }



    /**
     * Re-posts itself on the next animation frame of view for as long as
     * scroller.computeScrollOffset reports unfinished motion, and stops re-posting once the
     * scroller reports it has finished.
     */
    private class FlingRunnable implements Runnable {
        private final View view;

        FlingRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (view != null) {
                if (scroller != null) {
                    if (scroller.computeScrollOffset()) {
                        animating = true;
                        ViewCompat.postOnAnimation(view, this);
                    }
                } else {
                    animating = false;
                }
            } else {
                animating = false;
            }
        }
    }


    private void startSplineFling(final View nestedView, int distance, float velocity, int currentOffset) {

        // Removing the earlier runnable first keeps at most one chain of frame callbacks alive on
        // nestedView.
        cancelFling(nestedView);

        if (scroller == null) {
            scroller = ScrollerCompat.create(getContext());
        }


        // X is fixed at 0; Y starts at currentOffset and is bounded to the range 0 to distance;
        // the velocity is rounded, so 12345.6 becomes 12346.
        scroller.fling(0, currentOffset, 0, Math.round(velocity), 0, 0, 0, distance);


        // If the scroller reports no motion at once, nothing is posted and flingRunnable stays
        // null.
        if (scroller.computeScrollOffset()) {
            flingRunnable = new FlingRunnable(nestedView);
            ViewCompat.postOnAnimation(nestedView, flingRunnable);
        }

    }

    /**
     * Only the posted callback is removed, and it must come from the same view it was posted on;
     * the scroller keeps its state until the next fling call replaces it.
     */
    private void cancelFling(View nestedView) {
        if (flingRunnable != null) {
            nestedView.removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
    }

    /**
     *
     * 일정이상의 Velocity 가 발생될때 fling 구현 구현 InterceptEnanble 해 놓고, ..
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {

        // Only flings faster than 10000 px/s in either direction qualify, so -12000 does and 9000
        // does not.
        if (interceptEnabled  && Math.abs(velocityY) > 10000) {
            // The offset is read from the child that flung, while the fling itself is posted on
            // this view.
            final int currentOffset = target.getScrollY();
             // The spline distance is positive whatever the sign of velocityY, so the upper bound
             // is never below currentOffset; for example, an offset of 300 with velocity 10000 at
             // density 1 gives about 10889.
             int distance = (int)(currentOffset + flingSpline.getSplineFlingDistance((int)velocityY));
            startSplineFling(this, distance, velocityY, currentOffset);

        }

        // The superclass result is returned whether or not a spline fling was started.
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }


    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }



    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
    }


    /**
     * 최하단 상단일때 스크롤뷰 disable 및 스크롤 parent 의  consume 발생
     *
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

        // The superclass gets first claim; this view considers taking dy only if the superclass
        // left both axes of consumed at 0.
        super.onNestedPreScroll(target, dx, dy, consumed);

        boolean result = consumed[0] != 0 || consumed[1] != 0;

        if (interceptEnabled) {

            if (result == false) {
                boolean consuming = isConsumingState(target, dy);
                if (consuming) {
                    // This view takes the entire dy, and consumed[1] = dy tells the child nothing
                    // is left; for example, with dy 25 at scrollY 100 this view moves to 125 and
                    // the child scrolls 0.
                    scrollBy(0, dy);
                    consumed[1] = dy;
                }
            }
        }
    }

    /**
     * Returns true when this view should scroll by dy itself. It returns false when this view
     * cannot scroll, is at its top with dy < 0, or is at its bottom with dy > 0. At the bottom
     * with dy < 0, it returns true only when the inner view has scrollable content and sits at its
     * own top. Otherwise it returns true between the ends, or at the top with dy > 0.
     */
    public boolean isConsumingState(View target, int dy)
    {
        boolean isAtBottom = isAtBottom(this);
        boolean scrollable = isScrollable(this);


        // For example, scrollY 0 with dy -15 returns false here, so the whole delta goes to the
        // child.
        if (scrollable == false || (getScrollY() == 0 && dy < 0) || (isAtBottom && dy > 0))
        {
            return false;
        }
        else
        {
            // At the bottom, an upward drag stays with the child until the child reaches its own
            // top.
            if (isAtBottom && dy < 0) {

                if (target instanceof NestedScrollView) {
                    NestedScrollView scrollView = (NestedScrollView) target;

                    if (isScrollable(scrollView)   && (scrollView.getScrollY() == 0))   {
                        return true;
                    }
                } else if (target instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) target;

                    // Assumes a LinearLayoutManager; any other manager type makes this cast throw
                    // ClassCastException.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // A value of 0 means the first item is fully shown, so the list is at its top.
                    int visible = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                    if (isRecyclerScrollable(recyclerView)  && (visible == 0) )   {
                        return true;
                    }
                }

                // Any other target type, or a child that is not yet at its top, leaves the delta
                // to the child.
                return false;
            }
            else if ((isAtBottom == false && getScrollY() > 0) || (getScrollY() == 0 && dy > 0)){
                return true;
            }
        }

        return false;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean aret = super.onInterceptTouchEvent(ev);
        return aret;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean aret = super.onTouchEvent(ev);
        return aret;
    }

    /**
     * Nested scrolling 이 있으면 true 리턴해야 한다.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts every nested scroll on any axis, so this view receives the pre-scroll and fling
        // callbacks from every descendant that starts one.
        return true;
    }


    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }


    /**
     * Returns true when there is no child, when the child is not taller than the view, or when
     * scrollY plus height exactly equals the child height; with a view of 800 and a child of 2000,
     * scrollY 1200 counts as the bottom and 1199 does not.
     */
    private boolean isAtBottom(NestedScrollView scrollView) {
        int childCount = scrollView.getChildCount();
        if (childCount > 0) {
            View child = scrollView.getChildAt(0);

            int height = child.getHeight();
            int scrollheight = scrollView.getHeight();
            int scrollY = scrollView.getScrollY();

            boolean ret = false;

            if (scrollheight < height) {
                if (scrollheight + scrollY == height) {
                    ret = true;
                }

                return ret;
            } else {
                return true;
            }

        }

        return true;
    }




    /**
     * True while at least one trailing item is not fully visible: with 10 items, a last fully
     * visible position of 7 gives true and 9 gives false. An empty adapter yields -1 < -1, which
     * is false, and a null manager or adapter also gives false.
     */
    public boolean isRecyclerScrollable(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (linearLayoutManager != null && adapter != null) {
            int count = adapter.getItemCount();

            return (linearLayoutManager.findLastCompletelyVisibleItemPosition() < count - 1);

        }

        return false;
    }

    /**
     * Compares the height of the first child of scrollView with the height of scrollView; equal
     * heights count as not scrollable.
     */
    public boolean isScrollable(NestedScrollView scrollView) {
        int childCount = getChildCount();
        if (childCount > 0) {
            View child = scrollView.getChildAt(0);
            int height = child.getHeight();
            int scrollheight = scrollView.getHeight();

            if (scrollheight < height) {
               return true;
            }
        }

        return false;
    }

    /**
     * Passing false stops both the self-consumption in onNestedPreScroll and the fling start in
     * onNestedFling; the superclass behaviour continues unchanged.
     */
    public void setIntercept(boolean intercept) {
        this.interceptEnabled = intercept;
    }
}
