/*
 * Static helpers shared across the app: pixel scaling from a 1080×1920 design grid, number and
 * period formatting, drawable and typeface styling for views, a flag filter over a list of warning
 * items decoded from a packet, and XML storage of strategies under a storage root. Most layout
 * helpers scale through calcFloatResize. getPixel instead uses the Activity's display density, so
 * it needs setActivity first. parseMstCode loads the item list once, and setMstBit turns a
 * 24-character flag string plus that list into the 5000-slot g_mstbit array. saveStrategy_File
 * writes strategies as <root>/Strategy/<group>/<name>.xml, and loadStrategy, loadStrategyDes and
 * loadStrategyGroupList read them back; all state lives in mutable static fields.
 */
package app.cond.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import app.cond.model.CondItem;
import app.cond.model.CondSearch;
import app.cond.model.StrategyItem;
import app.packet3.ConditionSearchPacket;
import app.packet3.PacketBuffer;
import app.packet3.StockWarningItem;
import app.packet3.StockWarningPacket;

import kr.co.velrorel.conds.view.CondTabBarView;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CondUtil {

	/**
	 * Integer codes grouped only by name, with values that overlap across groups: GRAY and DISABLE
	 * are both 2, and NORMAL, LIGHTGRAY_LIGHTGREEN and STRATEGY_ADD are all 0. An int alone
	 * therefore does not say which group it came from. getShapeDrawable and the round-rect state
	 * list switch on the literals 2, 3, 5, 6 and 7, where 5, 6 and 7 equal CTLROUNDEDRECT,
	 * CONDSADDBTN and ORANGE_GRAY_ROUND.
	 */
	public static final int CONDSADDBTN = 6;
	public static final int CTLROUNDEDRECT = 5;
	public static final int DARKGRAY = 3;
	public static final int DEEPORANGE_DEEPGREEN = 4;
	public static final int DISABLE = 2;
	public static final int GRAY = 2;
	public static final int LIGHTGRAY_LIGHTGREEN = 0;
	public static final int LOAD_STRATEGY_GROUP_LIST_TYPE_RECOMMEND = 1;
	public static final int LOAD_STRATEGY_GROUP_LIST_TYPE_USER = 0;
	public static final int LOAD_STRATEGY_TYPE_RECOMMEND = 1;
	public static final int LOAD_STRATEGY_TYPE_USER = 0;
	public static final int MIDDLEGRAY_MIDDLEGREEN = 1;
	public static final int NORMAL = 0;
	public static final int ORANGE_GRAY_ROUND = 7;
	public static final int PRESS = 1;
	public static final int SELECT = 3;
	public static final int SELECT_NAMUH = 8;
	public static final int SEL_DISABLE = 4;
	public static final int STRATEGY_ADD = 0;
	public static final int STRATEGY_DEL = 1;
	public static final int STRATEGY_GROUP_ADD = 5;
	public static final int STRATEGY_GROUP_ADD_FIRST = 6;
	public static final int STRATEGY_GROUP_DEL = 3;
	public static final int STRATEGY_GROUP_ORDER = 8;
	public static final int STRATEGY_GROUP_UPDATE = 7;
	public static final int STRATEGY_ORDER = 9;
	public static final int STRATEGY_UPDATE = 2;
	public static final int STRATEGY_UPDATE_NAME = 4;
	public static final int TAB_ID_COMPOUND = 2;
	public static final int TAB_ID_HOME = 0;
	public static final int TAB_ID_MYCONDITION = 1;
	public static final int TAB_ID_SEARCH = 3;
	public static final int TAB_ID_SIMULATION = 5;
	public static final int TAB_ID_VERIFY = 4;
	public static final int _TAG_CONDITION_ALARM = 100019;
	public static final int _TAG_CONDITION_ALARM_POPUP = 100018;
	public static final int _TAG_CONDITION_ALL_STRATEGY = 100020;
	public static final int _TAG_CONDITION_ANAL = 100013;
	public static final int _TAG_CONDITION_ANAL_CURR = 100031;
	public static final int _TAG_CONDITION_CHANGE_TAB = 100017;
	public static final int _TAG_CONDITION_CHECK_USER_ID = 100027;
	public static final int _TAG_CONDITION_CLOSE_COMPOUNDTAB = 100034;
	public static final int _TAG_CONDITION_CLOSE_SHAREDLIST = 100035;
	public static final int _TAG_CONDITION_COPY = 100025;
	public static final int _TAG_CONDITION_COUNT = 100023;
	public static final int _TAG_CONDITION_EASY_COND_LIST = 100022;
	public static final int _TAG_CONDITION_EASY_SEARCH = 100021;
	public static final int _TAG_CONDITION_LOAD = 100006;
	public static final int _TAG_CONDITION_LOAD_STRATEGY = 100016;
	public static final int _TAG_CONDITION_MASTER = 100029;
	public static final int _TAG_CONDITION_MOVE = 100007;
	public static final int _TAG_CONDITION_NEW_STRATEGY = 100032;
	public static final int _TAG_CONDITION_OPEN_STOCKSEARCH = 100033;
	public static final int _TAG_CONDITION_PREV_SEARCH = 100014;
	public static final int _TAG_CONDITION_RATE_POPUP = 100015;
	public static final int _TAG_CONDITION_SAVE = 100005;
	public static final int _TAG_CONDITION_SEARCH = 100001;
	public static final int _TAG_CONDITION_SEARCH_JONGCNT_RATE = 100026;
	public static final int _TAG_CONDITION_SEND_EXPLAIN = 100028;
	public static final int _TAG_CONDITION_SHARED_ID = 100010;
	public static final int _TAG_CONDITION_SHARED_ID_ADD = 100011;
	public static final int _TAG_CONDITION_SHARED_LIST = 100008;
	public static final int _TAG_CONDITION_SHARED_SAVE = 100009;
	public static final int _TAG_CONDITION_SHARED_SEND = 100012;
	public static final int _TAG_INTEREST_GROUP = 100002;
	public static final int _TAG_MEMBER_LIST = 100030;
	public static final int _TAG_MY_STRATEGY_LIST = 100003;
	public static final int _TAG_ORDER_SAVE = 100024;
	public static final int _TAG_SYS_STRATEGY_LIST = 100004;

	/**
	 * The no-argument Handler binds to the Looper of whichever thread first initializes CondUtil.
	 * That thread must already have a Looper, or class initialization fails.
	 */
	public static Handler mCondHandler = new Handler();

	/**
	 * Selects between the two color palettes in getFillShapeDrawable, getShapeDrawable and
	 * getStateListDrawableFromColorWithoutShadowRoundRect. It is read on each call, so changing it
	 * affects only drawables built afterwards.
	 */
	public static boolean isTX = false;

	/**
	 * Design-grid dimensions in design pixels; the form sizes below are derived from them.
	 */
	public static float DESIGN_STATUSBAR_HEIGHT = 75.0f;
	public static float DESIGN_STANDARD_WIDTH = 1080.0f;
	public static float DESIGN_STANDARD_HEIGHT = 1920.0f;

	/**
	 * Computed once during class initialization, so reassigning the DESIGN_* fields later does not
	 * update these. With the defaults the form is 1080 / 2 = 540 wide and (1920 - 75) / 2 = 922.5
	 * high; these are the divisors in calcFloatResize.
	 */
	public static float FORM_DESIGN_PORTRAIT_WIDTH = DESIGN_STANDARD_WIDTH / 2.0f;
	public static float FORM_DESIGN_PORTRAIT_HEIGHT = (DESIGN_STANDARD_HEIGHT - DESIGN_STATUSBAR_HEIGHT) / 2.0f;
	/**
	 * Numerators in calcFloatResize. With the defaults the width factor is 1080 / 540 = 2 and the
	 * height factor is 1920 / 922.5, about 2.081.
	 */
	public static float DISPLAY_PORTRAIT_WIDTH = DESIGN_STANDARD_WIDTH;
	public static float DISPLAY_PORTRAIT_HEIGHT = DESIGN_STANDARD_HEIGHT;

	/**
	 * Inputs to getFontSize: the pixel size for step 0, the pixels added per step, and a
	 * multiplier over the whole result.
	 */
	public static float FONT_BASE_SIZE = 42.0f;
	public static float FONT_BASE_INC_UNIT = 2.0f;
	public static float FONT_RATE_BASE = 1.0f;

	/**
	 * When set, getRootSaveDirectory returns it as is and creates nothing. When null, a folder
	 * under external storage is used and created on demand.
	 */
	public static String strAppPath = null;

	/**
	 * Applied by setGlobalFont and setGlobalFont_Except_EditText, so they must be assigned before
	 * those walks run.
	 */
	public static Typeface typeface;
	public static Typeface typefaceBold;
	public static Typeface typefaceNumeric;
	public static Typeface typefaceNumericBold;

	/**
	 * Filled with '0' and '1' characters by setMstBit. The index is an item's sSetPos, so only
	 * positions 0 to 4999 can ever be marked.
	 */
	public static char[] g_mstbit = new char[5000];

	/**
	 * Each flag mirrors one character of the string passed to setMstBit, in declaration order from
	 * index 0 to 23. A set flag excludes every item whose matching field carries the value tested
	 * in setMstBit.
	 */
	public static boolean g_bIssuesForAdministration = false;
	public static boolean g_bDealStop = false;
	public static boolean g_bShortStockSellingBoom = false;
	public static boolean g_bShortTermBoom = false;
	public static boolean g_bShortTermBoomNotice = false;
	public static boolean g_bInsincerityNotice = false;
	public static boolean g_bMarketWarningNotice = false;
	public static boolean g_bCreditDisapproval = false;
	public static boolean g_bPreferenceStock = false;
	public static boolean g_bBackDoorListing = false;
	public static boolean g_bOddSoaring = false;
	public static boolean g_bTidyDeal = false;
	public static boolean g_bDeposit = false;
	public static boolean g_bVeryLowLiquidity = false;
	public static boolean g_bWarningInvestment = false;
	public static boolean g_bDangerInvestment = false;
	public static boolean g_bAttentionInvestment = false;
	public static boolean g_bInvestAttention = false;
	public static boolean g_bETF = false;
	public static boolean g_bETN = false;
	public static boolean g_bLoan = false;
	public static boolean g_bSurveillanceIssue = false;
	public static boolean g_bRightsOff = false;
	public static boolean g_bNewListing = false;

	/**
	 * True when at least one of the 24 flags is set. setMstBit rebuilds g_mstbit only in that
	 * case; otherwise the array keeps its previous contents.
	 */
	public static boolean	g_bMstSet = false;


	private static CondTabBarView condTabBarController = null;
	/**
	 * Required by getPixel and getStatusBarHeight, and by getContentView until a window is cached.
	 * These throw NullPointerException if setActivity has not run.
	 */
	private static Activity activity = null;
	/**
	 * Filled lazily from the activity by getContentView, or set directly by setWindow.
	 */
	private static Window window = null;
	public static ViewGroup apiView = null;

	public static ConditionSearchPacket g_CondTR = null;
	/**
	 * Null until parseMstCode runs. Once it is non-null, later parseMstCode calls do nothing and
	 * setMstBit gets past its null check.
	 */
	public static ArrayList<StockWarningItem> g_arrExeptItem = null;

	private static ViewGroup mainLayout;



	public static CondSearch saveCondMng = null;
	public static boolean isLoadAll = false;
	public static int nMaxLoadCount = 0;

	//============================
	// Period 정보
	public static String[] periodArray = {"일간", "주간", "월간", "1분", "2분", "3분", "4분", "5분", "10분", "20분", "30분", "60분", "90분", "120분", "180분"};		//표시용
	/**
	 * Parallel to periodArray: the label at index i belongs to the value at index i. The lookup
	 * helpers fall back to index 0 for an unknown value or an index that is too high.
	 */
	public static String[] periodValueArray = {"361", "362", "363", "1", "2", "3", "4", "5", "10", "20", "30", "60", "90", "120", "180"};	//실제값

	/**
	 * Same entries as the two full arrays minus their first three, so index i here matches index i
	 * + 3 there. For example, minute index 4 holds "5", as does periodValueArray[7].
	 */
	public static String[] periodArrayMinute = {"1분", "2분", "3분", "4분", "5분", "10분", "20분", "30분", "60분", "90분", "120분", "180분"};		//표시용
	public static String[] periodValueArrayMinute = {"1", "2", "3", "4", "5", "10", "20", "30", "60", "90", "120", "180"};	//실제값


	/**
	 * mkdir creates only the last path element and just returns false if it already exists, so the
	 * parent must exist. Failures are printed, not thrown.
	 */
	private static void createDirectory(String path)
	{
		try {
			File mkDirectory = new File(path);
			mkDirectory.mkdir();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales a design-grid length to display pixels: type 0 uses the height ratio, any other type
	 * the width ratio. Any osType other than 0 returns 0. With default fields, dp 10 gives 10 ×
	 * 1080 / 540 = 20 for width and 10 × 1920 / 922.5 ≈ 20.81 for height.
	 */
	public static float calcFloatResize(float dp, int type, int osType)
	{
		float resValue = 0.0f;

		if (osType == 0) {
			try {

				if (type == 0) {
					resValue = (CondUtil.DISPLAY_PORTRAIT_HEIGHT * dp) / CondUtil.FORM_DESIGN_PORTRAIT_HEIGHT;
				} else {
					resValue = (CondUtil.DISPLAY_PORTRAIT_WIDTH * dp) / CondUtil.FORM_DESIGN_PORTRAIT_WIDTH;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return resValue;
	}


	/**
	 * "&amp;" is replaced first, so a doubly escaped "&amp;lt;" ends as "<", not "&lt;". Null
	 * passes through as null.
	 */
	public static String convertEntities(String value) {
		if (value != null) {
			value = value.replace("&amp;", "&");
			value = value.replace("&quot;", "\"");
			value = value.replace("&#x27;", "\'");
			value = value.replace("&#x39;", "\'");
			value = value.replace("&#x92;", "\'");
			value = value.replace("&#x96;", "\'");
			value = value.replace("&gt;", ">");
			value = value.replace("&lt;", "<");
			value = value.replace("&gt;=", ">=");
			value = value.replace("&lt;=", "<=");

		}
		return value;
	}


	/**
	 * Copies each attribute by namespace URI and qualified name. An attribute already on the
	 * target with the same name is overwritten, and target attributes absent from the source are
	 * kept.
	 */
	public static void copyAttributes(Element source, Element target) {
		NamedNodeMap attrs = source.getAttributes();
		for (int i = 0; i < attrs.getLength(); ++i) {
			Attr attr = (Attr) attrs.item(i);
			target.setAttributeNS(attr.getNamespaceURI(), attr.getName(), attr.getValue());
		}
	}

	/**
	 * Created on first use by format and shared by every later call.
	 */
	static DecimalFormat decimalFormat = null;

	/**
	 * Formats with comma grouping every three digits and exactly decimal fraction digits. The
	 * decimal separator comes from the default locale's symbols, and arg2 is not read.
	 */
	public static String format(final double value, final int decimal, final int arg2)
	{
		double val = value;
		double round = 0.000000001;

		// Adds 1e-9 before rounding, which tips exact halves upward under DecimalFormat's default
		// HALF_EVEN mode. For example, 1234.5 with 0 decimals becomes "1,235" instead of "1,234".
		// A negative half moves toward zero: -1234.5 gives "-1,234".
		val += round;

		String format;

		// Grouping and symbols are set only once, when the instance is created.
		if (decimalFormat == null) {
			decimalFormat = new DecimalFormat();
			decimalFormat.setGroupingSize(3);
			decimalFormat.setGroupingUsed(true);
			DecimalFormatSymbols ds = new DecimalFormatSymbols();
			ds.setGroupingSeparator(',');
			decimalFormat.setDecimalFormatSymbols(ds);
		}

		// Minimum and maximum are both reset on every call, so no digit setting carries over from
		// an earlier call. For example, 3.1 with 2 decimals prints "3.10".
		decimalFormat.setMinimumFractionDigits(decimal);
		decimalFormat.setMaximumFractionDigits(decimal);

		format = decimalFormat.format(val);

		return format;
	}

	/**
	 * Null or empty input returns "" without formatting. Any other text goes through the double
	 * overload.
	 */
	public static String format(final String value, final int decimal, final int arg2)
	{
		String result = "";

		if (value != null && value.length() > 0) {

			double val = 0;

			// Text that does not parse keeps val at 0, so "abc" with 2 decimals yields "0.00"
			// rather than an error.
			try {
				val = Double.parseDouble(value);
			} catch (Exception e) {
			}

			result = format(val, decimal, arg2);

		}

		return result;
	}


	/**
	 * Linear scale in pixels: (42 + 2 × size) × 1.0 with the default fields. Size 0 gives 42, size
	 * -5 gives 32, and size 6 gives 54.
	 */
	public static float getFontSize(final int size)
	{
		float resValue = 0.0f;
		float rateBase = FONT_RATE_BASE;

		resValue = (float) ((FONT_BASE_SIZE + (FONT_BASE_INC_UNIT * size)) * rateBase);

		return resValue;
	}

	/**
	 * Moves each RGB channel halfway toward 255 while keeping alpha, so colors look washed out.
	 * For example, #ffaa1a (255, 170, 26) becomes (255, 212, 140) through integer halving: 425 / 2
	 * = 212 and 281 / 2 = 140. A fully transparent color stays transparent.
	 */
	public static int getDisableColor(final int color)
	{
		int discountFactor = 255;
		int alpha = Color.alpha(color);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		red = Math.min(discountFactor, (red + discountFactor) / 2);
		green = Math.min(discountFactor, (green + discountFactor) / 2);
		blue = Math.min(discountFactor, (blue + discountFactor) / 2);
		int disableColor = Color.argb(alpha, red, green, blue);

		return disableColor;
	}

	public static Drawable getFillShapeDrawable(final int type, final float resize) {
		return getFillShapeDrawable(type, resize, false);
	}

	/**
	 * Builds a filled rounded rectangle. Types 0 to 4 pick a palette color, and any other value is
	 * drawn as the color itself, so a raw color whose int is 0 to 4 would be read as a palette
	 * index. All corners use the same radius.
	 */
	public static Drawable getFillShapeDrawable(final int type, final float resize, final boolean disable) {
		// The radius is resize × 1.5, scaled by the width factor. setTitleButton_UI's 8.3 becomes
		// 12.45, which is 24.9 px with the default fields.
		float resize1 = resize * 1.5f;

		float[] radii = new float[] { getPixel_W(resize1), getPixel_W(resize1), getPixel_W(resize1), getPixel_W(resize1),
				getPixel_W(resize1), getPixel_W(resize1), getPixel_W(resize1), getPixel_W(resize1) };

		// Any other type value is used as the color itself
		int result = type;

		// The two palettes differ only for LIGHTGRAY_LIGHTGREEN, MIDDLEGRAY_MIDDLEGREEN and
		// DEEPORANGE_DEEPGREEN; GRAY and DARKGRAY match in both.
		if (!CondUtil.isTX) {

			switch (type) {
				case LIGHTGRAY_LIGHTGREEN: result = Color.parseColor("#eeeeee"); break;
				case MIDDLEGRAY_MIDDLEGREEN: result = Color.parseColor("#c3c3c3"); break;
				case GRAY: result = Color.parseColor("#e0e0e0"); break;
				case DARKGRAY: result = Color.parseColor("#979797"); break;
				case DEEPORANGE_DEEPGREEN: result = Color.parseColor("#ffaa1a"); break;
			}

		} else {

			switch (type) {
				case LIGHTGRAY_LIGHTGREEN: result = Color.parseColor("#d3edeb"); break;
				case MIDDLEGRAY_MIDDLEGREEN: result = Color.parseColor("#98d1cd"); break;
				case GRAY: result = Color.parseColor("#e0e0e0"); break;
				case DARKGRAY: result = Color.parseColor("#979797"); break;
				case DEEPORANGE_DEEPGREEN: result = Color.parseColor("#00a383"); break;
			}

		}

		// Applied after the palette lookup, so raw colors passed as type are lightened too.
		if (disable) {
			result = getDisableColor(result);
		}

		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(result);
		// A 1-pixel border in the fill color keeps the edge the same color as the body.
		drawable.setStroke(1, result);
		drawable.setCornerRadii(radii);

		return drawable;
	}

	/**
	 * Produces a button background: normally a top face in normalColor over a faint shadow, and
	 * when pressed or focused a fully rounded face in pressColor over the same shadow. Radii come
	 * from getPixel, so setActivity must have run.
	 */
	public static StateListDrawable getStateListDrawableFromColor(final int normalColor, final int pressColor, final float round)
	{
		// GradientDrawable reads radii as x/y pairs for top-left, top-right, bottom-right and
		// bottom-left. Zeros in the first four slots keep the top corners square and round only
		// the bottom ones.
		float[] radii = new float[] { 0, 0, 0, 0, getPixel(round), getPixel(round), getPixel(round), getPixel(round) };

		GradientDrawable shTopFace = new GradientDrawable();
		shTopFace.setShape(GradientDrawable.RECTANGLE);
		shTopFace.setCornerRadii(radii);
		shTopFace.setColor(normalColor);

		GradientDrawable shShadow2 = new GradientDrawable();
		shShadow2.setShape(GradientDrawable.RECTANGLE);
		shTopFace.setCornerRadii(radii);
		// Black at alpha 0x11, about 7% opacity, shows as a thin darker band.
		shShadow2.setColor(0x11000000);

		Drawable layerShadow = shShadow2;
		Drawable layerTopFace = shTopFace;
		Drawable[] layers = new Drawable[] { layerShadow, layerTopFace };
		LayerDrawable ldMenuButton = new LayerDrawable(layers);

		// Raising layer 1's bottom edge by the radius leaves that strip of the shadow layer
		// visible under the face.
		ldMenuButton.setLayerInset(1, 0, 0, 0, (int) getPixel(round));

		GradientDrawable shShadowPressed = new GradientDrawable();
		shShadowPressed.setShape(GradientDrawable.RECTANGLE);
		shShadowPressed.setCornerRadius((int) getPixel(round));
		shShadowPressed.setColor(pressColor);

		Drawable layerTopFacePressed = shShadowPressed;
		Drawable[] layersPressed = new Drawable[] { layerShadow, layerTopFacePressed };
		LayerDrawable ldPressedButton = new LayerDrawable(layersPressed);
		ldPressedButton.setLayerInset(1, 0, 0, 0, (int) getPixel(round));

		// A StateListDrawable uses the first entry whose states all match. The empty set matches
		// everything, so it must stay last or it would hide the pressed and focused entries.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, ldPressedButton);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, ldPressedButton);
		stateListDrawable.addState(new int[] { }, ldMenuButton);

		return stateListDrawable;
	}

	public static Drawable getShapeDrawable(final int type, final int width, final float radius) {
		return getShapeDrawable(type, width, radius, false);
	}

	/**
	 * Builds a rounded rectangle with a border from a fixed palette. Types 2, 3, 5, 6 and 7 have
	 * their own colors; any other type keeps the default grey border on white. Border width and
	 * radius are in dp through getPixel.
	 */
	public static Drawable getShapeDrawable(final int type, final int width, final float radius, final boolean disable) {
		// The dp border is truncated to whole pixels; 0 skips the stroke entirely, leaving a
		// borderless fill.
		int shapeBorderWidth = (int) getPixel(width);

		int fillColor = android.graphics.Color.rgb(255, 255, 255);
		int strokeColor = android.graphics.Color.rgb(173, 173, 173);

		if (!isTX) {

			switch (type) {
				case 2: strokeColor = android.graphics.Color.rgb(173, 173, 173);	fillColor = android.graphics.Color.rgb(255, 255, 255); break;
				case 3: strokeColor = android.graphics.Color.parseColor("#ffaa1a");	fillColor = android.graphics.Color.rgb(255, 255, 255); break;
				case 5: strokeColor = android.graphics.Color.rgb(255, 170, 26); fillColor = android.graphics.Color.rgb(255, 255, 255); break;
				case 6: strokeColor = android.graphics.Color.parseColor("#1f7dae"); fillColor = android.graphics.Color.parseColor("#e8f3ff"); break;
				// A fill color of 0 is fully transparent, so type 7 draws only the border.
				case 7: strokeColor = android.graphics.Color.parseColor("#ffaa1a"); fillColor = 0; break;
			}

		} else {

			switch (type) {
				case 2: strokeColor = android.graphics.Color.rgb(173, 173, 173);	fillColor = android.graphics.Color.rgb(255, 255, 255); break;
				case 3: strokeColor = android.graphics.Color.parseColor("#00a383");	fillColor = android.graphics.Color.rgb(255, 255, 255); break;
				case 5: strokeColor = android.graphics.Color.rgb(0, 163, 131); fillColor = android.graphics.Color.rgb(255, 255, 255); break;
				case 6: strokeColor = android.graphics.Color.parseColor("#00a383"); fillColor = android.graphics.Color.parseColor("#f2faf9"); break;
				case 7: strokeColor = android.graphics.Color.parseColor("#808080"); fillColor = 0; break;

			}

		}

		// Lightens both the border and the fill; transparent fills stay transparent because alpha
		// is kept.
		if (disable) {
			strokeColor = getDisableColor(strokeColor);
			fillColor = getDisableColor(fillColor);
		}

		GradientDrawable shTopFace = new GradientDrawable();
		shTopFace.setColor(fillColor);
		if (shapeBorderWidth > 0) {
			shTopFace.setStroke(shapeBorderWidth, strokeColor);
		}
		shTopFace.setCornerRadii(new float[] { getPixel(radius), getPixel(radius), getPixel(radius), getPixel(radius), getPixel(radius),
				getPixel(radius), getPixel(radius), getPixel(radius) });

		return shTopFace;
	}

	/**
	 * Converts dp to pixels with the activity's display density. For example, 8 dp at density 3.0
	 * is 24 px. It throws NullPointerException if setActivity has not been called.
	 */
	public static float getPixel(final float dp)
	{
		float val = 0;
		val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
		return val;
	}

	/**
	 * Unlike getPixel, this scales by the design-grid width ratio and ignores density: 10 gives 20
	 * with default fields.
	 */
	public static float getPixel_W(final float dp)
	{
		return calcFloatResize(dp, 1, 0);
	}

	public static String getTag() {
		return "MainActivity";
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void setActivity(final Activity activity) {
		CondUtil.activity = activity;
	}

	/**
	 * Enabled views get the color itself; disabled views get its getDisableColor version.
	 */
	public static ColorStateList getColorStateList(final int color) {
		return new ColorStateList(new int[][] { { android.R.attr.state_enabled }, { -android.R.attr.state_enabled } }, new int[] { color,
				getDisableColor(color) });
	}

	/**
	 * Returns the window's android.R.id.content view, caching the activity's window on first use.
	 * Either setWindow or setActivity must have been called before.
	 */
	public static View getContentView()
	{
		if (CondUtil.window == null) {
			CondUtil.window = CondUtil.getActivity().getWindow();
		}

		Rect rect = new Rect();
		View view = CondUtil.window.getDecorView();
		view.getWindowVisibleDisplayFrame(rect);

		return CondUtil.window.findViewById(android.R.id.content);
	}

	/**
	 * Walks the view tree depth first, giving text views typefaceBold when their current style is
	 * exactly BOLD and typeface otherwise. An exception is printed and ends the loop at the level
	 * where it was thrown.
	 */
	public static void setGlobalFont(ViewGroup view) {
		try {
			for (int i = 0; i < view.getChildCount(); i++) {

				View child = view.getChildAt(i);

				if (child instanceof TextView) {

					Typeface fs = ((TextView) child).getTypeface();
					if (fs == null) {
						((TextView) child).setTypeface(typeface);
					} else {
						// Only style BOLD (1) matches: a BOLD_ITALIC face has style 3 and is
						// switched to the regular typeface.
						if (fs.getStyle() == Typeface.BOLD) {
							((TextView) child).setTypeface(typefaceBold);
						} else {
							((TextView) child).setTypeface(typeface);
						}
					}
				} else if (child instanceof Button) {

					Typeface fs = ((Button) child).getTypeface();
					if (fs == null) {
						((Button) child).setTypeface(typeface);
					} else {
						if (fs.getStyle() == Typeface.BOLD) {
							((Button) child).setTypeface(typefaceBold);
						} else {
							((Button) child).setTypeface(typeface);
						}
					}

				} else if (child instanceof EditText) {

					Typeface fs = ((EditText) child).getTypeface();
					if (fs == null) {
						((EditText) child).setTypeface(typeface);
					} else {
						if (fs.getStyle() == Typeface.BOLD) {
							((EditText) child).setTypeface(typefaceBold);
						} else {
							((EditText) child).setTypeface(typeface);
						}
					}

				} else if (child instanceof ViewGroup) {
					setGlobalFont((ViewGroup) child);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same walk as setGlobalFont except that EditText views keep their current typeface, and
	 * exceptions are handled per view.
	 */
	public static void setGlobalFont_Except_EditText(ViewGroup view) {
		for (int i = 0; i < view.getChildCount(); i++) {

			View child = view.getChildAt(i);

			if (child instanceof EditText) {

			} else {

				if (child instanceof TextView) {
					// A view with no typeface makes getTypeface() return null; the resulting
					// NullPointerException lands here and the regular typeface is applied.
					try {
						((TextView) child).setTypeface(((TextView) child).getTypeface().getStyle() == Typeface.BOLD ? typefaceBold : typeface);
					} catch (Exception e) {
						((TextView) child).setTypeface(typeface);
					}
				} else if (child instanceof Button) {
					try {
						((Button) child).setTypeface(((TextView) child).getTypeface().getStyle() == Typeface.BOLD ? typefaceBold : typeface);
					} catch (Exception e) {
						((Button) child).setTypeface(typeface);
					}
				} else if (child instanceof ViewGroup) {
					setGlobalFont_Except_EditText((ViewGroup) child);
				}
			}
		}
	}

    public static ViewGroup getMainLayout() {
        return mainLayout;
    }

    public static CondTabBarView getCondTabBarController() {
        return condTabBarController;
    }

    public static float getPixel_H(final float dp) {
        return calcFloatResize(dp, 0, 0);
    }

    /**
     * Decodes the warning-item packet only on the first call; once g_arrExeptItem exists, later
     * calls are ignored even if the first decode failed. It then rebuilds g_mstbit from the
     * current flags.
     */
    public static void parseMstCode(byte[] data) {
        if (g_arrExeptItem == null) {
            g_arrExeptItem = new ArrayList<>();
            StockWarningPacket packet = new StockWarningPacket();
            try {
                packet.setPacketData(new PacketBuffer(data));
                g_arrExeptItem.clear();
                new ArrayList<>();
                // The count is text from the packet. If it exceeds the decoded item list, the get
                // throws and the catch keeps the items copied so far.
                int nCount = Integer.parseInt(packet.recv.nCount);
                for (int i = 0; i < nCount; i++) {
                    g_arrExeptItem.add(packet.recv.itemList.get(i));
                }
            } catch (Exception e) {
            }
            // Passing null leaves the flags as they are and only reruns the bitmap step with the
            // freshly loaded items.
            setMstBit(null);
        }
    }

    /**
     * Parses the flag string, when given, then marks in g_mstbit each item not excluded by an
     * active flag. It does nothing beyond updating the flags while g_arrExeptItem is null.
     */
    public static void setMstBit(String mstBit) {
        CondTabBarView condTabBarView = getCondTabBarController();

        if (mstBit != null) {
            // A null string or one shorter than 24 characters leaves every flag and g_bMstSet from
            // the previous call. Characters past 23 are ignored, and only '1' counts as set.
            if (mstBit.length() >= 24) {
                g_bIssuesForAdministration = mstBit.charAt(0) == '1';
                g_bDealStop = mstBit.charAt(1) == '1';
                g_bShortStockSellingBoom = mstBit.charAt(2) == '1';
                g_bShortTermBoom = mstBit.charAt(3) == '1';
                g_bShortTermBoomNotice = mstBit.charAt(4) == '1';
                g_bInsincerityNotice = mstBit.charAt(5) == '1';
                g_bMarketWarningNotice = mstBit.charAt(6) == '1';
                g_bCreditDisapproval = mstBit.charAt(7) == '1';
                g_bPreferenceStock = mstBit.charAt(8) == '1';
                g_bBackDoorListing = mstBit.charAt(9) == '1';
                g_bOddSoaring = mstBit.charAt(10) == '1';
                g_bTidyDeal = mstBit.charAt(11) == '1';
                g_bDeposit = mstBit.charAt(12) == '1';
                g_bVeryLowLiquidity = mstBit.charAt(13) == '1';
                g_bWarningInvestment = mstBit.charAt(14) == '1';
                g_bDangerInvestment = mstBit.charAt(15) == '1';
                g_bAttentionInvestment = mstBit.charAt(16) == '1';
                g_bInvestAttention = mstBit.charAt(17) == '1';
                g_bETF = mstBit.charAt(18) == '1';
                g_bETN = mstBit.charAt(19) == '1';
                g_bLoan = mstBit.charAt(20) == '1';
                g_bSurveillanceIssue = mstBit.charAt(21) == '1';
                g_bRightsOff = mstBit.charAt(22) == '1';
                g_bNewListing = mstBit.charAt(23) == '1';


                // For example, "010000000000000000000000" sets only g_bDealStop and so makes
                // g_bMstSet true; a string of all '0' characters leaves it false.
                g_bMstSet = false;
                if (g_bIssuesForAdministration ||
                        g_bDealStop ||
                        g_bShortStockSellingBoom ||
                        g_bShortTermBoom ||
                        g_bShortTermBoomNotice ||
                        g_bInsincerityNotice ||
                        g_bMarketWarningNotice ||
                        g_bCreditDisapproval ||
                        g_bPreferenceStock ||
                        g_bBackDoorListing ||
                        g_bOddSoaring ||
                        g_bTidyDeal ||
                        g_bDeposit ||
                        g_bVeryLowLiquidity ||
                        g_bWarningInvestment ||
                        g_bDangerInvestment ||
                        g_bAttentionInvestment ||
                        g_bInvestAttention ||
                        g_bETF ||
                        g_bETN ||
                        g_bLoan ||
                        g_bSurveillanceIssue ||
                        g_bRightsOff ||
                        g_bNewListing)
                {
                    g_bMstSet = true;
                }

            }
        }

        // Without a loaded item list there is nothing to mark, so the flags are stored and the
        // method stops.
        if (g_arrExeptItem == null) return;

        if (g_bMstSet) {
            // Clears all 5000 slots first, so positions from an earlier pass are not left marked.
            for (int nLoop = 0; nLoop < 5000; nLoop++) {
                g_mstbit[nLoop] = '0';
            }

            // Mark the positions of the items that match none of the active exclusion flags
            int nCount = 0;
            // Every field tested for an active flag must hold at least one character. An empty one
            // throws StringIndexOutOfBoundsException out of this method, since only the position
            // parse is guarded. sShrtOver and sMrktalrm each serve several flags through different
            // values.
            for (int i = 0; i < g_arrExeptItem.size(); i++) {
                StockWarningItem item = g_arrExeptItem.get(i);

                if ((g_bIssuesForAdministration && item.sUnder.charAt(0) == '1') ||
                        (g_bDealStop && item.sStop.charAt(0) == '1') ||
                        (g_bShortStockSellingBoom && item.sSsts.charAt(0) == '1') ||
                        (g_bShortTermBoom && item.sShrtOver.charAt(0) == '1') ||
                        (g_bShortTermBoomNotice && item.sShrtOver.charAt(0) == '2') ||
                        (g_bInsincerityNotice && item.sDishonest.charAt(0) == '1') ||
                        (g_bMarketWarningNotice && item.sMrktAlarmNotice.charAt(0) == '1') ||
                        (g_bCreditDisapproval && item.sConfidencelimit.charAt(0) == '1') ||
                        (g_bPreferenceStock && item.sUsjg.charAt(0) == '1') ||
                        (g_bBackDoorListing && item.sBypslstn.charAt(0) == '1') ||
                        (g_bOddSoaring && item.sAbnorJump.charAt(0) == '1') ||
                        (g_bTidyDeal && item.sJrmm.charAt(0) == '1') ||
                        (g_bDeposit && item.sDrat.equals("100")) ||
                        (g_bVeryLowLiquidity && item.sLowMeme.charAt(0) == '1') ||
                        (g_bWarningInvestment && item.sMrktalrm.charAt(0) == '2') ||
                        (g_bDangerInvestment && item.sMrktalrm.charAt(0) == '3') ||
                        (g_bAttentionInvestment && item.sMrktalrm.charAt(0) == '1') ||
                        (g_bInvestAttention && item.invtalrm.charAt(0) == '1') ||
                        (g_bETF && item.sETF.charAt(0) == '1') ||
                        (g_bETN && item.sETN.charAt(0) == '1') ||
                        (g_bLoan && item.sLoan.charAt(0) == '1') ||
                        (g_bSurveillanceIssue && item.sAdudit.charAt(0) == '1') ||
                        (g_bRightsOff && item.sRights.charAt(0) == '1') ||
                        (g_bNewListing && item.sList.charAt(0) == '1')
                        ) {

                } else {
                    nCount++;

                    // With only g_bDealStop active, an item whose sStop is "0" and sSetPos is "42"
                    // sets slot 42 to '1'. A non-numeric or negative position is skipped by the
                    // catch, and positions of 5000 or more are ignored.
                    String strSetPos = item.sSetPos;
                    try {
                        int nSetPos = Integer.parseInt(strSetPos);
                        if (nSetPos < 5000) {
                            g_mstbit[nSetPos] = '1';
                        }
                    } catch (Exception e) {
                    }
                }
            }

            Log.d("Load Strategy", "conditionNode: " + nCount);
        }
    }

	/**
	 * Builds a state list from the getShapeDrawable palette; type 7 in the second palette uses
	 * #adadad here. The normal and pressed-and-focused states share one drawable. The disabled
	 * state uses a copy that is lightened only when focus is true.
	 */
	public static StateListDrawable getStateListDrawableFromColorWithoutShadowRoundRect(final int type, final int width, final float radius, final boolean focus) {
		int shapeBorderWidth = (int) getPixel(width);

		int fillColor = android.graphics.Color.rgb(255, 255, 255);
		int strokeColor = android.graphics.Color.rgb(173, 173, 173);



		if (!isTX) {

			switch (type) {
				case 2: strokeColor = android.graphics.Color.rgb(173, 173, 173);	fillColor = android.graphics.Color.rgb(255, 255, 255); break;
				case 3: strokeColor = android.graphics.Color.parseColor("#ffaa1a");	fillColor = android.graphics.Color.rgb(255, 255, 255); break;
				case 5: strokeColor = android.graphics.Color.rgb(255, 170, 26); fillColor = android.graphics.Color.rgb(255, 255, 255); break;
				case 6: strokeColor = android.graphics.Color.parseColor("#1f7dae"); fillColor = android.graphics.Color.parseColor("#e8f3ff"); break;
				case 7: strokeColor = android.graphics.Color.parseColor("#ffaa1a"); fillColor = 0; break;
			}

		} else {

			switch (type) {
				case 2: strokeColor = android.graphics.Color.rgb(173, 173, 173);	fillColor = android.graphics.Color.rgb(255, 255, 255); break;
				case 3: strokeColor = android.graphics.Color.parseColor("#00a383");	fillColor = android.graphics.Color.rgb(255, 255, 255); break;
				case 5: strokeColor = android.graphics.Color.rgb(0, 163, 131); fillColor = android.graphics.Color.rgb(255, 255, 255); break;
				case 6: strokeColor = android.graphics.Color.parseColor("#00a383"); fillColor = android.graphics.Color.parseColor("#f2faf9"); break;
				case 7: strokeColor = android.graphics.Color.parseColor("#adadad"); fillColor = 0; break;
			}

		}


		GradientDrawable shTopFace = new GradientDrawable();
		shTopFace.setColor(fillColor);
		if (shapeBorderWidth > 0) {
			shTopFace.setStroke(shapeBorderWidth, strokeColor);
		}
		float[] radii = new float[] { getPixel(radius), getPixel(radius), getPixel(radius), getPixel(radius), getPixel(radius),
				getPixel(radius), getPixel(radius), getPixel(radius) };
		shTopFace.setCornerRadii(radii);

		// The normal drawable has already taken its colors, so lightening here changes only the
		// disabled copy built next.
		if (focus) {
			strokeColor = getDisableColor(strokeColor);
			fillColor = getDisableColor(fillColor);
		}

		GradientDrawable shTopFace2 = new GradientDrawable();
		shTopFace2.setColor(fillColor);
		shTopFace2.setStroke(shapeBorderWidth, strokeColor);
		shTopFace2.setCornerRadii(radii);

		StateListDrawable stateListDrawable = new StateListDrawable();
		// Both states in one entry must hold together, so pressed alone or focused alone falls
		// through to the last entry, which is the same drawable.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_focused }, shTopFace);
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, shTopFace2);
		stateListDrawable.addState(new int[] {}, shTopFace);

		return stateListDrawable;
	}

	/**
	 * Fully rounded rectangle in pressColor while pressed or focused, normalColor otherwise. The
	 * empty state set is added last so it does not shadow the other two.
	 */
	public static StateListDrawable getStateListDrawableFromColorWithoutShadow(final int normalColor, final int pressColor, final float round)
	{
		GradientDrawable shTopFace = new GradientDrawable();
		shTopFace.setShape(GradientDrawable.RECTANGLE);
		shTopFace.setCornerRadius((int) getPixel(round));
		shTopFace.setColor(normalColor);

		GradientDrawable shShadowPressed = new GradientDrawable();
		shShadowPressed.setShape(GradientDrawable.RECTANGLE);
		shShadowPressed.setCornerRadius((int) getPixel(round));
		shShadowPressed.setColor(pressColor);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, shShadowPressed);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, shShadowPressed);
		stateListDrawable.addState(new int[] {}, shTopFace);

		return stateListDrawable;
	}


	/**
	 * Replaces the view's layout params with new LinearLayout params. Width and left margin use
	 * the width factor; height and top margin use the height factor. For example, width 100 and
	 * height 40 give 200 × 83 px with default fields.
	 */
	public static void setLayoutParam(final View view, final float leftX, final float topY, final float width, final float height)
	{
		int nHeight = (int) getPixel_H(height);
		int nWidth = (int) getPixel_W(width);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nWidth, nHeight);
		params.leftMargin = (int) getPixel_W(leftX);
		params.topMargin = (int) getPixel_H(topY);

		view.setLayoutParams(params);
	}

	/**
	 * The view must already have layout params. A width of 0 or less keeps the current width, such
	 * as MATCH_PARENT, but the height is always overwritten, so passing 0 makes the height 0.
	 */
	public static void setLayout_UI(final ViewGroup layout, final int width, final int height)
	{
		ViewGroup.LayoutParams params = layout.getLayoutParams();

		if (width > 0) {
			params.width = (int) getPixel_W(width);
		}

		params.height = (int) getPixel_H(height);

		layout.setLayoutParams(params);
	}

	/**
	 * Subtracts 14 before getFontSize, so size 14 maps to the 42 px base and size 20 gives (42 + 2
	 * × 6) = 54 px.
	 */
	public static void setTextSize(final View view, final int size)
	{
		int sizeFactor = -14;
		int fontSize = size + sizeFactor;

		if (view instanceof TextView) {
			( (TextView) view ).setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(fontSize));
		} else if (view instanceof Button) {
			( (Button) view ).setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(fontSize));
		} else if (view instanceof CheckBox) {
			( (CheckBox) view ).setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(fontSize));
		} else if (view instanceof EditText) {
			( (EditText) view ).setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(fontSize));
		}
	}

	/**
	 * Left, top and right padding use the width factor, and only the bottom uses the height
	 * factor. For example, 50 gives 100 px at the top but (int) 104.07 = 104 px at the bottom.
	 */
	public static void setViewPadding(final View view, final int L, final int T, final int R, final int B)
	{
		view.setPadding((int) getPixel_W(L), (int) getPixel_W(T), (int) getPixel_W(R), (int) getPixel_H(B));
	}

	/**
	 * A width of 0 or less keeps the current width. fontSize -99 means leave the text size
	 * unchanged.
	 */
	public static void setButton_UI(final Button button, final int width, final int height, final int fontSize) {
		ViewGroup.LayoutParams params = button.getLayoutParams();
		if (width > 0) {
			params.width = (int) getPixel_W(width);
		}
		params.height = (int) getPixel_H(height);

		button.setLayoutParams(params);
		if (fontSize != -99) button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(fontSize));
	}

	/**
	 * Sets the text size to getFontSize(-5) = 32 px first, then passes -99 so setButton_UI resizes
	 * the button without overriding that size.
	 */
	public static void setTitleButton_UI(final Button button, final int width, final int height)
	{
		button.setBackground(getFillShapeDrawable(MIDDLEGRAY_MIDDLEGREEN, 8.3f));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(-5));
		setButton_UI(button, width, height, -99);
	}

	/**
	 * Unlike setButton_UI, the text size is always set; a width of 0 or less keeps the existing
	 * width.
	 */
	public static void setText_UI(final TextView text, final int width, final int height, final int fontSize) {
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(fontSize));
		ViewGroup.LayoutParams params = text.getLayoutParams();
		if (width > 0) {
			params.width = (int) getPixel_W(width);
		}
		params.height = (int) getPixel_H(height);

		text.setLayoutParams(params);
	}

	/**
	 * Linear search by value. An unknown or null value returns 0, so it falls back to the first
	 * period rather than signalling failure: "5" returns 7, and "7" returns 0.
	 */
	public static int getPeriodIndex(final String PeriodValue)
	{
		for (int loop = 0; loop < CondUtil.periodValueArray.length; loop++)
		{
			if (CondUtil.periodValueArray[loop].equals(PeriodValue))
			{
				return loop;
			}
		}

		return 0;
	}

	/**
	 * Only indexes at or above the length fall back to index 0; a negative index reaches the array
	 * access unchanged.
	 */
	public static String getPeriodValue(final int index)
	{
		if (index < periodValueArray.length)
		{
			return periodValueArray[index];
		}
		else
		{
			return periodValueArray[0];
		}
	}

	/**
	 * Maps a value to its label through getPeriodIndex, so an unknown value yields periodArray[0].
	 */
	public static String getPeriodTitle(final String PeriodValue)
	{
		try
		{
			final int nloop = CondUtil.getPeriodIndex(PeriodValue);
			
			return periodArray[nloop];
		}
		catch (Exception e)
		{
			return periodArray[0];
		}
	}

	public static String getPeriodTitleAtIndex(int nIndex)
	{
		if (nIndex < periodArray.length)
		{
			return periodArray[nIndex];
		}
		
		return periodArray[0];
	}

	public static int getPeriodCount()
	{
		return periodArray.length;
	}

	public static String getPeriodTitleAtIndexMinute(int nIndex)
	{
		if (nIndex < periodArrayMinute.length) {
			return periodArrayMinute[nIndex];
		} else {
			return periodArrayMinute[0];
		}
	}

	public static String getPeriodValueMinute(int nIndex)
	{
		if (nIndex < periodValueArrayMinute.length) {
			return periodValueArrayMinute[nIndex];
		} else {
			return periodValueArrayMinute[0];
		}
	}

	public static void setCondTabBarController(final CondTabBarView tabBarController) {
		condTabBarController = tabBarController;
	}

	public static void setMainLayout(final ViewGroup view) {
		mainLayout = view;
	}

	public static void setWindow(final Window window) {
		CondUtil.window = window;
	}


	/**
	 * The top of the window's visible display frame is the space taken by the status bar. It
	 * requires setActivity to have run.
	 */
	public static int getStatusBarHeight()
	{
		Rect rect = new Rect();
		Window window1 = getActivity().getWindow();
		View view = window1.getDecorView();
		view.getWindowVisibleDisplayFrame(rect);

		return rect.top;
	}

	public static String getRecentSaveFileName()
	{
		String strFavoriteFileName = "recent.xml";

		return strFavoriteFileName;
	}

	public static String getFavoriteSaveFileName()
	{
		String strFavoriteFileName = "favorite.xml";

		return strFavoriteFileName;
	}

	/**
	 * Falls back to an "ExampleCond" folder in external storage and calls mkdir on every call; a
	 * set strAppPath is returned without creating it.
	 */
	public static String getRootSaveDirectory()
	{
		if (CondUtil.strAppPath != null) {
			return CondUtil.strAppPath;
		}

		String strRootPath = Environment.getExternalStorageDirectory().toString() + "/ExampleCond";

		CondUtil.createDirectory(strRootPath);

		return strRootPath;
	}

    /**
     * With strAppPath set, "user/Favorite" is appended without a separator, so strAppPath must end
     * in one: "/base/" gives "/base/user/Favorite". mkdir creates only the last level, so "user"
     * must already exist.
     */
    public static String getFavoriteSaveDirectory()
    {
        if (CondUtil.strAppPath != null) {
            String strRootPath = CondUtil.getRootSaveDirectory() + "user/Favorite";
            CondUtil.createDirectory(strRootPath);
            return strRootPath;
        }

        String strRootPath = CondUtil.getRootSaveDirectory() + "/Favorite";

        CondUtil.createDirectory(strRootPath);

        return strRootPath;
    }

	/**
	 * Root of user strategy groups; each group is a subfolder holding <name>.xml files, as written
	 * by saveStrategy_File.
	 */
	public static String getUserStrategySaveDirectory()
	{
		String strRootPath = CondUtil.getRootSaveDirectory() + "/Strategy";

		CondUtil.createDirectory(strRootPath);

		return strRootPath;
	}

	public static String getRecommendStrategySaveDirectory()
	{
		String strRootPath = CondUtil.getRootSaveDirectory() + "/Recommend";

		CondUtil.createDirectory(strRootPath);

		return strRootPath;
	}

	/**
	 * Rejects a name containing any of the eight listed characters and prints the first one found.
	 * Null throws NullPointerException.
	 */
	public static boolean isValidFileName(String fileName)
	{
		final String[] unSupportedCharacterList = { "|", "\\", "?", "*", "<", "\"", ":", ">" };
		String tempName = fileName;

		for (int i = 0; i < unSupportedCharacterList.length; i++)
		{
			String unSupportedChar = unSupportedCharacterList[i];
			int indexOfChar = tempName.indexOf(unSupportedChar);
			if (indexOfChar >= 0)
			{
				System.out.println("Invalid Character was found in the fileName : " + unSupportedChar);
				return false;
			}
		}

		return true;
	}

	/**
	 * Builds a CONDITIONS document from the asset template and writes it to <strategy
	 * dir>/<groupName>/<name>.xml. The root gets the description; each map in strategyList becomes
	 * one CONDITION with its entries as attributes and a FORMAT child. Any failure is printed, and
	 * nothing is returned.
	 */
	public static void saveStrategy_File(String groupName, String name, String description, ArrayList<Map<Object, Object>> strategyList, Context context)
	{
		try {
			//객체 모델 생성

			final String xmlPath = "Data/group_sample.xml";

			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder;
			documentBuilder = documentBuilderFactory.newDocumentBuilder();

			// The template supplies default attributes: its root's attributes go onto the new
			// root, and the first CONDITION's attributes onto every new CONDITION.
			Document doc = documentBuilder.parse(context.getAssets().open(xmlPath));

			Element copyFromGroup = doc.getDocumentElement();
			Element copyFromCondition = (Element) doc.getElementsByTagName("CONDITION").item(0);

			//작업 문서 생성
            Document docDst = documentBuilder.newDocument();

			Element group = docDst.createElement("CONDITIONS");
			copyAttributes(copyFromGroup, group);

			group.setAttribute("DESCRIPTION", description);
			docDst.appendChild(group);


			// CONDITION elements keep the order of strategyList, which loadStrategy returns as
			// list order.
			for (Map<Object, Object> item : strategyList) {

				Element condition = docDst.createElement("CONDITION");
				copyAttributes(copyFromCondition, condition);
				group.appendChild(condition);

				CondItem append = (CondItem)item.get("item");

				if (append != null) {
					condition.setAttribute("NAME", append.title);
					condition.setAttribute("TAGNAME", append.condGbn);
					condition.setAttribute("FILE_NAME", append.filename);
				}

				// Runs after the CondItem values, so a map key such as NAME overrides them. A null
				// value or an invalid attribute name is printed and skipped for that entry only.
				// condTitle is written as an attribute as well as the FORMAT text.
				for (Map.Entry<Object, Object> entrySet : item.entrySet()) {

					String key = entrySet.getKey().toString();
					Object val = entrySet.getValue();

					try {

						String value = val.toString();
						if (!key.equals("item"))
							condition.setAttribute(key, value);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// Every map needs a "condTitle" entry. Without it, toString throws into the outer
				// catch and the whole save stops before any file is written.
				String format = item.get("condTitle").toString();
				Element condTitle = docDst.createElement("FORMAT");
				condTitle.setTextContent(format);
				condition.appendChild(condTitle);
			}

			// The group folder is created with a single mkdir, so the strategy directory must
			// already exist, which getUserStrategySaveDirectory ensures.
			String strOutFileDir = CondUtil.getUserStrategySaveDirectory();

			String strFilePath = groupName + "/" + name + ".xml";

            Log.d("XML Create", "strFilePath : " + strOutFileDir + "/" + strFilePath);

			try {
				File mkDirectory = new File(strOutFileDir, groupName);
				mkDirectory.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A default Transformer adds no indentation, so each CONDITION is a direct element
			// child of the root with no text between them, which loadStrategy relies on.
			Transformer t = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(docDst);

			FileOutputStream out = null;

			try {
				File file = new File(strOutFileDir, strFilePath);
				out = new FileOutputStream(file);
				t.transform(source, new StreamResult(out));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (out != null) out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one strategy file and returns one map per child of the root. Each map holds attributes
	 * by (partly renamed) name, "condTitle" when a FORMAT child exists, and a CondItem under
	 * "item". Any failure returns null. The name may include its group, as "group/name".
	 */
	public static ArrayList<Map<Object, Object>> loadStrategy(int type, String name)
	{
		try {
			String strOutFileName = name;
			strOutFileName += ".xml";

			String groupTitle = null;
			File fileXML = null;

			if (type == LOAD_STRATEGY_TYPE_USER) {
				groupTitle = getUserStrategySaveDirectory();
				fileXML = new File(groupTitle, strOutFileName);
			} else if (type == LOAD_STRATEGY_TYPE_RECOMMEND) {
				groupTitle = getRecommendStrategySaveDirectory();
				fileXML = new File(groupTitle, strOutFileName);
			}

			// A type other than USER or RECOMMEND leaves groupTitle null and returns null.
			if (groupTitle == null) return null;

			Document xmlStrategy;

			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;
			builder = f.newDocumentBuilder();

			// User files are parsed as bytes, so their XML declaration sets the encoding.
			// Recommended files are decoded as KSC_5601 first and parsed from a reader, which
			// ignores any declared encoding.
			if (type == LOAD_STRATEGY_TYPE_USER) {
				xmlStrategy = builder.parse(fileXML);
			} else {
				InputStream i = new FileInputStream(fileXML);
				InputStreamReader isr = new InputStreamReader(i, "KSC_5601");

				StringBuilder fileContents = new StringBuilder();
				char[] buf = new char[4 * 1024];
				int length;
				while ((length = isr.read(buf)) != -1)
					fileContents.append(buf, 0, length);
				isr.close();
				i.close();

				InputSource is = new InputSource(new StringReader(fileContents.toString()));
				xmlStrategy = builder.parse(is);
			}

			Element root = xmlStrategy.getDocumentElement();
			NodeList strategyList = root.getChildNodes();
            ArrayList<Map<Object, Object>> conditionList = new ArrayList<>();

			// Every child node is read for attributes. A text node, such as indentation between
			// elements, has none, so its null attributes throw and the method returns null. Files
			// must therefore hold only element children under the root.
			for (int i = 0; i < strategyList.getLength(); i++) {
				Map<Object, Object> append = new HashMap<>();
				Node node = strategyList.item(i);
				NamedNodeMap attributes = node.getAttributes();
				CondItem item = new CondItem();

				for (int j = 0; j < attributes.getLength(); j++) {
					Attr attr = (Attr) attributes.item(j);
					String name1 = attr.getNodeName();
					String val = attr.getNodeValue();

					// The rename replaces the substring anywhere in the name: "SIGNALCNT" becomes
					// "SCNT", and "SIGNALCNT2" becomes "SCNT2".
					String bReplace = name1.replace("SIGNALCNT", "SCNT");

					// TYPE1 is stored as T1 only while T1 is still absent. If a T1 attribute was
					// read earlier, TYPE1 keeps its own name; if it comes later, it overwrites the
					// renamed value.
					if (bReplace.equals("TYPE1")) {
						Object value = append.get("T1");
						if (value == null) {
							bReplace = "T1";
						}
					} else if (bReplace.equals("TYPE2")) {
						Object value = append.get("T2");
						if (value == null) {
							bReplace = "T2";
						}
					}

					append.put(bReplace, val);

					if (bReplace.equals("NAME")) {
						item.title = val;
					} else if (bReplace.equals("TAGNAME")) {
						item.condGbn = val;
					} else if (bReplace.equals("FILE_NAME")) {
						item.filename = val;
					} else if (bReplace.equals("TARGETBASE_TYPE")) {
						item.strTargetBaseType = val;
					} else if (bReplace.equals("TARGETBASE")) {
						item.strTargetBase = val;
					} else if (bReplace.equals("GUBUN")) {
						item.strContinueGubun = val;
					}
				}

				// When a FORMAT child exists, condTitle takes the text of the whole CONDITION
				// node. That equals the FORMAT text only when FORMAT is the sole text-bearing
				// child, as in files from saveStrategy_File.
				NodeList conditionItems = node.getChildNodes();
                for (int k = 0; k < conditionItems.getLength(); k++){
                    if (conditionItems.item(k).getNodeName().equals("FORMAT")){
                        String format = node.getTextContent();
                        append.put("condTitle", format);
                    }
                }
				append.put("item", item);
				conditionList.add(append);
			}

			return conditionList;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Opens the same file as loadStrategy, with 0 and 1 standing for the user and recommended
     * folders, and returns the root's DESCRIPTION attribute. A missing attribute yields "" under
     * DOM rules, and any failure yields null.
     */
    public static String loadStrategyDes(int type, String name)
    {
        try {
            String strOutFileName = name;
            strOutFileName += ".xml";

            String groupTitle = null;
            File fileXML = null;

            if (type == 0) {
                groupTitle = getUserStrategySaveDirectory();
                fileXML = new File(groupTitle, strOutFileName);
            } else if (type == 1) {
                groupTitle = getRecommendStrategySaveDirectory();
                fileXML = new File(groupTitle, strOutFileName);
            }

            if (groupTitle == null) return null;

            Document xmlStrategy;

            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = null;
            builder = f.newDocumentBuilder();

            if (type == 0) {
                xmlStrategy = builder.parse(fileXML);
            } else {
                InputStream i = new FileInputStream(fileXML);
                InputStreamReader isr = new InputStreamReader(i, "KSC_5601");

                StringBuilder fileContents = new StringBuilder();
                char[] buf = new char[4 * 1024];
                int length;
                while ((length = isr.read(buf)) != -1)
                    fileContents.append(buf, 0, length);
                isr.close();
                i.close();

                InputSource is = new InputSource(new StringReader(fileContents.toString()));
                xmlStrategy = builder.parse(is);
            }

            Element root = xmlStrategy.getDocumentElement();
            String des = root.getAttribute("DESCRIPTION");

            return des;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	//저장된 전략 폴더
	public static Map<String, Object> loadStrategyGroupList(int type)
	{
		// Maps each group folder name to a list of StrategyItem, one per .xml file inside it.
		// Folders with no such file are removed, and an unknown type or any failure returns null.
		// The result is a HashMap, so the sorted scan order is not kept in it.
		Map<String, Object> groupList = new HashMap<>();

		try {
			String path = null;

			if (type == LOAD_STRATEGY_GROUP_LIST_TYPE_USER) path = getUserStrategySaveDirectory();
			else if (type == LOAD_STRATEGY_GROUP_LIST_TYPE_RECOMMEND) path = getRecommendStrategySaveDirectory();
			else return null;

			Log.d("Load Strategy", "Path: " + path);

			// 디렉토리 리스트
			File dirRoot = new File(path);
			// listFiles returns null when the path is not a readable directory; the following sort
			// then throws and the method returns null.
			File[] dirList = dirRoot.listFiles();
			// Sorting by path orders the group scan; files inside each group are taken in whatever
			// order listFiles returns.
			Arrays.sort(dirList);

			Log.d("Load Strategy", "Group Count: " + dirList.length);

			// 디렉토리 체크
			for (File dirItem : dirList) {

				if (dirItem.isDirectory()) {

					File[] strategyList = dirItem.listFiles();
					ArrayList<Object> group = new ArrayList<>();

					String groupName = "";

					// 전략 이름 체크
					for (File strategyItem : strategyList) {

						// Matches ".xml" anywhere in the file name, and the next line removes
						// every occurrence. For example, "a.xml.bak" is listed as "a.bak".
						if (strategyItem.getName().contains(".xml")) {

							String strategyName = strategyItem.getName().replace(".xml", "");
							groupName = dirItem.getName();

							//Date - Strategy
							String root = path;
							String fileName = dirItem.getName() + "/" + strategyName + ".xml";

							File file = new File(root, fileName);
							// lastModified is 0 for a file that cannot be read, which formats as
							// the epoch date.
							Date lastModified = new Date(file.lastModified());
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							String date = sdf.format(lastModified);

							group.add(new StrategyItem(strategyName, groupName, date, "", "", "", "U", ""));
						}
					}

					// 전략 데이터가 없으면 디렉토리 삭제
					if (group.size() <= 0) {
						// File.delete removes only an empty directory, so a folder still holding
						// other files stays on disk but is left out of the map.
						dirItem.delete();
						continue;
					}
					// The key is the folder name, set while scanning its files.
					groupList.put(groupName, group);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return groupList;
	}

}
