/*
 * Shows an incoming push message as a popup activity and a system notification, and lets the user
 * jump to a linked screen or URL. The static showMessage parses the "|"-separated message and
 * filters it by type, settings and app state. It then either hands the message to the live popup
 * held in instance, or schedules this activity (or the screen-on subclass) through AlarmManager.
 * onCreate inflates the layout, binds the buttons and calls showNotification, which picks a
 * handler from the type's first character. Each handler fills RUNMODE, RUNSCREEN and RUNOPENDATA
 * extras on a broadcast intent; startMain reads those same extras to open a browser or the main
 * screen.
 */
package com.cyvera.mainlib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.AppUtil;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.NotiUtils;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.mainlib.fcm.nh.NHFcmManager;
import com.cyvera.mainlib.fcm.nh.NHFcmReceiver;

import app.account.UserSession;
import app.codec.bytes.ByteConverter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Popup activity for one push message at a time; a new push arriving while it is open is shown in
 * this same window rather than a second one.
 */
public class WMPushNotiActivity extends Activity implements OnClickListener{

	//////////////////////////////////////////////////////////////////////////
	// 멤버변수
	//////////////////////////////////////////////////////////////////////////
	
	private String		appName;					// 앱 이름
    /**
     * Layout inflated by initPopupViews; the subclass replaces it in its own constructor, which
     * runs before onCreate, so the override takes effect.
     */
    protected int       layoutRes;
	/**
	 * Root of the inflated layout, passed to setContentView in onCreate; null until initPopupViews
	 * runs.
	 */
	protected FrameLayout   rootView;
    /**
     * Receives the category title in showNotification, which null-checks it because a reused popup
     * may call in before onCreate has built the views.
     */
    protected TextView titleView;
	
	//////////////////////////////////////////////////////////////////////////
	// 생성자
	//////////////////////////////////////////////////////////////////////////
	
	public WMPushNotiActivity()
	{
		super();

		// onCreate보다 먼저 instance가 대입되도록 생성자에서 설정함.
		instance = this;
		
		// 기본 타이틀
		appName = "no name";
		// windowTitle is copied from appName only here, so setTitle keeps showing this default
		// even after onCreate replaces appName with the real name.
		windowTitle = appName;
		
		// 팝업 레이아웃
		layoutRes = LayoutIds.popup_push_noti_off;
	}
	
	//////////////////////////////////////////////////////////////////////////
	// 상수
	//////////////////////////////////////////////////////////////////////////
	
    public static final String ACTION_START_SERVICE = "com.cyvera.mainlib.push.ACTION_START_MAIN";
    /**
     * Relative path given to FileStorage, read from SD first and from assets if absent; each line
     * is "key=field|field|...".
     */
    public static final String PUSH_OPENINFO_FILEPATH = "system/push.dat";
    /**
     * Escaped because String.split takes a regex: a bare "|" would match the empty string and
     * split between every character.
     */
    public static final String PUSH_MSG_FIELD_SEP = "\\|";
	public static final int    FILEIO_BUFFERSIZE = 8192;

	//////////////////////////////////////////////////////////////////////////
	// 정적멤버변수
	//////////////////////////////////////////////////////////////////////////
	
	private static PowerManager.WakeLock wakeLock;
	/**
	 * Non-null while a popup is alive: set in the constructor, cleared in onDestroy, and checked
	 * by showMessage and startMain.
	 */
	private static WMPushNotiActivity instance = null;

	private String windowTitle;

	////////////////////////////////////////////////////////////////////////////
	//
	//  푸시 메시지 구현 메소드들
	//
	////////////////////////////////////////////////////////////////////////////
	
	//------------------------------------------------------------------------
	// 푸시 정보 구하기
	//------------------------------------------------------------------------
	
