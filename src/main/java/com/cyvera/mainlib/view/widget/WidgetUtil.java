/*
 * Shared constants for the widget: intent action names, extra keys, command and message codes and
 * one-letter market codes, plus static bitmaps and colors showing price direction.
 * initUpDownBitmap and initUpDownColor must run before the getters are useful; until then the
 * bitmap getters return null and the colors are 0. Two numbering schemes for the direction code
 * exist, one per getter pair, and within each pair the bitmap and the color agree for every code.
 */
package com.cyvera.mainlib.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.cyvera.mainlib.ResourceIds;

public class WidgetUtil {
	public static final String URI_SCHEME = "WMWDG";
	
	public static final String WIDGET_ID_KEY = "com.cyvera.mainlib.widgetId";
	public static final String WIDGET_LINE_KEY = "com.cyvera.mainlib.widgetLine";
	public static final String WIDGET_CMD_KEY = "com.cyvera.mainlib.widgetCmd";
	
	public static final String ACTION_START_WIDGET = "com.cyvera.mainlib.widget.ACTION_START_WIDGET";
	public static final String ACTION_DELETE_WIDGET = "com.cyvera.mainlib.widget.ACTION_DELETE_WIDGET";
	public static final String ACTION_UPDATE_WIDGET = "com.cyvera.mainlib.widget.ACTION_UPDATE_WIDGET";
	public static final String ACTION_START_SERVICE = "com.cyvera.mainlib.widget.ACTION_START_SERVICE";
	public static final String ACTION_FINISH_SERVICE = "com.cyvera.mainlib.widget.ACTION_STOP_SERVICE";

	public static final String ACTION_WIDGET_COMMAND = "com.cyvera.mainlib.widget.ACTION_WIDGET_COMMAND";
	public static final String ACTION_WIDGET_NEXT = "com.cyvera.mainlib.widget.ACTION_WIDGET_NEXT";
	public static final String ACTION_WIDGET_PREV = "com.cyvera.mainlib.widget.ACTION_WIDGET_PREV";
	public static final String ACTION_WIDGET_AUTOFLIP = "com.cyvera.mainlib.widget.ACTION_WIDGET_AUTOFLIP";
	
	public static final String ACTION_WIDGET_JISUMODE = "com.cyvera.mainlib.widget.ACTION_WIDGET_JISUMODE";	
	public static final String ACTION_WIDGET_GWANSIMMODE = "com.cyvera.mainlib.widget.ACTION_WIDGET_GWANSIMMODE";	
	public static final String ACTION_WIDGET_REFRESH = "com.cyvera.mainlib.widget.ACTION_WIDGET_REFRESH";
	
	public static final int WIDGET_COMMAND_GWANSIMMODE = 120;
	public static final int WIDGET_COMMAND_JISUMODE = 121;

	public static final int WIDGET_COMMAND_PAUSE = 127; 
	public static final int WIDGET_COMMAND_NEXT = 126;
	public static final int WIDGET_COMMAND_PREV = 125;
	public static final int WIDGET_COMMAND_PLAY = 123;
	public static final int WIDGET_COMMAND_REFRESH = 122;
	public static final int WIDGET_COMMAND_LINKITEM = 128;
	
	public static final int WIDGET_COMMAND_SWITCH = 129;
	public static final int WIDGET_COMMAND_SETTING = 129;
	public static final int WIDGET_COMMAND_INVALID = -1;
	
	public static final int MESSAGE_REQUEST_TRAN = 111;
	public static final int MESSAGE_RECONNECT = 112;
	
	public static final String ITEM_QUERY_REQ_DATA = "queryRequestData";
	public static final String ACTION_QUERY_INTEREST_GROUP = "queryInterestGroup";
	
	public static final String MARKET_GUBUN_KOSPI = "J";
	public static final String MARKET_GUBUN_KOSPIUPJONG = "K";
	public static final String MARKET_GUBUN_KOSDAQ = "Q";
	public static final String MARKET_GUBUN_KOSDAQUPJONG = "D";
	public static final String MARKET_GUBUN_ELW = "W";
	public static final String MARKET_GUBUN_FUTURES = "F";
	public static final String MARKET_GUBUN_OVERSEAS = "O";
	
	/**
	 * Slot order set by initUpDownBitmap: 0 upper limit, 1 rise, 2 fall, 3 lower limit, 4 no
	 * change; the getters index it directly, so the two must stay in step.
	 */
	public static Bitmap m_arrayUpDownBitmap[] = null;
	/**
	 * Each color stays 0, which is fully transparent, until initUpDownColor runs.
	 */
	public static int m_colorRaise = 0;		// 상한/상승
	public static int m_colorFall = 0;		// 하한/하락
	public static int m_colorNoChange = 0;	// 보합
	
