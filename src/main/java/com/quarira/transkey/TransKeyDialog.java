/*
 * Runs an on-screen keypad dialog for secret input. Each accepted key becomes a 16-byte block:
 * keypad type plus one, key position plus one, then random bytes. The block is encrypted by a
 * TransKeyCipher and appended to keypadState.cipherData, while the input field gets only a key
 * image, a blank echo view or a mask image. Callers run init(Intent) to read options and set the
 * session key, then showKeypad to size and show the dialog; onCreate and onStart build the views
 * and a KeypadViewDialog, whose presses come back through onKey. Done and cancel dismiss the
 * dialog and report an Intent to ITransKeyActionListener, filled by putResultExtras on done.
 * keypadState, cipher, the views in charContainer and the hideCharRunnable posted on handler are
 * shared across the methods.
 */
package com.quarira.transkey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import com.quarira.transkey.crypto.Pbkdf2;
import com.quarira.transkey.StringDecoder;

public class TransKeyDialog extends Dialog implements View.OnClickListener, IKeypadActionListener {

	/**
	 * Resource name of the mask image. addKeyImages, maskLastChar, addKeyImage and addSeparator
	 * all look it up.
	 */
	static String inputPasswordKey = "transkey_input_password";
	/**
	 * Drawable-name prefixes used by addKeyImages: index 0 for lower-case letters, 1 for
	 * upper-case, 2 for digits and for positions 10 to 20, 3 for other symbols.
	 */
	static String[] charPrefixes = {
			CipherUtil.decode(""), StringDecoder.decode(""), CipherUtil.decode(""), StringDecoder.decode(""), CipherUtil.decode("")
	};
	private final static String LOG_TAG = "TransKeyCtrl";
	/**
	 * Created on the constructing thread; only used to post and cancel hideCharRunnable.
	 */
	private Handler handler = new Handler();
	/**
	 * Calls maskLastChar. Every postDelayed of it here comes right after removeCallbacks, so at
	 * most one mask is pending at a time.
	 */
	private Runnable hideCharRunnable = new TransKeyDialog_hideCharRunnable(this);
	String titleText = null;
	String messageText = null;
	String labelText = null;
	/**
	 * Built fresh by readIntent, and almost every method dereferences it, so init must run before
	 * the dialog is shown.
	 */
	private KeypadState keypadState = null;
	/**
	 * Created in readIntent with the algorithm named by the intent. Its key may be replaced or
	 * generated later.
	 */
	private TransKeyCipher cipher;
	int unusedCount = 0;
	int editCharMargin = 0;
	Toast toast = null;
	ImageButton backButton = null;
	/**
	 * Set true just before dismiss on each closing path and back to false after show. cancelInput
	 * clears the stored input only while it is true.
	 */
	private boolean finished = false;
	int keypadType;
	/**
	 * Width in pixels that createKeypad passes to each new keypad view; set by the showKeypad
	 * overloads.
	 */
	private int keypadWidth = 0;
	private int soundId;
	private SoundPool soundPool;
	ITransKeyActionListener listener;
	ITransKeyActionListenerEx listenerEx;
	TransKeyDialogListener dialogListener;
	private final String emptyString = "";
	/**
	 * Shift lock used when useShiftOption is on. While it is false, addKeyCharacter drops from
	 * upper-case keypad 6 or 8 back to 5 or 7 after one character.
	 */
	boolean shiftOn = false;
	boolean showBackButton = true;
	boolean preventCapture = false;
	/**
	 * Seconds before the last shown character is masked; multiplied by 1000 for postDelayed, so
	 * the default of 2 gives 2000 ms.
	 */
	int hideDelaySeconds = 2;
	
	/**
	 * Handed to Utils.setReArrangeKeypad every time createKeypad builds a keypad view.
	 */
	boolean reArrangeKeypad = true;
	private View cancelNaviButton = null;
	private boolean cancelNaviEnabled = false;
	private View completeNaviButton = null;
	private boolean completeNaviEnabled = false;
	
	/**
	 * Upper bound in dp for the auto-fitted width of letter and symbol keypads, and the default
	 * for keypadWidthDp.
	 */
	private final int defaultKeypadWidth = 600;
	/**
	 * Same bound and default for the number pad, type 4.
	 */
	private final int smallKeypadWidth = 300;

	/**
	 * Width in dp read from the intent. showKeypad(int, int) clamps it to 200..400 for type 4 and
	 * to 500..1000 for the other types.
	 */
	private int keypadWidthDp = 0;

	private View.OnClickListener cancelClickListener = new CancelNaviClickListener(this);
	private View.OnClickListener completeClickListener = new CompleteNaviClickListener(this);

	/**
	 * The current keypad view. createKeypad replaces it on every keypad switch, so references to
	 * the old one go stale.
	 */
	private KeypadViewDialog mKeypadDialog;

	private HorizontalScrollView scrollView;

	Resources mR;

	private Context mContext;

	private EditText inputEditText;
	/**
	 * Holds exactly the current keypad view; createKeypad empties it before adding the new one.
	 */
	private FrameLayout mPopupLayout;
	/**
	 * Uses scaledDensity, not density. It scales the intent's margin extras and the gap between
	 * echo characters.
	 */
	private float density = 0;

	/**
	 * One child view per entered character. When showCursor is on, a CursorView and an invisible
	 * spacer image follow them as a pair at the end.
	 */
	private LinearLayout charContainer;

	/**
	 * When true, bytes 2..15 of each plaintext block are random, so pressing the same key twice
	 * gives different cipher text; when false those bytes stay zero.
	 */
	boolean sameKeyEncrypt = true;
	/**
	 * Optional key material from the intent. When present with cryptType 1, generateKey derives
	 * the session key from it.
	 */
	byte[] rawKey = null;

	/**
	 * Only caches resources and scaledDensity. keypadState and cipher stay null until init is
	 * called.
	 */
	public TransKeyDialog(Context context) {
		super(context);
		mContext = context;
		mR = context.getResources();
		density = context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Called from onLayout of every input view type and after deletions, so the newest character
	 * stays visible at the right edge.
	 */
	final void scrollToEnd() {
		scrollView.fullScroll(View.FOCUS_RIGHT);
	}

	private void showMinLengthAlert() {
		// The title is minLength followed by a fixed suffix unless a non-empty minLengthMessage
		// overrides it. The OK button only closes the alert, and the keypad stays open.
		String msg = keypadState.minLength
				+ StringDecoder.decode("");
		if ((keypadState.minLengthMessage != null)
				&& (keypadState.minLengthMessage.length() > 0))
			msg = keypadState.minLengthMessage;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(msg).setPositiveButton(CipherUtil.decode(""),
				new TransKeyDialog_MinLengthAlertListener(this));
		builder.show();
	}

	/**
	 * Rebuilds one image per stored character by decrypting each 16-byte block of cipherData in
	 * turn. Image input types 2 and 3 show the mask image for all but the last one. Block i is
	 * read from offset i*16, so cipherData must hold at least 16 * inputLength bytes.
	 */
	private void addKeyImages() {
		byte[] encryptedData = new byte[16];
		byte[] decryptedData;
		if (keypadState.inputLength <= 0)
			return;
		for (int i = 0; i < keypadState.inputLength; i++) {
			Drawable drawable;
			// masked input types show the real image only for the last character
			if ((keypadState.inputType != 2 && keypadState.inputType != 3)
					|| i == keypadState.inputLength - 1) {
				System.arraycopy(keypadState.cipherData, i * 16, encryptedData, 0,
						16);
				decryptedData = cipher.decryptData(encryptedData, 16);
				// addKeyCharacter stored both bytes plus one, so subtracting 1 restores them. For
				// example, bytes 6 and 3 give keypad type 5 and key position 2, which reads
				// keyCodesType5[2].
				int type = decryptedData[0] - 1;
				int pos = decryptedData[1] - 1;
				int keyCode = 0;
				// A type outside 4..9 leaves keyCode at 0.
				switch (type) {
				case 4:
					keyCode = KeypadViewDialog.keyCodesType4[pos];
					break;
				case 5:
					keyCode = KeypadViewDialog.keyCodesType5[pos];
					break;
				case 6:
					keyCode = KeypadViewDialog.keyCodesType6[pos];
					break;
				case 7:
					keyCode = KeypadViewDialog.keyCodesType7[pos];
					break;
				case 8:
					keyCode = KeypadViewDialog.keyCodesType8[pos];
					break;
				case 9:
					keyCode = KeypadViewDialog.keyCodesType9[pos];
					break;
				}
				char decryptedChar = (char) TransKeyCipher
						.DEC_WORD(keyCode);

				int resId = 0;
				String drawableKey = emptyString;
				// Letters are numbered from 'a' or 'A'. For example, 'c' (99) gives prefix 0 plus
				// "2", and 'B' (66) gives prefix 1 plus "1".
				if (Character.isLowerCase(decryptedChar)) {
					int num = decryptedChar;
					drawableKey = charPrefixes[0]
							+ String.valueOf(num - 97);
				} else if (Character.isUpperCase(decryptedChar)) {
					int num = decryptedChar;
					drawableKey = charPrefixes[1]
							+ String.valueOf(num - 65);
				} else if (Character.isDigit(decryptedChar)) {
					// Digits use the key position, not the digit's value.
					drawableKey = charPrefixes[2] + pos;
				} else if (Character.isSpace(decryptedChar)) {
					drawableKey = CipherUtil.decode("");
				} else {
					// Other characters at positions 10..20 share the digit prefix. Positions 21
					// and up drop by 11, so position 25 becomes prefix 3 plus "14", while
					// positions below 10 keep their value.
					if ((pos >= 10) && (pos < 21)) {
						drawableKey = charPrefixes[2] + pos;
					} else {
						if (pos >= 21)
							pos -= 11;
						drawableKey = charPrefixes[3] + pos;
					}
				}
				// A name with no matching drawable gives id 0, and getDrawable then throws
				// Resources.NotFoundException.
				resId = mContext.getResources().getIdentifier(drawableKey,
						StringDecoder.decode(""), mContext.getPackageName());
				drawable = mContext.getResources().getDrawable(resId);
			} else {
				int resId = mContext.getResources().getIdentifier(
						inputPasswordKey, StringDecoder.decode(""),
						mContext.getPackageName());
				drawable = mContext.getResources().getDrawable(resId);
			}

			ImageView keyView = new KeyImageView(this, mContext);
			// Old platform versions get a 7-pixel top margin. readIntent keeps editCharReduceRate
			// in 30..100, so the sizing block below always runs and replaces these params.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = 7;
				keyView.setLayoutParams(layoutParams);
			}
			if (keypadState.editCharReduceRate > 0) {
				// The size shrinks by the reduce rate and then scales. For example, a 40-pixel
				// drawable at rate 40 with scale 1.0 becomes 40 * 60 / 100 = 24 pixels.
				int w = (int) (drawable.getIntrinsicWidth()
						* (100 - keypadState.editCharReduceRate) / 100.0f * mKeypadDialog
							.getEditCharScaleRate());
				int h = (int) (drawable.getIntrinsicHeight()
						* (100 - keypadState.editCharReduceRate) / 100.0f * mKeypadDialog
							.getEditCharScaleRate());
				keyView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
			}
			keyView.setImageDrawable(drawable);

			// Appended in cipherData order, so view i matches block i.
			charContainer.addView(keyView);
		}
	}