	private String[] lookupPushInfo(String fname)
	{
		// Returns the "|"-split value of the first line whose key matches fname ignoring case, or
		// null if storage, file or key is missing; e.g. "K1=A|1210" with fname "k1" gives
		// {"A","1210"}, and callers use index 1 as the screen or link type.
		String[] pushInfo = null;
		
		FileStorage fs = FileStorage.getInstance(this);
		if (fs == null) return pushInfo;

		InputStream istream = fs.getInputStreamFromSD(PUSH_OPENINFO_FILEPATH);
		if (istream == null)
		{
			istream = fs.getInputStreamFromAsset(PUSH_OPENINFO_FILEPATH);
			if (istream == null) return pushInfo;
		}

		String fieldValue[];
		String fieldKey;
		BufferedReader reader;
		try {
			// The file is decoded as EUC-KR, so keys and values with Korean text must be stored in
			// that encoding.
			reader = new BufferedReader(new InputStreamReader(istream, "euc-kr"), FILEIO_BUFFERSIZE);
			while (true)
			{
				String line = reader.readLine();
				if (line == null) break;
				if (line.trim().equals("")) continue;
				
				fieldValue = line.split("=");
				// Lines with no "=" or more than one are skipped, so a value can never contain
				// "=".
				if (fieldValue.length != 2) continue;
				
				fieldKey = fieldValue[0];
				if (fieldKey.compareToIgnoreCase(fname) == 0)
				{
					pushInfo = fieldValue[1].split(PUSH_MSG_FIELD_SEP);
					break;
				}
			}
			reader.close();
			istream.close();
		} catch (IOException ex) {
		}

		// An IOException is swallowed, so a read failure looks the same as a missing key and
		// returns null.
		return pushInfo;
	}
	
	//------------------------------------------------------------------------
	// 화면 메시지 처리
	//------------------------------------------------------------------------
	
	private void cancelNotification()
	{
		// Removes the NOTI_PUSH notification posted by postNotification; onDestroy calls this so
		// closing the popup also clears the status-bar entry.
		NotificationManager notificationManager = 
		    (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null) return;
		
		// 알림 취소
		notificationManager.cancel(NotiUtils.NOTI_PUSH);
	}

