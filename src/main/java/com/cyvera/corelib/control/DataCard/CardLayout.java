/*
 * A FixedLayout holding one card's controls, built from the host's control XML through the host's
 * card ControlManager. It is the OwnerDelegate of each control, so value changes and events return
 * to the host tagged with this card's row index. The adapter sets that index on every bind.
 * Properties and data for a row are applied through the host's card data manager using this card's
 * control map. A finished touch records the card's screen rectangle and fires OnClick under the
 * host control's name.
 */
package com.cyvera.corelib.control.DataCard;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.baseintrf.CardHost;
import com.cyvera.corelib.control.common.ShapeAdapter;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;

import app.control.Control;
import app.control.OwnerDelegate;

import java.util.HashMap;

/*	개별 card Layout 객체
 * 
 */
public class CardLayout extends FixedLayout implements OwnerDelegate
{
	CardHost								m_pIDataCard = null;
	/**
	 * Null until createCells runs, so getControl, getCtlProp and setCtlProp need createCells
	 * first; it is a copy, so later changes to the manager's map do not change this card's set.
	 */
	HashMap<String, Control> 				m_dicCtlViews = null;
	int										m_nIndex = 0;			//	자신의 인덱스
	
	public CardLayout(final Context pContext, CardHost pIDataCard)
	{
		super(pContext);
		
		m_pIDataCard = pIDataCard;
		// Runs in the constructor, so the host's CardInfo must already exist when cards are made.
		setShapeAttribute();
	}
	
	//	해당되는 모든 control들의 property들을 입력해 놓는다.
	public void applyPropAt(int nRow)
	{
		m_pIDataCard.getCardDataMngr().applyPropAt(nRow, m_dicCtlViews);
	}
	
	//	control에 데이터를 변경하면, rowData에 저장하도록 OwnerDelegate에 의해 call된다.
	@Override
	public void changeValue(String ctlName, String ctlData)
	{
		// The row is selected before the value is stored, so the host's selection matches the row
		// being edited.
		m_pIDataCard.setSelectRow(m_nIndex);
		m_pIDataCard.getCardDataMngr().setValue(ctlData, ctlName, m_nIndex);
	}

	//	개별 Card의 Cell 생성
	public void createCells()
	{
		if (m_pIDataCard == null)
		{
			return;
		}
		
		ControlManager oCardCtlMngr = m_pIDataCard.getCardCtlMngr();
		if (oCardCtlMngr == null)
		{
			return;
		}
		
		oCardCtlMngr.setLayerView(this);	//	여기서 LayerView를 등록한다.
		TBXML pTbxml = m_pIDataCard.getControlXML();
		String pCtlName = null;
		
		// Only child elements whose first attribute is named "name" become controls, and the
		// element's own name is used as the control name.
		for (TBXML.XmlElement pElement = pTbxml.rootXMLElement().firstChild; pElement != null; pElement = pElement.nextSibling)
		{
			String pElemName = pTbxml.attributeName(pElement.firstAttribute);
			if (pElemName.equals("name")) 
			{
				pCtlName = pTbxml.elementName(pElement);
				oCardCtlMngr.makeControl(pTbxml, pCtlName, pElement);
			} 
		}
		
		//	child들의 owner를 설정 한다.
		m_dicCtlViews = new HashMap<String, Control>(oCardCtlMngr.getControlMap());
		for (Control pCardCellCtrl : m_dicCtlViews.values())
		{
			//	이 CardLayout 객체를 Owner로 설정 한다.
			pCardCellCtrl.setOwnerDelegate(this);
			
			//	추가적으로 셀 정보에 대한 각종 설정들을 입력 한다.
			pCardCellCtrl.initAfterCreate();
		}
	}
	
	//	control에서 event가 발생하면 call되는 함수
	@Override
	public void fireEvent(String ctlName, String eventName, String eventType, String eventData)
	{
		m_pIDataCard.setSelectRow(m_nIndex);
		
		com.lanvatix.engine.form.ControlManager oCtlManager = m_pIDataCard.getCardCtlMngr();
		FormManager pFormMngr = m_pIDataCard.getFormMngr();
		// Example: at row 4, event type "C" with data "x" reaches the form as type "IC" with data
		// "<<4>>x", under the full event name.
		ctlName = oCtlManager.getFullEventCtlName(ctlName);
		eventType = "I" + eventType;
		eventData = String.format("<<%d>>%s", m_nIndex, eventData);
		
		pFormMngr.fireEvent(ctlName, eventName, eventType, eventData);
	}

	//	특정한 컨트롤 객체를 돌려준다.
	public Control getControl(String pControlName)
	{
		return m_dicCtlViews.get(pControlName);
	}
	
	//	control property값을 가져 온다.
	public String getCtlProp(String pCtlName, String pPropName)
	{
		Control pControl = m_dicCtlViews.get(pCtlName);
		if (pControl == null)
		{
			// An unknown control name yields an empty string rather than null.
			return "";
		}
		else
		{
			return pControl.getProperty(pPropName);
		}
	}
	
	@Override
	public int getIndex()
	{
		return m_nIndex;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent pEvent)
	{
		// Always returns true so the layout keeps the whole gesture and receives ACTION_UP.
		super.onTouchEvent(pEvent);
		
		if (pEvent.getAction() == MotionEvent.ACTION_UP)
		{
			int nX, nY;
			int[] pLocation = new int[2];
			Rect pRect = new Rect();
			this.getLocationOnScreen(pLocation);
			
			nX = pLocation[0];
			nY = pLocation[1];
			// Screen rectangle: a card at (10, 300) sized 400 by 200 gives left 10, top 300, right
			// 410, bottom 500.
			pRect.left = nX;
			pRect.top = nY;
			pRect.right = nX + this.getWidth();
			pRect.bottom = nY + this.getHeight();
			
			m_pIDataCard.setCardRealLocation(pRect);
			// The click is reported under the host card control's name, not a cell's.
			String pCtrName = m_pIDataCard.getControlMngr().getFullEventCtlName(m_pIDataCard.getCtlBase().getCtlName());
			m_pIDataCard.setSelectRow(m_nIndex);
			m_pIDataCard.getFormMngr().fireEvent(pCtrName, "OnClick", "I", String.format("<<%d>>", m_nIndex));
		}
		
		return true;
	}
	
	//	rowData의 각각의 정보를 각 control에 set해준다.
	public void reloadDataAt(int nRow)
	{
		m_pIDataCard.getCardDataMngr().reloadDataAt(nRow, m_dicCtlViews);
	}
	
	//	rowData의 특정한 control에 대해 set 해 준다.
	public void setCtlProp(String pCtlName, String pPropName, String pValue)
	{
		Control pControl = m_dicCtlViews.get(pCtlName);
		if (pControl == null)
		{
			// Unknown names are ignored without error.
			return;
		}
		
		pControl.setProperty(pPropName, pValue);
	}
	
	public void setIndex(int nIndex)
	{
		m_nIndex = nIndex;
	}
	
	public void setShapeAttribute()
	{
		CardInfo pCardInfo = m_pIDataCard.getCardInfo();
		ShapeAdapter shape = pCardInfo.getShapeAdapter();
		// A shape is applied only when card info has one and it is in use.
		if (shape != null && shape.isUseShape())
		{
			shape.applyShape(this);
		}
	}
}
