package com.quarira.transkey;

/** Switches shared by the keypad classes. */
public class Global {
	/** Logs the keypad's exceptions when true. */
	public static boolean debug = false;
	/** Whether keys are encrypted through the CMVP module (TransKeyCMVP) instead of TransKeyCipher. */
	public static boolean CMVP_MODULE_SUPPORT_MODE = false;
}
