/*
 * Lets the user reorder list rows by dragging a bitmap snapshot of a row. A caller starts the drag
 * with startDrag(), which snapshots the row, records the source and target positions, and floats
 * the image in its own window over the list. onTouchEvent then moves that image, maps the finger
 * to a target position, reports target changes to DragListener, and auto-scrolls near the list
 * edges. On release it calls DropListener with the source and target. Drag handling runs only
 * while a listener is set and a drag image exists; otherwise touches go to ListView.
 * removeDragView() tears the image down and recycles the snapshot.
 */
package com.cyvera.corelib.dialog.tabheader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 항목을 드래그 앤 드랍으로 옮길 수 있는 ListView
 */
public class DragNDropListView extends ListView {

    /**
     * Floating image added through the WindowManager; while it is non-null, onTouchEvent handles
     * events itself.
     */
    private ImageView dragView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;
    /**
     * Latest target reported to listeners; sourcePosition holds where the drag began and stays
     * fixed until the next startDrag().
     */
    private int dragPosition;
    private int sourcePosition;
    /**
     * Snapshot height; unExpandViews() writes it back as every child's height.
     */
    private int dragItemHeight;
    private int listHeight;
    /**
     * Distance from the grabbed row's top to the finger, so the floating image keeps the grab
     * point under the finger.
     */
    private int touchOffsetY;
    /**
     * Y thresholds in list coordinates; above upperScrollBound or below lowerScrollBound the list
     * auto-scrolls.
     */
    private int upperScrollBound;
    private int lowerScrollBound;
    private DropListener dropListener;
    private DragListener dragListener;
    private GestureDetector gestureDetector;
    private int touchSlop;
    private Bitmap dragBitmap;
    /**
     * Reused for every hit test to avoid allocating a Rect per touch event.
     */
    private Rect hitRect = new Rect();
    private int dragBackgroundColor;
    private Context context;

