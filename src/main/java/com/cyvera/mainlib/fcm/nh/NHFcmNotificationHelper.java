/*
 * Turns an FCM data bundle into a system notification whose tap intent opens the app's main class,
 * with extras saying what to show. showMessage splits the "msg" value on "|" into at least four
 * fields, filters by push key and app state, then calls showPushNotification. That method picks a
 * set*Extras helper by the key's first character. Most helpers look up parts[1] in the key=value
 * file read by findPushRecord. When a record with at least two fields exists, they set RUNMODE,
 * RUNSCREEN and often RUNOPENDATA, and each returns the text to display. showMessage sets the
 * static context that findPushRecord needs, so it must run first.
 */
package com.cyvera.mainlib.fcm.nh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.account.list.LinkData;
import app.account.UserSession;
import app.codec.bytes.ByteConverter;

import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.AppUtil;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.NotiUtils;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.mainlib.ResourceIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class NHFcmNotificationHelper {

	/**
	 * Looked up on external storage first, then in the app's assets.
	 */
	public static final String PUSH_OPENINFO_FILEPATH = "system/push.dat";
	/**
	 * The pipe is escaped because String.split takes a regex, and a bare "|" would match the empty
	 * string.
	 */
	public static final String PUSH_MSG_FIELD_SEP = "\\|";
	public static final int FILEIO_BUFFERSIZE = 8192;

	/**
	 * Set only in showMessage and read by findPushRecord, so the lookup helpers work only after
	 * showMessage has run.
	 */
	private static Context context = null;

	/**
	 * Scans the file for the first line whose key equals serialno, ignoring case, and returns its
	 * value split on "|". It returns null when no file is found, no line matches, or reading
	 * fails. For example, the line "7001=a|SCR" with serialno "7001" returns {"a","SCR"}, and
	 * callers use index 1.
	 */
	private static String[] findPushRecord(String serialno)
	{
		InputStream istream = null;
		String[] ret = null;

		FileStorage pushdata = FileStorage.getInstance(context);
		if( pushdata == null ) return null;

		istream = pushdata.getInputStreamFromSD( PUSH_OPENINFO_FILEPATH );
		if( istream == null )
		{
			istream = pushdata.getInputStreamFromAsset( PUSH_OPENINFO_FILEPATH );
			if( istream == null )
			{
				return null;
			}
		}

		try{
			// The file is decoded as EUC-KR.
			BufferedReader reader = new BufferedReader(new InputStreamReader(istream, "euc-kr"), FILEIO_BUFFERSIZE);
			String line;
			while( (line=reader.readLine()) != null )
			{
				if( line.trim().equals("") ) continue;
				// A line is used only when splitting on "=" gives exactly two parts. A value
				// containing "=" gives more parts, and "key=" gives one part because split drops
				// trailing empty strings, so both kinds of line are skipped.
				String[] data = line.split("=");
				if( data.length == 2 )
				{
					if( data[0].compareToIgnoreCase(serialno) == 0 )
					{
						ret = data[1].split( PUSH_MSG_FIELD_SEP );
						break;
					}
				}
			}

			reader.close();
			istream.close();
		}catch(IOException e) {
		}

		return ret;
	}

	/**
	 * The layout here is shared with the conclusion, rights and deposit helpers: parts[1] is the
	 * lookup key, parts[2] is the open data and parts[3] is the displayed text, while record field
	 * 1 names the screen.
	 */
	private static String setSatisfactionExtras(String[] parts, Intent intent)
	{
		String replacedPushKey = parts[1].trim();
		String openData = parts[2].trim();
		String showMessage = parts[3].trim();

		String[] pushRecord = null;

		pushRecord = findPushRecord(replacedPushKey);
		// When no usable record is found, the intent gets no RUN extras and the text is still
		// returned, so a notification is shown anyway.
		if( pushRecord == null || pushRecord.length < 2 ) return showMessage;

		String runScreen = pushRecord[1];

		intent.putExtra( "RUNMODE", 1 );
		intent.putExtra( "RUNSCREEN", runScreen ) ;
		intent.putExtra("RUNOPENDATA", openData);

		return showMessage;
	}

	private static String setConclusionExtras(String[] parts, Intent intent)
	{
		String replacedPushKey = parts[1].trim();
		String openData = parts[2].trim();
		String showMessage = parts[3].trim();

		String[] pushRecord = null;

		pushRecord = findPushRecord(replacedPushKey);
		if( pushRecord == null || pushRecord.length < 2 ) return showMessage;
		String runScreen = pushRecord[1];

		intent.putExtra( "RUNMODE", 1 );
		intent.putExtra( "RUNSCREEN", runScreen ) ;
		intent.putExtra("RUNOPENDATA", openData);

		return showMessage;
	}

	/**
	 * Same lookup as the other helpers, but no RUNOPENDATA is set and parts[2] is not read.
	 */
	private static String setHitNoticeExtras(String[] parts, Intent intent)
	{
		String replacedPushKey = parts[1].trim();
		String showMessage = parts[3].trim();

		String[] pushRecord = null;

		pushRecord = findPushRecord(replacedPushKey);
		if( pushRecord == null || pushRecord.length < 2 ) return showMessage;

		String runScreen = pushRecord[1];

		intent.putExtra( "RUNMODE", 1 );
		intent.putExtra( "RUNSCREEN", runScreen) ;

		return showMessage;
	}

	/**
	 * Skips the file lookup and always targets screen "1210". Open data is "page1^" plus the
	 * trimmed parts[2], so " 3 " gives "page1^3".
	 */
	private static String setInterestExtras(String[] parts, Intent intent)
	{
		String interestCode = parts[1].trim();
		String showMessage = parts[3].trim();

		String runScreen = "1210";
		String tabCode = parts[2].trim();
		String openData = String.format("page1^%s", tabCode);

		intent.putExtra( "RUNMODE", 1 );
		intent.putExtra( "RUNSCREEN", runScreen) ;
		intent.putExtra("RUNOPENDATA", openData);

		return showMessage;
	}

	/**
	 * Returns false when there are fewer than four fields, for type 'A' with fewer than five
	 * fields, or for a '9' key other than 9002 or 9009. Otherwise it shows a notification and
	 * returns true. Each branch builds the same intent aimed at the app's main class, with
	 * NEW_TASK and CLEAR_TOP, and differs only in its helper and title.
	 */
	private static boolean showPushNotification(Context context, String pushKey, String serviceMessage, Bundle bundle )
	{
		String showMessage = null;
		// The default title is kept only by the default branch. Every other branch sets its own.
		String alertTitle = "공지사항";

		// The whole message is split again here, so the helpers receive the same fields that
		// showMessage checked.
		String[] parts = serviceMessage.split( PUSH_MSG_FIELD_SEP );
		if( parts.length < 4 ) return false;

		// the first character of the push key selects the notification category
		char pushtype = pushKey.charAt(0);
		// The key always has four characters here, because showMessage checked its length before
		// calling.
		switch( pushtype )
		{
			case '1':
			{
				Intent intent = new Intent();
				intent.setClassName( context, SystemInfo.getAppClassName(context) );
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				showMessage = setConclusionExtras( parts, intent );
				alertTitle = "체결통보";

				NotiUtils.showPushNoti(context, intent, alertTitle, showMessage, ResourceIds.icon, NotiUtils.NOTI_PUSH);
			}
			return true;
			case '2':
			{
				Intent intent = new Intent();
				intent.setClassName( context, SystemInfo.getAppClassName(context) );
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				showMessage = setDepositNoticeExtras( parts, intent );
				// Deposit notices also refresh the cached balance before the notification is
				// posted.
				LinkData.refreshBalance();
				alertTitle = "입출금안내";

				NotiUtils.showPushNoti(context, intent, alertTitle, showMessage, ResourceIds.icon, NotiUtils.NOTI_PUSH);
			}
			return true;
			case '3':
			{
				Intent intent = new Intent();
				intent.setClassName( context, SystemInfo.getAppClassName(context) );
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				showMessage = setRightsExtras( parts, intent );
				alertTitle = "권리통보";

				NotiUtils.showPushNoti(context, intent, alertTitle, showMessage, ResourceIds.icon, NotiUtils.NOTI_PUSH);
			}
			return true;
			case '4':
			{
				Intent intent = new Intent();
				intent.setClassName( context, SystemInfo.getAppClassName(context) );
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				showMessage = setUnfilledExtras( parts, intent );
				alertTitle = "미수통보";

				NotiUtils.showPushNoti(context, intent, alertTitle, showMessage, ResourceIds.icon, NotiUtils.NOTI_PUSH);
			}
			return true;
			case '5':
			{
				Intent intent = new Intent();
				intent.setClassName( context, SystemInfo.getAppClassName(context) );
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				showMessage = setHitNoticeExtras( parts, intent );
				alertTitle = "맞춤공지";

				NotiUtils.showPushNoti(context, intent, alertTitle, showMessage, ResourceIds.icon, NotiUtils.NOTI_PUSH);
			}
			return true;
			case '6':
			{
				Intent intent = new Intent();
				intent.setClassName( context, SystemInfo.getAppClassName(context) );
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				showMessage = setInterestExtras( parts, intent );
				alertTitle = "관심종목";
				NotiUtils.showPushNoti(context, intent, alertTitle, showMessage, ResourceIds.icon, NotiUtils.NOTI_PUSH);
			}
			return true;
			case '7':
			{
				Intent intent = new Intent();
				intent.setClassName( context, SystemInfo.getAppClassName(context) );
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// Key 7006 passes its title into the helper, because the title becomes part of the
				// open data built there.
				if("7006".equals(pushKey)) {
					alertTitle = "불건전호가 주문제출에 대한 안내";
					showMessage = setCallgateInquiryExtras(alertTitle, parts, intent);
				} else {
					showMessage = setNoticeExtras( parts, intent );
					alertTitle = "공지사항";
				}

				NotiUtils.showPushNoti(context, intent, alertTitle, showMessage, ResourceIds.icon, NotiUtils.NOTI_PUSH);
			}
			return true;
			case 'A':
			{
				// The video helper reads parts[4] as its text, so a fifth field is required before
				// it is called.
				if( parts.length < 5 ) return false;
				Intent intent = new Intent();
				intent.setClassName( context, SystemInfo.getAppClassName(context) );
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				showMessage = setVideoReservationExtras( parts, intent );
				alertTitle = "영상통화예약";

				NotiUtils.showPushNoti(context, intent, alertTitle, showMessage, ResourceIds.icon, NotiUtils.NOTI_PUSH);
			}
			return true;
			case '9':
			{
				Intent intent = new Intent();
				intent.setClassName( context, SystemInfo.getAppClassName(context) );
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// Only keys 9002 and 9009 produce a notification. Every other '9' key returns
				// false and shows nothing.
				if(pushKey.equals("9002")){

					showMessage = setBoardReplyExtras(parts, intent);
					alertTitle = "고객게시판";
					NotiUtils.showPushNoti(context, intent, alertTitle, showMessage, ResourceIds.icon, NotiUtils.NOTI_PUSH);

				}else if(pushKey.equals("9009")){

					showMessage = setSatisfactionExtras(parts, intent);
					alertTitle = "만족도평가";
					NotiUtils.showPushNoti(context, intent, alertTitle, showMessage, ResourceIds.icon, NotiUtils.NOTI_PUSH);

				}else {
					return false;
				}
			}
			return true;
			// Any other first character, such as '8' or '0', is handled as a generic notice under
			// the default title.
			default:
			{
				Intent intent = new Intent();
				intent.setClassName( context, SystemInfo.getAppClassName(context) );
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				showMessage = setNoticeExtras( parts, intent );

				NotiUtils.showPushNoti(context, intent, alertTitle, showMessage, ResourceIds.icon, NotiUtils.NOTI_PUSH);
			}
			return true;
		}
	}

	/**
	 * Same lookup as the other helpers, but only RUNMODE and RUNSCREEN are set, and no open data.
	 */
	private static String setUnfilledExtras(String[] parts, Intent intent)
	{
		String replacedPushKey = parts[1].trim();
		String showMessage = parts[3].trim();

		String[] pushRecord = null;

		pushRecord = findPushRecord(replacedPushKey);
		if( pushRecord == null || pushRecord.length < 2 ) return showMessage;

		String runScreen = pushRecord[1];

		intent.putExtra( "RUNMODE", 1 );
		intent.putExtra( "RUNSCREEN", runScreen) ;

		return showMessage;
	}

	/**
	 * Here the fields shift by one: the displayed text is parts[4], which is why the caller checks
	 * for five fields. Only the screen extras are set.
	 */
	private static String setVideoReservationExtras(String[] parts, Intent intent)
	{
		String replacedPushKey = parts[1].trim();
		String accountOrId = parts[2].trim();
		String openData = parts[3].trim();
		String showMessage = parts[4].trim();

		String[] pushRecord = null;

		pushRecord = findPushRecord(replacedPushKey);
		if( pushRecord == null || pushRecord.length < 2 ) return showMessage;

		String runScreen = pushRecord[1];

		intent.putExtra( "RUNMODE", 1 );
		intent.putExtra( "RUNSCREEN", runScreen) ;

		return showMessage;
	}

	/**
	 * Here record field 1 is a notice type rather than a screen. RUNMODE 0 is set for no record,
	 * EMG_NOTICE or an unknown type. CMN_NOTICE opens screen 9210 with the open data. URL_NOTICE
	 * uses mode 2 with "WEB" and the URL. SCR_NOTICE uses the open data as the screen id and sets
	 * empty open data.
	 */
	private static String setNoticeExtras(String[] parts, Intent intent)
	{
		String replacedPushKey = parts[1].trim();
		String openData = parts[2].trim();
		String showMessage = parts[3].trim();

		String[] pushRecord = null;

		pushRecord = findPushRecord(replacedPushKey);
		if( pushRecord == null || pushRecord.length < 2 )
		{
			intent.putExtra( "RUNMODE", 0 );
			return showMessage;
		}

		String typeMessae = pushRecord[1];

		if (typeMessae.equals("CMN_NOTICE") ) {
			intent.putExtra("RUNMODE", 1);
			intent.putExtra("RUNSCREEN", "9210");
			intent.putExtra("RUNOPENDATA", openData);

		} else if (typeMessae.equals("EMG_NOTICE") ) {
			intent.putExtra( "RUNMODE", 0 );
		} else if (typeMessae.equals("URL_NOTICE")) {
			String url = openData;
			if (!url.startsWith("http://") && !url.startsWith("https://") ) {
				String prefix = "http://";
				url = prefix + url;
			}
			intent.putExtra( "RUNMODE", 2 );
			intent.putExtra( "RUNSCREEN", "WEB" );
			intent.putExtra("RUNOPENDATA", url);
		} else if (typeMessae.equals("SCR_NOTICE")) {
			intent.putExtra( "RUNMODE", 1 );
			intent.putExtra( "RUNSCREEN", openData );
			intent.putExtra("RUNOPENDATA", "");
		} else {
			intent.putExtra( "RUNMODE", 0 );
		}

		return showMessage;
	}

	private static String setRightsExtras(String[] parts, Intent intent)
	{
		String replacedPushKey = parts[1].trim();
		String openData = parts[2].trim();
		String showMessage = parts[3].trim();

		String[] pushRecord = null;

		pushRecord = findPushRecord(replacedPushKey);
		if( pushRecord == null || pushRecord.length < 2 ) return showMessage;

		String runScreen = pushRecord[1];

		intent.putExtra( "RUNMODE", 1 );
		intent.putExtra( "RUNSCREEN", runScreen) ;
		intent.putExtra("RUNOPENDATA", openData);

		return showMessage;
	}

	private static String setCallgateInquiryExtras(String alertTitle, String[] parts, Intent intent)
	{
		String replacedPushKey = (parts != null && parts.length > 1) ? parts[1].trim(): ByteConverter.EMPTY_STRING;
		String openData = (parts != null && parts.length > 2) ? parts[2].trim() : ByteConverter.EMPTY_STRING;
		String showMessage = (parts != null && parts.length > 3) ? parts[3].trim() : ByteConverter.EMPTY_STRING;

		HashMap<String,String> arg = new HashMap<>();
		arg.put("type", "request");
		arg.put("service", "E7895");
		arg.put("linkdata", openData);
		arg.put("title", alertTitle);
		arg.put("align", "left");

		StringBuffer data = new StringBuffer();
		// Pairs come out in HashMap iteration order, which is not the order they were put in.
		for (String key : arg.keySet() ) {
			if (data.length() > 0) data.append("##$$");
			data.append(String.format("%s%s%s", key, "~~@@", arg.get(key)));
			}

		String[] pushRecord = null;
		pushRecord = findPushRecord(replacedPushKey);
		if( pushRecord == null || pushRecord.length < 2 ) return showMessage;

		String runScreen = pushRecord[1];
		intent.putExtra("RUNMODE", 1);
		intent.putExtra("RUNSCREEN", runScreen);
		intent.putExtra("RUNOPENDATA", data.toString());
		return showMessage;
	}
	/**
	 * The displayed text is always this fixed string, whatever parts[3] holds. The RUN extras are
	 * set only when a record is found.
	 */
	private static String setBoardReplyExtras(String[] parts, Intent intent) {

		String replacedPushKey = parts[1].trim();
		String openData = parts[2].trim();

		String[] pushRecord = null;

		pushRecord = findPushRecord(replacedPushKey);
		if( pushRecord != null && pushRecord.length >= 2 ) {
			String runScreen = pushRecord[1];

			intent.putExtra( "RUNMODE", 1 );
			intent.putExtra( "RUNSCREEN", runScreen) ;
			intent.putExtra("RUNOPENDATA", openData);
		}

		String showMessage = "\n게시판에 문의하신 내용에 대한 답변이 등록되었습니다.";

		return showMessage;
	}

	private static String setDepositNoticeExtras(String[] parts, Intent intent)
	{
		String replacedPushKey = parts[1].trim();
		String openData = parts[2].trim();
		String showMessage = parts[3].trim();

		String[] pushRecord = null;

		pushRecord = findPushRecord(replacedPushKey);
		if( pushRecord == null || pushRecord.length < 2 ) return showMessage;

		String runScreen = pushRecord[1];

		intent.putExtra( "RUNMODE", 1 );
		intent.putExtra( "RUNSCREEN", runScreen) ;
		intent.putExtra("RUNOPENDATA", openData);

		return showMessage;
	}

	/**
	 * Entry point for a push bundle. Take msg "x|7001|data|Hello" as an example: it gives four
	 * fields and the key "7001". When the app is in the foreground, keys starting with "10" are
	 * dropped, and "7006" is dropped for a logged-in user. When the app is running, "7002" is
	 * dropped.
	 */
	public static void showMessage(Context context, Bundle bundle) {
		if(bundle == null) return;
		String msg = bundle.getString("msg");
		if(msg == null) return;
		String[] parts = msg.split( PUSH_MSG_FIELD_SEP );
		if( parts.length < 4 ) return;

		String pushKey  = parts[1].trim();
		// Exactly four characters are required after trimming, which also keeps charAt(0) in
		// showPushNotification from failing on an empty key.
		if( pushKey.length() != 4 ) return;


		// Must be set before showPushNotification, because every lookup helper reaches
		// findPushRecord through this field.
		NHFcmNotificationHelper.context = context;
		AppConfigStore.initConfig(context);

		if(AppUtil.isAppForeground(context)) {
			if(pushKey.startsWith("10")){
				return;
			} else if("7006".equals(pushKey) && UserSession.isLoginUser()) {
				return;
			}
		}

		if(AppUtil.isAppRunning(context)) {
			if(pushKey.equals("7002")) {
				return;
			}
		}

		showPushNotification( context, pushKey, msg, bundle );
	}

}
