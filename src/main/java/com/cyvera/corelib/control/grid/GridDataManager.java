/*
 * Holds the grid's rows as a list of GridDataRow objects and keeps each row's stored index equal
 * to its list position as rows are added, inserted, moved, removed, trimmed or sorted. Rows arrive
 * through addTRData, which replaces or appends, and through addBCData, which inserts at the top,
 * appends or updates in place depending on the BC update info's real type. Every add path ends
 * with checkDataMaxCount, which trims the tail when a positive maximum is set. A key-to-rows map,
 * built from the BC key cell, lets the keyUpdate methods find rows by key text and refresh only
 * those rows through the parent grid. setData copies one row's values, signs, icons and comparison
 * colors onto a row layout's controls, and calSelfItemOperator sets the less/equal/greater draw
 * flags those colors depend on. destroy releases everything and nulls the fields, so nothing may
 * be called on the manager afterwards.
 */
package com.cyvera.corelib.control.grid;

import android.annotation.SuppressLint;
import android.view.View;

import com.cyvera.corelib.control.CtlCellBong;
import com.cyvera.corelib.control.CtlChange;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.CtlItemLabel;
import com.cyvera.corelib.util.CoreUtils;

import app.control.Control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/*
 * 그리드가 가지고 있는 로우데이터의 처리를 담당하는 클래스
 */
public class GridDataManager
{
	/**
	 * Comparison kinds passed to calDraw and dicideDraw. Each kind picks which pair of
	 * foreground/background flags is tested and set.
	 */
	public static final int DIFF_LT = 0;
	public static final int DIFF_EQ = 1;
	public static final int DIFF_GT = 2;
	
	public static final int DATA_TR = 0;
	public static final int DATA_BC = 1;
	
	/**
	 * Owning grid. It supplies the BC update info, column layout, adapter redraw, row refresh and
	 * the script-show flag.
	 */
	CtlGrid m_oParent;
	
	private GridInfoDefault m_oInfoDefault;
	private GridInfoUpdateTR m_oInfoUpdateTR;
	private GridInfoUpdateBC m_oInfoUpdateBC;
	/**
	 * Each row's setIndex value is meant to match its position here. insertRow, deleteRow,
	 * changeRow and addBCData renumber the rows they shift to keep the two equal.
	 */
	private ArrayList<GridDataRow> m_vecData;	//로우데이터 리스트    
	/**
	 * Zero or less means no limit, as checked in checkDataMaxCount.
	 */
	private int						m_nMaxSize = 0;
	
    /**
     * Reused by doSort, which overwrites all of its settings before each sort.
     */
    GridDataComparator m_oComparator = new GridDataComparator();
    
	/**
	 * Maps key-cell text to every row position holding it, so duplicate keys keep all their
	 * positions in order. Positions are not shifted when rows move. The keyUpdate methods re-check
	 * each row's key text before acting, so a stale position is skipped, and setKeySearchAll
	 * rebuilds the map.
	 */
	public Map<String, ArrayList<Integer>> m_arrKeySearch = new HashMap<String, ArrayList<Integer>>();
    
    public boolean m_isHighlightAble = false;	//현재 페이지에서 실시간으로 하이라이트가 가능한지를 나타내는 변수
    /**
     * Cleared by the first visible key update while highlighting is in use, so at most one
     * highlight is set until something sets this back to true.
     */
    public boolean m_isFirstHighlight = true;

    /*
     * 클래스 생성자..
     */
	public GridDataManager(	CtlGrid parent, GridInfoDefault infoDefault, GridInfoUpdateTR infoUpdateTR, GridInfoUpdateBC infoUpdateBC)
	{
		//생성자 받아온 아규먼트 변수 할당 및 저장
		m_oParent = parent;
		m_oInfoDefault = infoDefault;
		m_oInfoUpdateTR = infoUpdateTR;
		m_oInfoUpdateBC = infoUpdateBC;
		
		//그리드의 로우 데이터를 담는 ArrayList 생성
		m_vecData = new ArrayList<GridDataRow>();
	}
	
	/*
	 * 리소스 해지..
	 */
	public void destroy()
	{
		//파라메터 변수.... 강제 해지.. null 처리..
		m_oParent = null;
		m_oInfoUpdateTR = null;
		m_oInfoUpdateBC = null;
		m_oInfoDefault = null;
		
		//내부 변수.. 리소스 해지.. 및 강제 null 처리..
		m_oComparator.destroy();
		m_oComparator = null;
		
		m_arrKeySearch.clear();
		m_arrKeySearch = null;
		
		//그리드 로우 데이터 관련
		Iterator<GridDataRow> itrRow = m_vecData.iterator();
		while(itrRow.hasNext())
		{
			GridDataRow dataRow = itrRow.next();
			dataRow.destroy();
		}
		m_vecData.clear();
		m_vecData = null;
	}
    
	/*
	 * 현재 데이터 영역의 개수를 리턴한다(ArrayList)
	 */
    public int getSize()
    {
        return m_vecData.size();
    }
    
    /**
     * 지정한 인덱스의 데이터 리스트를 가져온다.
     * @param index 인덱스
     * @return 주어진 인덱스의 데이터 리스트
     */
    public GridDataRow getData(int index)
    {
    	GridDataRow dataRow = null;
    	int nDataSize = getSize();

    	// An out-of-range index yields null rather than an exception, and the keyUpdate methods
    	// rely on that null check.
    	if (index >= 0 && index < nDataSize)
        {
    		// 1. 해당 index의 데이터 존재여부 확인해서 있으면 얻어온다.
    		Object objData = m_vecData.get(index);
    		
    		dataRow = (GridDataRow) objData;
        }
        
        return dataRow;
    }
	
