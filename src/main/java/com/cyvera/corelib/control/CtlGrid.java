/*
 * Displays a scrollable data grid made of an optional top header row, a RecyclerView body fed by
 * GridAdapter over a GridDataManager, an optional footer row and an optional strip of frozen rows,
 * all kept at one shared horizontal scroll offset. Setup runs in two steps: initWithXMLAttribute
 * reads properties, DEFAULTINFO, UPDATETR_INFO, UPDATEBC_INFO, COLINFO and child controls, and
 * creates the body list; initAfterCreate then builds the views, binds TR field info and applies
 * any saved column order. Query results arrive through updateOutputData and pushed real-time
 * blocks through updateRealData. Both copy field values into GridDataRow cells, run per-column
 * calculations and hand the rows to the data manager before a throttled adapter refresh. Script
 * code reaches the public getters, setters and functions by name through ScriptBinder and two
 * reflective maps, and user gestures go back out as form events.
 */
package com.cyvera.corelib.control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.DataCard.CardWidenInfo;
import com.cyvera.corelib.control.grid.GridAdapter;
import com.cyvera.corelib.control.grid.GridCell;
import com.cyvera.corelib.control.grid.GridColumn;
import com.cyvera.corelib.control.grid.GridDataCell;
import com.cyvera.corelib.control.grid.GridDataManager;
import com.cyvera.corelib.control.grid.GridDataRow;
import com.cyvera.corelib.control.grid.GridHeader;
import com.cyvera.corelib.control.grid.GridInfoCell;
import com.cyvera.corelib.control.grid.GridInfoCol;
import com.cyvera.corelib.control.grid.GridInfoDefault;
import com.cyvera.corelib.control.grid.GridInfoUpdateBC;
import com.cyvera.corelib.control.grid.GridInfoUpdateTR;
import com.cyvera.corelib.control.grid.GridLayoutRow;
import com.cyvera.corelib.control.grid.GridLinearLayoutManager;
import com.cyvera.corelib.control.grid.GridListView;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.dialog.ColumnEditDialog;
import com.cyvera.corelib.dialog.alert.CustomDialog;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.StyledTextPaint;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.view.dialog.MessageDialog;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.tran.FieldValue;
import app.data.BlockInfo;
import com.cyvera.mainlib.LayoutIds;
import app.stock.model.ItemMaster;
import app.watch.WatchManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements GridListView.OnGridDragAndDropListener so the body list reports drag start, drop,
 * cancel and swipe-delete back to this control, which moves the data and fires form events.
 */
@SuppressLint("NewApi")
public class CtlGrid extends FixedLayout implements Control, GridListView.OnGridDragAndDropListener {
    /**
     * Holds the design and resolved positions for each screen type. Every getPos, setDesignPos,
     * visibility and auto-resize call goes through it, and destroy sets it to null.
     */
    private LAYOUT m_oLayout = null;
    private ViewGroup.MarginLayoutParams m_oParam;
    public TextView m_oTopMemo;
    public int mMemoBgColor;
    public int mMemoFgColor;
    public LinearLayout m_oFreezeLayout;
    public TBXML m_oXML;

    /**
     * Property name to Method maps filled once by the static block. getPropMethod and
     * setPropMethod look names up here, so a property missing from these maps is silently ignored
     * by getProperty and setProperty.
     */
    static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();
    static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
    /**
     * Registers under id 7 and type "GRID", the same values getControlID and getControlType
     * return, so scripts can find this class by control type.
     */
    public static void createScriptMap() { createGridScriptMap(new ScriptBinder(7, "GRID", CtlGrid.class)); }
    /**
     * Properties given a null getter are write-only and "location" is read-only. For each function
     * the second argument is the return code and the third holds one code per parameter, as the
     * trailing notes show, e.g. setCellValue with "SIS" takes cellID, row and data.
     */
    public static void createGridScriptMap(ScriptBinder binder) {
        binder.addProperty("left", "getLeftPos", "setLeftPos");
        binder.addProperty("top", "getTopPos", "setTopPos");
        binder.addProperty("width", "getWidthVal", "setWidthVal");
        binder.addProperty("height", "getHeightVal", "setHeightVal");
        binder.addProperty("visible", "getVisible", "setVisible");
        binder.addProperty("caption", "getCaption", "setCaption");
        binder.addProperty("colcount", "getColumnCount", "setColumnCount");
        binder.addProperty("rowcount", "getRowCount", "setRowCount");
        binder.addProperty("selectrow", "getSelectRow", "setSelectRow");
        binder.addProperty("location", "getLocation", null);

        binder.addProperty("ly_vert", null, "setLayoutVert");
        binder.addProperty("ly_horz", null, "setLayoutHorz");
        binder.addProperty("bgcolor", null, "setBGColor");
        binder.addProperty("dimforrow", null, "setDimforRow");
        binder.addProperty("highlightuse", null, "setHighlightUse");
        binder.addProperty("toprow", "getTopRow", "setTopRow");
        binder.addProperty("gridheader", null, "setHeader");
        binder.addProperty("lockupdate", null, "setLockUpdate");
        binder.addProperty("pauseupdate", null, "setPauseUpdate");
        binder.addProperty("regintrsingle", null, "registerIntrSingle");
        binder.addProperty("regintrall", null, "registerIntrAll");
        binder.addProperty("frozenrow", null, "setFrozenRow");
        binder.addProperty("frozencol", null, "setFrozenCol");
        binder.addProperty("transmode", null, "setTransMode");
        binder.addProperty("resize", null, "setAutoResize");
        binder.addProperty("insertrow", null, "insertRow");
        binder.addProperty("setrowwiden", null, "setRowWiden");
        binder.addProperty("notclear", null, "setNotClear");

        // set data
        binder.addFunction("setPropGridCol", "V", "SIS");               /* attr,col,data */
        // The functions below are called by name from scripts, so renaming any of these public
        // methods requires changing the matching registration string as well.
        binder.addFunction("getPropGridCol", "S", "SI");                /* attr,col */
        binder.addFunction("setPropGridCell", "V", "SSIS");             /* attr,cellID,row,data */
        binder.addFunction("getPropGridCell", "S", "SSI");              /* attr,cellID,row */
        binder.addFunction("setCellValue", "V", "SIS");                 /* cellID,row,data */
        binder.addFunction("getCellValue", "S", "SI");                  /* cellID,row */
        binder.addFunction("setHeadValue", "V", "SS");                  /* cellID,data */
        binder.addFunction("getHeadValue", "S", "S");                   /* cellID */
        binder.addFunction("setFootValue", "V", "SS");                  /* cellID,data */
        binder.addFunction("getFootValue", "S", "S");                   /* cellID */
        // oper_data
        binder.addFunction("addRow", "I", "");
        binder.addFunction("setRowMove", "V", "S");
        binder.addFunction("deleteRow", "V", "I");                      /* row */
        binder.addFunction("applyCompInfo", "V", "V");
        binder.addFunction("applyRowCompInfo", "V", "I");
        binder.addFunction("moveRow", "V", "II");                       /* src,dest */
        binder.addFunction("sort", "V", "SSS");                         /* cellID,sortDir,sortType */
        binder.addFunction("sortAttr", "V", "SSSS");                    /* cellID,sortDir,sortType,attr */
        binder.addFunction("findRow", "I", "SSI");                      /* cellID,SearchString,startIdx */
        binder.addFunction("setBodyScrollEnable", "V", "B");            /* enable 설정 */
        binder.addFunction("changeColumnOrder", "V", "S");              /* order */
        binder.addFunction("onRefreshDataAt", "V", "P");                /* row */
        binder.addFunction("setCtlProp", "V", "SSS");                   /* cellID,propName,propValue */
        binder.addFunction("fitToSize", "I", "V");
        binder.addFunction("setIgnoreData", "V", "B");

        binder.addFunction("setUseEmptyMsg", "V", "B");
        binder.addFunction("setEmptyMsgText", "V", "S");

        binder.addFunction("showFootHeader", "V", "B");
        binder.addFunction("refresh", "V", "V");
        binder.addFunction("clearData", "V", "V");

        binder.addFunction("setWidenForm", "V", "ISIS");
        binder.addFunction("setWidenControl", "V", "IS");
        binder.addFunction("clearWidenControl", "V", "V");
        binder.addFunction("setCellColData", "V", "SSS");
        binder.addFunction("getOrgIndex", "I", "I"); /* display index -> org list index */
        binder.addFunction("setScrollbarFadingEnabled", "V", "B");
    }

    /**
     * Formats the real on-screen rectangle as left:top:width:height; for example Rect(10, 20, 110,
     * 70) gives "10:20:100:50". "0:0:0:0" is returned only when the rectangle has been set to
     * null.
     */
    public String getLocation() {
        if (m_oRectReal != null) {
            return m_oRectReal.left + ":" + m_oRectReal.top + ":" + m_oRectReal.width() + ":" + m_oRectReal.height();
        }
        else {
            return "0:0:0:0";
        }
    }

