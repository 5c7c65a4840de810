package com.quarira.transkey;

import java.io.Serializable;

/** What a keypad was opened with and what has been typed so far (the key blocks in cipherData). */
public class KeypadState implements Serializable {
	private static final long serialVersionUID = 1L;

	public int keypadType;
	public int lastKeypadType;
	public int currentKeypad;
	public int previousKeypad;
	public int previousKeypadType;
	public int inputType;
	public String label;
	public int labelMode;
	public String alertTitle;
	public String hint;
	public int hintTextSize;
	public int maxLength;
	public int minLength;
	public String maxLengthMessage;
	public String minLengthMessage;
	public int extraFlag;
	public boolean disableSymbol;
	public String disableSymbolMessage;
	public boolean disableSpace;
	public boolean sequentialKey;
	public boolean showCursor;
	public boolean maskImmediately;
	public boolean playSound;
	public boolean playButtonSound;
	public int buttonEventType;
	public int buttonListenerType;
	public boolean useTalkBack;
	public boolean supportSpeakPassword;
	public boolean speakPassword;
	public boolean useShiftOption;
	public boolean useClearButton;
	public int language;
	public int keypadMargin;
	public int keypadTopMargin;
	public int keypadHighestTopMargin;
	public int topMargin;
	public int highestTopMargin;
	public int leftRightMargin;
	public int reduceRate;
	public int editCharReduceRate;
	public int uniqueIdMode;
	public int line3Padding;
	public int layoutOption;
	public int qwertyLayoutOption;
	public boolean layoutFlag;
	public boolean styleFlag;
	public boolean keepShift;
	public int buttonStyle;
	public boolean upperFixMode;
	public boolean useNumpadCancelButton;
	public boolean sameKeyEncrypt;

	/** Encrypted key blocks, 16 bytes a key. */
	public byte[] cipherData;
	/** Count of blocks in cipherData (TransKeyCtrl) or of typed keys (TransKeyDialog). */
	public int length;
	public int inputLength;
	/** One random stand-in character a typed key. */
	public String dummyData = "";
	public StringBuffer[] keySequences = new StringBuffer[1];
	public StringBuffer[] keyTexts = new StringBuffer[1];
}