    /**
     * Returns the live list itself, so edits made through it bypass index renumbering and max-size
     * trimming.
     */
    public ArrayList<GridDataRow> getData()
    {
    	return m_vecData;
    }
	
	/**
     * 뒤에 있는 로우데이터 리스트는 index를 1 감소 시킨다.
     * @param iIndex 시작 index
     */
    public void discreaseIndex(int iIndex)
    {
        // Only stored indices change, not list positions. deleteRow calls this after removing,
        // e.g. deleting row 2 of 5 moves old rows 3 and 4 to positions 2 and 3, and this lowers
        // their indices to match.
        int iSize = getSize();
        for (int i = iIndex; i < iSize; i++)
        {
            GridDataRow row = m_vecData.get(i);
            row.setIndex(row.getIndex() - 1);
        }
    }

	/**
     * 뒤에 있는 로우데이터 리스트는 index를 1 증가 시킨다.
     * @param iIndex 시작 index
     */
    public void increaseIndex(int iIndex)
    {
    	// Must run before the new row is added, while the rows about to shift still sit at iIndex
    	// onward. Inserting at 1 into three rows raises old rows 1 and 2 to indices 2 and 3.
    	int iSize = getSize();
        for (int i = iIndex; i < iSize; i++)
        {
            GridDataRow row = m_vecData.get(i);
            row.setIndex(row.getIndex() + 1);
        }
    }

    /** 화면에서의 reset처리시 잘못된 관련 데이터를 처리한다.
     * @param iPosition 퀵 or 스크롤 구분
     * @param bForward 퀵 or 스크롤 구분
     * @param iRowCount 리셋될 데이터의 row 수
     */
    public void reset(int iPosition, boolean bForward, int iRowCount)
    {
    	// Only position 0 is handled, and only for the delete, update and auto TR types. When the
    	// kept count differs from the size, rows past iRowCount are dropped. Delete, and backward
    	// auto, also blank the remaining rows without a redraw, while update keeps their data.
    	if (iPosition == 0)
    	{
	     	GridInfoUpdateTR infoUpdateTR = m_oInfoUpdateTR;
	     	
     		int nTrType = infoUpdateTR.getTrType();
    		switch(nTrType)
    		{
    			case GridInfoUpdateTR.DATA_DELETE :
    				if (iRowCount != getSize()) 
    				{
    					removeDatas(iRowCount);
    					clearData(false);
    				}
    				break;
    			case GridInfoUpdateTR.DATA_UPDATE :
    				if (iRowCount != getSize()) 
    					removeDatas(iRowCount);
    				break;
    			case GridInfoUpdateTR.DATA_AUTO :
    				if (bForward == false && iRowCount != getSize())
    				{
    					removeDatas(iRowCount);
    					clearData(false);
    				}
    				break;
    		}
    	}
    }

    public void updateData(int rowIndex, int column, GridDataRow data)
    {
    }
    
    public void calRowOperator()
    {
       	
    }
    
    /**
     * Runs the comparison only for cells that have state info with a cell or row change range;
     * cells with any other range keep their flags.
     */
    public void calSelfItemOperator(int index, GridHeader header, GridDataRow dataRow)
    {
        GridInfoCell infoCell = header.getInfoCell();
        int nCellCount = infoCell.getCellCount();
        for (int i = 0; i < nCellCount; i++)
        {
        	GridCell cell = infoCell.getCell(i);
        	if (cell.getInfoState() != null)
        	{
        		int nChangeRange = cell.getInfoState().getChangeRange();
        		if (nChangeRange == GridInfoStateComp.RANGE_CELL || nChangeRange == GridInfoStateComp.RANGE_ROW)
        			calSelfCellOperator(index, header, dataRow, cell);
        	}
        }
    }
    
    /**
     * The three comparisons run independently, so several draw flags can end up set. setData
     * applies foreground colors in equal, less, greater order, so the greater-than color wins when
     * several are set.
     */
    public void calSelfCellOperator(int index, GridHeader header, GridDataRow dataRow, GridCell cell)
    {
        GridInfoStateComp infoState = cell.getInfoState();
        if(infoState.isUseStateComp())
        {
        	if (infoState.isUseLTCompOP())
        	{
        		calDraw(index, GridDataManager.DIFF_LT, infoState, header, dataRow, cell);
        	}
        	
        	if (infoState.isUseEQCompOP())
        	{
        		calDraw(index, GridDataManager.DIFF_EQ, infoState, header, dataRow, cell);
        	}
        	
        	if (infoState.isUseGTCompOP())
        	{
        		calDraw(index, GridDataManager.DIFF_GT, infoState, header, dataRow, cell);
        	}
        }
    }
    
