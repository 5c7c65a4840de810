package com.cyvera.corelib.control.recyclerlist;

import androidx.recyclerview.widget.RecyclerView;

/**
 *  ItemTouchHelper에 필요한 리스너.
 */
public interface OnStartDragListener {
    /*
      드래그 시작
      @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    /**
     * 아이템 Long Click시 호출.
     * @param viewHolder
     */
    void onLongStartDrag(RecyclerView.ViewHolder viewHolder);

    /**
     * 아이템이 이동될 때 이벤트 발생.
     * @param itemData
     */
    void onMoved(RecyclerItemData itemData);

    /**
     * 리스트 아이템 선택시 호출.
     * @param viewHolder
     */
    void onClicked(RecyclerView.ViewHolder viewHolder);


}