	private void initPopupViews( )
	{
		LayoutInflater layoutInflater = ( LayoutInflater )getSystemService(Context.LAYOUT_INFLATER_SERVICE );

		// Inflated with no parent; the view only becomes the window content when onCreate passes
		// rootView to setContentView.
		rootView = (FrameLayout) layoutInflater.inflate(layoutRes, null);
        titleView = (TextView) rootView.findViewById(ViewIds.popup_push_noti_title);

        // 메시지 타이틀
        int color = SystemInfo.isTx()? Color.rgb( 0, 163, 131 ) : Color.rgb( 16, 50, 127 );
        titleView.setTextColor(color);

        // 닫기버튼
		int nColor = Color.rgb( 0xe0, 0xe0, 0xe0 );;
		Button btn = (Button)rootView.findViewById(ViewIds.popup_push_noti_close);
		btn.setBackgroundColor(nColor);
		btn.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.BOLD));
		btn.setTextColor(Color.BLACK);
		btn.setGravity(Gravity.CENTER);
		
		// 확인버튼
		nColor = SystemInfo.isTx()? Color.rgb(0, 163, 131) :Color.rgb( 0xff, 0xaa, 0x1a );;
		btn = (Button)rootView.findViewById(ViewIds.popup_push_noti_show);
		btn.setBackgroundColor(nColor);
		btn.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.BOLD));
		btn.setTextColor(Color.WHITE);
		btn.setGravity(Gravity.CENTER);
	}
	/**
	 * Reads field 1 as the push.dat key, field 2 as open data and field 3 as the shown text;
	 * showNotification has already checked that at least four fields exist. If the key is not
	 * found no extras are set, RUNMODE reads as 0 and the show button stays hidden.
	 */
	private String handleTradeNotice(String[] msgDataArray, Intent intentRun)
	{
		String linkData = msgDataArray[1].trim();
		String showInfo = msgDataArray[2].trim();
		String showMsg = null;
		showMsg = msgDataArray[3].trim();
		String[] pushInfo = lookupPushInfo(linkData);

		if (pushInfo != null && pushInfo.length >= 2)
		{
			intentRun.putExtra("RUNMODE", 1);
			intentRun.putExtra("RUNSCREEN", pushInfo[1]);
			intentRun.putExtra("RUNOPENDATA", showInfo);
		}
		return showMsg;
	}

	/**
	 * Same flow as handleTradeNotice but forwards only the screen number, with no open data.
	 */
	private String handleCustomNotice(String[] msgDataArray, Intent intentRun)
	{
		String linkData = msgDataArray[1].trim();
		String showMsg = null;
		showMsg = msgDataArray[3].trim();
		String[] pushInfo = lookupPushInfo(linkData);

		if (pushInfo != null && pushInfo.length >= 2)
		{
			intentRun.putExtra("RUNMODE", 1);
			intentRun.putExtra("RUNSCREEN", pushInfo[1]);
		}
		return showMsg;
	}

	/**
	 * Skips push.dat and always targets screen 1210, prefixing the open data with "page1^"; e.g.
	 * field 2 "005930" becomes "page1^005930".
	 */
	private String handleWatchlistNotice(String[] msgDataArray, Intent intentRun)
	{
		String linkData = msgDataArray[1].trim();
		String showInfo = msgDataArray[2].trim();
		String showMsg = null;
		showMsg = msgDataArray[3].trim();

		// 관심종목 항상 1210화면
		intentRun.putExtra("RUNMODE", 1);
		intentRun.putExtra("RUNSCREEN", "1210");
		intentRun.putExtra("RUNOPENDATA", "page1^"+showInfo);

		return showMsg;
	}

	/**
	 * Same extras as handleTradeNotice: screen from push.dat, field 2 as open data.
	 */
	private String handleRightsNotice(String[] msgDataArray, Intent intentRun)
	{
		String linkData = msgDataArray[1].trim();
		String showInfo = msgDataArray[2].trim();
		String showMsg = null;
		showMsg = msgDataArray[3].trim();
		String[] pushInfo = lookupPushInfo(linkData);

		if (pushInfo != null && pushInfo.length >= 2)
		{
			intentRun.putExtra("RUNMODE", 1);
			intentRun.putExtra("RUNSCREEN", pushInfo[1]);
			intentRun.putExtra("RUNOPENDATA", showInfo);
		}
		return showMsg;
	}

	/**
	 * The only handler that tolerates a null or short array, substituting
	 * ByteConverter.EMPTY_STRING for missing fields.
	 */
	private String handleOrderWarningNotice(String title, String[] msgDataArray, Intent intentRun)
    {
        String linkData = (msgDataArray != null && msgDataArray.length > 1) ? msgDataArray[1].trim() : ByteConverter.EMPTY_STRING;
        String showInfo = (msgDataArray != null && msgDataArray.length > 2) ? msgDataArray[2].trim() : ByteConverter.EMPTY_STRING;
        String notice = (msgDataArray != null && msgDataArray.length > 3) ? msgDataArray[3].trim() : ByteConverter.EMPTY_STRING;
        // Packs the request for service E7895 into one string of key~~@@value pairs joined by
        // ##$$; HashMap iteration order is unspecified, so the order of pairs is not fixed and the
        // receiving screen must not rely on it.
        HashMap<String, String> linkDataMap = new HashMap<>();
        linkDataMap.put("type", "request");
        linkDataMap.put("service", "E7895");
        linkDataMap.put("linkdata", showInfo);
        linkDataMap.put("title", title);
        linkDataMap.put("align", "left");

        StringBuffer encodedLinkData = new StringBuffer();
        for (String key : linkDataMap.keySet()) {
            if (encodedLinkData.length() > 0) encodedLinkData.append("##$$");

            encodedLinkData.append(String.format("%s%s%s", key, "~~@@", linkDataMap.get(key)));
        }

        // The packed string is forwarded as open data only when the push.dat lookup succeeds;
        // otherwise it is discarded and RUNMODE stays 0.
        String[] pushInfo = lookupPushInfo(linkData);
        if (pushInfo != null && pushInfo.length >= 2) {
            intentRun.putExtra("RUNMODE", 1);
            intentRun.putExtra("RUNSCREEN", pushInfo[1]);
            intentRun.putExtra("RUNOPENDATA", encodedLinkData.toString());
        }

        return notice;
    }
	
	/**
	 * Routes like the other handlers but ignores field 3 and returns a fixed message, led by a
	 * newline, saying a reply was posted to the board.
	 */
	private String handleBoardReply(String[] msgDataArray, Intent intentRun)
	{
		String linkData = msgDataArray[1].trim();
		String showInfo = msgDataArray[2].trim();
		String[] pushInfo = lookupPushInfo(linkData);
		if (pushInfo != null && pushInfo.length >= 2)
		{
			String screenNo = pushInfo[1];
			
			intentRun.putExtra("RUNMODE", 1);
			intentRun.putExtra("RUNSCREEN", screenNo);
			intentRun.putExtra("RUNOPENDATA", showInfo);
		}		
		
		return "\n" + "게시판에 문의하신 내용에 대한 답변이 등록되었습니다.";
	}
	
	/**
	 * Same extras as handleTradeNotice: screen from push.dat, field 2 as open data.
	 */
	private String handleDepositNotice(String[] msgDataArray, Intent intentRun)
	{
		String linkData = msgDataArray[1].trim();
		String showInfo = msgDataArray[2].trim();
		String showMsg = null;
		showMsg = msgDataArray[3].trim();
		String[] pushInfo = lookupPushInfo(linkData);
		if (pushInfo != null && pushInfo.length >= 2)
		{
			intentRun.putExtra("RUNMODE", 1);
			intentRun.putExtra("RUNSCREEN", pushInfo[1]);
			intentRun.putExtra("RUNOPENDATA", showInfo);
		}		
		
		return showMsg;
	}
	
	/**
	 * Forwards only the screen number; field 2 is not passed on.
	 */
	private String handleUnpaidNotice(String[] msgDataArray, Intent intentRun)
	{
		String linkData = msgDataArray[1].trim();
		String showMsg = null;
		showMsg = msgDataArray[3].trim();
		String[] pushInfo = lookupPushInfo(linkData);

		if (pushInfo != null && pushInfo.length >= 2)
		{
			intentRun.putExtra("RUNMODE", 1);
			intentRun.putExtra("RUNSCREEN", pushInfo[1]);
		}
		return showMsg;
	}
	
	/**
	 * Field 2 holds a customer name here, so the shown text is field 4, one position later than in
	 * the other handlers.
	 */
	private String handleVideoCallReservation(String[] msgDataArray, Intent intentRun)
	{
		String linkData = msgDataArray[1].trim();
		String customerName = msgDataArray[2].trim();
		String showInfo = msgDataArray[3].trim();
		String showMsg = null;
		showMsg = msgDataArray[4].trim();
		String[] pushInfo = lookupPushInfo(linkData);
		if (pushInfo != null && pushInfo.length >= 2)
		{
			intentRun.putExtra("RUNMODE", 1);
			intentRun.putExtra("RUNSCREEN", pushInfo[1]);
		}		
		
		return showMsg;
	}

	/**
	 * Maps the push.dat link type to a mode: CMN_NOTICE opens screen 9210 with field 2 as open
	 * data, URL_NOTICE uses mode 2 with field 2 as a URL, SCR_NOTICE treats field 2 as the screen
	 * number, and anything else or a missing key sets mode 0.
	 */
	private String handleNoticeType(String[] msgDataArray, Intent intentRun)
	{
		String linkData = msgDataArray[1].trim();
		String showInfo = msgDataArray[2].trim();
		String showMsg = null;
		showMsg = msgDataArray[3].trim();
		String[] pushInfo = lookupPushInfo(linkData);
		
		if (pushInfo == null || pushInfo.length < 2)
			intentRun.putExtra("RUNMODE", 0);
		else
		{
			String linkType = pushInfo[1];
			if (linkType.equals("CMN_NOTICE"))
			{
				intentRun.putExtra("RUNMODE", 1);
				intentRun.putExtra("RUNSCREEN", "9210");
				intentRun.putExtra("RUNOPENDATA", showInfo);
			}
			else if (linkType.equals("EMG_NOTICE"))
			{
				intentRun.putExtra("RUNMODE", 0);
			}
			else if (linkType.equals("URL_NOTICE"))
			{
				// showInfo 가 URL
				String url = (showInfo.startsWith("http://") || showInfo.startsWith("https://")? showInfo : "http://" + showInfo);
				intentRun.putExtra("RUNMODE", 2);	// url 모드
				intentRun.putExtra("RUNSCREEN", "WEB");
				intentRun.putExtra("RUNOPENDATA", url);
			}
			else if (linkType.equals("SCR_NOTICE"))
			{
				intentRun.putExtra("RUNMODE", 1);
				intentRun.putExtra("RUNSCREEN", showInfo);
				intentRun.putExtra("RUNOPENDATA", "");
			}
			else
			{
				intentRun.putExtra("RUNMODE", 0);
			}
		}		
		
		return showMsg;
	}
	
	//------------------------------------------------------------------------
	// 노티피케이션 처리
	//------------------------------------------------------------------------
	
	private boolean showNotification(String type, String message, Bundle intent)
	{
		// The message is split again here because the popup may be created from intent extras, not
		// straight from showMessage.
		String[] msgDataArray = message.split(PUSH_MSG_FIELD_SEP);
		if (msgDataArray.length < 4) return false;

		// The first character picks the category, so "1xxx" codes, including the "10xx" ones that
		// showMessage filters, go to handleTradeNotice.
		String msgCodeType = type.substring(0, 1);
		
		String titleText = "공지사항";
		String showMsg = null;

		// A broadcast to NHFcmReceiver carries the handler's extras; both the popup's show button
		// and the notification fire it.
		Intent intentRun = new Intent(getApplicationContext(), NHFcmReceiver.class);
		intentRun.setAction(NHFcmManager.NHFCM_ACTION_PUSH_START_MAIN);
		
		// 메시지 종류별로 처리
		if (msgCodeType.equals("1"))
		{
			titleText = "체결통보";
			showMsg = handleTradeNotice(msgDataArray, intentRun);
		}
		else if (msgCodeType.equals("2"))
		{
			titleText = "입출금안내";
			showMsg = handleDepositNotice(msgDataArray, intentRun);
		}
		else if (msgCodeType.equals("3"))
		{
			titleText = "권리통보";
			showMsg = handleRightsNotice(msgDataArray, intentRun);
		}
		else if (msgCodeType.equals("4"))	
		{
			titleText = "미수통보";
			showMsg = handleUnpaidNotice(msgDataArray, intentRun);
		}
		else if (msgCodeType.equals("5"))
		{
			titleText = "맞춤공지";
			showMsg = handleCustomNotice(msgDataArray, intentRun);
		}
		else if (msgCodeType.equals("6"))
		{
			titleText = "관심종목";
			showMsg = handleWatchlistNotice(msgDataArray, intentRun);
		}
		else if (msgCodeType.equals("7"))				
		{
		    if ( "7006".equals(type) ) {
                titleText = "불건전호가 주문제출에 대한 안내";
                showMsg = handleOrderWarningNotice(titleText, msgDataArray, intentRun);
            } else {
                showMsg = handleNoticeType(msgDataArray, intentRun);
            }
		}
		else if (msgCodeType.equals("9"))
		{
			// Only 9002 is handled in the 9 group; any other 9xxx code leaves showMsg null, so the
			// method returns false and onCreate closes the popup.
			if(type.equals("9002"))
			{
				titleText = "고객게시판";
				showMsg = handleBoardReply(msgDataArray, intentRun);
			}
		}
		else if (msgCodeType.equals("A"))
		{
			titleText = "영상통화예약";
			showMsg = handleVideoCallReservation(msgDataArray, intentRun);
		}
		else
		{
			showMsg = handleNoticeType(msgDataArray, intentRun);
		}
		
		// Handlers always return non-null text, so null here means an unhandled 9xxx code.
		if (showMsg == null) return false;

		// 다이얼로그 제목 설정
		setTitle(windowTitle);
		
		if (titleView != null)
			titleView.setText(titleText);
		
		// 보기버튼과 노티피케이션에서 사용할 PendingIntent 생성
		PendingIntent pendingIntent = 
			PendingIntent.getBroadcast(getApplicationContext(), 0, 
					intentRun, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// 화면 메시지 노출
		if (intentRun.getIntExtra("RUNMODE", 0) == 0)
			setContentAndAction(showMsg, null);
		else
			setContentAndAction(showMsg, pendingIntent);

		// 노티피케이션 표시
		postNotification(pendingIntent, titleText, showMsg);

		return true;
	}

	/**
	 * Uses the activity's findViewById, so it only works after setContentView; it returns quietly
	 * if either view is missing.
	 */
	private void setContentAndAction(String text, PendingIntent redirectAction)
	{
		TextView   contentView;
		Button     actionView;

		contentView = (TextView)   findViewById(ViewIds.popup_push_noti_content);
		if (contentView == null) return;
		
		// 메시지 텍스트를 채운다
		contentView.setText(text);
		contentView.setTextColor( Color.rgb( 0x33, 0x33, 0x33 ));

		
		actionView  = (Button)findViewById(ViewIds.popup_push_noti_show);
		if (actionView == null) return;
		
		// pendingIntent가 없으면 보기버튼을 숨긴다.
		if (redirectAction == null)
			actionView.setVisibility(View.GONE);
		else
		{
			// 보기버튼을 갱신한다.
			actionView.setTag(redirectAction);
			actionView.setVisibility(View.VISIBLE);
		}
	}

	private void postNotification(PendingIntent pi, String title, String showMsg)
	{
        String ms_channelID = SystemInfo.ms_channelID;
        // Channels do not exist before Android O, so an empty channel id is passed there.
        String channelID = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? "" : ms_channelID;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID)
                .setSmallIcon(ResourceIds.icon)
                .setTicker(appName + " 알림")
                .setContentTitle(title)
                .setContentText(showMsg)
                .setContentIntent(pi)
                .setAutoCancel(true);

        // Posting under the fixed NOTI_PUSH id replaces any earlier push notification rather than
        // stacking a new one.
        NotificationManagerCompat.from( this ).notify(NotiUtils.NOTI_PUSH, builder.build());
	}

	//////////////////////////////////////////////////////////////////////////
	//
	//  정적 메소드들
	//
	//////////////////////////////////////////////////////////////////////////
	
	public static synchronized void showMessage(Context context, Bundle intent)
	{
		// Entry point for a raw push bundle; the payload is its "msg" string. The method is
		// synchronized on the class, so concurrent pushes are processed one at a time.
		if (intent == null) return;

		String message = intent.getString("msg");
        if (message == null) return;

		String[] msgDataArray = message.split( PUSH_MSG_FIELD_SEP );
		if (msgDataArray.length < 4) return;

		// The type code is field 1 of the message, the same field the handlers later use as the
		// push.dat key, and it must be exactly four characters.
		String type = msgDataArray[1].trim();
        if (type.length() != 4) return;

		// Config is loaded before the "alrim.push.talk" flag is read; the flag defaults to true,
		// so 9xxx pushes are shown unless the user turned them off.
		AppConfigStore.initConfig(context);
		if ( type.charAt(0) == '9' &&
				!type.equals("9002") &&
				AppConfigStore.getBoolean("alrim.push.talk", true) == false )
		{
			// 설정이 꺼져 있으면 9002 외의 9xxx 푸시는 표시하지 않음
			return ;
		}

		if( type.charAt(0) == '7' )
		{
			// 7006 푸시는 어플이 Foreground이고 로그인 상태일 때 표시하지 않음
			if( "7006".equals(type) && AppUtil.isAppForeground( context ) && UserSession.isLoginUser() ) {
				return;
			}
		}

		// 이미 팝업이 떠 있다면 그 팝업에서 바로 처리한다.
		if (instance != null)
		{
			instance.showNotification(type, message, intent);
			return;
		}
		
		// 어플이 Foreground일 때 10xx 푸시는 표시하지 않음
		if (AppUtil.isAppForeground(context) && (type.startsWith("10")) )
			return;
		
		// 7002 푸시는 어플이 구동 중일 때 표시하지 않음
		if ((AppUtil.isAppRunning(context)) && (type.equals("7002")) )
			return;

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A screen that is on launches WMPushNotiOnActivity with its own layout; a screen that is
		// off launches this class, whose window flags wake the device.
		boolean screenState = pm.isScreenOn();
		Log.d("푸쉬팝업", "화면 켜짐 상태 " + (screenState? "On" : "Off"));

		Intent dialog = new Intent(context, screenState ? WMPushNotiOnActivity.class : WMPushNotiActivity.class);
		dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialog.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		dialog.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The original extras are copied and "type" and "wm_msg" are added, because onCreate reads
		// exactly those two keys.
		dialog.putExtras(intent);
		dialog.putExtra("type", type);
		dialog.putExtra("wm_msg", message);

		PendingIntent pd = PendingIntent.getActivity(context, 0, dialog, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The popup is started by an RTC alarm set to the current time, firing a one-shot
		// PendingIntent instead of a direct startActivity.
		am.set(AlarmManager.RTC, System.currentTimeMillis(), pd);
	}
	
	public static synchronized void startMain(Context context, Intent intent)
	{
		// Consumes the RUNMODE/RUNSCREEN/RUNOPENDATA extras built by the handlers; any open popup
		// is closed first, whatever the mode.
		if (intent == null) return;

		int mode = intent.getIntExtra("RUNMODE", 0);
		Log.d("푸쉬팝업","startMain : Mode(" + mode + ") Screen(" + intent.getStringExtra("RUNSCREEN") 
				+ ") Data(" + intent.getStringExtra("RUNOPENDATA") + ")");
		
		if (instance != null)
			instance.finish();

		AlarmManager mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);		
		
		// Mode 2 opens RUNOPENDATA as a URL with ACTION_VIEW; a failure to start, such as no app
		// handling the URL, is only printed.
		if (mode == 2)	// URL Mode
		{
			Intent self = new Intent(Intent.ACTION_VIEW);
			self.setData(Uri.parse(intent.getStringExtra("RUNOPENDATA")));
			self.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try 
			{
				context.startActivity(self);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else if(mode == 1 || mode == 3)
		{
		    // 메인 화면을 열고 화면번호와 오픈 데이터를 전달
		    Intent run = new Intent();
            String packageName = SystemInfo.getAppClassName(context);
            run.setClassName(context, packageName);
		    run.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    run.putExtra("RUNMODE", mode);
		    run.putExtra("RUNSCREEN", intent.getStringExtra("RUNSCREEN"));
		    run.putExtra("RUNOPENDATA", intent.getStringExtra("RUNOPENDATA"));

		    PendingIntent pi = PendingIntent.getActivity(context, 0, run, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		    mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis(), pi);
		}
	}

	//////////////////////////////////////////////////////////////////////////
	//
	//  Activity 오버라이드 메소드들
	//
	//////////////////////////////////////////////////////////////////////////

	@Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
       // The popup style is layered on every time a theme is applied, overriding the manifest
       // theme's attributes.
       super.onApplyThemeResource(theme, resid, first);
       theme.applyStyle( StyleIds.Theme_PushNotiPopup, true);
    }
	
	@Override
	public void onClick(View v) {
		// Close only finishes. Show finishes first, then fires the tagged PendingIntent through an
		// immediate RTC alarm; without a tag it just closes.
		int vid = v.getId();
		if (vid == ViewIds.popup_push_noti_close)
		{
			// 전부 닫아버림
			finish();
		}
		else if (vid == ViewIds.popup_push_noti_show)
		{
			// 제대로 된 pending intent 를 얻었다면 해당 intent 를 작동시킴
			finish();
			Object obj = v.getTag();
			if (obj != null && obj instanceof PendingIntent)
			{
				PendingIntent pi = (PendingIntent) obj;
				AlarmManager mAlarmManager = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
				mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis(), pi);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        // SystemInfo must be initialised before getAppName is read and before initPopupViews calls
        // SystemInfo.isTx().
        SystemInfo.initSystemInfo(this, getResources().getString(StringIds.app_conn_media_code));
        appName = SystemInfo.getAppName();

        // These flags let the popup appear over the lock screen and turn the display on, for the
        // screen-off launch path.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
            		WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Order matters: views are inflated, made the content view, then bound, since bindButtons
        // and setContentAndAction look views up through the window.
        initPopupViews();
        setContentView(rootView);

        bindButtons();

        // 시작 인텐트 가져오기
        Intent intent = getIntent();

        // 전달된 메시지 정보를 추출한다
        String type = intent.getStringExtra("type");
        String message = intent.getStringExtra("wm_msg");
        // An empty or missing message means nothing to show, so the popup closes at once.
        if (message == null || message.equals("")) {
            finish();
            return;
        }

        if (!showNotification(type, message, intent.getExtras()))
            finish();						// 실패할 경우 여기서 종료
	}
	
	private void bindButtons()
	{
		Button btn;
		
		btn = (Button) findViewById(ViewIds.popup_push_noti_close);
		if (btn != null) btn.setOnClickListener(this);

		btn = (Button) findViewById(ViewIds.popup_push_noti_show);
		if (btn != null) btn.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Dismissing the popup also removes its notification, and clearing instance lets the next
		// push start a fresh popup.
		cancelNotification();

        Log.d("푸쉬팝업","onDestroy");
		if (wakeLock != null)
		{
			wakeLock.release();
			wakeLock = null;
		}
		instance = null;
	}
	
	/**
	 * Both callbacks only log the lifecycle step under the popup tag.
	 */
	@Override
	protected void onPause() {
		super.onPause();
        Log.d("푸쉬팝업","onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        Log.d("푸쉬팝업","onResume");
	}	
}
