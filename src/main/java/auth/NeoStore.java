/*
 * Keeps one device's client identity material. It holds a unique key and the server-issued R-UID
 * and R-certificate in files under external storage, and keeps the C key pair, C certificate and
 * embedded D certificate in memory. It also builds hashed device-information strings from these
 * values. Every stored file uses the same layout: the payload text followed by the 32-character
 * MD5 hex of that payload, which verifyChecksum checks on each read. Callers need initSupport
 * before generateCPKI, getCPubKey or sign, setTmpRCert before putRCert, and setTmpSRandIdx before
 * putRUID. Most failures return null or false and record a code in errorStatus instead of
 * throwing.
 */
package auth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.otp2.EcdsaSigner;
import app.otp2.HashUtil;
import app.otp2.KeySigner;
import app.otp2.RsaSigner;
import app.util.HexUtil;
import app.util.Logger;

/**
 * <pre>
 * Client UID/Certificates Management class
 * 
 * can store, retrieve, delete Client's uid, certificates.
 * 
 * 
 * 1. initSupport() ...... 지원되는 보안 모듈(RSA) 선택 및 D-Cert 로딩
 * 2. putRUID ............ 지정된 index name으로 R_UID 저장
 * 3. getRUID ............ 지정된 index name의 R_UID 값 조회
 * 4. deleteRUID ......... 지정된 index name의 R_UID 값 삭제
 * 5. putRCert ........... Device 식별번호로 R Cert 저장
 * 6. getRCert ........... 저장된 R Cert 조회
 * 7. deleteRCert ........ 지정된 index name의 R Cert 삭제
 * 8. getCPubKey ......... C_PKI 생성 시 만들어진 공개키 추출 
 * 9. getCCert ........... 설정된 C_Cert 인증서 반환
 * 10.putCCert ........... 전달받은 인스턴스(C_Cert)를 설정
 * 11.generateCPKI ........ C_PKI를 직접 생성하여 키페어값 생성 
 * 
 * </pre>
 */
@SuppressWarnings("unused")
public class NeoStore {

    /** 업무프로젝트 info & data를 저장하기 위해 사용되는 디렉토리 이름 */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + "NPKI"
            + NeoStore.SUB_BASE_PATH;

    /** BASE_PATH 하부에서 사용될 디렉토리 이름 */
    public static final String SUB_BASE_PATH = "/" + "ClientKeys/";

    /**
     * Single shared instance created by the first getInstance call. Later calls get this object
     * back and their arguments are ignored.
     */
    private static NeoStore instance = null;

    /** Application Context 변수 */
    private Context context = null;

    /** Security Support Provider */
    private KeySigner secureKeyProvider = null;

    /** 전자서명에 사용되는 리얼타임 Random Data Value */
    private String cRand = null;

    /** C-Key Pair */
    private KeyPair cKeyPair = null;

    /** C-Certificate */
    private Certificate cCert = null;

    /** R-Certificate */
    private Certificate rCert = null;

    /** R-CertificatePem */
    private String rCertPem = null;

    /** D-Certificate */
    private Certificate dCert = null;

    /** Public Key Type 정보 */
    private short publicKeyType = 0x0000;

    /** 공개키 서명알고리즘 종류 정보 */
    private short signatureType = 0x0000;

    /** 오류 정보의 누적보관 */
    private ErrorInfo errorStatus = new ErrorInfo(ErrorCode.NO_ERROR);

    /** Random Challenge */
    private int sRandIdx = 0;

    /** 단말장치 ID or Number, 디폴트값은 10 */
    private int deviceIndex = 10;

    /**
     * Flag that is only stored and read back through setCertifying and getCertifying. It starts as
     * true.
     */
    private boolean certifying = true;

    /** Temporal R Certificate Base64 Encoded value */
    private String tmpRCertBase64 = null;

    /** Temporal R Certificate */
    private Certificate tmpRCert = null;

    /** 전달받은 서버의 SRand */
    private String resSRand = null;

    /**
     * PIN held in memory only through setTmpPinNo. It is never written to a file here.
     */
    private String tmpPinNo = null;

    /**
     * R-UID held in memory by setTmpRUID. It is separate from the value putRUID writes to a file.
     */
    private String tmpRUid = null;

    /** 가맹자 MDID */
    private String mdId;

    /** Fingerprint UniqueID */
    private String fingerPrintUniqueId;

    /** Fingerprint Index */
    private int fingerPrintIndex;

    /**
     * Unique key loaded from the ukey file or set by setUKEY. It is the "ci" input of getCInfo and
     * getCInfoLegacy, and it is empty when the file is missing or fails its checksum.
     */
    private String androidId;

    /**
     * Constructor
     * 
     * @param context
     */
    private NeoStore(final Context context, final String mdId) {
        // The context is kept for mkdirs' media scan and for the telephony lookups. The delete
        // methods return false when it is null.
        this.context = context;
        this.mdId = mdId;

        // Loads the persisted unique key. Its file name is the SHA-256 of a fixed label, so every
        // instance reads the same file that setUKEY writes.
        try {
            String filename = HashUtil.SHA256("unique_key") + ".ukey";
            String full_file_name = BASE_PATH + filename;
            mkdirs();
            File f = new File(full_file_name);

            // A missing file raises FileNotFoundException, which is an IOException, so a first run
            // lands in the catch block with an empty androidId.
            FileInputStream fis = new FileInputStream(f);

            // available() is used as the whole file length, and the single read assumes the file
            // arrives in one call.
            int readbytes = fis.available(); // 파일 길이
            byte[] buf = new byte[readbytes];
            fis.read(buf);
            if (!verifyChecksum(buf)) {
                errorStatus.setError(ErrorCode.NEO_CLIENT_FILE_VALID_FAIL);
                androidId = "";
            } else {
                // Strips the trailing 32 MD5 characters. For example, a 64-character key stored as
                // 96 bytes yields bytes 0 to 63.
                androidId = new String(buf, 0, readbytes - 32);
            }

            fis.close();

        } catch (IOException e) {
            androidId = "";
        }
    }

