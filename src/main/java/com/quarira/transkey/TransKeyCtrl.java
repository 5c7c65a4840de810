/*
 * Drives an on-screen keypad that records each accepted key as an encrypted 16-byte block rather
 * than as text, shows key images, masked images or character views in an input row, and hands the
 * blocks to an ITransKeyActionListener. An init overload binds the views and calls
 * readIntentOptions, which builds a new KeypadState and TransKeyCipher from intent extras;
 * showKeypad then clears the input and builds a KeypadView through createKeypad. The KeypadView
 * reports presses to onKey and onDrawPopup. Input keys go through handleKeyInput, which appends a
 * block to keypadState.cipherData and one random character to keypadState.dummyData;
 * deleteLastChar and ClearAllData remove them again. Done, cancel and cipher errors end in
 * finishWithDone or finishWithCancel, which pack the data into an Intent with putCipherExtras,
 * while a Handler posts HideCursorTask to mask the newest entry after hideDelaySeconds.
 */
package com.quarira.transkey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarira.transkey.crypto.CipherSpec;
import com.quarira.transkey.crypto.Pbkdf2;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

/**
 * Serves both as the click listener of the clear button and as the keypad action listener that
 * each KeypadView it builds reports to. The Context given to the constructor must be an Activity,
 * since views, the window and dialogs are all taken from it.
 */
public class TransKeyCtrl implements View.OnClickListener, IKeypadActionListener {
	
	private static final String TAG = "TransKeyCtrl";
	private Context context;
	/**
	 * Main-thread handler used for every hide scheduling; the same hideRunnable instance is always
	 * posted and removed, so removeCallbacks cancels any pending mask before a new one is set.
	 */
	private Handler handler = new Handler();
	private Runnable hideRunnable = new HideCursorTask(this);
	/**
	 * Position counter reported alongside ITransKeyActionListenerEx events: set by showKeypad(int,
	 * int), raised on each accepted key and on clear, and lowered only by BackSpace. It changes
	 * only while an extended listener is set; the -8 key in onKey leaves it as it is.
	 */
	private int currentIdx = 0;
	
	int keypadType;
	ITransKeyActionListenerEx actionListenerEx;
	
	/**
	 * TransKey option
	 */
	private KeypadState keypadState = null;
	/**
	 * Vertical offset subtracted from key coordinates when popup buttons are placed; filled once
	 * by measureTopOffset.
	 */
	int topOffset = 0;
	/**
	 * Guards measureTopOffset so the window frame is read only on the first popup of this
	 * instance.
	 */
	boolean frameMeasured = false;
	/**
	 * Prefix put before a key name to find the navigation image resource; empty unless
	 * setCustumNaviImagePrefix receives a non-empty prefix.
	 */
	String naviPrefix = "";
	/**
	 * Drawable name of the masked-entry image; it is static, so a change applies to every
	 * instance.
	 */
	static String passwordImageName = "transkey_input_password";
	/**
	 * Last key name or label computed by onDrawPopup, addKeyImage or restoreCipherDisplay;
	 * restoreCipherDisplay reuses it for its navigation image lookup.
	 */
	String currentLabel = "";
	String inputLabel;
	String labelText;
	// cryptor variable
	private TransKeyCipher cipher;
	
	// ui variable
	private ImageView naviImage;
	String hintText;
	/**
	 * Seconds before the newest key image is masked; read from mTK_Hide_Timer_Delay and multiplied
	 * by 1000 when the task is posted.
	 */
	int hideDelaySeconds = 2;
	/**
	 * One-shot flag set by the -1 key and passed to the next KeypadView; createKeypad clears it at
	 * its end for every type except 4.
	 */
	boolean shiftActive = false;
	/**
	 * Frame holding the current KeypadView; createKeypad empties it and adds the new view on each
	 * build.
	 */
	private FrameLayout keypadFrame;
	/**
	 * Row holding one view per entered key plus, in cursor mode, a CursorView directly followed by
	 * an invisible spacer image.
	 */
	private LinearLayout cursorContainer;
	private EditText inputField;
	/**
	 * Margins already converted to pixels by readIntentOptions and passed to the KeypadView
	 * constructors.
	 */
	int keypadMargin = 0, keypadTopMargin = 0, highestTopMargin = 0;
	Resources resources;

	private HorizontalScrollView scrollView;
	/**
	 * Current keypad; null until the first createKeypad, then replaced on every keypad switch
	 * while the old one is recycled.
	 */
	private KeypadView keypadView;
	int keypadLayoutWidth = 0;
	boolean talkBackEnabled = false;
	boolean speakPassword = false;
	/**
	 * Resource-name prefixes read by restoreCipherDisplay: index 0 for lower-case keys, 1 for
	 * upper-case keys, 2 for digits and key indexes 10 to 20, and 3 for the remaining keys.
	 */
	static String[] labelPrefixes = { CipherSpec.decodeString(""), StringDecoder.decode(""),
			CipherSpec.decodeString(""), StringDecoder.decode(""), CipherSpec.decodeString("") };
	/**
	 * Mirrors keypadState.useClearButton; when false the clear button is set to GONE at init and
	 * is never shown or hidden afterwards.
	 */
	boolean clearButtonEnabled = true;
	Window window = null;
	/**
	 * A single Toast reused for the maximum-length message, so repeated presses update one toast
	 * instead of stacking new ones.
	 */
	Toast toast = null;
	/**
	 * Container for the two popup buttons placed by placeKeyButtons; any tagged child in it must
	 * carry an Integer tag, because the tag is cast without a check.
	 */
	RelativeLayout keypadContainer = null;
	/**
	 * Key-cell backgrounds reloaded by loadNavDrawables before each keypad build and compared by
	 * identity in placeKeyButtons to choose popup offsets.
	 */
	private Drawable numpadBackground, defaultKeyBackground, actionKeyBackground, shiftKeyBackground;
	ImageButton clearButton = null;
	/**
	 * Shift latch used with useShiftOption: while true, keypads 6 and 8 stay selected after a key
	 * is entered; it is cleared again by toggleKeypadMode or finishTransKey.
	 */
	boolean shiftToggled = false;
	/**
	 * Scale factor of the latest KeypadView that multiplies every image size; it is 0.0 until the
	 * first keypad is built.
	 */
	float scaleRate = 0.0f;
	/**
	 * When true, each init overload puts FLAG_SECURE on the window on API 14 and higher.
	 */
	boolean preventCapture = false;
	/**
	 * Enables the 300 ms slide animations in slideInKeypad and slideOutKeypad.
	 */
	boolean animateKeypad = false;
	/**
	 * Written to the Utils setting before every createKeypad, so it wins over the value
	 * finishTransKey writes there.
	 */
	boolean reArrangeKeypad = true;
	/**
	 * Read from an intent extra separate from keypadState.disableSymbol. When true it suppresses
	 * both slide animations and keeps the frame from being set to GONE on finish; it is also
	 * passed to each KeypadView.
	 */
	boolean disableSymbol = false;
	boolean numpadCancelButton = false;
	
	/**
	 * Created only by initSoundPool, which readIntentOptions calls when playSound is set;
	 * otherwise it stays null.
	 */
	private SoundPool soundPool;
	/**
	 * Id of the preloaded click sound; it stays 0 when no sound was loaded, which makes
	 * playSoundPoolEffect skip playback.
	 */
	private int soundId;
	
	/**
	 * Salt for PBKDF2 key derivation; with cryptType 1 and no salt, the key comes straight from
	 * mTK_secureKey.
	 */
	byte[] saltBytes = null;
	/**
	 * The intent given to init, kept so showFullScreenKeypad can copy all its extras.
	 */
	Intent keypadIntent;
	String dialogTitle = "";
	/**
	 * Receives the done and cancel results; without it no result Intent is built and the clear
	 * button does nothing.
	 */
	ITransKeyActionListener transKeyListener;

	// same key encrypt option
	boolean sameKeyEncrypt = true;
	/**
	 * Converts the margin extras and the spacing between password characters into pixels.
	 */
	private float scaledDensity;
	/**
	 * Extra pixels added to popup top margins; a non-zero value also suppresses popups on keypad
	 * 4.
	 */
	private int heightOnKeypress = 0;
	private final String reservedText;

	/**
	 * Builds no views; an init overload must follow before other calls, because keypadState and
	 * cipher are created only in readIntentOptions.
	 */
	public TransKeyCtrl(Context context) throws Exception {
		this.reservedText = "";
		this.context = context;
		this.resources = context.getResources();
		// The cast makes construction fail with ClassCastException when the Context is not an
		// Activity.
		this.window = ((Activity) this.context).getWindow();
		this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	}
	
