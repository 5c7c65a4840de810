package drfn.chartview;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;
import drfn.chart.block.ChartBlock;
import drfn.chart.listener.ChartChangedSource;
import drfn.chart.listener.ChartListener;
import drfn.chart.indicator.Graph;
import drfn.chartview.host.BlockHost;
import drfn.chartview.model.ChartDataModel;
import drfn.chartview.model.ChartViewModel;
import drfn.chartview.model.DataListener;
import drfn.chartview.tool.DrawTool;
import drfn.chartview.util.ChartUtil;
import java.util.Hashtable;
import java.util.Vector;

/**
 * View holding the chart blocks: visible ones in blocks, ones over the display limit in
 * rotate_blocks, and their titles in title_list. basic_block carries the price graph that the
 * chart-type changes act on.
 */
public class ChartView extends View implements ChartChangedSource, BlockHost, DataListener, TextView.OnEditorActionListener {

    //블럭들
    public Vector<ChartBlock> blocks;
    //보이지 않는 블럭 리스트
    public Vector<ChartBlock> rotate_blocks;
    //보이지 않는 블럭 제목 리스트
    public Vector<String> title_list;
    //주가 지표
    public ChartBlock basic_block;
    public boolean isBlockChanged;
    private ChartBlock[] blockArray;
    private int bottomMargin;//아래 마진
    protected Vector<String> chartTitles;
    public Vector<Hashtable<String, Object>> vBlockInfoList;
    int exViewCount;
    //이전좌표
    protected Point lastPoint;
    //차트 경계 사각형
    public Rect chart_bounds;
    //블럭사이 간격
    private int blockGap;
    private String strValue;
    private int visibleBlockLimit;
    private int changeHintCount;
    private boolean needsRefresh;
    private boolean pivotState;
    private boolean buttonsAdded;
    private float barSpacing;
    //클릭시 선택된 블럭
    private ChartBlock selectedBlock;
    public ChartDataModel _cdm;
    public ChartViewModel _cvm;
    Vector<ChartListener> overlays;

    public void addBlock_Storage(String title) {
        // Skips titles already present in either block list, and skips everything while the stand
        // graph is on.
        if ((checkBlock(title)) || (_cvm.isStandGraph())) {
            return;
        }
        ChartBlock block = makeBlock(0, this.blocks.size(), title);
        block.setProperties("지표 Data", 1, _cvm.getScaleLineType());
        // The fourth argument adds two 20% slices. With height 1000 and bottomMargin 50 it is 190
        // + 200 = 390.
        block.setBounds(0, (int) (0.2D * chart_bounds.height()), chart_bounds.width() - this.blockGap, (int) (0.2D * (chart_bounds.height() - this.bottomMargin)) + (int) (0.2D * chart_bounds.height()), true);
        this.addBlock(block);
        block.makeGraphData();
        vBlockInfoList.removeAllElements();
        needsRefresh = true;
        reSetUI(false);
    }

    @Override
    public void addChartChangedListener(ChartListener listener) {
        this.overlays.addElement(listener);
    }