    /**
     * Upper-cases only the first character. For example "abc x1" becomes "Abc x1", and null or ""
     * becomes "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Joins the entries with dots, so ["a","b","c"] becomes "a.b.c". A null list gives null. In
     * this class the callers always pass the six-entry lists from getCInfo or getCInfoLegacy.
     */
    private String join(ArrayList<String> ss) {
        if (ss == null) return null;
        if (ss.size() == 1) {
            return ss.get(0);
        } else {
            String joinedString = ss.get(0);
            for (int i = 1; i < ss.size(); i++) {
                joinedString = joinedString + "." + ss.get(i);
            }
            return joinedString;
        }
    }

    /**
     * Reads the string two characters at a time as hex byte values, sums them, and reduces the sum
     * modulo 720, which is 6 factorial, the number of orderings of six items. For example "0a1b"
     * gives 0x0a + 0x1b = 10 + 27 = 37. A trailing odd character is ignored, and non-hex
     * characters count as 0.
     */
    private int hashToIndex(String hash) {
        byte[] c = hash.getBytes();
        int sum = 0;
        for (int i = 0; i < c.length / 2; i++) {
            sum += hexCharValue(c[i*2]) * 16 + hexCharValue(c[i*2+1]);
        }
        return sum % 720;
    }

    /**
     * Avoids repeating the maker name. Maker "abc" with model "abc X1" gives "Abc X1", while maker
     * "abc" with model "X1" gives "Abc X1" by prefixing the capitalized maker.
     */
    private String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Produces the hex form of 16 fresh SecureRandom bytes. It is used both as the key-generation
     * argument in generateCPKI and as the C-Rand.
     */
    private String generateRandomHex() {
        try {
            SecureRandom random = new SecureRandom();
            byte[] data = new byte[16];
            random.nextBytes(data);
            return HexUtil.toHexString(data);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads the ril.serialnumber system property by reflection, because
     * android.os.SystemProperties is not public API. Any reflection failure yields null, and
     * getCInfoLegacy then falls back to Build.SERIAL.
     */
    private String getSerialProperty(final String property) {
        String ret;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            ret = (String) get.invoke(c, "ril.serialnumber");
        } catch (Exception ignored) {
            ret = null;
        }
        return ret;
    }

    /**
     * Lazy creation without synchronization. Only the context and mdId given on the very first
     * call are used.
     */
    public static NeoStore getInstance(final Context context, String mdId) {
        if (instance == null) {
            instance = new NeoStore(context, mdId);
        }
        return instance;
    }

    // 가맹자 MD ID 반환
    public String getMDID() {
        return mdId;
    }

    public String getFingerPrintUniqueID() {
        return fingerPrintUniqueId;
    }

    public void setFingerPrintUniqueID(String fingerPrintUniqueId) {
    }

    public int getFingerPrintIndex() {
        return fingerPrintIndex;
    }

    public void setFingerPrintIndex(int fingerPrintIndex) {
        this.fingerPrintIndex = fingerPrintIndex;
    }

    /**
     * Returns the hardware address of the first interface whose name matches case-insensitively,
     * or of the first interface at all when interfaceName is null. Bytes 0x00 and 0x1A format as
     * "00:1A". A null address, no match, or any exception gives "".
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD) public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                // Starts with an empty array so that pre-Gingerbread devices, which lack
                // getHardwareAddress, produce an empty builder and return "".
                byte[] mac = new byte[0];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    mac = intf.getHardwareAddress();
                }
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                // Drops the trailing colon added after the last byte.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) { } // exceptions are ignored
        return "";
    }

    /**
     * Splits off the last 32 bytes as the stored MD5 hex and compares it with the MD5 of the rest.
     * An input shorter than 32 bytes makes the String constructor throw, and the catch turns that
     * into false.
     */
    private boolean verifyChecksum(byte[] b) {
        try {
            String c1 = HashUtil.MD5(new String(b, 0, b.length - 32));
            String c2 = new String(b, b.length - 32, 32);
            return c1.equals(c2);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 수신된 Base64 인코딩된 인증서를 X.509 인증서 형태로 변환 하고 Device 식별번호에 의해 저장을 수행한다.
     * 
     * @param rcert Base64 형태로 인코딩된 인증서
     * @return 저장의 정상 여부
     */
    private boolean saveRCert(String rcert) {
        // Unlike putCCert, this both parses the certificate and persists its Base64 text, so
        // getRCert(int) can rebuild rCert later.
        FileOutputStream cert_fos;
        // 전달받은 인스턴스(R_PKI)를 저장
        try {
            // Parsing comes first so that an undecodable certificate is never written to a file.
            rCert = byteToCert(Base64.decode(rcert, Base64.DEFAULT));

            if (rCert == null) {
                errorStatus.setError(ErrorCode.CRYPTO_SAVP_CERT_EXCEPTION);
                Logger.TraceStr("NeoStore", Logger.Level.ERR, "X.509 GenCert error");
                return false;
            }

            // The file name is derived from the current device index, for example SHA-256 of
            // "10rcert" with the default index. getRCert(int) and deleteRCert compute the same
            // name for the same index.
            String filename = HashUtil.SHA256(getDeviceIndex() + "rcert") + ".pem";
            String full_file_name = BASE_PATH + filename;

            Logger.TraceStr("NeoStore", Logger.Level.DBG, "didx = " + getDeviceIndex() + " cert = " + rcert);

            mkdirs();
            File f = new File(full_file_name);

            cert_fos = new FileOutputStream(f);
            // Writes the Base64 text, not DER, followed by its MD5 hex. This is the layout
            // verifyChecksum and getRCert(int) expect.
            cert_fos.write(rcert.getBytes());
            cert_fos.write(HashUtil.MD5(rcert).getBytes());
            cert_fos.close();

            // rCertPem is updated only after a successful write, so a failed save leaves the
            // previous text in place.
            rCertPem = rcert;
            return true;

        } catch (IOException e) {
            errorStatus.setError(ErrorCode.CRYPTO_SAVP_CERT_EXCEPTION);
            Logger.TraceStr("NeoStore", Logger.Level.DBG, "IOException");
            return false;
        }
    }

    /**
     * 저장된 C_CRand 값을 반환한다.
     * 
     * @return String 저장된 CRand
     */
    public String GetCRand() {
        return cRand;
    }

    /**
     * Parses DER bytes as X.509. A null buffer, a null factory or result, or a
     * CertificateException all yield null. Only the exception case records an error code here.
     */
    public Certificate byteToCert(final byte[] certbuff) {
        Certificate cert = null;
        if (certbuff == null) {
            Logger.TraceStr("NeoStore", Logger.Level.ERR, "Cert BASE64 failed..");
            return null;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(certbuff);
        try {
            CertificateFactory certFac = CertificateFactory.getInstance("X.509");
            if (certFac == null) {
                Logger.TraceStr("NeoStore", Logger.Level.ERR, "X.509 Instance NULL");
                return null;
            }

            cert = certFac.generateCertificate(bais);
            if (cert == null) {
                Logger.TraceStr("NeoStore", Logger.Level.ERR, "X.509 GenCert NULL");
                return null;
            }
        } catch (CertificateException e) {
            errorStatus.setError(ErrorCode.CRYPTO_SAVP_CERT_EXCEPTION, e);
            return null;
        }
        return cert;
    }

    /**
     * NeoStore를 통해 발생한 오류정보를 초기화 한다.
     */
    public void clearError() {
        // Errors are kept by overwriting, so this resets to NO_ERROR until the next failure.
        errorStatus.setError(ErrorCode.NO_ERROR);
    }

    /**
     * AES복호화 수행수단
     * 
     * @return 성공시 복호화된 평문
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD) String decryptAES256(final byte[] key, final String encrypt) {
        // The IV is the bytes of a fixed 16-character literal, which matches the AES block size.
        // encryptAES256 uses the same literal, so its output decrypts here.
        final byte[] enc_key = "IV_PLACEHOLDER16".getBytes();
        byte[] iv; // iv base64
        iv = enc_key;
        byte[] dec_data; // data base64
        dec_data = android.util.Base64.decode(encrypt, android.util.Base64.DEFAULT);

        IvParameterSpec ivspec = new IvParameterSpec(iv);
        // The key length picks the AES variant. A 32-byte key gives AES-256, and lengths other
        // than 16, 24 or 32 make init throw into the catch.
        SecretKeySpec newKey = new SecretKeySpec(key, "AES");

        try {
            Cipher cipher = null;
            // Prefers explicit CBC with PKCS5 padding from the AndroidOpenSSL provider. If that
            // provider is absent, or on Gingerbread and older, it falls back to the platform
            // default for plain "AES".
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                try {
                    cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "AndroidOpenSSL");
                } catch (Exception e) {
                    cipher = Cipher.getInstance("AES");
                }
            } else {
                cipher = Cipher.getInstance("AES");
            }
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivspec);
            byte[] decrypted = cipher.doFinal(dec_data);
            // Decodes the plaintext with the platform default charset, mirroring
            // plainText.getBytes() in encryptAES256.
            return new String(decrypted);
        } catch (Exception e) {
            errorStatus.setError(ErrorCode.CRYPTO_DECRYPT_AES256_FAIL);
            return (null);
        }
    }

    /**
     * R-Cert를 삭제한다.
     * 
     * @param didx Device 식별번호
     * @return 삭제의 정상 여부
     */
    public boolean deleteRCert(int didx) {
        if (context == null) return false;
        // Rebuilds the same file name saveRCert used for this index. It returns true whenever the
        // file existed, without checking the result of delete().
        String filename = HashUtil.SHA256("" + didx + "rcert") + ".pem";
        String full_file_name = BASE_PATH + filename;
        File f = new File(full_file_name);
        if (f.exists()) {
            f.delete();
            return true;
        }
        return false;
    }

    /**
     * R-UID를 삭제한다.
     * 
     * @param didx index name
     * @return 삭제의 정상 여부
     */
    public boolean deleteRUID(int didx) {
        if (context == null) return false;

        // Uses the same name scheme as putRUID and getRUID. As with deleteRCert, true means the
        // file was present.
        String filename = HashUtil.SHA256("" + didx + "ruid") + ".pem";
        String full_file_name = BASE_PATH + filename;
        File f = new File(full_file_name);
        if (f.exists()) {
            f.delete();
            return true;
        }
        return false;
    }

    /**
     * Display Security Information
     */
    public void displaySupport() {
        // Logs the type and algorithm of every service of every installed security provider. It is
        // diagnostic output used by initialize and by the initSupport failure path.
        final Provider[] ps = Security.getProviders();
        String algo;
        for (Provider provider : ps) {
            final Set<Provider.Service> ss = provider.getServices();
            for (Provider.Service s : ss) {
                algo = s.getType();
                final String alg = s.getAlgorithm();
                Logger.TraceStr("NeoStore", Logger.Level.DBG, "Provd:" + provider.getName() + ", Algo:" + alg + ",Type:" + algo);
            }
        }
    }

    /**
     * AES암호화 수행수단
     * 
     * @param key 대칭키(AES형태)
     * @param plainText 암호화할 대상 평문
     * @return 성공시 Base64 인코딩된 암호문
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD) public String encryptAES256(final byte[] key, final String plainText) {
        final byte[] enc_key = "IV_PLACEHOLDER16".getBytes();
        byte[] iv;
        iv = enc_key;
        // The plaintext is encoded with the platform default charset. The result is Base64 of the
        // raw ciphertext, without the IV, because both sides share the fixed IV.
        byte[] datas = plainText.getBytes();

        IvParameterSpec ivspec = new IvParameterSpec(iv);
        SecretKeySpec newKey = new SecretKeySpec(key, "AES");

        try {
            Cipher cipher = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                try {
                    cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "AndroidOpenSSL");
                } catch (Exception e) {
                    cipher = Cipher.getInstance("AES");
                }
            } else {
                cipher = Cipher.getInstance("AES");
            }
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivspec);
            byte[] encrypted = cipher.doFinal(datas);
            Logger.TraceStr("NeoStore", Logger.Level.DBG, "iv size = %d, enc = %s", iv.length,
                    HexUtil.toHexString(encrypted));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            Logger.TraceStr("NeoStore", Logger.Level.DBG, "CRYPTO_EXCRYPT_AES256_FAIL");
            e.printStackTrace();
            errorStatus.setError(ErrorCode.CRYPTO_ENCRYPT_AES256_FAIL);
            return (null);
        }
    }

    /**
     * 클라이언트 키페어(C-PKI)를 생성한다.
     * 
     * @return 생성의 정상 여부
     */

    public boolean generateCPKI() {
        // Requires initSupport to have chosen a signer first. Otherwise no key pair is made.
        if (secureKeyProvider == null) {
            errorStatus.setError(ErrorCode.CRYPTO_SECURE_NULL);
            Logger.TraceStr("NeoStore", Logger.Level.ERR, "SECURE NULL");
            return false;
        }

        Logger.Level level = Logger.Level.DBG;

        Logger.TraceStr("NeoStore", level, "generateKey : START");
        // The signer receives a fresh random hex string on each call, so repeated calls replace
        // cKeyPair with a new pair.
        cKeyPair = secureKeyProvider.generateKey(generateRandomHex());
        Logger.TraceStr("NeoStore", level, "generateKey : END");

        if (cKeyPair != null) {
            errorStatus.setError(ErrorCode.NO_ERROR);
            Logger.TraceStr("NeoStore", level, "SECURE-KPAIR Success");
            return true;
        }

        errorStatus.setError(ErrorCode.CRYPTO_GENE_GENERATE_KEY);

        return false;
    }

    /**
     * 리얼타임 Random Data 생성
     * 
     * @return 성공시 생성된 리얼타임 Random Data
     */
    @SuppressLint("TrulyRandom") public String generateCRand() {
        // Stores the value so that GetCRand returns the same C-Rand until logout clears it or this
        // method runs again.
        cRand = generateRandomHex();

        Logger.TraceStr("NeoStore", Logger.Level.DBG, "generateCRand() - " + cRand);
        return cRand;
    }

    /**
     * (SCONTENT용) ANDROID_ID를 반환한다.
     * 
     * @return ANDROID_ID
     */
    public String getAndroidId() {
        String android_id = "";

        try {
            // Returns the value loaded at construction or set by setUKEY. It is "" when no valid
            // ukey file existed.
            android_id = androidId;
        } catch (Exception e) {

        }

        return android_id;
    }

    /**
     * 저장하고 있는 C-Certificate를 반환한다.
     * 
     * @return Certificate C-Certificate
     */
    public byte[] getCCert() {
        try {
            // Returns the DER encoding of the certificate set by putCCert. It returns null when
            // none is set or encoding fails.
            if (cCert != null) {
                errorStatus.setError(ErrorCode.NO_ERROR);
                return cCert.getEncoded();
            }
        } catch (CertificateException e) {
            errorStatus.setError(ErrorCode.CRYPTO_GETC_CERT_EXCEPTION);
            Logger.TraceStr("NeoStore", Logger.Level.ERR, "[ERR] - CertificateException");

        }
        return null;
    }

    /**
     * C-Info를 새로운 순서로 재배열한 값을 반환한다. (ANDROID)
     * 
     * @param sRand 서버의 128bit 난수값 (hexadecimal string)
     * @param rCert R-Cert 해시값 (null이면 저장된 R-Cert로 계산)
     * @return ArrayList<String>
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD) public ArrayList<String> getCInfo(final String sRand, final String rCert) {
        ArrayList<String> ret = new ArrayList<>();
        ArrayList<String> ss;
        // The unique key is the client part of the list. The R part is the caller's hash, or else
        // the SHA-256 of the stored R-cert Base64 text for the current device index.
        final String ci = getAndroidId();
        String ri = rCert;

        if (ri == null) {
            byte[] data = getRCert();
            ri = HashUtil.SHA256(data);
        }

        // Three overlapping slices of the key's hash supply extra entries: characters 12 to 35, 4
        // to 19 and 8 to 23. This requires a hash of at least 36 characters.
        String hashed = HashUtil.SHA256(ci.getBytes());
        String subA1 = hashed.substring(12, 36);
        String subA2 = hashed.substring(4, 20);
        String subA3 = hashed.substring(8, 24);

        String r1 = "", r2 = "", c1 = "", c2 = "";

        // r1 and r2 are the first and second 16-character halves of the first 32 characters of the
        // R hash. They stay "" when no R hash is available.
        if (ri != null) {
            r1 = ri.substring(0, 16);
            r2 = ri.substring(16, 32);
        }

        c1 = r1;
        c2 = r2;

        // The fixed base order is r1, r2, slice 8..23, slice 12..35, the key itself, slice 4..19.
        // A null sRand returns this order unshuffled.
        ss = new ArrayList<>(Arrays.asList(c1, c2, subA3, subA1, ci, subA2));
        if (sRand == null) return ss;
        int s1 = hashToIndex(sRand), s2 = 0;

        // Reads the 0 to 719 index as factorial-base digits to pick one of the 720 orderings. For
        // index 100: i=6 gives 100%6=4 and s1=16, i=5 gives 1 and s1=3, i=4 gives 3 and s1=0, and
        // the remaining picks take position 0. Each pick is removed, so the output holds all six
        // entries exactly once.
        for (int i = 6; i > 0; i--) {
            if (s1 == 0) s2 = 0;
            else {
                s2 = s1 % i;
                s1 = s1 / i;
            }
            ret.add(ss.get(s2));
            ss.remove(s2);
        }

        return ret;
    }

    /**
     * C-Info를 새로운 순서로 재배열한 값을 반환한다. (ANDROID)
     * 
     * @param sRand 서버의 128bit 난수값 (hexadecimal string)
     * @param rCert R-Cert 해시값 (null이면 저장된 R-Cert로 계산)
     * @return ArrayList<String>
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD) public ArrayList<String> getCInfoLegacy(final String sRand, final String rCert) {
        ArrayList<String> ret = new ArrayList<>();
        ArrayList<String> ss;
        final String ci = getAndroidId();
        String ri = rCert;

        if (ri == null) {
            byte[] data = getRCert();
            ri = HashUtil.SHA256(data);
        }

        String c2, c3, c4, c5, c6, c7, r1, r2;

        // The legacy variant fills its slots with hardware identifiers instead of slices of the
        // key hash.
        String model = getDeviceModel();
        String deviceId = null;

        try {
            // The IMEI lookup can throw, for example without READ_PHONE_STATE, so any exception
            // just leaves deviceId null and triggers the fallback below.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {

        }

        String serialNum = getSerialProperty("ril.serialnumber");
        if (serialNum == null || serialNum.equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                serialNum = Build.SERIAL;
            }
        }

        // Same 16-character halves of the R hash as in getCInfo, or "" when there is no hash.
        r1 = ri == null ? "" : ri.substring(0, 16);
        r2 = ri == null ? "" : ri.substring(16, 32);

        // 값이 없는 항목은 R-Cert 해시 일부 또는 기본값으로 채운다
        c2 = r1 == null ? "" : r1;
        c3 = r2 == null ? "" : r2;
        // Missing identifiers are replaced by further R-hash slices: characters 32 to 47 for the
        // serial and 48 to 63 for the model. These fallbacks need the R hash to be at least 64
        // characters long.
        c4 = serialNum == null || serialNum.equals("") ? ri.substring(32, 48) : serialNum;
        c5 = model == null || model.equals("") ? ri.substring(48, 64) : model;
        c6 = ci == null ? "de01aabbccddeeff" : ci;
        // An absent IMEI is replaced by a fixed literal, so devices without one share that entry.
        c7 = deviceId == null || deviceId.equals("") ? "0x6E656F6672616D652D696D6569" : deviceId;

        // Base order is r1, r2, serial, model, unique key, device id. The same factorial-base
        // shuffle as in getCInfo follows when sRand is given.
        ss = new ArrayList<>(Arrays.asList(c2, c3, c4, c5, c6, c7));
        if (sRand == null) return ss;
        int s1 = hashToIndex(sRand), s2 = 0;
        Logger.TraceStr("NeoStore", Logger.Level.DBG, "srand=%s, rand=%s", sRand, s1);

        for (int i = 6; i > 0; i--) {
            if (s1 == 0) s2 = 0;
            else {
                s2 = s1 % i;
                s1 = s1 / i;
            }
            ret.add(ss.get(s2));
            ss.remove(s2);
        }

        return ret;
    }

    /**
     * C-PKI에서 키페어값을 반환한다.
     * 
     * @return KeyPair C-PKI
     */
    public KeyPair getCKeyPair() {
        return cKeyPair;
    }

    /**
     * 클라이언트 공개키(C-Public)를 제공한다.
     * 
     * @return byte[]
     */
    public byte[] getCPubKey() {
        // Both a key pair from generateCPKI and a signer from initSupport are required. The signer
        // produces the byte form of the public key.
        if (cKeyPair == null) {

            errorStatus.setError(ErrorCode.CRYPTO_GPUB_NONE_KPAIR);
            Logger.TraceStr("NeoStore", Logger.Level.ERR, "SECURE-KPAIR NULL");
            return null;
        }

        if (secureKeyProvider == null) {
            errorStatus.setError(ErrorCode.CRYPTO_SECURE_NULL);
            Logger.TraceStr("NeoStore", Logger.Level.ERR, "SECURE NULL");
            return null;
        }

        byte[] publicKeyBytes = secureKeyProvider.getPublicKey(cKeyPair);

        if (publicKeyBytes == null) {
            errorStatus.setError(ErrorCode.CRYPTO_GPUB_NONE_PUBKEY);
            Logger.TraceStr("NeoStore", Logger.Level.ERR, "Pubkey NULL");
            return null;
        }
        // A successful export clears any earlier error code.
        errorStatus.setError(ErrorCode.NO_ERROR);

        return publicKeyBytes;
    }

    /**
     * C-KeyPair에서 C-Public Key를 반환한다.
     * 
     * @return PublicKey
     */
    public PublicKey getCPublicKey() {
        // Unlike getCPubKey this does no checks, so it must only be called after generateCPKI has
        // succeeded.
        return cKeyPair.getPublic();
    }

    /**
     * 인증서갱신의 사용가능 여부를 반환한다.
     * 
     * @return 인증서갱신의 사용가능 여부
     */
    public boolean getCertifying() {
        return certifying;
    }

    /**
     * Returns the DER bytes of a device certificate embedded as Base64. It is parsed once and
     * cached in dCert, so later calls only re-encode it.
     */
    public byte[] getDCert() {
        // D-PKI 인증서 (Base64)
        String dert = "" + "MIIDuTCCAqECAQEwDQYJKoZIhvcNAQEFBQAwgY4xCzAJBgNVBAYTAktSMSwwKgYDVQQKFCNOSCBJTlZFU1RNRU5UICYgU0VDVVJJVElFUyBDTy4sTFRELjEhMB8GA1UECxMYQ2VydGlmaWNhdGlvbiBkZXBhcnRtZW50MRAwDgYDVQQDEwdSb290IENBMRwwGgYJKoZIhvcNAQkBFg1hdXRoQG5ocXYuY29tMB4XDTE3MDIwMzAxMDMwNFoXDTI3MDIwMTAxMDMwNFowgbUxCzAJBgNVBAYTAktSMSwwKgYDVQQKFCNOSCBJTlZFU1RNRU5UICYgU0VDVVJJVElFUyBDTy4sTFRELjEhMB8GA1UECxMYQ2VydGlmaWNhdGlvbiBkZXBhcnRtZW50MTcwNQYDVQQDFC5OSCBJTlZFU1RNRU5UICYgU0VDVVJJVElFUyBkZXZpY2UgY2VyaXRpY2F0aW9uMRwwGgYJKoZIhvcNAQkBFg1hdXRoQGhucXYuY29tMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5JrGeC+gF6bsVoto/KEC0jVPgVHRoJcyNvi4LFaFFZi7376Ba1j6b/o/kBItgj40Kmg2XLKskirOhC9TGDxyIeylV8TJ5KEhRDUxER9a8iFBsuNrsUP1i2j9tkLmUshfqAQwy5rxXMdSTsfF7TBnK6inQIWInfbGESRfZy2bvchTo8Uz/AKv+wauaPHiszOxIm3RNAoSMgY4XMmeuj7SrM6bI7rtEgrr9CJdM6XPKOpxqo08ZpH19dUTlp2qaiYsSEGslNJNiGhXqbf+bwPKQAqhe5KeNgLI/RbVK36h9jyw/fsZgEhMFUaay83EuAsIA7YB3THC1XPCHNKLUwZ1NQIDAQABMA0GCSqGSIb3DQEBBQUAA4IBAQCUD82RdTr3E87PrPx+6ykVWtb6l4FRryvMadJJ6n3uGewUlsIEUuUdirjV020UhknrTqgzfvaItlLOShkpbuIAzn6n9r6zs2wMLOo/CU1jMcqOIIZ96yYaPt+HhevdJn8I//SBSTXHcdwdf/Fb3hFw0kW0xfiPTknREb1snhbq3JX9TzGcM60r9ic+QAj/DyqNQ7EAbnXdlXheljvmXJXfAkJZTDQGYzP1FCVL8CXRVCgZ37oJonzKeBNX9mkOHQBUdCn72odPPKz2Brr5Tgfm4RUTKHrNdXH6W3D4GScPaoDeGuVKkJ8ErazjzpS7iX4bYCwxhuxuRHS/zoR0xXEF";

        // Logs the whole decoded certificate as hex on every call, before the cache check.
        Logger.TraceStr("NeoStore", Logger.Level.DBG, HexUtil.toHexString(Base64.decode(dert, Base64.DEFAULT)));
        if (dCert == null) {
            dCert = byteToCert(Base64.decode(dert, Base64.DEFAULT));

            if (dCert == null) {
                Logger.TraceStr("NeoStore", Logger.Level.ERR, "X.509 GenCert error");
                errorStatus.setError(ErrorCode.CRYPTO_SAVP_CERT_EXCEPTION);
                return null;
            }

        }

        try {
            return dCert.getEncoded();
        } catch (CertificateEncodingException e) {
            errorStatus.setError(ErrorCode.CRYPTO_GETD_CERT_ENCODING_EXCEPTION, e);
            return null;
        }

    }

    /**
     * D-Cert에서 공개키를 반환한다.
     * 
     * @return PublicKey
     */
    public PublicKey getDPublicKey() {
        // dCert is set only by a successful getDCert, which initSupport performs, so this must
        // follow that call.
        return dCert.getPublicKey();
    }

    /**
     * Device 식별번호 정보를 반환한다.
     * 
     * @return int Device Index 정보
     */
    public int getDeviceIndex() {
        return deviceIndex;
    }

    /**
     * Hashes "DEV" plus the IMEI. The IMEI is included only on API 23 through 28 with
     * READ_PHONE_STATE granted, so elsewhere the result is the SHA-256 of "DEV" alone and is the
     * same on every device.
     */
    public String getDeviceInfo() {
        String ret_str = null;
        if (context == null) return null;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) return null;

        String deviceId = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
            deviceId = telephonyManager.getDeviceId();
        }

        ret_str = "DEV";
        if (deviceId != null) {
            ret_str += deviceId;
        }

        ret_str = HashUtil.SHA256(ret_str);
        return ret_str;
    }

    /**
     * NeoStore에서 발생한 오류정보를 반환한다.
     * 
     * @return 오류정보
     */
    public ErrorInfo getErrorStatus() {
        // Returns the live ErrorInfo instance. Later failures overwrite its code instead of adding
        // to it.
        return errorStatus;
    }

    /**
     * Public Key Type 정보를 반환한다.
     * 
     * @return attrib type
     * @see NeoStore#initSupport()
     */
    public short getPublicKeyType() {
        return publicKeyType;

    }

    /**
     * 저장소 index name으로 부터 R_Cert 값을 추출한다.
     * 
     * @return String 서버로부터 생성된 R-Cert 값
     */
    public byte[] getRCert() {
        // Reads the R-cert stored under the current device index, which is 10 unless
        // setDeviceIndex changed it.
        return getRCert(getDeviceIndex());
    }

    /**
     * R-Cert의 공개키를 반환한다.
     * 
     * @return PublicKey R-PKI
     */
    public PublicKey getRKeyPair() {
        // Available only after saveRCert or getRCert(int) has parsed a certificate. logout sets it
        // back to null.
        if (rCert == null) return null;
        return rCert.getPublicKey();
    }

    /**
     * 저장소 index name으로 부터 R_UID 값을 추출한다.
     * 
     * @param didx index name의 값.
     * @return String R-UID
     */

    public String getRUID(int didx) {
        String sr = "";

        try {
            // Reverses putRUID's layout: 8 digits of index, then the R-UID, then 32 MD5
            // characters.
            String filename = HashUtil.SHA256("" + didx + "ruid") + ".pem";
            String full_file_name = BASE_PATH + filename;

            File f = new File(full_file_name);
            FileInputStream fis = new FileInputStream(f);

            int readbytes = fis.available(); // 파일 길이
            byte[] buf = new byte[readbytes];
            fis.read(buf);
            fis.close();
            if (!verifyChecksum(buf)) {
                errorStatus.setError(ErrorCode.NEO_CLIENT_FILE_VALID_FAIL);
                return null;
            }
            // Restores sRandIdx from the zero-padded prefix as a side effect, so "00000042" sets
            // it to 42.
            sRandIdx = Integer.valueOf(new String(buf, 0, 8));
            // The R-UID length is the file length minus the 8-digit prefix and the 32-character
            // checksum.
            sr = new String(buf, 8, readbytes - 32 - 8);

        } catch (IOException e) {
            errorStatus.setError(ErrorCode.CRYPTO_SAVP_CERT_EXCEPTION, e);
            return null;
        }

        return sr;
    }

    public String getResSRand() {
        return resSRand;
    }

    /**
     * 서버에서 생성된 R_UID index name값을 반환한다.
     * 
     * @return int
     */
    public int getSRandIdx() {
        return sRandIdx;
    }

    /**
     * 공개키서명의 알고리즘 종류 정보를 반환한다.
     * 
     * @return 서명요청 알고리즘 종류 값
     * @see NeoStore#initSupport()
     */
    public short getSignatureType() {
        return signatureType;

    }

    public String getTmpPinNo() {
        return tmpPinNo;
    }

    /**
     * (임시)R-Cert의 공개키를 반환한다.
     * 
     * @return PublicKey (임시)R-Cert 공개키
     */

    public PublicKey getTmpRPublicKey() {
        // Uses the certificate set by setTmpRCert when one exists. Otherwise it loads the stored
        // one.
        return getTmpRPublicKey(false);
    }

    public String getTmpRUID() {
        return tmpRUid;
    }

    /**
     * 지원되는 보안 모듈(RSA)을 선택하고 D-Cert를 로딩한다.
     */
    public boolean initSupport() {

        // The ECDSA probe result is not used. Only RSA support decides which signer is installed.
        EcdsaSigner.isSupport();
        if (RsaSigner.isSupport()) {
            secureKeyProvider = new RsaSigner();
            // Type codes reported by getPublicKeyType and getSignatureType while the RSA signer is
            // active.
            publicKeyType = 259;
            signatureType = 145;

            Logger.TraceStr("NeoStore", Logger.Level.DBG, "RSA Secure Support!");

            // Even with RSA available, initialization counts as successful only if the embedded D
            // certificate also parses.
            return getDCert() != null;
        }

        // On failure the type codes and signer are cleared, so generateCPKI, getCPubKey and sign
        // fail with CRYPTO_SECURE_NULL until a later initSupport succeeds.
        publicKeyType = 0x0000;
        signatureType = 0x0000;
        errorStatus.setError(ErrorCode.CRYPTO_SECURE_NONESUPPORT);
        secureKeyProvider = null;
        Logger.TraceStr("NeoStore", Logger.Level.ERR, "Secure Support Error!!!");

        displaySupport();

        return false;
    }

    public boolean initialize() {
        displaySupport();
        errorStatus.setError(ErrorCode.NO_ERROR);

        return true;
    }

    /**
     * Clears the session's keys, certificates and C-Rand. The temporary R certificate object, PIN,
     * R-UID, server SRand, index, D certificate and unique key are kept, so getTmpRPublicKey can
     * still answer.
     */
    public boolean logout() {
        tmpRCertBase64 = null;
        cKeyPair = null;
        cCert = null;
        rCert = null;
        rCertPem = null;
        cRand = null;

        return true;
    }

    public void mkdirs() {
        // BASE_PATH ends with a slash, so the file names elsewhere are appended directly without a
        // separator.
        File sd = new File(BASE_PATH);

        if (!sd.exists()) {
            boolean success = sd.mkdirs();
            Log.e("StoreDir", "Result : " + success);
            // The media scan runs only when the directory is newly created, so that it becomes
            // visible to other tools that index storage.
            MediaScannerConnection.scanFile(context, new String[]{BASE_PATH},
                    null, null);
        }
    }

    /**
     * 전달받은 인스턴스(C_Cert)를 설정한다.
     * 
     * @param cert 설정하고자 하는 C-Certificate 값 (Base64)
     * @return 설정의 정상 여부
     */
    public boolean putCCert(String cert) {
        if (cert == null) {
            errorStatus.setError(ErrorCode.CRYPTO_SAVP_CERT_NULL);
            Logger.TraceStr("NeoStore", Logger.Level.ERR, "Cert NULL");
            return false;
        }

        // The C certificate is held in memory only. Nothing writes it to a file, and logout
        // discards it.
        cCert = byteToCert(Base64.decode(cert, Base64.DEFAULT));

        if (cCert == null) {
            errorStatus.setError(ErrorCode.CRYPTO_SAVP_CERT_EXCEPTION);
            Logger.TraceStr("NeoStore", Logger.Level.ERR, "X.509 GenCert error");
            return false;
        }

        return true;
    }

    /**
     * 설정된 (임시) R_Cert를 지정된 저장소에 저장한다.
     * 
     * @return 저장의 정상 여부
     */
    public boolean putRCert() {
        // Persists the Base64 text kept by setTmpRCert, so that call must come first.
        return saveRCert(tmpRCertBase64);
    }

    /**
     * 전달받은 인스턴스(R_UID)를 지정된 저장소에 저장한다.
     * 
     * @param didx index name의 값.
     * @param ruidValue R_UID값.
     * @return 저장의 정상 여부
     */
    public boolean putRUID(int didx, String ruidValue) {
        FileOutputStream fos = null;
        try {
            // The file name depends only on the index and a fixed label, so writing to the same
            // index again overwrites the earlier R-UID.
            String filename = HashUtil.SHA256("" + didx + "ruid") + ".pem";
            String full_file_name = BASE_PATH + filename;

            mkdirs();

            File f = new File(full_file_name);
            fos = new FileOutputStream(f);

            // Prefixes the current sRandIdx as 8 zero-padded digits, so 42 becomes "00000042". The
            // checksum covers that prefix and the R-UID together, and getRUID verifies it that
            // way.
            String idxe = String.format("%08d", sRandIdx);
            fos.write(idxe.getBytes());
            fos.write(ruidValue.getBytes());
            fos.write(HashUtil.MD5(idxe + ruidValue).getBytes());

            fos.close();
        } catch (IOException e) {
            errorStatus.setError(ErrorCode.CRYPTO_SAVP_CERT_EXCEPTION);
            Logger.TraceStr("NeoStore", Logger.Level.DBG, "IOException");
            return false;
        }

        return true;
    }

    /**
     * 클라이언트 증명서의 갱신정보를 설정한다.
     * 
     * @param certifying 클라이언트 증명서의 갱신정보
     */
    public void setCertifying(boolean certifying) {
        this.certifying = certifying;
    }

    /**
     * Device 식별번호 정보를 설정한다.
     * 
     * @param index Device 식별번호 정보
     */
    public void setDeviceIndex(final int index) {
        this.deviceIndex = index;
    }

    public void setResSRand(final String sRand) {
        resSRand = sRand;
    }

    /**
     * PIN번호를 설정한다.
     * 
     * @param pinNo PIN번호
     * @return 설정 정상 여부
     */
    public boolean setTmpPinNo(String pinNo) {
        tmpPinNo = pinNo;
        return true;
    }

    /**
     * (임시) R_Cert값을 설정한다.
     * 
     * @param RCert 서버로부터 전달 받은 R_Cert값
     * @return 설정 정상 여부
     */
    public boolean setTmpRCert(String RCert) {
        // The raw Base64 text is kept for putRCert, and the parsed certificate serves
        // getTmpRPublicKey. The text is stored even when parsing fails.
        tmpRCertBase64 = RCert;
        tmpRCert = byteToCert(Base64.decode(RCert, Base64.DEFAULT));
        if (tmpRCert == null) {
            errorStatus.setError(ErrorCode.CRYPTO_SAVP_CERT_EXCEPTION);
            Logger.TraceStr("NeoStore", Logger.Level.ERR, "X.509 GenCert error");
            return false;
        }
        return true;
    }

    /**
     * (임시) R_UID값을 설정한다.
     * 
     * @param RUID 서버로부터 전달 받은 R_UID값
     * @return 설정 정상 여부
     */
    public boolean setTmpRUID(String RUID) {
        tmpRUid = RUID;
        return true;
    }

    /**
     * 서버에서 생성된 R_UID index name값을 설정한다.
     * 
     * @param sr index name값
     */
    public void setTmpSRandIdx(final int sr) {
        // Must be set before putRUID, which writes this value as the file's prefix.
        sRandIdx = sr;
    }

    public boolean setUKEY(String ukey) {

        // A key already loaded with 32 or 64 characters wins over the argument, so an existing
        // identity is rewritten unchanged rather than replaced.
        if (androidId.length() == 32 || androidId.length() == 64) ukey = androidId;

        FileOutputStream fos;
        try {
            String filename = HashUtil.SHA256("unique_key") + ".ukey";
            String full_file_name = BASE_PATH + filename;

            mkdirs();

            File f = new File(full_file_name);
            fos = new FileOutputStream(f);

            fos.write(ukey.getBytes());
            // Appends the MD5 hex so that the constructor's verifyChecksum accepts the file on the
            // next start.
            fos.write(HashUtil.MD5(ukey).getBytes());

            fos.close();

            androidId = ukey;

        } catch (IOException e) {
            errorStatus.setError(ErrorCode.CRYPTO_SAVE_UKEY_EXCEPTION);
            Logger.TraceStr("NeoStore", Logger.Level.DBG, "IOException");
            // A failed write clears the in-memory key, so getAndroidId returns "" until a later
            // successful call.
            androidId = new String("");
            return false;
        }

        return true;
    }

    /**
     * 개인키를 이용한 전자서명 생성 수행(Default)
     * 
     * @param private_key 서명에 사용할 키페어
     * @param context 전자서명 생성대상
     * @return 성공시 byte[] 전자서명 데이터(성공시)
     */
    public byte[] sign(KeyPair private_key, final byte[] context) {
        if (secureKeyProvider == null) {
            errorStatus.setError(ErrorCode.CRYPTO_SECURE_NULL);
            Logger.TraceStr("NeoStore", Logger.Level.ERR, "SECURE NULL");
            return null;
        }

        // The signer type only changes the log line. The signing itself is always delegated to the
        // same provider.
        if (secureKeyProvider instanceof EcdsaSigner) {
            Logger.TraceStr("NeoStore", Logger.Level.DBG, "sign with NSecureECDSA");
        } else if (secureKeyProvider instanceof RsaSigner) {
            Logger.TraceStr("NeoStore", Logger.Level.DBG, "sign with NSecureRSA");
        } else {
            Logger.TraceStr("NeoStore", Logger.Level.DBG, "sign with Other");
        }

        // The key pair is passed through unchanged, typically the one from generateCPKI. A null
        // result records CRYPTO_SIGNING_FAIL.
        byte[] result = secureKeyProvider.sign(private_key, context);

        if (result == null) {
            errorStatus.setError(ErrorCode.CRYPTO_SIGNING_FAIL);
        }

        return result;
    }

    /**
     * 저장소 index name으로 부터 R_Cert 값을 추출한다.
     * 
     * @param didx index name의 값.
     * @return String 서버로부터 생성된 R-Cert 값
     */
    public byte[] getRCert(int didx) {
        try {
            String filename = HashUtil.SHA256("" + didx + "rcert") + ".pem";
            String full_file_name = BASE_PATH + filename;

            File f = new File(full_file_name);
            FileInputStream fis = new FileInputStream(f);

            int readbytes = fis.available(); // 파일 길이
            byte[] buf = new byte[readbytes];
            fis.read(buf);

            fis.close();
            if (!verifyChecksum(buf)) {
                errorStatus.setError(ErrorCode.NEO_CLIENT_FILE_VALID_FAIL);
                return null;
            }
            // Both fields are replaced on a valid read, so later getRKeyPair and getCInfo calls
            // reflect this index's certificate.
            rCertPem = new String(buf, 0, readbytes - 32);
            rCert = byteToCert(Base64.decode(rCertPem.getBytes(), Base64.DEFAULT));

            if (rCert == null) {
                errorStatus.setError(ErrorCode.CRYPTO_SAVP_CERT_EXCEPTION);
                Logger.TraceStr("NeoStore", Logger.Level.ERR, "X.509 GenCert error");
                return null;
            }

            Logger.TraceStr("NeoStore", Logger.Level.DBG,
                    "didx = " + didx + " filename = " + full_file_name + " cert = " + rCertPem);
        } catch (IOException e) {
            errorStatus.setError(ErrorCode.CRYPTO_SAVP_CERT_EXCEPTION, e);
            return null;
        }

        if (rCertPem == null) return null;
        // Returns the Base64 text bytes, not DER. getCInfo hashes exactly this text when no R hash
        // is supplied.
        return rCertPem.getBytes();

    }

    /**
     * (임시) R-Cert의 공개키를 반환한다.
     * 
     * @param forcefetch tmpRCert 값 유무에 따라서 rCert 값을 가져온다.
     * @return PublicKey (임시)R-Cert 공개키
     */
    public PublicKey getTmpRPublicKey(boolean forcefetch) {
        // Passing true refreshes from the stored file even when a temporary certificate exists,
        // replacing it with the stored one.
        if (tmpRCert == null || forcefetch == true) {
            if (getRCert() == null) return null;
            tmpRCert = rCert;
            if (tmpRCert == null) return null;
        }
        return tmpRCert.getPublicKey();
    }

    /**
     * Dot-joins the six shuffled identity entries and returns their SHA-256. The legacy flag
     * chooses whether the hardware-based list or the hash-slice list is used.
     */
    public String getDeviceInfo(final String srand, final String r, boolean legacy) {
        String concatCInfo;

        if (!legacy)
            concatCInfo = join(getCInfo(srand, r));
        else
            concatCInfo = join(getCInfoLegacy(srand, r));

        String hashCInfo = HashUtil.SHA256(concatCInfo);

        Logger.TraceStr("NeoStore", Logger.Level.DBG, "concatCInfo = %s, hashCInfo = %s", concatCInfo, hashCInfo);

        return hashCInfo;
    }

    // 16진수 문자 하나의 값 (16진수 문자가 아니면 0)
    private int hexCharValue(byte c) {
        // Maps '0' to '9', 'a' to 'f' and 'A' to 'F' to 0 through 15. Anything else, such as 'g',
        // counts as 0 in hashToIndex.
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return 0;
    }

}