	/**
	 * Returns early when the resource sound is enabled, so the view's own click effect plays only
	 * when playKeySound has nothing to play.
	 */
	private void playClickSound(KeyButton button) {
		if (keypadState.playButtonSound)
			return;
	
		// 0 is SoundEffectConstants.CLICK.
		button.playSoundEffect(0);
	}

	/**
	 * Makes the space key unclickable when input length exactly equals maxLength on any keypad
	 * other than the number pad; in every other state it stays clickable. Does nothing before the
	 * keypad view or state exists.
	 */
	private void updateSpaceKey() {
		if (mKeypadDialog == null || keypadState == null) {
			return;
		}

		if ((mKeypadDialog.keypadType != 4) &&
			(keypadState.maxLength == keypadState.inputLength)) {
			ImageView spaceKey = mKeypadDialog.getSpaceKey();
			if (spaceKey != null) {
				spaceKey.setClickable(false);
			}
		} else {
			ImageView spaceKey = mKeypadDialog.getSpaceKey();
			if (spaceKey != null) {
				spaceKey.setClickable(true);
			}
		}
	}

	/**
	 * The result is used only by putResultExtras when labelMode is 1.
	 */
	private String getCommonKey() {
		return ITranskeyCommon.getCommonData(mContext);
	}

	/**
	 * Resolves the input views by resource name and caches them in fields; onCreate calls it
	 * before resetViews, which needs inputEditText and charContainer. If the back button resource
	 * is missing (id 0), the margin change is skipped.
	 */
	private void initViews() {
		charContainer = (LinearLayout) findViewById(mR.getIdentifier(
				CipherUtil.decode(""), StringDecoder.decode(""),
				mContext.getPackageName()));

		inputEditText = (EditText) findViewById(mR.getIdentifier(
				CipherUtil.decode(""), StringDecoder.decode(""),
				mContext.getPackageName()));
		scrollView = (HorizontalScrollView) findViewById(mR.getIdentifier(
				CipherUtil.decode(""), StringDecoder.decode(""),
				mContext.getPackageName()));

		int resId = mR.getIdentifier(CipherUtil.decode(""),
				StringDecoder.decode(""),
				mContext.getPackageName());

		backButton = (ImageButton) findViewById(resId);

		if (resId != 0) {
			if (backButton != null) {
				if (showBackButton) {
					backButton.setOnClickListener(this);
				}
			}

			if (!showBackButton) {
				if (backButton != null) {
					backButton.setVisibility(View.GONE);
				}

				// With the back button hidden, the scroll view gets equal side margins so it fills
				// the freed space. This assumes the scroll view exists and has margin layout
				// params.
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView
						.getLayoutParams();
				// 8 dp in pixels; for example, 16 px at a display density of 2.0.
				int margin = (int) TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								8,
								mContext.getResources().getDisplayMetrics());
				layoutParams.setMargins(margin, 0, margin, 0);
			}

		}

