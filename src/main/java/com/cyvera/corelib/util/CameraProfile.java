/*
 * Keeps the app's display geometry and scaling factors in static fields that every screen reads.
 * calcDisplayScreenSize, also reached through initDisplayInfo, measures the visible window through
 * getDisplayScreenSize and fills both the portrait and the landscape size pairs. It then derives
 * the font rate and the stroke, radius and padding sizes from those pairs. calcFloatResize and
 * calcUnResize convert between design units and device pixels by comparing those pairs with the
 * fixed design sizes. The recalc methods and the layout observer store new sizes only when the
 * measured size differs from the stored one. All measuring is skipped while the keyboard seems
 * open, because the shrunken frame would be taken as the screen size.
 */
package com.cyvera.corelib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.util.concurrent.Callable;

public class CameraProfile {
    public static int QUICKMENU_HEIGHT = 0;

    public static float DESIGN_STANDARD_WIDTH = 1080;
    public static float DESIGN_STANDARD_HEIGHT = 1920;
    public static float DESIGN_STATUSBAR_HEIGHT = 75;

    public static float FORM_DESIGN_PORTRAIT_WIDTH = DESIGN_STANDARD_WIDTH / 2;
    /**
     * (1920 - 75) / 2 gives 922.5, the design height that the portrait vertical scale divides by.
     */
    public static float FORM_DESIGN_PORTRAIT_HEIGHT = (DESIGN_STANDARD_HEIGHT - DESIGN_STATUSBAR_HEIGHT) / 2;
    public static float FORM_DESIGN_LANDSCAPE_HEIGHT = 505;
    public static float FORM_DESIGN_LANDSCAPE_WIDTH = 960;
    public static float FORM_DESIGN_TABLET_WIDTH = 1024;
    public static float FORM_DESIGN_TABLET_HEIGHT = 768;

    public final static int    VERTICAL      = 0;
	public final static int    HORIZONTAL    = 1;

    public static float INLINE_WIDTH_F = 2;
    public static int   INLINE_WIDTH = (int)INLINE_WIDTH_F;
    public static int   LINE_WIDTH = 3;
    public static int   DEF_RADIUS = 12;
    public static int   DEF_PADDING = 30;

    public static boolean IS_LANDSCAPE         = false;
    public static boolean TABLET_MODE         = false;
    /**
     * Stays -1 until setNavigationbarState stores 1 for true or 0 for false;
     * isChangedNavigationbarState treats -1 as different from both.
     */
    public static int     NAVIGATIONBAR_STATE        = -1;

    /**
     * Snapshot taken by addViewTreeScreenSizeObserver, in the index order portrait width, portrait
     * height, landscape width, landscape height, font size mode, font rate base, font rate;
     * defaultDisplayScreenSize reads it back in the same order.
     */
    public static float[] DISPLAY_DEFAULT_SIZE = null;
    public static float DISPLAY_TABLET_WIDTH = FORM_DESIGN_TABLET_WIDTH;
    public static float DISPLAY_TABLET_HEIGHT = FORM_DESIGN_TABLET_HEIGHT;

    public static float DISPLAY_PORTRAIT_WIDTH = DESIGN_STANDARD_WIDTH;
    public static float DISPLAY_PORTRAIT_HEIGHT = DESIGN_STANDARD_HEIGHT;
    public static float DISPLAY_LANDSCAPE_WIDTH = DESIGN_STANDARD_HEIGHT;
    public static float DISPLAY_LANDSCAPE_HEIGHT = DESIGN_STANDARD_WIDTH;
    /**
     * initDisplayInfo overwrites this with the DisplayMetrics density scale factor, so after init
     * it holds a ratio such as 3.0 rather than a dpi value.
     */
    public static float DISPLAY_DENSITY = 240f;    // ldpi:120, mdpi:160, hdpi:240
    public static float DISPLAY_STATUSBAR_HEIGHT = DESIGN_STATUSBAR_HEIGHT;
    public static float FONT_RATE_BASE   = 1;
    public static float FONT_DEFAULT_BASE_SIZE = 42;
	public static float FONT_BASE_SIZE      = FONT_DEFAULT_BASE_SIZE;
    public static float FONT_RATE        = 1;

