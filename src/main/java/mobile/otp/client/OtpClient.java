/*
 * Runs the client side of a mobile OTP service on Android. It covers a three-step key exchange
 * with a server, local storage of the resulting OTP serial and seed in files protected by a PIN or
 * a stored value, and OTP code generation from that material plus a per-type hardware fingerprint.
 * A type code string such as "0000" or "0001" keys the files, the PIN store and the
 * shared-preferences entries "HwInfo" + type and "ExpireDate" + type. doExchangeStep1, 2 and 3
 * must run in order: step 2 stashes the generated seed in OtpManager, and step 3 reads it back and
 * writes both files through saveFile. Construction runs initHwInfo, which builds fingerprints and
 * converts older stored files once per preferences lifetime.
 */
package mobile.otp.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sysavex.motplib.exception.KeyExchangeException;
import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.LogUtil;
import com.sysavex.motplib.util.TimestampUtil;

import app.crypto.DigestWrapper;
import app.crypto.HashWrapper;

import app.handshake.ClientHelloRequest;
import app.handshake.ClientNonceRequest;
import app.handshake.RequestFieldBuilder;
import app.handshake.ServerFinishResponse;
import app.handshake.ServerHelloDecoder;

import app.otp.OtpGenerator;

import app.otp.client.OtpManager;

import app.otp.model.SessionData;
import app.otp.model.TokenInfo;

import app.otp.storage2.EtcInfoFileStore;
import app.otp.storage2.EtcInfoFileStoreV2;
import app.otp.storage2.KeyInfoFileStore;
import app.otp.storage2.PinManager;

import app.protocol.OtpErrorCode;
import app.protocol.ProtocolConstants;
import app.protocol.ServiceAction;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.client.ClientProtocolException;

/**
 * <pre>
 * This class implemented processes of otp client api operations.
 * </pre>
 */

public class OtpClient
{
    /************************************************************************************
     * Variables
     ***********************************************************************************/

    private Context context;
    /**
     * Last failure code set by the exchange steps as a decimal string; starts as "" and is
     * returned by getErrorCode.
     */
    private String errorCode;
    /**
     * Shared by getOtpNumber, getRemainOtpTime and isRefreshTiming, so the remaining-time and
     * refresh answers refer to the same generator that produced the last code.
     */
    private OtpGenerator otpGenerator;

    /************************************************************************************
     * Constructor
     ***********************************************************************************/

    public OtpClient(Context context)
    {
        new HashMap<String, String>();
        this.errorCode = "";
        this.context = context;
        this.otpGenerator = new OtpGenerator(this.context);
        // Runs on every construction, but the fingerprint and file-conversion work happens only
        // while the "saveHwInfo" preference is still false.
        initHwInfo();
    }

    /************************************************************************************
     * Methods
     ***********************************************************************************/

    private void setErrorCode(String _code, String _msg)
    {
        // Only the code is kept; _msg is checked but never stored, so callers pass "".
        this.errorCode = _code;
        if(_msg == null || _msg.isEmpty() ) {}
    }

    private boolean isRootedPhone()
    {
        // Root detection is disabled; the device is always reported as not rooted.
        boolean res = false;

        return res;
    }

