/*
 * Keeps two maps of popup events keyed by event id: system definitions read from a properties file
 * on the SD card, or from the app asset when the SD copy is missing, and per-user state kept in a
 * user properties file. initInstance must run first: it loads system events, then user events,
 * overlays system fields onto user entries while keeping the user's dismissals, and writes the
 * result back. isRequiredCheck and isRequiredPopup then judge from the user map whether an event
 * should show today. The two setters record a dismissal and save at once.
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
import java.util.Properties;

public class EventManager {
    /**
     * Created on first getInstance and dropped by releaseInstance; holds empty maps until
     * initInstance runs.
     */
    static EventManager instance = null;

    /**
     * System definitions by event id, filled by loadSystemEvents; also acts as the filter for
     * which user entries are loaded and saved.
     */
    private HashMap<String, SystemEventInfo> systemEvents = null;
    /**
     * Per-user copy of each event plus the never-show and day-by-day choices; all show decisions
     * read from this map.
     */
    private HashMap<String, UserEventInfo> userEvents = null;

    /**
     * Set before loading in initInstance, so a later call returns early even if the files could
     * not be read.
     */
    private boolean initialized = false;
    /**
     * Stays null until initInstance or a setter sets it, and loadUserEvents and saveUserEvents
     * open a File on it, so one of those must run first.
     */
    private String userFilePath = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public EventManager()
    {
        systemEvents = new HashMap<String, SystemEventInfo>();
        userEvents = new HashMap<String, UserEventInfo>();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private String getToday()
    {
        // The format gives year, month and day as fixed-width digits with no separators, so these
        // strings compare lexicographically in calendar order, which the start, end and day-by-day
        // checks rely on as long as the stored dates use the same form.
        String strToday;
        Time today = new Time(); 
        today.setToNow(); 
        strToday = today.format("%Y%m%d");
        return strToday;
    }
    
    private boolean loadSystemEvents(Context context) 
    {
        FileStorage storegeMgr = FileStorage.getInstance(context);

        // SD card에서 dat 파일 Stream(InputStream)으로 읽기..
        InputStream is = storegeMgr.getInputStreamFromSD("system/" + "event_sp.dat"); 

        // SD card에 원하는 dat 파일이 없을 경우 asset에 있는 dat Stream(InputStream)으로 읽기..
        if (is == null) is = storegeMgr.getInputStreamFromAsset("system/" + "event_sp.dat"); 

        // Neither copy exists, so the system map stays empty and initInstance seeds no user
        // entries.
        if (is == null) return false;

        //------------------------------------------------------------------
        // sp 파일에 저장된 시스템 이벤트 정보를 로딩..
        Properties prop = new Properties();

        try 
        {
            prop.load(is);

            String smNum = prop.getProperty("EVENT_COUNT", "0");
            int nSmNum = 0;

            // A missing count defaults to "0" and an empty value is skipped, so both load nothing.
            if (smNum.length() > 0) nSmNum = Integer.parseInt(smNum);

            for (int nIdx = 0; nIdx < nSmNum; ++nIdx) 
            {
                SystemEventInfo info = new SystemEventInfo();
                // Zero-padded position suffix: nIdx 3 reads key EVENT_ID_03, while the other keys
                // take the event id as suffix, e.g. EVENT_POP_<id>.
                String indexStr = String.format("_%02d", nIdx);

                // The file position is kept so user entries and saved keys can reuse it.
                info.m_nIndex = nIdx;
                info.m_strSystemEventId = prop.getProperty("EVENT_ID" + indexStr, "").trim();
                // The default "0" is neither "1" nor "2", so an event without this key never
                // passes isRequiredCheck or isRequiredPopup.
                info.m_strSystemPopupMode = prop.getProperty("EVENT_POP_" + info.m_strSystemEventId, "0").trim();
                info.m_strSystemCertOnly = prop.getProperty("EVENT_CERTONLY_" + info.m_strSystemEventId, "0").trim();
                info.m_strSystemStartDate = prop.getProperty("EVENT_START_DAY_" + info.m_strSystemEventId, "").trim();
                info.m_strSystemEndDate = prop.getProperty("EVENT_END_DAY_" + info.m_strSystemEventId, "").trim();
                info.m_strScreenFile = prop.getProperty("SCREEN_FILE_" + info.m_strSystemEventId, "").trim();
                info.m_strExcludeMedia = prop.getProperty("EXCLUDE_MEDIA_" + info.m_strSystemEventId, "").trim();

                // A repeated id replaces the earlier entry, keeping the later position.
                systemEvents.put(info.m_strSystemEventId, info);
            }
        } 
        catch (IOException e) 
        {
            if (is != null) { try { is.close(); } catch (IOException e1) { } }
            return false;
        }

        if (is != null) { try { is.close(); } catch (IOException e1) { } }
        
        return true;
    }

    private boolean loadUserEvents() 
    {
        File userFile = new File(userFilePath);
        // Without a user file the user map stays empty and initInstance fills it from system
        // events.
        if (!userFile.exists()) return false; 
        
        FileInputStream fis = null;

        Properties prop = new Properties();

        try 
        {
            fis = new FileInputStream(userFile); 
            prop.load(fis);

            // 사용자 이벤트 개수 읽기..
            String smNum = prop.getProperty("EVENT_COUNT", "0");
            int nSmNum = 0;
            if (smNum.length() > 0) nSmNum = Integer.parseInt(smNum);

            // 사용자 이벤트를 내부 해쉬테이블에 저장..
            for (int nIdx = 0; nIdx < nSmNum; ++nIdx) 
            {
                String strCount = String.format("_%02d", nIdx);
                UserEventInfo info = new UserEventInfo();

                info.m_strUserEventId = prop.getProperty("EVENT_ID" + strCount, "");
                // Ids not in the system map are dropped, which is why loadSystemEvents must run
                // first; the stored index is taken from the system entry.
                if (systemEvents.containsKey(info.m_strUserEventId)) 
                {
                    info.m_nIndex = systemEvents.get(info.m_strUserEventId).m_nIndex;
                    info.m_strUserPopupMode = prop.getProperty("EVENT_POP_" + info.m_strUserEventId, "0").trim();
                    info.m_strUserCertOnly = prop.getProperty("EVENT_CERTONLY_" + info.m_strUserEventId, "0").trim();
                    info.m_strUserStartDate = prop.getProperty("EVENT_START_DAY_" + info.m_strUserEventId, "").trim();
                    info.m_strUserEndDate = prop.getProperty("EVENT_END_DAY_" + info.m_strUserEventId, "").trim();
                    info.m_strUserNeverShow = prop.getProperty("NEVER_SHOW_ME_" + info.m_strUserEventId, "0").trim();
                    info.m_strUserDayByDay = prop.getProperty("DAY_BY_DAY_" + info.m_strUserEventId, "").trim();
                    info.m_strScreenFile = prop.getProperty("SCREEN_FILE_" + info.m_strUserEventId, "").trim();
                    info.m_strExcludeMedia = prop.getProperty("EXCLUDE_MEDIA_" + info.m_strUserEventId, "").trim();

                    userEvents.put(info.m_strUserEventId, info);
                }
            }
        } 
        catch (FileNotFoundException e) 
        {
            return false; 
        } 
        catch (IOException e) 
        {
            if (fis != null) { try { fis.close(); } catch (IOException e1) { } }
            return false; 
        }

        if (fis != null) { try { fis.close(); } catch (IOException e) { } }

        return true;
    }

    private boolean saveUserEvents() 
    {
        File userFile = new File(userFilePath);
        
        FileOutputStream fos = null; 

        Properties prop = new Properties();
        int nIdx = 0;

        try 
        {
            // Append is off, so the file is truncated and the whole map is rewritten on each save.
            fos = new FileOutputStream(userFile, false);

            for (String eventId : userEvents.keySet()) 
            {
                // Only events still defined by the system file are written, so user entries for
                // removed ids disappear from the file.
                if (!systemEvents.containsKey(eventId)) continue;

                UserEventInfo info = userEvents.get(eventId);
                // The key suffix is the system position, not the loop counter: an event at system
                // position 5 is written as EVENT_ID_05.
                String indexStr = String.format("_%02d", systemEvents.get(eventId).m_nIndex);

                prop.setProperty("EVENT_ID" + indexStr, info.m_strUserEventId);
                prop.setProperty("EVENT_POP_" + info.m_strUserEventId, info.m_strUserPopupMode);
                prop.setProperty("EVENT_CERTONLY_" + info.m_strUserEventId, info.m_strUserCertOnly);
                prop.setProperty("EVENT_START_DAY_" + info.m_strUserEventId, info.m_strUserStartDate);
                prop.setProperty("EVENT_END_DAY_" + info.m_strUserEventId, info.m_strUserEndDate);
                prop.setProperty("NEVER_SHOW_ME_" + info.m_strUserEventId, info.m_strUserNeverShow);
                prop.setProperty("DAY_BY_DAY_" + info.m_strUserEventId, info.m_strUserDayByDay);
                prop.setProperty("SCREEN_FILE_" + info.m_strUserEventId, info.m_strScreenFile);
                prop.setProperty("EXCLUDE_MEDIA_" + info.m_strUserEventId, info.m_strExcludeMedia);

                ++nIdx;
            }

            // The count of entries written, which loadUserEvents uses as its loop bound.
            prop.setProperty("EVENT_COUNT", String.valueOf(nIdx));

            prop.store(fos, null); 
        } 
        catch (FileNotFoundException e) 
        {
            return false; 
        } 
        catch (IOException e) 
        {
            if (fos != null) { try { fos.close(); } catch (IOException e1) { } }
            return false; 
        }

        if (fos != null) { try { fos.close(); } catch (IOException e) { } }

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static EventManager getInstance() 
    {
        if (instance == null) instance = new EventManager();
        return instance;
    }

    public static void releaseInstance() 
    {
        if (instance != null) 
        {
            // Clears state before dropping the reference, so the next getInstance returns a fresh
            // manager that needs initInstance again.
            instance.systemEvents.clear();
            instance.userEvents.clear();
            instance.initialized = false;
        }

        instance = null;
    }

    public int getEventCount() 
    {
        if (userEvents == null) return 0;
        return userEvents.size();
    }

    public String getEventFileName(String strEventId) 
    {
        // Returns "" for an unknown id, including any id before initInstance has loaded the maps.
        if (userEvents.containsKey(strEventId)) return userEvents.get(strEventId).m_strScreenFile;

        return "";
    }

    public String getEventID(int nIndex) 
    {
        // Linear search on the system file position; returns "" when no entry has that index.
        for (String eventId : userEvents.keySet()) 
        {
            if (nIndex == userEvents.get(eventId).m_nIndex) return userEvents.get(eventId).m_strUserEventId;
        }
        return "";
    }

    public void initInstance(Context context) 
    {
        if (initialized) return;

        FileStorage.getInstance(context);
        // The path is built after FileStorage.getInstance so the storage class is set up first;
        // the setters repeat these two steps.
        userFilePath = FileStorage.PKG_DEFAULT_UPDATE_SDPATH + "user/event_sp.dat";

        initialized = true;

        // 시스템 이벤트 정보를 저장..
        loadSystemEvents(context);

        // 기존 사용자 이벤트 정보 불러오기
        loadUserEvents();

        // 시스템 이벤트에는 있으나 사용자 이벤트에 추가되지 않은  이벤트가 있다면 주가해 준다..
        for (String systemEventId : systemEvents.keySet()) 
        {
            if (!userEvents.containsKey(systemEventId)) 
            {
                SystemEventInfo temp = systemEvents.get(systemEventId);
                UserEventInfo info = new UserEventInfo(); 

                info.m_nIndex = temp.m_nIndex;
                info.m_strUserEventId = temp.m_strSystemEventId;
                info.m_strUserPopupMode = temp.m_strSystemPopupMode;
                info.m_strUserCertOnly = temp.m_strSystemCertOnly;
                info.m_strUserStartDate = temp.m_strSystemStartDate;
                info.m_strUserEndDate = temp.m_strSystemEndDate;
                info.m_strScreenFile = temp.m_strScreenFile;
                info.m_strExcludeMedia = temp.m_strExcludeMedia;
                // A new entry starts visible: never-show off and no day-by-day date.
                info.m_strUserNeverShow = "0";
                info.m_strUserDayByDay = "";

                userEvents.put(info.m_strUserEventId, info);
            }
            else // 사용자 이벤트 정보와 시스템 이벤트 정보가 둘다 있으면 정보를 업데이트 시켜준다..
            {
                // System values replace every user field except never-show and day-by-day, so
                // edits to the system file take effect while the user's dismissals survive.
                SystemEventInfo temp = systemEvents.get(systemEventId);
                UserEventInfo info = userEvents.get(systemEventId); 

                info.m_nIndex = temp.m_nIndex;
                info.m_strUserEventId = temp.m_strSystemEventId;
                info.m_strUserPopupMode = temp.m_strSystemPopupMode;
                info.m_strUserCertOnly = temp.m_strSystemCertOnly;
                info.m_strUserStartDate = temp.m_strSystemStartDate;
                info.m_strUserEndDate = temp.m_strSystemEndDate;
                info.m_strScreenFile = temp.m_strScreenFile;
                info.m_strExcludeMedia = temp.m_strExcludeMedia;
                
                userEvents.put(info.m_strUserEventId, info);
            }
        }

        // Writes the merged map so the user file matches the current system ids.
        saveUserEvents();
    }

    /**
     * Only events with popup mode "1" can pass. Any failed rule returns false, checked in this
     * order: cert-only flag while UserSession.isSiseOnly() is true, never-show, dismissed today,
     * before the start date, after the end date, and the current media code in the exclude list.
     * Unknown ids also return false.
     */
    public boolean isRequiredCheck(String strEventId) 
    {
        UserEventInfo info = userEvents.get(strEventId);
        if (info == null) return false;

        if (!info.m_strUserPopupMode.equals("1")) return false;

        // 시세전용 사용자인 경우 인증 전용 이벤트는 체크 안 함..
        if (info.m_strUserCertOnly.equals("1") == true && UserSession.isSiseOnly()) return false;

        // 이벤트 체크 안 하기로 선택한 사용자는 체크 안 함..
        if (info.m_strUserNeverShow.equals("1") == true) return false; 

        // 하루동안 열지 않기로 선택한 사용자는 체크 안 함..
        String strToday = getToday();
        // Day-by-day holds the date of the last dismissal, so it suppresses the event only while
        // that date is today.
        if (info.m_strUserDayByDay.equals("") == false && info.m_strUserDayByDay.equals(strToday) == true) return false;

        // 사용자 이벤트 시작일자, 종료일자를 체크..
        if (info.m_strUserStartDate.equals("") == false) if (strToday.compareTo(info.m_strUserStartDate) < 0) return false;
        // Both bounds are inclusive: today equal to the start or end date still passes, and an
        // empty bound is ignored.
        if (info.m_strUserEndDate.equals("") == false) if (strToday.compareTo(info.m_strUserEndDate) > 0) return false;

        // 이벤트 불러올 때 제외할 미디어 설정 읽기
        if (info.m_strExcludeMedia.equals("") == false)
        {
            // 현재 접속 단말의 미디어 코드를 읽고..
            String strConnMedia = SystemInfo.getConnMediaCode();

            // 이벤트 화면 불러오기에서 제외된 미디어 코드를 읽어와서..
            String[] token = info.m_strExcludeMedia.split(","); 

            // 현재 접속중인 단말이 제외된 대상이면 화면 보여주기 시키지 않도록 한다..
            for (int i=0;i<token.length;i++)
            {
                // Matching ignores case but not spaces around commas, so each token must equal the
                // media code exactly apart from case.
                if (token[i].equalsIgnoreCase(strConnMedia)) 
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Same rules as isRequiredCheck but for popup mode "2", so an event passes at most one of the
     * two checks.
     */
    public boolean isRequiredPopup(String strEventId) 
    {
        UserEventInfo info = userEvents.get(strEventId);
        if (info == null) return false;

        if (!info.m_strUserPopupMode.equals("2")) return false;

        // 시세전용 사용자인 경우 인증 전용 이벤트는 체크 안 함..
        if (info.m_strUserCertOnly.equals("1") == true && UserSession.isSiseOnly()) return false;

        // 이벤트 체크 안 하기로 선택한 사용자는 체크 안 함..
        if (info.m_strUserNeverShow.equals("1") == true) return false; 

        // 하루동안 열지 않기로 선택한 사용자는 체크 안 함..
        String strToday = getToday();
        if (info.m_strUserDayByDay.equals("") == false && info.m_strUserDayByDay.equals(strToday) == true) return false;

        // 사용자 이벤트 시작일자, 종료일자를 체크..
        if (info.m_strUserStartDate.equals("") == false) if (strToday.compareTo(info.m_strUserStartDate) < 0) return false;
        if (info.m_strUserEndDate.equals("") == false) if (strToday.compareTo(info.m_strUserEndDate) > 0) return false;

        // 이벤트 불러올 때 제외할 미디어 설정 읽기
        if (info.m_strExcludeMedia.equals("") == false)
        {
            // 현재 접속 단말의 미디어 코드를 읽고..
            String strConnMedia = SystemInfo.getConnMediaCode();

            // 이벤트 화면 불러오기에서 제외된 미디어 코드를 읽어와서..
            String[] token = info.m_strExcludeMedia.split(","); 

            // 현재 접속중인 단말이 제외된 대상이면 화면 보여주기 시키지 않도록 한다..
            for (int i=0;i<token.length;i++)
            {
                if (token[i].equalsIgnoreCase(strConnMedia)) 
                {
                    return false;
                }
            }
        }

        return true;
    }

    public void setUserEventDayByDay(Context context, String strEventId) 
    {
        // Initializes on demand so both maps are loaded before the id is looked up.
        if (!initialized) initInstance(context); 

        FileStorage.getInstance(context);
        // Recomputed even when already initialized, so saveUserEvents always has a path.
        userFilePath = FileStorage.PKG_DEFAULT_UPDATE_SDPATH + "user/event_sp.dat";
        
        // 만약 사용자 이벤트 정보에 이 아이디가 없을 경우 시스템 이벤트 정보로 내용을 추가해 준다..
        UserEventInfo info = userEvents.get(strEventId);
        // An id missing from the user map but defined by the system is added with today as its
        // dismissal date; an id in neither map changes nothing, though the file is still
        // rewritten.
        if (info == null) 
        {
            SystemEventInfo temp = systemEvents.get(strEventId);
            if (temp != null) 
            {
                UserEventInfo userEventInfo = new UserEventInfo();
                
                userEventInfo.m_nIndex = temp.m_nIndex;
                userEventInfo.m_strUserEventId = temp.m_strSystemEventId;
                userEventInfo.m_strUserPopupMode = temp.m_strSystemPopupMode;
                userEventInfo.m_strUserCertOnly = temp.m_strSystemCertOnly;
                userEventInfo.m_strUserStartDate = temp.m_strSystemStartDate;
                userEventInfo.m_strUserEndDate = temp.m_strSystemEndDate;
                userEventInfo.m_strScreenFile = temp.m_strScreenFile;
                userEventInfo.m_strExcludeMedia = temp.m_strExcludeMedia;
                userEventInfo.m_strUserNeverShow = "0";
                userEventInfo.m_strUserDayByDay = getToday();
                
                userEvents.put(userEventInfo.m_strUserEventId, userEventInfo);
            }
        }
        else 
        {
            info.m_strUserDayByDay = getToday();
        }

        // Saved at once, so the check methods keep returning false for this event until the date
        // changes, even after a restart.
        saveUserEvents();
    }

    public void setUserEventNeverShow(Context context, String strEventId) 
    {
        if (!initialized) initInstance(context); 

        FileStorage.getInstance(context);
        userFilePath = FileStorage.PKG_DEFAULT_UPDATE_SDPATH + "user/event_sp.dat";

        // 만약 사용자 이벤트 정보에 이 아이디가 없을 경우 시스템 이벤트 정보로 내용을 추가해 준다..
        UserEventInfo info = userEvents.get(strEventId);
        // Same seeding as setUserEventDayByDay, but with never-show on and no day-by-day date.
        if (info == null) 
        {
            SystemEventInfo temp = systemEvents.get(strEventId);
            if (temp != null) 
            {
                UserEventInfo userEventInfo = new UserEventInfo();
                
                userEventInfo.m_nIndex = temp.m_nIndex;
                userEventInfo.m_strUserEventId = temp.m_strSystemEventId;
                userEventInfo.m_strUserPopupMode = temp.m_strSystemPopupMode;
                userEventInfo.m_strUserCertOnly = temp.m_strSystemCertOnly;
                userEventInfo.m_strUserStartDate = temp.m_strSystemStartDate;
                userEventInfo.m_strUserEndDate = temp.m_strSystemEndDate;
                userEventInfo.m_strScreenFile = temp.m_strScreenFile;
                userEventInfo.m_strExcludeMedia = temp.m_strExcludeMedia;
                userEventInfo.m_strUserNeverShow = "1";
                userEventInfo.m_strUserDayByDay = "";
                
                userEvents.put(userEventInfo.m_strUserEventId, userEventInfo);
            }
        }
        else 
        {
            // Nothing in this class turns never-show off again, and the merge in initInstance
            // keeps it.
            info.m_strUserNeverShow = "1";
        }
        
        saveUserEvents();
    }
}
