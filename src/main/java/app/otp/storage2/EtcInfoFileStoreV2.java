/*
 * Keeps a generated identifier and a show flag in one encrypted, tagged line, and creates the
 * identifier on first read. The key is derived from the fixed keyName, so no caller password is
 * involved. The plaintext is "<identifier>&<flag>". saveEtcInfo writes it directly,
 * saveEtcInfoWithFlag keeps the stored identifier and replaces the flag, and
 * saveEtcInfoWithStoredFlag keeps the stored flag and replaces the identifier. readValue returns
 * the first plaintext token and regenerates the file through createUuidFile when it is missing or
 * empty, while readFlag returns the second token and never creates anything. All writes share the
 * same encrypt, tag, encode and "ciphertext&tag" layout.
 */
package app.otp.storage2;

import android.content.Context;
import android.text.TextUtils;

import app.crypto.HashWrapper;
import app.crypto.MacGenerator;
import app.crypto.PaddedCipher;
import app.protocol.OtpErrorCode;

import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.LogUtil;
import com.sysavex.motplib.util.UrlCodec;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 * UUID와 표시 여부 플래그를 암호화하여 저장하는 파일 스토어
 */
public class EtcInfoFileStoreV2 extends OtpFileStore {

  public EtcInfoFileStoreV2(Context c) {
    super(c);
  }

  public final String fileName = "OTP_EFILE2.MOB";
  public final String keyName = "EXAMPLE_MOTP";

  /**
   * The salt derives from the given text itself; here that text is always keyName, so every save
   * and read uses the same key.
   */
  private byte[] deriveKey(String passwd, int iterations) {
    MacGenerator macGen = new MacGenerator();
    byte[] salt = macGen.fingerprint(passwd.getBytes());
    macGen.configure(passwd.getBytes(), salt, iterations, 16);
    return macGen.derive();
  }

  /**
   * Any PaddedCipher exception is replaced by ENCRYPTION_FAILED or DECRYPTION_FAILED, depending on
   * the direction.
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
  private void createUuidFile(String subPath) {
    // Writes through a fresh instance, which shares the same base directory and file name but not
    // this object's open streams.
    EtcInfoFileStoreV2 etcInfoFileStore = new EtcInfoFileStoreV2(context);

    // The stored identifier is a Base64 digest of a fixed salt followed by a random UUID string,
    // not the UUID itself.
    String uuid = UUID.randomUUID().toString();
    byte[] data = uuid.getBytes();

    byte[] salt = "Example MOTP UUID Create".getBytes();
    HashWrapper digest = new HashWrapper();
    digest.update(salt, 0, salt.length);
    digest.update(data, 0, data.length);
    byte[] temp = digest.finish();

    String uuidFormasaveFile = new String(org.bouncycastle.util.encoders.Base64.encode(temp));

    try {
      // New files always start with the flag set to false; save errors are only printed and not
      // rethrown.
      etcInfoFileStore.saveEtcInfo(uuidFormasaveFile, false, subPath);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (OTPException e) {
      e.printStackTrace();
    }
  }

  public String saveEtcInfo(String uuidFormasaveFile, boolean isShow, String subPath) throws IOException, OTPException {
    // Concatenating the boolean yields "true" or "false", for example "abc=&false", which is the
    // form readFlag parses back.
    String msg = uuidFormasaveFile + "&" + isShow;

    byte[] passwd = deriveKey(keyName, 1);
    byte[] encrypted = cipher(msg.getBytes(), passwd, true);
    // The tag is computed over the ciphertext, so readers can reject a damaged file before
    // decrypting it.
    byte[] sum = computeMac(encrypted);

    byte[] encrypted2 = org.bouncycastle.util.encoders.Base64.encode(encrypted);
    byte[] encrypted3 = UrlCodec.encode(encrypted2);

    byte[] sum2 = org.bouncycastle.util.encoders.Base64.encode(sum);
    byte[] sum3 = UrlCodec.encode(sum2);
    // Base64 contains no '&', so splitting the line on '&' gives exactly the ciphertext part and
    // the tag part.
    String encryptedRet = new String(encrypted3) + "&" + new String(sum3);
    LogUtil.debug("EtcInfo2 saveFile PKCS#5 encode result = " + encryptedRet);

    // Open and write failures propagate to the caller rather than being printed.
    openOutput(fileName, subPath);
    writeBytes(encryptedRet.getBytes());
    closeOutput();

    return encryptedRet;
  }

  /**
   * EtcInfoStore 파일 생성 및 저장
   */
  public String saveEtcInfoWithFlag(boolean flag, String subPath) throws IOException, OTPException {
    String uuidFormasaveFile;
    try {
      // readValue may itself create the file with a new identifier before the flag is appended;
      // for example, "abc=" and true give "abc=&true".
      uuidFormasaveFile = readValue(subPath) + "&" + flag;
    } catch (DecoderException e) {
      e.printStackTrace();
      // On a decode failure the plaintext becomes the empty string, with neither an identifier nor
      // a flag.
      uuidFormasaveFile = "";
    }

    byte[] passwd = deriveKey(keyName, 1);
    byte[] encrypted = cipher(uuidFormasaveFile.getBytes(), passwd, true);
    byte[] sum = computeMac(encrypted);

    byte[] encrypted2 = org.bouncycastle.util.encoders.Base64.encode(encrypted);
    byte[] encrypted3 = UrlCodec.encode(encrypted2);

    byte[] sum2 = org.bouncycastle.util.encoders.Base64.encode(sum);
    byte[] sum3 = UrlCodec.encode(sum2);
    String encryptedRet = new String(encrypted3) + "&" + new String(sum3);
    LogUtil.debug("EtcInfo2 saveFile PKCS#5 encode result = " + encryptedRet);

    openOutput(fileName, subPath);
    writeBytes(encryptedRet.getBytes());
    closeOutput();

    return encryptedRet;
  }