    public void addGraph(String graphTitle) {
        // "거래량이동평균" goes only into blocks titled "거래량", whether visible or hidden. Every matching
        // block gets it, and a duplicate found in either list ends the whole method.
        if (graphTitle.equals("거래량이동평균")) {
            if (this.blocks != null) {
                for (int i = 0; i < this.blocks.size(); i++) {
                    ChartBlock volumeBlock = this.blocks.elementAt(i);
                    if (volumeBlock.getTitle().equals("거래량")) {
                        Vector<Graph> graphs = volumeBlock.getGraphs();
                        for (int j = 0; j < graphs.size(); j++) {
                            if (graphTitle.equals(graphs.elementAt(j).getGraphTitle())) {
                                return;
                            }
                        }
                        volumeBlock.add(graphTitle);
                        volumeBlock.makeGraphData();
                        // Reapplies the current pivot state after the graph data has been rebuilt.
                        setPivotState(this.pivotState);
                    }
                }
            }
            if (this.rotate_blocks != null) {
                for (int i = 0; i < this.rotate_blocks.size(); i++) {
                    ChartBlock volumeBlock = this.rotate_blocks.elementAt(i);
                    if (volumeBlock.getTitle().equals("거래량")) {
                        Vector<Graph> graphs = volumeBlock.getGraphs();
                        for (int j = 0; j < graphs.size(); j++) {
                            if (graphTitle.equals(graphs.elementAt(j).getGraphTitle())) {
                                return;
                            }
                        }
                        volumeBlock.add(graphTitle);
                        volumeBlock.makeGraphData();
                        setPivotState(this.pivotState);
                    }
                }
            }
            return;
        }
        // Every other title goes to basic_block only. Nothing happens when basic_block is null or
        // already has that title.
        if (this.basic_block != null) {
            Vector<Graph> graphs = this.basic_block.getGraphs();
            for (int j = 0; j < graphs.size(); j++) {
                if (graphTitle.equals(graphs.elementAt(j).getGraphTitle())) {
                    return;
                }
            }
            basic_block.add(graphTitle);
            basic_block.makeGraphData();
            this.reSetUI(true);
        }
    }

    /**
     * Same as addGraph, but the basic_block path clears vBlockInfoList and sets needsRefresh
     * before reSetUI(false).
     */
    public void addGraph_Storage(String graphTitle) {
        if (graphTitle.equals("거래량이동평균")) {
            if (this.blocks != null) {
                for (int i = 0; i < this.blocks.size(); i++) {
                    ChartBlock volumeBlock = this.blocks.elementAt(i);
                    if (volumeBlock.getTitle().equals("거래량")) {
                        Vector<Graph> graphs = volumeBlock.getGraphs();
                        for (int j = 0; j < graphs.size(); j++) {
                            if (graphTitle.equals(graphs.elementAt(j).getGraphTitle())) {
                                return;
                            }
                        }
                        volumeBlock.add(graphTitle);
                        volumeBlock.makeGraphData();
                        setPivotState(this.pivotState);
                    }
                }
            }
            if (this.rotate_blocks != null) {
                for (int i = 0; i < this.rotate_blocks.size(); i++) {
                    ChartBlock volumeBlock = this.rotate_blocks.elementAt(i);
                    if (volumeBlock.getTitle().equals("거래량")) {
                        Vector<Graph> graphs = volumeBlock.getGraphs();
                        for (int j = 0; j < graphs.size(); j++) {
                            if (graphTitle.equals(graphs.elementAt(j).getGraphTitle())) {
                                return;
                            }
                        }
                        volumeBlock.add(graphTitle);
                        volumeBlock.makeGraphData();
                        setPivotState(this.pivotState);
                    }
                }
            }
            return;
        }
        if (this.basic_block != null) {
            Vector<Graph> graphs = this.basic_block.getGraphs();
            for (int i = 0; i < graphs.size(); i++) {
                if (graphTitle.equals(graphs.elementAt(i).getGraphTitle())) {
                    return;
                }
            }
            this.basic_block.add(graphTitle);
            this.basic_block.makeGraphData();
            this.vBlockInfoList.removeAllElements();
            this.needsRefresh = true;
            this.reSetUI(false);
        }
    }

    public void addLargeBlock(String title) {
        setVerticlaMode(false);
        ChartBlock block = makeBlock(0, this.blocks.size(), title);
        block.setProperties("지표 Data", 1, _cvm.getScaleLineType());
        block.setBounds(0, (int) (0.2D * getHeight()) + this.bottomMargin, chart_bounds.width() - this.blockGap, (int) (0.2D * chart_bounds.height()) - this.bottomMargin, true);
        this.addBlock(block);
        block.makeGraphData();
        // Margin_B is lowered by 100 only when it is at least 100, so this step never makes it
        // negative.
        if (_cvm.Margin_B >= 100)
            _cvm.setMarginB(_cvm.Margin_B - 100);
        this.reSetUI(true);
    }

