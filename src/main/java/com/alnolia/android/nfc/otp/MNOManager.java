/*
 * Drives a contactless smart card over IsoDep to issue one-time passwords, set and unlock PINs,
 * and read card attributes. Native methods run the select, mutual authentication and issue
 * exchanges; the session key from mutualAuth then selects AES (16 bytes) or DES (24 bytes) for
 * each encrypted command and reply. Every status check uses verifyRespAPDU, and the selected
 * response kept in cardData feeds the getters at fixed offsets. The card and application are
 * static, so all instances share them, and callers must set the application and card, then select
 * and mutually authenticate before any session-key operation. PIN strings pass through the
 * pluggable SecureDecoder, and time fields add the stored server gap from ServerTimeSync.
 */
package com.alnolia.android.nfc.otp;

import android.app.Application;
import android.content.Context;
import android.nfc.tech.IsoDep;

import sdk.core.cipher.aes.AesCipher;
import sdk.core.cipher.des.DesCipher;
import sdk.core.util.HexUtil;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MNOManager {
	/**
	 * Static, so a card set through any instance is the one every instance transceives with.
	 */
	private static IsoDep card;
	private static Application application;
	/**
	 * Turns caller PIN strings into digit bytes; the default passes them through unchanged.
	 */
	private SecureDecoder	secureInput = new PlainDecoder();
	static {
		System.loadLibrary("smart-otp");
	}
	/**
	 * Set only by mutualAuth; its length, 16 or 24, picks AES or DES everywhere it is used.
	 */
	private byte[]	sessionKey;
	/**
	 * Full select response, status word included; the getters read it by byte offset.
	 */
	private byte[]	cardData;
	private native byte[] mutualAuth(IsoDep card, Context ctx);
	private native byte[] select(IsoDep card);
	private native byte[] issue(IsoDep card, Context ctx);
	
	/**
	 * Big-endian low three bytes of value; for example 123456 (0x01E240) gives 01 E2 40, and
	 * anything above 0xFFFFFF loses its top byte.
	 */
	private static byte[] intToBytes3(int value) {
		byte[] bResult = new byte[3];
		bResult[0] = (byte) ((value & 0xFF0000) >> 16);
		bResult[1] = (byte) ((value & 0xFF00) >> 8);
		bResult[2] = (byte) (value & 0xFF);
		return bResult;
	}
	
	/**
	 * Keeps only the low 16 bits in bytes 1 and 2 behind a zero byte; a four-digit PIN such as
	 * 1234 (0x04D2) becomes 00 04 D2.
	 */
	private static byte[] intToPartialBytes(int value) {
		byte[] bResult = new byte[3];
		bResult[0] = 0;
		bResult[1] = (byte) ((value & 0xFF00) >> 8);
		bResult[2] = (byte) (value & 0xFF);
		return bResult;
	}
	/**
	 * Big-endian four bytes of value.
	 */
	private static byte[] intToBytes4(int value) {
		byte[] bResult = new byte[4];
		bResult[0] = (byte) ((value & 0xFF000000) >> 24);
		bResult[1] = (byte) ((value & 0xFF0000) >> 16);
		bResult[2] = (byte) ((value & 0xFF00) >> 8);
		bResult[3] = (byte) (value & 0xFF);
		return bResult;
	}
	
	// Minutes since 2000-01-01 00:00 (UTC+9), corrected by the stored server time gap
	private byte[] currentTimeBytes(){
		// getTimeGap reads the static application of ServerTimeSync, so it is handed over here
		// before the gap is read.
		new ServerTimeSync().setApp(application);
		// The cast to int happens before the division by 60. For example, an adjusted time of
		// 946652400 + 3600 seconds gives 3600 / 60 = 60, encoded as 00 00 00 3C.
		return intToBytes4((int) (((System.currentTimeMillis() + ServerTimeSync.getTimeGap()) / 1000) - 946652400) / 60);
	}
	
	/**
	 * 0x23 is the ASCII character '#'.
	 */
	private byte separator = 0x23;
	
	/**
	 * Builds url#mid# when mid is non-empty, or url# otherwise, using the platform default
	 * charset; for example "a" and "b" give the bytes of "a#b#".
	 */
	private byte[] buildHashInput(String url, String mid) {
		byte[] retVal = null;
		byte[] bUrl = url.getBytes();
		
		if(mid != null && mid.length() > 0){
			byte[] bMid = mid.getBytes();
			retVal = new byte[bUrl.length + bMid.length + 2];
			int offset = 0;
			System.arraycopy(bUrl, 0, retVal, offset, bUrl.length);
			offset += bUrl.length;
			retVal[offset] = separator;
			offset += 1;
			System.arraycopy(bMid, 0, retVal, offset, bMid.length);
			offset += bMid.length;
			retVal[offset] = separator;
		} else {
			retVal = new byte[bUrl.length + 1];
			int offset = 0;
			System.arraycopy(bUrl, 0, retVal, offset, bUrl.length);
			offset += bUrl.length;
			retVal[offset] = separator;
		}
		return retVal;
	}
	
	/**
	 * Returns the 32-byte digest, or null if the provider lacks SHA-256, which sends computeOtp
	 * down its path without a hash.
	 */
	private byte[] sha256(byte[] input){
		byte[] retVal = null;
		
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			retVal = md.digest(input);
		} catch (NoSuchAlgorithmException e) {
		}
		
		return retVal;
	}
	
	/**
	 * Builds the plain block from a zero byte, the three bytes from intToPartialBytes, the appTag
	 * hex, the four time bytes and the optional hash. It encrypts the block with the session key,
	 * sends it, strips the status word and decrypts the reply into a three-byte big-endian number.
	 * It returns -1 when the transfer, status check, decryption or length check fails.
	 */
	private int computeOtp(int otpIndex, String appTag, byte[] urlNmidHash, byte[] refId) {
		int retVal = -1;
		byte[] plainOtpSrc = null;
		// Only a 32-byte hash, as sha256 returns, is appended; null or any other length builds the
		// shorter block.
		if(urlNmidHash != null && urlNmidHash.length == 32) {
			
			// appTag is spliced in as hex text, so it must hold an even number of hex digits for
			// fromHex to parse.
			plainOtpSrc = HexUtil.fromHex("00" + HexUtil.toHex(intToPartialBytes(otpIndex)) +
					appTag + HexUtil.toHex(currentTimeBytes()) + HexUtil.toHex(urlNmidHash));
		} else {
			plainOtpSrc = HexUtil.fromHex("00" + HexUtil.toHex(intToPartialBytes(otpIndex)) +
					appTag + HexUtil.toHex(currentTimeBytes()));
		}
		
		byte[] seSeq = null;
		
		if(sessionKey.length == 16) {
			seSeq = AesCipher.encrypt(plainOtpSrc, sessionKey);
		} else if (sessionKey.length == 24) {
			seSeq = DesCipher.encrypt(plainOtpSrc, sessionKey);
		}
		
		byte[] cardResp = null;
		
		try {
			// The command header differs with whether the hash was included, matching the longer
			// or shorter ciphertext.
			if(urlNmidHash != null && urlNmidHash.length == 32) {
				cardResp = card.transceive(HexUtil.fromHex("942A010030" + HexUtil.toHex(seSeq)));
			} else {
				cardResp = card.transceive(HexUtil.fromHex("942A010010" + HexUtil.toHex(seSeq)));
			}
		} catch (IOException e) {
			return retVal;
		}
		
		byte[] decResp;
		// Keeps the reply without its last two status bytes for decryption.
		if(verifyRespAPDU(cardResp)) {
			decResp = new byte[cardResp.length - 2];
			System.arraycopy(cardResp, 0, decResp, 0, decResp.length);
		} else {
			// On a failed status, the first two response bytes go to the caller's refId, which
			// must hold at least two bytes.
			System.arraycopy(cardResp, 0, refId, 0, 2);
			return retVal;
		}
		
		byte[] plainNewSeSeq = null;
		try {
			if(sessionKey.length == 16) {
				plainNewSeSeq = AesCipher.decrypt(decResp, sessionKey);
			} else if (sessionKey.length == 24) {
				plainNewSeSeq = DesCipher.decrypt(decResp, sessionKey);
			}
		} catch (Exception e) {
			return retVal;
		}
		
		// For example, a decrypted 01 02 03 gives 0x010203 = 66051; the plaintext is wiped after
		// use.
		if(plainNewSeSeq != null && plainNewSeSeq.length == 3) {
			retVal =	((plainNewSeSeq[0] & 0xFF) << 16) |
					(((plainNewSeSeq[1] & 0xFF) << 8)) |
					(plainNewSeSeq[2] & 0xFF);
			for(int i = 0; i < plainNewSeSeq.length; i++) {
				plainNewSeSeq[i] = 0x00;
			}
		} else {
			retVal = -1;
			return retVal;
		}
		
		return retVal;
	}
	
	/**
	 * The key from the native exchange is kept only when its length is 16 or 24; otherwise the old
	 * key stays and false is returned.
	 */
	public boolean mutualAuth() {
		byte[] sesKey = mutualAuth(card, application);
		if(sesKey.length == 16 || sesKey.length == 24) {
			sessionKey = sesKey;
		}else {
			return false;
		}
		return true;
	}
	
	/**
	 * Needs a prior successful mutualAuth, since computeOtp reads sessionKey without a null check.
	 */
	public int generateOtp(String pin, boolean isEncodedPin, String appTag, String url, String mid, byte[] refId) {
		int retVal = -1;
		byte[] plainPin = null;
		
		if(isEncodedPin) {
			plainPin = secureInput.dec(pin);
		} else {
			plainPin = pin.getBytes();
		}
		
		// Only four-byte PINs proceed; anything else returns -1 before the card is contacted.
		if(plainPin.length != 4) {
			return retVal;
		}
		
		// Each byte minus 0x30 ('0') is one digit; "1234" gives 1*1000 + 2*100 + 3*10 + 4 = 1234.
		int iPin = (plainPin[0] - 0x30) * 1000 + (plainPin[1] - 0x30) * 100 + (plainPin[2] - 0x30) * 10 + (plainPin[3] - 0x30);
		
		for(int i = 0; i < plainPin.length; i++) {
			plainPin[i] = 0;
		}
		
		// The hash is used only when both url and mid are non-null; otherwise no hash is sent.
		if(url != null && mid != null) {
			byte[] urlNmidHash = sha256(buildHashInput(url, mid));
			
			retVal = computeOtp(iPin, appTag, urlNmidHash, refId);
		} else {
			retVal = computeOtp(iPin, appTag, null, refId);
		}
		return retVal;
	}
	
	/**
	 * True when the hex text of the response ends in 9000, the ISO 7816-4 success status word.
	 */
	public boolean verifyRespAPDU(byte[] apdu) {
		String apduStr = HexUtil.toHex(apdu);
		if(apduStr.endsWith("9000")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sends the six-digit PIN and the time in plain form, with no session-key encryption. Any
	 * exception, including a PIN shorter than six bytes, leaves the result false.
	 */
	public boolean unlockNinit(String pin, byte[] refId) {
		boolean retVal = false;
		byte[] plainPin = secureInput.dec(pin);
		
		byte[] currentDt = currentTimeBytes();
		
		try {
			int iPin = (plainPin[0] - 0x30) * 100000 + 
					(plainPin[1] - 0x30) * 10000 + 
					(plainPin[2] - 0x30) * 1000 + 
					(plainPin[3] - 0x30) * 100 + 
					(plainPin[4] - 0x30) * 10  + 
					(plainPin[5] - 0x30);
			
			byte[] bPin = intToBytes3(iPin);
			
			// Layout: one zero byte, the three PIN bytes, then the four time bytes.
			byte[] unlockCmd = new byte[8];
			unlockCmd[0] = 0x00;
			System.arraycopy(bPin, 0, unlockCmd, 1, 3);
			System.arraycopy(currentDt, 0, unlockCmd, 4, 4);
			
			String apduStr = "9421010108"+HexUtil.toHex(unlockCmd);
			
			byte[] cardResp = card.transceive(HexUtil.fromHex(apduStr));
			
			if(verifyRespAPDU(cardResp)) {
				retVal = true;
			} else {
				System.arraycopy(cardResp, 0, refId, 0, 2);
			}
		} catch (Exception e) {
		}
		
		return retVal;
	}
	
	/**
	 * Builds the same eight-byte PIN and time block as unlockNinit, but encrypts it with the
	 * session key first. Any exception, including a missing session key, returns false.
	 */
	public boolean unlock(String pin, byte[] refId) {
		boolean retVal = false;
		byte[] plainPin = secureInput.dec(pin);
		
		byte[] currentDt = currentTimeBytes();
		
		try {
			int iPin = (plainPin[0] - 0x30) * 100000 + 
					(plainPin[1] - 0x30) * 10000 + 
					(plainPin[2] - 0x30) * 1000 + 
					(plainPin[3] - 0x30) * 100 + 
					(plainPin[4] - 0x30) * 10  + 
					(plainPin[5] - 0x30);
			
			for(int i = 0; i < plainPin.length; i++) {
				plainPin[i] = 0;
			}
			
			byte[] bPin = intToBytes3(iPin);
			
			byte[] unlockCmd = new byte[8];
			unlockCmd[0] = 0x00;
			System.arraycopy(bPin, 0, unlockCmd, 1, 3);
			System.arraycopy(currentDt, 0, unlockCmd, 4, 4);
			
			byte[] seSeq = null;
			byte[] unlockAPDU = null;
			// The header differs for AES and DES, matching their ciphertext sizes.
			if(sessionKey.length == 16) {
				seSeq = AesCipher.encrypt(unlockCmd, sessionKey);
				unlockAPDU = HexUtil.fromHex("9421010010" + HexUtil.toHex(seSeq));
			} else if (sessionKey.length == 24) {
				seSeq = DesCipher.encrypt(unlockCmd, sessionKey);
				unlockAPDU = HexUtil.fromHex("9421010008" + HexUtil.toHex(seSeq));
			}
			
			byte[] cardResp = card.transceive(unlockAPDU);
			
			if(verifyRespAPDU(cardResp)) {
				retVal = true;
			} else {
				System.arraycopy(cardResp, 0, refId, 0, 2);
			}
		} catch (Exception e) {
		}
		
		return retVal;
	}
	
	public byte[] issue() {
		return issue(card, application);
	}
	
	/**
	 * Zero-pads the PIN into a 16-byte block, encrypts it and returns the raw response, status
	 * word included, leaving interpretation to the caller. Returns null on any exception, such as
	 * a PIN longer than 16 bytes or no session key.
	 */
	public byte[] verifyPin(String pin) {
		byte[] retVal = null;
		try {
			byte[] plainPin = secureInput.dec(pin);
			byte[] block = new byte[16];
			for(int i = 0; i < plainPin.length; i++) {
				block[i] = plainPin[i];
				plainPin[i] = 0x00;
			}
			
			byte[] seVal = null;
			
			if(sessionKey.length == 16) {
				seVal = AesCipher.encrypt(block, sessionKey);
			} else if (sessionKey.length == 24) {
				seVal = DesCipher.encrypt(block, sessionKey);
			}
			
			for(int i = 0; i < block.length; i++) {
				block[i] = 0x00;
			}
			
			byte[] verifyCmdBytes = HexUtil.fromHex("0420000110"+HexUtil.toHex(seVal));
			
			retVal = card.transceive(verifyCmdBytes);
		} catch (Exception e) {
			retVal = null;
		}
		
		return retVal;
	}
	
	/**
	 * Sends a fixed command with no data and returns the raw response, or null on any exception.
	 */
	public byte[] getRemainTime() {
		byte[] retVal = null;
		try {
			byte[] getRemainTimeCmd = HexUtil.fromHex("0420000100");
			retVal = card.transceive(getRemainTimeCmd);
		} catch (Exception e) {
			retVal = null;
		}
		return retVal;
	}
	
	/**
	 * Parses an eight-digit code; for example "00065536" gives 65536, packed as 01 00 00, and
	 * values above 16777215 keep only their low three bytes. The packed bytes are encrypted and
	 * sent, and on a failed status the first two response bytes go to refId.
	 */
	public boolean verifyNewPhoneCode(String pin, byte[] refId) {
		boolean retVal = false;
		try {
			byte[] plainPin = secureInput.dec(pin);
			
			int iPin = (plainPin[0] - 0x30) * 10000000 + 
					(plainPin[1] - 0x30) * 1000000 + 
					(plainPin[2] - 0x30) * 100000 + 
					(plainPin[3] - 0x30) * 10000 + 
					(plainPin[4] - 0x30) * 1000 + 
					(plainPin[5] - 0x30) * 100 + 
					(plainPin[6] - 0x30) * 10 + 
					(plainPin[7] - 0x30);
			
			for(int i = 0; i < plainPin.length; i++) {
				plainPin[i] = 0;
			}
			
			byte[] bPin = intToBytes3(iPin);
			
			byte[] seSeq = null;
			byte[] verifyAPDU = null;
			if(sessionKey.length == 16) {
				seSeq = AesCipher.encrypt(bPin, sessionKey);
				verifyAPDU = HexUtil.fromHex("0420000210" + HexUtil.toHex(seSeq));
			} else if (sessionKey.length == 24) {
				seSeq = DesCipher.encrypt(bPin, sessionKey);
				verifyAPDU = HexUtil.fromHex("0420000208" + HexUtil.toHex(seSeq));
			}
			
			for(int i = 0; i < bPin.length; i++) {
				bPin[i] = 0;
			}
			
			byte[] cardResp = card.transceive(verifyAPDU);
			
			if(verifyRespAPDU(cardResp)) {
				retVal = true;
			} else {
				System.arraycopy(cardResp, 0, refId, 0, 2);
			}
		} catch (Exception e) {
		}
		
		return retVal;
	}
	
	/**
	 * Runs only on a connected card; cardData is replaced only when the status is success.
	 */
	public boolean select() {
		if(card.isConnected()) {
			byte[] selRes = select(card);
			if(verifyRespAPDU(selRes)) {
				cardData = selRes;
				return true;				
			}		}
		return false;
	}
	
	/**
	 * Returns the decrypted three-byte value, or null on a failed status, a wrong length or any
	 * exception.
	 */
	public byte[] getVenderCode() {
		byte[] retVal = null;
		try {
			byte[] verifyCmdBytes = null;
			if(sessionKey.length == 16) {
				verifyCmdBytes = HexUtil.fromHex("04CA010110");
			} else if (sessionKey.length == 24) {
				verifyCmdBytes = HexUtil.fromHex("04CA010108");
			}
			byte[] cardResp = card.transceive(verifyCmdBytes);
			
			byte[] cardRespData = null;
			if(verifyRespAPDU(cardResp)) {
				cardRespData = new byte[cardResp.length - 2];
				System.arraycopy(cardResp, 0, cardRespData, 0, cardRespData.length);
			} else {
				return null;
			}
			byte[] plainVC = null;
			if(sessionKey.length == 16) {
				plainVC = AesCipher.decrypt(cardRespData, sessionKey);
			} else if (sessionKey.length == 24) {
				plainVC = DesCipher.decrypt(cardRespData, sessionKey);
			}
			
			if(plainVC.length != 3) {
				return null;
			} 
			retVal = plainVC;
		} catch (Exception e) {
			retVal = null;
		}
		
		return retVal;
	}
	
	/**
	 * Same flow as getVenderCode, but with its own command and an eight-byte plaintext.
	 */
	public byte[] getExpiredDate() {
		byte[] retVal = null;
		try {
			byte[] verifyCmdBytes = null;
			if(sessionKey.length == 16) {
				verifyCmdBytes = HexUtil.fromHex("04CA010210");
			} else if (sessionKey.length == 24) {
				verifyCmdBytes = HexUtil.fromHex("04CA010208");
			}
			byte[] cardResp = card.transceive(verifyCmdBytes);
			
			byte[] cardRespData = null;
			if(verifyRespAPDU(cardResp)) {
				cardRespData = new byte[cardResp.length - 2];
				System.arraycopy(cardResp, 0, cardRespData, 0, cardRespData.length);
			} else {
				return null;
			}
			byte[] expDate = null;
			if(sessionKey.length == 16) {
				expDate = AesCipher.decrypt(cardRespData, sessionKey);
			} else if (sessionKey.length == 24) {
				expDate = DesCipher.decrypt(cardRespData, sessionKey);
			}
			
			if(expDate.length != 8) {
				return null;
			} 
			retVal = expDate;
		} catch (Exception e) {
			retVal = null;
		}
		
		return retVal;
	}
	
	public String getNewPhoneCode() {
		String retVal = null;
		try {
			byte[] verifyCmdBytes = HexUtil.fromHex("04CA0200");
			
			byte[] cardResp = card.transceive(verifyCmdBytes);
			byte[] cardRespData = null;
			if(verifyRespAPDU(cardResp)) {
				cardRespData = new byte[cardResp.length - 2];
				System.arraycopy(cardResp, 0, cardRespData, 0, cardRespData.length);
			} else {
				return null;
			}
			
			byte[] plainNPC = null;
			if(sessionKey.length == 16) {
				plainNPC = AesCipher.decrypt(cardRespData, sessionKey);
			} else if (sessionKey.length == 24) {
				plainNPC = DesCipher.decrypt(cardRespData, sessionKey);
			}
			
			// The three decrypted bytes form a big-endian number printed as eight zero-padded
			// digits; 01 00 00 gives "00065536".
			retVal = String.format("%08d", 
					((((plainNPC[0] & 0xFF) << 16) | (((plainNPC[1] & 0xFF) << 8)) | (plainNPC[2] & 0xFF))));
		} catch (Exception e) {
			retVal = null;
		}
		
		return retVal;
	}
	
	/**
	 * The PIN is zero-padded into 16 bytes and encrypted with the padded variant, so the
	 * ciphertext size is not fixed.
	 */
	public boolean setUserPin(String userPin) {
		boolean retVal = false;
		try {
			byte[] plainPin = secureInput.dec(userPin);
			
			
			byte[] block = new byte[16];
			for(int i = 0; i < plainPin.length; i++) {
				block[i] = plainPin[i];
				plainPin[i] = 0x00;
			}
			
			// Returns false without contacting the card when no session has been established.
			if(sessionKey == null) {
				return retVal;
			}
			
			byte[] seVal = null;
			
			if(sessionKey.length == 16) {
				seVal = AesCipher.encryptPadded(block, sessionKey);
			} else if (sessionKey.length == 24) {
				seVal = DesCipher.encryptPadded(block, sessionKey);
			}
			for(int i = 0; i < block.length; i++) {
				block[i] = 0x00;
			}
			// The length byte is computed from the ciphertext, printed as two hex digits.
			byte[] bUserPin = HexUtil.fromHex("94240100" + String.format("%02X", seVal.length) + HexUtil.toHex(seVal));
			
			byte[] cardResp = card.transceive(bUserPin);
			
			if(verifyRespAPDU(cardResp)) {
				retVal = true;
			}
		} catch (Exception e) {
			retVal = false;
		}
		
		return retVal;
	}
	
	/**
	 * Encrypts a single byte, 01 to enable and 00 to disable, and sends it; any exception returns
	 * false.
	 */
	public boolean setUserPinUse(boolean isUse) {
		boolean retVal = false;
		
		try {
			byte[] bArrResetUse = new byte[1];
			if(isUse) {
				bArrResetUse[0] = 0x01;
			}
			
			byte[] apdu = null;
			
			if(sessionKey.length == 16) {
				byte[] seVal = AesCipher.encrypt(bArrResetUse, sessionKey);
				apdu = HexUtil.fromHex("04DA000010"+HexUtil.toHex(seVal));
			} else if (sessionKey.length == 24) {
				byte[] seVal = DesCipher.encrypt(bArrResetUse, sessionKey);
				apdu = HexUtil.fromHex("04DA000008"+HexUtil.toHex(seVal));
			}
			
			byte[] cardResp = card.transceive(apdu);
			if(verifyRespAPDU(cardResp)) {
				retVal = true;
			}
		} catch (Exception e) {
			retVal = false;
		}
		
		return retVal;
	}
	
	/**
	 * The getters read fixed offsets of cardData; before a successful select, the failure is
	 * rethrown as a plain Exception.
	 */
	public byte getAlgoType() throws Exception {
		try {
			return cardData[25];			
		} catch (Exception e) {
			throw new Exception("Algorithm Type is not setted");
		}
	}
	
	/**
	 * True when the byte at offset 27 is zero; it is not guarded, so calling it before select
	 * throws.
	 */
	public boolean isPairingUse() {
		boolean retVal = false;
		if(cardData[27] == 0) {
			retVal = true;
		}
		return retVal;
	}
	
	public byte getAppletVersion() throws Exception {
		try {
			return cardData[21];
		} catch (Exception e) {
			throw new Exception("Applet Version is not setted");
		}
	}
	
	public byte getTempAuthInfo() throws Exception {
		try {
			return cardData[27];
		} catch (Exception e) {
			throw new Exception("tmepAuthInfo is not setted");
		}
	}
	
	public byte getIsUseUserPin() throws Exception {
		try {
			return cardData[26];
		} catch (Exception e) {
			throw new Exception("User PIN use status infomation is not setted");
		}
	}
	
	public byte getStatus() throws Exception {
		try {
			return cardData[28];
		} catch (Exception e) {
			throw new Exception("Status infomation is not setted");
		}
	}
	
	/**
	 * Copies bytes 22 to 24, with no guard against a missing or short cardData.
	 */
	public byte[] getIssuer() {
		byte[] retVal = new byte[3];
		
		System.arraycopy(cardData, 22, retVal, 0, 3);
		
		return retVal;
	}
	
	/**
	 * Copies the 12 bytes at offsets 29 to 40, or returns null when cardData is missing or too
	 * short.
	 */
	public byte[] getSerialNum() {
		byte[] retVal = null;
		try {
			retVal = new byte[12];
			System.arraycopy(cardData, 29, retVal, 0, 12);
		} catch (Exception e) {
			retVal = null;
		}
		
		return retVal;
	}
	
	public void setApplication(Application app) {
		application = app;
	}
	
	/**
	 * False when no card has been set or the check throws.
	 */
	public boolean isConnected() {
		boolean retVal = false;
		try {
			if(card == null) {
				return retVal;
			}
			retVal = card.isConnected();
		} catch (Exception e) {
			retVal = false;
		}
		return retVal;
	}
	
	/**
	 * Replaces the shared card for all instances and sets a 20000 ms transceive timeout.
	 */
	public void setCardConnect(IsoDep newCard) {
		card = newCard;
		card.setTimeout(20000);
	}
	
	/**
	 * Replaces the decoder used by every PIN-taking method on this instance.
	 */
	public void setSecureInput(SecureDecoder decoder) {
		secureInput = decoder;
	}
}