	/**
	 * Called from the onLayout of every input-row view, so the newest entry stays visible.
	 */
	final void scrollToEnd() {
		this.scrollView.fullScroll(View.FOCUS_RIGHT);
	}

	
	/**
	 * Masks the newest entry for input types 2, 3 and 4 by swapping the last view in the row for
	 * the password image, and for every type hides the popup buttons. It runs from HideCursorTask
	 * after the hide delay and at the start of addKeyImage, so the previous character is masked as
	 * soon as the next key arrives.
	 */
	final void refreshInputCursor() {
		ImageView cipherImageView;
		int childCount, drawableResID;
		Drawable drawable;
		LinearLayout.LayoutParams params;
		boolean removed = false;
		
		int inputType = this.keypadState.inputType;
		if (inputType == 2 || inputType == 3 || inputType == 4) {
			if (this.keypadState.showCursor) {
				// The cursor pair is taken out first so that the last child is the newest entry;
				// removed records whether it must be put back.
				removed = removeCursorView(this.cursorContainer);
			} 
			
			childCount = this.cursorContainer.getChildCount();
			if (childCount > 0) {
				if (this.keypadState.inputType == 4) {
					if (childCount >= 1) {
						this.cursorContainer.removeViewAt(childCount - 1);
					}
				} else {
					this.cursorContainer.removeViewAt(childCount - 1);
				}
				
				// The replacement is always the password image, whatever key the removed view
				// showed.
				drawableResID = this.context.getResources().getIdentifier(passwordImageName,
						StringDecoder.decode(""), this.context.getPackageName());
				drawable = this.context.getResources().getDrawable(drawableResID);
				cipherImageView = new CursorImageView(this, this.context);
				// reduceRate is at least 30 after readIntentOptions, so this scaling runs; for
				// example a 50 px image at reduceRate 40 and scaleRate 1.0 becomes 30 px.
				if (this.keypadState.reduceRate > 0) {
					int width = (int) (drawable.getIntrinsicWidth() * (100 - this.keypadState.reduceRate) / 100.0f * this.scaleRate);
					int height = (int) (drawable.getIntrinsicHeight() * (100 - this.keypadState.reduceRate) / 100.0f * this.scaleRate);
					
					// keep the image within 75% of the input field height
					float inputFieldHeight = this.inputField.getHeight();
					// Caps the height at 75% of the field: a 60 px height in a 40 px field gives a
					// factor of 0.5, so the image ends 30 px high with its width halved and its
					// aspect kept.
					if (height > inputFieldHeight) {
						float heightScaleRate = (float) ((double) inputFieldHeight * 0.75 / height);
						
						width = (int) (width * heightScaleRate);
						height = (int) (height * heightScaleRate);
					}
					
					params = new LinearLayout.LayoutParams(width, height);
					cipherImageView.setLayoutParams(params);
				}
				
				// On API 3 and lower the view is instead wrap-sized with a 7 px top margin, which
				// replaces any scaled size set above.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE) {
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = 7;
					cipherImageView.setLayoutParams(params);
				} 
				
				cipherImageView.setImageDrawable(drawable);
				// Inserting at childCount - 1 lands at the end, since one child was removed above.
				if (this.keypadState.inputType == 4) {
					if (childCount >= 1) {
						this.cursorContainer.addView(cipherImageView, childCount - 1);
					}
				} else {
					this.cursorContainer.addView(cipherImageView);
				}
				
				// The cursor is restored only if removeCursorView found one, so a row that had no
				// cursor does not gain one here.
				if (this.keypadState.showCursor) {
					if (removed) {
						// add cursor
						addCursorView(this.cursorContainer, this.context);
					}
				}
			}
		}
		// Runs for every input type, so the delayed task also clears any popup left on screen.
		hideKeypadButtons();

	}

	/**
	 * Resolves the four key-cell backgrounds by resource name in the app package. A name with no
	 * match gives id 0 and getDrawable throws Resources.NotFoundException, which showKeypad(int)
	 * catches to switch to the full-screen keypad.
	 */
	private void loadNavDrawables() {
		int identifier;
		String packageName;
		String buttonKeyName;
		String singleKeyName;
		String allKeyName;
		String shiftKeyName;
		
		packageName = this.context.getPackageName();
		
		buttonKeyName = CipherSpec.decodeString("");
		identifier = this.resources.getIdentifier(buttonKeyName,  StringDecoder.decode(""),
				packageName);
		this.numpadBackground = this.resources.getDrawable(identifier);
		
		singleKeyName = CipherSpec.decodeString("");
		identifier = this.resources.getIdentifier(singleKeyName,  StringDecoder.decode(""),
				packageName);
		this.defaultKeyBackground = this.resources.getDrawable(identifier);
		
		allKeyName = CipherSpec.decodeString("");
		identifier = this.resources.getIdentifier(allKeyName,  StringDecoder.decode(""),
				packageName);
		this.actionKeyBackground = this.resources.getDrawable(identifier);
		
		shiftKeyName = CipherSpec.decodeString("");
		identifier = this.resources.getIdentifier(shiftKeyName,  StringDecoder.decode(""),
				packageName);
		this.shiftKeyBackground = this.resources.getDrawable(identifier);
	}
	
	/**
	 * Shown when -5 is pressed below minLength. The text is minLengthMessage when non-empty,
	 * otherwise minLength followed by a StringDecoder text; with a dialog title the text becomes
	 * the message, without one it becomes the title.
	 */
	private void showMessageDialog() {
		String message = this.keypadState.minLength + StringDecoder.decode("");
		if (this.keypadState.minLengthMessage != null && this.keypadState.minLengthMessage.length() > 0) {
			message = this.keypadState.minLengthMessage;
		}
		
		if (this.dialogTitle != null && this.dialogTitle.length() > 0) {
			new AlertDialog.Builder(this.context).setTitle(this.dialogTitle)
				.setMessage(message)
				.setPositiveButton(CipherSpec.decodeString(""), new TitledDialogOkListener(this))
				.show();
			return;
		}
		
		new AlertDialog.Builder(this.context).setTitle(message)
				.setPositiveButton(StringDecoder.decode(""), new UntitledDialogListener(this))
				.show();
	}

	/**
	 * Syncs the hint, content description and clear-button visibility with the entry count; the
	 * content description stays the hint even when the visible hint is blanked.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void updateHintState() {
		String hintName;
		String contentDescription;
		
		if (this.keypadState.length == 0) {
			if (this.inputField != null) {
				hintName = this.keypadState.hint;
				this.inputField.setHint(hintName);
				contentDescription = this.keypadState.hint;
				this.inputField.setContentDescription(contentDescription);
			}
			
			if (this.clearButton != null
					&& this.clearButtonEnabled  == true) {
				this.clearButton.setVisibility(View.INVISIBLE);
			}
			
		} else {
			if (this.inputField != null) {
				this.inputField.setHint("");
				contentDescription = this.keypadState.hint;
				this.inputField.setContentDescription(contentDescription);
			}
			
			if (this.clearButton != null && this.clearButtonEnabled  == true) {
				this.clearButton.setVisibility(View.VISIBLE);
			}
		}
		// updateSpaceKey is reached only while the entry count is below maxLength.
		if (this.keypadState.maxLength <= this.keypadState.length) {
			return;
		}
		
		updateSpaceKey();
	}
	
	/**
	 * Switches within the pairs 5/6 and 7/8. With useShiftOption, a press on 6 or 8 first latches
	 * shiftToggled and rebuilds the same type, and the next press unlatches and returns to 5 or 7.
	 * Other types are left unchanged.
	 */
	private void toggleKeypadMode() {
		switch (this.keypadView.keypadType) {
		case 5:
			createKeypad(6);
			break;
		case 6:
			if (this.keypadState.useShiftOption) {
				if (this.shiftToggled == false) {
					this.shiftToggled = true;
					createKeypad(6);
				} else {
					this.shiftToggled = false;
					createKeypad(5);
				}
			} else {
				createKeypad(5);
			}
			break;
		case 7:
			createKeypad(8);
			break;
		case 8:
			if (this.keypadState.useShiftOption) {
				if (this.shiftToggled == false) {
					this.shiftToggled = true;
					createKeypad(8);
				} else {
					this.shiftToggled = false;
					createKeypad(7);
				}
			} else {
				createKeypad(7);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Turns an input key into one encrypted 16-byte block appended to keypadState.cipherData, one
	 * random character in dummyData and one view in the input row. Returns false when the field is
	 * full or encryption fails; negative codes other than -4 skip all of this and return true.
	 */
	private boolean handleKeyInput(KeyButton button) throws NullPointerException {
		int keyCode;
		int yOffset;
		
		// Accepted codes are 0 and up, plus -4, which onKey first filters through disableSpace.
		keyCode = button.keyCode;
		
		// validate key input
		if (keyCode >= 0 || keyCode == -4) {

			// 현재 길이가 최대 길이에 도달하면 더 이상 추가하지 않고 종료합니다.
			if (this.keypadState.maxLength <= this.keypadState.length) {
				// At the limit the key is refused; a toast is shown only when maxLengthMessage is
				// non-empty.
				String maxLengthMessage = this.keypadState.maxLengthMessage;
				if (maxLengthMessage == null) {
					return false;
				}
				
				if (maxLengthMessage.length() == 0) {
					return false;
				}
				
				if (this.toast != null) {
					this.toast.setText(this.keypadState.maxLengthMessage);
				} else {
					this.toast = Toast.makeText(this.context, this.keypadState.maxLengthMessage, Toast.LENGTH_LONG);
				}
				
				// Moves the toast up by a tenth of the height KeypadView reports.
				yOffset = 0 - this.keypadView.deviceInfo.height / 10;
				this.toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, yOffset);
				this.toast.show();

				
				// Popups are hidden so the refused key leaves no preview.
				hideKeypadButtons();
				return false;
			}

			// block layout: keypad type + 1, key index + 1, then random filler
			byte[] splitData = new byte[16];

			// Both bytes are stored plus one, and restoreCipherDisplay subtracts 1 to get keypad
			// type and key index back; for example key 3 on keypad 5 gives bytes 6 and 4.
			splitData[0] = (byte) (this.keypadView.keypadType + 1);
			splitData[1] = (byte) (keyCode + 1);

			// With sameKeyEncrypt off, bytes 2 to 15 stay zero, so the plain block depends only on
			// keypad type and key. When on, 14 random bytes fill them, from a default SecureRandom
			// if the named algorithm is unavailable.
			if(this.sameKeyEncrypt == true) {
	        	try{
	        		SecureRandom random = SecureRandom.getInstance(StringDecoder.decode(""));
	        		byte[] salt = new byte[14];
	        		random.nextBytes(salt);
	        		System.arraycopy(salt, 0, splitData, 2, 14);
	        	}catch (NoSuchAlgorithmException e) {
	    			SecureRandom random = new SecureRandom();
	    			byte[] salt = new byte[14];
	    			random.nextBytes(salt);
	    			System.arraycopy(salt, 0, splitData, 2, 14);
	    			e.printStackTrace();
	    		}
	        }

			// The -4 key is written with the fixed bytes 0x06 and 0x25 in place of type and code
			// plus one; its random tail is kept.
			if (button.keyCode == -4) {
				splitData[0] = 0x06;
				splitData[1] = 0x25;
			}

			byte[] encryptData;
			try {
				encryptData = this.cipher.encryptData(splitData, 16);
				
				// Blocks keep key order: with 3 blocks (48 bytes) stored, the new array holds 64
				// bytes and the new block goes at offset 48.
				if (this.keypadState.length > 0) {
					byte[] combinedData = new byte[16 * (this.keypadState.length + 1)];

					System.arraycopy(this.keypadState.cipherData, 0, combinedData, 0, this.keypadState.cipherData.length);
					System.arraycopy(encryptData, 0, combinedData, this.keypadState.cipherData.length, encryptData.length);
					this.keypadState.cipherData = combinedData;
				} else {
					this.keypadState.cipherData = encryptData;
				}
				
				// length counts blocks and has to stay equal to cipherData.length / 16 for
				// deleteLastChar, restoreCipherDisplay and the padding code.
				this.keypadState.length++;
			} catch (Exception e) {
				// A cipher failure ends input as done, with the exception message sent in the
				// mTK_error extras.
				finishWithDone(e.getMessage());
				if (Global.debug) {
					Log.d(CipherSpec.decodeString(""), e.getStackTrace().toString());
				}
				return false;
			}

			// Plays the system click only when playSound is off; otherwise onKey plays the pooled
			// sound, so each key gets one of the two.
			playClickEffect(button);
			// dummyData receives one random printable character per key; its length is what
			// getCipherData and putCipherExtras test to decide whether there is input.
			char destChar = randomCharFor(button.keyCode);
			this.keypadState.dummyData += destChar;

			int inputType = this.keypadState.inputType;
			// After readIntentOptions clamps inputType to 0..4, this branch is type 1 only, which
			// shows a character view; types 0, 2, 3 and 4 show key images.
			if (inputType != 0 && inputType != 2 && inputType != 4 && inputType != 3) {
				addPasswordChar(button);
			} else {
				addKeyImage(button);
			}

			// shift 처리 부분.
			if (this.keypadState.useShiftOption) {
				// After a key, keypads 6 and 8 fall back to 5 and 7, unless useShiftOption is on
				// and shiftToggled is latched.
				if (!shiftToggled) {
					if (this.keypadView.keypadType == 6) {
						createKeypad(5);
					} else if (this.keypadView.keypadType == 8) {
						createKeypad(7);
					}
				}
			} else {
				if (this.keypadView.keypadType == 6) {
					createKeypad(5);
				} else if (this.keypadView.keypadType == 8) {
					createKeypad(7);
				}
			}
		}

		return true;

	}
	
	private int getHeightOnKeypress() {
		return this.heightOnKeypress;
	}

	/**
	 * Makes the space key unclickable once the field is full on any keypad other than 4, and
	 * clickable otherwise; does nothing before a keypad and state exist.
	 */
	private void updateSpaceKey() {
		if (this.keypadView != null && this.keypadState != null) {
			if (this.keypadView.keypadType != 4 && this.keypadState.maxLength == this.keypadState.length) {
				ImageView keyImage = this.keypadView.getSpaceKey();
				if (keyImage != null) {
					keyImage.setClickable(false);
				}
			} else {
				ImageView keyImage = this.keypadView.getSpaceKey();
				if (keyImage != null) {
					keyImage.setClickable(true);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the input row from the stored blocks by decrypting each one to learn which key it
	 * was. For input types 2 and 3 every block but the last is shown as the password image without
	 * being decrypted. The navigation image ends on the last label.
	 */
	private void restoreCipherDisplay() {
		byte[] cipherBlock = new byte[16];
		byte[] decryptData;
		int keyType;
		int keyCode;
		int cryptKeyCode;
		int resID;
		int charAscii;
		String singleKeypadCharLabel;
		Drawable drawable;
		LinearLayout.LayoutParams params;

		// stored pin data
		if (this.keypadState.length > 0) {
			for (int i = 0; i < this.keypadState.length; i++) {
				int inputType = this.keypadState.inputType;
				if ((inputType != 2 && inputType != 3) || i == this.keypadState.length - 1) {
					System.arraycopy(this.keypadState.cipherData, i * 16, cipherBlock, 0, 16);

					decryptData = this.cipher.decryptData(cipherBlock, 16);

					// Undoes the plus one written by handleKeyInput.
					keyType = decryptData[0] - 1;
					keyCode = decryptData[1] - 1;

					// Each keypad type has its own code table in KeypadView; an unknown type
					// yields code 0.
					switch (keyType) {
					case 4:
						cryptKeyCode = KeypadView.keyCodesType4[keyCode];
						break;
					case 5:
						cryptKeyCode = KeypadView.keyCodesType5[keyCode];
						break;
					case 6:
						cryptKeyCode = KeypadView.keyCodesType6[keyCode];
						break;
					case 7:
						cryptKeyCode = KeypadView.keyCodesType7[keyCode];
						break;
					case 8:
						cryptKeyCode = KeypadView.keyCodesType8[keyCode];
						break;
					case 9:
						cryptKeyCode = KeypadView.keyCodesType9[keyCode];
						break;
					default:
						cryptKeyCode = 0;
						break;
					}

					// String display name of single keypad character.
					charAscii = (char) TransKeyCipher.DEC_WORD(cryptKeyCode);
					if (Character.isLowerCase((char) charAscii)) {
						singleKeypadCharLabel = labelPrefixes[0] + (charAscii - 'a');
					} else if (Character.isUpperCase((char) charAscii)) {
						singleKeypadCharLabel = labelPrefixes[1] + (charAscii - 'A');
					} else if (Character.isDigit((char) charAscii)) {
						// Digits are labelled by key index, not by digit value.
						singleKeypadCharLabel = labelPrefixes[2] + keyCode;
					} else if (Character.isWhitespace((char) charAscii)) {
						singleKeypadCharLabel = StringDecoder.decode(""); // space
					} else {
						// For other keys, indexes 10 to 20 use the digit prefix; indexes from 21
						// up are lowered by 11 (25 becomes 14) and indexes below 10 keep their
						// value, both with labelPrefixes[3].
						if (keyCode >= 0x0a && keyCode < 0x15) {
							singleKeypadCharLabel = labelPrefixes[2] + keyCode;
						} else {
							if (keyCode >= 0x15)
								keyCode = keyCode - 0x0b;
							singleKeypadCharLabel = labelPrefixes[3] + (keyCode);
						}
					}

					this.currentLabel = singleKeypadCharLabel;

					// A label with no matching drawable gives id 0, and getDrawable then throws.
					resID = this.context.getResources().getIdentifier((singleKeypadCharLabel),
							CipherSpec.decodeString(""), this.context.getPackageName());
					
					drawable = this.context.getResources().getDrawable(resID);
				} else {
					// characters before the last one are masked
					resID = this.context.getResources().getIdentifier(passwordImageName,
							CipherSpec.decodeString(""), this.context.getPackageName());

					drawable = this.context.getResources().getDrawable(resID);
				}

				// Here the CUPCAKE params are set first and the reduceRate size second, so the
				// scaled size wins on old APIs, the reverse of the order in refreshInputCursor.
				ImageView cipherImageView = new CipherImageView(this, this.context);
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE) {
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = 7;
					cipherImageView.setLayoutParams(params);
				} 

				if (this.keypadState.reduceRate > 0) {
					int width = (int) (drawable.getIntrinsicWidth() * (100 - this.keypadState.reduceRate) / 100.0f * this.scaleRate);
					int height = (int) (drawable.getIntrinsicHeight() * (100 - this.keypadState.reduceRate) / 100.0f * this.scaleRate);
					params = new LinearLayout.LayoutParams(width, height);
					cipherImageView.setLayoutParams(params);
				}

				cipherImageView.setImageDrawable(drawable);
				this.cursorContainer.addView(cipherImageView);

				// Runs once per restored block, so the navigation image ends on the last label.
				if (this.naviImage != null) {
					
					String debugMessage = StringDecoder.decode("") + this.naviPrefix + "" 
							+ this.currentLabel + CipherSpec.decodeString("") + StringDecoder.decode("") + CipherSpec.decodeString("") 
							+ this.context.getPackageName();
					if (Global.debug) {
						Log.d(StringDecoder.decode(""), debugMessage);
					}

					resID = this.context.getResources().getIdentifier((this.naviPrefix + this.currentLabel),
							CipherSpec.decodeString(""), this.context.getPackageName());
					drawable = this.context.getResources().getDrawable(resID);

					this.naviImage.setImageDrawable(drawable);
					this.naviImage.setFocusable(false);
				}
			}
		}
	}

	/**
	 * Reads once where the visible window frame starts at the top, for use as topOffset.
	 */
	private void measureTopOffset() {
		if (this.frameMeasured) {
			return;
		}
		
		this.frameMeasured = true;
		Rect rect = new Rect();
		
		this.window.getDecorView().getWindowVisibleDisplayFrame(rect);
		int top = rect.top;
		
		// A frame inset from the left with a top above 50 px gives an offset of 0; any other frame
		// gives its top. For example left 0 and top 75 give 75, left 120 and top 75 give 0, left
		// 120 and top 40 give 40.
		if (rect.left != 0) {
			if (top > 50) {
				this.topOffset = 0;
			} else {
				this.topOffset = top;
			}
		} else {
			this.topOffset = top;
		}
	}
	
	/**
	 * Removes the newest view in the row and the newest block, keeping the cursor pair last.
	 * Blocks are dropped only while dummyData is non-empty, so with no input only the row is
	 * touched.
	 */
	private void deleteLastChar() {
		int posNumber;

		int inputType = this.keypadState.inputType;
		if (inputType != 0 && inputType != 2 && inputType != 3) {
			// Cancels a pending mask before the row changes under it.
			this.handler.removeCallbacks(this.hideRunnable);

			if (this.keypadState.showCursor) {
				// check cursor item.
				removeCursorView(this.cursorContainer);
			}

			// Counted after the cursor pair is removed, so the last child is the newest entry.
			posNumber = this.cursorContainer.getChildCount();
			if (posNumber > 0) {
				// delete
				this.cursorContainer.removeViewAt(posNumber - 1);

				if (this.keypadState.showCursor) {
					// add cursor
					addCursorView(this.cursorContainer, this.context);
				}

				// scroll to end
				scrollToEnd();
			} else if (posNumber == 0) {
				if (this.keypadState.showCursor) {
					// add cursor
					addCursorView(this.cursorContainer, this.context);
				}
			}
		} else {
			this.handler.removeCallbacks(this.hideRunnable);

			if (this.keypadState.showCursor) {
				// check cursor item.
				removeCursorView(this.cursorContainer);
			}

			posNumber = this.cursorContainer.getChildCount();
			if (posNumber > 0) {
				// delete
				this.cursorContainer.removeViewAt(posNumber - 1);

				if (this.keypadState.showCursor) {
					// add cursor
					addCursorView(this.cursorContainer, this.context);
				}

				// scroll to end
				scrollToEnd();
			} else if (posNumber == 0) {
				if (this.keypadState.showCursor) {
					// add cursor
					addCursorView(this.cursorContainer, this.context);
				}
			}
		}

		if (this.keypadState.dummyData.length() > 0) {
			// drop the last encrypted block
			try {
				// For example, with length 3 the first 32 of 48 bytes are kept and length becomes
				// 2; with length 1 the data becomes null and length 0.
				if (this.keypadState.length > 1) {
					byte[] tempBytes = new byte[16 * (this.keypadState.length - 1)];
					System.arraycopy(this.keypadState.cipherData, 0, tempBytes, 0, 16
							* (this.keypadState.length - 1));
					this.keypadState.cipherData = tempBytes;
					this.keypadState.length--;
				} else {
					this.keypadState.cipherData = null;
					this.keypadState.length = 0;
				}
			} catch (Exception e) {
				finishWithDone(e.getMessage());
				if (Global.debug) {
					Log.d(CipherSpec.decodeString(""), e.getStackTrace().toString());
				}
				return;
			}

			// dummyData loses one character to stay in step with the block count.
			this.keypadState.dummyData = this.keypadState.dummyData.substring(0, this.keypadState.dummyData.length() - 1);
			
		}

		// clear the navigation image
		if (this.naviImage != null) {
			// A deleted key must not stay shown in the navigation image.
			this.naviImage.setImageDrawable(null);
		}
	}
	
	  /**
	   * Delete entry point for callers; unlike the -8 key in onKey it also lowers currentIdx
	   * before reporting type 1.
	   */
	  public void BackSpace() 
	  {
	    deleteLastChar();
	    if (this.actionListenerEx != null) {
	      this.currentIdx -= 1;
	      this.actionListenerEx.input(1);
	    }
	  }

	/**
	 * Empties the row, cursor pair included, and resets blocks, count and dummyData; in cursor
	 * mode callers put the cursor back with resumeCursor.
	 */
	public void ClearAllData() {
		if (this.cursorContainer.getChildCount() > 0) {
			this.cursorContainer.removeAllViews();
		}
		
		this.keypadState.cipherData = null;
		this.keypadState.length = 0;
		this.keypadState.dummyData = "";
		updateHintState();
	}
	
	/**
	 * Reports the current blocks to the listener as cancelled, after taking the cursor out of the
	 * row.
	 */
	public void cancel() {
		if (this.keypadState.showCursor) {
			// Cursor 모드일 경우 커서를 삭제합니다
			removeCursorView(this.cursorContainer);
		}
		finishWithCancel(null);		
	}

	/**
	 * Recycles the current keypad's views without detaching the keypad from keypadFrame.
	 */
	public void clearKeypad() {
		recycleView(this.keypadView);
	}
	
	public void done() {
		finishWithDone(null);
	}
	
	/**
	 * Ends input as done or cancelled after clearing the shift latch and the cursor, then sets the
	 * shared re-arrange setting to true.
	 */
	public void finishTransKey(boolean isDone) {
		this.shiftToggled = false;
		if (this.keypadState.showCursor) {
			// Cursor 모드일 경우 커서를 삭제합니다
			removeCursorView(this.cursorContainer);
		}

		updateHintState();

		if (isDone) {
			finishWithDone(null);
		} else {
			finishWithCancel(null);
		}
		
		// Only the Utils setting changes; the reArrangeKeypad field keeps its value, and the next
		// createKeypad writes that value back.
		Utils.setReArrangeKeypad(this.context, true);
	}
	
	/**
	 * Derives a 16-byte key through Pbkdf2 from a fixed StringDecoder password, the given salt and
	 * iv bytes, and iterationCount rounds.
	 */
	public byte[] generateKey(byte[] saltBytes, byte[] ivBytes, int iterationCount) throws Exception {
		byte[] key = Pbkdf2.pbkdf2(StringDecoder.decode(""), saltBytes, ivBytes,
				iterationCount, 16);
		return key;
	}

	/**
	 * Hex of all stored blocks in key order, or null when no key has been entered.
	 */
	public String getCipherData() {
		String value = null;
		if (this.keypadState.dummyData.length() > 0) {
			String txt = TransKeyCipher.asHexString(this.keypadState.cipherData);
			value = txt;
		}

		if (value != null) {
			return value.toString();
		}
		return null;
	}

	/**
	 * The same hex preceded by the hex of the bytes StringDecoder.decodeWithKey derives from its
	 * lower-case form and the secure key; null when nothing is entered.
	 */
	public String getCipherDataEx() {
		StringBuffer buffer = null;
		if (this.keypadState.dummyData.length() > 0) {
			String data = TransKeyCipher.asHexString(this.keypadState.cipherData);
			byte[] secureKey = this.cipher.getSecureKey();

			byte[] encryptBytes = StringDecoder.decodeWithKey(data.toLowerCase(), secureKey, 16);
			String text = TransKeyCipher.asHexString(encryptBytes);

			buffer = new StringBuffer();
			buffer.append(text).append(data);
		}

		if (buffer != null) {
			return buffer.toString();
		}

		return null;
	}

	/**
	 * Like getCipherDataEx, but pads to maxLength with extra encrypted blocks first; returns an
	 * empty string rather than null when nothing is entered.
	 */
	public String getCipherDataExWithPadding() {
		StringBuffer buffer = new StringBuffer();
		if (this.keypadState.dummyData.length() > 0) {
			StringBuffer dataInfo = new StringBuffer();
			dataInfo.append(TransKeyCipher.asHexString(this.keypadState.cipherData));
			
			byte[] secureKeyBuf = this.cipher.getSecureKey();
			// Padding runs only for 1 to maxLength - 1 entries; for example 4 of 6 adds 2 blocks,
			// so the data covers 6 blocks, and a full field gets none.
			if(this.keypadState.length > 0 && this.keypadState.length < this.keypadState.maxLength) {
				byte[] splitBuf, encryptBuf;
				byte[] salt;
				// pad up to the maximum length with empty encrypted blocks
				for (int i = 0; i < this.keypadState.maxLength- this.keypadState.length; i++) {
					splitBuf = new byte[16];
					
					// Padding blocks carry zero type and index bytes, which key blocks never do,
					// since those store the type plus one.
					splitBuf[0] = 0x00;
					splitBuf[1] = 0x00;
					
					try{
		        		SecureRandom random = SecureRandom.getInstance(StringDecoder.decode(""));
		        		salt = new byte[14];
		        		random.nextBytes(salt);
		        		System.arraycopy(salt, 0, splitBuf, 2, 14);
		        	}catch (NoSuchAlgorithmException e) {
		    			SecureRandom random = new SecureRandom();
		    			salt = new byte[14];
		    			random.nextBytes(salt);
		    			System.arraycopy(salt, 0, splitBuf, 2, 14);
		    			e.printStackTrace();
		    		}
					
					encryptBuf = this.cipher.encryptData(splitBuf, 16);
					String encryptStr = Utils.byteArrayToHex(encryptBuf);
					dataInfo.append(encryptStr);
				}
			}
			
			// The prefix is taken over the padded data, so it differs from getCipherDataEx for the
			// same input.
			byte[] encryptBytes = StringDecoder.decodeWithKey(dataInfo.toString().toLowerCase(), secureKeyBuf, 16);
			buffer.append(TransKeyCipher.asHexString(encryptBytes)).append(dataInfo);
		}

		return buffer.toString();
	}

	public int getCurrentIdx() {
		return this.currentIdx;
	}

	/**
	 * Returns 0 until the keypad layout has been measured, and throws when no keypad was built.
	 */
	public int getCurrentKeypadHeight() {
		return this.keypadView.keypadLayout.getHeight();
	}

	public int getInputLength() {
		return this.keypadState.length;
	}

	public byte[] getSecureKey() {
		return this.cipher.getSecureKey();
	}

	/**
	 * Looks up every view by id in the Activity, then reads the options; the views have to be
	 * bound first because readIntentOptions touches the clear button, scroll view, input field and
	 * row.
	 */
	public void init(Intent intent, int frameId, int inputId, int scrollId,
			int cursorContainerId, int clearButtonId, int keypadId, int naviImageId) {
		this.keypadFrame = (FrameLayout) ((Activity) this.context)
				.findViewById(frameId);
		
		this.inputField = (EditText) ((Activity) this.context)
				.findViewById(inputId);
		
		this.cursorContainer = (LinearLayout) ((Activity) this.context)
				.findViewById(cursorContainerId);
		
		this.cursorContainer.setContentDescription(CipherSpec.decodeString(""));
		
		this.scrollView = (HorizontalScrollView) ((Activity) this.context)
				.findViewById(scrollId);
		
		this.scrollView.setContentDescription(StringDecoder.decode(""));
		
		this.keypadContainer = ((RelativeLayout) ((Activity) this.context)
				.findViewById(keypadId));
		
		this.clearButton = (ImageButton) ((Activity) this.context)
				.findViewById(clearButtonId);
		
		this.naviImage = (ImageView) ((Activity) this.context)
				.findViewById(naviImageId);

		readIntentOptions(intent);

		// FLAG_SECURE is applied once here and is not removed by any later call.
		if (this.preventCapture) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				((Activity) this.context).getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_SECURE,
						WindowManager.LayoutParams.FLAG_SECURE);
			}
		}
	}
	
	/**
	 * false before the first keypad exists.
	 */
	public boolean isShown() {
		if(this.keypadView != null) {
			return this.keypadView.isShown();
		}
		return false;
	}

	/**
	 * Handles only the clear button, and only when a transKeyListener is set: it wipes all input,
	 * cancels a pending mask and the toast, and reports type 2 to the extended listener.
	 */
	@Override
	public void onClick(View v) {
		if (this.transKeyListener != null && this.clearButton != null) {
			if (v.getId() == this.clearButton.getId()) {
				if (this.naviImage != null) {
					this.naviImage.setImageDrawable(null);
				}

				if (this.toast != null) {
					this.toast.cancel();
				}
				
				this.handler.removeCallbacks(this.hideRunnable);
				
				// ClearAllData removes the cursor along with everything else, so resumeCursor puts
				// a fresh one back.
				ClearAllData();

				resumeCursor();

				updateHintState();
				
				if (this.actionListenerEx != null) {
					this.currentIdx += 1;
					this.actionListenerEx.input(2);
				}
			
			}
		}
	}
	
	// IKeypadActionListener

	@Override
	public void onDrawPopup(KeyButton button) {
		// Shows the enlarged preview of a pressed key: it measures the top offset once, hides any
		// earlier popup, and stops when the button is null or the field is full.
		measureTopOffset();

		hideKeypadButtons();

		if (button == null) {
			return;
		}
		
		if (this.keypadState.maxLength <= this.keypadState.length) {
			return;
		}
		
		int keyCode = button.keyCode;
		
		String keyName = ITranskeyCommon.getKeyName(this.keypadView.keypadType, keyCode);
		this.currentLabel = keyName;
		
		int resId = this.resources.getIdentifier(keyName, CipherSpec.decodeString(""),
				this.context.getPackageName());
		// The popup image is found by the same key name addKeyImage later uses for the entry
		// image.
		placeKeyButtons(resId, button);
	}
	
	/**
	 * Dispatches on key code: -8 deletes, -6 toggles the paired keypad, -5 finishes as done, -10
	 * cancels, -1 applies shift, -2 opens keypad 9, -3 returns from it, and all others go to
	 * handleKeyInput. -5 and -10 return early, so updateHintState does not run after them, and -10
	 * plays no sound.
	 */
	@Override
	public void onKey(KeyButton button) {
		if (button.keyCode == -8) {
			deleteLastChar();
			if (this.actionListenerEx != null) {
				this.actionListenerEx.input(1);
			}
		} else if (button.keyCode == -6) {
			toggleKeypadMode();
		} else if (button.keyCode == -5) {
			// The minimum applies only when minLength is above 0.
			if (this.keypadState.minLength > 0 && this.keypadState.length < this.keypadState.minLength) {
				showMessageDialog();
			} else {
				// commit data and slide to hide keypad
				slideInKeypad(this.keypadFrame);
				// The cursor pair is removed before finishing so no cursor is left in the row.
				if (this.keypadState.showCursor) {
					// check cursor item.
					removeCursorView(this.cursorContainer);
				}
				
				finishWithDone(null);
			}

			playSoundPoolEffect(button);
			return;

		} else if (button.keyCode == -10) {
			if (this.keypadState.showCursor) {
				// Cursor 모드일 경우 커서를 삭제합니다
				removeCursorView(this.cursorContainer);
			}

			finishWithCancel(null);
			return;
		} else if (button.keyCode == -1) {
			// createKeypad passes shiftActive to the new KeypadView and then clears it, so shift
			// lasts for one rebuild.
			this.shiftActive = true;
			if (!this.keypadState.sequentialKey) {
				createKeypad(this.keypadView.keypadType);
			} else {

				// With sequentialKey, shift instead jumps between the 5/6 and 7/8 pairs.
				switch (this.keypadView.keypadType) {
				case 5:
				case 6:
					createKeypad(7);
					break;
				case 7:
				case 8:
					createKeypad(5);
					break;
				default:
					// do nothing
					break;
				}
			}
		} else if (button.keyCode == -2) {
			// With symbols disabled, a dialog shows disableSymbolMessage when set, or a default
			// message otherwise.
			if(this.keypadState.disableSymbol) {
				String message = CipherSpec.decodeString("");
				if (this.keypadState.disableSymbolMessage != null && this.keypadState.disableSymbolMessage.length() > 0) {
					message = this.keypadState.disableSymbolMessage;
				}
				
				if (this.dialogTitle != null && this.dialogTitle.length() > 0) {
					new AlertDialog.Builder(this.context).setTitle(this.dialogTitle)
						.setMessage(message)
						.setPositiveButton(StringDecoder.decode(""), new TitledDialogListener(this))
						.show();
					
				} else {
					new AlertDialog.Builder(this.context).setTitle(message)
						.setPositiveButton(CipherSpec.decodeString(""), new UntitledDialogOkListener(this))
						.show();
				}
			}else {
				// Remembers the keypad that -3 returns to; pressing -2 while on keypad 9 changes
				// nothing.
				if (this.keypadView.keypadType != 9) {
					this.keypadState.previousKeypadType = this.keypadView.keypadType;
					createKeypad(9);
				}
			}
		}  else if (button.keyCode == -3) {
			// 0 means no keypad was remembered, so keypad 5 is used.
			if (this.keypadState.previousKeypadType == 0) {
				this.keypadState.previousKeypadType = 5;
			}
			createKeypad(this.keypadState.previousKeypadType);
		} else {
			// -4 keys are dropped silently while disableSpace is set, with no sound and no hint
			// refresh.
			if (this.keypadState.disableSpace && button.keyCode == -4) {
				return;
			}
			// Only an accepted key raises currentIdx and reports type 0.
			boolean isProcessed = handleKeyInput(button);
			if (isProcessed) {
				if (this.actionListenerEx != null) {
					this.currentIdx += 1;
					this.actionListenerEx.input(0);
				}
			}
		}

		playSoundPoolEffect(button);

		// Refreshes the hint and clear button after every key that reaches this point.
		updateHintState();

	}
	
	/**
	 * Takes the cursor pair out of the row in cursor mode; resumeCursor adds it back.
	 */
	public void pauseCursor() {
		if (this.keypadState.showCursor) {
			// Cursor 모드일 경우 커서를 삭제합니다
			removeCursorView(this.cursorContainer);
		}
	}

	/**
	 * Appends a new cursor pair without checking for an existing one, so two calls in a row leave
	 * two pairs.
	 */
	public void resumeCursor() {
		if (this.keypadState.showCursor) {
			// add cursor
			addCursorView(this.cursorContainer, this.context);
		}
	}

	/**
	 * A non-empty prefix gets a StringDecoder suffix appended before it is stored.
	 */
	public void setCustumNaviImagePrefix(String prefix) {
		if (prefix == null || prefix.length() == 0) {
			this.naviPrefix = "";
		} else {
			this.naviPrefix = prefix + StringDecoder.decode("");
		}

	}

	/**
	 * The value is added to every popup top margin in placeKeyButtons.
	 */
	public void setHeightOnKeypress(int heightOnKeypress) {
		if (Global.debug) {
			Log.d(CipherSpec.decodeString(""), StringDecoder.decode("") + heightOnKeypress + CipherSpec.decodeString("") + this);
		}
		this.heightOnKeypress = heightOnKeypress;
	}
	
	/**
	 * Replaces the hint and the maximum-length message after init and redraws the hint at once.
	 */
	public void setOption(String hint, String maxLengthMessage) {
		this.keypadState.hint = hint;
		this.keypadState.maxLengthMessage = maxLengthMessage;
		updateHintState();
	}
	
	/**
	 * Stores the setting and writes it to Utils at once; createKeypad writes the stored value
	 * again before every build.
	 */
	public void setReArrangeKeapad(boolean enabled) {
		this.reArrangeKeypad = enabled;		
		Utils.setReArrangeKeypad(this.context, enabled);
	}
	
	/**
	 * Passes the key to the cipher; cipherData is not re-encrypted here.
	 */
	public void setSecureKey(byte[] key) {
		this.cipher.setSecureKey(key);
	}
	
	public void setTransKeyListener(ITransKeyActionListener transKeyListener) {
		this.transKeyListener = transKeyListener;
	}
	
    public void setTransKeyListenerEx(ITransKeyActionListenerEx listener)
    {
      this.actionListenerEx = listener;
    }
	
	/**
	 * Opens the keypad from empty: ensures a key, animates the frame in, clears all input, builds
	 * the given type and adds the cursor; index seeds currentIdx. Unlike showKeypad(int), a
	 * missing resource during createKeypad is not caught here.
	 */
	@SuppressLint("NewApi")
	public void showKeypad(int mKeypadType, int index) {
		this.keypadType = mKeypadType;
		this.currentIdx = index;
		// A key is generated only when the cipher has none.
		byte[] bytes = this.cipher.getSecureKey();
		if (bytes == null || bytes.length == 0) {
			this.cipher.generateSecureKey();
		}

		// The slide animation is started before the frame is made visible.
		slideOutKeypad(this.keypadFrame);

		if (this.keypadFrame != null) {
			this.keypadFrame.setVisibility(View.VISIBLE);
		}
		
		if (this.keypadView != null) {
			this.keypadView.setVisibility(View.VISIBLE);
		}
		
		// Every call starts from no input, discarding earlier blocks.
		ClearAllData();

		createKeypad(mKeypadType);
		
		resumeCursor();

		updateHintState();
	}

	/**
	 * Rebuilds the current keypad type, keeping the stored input; does nothing when no keypad is
	 * shown.
	 */
	@SuppressLint("NewApi")
	public void showKeypad_changeOrientation() {

		if (isShown()) {

			byte[] bytes = this.cipher.getSecureKey();
			if (bytes == null || bytes.length == 0) {
				this.cipher.generateSecureKey();
			}

			if (this.keypadFrame != null) {
				this.keypadFrame.setVisibility(View.VISIBLE);
			}
			
			createKeypad(keypadType);

			updateHintState();

			}
		
	}
	
	/**
	 * Parses hex text two digits per byte, for example "0aFF" gives 0x0A and 0xFF, and "" gives an
	 * empty array. Text of odd length makes charAt throw at the last digit.
	 */
	public byte[] toByteArray(String hexText) {
		int length = hexText.length();
		byte[] bytes = new byte[length / 2];
		for (int j = 0;; j += 2) {
			if (j >= length) {
				return bytes;
			}

			bytes[(j / 2)] = ((byte) ((Character.digit(hexText
					.charAt(j), 16) << 4) + Character.digit(
					hexText.charAt(j + 1), 16)));
		}
	}
	
	/**
	 * Creates a new KeypadState and TransKeyCipher from the intent, clamps the options, applies
	 * them to the views and resets all input, so each init starts from scratch.
	 */
	private void readIntentOptions(Intent intent)
	  {
	    this.keypadIntent = intent;
	    this.keypadState = new KeypadState();

	    // Only 0 and 1 are kept; any other value falls back to 0, which generates a new key.
	    int cryptType = intent.getIntExtra("mTK_cryptType", 0);
	    if (cryptType != 0 && cryptType != 1) {
	      cryptType = 0;
	    }
	    
	    // Algorithm name used when the extra is absent.
	    String algorithm = intent.getStringExtra("mTK_cryptAlgorithm");
	    if (algorithm == null) {
	      algorithm = "SEED";
	    }
	    this.cipher = new TransKeyCipher(algorithm);
	    
	    this.saltBytes = intent.getByteArrayExtra("");
	    byte[] ivBytes = intent.getByteArrayExtra("");
	    int iv = intent.getIntExtra("mTK_Pbkdf_initalVector", 0);

	    // cryptType 1 takes the key from mTK_secureKey directly, or derives it by PBKDF2 when a
	    // salt is given.
	    if (cryptType == 0) {
	      this.cipher.generateSecureKey();
	    }
	    else {
	      if (this.saltBytes == null) {
	        byte[] secureKey = intent.getByteArrayExtra("mTK_secureKey");
	        this.cipher.setSecureKey(secureKey);
	      }
	      else
	      {
	        byte[] secureKey = null;
	        try {
	          // With iv bytes, the int extra mTK_Pbkdf_initalVector is passed as the iteration
	          // count; without them the salt-only overload uses 1024.
	          if ((ivBytes != null) && (ivBytes.length != 0))
	          {
	            secureKey = generateKey(this.saltBytes, ivBytes, iv);
	          }
	          else {
	            secureKey = generateKey(this.saltBytes);
	          }
	        }
	        catch (NoSuchAlgorithmException e) {
	        	if(Global.debug){	
	        		Log.d(StringDecoder.decode(""), e.getStackTrace().toString());
	        	}
			}
	        catch (InvalidKeySpecException e) {
	        	if(Global.debug){	
	        		Log.d(StringDecoder.decode(""), e.getStackTrace().toString());
	        	}
			}
	        catch (UnsupportedEncodingException e) {
	        	if(Global.debug){	
	        		Log.d(StringDecoder.decode(""), e.getStackTrace().toString());
	        	}
			}
	        catch (Exception e) {
	        	if(Global.debug){	
	        		Log.d(CipherSpec.decodeString(""), e.getStackTrace().toString());
	        	}
			}

	        // Any derivation failure leaves secureKey null, so the key from mTK_secureKey is used
	        // instead.
	        if (secureKey != null)
	          this.cipher.setSecureKey(secureKey);
	        else {
	          secureKey = intent.getByteArrayExtra("mTK_secureKey");
	          this.cipher.setSecureKey(secureKey);
	        }
	      }
	    }

	    // Defaults when the extras are absent: keypad 5, input type 0, maximum 16, minimum 0.
	    int keypadType = intent.getIntExtra("mTK_keypadType", 5);
	    int mInputType = intent.getIntExtra("mTK_inputType", 0);
	    int mMaxLength = intent.getIntExtra("mTK_maxLength", 16);
	    int mMinLength = intent.getIntExtra("mTK_minLength", 0);
	    String mLabel = intent.getStringExtra("mTK_label");
	    boolean disableSymbol = intent.getBooleanExtra("mTK_disableSymbol", false);
	    String disableSymbolMessage = intent.getStringExtra("mTK_disableSymbolMessage");
	    boolean disableSpace = intent.getBooleanExtra("mTK_disableSpace", false);
	    boolean sequentialKey = intent.getBooleanExtra("mTK_sequencialkey", false);
	    boolean showCursor = intent.getBooleanExtra("mTK_showCursor", false);

	    // The hide delay defaults to 2 seconds.
	    this.hideDelaySeconds = intent.getIntExtra("mTK_Hide_Timer_Delay", 2);
	    
	    // For example, maxLength 0 or -3 becomes 16, minLength -1 becomes 0, and inputType 7
	    // becomes 0.
	    if (mMaxLength <= 0) {
	      mMaxLength = 16;
	    }
	    
	    if (mMinLength < 0) {
	      mMinLength = 0;
	    }
	    
	    if (mInputType != 0 && mInputType != 1 && mInputType != 2 && mInputType != 3 && mInputType != 4) {
	      mInputType = 0;
	    }
	    
	    if (mLabel == null) {
	      mLabel = StringDecoder.decode("");
	    }
	    
	    // extraFlag ends as 0 or 1; 1 makes putCipherExtras add the label extras.
	    int extraFlag = intent.getIntExtra("", 0);
	    if(extraFlag != 1)
	    	extraFlag = 0;
	    
	    String hint = intent.getStringExtra("mTK_setHint");
	    int textSize = intent.getIntExtra("mTK_setHintTextSize", 0);
	    String maxLengthMessage = intent.getStringExtra("mTK_maxLengthMessage");
	    String minLengthMessage = intent.getStringExtra("mTK_minLengthMessage");
	    if (hint == null) {
	    	hint = CipherSpec.decodeString("");
	    }
	    
	    int margin  = intent.getIntExtra("mTK_SetKeypadMargin", 0);
	    int topMargin = intent.getIntExtra("mTK_SetKeypadTopMargin", 0);
	    int highestTopMargin = intent.getIntExtra("mTK_SetKeypadHighestTopMargin", 0);
	    // Margins arrive unscaled: 10 at scaledDensity 2.0 becomes 20 px, with fractions truncated
	    // by the cast.
	    int scaledMargin = (int)(margin * this.scaledDensity);
	    int scaledTopMargin = (int)(topMargin * this.scaledDensity);
	    int scaledHighestTopMargin = (int)(highestTopMargin * this.scaledDensity);
	    
	    // Values outside 30 to 100 become 30, not the default 40: 25 and 120 both give 30, 40
	    // stays 40. At 100 every scaled image and text size becomes 0.
	    int reduceRate = intent.getIntExtra("mTK_SetEditCharReduceRate", 40);
	    if(reduceRate < 30 || reduceRate > 100)
	    	reduceRate = 30;

	    float density = this.context.getResources().getDisplayMetrics().density;
	    
		boolean soundResId = intent.getBooleanExtra("mTK_PlayResButtonSound", false);
		int keyResEvent = intent.getIntExtra("mTK_ButtonEventListenerType", 0);
		int leftRightMargin = intent.getIntExtra("mTK_LeftRightMargin", 0);
		boolean useTalkBack = intent.getBooleanExtra("mTK_UseTalkBack", false);
		boolean suppotSpeakPassword = intent.getBooleanExtra("mTK_SupportSpeakPassword", false);
		boolean useShiftOption = intent.getBooleanExtra("mTK_UseShiftOption", false);
		this.disableSymbol = intent.getBooleanExtra("", false);
		int language  = intent.getIntExtra("mTK_Language", 0);
		
		// The clear button is used unless the extra turns it off.
		boolean useClearButton = intent.getBooleanExtra("mTK_Use_ClearButton", true);
		this.preventCapture = intent.getBooleanExtra("mTK_Prevent_Capture", false);
		this.animateKeypad = intent.getBooleanExtra("mTK_Use_Keypad_Animation", false);
		this.sameKeyEncrypt = intent.getBooleanExtra("mTK_SameKeyEncrypt", true);
		this.numpadCancelButton = intent.getBooleanExtra("mTK_NumpadUseCancelBtn", false);
		// The title goes both to the field the dialogs read and to the keypad state.
		String dialogTitle = this.dialogTitle = intent.getStringExtra("mTK_alertdialog_title");

		//keypad state 저장
		this.keypadState.keypadType = keypadType;
		this.keypadState.inputType = mInputType;
		this.keypadState.label = mLabel;
		this.keypadState.lastKeypadType = keypadType;
		this.keypadState.maxLength = mMaxLength;
		this.keypadState.minLength = mMinLength;
		this.keypadState.extraFlag = extraFlag;
		this.keypadState.disableSymbol = disableSymbol;
		this.keypadState.disableSpace = disableSpace;
		this.keypadState.sequentialKey = sequentialKey;
		this.keypadState.hint = hint;
		this.keypadState.hintTextSize = textSize;
		this.keypadState.maxLengthMessage = maxLengthMessage;
		this.keypadState.minLengthMessage = minLengthMessage;
		this.keypadState.keypadMargin = scaledMargin;
		this.keypadState.topMargin = scaledTopMargin;
		this.keypadState.highestTopMargin = scaledHighestTopMargin;
		this.keypadState.reduceRate = reduceRate;
		this.keypadState.showCursor = showCursor;
		this.keypadState.disableSymbolMessage = disableSymbolMessage;
		this.keypadState.playSound = soundResId;
		this.keypadState.buttonEventType = keyResEvent;
		this.keypadState.leftRightMargin = leftRightMargin;
		this.keypadState.useTalkBack = useTalkBack;
		this.keypadState.supportSpeakPassword = suppotSpeakPassword;
		this.keypadState.useShiftOption = useShiftOption;
		this.keypadState.language = language;
		this.keypadState.useClearButton = useClearButton;
		this.keypadState.alertTitle = dialogTitle;
		
		// Copies kept on the controller and read when keypads are built.
		this.keypadMargin = scaledMargin;
		this.keypadTopMargin = scaledTopMargin;
		this.highestTopMargin = this.keypadState.highestTopMargin;
		this.talkBackEnabled = this.keypadState.useTalkBack;
		this.clearButtonEnabled = this.keypadState.useClearButton;
		
		this.speakPassword = this.keypadState.supportSpeakPassword;
		
		// Clear-button clicks reach onClick.
		if (this.clearButton != null) {
			this.clearButton.setOnClickListener(this);
		}
		
		// Without a clear button, the scroll view gets an 8 dp margin on both sides in place of
		// it.
		if (this.clearButtonEnabled == false) {				
			if (this.clearButton != null) {
				this.clearButton.setVisibility(View.GONE);
			}
			
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.scrollView.getLayoutParams();
			
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f,
					this.context.getResources().getDisplayMetrics());
			
			params.setMargins(px, 0, px, 0);
			
		}
		
		// Resets all input and the hint before the views are configured.
		ClearAllData();
		
		// The text size is applied in sp only when a positive size was given.
		if (this.keypadState.hintTextSize > 0) {
			this.inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.keypadState.hintTextSize);			      
		}
		
		
		// Any text in the EditText is deleted; entries live in cursorContainer, and the EditText
		// carries only the hint.
		Editable editable = this.inputField.getText();
		int length = editable.length();
		if (length > 0) {
			editable.delete(0, length);
		}
		
		// Type 1 rows are rebuilt as character views, other types from the decrypted blocks.
		if (this.keypadState.dummyData.length() > 0) {
			int inputType = this.keypadState.inputType;
			if (inputType != 0 && inputType != 2 && inputType != 4 && inputType != 3) {
				showPasswordDots();
			}
			else{
				restoreCipherDisplay();
			}
		}
		
		// Keypad and frame stay invisible until showKeypad.
		if (this.keypadView != null) {
			this.keypadView.setVisibility(View.INVISIBLE);	
		}
		
		if (this.keypadFrame != null) {
			this.keypadFrame.setVisibility(View.INVISIBLE);
		}
		
		// The SoundPool is created only here, so pooled sound depends on playSound as it was read
		// at init.
		if (this.keypadState.playSound) {
			// pre-load sound resources.
			initSoundPool(this.context);
		}
	}
	
	/**
	 * Returns true when any child of the container is a CursorView.
	 */
	private boolean hasCursorChild(LinearLayout container) {
		int childCount = container.getChildCount();
		
		for (int i = 0; i < childCount; i++) {
			if (container.getChildAt(i) instanceof CursorView) { 
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Salt-only derivation: empty iv, 1024 iterations and a 16-byte key from the same
	 * StringDecoder password call as the other overload.
	 */
	public byte[] generateKey(byte[] saltBytes) throws Exception {
		byte[] emptyIv = new byte[0];
		int iterationCount = 1024;

		byte[] key = Pbkdf2.pbkdf2(StringDecoder.decode(""),
				saltBytes, emptyIv, iterationCount, 16);
		return key;
	}

	/**
	 * Adds one character view per dummyData character, rebuilding a type 1 row, and shows the
	 * password image in the navigation view; the cursor pair is appended after the last one.
	 */
	private void showPasswordDots() {
		if (this.keypadState.dummyData.length() > 0) {
			for (int i = 0; i < this.keypadState.dummyData.length(); i++) {
				TextView charView = new PasswordDotView(this, this.context);
				charView.setText("");
				charView.setTextColor(Color.BLACK);

				float textSize = this.inputField.getTextSize();
				
				if (this.keypadState.reduceRate > 0) {
					// For example, a 48 px text size at reduceRate 40 and scaleRate 1.0 becomes
					// 28.8.
					textSize = (textSize * (100 - this.keypadState.reduceRate) / 100.0f) * this.scaleRate;
				}
				charView.setTextSize(textSize);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// 3 times scaledDensity: 6 px at 2.0.
				params.rightMargin = (int) (3 * this.scaledDensity);
				charView.setLayoutParams(params);
				
				this.cursorContainer.addView(charView);

				int resId = this.context.getResources().getIdentifier("transkey_input_password", StringDecoder.decode(""),
						this.context.getPackageName());
				Drawable drawable = this.context.getResources().getDrawable(resId);

				if (this.naviImage != null) {
					this.naviImage.setImageDrawable(drawable);
					this.naviImage.setFocusable(false);
				}
			}

			if (this.keypadState.showCursor) {
				// add cursor
				addCursorView(this.cursorContainer, this.context);
			}
		}
	}
	
	/**
	 * Shows the image of the pressed key at the end of the row, first masking the previous entry
	 * through refreshInputCursor. It then schedules its own masking after hideDelaySeconds, except
	 * for input type 4.
	 */
	private void addKeyImage(KeyButton button) {
		refreshInputCursor();
		int keyCode, resId;
		String keyName;

		keyCode = button.keyCode;

		// The key name selects both the entry image and, with naviPrefix, the navigation image.
		keyName = ITranskeyCommon.getKeyName(this.keypadView.keypadType, keyCode);
		this.currentLabel = keyName;

		resId = this.context.getResources().getIdentifier((keyName), CipherSpec.decodeString(""), this.context.getPackageName());
		Drawable drawable = this.context.getResources().getDrawable(resId);

		// Type 3 never shows the key itself, only the password image.
		if (this.keypadState.inputType == 3) {
			resId = this.context.getResources().getIdentifier(passwordImageName, StringDecoder.decode(""),
					this.context.getPackageName());
			drawable = this.context.getResources().getDrawable(resId);
		}

		// The cursor pair is removed before the image is added and put back after, so it stays
		// last.
		if (this.keypadState.showCursor) {
			// Cursor 모드일 경우 커서를 삭제합니다
			removeCursorView(this.cursorContainer);
		}

		ImageView cipherImageView = new KeyImageView3(this, this.context);
		
		LinearLayout.LayoutParams params;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 7;    					
			cipherImageView.setLayoutParams(params);					
		} 

		// Same size rule as refreshInputCursor, with the 75% cap on height.
		if (this.keypadState.reduceRate > 0) {
			int width = (int) (drawable.getIntrinsicWidth() * (100 - this.keypadState.reduceRate) / 100.0f * this.scaleRate);
			int height = (int) (drawable.getIntrinsicHeight() * (100 - this.keypadState.reduceRate) / 100.0f * this.scaleRate);
			
			// keep the image within 75% of the input field height
			float inputFieldHeight = this.inputField.getHeight();
			if (height > inputFieldHeight) {
				float heightScaleRate = (float) ((double) inputFieldHeight * 0.75 / height);
				
				width = (int) (width * heightScaleRate);
				height = (int) (height * heightScaleRate);
			}
			
			params = new LinearLayout.LayoutParams(width, height);
			cipherImageView.setLayoutParams(params);
		}

		cipherImageView.setImageDrawable(drawable);
		this.cursorContainer.addView(cipherImageView);

		// The navigation image resource is naviPrefix + key name.
		if (this.naviImage != null) {

			resId = this.context.getResources().getIdentifier((this.naviPrefix + keyName),
					CipherSpec.decodeString(""), this.context.getPackageName());
			drawable = this.context.getResources().getDrawable(resId);

			this.naviImage.setImageDrawable(drawable);
			this.naviImage.setFocusable(false);
		}
		
		// With speakPassword set, the new image is masked at once instead of after the delay.
		if(this.keypadState.speakPassword ) {
			refreshInputCursor();
		} else {
			// Removes any earlier pending mask so that only the newest image is timed; the default
			// 2 seconds gives a 2000 ms delay.
			this.handler.removeCallbacks(this.hideRunnable);

			if (this.keypadState.inputType != 4) {
				// mask the character after the hide delay
				this.handler.postDelayed(this.hideRunnable, this.hideDelaySeconds * 1000);
			}
		}

		if (this.keypadState.showCursor) {
			// add cursor
			addCursorView(this.cursorContainer, this.context);
		}	

	}
	
	/**
	 * Adds one character view for input type 1 and shows the password image in the navigation
	 * view. The delayed refreshInputCursor posted below then only hides popups, because it acts on
	 * types 2 to 4.
	 */
	private void addPasswordChar(KeyButton button) {
		
		if (this.keypadState.showCursor) {
			// Cursor 모드일 경우 커서를 삭제합니다
			removeCursorView(this.cursorContainer);
		}
		
		TextView charView = new PasswordCharView(this, this.context);
		
		charView.setText("");
		charView.setTextColor(Color.BLACK);

		float getTextSize = this.inputField.getTextSize();
		
		// Same text-size reduction as showPasswordDots.
		if (this.keypadState.reduceRate > 0) {
			getTextSize = (getTextSize * (100 - this.keypadState.reduceRate) / 100.0f)
					* this.scaleRate;
		}
		
		charView.setTextSize(getTextSize);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Gap of 3 times scaledDensity to the next character: 6 px at 2.0.
		params.rightMargin = (int) (3 * this.scaledDensity);
		charView.setLayoutParams(params);

		this.cursorContainer.addView(charView);
		
		int resId = this.context.getResources().getIdentifier(
				"transkey_input_password", StringDecoder.decode(""),
				this.context.getPackageName());
		
		Drawable drawable = this.context.getResources().getDrawable(resId);
		
		if (this.naviImage != null) {
			this.naviImage.setImageDrawable(drawable);
			this.naviImage.setFocusable(false);
		}
		
		if (this.keypadState.showCursor) {
			// add cursor
			addCursorView(this.cursorContainer, this.context);
		}	
		hideKeypadButtons();
		
		if (!this.keypadState.speakPassword) {
			this.handler.removeCallbacks(this.hideRunnable);

			if (this.keypadState.inputType != 4) {
				// mask the character after the hide delay
				this.handler.postDelayed(this.hideRunnable, this.hideDelaySeconds * 1000);
			}
		}
	}	

	/**
	 * Same as the id-based init, with the views passed in directly.
	 */
	public void init(Intent intent, FrameLayout keypadFrame,
			EditText inputField, HorizontalScrollView horizontalScrollView,
			LinearLayout cursorContainer, ImageButton clearButton,
			RelativeLayout keypadContainer, ImageView naviImage) {
		this.keypadFrame = keypadFrame;
		this.inputField = inputField;

		this.cursorContainer = cursorContainer;
		this.cursorContainer.setContentDescription(StringDecoder.decode(""));
		this.scrollView = horizontalScrollView;
		this.scrollView.setContentDescription(CipherSpec.decodeString(""));
		this.keypadContainer = keypadContainer;
		this.clearButton = clearButton;
		this.naviImage = naviImage;

		readIntentOptions(intent);

		if (this.preventCapture) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				((Activity) this.context).getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_SECURE,
						WindowManager.LayoutParams.FLAG_SECURE);
			}
		}
	}
	
	/**
	 * Like showKeypad(int, int), but keeps currentIdx and falls back to the full-screen keypad
	 * when createKeypad cannot find a resource.
	 */
	@SuppressLint("NewApi")
	public void showKeypad(int mKeypadType) {
		this.keypadType = mKeypadType;
		byte[] bytes = this.cipher.getSecureKey();
		if (bytes == null || bytes.length == 0) {
			this.cipher.generateSecureKey();
		}

		slideOutKeypad(this.keypadFrame);

		if (this.keypadFrame != null) {
			this.keypadFrame.setVisibility(View.VISIBLE);
		}
		// KeypadView has been hidden in Init
		if (this.keypadView != null) {
			this.keypadView.setVisibility(View.VISIBLE);
		}
		
		ClearAllData();

		try {
			createKeypad(mKeypadType);
		} catch (Resources.NotFoundException e) {
			// the in-place keys are looked up by hidden resource names: the full-screen keypad
			// takes the input and hands its result to this keypad's listener
			showFullScreenKeypad(mKeypadType);
			return;
		}
		
		resumeCursor();
		updateHintState();
	}

	/**
	 * Starts TransKeyActivity with a copy of the init intent and the requested type. The listeners
	 * go over through static fields of TransKeyActivity, so the most recent caller's listeners are
	 * the ones used.
	 */
	private void showFullScreenKeypad(int mKeypadType) {
		Intent intent = new Intent(this.keypadIntent).setClass(this.context, TransKeyActivity.class);
		intent.putExtra("mTK_keypadType", mKeypadType);
		// the input field here shows no cursor: the typing happens on the full-screen keypad
		this.keypadState.showCursor = false;
		TransKeyActivity.resultListener = this.transKeyListener;
		// each key typed there (0) or deleted (1) counts here as an in-place key does
		TransKeyActivity.inputListener = new ITransKeyActionListenerEx() {
			@Override
			public void input(int type) {
				// Only length follows the keys typed there; cipherData and dummyData here are not
				// changed, and any type other than 0 counts as a deletion.
				keypadState.length += (type == 0) ? 1 : -1;
				if (actionListenerEx != null) {
					actionListenerEx.input(type);
				}
			}
		};
		((Activity) this.context).startActivity(intent);
	}
	
	/**
	 * Plays the system click only when the pooled sound is not used.
	 */
	private void playClickEffect(KeyButton button) {
		if (this.keypadState.playSound == false) {
			if (Global.debug) {
				Log.d(CipherSpec.decodeString(""), StringDecoder.decode(""));
			}
			button.playSoundEffect(android.view.SoundEffectConstants.CLICK);
		}
	}
	
	/**
	 * Id-based init without a navigation image view; naviImage keeps its earlier value, and
	 * navigation images are skipped while it is null.
	 */
	public void init(Intent intent, int keypadId, int inputId,
			int scrollId, int cursorContainerId, int clearButtonId,
			int keypadContainerId) {
		this.keypadFrame = (FrameLayout) ((Activity) this.context)
				.findViewById(keypadId);
		this.inputField = (EditText) ((Activity) this.context)
				.findViewById(inputId);
		this.cursorContainer = (LinearLayout) ((Activity) this.context)
				.findViewById(cursorContainerId);
		
		this.cursorContainer.setContentDescription(StringDecoder.decode(""));
		this.scrollView = (HorizontalScrollView) ((Activity) this.context)
				.findViewById(scrollId);
		this.scrollView.setContentDescription(CipherSpec.decodeString(""));
		
		this.keypadContainer = ((RelativeLayout) ((Activity) this.context)
				.findViewById(keypadContainerId));
		this.clearButton = (ImageButton) ((Activity) this.context)
				.findViewById(clearButtonId);

		readIntentOptions(intent);
		
		if (this.preventCapture) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				((Activity) this.context).getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_SECURE,
						WindowManager.LayoutParams.FLAG_SECURE);
			}
		}
	}
	
	/**
	 * Fills the result Intent. With input it holds mTK_cipherData (hex blocks), mTK_cipherDataEx
	 * (prefix plus hex), mTK_cipherDataExPadding (the same after padding to maxLength), dummyData,
	 * the secure key, the block count and mTK_secureData. Without input the hex fields are empty
	 * strings and the count is 0.
	 */
	private void putCipherExtras(Intent intent) {
		if (this.keypadState.dummyData.length() > 0) {
			String hexString = TransKeyCipher.asHexString(this.keypadState.cipherData);			
			intent.putExtra("mTK_cipherData", hexString);
			
			byte[] secureKey = this.cipher.getSecureKey();
			// The prefix is the hex of the bytes decodeWithKey derives from the lower-case hex and
			// the secure key.
			byte[] cipherBytes = StringDecoder.decodeWithKey(hexString.toLowerCase(), secureKey, 16);
			String hex = TransKeyCipher.asHexString(cipherBytes);
			
			intent.putExtra("mTK_cipherDataEx", hex + hexString);
			
			// Same padding as getCipherDataExWithPadding; hexString grows, so the second prefix
			// covers the padding too.
			if(this.keypadState.length > 0 && this.keypadState.length < this.keypadState.maxLength) {
				byte[] splitBuf, encryptBuf;
				byte[] salt;
				// pad up to the maximum length with empty encrypted blocks
				for (int i = 0; i < this.keypadState.maxLength- this.keypadState.length; i++) {
					splitBuf = new byte[16];
					
					splitBuf[0] = 0x00;
					splitBuf[1] = 0x00;
					
					try{
		        		SecureRandom random = SecureRandom.getInstance(CipherSpec.decodeString(""));
		        		salt = new byte[14];
		        		random.nextBytes(salt);
		        		System.arraycopy(salt, 0, splitBuf, 2, 14);
		        	}catch (NoSuchAlgorithmException e) {
		    			SecureRandom random = new SecureRandom();
		    			salt = new byte[14];
		    			random.nextBytes(salt);
		    			System.arraycopy(salt, 0, splitBuf, 2, 14);
		    			e.printStackTrace();
		    		}
					
					encryptBuf = this.cipher.encryptData(splitBuf, 16);
					String encryptStr = Utils.byteArrayToHex(encryptBuf);
					hexString = hexString + encryptStr;
				}
			}
			
			cipherBytes = StringDecoder.decodeWithKey(hexString.toLowerCase(), secureKey, 16);
			hex = TransKeyCipher.asHexString(cipherBytes);
			
			intent.putExtra("mTK_cipherDataExPadding", hex + hexString);
			
			intent.putExtra("mTK_dummyData", this.keypadState.dummyData);

			// The secure key goes into the Intent together with the data.
			intent.putExtra("mTK_secureKey", this.cipher.getSecureKey());
			intent.putExtra("mTK_dataLength", this.keypadState.length);
			
			// mTK_secureData joins a StringDecoder prefix, the key hex and the unpadded block hex.
			StringBuffer buffer = new StringBuffer();
			
			buffer.append(StringDecoder.decode("")).append(TransKeyCipher.asHexString(this.cipher.getSecureKey()));
			buffer.append(TransKeyCipher.asHexString(this.keypadState.cipherData));
			
			intent.putExtra("mTK_secureData", buffer.toString());

			// extraFlag 1 adds the keypad label and its prefixed form as two further extras.
			if (this.keypadState.extraFlag == 1) {
				String label = getKeypadLabel();
				String labelHex = TransKeyCipher.asHexString(StringDecoder.decodeWithKey(label.toLowerCase(), secureKey, 16));
				String labelData = labelHex + label;
				
				intent.putExtra("", label);
				intent.putExtra("", labelData);
				return;
			}
		} else {
			// The empty case still carries the secure key, so the receiver gets the key even with
			// no input.
			intent.putExtra("mTK_cipherData", "");
			intent.putExtra("mTK_secureKey", this.cipher.getSecureKey());
			intent.putExtra("mTK_dummyData", "");
			intent.putExtra("mTK_dataLength", 0);
			intent.putExtra("mTK_secureData", "");
			intent.putExtra("mTK_cipherDataEx", "");
			if (this.keypadState.extraFlag == 1) {
				byte[] bytes = this.cipher.getSecureKey();
				String label = getKeypadLabel();

				String labelHex = TransKeyCipher.asHexString(StringDecoder.decodeWithKey(label.toLowerCase(), bytes, 16));
				String labelData = labelHex + label;
				
				intent.putExtra("", label);
				intent.putExtra("", labelData);
			}
		}
	}

	/**
	 * View-based init without a navigation image view, otherwise the same as the other overloads.
	 */
	public void init(Intent intent, FrameLayout keypadFrame,
			EditText inputField, HorizontalScrollView horizontalScrollView,
			LinearLayout cursorContainer, ImageButton clearButton, RelativeLayout keypadContainer){
		this.keypadFrame = keypadFrame;
		this.inputField = inputField;
		
		this.cursorContainer = cursorContainer;
		this.cursorContainer.setContentDescription(StringDecoder.decode(""));
		this.scrollView = horizontalScrollView;
		this.scrollView.setContentDescription(CipherSpec.decodeString(""));
		this.keypadContainer = keypadContainer;
		this.clearButton = clearButton;

		readIntentOptions(intent);
		
		if (this.preventCapture) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				((Activity) this.context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
			}			
		}
	}

	/**
	 * Makes every child of keypadContainer invisible; the popup buttons stay in place for
	 * placeKeyButtons to reuse.
	 */
	private void hideKeypadButtons() {
		int buttonCount = this.keypadContainer.getChildCount();
		for (int i = 0; i < buttonCount; i++) {
			this.keypadContainer.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Ends input as cancelled; a non-empty message adds mTK_error 0 and mTK_errorMessage. Hiding
	 * and reporting mirror finishWithDone, but the listener's cancel is called.
	 */
	private void finishWithCancel(String message) {
		// The slide-down animation is started on the frame just before GONE is set on it.
		slideInKeypad(this.keypadFrame);
		
		if (!this.disableSymbol) {			
			this.keypadFrame.setVisibility(View.GONE);
		}
		
		if (this.naviImage != null) {
			this.naviImage.setImageDrawable(null);
		}
		
		if (this.clearButton != null && this.clearButtonEnabled==true) {
			this.clearButton.setVisibility(View.INVISIBLE);
		}
		
		if (this.transKeyListener != null) {
			Intent intent = new Intent();
			
			if (message != null && message.length() > 0) {
				intent.putExtra("mTK_error", 0);
				intent.putExtra("mTK_errorMessage", message);
			}
			
			this.putCipherExtras(intent);
			this.transKeyListener.cancel(intent);
		}
	}

	/**
	 * Builds a new KeypadView for types 4 to 9 and swaps it into keypadFrame, recycling the old
	 * one only after it has been detached. Other types build nothing and then act on the existing
	 * keypadView, which must then be non-null.
	 */
	private void createKeypad(int keypadType) {
		this.keypadType = keypadType;
		
		// A missing background throws here, before any view has been changed.
		loadNavDrawables();

		if (this.keypadView != null) {
			this.keypadView.setVisibility(View.INVISIBLE);
		}
		
		// Written before each build, so changes made to the Utils setting by setReArrangeKeapad or
		// finishTransKey are overwritten by the stored field.
		Utils.setReArrangeKeypad(this.context, this.reArrangeKeypad);

		KeypadView prevKeypadView;
		
		if (keypadType == 5) {

			// The old view is kept until the new one is attached, then recycled.
			prevKeypadView = this.keypadView;
			this.keypadView = new KeypadView(this.context, 5,
					5, this.keypadState.length,
					this.keypadState.sequentialKey, this.keypadMargin,
					this.keypadTopMargin, this.highestTopMargin,
					this.keypadState.disableSymbol, 
					this.keypadState.playSound, this.keypadState.buttonEventType,
					this.keypadState.leftRightMargin, this.keypadState.useTalkBack,
					this.keypadState.supportSpeakPassword, this.shiftToggled,
					this.keypadState.language, this.shiftActive, this.disableSymbol,
					this.numpadCancelButton);

			this.scaleRate = this.keypadView.getScaleRate();
			this.keypadView.setKeypadActionListener(this);
			// Only type 5 records its key sequence, into slot 0.
			this.keypadState.keySequences[0] = this.keypadView.keySequence;

			this.keypadFrame.removeAllViews();
			this.keypadFrame.addView(this.keypadView);
			recycleView(prevKeypadView);

		} else if (keypadType == 6) {
			
			prevKeypadView = this.keypadView;
			this.keypadView = new KeypadView(this.context, 6,
					5, this.keypadState.length,
					this.keypadState.sequentialKey, this.keypadMargin,
					this.keypadTopMargin, this.highestTopMargin,
					this.keypadState.disableSymbol, 
					this.keypadState.playSound, this.keypadState.buttonEventType,
					this.keypadState.leftRightMargin, this.keypadState.useTalkBack,
					this.keypadState.supportSpeakPassword, this.shiftToggled,
					this.keypadState.language, this.shiftActive, this.disableSymbol,
					this.numpadCancelButton);

			this.scaleRate = this.keypadView.getScaleRate();
			this.keypadView.setKeypadActionListener(this);

			this.keypadFrame.removeAllViews();
			this.keypadFrame.addView(this.keypadView);
			this.recycleView(prevKeypadView);

		} else if (keypadType == 7) {

			prevKeypadView = this.keypadView;
			this.keypadView = new KeypadView(this.context, 7,
					5, this.keypadState.length,
					this.keypadState.sequentialKey, this.keypadMargin,
					this.keypadTopMargin, this.highestTopMargin,
					this.keypadState.disableSymbol, 
					this.keypadState.playSound, this.keypadState.buttonEventType,
					this.keypadState.leftRightMargin, this.keypadState.useTalkBack,
					this.keypadState.supportSpeakPassword, this.shiftToggled,
					this.keypadState.language, this.shiftActive, this.disableSymbol,
					this.numpadCancelButton);

			this.scaleRate = this.keypadView.getScaleRate();
			this.keypadView.setKeypadActionListener(this);

			this.keypadFrame.removeAllViews();
			this.keypadFrame.addView(this.keypadView);

			this.recycleView(prevKeypadView);

		} else if (keypadType == 8) {

			prevKeypadView = this.keypadView;
			this.keypadView = new KeypadView(this.context, 8,
					5, this.keypadState.length,
					this.keypadState.sequentialKey, this.keypadMargin,
					this.keypadTopMargin, this.highestTopMargin,
					this.keypadState.disableSymbol, 
					this.keypadState.playSound, this.keypadState.buttonEventType,
					this.keypadState.leftRightMargin, this.keypadState.useTalkBack,
					this.keypadState.supportSpeakPassword, this.shiftToggled,
					this.keypadState.language, this.shiftActive, this.disableSymbol,
					this.numpadCancelButton);

			this.scaleRate = this.keypadView.getScaleRate();
			this.keypadView.setKeypadActionListener(this);

			this.keypadFrame.removeAllViews();
			this.keypadFrame.addView(this.keypadView);

			this.recycleView(prevKeypadView);

		} else if (keypadType == 9) {

			prevKeypadView = this.keypadView;
			this.keypadView = new KeypadView(this.context, 9,
					5, this.keypadState.length,
					this.keypadState.sequentialKey, this.keypadMargin,
					this.keypadTopMargin, this.highestTopMargin,
					this.keypadState.disableSymbol, 
					this.keypadState.playSound, this.keypadState.buttonEventType,
					this.keypadState.leftRightMargin, this.keypadState.useTalkBack,
					this.keypadState.supportSpeakPassword, this.shiftToggled,
					this.keypadState.language, this.shiftActive, this.disableSymbol,
					this.numpadCancelButton);

			this.scaleRate = this.keypadView.getScaleRate();
			this.keypadView.setKeypadActionListener(this);

			this.keypadFrame.removeAllViews();
			this.keypadFrame.addView(this.keypadView);

			this.recycleView(prevKeypadView);

		} else if (keypadType == 4) {

			// Keypad 4 uses a constructor without the margin and symbol arguments.
			prevKeypadView = this.keypadView;			
			this.keypadView = new KeypadView(this.context, 4,
					2, this.keypadState.length,
					this.keypadState.sequentialKey,
					this.keypadState.playSound, this.keypadState.buttonEventType,
					this.keypadTopMargin, this.highestTopMargin,
					this.keypadState.useTalkBack,
					this.keypadState.supportSpeakPassword,
					this.keypadState.language, this.shiftToggled,
					this.shiftActive, this.disableSymbol,
					this.numpadCancelButton);

			this.scaleRate = this.keypadView.getScaleRate();
			this.keypadView.getScaleRate();
			this.keypadView.setKeypadActionListener(this);

			this.keypadFrame.removeAllViews();
			this.keypadFrame.addView(this.keypadView);

			this.recycleView(prevKeypadView);
			// Early return: for type 4, shiftActive is not cleared, the view is not set visible
			// here and lastKeypadType keeps its old value.
			return;
		}

		this.shiftActive = false;
		
		// Undoes the INVISIBLE set on the previous view above when no new view was built.
		this.keypadView.setVisibility(View.VISIBLE);

		this.keypadState.lastKeypadType = this.keypadView.keypadType;
	}

	/**
	 * Appends a 2 px wide, full-height CursorView, then an invisible spacer sized like a password
	 * image; removeCursorView relies on the spacer being the child right after the cursor.
	 */
	private void addCursorView(LinearLayout container, Context context) {
		ImageView cursorImageView = new CursorView(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		cursorImageView.setLayoutParams(params);

		container.addView(cursorImageView);
		
		// invisible spacer keeps the cursor at the height of an input image
		int resId = this.context.getResources().getIdentifier(passwordImageName,
				CipherSpec.decodeString(""), this.context.getPackageName());
		
		Drawable drawable = this.context.getResources().getDrawable(resId);
		
		cursorImageView = new ImageView(context);
		cursorImageView.setImageDrawable(drawable);
		
		// Same size rule as the key images, including the 75% height cap.
		if (this.keypadState.reduceRate > 0) {
			int width = (int) (drawable.getIntrinsicWidth() * (100 - this.keypadState.reduceRate) / 100.0f * this.scaleRate);
			int height = (int) (drawable.getIntrinsicHeight() * (100 - this.keypadState.reduceRate) / 100.0f * this.scaleRate);
			
			float inputFieldHeight = this.inputField.getHeight();
			if (height > inputFieldHeight) {
				float heightScaleRate = (float) ((double) inputFieldHeight * 0.75 / height);
				
				width = (int) (width * heightScaleRate);
				height = (int) (height * heightScaleRate);
			}
			params = new LinearLayout.LayoutParams(width, height);
			cursorImageView.setLayoutParams(params);
		}

		cursorImageView.setVisibility(View.INVISIBLE);
		container.addView(cursorImageView);
	}
	
	/**
	 * Releases the view tree through RecycleUtils and requests a garbage collection; on the first
	 * build createKeypad passes null here.
	 */
	private void recycleView(View view) {
		RecycleUtils.recursiveRecycle(view);
		System.gc();
	}
	
	/**
	 * Ends input as done: animates, hides the frame unless disableSymbol is set, clears the
	 * navigation image and clear button, then sends the data to transKeyListener.done.
	 */
	private void finishWithDone(String message) {
		slideInKeypad(this.keypadFrame);

		if (!this.disableSymbol) {			
			this.keypadFrame.setVisibility(View.GONE);
		}
		
		if (this.naviImage != null) {
			this.naviImage.setImageDrawable(null);
		}
		
		if (this.clearButton != null && this.clearButtonEnabled == true) {
			this.clearButton.setVisibility(View.INVISIBLE);
		}
		
		if(this.transKeyListener != null){
			Intent intent = new Intent();
			
			if (message != null && message.length() > 0) {
				intent.putExtra("mTK_error", 0);
				intent.putExtra("mTK_errorMessage", message);
			}
			
			// Extras are built at finish time, so they reflect the blocks and key present at that
			// moment.
			this.putCipherExtras(intent);
			this.transKeyListener.done(intent);
		} 
	}

	/**
	 * Slides the frame down by its own height over 300 ms; RELATIVE_TO_SELF makes 1.0 one full
	 * height. Nothing happens unless animateKeypad is set and disableSymbol is not.
	 */
	@SuppressLint("NewApi")
	private void slideInKeypad(ViewGroup keypadFrame) {
		if (this.animateKeypad) {
			if (!this.disableSymbol) {
				AnimationSet animationSet = new AnimationSet(true);
				
				TranslateAnimation animation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
						TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
				
				animation.setDuration(300);
				animationSet.addAnimation(animation);
				keypadFrame.startAnimation(animationSet);
			}
		}
	}
	
	/**
	 * Draws the key preview: the button tagged 0 shows a key-cell background over the pressed key,
	 * and the button tagged 1 shows the key image at 1.5 times size above it. Each is created when
	 * not found and afterwards moved with new layout params. No popup is drawn on keypad 4 while
	 * heightOnKeypress is non-zero.
	 */
	private void placeKeyButtons(int resId, KeyButton button) {
		
		if(getHeightOnKeypress() != 0) {
			if(this.keypadView.keypadType == 4) {
				return;
			}
		}
		
		int childCount, i, width, height, leftMargin, topMargin, centerX, centerY;
		Button cellDrawButton = null, numberDrawButton = null;
		Drawable cellDrawable, numberDrawable;
		RelativeLayout.LayoutParams params;
		
		centerX = button.centerX;
		centerY = button.centerY;
		int keyType = button.keyType;
		
		// Keypad 4 uses the numpad cell; elsewhere keyType 0 gets the default cell, 10 the shift
		// cell, and any other value the action cell.
		if (this.keypadView.keypadType == 4) {
			cellDrawable = this.numpadBackground;
		} else if(keyType == 0) {
			cellDrawable = this.defaultKeyBackground;
		} else if(keyType == 10) {
			cellDrawable = this.shiftKeyBackground;
		} else {
			cellDrawable = this.actionKeyBackground;
		}
		
		// A child with a non-Integer tag would throw on the cast below.
		childCount = this.keypadContainer.getChildCount();
		if (childCount > 0) {
			for (i = 0; i < childCount; i++) {
				View child = this.keypadContainer.getChildAt(i);
				Object tag = child.getTag();
				if (tag != null) {
					if (((Integer) tag).intValue() == 0) {
						cellDrawButton = (Button) child;
						cellDrawButton.setVisibility(View.VISIBLE);
					}
				}
			}

		}

		// A new button is added to the container further down only when the container had no
		// children.
		if (cellDrawButton == null) {
			cellDrawButton = new Button(this.context);
			cellDrawButton.setTag(0);
		}

		if (cellDrawable == null) {
			return;
		}

		// 눌러진 버튼의 x, y 원점과 크기를 계산합니다.
		cellDrawButton.setBackgroundDrawable(cellDrawable);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Cell size is the background's intrinsic size times scaleRate.
		width = cellDrawable.getIntrinsicWidth();
		height = cellDrawable.getIntrinsicHeight();
		width = (int) (width * this.scaleRate);
		height = (int) (height * this.scaleRate);
		
		if (Global.debug) {
			Log.d(CipherSpec.decodeString(""), StringDecoder.decode("") + getHeightOnKeypress() + CipherSpec.decodeString("") + this);
		}

		// For example, centerY 900, height 100, topOffset 50 and no extra height give 900 - 80 -
		// 50 = 770.
		topMargin = centerY - (int) (height * 0.8) - this.topOffset + getHeightOnKeypress();

		// Default keys align the cell with the key's left edge, shift keys with its right edge,
		// and others center it: width 100 at centerX 300 gives 250.
		if (keyType == 0) {
			leftMargin = button.leftX;
		} else if(keyType == 10){
			leftMargin = button.rightX - width;
		} else {
			leftMargin = centerX - width / 2;
		}
		
		// Keypad 4 shows only the cell, placed at the key's left edge and centerY, with no image
		// popup.
		if (this.keypadView.keypadType == 4) {
			params.width = width;
			params.height = height;
			
			params.setMargins(button.leftX, centerY - this.topOffset, 0, 0);

			if (childCount == 0) {
				this.keypadContainer.addView(cellDrawButton, params);
				return;
			}
			cellDrawButton.setLayoutParams(params);
			return;
		}
		
		// 계산된 좌표에 버튼을 보여주도록 Layout 파라메타를 할당합니다.
		params.width = width;
		params.height = height;
		
		params.setMargins(leftMargin, topMargin, 0, 0);
		if (childCount == 0) {
			this.keypadContainer.addView(cellDrawButton, params);
		} else {
			cellDrawButton.setLayoutParams(params);
		}

		// Counted again, so a cell button added just above makes the count 1.
		childCount = this.keypadContainer.getChildCount();
		if (childCount > 0) {
			for (i = 0; i < childCount; i++) {
				View child = this.keypadContainer.getChildAt(i);
				Object tag = child.getTag();
				if (tag != null) {
					if (((Integer) tag).intValue() == 1) {
						numberDrawButton = (Button) child;
						numberDrawButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		if (numberDrawButton == null) {
			numberDrawButton = new Button(this.context);
			numberDrawButton.setTag(1);
		}
		
		// 팝업인 숫자 버튼을 보여줍니다.
		RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// resId comes from onDrawPopup; id 0 makes getDrawable throw.
		numberDrawable = this.resources.getDrawable(resId);
		numberDrawButton.setBackgroundDrawable(numberDrawable);

		double numberWidth = numberDrawable.getIntrinsicWidth();
		double numberHeight = numberDrawable.getIntrinsicHeight();

		// For example, a 40 px image at scaleRate 1.0 gives a 60 px popup.
		int popupWidth = (int) ((int) (numberWidth * 1.5d) * this.scaleRate);
		popupParams.width = popupWidth;
		popupParams.height = (int) ((int) (numberHeight * 1.5d) * this.scaleRate);

		int orientation = this.context.getResources().getConfiguration().orientation;

		double space, first, second;

		// Orientation-dependent factors: the fraction of the cell used for default and shift keys,
		// the shift-key offset and the vertical step.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			space = 0.7d;
			first = 0.3d;
			second = 1.1d;
		} else {
			space = 0.65d;
			first = 0.38d;
			second = 1.5d;
		}

		int offsetX;
		// Action-key popups are centered over the cell: cell 100 and popup 60 give 20. Default and
		// shift keys use part of the cell: in portrait (100 x 0.65 - 60) / 2 = 2, in landscape (70
		// - 60) / 2 = 5.
		if (cellDrawable != this.defaultKeyBackground
				&& cellDrawable != this.shiftKeyBackground) {
			offsetX = (width - popupWidth) / 2;
		} else {
			offsetX = (int) (width * space - popupWidth) / 2;
		}
		
		// Vertical offset is also derived from widths: (100 - 60) / 2 = 20, times second gives 30
		// in portrait and 22 in landscape.
		int offsetY = (width - popupWidth) / 2;
		// Shift keys first move leftMargin by the computed offset, then use a fraction of the cell
		// width as offset: 100 x 0.38 gives 38 in portrait.
		if(cellDrawable == this.shiftKeyBackground){
			leftMargin += offsetX;
			offsetX = (int) (width * first);
		}
		
		popupParams.setMargins(leftMargin + offsetX, topMargin + (int) (offsetY * second), 0, 0);
		
		// A count of 1 is taken to mean only the cell button is present, so the image button is
		// added now; otherwise it is only moved.
		if (childCount == 1) {
			this.keypadContainer.addView(numberDrawButton, popupParams);
			return;
		}
		numberDrawButton.setLayoutParams(popupParams);
	}
	
	private String getKeypadLabel() {
		return ITranskeyCommon.getKeypadLabel(this.context);
	}
	
	/**
	 * Plays the pooled sound when playSound is on and a sound was loaded: full volume on both
	 * channels, no loop, normal rate.
	 */
	private void playSoundPoolEffect(KeyButton button) {
		
		if (this.keypadState.playSound) {
			if(Global.debug)
				Log.d(StringDecoder.decode(""), CipherSpec.decodeString(""));
			
			if (this.soundId != 0) {
				this.soundPool.play(this.soundId, 1.0f, 1.0f, 0, 0, 1.0f);								
			}
			
		}	
	}
	
	private void initSoundPool(Context context) {
		// Up to 5 simultaneous streams on the music stream.
		this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		
		int resId = this.context.getResources().getIdentifier(StringDecoder.decode(""), CipherSpec.decodeString(""), context.getPackageName());
		// getIdentifier returns 0 when no resource matches; then nothing is loaded and soundId
		// stays 0.
		if (resId != 0) {
			// pre-load
			this.soundId = this.soundPool.load(context, resId, 1);			
		}
	}
	
	/**
	 * Ignores keyCode and returns a random character from '!' (33) to '}' (125), since nextInt(93)
	 * yields 0 to 92; returns char 0 when the named SecureRandom algorithm is missing.
	 */
	private char randomCharFor(int keyCode) {
		
		char cipherChar;
		char empty = (char) 0;
		int asciiOffset;
		
		try {
			SecureRandom random = SecureRandom.getInstance(CipherSpec.decodeString(""));
			asciiOffset = random.nextInt(93);
			cipherChar = (char) (asciiOffset + 33);
		} catch (NoSuchAlgorithmException e) {
			if (Global.debug) {
				Log.d(StringDecoder.decode(""), e.getStackTrace().toString());
			}
			return empty;
		}
		
		return cipherChar;
	}

	/**
	 * Slides the frame up from one own height below into place over 300 ms, under the same
	 * conditions as slideInKeypad.
	 */
	@SuppressLint("NewApi")
	private void slideOutKeypad(ViewGroup keypadFrame) {
		if (this.animateKeypad) {
			if (!this.disableSymbol) {
				AnimationSet animationSet = new AnimationSet(true);
				
				TranslateAnimation animation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
						TranslateAnimation.RELATIVE_TO_SELF,  1.0f, 
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				animation.setDuration(300);
				animationSet.addAnimation(animation);
				keypadFrame.startAnimation(animationSet);
			}
		}
	}
	
	/**
	 * Removes the first CursorView and the child right after it, returning whether a cursor was
	 * found. getChildAt returns null past the end, so a cursor in last place is removed alone.
	 */
	private boolean removeCursorView(LinearLayout container) {
		int childCount, i;
		
		childCount = container.getChildCount();
		for (i = 0; i < childCount; i++) {
			View child = container.getChildAt(i);
			View nextChild = container.getChildAt(i + 1);
			if (child instanceof CursorView) {
				// 커서를 숨깁니다
				container.removeView(child);
				if(nextChild != null)
					container.removeView(nextChild);
				return true;
			}
		}
		return false;
	}


	/** Masks the last shown character once the hide delay has passed. */
	static class HideCursorTask implements Runnable {
		private final TransKeyCtrl ctrl;

		HideCursorTask(TransKeyCtrl ctrl) {
			this.ctrl = ctrl;
		}

		@Override
		public void run() {
			// Runs on the handler's thread once the hide delay has passed.
			ctrl.refreshInputCursor();
		}
	}

	/** An input-field image that keeps the input scrolled to its end when it is laid out. */
	static class CursorImageView extends ImageView {
		private final TransKeyCtrl ctrl;

		CursorImageView(TransKeyCtrl ctrl, Context context) {
			super(context);
			this.ctrl = ctrl;
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// Each layout of an entry scrolls the row to its end, so a newly added entry comes
			// into view.
			ctrl.scrollToEnd();
		}
	}

	/**
	 * Used for the images restoreCipherDisplay rebuilds; behaves like CursorImageView.
	 */
	static class CipherImageView extends CursorImageView {
		CipherImageView(TransKeyCtrl ctrl, Context context) {
			super(ctrl, context);
		}
	}

	/**
	 * Used for the images addKeyImage adds; behaves like CursorImageView.
	 */
	static class KeyImageView3 extends CursorImageView {
		KeyImageView3(TransKeyCtrl ctrl, Context context) {
			super(ctrl, context);
		}
	}

	/** An input-field character that keeps the input scrolled to its end when it is laid out. */
	static class PasswordCharView extends TextView {
		private final TransKeyCtrl ctrl;

		PasswordCharView(TransKeyCtrl ctrl, Context context) {
			super(context);
			this.ctrl = ctrl;
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// Same scroll-to-end behaviour as CursorImageView, for character views.
			ctrl.scrollToEnd();
		}
	}

	/**
	 * Used for the character views showPasswordDots rebuilds; behaves like PasswordCharView.
	 */
	static class PasswordDotView extends PasswordCharView {
		PasswordDotView(TransKeyCtrl ctrl, Context context) {
			super(ctrl, context);
		}
	}

	/** OK of a message dialog: closes it. */
	static class TitledDialogOkListener implements android.content.DialogInterface.OnClickListener {
		/**
		 * The controller is not kept, and every subclass inherits this onClick, so all four dialog
		 * listeners only dismiss.
		 */
		TitledDialogOkListener(TransKeyCtrl ctrl) {
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Button of the symbol-disabled dialog when a dialog title is set.
	 */
	static class TitledDialogListener extends TitledDialogOkListener {
		TitledDialogListener(TransKeyCtrl ctrl) {
			super(ctrl);
		}
	}

	/**
	 * Button of the minimum-length dialog when no dialog title is set.
	 */
	static class UntitledDialogListener extends TitledDialogOkListener {
		UntitledDialogListener(TransKeyCtrl ctrl) {
			super(ctrl);
		}
	}

	/**
	 * Button of the symbol-disabled dialog when no dialog title is set.
	 */
	static class UntitledDialogOkListener extends TitledDialogOkListener {
		UntitledDialogOkListener(TransKeyCtrl ctrl) {
			super(ctrl);
		}
	}
}
