/*
 * Contract that a card-list control's host implements. It exposes data count, per-row size, cell
 * layout, selection, reload calls and orientation, plus access to the owning form, control
 * manager, control XML and base control.
 */
package com.cyvera.corelib.baseintrf;

import android.graphics.Rect;

import app.control.Control;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.DataCard.CardCellInfo;
import com.cyvera.corelib.control.DataCard.CardDataMngr;
import com.cyvera.corelib.control.DataCard.CardInfo;
import com.cyvera.corelib.control.DataCard.CardListView;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;

import java.util.ArrayList;

public interface CardHost {
	int getCardDataCount();
	int getCardWHAtRow(int yIndex);	//세로방향일 경우 세로사용 가로방향은 가로사용

	ControlManager getCardCtlMngr();

	ArrayList<CardCellInfo> getCardCellInfoArray();
	/**
	 * Selection is read and written through this pair, so the implementer owns the selected-row
	 * state.
	 */
	int getSelectRow();
	void setSelectRow(int selectRow);
	CardListView getCardListView();
	CardDataMngr getCardDataMngr();

	/**
	 * Reloads only the listed indexes, while reloadDatasAll refreshes every card.
	 */
	void reloadDatasAt(ArrayList<Integer> idxList);
	void reloadDatasAll();

	String getRealKeyCellID();
	CardInfo getCardInfo();
	int getCardDir();
	void setCardRealLocation(Rect realRc);
	void clearModifyPropFlag();

	FormManager getFormMngr();
	ControlManager getControlMngr();
	TBXML getControlXML();

	Control getCtlBase();
}
