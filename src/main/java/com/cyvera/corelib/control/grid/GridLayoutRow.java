/*
 * Renders one row of a CtlGrid (header, body or footer, chosen by the type) as a horizontal
 * LinearLayout. The constructor builds a non-scrolling layout for frozen columns, a
 * CtlHorScrollView wrapping a moving layout for the remaining columns, and a separate
 * m_layoutGridRow used for drag snapshots and drag gaps. It then creates one GridLayoutColumn per
 * grid column that has a header for this row type. makeLayoutColumn places those columns in
 * display order, and updateLayoutRow sizes them and hands each cell control its position string.
 * The horizontal offset is kept in m_nOldX and reapplied after layout; dispatchDraw adds the
 * frozen-column shadow, bottom lines and the update highlight on top of the children.
 */
package com.cyvera.corelib.control.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.CtlHorScrollView;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.StyledTextPaint;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.StockSignalRow;

import app.control.Control;

import java.util.HashMap;
import java.util.Vector;

/**
 * Most configuration is read directly from public fields of the parent grid (m_oInfoDefault,
 * m_oInfoCol, m_oFormMgr), so the parent must be fully set up before a row is constructed.
 */
@SuppressLint("Override")
public class GridLayoutRow extends LinearLayout {
    /**
     * m_nType picks which header of each GridColumn this row uses through getHeader(m_nType); only
     * TYPE_BODY rows draw the update highlight, and only TYPE_TOP rows draw arrows.
     */
    public static final int TYPE_TOP = 0;
    public static final int TYPE_BODY = 1;
    public static final int TYPE_FOOT = 2;
    int m_nType = TYPE_BODY;

    /**
     * Index of the data row this view shows, set by setIndex and used by the highlight check,
     * background colouring and drag start.
     */
    int m_nListIndex;
    public boolean m_isPressed;
    /**
     * Used only as the paint for the frozen-column shadow bitmap.
     */
    StyledTextPaint m_oPaint;
    StyledTextPaint m_oLinePaint;
    public LinearLayout m_layoutGridRow;
    /**
     * Holds the first getFrozenCol() display columns and never scrolls; the rest go into
     * m_oMoveLayout inside m_oScrollLayout.
     */
    public LinearLayout m_oFreezelayout;     
	public LinearLayout m_oMoveLayout;
	public CtlHorScrollView m_oScrollLayout; 
    CtlHorScrollView.OnNScrollChangeListener m_iListener;
    /**
     * Last offset passed to moveLayoutX; onLayout reapplies it when the scroll view has drifted,
     * and dispatchDraw feeds it to setArrowState.
     */
    int m_nOldX;
    int m_nSumWidth;

    public int m_nLayoutID = 0;
    /**
     * States written by setArrowState and exposed through getScrollArrowState.
     */
    private final int ARROW_NONE = -1;
    private final int ARROW_LEFT = 0;
    private final int ARROW_BOTH = 1;
    private final int ARROW_RIGHT = 2;
    int m_nState = ARROW_NONE;
    public boolean isFreezeRow = false;
    /**
     * m_arrOrgColumns keeps creation order and is the list destroy walks; m_arrColumns is the
     * display order rebuilt by getOrderedColumn and holds the same column objects.
     */
    Vector <GridLayoutColumn> m_arrColumns;
    /**
     * Cell controls keyed by cell id, filled by addCellView and read by getCellView and
     * setCtlProp.
     */
    HashMap <String, Control> m_arrCtls;
    Vector<GridLayoutColumn> m_arrOrgColumns;
    public int m_defaultBackColor = 0;

    CtlGrid m_oParent;
    TextView m_oMemoView;

    boolean m_isScrollable;
    /**
     * Stays -1 until initLayout copies the parent's mode; updateLayoutRow treats 1 as horizontal.
     */
    int m_layoutMode = -1;

    /**
     * -1 means no bottom line is drawn; createColumn may replace it with a cell's line colour.
     */
    public int m_nLineColor = -1;
    
    /**
     * 화살표 여백
     */
    final int ARROW_GAP = 5;

