/*
 * A RecyclerView adapter that supplies the body rows of a CtlGrid from a GridDataManager. Row data
 * is read through m_vecData, a snapshot list refreshed by setData, and the item count is that
 * snapshot's size plus one when the parent puts a footer on the last row. onCreateViewHolder
 * builds a GridLayoutRow for each view type, and onBindViewHolder fills it for a position: it
 * applies the shared horizontal offset, hides frozen rows, adds the height of any widened form or
 * control, and fires the optional refresh callback. Full refreshes go through notifyItemChanged(),
 * which merges repeated calls into one posted rebuild.
 */
package com.cyvera.corelib.control.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.CtlHorScrollView;
import com.cyvera.corelib.control.DataCard.CardWidenInfo;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ItemViewHolder> {
    protected CtlGrid m_oParent;
    protected GridDataManager m_oDataMgr ;
    protected ArrayList<GridDataRow> m_vecData = new ArrayList<>();

    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_ITEM = 1;
    protected static final int TYPE_FOOTER = 2;

    // 가로 scroll 위치. bind 시 row layout 에 적용한다
    protected int m_nMoveX;

    // 생성된 body row layout 수
    public int m_nLayoutRowCount = 0;
    // 마지막으로 bind 된 row layout
    protected GridLayoutRow m_oCurrRowLayout;

    // row refresh callback
    protected int m_RefreshCallback = 0;

    // notify 가 post 되어 대기중인지 여부
    public boolean m_isNotifyRunning = false;

    // widen control
    protected CardWidenInfo m_oWidenControlInfo;

    /**
     * Closes the loaded widen form of the control and drops it, so the next setWidenControlAt
     * creates a new CardWidenInfo.
     */
    public void clearWidenControl() {
        if (m_oWidenControlInfo != null) {
            m_oWidenControlInfo.closeLoadWidenForm();
            m_oWidenControlInfo = null;
        }
    }

    // 상세폼 처리
    protected CardWidenInfo m_oWidenFormInfo;

    // row layout 에 전달하는 scroll change listener
    protected CtlHorScrollView.OnNScrollChangeListener m_iScrollListener;

    public class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public View layoutRow ;
        public int type;

        public ItemViewHolder(View itemView) {
            super(itemView);

            layoutRow = itemView;

        }

        public void onClick(View v) {
        }
    }

    public class HeaderViewHolder extends ItemViewHolder {
        public HeaderViewHolder(View itemVie) {
            super(itemVie);
        }

        public void onClick(View view) {
        }
    }

    public class BodyViewHolder extends ItemViewHolder {
        public BodyViewHolder(View itemVie) {
            super(itemVie);

            type = TYPE_ITEM;
        }

        public void onClick(View view) {
        }
    }

    public class FooterViewHolder extends ItemViewHolder {
        public FooterViewHolder(View itemVie) {
            super(itemVie);

            type = TYPE_FOOTER;
        }

        public void onClick(View view) {
        }
    }

    // onScroll. bind time
    public void setX(int nX) {
        m_nMoveX = nX;
    }

    /**
     * Created on first use from the parent's form manager. Both the previously widened row and the
     * newly widened row are notified, so the old row collapses and the new row is rebound with its
     * attachment. The old row is cleared once it has been queued.
     */
    public void setWidenFormAt(int row, String xmlForm , int nFormId, int nCol, String sParam) {
        if( m_oWidenFormInfo == null) {
            m_oWidenFormInfo = new CardWidenInfo( m_oParent.m_oFormMgr);
        }

        m_oWidenFormInfo.setWidenFormAt( row, xmlForm, nFormId, nCol, sParam);

        ArrayList<Integer> posList = new ArrayList<>();
        if( m_oWidenFormInfo.getOldWidenRow() >= 0) {
            posList.add( m_oWidenFormInfo.getOldWidenRow());
            m_oWidenFormInfo.clearOldWidenRow();
        }
        if( m_oWidenFormInfo.getCurWidenRow() >= 0) {
            posList.add( m_oWidenFormInfo.getCurWidenRow());
        }
        for (int pos : posList) {
            notifyItemChanged(pos);
        }
    }

    /**
     * Unlike setWidenFormAt, the old row is cleared without notifying any item.
     */
    public void setWidenControlAt(int row, String sCtlID, int nAdapterPos) {
        if( m_oWidenControlInfo == null) {
            m_oWidenControlInfo = new CardWidenInfo( m_oParent.m_oFormMgr);
        }

        m_oWidenControlInfo.setWidenControlAt( row, sCtlID, nAdapterPos);

        if( m_oWidenControlInfo.getOldWidenRow() >= 0) {
            m_oWidenControlInfo.clearOldWidenRow();
        }
    }

    public void clearWidenForm() {
        if( m_oWidenFormInfo != null) {
            m_oWidenFormInfo.closeLoadWidenForm();
            m_oWidenFormInfo = null;
        }
    }

    /**
     * Clears both widen kinds at once, which is the same as calling clearWidenForm and
     * clearWidenControl.
     */
    public void clearWidenInfo() {
        if( m_oWidenFormInfo != null) {
            m_oWidenFormInfo.closeLoadWidenForm();
            m_oWidenFormInfo = null;
        }
        if( m_oWidenControlInfo != null) {

            m_oWidenControlInfo.closeLoadWidenForm();
            m_oWidenControlInfo = null;
        }
    }

    // 실제 데이터 수
    public int getRealDataCount() {
        return m_oDataMgr.getSize();
    }

    /**
     * Scrolling of the body list is stopped on every call, even when a rebuild is already pending.
     * The flag allows only one posted runnable at a time, so three calls in one frame produce a
     * single setData and notifyDataSetChanged. The flag is reset before the rebuild runs, so a
     * call made during the rebuild posts a new one.
     */
    public void notifyItemChanged() {
        m_oParent.m_oBodyList.stopScroll();
        if( m_isNotifyRunning) return;
        m_isNotifyRunning = true;
        // 대기중인 notify 가 있으면 다시 post 하지 않는다
        m_oParent.post(new Runnable() {
            @Override
            public void run() {
                m_isNotifyRunning = false;
                setData(m_oDataMgr);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The snapshot starts empty, so the count shows only the footer, if any, until setData or
     * notifyItemChanged() runs.
     */
    public GridAdapter(CtlGrid _oParent, GridDataManager _oDataMgr) {
        m_oParent = _oParent;
        m_oDataMgr = _oDataMgr;

        setHasStableIds(true);
    }

    public GridAdapter(CtlGrid _oParent, GridDataManager _oDataMgr, CtlHorScrollView.OnNScrollChangeListener _listener) {
        m_oParent = _oParent;
        m_oDataMgr = _oDataMgr;

        m_iScrollListener = _listener;

        setHasStableIds(true);
    }

    /**
     * Returns the attached view only when the current widened row is exactly adapterPos. In every
     * other case it returns null.
     */
    public View getWidenControlView(int adapterPos) {
        if( m_oWidenControlInfo == null) return null;

        if( m_oWidenControlInfo.getCurWidenRow() == adapterPos) {
            return m_oWidenControlInfo.getAttachView();
        }

        return null;
    }

    public CardWidenInfo getWidenControlInfo() {
        return m_oWidenControlInfo;
    }

    public CardWidenInfo getWidenFormInfo() {
        return m_oWidenFormInfo;
    }

    /**
     * With stable IDs enabled, the ID is simply the position, so IDs follow positions rather than
     * row content.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Any position at or beyond the snapshot size is the footer slot when the footer is
        // enabled. For example, with 10 rows, position 10 is TYPE_FOOTER.
        if (m_oParent.isFooterLastRow() && m_vecData.size() <= position )
            type = TYPE_FOOTER;
        else
            type = TYPE_ITEM;

        return type;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GridLayoutRow layoutRow;
        ItemViewHolder holder = null;
        switch (viewType) {
            case TYPE_FOOTER: {
                layoutRow = new GridLayoutRow( parent.getContext(), m_oParent, TYPE_FOOTER);

                if( m_iScrollListener != null)layoutRow.setScrollChangeListener(m_iScrollListener);
                holder = new FooterViewHolder(layoutRow);
                break;
            }
            case TYPE_ITEM: {
                layoutRow = new GridLayoutRow( parent.getContext(), m_oParent, TYPE_ITEM);

                if( m_iScrollListener != null)layoutRow.setScrollChangeListener(m_iScrollListener);
                holder = new BodyViewHolder(layoutRow);
                // Only body rows are counted. Footer rows are not.
                m_nLayoutRowCount++;
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Footer rows carry no data and keep their layout as created.
        if (holder.type == TYPE_FOOTER) {
            return;
        }
        // Compared with the data manager's live size rather than the snapshot, so a position that
        // no longer has data is skipped.
        if( position >= m_oDataMgr.getSize()) return; // empty 방지
        GridLayoutRow bodyLayout = (GridLayoutRow) holder.layoutRow;

        m_oCurrRowLayout = bodyLayout;
        // The columns are rebuilt when the grid's layout ID has changed since this row was built.
        // If only the layout mode differs, the existing columns are updated.
        if (bodyLayout.m_nLayoutID != m_oParent.m_nLayoutID) {
            bodyLayout.makeLayoutColumn();
        } else if (bodyLayout.getLayoutMode() != m_oParent.getLayoutMode()) {
            bodyLayout.updateLayoutRow();
        }
        // frozen 설정시 frozen row 위치는 hide 한다.
        if( m_oParent.m_oInfoDefault != null && position < m_oParent.m_oInfoDefault.getFrozenRow()){
            // INVISIBLE, not GONE, so the row keeps its height and the rows below it keep their
            // positions.
            bodyLayout.setVisibility(View.INVISIBLE);
        }else{
            bodyLayout.setVisibility(View.VISIBLE);
        }

        // cardview에 horscrollview등 hscrollview 기능을 하는 컨트롤의 scroll 위치 sync
        bodyLayout.checkScrollX(m_nMoveX);
        bodyLayout.setIndex(position);
        m_oDataMgr.setData( position, bodyLayout);
        bodyLayout.setLayoutBackColor(position);

        // The row height starts as the summed row size of column 0's body header, and each widen
        // attachment adds the value it returns. For example, 120 plus an attachment returning 300
        // gives a row 420 high.
        int layoutWidth = m_oParent.getGridWidth();
        int sumSize = m_oParent.m_oInfoCol.getColumn(0).getBodyHeader().getInfoRow().getSumSize();
        if( m_oWidenFormInfo != null) {
            sumSize += m_oWidenFormInfo.attachRowIf( bodyLayout, position, -layoutWidth, sumSize);
        }
        if( m_oWidenControlInfo != null) {
            sumSize += m_oWidenControlInfo.attachRowIf( bodyLayout, position, -layoutWidth, sumSize);
        }
        bodyLayout.setLayoutParams(new AbsListView.LayoutParams(layoutWidth, sumSize));

        // row refresh callback 처리
        if(m_RefreshCallback > 0 )
            m_oParent.m_oFormMgr.fireCallback(m_RefreshCallback, "I",  String.format("<<%d>>", position));
    }

    /**
     * Applies to the row bound most recently, which is not necessarily a visible or selected row.
     */
    public void setCurrentCtlProp(String ctl, String prop, String val) {
        if( m_oCurrRowLayout == null) return;
        m_oCurrRowLayout.setCtlProp( ctl, prop, val);
    }

    public void notifyDataSetInvalidated() {
            notifyItemChanged();
    }

    /**
     * Takes a start position and a count, not an end position.
     */
    public void notifyItemChanged( int start, int total) {
        notifyItemRangeChanged( start, total);
    }

    /**
     * Clears the snapshot first. A null manager or null data leaves it empty.
     */
    public void setData(GridDataManager dataMgr) {

        m_vecData.clear();
        if(dataMgr != null && dataMgr.getData()!=null) {
            m_vecData.addAll( dataMgr.getData());
        }
    }

    public int getItemCount() {
        int size = m_vecData.size();

        if (m_oParent.isFooterLastRow()) {
            size++;
        }

        return size;
    }

    /**
     * Any previously registered positive callback is released before it is replaced, so only one
     * is held at a time.
     */
    public void setRefreshCallback(int _callback) {
        if(m_RefreshCallback > 0) {
            m_oParent.m_oFormMgr.releaseCallback(m_RefreshCallback);
        }
        m_RefreshCallback = _callback;
    }

}