    /**
     * The kind decides whether the foreground test, the background test, both or neither run.
     */
    private void calDraw(int index, int nCalType, GridInfoStateComp infoState, GridHeader header, GridDataRow dataRow, GridCell cell)
    {
    	boolean bForeground = false;
    	boolean bBackground = false;
    	switch (nCalType)
    	{
	    	case GridDataManager.DIFF_LT:
	    		bForeground = infoState.isUseLTCompFC();
	    		bBackground = infoState.isUseLTCompBC();
	    		break;
	    	case GridDataManager.DIFF_EQ:
	    		bForeground = infoState.isUseEQCompFC();
	    		bBackground = infoState.isUseEQCompBC();
	    		break;
	    	case GridDataManager.DIFF_GT:
	    		bForeground = infoState.isUseGTCompFC();
	    		bBackground = infoState.isUseGTCompBC();
	    		break;
    	}
    	
    	GridDataCell dataCell = dataRow.getDataCell(cell);
    	// The source cell gives the tested value, and the destination cell plus the row offset
    	// give the compared value. A null source or destination falls back to this cell.
    	GridCell srcCell = infoState.getSrcCell();
    	GridCell desCell = infoState.getDesCell();
    	// 비교 대상 셀이 없으면 자기 셀과 비교
    	if (desCell == null)
    		desCell = cell;
    	
    	// 비교 대상 행을 데이터 범위 안으로 제한
    	int nDesRow = index + infoState.getDesDiffRow();
    	// For example, at index 0 with offset -1 the row becomes 0, so the row compares with
    	// itself. At the last of 10 rows with offset +1 it becomes 9.
    	if (nDesRow < 0)
    		nDesRow = 0;
    	else if (nDesRow >= m_vecData.size())
    		nDesRow = m_vecData.size() - 1;
    	
    	int nDestType = infoState.getDestType();
    	// 원본 셀이 없으면 자기 셀의 값을 적용값으로 사용
    	GridCell applyCell = (srcCell == null) ? cell : srcCell;
    	
    	// 대상 타입 2는 고정값과 비교
    	if (bForeground)
    	{
    		// An empty tested value skips the call, so the flag keeps its earlier result.
    		// Otherwise both values are parsed as doubles and the foreground flag is written.
    		if (!dataRow.getData(applyCell).equals(""))
    			dicideDraw(dataCell, nCalType, true, Double.parseDouble(dataRow.getData(applyCell)), nDestType == GridInfoStateComp.DESTTYPE_VALUE ? infoState.getDesValue() : Double.parseDouble(getData(nDesRow).getData(desCell)));
    	}
    	
    	if (bBackground)
    	{
    		// Same test as above, but it writes the background flag.
    		if (!dataRow.getData(applyCell).equals(""))
    			dicideDraw(dataCell, nCalType, false, Double.parseDouble(dataRow.getData(applyCell)), nDestType == GridInfoStateComp.DESTTYPE_VALUE ? infoState.getDesValue() : Double.parseDouble(getData(nDesRow).getData(desCell)));
    	}
    }
    
    /**
     * Writes true or false into exactly one flag chosen by kind and bFC, so each call also clears
     * a flag set before. For example, kind less-than with 3 and 5 sets it true, and with 5 and 5
     * sets it false. Equality is exact double equality, so "1.10" and "1.1" match.
     */
    private void dicideDraw(GridDataCell dataCell, int calType, boolean bFC, double dApplyData, double dCompData)
    {
    	switch(calType)
    	{
	    	case GridDataManager.DIFF_LT:
	    		if (bFC)
	    		{
					if (dApplyData < dCompData)
						dataCell.setDrawLTFc(true);
					else
						dataCell.setDrawLTFc(false);
	    		}
	    		else
	    		{
					if (dApplyData < dCompData)
						dataCell.setDrawLTBc(true);
					else
						dataCell.setDrawLTBc(false);
	    		}
				break;
			case GridDataManager.DIFF_EQ:
	    		if (bFC)
	    		{
					if (dApplyData == dCompData)
						dataCell.setDrawEQFc(true);
					else
						dataCell.setDrawEQFc(false);
	    		}
	    		else
	    		{
					if (dApplyData == dCompData)
						dataCell.setDrawEQBc(true);
					else
						dataCell.setDrawEQBc(false);
	    		}
				break;
			case GridDataManager.DIFF_GT:
	    		if (bFC)
	    		{
					if (dApplyData > dCompData)
						dataCell.setDrawGTFc(true);
					else
						dataCell.setDrawGTFc(false);
	    		}
				else
				{
					if (dApplyData > dCompData)
						dataCell.setDrawGTBc(true);
					else
						dataCell.setDrawGTBc(false);
				}
					break;
    	}
    }
    
	/**
     * 지정한 인덱스의 데이터 리스트를 삭제 한다.
     * @param nStart
     * @param nEnd
     */
    public void removeData(int nStart, int nEnd)
    { 
    	// Indices outside the list are skipped, and the stored indices of the remaining rows are
    	// not renumbered.
    	int nLen = nEnd;
    	if (nStart < nEnd)
    	{
    		for (int i = nStart; i < nLen; i++)
    		{
    			if (i < 0 || i >= m_vecData.size()) 
    				continue;
    			m_vecData.remove(i);
    		}
    	}
    }
    
    /**
     * 지정한 인덱스의 데이터 리스트를 삭제 한다.
     * @param index
     */
    public void removeData(int index)
    {
        // A bad index throws IndexOutOfBoundsException, and unlike deleteRow the later rows are
        // not renumbered.
        m_vecData.remove(index);
    }
	
	/**
     * 지정한 전체 데이타 리스트를 삭제를 한다.
     */
    public void removeDatas()
    {
		// Rows are dropped without calling their destroy method.
		m_vecData.clear();
    }
    
