/*
 * Static Android helpers that keep process-wide references to the main activity, the currently
 * active activity and a MessageHost, and that work out screen orientation from the active
 * activity's display size. The many calcResize, calcUnResize and calcFloatResize overloads all
 * pass a value, an axis code (HORIZONTAL or VERTICAL) and a portrait/landscape index (0 or 1) to
 * CameraProfile. Some overloads refresh orientation through isLandscape first; others read the
 * cached g_isDisplayLandscape flag. The rest parses numbers and colors from strings and
 * zero-terminated buffers, formats numbers, frees view bitmaps, reads key=value config lines,
 * splits "<<...>>" script parameters and sends analytics through one shared map. initDisplayInfo
 * must run before orientation matters, because until g_MainActivity is set getScreenOrientation
 * reports portrait.
 */
package com.cyvera.corelib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.baseintrf.MessageHost;
import com.cyvera.corelib.form.PopupHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.codec.bytes.BytesUtil;
import app.codec.bytes.HexaCodec;

public class CoreUtils {
    private static int orientationEx = 0;

    /**
     * Set by initDisplayInfo and cleared by clean; getScreenOrientation uses it as the "display is
     * ready" check, and setActiveActivity falls back to it.
     */
    public static BaseActivity g_MainActivity;
    /**
     * The activity whose window manager getScreenOrientation queries, so orientation follows
     * whichever activity was last made active.
     */
    public static Activity g_ActiveActivity;
    public static MessageHost g_MainViewInterface = null;
    public static final int CHECKBOX_DEFSIZE = 43;
    public static final int FILEIO_BUFFERSIZE = 8192;
    public static final int DEFAULTALPHA = 0xff;
    public static final String NOUSE_FDS = "NOUSE_FDS_ANDROID";
    /**
     * Scratch map shared by sendScreenToGA and sendEventToGA: each call fills it, sends it and
     * clears it, so one send must complete before the next begins.
     */
    public static Map<String, String> g_GAMap = new HashMap<String, String>();

	/**
	 * Total PSS from the previous LogMemory call, in kilobytes; zero means no earlier sample.
	 */
	public static int g_nLastMemory = 0;

    /**
     * Multiplier applied by PixelFromDip after dividing by the device density.
     */
    public static float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

    /**
     * Same result as GetHandsetWidth for the given orientation.
     */
    public static int GetScreenWidth( boolean isLandscape ){
        return GetHandsetWidth( isLandscape );
    }
    public static int GetScreenHeight( boolean isLandscape ){
        return GetHandsetHeight( isLandscape );
    }

    /**
     * These no-argument forms go through isLandscape, which recomputes orientation from the
     * current display before choosing a dimension.
     */
    public static int GetHandsetWidth(){
        return GetHandsetWidth(isLandscape());
    }
    public static int GetHandsetHeight(){
        return GetHandsetHeight(isLandscape());
    }

    /**
     * CameraProfile's float dimensions are truncated toward zero by the int cast.
     */
    public static int GetHandsetWidth( boolean isLandscape ){
        return (int) (isLandscape ? CameraProfile.DISPLAY_LANDSCAPE_WIDTH : CameraProfile.DISPLAY_PORTRAIT_WIDTH);
    }
    public static int GetHandsetHeight( boolean isLandscape ){
        return (int) (isLandscape ? CameraProfile.DISPLAY_LANDSCAPE_HEIGHT : CameraProfile.DISPLAY_PORTRAIT_HEIGHT);
    }

    /**
     * Picks the form design size for the current orientation, refreshed through isLandscape.
     */
    public static int GetFormDesignWidth(){
        return GetFormDesignWidth(isLandscape());
    }
    public static int GetFormDesignHeight(){
        return GetFormDesignHeight(isLandscape());
    }

    public static int GetFormDesignWidth( boolean isLandscape ){
        return (int) (isLandscape ? CameraProfile.FORM_DESIGN_LANDSCAPE_WIDTH : CameraProfile.FORM_DESIGN_PORTRAIT_WIDTH);
    }
    public static int GetFormDesignHeight( boolean isLandscape ){
        return (int) (isLandscape ? CameraProfile.FORM_DESIGN_LANDSCAPE_HEIGHT : CameraProfile.FORM_DESIGN_PORTRAIT_HEIGHT);
    }


    /**
     * The ternary binds looser than the addition, so only the portrait branch adds the status bar:
     * a portrait height of 1800 and a status bar of 60 give 1860, while landscape returns the bare
     * height.
     */
    public static int GetPopupFullHeight(boolean isLandscape){
        return (int) (isLandscape ? CameraProfile.DISPLAY_LANDSCAPE_HEIGHT :  CameraProfile.DISPLAY_PORTRAIT_HEIGHT + CameraProfile.DISPLAY_STATUSBAR_HEIGHT);
    }

    public static float getDisplayDensity(){
        return CameraProfile.DISPLAY_DENSITY;
    }

    /**
     * Refreshes g_isDisplayLandscape before CameraProfile computes sizes from the activity.
     */
    public static void calcDisplayScreenSize(Activity activity)
    {
        getScreenOrientation();
        CameraProfile.calcDisplayScreenSize(activity);
    }

    /**
     * A null title means no "title" key is put; the shared overload still adds the "ok" entry.
     */
    public static void showAlertNoTitleNoOk(Context ctx, String msg)
    {
        showAlert( ctx, null, msg, Gravity.CENTER );
    }

    public static void showAlert(Context ctx, String title, String msg)
    {
        showAlert( ctx, title, msg, Gravity.CENTER );
    }

    /**
     * Builds the key map PopupHelper reads: "title" only when non-empty, "msg" always, "align"
     * only for Gravity.LEFT or Gravity.RIGHT (CENTER or any other value puts no align key), and a
     * fixed button label under "ok".
     */
    public static void showAlert(Context ctx, String title, String msg, int base)
    {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        if( title != null && !title.isEmpty() )
        {
            hashmap.put( "title", title );
        }
        hashmap.put( "msg", msg );
        if( base == Gravity.LEFT )
        {
            hashmap.put( "align", "left" );
        }
        else if( base == Gravity.RIGHT )
        {
            hashmap.put( "align", "right" );
        }

        hashmap.put( "ok", "확인" );

        PopupHelper popup = new PopupHelper();
        popup.showPopup( ctx, null, hashmap, 0 );
    }