    public static float FONT_BASE_SCREEN_WIDTH  = DESIGN_STANDARD_WIDTH;
    /**
     * Evaluated once at class load, while the status bar field still holds 75, giving 1845.
     */
    public static float FONT_BASE_SCREEN_HEIGHT = DESIGN_STANDARD_HEIGHT - DISPLAY_STATUSBAR_HEIGHT;
    public static float FONT_BASE_INC_UNIT = 2;
    public static int FONT_SIZE_MODE = 2;

    public static final int DPI_STATUSBAR_HEIGHT_L = 19;
	public static final int DPI_STATUSBAR_HEIGHT_M = 25;
	public static final int DPI_STATUSBAR_HEIGHT_H = 38;

    public static int NAVIGATIONBAR_HEIGHT = 0;

    public static float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

    /**
     * Divides by the 1.5 reference scale and multiplies by the current density: with density 3.0,
     * 30 pixels gives 30 / 1.5 * 3 = 60.
     */
    static public int DipFromPixel(float pixels) {
        return (int)(pixels / DEFAULT_HDIP_DENSITY_SCALE * CameraProfile.DISPLAY_DENSITY);
    }

    /**
     * Inverse of DipFromPixel: with density 3.0, 60 gives 60 / 3 * 1.5 = 30, and the int cast
     * truncates.
     */
    static public int PixelFromDip(int inDips) {
        return (int)(inDips / CameraProfile.DISPLAY_DENSITY * DEFAULT_HDIP_DENSITY_SCALE);
    }

    public static void initDisplayInfo(Activity activity) {
        CameraProfile.DISPLAY_DENSITY = activity.getResources().getDisplayMetrics().density;
        // Zeroing the status bar height makes getDisplayScreenSize, reached through
        // calcDisplayScreenSize below, measure it again, so this reset must come before that call.
        CameraProfile.DISPLAY_STATUSBAR_HEIGHT = 0;
        CameraProfile.NAVIGATIONBAR_HEIGHT = getNavigationBarHeight(activity);
        CameraProfile.TABLET_MODE = false;

        calcDisplayScreenSize(activity);

        // 태블릿 체크
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Pixels divided by dots per inch gives each side in inches, and the square root gives the
        // diagonal; a diagonal of 7.7 inches or more marks the device through SystemInfo.
        float w = dm.widthPixels / dm.xdpi;
        float h = dm.heightPixels / dm.ydpi;
        double dScreen = Math.sqrt(w * w + h * h);
        if (dScreen >= 7.7f) {
            SystemInfo.setRealTablet();
        }
    }

    public static boolean isChanged = false;

    public static boolean recalcDisplayScreenSize(Activity activity) {
        // Cleared first, so every early return leaves it false; it becomes true only when a stored
        // size pair is replaced.
        isChanged = false;
        if (CoreUtils.getIMainView() == null)
            return false;

        if (isShowingKeyboard(activity)) {
            return false;
        }
        // Measures the main view rather than the window frame.
        int w = CoreUtils.getIMainView().getView().getWidth();
        int h = CoreUtils.getIMainView().getView().getHeight();
        boolean ls = (w > h);
        boolean fs = isWindowRotationLandscape(activity);
        if (ls) {
            // The size counts as unchanged only when it matches the stored pair and the display
            // rotation agrees with the view's shape, so a rotation mismatch forces a rewrite even
            // when the numbers are equal.
            if (fs && w == CameraProfile.DISPLAY_LANDSCAPE_WIDTH && h == CameraProfile.DISPLAY_LANDSCAPE_HEIGHT)
                return false;
            // Only the pair for the current shape is replaced, and fonts and stroke sizes are not
            // recomputed here, unlike in calcDisplayScreenSize.
            CameraProfile.DISPLAY_LANDSCAPE_WIDTH = w;
            CameraProfile.DISPLAY_LANDSCAPE_HEIGHT = h;
            CameraProfile.DISPLAY_TABLET_WIDTH = CameraProfile.DISPLAY_LANDSCAPE_WIDTH;
            CameraProfile.DISPLAY_TABLET_HEIGHT = CameraProfile.DISPLAY_LANDSCAPE_HEIGHT;
        } else {
            if (!fs && w == CameraProfile.DISPLAY_PORTRAIT_WIDTH && h == CameraProfile.DISPLAY_PORTRAIT_HEIGHT)
                return false;
            CameraProfile.DISPLAY_PORTRAIT_WIDTH = w;
            CameraProfile.DISPLAY_PORTRAIT_HEIGHT = h;
        }

        isChanged = true;
        return true;
    }

