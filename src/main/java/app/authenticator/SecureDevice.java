/*
 * Contract that each authenticator device implements, together with shared constants: device type
 * codes, identifier keys, API version numbers and a hash algorithm code. Callers read identity and
 * certificate through the getters and call initialize before use. After a failed call they read
 * the details from getErrorStatus and reset them with clearError.
 */
package app.authenticator;

import android.content.Context;

import auth.ErrorInfo;
import auth.NeoStore;

public interface SecureDevice {
	public static final short DEVICETYPE_NONE		= 0;
	public static final short DEVICETYPE_PRESENCE	= 1;
	public static final short DEVICETYPE_FINGERPRINT= 2;
	public static final short DEVICETYPE_PASSCODE	= 3;
	public static final short DEVICETYPE_VOICEPRINT	= 4;
	public static final short DEVICETYPE_FACEPRINT	= 5;
	public static final short DEVICETYPE_LOCATION	= 6;
	public static final short DEVICETYPE_EYEPRINT	= 7;
	public static final short DEVICETYPE_PATTERN	= 8;
	public static final short DEVICETYPE_HANDPRINT	= 9;
	public static final short DEVICETYPE_NEOOTP		= 10;
	/**
	 * One above the largest type code, so valid codes run from 0 to 10.
	 */
	public static final short DEVICETYPE_MAX		= 11;

	public static final String MANUFACINFO			= "DBMI";
	public static final String DEVICE_ID			= "TMGID";
	public static final long   AUTH_API_VERSION_INIT= 10000;
	public static final long   AUTH_API_VERSION_1_1	= 10001;
	/**
	 * The current version, equal to AUTH_API_VERSION_1_1, which is 10001.
	 */
	public static final long   AUTH_API_VERSION     = AUTH_API_VERSION_1_1;
	public static final char   AUTH_ALOG_HASH1     	= '1';
	
	public String		getAAID();		//Authenticator AAID
	public short		getDeviceType();
	public short		getDeviceIndex();
	public String		getDeviceName();
	public byte[]		getCert();
	public char         getAuthAlgo();
	public short		getAuthVers();
	
	public boolean 		isAvailable();
	public boolean 		initialize(Context context, NeoStore stroe);
	public boolean 		processCertify(String challenge);
	
	public byte[]		getNeoOTP(byte[] challenge);
	
	public ErrorInfo	getErrorStatus();
	public boolean		clearError();
}
