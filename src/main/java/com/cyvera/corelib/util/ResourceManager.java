/*
 * Serves themed UI resources from static state: it loads images from a download theme folder or
 * packaged drawables and caches small ones, assembles state selector drawables from image-name
 * suffixes, reads white and black color tables from .dat files, picks typefaces by a config flag,
 * and fits font sizes to widths. initInstance sets up everything the other methods read: context,
 * fonts, the shared StyledTextPaint, image paths, palette and cache. underInit runs it on a
 * background thread and waitInit joins that thread. Image requests flow from getAutoImage,
 * getImage or the single-image helpers through readImage and getImageDrawable to the cache or
 * loadDrawable. Every font-fitting method reuses and changes the one shared paint.
 */
package com.cyvera.corelib.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;

import app.codec.bytes.ByteConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * All state lives in static fields; the private-constructor instance only marks that
 * initialization has run, and getInstance or initInstance create it.
 */
public class ResourceManager {
    /**
     * Codes returned by getImageTypeFromName for the name prefixes "ss_", "bs_" and "ms_"; any
     * other prefix gives UNKNOWN_IMAGE.
     */
    public static final int UNKNOWN_IMAGE = 0;
    public static final int SINGLE_IMAGE = 1;
    public static final int BUTTON_IMAGE = 2;
    public static final int MULTI_IMAGE = 3;

    /**
     * NO_COLOR and WHITE_MODE are both 0, so passing NO_COLOR selects the white color set and
     * plain image names, while BLACK_MODE (1) selects colors[1] and "_black" image names.
     */
    public static final int NO_COLOR = 0;
    public static final int BLACK_MODE = 1;
    public static final int WHITE_MODE = 0;
    public static final int mThemeMode = WHITE_MODE;

    /**
     * Color ids are indexes into a loaded color set; the header line of the color file sets the
     * highest valid index.
     */
    public static final int CID_BASIC_TEXT = 0x4; // base text
    public static final int CID_BUTTON_TEXT = CID_BASIC_TEXT; // base text
    public static final int CID_BASIC_TEXT_WHITE = 0x3F; // base text
    public static final int CID_BASIC_SUBTEXT = 0x0D; // base subtext
    public static final int CID_ENP_TEXT = 0x16;

    public static final int CID_BASICPOPUP_TEXT = 0x4;
    public static final int CID_SELECT_TEXT = 0x5; // select item text
    public static final int CID_SELECT_LINE = 0x3A; // select item line
    public static final int CID_TABLE_INNERLINE = 0x19; // table inner line
    public static final int CID_INNERLINE = CID_TABLE_INNERLINE; // inner line
    public static final int CID_SCREENJ_OUTLINE = 0x32;
    public static final int CID_OUTLINE = 0x11;
    public static final int CID_CARD_OUTLINE = 0x10;
    public static final int CID_QVBACK = 0x12; // qv section back
    public static final int CID_QVTEXT = 0x13;

    public static final int CID_ALPHA_80 = 0x7C; // alpha 80%
    public static final int CID_BASIC_BACK = 0x1C;
    public static final int CID_BASIC_INPUT_TEXT = 0x5F;
    public static final int CID_BASIC_INPUT_SUBTEXT = 0x60;
    public static final int CID_CELL_BACK = 0x26; // cell back
    public static final int CID_BUTTON_BACK = 0x27; // button back
    public static final int CID_FORM_BACK = 0x2A;
    public static final int CID_CELL_BLOCK_BACK = 0x33;
    public static final int CID_TAB_ACTIVE_TEXT = 0x3D;
    public static final int CID_TAB_INACTIVE_TEXT = 0x31;
    public static final int COLOR_MAX_SIZE = 3;
    public static final String FONT_PATH = "font/NanumBarunGothic.otf";
    public static final String FONT_PATH_BOLD = "font/NanumBarunGothicBold.otf";
    /**
     * Indexes read by getUpColor, getDownColor and getSteadyColor.
     */
    public static final int CID_UPSIDE = 1;
    public static final int CID_DOWNTREND = 2;
    public static final int CID_STEADY = 3;
    /**
     * Width of the color id field at the start of each color file line, read with
     * ByteConverter.toint(buffer, 0, COLOR_KEY_SIZE).
     */
    public static final int COLOR_KEY_SIZE = 3;
    public static final int COLOR_VALUE_SIZE = 7;
    /**
     * Buffer size given to the BufferedReader in ColorPalette.loadColorFile.
     */
    public static final int FILEIO_BUFFERSIZE = 4096;
    /**
     * Theme name used in color file names; setTheme replaces it with "namuh" or "qv".
     */
    private static String colorTheme = "white";
    /**
     * Relative theme folder, used for asset color paths and appended to userImageDir to form
     * imagePath.
     */
    private static String themeDir = "theme/";
    private static String userImageDir = "";
    /**
     * Folder searched for downloaded theme images and color files, equal to userImageDir +
     * themeDir once initInstance has run.
     */
    private static String imagePath = "";

    private static ColorPalette colorPalette = null;
    private static Context appContext;
    private static ResourceManager instance = null;
    /**
     * Keyed by the final image name, including any "_black" and state suffix; putDrawable only
     * stores images up to 196 px on both sides, and getImageDrawable hands out new drawables built
     * from the cached constant state.
     */
    private static Map<String, Drawable> imageCache;
    /**
     * Built lazily by getTransparentDrawable and shared by every view given a transparent
     * background.
     */
    private static SelectorDrawable transparentDrawable = null;
    private static Typeface fontRegular = null;
    private static Typeface fontBold = null;
    private static Typeface numericFontRegular = null;
    private static Typeface numericFontBold = null;
    private static StyledTextPaint textPaint = null;
    /**
     * cleanInstance does not reset this, so once asset fonts have failed, later initInstance calls
     * go straight to the system default fonts.
     */
    private static boolean useFallbackFont = false;
    /**
     * initDone is set by init after initInstance returns; initThread is the background thread
     * started by underInit, which waitInit joins.
     */
    protected static boolean initDone = false;
    protected static Thread initThread = null;

    private ResourceManager() {

    }

    /**
     * initInstance calls this before getFontSize(0) sizes the shared paint, since getFontSize(int)
     * reads its sizes from CameraProfile.
     */
    public static void calcFontSizeInfo(Context context) {
        CameraProfile.calcFontRate(context);
    }

