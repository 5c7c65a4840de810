/*
 * Shows a watch group as grid rows and keeps balance figures on them. setIntrGroup loads the
 * group's items, marks memo rows, and writes code, average price and quantity into cells mapped by
 * setCellId. updateOutputData recomputes each row's gain, earn ratio and buy money, and the totals
 * behind getSumProfit and getSumAmount, then recolors names by warning flags. setUpdateRealData
 * recomputes only the row it is given. m_arrMemo links rows to the memo row above them so
 * doIntrScrollEvent can show that memo in a floating top view. getCell returns null until
 * setCellId maps an id, and most calculations then return early.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatix.engine.form.FixedLayout.FixedLayoutParams;
import com.cyvera.corelib.control.grid.GridCell;
import com.cyvera.corelib.control.grid.GridDataCell;
import com.cyvera.corelib.control.grid.GridDataRow;
import com.cyvera.corelib.control.intr.IntrAdapter;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.CoreUtils;

import app.data.BlockInfo;
import app.watch.WatchGroup;
import app.watch.WatchItem;
import app.watch.WatchManager;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CtlGridIntr extends CtlGrid 
{
	/**
	 * Sizes both mapping arrays, so every CELLID_* value, CELLID_REALKEY included, must stay below
	 * it or indexing throws.
	 */
	public static final int CELLID_LEN = 60;
	public static final int CELLID_UPDATEKEY = 0;
	public static final int CELLID_ITEMNAME = 1;	
	public static final int CELLID_CURPRICE = 2;		
	public static final int CELLID_SELLPRICE = 3;		
	public static final int CELLID_SELLVOLUMN = 4;	
	public static final int CELLID_GAINLOSS = 5;	
	public static final int CELLID_EARNRATIO = 6;	
	public static final int CELLID_ALERT = 7;	
	public static final int CELLID_MANAGE = 8;
	public static final int CELLID_CHANGESIGN    = 10; 
	public static final int CELLID_CHANGERATE     = 11; 
	public static final int CELLID_BUYMONEY = 12;
	public static final int CELLID_REALKEY = 50;

	/**
	 * Category type stored by setCurGroupKeyWithType and read through getCurCategoryType; -1 until
	 * set.
	 */
	int curCType = -1;
	
	/**
	 * Parallel to m_arrMappingCell and indexed by CELLID_* id; setCellId fills both slots
	 * together.
	 */
	String[] m_arrMappingCellId = new String[CELLID_LEN];
	GridCell[] m_arrMappingCell = new GridCell[CELLID_LEN];
	
	private final String GROUPKEY_HIS = "H0";
	
	/**
	 * Totals rebuilt from zero by calcBalanceData() and shifted per row by real-time updates;
	 * returned as strings by getSumProfit and getSumAmount.
	 */
	private double sumGainLoss = 0.0;
	private double sumAmount = 0.0;
	public boolean m_isCalcPriceAttr = false;
	public boolean m_isWarning = false;
	
	/**
	 * Built by setIntrGroup: each stock row adds the index of the last memo row above it, or -1,
	 * and each memo row after the first entry adds its own index. For example, items [memo, A, B,
	 * memo, C] give [0, 0, 3, 3]. doIntrScrollEvent indexes it by row.
	 */
	ArrayList<Integer> m_arrMemo = new ArrayList<Integer>();
	/**
	 * Group being shown; null when none is loaded and after setDataClear or destroy.
	 */
	public WatchGroup m_IntrInfo = null;
	
	public  CtlGridIntr(Context oContext, FormManager oFormMgr, ControlManager oCtlMgr) {
		super(oContext, oFormMgr, oCtlMgr);		
		
		m_isGridIntr = true;
	}
	

	/**
	 * Builds the hidden memo header with padding scaled to the screen type. It is added as a
	 * child, then the freeze layout is brought to front so frozen columns stay above it.
	 * setKeyData creates it lazily.
	 */
	private void createTopMemo() {
		m_oTopMemo = new TextView( this.getContext() );
		m_oTopMemo.setPadding(CoreUtils.calcResize( 17, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType() ),
				CoreUtils.calcResize( 7, CoreUtils.VERTICAL, m_oFormMgr.getScreenType() ), 
				0,
				CoreUtils.calcResize( 7, CoreUtils.VERTICAL, m_oFormMgr.getScreenType() ) );
		m_oTopMemo.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		m_oTopMemo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize( CameraProfile.TABLET_MODE ? -3 : 1 ));
		m_oTopMemo.setTypeface(ResourceManager.getFont());
		m_oTopMemo.setBackgroundColor( m_oFormMgr.getColor( 40 ) );
		m_oTopMemo.setTextColor(m_oFormMgr.getColor(63));
		m_oTopMemo.setVisibility(View.GONE);
		addView(m_oTopMemo);
		if( m_oFreezeLayout != null ) {
			m_oFreezeLayout.bringToFront();
		}
		updateTopMemoLayout();
	}

	/**
	 * Width comes from the control's layout params. With a top header, the memo is as tall as
	 * m_oInfoCol.getSumHeight(0) and pushed down by that same margin so it sits below the header.
	 * Otherwise it has a fixed scaled height of 33 on tablets, 47 elsewhere, at top 0.
	 */
	private void updateTopMemoLayout() {
		if( m_oTopMemo != null ) {
			int top = 0;
			int width = getLayoutParams().width;
			int height = 0;
			if( m_oInfoDefault.isUseTopHeader() ) {
				height = m_oInfoCol.getSumHeight(0);
			} else {
				height = CoreUtils.calcResize( CameraProfile.TABLET_MODE ? 33 : 47, CoreUtils.VERTICAL, m_oFormMgr.getScreenType() );
			}
			
			android.view.ViewGroup.MarginLayoutParams lp = new FixedLayoutParams(width, height );
			if( m_oInfoDefault.isUseTopHeader() ) {
				lp.setMargins(0, height, 0, 0);
			} else {
				lp.setMargins(0, top, 0, 0);
			}
			m_oTopMemo.setLayoutParams( lp );
		}
	}
	
	public static void createScriptMap() {
		// Id 8 matches getControlID. Each function's two strings match the method's return and
		// parameter types, for example "V", "IS" for void setCellId(int, String).
		ScriptBinder binder = new ScriptBinder(8, "GRIDINTR", CtlGridIntr.class );
		CtlGrid.createGridScriptMap(binder);
		binder.addProperty("warning", null, "setWarning");
		
		binder.addFunction("setCellId", 		"V", "IS");
		binder.addFunction("setIntrGroup", 		"V", "S");
		binder.addFunction("setCalcPriceAttr", 	"V", "B");

		binder.addFunction("getSumProfit", 		"S", "V");
		binder.addFunction("getSumAmount", 		"S", "V");
	}

	static 
	{
		 // Lets the "warning" property reach setWarning(String) through m_SetFuncMap; a lookup
		 // failure is only printed.
		 try {
				m_SetFuncMap.put("warning", CtlGridIntr.class.getMethod("setWarning", new Class<?>[]{String.class}));
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * cellkey Grid Pro Key를 순서별로 cellkey에 등록한다.
	 * 
	 * @param index : column index
	 * @param cellKey : cellkey
	 */
	public void setCellId( int index, String cellKey )
	{
		m_arrMappingCellId[ index ] = cellKey;
		// The body cell is resolved once here, so getCell keeps returning this cell until
		// setCellId is called again for the index.
		m_arrMappingCell[ index ] = getBodyCellFromID( cellKey );
	}

	public String getCellid( int index )
	{
		return m_arrMappingCellId[ index ];
	}

	public String getCellData( GridCell cell, int nRow )
	{
		int size = m_oDataMgr.getSize();
		// Rows outside 0 to size-1 yield "" instead of throwing.
		if( nRow >= 0 && nRow < size ) {
			return m_oDataMgr.getData( nRow ).getData( cell );
		}
		return "";
	}

	public int getCurCategoryType() {
		return curCType;
	}

	public void setCalcPriceAttr( boolean isCalcPriceAttr ) {
		m_isCalcPriceAttr = isCalcPriceAttr;
	}

	@Override
	public void setUpdateOutputData( GridDataRow row, int rowIndex )
	{
		setKeyData( row, rowIndex );
	}
	
	/**
	 * oData에 있는 Data에서 각 약속된 cellid에 해당하는 값을 추
	 * 출하여 정해진 위치에 data의 update 한다.
	 * 
	 * @param oData : row data
	 * @param nRow: index
	 */
	
	public void setKeyData( GridDataRow oData, int nRow )
	{
		// Rows at or past the group's item count are left untouched.
		if( m_IntrInfo != null && nRow < m_IntrInfo.getItems().size() ) {
			WatchItem item = m_IntrInfo.getItems().get(nRow);
			if( item == null ) return;
			boolean isMemo = item.isMemo();

			oData.setMemo(isMemo);
			if( isMemo ) {
				oData.setMemoData( item.getMemo() );
			}
			
			// For stock rows, the item's code goes into the update-key cell, marked changed.
			if( isMemo == false && getCellid( CELLID_UPDATEKEY ) != null)
			{
				GridDataCell oDataCell = oData.getDataCell(getCell( CELLID_UPDATEKEY ));
				if( oDataCell != null )
				{
					oDataCell.setChangedData(true);
					oDataCell.setData(item.getCode());
					if( getCellid( 1 ) != null ) 
					{
						GridDataCell oItemNameCell = oData.getDataCell(getCell( CELLID_ITEMNAME ));
						// Only while the group reports empty names: every stock item with a blank
						// name whose code equals the item-name cell's data takes that cell's name.
						if( oItemNameCell != null && m_IntrInfo != null && m_IntrInfo.getNameEmpty() ) {
							for( WatchItem item2 : m_IntrInfo.getItems() ) {
								if( item2.isMemo() == false && item2.getName().trim().isEmpty() && oItemNameCell.getData().equals( item2.getCode() ) ) {
									item2.setName(oItemNameCell.getName());
								}
							}
						}
					}
				}
			}
			else if( m_oTopMemo == null ) {
				// Reached for memo rows, or when no update key is mapped, if the top memo does not
				// exist yet.
				createTopMemo();
			}
		}
	}		
 
	/**
	 * Resets the memo map and sizes rows to nLastRow, then scrolls to the first row after the
	 * header and notifies the adapter.
	 */
	public void preUpdateTablet(int nLastRow) {
		m_arrMemo.clear();
		m_oDataMgr.setClearRowCount(nLastRow, false);
		setFreezeData();
		m_oBodyList.setSelectionAfterHeaderView();
		m_oAdapter.notifyItemChanged();
	}
	
	
	@Override
	public boolean updateOutputData( BlockInfo oData )
	{
		// Returns false only when data is ignored. After the base update, name backfill in
		// setKeyData is switched off, then totals and warning colors are rebuilt.
		if( m_isIgnoreData ) return false;
		super.updateOutputData( oData );
		if( m_IntrInfo != null ) { 
			m_IntrInfo.setNameEmpty(false);
		}
		
		calcBalanceData();
		updateWarningItem();
		return true;
	}
	
	/**
	 * 실시간 데이터 수신 시 잔고 평가 항목과 등락 색상을 갱신한다.
	 * @param oData row Object
	 */
	@Override
	public void setUpdateRealData(GridDataRow oData) 	
	{
		calcRealBalance( oData );
		if( m_isCalcPriceAttr ) {
			calcPriceAttr( oData );
		}		
	}
	
	/**
	 * 등락상태 color object를 갱신한다. 
	 * @param curdata
	 */
	public void calcPriceAttr( GridDataRow curdata ) {
		// The sign cell is required; the price and rate cells are colored only if mapped and
		// present in the row.
		GridCell changeSignCell = getCell( CELLID_CHANGESIGN );
		GridCell curPriceCell 	= getCell( CELLID_CURPRICE );
		GridCell changeRateCell = getCell( CELLID_CHANGERATE );

		if( changeSignCell == null )
			return;
		
		GridDataCell signDataCell = curdata.getDataCell( changeSignCell );
		if( signDataCell == null )
			return;
		
		// Statuses 1 and 2 give attribute 51, 4 and 5 give 50, anything else 52. For example,
		// status 2 sets 51 on all three cells.
		int status = CameraDevice2.getStateFluct( signDataCell.getSign() );
		int attrType;
		switch( status )
		{
		case 1:
		case 2:
			attrType = 51; 
			break;
		case 4:
		case 5:
			attrType = 50; 
			break;
		default:
			attrType = 52;
			break;
		}
		signDataCell.setAttrData( (byte)attrType );
		
		GridDataCell curPriceDataCell = curdata.getDataCell( curPriceCell );
		if( curPriceDataCell != null )
			curPriceDataCell.setAttrData( (byte)attrType );
		
		GridDataCell changeRateDataCell = curdata.getDataCell( changeRateCell );
		if( changeRateDataCell != null )
			changeRateDataCell.setAttrData( (byte)attrType );
	}
	
	/**
	 * 잔고 평가 항목을 대처한다.
	 * @param curdata
	 */
	public void calcRealBalance( GridDataRow curdata ) {
		// All three cells must be mapped. An empty quantity or average returns before
		// calcBalanceData, so that row's gain cells keep their earlier values.
		GridCell qtyCell 	= getCell( CELLID_SELLVOLUMN );
		GridCell avgCell 	= getCell( CELLID_SELLPRICE );
		GridCell priceCell 	= getCell( CELLID_CURPRICE );

		if( qtyCell == null || avgCell == null || priceCell == null )
		{
			return;
		}
		
		String qty = curdata.getData(qtyCell);
		if(qty == null || qty.length() == 0 )
			return;

		String avg = curdata.getData(avgCell);
		if( avg == null || avg.length() == 0 )
			return;
		
		String price = curdata.getData(priceCell);
		calcBalanceData( price, qty, avg, curdata );
	}

	
	public void setDataClear() {
		// Ignored while data is ignored; otherwise drops the group and memo map, and rows only
		// when there are some.
		if( m_isIgnoreData ) return;
		m_IntrInfo = null;
		if( m_arrMemo != null ) {
			m_arrMemo.clear();
		}
		if( m_oDataMgr != null && m_oDataMgr.getSize() > 0 ) {
			m_oDataMgr.setRowCount(0);
			thinNotifyBodyList();
		}
	}
	
	/**
	 * GroupKey에 저장되 item을 Grid에 추가한다.
	 * @param groupName
	 */
	public void setIntrGroup(String groupName) {
		// A name with no group clears the grid. Otherwise rows are resized to the item count, and
		// each row copies the memo flag of the item at the same index.
		m_IntrInfo = WatchManager.get().getGroup(groupName);
		
		if( m_IntrInfo == null ) {
			m_arrMemo.clear();
			m_oDataMgr.setRowCount(0);
			thinNotifyBodyList();
			return;
		}	

		int size = m_IntrInfo.getItems().size();
		m_oDataMgr.setClearRowCount(size, false );
		m_arrMemo.clear();
		
		if( size == 0 ) {
			thinNotifyBodyList();
			return;
		}

		// -1 means no memo row has been seen yet.
		int lastMemoIndex = -1;
		
		for( int i = 0; i < size; ++i ) {
			GridDataRow row = m_oDataMgr.getData( i );
			WatchItem intrItemInfo = m_IntrInfo.getItems().get(i);
			Boolean isMemo = intrItemInfo.isMemo();
			row.setMemo(isMemo);
			if( isMemo ) {
				row.setMemoData( intrItemInfo.getMemo() );
				
				if( m_arrMemo.size() > 0 ) {	// 위쪽 메모행을 가리키는 배열의 첫번째 items은 무효한 상태이다. 
					m_arrMemo.add(i);
				}
				
				lastMemoIndex = i;
			} else {
				m_arrMemo.add(lastMemoIndex);
				String market = intrItemInfo.getMarket();
				String avg="", qty="";
				
				// Average and quantity are filled only for markets J, Q and W, with commas
				// stripped so Double.valueOf can parse them: "1,250" becomes "1250". Other markets
				// get "" and no balance is computed.
				if( market.equals("J") || market.equals("Q")  || market.equals("W") ) {
					avg = intrItemInfo.getAvgPrice() != null ? intrItemInfo.getAvgPrice().replaceAll(",", "").trim() : "";
					qty = intrItemInfo.getBalanceQty() != null ? intrItemInfo.getBalanceQty().replaceAll(",", "").trim() : "";
				}
				// Uses the arrays directly, so an unmapped id passes a null cell to setData.
				row.setData( m_arrMappingCell[ CELLID_UPDATEKEY ], intrItemInfo.getCode().trim(), true);
				row.setData( m_arrMappingCell[ CELLID_SELLPRICE ], avg ,true);
				row.setData( m_arrMappingCell[ CELLID_SELLVOLUMN ], qty, true);
				row.setMarketData(m_arrMappingCell[ CELLID_ITEMNAME ], market);
			}
		}
		m_oDataMgr.setKeySearchAll();
		setFreezeData();
		m_oBodyList.setSelectionAfterHeaderView();
		thinNotifyBodyList();
	}
	
	public void setCurGroupKeyWithType(int cType, final String groupKey) {
		// Stores the category type and empties the memo map.
		curCType = cType;
		try {
			m_arrMemo.clear();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public String getSumProfit() {
		// new BigDecimal(double) prints the exact binary value, so a sum of 0.1 shows as a long
		// digit string rather than "0.1".
		BigDecimal d = new BigDecimal(sumGainLoss);
		return  d.toString();
	}
	
	public String getSumAmount() {
		BigDecimal d = new BigDecimal(sumAmount);
		return  d.toString();
	}

	
	/**
	 * 평가손익 및 수익률 계산
	 * @param curPrice
	 * @param sellVolumn
	 * @param buyPrice 
	 * @param curData
	 */
	public void calcBalanceData(String curPrice, String sellVolumn, String buyPrice, GridDataRow curData){

		// The previous gain is read before both cells are blanked, so the total can drop it. Empty
		// input returns with gain and ratio blank and buy money unchanged.
		String srcGainLoss = curData.getData(getCell(CELLID_GAINLOSS));
		curData.setData(getCell(CELLID_GAINLOSS), "", true);
		curData.setData(getCell(CELLID_EARNRATIO), "", true);
		
		if( curPrice == null || curPrice.equals("") || sellVolumn== null || sellVolumn.equals("") || buyPrice == null || buyPrice.equals("") )
			return;
	
		double nBPrice = 0.0;
		double nGainLoss = 0.0;
		
		if( srcGainLoss.equals("") )
			nGainLoss = 0.0;
		else
			nGainLoss = Double.valueOf(srcGainLoss);

		double nCPrice 		= Double.valueOf(curPrice);

		nBPrice = Double.valueOf(buyPrice);
		double totalQty 	= Double.valueOf(sellVolumn);
		
		// A zero price, quantity or average also leaves gain and ratio blank.
		if( nCPrice == 0 || totalQty == 0|| nBPrice == 0 ) 
			return;
		// Example: price 12000, quantity 10, average 10000. Gain is 20000, ratio 20.0, buy money
		// 100000, and sumGainLoss grows by 20000 minus the old gain.
		double gain = nCPrice - nBPrice;
		
		gain = totalQty * gain ;
		sumGainLoss = sumGainLoss + gain - nGainLoss; 
		
		BigDecimal bigValue = new BigDecimal( gain );
		curData.setData( getCell(CELLID_GAINLOSS), bigValue.toString(), true);
		
		gain = ((nCPrice-nBPrice) / nBPrice) * 100;
		// A negative quantity flips the ratio's sign, so quantity -10 in the example gives -20.0.
		if(totalQty < 0) gain *= -1;
		
		curData.setData(getCell(CELLID_EARNRATIO),String.valueOf(gain),true);

		double buyMoney = totalQty * nBPrice;
		
		bigValue = new BigDecimal(buyMoney);
		curData.setData( getCell(CELLID_BUYMONEY), bigValue.toString(), true );//매입금액
		
		double amt = 0;
		// With no old gain, amt is 0 and 12000×10=120000 is added. With an old gain of 20000, amt
		// is 10000+20000/10=12000 and nothing is added.
		if( nGainLoss == 0.0 ) {
			amt = 0.0;
		} else {
			amt = nBPrice + (nGainLoss/totalQty);
		}
		sumAmount = sumAmount + ((nCPrice - amt) * totalQty);
	}
	
	// 전체 행의 손익 합계 계산
	public void calcBalanceData() {
		int startRow = 0;

		GridCell qtyCell 	= getCell( CELLID_SELLVOLUMN );
		GridCell avgCell 	= getCell( CELLID_SELLPRICE );
		GridCell priceCell 	= getCell( CELLID_CURPRICE );

		// Without the three cells, the totals keep their previous values.
		if( qtyCell == null || avgCell == null || priceCell == null )
			return;

		sumGainLoss = 0.0;
		sumAmount = 0.0;

		int size = m_oDataMgr.getSize();
		for(int row = startRow; row < size; row++){
			GridDataRow curData = m_oDataMgr.getData(row);
			String qty = curData.getData( qtyCell );
			String avg = curData.getData(avgCell);
			String price 	= curData.getData( priceCell );
			// The totals start again from zero, so no earlier gain of the row is taken off them.
			curData.setData(getCell(CELLID_GAINLOSS), "", true);
			calcBalanceData( price, qty, avg, curData);
		}
	}

	public GridCell getCell(int id) {
		// Null for unmapped ids. Throws for ids of CELLID_LEN or more, and after destroy, since
		// the array is then null.
		return m_arrMappingCell[id];
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
		// Later calls to getCell, setCellId or setIntrGroup will throw.
		m_arrMappingCell = null;
		m_arrMappingCellId = null;
		if( m_arrMemo != null ) {
			m_arrMemo.clear();
			m_arrMemo = null;
		}
		m_IntrInfo = null;
	}
	
	@Override
	public void initAfterCreate() {
		super.initAfterCreate();
		// Layout params set the memo width, so the memo is re-laid out after the base layout.
		updateTopMemoLayout();
	}

	@Override
	public void updateGridLayouts() {
		super.updateGridLayouts();
		// Re-laid out every time the grid layout changes, for the same reason.
		updateTopMemoLayout();
	}
	

	public void setWarning(String _value){
		// update tableData 
		boolean value = _value.equals("1");
		m_isWarning = value;
		updateWarningItem();
		thinNotifyDataSetChanged();
	}
	
	public void updateWarningItem() {
		GridCell nameCell = getCell(1);
		if( nameCell == null ) {
			return;
		}

		int size = m_oDataMgr.getSize();
		// With warnings off, every name cell gets back its column's default color.
		if (m_isWarning == false) {
			for( int nRow=0; nRow < size; ++nRow ){
				GridDataRow rowItem = m_oDataMgr.getData(nRow);
				rowItem.getDataCell( nameCell ).setFgColor( nameCell.getFgColor() );
			}
			return;
		}		
		GridCell alertCell = getCell(7);
		GridCell memoCell = getCell(8);
		
		if (nameCell != null && alertCell != null) {
			// The memo flag takes priority over alert flags; rows with neither get the default
			// color.
			for( int nRow=0; nRow < size; ++nRow ){
				GridDataRow rowItem = m_oDataMgr.getData(nRow);
				String data = rowItem.getData(memoCell);
		
				String flag = rowItem.getData(alertCell);
				GridDataCell gridItemCell = rowItem.getDataCell( nameCell);
				if (data.equals("1")){//메모
					gridItemCell.setFgColor("77");
				} else if (flag.equals("1") || flag.equals("3") ){//급등
					gridItemCell.setFgColor("78");
				} else if (flag.equals("2") || flag.equals("4") || flag.equals("5") ) {//급락
					gridItemCell.setFgColor("79");
				} else {
					gridItemCell.setFgColor( nameCell.getFgColor() );
				}
			}
		}
	}
	
	
	public IntrAdapter getAdapter() {
		// The cast holds because createAdapter always builds an IntrAdapter.
		return (IntrAdapter)m_oAdapter;
	}
	
	@Override
	public void doIntrScrollEvent( int nNewRow ) {
		
		// The top memo is hidden when there is no group, the row is outside m_arrMemo, or the row
		// has no memo above it.
		if( m_oTopMemo == null || nNewRow < 0 || nNewRow >= m_arrMemo.size() || m_IntrInfo == null ) {
			if( m_oTopMemo != null ) {
				m_oTopMemo.setVisibility(View.GONE);
			}
			return;
		}
		
		int itemIndex = m_arrMemo.get(nNewRow);
		if( itemIndex < 0 ) {
			if( m_oTopMemo != null ) {
				m_oTopMemo.setVisibility(View.GONE);
			}
			return;			
		}
		
		// An index past the item count returns without changing visibility.
		if( m_IntrInfo.getItems().size() <= itemIndex ) {
			return;
		}
		
		WatchItem item = m_IntrInfo.getItems().get(itemIndex);
		
		// At row 0 the memo stays hidden until the first row has scrolled from top 0.
		if( nNewRow == 0 ) {
			LinearLayout vi = getLayoutRow(0);
			if( vi == null || vi.getTop() == 0 ) {
				m_oTopMemo.setVisibility( View.GONE );
				return;
			}
		}
		
		// Text is shown only for a memo item and only when an update key is mapped.
		if( item.isMemo() == false || getCellid(CELLID_UPDATEKEY) == null ) {
			return;
		}
		
		m_oTopMemo.setVisibility( View.VISIBLE );
		m_oTopMemo.setText( item.getMemo() );
	}
	
	@Override
	public void createAdapter()
	{
		m_oAdapter = new IntrAdapter(this,m_oDataMgr,m_iScrollListener);
	}
	
	@Override
	public int getControlID() {
		// Matches the id given to the ScriptBinder in createScriptMap.
		return 8;
	}
}
