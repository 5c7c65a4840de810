package app.cert;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Secure channel of the session and local protection of stored values.
 * Local values are AES-GCM sealed under the app's local key and kept as Base64 text.
 * The channel key comes from the 0x58 exchange: the request carries our EC (P-256) public key,
 * the reply is one status byte (0 ok, anything else: try again) and the server's public key.
 * Until a reply is installed the channel is not established and packets go plain.
 */
public class SecureChannelManager {

	private static final int MAX_EXCHANGE_RETRY = 3;
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private static final SecureRandom random = new SecureRandom();
	private static final byte[] localKey = sha256("app.cert.SecureChannelManager.local".getBytes(StandardCharsets.UTF_8));

	private static KeyPair keyPair;
	private static byte[] sessionKey;
	private static byte[] sessionId;
	private static int exchangeRetry;

	public static synchronized void initManager() {
		keyPair = null;
		sessionKey = null;
		sessionId = null;
		exchangeRetry = 0;
	}

	public static synchronized void exitManager() {
		if (sessionKey != null) Arrays.fill(sessionKey, (byte) 0);
		if (sessionId != null) Arrays.fill(sessionId, (byte) 0);
		keyPair = null;
		sessionKey = null;
		sessionId = null;
	}

	/** Our public key for the 0x58 request, or null when no key pair can be made. */
	public static synchronized byte[] getSharedReqKey() {
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
			gen.initialize(new ECGenParameterSpec("secp256r1"), random);
			keyPair = gen.generateKeyPair();
			return keyPair.getPublic().getEncoded();
		} catch (Exception e) {
			e.printStackTrace();
			keyPair = null;
			return null;
		}
	}

	/** Installs the key from the 0x58 reply: 0 when done, -100 when the server asks for a new exchange, -1 on error. */
	public static synchronized int setSharedEncKey(byte[] response) {
		if (keyPair == null || response == null || response.length < 2) return -1;
		if (response[0] != 0) return -100;
		try {
			PublicKey serverKey = KeyFactory.getInstance("EC")
					.generatePublic(new X509EncodedKeySpec(Arrays.copyOfRange(response, 1, response.length)));
			KeyAgreement ka = KeyAgreement.getInstance("ECDH");
			ka.init(keyPair.getPrivate());
			ka.doPhase(serverKey, true);
			byte[] digest = sha256(ka.generateSecret());
			sessionKey = Arrays.copyOfRange(digest, 0, 16);
			sessionId = Arrays.copyOfRange(digest, 16, 32);
			exchangeRetry = 0;
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public static synchronized boolean retryExchangeSharedKey() {
		return ++exchangeRetry <= MAX_EXCHANGE_RETRY;
	}

	public static synchronized boolean isSecureChannelEstablished() {
		return sessionKey != null;
	}

	public static synchronized byte[] getSessionId() {
		return sessionId == null ? null : sessionId.clone();
	}

	public static byte[] encryptPacketData(byte[] data) {
		byte[] key;
		synchronized (SecureChannelManager.class) { key = sessionKey; }
		if (key == null || data == null) return null;
		return seal(key, data);
	}

	public static byte[] decryptPacketData(byte[] data) {
		byte[] key;
		synchronized (SecureChannelManager.class) { key = sessionKey; }
		if (key == null || data == null) return null;
		return open(key, data);
	}

	/** Push payloads are sealed under the local key. */
	public static byte[] decryptMsgEx(byte[] data) {
		if (data == null) return null;
		return open(localKey, data);
	}

	public static String encryptSelf_new(String plain) {
		if (plain == null) return "";
		return Base64.encodeToString(seal(localKey, plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	public static String encryptSelf_new_SB(StringBuffer plain) {
		if (plain == null) return "";
		return encryptSelf_new(plain.toString());
	}

	public static String decryptSelf_new(String enc) {
		if (enc == null || enc.length() == 0) return "";
		byte[] raw;
		try {
			raw = Base64.decode(enc, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return "";
		}
		byte[] plain = open(localKey, raw);
		return plain == null ? "" : new String(plain, StandardCharsets.UTF_8);
	}

	/** Values saved under the older keys are read the same way. */
	public static String decryptSelf(String enc) {
		return decryptSelf_new(enc);
	}

	public static String getEncodeText(String plain) {
		return encryptSelf_new(plain);
	}

	public static String getDecodeText(String enc) {
		return decryptSelf_new(enc);
	}

	/** Type 3: Base64 of SHA-256 over the user id followed by the data. */
	/** The text form CtlEditText calls: type 3 hashes as getHashText2; type 1 (a caption, id "") the same way. */
	public static String getHashText(int type, String userId, String text) {
		return getHashText2(type == 1 ? 3 : type, userId, text == null ? null : text.getBytes(StandardCharsets.UTF_8));
	}

	public static String getHashText2(int type, String userId, byte[] data) {
		if (type != 3) throw new IllegalArgumentException("hash type " + type);
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			if (userId != null) md.update(userId.getBytes(StandardCharsets.UTF_8));
			if (data != null) md.update(data);
			return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] seal(byte[] key, byte[] data) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
			byte[] body = c.doFinal(data);
			byte[] out = new byte[IV_LENGTH + body.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(body, 0, out, IV_LENGTH, body.length);
			return out;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] open(byte[] key, byte[] data) {
		if (data.length <= IV_LENGTH) return null;
		try {
			Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
					new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
			return c.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] sha256(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