    static {
        // getMethod throws when a named method is missing. The catch only prints the trace, so
        // every entry after the failing one stays unregistered and those properties quietly stop
        // working.
        try {
            m_SetFuncMap.put("name", CtlGrid.class.getMethod("setCtlName", String.class));
            m_SetFuncMap.put("left", CtlGrid.class.getMethod("setLeftPos", String.class));
            m_SetFuncMap.put("top", CtlGrid.class.getMethod("setTopPos", String.class));
            m_SetFuncMap.put("width", CtlGrid.class.getMethod("setWidthVal", String.class));
            m_SetFuncMap.put("height", CtlGrid.class.getMethod("setHeightVal", String.class));
            m_SetFuncMap.put("visible", CtlGrid.class.getMethod("setVisible", String.class));
            m_SetFuncMap.put("ly_vert", CtlGrid.class.getMethod("setLayoutVert", String.class));
            m_SetFuncMap.put("ly_horz", CtlGrid.class.getMethod("setLayoutHorz", String.class));
            m_SetFuncMap.put("caption", CtlGrid.class.getMethod("setCaption", String.class));
            m_SetFuncMap.put("colcount", CtlGrid.class.getMethod("setColumnCount", String.class));
            m_SetFuncMap.put("rowcount", CtlGrid.class.getMethod("setRowCount", String.class));
            m_SetFuncMap.put("bgcolor", CtlGrid.class.getMethod("setBGColor", String.class));
            m_SetFuncMap.put("dimforrow", CtlGrid.class.getMethod("setDimforRow", String.class));
            m_SetFuncMap.put("highlightuse", CtlGrid.class.getMethod("setHighlightUse", String.class));
            m_SetFuncMap.put("toprow", CtlGrid.class.getMethod("setTopRow", String.class));
            m_SetFuncMap.put("gridheader", CtlGrid.class.getMethod("setHeader", String.class));
            m_SetFuncMap.put("lockupdate", CtlGrid.class.getMethod("setLockUpdate", String.class));
            m_SetFuncMap.put("pauseupdate", CtlGrid.class.getMethod("setPauseUpdate", String.class));
            m_SetFuncMap.put("regintrsingle", CtlGrid.class.getMethod("registerIntrSingle", String.class));
            m_SetFuncMap.put("regintrall", CtlGrid.class.getMethod("registerIntrAll", String.class));
            m_SetFuncMap.put("selectrow", CtlGrid.class.getMethod("setSelectRow", String.class));
            m_SetFuncMap.put("frozenrow", CtlGrid.class.getMethod("setFrozenRow", String.class));
            m_SetFuncMap.put("frozencol", CtlGrid.class.getMethod("setFrozenCol", String.class));
            m_SetFuncMap.put("transmode", CtlGrid.class.getMethod("setTransMode", String.class));
            m_SetFuncMap.put("resize", CtlGrid.class.getMethod("setAutoResize", String.class));
            m_SetFuncMap.put("insertrow", CtlGrid.class.getMethod("insertRow", String.class));
            m_SetFuncMap.put("setrowwiden", CtlGrid.class.getMethod("setRowWiden", String.class));
            m_SetFuncMap.put("notclear", CtlGrid.class.getMethod("setNotClear", String.class));

            m_GetFuncMap.put("left", CtlGrid.class.getMethod("getLeftPos"));
            m_GetFuncMap.put("top", CtlGrid.class.getMethod("getTopPos"));
            m_GetFuncMap.put("width", CtlGrid.class.getMethod("getWidthVal"));
            m_GetFuncMap.put("height", CtlGrid.class.getMethod("getHeightVal"));
            m_GetFuncMap.put("visible", CtlGrid.class.getMethod("getVisible"));
            m_GetFuncMap.put("caption", CtlGrid.class.getMethod("getCaption"));
            m_GetFuncMap.put("colcount", CtlGrid.class.getMethod("getColumnCount"));
            m_GetFuncMap.put("rowcount", CtlGrid.class.getMethod("getRowCount"));
            m_GetFuncMap.put("location", CtlGrid.class.getMethod("getLocation"));
            m_GetFuncMap.put("selectrow", CtlGrid.class.getMethod("getSelectRow"));
            m_GetFuncMap.put("toprow", CtlGrid.class.getMethod("getTopRow"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog currently shown by showRegisterDialog. It is replaced when the OK button opens the
     * second, new-group dialog, so the result listeners always dismiss whichever dialog is
     * current.
     */
    Dialog m_oDialog = null;

    /**
     * Set to true at the end of initAfterCreate, once layouts, data bindings and cell info have
     * been prepared.
     */
    private boolean m_isInitDone = false;

    /**
     * FrameLayout that wraps the top header row together with the column-edit button. It exists
     * only when column ordering is enabled, and updateGridLayouts resizes it along with the top
     * row.
     */
    private FrameLayout m_oHeaderLayout;

    public GridAdapter m_oAdapter;
    public LinearLayoutManager m_oLayoutManager;
    /**
     * Row to scroll to after the next full, non-append query result. updateOutputData consumes it
     * in a posted runnable and then resets it to 0.
     */
    public int m_nScrollPos = 0;
    /**
     * Column count set by the "colcount" property. changeVisibleInfo and getDefaultColOrder loop
     * over this value, while other code asks m_oInfoCol.getColumnCount(), so the two are expected
     * to agree.
     */
    int m_nColCnt;
    public GridLayoutRow m_oTop;
    public GridLayoutRow m_oFoot;
    public GridListView m_oBodyList;
    public ControlManager m_oCtrlMgrChild;
    // ChildManager index
    public int m_nChildCtlMgrIdx;
    String m_sCtlName;
    /**
     * Default background color string handed to FormManager.makeColor in createLayouts; setBGColor
     * replaces it and applies the color immediately.
     */
    String m_sBgColor = "028:255255255";
    /**
     * Makes sure the next-data request fires only once per arrival at the end of the list. The
     * scroll listener sets it after requesting, and updateOutputData clears it when new results
     * arrive.
     */
    boolean isRequestNextTr = false;

    /**
     * Index of the selected data row, or -1 when nothing is selected. Query results, deletes,
     * clears and empty row counts reset it to -1.
     */
    public int m_nSelectedRow = -1;
    /**
     * While true, setCellValue, setCellColData and unflagged setPropGridCell calls change data
     * without refreshing the list. setLockUpdate("0") turns it off and refreshes once.
     */
    boolean m_isLockUpdate = false;

    /**
     * Scroll window indices read from the layout manager in onScrolled. They stay -1 until the
     * first scroll callback, and isVisibleRow treats -1 as "everything visible".
     */
    int m_nScrollTotalIdx = -1;
    int m_nScrollFirstIdx = -1;
    int m_nScrollVisibleIdx = -1;
    /**
     * Last RecyclerView scroll state. Real-time refreshes are skipped unless it is
     * SCROLL_STATE_IDLE, so pushed data does not disturb a scroll in progress.
     */
    int m_nBodyScrollState = 0;

    /**
     * When true, dispatchDraw darkens everything outside m_oRect and draws m_oBtmRow over that
     * area.
     */
    boolean m_isDimforRow = false;
    public Rect m_oRect = new Rect();
    public Rect m_oRectReal = new Rect();
    /**
     * Bitmap drawn at the top-left corner of m_oRect while dimming is on; nothing is drawn when it
     * is null.
     */
    public Bitmap m_oBtmRow = null;

    /**
     * Cleared at the start of updateRealData and set by chkRefresh when a row in the visible
     * window changes, so only pushes that touch on-screen rows trigger a list refresh.
     */
    public boolean m_isRefresh = false;

    /**
     * Blocks thinNotifyDataSetChanged while true. Scripts set it through "pauseupdate", and the
     * body scroll listener clears it whenever scrolling becomes idle.
     */
    public boolean m_isPauseUpdate = false;
    /**
     * True from the moment a refresh is posted to the UI thread until it runs.
     * thinNotifyDataSetChanged drops requests while it is set, which merges bursts of updates into
     * one notify.
     */
    public boolean m_isNotifyRunning = false;
    /**
     * Set once any script uses the "showcell" attribute of setPropGridCell.
     */
    public boolean m_isUseScriptShow = false;

    /**
     * Optional callback invoked by onItemDrop after the data manager has moved the row and the
     * OnDrop event has been fired.
     */
    public interface OnItemDropListener {
        void onItemDrop(int from, int to);
    }

    public boolean m_isTransMode = false;
    /**
     * Incremented each time changeLayoutInfo applies a changed column order or frozen count, so
     * its value changes with every applied layout.
     */
    public int m_nLayoutID = 0;

    /**
     * Colon-separated column indices of the current order, for example "0:2:1". It is null until a
     * saved layout is loaded or a new order is set, and the edit button does nothing while it is
     * null.
     */
    public String m_changedColOrder = null;
    public int m_nChangedFixedCol = 0;
    public int m_nChangedFixedRow = 0;

    /**
     * When true, createLayouts does not install the body touch listener that drags the header
     * horizontally.
     */
    public boolean m_isGridIntr = false;
    /**
     * TR names whose query results must not reset the existing rows; updateOutputData checks it
     * through isNotClear.
     */
    private ArrayList<String> m_arrNotClear = null;
    //drag
    public int m_isDragMovable = 0;
    /**
     * Message view shown when the grid has no rows. It is created only when empty messages are
     * enabled at layout time, and procEmptyMessage does nothing while it is null.
     */
    public TextView m_tvRowEmptyMessage = null;

    /**
     * When true, both updateOutputData and updateRealData return immediately and incoming data is
     * dropped.
     */
    public boolean m_isIgnoreData = false;

    //Grid information
    public GridInfoDefault m_oInfoDefault;
    /**
     * Settings for query (TR) results, such as the update type that decides between appending and
     * replacing rows.
     */
    public GridInfoUpdateTR m_oInfoUpdateTR;
    public GridInfoUpdateBC m_oInfoUpdateBC;
    public GridInfoCol m_oInfoCol;
    /**
     * Row store shared with the adapter. It is built over the default, TR and real-time info
     * objects, so they must exist before it.
     */
    protected GridDataManager m_oDataMgr;

    public FormManager m_oFormMgr;
    public ControlManager m_oCtrlMgr;
    DataManager oDataMngr;

    /**
     * The info objects are created before GridDataManager because it takes them as arguments.
     * m_nChildCtlMgrIdx records the child count before any child manager is added. createAdapter
     * comes last because it needs m_oDataMgr and m_iScrollListener, which is already set because
     * field initializers run before this body.
     */
    public CtlGrid(Context context, FormManager oFormMgr, ControlManager oCtrlMgr) {
        super(context);
        m_oPaint = new StyledTextPaint(context);
        m_oFormMgr = oFormMgr;
        m_oCtrlMgr = oCtrlMgr;
        oDataMngr = oFormMgr.getDataManager();

        m_oInfoDefault = new GridInfoDefault(this);
        m_oInfoUpdateTR = new GridInfoUpdateTR();
        m_oInfoUpdateBC = new GridInfoUpdateBC(this);
        m_oInfoCol = new GridInfoCol(this);
        m_oDataMgr = new GridDataManager(this, m_oInfoDefault, m_oInfoUpdateTR, m_oInfoUpdateBC);

        mMemoBgColor = m_oFormMgr.getColor(101);
        mMemoFgColor = m_oFormMgr.getColor(13);
        // ChildManager index
        m_nChildCtlMgrIdx = m_oCtrlMgr.getChildSize();
        m_oLayout = new LAYOUT(m_oFormMgr);
        m_arrNotClear = new ArrayList<String>();

        createAdapter();
    }

    /**
     * The adapter is attached to the body list later, when initWithXMLAttribute parses COLINFO,
     * and reattached by setUpdateLayout(true).
     */
    public void createAdapter(){
        m_oAdapter = new GridAdapter(this, m_oDataMgr, m_iScrollListener);
    }

    @Override
    public String getCaption() {
        return "";
    }

    /**
     * Returns 0 when no form manager is attached, otherwise the form's current screen type.
     */
    @Override
    @SuppressLint("Override")
    public int getLayoutMode() {
        return (m_oFormMgr == null) ? 0 : m_oFormMgr.getScreenType();
    }

    /**
     * Applies the layout for the new mode, then shrinks the control so it fits inside its parent.
     * For example, with a parent width of 720, leftMargin 100 and width 700, the width becomes
     * 620. Layout params are written back only when a clamp was needed, but the child rows are
     * always resized.
     */
    @Override
    public void changeLayoutMode(int nMode) {
        setLayout(nMode);
        ViewGroup.MarginLayoutParams oParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        ViewGroup.MarginLayoutParams oParamsPar = (ViewGroup.MarginLayoutParams) ((View) getParent()).getLayoutParams();
        if (oParams.leftMargin + oParams.width > oParamsPar.width
                || oParams.topMargin + oParams.height > oParamsPar.height)
        {
            if (oParams.leftMargin + oParams.width > oParamsPar.width)
            {
                oParams.width = oParamsPar.width - oParams.leftMargin;
            }

            if (oParams.topMargin + oParams.height > oParamsPar.height)
            {
                oParams.height = oParamsPar.height - oParams.topMargin;
            }

            setLayoutParams(oParams);
        }

        setUpdateLayout();
    }

    public GridCell searchSortCell() {
        return null;
    }

    /**
     * Scans the top header cells of every column for the first cell whose sort cell ID equals the
     * body cell's name. Returns null when there is no top row or no match. sortAttr uses the
     * result to update the header's sort image.
     */
    private GridCell findSortingHeaderCell(GridCell cell) {
        GridColumn oCol;
        GridCell oCell;

        if( m_oTop == null )
            return null;

        for (int i = 0; i < m_oInfoCol.getColumnCount(); i++) {
            oCol = m_oInfoCol.getColumn(i);
            GridInfoCell oTopinfoCell = oCol.getTopHeader().getInfoCell();
            oCol.getBodyHeader().getInfoCell();

            for (int j = 0; j < oTopinfoCell.getCellCount(); j++) {
                oCell = oTopinfoCell.getCell(j);

                if( oCell.getSortCellID() != null && oCell.getSortCellID().equals(cell.getName()) )
                    return oCell;
            }
        }

        return null;
    }

    /**
     * Empty hook called from onScrolled with the first visible row position.
     */
    public void doIntrScrollEvent(int nFirstPos) {
    }

    /**
     * Restores the normal background of the previously selected row if its view is currently laid
     * out. It also marks the frozen-row view at the same index as frozen again and redraws it,
     * because frozen rows are separate views that mirror the first data rows. -1 means there is
     * nothing to deselect.
     */
    public void deselectRow(int nPrevSelect) {
        GridLayoutRow prev_layout;

        if(nPrevSelect == -1) return;

        prev_layout = getLayoutRow(nPrevSelect);
        if(prev_layout != null){
            prev_layout.setLayoutBackColor(nPrevSelect);
            prev_layout.invalidate();
        }

        if(m_oFreezeLayout!=null){
            if(m_oFreezeLayout.getChildCount()>nPrevSelect)
            {
                prev_layout = (GridLayoutRow) m_oFreezeLayout.getChildAt(nPrevSelect);
                if(prev_layout!=null)
                {
                    prev_layout.setFreezeRow(true);
                    prev_layout.invalidate();
                }
            }
        }
    }

    /**
     * In caption mode the string is split on '|'. The first part becomes the cell data, and only
     * when there are six or more parts do parts 1 to 5 become open, high, low, close and base. For
     * example "A|1|2|3|4|5" fills all six, while "A|1" sets only "A". Otherwise the whole string
     * is stored as the data.
     */
    private void setCellControlData(GridDataCell data,String str,boolean isCaption)
    {
        String[] arrTemp = null;
        if(isCaption){
            arrTemp = str.split("\\|");
            data.setData(arrTemp[0]);

            if(arrTemp.length >= 6)
            {
                data.setOpen(arrTemp[1]);
                data.setHigh(arrTemp[2]);
                data.setLow(arrTemp[3]);
                data.setClose(arrTemp[4]);
                data.setBase(arrTemp[5]);
            }
        } else {
            data.setData(str);
        }
    }

    /**
     * Order matters: createLayouts needs the body list created while COLINFO was parsed;
     * connectDataInfo binds TR field info before the cell infos are initialised; the saved column
     * order is loaded last because changeLayoutInfo returns early without a body list.
     */
    @Override
    public void initAfterCreate() {

        createLayouts();

        connectDataInfo();

        m_oInfoUpdateBC.initCellInfo( this );

        int nSize = m_oInfoCol.m_arrBodyCellSearch.size();
        for( int i = 0 ; i < nSize ; i++ )
        {
            m_oInfoCol.m_arrBodyCellSearch.get(i).initBodyInfo(this);
        }

        if( m_isTransMode ) {
            if (m_oTop != null)
                m_oTop.setBackgroundColor(Color.TRANSPARENT);

            if (m_oFreezeLayout != null)
                m_oFreezeLayout.setBackgroundColor(Color.TRANSPARENT);

            if (m_oBodyList != null)
                m_oBodyList.setBackgroundColor(Color.TRANSPARENT);

            setBackgroundColor(Color.TRANSPARENT);
        }

        m_isInitDone = true;

        if( m_oInfoDefault.isUseColumnOrder() ) {
            loadConfigFile(false);
        }

        initGridHeaderSortingInfo(null);

        if( m_oInfoDefault.isUseTopHeader()) {
            m_isShowHeader = true;
        }
    }

    /**
     * Null keys are ignored, and values go through setProperty, which also trims them and drops
     * empty ones.
     */
    @Override
    public void initProperty(String sKey, String sValue) {
        if (sKey != null)
            setProperty(sKey, sValue);
    }

    @Override
    public void initDone() {
    }

    /**
     * Resizes all parts without the recalc pass, so the adapter is not reattached.
     */
    public void setUpdateLayout() {
        setUpdateLayout(false);
    }

    /**
     * Creates the frozen-row container when frozen rows are needed and it does not exist yet. Its
     * rows are rebuilt when their count differs, otherwise each one only redoes its columns. After
     * resizing, every laid-out body row and the header and footer also rebuild their columns in
     * the new order.
     */
    public void changeColumnLayout() {
        int nFrozenRow = m_oInfoDefault.getFrozenRow();

        if (nFrozenRow > 0 && m_oFreezeLayout == null) {
            m_oFreezeLayout = new LinearLayout(getContext());
            addView(m_oFreezeLayout);
        }

        if (m_oFreezeLayout != null) {
            int nCount = m_oFreezeLayout.getChildCount();
            // With a frozen count of 0, this path empties the container and makeFreezeLayout then
            // gives it zero height instead of removing it.
            if (nCount != nFrozenRow) {
                m_oFreezeLayout.removeAllViews();
                makeFreezeLayout();
            } else {
                for (int i = 0; i < nCount; i++) {
                    ((GridLayoutRow) m_oFreezeLayout.getChildAt(i)).makeLayoutColumn();
                }
            }
        }

        updateGridLayouts();

        if (m_oBodyList != null) {
            int nCount = m_oBodyList.getChildCount();
            for (int i = 0; i < nCount; i++) {
                GridLayoutRow layoutRow = (GridLayoutRow) m_oBodyList.getChildAt(i);
                if (layoutRow != null) {
                    layoutRow.makeLayoutColumn();
                }
            }
        }

        if (m_oTop != null) m_oTop.makeLayoutColumn();
        if (m_oFoot != null) m_oFoot.makeLayoutColumn();
    }

    /**
     * Keeps the current frozen column and row counts and changes only the order, then requests a
     * throttled refresh.
     */
    public void changeColumnOrder(String sColOrder) {
        changeLayoutInfo(sColOrder, m_oInfoDefault.getFrozenCol(), m_oInfoDefault.getFrozenRow());
        thinNotifyBodyList();
    }

    /**
     * Detects a change when exactly one of the old and new orders is null, when the strings
     * differ, or when either frozen count differs. For example, "0:1:2" to "0:2:1" counts as a
     * change, and null to null with the same counts does not. The values are stored before the
     * body-list check, so a call made before the list exists is still remembered.
     */
    public void changeLayoutInfo(String sColOrder, int nFixedCol, int nFixedRow) {

        boolean bChanged = false;

        if( (m_changedColOrder == null && sColOrder != null) || (m_changedColOrder != null && sColOrder == null) )
            bChanged = true;

        else if( m_changedColOrder != null && m_changedColOrder.equals(sColOrder) == false )
            bChanged = true;

        if(m_nChangedFixedCol != nFixedCol)
            bChanged = true;

        if(m_nChangedFixedRow != nFixedRow)
            bChanged = true;

        m_changedColOrder = sColOrder;
        m_nChangedFixedCol = nFixedCol;
        m_nChangedFixedRow = nFixedRow;

        if(m_oBodyList == null)
            return;

        // A change bumps the layout id, then marks visible columns and rebuilds the row columns;
        // with no change nothing is rebuilt.
        if( bChanged ) {
            m_nLayoutID++;
            changeVisibleInfo();
            changeColumnLayout();
        }
    }

    /**
     * Copies the stored frozen counts into the defaults, sets every column's value to 1, and then
     * sets each index listed in the order to 0; the edit button and getDefaultColOrder treat 0 as
     * "in the order". m_changedColOrder is split directly, so it must hold an order string when
     * this runs.
     */
    public void changeVisibleInfo() {
        m_oInfoDefault.setFrozenRow(m_nChangedFixedRow);
        m_oInfoDefault.setFrozenCol(m_nChangedFixedCol);

        for(int i = 0; i < m_nColCnt; i++){
            m_oInfoCol.setVisible(i, 1);
        }

        String[] arrColOrder = m_changedColOrder.split(":");

        int m_nColCntTemp = m_oInfoCol.getColumnCount();

        for (int i = 0; i < arrColOrder.length; i++)
        {
            // Integer.valueOf throws on a non-numeric entry, and indices at or above the real
            // column count are skipped.
            int id = Integer.valueOf(arrColOrder[i]);

            if(id < m_nColCntTemp) {
                m_oInfoCol.setVisible(id, 0);
            }
        }
    }

    /**
     * State for the body touch listener: the header's scroll X and the touch point at ACTION_DOWN,
     * the running horizontal offset, and whether the current gesture may drag the header.
     */
    protected int m_nFirstScrollX;
    protected float m_fFirstX;
    protected float m_fFirstY;
    protected int m_nMoveSum = 0;
    protected boolean m_bMove = false;

    /**
     * Takes screen coordinates. Returns true only when the point lies strictly inside the top
     * header row and the header reports a scroll arrow state other than -1.
     */
    public boolean checkHorzScrollClick(int nX, int nY ){
        if(m_oTop == null ) { return false; }

        int [] ntheViewLocation =  new int [2] ;
        m_oTop.getLocationOnScreen(ntheViewLocation);
        if( nX > ntheViewLocation[0] && nX < ntheViewLocation[0] + m_oTop.getWidth() &&
                nY > ntheViewLocation[1] && nY  < ntheViewLocation[1] + m_oTop.getHeight() ){
            if( m_oTop.getScrollArrowState() != -1 ){
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the pending real-time update for refresh when the row lies in the visible window,
     * bounds inclusive. For example, with first = 10 and visible = 8, rows 10 to 18 qualify.
     */
    public void chkRefresh(int nRow) {
        if (nRow >= m_nScrollFirstIdx && nRow <= m_nScrollFirstIdx + m_nScrollVisibleIdx) {
            m_isRefresh = true;
        }
    }

    /**
     * Recomputes positions for the current mode, resizes and rebuilds with recalc (which
     * reattaches the adapter and keeps the scroll position), then requests a throttled refresh.
     */
    @Override
    public void recalcLayout() {
        m_oLayout.recalcLayout(this);
        setUpdateLayout(true);

        thinNotifyDataSetChanged();
    }

    @Override
    public void setLayout(int mode) {
        m_oLayout.changeLayout(this, mode);
    }

    /**
     * Only auto-resize grids react. The new rectangle is computed from the parent's new size,
     * children are resized, and requestLayout is posted so it runs after the current layout pass.
     */
    @Override
    public void onChangeParentSize(int nParentOrgWidth, int nParentOrgHeight,int nParentNewWidth, int nParentNewHeight) {
        if(!m_oLayout.isAutoResize())
            return;

        m_oLayout.setAutoResizeRect(this, getLayoutMode(), nParentNewWidth, nParentNewHeight);
        updateGridLayouts();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public void onScrollEnd() {
        if (m_oFormMgr != null) {
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName( getCtlName() ), "OnScrollEnd", "", "");
        }
    }

    /**
     * Finds the top header cell named sCellName in column nCol and sorts by the body cell its sort
     * ID points to, using that cell's next direction. The header image takes the body cell's
     * resulting direction, every other sort header is reset, and only the first match is handled.
     * The key search index is rebuilt even when nothing matched.
     */
    public void onSorting (String sCellName, int nSortDir, int nCol) {

        if( m_oTop == null ) {
            return;
        }

        GridColumn oCol = m_oInfoCol.getColumn(nCol);
        GridInfoCell oTopinfoCell = oCol.getTopHeader().getInfoCell();
        GridInfoCell oInfoCell = oCol.getBodyHeader().getInfoCell();

        GridCell oBodyCell;
        //정렬관련 Header만 가져와 다시 셋팅
        for (int i = 0; i < oTopinfoCell.getCellCount(); i++) {
            GridCell oTopHeaderCell = oTopinfoCell.getCell(i);

            if( oTopHeaderCell.getName().equals(sCellName) == false)
                continue;

            if(oTopHeaderCell.getSortCellID() == null || oTopHeaderCell.getSortCellID().equals("")) continue;

            oBodyCell  = oInfoCell.getCell(oTopHeaderCell.getSortCellID());

            if( oBodyCell != null ) {
                m_oDataMgr.doSort( oBodyCell, oBodyCell.getNextSortDir(), oBodyCell.m_nSortType, oBodyCell.m_nSortAttr, oTopHeaderCell.getSortCellID() );

                applyHeaderSortingImg( oTopHeaderCell, oBodyCell.getCurrentSortDir() );

                initGridHeaderSortingInfo(oTopHeaderCell);
                thinNotifyDataSetChanged();
                break;
            }
        }
        getDataMgr().setKeySearchAll();
    }

    /**
     * Stores the direction on the header cell and redraws the header columns; it does nothing when
     * there is no top row.
     */
    public void applyHeaderSortingImg(GridCell oTopHeaderCell, int nSortDir) {

        if( m_oTop == null )
            return;

        oTopHeaderCell.setCurrentSortDir(nSortDir);

        m_oTop.invalidateColumns();
    }

    /**
     * Clears the sort direction of every sortable top header cell except oManualCell, and resets
     * the matching body cell. Passing null resets them all. The header is redrawn only if at least
     * one cell was reset.
     */
    public void initGridHeaderSortingInfo(GridCell oManualCell) {

        if( m_oTop == null )
            return;

        GridColumn oCol;
        GridCell oCell;

        boolean isReset = false;
        //정렬관련 Header 가져와 다시 셋팅
        for (int i = 0; i < m_oInfoCol.getColumnCount(); i++) {
            oCol = m_oInfoCol.getColumn(i);

            if( oCol.getTopHeader() == null )
                continue;

            GridInfoCell oTopinfoCell = oCol.getTopHeader().getInfoCell();

            for (int j = 0; j < oTopinfoCell.getCellCount(); j++) {
                oCell = oTopinfoCell.getCell(j);

                if( oCell == oManualCell )
                    continue;

                if( oCell.getSortCellID() == null || oCell.getSortCellID().isEmpty())
                    continue;

                oCell.setCurrentSortDir(0);

                GridCell oBodyCell  = oCol.getBodyHeader().getInfoCell().getCell(oCell.getSortCellID());

                if( oBodyCell != null ) {
                    oBodyCell.resetCurrentSortDir();
                }
                isReset = true;
            }
        }

        if(isReset)
            m_oTop.invalidateColumns();
    }

    /**
     * Resizes the header, body and footer, then lets each row view update. With bRecalc the
     * empty-message font is refreshed and the adapter is reattached, which drops cached row views.
     * The first visible position is saved beforehand and restored afterwards, so the user keeps
     * their place.
     */
    public void setUpdateLayout(boolean bRecalc) {

        updateGridLayouts();

        if (m_oBodyList != null) {
            int count = m_oBodyList.getChildCount();
            for (int i = 0; i < count; i++) {
                GridLayoutRow layoutRow = (GridLayoutRow) m_oBodyList.getChildAt(i);
                if (layoutRow != null) {
                    layoutRow.updateLayoutRow(bRecalc);
                }
            }

            if(bRecalc){
                try {

                    if(m_tvRowEmptyMessage!=null){
                        final float fontSize = ResourceManager.getFontSize(2);
                        m_tvRowEmptyMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                    }

                    Log.e("PKB","CtlGrid - setUpdateLayout - isRecalcSize is true");
                    // Taken before removeAllViewsInLayout, because afterwards there are no
                    // children to read a position from.
                    int nPos = m_oBodyList.getFirstVisiblePosition();
                    m_oBodyList.removeAllViewsInLayout();
                    m_oBodyList.setAdapter(m_oAdapter);

                    moveToScrollPosition(nPos);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if(m_oTop != null) {
            m_oTop.updateLayoutRow(bRecalc);
        }

        if(m_oFoot != null) {
            m_oFoot.updateLayoutRow(bRecalc);
        }

        if(m_oFreezeLayout!=null)
        {
            int nCount = m_oFreezeLayout.getChildCount();
            for(int i=0;i<nCount;i++)
            {
                ((GridLayoutRow)m_oFreezeLayout.getChildAt(i)).updateLayoutRow(bRecalc);
            }
        }
    }

    /**
     * Posted to the body list so it runs after pending layout work; offset 0 places the target row
     * at the top edge.
     */
    private void moveToScrollPosition(final int nPosition)
    {
        if(null == m_oBodyList)
        {
            return;
        }

        m_oBodyList.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(null != m_oBodyList && null != m_oLayoutManager)
                {
                    m_oLayoutManager.scrollToPositionWithOffset(nPosition, 0);
                }
            }
        });
    }

    /**
     * Splits the control's current height among header, body and footer. For example, with a
     * height of 600, a top header of 60 and a footer of 40, the body gets 500 starting at 60 and
     * the footer starts at 560. When the footer is drawn as the last list row, its height stays 0
     * here and the body takes the rest.
     */
    public void updateGridLayouts() {

        ViewGroup.MarginLayoutParams oParams = (ViewGroup.MarginLayoutParams)getLayoutParams();

        int nWidth = oParams.width;
        int nHeight = oParams.height;
        int nTopHeight = 0;
        int nFootMargin = 0;
        int nFootHeight = 0;

        if(m_oInfoDefault.isUseTopHeader() && m_oTop != null) {
            nTopHeight = m_oInfoCol.getSumHeight(0);
            ViewGroup.MarginLayoutParams thparam = (ViewGroup.MarginLayoutParams) m_oTop.getLayoutParams();
            thparam.width = nWidth;
            thparam.height = nTopHeight;
            m_oTop.setLayoutParams(thparam);

            if(m_oHeaderLayout != null)
            {
                ViewGroup.MarginLayoutParams hparam = (ViewGroup.MarginLayoutParams) m_oHeaderLayout.getLayoutParams();
                hparam.width = nWidth;
                hparam.height = nTopHeight;
                m_oHeaderLayout.setLayoutParams(hparam);
            }
        }

        // The footer is placed as a separate view only when it is enabled and not shown as the
        // list's last row.
        if(m_oInfoDefault.isUseFootHeader() && !isFooterLastRow() && m_oFoot != null ) {
            nFootHeight = m_oInfoCol.getSumHeight(2);
            nFootMargin = nHeight - nFootHeight;

            ViewGroup.LayoutParams oFootParams = m_oFoot.getLayoutParams();

            if (oFootParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams fparam = (ViewGroup.MarginLayoutParams)oFootParams;
                if (fparam != null) {
                    fparam.width = nWidth;
                    fparam.height = nFootHeight;
                    fparam.topMargin = nFootMargin;
                    m_oFoot.setLayoutParams(fparam);
                }
            }
        }

        if(m_oBodyList != null) {
            ViewGroup.MarginLayoutParams bparam = (ViewGroup.MarginLayoutParams) m_oBodyList.getLayoutParams();
            bparam.width = nWidth;
            bparam.height = nHeight - (nFootHeight + nTopHeight);
            bparam.topMargin = nTopHeight;
            m_oBodyList.setLayoutParams(bparam);
        }

        updateEmptyTextViewLayout();
    }

    /**
     * Builds every child view from the parsed settings. It needs m_oBodyList, which is created
     * while COLINFO is parsed. The order is: background, top header (inside a frame with an edit
     * button when column ordering is on), footer, initial empty rows, body list with its
     * listeners, frozen rows, and finally the empty-row message.
     */
    public void createLayouts() {

        if(m_sBgColor != null && !m_sBgColor.equals("")) {
            int color = m_oFormMgr.makeColor(m_sBgColor);
            setBackgroundColor(color);
            if (m_oBodyList != null)
                m_oBodyList.setBackgroundColor(color);
        }

        int nTopHeight = 0;
        int nTopMargin = 0;
        int nFootHeight = 0;
        int nFootMargin = 0;

        if(m_oInfoDefault.isUseTopHeader()) {
            m_oTop = new GridLayoutRow(getContext(), this, GridLayoutRow.TYPE_TOP);

            if(m_oTop != null && m_oTop.getParent() == null) {
                int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
                nTopHeight = m_oInfoCol.getSumHeight(0);
                ViewGroup.MarginLayoutParams topParams = new FixedLayout.FixedLayoutParams(nWidth,nTopHeight);
                topParams.setMargins(0,nTopMargin,0,0);

                if( m_oInfoDefault.isUseColumnOrder() ) {

                    m_oHeaderLayout = new FrameLayout(getContext());

                    FrameLayout.LayoutParams oLayoutParams = new FrameLayout.LayoutParams(nWidth, nTopHeight);
                    m_oHeaderLayout.setLayoutParams(oLayoutParams);

                    Button btEdit = new Button(getContext());
                    // The edit button is 25 by 25 design units, converted to pixels for the
                    // current screen type and vertically centred at the left edge of the header.
                    FrameLayout.LayoutParams btParams = new FrameLayout.LayoutParams(
                            CoreUtils.calcResize(25, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType()),
                            CoreUtils.calcResize(25, CoreUtils.VERTICAL, m_oFormMgr.getScreenType()),
                            Gravity.LEFT | Gravity.CENTER_VERTICAL);

                    btParams.leftMargin = CoreUtils.calcResize(5, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
                    btEdit.setLayoutParams(btParams);
                    btEdit.setBackgroundDrawable(ResourceManager.getImage("bt_set", true));

                    btEdit.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {

                            // Does nothing until a column order has been loaded or set, because
                            // the dialog edits that order.
                            if( m_changedColOrder == null )
                                return;

                            String[] colOrder = m_changedColOrder.split(":");

                            String oKeys = "";
                            int nCnt = 0;

                            // Collects the captions of the top header's first cell for each column
                            // in the order that is marked as included, joined with ':'.
                            // Check-button captions are left out, but they still count when
                            // deciding whether a separator is needed.
                            for(int i = 0; i < colOrder.length; i++) {

                                int index = Integer.parseInt(colOrder[i]);

                                if( index < m_oInfoCol.getColumnCount() && m_oInfoCol.getVisible(index) == 0 ) {
                                    GridColumn oCol = m_oInfoCol.getColumn(index);

                                    GridHeader oGridTopHeader = oCol.getTopHeader();
                                    if (oGridTopHeader == null) continue;
                                    GridCell oCell = oGridTopHeader.getInfoCell().getCell(0);
                                    Control oCell2 = m_oTop.getCellView(oCell.getName());
                                    // If any listed header cell has no view, the whole click is
                                    // abandoned and no dialog is shown.
                                    if (oCell2 == null) return;

                                    if (!oCell2.getControlType().equals("CHKBUTTON")) {
                                        if (nCnt > 0) {
                                            oKeys = oKeys + ":";
                                        }
                                        oKeys = oKeys + oCell2.getCaption();
                                    }
                                    nCnt++;
                                }
                            }

                            final ColumnEditDialog dlg = new ColumnEditDialog(getContext());
                            dlg.setData(m_nChangedFixedCol, m_changedColOrder, oKeys);
                            dlg.initLayout();
                            // Save applies the edited order and frozen column, then writes them to
                            // the user config file; a long toast appears if writing fails.
                            dlg.setSaveListener(new OnClickListener() {
                                public void onClick(View v) {
                                    //Get the settings
                                    String sOrder = dlg.getData();
                                    int nFixedCol = dlg.getFixColumnIndex();
                                    changeLayoutInfo(sOrder,nFixedCol,m_nChangedFixedRow);

                                    //Save the settings
                                    boolean isSuccess = saveConfigFile(sOrder, nFixedCol);

                                    if(isSuccess == false) {
                                        Toast.makeText(getContext(), "필드 설정을 저장하지 못했습니다.", Toast.LENGTH_LONG).show();
                                    }

                                    dlg.dismiss();
                                }
                            });

                            // Reset reloads the default asset layout through loadConfigFile(true),
                            // which also clears the user file.
                            dlg.setResetListener(new OnClickListener() {
                                public void onClick(View v) {
                                    loadConfigFile(true);
                                    dlg.dismiss();
                                }
                            });

                            dlg.show();
                        }
                    });

                    m_oHeaderLayout.addView(m_oTop, topParams);
                    m_oHeaderLayout.addView(btEdit);

                    addView(m_oHeaderLayout);
                }
                else
                {
                    addView(m_oTop, topParams);
                }

                m_oTop.setScrollChangeListener(m_iScrollListener);

                m_oTop.setBackgroundColor(m_oFormMgr.getColor(66));
            }
        }

        if (m_oInfoDefault.isUseFootHeader()) {
            m_oFoot = new GridLayoutRow(getContext(), this, GridLayoutRow.TYPE_FOOT);

            if(m_oFoot != null && m_oFoot.getParent() == null) {
                int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
                nFootHeight = m_oInfoCol.getSumHeight(2);
                int nHeight = m_oLayout.getPos(LAYOUT.HEIGHT);
                nFootMargin = nHeight - nFootHeight;

                ViewGroup.MarginLayoutParams footParams = new FixedLayout.FixedLayoutParams(nWidth,nFootHeight);
                footParams.setMargins(0,nFootMargin,0,0);
                if( !isFooterLastRow() ) {
                    addView(m_oFoot, footParams);
                }

                m_oFoot.setScrollChangeListener(m_iScrollListener);
            }

            if( isFooterLastRow() )
                nFootHeight = 0;
        }

        int nInitCnt = m_oInfoDefault.getInitRowCount();

        // Initial empty rows are capped at the maximum data count when one is set. For example, an
        // initial count of 50 with a maximum of 30 creates 30 rows and stores 30 back as the
        // initial count.
        if(nInitCnt > 0) {
            if( m_oInfoDefault.getMaxDataCount() > 0 && nInitCnt > m_oInfoDefault.getMaxDataCount() )
            {
                nInitCnt = m_oInfoDefault.getMaxDataCount();
                m_oInfoDefault.setInitRowCount(nInitCnt);
            }

            for(int i = 0; i < nInitCnt; i++) {
                GridDataRow oData = new GridDataRow(this);

                oData.createData();

                m_oDataMgr.addInitData(oData);
            }
        }

        // Body height is the control height minus header and footer; a footer drawn as the last
        // row was counted as 0 above.
        if(m_oBodyList.getParent() == null) {
            int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
            int nHeight = m_oLayout.getPos(LAYOUT.HEIGHT) - (nFootHeight + nTopHeight);
            ViewGroup.MarginLayoutParams bodyParams = new FixedLayout.FixedLayoutParams(nWidth, nHeight);

            bodyParams.setMargins(0,nTopHeight,0,0);

            addView(m_oBodyList, bodyParams);

            m_oBodyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    m_nBodyScrollState = newState;
                    if (m_nBodyScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        // At idle, total == first + visible means the last row has been reached.
                        // For example, with 40 items, first 32 and 8 visible children, OnScrollEnd
                        // fires. The next-page TR is requested at most once until updateOutputData
                        // clears the flag.
                        if (m_nScrollTotalIdx == (m_nScrollVisibleIdx + m_nScrollFirstIdx)) {
                            onScrollEnd();
                            if (!isRequestNextTr) {
                                final String sTrName = m_oInfoDefault.getNextEventTR();
                                if (sTrName != null && !sTrName.equals("")) {
                                    m_oFormMgr.getDataManager().requestNextData(sTrName);
                                    isRequestNextTr = true;
                                }
                            }
                        }
                    }

                    // Ending a scroll lifts any pause, so real-time updates resume refreshing.
                    if (m_nBodyScrollState == RecyclerView.SCROLL_STATE_IDLE)
                        m_isPauseUpdate = false;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Updated on every scroll; chkRefresh, isVisibleRow and getLayoutRow depend on
                    // these three values.
                    m_nScrollFirstIdx = m_oLayoutManager.findFirstVisibleItemPosition();
                    doIntrScrollEvent(m_nScrollFirstIdx);

                    m_nScrollVisibleIdx = m_oLayoutManager.getChildCount();

                    m_nScrollTotalIdx = m_oLayoutManager.getItemCount();
                }
            });
            if( !m_isGridIntr ) {
                // Lets a horizontal drag in the empty area below the last row scroll the header
                // and all rows together. The listener always returns false, so the list still gets
                // every event.
                m_oBodyList.setOnTouchListener(new OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        if (m_oTop == null) {
                            return false;
                        }

                        int nAction = event.getAction();
                        switch (nAction)
                        {
                            case MotionEvent.ACTION_DOWN:
                                m_fFirstX = event.getX();
                                m_fFirstY = event.getY();

                                m_nFirstScrollX = m_oTop.m_oScrollLayout.getScrollX();
                                int nBodyListCnt = m_oBodyList.getChildCount();
                                if (nBodyListCnt > 0) {
                                    GridLayoutRow oRow = (GridLayoutRow) m_oBodyList.getChildAt(0);
                                    // Rows are assumed to share the first row's height, so rows ×
                                    // height marks where the content ends. Touches below it, or
                                    // any touch when there are no rows, enable the drag.
                                    int nComparePoint = oRow.getHeight() * nBodyListCnt;
                                    if (m_fFirstY <= nComparePoint) {
                                        m_bMove = false;
                                    } else {
                                        m_bMove = true;
                                    }
                                } else {
                                    m_bMove = true;
                                }

                                break;

                            case MotionEvent.ACTION_UP:
                                m_bMove = false;
                                break;

                            case MotionEvent.ACTION_MOVE:

                                if (!m_bMove)
                                {
                                    break;
                                }

                                // The finger's movement since the last event, scaled for the
                                // screen type; a positive value means the finger moved left.
                                int nH = CoreUtils.calcResize((int)(m_fFirstX - event.getX()), CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());

                                //스크롤 끝 체크
                                if ((m_nFirstScrollX != 0 || nH >= 0) &&
                                        (m_nFirstScrollX + m_oTop.m_oScrollLayout.getWidth() != m_oTop.m_oScrollLayout.getScrollRange() || nH <= 0))
                                {
                                    // Skips movement that would push past an edge: leftward at
                                    // scroll 0 and rightward at the right end. The running offset
                                    // is clamped to 0..scrollRange, e.g. a range of 300, offset
                                    // 290 and a step of 20 gives 300. It is then applied to every
                                    // row through the shared listener.
                                    m_nMoveSum += nH;
                                    m_fFirstX = event.getX();

                                    if (m_nMoveSum < 0)
                                    {
                                        m_nMoveSum = 0;
                                    }

                                    if (m_nMoveSum > m_oTop.m_oScrollLayout.getScrollRange())
                                    {
                                        m_nMoveSum = m_oTop.m_oScrollLayout.getScrollRange();
                                    }

                                    getScrollListener().onChangeX(null, m_nMoveSum);
                                    // Setting -1 makes both edge tests pass on later moves, so the
                                    // clamps alone bound the offset from then on.
                                    m_nFirstScrollX = -1;
                                }

                                break;
                        }

                        return false;
                    }
                });
            }
        }

        if(m_oFreezeLayout!=null && m_oFreezeLayout.getParent() == null)
        {
            addView(m_oFreezeLayout);

            makeFreezeLayout();
        }

        if( m_oInfoDefault.m_bEmptyMsgShow ) {
            createEmptyTextView();
            updateEmptyTextViewLayout();
        }
    }

    /**
     * Adds one frozen body row per frozen count, each marked frozen and indexed from 0 so
     * setFreezeData can fill it with data row i. The strip sits below the header, and its height
     * is row height × count, e.g. 3 rows of 40 give 120. m_oFreezeLayout must already exist.
     */
    public void makeFreezeLayout() {
        int nTopHeight = m_oInfoCol.getSumHeight(0);
        int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
        int nRowHeight = m_oInfoCol.getSumHeight(1);

        m_oFreezeLayout.setOrientation(LinearLayout.VERTICAL);

        int nFrozenRow = m_oInfoDefault.getFrozenRow();
        for (int i = 0; i < nFrozenRow; i++) {
            GridLayoutRow layoutRow = new GridLayoutRow(getContext(), this, GridLayoutRow.TYPE_BODY);
            layoutRow.setFreezeRow(true);
            layoutRow.setIndex(i);
            layoutRow.setScrollChangeListener(m_iScrollListener);
            m_oFreezeLayout.addView(layoutRow, i);
        }

        ViewGroup.MarginLayoutParams freezeParams = new FixedLayout.FixedLayoutParams(nWidth, nRowHeight * nFrozenRow);
        freezeParams.setMargins(0, nTopHeight, 0, 0);
        m_oFreezeLayout.setLayoutParams(freezeParams);
    }

    /**
     * Places the message a third of the way down the area below the header. For example, a height
     * of 600 and a header of 60 leave 540, so the top margin is 60 + 180 = 240.
     */
    public void updateEmptyTextViewLayout() {

        if(m_tvRowEmptyMessage == null) return;

        int nTopHeight = 0;
        int nEmptyHeight = 0;
        int nTopMargin = 0;

        if(m_oTop != null){
            nTopHeight = m_oInfoCol.getSumHeight(0);
        }

        nEmptyHeight = m_oLayout.getPos(LAYOUT.HEIGHT) - nTopHeight;
        nTopMargin = nTopHeight + (nEmptyHeight / 3);

        ViewGroup.MarginLayoutParams oParam = (ViewGroup.MarginLayoutParams)m_tvRowEmptyMessage.getLayoutParams();
        oParam.width = m_oLayout.getPos(LAYOUT.WIDTH);

        oParam.setMargins(0, nTopMargin, 0, 0);

        m_tvRowEmptyMessage.setLayoutParams(oParam);
    }

    boolean m_isShowHeader = false;

    public boolean isShowHeader() {
        return m_isShowHeader;
    }

    /**
     * Exposes the shared horizontal scroll listener so row views can report scrolls through it.
     */
    public CtlHorScrollView.OnNScrollChangeListener getScrollListener() {
        return m_iScrollListener;
    }

    public int getScrollState() {
        return m_nBodyScrollState;
    }

    /**
     * Single listener shared by header, footer, frozen and body rows, so scrolling any one of them
     * moves all of them.
     */
    CtlHorScrollView.OnNScrollChangeListener m_iScrollListener = new CtlHorScrollView.OnNScrollChangeListener() {
        // Stores the offset in the adapter so rows bound later start at the same X, then moves
        // every laid-out body row, the footer, the frozen rows and the header. A row view that
        // throws is skipped.
        @Override
        public void onChangeX(View v, int nPos){

            if(m_oAdapter != null) {
                m_oAdapter.setX(nPos);
                int count = m_oBodyList.getChildCount();

                for(int i=0; i<count; i++) {
                    try {
                        GridLayoutRow  layoutRow = (GridLayoutRow)m_oBodyList.getChildAt(i);
                        layoutRow.moveLayoutX(nPos);
                    } catch(Exception e) {
                        // rows that cannot be moved are skipped
                    }
                }
            }

            if(m_oFoot != null) m_oFoot.moveLayoutX(nPos);

            if(m_oFreezeLayout != null) {
                for(int i=0;i<m_oFreezeLayout.getChildCount();i++)
                {
                    ((GridLayoutRow)m_oFreezeLayout.getChildAt(i)).moveLayoutX(nPos);
                }
            }

            if(m_oTop != null) m_oTop.moveLayoutX(nPos);

        }

        // Positive dx fires OnFling with "<<RtoL>>", and zero or negative dx fires "<<LtoR>>". The
        // fling is passed on to the header's scroll view unless the header itself started it.
        @Override
        public void onFling(View v, int dx) {
            if(dx > 0)
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName( getCtlName() ), "OnFling", "S", "<<RtoL>>");
            else
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName( getCtlName() ), "OnFling", "S", "<<LtoR>>");

            // Grid header와 body fling 연동
            if(m_oTop != null) {
                CtlHorScrollView scrollView = m_oTop.m_oScrollLayout;
                if(scrollView != v) {
                    scrollView.fling(dx);
                }
            }
        }

