/*
 * Bars enter through AddPacket, InsertPacket and UpdatePacket, and InitPacketSize or RePacketSize
 * then move the start..end window over them. A full-size flag overrides the window so it covers
 * every bar. ResizeBasicBlock (or initSize) sets the regions. Adding or removing a block reruns
 * layoutBlocks, which splits the region's height among the blocks. SetMemDibDC must give a canvas
 * before DrawBasicBlock draws anything. Each draw computes every indicator series over the whole
 * packet and paints only the window's bars, so moving averages at the window's left edge already
 * include the bars before it.
 */
package com.cyvera.corelib.control.chart.ChartDraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cyvera.corelib.control.chart.Config.ConfigDefaltSet;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENObjectKindType;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENObjectYScaleType;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENPacketDataType;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENPacketMemoryType;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENPacketPeriodType;
import com.cyvera.corelib.control.chart.KernelCore.GlobalRect;
import com.cyvera.corelib.control.chart.KernelCore.GlobalStructs;
import com.cyvera.corelib.control.chart.KernelCore.PacketMemory;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * The drawing of the CHART control (the older chart engine). It keeps the bars in a packet memory
 * (date/time, open, high, low, close, volume, amount, index, value), a window of them
 * (start..end), and a column of blocks: block 0 the price chart with its overlays (PIMA moving
 * averages, BB, PB, ...), then the volume block (with VLMA) and one block per indicator (MO, SS,
 * RSI, DP, SN; any other code draws the value row its TR imports). DrawBasicBlock draws them over
 * the x axis (XLayer). Indicator periods come from the setting ChartConfigDlg saves under the
 * indicator's code ("values;colour"), else from ConfigDefaltSet.
 */
public class BasicBlock {
	/** Height of the x axis, of the price block in units, and the gap at the right for labels. */
	private static final int XAXIS_HEIGHT = 20;
	/**
	 * Example: price, volume and one indicator block give 3 + 2 = 5 units, so a 500 px region
	 * gives the price block 300 px and the other two 100 px each.
	 */
	private static final int PRICE_UNITS = 3;
	/**
	 * drawScale writes each block's top and bottom values at rc.right + 2, inside this gap.
	 */
	private static final int LABEL_WIDTH = 56;

	public Context m_context;
	/**
	 * drawPriceBlock reads this to draw candles, a close line or bars with open and close ticks.
	 * For a line it also takes the price range from closes only, not from highs and lows.
	 */
	public GlobalEnums.ENPriceKindType m_enPriceKind = GlobalEnums.ENPriceKindType.GE_PRICE_KIND_CANDLE;
	/** The indicator added last (its name is shown in the indicator block's title). */
	public String m_currIndicaName = "";
	/** Names of the accumulated series of the value row. */
	public String[] m_arrAccrueName;
	/** Where the base market name is shown (a tap there is the control's). */
	public GlobalRect m_rcMarketType = new GlobalRect(0, 0, 0, 0);

	/** One block of the column: the price block, the volume block or an indicator block. */
	private static class Block {
		/**
		 * Marks the volume block. GetVolumeChtBlockIndex finds it by this flag, and DelFMChartObj
		 * never removes it.
		 */
		final boolean volume;
		/**
		 * "PRICE" for block 0 and "VL" for the volume block. For an indicator block it is the
		 * indicator code that drawIndicatorBlock switches on.
		 */
		final String code;
		/**
		 * Codes drawn inside this block on its own scale. A code added twice is kept twice.
		 */
		final ArrayList<String> overlays = new ArrayList<String>();
		/**
		 * Set by layoutBlocks. It is stale until the next layout whenever the region or the block
		 * list changes.
		 */
		final GlobalRect rc = new GlobalRect(0, 0, 0, 0);

		Block(boolean volume, String code) {
			this.volume = volume;
			this.code = code;
		}
	}

	/**
	 * The struct type holds date/time, open, high, low, close, volume, amount, index and value per
	 * bar, and every series() call reads from it.
	 */
	private final PacketMemory m_packet = new PacketMemory(GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL);
	private final ArrayList<Block> m_blocks = new ArrayList<Block>();
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GlobalRect m_rcBlock = new GlobalRect(0, 0, 0, 0);
	private final GlobalRect m_rcBasic = new GlobalRect(0, 0, 0, 0);
	/**
	 * Indexed by the period's ordinal. An unset entry stays 0, and GetPacketFreqValues reports
	 * that as 1.
	 */
	private final int[] m_nFreq = new int[ENPacketPeriodType.values().length];
	/**
	 * Stays null until SetMemDibDC. Until then DrawBasicBlock returns at once.
	 */
	private Canvas m_dc;
	private XLayer m_xLayer;
	private int m_nViewSize;
	private int m_nStartIndex;
	/**
	 * -1 means no bar has been shown yet. InitPacketSize treats that as the state just after a
	 * load.
	 */
	private int m_nEndIndex = -1;
	/**
	 * -1 until a tap or SetCurrentDataIndex. The tooltip is drawn only while this index lies
	 * inside the window.
	 */
	private int m_nCurrentIndex = -1;
	/**
	 * While true, GetStartIndex, GetEndIndex and GetPacketViewSize ignore the stored window and
	 * cover all bars.
	 */
	private boolean m_bFullSize;
	private GlobalEnums.ENMarketCategoryType m_enMarket = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK;
	private ENPacketPeriodType m_enPeriod = ENPacketPeriodType.GE_PACKET_PERIOD_DAILY;
	/**
	 * Negative values are formatted as 0 decimals by format().
	 */
	private int m_nFloatingPoint;
	private boolean m_bToolTip, m_bUseToolTip = true, m_bShowMaxMin, m_bStandardLine, m_bMaemuldae;
	private String m_sStandardValue = "";
	private String m_sBaseMarketName = "";
	private int m_nUpColor = Color.rgb(230, 0, 0), m_nDnColor = Color.rgb(0, 70, 230);
	private int m_nBGColor = Color.WHITE, m_nTextColor = Color.DKGRAY, m_nLineColor = Color.LTGRAY;

