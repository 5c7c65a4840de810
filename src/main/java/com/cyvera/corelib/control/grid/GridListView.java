/*
 * A RecyclerView whose rows can be dragged to reorder them or, in drag mode 2, swiped left to
 * delete, while a floating image of the row follows the finger. dispatchTouchEvent records each
 * touch point, and a later startDrag call uses that point to find the row, build its image, show
 * it and mark rows through expandDragItem. Then ACTION_MOVE goes to moveDrag, which waits for a
 * movement threshold, picks a horizontal or vertical gesture once per drag, retargets rows and
 * auto-scrolls near the edges. ACTION_UP reports drop, delete or cancel to the listener and resets
 * every row. When scrolling is disabled, moves are swallowed and a tap released over a different
 * item becomes a cancel.
 */
package com.cyvera.corelib.control.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvatix.engine.control.TouchParentHelper;
import com.cyvera.corelib.util.CoreUtils;

public class GridListView extends RecyclerView {
    /**
     * Pixels scrolled by each delayed auto-scroll; public static, so changing it affects every
     * instance.
     */
    public static int DRAG_STEP = 300;
    /**
     * Added to the drag item height to form the band at the top and bottom edges that triggers a
     * delayed auto-scroll.
     */
    public static int ITEM_HEIGHT_MARGIN = 50;
    /**
     * Set in expandDragItem only while the target is the start position; unexpandDragItem resets
     * it last.
     */
    private GridLayoutRow _draggingRow;
    private GridDragView m_viewDrag;
    private OnGridDragAndDropListener m_listenerDrag;
    public OnGridTouchListener m_oOnGridTouchListener;
    /**
     * Updated on every dispatched event while scrollable; startDrag reads it, so startDrag must
     * run during an active touch.
     */
    private Point m_ptLastTouchPos = new Point();
    /**
     * Shared scratch rect: startDrag fills it with the drag image bounds, and myPointToPosition
     * later overwrites it with hit rects.
     */
    private Rect m_rectDragTemp = new Rect();
    /**
     * Adapter position under ACTION_DOWN, kept only in non-scrollable mode to compare against
     * ACTION_UP.
     */
    private int mPosition;
    /**
     * Current target position, compared with m_nDragStartIndex (the source) to choose row layouts
     * and the drop arguments.
     */
    private int m_nDragItemIndex;
    private int m_nDragStartIndex;
    /**
     * Finger offset inside the dragged row, so the floating image keeps the same offset from the
     * finger.
     */
    private int m_nDragPointX;
    private int m_nDragPointY;
    private int m_nDragItemWidth;
    private int m_nDragItemHeight;
    /**
     * Vertical auto-scroll thresholds in view coordinates; above the upper or below the lower one,
     * moveDrag scrolls.
     */
    private int m_nScrollUpperBound;
    private int m_nScrollLowerBound;
    /**
     * Screen location of this view, which turns local touch coordinates into screen coordinates
     * for the floating image.
     */
    private int m_nGlobalPointOffsetX;
    private int m_nGlobalPointOffsetY;
    private int m_nDragDirThreshold;
    private int m_nScaledTouchSlop;
    private boolean m_isDragging;
    private Point m_ptDragStartPos = new Point();
    private boolean m_isDragDirSet;
    private boolean m_isScrollable = true;
    /**
     * True when the current drag was classified as a horizontal delete swipe rather than a
     * reorder.
     */
    private boolean m_isDragLeft = false;
    private int m_nDragDeleteLeft = 0;
    /**
     * With start.x - cur.x <= -20, a move of 20 px or more to the right is never a left swipe;
     * e.g. start x 400, current 430 gives -30.
     */
    private int _dragXslop = -20;
    private int _dragYslop = 10;
    /**
     * On release the image's left screen x must be at or below -100 for onItemDelete to fire.
     */
    private int _flingLeft = -100;
    /**
     * Makes the left-swipe classification happen once per drag; stopDrag clears it.
     */
    private boolean _dragLeftChecked = false;
    /**
     * 0 skips all drag handling in dispatchTouchEvent, 1 reports drops only, 2 reports drops and
     * left-swipe deletes.
     */
    private int _dragMode = 0;