        // Reports reaching the left or right scroll edge as an OnEdge event; other directions are
        // ignored.
        @Override
        public void onEdge(View view, CtlHorScrollView.DIRECTION dir){
            if(dir == CtlHorScrollView.DIRECTION.LEFT)
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName( getCtlName() ), "OnEdge", "S", "<<left>>");
            else if(dir == CtlHorScrollView.DIRECTION.RIGHT)
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName( getCtlName() ), "OnEdge", "S", "<<right>>");
        }
    };

    public void setAutoResize(String sVal) {
        m_oLayout.setResizeProps(sVal);
    }

    /**
     * An empty or null value clears the selection and restores the previous row's background. A
     * row number repaints the previous row and paints the new row with the cursor color, but only
     * for cursor style 1. Either way an adapter notify is scheduled.
     */
    public void setSelectRow(String sRow) {

        int nPrevSelect = m_nSelectedRow;

        if(sRow != null && !sRow.equals(""))
            m_nSelectedRow = Integer.valueOf(sRow);
        else
            m_nSelectedRow = -1;

        if (m_nSelectedRow == -1) {
            GridLayoutRow prev_layout = getLayoutRow(nPrevSelect);
            if (prev_layout != null) {
                prev_layout.setLayoutBackColor(nPrevSelect);

                prev_layout.requestLayout();
            }
        }

        else {
            if(m_oInfoDefault.getCursorStyle() == 1) {
                GridLayoutRow prev_layout = getLayoutRow(nPrevSelect);

                if(prev_layout != null){
                    prev_layout.setLayoutBackColor(nPrevSelect);

                    prev_layout.requestLayout();
                }

                GridLayoutRow layoutRow =   getLayoutRow(m_nSelectedRow);

                if(layoutRow != null) {
                    layoutRow.setBlockColor(true, m_oInfoDefault.getCursorColor());
                    layoutRow.requestLayout();
                }
            }
        }

        thinNotifyDataInfoChanged();
    }

    /**
     * True when the row lies in the inclusive window from first to first + visible, or when that
     * window is not yet known.
     */
    public boolean isVisibleRow(int row) {

        if(m_nScrollFirstIdx==-1 || m_nScrollVisibleIdx==-1) return true;

        if(row < m_nScrollFirstIdx || row > m_nScrollVisibleIdx+m_nScrollFirstIdx) return false;

        return true;
    }

    /**
     * Finds the laid-out body row view whose list index equals row. Returns null when the row is
     * outside the visible window or its view is not currently bound.
     */
    public GridLayoutRow getLayoutRow(int row) {

        if(!isVisibleRow(row)) return null;

        if(row < m_nScrollFirstIdx || row > m_nScrollFirstIdx+m_nScrollVisibleIdx) return null;

        GridLayoutRow layoutRow = null;

        int nSize = m_oBodyList.getChildCount();

        for(int i = 0; i < nSize; i++) {
            layoutRow = (GridLayoutRow) m_oBodyList.getChildAt(i);
            if (layoutRow.getListIndex() == row) {
                return layoutRow;
            }
        }
        return null;
    }

    /**
     * Invokes the registered getter and converts the result with toString(). Unknown names and
     * reflection failures both give "".
     */
    private String getPropMethod(String sPropName, Object... args) {
        String sVal = "";

        try {
            Method m = m_GetFuncMap.get(sPropName);
            if (m != null)
                sVal = m.invoke(this, args).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sVal;
    }

    /**
     * Invokes the registered one-String setter; unknown names are ignored and exceptions from the
     * setter are only printed.
     */
    private void setPropMethod(String sPropName, Object... args) {

        try {
            if( m_SetFuncMap.containsKey(sPropName) ) {
                Method m = m_SetFuncMap.get(sPropName);
                if (m != null)
                    m.invoke(this, args);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values are trimmed and empty ones are dropped, so a property can never be set to an empty
     * string this way.
     */
    @Override
    public void setProperty(String sPropName, String sVal) {

        if(sPropName != null)
        {
            sVal = sVal.trim();
            if (sVal.equals("")) return;
            setPropMethod(sPropName, sVal);
        }
    }

    @Override
    public String getProperty(String sPropName) {
        return getPropMethod(sPropName);
    }

    /**
     * Empty hook called by updateOutputData after each row is stored, with its display position.
     */
    public void setUpdateOutputData(GridDataRow data, int nPos) {

    }

    @Override
    public boolean updateInputData(BlockInfo entry) {

        return false;
    }

    /**
     * Applies a pushed real-time block. Header and footer cells bound to it get new captions. Body
     * rows are built from last to first, filled from the block, computed per column and handed to
     * the data manager. The list refreshes only when it is not paused, scrolling is idle, and a
     * changed row is visible.
     */
    @Override
    public void updateRealData(BlockInfo entry) {

        if(m_isIgnoreData) return;

        m_isRefresh = false;
        // Marks the start of a new highlight round for this push.
        m_oDataMgr.m_isFirstHighlight = true;

        int nColCnt = m_oInfoCol.getColumnCount();
        GridDataRow oData = null;

        // Mode 1 prepares the data manager for a real-time block of entry.nCount rows.
        m_oDataMgr.reset(1, false, entry.nCount);

        if( m_oInfoDefault.isUseTopHeader() ) {
            for( int col = 0 ; col < nColCnt ; col++ ) {

                GridInfoCell oCellInfo = m_oInfoCol.getColumn(col).getTopHeader().getInfoCell();

                for( int cell = 0 ; cell < oCellInfo.getCellCount(); cell++ ) {
                    GridCell oSubCell = oCellInfo.getCell(cell);

                    TRInfo info = oSubCell.getTRInfoRealImport();
                    if( info != null ) {
                        TRInfo.TRBlockField f = info.findIndex(entry.nTranIndex, entry.nBlockIndex );

                        if(f != null) {
                            FieldValue data = new FieldValue();

                            boolean b = oDataMngr.getFieldData(true, 0, f.m_nTRIndex, f.m_nBlockIndex, f.m_nFieldIndex, data);

                            // A field index of -1 means the cell has no field in this block, so
                            // any value read is ignored.
                            if( f.m_nFieldIndex == -1 ) b = false;

                            if( b ) {
                                oSubCell.getFieldData().strData = data.strData;

                                m_oTop.getCellView(oSubCell.getName()).setCaption(oSubCell.getData());
                            }
                        }
                    }
                }
            }
        }

        if(m_oInfoDefault.isUseFootHeader()) {
            for( int col = 0 ; col < nColCnt ; col++ ) {
                GridInfoCell oCellInfo = m_oInfoCol.getColumn(col).getFootHeader().getInfoCell();

                for (int cell = 0; cell < oCellInfo.getCellCount(); cell++) {
                    GridCell oSubCell = oCellInfo.getCell(cell);

                    TRInfo info = oSubCell.getTRInfoRealImport();
                    if (info != null) {
                        TRInfo.TRBlockField f = info.findIndex(entry.nTranIndex, entry.nBlockIndex);

                        if (f != null) {
                            FieldValue data = new FieldValue();

                            boolean b = oDataMngr.getFieldData(true, 0, f.m_nTRIndex, f.m_nBlockIndex, f.m_nFieldIndex, data);

                            if( f.m_nFieldIndex == -1 ) b = false;

                            if (b) {
                                oSubCell.getFieldData().strData = data.strData;
                                m_oFoot.getCellView(oSubCell.getName()).setCaption(oSubCell.getData());
                            }
                        }
                    }
                }
            }
        }

        // For data-update pushes with the special-row update type, only one row (index 0) of the
        // block is processed.
        if(m_oInfoUpdateBC.getRealType() == GridInfoUpdateBC.DATA_UPDATE
            && m_oInfoUpdateBC.getRealUpdateType() == GridInfoUpdateBC.SPECIAL_ROW)
        {
            entry.nCount = 1;
        }

        // carried over rows and overwritten by the sub data results, as the last state decides the refresh
        boolean isData = false;

        // Rows go from last to first, so row 0 is the last one added to the data manager.
        for(int i = entry.nCount -1; i >= 0; i--) {

            oData = new GridDataRow(this);

            oData.createData();

            int nLength = m_oInfoCol.m_arrBodyCellSearch.size();

            for (int cell = 0; cell < nLength; cell++) {
                GridCell gridCell = m_oInfoCol.m_arrBodyCellSearch.get(cell);
                GridDataCell oDataCell = oData.getDataCell(gridCell);

                TRInfo info = gridCell.getTRInfoRealImport();
                if (info != null) {
                    TRInfo.TRBlockField f = info.findIndex(entry.nTranIndex, entry.nBlockIndex);

                    if (f != null) {
                        FieldValue data = gridCell.getFieldData();

                        // The field is read into the cell definition's own FieldValue and then
                        // copied into this row's data cell.
                        boolean b = oDataMngr.getFieldData(true, i, f.m_nTRIndex, f.m_nBlockIndex, f.m_nFieldIndex, data);

                        if( f.m_nFieldIndex == -1 ) b = false;

                        if( b ) {
                            oDataCell.setChangedData(true);
                            oDataCell.setData(gridCell.getData());
                            oDataCell.setAttrData(gridCell.getAttr());
                            // Whether changed cells are highlighted depends on the TR that
                            // produced the field.
                            m_oDataMgr.m_isHighlightAble = m_oInfoUpdateBC.isUseHighlightBC(f.m_nTRIndex);
                            isData = true;
                        }
                    }
                }

                // Composite cells take extra fields. Type 2 takes a sign; type 1 takes name, high,
                // low and close; type 3 takes high, low, close and open. The return value of the
                // last sub-field decides isData.
                if (gridCell.getControlType() == 2) {
                    isData = setSubData(true, 0, gridCell.getTRInfoRealSign(), entry, oDataCell, i);
                } else if (gridCell.getControlType() == 1){
                    setSubData(true, 1, gridCell.getTRInfoRealName(), entry, oDataCell, i);
                    setSubData(true, 2, gridCell.getTRInfoRealHigh(), entry, oDataCell, i);
                    setSubData(true, 3, gridCell.getTRInfoRealLow(), entry, oDataCell, i);
                    isData = setSubData(true, 4, gridCell.getTRInfoRealClose(), entry, oDataCell, i);
                } else if (gridCell.getControlType() == 3){
                    setSubData(true, 2, gridCell.getTRInfoRealHigh(), entry, oDataCell, i);
                    setSubData(true, 3, gridCell.getTRInfoRealLow(), entry, oDataCell, i);
                    setSubData(true, 4, gridCell.getTRInfoRealClose(), entry, oDataCell, i);
                    isData = setSubData(true, 6, gridCell.getTRInfoRealOpen(), entry, oDataCell, i);
                }
            }

            // Columns are computed from right to left, and the row is stored only when at least
            // one value was read.
            if( isData ) {
                for (int col = nColCnt - 1; col >= 0; col--) {
                    GridHeader header = m_oInfoCol.getColumn(col).getBodyHeader();
                    if (header != null) {
                        m_oDataMgr.calSelfItemOperator(i, header, oData);
                    }
                }

                setUpdateRealData(oData);

                m_oDataMgr.addBCData(oData, i, false, entry.nCount);
            }
        }

        if( isData ) {
            setFreezeData();
            // The vertical scroll bar stays hidden until thinNotifyDataSetChanged turns it back on
            // 200 ms after the refresh runs.
            if(!m_isPauseUpdate && m_nBodyScrollState == RecyclerView.SCROLL_STATE_IDLE && m_isRefresh) {
                m_oBodyList.setVerticalScrollBarEnabled(false);
                thinNotifyDataSetChanged();
            }
        }

        procEmptyMessage();
    }

    public void setUpdateRealData(GridDataRow oData) {

    }

    /**
     * Applies a query result block. Unless the update type appends, or is auto with a next-page
     * request, the selection is cleared and the rows are reset first, except for TRs in the
     * not-clear list. Header and footer cells take row 0 of the block. Each body row is filled,
     * computed and stored at its display position, followed by a refresh. It always returns false.
     */
    @Override
    public boolean updateOutputData(BlockInfo entry) {

        if(m_isIgnoreData) return false;

        // New results drop any expanded row forms and controls and clear the key search index,
        // which is rebuilt after loading.
        m_oAdapter.clearWidenInfo();

        m_oDataMgr.m_arrKeySearch.clear();

        m_oInfoUpdateBC.setHighlightIndex(-1);

        isRequestNextTr = false;

        boolean isNext = (entry.nReqType==1)?true:false;

        boolean isChangedRow = false;

        int nTrType = m_oInfoUpdateTR.getTrType();

        // Append results never replace rows. Auto results replace rows on the first request but
        // append on next-page requests. Every other type replaces rows.
        if( nTrType != GridInfoUpdateTR.DATA_APPEND && (nTrType != GridInfoUpdateTR.DATA_AUTO || !isNext)) {
            isChangedRow = true;
        }

        if(isChangedRow){
            int nPrevSelect = m_nSelectedRow;
            m_nSelectedRow = -1;
            deselectRow(nPrevSelect);
        }

        int nColCnt = m_oInfoCol.getColumnCount();

        if( !isNotClear(oDataMngr.getTRName(entry.nTranIndex)) && isChangedRow ) {
            m_oDataMgr.reset(0, isNext, entry.nCount);
        }

        if (m_oInfoDefault.isUseTopHeader()) {
            for (int col = 0; col < nColCnt; col++) {

                GridInfoCell oCellInfo = m_oInfoCol.getColumn(col).getTopHeader().getInfoCell();

                for (int cell = 0; cell < oCellInfo.getCellCount(); cell++) {
                    GridCell gridCell = oCellInfo.getCell(cell);
                    TRInfo info = gridCell.getTRInfoImport();

                    if (info != null) {
                        TRInfo.TRBlockField field = info.findIndex(entry.nTranIndex, entry.nBlockIndex);
                        if (field != null) {
                            boolean isData = oDataMngr.getFieldData(false, 0, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex,gridCell.getFieldData());

                            if( field.m_nFieldIndex == -1 ) isData = false;

                            if (isData) {
                                m_oTop.getCellView(gridCell.getName()).procMessage("data", gridCell.getData(), gridCell.getFieldData());
                            }
                        }
                    }
                }
            }
        }

        if (m_oInfoDefault.isUseFootHeader()) {
            for (int col = 0; col < nColCnt; col++) {
                GridInfoCell oCellInfo = m_oInfoCol.getColumn(col).getFootHeader().getInfoCell();

                for (int cell = 0; cell < oCellInfo.getCellCount(); cell++) {
                    GridCell gridCell = oCellInfo.getCell(cell);
                    TRInfo info = gridCell.getTRInfoImport();

                    if (info != null) {
                        TRInfo.TRBlockField field = info.findIndex(entry.nTranIndex, entry.nBlockIndex);
                        if (field != null) {
                            boolean isData = oDataMngr.getFieldData(false, 0, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex, gridCell.getFieldData());

                            if( field.m_nFieldIndex == -1 ) isData = false;

                            if (isData) {
                                m_oFoot.getCellView(gridCell.getName()).procMessage("data", gridCell.getData(), gridCell.getFieldData());
                            }
                        }
                    }
                }
            }
        }

        int nStartPos = 0;

        // A next-page request (reqType 1) starts writing after the rows already held; otherwise
        // writing starts at row 0.
        if(isNext)
            nStartPos = m_oDataMgr.getSize();

        int nSize = nStartPos;

        int nLength = m_oInfoCol.m_arrBodyCellSearch.size();

        for(int index = 0; index < entry.nCount; index++) {

            // On a first request an existing row at this position is reused and refilled;
            // next-page requests always create new rows.
            GridDataRow  oData = m_oDataMgr.getData(nSize);

            if(!isNext) {
                if(oData == null) {
                    oData = new GridDataRow(this);
                    oData.createData();
                }
            }
            else {
                oData = new GridDataRow(this);
                oData.createData();
            }

            for (int cell = 0; cell < nLength; cell++) {

                GridCell oCell = m_oInfoCol.m_arrBodyCellSearch.get(cell);
                // Loading fresh data clears any sort direction on every body cell.
                oCell.resetCurrentSortDir();
                GridDataCell oDataCell = oData.getDataCell(oCell);
                oDataCell.setChangedData(false);

                TRInfo info = oCell.getTRInfoImport();

                if (info != null) {
                    TRInfo.TRBlockField f = info.findIndex(entry.nTranIndex, entry.nBlockIndex);

                    // Sub-fields are read only when the cell's main field is bound in this block.
                    // Type 1 takes name, high, low, close, base and open; type 3 takes all of
                    // those except the name.
                    if (f != null && f.m_nFieldIndex != -1) {
                        boolean isData = oDataMngr.getFieldData(false, index, f.m_nTRIndex, f.m_nBlockIndex, f.m_nFieldIndex, oCell.getFieldData() );

                        if (isData ) {

                            oDataCell.setChangedData(true);
                            oDataCell.setData(oCell.getData());
                            oDataCell.setAttrData(oCell.getAttr());
                        }

                        if (oCell.getControlType() == 2) {
                            setSubData(false, 0, oCell.getTRInfoImportSign(), entry, oDataCell, index);
                        } else if ( oCell.getControlType() == 1 ) {
                            setSubData(false, 1, oCell.getTRInfoImportName(), entry, oDataCell, index);
                            setSubData(false, 2, oCell.getTRInfoImportHigh(), entry, oDataCell, index);
                            setSubData(false, 3, oCell.getTRInfoImportLow(), entry, oDataCell, index);
                            setSubData(false, 4, oCell.getTRInfoImportClose(), entry, oDataCell, index);
                            setSubData(false, 5, oCell.getTRInfoImportBase(), entry, oDataCell, index);
                            setSubData(false, 6, oCell.getTRInfoImportOpen(), entry, oDataCell, index);
                        } else if ( oCell.getControlType() == 3 ) {
                            setSubData(false, 2, oCell.getTRInfoImportHigh(), entry, oDataCell, index);
                            setSubData(false, 3, oCell.getTRInfoImportLow(), entry, oDataCell, index);
                            setSubData(false, 4, oCell.getTRInfoImportClose(), entry, oDataCell, index);
                            setSubData(false, 5, oCell.getTRInfoImportBase(), entry, oDataCell, index);
                            setSubData(false, 6, oCell.getTRInfoImportOpen(), entry, oDataCell, index);

                            // The market type is looked up from the cell's value; a cell is
                            // disabled when the lookup returns a type other than "J" or "Q", and
                            // left enabled when it returns null.
                            String nMarketType = ItemMaster.getMarketType(oDataCell.getData());
                            if(nMarketType != null) {
                                if(!(nMarketType.equals("J") || nMarketType.equals("Q"))) {
                                    oDataCell.setEnable(false);
                                }
                            }
                        }
                    }
                }
            }

            for (int col = nColCnt - 1; col >= 0; col--) {
                GridHeader header = m_oInfoCol.getColumn(col).getBodyHeader();
                m_oDataMgr.calSelfItemOperator(index, header, oData);
            }

            m_oDataMgr.addTRData(oData, nSize, isNext, entry.nCount);

            setUpdateOutputData(oData, nSize);
            nSize++;
        }

        // Frozen rows mirror the first data rows, so they are refilled after every load before the
        // key index and sort headers are reset.
        setFreezeData();

        getDataMgr().setKeySearchAll();

        initGridHeaderSortingInfo(null);

        // After a successful first-page load the list jumps to the remembered row. It is
        // invalidated at once when that row is 0, or after the jump otherwise. Appends, errors and
        // clear results only request a plain notify.
        if (!entry.bError && !entry.bClear) {
            if(isNext) {
                m_oAdapter.notifyItemChanged();
            }
            else {

                m_oBodyList.post(new Runnable() {
                    @Override
                    public void run() {

                        if(m_oBodyList != null) m_oBodyList.setSelection(m_nScrollPos);
                        if(m_nScrollPos > 0) m_oAdapter.notifyDataSetInvalidated();
                        m_nScrollPos = 0;
                    }
                });

                if(m_nScrollPos == 0) {
                    m_oAdapter.notifyDataSetInvalidated();
                }
            }
        }
        else m_oAdapter.notifyItemChanged();

        procEmptyMessage();
        return false;
    }

    /**
     * Shows the empty message only when there are no rows, the message is enabled and its text is
     * not empty; it hides the message once rows exist.
     */
    private void procEmptyMessage(){

        if(m_tvRowEmptyMessage == null) return;

        if(m_oDataMgr != null && m_oDataMgr.getSize()==0){
            if(m_oInfoDefault.m_bEmptyMsgShow && m_oInfoDefault.m_sEmptyMsgText.isEmpty() == false)
                m_tvRowEmptyMessage.setVisibility(View.VISIBLE);
        }else{
            if(m_tvRowEmptyMessage.getVisibility() == View.VISIBLE)
                m_tvRowEmptyMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public String procMessage(String sMessage, String sParam, Object oData) {

        return null;
    }

    /**
     * Tears down the info objects, the child control manager, the data manager and the row views,
     * then drops the form and control managers. Nearly every other method uses these references,
     * so the control must not be used afterwards.
     */
    @Override
    public void destroy() {
        m_oInfoUpdateTR.destroy();
        m_oInfoUpdateBC.destroy();
        m_oInfoCol.destroy();
        m_oInfoDefault.destroy();

        m_oInfoUpdateTR = null;
        m_oInfoUpdateBC = null;
        m_oInfoCol = null;
        m_oInfoDefault = null;

        if (m_oCtrlMgrChild != null)
            m_oCtrlMgrChild.destroy();

        if (m_oDataMgr != null)
            m_oDataMgr.destroy();

        m_oCtrlMgrChild = null;
        m_oDataMgr = null;

        if(m_oTop != null) m_oTop.destroy();
        if(m_oFoot != null) m_oFoot.destroy();
        if(m_oBodyList != null) m_oBodyList.destroy();

        m_oTop = null;
        m_oFoot = null;
        m_oBodyList = null;
        m_oLayout = null;
        m_oPaint = null;
        m_oTopMemo = null;

        m_oFormMgr = null;
        m_oCtrlMgr = null;
    }

    /**
     * Reads one sub-field of a composite cell into the data cell: 0 sign, 1 name, 2 high, 3 low, 4
     * close, 5 base, 6 open. Returns true only when a value was read from a bound field (index not
     * -1), and in that case also marks the cell changed.
     */
    private boolean setSubData(boolean isReal,int nSubField, TRInfo oSubInfo,BlockInfo entry, GridDataCell oSubCell, int nRow){

        if( oSubInfo != null ) {
            TRInfo.TRBlockField oBlk = oSubInfo.findIndex(entry.nTranIndex, entry.nBlockIndex);

            if(  oBlk != null ) {
                FieldValue oField = new FieldValue();
                boolean isData = oDataMngr.getFieldData(isReal, nRow, oBlk.m_nTRIndex, oBlk.m_nBlockIndex, oBlk.m_nFieldIndex, oField);

                if( oBlk.m_nFieldIndex == -1  ) isData = false;

                if( isData ) {
                    oSubCell.setChangedData(true);
                    switch(nSubField)
                    {
                        case 0:
                            oSubCell.setSign(oField.strData);
                            break;
                        case 1:
                            oSubCell.setName(oField.strData);
                            break;
                        case 2:
                            oSubCell.setHigh(oField.strData);
                            break;
                        case 3:
                            oSubCell.setLow(oField.strData);
                            break;
                        case 4:
                            oSubCell.setClose(oField.strData);
                            break;
                        case 5:
                            oSubCell.setBase(oField.strData);
                            break;
                        case 6:
                            oSubCell.setOpen(oField.strData);
                            break;
                        default:
                            break;
                    }

                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public String getHeightVal() {
        return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
    }

    /**
     * Changing the height re-applies the layout for the current screen and resizes header, body
     * and footer; setTopPos and setLeftPos only move the control.
     */
    @Override
    public void setHeightVal(String v) {
        m_oLayout.setDesignPos(LAYOUT.HEIGHT, v);
        setLayout(m_oFormMgr.getScreenType());

        setUpdateLayout();
    }

    @Override
    public String getWidthVal() {
        return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
    }

    @Override
    public void setWidthVal(String v) {
        m_oLayout.setDesignPos(LAYOUT.WIDTH, v);
        setLayout(m_oFormMgr.getScreenType());

        setUpdateLayout();
    }

    @Override
    public String getTopPos() {
        return m_oLayout.getDesignStrPos(LAYOUT.TOP);
    }

    @Override
    public void setTopPos(String v) {
        m_oLayout.setDesignPos(LAYOUT.TOP, v);
        setLayout(m_oFormMgr.getScreenType());
    }

    @Override
    public String getLeftPos() {
        return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
    }

    @Override
    public void setLeftPos(String v) {
        m_oLayout.setDesignPos(LAYOUT.LEFT, v);
        setLayout(m_oFormMgr.getScreenType());
    }

    @Override
    public int getDesignPos(int nIndex) {
        return m_oLayout.getDesignPos(nIndex);
    }

    public int getGridWidth() {
        return m_oLayout.getPos(LAYOUT.WIDTH);
    }

    public int getGridHeight() {
        return m_oLayout.getPos(LAYOUT.HEIGHT);
    }

    public String getVisible() {
        return m_oLayout.isVisible()? "1" : "0";
    }

    /**
     * After updating visibility for the current screen type, a recalc runs if the control became
     * visible with a size that differs from the computed one.
     */
    @Override
    public void setVisible(String v) {

        if( m_oLayout != null ) {
            m_oLayout.setVisible(v);
            m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());

            if(m_oLayout.isVisible() && getLayoutParams() != null) {
                if(getLayoutParams().width != m_oLayout.getPos(LAYOUT.WIDTH) || getLayoutParams().height != m_oLayout.getPos(LAYOUT.HEIGHT))
                    recalcLayout();
            }
        }
    }

    @Override
    public boolean isVisible() {
        if(m_oLayout.isVisible()) return true;
        return false;
    }

    /**
     * Index 0 holds portrait-mode properties; the control hides immediately only when that mode's
     * visibility is off and the current screen type is 0. setLayoutHorz does the same with index 1
     * and screen type 1.
     */
    @Override
    public void setLayoutVert(String v) {
        m_oLayout.setLayoutProps(v, 0);

        if(!m_oLayout.m_isVisible[0] && m_oFormMgr.getScreenType() ==0) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setLayoutHorz(String v) {
        m_oLayout.setLayoutProps(v, 1);

        if(!m_oLayout.m_isVisible[1] && m_oFormMgr.getScreenType() ==1) {
            setVisibility(View.GONE);
        }
    }

    public String getRowCount() {
        return String.valueOf(m_oDataMgr.getSize());
    }

    public int getAdapterSize() {
        return m_oDataMgr.getSize();
    }

    public String getColumnCount() {
        return String.valueOf(m_nColCnt);
    }

    /**
     * A non-numeric value throws out of the reflective call, where setPropMethod catches and
     * prints it.
     */
    public void setColumnCount(String nCount) {
        m_nColCnt = Integer.valueOf(nCount);
    }

    /**
     * Joins the indices whose column value is 0 with ':', e.g. with 4 columns of which 0, 1 and 3
     * are marked this gives "0:1:3". A colon is added after each index below the last column.
     */
    public String getDefaultColOrder() {
        String sOrder = "";
        for (int i = 0; i < m_nColCnt; i++) {
            if (m_oInfoCol.getVisible(i) == 0) {
                sOrder = sOrder + String.valueOf(i);
                if (i < m_nColCnt - 1) {
                    sOrder = sOrder + ":";
                }
            }
        }
        return sOrder;
    }

    public String getBGColor() {
        return m_sBgColor;
    }

    /**
     * Stores the color and applies it at once to the control and the body list.
     */
    public void setBGColor(String color) {
        m_sBgColor = color;

        if(m_sBgColor != null && !m_sBgColor.equals("")) {
            int c = m_oFormMgr.makeColor(m_sBgColor);
            setBackgroundColor(c);
            if (m_oBodyList != null)
                m_oBodyList.setBackgroundColor(c);
        }
    }

    /**
     * The params object is created once with the size at that moment; later calls refresh only the
     * left and top margins.
     */
    @Override
    public ViewGroup.MarginLayoutParams getParams() {

        if(m_oParam == null)
        {
            m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
        }

        m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
        return m_oParam;
    }

    @Override
    public String getDisplayCaption() {

        return "";
    }

    /**
     * Only "1" pauses; any other value resumes, but no refresh is triggered.
     */
    public void setPauseUpdate(String sIsPause) {
        m_isPauseUpdate = sIsPause.equals("1");
    }

    public boolean isPauseUpdate() {
        return m_isPauseUpdate;
    }

    /**
     * Unlocking with anything other than "1" triggers one refresh to show changes made while
     * locked.
     */
    public void setLockUpdate(String sIsLock) {

        m_isLockUpdate = sIsLock.equals("1");

        if( !m_isLockUpdate )
            thinNotifyBodyList();
    }

    public boolean isLockUpdate() {
        return m_isLockUpdate;
    }

    @Override
    public void setCtlName(String sCtlName) {
        m_sCtlName = sCtlName;
    }

    @Override
    public String getCtlName() {
        return m_sCtlName;
    }

    @Override
    public int getControlID() {

        return 7;
    }

    @Override
    public String getControlType() {
        return "GRID";
    }

    public GridDataManager getGDM() {
        return m_oDataMgr;
    }

    public GridDataManager getDataMgr() {
        return m_oDataMgr;
    }

    public String getPropGridCol(String attnm, int col) {
        return "";
    }

    /**
     * "visible" applies the value to the column info and to every header, footer, laid-out body
     * row and frozen row view. "mask" sets the display mask on every body cell of that column.
     * "rowcount" resizes the data.
     */
    public void setPropGridCol(String attnm, int col, String caption) {

        if(attnm.equals("visible"))
        {
            int visable = Integer.valueOf(caption);
            m_oInfoCol.setVisible(col, visable);

            if( m_oInfoDefault.isUseTopHeader() ) {
                m_oTop.setVisibleCol(col, visable);
                m_oTop.invalidate();
            }

            if( m_oInfoDefault.isUseFootHeader() ) {
                m_oFoot.setVisibleCol(col, visable);
                m_oFoot.invalidate();
            }

            if( m_oAdapter != null ) {
                int count = m_oBodyList.getChildCount();

                for( int i=0 ; i < count ; i++ ) {
                    GridLayoutRow layoutRow = (GridLayoutRow) m_oBodyList.getChildAt(i);
                    layoutRow.setVisibleCol(col, visable);
                }
            }

            if(m_oFreezeLayout != null) {
                for(int i=0; i<m_oFreezeLayout.getChildCount(); i++) {
                    GridLayoutRow layoutRow = (GridLayoutRow) m_oFreezeLayout.getChildAt(i);
                    layoutRow.setVisibleCol(col, visable);
                }
            }
        }
        else if (attnm.equals("mask")) {
            GridHeader oBodyHeader = m_oInfoCol.getColumn(col).getBodyHeader();
            GridInfoCell oInfoCell = oBodyHeader.getInfoCell();

            int nCount = oInfoCell.getCellCount();
            for (int i = 0; i < nCount; i++ ) {
                GridCell oCell = oInfoCell.getCell(i);
                oCell.setStrMask(caption);
            }
        }
        else if (attnm.equals("rowcount")) {
            setRowCount(caption);
        }
    }

    /**
     * Maps a display position to the row's own stored index, for example after a sort; returns -1
     * when there is no row at that position.
     */
    public int getOrgIndex(int idx) {
        GridDataRow oData = m_oDataMgr.getData(idx);

        if( oData == null )
            return -1;

        return oData.getIndex();
    }

    /**
     * Loads one column from a '^'-separated string and resizes the data to that many rows. The -1
     * limit keeps trailing empty values, so "a^^b^" gives four rows: "a", "", "b", "". Type 1
     * cells split each value further on '|'.
     */
    public void setCellColData(String sCellName, String sValue, String sAttr)
    {
        String[] sData;

        GridCell oCell  = getBodyCellFromID( sCellName );

        if( oCell == null )
            return;

        sData = sValue.split( "\\^", -1 );

        m_oDataMgr.setRowCount( sData.length );

        boolean isSubData = false;

        if( oCell.getControlType() == 1 )
            isSubData = true;

        for( int i = 0 ; i < sData.length ; i++ ) {
            GridDataCell oDataCell = m_oDataMgr.getData(i).getDataCell(oCell);

            if( oDataCell == null )
                return;

            oDataCell.setChangedData(true);

            setCellControlData( oDataCell, sData[i], isSubData);
        }

        procEmptyMessage();

        if( m_isLockUpdate == false )
            thinNotifyDataSetChanged();
    }

    /**
     * Body cells are looked up by ID in the column info's map; unknown IDs give null, which
     * callers treat as "do nothing".
     */
    public GridCell getBodyCellFromID( String sCellReal ) {
        return m_oInfoCol.m_mapBodyCellSearch.get(sCellReal);
    }

    /**
     * Returns "" for an unknown cell or a row outside 0..size-1.
     */
    public String getCellValue(String sCellReal, int nRow) {
        GridCell oCellInfo = getBodyCellFromID( sCellReal );

        if( oCellInfo != null && nRow >= 0 && nRow < m_oDataMgr.getSize() )
            return m_oDataMgr.getData(nRow).getData(oCellInfo);

        return "";
    }

    /**
     * Marks the cell changed and stores the value; unknown cells, rows at or beyond the row count,
     * and missing data cells are ignored.
     */
    public void setCellValue(String sCellReal, int nRow, String sValue) {
        GridCell oCellInfo = getBodyCellFromID( sCellReal );

        if( oCellInfo == null )
            return;

        if(nRow >= m_oDataMgr.getSize() )
            return;

        GridDataCell oDataCell = m_oDataMgr.getData(nRow).getDataCell(oCellInfo);

        if( oDataCell == null )
            return;

        oDataCell.setChangedData(true);
        m_oDataMgr.getData(nRow).setData(oCellInfo, sValue, true);

        if( m_isLockUpdate == false )
            thinNotifyDataSetChanged();
    }

    /**
     * Returns -1 for an unknown cell; otherwise the data manager searches from nStartIdx.
     */
    public int findRow(String sCellReal, String sSearch, int nStartIdx) {
        GridCell oCellInfo = getBodyCellFromID( sCellReal );

        if( oCellInfo == null )
            return -1;

        return m_oDataMgr.findRow(oCellInfo, sSearch, nStartIdx);
    }

    /**
     * After the move the frozen rows are refilled, because they mirror the first rows, and the key
     * index is rebuilt.
     */
    public void moveRow(int nSrc, int nDest) {
        m_oDataMgr.changeRow(nSrc, nDest);

        setFreezeData();

        m_oDataMgr.setKeySearchAll();

        thinNotifyDataSetChanged();
    }

    /**
     * Re-runs the per-column calculations for every row, columns from right to left as in the load
     * paths, then refreshes.
     */
    public void applyCompInfo() {
        int nColCnt = m_oInfoCol.getColumnCount();

        for (int row = 0; row < m_oDataMgr.getSize(); row++) {
            GridDataRow oData = m_oDataMgr.getData(row);

            for (int col = nColCnt - 1; col >= 0; col--) {
                GridHeader header = m_oInfoCol.getColumn(col).getBodyHeader();
                m_oDataMgr.calSelfItemOperator(row, header, oData);
            }
        }

        thinNotifyDataSetChanged();
    }

    public void applyRowCompInfo(int nRow) {
        int nColCnt = m_oInfoCol.getColumnCount();
        GridDataRow oData = m_oDataMgr.getData(nRow);

        for (int col = nColCnt - 1; col >= 0; col--) {
            GridHeader header = m_oInfoCol.getColumn(col).getBodyHeader();
            m_oDataMgr.calSelfItemOperator(nRow, header, oData);
        }

        thinNotifyDataSetChanged();
    }

    /**
     * Frozen row i shows data row i and is hidden when that row does not exist. Memo rows show
     * their memo text instead of cell data.
     */
    public void setFreezeData()
    {
        if(m_oFreezeLayout != null) {
            int nCount = m_oFreezeLayout.getChildCount();
            for( int i = 0 ; i < nCount ; i++ ) {
                GridLayoutRow dataLayout = (GridLayoutRow)m_oFreezeLayout.getChildAt(i);
                GridDataRow oData = m_oDataMgr.getData(i);

                if(oData != null) {
                    dataLayout.setVisibility(View.VISIBLE);
                    boolean isMemo = oData.isMemo();

                    dataLayout.setIsMemo(isMemo);

                    if(isMemo) {
                        dataLayout.setMemoData(oData.getMemoData());
                    }
                    else {
                        m_oDataMgr.setData(i, dataLayout);
                    }
                }
                else {
                    dataLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides every frozen row view without touching the data.
     */
    public void setFreezeClearData()
    {
        if(m_oFreezeLayout!=null){
            int nCount = m_oFreezeLayout.getChildCount();
            for(int i=0;i<nCount;i++)            {
                GridLayoutRow dataLayout = (GridLayoutRow)m_oFreezeLayout.getChildAt(i);
                dataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always removes the old container and builds a new one; a count of 0 leaves no container at
     * all.
     */
    public void setFrozenRow(String sFrozenRow) {
        try {
            m_oInfoDefault.setFrozenRow(sFrozenRow);

            if (m_oFreezeLayout != null) {
                m_oFreezeLayout.removeAllViews();
                removeView(m_oFreezeLayout);
            }
            m_oFreezeLayout = null;

            if (m_oInfoDefault.getFrozenRow() > 0) {
                m_oFreezeLayout = new LinearLayout(getContext());
                addView(m_oFreezeLayout);
                makeFreezeLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFrozenCol(String sFrozenCol) {
        m_oInfoDefault.setFrozenCol(sFrozenCol);
    }

    /**
     * An empty grid also clears a stale selection before reporting it.
     */
    public String getSelectRow()
    {
        if( m_oDataMgr.getSize() <= 0 ){
            if( m_nSelectedRow >= 0 ) m_nSelectedRow = -1;
        }
        return String.valueOf(m_nSelectedRow);
    }

    /**
     * Clears the selection when the selected row itself is deleted; other selections keep their
     * index.
     */
    public void deleteRow(int nRemIndex) {
        if(m_nSelectedRow == nRemIndex) m_nSelectedRow  = -1;

        m_oDataMgr.deleteRow(nRemIndex);

        setFreezeData();

        m_oAdapter.notifyItemChanged();
    }

    /**
     * Any value other than "1" turns dimming off; null is ignored.
     */
    public void setDimforRow(String isUse) {

        if(isUse != null) {
            if(isUse.equals("1")) m_isDimforRow = true;
            else m_isDimforRow = false;

            invalidate();
        }
    }

    public void setHighlightUse(String isUse) {

        if(m_oInfoUpdateBC != null && isUse != null) {
            m_oInfoUpdateBC.setHighlightUse((isUse.equals("1")));
        }
    }

    /**
     * "0" hides the header and gives the body the full height from the top. Any other value shows
     * it and places the body below the header's height. The top memo view, if any, follows the
     * body.
     */
    public void setHeader(String sShow) {
        if (m_oTop != null && m_oBodyList != null) {
            ViewGroup.MarginLayoutParams bodyParams = (FixedLayout.FixedLayoutParams) m_oBodyList.getLayoutParams();
            int nTopHeight = ((FixedLayout.FixedLayoutParams) m_oTop.getLayoutParams()).height;

            if (sShow.equals("0")) {
                m_oTop.setVisibility(View.GONE);
                bodyParams.topMargin = 0;
                bodyParams.height = m_oLayout.getPos(LAYOUT.HEIGHT);
                m_oInfoDefault.setUseTopHeader(false);
                m_isShowHeader = false;
            } else {
                m_oTop.setVisibility(View.VISIBLE);
                bodyParams.topMargin = nTopHeight;
                bodyParams.height = m_oLayout.getPos(LAYOUT.HEIGHT) - nTopHeight;
                m_oInfoDefault.setUseTopHeader(true);
                m_isShowHeader = true;
            }

            m_oTop.requestLayout();
            m_oBodyList.requestLayout();

            if (m_oTopMemo != null) {
                ViewGroup.MarginLayoutParams memoParams = (FixedLayout.FixedLayoutParams) m_oTopMemo.getLayoutParams();
                if (sShow.equals("0")) {
                    memoParams.topMargin = 0;
                } else {
                    memoParams.topMargin = nTopHeight;
                }
                m_oTopMemo.requestLayout();
            }
        }
    }

    /**
     * The first chain handles header and footer captions and alignment, list-wide actions and row
     * add/delete, whatever the row. When row is inside 0..size-1 the cell attributes below are
     * applied as well. A valid row forces a refresh even while updates are locked; otherwise the
     * refresh honours the lock.
     */
    public void setPropGridCell(String attrName, String cellName,int nRow, String data) {

        boolean isIntr = false;

        if (attrName.equals("topcaption")) {
            if (m_oInfoDefault.isUseTopHeader()) {
                Control oCtl = m_oTop.getCellView( cellName );

                if( oCtl == null )
                    return;

                if (oCtl.getControlType().equals("CHKBUTTON")) {
                    ((CtlChkButton)m_oTop.getCellView(cellName)).setCheckState(data);
                }
                else {
                    oCtl.setCaption(data);
                }

                m_oTop.invalidate();
            }
        }
        else if (attrName.equals("footcaption")) {
            if (m_oInfoDefault.isUseFootHeader()) {
                Control oCtl = m_oFoot.getCellView( cellName );

                if( oCtl == null )
                    return;

                oCtl.setCaption(data);
                m_oFoot.invalidate();
            }
        }
        else if(attrName.equals("topalign")){
            if (m_oInfoDefault.isUseTopHeader())
            {
                Control oCtl = m_oTop.getCellView( cellName );

                if( oCtl == null )
                    return;

                if( oCtl.getControlType().equals("LABEL") ) {
                    ((CtlLabel)oCtl).setHorzAlign(data);
                }
            }
        }
        else if(attrName.equals("footalign"))
        {
            if (m_oInfoDefault.isUseFootHeader()) {
                Control oCtl = m_oFoot.getCellView( cellName );

                if( oCtl == null )
                    return;

                if(oCtl.getControlType().equals("LABEL")){
                    ((CtlLabel)oCtl).setHorzAlign(data);
                }
            }
        }
        else if(attrName.equals("halign")) {
            // Alignment is set only on laid-out body rows.
            int count = m_oBodyList.getChildCount();
            for(int i=0; i<count; i++) {
                GridLayoutRow layoutRow = (GridLayoutRow) m_oBodyList.getChildAt(i);
                Control oCtl = layoutRow.getCellView( cellName );
                oCtl.setProperty("halign", data);
            }
        }
        else if(attrName.equals("valign")){
            int count = m_oBodyList.getChildCount();
            for(int i=0; i<count; i++) {
                GridLayoutRow layoutRow = (GridLayoutRow) m_oBodyList.getChildAt(i);
                Control oCtl = layoutRow.getCellView( cellName );
                oCtl.setProperty("valign", data);
            }
        }
        else if(attrName.equals("clear"))
        {
            // Clears the body data and redraws, but does not notify the adapter.
            getDataMgr().clearBodyData(0);
            invalidate();
        }
        else if ( attrName.equals("bongdisp") ) {
            GridHeader hd;
            GridInfoCell info;

            int colCnt = m_oInfoCol.getColumnCount();

            // In each column, only the first top header cell of control type 1 receives the new
            // type.
            for ( int i = 0 ; i < colCnt ; i++ ) {
                hd = m_oInfoCol.getColumn(i).getTopHeader();

                if( hd == null )
                    continue;

                info = hd.getInfoCell();

                int cCnt = info.getCellCount();

                for ( int j = 0 ; j < cCnt ; j++ ) {
                    GridCell oCell = info.getCell(j);

                    if ( oCell.getControlType() == 1 ) {
                        oCell.setBongType(data);
                        break;
                    }
                }
            }
        }
        else if(attrName.equals("allcheck"))
        {
            GridDataCell oDataCell = null;
            // Sets "1" in this cell for every row and marks each one changed; "alluncheck" does
            // the same with "0".
            GridCell oCellInfo =  getBodyCellFromID( cellName );

            if( oCellInfo != null ) {
                int nCount = m_oDataMgr.getSize();

                for(int i = 0; i < nCount; i++) {
                    oDataCell = m_oDataMgr.getData(i).getDataCell( oCellInfo);
                    oDataCell.setChangedData(true);
                    m_oDataMgr.getData(i).setData(oCellInfo, "1", true);
                }
            }
        }
        else if(attrName.equals("alluncheck")) {

            GridDataCell oDataCell = null;

            GridCell oCellInfo =  getBodyCellFromID( cellName );

            if( oCellInfo != null ) {
                int nCount = m_oDataMgr.getSize();

                for(int i = 0; i < nCount; i++) {
                    oDataCell = m_oDataMgr.getData(i).getDataCell(oCellInfo);

                    oDataCell.setChangedData(true);
                    m_oDataMgr.getData(i).setData(oCellInfo, "0", true);
                }
            }
        }
        else if (attrName.equals("deleterow")) {
            m_oDataMgr.deleteRow(nRow);
            setFreezeData();
            m_oAdapter.notifyItemChanged();
        }
        else if(attrName.equals("addrow")) {
            // Adds a row, updates the empty message and refills the frozen rows.
            getDataMgr().addRow();

            procEmptyMessage();
            setFreezeData();
        }

        if(nRow >= 0 && nRow < m_oDataMgr.getSize()) {

            GridDataCell oDataCell;

            GridCell oCell = getBodyCellFromID( cellName );

            if( oCell == null )
                return;

            oDataCell = m_oDataMgr.getData(nRow).getDataCell(oCell);

            if( oDataCell == null )
                return;

            if (attrName.equals("caption")) {
                oDataCell.setChangedData(true);
                m_oDataMgr.getData(nRow).setData(oCell, data, true);
            } else if (attrName.equals("attrcolor"))
            {
                oDataCell.setChangedData(true);

                // The value is parsed as an integer and converted by CoreUtils.getAttrByte before
                // being stored as the cell's attribute.
                oDataCell.setAttrData(CoreUtils.getAttrByte(Integer.parseInt(data)));
            }
            else if(attrName.equals("captionname"))//자식 컨트롤이 존재하는 경우
            {
                oDataCell.setName(data);
            }
            else if(attrName.equals("enable"))
            {
                m_oDataMgr.getData(nRow).setEnable(oCell, data);
            }else if(attrName.equals("fontstyle")) {

            }else if(attrName.equals("cellbgcolor")){
                oDataCell.setBgColor(data);
            }else if(attrName.equals("fgcolor")){
                oDataCell.setFgColor(data);
            }else if(attrName.equals("usefgcolor")){
                oDataCell.setUseFgColor(data);
            } else if (attrName.equals("intrmemo")) {
                getDataMgr().getData(nRow).setMemo(true);
                getDataMgr().getData(nRow).setMemoData(data);
            }else if(attrName.equals("newscaption"))
            {
                m_oDataMgr.keyUpdateDataNews(cellName, data);
            }else if(attrName.equals("gongsicaption"))
            {
                m_oDataMgr.keyUpdateDataGongsi(cellName, data);
            }else if(attrName.equals("foreignenter_s_caption"))
            {
                m_oDataMgr.keyUpdateDataForeignEnter_S(cellName, data);
            }else if(attrName.equals("foreignenter_b_caption"))
            {
                m_oDataMgr.keyUpdateDataForeignEnter_B(cellName, data);
            }else if(attrName.equals("delay_caption"))
            {
                m_oDataMgr.keyUpdateDataDelay(cellName, data);
            } else if (attrName.equals("showcell")) {
                // Records that scripts control cell visibility, then shows the cell only when data
                // is "1".
                m_isUseScriptShow = true;
                oDataCell.setShow(data.equals("1"));
            }

            isIntr = true;
        }

        if( isIntr )
            thinNotifyDataSetChanged();
        else{
            if(m_isLockUpdate == false) thinNotifyDataSetChanged();
        }
    }

    /**
     * Row-based attributes return "" when the cell is unknown or the row is outside 0..size-1.
     * "topcaption" and "footcaption" read from the header and footer views, and check buttons
     * report their check state instead of a caption.
     */
    public String getPropGridCell(String attrName, String cellName, int row) {

        String value = "";

        if (attrName.equals("caption")) {

            GridCell oCell = getBodyCellFromID( cellName );

            if( oCell != null && row >= 0 && row < m_oDataMgr.getSize() ) {
                value = m_oDataMgr.getData(row).getData(oCell);
            }

        }
        else if(attrName.equals("itemname"))
        {
            GridCell oCell = getBodyCellFromID( cellName );

            if( oCell != null && row >= 0 && row < m_oDataMgr.getSize() ) {
                GridDataCell oDataCell = m_oDataMgr.getData(row).getDataCell( oCell);
                value = oDataCell.getName();
            }
        }
        else if(attrName.equals("marketdata"))
        {
            GridCell oCell = getBodyCellFromID( cellName );

            if( oCell != null && row >= 0 && row < m_oDataMgr.getSize() ) {
                GridDataCell oDataCell = m_oDataMgr.getData(row).getDataCell( oCell);
                value = oDataCell.getMarketData();
            }
        }
        else if (attrName.equals("topcaption")) {
            if (m_oInfoDefault.isUseTopHeader()) {

                if(m_oTop != null) {
                    if (m_oTop.getCellView(cellName).getControlType().equals("CHKBUTTON")) {
                        value = ((CtlChkButton)m_oTop.getCellView(cellName)).isCheckState();
                    } else {
                        value = m_oTop.getCellView(cellName).getCaption();
                    }
                }
            }

        }
        else if (attrName.equals("footcaption")) {
            if (m_oInfoDefault.isUseFootHeader()) {
                if(m_oFoot != null) {
                    value = m_oFoot.getCellView(cellName).getCaption();
                }
            }

        }
        else if(attrName.equals("enable"))
        {
            GridCell oCell = getBodyCellFromID( cellName );

            if( oCell != null && row >= 0 && row < m_oDataMgr.getSize() )
                value = m_oDataMgr.getData(row).getEnable(oCell);

        }else if(attrName.equals("fontstyle")) {

        }else if(attrName.equals("fgcolor"))
        {
            if(row >= 0 && row < m_oDataMgr.getSize()){
                GridCell oCell = getBodyCellFromID( cellName );

                if( oCell != null ) {
                    GridDataCell oDataCell = m_oDataMgr.getData(row).getDataCell( oCell);
                    if( oDataCell != null )
                        value = oDataCell.getFgColor();
                }
            }
        }else if(attrName.equals("usefgcolor"))
        {
            if(row >= 0 && row < m_oDataMgr.getSize()){
                GridCell oCell = getBodyCellFromID( cellName );

                if( oCell != null ) {
                    GridDataCell oDataCell = m_oDataMgr.getData(row).getDataCell( oCell);
                    if( oDataCell != null )
                        value = oDataCell.isUseFgColor()?"1":"0";
                }
            }
        }else if(attrName.equals("location")){
            return getLocation();
        }
        else if(attrName.equals("checkstate"))
        {
            GridCell oCell = getBodyCellFromID( cellName );

            if( oCell != null )
            {
                // Here row is used as a child position among the currently laid-out body rows, not
                // as a data row index.
                Control oCtl = ((GridLayoutRow) m_oBodyList.getChildAt(row)).getCellView(cellName);

                if(oCtl != null){
                    if( oCtl.getControlType().equals("CHKBUTTON")  ){
                        value = ((CtlChkButton)oCtl).isCheckState();
                    }
                }
            }
        }
        else if ( attrName.equals("captionname") ) {

            if(row >= 0 && row < m_oDataMgr.getSize()) {
                GridCell oCell = getBodyCellFromID( cellName );

                if( oCell != null ) {
                    GridDataCell dataCell = m_oDataMgr.getData(row).getDataCell(oCell);

                    if (dataCell != null) {
                        value = dataCell.getName();
                    }
                }
            }
        }

        return value;
    }

    /**
     * Sets the height so every row is shown: header, a footer drawn as the last row, row height ×
     * row count, and any expanded form or control. For example, a 60 header plus 10 rows of 45
     * gives 510 px. This is converted back to design units, rounded to nearest, and returned.
     * Nested scrolling is turned off first.
     */
    public int fitToSize() {
        m_oBodyList.setNestedScrollingEnabled(false);

        int nHeight = 0;

        if (m_oInfoDefault.isUseTopHeader()) {
            nHeight = nHeight + m_oInfoCol.getSumHeight(0);
        }

        if (isFooterLastRow()) {
            nHeight = nHeight + m_oInfoCol.getSumHeight(2);
        }

        nHeight = nHeight + m_oInfoCol.getSumHeight(1) * m_oDataMgr.getSize();

        CardWidenInfo widenFormInfo = m_oAdapter.getWidenFormInfo();
        if (widenFormInfo != null && widenFormInfo.getCurWidenRow() >= 0) {
            nHeight += widenFormInfo.getWidenHeight();
        }

        CardWidenInfo widenControlInfo = m_oAdapter.getWidenControlInfo();
        if (widenControlInfo != null && widenControlInfo.getCurWidenRow() >= 0) {
            nHeight += widenControlInfo.getWidenHeight();
        }

        double dDesignHeight = CoreUtils.calcUnResizeV(nHeight, m_oFormMgr.getScreenType());
        int nDesignHeight = (int) (dDesignHeight + 0.5);

        m_oLayout.setDesignPos(LAYOUT.HEIGHT, nDesignHeight);
        setLayout(m_oFormMgr.getScreenType());
        setUpdateLayout();

        return nDesignHeight;
    }

    /**
     * Clears the selection, expanded rows, data, empty message and sort headers, then notifies
     * without throttling.
     */
    public void clearData() {
        m_nSelectedRow = -1;

        m_oAdapter.clearWidenInfo(); //widen 정보를 초기화 한다.

        if( m_oDataMgr != null )
            m_oDataMgr.clearData(false);

        if(m_tvRowEmptyMessage != null)
            m_tvRowEmptyMessage.setVisibility(View.GONE);

        initGridHeaderSortingInfo(null);

        if( m_oAdapter != null )
            m_oAdapter.notifyItemChanged();
    }

    /**
     * Collapses any expanded control and refreshes.
     */
    public void clearWidenControl() {
        m_oAdapter.clearWidenControl();
        thinNotifyBodyList();
    }

    /**
     * Zero or a negative count clears the selection before the data manager resizes; a non-numeric
     * value throws.
     */
    public void setRowCount(String row) {
        int rowCnt = Integer.valueOf(row);

        if(rowCnt <= 0) m_nSelectedRow = -1;

        if( m_oDataMgr != null ) {
            m_oDataMgr.setRowCount(rowCnt);
        }

        procEmptyMessage();
        initGridHeaderSortingInfo(null);

        thinNotifyDataSetChanged();
    }

    /**
     * Returns the row count after adding; unlike setPropGridCell("addrow") it requests no refresh.
     */
    public int addRow() {
        getDataMgr().addRow();
        setFreezeData();

        procEmptyMessage();
        return getDataMgr().getSize();
    }

    /**
     * Ignores an empty value, inserts at the given row, then refills frozen rows and refreshes.
     */
    public void insertRow(String strRow) {
        if(strRow==null || strRow.length()==0) return;

        int row = Integer.valueOf(strRow);
        getDataMgr().insertRow(row);
        setFreezeData();

        procEmptyMessage();

        thinNotifyBodyList();
    }

    /**
     * The value is parsed as an integer; 0 disables dragging, and the body list is updated if it
     * exists.
     */
    public void setRowMove(String sMovable) {
        m_isDragMovable = Integer.parseInt(sMovable);

        if (m_oBodyList != null) {
            m_oBodyList.setDragMovable(m_isDragMovable, this);
        }
    }

    /**
     * Expects four backtick-separated fields, row`form`height`param, e.g. "3`FormA`120`x"; the row
     * and height must be integers.
     */
    public void setRowWiden(String sWiden) {
        if (sWiden != null && sWiden.length() != 0) {
            String[] arrWiden = sWiden.split("`");
            setWidenForm(Integer.parseInt(arrWiden[0]), arrWiden[1], Integer.parseInt(arrWiden[2]), arrWiden[3]);
        }
    }

    /**
     * The expanded control gets the grid's full width.
     */
    public void setWidenControl(int nRow, String sCtlName) {
        int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
        m_oAdapter.setWidenControlAt(nRow, sCtlName, nWidth);
        thinNotifyBodyList();
    }

    /**
     * The height is given in design units and converted to pixels for the screen type; an empty
     * form name is ignored.
     */
    public void setWidenForm(int nRow, String sFormName, int nHeight, String sParam) {
        if (sFormName != null && !sFormName.isEmpty()) {
            int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
            m_oAdapter.setWidenFormAt(nRow, sFormName, nWidth, CoreUtils.calcVResize(nHeight, m_oFormMgr.getScreenType()), sParam);
            thinNotifyBodyList();
        }
    }

    /**
     * Scrolls so the given row sits at the top once pending layout is done; empty values are
     * ignored.
     */
    public void setTopRow(String row) {
        if(m_oBodyList != null) {
            if(row != null && !row.equals(""))
                moveToScrollPosition( Integer.valueOf(row));
        }
    }

    public String getTopRow() {
        String value = String.valueOf(m_oBodyList.getFirstVisiblePosition());
        return value;
    }

    /**
     * Posted like setTopRow, but scrollToPosition only brings the row into view instead of
     * aligning it to the top.
     */
    public void setVisibleRow(String row) {
        if(m_oBodyList != null) {
            if(row != null && !row.equals("")) {
                final int nPos = Integer.valueOf(row);
                m_oBodyList.post(new Runnable() {
                    @Override
                    public void run() {
                        if(m_oBodyList != null)
                            m_oBodyList.scrollToPosition(nPos);
                    }
                });
            }
        }
    }

    /**
     * Only "1" turns transparency on, and turning it off does not restore the previous colors.
     */
    public void setTransMode(String sTransMode) {
        m_isTransMode = sTransMode.equals("1");

        if (m_isTransMode) {
            m_oBodyList.setBackgroundColor(Color.TRANSPARENT);
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setBodyScrollEnable(boolean isEnable) {
        Log.d("ETC", "setBodyScrollEnable = " + isEnable);
        m_oBodyList.setScrollable(isEnable);
    }

    @Override
    public void setScrollbarFadingEnabled(boolean isFading) {
        if (m_oBodyList != null) {
            m_oBodyList.setScrollbarFadingEnabled(isFading);
        }
    }

    /**
     * Notifies the adapter directly, bypassing the pause and in-flight checks of
     * thinNotifyDataSetChanged.
     */
    public void refresh() {
        m_oAdapter.notifyItemChanged();
    }

    public void setCtlProp(String ctlID, String key, String value) {

        m_oAdapter.setCurrentCtlProp(ctlID, key, value);
    }

    public void onRefreshDataAt(int nPos) {
        m_oAdapter.setRefreshCallback(nPos);
    }

    /**
     * Sorts without the attribute key ("0").
     */
    public void sort(String sCellName, String sSortDir, String sSortType) {
        sortAttr(sCellName, sSortDir, sSortType, "0");
    }

    /**
     * "A" sorts ascending (1), "D" descending (2), anything else gives 0. "N" selects sort type 1,
     * anything else 0. The cell's own sort attribute is used only when sUseAttr is "1". The
     * matching top header, if any, shows the applied direction.
     */
    public void sortAttr(String sCellName, String sSortDir, String sSortType, String sUseAttr) {
        int nSortDir = 0;
        if (sSortDir.equals("A")) {
            nSortDir = 1;
        } else if (sSortDir.equals("D")) {
            nSortDir = 2;
        }

        int nSortType = 0;
        if (sSortType.equals("N")) {
            nSortType = 1;
        }

        GridCell oCell = getBodyCellFromID(sCellName);

        if (oCell == null)
            return;

        int nSortAttr = "1".equals(sUseAttr) ? oCell.m_nSortAttr : 0;

        m_oDataMgr.doSort(oCell, nSortDir, nSortType, nSortAttr, sCellName);
        m_oDataMgr.setKeySearchAll();

        GridCell oHeaderCell = findSortingHeaderCell(oCell);
        if (oHeaderCell != null) {
            applyHeaderSortingImg(oHeaderCell, nSortDir);
        }

        thinNotifyDataSetChanged();
    }

    public void thinNotifyBodyList() {
        thinNotifyDataSetChanged();
    }

    /**
     * Stops any running scroll and posts a notify to the UI thread; unlike
     * thinNotifyDataSetChanged it ignores both the pause flag and an already pending notify.
     */
    public void thinNotifyDataInfoChanged() {
        m_oBodyList.stopScroll();
        m_isNotifyRunning = true;

        if (CoreUtils.getMainActivity() == null)
            return;

        CoreUtils.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_oAdapter.notifyItemChanged();
                m_isNotifyRunning = false;
            }
        });
    }

    /**
     * Drops the request while a notify is already pending or updates are paused, so a burst of
     * changes causes one refresh. The notify runs on the UI thread, and if updateRealData hid the
     * vertical scroll bar it is shown again 200 ms later.
     */
    public void thinNotifyDataSetChanged() {
        m_oBodyList.stopScroll();

        if (m_isNotifyRunning)
            return;

        if (m_isPauseUpdate)
            return;

        m_isNotifyRunning = true;

        if (CoreUtils.getMainActivity() != null) {
            CoreUtils.getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_oAdapter.notifyItemChanged();
                    m_isNotifyRunning = false;

                    if (!m_oBodyList.isVerticalScrollBarEnabled()) {
                        m_oBodyList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (m_oBodyList != null)
                                    m_oBodyList.setVerticalScrollBarEnabled(true);
                            }
                        }, 200L);
                    }
                }
            });
        }
    }

    /**
     * Binds every TR info of each cell to the form's data manager: import, export and real-time
     * import for header and footer cells, and for body cells also sign, base, close, high, low and
     * open imports plus real-time sign, close, high and low. Headers and footers are bound only
     * when enabled.
     */
    public void connectDataInfo() {
        DataManager formMgr = m_oFormMgr.getDataManager();

        int columnCnt = m_oInfoCol.getColumnCount();

        for (int col = 0; col < columnCnt; col++) {
            GridColumn oColumn = m_oInfoCol.getColumn(col);

            if( m_oInfoDefault.isUseTopHeader() ) {
                GridHeader oCell = oColumn.getHeader(GridColumn.TOP);

                int nSubCellCnt = oCell.getInfoCell().getCellCount();

                for (int i = 0 ; i < nSubCellCnt ; i++) {

                    GridCell oSubCell = oCell.getInfoCell().getCell(i);
                    if( oSubCell.getTRInfoImport() != null )
                        oSubCell.getTRInfoImport().connectDataInfo(formMgr, this);

                    if( oSubCell.getTRInfoExport() != null )
                        oSubCell.getTRInfoExport().connectDataInfo(formMgr, this);

                    if( oSubCell.getTRInfoRealImport() != null )
                        oSubCell.getTRInfoRealImport().connectDataInfo(formMgr, this);
                }
            }

            GridHeader oCell = oColumn.getHeader(GridColumn.BODY);
            int nSubCellCnt = oCell.getInfoCell().getCellCount();

            for (int i = 0 ; i < nSubCellCnt ; i++) {
                GridCell oSubCell = oCell.getInfoCell().getCell(i);

                if( oSubCell.getTRInfoImport() != null )
                    oSubCell.getTRInfoImport().connectDataInfo(formMgr, this);

                if( oSubCell.getTRInfoExport() != null )
                    oSubCell.getTRInfoExport().connectDataInfo(formMgr, this);

                if( oSubCell.getTRInfoRealImport() != null )
                    oSubCell.getTRInfoRealImport().connectDataInfo(formMgr, this);

                if (oSubCell.getTRInfoImportSign() != null) {
                    oSubCell.getTRInfoImportSign().connectDataInfo(formMgr, this);
                }

                if (oSubCell.getTRInfoRealSign() != null) {
                    oSubCell.getTRInfoRealSign().connectDataInfo(formMgr, this);
                }

                if (oSubCell.getTRInfoImportBase() != null) {
                    oSubCell.getTRInfoImportBase().connectDataInfo(formMgr, this);
                }

                if (oSubCell.getTRInfoImportClose() != null) {
                    oSubCell.getTRInfoImportClose().connectDataInfo(formMgr, this);
                }

                if (oSubCell.getTRInfoImportHigh() != null) {
                    oSubCell.getTRInfoImportHigh().connectDataInfo(formMgr, this);
                }

                if (oSubCell.getTRInfoImportLow() != null) {
                    oSubCell.getTRInfoImportLow().connectDataInfo(formMgr, this);
                }

                if (oSubCell.getTRInfoImportOpen() != null) {
                    oSubCell.getTRInfoImportOpen().connectDataInfo(formMgr, this);
                }

                if (oSubCell.getTRInfoRealClose() != null) {
                    oSubCell.getTRInfoRealClose().connectDataInfo(formMgr, this);
                }

                if (oSubCell.getTRInfoRealHigh() != null) {
                    oSubCell.getTRInfoRealHigh().connectDataInfo(formMgr, this);
                }

                if (oSubCell.getTRInfoRealLow() != null) {
                    oSubCell.getTRInfoRealLow().connectDataInfo(formMgr, this);
                }
            }

            if (m_oInfoDefault.isUseFootHeader()) {
                oCell = oColumn.getHeader(GridColumn.FOOT);
                nSubCellCnt = oCell.getInfoCell().getCellCount();

                for (int i = 0 ; i < nSubCellCnt ; i++) {
                    GridCell oSubCell = oCell.getInfoCell().getCell(i);

                    if( oSubCell.getTRInfoImport() != null )
                        oSubCell.getTRInfoImport().connectDataInfo(formMgr, this);

                    if( oSubCell.getTRInfoExport() != null )
                        oSubCell.getTRInfoExport().connectDataInfo(formMgr, this);

                    if( oSubCell.getTRInfoRealImport() != null )
                        oSubCell.getTRInfoRealImport().connectDataInfo(formMgr, this);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        super.dispatchConfigurationChanged(newConfig);
    }

    /**
     * Applies the element's attributes as properties, then handles child elements by name; unknown
     * names are skipped. COLINFO creates the body list, its layout manager and the adapter link
     * before building the columns, and createLayouts later depends on that list.
     */
    @Override
    public Boolean initWithXMLAttribute(TBXML xml, TBXML.XmlElement elem) {

        TBXML.XmlAttribute attr = elem.firstAttribute;

        while(attr != null) {
            String attrName = xml.attributeName(attr);
            String value = xml.attributeValue(attr);

            setProperty(attrName, value);
            attr = attr.next;
        }

        TBXML.XmlElement childElem = elem.firstChild;

        while(childElem != null) {
            String childName = xml.elementName(childElem);

            if( childName.equals( "CONTROL_INFO" ) ) {

                m_oXML = new TBXML();
                m_oXML.copyElement(xml, childElem);

                // From here elem walks the children of CONTROL_INFO, each of which becomes a child
                // control.
                elem = childElem.firstChild;

                // The index is taken before addChild, so it is the position the new child manager
                // gets in the parent's list.
                m_nChildCtlMgrIdx = m_oCtrlMgr.getChildSize();

                m_oCtrlMgrChild = new ControlManager(getContext(), null, m_oFormMgr, m_oCtrlMgr);

                m_oCtrlMgr.addChild(m_oCtrlMgrChild);

                while(elem != null) {
                    String strChildElemName = xml.elementName(elem);

                    m_oCtrlMgrChild.makeControl(xml, strChildElemName, elem);

                    elem = elem.nextSibling;
                }
            } else if( childName.equals( "DEFAULTINFO" ) ) {
                TBXML.XmlAttribute childAttr = childElem.firstAttribute;

                while(childAttr != null) {
                    String attrName = xml.attributeName(childAttr);
                    String value = xml.attributeValue(childAttr);

                    m_oInfoDefault.setXMLAttribute(attrName, value);

                    childAttr = childAttr.next;
                }

                // The maximum row count is passed to the data manager only when positive.
                if( m_oInfoDefault.getMaxDataCount() > 0 )
                    m_oDataMgr.setMaxSize( m_oInfoDefault.getMaxDataCount() );

                // Only the container is created here; createLayouts adds it to the view and builds
                // its rows.
                if( m_oInfoDefault.getFrozenRow() > 0 ) {
                    m_oFreezeLayout = new LinearLayout(this.getContext());
                }
            } else if( childName.equals( "UPDATETR_INFO" ) ) {
                TBXML.XmlAttribute childAttr = childElem.firstAttribute;

                while(childAttr != null) {
                    String attrName = xml.attributeName(childAttr);
                    String value = xml.attributeValue(childAttr);

                    m_oInfoUpdateTR.setXMLAttribute(attrName, value);

                    childAttr = childAttr.next;
                }
            } else if( childName.equals( "UPDATEBC_INFO" ) ) {
                TBXML.XmlAttribute childAttr = childElem.firstAttribute;
                while(childAttr != null) {
                    String attrName = xml.attributeName(childAttr);
                    String value = xml.attributeValue(childAttr);

                    m_oInfoUpdateBC.setXMLAttribute(attrName, value);

                    childAttr = childAttr.next;
                }
            } else if( childName.equals("COLINFO")) {

                attr = childElem.firstAttribute;

                while(attr != null) {
                    String attrName = xml.attributeName(attr);
                    String value = xml.attributeValue(attr);

                    m_oInfoCol.setXMLAttribute(attrName, value);

                    attr = attr.next;
                }

                m_oBodyList = (GridListView) LayoutInflater.from(getContext()).inflate(LayoutIds.vertical_recycler_view, null);
                m_oBodyList.setBackgroundColor( m_oFormMgr.getColor(38) );

                m_oBodyList.setDragMovable(m_isDragMovable, this);
                m_oBodyList.setNestedScrollingEnabled(true);

                m_oBodyList.setFocusable(false);

                // Auto-measure is off and the list has fixed size, so its size comes only from the
                // layout params set by this control.
                m_oLayoutManager = new GridLinearLayoutManager( this.getContext(), LinearLayoutManager.VERTICAL, false );
                m_oLayoutManager.setAutoMeasureEnabled(false);

                m_oBodyList.setAdapter(m_oAdapter);

                m_oBodyList.setLayoutManager(m_oLayoutManager);
                m_oBodyList.setHasFixedSize(true);

                m_oInfoCol.createXmlChilds(xml, childElem);
            }

            childElem = childElem.nextSibling;
        }

        return Boolean.TRUE;
    }

    /**
     * Clips to the control's bounds, draws the children and the outline, then optionally dims
     * everything outside m_oRect with a half-opaque black (alpha 128) and draws m_oBtmRow on top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        canvas.clipRect(0, 0, getWidth(), getHeight());

        super.dispatchDraw(canvas);

        drawOutline(canvas);

        if (m_isDimforRow) {
            canvas.save();
            canvas.clipRect(m_oRect, Region.Op.DIFFERENCE);

            canvas.drawARGB(128, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
            canvas.restore();

            canvas.save();
            if (m_oBtmRow  != null && m_oPaint != null)
                canvas.drawBitmap(m_oBtmRow, m_oRect.left, m_oRect.top, m_oPaint);

            canvas.restore();
        }
    }

    /**
     * Shared by the outline and the dim bitmap; destroy sets it to null.
     */
    StyledTextPaint m_oPaint;
    Rect m_oDrawRect = new Rect();
    /**
     * Raised to 4 by drawOutline when SystemInfo.isPensionDesign() is true; the stroke itself uses
     * CameraProfile.LINE_WIDTH.
     */
    int OUTLINE_W = 2;

    /**
     * A border string longer than one character is read as one flag per side in the order left,
     * top, right, bottom, with each missing side defaulting to "1"; for example "1010" draws left
     * and right. A single "1" draws the full rectangle.
     */
    public void drawOutline(Canvas canvas) {

        if(SystemInfo.isPensionDesign()) {
            OUTLINE_W = 4;
        }

        if( m_oInfoDefault != null ) {
            m_oPaint.setColor(m_oInfoDefault.getOutBorderColor());
            m_oPaint.setStyle(Paint.Style.STROKE);
            m_oPaint.setStrokeWidth(CameraProfile.LINE_WIDTH);

            canvas.save();

            if( m_oInfoDefault.getBorder().length() > 1 ) {
                // left, top, right, bottom
                String sSpend[] = {"1", "1", "1", "1"};

                for( int i = 0 ; i < m_oInfoDefault.getBorder().length() ; i++ ) {
                    sSpend[i] = m_oInfoDefault.getBorder().substring(i, i+1);
                }

                if(sSpend[0].equals("1"))
                {
                    canvas.drawLine(0, 0, 0, getHeight(), m_oPaint);
                }

                if(sSpend[1].equals("1"))
                {
                    canvas.drawLine(0, 0, getWidth(), 0, m_oPaint);
                }

                if(sSpend[2].equals("1"))
                {
                    canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), m_oPaint);
                }

                if(sSpend[3].equals("1"))
                {
                    canvas.drawLine(0, getHeight(), getWidth(), getHeight(), m_oPaint);
                }
            } else if( m_oInfoDefault.getBorder().equals("1") ) {
                m_oDrawRect.set(0, 0, getWidth(), getHeight());
                canvas.drawRect(m_oDrawRect, m_oPaint);
            }

            canvas.restore();
        }

    }

    /**
     * Reads the saved column layout. With useDefault it reads the asset copy. Otherwise it reads
     * the user file and falls back to the asset when the user file is missing. It returns false
     * when neither exists, a line is missing or empty, or the first line is not a number.
     */
    public boolean loadConfigFile(boolean useDefault) {
        // Reads two lines: the frozen column count, then the column order.
        FileStorage stream = FileStorage.getInstance();

        InputStream inputStream;

        if( useDefault )
            inputStream = stream.getInputStreamFromAsset("temp/" + getDefaultConfigFileName());
        else
            inputStream = stream.getInputStreamFromSD("user/" + getConfigFileName());

        if( inputStream == null ) {
            if( useDefault )
                return false;

            inputStream = stream.getInputStreamFromAsset("temp/" + getDefaultConfigFileName());

            if( inputStream == null ) {
                return false;
            }
        }

        int nFixedCol;
        String sColOrder;

        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

            String strDataFix = in.readLine();
            if(strDataFix == null || strDataFix.trim().length() <= 0) {
                return false;
            }
            nFixedCol = Integer.parseInt(strDataFix.trim());

            String strDataOrder = in.readLine();
            if(strDataOrder == null || strDataOrder.trim().length() <= 0)
                return false;

            sColOrder = strDataOrder.trim();

            in.close();
        } catch(IOException | NumberFormatException e) {
            e.printStackTrace();
            return false;
        }

        // On reset, saveConfigFile writes the user file and deleteConfigFile then removes it, so
        // the next load falls back to the asset. changeLayoutInfo below records and applies the order.
        if( useDefault ) {
            saveConfigFile(sColOrder, nFixedCol);
            deleteConfigFile();
        }

        // The frozen row count is kept as it was.
        changeLayoutInfo(sColOrder, nFixedCol, m_nChangedFixedRow);

        return true;
    }

    /**
     * Writes the user file as two lines, the frozen column count and the order, e.g. "2" then
     * "0:1:3"; returns false when no stream can be opened or writing fails.
     */
    public boolean saveConfigFile(String sColOrder, int nFixedCol) {

        OutputStream os = FileStorage.getInstance().getOutputStreamFromSD("user/" + getConfigFileName());
        if( os == null )
            return false;

        try {
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));

            out.write( String.valueOf(nFixedCol) );
            out.newLine();
            out.write(sColOrder);

            out.close();

            return true;
        } catch(IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Removing the user file makes the next load fall back to the default asset.
     */
    public void deleteConfigFile() {
        FileStorage.getInstance().removeFileFromSD("user/" + getConfigFileName());
    }

    /**
     * Named from the screen number and the control's full event name, e.g. "<screen>_<name>.dat";
     * the default asset adds "_default" before ".dat".
     */
    public String getConfigFileName() {
        return m_oFormMgr.getScreenNo() + "_" + m_oCtrlMgr.getFullEventCtlName( getCtlName() )+".dat";
    }

    public String getDefaultConfigFileName() {
        return m_oFormMgr.getScreenNo() + "_" + m_oCtrlMgr.getFullEventCtlName( getCtlName() )+"_default.dat";
    }

    /**
     * Fires OnHeaderClickUp with the column and cell name packed as "<<col>><<cell>>", e.g.
     * "<<2>><<C1>>".
     */
    public void onHeaderClickUp(int col, String cellName) {

        if( m_oFormMgr != null ) {
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName( getCtlName() ), "OnHeaderClickUp", "IS", String.format("<<%d>><<%s>>", col, cellName));
        }
    }

    /**
     * Cells of control type 4 toggle on click: "1" becomes "0" and any other value becomes "1".
     * The OnClickUp event fires whenever a form manager exists, even for rows outside the data
     * range.
     */
    public void onClickUp(int nRow, String cellName) {

        if(m_oFormMgr != null ) {

            if( nRow >= 0 && nRow < m_oDataMgr.getSize() ) {

                GridCell oCell = getBodyCellFromID( cellName );

                if( oCell == null )
                    return;

                if( oCell.getControlType() == 4 ) {
                    GridDataCell oDataCell = m_oDataMgr.getData(nRow).getDataCell(oCell);

                    if( oDataCell == null )
                        return;

                    String sTemp = m_oDataMgr.getData(nRow).getData(oCell).equals("1")?"0":"1";

                    oDataCell.setChangedData(true);
                    m_oDataMgr.getData(nRow).setData(oCell, sTemp, true);
                }
            }

            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName( getCtlName() ), "OnClickUp", "IS", String.format("<<%d>><<%s>>", nRow, cellName));
        }
    }

    @Deprecated
    public void onClickDown(int row, String cellName) {
        if(m_oFormMgr != null ) {
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName( getCtlName() ), "OnClickDown", "IS", String.format("<<%d>><<%s>>", row, cellName));
        }
    }

    /**
     * Fires OnLongClickUp with the same "<<n>><<cell>>" packing.
     */
    public void onLongClickUp(int col, String cellName) {
        if(m_oFormMgr != null ) {

            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName( getCtlName() ), "OnLongClickUp", "IS", String.format("<<%d>><<%s>>", col, cellName));
        }
    }

    /**
     * While set, both update paths drop incoming data.
     */
    public void setIgnoreData(boolean isIgnore) {
        m_isIgnoreData = isIgnore;
    }

    /**
     * Changes only the flag; if the message view was not created at layout time, nothing is shown.
     */
    public void setUseEmptyMsg(boolean isShow) {
        m_oInfoDefault.m_bEmptyMsgShow = isShow;
        procEmptyMessage();
    }

    public void setEmptyMsgText(String sText) {
        m_oInfoDefault.m_sEmptyMsgText = sText;

        if (m_tvRowEmptyMessage != null)
            m_tvRowEmptyMessage.setText(sText);
    }

    /**
     * With the footer drawn as the list's last row only the adapter is notified; otherwise the
     * views are resized.
     */
    public void showFootHeader(boolean isShow) {
        m_oInfoDefault.setUseFootHeader(isShow);

        if (m_oFoot != null)
            m_oFoot.setVisibility(isShow ? View.VISIBLE : View.GONE);

        if (m_oInfoDefault.isFooterLastRow())
            m_oAdapter.notifyItemChanged();
        else
            updateGridLayouts();
    }

    /**
     * Stores the setting and resizes the views.
     */
    public void setFooterLastRow(String sLastRow) {
        m_oInfoDefault.setFooterLastRow(sLastRow);
        updateGridLayouts();
    }

    /**
     * True only when the footer is enabled and set to be drawn as the list's last row instead of
     * as a separate view.
     */
    public boolean isFooterLastRow() {
        return m_oInfoDefault.isUseFootHeader() && m_oInfoDefault.isFooterLastRow();
    }

    /**
     * Reported as the OnFlingLeft event with the row position.
     */
    @Override
    public void onItemDelete(int nPos) {

        m_oFormMgr.fireEvent( m_oCtrlMgr.getFullEventCtlName( getCtlName() ), "OnFlingLeft", "I", String.format("<<%d>>",  nPos));
    }

    @Override
    public boolean onItemDragStart(int position) {

        return (m_isDragMovable != 0);
    }

    @Override
    public void onItemDragging(int position, int pos) {
    }

    /**
     * Moves the data first, then fires OnDrop and the listener, then refills frozen rows, rebuilds
     * the key index and notifies without throttling.
     */
    @Override
    public void onItemDrop(int srcPos, int destPos) {
        m_oDataMgr.changeRow(srcPos, destPos);
        m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName() ), "OnDrop", "II", String.format("<<%d>><<%d>>", srcPos, destPos));

        if(onDropListener != null)
            onDropListener.onItemDrop(srcPos, destPos);

        setFreezeData();
        m_oDataMgr.setKeySearchAll();
        m_oAdapter.notifyItemChanged();
    }

    /**
     * A cancelled drag refreshes so rows return to their places.
     */
    @Override
    public void onItemDragCancel(int position) {
        thinNotifyDataSetChanged();
    }

    /**
     * Vibrates for 20 ms and returns null.
     */
    @Override
    public Bitmap onMakeDragImage(GridLayoutRow row, Rect rect) {
        ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20L);
        return null;
    }

    /**
     * Starts a drag only when dragging is enabled and the body list exists.
     */
    public void onDragStart(int startPos) {
        if(this.m_oBodyList == null) return;
        if( m_isDragMovable != 0 ) {
            m_oBodyList.startDrag(startPos);
        }
    }

    public OnItemDropListener onDropListener;

    public void setOnDropListener(OnItemDropListener l) {
        onDropListener = l;
    }

    /**
     * Collects the named cell's value from every row and offers them all for registration.
     */
    public void registerIntrAll(String sCellName) {
        int nSize = m_oDataMgr.getSize();
        String[] arrCodes = new String[nSize];

        for (int i = 0; i < nSize; i++) {
            arrCodes[i] = m_oDataMgr.getData(i).getData(getBodyCellFromID(sCellName));
        }

        showRegisterDialog(new RegitIntrView(getContext(), arrCodes), arrCodes);
    }

    /**
     * Offers only the selected row's value, so a row must be selected.
     */
    public void registerIntrSingle(String sCellName) {
        String[] arrCodes = { m_oDataMgr.getData(m_nSelectedRow).getData(getBodyCellFromID(sCellName)) };

        showRegisterDialog(new RegitIntrView(getContext(), arrCodes), arrCodes);
    }

    /**
     * Shows the registration view in a dialog whose result listener closes the dialog and shows
     * any message. The OK button, if WatchManager allows a new group, replaces that dialog with an
     * input dialog built from the same values, which reports only successful results.
     */
    public void showRegisterDialog(RegitIntrView view, final String[] sData) {
        view.setOnReceiveResultListener(new RegitIntrView.OnReceiveResultListener() {
            @Override
            public void OnResult(boolean isSuccess, String sMessage) {
                m_oDialog.dismiss();

                if (sMessage != null && sMessage.length() > 0) {
                    MessageDialog msgDialog = new MessageDialog(getContext());
                    msgDialog.setTitle("관심종목 등록");
                    msgDialog.setMessage(sMessage);
                    msgDialog.setNeutralButton("확인", null);
                    msgDialog.show();
                }
            }
        });

        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setButtonType(2);
        builder.setShowTitle(true);
        builder.setTitle("관심종목 저장");

        m_oDialog = builder.create(view.initLayout());
        m_oDialog.show();

        builder.getBtnOk().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!WatchManager.get().canAddGroup())
                    return;

                if (m_oDialog != null) {
                    m_oDialog.dismiss();
                    m_oDialog = null;
                }

                RegitIntrView newGroupView = new RegitIntrView(getContext(), sData);
                newGroupView.setOnReceiveResultListener(new RegitIntrView.OnReceiveResultListener() {
                    @Override
                    public void OnResult(boolean isSuccess, String sMessage) {
                        m_oDialog.dismiss();

                        if (isSuccess) {
                            MessageDialog msgDialog = new MessageDialog(getContext());
                            msgDialog.setTitle("관심종목 등록");
                            msgDialog.setMessage(sMessage);
                            msgDialog.setNeutralButton("확인", null);
                            msgDialog.show();
                        }
                    }
                });

                CustomDialog.Builder newGroupBuilder = new CustomDialog.Builder(getContext());
                newGroupBuilder.setShowTitle(true);
                newGroupBuilder.setTitle("새 관심 그룹에 등록");

                m_oDialog = newGroupBuilder.create(newGroupView.inputLayout());
                m_oDialog.show();
            }
        });
    }

    /**
     * Check-button cells take the value as their check state; other cells take it as their
     * caption. An unknown cell is ignored.
     */
    public void setHeadValue(String cellName, String val) {
        Control oCtl = m_oTop.getCellView( cellName );

        if( oCtl == null ) {

            return;
        }

        if(oCtl.getControlType().equals("CHKBUTTON")) {
            ((CtlChkButton)oCtl).setCheckState(val);
        }
        else oCtl.setCaption(val);

        m_oTop.invalidate();
    }

    /**
     * Returns "" when there is no header; check buttons report their state instead of a caption.
     */
    public String getHeadValue(String cellName) {
        if( m_oTop == null ) return "";

        Control oCtl = m_oTop.getCellView( cellName );

        if(oCtl.getControlType().equals("CHKBUTTON")) {
            return ((CtlChkButton)oCtl).isCheckState();
        }
        else return oCtl.getCaption();
    }

    /**
     * Same rule as setHeadValue, applied to the footer row.
     */
    public void setFootValue(String cellName, String val) {

        Control oCtl = m_oFoot.getCellView( cellName );

        if( oCtl == null )
            return;

        if(oCtl.getControlType().equals("CHKBUTTON"))
            ((CtlChkButton)oCtl).setCheckState(val);
        else oCtl.setCaption(val);

        m_oFoot.invalidate();
    }

    public String getFootValue(String cellName) {
        if( m_oFoot == null ) return "";

        Control oCtl = m_oFoot.getCellView(cellName);

        if(oCtl.getControlType().equals("CHKBUTTON"))
            return ((CtlChkButton)oCtl).isCheckState();
        else
            return oCtl.getCaption();
    }

    @Override
    public void reloaded() {
    }

    @Override
    public void setCaption(String sCaption) {
    }

    @Override
    public void setOwnerDelegate(OwnerDelegate delegate) {
    }

    /**
     * Adds a TR name to the not-clear list once; duplicates are ignored.
     */
    public void setNotClear(String value) {

        if( m_arrNotClear == null )
            m_arrNotClear = new ArrayList<String>();

        if( m_arrNotClear.contains(value) )
            return;

        m_arrNotClear.add(value);
    }

    /**
     * Null or empty names are never in the list.
     */
    public boolean isNotClear(String value) {

        if( value == null || value.equals("") )
            return false;

        return m_arrNotClear.contains(value);
    }

    /**
     * Uses a default text when none is set and turns each literal backslash-n pair into a real
     * line break. The view is 100 design units high, starts hidden and is shown by
     * procEmptyMessage.
     */
    public void createEmptyTextView() {

        if( m_oInfoDefault.m_sEmptyMsgText.isEmpty() )
            m_oInfoDefault.m_sEmptyMsgText = "조회내역이 없습니다.";

        m_oInfoDefault.m_sEmptyMsgText = m_oInfoDefault.m_sEmptyMsgText.replace("\\n", "\n");

        m_tvRowEmptyMessage = new TextView(getContext());
        m_tvRowEmptyMessage.setTypeface(ResourceManager.getFont());
        final float fontSize = ResourceManager.getFontSize(2);
        m_tvRowEmptyMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        m_tvRowEmptyMessage.setText(m_oInfoDefault.m_sEmptyMsgText);
        m_tvRowEmptyMessage.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        m_tvRowEmptyMessage.setTextColor(m_oFormMgr.getColor(24));

        FixedLayout.FixedLayoutParams oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(2), CoreUtils.calcResize("100", CoreUtils.VERTICAL, m_oFormMgr.getScreenType()));
        addView(m_tvRowEmptyMessage, oParam);
        m_tvRowEmptyMessage.setVisibility(View.GONE);
    }
}
