/*
 * onCreate reads the extras, sets up the cipher with the passed key or a new one, and builds the
 * keys of the chosen type. onClick then rebuilds the keypad for shift or symbol, drops the last
 * block on delete, appends one encrypted block per character key, or ends the keypad. Done, cancel
 * and Back all fill the same result extras and clear the two static listeners.
 */
package com.quarira.transkey;

import java.security.SecureRandom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvera.mainlib.R;

/**
 * The full-screen secure keypad that TransKeyHelper.show* and getIntentParam start, with the keys
 * of KeypadView's tables as plain buttons (4 number pad, 5-8 letters, 9 symbols). It reads the
 * mTK_* extras, encrypts each key as one block with TransKeyCipher and hands back mTK_secureData,
 * mTK_cipherData, mTK_dataLength, mTK_dummyData and mTK_secureKey.
 */
public class TransKeyActivity extends Activity implements ITransKeyActionListener, View.OnClickListener {

	/**
	 * Function keys have negative tags, so they cannot collide with character keys, whose tags are
	 * their non-negative index in the key table; the space key is tagged -6.
	 */
	private static final int KEY_SHIFT = -1;
	private static final int KEY_SYMBOL = -2;
	private static final int KEY_DELETE = -3;
	private static final int KEY_CANCEL = -4;
	private static final int KEY_DONE = -5;

	/** The in-place keypad (TransKeyCtrl) whose keys could not be built: told of this keypad's result once. */
	static ITransKeyActionListener resultListener;
	/** The same keypad, told of each key typed (0) or deleted (1). */
	static ITransKeyActionListenerEx inputListener;

	private final SecureRandom random = new SecureRandom();
	private TransKeyCipher cipher;
	private int keypadType;
	private int maxLength;
	private String maxLengthMessage;
	private boolean disableSpace;
	private boolean disableSymbol;
	private String disableSymbolMessage;
	/**
	 * cipherData holds one encrypted block per accepted key, in typing order; length counts those
	 * blocks, and dummyData holds one random lowercase letter for each.
	 */
	private byte[] cipherData = new byte[0];
	private int length;
	private String dummyData = "";
	private TextView inputView;
	private LinearLayout keysView;

	/** The key codes of keypad type (KeypadView's tables), or null for a type with none. */
	static int[] keyCodes(int type) {
		switch (type) {
		case 4:
			return KeypadView.keyCodesType4;
		case 5:
			return KeypadView.keyCodesType5;
		case 6:
			return KeypadView.keyCodesType6;
		case 7:
			return KeypadView.keyCodesType7;
		case 8:
			return KeypadView.keyCodesType8;
		case 9:
			return KeypadView.keyCodesType9;
		default:
			return null;
		}
	}

	/** The key code at index of keypad type, or -1 when there is none. */
	static int keyCodeAt(int type, int index) {
		// Example: type 3 has no table, so keyCodes gives null and the result is -1, which makes
		// onCreate fall back to type 5.
		int[] codes = keyCodes(type);
		if (codes == null || index < 0 || index >= codes.length) {
			return -1;
		}
		return codes[index];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.getBooleanExtra("mTK_Prevent_Capture", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.keypad_transkey_activity);

		String algorithm = intent.getStringExtra("mTK_cryptAlgorithm");
		cipher = new TransKeyCipher(algorithm == null ? "SEED" : algorithm);
		byte[] key = intent.getByteArrayExtra("mTK_secureKey");
		// The passed key is used only when mTK_cryptType is 1; otherwise it is ignored and a new
		// key is generated, which putResult returns as mTK_secureKey.
		if (intent.getIntExtra("mTK_cryptType", 0) == 1 && key != null) {
			cipher.setSecureKey(key);
		} else {
			cipher.generateSecureKey();
		}

		keypadType = intent.getIntExtra("mTK_keypadType", 5);
		// An unknown type, an empty table or a negative first code all fall back to the type 5
		// keypad.
		if (keyCodeAt(keypadType, 0) < 0) {
			keypadType = 5;
		}
		maxLength = intent.getIntExtra("mTK_maxLength", 16);
		maxLengthMessage = intent.getStringExtra("mTK_maxLengthMessage");
		disableSpace = intent.getBooleanExtra("mTK_disableSpace", false);
		disableSymbol = intent.getBooleanExtra("mTK_disableSymbol", false);
		disableSymbolMessage = intent.getStringExtra("mTK_disableSymbolMessage");

		((TextView) findViewById(R.id.keypad_label)).setText(intent.getStringExtra("mTK_label"));
		inputView = (TextView) findViewById(R.id.keypad_input);
		inputView.setHint(intent.getStringExtra("mTK_setHint"));
		keysView = (LinearLayout) findViewById(R.id.keypad_keys);
		createKeypad(keypadType);
	}