	/**
	 * Codes are 1 rise, 2 fall, 3 upper limit, 4 lower limit and 5 no change; any other code also
	 * gets the no-change image, so 4 returns slot 3 and 9 returns slot 4.
	 */
	public static Bitmap getUpDownBitmap(int gubun) {
		if (m_arrayUpDownBitmap == null) {
			return null;
		}
		
		Bitmap bmpRet = null;
		
		if (gubun == 1) {
			bmpRet = m_arrayUpDownBitmap[1];
		} else if (gubun == 2) {
			bmpRet = m_arrayUpDownBitmap[2];
		} else if (gubun == 5) {
			bmpRet = m_arrayUpDownBitmap[4];
		} else if (gubun == 3) {
			bmpRet = m_arrayUpDownBitmap[0];
		} else if (gubun == 4) {
			bmpRet = m_arrayUpDownBitmap[3];
		} else {
			bmpRet = m_arrayUpDownBitmap[4];
		}
		
		return bmpRet;
	}
	
	/**
	 * Other scheme: 1 upper limit, 2 rise, 3 no change, 4 lower limit, 5 fall; unknown codes fall
	 * back to no change.
	 */
	public static Bitmap getUpDownBitmap_2(int gubun){
		if (m_arrayUpDownBitmap == null) {
			return null;
		}
		
		Bitmap bmpRet = null;
		
		if (gubun == 1) {
			bmpRet = m_arrayUpDownBitmap[0];
		} else if (gubun == 2) {
			bmpRet = m_arrayUpDownBitmap[1];
		} else if (gubun == 3) {
			bmpRet = m_arrayUpDownBitmap[4];
		} else if (gubun == 5) {
			bmpRet = m_arrayUpDownBitmap[2];
		} else if (gubun == 4) {
			bmpRet = m_arrayUpDownBitmap[3];
		} else {
			bmpRet = m_arrayUpDownBitmap[4];
		}
		
		return bmpRet;
	}
	
	/**
	 * Limit codes share the plain colors: 1 and 3 use the rise color, 2 and 4 the fall color,
	 * anything else no change, matching getUpDownBitmap.
	 */
	public static int getUpDownColor(int gubun) {
		int nRet = 0;
		
		if (gubun == 1 || gubun == 3) {
			nRet = m_colorRaise;
		} else if (gubun == 2 || gubun == 4) {
			nRet = m_colorFall;
		} else {
			nRet = m_colorNoChange;
		}
		
		return nRet;
	}
	
	/**
	 * Matches getUpDownBitmap_2: 1 and 2 rise, 4 and 5 fall, 3 and unknown codes no change.
	 */
	public static int getUpDownColor_2(int gubun){
		int nRet = 0;
		
		if (gubun == 1 || gubun == 2) {
			nRet = m_colorRaise;
		} else if (gubun == 4 || gubun == 5) {
			nRet = m_colorFall;
		} else {
			nRet = m_colorNoChange;
		}
		
		return nRet;
	}
	
	public static void initUpDownBitmap(Context cxt) {
		m_arrayUpDownBitmap = new Bitmap[5];
		Resources res = cxt.getResources();
					
		m_arrayUpDownBitmap[0] = BitmapFactory.decodeResource(res, ResourceIds.widget_img_upperlimit);
		m_arrayUpDownBitmap[1] = BitmapFactory.decodeResource(res, ResourceIds.widget_img_raise);
		m_arrayUpDownBitmap[2] = BitmapFactory.decodeResource(res, ResourceIds.widget_img_fall);
		m_arrayUpDownBitmap[3] = BitmapFactory.decodeResource(res, ResourceIds.widget_img_lowerlimit);
		m_arrayUpDownBitmap[4] = BitmapFactory.decodeResource(res, ResourceIds.widget_img_nochange);
	}
	
	/**
	 * Only the array reference is dropped, so every bitmap getter returns null until
	 * initUpDownBitmap is called again.
	 */
	public static void releaseUpDownBitmap() {
		if (m_arrayUpDownBitmap != null) {
			m_arrayUpDownBitmap = null;
		}
	}
	
	/**
	 * Sets fixed opaque RGB values for rise, fall and no change.
	 */
	public static void initUpDownColor(Context cxt) {
		Resources res = cxt.getResources();
		
		m_colorRaise = Color.rgb(255, 0, 73);
		m_colorFall = Color.rgb(39, 127, 255);
		m_colorNoChange = Color.rgb(0, 163, 131);
	}
}