	public BasicBlock(Context context) {
		m_context = context;
		// A new instance starts with only the price block and no bars, as after InitBasicBlock.
		InitBasicBlock();
	}

	/** Only the price block remains, without overlays. */
	public void InitBasicBlock() {
		m_blocks.clear();
		m_blocks.add(new Block(false, "PRICE"));
		// The volume-by-price bands are switched off as well, so a re-init also clears that
		// overlay.
		m_bMaemuldae = false;
	}

	public void initSize(int nHeight, int nWidth) {
		// A gap of 1 keeps the frame inside the view. Example: 400 x 300 gives a blocks region
		// from (1,1) to (344,280), taking 56 px for labels and 20 px for the x axis.
		ResizeBasicBlock(new GlobalRect(0, 0, nWidth, nHeight), 1);
	}

	// ---- packets ----

	public PacketMemory GetPacket() {
		return m_packet;
	}

	public int GetPacketTotSize() {
		// The count of bars, taking the packet's end index as the last bar's position.
		return m_packet.GetEndIndex() + 1;
	}

	public void AddPacket(ENPacketMemoryType enType, GlobalStructs.ST_PACKET_COREDATA pdata) {
		// The window does not move here. InitPacketSize or RePacketSize must follow for the new
		// bar to come into view.
		m_packet.AddBasic(pdata);
	}

	public void InsertPacket(ENPacketMemoryType enType, int nIndex, GlobalStructs.ST_PACKET_COREDATA pdata) {
		m_packet.InsertBasic(nIndex, pdata);
	}

	/** The last bar becomes pdata. */
	public void UpdatePacket(ENPacketMemoryType enType, GlobalStructs.ST_PACKET_COREDATA pdata) {
		m_packet.UpdateBasic(pdata);
	}

	public void UpdatePacket(ENPacketMemoryType enType, GlobalStructs.ST_PACKET_COREDATA pdata, int nIndex) {
		m_packet.UpdateBasic(nIndex, pdata);
	}

	/** One value of the last bar. */
	public void UpdatePacket(ENPacketMemoryType enType, ENPacketDataType enData, double dValue) {
		m_packet.Update(enData, dValue);
	}

	public void UpdatePacket(ENPacketMemoryType enType, ENPacketDataType enData, double dValue, int nIndex) {
		m_packet.Update(nIndex, enData, dValue);
	}

	public GlobalStructs.ST_PACKET_COREDATA getPacketCoreData(int nIndex) {
		return m_packet.GetBasic(nIndex);
	}

	public double getLastPacketData(ENPacketDataType enData) {
		return m_packet.GetLastValue(enData);
	}

	public double getLastPrevPacketData(ENPacketDataType enData) {
		return m_packet.GetLastPrevValue(enData);
	}

	/** All bars and the window are dropped. */
	public void ClearAllBlockData() {
		m_packet.ClearPacket();
		m_nStartIndex = 0;
		m_nEndIndex = -1;
		m_nCurrentIndex = -1;
	}

	/** A bar was appended in real time: a window that showed the last bar moves on to the new one; after a
	 *  load (no bar shown yet) the window holds the newest bars. */
	public void InitPacketSize() {
		int nTot = GetPacketTotSize();
		// Example: the window was 40..99 with 60 bars shown, and bar 100 arrives, so nTot is 101.
		// End 99 equals nTot - 2, so the window moves to 41..100. If the user had scrolled back to
		// end at 80, the window stays where it is.
		if (m_nEndIndex == nTot - 2 || m_nEndIndex < 0 || m_bFullSize) {
			m_nEndIndex = nTot - 1;
			// In full size the start stays at 0. Otherwise the start keeps the window at
			// m_nViewSize bars, or fewer when the packet is shorter.
			m_nStartIndex = m_bFullSize ? 0 : Math.max(0, m_nEndIndex - m_nViewSize + 1);
		}
	}

	/** After a load of nCount bars the window shows the newest of them. */
	public void RePacketSize(int nCount) {
		m_nEndIndex = GetPacketTotSize() - 1;
		// Example: 500 bars in all, a view of 60 and nCount 30 give end 499 and start 470. The
		// window shows at most the nCount loaded bars even when the view is wider.
		m_nStartIndex = Math.max(0, m_nEndIndex - Math.min(m_nViewSize, nCount) + 1);
	}

	// ---- the window ----

	public int GetPacketViewSize() {
		return m_bFullSize ? GetPacketTotSize() : m_nViewSize;
	}

	public void SetPacketViewSize(int nSize) {
		// Negative sizes become 0. CalcXWidth then divides by 1 instead of 0.
		m_nViewSize = Math.max(0, nSize);
	}

	public int GetStartIndex() {
		return m_bFullSize ? 0 : m_nStartIndex;
	}

	public void SetStartIndex(int nIndex) {
		// Only the lower bound is kept here. DrawBasicBlock clamps the end to the last bar, but
		// not the start.
		m_nStartIndex = Math.max(0, nIndex);
	}

	public int GetEndIndex() {
		return m_bFullSize ? GetPacketTotSize() - 1 : m_nEndIndex;
	}

	public void SetEndIndex(int nIndex) {
		// Not clamped. DrawBasicBlock draws up to min(this, last bar), so an end past the data
		// shows only the bars that exist.
		m_nEndIndex = nIndex;
	}

	/** The bar the tooltip reads. */
	public void SetCurrentDataIndex(int nIndex) {
		m_nCurrentIndex = nIndex;
	}

	/** Whether the window shows every bar. */
	public void SetFullSizeStatus(boolean bFull) {
		m_bFullSize = bFull;
	}

	/** Width of one bar in the chart's region. */
	public double CalcXWidth(int nIndex) {
		int n = Math.max(1, GetPacketViewSize());
		// Example: a region 300 px wide and a view of 60 bars give 5 px per bar.
		return (double) m_rcBasic.Width() / n;
	}

	/** x of the centre of the nIndex-th bar of the window, from the region's left. */
	public int CalcXPos(int nIndex) {
		double w = CalcXWidth(0);
		// Example: with 5 px bars, index 2 gives (int) 12.5 = 12.
		return (int) (nIndex * w + w / 2);
	}

