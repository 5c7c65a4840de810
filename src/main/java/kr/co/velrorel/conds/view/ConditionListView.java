/*
 * A reorderable Android list of condition rows that the user can tick, or drag into a new order by
 * a grab handle. CondAdapter builds a CondItemView per row from the shared items list, choosing
 * its layout and listeners by editMode. Touches enter through dispatchTouchEvent, which records
 * the point; a grab-handle touch or a long click then calls startDrag. moveDrag swaps rows and
 * auto-scrolls, and stopDrag ends the drag, with DragPopup showing a bitmap of the dragged row
 * above the list. Edit-mode ticks go into m_checkedCondList, keyed by element string, and setMode
 * clears it and rebuilds all rows.
 */
package kr.co.velrorel.conds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.cond.util.CondUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

@SuppressLint("ClickableViewAccessibility")  // 조건추가 목록 리스트뷰
public class ConditionListView extends ListView implements  View.OnTouchListener, View.OnLongClickListener {

    /**
     * touchOffset is the touch point minus the dragged row's top-left, and windowOffset is this
     * list's position on screen; together they turn list coordinates into popup screen
     * coordinates.
     */
    private int touchOffsetX, touchOffsetY;
    private int windowOffsetX, windowOffsetY;
    /**
     * These are y limits in list coordinates: a drag above topScrollZone scrolls up and one below
     * bottomScrollZone scrolls down.
     */
    private int bottomScrollZone, topScrollZone;

    private ArrayList<CondItem> items;
    private Point dragStart    = new Point();
    /**
     * The latest touch coordinate is kept here by dispatchTouchEvent so that startDrag, called
     * later from a listener, knows where the finger is.
     */
    private Point touchPoint = new Point();
    /**
     * A scratch rectangle shared by findChildPosition and startDrag, so no new Rect is made per
     * call.
     */
    private Rect hitRect     = new Rect();

    public ArrayList<CheckBox> arCheckBox = new ArrayList<>();
    public CondAdapter m_adapter;

    /**
     * The row height in pixels; each CondItemView gives its root layout this height.
     */
    private int itemHeight = (int)CondUtil.getPixel_H(110);// 리스트 아이템 높이
    Boolean editMode = false;//조건순서변경

