/*
 * Draws a table of cells as an Android View, with column and row sizes and cell spans read from
 * form XML or set through script properties. Columns and rows are created first (colcount,
 * rowcount), then COL_INFO and ROW_INFO size them, and each CELL_INFO child becomes a cell that is
 * placed and registered in its start column and start row. Drawing, hit-testing and data transfer
 * walk the columns' cell lists. onDraw paints backgrounds, text and lines, then the outline.
 * Touches become OnClick or OnFling events. Cells exchange field values with the form's data
 * manager through their import, export and real-import bindings.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.common.ShapeAdapter;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.StockSignalRow;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.StyledTextPaint;
import com.cyvera.corelib.util.TextFormatUtil;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;
import app.data.tran.FieldValue;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Columns own the cell lists used for drawing, touch and data updates. Rows hold the same cells
 * for lookups by row. A subclass can return true from isHogaTable to turn on swipe detection and
 * the per-cell drawBar pass.
 */
public class CtlTable extends View implements Control
{
	/**
	 * Lets a host watch raw touches on cells without replacing the OnClick and OnFling events.
	 */
	public interface OnCellTouchListener
	{
		/**
		 * Called for every action (down, move, up, cancel) that lands inside a touchable cell. row
		 * is the cell's index in its column's cell list, not a value read from the cell's span.
		 */
		void onCellTouch(View view, int col, int row);
	}
	
	// Windows UI 기준으로 Padding Size를 맞느다. (Windows와 안드로이드 사이의 폰트 렌더링의 차이를 보정한다.)
	protected final int TEXT_MAR    = CoreUtils.calcHResize(8);
	protected final float LINE_W    = 0.0F;
	String m_sOutline = "1";
	/**
	 * Each column's cell list is what drawCell, drawLine, dispatchTouchEvent and the update
	 * methods iterate. Hidden columns are skipped when drawing but not when connecting or
	 * exchanging data.
	 */
	Vector<CtlTableColumn> m_vecCol;
	/**
	 * Holds the same cell objects as the columns, registered by start row. It also receives the
	 * empty placeholders that setCellPosition adds for vertical spans.
	 */
	Vector<CtlTableRow> m_vecRow;

	// form manager
	FormManager m_oFormMgr;
	ControlManager m_oCtrlMgr;

	/**
	 * A single paint shared by every draw step. Typeface, size, alignment and colour set for one
	 * cell carry over to the next until drawOutline resets it with init.
	 */
	StyledTextPaint m_oPaint;
	/**
	 * Holds the design and scaled left, top, width and height, plus per-layout visibility, for the
	 * table as a whole.
	 */
	LAYOUT m_oLayout;

	// Script 지원용
	static Map<String, Method> m_SetFuncMap;
	/**
	 * Key-to-method maps filled in the static block below. setPropMethod and getPropMethod reflect
	 * through them, so a key that is missing here is silently ignored by setProperty and
	 * getProperty.
	 */
	static Map<String, Method> m_GetFuncMap;

	// Script 정의부분
	static public void createScriptMap()
	{
		// Registers the script-facing names with the binder under control id 5 and type "TABLE",
		// matching getControlID and getControlType. The setter and getter names must match public
		// methods on this class.
		ScriptBinder oMap = new ScriptBinder(5, "TABLE", CtlTable.class);

		oMap.addProperty("left", "getLeftPos", "setLeftPos");
		oMap.addProperty("top", "getTopPos", "setTopPos");
		oMap.addProperty("width", "getWidthVal", "setWidthVal");
		oMap.addProperty("height", "getHeightVal", "setHeightVal");
		oMap.addProperty("visible", "getVisible", "setVisible");
		oMap.addProperty("caption", "getCaption", "setCaption");

		// Layout
		oMap.addProperty("ly_vert", null, "setLayoutVert");
		// Layout, count, outline, colour, dim and transmode entries pass no getter name, only a
		// setter.
		oMap.addProperty("ly_horz", null, "setLayoutHorz");

		// rowcount and colcount map to createRow and createColumn, so each assignment appends that
		// many new rows or columns rather than resizing.
		oMap.addProperty("rowcount", null, "createRow"); 
		oMap.addProperty("colcount", null, "createColumn");
		oMap.addProperty("outline", null, "setOutline");
		
		oMap.addProperty("outlinecolor", null, "setOutLineColor");
		oMap.addProperty("insidelinecolor", null, "setInsideLineColor");
		oMap.addProperty("dim", null, "setDim");
		oMap.addProperty("transmode", null, "setTransMode");
		
		// Function entries pass the method name with a result code and an argument code string.
		// The methods named here take int and boolean or String arguments in that order.
		oMap.addFunction("getVisibleCol", "B", "I");
		oMap.addFunction("setVisibleCol", "V", "IB");
		oMap.addFunction("getVisibleRow", "B", "I");
		oMap.addFunction("setVisibleRow", "V", "IB");
		
		oMap.addFunction("setCellValue", "V", "IIS");
		oMap.addFunction("getCellValue", "S", "II");
		oMap.addFunction("setCellAttr", "V", "III");
	}
	
