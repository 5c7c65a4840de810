/*
 * Holds shared constants for the OTP protocol: hash prefixes, message field names and the values
 * compared against them. ServerHelloDecoder reads reply fields by these names and checks version,
 * status and message code against these values. OtpGenerator hashes PREFIX_OTP as the first input
 * of each password. Changing any value changes what the client accepts or computes.
 */
package app.protocol;

public class ProtocolConstants {

	public static final int SEED_LENGTH = 16;

	public static final String PREFIX_AES_OTPKEY = "Sysavex GMOTP OTPSeedGeneration DPRNGLAEMFDJ Computation";
	/**
	 * Hashed as bytes through getBytes at the start of every password, so any edit here, even to
	 * case or spacing, changes every password.
	 */
	public static final String PREFIX_OTP = "Sysavex AHENDPRPWKDBFMF MOTP2 OTPGeneration Computation";
	public static final String PREFIX_OTPKEY = "Sysavex GODQHRGKSTPTKDEHLQTLEK MOTP2 OTPSeed Generation Computation";
	public static final String PREFIX_MACV = "SYSAVEX DLRJSDJSWPEHEKAKCLFRK MOTP2 OTPKeyVerificationMAC Computation";
	public static final String PREFIX_UUID = "Sysavex MOTP UUID Create";
	public static final String PREFIX_HWINFO = "Sysavex MOTP HWINFO Create";

	/**
	 * Two four-character request type strings, indexed 0 and 1.
	 */
	public static final String[] REQTYPE = { "0000", "0001" };

	public static final String KEY_HWINFO = "HwInfo";
	public static final String KEY_SAVEHWINFO = "saveHwInfo";

	public static final String PROTOCOL_PLATFORM_NAME = "Platform" ;
	public static final String PROTOCOL_PLATFORM_VALUE = "Android" ;
	public static final String PROTOCOL_VERSION_NAME = "ProtocolVersion" ; 
	/**
	 * ServerHelloDecoder rejects a reply whose version is not exactly this text, returning
	 * WRONG_PROTOCOL_VERSION.
	 */
	public static final String PROTOCOL_VERSION_VALUE = "2_0" ;
	public static final String PROTOCOL_STATUSCODE_NAME = "StatusCode";
	/**
	 * The status is compared as the exact string "0", so a reply carrying "00" fails as
	 * NO_SUCCESS_STATUS.
	 */
	public static final String PROTOCOL_STATUSCODE_SUCCESS = "0";
	public static final String PROTOCOL_COMMID_NAME = "CommId";
	public static final String PROTOCOL_REQTYPE_NAME = "reqType";
	public static final String PROTOCOL_SESSIONID_NAME = "SessionID";
	public static final String PROTOCOL_MSGCODE_NAME = "MessageCode";
	public static final String PROTOCOL_MSGCODE_VALUE_CH = "ClientHello";
	public static final String PROTOCOL_MSGCODE_VALUE_SH = "ServerHello";
	public static final String PROTOCOL_MSGCODE_VALUE_CN = "ClientNonce";
	public static final String PROTOCOL_MSGCODE_VALUE_SF = "ServerFinish";
	public static final String PROTOCOL_PHONENUMBER_NAME = "PhoneNumber";
	public static final String PROTOCOL_OTPCAID_NAME = "OtpCaId";
	public static final String PROTOCOL_PHONEMODEL_NAME = "PhoneModel";
	public static final String PROTOCOL_HWINFO_NAME = "HwInfo";
	public static final String PROTOCOL_SERVERNONCE_NAME = "ServerNonce";
	public static final String PROTOCOL_IMGFORMAT_NAME = "SupportImageFormat";
	public static final String PROTOCOL_IMGFORMAT_NAME_VALUE = "PNG";
	public static final String PROTOCOL_IMGSIZE_NAME = "SupportImageSize";
	public static final String PROTOCOL_IMGSIZE_NAME_VALUE = "3";
	public static final String PROTOCOL_TOKEN_NAME = "TokenName";
	public static final String PROTOCOL_TOKEN_VALUE = "ANDOTP2";
	public static final String PROTOCOL_IOS_TOKEN_VALUE = "AIPOTP2";
	
	/**
	 * The dots belong to the literal key names, which are looked up as whole keys rather than as
	 * nested paths.
	 */
	public static final String PROTOCOL_EXKEY_N = "ExchangeKey.N";
	public static final String PROTOCOL_EXKEY_E = "ExchangeKey.E";
	
	public static final String PROTOCOL_ENCSIZE_NAME = "EncKeySize";
	public static final String PROTOCOL_ENCSIZE_VALUE = "1024";
	public static final String PROTOCOL_ENCALG_NAME = "EncAlgorithm";
	public static final String PROTOCOL_ENCALG_VALUE = "RSA-OAEP";
	public static final String PROTOCOL_ENC_CLNONCE_NAME = "EncryptedClientNonce";
	public static final String PROTOCOL_OTP_SERIAL_NUMBER = "OtpSN";
	public static final String PROTOCOL_EXPIRE_DATE = "ExpireDate";

	public static final String PROTOCOL_OTPKEY_VERI_NAME = "OTPKeyVerificationMAC";
	public static final String PREFERENCE_FILENAME = "NAVERMOTPPreferences";
	public static final String PROTOCOL_SERVER_ERROR_MESSAGE = "ErrorMessage" ;
	
	public static final String PHONE_INFO_PROVIDER_SKT = "S";
	public static final String PHONE_INFO_PROVIDER_KT = "K";
	public static final String PHONE_INFO_PROVIDER_LGT = "L";
	public static final String HWINFO_SIMSERIAL = "Default Serial 1101";
}
