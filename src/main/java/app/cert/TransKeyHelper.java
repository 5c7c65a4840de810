/*
 * Launches the TransKeyActivity secure keypad through intents, stores the 16-byte key used for its
 * encrypted results, and decrypts those results. Callers store a key with setSecureKey first.
 * showTransKey then puts that key into the intent with keypad type, input mode, label and length
 * limits, and starts the activity for a result under one of the request codes. Results are read
 * from the returned intent either as encrypted strings or decrypted with SEED using the same
 * stored key. makeSecKeypadLayout and setSecKeyPadActive add keypad views to a parent and move its
 * first child up so the focused input stays above the keypad.
 */
package app.cert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;
import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.CoreUtils;

public class TransKeyHelper {

	/**
	 * onSecChangedData receives, in order: the decrypted text, the "mTK_secureData" string, the
	 * "mTK_cipherData" string and the reported length. The listener is cleared after either method
	 * is called, so each registration gets at most one call.
	 */
	public interface TransKeyCallback {
		public void onSecCancelData();

		public void onSecChangedData(String plainTransKey, String secureData, String nokeyData, int dataLength);
	}

	/**
	 * Passed to startActivityForResult so the result handler can tell which prompt a returned
	 * intent belongs to.
	 */
	public final static int REQUEST_TRANSKEY_ACTIVITY_USER_PASSWORD				= 101;
	public final static int REQUEST_TRANSKEY_ACTIVITY_CERT_PASSWORD				= 102;
	public final static int REQUEST_TRANSKEY_ACTIVITY_CERT_JUMIN				= 103;
	public final static int REQUEST_TRANSKEY_ACTIVITY_CERT_CHGPWD1				= 104;
	public final static int REQUEST_TRANSKEY_ACTIVITY_CERT_CHGPWD2				= 105;
	public final static int REQUEST_TRANSKEY_ACTIVITY_CERT_CHGPWD3				= 106;
	public final static int REQUEST_TRANSKEY_ACTITIVY_EDIT_FORM					= 107;
	public final static int REQUEST_TRANSKEY_ACTIVITY_CERT_CHKPWD				= 108;
	public final static int REQUEST_TRANSKEY_ACTIVITY_CERT_SCRIPT				= 109;
	public final static int REQUEST_TRANSKEY_ACTIVITY_ORDER_PWD					= 110;

	public final static int REQUEST_TRANSKEY_ACTIVITY_USER_ID					= 112;
	public final static int REQUEST_TRANSKEY_ACTIVITY_PIN						= 113;

	/**
	 * setSecureKey always copies exactly this many bytes into a new array.
	 */
	public final static int SECURE_KEY_LENGTH									= 16;

	public static final String LOG_TAG											= "키보드 보안모듈";
	/**
	 * Also sizes the decrypt buffer in getPlainTransKey(String), so its search for the end of the
	 * text stops after 16 bytes.
	 */
	public static final int MAX_TRANS_PWD_LENGTH								= 16;

	/**
	 * Shared by every show and decrypt call; null until setSecureKey runs.
	 */
	private static byte[] secureKey;

	/**
	 * Set only by showTransKeyEditForm and cleared by whichever proc method consumes it.
	 */
	private static TransKeyCallback listener;
	private static FrameLayout keypadContainer;
	private static RelativeLayout keypadBallon;
	private static ViewGroup parentView;
	/**
	 * Pixels the first child of parentView was moved up. Zero means there is nothing to undo.
	 */
	private static int offset;


