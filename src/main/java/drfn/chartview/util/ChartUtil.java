package drfn.chartview.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import app.chart.base.HistoryDbHelper;
import drfn.UserProtocol;
import drfn.chart.tool.AnalTool;
import drfn.chart.util.DataPoint;
import drfn.chartview.ChartView;
import drfn.chartview.MainFrame;
import drfn.chartview.MainBase;
import drfn.chartview.host.RealTimeHandler;

/**
 * Tags, shared state and helpers of the chart engine. The state is static: the chart last created
 * or selected (_mainFrame, _neoChart) is the one the helpers work on.
 */
public class ChartUtil {

    // ---- chart modes ----
    public static final int COMPARE_CHART = 1;

    // ---- requestInfo tags (ChartView/MainFrame -> UserProtocol) ----
    public static final int PERIOD_CONFIG_DAY = 100;
    public static final int PERIOD_CONFIG_WEEK = 101;
    public static final int PERIOD_CONFIG_MONTH = 102;
    public static final int PERIOD_CONFIG_MIN = 103;
    public static final int PERIOD_CONFIG_TIC = 104;
    /** PERIOD_CONFIG_MIN1 + i for the i-th minute setting, up to PERIOD_CONFIG_MIN6. */
    public static final int PERIOD_CONFIG_MIN1 = 111;
    public static final int PERIOD_CONFIG_MIN6 = 116;

    public static final int _TAG_STORAGE_TYPE = 200;
    public static final int _TAG_DATACNT_CONFIG = 201;
    public static final int _TAG_VIEWCNT_CONFIG = 202;
    public static final int _TAG_REQUESTADD_TYPE = 203;
    public static final int _TAG_REQUEST_MARKET_TYPE = 204;
    public static final int _TAG_SELEDTED_CHART = 205;
    public static final int _TAG_RESET_MULTICODES = 206;
    public static final int _TAG_SAVE_CLOUD = 207;
    public static final int _TAG_SET_PERIOD_UNITS = 208;
    public static final int _TAG_SET_ADJUSTEDSTOCK = 209;
    public static final int _TAG_REQUESTADD_BYNUMBER = 210;
    public static final int _TAG_SHOW_NEWS_SCREEN = 211;
    public static final int _TAG_SELECT_VIEW = 212;
    public static final int _TAG_TOOL_DESELECT = 213;
    public static final int _TAG_SAVELOADMENU_DESELECT = 214;
    public static final int _TAG_CHART_TOUCHED = 215;
    public static final int _TAG_INDICATOR_CLOSE_EVENT = 216;
    public static final int _TAG_SEND_YSCALEDRAGPRICE = 217;
    public static final int _TAG_DRAW_PATTERN = 218;
    public static final int _TAG_REQUESTADD_VIEW_COUNT = 219;
    public static final int _TAG_DRAW_SPIDER = 220;

    // ---- selectChartMenuFromParent tags ----
    public static final int _TAG_INDICATOR_CONFIG = 300;
    public static final int _TAG_DIVIDECHART_CONFIG = 301;
    public static final int _TAG_SYNC_CONFIG = 302;
    public static final int _TAG_SAVELOADMENU_SHOW = 303;
    public static final int _TAG_SAVELOADMENU_HIDE = 304;
    public static final int _TAG_SAVE_POPUP = 305;
    public static final int _TAG_LOAD_POPUP = 306;
    public static final int _TAG_TOOL_SHOW = 307;
    public static final int _TAG_TOOL_HIDE = 308;

    // ---- tags of the toolbar's popup layouts ----
    public static final int HISTORY_LAYOUT = 400;
    public static final int PERIOD_LAYOUT = 401;
    public static final int SAVELOAD_LAYOUT = 402;
    public static final int SETINQUIRYVIEW_LAYOUT = 403;
    public static final int SIGNAL_LAYOUT = 404;