	/**
	 * Resolves every setter and getter by reflection once per class load. A lookup failure is
	 * printed and leaves the maps holding only the entries put before it.
	 */
	static 
	{
		try 
		{
			m_SetFuncMap = new HashMap<String, Method>();
			m_GetFuncMap = new HashMap<String, Method>();

			// Every setter is looked up with a single String parameter, because setProperty always
			// passes the trimmed attribute value as one String.
			m_SetFuncMap.put("name", 		CtlTable.class.getMethod("setCtlName", new Class[] {String.class} ) );
			
			m_SetFuncMap.put("left", 		CtlTable.class.getMethod("setLeftPos", new Class[] {String.class} ) );
			m_SetFuncMap.put("top", 		CtlTable.class.getMethod("setTopPos", new Class[] {String.class} ) );
			m_SetFuncMap.put("width", 		CtlTable.class.getMethod("setWidthVal", new Class[] {String.class} ) );
			m_SetFuncMap.put("height", 		CtlTable.class.getMethod("setHeightVal", new Class[] {String.class} ) );
			m_SetFuncMap.put("visible", 	CtlTable.class.getMethod("setVisible", new Class[] {String.class} ) );
			
			m_SetFuncMap.put("ly_vert", 	CtlTable.class.getMethod("setLayoutVert", new Class[] {String.class} ) );
			m_SetFuncMap.put("ly_horz", 	CtlTable.class.getMethod("setLayoutHorz", new Class[] {String.class} ) );
			
			m_SetFuncMap.put("caption", 	CtlTable.class.getMethod("setCaption", new Class[] {String.class} ) );
			m_SetFuncMap.put("outlinecolor",CtlTable.class.getMethod("setOutLineColor", new Class[] {String.class} ) );
			m_SetFuncMap.put("insidelinecolor",CtlTable.class.getMethod("setInsideLineColor", new Class[] {String.class} ) );
			m_SetFuncMap.put("dim",CtlTable.class.getMethod("setDim", new Class[] {String.class} ) );
			
			m_SetFuncMap.put("colcount", 	CtlTable.class.getMethod("createColumn", new Class[] {String.class} ) );
			m_SetFuncMap.put("rowcount", 	CtlTable.class.getMethod("createRow", new Class[] {String.class} ) );
			m_SetFuncMap.put("outline", 	CtlTable.class.getMethod("setOutline", new Class[] {String.class} ) );
			m_SetFuncMap.put("transmode",	CtlTable.class.getMethod("setTransMode", new Class[] {String.class} ) );
			m_SetFuncMap.put("shapeinfo",   CtlTable.class.getMethod("setShapeInfo", new Class[] {String.class} ) );
			
			// Getters take no parameters, and getPropMethod turns their result into a String with
			// toString.
			m_GetFuncMap.put("left", 		CtlTable.class.getMethod("getLeftPos", new Class[] {} ) );
			m_GetFuncMap.put("top", 		CtlTable.class.getMethod("getTopPos", new Class[] {} ) );
			m_GetFuncMap.put("width", 		CtlTable.class.getMethod("getWidthVal", new Class[] {} ) );
			m_GetFuncMap.put("height", 		CtlTable.class.getMethod("getHeightVal", new Class[] {} ) );
			m_GetFuncMap.put("visible", 	CtlTable.class.getMethod("getVisible", new Class[] {} ) );
			m_GetFuncMap.put("caption", 	CtlTable.class.getMethod("getCaption", new Class[] {} ) );
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when the key has no getter or the invocation fails. For example,
	 * getProperty("caption") calls getCaption, while getProperty("outline") returns "" because no
	 * getter is mapped for it.
	 */
	private String getPropMethod(String propName, Object... params)
	{
		String propValue = "";
		
		try 
		{
			// A getter that returns null makes toString throw; that exception is caught below and
			// the result stays "".
			Method f = m_GetFuncMap.get(propName);
			if ( f != null ) 
				propValue = f.invoke(this, params).toString();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}           

		return propValue;
	}

	/**
	 * Only sets up empty containers and defaults. Columns, rows and cells come later from
	 * initWithXMLAttribute or the property setters.
	 */
	public CtlTable( Context context, FormManager pManager, ControlManager oCtl )
	{
		super( context );

		m_vecCol = new Vector<CtlTableColumn>();
		m_vecRow = new Vector<CtlTableRow>();
		m_oChkRect = new RectF();
		m_oRect = new RectF();
		m_isTransMode = false;
		m_oShape = null;
		
		m_clickDownCell = null;
		
		m_bHogaMove = false;
		m_bHogaDown = false;
		m_fHogaDownX = 0;
		m_fHogaDownY = 0;

		m_oFormMgr = pManager;
		m_oCtrlMgr = oCtl;
		m_oPaint = new StyledTextPaint( context );
		m_oLayout = new LAYOUT( m_oFormMgr );

		// Default outer and inner line colours come from the form manager's palette. The
		// outlinecolor and insidelinecolor properties replace them later.
		m_OutterLineColor = m_oFormMgr.getColor(17);
		m_InnerLineColor = m_oFormMgr.getColor(25);
		// Starts transparent, so only the cell backgrounds painted in drawBackground are seen.
		setBackgroundColor( 0x00000000 );
	}
	
	/**
	 * Releases references and destroys every column and row. After this, getColumnCount and
	 * getRowCount return 0 because of their null checks, so draw and update loops do nothing.
	 */
	public void destroy()
	{
		m_oFormMgr = null;
		m_oCtrlMgr = null;
		m_oPaint = null;
		m_oLayout = null;
		m_oChkRect = null;
		m_oRect = null;

		m_sCtlName = null;
		m_sCaption = null;
		
		for( CtlTableColumn col : m_vecCol ) col.destroy();
		m_vecCol.clear();
		m_vecCol = null;
		
		for( CtlTableRow row : m_vecRow ) row.destroy();
		m_vecRow.clear();
		m_vecRow = null;
	}
	
	/**
	 * Uses the cell's start column (LEFT) and start row (TOP) as indexes. Vector.get throws
	 * ArrayIndexOutOfBoundsException if that column or row has not been created yet, so colcount
	 * and rowcount must be applied first.
	 */
	public void addCell(CtlTableCell oCell)
	{
		// cell layout mode : set column, row에 꼭 addCell을 같이해야 한다.
		int col = oCell.getMergy(CtlTableCell.LEFT);
		int row = oCell.getMergy(CtlTableCell.TOP);

		CtlTableColumn oCol = m_vecCol.get(col);
		oCol.addCell(oCell);
		
		CtlTableRow oRow = m_vecRow.get(row);
		oRow.addCell(oCell);
	}
	
	/**
	 * Appends at the end. A column's index is its insertion order, which cell spans refer to.
	 */
	public void addColumn(CtlTableColumn oCol)
	{
		m_vecCol.add(oCol);
	}
	
	public void addRow(CtlTableRow oRow)
	{
		m_vecRow.add(oRow);
	}
	
	/**
	 * Resets each cell in a visible column to its design text size. Cells in hidden columns keep
	 * whatever size they had.
	 */
	protected void changeFontsize()
	{
		int col_cnt = getColumnCount();
		CtlTableColumn oCol;
		CtlTableCell oCell;
		
		for( int i=0; i<col_cnt; ++i )
		{
			oCol = getColumn(i);
			// Hidden columns are skipped, so their cells are not resized until the column is shown
			// and this runs again.
			if( oCol != null && oCol.isVisible() )
			{
				int cell_cnt = oCol.getCellCount();
				for( int j=0; j<cell_cnt; ++j )
				{
					oCell = (CtlTableCell)oCol.getCell(j);
					oCell.setTextSize( oCell.m_nDsnTextSize );
				}
			}
		}
	}
	
	/**
	 * Recomputes pixel positions for cells in visible columns through setCellPosition. Placeholder
	 * cells return at once and spanning cells do not add placeholders twice.
	 */
	protected void changeLayout()
	{
		int col_cnt = getColumnCount();
		CtlTableColumn oCol;
		CtlTableCell oCell;
		
		for( int i=0; i<col_cnt; ++i )
		{
			oCol = getColumn(i);
			if( oCol != null && oCol.isVisible() )
			{
				int cell_cnt = oCol.getCellCount();
				for( int j=0; j<cell_cnt; ++j )
				{
					oCell = (CtlTableCell)oCol.getCell(j);
					setCellPosition(oCell);
				}
			}
		}
	}
	
	/**
	 * Applies the table's own layout for the new mode before its cells, so both use the same
	 * screen type.
	 */
	@Override
	public void changeLayoutMode( int mode )
	{
		setLayout( mode );
		changeLayout();
	}
	
	/**
	 * Binds each cell's import, export and real-import descriptors to the data manager, passing
	 * this table as owner. Hidden columns are included, so data still flows to hidden cells.
	 */
	public void connectDataInfo()
	{
		DataManager pDM = (DataManager)m_oFormMgr.getDataManager();

		CtlTableColumn oCol;
		CtlTableCell oCell;
		
		int col_cnt = getColumnCount();
		for( int i=0; i<col_cnt; ++i )
		{
			oCol = getColumn(i);
			if( oCol == null ) continue;
			
			int cell_cnt = oCol.getCellCount();
			for( int j=0; j<cell_cnt; ++j )
			{
				oCell = (CtlTableCell)oCol.getCell(j);
				if( oCell == null ) continue;
				
				if( oCell.getTRInfoImport() != null ) oCell.getTRInfoImport().connectDataInfo( pDM, this );
				if( oCell.getTRInfoExport() != null ) oCell.getTRInfoExport().connectDataInfo( pDM, this );
				if( oCell.getTRInfoRealImport() != null ) oCell.getTRInfoRealImport().connectDataInfo( pDM, this );
			}
		}
	}
	
	/**
	 * Appends count empty columns. A non-numeric count throws NumberFormatException; when the call
	 * comes through setPropMethod, that exception is caught and printed.
	 */
	public void createColumn(String count)
	{
		int cnt = Integer.parseInt(count);
		for( int i=0; i<cnt; ++i )
			addColumn( new CtlTableColumn() );
	}
	
	/**
	 * Appends count empty rows; same parsing rule as createColumn.
	 */
	public void createRow(String count)
	{
		int cnt = Integer.parseInt(count);
		for( int i=0; i<cnt; ++i )
			addRow( new CtlTableRow() );
	}
	
	/**
	 * Handles every touch itself and always returns true, so no child or default handling runs.
	 * Swipe tracking runs first when isHogaTable is true, then the point is tested against each
	 * touchable cell.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev)
	{
		float x = ev.getX();
		float y = ev.getY();
		
		int col_cnt = getColumnCount(), col;
		int cell_cnt;
		CtlTableColumn oCol;
		CtlTableCell oCell;
		float px, py, pw, ph;
		
		// Swipe detection keeps down state across events: DOWN records the start point, MOVE marks
		// that the finger moved, and UP decides whether the gesture was a horizontal swipe.
		if (isHogaTable()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_bHogaDown = true;
				m_bHogaMove = false;
				m_fHogaDownX = x;
				m_fHogaDownY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				if (m_bHogaDown) {
					m_bHogaMove = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// A swipe needs a move, less than 25 scaled units of vertical travel and more than
				// 84 scaled units of horizontal travel. A tap or a mostly vertical drag fires
				// nothing.
				if (m_bHogaDown && m_bHogaMove 
						&& Math.abs(m_fHogaDownY - y) < CoreUtils.calcResize(25, CoreUtils.VERTICAL)
						&& Math.abs(m_fHogaDownX - x) > CoreUtils.calcResize(84, CoreUtils.HORIZONTAL)) {
					// Direction comes from the sign of downX minus upX. For example, down at 100
					// and up at 300 gives -200, which is below 0, so "<<LtoR>>" is sent.
					String data = m_fHogaDownX - x < 0 ? "<<LtoR>>" : "<<RtoL>>";
					m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnFling", "S", data);
				}
				// Cleared on every UP, whether or not a swipe fired, so the next gesture must
				// start with DOWN.
				m_bHogaDown = false;
				m_bHogaMove = false;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				m_bHogaDown = false;
				m_bHogaMove = false;
				break;
			}
		}

		// Cells are tested column by column, and the row index is the position in that column's
		// cell list.
		for( col=0; col<col_cnt; ++col )
		{
			if( (oCol = getColumn(col)) == null ) continue;
			cell_cnt = oCol.getCellCount();
			for( int row=0; row<cell_cnt; ++row )
			{
				oCell = (CtlTableCell)oCol.getCell(row);
				// Untouchable cells keep their touched state and are never hit.
				if(!oCell.isTouchable()) continue;
				
				px = oCell.getPosition(CtlTableCell.LEFT);
				py = oCell.getPosition(CtlTableCell.TOP);
				pw = oCell.getPosition(CtlTableCell.WIDTH);
				ph = oCell.getPosition(CtlTableCell.HEIGHT);
				// The shared rectangle is rebuilt for each cell rather than allocated during touch
				// handling.
				m_oChkRect.setEmpty();
				m_oChkRect.set( px, py, px + pw, py + ph );

				if( m_oChkRect.contains(x, y) )
				{
					// The listener gets every action in the cell, before the click logic below.
					if( m_oListener != null ) m_oListener.onCellTouch( this, col, row );
					
					// A click needs DOWN and UP in the same cell. MOVE into another cell drops the
					// pressed cell, so lifting there fires nothing.
					switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						oCell.setTouched(true);
						m_clickDownCell = oCell;
						break;
						
					case MotionEvent.ACTION_MOVE:
						// Moving within the pressed cell keeps it pressed; only entering a
						// different cell clears it.
						if (oCell != m_clickDownCell && m_clickDownCell != null) {
							m_clickDownCell.setTouched(false);
							m_clickDownCell = null;
						}
						break;

					case MotionEvent.ACTION_UP:
						// The OnClick argument is "<<row>><<col>>". For example, the third cell of
						// column 1 gives "<<2>><<1>>".
						if (oCell == m_clickDownCell) {
							// An owner delegate gets the bare control name. Without one, the form
							// manager gets the fully qualified event name from the control
							// manager.
							if (m_oOwnerDelegate != null)
		        				m_oOwnerDelegate.fireEvent(m_sCtlName, "OnClick", "II", String.format("<<%d>><<%d>>", row, col));
		        			else {
		        				m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnClick", "II", String.format("<<%d>><<%d>>", row, col));
								oCell.setTouched(false);
		        			}
						}
						// Cleared after any UP inside a cell, so a later UP cannot reuse an old
						// press.
						m_clickDownCell = null;
						break;
						
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_CANCEL:
						if (m_clickDownCell != null) {
							m_clickDownCell.setTouched(false);
							m_clickDownCell = null;
						}
						break;
					}
					invalidate();
					// Leaves only the current column's cell loop. Later columns are still scanned,
					// and their cells that do not contain the point are set untouched.
					break;
				} else {
					// Every non-matching touchable cell scanned before a hit is set untouched on
					// each event.
					oCell.setTouched(false);
				}
			}
		}
		// Returning true keeps the gesture stream coming to this view even when no cell was hit,
		// which the swipe tracking relies on.
		return true;
	}

	/**
	 * Paints, in order: cell backgrounds (unless in transparent mode), the drawBar pass when
	 * isHogaTable is true, then the inner grid lines, so lines sit on top of the fills.
	 */
	public void drawBackground(Canvas g)
	{
		int col_cnt = getColumnCount();
		CtlTableColumn oCol;
		CtlTableCell oCell;
		float px, py, pw, ph;
		
		// In transparent mode no cell fills are drawn, so whatever is behind the view shows
		// through.
		if( !m_isTransMode )
		{
		    g.save();
		    for( int i=0; i<col_cnt; ++i )
			{
				oCol = getColumn(i);
				
				if( oCol == null || !oCol.isVisible() ) continue;
				
				int cell_cnt = oCol.getCellCount();
				for( int j=0; j<cell_cnt; ++j )
				{
					oCell = (CtlTableCell)oCol.getCell(j);
					// Empty cells are the placeholders inside a span. The spanning cell's own
					// rectangle already covers them.
					if( !oCell.isEmpty() )
					{
						px = oCell.getPosition(CtlTableCell.LEFT);
						py = oCell.getPosition(CtlTableCell.TOP);
						pw = oCell.getPosition(CtlTableCell.WIDTH);
						ph = oCell.getPosition(CtlTableCell.HEIGHT);
						
						// A cell whose span reached a missing column or row has zero width or
						// height and gets no fill.
						if( pw != 0 && ph != 0 )
						{
							m_oRect.setEmpty();
							m_oPaint.setColor(oCell.getBgColor());
							m_oRect.set(px, py, px+pw, py+ph);
							g.drawRect(m_oRect, m_oPaint);
						}
					}
				}
			}
		    g.restore();
		}
		
		if(isHogaTable()) {
			for( int i=0; i<col_cnt; ++i )
			{
				oCol = getColumn(i);
				
				if(oCol == null || !oCol.isVisible()) continue;
				
				int cell_cnt = oCol.getCellCount();
				for( int j=0; j<cell_cnt; ++j )
				{
					oCell = (CtlTableCell)oCol.getCell(j);
					
					if(oCell == null || oCell.isEmpty() || !oCol.isVisible()) continue;
					
					px = oCell.getPosition(CtlTableCell.LEFT);
					py = oCell.getPosition(CtlTableCell.TOP);
					pw = oCell.getPosition(CtlTableCell.WIDTH);
					ph = oCell.getPosition(CtlTableCell.HEIGHT);
					
					// Runs per visible, non-empty cell with its pixel rectangle. It draws nothing
					// in this class.
					drawBar(g, oCell, px, py, pw, ph);
				}
			}
		}
		drawLine(g);
	}
	
	/**
	 * Does nothing here. It is called from drawBackground only when isHogaTable is true.
	 */
	public void drawBar(Canvas g, CtlTableCell oCell, float px, float py, float pw, float ph) {}
	
	/**
	 * For each non-empty cell in a visible column, draws either a rise/fall sign image or the
	 * cell's text plus the drawTouched overlay.
	 */
	public void drawCell(Canvas g)
	{
		int col_cnt = getColumnCount();
		CtlTableColumn oCol;
		CtlTableCell oCell;
		float px, py, pw, ph;
		
		for(int i=0; i<col_cnt; ++i)
		{
			oCol = getColumn(i);
			
			if(oCol == null || !oCol.isVisible()) continue;
			
			int cell_cnt = oCol.getCellCount();
			for(int j=0; j<cell_cnt; ++j)
			{
				oCell = (CtlTableCell)oCol.getCell(j);
				if(!oCell.isEmpty())
				{
					px = oCell.getPosition(CtlTableCell.LEFT);
					py = oCell.getPosition(CtlTableCell.TOP);
					pw = oCell.getPosition(CtlTableCell.WIDTH);
					ph = oCell.getPosition(CtlTableCell.HEIGHT);
					// Sign cells show an image chosen by their sign state instead of text, centred
					// using the measured width of "A" in the current paint.
					if(oCell.isFluctuation())
					{
						// This width is measured with whatever text size the paint still holds
						// from the previous cell, because setTextSize comes on the next lines.
						float textWidth = m_oPaint.getTextWidth("A");
						float tempX = px + ((pw - textWidth) / 2.0f);
						m_oPaint.setTextSize(oCell.getTextSize());
						StockSignalRow.drawSignImage(g, oCell.getStateFluct(), tempX, py, ph, m_oFormMgr.getThemeMode());
					} else {
						drawData(g, oCell, px, py, pw, ph);
						drawTouched(g, oCell, px, py, pw, ph);
					}
				}
			}
		}
	}
	
	/**
	 * Draws the cell text clipped to the cell, inside a rectangle reduced by the TEXT_MAR padding.
	 * A cell with null data draws nothing, including its sub-data.
	 */
	public void drawData( Canvas g, CtlTableCell oCell, float px,float py,float pw,float ph )
	{
		if(oCell.getData() == null) return;
		
		m_oRect.set(px, py, px + pw, py + ph);
		g.save();
		m_oPaint.setTypeface(oCell.getFontType());
		m_oPaint.setUnderlineText(oCell.isUnderLine());
		m_oPaint.setTextAlign(oCell.getTextHAlign());
		m_oPaint.setTextSize(oCell.getTextSize());
		m_oPaint.setAttributeColor(oCell.isPlusMinusColor(), oCell.getData(), oCell.getAttr(), oCell.getFgColor(), m_oFormMgr.getThemeMode());
		// Clipping keeps long text inside the cell; the save and restore pair removes the clip
		// afterwards.
		g.clipRect(m_oRect);

		// Text is laid out in this padded rectangle, while the clip uses the full cell rectangle.
		RectF switchTextRect = oCell.getValidTextRect( TEXT_MAR );
		boolean bMultiline = oCell.getMultiLine();

		// Non-numeric text with any line break is treated as multiline even if the cell's
		// multiline flag is off. Numeric data never gets this check.
		if (!oCell.isNumberData())
		{
			// The alternation tries "\r\n" first, so a Windows line ending counts as one break.
			Pattern ptn = Pattern.compile("(\r\n|\r|\n|\n\r)");
			Matcher match = ptn.matcher(oCell.getMaskedData());
			if (match.find())
			{
				bMultiline = true;
			}
		}

		// Multiline text has CRLF turned into LF before wrapping. Single-line text is re-read from
		// getMaskedData below, so this normalisation only matters for the multiline path.
		String textData = oCell.getMaskedData();

		// Table의 경우 + Multiline이 아니라면 1줄로 처리
		if (bMultiline)
			textData = textData.replaceAll("\r\n", "\n");

		// Auto size is computed from the unmodified masked data and the padded rectangle, and
		// replaces the text size set above.
		if(oCell.isAutoFontSize())
		{
			float check = ResourceManager.getAutoFontSize(oCell.getMaskedData(), switchTextRect.width(), switchTextRect.height(), oCell.getTextSize(), oCell.isBold(), oCell.isNumberData(), bMultiline);
			m_oPaint.setTextSize(check);
		}

		if(bMultiline)
			textData = TextFormatUtil.getMultilineTextWithCharBreak(textData);
		else
			textData = oCell.getMaskedData();

		// Styled text is built with the cell's design text size and foreground colour, so the auto
		// size and the attribute colour set on the paint above are not passed into the styled
		// string.
		if (oCell.isStyledText())
		{
			m_oPaint.drawStyledText(g, bMultiline, TextFormatUtil.getStyledAttributedString(textData, oCell.getFontType(), oCell.m_nDsnTextSize, oCell.getFgColor()), switchTextRect, oCell.getTextHAlign(), oCell.getTextVAlign(), oCell.getLineSpace());
		}
		else
		{
			m_oPaint.drawText(g, bMultiline, textData, switchTextRect, oCell.getTextHAlign(), oCell.getTextVAlign(), oCell.getLineSpace());
		}

		// Restores before the sub-data step, which clips again on its own.
		g.restore();
		
		// Sub-data is drawn only when the cell asks for it and has non-empty text.
		if(oCell.isShowSubData()) {
			if(oCell.getSubData() == null || oCell.getSubData().equals("")) return;
			g.save();
			g.clipRect(m_oRect);
			
			// Sub-data uses a third of the cell's text size, right-aligned TEXT_MAR from the right
			// edge and placed at the bottom of the padded text rectangle.
			m_oPaint.setTextSize(oCell.getTextSize() * 0.33f);
			m_oPaint.setTextAlign(Paint.Align.RIGHT);
			g.drawText( oCell.getSubData(), oCell.getPosition(CtlTableCell.LEFT)+ pw - TEXT_MAR, switchTextRect.top + m_oPaint.getTextAlignPos(StyledTextPaint.VPOS_BOTTOM, 1, switchTextRect.height()), m_oPaint);
			g.restore();
		}
	}
	
	/**
	 * Draws only the right and bottom edges of each non-empty cell in a visible column, using the
	 * inner line colour. Left and top edges come from the neighbour's edges or from the outline.
	 */
	public void drawLine(Canvas g)
	{
		g.save();
		
		// Each line is a rectangle centred on the edge. For example, an INLINE_WIDTH_F of 2 gives
		// half-width 1, so the right edge covers px+pw-1 to px+pw+1.
		float line_w = CameraProfile.INLINE_WIDTH_F / 2.0f;
		int col_cnt = getColumnCount();
		CtlTableColumn oCol;
		CtlTableCell oCell;
		float px, py, pw, ph;
		
		for(int i=0; i<col_cnt; ++i)
		{
			oCol = getColumn(i);
			
			if(oCol == null || !oCol.isVisible()) continue;
			
			int cell_cnt = oCol.getCellCount();
			for(int j=0; j<cell_cnt; ++j)
			{
				oCell = (CtlTableCell)oCol.getCell(j);
				if(!oCell.isEmpty())
				{
					px = oCell.getPosition(CtlTableCell.LEFT);
					py = oCell.getPosition(CtlTableCell.TOP);
					pw = oCell.getPosition(CtlTableCell.WIDTH);
					ph = oCell.getPosition(CtlTableCell.HEIGHT);
					m_oPaint.setColor(m_InnerLineColor);
					// right edge
					if(oCell.isDrawLine(CtlTableCell.RIGHT))
						g.drawRect(px + pw - line_w, py, px + pw + line_w, py + ph, m_oPaint);
					// bottom edge
					if(oCell.isDrawLine(CtlTableCell.BOTTOM))
						g.drawRect(px, py + ph - line_w, px + pw, py + ph + line_w, m_oPaint);
				}
			}
		}
		
		g.restore();
	}

	/**
	 * Draws the table border using the outer line colour, with thickness CameraProfile.LINE_WIDTH
	 * along the view's bounds.
	 */
	public void drawOutline( android.graphics.Canvas g )
	{
		// "0" draws no border and also skips the paint reset at the end.
		if(m_sOutline.equals("0")) return;
		
		int nLine = CameraProfile.LINE_WIDTH;
		int nRight = getWidth() - nLine;
		int nBottom = getHeight() - nLine;

		g.save();
		m_oPaint.setColor(m_OutterLineColor);
		// A four-character value sets each edge on its own, in the order left, top, right, bottom.
		// For example, "1010" draws only the left and right edges.
		if(m_sOutline.length() == 4)
		{
			if(m_sOutline.charAt(0) == '1')
			{
				g.drawRect(0,0,nLine, nBottom, m_oPaint);
			}

			if(m_sOutline.charAt(1) == '1')
			{
				g.drawRect(0,0,nRight, nLine, m_oPaint);
			}
			
			if(m_sOutline.charAt(2) == '1')
			{
				g.drawRect(nRight, 0, nRight+nLine, nBottom, m_oPaint);
			}
			
			if(m_sOutline.charAt(3) == '1')
			{
				g.drawRect(0, nBottom, nRight, nBottom + nLine, m_oPaint);
			}
		}
		else if(m_sOutline.equals("1"))
		{
			// "1" draws all four edges. Any other value of a length other than four draws none.
			g.drawRect(0,0,nLine, nBottom, m_oPaint);
			g.drawRect(0,0,nRight, nLine, m_oPaint);
			g.drawRect(nRight, 0, nRight+nLine, nBottom, m_oPaint);
			g.drawRect(0, nBottom, nRight, nBottom + nLine, m_oPaint);
		}
		g.restore();

		// Resets the shared paint after each frame, so per-cell settings do not carry into the
		// next onDraw.
		m_oPaint.init(this.getContext());
	}
	
	/**
	 * Does nothing here. drawCell calls it after each non-sign cell's text, so it is drawn on top
	 * of the text.
	 */
	public void drawTouched(Canvas g, CtlTableCell oCell, float px,float py,float pw,float ph) {}

	public String getCaption()
	{
		if( m_sCaption == null ) return "";
		return m_sCaption;
	}

	@Override
	public int getControlID()
	{
		return 5;
	}

	@Override
	public String getControlType()
	{
		return "TABLE";
	}
	
	@Override
	public String getDisplayCaption()
	{
		return null;
	}
	
	/**
	 * Takes row first, then column, and swaps them for getCell. Returns "" only when no cell
	 * exists; an existing cell's data is returned as is.
	 */
	public String getCellValue(int row, int col)
	{
		CtlTableCell oCell = getCell(col, row);
		if(oCell != null) return oCell.getData();
		return "";
	}
	
	/**
	 * The row index selects the row-th entry of the column's cell list, which matches the table
	 * row only when that column's cells were added in row order.
	 */
	public CtlTableCell getCell(int col, int row)
	{
		CtlTableColumn oCol = getColumn(col);
		if( oCol == null ) return null;
		else return (CtlTableCell)oCol.getCell(row);
	}
	
	/**
	 * Returns null for indexes past the end. A negative index still throws from Vector.get.
	 */
	public CtlTableColumn getColumn(int col)
	{
		return (col<m_vecCol.size()) ? m_vecCol.get(col) : null;
	}
	
	public int getColumnCount()
	{
		if( m_vecCol == null ) return 0;
		return m_vecCol.size();
	}
	
	/**
	 * Sums visible columns in the half-open range [start, end); hidden columns add 0. For example,
	 * widths 50, 60 and 70 with column 1 hidden give getColumnSumWidth(0,3) = 120.
	 */
	public float getColumnSumWidth(int start, int end)
	{
		float width = 0;
		
		for (int i=start; i<end; ++i)
		{
			CtlTableColumn oCol = m_vecCol.get(i);
			
			if(oCol.isVisible())
			{
				// Orientation 0 uses the vertical-layout size, and any other orientation uses the
				// horizontal-layout size.
				width += (m_oFormMgr.getOrientation() == 0) ? oCol.getSize() : oCol.getSizeHorz();
			}
		}
		return width;
	}
	
	/**
	 * Returns 0 for a hidden column. Throws for an index past the end, unlike getColumn.
	 */
	public float getColumnWidth(int col)
	{
		CtlTableColumn oCol = m_vecCol.get(col);
		
		if(oCol.isVisible())
			return (m_oFormMgr.getOrientation() == 0) ? oCol.getSize() : oCol.getSizeHorz();
		return 0;
	}

	public String getCtlName() { return m_sCtlName; }

	public int getDesignPos( int index )
	{
		return m_oLayout.getDesignPos( index);
	}

	public String getHeightVal()
	{
		return m_oLayout.getDesignStrPos( LAYOUT.HEIGHT);
	}
	
	public int getHideColumnLeft(int col)
	{
		int width = 0;
		for( int i=0; i<getColumnCount(); ++i )
			if(!getColumn(i).isVisible()) width += getColumn(i).getSize();
		return width;
	}

	public String getLeftPos()
	{
		return m_oLayout.getDesignStrPos( LAYOUT.LEFT);
	}
	
	public String getOutline()
	{
		return m_sOutline;
	}
	
	/**
	 * The width and height are read only when the params object is first created; later calls
	 * refresh just the left and top margins.
	 */
	public ViewGroup.MarginLayoutParams getParams()
	{
		if( m_oParam == null ) m_oParam = new FixedLayout.FixedLayoutParams( m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT) );
		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
		return m_oParam;
	}

	/**
	 * Reads one cell or column attribute for scripts. A missing cell or an unknown key gives "".
	 * fgcolor and bgcolor give the text "null" for a missing cell, and plusminuscolor gives "1" or
	 * "0".
	 */
	public String getPropTable(String pos, int row, int col)
	{
		CtlTableCell oCell = getCell(col, row);
		
		if(pos.equals("caption"))
		{
			if(oCell != null) return oCell.getData();
		}
		else if(pos.equals("fgcolor"))
		{
			// String.valueOf turns the int colour into decimal text; for a missing cell it returns
			// the literal "null".
			return String.valueOf((oCell != null) ? oCell.getFgColor() : "null");
		}
		else if(pos.equals("bgcolor"))
		{
			return String.valueOf((oCell != null) ? oCell.getBgColor() : "null");
		}
		else if(pos.equals("colvisible"))
		{
			CtlTableColumn oCol = getColumn(col);
			if(oCol != null) return String.valueOf(oCol.isVisible());
		}
		else if(pos.equals("plusminuscolor"))
		{
			if(oCell == null) return "null";
			return (oCell.isPlusMinusColor()) ? "1" : "0";
		}
		else if(pos.equals("location"))
		{
			// location gives the cell's screen position and size as "x:y:w:h". For example, a cell
			// at 10,20 sized 50x30 in a view at screen 100,200 gives "110.0:220.0:50.0:30.0".
			if(oCell != null)
			{
				float vx = oCell.getPosition(CtlTableCell.LEFT);
				float vy = oCell.getPosition(CtlTableCell.TOP);
				float vw = oCell.getPosition(CtlTableCell.WIDTH);
				float vh = oCell.getPosition(CtlTableCell.HEIGHT);
				int[] loc = new int[2];
				this.getLocationOnScreen(loc);
				return vx+loc[0]+":"+(vy+loc[1])+":"+vw+":"+vh;
			}
		}
		else if(pos.equals("attrcolor"))
		{
			if(oCell != null)
			{
				return String.valueOf(oCell.getAttrColor());
			}
		}
		
		return "";
	}
	
	@Override
	public String getProperty( String pos)
	{
		// Reflects only through m_GetFuncMap, so keys such as outline, which have setters only,
		// return "".
		return getPropMethod(pos);
	}

	/**
	 * Same bounds rule as getColumn: null past the end, exception for a negative index.
	 */
	public CtlTableRow getRow(int row)
	{
		return (row<m_vecRow.size()) ? m_vecRow.get(row) : null;
	}
	
	public int getRowCount()
	{
		if( m_vecRow == null ) return 0;
		return m_vecRow.size();
	}
	
	/**
	 * Returns 0 for a hidden row, otherwise the size for the current orientation. Throws for an
	 * index past the end.
	 */
	public float getRowHeight(int row)
	{
		CtlTableRow oRow = m_vecRow.get(row);
		if(oRow.isVisible())
			return (m_oFormMgr.getOrientation() == 0) ? oRow.getSize() : oRow.getSizeHorz();
		else return 0;
	}
	
	/**
	 * Row counterpart of getColumnSumWidth over [start, end), counting only visible rows.
	 */
	public float getRowSumHeight(int start, int end)
	{
		int height = 0;
		
		for(int i=start; i<end; ++i)
		{
			CtlTableRow oRow = m_vecRow.get(i);
			if(oRow.isVisible()) height += (m_oFormMgr.getOrientation() == 0) ? oRow.getSize() : oRow.getSizeHorz();
		}
		return height;
	}

	public String getTopPos()
	{
		return m_oLayout.getDesignStrPos( LAYOUT.TOP);
	}

	public String getVisible()
	{
		return m_oLayout.isVisible() ? "1" : "0";
	}
	
	public boolean getVisibleCol(int col)
	{
		CtlTableColumn oCol = getColumn(col);
		if( oCol != null ) return oCol.isVisible();
		return false;
	}
	
	public boolean getVisibleRow(int row)
	{
		CtlTableRow oRow = getRow(row);
		if( oRow != null ) return oRow.isVisible();
		return false;
	}

	public String getWidthVal()
	{
		return m_oLayout.getDesignStrPos( LAYOUT.WIDTH);
	}
	
	public boolean isHogaTable() {
		return false;		// for inherit
	}
	
	/**
	 * Runs after all properties and cells exist. Data bindings are connected before the shape, so
	 * cells are bound even when no shape is used.
	 */
	@Override
	public void initAfterCreate()
	{
		// connect data
		connectDataInfo();

		// The shape is applied only if a shapeinfo property created the adapter and turned it on.
		if (m_oShape != null && m_oShape.isUseShape()) m_oShape.applyShape(this);
	}
	
	@Override
	public void initDone() {}
	
	/**
	 * Null keys are dropped here, and empty values are dropped in setProperty.
	 */
	@Override
	public void initProperty(String key, String val)
	{
		if(key == null) return;
		
		setProperty(key, val);
	}
	
	/**
	 * Applies the table element's attributes first, so colcount and rowcount create columns and
	 * rows before any child element indexes them. Children are then handled in document order.
	 * Always returns true.
	 */
	@Override
	public Boolean initWithXMLAttribute(TBXML xml, TBXML.XmlElement objElem)
	{
		TBXML.XmlAttribute attr;
		TBXML.XmlElement cellElem;
		CtlTableCell oCell;

		for(attr=objElem.firstAttribute; attr != null; attr=attr.next)
			setProperty(xml.attributeName(attr), xml.attributeValue(attr));

		// The element variable is reused as the child cursor; the original element is not needed
		// after its attributes are read.
		for(objElem=objElem.firstChild; objElem != null; objElem=objElem.nextSibling)
		{
			// COL_INFO and ROW_INFO attributes are comma-separated lists indexed by column or row
			// number.
			if(xml.isElementName(objElem, "COL_INFO"))
			{
				for(attr=objElem.firstAttribute; attr != null; attr=attr.next)
				{
					setColumnProperty(xml, attr);
				}
			} else if(xml.isElementName(objElem, "ROW_INFO")) {
				for(attr=objElem.firstAttribute; attr != null; attr=attr.next)
				{
					setRowProperty(xml, attr);
				}
			} else if(xml.isElementName(objElem, "CELL_INFO")) {
				// Each child of CELL_INFO becomes one cell. Its attributes are applied in order,
				// and cell_ly places the cell right away using the sizes known at that moment.
				for(cellElem=objElem.firstChild; cellElem != null; cellElem=cellElem.nextSibling)
				{
					oCell = newTableCell();
					for(attr=cellElem.firstAttribute; attr != null; attr=attr.next)
					{
						setCellProperty(oCell, xml, attr);
					}
					
					// 상승하락표시일 경우 속성값을 적용하여 준다.
					if(oCell.isFluctuation() && !oCell.getData().equals(""))
					{
						// In XML the sign state is the cell text parsed as an integer, so a
						// non-numeric caption on a sign cell throws NumberFormatException here.
						oCell.setStateFluct(Integer.parseInt(oCell.getData()));
					}
					
					// Fonts are resolved after all font attributes are read, so attribute order
					// does not matter for them.
					oCell.initFontType();
					// A cell without a cell_ly attribute keeps its default span indexes when it is
					// registered.
					addCell(oCell);
				}
			}
		}
		
		return true;
	}
	
	@Override
	public String procMessage(String cmd, String action, Object arg) { return null; }

	@Override
	public void reloaded() {}

	@Override
	public void onChangeParentSize(int new_w, int new_h, int old_w, int old_h)
	{
	}

	/**
	 * The factory used for XML cells and span placeholders, so a subclass can supply its own cell
	 * type.
	 */
	public CtlTableCell newTableCell() { return new CtlTableCell(m_oFormMgr); }
	
	public boolean isVisible() { return m_oLayout.isVisible(); }

	/**
	 * Paints, in order: the optional rounded clip, then backgrounds and grid lines, then cell
	 * contents, then the outline, so text sits above lines and the border is on top of all.
	 */
	@Override
	protected void onDraw( android.graphics.Canvas g )
	{
		super.onDraw(g);
		
		// The clip follows the shape's corner radii, inset by its border width so cell fills stay
		// inside the shape's border.
		if( m_oShape != null && m_oShape.isUseShape() == true )
		{
			float[] radii = m_oShape.getRadii();
			if(radii != null)
			{
				android.graphics.Path clipPath = new android.graphics.Path();
				RectF rect = new RectF(g.getClipBounds());
				rect.inset(m_oShape.getBorderWidth(), m_oShape.getBorderWidth());
				clipPath.addRoundRect(rect, radii, android.graphics.Path.Direction.CW);
				
				g.clipPath(clipPath);
			}
		}
		drawBackground(g);
		drawCell(g);
		drawOutline(g);
	}

	/**
	 * Order matters: the table's own size is recalculated first, then cell positions that depend
	 * on column and row sizes, then font sizes.
	 */
	public void recalcLayout()
	{
		m_oLayout.recalcLayout( this );
		changeLayout();
		changeFontsize();
	}

	/**
	 * The caption is also stored as the view tag.
	 */
	public void setCaption( String caption)
	{
		m_sCaption = caption;
		this.setTag(caption);
	}
	
	/**
	 * Converts the integer attribute with CoreUtils.getAttrByte and stores it as the cell's
	 * attribute colour. Nothing happens for a missing cell.
	 */
	public void setCellAttr(int row, int col, int attr)
	{
		CtlTableCell oCell = getCell(col, row);
		if(oCell != null) 
		{
			oCell.setAttrColor(CoreUtils.getAttrByte(attr));
			invalidate();
		}
	}

	/**
	 * A bold cell uses the shared bold font from ResourceManager and ignores its own font type.
	 */
	public void setCellFont(CtlTableCell oCell, Paint paint)
	{
		if(oCell.isBold())
			paint.setTypeface(ResourceManager.getFontBold());
		else paint.setTypeface(oCell.getFontType());
	}

	/**
	 * Reads the span "col0,row0,col1,row1" from the parser's char buffer starting at nStart. For
	 * example, "1,0,2,0" followed by a space or NUL sets mergy to 1,0,2,0. Three commas and a
	 * terminating space or NUL must follow, or the scan runs past the data.
	 */
	public void setCellLayout(CtlTableCell oCell, char[] szData, int nStart)
	{
		int nCol0, nRow0, nCol1, nRow1;
		
		// example of szData : [1, 0, 2, 0] 
		while(szData[nStart] == ' ') ++nStart;

		// Leading spaces are skipped only before the first number; each later number starts right
		// after its comma.
		int end = nStart;
		while(szData[end] != ',') ++end;
		nCol0 = CoreUtils.getInteger(szData, nStart, end-nStart);
		nStart = ++end;

		while(szData[end] != ',') ++end;
		nRow0 = CoreUtils.getInteger(szData, nStart, end-nStart);
		nStart = ++end;
		
		while(szData[end] != ',') ++end;
		nCol1 = CoreUtils.getInteger(szData, nStart, end-nStart);
		nStart = ++end;

		while(szData[end] != ' ' && szData[end] != '\0') ++end;
		// The last number ends at a space or NUL instead of a comma.
		nRow1 = CoreUtils.getInteger(szData, nStart, end-nStart);
		
		oCell.setMergy(nCol0, nRow0, nCol1, nRow1);
	}
	
	/**
	 * Places the cell from its span, with mergy(0..3) as start column, start row, end column and
	 * end row, ends inclusive. For a span over more than one column or row, an empty cell is
	 * appended to each further column or row the first time the cell is placed. If any spanned column or row is missing, that size
	 * stays 0 and the background pass skips the cell. Example: mergy (1,0,2,0) with widths
	 * 50,60,70 gives col_pos 50 and width 60+70=130.
	 */
	protected void setCellPosition(CtlTableCell oCell)
	{
		// Placeholders are never positioned; the spanning cell covers their area.
		if( oCell.isEmpty() ) return;
		
		float width=0, height=0;
		int col_merg = oCell.getMergy(CtlTableCell.RIGHT) - oCell.getMergy(CtlTableCell.LEFT);
		int row_merg = oCell.getMergy(CtlTableCell.BOTTOM) - oCell.getMergy(CtlTableCell.TOP);
		// Start offsets are the summed sizes of the visible columns and rows before the cell.
		// Hidden ones add 0, so later cells shift to close the gap.
		float col_pos = (oCell.getMergy(CtlTableCell.LEFT) == 0) ? 0 : getColumnSumWidth( 0, oCell.getMergy(CtlTableCell.LEFT) );
		float row_pos = (oCell.getMergy(CtlTableCell.TOP) == 0) ? 0 : getRowSumHeight( 0, oCell.getMergy(CtlTableCell.TOP) );
		int i;
		CtlTableCell oCell2;
		// Single cells count as new every time. A spanning cell counts as new only the first time
		// it is added to the identity set, so the changeLayout calls from recalcLayout and the
		// visibility setters do not append placeholders again.
		boolean bNew = (col_merg == 0 && row_merg == 0) || m_oSpanned.add(oCell);
		
		// A single-column cell takes its column's current width, or 0 if the column is hidden.
		if( col_merg == 0 )
			width = getColumnWidth( oCell.getMergy(CtlTableCell.LEFT) );
		else
		{
			boolean b = true;
			for( i=oCell.getMergy(CtlTableCell.LEFT)+1; i<oCell.getMergy(CtlTableCell.LEFT)+1+col_merg; ++i )
			{
				// A placeholder is created on every pass but only appended when bNew is true.
				oCell2 = newTableCell();
				oCell2.setEmpty(true);
				if( getColumn(i) != null ) { if( bNew ) getColumn(i).addCell(oCell2); }
				else b = false;
			}
			// The spanned width is computed only when all spanned columns exist; otherwise width
			// stays 0.
			if( b ) width = getColumnSumWidth( oCell.getMergy(CtlTableCell.LEFT), oCell.getMergy(CtlTableCell.RIGHT)+1 );
		}
		
		if( row_merg == 0 )
			height = getRowHeight( oCell.getMergy(CtlTableCell.TOP) );
		else
		{
			boolean b = true;
			for( i=oCell.getMergy(CtlTableCell.TOP)+1; i<oCell.getMergy(CtlTableCell.TOP)+1+row_merg; ++i )
			{
				oCell2 = newTableCell();
				oCell2.setEmpty(true);
				if( getRow(i) != null ) { if( bNew ) getRow(i).addCell(oCell2); }
				else b = false;
			}
			if( b ) height = getRowSumHeight( oCell.getMergy(CtlTableCell.TOP), oCell.getMergy(CtlTableCell.BOTTOM)+1 );
		}
		
		// Pixel sizes are taken as scaled(far edge) minus scaled(near edge) rather than scaling
		// the width alone. This way a cell's right edge equals the next cell's left edge after
		// scaling.
		int scrType = m_oFormMgr.getScreenType();
		float px = CoreUtils.calcResize((int)col_pos,CoreUtils.HORIZONTAL,scrType); 
	    float py = CoreUtils.calcResize((int)row_pos,CoreUtils.VERTICAL,scrType); 
	    float pw = CoreUtils.calcResize((int)(width+col_pos),CoreUtils.HORIZONTAL,scrType) - px;
	    float ph = CoreUtils.calcResize((int)(height+row_pos),CoreUtils.VERTICAL,scrType) - py;
		
		oCell.setPosition(px, py, pw, ph);
	}
	
	/**
	 * Maps one CELL_INFO attribute onto the cell, reading values from the parser's char buffer. It
	 * redraws after every attribute, including names it does not recognise.
	 */
	public void setCellProperty(CtlTableCell oCell, TBXML xml, TBXML.XmlAttribute attr)
	{
		// The span is parsed and the cell placed at once, using the current column and row sizes.
		if( xml.isAttributeName( attr, "cell_ly" ) ) 
		{
			setCellLayout( oCell, xml.chars, attr.value );
			setCellPosition( oCell );
		}
		else if( xml.isAttributeName( attr, "import" ) ) 
			oCell.setImport( xml.chars, attr.value );
		else if( xml.isAttributeName( attr, "export" ) ) 
			oCell.setExport( xml.chars, attr.value );
		else if( xml.isAttributeName( attr, "realrec" ) )
			oCell.setRealImport( xml.chars, attr.value );
		else if( xml.isAttributeName( attr, "fgcolor" ) )
			oCell.setFgColor( m_oFormMgr.makeColor( xml.chars, attr.value ) );
		else if( xml.isAttributeName( attr, "bgcolor" ) )
			oCell.setBgColor( m_oFormMgr.makeColor( xml.chars, attr.value ) );
		else if( xml.isAttributeName( attr, "usesign" ) )
			oCell.setFluctuation( xml.attributeBoolValue(attr) );
		else if( xml.isAttributeName( attr, "valign" ) )
			oCell.setTextVAlign( xml.attributeIntValue(attr) );
		else if( xml.isAttributeName( attr, "halign" ) )
			oCell.setTextHAlign( xml.attributeIntValue(attr) );
		else if( xml.isAttributeName( attr, "line" ) )
			oCell.setDrawLine( xml.chars, attr.value );
		else if( xml.isAttributeName( attr, "text" ) || xml.isAttributeName( attr, "caption" ) )
			oCell.setData( xml.attributeValue( attr ) );
		else if( xml.isAttributeName( attr, "fontsize" ) )
			oCell.setTextSize( xml.attributeIntValue( attr ) );
		else if( xml.isAttributeName( attr, "mask" ) )
			oCell.setMaskInfo( xml.chars, attr.value );
		else if( xml.isAttributeName( attr, "fontstyle" ) )
			oCell.setFontStyle( xml.attributeValue( attr ) );
		else if( xml.isAttributeName( attr, "fonttype" ) )
			oCell.setFontType( xml.attributeValue(attr) );
		else if( xml.isAttributeName( attr, "fontbold" ) )
			oCell.setFontBold( xml.attributeValue(attr) );
		else if( xml.isAttributeName( attr, "plusminuscolor" ) )
			oCell.setPlusMinusColor( xml.attributeBoolValue(attr) );
		else if( xml.isAttributeName( attr, "autofontsize" ) )
			oCell.setAutoFontSize( xml.attributeIntValue(attr) );
		else if( xml.isAttributeName( attr, "paddinginfo" ) )
			oCell.setPaddingInfo( xml.attributeValue(attr) );
		else if( xml.isAttributeName( attr, "multiline" ) )
			oCell.setMultiLine( xml.attributeValue(attr) );
		else if( xml.isAttributeName( attr, "linespace" ) )
		{
			// Line spacing is scaled vertically; a non-integer value throws NumberFormatException.
			int space = Integer.valueOf(xml.attributeValue(attr)).intValue();
			oCell.setLineSpace(CoreUtils.calcVResize(space));
		}
		else if( xml.isAttributeName( attr, "attrtexttype" ) )
			oCell.setAttrTextType( xml.attributeValue(attr) );
	    
	    invalidate();
	}

	/**
	 * Same row, column order as getCellValue; nothing happens for a missing cell.
	 */
	public void setCellValue(int row, int col, String value)
	{
		CtlTableCell oCell = getCell(col, row);
		if(oCell != null) 
		{
			oCell.setData(value);
			invalidate();
		}
	}
	
	/**
	 * Each attribute value is a comma list with the i-th number applied to column i. For example,
	 * ly_vert_width "50,60,70" sets three column widths.
	 */
	public void setColumnProperty(TBXML xml, TBXML.XmlAttribute attr)
	{
		if( xml.isAttributeName( attr, "ly_vert_width" ) ) 
		{
			int col_count = getColumnCount();
			for( int i=0; i<col_count; ++i )
			{
				int width = CoreUtils.getNextIntValue( xml.chars, attr.value, ',', i );
				CtlTableColumn col = getColumn(i);
				if( col != null ) col.setSize(width);
			}
		}
		else if( xml.isAttributeName( attr, "ly_horz_width" ) )
		{
			int col_count = getColumnCount();
			for( int i=0; i<col_count; ++i )
			{
				int width = CoreUtils.getNextIntValue( xml.chars, attr.value, ',', i );
				// Stops at the first zero width, leaving that column and the ones after it with
				// their current horizontal sizes.
				if( width == 0 ) return;
				CtlTableColumn col = getColumn(i);
				if( col != null ) col.setSizeHorz(width);
			}
		}
		else if( xml.isAttributeName( attr, "ly_vert_visible" ) )
		{
			int col_count = getColumnCount();
			for( int i=0; i<col_count; ++i )
			{
				// A 0 entry hides the column and any other number shows it.
				boolean bVisible = (CoreUtils.getNextIntValue( xml.chars, attr.value, ',', i ) == 0) ? false : true;
				CtlTableColumn col = getColumn(i);
				if( col != null ) col.setVisible(bVisible);
			}
		}
		else if( xml.isAttributeName( attr, "ly_horz_visible" ) )
		{
			int col_count = getColumnCount();
			for( int i=0; i<col_count; ++i )
			{
				boolean bVisible = (CoreUtils.getNextIntValue( xml.chars, attr.value, ',', i ) == 0) ? false : true;
				CtlTableColumn col = getColumn(i);
				if( col != null ) col.setVisible(bVisible);
			}
		}
	}

	@Override
	public void setCtlName( String name ) { m_sCtlName = name; }
	
	/**
	 * Passes the view's screen rectangle, using the layout's scaled width and height, to the form
	 * manager along with the dim value.
	 */
	public void setDim(String dim)
	{
		int[] loc = new int[2];
		this.getLocationOnScreen(loc);
		RectF rect = new RectF();
		rect.left = (int)(loc[0]);
		rect.top = (int)(loc[1]);
		rect.right = (int)(loc[0]) + (int)(m_oLayout.getPos(LAYOUT.WIDTH));
		rect.bottom = (int)(loc[1]) + (int)(m_oLayout.getPos(LAYOUT.HEIGHT));
		
		m_oFormMgr.setDimForm(rect, dim);
	}

	/**
	 * Each position setter stores the design value and then relayouts for the current screen type.
	 */
	public void setHeightVal(String pos)
	{ 
		m_oLayout.setDesignPos( LAYOUT.HEIGHT, pos );
		setLayout( m_oFormMgr.getScreenType() );
	}
	
	public void setInsideLineColor(String pos)
	{
		m_InnerLineColor = m_oFormMgr.makeColor(pos);
	}

	public void setLayout( int scrType )
	{
		m_oLayout.changeLayout( this, scrType );
	}
	
	/**
	 * Stores layout properties for the horizontal layout (index 1). It hides the view only when
	 * that layout is the current one and is marked invisible; INVISIBLE keeps the view's space.
	 */
	public void setLayoutHorz( String layout )
	{
		m_oLayout.setLayoutProps(layout, 1 );
		if( m_oFormMgr.getScreenType() == 1 && m_oLayout.m_isVisible[1] == false )
		{
			if( m_oFormMgr.getScreenType() == 1 ) setVisibility( View.INVISIBLE );
		}
	}
	
	/**
	 * Vertical-layout counterpart (index 0) of setLayoutHorz.
	 */
	public void setLayoutVert(String layout)
	{
		m_oLayout.setLayoutProps(layout, 0 );
		if( m_oFormMgr.getScreenType() == 0 && m_oLayout.m_isVisible[0] == false )
		{
			if( m_oFormMgr.getScreenType() == 0 ) setVisibility( View.INVISIBLE );
		}
	}

	@Override
	public void setLeftPos( String pos )
	{ 
		m_oLayout.setDesignPos( LAYOUT.LEFT, pos );
		setLayout( m_oFormMgr.getScreenType() );
	}

	public void setOnCellTouchListener(OnCellTouchListener listener)
	{
		m_oListener = listener;
	}
	
	public void setOutLineColor(String color)
	{
		m_OutterLineColor = m_oFormMgr.makeColor(color);
	}
	
	public void setOutline(String line)
	{
		this.m_sOutline = line;
	}
	
	public void setOwnerDelegate(OwnerDelegate oDelegate)
	{
		m_oOwnerDelegate = oDelegate;
	}

	/**
	 * Only keys in m_SetFuncMap are applied. Exceptions thrown by the invoked setter are caught
	 * and printed, not rethrown.
	 */
	protected void setPropMethod(String scriptID, Object... params)
	{
		try 
		{
			Method f;

			if ( m_SetFuncMap.containsKey(scriptID)) 
			{
				f = m_SetFuncMap.get(scriptID);
				f.invoke( this, params );
			} 
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}   
	}
	
	/**
	 * Writes one cell or column attribute for scripts and always redraws. rowheight and colwidth
	 * also shift the positions of neighbouring cells without running changeLayout.
	 */
	public void setPropTable(String pos, int row, int col, String value)
	{
		CtlTableCell oCell = getCell(col, row);
		
		if(pos.equals("caption"))
		{
			if(oCell != null) oCell.setData(value);
		}
		else if(pos.equals("fgcolor"))
		{
			if(oCell != null) 
			{
				// The field's attribute value is cleared before the explicit foreground colour is
				// applied.
				oCell.getFieldData().bAttrValue = 0;
				oCell.setFgColor( m_oFormMgr.makeColor(value) );
			}
		}
		else if(pos.equals("bgcolor"))
		{
			if(oCell != null) oCell.setBgColor(m_oFormMgr.makeColor(value));
		}
		else if(pos.equals("colvisible"))
		{
			CtlTableColumn oCol = getColumn(col);
			boolean visible = value.equals("1");
			if(oCol != null) oCol.setVisible(visible);
		}
		else if(pos.equals("plusminuscolor"))
		{
			if(oCell != null) oCell.setPlusMinusColor(value);
		}
		else if(pos.equals("attrcolor"))
		{
			if(oCell != null) 
			{
				// An empty value counts as attribute 0; a non-numeric value throws
				// NumberFormatException.
				byte attr = CoreUtils.getAttrByte((value.isEmpty()) ? 0 : Integer.valueOf(value));
				oCell.setAttrColor(attr);
			}
		}
		else if(pos.equals("rowheight"))
		{
			// rowheight sets the row's design size and the scaled height of each column's row-th
			// cell, then moves every cell in later rows by the scaled difference. For example, 20
			// to 30 moves them down by the scaled value of 10.
			CtlTableRow oRow = getRow(row);
			if(oRow == null) return;
			
			float height = oRow.getSize();
			float different = Float.valueOf(value) - height;
			oRow.setSize(Float.valueOf(value));
			
			for(int i=0; i<getColumnCount(); ++i)
			{
				oCell = getCell(i, row);
				if(oCell != null)
				{
					oCell.setPosition(CtlTableCell.HEIGHT, (int)CoreUtils.calcFloatResize(Float.valueOf(value), CoreUtils.VERTICAL));
				}
			}
			
			for(int i=row+1; i<getRowCount(); ++i)
			{
				for(int j=0; j<getColumnCount(); ++j)
				{
					oCell = getCell(j, i);
					if(oCell != null)
					{
						oCell.setPosition(CtlTableCell.TOP, (int)(oCell.getPosition(CtlTableCell.TOP) + CoreUtils.calcFloatResize(different, CoreUtils.VERTICAL)));
					}
				}
			}
		}
		else if(pos.equals("colwidth"))
		{
			// colwidth changes the column's size, but pixel changes apply only to the cell in the
			// given row and the cells to its right in that same row.
			CtlTableColumn oCol = getColumn(col);
			if(oCol == null) return;
			
			oCol.setSize(Float.valueOf(value));

			oCell = getCell(col, row);
			if(oCell == null) return;
			
			// The shift is the new scaled width minus the cell's current pixel width.
			float different = CoreUtils.calcFloatResize(Float.valueOf(value), CoreUtils.HORIZONTAL) - oCell.getPosition(CtlTableCell.WIDTH);
			oCell.setPosition(CtlTableCell.WIDTH, (int)CoreUtils.calcFloatResize(Float.valueOf(value), CoreUtils.HORIZONTAL));
			
			for(int i=col+1; i<getColumnCount(); ++i)
			{
				oCell = getCell(i, row);
				if(oCell != null)
				{
					oCell.setPosition(CtlTableCell.LEFT, (int)(oCell.getPosition(CtlTableCell.LEFT) + different));
				}
			}
		}
		else if(pos.equals("mask"))
		{
			if(oCell != null) oCell.setMaskInfo(value);
		}
		
		invalidate();
	}

	/**
	 * Null keys and blank values are ignored. val must not be null because it is trimmed, and the
	 * trimmed text is what the setter receives.
	 */
	@Override
	public void setProperty( String key, String val)
	{ 
		if(key == null) return;
		
		String temp = val.trim();
		if(temp.equals("")) return;
		
		setPropMethod(key, temp);
	}

	/**
	 * Row counterpart of the XML setColumnProperty. Each row is looked up by index up to
	 * getRowCount, so the lists apply to every existing row.
	 */
	public void setRowProperty(TBXML xml, TBXML.XmlAttribute attr)
	{
		if( xml.isAttributeName( attr, "ly_vert_height" ) ) 
		{
			int row_count = getRowCount();
			for( int i=0; i<row_count; ++i )
			{
				int height = CoreUtils.getNextIntValue( xml.chars, attr.value, ',', i );
				CtlTableRow row = getRow(i);
				row.setSize(height);
			}
		}
		else if( xml.isAttributeName( attr, "ly_horz_height" ) )
		{
			// Horizontal row heights and visibility are not applied when the form's layout mode is
			// 1.
			if( m_oFormMgr.getLayoutMode() == 1 ) return;
			
			int row_count = getRowCount();
			for( int i=0; i<row_count; ++i )
			{
				int height = CoreUtils.getNextIntValue( xml.chars, attr.value, ',', i );
				// Stops at the first zero height, as the column version does.
				if( height == 0 ) return;
				CtlTableRow row = getRow(i);
				row.setSizeHorz(height);
			}
		}
		else if( xml.isAttributeName( attr, "ly_vert_visible" ) )
		{
			int row_count = getRowCount();
			for( int i=0; i<row_count; ++i )
			{
				boolean bVisible = (CoreUtils.getNextIntValue( xml.chars, attr.value, ',', i ) == 0) ? false : true;
				CtlTableRow row = getRow(i);
				row.setVisible(bVisible);
			}
		}
		else if( xml.isAttributeName( attr, "ly_horz_visible" ) )
		{
			if( m_oFormMgr.getLayoutMode() == 1 ) return;
			
			int row_count = getRowCount();
			for( int i=0; i<row_count; ++i )
			{
				boolean bVisible = (CoreUtils.getNextIntValue( xml.chars, attr.value, ',', i ) == 0) ? false : true;
				CtlTableRow row = getRow(i);
				row.setVisible(bVisible);
			}
		}
	}
	
	/**
	 * Creates the shape adapter on first use, so m_oShape stays null unless shapeinfo is given.
	 */
	public void setShapeInfo(String info)
	{
		if(m_oShape == null) m_oShape = new ShapeAdapter(m_oFormMgr);
		m_oShape.setShapeAttribute(info, 0);
	}

	public void setTopPos( String pos)
	{ 
		m_oLayout.setDesignPos( LAYOUT.TOP, pos );
		setLayout( m_oFormMgr.getScreenType() );
	}
	
	/**
	 * Only "1" turns transparent mode on. Switching it off does not restore a background colour.
	 */
	public void setTransMode(String mode)
	{
		m_isTransMode = mode.equals("1");
		if(m_isTransMode)
			setBackgroundColor(0);
	}

	/**
	 * "1" or "true" shows the view; anything else uses GONE, which removes its space. The layout
	 * setters instead use INVISIBLE, which keeps it.
	 */
	public void setVisible( String visible)
	{
		m_oLayout.setVisible( visible );
		m_oLayout.changeVisible( this, m_oFormMgr.getScreenType() );
		
		if( visible.equals("1") || visible.equals("true") )
			setVisibility(View.VISIBLE);
		else setVisibility(View.GONE);
	}
	
	/**
	 * Visibility changes rerun changeLayout so cells after the column move to close or open the
	 * gap.
	 */
	public void setVisibleCol(int col, boolean visible)
	{
		CtlTableColumn oCol = getColumn(col);
		if(oCol != null) 
		{
			oCol.setVisible(visible);
			changeLayout();
			invalidate();
		}
	}
	
	public void setVisibleRow(int row, boolean visible)
	{
		CtlTableRow oRow = getRow(row);
		if(oRow != null)
		{
			oRow.setVisible(visible);
			changeLayout();
			invalidate();
		}
	}

	public void setWidthVal( String pos)
	{ 
		m_oLayout.setDesignPos( LAYOUT.WIDTH, pos );
		setLayout( m_oFormMgr.getScreenType() );
	}

	/**
	 * Copies the data of each cell whose export binding matches the block's transaction and block
	 * index into the data manager. Returns true if at least one field was written.
	 */
	@Override
	public boolean updateInputData( BlockInfo data)
	{
		CtlTableColumn oCol;
		CtlTableCell oCell;
		
		int col_cnt = getColumnCount();
		boolean isUpdate = false;
		for( int i=0; i<col_cnt; ++i )
		{
			oCol = getColumn(i);
			if( oCol == null ) continue;
			
			int cell_cnt = oCol.getCellCount();
			for( int j=0; j<cell_cnt; ++j )
			{
				oCell = (CtlTableCell)oCol.getCell(j);
				
				TRInfo oTrInfo = oCell.getTRInfoExport();
				if( oTrInfo != null )
				{
					TRInfo.TRBlockField field = oTrInfo.findIndex(data.nTranIndex, data.nBlockIndex);
					if(field != null)
		    		{
		    			m_oFormMgr.getDataManager().setFieldData(false, 0, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex, oCell.getData());
		    			isUpdate = true;
		    		}
				}
			}
		}
		
		return isUpdate;
	}

	/**
	 * Fills each cell whose import binding matches the block from the data manager, or clears it
	 * when the block is flagged for clearing. Redraws if anything changed or a clear was
	 * requested.
	 */
	@Override
	public boolean updateOutputData( BlockInfo data)
	{
		if(m_oFormMgr == null)
			return false;

		DataManager pDM = (DataManager)m_oFormMgr.getDataManager();
		CtlTableColumn oCol;
		CtlTableCell oCell;
		
		int col_cnt = getColumnCount();
		boolean isUpdate = false;
		for( int i=0; i<col_cnt; ++i )
		{
			oCol = getColumn(i);
			if( oCol == null ) continue;
			
			int cell_cnt = oCol.getCellCount();
			for( int j=0; j<cell_cnt; ++j )
			{
				oCell = (CtlTableCell)oCol.getCell(j);
				
				TRInfo oTrInfo = oCell.getTRInfoImport();
				if( oTrInfo != null )
				{
					TRInfo.TRBlockField field = oTrInfo.findIndex(data.nTranIndex, data.nBlockIndex);
					if(field != null)
		    		{
						// Clearing empties the text, the attribute value and the sign state, and
						// does not count as an update in the return value.
						if(data.bClear)
						{
							oCell.getFieldData().strData = "";
							oCell.getFieldData().bAttrValue = 0;
							
							// fluctuation인경우 그림번호를 clearing
							oCell.setStateFluct(0);
						}
						else
						{
							// The data manager writes straight into the cell's own field object.
							if( pDM.getFieldData(false, 0, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex, oCell.getFieldData()) )
							{
								if(oCell.getData() != null && !oCell.getData().equals("") && oCell.isFluctuation())
					        	{
					        		// 상승하락표시의 경우 숫자로 된 값을 처음 1byte만 넣도록 한다.
					        		try {
					        			// For sign cells the state is the first byte of the EUC-KR
					        			// encoding of the data, which for ASCII text is the first
					        			// character's code.
					        			byte[] buffer = oCell.getData().getBytes("euc-kr");
					        			if(buffer != null && buffer.length > 0)
					        				oCell.setStateFluct(buffer[0]);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
					        		
					        	}
								isUpdate = true;
							}
						}
		    		}
				}
			}
		}
		
		// Returns only isUpdate, even though a clear also triggers a redraw.
		if(isUpdate || data.bClear)
		{
			invalidate();
		}
		
		return isUpdate;
	}

	/**
	 * Real-time variant of updateOutputData. It reads into a fresh FieldValue and copies only the
	 * text and attribute into the cell. postInvalidate schedules the redraw on the UI thread.
	 */
	public void updateRealData(BlockInfo data)
	{
		DataManager pDM = (DataManager)m_oFormMgr.getDataManager();
		CtlTableColumn oCol;
		CtlTableCell oCell;
		
		int col_cnt = getColumnCount();
		boolean isUpdate = false;
		for( int i=0; i<col_cnt; ++i )
		{
			oCol = getColumn(i);
			if( oCol == null ) continue;
			
			int cell_cnt = oCol.getCellCount();
			for( int j=0; j<cell_cnt; ++j )
			{
				oCell = (CtlTableCell)oCol.getCell(j);
				
				TRInfo oTrInfo = oCell.getTRInfoRealImport();
				if( oTrInfo != null )
				{
					TRInfo.TRBlockField field = oTrInfo.findIndex(data.nTranIndex, data.nBlockIndex);
					if(field != null)
		    		{
						FieldValue fdata = new FieldValue();
		    			if( pDM.getFieldData(true, 0, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex, fdata) )
						{
		    				oCell.getFieldData().strData = fdata.strData;
		    				oCell.getFieldData().bAttrValue = fdata.bAttrValue;
							
							if(oCell.getData() != null && !oCell.getData().equals("") && oCell.isFluctuation())
				        	{
				        		// 상승하락표시의 경우 숫자로 된 값을 처음 1byte만 넣도록 한다.
				        		try {
				        			byte[] buffer = oCell.getData().getBytes("euc-kr");
				        			oCell.setStateFluct(buffer[0]);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
				        		
				        	}
							isUpdate = true;
						}
		    		}
				}
			}
		}
		
		if(isUpdate) postInvalidate();
	}
	
	/**
	 * String form of the column properties for script or non-XML callers. Values are comma lists
	 * parsed as floats, and entries beyond the column count are ignored.
	 */
	public void setColumnProperty(String key, String val)
	{
		if(key == null) return;
		
		String temp = val.trim();
		if(temp.equals("")) return;
		
		if( key.equals("ly_vert_width") ) 
		{
			String[] buffer = temp.split(",");
			
			for( int i=0; i<buffer.length; ++i )
			{
				CtlTableColumn col = getColumn(i);
				if( col != null ) col.setSize(Float.valueOf(buffer[i].trim()));
			}
		}
		else if( key.equals("ly_horz_width") )
		{
			String[] buffer = temp.split(",");
			
			for( int i=0; i<buffer.length; ++i )
			{
				CtlTableColumn col = getColumn(i);
				if( col != null ) col.setSizeHorz(Float.valueOf(buffer[i].trim()));
			}
		}
		else if( key.equals("ly_vert_visible") )
		{
			String[] buffer = temp.split(",");
			
			for( int i=0; i<buffer.length; ++i )
			{
				CtlTableColumn col = getColumn(i);
				if( col != null ) col.setVisible(buffer[i].trim().equals("1") ? true : false);
			}
		}
		else if( key.equals("ly_horz_visible") )
		{
			// horizontal visibility is not applied to columns here
		}
	}
	
	/**
	 * String form of the row properties. Each list entry looks up a row directly, so a list must
	 * not have more entries than there are rows.
	 */
	public void setRowProperty(String key, String val)
	{
		if(key == null) return;
		
		String temp = val.trim();
		if(temp.equals("")) return;
		
		if( key.equals("ly_vert_height") ) 
		{
			String[] buffer = temp.split(",");
			
			for( int i=0; i<buffer.length; ++i )
			{
				CtlTableRow row = getRow(i);
				row.setSize(Float.valueOf(buffer[i].trim()));
			}
		}
		else if( key.equals("ly_horz_height") )
		{
			String[] buffer = temp.split(",");
			
			for( int i=0; i<buffer.length; ++i )
			{
				CtlTableRow row = getRow(i);
				row.setSizeHorz(Float.valueOf(buffer[i].trim()));
			}
		}
		else if( key.equals("ly_vert_visible") )
		{
			String[] buffer = temp.split(",");
			
			for( int i=0; i<buffer.length; ++i )
			{
				CtlTableRow row = getRow(i);
				row.setVisible(buffer[i].trim().equals("1") ? true : false);
			}
		}
		else if( key.equals("ly_horz_visible") )
		{
			String[] buffer = temp.split(",");
			
			for( int i=0; i<buffer.length; ++i )
			{
				CtlTableRow row = getRow(i);
				row.setVisible(buffer[i].trim().equals("1") ? true : false);
			}
		}
	}
	
	/**
	 * String form of setCellProperty with trimmed values. Blank values are ignored, and unlike the
	 * XML version it does not redraw.
	 */
	public void setCellProperty(CtlTableCell oCell, String key, String val)
	{
		if(key == null) return;
		
		String temp = val.trim();
		if(temp.equals("")) return;
		
		// cell_ly is four comma-separated integers, col0,row0,col1,row1. For example, "1,0,2,0"
		// spans columns 1 to 2 in row 0 and places the cell at once.
		if(key.equals("cell_ly"))
		{
			String[] buffer = temp.split(",");
			
			oCell.setMergy(Integer.parseInt(buffer[0].trim()), Integer.parseInt(buffer[1].trim()),
					Integer.parseInt(buffer[2].trim()), Integer.parseInt(buffer[3].trim()));
			setCellPosition(oCell);
		}
		else if(key.equals("import")) oCell.setImport(temp);
		else if(key.equals("export")) oCell.setExport(temp);
		else if(key.equals("realrec")) oCell.setRealImport(temp);
		else if(key.equals("fgcolor")) oCell.setFgColor( m_oFormMgr.makeColor(temp));
		else if(key.equals("bgcolor")) oCell.setBgColor(m_oFormMgr.makeColor(temp));
		else if(key.equals("usesign")) oCell.setFluctuation( temp.equals("1") ? true : false);
		else if(key.equals("valign")) oCell.setTextVAlign(temp);
		else if(key.equals("halign")) oCell.setTextHAlign(temp);
		else if(key.equals("line"))
		{
			String[] buffer = temp.split(",");
			// line needs exactly two comma-separated flags, where "1" means true; any other count
			// is ignored.
			if(buffer.length != 2) return;
			
			oCell.setDrawLine(buffer[0].trim().equals("1") ? true : false, buffer[1].trim().equals("1") ? true : false);
		}
		else if(key.equals("text") || key.equals("caption")) oCell.setData(temp);
		else if(key.equals("fontsize")) oCell.setTextSize(temp);
		else if(key.equals("mask")) oCell.setMaskInfo(temp);
		else if(key.equals("fontstyle")) oCell.setFontStyle(temp);
		else if(key.equals("fonttype")) oCell.setFontType(temp);
		else if(key.equals("plusminuscolor")) oCell.setPlusMinusColor(temp);
		else if(key.equals("attrtexttype")) oCell.setAttrTextType(temp);
	}

	String m_sCtlName;
	String m_sCaption;
	/**
	 * When true, drawBackground skips the cell fills.
	 */
	public boolean m_isTransMode;

	/**
	 * Created lazily by getParams and reused afterwards.
	 */
	ViewGroup.MarginLayoutParams m_oParam;
	OnCellTouchListener m_oListener;
	
	private OwnerDelegate m_oOwnerDelegate;
	/**
	 * The cell pressed on ACTION_DOWN. A click fires only if ACTION_UP lands on this same cell.
	 */
	private CtlTableCell m_clickDownCell;
	
	/**
	 * Spanning cells whose placeholder cells have already been appended.
	 */
	private final Set<CtlTableCell> m_oSpanned = Collections.newSetFromMap(new IdentityHashMap<CtlTableCell, Boolean>());
	
	/**
	 * Swipe tracking state for isHogaTable tables: whether a press is active, whether it moved,
	 * and where it started.
	 */
	private boolean m_bHogaMove;
	private boolean m_bHogaDown;
	private float m_fHogaDownX;
	private float m_fHogaDownY;
	
	/**
	 * Reused for hit-testing and drawing so no rectangles are allocated per event or per frame.
	 */
	RectF m_oChkRect, m_oRect;

	/**
	 * Outline colour for drawOutline and inner grid colour for drawLine, set from the palette in
	 * the constructor or by the colour properties.
	 */
	int m_OutterLineColor;
	int m_InnerLineColor;
	
	/**
	 * Stays null unless setShapeInfo runs; onDraw and initAfterCreate check it before use.
	 */
	protected ShapeAdapter m_oShape = null;
}