	private void createKeypad(int type) {
		keypadType = type;
		keysView.removeAllViews();
		int[] keys = keyCodes(type);
		int columns = 10;
		LinearLayout row = null;
		// Buttons are tagged with their table index, not the code, and labelled with the character
		// TransKeyCipher.DEC_WORD gives for the code. The loop stops at the first entry equal to '
		// '. Indices 0-9 form the first row, 10-19 the second.
		for (int i = 0; i < keys.length && keys[i] != ' '; i++) {
			if (i % columns == 0) {
				row = new LinearLayout(this);
				keysView.addView(row);
			}
			addKey(row, String.valueOf((char) TransKeyCipher.DEC_WORD(keys[i])), i);
		}
		// The last row holds the function keys. Shift appears only on types 5-8, and symbol and
		// space only from type 5 up unless disabled. Delete, cancel and done appear on every type,
		// so the number pad gets just those three.
		row = new LinearLayout(this);
		keysView.addView(row);
		if (type >= 5 && type <= 8) {
			addKey(row, getString(R.string.keypad_key_shift), KEY_SHIFT);
		}
		if (type >= 5 && !disableSymbol) {
			addKey(row, getString(type == 9 ? R.string.keypad_key_letter : R.string.keypad_key_symbol), KEY_SYMBOL);
		}
		if (type >= 5 && !disableSpace) {
			addKey(row, " ", -6);
		}
		addKey(row, getString(R.string.keypad_key_delete), KEY_DELETE);
		addKey(row, getString(R.string.keypad_key_cancel), KEY_CANCEL);
		addKey(row, getString(R.string.keypad_key_done), KEY_DONE);
	}

	private void addKey(LinearLayout row, String label, int code) {
		Button button = new Button(this);
		button.setText(label);
		button.setTag(code);
		button.setOnClickListener(this);
		row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
	}

	@Override
	public void onClick(View v) {
		int code = (Integer) v.getTag();
		switch (code) {
		case KEY_SHIFT:
			// Shift swaps 5 and 6, or 7 and 8; it is shown only on types 5-8, so the final branch
			// turns 8 into 7.
			createKeypad(keypadType == 5 ? 6 : keypadType == 6 ? 5 : keypadType == 7 ? 8 : 7);
			break;
		case KEY_SYMBOL:
			// Leaving the symbol keypad always returns to type 5, even when it was opened from
			// type 7 or 8.
			createKeypad(keypadType == 9 ? 5 : 9);
			break;
		case KEY_DELETE:
			if (length > 0) {
				length--;
				// Drops the last key's block and its letter together, keeping cipherData, length
				// and dummyData in step; the field then shows one asterisk per remaining key.
				byte[] shorter = new byte[length * TransKeyCipher.BLOCK_SIZE];
				System.arraycopy(cipherData, 0, shorter, 0, shorter.length);
				cipherData = shorter;
				dummyData = dummyData.substring(0, length);
				inputView.setText(dummyData.replaceAll(".", "*"));
				if (inputListener != null)
					inputListener.input(1);
			}
			break;
		case KEY_CANCEL:
			cancel(new Intent());
			break;
		case KEY_DONE:
			done(new Intent());
			break;
		default:
			addKeyBlock(code);
		}
	}

	private void addKeyBlock(int index) {
		// The length limit is checked first, so a full field shows only the custom message, or the
		// default string when none was given.
		if (length >= maxLength) {
			if (maxLengthMessage != null && maxLengthMessage.length() > 0) {
				Toast.makeText(this, maxLengthMessage, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.keypad_max_length, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (disableSymbol && keypadType == 9) {
			Toast.makeText(this, disableSymbolMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		// block layout: keypad type + 1, key index + 1, then random filler; a space is 0x06 0x25
		byte[] block = new byte[TransKeyCipher.BLOCK_SIZE];
		random.nextBytes(block);
		if (index == -6) {
			block[0] = 0x06;
			block[1] = 0x25;
		} else {
			// Example: key index 3 on keypad type 5 gives block bytes 6 and 4, followed by the
			// random bytes.
			block[0] = (byte) (keypadType + 1);
			block[1] = (byte) (index + 1);
		}
		byte[] enc = cipher.encryptData(block, TransKeyCipher.BLOCK_SIZE);
		byte[] longer = new byte[cipherData.length + enc.length];
		System.arraycopy(cipherData, 0, longer, 0, cipherData.length);
		System.arraycopy(enc, 0, longer, cipherData.length, enc.length);
		cipherData = longer;
		length++;
		dummyData += (char) ('a' + random.nextInt(26));
		inputView.setText(dummyData.replaceAll(".", "*"));
		if (inputListener != null)
			inputListener.input(0);
	}

	private void putResult(Intent data) {
		// With no keys typed, both hex strings are empty; otherwise mTK_secureData is the key's
		// hex followed by the blocks' hex.
		if (length > 0) {
			data.putExtra("mTK_cipherData", TransKeyCipher.asHexString(cipherData));
			data.putExtra("mTK_secureData",
			        TransKeyCipher.asHexString(cipher.getSecureKey()) + TransKeyCipher.asHexString(cipherData));
		} else {
			data.putExtra("mTK_cipherData", "");
			data.putExtra("mTK_secureData", "");
		}
		data.putExtra("mTK_dummyData", dummyData);
		data.putExtra("mTK_secureKey", cipher.getSecureKey());
		data.putExtra("mTK_dataLength", length);
	}

	@Override
	public void done(Intent data) {
		putResult(data);
		setResult(RESULT_OK, data);
		finish();
		// The listener is read and both statics are cleared before the call, so it is told only
		// once, and listeners set again inside the callback are kept.
		ITransKeyActionListener listener = resultListener;
		resultListener = null;
		inputListener = null;
		if (listener != null)
			listener.done(data);
	}

	@Override
	public void cancel(Intent data) {
		putResult(data);
		setResult(RESULT_CANCELED, data);
		finish();
		ITransKeyActionListener listener = resultListener;
		resultListener = null;
		inputListener = null;
		if (listener != null)
			listener.cancel(data);
	}

	@Override
	public void onBackPressed() {
		// Back is treated as cancel, so the caller still gets the result extras, with
		// RESULT_CANCELED.
		cancel(new Intent());
	}
}