    /**
     * Integer overloads without an index go through calcResize(int,int), which refreshes
     * orientation through isLandscape.
     */
    public static int calcHResize( int nWidth )
    {
        return calcResize( nWidth, HORIZONTAL );
    }

    public static int calcVResize( int nHeight )
    {
        return calcResize( nHeight, VERTICAL );
    }

    public static int calcHResize( String s )
    {
        return calcResize( s, HORIZONTAL );
    }

    public static int calcVResize( String s )
    {
        return calcResize( s, VERTICAL );
    }

    /**
     * nHV is the orientation index used throughout: 1 for landscape, 0 for portrait.
     */
    public static int calcHResize( int nWidth, int nHV )
    {
        return calcResize( nWidth, HORIZONTAL, nHV );
    }

    public static int calcVResize( int nHeight, int nHV )
    {
        return calcResize( nHeight, VERTICAL, nHV );
    }

    /**
     * Integer.parseInt throws NumberFormatException for text such as "12.5" or " 12".
     */
    public static int calcResize( String s, int nWidthChk )
    {
        if( isLandscape() )
        {
            return calcResize( Integer.parseInt( s ), nWidthChk, 1 );
        }
        else
        {
            return calcResize( Integer.parseInt( s ), nWidthChk, 0 );
        }
    }

    /**
     * Width is scaled on the horizontal axis and height on the vertical axis, each with a fresh
     * orientation check.
     */
    public static ImageSize calcSize( ImageSize size )
    {
        return new ImageSize( calcHResize( size.getWidth() ), calcVResize( size.getHeight() ) );
    }
    
	/**
	 * Recomputes the cached flag before returning it, unlike the overloads that read
	 * g_isDisplayLandscape directly.
	 */
	static public boolean isLandscape()
	{
		getScreenOrientation();
		return g_isDisplayLandscape;
	}

    /**
     * Reads the cached flag without refreshing it, so the result follows the last
     * getScreenOrientation, initDisplayInfo or setLandscape call.
     */
    public static float calcUnResizeH( float _fOSzie )
    {
        return calcUnResize( _fOSzie, HORIZONTAL, g_isDisplayLandscape ? 1 : 0 );
    }

    public static float calcUnResizeV( float _fOSzie )
    {
        return calcUnResize( _fOSzie, VERTICAL, g_isDisplayLandscape ? 1 : 0 );
    }

    public static float calcUnResizeH( float _fOSize, int _nHV )
    {
        return calcUnResize( _fOSize, HORIZONTAL, _nHV );
    }

    public static float calcUnResizeV( float _fOSize, int _nHV )
    {
        return calcUnResize( _fOSize, VERTICAL, _nHV );
    }

    public static float calcUnResize( float _fOSize, int _nWidthChk )
    {
        return calcUnResize( _fOSize, _nWidthChk, g_isDisplayLandscape ? 1 : 0 );
    }

    // -------------------------------------------------------------------------
    public static final int VERTICAL = 0;
    /**
     * Axis codes for the nWidthChk parameter; they share the values 0 and 1 with the nHV
     * orientation index but mean something different.
     */
    public static final int HORIZONTAL = 1;

    public static int calcResize( String s, int nWidthChk, int nHV )
    {
        return calcResize( Integer.parseInt( s ), nWidthChk, nHV );
    }

    public static int calcResize( int nOSize, int nWidthChk )
    {
        return calcResize( nOSize, nWidthChk, isLandscape() ? 1 : 0 );
    }

    /**
     * The float result is truncated toward zero, so 12.9 becomes 12.
     */
    public static int calcResize( int nOSize, int nWidthChk, int nHV )
    {
        return (int)calcFloatResize( nOSize, nWidthChk, nHV );
    }

    /**
     * Uses the cached orientation flag without a refresh.
     */
    public static float calcFloatResize( float nOSize, int nWidthChk )
    {
        return calcFloatResize( nOSize, nWidthChk, g_isDisplayLandscape ? 1 : 0);
    }

    /**
     * Every resize overload ends here, so the scaling rule itself lives in CameraProfile.
     */
    public static float calcFloatResize( float nOSize, int nWidthChk, int nHV )
    {
        return CameraProfile.calcFloatResize(nOSize, nWidthChk, nHV);
    }

    public static float calcFloatResize( String s, int nWidthChk, int nHV )
    {
        return calcFloatResize( Float.parseFloat( s ), nWidthChk, nHV );
    }

    public static float calcUnResize( float _fOSize, int _nWidthChk, int _nHV )
    {
        return CameraProfile.calcUnResize( _fOSize, _nWidthChk, _nHV );
    }

    /**
     * Both float overloads without an index use the cached flag; the vertical one reaches it
     * through calcFloatResize(float,int).
     */
    public static float calcHResize( float width )
    {
        return calcFloatResize( width, HORIZONTAL, g_isDisplayLandscape ? 1 : 0 );
    }

    public static float calcVResize( float height )
    {
        return calcFloatResize( height, VERTICAL );
    }

    public static float calcHResize( float width, int nHV )
    {
        return calcFloatResize( width, HORIZONTAL, nHV );
    }

    public static float calcVResize( float height, int nHV )
    {
        return calcFloatResize( height, VERTICAL, nHV );
    }

    /**
     * The division is done in float because g_fDisplayDensity is a float: with nDpSz 30 and
     * density 3.0, 30/3.0 = 10.0, times 1.5 gives 15. Before initDisplayInfo the density is 240,
     * so 30 gives 0.1875, which truncates to 0.
     */
    public static int PixelFromDip(int nDpSz) {
        return (int)((nDpSz / g_fDisplayDensity) *  DEFAULT_HDIP_DENSITY_SCALE);
    }

    public static int DipFromPixel(float fRePx) {
        return CameraProfile.DipFromPixel(fRePx);
    }

