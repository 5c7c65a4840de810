/*
 * Builds a six-digit one-time password from stored token data and tracks the seconds left relative
 * to the last generation. generateOtp loads the session and key records and updates the stored
 * retry count. It then hashes a fixed prefix, the token name, an optional message code, the seed
 * and a counter byte, and truncates the hash to digits. Finally it calls recordSyncTime, whose
 * second getRemainingSeconds uses as its reference.
 */
package app.otp;

import android.content.Context;

import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.LogUtil;
import com.sysavex.motplib.util.UrlCodec;

import app.crypto.HashWrapper;

import app.otp.model.SessionData;
import app.otp.model.TokenInfo;

import app.otp.storage2.EtcInfoFileStore;
import app.otp.storage2.KeyInfoFileStore;

import app.protocol.OtpErrorCode;
import app.protocol.ProtocolConstants;

import java.io.IOException;
import java.util.Arrays;

public class OtpGenerator {
	private Context context;
	/**
	 * Second of the minute, 0 to 59, taken at the last recordSyncTime; it is 0 until the first
	 * call.
	 */
	private int baseSecond;
	private boolean ready;
	private int windowOffset;
	public final int otpModulus = 1000000;
	public final int digitCount = 6;
	
	public OtpGenerator(Context context) {
		 this.context = context;
		 this.windowOffset = 0;
		 this.ready = true;
	}
	
	private String toOtpString(byte[] hs, int truncatonDigits) {

		// truncation offset is derived from the last three bytes of the hash
		int offset = (hs[hs.length - 1] & 0x1f) + (hs[hs.length - 2] & 0xf) + (hs[hs.length - 3] & 0x7); 
		// Masking the top byte with 0x7f keeps the value non-negative, so the modulus yields 0 to
		// 999999, and the loop pads it, e.g. 4321 becomes "004321".
		int trunc = ((hs[offset] & 0x7f) << 24) |
					((hs[offset + 1] & 0xff) << 16) |
					((hs[offset + 2] & 0xff) << 8) | (
					hs[offset + 3] & 0xff);

		trunc %= otpModulus;      	
		String result = Integer.toString(trunc);
		while (result.length() < truncatonDigits) {
			result = "0" + result;
		}
		return result;
	}

	private byte[] hmacOtpBytes(byte[] protocolPrefix, byte[] lastGenTime, byte[] optionValue, byte[] seed, byte reqType) {
		HashWrapper hashWrapper = new HashWrapper();
		hashWrapper.update(protocolPrefix, 0, protocolPrefix.length);
		hashWrapper.update(lastGenTime, 0, lastGenTime.length);
		
		if (optionValue != null)
			hashWrapper.update(optionValue, 0, optionValue.length);
		
		hashWrapper.update(seed, 0, seed.length);
		hashWrapper.update(reqType);
		byte[] otpByteData = hashWrapper.finish();

		return otpByteData;

	}

	private int currentSecond() {
		return (int) ((System.currentTimeMillis() / 1000) % 60);
	}

	public int getRemainingSeconds() {
		int nowSecond = currentSecond();
		// Counts from the synced second. With baseSecond 10 and now 25, the result is 60 - 25 + 10
		// = 45. With now 5, the sum is 65, which folds to 5. When now equals baseSecond, the
		// result is 0.
		int tempSec = (60 - nowSecond + baseSecond);
		int result = tempSec >= 60 ? tempSec - 60 : tempSec;

		if(windowOffset == 0 && ready == false) {
			ready = true;
		}
		
		if(windowOffset != 0 && nowSecond == 1) {
			windowOffset = 0;
		}
		return result;
	}

	public String generateOtp(String msgAuthenticationCode, String otpSN, String encUUID, String tokenType) throws IOException, DecoderException, OTPException {
		EtcInfoFileStore etcFileStore = new EtcInfoFileStore(context);
		KeyInfoFileStore keyInfoFileStore = new KeyInfoFileStore(context);
		SessionData sessionData = etcFileStore.loadEtcInfo(otpSN, tokenType);
		if(sessionData == null) {
			throw new OTPException(OtpErrorCode.BROKEN_FILE);
		}
		TokenInfo keyModel = keyInfoFileStore.loadKeyInfo(sessionData.toEncodedString(), tokenType);
		if(keyModel == null) {
			throw new OTPException(OtpErrorCode.BROKEN_FILE);
		}

		// Seeing the same encUUID as last time increments the stored retry count; a new one stores
		// 0 and the new name. The local counter, cast to its low byte, is the last hash input.
		int counter = keyModel.getRetryCount();
		String preToken = keyModel.getTokenName();
		if(preToken.equals(encUUID)) {
			counter++;
			keyModel.setRetryCount(counter);
		} else {
			keyModel.setRetryCount(0);
			keyModel.setTokenName(encUUID);
		}

		// The session record is loaded again so that its encoded string can be passed when saving
		// the key record, as it was when loading.
		sessionData = etcFileStore.loadEtcInfo(otpSN, tokenType);
		keyInfoFileStore.saveKeyInfo(keyModel, sessionData.toEncodedString(), tokenType);

		// The stored serial is URL-decoded and then Base64-decoded into the seed, while the
		// message code is plain Base64.
		byte[] seedBytes = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(keyModel.getSerial()));
		byte[] optionValue = null;
		if (msgAuthenticationCode != null) {
			optionValue = org.bouncycastle.util.encoders.Base64.decode(msgAuthenticationCode);
		}

		// The inputs go into the hash in a fixed order; changing the order or any input, including
		// the prefix text, changes every password.
		byte[] rawHmac = hmacOtpBytes(ProtocolConstants.PREFIX_OTP.getBytes(), keyModel.getTokenName().getBytes(), optionValue, seedBytes, (byte) counter);

		LogUtil.debug("keyModel.getLastGenTime() = " + keyModel.getTokenName());

		int remSec = currentSecond();
		if(remSec > 60) {
			this.ready = false;
			windowOffset = 60;
		} else {
			this.ready = true;
			windowOffset = 0;
		}

		// Setting baseSecond here makes getRemainingSeconds count from this generation.
		recordSyncTime();
		return toOtpString(rawHmac, digitCount);
	}

	public boolean isReady() {
		return ready;
	}

	public void recordSyncTime() {
		baseSecond = currentSecond();
	}
}
