package com.cyvera.corelib.control.DataCard;

import com.cyvera.corelib.baseintrf.CardHost;
import com.cyvera.corelib.data.DataManager;

import app.control.Control;
import app.data.BlockInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class CardRowData
{
	/**
	 * Integer.MAX_VALUE marks a size not yet computed; clearAllData resets it to that value.
	 */
	int     								m_nCardWH = Integer.MAX_VALUE;	//카드의 높이(넓이)
	
	ArrayList<CardCellInfo>                 m_parCardCellInfo = null;
	ArrayList<CardCellVar>                	m_arCellDatas = null;
	int										m_nOrgRowIdx = -1;				//원래 속해 있던 RowDataSet의 Index
	
	public CardRowData(CardHost pDataCard)
	{
		m_parCardCellInfo = pDataCard.getCardCellInfoArray();
		m_arCellDatas = new ArrayList<CardCellVar>();
		
		// One CardCellVar per CardCellInfo, in the same order, so indexes from findIndexFromCellID
		// match getCardCellStrDataAt.
		for (CardCellInfo pCellInfo : m_parCardCellInfo)
		{
			CardCellVar pCellData = new CardCellVar(pCellInfo);
			m_arCellDatas.add(pCellData);
		}
	}
	
	//	각 column에 대해서 Data->Control의 적용을 한다.
	public void applyDataToCtls(HashMap<String, Control> dicCtlViews)
	{
		for (CardCellVar pCellVar : getCardCellDatas())
		{
			//	각 cell에 해당하는 Control을 가져온다.
			Control pControl = dicCtlViews.get(pCellVar.getConCtlName());
			
			CardData pCellData = pCellVar.getData();
			// Cells without data are skipped. pControl is null when no control has the cell's
			// name.
			if (pCellData == null)
				continue;
			
			//	각 컨트롤에 대한 처리 작업을 한다.
			pCellData.applyDataToCtl(pControl);
		}
	}
	
	//	각 control에 property를 set한다.
	public void applyPropToCtls(HashMap<String, Control> dicCtlViews)
	{
		for (CardCellVar pCellVar : getCardCellDatas())
		{
			Control pControl = dicCtlViews.get(pCellVar.getConCtlName());
			pCellVar.applyPropToCtl(pControl);
		}
	}

	//	각 data를 모두 삭제한다.
	public void clearAllData()
	{
		m_nCardWH = Integer.MAX_VALUE;
		
		for (CardCellVar pCellData : getCardCellDatas())
		{
			pCellData.clearData();
		}
	}
	
	public int findIndexFromCellID(String pCellId)
	{
		// Returns the first cell whose control name matches, or -1 when there is none.
		for (int nI = 0; nI < m_arCellDatas.size(); nI++)
		{
			if (m_arCellDatas.get(nI).getConCtlName().equals(pCellId))
			{
				return nI;
			}
		}
		
		return -1;
	}
	
	//	해당 컨트롤에 대한 어트리뷰트를 리턴
	public int getAttribute(String pCtlName)
	{
		CardCellVar pCellVar = getCardCellVar(pCtlName);
		// 0 when no cell has that name.
		if (pCellVar == null)
			return 0;
		
		return pCellVar.getAttribute();
	}

	//	column별 데이터를 열거 가능 데이터로 돌려 준다.
	public ArrayList<CardCellVar> getCardCellDatas()
	{
		return m_arCellDatas;
	}
	
	public String getCardCellStrDataAt(int nIdx)
	{
		// An index out of range returns null.
		if (nIdx < 0 || nIdx >= m_arCellDatas.size())
			return null;
		
		CardData pCellData = m_arCellDatas.get(nIdx).getData();
		if (pCellData == null)
			return null;
		
		return pCellData.getValue();
	}
	
	//	특정한 column의 내용을 돌려준다.
	public CardCellVar getCardCellVar(String pCellID)
	{
		for(CardCellVar pCellVar : m_arCellDatas)
		{
			if (pCellVar.getConCtlName().equals(pCellID))
			{
				return pCellVar;
			}
		}
		
		return null;
	}
	
	//카드의 높이(넓이)를 리턴
	public int getCardWH()
	{
		return m_nCardWH;
	}
	
	//	해당 index가 속해 있던 RowDataSet의 행번호가 리턴된다.
	public int getOrgRowIdx()
	{
		return m_nOrgRowIdx;
	}
	
	public String getProp(String pPropStr, String pCellId)
	{
		CardCellVar pCellVar = getCardCellVar(pCellId);
		if (pCellVar == null)
		{
			// An unknown cell gives "" here but null from getValue; callers have to handle each
			// one.
			return "";
		}
		
		return pCellVar.getProp(pPropStr);
	}
	
	public String getValue(String pCellId)
	{
		CardCellVar pCellVar = getCardCellVar(pCellId);
		if (pCellVar == null)
		{
			return null;
		}
		
		return pCellVar.getValue();
	}
	
	//	해당 항목의 값을 계산 해서 리턴 한다.
	public String peekDataAt(int nType, BlockInfo pDataBlock, DataManager oDataMngr, String pConCtlName, boolean refNow)
	{
		CardCellVar pCellVar = getCardCellVar(pConCtlName);
		if (pCellVar == null)
		{
			return "";
		}
		
		return pCellVar.peekDataAt(nType, pDataBlock, oDataMngr, refNow);
	}

	//	카드의 높이(넓이)를 저장해 놓음(나중에 계산해서 나온 값을 set 해 놓는다)
	public void setCardWH(int nCardWH)
	{
		m_nCardWH = nCardWH;
	}
	
	//	RowDataSet에서 속해 있던 index를 지정 한다.
	public void setOrgRowIdx(int nOrgRowIdx)
	{
		m_nOrgRowIdx = nOrgRowIdx;
	}
	
	public boolean setProp(String pPropStr, String pValue, String pCellId)
	{
		// Returns false and changes nothing when no cell has that name.
		CardCellVar pCellVar = getCardCellVar(pCellId);
		if (pCellVar == null)
		{
			return false;
		}
		
		pCellVar.setProp(pPropStr, pValue);
		return true;
	}
	
	public boolean setValue(String pValue, String pCellId)
	{
		CardCellVar pCellVar = getCardCellVar(pCellId);
		if (pCellVar == null)
		{
			return false;
		}
		
		pCellVar.setValue(pValue);
		return true;
	}
	
	//	자신의 Row에 대해서 binding 할때 해당 row line으로 데이터 set 한다.
	public void updateDataAt(int nRow, BlockInfo pDataBlock, DataManager oDataMngr)
	{
		// Every cell is refreshed from row nRow of the block.
		for (CardCellVar pCellVar : m_arCellDatas)
		{
			pCellVar.updateDataAt(nRow, pDataBlock, oDataMngr);
		}
	}
	
	//	자신의 Row에 대해서 Data 값의 변경을 일으키도록 한다.
	public void updateRealData(BlockInfo pDataBlock, DataManager oDataMngr)
	{
		for (CardCellVar pCellVar : m_arCellDatas)
		{
			pCellVar.updateRealData(pDataBlock, oDataMngr);
		}
	}
}