    /**
     * The SD copy of system/appconfig.dat is tried first and the asset copy second. The file is
     * read as EUC-KR and the first line whose text before its first '=' equals key (ignoring case)
     * wins. Returns "" when storage or both files are missing, when no line matches, or on
     * IOException.
     */
    public static String getAppConfig(Context ctx, String key){

        FileStorage storage = FileStorage.getInstance( ctx );
        if( storage == null )return "";

        InputStream in = storage.getInputStreamFromSD( "system/appconfig.dat" );
        if( in == null ) {
        	in = storage.getInputStreamFromAsset( "system/appconfig.dat" );
        	if( in == null )
        		return "";
        }

        String value = "";

        try {
            BufferedReader br = new BufferedReader( new InputStreamReader( in, "euc-kr" ), FILEIO_BUFFERSIZE );
            String str;
            while( ( str = br.readLine() ) != null )
            {
                // Blank or whitespace-only lines are skipped before splitting.
                if( str.trim().equals("")) continue;
                String[] sp = str.split( "=" );
                // A line like "key=" splits to one element because String.split drops trailing
                // empty strings, so such a line never matches and yields no empty value.
                if (sp.length >= 2)
                {
                    // sp[0] is not trimmed, so " url=x" does not match the key "url".
                    if (sp[0].compareToIgnoreCase( key ) == 0)
                    {
                        // The value is cut from the trimmed line after key.length()+1 characters,
                        // which keeps any later '=' signs: "url=a=b" gives "a=b".
                        value = str.trim().substring( key.length() + 1 );
                        break;
                    }
                }
            }

            br.close();
            in.close();

        } catch (IOException e) {

        }

        return value;
    }


	/**
	 * Logs this process's memory counters. The total PSS is logged at error level when it grew by
	 * 700 kB or more since the previous call, and at info level otherwise.
	 */
	public static void LogMemory( Context ctx, String tag )
	{
		if( ctx == null )return;
    	ActivityManager activityManager = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        Log.d("MEMORY", "**** MEMINFO [" + tag + "] **** pid(" + android.os.Process.myPid() + ") \n");
        int pids[] = new int[1];
        pids[0] = android.os.Process.myPid();
        android.os.Debug.MemoryInfo pidMemoryInfo[] = activityManager.getProcessMemoryInfo(pids);
        for (android.os.Debug.MemoryInfo pidMem : pidMemoryInfo) {
        	int nTotalPss = pidMem.getTotalPss();
        	// Example: a previous sample of 50000 and a current one of 50800 differ by 800, so
        	// Log.e is used; the very first call always uses Log.i because g_nLastMemory is still
        	// 0.
        	if( g_nLastMemory != 0 && (nTotalPss - g_nLastMemory) >= 700 ) {
                Log.e("MEMORY", "   pidMemoryInfo.getTotalPss():          " + nTotalPss + "\n");
        	} else {
        		Log.i("MEMORY", "   pidMemoryInfo.getTotalPss():          " + nTotalPss + "\n");
        	}
        	g_nLastMemory = nTotalPss;
            Log.d("MEMORY", "   pidMemoryInfo.getTotalPrivateDirty(): " + pidMem.getTotalPrivateDirty() + "\n");
            Log.d("MEMORY", "   pidMemoryInfo.getTotalSharedDirty():  " + pidMem.getTotalSharedDirty() + "\n");
        }
	}

