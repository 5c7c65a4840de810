/*
 * Builds an on-screen keypad as a RelativeLayout whose character keys sit among randomly placed
 * blank keys, and reports presses to an IKeypadActionListener. A constructor stores the layout
 * options and calls initialize, which fills keyText from the type's key-code table. It then
 * inserts blanks with SecureRandom, or copies blank positions from a saved text, inflates the
 * keypad resource and calls createKeyboardLayOut. That method first runs DetectResolution to
 * compute scaleRate, keyGap and the column edges, and only then sizes and adds KeyButtons row by
 * row and a bottom row from a layout table. In touch mode, onInterceptTouchEvent hit-tests
 * coordinates against the rectangles that KeyInfoAddList stored in keyInfoMap, highlights the key
 * under the finger and fires onKey on release; in click mode, onClick does the reporting.
 */
package com.quarira.transkey;

import static com.quarira.transkey.codec.TextDecoder.decodeText;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Both listener roles are registered on keys, but onTouch never consumes anything, so touch-mode
 * input is handled only in onInterceptTouchEvent.
 */
public class KeypadViewDialog extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Key codes 0 and above are character keys whose code is their running index; negative codes
	 * mark function keys and blanks, which setKeyPressed and applyKeyBackground leave alone and
	 * which applyKeyImages gives a state-list background instead.
	 */
	public static final int KEY_NONE = 0;
	public static final String EMPTY_LABEL = "";
	public static final int VARIANT_TWO = 2;
	public static final String EMPTY_TEXT = "";
	public static final int VARIANT_ONE = 1;
	public static final String EMPTY_NAME = "";
	private static final String LOG_TAG = "";
	public static final String EMPTY_TITLE = "";
	/**
	 * A bottom-row layout entry whose code equals this value is passed over, and the loop builds
	 * the entry after it instead.
	 */
	public static final int KEY_SKIP = -10;
	public static final String EMPTY_HINT = "";
	public static final String EMPTY_MESSAGE = "";
	public static final int VARIANT_FOUR = 4;
	public static final int KEY_LONG_PRESS = -8;
	public static final int VARIANT_ONE_B = 1;
	public static final String EMPTY_DESCRIPTION = "";
	public static final String EMPTY_VALUE = "";
	public static final String EMPTY_KEY = "";
	public static final String EMPTY_CODE = "";
	public static final String EMPTY_TAG = "";
	public static final int TYPE_NINE = 9;
	public static final String EMPTY_SUFFIX = "";
	public static final int KEY_BACK = -2;
	/**
	 * Code given to blank keys; these are never added to keyInfoMap, so touching one hit-tests to
	 * null and clears any highlighted key.
	 */
	public static final int KEY_FILLER = -9;
	public static final int STATE_ZERO = 0;
	public static final int VARIANT_THREE = 3;
	public static final int VARIANT_FOUR_B = 4;
	public static final int KEY_CLEAR = -7;
	public static final int VARIANT_FOUR_C = 4;
	public static final int MODE_PLAIN = 1;
	public static final int VARIANT_EIGHT = 8;
	public static final String EMPTY_PREFIX = "";
	public static final String EMPTY_PATH = "";
	public static final int VARIANT_SIX = 6;
	private static final String DEBUG_TAG = "";
	public static final int KEY_CANCEL = -1;
	public static final int KEY_SHIFT = -3;
	public static final int KEY_ENTER = -6;
	public static final int VARIANT_FIVE = 5;
	public static final int KEY_DONE = -5;
	public static final int KEY_SPACE = -4;
	public static final String EMPTY_ID = "";
	public static final int VARIANT_THREE_B = 3;
	public static final int FLAG_ENABLED = 1;
	public static final String EMPTY_TYPE = "";
	public static final int STATE_Z = 0;
	public static final int MODE_SECOND = 2;
	public static final String EMPTY_MODE = "";
	public static final int VARIANT_ZERO = 0;
	public static final int VARIANT_SEVEN = 7;
	public static final String EMPTY_INFO = "";
	public static final int VARIANT_ONE_C = 1;
	public static final int STATE_INITIAL = 0;

	/**
	 * Index 0 to 3 name the four character-row LinearLayouts and index 4 names the bottom row;
	 * they are resolved with getIdentifier each time a row is looked up.
	 */
	static final String[] rowLayoutIds = { decodeText(""),
										   decodeText(""),
										   decodeText(""),
										   decodeText(""),
										   decodeText("")};
	
	/**
	 * These assignments share the arrays held by KeypadView, so a change through either name is
	 * seen through both.
	 */
	public static int[] keyCodesType4 = KeypadView.keyCodesType4;
	public static int[] keyCodesType5 = KeypadView.keyCodesType5;
	public static int[] keyCodesType6 = KeypadView.keyCodesType6;
	public static int[] keyCodesType7 = KeypadView.keyCodesType7;
	public static int[] keyCodesType8 = KeypadView.keyCodesType8;
	public static int[] keyCodesType9 = KeypadView.keyCodesType9;
	
	static String mainKeyImageA = "";
	static String mainKeyImageB = "";
	
	/**
	 * Indexes into keyImagePrefixes; a key's drawable name is one of these prefixes followed by an
	 * index or a layout suffix.
	 */
	static int PREFIX_LOWER = 0;
	static int PREFIX_UPPER = 1;
	static int PREFIX_DIGIT = 2;
	static int PREFIX_SYMBOL = 3;
	static int PREFIX_DIGIT_TYPE4 = 4;
	static int PREFIX_SPECIAL = 5;
	static int PREFIX_OTHER = 6;
	static String[] keyImagePrefixes = {
			decodeText(""),
			decodeText(""),
			decodeText(""),
			decodeText(""),
			decodeText(""),
			decodeText(""),
			decodeText("")};

	/**
	 * Lengths are read once, when the class initialises, from the arrays as they are at that
	 * moment.
	 */
	static int[] keyCodeCounts = {
		keyCodesType5.length, 
		keyCodesType6.length, 
		keyCodesType7.length, 
		keyCodesType8.length, 
		keyCodesType9.length
	};
	
	/**
	 * Each entry is a pair: column 0 is appended to an image prefix to form the drawable name,
	 * column 1 is the KeyButton key code.
	 */
	static final int defaultLayout[][] = {};
	
	static final int digitLayout[][] = {};
	
	static final int type4Layout[][] = {};
	
	/**
	 * Key characters in display order, with ' ' marking a blank slot; each non-blank character
	 * goes through TransKeyCipher.DEC_WORD before it is shown or hit-tested.
	 */
	StringBuffer keyText;
	
	View keyboardView;
	
	LayoutInflater inflater;
	
	private int pressedBackgroundRes;
	
	Context context;
	
	private int normalBackgroundRes;
	
	String packageName;
	
	/**
	 * Maps a 1-based column count to the pixel position of that column's right edge, filled by
	 * DetectResolution and read by snapToKeyPosition.
	 */
	Map<Integer, Integer> keyPositions;	
	
	IKeypadActionListener keyActionListener;
	
	private int symbolBackgroundRes;
	
	public int keypadType;
	
	private int type4BackgroundRes;
	private int type4PressedBackgroundRes;
	
	Resources resources;
	
	DeviceFeatureChecker deviceInfo;
	
	/**
	 * Keyed by the decoded character of each key, so two keys showing the same character keep only
	 * the later rectangle.
	 */
	Map<Integer, Object> keyInfoMap = new HashMap<Integer, Object>(); 
	
	int keyWidth = 0;
	int keyHeight = 0;
	
	int lastRowWidth = 0;
	
	/**
	 * Last touch position relative to this view, refreshed on every down, move and up event.
	 */
	int touchX = 0;
	int touchY = 0;
	
	/**
	 * Holds the keyChar of the key under the finger, or KEY_NONE; it lets repeated move events
	 * inside one key skip redundant background changes.
	 */
	int currentKeyCode = 0;
	int currentKeyIndex = 0;
	
	/**
	 * Set to false when createKeyboardLayOut returns early without adding keys.
	 */
	private boolean supported = true;
	
	int minLength = 4;
	
	/** display width */	
	int screenWidth = 0;
	/**
	 * Density index from DeviceFeatureChecker; applyKeyMargins applies bottomOffset only when this
	 * and screenWidth are both nonzero.
	 */
	int displayFlag = 0;
	
	/** device에 따른 scale factor */
	float screenDensity = 0;	
	float scaleFactor = 1.0f;
	
	/** 키배열 scale factor */
	float scaleRate = 0;
	
	/** 에디트 텍스트 필드의 각 글자별 scale factor */
	private float editCharScaleRate = 0;
	
	/** 키배열영역의 실제 가로 길이 */
	private float keypadWidth = 0;
	
	int topPadding = 0;
	int keyMarginTop = 0;
	int edgeMargin = 0;
	int keyGap = 0;
	int type4KeyGap = 0;
	int keyGapEnd = 0;
	int keyLimit = 0;
	
	boolean scrambled = false;
	
	int bottomOffset = 0;
	private int rowSpacing = 0;
	private int topMarginExtra = 0;
	private boolean showLabelDescriptions = false;
	private boolean secureMode = false;
	
	boolean hideCancelKey = false;
	
	int maxWidth = 0;
	
	boolean soundDisabled = false;
	
	// 0: touch, 1: click
	int interactionMode = 0;
	
	boolean showExtraKey = false;
	
	int labelVariant = 0;
	
	/**
	 * Keys per row for every type except 4, which DetectResolution and createKeyboardLayOut set to
	 * 4.
	 */
	private final int defaultRowKeys = 11;
	private final int defaultKeyRows = 4;
	private final int defaultColumnCount = 4;
	private final int defaultSpacing = 4;
	private final int defaultDigitCount = 10;
	/**
	 * Divisors for editCharScaleRate: a 1080-pixel-wide portrait screen gives 1080 / 800 = 1.35.
	 */
	private final float landscapeBaseWidth = 480.0F;
	private final float portraitBaseWidth = 800.0F;
	
	/**
	 * Key currently drawn with the pressed background in touch mode, so the next move or release
	 * can restore it.
	 */
	private KeyButton pressedKey = null;
	
	/**
	 * Every constructor assigns its layout fields before calling initialize, because initialize
	 * builds the whole keypad and reads bottomOffset, rowSpacing, topMarginExtra and maxWidth
	 * while doing so.
	 */
	public KeypadViewDialog(Context context, int keypadType, int minLength, StringBuffer savedKeyText, int keyLimit, boolean scrambled, 
			int bottomOffset, int rowSpacing, boolean hideCancelKey, int maxWidth, boolean soundDisabled, int interactionMode) {
		super(context);
		
		this.bottomOffset = bottomOffset;
		this.hideCancelKey = hideCancelKey;
		this.rowSpacing = rowSpacing;
		this.maxWidth = maxWidth;
		
		initialize(keypadType, minLength, savedKeyText, keyLimit, scrambled, soundDisabled, interactionMode);
	}
	
	/**
	 * Passes no saved text, so the blank positions are always drawn fresh by shuffleKeyLayout.
	 */
	public KeypadViewDialog(Context context, int keypadType, int minLength, int keyLimit, boolean scrambled, 
			int bottomOffset, int rowSpacing, int topMargin, boolean hideCancelKey, int maxWidth, boolean soundDisabled, int interactionMode, 
			boolean showLabelDescriptions, boolean secureMode, boolean showExtraKey, int labelVariant) {
		super(context);
		
		this.bottomOffset = bottomOffset;
		this.hideCancelKey = hideCancelKey;
		this.rowSpacing = rowSpacing;
		this.topMarginExtra = topMargin;
		this.showLabelDescriptions = showLabelDescriptions;
		this.secureMode = secureMode;
		this.labelVariant = labelVariant;
		this.showExtraKey = showExtraKey;
		this.maxWidth = maxWidth;
		
		initialize(keypadType, minLength, null, keyLimit, scrambled, soundDisabled, interactionMode);
	}
	
	public KeypadViewDialog(Context context, int keypadType, int minLength, StringBuffer savedKeyText, int keyLimit, boolean scrambled, 
	 int maxWidth, boolean soundDisabled, int interactionMode) {
		super(context);
		
		this.maxWidth = maxWidth;		
		
		initialize(keypadType, minLength, savedKeyText, keyLimit, scrambled, soundDisabled, interactionMode);
	}
	
	public KeypadViewDialog(Context context, int keypadType, int minLength, int keyLimit, boolean scrambled, 
			int maxWidth,  boolean soundDisabled, int interactionMode, int rowSpacing, int topMarginExtra,
			boolean showLabelDescriptions, boolean secureMode, int labelVariant) {
		super(context);
		
		this.maxWidth = maxWidth;
		this.rowSpacing = rowSpacing;
		this.topMarginExtra = topMarginExtra;	
		this.topMarginExtra = topMarginExtra;
		this.showLabelDescriptions = showLabelDescriptions;
		this.secureMode = secureMode;
		this.labelVariant = labelVariant;

		initialize(keypadType, minLength, null, keyLimit, scrambled, soundDisabled, interactionMode);
	}
	
	/**
	 * Runs once per construction; it must finish filling keyText and adding the inflated view
	 * before createKeyboardLayOut looks up the row layouts.
	 */
	private void initialize(int keypadType, int minLength, StringBuffer savedKeyText, int keyLimit, boolean scrambled, 
			boolean soundDisabled, int interactionMode) {

		this.keypadType = keypadType;
		this.minLength = minLength;
		
		keyText = new StringBuffer(50);
		this.keyLimit = keyLimit;
		this.scrambled = scrambled;
		this.soundDisabled = soundDisabled;
		
		this.interactionMode = interactionMode;
		
		int i= 0;
		
		// A keypadType outside 4 to 9 leaves keyText empty, so no character keys are built.
		switch (keypadType) {
		case 4:
			for (i= 0; i< keyCodesType4.length; i++)
				keyText.append((char) keyCodesType4[i]);
			break;
		case 5:
			for (i= 0; i< keyCodesType5.length; i++)
				keyText.append((char) keyCodesType5[i]);
			break;
		case 6:
			for (i= 0; i< keyCodesType6.length; i++)
				keyText.append((char) keyCodesType6[i]);
			break;
		case 7:
			for (i= 0; i< keyCodesType7.length; i++)
				keyText.append((char) keyCodesType7[i]);
			break;
		case 8:
			for (i= 0; i< keyCodesType8.length; i++)
				keyText.append((char) keyCodesType8[i]);				
			break;
		case 9:
			for (i= 0; i< keyCodesType9.length; i++)
				keyText.append((char) keyCodesType9[i]);			
			break;
		}

		this.context = getContext();

		this.resources = getResources();
		this.packageName = this.context.getPackageName();
		
		// A saved text reproduces an earlier arrangement by copying only its blank positions onto
		// the freshly filled keyText.
		if (savedKeyText == null)
			shuffleKeyLayout();
		else
			copySpacesTo(savedKeyText, keyText);
		
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		int keypadLayoutId = this.resources.getIdentifier(decodeText(""),
				decodeText(""), this.packageName);
		
		this.inflater = (LayoutInflater) this.context
				.getSystemService(decodeText(""));
		
		// createKeyboardLayOut finds the row LinearLayouts with findViewById, so the inflated view
		// has to be attached first.
		this.addView(this.keyboardView = this.inflater.inflate(keypadLayoutId,
				null), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,	LayoutParams.WRAP_CONTENT));
		
		createKeyboardLayOut();
		
		this.setOnTouchListener(this);
	}

	/**
	 * Resolves the background ids that setKeyPressed and applyKeyBackground use;
	 * createKeyboardLayOut calls it before adding any key, because applyKeyImages already sets
	 * backgrounds.
	 */
	private void loadResourceIds() {
		normalBackgroundRes = this.resources.getIdentifier(decodeText(""),
				decodeText(""), this.packageName);
		symbolBackgroundRes = this.resources.getIdentifier(decodeText(""),
				decodeText(""), this.packageName);
		pressedBackgroundRes = this.resources.getIdentifier(decodeText(""),
				decodeText(""), this.packageName);

		type4BackgroundRes = this.resources.getIdentifier(decodeText(""),
				decodeText(""), this.packageName);
		type4PressedBackgroundRes = this.resources.getIdentifier(decodeText(""),
				decodeText(""), this.packageName);
	}
	
	/**
	 * Sizes keys to fit maxWidth; e.g. width 1080, density 3, edge 4, a 60-pixel digit image and
	 * 11 keys give scaleRate (1080-60-8)/(660+40) ≈ 1.4457, keyGap round(5.78) = 6, key width 87
	 * and keypadWidth 11*87+6*10+8 = 1025.
	 */
	protected int DetectResolution() 
	{
		(deviceInfo = new DeviceFeatureChecker()).init(context);
		deviceInfo.detect();
		displayFlag = deviceInfo.getDensityIndex();
		screenWidth = deviceInfo.getScreenWidth();
		screenDensity = deviceInfo.getDensity();
		scaleFactor = deviceInfo.getDensity();
		
		if(deviceInfo.isLandscape()) // 랜드스케이프일경우, 
		{
			editCharScaleRate = (float) ((float) screenWidth / landscapeBaseWidth);
		}
		else
		{
			editCharScaleRate = (float) ((float) screenWidth / portraitBaseWidth);
		}		
		
		int dpi = deviceInfo.getScreenDpi();
		
		int rowKeys = defaultRowKeys; 
		
		if(keypadType == 4)
			rowKeys = 4;

		keyGap = (int) ((defaultSpacing * scaleFactor) / 1.5f);
		edgeMargin = defaultSpacing;
		
		// A maxWidth of 0 or larger than the screen is replaced in the field by the screen width,
		// which later calls then see.
		if(maxWidth ==0 || maxWidth > screenWidth){
			maxWidth = screenWidth;
		}
		
		keyGap = 4;
		
		int resId = 0;
		
		// Only the intrinsic width of one digit key image sets the scale, so every key image is
		// assumed to share that base width.
		if (keypadType == 4)			
			resId = this.resources.getIdentifier(keyImagePrefixes[PREFIX_DIGIT_TYPE4] + decodeText(""), decodeText(""), packageName);
		else
			resId = this.resources.getIdentifier(keyImagePrefixes[PREFIX_DIGIT] + decodeText(""), decodeText(""), packageName);
		
		Drawable drawable = this.resources.getDrawable(resId);
		int keyWidthOne = drawable.getIntrinsicWidth();

		// The denominator uses the unscaled gap of 4; the margins taken from maxWidth are 10 times
		// the density on each side plus the edge margin on each side.
		scaleRate = (float) ((float)(maxWidth - (float) (scaleFactor * 10.0f) * 2 - edgeMargin*2) / ((float) (keyWidthOne * rowKeys) + (float) (rowKeys - 1) * (float) keyGap));
		
		// The gap is scaled by the same factor as the keys so that keys and gaps keep their
		// proportions.
		keyGap = Math.round(defaultSpacing * scaleRate);
	
		keyMarginTop = keyGap;
		keyGapEnd = keyGap;
		type4KeyGap = keyGap;	
		keyWidthOne = Math.round(keyWidthOne * scaleRate);
		
		// right edge of each column, used to snap key widths
		keyPositions = new HashMap<Integer, Integer>(); 
		
		// Column edges: with key width 87 and gap 6, entry 1 is 87, entry 2 is 180 and entry 3 is
		// 273.
		for (int col =0; col< rowKeys; col++)
		{
			keyPositions.put(col + 1, Math.round(keyWidthOne * (col + 1) + keyGap * col) );
		}
		
		keypadWidth = rowKeys * keyWidthOne + keyGap * ( rowKeys - 1 ) + edgeMargin * 2;
		
		return screenWidth;
	}

	/**
	 * Scans every stored rectangle with inclusive bounds and returns the first match in HashMap
	 * iteration order, or null when the point lies outside all character keys.
	 */
	public KeyButton GetCurrentKeyInfo(int x, int y){	
					
		for (Map.Entry<Integer, Object> entry:keyInfoMap.entrySet()) {
			KeyButton info = (KeyButton) entry.getValue();
			if( x >= info.left && x <= info.right)
				if( y >= info.top && y <= info.bottom){					
					if(Global.debug){ // touch 처리될때 해당 위치의 key 정보 출력
						Log.i(LOG_TAG, decodeText("") + info.keyChar + decodeText("") + (char)info.keyChar + decodeText("") + decodeText("") + info.row + decodeText("") + info.col);
					}
					if(Global.debug){
						Log.i(LOG_TAG, decodeText("") + info.left + decodeText("") + info.top + decodeText("") + info.right + decodeText("") + info.bottom);}
					return info;}
		}		
		return null;
	}
	
	/**
	 * Mirrors the LinearLayout margins in plain arithmetic so that touch coordinates can be
	 * matched without asking the views for their bounds.
	 */
	public void KeyInfoAddList(KeyButton keyButton, int m_keyCode, String m_image, int row, int column){
		// row, column : column은 해당 keyInfo의 column index(0부터 순차적 증가)		
		
		if(keyWidth == 0 || keyHeight == 0)
		{
			Rect size = getImageSize(m_image);
			keyWidth = (size.right - size.left); 
			keyHeight = (size.bottom - size.top);

			keyWidth = Math.round(keyWidth * scaleRate);
			keyHeight = Math.round(keyHeight * scaleRate);	
		}
		
		int x = 0; 
		
		// the last row starts after its leading special key
		if(row == 3)
		{
			column++;
			
			if(lastRowWidth > keyWidth * 1.5f)
				column++;			
		}
		
		if( keypadType == 4)
		{
			x = edgeMargin + keyWidth * (column);
			x = x + type4KeyGap*(column);
		}
		else
		{
			x = edgeMargin + keyWidth * (column);
			x = x + keyGap*(column);
		}
		
		// Every row adds one keyMarginTop and one rowSpacing above it; row 1 with margin 6, key
		// height 120 and no spacing starts at 6+120+6 = 132 before topMarginExtra.
		int y = topPadding + keyMarginTop + keyHeight * row + keyMarginTop * row + rowSpacing * (row+1);
		
		if(row > 3)
			y += bottomOffset;
		
		// Added to every row because applyKeyMargins puts topMarginExtra on the first row only,
		// which pushes all later rows down by the same amount.
		y += topMarginExtra;
		
		keyButton.setInfo(m_keyCode, x, y, keyWidth, keyHeight, row, column);
		
		keyInfoMap.put( new Integer(m_keyCode), keyButton);
	}
	
	protected void createKeyboardLayOut() {
		// Must run first, since scaleRate, keyGap and keyPositions are all read while keys are
		// sized below.
		DetectResolution();
		
		// With any other value of this flag a message is shown, the view is marked unsupported and
		// no keys are added.
		if (KeypadView.galaxyTabSupport != 2) {
			Toast.makeText(context, decodeText(""), Toast.LENGTH_LONG).show();
			supported = false;
			return;
		}
		
		int[][] layout;
		int rowKeys;
		if (keypadType == 4) {
			layout = type4Layout;
			this.resources.getIdentifier(mainKeyImageA, decodeText(""), packageName);
			rowKeys = 4;
		} else {
			layout = keypadType == 9 ? digitLayout : defaultLayout;
			this.resources.getIdentifier(mainKeyImageB, decodeText(""), packageName);
			rowKeys = 11;
		}
		
		// Caps how many character keys are built, independent of how long keyText is.
		int keyCount;
		switch (keypadType) {
		case 4:
			keyCount = keyCodesType4.length;
			break;
		case 5:
			keyCount = keyCodesType5.length;
			break;
		case 6:
			keyCount = keyCodesType6.length;
			break;
		case 7:
			keyCount = keyCodesType7.length;
			break;
		case 8:
			keyCount = keyCodesType8.length;
			break;
		case 9:
			keyCount = keyCodesType9.length;
			break;
		default:
			keyCount = 0;
			break;
		}
		
		String imageName = null;
		loadResourceIds();
		
		// number of layout entries already placed before the bottom row
		int layoutIndex = 0;
		// keyIndex counts only character keys and becomes their code; textIndex also counts blanks
		// and walks keyText.
		int keyIndex = 0;
		int textIndex = 0;
		
		// Type 4 builds rows 0 to 2 only; other types build rows 0 to 3.
		for (int row = 0; row < 4 && (keypadType != 4 || row != 3); row++) {
			LinearLayout rowLayout = (LinearLayout) findViewById(this.resources.getIdentifier(rowLayoutIds[row],
					decodeText(""), packageName));
			
			// A row can end early when keyText is used up, when keyCount is reached, or after row
			// 3's trailing special key at column 8.
			for (int col = 0; col < rowKeys; col++) {
				LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// viewParams size special keys and imageParams size character and blank keys; both
				// receive per-row and per-column margins here.
				applyKeyMargins(viewParams, imageParams, col, row);
				
				// At column 0 of row 3 the special key is added and then a character is still
				// consumed in the same pass, so row 3 holds characters for columns 0 to 7 between
				// two special keys.
				if (row == 3) {
					// leading special key of the last row
					if (col == 0) {
						// Types 6 and 8 choose the leading image by showExtraKey; the other types
						// always use a single fixed name.
						if (keypadType != 6 && keypadType != 8) {
							imageName = keyImagePrefixes[PREFIX_SPECIAL] + decodeText("");
						} else {
							imageName = showExtraKey ? keyImagePrefixes[PREFIX_SPECIAL] + decodeText("")
									: keyImagePrefixes[PREFIX_SPECIAL] + "";
						}
						KeyButton keyButton = new KeyButton(context, defaultLayout[0][1]);
						Rect rect = applyKeyImages(keyButton, imageName, imageName + decodeText(""));
						keyButton.setOnClickListener(this);
						// Special keys are widened or narrowed to the nearest column edge so that
						// they line up with the character grid.
						viewParams.width = snapToKeyPosition(Math.round(rect.right * scaleRate));
						viewParams.height = Math.round(rect.bottom * scaleRate);
						keyButton.setLayoutParams(viewParams);
						keyButton.setFocusable(false);
						if (keypadType != 6 && keypadType != 8) {
							keyButton.setContentDescription(decodeText(""));
						} else {
							keyButton.setContentDescription(decodeText(""));
						}
						rowLayout.addView(keyButton);
						if (soundDisabled) {
							keyButton.setSoundEffectsEnabled(false);
						}
						layoutIndex++;
						// Stored for KeyInfoAddList, which shifts row 3 by an extra column when
						// this key is wider than 1.5 keys.
						lastRowWidth = Math.round((rect.right - rect.left) * scaleRate);
					}
					// trailing special key of the last row
					if (col == 8) {
						imageName = keyImagePrefixes[PREFIX_SPECIAL] + defaultLayout[1][0];
						KeyButton keyButton = new KeyButton(context, defaultLayout[1][1]);
						Rect rect = applyKeyImages(keyButton, imageName, imageName + decodeText(""));
						keyButton.setOnClickListener(this);
						viewParams.width = snapToKeyPosition(Math.round(rect.right * scaleRate));
						viewParams.height = Math.round(rect.bottom * scaleRate);
						keyButton.setLayoutParams(viewParams);
						keyButton.setFocusable(false);
						if (showLabelDescriptions) {
							keyButton.setContentDescription(decodeText(""));
						} else {
							keyButton.setContentDescription(decodeText(""));
						}
						rowLayout.addView(keyButton);
						if (soundDisabled) {
							keyButton.setSoundEffectsEnabled(false);
						}
						layoutIndex++;
						break;
					}
				}
				
				if (textIndex >= keyText.length()) {
					break;
				}
				char ch = keyText.charAt(textIndex);
				textIndex++;
				
				if (ch == ' ') {
					// blank filler key
					KeyButton keyButton = new KeyButton(context, KEY_FILLER);
					if (keypadType == 4) {
						imageName = mainKeyImageA;
					} else {
						imageName = mainKeyImageB;
					}
					Rect rect = applyKeyImages(keyButton, imageName, imageName);
					keyButton.setOnTouchListener(this);
					imageParams.width = snapToKeyPosition(Math.round(rect.right * scaleRate));
					imageParams.height = Math.round(rect.bottom * scaleRate);
					keyButton.setLayoutParams(imageParams);
					if (showLabelDescriptions) {
						keyButton.setContentDescription("");
					} else {
						keyButton.setContentDescription("");
					}
					rowLayout.addView(keyButton);
				} else {
					if (keyCount <= keyIndex) {
						break;
					}
					// keyText holds encoded characters; the decoded character chooses the image,
					// the content description and the keyInfoMap key.
					char c = (char) TransKeyCipher.DEC_WORD(ch);
					// Letters use their alphabet offset, e.g. 'c' gives index 2; digits use
					// keyIndex rather than their value; other keys at keyIndex 10 to 20 use the
					// digit prefix, and from 21 the index drops by 11, so keyIndex 25 gives symbol
					// 14.
					if (Character.isLowerCase(c)) {
						imageName = keyImagePrefixes[PREFIX_LOWER] + (c - 'a');
					} else if (Character.isUpperCase(c)) {
						imageName = keyImagePrefixes[PREFIX_UPPER] + (c - 'A');
					} else if (Character.isDigit(c)) {
						if (keypadType == 4) {
							imageName = keyImagePrefixes[PREFIX_DIGIT_TYPE4] + keyIndex;
						} else {
							imageName = keyImagePrefixes[PREFIX_DIGIT] + keyIndex;
						}
					} else if (!Character.isSpace(c)) {
						if (keyIndex >= 10 && keyIndex < 21) {
							imageName = keyImagePrefixes[PREFIX_DIGIT] + keyIndex;
						} else {
							int symbolIndex = keyIndex >= 21 ? keyIndex - 11 : keyIndex;
							imageName = keyImagePrefixes[PREFIX_SYMBOL] + symbolIndex;
						}
					}
					
					// keyIndex is never negative, so these keys take the character-key path in
					// applyKeyImages and setKeyPressed.
					KeyButton keyButton = new KeyButton(context, keyIndex);
					keyButton.setClickable(true);
					if (showLabelDescriptions) {
						keyButton.setContentDescription(mapKeyLabel(String.valueOf(c)));
					} else {
						keyButton.setContentDescription(decodeText(""));
					}
					Rect rect = applyKeyImages(keyButton, imageName, imageName + decodeText(""));
					if (interactionMode == 0) {
						keyButton.setOnTouchListener(this);
					} else {
						keyButton.setOnClickListener(this);
					}
					// Character keys are not snapped to column edges, unlike the special keys.
					imageParams.width = Math.round(rect.right * scaleRate);
					imageParams.height = Math.round(rect.bottom * scaleRate);
					keyButton.setLayoutParams(imageParams);
					keyButton.setFocusable(false);
					rowLayout.addView(keyButton);
					// Passes the unshifted column; KeyInfoAddList applies the row-3 shift itself.
					KeyInfoAddList(keyButton, c, imageName, row, col);
					keyIndex++;
				}
			}
		}
		
		LinearLayout bottomRow = (LinearLayout) findViewById(this.resources.getIdentifier(rowLayoutIds[4],
				decodeText(""), packageName));
		int bottomCount = 0;
		// Starts after the entries row 3 already used; a KEY_SKIP entry moves the index on by one,
		// so the entry after it is built.
		for (; layoutIndex < layout.length; layoutIndex++) {
			if (layout[layoutIndex][1] == KEY_SKIP) {
				layoutIndex++;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.bottomMargin = params.topMargin = keyMarginTop;
			// Only the first bottom key gets the edge margin on its left; later ones get the gap
			// for their type.
			if (bottomCount == 0) {
				bottomCount++;
				params.leftMargin = edgeMargin;
				params.rightMargin = 0;
			} else {
				if (keypadType == 4) {
					params.leftMargin = type4KeyGap;
					params.rightMargin = 0;
				} else {
					params.leftMargin = keyGapEnd;
					params.rightMargin = 0;
				}
				bottomCount++;
			}
			
			String bottomImage;
			if (keypadType == 4) {
				bottomImage = keyImagePrefixes[PREFIX_OTHER] + layout[layoutIndex][0];
			} else {
				bottomImage = keyImagePrefixes[PREFIX_SPECIAL] + layout[layoutIndex][0];
			}
			
			KeyButton keyButton = new KeyButton(context, layout[layoutIndex][1]);
			// For these ten image names, labelVariant 1 to 7 appends a variant suffix; any other
			// value keeps the base image.
			if (bottomImage.equals(decodeText(""))
					|| bottomImage.equals(decodeText(""))
					|| bottomImage.equals(decodeText(""))
					|| bottomImage.equals(decodeText(""))
					|| bottomImage.equals(decodeText(""))
					|| bottomImage.equals(decodeText(""))
					|| bottomImage.equals(decodeText(""))
					|| bottomImage.equals(decodeText(""))
					|| bottomImage.equals(decodeText(""))
					|| bottomImage.equals(decodeText(""))) {
				switch (labelVariant) {
				case 1:
					bottomImage = bottomImage + decodeText("");
					break;
				case 2:
					bottomImage = bottomImage + decodeText("");
					break;
				case 3:
					bottomImage = bottomImage + decodeText("");
					break;
				case 4:
					bottomImage = bottomImage + decodeText("");
					break;
				case 5:
					bottomImage = bottomImage + decodeText("");
					break;
				case 6:
					bottomImage = bottomImage + decodeText("");
					break;
				case 7:
					bottomImage = bottomImage + decodeText("");
					break;
				default:
					break;
				}
			}
			
			Rect rect = applyKeyImages(keyButton, bottomImage, bottomImage + decodeText(""));
			keyButton.setOnClickListener(this);
			// The last entry also gets the edge margin on its right, balancing the left margin of
			// the first one.
			if (layoutIndex == layout.length - 1) {
				params.rightMargin = edgeMargin;
			}
			params.width = snapToKeyPosition(Math.round(rect.right * scaleRate));
			params.height = Math.round(rect.bottom * scaleRate);
			keyButton.setLayoutParams(params);
			keyButton.setFocusable(false);
			
			// Function keys get a description per code; the block below may replace it for the
			// space key, or set a generic one for codes not listed here.
			int code = keyButton.keyCode;
			if (code == KEY_CANCEL) {
				keyButton.setContentDescription(decodeText(""));
			} else if (code == KEY_BACK) {
				keyButton.setContentDescription(decodeText(""));
			} else if (code == KEY_SHIFT) {
				keyButton.setContentDescription(decodeText(""));
			} else if (code == KEY_DONE) {
				keyButton.setContentDescription(decodeText(""));
			} else if (code == KEY_SKIP) {
				keyButton.setContentDescription(decodeText(""));
			} else if (code == KEY_LONG_PRESS) {
				keyButton.setContentDescription(decodeText(""));
			}
			if (showLabelDescriptions) {
				if (keyButton.keyCode == KEY_SPACE) {
					keyButton.setContentDescription(decodeText(""));
				}
			} else {
				int otherCode = keyButton.keyCode;
				if (otherCode != KEY_CANCEL && otherCode != KEY_BACK && otherCode != KEY_SHIFT && otherCode != KEY_DONE
						&& otherCode != KEY_SKIP && otherCode != KEY_LONG_PRESS) {
					keyButton.setContentDescription(decodeText(""));
				}
			}
			
			bottomRow.addView(keyButton);
			// Only the entry carrying KEY_LONG_PRESS accepts long clicks.
			if (layout[layoutIndex][1] == KEY_LONG_PRESS) {
				keyButton.setLongClickable(true);
			}
			if (soundDisabled) {
				keyButton.setSoundEffectsEnabled(false);
			}
		}
	}
	
	public float getEditCharScaleRate(){
		return editCharScaleRate;
	}
	
	/**
	 * Returns a rectangle with its origin at 0 and the image's intrinsic size, or null when the
	 * name does not resolve to a drawable.
	 */
	public Rect getImageSize(String drawable)
	{
		int id = this.resources.getIdentifier(drawable, decodeText(""),	getContext().getPackageName());
		if (id == 0) {
			return null;
		}
		Drawable image = this.resources.getDrawable(id);
		if (image == null) {
			return null;
		}
		
		Rect rect = new Rect();
		
		rect.left = 0;
		rect.right = image.getIntrinsicWidth();
		rect.top = 0;
		rect.bottom = image.getIntrinsicHeight();
		
		return rect;
	}

	public int getKeypadType() {
		return keypadType;
	}
	
	public float getKeypadWidth(){
		return keypadWidth;
	}
	
	public float getScaleRate(){
		return scaleRate;
	}

	/**
	 * Casts each bottom-row child to KeyButton and returns the first one with KEY_SPACE, or null
	 * when there is none.
	 */
	protected KeyButton getSpaceKey() {
		LinearLayout bottomRow;
		bottomRow = (LinearLayout) findViewById(this.resources.getIdentifier(
				rowLayoutIds[4], decodeText(""), this.packageName));
		int childCount = bottomRow.getChildCount();
		for (int i= 0; i< childCount; i++) {
			KeyButton child = (KeyButton) bottomRow.getChildAt(i);
			if (child.keyCode == KeypadViewDialog.KEY_SPACE)
				return child;
		}
		return null;
	}

	public boolean isSupported() {
		return this.supported;
	}
	
	/**
	 * Serves the special keys in both modes and the character keys in click mode; nothing happens
	 * until a listener is set.
	 */
	@Override
	public void onClick(View view) {
		IKeypadActionListener listener = this.keyActionListener;
		if (listener != null && view instanceof KeyButton) {
			listener.onKey((KeyButton) view);
		}
	}
	
	/**
	 * Sees every touch before the child keys; down and move highlight the key under the finger,
	 * and up reports the key under the release point, so sliding off a key before lifting reports
	 * the other key or nothing.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){
		if(Global.debug)
			Log.i(LOG_TAG,decodeText("") + event);
		
		// 클릭 타입인 경우 
		if(interactionMode == 1){
			// Click mode leaves all handling to the keys' own click listeners.
			return super.onInterceptTouchEvent(event);
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			this.touchX = (int) event.getX(); // 터치가 된 좌표 x (이동할 때마다 갱신)
			this.touchY = (int) event.getY(); // 터치가 된 좌표 y (이동할 때마다 갱신)
			
			// E.g. pressing 'a' and moving onto 'b' clears the highlight on 'a', highlights 'b'
			// and records 'b' as pressedKey.
			KeyButton currentGetKey = GetCurrentKeyInfo(touchX, touchY);
			if(currentGetKey!= null){
				int keyValue = currentGetKey.keyChar;
				currentKeyIndex = keyValue; // 현재 인덱스가 해당됨			
				if(currentKeyCode == keyValue) // 이전 인덱스가 같다면 계속 같은 키를 누르고 있는 것임
					break;
				
				currentKeyCode = keyValue;
				setKeyPressed(pressedKey, false);
				setKeyPressed(currentGetKey, true);

				pressedKey = currentGetKey;
			} else {
				currentKeyCode = KEY_NONE; // 누른적이 없음
				currentKeyIndex = KEY_NONE;
				setKeyPressed(pressedKey, false);
				pressedKey = null;
			}
		 	break;
		case MotionEvent.ACTION_UP:
			this.touchX = (int) event.getX();
			this.touchY = (int) event.getY();
				
			KeyButton currentGetKey1 = GetCurrentKeyInfo(touchX, touchY);
			if(currentGetKey1!= null){
				// Reports the key found at the release point, which may differ from the key where
				// the touch started.
				keyActionListener.onKey(currentGetKey1);
				setKeyPressed(currentGetKey1, false);
				pressedKey = null;
			} else {
				setKeyPressed(pressedKey, false);
				pressedKey = null;
			}
			
			currentKeyCode = KEY_NONE; // 누른적이 없음
			currentKeyIndex =  KEY_NONE;
			break;
	    }
		// Deferring to the superclass lets the events continue to the KeyButtons instead of being
		// taken here.
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	public void setKeypadActionListener(IKeypadActionListener keyActionListener) {
		this.keyActionListener = keyActionListener;
	}
	
	/**
	 * Maps a one-character label to its spoken description by comparing it in turn with fixed
	 * strings; a label that matches none of them is returned unchanged.
	 */
	private String mapKeyLabel(String keyLabel) {
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		if (keyLabel.equals(decodeText("")))
			return decodeText("");
		return keyLabel.equals(decodeText(""))
				? decodeText("") : keyLabel;
	}
	
	/**
	 * Inserts blank keys with SecureRandom; if getInstance throws, the exception is only logged
	 * when debugging and keyText keeps no blanks.
	 */
	private void shuffleKeyLayout() {
		final int KEYS_TOTAL = keyText.length();
		final int EXTRA_NO_KEYS = minLength;
		final int KEYS_TOTAL_WITH_EXTRA_NO_KEYS = KEYS_TOTAL + EXTRA_NO_KEYS;

		try {
			SecureRandom sr = SecureRandom.getInstance(decodeText(""));

			// Types 5 and 6 get exactly five blanks whatever minLength is: one in positions 0–10,
			// one in 11–21, two in 22–32 and one in 33–40.
			if (keypadType == 5 || keypadType == 6) {
				int r = sr.nextInt(11);
				// insert space to the location of the 1st line
				keyText.insert(0 + r, ' ');
				
				r = sr.nextInt(11);
				keyText.insert(11 + r, ' ');
				r = sr.nextInt(10);
				keyText.insert(22 + r, ' ');
				r = sr.nextInt(11);
				keyText.insert(22 + r, ' ');
				r = sr.nextInt(8);
				keyText.insert(33 + r, ' ');
			} else if (keypadType == 7 || keypadType == 8) {
				int r = sr.nextInt(11);
				// insert space to the location of the 1st line
				keyText.insert(0 + r, ' ');
				
				// remaining spaces go after the first line
				int range = KEYS_TOTAL - 11;
				// The first insert has already raised the length, so for minLength of 2 or more
				// the total number of blanks equals minLength; minLength 1 still gives two blanks
				// and 0 gives one.
				for (int size= KEYS_TOTAL; size< KEYS_TOTAL_WITH_EXTRA_NO_KEYS; ) {
					r = sr.nextInt(range);
					keyText.insert(11 + r, ' ');
					
					int size1 = keyText.length();
					if (size < size1) {
						size = size1;
					}
				}
			} else {
				// Each insert adds one character, so exactly minLength blanks are placed, each
				// before an existing character, since r stays below the current length.
				for (int size= KEYS_TOTAL; size< KEYS_TOTAL_WITH_EXTRA_NO_KEYS; ) {
					int r = sr.nextInt(size);
					keyText.insert(r, ' ');
					
					int size1 = keyText.length();
					if (size < size1) {
						size = size1;
					}
				}
			}
		} catch (NoSuchAlgorithmException e) {
			if(Global.debug){
				Log.d(decodeText(""), e.getStackTrace()
					.toString());
				}
		}
		
		// Type 9 gets extra text appended after the blanks have been placed.
		if (keypadType == 9) {
			keyText.append(decodeText(""));
		}
	}
	
	/**
	 * The source bitmap is recycled only after roundBitmapCorners has drawn it into a new bitmap,
	 * so the returned drawable does not depend on it.
	 */
	public static Drawable loadRoundedDrawable(Resources resources, int id) {
		Bitmap b = BitmapFactory.decodeResource(resources, id);
		Bitmap rounded = roundBitmapCorners(b, 12f);
		BitmapDrawable d = new BitmapDrawable(resources, rounded);
		b.recycle();
		return d;
	}
	
	// picks the nearest column edge for the given width
	private int snapToKeyPosition(int width) {
		if (this.keyPositions == null) {
			return width;
		}
		for (int i = 1; i < this.keyPositions.size(); i++) {
			if (this.keyPositions.get(i) != null && this.keyPositions.get(i).intValue() >= width) {
				if (i == 1) {
					return this.keyPositions.get(i).intValue();
				}
				int diff = this.keyPositions.get(i).intValue() - width;
				if (diff < width - this.keyPositions.get(i - 1).intValue()) {
					return this.keyPositions.get(i).intValue();
				}
				return this.keyPositions.get(i - 1).intValue();
			}
		}
		return width;
	}
	
	/**
	 * Only character keys change here; released keys return to the type-4 background, or to the
	 * normal background for codes below 10 outside type 9, and take the symbol background
	 * otherwise, e.g. code 12 on type 5.
	 */
	private void setKeyPressed(KeyButton keyButton, boolean pressed) {
		if (keyButton == null)
			return;
		
		if (keyButton.keyCode >= 0) {
			if (pressed) {
				if(this.keypadType == 4){
					keyButton.setBackgroundResource(type4PressedBackgroundRes);
				} else {
					keyButton.setBackgroundResource(pressedBackgroundRes);					
				}
			} else {
				int resId = 0;
				if(this.keypadType == 4){
					resId = type4BackgroundRes;
					keyButton.setBackgroundResource(resId);
				} else if (keypadType != 9 && keyButton.keyCode < 10) {
					resId = normalBackgroundRes;
					keyButton.setBackgroundResource(resId);
				} else {
					resId = symbolBackgroundRes;
					keyButton.setBackgroundResource(resId);
				}								
			}
		}
	}
	
	/**
	 * Inserting in ascending index order keeps earlier blanks in place, so "a b" turns "ab" into
	 * "a b"; each index must not exceed keyText's current length, or StringBuffer.insert throws.
	 */
	private void copySpacesTo(StringBuffer savedKeyText, StringBuffer keyText) {
		int length= savedKeyText.length();
		for (int i= 0; i< length; i++) {
			char c= savedKeyText.charAt(i);
			if (c == ' ')
				keyText.insert(i, ' ');
		}
	}
	
	/**
	 * f is the normal image and s the pressed one; character keys show f in front of a separate
	 * background, while negative codes use a state list as their background, which drops the
	 * pressed state for KEY_BACK when hideCancelKey is set.
	 */
	private Rect applyKeyImages(KeyButton keyButton, String f, String s) {

		// 기본 이미지
		int resId = this.resources.getIdentifier(f, decodeText(""), this.packageName);
		Drawable fDrawable= this.resources.getDrawable(resId);
		if (fDrawable == null) return null;
		
		if (keyButton.keyCode >= 0) {
			if(interactionMode == 1)
				applyKeyBackground(keyButton);
			else
				setKeyPressed(keyButton, false);
			keyButton.setImageDrawable(fDrawable);
		} else {
			Drawable sDrawable = null;
			StateListDrawable drawable = new StateListDrawable();
			int resId2 = this.resources.getIdentifier(s, decodeText(""), this.packageName);
			sDrawable = resources.getDrawable(resId2);
			
			if (fDrawable != null)
				drawable.addState(new int[] { -android.R.attr.state_pressed }, fDrawable);
			if ((!hideCancelKey || keyButton.keyCode != KEY_BACK) && sDrawable != null)
				drawable.addState(new int[] { android.R.attr.state_pressed }, sDrawable);
			keyButton.setBackgroundDrawable(drawable);
		}
		
		// The unscaled intrinsic size is returned; callers multiply it by scaleRate themselves.
		return new Rect(0, 0, (int)(fDrawable.getIntrinsicWidth()), (int)(fDrawable.getIntrinsicHeight()));
	}
	
	/**
	 * Draws an opaque rounded rectangle, then draws the source with SRC_IN so that only the pixels
	 * inside the rounded shape survive; angle is the corner radius in pixels.
	 */
	public static Bitmap roundBitmapCorners(Bitmap b, float angle) {
		int w = b.getWidth(), h = b.getHeight();
		Bitmap r = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(r);
		Paint p = new Paint();
		Rect rect = new Rect(0, 0, w, h);
		RectF rectF = new RectF(rect);
		p.setAntiAlias(true);
		c.drawARGB(0, 0, 0, 0);
		p.setColor(0xFF424242);
		c.drawRoundRect(rectF, angle, angle, p);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(b, rect, rect, p);
		return r;
	}
	
	/**
	 * j is the column and i the row; the extra top margin goes only on row 0 character keys, which
	 * is why KeyInfoAddList adds topMarginExtra to every row's y.
	 */
	private void applyKeyMargins(LinearLayout.LayoutParams view, LinearLayout.LayoutParams image, int j, int i) {
		image.topMargin = keyMarginTop + rowSpacing;
		image.bottomMargin = 0;
		view.topMargin = keyMarginTop + rowSpacing;
		view.bottomMargin = 0;
		if (i == 0) image.topMargin += topMarginExtra;
		if (j == 0) {
			view.leftMargin = edgeMargin;
			view.rightMargin = 0;
			// In row 3 a special key precedes the first character, so that character gets the
			// normal gap rather than the edge margin.
			if (i == 3 && keypadType != 4) {
				image.leftMargin = keyGap;
				image.rightMargin = 0;
			}
			else {
				image.leftMargin = edgeMargin;
				image.rightMargin = 0;
			}
		}
		else if(keypadType == 4) {
			image.leftMargin = type4KeyGap;
			image.rightMargin = 0;
			view.leftMargin = keyGapEnd;
			view.rightMargin = 0;
		}
		else {
			image.leftMargin = keyGap;
			image.rightMargin = 0;
			view.leftMargin = keyGapEnd;
			view.rightMargin = 0;
		}
		if (i == 3) {
			if (Global.debug) {
				Log.d( DEBUG_TAG, decodeText("") + screenWidth
					+ decodeText("") + displayFlag
					+ decodeText("") + bottomOffset);}
			
			// A bottom offset of 1 or more becomes row 3's bottom margin, capped at 50; the cap is
			// written back to the field, so 80 stays 50 for later rows and later use.
			if (displayFlag != 0 && screenWidth != 0) {
				if (bottomOffset >= 1) {
					if (bottomOffset >= 50) {
						bottomOffset = 50;
						if (Global.debug) {
							Log.d( DEBUG_TAG, decodeText("") + bottomOffset);
						}
						view.bottomMargin = image.bottomMargin = bottomOffset;
						return;
					}
					if (Global.debug) {
						Log.d( DEBUG_TAG, decodeText("") + bottomOffset);
					}
					
					view.bottomMargin = image.bottomMargin = bottomOffset;
				}
			}
		}
	}
	
	/**
	 * Used in click mode, where a state-list background lets the framework swap the pressed image
	 * instead of the manual toggling done in touch mode.
	 */
	private void applyKeyBackground(KeyButton keyButton) {
		if (keyButton == null)
			return;
		
		if (keyButton.keyCode >= 0) {
			
			if(this.keypadType == 4){
				Drawable fDrawable= resources.getDrawable(type4BackgroundRes);
				Drawable sDrawable= resources.getDrawable(type4PressedBackgroundRes);
				StateListDrawable drawable= new StateListDrawable();
				drawable.addState(new int[] { -android.R.attr.state_pressed }, fDrawable);
				drawable.addState(new int[] { android.R.attr.state_pressed }, sDrawable);
				keyButton.setBackgroundDrawable(drawable);
			} else {
				int imgID = keypadType != 9 && keyButton.keyCode < 10 ? normalBackgroundRes : symbolBackgroundRes;
				
				Drawable fDrawable= resources.getDrawable(imgID);
				Drawable sDrawable= resources.getDrawable(pressedBackgroundRes);
				
				StateListDrawable drawable= new StateListDrawable();
				drawable.addState(new int[] { -android.R.attr.state_pressed }, fDrawable);
				drawable.addState(new int[] { android.R.attr.state_pressed }, sDrawable);
				keyButton.setBackgroundDrawable(drawable);
			}
		}
	}
	
	/**
	 * Returning false consumes nothing, so the events keep flowing to the intercept logic and to
	 * the normal click handling.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}
}
