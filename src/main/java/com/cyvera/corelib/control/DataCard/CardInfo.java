package com.cyvera.corelib.control.DataCard;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.baseintrf.CardHost;
import com.cyvera.corelib.control.common.ShapeAdapter;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;

import app.control.Control;

import java.util.ArrayList;

/**
 * Card template read from the CARD_INFO element: cell list, base card size, gap between cards and
 * shape.
 */
public class CardInfo
{
	ArrayList<CardCellInfo> 	m_arCardCellInfo = new ArrayList<CardCellInfo>();
	int							m_nCardWH = 0;		//기본 높이/넓이
	int 						m_nMidGap = 0;		//Card와 Card사이의 Gap
	ShapeAdapter				m_oShape  = null;
	int							m_nBgColor = 0xFFffffff;
	Control						m_oHeadControl = null;
	Control						m_oFootControl = null;
	ControlManager				m_oConCtlMngr = null;
		
	//	CardCellInfo를 초기화 한다.
	public void clearAllCellInfo()
	{
		m_arCardCellInfo.clear();
	}
	
	//	modifiedProp Flag들을 초기화 한다.
	public void clearModifyPropFlag()
	{
		for (CardCellInfo pCellInfo : m_arCardCellInfo)
		{
			pCellInfo.clearModifiedPropFlag();
		}
	}

	//	connectDataInfo를 실행한다.
	public void connectDataInfo(CardHost pCardHost)
	{
		DataManager pDataMngr = pCardHost.getFormMngr().getDataManager();
		Control pCrdCtl = pCardHost.getCtlBase();
		
		for (CardCellInfo pCellInfo : m_arCardCellInfo)
		{
			if (pCellInfo != null)
			{
				pCellInfo.connectDataInfo(pDataMngr, pCrdCtl);
			}
		}
	}
	
	//	CardCellInfo 객체를 열거 가능한 Array로 돌려준다.
	public ArrayList<CardCellInfo> getCardCellInfoArray()
	{
		// Returns the live list, not a copy.
		return m_arCardCellInfo;
	}
	
	//	Card 항목 높이(또는 너비)를 돌려준다.
	public int getCardWH()
	{
		return m_nCardWH;
	}
	
	//	특정한 이름의 Control 객체를 돌려준다.
	public Control getConCtl(String pConCtlName)
	{
		// setConCtlMngr must have been called first, or this throws NullPointerException.
		return m_oConCtlMngr.getCtlObject(pConCtlName);
	}
	
	//	footer 객체를 돌려준다.
	public Control getFootControl()
	{
		return m_oFootControl;
	}
	
	//	Header 객체를 돌려준다.
	public Control getHeadControl()
	{
		return m_oHeadControl;
	}
	
	//	건너 띄기 크기(픽셀 단위)를 돌려준다.
	public int getMidGap()
	{
		return m_nMidGap;
	}
	
	//	Shape Adapter 객체를 넘겨준다.
	public ShapeAdapter getShapeAdapter()
	{
		return m_oShape;
	}
	
	//	DataCardView 객체의 자식항목의 속성들을 읽어 들인다.
	public boolean initWithXMLAttribute(TBXML pTbxml, TBXML.XmlElement pParentElement, FormManager pFormMngr)
	{
		// Cleared before the element check, so a rejected element leaves no cells from a previous
		// call.
		clearAllCellInfo();
		
		if (pParentElement == null || !pTbxml.isElementName(pParentElement, "CARD_INFO"))
		{
			return false;
		}
		
		//	카드 높이(넓이)를 가져 온다.
		{
			String pValue = pTbxml.valueOfAttributeForElement("cardwh", pParentElement);
			if (pValue != null)
			{
				// Integer.valueOf throws NumberFormatException on a non-numeric value. A missing
				// attribute keeps the previous value, because clearAllCellInfo does not reset it.
				setCardWH(Integer.valueOf(pValue));
			}
		}
		//	카드 간 간격을 가져 온다.
		{
			String pValue = pTbxml.valueOfAttributeForElement("midgap", pParentElement);
			if (pValue != null)
			{
				setMidGap(Integer.valueOf(pValue));
			}
		}
		
		//	Shape 정보를 가져온다.
		{
			String pValue = pTbxml.valueOfAttributeForElement("shapeinfo", pParentElement);
			if (pValue != null)
			{
				// The shape takes m_nBgColor as it is now (white by default), so setBgColor has to
				// come before this to have effect.
				setShapeInfo(pValue, pFormMngr);
			}
		}
		
		//	CARD_INFO에 속해 있는 cardcell들을 분석해 낸다.
		for (TBXML.XmlElement pElement = pParentElement.firstChild; pElement != null; pElement = pElement.nextSibling)
		{
			CardCellInfo pCellInfo = new CardCellInfo();
			
			//	개별 설정 값을 가져 온다.
			pCellInfo.initWithXMLAttribute(pTbxml, pElement);
	
			//	컨트롤 이름을 다시 지정한다.
			pCellInfo.setConCtlName(pCellInfo.getConCtlName());
	
			pCellInfo.loadFormCtrlDataRecInfo(pTbxml, pElement);
				
			m_arCardCellInfo.add(pCellInfo);
		}
		
		return true;
	}
	
	public void setBgColor(int color)
	{
		m_nBgColor = color;
	}
	
	//	Card 항목 높이(또는 너비)를 지정한다.
	public void setCardWH(int nCardWH)
	{
		m_nCardWH = nCardWH;
	}
	
	public void setConCtlMngr(ControlManager pControlManager)
	{
		m_oConCtlMngr = pControlManager;
	}
	
	//	컨트롤 객체들에 대해 디폴트 폰트 및 색상을 지정한다.
	public void setDefaultCtlProp(ControlManager pCtlMngr)
	{
		for (CardCellInfo pCellInfo : m_arCardCellInfo)
		{
			//	각 컨트롤에 대해 기본 font/Color를 지정한다.
			Control pControl = pCtlMngr.getCtlObject(pCellInfo.getConCtlName());
			pCellInfo.setDefaultProp(pControl);
		}
	}
	
	//	footer 객체를 지정한다.
	public void setFootControl(Control pControl)
	{
		m_oFootControl = pControl;
	}
	
	//	Header 객체를 지정한다.
	public void setHeadControl(Control pControl)
	{
		m_oHeadControl = pControl;
	}
	
	//	건너 띄기 크기(픽셀 단위)를 지정한다.
	public void setMidGap(int nMidGap)
	{
		m_nMidGap = nMidGap;
	}
	
	//	Shape 정보를 설정한다.
	public void setShapeInfo(String pShapeInfo, FormManager pFormMngr)
	{
		if (m_oShape == null)
		{
			m_oShape = new ShapeAdapter(pFormMngr);
		}
		m_oShape.setShapeAttribute(pShapeInfo, m_nBgColor);
	}
}
