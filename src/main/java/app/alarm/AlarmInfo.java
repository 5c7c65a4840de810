/*
 * Reads per-key alarm settings from text files and creates alarm objects from a type code. The two
 * static lookups open a file from SD storage through FileStorage and fall back to the bundled
 * asset at the same path. They then scan its EUC-KR lines for a "key=value" entry whose key
 * matches case-insensitively. newInstance maps a type code to one of three subclasses and stores
 * that code in the private itemType, which getItemType later returns.
 */
package app.alarm;

import android.content.Context;
import android.util.Log;

import com.cyvera.corelib.util.FileStorage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AlarmInfo {

	public final static String ALARM_CHEGYULINFO_FILEPATH = "system/chegyul.dat";
	public final static String ALARM_MARKETINFO_FILEPATH = "system/market.dat";
	public final static int FILEIO_BUFFERSIZE = 8192;
	
	public final static int ALARM_ITEMTYPE_MARKET = 0;
	public final static int ALARM_ITEMTYPE_CHEGYUL = 1;
	public final static int ALARM_ITEMTYPE_NOTICE = 2;
	public final static int ALARM_ITEMTYPE_PWDCHNG = 3;
	public final static int ALARM_ITEMTYPE_MULTIINFO = 4;
	public final static int ALARM_ITEMTYPE_CME = 5;	
	public final static int ALARM_ITEMTYPE_UNFAIR_SPELL = 6;		// 이상거래 감지 알림
	public final static int ALARM_ITEMTYPE_NONE = -1;
	

	public String m_strSoundFile = null;

	/**
	 * Only newInstance sets this, so an instance built directly by its constructor reports
	 * ALARM_ITEMTYPE_NONE.
	 */
	private int itemType = ALARM_ITEMTYPE_NONE;
	
	
	// 체결 알람 알림음 설정 얻기
	public static String getChegyulAlarmSound(Context context, String alarmKey) {
		// Stays null when neither file exists, when no line matches, or when reading throws before
		// a match is found.
		String ret = null;
		
		InputStream in = null;
		FileStorage fStorage = FileStorage.getInstance(context);
		if (fStorage == null)
			return null;

		in = fStorage.getInputStreamFromSD(ALARM_CHEGYULINFO_FILEPATH);
		// A copy on SD storage takes precedence; the asset is only opened when the SD copy is
		// absent.
		if (in == null) {
			in = fStorage.getInputStreamFromAsset(ALARM_CHEGYULINFO_FILEPATH);
			if (in == null) {
				return null;
			}
		}

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "euc-kr"), FILEIO_BUFFERSIZE);
			String str, str1[] = null;

			while ((str = reader.readLine()) != null) {

				if (str.trim().equals(""))
					continue;

				Log.d("읽음", str);
				// Only lines that split into exactly two parts count. "key=" yields one part,
				// because trailing empties are dropped, and "a=b=c" yields three, so both are
				// skipped. For example, "KEY1=bell.mp3" with alarmKey "key1" returns "bell.mp3",
				// and the first match wins.
				str1 = str.split("=");
				if (str1.length == 2 && str1[0].compareToIgnoreCase(alarmKey) == 0) {
					Log.d("체크", str1[1]);
					ret = str1[1];
					break;
				}
			}

			reader.close();
			in.close();
			
		} catch (IOException ex) {
		}
		
		return ret;
	}
	
	// 시장 정보 리턴
	public static String[] getMarketAlarmInfo(Context context, String alarmKey) {
		String[] ret = null;
		
		InputStream in = null;
		FileStorage fStorage = FileStorage.getInstance(context);
		if (fStorage == null)
			return null;

		in = fStorage.getInputStreamFromSD(ALARM_MARKETINFO_FILEPATH);
		if (in == null) {
			in = fStorage.getInputStreamFromAsset(ALARM_MARKETINFO_FILEPATH);
			if (in == null) {
				return null;
			}
		}

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "euc-kr"), FILEIO_BUFFERSIZE);
			String str, str1[] = null;

			while ((str = reader.readLine()) != null) {

				if (str.trim().equals(""))
					continue;
				
				str1 = str.split("=");
				if (str1.length == 2 && str1[0].compareToIgnoreCase(alarmKey) == 0) {
					// The value is split on a literal '|', since the pattern is escaped; "A=x|y|"
					// gives ["x","y"] because trailing empty strings are dropped.
					ret = str1[1].split("\\|");
					break;
				}
			}
			
			reader.close();
			in.close();			
			
		} catch (IOException ex) {
		}

		return ret;
	}
	
	
	public static AlarmInfo newInstance(int itemType) {
		
		AlarmInfo alarm = null;
		
		// ALARM_ITEMTYPE_NONE and any unlisted code fall through to default, leave alarm null, and
		// make the method return null.
		switch(itemType) {
		case AlarmInfo.ALARM_ITEMTYPE_MARKET:
			alarm = new MarketAlarm();
			break;
			
		case AlarmInfo.ALARM_ITEMTYPE_CHEGYUL:
			alarm = new ExecutionData();
			break;

		case AlarmInfo.ALARM_ITEMTYPE_UNFAIR_SPELL: // 이상거래
		case AlarmInfo.ALARM_ITEMTYPE_MULTIINFO:
		case AlarmInfo.ALARM_ITEMTYPE_CME: // CME 알림
		case AlarmInfo.ALARM_ITEMTYPE_NOTICE: // 알림
		case AlarmInfo.ALARM_ITEMTYPE_PWDCHNG: // 비밀번호 변경
			alarm = new NoticeAlarm();
			break;

		default:
		}

		if (alarm == null)
			return null;
		
		// The private field is writable here because the factory belongs to the same class as
		// every subclass instance it creates.
		alarm.itemType = itemType;
		
		return alarm; 
	}
	
	
    /**
     * Resets only the sound file; the item type set by newInstance is kept.
     */
    public void clearData()
    {
    	m_strSoundFile = null;
    }

    public int getItemType() {
    	return itemType;
    }
	
}
