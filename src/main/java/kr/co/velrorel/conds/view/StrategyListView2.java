/*
 * Shows a list of saved strategy items and lets the user expand, check, reorder and filter them.
 * StrategyListView2 owns a StrategyAdapter whose `items` list is the shared data. Each row is a
 * StrategyItemView, drawn in one of three modes chosen by `listViewType`. Reordering works by
 * touch: pressing a row's grab area starts a drag, which shows a DragPopup snapshot of the row.
 * dispatchTouchEvent then sends later moves to moveDrag and the release or cancel to stopDrag,
 * which reports the drop to the StrategyLoadView controller. Packet responses fill in the alarm
 * and return figures, and HangulMatcher supports initial-consonant search in the adapter's filter.
 */
package kr.co.velrorel.conds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import app.cond.model.StrategyItem;
import app.packet3.FlagStatusPacket;
import app.packet3.ItemListPacket;
import app.packet3.PacketBuffer;
import app.cond.util.CondUtil;
import app.cond.util.HangulChar;
import kr.co.velrorel.conds.comp.DRPickerList;

/**
 * ListView whose rows act as drag handles through onTouch and onLongClick. A drag lives from
 * startDrag to stopDrag and keeps its state in the fields below, and `touchPoint` is refreshed on
 * every dispatched event.
 */
@SuppressLint("ClickableViewAccessibility")
public class StrategyListView2 extends ListView implements View.OnLongClickListener, View.OnTouchListener {
    /**
     * One list row. It inflates the item layout by resource name, keeps references to the
     * sub-views that getView fills in, and registers the outer list as touch listener on the grab
     * and check areas so that pressing them can begin a drag.
     */
    private class StrategyItemView extends LinearLayout {
        private TextView titleView;
        private TextView groupNameView;
        private TextView dateView;
        private TextView searchResultView;
        private TextView periodView;
        private LinearLayout periodPopupLayout;
        private TextView memoView;
        private LinearLayout grabLayout;
        private View grabImageView;
        private Button alarmButton;
        private TextView dateTitleView;
        private TextView searchTitleView;
        private Button detailButton;
        private Button searchButton;
        private LinearLayout detailLayout;
        private CheckBox checkBox;
        private LinearLayout checkLayout;
        private LinearLayout infoLayout;
        private TextView infoTextView;

        public StrategyItemView(Context context) {
            super(context);
            bindViews(context);
        }

