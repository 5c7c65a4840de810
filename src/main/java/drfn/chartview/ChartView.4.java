package drfn.chartview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import app.chart.base.ChartPresenter;
import drfn.chart.block.ChartBlock;
import drfn.chartview.draw.DrawTool;
import drfn.chartview.host.BlockHost;
import drfn.chart.listener.ChartChangedSource;
import drfn.chart.listener.ChartEvent;
import drfn.chart.listener.ChartListener;
import drfn.chartview.model.ChartDataModel;
import drfn.chartview.model.ChartViewModel;
import drfn.chartview.model.DataEvent;
import drfn.chartview.model.DataListener;
import drfn.chart.tool.AnalTool;
import drfn.chart.tool.AndrewsPitchforkTool;
import drfn.chart.tool.AreaBlockView;
import drfn.chart.tool.ArrowBlockView;
import drfn.chart.tool.BarBlockView;
import drfn.chart.tool.CircleTool;
import drfn.chart.tool.CrossLine;
import drfn.chart.tool.CycleRange;
import drfn.chart.tool.FanLineTool;
import drfn.chart.tool.FibonacciArcTool;
import drfn.chart.tool.FibonacciFan;
import drfn.chart.tool.FibonacciFanTool;
import drfn.chart.tool.FibonacciTime;
import drfn.chart.tool.GapDiagonal;
import drfn.chart.tool.GapLine;
import drfn.chart.tool.GapPattern;
import drfn.chart.tool.HorizontalLine;
import drfn.chart.tool.LinearRegressionChannel;
import drfn.chart.tool.LinearRegressionLine;
import drfn.chart.tool.QuarterLine;
import drfn.chart.tool.RectangleTool;
import drfn.chart.tool.RetracementTool;
import drfn.chart.tool.SpeedArcTool;
import drfn.chart.tool.SpeedLineTool;
import drfn.chart.tool.TextLabelTool;
import drfn.chart.tool.ThirdLine;
import drfn.chartview.util.ChartUtil;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ChartView extends View implements ChartChangedSource, BlockHost, DataListener, TextView.OnEditorActionListener {
    public Vector<ChartBlock> blocks;
    private ChartBlock selectedBlock;
    private DrawTool drawTool;
    protected Point downPoint;
    float dragStartY;
    private Vector<String> indicatorNames;
    public Vector<String> title_list;
    public ChartPresenter viewP;
    private int blockGap;
    private String title;
    public Vector<ChartBlock> rotate_blocks;
    public boolean isBlockChanged;
    protected Point crosshairPoint;
    protected Point lastTouchPoint;
    public boolean useReal;
    public Rect chart_bounds;
    boolean oldAction;
    boolean dragging2;
    String analToolName;
    private boolean bToolbarActive;
    int exViewCount;
    private boolean buttonsAdded;
    Button buttonOne;
    Button button;
    Button button2;
    AnimationSet buttonAnimation;
    Animation animation;
    private Context context;
    int oldViewNum;
    int lastIndex;
    boolean flagNews;
    boolean flagForeignAvg;
    boolean flagForeignCum;
    boolean flagDiffBalance;
    boolean flagMajor;
    LinearLayout analToolBar;
    ImageView leftArrow;
    ImageView nextPageImage;
    public RelativeLayout layout;
    public Handler mHandler;
    Handler autoHideHandler;
    public Handler ScrollPagePrevChartHandler;
    public Handler ScrollPageNextChartHandler;
    public ChartDataModel _cdm;
    public ChartViewModel _cvm;
    Vector<ChartListener> overlays;
    private int visibleBlockLimit;
    private Scroller scroller;

    // Creates the analysis tool for the given tool type code.
    private AnalTool createBlockView(int blockType, ChartBlock block) {
        // Unknown codes, including 50017 and 50018, fall through and return null, so callers must
        // handle a null tool.
        AnalTool tool = null;

        switch (blockType) {
            case 50000:
                tool = new BarBlockView(block);
                break;
            case 50001:
                tool = new AreaBlockView(block);
                break;
            case 50002:
                tool = new CrossLine(block);
                break;
            case 50003:
                tool = new ArrowBlockView(block);
                break;
            case 50004:
                tool = new HorizontalLine(block);
                break;
            case 50005:
                tool = new ThirdLine(block);
                break;
            case 50006:
                tool = new QuarterLine(block);
                break;
            case 50007:
                tool = new FibonacciArcTool(block);
                break;
            case 50008:
                tool = new FibonacciFanTool(block);
                break;
            case 50009:
                tool = new FibonacciTime(block);
                break;
            case 50010:
                tool = new RectangleTool(block);
                break;
            case 50011:
                tool = new CircleTool(block);
                break;
            case 50012:
                tool = new GapPattern(block);
                break;
            case 50013:
                tool = new RetracementTool(block);
                break;
            case 50014:
                tool = new GapLine(block);
                break;
            case 50015:
                tool = new SpeedLineTool(block);
                break;
            case 50016:
                tool = new AndrewsPitchforkTool(block);
                break;
            case 50019:
                tool = new TextLabelTool(block);
                break;
            case 50020:
                tool = new GapDiagonal(block);
                break;
            case 50021:
                tool = new SpeedArcTool(block);
                break;
            case 50022:
                tool = new FanLineTool(block);
                break;
            case 50023:
                tool = new CycleRange(block);
                break;
            case 50024:
                tool = new LinearRegressionLine(block);
                break;
            case 50025:
                tool = new LinearRegressionChannel(block);
                break;
            case 50026:
                tool = new FibonacciFan(block);
                break;
            // Builds the same class as 50012, differing only in setIsDown(true).
            case 50027:
                tool = new GapPattern(block);
                ((GapPattern) tool).setIsDown(true);
                break;
        }
        return tool;
    }

    private Hashtable<String, String> singleEntryTable(String key, String value) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        table.put(key, value);
        return table;
    }

    /**
     * Starts a block drag when the tap lands on a chart block; otherwise it drives the toolbar or
     * indicator popup. Index and line charts ignore taps.
     */
    private void handleChartTap() {
        if (_cvm.bIsIndexChart || _cvm.bIsLineChart) {
            return;
        }
        // Any exception ends the tap silently, possibly after some fields were already updated.
        try {
            // A tap at y position 0 is ignored unless WMP mode is on.
            if (getYPos() == 0) {
                if (!ChartUtil.isWmpMode) {
                    return;
                }
            }
            crosshairPoint = downPoint;
            ChartBlock bBlock = getDnChartBlock(crosshairPoint);
            // Dragging needs more than one data point, no stand graph, a block under the touch
            // point and no change already in progress.
            if (_cdm.getCount() > 1 && !_cvm.isStandGraph() && bBlock != null && !_cvm.isChange()) {
                dragging2 = true;
                dragStartY = crosshairPoint.y;
                selectedBlock = bBlock;
                analToolName = "drawAnalTool_MouseDrag";
                _cvm.setResizeState(true);
                repaintAll();
                // Pending message 2 is dropped so it cannot act during the drag.
                mHandler.removeMessages(2);
            } else {
                bToolbarActive = true;
                // The -1 values reset the tracked view number and index, so the next lookup starts
                // fresh.
                oldViewNum = -1;
                lastIndex = -1;
                if (_cvm.getToolbarState() == 60001) {
                    if (viewP != null) {
                        viewP.setVisibility(View.GONE);
                        bToolbarActive = false;
                    }

                } else if (ChartUtil.chartMode == ChartUtil.COMPARE_CHART || ChartUtil.isSetScreenViewPanel) {
                    if (!_cvm.isCrosslineMode) {
                        // The panel is shown only when it is hidden and the analysis toolbar is
                        // not visible; otherwise the toolbar flag is cleared.
                        if (viewP != null && viewP.getVisibility() == View.GONE) {
                            if (analToolBar != null && analToolBar.getVisibility() == View.VISIBLE) {
                                bToolbarActive = false;
                            } else {
                                viewP.setVisibility(View.VISIBLE);
                                bToolbarActive = true;
                            }
                        }
                    }
                } else {
                    openPopupJipyoList();
                }
                repaintAll();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The last character of term is a unit suffix and the rest must parse as an int. With the
     * first suffix checked, "3" becomes 3 * 60 * 1000 = 180000; the other two suffixes keep the
     * number as is. A null term throws NullPointerException.
     */
    private void setRealTerm(String term) {
        this.title = term;
        // An empty term returns before the model is updated, but title has already been replaced.
        if (this.title.length() < 1) {
            return;
        }
        String tmp = new String(this.title.substring(this.title.length() - 1, this.title
                .length()));
        int value = 0;
        try {
            if (tmp.equals("\ubd84")) {
                value = Integer.parseInt(new String(title.substring(0, title.length() - 1))) * 60 * 1000;
            } else if (tmp.equals("\ud2f1") || tmp.equals("\ucd08")) {
                value = Integer.parseInt(new String(title.substring(0, title.length() - 1)));
            }
        } catch (NumberFormatException ex) {
        }
        // An unknown suffix or a non-numeric prefix still sends 0 here.
        this._cdm.setRealAddTerm(value);
    }

    private void setUseRealData(String[] data) {
        // The flag is set before the model receives the packet.
        this.useReal = true;
        _cdm.setRealPacketData(data);
    }

    /**
     * Cancels the pending auto-hide first so it cannot run again after this manual hide.
     */
    private void hideZoomButtons() {
        try {
            autoHideHandler.removeMessages(3);
            buttonOne.startAnimation(animation);
            button.startAnimation(animation);
            if (button2 != null) {
                button2.startAnimation(animation);
            }
            buttonOne.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            if (button2 != null) {
                button2.setVisibility(View.GONE);
            }
            // Nulling the fields makes the next addZoomButtons call build new buttons.
            buttonOne = null;
            button = null;
            if (button2 != null) {
                button2 = null;
            }
        } catch (Exception e) {
        }
    }

    private void hideNextScrollButton() {
        // Removing pending message 3 stops a delayed hide from firing again after this one.
        ScrollPageNextChartHandler.removeMessages(3);
        if (nextPageImage != null) {
            nextPageImage.startAnimation(animation);
            nextPageImage.setVisibility(View.GONE);
        }
    }

    private void hidePrevScrollButton() {
        ScrollPagePrevChartHandler.removeMessages(3);
        if (leftArrow != null) {
            leftArrow.startAnimation(animation);
            leftArrow.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    private void addZoomButtons() {
        // An exception from this check is swallowed, and the buttons are still added.
        try {
            if (_cvm.bIsIndexChart || _cvm.bIsLineChart) {
                return;
            }
        } catch (Exception e) {
        }
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        int deviceWidth = display.getWidth();
        int deviceHeight = display.getHeight();
        int startX = (int) ChartUtil.getPixel(10f);
        int startY = (int) ChartUtil.getPixel(101.8f);
        int imageWidth = (int) ChartUtil.getPixel(30.2f);
        int imageHeight = (int) ChartUtil.getPixel(30.2f);
        int gap = (int) ChartUtil.getPixel(5f);
        if (buttonOne == null) {
            buttonOne = new Button(context);
            ViewGroup.LayoutParams lp4 = new ViewGroup.LayoutParams(-1, -1);
            buttonOne.setLayoutParams(lp4);
            int drawableResourceId2 = context.getResources()
                    .getIdentifier("btn_chart_zoomin", "drawable", context.getPackageName());
            buttonOne.setBackgroundResource(drawableResourceId2);

            if (ChartUtil.isTX) {
                int drawableResourceId = context.getResources()
                        .getIdentifier("btn_chart_zoomin_namuh", "drawable", context.getPackageName());
                // The TX variant replaces the background that was just set.
                buttonOne.setBackgroundResource(drawableResourceId);
            }

            buttonOne.setAnimation(buttonAnimation);
            buttonOne.setAlpha(0.5f);
            buttonOne.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each zoom click restarts the 3-second auto-hide, so the buttons stay while
                    // in use.
                    autoHideHandler.removeMessages(3);
                    autoHideHandler.sendEmptyMessageDelayed(3, 3 * 1000);
                    clickButtonToExpansion();

                }
            });
            RelativeLayout rLayout1 = new RelativeLayout(context);
            rLayout1.setTag("expandLinear");
            RelativeLayout.LayoutParams rp4 = new RelativeLayout.LayoutParams(imageWidth,
                    imageHeight);
            rp4.leftMargin = startX;
            rp4.topMargin = startY;
            rLayout1.setLayoutParams(rp4);
            rLayout1.addView(buttonOne);
            layout.addView(rLayout1);
        }
        if (button == null) {
            button = new Button(context);
            ViewGroup.LayoutParams lp5 = new ViewGroup.LayoutParams(-1, -1);
            button.setLayoutParams(lp5);
            int drawableResourceId = this.getContext().getResources()
                    .getIdentifier("btn_chart_zoomout", "drawable", this.getContext().getPackageName());
            button.setBackgroundResource(drawableResourceId);
            if (ChartUtil.isTX) {
                int drawableResourceId3 = context.getResources()
                        .getIdentifier("btn_chart_zoomout_namuh", "drawable", context.getPackageName());
                button.setBackgroundResource(drawableResourceId3);
            }

            button.setAnimation(buttonAnimation);
            button.setAlpha(0.5f);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoHideHandler.removeMessages(3);
                    autoHideHandler.sendEmptyMessageDelayed(3, 3 * 1000);
                    clickButtonToReduction();

                }
            });
            RelativeLayout layout2 = new RelativeLayout(context);
            layout2.setTag("reduceLinear");
            RelativeLayout.LayoutParams rp5 = new RelativeLayout.LayoutParams(imageWidth,
                    imageHeight);
            rp5.leftMargin = startX;
            rp5.topMargin = startY + imageHeight + gap;
            layout2.setLayoutParams(rp5);
            layout2.addView(button);
            layout.addView(layout2);
        }
        // The settings button is skipped for bIsMigyul charts and in "honeycomb" device mode.
        if (button2 == null && !_cvm.bIsMigyul && !ChartUtil.deviceMode.equals("honeycomb")) {
            button2 = new Button(context);
            ViewGroup.LayoutParams lp5 = new ViewGroup.LayoutParams(-1, -1);
            button2.setLayoutParams(lp5);
            int drawableResourceId3 = this.getContext().getResources()
                    .getIdentifier("btn_chart_set", "drawable", this.getContext().getPackageName());
            button2.setBackgroundResource(drawableResourceId3);
            if (ChartUtil.isTX) {
                int drawableResourceId2 = context.getResources().
                        getIdentifier("btn_chart_set_namuh", "drawable", context.getPackageName());
                button2.setBackgroundResource(drawableResourceId2);
            }
            button2.setAnimation(buttonAnimation);
            button2.setAlpha(0.5f);
            button2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopupJipyoList();
                }
            });
            RelativeLayout rLayout3 = new RelativeLayout(context);
            rLayout3.setTag("indicatorSetLinear");
            RelativeLayout.LayoutParams rp5 = new RelativeLayout.LayoutParams(imageWidth,
                    imageHeight);
            rp5.leftMargin = startX;
            rp5.topMargin = startY + (imageHeight + gap) * 2;
            rLayout3.setLayoutParams(rp5);
            rLayout3.addView(button2);
            layout.addView(rLayout3);
        }
    }

    // Creates the page scroll arrows, or moves the existing ones when updateExisting is set.
    private void layoutScrollButtons(boolean updateExisting) {
        if (updateExisting && leftArrow == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        int startX = (int) ChartUtil.getPixel(20f);
        int startY = params.topMargin + (int) ChartUtil.getPixel(30f);
        int imageWidth = (int) ChartUtil.getPixel(55f);
        int imageHeight = (int) ChartUtil.getPixel(28f);
        if (leftArrow == null) {
            leftArrow = new ImageView(context);

            int drawableResourceId2 = this.getContext().getResources().
                    getIdentifier("img_scroll_prev", "drawable", this.getContext().getPackageName());
            leftArrow.setBackgroundResource(drawableResourceId2);
            leftArrow.setAnimation(buttonAnimation);

            ViewGroup.LayoutParams lp4 = new LinearLayout.LayoutParams(-1, -1);
            leftArrow.setLayoutParams(lp4);
            RelativeLayout rLayout1 = new RelativeLayout(context);

            RelativeLayout.LayoutParams rp4 = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            rp4.leftMargin = params.leftMargin + startX;
            rp4.topMargin = startY;
            rLayout1.setLayoutParams(rp4);
            rLayout1.addView(leftArrow);
            layout.addView(rLayout1);
        } else if (updateExisting) {
            RelativeLayout.LayoutParams rp4 = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            rp4.leftMargin = params.leftMargin + startX;
            rp4.topMargin = startY;
            ((View) leftArrow.getParent()).setLayoutParams(rp4);
        }
        // Right arrow x is the chart's left + right minus blockGap, both margins, startX and the
        // arrow width. If getPixel returns its input unchanged, left 0, right 1000, blockGap 10
        // and margins 50 + 60 give 1000 - 10 - 110 - 20 - 55 = 805.
        int startX2 = chart_bounds.left + chart_bounds.right;
        startX2 -= blockGap;
        startX2 -= (_cvm.Margin_L + _cvm.Margin_R);
        startX2 -= startX;
        startX2 -= imageWidth;
        if (nextPageImage == null) {
            nextPageImage = new ImageView(context);
            int drawableResourceId2 = this.getContext().getResources().
                    getIdentifier("img_scroll_next", "drawable", this.getContext().getPackageName());
            nextPageImage.setBackgroundResource(drawableResourceId2);

            nextPageImage.setAnimation(buttonAnimation);
            ViewGroup.LayoutParams lp5 = new LinearLayout.LayoutParams(-1, -1);
            nextPageImage.setLayoutParams(lp5);
            RelativeLayout rLayout2 = new RelativeLayout(context);
            RelativeLayout.LayoutParams rp5 = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            rp5.leftMargin = params.leftMargin + startX2;
            // Unlike the left arrow, this top is offset by chart_bounds.top.
            rp5.topMargin = chart_bounds.top + startY;
            rLayout2.setLayoutParams(rp5);
            rLayout2.addView(nextPageImage);
            layout.addView(rLayout2);
        } else if (updateExisting) {
            RelativeLayout.LayoutParams rp5 = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            rp5.leftMargin = params.leftMargin + startX2;
            rp5.topMargin = chart_bounds.top + startY;
            ((View) nextPageImage.getParent()).setLayoutParams(rp5);
        }
    }

    /**
     * Exact matches, plus one title matched only by prefix.
     */
    private boolean isIndicatorTitle(String toolBarTitle) {
        return toolBarTitle.equals("\uc678\uad6d\uc778\uc9c0\ubd84\uc728") ||
                toolBarTitle.equals("\uc678\uad6d\uc778\uc21c\ub9e4\uc218") ||
                toolBarTitle.equals("\uae30\uad00\ub204\uc801") ||
                toolBarTitle.equals("\uae30\uad00\uc21c\ub9e4\uc218") ||
                toolBarTitle.equals("\uac1c\uc778\uc21c\ub9e4\uc218") ||
                toolBarTitle.equals("\uac1c\uc778\ub204\uc801") ||
                toolBarTitle.equals("\uc678\uad6d\uc778\ub204\uc801") ||
                toolBarTitle.equals("\ub274\uc2a4\uac74\uc218") ||
                toolBarTitle.equals("\uc678\uad6d\uc778\uc21c\ub9e4\uc218_\uae30\ud0c0\uc678\uad6d\uc778 \ud3ec\ud568") ||
                toolBarTitle.equals("\uacf5\ub9e4\ub3c4\uc218\ub7c9") ||
                toolBarTitle.equals("\ub300\ucc28\uc794\uace0") ||
                toolBarTitle.equals("\uc2e0\uc6a9") ||
                toolBarTitle.equals("\ub300\uc8fc") ||
                toolBarTitle.startsWith("\ud22c\uc790\uc790\ubcc4");
    }

    // Returns true only the first time a title of each indicator group is seen.
    private boolean checkFirstTitle(String toolBarTitle) {
        if (toolBarTitle.equals("\ub274\uc2a4\uac74\uc218") && !flagNews) {
            flagNews = true;
            return true;
        } else if (toolBarTitle.equals("\uc678\uad6d\uc778\uc9c0\ubd84\uc728") ||
                toolBarTitle.equals("\uc678\uad6d\uc778\uc21c\ub9e4\uc218_\uae30\ud0c0\uc678\uad6d\uc778 \ud3ec\ud568") ||
                toolBarTitle.equals("\uacf5\ub9e4\ub3c4\uc218\ub7c9") ||
                toolBarTitle.equals("\uc2e0\uc6a9")) {
            if (!flagForeignAvg) {
                flagForeignAvg = true;
                return true;
            }
        } else if (toolBarTitle.equals("\uc678\uad6d\uc778\uc21c\ub9e4\uc218") ||
                toolBarTitle.equals("\uae30\uad00\ub204\uc801") ||
                toolBarTitle.equals("\uae30\uad00\uc21c\ub9e4\uc218") ||
                toolBarTitle.equals("\uac1c\uc778\uc21c\ub9e4\uc218") ||
                toolBarTitle.equals("\uac1c\uc778\ub204\uc801") ||
                toolBarTitle.equals("\uc678\uad6d\uc778\ub204\uc801") ||
                toolBarTitle.startsWith("\ud22c\uc790\uc790\ubcc4")) {
            if (!flagForeignCum) {
                flagForeignCum = true;
                return true;
            }

        } else if (toolBarTitle.equals("\ub300\ucc28\uc794\uace0") && !flagDiffBalance) {
            flagDiffBalance = true;
            return true;

        } else if (toolBarTitle.equals("\ub300\uc8fc") && !flagMajor) {
            flagMajor = true;
            return true;
        }
        return false;
    }

    /**
     * Synchronized so two notifications do not walk the listener list at once. States 1 to 4 map
     * to add, remove, init and analysis-tool-done; other states are ignored.
     */
    protected synchronized void notifyChartListeners(ChartEvent ce) {
        Enumeration<ChartListener> e = overlays.elements();

        while (e.hasMoreElements()) {
            ChartListener cl = e.nextElement();

            switch (ce.getChartState()) {
                case 1:
                    cl.addGraph(ce);
                    break;
                case 2:
                    cl.removeGraph(ce);
                    break;
                case 3:
                    cl.initChart(ce);
                    break;
                case 4:
                    cl.notifyChartAnalToolDone(ce);
                    break;
                default:
            }
        }
    }

    public void ChartDataClear() {
        if (_cdm != null) {
            _cdm.clearData();
        }
        repaintAll();
    }

    @Override
    public void DataAdded(DataEvent de) {
        // One-page mode takes precedence over the date type. Date types 4 and 7 change the scroll
        // bar only for data state 3, and other types leave it unchanged.
        if (_cvm.isOnePage()) {
            setScrollBar(100003);
        } else {
            int dateType = _cdm.getDateType();
            if (dateType == 5) {
                setScrollBar(100001);
            } else if ((dateType == 4 || dateType == 7) && de.getDataState() == 3) {
                setScrollBar(100001);
            }
        }

        ChartBlock cBlock = null;
        // Every block rebuilds its real-time graph data before the repaint.
        for (int i = 0; i < blocks.size(); i++) {
            cBlock = blocks.elementAt(i);
            cBlock.makeGraphDataReal();
        }
        repaintAll();
    }

    /**
     * Same as ChartDataClear but without a repaint.
     */
    public void DataClear() {
        if (_cdm != null) {
            _cdm.clearData();
        }
    }

    public void RemoveStandGraph() {
        if (_cvm.isStandGraph()) {
            // If no type 2 block exists, this returns with the stand graph flag still set.
            ChartBlock cBlock = getChartBlockByType(2);
            if (cBlock == null) {
                return;
            }
            removeBlock(cBlock);
            // Rechecked because removeBlock runs in between. The flag is cleared afterwards either
            // way.
            if (_cvm.isStandGraph()) {
                setScrollBar(100000);
            }
            _cvm.setStandGraph(false);
        }
    }

    /**
     * Keeps at most visibleBlockLimit + 1 blocks by moving the last block into rotate_blocks
     * before adding. A type 2 block is never rotated out, so the list can grow past the limit.
     */
    public void addBlock(ChartBlock block) {
        ChartBlock addB;
        if (blocks == null) {
            blocks = new Vector<ChartBlock>();
        }
        if (rotate_blocks == null) {
            rotate_blocks = new Vector<ChartBlock>();
        }
        if (title_list == null) {
            title_list = new Vector<String>();
        }
        int size = blocks.size();
        if (size > visibleBlockLimit) {
            addB = blocks.get(size - 1);
            if (addB.getBlockType() != 2) {
                rotate_blocks.addElement(addB);
                addB.setHideDelButton(true);
                // Records the incoming block's title, not the rotated block's, and never twice.
                if (!title_list.contains(block.getTitle())) {
                    title_list.addElement(block.getTitle());
                }
                blocks.remove(addB);
            } else {
                addB.setHideDelButton(true);
            }
        } else if (size == visibleBlockLimit && rotate_blocks.size() < 1) {
            if (!title_list.contains(block.getTitle())) {
                title_list.addElement(block.getTitle());
            }
            block.setTitleNumber(0, 0);
        }
        if (_cvm.isStandGraph()) {
            // While a stand graph exists, new blocks get no delete button.
            block.setHideDelButton(true);
        }
        blocks.addElement(block);

        // Title numbers are recomputed only once some block has been rotated out.
        if (rotate_blocks != null && rotate_blocks.size() > 0) {
            setTitleNumber();
        }
        isBlockChanged = true;
    }
}
