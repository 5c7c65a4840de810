/*
 * Builds the second handshake message, ClientNonce, and derives the OTP seed that the client
 * keeps. The constructor does all the work in a fixed order. It decodes the server's RSA modulus,
 * exponent and nonce from URL-encoded Base64 and draws a 20-byte random client nonce. It encrypts
 * that nonce under the RSA key, hashes both nonces together with the key into the seed, then
 * hashes the seed into a verification MAC. The message carries only the encrypted nonce and the
 * MAC, never the seed; getOtpSeed exposes the seed locally as URL-encoded Base64.
 */
package app.handshake;

import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.LogUtil;
import com.sysavex.motplib.util.UrlCodec;

import app.crypto.BlockCipherWrapper;
import app.crypto.HashWrapper;
import app.crypto.random.SecureRandomUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientNonceRequest {

	/**
	 * Base64 text bytes of the RSA-encrypted client nonce, ready to send.
	 */
	private byte[] encryptedClientNonce;
	/**
	 * Base64 text bytes of the hash over the MAC label and the seed.
	 */
	private byte[] otpMac;

	/**
	 * Raw digest bytes; only getOtpSeed turns them into text.
	 */
	private byte[] otpSeed;
	private byte[] rsaModulus;
	private byte[] rsaExponent;
	private byte[] clientNonce, serverNonce;
	private String sessionId;
	private String reqType;

	public ClientNonceRequest(String sessId, String mod, String exp, String svrNonce, String hwInfo,
			String reqType) throws DecoderException {

		LogUtil.debug("ClientNonce sessionId = " + sessId);
		LogUtil.debug("ClientNonce exchangeKeyE = " + exp);
		LogUtil.debug("ClientNonce serverNonce = " + svrNonce);
		LogUtil.debug("ClientNonce hwInfo = " + hwInfo);

		sessionId = sessId;
		// Each input is URL-decoded, then Base64-decoded to raw bytes; deriveOtpSeed hashes these
		// decoded bytes as they stand, so any extra leading byte in the modulus or exponent
		// changes the seed.
		rsaModulus = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(mod).getBytes());
		rsaExponent = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(exp.getBytes()));
		serverNonce = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(svrNonce.getBytes()));

		byte[] cnTmp = generateClientNonce();

		// 20-byte nonce: all 20 random bytes are copied
		clientNonce = new byte[20];
		System.arraycopy(cnTmp, 0, clientNonce, 0, clientNonce.length);

		byte[] rsa_cn = rsaEncrypt(clientNonce);
		// The Base64 of the ciphertext is computed twice: once as a string only for the log line,
		// and once as the bytes kept for sending.
		String rsaCnStr = new String(org.bouncycastle.util.encoders.Base64.encode(rsa_cn));
		encryptedClientNonce = org.bouncycastle.util.encoders.Base64.encode(rsa_cn);
		LogUtil.debug("ClientNonce rsa_clientNonce = " + rsaCnStr);

		// The seed depends on both nonces and the server key, so it differs on every handshake
		// even with the same key; it must be derived after clientNonce is filled.
		otpSeed = deriveOtpSeed(serverNonce, clientNonce, rsaModulus, rsaExponent);

		// computeMac runs twice, once for the log and once for the stored value; both give the
		// same digest because the seed does not change between the calls.
		String makeMacStr = Arrays.toString(computeMac(otpSeed));
		LogUtil.debug("makeMAC = " + makeMacStr);

		otpMac = org.bouncycastle.util.encoders.Base64.encode(computeMac(otpSeed));

		this.reqType = reqType;
	}

	/**
	 * The MAC is the hash of the fixed label followed by the seed, streamed through one
	 * HashWrapper.
	 */
	private byte[] computeMac(byte[] otpSeed) {
		HashWrapper hsh = new HashWrapper();
		// The label bytes come from the platform default charset via getBytes; changing the text
		// or the charset changes every MAC.
		byte[] macLabel = "EXAMPLESOFT DLRJSDJSWPEHEKAKCLFRK MOTP2 OTPKeyVerificationMAC Computation".getBytes();
		hsh.update(macLabel, 0, macLabel.length);
		hsh.update(otpSeed, 0, otpSeed.length);
		byte[] hash = hsh.finish();
		return hash;
	}

	/**
	 * Hash input order is label, server nonce, client nonce, modulus, exponent; reordering any of
	 * them yields a different seed.
	 */
	private byte[] deriveOtpSeed(byte[] serverNonce, byte[] clientNonce, byte[] n, byte[] e) {
		HashWrapper hsh = new HashWrapper();
		LogUtil.debug("new String(serverNonce) = "
				+ new String(UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(serverNonce))) + "\n"
				+ "new String(n) = " + new String(UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(n)))
				+ "\n" + "new String(e) = "
				+ new String(UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(e))) + "\n");
		byte[] seed = "Examplesoft GODQHRGKSTPTKDEHLQTLEK MOTP2 OTPSeed Generation Computation".getBytes();
		hsh.update(seed, 0, seed.length);
		hsh.update(serverNonce, 0, serverNonce.length);
		hsh.update(clientNonce, 0, clientNonce.length);
		hsh.update(n, 0, n.length);
		hsh.update(e, 0, e.length);
		return hsh.finish();
	}

	private byte[] rsaEncrypt(byte[] clientNonce) {
		BlockCipherWrapper rsa = new BlockCipherWrapper(rsaModulus, rsaExponent);
		byte[] encrypted = null;
		try {
			encrypted = rsa.process(clientNonce);
		} catch (Exception e) {
			System.out.print("rsa error");
		}
		return encrypted;
	}

	/**
	 * Fills a fresh 20-byte array from SecureRandomUtil; the constructor then copies it into
	 * clientNonce.
	 */
	private byte[] generateClientNonce() {
		byte cn[] = new byte[20];
		SecureRandomUtil.randomBytes(cn);
		return cn;
	}

	/**
	 * Seven pairs; the encrypted nonce and the MAC are already Base64, so new String gives their
	 * text.
	 */
	public List<NameValuePair> toNameValuePairs() {
		List<NameValuePair> nameValues = new ArrayList<NameValuePair>(2);
		nameValues.add(new BasicNameValuePair("ProtocolVersion", "2_0"));
		nameValues.add(new BasicNameValuePair("MessageCode", "ClientNonce"));
		nameValues.add(new BasicNameValuePair("SessionID", sessionId));
		nameValues.add(new BasicNameValuePair("TokenName", "ANDOTP2"));
		nameValues.add(new BasicNameValuePair("EncryptedClientNonce", new String(encryptedClientNonce)));
		nameValues.add(new BasicNameValuePair("OTPKeyVerificationMAC", new String(otpMac)));
		nameValues.add(new BasicNameValuePair("reqType", reqType));

		return nameValues;
	}

	/**
	 * Same seven keys as toNameValuePairs; a JSONException is swallowed.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("ProtocolVersion", "2_0");
			obj.put("MessageCode", "ClientNonce");
			obj.put("SessionID", sessionId);
			obj.put("TokenName", "ANDOTP2");
			obj.put("EncryptedClientNonce", new String(encryptedClientNonce));
			obj.put("OTPKeyVerificationMAC", new String(otpMac));
			obj.put("reqType", reqType);

		} catch (JSONException e) {
		}

		return obj;
	}

	/**
	 * Applies Base64 and then URL encoding to the raw seed, the reverse of the two layers the
	 * constructor strips from its inputs.
	 */
	public String getOtpSeed() {
		return new String(UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(otpSeed)));
	}
}
