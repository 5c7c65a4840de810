/*
 * Signs strings and hashes them with SHA-256 for the FIDO flow. fido_BriefSign encodes the text as
 * EUC-KR and signs it with PkcsSigner, using a key decoded from the hex string held by
 * UserSession. The hash helpers encode text with either the platform default charset or EUC-KR and
 * pass the bytes to sha256Impl. The String variants then render the digest as hex through HexUtil.
 * The byte-level helpers print and swallow their failures and return null; sha256Impl alone
 * rethrows.
 */
package app.cert;

import com.mitavio.briefsign.WKKException;
import com.mitavio.briefsign.PkcsSigner;
import app.util.HexUtil;

import app.account.UserSession;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * FIDO 인증시 사용하는 클래스
 */
public class FidoUtil {

    /**
     * 전자서명
     */
    public static byte[] fido_BriefSign(String stringData) {
        // The key is decoded outside the try block, so anything thrown while decoding reaches the
        // caller.
        byte[] fidoKey = HexUtil.toHexBytes(UserSession.getEtcPrivkey());
        byte[] signValue;
        try {
            PkcsSigner pkcs1Signer = PkcsSigner.getInstance();
            // The signed bytes are the EUC-KR encoding, so a Hangul syllable contributes 2 bytes
            // here instead of the 3 it takes in UTF-8.
            signValue = pkcs1Signer.pkcs1Sign(stringData.getBytes("euc-kr"), fidoKey);
            return signValue;
        } catch (WKKException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only after one of the two caught exceptions; callers must handle null.
        return null;
    }

    /**
     * SHA-256 해시
     */
    public static String makeFidoHashStr(String string) {
        // Hashes the default-charset bytes. For ASCII-only input this matches
        // makeFidoHashStr_euckr, but for Hangul text the two digests differ.
        byte[] digest = sha256Hash(string);
        string = HexUtil.toHexString(digest);
        return string;
    }

    /**
     * SHA-256 해시
     */
    public static String makeFidoHashStr_euckr(String string) {
        byte[] digest = sha256Hash_euckr(string);
        string = HexUtil.toHexString(digest);
        return string;
    }

    /**
     * SHA-256 해시
     */
    public static byte[] sha256Hash(String plainText) {
        byte[] sha256HashBytes = null;
        try {
            // getBytes() without an argument uses the platform default charset.
            sha256HashBytes = sha256Impl(plainText.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sha256HashBytes;
    }

    /**
     * SHA-256 해시
     */
    public static byte[] sha256Hash_euckr(String plainText) {
        byte[] sha256HashBytes = null;
        try {
            sha256HashBytes = sha256Impl(plainText.getBytes("euc-kr"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sha256HashBytes;
    }

    /**
     * SHA-256 알고리즘으로 hash해시 하는 핵심 부분
     */
    public static byte[] sha256Impl(byte[] plainText) throws Exception {
        byte[] sha256HashBytes = null;
        try {
            // On success the digest is always 32 bytes. A missing algorithm is rethrown as a plain
            // Exception with a fixed message.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            sha256HashBytes = messageDigest.digest(plainText);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("SHA-256 Fail");
        }
        return sha256HashBytes;
    }


}