    // =======================================================================
    // Constructor / Destructor / Initialize
    // =======================================================================
    public GridLayoutRow(Context context, CtlGrid parent, int nType) {
        super(context);
        m_oParent = parent;
        m_nType = nType;

        m_arrOrgColumns = new Vector<GridLayoutColumn>();
        m_arrColumns = new Vector<GridLayoutColumn>();

        m_arrCtls = new HashMap <String, Control>();
        m_isScrollable = false;
        m_layoutMode = -1;

        // 라인처리를 위한 페인트
        m_oLinePaint = new StyledTextPaint(context);
        m_nLayoutID = m_oParent.m_nLayoutID;
        m_defaultBackColor = 0;
        
        // Must run after m_oParent, both vectors and m_nType are set, because it creates and
        // places the columns from them.
        initLayout(context);
        // Horizontal padding comes from the grid defaults; vertical padding is zero.
        setPadding(parent.m_oInfoDefault.getPaddingLeft(), 0, parent.m_oInfoDefault.getPaddingRight(), 0);
    }

    /**
     * Built lazily on first use, sized to the grid width by getMemoHeight and added after the
     * other three children, starting GONE so setIsMemo decides when it shows.
     */
    private void createMemoView() {
        m_oMemoView = new TextView(getContext());
        m_oMemoView.setPadding(CoreUtils.calcResize(17, CoreUtils.HORIZONTAL, 0), CoreUtils.calcResize(7, CoreUtils.VERTICAL, 0), 0, CoreUtils.calcResize(7, CoreUtils.VERTICAL, 0));
        m_oMemoView.setBackgroundColor(m_oParent.mMemoBgColor);
        m_oMemoView.setTextColor(m_oParent.mMemoFgColor);
        m_oMemoView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        m_oMemoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(CameraProfile.TABLET_MODE ? -5 : 1));
        m_oMemoView.setTypeface(ResourceManager.getFont());
        addView(m_oMemoView, m_oParent.getGridWidth(), getMemoHeight());
        m_oMemoView.setVisibility(View.GONE);
    }

    public void addCellView(String strCellID, Control view) {
        m_arrCtls.put(strCellID, view);
    }

    /**
     * Skips the scrollTo when the offset already equals the last applied one.
     */
    public void checkScrollX(int nX) {
        if (nX != m_nOldX) {
            moveLayoutX(nX);
        }
    }

    /**
     * Columns without a header for this row type are skipped, so a position in the vectors can
     * differ from the column index i given to GridLayoutColumn. Example: four columns where column
     * 1 lacks a footer header give a footer row of three columns with indices 0, 2 and 3.
     */
    public void createColumn(GridInfoCol infoCol) {
        int nCount = infoCol.getColumnCount();
        m_arrOrgColumns.ensureCapacity(nCount);
        m_arrColumns.ensureCapacity(nCount);
        for (int i = 0; i < nCount; i++) {
            GridColumn gridColumn = infoCol.getColumn(i);
            GridHeader gridHeader = gridColumn.getHeader(m_nType);
            if (gridHeader != null) {
                GridLayoutColumn column = new GridLayoutColumn(getContext(), gridColumn, this, i);
                m_arrOrgColumns.add(column);
                m_arrColumns.add(column);

                // A getVisible value of 0 is the shown state, matching setVisibleCol. When the
                // grid has left or right padding, the bottom line colour of a shown column's first
                // cell becomes the row-wide line colour, and the last such column wins.
                if(infoCol.getVisible(i) == 0){
                	if(m_oParent.m_oInfoDefault.getPaddingLeft() != 0 
                			|| m_oParent.m_oInfoDefault.getPaddingRight() != 0){
                		 GridCell cell = gridHeader.getInfoCell().getCell(0);
                         if(cell.isDrawLine(GridCell.BOTTOM)){
                         	m_nLineColor = cell.getLineColor();
                         }
                	}
                }
            }
        }
        // Releases spare capacity once the final column count is known.
        m_arrOrgColumns.trimToSize();
        m_arrColumns.trimToSize();
    }

    /**
     * Each column is destroyed once through m_arrOrgColumns, because m_arrColumns holds the same
     * objects. Other members read m_oParent and the vectors without null checks, apart from
     * onLongClicked and setIndex, so the row is meant to be discarded after this call.
     */
    public void destroy() {
        m_oParent = null;
        if (m_arrOrgColumns != null) {
            for (GridLayoutColumn column: m_arrOrgColumns) {
            	column.destroy();
            }
            m_arrOrgColumns.clear();
            m_arrOrgColumns = null;
        }
        if (m_arrColumns != null) {
            m_arrColumns.clear();
            m_arrColumns = null;
        }
        if (m_arrCtls != null) {
            m_arrCtls.clear();
            m_arrCtls = null;
        }
        m_oMemoView = null;
        m_oPaint = null;
        m_oLinePaint = null;
        m_layoutGridRow = null;
    }

    // =======================================================================
    // Drawing methods.
    // =======================================================================
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 드로잉 전 화살표 세팅
        setArrowState(m_nOldX);
        // 그리드 아웃 방지
        canvas.clipRect(getScrollX(), 0, getScrollX()+m_oParent.getWidth(), getHeight());
        
        // Children are drawn first so the shadow, lines and highlight below paint over them.
        super.dispatchDraw(canvas);

        // Arrows appear only on scrollable header rows whose state, just recomputed above, is not
        // ARROW_NONE.
        if(m_isScrollable) {
            if(m_nType == TYPE_TOP) { // 드로잉 화살표.
                if (m_nState != ARROW_NONE) {
                    drawArrow(canvas);
                }
            }
        }

        // With frozen columns, the shadow bitmap is stretched into a strip 11 resized units wide,
        // starting at the right edge of the frozen layout and spanning the full row height, over
        // the boundary with the scrolling columns.
        if(m_oParent.m_oInfoDefault.getFrozenCol() > 0){
            Bitmap bitmap = StockSignalRow.getShadowBitmap(m_oParent.m_oFormMgr.getThemeMode());
            if(bitmap != null){
                // drawing scroll shadow bitmap
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                int viewX = m_oFreezelayout.getWidth();
                int dwidth = CoreUtils.calcHResize(11);
                RectF dst = new RectF(viewX, 0, viewX+dwidth, getHeight());
                canvas.drawBitmap(bitmap, src, dst, m_oPaint);
            }
        }

        // A one-pixel filled line along the bottom of the clip bounds, from x 0 to the clip width,
        // using the colour found by createColumn.
        if(m_nLineColor != -1) {
        	m_oLinePaint.setStyle(Paint.Style.FILL);
            m_oLinePaint.setColor(m_nLineColor);
            canvas.drawRect(0, canvas.getClipBounds().height()-1
                    , canvas.getClipBounds().width(), canvas.getClipBounds().height()
                    , m_oLinePaint);
        }

        // Same bottom-line geometry for header rows when SystemInfo.isPensionDesign() is true,
        // coloured from the form manager's colour table; it is drawn after the line above, so it
        // covers it.
        if (SystemInfo.isPensionDesign() && m_nType == TYPE_TOP) {
            m_oLinePaint.setStyle(Paint.Style.FILL);
            m_oLinePaint.setColor(m_oParent.m_oFormMgr.getColor(17));
            canvas.drawRect(0, canvas.getClipBounds().height() -1
                    , canvas.getClipBounds().width(), canvas.getClipBounds().height()
                    , m_oLinePaint);
        }

        // Drawn last so the highlight outline sits above everything else.
        drawUpdateBCLine(canvas);

    }

    /**
     * Outlines the body row whose list index equals the parent's highlight index. This happens
     * only while updates are not paused and the highlight range type is RANGE_ROW.
     */
    protected void drawUpdateBCLine(Canvas canvas) {
        if(m_nType != TYPE_BODY) return;

        if(m_oParent.isPauseUpdate() || m_oParent.m_oInfoUpdateBC.getHighlightIndex() != m_nListIndex
                || m_oParent.m_oInfoUpdateBC.getRangeType() != GridInfoUpdateBC.RANGE_ROW) {
            return ;
        }

        // A non-zero colour type with a highlight cell id takes the colour from that data cell's
        // attribute and foreground via CameraDevice2.getAttrColor; otherwise the fixed real colour
        // is used.
        if(m_oParent.m_oInfoUpdateBC.getColorType() != 0 && !m_oParent.m_oInfoUpdateBC.getHLColorCellId().equals("")) {
            GridDataCell updateBCData = m_oParent.getDataMgr().getData(m_nListIndex).getDataCell(m_oParent.m_oInfoUpdateBC.getHLColorCell());
            m_oLinePaint.setColor(CoreUtils.makeColor(CameraDevice2.getAttrColor(updateBCData.getAttrData(), updateBCData.getFgColor())));
        }
        else {
            m_oLinePaint.setColor(m_oParent.m_oInfoUpdateBC.getRealColor());
        }
        m_oLinePaint.setStyle(Paint.Style.STROKE);
        m_oLinePaint.setStrokeWidth(CoreUtils.calcHResize(2));
        // The height comes from column 0's body header row sizes rather than getHeight, and the
        // rectangle is inset by one pixel on each side.
        int height = m_oParent.m_oInfoCol.getColumn(0).getBodyHeader().getInfoRow().getSumSize();
        canvas.drawRect(1, 1, getWidth()-1, height-1, m_oLinePaint);
    }

    /**
     * Rasterises the drawable at its intrinsic size into a new ARGB_8888 bitmap and overwrites the
     * drawable's bounds. A drawable without an intrinsic size reports -1, and Bitmap.createBitmap
     * rejects that with IllegalArgumentException.
     */
    public Bitmap getBitmap(Drawable img) {
        int width = img.getIntrinsicWidth();
        int height = img.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        img.setBounds(0, 0, width, height);
        img.draw(canvas);
        return bitmap;
    }
    
    public Control getCellView(String id){
    	return m_arrCtls.get(id);
    }

    /**
     * nCol is a display position, not a column index; positions past the end give null, and a
     * negative position throws from Vector.get.
     */
    public GridLayoutColumn getColumnView(int nCol) {
        if (nCol < m_arrColumns.size()) {
            return m_arrColumns.get(nCol);
        }
        else {
            return null;
        }
    }

    /**
     * Returns the live display-order vector itself, so changes made by the caller affect this row.
     */
    public Vector<GridLayoutColumn> getColumnViews() {
        return m_arrColumns;
    }

    public CtlGrid getCtlGrid() {
        return m_oParent;
    }

    /**
     * A non-body request with a drag layout present snapshots m_layoutGridRow; otherwise the whole
     * row is snapshotted. The drawing cache is enabled temporarily and copied with createBitmap,
     * so the result outlives the cache, and then the previous cache flag is restored.
     */
    public Bitmap getDragDrawingCache(boolean isBody) {
      boolean drawingCacheEnabled=false;
      if( (!(isBody)) && (m_layoutGridRow != null) )
      {
    	  drawingCacheEnabled = m_layoutGridRow.isDrawingCacheEnabled();
    	  m_layoutGridRow.setDrawingCacheEnabled(true);
	 	  Bitmap cache = Bitmap.createBitmap(m_layoutGridRow.getDrawingCache());  
	 	  m_layoutGridRow.setDrawingCacheEnabled(drawingCacheEnabled);
	 	  return cache;
      }
      else
      {
    	  drawingCacheEnabled = isDrawingCacheEnabled();
          setDrawingCacheEnabled(true);
          Bitmap cache = Bitmap.createBitmap(getDrawingCache());
          setDrawingCacheEnabled(drawingCacheEnabled);
          return cache;
      }
    }

    /**
     * Chooses between the drag layout and the whole row by the same rule as getDragDrawingCache,
     * so the rectangle matches the snapshot.
     */
    public void getDragRect(Rect out, boolean isBody) {
      if((!(isBody)) && (m_layoutGridRow != null) ) {
    	  m_layoutGridRow.getDrawingRect(out);
      }
      else {
    	  getDrawingRect(out);
      }
    }

    /**
     * Returns the grid's own mode from m_layoutMode in place of the platform's value.
     */
    @Override
    @SuppressLint("Override")
	public int getLayoutMode() {
        return m_layoutMode;
    }

    public int getListIndex() {
        return m_nListIndex;
    }

    /**
     * The base height is 33 in tablet mode and 47 otherwise, resized on the vertical axis.
     */
    public int getMemoHeight() {
        return CoreUtils.calcResize(CameraProfile.TABLET_MODE ? 33 : 47, CoreUtils.VERTICAL) ;
    }

    /**
     * A parent order string such as "2:0:5:1" with three columns rebuilds the display list as [org
     * 2, org 0, org 1]: entries at or above the size are dropped, and columns not listed are left
     * out. The entries are positions in m_arrOrgColumns. A non-numeric entry throws
     * NumberFormatException. Returns true only when an order string exists.
     */
    public boolean getOrderedColumn() {
        if(m_oParent.m_changedColOrder != null) {
            m_arrColumns.removeAllElements();

            String[] order = m_oParent.m_changedColOrder.split(":");
            int size = m_arrOrgColumns.size() ;

            for(int i = 0; i < order.length; i++) {
                int idx = Integer.valueOf(order[i]);
                if(idx < size){
                	 m_arrColumns.add(m_arrOrgColumns.get(idx));
                }
            }
            return true;
        }
        return false;
    }

    public int getScrollArrowState() {
        return m_nState;
    }

    /**
     * Child order is frozen layout, scroll view, then drag layout; the memo view, if created,
     * comes after them.
     */
    @SuppressLint("NewApi")
    public void initLayout(Context context) {
        m_layoutMode = m_oParent.getLayoutMode();

        m_layoutGridRow = new LinearLayout(context);
        m_layoutGridRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(m_oFreezelayout = new LinearLayout(context), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        
        m_oScrollLayout = new CtlHorScrollView(context, m_nType);
        m_oMoveLayout = new LinearLayout(context);
        m_oScrollLayout.addView(m_oMoveLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // This is the only place set true after the constructor's false, so moveLayoutX,
        // setArrowState and setScrollChangeListener take their scroll-view branches.
        m_isScrollable = true;
        
        addView(m_oScrollLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(m_layoutGridRow, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        m_oPaint = new StyledTextPaint(context);

        // createColumn must run first, because makeLayoutColumn only places columns already in the
        // vectors.
        createColumn(m_oParent.m_oInfoCol);
        makeLayoutColumn();
    }

    /**
     * Only columns in the current display order are invalidated.
     */
    public void invalidateColumns() {
        for (GridLayoutColumn col : m_arrColumns) {
            col.invalidate();
        }
    }

    public boolean isMemo() {
        return m_isMemo;
    }

    boolean m_isMemo = false;
    /**
     * Rebuilds both layouts from scratch. The first getFrozenCol display positions go into the
     * frozen layout and the rest into the moving layout, each sized by subCol.getSumSize() and
     * colDetail.getSumSize(header.getRowCount()).
     */
    public void makeLayoutColumn() {
        InfoLayout infoCol = m_oParent.m_oInfoCol;

        m_oFreezelayout.removeAllViews();
        m_oMoveLayout.removeAllViews();

        // 순서 변경 없는 컬럼 보임 체크.
        boolean hasOrder = !getOrderedColumn();
        GridLayoutColumn col;
        int nCount = m_arrColumns.size();
        for (int i = 0; i < nCount; i++) {
        	col = m_arrColumns.get(i);
            if(col == null) continue;
          
            GridHeader header = col.getColumnInfo().getHeader(m_nType);
            if(header == null) continue;

            InfoLayout colDetail = header.getInfoRow();
            InfoLayout subCol = header.getParent().m_oInfoSubCol;
            if(i < m_oParent.m_oInfoDefault.getFrozenCol()) {
                m_oFreezelayout.addView(col, subCol.getSumSize(), colDetail.getSumSize(header.getRowCount()));
            }else {
                m_oMoveLayout.addView(col, subCol.getSumSize(), colDetail.getSumSize(header.getRowCount()));
            }

            if(hasOrder && infoCol.getVisible(col.getColIndex()) != 0) {
                col.setVisibility(View.GONE);
            }else {
                col.setVisibility(View.VISIBLE);
            }
        }
        m_nLayoutID = m_oParent.m_nLayoutID;

        // Reapplies sizes and cell positions for the newly placed columns.
        updateLayoutRow();
    }

    /**
     * The offset is stored before scrolling, so onLayout and dispatchDraw use the latest value
     * even if the scroll is later undone.
     */
    public void moveLayoutX(int nX) {
        m_nOldX = nX;
        if(m_isScrollable) {
            m_oScrollLayout.scrollTo(nX, 0);
        }
        else {
            m_oMoveLayout.scrollTo(nX, 0);
        }
    }

    // =======================================================================
    // Functons.
    // =======================================================================
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout can reset the scroll view's position; the stored offset is reapplied. Example:
        // m_nOldX is 120 and the scroll view reads 0 after layout, so moveLayoutX(120) runs.
        super.onLayout(changed, l, t, r, b);
        int nX = m_isScrollable ? m_oScrollLayout.getScrollX() : m_oMoveLayout.getScrollX();
        if (m_nOldX != nX) {
            moveLayoutX(m_nOldX);
        }
    }
    
    /**
     * Does nothing unless the parent allows drag (m_isDragMovable non-zero). It clears the pressed
     * look and redraws before telling the parent which list index starts dragging, and returns
     * true to consume the long click.
     */
    public boolean onLongClicked() { 
        if (getCtlGrid() == null) return false;
        if (m_oParent == null) return false;
        if (m_oParent.m_isDragMovable == 0) return false;

        // 롱클릭으로 드래그
        m_isPressed = false;
        invalidate();

        m_oParent.onDragStart(m_nListIndex);
        return true;
    }
    
    /**
     * Updates the layout params of existing children in place instead of re-adding them. Child i
     * of the frozen layout and child i - fz of the moving layout must line up with display
     * position i, as placed by makeLayoutColumn.
     */
    public void requestLayoutAll(GridInfoCol infoCol) {
        GridLayoutColumn col;
        int nCount = m_arrColumns.size();
        int fz = m_oParent.m_oInfoDefault.getFrozenCol();
        for (int i = 0; i < nCount; i++) {
            col = m_arrColumns.get(i);
            GridHeader header = col.getColumnInfo().getHeader(m_nType);
            if(header == null) continue;

            InfoLayout colDetail = header.getInfoRow();
            InfoLayout subCol = header.getParent().m_oInfoSubCol;
            if(i < fz) {
                if(m_oFreezelayout != null) {
                    m_oFreezelayout.getChildAt(i).getLayoutParams().width = subCol.getSumSize();
                    m_oFreezelayout.getChildAt(i).getLayoutParams().height = colDetail.getSumSize(header.getRowCount());
                    m_oFreezelayout.requestLayout();
                }
            }else {
                if(m_oMoveLayout != null) {
                    m_oMoveLayout.getChildAt(i-fz).getLayoutParams().width = subCol.getSumSize();
                    m_oMoveLayout.getChildAt(i-fz).getLayoutParams().height = colDetail.getSumSize(header.getRowCount());
                    m_oMoveLayout.requestLayout();
                }
            }

            // Unlike makeLayoutColumn, this ignores any custom order and only hides columns; it
            // never makes one visible again.
            if(infoCol.getVisible(col.getColIndex()) != 0) {
                col.setVisibility(View.GONE);
            }
        }

        if(m_oScrollLayout != null){
            m_oScrollLayout.requestLayout();
        }

        if(m_oMemoView != null){ 
            m_oMemoView.requestLayout();
        }

        requestLayout();
    }

    /**
     * Arrows are considered only when the moving layout is wider than the scroll viewport by more
     * than ARROW_GAP. Example: with a viewport of 300, content of 500 and a real move width R of
     * 200, x = 3 gives ARROW_LEFT, x = 100 gives ARROW_BOTH and x = 196 gives ARROW_RIGHT.
     */
    public void setArrowState(int x){
        if(m_isScrollable) {
            m_nSumWidth = m_oMoveLayout.getWidth() ;
            if(m_oScrollLayout.getWidth() < m_nSumWidth - ARROW_GAP) {
                if(x < ARROW_GAP) m_nState = ARROW_LEFT;
                else if(x >= m_oScrollLayout.getRealMoveWidth() - ARROW_GAP) m_nState = ARROW_RIGHT;
                else if(x > ARROW_GAP && x <= m_oScrollLayout.getRealMoveWidth() - ARROW_GAP) m_nState = ARROW_BOTH;
                else m_nState = ARROW_NONE;
            }
            else  m_nState = ARROW_NONE;
        }
    }

    /**
     * Ignored in transparent mode; otherwise the colour is forwarded to every display column.
     */
    public void setBlockColor(boolean isHead, int nColor) {
        if (m_oParent.m_isTransMode) return ;
        int nCount = m_arrColumns.size();
        for (int i = 0; i < nCount; i++) {
            m_arrColumns.get(i).setBlockColor(isHead, nColor);
        }
    }

    /**
     * An unknown cell id is silently ignored.
     */
    public void setCtlProp(String cellID, String p, String value) {
        Control ctl = m_arrCtls.get(cellID);
        if (ctl == null) return;
        ctl.setProperty(p, value);
    }
    
    /**
     * Only a true value changes the row background; either way, the columns get the default block
     * colour.
     */
    public void setFreezeRow(boolean isFreezeRow) {
    	this.isFreezeRow = isFreezeRow;
        if(isFreezeRow) {
        	this.setBackgroundColor(m_oParent.m_oFormMgr.getColor(29));
        }

    	setBlockColor(false, m_defaultBackColor);
    }

    /**
     * After destroy the vector is null and the call returns early; otherwise each column receives
     * the new row index.
     */
    public void setIndex(int nIndex) {
        if(m_arrColumns == null) return;
        m_nListIndex = nIndex;
        int nCount = m_arrColumns.size();
        for (int i = 0; i < nCount; i++) {
            m_arrColumns.get(i).setRowIndex(nIndex);
        }
    }

    /**
     * The memo view and the two column layouts are mutually exclusive, and m_layoutGridRow is left
     * untouched. postInvalidate allows the call from outside the UI thread.
     */
    public void setIsMemo(boolean isMemo) {
        m_isMemo = isMemo;
        if (isMemo) {
            if (m_oMemoView == null) {
                createMemoView();
            }
            m_oMemoView.setVisibility(View.VISIBLE);
            m_oFreezelayout.setVisibility(View.GONE);
            m_oMoveLayout.setVisibility(View.GONE);
        } else {
            if (m_oMemoView != null) {
                m_oMemoView.setVisibility(View.GONE);
            }
            m_oFreezelayout.setVisibility(View.VISIBLE);
            m_oMoveLayout.setVisibility(View.VISIBLE);
        }
        postInvalidate();
    }

    /**
     * Priority order: the cursor colour for the selected row when cursor style is 1, then the data
     * row's state colour, then block colouring, then the default colour.
     */
    public void setLayoutBackColor(int nRow) {
        if (nRow < 0 || m_oParent.m_isTransMode) return ;

        GridDataRow data = m_oParent.getDataMgr().getData(nRow);
        if (data == null) return ;

        if(m_oParent.m_oInfoDefault.getCursorStyle() == 1 && m_oParent.m_nSelectedRow == nRow) {
            setBlockColor(true, m_oParent.m_oInfoDefault.getCursorColor());
            this.setBackgroundColor(m_oParent.m_oInfoDefault.getCursorColor());
        }
        else {
            if (data.isStateBackColor()) {
                setBlockColor(true, data.getStateBackColor());
                this.setBackgroundColor(data.getStateBackColor());
            }
            else if (m_oParent.m_oInfoDefault.isUseBlockClr()) {
                int blockCnt = m_oParent.m_oInfoDefault.getBlockCnt() ;
                if(blockCnt > 0) {
                	 // Rows alternate in groups of blockCnt, and both groups use the same colour
                	 // but differ in the isHead flag. Example: blockCnt 3 gives rows 0 to 2 false,
                	 // 3 to 5 true and 6 to 8 false; a blockCnt of 0 or less changes nothing.
                	 if (nRow % (blockCnt << 1) < blockCnt) {
                         setBlockColor(false, m_oParent.m_oInfoDefault.getBlockClrInt());
                         this.setBackgroundColor(m_oParent.m_oInfoDefault.getBlockClrInt());
                     }
                     else {
                         setBlockColor(true, m_oParent.m_oInfoDefault.getBlockClrInt());
                         this.setBackgroundColor(m_oParent.m_oInfoDefault.getBlockClrInt());
                     }
                }
            }
            else {
                setBlockColor(false, m_defaultBackColor);
                this.setBackgroundColor(m_defaultBackColor);
            }
        }
        return ;
    }

    /**
     * A positive dragHeight opens a gap above the drag layout and a negative one a gap below it.
     * Example: -40 gives bottomMargin 40. Without a drag item, the layout is GONE when dragHeight
     * is 0 or less, and otherwise INVISIBLE, so it keeps its space.
     */
    public void setLayoutDragItem(boolean hasDragItem, boolean isSelected, boolean removeSelect, int dragHeight) {
        if(hasDragItem) {
            if(isSelected) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)m_layoutGridRow.getLayoutParams();
                if(dragHeight >0) {
                    p.topMargin = dragHeight;
                    p.bottomMargin = 0;
                }
                else {
                    p.topMargin = 0;
                    p.bottomMargin = -dragHeight;
                }
                m_layoutGridRow.setLayoutParams(p);
            }
            else if(removeSelect){
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)m_layoutGridRow.getLayoutParams();
                p.topMargin = 0;
                p.bottomMargin = 0;
                m_layoutGridRow.setLayoutParams(p);
            }
            m_layoutGridRow.setVisibility(View.VISIBLE);
        }
        else {
            if(dragHeight <= 0) m_layoutGridRow.setVisibility(View.GONE);
            else m_layoutGridRow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLayoutMode(@SuppressLint("Override") int mode) {
        m_layoutMode = mode;
    }

    /**
     * Creates the memo view if needed but does not show it; null or empty text is replaced with a
     * single space.
     */
    public void setMemoData(String strMemo) {
    	if (m_oMemoView == null) {
            createMemoView();
        }
        if(strMemo != null && strMemo.length() != 0) {
            m_oMemoView.setText(strMemo);
        }
        else {
            m_oMemoView.setText(" ");
        }
    }

    /**
     * Ignored unless the row is scrollable; the listener is kept and passed to the scroll view.
     */
    public void setScrollChangeListener(CtlHorScrollView.OnNScrollChangeListener listener) {
        if(m_isScrollable) {
            m_iListener = listener;
            m_oScrollLayout.setOnNScrollChangeListener(m_iListener);
        }
    }

    /**
     * nCol is a display position, and nVisible 0 means shown. Arrows are recomputed with the
     * stored offset afterwards.
     */
    public void setVisibleCol(int nCol, int nVisible) {
    	ViewGroup col = getColumnView(nCol);
        if (col == null) return ;
        if(nVisible == 0) col.setVisibility(View.VISIBLE);
        else col.setVisibility(View.GONE);
        setArrowState(m_nOldX);
    }

    @SuppressLint("NewApi")
    public void updateLayoutRow() {
        updateLayoutRow(false);
    }
    /**
     * When the flag is true, the row layout and sub-column layout are recalculated (arguments 0
     * and 1) before their sizes are read. Hidden flags are honoured only without a custom order,
     * as in makeLayoutColumn.
     */
    public void updateLayoutRow(boolean isSamsungBrowser) {
    	setLayoutMode(m_oParent.getLayoutMode());
        InfoLayout infoCol = m_oParent.m_oInfoCol;
        int nCount = getColumnViews().size();
        for (int i = 0; i < nCount; i++) {
        	GridLayoutColumn col = getColumnView(i);
        	GridColumn colInfo = col.getColumnInfo();
            GridHeader header = colInfo.getHeader(m_nType);
            if(header == null) continue;

            InfoLayout colDetail = header.getInfoRow() ; 
            InfoLayout subCol = colInfo.getGridInfoSubCol();

            if(isSamsungBrowser){
                if (colDetail != null) {
                    colDetail.recalcVHSize(0);
                }
                if (subCol != null) {
                    subCol.recalcVHSize(1);
                }
            }
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)col.getLayoutParams();

            // 부모의 LayoutParam에 자식들 너비를 설정한다.
            p.width = subCol.getSumSize();

            p.height = colDetail.getSumSize(header.getRowCount());
            col.setLayoutParams(p);

            // Grid Cell 좌표를 가져온다.
            GridInfoCell m_oInfoCell = colInfo.getHeader(m_nType).getInfoCell();
            
            if(m_oParent.m_changedColOrder == null && infoCol.getVisible(col.getColIndex()) != 0){
            	col.setVisibility(View.GONE);
            }else{
            	col.setVisibility(View.VISIBLE);
            }
            
            // 각 컨트롤의 위치를 찾아서 레이아웃 파라미터를 할당한다.
            int childCount = col.getChildCount();
            // Child control n is matched to cell n of the header's cell info, so a column must not
            // have more children than cells.
            for (int n = 0; n < childCount; n++) {
                Control colCtl = (Control)col.getChildAt(n);
                GridCell cellInfo = m_oInfoCell.getCell(n);

                cellInfo.setCellLY();

                // The position string has the form "left,top,width,height,1"; the capacity of 9 is
                // only a starting size, and the builder grows as needed.
                StringBuilder buffer = new StringBuilder();
                buffer.ensureCapacity(9);
                buffer.append(cellInfo.getRealPosition(GridCell.LEFT)).append(",");
                buffer.append(cellInfo.getRealPosition(GridCell.TOP)).append(",");
                buffer.append(cellInfo.getRealPosition(GridCell.WIDTH)).append(",");
                buffer.append(cellInfo.getRealPosition(GridCell.HEIGHT)).append(",");
                buffer.append("1");
                buffer.trimToSize();

                // The string goes to ly_horz when the grid mode is 1 and to ly_vert otherwise,
                // before setLayout applies the mode.
                if (m_layoutMode == 1) {
                    colCtl.setProperty("ly_horz", buffer.toString());
                }
                else {
                	colCtl.setProperty("ly_vert", buffer.toString());
                }
                colCtl.setLayout(m_oParent.getLayoutMode());
            }
        }
    }

    /**
     * Invoked from dispatchDraw after the children, only for scrollable header rows whose m_nState
     * is not ARROW_NONE.
     */
    public void drawArrow(Canvas canvas) {
    }
}
