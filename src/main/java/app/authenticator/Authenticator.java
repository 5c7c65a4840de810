package app.authenticator;

import android.content.Context;

import auth.ErrorCode;
import auth.ErrorInfo;
import auth.NeoStore;
import app.util.HexUtil;
import app.util.Logger;
import app.otp2.HashUtil;
import app.galdario.message.AuthenticateTlv;
import app.galdario.message.AuthResponse;
import app.galdario.message.AssertionResponse;
import app.galdario.message.AssertionResponse2;
import app.galdario.message.ExtendedAuthRequest;
import app.galdario.message.KeyHandleReply;
import app.galdario.message.PinRequest;
import app.galdario.message.RegisterRequest;
import app.galdario.message.RegisterTlv;
import app.galdario.message.RegistrationMessage;
import app.galdario.message.KeyHandleResponse;
import app.galdario.message.TransactionRequest;
import app.auth.register.RegisterResponse;
import app.auth.register.RegistrationData;
import app.auth.register.SignedAssertion;
import app.auth.register.SignedMessage;

import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;

public class Authenticator {
    private SecureDevice[]              devices = new SecureDevice[11];
    private Context                     context = null;


    private NeoStore                store = null;
    private ErrorInfo                   errorStatus;

    public Authenticator(Context context, String sdcardPerm) {
        this.errorStatus    = new ErrorInfo(ErrorCode.NO_ERROR);

        this.store      = NeoStore.getInstance(context, sdcardPerm);
        this.context = context;
    }