    /**
     * Resets most static state. clearInstance runs only when an instance exists; it empties the
     * cache and clears initDone. fontBold, numericFontBold, imagePath, themeDir and
     * useFallbackFont keep their values.
     */
    public static void cleanInstance() {
        if (instance != null) {
            clearInstance();
            instance = null;
        }
        if (imageCache != null) {
            imageCache.clear();
            imageCache = null;
        }
        appContext = null;
        fontRegular = null;
        numericFontRegular = null;
        textPaint = null;
        userImageDir = null;
        colorTheme = null;
        colorPalette = null;
        transparentDrawable = null;

        StockSignalRow.cleanInstance();
    }

    /**
     * Empties the cache but keeps the map, so later loads can still be cached, unlike
     * cleanInstance, which drops the map.
     */
    public static void clearImages() {
        if (imageCache != null) {
            imageCache.clear();
        }
    }

    /**
     * Expects imageCache to be non-null; initInstance creates the map in the same run that creates
     * instance, and cleanInstance calls this only when instance exists.
     */
    public static void clearInstance() {
        releaseUnderInit();
        imageCache.clear();
        imageCache = null;
    }

    private static void initTransparentDrawable() {
        transparentDrawable = new SelectorDrawable();
        transparentDrawable.setFocusDrawable(null, new ColorDrawable(Color.TRANSPARENT), null);
    }

    /**
     * Returns null until initInstance has set appContext. In resource mode it looks the name up as
     * a drawable id in the app package. Otherwise it first tries imagePath + name + ".png" on
     * disk, for example "<imagePath>bs_ok_n.png", and only falls back to the packaged drawable
     * when no such file exists. Callers pass the nine-patch flag as isResource, so ".9" images
     * come only from packaged drawables.
     */
    private static Drawable loadDrawable(String imgName, boolean isResource) {
        Resources res = null;

        if (appContext != null) {
            res = appContext.getResources();
        }

        if (res == null) {
            return null;
        }

        Drawable imageDrawable = null;
        if (isResource) {
            try {
                int resId = res.getIdentifier(imgName, "drawable", appContext.getPackageName());
                if (resId != 0) {
                    imageDrawable = res.getDrawable(resId);
                } else {
                    imageDrawable = null;
                }
            } catch (Exception e) {

            }

        } else {
            try {
                StringBuilder buff = new StringBuilder();
                buff.append(getPathImage()).append(imgName).append(".png");
                File file = new File(buff.toString());
                if (file.isFile()) {
                    imageDrawable = Drawable.createFromResourceStream(res, null, new FileInputStream(file), null);
                } else {
                    int resId = res.getIdentifier(imgName, "drawable", appContext.getPackageName());
                    if (resId != 0) {
                        try {
                            imageDrawable = res.getDrawable(resId);
                        } catch (Exception e) {
                            // A failed packaged-drawable load leaves the result null after
                            // requesting a garbage collection.
                            System.gc();
                        }
                    }
                }

            } catch (Exception e) {
                Log.e("getImageDrawable", "no search image : " + imgName);
                return null;
            }
        }

        return imageDrawable;
    }

    /**
     * Points to the white color file in the download theme folder;
     * ColorPalette.getAbsPathColor(int) also covers the black variant.
     */
    public static String getAbsPathColor() {
        return imagePath + "color_" + colorTheme + ".dat";
    }

    /**
     * With multiline, the line count is height / (defaultVal * 1.1), at least 1. The width is
     * multiplied by that count, and "AA" is appended once per extra line. Example: height 60 and
     * default 20 give 60 / 22 = 2.72, so 2 lines, a width of 2 × width_px and one "AA". The size
     * loop then runs at most five passes. The typeface and size of the shared paint stay changed
     * afterwards.
     */
    public static float getAutoFontSize(String strText, float width_px, float height_px, float defaultVal, boolean bold, boolean numeric, boolean multiline) {
        if ((strText == null) || strText.isEmpty() || (textPaint == null)) {
            return defaultVal;
        }

        // Calculate and find out overflow limitation
        int multiCnt = 1;
        if (multiline) {
            // The integer cast truncates the line count, so a partial line does not count.
            multiCnt = (int) Math.max(1, height_px / (defaultVal * 1.1));
            width_px = width_px * multiCnt;
        }
        for (int i = 1; i < multiCnt; i++) {
            strText += "AA";
        }

        int width_measured = 0;
        float fontSize = defaultVal;

        // Try Paint
        float minSize = getFontSize(-6);
        // The shared paint takes the requested font so the measured widths match how the text will
        // be drawn.
        textPaint.setTypeface(getFont(bold, numeric));

        float scaleVal = 0;
        // The first overflow scales the size by width / measured, for example 20 × 200 / 250 = 16;
        // each later overflow subtracts 1. A measured width of 0 counts as fitting.
        for (int i = 0; i < 5; i++) {
            textPaint.setTextSize(fontSize);
            width_measured = (int) textPaint.getTextWidth(strText);
            if (width_measured <= width_px || width_measured == 0) {
                break;
            } else {
                if (scaleVal == 0) {
                    // First pass scales by the measured ratio, later passes shrink by 1
                    scaleVal = width_px / width_measured;
                    fontSize = fontSize * scaleVal;
                } else {
                    fontSize = fontSize - 1.0f;
                }

                // The size is checked after it is reduced, so the returned value can already be
                // below getFontSize(-6) when the loop stops.
                if (fontSize < minSize) {
                    break;
                }
            }
        }

        return fontSize;
    }

    /**
     * defaultVal is a size step, not pixels; getFontSize(int) converts it before fitting.
     */
    public static float getAutoFontSizeWithUnit(String strText, float width_px, float height_px, int defaultVal, boolean bold, boolean numeric, boolean multiline) {
        float defFontSize = ResourceManager.getFontSize(defaultVal);
        return getAutoFontSize(strText, width_px, height_px, defFontSize, bold, numeric, multiline);
    }

    public static Drawable getAutoImage(String imgName, boolean isCached) {
        return getAutoImage(imgName, isCached, false, NO_COLOR);
    }

    public static Bitmap getBitmapSingle(String imgName) {
        return getBitmapSingle(imgName, NO_COLOR);
    }

    public static Drawable getCheckImage(String selectImg, String unselectImg) {
        return getCheckImage(selectImg, unselectImg, NO_COLOR);
    }