	/** The bar of the window at x from the region's left. */
	public int CalcXIdx(int nX) {
		double w = CalcXWidth(0);
		// Truncation maps x = 12 to bar 2. A small negative x such as -3 also gives 0, while -7
		// gives -1, which SetClickPos raises back to 0.
		return w <= 0 ? 0 : (int) (nX / w);
	}

	// ---- the date changes (minute and tick x axis) ----

	/** Bar indexes where the date (the part above hhmmss) changes. */
	private ArrayList<Integer> dateChanges() {
		ArrayList<Integer> r = new ArrayList<Integer>();
		int nTot = GetPacketTotSize();
		long prev = Long.MIN_VALUE;
		for (int i = 0; i < nTot; i++) {
			// Dividing by 1,000,000 drops the six hhmmss digits, so every bar of one day gives the
			// same whole number.
			long day = (long) (m_packet.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, i) / 1000000.0);
			// Bar 0 is never counted. Each change records the index of the first bar of the new
			// day.
			if (i > 0 && day != prev) r.add(i);
			prev = day;
		}
		return r;
	}

	public int GetDateChangeSize() {
		// Every call rescans the whole packet, so a caller that loops over GetDateChangeIndex
		// repeats that scan on each step.
		return dateChanges().size();
	}

	public int GetDateChangeIndex(int i) {
		ArrayList<Integer> r = dateChanges();
		return i >= 0 && i < r.size() ? r.get(i) : -1;
	}

	// ---- blocks and objects ----

	public int GetBlockCount() {
		return m_blocks.size();
	}

	/** Removes block nIndex; the price block (0) stays. */
	public void DeleteObjAt(int nIndex) {
		// Index 0 and out-of-range indexes remove nothing, but the layout is still recomputed.
		if (nIndex > 0 && nIndex < m_blocks.size()) m_blocks.remove(nIndex);
		layoutBlocks();
	}

	public int GetVolumeChtBlockIndex() {
		for (int i = 0; i < m_blocks.size(); i++) if (m_blocks.get(i).volume) return i;
		return -1;
	}

	/** A volume block at nIndex (1 puts it under the price block). */
	public void AddBasicChartObj(int nIndex, ENObjectKindType enKind) {
		if (enKind == ENObjectKindType.GE_OBJECT_KIND_VOLUME) {
			// The index is clamped into 1..size. Example: 0 becomes 1, so the price block stays
			// first, and a large index appends the block. Other kinds add nothing, and calling
			// this twice adds two volume blocks.
			m_blocks.add(Math.max(1, Math.min(nIndex, m_blocks.size())), new Block(true, "VL"));
			layoutBlocks();
		}
	}

	/** An indicator: on the price block, on the volume block, or (logic scale) in a block of its own. */
	public void AddFMIndicaObj(ENObjectYScaleType enYScale, String strCode, int nAxisIndex, boolean bAutoAdjust) {
		if (enYScale == ENObjectYScaleType.GE_OBJECT_YSCALE_PRICE) {
			// Price-scale overlays share block 0's range, which drawPriceBlock widens to fit them.
			m_blocks.get(0).overlays.add(strCode);
		} else if (enYScale == ENObjectYScaleType.GE_OBJECT_YSCALE_VOLUME) {
			int v = GetVolumeChtBlockIndex();
			// Without a volume block the overlay is dropped silently.
			if (v >= 0) m_blocks.get(v).overlays.add(strCode);
		} else {
			// Every y-scale other than price and volume lands here and gets its own block at the
			// bottom.
			m_blocks.add(new Block(false, strCode));
			layoutBlocks();
		}
	}

	/** The code when an indicator of that code is shown, else null. */
	public String FindFmChartObj(String strCode) {
		for (Block b : m_blocks) {
			// Returns the code it was given, not an object. Callers can only test it against null.
			if (strCode.equals(b.code) || b.overlays.contains(strCode)) return strCode;
		}
		return null;
	}

	public void DelFMChartObj(String strCode, boolean bRedraw) {
		// Walks backwards so that removing block i does not shift the blocks still to visit.
		for (int i = m_blocks.size() - 1; i >= 0; i--) {
			Block b = m_blocks.get(i);
			// Removes every copy of the code from each block's overlays, duplicates included.
			b.overlays.removeAll(Collections.singleton(strCode));
			// The price block and the volume block are never removed here, even when their code
			// matches.
			if (i > 0 && !b.volume && strCode.equals(b.code)) m_blocks.remove(i);
		}
		layoutBlocks();
	}

	// ---- settings ----

	public GlobalEnums.ENMarketCategoryType GetMarketCategory() {
		return m_enMarket;
	}

	public void SetMarketCategory(GlobalEnums.ENMarketCategoryType enMarket) {
		m_enMarket = enMarket;
	}

	public ENPacketPeriodType GetPacketPeriodType() {
		return m_enPeriod;
	}

	public void SetPacketPeriodType(ENPacketPeriodType enPeriod) {
		m_enPeriod = enPeriod;
	}

	/** Minutes (or ticks) per bar of a period. */
	public int GetPacketFreqValues(ENPacketPeriodType enPeriod) {
		// An unset period (0) or a negative value reads as 1 minute or tick per bar.
		return Math.max(1, m_nFreq[enPeriod.ordinal()]);
	}

	public void SetPacketFreqValues(ENPacketPeriodType enPeriod, int nValue) {
		m_nFreq[enPeriod.ordinal()] = nValue;
	}

	/** Decimals of the price labels. */
	public void SetPacketFloatingPoint(int n) {
		m_nFloatingPoint = n;
	}

	public void SetObjPriceType(GlobalEnums.ENPriceKindType enKind) {
		m_enPriceKind = enKind;
	}

	public String GetBaseMarketName() {
		return m_sBaseMarketName;
	}

	public void SetBaseMarketName(String name) {
		m_sBaseMarketName = name == null ? "" : name;
	}

	public int GetBlockBGColor() {
		return m_nBGColor;
	}

	public int GetBlockTextColor() {
		return m_nTextColor;
	}

	public void setUpColor(int c) {
		m_nUpColor = c;
	}

	public void setDnColor(int c) {
		m_nDnColor = c;
	}

	public boolean isToolTip() {
		return m_bToolTip;
	}

	/** The tooltip (crosshair and the values of the bar under it) is shown only when it is in use. */
	public void SetToolTip(boolean b) {
		// Example: with SetUseToolTip(false), SetToolTip(true) still leaves the tooltip off.
		m_bToolTip = b && m_bUseToolTip;
	}

	public void SetUseToolTip(boolean b) {
		m_bUseToolTip = b;
		// Turning the tooltip out of use also hides one that is showing, and it stays hidden until
		// SetToolTip(true) runs after use is turned back on.
		if (!b) m_bToolTip = false;
	}

	/** x of the tap the tooltip follows. */
	public void SetClickPos(int nX) {
		int rel = CalcXIdx(nX - m_rcBasic.left);
		// Example: bars 5 px wide and a tap 13 px right of the region's left give relative bar 2.
		// With start 40 the current bar becomes 42, capped at the window's end.
		m_nCurrentIndex = Math.min(GetEndIndex(), GetStartIndex() + Math.max(0, rel));
	}

	public void SetShowMaxMin(boolean b) {
		m_bShowMaxMin = b;
	}

	public void setStandardLine(boolean b) {
		m_bStandardLine = b;
	}

	/** The price the standard line is drawn at. */
	public void set_StandardValue(String value) {
		// Trimmed here. drawPriceBlock later strips thousands commas before parsing.
		m_sStandardValue = value == null ? "" : value.trim();
	}

	public void setDrawMaemuldae(boolean b) {
		m_bMaemuldae = b;
	}

	// ---- regions ----

	public void SetMemDibDC(Canvas canvas) {
		m_dc = canvas;
		// The XLayer is created once with the first canvas. Later canvases are only handed to it.
		if (m_xLayer == null) m_xLayer = new XLayer(this, canvas);
		else m_xLayer.SetMemDibDC(canvas);
	}

	public GlobalRect GetBlockRegion() {
		return m_rcBlock;
	}

	/** The region of the blocks, above the x axis and left of the labels. */
	public GlobalRect GetBasicBlockRegion() {
		return m_rcBasic;
	}

	public void ResizeBasicBlock(GlobalRect rc, int nGap) {
		m_rcBlock.CopyRect(rc);
		m_rcBasic.left = rc.left + nGap;
		m_rcBasic.top = rc.top + nGap;
		m_rcBasic.right = Math.max(m_rcBasic.left, rc.right - LABEL_WIDTH);
		// The max() calls keep the blocks region from turning inside out when the view is smaller
		// than the label and axis space.
		m_rcBasic.bottom = Math.max(m_rcBasic.top, rc.bottom - XAXIS_HEIGHT);
		layoutBlocks();
	}

	/** The price block takes PRICE_UNITS units of height, every other block one. */
	private void layoutBlocks() {
		int units = PRICE_UNITS + m_blocks.size() - 1;
		// Example: a region 280 px high with 5 units gives 56 px per unit.
		double unit = (double) m_rcBasic.Height() / Math.max(1, units);
		double top = m_rcBasic.top;
		for (int i = 0; i < m_blocks.size(); i++) {
			double h = unit * (i == 0 ? PRICE_UNITS : 1);
			GlobalRect r = m_blocks.get(i).rc;
			r.left = m_rcBasic.left;
			r.right = m_rcBasic.right;
			// Edges are cast to int one by one while top keeps adding doubles. Rounding therefore
			// does not pile up, and the last block ends at the region's bottom.
			r.top = (int) top;
			r.bottom = (int) (top + h);
			top += h;
		}
	}

	// ---- drawing ----

	public void DrawBasicBlock(GlobalEnums.ENDataParsingType enParsing) {
		if (m_dc == null) return;
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(m_nBGColor);
		m_dc.drawRect(m_rcBlock.left, m_rcBlock.top, m_rcBlock.right, m_rcBlock.bottom, m_paint);

		// The end is clamped to the last bar. With an empty packet nEnd is below nStart, so only
		// the frames are drawn.
		int nStart = GetStartIndex(), nEnd = Math.min(GetEndIndex(), GetPacketTotSize() - 1);
		for (Block b : m_blocks) {
			m_paint.setStyle(Paint.Style.STROKE);
			m_paint.setStrokeWidth(1);
			m_paint.setColor(m_nLineColor);
			m_dc.drawRect(b.rc.left, b.rc.top, b.rc.right, b.rc.bottom, m_paint);
			// Frames come before this check, so an empty chart still shows its block outlines.
			if (nEnd < nStart) continue;
			// Block 0 is found by identity, so the price drawing goes to whichever block sits
			// first.
			if (b == m_blocks.get(0)) drawPriceBlock(b, nStart, nEnd);
			else if (b.volume) drawVolumeBlock(b, nStart, nEnd);
			else drawIndicatorBlock(b, nStart, nEnd);
		}
		if (m_xLayer != null) {
			// The x axis fills the strip below the blocks region, the XAXIS_HEIGHT band down to
			// the block's bottom.
			m_xLayer.DrawXLayer(new GlobalRect(m_rcBasic.left, m_rcBasic.bottom, m_rcBasic.right, m_rcBlock.bottom));
		}
		drawMarketName();
		// Drawn last so the tooltip box covers the bars and the labels.
		if (m_bToolTip && m_nCurrentIndex >= nStart && m_nCurrentIndex <= nEnd) drawToolTip(nStart);
	}

	private double[] series(ENPacketDataType enData) {
		int n = GetPacketTotSize();
		double[] r = new double[n];
		// The array spans every bar, so index i is bar i, and indicators see history before the
		// window's start.
		for (int i = 0; i < n; i++) r[i] = m_packet.GetValue(enData, i);
		return r;
	}

	private void drawPriceBlock(Block b, int nStart, int nEnd) {
		double[] o = series(ENPacketDataType.GE_PACKET_CORE_OPEN), h = series(ENPacketDataType.GE_PACKET_CORE_HIGH);
		double[] l = series(ENPacketDataType.GE_PACKET_CORE_LOW), c = series(ENPacketDataType.GE_PACKET_CORE_CLOSE);
		ArrayList<double[]> lines = new ArrayList<double[]>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Overlay series are computed first so their values can widen the price range below.
		for (String code : b.overlays) overlaySeries(code, c, h, l, lines, colors);

		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i = nStart; i <= nEnd; i++) {
			boolean line = m_enPriceKind == GlobalEnums.ENPriceKindType.GE_PRICE_KIND_LINE;
			min = Math.min(min, line ? c[i] : l[i]);
			max = Math.max(max, line ? c[i] : h[i]);
		}
		for (double[] s : lines) {
			// Zeros are skipped because averages hold 0 until enough bars exist. Example: a 20-bar
			// average is 0 on bars 0..18, and counting those would drag min to 0.
			for (int i = nStart; i <= nEnd; i++) if (s[i] != 0) { min = Math.min(min, s[i]); max = Math.max(max, s[i]); }
		}
		// A flat window gets a range of 1 so that y() never divides by zero.
		if (max <= min) { max = min + 1; }
		// Example: min 100 and max 120 give a pad of 1, so the scale runs 99..121.
		double pad = (max - min) * 0.05;
		min -= pad;
		max += pad;

		double w = CalcXWidth(0);
		// The body takes 70% of a bar's slot, but never less than 1 px.
		float bw = (float) Math.max(1, w * 0.7);
		float px = 0, py = 0;
		for (int i = nStart; i <= nEnd; i++) {
			float x = b.rc.left + CalcXPos(i - nStart);
			// A close equal to the open counts as up.
			int color = c[i] >= o[i] ? m_nUpColor : m_nDnColor;
			m_paint.setColor(color);
			if (m_enPriceKind == GlobalEnums.ENPriceKindType.GE_PRICE_KIND_LINE) {
				float y = y(b.rc, c[i], min, max);
				// The close line is always drawn in the up colour, whatever the bar's direction.
				m_paint.setColor(m_nUpColor);
				if (i > nStart) m_dc.drawLine(px, py, x, y, m_paint);
				px = x;
				py = y;
			} else if (m_enPriceKind == GlobalEnums.ENPriceKindType.GE_PRICE_KIND_USABAR) {
				m_dc.drawLine(x, y(b.rc, h[i], min, max), x, y(b.rc, l[i], min, max), m_paint);
				// The open tick points left of the high-low line and the close tick points right.
				m_dc.drawLine(x - bw / 2, y(b.rc, o[i], min, max), x, y(b.rc, o[i], min, max), m_paint);
				m_dc.drawLine(x, y(b.rc, c[i], min, max), x + bw / 2, y(b.rc, c[i], min, max), m_paint);
			} else {
				m_dc.drawLine(x, y(b.rc, h[i], min, max), x, y(b.rc, l[i], min, max), m_paint);
				// A higher price has a smaller y, so the body's top is taken from the larger of
				// open and close.
				float top = y(b.rc, Math.max(o[i], c[i]), min, max), bottom = y(b.rc, Math.min(o[i], c[i]), min, max);
				m_paint.setStyle(Paint.Style.FILL);
				// Bodies stay at least 1 px tall, so a bar whose open equals its close still shows
				// a mark.
				m_dc.drawRect(x - bw / 2, top, x + bw / 2, Math.max(top + 1, bottom), m_paint);
			}
		}
		// Overlays are drawn after the bars so that they lie on top.
		for (int k = 0; k < lines.size(); k++) drawLine(b.rc, lines.get(k), colors.get(k), nStart, nEnd, min, max);
		if (m_bMaemuldae) drawMaemuldae(b.rc, c, nStart, nEnd, min, max);
		if (m_bStandardLine && m_sStandardValue.length() > 0) {
			try {
				// Example: "12,345" parses as 12345. The line appears only while that price falls
				// inside the padded range.
				double v = Double.parseDouble(m_sStandardValue.replace(",", ""));
				if (v >= min && v <= max) {
					m_paint.setColor(Color.GRAY);
					float y = y(b.rc, v, min, max);
					m_dc.drawLine(b.rc.left, y, b.rc.right, y, m_paint);
				}
			} catch (NumberFormatException e) {
				// no standard line for a value that is not a number
			}
		}
		if (m_bShowMaxMin) drawMaxMin(b.rc, h, l, nStart, nEnd, min, max);
		drawScale(b.rc, min, max);
	}

	/** The series an overlay of the price block draws, with their colours. */
	private void overlaySeries(String code, double[] c, double[] h, double[] l, ArrayList<double[]> lines, ArrayList<Integer> colors) {
		if (code.equals("PIMA")) {
			String[] idx = ConfigDefaltSet.m_MAIndex, val = ConfigDefaltSet.m_MAValue;
			// The "MA" setting is "indexes;periods". Example: "0,2;5,20,60" draws the 5 and 60
			// averages. A setting without a ';' keeps the defaults.
			String[] saved = AppConfigStore.getString("MA", "").split(";");
			if (saved.length >= 2) {
				idx = saved[0].split(",");
				val = saved[1].split(",");
			}
			for (String s : idx) {
				int k = Integer.parseInt(s.trim());
				// Indexes outside the period list are skipped rather than failing.
				if (k < 0 || k >= val.length) continue;
				lines.add(average(c, Integer.parseInt(val[k].trim())));
				// Colours are taken by period index, wrapping when there are more periods than
				// colours.
				colors.add(CoreUtils.makeColor(ConfigDefaltSet.m_MAColor[k % ConfigDefaltSet.m_MAColor.length]));
			}
		} else if (code.equals("BB")) {
			int[] p = params("BB", ConfigDefaltSet.m_BollingerValue);
			double[] ma = average(c, p[0]);
			double[] up = new double[c.length], dn = new double[c.length];
			// Bands start at bar p[0] - 1, and the bars before it stay 0 so drawLine leaves a gap.
			// A non-positive period yields no bands.
			for (int i = p[0] - 1; i < c.length && p[0] > 0; i++) {
				double sq = 0;
				for (int j = i - p[0] + 1; j <= i; j++) sq += (c[j] - ma[i]) * (c[j] - ma[i]);
				// This is the population standard deviation, scaled by p[1] hundredths. Example:
				// p[1] = 200 gives 2 standard deviations.
				double sd = Math.sqrt(sq / p[0]) * p[1] / 100.0;
				up[i] = ma[i] + sd;
				dn[i] = ma[i] - sd;
			}
			lines.add(up);
			lines.add(ma);
			lines.add(dn);
			colors.add(Color.rgb(255, 102, 0));
			colors.add(Color.rgb(0, 153, 0));
			colors.add(Color.rgb(255, 102, 0));
		} else if (code.equals("PB")) {
			int[] p = params("PB", ConfigDefaltSet.m_ParabolicValue);
			// The saved values are in hundredths. Example: 2 and 20 give a step of 0.02 and a cap
			// of 0.2.
			lines.add(parabolic(h, l, c, p[0] / 100.0, p[1] / 100.0));
			colors.add(Color.rgb(153, 0, 204));
		} else {
			// Any other price overlay draws the packet's value row as it stands.
			lines.add(series(ENPacketDataType.GE_PACKET_CORE_VALUE));
			colors.add(Color.rgb(0, 102, 255));
		}
	}

	private void drawVolumeBlock(Block b, int nStart, int nEnd) {
		double[] v = series(ENPacketDataType.GE_PACKET_CORE_VOLUME), c = series(ENPacketDataType.GE_PACKET_CORE_CLOSE);
		double[] o = series(ENPacketDataType.GE_PACKET_CORE_OPEN);
		// Starting at 1 keeps y() from dividing by zero when the window has no volume.
		double max = 1;
		for (int i = nStart; i <= nEnd; i++) max = Math.max(max, v[i]);
		float bw = (float) Math.max(1, CalcXWidth(0) * 0.7);
		m_paint.setStyle(Paint.Style.FILL);
		for (int i = nStart; i <= nEnd; i++) {
			float x = b.rc.left + CalcXPos(i - nStart);
			m_paint.setColor(c[i] >= o[i] ? m_nUpColor : m_nDnColor);
			// Each bar runs from its volume down to the block's bottom on a 0..max scale.
			m_dc.drawRect(x - bw / 2, y(b.rc, v[i], 0, max), x + bw / 2, b.rc.bottom, m_paint);
		}
		if (b.overlays.contains("VLMA")) {
			// The VLMA periods are fixed at 5 and 20 and are not read from settings.
			drawLine(b.rc, average(v, 5), Color.rgb(255, 102, 0), nStart, nEnd, 0, max);
			drawLine(b.rc, average(v, 20), Color.rgb(0, 153, 0), nStart, nEnd, 0, max);
		}
		drawTitle(b.rc, "거래량");
		drawScale(b.rc, 0, max);
	}

	private void drawIndicatorBlock(Block b, int nStart, int nEnd) {
		double[] c = series(ENPacketDataType.GE_PACKET_CORE_CLOSE), h = series(ENPacketDataType.GE_PACKET_CORE_HIGH);
		double[] l = series(ENPacketDataType.GE_PACKET_CORE_LOW);
		ArrayList<double[]> lines = new ArrayList<double[]>();
		boolean bars = false;
		if (b.code.equals("MO")) {
			int[] p = params("MO", ConfigDefaltSet.m_MacdOcsValue);
			double[] macd = diff(ema(c, p[0]), ema(c, p[1]));
			// This is the MACD line less its signal EMA. It is drawn as bars around zero.
			lines.add(diff(macd, ema(macd, p[2])));
			bars = true;
		} else if (b.code.equals("SS")) {
			int[] p = params("SS", ConfigDefaltSet.m_StochasticValue);
			double[] k = new double[c.length];
			for (int i = 0; i < c.length; i++) {
				double hh = h[i], ll = l[i];
				// The lookback covers p[0] bars ending at i, with fewer near the start. Example:
				// p[0] = 5 at i = 2 uses bars 0..2.
				for (int j = Math.max(0, i - p[0] + 1); j < i; j++) { hh = Math.max(hh, h[j]); ll = Math.min(ll, l[j]); }
				// A flat range gives 0 instead of dividing by zero.
				k[i] = hh == ll ? 0 : (c[i] - ll) / (hh - ll) * 100;
			}
			double[] slowK = average(k, p[1]);
			lines.add(slowK);
			// The second line smooths slow %K again over p[2] bars.
			lines.add(average(slowK, p[2]));
		} else if (b.code.equals("RSI")) {
			int[] p = params("RSI", ConfigDefaltSet.m_RSIValue);
			double[] rsi = rsi(c, p[0]);
			lines.add(rsi);
			lines.add(average(rsi, p[1]));
		} else if (b.code.equals("DP")) {
			int[] p = params("DP", ConfigDefaltSet.m_DisparityValue);
			// Each line is the close as a percent of an average. It is 0 until the average has
			// enough bars, and drawLine skips those bars.
			lines.add(ratio(c, average(c, p[0])));
			lines.add(ratio(c, average(c, p[1])));
		} else if (b.code.equals("SN")) {
			int[] p = params("SN", ConfigDefaltSet.m_SonarValue);
			double[] e = ema(c, p[0]);
			double[] s = new double[c.length];
			// The change of the EMA over p[1] bars. The first p[1] entries stay 0.
			for (int i = p[1]; i < c.length; i++) s[i] = e[i] - e[i - p[1]];
			lines.add(s);
			lines.add(average(s, p[2]));
		} else {
			lines.add(series(ENPacketDataType.GE_PACKET_CORE_VALUE));
		}

		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (double[] s : lines) for (int i = nStart; i <= nEnd; i++) { min = Math.min(min, s[i]); max = Math.max(max, s[i]); }
		// Oscillator bars always keep zero in range so that they have a baseline.
		if (bars) { min = Math.min(min, 0); max = Math.max(max, 0); }
		if (max <= min) max = min + 1;
		// Lines take red, blue and green in order, repeating after the third.
		int[] palette = {Color.rgb(255, 0, 0), Color.rgb(0, 0, 255), Color.rgb(0, 153, 0)};
		if (bars) {
			float bw = (float) Math.max(1, CalcXWidth(0) * 0.7);
			float zero = y(b.rc, 0, min, max);
			m_paint.setStyle(Paint.Style.FILL);
			double[] s = lines.get(0);
			for (int i = nStart; i <= nEnd; i++) {
				float x = b.rc.left + CalcXPos(i - nStart);
				float yv = y(b.rc, s[i], min, max);
				m_paint.setColor(s[i] >= 0 ? m_nUpColor : m_nDnColor);
				m_dc.drawRect(x - bw / 2, Math.min(yv, zero), x + bw / 2, Math.max(yv, zero) + 1, m_paint);
			}
		} else {
			for (int k = 0; k < lines.size(); k++) drawLine(b.rc, lines.get(k), palette[k % palette.length], nStart, nEnd, min, max);
		}
		drawTitle(b.rc, ConfigDefaltSet.getChartFullName(b.code));
		drawScale(b.rc, min, max);
	}

	/** The periods saved for code ("values;colour"), else the defaults. */
	private static int[] params(String code, String[] defaults) {
		String[] v = defaults;
		String saved = AppConfigStore.getString(code, "");
		// An empty setting or "0" keeps the defaults. Otherwise only the part before ';' is used,
		// since the colour follows it. Example: "12,26,9;..." gives 12, 26 and 9.
		if (saved.length() > 0 && !saved.equals("0")) v = saved.split(";")[0].split(",");
		int[] r = new int[defaults.length];
		for (int i = 0; i < r.length; i++) {
			try {
				// Missing saved values and values that are not numbers fall back to the default at
				// the same position.
				r[i] = Integer.parseInt((i < v.length ? v[i] : defaults[i]).trim());
			} catch (NumberFormatException e) {
				r[i] = Integer.parseInt(defaults[i]);
			}
		}
		return r;
	}

	private static double[] average(double[] d, int n) {
		double[] r = new double[d.length];
		double sum = 0;
		for (int i = 0; i < d.length && n > 0; i++) {
			sum += d[i];
			if (i >= n) sum -= d[i - n];
			// This is a rolling sum. Example: n = 3 over 1, 2, 3, 4 gives 0, 0, 2, 3. With n <= 0
			// every entry stays 0.
			if (i >= n - 1) r[i] = sum / n;
		}
		return r;
	}

	private static double[] ema(double[] d, int n) {
		double[] r = new double[d.length];
		if (d.length == 0) return r;
		// The EMA is seeded with the first value. Example: n = 12 gives k = 2/13, about 0.154.
		double k = 2.0 / (n + 1);
		r[0] = d[0];
		for (int i = 1; i < d.length; i++) r[i] = d[i] * k + r[i - 1] * (1 - k);
		return r;
	}

	private static double[] diff(double[] a, double[] b) {
		double[] r = new double[a.length];
		for (int i = 0; i < a.length; i++) r[i] = a[i] - b[i];
		return r;
	}

	/** a as a percentage of b (0 where b is 0). */
	private static double[] ratio(double[] a, double[] b) {
		double[] r = new double[a.length];
		for (int i = 0; i < a.length; i++) r[i] = b[i] == 0 ? 0 : a[i] / b[i] * 100;
		return r;
	}

	/** Wilder's RSI of period n. */
	private static double[] rsi(double[] c, int n) {
		double[] r = new double[c.length];
		double up = 0, dn = 0;
		for (int i = 1; i < c.length && n > 0; i++) {
			double d = c[i] - c[i - 1];
			double u = Math.max(0, d), w = Math.max(0, -d);
			// The first n changes are averaged plainly. After that each new change is blended in
			// with weight 1/n.
			if (i <= n) {
				up += u / n;
				dn += w / n;
			} else {
				up = (up * (n - 1) + u) / n;
				dn = (dn * (n - 1) + w) / n;
			}
			// Values start at bar n, since the earlier bars stay 0. Zero movement on both sides
			// gives 0 instead of dividing by zero.
			if (i >= n) r[i] = up + dn == 0 ? 0 : up * 100 / (up + dn);
		}
		return r;
	}

	/** Parabolic SAR with acceleration step and maximum. */
	private static double[] parabolic(double[] h, double[] l, double[] c, double step, double maxAf) {
		int n = c.length;
		double[] sar = new double[n];
		if (n < 2) return sar;
		// The starting direction comes from the first two closes.
		boolean up = c[1] >= c[0];
		double af = step, ep = up ? h[0] : l[0];
		sar[0] = up ? l[0] : h[0];
		for (int i = 1; i < n; i++) {
			double s = sar[i - 1] + af * (ep - sar[i - 1]);
			// When price crosses the SAR, the trend flips. The SAR jumps to the last extreme
			// point, the extreme restarts at this bar and acceleration resets.
			if (up ? l[i] < s : h[i] > s) {
				up = !up;
				s = ep;
				ep = up ? h[i] : l[i];
				af = step;
			} else if (up ? h[i] > ep : l[i] < ep) {
				ep = up ? h[i] : l[i];
				// Each new extreme raises acceleration by one step, never beyond maxAf.
				af = Math.min(af + step, maxAf);
			}
			sar[i] = s;
		}
		return sar;
	}

	private static float y(GlobalRect rc, double v, double min, double max) {
		// Example: a block from 0 to 100 px on a 99..121 scale puts 110 at y = 100 - 11 * 100 / 22
		// = 50.
		return (float) (rc.bottom - (v - min) * rc.Height() / (max - min));
	}

	private void drawLine(GlobalRect rc, double[] s, int color, int nStart, int nEnd, double min, double max) {
		m_paint.setColor(color);
		m_paint.setStyle(Paint.Style.STROKE);
		float px = 0, py = 0;
		boolean has = false;
		for (int i = nStart; i <= nEnd; i++) {
			// A zero value breaks the line. The next non-zero bar starts a new segment instead of
			// joining across the gap.
			if (s[i] == 0) {
				has = false;
				continue;
			}
			float x = rc.left + CalcXPos(i - nStart), yy = y(rc, s[i], min, max);
			if (has) m_dc.drawLine(px, py, x, yy, m_paint);
			px = x;
			py = yy;
			has = true;
		}
	}

	/** Volume by price band (10 bands) of the window, as bars from the left of the price block. */
	private void drawMaemuldae(GlobalRect rc, double[] c, int nStart, int nEnd, double min, double max) {
		double[] v = series(ENPacketDataType.GE_PACKET_CORE_VOLUME);
		double[] band = new double[10];
		for (int i = nStart; i <= nEnd; i++) {
			int k = (int) ((c[i] - min) / (max - min) * band.length);
			// A close equal to max gives band 10, which the clamp puts in band 9 at the top.
			band[Math.max(0, Math.min(band.length - 1, k))] += v[i];
		}
		double most = 0;
		for (double x : band) most = Math.max(most, x);
		if (most <= 0) return;
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(Color.argb(80, 0, 102, 255));
		float bh = rc.Height() / (float) band.length;
		for (int k = 0; k < band.length; k++) {
			float top = rc.bottom - (k + 1) * bh;
			// The busiest band reaches a third of the block's width, and the others scale from it.
			m_dc.drawRect(rc.left, top + 1, rc.left + (float) (band[k] / most * rc.Width() / 3), top + bh - 1, m_paint);
		}
	}

	private void drawMaxMin(GlobalRect rc, double[] h, double[] l, int nStart, int nEnd, double min, double max) {
		int hi = nStart, lo = nStart;
		for (int i = nStart; i <= nEnd; i++) {
			// The strict comparison keeps the first bar on ties.
			if (h[i] > h[hi]) hi = i;
			if (l[i] < l[lo]) lo = i;
		}
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setTextSize(10 * m_context.getResources().getDisplayMetrics().density);
		m_paint.setColor(m_nUpColor);
		// The high is labelled just above its point and the low one text height below its point.
		m_dc.drawText(format(h[hi]), rc.left + CalcXPos(hi - nStart), y(rc, h[hi], min, max) - 2, m_paint);
		m_paint.setColor(m_nDnColor);
		m_dc.drawText(format(l[lo]), rc.left + CalcXPos(lo - nStart), y(rc, l[lo], min, max) + m_paint.getTextSize(), m_paint);
	}

	/** The top and bottom values of a block at its right. */
	private void drawScale(GlobalRect rc, double min, double max) {
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(m_nTextColor);
		m_paint.setTextSize(10 * m_context.getResources().getDisplayMetrics().density);
		m_dc.drawText(format(max), rc.right + 2, rc.top + m_paint.getTextSize(), m_paint);
		m_dc.drawText(format(min), rc.right + 2, rc.bottom - 2, m_paint);
	}

	private void drawTitle(GlobalRect rc, String title) {
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(m_nTextColor);
		m_paint.setTextSize(10 * m_context.getResources().getDisplayMetrics().density);
		m_dc.drawText(title, rc.left + 4, rc.top + m_paint.getTextSize() + 2, m_paint);
	}

	/** The base market name in a box at the top left of the price block; m_rcMarketType is that box. */
	private void drawMarketName() {
		if (m_sBaseMarketName.length() == 0 || m_blocks.isEmpty()) {
			m_rcMarketType = new GlobalRect(0, 0, 0, 0);
			return;
		}
		GlobalRect rc = m_blocks.get(0).rc;
		m_paint.setTextSize(10 * m_context.getResources().getDisplayMetrics().density);
		int w = (int) m_paint.measureText(m_sBaseMarketName) + 8, h = (int) m_paint.getTextSize() + 6;
		m_rcMarketType = new GlobalRect(rc.left + 2, rc.top + 2, rc.left + 2 + w, rc.top + 2 + h);
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setColor(m_nLineColor);
		m_dc.drawRect(m_rcMarketType.left, m_rcMarketType.top, m_rcMarketType.right, m_rcMarketType.bottom, m_paint);
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(m_nTextColor);
		m_dc.drawText(m_sBaseMarketName, m_rcMarketType.left + 4, m_rcMarketType.bottom - 4, m_paint);
	}

	/** A vertical line at the current bar and a box of its values. */
	private void drawToolTip(int nStart) {
		int i = m_nCurrentIndex;
		float x = m_rcBasic.left + CalcXPos(i - nStart);
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setColor(Color.GRAY);
		m_dc.drawLine(x, m_rcBasic.top, x, m_rcBasic.bottom, m_paint);
		String[] rows = {
				String.format(Locale.US, "%.0f", m_packet.GetValue(ENPacketDataType.GE_PACKET_CORE_DATETIME, i)),
				"시 " + format(m_packet.GetValue(ENPacketDataType.GE_PACKET_CORE_OPEN, i)),
				"고 " + format(m_packet.GetValue(ENPacketDataType.GE_PACKET_CORE_HIGH, i)),
				"저 " + format(m_packet.GetValue(ENPacketDataType.GE_PACKET_CORE_LOW, i)),
				"종 " + format(m_packet.GetValue(ENPacketDataType.GE_PACKET_CORE_CLOSE, i)),
				"량 " + String.format(Locale.US, "%,.0f", m_packet.GetValue(ENPacketDataType.GE_PACKET_CORE_VOLUME, i))};
		m_paint.setTextSize(10 * m_context.getResources().getDisplayMetrics().density);
		float lh = m_paint.getTextSize() + 2, bw = 0;
		for (String r : rows) bw = Math.max(bw, m_paint.measureText(r));
		// The box flips to the left of the line when it would run past the region's right edge.
		float left = x + 6 + bw + 8 > m_rcBasic.right ? x - 6 - bw - 8 : x + 6;
		float top = m_rcBasic.top + 4;
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(Color.argb(220, 255, 255, 255));
		m_dc.drawRect(left, top, left + bw + 8, top + lh * rows.length + 4, m_paint);
		m_paint.setColor(m_nTextColor);
		for (int k = 0; k < rows.length; k++) m_dc.drawText(rows[k], left + 4, top + lh * (k + 1), m_paint);
	}

	private String format(double v) {
		// Example: 2 decimals turn 12345.678 into "12,345.68". A negative setting prints no
		// decimals.
		return String.format(Locale.US, "%,." + Math.max(0, m_nFloatingPoint) + "f", v);
	}
}
