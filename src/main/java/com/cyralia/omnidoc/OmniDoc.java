/*
 * Wraps a native library, loaded under the name omniDoc, behind Java methods for certificate work
 * (issue, reissue, sign, validate, password and resident-number checks), captcha and
 * phone-authentication steps, and turning native byte results into strings. Many public methods
 * take a byte array that holds a directory path; they resolve signCert.der and signPri.key in that
 * directory through findLatestFile and then call the matching native overload with the certificate
 * bytes, key bytes and text re-encoded as EUC-KR or UTF-8. Byte results from native code come back
 * as Java strings through isUtf8, which picks UTF-8 or EUC-KR decoding. The long constants are
 * document and error codes, and ParseDocName turns a constant name or short code into one of them.
 * Both constructors push device information into native state first, and the Context constructor
 * also registers a script directory. Several native methods return a long, and related methods
 * take that long as their first argument.
 */
package com.cyralia.omnidoc;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OmniDoc {
    /**
     * Mode values for CertInfoData. findLatestFile passes the literal 3, which equals
     * CERT_NOTAFTER, and parses the returned text as a yyyy-MM-dd date, so that mode has to keep
     * producing a date that starts in that form.
     */
    public final static int CERT_SERIAL = 1;     // 인증서 시리얼번호 조회
    public final static int CERT_NOTBEFORE = 2;  // 인증서 유효기간(시작일) 조회
    public final static int CERT_NOTAFTER = 3;   // 인증서 유효기간(만료일) 조회
    /**
     * Unlike the small mode numbers above, these are single-bit values: 1 << 16 is 65536, 1 << 13
     * is 8192, 1 << 14 is 16384 and 1 << 20 is 1048576. Each one sits in its own bit, so none of
     * them equals 1, 2 or 3 and OR-ing them never changes another flag.
     */
    public final static int CERT_CERTPOLICY = 1 << 16;   // 인증서 용도 조회
    public final static int CERT_ISSUER = 1 << 13;       // 인증서 발급자(CA) 정보 조회
    public final static int CERT_SUBJECT = 1 << 14;      // 인증서 주체(소지자) 정보 조회
    public final static int CERT_CRLDP = 1 << 20;

    /**
     * Document codes are longs. Most specific codes sit a small offset above a base code; for
     * example FH_NHIS_JAGEOK is 536870913, one above FH_NHIS at 536870912. The *_INDEX values are
     * small separate numbers kept beside each base and are never added into the codes.
     */
    public static final long FH_4INSU = 1073741824L;
    public static final int FH_4INSU_INDEX = 6;
    public static final long FH_4INSU_WANNAB = 1073741826L;
    /**
     * Some bases are negative because the value has bit 31 set and is written as a signed long.
     * Derived codes still count upward from them, so FH_AIPIS_REQ_REFUND is -2146435072 + 1 =
     * -2146435071. The mask in CertRequestStructGetCert keeps these codes negative, so they never
     * match its positive comparison.
     */
    public static final long FH_AIPIS = -2146435072L;
    public static final long FH_AIPIS_ACCIDENT_LIST = -2146435068L;
    public static final int FH_AIPIS_INDEX = 13;
    public static final long FH_AIPIS_INSU_CAR = -2146435069L;
    public static final long FH_AIPIS_INSU_LIST = -2146435070L;
    public static final long FH_AIPIS_REQ_REFUND = -2146435071L;
    public static final long FH_BANK = 36700160L;
    public static final int FH_BANK_INDEX = 32;
    public static final long FH_CAR365 = 402653184L;
    public static final long FH_CAR365_CARTAX = 402653185L;
    public static final long FH_CAR365_INDEX = 40L;
    public static final long FH_CARD = 34603008L;
    public static final int FH_CARD_INDEX = 30;
    public static final long FH_CH = -2142240768L;
    public static final int FH_CH_INDEX = 17;
    public static final long FH_CONTI = -2141192192L;
    public static final int FH_CONTI_INDEX = 18;
    public static final long FH_CONT_KNIA = -2139095040L;
    public static final int FH_CONT_KNIA_INDEX = 38;
    public static final long FH_CREDIT4U = 1048576L;
    public static final int FH_CREDIT4U_INDEX = 8;
    public static final long FH_CRIME = 19922944L;
    public static final int FH_CRIME_INDEX = 21;
    public static final long FH_ECAR = -2147483648L;
    public static final int FH_ECAR_INDEX = 7;
    public static final int FH_ECLEAN_INDEX = 37;
    public static final long FH_EFINE = -2144337920L;
    public static final long FH_EFINE_GIPENALTYLIST = -2144337917L;
    public static final int FH_EFINE_INDEX = 15;
    public static final long FH_EFINE_MIPENALTYLIST = -2144337919L;
    public static final long FH_EFINE_MIVIOLLIST = -2144337918L;
    public static final long FH_EXTOLL = 369098752L;
    public static final long FH_EXTOLL_INDEX = 39L;
    public static final long FH_EXTOLL_NOPAY_N_EXIST = 369098754L;
    public static final long FH_EXTOLL_NOPAY_N_SEARCH = 369098753L;
    /**
     * The FH_E_ values are small integers between 1 and 102, far below every document base, so an
     * error number and a document code are never equal. Several of them do equal *_INDEX values,
     * for example 32 for both FH_E_F_ADV_CARD and FH_BANK_INDEX, so keep the two kinds apart when
     * comparing.
     */
    public static final long FH_E_F_ADV_CARD = 32L;
    public static final long FH_E_F_AGE_UNDER = 79L;
    public static final long FH_E_F_ALREADY_REGISTER = 83L;
    public static final long FH_E_F_ARREARS = 59L;
    public static final long FH_E_F_BC_CARD = 33L;
    public static final long FH_E_F_CAPTCHA_01 = 36L;
    public static final long FH_E_F_CAPTCHA_02 = 37L;
    public static final long FH_E_F_CAPTCHA_03 = 38L;
    public static final long FH_E_F_CAPTCHA_04 = 39L;
    public static final long FH_E_F_CERTTYPE_MISMATCH = 19L;
    public static final long FH_E_F_CERT_EXFIRED = 51L;
    public static final long FH_E_F_CERT_NOT_EXIST = 20L;
    public static final long FH_E_F_CERT_REVOKED = 52L;
    public static final long FH_E_F_CERT_WRONGPASS = 97L;
    public static final long FH_E_F_CONNECT_INIT_FAIL = 18L;
    public static final long FH_E_F_DECOMPRESS = 7L;
    public static final long FH_E_F_DECRYPT = 8L;
    public static final long FH_E_F_DIFF_NAME = 27L;
    public static final long FH_E_F_ENCRYPT = 12L;
    public static final long FH_E_F_GET_BISINESSNUM = 90L;
    public static final long FH_E_F_ID_ALNUM_CHK = 71L;
    public static final long FH_E_F_ID_DUPLICATE = 70L;
    public static final long FH_E_F_ID_LENGTH = 72L;
    public static final long FH_E_F_INVALID_TYPE = 89L;
    public static final long FH_E_F_LICENSE_CHECK = 22L;
    public static final long FH_E_F_LICENSE_EXPIRED = 24L;
    public static final long FH_E_F_LOCKED = 29L;
    public static final long FH_E_F_LUA_CRASH = 64L;
    public static final long FH_E_F_LUA_ERRERR = 66L;
    public static final long FH_E_F_LUA_ERRGCMM = 67L;
    public static final long FH_E_F_LUA_LOADFAIL = 68L;
    public static final long FH_E_F_LUA_LOWMEM = 65L;
    public static final long FH_E_F_MAIL_DUPLICATE = 80L;
    public static final long FH_E_F_MAIL_INVAUTCD = 82L;
    public static final long FH_E_F_MAIL_SENDFAIL = 81L;
    public static final long FH_E_F_MAIL_WRONG_DOMAIN = 94L;
    public static final long FH_E_F_MALFORMAT = 13L;
    public static final long FH_E_F_MANY_CONTENT = 69L;
    public static final long FH_E_F_MEM_ALLOC = 17L;
    public static final long FH_E_F_MW24_CAPTCHA = 58L;
    public static final long FH_E_F_NAMECHECK_FAIL = 85L;
    public static final long FH_E_F_NEED_VERIFY = 84L;
    public static final long FH_E_F_NONMEMBER = 87L;
    public static final long FH_E_F_NO_BALANCE = 42L;
    public static final long FH_E_F_NO_CONTENT = 25L;
    public static final long FH_E_F_NO_LICENSE = 23L;
    public static final long FH_E_F_NO_MORE_CONTRACT = 50L;
    public static final long FH_E_F_OVERTRY = 56L;
    public static final long FH_E_F_PHONE_AUTH = 40L;
    public static final long FH_E_F_PROCESSING = 96L;
    public static final long FH_E_F_PROTOCOL = 11L;
    public static final long FH_E_F_PW_CHR_REQ_ALP = 76L;
    public static final long FH_E_F_PW_CHR_REQ_NUM = 77L;
    public static final long FH_E_F_PW_CHR_REQ_SPL = 78L;
    public static final long FH_E_F_PW_CONTAIN_BIRTH = 99L;
    public static final long FH_E_F_PW_CONTAIN_ID = 100L;
    public static final long FH_E_F_PW_CONTAIN_NAME = 101L;
    public static final long FH_E_F_PW_CONTAIN_RRN = 102L;
    public static final long FH_E_F_PW_FAIL_OVER = 86L;
    public static final long FH_E_F_PW_LENGTH = 75L;
    public static final long FH_E_F_PW_REPEAT = 73L;
    public static final long FH_E_F_PW_SEQUENCE = 74L;
    public static final long FH_E_F_REGISTRATION = 14L;
    public static final long FH_E_F_REQUEST = 57L;
    public static final long FH_E_F_ROLE_CHANGE = 15L;
    public static final long FH_E_F_RRN_WRONG = 98L;
    public static final long FH_E_F_SAUP_CLOSE = 48L;
    public static final long FH_E_F_SAUP_REST = 49L;
    public static final long FH_E_F_SERVICE_UNSTABLE = 95L;
    public static final long FH_E_F_SESSION_EXPIRED = 93L;
    public static final long FH_E_F_SM_CONNECT = 9L;
    public static final long FH_E_F_SSO = 10L;
    public static final long FH_E_F_SSO_FAIL = 26L;
    public static final long FH_E_F_STOP_PROGRESS = 88L;
    public static final long FH_E_F_SVR_CARD = 34L;
    public static final long FH_E_F_TARGET_N_EXIST = 30L;
    public static final long FH_E_F_THREAD_CREATE = 41L;
    public static final long FH_E_F_TIME_OVER = 16L;
    public static final long FH_E_F_TRANSFER = 91L;
    public static final long FH_E_F_VID_MATCH = 54L;
    public static final long FH_E_F_WRONG_ACCESS = 35L;
    public static final long FH_E_F_WRONG_ADDRESS = 21L;
    public static final long FH_E_F_WRONG_TYPE = 55L;
    public static final long FH_E_F_WRONG_VALUE = 28L;
    /**
     * The FH_E_N_ values are 1 to 6, 53 and 92, and none of these numbers is used by an FH_E_F_
     * constant. The N and F groups can therefore be told apart from the number alone.
     */
    public static final long FH_E_N_APPLIED = 4L;
    public static final long FH_E_N_AUTH_FAIL = 2L;
    public static final long FH_E_N_CERT_ACCEPTIBLE = 53L;
    public static final long FH_E_N_ESSENTIAL_INFO = 6L;
    public static final long FH_E_N_INFO_EXTRACT = 5L;
    public static final long FH_E_N_NEED_OTP = 92L;
    public static final long FH_E_N_SERVER_CONNECT = 1L;
    public static final long FH_E_N_SERVICE_TIME = 3L;
    public static final long FH_FIRE = 35651584L;
    public static final int FH_FIRE_INDEX = 31;
    public static final long FH_FSS100 = 18874368L;
    public static final int FH_FSS100_INDEX = 20;
    public static final long FH_GEPS = 3145728L;
    public static final int FH_GEPS_INDEX = 10;
    public static final long FH_GEPS_PENSION_INFO = 3145730L;
    public static final long FH_GOV24 = 50331648L;
    public static final long FH_GOV24_GICHOS = 50331653L;
    public static final long FH_GOV24_HANBUMO = 50331654L;
    public static final int FH_GOV24_INDEX = 22;
    public static final long FH_KCB = -2143289344L;
    public static final int FH_KCB_INDEX = 16;
    public static final long FH_KNIA = 24117248L;
    public static final int FH_KNIA_INDEX = 23;
    public static final long FH_KRREPORT = 303038464L;
    public static final int FH_KRREPORT_INDEX = 34;
    public static final long FH_KUCA = -2145386496L;
    public static final int FH_KUCA_INDEX = 14;
    public static final long FH_LIFE = 33554432L;
    public static final int FH_LIFE_INDEX = 29;
    public static final long FH_MOHW = 25165824L;
    public static final int FH_MOHW_INDEX = 27;
    public static final long FH_MOHW_LCNSINFO = 25165825L;
    public static final long FH_MPS = 4194304L;
    public static final int FH_MPS_INDEX = 11;
    public static final long FH_MW24 = 67108864L;
    /**
     * These option strings reuse "01" for include and "02" for exclude across many fields, with
     * "03" and "04" for the extra choices. Constants with the same text are interchangeable at run
     * time, so only the name shows which field a value belongs to.
     */
    public static final String FH_MW24_CB_CNGREASON_INCLUDE = "01";
    public static final String FH_MW24_CB_CNGREASON_NOTINCLUDE = "02";
    public static final String FH_MW24_CB_FOREIGNHOUSENUMBER_INCLUDE = "01";
    public static final String FH_MW24_CB_FOREIGNHOUSENUMBER_NOTINCLUDE = "02";
    public static final String FH_MW24_CB_INJEOGHISTORY_INCLUDE = "01";
    public static final String FH_MW24_CB_INJEOGHISTORY_NOTINCLUDE = "02";
    public static final String FH_MW24_CB_JEONIPCNG_INCLUDE = "01";
    public static final String FH_MW24_CB_JEONIPCNG_NOTINCLUDE = "02";
    public static final String FH_MW24_CB_JUSOHISTORY_INCLUDE = "01";
    public static final String FH_MW24_CB_JUSOHISTORY_NOTINCLUDE = "02";
    public static final String FH_MW24_CB_JUSOHISTORY_RECENT5YEAR = "03";
    public static final String FH_MW24_CB_MILITARY_INCLUDE = "01";
    public static final String FH_MW24_CB_MILITARY_NOTINCLUDE = "02";
    public static final String FH_MW24_CB_RELATION_INCLUDE = "01";
    public static final String FH_MW24_CB_RELATION_NOTINCLUDE = "02";
    public static final String FH_MW24_CB_RRN_INCLUDE = "01";
    public static final String FH_MW24_CB_RRN_NOTINCLUDE = "02";
    public static final String FH_MW24_DB_INMATE_INCLUDE = "01";
    public static final String FH_MW24_DB_INMATE_NOTINCLUDE = "02";
    public static final String FH_MW24_DB_JEONIPIL_INCLUDE = "01";
    public static final String FH_MW24_DB_JEONIPIL_NOTINCLUDE = "02";
    public static final String FH_MW24_DB_JUSOHISTORY_INCLUDE = "01";
    public static final String FH_MW24_DB_JUSOHISTORY_NOTINCLUDE = "02";
    public static final String FH_MW24_DB_JUSOHISTORY_RECENT5YEAR = "03";
    public static final String FH_MW24_DB_RELATION_INCLUDE = "01";
    public static final String FH_MW24_DB_RELATION_NOTINCLUDE = "02";
    public static final String FH_MW24_DB_SEDAECNGREASON_INCLUDE = "01";
    public static final String FH_MW24_DB_SEDAECNGREASON_NOTINCLUDE = "02";
    public static final String FH_MW24_DB_SEDAEDAY_INCLUDE = "01";
    public static final String FH_MW24_DB_SEDAEDAY_NOTINCLUDE = "02";
    public static final String FH_MW24_DB_SEDAENAME_INCLUDE = "01";
    public static final String FH_MW24_DB_SEDAENAME_NOTINCLUDE = "02";
    public static final String FH_MW24_DB_SEDAEREASON_INCLUDE = "01";
    public static final String FH_MW24_DB_SEDAEREASON_NOTINCLUDE = "02";
    public static final String FH_MW24_DB_SEDAERRN_INCLUDE = "01";
    public static final String FH_MW24_DB_SEDAERRN_NOTINCLUDE = "02";
    public static final String FH_MW24_DB_SEDAERRN_OTHERONLY = "04";
    public static final String FH_MW24_DB_SEDAERRN_REQONLY = "03";
    public static final long FH_MW24_GICHOS = 67108869L;
    public static final long FH_MW24_HANBUMO = 67108870L;
    public static final int FH_MW24_INDEX = 0;
    public static final long FH_MW24_JANGAE = 67108867L;
    public static final long FH_MW24_JIBANGSENAB = 67108871L;
    public static final long FH_MW24_JUMINC = 67108868L;
    public static final long FH_MW24_JUMIND = 67108866L;
    public static final long FH_MW24_LOGIN = 67108865L;
    public static final long FH_NHIS = 536870912L;
    public static final long FH_NHIS_HEALTHCHECK = 536870917L;
    public static final int FH_NHIS_INDEX = 5;
    public static final long FH_NHIS_JAGEOK = 536870913L;
    /**
     * The NHIS option and usage values are strings, not numbers, and their lengths differ ("0" to
     * "8" versus "30" and "53"), so they should be passed exactly as written rather than rebuilt
     * from integers.
     */
    public static final String FH_NHIS_JAGEOK_ALL = "0";
    public static final long FH_NHIS_JAGEOK_CHECK = 536870915L;
    public static final String FH_NHIS_JAGEOK_GAIPJA = "3";
    public static final String FH_NHIS_JAGEOK_JIKJANG = "1";
    public static final String FH_NHIS_JAGEOK_JIYEOK = "2";
    public static final long FH_NHIS_JINRYOHISTORY = 536870918L;
    public static final long FH_NHIS_NABBU = 536870914L;
    public static final long FH_NHIS_NPS_NABBU = 536870919L;
    public static final String FH_NHIS_USAGE_CHECK = "2";
    public static final String FH_NHIS_USAGE_JONGHAP = "8";
    public static final String FH_NHIS_USAGE_NYUNMALJS = "4";
    public static final String FH_NHIS_USAGE_SCHOOL = "6";
    public static final String FH_NHIS_USAGE_W_CHECK = "53";
    public static final String FH_NHIS_USAGE_W_GWAN = "30";
    public static final long FH_NHIS_WANNAB = 536870916L;
    public static final long FH_NPS = 268435456L;
    public static final int FH_NPS_INDEX = 4;
    public static final long FH_NPS_MEMBER_PAY = 268435459L;
    public static final long FH_NPS_NPS_JOIN = 268435458L;
    public static final long FH_NPS_PENSION = 268435457L;
    public static final String FH_NPS_USAGE_ETC = "04";
    public static final String FH_NPS_USAGE_GUMYOONG = "03";
    public static final String FH_NPS_USAGE_GWAN = "02";
    public static final String FH_NPS_USAGE_PERSONAL = "01";
    public static final long FH_NTS = 134217728L;
    public static final long FH_NTS_CASHRECEIPT = 134217741L;
    public static final long FH_NTS_CREDITCARD_USE = 134217732L;
    public static final long FH_NTS_DEBITCARD_USE = 134217740L;
    public static final long FH_NTS_GONGJE = 134217739L;
    public static final long FH_NTS_HIUUP = 134217738L;
    public static final int FH_NTS_INDEX = 3;
    public static final long FH_NTS_JEONGSAN = 134217733L;
    public static final long FH_NTS_JONGHAPSINGO = 134217735L;
    /**
     * The kind codes are fixed-length text. FH_NTS_KIND_BUGAMYUNSE and FH_NTS_KIND_MYUNSE hold the
     * same string "B1002", so a value cannot be mapped back to a single name.
     */
    public static final String FH_NTS_KIND_BONGGUP = "B1013";
    public static final String FH_NTS_KIND_BUGAGOASE = "B4009";
    public static final String FH_NTS_KIND_BUGAMYUNSE = "B1002";
    public static final String FH_NTS_KIND_DANWUIGOASE = "B0021";
    public static final String FH_NTS_KIND_GONGJE = "B1012";
    public static final String FH_NTS_KIND_HIUUP = "B0002";
    public static final String FH_NTS_KIND_JAEMUJEPYO = "B1003";
    public static final String FH_NTS_KIND_JONGHAP = "B1001";
    public static final String FH_NTS_KIND_MYUNSE = "B1002";
    public static final String FH_NTS_KIND_NABSE_DAEGUM = "B0006";
    public static final String FH_NTS_KIND_NABSE_GITA = "B0007";
    public static final String FH_NTS_KIND_PIEUP = "B0012";
    public static final String FH_NTS_KIND_SASIL_CHAENAB = "B0101";
    public static final String FH_NTS_KIND_SASIL_DAEPYO = "B0106";
    public static final String FH_NTS_KIND_SASIL_JEONYONGGEYJOA = "B0110";
    public static final String FH_NTS_KIND_SASIL_NOSINGO = "B0103";
    public static final String FH_NTS_KIND_SASIL_PEYUP = "B0111";
    public static final String FH_NTS_KIND_SASIL_SAUPJA = "B0104";
    public static final String FH_NTS_KIND_SASIL_SAUPJABYUNGYUNG = "B0105";
    public static final String FH_NTS_KIND_SASIL_SAUPJAGONDONG = "B0107";
    public static final String FH_NTS_KIND_SASIL_SAUPJAMALSO = "B0108";
    public static final String FH_NTS_KIND_SASIL_SOBISEWHABGEUP = "B0112";
    public static final String FH_NTS_KIND_SASIL_SODEUKGONGJE = "B0102";
    public static final String FH_NTS_KIND_SAUP = "B1010";
    public static final long FH_NTS_MYOUNSESUIP = 134217734L;
    public static final long FH_NTS_NABSE = 134217736L;
    public static final long FH_NTS_PIEUP = 134217737L;
    public static final long FH_NTS_SAUPJA = 134217730L;
    public static final long FH_NTS_SODEUK = 134217729L;
    public static final long FH_NTS_SODEUK_BONGGUP = 134283265L;
    public static final long FH_NTS_SODEUK_JONGHAP = 134479873L;
    public static final long FH_NTS_SODEUK_SAUP = 134348801L;
    public static final String FH_NTS_SUBMIT_ETC = "99";
    public static final String FH_NTS_SUBMIT_GEURAE = "04";
    public static final String FH_NTS_SUBMIT_GUMYOONG = "01";
    public static final String FH_NTS_SUBMIT_GWAN = "02";
    public static final String FH_NTS_SUBMIT_JOHAP = "03";
    public static final String FH_NTS_SUBMIT_SCHOOL = "05";
    public static final String FH_NTS_USAGE_CARD = "08";
    public static final String FH_NTS_USAGE_CONTRACT = "01";
    public static final String FH_NTS_USAGE_ETC = "99";
    public static final String FH_NTS_USAGE_GUMYOONG = "07";
    public static final String FH_NTS_USAGE_GUNBO = "06";
    public static final String FH_NTS_USAGE_GWAN = "03";
    public static final String FH_NTS_USAGE_LOAN = "04";
    public static final String FH_NTS_USAGE_SUGUM = "02";
    public static final String FH_NTS_USAGE_VISA = "05";
    public static final long FH_NTS_VAT_GWASE = 134217731L;
    public static final long FH_PAYINFO = 2097152L;
    /**
     * Bank codes are three-character strings with leading zeros, for example "002" and "004". Keep
     * them as strings, because parsing them to int would drop the zeros.
     */
    public static final String FH_PAYINFO_BANK_BS = "032";
    public static final String FH_PAYINFO_BANK_CT = "027";
    public static final String FH_PAYINFO_BANK_DG = "031";
    public static final String FH_PAYINFO_BANK_HANA = "081";
    public static final String FH_PAYINFO_BANK_JB = "037";
    public static final String FH_PAYINFO_BANK_JJ = "035";
    public static final String FH_PAYINFO_BANK_K = "089";
    public static final String FH_PAYINFO_BANK_KJ = "034";
    public static final String FH_PAYINFO_BANK_KKO = "090";
    public static final String FH_PAYINFO_BANK_KM = "004";
    public static final String FH_PAYINFO_BANK_KN = "039";
    public static final String FH_PAYINFO_BANK_KU = "003";
    public static final String FH_PAYINFO_BANK_NH = "011";
    public static final String FH_PAYINFO_BANK_SAU = "002";
    public static final String FH_PAYINFO_BANK_SC = "023";
    public static final String FH_PAYINFO_BANK_SH = "088";
    public static final String FH_PAYINFO_BANK_SUH = "007";
    public static final String FH_PAYINFO_BANK_WR = "020";
    public static final int FH_PAYINFO_INDEX = 9;
    public static final long FH_PAYINFO_MY_ACCOUNT_ALL = 2097153L;
    public static final long FH_SCF = 16777216L;
    public static final long FH_SCF_GAJOK = 16777218L;
    public static final long FH_SCF_GIBON = 16777217L;
    public static final long FH_SCF_GIBON_UC = 16777221L;
    public static final long FH_SCF_HONIN = 16777220L;
    public static final int FH_SCF_INDEX = 1;
    public static final String FH_SCF_USAGE_CHECK = "01";
    public static final String FH_SCF_USAGE_COURT = "06";
    public static final String FH_SCF_USAGE_ETC = "10";
    public static final String FH_SCF_USAGE_FMYRT = "04";
    public static final String FH_SCF_USAGE_NYUNMAJS = "05";
    public static final String FH_SCF_USAGE_SCHOOL = "02";
    public static final String FH_SCF_USAGE_SINBUN = "03";
    public static final long FH_SCJ = 17825792L;
    public static final int FH_SCJ_INDEX = 19;
    public static final long FH_SCOURT = 286261248L;
    public static final int FH_SCOURT_INDEX = 33;
    public static final long FH_SCOURT_SEARCH = 286261249L;
    public static final long FH_SCOURT_SH_SEARCH = 286261250L;
    public static final long FH_SCR = 33554432L;
    public static final long FH_SCR_BEOPIN = 33554434L;
    public static final long FH_SCR_BUDONGSAN = 33554433L;
    public static final int FH_SCR_INDEX = 2;
    public static final long FH_SEXOFF = 319815680L;
    public static final int FH_SEXOFF_INDEX = 35;
    public static final long FH_SEXOFF_SEARCH = 319815681L;
    public static final long FH_TP = 5242880L;
    public static final int FH_TP_INDEX = 12;
    public static final long FH_WETAX = 22020096L;
    public static final long FH_WETAX_ENVIMPRVPAY = 22020099L;
    public static final int FH_WETAX_INDEX = 24;
    public static final long FH_WETAX_NABBU = 22020097L;
    public static final long FH_WETAX_NABBU_RESULT = 22020098L;

    /**
     * The remaining codes are computed from their base at class load, for example
     * FH_NTS_SASIL_JEONYONGGEYJOA = 134217728 + 0x010A (266) = 134217994. FH_ECLEAN is written in
     * hex with a digit separator: 0x1500_0000 is 352321536. When adding a code, pick an offset
     * that no other constant under the same base already uses.
     */
    public final static long FH_SCR_DONGSAN = FH_SCR + 0x0004;
    public final static long FH_ECLEAN = 0x1500_0000;
    public final static long FH_ECLEAN_JONGSA = FH_ECLEAN + 0x0001;
    public final static long FH_NHIS_MEDICAL_EXPENSES = FH_NHIS + 0x0008;
    public final static long FH_NPS_GONGJE_NABBU = FH_NPS + 0x0004;
    public final static long FH_NTS_PENSIONSAVINGS = FH_NTS + 0x000E;
    public final static long FH_NTS_NHEALTHINSURANCE = FH_NTS + 0x000F;
    public final static long FH_NTS_NATIONALPENSION = FH_NTS + 0x0010;
    public final static long FH_NTS_INSURANCE = FH_NTS + 0x0011;
    public final static long FH_NTS_SAUPJA_LIST = FH_NTS + 0x0012;
    public final static long FH_NTS_MEDICALEXPENSE = FH_NTS + 0x0013;
    public final static long FH_NTS_EDUCATIONEXPENSE = FH_NTS + 0x0014;
    public final static long FH_NTS_FIN_REPORT = FH_NTS + 0x0015;
    public final static long FH_NTS_SODEUK_CHECK = FH_NTS + 0x0016;
    public final static long FH_NTS_NABSE_INFO = FH_NTS + 0x0017;
    public final static long FH_NTS_SASIL_CHAENAB = FH_NTS + 0x0101;
    public final static long FH_NTS_SASIL_SODEUKGONGJE = FH_NTS + 0x0102;
    public final static long FH_NTS_SASIL_NOSINGO = FH_NTS + 0x0103;
    public final static long FH_NTS_SASIL_SAUPJA = FH_NTS + 0x0104;
    public final static long FH_NTS_SASIL_SAUPJABYUNGYUNG = FH_NTS + 0x0105;
    public final static long FH_NTS_SASIL_DAEPYO = FH_NTS + 0x0106;
    public final static long FH_NTS_SASIL_SAUPJAGONDONG = FH_NTS + 0x0107;
    public final static long FH_NTS_SASIL_SAUPJAMALSO = FH_NTS + 0x0108;
    public final static long FH_NTS_SASIL_JEONYONGGEYJOA = FH_NTS + 0x010A;
    public final static long FH_NTS_SASIL_PEYUP = FH_NTS + 0x010B;
    public final static long FH_NTS_SASIL_SOBISEWHABGEUP = FH_NTS + 0x010C;
    public static final long FH_4INSU_GAIB = FH_4INSU + 0x01;
    public static final long FH_GEPS_ACCOUNT_CHECK = FH_GEPS + 0x01;
    public static final long FH_MPS_ACCOUNT_CHECK = FH_MPS + 0x01;
    public static final long FH_TP_ACCOUNT_CHECK = FH_TP + 0x01;
    public static final long FH_ECAR_DEUNGLOGWONBU = FH_ECAR + 0x1;
    public static final long FH_GOV24_LOGIN = FH_GOV24 + 0x1;
    public static final long FH_GOV24_JUMIND = FH_GOV24 + 0x2;
    public static final long FH_GOV24_JUMINC = FH_GOV24 + 0x4;
    public static final long FH_GOV24_JIBANGSENAB = FH_GOV24 + 0x7;
    public static final long FH_GOV24_ALIENREG = FH_GOV24 + 0x9;
    public static final long FH_GOV24_LIVINGIN = FH_GOV24 + 0xA;
    public static final long FH_GOV24_INNOUT = FH_GOV24 + 0x8;
    public static final long FH_KUCA_CARSEARCH = FH_KUCA + 0x1;
    public static final long FH_KNIA_CARINSUE = FH_KNIA + 0x1;
    public static final long FH_KCB_CREDITSUMMARY = FH_KCB + 0x1;
    public static final long FH_KCB_CREDITRAISE = FH_KCB + 0x2;
    public static final long FH_CH_CARHISTORY = FH_CH + 0x1;
    public static final long FH_CONTI_INSUSEARCH = FH_CONTI + 0x1;
    public static final long FH_FSS100_PENSEARCH = FH_FSS100 + 0x01;
    public static final long FH_EFINE_GIVIOLLIST = FH_EFINE + 0x4;
    public static final long FH_EFINE_LICENSECAREER = FH_EFINE + 0x8;
    public static final long FH_EFINE_LICENSEDETAIL = FH_EFINE + 0x9;
    public static final long FH_EFINE_LICENSEINCAP = FH_EFINE + 0x7;
    public static final long FH_EFINE_PENALTYPOINT = FH_EFINE + 0x6;
    public static final long FH_CRIME_SEARCH = FH_CRIME + 0x1;
    public static final long FH_SCJ_DEUNGBON = FH_SCJ + 0x01;
    public static final long FH_SCJ_CHOBON = FH_SCJ + 0x02;
    public static final long FH_SCF_JEJOEK = FH_SCF + 0x03;
    /**
     * The bank, life, card and fire codes step in multiples of 0x1000 (4096) above their base; for
     * example FH_CARD + 0x1000 is 34603008 + 4096 = 34607104. The card lines are not in numeric
     * order (0xd000 comes before 0xc000), so check the offsets themselves, not the line order,
     * when adding an entry.
     */
    public static final long FH_BANK_KB = FH_BANK + 0x1000;
    public static final long FH_LIFE_HANWHA = FH_LIFE + 0x1000;
    public static final long FH_LIFE_HYUNDAI = FH_LIFE + 0x2000;
    public static final long FH_LIFE_DGB = FH_LIFE + 0x3000;
    public static final long FH_CARD_WOORI = FH_CARD + 0x6000;
    public static final long FH_CARD_LOTTE = FH_CARD + 0x5000;
    public static final long FH_CARD_HYUNDAI = FH_CARD + 0x4000;
    public static final long FH_CARD_SAMSUNG = FH_CARD + 0x2000;
    public static final long FH_CARD_KB = FH_CARD + 0x3000;
    public static final long FH_CARD_SHINHAN = FH_CARD + 0x1000;
    public static final long FH_CARD_HANA = FH_CARD + 0x7000;
    public static final long FH_CARD_BC = FH_CARD + 0x8000;
    public static final long FH_CARD_NH = FH_CARD + 0x9000;
    public static final long FH_CARD_CITI = FH_CARD + 0xa000;
    public static final long FH_CARD_KJ = FH_CARD + 0xd000;
    public static final long FH_CARD_JB = FH_CARD + 0xc000;
    public static final long FH_CARD_SUHYUP = FH_CARD + 0xb000;
    public static final long FH_CARD_KDB = FH_CARD + 0xf000;
    public static final long FH_FIRE_CARDIF = FH_FIRE + 0x1000;
    public static final long FH_KRREPORT_SEARCH = FH_KRREPORT + 0x0001;
    public static final long FH_CONT_KNIA_INSUSEARCH = FH_CONT_KNIA + 0x0001;
    public static final long FH_CREDIT4U_MY_INSU_CREDIT = FH_CREDIT4U + 0x0001;
    public static final long FH_CREDIT4U_MY_INSU_FIX = FH_CREDIT4U + 0x0002;
    public static final long FH_CREDIT4U_MY_INSU_SILSON = FH_CREDIT4U + 0x0003;
    public static final long FH_ECAR_APRYUCHENAB = FH_ECAR + 0x0002;
    public static final long FH_GOV24_JANGAE = FH_GOV24 + 0x3;
    public static final long FH_EFINE_SUSLICENSEPERIOD = FH_EFINE + 0x5;

    /**
     * Hands one named setting to the native library and returns the native int result unchanged.
     */
    public native int SetEnvValue(String key, String value);

    static {
        // Runs once when the class is initialised, before any native method can be called. If the
        // library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and every later
        // use of this class fails.
        System.loadLibrary("omniDoc");
    }

    // 문서 이름(상수 이름 또는 문서 코드)을 문서 코드 값으로 변환, 없으면 -1
    public static long ParseDocName(String docName) {
        // A new HashMap is built on every call, so the lookup costs one map construction per call.
        // Keys are case-sensitive: "HT001" gives FH_NTS_SODEUK_BONGGUP (134283265), but "ht001"
        // gives -1. Some names, for example FH_SCF_JEJOEK and FH_GOV24_JANGAE, have no short code.
        // HashMap.get accepts null, so a null docName also gives -1.
        Map<String, Long> map = new HashMap<>();
        map.put("FH_SCF_GIBON", FH_SCF_GIBON);
        map.put("ES001", FH_SCF_GIBON);
        map.put("FH_SCF_GAJOK", FH_SCF_GAJOK);
        map.put("ES002", FH_SCF_GAJOK);
        map.put("FH_SCF_JEJOEK", FH_SCF_JEJOEK);
        map.put("FH_SCF_HONIN", FH_SCF_HONIN);
        map.put("ES003", FH_SCF_HONIN);
        map.put("FH_SCF_GIBON_UC", FH_SCF_GIBON_UC);
        map.put("FH_NTS_SODEUK_BONGGUP", FH_NTS_SODEUK_BONGGUP);
        map.put("HT001", FH_NTS_SODEUK_BONGGUP);
        map.put("FH_NTS_SODEUK_SAUP", FH_NTS_SODEUK_SAUP);
        map.put("HT002", FH_NTS_SODEUK_SAUP);
        map.put("FH_NTS_SODEUK_JONGHAP", FH_NTS_SODEUK_JONGHAP);
        map.put("HT003", FH_NTS_SODEUK_JONGHAP);
        map.put("FH_NTS_SAUPJA", FH_NTS_SAUPJA);
        map.put("HT004", FH_NTS_SAUPJA);
        map.put("FH_NTS_VAT_GWASE", FH_NTS_VAT_GWASE);
        map.put("HT005", FH_NTS_VAT_GWASE);
        map.put("FH_NTS_CREDITCARD_USE", FH_NTS_CREDITCARD_USE);
        map.put("HT006", FH_NTS_CREDITCARD_USE);
        map.put("FH_NTS_JEONGSAN", FH_NTS_JEONGSAN);
        map.put("HT007", FH_NTS_JEONGSAN);
        map.put("FH_NTS_MYOUNSESUIP", FH_NTS_MYOUNSESUIP);
        map.put("HT018", FH_NTS_MYOUNSESUIP);
        map.put("FH_NTS_JONGHAPSINGO", FH_NTS_JONGHAPSINGO);
        map.put("HT008", FH_NTS_JONGHAPSINGO);
        map.put("FH_NTS_NABSE", FH_NTS_NABSE);
        map.put("HT010", FH_NTS_NABSE);
        map.put("FH_NTS_PIEUP", FH_NTS_PIEUP);
        map.put("HT009", FH_NTS_PIEUP);
        map.put("FH_NTS_HIUUP", FH_NTS_HIUUP);
        map.put("FH_NTS_GONGJE", FH_NTS_GONGJE);
        map.put("HT011", FH_NTS_GONGJE);
        map.put("FH_NTS_DEBITCARD_USE", FH_NTS_DEBITCARD_USE);
        map.put("HT012", FH_NTS_DEBITCARD_USE);
        map.put("FH_NTS_CASHRECEIPT", FH_NTS_CASHRECEIPT);
        map.put("HT013", FH_NTS_CASHRECEIPT);
        map.put("FH_NTS_PENSIONSAVINGS", FH_NTS_PENSIONSAVINGS);
        map.put("HT014", FH_NTS_PENSIONSAVINGS);
        map.put("FH_NTS_NHEALTHINSURANCE", FH_NTS_NHEALTHINSURANCE);
        map.put("HT015", FH_NTS_NHEALTHINSURANCE);
        map.put("FH_NTS_NATIONALPENSION", FH_NTS_NATIONALPENSION);
        map.put("HT016", FH_NTS_NATIONALPENSION);
        map.put("FH_NTS_INSURANCE", FH_NTS_INSURANCE);
        map.put("HT017", FH_NTS_INSURANCE);
        map.put("FH_NTS_MEDICALEXPENSE", FH_NTS_MEDICALEXPENSE);
        map.put("HT019", FH_NTS_MEDICALEXPENSE);
        map.put("FH_NTS_EDUCATIONEXPENSE", FH_NTS_EDUCATIONEXPENSE);
        map.put("HT020", FH_NTS_EDUCATIONEXPENSE);
        map.put("FH_NTS_FIN_REPORT", FH_NTS_FIN_REPORT);
        map.put("HT021", FH_NTS_FIN_REPORT);
        map.put("FH_NTS_SODEUK_CHECK", FH_NTS_SODEUK_CHECK);
        map.put("HT022", FH_NTS_SODEUK_CHECK);
        map.put("FH_NTS_NABSE_INFO", FH_NTS_NABSE_INFO);
        map.put("HT023", FH_NTS_NABSE_INFO);
        map.put("FH_NTS_SAUPJA_LIST", FH_NTS_SAUPJA_LIST);
        map.put("FH_NTS_SASIL_CHAENAB", FH_NTS_SASIL_CHAENAB);
        map.put("FH_NTS_SASIL_SODEUKGONGJE", FH_NTS_SASIL_SODEUKGONGJE);
        map.put("FH_NTS_SASIL_NOSINGO", FH_NTS_SASIL_NOSINGO);
        map.put("FH_NTS_SASIL_SAUPJA", FH_NTS_SASIL_SAUPJA);
        map.put("FH_NTS_SASIL_SAUPJABYUNGYUNG", FH_NTS_SASIL_SAUPJABYUNGYUNG);
        map.put("FH_NTS_SASIL_DAEPYO", FH_NTS_SASIL_DAEPYO);
        map.put("FH_NTS_SASIL_SAUPJAGONDONG", FH_NTS_SASIL_SAUPJAGONDONG);
        map.put("FH_NTS_SASIL_SAUPJAMALSO", FH_NTS_SASIL_SAUPJAMALSO);
        map.put("FH_NTS_SASIL_JEONYONGGEYJOA", FH_NTS_SASIL_JEONYONGGEYJOA);
        map.put("FH_NTS_SASIL_PEYUP", FH_NTS_SASIL_PEYUP);
        map.put("FH_NTS_SASIL_SOBISEWHABGEUP", FH_NTS_SASIL_SOBISEWHABGEUP);
        map.put("FH_NPS_PENSION", FH_NPS_PENSION);
        map.put("NP001", FH_NPS_PENSION);
        map.put("FH_NPS_NPS_JOIN", FH_NPS_NPS_JOIN);
        map.put("NP002", FH_NPS_NPS_JOIN);
        map.put("FH_NPS_MEMBER_PAY", FH_NPS_MEMBER_PAY);
        map.put("NP003", FH_NPS_MEMBER_PAY);
        map.put("FH_NPS_GONGJE_NABBU", FH_NPS_GONGJE_NABBU);
        map.put("NP004", FH_NPS_GONGJE_NABBU);
        map.put("FH_NHIS_JAGEOK", FH_NHIS_JAGEOK);
        map.put("NH001", FH_NHIS_JAGEOK);
        map.put("FH_NHIS_NABBU", FH_NHIS_NABBU);
        map.put("NH002", FH_NHIS_NABBU);
        map.put("FH_NHIS_JAGEOK_CHECK", FH_NHIS_JAGEOK_CHECK);
        map.put("NH006", FH_NHIS_JAGEOK_CHECK);
        map.put("FH_NHIS_WANNAB", FH_NHIS_WANNAB);
        map.put("NH003", FH_NHIS_WANNAB);
        map.put("FH_NHIS_HEALTHCHECK", FH_NHIS_HEALTHCHECK);
        map.put("NH004", FH_NHIS_HEALTHCHECK);
        map.put("FH_NHIS_JINRYOHISTORY", FH_NHIS_JINRYOHISTORY);
        map.put("NH005", FH_NHIS_JINRYOHISTORY);
        map.put("FH_NHIS_NPS_NABBU", FH_NHIS_NPS_NABBU);
        map.put("NH007", FH_NHIS_NPS_NABBU);
        map.put("FH_4INSU_GAIB", FH_4INSU_GAIB);
        map.put("4I001", FH_4INSU_GAIB);
        map.put("FH_4INSU_WANNAB", FH_4INSU_WANNAB);
        map.put("FH_ECAR_DEUNGLOGWONBU", FH_ECAR_DEUNGLOGWONBU);
        map.put("EC001", FH_ECAR_DEUNGLOGWONBU);
        map.put("FH_GOV24_LOGIN", FH_GOV24_LOGIN);
        map.put("GV000", FH_GOV24_LOGIN);
        map.put("FH_GOV24_JUMIND", FH_GOV24_JUMIND);
        map.put("GV001", FH_GOV24_JUMIND);
        map.put("FH_GOV24_JANGAE", FH_GOV24_JANGAE);
        map.put("FH_GOV24_JUMINC", FH_GOV24_JUMINC);
        map.put("GV002", FH_GOV24_JUMINC);
        map.put("FH_GOV24_GICHOS", FH_GOV24_GICHOS);
        map.put("FH_GOV24_HANBUMO", FH_GOV24_HANBUMO);
        map.put("FH_GOV24_JIBANGSENAB", FH_GOV24_JIBANGSENAB);
        map.put("GV003", FH_GOV24_JIBANGSENAB);
        map.put("FH_GOV24_INNOUT", FH_GOV24_INNOUT);
        map.put("GV006", FH_GOV24_INNOUT);
        map.put("FH_GOV24_ALIENREG", FH_GOV24_ALIENREG);
        map.put("GV004", FH_GOV24_ALIENREG);
        map.put("FH_GOV24_LIVINGIN", FH_GOV24_LIVINGIN);
        map.put("GV005", FH_GOV24_LIVINGIN);
        map.put("FH_SCJ_DEUNGBON", FH_SCJ_DEUNGBON);
        map.put("ES005", FH_SCJ_DEUNGBON);
        map.put("FH_SCJ_CHOBON", FH_SCJ_CHOBON);
        map.put("ES006", FH_SCJ_CHOBON);
        Long value = map.get(docName);
        return value != null ? value : -1L;
    }

    // 인증서 발급
    public int[] CertIssue(byte[] cert, byte[] pass, String ssn, String rand, String telno, int path, long prop) {
        // A null byte password is replaced with an empty byte array, so the byte[] native overload
        // always receives a non-null password. The String overload below does the same with an
        // empty string.
        byte[] pPass = pass;
        if (pass == null) pPass = "".getBytes();
        byte[] pCert = null;
        byte[] pKey = null;
        if (cert != null) {
            // The cert argument is not certificate data. It holds a directory path as bytes, and
            // the certificate and key are read from signCert.der and signPri.key in that
            // directory. Either one comes back null if the file is missing or cannot be read, and
            // null is still passed on to the native call.
            pCert = this.loadSignCertFromBytes(cert);
            pKey = this.loadSignKeyFromBytes(cert);
        }
        byte[] pSSN = null;
        if (ssn != null) {
            try {
                // The resident number is encoded as EUC-KR. If that charset is unsupported, the
                // stack trace is printed and pSSN stays null, but the native call below still runs
                // with a null value.
                pSSN = ssn.getBytes("euc-kr");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return this.CertIssueDataNative(pCert, pKey, pPass, pSSN, rand, telno, path, prop);
    }

    /**
     * Takes the String password path, so the String native overload is chosen. A null password
     * becomes "", mirroring the byte[] overload above.
     */
    public int[] CertIssue(byte[] cert, String pass, String ssn, String rand, String telno, int path, long prop) {
        String pPass = pass;
        if (pass == null) pPass = "";
        byte[] pCert = null;
        byte[] pKey = null;
        if (cert != null) {
            pCert = this.loadSignCertFromBytes(cert);
            pKey = this.loadSignKeyFromBytes(cert);
        }
        byte[] pSSN = null;
        if (ssn != null) {
            try {
                pSSN = ssn.getBytes("euc-kr");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return this.CertIssueDataNative(pCert, pKey, pPass, pSSN, rand, telno, path, prop);
    }

    private native int[] CertIssueDataNative(byte[] cert, byte[] key, byte[] pass, byte[] ssn, String rand, String telno, int path, long prop);

    private native int[] CertIssueDataNative(byte[] cert, byte[] key, String pass, byte[] ssn, String rand, String telno, int path, long prop);

    /**
     * Takes certificate and key bytes directly, with no directory lookup. Unlike CertIssue, the
     * password is passed through unchanged, even when it is null.
     */
    public int[] CertIssueData(byte[] cert, byte[] key, byte[] pass, String ssn, String rand, String telno, int path, long prop) {
        byte[] pSSN = null;
        if (ssn != null) {
            try {
                pSSN = ssn.getBytes("euc-kr");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return this.CertIssueDataNative(cert, key, pass, pSSN, rand, telno, path, prop);
    }

    /**
     * ssn is required here because it is encoded without a null check. If EUC-KR encoding fails,
     * the native call is skipped and null is returned, whereas the byte[] overload still calls
     * native with a null pSSN.
     */
    public int[] CertIssueData(byte[] cert, byte[] key, String pass, String ssn, String rand, String telno, int path, long prop) {
        byte[] pSSN = null;
        int[] retval = null;
        try {
            pSSN = ssn.getBytes("euc-kr");
            retval = this.CertIssueDataNative(cert, key, pass, pSSN, rand, telno, path, prop);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retval;
    }

    // 인증서 재발급용 함수
    public int[] CertIssueRetry(byte[] cert, byte[] pass, String ssn, String rand, String telno, int path, long prop) {
        // Follows the same directory lookup as CertIssue, but the password reaches the native
        // retry call as given, with no substitution of an empty value for null.
        byte[] pCert = null;
        byte[] pKey = null;
        if (cert != null) {
            pCert = this.loadSignCertFromBytes(cert);
            pKey = this.loadSignKeyFromBytes(cert);
        }
        byte[] pSSN = null;
        if (ssn != null) {
            try {
                pSSN = ssn.getBytes("euc-kr");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return this.CertIssueRetryDataNative(pCert, pKey, pass, pSSN, rand, telno, path, prop);
    }

    /**
     * Mirror of the byte[] retry overload that selects the String password native. A null pass is
     * forwarded as null.
     */
    public int[] CertIssueRetry(byte[] cert, String pass, String ssn, String rand, String telno, int path, long prop) {
        byte[] pCert = null;
        byte[] pKey = null;
        if (cert != null) {
            pCert = this.loadSignCertFromBytes(cert);
            pKey = this.loadSignKeyFromBytes(cert);
        }
        byte[] pSSN = null;
        if (ssn != null) {
            try {
                pSSN = ssn.getBytes("euc-kr");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return this.CertIssueRetryDataNative(pCert, pKey, pass, pSSN, rand, telno, path, prop);
    }

    private native int[] CertIssueRetryDataNative(byte[] cert, byte[] key, byte[] pass, byte[] ssn, String rand, String telno, int path, long prop);

    private native int[] CertIssueRetryDataNative(byte[] cert, byte[] key, String pass, byte[] ssn, String rand, String telno, int path, long prop);

    /**
     * Uses caller-supplied certificate and key bytes directly. A null ssn or an encoding failure
     * leaves pSSN null, and the native retry call still runs.
     */
    public int[] CertIssueRetryData(byte[] cert, byte[] key, byte[] pass, String ssn, String rand, String telno, int path, long prop) {
        byte[] pSSN = null;
        if (ssn != null) {
            try {
                pSSN = ssn.getBytes("euc-kr");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return this.CertIssueRetryDataNative(cert, key, pass, pSSN, rand, telno, path, prop);
    }

    /**
     * As in the matching CertIssueData overload, ssn must be non-null. An encoding failure skips
     * the native call and returns null.
     */
    public int[] CertIssueRetryData(byte[] cert, byte[] key, String pass, String ssn, String rand, String telno, int path, long prop) {
        byte[] pSSN = null;
        int[] retval = null;
        try {
            pSSN = ssn.getBytes("euc-kr");
            retval = this.CertIssueRetryDataNative(cert, key, pass, pSSN, rand, telno, path, prop);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retval;
    }

    // 인증서 발급/재발급 중단용 함수
    public native void CertIssueStop();

    //인증서 발급 진행률 조회용 함수
    public native int GetProgress();

    // 인증서 정책 OID를 "발급기관|용도" 문자열로 변환
    public String ParseCertPolicy(String abData) {
        // Instance method that builds a fresh map on every call and matches the policy OID string
        // exactly, with no trimming or prefix matching. The result holds two fields separated by
        // '|', issuer first and usage second; split on that character to use them. An OID not in
        // the table returns null, so callers must handle null.
        Map<String, String> map = new HashMap<>();
        map.put("1.2.410.200004.5.2.1.1", "한국정보인증㈜|법인 범용");// - 공통분야
        map.put("1.2.410.200004.5.2.1.2", "한국정보인증㈜|개인 범용");// - 공통분야
        map.put("1.2.410.200004.5.1.1.7", "한국증권전산㈜|법인 범용");// - 공통분야
        map.put("1.2.410.200004.5.1.1.5", "한국증권전산㈜|개인 범용");// - 공통분야
        map.put("1.2.410.200005.1.1.5", "금융결제원|법인 범용");// - 공통분야
        map.put("1.2.410.200005.1.1.1", "금융결제원|개인 범용");// - 공통분야
        map.put("1.2.410.200004.5.4.1.2", "한국전자인증|법인 범용");// - 공통분야
        map.put("1.2.410.200004.5.4.1.1", "한국전자인증|개인 범용");// - 공통분야
        map.put("1.2.410.200012.1.1.3", "㈜한국무역정보통신|법인 범용"); // - 공통분야
        map.put("1.2.410.200012.1.1.1", "㈜한국무역정보통신|개인 범용"); // - 공통분야

        map.put("1.2.410.200004.5.2.1.7.1", "한국정보인증㈜|은행거래용/보험용");// - 금융용
        map.put("1.2.410.200004.5.2.1.7.2", "한국정보인증㈜|증권거래용/보험용"); // - 금융용
        map.put("1.2.410.200004.5.2.1.7.3", "한국정보인증㈜|신용카드용"); // - 금융용
        map.put("1.2.410.200004.5.1.1.9", "한국증권전산㈜|용도제한용"); // - 금융용
        map.put("1.2.410.200005.1.1.4", "금융결제원|은행/보험용");// - 금융용
        map.put("1.2.410.200005.1.1.6.2", "금융결제원|신용카드용");// - 금융용
        map.put("1.2.410.200004.5.4.1.101", "한국전자인증|인터넷뱅킹용"); // - 금융용
        map.put("1.2.410.200004.5.4.1.102", "한국전자인증|증권거래용"); // - 금융용
        map.put("1.2.410.200004.5.4.1.103", "한국전자인증|인터넷보험용"); // - 금융용
        map.put("1.2.410.200004.5.4.1.104", "한국전자인증|신용카드용"); // - 금융용

        map.put("1.2.410.200004.5.4.1.105", "한국전자인증|전자민원용");
        map.put("1.2.410.200004.5.4.1.106", "한국전자인증|인터넷뱅킹용/전자민원용");
        map.put("1.2.410.200004.5.4.1.107", "한국전자인증|증권거래용/전자민원용");
        map.put("1.2.410.200004.5.4.1.108", "한국전자인증|인터넷보험용/전자민원용");
        map.put("1.2.410.200004.5.4.1.109", "한국전자인증|신용카드용/전자민원용");

        map.put("1.2.410.200012.11.31", "㈜한국무역정보통신|은행거래용(서명용)");
        map.put("1.2.410.200012.11.32", "㈜한국무역정보통신|은행거래용(암호용)");
        map.put("1.2.410.200012.11.35", "㈜한국무역정보통신|증권거래용(서명용)");
        map.put("1.2.410.200012.11.36", "㈜한국무역정보통신|증권거래용(암호용)");
        map.put("1.2.410.200012.11.39", "㈜한국무역정보통신|보험거래용(서명용)");
        map.put("1.2.410.200012.11.40", "㈜한국무역정보통신|보험거래용(암호용)");
        map.put("1.2.410.200012.11.43", "㈜한국무역정보통신|신용카드용(서명용)");
        map.put("1.2.410.200012.11.44", "㈜한국무역정보통신|신용카드용(암호용)");
        return map.get(abData);
    }

    public native String[] ParseAddress(String inData);

    // 전자서명
    public int CertSign(byte[] cert, byte[] pass, int charset, long otherOpt) {
        // When cert is null, both certificate and key stay null and are forwarded as null. charset
        // and otherOpt reach CertSignData unchanged; only the password type decides which native
        // overload runs.
        byte[] pCert = null;
        byte[] pKey = null;
        if (cert != null) {
            pCert = this.loadSignCertFromBytes(cert);
            pKey = this.loadSignKeyFromBytes(cert);
        }
        return this.CertSignData(pCert, pKey, pass, charset, otherOpt);
    }

    public int CertSign(byte[] cert, String pass, int charset, long otherOpt) {
        byte[] pCert = null;
        byte[] pKey = null;
        if (cert != null) {
            pCert = this.loadSignCertFromBytes(cert);
            pKey = this.loadSignKeyFromBytes(cert);
        }
        return this.CertSignData(pCert, pKey, pass, charset, otherOpt);
    }

    public native int CertSignData(byte[] cert, byte[] key, byte[] pass, int charset, long otherOpt);

    public native int CertSignData(byte[] cert, byte[] key, String pass, int charset, long otherOpt);

    public int CertValidate(byte[] cert) {
        // Reads only the certificate from the directory held in cert; the private key is not
        // needed for validation. A null cert or a missing file gives a null argument to
        // CertValidateData.
        return this.CertValidateData(this.loadSignCertFromBytes(cert));
    }

    public native int CertValidateData(byte[] cert);

    private native int SetDeviceInfoNative(String manufacturer, String model, String osVersion);

    // 단말 정보 설정
    public OmniDoc() {
        // Registers device information only. No script directory is set, unlike the Context
        // constructor below.
        setDeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
    }

    public OmniDoc(Context context) {
        setDeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
        // The app files directory is created if absent, and its absolute path is handed to native
        // code as the script directory. The return values of mkdir and SetScriptDir are ignored.
        // Device information is sent first, so both settings are in place before any other call on
        // this instance.
        File dir = context.getFilesDir();
        if (!dir.exists()) {
            dir.mkdir();
        }
        SetScriptDir(dir.getAbsolutePath());
    }

    private int setDeviceInfo(String manufacturer, String model, String osVersion) {
        // Counts the dots by comparing the string length before and after removing them, then pads
        // the version to three parts. For example "11" has 0 dots and becomes "11.0.0", then
        // "Android_11_0_0"; "9.0" becomes "9.0.0"; "12.1.2" is left as it is. A version with more
        // than two dots keeps all of its parts.
        int countOsEp = osVersion.length() - osVersion.replace(".", "").length();
        for (int i = countOsEp; i < 2; i++) {
            osVersion = osVersion + ".0";
        }
        return this.SetDeviceInfoNative(manufacturer, model, "Android_" + osVersion.replace(".", "_"));
    }

    private native int SetScriptDir(String path);

    private byte[] readFileBytes(File file) throws IOException {
        InputStream is = null;
        // The buffer length is an int, so files longer than Integer.MAX_VALUE bytes are rejected
        // before any allocation.
        if (file.length() > Integer.MAX_VALUE) {
            throw new IOException("File is Too big");
        }
        byte[] buffer = new byte[(int) file.length()];
        try {
            is = new FileInputStream(file);
            // A single read call fills the buffer. For an empty file the buffer has length 0, read
            // returns 0 rather than -1, and an empty array is returned. The stream is closed in
            // finally, and any error from close is ignored.
            if (is.read(buffer) == -1) {
                throw new IOException("EOF reached while trying to read the whole file");
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {

                }
            }
        }
        return buffer;
    }

    private byte[] loadSignCert(String path) {
        // The file name is matched ignoring letter case. Which file is chosen when more than one
        // name matches is decided inside findLatestFile.
        return this.findLatestFile(path, "signCert.der");
    }

    private byte[] loadSignCertFromBytes(byte[] cert) {
        if (cert == null) return null;
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android, so
        // the path must be stored in that encoding to resolve correctly.
        return loadSignCert(new String(cert));
    }

    private byte[] loadSignKey(String path) {
        return this.findLatestFile(path, "signPri.key");
    }

    private byte[] loadSignKeyFromBytes(byte[] cert) {
        if (cert == null) return null;
        return loadSignKey(new String(cert));
    }

    // 디렉터리의 파일이 여러 개이면 인증서 만료일이 가장 늦은 것(같으면 최근 수정본)을 고른다.
    // 키 파일을 찾을 때는 인증서 목록에서 고른 순번의 키 파일을 읽는다.
    private byte[] findLatestFile(String path, final String targetFilename) {
        try {
            File dir = new File(path);
            // listFiles looks only at direct children of the directory. Names are unique within
            // one directory, so more than one match can happen only when names differ in letter
            // case, for example signCert.der and SIGNCERT.DER on a case-sensitive file system.
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File parent, String name) {
                    return name.equalsIgnoreCase(targetFilename);
                }
            });
            // listFiles returns null when the path is not a directory or cannot be read, and that
            // case gives null without an exception.
            if (files == null) return null;
            byte[] retval = null;
            // Sorting by path gives a fixed order. The key search relies on this, because a key is
            // picked by the same position as its certificate in a separately sorted list.
            Arrays.sort(files);
            if (files.length > 1) {
                boolean waitKey = false;
                File[] certFiles = files;
                // When looking for a key, the choice is still made on certificates: the
                // signCert.der variants are listed and ranked, and waitKey records that the key at
                // the winning position must be read afterwards.
                if (!targetFilename.equalsIgnoreCase("signCert.der")) {
                    certFiles = dir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File parent, String name) {
                            return name.equalsIgnoreCase("signCert.der");
                        }
                    });
                    if (certFiles == null) return null;
                    Arrays.sort(certFiles);
                    waitKey = true;
                }
                // idx is the winning position, max is its last-modified time used to break ties,
                // and maxDate is its expiry date. All three change together each time a
                // certificate wins.
                int idx = -1;
                long max = 0;
                Date maxDate = null;

                for (int i = 0; i < certFiles.length; i++) {
                    File file = certFiles[i];
                    byte[] bytesCert = readFileBytes(file);
                    // Mode 3 is CERT_NOTAFTER. SimpleDateFormat.parse reads a yyyy-MM-dd date from
                    // the start of the text and ignores anything after it. A certificate whose
                    // text does not parse throws ParseException and is silently skipped.
                    String notAfter = CertInfoData(bytesCert, 3);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date targetDate = sdf.parse(notAfter);
                        // A certificate wins if it is the first parsed one, expires later, or
                        // expires on the same day. Same-day ties go to the branch below, and an
                        // earlier expiry never wins.
                        if (maxDate == null || targetDate.after(maxDate) || targetDate.equals(maxDate)) {
                            if (targetDate.equals(maxDate)) {
                                // On a same-day tie, the file with the strictly newer modification
                                // time wins. For example, with times 100 and then 200 the second
                                // file wins, but with 200 and then 100 the first one stays.
                                if (max < file.lastModified()) {
                                    max = file.lastModified();
                                    idx = i;
                                    retval = bytesCert;
                                    maxDate = targetDate;
                                }
                            } else {
                                // A strictly later expiry wins outright, and max is reset to this
                                // file's time so that later ties are compared against it.
                                max = file.lastModified();
                                idx = i;
                                retval = bytesCert;
                                maxDate = targetDate;
                            }
                        }
                    } catch (ParseException ignore) {

                    }
                }
                // If no certificate date parsed, nothing was chosen and null is returned, even
                // though matching files exist.
                if (retval == null) return null;
                if (!waitKey) return retval;
                // Reads the key file at the position of the chosen certificate. The cert bytes
                // that were read earlier are not returned on this path.
                return readFileBytes(files[idx]);
            } else if (files.length == 1) {
                // With exactly one match, the file is read directly with no date check, whether it
                // is a certificate or a key.
                return readFileBytes(files[0]);
            }
        } catch (IOException ex) {
        }
        // Reached when there are no matches, or when any read throws IOException, which is
        // swallowed.
        return null;
    }

    public byte[] PayinfoCaptcha(byte[] cert, String pass, String tel, String phone) {
        // Here cert is passed straight through as bytes, not resolved from a directory as in most
        // other methods. The String password is converted to UTF-8 bytes by payinfoCaptchaUtf8.
        return payinfoCaptchaUtf8(cert, null, null, pass, tel, phone);
    }

    public byte[] PayinfoCaptcha(byte[] cert, byte[] pass, String tel, String phone) {
        // With a byte password there is no conversion; the private native is called with null for
        // both extra key arguments.
        return PayinfoCaptcha(cert, null, null, pass, tel, phone);
    }
    public byte[] PayinfoCaptcha(byte[] cek, byte[] cekEx, String pass, String tel, String phone) {
        // Variant with two key buffers and no certificate. The name is overloaded by argument
        // count, so a call with four arguments reaches the cert variant above, not this one.
        return payinfoCaptchaUtf8(null, cek, cekEx, pass, tel, phone);
    }

    public byte[] PayinfoCaptcha(byte[] cek, byte[] cekEx, byte[] pass, String tel, String phone) {
        return PayinfoCaptcha(null, cek, cekEx, pass, tel, phone);
    }

    private byte[] payinfoCaptchaUtf8(byte[] cert, byte[] cek, byte[] cekEx, String pass, String tel, String phone) {
        try {
            // pass must be non-null because it is encoded to UTF-8 unconditionally. If UTF-8 is
            // unsupported, the trace is printed and null is returned without calling native.
            return PayinfoCaptcha(cert, cek, cekEx, pass.getBytes("utf-8"), tel, phone);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private native byte[] PayinfoCaptcha(byte[] cert, byte[] cek, byte[] cekEx, byte[] pass, String tel, String phone);

    public int CheckCertPassword(byte[] cert, String pass) {
        // Resolves certificate and key from the directory path held in cert when it is present;
        // otherwise both are passed as null. Only the password type picks the native overload.
        byte[] pCert = null;
        byte[] pKey = null;
        if (cert != null) {
            pCert = this.loadSignCertFromBytes(cert);
            pKey = this.loadSignKeyFromBytes(cert);
        }
        return this.CheckCertPasswordData(pCert, pKey, pass);
    }

    public int CheckCertPassword(byte[] cert, byte[] pass) {
        byte[] pCert = null;
        byte[] pKey = null;
        if (cert != null) {
            pCert = this.loadSignCertFromBytes(cert);
            pKey = this.loadSignKeyFromBytes(cert);
        }
        return this.CheckCertPasswordData(pCert, pKey, pass);
    }

    public native int CheckCertPasswordData(byte[] cert, byte[] key, byte[] pass);

    public native int CheckCertPasswordData(byte[] cert, byte[] key, String pass);

    public int CheckRRN(byte[] cert, String ssn, String name, String gender) {
        // Same directory lookup as CheckCertPassword. ssn is passed as a String here and as bytes
        // in the next overload, which picks the native overload with the same types.
        byte[] pCert = null;
        byte[] pKey = null;
        if (cert != null) {
            pCert = this.loadSignCertFromBytes(cert);
            pKey = this.loadSignKeyFromBytes(cert);
        }
        return this.CheckRRNData(pCert, pKey, ssn, name, gender);
    }

    public int CheckRRN(byte[] cert, byte[] ssn, String name, String gender) {
        byte[] pCert = null;
        byte[] pKey = null;
        if (cert != null) {
            pCert = this.loadSignCertFromBytes(cert);
            pKey = this.loadSignKeyFromBytes(cert);
        }
        return this.CheckRRNData(pCert, pKey, ssn, name, gender);
    }

    public native int CheckRRNData(byte[] cert, byte[] key, byte[] ssn, String name, String gender);

    public native int CheckRRNData(byte[] cert, byte[] key, String ssn, String name, String gender);

    public String[] GetAddress(byte[] cert, String pDoro, String pLotAddr, String pageIndex, String record) {
        // No null check is needed on cert, because the loaders return null for a null argument.
        // pLotAddr is always encoded to EUC-KR and so must be non-null, while pDoro reaches native
        // code as given. An encoding failure returns null.
        byte[] pCert = this.loadSignCertFromBytes(cert);
        byte[] pKey = this.loadSignKeyFromBytes(cert);
        String[] retval = null;
        try {
            retval = this.GetAddressDataNative(pCert, pKey, pDoro, pLotAddr.getBytes("euc-kr"), pageIndex, record);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retval;
    }

    public String[] GetAddress(byte[] cert, byte[] pDoro, String pLotAddr, String pageIndex, String record) {
        byte[] pCert = this.loadSignCertFromBytes(cert);
        byte[] pKey = this.loadSignKeyFromBytes(cert);
        String[] retval = null;
        try {
            retval = this.GetAddressDataNative(pCert, pKey, pDoro, pLotAddr.getBytes("euc-kr"), pageIndex, record);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * Takes certificate and key bytes directly. pLotAddr is encoded as EUC-KR, and a failure gives
     * null with no native call.
     */
    public String[] GetAddressData(byte[] cert, byte[] key, String pDoro, String pLotAddr, String pageIndex, String record) {
        String[] retval = null;
        try {
            retval = this.GetAddressDataNative(cert, key, pDoro, pLotAddr.getBytes("euc-kr"), pageIndex, record);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retval;
    }

    public String[] GetAddressData(byte[] cert, byte[] key, byte[] pDoro, String pLotAddr, String pageIndex, String record) {
        String[] retval = null;
        try {
            retval = this.GetAddressDataNative(cert, key, pDoro, pLotAddr.getBytes("euc-kr"), pageIndex, record);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retval;
    }

    private native String[] GetAddressDataNative(byte[] cert, byte[] key, byte[] pDoro, byte[] pLotAddr, String pageIndex, String record);

    private native String[] GetAddressDataNative(byte[] cert, byte[] key, String pDoro, byte[] pLotAddr, String pageIndex, String record);

    private native String GetSaupjangListDataNative(byte[] cert, byte[] key, byte[] searchGb, byte[] siName, String pageIndex, String record);

    private native String GetSaupjangListDataNative(byte[] cert, byte[] key, String searchGb, byte[] siName, String pageIndex, String record);

    /**
     * Only siName is re-encoded to EUC-KR. searchGb keeps its type, which selects the String or
     * byte[] native overload. An encoding failure leaves retval null.
     */
    public String GetSaupjangList(byte[] cert, String searchGb, String siName, String pageIndex, String record) {
        byte[] pCert = this.loadSignCertFromBytes(cert);
        byte[] pKey = this.loadSignKeyFromBytes(cert);
        String retval = null;
        try {
            String targetSiName = siName;
            retval = this.GetSaupjangListDataNative(pCert, pKey, searchGb, targetSiName.getBytes("euc-kr"), pageIndex, record);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * The caller supplies the certificate and key. siName must be non-null because getBytes is
     * called on it directly.
     */
    public String GetSaupjangListData(byte[] cert, byte[] key, String searchGb, String siName, String pageIndex, String record) {
        String retval = null;
        try {
            retval = this.GetSaupjangListDataNative(cert, key, searchGb, siName.getBytes("euc-kr"), pageIndex, record);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retval;
    }

    public String GetSaupjangList(byte[] cert, byte[] searchGb, String siName, String pageIndex, String record) {
        byte[] pCert = this.loadSignCertFromBytes(cert);
        byte[] pKey = this.loadSignKeyFromBytes(cert);
        String retval = null;
        try {
            String targetSiName = siName;
            retval = this.GetSaupjangListDataNative(pCert, pKey, searchGb, targetSiName.getBytes("euc-kr"), pageIndex, record);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retval;
    }

    public String GetSaupjangListData(byte[] cert, byte[] key, byte[] searchGb, String siName, String pageIndex, String record) {
        String retval = null;
        try {
            retval = this.GetSaupjangListDataNative(cert, key, searchGb, siName.getBytes("euc-kr"), pageIndex, record);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retval;
    }

    private native String GetSaupjangListExDataNative(byte[] cert, byte[] key, byte[] searchGb, byte[] siName, String pageIndex, String record);

    private native String GetSaupjangListExDataNative(byte[] cert, byte[] key, String searchGb, byte[] siName, String pageIndex, String record);

    /**
     * Follows the same steps as GetSaupjangList, but ends in the Ex native call, so the two differ
     * only in native behaviour.
     */
    public String GetSaupjangListEx(byte[] cert, String searchGb, String siName, String pageIndex, String record) {
        byte[] pCert = this.loadSignCertFromBytes(cert);
        byte[] pKey = this.loadSignKeyFromBytes(cert);
        String retval = null;
        try {
            String targetSiName = siName;
            retval = this.GetSaupjangListExDataNative(pCert, pKey, searchGb, targetSiName.getBytes("euc-kr"), pageIndex, record);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retval;
    }

    public String GetSaupjangListEx(byte[] cert, byte[] searchGb, String siName, String pageIndex, String record) {
        byte[] pCert = this.loadSignCertFromBytes(cert);
        byte[] pKey = this.loadSignKeyFromBytes(cert);
        String retval = null;
        try {
            String targetSiName = siName;
            retval = this.GetSaupjangListExDataNative(pCert, pKey, searchGb, targetSiName.getBytes("euc-kr"), pageIndex, record);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * These captcha calls take the native access value and flags exactly as the caller passes
     * them, with no Java-side checks.
     */
    public native byte[] MW24LoadCaptcha(long access, int flags);

    public native byte[] MW24LoadCaptchaAudio(long access, int flags);

    public native byte[] MW24ReloadCaptcha(long access, int flags);

    public native byte[] MW24ReloadCaptchaAudio(long access, int flags);

    public native int MW24SetCaptcha(long access, int flags, String captcha);

    public native String MW24FindAddress(String keyword, String mode, String pageIndex);

    public native void OmniDocReset();

    public String CertInfo(byte[] cert, int mode) {
        // Looks up the certificate through the directory path in cert, then reads the field chosen
        // by mode; mode 3 gives the expiry date that findLatestFile parses.
        return CertInfoData(this.loadSignCertFromBytes(cert), mode);
    }

    public native String CertInfoData(byte[] cert, int mode);

    // 모듈 버전 정보
    public native String GetLibraryVersion();

    // 국세청 인증서 검사
    public native String NTSCertCheck(long access, String filepath, String bizNo, String email, String bankCode,
                                      String initialName, String certPassword, String certMode);

    public native String NTSBizNumCheck(String bizNo);

    public native void CONTIReset();

    //ECLEAN 관리
    public native long EcleanInit();

    public native Err EcleanPhoneAuthRequest(long access, byte[] name, String bizNo, String phone, String telecom, String requestNo);

    public native Err EcleanVerifyPhoneAuth(long access, String authNo);

    public native byte[] CrimeCaptchaReloadNative();

    public byte[] CrimeCertLogin(byte[] cert, byte[] pass, String cssn, String cname, int flags, long access) {
        try {
            // The byte password is decoded as UTF-8 into a String before the String overload runs.
            // If decoding is unsupported, null is returned.
            return this.CrimeCertLogin(cert, new String(pass, "UTF-8"), cssn, cname, flags, access);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] CrimeCertLogin(byte[] cert, String pass, String cssn, String cname, int flags, long access) {
        // Resolves certificate and key from the directory path held in cert, then forwards all
        // other arguments unchanged.
        return this.CrimeCertLoginData(this.loadSignCertFromBytes(cert), this.loadSignKeyFromBytes(cert), pass, cssn, cname, flags, access);
    }

    public byte[] CrimeCertLoginData(byte[] cert, byte[] key, byte[] pass, String cssn, String cname, int flags, long access) {
        try {
            return this.CrimeCertLoginData(cert, key, new String(pass, "UTF-8"), cssn, cname, flags, access);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] CrimeCertLoginData(byte[] cert, byte[] key, String pass, String cssn, String cname, int flags, long access) {
        // Only this path swaps a null password for "", so every CrimeCertLogin route reaches the
        // native call with a non-null String password.
        return this.CrimeCertLoginNative(cert, key, pass == null ? "" : pass, cssn, cname, flags, access);
    }

    public native byte[] CrimeCertLoginNative(byte[] cert, byte[] key, String pass, String cssn, String cname, int flags, long access);

    public native Err Credit4uRegLoginSessionInfoParse(long handle);

    public native Err Credit4uLogin(long access);

    public native Err Credit4uGetName(long access);

    public native void Credit4uReset();

    public native long Credit4uRegInit();

    public native Err Credit4uRegGet(long access, String userId);

    public native Captcha Credit4uFindIdCaptcha(long access, byte[] filePath, String cssn, String mobile, String cname, String mailId, String mailAddr);

    public native Err Credit4uFindSendMail(long access);

    public native Captcha Credit4uFindPWCaptcha(long access, String callback, byte[] filePath, String userId, String name, String mobile, String mailId, String mailAddr);

    public native Err Credit4uChangePassword(long access, String password);

    public native Err Credit4uRegOut(String userId, byte[] filePath);

    // ** 회원가입 **
    public native Err Credit4uRegSet(long access, String field, String value);

    public native Err Credit4uRegCheckId(long access, String userId);

    public native Err Credit4uRegCheckPassword(long access, String password);

    public native Err Credit4uRegCheckBirth(long access, String birth);

    public native Err Credit4uRegCheckGender(long access, String gender);

    public native Err Credit4uRegCheckMail(long access, String mailId, String mailAddr);

    public native Err Credit4uRegCheckMailAuthCode(long access, String authCode);

    public native Err Credit4uRegSendMailAuthCode(long access, String mailId, String mailAddr);

    public native Err Credit4uRegVerifyCardAuth(long access, String cardNo, String cardNoChk, String birth, String gender, String pwd);

    public native Captcha Credit4uRegVerifyCardCaptcha(long access);

    public native Err Credit4uRegVerifyPhoneAuth(long access, String phoneAuthCode);

    public native Captcha Credit4uRegVerifyPhoneCaptcha(long access, String reqTxId);

    public native Err Credit4uRegVerifyPhoneSmsRequest(long access, String req, String telcoCode, String name);

    public native Err Credit4uRegVerifyCertAuth(long access, byte[] cert, byte[] key, byte[] certToken);

    // 인증서 디렉터리에서 인증서와 개인키를 읽어 인증
    public Err Credit4uRegVerifyCertAuth(long access, String certPathDir, byte[] certToken) {
        // Unlike most methods, the directory comes in as a String, so loadSignCert and loadSignKey
        // are called directly. A null directory still reaches the native call, with null
        // certificate and key.
        byte[] cert = null;
        byte[] key = null;
        if (certPathDir != null) {
            cert = this.loadSignCert(certPathDir);
            key = this.loadSignKey(certPathDir);
        }
        return this.Credit4uRegVerifyCertAuth(access, cert, key, certToken);
    }

    public native Err Credit4uRegCheckNeedVerify(long access);

    public native Err Credit4uRegSubmit(long access);

    public native void Credit4uRegFree(long access);


    // EXTOLL NopayPhoneAuth 관련 ===========================================================================
    public native AuthSession EXTOLLNopayPhoneAuthInputInfo(String causeCode, String sex, String bizNo, String mobile, int providerNum, long option);

    public AuthSession EXTOLLNopayPhoneAuthInputInfo(String causeCode, String sex, String bizNo, String mobile, int providerNum) {
        // Convenience overload that passes 0 as the option value.
        return EXTOLLNopayPhoneAuthInputInfo(causeCode, sex, bizNo, mobile, providerNum, 0);
    }

    public native Err EXTOLLNopayPhoneAuthInputSMSCode(long access, String authCode);

    public native Err EXTOLLNopayPhoneAuthSessionExport(long access);

    public native Captcha EXTOLLNopayPhoneAuthGetCaptcha(long access);

    public native Err EXTOLLNopayPhoneAuthGetSMSCode(long access, String captchaCode);

    public native int OmniConn_Set_Alg_Native(String alg);

    public native byte[] OmniConn_init_wkey_Native(byte[] pubk, byte[] wrapped_skey);

    public native byte[] OmniConn_Decrypt_Native(String encrypted_base64_data);

    public native String EncryptParams(byte[] key);

    public String OmniConn_init_wkey(byte[] pubk, byte[] wrapped_skey) {
        // Null or empty native output gives null. Otherwise the bytes are decoded as UTF-8 when
        // isUtf8 accepts them and as EUC-KR when it does not. A charset error is swallowed and
        // also gives null.
        byte[] keybytes = OmniConn_init_wkey_Native(pubk, wrapped_skey);
        String retStr = null;
        if (keybytes != null && keybytes.length != 0) {
            try {
                retStr = isUtf8(keybytes) ? new String(keybytes, "UTF-8") : new String(keybytes, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return retStr;
    }

    public String Xml2JsonGeneral(String pXMLData) {
        // Uses the same decode rule as OmniConn_init_wkey, so an empty result and a missing result
        // both show up as null to the caller.
        byte[] jsonbytes = Xml2JsonGeneralNative(pXMLData);
        String retStr = null;
        if (jsonbytes != null && jsonbytes.length != 0) {
            try {
                retStr = isUtf8(jsonbytes) ? new String(jsonbytes, "UTF-8") : new String(jsonbytes, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return retStr;
    }

    private native byte[] Xml2JsonGeneralNative(String pXMLData);

    public String Xml2JsonShinhanCard(long target, int issueMethod, String willDiscardString, String errCode, String errMsg) {
        // Uses the same null-or-empty check and UTF-8 or EUC-KR choice as Xml2JsonGeneral.
        byte[] jsonbytes = Xml2JsonShinhanCardNative(target, issueMethod, willDiscardString, errCode, errMsg);
        String retStr = null;
        if (jsonbytes != null && jsonbytes.length != 0) {
            try {
                retStr = isUtf8(jsonbytes) ? new String(jsonbytes, "UTF-8") : new String(jsonbytes, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return retStr;
    }

    private native byte[] Xml2JsonShinhanCardNative(long target, int issueMethod, String willDiscardString, String errCode, String errMsg);

    /**
     * Checks the byte structure only; it does not check for overlong forms or code point limits,
     * and it accepts 5- and 6-byte leads. For example, C3 A9 passes, because C3 & E0 is C0 and A9
     * & C0 is 80. B0 A1 fails, because B0 matches none of the lead patterns. Pure ASCII, and an
     * empty array, return true.
     */
    private static boolean isUtf8(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            if ((data[i] & 0x80) == 0) continue;
            else {
                int cur_n_count = 0;
                // The count includes the lead byte itself, so 2 means one continuation byte
                // follows.
                if ((data[i] & 0xe0) == 0xc0) cur_n_count = 2;
                else if ((data[i] & 0xf0) == 0xe0) cur_n_count = 3;
                else if ((data[i] & 0xf8) == 0xf0) cur_n_count = 4;
                else if ((data[i] & 0xfc) == 0xf8) cur_n_count = 5;
                else if ((data[i] & 0xfe) == 0xfc) cur_n_count = 6;
                else return false;
                // Pre-decrement runs the loop count minus 1 times. A sequence cut short by the end
                // of the array returns false rather than reading past it.
                while (--cur_n_count > 0) {
                    i++;
                    if (i >= data.length || (data[i] & 0xc0) != 0x80) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public native int GetIssueMethod(long access, int mask, long options);

    /**
     * Holds a native result: code, a line number and a message, defaulting to 0, 0 and "". As a
     * non-static inner class, each instance belongs to an OmniDoc instance, and its constructors
     * take that instance as a hidden first parameter.
     */
    public class Err {
        public long code;
        public int line;
        public String msg;

        public Err() {
            code = 0;
            line = 0;
            msg = "";
        }
        public Err(long code, int line, String msg) {
            this.code = code;
            this.line = line;
            this.msg = msg;
        }
    }
    /**
     * Same layout as Err, but carries image bytes instead of a message. captcha_img stays null in
     * the no-argument constructor, so check for null before using it.
     */
    public class Captcha {
        public long code;
        public int line;
        public byte[] captcha_img;

        public Captcha() {
            code = 0;
            line = 0;
            captcha_img = null;
        }
        public Captcha(long code, int line, byte[] captcha_img) {
            this.code = code;
            this.line = line;
            this.captcha_img = captcha_img;
        }
    }

    /**
     * Holds a result code, a line number and a long session value, which is the kind of long that
     * the access-taking methods expect. All three default to 0.
     */
    public class AuthSession {
        public long code;
        public int line;
        public long session;

        public AuthSession() {
            code = 0;
            line = 0;
            session = 0;
        }
        public AuthSession(long code, int line, long session) {
            this.code = code;
            this.line = line;
            this.session = session;
        }
    }

    /**
     * Pairs certificate and key bytes as one value; both are null when the no-argument constructor
     * is used.
     */
    public class CertAndKey {
        public byte[] cert;
        public byte[] key;

        public CertAndKey() {
            this.cert = null;
            this.key = null;
        }

        public CertAndKey(byte[] cert, byte[] key) {
            this.cert = cert;
            this.key = key;
        }
    }

    public native void LogOn();

    public native String KeysharpCertrelayRequest(String param);

    public native CertAndKey KeysharpCertrelayResponse(String param);

    public native void logOn();

    public native String IROSIssue(String pParam);

    public native int SetLicense(String license);

    public native byte[] SCOURTLoadCaptcha();

    public native byte[] SCOURTReloadCaptcha();

    public String Xml2JsonShinhanCard_s9170025(String tID, String handle, String xmlData, String errCode, String errMsg, String issuedTime, String repFlag, String userID) {
        // Decodes the native output with the same rule as Xml2JsonGeneral; all parameters are
        // passed on to native code unchanged.
        byte[] jsonbytes = Xml2JsonShinhanCard_s9170025Native(tID, handle, xmlData, errCode, errMsg, issuedTime, repFlag, userID);
        String retStr = null;
        if (jsonbytes != null && jsonbytes.length != 0) {
            try {
                retStr = isUtf8(jsonbytes) ? new String(jsonbytes, "UTF-8") : new String(jsonbytes, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return retStr;
    }

    private native byte[] Xml2JsonShinhanCard_s9170025Native(String tID, String handle, String xmlData, String errCode, String errMsg, String issuedTime, String repFlag, String userID);

    public String Xml2JsonShinhanCard_s9079002(String tID, String handle, String xmlData, String errCode) {
        // Decodes the native output as UTF-8 or EUC-KR using isUtf8; null or empty output gives
        // null.
        byte[] jsonbytes = Xml2JsonShinhanCard_s9079002Native(tID, handle, xmlData, errCode);
        String retStr = null;
        if (jsonbytes != null && jsonbytes.length != 0) {
            try {
                retStr = isUtf8(jsonbytes) ? new String(jsonbytes, "UTF-8") : new String(jsonbytes, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return retStr;
    }

    private native byte[] Xml2JsonShinhanCard_s9079002Native(String tID, String handle, String xmlData, String errCode);

    public String Xml2JsonShinhanCard_s9230010(String tID, String handle, String xmlData, String classCd, String errCode, String errMsg, String resourcedID, String apprTxID, String apprFlag) {
        // Same decode step as the other converters, with nine pass-through parameters.
        byte[] jsonbytes = Xml2JsonShinhanCard_s9230010Native(tID, handle, xmlData, classCd, errCode, errMsg, resourcedID, apprTxID, apprFlag);
        String retStr = null;
        if (jsonbytes != null && jsonbytes.length != 0) {
            try {
                retStr = isUtf8(jsonbytes) ? new String(jsonbytes, "UTF-8") : new String(jsonbytes, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return retStr;
    }

    private native byte[] Xml2JsonShinhanCard_s9230010Native(String tID, String handle, String xmlData, String classCd, String errCode, String errMsg, String resourcedID, String apprTxID, String apprFlag);

    public String Xml2JsonShinhanCard_s9100106(String tID, String handle, String xmlData, String keyInfo, String errCode) {
        // Same decode step as the other converters; keyInfo is passed on to native code unchanged.
        byte[] jsonbytes = Xml2JsonShinhanCard_s9100106Native(tID, handle, xmlData, keyInfo, errCode);
        String retStr = null;
        if (jsonbytes != null && jsonbytes.length != 0) {
            try {
                retStr = isUtf8(jsonbytes) ? new String(jsonbytes, "UTF-8") : new String(jsonbytes, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return retStr;
    }

    private native byte[] Xml2JsonShinhanCard_s9100106Native(String tID, String handle, String xmlData, String keyInfo, String errCode);

    public String Xml2JsonShinhanCard_s9030022(String tID, String handle, String xmlData, String handle2, String xmlData2, String errCode) {
        // Same decode step; the two handle and XML pairs are passed on in the given order.
        byte[] jsonbytes = Xml2JsonShinhanCard_s9030022Native(tID, handle, xmlData, handle2, xmlData2, errCode);
        String retStr = null;
        if (jsonbytes != null && jsonbytes.length != 0) {
            try {
                retStr = isUtf8(jsonbytes) ? new String(jsonbytes, "UTF-8") : new String(jsonbytes, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return retStr;
    }

    private native byte[] Xml2JsonShinhanCard_s9030022Native(String tID, String handle, String xmlData, String handle2, String xmlData2, String errCode);


    public String Xml2JsonShinhanCard_s9110110(String tID, String certFile, String cardNum3, String errCode) {
        // Same decode step; certFile is passed as a String and is not resolved through
        // findLatestFile.
        byte[] jsonbytes = Xml2JsonShinhanCard_s9110110Native(tID, certFile, cardNum3, errCode);
        String retStr = null;
        if (jsonbytes != null && jsonbytes.length != 0) {
            try {
                retStr = isUtf8(jsonbytes) ? new String(jsonbytes, "UTF-8") : new String(jsonbytes, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return retStr;
    }

    private native byte[] Xml2JsonShinhanCard_s9110110Native(String tID, String certFile, String cardNum3, String errCode);



    public native long CONTKInit();

    public native Err CONTKPhoneAuthRequest(long access, byte[] name, String bizNo, String phone, String telecom, String requestNo);

    public native Err CONTKVerifyPhoneAuth(long access, String authNo);

    public native Captcha CONTKPhoneCaptcha(long access, int cmd);

    public native Captcha EcleanPhoneCaptcha(long access, int cmd);


    private native byte[][] CONTIPhoneCaptcha(long access, int cmd, byte[] name, String phone, String gender, String telecom);

    public byte[][] CONTIPhoneCaptcha(long access, int cmd, String name, String phone, String gender, String telecom) {
        byte[][] retval = null;
        try {
            // name is encoded as EUC-KR and must be non-null. An encoding failure prints the trace
            // and returns null.
            retval = CONTIPhoneCaptcha(access, cmd, name.getBytes("euc-kr"), phone, gender, telecom);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retval;
    }

    private native int CONTIPhoneAuth(long access, int cmd, byte[] name, String bizNo, String phone, String telecom, String captcha, String keyKind, String captchaInputStr);

    public int CONTIPhoneAuth(long access, int cmd, String name, String bizNo, String phone, String telecom, String captcha, String keyKind, String captchaInputStr) {
        try {
            // If EUC-KR encoding fails, -3 is returned instead of a native result, so callers see
            // a plain int in both cases.
            return CONTIPhoneAuth(access, cmd, name.getBytes("euc-kr"), bizNo, phone, telecom, captcha, keyKind, captchaInputStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return -3;
    }

    private native String NPKISignNative(byte[] packagePath, byte[] cert, byte[] key, byte[] certFile, byte[] keyFile, int flags, String signPass, String requestInfo);

    public String NPKISign(byte[] dirPath, byte[] unused, byte[] unused2, byte[] certFile, byte[] keyFile, int flags, String signPass, String requestInfo) {
        // The same dirPath bytes serve twice: as the directory searched for signCert.der and
        // signPri.key, and as the packagePath argument passed on to native code.
        byte[] pCert = this.loadSignCertFromBytes(dirPath);
        byte[] pKey = this.loadSignKeyFromBytes(dirPath);
        return NPKISignNative(dirPath, pCert, pKey, certFile, keyFile, flags, signPass, requestInfo);
    }

    public native byte[] NFilterAESKeyNative(byte[] filterName, int reload, byte[] aesKeyName);

    public native int PayinfoLogin(String standCd, int client, long access);

    public native int PayinfoAuth(String authKey, int client, long access);

    public native void SetThreadMode(int mode);

    public native long CertRequestStructInit(int type);

    public native void CertRequestStructTerm(long access, int type);

    public native int CertRequestStructSet(long access, int type, long code, String userSsn, String certUsage,
                                           String ssn1, String ssn2, String productCode, String productState, String productOption, String addr, String name, String cardUsage, String authType);

    public native long CertRequestStructGetErr(long access, int type, long option);

    public native String CertRequestStructGetErrMsg(long access, int type, long option);

    public native Err CertRequestStructGetErrs(long access, int type, long option);

    public native String CertRequestStructGetAddr(long access, int type);

    public native String CertRequestStructGetQS(long access, int type, long option);

    public native int SetSignCallback(Object cb);

    private native byte[] CertRequestStructGetCertNative(long access, int type, long option);

    private native byte[] CertRequestStructGetJsonNative(long access, int type, long option);

    private native byte[] CertRequestStructGetJsonForShinhanCardNative(long access, int type, long option);


    // 건강보험(0x20000000) 결과는 항상 UTF-8, 그 밖에는 인코딩을 판별해 변환
    public String CertRequestStructGetCert(long access, int type, long code) {
        // The native bytes are decoded here. A null or empty result gives null.
        byte[] certbytes = CertRequestStructGetCertNative(access, type, code);
        String retStr = null;
        if (certbytes != null && certbytes.length != 0) {
            // The int literal 0xFFF00000 is negative and widens to a long with its high bits set.
            // Positive codes keep only their top bits; for example FH_NHIS_JAGEOK 0x20000001
            // becomes 0x20000000, which equals FH_NHIS, so UTF-8 is forced. Negative codes stay
            // negative and never match.
            long optionFilter = code & 0xFFF00000;
            try {
                retStr = (optionFilter == 0x20000000) ? new String(certbytes, "UTF-8") : (isUtf8(certbytes) ? new String(certbytes, "UTF-8") : new String(certbytes, "EUC-KR"));
            } catch (UnsupportedEncodingException e) {
            }
        }
        return retStr;
    }

    /**
     * Applies the same FH_NHIS mask rule as CertRequestStructGetCert: matching codes are always
     * read as UTF-8, and other codes are decoded as UTF-8 or EUC-KR using isUtf8.
     */
    public String CertRequestStructGetJson(long access, int type, long code) {
        byte[] jsonbytes = CertRequestStructGetJsonNative(access, type, code);
        String retStr = null;
        if (jsonbytes != null && jsonbytes.length != 0) {
            long optionFilter = code & 0xFFF00000;
            try {
                retStr = (optionFilter == 0x20000000) ? new String(jsonbytes, "UTF-8") : (isUtf8(jsonbytes) ? new String(jsonbytes, "UTF-8") : new String(jsonbytes, "EUC-KR"));
            } catch (UnsupportedEncodingException e) {
            }
        }
        return retStr;
    }

    /**
     * Same mask and decode rule as CertRequestStructGetJson; only the native source of the bytes
     * differs.
     */
    public String CertRequestStructGetJsonForShinhanCard(long access, int type, long code) {
        byte[] jsonbytes = CertRequestStructGetJsonForShinhanCardNative(access, type, code);
        String retStr = null;
        if (jsonbytes != null && jsonbytes.length != 0) {
            long optionFilter = code & 0xFFF00000;
            try {
                retStr = (optionFilter == 0x20000000) ? new String(jsonbytes, "UTF-8") : (isUtf8(jsonbytes) ? new String(jsonbytes, "UTF-8") : new String(jsonbytes, "EUC-KR"));
            } catch (UnsupportedEncodingException e) {
            }
        }
        return retStr;
    }

}