  public void removeStoredFile(String subPath) {
    deleteFile(fileName, subPath);
  }

  public boolean fileExists(String subPath) {
    return locateFile(fileName, subPath);
  }

  public byte[] computeMac(byte[] data) {
    org.bouncycastle.crypto.macs.HMac mac = new org.bouncycastle.crypto.macs.HMac(new org.bouncycastle.crypto.digests.SHA1Digest());
    byte[] base = new byte[mac.getMacSize()];
    mac.update(data, 0, data.length);
    mac.doFinal(base, 0);
    return base;
  }

  /**
   * Reads in this order: open the file, creating it on FileNotFoundException; read the first line;
   * if that line is null or empty, create the file and read again; then verify and decrypt.
   */
  public String readValue(String subPath) throws IOException, DecoderException, OTPException {
    try {
      openInput(fileName, subPath);
    } catch (FileNotFoundException e1) {
      // 파일이 없으면 생성
      createUuidFile(subPath);
      // A second FileNotFoundException here is not caught and reaches the caller.
      openInput(fileName, subPath);
    }
    String txtLine = "";
    txtLine = readLine2();
    closeInput();

    if (txtLine == null || TextUtils.isEmpty(txtLine)) {
      // 파일이 아예 비어있거나 할 때
      createUuidFile(subPath);
      openInput(fileName, subPath);
      txtLine = readLine2();
      closeInput();
    }

    txtLine = txtLine.trim();

    StringTokenizer st = new StringTokenizer(txtLine, "&");
    byte[] encoded = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(st.nextToken()));
    byte[] exist = null;
    // A line without a second token leaves exist null, which the check below treats as
    // BROKEN_FILE.
    if (st.hasMoreTokens()) {
      exist = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(st.nextToken()));
    }

    String uuid = "";

    if (encoded == null || exist == null || !new String(exist).equals(new String(computeMac(encoded)))) {
      throw new OTPException(OtpErrorCode.BROKEN_FILE);
    } else {
      try {
        byte[] decrypted = cipher(encoded, deriveKey(keyName, 1), false);
        String decryptedTxt = new String(decrypted).trim();
        StringTokenizer dt = new StringTokenizer(decryptedTxt, "&");

        // Only the first token is returned; the flag after '&' is ignored here.
        uuid = dt.nextToken();

      } catch (Exception e) {
        throw new OTPException(OtpErrorCode.BROKEN_FILE);
      }
    }

    return uuid;
  }

  public String getFileName() {
    return fileName;
  }

  /**
   * Does not create a missing file: the FileNotFoundException from openInput goes to the caller,
   * and saveEtcInfoWithStoredFlag relies on that to fall back to false.
   */
  public boolean readFlag(String subPath) throws IOException, DecoderException, OTPException {
    openInput(fileName, subPath);
    String txtLine = "";
    txtLine = readLine2();
    closeInput();

    // An empty file reads as false rather than as an error.
    if (txtLine == null || TextUtils.isEmpty(txtLine)) {
      // 파일이 아예 비어있거나 할 때
      return false;
    }

    boolean isShow = false;

    txtLine = txtLine.trim();

    StringTokenizer st = new StringTokenizer(txtLine, "&");
    byte[] encoded = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(st.nextToken()));
    byte[] exist = null;
    if (st.hasMoreTokens()) {
      exist = org.bouncycastle.util.encoders.Base64.decode(UrlCodec.decode(st.nextToken()));
    }

    if (encoded == null || exist == null || !new String(exist).equals(new String(computeMac(encoded)))) {
      throw new OTPException(OtpErrorCode.BROKEN_FILE);
    } else {
      try {
        byte[] decrypted = cipher(encoded, deriveKey(keyName, 1), false);
        if (decrypted == null || decrypted.length == 0) {
          throw new OTPException(OtpErrorCode.BROKEN_FILE);
        } else {
          String decryptedTxt = new String(decrypted).trim();
          StringTokenizer dt = new StringTokenizer(decryptedTxt, "&");

          // 첫 번째 값은 UUID, 두 번째 값이 표시 여부 플래그
          dt.nextToken();
          String flag = dt.nextToken();

          // parseBoolean yields true only for "true", ignoring case; any other text, such as
          // "yes", yields false.
          isShow = Boolean.parseBoolean(flag);
        }
      } catch (Exception e) {
        // A missing flag token makes nextToken throw, and that, like the empty-result check,
        // becomes BROKEN_FILE.
        throw new OTPException(OtpErrorCode.BROKEN_FILE);
      }
    }
    return isShow;
  }

  public String saveEtcInfoWithStoredFlag(String uuidFormasaveFile, String subPath) throws IOException, OTPException {
    try {
      // Replaces the identifier while keeping the flag: with "xyz=" and a stored true, the
      // plaintext is "xyz=&true".
      uuidFormasaveFile = uuidFormasaveFile + "&" + readFlag(subPath);
    } catch (IOException e) {
      // Also covers a missing file, since FileNotFoundException is an IOException; an OTPException
      // from readFlag is not caught and aborts the save.
      uuidFormasaveFile = uuidFormasaveFile + "&false";
    } catch (DecoderException e) {
      e.printStackTrace();
      uuidFormasaveFile = uuidFormasaveFile + "&false";
    }

    byte[] passwd = deriveKey(keyName, 1);
    byte[] encrypted = cipher(uuidFormasaveFile.getBytes(), passwd, true);
    byte[] sum = computeMac(encrypted);

    byte[] encrypted2 = org.bouncycastle.util.encoders.Base64.encode(encrypted);
    byte[] encrypted3 = UrlCodec.encode(encrypted2);

    byte[] sum2 = org.bouncycastle.util.encoders.Base64.encode(sum);
    byte[] sum3 = UrlCodec.encode(sum2);
    String encryptedRet = new String(encrypted3) + "&" + new String(sum3);
    LogUtil.debug("EtcInfo2 saveFile PKCS#5 encode result = " + encryptedRet);

    openOutput(fileName, subPath);
    writeBytes(encryptedRet.getBytes());
    closeOutput();

    return encryptedRet;
  }
}