    byte[] getAssertion(byte[] input) {
        if (store == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_INIT_FAIL_NEOSTORE_NULL);
            return null;
        }
        if (input == null){
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_INPUT_NULL);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Input NULL...");
            return null;
        }


        // Check Command
        RegisterTlv tlvCmd = new RegisterTlv();
        if (tlvCmd.read(input) < 0) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_INPUT_READ);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Input Read failed...");
            return null;
        }

        // Set Device Auth Index
        store.setDeviceIndex(tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);

        // Generate Client Pub/Priv key (attestation type 3)
        if( tlvCmd.ATTESTATION_TYPE.AttestationType == 3 ) {
            if(store.generateCPKI() == false) {
                errorStatus.setError(store.getErrorStatus());
                Logger.TraceStr("Authenticator", Logger.Level.ERR, "GenerateKey failed... ");
                return null;
            } // if(store.generateCPKI() == false) end
        }

        RegistrationData dstRegResData = new RegistrationData();

        // Set Attestation Type
        dstRegResData.ATTESTATION_TYPE.AttestationType = tlvCmd.ATTESTATION_TYPE.AttestationType;

        // Assertion Info
        dstRegResData.ASSERTION_INFO.AuthenticatorVersion = 0;
        dstRegResData.ASSERTION_INFO.AuthenticationMode   = '\u0001';
	    dstRegResData.ASSERTION_INFO.SignatureAlgAndEncoding = store.getSignatureType();
        dstRegResData.ASSERTION_INFO.PublicKeyAlgAndEncoding = store.getPublicKeyType();


        dstRegResData.CLIENT_PUBKEY.PublicKey = store.getCPubKey();
        dstRegResData.CLIENT_RAND.Extension = store.generateCRand().getBytes();

        // Device Certificate
        dstRegResData.DEVICE_CERT.Certificate = store.getDCert();

        dstRegResData.CLIENT_SIGN.Signature = store.sign(store.getCKeyPair(), dstRegResData.CLIENT_PUBKEY.PublicKey);

        AuthenticateTlv tlvCmd2 = new AuthenticateTlv();
        tlvCmd2.STATUS_CODE.Value = 0;
        tlvCmd2.AUTHENTICATOR_ASSERTION.Assertion = dstRegResData.getBytes(dstRegResData.write());

        byte[] byRes = tlvCmd2.getBytes(tlvCmd2.write());
        if(byRes == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_RESPONSE_WRITE);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "ResponseCmd write failed... ");
            return null;
        }

        errorStatus.setError(ErrorCode.NO_ERROR);
        return byRes;
    }

    byte[] authenticate(byte[] input) {
        if (store == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_INIT_FAIL_NEOSTORE_NULL);
            return null;
        }
        if (input == null){
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_INPUT_NULL);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Input NULL...");
            return null;
        }

        // Check Command
        ExtendedAuthRequest tlvCmd = new ExtendedAuthRequest();
        if (tlvCmd.read(input) < 0) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_INPUT_READ);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Input Read failed...");
            return null;
        }

        int idx = store.getDeviceIndex();
        SecureDevice cDev = devices[idx];
        if(cDev == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_UNKOWN_AUTHIDX);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Device not support...");
            return null;
        }

        String AAID = cDev.getAAID();
        if(AAID == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_DEVAAID_NULL);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "DEVICE AAID is NULL... [AIDX:0x%x]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        // Get RCert Hash
        if(store.getRCert() == null) {
            errorStatus.setError(store.getErrorStatus().getError());
            return null;
        }

        String sRCHash = HashUtil.SHA256(store.getRCert());
        byte[]  byRCHash = HexUtil.toHexBytes(sRCHash);

        // Device Certify Authenticationer(Device Info, RCert Hash)
        if( store.getCertifying() && cDev.processCertify(sRCHash) == false ) {
            if(cDev.getErrorStatus().getError() != ErrorCode.NO_ERROR) {
                errorStatus.setError(cDev.getErrorStatus());
            } else {
                errorStatus.setError(ErrorCode.DEVICE_PROCESS_AUTHENTICATION_FAIL);
            }

            Logger.TraceStr("Authenticator", Logger.Level.ERR, "DEVICE Certify failed... [AIDX:0x%x]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }
        store.setCertifying(true);

        // Device Certify Authenticationer Error Cehck
        if(cDev.getErrorStatus().getError() != ErrorCode.NO_ERROR){
            errorStatus.setError(ErrorCode.DEVICE_PROCESS_AUTHENTICATION_FAIL);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Authenticator AUTH failed... [AIDX:0x%x]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        SignedMessage   dstAssertData = new SignedMessage();
        // Set AAID
        dstAssertData.SIGNED_DATA.AAID.AAID = AAID.getBytes();

        // Assertion Info
        dstAssertData.SIGNED_DATA.ASSERTION_INFO.AuthenticatorVersion = cDev.getAuthVers();
        dstAssertData.SIGNED_DATA.ASSERTION_INFO.SignatureAlgAndEncoding = store.getSignatureType();
        dstAssertData.SIGNED_DATA.ASSERTION_INFO.PublicKeyAlgAndEncoding = store.getPublicKeyType();

        // Set Auth Nonce
        dstAssertData.SIGNED_DATA.AUTHENTICATOR_NONCE.AuthnrNonce = null;

        // Set Final Challenge
        dstAssertData.SIGNED_DATA.FINAL_CHALLENGE.FinalChallenge = HexUtil.toHexBytes(HashUtil.SHA256(tlvCmd.FINAL_CHALLENGE.FinalChallenge));
        // Set Transaction Content Hash
        dstAssertData.SIGNED_DATA.TRANSACTION_CONTENT_HASH.TCHash = tlvCmd.TRANSACTION_CONTENT.TransactionContent;
        // Set KeyID
        dstAssertData.SIGNED_DATA.KEYID.KeyID = byRCHash;
        // Set Counter
        dstAssertData.SIGNED_DATA.COUNTERS.SignCounter = 1;
        dstAssertData.SIGNED_DATA.COUNTERS.RegCounter = 1;

        try
        {
            // Digest
            int iDigestLength = dstAssertData.SIGNED_DATA.write();
            byte[] btDigest = dstAssertData.SIGNED_DATA.getBytes(iDigestLength);


            Logger.TraceStr("Authenticator", Logger.Level.DBG, "%d, %s", iDigestLength, HexUtil.toHexString(btDigest));

            if(btDigest == null) {
                errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_DIGEST_NULL);
                Logger.TraceStr("Authenticator", Logger.Level.ERR, "Digest null... [AIDX:0x%x]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
                return null;
            } // if(btDigest == null) end

            // Get Digest Signature
            byte[] btSignature = store.sign(store.getCKeyPair(), btDigest);

            if(btSignature == null) {
                errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_SIGNATURE);
                Logger.TraceStr("Authenticator", Logger.Level.ERR, "Signature null... [AIDX:0x%x]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
                return null;
            } // if(btSignature == null) end

            KeyPair keyPair = store.getCKeyPair();
            Logger.TraceStr("Authenticator", Logger.Level.DBG, "public key = %s, btDigest = %s, btSignature = %s",
                    keyPair.getPublic().toString(), HexUtil.toHexString(btDigest), HexUtil.toHexString(btSignature));

            Logger.TraceStr("Authenticator", Logger.Level.DBG, "DIGEST    [AIDX:0x%x][%s]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex, HexUtil.toHexString(btDigest));
            Logger.TraceStr("Authenticator", Logger.Level.DBG, "SIGNATURE [AIDX:0x%x][%s]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex, HexUtil.toHexString(btSignature));

            dstAssertData.SIGNATURE.Signature = btSignature;
        }catch (Exception e){
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_SIGEXCEPTION, e);
            return null;
        }

        byte[] byAssert = dstAssertData.getBytes( dstAssertData.write() );
        if(byAssert == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_ASSERT_WRITE);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Assert write failed... [AIDX:0x%x]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        } // if(byAssert == null) end

        AuthResponse tlvCmd2 = new AuthResponse();
        tlvCmd2.STATUS_CODE.Value = (short)cDev.getErrorStatus().getError().getValue();
        tlvCmd2.AUTHENTICATOR_ASSERTION.Assertion = byAssert;

        byte[] byRes = tlvCmd2.getBytes(tlvCmd2.write());
        if(byRes == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_RESPONSE_WRITE);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "ResponseCmd write failed... [AIDX:0x%x]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        errorStatus.setError(ErrorCode.NO_ERROR);
        return byRes;
    }

    byte[] register(byte[] input) {
        if (store == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_INIT_FAIL_NEOSTORE_NULL);
            return null;
        }
        if (input == null){
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_INPUT_NULL);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Input NULL...");
            return null;
        }

        // Check Command
        RegistrationMessage tlvCmd = new RegistrationMessage();
        if (tlvCmd.read(input) < 0) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_INPUT_READ);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Input Read failed...");
            return null;
        }

        if(tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex < 0) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_UNKOWN_AUTHIDX);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Device not exist...");
            return null;
        }


        int idx = store.getDeviceIndex();
        SecureDevice cDev = devices[idx];
        if(cDev == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_NOT_SUPPORT);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Device not support...");
            return null;
        }

        String AAID = cDev.getAAID();
        if(AAID == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_DEVAAID_NULL);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "DEVICE AAID is NULL... [AIDX:0x%x]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        // Device Certify Authenticationer
        if(cDev.processCertify(null) == false) {
            if(cDev.getErrorStatus().getError() != ErrorCode.NO_ERROR) {
                errorStatus.setError(cDev.getErrorStatus());
            } else {
                errorStatus.setError(ErrorCode.DEVICE_PROCESS_AUTHENTICATION_FAIL);
            }

            Logger.TraceStr("Authenticator", Logger.Level.ERR, "DEVICE Certify failed... [AIDX:0x%x]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        String rCert = null;
        try {
            rCert = new String(tlvCmd.R_CERT.Certificate, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        if (!store.setTmpRCert(rCert)){
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_DEVAAID_NULL);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "ServerCert save is failed... [AIDX:0x%x]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        Logger.TraceStr("Authenticator", Logger.Level.ERR, "ServerCert save %s", rCert);

        // Get RCert Info(Hash)
        String AID = rCert;
        String AHID = HashUtil.SHA256(AID);
        byte[]  byAHID = HexUtil.toHexBytes(AHID);


        RegisterResponse dstRegRes=new RegisterResponse();
        dstRegRes.KRD.AAID.AAID = AAID.getBytes();

        // Assertion Info
        dstRegRes.KRD.ASSERTION_INFO.AuthenticatorVersion = cDev.getAuthVers();
        dstRegRes.KRD.ASSERTION_INFO.AuthenticationMode = '\u0001';
        dstRegRes.KRD.ASSERTION_INFO.SignatureAlgAndEncoding = store.getSignatureType();
        dstRegRes.KRD.ASSERTION_INFO.PublicKeyAlgAndEncoding = store.getPublicKeyType();

        // Set Final Challenge
        dstRegRes.KRD.FINAL_CHALLENGE.FinalChallenge = HexUtil.toHexBytes(HashUtil.SHA256(tlvCmd.FINAL_CHALLENGE.FinalChallenge));

        dstRegRes.KRD.KEYID.KeyID = byAHID;
        // Set Counter
        dstRegRes.KRD.COUNTERS.SignCounter = 1;
        dstRegRes.KRD.COUNTERS.RegCounter = 1;

        dstRegRes.KRD.PUB_KEY.PublicKey = store.getCPubKey();

        try
        {
            // Digest
            byte[] btDigest = dstRegRes.KRD.getBytes(dstRegRes.KRD.write());
            if(btDigest == null) {
                errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_DIGEST_NULL);
                Logger.TraceStr("Authenticator", Logger.Level.ERR, "Digest null... [AIDX:0x%x]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
                return null;
            } // if(btDigest == null) end

            // Get Digest Signature
            byte[] btSignature = store.sign(store.getCKeyPair(), btDigest);

            KeyPair keyPair = store.getCKeyPair();
            Logger.TraceStr("Authenticator", Logger.Level.DBG, "public key = %s, btDigest = %s, btSignature = %s", keyPair.getPublic().toString(), btDigest, btSignature);

            if(btSignature == null) {
                errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_SIGNATURE);
                Logger.TraceStr("Authenticator", Logger.Level.ERR, "Signature null... [AIDX:0x%x]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
                return null;
            } // if(btSignature == null) end

            Logger.TraceStr("Authenticator", Logger.Level.DBG, "DIGEST    [AIDX:0x%x][%s]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex, HexUtil.toHexString(btDigest));
            Logger.TraceStr("Authenticator", Logger.Level.DBG, "SIGNATURE [AIDX:0x%x][%s]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex, HexUtil.toHexString(btSignature));

            dstRegRes.SIGNATURE.Signature = btSignature;
        }catch (Exception e){
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_SIGEXCEPTION, e);
            return null;
        }

        // Attestation Certificate
        dstRegRes.ATTESTATION_CERT.Certificate = cDev.getCert();

        KeyHandleReply Rq = new KeyHandleReply();

        Rq.STATUS_CODE.Value = (short)cDev.getErrorStatus().getError().getValue();
        Rq.AUTHENTICATOR_ASSERTION.Assertion = dstRegRes.getBytes(dstRegRes.write());
        Rq.KEYHANDLE.KeyHandle = null;

        int     writeLength = Rq.write();

        if(writeLength <= 0) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_RESPONSE_WRITE);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "ResponseCmd write failed... [AIDX:0x%x]", (int) tlvCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        } // if(writeLength <= 0) end

        errorStatus.setError(ErrorCode.NO_ERROR);
        return Rq.getBytes(writeLength);
    }

    /**
     * Clears the last error
     */
    public void clearError(){
        errorStatus.setError(ErrorCode.NO_ERROR);
        for (int i = 0; i < devices.length; i++) {
            if(devices[i] != null){
                devices[i].clearError();
            }
        }
    }


    public byte[] cmdDeregistRequest(byte[] requestTLV) {

        if (store == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_INIT_FAIL_NEOSTORE_NULL);
            return null;
        }
        if (requestTLV == null){
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_INPUT_NULL);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Input NULL...");
            return null;
        }


        // Check Command
        PinRequest tlvPinCmd = new PinRequest();
        if (tlvPinCmd.read(requestTLV) < 0) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_INPUT_READ);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Input Read failed...");
            return null;
        }

        // Set Device Auth Index
        store.setDeviceIndex(tlvPinCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);

        // Mapping Device
        SecureDevice cDev = devices[tlvPinCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex];
        if(cDev == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_UNKOWN_AUTHIDX);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Device not support...");
            return null;
        }

        // Get RCert Info(Hash)
        byte[] AID = store.getRCert();
        String AHID = HashUtil.SHA256(AID);
        byte[] byAHID = HexUtil.toHexBytes(AHID);

        // Device Certify Authenticationer(Device Info, RCert Hash)
        if( store.getCertifying() && cDev.processCertify(AHID) == false ) {
            if(cDev.getErrorStatus().getError() != ErrorCode.NO_ERROR) {
                errorStatus.setError(cDev.getErrorStatus());
            } else {
                errorStatus.setError(ErrorCode.DEVICE_PROCESS_AUTHENTICATION_FAIL);
            }

            Logger.TraceStr("Authenticator", Logger.Level.ERR, "DEVICE Certify failed... [AIDX:0x%x]", (int) tlvPinCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }
        store.setCertifying(true);

        // Device Certify Authenticationer Error Cehck
        if(cDev.getErrorStatus().getError() != ErrorCode.NO_ERROR){
            errorStatus.setError(ErrorCode.DEVICE_PROCESS_AUTHENTICATION_FAIL);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Authenticator AUTH failed... [AIDX:0x%x]", (int) tlvPinCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;

        }

        String AAID = cDev.getAAID();
        if(AAID == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_DEVAAID_NULL);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "DEVICE AAID is NULL... [AIDX:0x%x]", (int) tlvPinCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }


        // Get Authenticator Data
        ErrorCode errCode;
        errCode = cDev.getErrorStatus().getError();
        if(errCode != ErrorCode.NO_ERROR) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_AUTHPROC_FAIL);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Authenticator AUTH failed... [AIDX:0x%x]", (int) tlvPinCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        } // if(errCode != ErrorCode.NO_ERROR) end

        String username;
        try {
            username = new String(tlvPinCmd.USERNAME.Username);
        } catch (Exception e) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_USER_NAME_EXCEPTION, e);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "UserName Exception... ");
            return null;
        }

        RegistrationData dstRegResData = new RegistrationData();

        // Set Username
        dstRegResData.USER_ID.Username = username.getBytes();

        // Set Attestation Type
        dstRegResData.ATTESTATION_TYPE.AttestationType = tlvPinCmd.ATTESTATION_TYPE.AttestationType;


        // Assertion Info
        dstRegResData.ASSERTION_INFO.AuthenticatorVersion = 0;
        dstRegResData.ASSERTION_INFO.AuthenticationMode   = '\u0001';
	    dstRegResData.ASSERTION_INFO.SignatureAlgAndEncoding = store.getSignatureType();
        dstRegResData.ASSERTION_INFO.PublicKeyAlgAndEncoding = store.getPublicKeyType();

        dstRegResData.CLIENT_INFO.ClientInfo = store.getDeviceInfo().getBytes();

        dstRegResData.CLIENT_PUBKEY.PublicKey = store.getCPubKey();
        dstRegResData.CLIENT_RAND.Extension = store.generateCRand().getBytes();

        // Device Certificate
        dstRegResData.DEVICE_CERT.Certificate = store.getDCert();

        dstRegResData.CLIENT_SIGN.Signature = store.sign(store.getCKeyPair(), dstRegResData.CLIENT_PUBKEY.PublicKey);

        AssertionResponse tlvCmd2 = new AssertionResponse();
        tlvCmd2.STATUS_CODE.Value = 0;
        tlvCmd2.AUTHENTICATOR_ASSERTION.Assertion = dstRegResData.getBytes(dstRegResData.write());
        byte [] byRes = tlvCmd2.getBytes(tlvCmd2.write());
        if(byRes == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_RESPONSE_WRITE);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "ResponseCmd write failed... ");
            return null;
        }
        errorStatus.setError(ErrorCode.NO_ERROR);
        return byRes;
    }

    public byte[] cmdReductionRequest(byte[] requestTLV) {
        if (store == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_INIT_FAIL_NEOSTORE_NULL);
            return null;
        }
        if (requestTLV == null){
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_INPUT_NULL);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Input NULL...");
            return null;
        }


        // Check Command
        TransactionRequest tlvTrCmd = new TransactionRequest();
        if (tlvTrCmd.read(requestTLV) < 0) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_INPUT_READ);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Input Read failed...");
            return null;
        }


        SecureDevice cDev = devices[tlvTrCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex];

        if(cDev == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_UNKOWN_AUTHIDX);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Device not support...");
            return null;
        }

        SignedAssertion dstAssertData = new SignedAssertion();

        // Assertion Info
        dstAssertData.ASSERTION_INFO.AuthenticatorVersion = cDev.getAuthVers();
        dstAssertData.ASSERTION_INFO.SignatureAlgAndEncoding = store.getSignatureType();
        dstAssertData.ASSERTION_INFO.PublicKeyAlgAndEncoding = store.getPublicKeyType();

        try
        {

            byte[] btDigest = tlvTrCmd.TRANSACTION_CONTENT.TransactionContent;

            if(btDigest == null) {
                errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_DIGEST_NULL);
                Logger.TraceStr("Authenticator", Logger.Level.ERR, "Digest null... [AIDX:0x%x]", (int) tlvTrCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
                return null;
            } // if(btDigest == null) end

            // Get Digest Signature
            byte[] btSignature = store.sign(store.getCKeyPair(), btDigest);

            if(btSignature == null) {
                errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_SIGNATURE);
                Logger.TraceStr("Authenticator", Logger.Level.ERR, "Signature null... [AIDX:0x%x]", (int) tlvTrCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
                return null;
            } // if(btSignature == null) end

            Logger.TraceStr("Authenticator", Logger.Level.DBG, "DIGEST    [AIDX:0x%x][%s]", (int) tlvTrCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex, HexUtil.toHexString(btDigest));
            Logger.TraceStr("Authenticator", Logger.Level.DBG, "SIGNATURE [AIDX:0x%x][%s]", (int) tlvTrCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex, HexUtil.toHexString(btSignature));


            dstAssertData.SIGNATURE.Signature = btSignature;
        }catch (Exception e){
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_SIGEXCEPTION, e);
            return null;
        }

        byte[] byAssert = dstAssertData.getBytes( dstAssertData.write() );
        if(byAssert == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_ASSERT_WRITE);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Assert write failed... [AIDX:0x%x]", (int) tlvTrCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        } // if(byAssert == null) end

        AssertionResponse2 tlvTrCmd2 = new AssertionResponse2();
        tlvTrCmd2.STATUS_CODE.Value = (short)cDev.getErrorStatus().getError().getValue();
        tlvTrCmd2.AUTHENTICATOR_ASSERTION.Assertion = byAssert;
        byte [] byTr = tlvTrCmd2.getBytes(tlvTrCmd2.write());

        if(byTr == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_RESPONSE_WRITE);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "ResponseCmd write failed... [AIDX:0x%x]", (int) tlvTrCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }
        errorStatus.setError(ErrorCode.NO_ERROR);
        return byTr;

    }


    public byte[] cmdRegistRequest(byte[] requestTLV) {
        if (store == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_INIT_FAIL_NEOSTORE_NULL);
            return null;
        }
        if (requestTLV == null){
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_INPUT_NULL);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Input NULL...");
            return null;
        }


        // Check Command
        RegisterRequest tlvRegCmd = new RegisterRequest();
        if (tlvRegCmd.read(requestTLV) < 0) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_INPUT_READ);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Input Read failed...");
            return null;
        }


        // Set Device Auth Index
        store.setDeviceIndex(tlvRegCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);

        Logger.TraceStr("Authenticator", Logger.Level.ERR, "Device Index = " + (int) tlvRegCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);

        // Mapping Device
        SecureDevice cDev = devices[tlvRegCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex];
        if(cDev == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_UNKOWN_AUTHIDX);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "Device not support... DeviceIndex = " + (int) tlvRegCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        String AAID = cDev.getAAID();
        if(AAID == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CAUTH_DEVAAID_NULL);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "DEVICE AAID is NULL... [AIDX:0x%x]", (int) tlvRegCmd.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        String username;
        try {
            username = new String(tlvRegCmd.USERNAME.Username);
        } catch (Exception e) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_USER_NAME_EXCEPTION, e);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "UserName Exception... ");
            return null;
        }

        // Generate Client Pub/Priv key
        if (store.generateCPKI() == false) {
            errorStatus.setError(store.getErrorStatus());
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "GenerateKey failed... ");
            return null;
        } // if(store.generateCPKI() == false) end

        RegistrationData dstRegResData = new RegistrationData();

        // Set Username
        dstRegResData.USER_ID.Username = username.getBytes();

        // Set Attestation Type
        dstRegResData.ATTESTATION_TYPE.AttestationType = tlvRegCmd.ATTESTATION_TYPE.AttestationType;


        // Registration Info
        dstRegResData.ASSERTION_INFO.AuthenticatorVersion = 0;
        dstRegResData.ASSERTION_INFO.AuthenticationMode = '\u0001';
        dstRegResData.ASSERTION_INFO.SignatureAlgAndEncoding = store.getSignatureType();
        dstRegResData.ASSERTION_INFO.PublicKeyAlgAndEncoding = store.getPublicKeyType();


        dstRegResData.CLIENT_INFO.ClientInfo = store.getDeviceInfo().getBytes();

        dstRegResData.CLIENT_PUBKEY.PublicKey = store.getCPubKey();
        dstRegResData.CLIENT_RAND.Extension = store.generateCRand().getBytes();

        // Device Certificate
        dstRegResData.DEVICE_CERT.Certificate = store.getDCert();

        dstRegResData.CLIENT_SIGN.Signature = store.sign(store.getCKeyPair(), dstRegResData.CLIENT_PUBKEY.PublicKey);

        KeyHandleResponse tlvRegCmd2 = new KeyHandleResponse();
        tlvRegCmd2.STATUS_CODE.Value = 0;
        tlvRegCmd2.AUTHENTICATOR_ASSERTION.Assertion = dstRegResData.getBytes(dstRegResData.write());
        byte [] byRes = tlvRegCmd2.getBytes(tlvRegCmd2.write());


        if(byRes == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_CREG_RESPONSE_WRITE);
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "ResponseCmd write failed... ");
            return null;
        }

        errorStatus.setError(ErrorCode.NO_ERROR);
        return byRes;
    }


    String generateOtp(String DeviceId, String reqId, String userId) {
        if (store == null) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_INIT_FAIL_NEOSTORE_NULL);
            return null;
        }
        SoftOtpDevice softOtpDev = new SoftOtpDevice();

        String mOtpKey;
        String sOtpKey;

        if (reqId != null) {
            mOtpKey = store.getDeviceInfo(DeviceId, userId, false) + reqId + store.GetCRand() + DeviceId;
            sOtpKey = store.getDeviceInfo(DeviceId, userId, true) + reqId + store.GetCRand() + DeviceId;
        }else { // without reqId, the first key leaves it out
            mOtpKey = store.getDeviceInfo(DeviceId, userId, false) + store.GetCRand() + DeviceId;
            sOtpKey = store.getDeviceInfo(DeviceId, userId, true) +  reqId + store.GetCRand() + DeviceId;
        }

        byte[] mOtp = softOtpDev.getNeoOTP(mOtpKey.getBytes());
        byte[] sOtp = softOtpDev.getNeoOTP(sOtpKey.getBytes());

        return new String(mOtp) + new String(sOtp);
    }

    /**
     * Returns the list of the supported devices as a map<medium, names>
     */
    public Map<Integer, String> discover(){
        Map<Integer, String> mediumToDevices = new HashMap<>();

        if(devices == null)
            return mediumToDevices;

        try {
            for (int i=0; i<devices.length; i++) {
                if(devices[i] != null && devices[i].isAvailable()){
                    mediumToDevices.put(i, devices[i].getDeviceName());
                }
            }
        }
        catch (Exception e) {
        }

        return mediumToDevices;
    }

    /**
     * Returns the list of devices supported by the Authenticator
     */
    public SecureDevice[] getDeviceList(){
        return devices;
    }

    /**
     * Returns an ErrorInfo object that contains the last error
     */
    public ErrorInfo getErrorStatus(){
        return errorStatus;
    }

    /**
     *  Returns true if a device is available / false if the device is not supported
     * @param supportedDevice a valid Device identifier
     */
    public boolean isDeviceAvailable(int supportedDevice){
        try{
            SecureDevice device = devices[supportedDevice];

            if(device == null)
                return false;

            return  device.isAvailable();
        }catch (Exception e){}

        return false;
    }

    /**
     * Initializes/re-initializes the Authenticator
     */
    public boolean initialize() {
        if (store.initialize() == false) {
            errorStatus.setError(store.getErrorStatus());
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "NStore Initialize failed... [errcd:%s]", errorStatus.getError().name());
            return false;
        } // if(store.initialize() == false) end

        if(!store.initSupport()) {
            errorStatus.setError(store.getErrorStatus());
            Logger.TraceStr("Authenticator", Logger.Level.ERR, "NStore Support failed... [errcd:%s]", errorStatus.getError().name());
            return false;
        } // if(store.initSupport() == false) end

        // Initialize device(s): only the soft OTP device, at index 10

        SecureDevice softotp = new SoftOtpDevice();
        boolean devFound = softotp.initialize(this.context, this.store);
        if (devFound)
            devices[10] = softotp;


        if (!devFound) {
            errorStatus.setError(ErrorCode.AUTHENTICATOR_NO_AVAIALABLE_DEVICE);
            return false;
        }

        errorStatus.setError(ErrorCode.NO_ERROR);
        Logger.TraceStr("Authenticator", Logger.Level.DBG, "Initialize OK!");
        return true;
    }
}