    /**
     * 행 개수를 설정하고 화면을 갱신한다.
     * @param nRowCount
     */
    public void setRowCount(int nRowCount)
    {
    	setRowCount(nRowCount, true);
    }
    
    public void setRowCount(int nNewRowCount, boolean drawAble)
	{
    	// 하이라이트 연산자 작동 불가능을 알림
		m_oParent.m_oInfoUpdateBC.setHighlightIndex(-1);
		
    	// 기존의 행개수를 얻어옴
		int oldRowCount = m_vecData.size();
		// An unchanged count returns here, after the highlight is reset but before any redraw.
		if (oldRowCount == nNewRowCount) return;
			
		if (nNewRowCount == 0)
		{
			removeDatas();
		}
		else if (nNewRowCount < oldRowCount)
		{
			// Trimming from the end leaves the kept rows' positions unchanged, so no renumbering
			// is needed.
			for (int i = m_vecData.size()-1; i >= nNewRowCount; i--)
				m_vecData.remove(i);
		}
		else
		{
			// Both branches append new empty rows through addInitData, which gives each the
			// current size as index; growing 3 rows to 5 adds indices 3 and 4. With a maximum of
			// 4, the fifth row is trimmed right after it is added.
			if (oldRowCount == 0)
			{
				for (int i = 0; i < nNewRowCount; i++)
				{
					GridDataRow dataRow = new GridDataRow(m_oParent);
					dataRow.createData();
					
					addInitData(dataRow);
				}				
			}
			else
			{
				int nTempCount = nNewRowCount - oldRowCount;
				for (int i = 0; i < nTempCount; i++)
				{
					GridDataRow dataRow = new GridDataRow(m_oParent);
					dataRow.createData();
					
					addInitData(dataRow);
				}				
			}
		}

		if (drawAble) 
		{
			m_oParent.m_oAdapter.notifyItemChanged();
		}
	}
    
    public void setAfterAdd()
    {
    	m_oInfoDefault.getInitRowSel();
    }
    
    public void setKeySearchRow(int nRow, String sKeyData)
    {
        if (m_arrKeySearch.containsKey(sKeyData))
        {
            ArrayList<Integer> intArray = (ArrayList<Integer>)m_arrKeySearch.get(sKeyData);
            intArray.add(nRow);
        }
        else
        {
            ArrayList<Integer> intArray = new ArrayList<Integer>();
            intArray.add(nRow);
            m_arrKeySearch.put(sKeyData, intArray);
        }
    }

    public void setKeySearchAll()
    {
    	// The map is cleared first, so with no key cell it stays empty and every keyUpdate call
    	// finds nothing. Keys A, B, A in rows 0 to 2 give A→[0,2] and B→[1].
    	m_arrKeySearch.clear();
    	
        GridDataRow dataRow = null;
        
        int nCount = getSize();
		GridCell keyCell = m_oParent.m_oInfoUpdateBC.getKeyCell();
		if(keyCell != null)
		{
	        for (int i = 0; i < nCount; i++)
	        {
	            dataRow = m_vecData.get(i);
	            String keyData = dataRow.getData(keyCell);
	            setKeySearchRow(i, keyData);
	        }
		}
    }