    public static boolean recalcDisplayScreenSizeByOtherActivity(Activity activity) {
        Point scrsize = getDisplayScreenSize(activity);
        int w = scrsize.x;
        int h = scrsize.y;
        boolean ls = (w > h);
        boolean detectedNotch = isDetectedNotch();
        // Stored landscape width excludes the status bar height on notch devices, and stored
        // portrait height always excludes it, so the comparisons add those amounts back. A 1080 x
        // 2280 portrait frame with an 80 pixel status bar is stored as 1080 x 2200; the same frame
        // next time gives 2200 + 80 = 2280 and returns false.
        if (ls) {
            if (w == CameraProfile.DISPLAY_LANDSCAPE_WIDTH + (detectedNotch ? CameraProfile.DISPLAY_STATUSBAR_HEIGHT : 0)
                    && h == CameraProfile.DISPLAY_LANDSCAPE_HEIGHT)
                return false;
            CameraProfile.DISPLAY_LANDSCAPE_WIDTH = w - (detectedNotch ? CameraProfile.DISPLAY_STATUSBAR_HEIGHT : 0);
            CameraProfile.DISPLAY_LANDSCAPE_HEIGHT = h;
            CameraProfile.DISPLAY_TABLET_WIDTH = CameraProfile.DISPLAY_LANDSCAPE_WIDTH;
            CameraProfile.DISPLAY_TABLET_HEIGHT = CameraProfile.DISPLAY_LANDSCAPE_HEIGHT;
        } else {
            if (w == CameraProfile.DISPLAY_PORTRAIT_WIDTH && h == CameraProfile.DISPLAY_PORTRAIT_HEIGHT + CameraProfile.DISPLAY_STATUSBAR_HEIGHT)
                return false;
            CameraProfile.DISPLAY_PORTRAIT_WIDTH = w;
            CameraProfile.DISPLAY_PORTRAIT_HEIGHT = h - CameraProfile.DISPLAY_STATUSBAR_HEIGHT;
        }

        // Unlike the other two measuring methods, this one leaves isChanged untouched.
        return true;
    }

