package app.chart.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Vector;

import drfn.chartview.ChartView;

/**
 * The chart area of the CHARTEX screen: the chart view (_chart) laid out in this layout, the pen
 * tool bar, and the state the tool bar and the code helpers share with it: the market type, the
 * divided-storage flag, the compare codes and the sync switches of a divided chart.
 */
public class ChartBase extends RelativeLayout {
	/** The pen tools of the tool bar: code (the chart's tool bar state) and title. */
	private static final int[] TOOL_CODES = {50000, 50004, 50001, 50002, 50003, 50005, 50006, 50010, 50011, 50015,
			50013, 50009, 50007, 50008, 50026, 50012, 50027, 50014, 50020, 50021, 50022, 50016, 50023, 50024, 50025,
			50019, 50017, 50018};
	private static final String[] TOOL_TITLES = {"추세선", "수평선", "수직선", "십자선", "삼각형", "삼등분선", "사등분선", "사각형",
			"원형", "스피드라인", "피보나치조정대", "피보나치시간대", "피보나치아크", "피보나치팬", "엘리어트파동선", "갠팬", "하향갠팬", "갠그리드",
			"갠선", "가속저항호", "가속저항팬", "앤드류스피치포크", "사이클구간", "직선회귀선", "직선회귀채널", "문자", "마지막 삭제", "전체 삭제"};
	/** At most this many codes are compared with the main one. */
	private static final int MAX_COMPARE = 5;
	/** The tool bar state of the chart when no pen tool is chosen. */
	private static final int NO_TOOL = 9999;

	public ChartView _chart;
	/** Market category of the code (GlobalEnums.ENMarketCategoryType order; 11 is GTS stock). */
	public int nMarketType;
	/** The chart is divided and each division is stored on its own. */
	public boolean divideStorageType;
	/** In a divided chart, a new code or period goes to every division. */
	public boolean isSyncJongmok, isSyncJugi;

	private final Vector<String> compareCodes = new Vector<String>();
	private HorizontalScrollView toolBar;

	public ChartBase(Context context) {
		super(context);
		_chart = new ChartView(context, this);
		addView(_chart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * A code joins the compare chart: a line of its own in the compare block; false when it is
	 * there already or the chart is full.
	 */
	public boolean addCompareCode(String code, String name) {
		if (code == null || code.length() == 0 || compareCodes.contains(code) || compareCodes.size() >= MAX_COMPARE)
			return false;
		compareCodes.add(code);
		if (_chart.getBlocks() != null && _chart.getBlocks().size() > 0) _chart.getBlocks().get(0).addCompGraph(code);
		return true;
	}

	/** The compare chart ends: no code is compared any more, and each code's line leaves the compare block. */
	public void clearCompareCodes() {
		if (_chart.getBlocks() != null && _chart.getBlocks().size() > 0)
			for (String code : compareCodes) _chart.getBlocks().get(0).delCompGraph(code);
		compareCodes.clear();
	}

	/** The pen tool of a tool bar button (its id is the tool's code), or none for null; the tool bar closes. */
	public void setAnalTool(View button) {
		_chart.setChartToolBar(button == null ? NO_TOOL : button.getId());
		if (toolBar != null) toolBar.setVisibility(GONE);
	}

	/** Opens or closes the pen tool bar at the top of the chart. */
	public void showToolBar() {
		if (toolBar == null) {
			toolBar = new HorizontalScrollView(getContext());
			LinearLayout row = new LinearLayout(getContext());
			row.setBackgroundColor(Color.argb(220, 40, 40, 40));
			Button none = new Button(getContext());   // puts the pen tool down: a tap selects a drawn tool
			none.setId(NO_TOOL);
			none.setText("선택");
			none.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setAnalTool(null);
				}
			});
			row.addView(none);
			for (int i = 0; i < TOOL_CODES.length; i++) {
				Button b = new Button(getContext());
				b.setId(TOOL_CODES[i]);
				b.setText(TOOL_TITLES[i]);
				b.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						setAnalTool(v);
					}
				});
				row.addView(b);
			}
			toolBar.addView(row);
			addView(toolBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			return;
		}
		toolBar.setVisibility(toolBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
		bringToFrontCtrl();
	}

	public boolean isToolBarShown() {
		return toolBar != null && toolBar.getVisibility() == VISIBLE;
	}

	/** Crosshair mode on or off; the data legend shows with it. */
	public void showCrossLine(boolean on) {
		_chart._cvm.isCrosslineMode = on;
		if (on) _chart.showViewPanel();
		else if (_chart.viewP != null) _chart.viewP.setVisibility(GONE);
		_chart.repaintAll();
	}

	/** The code sync switch of a divided chart (a check box or a selectable button). */
	public void syncJongMok(View v) {
		isSyncJongmok = v instanceof CompoundButton ? ((CompoundButton) v).isChecked() : v.isSelected();
	}

	/** The period sync switch of a divided chart. */
	public void syncJugi(View v) {
		isSyncJugi = v instanceof CompoundButton ? ((CompoundButton) v).isChecked() : v.isSelected();
	}

	/** The controls laid over the chart (the pen tool bar) stay above it after a relayout. */
	public void bringToFrontCtrl() {
		Vector<View> over = new Vector<View>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != _chart && child.getVisibility() == VISIBLE) over.add(child);
		}
		for (View v : over) v.bringToFront();
	}

	/** Every market series requested for the blocks has come in: the chart is drawn with all of them. */
	public void sendEventOfLastMarketData() {
		_chart.repaintAll();
	}
}
