/*
 * Wraps a private preference file and adds crypto around what it stores: hashing of passwords and
 * other strings, and symmetric encryption of the OTP seed. The constructor opens the store, so
 * every method can run straight after construction. Encryption and decryption both take their key
 * from deriveKey(tag, 1), so a value written by encrypt or changePassword can be read back by
 * getSeed as long as tag stays the same. Stored text is kept as URL-encoded Base64.
 */
package app.otp.client;

import android.content.Context;

import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.UrlCodec;

import app.crypto.HashWrapper;
import app.crypto.MacGenerator;
import app.crypto.PaddedCipher;
import app.otp.storage.PreferenceStore;
import app.protocol.OtpErrorCode;

public class OtpManager {

	/**
	 * Input to key derivation; changing it makes every stored encrypted seed unreadable.
	 */
	public final String tag = "XY_MOTP";

	PreferenceStore storage;

	public OtpManager(Context context) {
		storage = new PreferenceStore();
		storage.open("MOTPPreferences", context);
	}

	/**
	 * The operator bytes are fingerprinted first, then passed to MacGenerator together with that
	 * digest, keySize and 16; the same operator and size always give the same key.
	 */
	private byte[] deriveKey(String operator, int keySize) {
		MacGenerator macGen = new MacGenerator();
		byte[] operatorDigest = macGen.fingerprint(operator.getBytes());
		macGen.configure(operator.getBytes(), operatorDigest, keySize, 16);
		return macGen.derive();
	}

	/**
	 * Any exception from the cipher becomes an OTPException whose code tells which direction
	 * failed.
	 */
	private byte[] crypt(byte[] input, byte[] key, boolean encrypt) throws OTPException {
		PaddedCipher pc = new PaddedCipher();
		try {
			return encrypt ? pc.encrypt(key, input) : pc.decrypt(key, input);
		} catch (Exception e) {
			throw encrypt ? new OTPException(OtpErrorCode.ENCRYPTION_FAILED) : new OTPException(
					OtpErrorCode.DECRYPTION_FAILED);
		}
	}

	/**
	 * Reverses encrypt: URL-decode, Base64-decode, decrypt with the tag key, then turn the bytes
	 * into text.
	 */
	private String decryptSeed(String seed) throws OTPException, DecoderException {
		byte[] encryptedSecret = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(seed));
		byte[] devicePIN = deriveKey(tag, 1);
		byte[] decryptedSecret = crypt(encryptedSecret, devicePIN, false);
		return new String(decryptedSecret);
	}

	public String getExpireDate() {

		return storage.getExpireDate();
	}

	/**
	 * Hashes a fixed label followed by the input and returns URL-encoded Base64; the same input
	 * always gives the same text, which checkPassword relies on.
	 */
	public String hashPassword(String passwd) {
		HashWrapper hsh = new HashWrapper();
		byte[] s1 = "Examplesoft MOTP2 OTPSeed Generation PASSWD Computation".getBytes();
		hsh.update(s1, 0, s1.length);
		hsh.update(passwd.getBytes(), 0, passwd.getBytes().length);
		byte[] hash = UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(hsh.finish()));
		byte[] password = new String(hash).getBytes();
		return new String(password);
	}

	public void setCount(int count) {
		storage.setCount(count);
	}

	public String getOtpNumber() {
		return storage.getOtpNumber();
	}

	public String encrypt(String input) throws OTPException {
		byte[] sec_key = deriveKey(tag, 1);

		byte[] enc_input = crypt(input.getBytes(), sec_key, true);

		byte[] encoded_enc_seed = UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(enc_input));

		String result = new String(encoded_enc_seed);

		return result;
	}

	/**
	 * Returns null when decryption fails; with no seed stored, the store yields the empty string,
	 * which is passed to decryptSeed as is.
	 */
	public String getSeed() throws DecoderException {

		try {
			return decryptSeed(storage.getOtpEncSeed());
		} catch (OTPException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Compares hashPassword of the input with the stored password, so storePassword must have been
	 * given a hashPassword result for a match; a missing stored password never matches.
	 */
	public boolean checkPassword(String dpassword) {

		String hashPassword = hashPassword(dpassword);

		try {
			if (hashPassword.equals(getPassword()))
				return true;
		} catch (DecoderException e) {
			e.printStackTrace();
		}
		return false;
	}

	public String getPassword() throws DecoderException {
		return storage.getPassword();
	}

	/**
	 * The clause is stored only as a hash, so its plain text cannot be read back.
	 */
	public void saveClause(String clause) {

		storage.setClause(hashPassword(clause));
	}

	public int getCount() {
		return storage.getCount();
	}

	public void setExpireDate(String expiredate) {

		storage.setExpireDate(expiredate);
	}

	public String getPush() {

		return storage.getPush();
	}

	public void setOtpNumber(String otpnumber) {
		storage.setOtpNumber(otpnumber);
	}

	public boolean hasPassword() {
		if (storage.getPassword() != null)
			return true;
		return false;
	}

	/**
	 * Writes the encrypted form of the argument into the encrypted-seed slot that getSeed reads;
	 * returns false only when encryption fails.
	 */
	public boolean changePassword(String dpassword) {

		try {
			String enc_seed = encrypt(dpassword);
			storage.setOtpEncSeed(enc_seed);
		} catch (OTPException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Removes only the password and the count; the seed, OTP number, expiry, push and clause all
	 * remain.
	 */
	public void clearPassword() {
		storage.clearCredentials();
	}

	/**
	 * Stores the text as given, without hashing; always returns true.
	 */
	public boolean storePassword(String password) {

		storage.setPassword(password);

		return true;
	}

	public void setPush(String msg) {
		storage.setPush(hashPassword(msg));
	}
}
