/*
 * Persists one session record (session id, server nonce, exchange key, client nonce) as a single
 * encrypted, tagged line, and rebuilds the record from that line. saveEtcInfo Base64- and
 * URL-encodes each field and joins the fields with '&'. It then encrypts the result with a key
 * derived from the caller's password, tags the ciphertext with computeMac and writes
 * "ciphertext&tag" through the stream helpers inherited from OtpFileStore. loadEtcInfo reads that
 * line back and checks the tag before decrypting with a key rebuilt from the same password, then
 * splits the plaintext in the same field order. A file that cannot be opened yields null, while a
 * tag mismatch or a failure inside the decode block raises BROKEN_FILE.
 */
package app.otp.storage2;

import android.content.Context;
import android.text.TextUtils;

import app.crypto.PaddedCipher;
import app.crypto.MacGenerator;
import app.otp.model.SessionData;
import app.protocol.OtpErrorCode;

import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.LogUtil;
import com.sysavex.motplib.util.UrlCodec;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;

public class EtcInfoFileStore extends OtpFileStore {

  public EtcInfoFileStore(Context c) {
    super(c);
  }

  public final String fileName = "OTP_EFILE.MOB";
  public final String keyName = "EXAMPLE_MOTP";

  /**
   * The salt is computed from the password itself, so loading needs nothing but the same password
   * to rebuild the key; every caller here passes one iteration.
   */
  private byte[] deriveKey(String passwd, int iterations) {
    MacGenerator macGen = new MacGenerator();
    byte[] salt = macGen.fingerprint(passwd.getBytes());
    macGen.configure(passwd.getBytes(), salt, iterations, 16);
    return macGen.derive();
  }

  /**
   * Any exception PaddedCipher raises becomes an OTPException whose code tells the direction that
   * failed: ENCRYPTION_FAILED or DECRYPTION_FAILED.
   */
  private byte[] cipher(byte[] data, byte[] key, boolean encrypt) throws OTPException {
    PaddedCipher cipher = new PaddedCipher();
    byte[] result;
    try {
      if (encrypt) {
        result = cipher.encrypt(key, data);
      } else {
        result = cipher.decrypt(key, data);
      }
    } catch (Exception ex) {
      if (encrypt) {
        throw new OTPException(OtpErrorCode.ENCRYPTION_FAILED);
      } else {
        throw new OTPException(OtpErrorCode.DECRYPTION_FAILED);
      }
    }
    return result;
  }

  /**
   * EtcInfoStore 파일 생성 및 저장
   */
  public String saveEtcInfo(SessionData sessionData, String passwd, String subPath) throws IOException, OTPException {
    // Each field is Base64-encoded, whose alphabet has no '&', and then URL-encoded, so the '&'
    // joins below stay unambiguous when loadEtcInfo splits them.
    byte[] ssid = org.bouncycastle.util.encoders.Base64.encode(sessionData.getSessionId().getBytes());
    ssid = UrlCodec.encode(ssid);

    byte[] snonc = org.bouncycastle.util.encoders.Base64.encode(sessionData.getServerNonce().getBytes());
    snonc = UrlCodec.encode(snonc);

    byte[] skey = org.bouncycastle.util.encoders.Base64.encode(sessionData.getExchangeKey().getBytes());
    skey = UrlCodec.encode(skey);

    byte[] cnonc = org.bouncycastle.util.encoders.Base64.encode(sessionData.getClientNonce().getBytes());
    cnonc = UrlCodec.encode(cnonc);

    // The field order here (id, server nonce, exchange key, client nonce) must match the order in
    // which loadEtcInfo reads the tokens back.
    String msg = new String(ssid) + "&" + new String(snonc) + "&" + new String(skey) + "&" + new String(cnonc);

    byte[] passwd2 = deriveKey(passwd, 1);
    byte[] encrypted = cipher(msg.getBytes(), passwd2, true);
    // The tag covers the ciphertext, not the plaintext, so loading can reject a damaged file
    // before trying to decrypt it.
    byte[] sum = computeMac(encrypted);

    byte[] encrypted2 = org.bouncycastle.util.encoders.Base64.encode(encrypted);
    byte[] encrypted3 = UrlCodec.encode(encrypted2);

    byte[] sum2 = org.bouncycastle.util.encoders.Base64.encode(sum);
    byte[] sum3 = UrlCodec.encode(sum2);
    // The file content is one line of two encoded parts, "<ciphertext>&<tag>", which loadEtcInfo
    // splits on '&'.
    String encryptedRet = new String(encrypted3) + "&" + new String(sum3);
    LogUtil.debug("EtcInfo saveEtcFile PKCS#5 encode result = " + encryptedRet);

    // The caller gets the joined plaintext record, not the encrypted line written to disk.
    String returnValue = msg;

    // Errors while opening or writing are printed and not rethrown, so the method returns msg
    // whether or not the file was written.
    try {
      openOutput(fileName, subPath);
    } catch (FileNotFoundException ex) {
      ex.printStackTrace();
      closeOutput();
    } catch (Exception ex) {
      ex.printStackTrace();
      closeInput();
    }

    try {
      writeBytes(encryptedRet.getBytes());
    } catch (IOException ex) {
      ex.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      closeOutput();
    }

    return returnValue;
  }