    public void addStandBlock(String title) {
        // Locks the same monitor as changeBlock, so the two never interleave.
        synchronized (this) {
            if (checkBlock(title)) {
                return;
            }
            setVerticlaMode(false);
            ChartBlock block = makeBlock(0, this.blocks.size(), title);
            block.setBlockType(2);
            block.setProperties("지표 Data", 1, _cvm.getScaleLineType());
            block.setBounds(0, (int) (0.2D * chart_bounds.height()) + this.bottomMargin, chart_bounds.width() - this.blockGap, (int) (0.2D * chart_bounds.height()), true);
            this.addBlock(block);
            this.setScrollBar(100003);
            _cvm.setStandGraph(true);
            block.makeGraphData();
            if (_cvm.Margin_B >= 100)
                _cvm.setMarginB(_cvm.Margin_B - 100);
            this.vBlockInfoList.removeAllElements();
            this.reSetUI(true);
            // Once the stand graph is on, every block, including the new one, hides its delete
            // button.
            for (int i = 0; i < blocks.size(); i++) {
                this.blocks.get(i).setHideDelButton(true);
            }
        }
    }

    /**
     * A graph is matched by getName(), or by its title when the title contains "*". basic_block
     * graphs are matched by graphTitle alone. The loop ends through the return or the break.
     */
    public void applyGraphConfigValue(String graphName, int[] controlVal) {
        ChartBlock block;
        int i = this.blocks.size();
        int j = 0;
        while (true) {
            if (j >= i) {
                if (this.rotate_blocks != null) {
                    j = 0;
                    while (j < this.rotate_blocks.size()) {
                        block = this.rotate_blocks.get(j);
                        int k = block.getGraphs().size();
                        int l = 0;
                        while (l < k) {
                            Graph rotateGraph = block.getGraphs().get(l);
                            String strName = rotateGraph.getName();
                            if ((rotateGraph.getGraphTitle() != null) && (rotateGraph.getGraphTitle().contains("*")))
                                strName = rotateGraph.getGraphTitle();
                            if (graphName.equals(strName))
                                rotateGraph.changeControlValue(controlVal);
                            ++l;
                        }
                        ++j;
                    }
                }
                if (this.basic_block != null) {
                    j = 0;
                    while (true) {
                        if (j >= this.basic_block.getGraphs().size())
                            return;
                        Graph basicGraph = this.basic_block.getGraphs().get(j);
                        if (graphName.equals(basicGraph.graphTitle))
                            basicGraph.changeControlValue(controlVal);
                        ++j;
                    }
                }
                break;
            }
            block = this.blocks.get(j);
            int k = block.getGraphs().size();
            int l = 0;
            while (l < k) {
                Graph graph = block.getGraphs().get(l);
                String strName = graph.getName();
                if ((graph.getGraphTitle() != null) && (graph.getGraphTitle().contains("*")))
                    strName = graph.getGraphTitle();
                if (graphName.equals(strName))
                    graph.changeControlValue(controlVal);
                ++l;
            }
            ++j;
        }
    }

