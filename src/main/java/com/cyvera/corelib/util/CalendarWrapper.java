/*
 * Reads the device calendar provider and keeps only calendars whose owner account matches a Gmail
 * pattern, then adds events with an alert reminder to one of them or lists its latest events. The
 * constructor fills m_GoogleCalList right away. Both addNewEvent and getEventList act only on
 * calendar ids found in that list, so an id that was not loaded is skipped without notice. Input
 * times are 12-digit strings that convertDateTime turns into epoch milliseconds, and
 * getDateTimeStr turns stored milliseconds back into display text. The context is cast to Activity
 * in several places, so it must be one.
 */
package com.cyvera.corelib.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarWrapper {

	/**
	 * Filled once by the constructor; each entry pairs an owner account with that calendar's _id
	 * as text.
	 */
	public ArrayList<CalendarAccount>		m_GoogleCalList;
	public static final String	URLAPILVL_OVER_8 = "content://com.android.calendar/calendars";
	public static final String	URLAPILVL_BELOW_8 = "content://calendar/calendars";
	
	
	public class CalendarAccount {
		public String	m_strAccount;
		public String	m_strCalID;
		
		
		public CalendarAccount(String p_strAccount, String p_strCalID) {
			
			this.m_strAccount = p_strAccount;
			this.m_strCalID = p_strCalID;
		}
	}
	
	public class CalendarEvent {
		public String	m_strTitle;
		public String	m_strStartTime;
		public String	m_strEndTime;
		
		
		public CalendarEvent(String p_strTitle, String p_strStartTime, String p_strEndTime)
		{
			this.m_strTitle = p_strTitle;
			this.m_strStartTime = p_strStartTime;
			this.m_strEndTime = p_strEndTime;
		}
	}
	
	private Context context;
	
	public CalendarWrapper(Context p_Context)
	{
		this.context = p_Context;
		m_GoogleCalList = new ArrayList<CalendarAccount>();
		
		loadCalendars();
	}
	
	private void loadCalendars()
	{
		String [] l_strRetFld = {"_id", "ownerAccount"};
		Uri l_UriApiReq = null;
		
		// API 8 and later use the com.android.calendar authority, and older releases use the plain
		// calendar authority.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			l_UriApiReq = Uri.parse( URLAPILVL_OVER_8);
		} else {
			l_UriApiReq = Uri.parse( URLAPILVL_BELOW_8);
		}
		
		Cursor cur = ((Activity)context).getContentResolver().query(l_UriApiReq, l_strRetFld, null, null, null);
		if(!cur.moveToFirst()) {		// 검색된 데이터가 없습니다.
			return;
		}

		// Index 1 of the projection is ownerAccount and index 0 is _id, so indexRetOne reads the
		// account and indexRetTwo reads the id.
		int indexRetOne = cur.getColumnIndex( l_strRetFld[1] );
		int indexRetTwo = cur.getColumnIndex( l_strRetFld[0] );
		
		String strAccount,strCalID;
		do{
			strAccount = cur.getString( indexRetOne );
			strCalID = cur.getString( indexRetTwo );
			
			Log.d("CCalendarWrapper", String.format("All CalanderInfo=[%s][%s]", strAccount, strCalID));
			
			// matches() needs the whole string to match, so the leading and trailing .* let the
			// pattern appear anywhere in the account; null accounts are skipped.
			if(strAccount != null && strAccount.matches(".*@gmail.com.*")){
				m_GoogleCalList.add(new CalendarAccount(strAccount, strCalID));
			}
		}while(cur.moveToNext());
	}
	
	public static String getDateTimeStr(int p_iMinSft){

		String strTim = "";
		
		Calendar calendar = Calendar.getInstance();
		Date currDate = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy MMM dd, HH:mm:ss");
		
		// A nonzero shift moves the time by that many minutes, and Date carries the overflow into
		// the hour: a shift of 90 from 10:40 gives 12:10.
		if (p_iMinSft == 0) { strTim = formatter.format(currDate); }
		else {
			currDate.setMinutes(currDate.getMinutes()+p_iMinSft);
			strTim = formatter.format(currDate).toString();
		}
		
		return strTim;
	}
	
	public boolean addNewEvent(String p_strCalAcnCd, String p_strTtl, String p_strStr, String p_strEnd, String p_strXpln, int p_bHasAlrm, int p_bAllDay, String p_strPlc, boolean p_bForce, int p_iMinBefore)
	{
		for(int i=0; i<m_GoogleCalList.size(); ++i) {
			
			if (m_GoogleCalList.get(i).m_strCalID.equals(p_strCalAcnCd) == true) 
			{
				ContentValues eventValues = new ContentValues();
				// Calendar ids are numeric text, so parseInt throws here if an id is not a number.
				eventValues.put(Events.CALENDAR_ID, Integer.parseInt(m_GoogleCalList.get(i).m_strCalID));
				
				// On API 13 and earlier the account is also written to the _sync_account_type
				// column.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
					eventValues.put("_sync_account_type", m_GoogleCalList.get(i).m_strAccount);
				}	
				
				eventValues.put(Events.TITLE, p_strTtl);
				// convertDateTime returns 0 for a string it cannot parse, so a bad start or end
				// time lands at the epoch and the insert still goes ahead.
				eventValues.put(Events.DTSTART, convertDateTime(p_strStr));
				eventValues.put(Events.DTEND, convertDateTime(p_strEnd));
				eventValues.put(Events.DESCRIPTION, p_strXpln);
				eventValues.put(Events.HAS_ALARM, p_bHasAlrm);
				eventValues.put(Events.ALL_DAY, p_bAllDay);
				eventValues.put(Events.STATUS, 1);
				eventValues.put(Events.HAS_ATTENDEE_DATA, 1);
				eventValues.put("eventTimezone", TimeZone.getDefault().getID());
				eventValues.put("eventLocation", p_strPlc);

				Log.d("CalWrapper", String.format("DTST=[%s,%d], DTED=[%s,%d]", p_strStr, convertDateTime(p_strStr), p_strEnd, convertDateTime(p_strEnd)));
				
				Uri main_url = null;
				Uri child_url = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					main_url = Uri.parse("content://com.android.calendar/events");
					child_url = Uri.parse("content://com.android.calendar/reminders");
				} else {
					main_url = Uri.parse("content://calendar/events");
					child_url = Uri.parse("content://calendar/reminders");
				}
				
				Uri uri = context.getContentResolver().insert(main_url, eventValues);
				
				// A reminder is added only when the event insert returned a URI, and p_iMinBefore
				// sets how many minutes before the start it fires.
				if (uri != null) {
					// The URI returned by the provider ends in the new event's row id, which links
					// the reminder to the event.
					long event_id = Long.parseLong(uri.getLastPathSegment());
					
					ContentValues reminderValues = new ContentValues();
					reminderValues.put(Reminders.EVENT_ID, event_id);
					reminderValues.put(Reminders.MINUTES, p_iMinBefore);
					reminderValues.put(Reminders.METHOD, Reminders.METHOD_ALERT);
					
					uri = ((Activity) context).getApplicationContext().getContentResolver().insert(child_url, new ContentValues(reminderValues));
				}
			}
		}
		
		// Returns true whether or not a calendar matched and whether or not either insert worked.
		return true;
	}
	
	//"yyyyMMddHHmm"
	public long convertDateTime(String p_strDTime)
	{
		DateFormat formatter;
	
		// Stays 0 if parsing fails, and callers receive that as the epoch.
		long milliseconds = 0;
		//yyyyMMddHHmm
		formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
	
		try {
	
			// The string must hold exactly year, month, day, hour and minute digits, read in the
			// default time zone.
			milliseconds = formatter.parse(p_strDTime).getTime();
		} catch (ParseException e) {
	
			e.printStackTrace();
		}
	
		return milliseconds;
	}

	public ArrayList<CalendarEvent> getEventList(String p_strCal)
	{
		ArrayList<CalendarEvent> cl_lEvnLst = new ArrayList<CalendarEvent>();
		
		/* 배열순서대로 title, dtstart, dtend */
		String[] l_strProj = new String[] { Events.TITLE, Events.DTSTART, Events.DTEND };  
		Uri l_UriEvnLst = null;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			l_UriEvnLst = Uri.parse("content://com.android.calendar/events");
		} else {
			l_UriEvnLst = Uri.parse("content://calendar/events");
		}
		
		for(int i=0; i<m_GoogleCalList.size(); ++i)
		{
			if(m_GoogleCalList.get(i).m_strCalID.equals(p_strCal)==true)
			{				
				// The selection keeps only rows for this calendar id and sorts them newest start
				// first, so the events kept are the latest ones.
				Cursor l_Cursor = ((Activity) context).managedQuery(l_UriEvnLst, l_strProj, Events.CALENDAR_ID + "=" + m_GoogleCalList.get(i).m_strCalID, null, "dtstart DESC, dtend DESC");
				
				if (l_Cursor.moveToFirst()) {
					
					int cl_iCTIdx = l_Cursor.getColumnIndex(l_strProj[0]);		//Event Title
					int cl_iCSTIdx = l_Cursor.getColumnIndex(l_strProj[1]);		//Start Time
					int cl_iCETIdx = l_Cursor.getColumnIndex(l_strProj[2]);		//End Time
					
					int l_iTotCnt = 0;
					do {
						
						String cl_strEvnTtl = l_Cursor.getString(cl_iCTIdx);
						String cl_strEvnStr = getDateTimeStr(l_Cursor.getString(cl_iCSTIdx));
						// A null end time becomes an empty string instead of being formatted.
						String cl_strEvnEnd = l_Cursor.isNull(cl_iCETIdx) ? "" : getDateTimeStr(l_Cursor.getString(cl_iCETIdx));
						
						cl_lEvnLst.add(new CalendarEvent(cl_strEvnTtl, cl_strEvnStr, cl_strEvnEnd));
						
						//Stop reading after 3 events
						++l_iTotCnt;
						if ((l_iTotCnt<3) == false) { break; }
					
					} while (l_Cursor.moveToNext());
				}
			}
		}
		
		return cl_lEvnLst;
	}
	

	public static String getDateTimeStr(String p_strData)
	{
		String l_strTime = "";
		SimpleDateFormat formatter = null;
		
		formatter = new SimpleDateFormat("yyyy MMM dd, HH:mm:ss");
		// The string must hold epoch milliseconds; parseLong throws on anything else, null
		// included.
		l_strTime = formatter.format(new Date(Long.parseLong(p_strData)));
		
		return l_strTime;
	}
}