    public static boolean calcDisplayScreenSize(Activity activity) {
        // Returns before resetting isChanged, so while the keyboard is shown the flag keeps its
        // previous value.
        if (isShowingKeyboard(activity)) {
            return false;
        }
        isChanged = false;

        Point scrsize = CameraProfile.getDisplayScreenSize(activity);

        boolean ls = (scrsize.x>scrsize.y);
        boolean detectedNotch = isDetectedNotch();
        // One measurement fills both orientations by swapping axes: a 1080 x 1920 portrait frame
        // with a 75 pixel status bar and no notch gives portrait 1080 x 1845 and landscape 1920 x
        // 1080.
        if (ls) {
            if (scrsize.x == CameraProfile.DISPLAY_LANDSCAPE_WIDTH + (detectedNotch ? CameraProfile.DISPLAY_STATUSBAR_HEIGHT : 0)
                    && scrsize.y == CameraProfile.DISPLAY_LANDSCAPE_HEIGHT)
                return false;
            CameraProfile.DISPLAY_LANDSCAPE_WIDTH = scrsize.x - (detectedNotch ? CameraProfile.DISPLAY_STATUSBAR_HEIGHT : 0);
            CameraProfile.DISPLAY_LANDSCAPE_HEIGHT = scrsize.y;
            CameraProfile.DISPLAY_PORTRAIT_WIDTH = scrsize.y;
            CameraProfile.DISPLAY_PORTRAIT_HEIGHT = scrsize.x - CameraProfile.DISPLAY_STATUSBAR_HEIGHT;
        } else {
            if (scrsize.x == CameraProfile.DISPLAY_PORTRAIT_WIDTH && scrsize.y == CameraProfile.DISPLAY_PORTRAIT_HEIGHT + CameraProfile.DISPLAY_STATUSBAR_HEIGHT)
                return false;
            CameraProfile.DISPLAY_PORTRAIT_WIDTH = scrsize.x;
            CameraProfile.DISPLAY_PORTRAIT_HEIGHT = scrsize.y - CameraProfile.DISPLAY_STATUSBAR_HEIGHT;
            CameraProfile.DISPLAY_LANDSCAPE_WIDTH = scrsize.y - (detectedNotch ? CameraProfile.DISPLAY_STATUSBAR_HEIGHT : 0);
            CameraProfile.DISPLAY_LANDSCAPE_HEIGHT = scrsize.x;
        }
        CameraProfile.DISPLAY_TABLET_WIDTH = CameraProfile.DISPLAY_LANDSCAPE_WIDTH;
        CameraProfile.DISPLAY_TABLET_HEIGHT = CameraProfile.DISPLAY_LANDSCAPE_HEIGHT;

        // The font rate and the sizes below read the pairs just stored, so they must run after
        // them.
        CameraProfile.calcFontRate(activity);

        // With portrait height 1845, 1.5 * 1845 / 922.5 = 3.0, and the +0.5 rounds it to 3.
        // INLINE_WIDTH is floored at 1 while INLINE_WIDTH_F keeps the fraction. DEF_RADIUS uses
        // the landscape scale: 6 * 1080 / 505 = 12.83, truncated to 12.
        CameraProfile.LINE_WIDTH = (int) (CameraProfile.calcFloatResize(1.5f, CameraProfile.VERTICAL, 0) + 0.5);
        CameraProfile.INLINE_WIDTH = (int) Math.max(1f, CameraProfile.calcFloatResize(1f, CameraProfile.VERTICAL, 0));
        CameraProfile.INLINE_WIDTH_F = CameraProfile.calcFloatResize(1f, CameraProfile.VERTICAL, 0);
        CameraProfile.DEF_RADIUS = (int) (CameraProfile.calcFloatResize(6f, CameraProfile.VERTICAL, 1));
        CameraProfile.DEF_PADDING = CoreUtils.calcResize(15, CameraProfile.VERTICAL);

        isChanged = true;

        return true;
    }

