/*
 * Builds an on-screen keypad as a RelativeLayout, laying out image buttons row by row for the
 * chosen keypad type. setUp turns that type's key code table into the character string keyText and
 * inserts blank keys into it. The blanks go at random positions, or at the positions of the spaces
 * in a given string. createKeyboardLayOut then sizes everything from one reference key image
 * against the available width, walks keyText to create character, blank and special keys, and
 * finishes with a bottom row of function keys. Character keys are also stored in keyMap with
 * absolute bounds, so that in touch mode onInterceptTouchEvent can hit-test the finger itself,
 * highlight the key under it and report the key under the release point to the listener. In click
 * mode the buttons' own click events reach onClick instead. All building happens once inside the
 * constructors, so every field a constructor sets must be assigned before it calls setUp.
 */
package com.quarira.transkey;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class KeypadViewPopover extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Drawable IDs for key backgrounds, filled by loadBackgroundIds; the digit-pad pair is used
     * only for type 4 and the high/low pair splits other keys by code.
     */
    private int pressedBgId;
    private int pressedBgIdDigitPad;
    private int normalBgIdLow;
    private int normalBgIdHigh;
    private int normalBgIdDigitPad;
    public int keypadType;
    /**
     * One char per key slot: a key code cast to char, or ' ' for a blank key; createKeyboardLayOut
     * reads it in order, eleven slots per row (four for type 4).
     */
    StringBuffer keyText;
    View keypadView;
    LayoutInflater layoutInflater;
    Context context;
    Resources resources;
    String packageName;
    /**
     * Maps the character passed to KeyInfoAddList to its KeyButton, so two keys with the same
     * character leave only the later one here.
     */
    Map<Integer, Object> keyMap = new HashMap<Integer, Object>();
    /**
     * Zero until KeyInfoAddList measures the first registered key image; after that every key's
     * hit box uses this one size.
     */
    int keyWidth = 0;
    int keyHeight = 0;
    /**
     * Scaled width of the leading special key in the fourth row; KeyInfoAddList compares it with
     * keyWidth to decide how far later fourth-row keys are shifted.
     */
    int spaceKeyWidth = 0;
    int touchX = 0, touchY = 0;
    /**
     * keyChar of the key currently highlighted in touch mode, or 0 when none; it lets a move event
     * skip background changes while the finger stays on the same key.
     */
    int activeKeyId = 0;
    int pressedKeyId = 0;
    IKeypadActionListener actionListener;
    private boolean supported = true;
    /**
     * Target number of blank keys added by addRandomSpaces for types other than 5 and 6.
     */
    int extraSpaces = 4;
    int screenWidth = 0;
    int screenDensityIndex = 0;
    float screenDensity = 0;
    float densityScale = 1;
    /**
     * Factor from image pixels to screen pixels, set by DetectResolution and applied to every
     * button size and gap.
     */
    float scaleRate = 0;
    private float editCharScaleRate = 0;
    DeviceFeatureChecker screenMetrics;
    int topMargin = 0;        // top margin
    int rowMargin = 0;        // vertical margin between rows
    int leftMargin = 0;        // left margin of the first key in a row
    int keyGap = 0;        // horizontal gap between keys
    int leftMarginAlt = 0; // left margin of keys for type 4
    int rightMarginAlt = 0;
    int flags = 0;
    boolean shuffled = false;
    /**
     * Bottom margin for fourth-row keys; setMargins caps it at 50 and writes the capped value back
     * here.
     */
    int bottomMarginOverride = 0;
    private int rowSpacing = 0;
    private int topOffset = 0;
    boolean useShortcut = false;
    int keyboardWidth = 0;
    boolean silent = false;
    /**
     * 0 routes character keys through onInterceptTouchEvent hit-testing; 1 leaves them to normal
     * click handling.
     */
    int touchMode = 0;
    boolean accessibilityOn = false;
    boolean showLabels = false;
    boolean showHints = false;
    /**
     * Chooses which suffix, if any, is appended to certain bottom-row image names; only 1 to 7
     * change a name.
     */
    int shiftMode = 0;

    /**
     * Keys per row for every type except 4, which uses four.
     */
    private final int DEFAULT_ROW_KEYS = 11;
    private final int DEFAULT_PADDING = 4;
    private final int DEFAULT_GAP = 4;
    private final int DEFAULT_ROWS = 4;
    private final int MIN_KEY_ROW = 10;

    /**
     * Reference screen sizes used to derive editCharScaleRate in portrait and landscape.
     */
    private final float REFERENCE_WIDTH = 480;
    private final float REFERENCE_HEIGHT = 800;

    /**
     * Key painted with the pressed background in touch mode, so it can be reset when the finger
     * leaves it or lifts.
     */
    private KeyButton pressedKey = null;

    public static final int TOUCH_MODE_CLICK = 1;

    public static final int ALIGN_LEFT = 1;

    public static final int KEYPAD_TYPE_ASCII = 9;

    public static final int KEYPAD_TYPE_QWERTY_SHIFT = 6;

    public static final int TOUCH_MODE_TOUCH = 0;

    public static final int ALIGN_NONE = 0;

    public static final int KEYPAD_TYPE_SYMBOL = 7;

    public static final int KEY_CODE_SHIFT = -6;

    public static final int KEY_CODE_BLANK = -9;

    public static final int KEYPAD_TYPE_NUMBER = 4;

    public static final int KEYPAD_TYPE_QWERTY = 5;

    public static final int KEY_CODE_SPACE = -4;

    public static final int SUPPORT_PARTIAL = 1;

    public static final int KEY_CODE_DONE = -5;

    public static final int KEY_CODE_CANCEL = -1;

    public static final int KEY_CODE_SHORTCUT = -2;

    public static final int KEY_CODE_CLEAR = -3;

    public static final int KEY_CODE_SYMBOL = -7;

    public static final int KEY_CODE_SKIP = -10;

    public static final int KEY_CODE_DELETE = -8;

    public static final int ALIGN_RIGHT = 3;

    /**
     * These refer to the same arrays as KeypadView, so a change to one is seen by both classes.
     */
    static public int[] keyCodesType4 = KeypadView.keyCodesType4;

    static public int[] keyCodesType5 = KeypadView.keyCodesType5;

    static public int[] keyCodesType6 = KeypadView.keyCodesType6;

    static public int[] keyCodesType7 = KeypadView.keyCodesType7;

    static public int[] keyCodesType8 = KeypadView.keyCodesType8;

    static public int[] keyCodesType9 = KeypadView.keyCodesType9;

    // Image names for blank keys
    static String spaceLabelType4 = "";
    /**
     * Image name used for blank keys on all types except 4.
     */
    static String spaceLabel = "";
    public static final String LABEL_TITLE = "";
    public static final String LABEL_HINT = "";
    public static final String LABEL_MESSAGE = "";
    public static final String LABEL_INPUT = "";
    public static final String LABEL_CONFIRM = "";
    public static final String LABEL_CANCEL = "";
    public static final String LABEL_CLEAR = "";
    private static final String LABEL_VERSION = "";
    public static final String LABEL_DONE = "";
    public static final String LABEL_ERROR = "";
    public static final String LABEL_WARNING = "";
    public static final String LABEL_DELETE = "";
    public static final String LABEL_SPACE = "";
    public static final String LABEL_SHIFT = "";
    public static final String LABEL_SYMBOL = "";
    public static final String LABEL_NUMBER = "";
    public static final String LABEL_ALPHABET = "";
    public static final String LABEL_KEYPAD = "";
    public static final String LABEL_ENTER = "";
    private static final String LABEL_TAG = "";

    /**
     * Indices into labelPrefixes; each image name is a prefix from there plus an index or suffix.
     */
    static int LOWER_PREFIX_INDEX = 0, UPPER_PREFIX_INDEX = 1, DIGIT_PREFIX_INDEX = 2, SYMBOL_PREFIX_INDEX = 3;
    static int DIGIT4_PREFIX_INDEX = 4;
    static int SPECIAL_PREFIX_INDEX = 5, FUNCTION_PREFIX_INDEX = 6;
    /**
     * Image name prefixes, indexed by the *_PREFIX_INDEX values.
     */
    static String[] labelPrefixes = {RecycleUtils.decode(""),
            StringDecoder.decode(""),
            RecycleUtils.decode(""),
            StringDecoder.decode(""), RecycleUtils.decode(""),
            StringDecoder.decode(""), RecycleUtils.decode("")};
    /**
     * Resource names of the five row layouts; index 4 is the bottom row of function keys.
     */
    static final String[] rowLayoutIds = {StringDecoder.decode(""), RecycleUtils.decode(""),
            StringDecoder.decode(""), RecycleUtils.decode(""), StringDecoder.decode("")};
    /**
     * Code counts for types 5 to 9, in that order.
     */
    static int[] keyCounts = {keyCodesType5.length, keyCodesType6.length, keyCodesType7.length,
            keyCodesType8.length, keyCodesType9.length};
    /**
     * Key layout; also the bottom row for types 5 to 8.
     */
    static final int[][] rowsLayout = {};
    // Bottom row for type 9.
    static final int[][] bottomRowKeysType9 = {};

    // Bottom row for type 4.
    static final int[][] bottomRowKeys = {};

    public static final int ROW_FOURTH = 3;
    public static final int KEYPAD_TYPE_SYMBOL_SHIFT = 8;

    public static final int ROW_SECOND = 1;

    public static final int ROW_BOTTOM = 4;

    public static final int ALIGN_CENTER = 2;

    public static final int STATE_PRESSED = 1;

    public static final int SUPPORT_NONE = 0;

    public static final int ROW_FIRST = 0;

    public static final int STATE_RELEASED = 0;

    public static final int SUPPORT_FULL = 2;

    /**
     * Passes null keys to setUp, so blank positions are chosen at random; the alignment argument
     * is stored as shiftMode and showFrame as showLabels.
     */
    public KeypadViewPopover(Context context, int type, int extraSpaces, int flags, boolean shuffled,
                             int keypadWidth, boolean silent, int touchMode, int rowSpacing, int topOffset, boolean
                                     accessibility, boolean showFrame, int alignment) {

        super(context);

        this.keyboardWidth = keypadWidth;
        this.rowSpacing = rowSpacing;
        this.topOffset = topOffset;
        this.accessibilityOn = accessibility;
        this.showLabels = showFrame;
        this.shiftMode = alignment;

        setUp(type, extraSpaces, null, flags, shuffled, silent, touchMode);
    }

    /**
     * Copies blank positions from the spaces in keys instead of choosing them at random; other
     * options keep their defaults.
     */
    public KeypadViewPopover(Context context, int type, int extraSpaces, StringBuffer keys, int flags, boolean shuffled,
                             int keypadWidth, boolean silent, int touchMode) {

        super(context);

        this.keyboardWidth = keypadWidth;

        setUp(type, extraSpaces, keys, flags, shuffled, silent, touchMode);
    }

    /**
     * verticalGap becomes the fourth-row bottom margin, and shortcutMode drops the pressed image
     * from the shortcut key.
     */
    public KeypadViewPopover(Context context, int type, int extraSpaces, StringBuffer keys, int flags, boolean shuffled,
                             int verticalGap, int rowSpacing, boolean shortcutMode, int keypadWidth, boolean silent, int touchMode) {
        super(context);

        bottomMarginOverride = verticalGap;
        useShortcut = shortcutMode;
        this.rowSpacing = rowSpacing;
        this.keyboardWidth = keypadWidth;
        setUp(type, extraSpaces, keys, flags, shuffled, silent, touchMode);
    }

    /**
     * Sets every option, including accessibility labels and the shiftMode image suffix, then
     * builds the keypad with random blanks.
     */
    public KeypadViewPopover(Context context, int type, int extraSpaces, int flags,
                             boolean shuffled, int verticalGap, int rowSpacing, int topOffset,
                             boolean shortcutMode, int keypadWidth, boolean silent, int touchMode, boolean
                                     accessibilityOn, boolean showLabels, boolean showHints, int shiftMode) {

        super(context);

        bottomMarginOverride = verticalGap;
        useShortcut = shortcutMode;
        this.rowSpacing = rowSpacing;
        this.topOffset = topOffset;

        this.accessibilityOn = accessibilityOn;
        this.showLabels = showLabels;
        this.showHints = showHints;
        this.shiftMode = shiftMode;

        keyboardWidth = keypadWidth;

        setUp(type, extraSpaces, null, flags, shuffled, silent, touchMode);
    }

    /**
     * Runs the whole build in order: key string, blank keys, layout inflation, key creation, then
     * the touch listener. Each step depends on fields set by the one before.
     */
    private void setUp(int type, int extraSpaces, StringBuffer keys, int flags, boolean shuffled,
                       boolean silent, int touchMode) {

        this.keypadType = type;
        this.extraSpaces = extraSpaces;

        keyText = new StringBuffer(50);

        this.flags = flags;
        this.shuffled = shuffled;

        this.silent = silent;
        this.touchMode = touchMode;

        // Copy keyCodesType<type> to keyText
        switch (type) {
            case 4:
                for (int i = 0; i < keyCodesType4.length; i++) {
                    keyText.append((char) keyCodesType4[i]);
                }
                break;
            case 5:
                for (int i = 0; i < keyCodesType5.length; i++) {
                    keyText.append((char) keyCodesType5[i]);
                }
                break;
            case 6:
                for (int i = 0; i < keyCodesType6.length; i++) {
                    keyText.append((char) keyCodesType6[i]);
                }
                break;
            case 7:
                for (int i = 0; i < keyCodesType7.length; i++) {
                    keyText.append((char) keyCodesType7[i]);
                }
                break;
            case 8:
                for (int i = 0; i < keyCodesType8.length; i++) {
                    keyText.append((char) keyCodesType8[i]);
                }
                break;
            case 9:
                for (int i = 0; i < keyCodesType9.length; i++) {
                    keyText.append((char) keyCodesType9[i]);
                }
                break;
        }

        // Context, resources and package name must be set before blanks are added and before any
        // resource lookup by name.
        context = getContext();
        resources = getResources();
        packageName = context.getPackageName();

        // Blanks are settled before any button is made, because createKeyboardLayOut reads keyText
        // strictly left to right and a blank takes a full slot.
        if (keys == null) {
            this.addRandomSpaces();
        } else {
            copySpaces(keys, keyText);
        }

        // Read the keypad layout
        int id = resources.getIdentifier(StringDecoder.decode(""),
                RecycleUtils.decode(""), packageName);
        // Inflated with no root, then added as this view's only child; the row layouts are later
        // found inside it with findViewById.
        layoutInflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
        keypadView = layoutInflater.inflate(id, null);

        addView(keypadView);

        // Needs keyText, resources and packageName from the steps above; it also sets widthSteps
        // and the scale through DetectResolution.
        createKeyboardLayOut();
        // onTouch returns false, so this listener does not consume touches on the popover itself.
        setOnTouchListener(this);
    }

    /**
     * Inserts ' ' into keyText; each insert pushes every later char right by one, so later offsets
     * refer to the already changed string.
     */
    private void addRandomSpaces() {
        int len = keyText.length();
        // len is the length before any insertion and range the length the loops stop at.
        int range = len + extraSpaces;
        try {
            // If the algorithm is unavailable the exception is caught and keyText keeps no blanks,
            // but the type 9 append below still runs.
            SecureRandom r = SecureRandom.getInstance(StringDecoder.decode(""));
            if (keypadType == 5 || keypadType == 6) {
                // Put separate spaces into each row
                int rndIndex = r.nextInt(11);
                keyText.insert(rndIndex + 0, ' ');
                rndIndex = r.nextInt(11);
                keyText.insert(rndIndex + 11, ' ');
                rndIndex = r.nextInt(10);
                keyText.insert(rndIndex + 22, ' ');
                rndIndex = r.nextInt(11);
                keyText.insert(rndIndex + 22, ' ');
                rndIndex = r.nextInt(8);
                keyText.insert(rndIndex + 33, ' ');
            } else if (keypadType == 7 || keypadType == 8) {
                // One space goes in the first row, the others after it.
                int rndIndex = r.nextInt(11);
                // This blank is not counted in len, so with extraSpaces 4 the loop adds three more
                // and four blanks result; with extraSpaces 0 only this one is added.
                keyText.insert(rndIndex + 0, ' '); // insert into first row
                int row2Len = len - 11;
                while (len < range) {
                    // row2Len is fixed from the original length, so later blanks fall between
                    // index 11 and the original end, never after the appended growth.
                    rndIndex = r.nextInt(row2Len);
                    keyText.insert(rndIndex + 11, ' ');
                    int newLen = keyText.length();
                    if (len < newLen)
                        len = newLen;
                }
            } else {
                int rndIndex;
                // Adds exactly extraSpaces blanks, each at any index below the current length, so
                // never at the very end; keyText must be non-empty here because nextInt(0) throws
                // IllegalArgumentException.
                while (len < range) {
                    rndIndex = r.nextInt(len);
                    keyText.insert(rndIndex, ' ');
                    int newLen = keyText.length();
                    if (len < newLen)
                        len = newLen;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            if (Global.debug)
                Log.d(RecycleUtils.decode(""),
                        e.getStackTrace().toString());
        }

        // Appended after the blanks, so these trailing chars are never displaced by a random
        // insertion.
        if (keypadType == 9) {
            keyText.append(StringDecoder.decode(""));
        }
    }

    /**
     * Detect device resolution and scale it
     *
     * @return int
     */
    protected int DetectResolution() {

        //detect screen resolution
        screenMetrics = new DeviceFeatureChecker();
        // init must come before detect, and the getters below read the detected values.
        screenMetrics.init(context);
        screenMetrics.detect();
        this.screenDensityIndex = screenMetrics.getDensityIndex();
        this.screenWidth = screenMetrics.getScreenWidth();
        this.screenDensity = screenMetrics.getDensity();
        // Same value as screenDensity; this copy is the one the scaling math uses.
        densityScale = screenMetrics.getDensity();

        int width;
        width = screenWidth;

        // Editbox Special Characters Scale Rate.
        if (!screenMetrics.isLandscape()) {
            // Example: a 720-pixel-wide portrait screen gives 720 / 480 = 1.5.
            editCharScaleRate = ((float) width / REFERENCE_WIDTH);
        } else {
            editCharScaleRate = ((float) width / REFERENCE_HEIGHT);
        }

        // Density indices above 6 skip scaling and use 1.
        if (screenMetrics.getDensityIndex() > 6) {
            editCharScaleRate = 1f;
        }

        int keyNum = DEFAULT_ROW_KEYS;
        if (this.keypadType == 4)
            keyNum = 4;

        float gap = DEFAULT_GAP;
        keyGap = (int) (densityScale * gap / 1.5f);
        leftMargin = DEFAULT_PADDING;

        // if no predefined keyboard size, use screen size
        if (this.keyboardWidth == 0 || this.keyboardWidth > this.screenWidth)
            this.keyboardWidth = this.screenWidth;
        // The gap in image pixels used when the scale is worked out below.
        keyGap = DEFAULT_GAP;

        int drawableId;
        if (this.keypadType == 4) {
            drawableId = resources.getIdentifier(labelPrefixes[DIGIT4_PREFIX_INDEX] + RecycleUtils.decode(""), StringDecoder.decode(""), this.packageName);
        } else {
            drawableId = resources.getIdentifier(labelPrefixes[DIGIT_PREFIX_INDEX] + RecycleUtils.decode(""), StringDecoder.decode(""), this.packageName);
        }
        // The width of one digit key image is the reference for the whole scale.
        int keyW = resources.getDrawable(drawableId).getIntrinsicWidth();

        float edgePadding = densityScale * 10.0f;
        // Fits keyNum keys and keyNum-1 gaps into the width left after both edges. Example: width
        // 720, density 2, key image 60, 11 keys: (720 - 40 - 8) / (660 + 40) = 0.96.
        scaleRate = (keyboardWidth - edgePadding * 2.0f - leftMargin * 2) / (keyW * keyNum + keyGap * (keyNum - 1));

        // The scaled gap serves as the horizontal gap, the row margin and both alternate margins;
        // with rate 0.96 it stays round(3.84) = 4.
        int scaledGap = Math.round(gap * scaleRate);
        keyGap = scaledGap;
        rowMargin = scaledGap;
        rightMarginAlt = scaledGap;
        leftMarginAlt = scaledGap;

        // Widths that a row of 1..keyNum keys takes, used to snap key widths
        int scaledKeyW = Math.round(keyW * scaleRate);
        widthSteps = new HashMap<Integer, Integer>();
        for (int i = 0; i < keyNum; i++) {
            // Step n is n scaled keys plus n-1 gaps; with scaled key 58 and gap 4 the steps run
            // 58, 120, 182 and so on.
            widthSteps.put(i + 1, Math.round(scaledKeyW * (i + 1) + keyGap * i));
        }

        // Callers in this class ignore the returned width.
        return this.screenWidth;
    }

    /**
     * Fetch current key info
     *
     * @param xPos The X coordinates of the button pressed
     * @param yPos The Y coordinates of the button pressed
     * @return KeyButton
     */
    public KeyButton GetCurrentKeyInfo(int xPos, int yPos) {
        // Linear scan with inclusive edges, so a point on a shared edge can match either
        // neighbour; HashMap order is unspecified, so which one wins is not fixed.
        // createKeyboardLayOut registers only character keys, so blanks and function keys give
        // null here.
        for (Map.Entry<Integer, Object> entry : keyMap.entrySet()) {
            KeyButton keySetCurrent = (KeyButton) entry.getValue();
            // Check whether this key contains the X coordinate
            if ((xPos < keySetCurrent.left) || (xPos > keySetCurrent.right))
                continue;

            // Check whether this key contains the Y coordinate
            if ((yPos < keySetCurrent.top) || (yPos > keySetCurrent.bottom))
                continue;

            // Debug-only tracing of the matched key's character, row, column and bounds.
            if(Global.debug)
                Log.i("", StringDecoder.decode("")
                        + keySetCurrent.keyChar + RecycleUtils.decode("")
                        + (char) keySetCurrent.keyChar + StringDecoder.decode("")
                        + RecycleUtils.decode("") + keySetCurrent.row
                        + StringDecoder.decode("") + keySetCurrent.col);

            if(Global.debug)
                Log.i("", RecycleUtils.decode("")
                        + keySetCurrent.left + StringDecoder.decode("") + keySetCurrent.top
                        + RecycleUtils.decode("") + keySetCurrent.right
                        + StringDecoder.decode("") + keySetCurrent.bottom);

            // Return current key and exit method immediately
            return keySetCurrent;
        }

        return null;
    }

    /**
     * Computes a key's absolute bounds from the shared key size and margins, apart from where the
     * LinearLayout places the button, and stores it in keyMap for hit-testing.
     */
    public void KeyInfoAddList(KeyButton keyMember, int mID, String nImage, int row, int col) {
        int iWidth = 0;
        int iHeight = 0;

        // Only the first call measures an image, so the first key's image must resolve; a missing
        // one leaves getImageSize returning null.
        if (keyWidth == 0 || keyHeight == 0) {
            Rect rc = getImageSize(nImage);
            iWidth = rc.right - rc.left;
            iHeight = rc.bottom - rc.top;
            keyWidth = Math.round(iWidth * scaleRate);
            keyHeight = Math.round(iHeight * scaleRate);
        }

        // The fourth row starts with a special key, so its later keys move right by one column, or
        // by two when that key is wider than 1.5 keys. Example: keyWidth 58 and spaceKeyWidth 120
        // > 87 gives col + 2.
        if (row == 3 && (spaceKeyWidth > 1.5f * keyWidth))
            col += 2;
        else
            if (row == 3)
                col += 1;

        int leftm, topY;
        if (keypadType == 4) {
            // After DetectResolution leftMarginAlt and keyGap hold the same scaled gap, so both
            // branches give the same spacing unless one is changed later.
            leftm = leftMargin + keyWidth * col + leftMarginAlt * col;
            topY = topMargin + rowMargin + keyHeight * row + rowMargin * row;
        } else {
            leftm = leftMargin + keyWidth * col + keyGap * col;
            topY = topMargin + rowMargin + keyHeight * row + rowMargin * row;
        }

        // Example: row 2, keyHeight 70, rowMargin 4, rowSpacing 0, topMargin 0: 4 + 140 + 8 = 152,
        // then rowSpacing adds 0 three times.
        topY = topY + rowSpacing * (row + 1);
        if (row > 3)
            topY += bottomMarginOverride;

        topY += topOffset;

        keyMember.setInfo(mID, leftm, topY, keyWidth, keyHeight, row, col);
        // A later key with the same ID replaces the earlier entry.
        keyMap.put(new Integer(mID), keyMember);
    }

    // Create Virtual KeyBoard
    protected void createKeyboardLayOut() {

        int[][] btmKeys;
        int rowCols;

        // Must run first: scaleRate, margins and widthSteps feed every size computed below.
        DetectResolution();

        // Unless the KeypadView flag equals 2, a toast is shown and no keys are built; callers can
        // check isSupported.
        if (KeypadView.galaxyTabSupport != 2) {
            Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_LONG).show();
            supported = false;
            return;
        }

        int[][] bottomRow = rowsLayout;

        if (keypadType == 4) {
            btmKeys = bottomRowKeys;

            resources.getIdentifier(spaceLabelType4, RecycleUtils.decode(""), packageName);
            rowCols = 4;
        } else {
            if (keypadType == 9)
                btmKeys = bottomRowKeysType9;
            else
                btmKeys = bottomRow;

            resources.getIdentifier(spaceLabel, StringDecoder.decode(""), packageName);
            rowCols = DEFAULT_ROW_KEYS;
        }

        // Caps how many character keys are created, whatever length keyText reached.
        int maxKeys = 0;
        switch (keypadType) {
            case 4:
                maxKeys = keyCodesType4.length;
                break;
            case 5:
                maxKeys = keyCodesType5.length;
                break;
            case 6:
                maxKeys = keyCodesType6.length;
                break;
            case 7:
                maxKeys = keyCodesType7.length;
                break;
            case 8:
                maxKeys = keyCodesType8.length;
                break;
            case 9:
                maxKeys = keyCodesType9.length;
                break;
            default:
                maxKeys = 0;
                break;
        }

        int keyIndex = 0, row, col;
        String mKey = null;
        char ascii = 0;
        int totalKeys = 0;    // special keys added to the fourth row
        int keyNumber = 0;    // character keys added so far
        int rowCount = DEFAULT_ROWS;

        // Background IDs must exist before loadKeyImage calls setKeyBackground or
        // setKeyStateBackground for the first character key.
        loadBackgroundIds();

        // Four rows of mixed keys; type 4 stops after three, so totalKeys stays 0 and the whole
        // bottom table is used.
        for (row = 0; row < rowCount; row++) {
            if (keypadType == 4 && row == 3) {
                break;
            }
            int resId = resources.getIdentifier(rowLayoutIds[row], RecycleUtils.decode(""), packageName);
            LinearLayout rw = (LinearLayout) findViewById(resId);
            for (col = 0; col < rowCols; col++) {
                KeyButton b;
                // lps sizes the fourth row's special keys and lpdSySpace the blank and character
                // keys; setMargins fills both for this slot.
                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams lpdSySpace = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                setMargins(lps, lpdSySpace, col, row);

                // Column 0 adds a special key and then still reads a character into the same pass;
                // column 8 adds a second special key and ends the row, so this row holds eight
                // character or blank slots between them.
                if (row == 3) {
                    if (col == 0) {
                        // Types 6 and 8 use a different leading key image, with a hint variant
                        // when showHints is set.
                        if (keypadType == 6 || keypadType == 8) {
                            if (showHints)
                                mKey = labelPrefixes[SPECIAL_PREFIX_INDEX] + StringDecoder.decode("");
                            else
                                mKey = labelPrefixes[SPECIAL_PREFIX_INDEX] + "";
                        } else
                            mKey = labelPrefixes[SPECIAL_PREFIX_INDEX] + RecycleUtils.decode("");

                        b = new KeyButton(context, rowsLayout[0][1]);
                        Rect rc = loadKeyImage(b, mKey, mKey + StringDecoder.decode(""));
                        b.setOnClickListener(this);
                        // Special key widths are snapped to whole key-plus-gap steps so that they
                        // line up with the character rows.
                        lps.width = snapToStep(Math.round(rc.right * scaleRate));
                        lps.height = Math.round(rc.bottom * scaleRate);
                        b.setLayoutParams(lps);
                        b.setFocusable(false);

                        if (keypadType == 6 || keypadType == 8) {
                            b.setContentDescription(RecycleUtils.decode(""));
                        } else {
                            b.setContentDescription(StringDecoder.decode(""));
                        }

                        rw.addView(b);
                        if (silent)
                            b.setSoundEffectsEnabled(false);

                        // Counts fourth-row specials so the bottom row loop starts after the
                        // rowsLayout entries they already used.
                        ++totalKeys;
                        // Init space width
                        spaceKeyWidth = Math.round((rc.right - rc.left) * scaleRate);
                    }
                    if (col == 8) {
                        mKey = labelPrefixes[SPECIAL_PREFIX_INDEX] + rowsLayout[1][0];

                        b = new KeyButton(context, rowsLayout[1][1]);
                        Rect rc = loadKeyImage(b, mKey, mKey + RecycleUtils.decode(""));
                        b.setOnClickListener(this);
                        lps.width = snapToStep(Math.round(rc.right * scaleRate));
                        lps.height = Math.round(rc.bottom * scaleRate);

                        b.setLayoutParams(lps);
                        b.setFocusable(false);

                        if(accessibilityOn) {
                            b.setContentDescription(StringDecoder.decode(""));
                        } else {
                            b.setContentDescription(RecycleUtils.decode(""));
                        }

                        rw.addView(b);
                        if (silent)
                            b.setSoundEffectsEnabled(false);

                        ++totalKeys;
                        break;
                    }
                }
                // Once keyText runs out every remaining row ends at once.
                if (keyIndex < keyText.length()) {
                    ascii = keyText.charAt(keyIndex++);
                } else
                    break;

                // Blank keys have code KEY_CODE_BLANK, no click listener and no keyMap entry, so
                // neither onClick nor hit-testing ever reports them.
                if (ascii == ' ') {
                    // Display an empty space button for extra spaces.
                    b = new KeyButton(context, KEY_CODE_BLANK);
                    if (keypadType == 4)
                        mKey = spaceLabelType4;
                    else
                        mKey = spaceLabel;
                    Rect rc = loadKeyImage(b, mKey, mKey);
                    b.setOnTouchListener(this);
                    lpdSySpace.width = snapToStep(Math.round(rc.right * scaleRate));
                    lpdSySpace.height = Math.round(rc.bottom * scaleRate);
                    b.setLayoutParams(lpdSySpace);

                    if(accessibilityOn) {
                        b.setContentDescription("");
                    } else {
                        b.setContentDescription("");
                    }

                    rw.addView(b);
                } else {
                    // keyNumber counts character keys placed so far; it is also the button's code
                    // and, for digits and symbols, the image index.
                    if (keyNumber >= maxKeys)
                        break;
                    // Get character to display.
                    char curChar = (char) TransKeyCipher.DEC_WORD(ascii);
                    // Letters pick an image by alphabet offset, for example 'c' gives index 2;
                    // digits use their layout position, not their value.
                    if (Character.isLowerCase(curChar))
                        mKey = labelPrefixes[LOWER_PREFIX_INDEX] + (curChar - 'a');
                    else if (Character.isUpperCase(curChar))
                        mKey = labelPrefixes[UPPER_PREFIX_INDEX] + (curChar - 'A');
                    else if (Character.isDigit(curChar)) {
                        if (keypadType == 4)
                            mKey = labelPrefixes[DIGIT4_PREFIX_INDEX] + keyNumber;
                        else {

                            mKey = labelPrefixes[DIGIT_PREFIX_INDEX] + keyNumber;
                        }
                    } else if (!Character.isSpace(curChar)) {

                        //Symbol
                        if (keyNumber >= 10 && keyNumber < 21) {

                            mKey = labelPrefixes[DIGIT_PREFIX_INDEX] + keyNumber;
                        } else {
                            int symbolIndex = keyNumber >= 21 ? keyNumber - 11 : keyNumber;
                            mKey = labelPrefixes[SYMBOL_PREFIX_INDEX] + symbolIndex;
                        }
                    }
                    // A non-negative code makes loadKeyImage set the image as foreground and pick
                    // a background by touch mode.
                    b = new KeyButton(context, keyNumber);
                    b.setClickable(true);
                    if(accessibilityOn) {
                        b.setContentDescription(translateLabel(String.valueOf(curChar)));
                    } else {
                        b.setContentDescription(StringDecoder.decode(""));
                    }

                    Rect rc = loadKeyImage(b, mKey, mKey + RecycleUtils.decode(""));

                    // In touch mode the listener returns false, so reporting is left to
                    // onInterceptTouchEvent; in click mode onClick reports the key.
                    if (touchMode == 0)
                        b.setOnTouchListener(this);
                    else
                        b.setOnClickListener(this);

                    // Character key widths are scaled but not snapped, unlike special, blank and
                    // bottom-row keys.
                    lpdSySpace.width = Math.round(rc.right * scaleRate);
                    lpdSySpace.height = Math.round(rc.bottom * scaleRate);
                    b.setLayoutParams(lpdSySpace);

                    b.setFocusable(false);
                    rw.addView(b);

                    // Add key to list
                    KeyInfoAddList(b, curChar, mKey, row, col);
                    ++keyNumber;
                }
            }
            // End for columns
        }
        // End for rows

        // Create bottom row, starting after the keys already placed in the fourth row
        LinearLayout rw = (LinearLayout) findViewById(resources.getIdentifier(rowLayoutIds[4], StringDecoder.decode(""), packageName));
        int order = 0;
        // Starts after the entries taken by the fourth row; a KEY_CODE_SKIP entry is stepped over
        // and the entry after it is used in this pass.
        for (keyIndex = totalKeys; keyIndex < btmKeys.length; keyIndex++) {
            if (btmKeys[keyIndex][1] == KEY_CODE_SKIP) {
                // Skip this entry.
                ++keyIndex;
            }

            LinearLayout.LayoutParams lpd = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpd.bottomMargin = lpd.topMargin = rowMargin;
            // Only the first button gets the outer left margin; the rest get the scaled gap as
            // their left margin.
            if (order == 0) {
                lpd.leftMargin = leftMargin;
                lpd.rightMargin = 0;
                order++;
            } else {
                if (keypadType == 4) {
                    lpd.leftMargin = leftMarginAlt;
                    lpd.rightMargin = 0;
                } else {
                    lpd.leftMargin = rightMarginAlt;
                    lpd.rightMargin = 0;
                }
                order++;
            }
            if (keypadType == 4)
                mKey = labelPrefixes[FUNCTION_PREFIX_INDEX] + btmKeys[keyIndex][0];
            else
                mKey = labelPrefixes[SPECIAL_PREFIX_INDEX] + btmKeys[keyIndex][0];

            KeyButton k2 = new KeyButton(context, btmKeys[keyIndex][1]);

            // Only these image names get the shiftMode suffix; any other shiftMode value leaves
            // the name unchanged.
            if (mKey.equals(RecycleUtils.decode("")) || mKey.equals(StringDecoder.decode(""))
                    || mKey.equals(RecycleUtils.decode(""))
                    || mKey.equals(StringDecoder.decode(""))
                    || mKey.equals(RecycleUtils.decode(""))
                    || mKey.equals(StringDecoder.decode(""))
                    || mKey.equals(RecycleUtils.decode(""))
                    || mKey.equals(StringDecoder.decode(""))
                    || mKey.equals(RecycleUtils.decode(""))
                    || mKey.equals(StringDecoder.decode(""))) {
                switch (shiftMode) {
                    case 1:
                        mKey += RecycleUtils.decode("");
                        break;
                    case 2:
                        mKey += StringDecoder.decode("");
                        break;
                    case 3:
                        mKey += RecycleUtils.decode("");
                        break;
                    case 4:
                        mKey += RecycleUtils.decode("");
                        break;
                    case 5:
                        mKey += RecycleUtils.decode("");
                        break;
                    case 6:
                        mKey += StringDecoder.decode("");
                        break;
                    case 7:
                        mKey += StringDecoder.decode("");
                        break;
                }
            }

            Rect rc = loadKeyImage(k2, mKey, mKey + StringDecoder.decode(""));
            k2.setOnClickListener(this);
            // The last table entry also gets the outer margin on its right, balancing the first
            // key's left margin.
            if (keyIndex == btmKeys.length - 1) {
                lpd.rightMargin = leftMargin;
            }

            lpd.width = snapToStep(Math.round(rc.right * scaleRate));
            lpd.height = Math.round(rc.bottom * scaleRate);
            k2.setLayoutParams(lpd);

            k2.setFocusable(false);
            // Fixed descriptions for the six listed function codes.
            if (k2.keyCode == KEY_CODE_CANCEL) {
                k2.setContentDescription(RecycleUtils.decode(""));
            } else if (k2.keyCode == KEY_CODE_SHORTCUT) {
                k2.setContentDescription(StringDecoder.decode(""));
            } else if (k2.keyCode == KEY_CODE_CLEAR) {
                k2.setContentDescription(RecycleUtils.decode(""));
            } else if (k2.keyCode == KEY_CODE_DONE) {
                k2.setContentDescription(StringDecoder.decode(""));
            } else if (k2.keyCode == KEY_CODE_SKIP) {
                k2.setContentDescription(RecycleUtils.decode(""));
            } else if (k2.keyCode == KEY_CODE_DELETE) {
                k2.setContentDescription(StringDecoder.decode(""));
            }

            // With accessibility on only the space key gets an extra description; with it off
            // every key outside the six codes gets a shared one.
            if(accessibilityOn) {
                if(k2.keyCode == KEY_CODE_SPACE) {
                    k2.setContentDescription(RecycleUtils.decode(""));
                }
            } else {
                if(k2.keyCode != KEY_CODE_CANCEL
                        && k2.keyCode != KEY_CODE_SHORTCUT
                        && k2.keyCode != KEY_CODE_CLEAR
                        && k2.keyCode != KEY_CODE_DONE
                        && k2.keyCode != KEY_CODE_SKIP
                        && k2.keyCode != KEY_CODE_DELETE) {
                    k2.setContentDescription(RecycleUtils.decode(""));
                }
            }

            rw.addView(k2);
            // Only the delete key is made long-clickable.
            if (btmKeys[keyIndex][1] == KEY_CODE_DELETE) {
                k2.setLongClickable(true);
            }

            if (silent)
                k2.setSoundEffectsEnabled(false);
        }
    }

    /**
     * Returns the first bottom-row child with the space code, or null; every child of that row is
     * cast to KeyButton, so the row must hold nothing else.
     */
    protected KeyButton getSpaceKey() {
        int resId = resources.getIdentifier(rowLayoutIds[4], RecycleUtils.decode(""), packageName);
        LinearLayout rw = (LinearLayout) findViewById(resId);
        int i, max = rw.getChildCount();
        for (i = 0; i < max; i++) {
            KeyButton b = (KeyButton) rw.getChildAt(i);
            if (b.keyCode == KEY_CODE_SPACE)
                return b;
        }
        return null;
    }

    public boolean isSupported() {
        return this.supported;
    }

    public float getEditCharScaleRate() {
        return editCharScaleRate;
    }

    public int getKeypadType() {
        return keypadType;
    }

    public float getScaleRate() {
        return scaleRate;
    }

    public void setKeypadActionListener(IKeypadActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Reached by function keys, and by character keys in click mode; views other than
        // KeyButton are ignored.
        if (actionListener != null && v instanceof KeyButton)
            actionListener.onKey((KeyButton) v);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false lets each button keep its normal touch handling while interception
        // tracks the finger.
        return false;
    }

    /**
     * In touch mode this watches every event for the popover and its keys, then hands the
     * intercept decision to the superclass. The listener must be set before the first release in
     * this mode, because the release branch calls it without a null check.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(Global.debug)
            Log.i("", RecycleUtils.decode("") + ev);

        if(touchMode == 1)
            return super.onInterceptTouchEvent(ev);
        KeyButton currentKey;
        switch(ev.getAction()) {
            case MotionEvent.ACTION_UP: {
                touchX = (int) ev.getX();
                touchY = (int) ev.getY();
                // The key reported is the one under the release point, wherever the press began;
                // lifting outside every key reports nothing and clears the highlight.
                currentKey = GetCurrentKeyInfo(touchX, touchY);
                if(currentKey != null) {
                    actionListener.onKey(currentKey);
                    setKeyBackground(currentKey, false);
                    pressedKey = null;
                } else {
                    setKeyBackground(pressedKey, false);
                    pressedKey = null;
                }
                activeKeyId = 0;
                pressedKeyId = 0;
            } break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN: {
                touchX = (int) ev.getX();
                touchY = (int) ev.getY();
                currentKey = GetCurrentKeyInfo(touchX, touchY);
                if(currentKey != null) {
                    // Backgrounds change only when the key under the finger changes, for example
                    // sliding from 'a' to 'b' resets 'a' and presses 'b' once.
                    pressedKeyId = currentKey.keyChar;
                    if(activeKeyId != pressedKeyId)
                    {
                        activeKeyId = pressedKeyId;

                        setKeyBackground(pressedKey, false);
                        setKeyBackground(currentKey, true);

                        pressedKey = currentKey;
                    }
                } else {
                    // Moving off all keys clears both IDs and the highlight, so returning to the
                    // same key highlights it again.
                    activeKeyId = 0;
                    pressedKeyId = 0;
                    setKeyBackground(pressedKey, false);
                    pressedKey = null;
                }
            } break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rounds a width to the nearest key-plus-gap step. With steps 58, 120 and 182, a value of 150
     * finds 182 first, then compares 32 with 30 and returns 120; equal distances pick the smaller
     * step. With widthSteps still null, or a value above the last step checked, the value comes
     * back unchanged.
     */
    private int snapToStep(int value) {

        if(widthSteps == null)
            return value;

        for (int i = 1; i < widthSteps.size(); i++) {

            if (widthSteps.get(i) != null && widthSteps.get(i) >= value) {

                if (i == 1)
                    return widthSteps.get(i);

                int diff1 = widthSteps.get(i) - value;
                int diff2 = value - widthSteps.get(i - 1);

                if (diff1 < diff2) {

                    return widthSteps.get(i);
                } else {

                    return widthSteps.get(i - 1);
                }
            }
        }

        return value;
    }

    /**
     * Keyed by key count from 1; rebuilt on each DetectResolution call.
     */
    private Map<Integer, Integer> widthSteps;
    /**
     * Copy every space of the first string into the second string at the same index.
     *
     * @param keys1 The first space string
     * @param keys2 The second, destination string where spaces needs to be added to
     */
    private void copySpaces(StringBuffer keys1, StringBuffer keys2) {
        // Each space in keys1 is inserted at the same index in keys2. For example, "ab c" applied
        // to "xyz" gives "xy z". Every space index must be no greater than keys2's current length,
        // or insert throws StringIndexOutOfBoundsException.
        for (int i = 0, max = keys1.length(); i < max; i++)
            if (keys1.charAt(i) == ' ')
                keys2.insert(i, ' ');
    }

    /**
     * sparam is for special keys and ldParam for character and blank keys; both get the row margin
     * plus rowSpacing on top, and only the first row's ldParam also adds topOffset.
     */
    private void setMargins(LinearLayout.LayoutParams sparam, LinearLayout.LayoutParams ldParam, int col, int row) {

        ldParam.topMargin = rowMargin+rowSpacing;
        ldParam.bottomMargin = 0;
        sparam.topMargin = rowMargin+rowSpacing;
        sparam.bottomMargin = 0;

        if(row == 0)
            ldParam.topMargin += topOffset;

        if (col == 0)
        {
            sparam.leftMargin = leftMargin;
            sparam.rightMargin = 0;

            // In the fourth row a special key occupies column 0 first, so the character after it
            // needs only a key gap, not the outer margin.
            if (row == 3 && keypadType != 4)
            {
                ldParam.leftMargin = keyGap;
                ldParam.rightMargin = 0;
            } else {
                ldParam.leftMargin = leftMargin;
                ldParam.rightMargin = 0;
            }
        }
        else
        {
            if(keypadType == 4)
            {
                ldParam.leftMargin = leftMarginAlt;
                ldParam.rightMargin = 0;
                sparam.leftMargin = rightMarginAlt;
                sparam.rightMargin = 0;
            }
            else
            {
                ldParam.leftMargin = keyGap;
                ldParam.rightMargin = 0;
                sparam.leftMargin = rightMarginAlt;
                sparam.rightMargin = 0;
            }
        }

        if (row == 3) {
            if (Global.debug)
                Log.d("", RecycleUtils.decode("")
                        + screenWidth + StringDecoder.decode("") + screenDensityIndex
                        + RecycleUtils.decode("") + bottomMarginOverride);

            // The bottom margin applies only once detection has filled the density index and width
            // and an override of at least 1 was given; values of 50 or more become 50.
            if (screenDensityIndex != 0 && screenWidth != 0 && bottomMarginOverride >= 1) {
                if (bottomMarginOverride >= 50) {
                    bottomMarginOverride = 50;
                    if (Global.debug)
                        Log.d("",
                                StringDecoder.decode("") + bottomMarginOverride);
                    sparam.bottomMargin = ldParam.bottomMargin = bottomMarginOverride;
                } else {
                    if (Global.debug)
                        Log.d("",
                                RecycleUtils.decode("")
                                        + bottomMarginOverride);
                    sparam.bottomMargin = ldParam.bottomMargin = bottomMarginOverride;
                }
            }
        }
    }

    /**
     * Set the key's images and return the size of its normal image.
     *
     * @return The image size
     */
    private Rect loadKeyImage(KeyButton b, String label, String labelDown) {
        // Resolves the normal image by name; the returned Rect is what callers use for the
        // button's width and height.
        final int idUp = resources.getIdentifier(label, StringDecoder.decode(""),
                packageName);

        Drawable imgUp = resources.getDrawable(idUp);
        if (imgUp == null)
            return null;

        // Character keys show the image in front of a separate background, whose form depends on
        // the touch mode.
        if (b.keyCode >= 0) {

            if(touchMode == 1)
            {
                setKeyStateBackground(b);
            }
            else
            {
                setKeyBackground(b, false);
            }

            b.setImageDrawable(imgUp);
        } else {
            // Function keys get both up and down images.
            Drawable imgDown = null;

            // Function and blank keys get the images as a two-state background: the normal image
            // when not pressed, the down image when pressed.
            StateListDrawable d = new StateListDrawable();
            final int idDown = resources.getIdentifier(labelDown, RecycleUtils.decode(""),
                    packageName);
            imgDown = resources.getDrawable(idDown);
            if (imgUp != null)
                d.addState(new int[]{-android.R.attr.state_pressed}, imgUp);

            // In shortcut mode the shortcut key gets no pressed image.
            if(!useShortcut || b.keyCode != KEY_CODE_SHORTCUT)
            {
                if (imgDown != null)
                    d.addState(new int[]{android.R.attr.state_pressed}, imgDown);
            }

            b.setBackgroundDrawable(d);
        }

        // Intrinsic size of the normal image, with the origin at 0,0, so right and bottom are its
        // width and height.
        return new Rect(0, 0, imgUp.getIntrinsicWidth(), imgUp.getIntrinsicHeight());
    }

    /*
     * Used to fetch the image size of the drawable
     * with the name passed in.
     * @param imageName
     * The drawable name for which the image size is needed.
     * @return Rect
     * The image size, or null if there is no such drawable
     */
    public Rect getImageSize(String imageName) {
        // Returns null when no drawable of that name exists.
        int id = resources.getIdentifier(imageName, RecycleUtils.decode(""), getContext().getPackageName());

        if (id == 0)
            return null;

        Drawable d = resources.getDrawable(id);
        if (d == null)
            return null;
        Rect rc = new Rect();
        rc.left = 0;
        rc.right = d.getIntrinsicWidth();
        rc.top = 0;
        rc.bottom = d.getIntrinsicHeight();

        return rc;
    }

    /**
     * Must run before any character key is created, since both background setters read these IDs.
     */
    private void loadBackgroundIds() {
        normalBgIdLow = resources.getIdentifier(StringDecoder.decode(""), RecycleUtils.decode(""), packageName);
        normalBgIdHigh = resources.getIdentifier(StringDecoder.decode(""), RecycleUtils.decode(""), packageName);
        pressedBgId =resources.getIdentifier(StringDecoder.decode(""), RecycleUtils.decode(""), packageName);
        normalBgIdDigitPad = resources.getIdentifier(StringDecoder.decode(""), RecycleUtils.decode(""), packageName);
        pressedBgIdDigitPad = resources.getIdentifier(StringDecoder.decode(""), RecycleUtils.decode(""), packageName);
    }

    /**
     * A null button is a no-op, so callers can pass pressedKey before any key is pressed; keys
     * with negative codes keep their state-list background. Example: code 12 on type 5 gets the
     * high background.
     */
    private void setKeyBackground(KeyButton b, boolean bDown) {
        if(b == null)
            return;

        if(b.keyCode >= 0)
        {
            if(bDown)
            {
                if(keypadType == 4) // pin key
                    b.setBackgroundResource(pressedBgIdDigitPad);
                else
                    b.setBackgroundResource(pressedBgId);
            }
            else
            {
                if(keypadType == 4) // pin key
                    b.setBackgroundResource(normalBgIdDigitPad);
                else
                if(keypadType == 9 || b.keyCode >= 10)
                    b.setBackgroundResource(normalBgIdHigh);
                else
                    b.setBackgroundResource(normalBgIdLow);
            }
        }
    }

    /**
     * Click-mode form of setKeyBackground: the same background choice, wrapped in a state list so
     * the framework shows the pressed look itself.
     */
    private void setKeyStateBackground(KeyButton b)
    {
        if(b == null)
            return;
        if(b.keyCode >= 0)
        {
            Drawable imgUp, imgDown;
            if(keypadType == 4)
            {
                imgUp = resources.getDrawable(normalBgIdDigitPad);
                imgDown = resources.getDrawable(pressedBgIdDigitPad);
            }
            else
            {
                final int idUp;
                if(keypadType == 9 || b.keyCode >= 10)
                    idUp = normalBgIdHigh;
                else
                    idUp = normalBgIdLow;
                imgUp = resources.getDrawable(idUp);
                imgDown = resources.getDrawable(pressedBgId);
            }

            StateListDrawable d = new StateListDrawable();
            d.addState(new int[]{ - android.R.attr.state_pressed}, imgUp);
            d.addState(new int[]{android.R.attr.state_pressed}, imgDown);

            b.setBackgroundDrawable(d);
        }
    }

    /**
     * Decodes the image, rounds its corners with a 12-pixel radius and recycles the source, which
     * roundCorners has already copied into a new bitmap.
     */
    public static Drawable createKeyDrawable(Resources resources, int imageId) {

        Bitmap bitmap = BitmapFactory.decodeResource(resources, imageId);
        Bitmap roundBitmap = roundCorners(bitmap, 12.0f);
        BitmapDrawable drawable = new BitmapDrawable(resources, roundBitmap);

        bitmap.recycle();
        return drawable;
    }

    /**
     * Returns a new ARGB bitmap of the same size; the source bitmap is left unchanged.
     */
    public static Bitmap roundCorners(Bitmap bmp, float radius) {
        Bitmap dest = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dest);

        // A rect of the bitmap's size, and a RectF of it for the anti-aliased rounded edges.
        Paint p = new Paint();
        Rect newSizeRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        RectF roundedRect = new RectF(newSizeRect);

        p.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0); // transparent
        // draw a rounded rectangle, then draw the bitmap over it
        p.setColor(0xff424242);
        // An opaque rounded rectangle marks the pixels to keep.
        canvas.drawRoundRect(roundedRect, radius, radius, p);

        // SRC_IN draws the bitmap only where the rectangle left alpha, so the corners stay
        // transparent.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, newSizeRect, newSizeRect, p);

        return dest;
    }

    /**
     * Maps a one-character key label to its spoken description through a chain of equality checks;
     * any label not listed is returned as it is.
     */
    private String translateLabel(String key)
    {
        if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");

        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");

        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");

        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");

        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");

        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");

        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");
        else if(key.equals(RecycleUtils.decode("")))
            return StringDecoder.decode("");

        return key;
    }
}