	/**
	 * Walks the view tree depth-first, recycling background and ImageView bitmaps and then
	 * detaching children. Recycled bitmaps cannot be drawn again, so only call this on views that
	 * are being thrown away; any other view sharing the same Bitmap loses it too.
	 */
	public static void unbindDrawables(View view) {
		if( view == null )return;
	    if (view.getBackground() != null) {
	    	recycleDrawable(view.getBackground());
	        view.setBackgroundDrawable(null);
	    }

	    if (view instanceof ImageView) {
	        recycleBitmap((ImageView) view);
	    }

	    if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
	        {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }

	        // AdapterView.removeAllViews throws UnsupportedOperationException, so adapter-backed
	        // views keep their children.
	        if( !(view instanceof AdapterView) )
	        {
	        	((ViewGroup) view).removeAllViews();
	        }
	    }
	}

	/**
	 * Only a BitmapDrawable's bitmap is recycled; other drawable types just have their callback
	 * cleared, which stops them invalidating a view.
	 */
	public static void recycleDrawable(Drawable drawable) {
		if( drawable == null ) return;

	    if (drawable instanceof BitmapDrawable) {
	        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
	        if( bmp != null )
	        	bmp.recycle();
	    }

	    drawable.setCallback(null);
	}

	/**
	 * iv must be non-null. The drawable stays set on the ImageView, unlike a background, which
	 * unbindDrawables clears.
	 */
	public static void recycleBitmap(ImageView iv) {
	    Drawable drawable = iv.getDrawable();
		if( drawable == null ) return;

		if (drawable instanceof BitmapDrawable) {
	        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
	        if( bmp != null )
	        	bmp.recycle();
	    }

	    drawable.setCallback(null);
	}

    /**
     * Top, right and bottom padding are kept. On API 16 (JELLY_BEAN) and below, the left padding
     * also grows by CHECKBOX_DEFSIZE scaled horizontally for the current orientation; newer
     * versions use nLeft as given.
     */
    public static void setCheckBoxPadding( CheckBox chk, int nLeft )
    {
        int nRight = chk.getPaddingRight();
		int nTop = chk.getPaddingTop();
        int nBottom = chk.getPaddingBottom();
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            nLeft += calcResize(CHECKBOX_DEFSIZE, HORIZONTAL);
            chk.setPadding(nLeft, nTop, nRight, nBottom);
        }else{
            chk.setPadding(nLeft, nTop, nRight, nBottom);
        }
    }

    /**
     * Keeps only the low 8 bits: 0x1234 gives 0x34.
     */
    public static byte getAttrByte( int nVal )
    {
        return (byte)( (nVal >>> 0 ) & 0xff );
    }

    /**
     * Fills the first len bytes in place and returns the same array; a len larger than the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] memset( byte[] nByte, int nVal,int len ) {
        for( int i = 0; i< len; i ++ )
            nByte[i] = (byte)nVal;

        return nByte;
    }

    /**
     * Fills b[offset] through b[offset+len-1] in place.
     */
    public static byte[] memset( byte[]b, int val, int offset, int len ) {
        for (int i = 0; i < len; i++) {
            b[i+offset] = (byte)val;
        }
        return b;
    }

    /**
     * Always returns a new array of exactly len bytes, copying as many leading bytes as fit. A
     * 5-byte input with len 3 keeps 3 bytes; with len 8 it keeps 5 and zero-fills the rest; a null
     * input gives all zeros.
     */
    public static byte[] reSizeBytes( byte[] b, int len ) {
        byte[] nByte = new byte[len];
        if( b == null ){
            return nByte;
        }

        for (int i = 0; i < b.length; i++) {
            if(i < len) {
                nByte[i] = b[i];
            }else {
                break;
            }
        }
        return nByte;
    }
    public static void setTabletDeviceScaleInfo(BaseActivity ctx, int _nPPixelDensity, int _nLDensity,int _nHDensity, int _nXHDensity){
    	;
	}
	public static void setFormScaleInfo( int _nVGA, int _nHD, int _nXHD, int _nXXHD )
	{
	}

	/**
	 * Cached orientation written by getScreenOrientation, initDisplayInfo and setLandscape, and
	 * read directly by the overloads that do not refresh it.
	 */
	public static boolean g_isDisplayLandscape = false;

	/**
	 * Compares the active activity's current display width and height, so the result follows
	 * rotation. A square display yields ORIENTATION_SQUARE and leaves the flag false, as does the
	 * early return used before the main activity is set.
	 */
	static public int getScreenOrientation()
	{
		int orientation = Configuration.ORIENTATION_PORTRAIT;

		if( g_MainActivity == null || g_MainActivity.getWindowManager() == null ) {
			g_isDisplayLandscape = false;
			return orientation;
		}

        Display Adisplay = g_ActiveActivity.getWindowManager().getDefaultDisplay();
        if( Adisplay.getWidth() == Adisplay.getHeight() )
        {
            orientation = Configuration.ORIENTATION_SQUARE;
        }
        else if( Adisplay.getWidth() < Adisplay.getHeight() )
        {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        else
        {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }

		g_isDisplayLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        return orientation;
	}

	/**
	 * Drops the activity and host references. The analytics map is emptied rather than nulled, so
	 * later sends still work; the orientation flag and density keep their values.
	 */
	public static void clean()
	{

		g_MainActivity = null;
		g_MainViewInterface = null;
        g_ActiveActivity = null;
        if( g_GAMap != null )
        	g_GAMap.clear();
	}

	/**
	 * Density used by PixelFromDip; 240 until initDisplayInfo replaces it with
	 * DisplayMetrics.density (such as 3.0).
	 */
	public static float g_fDisplayDensity = 240.0f;
	
	/**
	 * Unlike calcDisplayScreenSize, this does not refresh the orientation flag first.
	 */
	public static void resetDisplayInfo(Activity activity)
    {
        CameraProfile.recalcDisplayScreenSize(activity);
    }
	
	/**
	 * The activity references are set first so that getScreenOrientation can read the real display
	 * instead of taking its early portrait return; the density is stored before CameraProfile is
	 * initialised.
	 */
	public static void initDisplayInfo(BaseActivity currentActivity)
	{
		g_MainActivity = currentActivity;
        g_ActiveActivity = currentActivity;
		g_isDisplayLandscape = getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
		g_fDisplayDensity = currentActivity.getResources().getDisplayMetrics().density;
        CameraProfile.initDisplayInfo(currentActivity);
	}
	
	/**
	 * The override lasts only until the next isLandscape or getScreenOrientation call, which
	 * recomputes the flag once the main activity is set.
	 */
	public static void setLandscape( boolean _LandScape )
	{
		g_isDisplayLandscape = _LandScape;
	}

    public static int getOrientationEx()
    {
        return orientationEx;
    }

    public static void setOrientationEx( int value )
    {
        orientationEx = value;
    }

	/**
	 * Parses and then doubles with a left shift: "21" gives 42.
	 */
	public static int getIntX2( String s )
	{
		return Integer.parseInt( s ) << 1;
	}

	public static int getInt( String s )
	{
		return Integer.parseInt(s);
	}
	
	/**
	 * No validation: '7' gives 7, but 'a' gives 49.
	 */
	public static int getInt( char ch )
	{
		return (ch - '0');
	}

	/**
	 * Accepts only ASCII digits and letters; accented or other Unicode letters return false.
	 */
	public static boolean isAlphaNum( char ch )
	{
		if( ( '0' <= ch && ch <= '9' ) )
		{
			return true;
		}
		if( ( 'a' <= ch && ch <= 'z' ) )
		{
			return true;
		}
		if( ( 'A' <= ch && ch <= 'Z' ) )
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns false for an empty string, and false as soon as any character is not an ASCII digit
	 * or letter.
	 */
	public static boolean isAlphaNum( String s )
	{
		boolean bOk = false;
		for( int i = 0; i < s.length(); i++ )
		{
			char ch = s.charAt( i );
			if( ( '0' <= ch && ch <= '9' ) )
			{
				bOk = true;
				continue;
			}
			if( ( 'a' <= ch && ch <= 'z' ) )
			{
				bOk = true;
				continue;
			}
			if( ( 'A' <= ch && ch <= 'Z' ) )
			{
				bOk = true;
				continue;
			}
			
			return false;
		}
		
		return bOk;
	}

	/**
	 * One or more ASCII digits only, since Java's \d matches 0-9 by default: "-1" and "" both
	 * return false.
	 */
	public static boolean isNumber(String str){
        return str.matches("^\\d+$");
    }

	/**
	 * An optional sign, then digits, then an optional fraction that must have at least one digit:
	 * "-3.5" and "+7" pass, "3." and ".5" fail.
	 */
	public static boolean isNumeric( String s )
	{
        return s.matches("^[-+]?\\d+(\\.\\d+)?$");
	}
	
	/**
	 * Same result as isNumber but without a regex; an empty string returns false.
	 */
	public static boolean isDigit( String s )
	{
		boolean bOk = false;
		for( int i = 0; i < s.length(); i++ )
		{
			char ch = s.charAt( i );
			if( ( '0' <= ch && ch <= '9' ) )
			{
				bOk = true;
				continue;
			}
			
			return false;
		}
		
		return bOk;
	}

	// Formats a number with nDotPos decimal digits, thousands separators and an optional '%'
	public static String InsertDot( int nValue, int nDotPos, boolean bPercent )
	{
		// Zero yields an empty string, not "0.00".
		if( nValue == 0 )return "";

		String strSign = nValue < 0 ? "-" : "";
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive, because Math.abs of
		// that int stays negative.
		String str = Long.toString( Math.abs( (long) nValue ) );
		int nCnt = 0;
		// Left-pads so at least one integer digit remains: 5 with two places becomes "005", giving
		// "0" and "05", so the result is "0.05".
		if( str.length() <= nDotPos )
		{
			int nPad = nDotPos - ( str.length() - 1 );
			for( int i = 0; i < nPad; i++ )
			{
				str = "0" + str;
			}
		}

		String strInt = str.substring( 0, str.length() - nDotPos );
		String strDec = str.substring( str.length() - nDotPos );
		int nIntLen = strInt.length();
		// Up to three integer digits need no grouping: 12345 with two places gives "123.45".
		if( nIntLen <= 3 )
		{
			String strRet = strSign + strInt + "." + strDec;
			return bPercent ? strRet + "%" : strRet;
		}

		StringBuffer buff = new StringBuffer();
		// Digits are added right to left with a comma before every third one and then reversed:
		// 123456 with two places builds "432,1", which is reversed to "1,234" and becomes
		// "1,234.56".
		for( int i = nIntLen - 1; i >= 0; i-- )
		{
			if( nCnt != 0 && nCnt % 3 == 0 )
			{
				buff.append( "," );
			}
			buff.append( strInt.charAt( i ) );
			nCnt++;
		}

		String strRet;
		// A "00" fraction is dropped only in this grouped branch: 123400 gives "1,234", while
		// 10000 still gives "100.00".
		if( "00".equals( strDec ) )
		{
			strRet = strSign + buff.reverse().toString();
		}
		else
		{
			strRet = strSign + buff.reverse().toString() + "." + strDec;
		}
		return bPercent ? strRet + "%" : strRet;
	}

		/**
		 * Logs strLogBuff one line per Log call, with each line keeping its trailing newline, at
		 * the level picked by the letter w, d, e, i or v; any other letter logs nothing.
		 */
		public static void full_log( char nLogType, String strTag, String strLogBuff )
		{
			final int nFullMaxCnt = 10;

			char[] lfBuff = strLogBuff.toCharArray();
			int nNewLinePos = 0;
			int nStartPos = 0;
			int nFullLength = lfBuff.length;
			int nExceptCnt = 0;
			while( nStartPos < nFullLength )
			{
					int nLength = 0;
					nNewLinePos = BytesUtil.search( lfBuff, nStartPos, '\n' );
					if( nNewLinePos < 0 )
					{
						nLength = nFullLength - nStartPos;
					}
					else
					{
						nLength = nNewLinePos - nStartPos + 1;

						if( nFullMaxCnt > ++nExceptCnt )
						{
							continue;
						}
					}

					String strLogLine = new String( lfBuff, nStartPos, nLength );
					switch( nLogType )
					{
					case 'w':	android.util.Log.w(strTag, strLogLine);	break;
					case 'd':	android.util.Log.d(strTag, strLogLine);	break;
					case 'e':	android.util.Log.e(strTag, strLogLine);	break;
					case 'i':	android.util.Log.i(strTag, strLogLine);	break;
					case 'v':	android.util.Log.v(strTag, strLogLine);	break;
					}

					if( nNewLinePos < 0 )
					{
						break;
					}

					nStartPos = nNewLinePos + 1;
			}

			System.gc();
		}
		
		/**
		 * The length is clamped to buff.length before formatting, and the same clamped value is
		 * reported in the header line; startindex is passed on unchanged.
		 */
		public static void hexaReport( String strTag, String strTitle, byte[] buff, int startindex, int packetlen )
		{
			android.util.Log.d(strTag, "======= Packet Capture START =================================================");
			android.util.Log.d(strTag, strTitle);
			android.util.Log.d(strTag, String.format("length=%d", Math.min(packetlen, buff.length)));
			full_log('d', strTag, HexaCodec.tohexa_report(buff, startindex, Math.min(packetlen, buff.length)));
			android.util.Log.d(strTag, "======= Packet Capture E N D =================================================");
		}
		
		public static void hexaReport( String strTag, String strTitle, byte[] buff )
		{
			// Only this overload guards against null; the five-argument form dereferences buff
			// directly.
			if( buff == null )return;

			hexaReport(strTag, strTitle, buff, 0, buff.length);
		}

		/**
		 * Parses ASCII digits with an optional leading '-'. With a negative length it reads up to
		 * a zero byte, skipping spaces; with a length it reads that many bytes and does not skip
		 * spaces. Characters are not checked, so a non-digit adds its offset from '0', and values
		 * past the int range wrap.
		 */
		public static int getInteger( byte[] buf, int offset, int length )
	    {
	    	int nValue = 0;
	    	byte btSign = '+';
	    	if( buf[ offset ] == (byte)'-' )
	    	{
	    		btSign = '-';
	    		offset++;
	    	}

	    	if( length < 0 )
	    	{
		    	// Example: "-42" followed by a zero byte with length -1 moves past the '-', builds
		    	// 4 and then 42, and returns -42.
		    	for( int i = offset; buf[i] != 0; i++ )
		    	{
		    		if( buf[i] == ' ' )continue;

		    		if( i != offset )nValue *= 10;
		    		nValue += (buf[i] - '0');
		    	}
	    	}
	    	else
	    	{
		    	for( int i = offset; i < offset + length; i++ )
		    	{
		    		if( i != offset )nValue *= 10;
		    		nValue += (buf[i] - '0');
		    	}
	    	}

	    	if( btSign == '-' )
	    	{
	    		nValue *= -1;
	    	}

	    	return nValue;
	    }

	    /**
	     * Same parse over chars, except that a leading '-' also shortens length by one, so "-42"
	     * with length 3 reads the two digits and returns -42. The zero-terminated branch does not
	     * skip spaces.
	     */
	    public static int getInteger( char[] buf, int offset, int length )
	    {
	    	int nValue = 0;
	    	char btSign = '+';
	    	if( buf[ offset ] == (byte)'-' )
	    	{
	    		btSign = '-';
	    		offset++;
	    		length--;
	    	}

	    	if( length < 0 )
	    	{
		    	for( int i = offset; buf[i] != 0; i++ )
		    	{
		    		if( i != offset )nValue *= 10;
		    		nValue += (buf[i] - '0');
		    	}
	    	}
	    	else
	    	{
		    	for( int i = offset; i < offset + length; i++ )
		    	{
		    		if( i != offset )nValue *= 10;
		    		nValue += (buf[i] - '0');
		    	}
	    	}

	    	if( btSign == '-' )
	    	{
	    		nValue *= -1;
	    	}

	    	return nValue;
	    }

		/**
		 * Cursor kept between getNextIntValue calls, counted from the caller's offset, so
		 * successive calls must pass the same offset.
		 */
		public static int g_nNextOffset = 0;
		/**
		 * Reads successive termchar-separated integers. initflag 0 resets the cursor and skips
		 * leading spaces; any other value continues from the previous position. For "12,34" plus a
		 * zero byte with ',', the calls return 12 (cursor 3), then 34 (cursor 5), and then 0 at
		 * the zero byte. The scan checks no bounds, so each value must be followed by termchar or
		 * 0.
		 */
		public static int getNextIntValue( char[] buf, int offset, char termchar, int initflag )
		{
			if( initflag == 0 )
			{
				g_nNextOffset = 0;
				while( 1 == 1 )
				{
					if( buf[ offset + g_nNextOffset ] == ' ' )
					{
						g_nNextOffset++;
					}
					else
					{
						break;
					}
				}
			}

			int newoffset = offset + g_nNextOffset;
			if( newoffset < buf.length && buf[ newoffset ] != 0 )
			{
				int i = newoffset;
				int j = 0;
				while( 1 == 1 )
				{
					if( buf[ i ] == termchar || buf[ i ] == 0 )
					{
						// 종료조건
						break;
					}
					else
					{
						j++;
						i++;
						g_nNextOffset++;
					}
				}
				int nValue = getInteger( buf, newoffset, j );

				// The terminator is stepped over only when it is termchar, so the cursor stays on
				// a zero byte and later calls keep returning 0.
				if( buf[ i ] == termchar )
	        	{
	        		g_nNextOffset++;
	        	}

				return nValue;
			}else{
                return 0;
            }
		}

        /**
         * A null, empty or blank string gives 0; anything else is trimmed and passed to
         * Integer.valueOf, which throws NumberFormatException for non-integers.
         */
        public static int intValue(String strValue){
            if(strValue == null || strValue.length() == 0)return 0;
            String strTmp = strValue.trim();
            if(strTmp.length() == 0)return 0;
            return Integer.valueOf(strTmp);
        }

        /**
         * Null or blank gives 0; other text goes to Float.valueOf, which may throw
         * NumberFormatException.
         */
        public static float floatValue(String strValue){
            if(strValue == null || strValue.length() == 0)return 0.0f;
            String strTmp = strValue.trim();
            if(strTmp.length() == 0)return 0.0f;
            return Float.valueOf(strTmp);
        }

        /**
         * Null or blank gives 0; other text goes to Double.valueOf, which may throw
         * NumberFormatException.
         */
        public static double doubleValue(String strValue){
            if(strValue == null || strValue.length() == 0)return 0;
            String strTmp = strValue.trim();
            if(strTmp.length() == 0)return 0.0f;
            return Double.valueOf(strTmp);
        }

		/**
		 * Builds every digit into one whole number while ignoring the dot, counts the digits after
		 * the dot, and divides by the matching power of ten. Spaces are skipped in both branches.
		 */
		public static double getDouble( byte[] buf, int offset, int length )
	    {
	    	double nValue = 0;
	    	byte btSign = '+';
	    	if( buf[ offset ] == (byte)'-' )
	    	{
	    		btSign = '-';
	    		offset++;
	    	}

	    	int nDot = 0;
	    	boolean dotflag = false;
	    	if( length < 0 )
	    	{
		    	for( int i = offset; buf[i] != 0; i++ )
		    	{
		    		if( buf[i] == ' ' )continue;
		    		if( dotflag == true )
		    		{
		    			nDot++;
		    		}
		    		// Example "12.5": the digits build 1, 12 and then 125, with one digit after
		    		// the dot, so 125/10 gives 12.5.
		    		if( buf[i] == '.' )
		    		{
		    			dotflag = true;
		    			continue;
		    		}

		    		if( i != offset )nValue *= 10;
		    		nValue += (double)(buf[i] - '0');
		    	}
	    	}
	    	else
	    	{
		    	for( int i = offset; i < offset + length; i++ )
		    	{
		    		if( buf[i] == ' ' )continue;
		    		if( dotflag == true )
		    		{
		    			nDot++;
		    		}
		    		if( buf[i] == '.' )
		    		{
		    			dotflag = true;
		    			continue;
		    		}

		    		if( i != offset )nValue *= 10.0f;
		    		nValue += (double)(buf[i] - '0');
		    	}
	    	}

	    	if( nDot > 0 )
	    	{
	    		long nPow = 1;
	    		for( int i = 0; i < nDot; i++ )
	    		{
	    			nPow *= 10;
	    		}

	    		nValue /= (double)nPow;
	    	}

	    	if( btSign == '-' )
	    	{
	    		nValue *= -1.0f;
	    	}

	    	return nValue;
	    }

		// Deep copy through Java serialization
	    public static Object deepCopy(Object obj){
	        // The whole object graph must be Serializable; any failure prints the stack trace and
	        // returns null. The caller casts the result.
	        try{
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            ObjectOutputStream oos = null;
	            oos = new ObjectOutputStream(baos);
	            oos.writeObject(obj);
	            oos.flush();
	            ByteArrayInputStream bain = new ByteArrayInputStream(baos.toByteArray());
	            ObjectInputStream ois = new ObjectInputStream(bain);
	            return ois.readObject();
	        }catch(Exception e){
	            e.printStackTrace();
	            return null;
	        }
	    }

	public static int makeColor(String strColor) {
		return makeColor(strColor, 0);
	}

	/**
	 * A null value or "-1" gives 0 (fully transparent). Otherwise alpha -1 is passed on, meaning a
	 * resource color keeps its own alpha.
	 */
	public static int makeColor(String strColor, int nDefColor) {
		if (strColor == null) {
			return 0;
		}

		if (strColor.equals("-1")) {
			return 0;
		}

		return makeColor(-1, strColor, nDefColor);
	}

        /**
         * Accepts "index:color", a bare index or a bare color. A positive index is first looked up
         * through ResourceManager, and a non-zero result wins, with its alpha replaced unless
         * alpha is -1. Otherwise the text after the last ':' is parsed as the color.
         */
        public static int makeColor(int alpha, String strColor, int nDefColor) {
            if (strColor == null) {
                return 0;
            }

            if (strColor.equals("-1")) {
                return 0;
            }

            // A non-numeric part before the ':' makes Integer.parseInt throw
            // NumberFormatException.
            String[] sp = strColor.split("\\:");
            int nColor = 0;
            if (sp.length >= 2) {
                int temp = Integer.parseInt(sp[0]);
                if (temp > 0) {
                    nColor = ResourceManager.getColor(temp, nDefColor);
                    if (nColor != 0) {
                        return alpha != -1 ? Color.argb(alpha, Color.red(nColor), Color.green(nColor), Color.blue(nColor)) : nColor;
                    }
                }
                strColor = sp[sp.length - 1];
            } else {
                // A bare nine-digit string like "255128000" is numeric, so it is tried as a
                // resource index first and parsed as RGB only when that lookup returns 0.
                int temp = isNumber(strColor) ? Integer.parseInt(strColor) : 0;
                if (temp > 0) {
                    nColor = ResourceManager.getColor(temp, nDefColor);
                    if (nColor != 0) {
                        return alpha != -1 ? Color.argb(alpha, Color.red(nColor), Color.green(nColor), Color.blue(nColor)) : nColor;
                    }
                }
            }
            // Nine or more characters are read as three 3-digit decimal channels: "255128000"
            // gives red 255, green 128 and blue 0 with the given alpha.
            if (strColor.length() >= 9) {
                return Color.argb(alpha, Integer.parseInt(strColor.substring(0, 3)), Integer.parseInt(strColor.substring(3, 6)), Integer.parseInt(strColor.substring(6, 9)));
            }
            // Six to eight characters go to Color.parseColor, which expects forms such as
            // "#RRGGBB" and throws IllegalArgumentException otherwise; the alpha argument is not
            // applied here.
            if (strColor.length() >= 6) {
                return Color.parseColor( strColor );
            }

            // Shorter strings fall back to white with the given alpha.
            return Color.argb(alpha, 255, 255, 255);
        }

    public static int makeColor(char[] source, int offset) {
        return makeColor(source, offset, 0);
    }

    /**
     * Reads a zero-terminated "index:color" from chars after skipping spaces. A positive index
     * with a non-zero resource color returns that color, and an index of -1 returns 0. Otherwise
     * the text after ':' is parsed; without a ':' the result is 0. Example: "3:255000000" whose
     * index lookup fails gives Color.rgb(255, 0, 0).
     */
    public static int makeColor(char[] source, int offset, int nDefColor) {
        while (source[offset] == ' ') ++offset;

        int offset_e = offset;
        while (1 == 1) {
            if (source[offset_e] == ':' || source[offset_e] == 0) {
                break;
            }
            offset_e++;
        }

        int nColor = CoreUtils.getInteger(source, offset, (offset_e - offset));
        if (nColor > 0) {
            nColor = ResourceManager.getColor(nColor, nDefColor);
            if (nColor != 0) {
                return nColor;
            }
        } else if (nColor == -1) {
            return 0;//Color.TRANSPARENT;
        }

        int offset_tmp = offset_e;
        if (source[offset_tmp] == 0) {
            return 0;
        }
        ++offset_tmp;
        offset_e = offset_tmp;
        while (1 == 1) {
            if (source[offset_e] == 0) {
                break;
            }
            offset_e++;
        }

        // The color text runs to the first zero char, so the buffer must contain one.
        String strColor = new String(source, offset_tmp, (offset_e - offset_tmp));

        // Unlike the String version, these results are always opaque because Color.rgb sets alpha
        // to 255.
        if (strColor.length() >= 9) {
            return Color.rgb(Integer.parseInt(strColor.substring(0, 3)), Integer.parseInt(strColor.substring(3, 6)), Integer.parseInt(strColor.substring(6, 9)));
        }
        if (strColor.length() >= 6) {
            return Color.parseColor(strColor);
        }

        return Color.rgb(255, 255, 255);
    }

	public static int makeColor(String alpha, String strColor) {
		return makeColor(alpha, strColor, 0);
	}

        /**
         * The alpha text is parsed as a decimal integer through getInt, so "128" works and "0x80"
         * throws NumberFormatException.
         */
        public static int makeColor( String alpha, String strColor, int nDefColor )
        {
        	if( strColor == null || alpha == null )
        	{
        		return 0;
        	}

			if( strColor.equals("-1") )
        	{
        		return 0;
        	}

            return makeColor( CoreUtils.getInt( alpha ), strColor, nDefColor );
        }

        /**
         * The alpha is forced even when makeColor returned 0, so a "-1" source with alpha 128
         * gives 0x80000000, a half-transparent black.
         */
        public static int makeColor(int alpha, char[] source, int offset) {
            int color = makeColor(source, offset);
            return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        }

	public static int getStatusBarHeight() {
		return (int) CameraProfile.DISPLAY_STATUSBAR_HEIGHT;
	}
	
	public static void setIMainView(MessageHost mainview) {
            g_MainViewInterface = mainview;

        }

	public static BaseActivity getMainActivity() {
            return g_MainActivity;
        }

	public static MessageHost getIMainView() {
		return g_MainViewInterface;
	}

	/**
	 * g_MainViewInterface must be set. The rect is the part of the window that system decorations
	 * such as the status bar or soft keyboard leave visible.
	 */
	public static Rect getMainGlobalVisibleRect() {
		Rect rect = new Rect();
		g_MainViewInterface.getView().getWindowVisibleDisplayFrame(rect);
		return rect;
	}

	/**
	 * A null argument points the active activity back at the main activity instead of clearing it.
	 */
	public static void setActiveActivity( Activity currentActivity)
	{
        if(currentActivity == null ){
            g_ActiveActivity = g_MainActivity;
        } else {
            g_ActiveActivity = currentActivity;
        }

    }

	/**
	 * Collects the text between each "<<" and the next closing ">>", and ignores text outside
	 * those markers. Example "<<a>>>" gives "a>" because a '>' followed by ">>" belongs to the
	 * parameter. A "<<" inside an open parameter is kept as text, and a parameter without a
	 * closing ">>" is dropped. nStartPos 0 means "outside a parameter", which works because a
	 * parameter can never start at index 0.
	 */
	public static String[] getScriptParamList(String script)
    {
        ArrayList<String> strList = new ArrayList<String>();
        char c[] = script.toCharArray();

        int nStartPos = 0;
        int nParamLen = 0;
        int i = 0;
        while (i + 1 < c.length)
        {
            if (c[i] == '<' && c[i + 1] == '<' && nStartPos == 0 )
            {
                nStartPos = i + 2;
                i = nStartPos;
                continue;
            }

            if (c[i] == '>' && c[i + 1] == '>')
            {
                // a '>' that follows ">>" still belongs to the parameter
                if (i + 2 == c.length || c[i + 2] != '>')
                {
                    String param = new String(c, nStartPos, nParamLen);
                    strList.add(param);

                    nStartPos = 0;
                    nParamLen = 0;
                    i += 2;
                    continue;
                }
            }

            if (nStartPos != 0) ++nParamLen;
            ++i;
        }

        return strList.toArray(new String[strList.size()]);
    }

	/**
	 * Removes every "<<" and splits on ">>": "<<a>><<b>>" becomes "a>>b>>", which gives ["a", "b"]
	 * because String.split drops trailing empty strings. For input like "<<a>>>" this differs from
	 * getScriptParamList.
	 */
	public static String[] splitEventParam( String source )
	{
		return source.trim().replace("<<", "").split(">>");
	}

    /**
     * Splits on a literal delimiter found with indexOf, not a regex, and keeps empty pieces,
     * including a trailing one: "a,,b," with "," gives ["a", "", "b", ""]. A null or empty source
     * or delimiter returns null, not an empty list.
     */
    public static ArrayList<String> split( String source, String delim )
    {
        if( source == null || source.length() <= 0 || delim == null || delim.length() <= 0 )
        {
            return null;
        }

        ArrayList<String> list = new ArrayList<String>();
        int nStart = 0;
        int nLen = source.length();
        int nDelimLen = delim.length();
        while( true )
        {
            int nPos = source.indexOf( delim, nStart );
            if( nPos < 0 )
            {
                list.add( source.substring( nStart, nLen ) );
                return list;
            }
            if( nPos >= nLen )
            {
                nPos = nLen;
            }
            list.add( source.substring( nStart, nPos ) );
            nStart = nPos + nDelimLen;
        }
    }

    /**
     * Wraps each element as "<<item>>", the form getScriptParamList reads back; a null element
     * becomes "<<null>>".
     */
    public static String makeScriptParamString( String[] list )
    {
        StringBuffer buff = new StringBuffer();
        int len = list.length;
        for( int i = 0; i < len; i++ )
        {
            buff.append( "<<" + list[i] + ">>" );
        }

        return buff.toString();
    }

    /**
     * Returns what FileStorage saved, or "" for a null view, missing storage or any exception.
     */
    public static String SetScreenCapture( View view, Context ctx, String name, int format )
	{
		String sRet = "";
		if( view != null )
 		{

			try {
				// Enable caching of the drawn view.
				view.setDrawingCacheEnabled(true);
				// getDrawingCache can return null for a view with no size, and that null is passed
				// to SaveImageFile as is.
				Bitmap loadedImage = view.getDrawingCache();

                FileStorage storage = FileStorage.getInstance( ctx );
                if( storage == null )return "";

                sRet = storage.SaveImageFile( loadedImage, name, format );

			} catch (Exception e) {
				e.printStackTrace();
			}
			return sRet;

		}
		return sRet;
	}

    public static String loadConfigDataImpl(Context ctx, String strSection, String strKey){
        return AppConfigStore.loadConfigData(ctx, strSection, strKey);
    }

    /**
     * Sends a screen view built as "[prefix] appName : title" (with prefix "M", app "Shop" and
     * title "Cart" that is "[M] Shop : Cart"). Null inputs become empty strings, so the formatted
     * text always has its brackets and colon. Extra parameters go in after the title and can
     * replace it if they use the same key. A Firebase screen_view event is also logged when the
     * main activity is set and supplies an analytics instance.
     */
    public static void sendScreenToGA(String appName, String prefix, String title, Map<String, String> mapAddParam) {
// Analytics - GA
        String s = appName;
        if (s == null) {
            s = "";
        }

        if (prefix == null) {
            prefix = "";
        }

        if (title == null) {
            title = "";
        }

        s = String.format("[%s] %s : %s", prefix, s, title);

        if (s.isEmpty()) return;

        if (g_GAMap == null) return;
        g_GAMap.put(Analytics.ScreenParam.Title.getValue(), s);
        if (mapAddParam != null) {
            g_GAMap.putAll(mapAddParam);
        }
        Analytics.Instance().GADataSend_Screen(g_GAMap);
        // Clearing after the send keeps entries from leaking into the next screen or event call.
        g_GAMap.clear();

        if( g_MainActivity == null )return;

        FirebaseAnalytics analytics = g_MainActivity.getFirebaseAnalytics();
        if( analytics != null )
        {
            Bundle bundle = new Bundle();
            bundle.putString( FirebaseAnalytics.Param.SCREEN_NAME, s );
            analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
    }

    /**
     * Null category, action or label are sent as empty strings. The shared map is filled, sent and
     * cleared, and unlike screen views, events go only through Analytics, not Firebase.
     */
    public static void sendEventToGA(String category, String action, String label, Map<String, String> mapAddParam) {
// Analytics - GA
        if( category == null ){
            category = "";
        }
        if( action == null ) {
            action = "";
        }
        if( label == null){
            label = "";
        }

        if (g_GAMap == null) return;

        g_GAMap.put(Analytics.EventParam.EventCategory.getValue(), category);
        g_GAMap.put(Analytics.EventParam.EventAction.getValue(), action);
        g_GAMap.put(Analytics.EventParam.EventLabel.getValue(), label);
        if (mapAddParam != null) {
            g_GAMap.putAll(mapAddParam);
        }
        Analytics.Instance().GADataSend_Event(g_GAMap);
        g_GAMap.clear();
    }
}