    /**
     * Scales a design size to pixels. Type 0 uses the portrait pair against the portrait design
     * size; any other type uses the tablet pair when TABLET_MODE is set and the landscape pair
     * otherwise. dir VERTICAL picks heights and any other value picks widths. With portrait width
     * 1080, 10 horizontal at type 0 gives 10 * 1080 / 540 = 20. Any exception gives 0.
     */
    public static float calcFloatResize(float targetsize, int dir, int type) {
        float size = 0;

        try {
            if (type == 0) {
                if (dir == CameraProfile.VERTICAL)
                    size = (targetsize * CameraProfile.DISPLAY_PORTRAIT_HEIGHT) / CameraProfile.FORM_DESIGN_PORTRAIT_HEIGHT;
                else
                    size = (targetsize * CameraProfile.DISPLAY_PORTRAIT_WIDTH) / CameraProfile.FORM_DESIGN_PORTRAIT_WIDTH;
            } else {
                if (CameraProfile.TABLET_MODE) {
                    if (dir == CameraProfile.VERTICAL)
                        size = (targetsize * CameraProfile.DISPLAY_TABLET_HEIGHT) / CameraProfile.FORM_DESIGN_TABLET_HEIGHT;
                    else
                        size = (targetsize * CameraProfile.DISPLAY_TABLET_WIDTH) / CameraProfile.FORM_DESIGN_TABLET_WIDTH;
                } else {
                    if (dir == CameraProfile.VERTICAL)
                        size = (targetsize * CameraProfile.DISPLAY_LANDSCAPE_HEIGHT) / CameraProfile.FORM_DESIGN_LANDSCAPE_HEIGHT;
                    else
                        size = (targetsize * CameraProfile.DISPLAY_LANDSCAPE_WIDTH) / CameraProfile.FORM_DESIGN_LANDSCAPE_WIDTH;
                }
            }
        } catch (Exception e) {
            size = 0;
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Inverse of calcFloatResize with the same dir and type choices: at portrait width 1080, 20
     * horizontal at type 0 gives 20 * 540 / 1080 = 10.
     */
    public static float calcUnResize(float targetsize, int dir, int type) {
        float size = 0;

        try {
            if (type == 0) {
                if (dir == CameraProfile.VERTICAL)
                    size = (targetsize * CameraProfile.FORM_DESIGN_PORTRAIT_HEIGHT) / CameraProfile.DISPLAY_PORTRAIT_HEIGHT;
                else
                    size = (targetsize * CameraProfile.FORM_DESIGN_PORTRAIT_WIDTH) / CameraProfile.DISPLAY_PORTRAIT_WIDTH;
            } else {
                if (CameraProfile.TABLET_MODE) {
                    if (dir == CameraProfile.VERTICAL)
                        size = (targetsize * CameraProfile.FORM_DESIGN_TABLET_HEIGHT) / CameraProfile.DISPLAY_TABLET_HEIGHT;
                    else
                        size = (targetsize * CameraProfile.FORM_DESIGN_TABLET_WIDTH) / CameraProfile.DISPLAY_TABLET_WIDTH;
                } else {
                    if (dir == CameraProfile.VERTICAL)
                        size = (targetsize * CameraProfile.FORM_DESIGN_LANDSCAPE_HEIGHT) / CameraProfile.DISPLAY_LANDSCAPE_HEIGHT;
                    else
                        size = (targetsize * CameraProfile.FORM_DESIGN_LANDSCAPE_WIDTH) / CameraProfile.DISPLAY_LANDSCAPE_WIDTH;
                }
            }
        } catch (Exception e) {
            size = 0;
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Restores the snapshot from addViewTreeScreenSizeObserver, applying each field only if the
     * array reaches its index. It then drops the snapshot, so a second call does nothing. Tablet
     * sizes are not restored.
     */
    static public void defaultDisplayScreenSize() {
        if(CameraProfile.DISPLAY_DEFAULT_SIZE==null)
            return;
        if(CameraProfile.DISPLAY_DEFAULT_SIZE.length>0)
            CameraProfile.DISPLAY_PORTRAIT_WIDTH = CameraProfile.DISPLAY_DEFAULT_SIZE[0];
        if(CameraProfile.DISPLAY_DEFAULT_SIZE.length>1)
            CameraProfile.DISPLAY_PORTRAIT_HEIGHT = CameraProfile.DISPLAY_DEFAULT_SIZE[1];
        if(CameraProfile.DISPLAY_DEFAULT_SIZE.length>2)
            CameraProfile.DISPLAY_LANDSCAPE_WIDTH = CameraProfile.DISPLAY_DEFAULT_SIZE[2];
        if(CameraProfile.DISPLAY_DEFAULT_SIZE.length>3)
            CameraProfile.DISPLAY_LANDSCAPE_HEIGHT = CameraProfile.DISPLAY_DEFAULT_SIZE[3];
        if(CameraProfile.DISPLAY_DEFAULT_SIZE.length>4)
            CameraProfile.FONT_SIZE_MODE = (int)CameraProfile.DISPLAY_DEFAULT_SIZE[4];
        if(CameraProfile.DISPLAY_DEFAULT_SIZE.length>5)
            CameraProfile.FONT_RATE_BASE = CameraProfile.DISPLAY_DEFAULT_SIZE[5];
        if(CameraProfile.DISPLAY_DEFAULT_SIZE.length>6)
            CameraProfile.FONT_RATE = CameraProfile.DISPLAY_DEFAULT_SIZE[6];
        CameraProfile.DISPLAY_DEFAULT_SIZE =null;
    }

    public static void calcFontRate(Context context) {
        // Integer.valueOf throws NumberFormatException if the stored setting is not a number; when
        // nothing is stored the mode defaults to 2.
        CameraProfile.FONT_SIZE_MODE = Integer.valueOf(AppConfigStore.getString("common.fontsize", "2"));
        float fontSizeMagnify = 1.0f;
        if (CameraProfile.FONT_SIZE_MODE < 2)
            fontSizeMagnify = 0.95f;
        else if (CameraProfile.FONT_SIZE_MODE > 2)
            fontSizeMagnify = 1.1f;
        // Taking the smaller of the two axis ratios against the 1080 x 1845 base keeps text from
        // outgrowing either side: a 1440 x 2476 portrait gives min(1.342, 1.333) = 1.333.
        CameraProfile.FONT_RATE_BASE = Math.min(CameraProfile.DISPLAY_PORTRAIT_HEIGHT / CameraProfile.FONT_BASE_SCREEN_HEIGHT, CameraProfile.DISPLAY_PORTRAIT_WIDTH / CameraProfile.FONT_BASE_SCREEN_WIDTH);
        CameraProfile.FONT_RATE = CameraProfile.FONT_RATE_BASE * fontSizeMagnify;
    }
    /**
     * Adds FONT_BASE_INC_UNIT per step to the base size and scales by FONT_RATE_BASE, not
     * FONT_RATE, with its own magnify that fades for larger steps. At rate base 1 in mode 3, step
     * 2 gives (42 + 4) * 1.1 = 50.6, step 4 gives 50 * 1.05 = 52.5 and step 6 gives 54. In mode 1,
     * step -3 gives 36 * 0.97 = 34.92, and steps below -4 are unscaled.
     */
    public static float getFontSize(int incSize) {
        float fontRateBase = CameraProfile.FONT_RATE_BASE;

        if (CameraProfile.FONT_SIZE_MODE < 2) {
            if (incSize >= -2) fontRateBase *= 0.95f;
            else if (incSize >= -4) fontRateBase *= 0.97f;
        } else if (CameraProfile.FONT_SIZE_MODE > 2) {
            if (incSize <= 3) fontRateBase *= 1.1f;
            else if (incSize <= 5) fontRateBase *= 1.05f;
        }

        return (CameraProfile.FONT_BASE_SIZE + CameraProfile.FONT_BASE_INC_UNIT * incSize) * fontRateBase;
    }

    /**
     * Returns the full physical display size, including system bars; if the lookup fails, the
     * point stays 0 x 0.
     */
    private static Point getRealDisplaySize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point pt = new Point();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(pt);
            } else {
                // Below API 17 the raw size getters are reached by reflection.
                pt.x = (Integer)Display.class.getMethod("getRawWidth").invoke(display);
                pt.y = (Integer)Display.class.getMethod("getRawHeight").invoke(display);
            }
        } catch (Exception e) { }
        return pt;
    }

    public static boolean isDetectedNotch() {    // 현재는 LG 만 검토
        // Returns true only for the two model prefixes under the manufacturer names checked; every
        // other device counts as having no notch.
        String model = Build.MODEL.toUpperCase();
        String manuf = Build.MANUFACTURER.toUpperCase();
        if (manuf.equals("LG") || manuf.equals("LGE")) {
            if (model.startsWith("LM-V40")) {
                return true;
            } if (model.startsWith("LM-G7")) {
                return true;
            }
        }
        return false;
    }

    static public int getShowingNavigateionbarHeight(Activity activity) {
        Point pt = getRealDisplaySize(activity);
        // Real height minus the stored portrait height and status bar is the space left below the
        // app: a real height of 2280 with 2076 + 80 stored gives 124. It relies on
        // calcDisplayScreenSize having filled the portrait fields.
        int statusHeight = (int)(CameraProfile.DISPLAY_PORTRAIT_HEIGHT + CameraProfile.DISPLAY_STATUSBAR_HEIGHT);
        int status = pt.y - statusHeight;
        return status;
    }

    static public int getNavigationBarHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Point realSize = new Point();

        // Any failure reading the real size makes the method return 0.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(realSize);
            } else {
                realSize.x = (Integer)Display.class.getMethod("getRawWidth").invoke(display);
                realSize.y = (Integer)Display.class.getMethod("getRawHeight").invoke(display);
            }
        } catch (Exception ignored) {
            return 0;
        }

        // Both sizes are reordered to long side then short side, so the result does not depend on
        // rotation, and the long side is checked first: an app size of 1920 x 1080 against a real
        // size of 2040 x 1080 gives 120.
        size = new Point(Math.max(size.x, size.y), Math.min(size.x, size.y));
        realSize = new Point(Math.max(realSize.x, realSize.y), Math.min(realSize.x, realSize.y));

        if (size.x < realSize.x)
            return realSize.x - size.x;
        else if (size.y < realSize.y)
            return realSize.y - size.y;

        return 0;
    }

    /**
     * Snapshots the current sizes into DISPLAY_DEFAULT_SIZE, then waits for a layout pass in which
     * the keyboard is not shown. That pass measures again from the visible frame, refreshes font
     * info through ResourceManager, removes the listener so it runs once, and calls the callback
     * only if a stored size changed. Layouts while the keyboard is open leave the listener in
     * place. Exceptions, including those from the callback, are printed and swallowed.
     */
    public static void addViewTreeScreenSizeObserver(final Activity activity, final View view, final Callable<Void> callback) {
        if (activity == null || view == null)
            return;
        DISPLAY_DEFAULT_SIZE = new float[] { DISPLAY_PORTRAIT_WIDTH, DISPLAY_PORTRAIT_HEIGHT, DISPLAY_LANDSCAPE_WIDTH, DISPLAY_LANDSCAPE_HEIGHT, FONT_SIZE_MODE, FONT_RATE_BASE, FONT_RATE };
        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (CameraProfile.isShowingKeyboard(activity)) {
                        return;
                    }
                    final boolean redrawNeeded = recalcDisplayScreenSizeByOtherActivity(activity);
                    ResourceManager.calcFontSizeInfo(view.getContext());
                    // Removing the listener before the callback keeps layouts caused by the
                    // callback from running it again.
                    if (viewTreeObserver != null && viewTreeObserver.isAlive())
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    if (redrawNeeded && callback != null) {
                        callback.call();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps the density bucket to a fixed dip height, using medium for any other bucket, and
     * converts it through CoreUtils.PixelFromDip. The densityDpi value assigned first is always
     * replaced.
     */
    public static int getNormalSatusBarSize(Activity activity) {
        int dpi;
        Display dp = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        dp.getMetrics(displayMetrics);
        dpi = displayMetrics.densityDpi;
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                dpi = DPI_STATUSBAR_HEIGHT_H;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                dpi = DPI_STATUSBAR_HEIGHT_M;
                break;
            case DisplayMetrics.DENSITY_LOW:
                dpi = DPI_STATUSBAR_HEIGHT_L;
                break;
            // 기타
            default:
                dpi = DPI_STATUSBAR_HEIGHT_M;
                break;
        }
        return CoreUtils.PixelFromDip(dpi);
    }

    // status bar가 보이거나 숨기기가 된 후에 구해야 실제 크기가 나옴...
    public static Point getDisplayScreenSize(Activity activity){
        // Returns the right and bottom edges of the visible frame rather than its width and
        // height, so the point reaches from the screen origin to the frame's far corner.
        WindowManager wm = activity.getWindowManager();
        Rect windowRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);

        Display dp = wm.getDefaultDisplay();
        int width = dp.getWidth();
        int height = dp.getHeight(); // Deprecated.

        // The status bar height is resolved only while it is 0 and then stays cached for later
        // calls. The order is: the platform dimen resource, then the frame top, then display
        // height minus frame height. A result of 0 falls back to the density table, and a negative
        // result becomes 25.
        if(CameraProfile.DISPLAY_STATUSBAR_HEIGHT == 0.0f){
            // 보조 - R.dimen Resrouce 에서 구하기 ..
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if(id>0) {
                CameraProfile.DISPLAY_STATUSBAR_HEIGHT = activity.getResources().getDimensionPixelSize(id);
            } else {
                // 1차. Top 값을 이용해 높이 구하기
                if(windowRect.top != 0.0f ){
                    CameraProfile.DISPLAY_STATUSBAR_HEIGHT = windowRect.top;
                } else {
                    // 2차. 화면 높이와 표시 영역 높이의 차이로 구하기
                    CameraProfile.DISPLAY_STATUSBAR_HEIGHT = height - windowRect.height();
                    if(CameraProfile.DISPLAY_STATUSBAR_HEIGHT == 0.0f ){
                        CameraProfile.DISPLAY_STATUSBAR_HEIGHT = getNormalSatusBarSize(activity);
                    } else if(CameraProfile.DISPLAY_STATUSBAR_HEIGHT <0) {
                        CameraProfile.DISPLAY_STATUSBAR_HEIGHT = 25f;
                    }
                }
            }
        }
        return new Point(windowRect.right, windowRect.bottom);
    }

    public static float getPortrateHorzRate() {
        // Portrait horizontal scale; at the default width, 1080 / 540 = 2.
        return CameraProfile.DISPLAY_PORTRAIT_WIDTH/CameraProfile.FORM_DESIGN_PORTRAIT_WIDTH;
    }

    public static float getPortrateVertRate() {
        // Portrait vertical scale; at the default height, 1845 / 922.5 = 2.
        return CameraProfile.DISPLAY_PORTRAIT_HEIGHT/CameraProfile.FORM_DESIGN_PORTRAIT_HEIGHT;
    }

    public static boolean isWindowRotationLandscape(Activity activity) {
        // Only a rotation of 90 or 270 degrees gives true; a null activity or a failure reading
        // the rotation gives false.
        if(activity == null)
            return false;
        int rotation = 0;
        try{
            rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        switch (rotation) {
            case Surface.ROTATION_90 :
            case Surface.ROTATION_270 :
                return true;
            default :
                return false;
        }
    }

    public static boolean isShowingKeyboard(Activity activity) {
        // Treats a visible frame whose bottom ends above the display height as the keyboard being
        // shown; a null activity gives false.
        if (activity == null) return false;
        WindowManager wm = activity.getWindowManager();
        Rect windowRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
        Display dp = wm.getDefaultDisplay();
        int width = dp.getWidth();
        int height = dp.getHeight(); // Deprecated.
        return windowRect.bottom < height;
    }

    public static boolean isChangedNavigationbarState(boolean state) {
        // Gives false only when the stored state already matches, meaning stored 1 with true or
        // stored 0 with false; the initial -1 always reports a change.
        return !((CameraProfile.NAVIGATIONBAR_STATE == 0 && !state) || (CameraProfile.NAVIGATIONBAR_STATE == 1 && state));
    }

    static public void setNavigationbarState(Activity activity, boolean state) {
        // Stores 1 or 0, then measures again through calcDisplayScreenSize, which returns early
        // while the keyboard is shown.
        CameraProfile.NAVIGATIONBAR_STATE = state ? 1 : 0;
        boolean res = CameraProfile.calcDisplayScreenSize(activity);
    }
}
