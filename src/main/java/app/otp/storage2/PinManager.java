/*
 * Stores PIN information in one file as a single encrypted, MAC-tagged line and reads it back.
 * Writers join fields with '&', encrypt the text under a key derived from a value read through
 * EtcInfoFileStoreV2, and compute a SHA-1 HMAC over the ciphertext. They then write
 * "ciphertext&mac", each part Base64-encoded and then UrlCodec-encoded. Readers check the MAC,
 * derive the key from the value they are given, decrypt, and return one field. savePinInfo keeps
 * the stored second field and savePinWithCode keeps the stored first field, so each rewrites one
 * half of the pair.
 */
package app.otp.storage2;

import android.content.Context;
import android.text.TextUtils;

import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.LogUtil;
import com.sysavex.motplib.util.UrlCodec;

import app.crypto.MacGenerator;
import app.crypto.PaddedCipher;
import app.protocol.OtpErrorCode;

import java.io.IOException;
import java.util.StringTokenizer;

public class PinManager extends OtpFileStore {
	public final String fileName = "OTP_PIN.MOB";
	public final String keyPrefix = "NH_MOTP";

	public PinManager(Context context) {
		super(context);
	}

	public void saveValue(String aValue) {
		deleteFile(fileName, aValue);
	}

	public boolean isStored(String aValue) {
		return locateFile(fileName, aValue);
	}

	public byte[] computeMac(byte[] bytes) {
		byte[] results = null;

		// The output array is sized by getMacSize, which for SHA-1 is 20 bytes; readers compare it
		// with the stored MAC after turning both into Strings.
		org.bouncycastle.crypto.macs.HMac mac = new org.bouncycastle.crypto.macs.HMac(new org.bouncycastle.crypto.digests.SHA1Digest());
		int macSize = mac.getMacSize();
		results = new byte[macSize];
		mac.update(bytes, 0, bytes.length);
		mac.doFinal(results, 0);
		return results;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * internalValue serves twice: as the key looked up in EtcInfoFileStoreV2, whose value becomes
	 * the decryption material, and as the file identifier passed to openInput.
	 */
	public String readPin(String internalValue) throws IOException, DecoderException, OTPException {
		EtcInfoFileStoreV2 ds = new EtcInfoFileStoreV2(this.context);
		String value = ds.readValue(internalValue);
		return this.verifyPin(value, internalValue);
	}

	/**
	 * Same lookup as readPin, but it goes through extractPin, so it returns the first decrypted
	 * field, and null for an empty file.
	 */
	public String readPinInfo(String aValue) throws IOException, DecoderException, OTPException {
		EtcInfoFileStoreV2 ds = new EtcInfoFileStoreV2(this.context);
		String value = ds.readValue(aValue);
		return this.extractPin(value, aValue);
	}

	public String savePinInfo(String pinInfo) throws IOException, OTPException {
		String pinKey = null;
		String dataInDisk = null;
		// The plaintext becomes the new info, '&', then the stored second field: "AB" with stored
		// "XY" gives "AB&XY". An IOException while reading leaves "AB&".
		try {
			dataInDisk = readPin("0001");
			pinInfo += "&" + dataInDisk;
		}
		catch (IOException e) {
			pinInfo += "&";
		}
		catch (DecoderException e) {
			e.printStackTrace();
			throw new OTPException(OtpErrorCode.BROKEN_FILE, e);
		}

		EtcInfoFileStoreV2 moe = new EtcInfoFileStoreV2(this.context);
		try {
			pinKey = moe.readValue("0001");
		}
		catch (DecoderException e) {
			e.printStackTrace();
			throw new OTPException(OtpErrorCode.BROKEN_FILE, e);
		}

		// Both the key material and the write target use "0001", so readPin("0001") reads this
		// line back.
		byte[] keyForEcnryption = deriveKey(pinKey, 1);
		byte[] plainText = pinInfo.getBytes();
		byte[] cipherText = crypt(plainText, keyForEcnryption, true);
		byte[] mac = computeMac(cipherText);

		byte[] encodedCypherText = UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(cipherText));
		byte[] encodedMac = UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(mac));