    public ConditionListView(Context context) {
        super(context);

        ViewConfiguration vc = ViewConfiguration.get(context);
        // The platform touch slop widens the first scroll zones in startDrag, so a drag that
        // starts near an edge does not scroll at once.
        touchSlop = vc.getScaledTouchSlop();

        items = new ArrayList();

        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));

        m_adapter = new CondAdapter();

        setAdapter(m_adapter);
        setChoiceMode(CHOICE_MODE_NONE);
        setHorizontalScrollBarEnabled(false);
        setCacheColorHint(0x00000000);
        setScrollingCacheEnabled(false);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

        // The divider is a white strip inset on both sides by the same pixel amount as its height.
        ColorDrawable myColor = new ColorDrawable(Color.parseColor("#ffffff"));
        InsetDrawable myDiv = new InsetDrawable(myColor, (int)CondUtil.getPixel(13.3f), 0,(int)CondUtil.getPixel(13.3f), 0);
        setDivider(myDiv);
        setDividerHeight((int)CondUtil.getPixel(13.3f));
        setHeaderDividersEnabled(false);
    }

    /**
     * The zones only snap back to the one-third lines once the finger has crossed them. For
     * example, with height 900 a top zone of 76 becomes 300 as soon as y reaches 300, and a bottom
     * zone of 924 becomes 600 once y is 600 or less.
     */
    private void updateScrollBounds(int yPos) {

        int height = getHeight();
        int topBound = height / 3;

        if(yPos >= topBound)
            topScrollZone = topBound;

        int bottomBound = height * 2 / 3;

        if(yPos <= bottomBound)
            bottomScrollZone = bottomBound;
    }

    /**
     * Returns the adapter position under yPos, or -1 if no child is there, except that a point
     * above the list (negative y) maps to position 0.
     */
    private int getTouchedPosition(int yPos) {

        int pos = findChildPosition(0, yPos);

        if(pos < 0 && yPos < 0) return 0;

        return pos;
    }

    /**
     * Walks the visible children from last to first and adds getFirstVisiblePosition() to turn a
     * child index into an adapter position.
     */
    private int findChildPosition(int xPos, int yPos) {

        Rect rect = hitRect;

        for(int child = getChildCount() - 1; child >= 0; child--) {

            getChildAt(child).getHitRect(rect);

            if(rect.contains(xPos, yPos))
                return getFirstVisiblePosition() + child;
        }

        return -1;
    }


    /**
     * Checked rows in edit mode, keyed by the row's element string, so rows with the same element
     * share one entry.
     */
    public Map<String, CondItem> m_checkedCondList = new HashMap<String, CondItem>();

    /**
     * Records or drops the row in the map, then refreshes the adapter. In edit mode getView resets
     * each checkbox from whether its element is a key in this map.
     */
    public void addCheckedList(boolean isChecked, CompoundButton buttonView, CondItem rowData) {

        if (isChecked) {
            m_checkedCondList.put(rowData.element, rowData);
            buttonView.setChecked(false);
        } else {
            m_checkedCondList.remove(rowData.element);
            buttonView.setChecked(true);
        }

        m_checkedCondList.size();
        m_adapter.notifyDataSetChanged();
    }


    /* Touch & Drag */
    private int dragPosition;
    /**
     * Set only by startDrag and cleared only by stopDrag; while it is true, getView hides the row
     * at dragPosition.
     */
    private boolean dragging;
    private DragPopup dragPopup;
    /**
     * Final but assigned in the constructor, from the scaled touch slop.
     */
    private final int touchSlop;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();

        // The point is recorded for every event, before any listener runs, so startDrag can use
        // the coordinates of the current DOWN or long-click gesture.
        if(touchPoint != null)
            touchPoint.set((int)ev.getX(), (int)ev.getY());

        // During a drag the list handles MOVE, UP and CANCEL itself. MOVE returns without calling
        // super, so the ListView does not scroll itself or fire clicks while the popup follows the
        // finger.
        if(dragging) {
            if(action == MotionEvent.ACTION_UP) {
                stopDrag();
                return true;
            } else if(action == MotionEvent.ACTION_MOVE) {
                moveDrag((int)ev.getX(), (int)ev.getY());
                return false;
            } else if(action == MotionEvent.ACTION_CANCEL) {
                stopDrag();
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {

        int action = ev.getAction();

        if(action == MotionEvent.ACTION_DOWN) {

            // The grab handle's id is set to its adapter position by CondItemView.setItemInfo, so
            // the id is a row index here.
            int pos = v.getId();

            if(pos < 0 || pos >= items.size()) return false;

            startDrag(pos);
        }

        // Returning true consumes the rest of the gesture on the grab handle.
        return true;
    }

    public boolean onLongClick(View v) {

        int pos = v.getId();

        if(pos < 0 || pos >= items.size()) return false;

        startDrag(pos);

        return true;
    }

    @SuppressWarnings("deprecation")
    public void startDrag(int index) {

        // A second start during a drag is ignored, so only one popup exists at a time.
        if(dragging) return;

        Point pt = this.touchPoint;
        int[] location = new int[2];
        this.getLocationOnScreen(location);

        // The row is found from the recorded touch point, not from index.
        int pos = pointToPosition(pt.x, pt.y);

        if(pos == AdapterView.INVALID_POSITION) return;

        // pointToPosition gives an adapter position, so the first visible position is subtracted
        // to get the child index.
        View view = getChildAt(pos - getFirstVisiblePosition());

        if(!(view instanceof CondItemView)) return;

        dragging = true;
        dragStart.set(pt.x, pt.y);

        touchOffsetX = pt.x - view.getLeft();
        touchOffsetY = pt.y - view.getTop();

        windowOffsetX = location[0];
        windowOffsetY = location[1];

        CondItemView itemView = (CondItemView)view;

        itemView.getDrawingRect(hitRect);
        Bitmap bitmap = itemView.getDragDrawingCache();

        // If the popup cannot be created, the method returns before the popup is shown and before
        // dragPosition is set.
        try {
            dragPopup = new DragPopup(CondUtil.getActivity(), bitmap, hitRect.width(), hitRect.height());
        } catch(Exception exc) {
            return;
        }

        // Worked example: with the list on screen at (0,200), a touch at (50,330) and the row's
        // top-left at (0,300), touchOffset is (50,30) and the popup is placed at (0,500), exactly
        // over the row.
        int xPos = pt.x - touchOffsetX + windowOffsetX;
        int yPos = pt.y - touchOffsetY + windowOffsetY;

        dragPopup.showDrag((View)getParent(), xPos, yPos);
        dragPosition = pos;

        // The refresh makes getView hide the original row, so only the floating image is seen.
        m_adapter.notifyDataSetChanged();

        // The scroll zones start no closer than the touch slop to the starting point. For example,
        // with height 900, slop 24 and a start at y=100, the top zone is 76 and the bottom zone is
        // 600.
        topScrollZone = Math.min(pt.y - touchSlop, getHeight() /3);
        bottomScrollZone = Math.max(pt.y + touchSlop, getHeight() * 2 / 3);
    }

    public void moveDrag(int x, int y) {

        if(dragPopup == null) return;

        // The popup's x is held at the list's screen left, so the image moves only vertically; its
        // top is the finger y minus the grab offset, in screen coordinates.
        dragPopup.moveDrag(windowOffsetX, y - touchOffsetY + windowOffsetY);

        int pos = getTouchedPosition(y);

        if(pos < 0 || pos >= items.size()) return;
        // When the finger enters another row, the dragged item trades places with that row and
        // dragPosition follows it, so the hidden slot moves along with the finger.
        if(pos != dragPosition) {
            swapItems(pos, dragPosition);
            dragPosition = pos;
            m_adapter.notifyDataSetChanged();
        }

        updateScrollBounds(y);

        int direction = 0;

        // Speed is in pixels per move event. With height 900 and bottom zone 600, y=700 is below
        // the midpoint 750 and scrolls by 4, while y=800 scrolls by 16; the top zone works the
        // same way mirrored.
        if(y > bottomScrollZone)
            direction = y > (getHeight() + bottomScrollZone) / 2 ? 16 : 4;
        else if(y < topScrollZone)
            direction = y < topScrollZone / 2 ? -16 : -4;

        if(direction != 0) {

            // Scrolling re-anchors the row at the list's vertical middle, direction pixels higher
            // or lower. If the middle falls on a divider, a point just below it is tried instead.
            int last = pointToPosition(0, getHeight() / 2);

            if(last == -1)
                last = pointToPosition(0, getHeight() / 2 + getDividerHeight() + 32);

            View view = getChildAt(last - getFirstVisiblePosition());

            if(view != null)
                setSelectionFromTop(last, view.getTop() - direction);
        }
    }

    public void stopDrag() {

        if(!dragging) return;

        dragging = false;

        // hideDrag recycles the bitmap, so the popup is dropped here and never shown again; the
        // next drag builds a new one.
        if(dragPopup != null) {
            dragPopup.hideDrag();
            dragPopup = null;
        }

        // The refresh makes the dragged row visible again at its new position.
        m_adapter.notifyDataSetChanged();
    }

    @SuppressLint("RtlHardcoded")
    public class DragPopup extends PopupWindow {

        private int dragWidth, dragHeight;
        private ImageView dragImage;
        private Bitmap dragBitmap;

        public DragPopup(Context context, Bitmap image, int width, int height) {

            dragWidth = width;
            dragHeight = height;

            dragImage = new ImageView(context);
            dragImage.setImageBitmap(image);
            dragImage.setVisibility(View.VISIBLE);
            dragBitmap = image;


            setContentView(dragImage);
            setClippingEnabled(false);
            setWindowLayoutMode(dragWidth, dragHeight);
        }

        /**
         * Dismisses first, then detaches the image and recycles the bitmap, so the popup cannot be
         * redrawn with a recycled bitmap.
         */
        public void hideDrag() {

            dismiss();

            if(dragImage != null) {
                dragImage.setImageDrawable(null);
                dragImage = null;
            }

            if(dragBitmap != null) {
                dragBitmap.recycle();
                dragBitmap = null;
            }
        }

        /**
         * update with the stored size moves the window without resizing it.
         */
        public void moveDrag(int x, int y) {
            update(x, y, dragWidth, dragHeight);
        }

        public void showDrag(View parent, int x, int y) {

            // The popup is anchored to CondUtil.getContentView() with top-left gravity, so x and y
            // act as absolute offsets; update then applies the stored size.
            showAtLocation(CondUtil.getContentView(), Gravity.LEFT | Gravity.TOP, x, y);
            update(x, y, dragWidth, dragHeight);
        }
    }
//*********************************************************************************
    public ArrayList<CondItem> getData() {
        return items;
    }


    /**
     * Keeps the caller's list itself rather than a copy, so later changes made through this view
     * (drag swaps, moveTop, moveBottom) are seen in the caller's list.
     */
    public void setData(ArrayList<CondItem> data) {


        items = data;
        if (m_adapter != null) {
            m_adapter.notifyDataSetChanged();
        }
    }


    public void updateData() {

        if (m_adapter != null) {
            m_adapter.notifyDataSetChanged();
        }

    }

    /**
     * Re-keys every checked entry from its element string to its current index in items, as a
     * decimal string. For example, an entry for "A" found at index 3 ends up under "3". Entries
     * whose element is no longer in items are dropped, and an element at several indices gets one
     * entry per index. The keys are copied out first because the loop changes the map.
     */
    public void updateCheckList() {
        if (m_checkedCondList.size() > 0) {
            Object[] arrKey = m_checkedCondList.keySet().toArray();
            String[] strArrKey = Arrays.copyOf(arrKey, arrKey.length, String[].class);

            for (int i = 0; i < strArrKey.length; i++) {
                CondItem temp = m_checkedCondList.remove(strArrKey[i]);
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j).getElement().equals(temp.element)) {
                        m_checkedCondList.put(String.valueOf(j), temp);
                    }
                }
            }
        }
    }



    /***********************************/
    /****** OnItemActionListener *******/
    /***********************************/
    public interface OnItemActionListener {

        /**
         * Called by moveItems and swapItems after the items list has already changed.
         */
        public void onItemDragged(int fromIndex, int toIndex);

        /**
         * 	삭제 버튼 터치
         */
        public void onItemDeleteButtonTouched(View v,View item, int position);

        /**
         * 	조건식 체크 터치
         */
        public void onItemCheckTouched(View v,View checkBox, View item, int position);

        /**
         * 	조건식 체크 터치(이동모드일때)
         */
        public void onMoveModeItemCheckTouched(View v, View item, int position);

        /**
         * 	조건 설명 터치
         */
        public void onItemDescriptionTouched(View v, View item, int position);

        public void onItemPeriodTouched(int id ,View item, int position);
    }

    /**
     * Empties every visible row of its child views, so no old-mode row content stays on screen
     * after a mode switch.
     */
    public void releaseView() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view == null) continue;
            if (view instanceof CondItemView) {
               CondItemView listViewItemView = (CondItemView)view;
                listViewItemView.removeAllViews();
            }
        }
    }


    /**
     * Resetting the adapter clears the ListView's recycled views. This is needed because a
     * CondItemView's layout is fixed by editMode when it is built, so a reused row would otherwise
     * keep the old mode's layout.
     */
    public void setMode(final Boolean editmode){
        //모드 전환
        editMode = editmode;
        releaseView();
        m_checkedCondList.clear();
        if (m_adapter != null) {
            setAdapter(m_adapter);
            m_adapter.notifyDataSetInvalidated();
        }
    }

    OnItemActionListener itemListener;
    public void setOnItemTouchListener(OnItemActionListener lsn) {
        itemListener = lsn;
    }





