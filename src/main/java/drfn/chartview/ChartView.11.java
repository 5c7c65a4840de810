package drfn.chartview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.chart.base.ChartBase;
import drfn.chartview.event.ChartChangedListener;
import drfn.chart.listener.ChartChangedSource;
import drfn.chart.indicator.Graph;
import drfn.chartview.host.BlockHost;
import drfn.chartview.model.ChartDataModel;
import drfn.chartview.model.ChartViewModel;
import drfn.chartview.model.DataListener;
import drfn.chartview.tool.DrawTool;
import drfn.chartview.util.ChartSettings;
import drfn.chartview.util.ChartUtil;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ChartView extends View implements ChartChangedSource, BlockHost, DataListener, TextView.OnEditorActionListener {

    public Rect chart_bounds;

    private drfn.chart.block.ChartBlock[] blockArray;
    private drfn.chart.block.ChartBlock currentBlock;
    public drfn.chart.block.ChartBlock basic_block = null;

    protected drfn.chartview.axis.DateAxis chartArea;
    public boolean useReal = false;
    public String m_strCandleType;

    private String text;

    // manager
    private Context context;
    private ChartSettings trParser;
    public ChartViewModel _cvm;
    public ChartDataModel _cdm;

    public Vector<Hashtable<String, Object>> vBlockInfoList;

    Vector<ChartChangedListener> listeners;

    protected Point lastPoint;

    private int bottomGap;

    public int dataAddType;

    public void setBounds2(int left, int top, int right, int bottom) {
        this.chart_bounds = new Rect(left, top, right, bottom);

        ViewGroup.LayoutParams paramas = this.getLayoutParams();
        paramas.width = right;
        paramas.height = bottom;
        this.setLayoutParams(paramas);

        _cvm.nChartHeight = bottom;
        showViewPanel();

        if (!ChartUtil.deviceMode.equals("honeycomb"))
            this._cdm.getCount();

        ChartBase mainbase = (ChartBase) ChartUtil._mainFrame.mainBase.baseP;
        if (vBlockInfoList.size() > 0 && !ChartUtil._mainFrame.sendTrType.equals("storageType") && !mainbase.divideStorageType) {
            ChartUtil._mainFrame.setLastBlockInfo(false);
        }

        reSetUI(true);

        if (this.getVisibility()==View.GONE)
            setVisibleBlockDelButton(false);
    }

    public void setCandleType(String type) {

        if (basic_block == null) return;
        if (basic_block.getGraphs().size() < 1) return;
        Graph g = (Graph) basic_block.getGraphs().elementAt(0);
        if (g.getDrawTool().size() < 1) return;
        DrawTool dt = (DrawTool) g.getDrawTool().elementAt(0);
        if (type != null) {
            if (dt.getDrawType1() != 1) {
                changeBlock_NotRepaint("라인");
            }
        } else if (m_strCandleType != null)
            changeBlock_NotRepaint(m_strCandleType);
    }

    public void setChartToolBar(int eventType) {
        this.reSetAnalTool(false);

        if (eventType == 50018) {
            this.resetAnalToolBySymbol();
            repaintAll();
        } else if (eventType == 50017) {
            removeLastAnalTool();
            repaintAll();
        } else {
            _cvm.setToolbarState(eventType);
        }
    }

    public void setCompareData(byte[] data) {

        synchronized (this) {

            if (ChartUtil.apCode.equals(ChartUtil.TR_CHART_STOCK) || ChartUtil.apCode.equals(ChartUtil.TR_CHART_FUTURE) || ChartUtil.apCode.equals(ChartUtil.TR_CHART_UPJONG)) {

                ChartUtil.isProcessData = false;
                return;
            }

            if (data == null || data.length < 20) {

                ChartUtil.showMessage(context, "조회된 데이터가 없습니다.");
                ChartUtil.isProcessData = false;
                ChartUtil.getMainBase().setCodeName(ChartUtil.codeName);
                ChartUtil.nkey = "";
                ChartUtil.isProcessData = false;
                return;

            }

            int nRowCount = 0;
            int start = 0;
            String strChange = "";
            String strChgrate = "";
            int bojoLen = 0;

            Hashtable<String, String> data1 = trParser.makeTrData(ChartUtil.apCode, data);

            if (ChartUtil.lcode == null) {
                ChartUtil.lcode = "S31";
            }

            _cdm.codeItem.strRealKey = ChartUtil.lcode;
            _cdm.codeItem.strCode = ChartUtil.symbol;
            _cdm.codeItem.strDataType = ChartUtil.dataTypeName;
            _cdm.codeItem.strUnit = ChartUtil.unit;

            if (ChartUtil.apCode.equals(ChartUtil.TR_COMPARE_STOCK)) {
                try {

                    _cdm.codeItem.strName = data1.get("name");
                    _cdm.codeItem.strPrice = data1.get("price");
                    _cdm.codeItem.strSign = data1.get("sign");
                    _cdm.codeItem.strVolume = data1.get("volume");
                    _cdm.codeItem.strNextKey = data1.get("nkey");
                    strChange = data1.get("change");

                    if (Integer.parseInt(data1.get("sign")) > 3)
                        strChange = "-" + strChange;

                    strChgrate = data1.get("chgrate");
                    ChartUtil.nkey = data1.get("nkey");

                    nRowCount = Integer.parseInt(data1.get("tmp"));

                    String str_bojoLen = data1.get("bojoLen");
                    if (str_bojoLen.equals(""))
                        bojoLen = 0;
                    else
                        bojoLen = Integer.parseInt(str_bojoLen);

                    start = trParser.getOffset();

                    start = start - Integer.parseInt(data1.get("bojomsg_Len"));
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showMessage(context, e.getMessage());
                    ChartUtil.isProcessData = false;
                    return;
                }

            } else if (ChartUtil.apCode.equals(ChartUtil.TR_COMPARE_UPJONG)) {
                try {

                    _cdm.codeItem.strName = data1.get("name");
                    _cdm.codeItem.strPrice = data1.get("price");
                    _cdm.codeItem.strSign = data1.get("sign");
                    _cdm.codeItem.strVolume = data1.get("volume");
                    _cdm.codeItem.strNextKey = data1.get("nkey");
                    strChange = data1.get("change");

                    if (Integer.parseInt(data1.get("sign")) > 3)
                        strChange = "-" + strChange;

                    strChgrate = data1.get("chgrate");
                    ChartUtil.nkey = data1.get("nkey");

                    nRowCount = Integer.parseInt(data1.get("tmp"));
                    bojoLen = Integer.parseInt(data1.get("bojoLen"));

                    start = trParser.getOffset();

                    start = start - Integer.parseInt(data1.get("bojomsg_Len"));

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showMessage(context, e.getMessage());
                    ChartUtil.isProcessData = false;
                    return;
                }

            } else if (ChartUtil.apCode.equals(ChartUtil.TR_COMPARE_FUTURE)) {
                try {

                    _cdm.codeItem.strName = data1.get("name");
                    _cdm.codeItem.strPrice = data1.get("price");
                    _cdm.codeItem.strSign = data1.get("sign");
                    _cdm.codeItem.strVolume = data1.get("volume");
                    _cdm.codeItem.strNextKey = data1.get("nkey");
                    strChange = data1.get("change");

                    if (Integer.parseInt(data1.get("sign")) > 3)
                        strChange = "-" + strChange;

                    strChgrate = data1.get("chgrate");
                    ChartUtil.nkey = data1.get("nkey");

                    nRowCount = Integer.parseInt(data1.get("tmp"));
                    bojoLen = Integer.parseInt(data1.get("bojoLen"));

                    start = trParser.getOffset();

                    start = start - Integer.parseInt(data1.get("bojomsg_Len"));

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showMessage(context, e.getMessage());
                    ChartUtil.isProcessData = false;
                    return;
                }

            }

            if (bojoLen < 0) {
                repaintAll();
                ChartUtil.isProcessData = false;
                return;
            }

            String bojomsg = data1.get("bojomsg");

            // apply each "key=value" command of the auxiliary message
            StringTokenizer st2 = new StringTokenizer(bojomsg, "@");
            while (st2.hasMoreTokens()) {
                String msg = st2.nextToken();
                int y = msg.indexOf('=');
                if (y != -1) {
                    String target = new String(msg.substring(0, y));
                    String targetValue = new String(msg.substring(y + 1));
                    processTheCmdMsg(target, targetValue);
                }

            }

            _cdm.codeItem.strChange = ChartUtil.format(strChange, 0, 3);
            _cdm.codeItem.strChgrate = ChartUtil.format(strChgrate, 2, 3) + "%";

            if (dataAddType != 1) {
                deregRT();

                DataClear();

                _cdm.initData(nRowCount);

            } else {
                _cdm.initAppendData(nRowCount);
            }

            if (nRowCount == 0) {
                if (this.useReal)
                    regRT();

                repaintAll();
                ChartUtil.isProcessData = false;
                return;
            }

            if (start < 0 || (long) start + bojoLen > data.length) {
                if (this.useReal)
                    regRT();

                repaintAll();
                ChartUtil.isProcessData = false;
                return;
            }

            int dataLen = data.length - (start + bojoLen);
            byte[] dataBuf = new byte[dataLen];
            try {
                System.arraycopy(data, start + bojoLen, dataBuf, 0, dataLen);
            } catch (ArrayIndexOutOfBoundsException aie) {
            }

            if (this.useReal)
                regRT();

            _cdm.setData(nRowCount, dataBuf);

            if (!ChartUtil.getSendTrType().equals("requestAddData"))
                removeAllAnalTool();

            _cdm.codeItem.strName = ChartUtil.removeString(_cdm.codeItem.strName, "ⓚ");
            String name = _cdm.codeItem.strName;

            ChartUtil.preSymbol = ChartUtil.symbol;

            ChartUtil.getMainBase().setCodeName(name.trim());
            ChartUtil.getMainBase().setPeriodName("");

            if (ChartUtil.apCode.equals(ChartUtil.TR_CHART_STOCK))
                this.saveHistoryCode();

            ChartUtil.count = "" + _cdm.getCount();

            if (dataAddType != 1) {
                if (_cvm.isStandGraph() || _cvm.isOnePage())
                    setScrollBar(100003);
                else
                    setScrollBar(100000);
            } else {
                _cdm.resetCnt();
                setScrollBar(100002);
            }

            try {
                makeGraphData();

            } catch (ArrayIndexOutOfBoundsException ae) {
            }

            chartArea.dataChanged();
            repaintAll();

            ChartUtil.isProcessData = false;
        }
    }

    public void setCompareData_header(byte[] data) {

        synchronized (this) {
            if (ChartUtil.apCode.equals(ChartUtil.TR_CHART_STOCK) || ChartUtil.apCode.equals(ChartUtil.TR_CHART_FUTURE) || ChartUtil.apCode.equals(ChartUtil.TR_CHART_UPJONG)) {

                ChartUtil.isProcessData = false;
                return;
            }

            if (data == null || data.length < 20) {

                ChartUtil.showMessage(context, "조회된 데이터가 없습니다.");
                ChartUtil.isProcessData = false;
                ChartUtil.getMainBase().setCodeName(ChartUtil.codeName);
                ChartUtil.nkey = "";
                ChartUtil.isProcessData = false;
                return;

            }

            int nRowCount = 0;
            int start = 0;
            String strChange = "";
            String strChgrate = "";
            int bojoLen = 0;

            Hashtable<String, String> data1 = trParser.makeTrData(ChartUtil.apCode, data);

            if (ChartUtil.lcode == null) {
                ChartUtil.lcode = "S31";
            }

            _cdm.codeItem.strRealKey = ChartUtil.lcode;
            _cdm.codeItem.strCode = ChartUtil.symbol;
            _cdm.codeItem.strDataType = ChartUtil.dataTypeName;
            _cdm.codeItem.strUnit = ChartUtil.unit;

            if (ChartUtil.apCode.equals(ChartUtil.TR_COMPARE_STOCK)) {
                try {

                    _cdm.codeItem.strName = data1.get("name");
                    _cdm.codeItem.strPrice = data1.get("price");
                    _cdm.codeItem.strSign = data1.get("sign");
                    _cdm.codeItem.strVolume = data1.get("volume");
                    _cdm.codeItem.strNextKey = data1.get("nkey");
                    strChange = data1.get("change");

                    if (Integer.parseInt(data1.get("sign")) > 3)
                        strChange = "-" + strChange;

                    strChgrate = data1.get("chgrate");
                    ChartUtil.nkey = data1.get("nkey");

                    nRowCount = Integer.parseInt(data1.get("tmp"));

                    String str_bojoLen = data1.get("bojoLen");
                    if (str_bojoLen.equals(""))
                        bojoLen = 0;
                    else
                        bojoLen = Integer.parseInt(str_bojoLen);

                    start = trParser.getOffset();

                    start = start - Integer.parseInt(data1.get("bojomsg_Len"));
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showMessage(context, e.getMessage());
                    ChartUtil.isProcessData = false;
                    return;
                }

            } else if (ChartUtil.apCode.equals(ChartUtil.TR_COMPARE_UPJONG)) {
                try {

                    _cdm.codeItem.strName = data1.get("name");
                    _cdm.codeItem.strPrice = data1.get("price");
                    _cdm.codeItem.strSign = data1.get("sign");
                    _cdm.codeItem.strVolume = data1.get("volume");
                    _cdm.codeItem.strNextKey = data1.get("nkey");
                    strChange = data1.get("change");

                    if (Integer.parseInt(data1.get("sign")) > 3)
                        strChange = "-" + strChange;

                    strChgrate = data1.get("chgrate");
                    ChartUtil.nkey = data1.get("nkey");

                    nRowCount = Integer.parseInt(data1.get("tmp"));
                    bojoLen = Integer.parseInt(data1.get("bojoLen"));

                    start = trParser.getOffset();

                    start = start - Integer.parseInt(data1.get("bojomsg_Len"));

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showMessage(context, e.getMessage());
                    ChartUtil.isProcessData = false;
                    return;
                }

            } else if (ChartUtil.apCode.equals(ChartUtil.TR_COMPARE_FUTURE)) {
                try {

                    _cdm.codeItem.strName = data1.get("name");
                    _cdm.codeItem.strPrice = data1.get("price");
                    _cdm.codeItem.strSign = data1.get("sign");
                    _cdm.codeItem.strVolume = data1.get("volume");
                    _cdm.codeItem.strNextKey = data1.get("nkey");
                    strChange = data1.get("change");

                    if (Integer.parseInt(data1.get("sign")) > 3)
                        strChange = "-" + strChange;

                    strChgrate = data1.get("chgrate");
                    ChartUtil.nkey = data1.get("nkey");

                    nRowCount = Integer.parseInt(data1.get("tmp"));
                    bojoLen = Integer.parseInt(data1.get("bojoLen"));

                    start = trParser.getOffset();

                    start = start - Integer.parseInt(data1.get("bojomsg_Len"));

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showMessage(context, e.getMessage());
                    ChartUtil.isProcessData = false;
                    return;
                }

            }

            if (bojoLen < 0) {
                repaintAll();
                ChartUtil.isProcessData = false;
                return;
            }

            String bojomsg = data1.get("bojomsg");

            // apply each "key=value" command of the auxiliary message
            StringTokenizer st2 = new StringTokenizer(bojomsg, "@");
            while (st2.hasMoreTokens()) {
                String msg = st2.nextToken();
                int y = msg.indexOf('=');
                if (y != -1) {
                    String target = new String(msg.substring(0, y));
                    String targetValue = new String(msg.substring(y + 1));
                    processTheCmdMsg(target, targetValue);
                }

            }

            _cdm.codeItem.strChange = ChartUtil.format(strChange, 0, 3);
            _cdm.codeItem.strChgrate = ChartUtil.format(strChgrate, 2, 3) + "%";

            if (dataAddType != 1) {
                deregRT();

                DataClear();

                _cdm.initData(nRowCount);

            } else {
                _cdm.initAppendData(nRowCount);
            }

            if (nRowCount == 0) {
                if (this.useReal)
                    regRT();

                repaintAll();
                ChartUtil.isProcessData = false;
                return;
            }
        }
    }
}