		String encryptedPinInfo = new String(encodedCypherText) + "&" + new String(encodedMac);
		LogUtil.debug("PinInfo saveExpireFile PKCS#5 encode result = " + encryptedPinInfo);

		this.openOutput(this.fileName, "0001");
		writeBytes(encryptedPinInfo.getBytes());
		closeOutput();

		return encryptedPinInfo;
	}

	/**
	 * Both the password bytes and the salt come from baseKeyS, the salt through fingerprint. Every
	 * caller passes step 1.
	 */
	private byte[] deriveKey(String baseKeyS, int step) {
		MacGenerator keyGen = new MacGenerator();
		byte[] salt = keyGen.fingerprint(baseKeyS.getBytes());
		keyGen.configure(baseKeyS.getBytes(), salt, step, 16);

		byte[] keyBytes = keyGen.derive();
		return keyBytes;
	}

	/**
	 * Any exception from PaddedCipher becomes ENCRYPTION_FAILED or DECRYPTION_FAILED, depending on
	 * direction, without the cause attached.
	 */
	private byte[] crypt(byte[] plainBytes, byte[] key, boolean _makeEncrypt) throws OTPException {
		byte[] rtn = null;
		PaddedCipher cryptor = new PaddedCipher();

		try {
			if (_makeEncrypt) {
				rtn = cryptor.encrypt(key, plainBytes);
			}
			else {
				rtn = cryptor.decrypt(key, plainBytes);
			}
		}
		catch (Exception e) {
			if (_makeEncrypt) {
				throw new OTPException(OtpErrorCode.ENCRYPTION_FAILED);
			}
			else {
				throw new OTPException(OtpErrorCode.DECRYPTION_FAILED);
			}
		}

		return rtn;
	}

	// The stored line is "encodedCiphertext&encodedMac"; the decrypted text is split on '&'.
	public String verifyPin(String value, String internalValue) throws IOException, DecoderException, OTPException {
		// An empty file throws BROKEN_FILE. A missing or mismatched MAC returns "" rather than
		// throwing, and so does an empty second field. A decrypt failure, or no first field, throws
		// BROKEN_FILE.
		openInput(this.fileName, internalValue);
		String encodedInfoS = readLine2();
		this.closeInput();

		if ((encodedInfoS == null) || TextUtils.isEmpty(encodedInfoS)) {
			throw new OTPException(OtpErrorCode.BROKEN_FILE);
		}

		String pinInfo = encodedInfoS.trim();
		StringTokenizer infoSt = new StringTokenizer(pinInfo, "&");
		// A line of only spaces trims to empty, and this nextToken then throws
		// NoSuchElementException, which is not turned into an OTPException.
		byte[] ciphertext = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(infoSt.nextToken()));

		byte[] mac = null;
		if (infoSt.hasMoreTokens()) {
			mac = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(infoSt.nextToken()));
		}

		if ((ciphertext == null) || (mac == null)
				|| (!new String(mac).equals(new String(computeMac(ciphertext))))) {
			return "";
		}

		try {
			byte[] keyForEncryption = deriveKey(value, 1);
			byte[] decrypted = crypt(ciphertext, keyForEncryption, false);

			if ((decrypted == null) || (decrypted.length == 0)) {
				throw new OTPException(OtpErrorCode.BROKEN_FILE);
			}

			String decryptedS = new String(decrypted).trim();
			infoSt = new StringTokenizer(decryptedS, "&");

			// The first field is skipped: "1234&abcd" yields "abcd" and "1234" yields "".
			infoSt.nextToken();
			return infoSt.hasMoreTokens() ? infoSt.nextToken() : "";
		}
		catch (Exception e) {
			throw new OTPException(OtpErrorCode.BROKEN_FILE, e);
		}
	}

	/**
	 * internalValue is the key material and internalValue2 the file identifier. Unlike verifyPin,
	 * an empty file returns null, a missing or mismatched MAC throws BROKEN_FILE, and the first
	 * field is returned: "1234&abcd" yields "1234".
	 */
	public String extractPin(String internalValue, String internalValue2) throws IOException, DecoderException, OTPException {
		openInput(this.fileName, internalValue2);
		String encodedInfoS = readLine2();
		this.closeInput();

		if ((encodedInfoS == null) || TextUtils.isEmpty(encodedInfoS)) {
			return null;
		}

		String pinInfo = encodedInfoS.trim();
		StringTokenizer infoSt = new StringTokenizer(pinInfo, "&");
		byte[] ciphertext = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(infoSt.nextToken()));

		byte[] mac = null;
		if (infoSt.hasMoreTokens()) {
			mac = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(infoSt.nextToken()));
		}

		if ((ciphertext == null) || (mac == null)
				|| (!new String(mac).equals(new String(computeMac(ciphertext))))) {
			throw new OTPException(OtpErrorCode.BROKEN_FILE);
		} else {
			try {
				byte[] keyForEncryption = deriveKey(internalValue, 1);
				byte[] decrypted = crypt(ciphertext, keyForEncryption, false);
				String decryptedS = new String(decrypted).trim();

				infoSt = new StringTokenizer(decryptedS, "&");
				return infoSt.nextToken();
			}
			catch (Exception e) {
				throw new OTPException(OtpErrorCode.BROKEN_FILE);
			}
		}
	}

	/**
	 * Prepends the stored first field, so stored "1234" and pinInfo "abcd" give "1234&abcd". If
	 * the file has no line, readPinInfo returns null and the prefix is the text "null". The key
	 * comes from the value under "0001", but the line is written under internalValue2.
	 */
	public String savePinWithCode(String pinInfo, String internalValue2) throws IOException, OTPException {
		String pinKey = null;
		String dataInDisk = null;

		try {
			dataInDisk = readPinInfo(internalValue2);
			pinInfo = dataInDisk + "&" + pinInfo;
		}
		catch (DecoderException e) {
			e.printStackTrace();
			throw new OTPException(OtpErrorCode.BROKEN_FILE, e);
		}

		EtcInfoFileStoreV2 moe = new EtcInfoFileStoreV2(this.context);
		try {
			pinKey = moe.readValue("0001");
		}
		catch (DecoderException e) {
			e.printStackTrace();
			throw new OTPException(OtpErrorCode.BROKEN_FILE, e);
		}

		byte[] keyForEcnryption = deriveKey(pinKey, 1);

		byte[] plainText = pinInfo.getBytes();
		byte[] cipherText = crypt(plainText, keyForEcnryption, true);
		byte[] mac = computeMac(cipherText);
		byte[] encodedCypherText = UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(cipherText));
		byte[] encodedMac = UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(mac));

		String encryptedPinInfo = new String(encodedCypherText) + "&" + new String(encodedMac);
		LogUtil.debug("PinInfo saveExpireFile PKCS#5 encode result = " + encryptedPinInfo);

		openOutput(this.fileName, internalValue2);
		writeBytes(encryptedPinInfo.getBytes());
		closeOutput();

		return encryptedPinInfo;
	}

	/**
	 * Builds "pin&pinInfo" without reading the file and overwrites the line under "0001". When
	 * neither part contains '&', first-field readers then return pin and second-field readers
	 * return pinInfo.
	 */
	public String encryptPinPair(String pin, String pinInfo) throws IOException, OTPException {
		String pinKey = null;

		String plainTransmitData = pin + "&" + pinInfo;

		byte[] keyForEcnryption = null;
		EtcInfoFileStoreV2 moe = new EtcInfoFileStoreV2(this.context);
		try {
			pinKey = moe.readValue("0001");
			keyForEcnryption = deriveKey(pinKey, 1);
		}
		catch (DecoderException e) {
			e.printStackTrace();
			keyForEcnryption = new byte[0];
		}

		byte [] cipheredData = crypt(plainTransmitData.getBytes(),keyForEcnryption, true);
		byte[] mac = computeMac(cipheredData);

		byte[] base64EncodedCypherText = UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(cipheredData));
		byte[] base64EncodedMac = UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(mac));

		String encryptedPinInfo = new String(base64EncodedCypherText) + "&" + new String(base64EncodedMac);
		LogUtil.debug("PinInfo saveExpireFile PKCS#5 encode result = " + encryptedPinInfo);

		this.openOutput(this.fileName, "0001");
		writeBytes(encryptedPinInfo.getBytes());
		closeOutput();

		return encryptedPinInfo;
	}
}