    public synchronized void changeBlock(String blockStr) {
        //차트 타입 (일본식 캔들, Heikin_Ashi, 미국식 바, 로그차트, 선형차트)
        String strDataType = ChartUtil.dataTypeName;
        // Keeps the requested type before a data type of "0" forces a line chart.
        m_strCandleType = blockStr;
        if (strDataType.equals("0"))
            blockStr = "라인";
        isBlockChanged = true;

        ChartUtil.selectedJipyo = blockStr;

        if (_cvm.isStandGraph()) {
            setScrollBar(100000);
        }

        _cvm.setStandGraph(false);

        // Requires basic_block to have at least one graph with at least one draw tool. Nothing is
        // checked here.
        Graph graph1 = (basic_block.getGraphs().elementAt(0));
        DrawTool drawtool1 = (DrawTool) (graph1.getDrawTool().elementAt(0));
        Vector<Graph> graphs;
        int m;
        // Maps the short names to block titles. Any other name passes through unchanged.
        if (blockStr.equals("캔들")) {
            blockStr = "일본식봉차트";
        } else if (blockStr.equals("Heikin_Ashi")) {
            blockStr = "Heikin_Ashi";
        } else if (blockStr.equals("바")) {
            blockStr = "미국식봉차트";
        } else if (blockStr.equals("라인")) {
            blockStr = "종가선차트";
        } else if (blockStr.equals("Log")) {
            blockStr = "로그차트";
        } else if (blockStr.equals("Linear")) {
            blockStr = "선형차트";
        }
        graphs = basic_block.getGraphs();
        if (blockStr.equals("일본식봉차트")) {
            drawtool1.setDrawType1(0);
            drawtool1.setDrawType2(0);
        } else if (blockStr.equals("미국식봉차트")) {
            drawtool1.setDrawType1(0);
            drawtool1.setDrawType2(1);
        } else {
            // Line and log charts return early, skipping applyChartStyle and reSetUI.
            if (blockStr.equals("종가선차트")) {
                drawtool1.setDrawType1(1);
                drawtool1.setDrawType2(0);
                repaintAll();
                return;
            } else if (blockStr.equals("Heikin_Ashi")) {
                graph1.graphTitle = blockStr;

                // "(수정)" is appended only when the adjusted-stock flag is set, the market is "0"
                // or "7", and the date type is 1, 2 or 3.
                if ((ChartUtil.bIsAdjustedStock) && (_cdm.codeItem.strMarket.equals("0") || _cdm.codeItem.strMarket.equals("7")) && (_cdm.getDateType() == 1 || _cdm.getDateType() == 2 || _cdm.getDateType() == 3)) {
                    drawtool1.subTitle = blockStr + "(수정)";
                } else {
                    drawtool1.subTitle = blockStr;
                }

                drawtool1.setDrawType1(0);
                drawtool1.setDrawType2(2);

            } else if (blockStr.equals("로그차트")) {
                drawtool1.setDrawType1(0);
                drawtool1.setDrawType2(0);

                basic_block.setLog(true);
                drawtool1.setLog(true);
                _cvm.isLog = true;

                // Starts at 1 because graph 0's draw tool was already switched to log above.
                for (m = 1; m < graphs.size(); ++m) {
                    Graph g = graphs.elementAt(m);
                    Vector<DrawTool> v = g.getDrawTool();
                    for (int j = 0; j < v.size(); ++j) {
                        DrawTool dt = g.getDrawTool().elementAt(j);
                        dt.setLog(true);
                    }
                }
                repaintAll();
                return;
            }
        }

        applyChartStyle();
        repaintAll();
        this.reSetUI(true);
    }

    public String m_strCandleType;