    /**
     * Builds and loads the palette lazily when initInstance has not yet created it but a context
     * is known. It returns Color.GRAY before any context exists and reads the white set, because
     * the single-argument palette lookup passes NO_COLOR.
     */
    public static int getColor(int index) {
        if (colorPalette == null && appContext != null) {
            colorPalette = new ColorPalette(appContext);
            loadColor(appContext);
        }

        if (colorPalette == null) {
            return Color.GRAY;
        }

        return colorPalette.getColor(index);
    }

    /**
     * The first color is the normal state and the second the pressed or alternate state, passed to
     * SelectorDrawable.setOnOffDrawable.
     */
    public static Drawable getColorDrawable(int nColor, int pressed) {
        SelectorDrawable selectorDrawable = new SelectorDrawable();
        selectorDrawable.setOnOffDrawable(new ColorDrawable(nColor), new ColorDrawable(pressed), null);

        return selectorDrawable;
    }

    /**
     * Reports the length of the white set, which is its header's highest index plus one; it
     * returns 0 when no palette or white set is loaded.
     */
    public static int getColorMaxSize() {
        int ret = 0;

        if (colorPalette != null && colorPalette.colors != null) {
            try {
                int[] colorSet = colorPalette.colors[0];
                if (colorSet != null) {
                    ret = colorSet.length;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public static float getDefaultFontSize() {
        return getFontSize(0);
    }

    /**
     * Strips ".png", then places "_d" before a ".9" marker. For example "btn.9.png" becomes
     * "btn.9", then "btn_d.9", and getSingleImage turns that into a packaged nine-patch lookup of
     * "btn_d". Without ".9", "icon" becomes "icon_d" with the file-first lookup.
     */
    public static Drawable getDisableImage(String imgName, boolean isCached) {
        if (imgName == null || imgName.equals("")) {
            return null;
        }

        if (imgName.contains(".png")) {
            imgName = imgName.replaceAll(".png", "");
        }
        String disableImg = null;
        if (imgName.contains(".9")) {
            disableImg = imgName.replaceAll(".9", "");
            disableImg += "_d";
            disableImg += ".9";
        } else {
            disableImg = imgName + "_d";
        }

        return getSingleImage(disableImg, isCached);
    }

    public static int getDownColor() {
        return getColor(CID_DOWNTREND);
    }

    /**
     * The "common.fontbold" setting (default 0) picks the face: 0 or 2 give the regular font, and
     * any other value gives the bold one.
     */
    public static Typeface getFont() {
        int fontBold = AppConfigStore.getInt("common.fontbold", 0);
        if (fontBold == 0 || fontBold == 2) {
            return fontRegular;
        }
        return ResourceManager.fontBold;
    }

    /**
     * Expects a decimal size step; non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static float getFontSize(String strText) {
        return getFontSize(Integer.parseInt(strText));
    }

    /**
     * Measures with the regular font at defaultVal. Text that fits returns defaultVal unchanged;
     * text that overflows returns defaultVal + FONT_BASE_INC_UNIT × incCount, so the sign of
     * incCount decides whether the size grows or shrinks.
     */
    public static float getFontSizeWithCount(String strText, int width_px, float defaultVal, int incCount) {
        if (strText == null || strText.equals("")) {
            return defaultVal;
        }
        if (textPaint == null) {
            return defaultVal;
        }

        textPaint.setTypeface(fontRegular);
        textPaint.setTextSize(defaultVal);
        if ((int) textPaint.getTextWidth(strText) <= width_px) {
            return defaultVal;
        }

        return defaultVal + CameraProfile.FONT_BASE_INC_UNIT * incCount;
    }

    public static void writeUsedColor() {
    }

    public static Drawable getImage(String imgTag) {
        return getImage(imgTag, false, NO_COLOR);
    }

    /**
     * Joins the state suffix to the base name before the lookup, for example "bs_ok" + "_o".
     */
    public static Drawable getImageDrawable(String imgName, String suffix, boolean isResource, boolean allowCached, int colorId) {
        return getImageDrawable(imgName + suffix, isResource, allowCached, colorId);
    }

    /**
     * Only the prefix counts; "bs_ok" is BUTTON_IMAGE, and "ok" or "xs_ok" is UNKNOWN_IMAGE.
     */
    public static int getImageTypeFromName(String imgName) {
        int imgType = UNKNOWN_IMAGE;
        if (imgName.startsWith("ss_")) {
            imgType = SINGLE_IMAGE;
        } else if (imgName.startsWith("bs_")) {
            imgType = BUTTON_IMAGE;
        } else if (imgName.startsWith("ms_")) {
            imgType = MULTI_IMAGE;
        } else {
            imgType = UNKNOWN_IMAGE;
        }
        return imgType;
    }

    /**
     * Initializes synchronously on the caller's thread when needed, but unlike init it does not
     * set initDone.
     */
    public static ResourceManager getInstance(Context context) {
        if (instance == null) {
            initInstance(context);
        }
        return instance;
    }

    public static Drawable getNineImage(String imgTag) {
        return getNineImage(imgTag, NO_COLOR);
    }

    public static Drawable getNorImage(String imgTag) {
        return getNorImage(imgTag, NO_COLOR);
    }

    /**
     * The span covers the whole content with no flags, so text inserted later at the edges is not
     * styled.
     */
    public static SpannableString getNormalText(String content) {
        SpannableString spannable = new SpannableString(content);
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannable.length(), 0);
        return spannable;
    }

    /**
     * When the numeric faces are missing it falls back to the main pair, using the same flag rule
     * as getFont.
     */
    public static Typeface getNumericFont() {
        int fontBold = AppConfigStore.getInt("common.fontbold", 0);
        if (numericFontRegular == null) {
            if (fontBold == 0 || fontBold == 2) {
                return fontRegular;
            }
            return ResourceManager.fontBold;
        }
        if (fontBold == 0 || fontBold == 2) {
            return numericFontRegular;
        }
        return numericFontBold;
    }

    /**
     * Bold unless "common.fontbold" is 2, which forces the regular numeric face, or the main
     * regular face when numeric fonts are missing.
     */
    public static Typeface getNumericFontBold() {
        int fontBold = AppConfigStore.getInt("common.fontbold", 0);
        if (numericFontBold == null) {
            if (fontBold == 2) {
                return fontRegular;
            }
            return ResourceManager.fontBold;
        }
        if (fontBold == 2) {
            return numericFontRegular;
        }
        return numericFontBold;
    }

    public static float getNumericFontSize(String strText, int width_px, int defaultVal) {
        float defFontSize = ResourceManager.getFontSize(defaultVal);
        return getNumericFontSize(strText, width_px, defFontSize);
    }

    /**
     * Returns the shared paint itself, so callers that change it also change the typeface and size
     * the fitting methods start from.
     */
    public static StyledTextPaint getPaint() {
        return textPaint;
    }

    /**
     * Asset-relative path, for example "theme/color_qv.dat" after setTheme picked "qv".
     */
    public static String getPathColor() {
        StringBuilder buff = new StringBuilder();

        buff.append(themeDir).append("color_").append(colorTheme).append(".dat");
        return buff.toString();
    }

    public static String getPathImage() {
        return imagePath;
    }

    public static Drawable getSingleImage(String imgTag) {
        return getSingleImage(imgTag, NO_COLOR);
    }

    public static Drawable getSingleNineImage(String imgTag) {
        return getSingleNineImage(imgTag, NO_COLOR);
    }

    public static int getSteadyColor() {
        return getColor(CID_STEADY);
    }

    /**
     * Text measured at or past width_px is shortened to its first len characters plus "...", with
     * len shrinking by one each pass. For "ABCDEF", len starts at 5, giving "ABCDE..." and then
     * "ABCD...". The loop stops once len reaches 1, so the shortest result is two characters plus
     * "...". Empty text skips the loop.
     */
    public static String getTextDot(String text, int width_px, int defaultVal) {
        String strWithEtc = text;
        if (textPaint == null) {
            return strWithEtc;
        }

        int len = text.length() - 1;
        textPaint.setTypeface(fontRegular);
        textPaint.setTextSize(getFontSize(defaultVal));

        while (len > 1 && width_px <= (int) textPaint.getTextWidth(strWithEtc)) {
            strWithEtc = text.substring(0, len);
            strWithEtc += "...";
            len--;
        }

        return strWithEtc;
    }

    /**
     * Builds the shared transparent selector on first use; later calls return that same object.
     */
    public static Drawable getTransparentDrawable() {
        if (transparentDrawable == null) {
            initTransparentDrawable();
        }
        return transparentDrawable;
    }

    public static SpannableString getUnderLineText(String content) {
        SpannableString spannable = new SpannableString(content);
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
        return spannable;
    }

    public static int getUpColor() {
        return getColor(CID_UPSIDE);
    }

    /**
     * Resolves the name under userImageDir after removing one leading "/", and appends ".png"
     * unless the name already ends in ".png", ".jpg" or "jpeg". For example "/photo/a" becomes
     * "<userImageDir>photo/a.png". A missing file gives null.
     */
    public static Drawable getUserImage(String imageName) {
        try {
            StringBuilder buff = new StringBuilder();
            buff.append(userImageDir);
            if (imageName.startsWith("/")) {
                buff.append(imageName.substring(1));
            } else {
                buff.append(imageName);
            }
            if (!imageName.endsWith(".png") && !imageName.endsWith(".jpg") && !imageName.endsWith("jpeg")) {
                buff.append(".png");
            }
            File file = new File(buff.toString());
            if (file.isFile()) {
                FileInputStream inStr = new FileInputStream(file);
                return Drawable.createFromResourceStream(appContext.getResources(), null, inStr, null);
            }
        } catch (Exception e) {
            Log.e("getUserImage", "no search image : " + imageName);
            return null;
        }
        return null;
    }

    /**
     * initDone is set only after initInstance returns, so an exception during setup leaves it
     * false, and waitInit then reports failure.
     */
    public static void init(Context context) {
        initInstance(context);
        initDone = true;
    }

    /**
     * It first calls cleanInstance, so instance is null on the next check and every call rebuilds
     * all state. The order is: context, theme, font rates, typefaces, shared paint sized by
     * getFontSize(0), image folders, palette, and finally the cache.
     */
    public static ResourceManager initInstance(Context context) {
        cleanInstance();

        if (instance == null) {
            appContext = context;
            instance = new ResourceManager();

            // userImageDir is still cleared here, so the imagePath set inside setTheme is replaced
            // below once userImageDir is known.
            setTheme();

            calcFontSizeInfo(context);

            if (useFallbackFont) {
                fontRegular = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                fontBold = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                numericFontRegular = fontRegular;
                numericFontBold = fontBold;
            } else {
                // If loading from assets throws, the catch sets useFallbackFont and gives both
                // pairs the system default faces.
                try {
                    // Get Numeric font first
                    numericFontRegular = Typeface.createFromAsset(appContext.getAssets(), "font/Roboto-Regular.ttf");
                    numericFontBold = Typeface.createFromAsset(appContext.getAssets(), "font/Roboto-Medium.ttf");
                    // Without a numeric regular face, the numeric pair copies whatever the main
                    // fields hold at this point.
                    if (numericFontRegular == null) {
                        // In case of fail to load font
                        numericFontRegular = fontRegular;
                        numericFontBold = fontBold;
                    }

                    // KO font
                    fontRegular = Typeface.createFromAsset(appContext.getAssets(), FONT_PATH);
                    fontBold = Typeface.createFromAsset(appContext.getAssets(), FONT_PATH_BOLD);

                    // If the main regular face is null, both main faces fall back to the system
                    // defaults.
                    if (fontRegular == null) {
                        fontRegular = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                        fontBold = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                    }
                } catch (Exception e) {
                    useFallbackFont = true;

                    fontRegular = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                    fontBold = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                    numericFontRegular = fontRegular;
                    numericFontBold = fontBold;
                }
            }
            // The shared paint starts antialiased with the regular face at size step 0, which the
            // fitting methods then change.
            textPaint = new StyledTextPaint(appContext);
            textPaint.setTypeface(fontRegular);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(getFontSize(0));
            // FileStorage.getInstance() is called before its path field is read.
            FileStorage.getInstance();
            userImageDir = FileStorage.PKG_DEFAULT_UPDATE_SDPATH;
            imagePath = userImageDir + themeDir;
            // The palette is loaded eagerly here, so getColor does not need its lazy path after a
            // successful initialization.
            colorPalette = new ColorPalette(appContext);
            loadColor(appContext);

            imageCache = new HashMap<String, Drawable>();
        }

        return instance;
    }

    /**
     * Requires colorPalette to be set; it returns false when the white color set could not be
     * loaded.
     */
    public static boolean loadColor(Context context) {
        boolean ret;
        ret = colorPalette.loadColor();
        return ret;
    }

    /**
     * The larger of intrinsic and minimum size is checked on each axis, so a 200×50 image is
     * returned to the caller but not cached. A ColorDrawable has intrinsic size -1 and minimum 0,
     * so it counts as 0×0 and is cached.
     */
    public static void putDrawable(String imgName, Drawable drawable) {
        int i_Height = Math.max(drawable.getIntrinsicHeight(), drawable.getMinimumHeight());
        int i_Width = Math.max(drawable.getIntrinsicWidth(), drawable.getMinimumWidth());

        if (i_Height > 196 || i_Width > 196) {
            return;
        }

        if (imageCache != null) {
            imageCache.put(imgName, drawable);
        }
    }

    public static Drawable readImage(boolean isResource, boolean isDown, String imgName) {
        return readImage(isResource, isDown, imgName, NO_COLOR);
    }

    /**
     * initThread is cleared only from another thread. When the init thread reaches this through
     * cleanInstance and clearInstance, it keeps its own reference, so waitInit can still join it.
     */
    public static void releaseUnderInit() {
        if (initThread != null) {
            if (Thread.currentThread() != initThread) {
                initThread = null;
            }
        }
        initDone = false;
    }

    /**
     * The name is normalized the same way as by the loaders. Cache keys with "_black" or state
     * suffixes such as "_n" are separate entries and are not removed by their base name.
     */
    public static void removeImage(String imgName) {
        if (imgName == null) {
            return;
        }
        if (imgName.contains(".png")) {
            imgName = imgName.replaceAll(".png", "");
        }
        if (imgName.contains(".9")) {
            imgName = imgName.replaceAll(".9", "");
        }

        if (imageCache != null && imageCache.containsKey(imgName)) {
            imageCache.remove(imgName);
        }
    }

    /**
     * Color.TRANSPARENT reuses the shared transparent drawable. Any other color gets a new
     * selector that puts the color in the same setFocusDrawable slot the transparent drawable
     * uses.
     */
    public static void setBackgroundColor(View vTarget, int nBackgroundColor) {
        if (nBackgroundColor == Color.TRANSPARENT) {
            vTarget.setBackground(ResourceManager.getTransparentDrawable());
        } else {
            SelectorDrawable drawable = new SelectorDrawable();
            drawable.setFocusDrawable(null, new ColorDrawable(nBackgroundColor), null);

            vTarget.setBackground(drawable);
        }
    }

    /**
     * SystemInfo.isTx() chooses between the "namuh" and "qv" color files. imagePath is rebuilt
     * from whatever userImageDir holds at the time of the call.
     */
    public static void setTheme() {
        if (SystemInfo.isTx()) {
            colorTheme = "namuh";
        }
        else {
            colorTheme = "qv";
        }

        themeDir = "theme/";

        imagePath = userImageDir + themeDir;
    }

    /**
     * Does nothing once initialization is done or while an init thread exists. Otherwise it starts
     * a thread named "ResourceManager" that runs init, which sets initDone when it finishes.
     */
    public static void underInit(final Context context) {
        if (initDone) {
            return;
        }

        if (initThread != null) {
            return;
        }

        CallbackRunnable run = new CallbackRunnable();

        run.setOnRunListener(new CallbackRunnable.OnRunListener() {
            @Override
            public void onRun() {
                init(context);
            }
        });

        initThread = new Thread(run);
        initThread.setName("ResourceManager");
        initThread.start();
    }

    /**
     * Blocks until the init thread ends, then clears initThread. It returns false if
     * initialization never ran, failed, or the wait was interrupted before init finished.
     */
    public static boolean waitInit(Context context) {
        if (initDone) {
            initThread = null;
            return initDone;
        }

        if (initThread != null) {
            try {
                initThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        initThread = null;
        return initDone;
    }

    /**
     * Routes to the numeric or main getters, each of which applies the "common.fontbold" rules.
     */
    public static Typeface getFont(boolean bold, boolean isNumeric) {
        if (isNumeric) {
            return bold ? getNumericFontBold() : getNumericFont();
        } else {
            return bold ? getFontBold() : getFont();
        }
    }

    /**
     * Bold unless "common.fontbold" is 2, which forces the regular face.
     */
    public static Typeface getFontBold() {
        int fontBold = AppConfigStore.getInt("common.fontbold", 0);
        if (fontBold == 2) {
            return fontRegular;
        }
        return ResourceManager.fontBold;
    }

    public static float getFontSize(String strText, int width_px, int defaultVal) {
        float defFontSize = ResourceManager.getFontSize(defaultVal);
        return getFontSize(strText, width_px, defFontSize);
    }

    /**
     * Uses the drawable's intrinsic width as the target; drawables without an intrinsic size
     * report -1.
     */
    public static float getNumericFontSize(String strText, Drawable drawable, float defaultVal) {
        return getNumericFontSize(strText, drawable.getIntrinsicWidth(), defaultVal);
    }

    public static float getFontSize(String strText, Drawable drawable, float defaultVal) {

        return getFontSize(strText, drawable.getIntrinsicWidth(), defaultVal);
    }

    /**
     * Clears only the regular faces and the shared paint; the other static fields stay as they
     * are.
     */
    public void clear() {
        fontRegular = null;
        numericFontRegular = null;
        textPaint = null;
    }

    public static Drawable getAutoImage(String imgName, boolean isCached, int colorId) {
        return getAutoImage(imgName, isCached, false, colorId);
    }

    /**
     * Works only when the single image is a BitmapDrawable; any other drawable type makes the cast
     * throw ClassCastException.
     */
    public static Bitmap getBitmapSingle(String imgName, int colorId) {
        if (imgName == null || imgName.equals("")) {
            return null;
        }
        Drawable drawable = getSingleImage(imgName, colorId);
        if (drawable == null) {
            return null;
        }
        Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
        return bm;
    }

    /**
     * With no unselected image, only "ms_" names return a cached multi-state image, and all others
     * return null. ".png" and ".9" are removed from both names only when selectImg contains them.
     * Both images load with caching on, and the nine-patch flag decides the lookup source.
     */
    public static Drawable getCheckImage(String selectImg, String unselectImg, int colorId) {
        boolean is9 = false;

        if (unselectImg == null || unselectImg.equals("")) {
            int imgtype = getImageTypeFromName(selectImg);
            if (imgtype == MULTI_IMAGE) {
                return getAutoImage(selectImg, true);
            } else {
                return null;
            }
        }

        if (selectImg.contains(".png")) {
            selectImg = selectImg.replaceAll(".png", "");
            unselectImg = unselectImg.replaceAll(".png", "");
        }
        if (selectImg.contains(".9")) {
            selectImg = selectImg.replaceAll(".9", "");
            unselectImg = unselectImg.replaceAll(".9", "");
            is9 = true;
        }

        SelectorDrawable checkDrawable = new SelectorDrawable();
        checkDrawable.setCheckDrawable(getImageDrawable(selectImg, is9, true, colorId),
                getImageDrawable(unselectImg, is9, true, colorId), null, null);

        return checkDrawable;
    }

    public static int getDownColor(int nColorSchemeId) {
        return getColor(CID_DOWNTREND, nColorSchemeId);
    }

    public static Drawable getImage(String imgTag, boolean allowCached) {
        return getImage(imgTag, allowCached, NO_COLOR);
    }

    /**
     * BLACK_MODE inserts "_black" before the first dot, for example "btn.9" becomes "btn_black.9"
     * and "bs_ok_n" becomes "bs_ok_n_black". A cache hit returns a new drawable from the shared
     * constant state so its bounds and state are separate. On a miss a black-mode plain fallback
     * is cached under the black name, so later black requests get that plain image.
     */
    public static Drawable getImageDrawable(String imgName, boolean isResource, boolean allowCached, int colorId) {
        String tmpImg = imgName;
        if (colorId == BLACK_MODE) {
            int index = imgName.indexOf(".");
            if (index > 0) {
                String head = tmpImg.substring(0, index);
                String tail = tmpImg.substring(index);
                imgName = head + "_black" + tail;
            } else {
                imgName += "_black";
            }
        }

        Drawable imageDrawable = null;
        if (imageCache != null && imageCache.containsKey(imgName)) {
            imageDrawable = imageCache.get(imgName).getConstantState().newDrawable(null);
        } else {
            imageDrawable = loadDrawable(imgName, isResource);

            // Fall back to the plain image when no black variant exists
            if (imageDrawable == null && colorId == BLACK_MODE) {
                imageDrawable = loadDrawable(tmpImg, isResource);
            }
            if (imageDrawable != null && allowCached) {
                putDrawable(imgName, imageDrawable);
            }
        }

        return imageDrawable;
    }

    public static Drawable getNineImage(String imgTag, int colorId) {
        return getNineImage(imgTag, false, colorId);
    }

    public static Drawable getNorImage(String imgTag, int colorId) {
        return getNorImage(imgTag, false, colorId);
    }

    /**
     * Uses the numeric regular face and at most 10 passes. Each overflow multiplies the size by
     * (floor(width / measured × 100) − 3) / 100. Example: 20 at width 100 with measured 130 gives
     * 76 − 3 = 73 percent, so 14.6.
     */
    public static float getNumericFontSize(String strText, int width_px, float defaultVal) {
        if (textPaint == null) {
            return defaultVal;
        }

        int width_measured = 0;
        int try_count = 10;
        float fontSize = defaultVal;
        textPaint.setTypeface(numericFontRegular);

        do {
            textPaint.setTextSize(fontSize);
            width_measured = (int) textPaint.getTextWidth(strText);

            if (width_measured <= width_px || width_measured == 0) {
                break;
            } else {
                fontSize = fontSize * ((int) ((float) width_px / (float) width_measured * 100f) - 3) / 100f;
            }
        } while (--try_count > 0);

        return fontSize;
    }

    public static Drawable getSingleImage(String imgTag, int colorId) {
        return getSingleImage(imgTag, false, colorId);
    }

    public static Drawable getSingleNineImage(String imgTag, int colorId) {
        return getSingleNineImage(imgTag, false, colorId);
    }

    public static int getSteadyColor(int nColorSchemeId) {
        return getColor(CID_STEADY, nColorSchemeId);
    }

    public static int getUpColor(int nColorSchemeId) {
        return getColor(CID_UPSIDE, nColorSchemeId);
    }

    public static Drawable readImage(boolean isResource, boolean isDown, String imgName, int colorId) {
        return readImage(isResource, isDown, imgName, false, colorId);

    }

    public static Drawable getAutoImage(String imgName, boolean isCached, boolean isSelection) {
        return getAutoImage(imgName, isCached, isSelection, NO_COLOR);
    }

    public static float getFontSize(int size) {
        return CameraProfile.getFontSize(size);
    }

    public static Drawable getImage(String imgTag, int colorId) {
        return getImage(imgTag, false, colorId);
    }

    /**
     * Builds a pressed/normal pair from packaged drawables only: "<tag>_o" goes in the first slot
     * and "<tag>_n" in the second.
     */
    public static Drawable getNineImage(String imgTag, boolean isCached, int colorId) {
        SelectorDrawable d = new SelectorDrawable();

        Drawable down = readImage(true, true, imgTag, isCached, colorId);
        Drawable up = readImage(true, false, imgTag, isCached, colorId);

        d.setOnOffDrawable(down, up, null);

        return d;
    }

    /**
     * Same pair as getNineImage, but each state checks the download theme folder before packaged
     * drawables. The selector is returned even if both states are missing.
     */
    public static Drawable getNorImage(String imgTag, boolean isCached, int colorId) {
        if (imgTag == null || imgTag.equals("")) {
            return null;
        }
        SelectorDrawable d = new SelectorDrawable();

        Drawable down = readImage(false, true, imgTag, isCached, colorId);
        Drawable up = readImage(false, false, imgTag, isCached, colorId);

        d.setOnOffDrawable(down, up, null);

        return d;
    }

    public static Drawable getSingleImage(String imgTag, boolean isCached) {
        return getSingleImage(imgTag, isCached, NO_COLOR);
    }

    public static Drawable getSingleNineImage(String imgTag, boolean isCached) {
        return getSingleNineImage(imgTag, isCached, NO_COLOR);
    }

    /**
     * "_o" marks the down or pressed state and "_n" the normal one, for example "btn" becomes
     * "btn_o" or "btn_n".
     */
    public static Drawable readImage(boolean isResource, boolean isDown, String imgName, boolean isCached, int colorId) {
        String tmpImgName = imgName + ((isDown) ? "_o" : "_n");

        return getImageDrawable(tmpImgName, isResource, isCached, colorId);
    }

    /**
     * The name prefix picks the layout: "bs_" and unknown prefixes need a "_n" image, "ms_" needs
     * "_sn", and "ss_" loads the plain name. A missing required state falls back to the plain
     * image. The nine-patch flag decides whether loading is resource-only, so "bs_ok.9.png" loads
     * "bs_ok_n", "bs_ok_o" and "bs_ok_d" from packaged drawables.
     */
    public static Drawable getAutoImage(String imgName, boolean isCached, boolean isSelection, int colorId) {
        if (imgName == null || imgName.equals("")) {
            return null;
        }

        if (imgName.contains(".png")) {
            imgName = imgName.replaceAll(".png", "");
        }
        boolean is9 = false;
        if (imgName.contains(".9")) {
            imgName = imgName.replaceAll(".9", "");
            is9 = true;
        }

        int imgType = getImageTypeFromName(imgName);
        Drawable d = null;
        Drawable drawable[] = null;
        switch (imgType) {
            case BUTTON_IMAGE:
                drawable = new Drawable[2];
                // "_o" fills the first and third slots of setSelectDrawable, "_n" the second and
                // "_d" the fourth.
                d = getImageDrawable(imgName, "_n", is9, isCached, colorId);
                if (d == null) {
                    return getImageDrawable(imgName, is9, isCached, colorId);
                }
                drawable[0] = getImageDrawable(imgName, "_o", is9, isCached, colorId);
                drawable[1] = getImageDrawable(imgName, "_d", is9, isCached, colorId);

                SelectorDrawable selectorDrawable = new SelectorDrawable();
                selectorDrawable.setSelectDrawable(drawable[0], d, drawable[0], drawable[1]);

                return selectorDrawable;

            case MULTI_IMAGE:
                Drawable checkimage = getImageDrawable(imgName, "_sn", is9, isCached, colorId);
                if (checkimage == null) {
                    return getImageDrawable(imgName, is9, isCached, colorId);
                }
                drawable = new Drawable[4];
                drawable[0] = checkimage;
                drawable[1] = getImageDrawable(imgName, "_nn", is9, isCached, colorId);
                drawable[2] = getImageDrawable(imgName, "_nd", is9, isCached, colorId);
                drawable[3] = getImageDrawable(imgName, "_sd", is9, isCached, colorId);

                SelectorDrawable checkDrawable = new SelectorDrawable();

                // In selection mode "_sn" fills the first and third slots and "_nd" is loaded but
                // not placed; otherwise all four states go to setCheckDrawable in the order "_sn",
                // "_nn", "_nd", "_sd".
                if (isSelection) {
                    checkDrawable.setSelectDrawable(drawable[0], drawable[1], drawable[0], drawable[3]);
                } else {
                    checkDrawable.setCheckDrawable(drawable[0], drawable[1], drawable[2], drawable[3]);
                }

                return checkDrawable;

            case SINGLE_IMAGE:
                return getImageDrawable(imgName, is9, isCached, colorId);
            default:
                drawable = new Drawable[2];

                d = getImageDrawable(imgName, "_n", is9, isCached, colorId);
                if (d == null) {
                    return getImageDrawable(imgName, is9, isCached, colorId);
                }

                drawable[0] = getImageDrawable(imgName, "_o", is9, isCached, colorId);

                drawable[1] = getImageDrawable(imgName, "_d", is9, isCached, colorId);

                SelectorDrawable baseDrawable = new SelectorDrawable();
                // isSelection picks select-state wiring; otherwise it is an on/off pair with "_d"
                // in the third slot.
                if (isSelection) {
                    baseDrawable.setSelectDrawable(drawable[0], d, drawable[0], drawable[1]);
                } else {
                    baseDrawable.setOnOffDrawable(drawable[0], d, drawable[1]);
                }
                return baseDrawable;
        }
    }

    /**
     * Same shrink loop as getNumericFontSize but with the regular face, returning defaultVal for
     * null or empty text. Example: 30 at width 90 with measured 120 gives 75 − 3 = 72 percent, so
     * 21.6, and the loop repeats only while the text still overflows, up to 10 passes.
     */
    public static float getFontSize(String strText, int width_px, float defaultVal) {
        if (strText == null || strText.equals("")) {
            return defaultVal;
        }
        if (textPaint == null) {
            return defaultVal;
        }

        textPaint.setTypeface(fontRegular);
        int width_measured = 0;
        int try_count = 10;
        float fontSize = defaultVal;

        do {
            textPaint.setTextSize(fontSize);
            width_measured = (int) textPaint.getTextWidth(strText);
            if (width_measured <= width_px || width_measured == 0) {
                break;
            } else {
                fontSize = fontSize * ((int) ((float) width_px / (float) width_measured * 100f) - 3) / 100f;
            }
        } while (--try_count > 0);

        return fontSize;
    }

    /**
     * A ".9" name becomes a resource-only pressed/normal pair, and anything else a file-first
     * pair. For example "btn.9.png" ends as "btn" and loads "btn_o" and "btn_n" from packaged
     * drawables.
     */
    public static Drawable getImage(String imgTag, boolean allowCached, int colorId) {
        if (imgTag == null || imgTag.equals("")) {
            return null;
        }
        if (imgTag.contains(".png")) {
            imgTag = imgTag.replaceAll(".png", "");
        }
        if (imgTag.contains(".9")) {
            imgTag = imgTag.replaceAll(".9", "");
            return getNineImage(imgTag, allowCached, colorId);
        }

        return getNorImage(imgTag, allowCached, colorId);
    }

    /**
     * The ".9" marker only switches the lookup to packaged drawables; the cache key and file name
     * use the stripped name.
     */
    public static Drawable getSingleImage(String imgTag, boolean isCached, int colorId) {
        if (imgTag == null || imgTag.equals("")) {
            return null;
        }
        if (imgTag.contains(".png")) {
            imgTag = imgTag.replaceAll(".png", "");
        }
        boolean is9 = false;
        if (imgTag.contains(".9")) {
            imgTag = imgTag.replaceAll(".9", "");
            is9 = true;
        }
        return getImageDrawable(imgTag, is9, isCached, colorId);
    }

    /**
     * Always uses the packaged-drawable lookup, whether or not the name carries ".9".
     */
    public static Drawable getSingleNineImage(String imgTag, boolean isCached, int colorId) {
        if (imgTag == null || imgTag.equals("")) {
            return null;
        }
        if (imgTag.contains(".png")) {
            imgTag = imgTag.replaceAll(".png", "");
        }
        if (imgTag.contains(".9")) {
            imgTag = imgTag.replaceAll(".9", "");
        }
        return getImageDrawable(imgTag, true, isCached, colorId);
    }

    /**
     * Same lazy palette set-up as getColor(int); colorId picks the white or black set.
     */
    public static int getColor(int cid, int colorId) {
        if (colorPalette == null && appContext != null) {
            colorPalette = new ColorPalette(appContext);

            loadColor(appContext);
        }

        if (colorPalette == null) {
            return Color.GRAY;
        }

        return colorPalette.getColor(cid, colorId);
    }

    /**
     * Holds one color array per mode, indexed WHITE_MODE and BLACK_MODE, each filled from a color
     * file.
     */
    static class ColorPalette {
        private Context context;
        /**
         * Set from each file's header as it is read; loadColor reads white and then black, so
         * after a successful black load it holds the black file's value.
         */
        private int maxIndex;
        private int[][] colors;

        public ColorPalette(Context context) {
            this.context = context;

        }

        /**
         * A color file in the download theme folder takes priority over the asset copy. The first
         * usable line gives the highest id, and every entry starts as Color.BLACK. Lines shorter
         * than 3 characters are skipped, and data lines need at least 13 bytes. The id sits in
         * bytes 0-2, red in 4-6, green in 7-9 and blue in 10-12. An existing but unreadable file
         * leaves colorStr null, so the asset copy is tried.
         */
        private int[] loadColorFile(Context context, int colorId) {
            InputStream colorStr = null;
            InputStreamReader colorReader = null;
            BufferedReader colorReadLine = null;
            File colorFile = new File(getAbsPathColor(colorId));
            if (colorFile.isFile()) {
                try {
                    colorStr = new FileInputStream(colorFile);
                    colorReader = new InputStreamReader(colorStr);
                    colorReadLine = new BufferedReader(colorReader, FILEIO_BUFFERSIZE);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
            if (colorStr == null) {
                try {
                    colorStr = context.getAssets().open(getPathColor(colorId));
                    colorReader = new InputStreamReader(colorStr);
                    colorReadLine = new BufferedReader(colorReader, FILEIO_BUFFERSIZE);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            if (colorStr != null) {
                int[] color = null;
                String colorbuffer;
                byte[] buffer;
                int lineNo = 0;
                while (true) {
                    try {

                        colorbuffer = colorReadLine.readLine();
                        if (colorbuffer == null) {
                            break;
                        }
                        colorbuffer = colorbuffer.trim();
                        if (colorbuffer.length() < 3) {
                            continue;
                        }
                        buffer = ByteConverter.tobytes(colorbuffer);
                        // The header ends the whole load with null when its value is 0 or less.
                        if (lineNo == 0) {
                            // The first line holds the highest color index
                            maxIndex = ByteConverter.toint(buffer, 0, COLOR_KEY_SIZE);
                            if (maxIndex <= 0) {
                                return null;
                            }
                            color = new int[maxIndex + 1];
                            for (int i = 0; i <= maxIndex; i++) {
                                color[i] = Color.BLACK;
                            }
                            lineNo++;
                            continue;
                        }
                        if (buffer.length < 13) {
                            continue;
                        }
                        int nColorId = ByteConverter.toint(buffer, 0, COLOR_KEY_SIZE);
                        if (nColorId < 0) {
                            continue;
                        }
                        int red = ByteConverter.toint(buffer, 4, 3);
                        int green = ByteConverter.toint(buffer, 7, 3);
                        int blue = ByteConverter.toint(buffer, 10, 3);
                        // An optional ":<percent>" suffix gives the alpha
                        if (buffer.length > 14 && buffer[13] == ':') {
                            // The alpha field runs from byte 14 to the end of the line. A value of
                            // 50 gives (int)(255 × 0.5) = 127, and 100 gives full opacity.
                            int val = ByteConverter.toint(buffer, 14, buffer.length - 13 - 1);
                            color[nColorId] = Color.argb((int) (255.0f * (val / 100.0f)), red, green, blue);
                        } else {
                            color[nColorId] = Color.rgb(red, green, blue);
                        }
                        lineNo++;
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                try {
                    colorReadLine.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return color;
            }
            return null;
        }

        /**
         * Builds the download-folder path, for example imagePath + "color_qv_black.dat" for
         * BLACK_MODE and "color_qv.dat" otherwise.
         */
        public String getAbsPathColor(int colorId) {
            StringBuilder buff = new StringBuilder();

            buff.append(imagePath).append("color_").append(colorTheme).append((colorId == BLACK_MODE) ? "_black" : "").append(".dat");
            return buff.toString();
        }

        public int getColor(int cid) {
            return getColor(cid, NO_COLOR);
        }

        /**
         * Same name as getAbsPathColor(int) but relative to themeDir, used to open the asset copy.
         */
        public String getPathColor(int colorId) {
            StringBuilder buff = new StringBuilder();

            buff.append(themeDir).append("color_").append(colorTheme).append((colorId == BLACK_MODE) ? "_black" : "").append(".dat");
            return buff.toString();
        }

        /**
         * Replaces both sets on every call. Only a missing white set counts as failure, because
         * getColor falls back to white when the black set is missing.
         */
        public boolean loadColor() {
            boolean ret = true;
            colors = new int[2][];
            colors[WHITE_MODE] = loadColorFile(context, WHITE_MODE);
            colors[BLACK_MODE] = loadColorFile(context, BLACK_MODE);

            if (colors[WHITE_MODE] == null)
                ret = false;

            return ret;
        }

        /**
         * A negative id gives Color.TRANSPARENT and an unloaded palette gives Color.BLACK. An id
         * past the chosen set's end gives transparent, for example id 0x7C in a 100-entry set. A
         * missing black set is served from the white set.
         */
        public int getColor(int cid, int i_type) {
            // Each set is bounded by its own length, because the white and black file headers
            // may give different highest indexes.
            if (cid < 0) {
                return Color.TRANSPARENT;
            }
            if (colors == null) {
                return Color.BLACK;
            }
            int[] colorset = (i_type == BLACK_MODE && colors[i_type] == null) ? colors[WHITE_MODE] : colors[i_type];
            if (colorset != null && cid >= colorset.length) {
                return Color.TRANSPARENT;
            }
            return (colorset != null) ? colorset[cid] : Color.BLACK;
        }

    }
}
