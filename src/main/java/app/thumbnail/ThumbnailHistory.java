/*
 * Keeps two kinds of per-user screen history: a capped, insertion-ordered map from screen number
 * to a numbered thumbnail image slot, and a persisted JSON map of visit counts and last-use times
 * per screen. addThumbnailHistory captures a view to a JPEG slot and saves the map.
 * drawThumbnailHistory, removeThumbnailHistory and the index getters address entries by their
 * position in that map, eldest first. updateRecentlycreenCount feeds the counts, which
 * getRecentlyParseCountList filters, sorts and joins into separator-delimited strings. All state
 * lives in one lazily created singleton, and each public path except the index getters and release
 * first checks the "common.used.switcher" flag.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;

import app.codec.bytes.ByteConverter;
import app.control.Control;
import app.account.list.MenuManager;
import app.account.list.NotificationCenter;
import app.account.MenuScreenInfo;
import app.account.UserSession;
import app.account.MenuFlagInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThumbnailHistory {
	/**
	 * Created on the first getInstance call; the constructor restores the saved thumbnail map.
	 */
	private static ThumbnailHistory instance = null;

	/**
	 * The constant names are used verbatim as JSON field names and as configuration keys, so
	 * renaming one changes the stored format and orphans saved data.
	 */
	private enum HistoryKey {
		 thumbnailHistoryList
		,recentlyScreenCount
		,screen_no
		,count
		,currentTimeMillis
		,imageIndex;
	};

	/**
	 * Target size of saved thumbnails, set by initThumbnailHistorySize from the display scale.
	 */
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * Holds the shared default background bitmap so the clearing paths can tell it apart from a
	 * per-screen capture and avoid recycling it.
	 */
	private Bitmap lastBackground;
	/**
	 * Pool of image slot numbers 0 to MAX_QUICK_MENU_COUNT/2 - 1, each mapped to itself, so a slot
	 * number can be removed by key.
	 */
	private LinkedHashMap<Integer, Integer> indexMap;
	/**
	 * Screen number to image slot, in insertion order with the eldest first; entries at a position
	 * in this order are what the index-based methods address.
	 */
	private LinkedHashMap<String, Integer> thumbnailIndexes;
	/**
	 * Screen number to an object holding screen_no, count and currentTimeMillis, persisted under
	 * recentlyScreenCount.
	 */
	private JSONObject recentlyScreens;
	/**
	 * Filtered and sorted snapshot of recentlyScreens values, rebuilt by
	 * getRecentlyParseCountList.
	 */
	private ArrayList<JSONObject> recentlyEntries;
	private ArrayList<MenuFlagInfo> userMenus;
	private ArrayList<MenuFlagInfo> globalMenus;

	// higher count first, then the most recently used
	private Comparator<JSONObject> recentComparator = new Comparator<JSONObject>() {
		@Override
		public int compare(JSONObject lhs, JSONObject rhs) {
			int ret = 0;
			// A null argument on either side makes the pair compare as equal.
			if( lhs != null && rhs != null ) {
				int lhs_count = 0;
				long lhs_item_timemil = 0;
				if( lhs.has( HistoryKey.count.name() ) ) lhs_count = lhs.optInt( HistoryKey.count.name() );
				if( lhs.has( HistoryKey.currentTimeMillis.name() ) ) lhs_item_timemil = lhs.optLong( HistoryKey.currentTimeMillis.name() );

				int rhs_count = 0;
				long rhs_item_timemil = 0;
				if( rhs.has( HistoryKey.count.name() ) ) rhs_count = rhs.optInt( HistoryKey.count.name() );
				if( rhs.has( HistoryKey.currentTimeMillis.name() ) ) rhs_item_timemil = rhs.optLong( HistoryKey.currentTimeMillis.name() );

				// Orders by descending count, then by descending time; for example {count 3, time
				// 100} sorts before {count 2, time 900}, and with equal counts of 2, time 900
				// sorts before time 100.
				if( lhs_count > rhs_count  ) ret = -1;
				else {
					if( lhs_count < rhs_count  ) ret = 1;
					else {
						if( lhs_item_timemil > rhs_item_timemil  ) ret = -1;
						else {
							if( lhs_item_timemil < rhs_item_timemil  ) ret = 1;
							else ret = 0;
						}
					}
				}
			}

			return ret;
		}
	};

	private ThumbnailHistory() {
		initHistory();
	}

	/**
	 * Picks the first slot in indexMap that no screen uses; if every slot is taken, returns the
	 * slot of the eldest screen. For example, with slots 0,1,2 and screens A→0, B→2 the result is
	 * 1; with A→0, B→1, C→2 it is 0. An empty map yields 0.
	 */
	private int allocateImageIndex(){
		int imgidx = 0;

		if( thumbnailIndexes != null && thumbnailIndexes.size() > 0 ) {
			Object[] scrnnos = thumbnailIndexes.keySet().toArray();
			LinkedHashMap<Integer, Integer> tempMap = new LinkedHashMap<Integer, Integer>();
			// Works on a copy so the shared slot pool is never reduced.
			tempMap.putAll( indexMap );

			for( Object scrnno : scrnnos ) {
				tempMap.remove(thumbnailIndexes.get(scrnno));
			}
			if( tempMap.size() > 0){
				try {
					imgidx = tempMap.get(tempMap.keySet().toArray()[0]);
				} catch (Exception ex) {
					ex.printStackTrace();
					imgidx = 0;
				}
			}else{
				// Reusing the eldest slot pairs with removeEldestEntry: when the new screen is
				// put, the eldest entry is evicted, so the slot ends up owned only by the new
				// screen.
				imgidx = thumbnailIndexes.get(scrnnos[0]);
			}
		}

		return imgidx;
	}

	/**
	 * Returns null when the file is missing or empty, or when decoding fails.
	 */
	private Bitmap loadThumbnailBitmap(String imgName) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			InputStream stream = openThumbnailStream( imgName);
			if(stream != null){
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeStream( stream, null, options);
				if( bitmap != null ){
					// The caller receives a bitmap made by createBitmap rather than the decoded
					// instance directly.
					return Bitmap.createBitmap(bitmap);
				}else{
					stream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads from "user/ThumbNailHistory/<imgName>.jpg"; any exception or a stream reporting zero
	 * available bytes yields null.
	 */
	private InputStream openThumbnailStream(String imgName){
		try {
			StringBuffer path = new StringBuffer();
			path.append("user/");
			path.append("ThumbNailHistory");
			path.append("/");
			path.append(imgName).append(".jpg");

			InputStream stream = FileStorage.getInstance().getInputStreamFromSD(path.toString());
			if( stream != null && stream.available() > 0) return stream;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Each structure is built only while its field is null, so restoring from storage happens on
	 * the first call and again only after release() has cleared the fields.
	 */
	private void initHistory(){
		if( isUsedSwitcher() == false ) return;

		if( indexMap == null) {
			indexMap = new LinkedHashMap<Integer, Integer>();
			for(int i = 0; i < (MenuManager.MAX_QUICK_MENU_COUNT/2); i++ )
				indexMap.put(i, i);
		}

		if( thumbnailIndexes == null ){
			// Caps the map at MAX_QUICK_MENU_COUNT/2 entries, the same as the slot pool size, by
			// dropping the eldest entry on insertion.
			thumbnailIndexes = new LinkedHashMap<String, Integer>(){
				@Override
				protected boolean removeEldestEntry(Map.Entry eldest){
					return size() > ( MenuManager.MAX_QUICK_MENU_COUNT/2 );
				}
			};

			String savedHistory = AppConfigStore.getString(HistoryKey.thumbnailHistoryList.name(), ByteConverter.EMPTY_STRING);

			if( TextUtils.isEmpty(savedHistory) == false ) {
				try {
					JSONArray jsonArr = new JSONArray( savedHistory );
					if(jsonArr.length() > 0) {
						for(int i = 0; i < jsonArr.length() ; i++) {
							JSONObject entry = jsonArr.optJSONObject(i);
							if( entry != null ){
								String screenno = entry.optString(HistoryKey.screen_no.name());
								// optInt returns 0 when the key is absent, so a missing imageIndex
								// still passes the non-negative check as slot 0.
								int imgIndex = entry.optInt(HistoryKey.imageIndex.name());
								// Only entries with a non-empty screen number and a non-negative
								// image index are restored. Saved order is preserved, because
								// entries are put back in array order.
								if( TextUtils.isEmpty(screenno) == false && imgIndex >= 0 ){

									// 1. mainMenu 에 등록되어 있는 메뉴인가?
									MenuScreenInfo infoMenu = MenuManager.getInstance().getMainMenuItem(screenno);
									if( infoMenu != null && infoMenu.m_isShowMenu ) {
										// 2. 입력된 메뉴가 화면메뉴이거나 주문메뉴인가?
										if( infoMenu.m_nScreenType == 0 || infoMenu.m_nScreenType == 2 ) {
											// 3. 모두 만족할 때만 screenno, imageIndex 를 저장한다.
											thumbnailIndexes.put(screenno, imgIndex);
										}
									}
								}
							}
						}
					}
				} catch(Exception ex) {
					// A malformed saved array stops the restore at that point; entries already put
					// are kept.
					ex.printStackTrace();
				}
			}

			// Ensures the folder that openThumbnailStream reads from exists.
			if(FileStorage.getInstance(CoreUtils.getMainActivity()) != null)
				FileStorage.getInstance(CoreUtils.getMainActivity()).makeFolderOnSD("user/ThumbNailHistory");
		}
	}

	/**
	 * Changes the alpha of the view's current background drawable only; a view without a
	 * background is left alone.
	 */
	private void setViewAlpha(View v, int alpha){
		if( v != null && v.getBackground() != null ){
			try {
				v.getBackground().setAlpha(alpha);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static ThumbnailHistory getInstance(){
		if( instance == null ){ instance = new ThumbnailHistory(); }
		return instance;
	}

	/**
	 * Captures the layout only for a shown menu whose screen type is 0 or 2, matching the filter
	 * used when restoring.
	 */
	public void addThumbnailHistory( MenuScreenInfo info, View layout ){
		if( isUsedSwitcher() == false ) return;

		initHistory();

		// Both fields start at 0, so the size is computed before the first capture and then on
		// every later call while either dimension is non-negative.
		if( thumbWidth >= 0 || thumbHeight >= 0 ) initThumbnailHistorySize( "315", "538");
		if (CoreUtils.getMainActivity() != null && layout != null && info.m_isShowMenu == true) {
			if( info.m_nScreenType == 0 || info.m_nScreenType == 2 ) {
				try {
					Bitmap captureView = null;
					if (thumbnailIndexes != null) {
						// Draws the view at its current laid-out size; a view that is not yet
						// measured has width or height 0 and Bitmap.createBitmap throws, which is
						// caught below.
						captureView = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(captureView);
						layout.draw(canvas);
						Bitmap bgcaptureView = Bitmap.createScaledBitmap(captureView, thumbWidth, thumbHeight, true);

						if (thumbnailIndexes.containsKey(info.m_strScreenNo)) {
							// Removing first both frees this screen's old slot for
							// allocateImageIndex and makes the following put place the screen at
							// the newest position.
							thumbnailIndexes.remove(info.m_strScreenNo);
						}

						int imgIndex = allocateImageIndex();
						thumbnailIndexes.put(info.m_strScreenNo, imgIndex);

						StringBuffer filename = new StringBuffer();
						filename.append("ThumbNailHistory");
						filename.append("/").append("thumbnailHistory").append(imgIndex).append(".jpg");
						// The file name uses the allocated slot, the same
						// "thumbnailHistory<index>" name that drawThumbnailHistory loads.
						FileStorage.getInstance().SaveImageFile(bgcaptureView, filename.toString(), 70, 1);

						if(bgcaptureView.isRecycled() == false)
							bgcaptureView.recycle();
						bgcaptureView = null;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Runs even when capturing failed, so the stored map always reflects the in-memory
				// one after this call.
				save();
			}
		}
	}

	public void clearRecentlyList(){
		if( recentlyScreens != null ){
			recentlyScreens = null;
		}
		// The stored counts are wiped as well. recentlyEntries is dropped so it is rebuilt on the
		// next request.
		recentlyEntries = null;
		AppConfigStore.setString(HistoryKey.recentlyScreenCount.name(), ByteConverter.EMPTY_STRING);
	}

	/**
	 * idx is a position in thumbnailIndexes order, eldest first; a position out of range clears
	 * the view instead of drawing.
	 */
	public void drawThumbnailHistory(FormManager fm, String code, String idx){
		if( isUsedSwitcher() == false ) return;
		if( fm == null || TextUtils.isEmpty(code) ) return;

		Control conObject = fm.getControlObject(code.trim());
		int index = !TextUtils.isEmpty(idx) ? Integer.parseInt(idx) : -1;

		if( conObject != null && conObject instanceof View ) {
			View layout = (View)conObject;

			if( thumbnailIndexes != null && thumbnailIndexes.size() > 0 ) {
				try {
					Object[] scrnnos = thumbnailIndexes.keySet().toArray();
					if( scrnnos != null ) {
						if( index >= 0 && index < scrnnos.length ) {
							MenuScreenInfo menuInfo = MenuManager.getInstance().getMainMenuItem( (String)scrnnos[index] );
							Bitmap drawBitmap = null;
							// The user's menu level must reach the screen's required authority to
							// see the captured image.
							if( UserSession.getMenuLevel() >= menuInfo.m_nScreenAuth ) {
								drawBitmap = loadThumbnailBitmap( String.format( "thumbnailHistory%d", thumbnailIndexes.get(scrnnos[index]) ) );
							} else {
								// screens above the user's menu level show the default background instead of the capture
								Drawable ss_img_2021home_history_bg = ResourceManager.getAutoImage( "ss_img_2021home_history_bg", true );
								if( ss_img_2021home_history_bg != null ){
									drawBitmap = ((BitmapDrawable)ss_img_2021home_history_bg).getBitmap();
									lastBackground = drawBitmap;
								}
							}
							if( drawBitmap != null ) {
								RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create( CoreUtils.getMainActivity().getResources(), drawBitmap );
								// Corner radius is scaled for the vertical axis of the current
								// display.
								d.setCornerRadius(CoreUtils.calcFloatResize(25f, CoreUtils.VERTICAL));
								d.setAntiAlias(true);
								layout.setBackground(d);
							} else {
								layout.setBackground( new ColorDrawable(0) );
							}
							setViewAlpha(layout, 255);
						} else {
							if( layout.getBackground() != null && ( layout.getBackground() instanceof RoundedBitmapDrawable ) ) {
								RoundedBitmapDrawable d = ( RoundedBitmapDrawable ) layout.getBackground();
								// Recycles the previously shown capture to release its memory, but
								// never the shared default background kept in lastBackground.
								if( d.getBitmap() != null && d.getBitmap().isRecycled() == false && d.getBitmap() != lastBackground ) {
									d.getBitmap().recycle();
								}
							}
							layout.setBackground( new ColorDrawable(0) );
						}
					}
				} catch(Exception ex) { ex.printStackTrace(); }
			}
		}
	}

	/**
	 * An empty imgalpha gives alpha 1; the alpha is applied only while at least one thumbnail
	 * entry exists.
	 */
	public void drawThumbnailHistoryAlpha(FormManager fm, String code, String imgalpha){
		if( isUsedSwitcher() == false ) return;

		if( fm == null || TextUtils.isEmpty(code) ) return;

		Control conObject = fm.getControlObject(code.trim());
		int alpha = !TextUtils.isEmpty(imgalpha) ? Integer.parseInt(imgalpha) : 1;
		if( conObject != null ) {
			if( conObject instanceof View ) {
				View layout = (View)conObject;
				if( thumbnailIndexes != null && thumbnailIndexes.size() > 0 ){
					setViewAlpha(layout, alpha);
				}
			}
		}
	}

	/**
	 * "recently" returns every entry of recentlyEntries that still maps to a main menu item,
	 * without the MAX_QUICK_MENU_COUNT cap used by getRecentlyParseCountList; "quick" and "global"
	 * return the cached lists; any other or empty type returns null.
	 */
	public ArrayList getList(String type){
		if( isUsedSwitcher() == false ) return null;

		MenuManager MM = MenuManager.getInstance();
		if(MM == null) return null;

		// The cached lists are fetched again only when missing or empty, so changes in MenuManager
		// appear here after getQuickMenuParseList refreshes them.
		if(userMenus == null || userMenus.size() <= 0) userMenus = MM.getUserMenus();
		if(globalMenus == null || globalMenus.size() <= 0) globalMenus = MM.getGlobalMenus();

		if(TextUtils.isEmpty(type) == false) {
			if("recently".equalsIgnoreCase(type)) {
				if( recentlyEntries == null ) getRecentlyParseCountList();

				ArrayList<MenuFlagInfo> ary = new ArrayList<MenuFlagInfo>();
				String parseScrnno = ByteConverter.EMPTY_STRING;
				for(int i = 0; i < recentlyEntries.size(); i++) {
					String screenno = recentlyEntries.get(i).optString(HistoryKey.screen_no.name());
					if(TextUtils.isEmpty(screenno) == false) {
						MenuScreenInfo info = MM.getMainMenuItem(screenno);
						if(info != null) {
							ary.add(new MenuFlagInfo(false, info));
						}
					}
				}
				return ary;
			} else {
				if("quick".equalsIgnoreCase(type))
					return userMenus;
				else if("global".equalsIgnoreCase(type))
					return globalMenus;
			}
		}
		return null;
	}

	public String getQuickMenuParseList(boolean isGlobal){
		if( isUsedSwitcher() == false ) return ByteConverter.EMPTY_STRING;

		MenuManager MM = MenuManager.getInstance();
		if(MM == null) return ByteConverter.EMPTY_STRING;

		if(isGlobal) globalMenus = MM.getGlobalMenus();
		else userMenus = MM.getUserMenus();

		ArrayList<MenuFlagInfo> menuList = isGlobal ? globalMenus : userMenus;
		if( menuList != null && !menuList.isEmpty() ){
			String parseScrnNo = ByteConverter.EMPTY_STRING;

			for (int i = 0; i < menuList.size(); i++) {
				MenuFlagInfo info = menuList.get(i);
				if (info != null) parseScrnNo = String.format("%s%s%s", parseScrnNo, TextUtils.isEmpty(parseScrnNo)? ByteConverter.EMPTY_STRING : "\u2605", info.m_infoMenu.m_strScreenNo);
			}
			return parseScrnNo;
		}
		return ByteConverter.EMPTY_STRING;
	}

	/**
	 * Same join as getQuickMenuParseList but with button names; it loads lists only when userMenus
	 * is null, otherwise it uses whatever list an earlier call cached.
	 */
	public String getQuickMenuParseNameList(boolean isGlobal){
		if( isUsedSwitcher() == false ) return ByteConverter.EMPTY_STRING;

		if(userMenus == null) getQuickMenuParseList(isGlobal);

		ArrayList<MenuFlagInfo> menuList = isGlobal ? globalMenus : userMenus;
		String parseScrnName = ByteConverter.EMPTY_STRING;
		if( menuList != null && !menuList.isEmpty() ){
			for (int i = 0; i < menuList.size(); i++) {
				MenuFlagInfo info = menuList.get(i);
				if (info != null) parseScrnName = String.format("%s%s%s", parseScrnName, TextUtils.isEmpty(parseScrnName)? ByteConverter.EMPTY_STRING : "\u2605", info.m_infoMenu.m_strButtonName);
			}
		}

		return parseScrnName;
	}

	public String getRecentlyParseCountList() {
		if( isUsedSwitcher() == false ) return ByteConverter.EMPTY_STRING;

		if( recentlyScreens == null )
			recentlyScreens = loadRecentlyScreen();

		String parseScrnNo = ByteConverter.EMPTY_STRING;

		recentlyEntries = new ArrayList<JSONObject>();
		try{
			Iterator<String> keys = recentlyScreens.keys();
			while( keys.hasNext() ){
				String scrnno = keys.next();
				JSONObject item = recentlyScreens.optJSONObject(scrnno);

				// 1. mainMenu 에 등록되어 있는 메뉴인가?
				MenuScreenInfo infoMenu = MenuManager.getInstance().getMainMenuItem(scrnno);
				if( infoMenu == null || !infoMenu.m_isShowMenu ) continue;

				// 2. 입력된 메뉴가 화면메뉴이거나 주문메뉴인가?
				if( infoMenu.m_nScreenType != 0 && infoMenu.m_nScreenType != 2 ) continue;

				// Adds screen_no to the stored object itself, so the sorted entries can be read
				// back by screen number later.
				if( !item.has( HistoryKey.screen_no.name() ) ) {
					item.put( HistoryKey.screen_no.name(), scrnno );
				}
				recentlyEntries.add(item);
			}

			Collections.sort(recentlyEntries, recentComparator);

			int maxsize = recentlyEntries.size() > MenuManager.MAX_QUICK_MENU_COUNT ? MenuManager.MAX_QUICK_MENU_COUNT : recentlyEntries.size();
			for(int i = 0; i < maxsize; i++) {
				JSONObject item = recentlyEntries.get(i);
				if(item != null) {
					String scrnno = item.optString(HistoryKey.screen_no.name());
					parseScrnNo = String.format("%s%s%s", parseScrnNo, TextUtils.isEmpty(parseScrnNo)? ByteConverter.EMPTY_STRING : "\u2605", scrnno);
				}
			}

		} catch (Exception ex) { ex.printStackTrace(); return ByteConverter.EMPTY_STRING; }

		return parseScrnNo;
	}

	/**
	 * Reuses the sorted entries from the last getRecentlyParseCountList call, rebuilding them only
	 * when absent or empty, and joins the button names of every entry, uncapped.
	 */
	public String getRecentlyParseNameList(){
		if( isUsedSwitcher() == false ) return ByteConverter.EMPTY_STRING;

		if(recentlyEntries == null || recentlyEntries.isEmpty())
			getRecentlyParseCountList();

		String parseScrnName = ByteConverter.EMPTY_STRING;
		try {
			if(recentlyEntries.size() > 0){
				for(int i = 0; i < recentlyEntries.size(); i++) {
					JSONObject item = recentlyEntries.get(i);
					if(item != null) {
						String screenno = item.optString(HistoryKey.screen_no.name());
						if(TextUtils.isEmpty(screenno) == false) {
							MenuScreenInfo info = MenuManager.getInstance().getMainMenuItem(screenno);
							if(info != null) {
								parseScrnName = String.format("%s%s%s", parseScrnName, TextUtils.isEmpty(parseScrnName)? ByteConverter.EMPTY_STRING : "\u2605", info.m_strButtonName);
							}
						}
					}
				}
			}
		} catch (Exception ex) { ex.printStackTrace(); return ByteConverter.EMPTY_STRING; }

		return parseScrnName;
	}

	/**
	 * Calling initHistory here lets the saved map be restored the first time the size is asked
	 * for.
	 */
	public int getThumbnailListSize(){
		initHistory();
		return (thumbnailIndexes != null) ? thumbnailIndexes.size() : 0;
	}

	/**
	 * Returns the button name of the screen at this position in thumbnailIndexes order; a
	 * non-numeric idx, an out-of-range position or an unknown menu gives an empty string.
	 */
	public String getThumbnailScreenNameByIndex(String idx){
		if( thumbnailIndexes != null && thumbnailIndexes.size() > 0 ) {
			try {
				Object[] scrnnos = thumbnailIndexes.keySet().toArray();
				int index = -1;
				if(scrnnos != null) {
					if(TextUtils.isEmpty(idx) == false) index = Integer.parseInt(idx);
					if(index >= 0 && index < scrnnos.length) {
						MenuScreenInfo menuInfo = MenuManager.getInstance().getMainMenuItem( (String)scrnnos[index] );
						if( menuInfo != null ) return menuInfo.m_strButtonName;
					}
				}
			} catch (Exception ex) { ex.printStackTrace(); }
		}
		return ByteConverter.EMPTY_STRING;
	}

	/**
	 * Same position lookup as getThumbnailScreenNameByIndex but returns the screen number itself.
	 */
	public String getThumbnailScreenNoByIndex(String idx){
		if( thumbnailIndexes != null && thumbnailIndexes.size() > 0  ) {
			try {
				Object[] scrnnos = thumbnailIndexes.keySet().toArray();
				int index = -1;
				if(scrnnos != null) {
					if(TextUtils.isEmpty(idx) == false) index = Integer.parseInt(idx);
					if(index >= 0 && index < scrnnos.length){
						return (String)scrnnos[index];
					}
				}
			} catch (Exception ex) { ex.printStackTrace(); }
		}
		return ByteConverter.EMPTY_STRING;
	}

	public void initThumbnailHistorySize( String imgwidth, String imgheight) {
		// Uses the smaller of the height and width ratios between the display and the base screen,
		// so the thumbnail keeps its proportions on either axis.
		float minScale = Math.min(CameraProfile.DISPLAY_PORTRAIT_HEIGHT / CameraProfile.FONT_BASE_SCREEN_HEIGHT, CameraProfile.DISPLAY_PORTRAIT_WIDTH /CameraProfile.FONT_BASE_SCREEN_WIDTH);
		try {
			// A non-numeric argument throws before assignment, leaving the earlier size in place.
			thumbWidth =  (int)CoreUtils.calcHResize( Integer.parseInt(imgwidth) * minScale );
			thumbHeight =  (int)CoreUtils.calcVResize( Integer.parseInt(imgheight) * minScale );
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	public boolean isUsedSwitcher(){
		// Defaults to enabled when the flag has never been stored.
		return AppConfigStore.getBoolean("common.used.switcher", true);
	}

	/**
	 * Replaces recentlyScreens with the stored map, or with an empty object when nothing is
	 * stored; a parse failure leaves the field as it was, which may be null.
	 */
	public JSONObject loadRecentlyScreen() {
		if( isUsedSwitcher() == false ) return recentlyScreens;

		String savedHistory = AppConfigStore.getString(HistoryKey.recentlyScreenCount.name(), ByteConverter.EMPTY_STRING);
		if( TextUtils.isEmpty(savedHistory) ){
			recentlyScreens = new JSONObject();
		}
		else {
			try {
				recentlyScreens = new JSONObject(savedHistory);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return recentlyScreens;
	}

	/**
	 * Drops every cached structure so the next initHistory or list call reloads from storage;
	 * thumb size and lastBackground are kept.
	 */
	public void release(){
		if( indexMap != null ) {
			indexMap.clear();
		}
		indexMap = null;

		if( thumbnailIndexes != null ) {
			thumbnailIndexes.clear();
		}
		thumbnailIndexes = null;

		if( recentlyScreens != null ){
			recentlyScreens = null;
		}

		if(recentlyEntries != null) {
			recentlyEntries.clear();
		}
		recentlyEntries = null;

		if(userMenus != null) {
			userMenus.clear();
		}
		userMenus = null;

		if(globalMenus != null) {
			globalMenus.clear();
		}
		globalMenus = null;
	}

	@SuppressWarnings("deprecation")
	public void removeThumbnailHistory(FormManager fm, String code, String idx){
		if( isUsedSwitcher() == false ) return;

		if( fm == null || TextUtils.isEmpty(code) ) return;

		Control conObject = fm.getControlObject(code.trim());

		int index = !TextUtils.isEmpty(idx) ? Integer.parseInt(idx) : -1;
		if( conObject != null && conObject instanceof View ) {
			View layout = (View)conObject;
			if( thumbnailIndexes != null && thumbnailIndexes.size() > 0  ) {
				try {
					Object[] scrnnos = thumbnailIndexes.keySet().toArray();
					if( scrnnos != null ) {
						if( layout.getBackground() != null && ( layout.getBackground() instanceof RoundedBitmapDrawable ) ) {
							RoundedBitmapDrawable d = ( RoundedBitmapDrawable ) layout.getBackground();
							if( d.getBitmap() != null && d.getBitmap().isRecycled() == false && d.getBitmap() != lastBackground ) {
								d.getBitmap().recycle();
							}
						}
						layout.setBackground( new ColorDrawable(0) );

						if( index >= 0 && index < scrnnos.length ) {
							thumbnailIndexes.remove(scrnnos[index]);
						}
					}
				} catch (Exception ex) { ex.printStackTrace(); }
			}
		}
	}

	/**
	 * Writes the map as an array of {screen_no, imageIndex} in insertion order, which initHistory
	 * reads back in the same order so the eldest-first position is preserved across restarts.
	 */
	public void save(){
		if( isUsedSwitcher() == false ) return;

		JSONArray jsonArr = new JSONArray();
		if( thumbnailIndexes != null && thumbnailIndexes.keySet() != null ){
			Object[] scrnnos = thumbnailIndexes.keySet().toArray();
			for(int i = 0; i < scrnnos.length; i++ ){
				JSONObject historyEntry = new JSONObject();
				try {
					historyEntry.put(HistoryKey.screen_no.name(), scrnnos[i]);
					historyEntry.put(HistoryKey.imageIndex.name(), thumbnailIndexes.get(scrnnos[i]));

					jsonArr.put(historyEntry);
				} catch (Exception ex) { ex.printStackTrace(); }
			}
		}
		AppConfigStore.setString(HistoryKey.thumbnailHistoryList.name(), jsonArr.toString());
	}

	/**
	 * Only the exact string "1" enables the switcher; null or any other value disables it.
	 * Listeners receive the value as read back from storage.
	 */
	public void setUsedSwitcherState(String value) {
		AppConfigStore.setBoolean("common.used.switcher",  "1".equals(value) );

		boolean usedVal = isUsedSwitcher();
		NotificationCenter.getInstance().postNotification("USED_SWITCHER", new NotificationCenter.NotificationEvent(usedVal));

		if( usedVal ) AppConfigStore.getString("common.drawtype.quickmenu", "quick");
	}

	public void syncQuickMenuList(String screenList){
		if( isUsedSwitcher() == false ) return;

		if( TextUtils.isEmpty(screenList) == false ) {
		}
	}

	/**
	 * Adds one to the stored count of a shown type 0 or 2 menu and stamps the current time, then
	 * persists the whole map on every call; a screen with count 2 becomes 3, a new screen starts
	 * at 1.
	 */
	public void updateRecentlycreenCount(String scrnno){
		if( isUsedSwitcher() == false ) return;
		// The stored map is loaded even when scrnno is empty, before the check below returns.
		if( recentlyScreens == null )
			recentlyScreens = loadRecentlyScreen();
		if( TextUtils.isEmpty(scrnno) ){
			return;
		}
		try {
			// 1. mainMenu 에 등록되어 있는 메뉴인가?
			MenuScreenInfo infoMenu = MenuManager.getInstance().getMainMenuItem(scrnno);
			if( infoMenu == null || !infoMenu.m_isShowMenu ) return;

			// 2. 입력된 메뉴가 화면메뉴이거나 주문메뉴인가?
			if( infoMenu.m_nScreenType != 0 && infoMenu.m_nScreenType != 2 ) return;

			JSONObject item;
			if( recentlyScreens.has(scrnno) ){
				item = recentlyScreens.optJSONObject(scrnno);
			}else{
				item = new JSONObject();
				item.put(HistoryKey.screen_no.name(), scrnno);
				recentlyScreens.put(scrnno, item);
			}
			int cnt = 1;
			if( item.has(HistoryKey.count.name())){
				cnt += item.optInt(HistoryKey.count.name());
			}

			long currentTimeMillis = System.currentTimeMillis();
			item.put(HistoryKey.count.name(), cnt);
			item.put(HistoryKey.currentTimeMillis.name(), currentTimeMillis);

			AppConfigStore.setString(HistoryKey.recentlyScreenCount.name(), recentlyScreens.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
