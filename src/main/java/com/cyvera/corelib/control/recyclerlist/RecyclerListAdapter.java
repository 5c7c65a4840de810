/*
 * Binds a list of RecyclerItemData to RecyclerItemView cells and reports touch-downs, long clicks,
 * clicks and moves to an OnStartDragListener. Item moves and swipe dismissals change the backing
 * list and then notify the RecyclerView; onItemMove also reports the moved item. setData,
 * setDragEnable and setSelectedId only store values and send no notify, so their effect shows on
 * the next bind. The selected look from mSelectedId is applied only while dragging is off.
 */
package com.cyvera.corelib.control.recyclerlist;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter{

    private final OnStartDragListener mDragStartListener;

    private final List<RecyclerItemData> mItems = new ArrayList<>();
    private boolean mDragEnable = false;
    private View mClickDownView = null;
    public String mSelectedId = "";

    public RecyclerListAdapter(Context context, OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
    }

    /**
     * Returns the backing list itself, so changes to it change what the adapter shows.
     */
    public List<RecyclerItemData> getData() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // An index outside the list throws from List.remove before any notify.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Removes, then inserts: for A, B, C moving 0 to 2, removing A leaves B, C, and inserting
        // at 2 gives B, C, A. Always returns true.
        RecyclerItemData item = mItems.remove(fromPosition);
        mItems.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
        mDragStartListener.onMoved(mItems.get(toPosition));
        return true;
    }

    /**
     * 아이템 목록 설정.
     * @param items
     */
    public void setData(List<RecyclerItemData> items) {
        // Copies the given items into the backing list; no notify is sent here.
        mItems.clear();
        mItems.addAll(items);
    }

    public void setDragEnable(boolean enable) {
        mDragEnable = enable;
    }

    /**
     * mSelectedId 설정. 해당 아이디를 가진 항목이 선택 상태로 표시됨.
     * @param setSelectedId 설정할 ID
     */
    public void setSelectedId(String setSelectedId) {
        this.mSelectedId = setSelectedId;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.setBind(mItems.get(position), mDragEnable);
        // Listeners are set again on each bind and capture this holder.
        holder.mItemView.textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDragStartListener.onLongStartDrag(holder);
                return true;
            }
        });

        holder.mItemView.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDragStartListener.onClicked(holder);
            }
        });

        // Start a drag whenever the handle view it touched
        holder.mItemView.textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                // Every touch-down reports a drag start, whether or not dragging is enabled.
                // Returning false lets click and long-click handling go on.
                if (action == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerItemView cellView = new RecyclerItemView(parent.getContext());
        return new ItemViewHolder(cellView);
    }

    /**
     * View holder that implements {@link ItemTouchHelperViewHolder} and has a
     * "handle" view that initiates a drag event when touched.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder, View.OnClickListener {

        public final RecyclerItemView mItemView;
        public RecyclerItemData mItemData;
        public boolean mIsDragEnable = false;

        public ItemViewHolder(View v) {
            super(v);
            // The cast needs a RecyclerItemView, which onCreateViewHolder always supplies.
            mItemView = (RecyclerItemView) v;
            mItemView.textView.setClickable(true);
        }

        @Override
        public void onItemSelected() {
            mItemView.textView.setSelected(true);
        }

        @Override
        public void onItemClear() {
            mItemView.textView.setSelected(false);
        }

        /**
         * 아이템 데이터 설정. 드래그 가능 여부 설정. 드래그가 불가능등 상태일 경우 selected 설정
         * @param item 아이템 정보
         * @param dragEnable 드래그 가능여부
         */
        public void setBind(RecyclerItemData item, boolean dragEnable){
            mItemView.textView.setText(item.val);
            mItemView.textView.setTextColor(item.textcolor);
            mItemData = item;

            // The shape is rebuilt only when the drag flag changes, so drag mode draws a dashed
            // border.
            if( dragEnable != mIsDragEnable){
                mItemView.setShape(dragEnable);
                mIsDragEnable = dragEnable;
            }

            // With dragging off, the row whose key equals mSelectedId, ignoring case, shows as
            // selected and every other row is cleared; key must not be null. With dragging on, the
            // selected state is left to onItemSelected and onItemClear.
            if( !mIsDragEnable){
                if( mItemData.key.equalsIgnoreCase(mSelectedId)) {
                    mItemView.textView.setSelected(true);
                }
                else{
                    mItemView.textView.setSelected(false);
                }
            }
        }


        @Override
        public void onClick(View v) {


        }
    }
}