    // ---- reply layouts ChartSettings.makeTrData knows. The server's TR codes are not in the
    // tree; these are the chart's own names for the layouts CtlChartEx builds. ----
    public static final String TR_CHART_STOCK = "CHART_STOCK";
    public static final String TR_CHART_FUTURE = "CHART_FUTURE";
    public static final String TR_CHART_UPJONG = "CHART_UPJONG";
    public static final String TR_CHART_INVESTOR = "CHART_INVESTOR";
    public static final String TR_COMPARE_STOCK = "COMPARE_STOCK";
    public static final String TR_COMPARE_FUTURE = "COMPARE_FUTURE";
    public static final String TR_COMPARE_UPJONG = "COMPARE_UPJONG";
    public static final String TICKER_O = "TICKER_O";
    public static final String TICKER_TYPE_O = "TICKER_TYPE_O";
    public static final String TICKER_ITEM_O = "TICKER_ITEM_O";
    public static final String TICKER_ITEM_FUT_O = "TICKER_ITEM_FUT_O";
    public static final String TICKER_ITEM_FOR_O = "TICKER_ITEM_FOR_O";
    public static final String GWANSIM_O = "GWANSIM_O";
    public static final String GWANSIM_ITEM_O = "GWANSIM_ITEM_O";

    /** Titles of the indicators whose data comes from a market TR (_TAG_REQUEST_MARKET_TYPE). */
    private static final String[] MARKET_INDICATORS = { "외국인지분율", "외국인순매수", "기관누적", "기관순매수",
            "개인순매수", "개인누적", "외국인누적", "뉴스건수", "외국인순매수_기타외국인 포함", "공매도수량", "대차잔고", "신용", "대주",
            "권리락", "기준선전일" };

    /** English names of the Korean indicator titles shown in the legend. */
    private static final String[][] JIPYO_ENG = { { "가격차트", "Price" }, { "일본식봉", "Candle" }, { "라인차트", "Line" },
            { "거래량", "Volume" }, { "주가이동평균", "Price MA" }, { "거래량이동평균", "Volume MA" }, { "거래대금", "Amount" },
            { "미결제약정", "Open Interest" }, { "일목균형표", "Ichimoku" }, { "그물망차트", "Rainbow" }, { "이격도", "Disparity" },
            { "심리도", "Psychological" }, { "매물대분석", "Volume Profile" }, { "삼선전환도", "Three Line Break" },
            { "스윙", "Swing" }, { "렌코", "Renko" }, { "지그재그차트", "Zigzag" } };

    /** The indicator menu (the block titles ChartBlock builds): "name" is the title, "tag" its number. */
    private static final String[] JIPYO_MENU = { "가격차트", "일본식봉", "라인차트", "거래량", "주가이동평균", "거래량이동평균",
            "HC/LC/LH", "거래대금", "미결제약정", "BaseMarket", "Bollinger Band", "Envelope", "일목균형표", "Parabolic SAR",
            "그물망차트", "Pivot", "MACD", "A/B Ratio", "ADX", "MACD OSC", "Slow Stochastic", "DMI", "RSI", "OBV", "Reverse",
            "Sonar", "STDEV", "Fast Stochastic", "VR", "이격도", "심리도", "William's %R", "Momentum", "CCI", "AB Ratio",
            "Chaikin's OSC", "MAC", "MFI", "NVI", "TRIX", "Mass Index", "Volume OSC", "매물대분석", "P&F", "삼선전환도", "스윙",
            "렌코", "Heikin-Ashi", "Multi", "지그재그차트", "Sigma", "ADR", "ADL", "ATR" };

    private static final String CLOUD_PREF = "analtool";

    // ---- shared state ----
    public static MainFrame _mainFrame;
    public static ChartView _neoChart;
    public static Activity _chartMain;
    public static Context currentContext;
    public static Rect currentFrame;

    public static boolean apiMode = false;
    public static ViewGroup apiView;
    public static ViewGroup apiLayout;

    public static SharedPreferences analPref;
    public static SharedPreferences.Editor analPrefEditor;

