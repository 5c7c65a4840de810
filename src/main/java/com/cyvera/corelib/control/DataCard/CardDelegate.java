/*
 * Adapts the host's card rows to a RecyclerView. Each view holder wraps one CardLayout in a
 * CardLayoutView. On bind, the adapter pushes that row's properties and data into the card, fires
 * the refresh callback and sizes the row. A row's size is the screen-scaled card size plus any
 * area taken by the widen-form and widen-control infos, plus a scaled gap on every row except the
 * last. setWidenRowAt and attachControl move a widened row and ask the host to reload both the old
 * and the new row. The layout bound most recently is what getCurrentCtlProp and setCurrentCtlProp
 * work on.
 */
package com.cyvera.corelib.control.DataCard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.FormManager2;
import com.cyvera.corelib.baseintrf.CardHost;
import com.cyvera.corelib.util.CoreUtils;

import java.util.ArrayList;

public class CardDelegate extends RecyclerView.Adapter<CardDelegate.ItemViewHolder>
{
    CardInfo							m_pCardInfo = null;
	CardHost 							m_pIDataCard = null;
	/**
	 * Callback handle; 0 means none, and a positive value is released through FormManager2 before
	 * a new one replaces it.
	 */
	int                                 m_RefreshCallback = 0;
	CardLayout							m_oCurrCardLayout = null;		//Binding 중인 CardLayout
	boolean 							m_isBinding = false;
	CardWidenInfo						m_oWidenFormInfo = null;			//Widen되는 Form의 정보
	CardWidenInfo						m_oWidenControlInfo = null;			//Widen되는 Control의 정보

	/**
	 * Outer item view: its size covers the card plus widen areas and gap, while the inner card
	 * keeps the plain card size.
	 */
	class CardLayoutView extends FixedLayout
	{
		public CardLayout card = null;
		
		public CardLayoutView(Context context) {
			super(context);
		}
	}
	
	public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener 
	{
		CardLayoutView cardLayout;
		
	    public ItemViewHolder(View itemView) 
	    {
	      super(itemView);
	      // Only views made by onCreateViewHolder are CardLayoutView, so the cast holds for
	      // holders this adapter creates.
	      cardLayout = (CardLayoutView)itemView;
	    }

		@Override
		public void onClick(View v) {
		}
	}
	
	//constructor
	public CardDelegate(CardHost pIDataCard)
	{
		m_pIDataCard = pIDataCard;
		// The host is dereferenced here, so a null host fails at construction.
		m_pCardInfo = m_pIDataCard.getCardInfo();
	}
	
	public CardWidenInfo getWidenFormInfo()
	{
		return m_oWidenFormInfo;
	}
	
	public CardWidenInfo getWidenControlInfo()
	{
		return m_oWidenControlInfo;
	}
	
	//		현재 Binding 상태를 리턴
	public boolean isBinding()
	{
		return m_isBinding;
	}
	
	//		이전 Refresh Callback을 해제하고 새 Callback을 지정
	public void setRefreshCallback(int nCallback)
	{
		FormManager2 pFormMngr = m_pIDataCard.getFormMngr();
		if (m_RefreshCallback > 0)
		{
			pFormMngr.releaseCallback(m_RefreshCallback);
		}
		m_RefreshCallback = nCallback;
	}
	
	//			reload시 필요한 정보 Clear
	public void clearWidenInfo()
	{
		if (m_oWidenFormInfo != null)
		{
			m_oWidenFormInfo.closeLoadWidenForm();
			m_oWidenFormInfo = null;
		}
		if (m_oWidenControlInfo != null)
		{
			m_oWidenControlInfo.closeLoadWidenForm();
			m_oWidenControlInfo = null;
		}
	}
		
	public void setWidenRowAt(int nRow, String pFormPath, int nLoadRow, int nCardWH, String pOpt)
	{
		if (m_pIDataCard == null)
		{
			return;
		}
		
		if (m_oWidenFormInfo == null)
		{
			m_oWidenFormInfo = new CardWidenInfo(m_pIDataCard.getFormMngr());
		}
		m_oWidenFormInfo.setWidenFormAt(nRow, pFormPath, nLoadRow, nCardWH, pOpt);
		
		// Example: a widened form moves from row 2 to row 5, giving the list [2, 5], so row 2
		// collapses and row 5 expands in one reload.
		ArrayList<Integer> pRowList = new ArrayList<Integer>();
		if (m_oWidenFormInfo.getOldWidenRow() >= 0)
		{
			pRowList.add(m_oWidenFormInfo.getOldWidenRow());
			// Cleared after it is read so a later call does not reload row 2 again.
			m_oWidenFormInfo.clearOldWidenRow();
		}
		if (m_oWidenFormInfo.getCurWidenRow() >= 0)
		{
			pRowList.add(m_oWidenFormInfo.getCurWidenRow());
		}
		
		m_pIDataCard.reloadDatasAt(pRowList);
	}
	