    @SuppressLint("NewApi")
    public void setData(int a_row, GridLayoutRow gridLayoutRow)
    {
    	GridDataRow dataRow = null;
    	// Rows beyond the list leave the views untouched, so they keep whatever they showed
    	// before.
    	if(m_vecData.size() <= a_row) return;
    	
    	InfoLayout infoLayout = m_oParent.m_oInfoCol;
    	GridLayoutColumn columnView = null;
    	int columnCount = gridLayoutRow.getColumnViews().size();
    	
    	dataRow = m_vecData.get(a_row);
    	GridDataCell dataCell = null;
    	if(dataRow == null) return;
    	for(int colIndex=0;colIndex<columnCount;colIndex++)
    	{
    		columnView = gridLayoutRow.getColumnView(colIndex);

    		if(columnView != null)
    		{
    			GridInfoCell infoCell = columnView.getColumnInfo().getBodyHeader().getInfoCell();
    	    	// A visibility value of 0 shows the column, and any other value hides it.
    	    	if(infoLayout.getVisible(columnView.getColIndex()) == 0)
    	    		columnView.setVisibility(View.VISIBLE);
    	    	else
    	    		columnView.setVisibility(View.GONE);
    	    	
    	    	int nCellCount = infoCell.getCellCount();
    	    	Control control = null;
    	    	for(int i=0;i<nCellCount;i++)
    	    	{
    	    		GridCell cell = infoCell.getCell(i);
    	    		// Controls are found by cell name, and cells with no control in this column
    	    		// view are skipped.
    	    		if(columnView != null && (control = columnView.getCell(cell.getName())) != null)
    	    		{
    					int controlType = cell.getControlType();
    					dataCell = dataRow.getDataCell(cell);
    					int nShow = dataCell.isShow();
    					
    					// Script-driven visibility applies only when the grid enables it, and only
    					// the hidden state maps to "0".
    					if(m_oParent.m_isUseScriptShow)
    					{
    		    			if(nShow == GridDataCell.SHOW_HIDDEN)
    		    				control.setVisible("0");
    		    			else
    		    				control.setVisible("1");
    					}
    					
    					// The control type decides the cast. Type 2 is a CtlChange given the sign,
    					// and type 1 a CtlItemLabel given candle values (when its type has the 4
    					// bit set) and icons. Type 3 is a CtlCellBong fed the five base, open,
    					// high, low and close strings.
    					if(controlType == 2)
	    					((CtlChange)control).setCaptionSign(dataCell.getSign());
	    				else if(controlType == 1)
	    				{
	    					CtlItemLabel label = (CtlItemLabel) control;
	    					if((label.getType() & 4) != 0)
	    						label.setCandle(	CoreUtils.floatValue(dataCell.getBase()), CoreUtils.floatValue(dataCell.getOpen()), CoreUtils.floatValue(dataCell.getHigh()), CoreUtils.floatValue(dataCell.getLow()), CoreUtils.floatValue(dataCell.getClose()));
	    					label.setNewImage(dataCell.getNews());
	    					label.setGonsiImage(dataCell.getGongsi());
	    					label.setDelay(dataCell.getDelay());
	    					label.setForeignEnterImage(dataCell.getForeignEnterType());
	    				}
	    				else if(controlType == 3)
	    				{
	    					CtlCellBong bong = (CtlCellBong) control;

							ArrayList<String> arrData = new ArrayList<String>();
							arrData.add(dataCell.getBase());
							arrData.add(dataCell.getOpen());
							arrData.add(dataCell.getHigh());
							arrData.add(dataCell.getLow());
							arrData.add(dataCell.getClose());

	    					bong.procMessage("data", cell.getData(), arrData);
	    					bong.setEnable(dataCell.isEnable()?"1":"0");
	    				}

    					if(cell.getStrMask() != null) control.setProperty("mask", cell.getStrMask());
    					// The field data lives on the shared cell definition and is overwritten
    					// for each bound row before being passed to the control.
    					cell.getFieldData().strData = dataCell.getData();
    					cell.getFieldData().bAttrValue = dataCell.getAttrData();

    					// Type 3 already got its data above, so the generic data message is
    					// skipped for it. Types 4 and 5 also receive an enable message.
    					if(cell.getControlType() != 3) 
    					{
	    					control.procMessage("data", dataRow.getData(cell), cell.getFieldData());
	    					if(controlType == 4 || controlType == 5)
	    						control.procMessage("enable", dataCell.isEnable()?"1":"0", null);
    					}
    					
    					if(cell.getControlType() == 1)
    					{
    						// Extra market data is sent only when it is non-empty.
    						if(dataCell.getMarketData() != null && !dataCell.getMarketData().equals(""))
    							control.procMessage("dataEx", dataRow.getData(cell), dataCell.getMarketData());
    						
    						CtlItemLabel label = (CtlItemLabel) control;
    						// The name is filled only when the label has none, so an existing name
    						// is not overwritten.
    						if(label.getNameData().equals("") && dataCell.getName() != null && !dataCell.getName().equals(""))
    							label.setNameData(dataCell.getName());
    					}

    					if(dataCell != null)	// 실시간 컬러 처리
    					{

							// The diff color is reset before being recomputed from the state info.
							dataCell.setDiffColor(false);
						    if(cell.getInfoState() != null)
						    {
								if (cell.getInfoState().isUseStateComp())
								{
									// With row range, this cell's result sets or clears the row's
									// state color. When a row has several such cells, the last one
									// processed decides.
									if(cell.getInfoState().getChangeRange() == GridInfoStateComp.RANGE_ROW)
									{
										if(dataCell.setDiffColor(cell.getInfoState()))
											dataRow.setStateColor(true, dataCell.getDiffBackColor(cell.getInfoState()));
										else
											dataRow.setStateColor(false, 0);
									}
									else
									{
										dataCell.setDiffColor(cell.getInfoState());
									}
									if(dataCell.isDrawEQFc()) control.setProperty("fgcolor", cell.getInfoState().getClrEQCompFC());
									if(dataCell.isDrawLTFc()) control.setProperty("fgcolor", cell.getInfoState().getClrLTCompFC());
									if(dataCell.isDrawGTFc()) control.setProperty("fgcolor", cell.getInfoState().getClrGTCompFC());
								}
								else
							    {
									// Without a state comparison, the cell's own foreground color
									// is applied only if its flag is on.
									if(dataCell.isUseFgColor()) control.setProperty("fgcolor", dataCell.getFgColor());
							    }
							}
							else
						    {
								if(dataCell.isUseFgColor()) control.setProperty("fgcolor", dataCell.getFgColor());
						    }

    					}    					
    	    		}
    	    	}
    		}
    	}

    }
    
    public void setClearRowCount(int nNewRowCount, boolean drawAble)
    {
    	// 하이라이트 연산자 작동 불가능을 알림
		m_oParent.m_oInfoUpdateBC.setHighlightIndex(-1);
		
    	// 기존의 행개수를 얻어옴
		int oldRowCount = m_vecData.size();
			
		// Unlike setRowCount, every kept row is blanked and the redraw is requested even when the
		// count is unchanged.
		if (nNewRowCount == 0)
		{
			removeDatas();
		}
		else if (nNewRowCount < oldRowCount)
		{
			removeDatas(nNewRowCount);
		}
    	
    	int countTemp = m_vecData.size();
		for (int i = 0; i < countTemp; i++)
    	{
    		m_vecData.get(i).clearData();
    	}
    	
		// For example, 10 rows to 4 trims to 4 and clears them, while 4 to 10 clears the 4 and
		// appends 6 new rows.
		if (nNewRowCount > countTemp)
		{
			for (int i = 0; i < nNewRowCount - countTemp; i++)
			{
				GridDataRow dataRow = new GridDataRow(m_oParent);
				dataRow.createData();
				
				addInitData(dataRow);
			}				
		}
    	
    	if (drawAble) 
			m_oParent.m_oAdapter.notifyItemChanged();
    }
    