    /**
     * Same type switch as changeBlock without repainting. Only the paths that do not return early
     * reach resetTitleBoundsAll.
     */
    public void changeBlock_NotRepaint(String graphTitle) {
        if (graphTitle == null)
            return;
        if (graphTitle.equals("캔들"))
            graphTitle = "일본식봉차트";
        else if (graphTitle.equals("바"))
            graphTitle = "미국식봉차트";
        else if (graphTitle.equals("라인"))
            graphTitle = "종가선차트";
        else if (graphTitle.equals("Log"))
            graphTitle = "로그차트";
        else if (graphTitle.equals("Linear"))
            graphTitle = "선형차트";

        // Leaving the stand graph only resets the scroll bar here. Unlike changeBlock, the
        // stand-graph flag is left as it is.
        if (_cvm.isStandGraph()) {
            setScrollBar(100000);
        }
        if ((this.basic_block == null) || (this.basic_block.getGraphs().size() < 1))
            return;
        Graph basicGraph = (Graph) this.basic_block.getGraphs().elementAt(0);
        if (basicGraph.getDrawTool().size() < 0)
            return;
        DrawTool basicDrawTool = (DrawTool) basicGraph.getDrawTool().elementAt(0);
        // A Heikin_Ashi title is first reset to "일본식봉"/"가격", so switching to any other type
        // restores those names. The Heikin_Ashi branch sets them again.
        if (basicGraph.graphTitle.equals("Heikin_Ashi")) {
            basicGraph.graphTitle = "일본식봉";
            basicDrawTool.subTitle = "가격";
        }
        Vector<Graph> graphs = this.basic_block.getGraphs();
        if (graphTitle.equals("일본식봉차트")) {
            basicDrawTool.setDrawType1(0);
            basicDrawTool.setDrawType2(0);
        } else if (graphTitle.equals("미국식봉차트")) {
            basicDrawTool.setDrawType1(0);
            basicDrawTool.setDrawType2(1);
        } else if (graphTitle.equals("Heikin_Ashi")) {
            basicGraph.graphTitle = graphTitle;
            basicDrawTool.subTitle = graphTitle;
            basicDrawTool.setDrawType1(0);
            basicDrawTool.setDrawType2(2);
        } else {
            if (graphTitle.equals("종가선차트")) {
                basicDrawTool.setDrawType1(1);
                basicDrawTool.setDrawType2(0);
                return;
            }
            if (graphTitle.equals("로그차트")) {
                basicDrawTool.setDrawType1(0);
                basicDrawTool.setDrawType2(0);
                this.basic_block.setLog(true);
                basicDrawTool.setLog(true);
                _cvm.isLog = true;
                int i = 1;
                while (i < graphs.size()) {
                    Graph graph = (Graph) graphs.elementAt(i);
                    Vector<DrawTool> drawTools = graph.getDrawTool();
                    int j = 0;
                    while (j < drawTools.size()) {
                        DrawTool drawTool = (DrawTool) graph.getDrawTool().elementAt(j);
                        drawTool.setLog(true);
                        ++j;
                    }
                    ++i;
                }
                return;
            }
        }
        resetTitleBoundsAll();
    }


    /**
     * Returns false for null. Otherwise searches both visible and hidden blocks.
     */
    public boolean checkBlock(String title) {
        if (title == null)
            return false;
        if (this.blocks != null) {
            for (int i = 0; i < this.blocks.size(); i++) {
                if (this.blocks.elementAt(i).getTitle().equals(title))
                    return true;
            }
        }
        if (this.rotate_blocks != null) {
            for (int i = 0; i < this.rotate_blocks.size(); i++) {
                if (this.rotate_blocks.elementAt(i).getTitle().equals(title))
                    return true;
            }
        }
        return false;
    }

