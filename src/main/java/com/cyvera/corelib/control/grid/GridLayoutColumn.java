/*
 * A FixedLayout that stands for one column slot inside a grid row: it builds the column's cell
 * controls from the header cell definitions and paints the cell backgrounds, grid lines, sort
 * icons and highlight border. The constructor takes the data manager, the header for the row type
 * and the freeze color from the owning row and its grid, then calls createCells. setRowIndex binds
 * a data row, which drawBackground reads at draw time. m_arrCellId maps cell names to child
 * positions for getCell. Touch, click and long-click listeners on each cell pass selection,
 * sorting and click events up to the grid.
 */
package com.cyvera.corelib.control.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.control.Control;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.util.StockSignalRow;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.StyledTextPaint;

import java.util.HashMap;

public class GridLayoutColumn extends FixedLayout{
	
	int 									m_nColIndex = -1;
	 
	GridLayoutRow			 				m_oParent;
	GridColumn								m_oColumn;
	GridDataRow 							m_oData;
	
	/**
	 * Background for cells of a freeze row when no data color or block color applies; it is read
	 * once in the constructor from the grid's form manager.
	 */
	private int FREEZE_BGCOLOR;
	
	StyledTextPaint 						m_oPaint;
	/**
	 * Separate paint for the highlight border, so its STROKE style, alpha and stroke width never
	 * leak into the fills drawn with m_oPaint.
	 */
	StyledTextPaint 						m_oPaintHigh;
	
	/**
	 * Reused for every cell in drawBackground, so onDraw does not allocate a rectangle per cell.
	 */
	RectF 									m_oRect = new RectF();
	
	GridDataManager							m_oDataMgr;
	
	/**
	 * When set, m_nBlockColor replaces the cell's default or freeze background, but a data cell's
	 * diff color or own background still wins.
	 */
	boolean 								m_isBlockColor = false;
	
	GridHeader								m_oHeader;
	
	int 									m_nBlockColor;
	
	/**
	 * Filled by addChild with the child count taken before addView, so each value is the position
	 * the new cell gets among this layout's children.
	 */
	HashMap<String, Integer>				m_arrCellId;
	
	/**
	 * Data row bound through setRowIndex; -1 means unbound, and the body-row touch and click
	 * handlers do nothing while it is negative.
	 */
	int 									m_nIndex = -1;

	public GridLayoutColumn(Context _c,  GridColumn _column, GridLayoutRow _parent, int _colIdx)
	{
		super(_c);
		
		m_nColIndex = _colIdx;
		m_oParent = _parent;
		m_oColumn = _column;
		m_oPaint = new StyledTextPaint(_c);
		m_oPaintHigh = new StyledTextPaint(_c);
		// The row must already be attached to its grid, because the data manager, the form manager
		// color and the header all come through m_oParent.m_oParent.
		m_oDataMgr = m_oParent.m_oParent.getDataMgr();
		// The header is chosen by the row's type, so rows of different types can build different
		// cell sets for the same column.
		m_oHeader = m_oColumn.getHeader(m_oParent.m_nType);
		m_arrCellId = new HashMap<String, Integer>();
		FREEZE_BGCOLOR = m_oParent.m_oParent.m_oFormMgr.getColor(29);
		
		this.setBackgroundColor(Color.TRANSPARENT);
		
		// createCells runs last because it needs m_oParent, m_oHeader and m_arrCellId, which are
		// all set above.
		createCells();
	}
	
	public void addChild(String _cellId, Control _c)
	{
		View oWidget = (View) _c;
		m_oParent.addCellView(_cellId, _c);
		// The index is recorded before addView. For example, with two children already present the
		// new cell is stored as 2, which matches getChildAt(2) once it is added.
		m_arrCellId.put(_cellId, this.getChildCount());
		addView(oWidget, _c.getParams());		
	}
	
	public void removeChild(Control _c)
	{
		View oWidget = (View) _c;
		removeView(oWidget);
	}
	
	public void removeChild(int _idx)
	{
		removeViewAt(_idx);
	}
	
