/*
 * Keeps popup settings for events in two maps keyed by event id. System definitions come from a
 * properties file, with the SD copy tried before the bundled asset. Per-user state is read from
 * and written back to a user properties file. initInstance loads both, merges the system fields
 * into each user entry while keeping the user's never-show and day-by-day choices, then saves.
 * isRequiredPopup checks one entry against popup mode, cert flag, user choices, date window and
 * excluded media. The two setters record a user choice and rewrite the file, running initInstance
 * first if it has not run.
 */
package app.event.popup;

import android.content.Context;
import android.text.format.Time;

import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.FileStorage;

import app.account.UserSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class EventPopupStore {
	
	/**
	 * Set true only at the end of initInstance and reset by releaseInstance; the setters check it
	 * to initialize lazily.
	 */
	private boolean	initialized = false;
	/**
	 * Shared instance, created on the first getInstance call and dropped by releaseInstance.
	 */
	static EventPopupStore instance;
	/**
	 * Path of the user file; initInstance and both setters assign it before loadUserEvents or
	 * saveUserEvents use it.
	 */
	private String filePath;
	
	/**
	 * If an id appears twice in the system file, the later entry replaces the earlier one in this
	 * map.
	 */
	private HashMap<String,SystemEventInfo> systemEvents;
	/**
	 * Only ids that also exist in systemEvents are loaded into or saved from this map.
	 */
	private HashMap<String,UserEventInfo> userEvents;
	
	/**
	 * Gives today's local date as a fixed-width year-month-day digit string, so plain
	 * String.compareTo orders these values the same way as the dates.
	 */
	private String currentDateString()
	{
		Time cur = new Time();
		cur.setToNow();
		return cur.format("%Y%m%d");
	}
	
	/**
	 * Returns false when neither source exists or reading fails; entries put before a failure stay
	 * in the map.
	 */
	private boolean loadSystemEvents(Context context)
	{
		FileStorage sm = FileStorage.getInstance(context);
		
		InputStream	inStream = null;
		
		// The SD copy is tried first, so a file placed there takes precedence over the asset.
		inStream = sm.getInputStreamFromSD("system/event_sp_nologin.dat");
		if( inStream == null ){
			inStream = sm.getInputStreamFromAsset("system/event_sp_nologin.dat");
		}
		if( inStream == null ){
			return false;
		}
		
		Properties prop = new Properties();
		
		try {
			prop.load(inStream);
			// A missing count reads as "0"; a present but empty value is skipped by the length
			// check, and no events are read.
			String strEventCount = prop.getProperty("EVENT_COUNT", "0");
			int nEventCount = 0;
			if( strEventCount.length() > 0 )
				nEventCount = Integer.parseInt(strEventCount);
			
			for( int i = 0 ; i < nEventCount ; i++ ){
				// Zero-padded suffix: i = 3 gives "_03" and i = 12 gives "_12"; from 100 on the
				// suffix has three digits.
				String	strIndex = String.format("_%02d", i);
				
				SystemEventInfo sInfo = new SystemEventInfo();
				// The position in the system file becomes the entry's index, which saveUserEvents
				// and getEventID rely on.
				sInfo.m_nIndex = i;
				sInfo.m_strSystemEventId = prop.getProperty("EVENT_ID"+strIndex, "").trim();
				// Field keys use the event id rather than the index: for id "A" this reads
				// "EVENT_POP_A".
				sInfo.m_strSystemPopupMode = prop.getProperty("EVENT_POP_"+sInfo.m_strSystemEventId, "0").trim();
				sInfo.m_strSystemCertOnly = prop.getProperty("EVENT_CERTONLY_"+sInfo.m_strSystemEventId, "0").trim();
				sInfo.m_strSystemStartDate = prop.getProperty("EVENT_START_DAY_"+sInfo.m_strSystemEventId, "").trim();
				sInfo.m_strSystemEndDate = prop.getProperty("EVENT_END_DAY_"+sInfo.m_strSystemEventId, "").trim();
				sInfo.m_strScreenFile = prop.getProperty("SCREEN_FILE_"+sInfo.m_strSystemEventId, "").trim();
				sInfo.m_strExcludeMedia = prop.getProperty("EXCLUDE_MEDIA_"+sInfo.m_strSystemEventId, "").trim();
				
				systemEvents.put(sInfo.m_strSystemEventId,sInfo);
			}
		} catch (IOException e) {
			if( inStream != null ){
				try {
					inStream.close();
				} catch (IOException e1) {
				}
			}
			return false;
		}
		
		if( inStream != null ){
			try {
				inStream.close();
			} catch (IOException e1) {
			}
		}
		
		return true;
	}
	
	/**
	 * Returns false when the file does not exist. Entries are filtered against systemEvents, so
	 * loadSystemEvents must run first.
	 */
	private boolean loadUserEvents()
	{
		File	file = new File(filePath);
		if( file.exists() == false ){
			return false;
		}
		
		Properties prop = new Properties();
		FileInputStream		inStream = null;
		
		try {
			inStream = new FileInputStream(file);
			prop.load(inStream);
			
			String strEventCount = prop.getProperty("EVENT_COUNT", "0");
			int nEventCount = 0;
			if( strEventCount.length() > 0 )
				nEventCount = Integer.parseInt(strEventCount);
			
			for( int i = 0 ; i < nEventCount ; i++ ){
				String	strIndex = String.format("_%02d", i);
				
				UserEventInfo sInfo = new UserEventInfo();				
				
				// This id is not trimmed, so it is used exactly as written when matched against
				// the trimmed system ids.
				sInfo.m_strUserEventId = prop.getProperty("EVENT_ID"+strIndex, "");
				
				if( systemEvents.containsKey(sInfo.m_strUserEventId) == false ){
					continue;
				}

				// The index comes from the system entry, not from the position in the user file.
				sInfo.m_nIndex = systemEvents.get(sInfo.m_strUserEventId).m_nIndex;
				sInfo.m_strUserPopupMode = prop.getProperty("EVENT_POP_"+sInfo.m_strUserEventId, "0").trim();
				sInfo.m_strUserCertOnly = prop.getProperty("EVENT_CERTONLY_"+sInfo.m_strUserEventId, "0").trim();
				sInfo.m_strUserStartDate = prop.getProperty("EVENT_START_DAY_"+sInfo.m_strUserEventId, "").trim();
				sInfo.m_strUserEndDate = prop.getProperty("EVENT_END_DAY_"+sInfo.m_strUserEventId, "").trim();
				sInfo.m_strUserNeverShow = prop.getProperty("NEVER_SHOW_ME_"+sInfo.m_strUserEventId, "0").trim();
				sInfo.m_strUserDayByDay = prop.getProperty("DAY_BY_DAY_"+sInfo.m_strUserEventId, "").trim();
				sInfo.m_strScreenFile = prop.getProperty("SCREEN_FILE_"+sInfo.m_strUserEventId, "").trim();
				sInfo.m_strExcludeMedia = prop.getProperty("EXCLUDE_MEDIA_"+sInfo.m_strUserEventId, "").trim();
				
				userEvents.put(sInfo.m_strUserEventId,sInfo);
			
			}
			
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			if( inStream != null ){
				try {
					inStream.close();
				} catch (IOException e1) {
				}
			}
			return false;
		}
		
		try {
			inStream.close();
		} catch (IOException e1) {
		}
		
		return true;
	}
	
	/**
	 * Rewrites the whole file (append false) from userEvents and skips any entry whose id is not
	 * in systemEvents.
	 */
	private boolean saveUserEvents()
	{
		File	file = new File(filePath);
		
		Properties prop = new Properties();
		FileOutputStream		outStream = null;
		
		try {
			outStream = new FileOutputStream(file,false);
			
			int nNewIndex = 0;
			
			for( Iterator<String> it = userEvents.keySet().iterator() ; it.hasNext() ; ){
			
				String key = it.next();
				
				if( systemEvents.containsKey(key) == false ){
					continue;
				}
				
				UserEventInfo sInfo = userEvents.get(key);
				
				// The key suffix is the entry's position in the system file, while EVENT_COUNT
				// counts the entries actually written.
				String	strIndex = String.format("_%02d", systemEvents.get(key).m_nIndex);
				prop.setProperty("EVENT_ID"+strIndex, sInfo.m_strUserEventId);
				prop.setProperty("EVENT_POP_"+sInfo.m_strUserEventId, sInfo.m_strUserPopupMode);
				prop.setProperty("EVENT_CERTONLY_"+sInfo.m_strUserEventId, sInfo.m_strUserCertOnly);
				prop.setProperty("EVENT_START_DAY_"+sInfo.m_strUserEventId, sInfo.m_strUserStartDate);
				prop.setProperty("EVENT_END_DAY_"+sInfo.m_strUserEventId, sInfo.m_strUserEndDate);
				prop.setProperty("NEVER_SHOW_ME_"+sInfo.m_strUserEventId, sInfo.m_strUserNeverShow);
				prop.setProperty("DAY_BY_DAY_"+sInfo.m_strUserEventId, sInfo.m_strUserDayByDay);
				prop.setProperty("SCREEN_FILE_"+sInfo.m_strUserEventId, sInfo.m_strScreenFile);
				prop.setProperty("EXCLUDE_MEDIA_"+sInfo.m_strUserEventId, sInfo.m_strExcludeMedia);
				
				nNewIndex++;
			}
			
			// nNewIndex now holds the number of entries written.
			prop.setProperty("EVENT_COUNT", String.valueOf(nNewIndex));
			
			prop.store(outStream, null);
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			if( outStream != null ){
				try {
					outStream.close();
				} catch (IOException e1) {
				}
			}
			return false;
		}
		
		try {
			outStream.close();
		} catch (IOException e1) {
		}
		
		return true;
	}
	
	public static EventPopupStore getInstance()
	{
		if( instance == null )
			instance = new EventPopupStore();
			
		return instance;
	}
	
	/**
	 * Clears both maps and the flag, so the next getInstance builds a new object that has to be
	 * initialized again.
	 */
	public static void releaseInstance()
	{
		if( instance != null ){
			instance.systemEvents.clear();
			instance.userEvents.clear();
			instance.initialized = false;
		}
		instance = null;
	}
	
	public EventPopupStore()
	{
		systemEvents = new HashMap<String,SystemEventInfo>();
		userEvents = new HashMap<String,UserEventInfo>();
	}
	
	/**
	 * After the constructor userEvents is never null, so this is the number of user entries.
	 */
	public int getEventCount()
	{
		if( userEvents == null )
			return 0;
		return userEvents.size();
	}
	
	/**
	 * Unknown ids give the empty string.
	 */
	public String getEventFileName(String strEventId)
	{
		if( userEvents.containsKey(strEventId) == true ){
			return userEvents.get(strEventId).m_strScreenFile;
		}
		
		return "";
	}
	
	/**
	 * Linear search for the user entry whose system-file index equals nIndex; returns "" when none
	 * matches.
	 */
	public String getEventID(int nIndex)
	{
		for( Iterator<String> it = userEvents.keySet().iterator() ; it.hasNext() ; ){ 
			String key = it.next();
			if( nIndex == userEvents.get(key).m_nIndex )
				return userEvents.get(key).m_strUserEventId;
		}
		return "";
	}
	
	/**
	 * Must run before isRequiredPopup gives useful answers. The system file is loaded before the
	 * user file because the user loader filters on systemEvents. The loaders' results are ignored:
	 * with no user file, every entry is built from the system data.
	 */
	public void initInstance(Context context)
	{
		FileStorage.getInstance(context);			
		this.filePath = FileStorage.PKG_DEFAULT_UPDATE_SDPATH + "user/event_sp_nologin.dat";
		
		loadSystemEvents(context);
		loadUserEvents();
		
		// Every system event ends up with a user entry. User entries with no system counterpart
		// are never loaded, so none exist here.
		for( Iterator<String> it = systemEvents.keySet().iterator() ; it.hasNext() ; ){
			String key = it.next();
			if( userEvents.containsKey(key) == false ) { //event not yet in user file: add it
				
				SystemEventInfo sInfo = systemEvents.get(key);
				
				UserEventInfo	uInfo = new UserEventInfo();
				uInfo.m_nIndex = sInfo.m_nIndex;
				uInfo.m_strUserEventId = sInfo.m_strSystemEventId;
				uInfo.m_strUserPopupMode = sInfo.m_strSystemPopupMode;
				uInfo.m_strUserCertOnly = sInfo.m_strSystemCertOnly;
				uInfo.m_strUserStartDate = sInfo.m_strSystemStartDate;
				uInfo.m_strUserEndDate = sInfo.m_strSystemEndDate;
				// A new entry starts not suppressed and not yet shown on any day.
				uInfo.m_strUserNeverShow = "0";
				uInfo.m_strUserDayByDay  = "";
				uInfo.m_strScreenFile = sInfo.m_strScreenFile;
				uInfo.m_strExcludeMedia = sInfo.m_strExcludeMedia;
				userEvents.put(uInfo.m_strUserEventId,uInfo);
			}
			else { //refresh system settings, keep user choices
				
				SystemEventInfo sInfo = systemEvents.get(key);
				UserEventInfo	uInfo = userEvents.get(key);
				
				uInfo.m_nIndex = sInfo.m_nIndex;
				uInfo.m_strUserEventId = sInfo.m_strSystemEventId;
				// System values overwrite the stored popup mode, cert flag, dates, screen file and
				// excluded media; m_strUserNeverShow and m_strUserDayByDay keep their stored
				// values.
				uInfo.m_strUserPopupMode = sInfo.m_strSystemPopupMode;
				uInfo.m_strUserCertOnly = sInfo.m_strSystemCertOnly;
				uInfo.m_strUserStartDate = sInfo.m_strSystemStartDate;
				uInfo.m_strUserEndDate = sInfo.m_strSystemEndDate;
				uInfo.m_strScreenFile = sInfo.m_strScreenFile;
				uInfo.m_strExcludeMedia = sInfo.m_strExcludeMedia;
				userEvents.put(uInfo.m_strUserEventId,uInfo);
			}
		}
		
		// Saving writes the merged set back to the file, and initialized becomes true even if
		// either load failed.
		saveUserEvents();
		initialized = true;
	}
	
	/**
	 * Returns true only if every check below passes; an unknown id returns false.
	 */
	public boolean isRequiredPopup(String strEventId)
	{
		UserEventInfo uInfo = userEvents.get(strEventId);
		
		if( uInfo == null )
			return false;
			
		// popup mode must be "2"
		if( uInfo.m_strUserPopupMode.equals("2") == false )
			return false;
		
		//certification
		if( uInfo.m_strUserCertOnly.equals("1") ){
			if( UserSession.isSiseOnly() )
				return false;
		}
		
		// if 'never show me' is already set
		if( uInfo.m_strUserNeverShow.equals("1") == true )
			return false;
		// if already display for today
		
		String strCurDate = currentDateString();
		// A popup marked for today is suppressed only on that same date; a stored earlier date no
		// longer blocks it.
		if( uInfo.m_strUserDayByDay.equals("") == false && uInfo.m_strUserDayByDay.equals(strCurDate) == true )
			return false;
		
		// The window is inclusive: when today equals the start date, compareTo returns 0 and the
		// check passes. An empty start or end leaves that side open.
		if( uInfo.m_strUserStartDate.equals("") == false ){
			if( strCurDate.compareTo(uInfo.m_strUserStartDate) < 0 )
				return false;
		}
		
		if( uInfo.m_strUserEndDate.equals("") == false ){
			if( strCurDate.compareTo(uInfo.m_strUserEndDate) > 0 )
				return false;
		}
		
		// Media codes are comma-separated and compared without regard to case. Parts are not
		// trimmed, so in "A, B" the second code is " B".
		if( uInfo.m_strExcludeMedia.equals("") == false ){
			String strMedia = SystemInfo.getConnMediaCode();
			String[] strExcludeMediaArray = uInfo.m_strExcludeMedia.split(",");
			
			for( int a = 0 ; a < strExcludeMediaArray.length ; a++ ) {
				if ( strExcludeMediaArray[a].equalsIgnoreCase(strMedia) )
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Marks the event as shown today. If there is no user entry, one is built from the system
	 * definition. If the id is in neither map nothing changes, but the file is still rewritten.
	 */
	public void setUserEventDayByDay(Context context, String strEventId)
	{	
		
		if( initialized == false ){
			initInstance(context);
		}
				
		FileStorage.getInstance(context);	
		this.filePath = FileStorage.PKG_DEFAULT_UPDATE_SDPATH + "user/event_sp_nologin.dat";
		UserEventInfo uInfo = userEvents.get(strEventId);
		
		if( uInfo == null ) {
			SystemEventInfo sInfo = systemEvents.get(strEventId);
			if( sInfo != null ) {
				uInfo = new UserEventInfo();
				uInfo.m_nIndex = sInfo.m_nIndex;
				uInfo.m_strUserEventId = sInfo.m_strSystemEventId;
				uInfo.m_strUserPopupMode = sInfo.m_strSystemPopupMode;
				uInfo.m_strUserCertOnly = sInfo.m_strSystemCertOnly;
				uInfo.m_strUserStartDate = sInfo.m_strSystemStartDate;
				uInfo.m_strUserEndDate = sInfo.m_strSystemEndDate;
				uInfo.m_strScreenFile = sInfo.m_strScreenFile;
				uInfo.m_strExcludeMedia = sInfo.m_strExcludeMedia;
				uInfo.m_strUserNeverShow = "0";
				uInfo.m_strUserDayByDay = currentDateString();
				userEvents.put(uInfo.m_strUserEventId,uInfo);
			}
		}
		else {
			uInfo.m_strUserDayByDay = currentDateString();
		}
		
		saveUserEvents();
	}
	
	/**
	 * Sets never-show to "1", building the entry from the system definition if needed, and
	 * rewrites the file either way.
	 */
	public void setUserEventNeverShow(Context context, String strEventId)
	{	

		if( initialized == false ){
			initInstance(context);
		}
				
		FileStorage.getInstance(context);	
		this.filePath = FileStorage.PKG_DEFAULT_UPDATE_SDPATH + "user/event_sp_nologin.dat";
		UserEventInfo uInfo = userEvents.get(strEventId);
		
		if( uInfo == null ) {
			SystemEventInfo sInfo = systemEvents.get(strEventId);
			if( sInfo != null ) {
				uInfo = new UserEventInfo();
				uInfo.m_nIndex = sInfo.m_nIndex;
				uInfo.m_strUserEventId = sInfo.m_strSystemEventId;
				uInfo.m_strUserPopupMode = sInfo.m_strSystemPopupMode;
				uInfo.m_strUserCertOnly = sInfo.m_strSystemCertOnly;
				uInfo.m_strUserStartDate = sInfo.m_strSystemStartDate;
				uInfo.m_strUserEndDate = sInfo.m_strSystemEndDate;
				uInfo.m_strScreenFile = sInfo.m_strScreenFile;
				uInfo.m_strExcludeMedia = sInfo.m_strExcludeMedia;
				uInfo.m_strUserNeverShow = "1";
				uInfo.m_strUserDayByDay = "";
				userEvents.put(uInfo.m_strUserEventId,uInfo);
			}
		}
		else {
			uInfo.m_strUserNeverShow = "1";
		}
		
		saveUserEvents();
	}
}
