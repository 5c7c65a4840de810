/*
 * Binds a list of TileItem entries to TileView tiles inside a RecyclerView hosted by a
 * CtlHorzList. The first onCreateViewHolder call takes the CtlHorzList from the parent's parent,
 * and every later bind and click uses it, so views must be created before any bind. Each bind sets
 * the text, stores the position in the tile, colours it as selected when it matches the list's
 * m_nCurKeyIdx, sizes it with drawTextControl and installs a click handler that notifies the
 * listener and moves the current index.
 */
package com.cyvera.corelib.control.horzview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvera.corelib.control.CtlHorzList;

import app.codec.bytes.ByteConverter;

import java.util.ArrayList;
import java.util.List;

public class TileListAdapter extends RecyclerView.Adapter<TileListAdapter.ViewHolder> {
    private List<TileItem> _horzItems;
    private CtlHorzList _horzList;
    /**
     * Every TileView created so far; only whether it is non-null is checked, as a condition for
     * notifying the listener.
     */
    private List<TileView> _horzView;
    private boolean _isClickable = true;
    private OnSelectedListner _listner;

    public TileListAdapter(List<TileItem> horzItems) {
        _horzItems = horzItems;
    }

    public interface OnSelectedListner {
        void onSelect(int idx, String key, String val);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TileView container;

        public ViewHolder(TileView v) {
            super(v);
            container = v;
        }
    }

    @Override
    public int getItemCount() {
        return _horzItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setClickable(boolean clickable){
        _isClickable = clickable;
    }

    public void setListener(OnSelectedListner listener) {
        _listner = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TileItem item = _horzItems.get(position);
        // Empty or null text shows ByteConverter.EMPTY_STRING; other text is trimmed for display
        // only and the item keeps its original value.
        holder.container._textView.setText(!TextUtils.isEmpty(item.val) ? item.val.trim() : ByteConverter.EMPTY_STRING);
        holder.container._position = position;

        if (_horzList.m_nCurKeyIdx == position){
            holder.container.setSelectedColor(item.selColor);
        }else{
            holder.container.setDefaultColor(item.defColor);
        }

        holder.container.drawTextControl(_horzList);
        holder.itemView.setTag(item);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When clicks are disabled neither the listener nor the current index changes.
                if (!_isClickable) return;

                // Reads the position stored at the latest bind; the bounds check skips the
                // listener when that position is outside the item list, but setCurrentIndexImpl is
                // still called with it.
                int pos = ((TileView)v)._position;
                if (_listner != null && _horzView != null && pos>= 0&&pos < _horzItems.size()) {
                    String key = _horzItems.get(pos).key;
                    String val = _horzItems.get(pos).val;
                    _listner.onSelect(pos, key, val);
                }
                _horzList.setCurrentIndexImpl(pos);
            }
        });
    }

    @Override
    public TileListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (_horzList == null) {
            // Taken once from the first parent seen; the cast throws ClassCastException if the
            // RecyclerView's parent is not a CtlHorzList.
            _horzList = (CtlHorzList) parent.getParent();
        }

        TileView tileView = new TileView(_horzList);
        if (_horzView == null) {
            _horzView = new ArrayList<>();
        }
        _horzView.add(tileView);
        return new ViewHolder(tileView);
    }
}