	public void createCells()
	{
		// With no header for this row type the column gets no cells, and drawBackground also
		// returns early.
		if(m_oHeader!=null)
		{
			CtlGrid ctlGrid = m_oParent.getCtlGrid();
			GridInfoCell infoCell = m_oHeader.getInfoCell();
		
			int nIdx=0,nSize = infoCell.getCellCount();
			GridCell cell = null;
			
			for(nIdx=0;nIdx<nSize;nIdx++)
			{
				cell = infoCell.getCell(nIdx);
			
				createCell(ctlGrid, cell);
			}
		}
	}
	
	/**
	 * Clones a template control. It looks up the cell name in the grid's child control manager,
	 * creates a fresh control of the same type, and copies attributes from the first XML element
	 * under the grid root whose element name equals that type and whose name attribute equals the
	 * cell name. Names missing from the control map, or with no matching element, create nothing.
	 */
	public void createCell(final CtlGrid ctlGrid, final GridCell _cell)
	{
		ControlManager cellMgr = ctlGrid.m_oCtrlMgrChild;
		
		if(cellMgr.getControlMap().containsKey(_cell.getName()))
		{
			Control oControl = (Control) cellMgr.getControlMap().get(_cell.getName());
			final Control oNewCtl = cellMgr.createICtlBase(oControl.getControlType());
			
			boolean isFind = false;
			boolean isContinue = true;
			TBXML.XmlElement  rootElement = ctlGrid.m_oXML.rootXMLElement();
			TBXML.XmlElement  nextSibling = rootElement.firstChild;
			while (nextSibling != null && isContinue != false)
			{
				String sName = ctlGrid.m_oXML.elementName(nextSibling);
				
				if (((Control) cellMgr.getControlMap().get(_cell.getName())).getControlType().equals(sName))
				{
					TBXML.XmlAttribute attrib = nextSibling.firstAttribute;
					// Copying starts only once the name attribute matches, and any non-matching
					// attribute seen before that breaks the loop. So the name attribute must come
					// first in the element: an element of this type whose first attribute is, say,
					// a position is skipped, and the scan moves to the next sibling.
					while (attrib != null)
					{
						String sAttrName = ctlGrid.m_oXML.attributeName(attrib);
						String sAttrValue = ctlGrid.m_oXML.attributeValue(attrib);
						
						if(sAttrName.equals("name") && sAttrValue.equals(_cell.getName()))
							isFind = true;
						
						if(isFind)
							oNewCtl.setProperty(sAttrName.trim(), sAttrValue.trim());
						else
							break;
					
						attrib = attrib.next;
					}
				}
				
				if(isFind)
				{
					// 속성값을 다 읽었으니, element loop를 종료한다.
					isContinue = false;
				}
				else
				{
					// 다음 element를 읽도록 한다.
					nextSibling = nextSibling.nextSibling;
				}
			}
			
			// 같은 이름의 셀 속성값을 찾았다면 셀 인스턴스를 생성한다.
			if (isFind)
			{
				_cell.setCellLY();
				int left = _cell.getRealPosition(GridCell.LEFT);
				int top = _cell.getRealPosition(GridCell.TOP);
				int width = _cell.getRealPosition(GridCell.WIDTH);
				int height = _cell.getRealPosition(GridCell.HEIGHT);
				int visibility = _cell.isVisible() ? 1 : 0;
				
				// Builds the layout string "left,top,width,height,visible". For example, a visible
				// cell at 0,0 sized 120 by 40 becomes "0,0,120,40,1". The capacity of 9 is only an
				// initial hint; the builder grows as needed.
				StringBuilder strLY = new StringBuilder();
				strLY.ensureCapacity(9);
				strLY.append(left);
				strLY.append(",");
				strLY.append(top);
				strLY.append(",");
				strLY.append(width);
				strLY.append(",");
				strLY.append(height);
				strLY.append(",");
				strLY.append(visibility);
				strLY.trimToSize();
				
				// Screen type 1 writes ly_horz and any other value writes ly_vert, so the control
				// gets only one of the two.
				if (m_oParent.m_oParent.m_oFormMgr.getScreenType() == 1)
					oNewCtl.setProperty("ly_horz", strLY.toString());
				else
					oNewCtl.setProperty("ly_vert", strLY.toString());
				
				oNewCtl.setProperty("fgcolor", _cell.getFgColor());
				
				// Initialisation runs after the layout and fgcolor properties are set and before
				// the control is attached through addChild.
				oNewCtl.initAfterCreate();
				addChild(_cell.getName(), oNewCtl);
				
				((View) oNewCtl).setOnTouchListener(new View.OnTouchListener()
				{
					// On ACTION_UP in a bound body row, this marks the row selected at once. With
					// cursor style 1 it also deselects the previous row and paints the cursor
					// color over this row. It returns false so click and long-click handling still
					// receive the event.
					public boolean onTouch(View v, MotionEvent event) 
					{
						if(m_oParent!=null && m_oParent.getCtlGrid() !=null )
						{
							if( event.getAction() == MotionEvent.ACTION_UP)
							{
								if(m_oParent.m_nType==GridLayoutRow.TYPE_BODY && m_nIndex >=0)
								{
									int selIdx = m_oParent.getCtlGrid().m_nSelectedRow;
									m_oParent.getCtlGrid().m_nSelectedRow = m_nIndex;
									
									if(((CtlGrid)m_oParent.getCtlGrid()).m_oInfoDefault.getCursorStyle()==1)
									{
										if(selIdx!=m_nIndex)
											m_oParent.getCtlGrid().deselectRow(selIdx);
										
										m_oParent.setBlockColor(true, m_oParent.getCtlGrid().m_oInfoDefault.getCursorColor());
										
										m_oParent.setLayoutBackColor(m_nIndex);
									}
								}
							}
						}
						return false;
					}
				});
				
				((View) oNewCtl).setOnLongClickListener(new OnLongClickListener() 
				{
					
					@Override
					public boolean onLongClick(View v) 
					{
						
						// Sets the selected row and reports the row index and cell name to the
						// grid. The row's onLongClicked result decides whether the long press is
						// consumed; under Android rules a true result suppresses the following
						// click.
						Control ctl = (Control) v;
						
						if(m_oParent!=null && m_oParent.getCtlGrid()!=null)
						{
							m_oParent.getCtlGrid().m_nSelectedRow = m_nIndex;
							
							m_oParent.getCtlGrid().onLongClickUp(m_nIndex, _cell.getName());
							
							return m_oParent.onLongClicked();
						}
						
						return false;
					}
				});
				
				((View) oNewCtl).setOnClickListener(new OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						Control ctl = (Control) v;
						
						// Body rows ignore clicks while unbound, while the grid's scroll state is
						// non-zero, or when the row is not visible. Other row types sort on this
						// control's name and then report a header click.
						if(m_oParent!=null && m_oParent.getCtlGrid()!=null)
						{
							if(m_oParent.m_nType==GridLayoutRow.TYPE_BODY)
							{
								if(m_nIndex < 0)
									return;
								
								if(m_oParent.getCtlGrid().getScrollState()!=0 || !m_oParent.getCtlGrid().isVisibleRow(m_nIndex))
									return;
								
								if(((CtlGrid)m_oParent.getCtlGrid()).m_oInfoDefault.getCursorStyle()==1)
								{
									int selIdx = m_oParent.getCtlGrid().m_nSelectedRow;
									if(selIdx!=m_nIndex)
										m_oParent.getCtlGrid().deselectRow(selIdx);
								}
								
								m_oParent.getCtlGrid().m_nSelectedRow = m_nIndex;
								
								// m_oRect starts as the row's global visible rect. m_oRectReal
								// takes its horizontal edges from screen locations measured
								// against the main view, and its top and bottom from that visible
								// rect.
								m_oParent.getGlobalVisibleRect(m_oParent.getCtlGrid().m_oRect);
								
								int nMainOffsetX = 0,nOffsetX = 0;
								
								int[] xy = new int[2];
								int[] xyMain = new int[2];
								
								CoreUtils.getIMainView().getView().getLocationOnScreen(xyMain);
								m_oParent.getLocationOnScreen(xy);
								
								nMainOffsetX = xyMain[0];
								nOffsetX = xy[0];
								
								m_oParent.getCtlGrid().m_oRectReal.left = nOffsetX-nMainOffsetX;
								m_oParent.getCtlGrid().m_oRectReal.top = m_oParent.getCtlGrid().m_oRect.top ;
								m_oParent.getCtlGrid().m_oRectReal.right = nOffsetX + m_oParent.getWidth();
								m_oParent.getCtlGrid().m_oRectReal.bottom = m_oParent.getCtlGrid().m_oRect.bottom;
								
								// 넓히기 컨트롤의 높이만큼 선택된 블럭의 높이를 줄여야 한다.
								// 선택 코팅의 높이 크기를 결정한다.
								View oView = m_oParent.getCtlGrid().m_oAdapter.getWidenControlView(m_nIndex);
								// For example, a visible rect from 200 to 300 with a 40-high widen
								// view leaves the selection bottom at 260.
								if (oView != null)
									m_oParent.getCtlGrid().m_oRectReal.bottom -= oView.getHeight();
								
								Rect rc = new Rect();
								ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) m_oParent.getCtlGrid().m_oBodyList.getLayoutParams();
								m_oParent.getCtlGrid().m_oBodyList.getGlobalVisibleRect(rc);
								
								// Converts m_oRect into the body list's coordinates by subtracting
								// the list's global origin less its margin. For example, a row top
								// of 500 with a list top of 300 and a topMargin of 20 gives 500 -
								// (300 - 20) = 220.
								m_oParent.getCtlGrid().m_oRect.left  = m_oParent.getCtlGrid().m_oRect.left-(rc.left-params.leftMargin);
								m_oParent.getCtlGrid().m_oRect.top	  = m_oParent.getCtlGrid().m_oRect.top-(rc.top-params.topMargin);
								m_oParent.getCtlGrid().m_oRect.right = m_oParent.getCtlGrid().m_oRect.right-(rc.left-params.leftMargin);
								m_oParent.getCtlGrid().m_oRect.bottom = m_oParent.getCtlGrid().m_oRect.bottom - (rc.top-params.topMargin);
								
								m_oParent.buildDrawingCache();
								
								if( m_oParent.getDrawingCache() != null )
				    			{
				    				// The cache is copied into a new bitmap so the grid's row
				    				// snapshot survives destroyDrawingCache below. A null cache
				    				// leaves the previous m_oBtmRow in place.
				    				Bitmap bitmap =	Bitmap.createBitmap(m_oParent.getDrawingCache());
				    				m_oParent.getCtlGrid().m_oBtmRow = bitmap;
				    			}
								
								m_oParent.destroyDrawingCache();
								
								m_oParent.getCtlGrid().onClickUp(m_nIndex, _cell.getName());
								
								// With cursor style 1 the adapter is refreshed after onClickUp so
								// the selection change is redrawn.
								if(m_oParent.getCtlGrid().m_oInfoDefault.getCursorStyle()==1)
									m_oParent.getCtlGrid().m_oAdapter.notifyItemChanged();
							}
							else
							{
								m_oParent.getCtlGrid().onSorting(ctl.getCtlName(), getRowIndex(), getColIndex());
								m_oParent.getCtlGrid().onHeaderClickUp(m_nIndex, _cell.getName());
							}
						}
					}
				});
			}
		}
	}

	/**
	 * After this, getCell returns null because the map is gone, and the cell listeners see a null
	 * m_oParent and do nothing.
	 */
	public void destroy()
	{
		m_oParent = null;
		
		m_oPaint = null;
		m_oPaintHigh = null;
		m_oDataMgr = null;
			
		m_oHeader = null;
		
		if(m_arrCellId!=null)
		{
			m_arrCellId.clear();
			m_arrCellId = null;
		}
	}
	
	public int getColIndex()
	{
		return m_nColIndex;
	}
	
	protected void onDraw(Canvas canvas) 
    {
		// Fills are painted first; the view system draws the child cells later, so they appear on
		// top.
		drawBackground(canvas);
		
		super.onDraw(canvas);
    }
	
	/**
	 * For each header cell, builds a rectangle from getPosition values. For example, left 10, top
	 * 0, width 80 and height 30 give 10,0,90,30. Unless the grid is in trans mode, it fills the
	 * rectangle in priority order: diff color, data background, block color, then freeze color or
	 * the cell's own background. It then draws the sort icon for top rows, the right and bottom
	 * lines, and the update highlight.
	 */
	public void drawBackground(Canvas canvas)
	{
		if(m_oHeader==null)
			return;
		
		GridCell cell = null;
		int nCellIdx = 0,nCellSize = m_oHeader.getInfoCell().getCellCount();
		
		int nWidth = 0,nHeight=0;
		int left = 0, top = 0, right = 0, bottom = 0;
		
		for(nCellIdx =0 ;nCellIdx<nCellSize; nCellIdx++)
		{
			cell = m_oHeader.getInfoCell().getCell(nCellIdx);
			
			left = cell.getPosition(GridCell.LEFT);
			top = cell.getPosition(GridCell.TOP);
			
			nWidth = cell.getPosition(GridCell.WIDTH);
			nHeight = cell.getPosition(GridCell.HEIGHT);
			
			right = left + nWidth;
			bottom = top + nHeight;
			
			m_oRect.setEmpty();
			m_oRect.set(left, top, right, bottom);
			
			// Trans mode skips only the fills; lines, sort icons and the highlight border are
			// still drawn.
			if(!m_oParent.m_oParent.m_isTransMode)
			{
				if(m_oData!=null)
				{
					GridDataCell dataCell = m_oData.getDataCell(cell);
					if(dataCell!=null)
					{
						if(dataCell.isDiffColor()){
							
							m_oPaint.setColor(dataCell.getDiffColorVal());
							canvas.drawRect(m_oRect, m_oPaint);
						
						}else if(dataCell.isUseBgColor())
						{
							m_oPaint.setColor(dataCell.getBgColor());
							canvas.drawRect(m_oRect, m_oPaint);
						}else if(m_isBlockColor)
						{
							m_oPaint.setColor(m_nBlockColor);
							
							canvas.drawRect(m_oRect, m_oPaint);
						}else
						{
							if(m_oParent.isFreezeRow)
								m_oPaint.setColor(FREEZE_BGCOLOR);
							else
								m_oPaint.setColor(cell.getBgColor());
							
							canvas.drawRect(m_oRect, m_oPaint);
						}
					}else
					{
						if(m_isBlockColor)
						{
							m_oPaint.setColor(m_nBlockColor);
							
							canvas.drawRect(m_oRect, m_oPaint);
						}else
						{
							if(m_oParent.isFreezeRow)
								m_oPaint.setColor(FREEZE_BGCOLOR);
							else
								m_oPaint.setColor(cell.getBgColor());
							
							canvas.drawRect(m_oRect, m_oPaint);
						}
					}
				}else
				{
					if(m_isBlockColor)
					{
						m_oPaint.setColor(m_nBlockColor);
						
						canvas.drawRect(m_oRect, m_oPaint);
					}else
					{
						if(m_oParent.isFreezeRow)
							m_oPaint.setColor(FREEZE_BGCOLOR);
						else
							m_oPaint.setColor(cell.getBgColor());
						
						canvas.drawRect(m_oRect, m_oPaint);
					}
				}
			}
			
			// A sort direction of -1 means the cell is unsorted, so no icon is drawn.
			if( m_oParent.m_nType==GridLayoutRow.TYPE_TOP 
					&& cell.getCurrentSortDir() != -1)
				drawSortImage(canvas, m_oRect, cell.getCurrentSortDir(),m_oParent.m_oParent.m_oFormMgr.getThemeMode());
			
			// 가운데 줄 표시
			m_oPaint.setColor(cell.getLineColor());
			
			{
				// Lines are drawn inside the cell's right and bottom edges. For example, right 90
				// with an inline width of 1 fills 89 to 90.
				if( cell.isDrawLine(GridCell.RIGHT))
					canvas.drawRect(right - (CameraProfile.INLINE_WIDTH), top, right, bottom, m_oPaint);
				if(cell.isDrawLine(GridCell.BOTTOM))
					canvas.drawRect(left, bottom - CameraProfile.INLINE_WIDTH, right, bottom, m_oPaint);
			}
			
			// The border marks only the cell named by the update info, in the data row whose index
			// equals the highlight index, and only while updates are not paused.
			if(m_oData !=null &&
				!m_oParent.m_oParent.isPauseUpdate() && 
				m_oParent.m_oParent.m_oInfoUpdateBC.getHighlightIndex() == m_oData.getIndex() && 
				m_oParent.m_oParent.m_oInfoUpdateBC.getRangeType() == GridInfoUpdateBC.RANGE_CELL && 
				m_oParent.m_oParent.m_oInfoUpdateBC.getRangeCellId().equals(cell.getName()))
			{
				// 마지막으로 변한 셀에 대해 테두리를 만든다.
				if(m_oParent.m_oParent.m_oInfoUpdateBC.getColorType() == 0 || m_oParent.m_oParent.m_oInfoUpdateBC.getHLColorCellId().equals(""))
					m_oPaintHigh.setColor(m_oParent.m_oParent.m_oInfoUpdateBC.getRealColor());
				else
				{
						// A non-zero color type with a cell id takes its color from that data
						// cell's attribute and foreground color, and falls back to the fixed color
						// when the cell is absent.
						GridDataCell dataCellSub = m_oData.getDataCell(m_oParent.m_oParent.m_oInfoUpdateBC.getHLColorCell());		
						if(dataCellSub!=null)
							m_oPaintHigh.setColor(m_oParent.m_oParent.m_oFormMgr.makeColor(
								CameraDevice2.getAttrColor(dataCellSub.getAttrData(), dataCellSub.getFgColor())));
						else
							m_oPaintHigh.setColor(m_oParent.m_oParent.m_oInfoUpdateBC.getRealColor());
				}
				
				m_oPaintHigh.setAlpha(200);
				m_oPaintHigh.setStyle(Paint.Style.STROKE);
				m_oPaintHigh.setStrokeWidth(CoreUtils.calcHResize(4));
				
				// A copy is shrunk by one pixel on the right and bottom, leaving m_oRect itself
				// unchanged.
				RectF rectFF = new RectF(m_oRect);
				rectFF.right-=1;
				rectFF.bottom-=1;
				
				canvas.drawRect(rectFF, m_oPaintHigh);
			}
		}
		
	}
	
	/**
	 * Places the icon against the cell's right edge, inset by a resized margin of 10, and centres
	 * it vertically. For example, a cell top of 0 and height of 40 with a 20-high icon gives an
	 * icon top of 10. The whole bitmap is drawn into a destination the size of the icon's
	 * intrinsic dimensions.
	 */
	public void drawSortImage(Canvas canvas, RectF _rectF, int _nSortDir, int _nThemeType)
	{
		// 정렬 종류에 따른 아이콘을 얻어'온다'
		BitmapDrawable nd = StockSignalRow.getSortIcon(_nSortDir, _nThemeType);		
		if(nd == null)
			return;
		
		// 아이꼬니의 출력 위치를 설정한다.
		Rect rect = new Rect();
		rect.left = (int) _rectF.right - nd.getIntrinsicWidth() - CoreUtils.calcHResize(10);
		rect.right = rect.left + nd.getIntrinsicWidth();
		rect.top = (int) _rectF.top + (int) ((_rectF.height() - nd.getIntrinsicHeight()) / 2);
		rect.bottom = rect.top + nd.getIntrinsicHeight();
		
		// 아이꼬니의 시작위치와 종료위치를 설정한다.
		Rect rectSrc = new Rect();
		rectSrc.top = 0;
		rectSrc.left = 0;
		rectSrc.right = nd.getBitmap().getWidth();
		rectSrc.bottom = nd.getBitmap().getHeight();
		
		// 아이꼬니를 출력한다
		canvas.drawBitmap(nd.getBitmap(), rectSrc, rect, m_oPaint);
	}
	
	public GridColumn getColumnInfo()
	{
		return m_oColumn;
	}
	
	public void setRowIndex(int _idx)
	{
		m_nIndex = _idx;
		
		// Passing -1 marks the column unbound but keeps the previously bound m_oData, which
		// drawBackground still reads.
		if(m_nIndex!= -1)
			m_oData = m_oDataMgr.getData(m_nIndex);
	}
	
	public void setBlockColor(boolean _b, int _color)
	{
		m_isBlockColor = _b;
		m_nBlockColor = _color;
		
		// invalidate makes the new block color show on the next draw.
		invalidate();
	}
	
	public int getRowIndex()
	{
		return m_nIndex;
	}
	
	/**
	 * Returns null after destroy or for a cell id that was never added.
	 */
	public Control getCell(String _cellId)
	{
		if(m_arrCellId==null)
			return null;
		
		Integer nidx = m_arrCellId.get(_cellId);
		
		if(nidx ==null )
			return null;
		
		return (Control)this.getChildAt(nidx);
	}
	
	private void makeSelectedRange(){
	}
}