        /**
         * Layout and view ids are looked up with getIdentifier by name at run time. A name that is
         * absent from the package yields id 0, so inflate or findViewById would not find the view.
         */
        private void bindViews(Context context) {
            setOrientation(LinearLayout.HORIZONTAL);

            String pkg = CondUtil.getActivity().getPackageName();

            ViewGroup grroot = (ViewGroup) LayoutInflater.from(context).inflate( context.getResources().getIdentifier("strategy_load_listview_item","layout", pkg), null);
            addView(grroot, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            titleView = grroot.findViewById(context.getResources().getIdentifier("tv_strategy_title","id", context.getPackageName()));
            searchResultView = grroot.findViewById(context.getResources().getIdentifier("tv_searchResult","id", context.getPackageName()));
            periodView = grroot.findViewById(context.getResources().getIdentifier("tv_period","id", context.getPackageName()));
            Button periodTitleButton = grroot.findViewById(context.getResources().getIdentifier("tv_period_title","id", context.getPackageName()));
            periodPopupLayout = grroot.findViewById(context.getResources().getIdentifier("ll_period_popup","id", context.getPackageName()));
            groupNameView = grroot.findViewById(context.getResources().getIdentifier("tv_group_name","id", context.getPackageName()));
            dateView = grroot.findViewById(context.getResources().getIdentifier("tv_date","id", context.getPackageName()));

            memoView = grroot.findViewById(context.getResources().getIdentifier("tv_memo","id", context.getPackageName()));
            DRPickerList LMenu = grroot.findViewById(context.getResources().getIdentifier("picker_list","id", context.getPackageName()));

            Button btnInfo = grroot.findViewById(context.getResources().getIdentifier("btn_info", "id", context.getPackageName()));
            Button btnShare = grroot.findViewById(context.getResources().getIdentifier("btn_share", "id", context.getPackageName()));


            grabLayout = grroot.findViewById( context.getResources().getIdentifier("ll_grab_item","id", context.getPackageName() ));
            // The grab layout and grab image carry the row position as their view id (see
            // setItemInfo), which onTouch and onLongClick read back as the adapter index.
            grabLayout.setOnTouchListener(StrategyListView2.this);

            grabImageView = grroot.findViewById(context.getResources().getIdentifier("iv_grab_item","id", context.getPackageName()));
            grabImageView.setOnTouchListener(StrategyListView2.this);

            Button btnDelCond = grroot.findViewById(context.getResources().getIdentifier("btn_cond_del","id", context.getPackageName()));


            alarmButton = grroot.findViewById(  context.getResources().getIdentifier("btn_alarm", "id", context.getPackageName()));

            dateTitleView = grroot.findViewById(context.getResources().getIdentifier("tv_dateTitle", "id", context.getPackageName()));
            searchTitleView = grroot.findViewById(context.getResources().getIdentifier("tv_searchTitle", "id", context.getPackageName()));

            FrameLayout btnAlarmLayout  = grroot.findViewById(context.getResources().getIdentifier("view_alarm", "id", context.getPackageName()));
            FrameLayout btnBulkDeleteLayout = grroot.findViewById(context.getResources().getIdentifier("view_del", "id", context.getPackageName()));
            FrameLayout btnExcelLayout = grroot.findViewById(context.getResources().getIdentifier("view_share", "id", context.getPackageName()));

            detailButton = grroot.findViewById(  context.getResources().getIdentifier("btn_detail", "id", context.getPackageName()));
            detailButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DARKGRAY, 3.3f));
            searchButton = grroot.findViewById(  context.getResources().getIdentifier("btn_search", "id", context.getPackageName()));
            searchButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 3.3f));

            detailLayout = grroot.findViewById(  context.getResources().getIdentifier("ll_detail", "id", context.getPackageName()));

            checkLayout = grroot.findViewById(  context.getResources().getIdentifier("ll_chk_cond_item", "id", context.getPackageName()));
            checkLayout.setOnTouchListener(StrategyListView2.this);

            checkBox = grroot.findViewById(  context.getResources().getIdentifier("chk_mng", "id", context.getPackageName()));

            // When CondUtil.isTX is set, the check box gets a different drawable, looked up by
            // name like the layout.
            if (CondUtil.isTX) {
                checkBox.setBackgroundResource(context.getResources().getIdentifier("checkbox_change2_namuh", "drawable", context.getPackageName()) );
            }

            infoLayout = grroot.findViewById(  context.getResources().getIdentifier("ll_info", "id", context.getPackageName()));
            infoTextView = grroot.findViewById( context.getResources().getIdentifier("tv_infoText", "id", context.getPackageName()));

            CondUtil.setGlobalFont(grroot);
        }

        /**
         * Turns the drawing cache on for a moment, copies it with Bitmap.createBitmap, then
         * restores the earlier cache setting. The copy stays usable as the drag image after the
         * cache is turned off again.
         */
        public Bitmap getDragDrawingCache() {
            boolean cache = isDrawingCacheEnabled();
            setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
            setDrawingCacheEnabled(cache);
            return bitmap;
        }

        /**
         * Removes the inflated content and clears the tag. After this call, the sub-view fields
         * other than grabImageView still point at views that are detached from this row.
         */
        public void releaseView() {
            removeAllViews();
            grabImageView = null;

            setTag(null);
        }


        /**
         * Stores the item as tag and the position as view id on both grab views, so a touch on
         * them maps back to an adapter index. A null item leaves both untouched.
         */
        public void setItemInfo(StrategyItem item, int id) {
            if(item == null) return;

            grabImageView.setTag(item);
            grabImageView.setId(id);

            grabLayout.setTag(item);
            grabLayout.setId(id);
        }
    }

    /**
     * Scaled touch slop from ViewConfiguration, used to widen the auto-scroll bounds around the
     * point where a drag starts.
     */
    private final int touchSlop;
    StrategyAdapter adapter;
    /**
     * Read once from CondUtil when the class is loaded. getView uses it to place the footer notice
     * on row maxLoadCount - 1.
     */
    static final int maxLoadCount = CondUtil.nMaxLoadCount;

    /**
     * True from a successful startDrag setup until stopDrag. While it is set, dispatchTouchEvent
     * handles move, up and cancel itself instead of the ListView.
     */
    private boolean isDragging;
    private DragPopup dragPopup;
    private Rect hitRect;
    private Point touchPoint;
    private Point dragStartPoint;
    private int startPosition;
    /**
     * Adapter index where the dragged item currently sits. It starts at startPosition and follows
     * every swap in moveDrag, and getView hides the row at this index so only the popup shows it.
     */
    private int dragPosition;

    /**
     * Distance from the row's top-left corner to the finger at drag start, so the popup keeps the
     * same grip on the row while it follows the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Screen position of the list, added to list-local coordinates because the popup is placed in
     * screen coordinates.
     */
    private int listScreenX;

    private int listScreenY;
    /**
     * Y limits inside the list. A drag above scrollTopBound scrolls up and one below
     * scrollBottomBound scrolls down; startDrag sets them and updateScrollBounds widens them.
     */
    private int scrollTopBound;
    private int scrollBottomBound;
    ItemTouchListener itemTouchListener;

    public ArrayList<CheckBox> arCheckBox = new ArrayList<>();
    /**
     * Index of the expanded row showing the detail and search buttons, or -1 when no row is
     * expanded. Only one row can be expanded at a time.
     */
    public int m_nSelectRow = -1;

    StrategyLoadView controller;
    StrategyItem alarmItem;

    /**
     * Row display mode: 0 shows results and allows expanding, 1 shows check boxes, 2 shows check
     * boxes and the grab handle.
     */
    int listViewType = 0;
    /**
     * Checked items keyed by title, so two items with the same title in different groups occupy
     * one entry.
     */
    public Map<String, StrategyItem> m_checkedCondList = new HashMap<>();

    public StrategyListView2(Context context, ArrayList<StrategyItem> strategyItems, StrategyLoadView controllers) {
        super(context);

        CondUtil.getPixel(80.0F);

        touchPoint = new Point();
        hitRect = new Rect();
        dragStartPoint = new Point();

        // Device-specific slop in pixels, fetched once per list instance.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();


        adapter = new StrategyAdapter(context, strategyItems);
        this.controller = controllers;


        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));


        setAdapter(this.adapter);
        setChoiceMode(ListView.CHOICE_MODE_NONE);
        setHorizontalScrollBarEnabled(false);
        setCacheColorHint(Color.TRANSPARENT);
        // Scrolling cache is off, and the divider height below is 0, so rows sit flush and the
        // drag logic needs no divider spacing.
        setScrollingCacheEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        setDividerHeight(0);
    }

    /**
     * Widens the auto-scroll bounds once the finger enters the middle band. With height 900 the
     * thirds are 300 and 600: a touch at y 350 resets the top bound to 300 and the bottom bound to
     * 600. A drag begun near an edge therefore does not scroll until the finger leaves that start
     * zone.
     */
    private void updateScrollBounds(int touchY) {
        int height = getHeight();
        int distanceFromBottom = height / 3;

        if (touchY >= distanceFromBottom) {
            scrollTopBound = distanceFromBottom;
        }

        int distanceFromTop = (height * 2) / 3;
        if (touchY <= distanceFromTop) {
            scrollBottomBound = distanceFromTop;
        }
    }

    /**
     * Row index under y. When no row is hit, a negative y, which is above the list, maps to 0,
     * while a y at or below the top that misses all rows returns -1.
     */
    private int findPositionAtY(int y) {
        int position = findVisiblePosition(0, y);
        if (position >= 0 || y >= 0) {
            return position;
        }
        return 0;
    }

    /**
     * Scans the visible children from last to first, testing each child's hit rectangle. It turns
     * the first hit into an adapter position by adding getFirstVisiblePosition, and returns -1
     * when nothing contains the point. It reuses the shared hitRect, so it must run on the UI
     * thread.
     */
    private int findVisiblePosition(int x, int y) {
        Rect hitRect = this.hitRect;
        for (int i = getChildCount() - 1; i >= 0; --i) {
            getChildAt(i).getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                return getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }


    /**
     * Called from a check box click with the box's new state. It adds the item to, or removes it
     * from, the title-keyed map and then tells the controller to refresh the edit button.
     */
    public void addCheckedList(boolean checked, CompoundButton buttonView, StrategyItem item){
        if (checked) {
            m_checkedCondList.put(item.strTitle, item);
            // The state set here is only temporary: notifyDataSetChanged below makes getView reset
            // each box from m_checkedCondList, so what is shown ends up matching the map.
            buttonView.setChecked(false);
        } else {
            m_checkedCondList.remove(item.strTitle);
            buttonView.setChecked(true);
        }
        int size = m_checkedCondList.size();
        adapter.notifyDataSetChanged();
        controller.setEnableEditButton();
    }

    /**
     * Walks the checked map, calling controller.deleteStrategyStorage with each item's group and
     * title. It empties the map as it goes and then reports how many items were handled to the tab
     * bar controller. With an empty map it does nothing and reports no count.
     */
    public void copyCheckedCondList() {
        int count = 0;
        if (m_checkedCondList.size() > 0) {

            Iterator<String> it = m_checkedCondList.keySet().iterator();

            while (it.hasNext()) {
                String key = it.next();
                StrategyItem item = m_checkedCondList.get(key);
                count++;
                controller.deleteStrategyStorage(item.strGroupName, item.strTitle);

                // Removing through the iterator is what lets the map shrink during the walk
                // without a ConcurrentModificationException.
                it.remove();
            }
            controller.getCondTabBarController().setDeleteStrategyCount(count);
        }
    }

    /**
     * Sends each checked item to controller.deleteStrategyStorage, empties the map and reports the
     * count. It then refreshes the edit button, since nothing is checked any more.
     */
    public void deleteCheckedCondList() {
        int count = 0;
        if (m_checkedCondList.size() > 0) {

            Iterator<String> it = m_checkedCondList.keySet().iterator();

            while (it.hasNext()) {
                String key = it.next();
                StrategyItem item = m_checkedCondList.get(key);
                count++;
                controller.deleteStrategyStorage(item.strGroupName, item.strTitle);

                it.remove();
            }
            controller.getCondTabBarController().setDeleteStrategyCount(count);
            controller.setEnableEditButton();
        }
    }

    /**
     * Intercepts touches while a drag runs. Up and cancel end the drag and are consumed, moves go
     * only to moveDrag, and every other case falls through to the ListView.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        Point point = touchPoint;
        if (point != null) {
            // Every event updates touchPoint, which startDrag reads to find the pressed row. An
            // onTouch ACTION_DOWN is therefore seen only after this point has been recorded.
            point.set((int) ev.getX(), (int) ev.getY());
        }

        if (isDragging) {
            if (action == MotionEvent.ACTION_UP) {
                stopDrag((int) ev.getY());
                return true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                moveDrag((int) ev.getX(), (int) ev.getY());
                // Move events are not passed to super during a drag, so the ListView never scrolls
                // by itself. Scrolling comes only from setSelectionFromTop in moveDrag.
                return false;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                stopDrag((int) ev.getY());
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public ArrayList<StrategyItem> getData() {
        return adapter.items;
    }

    /**
     * Returns 0 instead of failing when the adapter list is null, for example after setData(null).
     */
    public int getRealItemCount() {
        return adapter.items == null ? 0 : adapter.items.size();
    }

    /**
     * Moves the rows at the given indices to the bottom. The first listed index goes to the last
     * slot, the next to the slot above it, and so on. Each index is read against the list as
     * already changed by the earlier moves in the loop.
     */
    public void moveBottom(Vector<Integer> vectorPos) {
        int toPos = adapter.items.size() - 1;

        for (int fromPos : vectorPos) {
            StrategyItem item = adapter.items.remove(fromPos);
            adapter.items.add(toPos, item);
            toPos--;
        }
        adapter.notifyDataSetChanged();

        // Scrolls toward the end after the rows are rearranged, so the moved rows come into view.
        smoothScrollToPosition(adapter.items.size());
    }

    /**
     * Like deleteCheckedCondList, but each checked item goes to controller.onChangeStrategyGroup
     * with its group and title. The map is still emptied and the count reported.
     */
    public void moveCheckedCondList() {
        int count = 0;
        if (m_checkedCondList.size() > 0) {

            Iterator<String> it = m_checkedCondList.keySet().iterator();

            // 현재 체크된자료는 삭제하지 않고 그룹변경함
            while (it.hasNext()) {
                String key = it.next();
                StrategyItem item = m_checkedCondList.get(key);
                count++;
                controller.onChangeStrategyGroup(item.strGroupName, item.strTitle);

                it.remove();
            }
            controller.getCondTabBarController().setDeleteStrategyCount(count);
        }
    }

    /**
     * Handles one drag move. It places the popup under the finger, swaps the dragged item into the
     * row beneath it, and then auto-scrolls when the finger is beyond a scroll bound. If no popup
     * exists because startDrag failed, it does nothing.
     */
    public void moveDrag(int x, int y) {
        if (dragPopup == null) {
            return;
        }
        // X stays at the list's left edge, so the popup moves only vertically.
        dragPopup.moveDrag(listScreenX, (y - touchOffsetY) + listScreenY);

        int position = findPositionAtY(y);
        // Off-list positions (-1 or past the end) skip the swap, the scroll-bound update and the
        // auto-scroll alike.
        if (position < 0 || position >= adapter.items.size()) {
            return;
        }
        if (position != dragPosition) {
            // Exchanges the dragged item with the row under the finger, so the hidden gap travels
            // with the finger one swap at a time.
            swapItems(position, dragPosition);
            dragPosition = position;
            adapter.notifyDataSetChanged();
        }
        updateScrollBounds(y);

        // Speed is in pixels per move event. With height 900 and bottom bound 600, the fast band
        // starts at (900+600)/2 = 750: y 800 gives 16 and y 650 gives 4. With top bound 300, y
        // below 150 gives -16 and y from 150 up to 300 gives -4.
        int speed = 0;
        if (y > scrollBottomBound) {
            // scroll the list down a bit
            speed = y > (getHeight() + scrollBottomBound) / 2
                    ? 16
                    : 4;
        } else if (y < scrollTopBound) {
            // scroll the list up a bit
            speed = y < scrollTopBound / 2
                    ? -16
                    : -4;
        }

        if (speed != 0) {
            // Takes the row at mid-height as the scroll anchor. If that point falls between rows,
            // it tries again 32 pixels further down plus the divider height.
            int ref = pointToPosition(0, getHeight() / 2);
            if (ref == AdapterView.INVALID_POSITION) {
                ref = pointToPosition(0, getHeight() / 2 + getDividerHeight() + 32);
            }
            View view = getChildAt(ref - getFirstVisiblePosition());
            if (view != null) {
                int pos = view.getTop();
                // Re-anchors that row speed pixels higher for a positive speed, which scrolls the
                // content down, or lower for a negative speed.
                setSelectionFromTop(ref, pos - speed);
            }
        }
    }

    /**
     * Moves one item from index from to index to in the data, shifting the items in between. It
     * does not notify the adapter, so the caller must refresh the list.
     */
    public void moveItems(int from, int to) {
        if (from == to) {
            return;
        }
        StrategyItem item = adapter.items.remove(from);
        adapter.items.add(to, item);
    }

    /**
     * Moves the listed rows to the top. Each earlier insertion at index 0 shifts rows by one, so
     * topItem is added to the next removal index. The item moved last ends up first.
     */
    public void moveTop(Vector<Integer> vectorPos) {
        int fromPos;

        for (int topItem = 0; topItem < vectorPos.size(); topItem++) {
            fromPos = vectorPos.get(topItem);
            StrategyItem item = adapter.items.remove(fromPos + topItem);
            adapter.items.add(0, item);
        }
        adapter.notifyDataSetChanged();

        smoothScrollToPosition(0);
    }

    /**
     * Uses the view id as the adapter index set by setItemInfo. Ids outside the list are refused
     * so that the long click is not consumed.
     */
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id < 0 || id >= adapter.items.size()) {
            return false;
        }

        startDrag(id);
        return true;
    }


    /**
     * Starts a drag on ACTION_DOWN when the view id is a valid row index. Every other action
     * returns true, so the touched view keeps receiving the gesture.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            if (id < 0 || id >= adapter.items.size()) {
                return false;
            }
            startDrag(id);
        }
        return true;
    }

    /**
     * Releases each visible StrategyItemView child. Rows that are not currently attached as
     * children are not reached.
     */
    public void releaseView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            if (child instanceof StrategyItemView) {
                ((StrategyItemView) child).releaseView();
            }
        }

    }

    /**
     * Replaces the adapter's list reference without notifying it. It then asks the controller for
     * the alarm data and, when CondUtil.isLoadAll is set, for the analysis of all strategies.
     * setStrategyAlarm and setStrategyAnal each refresh the list when they run.
     */
    public void setData(ArrayList<StrategyItem> items) {

        adapter.items = items;

        controller.requestAlarm();
        if (CondUtil.isLoadAll){
            controller.requestStrategyAllAnal();
        }

        m_nSelectRow = -1;

    }

    /**
     * Changing to mode 1 or 2 collapses any expanded row, because the detail area is only meant
     * for mode 0.
     */
    public void setListViewType(int nType) {
        this.listViewType = nType;
        if (nType != 0) {
            m_nSelectRow = -1;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemTouchListener(ItemTouchListener listener) {
        this.itemTouchListener = listener;
    }

    /**
     * Parses a FlagStatusPacket and marks the matching item as the alarm item. If parsing throws,
     * the exception is swallowed, alarmItem keeps its earlier value and the list is still
     * refreshed.
     */
    public void setStrategyAlarm(byte[] body) {
        FlagStatusPacket convert = new FlagStatusPacket();
        try {
            convert.setPacketData(new PacketBuffer(body));

            // Cleared only after a successful parse, so an answer with set_yn other than "Y"
            // leaves no row marked.
            alarmItem = null;

            String set_yn = convert.recv.set_yn;
            if(set_yn.equals("Y")){
                FlagStatusPacket.FlagStatusResponse item = convert.recv;
                String insdate = item.insdate;
                String instime = item.instime;
                String seq = item.seq;
                String sysflag = item.sysflag;
                for (int i = 0; i < adapter.items.size(); i++) {
                    StrategyItem item1 = adapter.items.get(i);
                    // An item matches on four fields: its date with dashes removed, for example
                    // "2020-01-31" becomes "20200131", plus time, sequence and user flag. Only the
                    // first match is used.
                    if(item1.strDate.replace("-", "").equals(insdate) && item1.strTime.equals(instime)
                            && item1.strSeq.equals(seq) && item1.strUserFlag.equals(sysflag)){
                        alarmItem = item1;
                        controller.setStrategyAlarmInit(item1);
                        break;
                    }
                }
            }

        } catch (Exception ex) {
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Parses an ItemListPacket and copies the stock count, rate and condition count of each record
     * onto the item with the same date, time, sequence and flag. A parse or number error mid-loop
     * keeps the records already applied.
     */
    public void setStrategyAnal(byte[] body) {
        ItemListPacket convert = new ItemListPacket();
        try {
            convert.setPacketData(new PacketBuffer(body));

            String OutCnt = convert.recv.OutCnt;
            // OutCnt sets how many records are read. A value that is not a number throws
            // NumberFormatException, which the empty catch below swallows.
            int out = Integer.parseInt(OutCnt);
            for (int i = 0; i < out; i++) {
                String InsDate = convert.recv.itemList.get(i).InsDate;
                String InsTime = convert.recv.itemList.get(i).InsTime;
                String Seq = convert.recv.itemList.get(i).Seq;
                String SysFlag = convert.recv.itemList.get(i).SysFlag;
                String JongCnt = convert.recv.itemList.get(i).JongCnt;
                String Rate = convert.recv.itemList.get(i).Rate;
                String CondCnt = convert.recv.itemList.get(i).CondCnt;
                for (int j = 0; j < adapter.items.size(); j++) {
                    StrategyItem item = adapter.items.get(j);
                    if(item.strDate.replace("-", "").equals(InsDate) && item.strTime.equals(InsTime)
                            && item.strSeq.equals(Seq) && item.strUserFlag.equals(SysFlag)){
                        // Counts are formatted by CondUtil.format and get a Korean counter suffix.
                        // getView later uses these non-empty strings to decide whether the result
                        // columns are shown.
                        item.strJongCnt = CondUtil.format(JongCnt,0,3) + "종목";
                        item.strRate = Rate;
                        item.strCondCount = CondUtil.format(CondCnt,0,3) + "개";
                        break;
                    }
                }
            }

        } catch (Exception ex) {
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts dragging the row under the last recorded touch point; that point, not itemIndex,
     * selects the row. It does nothing if a drag already runs, the point is between rows, or the
     * child there is not a StrategyItemView.
     */
    public void startDrag(int itemIndex) {
        if (isDragging) {
            return;
        }

        Point point = touchPoint;

        int[] locations = new int[2];
        getLocationOnScreen(locations);

        // Relies on touchPoint having been updated by dispatchTouchEvent for the current gesture.
        int position = pointToPosition(point.x, point.y);
        if (position == AdapterView.INVALID_POSITION) {
            return; // unknown state
        }

        View v = getChildAt(position - getFirstVisiblePosition());

        // Also guards against getChildAt returning null for a position outside the visible
        // children.
        if (!(v instanceof StrategyItemView)) {
            return;
        }

        // ** PREPARE DRAG
        isDragging = true;
        dragStartPoint.set(point.x, point.y);
        // Offsets are kept so the popup stays at the same spot under the finger throughout the
        // drag.
        touchOffsetX = point.x - v.getLeft();
        touchOffsetY = point.y - v.getTop();

        listScreenX = locations[0];
        listScreenY = locations[1];

        StrategyItemView itemLayout = (StrategyItemView) v;
        itemLayout.getDrawingRect(hitRect);

        // The snapshot is taken before the adapter refresh below hides this row, so the popup
        // shows the row as it looked when touched.
        Bitmap bitmap = itemLayout.getDragDrawingCache();
        try {
            dragPopup = new DragPopup(
                    CondUtil.getActivity(),
                    bitmap, hitRect.width(), hitRect.height());
        } catch (Exception e) {
            // If the popup cannot be built, the method returns with isDragging already true and
            // dragPopup null. moveDrag then does nothing until stopDrag resets the flag.
            return;
        }
        dragPopup.showDrag((View) getParent(),
                point.x - touchOffsetX + listScreenX,
                point.y - touchOffsetY + listScreenY);


        // Both indices start at the pressed row. stopDrag compares the drop row with startPosition
        // to tell the drag direction.
        dragPosition = startPosition = position;

        adapter.notifyDataSetChanged();

        // Example with height 900, slop 24 and a press at y 100: top bound = min(76, 300) = 76 and
        // bottom bound = max(124, 600) = 600. Auto-scroll up waits until the finger goes above 76.
        scrollTopBound = Math.min(point.y - touchSlop, getHeight() / 3);
        scrollBottomBound = Math.max(point.y + touchSlop, getHeight() * 2 / 3);
    }

    /**
     * Ends the drag at y. It reports the dropped item and its new neighbor to the controller,
     * removes the popup and redraws the list. Calling it while no drag runs has no effect.
     */
    public void stopDrag(int y) {
        if (!isDragging) {
            return;
        }

        StrategyItem itemQSD = null;
        StrategyItem toqsd = null;

        // Assumes dragPopup is set whenever isDragging is true.
        dragPopup.moveDrag(listScreenX, (y - touchOffsetY) + listScreenY);

        // After the swaps made in moveDrag, the dragged item normally sits at this row.
        int position = findPositionAtY(y);

        int dragTo = -1;
        // Picks the neighbor on the side the drag came from. Start 5, drop 2 (moving up) gives
        // dragTo 3; start 2, drop 5 (moving down) gives dragTo 4. Dropping on the start row leaves
        // dragTo at -1, so nothing is reported.
        if (startPosition > position) {
            // on upwards
            dragTo = position + 1;
            if (position >= adapter.items.size()) {
                --dragTo;
            }
        } else if (startPosition < position) {
            // on downwards
            dragTo = position - 1;
            if (position == 0) {
                dragTo = position + 1;
            }
        }


        // Both indices must be valid rows before the controller gets the pair. A drop below the
        // last row (position -1) reports nothing.
        if (position > -1 && dragTo >= 0 && dragTo < adapter.items.size()) {
            itemQSD = adapter.items.get(position);
            toqsd = adapter.items.get(dragTo);
            controller.changeStrategy_TR(itemQSD, toqsd);
        }

        // Reset before the popup is hidden, so a new drag can begin even if popup cleanup fails.
        isDragging = false;
        if (dragPopup != null) {
            dragPopup.hideDrag();
            dragPopup = null;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Exchanges two items. The higher index is removed first so the lower one stays valid. With
     * [A,B,C,D], from 1 and to 3: remove D, remove B, then insert D at 1 and B at 3, giving
     * [A,D,C,B]. The adapter is not notified here.
     */
    public void swapItems(int from, int to) {
        if (from == to) {
            return;
        }
        if (from < to) {
            StrategyItem item0 = adapter.items.remove(to);

            StrategyItem item1 = adapter.items.remove(from);

            adapter.items.add(from, item0);
            adapter.items.add(to, item1);
        } else {
            StrategyItem item0 = adapter.items.remove(from);
            StrategyItem item1 = adapter.items.remove(to);

            adapter.items.add(to, item0);
            adapter.items.add(from, item1);
        }
        // Within this class, onItemDragged is the only listener callback invoked, and it fires
        // once per swap.
        if (itemTouchListener != null) {
            itemTouchListener.onItemDragged(from, to);
        }
    }

    /**
     * Redraws the rows from the current data. It is safe to call before an adapter exists.
     */
    public void updateData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Callbacks for row actions. Each carries the touched image and text views and the row
     * position, except onItemDragged, which carries the two swapped indices.
     */
    public interface ItemTouchListener {
        public void onItemCheckTouched(View image, View text, int position);

        public void onItemDeleteButtonTouched(View image, View text, int position);

        public void onItemDescriptionTouched(View image, View text, int position);

        public void onItemDragged(int from, int to);
    }

    /**
     * Floating window that shows a row's snapshot while it is dragged. It is placed and moved in
     * screen coordinates, and after hideDrag it has to be replaced by a new one.
     */
    @SuppressLint("RtlHardcoded")
    public class DragPopup extends PopupWindow {
        private Bitmap dragBitmap;
        private int width;
        private int height;
        private ImageView imageView;

        public DragPopup(Context context, Bitmap bitmap, int width, int height) {
            this.width = width;
            this.height = height;

            this.imageView = new ImageView(context);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            dragBitmap = bitmap;

            setContentView(imageView);
            // Clipping is off so the popup can be placed partly outside the screen when the finger
            // drags near an edge.
            setClippingEnabled(false);

            // Fixes the window to the snapshot's width and height in pixels. The update calls keep
            // passing the same size.
            setWindowLayoutMode(this.width, this.height);
        }

        /**
         * Dismisses the window, then releases the image view and recycles the bitmap. The bitmap
         * is the copy made by getDragDrawingCache, so recycling it does not touch the row's own
         * drawing cache.
         */
        public void hideDrag() {
            dismiss();

            if (imageView != null) {
                imageView.setImageDrawable(null);
                imageView = null;
            }

            if (dragBitmap != null) {
                dragBitmap.recycle();
                dragBitmap = null;
            }
        }

        public void moveDrag(int x, int y) {
            update(x, y, width, height);
        }

        /**
         * The parent argument is not used. The window is anchored to CondUtil.getContentView() at
         * TOP|LEFT with absolute screen x and y.
         */
        public void showDrag(View parent, int x, int y) {
            showAtLocation(CondUtil.getContentView(), Gravity.TOP | Gravity.LEFT, x, y);
            update(x, y, width, height);
        }
    }

    /**
     * Compares a fixed pattern string with search text. Where a target character is an initial
     * consonant (in either the Jamo or the compatibility block) and the pattern character is a
     * full syllable, the syllable's initial consonant from HangulChar is compared instead.
     */
    public class HangulMatcher {
        private String matchedText;    // 조회된 글자.
        private final String pattern;    // 검색 대상 문자열

        /**
         * 생성자
         *
         * @param pattern 패턴.
         */
        public HangulMatcher(String pattern) {
            this.pattern = pattern;
        }

        /**
         * 패턴 문자열 안에 타겟 문자열이 포함되어 있는지 검사한다. 타겟의 글자가 초성이면
         * 패턴 글자의 초성과 비교한다.
         *
         * @param target 검사할 문자열.
         * @return 검사 성공여부
         */
        public boolean contains(String target) {
            String source = pattern;
            if (target == null) return false;

            // Tries each start offset by cutting one character off source per step. A pattern of
            // length 3 with a target of length 2 tests offsets 0 and 1, then stops because the
            // remaining length 1 is shorter than 2.
            for (int i = 0; source.length() > 0; i++, source = source.substring(1)) {

                // Once the rest of the pattern is shorter than the target, no later offset can
                // match either.
                if (source.length() < target.length()) return false;

                // 문자열의 끝까지 검색한다.
                for (int j = 0; j < target.length(); j++) {

                    char cTarget = target.charAt(j);
                    char sChar = source.charAt(j);
                    // 타겟 글자가 초성이면 패턴 글자를 초성으로 바꿔 비교한다.
                    if (HangulChar.isHangulChoseong(cTarget) && HangulChar.isHangulSyllable(sChar))
                        sChar = new HangulChar(source.charAt(j), false).getChoseong();
                    else if (HangulChar.isHangulCompatibilityChoseong(cTarget) && HangulChar.isHangulSyllable(sChar))
                        sChar = new HangulChar(source.charAt(j), true).getChoseong();

                    if (sChar != cTarget) break;

                    if (j == target.length() - 1) {
                        // Records the pattern text that matched, in its original syllables rather
                        // than the consonants typed. An empty target never reaches this line, so
                        // contains("") returns false.
                        matchedText = source.substring(0, target.length());
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * 타겟 문자열이 패턴 문자열과 일치하는지 여부를 검사한다. (단순히 패턴 문자열의 한 부분이 타겟 문자열에 포함되어 있는지는 검사하지 않는다.)
         *
         * @param target 검사할 문자열.
         * @return 검사 성공여부
         */
        public boolean equals(String target) {

            // Two empty strings count as equal, because the loop does not run. Unlike contains and
            // startsWith, this method leaves matchedText unchanged.
            if (target == null) return false;

            // 두개의 길이가 다를시 서로 다른 글자이다.
            if (pattern.length() != target.length()) return false;

            for (int i = 0; i < pattern.length(); i++) {
                char pChar = pattern.charAt(i);    // 패턴 문자열
                char tChar = target.charAt(i);    // 비교할 문자열

                // 타겟 글자가 초성이면 패턴 글자를 초성으로 바꿔 비교한다.
                if (HangulChar.isHangulChoseong(tChar) && HangulChar.isHangulSyllable(pChar))
                    pChar = new HangulChar(pattern.charAt(i), false).getChoseong();
                else if (HangulChar.isHangulCompatibilityChoseong(tChar) && HangulChar.isHangulSyllable(pChar))
                    pChar = new HangulChar(pattern.charAt(i), true).getChoseong();

                if (pChar != tChar) return false;
            }
            return true;
        }

        /**
         * 마지막으로 일치한 부분 문자열을 반환한다.
         *
         * @return 일치한 문자열. 일치한 적이 없으면 null.
         */
        public String getMatchedText() {
            return matchedText;
        }

        /**
         * 패턴 문자열이 타겟 문자열로 시작하는지 여부를 검사한다.
         *
         * @param target 검사할 문자열.
         * @return 검사 성공여부
         */
        public boolean startsWith(String target) {

            // An empty target always matches and sets matchedText to "".
            if (target == null) return false;

            if (pattern.length() < target.length()) return false;

            for (int i = 0; i < target.length(); i++) {
                char pChar = pattern.charAt(i);    // 패턴 문자열
                char tChar = target.charAt(i);    // 비교할 문자열

                // 타겟 글자가 초성이면 패턴 글자를 초성으로 바꿔 비교한다.
                if (HangulChar.isHangulChoseong(tChar) && HangulChar.isHangulSyllable(pChar))
                    pChar = new HangulChar(pattern.charAt(i), false).getChoseong();
                else if (HangulChar.isHangulCompatibilityChoseong(tChar) && HangulChar.isHangulSyllable(pChar))
                    pChar = new HangulChar(pattern.charAt(i), true).getChoseong();

                if (pChar != tChar) return false;
            }

            matchedText = pattern.substring(0, target.length());
            return true;
        }
    }

    /**
     * Adapter over `items`, which is the same list object that getData returns. Filtering refills
     * it in place, so external holders of that list see filtered contents.
     */
    class StrategyAdapter extends BaseAdapter {

        private Context context;
        ArrayList<StrategyItem> items;

        StrategyAdapter(Context context, ArrayList<StrategyItem> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * 전략 로드 항목을 리스트에서 전부 삭제한다.
         */
        public void clear() {
            this.items.clear();
            notifyDataSetChanged();
        }


        /**
         * 전략 로드 항목을 리스트에서 전부 삭제한다.
         * 단, notifyDataSetChanged 호출하지는 않음.
         */
        public void clearData() {
            this.items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Builds a fresh Filter on each call. The search covers every item in the controller's
         * groupMap, not only the rows now shown, and the results replace the adapter list.
         */
        @SuppressLint("DefaultLocale")
        public Filter getFilter() {

            Filter filter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Drops the results if the search box text has changed since this filtering
                    // began, so an older, slower run cannot overwrite a newer one.
                    if (!controller.filterEditText.getText().toString().contentEquals(constraint))
                        return;

                    ArrayList<StrategyItem> listFiltered = (ArrayList<StrategyItem>) results.values;
                    // Clearing and refilling, instead of assigning a new list, keeps the shared
                    // list object the same.
                    StrategyAdapter.this.items.clear();
                    StrategyAdapter.this.items.addAll(listFiltered);
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();

                    ArrayList<String> newList = new ArrayList<>();
                    ArrayList<StrategyItem> matchedItems = new ArrayList<>();

                    // Only the constraint is lowercased. Titles are lowercased for the plain
                    // comparison below but passed unchanged to HangulMatcher.
                    String regex = constraint.toString().toLowerCase();

                    // Keys are copied into an array first, so the loop does not iterate the map's
                    // live key set.
                    Object[] groups = controller.groupMap.keySet().toArray();
                    String[] groupKeys = Arrays.copyOf(groups, groups.length, String[].class);

                    for (int i = 0; i < groupKeys.length; i++) {
                        String key = groupKeys[i];
                        ArrayList<StrategyItem> items = (ArrayList<StrategyItem>) controller.groupMap.get(key);

                        for (int j = 0; j < items.size(); j++) {
                            StrategyItem item = items.get(j);
                            String title = item.strTitle;

                            // An empty constraint makes the plain contains true for every title,
                            // so every item in every group is returned.
                            boolean isHangulMatched = new HangulMatcher(title).contains(regex);
                            boolean isMatched = title.toLowerCase().contains(regex);

                            if (isHangulMatched && !isMatched) {
                                // Matches are new StrategyItem objects built from title, group,
                                // date, time, sequence, memo and the two flags. Result fields
                                // already set on the originals, such as rate or counts, are not
                                // passed on.
                                matchedItems.add(new StrategyItem(title, item.strGroupName, item.strDate, item.strTime, item.strSeq, item.strMemo, item.strUserFlag, item.strBlindFlag));
                                newList.add(title);
                            } else if (isMatched) {
                                matchedItems.add(new StrategyItem(title, item.strGroupName, item.strDate, item.strTime, item.strSeq, item.strMemo, item.strUserFlag, item.strBlindFlag));
                                newList.add(title);
                            }
                        }
                    }

                    ArrayList<ArrayList<String>> filteredLists = new ArrayList<ArrayList<String>>();
                    filteredLists.add(newList);

                    // count is the number of matched titles, which equals the size of
                    // matchedItems.
                    results.count = newList.size();
                    results.values = matchedItems;

                    return results;
                }
            };

            return filter;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The id is just the position, so ids change whenever rows move.
         */
        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Fills one row according to listViewType, drag state, result data, alarm match, selection
         * and check state. Click handlers are rebound on every call, and the handlers capture this
         * position and item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            StrategyItemView itemView;
            // A new StrategyItemView stores this position as its grab-view id. A recycled view
            // keeps the id it got when it was created.
            if (convertView == null) {
                View test = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("strategy_load_listview_item","layout", context.getPackageName()), null);

                itemView = new StrategyItemView(context);
                itemView.setItemInfo(position < items.size() ? items.get(position) : null, position);
                test.setTag(itemView);
            } else {
                itemView = (StrategyItemView) convertView;
            }

            // The dragged item's row is left blank, keeping its space, while the popup shows it.
            if (isDragging && dragPosition == position) {
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            final String strIndex = String.valueOf(position);

            StrategyItem item = items.get(position);
            String strTitle = item.strTitle;
            String strGroupName = item.strGroupName;
            String strDate = item.strDate;
            if (strDate.length() >= 8)
                strDate = strDate.substring(0, 4) + "-" + strDate.substring(4, 6) + "-" + strDate.substring(6, 8);
            String strMemo = item.strMemo;
            String jongCnt = item.strJongCnt;
            String rate = item.strRate;
            String isCount = item.strBlindFlag;
            String isSearch = item.strUserFlag;
            String condCount = item.strCondCount;

            // Mode 0 shows the result columns only when stock count, rate and condition count are
            // all non-empty. Modes 1 and 2 hide them and show the check column, and only mode 2
            // also shows the grab handle.
            if (listViewType == 0) {
                if (jongCnt != null && rate != null && condCount != null) {
                    if (!jongCnt.equals("") && !rate.equals("") && !condCount.equals("")) {
                        itemView.dateView.setVisibility(View.VISIBLE);
                        itemView.dateTitleView.setVisibility(View.VISIBLE);
                        itemView.searchResultView.setVisibility(View.VISIBLE);
                        itemView.searchTitleView.setVisibility(View.VISIBLE);
                    } else {
                        itemView.dateView.setVisibility(View.INVISIBLE);
                        itemView.dateTitleView.setVisibility(View.INVISIBLE);
                        itemView.searchResultView.setVisibility(View.INVISIBLE);
                        itemView.searchTitleView.setVisibility(View.INVISIBLE);
                    }
                }
                itemView.checkLayout.setVisibility(View.GONE);
                itemView.grabLayout.setVisibility(View.GONE);
            } else if (listViewType == 1) {
                itemView.dateView.setVisibility(View.INVISIBLE);
                itemView.dateTitleView.setVisibility(View.INVISIBLE);
                itemView.searchResultView.setVisibility(View.INVISIBLE);
                itemView.searchTitleView.setVisibility(View.INVISIBLE);
                itemView.periodView.setVisibility(View.INVISIBLE);
                itemView.checkLayout.setVisibility(View.VISIBLE);
                itemView.grabLayout.setVisibility(View.GONE);
            } else if (listViewType == 2) {
                itemView.dateView.setVisibility(View.INVISIBLE);
                itemView.dateTitleView.setVisibility(View.INVISIBLE);
                itemView.searchResultView.setVisibility(View.INVISIBLE);
                itemView.searchTitleView.setVisibility(View.INVISIBLE);
                itemView.periodView.setVisibility(View.INVISIBLE);
                itemView.checkLayout.setVisibility(View.VISIBLE);
                itemView.grabLayout.setVisibility(View.VISIBLE);
            }


            itemView.titleView.setText(strTitle);
            itemView.groupNameView.setText(strGroupName);
            // A missing count blanks the value and hides its caption, whatever the mode block
            // above decided.
            if (condCount != null) {
                itemView.dateView.setText(condCount);
            } else {
                itemView.dateView.setText("");
                itemView.dateTitleView.setVisibility(View.INVISIBLE);
            }
            itemView.memoView.setText(strMemo);
            if (jongCnt != null) {
                itemView.searchResultView.setText(jongCnt);
            } else {
                itemView.searchResultView.setText("");
                itemView.searchTitleView.setVisibility(View.INVISIBLE);
            }
            if (rate != null) {
                if (rate.equals("")) {
                    itemView.periodView.setText("");
                    // Color 0 is fully transparent, so an empty rate draws nothing.
                    itemView.periodView.setTextColor(0);
                } else {
                    itemView.periodView.setText(rate + "%");
                    if (listViewType == 0) {
                        itemView.periodView.setVisibility(View.VISIBLE);
                    }
                            // Positive rates are drawn red, negative blue and zero black. A rate
                            // that does not parse as a number keeps the text color the view
                            // already had.
                            try {
                                float d = (float) Double.parseDouble(rate);
                                if (d > 0) {
                                    itemView.periodView.setTextColor(Color.parseColor("#ef2d26"));
                                } else if (d < 0) {
                                    itemView.periodView.setTextColor(Color.parseColor("#277fff"));
                                } else {
                                    itemView.periodView.setTextColor(Color.parseColor("#000000"));
                                }
                            } catch (Exception e) {
                            }
                }
            } else {
                itemView.periodView.setText("");
                itemView.periodView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                itemView.periodView.setVisibility(View.INVISIBLE);
                itemView.periodPopupLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // The "group|SEP|title" tag is what the detail and search buttons pass to the
            // controller to open the strategy.
            itemView.titleView.setTag(strGroupName + "|SEP|" + strTitle);

            // A row is marked only when its date, time, user flag and sequence all match
            // alarmItem. Here dates are compared as stored, without removing dashes.
            if (alarmItem != null) {
                if(alarmItem.strDate.equals(item.strDate) && alarmItem.strTime.equals(item.strTime) && alarmItem.strUserFlag.equals(item.strUserFlag) && alarmItem.strSeq.equals(item.strSeq)) {
                    itemView.alarmButton.setSelected(true);
                }else{
                    itemView.alarmButton.setSelected(false);
                }
            } else {
                itemView.alarmButton.setSelected(false);
            }

            //메모 설명 보기버튼 설정----------
            if (controller.m_bShowDes && !strMemo.equals("")) itemView.memoView.setVisibility(View.VISIBLE);
            else itemView.memoView.setVisibility(View.GONE);

            // 항목상세보기-----------------------------------
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Row clicks only act in mode 0. Clicking the expanded row collapses it;
                    // clicking another expands that row and requests its analysis.
                    if (listViewType == 0) {
                        if (position == m_nSelectRow) {
                            m_nSelectRow = -1;
                        } else {
                            m_nSelectRow = position;
                            controller.requestStrategyAnal(item);
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            });

            // 종목검색-----------------------------------------
            if (position == m_nSelectRow) {
                // The expanded row shows the detail and search buttons, which open the compound
                // view with true for detail and false for search.
                itemView.detailLayout.setVisibility(View.VISIBLE);

                itemView.detailButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        controller.openCondCompoundViewTab(itemView.titleView.getTag(), true);
                    }
                });

                itemView.searchButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        controller.openCondCompoundViewTab(itemView.titleView.getTag(), false);
                    }
                });

            } else {
                itemView.detailLayout.setVisibility(View.GONE);
            }

            // footer --------------------------------------------
            if (CondUtil.isLoadAll) {
                // With load-all on and maxLoadCount above 1, the row at index maxLoadCount - 1 in
                // mode 0 shows a notice that only the first maxLoadCount strategies get return
                // figures. For example, with maxLoadCount 20 the notice appears under row 19.
                if (maxLoadCount - 1 > 0) {
                    if (position == (maxLoadCount - 1) && listViewType == 0) {
                        itemView.infoLayout.setVisibility(View.VISIBLE);
                        itemView.infoTextView.setText("상위 " + maxLoadCount + "개의 전략만 수익률이 조회됩니다. (순서편집 또는 종목조회를 통해 확인 가능)");
                    } else {
                        itemView.infoLayout.setVisibility(View.GONE);
                    }
                }
            }

            // 체크버튼------------------------------------------------
            itemView.checkBox.setTag(item);
            // The item is read from the check box tag at click time. isChecked is then already the
            // new state, which addCheckedList stores in the map.
            itemView.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    CheckBox cb = (CheckBox) v;
                    StrategyItem strategyItem = (StrategyItem) cb.getTag();
                    addCheckedList(cb.isChecked(), cb, strategyItem);

                }
            });

            // Check state always comes from the title-keyed map, so recycled rows never carry over
            // another row's check mark.
            if (m_checkedCondList.containsKey(strTitle)) {
                itemView.checkBox.setChecked(true);

            } else {
                itemView.checkBox.setChecked(false);
            }


            return itemView;
        }
    }
}