    public void setMaxSize(int nSize)
    {
    	// The new maximum is enforced only on the next add; existing rows are not trimmed here.
    	m_nMaxSize = nSize;
    }
    
    /**
     * A rowIndex inside the list replaces the row there. Anything else, including an empty list,
     * appends with index equal to the size, so 5 rows and rowIndex 7 gives a row at index 5 with
     * no gap.
     */
    public void addTRData(GridDataRow dataRow, int rowIndex, boolean top, int position)
    {
    	int nCount = this.getSize();
    	
		if (nCount == 0)
		{
			dataRow.setIndex(nCount);
			m_vecData.add(dataRow);
		}
		else if (rowIndex < nCount)
		{
			dataRow.setIndex(rowIndex);
			m_vecData.set(rowIndex, dataRow);
		}
		else
		{
			dataRow.setIndex(nCount);
			m_vecData.add(dataRow);
		}

		checkDataMaxCount();
    }

	public void chkHighLight() 
	{
		
	}

    public void addBCData(GridDataRow dataRow, int rowIndex, boolean top, int position)
    {
    	int nCount = this.getSize();
       	int nRealType = m_oInfoUpdateBC.getRealType();
       	switch(nRealType)
       	{
	       	// Existing rows are renumbered up by one before the new row takes position 0.
	       	case GridInfoUpdateBC.DATA_TOP_INSERT :
	       		if(nCount == 0)
				{
					int nNewRow = 0;
					dataRow.setIndex(nNewRow);
					m_vecData.add(nNewRow, dataRow);
				}
				else
				{
					int nNewRow = 0;
					increaseIndex(nNewRow);
					dataRow.setIndex(nNewRow);
					m_vecData.add(nNewRow, dataRow);
				}
				// m_isRefresh tells the parent whether a redraw is due. It is set false only when
				// the update row lies outside the list.
				m_oParent.m_isRefresh = true;
	       		break;
	       	case GridInfoUpdateBC.DATA_APPEND :
		       	dataRow.setIndex(m_vecData.size());
		       	m_vecData.add(dataRow);
		       	m_oParent.m_isRefresh = true;
	       		break;
	       	case GridInfoUpdateBC.DATA_UPDATE :
	       		{
	           		GridCell keyCell = m_oInfoUpdateBC.getKeyCell();
	       			int updateType = m_oInfoUpdateBC.getRealUpdateType();
	       			// Special-key updates find their rows through the key map. Other updates merge
	       			// into the single row named by getUpdateRow.
	       			if(updateType == GridInfoUpdateBC.SPECIAL_KEY)
	       			{
	       				keyUpdateData(dataRow, keyCell);
	       			}
					else
					{
						int updateRow = m_oInfoUpdateBC.getUpdateRow();
						if(m_vecData.size() <= updateRow) 
						{
							m_oParent.m_isRefresh = false;
						}
						else
						{
							m_vecData.get(updateRow).setUpdateData(dataRow);
							m_oParent.m_isRefresh = true;
						}
					}
	       		}
	       		break;
       	}
       	
		// After a top insert this drops the tail; for example, a maximum of 100 with 100 rows
		// loses the last row.
		checkDataMaxCount();
    }
    
	/**
	 * Always appends at the end, with the current size as the index.
	 */
	public void addInitData(GridDataRow dataRow)
    {
		dataRow.setIndex(this.getSize());
		m_vecData.add(dataRow);
	
       	checkDataMaxCount();
    }
    
	public void addRow()
	{
		GridDataRow dataRow = new GridDataRow(m_oParent);
		dataRow.createData();

		int nRowCount = this.getSize();
		dataRow.setIndex(nRowCount);
		
		m_vecData.add(nRowCount, dataRow);
		
		checkDataMaxCount();
	}
	
	/**
	 * Inserts an empty row at nRow (0 to the size); the rows after it move down one.
	 */
	public void insertRow(int nRow)
	{
		if (nRow < 0 || nRow > getSize()) return;
		GridDataRow dataRow = new GridDataRow(m_oParent);
		dataRow.createData();
		increaseIndex(nRow);
		dataRow.setIndex(nRow);
		m_vecData.add(nRow, dataRow);

		// Inserting at the end when the list is already at its maximum removes the new row again.
		checkDataMaxCount();
	}

	/**
	 * Removes the row at nRow; the rows after it move up one. An index out of range is ignored.
	 */
	public void deleteRow(int nRow)
	{
		if (nRow < 0 || nRow >= getSize()) return;
		m_vecData.remove(nRow);
		// Renumbering runs after removal because the rows now at nRow onward are the former
		// followers.
		discreaseIndex(nRow);
	}

	/**
	 * Moves the row at nSrc to nDest; the rows between shift by one toward nSrc.
	 */
	public void changeRow(int nSrc, int nDest)
	{
		int nSize = getSize();
		if (nSrc < 0 || nSrc >= nSize || nDest < 0 || nDest >= nSize || nSrc == nDest) return;
		// Adding at nDest in the shortened list puts the row exactly at nDest. Moving 0 to 2 in
		// A,B,C,D gives B,C,A,D.
		m_vecData.add(nDest, m_vecData.remove(nSrc));
		// Only positions between nSrc and nDest changed, so only those are renumbered.
		for (int i = Math.min(nSrc, nDest); i <= Math.max(nSrc, nDest); i++)
			m_vecData.get(i).setIndex(i);
	}