    public static String symbol = "";
    public static String preSymbol = "";
    public static String codeName = "";
    public static String apCode = "";
    public static String lcode = "S31";
    public static String nkey = "";
    public static String count = "";
    public static String unit = "1";
    public static String dataTypeName = "2";
    public static String selectedDataType = "StockType";
    public static String selectedJipyo = "캔들";
    public static String deviceMode = "honeycomb";
    public static String base = "base11";
    public static String roundType = "";
    public static String m_sLineColor = "";
    public static String m_sTextColor = "";
    public static String dataPath = "";
    public static String[][] codeData;
    public static String[] periodMinConfigList = { "1", "3", "5", "10", "15", "30" };

    public static RealTimeHandler rt = new RealTimeHandler();
    public static Typeface typeface;
    public static int skinType = 0;
    public static float nFontSize = 12;
    public static float nFontSize_paint = 12;
    public static int chartMode = 0;
    public static int chartWidth = 0;
    public static int chartHeight = 0;
    public static int mainLeftMargin = 0;

    public static boolean isProcessData = false;
    public static boolean isAnalToolbar = false;
    public static boolean showAnalToolbar = true;
    public static boolean isContinueAnalDrawMode = false;
    public static boolean isSetScreenViewPanel = false;
    public static boolean isRealTicState = false;
    public static boolean isTX = false;
    public static boolean isWmpMode = false;
    public static boolean doubleTouchToggle = false;
    public static boolean divideStorageType = false;
    public static boolean bIsCompare = false;
    public static boolean bIsMulti = false;
    public static boolean bIsMiniBong = false;
    public static boolean bIsMigyul = false;
    public static boolean bIsAdjustedStock = false;
    public static boolean bIsBongCntShow = true;
    public static boolean bIsyScaleShow = true;
    public static boolean bIsChuseLineValueTextShow = true;

    public static boolean isAnaltoolbarBtnState = false;
    public static boolean isCompareBtnState = false;
    public static boolean isDivideBtnState = false;
    public static boolean isHistoryBtnState = false;
    public static boolean isJipyoBtnState = false;
    public static boolean isPeriodBtnState = false;
    public static boolean isSaveloadBtnState = false;
    public static boolean isSetinquiryBtnState = false;
    public static boolean isSignalBtnState = false;

    private static String sendTrType = "";
    private static HistoryDbHelper hdbHelper;

    // ---- activity, resources ----

    /** The activity the chart runs in; its preferences keep the pen tools of each code. */
    public static void setChartMain(Activity activity) {
        _chartMain = activity;
        if (activity == null) return;
        currentContext = activity;
        analPref = activity.getSharedPreferences(CLOUD_PREF, Context.MODE_PRIVATE);
        analPrefEditor = analPref.edit();
        // the tablet layouts ("honeycomb") on a screen of 600 dp and more, the phone ones below
        deviceMode = activity.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "honeycomb" : "phone";
        // the code files come from the chart file server the setting names
        int url = activity.getResources().getIdentifier("chart_sample_url", "string", activity.getPackageName());
        if (url != 0) dataPath = activity.getString(url);
    }

    private static Resources resources() {
        if (_chartMain != null) return _chartMain.getResources();
        if (apiView != null) return apiView.getContext().getResources();
        return Resources.getSystem();
    }