	/**
	 * Returns "" on any exception, so callers cannot tell a failure from an empty result.
	 */
	public static String decryptData(String enData) {

		String decData = "";

		try {
			TransKeyCipher tk = new TransKeyCipher("SEED");
			tk.setSecureKey(secureKey);
			decData = tk.decryptSecureData(enData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decData;
	}

	/**
	 * Reads the same extra as getSecureTransData. A null intent throws inside the try and yields
	 * "".
	 */
	public static String getCipherTransKey(Intent data) {

		String sec = "";

		try {
			String v = data.getStringExtra("mTK_secureData");
			if (v != null) {
				sec = v;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sec;
	}

	/**
	 * Builds the intent but does not launch it. Unlike showTransKey, it sets "mTK_cryptType" to 0
	 * and puts no secure key in the intent.
	 */
	public static Intent getIntentParam(Context context, 
	        int nKeyboardType, 
	        int nInputType, 
	        String strKeypadStatement, 
	        String strInputHintMessage, 
	        int nInputMaxLength, 
	        String strInputMaxLengthMessage, 
	        int nKeypadMargin, 
	        int nEditCharReduceRate) {
		Intent intent = new Intent(context, TransKeyActivity.class);

		// 키보드 타입
		intent.putExtra("mTK_keypadType", nKeyboardType);
		// 키보드 모드
		intent.putExtra("mTK_inputType", nInputType);
		// 취소 버튼 표시
		intent.putExtra("mTK_NumpadUseCancelBtn", true);
		// 입력창 상단의 라벨 문자열
		intent.putExtra("mTK_label", strKeypadStatement);
		// 키보드 보안에서 공백을 사용하지 않도록 처리
		intent.putExtra("mTK_disableSpace", false);
		// 최대 문자 입력수 설정
		intent.putExtra("mTK_maxLength", nInputMaxLength);
		// 최대 문자 입력수 초과시 표시할 메세지
		intent.putExtra("mTK_maxLengthMessage", strInputMaxLengthMessage);
		// 암호화 타입
		intent.putExtra("mTK_cryptType", 0);
		// 입력창 내부에 표시할 Hint 문자열
		intent.putExtra("mTK_setHint", strInputHintMessage);
		// 힌트문자 또는 텍스트 문자의 크기
		intent.putExtra("mTK_setHintTextSize", 0);
		// 커서 표시
		intent.putExtra("mTK_showCursor", true);
		// 입력 문자 마스킹 지연
		intent.putExtra("mTK_SetEditCharReduceRate", nEditCharReduceRate);
		// 키보드보안 사용시 특수문자 사용금지
		intent.putExtra("mTK_disableSymbol", false);
		intent.putExtra("mTK_disableSymbolMessage", "심볼키는 사용할 수 없습니다.");
		// 가상키패드의 간격
		intent.putExtra("mTK_SetKeypadMargin", nKeypadMargin);
		// 쉬프트 버튼 사용
		intent.putExtra("mTK_UseShiftOption", true);
		// Keypad animation is switched on only for API 21 (Lollipop) and newer.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			intent.putExtra("mTK_Use_Keypad_Animation", true);
		}
		else {
			intent.putExtra("mTK_Use_Keypad_Animation", false);
		}
		intent.putExtra("mTK_Hide_Timer_Delay", 0);

		return intent;
	}

	
	public static RelativeLayout getKeypadBallon() {

		return keypadBallon;
	}

	
	public static FrameLayout getKeypadContainer() {

		return keypadContainer;
	}

	// 입력된 데이터가 있는 경우에만 결과를 처리한다.(시작과 동시에 취소키 눌러 빈값일 경우 방지처리)
	public static String getPlainTransKey(Intent data) {

		String decSec = "";

		try {
			TransKeyCipher tk = new TransKeyCipher("SEED");
			tk.setSecureKey(secureKey);

		    int dataLength = data.getIntExtra("mTK_dataLength", 0);
		    if (dataLength > 0) {
		        String enSec = data.getStringExtra("mTK_secureData");
		        
		        // 전달받은 결과를 복호화 처리한다
		        decSec = tk.decryptSecureData(enSec);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decSec;
	}

	public static String getSecureDataWithNoKey(Intent data) {

		String sec = "";

		try {
			String v = data.getStringExtra("mTK_cipherData");
			if (v != null) {
				sec = v;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sec;
	}

	public static byte[] getSecureKey() {

		return secureKey;
	}

	public static String getSecureTransData(Intent data) {

		String sec = "";

		try {
			String v = data.getStringExtra("mTK_secureData");
			if (v != null) {
				sec = v;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sec;
	}

	/**
	 * Builds a mask of length asterisks, so 4 gives "****". Zero or a negative length gives "".
	 */
	public static String makePassword(int length) {

		String pwd = "";
		for (int i = 0; i < length; i++) {
			pwd += "*";
		}
		return pwd;
	}

	
	/**
	 * Must run before setSecKeyPadActive, which returns at once while parentView is null. Both
	 * views are appended after the parent's existing children, so child 0 stays the content view
	 * that setSecKeyPadActive moves.
	 */
	public static void makeSecKeypadLayout(ViewGroup pview) {
		parentView = pview;

		keypadContainer = new FrameLayout(pview.getContext());
		keypadBallon = new RelativeLayout(pview.getContext());

		FrameLayout.LayoutParams flExtraParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		pview.addView(keypadContainer, flExtraParam);
		pview.addView(keypadBallon, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	
	public static void procTransKeyEditCancel() {

		if (listener == null) {
			return;
		}
		listener.onSecCancelData();
		listener = null;
	}

	
	/**
	 * The length comes straight from the intent, while the plain text comes from getPlainTransKey,
	 * which returns "" when that length is 0.
	 */
	public static void procTransKeyEditForm(Intent data) {

		if (listener == null) {
			return;
		}
	
		int dataLength = 0;
		dataLength = data.getIntExtra("mTK_dataLength", 0);
		listener.onSecChangedData(getPlainTransKey(data), getSecureTransData(data), getSecureDataWithNoKey(data),
		        dataLength);
		listener = null;
	}

	public static void setSecKeyPadActive(final boolean active, final View etInput) {
	
		if (parentView == null) {
			return;
		}
	
	
		if (active) {
	
			Rect outRect = new Rect();
			etInput.getGlobalVisibleRect(outRect);
			// Example: an input bottom of 1500, a status bar of 60 and a scaled margin of 30 give
			// targetY 1470.
			final int targetY = outRect.bottom - (int) CameraProfile.DISPLAY_STATUSBAR_HEIGHT + CoreUtils.calcVResize(20);
			// Deferred to a later UI-thread turn; the keypad height is read inside the Runnable,
			// not now.
			parentView.postDelayed(new Runnable() {
			
				@Override
				public void run() {
				
					// 입력창이 키패드에 가려지면 화면을 위로 올린다
					int maxY = CoreUtils.GetHandsetHeight() - keypadContainer.getHeight();
					// Example: a handset height of 2000 and a keypad height of 800 give maxY 1200.
					// A targetY of 1470 then sets offset to 270 and moves child 0 to y -270, while
					// a targetY of 1100 leaves it in place.
					if (targetY > maxY) {
						offset = targetY - maxY;
						if (parentView != null) {
							parentView.getChildAt(0).setY(-offset);
						}
					}
				}
			
			}, 1);
		}
		else {
			// The container is hidden immediately, but the position is restored on the next posted
			// turn, and only if an offset was applied.
			keypadContainer.setVisibility(View.GONE);
		
			parentView.postDelayed(new Runnable() {
			
				@Override
				public void run() {
				
					if (offset != 0) {
						
						if (parentView != null) {
							parentView.getChildAt(0).setY(0);
						}
					
						offset = 0;
					}
				}
			
			}, 1);
		}
	}

	/**
	 * Always allocates a fresh 16-byte array and ignores source bytes past 16. A null or shorter
	 * source makes arraycopy throw, which is printed, and the new array stays unfilled.
	 */
	public static void setSecureKey(byte[] secureKey) {

		TransKeyHelper.secureKey = new byte[SECURE_KEY_LENGTH];

		try {
			System.arraycopy(secureKey, 0, TransKeyHelper.secureKey, 0, SECURE_KEY_LENGTH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 거래 비밀번호
	public static void showTranKeyOrderPWD(Activity rootActivity) {

		showTransKey(rootActivity, REQUEST_TRANSKEY_ACTIVITY_ORDER_PWD, 5, 2, "거래 비밀번호 입력",
		        8,
		        false);
	}

	
	public static void showTransKey(Activity rootActivity, int requestCode, int nKeyboardType, int nInputType,
	        String strKeypadStatement, // 키판라벨
	        int nInputMaxLength,
	        boolean is_ssn) {

		// 메모리 GC
		System.gc();

		// Activity 호출시 넘길 파라메터(키보드 종류, 입력모드, 입력창 위쪽 설명문구, 비밀번호 글자수 등)
		Intent intent = new Intent(rootActivity.getApplicationContext(), TransKeyActivity.class);

		// 키보드 타입
		intent.putExtra("mTK_keypadType", nKeyboardType);

		// 입력 모드
		intent.putExtra("mTK_inputType", nInputType);

		// 입력창 상단에 표시할 문자열
		intent.putExtra("mTK_label", strKeypadStatement);

		// 최대입력 글자수 (지정하지 않을 경우 기본 30자)
		if (nInputMaxLength > 0) {
			// Zero or a negative value falls back to 30. The cert prompts pass 0 and so get 30.
			intent.putExtra("mTK_maxLength", nInputMaxLength);
		}
		else {
			intent.putExtra("mTK_maxLength", 30);
		}

		// 비밀번호 암호화 용으로 사용 : 암호화된 데이터 리턴됨
		intent.putExtra("mTK_cryptType", 1);

		// 암호화 키
		intent.putExtra("mTK_secureKey", secureKey);

		// 입력 문자 마스킹 지연
		intent.putExtra("mTK_SetEditCharReduceRate", 20);

		// 키패드 좌/우 및 상단 여백
		intent.putExtra("mTK_SetKeypadMargin", 4);

		intent.putExtra("mTK_SetKeypadTopMargin", 4);

		// 캡쳐 방지 옵션
		intent.putExtra("mTK_Prevent_Capture", true);

		// When is_ssn is false, neither extra is set, so the keypad's own defaults apply rather
		// than explicit false values.
		if (is_ssn) {
			// 키보드보안 사용시 특수문자 사용금지
			intent.putExtra("mTK_disableSymbol", true);
			// 키보드보안 공백제한
			intent.putExtra("mTK_disableSpace", true);
		}

		// 커서 표시
		intent.putExtra("mTK_showCursor", true);

		// 쉬프트 버튼 사용
		intent.putExtra("mTK_UseShiftOption", true);

		rootActivity.startActivityForResult(intent, requestCode);
	}

	// 공동인증 주민번호
	public static void showTransKeyCertJumin(Activity rootActivity) {

		showTransKey(rootActivity, REQUEST_TRANSKEY_ACTIVITY_CERT_JUMIN, 5, 2, "주민등록번호 입력",
		        0, false);
	}

	// 공동인증(신규)비밀번호
	public static void showTransKeyCertPwd(Activity rootActivity) {

		showTransKey(rootActivity, REQUEST_TRANSKEY_ACTIVITY_CERT_PASSWORD, 5, 2, "공동인증 비밀번호 입력",
		        0, false);
	}

	// 공동인증(확장)비밀번호
	public static void showTransKeyCertPwdEx(Activity rootActivity, int requestCode, String statementText) {

		showTransKey(rootActivity, requestCode, 5, 2, statementText,
		        0, false);
	}

	// 공동인증 패스워드 스크립트
	public static void showTransKeyCertScript(Activity rootActivity, int inType, String statementText) {

		int nKeypadType = 5;

		int nInputType = 2;
		int nInputMax = 0;
		boolean is_ssn = false;

		// An inType outside 0 to 3 keeps the defaults of keypad 5, mode 2 and max 0. Case 3 gives
		// keypad 4, mode 2 and max 0. In both cases showTransKey turns a max of 0 into 30.
		switch (inType) {
		case 0:
			nKeypadType = 5;
			nInputType = 0;
			nInputMax = 8;
			is_ssn = false;
			break;
		case 1:
			nKeypadType = 5;
			nInputType = 2;
			nInputMax = 8;
			is_ssn = false;
			break;
		case 2:
			nKeypadType = 5;
			nInputType = 0;
			nInputMax = 8;
			is_ssn = true;
			break;
		case 3:
			nKeypadType = 4;
			nInputType = 2;
			nInputMax = 0;
			is_ssn = false;
			break;
		}

		showTransKey(rootActivity, REQUEST_TRANSKEY_ACTIVITY_CERT_SCRIPT, nKeypadType, nInputType, statementText,
		        nInputMax, is_ssn);
	}

	public static void showTransKeyEditForm(TransKeyCallback listener, int nKeyboardType, int nInputType,
	        String strKeypadStatement, int nInputMaxLength, boolean is_ssn) {

		// The keypad is started from the main activity, so its result is delivered there and not
		// to the caller.
		BaseActivity mainActivity = CoreUtils.getMainActivity();
	
		// A second call before a result arrives overwrites the earlier listener, which then never
		// hears back.
		TransKeyHelper.listener = listener;
	
		showTransKey(mainActivity, REQUEST_TRANSKEY_ACTITIVY_EDIT_FORM, nKeyboardType,
		        nInputType, strKeypadStatement, nInputMaxLength, is_ssn);
	}


	// 간편 비밀번호
	public static void showTransKeyPinPwd(Activity rootActivity) {

		showTransKey(rootActivity, REQUEST_TRANSKEY_ACTIVITY_PIN, 4, 2, "간편비밀번호 입력",
		        6, false);
	}

	// 사용자 ID
	public static void showTransKeyUserId(Activity rootActivity) {

		showTransKey(rootActivity, REQUEST_TRANSKEY_ACTIVITY_USER_ID, 5, 0, "ID 입력",
		        8, false);
	}

	// 사용자 비밀번호
	public static void showTransKeyUserPwd(Activity rootActivity) {

		showTransKey(rootActivity, REQUEST_TRANSKEY_ACTIVITY_USER_PASSWORD, 5, 2, "ID 비밀번호 입력",
		        MAX_TRANS_PWD_LENGTH,
		        false);
	}

	/**
	 * The mask has one asterisk per UTF-16 char of s, so "ab12" gives "****".
	 */
	public static String toPassword(String s) {

		String pwd = "";
		for (int i = 0; i < s.length(); i++) {
			pwd += "*";
		}
		return pwd;
	}


	/**
	 * Decrypts into a 16-byte buffer and takes the bytes before the first zero as the text,
	 * decoded with the default charset. For example, 'a','b','c',0 gives "abc", and with no zero
	 * byte all 16 bytes are used. Returns "" when getDecryptCipherData reports false or throws.
	 */
	public static String getPlainTransKey(String enData) {

		byte[] decData = new byte[MAX_TRANS_PWD_LENGTH];
		String plainTransKey = "";

		try {
			TransKeyCipher tk = new TransKeyCipher("SEED");
			tk.setSecureKey(secureKey);
			if (tk.getDecryptCipherData(enData, decData)) {
				// 0 바이트 이전까지를 평문 길이로 본다
				int count = 0;
				for (int i = 0; i < MAX_TRANS_PWD_LENGTH; i++) {
					if (decData[i] == 0) {
						break;
					}
					count++;
				}
				plainTransKey = new String(decData, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plainTransKey;
	}
}