    public GridListView(Context context) {
        super(context);
        this.initialize(context);
    }

    public GridListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context);
    }

    /**
     * The direction threshold is 10 scaled by CoreUtils.calcResize; with no item animator, the row
     * changes made during a drag show without animation.
     */
    public void initialize(Context context) {
        this.m_nScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.m_nDragDirThreshold = CoreUtils.calcResize(10, CoreUtils.VERTICAL);
        this.setFocusable(false);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.setScrollBarFadeDuration(300);
        this.setItemAnimator(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Always 0, so setSelectionAfterHeaderView scrolls to position 0.
     */
    public int getHeaderViewsCount() {
        return 0;
    }

    /**
     * Casts the adapter to GridAdapter, so any other adapter type throws ClassCastException here.
     */
    public int getRealDataCount() {
        GridAdapter adapter = (GridAdapter)this.getAdapter();
        if (adapter == null) {
            return 0;
        } else {
            return adapter.getRealDataCount();
        }
    }

    public void setDragMovable(int dragMode, OnGridDragAndDropListener listener) {
        this._dragMode = dragMode;
        this.m_listenerDrag = listener;
    }

    /**
     * nItem is only logged; the row comes from the last touch point. The listener may veto by
     * returning false, and nothing happens while a drag is already running or when no
     * GridLayoutRow is under the finger.
     */
    public void startDrag(int nItem) {
        Log.e("CtlGrid", "startDrag(" + nItem + ")");
        if (!this.m_isDragging) {
            if (this.m_listenerDrag == null || this.m_listenerDrag.onItemDragStart(nItem)) {
                Point ptTouch = this.m_ptLastTouchPos;
                int[] rdLocation = new int[2];
                this.getLocationOnScreen(rdLocation);
                int pos = this.pointToPosition(ptTouch.x, ptTouch.y);
                if (pos != -1) {
                    // Converts an adapter position to a child index by subtracting the first
                    // visible position.
                    View vg = this.getChildAt(pos - this.getFirstVisiblePosition());
                    if (vg instanceof GridLayoutRow) {
                        this.m_isDragging = true;
                        this.m_isDragDirSet = false;
                        this.m_ptDragStartPos.set(ptTouch.x, ptTouch.y);
                        this.m_nDragPointX = ptTouch.x - vg.getLeft();
                        this.m_nDragPointY = ptTouch.y - vg.getTop();
                        this.m_nDragItemWidth = vg.getWidth();
                        this.m_nDragItemHeight = vg.getHeight();
                        this.m_nGlobalPointOffsetX = rdLocation[0];
                        this.m_nGlobalPointOffsetY = rdLocation[1];
                        Bitmap bmpDrag = null;
                        if (this.m_listenerDrag != null) {
                            // The listener may supply the image and fill the rect; a null result
                            // falls back to the row's own drag rect and cache.
                            bmpDrag = this.m_listenerDrag.onMakeDragImage((GridLayoutRow)vg, this.m_rectDragTemp);
                        }

                        if (bmpDrag == null) {
                            GridLayoutRow glr = (GridLayoutRow)vg;
                            glr.getDragRect(this.m_rectDragTemp, true);
                            bmpDrag = glr.getDragDrawingCache(true);
                        }

                        // The sizes from the row's view are replaced by the drag rect size, which
                        // later feeds the scroll band and expandDragItem.
                        this.m_nDragItemWidth = this.m_rectDragTemp.width();
                        this.m_nDragItemHeight = this.m_rectDragTemp.height();
                        this.m_viewDrag = new GridDragView(this.getContext(), bmpDrag, this.m_rectDragTemp.width(), this.m_rectDragTemp.height());
                        // Touch minus in-row offset plus view screen offset gives the row's
                        // top-left on screen.
                        int absX = ptTouch.x - this.m_nDragPointX + this.m_nGlobalPointOffsetX;
                        int absY = ptTouch.y - this.m_nDragPointY + this.m_nGlobalPointOffsetY;
                        View root = (View)this.getParent();
                        this.m_viewDrag.showDrag(root, absX, absY);
                        this.m_nDragItemIndex = pos;
                        this.m_nDragStartIndex = pos;
                        this.expandDragItem();
                        // Widens the thirds so the starting point is not already inside a scroll
                        // zone: height 900, slop 24, touch y 250 gives upper min(226,300)=226 and
                        // lower max(274,600)=600.
                        this.m_nScrollUpperBound = Math.min(ptTouch.y - this.m_nScaledTouchSlop, this.getHeight() / 3);
                        this.m_nScrollLowerBound = Math.max(ptTouch.y + this.m_nScaledTouchSlop, this.getHeight() * 2 / 3);
                    }

                }
            }
        }
    }

    /**
     * Only hides the floating image; the callers in dispatchTouchEvent then call unexpandDragItem
     * to restore the rows.
     */
    public void stopDrag() {
        if (this.m_isDragging) {
            this.m_isDragging = false;
            if (this.m_viewDrag != null) {
                this.m_viewDrag.hideDrag();
                this.m_viewDrag = null;
            }

            this._dragLeftChecked = false;
        }
    }

    public void moveDrag(int nCurX, int nCurY) {
        // Until the finger leaves the start point by more than m_nDragDirThreshold on either axis,
        // moves are ignored and no drop is reported.
        if (!this.m_isDragDirSet) {
            if (Math.abs(this.m_ptDragStartPos.y - nCurY) > this.m_nDragDirThreshold || Math.abs(this.m_ptDragStartPos.x - nCurX) > this.m_nDragDirThreshold) {
                this.m_isDragDirSet = true;
            }

            if (!this.m_isDragDirSet) {
                return;
            }
        }

        int x;
        // A left swipe needs vertical drift under 10 px and no rightward move of 20 px or more:
        // start (400,300) and current (380,305) give 20 > -20 and 5 < 10, so left.
        if (!this._dragLeftChecked) {
            this._dragLeftChecked = true;
            if (this.m_ptDragStartPos.x - nCurX <= this._dragXslop) {
                this.m_isDragLeft = false;
            } else if (Math.abs(this.m_ptDragStartPos.y - nCurY) < this._dragYslop) {
                this.m_isDragLeft = true;
            } else {
                this.m_isDragLeft = false;
            }
        }

        // A left swipe moves the image only horizontally at the start row's height, and only while
        // its left edge is at or past the screen's left edge.
        if (this.m_isDragLeft) {
            x = nCurX - this.m_nDragPointX + this.m_nGlobalPointOffsetX;
            if (x <= 0) {
                this.m_viewDrag.moveDrag(x, this.m_ptDragStartPos.y - this.m_nDragPointY + this.m_nGlobalPointOffsetY);
            }

        } else {
            // A reorder pins the image to the view's left edge and follows the finger vertically.
            this.m_viewDrag.moveDrag(this.m_nGlobalPointOffsetX, nCurY - this.m_nDragPointY + this.m_nGlobalPointOffsetY);
            int nCurItem = this.getItemForPosition(nCurY);
            if (nCurItem >= 0) {
                if (nCurItem != this.m_nDragItemIndex) {
                    if (this.m_listenerDrag != null) {
                        this.m_listenerDrag.onItemDragging(this.m_nDragItemIndex, nCurItem);
                    }

                    this.m_nDragItemIndex = nCurItem;
                    this.expandDragItem();
                }

                // x is reused here to hold the view height.
                x = this.getHeight();
                this.adjustScrollBounds(nCurY);
                int motionSpeed = 0;
                // Height 900 and lower bound 600: y 760 passes (600+900)/2=750 and gives 16, y 700
                // gives 4. Only whether motionSpeed is nonzero matters below.
                if (nCurY > this.m_nScrollLowerBound) {
                    motionSpeed = nCurY > (this.m_nScrollLowerBound + x) / 2 ? 16 : 4;
                } else if (nCurY < this.m_nScrollUpperBound) {
                    motionSpeed = nCurY < this.m_nScrollUpperBound / 2 ? -16 : -4;
                }

                if (motionSpeed != 0) {
                    // Picks the item at mid-height, or half a drag height lower if that point
                    // falls in a gap, and scrolls to keep it in view.
                    int first = this.pointToPosition(0, x / 2);
                    if (first == -1) {
                        first = this.pointToPosition(0, x / 2 + this.m_nDragItemHeight / 2);
                    }

                    View firstView = this.getChildAt(first - this.getFirstVisiblePosition());
                    if (null != firstView) {
                        this.getLayoutManager().scrollToPosition(first);
                    }

                    // Within drag height plus margin of the top or bottom edge, an extra smooth
                    // scroll of DRAG_STEP is posted after 200 ms on the current thread's looper;
                    // every such move posts another.
                    if (nCurY <= this.m_nDragItemHeight + ITEM_HEIGHT_MARGIN) {
                        (new Handler()).postDelayed(() -> {
                            this.autoScrollUp();
                        }, 200L);
                    } else if (nCurY >= x - (this.m_nDragItemHeight + ITEM_HEIGHT_MARGIN) && x > nCurY) {
                        (new Handler()).postDelayed(() -> {
                            this.autoScrollDown();
                        }, 200L);
                    }
                }
            }
        }

    }

    private void autoScrollUp() {
        this.smoothScrollBy(0, -DRAG_STEP);
    }

    private void autoScrollDown() {
        this.smoothScrollBy(0, DRAG_STEP);
    }

    /**
     * Once the finger enters the middle band, the bounds widened in startDrag return to the
     * thirds: upper 226 becomes 300 when y reaches 300.
     */
    private void adjustScrollBounds(int y) {
        int height = this.getHeight();
        if (y >= height / 3) {
            this.m_nScrollUpperBound = height / 3;
        }

        if (y <= height * 2 / 3) {
            this.m_nScrollLowerBound = height * 2 / 3;
        }

    }

    /**
     * Probes half a drag height above the image's top edge: y 500, offset 30, height 100 gives
     * 420. A hit at or before the start index is shifted by one; a miss maps to the last data
     * index below the top or to 0 above it.
     */
    private int getItemForPosition(int y) {
        int adjusted_y = y - this.m_nDragPointY - this.m_nDragItemHeight / 2;
        int pos = this.myPointToPosition(0, adjusted_y);
        if (pos >= 0) {
            if (pos <= this.m_nDragStartIndex) {
                ++pos;
            }
        } else if (adjusted_y >= 0) {
            pos = this.getRealDataCount() - 1;
        } else {
            pos = 0;
        }

        return pos;
    }

    /**
     * Gives each visible GridLayoutRow one of three layouts: the source row keeps the drag height
     * only while the target is its own spot, the target row gets the gap, and every other row is
     * reset.
     */
    private void expandDragItem() {
        // targetChildIndex is a child index. Below the start it moves one further because the
        // source row is collapsed. It is capped at dataCount - 1.
        int pos = this.m_nDragItemIndex - this.getFirstVisiblePosition();
        int dataCount = this.getRealDataCount();
        int targetChildIndex = this.m_nDragItemIndex > this.m_nDragStartIndex ? pos + 1 : pos;
        if (targetChildIndex >= dataCount) {
            targetChildIndex = dataCount - 1;
        }

        View dragStartView = this.getChildAt(this.m_nDragStartIndex - this.getFirstVisiblePosition());

        // Walks children until getChildAt returns null, past the last child.
        for(int i = 0; null != this.getChildAt(i); ++i) {
            View vg = this.getChildAt(i);
            if (vg instanceof GridLayoutRow) {
                if (vg.equals(dragStartView)) {
                    if (this.m_nDragItemIndex == this.m_nDragStartIndex) {
                        this._draggingRow = (GridLayoutRow)vg;
                        this._draggingRow.setLayoutDragItem(false, false, false, this.m_nDragItemHeight);
                    } else {
                        ((GridLayoutRow)vg).setLayoutDragItem(false, false, false, 0);
                    }
                } else if (i == targetChildIndex) {
                    // When the target is the last data item, the gap height is passed negated.
                    if (this.m_nDragItemIndex < dataCount - 1) {
                        ((GridLayoutRow)vg).setLayoutDragItem(true, true, false, this.m_nDragItemHeight);
                    } else {
                        ((GridLayoutRow)vg).setLayoutDragItem(true, true, false, -this.m_nDragItemHeight);
                    }
                } else {
                    ((GridLayoutRow)vg).setLayoutDragItem(true, false, true, 0);
                }
            }
        }

    }

    /**
     * Resets every visible row, then _draggingRow explicitly, so it is reset even if it is no
     * longer a child.
     */
    private void unexpandDragItem() {
        for(int i = 0; null != this.getChildAt(i); ++i) {
            View vg = this.getChildAt(i);
            if (vg instanceof GridLayoutRow) {
                ((GridLayoutRow)vg).setLayoutDragItem(true, false, true, 0);
            }
        }

        this._draggingRow.setLayoutDragItem(true, false, true, 0);
    }

    public void setOnGridTouchListener(OnGridTouchListener listener) {
        this.m_oOnGridTouchListener = listener;
    }

    /**
     * false switches dispatchTouchEvent to tap-only mode, where moves are swallowed.
     */
    public void setScrollable(boolean isScrollable) {
        Log.e("GRID", "ListView setScrollable:" + isScrollable);
        this.m_isScrollable = isScrollable;
    }

    public void setSelectionAfterHeaderView() {
        this.setSelection(this.getHeaderViewsCount());
    }

    /**
     * Casts the layout manager to LinearLayoutManager; findFirstVisibleItemPosition gives -1 when
     * nothing is visible.
     */
    public int getFirstVisiblePosition() {
        LinearLayoutManager llm = (LinearLayoutManager)this.getLayoutManager();
        return llm.findFirstVisibleItemPosition();
    }

    public void setSelection(int position) {
        this.getLayoutManager().scrollToPosition(position);
    }

    public int pointToPosition(int x, int y) {
        View child = this.findChildViewUnder((float)x, (float)y);
        return this.getChildAdapterPosition(child);
    }

    /**
     * Scans children from last to first, so on overlap the later child wins, counting only
     * GridLayoutRow children and overwriting m_rectDragTemp.
     */
    private int myPointToPosition(int x, int y) {
        Rect frame = this.m_rectDragTemp;

        for(int i = this.getChildCount() - 1; i >= 0; --i) {
            View child = this.getChildAt(i);
            if (child != null && child instanceof GridLayoutRow) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return this.getFirstVisiblePosition() + i;
                }
            }
        }

        return -1;
    }

    /**
     * Releases each visible row, then drops the scratch rect and start point.
     */
    public void destroy() {
        for(int i = 0; i < this.getChildCount(); ++i) {
            View vg = this.getChildAt(i);
            if (vg != null && vg instanceof GridLayoutRow) {
                ((GridLayoutRow)vg).destroy();
            }
        }

        this.m_rectDragTemp = null;
        this.m_ptDragStartPos = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Applied here and again in dispatchTouchEvent for events that reach the normal path.
        TouchParentHelper.requestDisallowParentIntercept(ev, this);
        return super.onTouchEvent(ev);
    }

    public boolean isDragging() {
        return this.m_isDragging;
    }

    int _prevPos = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_MASK is applied to an already masked action, which leaves it unchanged.
        if (!this.m_isScrollable) {
            switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    this.mPosition = this.pointToPosition((int)ev.getX(), (int)ev.getY());
                    return super.dispatchTouchEvent(ev);
                case MotionEvent.ACTION_UP:
                    int upPosition = this.pointToPosition((int)ev.getX(), (int)ev.getY());
                    if (upPosition != this.mPosition) {
                        // A release over a different item is delivered as a cancel, so the press
                        // does not complete as a click.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }

                    return super.dispatchTouchEvent(ev);
                case MotionEvent.ACTION_MOVE:
                    // Moves are consumed without dispatch, so the list never scrolls in this mode.
                    return true;
                default:
                    return super.dispatchTouchEvent(ev);
            }
        } else {
            if (this.m_ptLastTouchPos != null) {
                this.m_ptLastTouchPos.set((int)ev.getX(), (int)ev.getY());
            }

            // Drag events are handled only while a drag started by startDrag is running and the
            // mode is nonzero.
            if (this._dragMode != 0) {
                if (this.m_isDragging) {
                    // Keeps ancestors from intercepting the rest of the drag gesture.
                    this.requestDisallowInterceptTouchEvent(true);
                    // Uses the raw action, so pointer down and up events carrying an index match
                    // no case and fall through to the normal path.
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                            this.stopDrag();
                            if (this.m_listenerDrag != null) {
                                // A release before the direction threshold was passed counts as a
                                // cancel, not a drop.
                                if (this.m_isDragDirSet) {
                                    if (this.m_nDragItemIndex >= 0 && this.m_nDragItemIndex < this.getRealDataCount()) {
                                        if (this.m_isDragLeft && this._dragMode == 2) {
                                            // Recomputes the image's left screen x from the last
                                            // touch point for the _flingLeft test.
                                            int xpos = this.m_ptLastTouchPos.x - this.m_nDragPointX + this.m_nGlobalPointOffsetX;
                                            if (this.m_isDragLeft && xpos <= this._flingLeft) {
                                                this.m_listenerDrag.onItemDelete(this.m_nDragItemIndex);
                                            }

                                            this.m_isDragLeft = false;
                                        } else if (this._dragMode == 1 || this._dragMode == 2) {
                                            this.m_listenerDrag.onItemDrop(this.m_nDragStartIndex, this.m_nDragItemIndex);
                                        }
                                    }
                                } else {
                                    this.m_listenerDrag.onItemDragCancel(this.m_nDragStartIndex);
                                }
                            }

                            this.unexpandDragItem();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            this.moveDrag((int)ev.getX(), (int)ev.getY());
                            // Returning without calling super keeps the RecyclerView from
                            // scrolling during a drag.
                            return false;
                        case MotionEvent.ACTION_CANCEL:
                            this.stopDrag();
                            this.unexpandDragItem();
                            return true;
                    }
                }
            }

            // The touch listener gets first refusal; returning true consumes the event.
            if (this.m_oOnGridTouchListener != null && this.m_oOnGridTouchListener.onTouch(ev)) {
                return true;
            }

            TouchParentHelper.requestDisallowParentIntercept(ev, this);
            return super.dispatchTouchEvent(ev);
        }
    }

    public interface OnGridDragAndDropListener {
        void onItemDrop(int fromIndex, int toIndex);

        boolean onItemDragStart(int index);

        void onItemDragCancel(int index);

        void onItemDragging(int fromIndex, int toIndex);

        Bitmap onMakeDragImage(GridLayoutRow row, Rect rect);

        void onItemDelete(int index);
    }

    public interface OnGridTouchListener {
        boolean onTouch(MotionEvent ev);
    }
}
