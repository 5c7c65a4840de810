/*
 * Software authenticator that answers a challenge with a time-based one-time password. It reports
 * itself usable when the platform offers an ECDSA or RSA key pair generator. getNeoOTP hashes the
 * challenge, passes the hex digest to Otp.generateTOTP and records any failure in errorStatus,
 * which callers read with getErrorStatus and reset with clearError. initialize and processCertify
 * do no work and report success.
 */
package app.authenticator;

import android.content.Context;
import android.util.Base64;

import auth.ErrorCode;
import auth.ErrorInfo;
import auth.NeoStore;

import app.otp2.EcdsaSigner;
import app.otp2.HashUtil;
import app.otp2.Otp;
import app.otp2.RsaSigner;
import app.util.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class SoftOtpDevice implements SecureDevice {
	public static String AAID				= "FFFF#0001";

	private String 		deviceName			= "SoftOTP";
	private short 		deviceType			= 512;
	/**
	 * DEVICETYPE_MAX - 1 is 11 - 1 = 10, the same value as DEVICETYPE_NEOOTP.
	 */
	private short 		deviceIndex			= SecureDevice.DEVICETYPE_MAX - 1;
	private char  		authAlgo			= SecureDevice.AUTH_ALOG_HASH1;
	private short 		authVers			= 1;
	
	private ErrorInfo	errorStatus			= new ErrorInfo(ErrorCode.NO_ERROR);

	public boolean clearError() {
		// Resets the status to NO_ERROR so that a later getErrorStatus does not report a stale
		// failure; the result is true even when there is nothing to reset.
		if(errorStatus!=null) {
			errorStatus.setError(ErrorCode.NO_ERROR);
		}
		return true;
	}
	
	public String getAAID() {
		return AAID;
	}
	
	public char getAuthAlgo() {
		return authAlgo;
	}
	
	public short getAuthVers() {
		return authVers;
	}
	
	public byte[] getCert() {
		// The certificate is decoded afresh on each call, so every caller gets its own array and
		// may modify it.
		byte[]	certBinary	= Base64.decode("MIIDuTCCAqECAQEwDQYJKoZIhvcNAQEFBQAwgY4xCzAJBgNVBAYTAktSMSwwKgYDVQQKFCNOSCBJTlZFU1RNRU5UICYgU0VDVVJJVElFUyBDTy4sTFRELjEhMB8GA1UECxMYQ2VydGlmaWNhdGlvbiBkZXBhcnRtZW50MRAwDgYDVQQDEwdSb290IENBMRwwGgYJKoZIhvcNAQkBFg1hdXRoQG5ocXYuY29tMB4XDTE3MDIwMzAxMDMwNFoXDTI3MDIwMTAxMDMwNFowgbUxCzAJBgNVBAYTAktSMSwwKgYDVQQKFCNOSCBJTlZFU1RNRU5UICYgU0VDVVJJVElFUyBDTy4sTFRELjEhMB8GA1UECxMYQ2VydGlmaWNhdGlvbiBkZXBhcnRtZW50MTcwNQYDVQQDFC5OSCBJTlZFU1RNRU5UICYgU0VDVVJJVElFUyBkZXZpY2UgY2VyaXRpY2F0aW9uMRwwGgYJKoZIhvcNAQkBFg1hdXRoQGhucXYuY29tMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5JrGeC+gF6bsVoto/KEC0jVPgVHRoJcyNvi4LFaFFZi7376Ba1j6b/o/kBItgj40Kmg2XLKskirOhC9TGDxyIeylV8TJ5KEhRDUxER9a8iFBsuNrsUP1i2j9tkLmUshfqAQwy5rxXMdSTsfF7TBnK6inQIWInfbGESRfZy2bvchTo8Uz/AKv+wauaPHiszOxIm3RNAoSMgY4XMmeuj7SrM6bI7rtEgrr9CJdM6XPKOpxqo08ZpH19dUTlp2qaiYsSEGslNJNiGhXqbf+bwPKQAqhe5KeNgLI/RbVK36h9jyw/fsZgEhMFUaay83EuAsIA7YB3THC1XPCHNKLUwZ1NQIDAQABMA0GCSqGSIb3DQEBBQUAA4IBAQCUD82RdTr3E87PrPx+6ykVWtb6l4FRryvMadJJ6n3uGewUlsIEUuUdirjV020UhknrTqgzfvaItlLOShkpbuIAzn6n9r6zs2wMLOo/CU1jMcqOIIZ96yYaPt+HhevdJn8I//SBSTXHcdwdf/Fb3hFw0kW0xfiPTknREb1snhbq3JX9TzGcM60r9ic+QAj/DyqNQ7EAbnXdlXheljvmXJXfAkJZTDQGYzP1FCVL8CXRVCgZ37oJonzKeBNX9mkOHQBUdCn72odPPKz2Brr5Tgfm4RUTKHrNdXH6W3D4GScPaoDeGuVKkJ8ErazjzpS7iX4bYCwxhuxuRHS/zoR0xXEF", Base64.DEFAULT);
		return certBinary;
	}
	
	public short getDeviceIndex() {
		return deviceIndex;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	
	public short getDeviceType() {
		return deviceType;
	}
	
	public ErrorInfo getErrorStatus() {
		return errorStatus;
	}
	
	public boolean initialize(Context context, NeoStore stroe) {
		return true;
	}
	
	public byte[] getNeoOTP(byte[] challenge) {
		// The bytes become a string in the platform default charset. SHA-256 then turns that
		// string into 64 lowercase hex characters, which are passed as the first argument to
		// Otp.generateTOTP.
		String	challengeString = new String(challenge);
		String	sha256Value1	= HashUtil.SHA256(challengeString);
        // Current time in whole seconds, used only for the trace line.
        long 	time 			= new Date().getTime()/1000L;
		String 	NeoThrOtpVal 	= null;
		try {
			NeoThrOtpVal	= Otp.generateTOTP(sha256Value1, 0, 6, 0);
            Logger.TraceStr("DeviceNEOOTP", Logger.Level.NOR, "Time[" + String.valueOf(time) + "]");
		} catch (InvalidKeyException e) {
			// A failure is stored in errorStatus and signalled by a null result, so the caller
			// must read getErrorStatus for the cause.
			errorStatus.setError(ErrorCode.DEVICE_NEOOTP_GET_NEOOTP_INVALIDKEYECEPTION, e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			errorStatus.setError(ErrorCode.DEVICE_NEOOTP_GET_NEOOTP_NOSUCHALGORITHM, e);
			return null;
		}
		return NeoThrOtpVal!=null?NeoThrOtpVal.getBytes():null;
	}

	
	public boolean 	processCertify	(String challenge) {
		return true;
	}	
	
	public boolean isAvailable() {
		// Above Gingerbread, ECDSA is tried first and RSA second; at or below Gingerbread only RSA
		// counts. RsaSigner.isSupport may also switch RsaSigner's provider to another one, which
		// later RSA calls then use.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			if(EcdsaSigner.isSupport()) {
		        Logger.TraceStr("DeviceNEOOTP", Logger.Level.DBG, "ECDSA Secure Support!");
			} else if(RsaSigner.isSupport()) {
		        Logger.TraceStr("DeviceNEOOTP", Logger.Level.DBG, "RSA Secure Support!");
			} else {
				return false;
			}
		} else {
			if(RsaSigner.isSupport()) {
		        Logger.TraceStr("DeviceNEOOTP", Logger.Level.DBG, "RSA Secure Support!");
			}
			else {
				return false;
			}
		}
		return true;
	}

}