    /** dp to pixels on the chart's display. */
    public static float getPixel(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources().getDisplayMetrics());
    }

    /** A drawable of the resource decoded at half size. */
    public static Drawable getSmallBitmap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 2;
        Bitmap bmp = BitmapFactory.decodeResource(resources(), resId, opt);
        return new BitmapDrawable(resources(), bmp);
    }

    /** Drops the view's background and, for a group, its children's, then the children. */
    public static void unbindDrawables(View view) {
        if (view == null) return;
        if (view.getBackground() != null) view.getBackground().setCallback(null);
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) unbindDrawables(g.getChildAt(i));
            if (!(view instanceof android.widget.AdapterView)) g.removeAllViews();
        }
    }

    public static void showMessage(final Context context, final String msg) {
        if (context == null || msg == null) return;
        Runnable r = new Runnable() {
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (context instanceof Activity) ((Activity) context).runOnUiThread(r);
        else r.run();
    }

    public static HistoryDbHelper getHDBHelper(Context context) {
        if (hdbHelper == null) hdbHelper = new HistoryDbHelper(context.getApplicationContext());
        return hdbHelper;
    }

    public static RealTimeHandler getRTHandler() {
        return rt;
    }

    public static MainBase getMainBase() {
        return _mainFrame == null ? null : _mainFrame.mainBase;
    }

    // ---- popups ----

    /** Removes the toolbar's popup layouts from the chart frame and clears their button states. */
    public static void closeAllView() {
        ViewGroup root = _mainFrame != null ? _mainFrame.layout : apiLayout;
        if (root != null) {
            int[] tags = { HISTORY_LAYOUT, PERIOD_LAYOUT, SAVELOAD_LAYOUT, SETINQUIRYVIEW_LAYOUT, SIGNAL_LAYOUT };
            for (int tag : tags) {
                View v = root.findViewWithTag(tag);
                if (v != null && v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        isHistoryBtnState = false;
        isPeriodBtnState = false;
        isSaveloadBtnState = false;
        isSetinquiryBtnState = false;
        isSignalBtnState = false;
    }

    /** Clears the selected chart's data and pen tools. */
    public static void removeChart() {
        if (_neoChart != null) _neoChart.reset();
    }

    // ---- requests ----

    public static String getSendTrType() {
        return _mainFrame != null ? _mainFrame.sendTrType : sendTrType;
    }

    public static void setSendTrType(String type) {
        if (type == null) type = "";
        sendTrType = type;
        if (_mainFrame != null) _mainFrame.sendTrType = type;
    }

    private static UserProtocol protocol() {
        if (_neoChart != null && _neoChart.userProtocol != null) return _neoChart.userProtocol;
        return _mainFrame == null ? null : _mainFrame.userProtocol;
    }

    /**
     * Asks the host for data: "requestAddData" for older rows (next key nkey), the selected chart's
     * tag for its selection, a market indicator's title for that indicator's data, anything else
     * (a code or a reply layout) for the chart's data of symbol in the current period.
     */
    public static void sendTR(String trCode) {
        UserProtocol up = protocol();
        Hashtable<String, String> data = new Hashtable<String, String>();
        if ("requestAddData".equals(trCode)) {
            setSendTrType(trCode);
            data.put("nKey", nkey == null ? "" : nkey);
            if (up != null) up.requestInfo(_TAG_REQUESTADD_TYPE, data);
        } else if (String.valueOf(_TAG_SELEDTED_CHART).equals(trCode)) {
            MainBase mb = getMainBase();
            data.put("selIndex", String.valueOf(mb == null ? 0 : mb.getSelectedIndex()));
            data.put("priceInfo", priceInfo());
            if (up != null) up.requestInfo(_TAG_SELEDTED_CHART, data);
        } else if (isMarketIndicator(trCode)) {
            data.put("title", trCode);
            data.put("nTotCount", String.valueOf(_neoChart == null ? 0 : _neoChart._cdm.getCount()));
            if (up != null) up.requestInfo(_TAG_REQUEST_MARKET_TYPE, data);
        } else {
            setSendTrType(trCode);
            isProcessData = true;
            data.put("symbol", symbol == null ? "" : symbol);
            data.put("period", dataTypeName == null ? "2" : dataTypeName);
            data.put("unit", unit == null || unit.equals("") ? "1" : unit);
            MainBase mb = getMainBase();
            data.put("selIndex", String.valueOf(mb == null ? 0 : mb.getSelectedIndex()));
            if (up != null) up.requestInfo(_TAG_STORAGE_TYPE, data);
        }
    }

    /** name;price;sign;change;rate;volume of the selected chart, the order CtlChartEx's price data has. */
    private static String priceInfo() {
        if (_neoChart == null) return "";
        drfn.chart.model.ChartDataModel.CodeItem c = _neoChart._cdm.codeItem;
        return c.strName + ";" + c.strPrice + ";" + c.strSign + ";" + c.strChange + ";" + c.strChgrate + ";" + c.strVolume;
    }

    /** The selected period's name, as the period button shows it. */
    public static String getPeriod() {
        String t = dataTypeName == null ? "2" : dataTypeName;
        String u = unit == null || unit.equals("") ? "1" : unit;
        if (t.equals("0")) return u + "틱";
        if (t.equals("1")) return u + "분";
        if (t.equals("3")) return "주";
        if (t.equals("4")) return "월";
        return "일";
    }

    /** Saves the selected chart's period setting when it is kept per period. */
    public static void setSavePeriodChartSave() {
        if (_mainFrame != null && _mainFrame.isPeriodConfigSave) _mainFrame.saveStatus(dataTypeName);
    }

    // ---- codes ----

    public static boolean isDigit(String s) {
        if (s == null || s.length() == 0) return false;
        for (int i = 0; i < s.length(); i++) if (!Character.isDigit(s.charAt(i))) return false;
        return true;
    }

    /** The code typed: a name is looked up in codeData (code, name), a number is taken as it is. */
    public static String getCheckCode(String text) {
        if (text == null) return "";
        String t = text.trim();
        if (isDigit(t) || codeData == null) return t;
        for (String[] row : codeData) {
            if (row.length > 1 && removeString(row[1], "*").trim().equals(t)) return row[0].trim();
        }
        return t;
    }

    /** Selects code for the chart: its name from codeData, then a request for its data. */
    public static void getCode(String code) {
        if (code == null || code.length() == 0) return;
        setCode(code);
        sendTR(code);
    }

    public static void setCode(String code) {
        symbol = code;
        if (codeData != null) {
            for (String[] row : codeData) {
                if (row.length > 1 && row[0].trim().equals(code)) {
                    codeName = toKorean(removeString(row[1], "*").trim());
                    break;
                }
            }
        }
    }

    /** The text with full-width forms (U+FF01..U+FF5E) turned to their ASCII letters. */
    public static String toKorean(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '\uFF01' && c <= '\uFF5E') c = (char) (c - 0xFEE0);
            sb.append(c);
        }
        return sb.toString();
    }

    /** Sorts rows by column col (between left and right), as text, ascending or not. */
    public static String[][] quickSort(String[][] rows, int col, int left, int right, boolean asc) {
        if (rows == null) return null;
        if (left >= right) return rows;
        String pivot = rows[(left + right) >>> 1][col];
        int i = left, j = right;
        while (i <= j) {
            while (cmp(rows[i][col], pivot, asc) < 0) i++;
            while (cmp(rows[j][col], pivot, asc) > 0) j--;
            if (i <= j) {
                String[] t = rows[i];
                rows[i] = rows[j];
                rows[j] = t;
                i++;
                j--;
            }
        }
        if (left < j) quickSort(rows, col, left, j, asc);
        if (i < right) quickSort(rows, col, i, right, asc);
        return rows;
    }

    private static int cmp(String a, String b, boolean asc) {
        int c = a.compareTo(b);
        return asc ? c : -c;
    }

    /** Rows of a fixed-width code file: each row cut at the widths given. */
    public static String[][] loadCodeAtHttp(String url, int[] widths) {
        Vector<String> lines = readLines(url);
        if (lines == null) return null;
        String[][] rows = new String[lines.size()][];
        for (int i = 0; i < lines.size(); i++) rows[i] = cut(lines.get(i), widths);
        return rows;
    }

    /** Rows of a fixed-width file: each row cut at the widths given. */
    public static String[][] loadFileAtHttp(String url, int[] widths) {
        return loadCodeAtHttp(url, widths);
    }

    private static String[] cut(String line, int[] widths) {
        String[] r = new String[widths.length];
        byte[] b;
        try {
            b = line.getBytes("MS949");
        } catch (Exception e) {
            b = line.getBytes();
        }
        int pos = 0;
        for (int i = 0; i < widths.length; i++) {
            int n = Math.max(0, Math.min(widths[i], b.length - pos));
            try {
                r[i] = new String(b, pos, n, "MS949");
            } catch (Exception e) {
                r[i] = new String(b, pos, n);
            }
            pos += n;
        }
        return r;
    }

    private static Vector<String> readLines(String url) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(10000);
            InputStream in = con.getInputStream();
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "MS949"));
            Vector<String> lines = new Vector<String>();
            String line;
            while ((line = r.readLine()) != null) if (line.length() > 0) lines.add(line);
            r.close();
            return lines;
        } catch (Exception e) {
            return null;
        } finally {
            if (con != null) con.disconnect();
        }
    }

    // ---- text ----

    /** s left-padded with '0' to len characters. */
    public static String makeZero(String s, int len) {
        if (s == null) s = "";
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < len; i++) sb.append('0');
        return sb.append(s).toString();
    }

    /** s without its leading zeros and blanks, keeping a sign and one zero before a point. */
    public static String removeFrontZero(String s) {
        if (s == null) return "";
        String t = s.trim();
        String sign = "";
        if (t.startsWith("-") || t.startsWith("+")) {
            sign = t.substring(0, 1);
            t = t.substring(1).trim();
        }
        int i = 0;
        while (i < t.length() - 1 && t.charAt(i) == '0' && t.charAt(i + 1) != '.') i++;
        t = t.substring(i);
        return sign.equals("-") ? "-" + t : t;
    }

    /** s with every occurrence of r taken out. */
    public static String removeString(String s, String r) {
        if (s == null) return "";
        if (r == null || r.length() == 0) return s;
        return s.replace(r, "");
    }

    /** Characters from start to end of s, counted in MS949 bytes so a Korean letter is not cut. */
    public static String subString(String s, int start, int end) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int w = c < 0x80 ? 1 : 2;
            if (pos >= start && pos + w <= end) sb.append(c);
            pos += w;
        }
        return sb.toString();
    }

    /** The number in s with dec decimals, grouped by three when group is 3. */
    public static String format(String s, int dec, int group) {
        if (s == null) return "";
        String t = s.trim().replace(",", "");
        if (t.length() == 0) return "";
        double v;
        try {
            v = Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return s.trim();
        }
        StringBuilder p = new StringBuilder(group == 3 ? "#,##0" : "0");
        if (dec > 0) {
            p.append('.');
            for (int i = 0; i < dec; i++) p.append('0');
        }
        return new DecimalFormat(p.toString()).format(v);
    }

    /** As format; a value with decimals keeps them when dec is 0. */
    public static String formatFl(String s, int dec, int group) {
        if (s == null) return "";
        String t = s.trim();
        int dot = t.indexOf('.');
        if (dec == 0 && dot >= 0) dec = t.length() - dot - 1;
        return format(t, dec, group == 0 ? 3 : group);
    }

    /** Percentage of cur against base, with two decimals: "1.25%". */
    public static String getRate(String cur, String base) {
        try {
            double c = Double.parseDouble(cur.trim().replace(",", ""));
            double b = Double.parseDouble(base.trim().replace(",", ""));
            if (b == 0) return "0.00%";
            return String.format("%.2f%%", (c - b) / b * 100.0);
        } catch (Exception e) {
            return "0.00%";
        }
    }

    /** y as a rate of the chart's height, the form the saved block sizes take. */
    public static String getBlockHeightRate(ChartView view, int y) {
        Rect b = view.chart_bounds;
        if (b == null || b.height() == 0) return "0";
        return String.format("%.6f", (double) (y - b.top) / b.height());
    }

    // ---- indicators ----

    public static boolean isMarketIndicator(String title) {
        if (title == null) return false;
        if (title.startsWith("투자자별")) return true;
        for (String t : MARKET_INDICATORS) if (t.equals(title)) return true;
        return false;
    }

    public static String jipyoNameToEng(String title) {
        if (title == null) return "";
        for (String[] p : JIPYO_ENG) if (p[0].equals(title)) return p[1];
        return title;
    }

    private static Vector<Hashtable> jipyoMenu;
    private static final Vector<Hashtable> addJipyoList = new Vector<Hashtable>();

    public static Vector<Hashtable> getJipyoMenu() {
        if (jipyoMenu == null) {
            jipyoMenu = new Vector<Hashtable>();
            for (int i = 0; i < JIPYO_MENU.length; i++) {
                Hashtable<String, String> h = new Hashtable<String, String>();
                h.put("name", JIPYO_MENU[i]);
                h.put("tag", String.valueOf(i));
                jipyoMenu.add(h);
            }
        }
        return jipyoMenu;
    }

    /** The market indicators, numbered after the menu. */
    public static Vector<Hashtable> getAddJipyoList() {
        if (addJipyoList.isEmpty()) {
            int base = JIPYO_MENU.length;
            for (int i = 0; i < MARKET_INDICATORS.length; i++) {
                Hashtable<String, String> h = new Hashtable<String, String>();
                h.put("name", MARKET_INDICATORS[i]);
                h.put("tag", String.valueOf(base + i));
                addJipyoList.add(h);
            }
        }
        return addJipyoList;
    }

    /** The title of the added indicator whose tag title is (a button's tag), else title itself. */
    public static String getAddJipyoTitle(String title) {
        if (title == null) return "";
        for (Hashtable h : getAddJipyoList()) {
            if (title.equals(h.get("tag"))) return (String) h.get("name");
        }
        return title;
    }

    // ---- pen tools kept per code (analPref) ----

    /**
     * The pen tools of view as one set: title^date,price^date,price for each, joined by "|"
     * (ChartView.loadAnalToolBySymbol splits sets at "/=/" and restores the first).
     */
    public static String getAnalInfoStr(ChartView view) {
        Vector<AnalTool> tools = view.analTools;
        if (tools == null) return "";
        StringBuilder sb = new StringBuilder();
        for (AnalTool at : tools) {
            if (at == null || at.data == null) continue;
            if (sb.length() > 0) sb.append('|');
            sb.append(at.getTitle());
            for (DataPoint p : at.data) {
                if (p != null) sb.append('^').append(p.x).append(',').append(p.y);
            }
        }
        return sb.toString();
    }

    /** The tools of one set of getAnalInfoStr's text, each "title" and "location" (a Vector of {date, price}). */
    public static Vector<Hashtable> getAnalInfos(String set) {
        Vector<Hashtable> tools = new Vector<Hashtable>();
        for (String s : set.split("\\|")) {
            Hashtable<String, Object> h = new Hashtable<String, Object>();
            String[] parts = s.split("\\^");
            h.put("title", parts[0]);
            Vector<String[]> loc = new Vector<String[]>();
            for (int i = 1; i < parts.length; i++) {
                String[] xy = parts[i].split(",");
                if (xy.length >= 2) loc.add(new String[] { xy[0], xy[1] });
            }
            h.put("location", loc);
            tools.add(h);
        }
        return tools;
    }

    // ---- cloud copy of the pen tools ----

    /** The pen tools of every code as one text: key TAB value, one a line. */
    public static String getCloudData(Context context) {
        SharedPreferences p = context.getSharedPreferences(CLOUD_PREF, Context.MODE_PRIVATE);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : p.getAll().entrySet()) {
            if (!(e.getValue() instanceof String)) continue;
            sb.append(e.getKey()).append('\t').append((String) e.getValue()).append('\n');
        }
        return sb.toString();
    }

    /** Replaces the pen tools of every code with those of getCloudData's text. */
    public static void setCloudData(Context context, String data) {
        SharedPreferences.Editor ed = context.getSharedPreferences(CLOUD_PREF, Context.MODE_PRIVATE).edit();
        ed.clear();
        if (data != null) {
            for (String line : data.split("\n")) {
                int t = line.indexOf('\t');
                if (t > 0) ed.putString(line.substring(0, t), line.substring(t + 1));
            }
        }
        ed.commit();
    }

    /**
     * The saved layout as the server hands it back. How the server encodes it is not in the tree,
     * so the text is handed on as it came.
     */
    public static String getDecodeData(String data) {
        return data;
    }
}