    /**
     * Only orientations 1 and 2 change anything. Stand graph, investor and line-fill charts are
     * left as they are.
     */
    public void checkOrientation(int orientation) {
        if (_cvm.isStandGraph())
            return;
        if ((_cvm.bInvestorChart) || (_cvm.bIsLineFillChart))
            return;
        ChartBlock block;
        if (orientation == 1) {
            barSpacing = _cvm.getDataWidth();
            if (!ChartUtil.deviceMode.equals("honeycomb")) {
                // In "honeycomb" mode the limit keeps whatever value it already had.
                visibleBlockLimit = 3;
            }
            int i = this.blocks.size();
            // 표시 한도를 넘는 블럭은 보이지 않는 블럭 리스트로 옮긴다
            if (i > visibleBlockLimit + 1) {
                for (int j = visibleBlockLimit + 1; j < i; ++j) {
                    // Always reads index visibleBlockLimit + 1, because each removal shifts later
                    // blocks down. With 6 blocks and a limit of 3, blocks 4 and 5 move to
                    // rotate_blocks and blocks 0 to 3 stay.
                    block = (ChartBlock) this.blocks.get(this.visibleBlockLimit + 1);
                    this.rotate_blocks.addElement(block);
                    block.setHideDelButton(true);
                    this.blocks.removeElement(block);
                    if (!this.title_list.contains(block.getTitle()))
                        this.title_list.insertElementAt(block.getTitle(), 0);
                }
                // The last block that stays visible also has its title put at the front of
                // title_list, so title_list can name a block that is still in blocks.
                block = (ChartBlock) this.blocks.get(this.visibleBlockLimit);
                if (!title_list.contains(block.getTitle()))
                    this.title_list.insertElementAt(block.getTitle(), 0);
                setTitleNumber();
            }

            changeHintCount = 0;
        } else if (orientation == 2) {
            barSpacing = _cvm.getDataWidth();
            if (!ChartUtil.deviceMode.equals("honeycomb")) {
                visibleBlockLimit = 5;
            }

            // 표시 한도 안에서 보이지 않던 블럭을 다시 표시한다
            if (blocks.size() <= visibleBlockLimit) {
                // Assumes blocks is not empty. If the last visible block's title was in
                // title_list, it is dropped here and the block's number is cleared.
                ChartBlock cb = blocks.get(blocks.size() - 1);
                if (title_list.contains(cb.getTitle())) {
                    title_list.removeElement(cb.getTitle());
                    cb.setTitleNumber(0, 0);
                }

                // Restores at most two hidden blocks per call. It stops early once blocks exceeds
                // the limit or title_list is empty.
                for (int nCnt = 0; nCnt < 2; ++nCnt) {
                    if (blocks.size() <= visibleBlockLimit) {
                        if (title_list.size() < 1) {
                            break;
                        }
                    } else {
                        break;
                    }

                    String title = title_list.get(0);

                    // Walks backwards so that removeElement does not skip the next entry.
                    for (int n1 = rotate_blocks.size() - 1; n1 >= 0; --n1) {
                        ChartBlock cb2 = rotate_blocks.get(n1);
                        if (cb2.getTitle().equals(title)) {
                            rotate_blocks.removeElement(cb2);
                            cb2.setHideDelButton(false);
                            cb2.setTitleNumber(0, 0);
                            cb2.makeGraphData();
                            blocks.addElement(cb2);
                            // The title is removed only while still within the limit. Otherwise it
                            // stays as the marker for the last visible block, as in the
                            // orientation-1 branch.
                            if (blocks.size() <= visibleBlockLimit)
                                title_list.removeElement(title);
                        }
                    }
                }
            }

            changeHintCount = 0;

            if ((rotate_blocks != null) && (rotate_blocks.size() > 0)) {
                setTitleNumber();
            }
        }
    }

    /**
     * Keeps the right edge fixed. With index 100, 50 visible and exCount 80, start is 70, clamped
     * at 0.
     */
    public void clickButtonToExpansion() {
        int index = _cvm.getIndex();
        int vocount = _cvm.getViewNum();

        int exCount = getExReViewNum(0);
        _cdm.getCount();
        int start = index + vocount - exCount;
        if (start < 0) {
            start = 0;
        }

        _cvm.setViewNum(exCount);
        _cvm.setIndex(start);

        repaintAll();
    }

    /**
     * Keeps the centre fixed. With index 100, 50 visible and exCount 30, start is 100 + 25 - 15 =
     * 110. It is then pulled back so that start + exCount <= count, and finally clamped at 0.
     */
    public void clickButtonToReduction() {
        int index = _cvm.getIndex();
        int itCount = _cdm.getCount();
        int vocount = _cvm.getViewNum();
        int start;


        // Does nothing when all data is already visible.
        if (vocount >= itCount) {
            return;
        }

        int exCount = getExReViewNum(1);
        start = index + vocount / 2 - exCount / 2;
        if (start + exCount > itCount) {
            start = itCount - exCount;
        }

        if (start < 0) {
            start = 0;
        }

        _cvm.setViewNum(exCount);
        _cvm.setIndex(start);

        repaintAll();
        // These counters are reset only by reduction.
        exViewCount = 0;
        buttonsAdded = false;
    }
}
