/*
 * Turns incoming execution, market and notice alarms into popups, sounds and alerts. Each process
 * method first fills in the alarm's sound file, and for market alarms its message, then sends a
 * popup message and a play-sound message, each gated by its own setting that defaults to on.
 * Market sounds share static state so the same file is not replayed too soon.
 */
package app.alarm;

import android.content.Context;
import android.view.Gravity;

import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;

import app.account.list.AccountManager;
import app.account.Account;

public class AlarmNotifier {
	/**
	 * Time and file of the last market alarm that carried a sound, shared by all calls and
	 * starting at class load.
	 */
	private static long lastMarketAlarmTime = System.currentTimeMillis();
	private static String lastMarketSoundFile = "";

	private static boolean applyChegyulSound(Context context, ExecutionData chegyulInfo) {

		if(!chegyulInfo.isValidMarket())
			return false;

		chegyulInfo.m_strSoundId = chegyulInfo.getSoundId();

		// The method returns true even when no sound is found, and the alarm's existing sound file
		// is then kept.
		if (!chegyulInfo.m_strSoundId.equals("")) {
			String soundFile = AlarmInfo.getChegyulAlarmSound(context, chegyulInfo.m_strSoundId);
			if (soundFile != null)
				chegyulInfo.m_strSoundFile = soundFile;
		}

		return true;
	}

	private static boolean applyMarketSound(Context context, MarketAlarm marketAlarmInfo) {

		String key = "";

		// Keys look like 1_174 for circuit breaks, stock_<number> for gubun 1 and future_<number>
		// for anything other than 1 or 2; gubun 2 alarms that are not circuit breaks are dropped.
		if (marketAlarmInfo.isCircuitBreak()) {
			// 서킷은 구분 + 번호로 키를 만든다.
			key = marketAlarmInfo.m_strGubun + "_" + marketAlarmInfo.m_strNumber;
		} else {
			if(marketAlarmInfo.isStockMarket()) {
				if(!marketAlarmInfo.isKospiMarket()) {
					return false;
				}

				key = "stock_" + marketAlarmInfo.m_strNumber;
			}
			else
				key = "future_" + marketAlarmInfo.m_strNumber;
		}

		String alarmInfo[] = AlarmInfo.getMarketAlarmInfo(context, key);

		// The entry must have exactly two parts, sound then message; the message always replaces
		// the alarm's own, while an empty sound keeps the existing file.
		if (alarmInfo == null || alarmInfo.length != 2)
			return false;

		String sound = alarmInfo[0].trim();
		marketAlarmInfo.m_strMessage = alarmInfo[1].trim();
		if(!sound.equals(""))
			marketAlarmInfo.m_strSoundFile = sound;

		return true;
	}

	public static void processChegyulAlarm(Context context, ExecutionData chegyulInfo) {

		Account oneAccount = AccountManager.getInstance().getAccount(chegyulInfo.m_strAccountNo);
		if (oneAccount == null)
			return;

		// Alarms for unknown or hidden accounts get neither a popup nor a sound.
		if(!oneAccount.m_isVisible)
			return;

		// 체결정보에서 알람을 보내야 하는가?
		if(!applyChegyulSound(context, chegyulInfo))
			return;

		// 알람창 보내기
		boolean isChegyulAlarm = AppConfigStore.getBoolean("alrim.chegyul", true);
		if (isChegyulAlarm) {
			CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_SHOW_ALARMPOPUP, chegyulInfo);
		}

		boolean isWaveAlarm = AppConfigStore.getBoolean("alrim.sound", true);
		if (isWaveAlarm) {
			if (chegyulInfo.m_strSoundFile != null && ! chegyulInfo.m_strSoundFile.equals("")) {
				CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_PLAY_SOUND, 0, 0, chegyulInfo.m_strSoundFile);
			}
		}
	}

	public static void processMarketAlarm(Context context, MarketAlarm marketAlarmInfo) {

		if(!applyMarketSound(context, marketAlarmInfo))
			return;

		boolean isMarketAlarm = AppConfigStore.getBoolean("alrim.market", true);
		if (isMarketAlarm) {
			CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_SHOW_ALARMPOPUP, marketAlarmInfo);
		}

		boolean isWaveAlarm = AppConfigStore.getBoolean("alrim.sound", true);
		if (isWaveAlarm) {
			if (marketAlarmInfo.m_strSoundFile != null && ! marketAlarmInfo.m_strSoundFile.equals("")) {
				// 같은 사운드는 10초 안에 다시 재생하지 않는다.
				if (! lastMarketSoundFile.equals(marketAlarmInfo.m_strSoundFile)
				 || (System.currentTimeMillis() - lastMarketAlarmTime) >= 10 * 1000) {
					CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_PLAY_SOUND, 0, 0, marketAlarmInfo.m_strSoundFile);
				}

				// Time and file are updated even when playback was skipped, so repeats keep
				// extending the quiet window: the same file plays at 0s, is skipped at 5s, and is
				// skipped again at 12s because only 7s have passed since the last update.
				lastMarketAlarmTime = System.currentTimeMillis();
				lastMarketSoundFile = marketAlarmInfo.m_strSoundFile;
			}
		}

	}

	public static void processNoticeAlarm(Context context, NoticeAlarm noticeAlarmInfo) {

		// Password-change notices also start a logout before the alert, multi-connection alerts
		// show only the message, CME alerts use the notice's own title, and all others get a fixed
		// notice title.
		if (noticeAlarmInfo.getItemType() == AlarmInfo.ALARM_ITEMTYPE_PWDCHNG) {
			CoreUtils.getMainActivity().startLogout(false, true);
			CoreUtils.showAlert(context, "비밀번호 변경 알림", noticeAlarmInfo.m_strTitle + "\n\n"
					+ noticeAlarmInfo.m_strMessage, Gravity.LEFT);
		} else if (noticeAlarmInfo.getItemType() == AlarmInfo.ALARM_ITEMTYPE_MULTIINFO) {
			CoreUtils.showAlert(context, "다중 접속 알림", noticeAlarmInfo.m_strMessage,
					Gravity.LEFT);

		} else if (noticeAlarmInfo.getItemType() == AlarmInfo.ALARM_ITEMTYPE_CME) {
			CoreUtils.showAlert(context, noticeAlarmInfo.m_strTitle, noticeAlarmInfo.m_strMessage,
					Gravity.LEFT);
		} else
			CoreUtils.showAlert(context, "공지사항", noticeAlarmInfo.m_strTitle + "\n\n"
					+ noticeAlarmInfo.m_strMessage, Gravity.LEFT);
	}


}