	/**
	 * Looks up the rows whose key-cell text equals the new row's key. Each match gets the new data
	 * merged, the parent is told, and visible rows may be highlighted and are refreshed.
	 */
	public void keyUpdateData(GridDataRow newData, GridCell cell)
	{
		GridDataCell dataCell = newData.getDataCell(cell);
		if(dataCell == null) return;
		
		ArrayList<Integer> intArray = (ArrayList<Integer>)m_arrKeySearch.get(dataCell.getData());
        if (intArray != null)
        {
            int nCount = intArray.size();
            for (int i = 0; i < nCount; i++)
            {
            	int rownum = intArray.get(i);
            	GridDataRow dataRow = getData(rownum);
            	if(dataRow != null)
            	{
            		GridDataCell modifyCell = dataRow.getDataCell(cell);
            		// Re-checking the key guards against positions that went stale after rows
            		// moved.
            		if(modifyCell != null && modifyCell.getData().equals(dataCell.getData()))
            		{
            			dataRow.setUpdateData(newData);
            			
    					m_oParent.setUpdateRealData(dataRow);
    					// Rows off screen are updated in data only, with no highlight or refresh.
    					if (m_oParent.isVisibleRow(rownum))
						{
							// The flag is cleared even when the page does not allow highlighting,
							// so later updates do not highlight either.
							if(m_oInfoUpdateBC.isHighlightUse() && m_isFirstHighlight)
							{
								m_isFirstHighlight = false;
								if(m_isHighlightAble)
									m_oInfoUpdateBC.setHighlightIndex(rownum);
							}
							m_oParent.chkRefresh(rownum);
						}
            		}
            	}
            }
        }
	}
	
	/**
	 * Uses the same key lookup as keyUpdateData but takes the cell from the body ID. It sets only
	 * the foreign-enter image on matching rows and refreshes them.
	 */
	public void keyUpdateDataForeignEnter_S(String bodyID, String keyData)
	{
		GridCell cell = m_oParent.getBodyCellFromID(bodyID);
		
		ArrayList<Integer> intArray = (ArrayList<Integer>)m_arrKeySearch.get(keyData);
        if (intArray != null)
        {
            int nCount = intArray.size();
            for (int i = 0; i < nCount; i++)
            {
            	int rownum = intArray.get(i);
            	GridDataRow dataRow = getData(rownum);
            	if(dataRow != null)
            	{
            		GridDataCell gridDataCell = dataRow.getDataCell(cell);
            		if(gridDataCell != null && gridDataCell.getData().equals(keyData))
            		{
            			gridDataCell.setForeignEnterType("icforign_blue");
    					m_oParent.chkRefresh(rownum);
            		}
            	}
            }
        }
	}

	/**
	 * Same as the method above, but with the "icforign_red" image name.
	 */
	public void keyUpdateDataForeignEnter_B(String bodyID, String keyData)
	{
		GridCell cell = m_oParent.getBodyCellFromID(bodyID);
		
		ArrayList<Integer> intArray = (ArrayList<Integer>)m_arrKeySearch.get(keyData);
        if (intArray != null)
        {
            int nCount = intArray.size();
            for (int i = 0; i < nCount; i++)
            {
            	int rownum = intArray.get(i);
            	GridDataRow dataRow = getData(rownum);
            	if(dataRow != null)
            	{
            		GridDataCell gridDataCell = dataRow.getDataCell(cell);
            		if(gridDataCell != null && gridDataCell.getData().equals(keyData))
            		{
						gridDataCell.setForeignEnterType("icforign_red");
    					m_oParent.chkRefresh(rownum);
            		}
            	}
            }
        }
	}

	/**
	 * Same key lookup, but it marks matching rows' delay as "1".
	 */
	public void keyUpdateDataDelay(String bodyID, String keyData)
	{
		GridCell cell = m_oParent.getBodyCellFromID(bodyID);
		
		ArrayList<Integer> intArray = (ArrayList<Integer>)m_arrKeySearch.get(keyData);
        if (intArray != null)
        {
            int nCount = intArray.size();
            for (int i = 0; i < nCount; i++)
            {
            	int rownum = intArray.get(i);
            	GridDataRow dataRow = getData(rownum);
            	if(dataRow != null)
            	{
            		GridDataCell gridDataCell = dataRow.getDataCell(cell);
            		if(gridDataCell != null && gridDataCell.getData().equals(keyData))
            		{
						gridDataCell.setDelay("1");
    					m_oParent.chkRefresh(rownum);
            		}
            	}
            }
        }
	}

	/**
	 * Same key lookup, but it marks matching rows' gongsi flag as "1".
	 */
	public void keyUpdateDataGongsi(String bodyID, String keyData)
	{
		GridCell cell = m_oParent.getBodyCellFromID(bodyID);
		
		ArrayList<Integer> intArray = (ArrayList<Integer>)m_arrKeySearch.get(keyData);
        if (intArray != null)
        {
            int nCount = intArray.size();
            for (int i = 0; i < nCount; i++)
            {
            	int rownum = intArray.get(i);
            	GridDataRow dataRow = getData(rownum);
            	if(dataRow != null)
            	{
            		GridDataCell gridDataCell = dataRow.getDataCell(cell);
            		if(gridDataCell != null && gridDataCell.getData().equals(keyData))
            		{
						gridDataCell.setGongsi("1");
    					m_oParent.chkRefresh(rownum);
            		}
            	}
            }
        }
	}

