/*
 * Fills a price-ladder grid from HogaPriceTable, using a parameter read from LinkData when the
 * form opens. onCreateControl caches the grid, its data manager and the bd_price, bd_rate and
 * bd_ohl body cells. onInitialUpdate passes the caret-separated parameter, when it is not empty,
 * to GetAllHogaInfo. That method sets the row count, writes each price and rate, colors the rows
 * against the previous close, and moves the top row relative to the selected price.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.grid.GridCell;
import com.cyvera.corelib.control.grid.GridDataManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.HogaPriceTable;
import com.cyvera.corelib.util.HogaPriceTable.HogaPrice;

import app.account.list.LinkData;

import java.util.ArrayList;

public class FormHogaCalc extends FormManager {
	CtlGrid _hogaGrid;
	GridDataManager _gridDataMngr;
	GridCell _priceCell;
	GridCell _rateCell;
	GridCell _ohlCell;

	public FormHogaCalc(Activity activity, FormManager parent, TBXML xmlForms) {
		super(activity, parent, xmlForms);
	}

	/**
	 * @Method fillHogaBgColor 주호가 배경열 색변경
	 * @param price
	 * @param basePrice
	 * @param hogaPosition
	 **/
	private void fillHogaBgColor(float price, float basePrice, int hogaPosition) {
		// A price at or above basePrice gets color 43 and one below gets 44; all three cells of
		// the row share that background.
		String hogaColor;
		if (price >= basePrice)
			hogaColor = "43"; // 매도색
		else if (price < basePrice)
			hogaColor = "44"; // 매수색
		else
			hogaColor = "28"; // 보합색

		_gridDataMngr.getData(hogaPosition).getDataCell(_priceCell).setBgColor(hogaColor);
		_gridDataMngr.getData(hogaPosition).getDataCell(_rateCell).setBgColor(hogaColor);
		_gridDataMngr.getData(hogaPosition).getDataCell(_ohlCell).setBgColor(hogaColor);
	}

	/**
	 * @Method fillHogaFgColor 주호가 전경열 색변경
	 * @param price
	 * @param basePrice
	 * @param hogaPosition
	 **/
	private void fillHogaFgColor(float price, float basePrice, int hogaPosition) {
		// Only the price cell's text color changes: 2 below the base, 1 above it, 3 when equal.
		if (basePrice > price) {
			_gridDataMngr.getData(hogaPosition).getDataCell(_priceCell).setFgColor("2");
		}
		else if (basePrice < price) {
			_gridDataMngr.getData(hogaPosition).getDataCell(_priceCell).setFgColor("1");
		}
		else {
			_gridDataMngr.getData(hogaPosition).getDataCell(_priceCell).setFgColor("3");
		}
	}

	/**
	 * @Method GetAllHogaInfo 그리드에 호가 정보 채우기
	 * @param param
	 **/
	public void GetAllHogaInfo(String param) {
		// Needs at least six ^-separated fields: code, type, upper limit, lower limit, previous
		// close and selected price. Float.valueOf throws on any non-numeric price.
		String[] arHiddenParam = param.split("\\^");

		String code = arHiddenParam[0]; // 종목코드
		String type = arHiddenParam[1]; // 종목코드타입
		float upPrice = Float.valueOf(arHiddenParam[2]); // 상한가
		float downPrice = Float.valueOf(arHiddenParam[3]); // 하한가
		float basePrice = Float.valueOf(arHiddenParam[4]); // 전일종가
		float price = Float.valueOf(arHiddenParam[5]); // 선택가격

		HogaPriceTable table = new HogaPriceTable(code, type, upPrice, downPrice, basePrice);

		ArrayList<HogaPrice> al = table.getHogaPrice();
		int top = 1;
		int len = al.size();
		// Row count is set before the loop so getData(i) has rows 0 to len-1.
		_hogaGrid.setRowCount(String.valueOf(len));
		for (int i = 0; i < len; ++i) {
			HogaPrice hp = al.get(i);
			fillHogaBgColor(hp.getPrice(), basePrice, i);
			fillHogaFgColor(hp.getPrice(), basePrice, i);
			if(type.equals("주식선물")) {
				// Rounded to two decimals first, then printed without decimals for this type:
				// 1234.567 becomes 1234.57 and then "1235". Other types print six decimals, giving
				// "1234.570000".
				_gridDataMngr.getData(i).setData(_priceCell, String.format("%.0f", ((double)Math.round((double)hp.getPrice() * 100.0) / 100.0)));
			}else {
				_gridDataMngr.getData(i).setData(_priceCell, String.format("%.6f", ((double)Math.round((double)hp.getPrice() * 100.0) / 100.0)));
			}
			_gridDataMngr.getData(i).setData(_rateCell, "" + hp.getRate());

			// Exact float equality finds the selected row; with no match, top keeps its start
			// value of 1.
			if (hp.getPrice() == price) {
				top = i;
			}
		}

		// 선택가격 위 5호가를 표시하기 위한 작업
		_hogaGrid.setTopRow(String.valueOf(top - 5));
	}

	@Override
	public void fireEvent(String control, String sender, String event, String param1) {
		super.fireEvent(control, sender, event, param1);
	}

	@Override
	public void onCreateControl() {
		_hogaGrid = (CtlGrid) getControlObject("Grid0");
		_gridDataMngr = _hogaGrid.getDataMgr();

		// Cells are looked up once by body ID and reused for every row.
		_priceCell = _hogaGrid.getBodyCellFromID("bd_price");
		_rateCell = _hogaGrid.getBodyCellFromID("bd_rate");
		_ohlCell = _hogaGrid.getBodyCellFromID("bd_ohl");
	}

	@Override
	public void onInitialUpdate() {
		// An empty value leaves the grid unfilled.
		String param = LinkData.getDataClear("&HOGA_PARAM", true);

		if (!"".equals(param))
			GetAllHogaInfo(param);
	}
}