	public void attachControl(int nRow, String pFormPath, int nCardWH)
	{
		if (m_pIDataCard == null)
		{
			return;
		}
		
		if (m_oWidenControlInfo == null)
		{
			// Kept apart from the form info, so a widened form and an attached control can sit on
			// different rows at once.
			m_oWidenControlInfo = new CardWidenInfo(m_pIDataCard.getFormMngr());
		}
		m_oWidenControlInfo.setWidenControlAt(nRow, pFormPath, nCardWH);
		
		ArrayList<Integer> pRowList = new ArrayList<Integer>();
		if (m_oWidenControlInfo.getOldWidenRow() >= 0)
		{
			pRowList.add(m_oWidenControlInfo.getOldWidenRow());
			m_oWidenControlInfo.clearOldWidenRow();
		}
		if (m_oWidenControlInfo.getCurWidenRow() >= 0)
		{
			pRowList.add(m_oWidenControlInfo.getCurWidenRow());
		}
		
		m_pIDataCard.reloadDatasAt(pRowList);
	}
	
	//			RecyclerView의 Child View중에서 nIdx에 해당하는 View의 CardLayout의 Card Object 리턴
	public CardLayout getCardByPosition(int nIdx, RecyclerView list)
	{
		// Returns null for a position with no view holder currently laid out, for example one
		// scrolled off screen.
		ItemViewHolder pHolder = (ItemViewHolder)list.findViewHolderForAdapterPosition(nIdx);
		if (pHolder == null)
			return null;
		
		return pHolder.cardLayout.card;
	}	
	
	public String getCurrentCtlProp(String pCtlName, String pPropName)
	{
		if (m_oCurrCardLayout == null)
		{
			return "";
		}
		return m_oCurrCardLayout.getCtlProp(pCtlName, pPropName);
	}
	
	public void setCurrentCtlProp(String pCtlName, String pPropName, String pValue)
	{
		if (m_oCurrCardLayout == null)
		{
			return;
		}
		m_oCurrCardLayout.setCtlProp(pCtlName, pPropName, pValue);
	}

	@Override
	public int getItemCount() 
	{
		return m_pIDataCard.getCardDataCount();
	}
	
	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) 
	{
		int	nRowHeight = 0;
		m_isBinding = true;
		CardLayout layout = holder.cardLayout.card;
		m_oCurrCardLayout = layout;
		// Holders are reused across rows, so the index is reset on every bind before controls can
		// report changes or events.
		layout.setIndex(position);
		
		layout.applyPropAt(position);
		layout.reloadDataAt(position);
		
		FormManager2 pFormMngr = m_pIDataCard.getFormMngr();

		if (m_RefreshCallback > 0)
		{
			// The row goes as "<<n>>", for example position 3 gives "<<3>>", the same tag
			// CardLayout puts on its events.
			pFormMngr.fireCallback(m_RefreshCallback, "I", String.format("<<%d>>", position));
		}

		int nCardWH = m_pIDataCard.getCardWHAtRow(position);
		
		//		화면 DPI에 따른 높이 변경
		int nCardHeight = CoreUtils.calcVResize(nCardWH, pFormMngr.getScreenType());
		nRowHeight = nCardHeight;
		int nFormH = 0;
		if (m_oWidenFormInfo != null)
		{
			nFormH += m_oWidenFormInfo.attachRowIf(holder.cardLayout, position, 0, nRowHeight);
		}
		nRowHeight += nFormH;
		
		int nCtlH = 0;
		if (m_oWidenControlInfo != null)
		{
			// The control area starts after the card and form areas; for example card 200 plus
			// form 150 gives offset 350, and a control height of 80 makes the row 430.
			nCtlH = m_oWidenControlInfo.attachRowIf(holder.cardLayout, position, 0, nRowHeight);
		}
		nRowHeight += nCtlH;
		
		int nMidGap = 0;
		// The last row gets no gap, so no space trails the final card.
		if (position + 1 == getItemCount())
		{
			nMidGap = 0;
		}
		else
		{
			nMidGap = m_pIDataCard.getCardInfo().getMidGap();
			nMidGap = CoreUtils.calcVResize(nMidGap, pFormMngr.getScreenType());
		}
		
		ViewGroup.MarginLayoutParams oParent = (ViewGroup.MarginLayoutParams)m_pIDataCard.getCardListView().getLayoutParams();
		// Vertical lists take the width from the list and the card size as height; horizontal
		// lists swap them, so the card size becomes a width.
		if (m_pIDataCard.getCardDir() == CardV.DIR_VERT)
		{
			layout.setLayoutParams(new FixedLayout.FixedLayoutParams(oParent.width, nCardHeight));
			holder.cardLayout.setLayoutParams(new ViewGroup.LayoutParams(oParent.width, nRowHeight+nMidGap));
		}
		else
		{
			layout.setLayoutParams(new FixedLayout.FixedLayoutParams(nCardHeight, oParent.height));
			holder.cardLayout.setLayoutParams(new ViewGroup.LayoutParams(nRowHeight+nMidGap, oParent.height));
		}

		m_isBinding = false;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int position) 
	{
		// The second parameter is the view type; it is ignored, so every holder is built alike and
		// its cells are made once and reused.
		CardLayoutView view = new CardLayoutView(parent.getContext());
		view.card = new CardLayout(parent.getContext(), m_pIDataCard);
		view.card.createCells();
		view.addView(view.card);
		ItemViewHolder viewHolder = new ItemViewHolder(view);
		
		return viewHolder;
	}
}
