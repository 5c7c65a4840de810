/*
 * Stores token details (serial, token name, retry count) as one encrypted, tagged line and reads
 * them back with the same password. saveKeyInfo encodes the fields and joins them with '&',
 * encrypts the result with a password-derived key, tags the ciphertext and writes "ciphertext&tag"
 * through the OtpFileStore streams. loadKeyInfo checks the tag, decrypts, and parses the fields in
 * the same order. A file that cannot be opened loads as null, while a bad tag or bad content
 * raises BROKEN_FILE.
 */
package app.otp.storage2;

import android.content.Context;
import android.text.TextUtils;

import app.crypto.PaddedCipher;
import app.crypto.MacGenerator;
import app.otp.model.TokenInfo;
import app.protocol.OtpErrorCode;

import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.LogUtil;
import com.sysavex.motplib.util.UrlCodec;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;

public class KeyInfoFileStore extends OtpFileStore {

  public KeyInfoFileStore(Context c) {
    super(c);
  }

  public final String fileName = "OTP_KFILE.MOB";

  /**
   * The salt is derived from the password, so the same password given to loadKeyInfo rebuilds the
   * key without any stored salt.
   */
  private byte[] deriveKey(String passwd, int iterations) {
    MacGenerator macGen = new MacGenerator();
    byte[] salt = macGen.fingerprint(passwd.getBytes());
    macGen.configure(passwd.getBytes(), salt, iterations, 16);
    return macGen.derive();
  }

  /**
   * No exception translation happens here: whatever PaddedCipher throws reaches the caller
   * unchanged.
   */
  private byte[] cipher(byte[] data, byte[] key, boolean encrypt) {
    PaddedCipher cipher = new PaddedCipher();
    if (encrypt) {
      return cipher.encrypt(key, data);
    } else {
      return cipher.decrypt(key, data);
    }
  }

  /**
   * TokenStore 파일 생성 및 저장
   */
  public void saveKeyInfo(TokenInfo tokeninfo, String password, String subPath)
      throws IOException {
    byte[] serial = org.bouncycastle.util.encoders.Base64.encode(tokeninfo.getSerial().getBytes());
    serial = UrlCodec.encode(serial);

    byte[] tokenName = org.bouncycastle.util.encoders.Base64.encode(tokeninfo.getTokenName().getBytes());
    tokenName = UrlCodec.encode(tokenName);

    // The retry count is stored as decimal text; for example, 3 becomes "3", then the Base64
    // "Mw==", then is URL-encoded, and loadKeyInfo parses it back with Integer.parseInt.
    byte[] retryCount = org.bouncycastle.util.encoders.Base64.encode(Integer.toString(tokeninfo.getRetryCount())
        .getBytes());
    retryCount = UrlCodec.encode(retryCount);

    // The field order serial, name, retry count must match the token order in loadKeyInfo.
    String msg = new String(serial) + "&" + new String(tokenName) + "&"
        + new String(retryCount);

    byte[] passwd = deriveKey(password, 1);
    byte[] encrypted = cipher(msg.getBytes(), passwd, true);
    byte[] msg2 = org.bouncycastle.util.encoders.Base64.encode(encrypted);
    msg2 = UrlCodec.encode(msg2);
    // The tag is computed over the raw ciphertext bytes, before Base64 and URL encoding.
    byte[] sum = computeMac(encrypted);
    byte[] sum2 = org.bouncycastle.util.encoders.Base64.encode(sum);
    sum2 = UrlCodec.encode(sum2);

    String encrypted_ret = new String(msg2) + "&" + new String(sum2);
    LogUtil.debug("KeyInfo saveKey File result = " + encrypted_ret);

    // Open and write errors are printed and not rethrown, so the caller is not told when the file
    // was not written.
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
      writeBytes(encrypted_ret.getBytes());
    } catch (IOException ex) {
      ex.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      closeOutput();
    }

  }

  public void removeStoredFile(String subPath) {
    deleteFile(fileName, subPath);
  }

  public boolean fileExists(String subPath) {
    return locateFile(fileName, subPath);
  }

  /**
   * The buffer is sized by getMacSize, which is 20 bytes for SHA-1; saving and loading both use
   * this routine.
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
   * Returns null when the file cannot be opened, so callers can treat that case as no stored
   * token.
   */
  public TokenInfo loadKeyInfo(String password, String subPath) throws IOException, DecoderException, OTPException {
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
      // A read error is only printed; txt stays null and becomes BROKEN_FILE below.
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

    // The tag check runs before decryption, so a changed or truncated ciphertext never reaches the
    // cipher.
    if (!new String(sum).equals(new String(computeMac(msg)))) {
      throw new OTPException(OtpErrorCode.BROKEN_FILE);
    } else {
      try {
        // Cipher errors, an empty result, a missing token or a non-numeric retry count all end up
        // in the catch below as BROKEN_FILE.
        byte[] decrypted = cipher(msg, deriveKey(password, 1), false);
        if (decrypted == null || decrypted.length == 0) {
          throw new OTPException(OtpErrorCode.BROKEN_FILE);
        }
        String decryptedTxt = new String(decrypted).trim();
        StringTokenizer dt = new StringTokenizer(decryptedTxt, "&");

        //decode URL first, cos that was what we did when encrypting value
        String serial = new String(org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(dt.nextToken())));
        String tokenName = new String(org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(dt.nextToken())));
        int retryCount = Integer.parseInt(new String(org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(dt.nextToken()))));

        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.setSerial(serial);
        tokenInfo.setTokenName(tokenName);
        tokenInfo.setRetryCount(retryCount);

        return tokenInfo;
      } catch (Exception e) {
        throw new OTPException(OtpErrorCode.BROKEN_FILE);
      }
    }
  }
}
