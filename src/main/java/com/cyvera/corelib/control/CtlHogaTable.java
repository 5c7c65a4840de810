/*
 * Extends the table control into a quote table whose cells carry flags for trade side (side 1 is
 * keyed as buy and side 2 as sell), price, rest, change, total, overtime and rate, and refreshes
 * those cells from request and real-time data blocks. initWithXMLAttribute builds the layout from
 * the control, COL_INFO, ROW_INFO and HCELL_INFO attributes, and records cell widths that later
 * widen bars and boxes. updateOutputData fills cells from a request and stores each rest value
 * under a price key. updateRealData then writes the difference from those stored values into the
 * neighbouring change column. Both call calRate to derive each price cell's rate against
 * m_nPreprice. drawData, drawBar and drawTouched paint the text, rate line, rest bars scaled to
 * m_nMaxVal, current-price box and open/high/low icons.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.StockSignalRow;
import com.cyvera.corelib.util.StyledTextPaint;

import app.data.tran.FieldValue;
import app.data.BlockInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every cast to CtlHogaTableCell in this class depends on newTableCell, which fills the table with
 * that cell type.
 */
public class CtlHogaTable extends CtlTable {
    public static final int ALIGN_LEFT = 0;     //Bar 좌측 정렬 출력
    public static final int ALIGN_RIGHT = 1;    //Bar 우측 정렬 출력
    public static final int ALIGN_CENTER = 2;   //Bar 중앙 정렬 출력