		mPopupLayout = (FrameLayout) findViewById(mR.getIdentifier(
				CipherUtil.decode(""), StringDecoder.decode(""),
				mContext.getPackageName()));

	}

	/**
	 * Adds a blank TextView as the visible trace of one character for input type 1, the only type
	 * not drawn with images. The cursor pair is taken off first and put back after, so it stays at
	 * the end.
	 */
	private void addEchoText(final KeyButton button) {
		if (keypadState.showCursor == true) {
			removeSeparator(charContainer);
		}
		final TextView charView = new EchoTextView(this, mContext);
		charView.setText(emptyString);
		charView.setTextColor(Color.BLACK);

		float originalSize = inputEditText.getTextSize();

		// Follows the input field's text size, reduced by editCharReduceRate percent and scaled by
		// the keypad. For example, 30 at rate 40 and scale 1 gives 18.
		if (keypadState.editCharReduceRate > 0)
			charView.setTextSize((originalSize) * (100 - keypadState.editCharReduceRate)
				/ 100 * mKeypadDialog.getScaleRate());
		else
			charView.setTextSize(originalSize);

		LinearLayout.LayoutParams args = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// About three scaled pixels of gap to the next character.
		args.rightMargin = (int) (3 * density);
		charView.setLayoutParams(args);
		charContainer.addView(charView);

		if (keypadState.showCursor == true) {
			addSeparator(charContainer, mContext);
		}

		// When maskImmediately is set nothing is scheduled. Otherwise any pending mask is
		// cancelled before a new one is posted.
		if (keypadState.maskImmediately)
			return;
		else {
			handler.removeCallbacks(hideCharRunnable);
			if (keypadState.inputType != 4) {
				handler.postDelayed(hideCharRunnable, hideDelaySeconds * 1000);
			}
		}
	}

	/**
	 * Shows the hint and hides the back button (INVISIBLE, so its space is kept) only while
	 * nothing is entered. The space key is refreshed only while input is below maxLength.
	 */
	private void updateHint() {
		if (keypadState.inputLength == 0) {
			if (inputEditText != null) {
				inputEditText.setHint(keypadState.hint);
			}
			if ((backButton != null) && (showBackButton)) {
				backButton.setVisibility(View.INVISIBLE);
			}

		} else {
			if (inputEditText != null) {
				inputEditText.setHint(emptyString);
			}
			if ((backButton != null) && (showBackButton)) {
				backButton.setVisibility(View.VISIBLE);
			}
		}

		if (keypadState.maxLength <= keypadState.inputLength) {
			return;
		}
		updateSpaceKey();
	}

	/**
	 * Adds one blank TextView per dummyData character, then the cursor pair. Input sizes follow
	 * the same rule as addEchoText.
	 */
	private void addDummyTexts() {
		if (keypadState.dummyData.length() <= 0) {
			return;
		}
			
		for (int i = 0; i < keypadState.dummyData.length(); i++) {
			TextView charView = new DummyTextView2(this, mContext);
			charView.setText(emptyString);
			charView.setTextColor(Color.BLACK);

			float originalSize = inputEditText.getTextSize();

			if (keypadState.editCharReduceRate > 0)
				charView.setTextSize((originalSize) * (100 - keypadState.editCharReduceRate)
					/ 100 * mKeypadDialog.getScaleRate());
			else
				charView.setTextSize(originalSize);

			LinearLayout.LayoutParams args = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			args.rightMargin = (int) (3 * density);
			charView.setLayoutParams(args);
			charContainer.addView(charView);
		}

		if (keypadState.showCursor) {
			addSeparator(charContainer, mContext);
		}
	}

	/**
	 * Removes every child view, including the cursor pair, and resets cipherData, length and
	 * dummyData. The cursor is not re-added here, so callers such as onClick follow with
	 * resumeCursor. The null check lets readIntent call this before the views exist.
	 */
	public void ClearAllData() {
		if (this.charContainer != null
				&& this.charContainer.getChildCount() > 0) {
			this.charContainer.removeAllViews();
		}
		keypadState.cipherData = null;
		keypadState.inputLength = 0;
		keypadState.dummyData = emptyString;
		updateHint();
	}

	/**
	 * Returns true without adding any text from the dialog's views to the event.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event){
		return true;
	}

	/**
	 * Used by the cancel navigation button with false. Dismisses before reporting, and
	 * finished=true makes cancelInput clear the input. On the OK path, finishInput leaves the data
	 * in place.
	 */
	public void finishTransKey(boolean isOk) {
		this.updateHint();
		this.finished = true;
		this.dismiss();

		String errorMsg = null;
		if (isOk) {
			finishInput(errorMsg);
		} else {
			cancelInput(errorMsg);
		}
	}

	/**
	 * Derives 16 bytes with Pbkdf2 from key and a fixed decoded string, using an empty salt and
	 * 1024 iterations. readIntent catches any failure and falls back to the intent's key.
	 */
	public byte[] generateKey(byte[] key) throws Exception {
		
		byte[] salt = new byte[] {};

		byte[] generatedKey = Pbkdf2.pbkdf2(CipherUtil.decode(""), key,
				salt, 1024, 16);

		return generatedKey;
	}

	public int getInputLength() {
		return keypadState.inputLength;
	}

	/**
	 * The session key in use; putResultExtras puts the same key into the result.
	 */
	public byte[] getSecureKey() {
		return cipher.getSecureKey();
	}

	/**
	 * Must run before showKeypad because it creates keypadState and cipher. With preventCapture on
	 * API 14 or higher, the context is cast to Activity and FLAG_SECURE is set on the activity's
	 * window, so a non-Activity context throws ClassCastException.
	 */
	public void init(Intent intent) {
		readIntent(intent);

		if (preventCapture && Build.VERSION.SDK_INT >=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Activity activity = (Activity)mContext;
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	/**
	 * Reports whether the dialog window is showing.
	 */
	public boolean isShowKeypad() {
		return isShowing();
	}

	/**
	 * Reports the keypad view's visibility, which readIntent and createKeypad toggle independently
	 * of the dialog.
	 */
	public boolean isShown() {
		if (this.mKeypadDialog != null)
			return this.mKeypadDialog.isShown();
		return false;
	}

	@Override
	public void onBackPressed() {
		// The base call may already dismiss a cancelable dialog; the explicit dismiss is still
		// made, and finished=true lets cancelInput clear the input.
		super.onBackPressed();
		if (keypadState.showCursor == true) removeSeparator(charContainer);
		finished = true;
		dismiss();
		String errorMsg = null;
		cancelInput(errorMsg);
	}

	/**
	 * Acts only on the back (clear) button, and only when a listener is set. It cancels the toast
	 * and any pending mask, clears everything, restores the cursor and reports code 2 to
	 * listenerEx. The codes used are 0 for a character added, 1 for a delete and 2 for a clear.
	 */
	@Override
	public void onClick(View view) {
		if ((this.listener != null) && (this.backButton != null)
				&& (view.getId() == this.backButton.getId())) {
			if (this.toast != null) {
				this.toast.cancel();
			}
			this.handler.removeCallbacks(this.hideCharRunnable);
			ClearAllData();
			resumeCursor();
			updateHint();
			if (listenerEx != null) {
				listenerEx.input(2);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int layoutId = 0;
		// The number pad uses its own layout; every other type shares one.
		if (keypadType == 4) {
			layoutId = mR.getIdentifier(StringDecoder.decode(""),
					CipherUtil.decode(""), mContext.getPackageName());
		} else {
			layoutId = mR.getIdentifier(StringDecoder.decode(""),
					CipherUtil.decode(""), mContext.getPackageName());
		}
		setContentView(layoutId);

		int bgId = mR.getIdentifier(
				StringDecoder.decode(""),
				CipherUtil.decode(""), mContext.getPackageName());
		View backage = findViewById(mR.getIdentifier(
				StringDecoder.decode(""), CipherUtil.decode(""),
				mContext.getPackageName()));
		// Assumes the background view exists in the chosen layout; a null lookup throws here.
		backage.setBackgroundResource(bgId);

		// initViews must come before resetViews, which reads the fields it fills.
		initViews();
		resetViews();

		// Covers a null or empty key, for example when init was given cryptType 1 without a usable
		// key.
		byte[] SecureKey = cipher.getSecureKey();
		if (SecureKey == null || SecureKey.length == 0)
			cipher.generateSecureKey();

		cancelNaviButton = (View) findViewById(mR.getIdentifier(
				StringDecoder.decode(""), CipherUtil.decode(""), mContext.getPackageName()));
		// Each navigation button mirrors its enable flag: hidden (INVISIBLE) when off, visible
		// when on. Later setters change only the enabled state, not visibility.
		if (cancelNaviButton != null) {
			cancelNaviButton.setEnabled(cancelNaviEnabled);
			if (cancelNaviEnabled == false)
				cancelNaviButton.setVisibility(View.INVISIBLE);
			else
				cancelNaviButton.setVisibility(View.VISIBLE);
			cancelNaviButton.setOnClickListener(cancelClickListener);
		}

		completeNaviButton = (View) findViewById(mR.getIdentifier(
				StringDecoder.decode(""), CipherUtil.decode(""), mContext.getPackageName()));
		if (completeNaviButton != null) {
			completeNaviButton.setEnabled(completeNaviEnabled);
			if (completeNaviEnabled == false)
				completeNaviButton.setVisibility(View.INVISIBLE);
			else
				completeNaviButton.setVisibility(View.VISIBLE);
			completeNaviButton.setOnClickListener(completeClickListener);
		}

		// With both navigation buttons off, the whole footer is removed from layout (GONE).
		if (!completeNaviEnabled && !cancelNaviEnabled) {
			RelativeLayout footer = (RelativeLayout) findViewById(mR
					.getIdentifier(StringDecoder.decode(""),
							CipherUtil.decode(""), mContext.getPackageName()));
			if (footer != null)
				footer.setVisibility(View.GONE);
		}

		// Languages 1 to 7 each pick their own backgrounds for the two navigation buttons; any
		// other value keeps the layout's defaults.
		switch (this.keypadState.language) {
		case 1:
			if (this.completeNaviButton != null) {
				int id = mR
						.getIdentifier(
								StringDecoder.decode(""),
								CipherUtil.decode(""), mContext.getPackageName());
				this.completeNaviButton.setBackgroundResource(id);
			}
			if (this.cancelNaviButton != null) {
				int id = mR
						.getIdentifier(
								StringDecoder.decode(""),
								CipherUtil.decode(""), mContext.getPackageName());
				this.cancelNaviButton.setBackgroundResource(id);
			}
			break;
		case 2:
			if (this.completeNaviButton != null) {
				int id = mR
						.getIdentifier(
								StringDecoder.decode(""),
								CipherUtil.decode(""), mContext.getPackageName());
				this.completeNaviButton.setBackgroundResource(id);
			}
			if (this.cancelNaviButton != null) {
				int id = mR
						.getIdentifier(
								StringDecoder.decode(""),
								CipherUtil.decode(""), mContext.getPackageName());
				this.cancelNaviButton.setBackgroundResource(id);
			}
			break;
		case 3:
			if (this.completeNaviButton != null) {
				int Id = mR
						.getIdentifier(
								StringDecoder.decode(""),
								CipherUtil.decode(""), mContext.getPackageName());
				this.completeNaviButton.setBackgroundResource(Id);
			}
			if (this.cancelNaviButton != null) {
				int Id = mR
						.getIdentifier(
								StringDecoder.decode(""),
								CipherUtil.decode(""), mContext.getPackageName());
				this.cancelNaviButton.setBackgroundResource(Id);
			}
			break;
		case 4:
			if (this.completeNaviButton != null) {
				int Id = mR.getIdentifier(
						StringDecoder.decode(""),
						CipherUtil.decode(""), mContext.getPackageName());
				this.completeNaviButton.setBackgroundResource(Id);
			}
			if (this.cancelNaviButton != null) {
				int Id = mR.getIdentifier(
						StringDecoder.decode(""),
						CipherUtil.decode(""), mContext.getPackageName());
				this.cancelNaviButton.setBackgroundResource(Id);
			}
			break;
		case 5:
			if (this.completeNaviButton != null) {
				int Id = mR.getIdentifier(
						StringDecoder.decode(""),
						CipherUtil.decode(""), mContext.getPackageName());
				this.completeNaviButton.setBackgroundResource(Id);
			}
			if (this.cancelNaviButton != null) {
				int Id = mR.getIdentifier(
						StringDecoder.decode(""), CipherUtil.decode(""),
						mContext.getPackageName());
				this.cancelNaviButton.setBackgroundResource(Id);
			}
			break;
		case 6:
			if (this.completeNaviButton != null) {
				int Id = mR
						.getIdentifier(
								StringDecoder.decode(""),
								CipherUtil.decode(""), mContext.getPackageName());
				this.completeNaviButton.setBackgroundResource(Id);
			}
			if (this.cancelNaviButton != null) {
				int Id = mR
						.getIdentifier(
								StringDecoder.decode(""), CipherUtil.decode(""),
								mContext.getPackageName());
				this.cancelNaviButton.setBackgroundResource(Id);
			}
			break;
		case 7:
			if (this.completeNaviButton != null) {
				int Id = mR
						.getIdentifier(
								StringDecoder.decode(""),
								CipherUtil.decode(""), mContext.getPackageName());
				this.completeNaviButton.setBackgroundResource(Id);
			}
			if (this.cancelNaviButton != null) {
				int Id = mR
						.getIdentifier(
								StringDecoder.decode(""),
								CipherUtil.decode(""), mContext.getPackageName());
				this.cancelNaviButton.setBackgroundResource(Id);
			}
			break;
		default:
			break;
	}

		int id = mR.getIdentifier(
				StringDecoder.decode(""),
				CipherUtil.decode(""), mContext.getPackageName());
		// The listener receives the dialog and one view of the layout, looked up by name.
		if (TransKeyDialog.this.dialogListener != null) {
			TransKeyDialog.this.dialogListener.onDialogCreated(
					TransKeyDialog.this, findViewById(id));
		}

	}

	/**
	 * Only logs, and only in debug builds.
	 */
	@Override
	public void onDrawPopup(KeyButton button) {
		if (Global.debug)
			Log.d(LOG_TAG, StringDecoder.decode(""));
	}

	/**
	 * Dispatches on keyCode: -8 delete, -6 shift, -5 done, -10 cancel, -1 switch between letter
	 * sets, -2 symbols, -3 back to the previous keypad. Any other code is treated as a character,
	 * with -4 as space. Done and cancel return early without the hint update, and cancel plays no
	 * sound.
	 */
	@Override
	public void onKey(KeyButton aButton) {
		int i = aButton.keyCode;
		if (i == -8) {
			deleteChar();
			if (listenerEx != null) {
				listenerEx.input(1);
			}
		} else if (i == -6) {
			toggleShift();
		} else if (i == -5) {
			// For example, with minLength 4 and three characters entered, the alert appears and
			// the dialog stays open.
			if ((keypadState.minLength > 0)
					&& (keypadState.inputLength < keypadState.minLength)) {
				showMinLengthAlert();
				return;
			}

			if (keypadState.showCursor == true) {
				removeSeparator(charContainer);
			}
			
			// finished must be set before dismiss and finishInput so the state matches the closed
			// dialog.
			finished = true;
			dismiss();

			finishInput(null);

			playKeySound(aButton);
			return;
		} else if (i == -10) {

			if (keypadState.showCursor == true) {
				removeSeparator(charContainer);
			}
			
			finished = true;
			dismiss();

			cancelInput(null);
			return;
		} else if (i == -1) {
			// Non-sequential mode rebuilds the same keypad type as a new view. Sequential mode
			// swaps 5 or 6 for 7 and 7 or 8 for 5; other types do nothing.
			if (!keypadState.sequentialKey) { // KeypadState.sequentialKey =
												// false
												// 일 때 순차보안 아닌 것이다.
				openKeypad(mKeypadDialog.keypadType);
			} else { // KeypadState.sequentialKey = true 일 때 순차보안이다.
				switch (mKeypadDialog.keypadType) {
				case 5:
				case 6:
					openKeypad(7);
					break;
				case 7:
				case 8:
					openKeypad(5);
					break;
				}

			}
		} else if (i == -2) {
			// Remembers the current type so -3 can return to it; pressing it on the symbol keypad
			// (9) does nothing.
			if (!keypadState.disableSymbol) {
				if (mKeypadDialog.keypadType != 9) {
					keypadState.previousKeypad = mKeypadDialog.keypadType;
					openKeypad(9);
				}
			} else {
				String msg = StringDecoder.decode("");

				if ((keypadState.disableSymbolMessage != null)
						&& (keypadState.disableSymbolMessage.length() > 0))
					msg = keypadState.disableSymbolMessage;
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(msg).setPositiveButton(CipherUtil.decode(""),
						new TransKeyDialog_DisableSymbolAlertListener(this));
				builder.show();
			}
		} else if (i == -3) {
			// With nothing remembered, it falls back to keypad 5.
			if (keypadState.previousKeypad == 0) {
				keypadState.previousKeypad = 5;
			}
			openKeypad(keypadState.previousKeypad);
		} else {
			// A space press with disableSpace on returns at once, with no sound and no hint
			// update.
			if (((keypadState.disableSpace) && (i == -4)) == true)
				return;
			// addKeyCharacter returns false when input is full or encryption fails. Other negative
			// codes store nothing but still return true.
			boolean result = addKeyCharacter(aButton);
			if (result) {
				if (listenerEx != null) {
					listenerEx.input(0);
				}
			}
		}
		playKeySound(aButton);
		updateHint();
	}

	/**
	 * Runs on every show: clears the input and builds a fresh keypad view from keypadType and
	 * keypadWidth, which showKeypad set before calling show.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (mKeypadDialog != null) {
			mKeypadDialog.setVisibility(View.VISIBLE);
		}
		ClearAllData();
		createKeypad(keypadType, keypadWidth);

		// With a known keypad width, the root is that width plus a margin on each side. For
		// example, 600 px with a 12 px margin gives 624 px; otherwise the raw keypadWidth is used.
		int width = (int) mKeypadDialog.getKeypadWidth();
		if ((int) mKeypadDialog.getKeypadWidth() > 0) {
			int marginDimenId = mR.getIdentifier(StringDecoder.decode(""), CipherUtil.decode(""),
					mContext.getPackageName());
			int realMargin = (int) mR.getDimension(marginDimenId);

			int addR = mR.getIdentifier(StringDecoder.decode(""),
					CipherUtil.decode(""), mContext.getPackageName());

			View addRoot = findViewById(addR);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					width + realMargin * 2, FrameLayout.LayoutParams.WRAP_CONTENT);
			addRoot.setLayoutParams(layoutParams);
		} else {
			int addR = mR.getIdentifier(StringDecoder.decode(""),
					CipherUtil.decode(""), mContext.getPackageName());
			findViewById(addR).setLayoutParams(
					new FrameLayout.LayoutParams(keypadWidth,
							FrameLayout.LayoutParams.WRAP_CONTENT));
		}

		TextView transKeyLabel = (TextView) findViewById(mR.getIdentifier(StringDecoder.decode(""),
				CipherUtil.decode(""), mContext.getPackageName()));
		if (transKeyLabel != null) {
			transKeyLabel.setText(keypadState.label);
		}

		resumeCursor();
		updateHint();

		// Clears the input again if the keypad view reports itself as unsupported.
		if (!mKeypadDialog.isSupported()) {
			ClearAllData();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Takes off the cursor pair when showCursor is on.
	 */
	public void pauseCursor() {
		if(this.keypadState.showCursor == true) removeSeparator(charContainer);

	}

	/**
	 * Appends a cursor pair when showCursor is on. It does not check for an existing pair.
	 */
	public void resumeCursor() {
		if(this.keypadState.showCursor == true) addSeparator(charContainer,
				mContext);

	}

	/**
	 * Stores the flag for onCreate and updates the button if it already exists; visibility is set
	 * only in onCreate.
	 */
	public void setCancelNaviBtnEnable(boolean value) {
		cancelNaviEnabled = value;

		if (cancelNaviButton != null)
			cancelNaviButton.setEnabled(value);
	}

	public void setCompleteNaviBtnEnable(boolean value) {
		completeNaviEnabled = value;

		if (completeNaviButton != null)
			completeNaviButton.setEnabled(value);
	}

	/**
	 * Updates the field and pushes the value to Utils at once; createKeypad pushes it again for
	 * every keypad view.
	 */
	public void setReArrangeKeapad(boolean reArrangeKeypad) {
		this.reArrangeKeypad = reArrangeKeypad;
		Utils.setReArrangeKeypad(mContext, reArrangeKeypad);
	}
	
	/**
	 * Replaces the cipher's key. It needs init first, since the cipher is created there.
	 */
	public void setSecureKey(byte[] secureKey) {
		cipher.setSecureKey(secureKey);
	}

	public void setTransKeyDialogListener(TransKeyDialogListener listener) {
		this.dialogListener = listener;
	}

	public void setTransKeyListener(ITransKeyActionListener listener) {
		this.listener = listener;
	}

	public void setTransKeyListenerEx(ITransKeyActionListenerEx listener) {
		this.listenerEx = listener;
	}

	/**
	 * width_mode 1 takes width in dp, 0 in pixels. Any other mode fits 90% of the screen width in
	 * dp, capped at 600 (300 for type 4), but only while keypadWidth is still 0. For example, a
	 * 400 dp screen gives 360 dp, and an 800 dp screen gives 720, capped to 600.
	 */
	public void showKeypad(int keypadType, float width, int width_mode) {
		byte[] SecureKey = cipher.getSecureKey();
		if (SecureKey == null || SecureKey.length == 0)
			cipher.generateSecureKey();

		WindowManager localWindowManager = (WindowManager) mContext
				.getSystemService(StringDecoder.decode(""));

		Display localDisplay = localWindowManager.getDefaultDisplay();

		this.keypadType = keypadType;

		if (width_mode == 1) {
			keypadWidth = (int) Utils
					.convertDpToPixel(width, mContext);
		} else if (width_mode == 0) {
			keypadWidth = (int) width;
		} else {
			int keypadDefSize = 0;
			keypadDefSize = (keypadType == 4) ? smallKeypadWidth
					: defaultKeypadWidth;
			if (keypadWidth == 0) {
				float tmpWidth = Utils.convertPixelsToDp(
						localDisplay.getWidth(), mContext) * (0.9f);
				float maxWidth = (float) keypadDefSize;
				keypadWidth = (int) Utils.convertDpToPixel((tmpWidth > maxWidth) ? maxWidth
						: tmpWidth, mContext);
			}
		}
		// show triggers onCreate on first use and then onStart, both of which read keypadType and
		// keypadWidth, so those must be set before this call.
		show();

		this.finished = false;

	}

	/**
	 * Reads two hex digits per byte, so "0aFF" gives 0x0a and 0xff. It expects an even length: an
	 * odd length throws at the last charAt.
	 */
	public byte[] toByteArray(String hexString) {
		int len = hexString.length();
		byte[] data = new byte[len / 2];

		for (int i = 0; i < len; i += 2) {

			data[(i / 2)] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character
					.digit(hexString.charAt(i + 1), 16));

		}

		return data;
	}

	/**
	 * Builds a new keypadState and cipher from the intent and normalises the values. An unknown
	 * cryptType becomes 0; maxLength of 0 or less becomes 16; a negative minLength becomes 0;
	 * inputType outside 0..4 becomes 0; labelMode other than 1 becomes 0. A reduce rate outside
	 * 30..100 becomes 30.
	 */
	private void readIntent(Intent intent) {

		keypadState = new KeypadState();

		// cryptType, CryptAlgorithm ,SecureKey
		int cryptType = intent.getIntExtra("mTK_cryptType", 0);
		// Only 0 (generate a fresh key) and 1 (use a derived or supplied key) are accepted.
		if (cryptType == 0 || cryptType == 1) {
			// do nothing
		} else {
			cryptType = 0;
		}
		String algorithm = intent.getStringExtra("mTK_cryptAlgorithm");
		if (algorithm == null) {
			algorithm = "SEED";
		}
		// With no algorithm extra, "SEED" is used.
		cipher = new TransKeyCipher(algorithm);

		rawKey = intent.getByteArrayExtra("");

		if (cryptType == 0) {
			cipher.generateSecureKey();
		} else {
			if (rawKey == null) {
				byte[] SecureKey = intent.getByteArrayExtra("mTK_secureKey");
				cipher.setSecureKey(SecureKey);
			} else {
				byte[] generatedKey = null;

				try {
					// A derivation failure is logged only in debug builds; the code then falls
					// back to mTK_secureKey.
					generatedKey = generateKey(rawKey);
				} catch (Exception e) {
					if (Global.debug)
						Log.d(StringDecoder.decode(""), e.getStackTrace().toString());
				}
				if (generatedKey != null) {
					cipher.setSecureKey(generatedKey);
				} else {
					byte[] SecureKey = intent
							.getByteArrayExtra("mTK_secureKey");
					cipher.setSecureKey(SecureKey);
				}
			}
		}

		int keypadType = intent.getIntExtra("mTK_keypadType",
				5);
		int inputType = intent.getIntExtra("mTK_inputType", 0);
		int max = intent.getIntExtra("mTK_maxLength", 16);
		int min = intent.getIntExtra("mTK_minLength", 0);
		String label = intent.getStringExtra("mTK_label");
		boolean disableSymbol = intent.getBooleanExtra("mTK_disableSymbol",
				false);
		String disableSymbolMessage = intent
				.getStringExtra("mTK_disableSymbolMessage");
		boolean disableSpace = intent.getBooleanExtra("mTK_disableSpace",
				false);
		boolean sequentialKey = intent.getBooleanExtra("mTK_sequencialkey",
				false);
		boolean showCursor = intent.getBooleanExtra("mTK_showCursor", false); // 깜빡이는
																				// 커서
																				// 표시
																				// 여부

		if (max <= 0) {
			max = 16;
		}
		if (min < 0) {
			min = 0;
		}

		if (!((inputType == 0) || (inputType == 1) || (inputType == 2) || (inputType == 3) || (inputType == 4))) {
			inputType = 0;
		}

		if (label == null) {
			label = CipherUtil.decode("");
		}
		int labelMode = intent.getIntExtra("", 0);
		if (labelMode != 1) {
			labelMode = 0;
		}
		String hint = intent.getStringExtra("mTK_setHint");

		int hintTextSize = intent.getIntExtra("mTK_setHintTextSize", 0);
		
		String maxAlert = intent.getStringExtra("mTK_maxLengthMessage");
		String minAlert = intent.getStringExtra("mTK_minLengthMessage");
		if (hint == null) {
			hint = StringDecoder.decode("");
		}
		int marginLeftRight = intent.getIntExtra("mTK_SetKeypadMargin", 0);
		int marginTop = intent.getIntExtra("mTK_SetKeypadTopMargin", 0);
		int highestTopMargin = intent.getIntExtra("mTK_SetKeypadHighestTopMargin", 0);
		// The compound assignment truncates back to int. For example, 5 at density 1.5 becomes 7.
		marginLeftRight *= density;
		marginTop *= density;
		highestTopMargin *= density;
		int editCharReduceRate = intent.getIntExtra("mTK_SetEditCharReduceRate",
				40);

		// An out-of-range rate becomes 30, not the default 40. For example, both 20 and 120 become
		// 30.
		if ((editCharReduceRate < 30) || (editCharReduceRate > 100))
			editCharReduceRate = 30;
		boolean playButtonSound = intent.getBooleanExtra("mTK_PlayResButtonSound", false);
		
		int buttonListenerType = intent
				.getIntExtra("mTK_ButtonEventListenerType", 0);
		boolean useTalkBack = intent.getBooleanExtra("mTK_UseTalkBack", false);
		boolean supportSpeakPassword = intent.getBooleanExtra("mTK_SupportSpeakPassword", false);

		boolean useShiftOption = intent.getBooleanExtra("mTK_UseShiftOption", false);
		int language = intent.getIntExtra("mTK_Language", 0);
		boolean useClearButton = intent.getBooleanExtra("mTK_Use_ClearButton", true);
		
		preventCapture = intent.getBooleanExtra("mTK_Prevent_Capture", false);
		hideDelaySeconds = intent.getIntExtra("mTK_Hide_Timer_Delay", 2);
		
		
		// The dp width defaults to 300 for the number pad and 600 for the others; showKeypad(int,
		// int) clamps it later.
		if (keypadType == 4) {
			keypadWidthDp = intent.getIntExtra("mTK_Dialog_Keypad_Width", smallKeypadWidth);
		} else {
			keypadWidthDp = intent.getIntExtra("mTK_Dialog_Keypad_Width", defaultKeypadWidth);
		}
		
		
		sameKeyEncrypt = intent.getBooleanExtra("mTK_SameKeyEncrypt", true);
		
		keypadState.keypadType = keypadType;
		keypadState.inputType = inputType;
		keypadState.label = label;
		keypadState.currentKeypad = keypadType;
		keypadState.maxLength = max;
		keypadState.minLength = min;
		keypadState.labelMode = labelMode;
		keypadState.disableSymbol = disableSymbol;
		keypadState.disableSpace = disableSpace;
		keypadState.sequentialKey = sequentialKey;
		keypadState.hint = hint;
		
		keypadState.hintTextSize = hintTextSize;
		
		keypadState.maxLengthMessage = maxAlert;
		keypadState.minLengthMessage = minAlert;
		keypadState.keypadMargin = marginLeftRight;
		keypadState.keypadTopMargin = marginTop;
		keypadState.keypadHighestTopMargin = highestTopMargin;
		keypadState.editCharReduceRate = editCharReduceRate;
		keypadState.showCursor = showCursor;
		keypadState.disableSymbolMessage = disableSymbolMessage;
		keypadState.playButtonSound = playButtonSound;
		keypadState.buttonListenerType = buttonListenerType;
		keypadState.useTalkBack = useTalkBack;
		keypadState.supportSpeakPassword = supportSpeakPassword;
		keypadState.useShiftOption = useShiftOption;
		keypadState.language = language;
		keypadState.useClearButton = useClearButton;
		this.editCharMargin = marginLeftRight;
		// The clear button option decides whether the back button is shown.
		this.showBackButton = useClearButton;

		// Resets input from any previous session before the new options take effect.
		ClearAllData();
		
		// inputEditText is still null when init runs before the first onCreate; resetViews applies
		// the size again there.
		if (keypadState.hintTextSize > 0 && inputEditText != null) {
			inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, keypadState.hintTextSize);
		}
		
		if (keypadState.dummyData.length() > 0) {
			int _inputType = keypadState.inputType;
			if ((_inputType == 0)
					|| ((_inputType == 2)
							|| ((_inputType == 3) || (_inputType == 4)))) {
				addKeyImages();
			} else {
				addDummyTexts();
			}
		}
		
		if ((backButton != null) && (showBackButton)) {
			backButton.setOnClickListener(this);
		}

		if (!showBackButton) {
			if (backButton != null) {
				backButton.setVisibility(View.GONE);
			}
		}

		// Hides the old keypad view until onStart creates a new one.
		if (mKeypadDialog != null) {
			mKeypadDialog.setVisibility(View.INVISIBLE);
		}

		// Each call creates a new SoundPool, and both init and resetViews call it when the sound
		// is on.
		if (keypadState.playButtonSound) {
			loadKeySound(mContext);
		}
	}

	/**
	 * Removes the cursor, cancels any pending mask, hides the back button and calls
	 * listener.cancel. The Intent carries error extras only for a non-empty message. Stored input
	 * is cleared only when finished is true, i.e. on the closing paths.
	 */
	private void cancelInput(String errorMsg) {

		if (keypadState.showCursor) {
			removeSeparator(charContainer);
			}

		handler.removeCallbacks(hideCharRunnable);

		if ((this.backButton != null) && (showBackButton)) {
			this.backButton.setVisibility(View.INVISIBLE);
		}

		if (this.listener != null) {
			Intent data = new Intent();
			if ((errorMsg != null) && (errorMsg.length() > 0)) {
				data.putExtra("mTK_error", 0);
				data.putExtra("mTK_errorMessage", errorMsg);
			}

			this.listener.cancel(data);
		}

		if (this.finished) {
			ClearAllData();
		}
	}

	/**
	 * Run by onCreate right after initViews, so unlike readIntent it can assume inputEditText
	 * exists.
	 */
	private void resetViews() {
		ClearAllData();

		if (keypadState.hintTextSize > 0) {
			inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, keypadState.hintTextSize);
		}

		if (keypadState.dummyData.length() > 0) {
			int _inputType = keypadState.inputType;
			if ((_inputType == 0)
					|| ((_inputType == 2)
							|| ((_inputType == 3) || (_inputType == 4)))) {
				addKeyImages();
			} else {
				addDummyTexts();
			}
		}

		if (mKeypadDialog != null) {
			mKeypadDialog.setVisibility(View.INVISIBLE);
		}

		if (keypadState.playButtonSound) {
			loadKeySound(mContext);
		}
	}

	@SuppressLint("NewApi") 
	public void showKeypad(int keypadType, int width) {
		byte[] SecureKey = cipher.getSecureKey();
		if (SecureKey == null || SecureKey.length == 0)
			cipher.generateSecureKey();

		WindowManager localWindowManager = (WindowManager) mContext
				.getSystemService(CipherUtil.decode(""));

		Display localDisplay = localWindowManager.getDefaultDisplay();
		this.keypadType = keypadType;
		this.keypadWidth = width;

		int maxKeypadWidth = 0;

		if (keypadType == 4) {
			if (keypadWidthDp >= 400) { // 현재 값이 최대값보다 큰 경우
				keypadWidthDp = 400; // 최대값으로 대입
			} else if (keypadWidthDp <= 200) { // 현재 값이 최소값보다 작은 경우
				keypadWidthDp = 200; // 최소값으로 대입
			}
			maxKeypadWidth = keypadWidthDp;
		} else {
			if (keypadWidthDp >= 1000) { // 현재 값이 최대값보다 큰 경우
				keypadWidthDp = 1000; // 최대값으로 대입
			} else if (keypadWidthDp <= 500) { // 현재 값이 최소값보다 작은 경우
				keypadWidthDp = 500; // 최소값으로 대입
			}
			maxKeypadWidth = keypadWidthDp;
		}

		if (width == 0) {
			int orientation = ((WindowManager) mContext
					.getSystemService(StringDecoder.decode("")))
					.getDefaultDisplay().getRotation();

			// 기기의 사이즈
			float tmpWidth = Utils.convertPixelsToDp(localDisplay.getWidth(),
					mContext) * 0.9f;

			DisplayMetrics dm = this.mR.getDisplayMetrics();
			float maxWidth = maxKeypadWidth;
			// number pad in landscape: the upper limit follows the screen aspect ratio
			if (this.keypadType == 4
					&& (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270)) {
				// The cap is the screen's height-to-width ratio times 0.64 times the fitted width.
				// For example, with 1080/1920 and a fitted 576 dp, the cap is 0.5625 * 0.64 * 576,
				// about 207 dp.
				maxWidth = (int) (((float) dm.heightPixels / (float) dm.widthPixels) * (0.64) * tmpWidth);
			}

			// The smaller of the fitted width and the cap is converted back to pixels.
			this.keypadWidth = (int) Utils.convertDpToPixel(
					(tmpWidth > maxWidth) ? maxWidth : tmpWidth,
					mContext);
		}

		show();
		this.finished = false;
	}

	/**
	 * Both branches do the same view work: take off the cursor pair so the last child is a
	 * character, remove it, then restore the cursor. The stored data shrinks separately, and only
	 * when dummyData is non-empty.
	 */
	private void deleteChar() {
		int _inputType = keypadState.inputType;
		if ((_inputType == 0)
				|| ((_inputType == 2) || ((_inputType == 3) || (_inputType == 4)))) {
			handler.removeCallbacks(hideCharRunnable);

			if (keypadState.showCursor) {
				removeSeparator(charContainer);
			}
			int lastIndex = charContainer.getChildCount();
			if (lastIndex > 0) {
				charContainer.removeViewAt(lastIndex - 1);
				if (keypadState.showCursor) {
					addSeparator(charContainer, mContext);
				}
				scrollToEnd();
			} else if ((lastIndex == 0) && (keypadState.showCursor)) {
				addSeparator(charContainer, mContext);
			}
		} else {
			handler.removeCallbacks(hideCharRunnable);

			if (keypadState.showCursor) {
				removeSeparator(charContainer);
			}
			int lastIndex = charContainer.getChildCount();
			if (lastIndex > 0) {
				charContainer.removeViewAt(lastIndex - 1);

				if (keypadState.showCursor) {
					addSeparator(charContainer, mContext);
				}

				scrollToEnd();
			} else if ((lastIndex == 0) && (keypadState.showCursor)) {
				addSeparator(charContainer, mContext);
			}
		}

		if (keypadState.dummyData.length() > 0) {
			try {
				// Drops the last 16-byte block. For example, three characters (48 bytes) keep the
				// first 32 bytes and become length 2.
				if (keypadState.inputLength > 1) {
					byte[] tmp = new byte[16 * (keypadState.inputLength - 1)];
					System.arraycopy(keypadState.cipherData, 0, tmp, 0,
							16 * (keypadState.inputLength - 1));

					keypadState.cipherData = tmp;

					keypadState.inputLength -= 1;
				} else {
					keypadState.cipherData = null;
					keypadState.inputLength = 0;
				}
			} catch (Exception e) {
				// A copy failure is reported through finishInput with its message, and the dummy
				// text is left as it was.
				String errorMsg = e.getMessage();
				finishInput(errorMsg);
				if (Global.debug)
					Log.d(CipherUtil.decode(""), e
							.getStackTrace().toString());
				return;
			}

			String tmp = keypadState.dummyData;
			// dummyData holds one character per entry, so trimming one keeps it in step with
			// inputLength.
			keypadState.dummyData = tmp.substring(0, tmp.length() - 1);
		}

	}

	/**
	 * Only codes of 0 or above, and space (-4), are stored. On a full input a toast shows the
	 * max-length message if one is set, placed a tenth of the device height above the usual spot,
	 * and false is returned. On success, one encrypted block, one dummy character and one visible
	 * view are added.
	 */
	private boolean addKeyCharacter(KeyButton aButton) {
		int keyCode = aButton.keyCode;

		if ((keyCode >= 0) || ((aButton.keyCode == -4))) {
			if (keypadState.maxLength <= keypadState.inputLength) {
				if (keypadState.maxLengthMessage == null) {
					return false;
				}
				if (keypadState.maxLengthMessage.length() == 0) {
					return false;
				}
				if (this.toast != null) {
					this.toast.setText(keypadState.maxLengthMessage);
				} else {
					this.toast = Toast.makeText(mContext,
							keypadState.maxLengthMessage, Toast.LENGTH_LONG);
				}

				int h = 0 - mKeypadDialog.deviceInfo.height / 10;
				this.toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, h);
				this.toast.show();
				return false;
			}

			// block layout: keypad type, key position, 14 random bytes
			byte[] encryptedData = new byte[16];
			byte[] type = new byte[1];
			byte[] position = new byte[1];

			// For example, key 12 on keypad 7 is stored as bytes 8 and 13.
			type[0] = (byte) ((byte) mKeypadDialog.keypadType + 1);
			encryptedData[0] = type[0];

			position[0] = (byte) ((byte) keyCode + 1);
			encryptedData[1] = position[0];

			if (sameKeyEncrypt) {

				try {
					// Uses the named SecureRandom algorithm, and falls back to the default
					// SecureRandom if it is unavailable.
					SecureRandom random = SecureRandom
							.getInstance(StringDecoder.decode(""));

					byte encryptedData1[] = new byte[14];

					random.nextBytes(encryptedData1);
					
					System.arraycopy(encryptedData1, 0, encryptedData, 2, 14);
				} catch (NoSuchAlgorithmException e) {
					

					byte encryptedData1[] = new byte[14];
					SecureRandom rand = new SecureRandom();
					rand.nextBytes(encryptedData1);
					System.arraycopy(encryptedData1, 0, encryptedData, 2, 14);
					e.printStackTrace();
				}
			}

			if (((aButton.keyCode == -4))) {
				// Space is stored as type byte 6 and position byte 0x25 (37), which addKeyImages
				// reads back as keypad 5, position 36.
				encryptedData[0] = (byte) (0x06); // space special character
				encryptedData[1] = (byte) (0x25);
			}

			try {
				encryptedData = cipher.encryptData(encryptedData, 16);

				// Appending keeps cipherData at exactly 16 * inputLength bytes. For example, going
				// from two characters to three grows it from 32 to 48 bytes.
				if (keypadState.inputLength > 0) {
					byte[] output = new byte[(keypadState.inputLength + 1) * 16];

					System.arraycopy(keypadState.cipherData, 0, output, 0,
							keypadState.cipherData.length);
					System.arraycopy(encryptedData, 0, output,
							keypadState.cipherData.length, encryptedData.length);
					keypadState.cipherData = output;
				} else {
					keypadState.cipherData = encryptedData;
				}
				keypadState.inputLength += 1;

			} catch (Exception e) {
				// An encryption failure is passed to the listener's done with the message, without
				// dismissing the dialog.
				String errorMsg = e.getMessage();
				finishInput(errorMsg);
				if (Global.debug)
					Log.d(CipherUtil.decode(""), e
							.getStackTrace().toString());
				return false;
			}
			playClickSound(aButton);
			final char ch = randomChar(aButton.keyCode);

			// The random character stands in for the real one, so the dummy text reveals only the
			// length.
			keypadState.dummyData += ch;
			int _inputType = keypadState.inputType;
			// Input types 0, 2, 3 and 4 draw images; type 1 gets echo text.
			if ((_inputType == 0)
					|| ((_inputType == 2)
							|| ((_inputType == 3) || (_inputType == 4)))) {
				addKeyImage(aButton);
			} else {
				addEchoText(aButton);
			}

		}

		// shift option
		if (keypadState.useShiftOption && shiftOn == false) {
			if (mKeypadDialog.keypadType == 6) {
				openKeypad(5);

			} else if (mKeypadDialog.keypadType == 8) {
				openKeypad(7);
			}
		}

		return true;

	}

	/**
	 * Letter sets come in pairs: 5 and 6, 7 and 8. With useShiftOption, shift on 6 first sets the
	 * lock and rebuilds 6, and a second press clears it and goes to 5; the same applies to 8 and
	 * 7. Types 4 and 9 do not react.
	 */
	private void toggleShift() {

		int keypadType = mKeypadDialog.keypadType;

		switch (keypadType) {
		case 5:
			openKeypad(6);
			break;
		case 6:
			if (keypadState.useShiftOption) {
				if (shiftOn == false) {
					shiftOn = true;
					openKeypad(6);
				} else {
					shiftOn = false;
					openKeypad(5);
				}
			} else {
				openKeypad(5);
			}
			break;
		case 7:
			openKeypad(8);
			break;
		case 8:
			if (keypadState.useShiftOption) {
				if (shiftOn == false) {
					shiftOn = true;
					openKeypad(8);
				} else {
					shiftOn = false;
					openKeypad(7); 
				}
			}
			else {
				openKeypad(7); 
			}

			break;
		}
	}

	/**
	 * Plays the loaded sound only when the option is on and a sound was loaded (soundId not 0).
	 * The arguments are full left and right volume, priority 0, no loop and normal rate.
	 */
	private void playKeySound(final KeyButton aButton) {

		if (keypadState.playButtonSound == false)
			return;
		if (soundId == 0)
			return;
		soundPool.play(soundId, 1, 1, 0, 0, 1f);
	}

	/**
	 * With input, mTK_cipherData is the unpadded hex, and mTK_cipherDataEx is a MAC over its
	 * lower-case form followed by that hex. The padded variant fills up to maxLength with blocks
	 * whose first two bytes are 0. For example, maxLength 16 with 4 entered adds 12 blocks, giving
	 * 16 * 32 = 512 hex characters before the MAC. With no input, empty values are reported and no
	 * padded extra is added.
	 */
	private void putResultExtras(Intent data) {
		if (keypadState.dummyData.length() > 0) {
			String cipherData = TransKeyCipher.asHexString(keypadState.cipherData);
			data.putExtra("mTK_cipherData", cipherData);
			byte[] SecureKey = cipher.getSecureKey();
			String cipherDataEx = cipherData.toLowerCase();
			// The MAC uses the session key, so the receiver needs mTK_secureKey to check it.
			String cipherDataEx2 = TransKeyCipher.asHexString(CipherUtil.mac(cipherDataEx,
					SecureKey, 16));
			cipherDataEx2 += cipherData;
			data.putExtra("mTK_cipherDataEx", cipherDataEx2);
			// Padding
			if (keypadState.inputLength > 0
					&& keypadState.inputLength < keypadState.maxLength) {
				// Padding blocks always get random tail bytes, whatever sameKeyEncrypt is set to.
				int nLength = keypadState.maxLength - keypadState.inputLength;
				for (int i = 0; i < nLength; i++) {
					byte[] encryptedData = new byte[16];
					encryptedData[0] = 0;
					encryptedData[1] = 0;
					try {
						SecureRandom random = SecureRandom
								.getInstance(StringDecoder.decode(""));
						byte encryptedData1[] = new byte[14];
						random.nextBytes(encryptedData1);
						System.arraycopy(encryptedData1, 0, encryptedData, 2, 14);
					} catch (NoSuchAlgorithmException e) {
						

						byte encryptedData1[] = new byte[14];
						SecureRandom rand = new SecureRandom();
						rand.nextBytes(encryptedData1);
						System.arraycopy(encryptedData1, 0, encryptedData, 2, 14);
						e.printStackTrace();
					}
					encryptedData = cipher.encryptData(encryptedData, 16);
					String finish = Utils.byteArrayToHex(encryptedData);
					cipherData += finish;
				}
			}
			cipherDataEx = cipherData.toLowerCase();
			String cipherDataExPadding = TransKeyCipher.asHexString(CipherUtil.mac(cipherDataEx,
					SecureKey, 16));
			cipherDataExPadding += cipherData;
			data.putExtra("mTK_cipherDataExPadding", cipherDataExPadding);

			// mTK_secureData uses the unpadded cipher text, prefixed by a fixed decoded string and
			// the session key in hex.
			data.putExtra("mTK_dummyData", keypadState.dummyData);
			data.putExtra("mTK_secureKey", cipher.getSecureKey());
			data.putExtra("mTK_dataLength", keypadState.inputLength);
			data.putExtra("mTK_secureData", CipherUtil.decode("") + TransKeyCipher.asHexString(cipher.getSecureKey()) + TransKeyCipher.asHexString(keypadState.cipherData));
			
			// labelMode 1 also reports the common data and a copy prefixed with its MAC under the
			// session key.
			if (keypadState.labelMode == 1) {
				String common = getCommonKey();

				String encCommon = common.toLowerCase();
				String encCommon2 = TransKeyCipher.asHexString(CipherUtil.mac(encCommon, SecureKey, 16));
				encCommon2 += common;

				data.putExtra("", common);
				data.putExtra("", encCommon2);
			}
		} else {
			data.putExtra("mTK_cipherData", emptyString);
			data.putExtra("mTK_secureKey", cipher.getSecureKey());
			data.putExtra("mTK_dummyData", emptyString);
			data.putExtra("mTK_dataLength", 0);
			data.putExtra("mTK_secureData", emptyString);
			data.putExtra("mTK_cipherDataEx", emptyString);
			
			if (keypadState.labelMode == 1) {
				byte[] Secure = cipher.getSecureKey();
				String common = getCommonKey();

				String encCommon = common.toLowerCase();
				String encCommon2 = TransKeyCipher.asHexString(CipherUtil.mac(encCommon, Secure, 16));
				encCommon2 += common;

				data.putExtra("", common);
				data.putExtra("", encCommon2);
			}

		}

	}

	/**
	 * Hides the old view and builds a new KeypadViewDialog for the type; the new view reports back
	 * through this class's onKey. Type 4 uses a shorter constructor without edit margin, symbol or
	 * shift arguments. Types 5 to 9 pass the same arguments. An unknown type keeps the previous
	 * view and makes it visible again.
	 */
	private void createKeypad(int type, int width) {
		
		Utils.setReArrangeKeypad(mContext, reArrangeKeypad);

		if (mKeypadDialog != null) {
			mKeypadDialog.setVisibility(View.INVISIBLE);
		}
		
		if (type == 4) {
			mKeypadDialog = new KeypadViewDialog(mContext,
					4, 2,
					keypadState.inputLength, keypadState.sequentialKey,
					width, keypadState.playButtonSound,
					keypadState.buttonListenerType,
					keypadState.keypadTopMargin,
					keypadState.keypadHighestTopMargin,
					keypadState.useTalkBack,
					keypadState.supportSpeakPassword,
					keypadState.language);
			
			mKeypadDialog.setKeypadActionListener(this);
			// Only types 4 and 5 record their key texts, and type 4 does not update currentKeypad.
			keypadState.keyTexts[0] = mKeypadDialog.keyText;

		} else {
			if (type == 5) {
				mKeypadDialog = new KeypadViewDialog(mContext,
						5, 5,
						keypadState.inputLength, keypadState.sequentialKey,
						this.editCharMargin, keypadState.keypadTopMargin,
						keypadState.keypadHighestTopMargin,
						keypadState.disableSymbol, width,
						keypadState.playButtonSound,
						keypadState.buttonListenerType,
						keypadState.useTalkBack,
						keypadState.supportSpeakPassword,
						shiftOn,
						keypadState.language);
				
				mKeypadDialog.setKeypadActionListener(this);

				keypadState.keyTexts[0] = mKeypadDialog.keyText;

			} else if (type == 6) {
				mKeypadDialog = new KeypadViewDialog(mContext,
						6, 5,
						keypadState.inputLength, keypadState.sequentialKey,
						this.editCharMargin, keypadState.keypadTopMargin,
						keypadState.keypadHighestTopMargin,
						keypadState.disableSymbol, width,
						keypadState.playButtonSound,
						keypadState.buttonListenerType,
						keypadState.useTalkBack,
						keypadState.supportSpeakPassword,
						shiftOn,
						keypadState.language);
				
				mKeypadDialog.setKeypadActionListener(this);

			} else if (type == 7) {
				mKeypadDialog = new KeypadViewDialog(mContext,
						7, 5,
						keypadState.inputLength, keypadState.sequentialKey,
						this.editCharMargin, keypadState.keypadTopMargin,
						keypadState.keypadHighestTopMargin,
						keypadState.disableSymbol, width,
						keypadState.playButtonSound,
						keypadState.buttonListenerType,
						keypadState.useTalkBack,
						keypadState.supportSpeakPassword,
						shiftOn,
						keypadState.language);
				
				mKeypadDialog.setKeypadActionListener(this);
				
			} else if (type == 8) {
				mKeypadDialog = new KeypadViewDialog(mContext,
						8, 5,
						keypadState.inputLength, keypadState.sequentialKey,
						this.editCharMargin, keypadState.keypadTopMargin,
						keypadState.keypadHighestTopMargin,
						keypadState.disableSymbol, width,
						keypadState.playButtonSound,
						keypadState.buttonListenerType,
						keypadState.useTalkBack,
						keypadState.supportSpeakPassword,
						shiftOn,
						keypadState.language);
				
				mKeypadDialog.setKeypadActionListener(this);

			} else if (type == 9) {
				mKeypadDialog = new KeypadViewDialog(mContext,
						9, 5,
						keypadState.inputLength, keypadState.sequentialKey,
						this.editCharMargin, keypadState.keypadTopMargin,
						keypadState.keypadHighestTopMargin,
						keypadState.disableSymbol, width,
						keypadState.playButtonSound,
						keypadState.buttonListenerType,
						keypadState.useTalkBack,
						keypadState.supportSpeakPassword,
						shiftOn,
						keypadState.language);
				
				mKeypadDialog.setKeypadActionListener(this);
			}

			mKeypadDialog.setVisibility(View.VISIBLE);

			keypadState.currentKeypad = mKeypadDialog.keypadType;
		}

		// The popup layout always holds just the newest keypad view.
		if (mPopupLayout != null) {
			mPopupLayout.removeAllViews();
			mPopupLayout.addView(mKeypadDialog);
		}

	}

	/**
	 * Picks from 93 values, so the result runs from '!' (33) to '}' (125). It returns character 0
	 * if no SecureRandom instance is available.
	 */
	private char randomChar(int position){						
		int i = 0;
		try {
			SecureRandom random = SecureRandom.getInstance(StringDecoder.decode(""));
			i = random.nextInt(93);
		} catch (NoSuchAlgorithmException e) {
			if (Global.debug)
				Log.d(CipherUtil.decode(""), e
						.getStackTrace().toString());
			return (char) 0;
		}
		// random printable dummy character starting at '!'
		char ch = (char) (33 + i);
		return ch;
	}

	/**
	 * Replaces the last character view with the mask image, for input types 2, 3 and 4 only; types
	 * 0 and 1 stay as drawn. Runs from the hide timer, before each new key image and in
	 * finishInput. maskAvailable records whether a cursor pair was taken off, so the cursor is
	 * re-added only then.
	 */
	final void maskLastChar() {
		int _inputType = keypadState.inputType;
		if ((_inputType == 2) || (_inputType == 3)
				|| (_inputType == 4)) {
			boolean maskAvailable = true;
			if (this.keypadState.showCursor == true)
				maskAvailable = removeSeparator(charContainer);
			int lastIndex = charContainer.getChildCount();
			if (lastIndex > 0) {
				if (keypadState.inputType == 4) {
					if (lastIndex >= 1)
						charContainer.removeViewAt(lastIndex - 1);
				} else
					charContainer.removeViewAt(lastIndex - 1);
				int resId = mContext.getResources().getIdentifier(
						inputPasswordKey, StringDecoder.decode(""),
						mContext.getPackageName());
				Drawable drawable = mContext.getResources().getDrawable(resId);

				ImageView keyView = new MaskImageView(this, mContext);
				if (keypadState.editCharReduceRate > 0) {
					int w = (int) (drawable.getIntrinsicWidth()
							* (100 - keypadState.editCharReduceRate) / 100.0f * mKeypadDialog
							.getEditCharScaleRate());
					int h = (int) (drawable.getIntrinsicHeight()
							* (100 - keypadState.editCharReduceRate) / 100.0f * mKeypadDialog
							.getEditCharScaleRate());
					
					// A scaled height above the field height is reduced to 75% of the field. For
					// example, h 80 in a 60-pixel field gives a rate of 0.5625, so h becomes 45
					// and w shrinks by the same rate.
					float maxWidth = this.inputEditText.getHeight();
					if (h > maxWidth) {
						float newRate = (float) (maxWidth * 0.75 / h);

						w = (int) (w * newRate);
						h = (int) (h * newRate);
					}
					keyView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
				}
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.topMargin = 7;
					keyView.setLayoutParams(layoutParams);
				}

				keyView.setImageDrawable(drawable);
				// For type 4, the mask goes back at the index just emptied, which is the end of
				// the list.
				if (keypadState.inputType == 4) {
					if (lastIndex >= 1)
						charContainer.addView(keyView, lastIndex - 1);
				} else
					charContainer.addView(keyView);
				if (this.keypadState.showCursor == true && maskAvailable)
					addSeparator(charContainer, mContext);
			}
		}
	}

	/**
	 * Masks the previous character first, then adds the image for this key, chosen by keypad type
	 * and key code. Type 3 shows the mask image straight away. Type 4 posts no hide timer, so its
	 * character stays visible until the next key or finishInput masks it.
	 */
	private void addKeyImage(final KeyButton aButton) {
		maskLastChar();
		int keyCode = aButton.keyCode;
		String resolution = ITranskeyCommon.getKeyImageName(mKeypadDialog.keypadType, keyCode);
		int resId = mContext.getResources().getIdentifier(resolution,
				StringDecoder.decode(""), mContext.getPackageName());
		Drawable drawable = mContext.getResources().getDrawable(resId);

		if (keypadState.inputType == 3) {
			resId = mContext.getResources().getIdentifier(inputPasswordKey,
					CipherUtil.decode(""), mContext.getPackageName());
			drawable = mContext.getResources().getDrawable(resId);
		}

		// The cursor pair comes off so the new image lands after the last character, and it is
		// re-added at the end.
		if (keypadState.showCursor == true)
			removeSeparator(charContainer);
		ImageView keyView = new TransKeyDialogKeyImage(this, mContext);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = 7;
			keyView.setLayoutParams(layoutParams);
		}
		if (keypadState.editCharReduceRate > 0) {
			int w = (int) (drawable.getIntrinsicWidth()
					* (100 - keypadState.editCharReduceRate) / 100.0f * mKeypadDialog
					.getEditCharScaleRate());
			int h = (int) (drawable.getIntrinsicHeight()
					* (100 - keypadState.editCharReduceRate) / 100.0f * mKeypadDialog
					.getEditCharScaleRate());
			
			// The same 75%-of-field height cap as in maskLastChar.
			float maxWidth = this.inputEditText.getHeight();
			if (h > maxWidth) {
				float newRate = (float) (maxWidth * 0.75 / h);

				w = (int) (w * newRate);
				h = (int) (h * newRate);
			}
			keyView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		}

		keyView.setImageDrawable(drawable);
		charContainer.addView(keyView);

		if (keypadState.maskImmediately)
			maskLastChar();
		else {
			handler.removeCallbacks(hideCharRunnable);
			if (keypadState.inputType != 4) {
				handler.postDelayed(hideCharRunnable, hideDelaySeconds * 1000);
			}
		}

		if (keypadState.showCursor == true) {
			addSeparator(charContainer, mContext);
		}
	}

	private void loadKeySound(Context context) {
		// Up to 5 streams on the music stream. If the sound resource is missing, soundId keeps its
		// old value.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		int resId = mR.getIdentifier(StringDecoder.decode(""), CipherUtil.decode(""),
				context.getPackageName());
		if (resId != 0)
			soundId = soundPool.load(context, resId, 1);
	}

	/**
	 * Removes the cursor, masks the last character, cancels the timer and hides the back button
	 * before building the result. It neither dismisses nor clears, so callers dismiss first. Error
	 * extras are added only for a non-empty message, such as an encryption exception.
	 */
	private void finishInput(String errorMsg) {
		if (keypadState.showCursor) {
			removeSeparator(charContainer);
		}

		maskLastChar();

		handler.removeCallbacks(hideCharRunnable);

		if ((this.backButton != null) && (showBackButton)) {
			this.backButton.setVisibility(View.INVISIBLE);
		}

		if (this.listener != null) {
			Intent data = new Intent();
			if ((errorMsg != null) && (errorMsg.length() > 0)) {
				data.putExtra("mTK_error", 0);
				data.putExtra("mTK_errorMessage", errorMsg);
			}

			putResultExtras(data);

			this.listener.done(data);
		}
	}

	/**
	 * Rebuilds the keypad view at the current keypadWidth.
	 */
	private void openKeypad(int keypadType) {
		createKeypad(keypadType, keypadWidth);
	}

	/**
	 * Appends a 2-pixel-wide CursorView and then an invisible image the size of the mask. The two
	 * are always added as a pair, and removeSeparator takes both off.
	 */
	private void addSeparator(LinearLayout dst, Context context) {
		CursorView cursor = new CursorView(context);
		cursor.setLayoutParams(new LinearLayout.LayoutParams(2,
				LayoutParams.MATCH_PARENT));
		dst.addView(cursor);

		int resId = mContext.getResources().getIdentifier(inputPasswordKey,
				CipherUtil.decode(""), mContext.getPackageName());
		Drawable drawable = mContext.getResources().getDrawable(resId);

		ImageView keyView = new ImageView(context);
		keyView.setImageDrawable(drawable);
		if (keypadState.editCharReduceRate > 0) {

			int w = (int) (drawable.getIntrinsicWidth()
					* (100 - keypadState.editCharReduceRate) / 100.0f * mKeypadDialog
					.getEditCharScaleRate());
			int h = (int) (drawable.getIntrinsicHeight()
					* (100 - keypadState.editCharReduceRate) / 100.0f * mKeypadDialog
					.getEditCharScaleRate());
			

			// The spacer uses the same 75%-of-field height cap as the character images.
			float maxWidth = this.inputEditText.getHeight();
			if (h > maxWidth) {
				float newRate = (float) (maxWidth * 0.75 / h);

				w = (int) (w * newRate);
				h = (int) (h * newRate);
			}
			keyView.setLayoutParams(new LinearLayout.LayoutParams(w, h));			
		}
		keyView.setVisibility(View.INVISIBLE);
		dst.addView(keyView);
	}

	/**
	 * Removes the first CursorView found and the view right after it. getChildAt returns null past
	 * the end, so a cursor in last place is removed alone. Returns whether a cursor was found.
	 */
	private boolean removeSeparator(LinearLayout dst) {
		int nCount = dst.getChildCount();
		for (int i = 0; i < nCount; i++) {
			View erase = dst.getChildAt(i);
			View hide = dst.getChildAt(i + 1);
			if (erase instanceof CursorView) {
				dst.removeView(erase);
				if (hide != null)
					dst.removeView(hide);
				return true;
			}
		}
		return false;
	}


	/** Masks the last shown character once the hide delay has passed. */
	static class TransKeyDialog_hideCharRunnable implements Runnable {
		/**
		 * The dialog whose last character gets masked.
		 */
		private final TransKeyDialog dialog;

		TransKeyDialog_hideCharRunnable(TransKeyDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void run() {
			dialog.maskLastChar();
		}
	}

	/** OK of a message: closes it. */
	static class TransKeyDialog_MinLengthAlertListener implements android.content.DialogInterface.OnClickListener {
		/**
		 * The dialog argument is not kept.
		 */
		TransKeyDialog_MinLengthAlertListener(TransKeyDialog dialog) {
		}

		@Override
		public void onClick(android.content.DialogInterface d, int which) {
			d.dismiss();
		}
	}

	static class TransKeyDialog_DisableSymbolAlertListener extends TransKeyDialog_MinLengthAlertListener {
		/**
		 * Reuses the close-only behaviour for the alert shown when symbols are disabled.
		 */
		TransKeyDialog_DisableSymbolAlertListener(TransKeyDialog dialog) {
			super(dialog);
		}
	}

	/** The navigation bar's cancel: closes the keypad without a result. */
	static class CancelNaviClickListener implements View.OnClickListener {
		private final TransKeyDialog dialog;

		CancelNaviClickListener(TransKeyDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Passing false reports through cancelInput, which also clears the input.
			dialog.finishTransKey(false);
		}
	}

	/** The navigation bar's complete: the same as the keypad's done key (-5). */
	static class CompleteNaviClickListener implements View.OnClickListener {
		private final TransKeyDialog dialog;

		CompleteNaviClickListener(TransKeyDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Sends a synthetic -5 key through onKey, so the min-length check and sound apply as
			// for the keypad's own key.
			dialog.onKey(new KeyButton(v.getContext(), -5));
		}
	}

	/** An input-field image that keeps the input scrolled to its end when it is laid out. */
	static class KeyImageView extends ImageView {
		private final TransKeyDialog dialog;

		KeyImageView(TransKeyDialog dialog, Context context) {
			super(context);
			this.dialog = dialog;
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// Scrolls after each layout, once the new view has its size, so the field stays
			// scrolled to the newest character.
			dialog.scrollToEnd();
		}
	}

	/**
	 * A separate type for mask images; it behaves like KeyImageView.
	 */
	static class MaskImageView extends KeyImageView {
		MaskImageView(TransKeyDialog dialog, Context context) {
			super(dialog, context);
		}
	}

	/**
	 * A separate type for real key images added by addKeyImage.
	 */
	static class TransKeyDialogKeyImage extends KeyImageView {
		TransKeyDialogKeyImage(TransKeyDialog dialog, Context context) {
			super(dialog, context);
		}
	}

	/** An input-field character that keeps the input scrolled to its end when it is laid out. */
	static class EchoTextView extends TextView {
		private final TransKeyDialog dialog;

		EchoTextView(TransKeyDialog dialog, Context context) {
			super(context);
			this.dialog = dialog;
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// Same end-scrolling as KeyImageView, for text views.
			dialog.scrollToEnd();
		}
	}

	/**
	 * The type used by addDummyTexts; it behaves like EchoTextView.
	 */
	static class DummyTextView2 extends EchoTextView {
		DummyTextView2(TransKeyDialog dialog, Context context) {
			super(dialog, context);
		}
	}
}