	/**
	 * Same key lookup, but it marks matching rows' news flag as "1".
	 */
	public void keyUpdateDataNews(String bodyID, String keyData)
	{
		GridCell cell = m_oParent.getBodyCellFromID(bodyID);
		
		ArrayList<Integer> intArray = (ArrayList<Integer>)m_arrKeySearch.get(keyData);
        if (intArray != null)
        {
            int nCount = intArray.size();
            for (int i = 0; i < nCount; i++)
            {
            	int rownum = intArray.get(i);
            	GridDataRow dataRow = getData(rownum);
            	if(dataRow != null)
            	{
            		GridDataCell gridDataCell = dataRow.getDataCell(cell);
            		if(gridDataCell != null && gridDataCell.getData().equals(keyData))
            		{
						gridDataCell.setNews("1");
    					m_oParent.chkRefresh(rownum);
            		}
            	}
            }
        }
	}
	
	public void clearData(boolean drawAble)
	{
		// Rows are kept and only their data is cleared. The highlight is reset first, and the
		// redraw happens only when drawAble is set.
		m_oParent.m_oInfoUpdateBC.setHighlightIndex(-1);
		
    	int nRowCount = m_vecData.size();
    	for (int Row = 0; Row < nRowCount; Row++)
    	{
    		GridDataRow dataRow = m_vecData.get(Row);
    		dataRow.clearData();
    	}

    	if(drawAble)
    		m_oParent.m_oAdapter.notifyItemChanged();
	}

	public void clearBodyData(int keyRow)
	{
		int nCount = getSize();
		// From keyRow to the end, each row is marked checked and every cell's data is set to an
		// empty string.
		for(int row=keyRow;row<nCount;row++)
		{
			GridDataRow data = getData(row);
			data.setChecked(true);
			data.setAllData("");
		}
	}
	
    public void setSize(int size)
	{

	}
    
    // 저장된 데이터리스트가 최대 설정개수와의 관계체크
    public void checkDataMaxCount()
    {
    	// Trims the tail down to the maximum; a maximum of 50 with 52 rows removes rows 50 and 51.
    	if(m_nMaxSize > 0)
    	{
    		int nCount = m_vecData.size();
			if(nCount > m_nMaxSize)
				this.removeDatas(m_nMaxSize);
    	}
    }
    
    public void removeDatas(int size)
    {
		// Removing from the end keeps the positions of the kept rows valid. A size at or above the
		// count removes nothing, and zero or a negative size clears every row.
		for (int i=m_vecData.size()-1; i>=size; i--)
		{
			m_vecData.remove(i);
		}
    }
    
	public int findRow(GridCell cell, String value, int start)
	{
		String strData ;
        // A linear scan from start with exact string equality returns the first match, or -1 when
        // there is none or start is past the end.
        for (int i = start; i < m_vecData.size(); i++)
        {
            GridDataRow data = m_vecData.get(i);
            strData = data.getData(cell);
            if (strData.equals(value)) 
            	return i;
        }
        return -1;
	}
	
	public void doSort(GridCell cell,int type, int viewType, int attr, String cellid)
    {
		// Sorting only happens when there are more rows than frozen rows, and the frozen leading
		// rows keep their places.
		if(m_vecData.size() > m_oInfoDefault.getFrozenRow())
		{
    		int frozen = m_oInfoDefault.getFrozenRow();
    		Vector<GridDataRow> dataVec = new Vector<GridDataRow>();
    		Vector<GridDataRow> memoVec = new Vector<GridDataRow>();

    		dataVec.addAll(m_vecData);
    		for(int i=0;i<frozen;i++)
    			dataVec.removeElementAt(0);
	
    		// For a nonzero sort type, memo rows are pulled out and placed after the sorted rows
    		// in their original relative order.
    		if(type != 0)
			{
	    		for(int i=0;i<dataVec.size();i++)
	    		{
    				GridDataRow data = dataVec.get(i);
					if(data.isMemo())
					{
						dataVec.remove(i);
						memoVec.add(data);
						// Stepping back re-checks the element that slid into the removed slot.
						i--;
					}
	    		}
			}

    		m_oComparator.setType(viewType);
    		m_oComparator.setAttr(attr);
    		m_oComparator.setSortType(type);
    		m_oComparator.setCell(cell);
    		m_oComparator.setCellId(cellid);
    		try
    		{
    			// An exception from the comparator is caught, and the rows are written back in
    			// whatever order dataVec then holds.
    			Collections.sort(dataVec, m_oComparator);
    		}
    		catch(Exception ex)
    		{
    		}
    		
    		// Sorted rows and memo rows together fill exactly the unfrozen positions. With one
    		// frozen row H and rows a, m (memo), b, the result is H, then a and b sorted, then m.
    		for(int i=0;i<dataVec.size();i++)
    		{
    			m_vecData.set(i + frozen, dataVec.get(i));
    		}
			
    		int nMemoOffset	= frozen + dataVec.size();
    		for(int i=0;i<memoVec.size();i++)
    		{
    			m_vecData.set(i + nMemoOffset, memoVec.get(i));
			}
			dataVec.clear();
			memoVec.clear();
		}
    }
}
