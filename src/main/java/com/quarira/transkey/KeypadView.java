/*
 * Builds a randomized on-screen keypad: the chosen type's key codes are copied into a sequence,
 * blank dummy keys are inserted at random or restored positions, and createKeyboardLayOut turns
 * the sequence into image buttons in the row containers plus a row of function keys from a layout
 * table. DetectResolution derives a scale factor, gaps and column boundaries from the screen and a
 * key image, and key sizes are scaled by it and snapped to those boundaries. Character key bounds
 * are also computed into keyInfos, so in MODE_NONE onInterceptTouchEvent can hit-test touches,
 * show popups and report released keys to the listener.
 */
package com.quarira.transkey;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarira.transkey.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both listener interfaces so its own buttons can send it clicks and it can register
 * itself as their touch listener; onTouch always returns false, so touches fall through to normal
 * view handling.
 */
public class KeypadView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

	private static final String shift1Label = "";

	public static final String alphaLabel = "";

	public static final String symbolLabel = "";

	public static final String digitLabel = "";

	public static final String pinLabel = "";

	public static final String sortLabel = "";

	private static final String secretLabel = "";

	public static final String randomLabel = "";

	public static final String shuffleLabel = "";

	public static final String backspaceLabel = "";

	public static final String clearLabel = "";

	public static final String enterLabel = "";

	public static final String spaceLabel = "";

	public static final String extraLabel = "";

	public static final String cancelLabel = "";

	public static final String doneLabel = "";

	public static final String hintLabel = "";

	public static final String confirmLabel = "";

	public static final String placeholderLabel = "";

	public static final String shiftLabel = "";

	public static final int STYLE_ZERO = 0;
	public static final int ROW_ZERO = 0;
	public static final int ROW_ONE = 1;
	public static final int STYLE_TWO = 2;
	public static final int ROW_THREE = 3;
	public static final int ROW_FOUR = 4;

	/**
	 * Negative codes mark function keys, while character keys get their non-negative column index
	 * as key code in createKeyboardLayOut, which is what setKeyBackground tests with keyCode >= 0.
	 */
	public static final int KEY_HINT = -1;

	public static final int KEY_SHIFT = -2;

	public static final int KEY_HIDE = -3;

	public static final int KEY_SPACE = -4;

	public static final int KEY_CLEAR = -5;

	public static final int KEY_OK = -6;

	public static final int KEY_DONE = -7;

	public static final int KEY_LONG_PRESS = -8;

	/**
	 * Code for the blank dummy keys placed wherever the key sequence holds a space; these keys are
	 * never entered in keyInfos, so a touch on one resolves to no key.
	 */
	public static final int KEY_SPACE_DUMMY = -9;

	public static final int KEY_BLANK = -10;

	public static final int FLAG_ZERO = 0;

	public static final int FLAG_ONE = 1;

	public static final int STATE_ONE = 1;

	public static final int MODE_NONE = 0;

	public static final int MODE_ONE = 1;

	public static final int DEFAULT_MODE = MODE_NONE;

	/**
	 * Types selecting a key table in setupKeypad and createKeyboardLayOut: 4 is the PIN pad, 5/6
	 * and 7/8 are letter pads and 9 is symbols; 1, 2 and 3 have no key table here.
	 */
	public static final int KEYPAD_TYPE_NUMBER = 1;
	public static final int KEYPAD_TYPE_SECOND = 2;
	public static final int KEYPAD_TYPE_SHIFT = 3;
	public static final int KEYPAD_TYPE_PIN = 4;
	public static final int KEYPAD_TYPE_ALPHA_A = 5;
	public static final int KEYPAD_TYPE_ALPHA_B = 6;
	public static final int KEYPAD_TYPE_TEXT_B = 7;
	public static final int KEYPAD_TYPE_TEXT_A = 8;
	public static final int KEYPAD_TYPE_SYMBOL = 9;

	/**
	 * Number of character rows createKeyboardLayOut builds; the PIN pad stops after three.
	 */
	public static final int MAX_ROWS = 4;

	/**
	 * Resource names of the row containers: indexes 0 to 3 hold the character rows and index 4
	 * (ROW_FOUR) the row of function keys.
	 */
	static final String[] keyContainerIds = new String[] { RecycleUtils.decode(""),
			StringDecoder.decode(""), RecycleUtils.decode(""),
			StringDecoder.decode(""), RecycleUtils.decode("") };

	// Key codes of each keypad type, by key index (TransKeyCipher.DEC_WORD gives the character):
	// 4 number pad, 5/6 letters with a digit row and the space at 36, 7/8 letters, 9 symbols.
	public static int[] keyCodesType4 = "1234567890".chars().toArray();

	public static int[] keyCodesType5 = "1234567890qwertyuiopasdfghjklzxcvbnm ".chars().toArray();

	public static int[] keyCodesType6 = "1234567890QWERTYUIOPASDFGHJKLZXCVBNM ".chars().toArray();

	public static int[] keyCodesType7 = "qwertyuiopasdfghjklzxcvbnm".chars().toArray();

	public static int[] keyCodesType8 = "QWERTYUIOPASDFGHJKLZXCVBNM".chars().toArray();

	public static int[] keyCodesType9 = "`-=\\[];',./~!@#$%^&*()_+|{}:\"<>?".chars().toArray();

	/**
	 * Image name prefixes for dummy key backgrounds, on the PIN pad and on the other pads
	 * respectively.
	 */
	static String pinSpacePrefix = "";

	static String keyLabelPrefix = "";

	/**
	 * Indexes into labelPrefixes that choose the image name prefix for each kind of key.
	 */
	static int LABEL_LOWER = 0;
	static int LABEL_UPPER = 1;
	static int LABEL_DIGIT = 2;
	static int LABEL_SYMBOL = 3;
	static int LABEL_PIN_DIGIT = 4;
	static int LABEL_SPACE = 5;
	static int LABEL_SPECIAL = 6;

	static String[] labelPrefixes = new String[] { StringDecoder.decode(""),
			RecycleUtils.decode(""), StringDecoder.decode(""),
			RecycleUtils.decode(""), StringDecoder.decode(""),
			RecycleUtils.decode(""), StringDecoder.decode("") };

	/**
	 * Key counts of the five letter and symbol tables: 37, 37, 26, 26 and 32.
	 */
	static int[] rowLengths = new int[] { keyCodesType5.length, keyCodesType6.length, keyCodesType7.length,
			keyCodesType8.length, keyCodesType9.length };

	/**
	 * Function key tables: each entry is a pair whose element 0 is appended to an image name and
	 * whose element 1 becomes the button's key code.
	 */
	static final int[][] layoutNormal = {};
	static final int[][] layoutSymbol = {};
	static final int[][] layoutPin = {};
	static final int[][] layoutNormalAlt = {};
	static final int[][] layoutSymbolAlt = {};
	static final int[][] layoutPinAlt = new int[0][];

	/**
	 * Compared with 0 and 1 in the device checks below; while it stays 2 none of those special
	 * cases apply.
	 */
	static protected int galaxyTabSupport = 2;

	private int keyBackgroundAltId;

	Resources resources;

	IKeypadActionListener keyListener;

	private int popupBackgroundId;

	private int keypadBgNormalId;

	LayoutInflater layoutInflater;

	String packageName;

	private int keyBackgroundId;

	View keypadLayout;

	DeviceFeatureChecker deviceInfo;

	private int keypadBgPressedId;

	/**
	 * Right edge of each key column, keyed from 1, as built by DetectResolution and read by
	 * snapToColumn.
	 */
	Map<Integer, Integer> columnPositions;

	public int keypadType;

	/**
	 * Character keys by their character code, each holding the computed bounds used for
	 * hit-testing; a repeated character replaces the earlier entry.
	 */
	Map<Integer, Object> keyInfos = new HashMap<Integer, Object>();

	/**
	 * keyWidth and keyHeight are filled lazily from the first key image, already scaled;
	 * prevKeyIndex holds the character code of the key that last got a popup, 0 meaning none.
	 */
	int keyWidth = 0;
	int keyHeight = 0;
	int spaceKeyWidth = 0;
	int touchX = 0;
	int touchY = 0;
	int prevKeyIndex = 0;
	int keyIndex = 0;
	boolean needReArrange = false;

	boolean showExtraKeys = false;

	/**
	 * Extra bottom margin of the last character row in landscape; createKeyboardLayOut clamps it
	 * into the range -5 to 50 and keeps the clamped value.
	 */
	private int bottomMarginOffset = 0;

	private int marginOffset = 0;

	private int topOffset = 0;

	private boolean accessibilityMode = false;

	private boolean secureMode = false;

	boolean skipPressedState = false;

	boolean silentMode = false;

	int touchMode = 0;

	int dummyCount = 4;

	int screenWidth = 0;

	int screenHeight = 0;
	float screenDpi = 0;
	float densityScale = 1;

	/**
	 * Vertical start of the first character row in KeyInfoAddList; nothing in this class assigns
	 * it, so it stays 0.
	 */
	int keyTopBase = 0;

	int keyMargin = 0;

	int leftMarginStart = 0;

	/**
	 * Horizontal gap between keys in pixels; gapWidth and gapWidthAlt are copied from it in
	 * DetectResolution.
	 */
	int keyGap = 0;

	int gapWidthAlt = 0;

	int gapWidth = 0;

	int paddingOffset = 0;

	int shiftMode = 0;

	boolean usePlainKeys = false;

	boolean lowercase = false;

	boolean useAltLayout = false;

	int labelStyle = 0;

	private final int keysPerRow = 11;
	private final int maxRows = 4;
	private final int shiftRows = 3;
	private final int rowCountAlt = 4;
	private final int rowSpan = 7;
	private final int rowHeight = 4;
	private final int colSpan = 4;
	private final int keysTotal = 12;
	private final int columnCount = 4;
	private final int columnCountAlt = 3;
	private final int keyCols = 4;
	/**
	 * Ratio from image pixels to screen pixels, set by DetectResolution; every key image size is
	 * multiplied by it.
	 */
	private float scaleRate = 0;

	/**
	 * Key order for the current pad: each character is a raw key code, and each space marks a
	 * dummy key.
	 */
	StringBuffer keySequence;

	Context context;

	Context appContext;

	/**
	 * Starts bottomMarginOffset at -5 and paddingOffset at 2 and shifts marginOffset by -2, then
	 * lets setupKeypad build the pad with no key sequence to copy, so dummy positions come from
	 * initReArrange.
	 */
	public KeypadView(Context context, int keypadType, int dummyCount,
			int shiftMode, boolean usePlainKeys, boolean silentMode,
			int touchMode,
			int marginOffset, int topOffset, boolean accessibilityMode,
			boolean secureMode, int labelStyle, boolean lowercase,
			boolean needReArrange, boolean useAltLayout, boolean showExtraKeys) {
		super(context);
		this.bottomMarginOffset = 0 - 5;
		paddingOffset = 0 + 2;
		this.marginOffset = marginOffset - 2;
		this.topOffset = topOffset;
		this.accessibilityMode = accessibilityMode;
		this.secureMode = secureMode;
		this.labelStyle = labelStyle;
		this.lowercase = lowercase;
		this.needReArrange = needReArrange;
		this.context = context;
		this.useAltLayout = useAltLayout;
		this.showExtraKeys = showExtraKeys;

		appContext = context;
		setupKeypad(keypadType, dummyCount, null, shiftMode, usePlainKeys,
				silentMode, touchMode);
	}

	// Inserts blank dummy keys at random positions and remembers those positions
	private void randomizeDummyKeys(Context context) {
		// Each recorded index is the insert position inside the sequence as it stood at that
		// moment (relative to the row offset on letter and text pads), so applyDummyIndexes can
		// replay the inserts in the same order and rebuild the same sequence.
		int len = keySequence.length();
		int dmyLen = dummyCount + len;
		ArrayList<Integer> dummyIndexList = new ArrayList<Integer>();
		try {
			SecureRandom rand = SecureRandom.getInstance(RecycleUtils.decode(""));
			switch (keypadType) {
			// Letter pads always get five dummies regardless of dummyCount, so each of the first
			// three rows reaches 11 keys: the 10 digits and a dummy fill positions 0-10, the 10
			// letters from offset 11 get one, the 9 letters from offset 22 get two (bounds 10 then
			// 11), and the 7 letters from offset 33 get one (bound 8), giving 42 characters with
			// the trailing space last.
			case KEYPAD_TYPE_ALPHA_A:
			case KEYPAD_TYPE_ALPHA_B:
				int dmyPos = rand.nextInt(11);
				keySequence.insert(0 + dmyPos, ' ');
				dummyIndexList.add(dmyPos);
				dmyPos = rand.nextInt(11);

				int offset = 0 + 11;
				keySequence.insert(offset + dmyPos, ' ');
				dummyIndexList.add(dmyPos);
				dmyPos = rand.nextInt(10);
				offset += 11;

				keySequence.insert(offset + dmyPos, ' ');
				dummyIndexList.add(dmyPos);
				dmyPos = rand.nextInt(11);

				keySequence.insert(offset + dmyPos, ' ');
				dummyIndexList.add(dmyPos);

				dmyPos = rand.nextInt(8);

				offset += 11;
				keySequence.insert(offset + dmyPos, ' ');
				dummyIndexList.add(dmyPos);

				break;

			// Text pads put one dummy among the first 11 positions and the rest anywhere from
			// offset 11 on, bounded by the original count minus 11; len is raised to the sequence
			// length after each insert, so dummyCount dummies exist in total. Example with 26
			// letters and dummyCount 4: the first insert makes 27, then three loop passes reach 30
			// and stop. With dummyCount 0 the first dummy is still inserted.
			case KEYPAD_TYPE_TEXT_A:
			case KEYPAD_TYPE_TEXT_B:
				int dmyIdx = rand.nextInt(11);
				keySequence.insert(0 + dmyIdx, ' ');
				dummyIndexList.add(dmyIdx);
				int typeLen = len - 11;
				while (len < dmyLen) {
					dmyIdx = rand.nextInt(typeLen);
					keySequence.insert(11 + dmyIdx, ' ');
					dummyIndexList.add(dmyIdx);

					len = keySequence.length() > len ? keySequence.length()
							: len;
				}
				break;
			// Other pads insert dummyCount spaces anywhere before the current end; the bound grows
			// with each insert, so for the 10-key PIN pad and 4 dummies the positions are drawn
			// below 10, 11, 12 and 13.
			default:
				while (len < dmyLen) {
					dmyIdx = rand.nextInt(len);
					keySequence.insert(dmyIdx, ' ');
					dummyIndexList.add(dmyIdx);
					len = keySequence.length() > len ? keySequence.length()
							: len;
				}
				break;
			}
		} catch (NoSuchAlgorithmException ex) {
			if (Global.debug)
				Log.d(StringDecoder.decode(""), ex.getStackTrace().toString());
		}
		// The symbol pad gets a fixed suffix appended after the dummies, so no dummy is ever
		// placed after it.
		if (keypadType == KEYPAD_TYPE_SYMBOL) {
			keySequence.append(RecycleUtils.decode(""));
		}

		// Positions are saved per pad family (letters, symbols, numbers) only when
		// Utils.getReArrangeKeypad returns false; initReArrange reads the same families back.
		if (!Utils.getReArrangeKeypad(this.context)) {
			if (keypadType == KEYPAD_TYPE_ALPHA_A || keypadType == KEYPAD_TYPE_ALPHA_B || keypadType == KEYPAD_TYPE_TEXT_A || keypadType == KEYPAD_TYPE_TEXT_B)
				Utils.saveDummyTextIndexList(this.context, dummyIndexList);
			else if (keypadType == KEYPAD_TYPE_SECOND || keypadType == KEYPAD_TYPE_SHIFT || keypadType == KEYPAD_TYPE_SYMBOL)
				Utils.saveDummySymbolIndexList(this.context, dummyIndexList);
			else
				Utils.saveDummyNumberIndexList(this.context, dummyIndexList);
		}
	}

	public static int getGalaxyTabSupport() {
		return galaxyTabSupport;
	}

	/**
	 * Draws a rounded rectangle in an opaque colour on a transparent canvas of the same size, then
	 * paints the bitmap with SRC_IN so only pixels inside that shape keep the image; pixels is the
	 * corner radius and the input bitmap itself is not drawn on.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		canvas.drawRoundRect(rectF, pixels, pixels, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Rounds the corners of a resource image with a 12 pixel radius; the decoded source bitmap is
	 * recycled once the rounded copy exists, so only the returned drawable remains usable.
	 */
	public static Drawable getRoundedDrawable(Resources r, int id) {
		Bitmap originalBitmap = BitmapFactory.decodeResource(r, id);
		Bitmap dBitmap = getRoundedCornerBitmap(originalBitmap, 12.0F);
		Drawable d = new BitmapDrawable(r, dBitmap);
		originalBitmap.recycle();
		return d;
	}

	/**
	 * Joins a prefix from StringDecoder, Global.CMVP_MODULE_SUPPORT_MODE and a suffix from
	 * RecycleUtils into one string.
	 */
	public static String getVersion() {
		return new StringBuilder().insert(0, StringDecoder.decode("")).append(Global.CMVP_MODULE_SUPPORT_MODE)
				.append(RecycleUtils.decode("")).append("")
				.toString();
	}

	/**
	 * Resolves the five background image ids by name within the app package; a name not found
	 * yields 0. Must run before setKeyBackground, which reads these ids.
	 */
	private void loadResourceIds() {
		keyBackgroundId = resources.getIdentifier(StringDecoder.decode(""),
				RecycleUtils.decode(""), packageName);
		keyBackgroundAltId = resources.getIdentifier(
				StringDecoder.decode(""), RecycleUtils.decode(""), packageName);
		popupBackgroundId = resources.getIdentifier(StringDecoder.decode(""),
				RecycleUtils.decode(""), packageName);
		keypadBgNormalId = resources.getIdentifier(StringDecoder.decode(""),
				RecycleUtils.decode(""), packageName);
		keypadBgPressedId = resources.getIdentifier(StringDecoder.decode(""),
				RecycleUtils.decode(""), packageName);
	}

	/**
	 * Reads screen size and density from a fresh DeviceFeatureChecker and derives the gap, side
	 * margin, scaleRate and column boundaries so that gap_count keys of the digit image plus their
	 * gaps fill the width; returns the screen width.
	 */
	protected int DetectResolution() {
		deviceInfo = new DeviceFeatureChecker();
		deviceInfo.init(context);
		deviceInfo.detect();
		screenHeight = deviceInfo.getScreenHeight();
		screenWidth = deviceInfo.getScreenWidth();
		screenDpi = deviceInfo.getScreenDpi();
		densityScale = deviceInfo.getDensity();
		float keyScale;
		// A negative paddingOffset falls back to a margin of 4.
		int margin = (paddingOffset < 0) ? 4 : paddingOffset;
		// Eleven columns for most pads, four for the PIN pad.
		int gap_count = 11;
		if (keypadType == KEYPAD_TYPE_PIN) {
			gap_count = 4;
		}
		int width = screenWidth;
		// keyScale is a gap size before density and scaling; devices of type 9 or more with
		// density below 2 use their own values.
		if (deviceInfo.deviceType >= 9 && densityScale < 2.0) {
			if (keypadType == KEYPAD_TYPE_PIN) {
				keyScale = deviceInfo.portrait ? 4 : 3;
			} else {
				keyScale = deviceInfo.portrait ? 4 : 12;
			}
		} else {
			if (keypadType == KEYPAD_TYPE_PIN) {
				keyScale = deviceInfo.portrait ? 7 : 4;
			} else {
				keyScale = deviceInfo.portrait ? 3 : 4;
			}
		}
		// First gap estimate, used only to size the total width below; it is recomputed once
		// scaleRate is known.
		keyGap = (int) (keyScale * densityScale / 1.5F);
		leftMarginStart = (int) (margin * densityScale);
		int resourceId = 0;
		if (keypadType == KEYPAD_TYPE_PIN) {
			resourceId = resources.getIdentifier(
					new StringBuilder().insert(0, labelPrefixes[LABEL_PIN_DIGIT]).append(RecycleUtils.decode(""))
							.toString(),
					StringDecoder.decode(""), packageName);
		} else {
			resourceId = resources.getIdentifier(
					new StringBuilder().insert(0, labelPrefixes[LABEL_DIGIT]).append(RecycleUtils.decode(""))
							.toString(),
					StringDecoder.decode(""), packageName);
		}
		// The digit key image (the PIN variant on the PIN pad) sets the unscaled key width for the
		// whole pad.
		Drawable d = resources.getDrawable(resourceId);
		int keyWidth = d.getIntrinsicWidth();
		// Some device types on tablets size the pad to a fixed width instead of the screen width,
		// though leftMarginStart is later centred on the real screen width.
		if ((deviceInfo.deviceType == 2 || deviceInfo.deviceType == 3)
				&& deviceInfo.isTablet()) {
			width = 320;
		} else if (deviceInfo.deviceType == 6 && deviceInfo.isTablet()) {
			width = 800;
		}

		else if (deviceInfo.deviceType == 8 && galaxyTabSupport == 1) {
			width = deviceInfo.isLandscape() ? 480 : 800;
		}

		float totalWidth = width - 0.0F - leftMarginStart * 2;

		// Worked example: 1080 pixel screen, density 3, non-PIN portrait (keyScale 3),
		// paddingOffset 2 and a 90 pixel key image; keyGap starts at (int)(3*3/1.5)=6,
		// leftMarginStart at 6, totalWidth is 1068 and scaleRate = 1068/(90*11+6*10), about 1.017.
		scaleRate = totalWidth / (keyWidth * gap_count + keyGap * (gap_count - 1));
		// In that example keyGap stays (int)(3*1.017*3/1.5)=6; in landscape on device types 5 and
		// up the vertical keyMargin doubles to 12.
		keyGap = (int) (keyScale * scaleRate * densityScale / 1.5F);
		if (deviceInfo.deviceType >= 5 && deviceInfo.isLandscape()) {
			keyMargin = keyGap * 2;
		} else {
			keyMargin = keyGap;
		}
		gapWidthAlt = gapWidth = keyGap;
		// Centres the keys on the real screen: scaled keys are round(1.017*90)=92 wide, so the
		// example gives (1080-(92*11+6*10))/2 = 4.
		leftMarginStart = (screenWidth - (Math.round(scaleRate * (float) keyWidth) * gap_count + keyGap
				* (gap_count - 1))) / 2;
		int snapKeyWidth = Math.round((float) keyWidth * scaleRate);
		// Column n (from 1) ends at 92*n+6*(n-1) in the example: 92, 190, 288 and so on up to 1072
		// for column 11.
		columnPositions = new HashMap<Integer, Integer>();
		for (int i = 0; i < gap_count; i++) {
			columnPositions.put(i + 1, Math.round(snapKeyWidth * (i + 1)
					+ keyGap * i));
		}
		return screenWidth;
	}

	/**
	 * Returns the first entry of keyInfos whose inclusive bounds contain the point, or null;
	 * HashMap order decides which key wins for a point on an edge shared by two keys.
	 */
	public KeyButton GetCurrentKeyInfo(int screenX, int screenY) {
		for (Map.Entry<Integer, Object> entry : keyInfos.entrySet()) {
			KeyButton item = (KeyButton) entry.getValue();
			if (screenX >= item.left && screenX <= item.right
					&& screenY >= item.top && screenY <= item.bottom) {
				if (Global.debug) {
					Log.i("", new StringBuilder().insert(0, RecycleUtils.decode(""))
							.append(item.keyChar).append(StringDecoder.decode(""))
							.append((char) item.keyChar)
							.append(RecycleUtils.decode(""))
							.append(StringDecoder.decode("")).append(item.row)
							.append(RecycleUtils.decode("")).append(item.col)
							.toString());
				}
				if (Global.debug) {
					Log.i("",
							new StringBuilder().insert(0, StringDecoder.decode(""))
									.append(item.left).append(RecycleUtils.decode(""))
									.append(item.top).append(StringDecoder.decode(""))
									.append(item.right).append(RecycleUtils.decode(""))
									.append(item.bottom).toString());
				}
				return item;
			}
		}
		return null;
	}

	/**
	 * Computes a key's bounds from its row and column rather than from the laid-out view and
	 * stores them in keyInfos under the key character. The keyIndex parameter hides the field of
	 * the same name, so the row 3 shift below affects only this call.
	 */
	public void KeyInfoAddList(KeyButton view, int keyChar, String imgName,
			int rowIndex, int keyIndex) {
		// Only the first call measures an image; every later key is given the same scaled size.
		if (keyWidth == 0 || keyHeight == 0) {
			Rect imgSize = getImageSize(imgName);
			keyWidth = imgSize.right - imgSize.left;
			keyHeight = imgSize.bottom - imgSize.top;
			keyWidth = Math.round((float) keyWidth * scaleRate);
			keyHeight = Math.round((float) keyHeight * scaleRate);
		}

		// In row 3 a function key sits left of the characters, so columns shift by 2 if that key
		// (spaceKeyWidth) is wider than 1.5 keys and by 1 otherwise; createKeyboardLayOut sets
		// spaceKeyWidth before placing that row's first character.
		if (rowIndex == 3) {
			if ((float) spaceKeyWidth > 1.5f * keyWidth) {
				keyIndex = keyIndex + 2;
			} else
				keyIndex = keyIndex + 1;
		}

		int x = 0;

		// With the DetectResolution example, column 3 gives x = 4 + 92*3 + 6*3 = 298.
		if (keypadType == KEYPAD_TYPE_PIN) {
			x = leftMarginStart + keyWidth * keyIndex + gapWidthAlt * keyIndex;
		} else {
			x = leftMarginStart + keyWidth * keyIndex + keyGap * keyIndex;
		}
		// Each row adds one key height and one keyMargin, and the first row is preceded by a
		// keyMargin too: y = keyTopBase + keyMargin*(row+1) + keyHeight*row.
		int y = keyTopBase + keyMargin + keyHeight * rowIndex + keyMargin
				* rowIndex;

		// Landscape adds marginOffset once per row up to and including this one, mirroring the
		// extra top margin each landscape row gets in createKeyboardLayOut.
		if (deviceInfo.isLandscape()) {
			int marginVariance = (marginOffset * 1) * (rowIndex + 1);
			y += marginVariance;

			if (rowIndex > 3) {
				y += bottomMarginOffset;
			}
		}

		y += topOffset;

		view.setInfo(keyChar, x, y, keyWidth, keyHeight, rowIndex, keyIndex);
		keyInfos.put(new Integer(keyChar), view);
	}

	/**
	 * Shows the same notices as the early exits of createKeyboardLayOut under the same device and
	 * screen conditions, but builds nothing.
	 */
	public void SetCompleteButton(boolean useExtraKey) {
		if (deviceInfo.platform == 3
				&& (galaxyTabSupport == 0 || galaxyTabSupport == 1)) {
			Toast.makeText(context,
					RecycleUtils.decode(""), Toast.LENGTH_LONG)
					.show();
			return;
		}

		// The exact screen sizes 1024x600 and 800x600, in either orientation, trigger the notice
		// only when galaxyTabSupport is 0.
		if (((screenWidth == 1024 && screenHeight == 600)
				|| (screenWidth == 600 && screenHeight == 1024) || (screenWidth == 800 && screenHeight == 600) || (screenWidth == 600 && screenHeight == 800))
				&& galaxyTabSupport == 0) {
			Toast.makeText(context,
					StringDecoder.decode(""), Toast.LENGTH_LONG)
					.show();

		}

	}

	/**
	 * Builds all buttons from keySequence and the function key table; it needs the finished
	 * sequence with its dummies and the inflated layout holding the row containers, which
	 * setupKeypad provides before calling it.
	 */
	@SuppressLint("InlinedApi")
	protected void createKeyboardLayOut() {

		// Must come first: scaleRate, gaps, margins and columnPositions used below are all set
		// here.
		DetectResolution();
		// These exits return before any row is filled, leaving the pad without keys.
		if (deviceInfo.platform == 3
				&& (galaxyTabSupport == 0 || galaxyTabSupport == 1)) {
			Toast.makeText(context,
					RecycleUtils.decode(""), Toast.LENGTH_LONG)
					.show();
			return;
		}

		if (((screenWidth == 1024 && screenHeight == 600)
				|| (screenWidth == 600 && screenHeight == 1024) || (screenWidth == 800 && screenHeight == 600) || (screenWidth == 600 && screenHeight == 800))
				&& galaxyTabSupport == 0) {
			Toast.makeText(context,
					StringDecoder.decode(""), Toast.LENGTH_LONG)
					.show();

			return;
		}

		// The PIN and symbol pads use their own tables and the rest the normal one, each with an
		// alternate form chosen by useAltLayout.
		int[][] layout = layoutNormal;
		if (useAltLayout == true) {
			layout = layoutNormalAlt;
		}
		int keysInRow;
		if (keypadType == KEYPAD_TYPE_PIN) {
			if (useAltLayout == true) {
				layout = layoutPinAlt;
			} else {
				layout = layoutPin;
			}
			resources.getIdentifier(pinSpacePrefix,
					RecycleUtils.decode(""), packageName);
			// PIN rows hold four keys, other rows eleven.
			keysInRow = 4;
		} else {
			if (keypadType == KEYPAD_TYPE_SYMBOL) {

				if (useAltLayout == true) {
					layout = layoutSymbolAlt;
				} else {
					layout = layoutSymbol;
				}
			}
			resources.getIdentifier(keyLabelPrefix,
					StringDecoder.decode(""), packageName);
			keysInRow = 11;
		}
		// len is the number of real character keys; types 1 to 3 have no table and get 0, so no
		// character key is placed for them.
		int len = 0;

		switch (keypadType) {
		case KEYPAD_TYPE_PIN:
			len = keyCodesType4.length;
			break;
		case KEYPAD_TYPE_ALPHA_A:
			len = keyCodesType5.length;
			break;
		case KEYPAD_TYPE_ALPHA_B:
			len = keyCodesType6.length;
			break;
		case KEYPAD_TYPE_TEXT_B:
			len = keyCodesType7.length;
			break;
		case KEYPAD_TYPE_TEXT_A:
			len = keyCodesType8.length;
			break;
		case KEYPAD_TYPE_SYMBOL:
			len = keyCodesType9.length;
			break;
		default:
			len = 0;
			break;
		}
		String label = null;
		loadResourceIds();
		// number of function keys already placed in the character rows
		int layoutIndex = 0;
		// columnIndex counts real keys placed across all rows and becomes each button's key code;
		// index walks keySequence including dummies, and both carry over from row to row.
		int columnIndex = 0;
		int index = 0;
		// Rows 0 to 3; the PIN pad stops before row 3.
		for (int i = 0; i < MAX_ROWS; i++) {
			if (keypadType == KEYPAD_TYPE_PIN && i == 3) {
				break;
			}
			// Row i goes into the container named keyContainerIds[i], looked up in the inflated
			// layout.
			LinearLayout layoutLine = (LinearLayout) findViewById(resources
					.getIdentifier(keyContainerIds[i], RecycleUtils.decode(""), packageName));

			for (int j = 0; j < keysInRow; j++) {
				// layoutParams serves only the function keys placed inside row 3, btnPressedParams
				// the character and dummy keys.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams btnPressedParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				// Landscape adds marginOffset to every row's top margin; KeyInfoAddList adds the
				// same amount per row to its computed y.
				if (deviceInfo.isLandscape()) {
					btnPressedParams.topMargin = keyMargin + marginOffset;
				} else {
					btnPressedParams.topMargin = keyMargin;
				}
				btnPressedParams.bottomMargin = 0;

				if (deviceInfo.isLandscape()) {
					layoutParams.topMargin = keyMargin + marginOffset;
				} else {
					layoutParams.topMargin = keyMargin;
				}

				// Only the first row carries topOffset, which moves every row below it as well.
				if (i == 0) {
					btnPressedParams.topMargin += topOffset;
				}
				layoutParams.bottomMargin = 0;

				// The first key starts at leftMarginStart; in row 3 of non-PIN pads a function key
				// takes that place, so the first character key after it gets the normal gap.
				if (j == 0) {
					layoutParams.leftMargin = leftMarginStart;
					layoutParams.rightMargin = 0;
					if (i == 3 && keypadType != KEYPAD_TYPE_PIN) {
						btnPressedParams.leftMargin = keyGap;
						btnPressedParams.rightMargin = 0;
					} else {
						btnPressedParams.leftMargin = leftMarginStart;
						btnPressedParams.rightMargin = 0;
					}
				} else {

					if (keypadType == KEYPAD_TYPE_PIN) {
						btnPressedParams.leftMargin = gapWidthAlt;
						btnPressedParams.rightMargin = 0;
						layoutParams.leftMargin = gapWidth;
						layoutParams.rightMargin = 0;
						// The alternate PIN layout gives the keys after the first in the third row
						// a 15 pixel bottom margin.
						if(useAltLayout) {
							if(i==2) {
								btnPressedParams.bottomMargin= 15;
							}
						}
					} else {
						btnPressedParams.leftMargin = keyGap;
						btnPressedParams.rightMargin = 0;
						layoutParams.leftMargin = gapWidth;
						layoutParams.rightMargin = 0;
					}
				}
				if (i == 3) {
					if (Global.debug) {
						Log.d("", new StringBuilder()
									.insert(0, StringDecoder.decode("")).append(screenWidth)
									.append(RecycleUtils.decode(""))
									.append(screenHeight)
									.append(StringDecoder.decode(""))
									.append(bottomMarginOffset).toString());
					}
					// Landscape bottom margin of row 3: 50 or more clamps to 50, 1 to 49 applies
					// as is, below -5 clamps to -5, and 0 leaves it at 0; the clamped value is
					// written back to the field. Example: 80 becomes 50 and -12 becomes -5.
					if(deviceInfo.isLandscape() && screenHeight != 0 && screenWidth != 0 && bottomMarginOffset >= 1){
						if(bottomMarginOffset >= 50){
							bottomMarginOffset = 50;
							if(Global.debug){
								Log.d("", new StringBuilder().insert(0, RecycleUtils.decode("")).append(bottomMarginOffset).toString());
							}
							layoutParams.bottomMargin = btnPressedParams.bottomMargin = bottomMarginOffset;
						} else {
							if (Global.debug) {
								Log.d("", new StringBuilder().insert(0, StringDecoder.decode("")).append(bottomMarginOffset).toString());
							}
							layoutParams.bottomMargin = btnPressedParams.bottomMargin = bottomMarginOffset;
						}
					} else if (deviceInfo.isLandscape() && screenHeight != 0 && screenWidth != 0 && bottomMarginOffset < 0) {
						if (bottomMarginOffset < -5) {
							bottomMarginOffset = -5;
						}
						layoutParams.bottomMargin = btnPressedParams.bottomMargin = bottomMarginOffset;
					}
					// Before the first key of row 3 a function key from the table's first entry is
					// added; its image name depends on the pad type and the lowercase flag.
					if (j == 0) {
						switch (keypadType) {
						case KEYPAD_TYPE_ALPHA_B:
						case KEYPAD_TYPE_TEXT_A:
							if (lowercase == true) {
								label = new StringBuilder().insert(0, labelPrefixes[LABEL_SPACE]).append(RecycleUtils.decode(""))
										.toString();
							} else {
								label = new StringBuilder().insert(0, labelPrefixes[LABEL_SPACE]).append("")
										.toString();
							}
							break;
						default:
							label = new StringBuilder().insert(0, labelPrefixes[LABEL_SPACE]).append(StringDecoder.decode(""))
									.toString();
						}

						KeyButton hiddenButton = new KeyButton(context,
								layoutNormal[0][1]);
						Rect dim = setKeyBackground(
								hiddenButton,
								label,
								new StringBuilder().insert(0, label)
										.append(RecycleUtils.decode("")).toString());
						hiddenButton.setOnClickListener(this);
						layoutParams.width = snapToColumn(Math.round((float) dim.right
								* scaleRate));
						layoutParams.height = Math.round((float) dim.bottom
								* scaleRate);
						hiddenButton.setLayoutParams(layoutParams);
						hiddenButton.setFocusable(false);

						switch (keypadType) {
						case KEYPAD_TYPE_ALPHA_B:
						case KEYPAD_TYPE_TEXT_A:
							hiddenButton
									.setContentDescription(StringDecoder.decode(""));
							break;
						default:
							hiddenButton.setContentDescription(
									RecycleUtils.decode(""));
						}

						layoutLine.addView(hiddenButton);
						if (silentMode == true) {
							if (Global.debug) {
								Log.d(StringDecoder.decode(""), RecycleUtils.decode(""));
							}
							hiddenButton.setSoundEffectsEnabled(false);
						}
						// Counts this key as taken from the layout table, so the function row
						// starts after it.
						layoutIndex++;
						getImageSize(label);
						// Recorded here, before KeyInfoAddList runs for this row's first
						// character, so the column shift there can compare it with the key width.
						spaceKeyWidth = Math.round((float) (dim.right - dim.left)
								* scaleRate);

					}

					// At slot 8 the table's second entry is added and the row ends, so row 3 takes
					// at most 8 characters or dummies; on letter pads that is the 7 letters and 1
					// dummy from offset 33, and the trailing space of the sequence is not placed.
					if (j == 8) {
						label = new StringBuilder().insert(0, labelPrefixes[LABEL_SPACE])
								.append(layoutNormal[1][0]).toString();
						KeyButton extraButton = new KeyButton(context, layoutNormal[1][1]);
						Rect dim = setKeyBackground(
								extraButton,
								label,
								new StringBuilder().insert(0, label)
										.append(StringDecoder.decode("")).toString());
						extraButton.setOnClickListener(this);
						layoutParams.width = snapToColumn(Math.round((float) dim.right
								* scaleRate));
						layoutParams.height = Math.round((float) dim.bottom
								* scaleRate);
						extraButton.setLayoutParams(layoutParams);
						extraButton.setFocusable(false);
						if (accessibilityMode == true) {
							extraButton.setContentDescription(RecycleUtils.decode(""));
						} else {
							extraButton.setContentDescription(StringDecoder.decode(""));
						}
						layoutLine.addView(extraButton);
						if (silentMode == true) {
							if (Global.debug) {
								Log.d(RecycleUtils.decode(""), StringDecoder.decode(""));
							}
							extraButton.setSoundEffectsEnabled(false);
						}
						layoutIndex++;
						break;
					}
				}

				// Stops the row when the sequence runs out; every later row then stops at once as
				// well.
				if(index >= keySequence.length()) {
					break;
				}

				char key = keySequence.charAt(index);
				index++;

				KeyButton btn;
				// A space in the sequence is a dummy key: it gets a blank image, no character, no
				// keyInfos entry and no column index, so it fills a slot in the row but enters
				// nothing.
				if (key == ' ') {
					// dummy key that carries no character
					btn = new KeyButton(context, KEY_SPACE_DUMMY);

					if (keypadType == KEYPAD_TYPE_PIN) {
						label = pinSpacePrefix;
					} else {
						label = keyLabelPrefix;
					}

					Rect dim = setKeyBackground(btn,
							label, label);
					btn.setOnTouchListener(this);
					btnPressedParams.width = snapToColumn(Math.round((float) dim.right
							* scaleRate));
					btnPressedParams.height = Math.round((float) dim.bottom
							* scaleRate);

					btn.setLayoutParams(btnPressedParams);
					if (accessibilityMode == true) {
						btn.setContentDescription("");
					} else {
						btn.setContentDescription("");
					}
					layoutLine.addView(btn);
				} else {
					// Stops the row once all len character keys are placed, leaving any later
					// characters of the sequence unplaced.
					if (len <= columnIndex) {
						break;
					}
					// The sequence holds raw codes; TransKeyCipher.DEC_WORD turns each into the
					// character that is shown and reported.
					char keyChar = (char) TransKeyCipher.DEC_WORD(key);

					// Image names: letters use their alphabet index, so 'q' gives 16 under the
					// lower prefix and 'Q' 16 under the upper one; digits use the column index, so
					// '1' at column 0 gives 0 and '0' at column 9 gives 9.
					if (Character.isLowerCase(keyChar)) {
						label = new StringBuilder().insert(0, labelPrefixes[LABEL_LOWER])
								.append(keyChar - 0x61).toString();
					} else if (Character.isUpperCase(keyChar)) {
						label = new StringBuilder().insert(0, labelPrefixes[LABEL_UPPER])
								.append(keyChar - 0x41).toString();
					} else if (Character.isDigit(keyChar)) {
						if (keypadType == KEYPAD_TYPE_PIN) {
							label = new StringBuilder().insert(0, labelPrefixes[LABEL_PIN_DIGIT])
									.append(columnIndex).toString();
						} else {
							label = new StringBuilder().insert(0, labelPrefixes[LABEL_DIGIT])
									.append(columnIndex).toString();
						}
					} else if (!Character.isSpace(keyChar)) {
						// Other non-space characters: columns 10 to 20 take the digit prefix with
						// the column number, the rest the symbol prefix, with 11 subtracted from
						// column 21 on, so column 5 gives 5 and column 25 gives 14.
						if (columnIndex >= 10 && columnIndex < 21) {
							label = new StringBuilder().insert(0, labelPrefixes[LABEL_DIGIT])
									.append(columnIndex).toString();
						} else {
							int symbolIndex = columnIndex >= 21 ? columnIndex - 11 : columnIndex;
							label = new StringBuilder().insert(0, labelPrefixes[LABEL_SYMBOL])
									.append(symbolIndex).toString();
						}
					}

					// The column index becomes the key code, which is non-negative and so selects
					// a character background in setKeyBackground.
					btn = new KeyButton(context, columnIndex);

					btn.setClickable(true);
					if (accessibilityMode == true) {
						btn.setContentDescription(decorateLabel(String
								.valueOf(keyChar)));
					} else {
						btn.setContentDescription(RecycleUtils.decode(""));
					}

					Rect dim = setKeyBackground(
							btn,
							label,
							new StringBuilder().insert(0, label)
									.append(StringDecoder.decode("")).toString());

					// In MODE_NONE input comes from onInterceptTouchEvent, so buttons only get the
					// touch listener that returns false; otherwise each button reports through
					// onClick.
					if (touchMode == MODE_NONE) {
						btn.setOnTouchListener(this);
					} else {
						btn.setOnClickListener(this);
					}
					btnPressedParams.width = snapToColumn(Math.round((float) dim.right
							* scaleRate));
					btnPressedParams.height = Math.round((float) dim.bottom
							* scaleRate);

					btn.setLayoutParams(btnPressedParams);
					btn.setFocusable(false);
					layoutLine.addView(btn);
					// Registers the computed bounds with row i and slot j, where j counts dummies;
					// the function key left of row 3 is accounted for by the shift inside
					// KeyInfoAddList.
					KeyInfoAddList(btn, keyChar, label, i, j);
					columnIndex++;
				}
			}
		}

		// Function key row: container 4 receives the layout table entries not already taken by row
		// 3.
		LinearLayout layoutLine = (LinearLayout) findViewById(resources
				.getIdentifier(keyContainerIds[ROW_FOUR], RecycleUtils.decode(""), packageName));

		int buttonCount = 0;
		// Starts from layoutIndex, so entries placed in row 3 are not repeated.
		for (; layoutIndex < layout.length; layoutIndex++) {
			// Skips a KEY_BLANK entry by advancing layoutIndex: for any pad on device type 8 with
			// galaxyTabSupport 1, otherwise only on the PIN pad without extra keys.
			if ((deviceInfo.deviceType == 8 && galaxyTabSupport == 1)
					? layout[layoutIndex][1] == KEY_BLANK
					: (keypadType == KEYPAD_TYPE_PIN && (showExtraKeys == false)
							&& layout[layoutIndex][1] == KEY_BLANK)) {
				layoutIndex++;
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// The alternate layout gives PIN function keys no vertical margins; every other case
			// uses keyMargin above and below.
			if (useAltLayout == true) {
				if (keypadType != KEYPAD_TYPE_PIN) {
					layoutParams.bottomMargin = layoutParams.topMargin = keyMargin;
				}
			} else {
				layoutParams.bottomMargin = layoutParams.topMargin = keyMargin;
			}

			// The first button starts at leftMarginStart; later ones use the PIN gap or the normal
			// gap.
			if (buttonCount == 0) {
				buttonCount++;
				layoutParams.leftMargin = leftMarginStart;
				layoutParams.rightMargin = 0;
			} else {
				if (keypadType == KEYPAD_TYPE_PIN) {
					layoutParams.leftMargin = gapWidthAlt;
					layoutParams.rightMargin = 0;
				} else {
					layoutParams.leftMargin = gapWidth;
					layoutParams.rightMargin = 0;
				}
				buttonCount++;
			}

			// With shiftMode on, image index 11 becomes 12; the write goes into the static table,
			// so the change stays for every later keypad built from that table.
			if (layout[layoutIndex][0] == 11
					&& shiftMode > 0) {
				layout[layoutIndex][0] = 12;
			}
			KeyButton button = null;

			if (keypadType == KEYPAD_TYPE_PIN) {
				if (useAltLayout == false) {
					int deviceType = deviceInfo.deviceType;
					// This condition holds whenever the entry is KEY_LONG_PRESS and deviceType is
					// at least 1.
					if (((layout[layoutIndex][1] == KEY_LONG_PRESS) && deviceType >= 8)
							|| ((layout[layoutIndex][1] == KEY_LONG_PRESS) && deviceType >= 1)
							|| ((layout[layoutIndex][1] == KEY_LONG_PRESS) && deviceType >= 2)
							|| ((layout[layoutIndex][1] == KEY_LONG_PRESS) && deviceType >= 3)
							|| ((layout[layoutIndex][1] == KEY_LONG_PRESS) && deviceType >= 4)
							|| ((layout[layoutIndex][1] == KEY_LONG_PRESS) && deviceType >= 5)
							|| ((layout[layoutIndex][1] == KEY_LONG_PRESS) && deviceType >= 11)
							|| ((layout[layoutIndex][1] == KEY_LONG_PRESS) && deviceType >= 6)) {
						if (showExtraKeys == true) {
							if (deviceInfo.deviceType == 8
									&& galaxyTabSupport == 1) {
								label = new StringBuilder().insert(0, labelPrefixes[LABEL_SPECIAL])
										.append(layout[layoutIndex][0]).toString();
							} else {
								label = new StringBuilder().insert(0, labelPrefixes[LABEL_SPECIAL])
										.append(layout[layoutIndex][0]).append(StringDecoder.decode(""))
										.toString();
							}
						} else {
							label = new StringBuilder().insert(0, labelPrefixes[LABEL_SPECIAL])
									.append(layout[layoutIndex][0])
									.toString();
						}
					} else {
						label = new StringBuilder().insert(0, labelPrefixes[LABEL_SPECIAL])
								.append(layout[layoutIndex][0]).toString();
					}
				}
			} else {
				// Space keys on device types 8 and up pick an image name suffix by
				// galaxyTabSupport and useAltLayout; other keys use the plain prefix and index,
				// with a suffix added for one particular name.
				if ((layout[layoutIndex][1] == KEY_SPACE)
						&& deviceInfo.deviceType >= 8) {

					if (deviceInfo.deviceType == 8
							&& galaxyTabSupport == 1) {
						label = useAltLayout ? new StringBuilder().insert(0, labelPrefixes[LABEL_SPACE])
								.append(layout[layoutIndex][0])
								.append(RecycleUtils.decode(""))
								.toString() : new StringBuilder().insert(0, labelPrefixes[LABEL_SPACE])
								.append(layout[layoutIndex][0]).toString();
					} else {
						label = useAltLayout ? new StringBuilder().insert(0, labelPrefixes[LABEL_SPACE])
								.append(layout[layoutIndex][0])
								.append(StringDecoder.decode(""))
								.toString() : new StringBuilder().insert(0, labelPrefixes[LABEL_SPACE])
								.append(layout[layoutIndex][0])
								.append(RecycleUtils.decode("")).toString();
					}
				} else {
					if (deviceInfo.deviceType < 8) {
						label = new StringBuilder().insert(0, labelPrefixes[LABEL_SPACE]).append(layout[layoutIndex][0]).toString();
						if(label.equals(StringDecoder.decode(""))){
							if(useAltLayout == true){
								label = new StringBuilder().insert(0, labelPrefixes[LABEL_SPACE]).append(layout[layoutIndex][0]).append(RecycleUtils.decode("")).toString();
							} else {
								label = new StringBuilder().insert(0, labelPrefixes[LABEL_SPACE]).append(layout[layoutIndex][0]).append(StringDecoder.decode("")).toString();
							}
						}
					} else {
						label = new StringBuilder().insert(0, labelPrefixes[LABEL_SPACE]).append(layout[layoutIndex][0]).toString();
						if(label.equals(RecycleUtils.decode("")) && useAltLayout == true) {
							label = new StringBuilder().insert(0, label).append(StringDecoder.decode("")).toString();
						}
					}
				}
			}
			button = new KeyButton(context, layout[layoutIndex][1]);

			// For a fixed set of image names, labelStyle 1 to 7 appends a style suffix; other
			// values leave the name as is.
			if (label.equals(RecycleUtils.decode(""))
					|| label.equals(StringDecoder.decode(""))
					|| label.equals(RecycleUtils.decode(""))
					|| label.equals(StringDecoder.decode(""))
					|| label.equals(RecycleUtils.decode(""))
					|| label.equals(StringDecoder.decode(""))
					|| label.equals(RecycleUtils.decode(""))
					|| label.equals(StringDecoder.decode(""))
					|| label.equals(RecycleUtils.decode(""))
					|| label.equals(StringDecoder.decode(""))) {
				switch (labelStyle) {
				case 1:
					label = new StringBuilder().insert(0, label).append(RecycleUtils.decode(""))
							.toString();
					break;
				case 2:
					label = new StringBuilder().insert(0, label).append(StringDecoder.decode(""))
							.toString();
					break;
				case 3:
					label = new StringBuilder().insert(0, label).append(RecycleUtils.decode(""))
							.toString();
					break;
				case 4:
					label = new StringBuilder().insert(0, label).append(RecycleUtils.decode(""))
							.toString();
					break;
				case 5:
					label = new StringBuilder().insert(0, label).append(RecycleUtils.decode(""))
							.toString();
					break;
				case 6:
					label = new StringBuilder().insert(0, label).append(StringDecoder.decode(""))
							.toString();
					break;
				case 7:
					label = new StringBuilder().insert(0, label)
							.append(StringDecoder.decode("")).toString();
					break;
				default:
					break;
				}
			}

			// The second name is the pressed image, used only by function keys with negative
			// codes.
			Rect dim = setKeyBackground(button, label,
					new StringBuilder().insert(0, label).append(StringDecoder.decode("")).toString());
			button.setOnClickListener(this);

			// Width is snapped to a column boundary, so function keys line up with the character
			// columns above.
			layoutParams.width = snapToColumn(Math.round((float) dim.right * scaleRate));

			layoutParams.height = Math.round((float) dim.bottom * scaleRate);
			button.setLayoutParams(layoutParams);
			button.setFocusable(false);

			// Spoken descriptions: the alternate layout names only the hint, shift and hide keys,
			// the normal layout also clear, blank and long-press.
			if (useAltLayout == true) {
				if (button.keyCode == KEY_HINT) {
					button.setContentDescription(RecycleUtils.decode(""));
				}else if (button.keyCode == KEY_SHIFT) {
					button.setContentDescription(StringDecoder.decode(""));
				} else if (button.keyCode == KEY_HIDE) {
					button.setContentDescription(RecycleUtils.decode(""));
				}
			} else {
				if (button.keyCode == KEY_HINT) {
					button.setContentDescription(StringDecoder.decode(""));
				} else if (button.keyCode == KEY_SHIFT) {
					button.setContentDescription(RecycleUtils.decode(""));
				} else if (button.keyCode == KEY_HIDE) {
					button.setContentDescription(StringDecoder.decode(""));
				} else if (button.keyCode == KEY_CLEAR) {
					button.setContentDescription(RecycleUtils.decode(""));
				} else if (button.keyCode == KEY_BLANK) {
					button.setContentDescription(StringDecoder.decode(""));
				} else if (button.keyCode == KEY_LONG_PRESS) {
					button.setContentDescription(RecycleUtils.decode(""));
				}
			}

			// Outside accessibility mode any key other than those six function keys gets one
			// common description; in accessibility mode only the space key is renamed.
			if (accessibilityMode == true) {
				if (button.keyCode == KEY_SPACE) {
					button.setContentDescription(StringDecoder.decode(""));
				}
			} else {
				if (button.keyCode == KEY_HINT) {
				} else if (button.keyCode == KEY_SHIFT) {
				} else if (button.keyCode == KEY_HIDE) {
				} else if (button.keyCode == KEY_CLEAR) {
				} else if (button.keyCode == KEY_BLANK) {
				} else if (button.keyCode == KEY_LONG_PRESS) {
				} else {
					button.setContentDescription(StringDecoder.decode(""));
				}
			}

			// The alternate layout leaves the clear, blank and long-press buttons out of the row
			// even though they are built and configured.
			if (useAltLayout == true) {
				if (button.keyCode != KEY_CLEAR && button.keyCode != KEY_BLANK && button.keyCode != KEY_LONG_PRESS) {
					layoutLine.addView(button);
				}
			} else {
				layoutLine.addView(button);
			}

			if (layout[layoutIndex][1] == KEY_LONG_PRESS) {
				button.setLongClickable(true);
			}
			if (silentMode == true) {
				if (Global.debug){
					Log.d(RecycleUtils.decode(""),
							StringDecoder.decode(""));
				}
				button.setSoundEffectsEnabled(false);
			}
		}

	}

	/**
	 * Returns the intrinsic size of a drawable found by name as a Rect at the origin, or null when
	 * the name is not found or loads nothing; callers scale it by scaleRate.
	 */
	public Rect getImageSize(String imgName) {
		int resourceId = resources.getIdentifier(imgName,
				StringDecoder.decode(""), getContext().getPackageName());
		if (resourceId == 0) {
			return null;
		} else {
			Drawable d = resources.getDrawable(resourceId);
			if (d == null) {
				return null;
			}
			Rect r = new Rect();

			r.left = 0;
			r.right = d.getIntrinsicWidth();
			r.top = 0;
			r.bottom = d.getIntrinsicHeight();
			return r;
		}
	}

	public int getKeypadType() {
		return keypadType;
	}

	public float getScaleRate() {
		return scaleRate;
	}

	/**
	 * Finds the KEY_SPACE button among the function row's children, or null; every child of that
	 * container must be a KeyButton for the cast to succeed.
	 */
	protected KeyButton getSpaceKey() {
		LinearLayout layoutLine = (LinearLayout) findViewById(resources
				.getIdentifier(keyContainerIds[ROW_FOUR], StringDecoder.decode(""), packageName));
		int num = layoutLine.getChildCount();
		for (int cnt = 0; cnt < num; cnt++) {
			KeyButton k = (KeyButton) layoutLine.getChildAt(cnt);
			if (k.keyCode == KEY_SPACE) {
				return k;
			}
		}
		return null;
	}

	/**
	 * Restores the positions saved for the pad family when neither needReArrange nor
	 * Utils.getReArrangeKeypad asks for a new order, and draws new positions otherwise. The switch
	 * reads the keypadType field, which setupKeypad sets before calling this, and needReArrange is
	 * cleared once the dummies are in.
	 */
	public void initReArrange(int keypadType) {
		if (!needReArrange) {
			if (!Utils.getReArrangeKeypad(appContext)) {
				ArrayList<Integer> dummyIndexList = new ArrayList<Integer>();
				switch (this.keypadType) {
				case KEYPAD_TYPE_ALPHA_A:
				case KEYPAD_TYPE_ALPHA_B:
				case KeypadView.KEYPAD_TYPE_TEXT_A:
				case KEYPAD_TYPE_TEXT_B:
					dummyIndexList = Utils.loadDummyTextIndexList(appContext);
					break;
				case KEYPAD_TYPE_SYMBOL:
				case KEYPAD_TYPE_SECOND:
				case KEYPAD_TYPE_SHIFT:
					dummyIndexList = Utils.loadDummySymbolIndexList(appContext);
					break;
				default:
					dummyIndexList = Utils.loadDummyNumberIndexList(appContext);
					break;
				}

				// An empty list falls back to drawing fresh positions, which randomizeDummyKeys
				// then saves under the same condition.
				if (dummyIndexList.size() == 0) {
					randomizeDummyKeys(appContext);
				} else {
					applyDummyIndexes(appContext,dummyIndexList);
				}
			} else {
				randomizeDummyKeys(appContext);
			}
		} else {
			randomizeDummyKeys(appContext);
		}
		needReArrange = false;
	}

	/**
	 * Reached from buttons in the click-based touch mode and from function keys; ignored until a
	 * listener is set.
	 */
	@Override
	public void onClick(View v) {
		if (keyListener != null && v instanceof KeyButton) {
			keyListener.onKey((KeyButton) v);
		}
	}

	/**
	 * In MODE_NONE tracks the finger over this view to drive popups and key entry, then still
	 * returns the default result so the buttons receive the events too.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchMode == MODE_ONE) {
			return super.onInterceptTouchEvent(ev);
		}

		switch (ev.getAction()) {
		// Down and move call onDrawPopup only when the finger enters a different key, so moves
		// within one key make no further calls; leaving all keys clears the popup with null.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();
			KeyButton data = GetCurrentKeyInfo(touchX, touchY);
			if (data != null) {
				int triggeredIndex = data.keyChar;
				keyIndex = triggeredIndex;
				if (prevKeyIndex != triggeredIndex) {
					prevKeyIndex = triggeredIndex;

					int[] locations = new int[2];
					// The popup position is the key's location in the window, not the touch point.
					data.getLocationInWindow(locations);
					data.setBallonPos(locations[0], locations[1]);

					keyListener.onDrawPopup(data);
				}
			} else {
				prevKeyIndex = 0;
				keyIndex = 0;
				keyListener.onDrawPopup(null);
			}
			break;
		// Release enters the key under the finger, if any, and resets the tracking so the next
		// touch starts with a fresh popup.
		case MotionEvent.ACTION_UP:
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();
			KeyButton keyInfo = GetCurrentKeyInfo(touchX, touchY);

			if (keyInfo != null) {
				keyListener.onKey(keyInfo);
			}
			prevKeyIndex = 0;
			keyIndex = 0;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Must be called before the first touch in MODE_NONE, since onInterceptTouchEvent calls the
	 * listener without a null check.
	 */
	public void setKeypadActionListener(IKeypadActionListener listener) {
		keyListener = listener;
	}

	/**
	 * Builds everything in a fixed order: store options, fill keySequence from the type's table,
	 * add dummies, inflate the layout and set its background, attach it, then build the keys;
	 * createKeyboardLayOut needs both the finished sequence and the attached containers.
	 */
	private void setupKeypad(int type, int dummyCount, StringBuffer keySeq,
			int shiftMode, boolean usePlain, boolean silent, int touch
	) {
		keypadType = type;
		this.dummyCount = dummyCount;

		// A new buffer replaces the one the constructors create, so no earlier content carries
		// over.
		keySequence = new StringBuffer(50);
		this.shiftMode = shiftMode;
		this.usePlainKeys = usePlain;

		this.silentMode = silent;
		this.touchMode = touch;

		switch (type) {
		case KEYPAD_TYPE_PIN:
			// Each table is copied one code per character in index order.
			for (int i = 0; i < keyCodesType4.length; ++i) {
				keySequence.append((char) keyCodesType4[i]);
			}
			break;
		case KEYPAD_TYPE_ALPHA_A:
			for (int i = 0; i < keyCodesType5.length; ++i) {
				keySequence.append((char) keyCodesType5[i]);
			}
			break;
		case KEYPAD_TYPE_ALPHA_B:
			for (int i = 0; i < keyCodesType6.length; ++i) {
				keySequence.append((char) keyCodesType6[i]);
			}
			break;
		case KEYPAD_TYPE_TEXT_B:
			for (int i = 0; i < keyCodesType7.length; ++i) {
				keySequence.append((char) keyCodesType7[i]);
			}
			break;
		case KEYPAD_TYPE_TEXT_A:
			for (int i = 0; i < keyCodesType8.length; ++i) {
				keySequence.append((char) keyCodesType8[i]);
			}
			break;
		case KEYPAD_TYPE_SYMBOL:
			for (int i = 0; i < keyCodesType9.length; ++i) {
				keySequence.append((char) keyCodesType9[i]);
			}
			break;
		default:
			break;
		}

		// A non-empty keySeq hands its dummy positions to the new sequence, so the pad matches
		// that sequence's layout and no positions are saved or loaded.
		if (keySeq == null || keySeq.length() == 0) {
			initReArrange(type);
		} else {
			copyDummySpaces(keySeq, keySequence);
		}

		// Resources and the package name must be set before createKeyboardLayOut and its helpers
		// resolve images by name.
		resources = getResources();

		packageName = context.getPackageName();

		int imeResId = resources.getIdentifier(StringDecoder.decode(""),
				RecycleUtils.decode(""), packageName);

		layoutInflater = (LayoutInflater) context
				.getSystemService(StringDecoder.decode(""));
		keypadLayout = layoutInflater.inflate(imeResId, null);

		int background_drawable = resources.getIdentifier(
				RecycleUtils.decode(""), StringDecoder.decode(""),
				packageName);

		keypadLayout.setBackgroundResource(background_drawable);

		// The inflated layout must be attached before createKeyboardLayOut, whose findViewById
		// calls look the row containers up in it.
		addView(keypadLayout);
		createKeyboardLayOut();
		setOnTouchListener(this);
	}

	/**
	 * Stores the offsets with fixed adjustments (bottomMarginOffset less 5, marginOffset less 2,
	 * paddingOffset from marginWidth plus 2) and copies dummy positions from keySeq when it has
	 * any.
	 */
	public KeypadView(Context context, int keypadType, int dummyCount,
			StringBuffer keySeq, int shiftMode, boolean usePlainKeys,
			int bottomMarginOffset, int topOffset, int marginOffset,
			boolean skipPressedState, boolean silentMode, int touchMode,
			int marginWidth, boolean accessibilityMode, boolean secureMode,
			int labelStyle, boolean lowercase, boolean needReArrange,
			boolean useAltLayout, boolean showExtraKeys) {
		super(context);

		keySequence = new StringBuffer(50);
		this.context = context;
		appContext = context;
		this.useAltLayout = useAltLayout;
		this.bottomMarginOffset = bottomMarginOffset - 5;
		this.skipPressedState = skipPressedState;
		this.marginOffset = marginOffset - 2;
		this.topOffset = topOffset;
		this.paddingOffset = marginWidth + 2;
		this.accessibilityMode = accessibilityMode;

		this.secureMode = secureMode;
		this.labelStyle = labelStyle;
		this.lowercase = lowercase;
		this.needReArrange = needReArrange;
		this.showExtraKeys = showExtraKeys;
		setupKeypad(keypadType, dummyCount, keySeq, shiftMode, usePlainKeys,
				silentMode, touchMode);
	}

	// Spoken description of a key character for accessibility
	private String decorateLabel(String keyName) {
		// Checks a long chain of single key names in turn, and the first match returns its spoken
		// text; anything unmatched falls to the suffixed forms below, and a name matching nothing
		// at all is returned unchanged.
		if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else if (keyName.equals(RecycleUtils.decode(""))) {
			return StringDecoder.decode("");
		} else {
			// The remaining matches return the key name plus a common suffix and then a second
			// suffix chosen by the match; several branches accept either of two names.
			String suffixed = new StringBuilder().insert(0, keyName).append(RecycleUtils.decode("")).toString();
			if (keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode("")) || keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(StringDecoder.decode(""))
						.toString();
			} else if (keyName.equals(RecycleUtils.decode("")) || keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode("")) || keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(StringDecoder.decode(""))
						.toString();
			} else if (keyName.equals(RecycleUtils.decode("")) || keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode("")) || keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(StringDecoder.decode(""))
						.toString();
			} else if (keyName.equals(RecycleUtils.decode("")) || keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode("")) || keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(StringDecoder.decode(""))
						.toString();
			} else if (keyName.equals(RecycleUtils.decode("")) || keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode("")) || keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(StringDecoder.decode(""))
						.toString();
			} else if (keyName.equals(RecycleUtils.decode("")) || keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode("")) || keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(StringDecoder.decode(""))
						.toString();
			} else if (keyName.equals(RecycleUtils.decode("")) || keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode("")) || keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(StringDecoder.decode(""))
						.toString();
			} else if (keyName.equals(RecycleUtils.decode("")) || keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode("")) || keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(StringDecoder.decode(""))
						.toString();
			} else if (keyName.equals(RecycleUtils.decode("")) || keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode("")) || keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(StringDecoder.decode(""))
						.toString();
			} else if (keyName.equals(RecycleUtils.decode("")) || keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode("")) || keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(StringDecoder.decode(""))
						.toString();
			} else if (keyName.equals(RecycleUtils.decode("")) || keyName.equals(StringDecoder.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(RecycleUtils.decode(""))
						.toString();
			} else if (keyName.equals(StringDecoder.decode("")) || keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed).append(StringDecoder.decode(""))
						.toString();
			} else if (keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed)
						.append(StringDecoder.decode("")).toString();
			} else if (keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed)
						.append(StringDecoder.decode("")).toString();
			} else if (keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed)
						.append(StringDecoder.decode("")).toString();
			} else if (keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed)
						.append(StringDecoder.decode("")).toString();
			} else if (keyName.equals(RecycleUtils.decode(""))) {
				return new StringBuilder().insert(0, suffixed)
						.append(StringDecoder.decode("")).toString();
			}
		}
		return keyName;
	}

	/**
	 * Starts from the field defaults, so bottomMarginOffset becomes -5, paddingOffset 2 and
	 * marginOffset -2, while skipPressedState and topOffset keep their defaults.
	 */
	public KeypadView(Context context, int keypadType, int dummyCount,
			StringBuffer keySeq, int shiftMode, boolean usePlainKeys,
			boolean silentMode,
			int touchMode,
			boolean accessibilityMode, boolean secureMode, int labelStyle,
			boolean lowercase, boolean needReArrange, boolean useAltLayout,
			boolean showExtraKeys) {
		super(context);
		keySequence = new StringBuffer(50);
		this.context = context;
		appContext = context;
		this.useAltLayout = useAltLayout;
		this.accessibilityMode = accessibilityMode;
		bottomMarginOffset -= 5;
		paddingOffset += 2;
		marginOffset -= 2;

		this.secureMode = secureMode;
		this.labelStyle = labelStyle;
		this.lowercase = lowercase;
		this.needReArrange = needReArrange;
		this.context = context;
		this.useAltLayout = useAltLayout;
		this.showExtraKeys = showExtraKeys;

		setupKeypad(keypadType, dummyCount, keySeq, shiftMode, usePlainKeys,
				silentMode, touchMode);
	}

	/**
	 * Keeps bottomMarginOffset exactly as given, without the -5 the other constructors apply, and
	 * always draws or restores dummy positions since no key sequence is passed.
	 */
	public KeypadView(Context context, int keypadType, int dummyCount,
			int shiftMode, boolean usePlainKeys, int bottomMarginOffset,
			int marginOffset, int topOffset, boolean skipPressedState,
			boolean silentMode, int touchMode, int marginWidth,
			boolean accessibilityMode, boolean secureMode, boolean lowercase,
			int labelStyle, boolean needReArrange, boolean useAltLayout,
			boolean showExtraKeys) {
		super(context);
		keySequence = new StringBuffer(50);
		this.context = context;
		appContext = context;
		this.useAltLayout = useAltLayout;
		this.bottomMarginOffset = bottomMarginOffset;
		this.skipPressedState = skipPressedState;
		this.marginOffset = marginOffset - 2;
		this.topOffset = topOffset;
		this.paddingOffset = marginWidth + 2;
		this.accessibilityMode = accessibilityMode;

		this.secureMode = secureMode;
		this.labelStyle = labelStyle;
		this.lowercase = lowercase;
		this.needReArrange = needReArrange;
		this.showExtraKeys = showExtraKeys;

		setupKeypad(keypadType, dummyCount, null, shiftMode, usePlainKeys,
				silentMode, touchMode);
	}

	// Re-inserts dummy keys at previously saved positions
	private void applyDummyIndexes(Context context, ArrayList<Integer> dummyIndexList) {
		int len = keySequence.length();
		SecureRandom rand;
		try {
			rand = SecureRandom.getInstance(RecycleUtils.decode(""));

			switch (keypadType) {
			case KEYPAD_TYPE_ALPHA_A:
			case KEYPAD_TYPE_ALPHA_B:

				// Letter pads read exactly five entries and replay the fixed offsets of
				// randomizeDummyKeys (0, 11, 22, 22, 33) in the same order, so the same relative
				// positions rebuild the same sequence.
				int dmyIdx = dummyIndexList.get(0);
				keySequence.insert(0 + dmyIdx, ' ');

				dmyIdx = dummyIndexList.get(1);

				int offset = 0 + 11;
				keySequence.insert(offset + dmyIdx, ' ');

				dmyIdx = dummyIndexList.get(2);

				offset += 11;
				keySequence.insert(offset + dmyIdx, ' ');

				dmyIdx = dummyIndexList.get(3);

				keySequence.insert(offset + dmyIdx, ' ');
				dmyIdx = dummyIndexList.get(4);

				offset += 11;
				keySequence.insert(offset + dmyIdx, ' ');
				break;
			// Text pads insert the first entry directly and the rest at 11 plus the stored value,
			// in stored order, as they were drawn.
			case KEYPAD_TYPE_TEXT_A:
			case KEYPAD_TYPE_TEXT_B:
				int count = 0;
				dmyIdx = dummyIndexList.get(count++);
				keySequence.insert(0 + dmyIdx, ' ');
				int prevLen = 11;
				while (count < dummyIndexList.size()) {
					dmyIdx = dummyIndexList.get(count++);
					keySequence.insert(prevLen + dmyIdx, ' ');
				}
				break;
			// Other pads insert each stored position as is; order matters because each position
			// was drawn against the sequence with the earlier dummies already in place.
			default:
				count = 0;
				while (count < dummyIndexList.size()) {
					dmyIdx = dummyIndexList.get(count++);
					keySequence.insert(dmyIdx, ' ');
				}
				break;
			}

		} catch (NoSuchAlgorithmException ex) {
			if (Global.debug)
				Log.d(StringDecoder.decode(""), ex.getStackTrace().toString());
		}
		// Appends the same suffix as randomizeDummyKeys, so a restored symbol pad ends the same
		// way as a freshly drawn one.
		if (keypadType == KEYPAD_TYPE_SYMBOL) {
			keySequence.append(RecycleUtils.decode(""));
		}
	}

	private List<Integer> generateDummyIndexes() {
		ArrayList<Integer> indexList = new ArrayList<Integer>();
		int len = keySequence.length();
		int dmyLen = dummyCount + len;
		SecureRandom rand;
		try {

			rand = SecureRandom.getInstance(StringDecoder.decode(""));
			switch (keypadType) {
			case KEYPAD_TYPE_ALPHA_A:
			case KEYPAD_TYPE_ALPHA_B:
				int dmyIdx = rand.nextInt(11);
				keySequence.insert(0 + dmyIdx, ' ');

				dmyIdx = rand.nextInt(11);

				int offset = 0 + 11;
				keySequence.insert(offset + dmyIdx, ' ');

				dmyIdx = rand.nextInt(10);

				offset += 11;
				keySequence.insert(offset + dmyIdx, ' ');

				dmyIdx = rand.nextInt(11);

				keySequence.insert(offset + dmyIdx, ' ');

				dmyIdx = rand.nextInt(8);

				offset += 11;
				keySequence.insert(offset + dmyIdx, ' ');
				break;
			case KEYPAD_TYPE_TEXT_A:
			case KEYPAD_TYPE_TEXT_B:
				dmyIdx = rand.nextInt(11);
				keySequence.insert(0 + dmyIdx, ' ');
				int typeLen = len - 11;
				while (len < dmyLen) {
					dmyIdx = rand.nextInt(typeLen);
					keySequence.insert(11 + dmyIdx, ' ');
					len = keySequence.length() > len ? keySequence.length()
							: len;
				}
				break;
			default:
				while (len < dmyLen) {
					dmyIdx = rand.nextInt(len);
					keySequence.insert(dmyIdx, ' ');
					len = keySequence.length() > len ? keySequence.length()
							: len;
				}
				break;
			}
		} catch (NoSuchAlgorithmException ex) {
			if (Global.debug)
				Log.d(RecycleUtils.decode(""), ex.getStackTrace().toString());
		}
		if (keypadType == KEYPAD_TYPE_SYMBOL) {
			keySequence.append(StringDecoder.decode(""));
		}
		return indexList;
	}

	// Copies the dummy key positions of an existing key sequence
	private void copyDummySpaces(StringBuffer src, StringBuffer dst) {
		// Works because inserts run in ascending index: earlier inserts have already shifted dst,
		// so index i lines up with src. Example: src "1 2 3" and dst "123": the space at 1 gives
		// "1 23" and the space at 3 gives "1 2 3". Only positions are copied; dst keeps its own
		// characters.
		int len = src.length();
		for (int i = 0; i < len; ++i) {
			if (src.charAt(i) == ' ') {
				dst.insert(i, ' ');
			}
		}
	}

	/**
	 * Sets a button's images and returns the intrinsic size of the label1 image, which callers
	 * scale by scaleRate, or null if none loads. Character keys (code 0 or more) show label1 over
	 * a key background; function and dummy keys instead get a state background built from label1
	 * and, for the pressed state, label2.
	 */
	private Rect setKeyBackground(KeyButton button, String label1, String label2) {
		int resourceId = resources.getIdentifier(label1,
				RecycleUtils.decode(""), packageName);
		Drawable d = resources.getDrawable(resourceId);

		if (d == null) {
			return null;
		}

		// PIN digits always switch between the normal and pressed pad backgrounds.
		if (button.keyCode >= 0 && keypadType == KEYPAD_TYPE_PIN) {
			Drawable normalDrawable = resources.getDrawable(keypadBgNormalId);
			Drawable pressedDrawable = resources.getDrawable(keypadBgPressedId);
			StateListDrawable drawable = new StateListDrawable();

			drawable.addState(new int[] { -android.R.attr.state_pressed },
					normalDrawable);
			drawable.addState(new int[] { android.R.attr.state_pressed },
					pressedDrawable);

			button.setBackgroundDrawable(drawable);
			button.setImageDrawable(d);
		} else if (button.keyCode >= 0 && keypadType == KEYPAD_TYPE_SYMBOL) {

			// Symbol keys all use the alternate background and switch to the popup background
			// while pressed only in MODE_ONE.
			int bgId = keyBackgroundAltId;
			Drawable normalDrawable = resources.getDrawable(bgId);
			if (touchMode == MODE_ONE) {
				Drawable pressedDrawable = resources.getDrawable(popupBackgroundId);
				StateListDrawable drawable = new StateListDrawable();

				drawable.addState(new int[] { -android.R.attr.state_pressed },
						normalDrawable);
				drawable.addState(new int[] { android.R.attr.state_pressed },
						pressedDrawable);

				button.setBackgroundDrawable(drawable);
			} else {
				button.setBackgroundDrawable(normalDrawable);
			}

			button.setImageDrawable(d);
		} else if (button.keyCode >= 0) {

			// Column codes below 10, the first ten real keys, take the main background and the
			// rest the alternate one.
			int bgId = (button.keyCode < 10) ? keyBackgroundId
					: keyBackgroundAltId;

			Drawable normalDrawable = resources.getDrawable(bgId);
			if (touchMode == MODE_ONE) {
				Drawable pressedDrawable = resources.getDrawable(popupBackgroundId);
				StateListDrawable drawable = new StateListDrawable();

				drawable.addState(new int[] { -android.R.attr.state_pressed },
						normalDrawable);
				drawable.addState(new int[] { android.R.attr.state_pressed },
						pressedDrawable);

				button.setBackgroundDrawable(drawable);
			} else {
				button.setBackgroundDrawable(normalDrawable);
			}

			button.setImageDrawable(d);
		} else {

			// Dummy keys pass the same name twice, so their pressed image is the normal one.
			StateListDrawable drawable = new StateListDrawable();

			int playedResourceId = resources.getIdentifier(label2,
					StringDecoder.decode(""), packageName);
			d = resources.getDrawable(resourceId);
			Drawable normalDrawable = d;
			Drawable pressedDrawable = (playedResourceId != 0) ? resources.getDrawable(playedResourceId)
					: null;

			if (normalDrawable != null) {
				drawable.addState(new int[] { -android.R.attr.state_pressed },
						normalDrawable);
			}

			// When skipPressedState is set the shift key keeps its normal image while pressed.
			if (!(skipPressedState == true && button.keyCode == KEY_SHIFT)) {
				if (pressedDrawable != null) {
					drawable.addState(
							new int[] { android.R.attr.state_pressed },
							pressedDrawable);
				}
			}

			button.setBackgroundDrawable(drawable);
		}

		// The size comes from the label1 image, not the background, so layout sizes follow the key
		// image.
		Rect r = new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return r;
	}

	// Snaps a key width to the nearest column boundary
	private int snapToColumn(int currentWidth) {
		// Returns the width unchanged before DetectResolution has run.
		if (columnPositions == null) {
			return currentWidth;
		}
		// Takes the first boundary at or beyond the width if it is strictly nearer than the
		// previous boundary, else the previous one; a width at or below the first boundary becomes
		// that boundary. With boundaries 92, 190, 288: 200 becomes 190 (10 away against 88), 60
		// becomes 92, and a width past every boundary checked stays as it is.
		for (int index = 1; index < columnPositions.size(); index++) {
			if (columnPositions.get(index) == null) {
				continue;
			}
			if (columnPositions.get(index) >= currentWidth) {
				if(index == 1){
					return columnPositions.get(index);
				}else{
					if((columnPositions.get(index) - currentWidth) < (currentWidth - columnPositions.get(index-1))){
						return columnPositions.get(index);
					} else {
						return columnPositions.get(index-1);
					}
				}

			}
		}
		return currentWidth;
	}

	/**
	 * Returning false leaves every touch to normal view handling; in MODE_NONE key input comes
	 * from onInterceptTouchEvent instead.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		return false;
	}
}