/********************************/
/************ Util **************/
/********************************/

    // move
    public void moveBottom(Vector<Integer> pos_vec){
        // Positions must come in descending order: removing a higher index leaves lower ones in
        // place, and count moves down one slot per item. For example, [3,1] on [A,B,C,D,E] gives
        // [A,C,E,B,D].
        int count = items.size() - 1;
        Iterator<Integer> iter = pos_vec.iterator();
        while (iter.hasNext()) {
            int itemPos = iter.next();
            CondItem item = items.remove(itemPos);
            items.add(count--, item);
        }
        m_adapter.notifyDataSetChanged();

        smoothScrollToPosition(items.size());
    }

    public void moveTop(Vector<Integer> pos_vec){
        int count = 0;
        Iterator<Integer> iter = pos_vec.iterator();
        while (iter.hasNext()) {
            int itemPos = iter.next();
            // The +count offset covers the items already placed at the front; it hits the intended
            // item when pos_vec is in descending order. For example, [4,2] on [A,B,C,D,E] gives
            // [C,E,A,B,D].
            CondItem item = items.remove(itemPos+count);
            items.add(0, item);
            count++;
        }
        m_adapter.notifyDataSetChanged();

        smoothScrollToPosition(0);
    }

    public int getRealItemCount() {
        return (items == null) ? 0 : items.size();
    }

    /**
     * Moves one item by removing it and inserting it at the target index. For example, 0 to 2 on
     * [A,B,C] gives [B,C,A].
     */
    public void moveItems(int sourceIndex, int destinationIndex) {

        if(sourceIndex == destinationIndex)
            return;

        CondItem item = items.remove(sourceIndex);
        items.add(destinationIndex, item);

        if(itemListener != null){
            itemListener.onItemDragged(sourceIndex, destinationIndex);
        }
    }

    /**
     * Exchanges the two items, removing the higher index first so the lower index stays valid. For
     * example, 0 and 2 on [A,B,C] gives [C,B,A]; for neighbouring rows during a drag this is the
     * same as a one-step move.
     */
    public void swapItems(int currPosition, int prevPosition) {

        if(currPosition == prevPosition)
            return;

        if(currPosition < prevPosition) {

            CondItem next = items.remove(prevPosition);
            CondItem curr = items.remove(currPosition);

            items.add(currPosition, next);
            items.add(prevPosition, curr);
        }
        else {

            CondItem prev = items.remove(currPosition);
            CondItem next = items.remove(prevPosition);

            items.add(prevPosition, prev);
            items.add(currPosition, next);
        }

        if(itemListener != null){
            itemListener.onItemDragged(currPosition, prevPosition);
        }
    }

    /*** Adapter ***/
    public class CondAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            // Rows are read straight from the items list of the enclosing view, so getItem and
            // getItemId are not used to locate data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {

            // Reads the items field of the enclosing view at each call, so a list swapped in by
            // setData is counted on the next refresh.
            return (items == null) ? 0 : items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CondItemView mView;
            // A recycled view is always a CondItemView, because this adapter makes no other kind
            // of row.
            if(convertView != null)
                mView = (CondItemView) convertView;
            else
                mView = new CondItemView(CondUtil.getActivity(), editMode);

            // This runs before the empty-list check, so the grab handle's id and tag are set
            // whenever the position has an item.
            mView.setItemInfo(position >= items.size() ? null : items.get(position), position);

            if (dragging && dragPosition == position)
                mView.setVisibility(View.INVISIBLE);
            else
                mView.setVisibility(View.VISIBLE);

            if(items==null || items.size() == 0 || position >= items.size()){
                return mView;
            }

            final CondItem item = items.get(position);

            // The description view shows the element and description joined, for example "3.
            // text", while the element view gets its own "3. " label.
            String s = item.getElement();
            s = s + ". " + item.getDesc();

            mView.setText(s);
            mView.setElement(item.getElement());
            mView.setPeriodSetting(item.getPeriod(), item.getTargetBaseType(), item.getSTerm());

            // In normal mode, clicks go to itemListener and are wired only when a listener is set.
            // Tapping the check area or the description area forwards to the checkbox or to the
            // edit-setting view.
            if(!editMode) {
                mView.setCheckState(item.isChecked());
                if (itemListener != null) {
                    final CondItemView currentView = mView;
                    mView.checkBox.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.onItemCheckTouched(v, currentView.checkBox, currentView, position);
                        }
                    });
                    mView.checkLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // performClick toggles the checkbox and fires its listener; the row's
                            // colors are then updated to match the new state.
                            currentView.checkBox.performClick();
                            currentView.setCheckState(currentView.checkBox.isChecked());

                        }
                    });
                    mView.editSettingView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.onItemDescriptionTouched(v, currentView, position);
                        }
                    });
                    mView.descLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentView.editSettingView.performClick();

                        }
                    });
                }
            }else{
                // The row's item rides on the checkbox tag, so the click handler passes the right
                // CondItem to addCheckedList even after the view is recycled.
                mView.checkBox.setTag(item);
                final CondItemView currentView = mView;
                mView.checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        addCheckedList(cb.isChecked(), cb, (CondItem) cb.getTag());
                        itemListener.onMoveModeItemCheckTouched(v, currentView, position);
                    }
                });
                // The checkbox state is rebuilt from the map on each bind, so a recycled view does
                // not keep an earlier row's tick.
                if (m_checkedCondList.containsKey(item.getElement())) {
                    mView.checkBox.setChecked(true);
                } else {
                    mView.checkBox.setChecked(false);
                }
            }

            return mView;
        }


    }

    public static class CondItem {

        public CondItem(boolean isChecked, String desc, int tag, String elem, String period, String tbt, String sT) {
            checked = isChecked;
            this.desc = desc;
            this.tag = tag;
            element = elem;
            this.period=period;
            // A null tbt keeps the default "0", so getTargetBaseType never returns null;
            // setPeriodSetting relies on this.
            if (tbt!=null)
                targetBaseType = tbt;
            sTerm = sT;
        }

        public boolean isChecked() {
            return checked;
        }

        private boolean checked;
        private String desc;
        private int tag;
        private String element, period;
        private String targetBaseType = "0";
        private String sTerm;

        public void setIsChecked(boolean checked) {
            this.checked = checked;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public String getElement() {
            return element;
        }
        public String getTargetBaseType(){
            return targetBaseType;
        }
        public String getPeriod() {
            return period;
        }

        public String getSTerm() {
            return sTerm;
        }

        public void setSTerm(String sTerm) {
            this.sTerm = sTerm;
        }
    }

    /*** ListViewItemView ***/
    private class CondItemView extends LinearLayout{

        private TextView descView;
        private CheckBox checkBox;
        private LinearLayout rootLayout;
        private View grabIcon;
        private TextView elementView, periodView;
        private TextView editSettingView;
        private LinearLayout grabLayout;
        private LinearLayout checkLayout;
        private LinearLayout descLayout;

        /**
         * Layouts and view ids are looked up by resource name, so these names must exist in the
         * package. The edit-mode layout adds grab handles wired to the list's OnTouchListener; the
         * normal layout adds descLayout instead. Views that a mode does not look up stay null.
         */
        public CondItemView(final Context context, final boolean editMode) {
            super(context);
            if(editMode){
                setOrientation(HORIZONTAL);
                int layout_id = context.getResources().getIdentifier("cond_compound_listview_item_editmode", "layout", CondUtil.getActivity().getPackageName());
                rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(layout_id, null);

                addView(rootLayout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        itemHeight));


                int resID = context.getResources().getIdentifier("ll_chk_cond_item", "id", CondUtil.getActivity().getPackageName());
                checkLayout = (LinearLayout) rootLayout.findViewById(resID);

                resID = context.getResources().getIdentifier("chk_cond_item", "id", CondUtil.getActivity().getPackageName());
                checkBox = (CheckBox) rootLayout.findViewById(resID);
                if (CondUtil.isTX) {
                    int drawableId = context.getResources().getIdentifier("checkbox_change2_namuh", "drawable", context.getPackageName());
                    checkBox.setBackgroundResource(drawableId);
                }

                resID = context.getResources().getIdentifier("tv_cond_desc", "id", CondUtil.getActivity().getPackageName());
                descView = (TextView) rootLayout.findViewById(resID);
                CondUtil.setTextSize(descView, 16);
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
                    descView.setAutoSizeTextTypeUniformWithConfiguration((int)CondUtil.getFontSize(0), (int)CondUtil.getFontSize(2), (int)CondUtil.getPixel(2), TypedValue.COMPLEX_UNIT_PX);
                }
                descView.setLineSpacing(0, (float) 1.2);

                resID = context.getResources().getIdentifier("ll_grab_item","id",CondUtil.getActivity().getPackageName());
                grabLayout = (LinearLayout) rootLayout.findViewById(resID);
                grabLayout.setOnTouchListener(ConditionListView.this);

                resID = context.getResources().getIdentifier("iv_grab_item", "id", CondUtil.getActivity().getPackageName());
                grabIcon = rootLayout.findViewById(resID);
                grabIcon.setOnTouchListener(ConditionListView.this);

                resID = context.getResources().getIdentifier("tv_element", "id", CondUtil.getActivity().getPackageName());
                elementView = (TextView) rootLayout.findViewById(resID);
                CondUtil.setTextSize(elementView, 16);

                resID = context.getResources().getIdentifier("tv_cond_editsetting", "id", CondUtil.getActivity().getPackageName());
                editSettingView = (TextView) rootLayout.findViewById(resID);
                // The edit-setting text is hidden in edit mode but still gets colored by
                // setCheckState.
                editSettingView.setVisibility(View.GONE);

                resID = context.getResources().getIdentifier("tv_cond_period", "id", CondUtil.getActivity().getPackageName());
                periodView = (TextView) rootLayout.findViewById(resID);
                CondUtil.setTextSize(periodView, 12);

                CondUtil.setGlobalFont(rootLayout);
            }
            else{
                setOrientation(HORIZONTAL);
                int layout_id = context.getResources().getIdentifier("cond_compound_listview_item", "layout", CondUtil.getActivity().getPackageName());
                rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(layout_id, null);
                rootLayout.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 6.0f));
                addView(rootLayout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        itemHeight));

                int resID = context.getResources().getIdentifier("ll_chk_cond_item", "id", CondUtil.getActivity().getPackageName());
                checkLayout = (LinearLayout) rootLayout.findViewById(resID);

                resID = context.getResources().getIdentifier("chk_cond_item", "id", CondUtil.getActivity().getPackageName());
                checkBox = (CheckBox) rootLayout.findViewById(resID);

                resID = context.getResources().getIdentifier("tv_cond_desc", "id", CondUtil.getActivity().getPackageName());
                descView = (TextView) rootLayout.findViewById(resID);
                CondUtil.setTextSize(descView, 16);
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
                    descView.setAutoSizeTextTypeUniformWithConfiguration((int)CondUtil.getFontSize(0), (int)CondUtil.getFontSize(2), (int)CondUtil.getPixel(2), TypedValue.COMPLEX_UNIT_PX);
                }else {
                    CondUtil.setTextSize(descView, 14);
                }
                descView.setLineSpacing(0, (float) 1.2);

                resID = context.getResources().getIdentifier("tv_element", "id", CondUtil.getActivity().getPackageName());
                elementView = (TextView) rootLayout.findViewById(resID);
                CondUtil.setTextSize(elementView, 16);

                resID = context.getResources().getIdentifier("ll_to_description", "id", CondUtil.getActivity().getPackageName());
                descLayout = (LinearLayout) rootLayout.findViewById(resID);

                resID = context.getResources().getIdentifier("tv_cond_editsetting", "id", CondUtil.getActivity().getPackageName());
                editSettingView = (TextView) rootLayout.findViewById(resID);
                CondUtil.setTextSize(editSettingView, 14);

                resID = context.getResources().getIdentifier("tv_cond_period", "id", CondUtil.getActivity().getPackageName());
                periodView = (TextView) rootLayout.findViewById(resID);
                CondUtil.setTextSize(periodView, 12);

                CondUtil.setGlobalFont(rootLayout);

            }

        }



        /**
         * A checked row gets the filled shape with white text; an unchecked row gets the outlined
         * shape with black text.
         */
        public void setCheckState(boolean state) {

            checkBox.setChecked(state);

            if(state){
                rootLayout.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 6.0f));
                descView.setTextColor(Color.parseColor("#ffffff"));
                elementView.setTextColor(Color.parseColor("#ffffff"));
                editSettingView.setTextColor(Color.parseColor("#ffffff"));
                periodView.setTextColor(Color.parseColor("#ffffff"));
            }else{
                rootLayout.setBackground(CondUtil.getShapeDrawable(CondUtil.CTLROUNDEDRECT, 1, 6.0f));
                descView.setTextColor(Color.parseColor("#000000"));
                elementView.setTextColor(Color.parseColor("#000000"));
                editSettingView.setTextColor(Color.parseColor("#000000"));
                periodView.setTextColor(Color.parseColor("#000000"));
            }
        }

        public void setText(String string) {
            descView.setText(string);
        }

        public void setElement(String string){
            elementView.setText(string+". ");
        }

        public void setEnablePeriod(String string){
        }

        public void setPeriod(String string){
        }

        /**
         * Stores the row's position as the handle's view id, which onTouch and onLongClick read
         * back. The null checks cover normal mode, where neither handle is looked up.
         */
        public void setItemInfo(CondItem item, int position) {

            if(item == null) return;

            if(grabIcon != null){
                grabIcon.setTag(item);

                grabIcon.setId(position);
            }
            if(grabLayout!=null){
                grabLayout.setTag(item);
                grabLayout.setId(position);
            }
        }

        /**
         * Types "0" and "2" show the period and, if sTerm is set, a bar count, for example period
         * "X" with sTerm "3" gives "[X, 3봉전]". Any other type shows the fixed 일간 label.
         */
        public void setPeriodSetting(String array, String tbt, String sTerm) {
            if (tbt.equals("0")){
                if(sTerm!=null) {
                    periodView.setText("["+array + ", " + sTerm + "봉전]");
                }else{
                    periodView.setText("["+array+"]");
                }
            }else if (tbt.equals("2")) {
                if(sTerm!=null) {
                    periodView.setText("["+array + ", " + sTerm + "봉전]");
                }else{
                    periodView.setText("["+array+"]");
                }
            }else{
                if(sTerm!=null) {
                    periodView.setText("[일간," + sTerm + "봉전]");
                }else{
                    periodView.setText("[일간]");
                }
            }

        }

        public void releaseView() {
            removeAllViews();
            grabIcon = null;
            setTag(null);
        }

        /**
         * Turns the drawing cache on only for the capture, then restores the previous flag so the
         * row's cache setting is left as it was.
         */
        public Bitmap getDragDrawingCache() {
            boolean flag = isDrawingCacheEnabled();
            setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
            setDrawingCacheEnabled(flag);
            return bitmap;
        }
    }
}