    static {
        // All registrations sit in one try block, so if one getMethod lookup throws
        // NoSuchMethodException, the entries after it are not added; the exception is only
        // printed.
        try {
            m_SetFuncMap.put("left", CtlHogaTable.class.getMethod("setLeftPos", String.class));
            m_SetFuncMap.put("top", CtlHogaTable.class.getMethod("setTopPos", String.class));
            m_SetFuncMap.put("width", CtlHogaTable.class.getMethod("setWidthVal", String.class));
            m_SetFuncMap.put("height", CtlHogaTable.class.getMethod("setHeightVal", String.class));
            m_SetFuncMap.put("visible", CtlHogaTable.class.getMethod("setVisible", String.class));

            m_SetFuncMap.put("ly_vert", CtlHogaTable.class.getMethod("setLayoutVert", String.class));
            m_SetFuncMap.put("ly_horz", CtlHogaTable.class.getMethod("setLayoutHorz", String.class));

            m_SetFuncMap.put("caption", CtlHogaTable.class.getMethod("setCaption", String.class));
            m_SetFuncMap.put("rowcount", CtlHogaTable.class.getMethod("createRow", String.class));
            m_SetFuncMap.put("colcount", CtlHogaTable.class.getMethod("createColumn", String.class));
            m_SetFuncMap.put("outline", CtlHogaTable.class.getMethod("setOutline", String.class));
            m_SetFuncMap.put("hogatype", CtlHogaTable.class.getMethod("setHogaType", String.class));

            m_SetFuncMap.put("change", CtlHogaTable.class.getMethod("setChange", String.class));
            m_SetFuncMap.put("five", CtlHogaTable.class.getMethod("setFive", String.class));
            m_SetFuncMap.put("rate", CtlHogaTable.class.getMethod("setRate", String.class));
            m_SetFuncMap.put("hogavert", CtlHogaTable.class.getMethod("setHogaVert", String.class));
            m_SetFuncMap.put("vol", CtlHogaTable.class.getMethod("setVol", String.class));
            m_SetFuncMap.put("restbar", CtlHogaTable.class.getMethod("setRestBar", String.class));

            m_SetFuncMap.put("curprice", CtlHogaTable.class.getMethod("setCurprice", String.class));
            m_SetFuncMap.put("curpricereal", CtlHogaTable.class.getMethod("setCurpricereal", String.class));
            m_SetFuncMap.put("preprice", CtlHogaTable.class.getMethod("setPreprice", String.class));
            m_SetFuncMap.put("selrgn", CtlHogaTable.class.getMethod("setselrgn", String.class));
            // The open, high and low keys bind request TRs and the real-prefixed keys bind
            // real-time TRs. None of these keys, nor uselpchange, appears in createScriptMap.
            m_SetFuncMap.put("open", CtlHogaTable.class.getMethod("setOpenReq", String.class));
            m_SetFuncMap.put("realopen", CtlHogaTable.class.getMethod("setOpenReal", String.class));
            m_SetFuncMap.put("high", CtlHogaTable.class.getMethod("setHighReq", String.class));
            m_SetFuncMap.put("realhigh", CtlHogaTable.class.getMethod("setHighReal", String.class));
            m_SetFuncMap.put("low", CtlHogaTable.class.getMethod("setLowReq", String.class));
            m_SetFuncMap.put("reallow", CtlHogaTable.class.getMethod("setLowReal", String.class));

            m_GetFuncMap.put("left", CtlHogaTable.class.getMethod("getLeftPos"));
            m_GetFuncMap.put("top", CtlHogaTable.class.getMethod("getTopPos"));
            m_GetFuncMap.put("width", CtlHogaTable.class.getMethod("getWidthVal"));
            m_GetFuncMap.put("height", CtlHogaTable.class.getMethod("getHeightVal"));
            m_GetFuncMap.put("visible", CtlHogaTable.class.getMethod("getVisible"));
            m_GetFuncMap.put("caption", CtlHogaTable.class.getMethod("getCaption"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final int BAR_MAR = 20;    //Bar 출력영역 기본 여백
    private final int TEXT_MAR_H = CoreUtils.calcHResize(8);  //텍스트 출력 여백. 단말별로 동일하게 보이도록 값을 계산하여 사용
    private final int TEXT_MAR_V = CoreUtils.calcResize(12,CoreUtils.VERTICAL);
    int m_nBarAlign = 0;    //Bar 출력 기준 위치 0:좌측, 1:우측, 2:중앙
    /**
     * Largest positive per-level rest value from the latest update, excluding totals and overtime.
     * drawBarRate divides by it, and while it is 0 no bar is drawn.
     */
    private float m_nMaxVal; //hoga table 잔량 최대값
    MaskInfo m_oSubMaskInfo = new MaskInfo();
    /**
     * Keys are a price string such as "10150.0" (String.valueOf of a Float), or "buy_total",
     * "buy_overtime", "sell_total" or "sell_overtime". Values are the rest quantity from the
     * previous update, used as the baseline for deltas.
     */
    HashMap<String, Float> m_mapSellRest = new HashMap<String, Float>();
    HashMap<String, Float> m_mapBuyRest = new HashMap<String, Float>();
    /**
     * Keyed by the index passed to calRateTablet. Only that method fills it, while both update
     * methods clear it.
     */
    HashMap<Integer, String> m_mapRateData = new HashMap<Integer, String>();
    /**
     * Rate strings keyed by the cell's hoga index. calRate rebuilds them on each update, and rate
     * cells of the same index read them back as their text.
     */
    HashMap<Integer, String> m_mapBuyRate = new HashMap<Integer, String>();
    HashMap<Integer, String> m_mapsellRate = new HashMap<Integer, String>();

    /**
     * Set from the hogatype property and returned by getHogaType. Nothing in this class reads it
     * for drawing.
     */
    private int m_nHogaType = 0;

    private boolean m_isChange = false; // 호가테이블 체결정보 출력 여부
    private boolean m_isFive = false;  // 5단계
    private boolean m_isRate = false;  // 등락율 표시
    private boolean m_isHogaVert = false; //호가잔량 세로표시 여부
    private boolean m_isVol = false; // 체결거래량
    /**
     * Defaults to true, so bars are drawn unless restbar is set to something other than "1".
     */
    private boolean m_isRestBar = true; // 잔량 bar 표시
    /**
     * When true, both update methods skip the rest-delta logic and drawData paints change cells in
     * the plain text colour.
     */
    boolean m_isUseLPChange = false;    //전일대비, 등락율 로직 사용 여부

    /**
     * When set, drawTouched draws the touch box even if the layout is not vertical.
     */
    private boolean m_isSelRgn = false; //선택구간
    /**
     * Widths taken from HCELL_INFO cells in initWithXMLAttribute: the left and right change
     * columns, the price, the buy-side rest and the rate column. They stay 0 when no matching cell
     * exists.
     */
    private float m_nChangeLW = 0, m_nChangeRW = 0, m_nHogaW = 0, m_nRestW=0, m_nRateW=0;

    //현재가 연동 정보
    TRInfo m_oCurprice = null;
    TRInfo m_oCurpricereal = null;
    TRInfo m_oPreprice = null;
    /**
     * m_nCurprice comes from the curprice request or the curpricereal real-time field and picks
     * the cell that gets the focus box. m_nPreprice comes from the preprice request and is the
     * base for every rate; while it is 0, calRate does nothing.
     */
    float m_nCurprice, m_nPreprice;

    //시가, 고가, 저가 연동위한 정보 start
    TRInfo m_oOpenReq = null;
    TRInfo m_oOpenReal = null;
    TRInfo m_oHighReq = null;
    TRInfo m_oHighReal = null;
    TRInfo m_oLowReq = null;
    TRInfo m_oLowReal = null;
    /**
     * drawSiGoJeo draws icons only when all three values are nonzero. A new curprice request
     * resets all three to 0.
     */
    float m_fOpenprice = 0, m_fHighprice = 0, m_fLowprice = 0;
    //시가, 고가, 저가 연동위한 정보 end

    FieldValue m_tempFieldData = new FieldValue();

    /**
     * Scratch rectangles reused on every draw; each use resets them with set before drawing.
     */
    RectF barRect = new RectF();
    RectF touRect = new RectF();

    /**
     * Palette colours are read once in the constructor, so later changes in the form manager do
     * not reach an existing control.
     */
    int COLOR_SUB;
    int COLOR_UP;
    int COLOR_DOWN;
    int COLOR_SAME;
    int COLOR_TEXT;
    int COLOR_BAR_UP;
    int COLOR_BAR_DOWN;
    int COLOR_BOX_FOCUS;
    int COLOR_BOX_CLICK;

    public CtlHogaTable(Context context, FormManager formMgr, ControlManager parent) {
        super(context, formMgr, parent);
        // This mask formats the rate text that calRate and calRateTablet store as sub data.
        m_oSubMaskInfo.setMaskInfo("0,0,,%,0,,2,1,1");

        COLOR_SUB = m_oFormMgr.getColor(13);
        COLOR_UP = m_oFormMgr.getColor(1);
        COLOR_DOWN = m_oFormMgr.getColor(2);
        COLOR_SAME = m_oFormMgr.getColor(3);
        COLOR_TEXT = m_oFormMgr.getColor(4);
        COLOR_BAR_UP = m_oFormMgr.getColor(46);
        COLOR_BAR_DOWN = m_oFormMgr.getColor(45);
        COLOR_BOX_FOCUS = m_oFormMgr.getColor(1);
        COLOR_BOX_CLICK = m_oFormMgr.getColor(1);
    }

    @Override
    public String getPropTable(String propName, int row, int col) {
        // uselpchange is handled here rather than through the property maps. The row and column
        // arguments are ignored, and the flag is returned as "1" or "0".
        if (propName.equals("uselpchange")) {
            return isUseLPChange() ? "1" : "0";
        }
        return super.getPropTable(propName, row, col);
    }

    @Override
    public void setPropTable(String propName, int row, int col, String propVal) {
        // Only the exact value "1" turns the flag on.
        if (propName.equals("uselpchange")) {
            setUseLPChange(propVal);
        } else {
            super.setPropTable(propName, row, col, propVal);
        }
    }

    /**
     * A null name is ignored. The value is trimmed before lookup. Only the rate property forces a
     * repaint here, because it changes what drawData shows without a data update.
     */
    @Override
    public void setProperty(String sPropName, String sPropVal) {
        if (sPropName != null) {
            setPropMethod(sPropName, sPropVal.trim());
            if (sPropName.equalsIgnoreCase("rate")) {
                invalidate();
            }
        }
    }

    public int getHogaType() {
        return m_nHogaType;
    }

    public void setHogaType(String strHogaType) {
        // Integer.parseInt throws NumberFormatException for non-numeric text.
        this.m_nHogaType = Integer.parseInt(strHogaType) ;
    }

    public void setRestBar(String strRestBar) {
        // Any value other than exactly "1", including "true", turns the bars off.
        this.m_isRestBar = strRestBar.equals("1");;
    }

    /**
     * The second TRInfo argument is true for the real-time variants and false for requests. A null
     * argument keeps the previous binding.
     */
    public void setLowReal(String strTR) {
        if (strTR != null) {
            m_oLowReal = new TRInfo(strTR, true);
        }
    }

    public void setLowReq(String strTR) {
        if (strTR != null) {
            m_oLowReq = new TRInfo(strTR, false);
        }
    }

    public void setHighReal(String strTR) {
        if (strTR != null) {
            m_oHighReal = new TRInfo(strTR, true);
        }
    }

    public void setHighReq(String strTR) {
        if (strTR != null) {
            m_oHighReq = new TRInfo(strTR, false);
        }
    }

    public void setUseLPChange(String strUseLPChange) {
        this.m_isUseLPChange = strUseLPChange.equals("1") ;
    }

    public boolean isUseLPChange() {
        return m_isUseLPChange;
    }
    public boolean isFive() {
        return m_isFive;
    }
    public boolean isRate() {
        return m_isRate;
    }
    public boolean isChange() {
        return m_isChange;
    }
    public boolean isVol() {
        return m_isVol;
    }
    public boolean isHogaVert() {
        return m_isHogaVert;
    }
    public boolean isRestBar() {
        return m_isRestBar;
    }
    public void setOpenReq(String strTR) {
        if (strTR != null) {
            m_oOpenReq = new TRInfo(strTR, false);
        }
    }

    public void setOpenReal(String strTR) {
        if (strTR != null) {
            m_oOpenReal = new TRInfo(strTR, true);
        }
    }

    public void setCurprice(String strTR) {
        if (strTR != null) {
            m_oCurprice = new TRInfo(strTR, false);
        }
    }

    /**
     * The flag is on only for exactly "1". It lets drawTouched run outside the vertical layout.
     */
    public void setselrgn(String strSelRgn) {
        m_isSelRgn = strSelRgn.equals("1");;
    }

    public void setCurpricereal(String strTR) {
        if (strTR != null) {
            m_oCurpricereal = new TRInfo(strTR, true);
        }
    }

    public void setPreprice(String strTR) {
        if (strTR != null) {
            m_oPreprice = new TRInfo(strTR, false);
        }
    }

    public void setHogaVert(String strHogaVert) {
        this.m_isHogaVert = strHogaVert.equals("1");;
    }

    public void setFive(String strFive) {
        m_isFive = strFive.equals("1");
    }

    public void setRate(String strRate) {
        m_isRate = strRate.equals("1");
    }

    public void setChange(String strChange) {
        this.m_isChange = strChange.equals("1");
    }

    public void setVol(String strVol) {
        this.m_isVol = strVol.equals("1");
    }

    @Override
    public void connectDataInfo() {
        DataManager dataMgr = m_oFormMgr.getDataManager();

        if (m_oCurprice != null) m_oCurprice.connectDataInfo(dataMgr, this);
        if (m_oCurpricereal != null) m_oCurpricereal.connectDataInfo(dataMgr, this);

        //시가, 고가, 저가 연동위한 정보 start
        if (m_oOpenReq != null) m_oOpenReq.connectDataInfo(dataMgr, this);
        if (m_oOpenReal != null) m_oOpenReal.connectDataInfo(dataMgr, this);
        if (m_oHighReq != null) m_oHighReq.connectDataInfo(dataMgr, this);
        if (m_oHighReal != null) m_oHighReal.connectDataInfo(dataMgr, this);
        if (m_oLowReq != null) m_oLowReq.connectDataInfo(dataMgr, this);
        if (m_oLowReal != null) m_oLowReal.connectDataInfo(dataMgr, this);
        //시가, 고가, 저가 연동위한 정보 end
        if (m_oPreprice != null) m_oPreprice.connectDataInfo(dataMgr, this);

        super.connectDataInfo();
    }

    /**
     * Returns true only when this TRInfo covers the update's tran and block indexes; it then
     * copies that field's text into tmpFieldData. Empty text still counts as found, and callers
     * turn it into 0.
     */
    private boolean getSisePriceValue(BlockInfo update, TRInfo oTrInfo, boolean isRealData, FieldValue tmpFieldData)
    {
        if (oTrInfo == null) {
            return false;
        }
        TRInfo.TRBlockField findBlock = oTrInfo.findIndex(update.nTranIndex, update.nBlockIndex);
        if (findBlock != null) {
            tmpFieldData.strData = m_oFormMgr.getDataManager().getFieldData(isRealData, 0,
                    findBlock.m_nTRIndex, findBlock.m_nBlockIndex, findBlock.m_nFieldIndex);
            return true;
        }
        return false;
    }

    // 호가 컬럼의 지정 셀 값 조회, 없으면 null
    private Float getHogaDataFloat(int colIndex, int rowIndex) {
        // The bound test compares colIndex, not rowIndex, against the column's cell count. Empty
        // cells give null, and callers unbox the result.
        CtlTableColumn column = getColumn(colIndex);
        if (column != null && colIndex < column.getCellCount()) {
            CtlTableCell cell = (CtlTableCell) column.getCell(rowIndex);
            if (!cell.isEmpty()) {
                CtlHogaTableCell hogaCell = (CtlHogaTableCell) cell;
                if (hogaCell != null) {
                    return hogaCell.getDataFloat();
                }
            }
        }
        return null;
    }

    /**
     * Out-of-range columns or rows and empty cells are skipped silently, so callers can pass
     * neighbours without checking the layout.
     */
    private void setCellData(int colIndex, int rowIndex, String data) {
        if (colIndex < m_vecCol.size()) {
            CtlTableColumn column = getColumn(colIndex);
            if (column != null && rowIndex < column.getCellCount()) {
                CtlTableCell cell = (CtlTableCell) column.getCell(rowIndex);
                if (!cell.isEmpty()) {
                    CtlHogaTableCell hogaCell = (CtlHogaTableCell) cell;
                    if (hogaCell != null) {
                        hogaCell.setData(data);
                    }
                }
            }
        }
    }

    @Override
    public void updateRealData(BlockInfo update) {
        DataManager dataMgr = m_oFormMgr.getDataManager();
        boolean isUpdateGijun = false;

        // If this block carries any of the current, open, high or low real-time fields, the method
        // repaints and returns here. Cell fields in the same block are then not processed in this
        // call.
        if (getSisePriceValue(update, m_oCurpricereal, true, m_tempFieldData)) {
            // Float.valueOf throws on non-numeric text; empty text becomes 0.
            m_nCurprice = m_tempFieldData.strData.isEmpty() ? 0 : Float.valueOf(m_tempFieldData.strData);
            isUpdateGijun = true;
        }
        if (getSisePriceValue(update, m_oOpenReal, true, m_tempFieldData)) {
            m_fOpenprice = m_tempFieldData.strData.isEmpty() ? 0 : Float.valueOf(m_tempFieldData.strData);
            isUpdateGijun = true;
        }
        if (getSisePriceValue(update, m_oHighReal, true, m_tempFieldData)) {
            m_fHighprice = m_tempFieldData.strData.isEmpty() ? 0 : Float.valueOf(m_tempFieldData.strData);
            isUpdateGijun = true;
        }
        if (getSisePriceValue(update, m_oLowReal, true, m_tempFieldData)) {
            m_fLowprice = m_tempFieldData.strData.isEmpty() ? 0 : Float.valueOf(m_tempFieldData.strData);
            isUpdateGijun = true;
        }
        if (isUpdateGijun) {
            invalidate();
            return;
        }

        float data_float = 0.0f;
        int cell_cnt = 0;
        int cells = 0;
        int cellIndex = 0;
        int columnIndex = 0;

        cells = getColumnCount();
        // The bar scale is reset on every real-time update. When no positive rest arrives, it
        // stays 0 and no bars are drawn.
        m_nMaxVal = 0;
        CtlTableColumn column = null;
        CtlHogaTableCell cell = null;
        TRInfo oTRInfo = null;
        ArrayList<Float> list = new ArrayList<Float>();
        // Cleared so that calRate, run below for each cell, rebuilds the rate strings from this
        // update's prices.
        m_mapBuyRate.clear();
        m_mapsellRate.clear();
        m_mapRateData.clear();

        for (columnIndex = 0; columnIndex < cells; ++columnIndex) {
            column = getColumn(columnIndex);
            cell_cnt = column.getCellCount();

            if (column == null) continue;
            for (cellIndex = 0; cellIndex < cell_cnt; ++cellIndex) {
                cell = (CtlHogaTableCell)column.getCell(cellIndex);
                if (cell.isEmpty()) continue;

                    // First pass: blank the change cell beside each rest or total cell before new
                    // deltas are written. Side 1 uses the column to the right. Side 2 uses the
                    // right column in vertical layout and the left column otherwise. A level that
                    // gets no new delta is left blank.
                    if (m_isUseLPChange == false && isChangeable(cell)) {
                        if (isChange() == true) {
                            if (cell.getTrade() == 1) {
                                if (columnIndex + 1 < m_vecCol.size()) {
                                    setCellData(columnIndex+1, cellIndex, "");
                                }
                            }
                            else if (cell.getTrade() == 2) {
                                if(isHogaVert()){
                                    if(columnIndex + 1 < m_vecCol.size()) setCellData(columnIndex+1, cellIndex, "");
                                } else {
                                    if(columnIndex > 0) setCellData(columnIndex-1, cellIndex, "");
                                }
                            }
                        }
                    }

                // Script colouring is turned off on every non-empty cell before new data is
                // applied.
                cell.setScriptColor(false);
                oTRInfo = cell.getTRInfoRealImport();
                if (oTRInfo != null) {
                    TRInfo.TRBlockField findBlock = oTRInfo.findIndex(update.nTranIndex, update.nBlockIndex);
                    if (findBlock != null) {
                        // A failed field read skips the rest of this cell's work, including
                        // calRate, so its rate entry is not rebuilt.
                        if (!dataMgr.getFieldData(true, 0, findBlock.m_nTRIndex, findBlock.m_nBlockIndex, findBlock.m_nFieldIndex, m_tempFieldData)) continue;
                        // The same text sets both the numeric value (used for bars and deltas) and
                        // the display data.
                        cell.setDataFloat(m_tempFieldData.strData);
                        cell.setData(m_tempFieldData.strData);
                        // Only per-level rests feed the bar scale. Total and overtime rows would
                        // otherwise dwarf the bars.
                        if (cell.isRest() && !cell.isTotal() && !cell.isOverTime()) {
                            data_float = cell.getDataFloat();
                            if (data_float > 0) list.add(data_float);
                        }
                    }
                }
                // Runs for every non-empty cell, but calRate only acts on price cells.
                calRate(cell);
            }
        }

        //start 매도잔량, 매수잔량 변화량 계산
            ArrayList<String> sellKeys = new ArrayList<String>(), buyKeys =  new ArrayList<String>();
            ArrayList<Float> sellValues = new ArrayList<Float>(), buyValues = new ArrayList<Float>();
        // The price column is found by testing row 1 of each column, and the last column that
        // matches wins. The table therefore needs at least two rows.
        int priceCellIndex = -1;
        for(int i = 0; i < cells; ++i){
            if(((CtlHogaTableCell)getColumn(i).getCell(1)).isPrice()){
                priceCellIndex = i;
            }
        }
            // Second pass: compute rest deltas, or fill rate cells. Deltas go into the same
            // neighbouring column that the first pass blanked.
            for (columnIndex = 0; columnIndex < cells; ++columnIndex) {
                column = getColumn(columnIndex);
                cell_cnt = column.getCellCount();
                if (column == null) continue;
                for (cellIndex = 0; cellIndex < cell_cnt; ++cellIndex) {
                    cell = (CtlHogaTableCell) column.getCell(cellIndex);
                    if(cell.isEmpty()) continue;
                    if (m_isUseLPChange == false) {
                        if (isChange() == true && isChangeable(cell)) {
                            if (cell.getTrade() == 1) {
                                if (columnIndex + 1 < m_vecCol.size() && columnIndex - 1 < m_vecCol.size()) {
                                    String priceKey;
                                    // Total and overtime rows have no price, so they use fixed
                                    // keys per side.
                                    if (cell.isTotal()) priceKey = "buy_total";
                                    else if (cell.isOverTime()) priceKey = "buy_overtime";
                                    else {
                                        // Without a price column found in row 1, the first delta
                                        // cell picks the column beside it, and that choice holds
                                        // for the rest of the scan.
                                        if(priceCellIndex == -1) priceCellIndex = columnIndex-1;
                                        // The price is read from the top row of the rest cell's
                                        // merge span, so a merged rest cell pairs with the price
                                        // in its first row.
                                        Float curPrice = getHogaDataFloat(priceCellIndex, cell.getMergy(CtlTableCell.TOP));
                                        if(curPrice == 0) continue;
                                        priceKey = String.valueOf(curPrice);
                                    }
                                    Float prevRest = m_mapBuyRest.get(priceKey);
                                    Float restDelta = cell.getDataFloat();
                                    // Example: a baseline of 500 under "10150.0" and a new rest of
                                    // 450 give a delta of -50.0. Without a baseline, the whole new
                                    // value is shown as the delta.
                                    if(prevRest != null) restDelta = (restDelta - prevRest);
                                    // A zero delta blanks the change cell instead of showing 0.
                                    if(restDelta != 0) setCellData(columnIndex+1, cellIndex, String.valueOf(restDelta));
                                    else setCellData(columnIndex + 1, cellIndex, "");
                                    // New values are staged in lists and moved into the maps only
                                    // after the scan. Every lookup in this pass therefore sees the
                                    // previous update's baseline.
                                    buyKeys.add(priceKey);
                                    buyValues.add(cell.getDataFloat());
                                }
                            } else if (cell.getTrade() == 2) {
                                // Sell side: in vertical layout the change column is to the right
                                // of the rest cell, otherwise to the left (see the writes to
                                // columnIndex - 1 below).
                                if(isHogaVert()){
                                    if(columnIndex > 0) {
                                        if(columnIndex+1 < m_vecCol.size()){
                                            String priceKey;
                                            if (cell.isTotal()) priceKey = "sell_total";
                                            else if (cell.isOverTime()) priceKey = "sell_overtime";
                                            else{
                                                if(priceCellIndex == -1) priceCellIndex = columnIndex-1;
                                                Float curPrice = getHogaDataFloat(priceCellIndex, cell.getMergy(CtlTableCell.TOP));
                                                if(curPrice == 0) continue;
                                                priceKey = String.valueOf(curPrice);
                                            }
                                            Float prevRest = m_mapSellRest.get(priceKey);
                                            Float restDelta = cell.getDataFloat();
                                            if(prevRest != null) restDelta = cell.getDataFloat() - prevRest;
                                            if (restDelta != 0) setCellData(columnIndex+1, cellIndex, String.valueOf(restDelta));
                                            else setCellData(columnIndex + 1, cellIndex, "");
                                            sellKeys.add(priceKey);
                                            sellValues.add(cell.getDataFloat());
                                        }
                                    }
                                } else {
                                    if (columnIndex > 0 && columnIndex + 1 < m_vecCol.size()) {
                                        String priceKey;
                                        if (cell.isTotal()) priceKey = "sell_total";
                                        else if (cell.isOverTime()) priceKey = "sell_overtime";
                                        else {
                                            if(priceCellIndex == -1) priceCellIndex = columnIndex+1;
                                            Float curPrice = getHogaDataFloat(priceCellIndex, cell.getMergy(CtlTableCell.TOP));
                                            if(curPrice == 0) continue;
                                            priceKey = String.valueOf(curPrice);
                                        }
                                        Float prevRest = m_mapSellRest.get(priceKey);
                                        Float restDelta = cell.getDataFloat();
                                        if(prevRest != null) restDelta = cell.getDataFloat() - prevRest;
                                        if (restDelta != 0) setCellData(columnIndex - 1, cellIndex, String.valueOf(restDelta));
                                        else setCellData(columnIndex - 1, cellIndex, "");
                                        sellKeys.add(priceKey);
                                        sellValues.add(cell.getDataFloat());
                                    }
                                }
                            }
                        } else if (cell.isRate()) {
                            String rate = "";
                            if (cell.getTrade() == 1) rate = m_mapBuyRate.get(cell.getHogaIndex());
                            else if (cell.getTrade() == 2) rate = m_mapsellRate.get(cell.getHogaIndex());
                            if (rate == null) rate = "";
                            cell.setData(rate);
                        }
                    }
                }
            }

            // The baseline is replaced wholesale. Price levels not seen in this update lose their
            // entry, and for a duplicate key the later value wins.
            m_mapBuyRest.clear();
            m_mapSellRest.clear();
            m_mapRateData.clear();
            int count = buyKeys.size();
            for(int j = 0; j < count; ++j){
                Float value = buyValues.get(j);
                String key = buyKeys.get(j);
                m_mapBuyRest.put(key, value);
            }
            count = sellKeys.size();
            for(int j = 0; j < count; ++j){
                Float value = sellValues.get(j);
                String key = sellKeys.get(j);
                m_mapSellRest.put(key, value);
            }
        //end 매도잔량, 매수잔량 변화량 계산

        cells = list.size();
        // Scans the collected rests for the new bar scale. If none were positive, m_nMaxVal stays
        // at the 0 set above.
        for (int i = 0; i < cells; ++i) {
            data_float = list.get(i);
            if (data_float > m_nMaxVal) m_nMaxVal = data_float;
        }

        invalidate();
    }

    @Override
    public boolean updateInputData(BlockInfo update) {
        final int cells = getColumnCount();
        int cell_cnt = 0;
        int cellIndex = 0, columnIndex = 0;
        boolean isUpdate = false;
        CtlTableColumn column = null;
        CtlHogaTableCell cell = null;
        TRInfo oTRInfo = null;
        DataManager dataMgr = m_oFormMgr.getDataManager();

        for (columnIndex = 0; columnIndex < cells; ++columnIndex) {
            column = getColumn(columnIndex);
            if(column == null) continue;
            cell_cnt = column.getCellCount();

            for (cellIndex = 0; cellIndex < cell_cnt; ++cellIndex) {
                cell = (CtlHogaTableCell)column.getCell(cellIndex);
                if(cell.isEmpty()) continue;
                oTRInfo = cell.getTRInfoExport();
                if(oTRInfo == null || cell == null) continue;
                TRInfo.TRBlockField findBlock = oTRInfo.findIndex(update.nTranIndex, update.nBlockIndex);
                if (findBlock != null) {
                    dataMgr.setFieldData(false, 0, findBlock.m_nTRIndex, findBlock.m_nBlockIndex, findBlock.m_nFieldIndex, cell.getData());
                    isUpdate = true;
                }

            }
        }

        return isUpdate;
    }

    @Override
    public boolean updateOutputData(BlockInfo update) {
        final int cells = getColumnCount();
        int cell_cnt = 0;
        int cellIndex = 0, columnIndex = 0;
        boolean isUpdate = false;
        DataManager dataMgr = m_oFormMgr.getDataManager();

        // A curprice response zeroes open, high and low before they are read below. If those
        // fields come in the same block they are restored right away; otherwise the icons stay
        // hidden until they arrive.
        if(getSisePriceValue(update, m_oCurprice, false, m_tempFieldData)){
            m_nCurprice = m_tempFieldData.strData.isEmpty() ? 0 : Float.valueOf(m_tempFieldData.strData);
            m_fOpenprice = m_fHighprice = m_fLowprice = 0;
            isUpdate = true;
        }
        //시가, 고가, 저가 연동위한 정보 start
        if(getSisePriceValue(update, m_oOpenReq, false, m_tempFieldData)){
            m_fOpenprice = m_tempFieldData.strData.isEmpty() ? 0 : Float.valueOf(m_tempFieldData.strData);
            isUpdate = true;
        }
        if(getSisePriceValue(update, m_oHighReq, false, m_tempFieldData)){
            m_fHighprice = m_tempFieldData.strData.isEmpty() ? 0 : Float.valueOf(m_tempFieldData.strData);
            isUpdate = true;
        }
        if(getSisePriceValue(update, m_oLowReq, false, m_tempFieldData)){
            m_fLowprice = m_tempFieldData.strData.isEmpty() ? 0 : Float.valueOf(m_tempFieldData.strData);
            isUpdate = true;
        }//시가, 고가, 저가 연동위한 정보 end
        if(getSisePriceValue(update, m_oPreprice, false, m_tempFieldData)){
            m_nPreprice = m_tempFieldData.strData.isEmpty() ? 0 : Float.valueOf(m_tempFieldData.strData);
            isUpdate = true;
        }

        CtlTableColumn column = null;
        CtlHogaTableCell cell = null;
        TRInfo oTRInfo = null;
        ArrayList<Float> list = new ArrayList<Float>();
        m_mapBuyRate.clear();
        m_mapsellRate.clear();

        for (columnIndex = 0; columnIndex < cells; ++columnIndex) {
            column = getColumn(columnIndex);
            if(column == null) continue;
            cell_cnt = column.getCellCount();
            for (cellIndex = 0; cellIndex < cell_cnt; ++cellIndex) {
                cell = (CtlHogaTableCell)column.getCell(cellIndex);
                if(cell == null || cell.isEmpty()) continue;
                cell.setScriptColor(false);
                // Change cells on the total and overtime rows are blanked before each request
                // fills the table.
                if (cell.isChange() && (cell.isTotal() || cell.isOverTime()) ) {
                    cell.setData(""); //총계, 시간외 변화량 셀의 기존 데이터 지움
                }
                oTRInfo = cell.getTRInfoImport();
                if (oTRInfo != null) {
                    TRInfo.TRBlockField findBlock = oTRInfo.findIndex(update.nTranIndex, update.nBlockIndex);
                    if (findBlock != null) {
                        // A clear update empties the field text and attribute without reading from
                        // the data manager.
                        if(update.bClear) {
                            cell.getFieldData().strData = "";
                            cell.getFieldData().bAttrValue = 0;
                        }else{
                            // A failed read skips the cell, including calRate. On success the
                            // numeric value comes from the same field data.
                            if(!dataMgr.getFieldData(false, 0, findBlock.m_nTRIndex, findBlock.m_nBlockIndex, findBlock.m_nFieldIndex, cell.getFieldData())) continue;
                        cell.setDataFloat(cell.getFieldData().strData);
                        if (cell.isRest() && !cell.isTotal() && !cell.isOverTime()) {
                            Float data = cell.getDataFloat();
                            if (data > 0)
                                list.add(data);
                        }
                        isUpdate = true;
                        }
                    }
                }
                calRate(cell);
            }
        }
        // The baseline is dropped here. On a clear or error update the method returns with the
        // maps empty, so the next real-time update shows every rest value as its full delta.
        m_mapSellRest.clear();
        m_mapBuyRest.clear();
        m_mapRateData.clear();

        if(update.bClear || update.bError){
            invalidate();
            return true;
        }

        //start 매도잔량, 매수잔량 기준값 저장
            int priceCellIndex = -1;
            for(int i = 0; i < cells; ++i){
                CtlHogaTableCell curCell = (CtlHogaTableCell)getColumn(i).getCell(1);
                if(curCell.isPrice()) priceCellIndex = i;
            }
            for (columnIndex = 0; columnIndex < cells; ++columnIndex) {
                column = getColumn(columnIndex);
                if(column == null) continue;
                cell_cnt = column.getCellCount();
                for (cellIndex = 0; cellIndex < cell_cnt; ++cellIndex) {
                    cell = (CtlHogaTableCell) column.getCell(cellIndex);
                    if(cell == null || cell.isEmpty()) continue;
                    cell.setScriptColor(false);
                    // Baseline pass: store each rest under its price key and blank its change
                    // cell.
                    if (m_isUseLPChange == false && isChangeable(cell)) {
                        if (isChange() == true) {
                            if (cell.getTrade() == 1) {
                                if (columnIndex + 1 < m_vecCol.size() && columnIndex - 1 < m_vecCol.size()) {
                                    String priceKey;
                                    if (cell.isTotal()) priceKey = "buy_total";
                                    else if (cell.isOverTime()) priceKey = "buy_overtime";
                                    else {
                                        if (priceCellIndex == -1) priceCellIndex = columnIndex - 1;
                                        Float curPrice = getHogaDataFloat(priceCellIndex, cell.getMergy(CtlTableCell.TOP));
                                        // A price of 0 or lower gives no key, so that level gets
                                        // no baseline and shows its full value as the delta on the
                                        // next real-time update.
                                        priceKey = curPrice > 0 ? String.valueOf(curPrice) : null;
                                    }
                                    if (priceKey != null) m_mapBuyRest.put(priceKey, cell.getDataFloat());
                                    setCellData(columnIndex + 1, cellIndex, "");
                                }
                            } else if (cell.getTrade() == 2) {
                                if(isHogaVert()){
                                    if (columnIndex + 1 < m_vecCol.size()) {
                                        String priceKey;
                                        if (cell.isTotal()) priceKey = "sell_total";
                                        else if (cell.isOverTime()) priceKey = "sell_overtime";
                                        else {
                                            if (priceCellIndex == -1) priceCellIndex = columnIndex - 1;
                                            Float curPrice = getHogaDataFloat(priceCellIndex, cell.getMergy(CtlTableCell.TOP));
                                            priceKey = curPrice > 0 ? String.valueOf(curPrice) : null;
                                        }
                                        if (priceKey != null) m_mapSellRest.put(priceKey, cell.getDataFloat());
                                        setCellData(columnIndex + 1, cellIndex, "");
                                    }
                                } else {
                                    if (columnIndex > 0) {
                                        if (columnIndex + 1 < m_vecCol.size()) {
                                            String priceKey;
                                            if (cell.isTotal()) priceKey = "sell_total";
                                            else if (cell.isOverTime()) priceKey = "sell_overtime";
                                            else {
                                                if(priceCellIndex == -1) priceCellIndex = columnIndex+1;
                                                Float curPrice = getHogaDataFloat(priceCellIndex, cell.getMergy(CtlTableCell.TOP));
                                                priceKey = curPrice > 0 ? String.valueOf(curPrice) : null;
                                            }
                                            if (priceKey != null) m_mapSellRest.put(priceKey, cell.getDataFloat());
                                        }
                                        setCellData(columnIndex - 1, cellIndex, "");
                                    }
                                }
                            }
                        }
                    } else if (cell.isRate()) {
                        String rate = "";
                        if (cell.getTrade() == 1) rate = m_mapBuyRate.get(cell.getHogaIndex());
                        else if (cell.getTrade() == 2) rate = m_mapsellRate.get(cell.getHogaIndex());
                        if (rate == null) rate = "";
                        cell.setData(rate);
                    }
                }
            }

            int count = list.size();
            // The scale is reset only when positive rests arrived. A request without rest fields
            // keeps the previous bar scale.
            if (count > 0) m_nMaxVal = 0;
            for (cellIndex = 0; cellIndex < count; ++cellIndex) {
                float data_float = list.get(cellIndex);
                if (data_float > m_nMaxVal)
                    m_nMaxVal = data_float;
            }

        // Repaints only when at least one price or cell field came from this block.
        if(isUpdate) invalidate();
        return isUpdate;
    }

    /**
     * Turns a price cell's value into a rate against the previous price, in hundredths of a
     * percent. Example: a previous price of 10000 and a cell price of 10150 give round(150 * 10000
     * / 10000) = 150, stored as sub value 150 and rate text "1.5". The early return keeps a 0
     * previous price out of the divisor.
     */
    private void calRate(CtlHogaTableCell cell) {
        if(m_nPreprice == 0) return;
        float data_float;
        if (isHoga(cell)) {
            if (cell.isPrice()) {
                if (cell.getDataFloat() != 0) {
                    data_float = Math.round((cell.getDataFloat() - m_nPreprice) * 10000 / m_nPreprice);
                    cell.setSubData(m_oSubMaskInfo.getNumberMaskData(String.valueOf(data_float / 100)));
                    cell.setSubDataFloat(data_float);
                    // A price cell with empty display text stores a blank rate, so the matching
                    // rate cell shows nothing.
                    if (!cell.getData().isEmpty()) {
                        if (cell.getTrade() == 1)
                            m_mapBuyRate.put(cell.getHogaIndex(), String.valueOf(data_float / 100));
                        else if (cell.getTrade() == 2)
                            m_mapsellRate.put(cell.getHogaIndex(), String.valueOf(data_float / 100));
                    } else {
                        if (cell.getTrade() == 1)
                            m_mapBuyRate.put(cell.getHogaIndex(), "");
                        else if (cell.getTrade() == 2)
                            m_mapsellRate.put(cell.getHogaIndex(), "");
                    }
                    // This only turns sub data on; it is never turned off here.
                    if (isRate()) cell.setShowSubData(true);

                    // A price cell is touchable only when it shows a value other than empty or
                    // "0".
                    if (cell.getData() == null || cell.getData().equals("") || cell.getData().equals("0")) {
                        cell.setTouchable(false);
                    } else {
                        cell.setTouchable(true);
                    }
                } else {
                    // A zero price clears the sell-side rate entry for this index and the sub
                    // text, and makes the cell untouchable.
                    m_mapsellRate.put(cell.getHogaIndex(), "");
                    cell.setSubData("");
                    cell.setTouchable(false);
                }
            }
        }
    }

    /**
     * Variant keyed by an explicit index rather than the hoga index. A rate of -10000 (minus 100%)
     * is what a price of 0 yields, and it is stored as blank. For rate cells, sell entries go into
     * data and buy entries into the third data slot.
     */
    private void calRateTablet(CtlHogaTableCell cell, int index) {
        float rateValue;
        if (isHoga(cell)) {
            if (cell.isPrice()) {
                rateValue = Math.round((cell.getDataFloat() - m_nPreprice) * 10000 / m_nPreprice);
                if(rateValue != -10000){
                    m_mapRateData.put(index, String.valueOf(rateValue / 100));
                    cell.setSubData(m_oSubMaskInfo.getNumberMaskData(String.valueOf(rateValue / 100)));
                    cell.setSubDataFloat(rateValue);
                    if(cell.getTrade() == 1) m_mapBuyRate.put(index, String.valueOf(rateValue/100));
                    else if(cell.getTrade() == 2) m_mapsellRate.put(index, String.valueOf(rateValue/100));
                } else{
                    m_mapRateData.put(index, "");
                }
            } else if (cell.isRate()) {
                // The shared rate text is set first and then replaced by the side-specific value
                // when the cell is side 1 or side 2.
                cell.setData(m_mapRateData.get(index));
                if (cell.getTrade() == 2) {
                    if (m_mapsellRate.get(index) != null) {
                        cell.setData(m_mapsellRate.get(index));
                        cell.setDataFloat(m_mapsellRate.get(index));
                    } else {
                        cell.setData("");
                        cell.setDataFloat("");
                    }
                } else if (cell.getTrade() == 1) {
                    if (m_mapBuyRate.get(index) != null) {
                        cell.setThrData(m_mapBuyRate.get(index));
                        cell.setThrDataFloat(m_mapBuyRate.get(index));
                    } else {
                        cell.setThrData(" ");
                        cell.setThrDataFloat(" ");
                    }
                }
            } else {
                cell.setData(m_mapRateData.get(index));
            }

            if (cell.getData() == null || cell.getData().equals("") || cell.getData().equals("0")) {
                cell.setTouchable(false);
            } else {
                cell.setTouchable(true);
            }
        }
    }

    /**
     * True for rest or total cells that are not change cells and have side 1 or 2. Any rest or
     * total cell that is not a change cell also gets real-time display switched on, whatever its
     * side.
     */
    public boolean isChangeable(CtlHogaTableCell cell){
        boolean isCorrectCell = false;
        if(!cell.isChange() && (cell.isRest() || cell.isTotal())){
            if(cell.getTrade() == 1 || cell.getTrade() == 2) isCorrectCell = true;
            cell.setRealShow(true);
        }
        return isCorrectCell;
    }

    /**
     * True for side 1 or 2 cells that are neither change, total nor rest, which is how price cells
     * are recognised. Like isChangeable, it switches real-time display on as a side effect.
     */
    public boolean isHoga(CtlHogaTableCell cell){
        boolean isCorrectCell = false;
        if(!cell.isChange() && !cell.isTotal() && !cell.isRest()) {
            if(cell.getTrade() == 1 || cell.getTrade() == 2) isCorrectCell = true;
            cell.setRealShow(true);
        }
        return isCorrectCell;
    }

    // 잔량 bar 출력 대상 셀 여부
    public boolean isDrawbar(CtlHogaTableCell cell) {
        return isRestBar() && cell.isRest() && !cell.isTotal() && !cell.isOverTime()
                && (cell.getTrade() == 1 || cell.getTrade() == 2);
    }

    @Override
    public void drawBar(Canvas g, CtlTableCell cell, float left, float top, float right, float height) {
        CtlHogaTableCell tmprowcell = (CtlHogaTableCell) cell;
        if (isDrawbar(tmprowcell)) {
            if (tmprowcell.getTrade() == 1) {//매수잔량 영역
                m_oPaint.setColor(COLOR_BAR_UP);
                if (isChange()) right = right + m_nChangeRW;
                // right is passed as the bar area's width, minus 1 so the bar stops short of the
                // cell edge.
                drawBarRate(g, ALIGN_LEFT, tmprowcell.getDataFloat(), m_nMaxVal, left, top, right-1, height);
            } else if (tmprowcell.getTrade() == 2) {//매도잔량 영역
                m_oPaint.setColor(COLOR_BAR_DOWN);
                if(isHogaVert()){
                    if(isChange()) right = right + m_nChangeLW;
                    drawBarRate(g, ALIGN_LEFT, tmprowcell.getDataFloat(), m_nMaxVal, left, top, right-1, height);
                } else {
                    if (isChange()) {
                        right = right + m_nChangeLW;
                        left = left - m_nChangeLW;
                    }
                    drawBarRate(g, ALIGN_RIGHT, tmprowcell.getDataFloat(), m_nMaxVal, left, top, right-1, height);
                }
            }
        }
    }

    /**
     * 시가, 고가, 저가 시그널 그리기
     */
    public void drawSiGoJeo(Canvas g, CtlTableCell oCurCell, RectF oClipRect) {
        // Compares the price text with the stored open, high and low values by exact float
        // equality. Open is tested first, so a price equal to both open and high shows only the
        // open icon. Float.parseFloat throws if the display text is not numeric.
        CtlHogaTableCell oRowCell =  (CtlHogaTableCell)oCurCell;
        if(!isHoga(oRowCell)) return;
        if (!oRowCell.isPrice()) return; //현재가 연동 아니면 처리하지 않음
        final String sCurCellData = oRowCell.getData();
        if (sCurCellData != null && !sCurCellData.isEmpty() && 0 != m_fOpenprice && 0 != m_fHighprice && 0 != m_fLowprice) {
            final float cellDataValue = Float.parseFloat(sCurCellData);
            if (0 != cellDataValue) {
                // With a rate line shown, the icon moves down below the main text and uses a wider
                // side margin.
                boolean isDrawRate = oRowCell.isShowSubData() && isRate(); //등락율 출력이면 시그널 위치 내림
                BitmapDrawable imageDrawable = null;
                if (cellDataValue == m_fOpenprice) {
                    imageDrawable = StockSignalRow.getOpenHighLowIcon(0);
                } else if (cellDataValue == m_fHighprice) {
                    imageDrawable = StockSignalRow.getOpenHighLowIcon(1);
                } else if (cellDataValue == m_fLowprice) {
                    imageDrawable = StockSignalRow.getOpenHighLowIcon(2);
                }
                if (imageDrawable == null) return;
                /***** 이미지 출력 관련 start *****/
                g.save();

                // 시그널 이미지 출력 bound
                int margin = CoreUtils.calcHResize(isDrawRate ? 5 : 3, m_oFormMgr.getScreenType());
                int topMargin = CoreUtils.calcVResize(4, m_oFormMgr.getScreenType());
                int iconSize = CoreUtils.calcHResize(18, m_oFormMgr.getScreenType());
                Rect destRect = new Rect();
                if(isDrawRate){
                    // Example: a clip height of 60 and a text size of 20 give (60 - 20 - 14) / 5 =
                    // 5.2, truncated to 5. The icon top is then clip top + 15 + 20.
                    int lineGap = (int)((oClipRect.height() - oRowCell.getTextSize() - oRowCell.getTextSize() *0.7f)/5.0f);
                    destRect.top += (int)oClipRect.top + lineGap*3 + oRowCell.getTextSize();
                } else {
                    destRect.top += (int)oClipRect.top +  topMargin;
                }
                // destRect starts at zero, so these += assignments set absolute positions from the
                // clip rectangle.
                destRect.left += (int)oClipRect.left + margin;
                destRect.right = destRect.left + iconSize;
                destRect.bottom = destRect.top + iconSize;

                // The whole bitmap is scaled into the iconSize square.
                Rect srcRect = new Rect();
                srcRect.left = srcRect.top = 0;
                srcRect.right = imageDrawable.getBitmap().getWidth();
                srcRect.bottom = imageDrawable.getBitmap().getHeight();
                g.drawBitmap(imageDrawable.getBitmap(), srcRect, destRect, m_oPaint);
                g.restore();
            }
        }
    }

    @Override
    public void drawTouched(Canvas g, CtlTableCell cell, float left, float top, float right, float height) {
        CtlHogaTableCell tmpCell = (CtlHogaTableCell)cell;
        // Touch boxes are drawn only in vertical layout or when selrgn is set.
        if(!(isHogaVert() || m_isSelRgn)) return;

        if(tmpCell.isTouched()){
            // A touched rest cell's box reaches left over the price column and right by the same
            // width. A touched price cell's box reaches right over the buy rest column. Other
            // touched cells get no box.
            if(tmpCell.isRest()) {
                left = left - m_nHogaW;
                right = right + m_nHogaW;
            } else if(!tmpCell.isPrice()){
                return;
            } else {
                right = right + m_nRestW;
            }

            g.save();
            m_oPaint.setColor(COLOR_BOX_CLICK);
            m_oPaint.setStyle(Paint.Style.STROKE);
            m_oPaint.setStrokeWidth(CoreUtils.calcVResize(2, m_oFormMgr.getScreenType()));
            touRect.setEmpty();
            // right acts as a width here, since the box ends at left + right. It is widened
            // further by the rate column.
            touRect.set(left+1, top+1, left+right+m_nRateW-1, top+height-1);
            g.drawRect(touRect, m_oPaint);
            g.restore();
            // Resets the shared paint after the stroke settings, so later fills and text are not
            // drawn as outlines.
            m_oPaint.init(getContext());

        }
    }

    @Override
    public void drawData(Canvas g, CtlTableCell oCurCell, float left, float top, float right, float height) {
        CtlHogaTableCell rowcell = (CtlHogaTableCell)oCurCell;

        // The focus box goes on the price cell equal to the current price. While m_nCurprice is 0
        // no cell matches.
        if(isHoga(rowcell) && rowcell.isPrice()){
            if(m_nCurprice > 0 && m_nCurprice == rowcell.getDataFloat()){
                // The box and its clip include the rate column width, so the outline covers price
                // and rate together.
                m_oRect.set(left, top, left + right + m_nRateW, top + height);
                g.save();
                g.clipRect(m_oRect);
                m_oPaint.setColor(COLOR_BOX_FOCUS);
                m_oPaint.setStyle(Paint.Style.STROKE);
                m_oPaint.setStrokeWidth(CameraProfile.INLINE_WIDTH);
                touRect.setEmpty();
                touRect.set(left+2, top+2, left+right+m_nRateW-2, top+height-2);
                g.drawRect(touRect, m_oPaint);
                g.restore();
                m_oPaint.init(getContext());
            }
        }

        m_oRect.set(left, top, left+right, top+height);
        g.save();
        g.clipRect(m_oRect);

        m_oPaint.setTypeface(oCurCell.getFontType()); //bold處理
        m_oPaint.setUnderlineText(oCurCell.isUnderLine());
        // Price cells are coloured by the sign of their rate (sub value), then set to the
        // same-price colour when they equal the previous price. The order of these checks decides
        // the colour.
        if(isHoga(rowcell) && rowcell.isPrice()){
            if(rowcell.getSubDataFloat() >= 0.0f) m_oPaint.setColor(COLOR_UP);
            else m_oPaint.setColor(COLOR_DOWN);

            if(m_nPreprice == rowcell.getDataFloat()) m_oPaint.setColor(COLOR_SAME);
        } else if(rowcell.isChange()){
            if(isUseLPChange()) m_oPaint.setColor(COLOR_TEXT);
            else if(rowcell.isChange()){
                if(rowcell.getDataFloat() > 0.0f) m_oPaint.setColor(COLOR_UP);
                else if(rowcell.getDataFloat() < 0.0f) m_oPaint.setColor(COLOR_DOWN);
                else m_oPaint.setColor(COLOR_SAME);
            }
        } else {
            // Every other cell takes its colour from its attribute, sign setting, foreground
            // colour and theme.
            m_oPaint.setAttributeColor(rowcell.isPlusMinusColor(), rowcell.getData(), rowcell.getAttr(), rowcell.getFgColor(), m_oFormMgr.getThemeMode());
        }

        String viewData = rowcell.getMaskedData();
        float fontSize = oCurCell.getTextSize();
        if(oCurCell.isAutoFontSize()){
            // Auto sizing fits the masked text into the cell width minus the horizontal margin.
            fontSize = ResourceManager.getFontSize(viewData, (int)(right-TEXT_MAR_H), oCurCell.getTextSize());
        }
        m_oPaint.setTextSize(fontSize);
        m_oPaint.setTextAlign(oCurCell.getTextHAlign());

        float fTextStartX = rowcell.getPosition(CtlTableCell.LEFT);
        float fMaskTextW = 0;
        // Centre alignment is done by hand: the paint switches to left alignment and the text is
        // offset by half the free width. Example: right 100 and a text width of 40 give an offset
        // of 30.
        if(rowcell.getTextHAlign() == Paint.Align.CENTER)
        {
            m_oPaint.setTextAlign(Paint.Align.LEFT);
            fMaskTextW = (int) ((right - (int)m_oPaint.getTextWidth(viewData)) / 2);
            fTextStartX += fMaskTextW;
        }
        else if(oCurCell.getTextHAlign() == Paint.Align.RIGHT)
            fTextStartX = fTextStartX + right -TEXT_MAR_H;
        else if(oCurCell.getTextHAlign() == Paint.Align.LEFT)
            fTextStartX = fTextStartX + TEXT_MAR_H;

        // Vertical unit for stacking the main text and the 0.7-size rate line. Example: height 60
        // and text size 20 give (60 - 20 - 14) / 5, truncated to 5.
        int subPadding =  (int)((height  -rowcell.getTextSize() - rowcell.getTextSize()*0.7f)/5.0f);
        float textMarginY = 0;
        if(rowcell.getData() !=null) {
            textMarginY = m_oPaint.getTextAlignPos(rowcell.getTextVAlign(), 1, height);
            float textY = top + textMarginY;
            // 등락율 보여야 함, bottom 정렬일 경우
            if(rowcell.isShowSubData() && isRate() && oCurCell.getTextVAlign() == StyledTextPaint.VPOS_CENTER){
                textMarginY = m_oPaint.getTextAlignPos(StyledTextPaint.VPOS_TOP, 1, height);
                textY = top + textMarginY + subPadding * 2;
            }
            g.drawText(viewData, fTextStartX, textY, m_oPaint);
        }
        g.restore();

        // 시그널 출력
        drawSiGoJeo(g, rowcell, m_oRect);

        // The rate line is drawn right-aligned at 0.7 of the text size, only when rate display is
        // on, the cell value is nonzero and sub text exists.
        if(rowcell.isShowSubData() && isRate() && rowcell.getDataFloat()!=0 && rowcell.getSubData()!= null && !rowcell.getSubData().equals("")){
            g.save();
            m_oPaint.setColor(COLOR_SUB);
            m_oPaint.setTypeface(ResourceManager.getFont());
            float subSize =  oCurCell.getTextSize()*0.7f;
            if(oCurCell.isAutoFontSize()){
                subSize = ResourceManager.getFontSize(rowcell.getSubData(), (int)(right-TEXT_MAR_H), oCurCell.getTextSize());
            }
            m_oPaint.setTextSize(subSize);
            m_oPaint.setTextAlign(Paint.Align.RIGHT);
            float sideMargin = rowcell.getPosition(CtlTableCell.LEFT)+right-TEXT_MAR_H;
            float per_top = m_oPaint.getTextAlignPos(StyledTextPaint.VPOS_TOP, 1, height);
            // Baseline: top + top-align offset + text size + three units of subPadding, which
            // places the rate under the main text.
            g.drawText(rowcell.getSubData(), sideMargin, top+per_top+(oCurCell.getTextSize()+subPadding*2+subPadding), m_oPaint);
            g.restore();
        }

    }

    /**
     * 잔량 bar 그리기
     * @param g Canvas 객체
     * @param nAlign 0:좌측 정렬, 1:우측정렬, 2:중앙정렬, 다른 값은 좌측 정렬로 처리
     * @param nValue bar 출력할 값
     * @param fMaxValue 전체 잔량중 최대 값
     * @param x Bar 출력 영역 x 위치
     * @param y Bar 출력 영역 y 위치
     * @param nWidth Bar 출력 영역 폭
     * @param oHeight Bar 출력 영역 높이
     */
    private void drawBarRate(Canvas g, int nAlign, float nValue, float fMaxValue, float x, float y, float nWidth, float oHeight) {
        // Insets the bar 2 pixels from the top and bottom of its cell.
        y += 2;
        oHeight -= 4;
        // Example: a value of 300 with a maximum of 1200 in a width of 200 gives a bar width of
        // 50. For ALIGN_RIGHT the bar starts at x + 150. A negative value or a zero maximum draws
        // nothing.
        if (nValue >= 0 && fMaxValue > 0) {
            g.save();
            float barWidth = nValue*nWidth/fMaxValue;
            if (nAlign == ALIGN_RIGHT) x = x + nWidth - barWidth;
            else if (nAlign == ALIGN_CENTER) x = (x + nWidth - barWidth) / 2;
            barRect.set(x, y, barWidth + x, oHeight + y);
            g.drawRect(barRect, m_oPaint);
            g.restore();
        }
    }

    @Override
    public CtlTableCell newTableCell() {
        return new CtlHogaTableCell(m_oFormMgr);
    }

    @Override
    public void setCellProperty(CtlTableCell cell, TBXML oXML, TBXML.XmlAttribute attr){
        // Generic attributes are applied by super first; each attribute name then matches at most
        // one quote-specific flag.
        CtlHogaTableCell oCellCtrl = (CtlHogaTableCell) cell;
        super.setCellProperty(oCellCtrl, oXML, attr);
        if (oXML.isAttributeName(attr, "hogaindex")) {
            oCellCtrl.setHogaIndex(oXML.attributeIntValue(attr));
        } else if (oXML.isAttributeName(attr, "trade")) {
            oCellCtrl.setTrade(oXML.attributeIntValue(attr));
        } else if (oXML.isAttributeName(attr, "price")) {
            oCellCtrl.setPrice(oXML.attributeBoolValue(attr));
        } else if (oXML.isAttributeName(attr, "rest")) {
            oCellCtrl.setRest(oXML.attributeBoolValue(attr));
        } else if (oXML.isAttributeName(attr, "trd")) {
            oCellCtrl.setTrd(oXML.attributeBoolValue(attr));
        }  else if (oXML.isAttributeName(attr, "total")) {
            oCellCtrl.setTotal(oXML.attributeBoolValue(attr));
        } else if (oXML.isAttributeName(attr, "overtime")) {
            oCellCtrl.setOverTime(oXML.attributeBoolValue(attr));
        } else if (oXML.isAttributeName(attr, "curprice")) {
            oCellCtrl.setCurPrice(oXML.attributeBoolValue(attr));
        } else if (oXML.isAttributeName(attr, "preprice")) {
            oCellCtrl.setPrePrice(oXML.attributeBoolValue(attr));
        } else if (oXML.isAttributeName(attr, "totalgap")) {
            oCellCtrl.setTotalGap(oXML.attributeBoolValue(attr));
        } else if (oXML.isAttributeName(attr, "totalchange")) {
            oCellCtrl.setTotalChange(oXML.attributeBoolValue(attr));
        } else if (oXML.isAttributeName(attr, "change")) {
            oCellCtrl.setChange(oXML.attributeBoolValue(attr));
        } else if (oXML.isAttributeName(attr, "rate")) {
            oCellCtrl.setRate(oXML.attributeBoolValue(attr));
        } else if (oXML.isAttributeName(attr, "vol")) {
            oCellCtrl.setVol(oXML.attributeBoolValue(attr));
        }
    }

    @Override
    public void setCellProperty(CtlTableCell cell, String sPropName, String sPropVal){
        CtlHogaTableCell oCellCtrl = (CtlHogaTableCell) cell;
        // A null name is ignored. An empty value still reaches super but sets none of the flags
        // here.
        if (sPropName == null) {
        } else {
            sPropVal = sPropVal.trim();
            super.setCellProperty(oCellCtrl, sPropName, sPropVal);
            // Flags are on only for exactly "1", and hogaindex and trade are parsed as integers.
            if (sPropVal.equals("") == false) {

                if (sPropName.equalsIgnoreCase("hogaindex")) {
                    oCellCtrl.setHogaIndex(Integer.parseInt(sPropVal));
                } else if (sPropName.equalsIgnoreCase("trade")) {
                    oCellCtrl.setTrade(Integer.parseInt(sPropVal));
                } else if (sPropName.equalsIgnoreCase("price")) {
                    oCellCtrl.setPrice(sPropVal.equals("1"));
                }else if (sPropName.equalsIgnoreCase("rest")) {
                    oCellCtrl.setRest(sPropVal.equals("1"));
                } else if (sPropName.equalsIgnoreCase("trd")) {
                    oCellCtrl.setTrd(sPropVal.equals("1"));
                } else if (sPropName.equalsIgnoreCase("total")) {
                    oCellCtrl.setTotal(sPropVal.equals("1"));
                } else if (sPropName.equalsIgnoreCase("overtime")) {
                    oCellCtrl.setOverTime(sPropVal.equals("1"));
                } else if (sPropName.equalsIgnoreCase("curprice")) {
                    oCellCtrl.setCurPrice(sPropVal.equals("1"));
                } else if (sPropName.equalsIgnoreCase("preprice")) {
                    oCellCtrl.setPrePrice(sPropVal.equals("1"));
                } else if (sPropName.equalsIgnoreCase("totalgap")) {
                    oCellCtrl.setTotalGap(sPropVal.equals("1"));
                } else if (sPropName.equalsIgnoreCase("totalchange")) {
                    oCellCtrl.setTotalChange(sPropVal.equals("1"));
                } else if (sPropName.equalsIgnoreCase("change")) {
                    oCellCtrl.setChange(sPropVal.equals("1"));
                } else if (sPropName.equalsIgnoreCase("rate")) {
                    oCellCtrl.setRate(sPropVal.equals("1"));
                } else if (sPropName.equalsIgnoreCase("vol")) {
                    oCellCtrl.setVol(sPropVal.equals("1"));
                }
            }
        }
    }

    public static void createScriptMap() {
        // The ID 6 and the name HOGATABLE match getControlID and getControlType. Getter-less
        // entries are write-only from scripts.
        ScriptBinder binder = new ScriptBinder(6, "HOGATABLE", CtlHogaTable.class);
        binder.addProperty("left", "getLeftPos", "setLeftPos");
        binder.addProperty("top", "getTopPos", "setTopPos");
        binder.addProperty("width", "getWidthVal", "setWidthVal");
        binder.addProperty("height", "getHeightVal", "setHeightVal");
        binder.addProperty("visible", "getVisible", "setVisible");
        binder.addProperty("caption", "getCaption", "setCaption");
        binder.addProperty("ly_vert", null, "setLayoutVert");
        binder.addProperty("ly_horz", null, "setLayoutHorz");
        binder.addProperty("rowcount", null, "createRow");
        binder.addProperty("colcount", null, "createColumn");
        binder.addProperty("outline", null, "setOutline");
        binder.addProperty("hogatype", null, "setHogaType");
    	binder.addProperty("change", null, "setChange");
    	binder.addProperty("five", null, "setFive");
        binder.addProperty("rate", null, "setRate");
    	binder.addProperty("hogavert", null, "setHogaVert");
        binder.addProperty("vol", null, "setVol");
        binder.addProperty("restbar", null, "setRestBar");

        binder.addProperty("curprice", null, "setCurprice");
        binder.addProperty("curpricereal", null, "setCurpricereal");
        binder.addProperty("preprice", null, "setPreprice");
        binder.addProperty("selrgn", null, "setselrgn");
    }

    public TRInfo getTRInfoCurprice() {
        return m_oCurprice;
    }
    public TRInfo getTRInfoCurpricereal() {
        return m_oCurpricereal;
    }
    public TRInfo getTRInfoPreprice() {
        return m_oPreprice;
    }

    @Override
    public int getControlID() {
        return 6;
    }
    @Override
    public String getControlType() {
        return "HOGATABLE";
    }

    @Override
    public boolean isHogaTable() {
        return true;
    }

    @Override
    public Boolean initWithXMLAttribute(TBXML xmlDoc, TBXML.XmlElement element)
    {
        TBXML.XmlAttribute attribute = element.firstAttribute;
        while (attribute != null) {
            String sPropName = xmlDoc.attributeName(attribute);
            String sPropVal = xmlDoc.attributeValue(attribute);
            setPropMethod(sPropName, sPropVal);

            attribute = attribute.next;
        }
        TBXML.XmlElement childElem = element.firstChild;
        while (childElem != null) {
            if (xmlDoc.isElementName(childElem, "COL_INFO")) {
                attribute = childElem.firstAttribute;
                while (attribute != null) {
                    setColumnProperty(xmlDoc, attribute);
                    attribute = attribute.next;
                }
            } else if (xmlDoc.isElementName(childElem, "ROW_INFO")) {
                attribute = childElem.firstAttribute;
                while (attribute != null) {
                    setRowProperty(xmlDoc, attribute);
                    attribute = attribute.next;
                }
            } else if (xmlDoc.isElementName(childElem, "HCELL_INFO")) {//"HCELL_INFO", HogaTable ColumnInfo
                TBXML.XmlElement cellElem = childElem.firstChild;
                while (cellElem != null) {
                    // column 반복 횟수만큼 반복
                    CtlHogaTableCell cell = (CtlHogaTableCell)newTableCell();
                    attribute = cellElem.firstAttribute;
                    while (attribute != null) {
                        setCellProperty(cell, xmlDoc, attribute);
                        attribute = attribute.next;
                    }
                    // When several cells match, the last one's width is kept for bar, focus and
                    // touch box geometry.
                    if(cell.isChange() && cell.getTrade() == 2) m_nChangeLW = cell.getPosition(CtlTableCell.WIDTH);
                    if(cell.isChange() && cell.getTrade() == 1) m_nChangeRW = cell.getPosition(CtlTableCell.WIDTH);
                    if(cell.isPrice()) m_nHogaW = cell.getPosition(CtlTableCell.WIDTH);
                    if(cell.isRate()) m_nRateW = cell.getPosition(CtlTableCell.WIDTH);
                    if(cell.isRest() && cell.getTrade() == 1) m_nRestW = cell.getPosition(CtlTableCell.WIDTH);
                    // Font setup runs after all attributes are read, so font-related attributes
                    // are already applied.
                    cell.initFontType();
                    addCell(cell);
                    cellElem = cellElem.nextSibling;
                }
            }
            childElem = childElem.nextSibling;
        }
        return true;
    }
}
