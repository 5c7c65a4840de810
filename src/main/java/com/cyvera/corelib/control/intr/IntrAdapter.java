/*
 * Binds rows of a grid's data manager to their row views, in place of the base grid adapter's
 * binding. For each bound index it brings the row layout in line with the parent grid's layout id
 * and mode, fills it with memo or normal data, sizes it to the grid width and a computed height,
 * and can then fire a refresh callback. It reads and writes state inherited from GridAdapter, such
 * as the parent grid, the current row layout and the horizontal scroll offset.
 */
package com.cyvera.corelib.control.intr;

import android.view.View;
import android.widget.AbsListView;

import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.CtlHorScrollView;
import com.cyvera.corelib.control.grid.GridAdapter;
import com.cyvera.corelib.control.grid.GridDataManager;
import com.cyvera.corelib.control.grid.GridDataRow;
import com.cyvera.corelib.control.grid.GridLayoutRow;
import com.cyvera.corelib.control.grid.InfoLayout;

public class IntrAdapter extends GridAdapter {
	public IntrAdapter(CtlGrid oGrid, GridDataManager oDataMgr) {
		super(oGrid, oDataMgr);
	}

	public IntrAdapter(CtlGrid oGrid, GridDataManager oDataMgr, CtlHorScrollView.OnNScrollChangeListener l) {
		super(oGrid, oDataMgr, l);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder viewHolder, int index) {
		// Holders of type 2 are left unbound.
		if (viewHolder.type == 2) {
			return;
		}
		// Indexes at or past the data size are not bound, so the view keeps its old content.
		if (index >= m_oDataMgr.getSize())
			return;

		GridLayoutRow oRowLayout = (GridLayoutRow) viewHolder.layoutRow;

		m_oCurrRowLayout = oRowLayout;

		// A changed layout id rebuilds the columns; only if the id matches does a changed layout
		// mode just update the existing row.
		if (oRowLayout.m_nLayoutID != m_oParent.m_nLayoutID) {
			oRowLayout.makeLayoutColumn();			
		}
		else if (oRowLayout.getLayoutMode() != m_oParent.getLayoutMode()) {
			oRowLayout.updateLayoutRow();			
		}

		// Rows below the parent's frozen-row count stay invisible in the list, e.g. with 2 frozen
		// rows, indexes 0 and 1 are hidden.
		if (m_oParent.m_oInfoDefault != null && index < m_oParent.m_oInfoDefault.getFrozenRow())
			oRowLayout.setVisibility(View.INVISIBLE);
		else
			oRowLayout.setVisibility(View.VISIBLE);

		oRowLayout.checkScrollX(m_nMoveX);
		oRowLayout.setIndex(index);
		
		GridDataRow oData = m_oDataMgr.getData(index);

		if (oData != null) {
			boolean bMemo = oData.isMemo();

			if (m_oParent.m_oInfoDefault != null && index < m_oParent.m_oInfoDefault.getFrozenRow())
				oRowLayout.setVisibility(View.INVISIBLE);
			else
				oRowLayout.setVisibility(View.VISIBLE);
			oRowLayout.setIsMemo(bMemo);

			// Memo rows show their memo data directly; other rows are filled by the data manager.
			if (bMemo) {
				oRowLayout.setMemoData(oData.getMemoData());
			}
			else {
				m_oDataMgr.setData(index, oRowLayout);
			}
			oRowLayout.setLayoutBackColor(index);
		}

		int nViewWidth = m_oParent.getGridWidth();		
		InfoLayout rowInfo = m_oParent.m_oInfoCol.getColumn(0).getBodyHeader().getInfoRow();
		int nViewHeight = 0;

		// A memo row takes its own memo height; any other row takes the summed size from the first
		// column's body header.
		if (oRowLayout.isMemo())
			nViewHeight = oRowLayout.getMemoHeight();
		else
			nViewHeight = rowInfo.getSumSize();

		// Each widen helper may attach content below the row and returns extra height, which is
		// added to the height passed to the next step.
		if (m_oWidenFormInfo != null)
			nViewHeight += m_oWidenFormInfo.attachRowIf(oRowLayout, index, -nViewWidth, nViewHeight);

		if (m_oWidenControlInfo != null)
			nViewHeight += m_oWidenControlInfo.attachRowIf(oRowLayout, index, -nViewWidth, nViewHeight);

		// 레이아웃의 Rect 를 설정해 준다.
		oRowLayout.setLayoutParams(new AbsListView.LayoutParams(nViewWidth, nViewHeight));

		// The callback gets the index wrapped in double angle brackets, e.g. index 5 gives
		// "<<5>>".
		if (m_RefreshCallback > 0) {
			m_oParent.m_oFormMgr.fireCallback(m_RefreshCallback, "I", String.format("<<%d>>", index));
		}
	}
}