  public void removeStoredFile(String subPath) {
    deleteFile(fileName, subPath);
  }

  public boolean fileExists(String subPath) {
    return locateFile(fileName, subPath);
  }

  /**
   * The output buffer is sized by getMacSize, which is 20 bytes for SHA-1; the same routine runs
   * when writing and when verifying, so both sides must stay in step.
   */
  public byte[] computeMac(byte[] data) {
    org.bouncycastle.crypto.macs.HMac mac = new org.bouncycastle.crypto.macs.HMac(new org.bouncycastle.crypto.digests.SHA1Digest());
    byte[] base = new byte[mac.getMacSize()];
    mac.update(data, 0, data.length);
    mac.doFinal(base, 0);
    return base;
  }

  public String getFileName() {
    return fileName;
  }

  /**
   * Returns null when the file cannot be opened; an empty or unreadable first line raises
   * BROKEN_FILE instead.
   */
  public SessionData loadEtcInfo(String passwd, String subPath) throws IOException, DecoderException, OTPException {
    try {
      openInput(fileName, subPath);
    } catch (FileNotFoundException ex) {
      closeInput();
      return null;
    } catch (Exception ex) {
      closeInput();
      return null;
    }

    String txt = null;
    try {
      // A read failure is only printed; txt then stays null, and the check below turns it into
      // BROKEN_FILE.
      txt = readLine2();
    } catch (IOException ex) {
      ex.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      closeInput();
    }

    if (txt == null || TextUtils.isEmpty(txt)) {
      throw new OTPException(OtpErrorCode.BROKEN_FILE);
    }

    txt = txt.trim();

    StringTokenizer st = new StringTokenizer(txt, "&");
    byte[] msg = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(st.nextToken()));
    byte[] sum = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(st.nextToken()));

    // The stored tag and a freshly computed tag are compared as strings; any difference raises
    // BROKEN_FILE without decrypting.
    if (!new String(sum).equals(new String(computeMac(msg)))) {
      throw new OTPException(OtpErrorCode.BROKEN_FILE);
    } else {
      try {
        // Any exception from here on, including DECRYPTION_FAILED and the empty-result check, is
        // rethrown as BROKEN_FILE by the catch below.
        byte[] decrypted = cipher(msg, deriveKey(passwd, 1), false);
        if (decrypted == null || decrypted.length == 0) {
          throw new OTPException(OtpErrorCode.BROKEN_FILE);
        }
        String decryptedTxt = new String(decrypted).trim();
        StringTokenizer dt = new StringTokenizer(decryptedTxt, "&");

        //decode URL first, cos that was what we did when encrypting value
        String ssid = "";
        ssid = new String(org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(dt.nextToken())));

        String snonc = "";
        snonc = new String(org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(dt.nextToken())));

        String skey = "";
        skey = new String(org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(dt.nextToken())));

        String cnonc = "";
        cnonc = new String(org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(dt.nextToken())));

        // A missing token makes nextToken throw before this point, and the catch turns that into
        // BROKEN_FILE.
        SessionData s = new SessionData();
        s.setSessionId(ssid);
        s.setServerNonce(snonc);
        s.setExchangeKey(skey);
        s.setClientNonce(cnonc);

        return s;
      } catch (Exception e) {
        throw new OTPException(OtpErrorCode.BROKEN_FILE);
      }
    }
  }
}