    /**
     * Reads the platform touch slop once; a dragBackgroundColor of 0 leaves the floating image's
     * background transparent until SetDragBackgroundColor is called.
     */
    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dipToInt(getContext(), 0);
        dipToInt(getContext(), 480);
        dragBackgroundColor = 0;
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        this.context = context;
    }

    /**
     * Once the finger moves past a third of the list height, pulls each bound back to that third,
     * dropping the touch-slop allowance startDrag() set. Example: listHeight 900, drag starting at
     * y 280 with slop 24 gives upper = min(256, 300) = 256; a move to y 300 makes it 300.
     */
    private void adjustScrollBounds(int y) {
        if (y >= listHeight / 3) {
            upperScrollBound = listHeight / 3;
        }
        if (y <= listHeight * 2 / 3) {
            lowerScrollBound = listHeight * 2 / 3;
        }
    }

    /*
     * Restore size and visibility for all list items
     */
    private void unExpandViews(boolean deletion) {
        // Walks children by index with no upper limit. When getChildAt runs out, it optionally
        // resets the adapter while keeping the scroll offset, forces a layout, and retries the
        // same index; it stops only when that index is still empty after the relayout.
        for (int i = 0;; i++) {
            View v = getChildAt(i);
            if (v == null) {
                if (deletion) {
                    // reset the adapter, keeping the scroll position
                    int position = getFirstVisiblePosition();
                    int y = getChildAt(0).getTop();
                    setAdapter(getAdapter());
                    setSelectionFromTop(position, y);
                }
                layoutChildren(); // force children to be recreated where needed
                v = getChildAt(i);
                if (v == null) {
                    break;
                }
            }
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = dragItemHeight;
            v.setLayoutParams(params);
            v.setVisibility(View.VISIBLE);
        }
    }

    private void updateDragViewPosition(int x, int y) {
        int[] lvlocation = new int[2];
        this.getLocationOnScreen(lvlocation);
        // Clamps y so the image top (y - touchOffsetY) stays between 0 and the list height minus
        // the image height, then adds the list's screen origin. Example: height 800, image 100,
        // offset 30, y 780: 750 + 100 > 800, so y becomes 730 and the image top sits at 700.
        if (y - touchOffsetY + dragView.getHeight() > getHeight()) {
            y = getHeight() + touchOffsetY - dragView.getHeight();
        }
        if (y - touchOffsetY < 0) {
            y = touchOffsetY;
        }

        dragParams.x = lvlocation[0];
        dragParams.y = lvlocation[1] + y - touchOffsetY;
        windowManager.updateViewLayout(dragView, dragParams);
    }

    /**
     * Maps a finger y to a target using the row's top (y - touchOffsetY). A row above the source
     * gives its index + 1, the source row gives -1, and a row below gives its own index. Example
     * with source 5: row 3 gives 4 and row 7 gives 7. A point above the list with no row gives 0;
     * any other point off the rows gives -1.
     */
    private int pointToDropPosition(int viewPos) {
        viewPos = viewPos - touchOffsetY;
        int item = getItemPositionAt(0, viewPos);
        if (item >= 0) {

            if (item < sourcePosition) {
                return item + 1;
            } else if (item == sourcePosition) {
                return -1;
            }
        } else if (viewPos < 0)// getItemPositionAt returned -1 and it was beyond the top of the list.
        {
            item = 0;
        }
        return item;
    }

    // getItemPositionAt returns -1 if the point is outside any item of the list.
    private int getItemPositionAt(int x, int y) {
        int item = -1;
        Rect rect = hitRect;
        int num = getChildCount();
        for (int i = num - 1; i >= 0; i--) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                item = getFirstVisiblePosition() + i;
                break;
            }
        }
        return item;
    }

    /**
     * Multiplies dp by display density and truncates; 10 dp at density 1.5 gives 15.
     */
    public static int dipToInt(Context mContext, float dip) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dip * density);
    }

    /**
     * Places the window at the list's screen x and at the list's screen y + y - touchOffsetY,
     * where the grabbed row's top lies. The NOT_FOCUSABLE and NOT_TOUCHABLE flags let touches keep
     * reaching the list. Takes ownership of bm, which removeDragView() recycles.
     */
    private void createDragView(Bitmap bm, int x, int y) {
        removeDragView();
        Rect r = new Rect();
        this.getGlobalVisibleRect(r);
        int left = getLeft();

        int[] lvlocation = new int[2];
        this.getLocationOnScreen(lvlocation);

        dragParams = new WindowManager.LayoutParams();
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragParams.x = lvlocation[0];
        dragParams.y = lvlocation[1] + y - touchOffsetY;
        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.windowAnimations = 0;

        ImageView v = new ImageView(context);
        v.setBackgroundColor(dragBackgroundColor);
        v.setImageBitmap(bm);
        dragBitmap = bm;

        // Kept in the field for updateDragViewPosition(), which runs only while dragView exists.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(v, dragParams);
        dragView = v;
    }

    /**
     * Removes the window, then recycles the snapshot; both fields are nulled, so repeated calls do
     * nothing. The bitmap must not be used after recycle().
     */
    private void removeDragView() {
        if (dragView != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(dragView);
            dragView.setImageDrawable(null);
            dragView = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }

    /**
     * Takes a color resource id, not a color value; it affects the next floating image that is
     * created.
     */
    public void SetDragBackgroundColor(int color) {
        this.dragBackgroundColor = context.getResources().getColor(color);
    }

    public void SetPossibleDragPoint(int x, int y) {
    }

    public void SetPossibleDragPoint(int x, int y, int DPIDivider) {
        Context context = getContext();
        dipToInt(context, x, DPIDivider);
        dipToInt(context, y, DPIDivider);
    }

    /**
     * With a listener set, a DOWN on a row records touchOffsetY from that row's top, and an UP
     * tears down any drag image; the decision to intercept is left to ListView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (dragListener != null || dropListener != null) {
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                int pointToPosition = this.pointToPosition(x, y);
                if (pointToPosition != INVALID_POSITION) {
                    // pointToPosition gives an adapter position; subtracting the first visible
                    // position turns it into a child index.
                    ViewGroup item = (ViewGroup) getChildAt(pointToPosition - getFirstVisiblePosition());
                    touchOffsetY = y - item.getTop();

                    final int yy = (int) ev.getRawY();
                    final int xx = (int) ev.getRawX();
                }
                break;
            case MotionEvent.ACTION_UP:
                removeDragView();
                break;

            }
        }
        return super.onInterceptTouchEvent(ev);

    }

    /**
    * 터치 이벤트를 처리 
    */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // GestureDetector 객체가 있다면 이벤트를 전달
        if (this.gestureDetector != null) {
          this.gestureDetector.onTouchEvent(ev);
        }
        // 리스너가 없다면 기본 onTouchEvent()를 호출하여 터치 이벤트 처리
        if ((this.dragListener != null || this.dropListener != null) && dragView != null) {
          // Returning true below consumes every event during a drag, so ListView's own scrolling
          // and clicks do not run.
          int action = ev.getAction();
          switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
              Rect r = hitRect;
              dragView.getDrawingRect(r);
              removeDragView();

              // Reports the drop only for a target inside the adapter's range, from the fixed
              // source to the last target.
              if (0 <= dragPosition && dragPosition < getCount()) {
                if (this.dropListener != null) // 리스너가 있을 경우
                	this.dropListener.drop(sourcePosition, dragPosition);
              }
              // Restores every child to the dragged row's height and makes it visible after the
              // image is gone.
              unExpandViews(false);
              break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
              int x = (int) ev.getX();
              int y = (int) ev.getY();
              updateDragViewPosition(x, y);
              // A negative itemnum (source row, or off the rows below the top) keeps dragPosition
              // and skips scrolling.
              int itemnum = pointToDropPosition(y);

              if (itemnum >= 0) {
                // A DOWN always notifies; a MOVE notifies only when the target changes. drag()
                // gets the old target, then the new one.
                if (action == MotionEvent.ACTION_DOWN || itemnum != dragPosition) {
                  if (dragListener != null)
                	  this.dragListener.drag(dragPosition, itemnum);
                  dragPosition = itemnum;
                }
                int speed = 0;
                adjustScrollBounds(y);
                // Speed is in pixels per event, with positive moving content up. Past the lower
                // bound, y 700 with listHeight 900 and lower 600 gives 4, and y 800 (beyond (900 +
                // 600) / 2 = 750) gives 16.
                if (y > lowerScrollBound) {
                  // scroll the list up a bit
                  speed = y > (listHeight + lowerScrollBound) / 2 ? 16 : 4;
                } else if (y < upperScrollBound) {
                  // scroll the list down a bit
                  speed = y < upperScrollBound / 2 ? -16 : -4;
                }
                if (speed != 0) {
                  // Scrolls by re-anchoring the row at the list's middle with its top shifted by
                  // -speed; a divider there is skipped by probing 64 px plus the divider height
                  // lower.
                  int ref = pointToPosition(0, listHeight / 2);
                  if (ref == AdapterView.INVALID_POSITION) {
                    //we hit a divider or an invisible view, check somewhere else
                    ref = pointToPosition(0, listHeight / 2 + getDividerHeight() + 64);
                  }
                  View v = getChildAt(ref - getFirstVisiblePosition());
                  if (v != null) {
                    int pos = v.getTop();
                    setSelectionFromTop(ref, pos - speed);
                  }
                }
              }
              break;
          }
          return true;
        }
        // 위 조건문 중 하나라도 거짓일 경우 부모 메소드 호출. 기본 동작 수행
        return super.onTouchEvent(ev);
      }

    /**
     * 드래그 중 호출될 리스너를 설정
     */
    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 드롭 시 호출될 리스너를 설정
     */
    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    /**
     * 몇몇 객체를 초기화하여 드래그가 시작했음을 알림
     */
    public void startDrag(View itemView, int x, int y) {
        // x and y are screen coordinates and become list coordinates by subtracting the list's
        // screen origin. itemView's parent must be a LinearLayout, which is taken as the row to
        // snapshot. If the point is on no row, the method returns without starting a drag.
        int[] lvlocation = new int[2];
        this.getLocationOnScreen(lvlocation);

        removeDragView();
        int pointToPosition = pointToPosition(x - lvlocation[0], y - lvlocation[1]);
        if (pointToPosition == INVALID_POSITION) {
          return;
        }

        LinearLayout item = (LinearLayout) itemView.getParent();
        touchOffsetY = y - lvlocation[1] - item.getTop();

        // The row's drawing cache is built and copied with Bitmap.createBitmap; removeDragView()
        // later recycles that copy.
        item.setDrawingCacheEnabled(false);
        item.buildDrawingCache();    
        Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());

        dragItemHeight = bm.getHeight();

        createDragView(bm, x - lvlocation[0], y - lvlocation[1]);

        dragPosition = pointToPosition;
        sourcePosition = pointToPosition;
        listHeight = getHeight();
        int touchSlopLocal = touchSlop;
        // Each initial bound lies touchSlop beyond the start y or at the list's thirds, whichever
        // is nearer the list edge. Example: listHeight 900, y 280, slop 24 gives upper 256 and
        // lower max(304, 600) = 600.
        upperScrollBound = Math.min(y - touchSlopLocal, listHeight / 3);
        lowerScrollBound = Math.max(y + touchSlopLocal, 2 * listHeight / 3);
      }

    /**
     * 객체가 이동할 때 호출됨 (드래그되고 있음)
     */
    public static interface DragListener {
        /**
         * from is the previously reported target; to is the new one.
         */
        void drag(int from, int to);
    }

    /**
     * 객체가 놓였을 때(드랍됐을 때) 호출됨 
     */
    public static interface DropListener {
        /**
         * from is the position given by startDrag(); to is the final target.
         */
        abstract void drop(int from, int to);
    }

    /**
     * 화면 너비를 기준으로 dp 값을 px 값으로 변환하고, 보정값이 양수이면 그만큼 뺀다
     */
    public static int dipToInt(final Context mContext, final float dip, float DPIDivider) {
        // Displays narrower than 480 px use density conversion; wider ones scale by width / 320,
        // so 40 dp on a 1080-px display gives 135. A positive DPIDivider is then subtracted.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        int iWidth;
        if (d.getWidth() < 480)
        	iWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, mContext.getResources().getDisplayMetrics());
        else
        	iWidth = (int) ((d.getWidth() * (dip / 320)));
        
        if (DPIDivider > 0) {
          iWidth = (int) (iWidth - DPIDivider);
        }
        return iWidth;
    }

  }