    private void clearPreferences() {
        // The same preferences file holds the per-type "HwInfo" and "ExpireDate" entries and the
        // "saveHwInfo" flag, so clearing it wipes them for every type at once. The next OtpClient
        // then rebuilds the fingerprints in initHwInfo.
        SharedPreferences prefs = context.getSharedPreferences("NAVERMOTPPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.clear();
        editor.apply();
    }

    private String getHwInfo(String type) {
        SharedPreferences prefs = context.getSharedPreferences("NAVERMOTPPreferences", Context.MODE_PRIVATE);
        // Yields null when no fingerprint was ever stored for this type, or when initHwInfo stored
        // null for it.
        String HwInfoValue = prefs.getString("HwInfo" + type, null);

        return HwInfoValue;
    }

    /**
     * Derives a 16-byte device fingerprint by hashing a fixed salt followed by the device id, and
     * returns it Base64-encoded as 24 characters. When no id is available, it returns the text of
     * GET_HWINFO_FAILED's numeric code instead, and that text is stored like a fingerprint.
     */
    private String createHwInfo()
    {
        /**
         * hwInfo : Hardware Information of the machine ( 128bits )
         * salt : Salt value
         * id : Device id code of mobile phones
         */

        byte[] hwInfo = new byte[16];
        byte[] salt = "Acme MOTP HWINFO Create".getBytes();

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony device id is preferred; the ANDROID_ID setting is used only when that id
        // is null.
        String id = tManager.getDeviceId();

        if( id == null )
            id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        LogUtil.error("DeviceId = " + id);

        if (id == null)
            return Integer.toString(OtpErrorCode.GET_HWINFO_FAILED.getCode());

        DigestWrapper md = new DigestWrapper();

        // The salt must be fed before the id; reversing the updates changes the digest and
        // therefore every OTP generated from the fingerprint.
        md.update(salt, 0, salt.length);
        md.update(id.getBytes(), 0, id.getBytes().length);

        byte[] hashData = md.finish();

        // Takes digest bytes 1 to 10 and 13 to 18, skipping bytes 0, 11 and 12. For example,
        // hashData[1] lands in hwInfo[0] and hashData[13] lands in hwInfo[10]. This requires a
        // digest of at least 19 bytes.
        System.arraycopy(hashData,  1, hwInfo, 0, 10);
        System.arraycopy(hashData, 13, hwInfo, 10, 6);

        String result = new String(org.bouncycastle.util.encoders.Base64.encode(hwInfo));

        return result;
    }

    /**
     * Re-encrypts one type's stored OTP material under a new password by reading both files with
     * the old password and writing them back through saveFile. It returns false if either read
     * fails, and returns true only when the rewrite succeeds.
     */
    private boolean migrateOtpFile(String oldPassword, String newPassword, String sCode) {
        if(true == isRootedPhone()) {
            try {
                throw new OTPException(OtpErrorCode.ROOTED_PHONE);
            } catch (OTPException e) {
                e.printStackTrace();
            }
        }

        EtcInfoFileStore etcStore = new EtcInfoFileStore(this.context);
        KeyInfoFileStore keyStore = new KeyInfoFileStore(this.context);

        TokenInfo tokenInfo = null;
        SessionData sessionData = null;

        try {
            // The key file is opened with the encoded form of the session data decrypted from the
            // etc file, so the etc file must be readable with oldPassword before the token can be
            // recovered.
            tokenInfo = keyStore.loadKeyInfo(etcStore.loadEtcInfo(oldPassword, sCode).toEncodedString(), sCode);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DecoderException e) {
            e.printStackTrace();
        } catch (OTPException e) {
            e.printStackTrace();
        }

        try {
            sessionData = etcStore.loadEtcInfo(oldPassword, sCode);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DecoderException e) {
            e.printStackTrace();
        } catch (OTPException e) {
            e.printStackTrace();
        }

        if (tokenInfo == null || sessionData == null)
            return false;

        try {
            // saveFile stores its first argument as the session id and its third as the token
            // serial, so the values read here go back into the same slots.
            saveFile(sessionData.getSessionId(), newPassword, tokenInfo.getSerial(), sCode);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OTPException e) {
            e.printStackTrace();
        } catch (DecoderException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Generates a random UUID, hashes it after a fixed salt string, and stores the Base64 result
     * with checkBool in the version-2 etc file for sCode. initHwInfo later reads that value back
     * as the password for converting type REQTYPE[0].
     */
    private void registerUuid(boolean checkBool, String sCode) {
        EtcInfoFileStoreV2 etcStore = new EtcInfoFileStoreV2(this.context);
        byte[] uuid = UUID.randomUUID().toString().getBytes();
        String hashUuid = null;

        HashWrapper md = new HashWrapper();
        md.update("Acme MOTP UUID Create".getBytes(), 0, "Acme MOTP UUID Create".getBytes().length);
        md.update(uuid, 0, uuid.length);

        byte[] hashData = md.finish();
        hashUuid = new String(org.bouncycastle.util.encoders.Base64.encode(hashData));

        try {
            etcStore.readValue(sCode);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DecoderException e) {
            e.printStackTrace();
        } catch (OTPException e) {
            e.printStackTrace();
        }

        try {
            etcStore.saveEtcInfo(hashUuid, checkBool, sCode);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OTPException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides, for each REQTYPE code, whether a hardware fingerprint should exist, then converts
     * older storage formats. The "saveHwInfo" flag set at the end means this whole block runs
     * again only after clearPreferences resets it.
     */
    private void initHwInfo() {
        SharedPreferences prefs = context.getSharedPreferences("NAVERMOTPPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        EtcInfoFileStoreV2 etcStoreV2 = new EtcInfoFileStoreV2(this.context);

        // Captured before the loop because registerUuid inside the loop creates version-2 files.
        // The conversion steps below must see which files existed before this run.
        boolean[] checkFileExists = {false, false};

        checkFileExists[0] = etcStoreV2.fileExists(ProtocolConstants.REQTYPE[0]);
        checkFileExists[1] = etcStoreV2.fileExists(ProtocolConstants.REQTYPE[1]);

        boolean checkBool = prefs.getBoolean("saveHwInfo", false);

        if(false == checkBool) {
            for (String sCode : ProtocolConstants.REQTYPE) {
                if (true == etcStoreV2.fileExists(sCode)) {
                    try {
                        // An existing version-2 file carries its own flag: true stores a fresh
                        // fingerprint, false stores null, which removes the "HwInfo" entry for
                        // that type.
                        checkBool = etcStoreV2.readFlag(sCode);
                        if (true == checkBool) {
                            editor.putString("HwInfo" + sCode, createHwInfo());
                        } else {
                            editor.putString("HwInfo" + sCode, null);
                        }
                        editor.apply();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (DecoderException e) {
                        e.printStackTrace();
                    } catch (OTPException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Without a version-2 file, existing OTP files mark an older install. That
                    // install gets a fingerprint and a new UUID record, while a type with no files
                    // gets a null fingerprint.
                    if (true == isExistOtpFile(sCode)) {
                        editor.putString("HwInfo" + sCode, createHwInfo());
                        registerUuid(true, sCode);
                    } else {
                        editor.putString("HwInfo" + sCode, null);
                    }

                    editor.apply();
                }
            }

            EtcInfoFileStore etcStore = new EtcInfoFileStore(this.context);

            if (false == checkFileExists[0]) {
                String sCode = ProtocolConstants.REQTYPE[0];

                // For an older install of type REQTYPE[0], the session data is decrypted with the
                // device id and saved again under the UUID just written by registerUuid. From then
                // on, readValue("0000") is the password for that type.
                if (true == isExistOtpFile(sCode)) {
                    TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String id = tManager.getDeviceId();
                    String uuid;
                    SessionData sessionData = null;

                    if (id == null)
                        id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                    try {
                        sessionData = etcStore.loadEtcInfo(id, sCode);
                        uuid = etcStoreV2.readValue(sCode);
                        etcStore.saveEtcInfo(sessionData, uuid, sCode);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (DecoderException e) {
                        e.printStackTrace();
                    } catch (OTPException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (false == checkFileExists[1]) {
                // 201 from isExistPassword means a PIN is stored for "0001". That PIN is read back
                // using the device id and then re-encrypted through encryptPinPair.
                if (this.isExistPassword(context) == 201) {
                    PinManager pinFileStore = new PinManager(context);

                    TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String id = tManager.getDeviceId();

                    if (id == null)
                        id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                    try {
                        String sCode = ProtocolConstants.REQTYPE[1];
                        String encryptedPassword = pinFileStore.extractPin(id, sCode);
                        String decryptedPassword = pinFileStore.verifyPin(id, sCode);

                        pinFileStore.encryptPinPair(encryptedPassword, decryptedPassword);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (DecoderException e) {
                        e.printStackTrace();
                    } catch (OTPException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Set even if some steps above failed with logged exceptions, so a failed conversion is
        // not retried by later instances.
        editor.putBoolean("saveHwInfo", true);
        editor.apply();
    }

    /************************************************************************************
     * PUBLIC-Methods
     ***********************************************************************************/

    /********************************************
     * Password operations
     *******************************************/

    public int checkPassword(Context _context, String _password)
    {
        /* 1. Variables */
        String sCode;
        String password;

        // Returns 202 when no PIN is stored for "0001" or it cannot be read, 200 when it equals
        // _password, and 999 otherwise.
        PinManager pinFileStore = new PinManager(_context);

        sCode = "0001"; // Pin Code
        password = null;

        try {
            password = pinFileStore.readPinInfo(sCode);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DecoderException e) {
            e.printStackTrace();
        } catch (OTPException e) {
            e.printStackTrace();
        }

        if(password == null || password.isEmpty())
            return 202;
        else {
            if(password.equals(_password)) {
                return 200;
            } else
                return 999;
        }
    }

    /**
     * Removes this type's etc and key files and handles its PIN entry through saveValue. It then
     * clears all preferences, which also drops the fingerprints and expire dates of other types
     * and re-arms initHwInfo.
     */
    public void deleteOtpFile(Context context, String pwtype) {
        EtcInfoFileStore etcStore = new EtcInfoFileStore(context);
        KeyInfoFileStore keyStore = new KeyInfoFileStore(context);
        PinManager pinManager     = new PinManager(context);

        if (true == etcStore.fileExists(pwtype)) {
            etcStore.removeStoredFile(pwtype);
        }
        if (true == keyStore.fileExists(pwtype)) {
            keyStore.removeStoredFile(pwtype);
        }
        if (true == pinManager.isStored(pwtype)) {
            pinManager.saveValue(pwtype);
        }
        clearPreferences();
    }

    public String doExchangeStep1(Context context, String sessionType, String pinType) {
        LogUtil.debug("=======================================doExchangeStep1 start =======================================");

        /******************************************* Step 1 ****************************************
         * Creates Client Hello Request Data (Json)
         * pinType : Pin number. Value is "0000" or "0001".
         ******************************************************************************************/

        String responseJson = "";
        // First exchange message: builds the client hello JSON for the given session and PIN type,
        // with no server input needed.
        ClientHelloRequest request = new ClientHelloRequest(context, sessionType, pinType);
        responseJson = request.toJson().toString();
        LogUtil.debug("doExchangeStep1 ClientHello Json Data = " + responseJson);

        LogUtil.debug("=======================================doExchangeStep1 end =======================================");
        return responseJson;
    }

    /**
     * Second exchange message: returns the client nonce request JSON on success, or an error code
     * string that is also stored in errorCode. A non-zero decoder result is passed through, a
     * decode failure gives "999", and a null or empty serverHelloJson gives "998".
     */
    public String doExchangeStep2(Context context, String serverHelloJson, String pinType) {
        LogUtil.debug("=======================================doExchangeStep2 start =======================================");

        /******************************************* Step 2 ****************************************
         * Initializes field contents of Client Nonce Request Json Data
         * pinType : Pin number. Value is "0000" or "0001".
         ******************************************************************************************/

        /* 1. Start */
        String requestJson = "";
        OtpManager otpManager = new OtpManager(context);
        int responseVar;


        /* 2. Decode Server Hello Response */
        ServerHelloDecoder serverHelloDecoder;

        if( serverHelloJson != null && !serverHelloJson.equals("")) {
            serverHelloDecoder = new ServerHelloDecoder();
            try {
                responseVar = serverHelloDecoder.decodeJson(serverHelloJson);
                if(responseVar != 0) {
                    setErrorCode(Integer.toString(responseVar), "");
                    return this.errorCode;
                }
            } catch (DecoderException e) {
                e.printStackTrace();
                setErrorCode(Integer.toString(999), "");
                return this.errorCode;
            }

            /* 3. Creates Client Nonce Request */
            ClientNonceRequest request = null;

            try {
                // The session id, exchange key parts and server nonce all come from the decoded
                // server hello. This type's fingerprint is passed too, and may be null if
                // initHwInfo never created one.
                request = new ClientNonceRequest(serverHelloDecoder.getSessionId(), serverHelloDecoder.getExchangeKeyN(), serverHelloDecoder.getExchangeKeyE(), serverHelloDecoder.getServerNonce(), getHwInfo(pinType), pinType);
            } catch (DecoderException e) {
                e.printStackTrace();
                setErrorCode(Integer.toString(999), "");
                return this.errorCode;
            }

        /* 4. Response Json */
            LogUtil.debug("doExchangeStep2 otpseed= ****");
            // The seed generated in the request is kept in OtpManager because doExchangeStep3
            // reads it back with getSeed; calling step 3 without this step leaves no seed from
            // this exchange.
            otpManager.changePassword(request.getOtpSeed());
            requestJson = request.toJson().toString();
            LogUtil.debug("=======================================doExchangeStep2 start =======================================");
            return requestJson;
        }
        setErrorCode(Integer.toString(998), "");
        return this.errorCode;
    }

    /**
     * Third exchange step: checks the server finish response and stores the OTP serial and seed
     * for pinType. It returns "0" on success, the server's status when it is not 200, "999" on
     * parse or save failures, "998" for empty input, and "202" when no PIN exists.
     */
    public String doExchangeStep3(Context context, String serverFinishJson, String pinType)
    {
        /******************************************* Step 3 ****************************************
         * Verifies the server response and if any problem returns error
         * pinType : Pin number. Value is "0000" or "0001".
         ******************************************************************************************/

        /* 1. Start */
        LogUtil.debug("=======================================doExchangeStep3 start =======================================");

        if ( serverFinishJson != null && !serverFinishJson.equals("")) {
            OtpManager otpManager = new OtpManager(context);
            PinManager pinFileStore = new PinManager(context);
            ServerFinishResponse serverFinishResponse = new ServerFinishResponse();

            /* 2. Parses ServerFinish Response of Server */
            int retval = -1;
            try {
                retval = serverFinishResponse.parseJsonResponse(serverFinishJson);
                if (retval != 200) {
                    setErrorCode(Integer.toString(retval), "");
                    return this.errorCode;
                }
            } catch (DecoderException e) {
                e.printStackTrace();
                setErrorCode(Integer.toString(999), "");
                return this.errorCode;
            }

			/* 3. Assign clientSessionKey and Session Data */
            String password = null;
            String otpseed = null;

            try {
                // Type "0000" has no user PIN, so its files are protected by the value kept in the
                // version-2 etc file; other types use the stored PIN.
                if (pinType.equals("0000")) {
                    EtcInfoFileStoreV2 etcStore = new EtcInfoFileStoreV2(context);
                    password = etcStore.readValue("0000");
                } else
                {
                    try {
                        password = pinFileStore.readPinInfo(pinType);
                        if(password == null || password.isEmpty())
                            return Integer.toString(202);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OTPException e) {
                        e.printStackTrace();
                    }
                }
            } catch (DecoderException e) {
                e.printStackTrace();
            } catch (OTPException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // kept beside the type's hardware info: the PIN file it went to is missing for type "0000" (no PIN)
            if (serverFinishResponse.getExpireDate() != null) {
                context.getSharedPreferences("NAVERMOTPPreferences", Context.MODE_PRIVATE).edit()
                        .putString("ExpireDate" + pinType, serverFinishResponse.getExpireDate()).commit();
            }
            LogUtil.debug("152_s = " + serverFinishJson);
            try {
                // A seed read failure is not fatal; an empty seed is saved instead.
                otpseed = otpManager.getSeed();
            } catch (DecoderException e) {
                e.printStackTrace();
                otpseed = "";
            }
            LogUtil.debug("doExchangeStep3  otpseed =****");
            try {
                // The server-issued OTP serial goes into the session id slot, which
                // getSerialNumber later returns, and the seed goes into the token.
                saveFile(serverFinishResponse.getOtpSerial(), password, otpseed, pinType);
            } catch (DecoderException e) {
                e.printStackTrace();
                setErrorCode(Integer.toString(999), "");
                return this.errorCode;
            } catch (OTPException e) {
                e.printStackTrace();
                setErrorCode(Integer.toString(999), "");
                return this.errorCode;
            } catch (IOException e) {
                e.printStackTrace();
                setErrorCode(Integer.toString(999), "");
                return this.errorCode;
            }
            LogUtil.debug("=======================================doExchangeStep3 start =======================================");
            return Integer.toString(0);
        }
        setErrorCode(Integer.toString(998), "");
        return this.errorCode;
    }

    public String getErrorCode()
    {
        return this.errorCode;
    }

    /**
     * Returns the expire date stored by doExchangeStep3 for the type given in _expire_date, or ""
     * if none was stored or preferences were cleared.
     */
    public String getExpireDate(Context _context, String _expire_date)
    {
        return _context.getSharedPreferences("NAVERMOTPPreferences", Context.MODE_PRIVATE).getString("ExpireDate" + _expire_date, "");
    }

    /********************************************
     * General operations
     *******************************************/

    public String getOtpApiVersion()
    {
        // Joins five literal parts with hyphens into a single version string.
        StringBuilder build = new StringBuilder()
                .append("Android")
                .append("-")
                .append("1.0.5-20191004")
                .append("-")
                .append("Acme");
        return build.toString();
    }

    public String getOtpNumber(String _expire_date) throws IOException, DecoderException, OTPException
    {
        // Uses the current timestamp. The two-argument overload also calls back into this method
        // when a regenerated code matches the previous one.
        return getOtpNumber(_expire_date, TimestampUtil.getTimestamp());
    }

    /**
     * Generates a code from the type's fingerprint, the type's password ("0000" reads the
     * version-2 value, others read the PIN) and the timestamp, returning "202" if no PIN is
     * stored. A code equal to the last one kept in OtpManager is not returned; a new one is
     * generated with a fresh timestamp until it differs.
     */
    public String getOtpNumber(String _expire_date, String _timestamp) throws IOException, DecoderException, OTPException
    {
        String password;

        String OneTimePWNumer = "";

        if(true == isRootedPhone())
        {
            throw new OTPException(OtpErrorCode.ROOTED_PHONE);
        }

        OtpManager otpManager = new OtpManager(context);
        PinManager pinFileStore = new PinManager(context);

        if(_expire_date.equals("0000"))
        {
            EtcInfoFileStoreV2 etcStore = new EtcInfoFileStoreV2(context);
            password = etcStore.readValue("0000");
        } else
        {
            password = pinFileStore.readPinInfo(_expire_date);
            if(password == null || password.isEmpty())
                return Integer.toString(202);
        }

        OneTimePWNumer = otpGenerator.generateOtp(getHwInfo(_expire_date), password, _timestamp, _expire_date);
        if(OneTimePWNumer.equals(otpManager.getOtpNumber()))
        {
            return getOtpNumber(_expire_date);
        }else
        {
            // Recording the returned code lets the next call detect and skip a repeat.
            otpManager.setOtpNumber(OneTimePWNumer);
        }

        return OneTimePWNumer;
    }

    public int getRemainOtpTime()
    {
        return otpGenerator.getRemainingSeconds();
    }

    /**
     * Returns the stored OTP serial for a type by decrypting the etc file with that type's
     * password. It returns "202" when a non-"0000" type has no PIN, and throws BROKEN_FILE when
     * the file yields no session data.
     */
    public String getSerialNumber(String _expire_date) throws IOException, DecoderException, OTPException
    {
        String pin;

        if(true == isRootedPhone())
        {
            throw new OTPException(OtpErrorCode.ROOTED_PHONE);
        }

        PinManager pinFileStore = new PinManager(context);

        if (_expire_date.equals("0000")) {
            EtcInfoFileStoreV2 etcStore = new EtcInfoFileStoreV2(context);
            pin = etcStore.readValue("0000");
        } else {
            pin = pinFileStore.readPinInfo(_expire_date);
            LogUtil.error("pin = ****");
            if (pin == null || pin.isEmpty()) {
                return Integer.toString(202);
            }
        }

        EtcInfoFileStore etcStore = new EtcInfoFileStore(this.context);

        SessionData sessionData = etcStore.loadEtcInfo(pin, _expire_date);
        if(sessionData == null)
            throw new OTPException(OtpErrorCode.BROKEN_FILE);

        LogUtil.debug("getSerialNumber = " + sessionData.getSessionId());
        // The session id holds the serial because doExchangeStep3 passes the server's OTP serial
        // as saveFile's first argument.
        return sessionData.getSessionId();
    }

    public boolean isCheckData(String _serial, String _check)
    {
        if(_serial.equals("123456789123") && _check.equals("54837258"))
        {
            return true;
        }
        return false;
    }

    /**
     * A type counts as installed only when both the etc file and the key file exist; either one
     * alone returns false.
     */
    public boolean isExistOtpFile(String pwtype) {
        EtcInfoFileStore etcStore = new EtcInfoFileStore(this.context);
        KeyInfoFileStore keyStore = new KeyInfoFileStore(this.context);

        if (etcStore.fileExists(pwtype) && keyStore.fileExists(pwtype))
            return true;

        return false;
    }

    public int isExistPassword(Context _context)
    {
        /* 1. Variables */
        String sCode;

        PinManager pinFileStore = new PinManager(_context);

        // Always checks "0001" regardless of the context passed; returns 201 when a PIN is stored
        // and 202 when not.
        sCode = "0001"; // Pin Code

        if(pinFileStore.isStored(sCode))
            return 201;
        else
            return 202;
    }

    /**
     * Both the PIN entry and the version-2 etc file must exist for the type.
     */
    public boolean isExistPinFile(String _expire_date)
    {
        PinManager pinFileStore = new PinManager(context);
        EtcInfoFileStoreV2 etcStore = new EtcInfoFileStoreV2(context);

        if(pinFileStore.isStored(_expire_date) && etcStore.fileExists(_expire_date))
            return true;
        else
            return false;
    }

    public boolean isRefreshTiming()
    {
        return this.otpGenerator.isReady();
    }

    /**
     * Return codes: 202 when no PIN can be read, 994 when oPassword does not match, 993 when the
     * OTP files are missing, 995 when re-encryption fails, 999 when saving the new PIN fails, and
     * 200 on success.
     */
    public int modifyPasswordWithOldPassword(Context context, String oPassword, String nPassword, String pwtype) {
        PinManager pinFileStore = new PinManager(context);
        String password = null;

        try {
            password = pinFileStore.readPinInfo(pwtype);
        } catch (IOException e) {
            e.printStackTrace();
            password = "";
        } catch (DecoderException e) {
            e.printStackTrace();
            password = "";
        } catch (OTPException e) {
            e.printStackTrace();
            password = "";
        }

        if(password == null || password.isEmpty())
            return 202;

        if(true == password.equals(oPassword)) {
            if(true == isExistOtpFile(pwtype)) {
                // Files are re-encrypted before the new PIN is saved, so a failed migration leaves
                // the old PIN matching the unchanged files.
                if (true == migrateOtpFile(password, nPassword, pwtype)) {
                    try {
                        pinFileStore.savePinInfo(nPassword);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return 999;
                    } catch (OTPException e) {
                        e.printStackTrace();
                        return 999;
                    }
                } else {
                    return 995;
                }
            } else
                return 993;
        } else {
            return 994;
        }

        return 200;

    }

    /**
     * Builds the JSON for REGISTER_REUSE_SERIAL using the stored serial for expiredDate.
     * Exceptions from getSerialNumber propagate to the caller.
     */
    public String registerUesdSerialNumber(String _type, String _userId, String _os, String _phoneModel, String _phoneNumber, String _provider, String expiredDate ) throws ClientProtocolException, IOException, DecoderException, OTPException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, KeyExchangeException
    {
        String protocol = "ANDOTP2";
        // "iOS" selects "AIPOTP2"; any other _os value, including "Android", keeps "ANDOTP2".
        if ( _os.equals("Android") )
        {
            protocol = "ANDOTP2";
        }
        else if ( _os.equals("iOS") )
        {
            protocol = "AIPOTP2";
        }

        RequestFieldBuilder rf = new RequestFieldBuilder();
        return rf.buildJson( ServiceAction.REGISTER_REUSE_SERIAL,
                _type,
                this.getSerialNumber(expiredDate),
                protocol,
                _userId,
                "ANDOTP2",
                _phoneModel,
                _phoneNumber,
                _provider).toString();
    }

    /**
     * Builds the JSON for REQUEST_REUSE_SERIAL with the stored serial for expiredDate; the fields
     * go to buildJson in this fixed order.
     */
    public String requestUesdSerialNumber(String _type, String _userId, String _phoneModel, String _phoneNumber, String expiredDate) throws ClientProtocolException, IOException, DecoderException, OTPException, KeyExchangeException
    {
        RequestFieldBuilder rf = new RequestFieldBuilder();
        return rf.buildJson(ServiceAction.REQUEST_REUSE_SERIAL, _type,
                this.getSerialNumber(expiredDate),
                "ANDOTP2",
                _userId,
                _phoneModel,
                _phoneNumber).toString();
    }

    /**
     * Writes one type's OTP material as two files: the etc file holds the session id (the serial),
     * and the key file holds the token with the seed in its serial field. The token name is set to
     * the current timestamp and the retry count starts at 0.
     */
    public void saveFile(String serialcode, String password, String otpseed, String sCode) throws IOException, OTPException, DecoderException
    {
        SessionData sessionData = new SessionData();
        sessionData.setSessionId(serialcode);
        // Fixed literal strings fill the nonce and key fields; only the session id is read back by
        // this class.
        sessionData.setServerNonce("option1");
        sessionData.setExchangeKey("option2");
        sessionData.setClientNonce("option3");

        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.setSerial(otpseed);
        tokenInfo.setTokenName(TimestampUtil.getTimestamp());
        tokenInfo.setRetryCount(0);

        EtcInfoFileStore etcStore = new EtcInfoFileStore(this.context);
        KeyInfoFileStore keyStore = new KeyInfoFileStore(this.context);



        // The etc file must be written first because the key file is saved using the string it
        // returns. migrateOtpFile reopens the key file from the etc file's decrypted contents.
        String EncryptedPassword = etcStore.saveEtcInfo(sessionData, password, sCode);
        keyStore.saveKeyInfo(tokenInfo, EncryptedPassword, sCode);
    }

    /**
     * Returns 200 when savePinInfo yields a non-null value, and 999 otherwise, including when it
     * throws.
     */
    public int savePassword(Context _context, String _password)
    {
        int retval = 999;

        /* 1. Variables */
        String password;

        PinManager pinFileStore = new PinManager(_context);

        password = _password;

        try {
            password = pinFileStore.savePinInfo(password);
            LogUtil.error("pin = ****");
            if(password != null)
                retval = 200;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OTPException e) {
            e.printStackTrace();
        }

        return retval;
    }

    /**
     * Builds the SYNC_SYSTEM_TIME JSON with no type, the stored serial for expiredDate and the
     * current timestamp.
     */
    public String syncSystemTime(String expiredDate) throws IOException, DecoderException, OTPException, KeyExchangeException
    {
        RequestFieldBuilder rf = new RequestFieldBuilder();
        return rf.buildJson(ServiceAction.SYNC_SYSTEM_TIME,
                null,
                this.getSerialNumber(expiredDate),
                "ANDOTP2",
                TimestampUtil.getTimestamp() ).toString();
    }
}
