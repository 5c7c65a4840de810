/*
 * Wraps a certificate keystore library behind static methods that the UI drives mostly through
 * RequestCertCommand. That method parses an action name and SEPARATOR-joined parameters, checks
 * them, and hands off to a request method that does the work on a new thread behind a
 * WaitProgressDialog. Most results go back to the caller's Handler as an ArrayList under
 * MESSAGE_CERT_EVENT_EX, with a backtick-delimited "Ret…`Success|Failed`…" string first and the
 * caller's callback object last. Static fields carry state between calls: the saved* fields hold
 * issue or renewal arguments while a billing step is pending, and m_ICRP with m_nNewCertStep
 * carries the certificate-copy exchange from requestSimpleCertNumber to requestCertImport.
 * Successful operations reset the failure counter "etc.certpwd.failcnt" in AppConfigStore, and
 * isCertPasswordValid alone raises it; two helpers at the end post to a configured fraud-report
 * URL and decrypt its answer.
 */
package app.cert;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lumensoft.ks.KSException;
import com.lumensoft.ks.b;
import com.lumensoft.ks.d_2;
import com.lumensoft.ks.f_2;
import com.lumensoft.ks.h_2;
import com.lumensoft.ks.i_2;
import com.lumensoft.ks.p;
import com.lumensoft.ks.r;
import com.signkorea.securedata.SecureData;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.WaitProgressDialog;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;

import app.account.list.LinkData;
import app.account.UserSession;
import app.net.util.PacketBuffer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * All members are static, so every caller shares the saved billing arguments, the copy object and
 * its step; two overlapping issue, renewal or copy flows write the same fields.
 */
public class CertManager {
    public static final String LOG_TAG = "인증서모듈";

    // 인증서 중계서버 정보
    public static final String SERVER_CERT_RELAY_IP_EXPIMP      = "203.0.113.142";
    /**
     * Issue and renewal both use this fixed address with a literal port; unlike the import/export
     * address, no config key replaces it.
     */
    public static final String SERVER_CERT_RELAY_IP_ISSUE       = "203.0.113.100";
    /**
     * getCertImportAuthCode passes this port to the h_2 constructor twice, once after each
     * relayIp() argument.
     */
    public static final int    SERVER_CERT_RELAY_PORT           = 9500;
    /**
     * Port for the copy object that requestCertExport and requestSimpleCertNumber create, always
     * paired with relayIp().
     */
    public static final int    SERVER_ICRP_RELAY_PORT           = 10500;

    /** The import/export relay's address: the main config's CERT_RELAY_IP, else SERVER_CERT_RELAY_IP_EXPIMP. */
    static String relayIp() {
        // Looked up on every call rather than cached, so a changed config value applies to the
        // next connection made.
        return AppConfigStore.getMainConfig("CERT_RELAY_IP", SERVER_CERT_RELAY_IP_EXPIMP);
    }

    /**
     * Joins sub-fields inside strParam or strData, e.g. "REF1^SEPARATOR^AUTH9" splits into "REF1"
     * and "AUTH9"; isCertPasswordValid builds its success payload with the same token so it can be
     * fed back as strParam.
     */
    public static final String SEPARATOR                    = "^SEPARATOR^";
    public static final int     SIGN_DATA_SIZE              = 8192;                     // BUFF_SIZE_MAX_8k
    public static final int     BRIEF_SIGN_DATA_SIZE        = 512;                      // BUFF_SIZE_MAX_512

    // 청구처리 후 재요청을 위해 저장해 두는 변수
    protected static Context  savedContext     = null;              // 인증서 발급, 인증서업데이트, 청구처리시 저장해야하는 변수. (즉, 청구처리가 생길때 이 변수를 저장하기로 함.)
    /**
     * These strings are filled only when an issue or renewal gets the billing reply, and
     * clearBillVar empties them; issue fills RefNum, AuthCode and Passwd, renewal fills DN,
     * OldPassword and NewPassword.
     */
    protected static String   savedRefNum      = "";
    protected static String   savedAuthCode    = "";
    protected static String   savedPasswd      = "";
    protected static String   savedDN          = "";
    protected static String   savedOldPassword = "";
    protected static String   savedNewPassword = "";
    /**
     * Starts as "" but clearBillVar sets it to null, so after the first billing round the callback
     * element of a FAILED reply is null rather than an empty string.
     */
    protected static Object   savedCallbackData  = "";
    protected static Handler savedHandler  = null;

    /**
     * Created by requestCertExport or requestSimpleCertNumber only when m_nNewCertStep is
     * NEWCERT_STEP_NONE; no method in this class sets the step back to NONE, so once built the
     * same object is reused by later calls.
     */
    public static com.lumensoft.icrp.a m_ICRP;
    /**
     * Both byte arrays are set from the import2 reply when its code is SC201 and stay in these
     * fields after the import ends.
     */
    public static byte[] m_userCertByte;
    public static byte[] m_userKeyByte;

    // 인증서가져오기(공인인증서 복사) 스텝정의 변수
    public static int m_nNewCertStep = 0;
    /**
     * Copy steps: NONE before any copy object exists, INIT once m_ICRP is built, IMPORT1 once
     * import1 has been sent; requestCertImport calls import2 only while the step is IMPORT1.
     */
    public static final int NEWCERT_STEP_NONE   = 0;
    public static final int NEWCERT_STEP_INIT   = 1;
    public static final int NEWCERT_STEP_IMPORT1    = 2;
    public static final int NEWCERT_STEP_IMPORT2    = 3;


    // 라이브러리 초기화
    public static boolean initializeLib(Application app) {
        // Tries up to four initialisations in order and stops at the first one that returns the
        // code it is compared with: the Application itself must give -3700, then the native
        // library directory, "sdcard" and "" must each give -3702. E.g. if the first returns some
        // other code and the native directory returns -3702, the result is true and the last two
        // calls never run.
        boolean bResult = false;
        int errCode = d_2.libInitialize( app );
        if( errCode == -3700 ) {
            bResult = true;
        }
        else if( d_2.libInitialize( app.getApplicationInfo().nativeLibraryDir ) == -3702 ) {
            bResult = true;
        }
        else if( d_2.libInitialize( "sdcard" ) == -3702 ) {
            bResult = true;
        }
        else if( d_2.libInitialize( "" ) == -3702 ) {
            bResult = true;
        }
        return bResult;
    }

    /**
    * 함수명 : RequestCertCommand
    * 설명 : 인증서 모듈에 특정한 명령을 요청한다.
    * 인자 : Context context - context
    *        String     strAction   - 요청 명령
    *        String     strParam    - 명령별 파라미터
    *        String     strData     - 명령별 데이터
    *        Object     objArg      - 추가로 넘겨야 할 정보를 저장하고 있다.
    *        Handler    handler     - 결과 메시지를 전달 받기 위한 핸들러..
    * 리턴값 : None
    * 주의사항 : 결과는 handler를 통해 MSG => 85, 데이터 => ArrayList<Object> 으로 넘어온다.
    */
    public static void RequestCertCommand(Context context, String strAction, String strParam, String strData, Object objArg, Handler handler) {
        // strAction ="ReqCertFileNew";    strParam=strRefNum^SEPARATOR^strAuthCode;       strData=strPasswd;
        // strAction ="ReqCertFileUpdate"; strParam=strCertDN;                             strData=strCurPasswd^SEPARATOR^strNewPasswd;
        // strAction ="ReqCertFileDelete"; strParam=strCertDN                              strData=strPasswd;
        // strAction ="ReqCertNum";        strParam=""

        if( strParam == null || strData == null )
            return;

        // A null strParam or strData has already ended the call with no reply at all, and
        // strAction must be non-null because equals is called on it; an action that matches no
        // branch also returns without any reply.
        if( strAction.equals("ReqCertNum") ) {		// 인증서 가져오기 - 인증번호요청 (공인인증서 복사)
            // The number request runs only for an empty strParam; any other value is dropped
            // without a reply.
            if( strParam.equals("") ) {
                requestSimpleCertNumber( context, objArg, handler );
            }
        }
        else if( strAction.equals("ReqCertFileImport") ) {		// 인증서 가져오기 - 인증서 가져오기 (공인인증서 복사)
            // Import takes no parameters of its own: it depends on the m_ICRP object and the
            // IMPORT1 step left behind by an earlier ReqCertNum.
            requestCertImport( context, objArg, handler );
        }
        else if( strAction.equals("ReqCertFileExport") ) {      // 인증서 내보내기
            // Argument order flips here: strData (the password) comes before strParam (the DN) in
            // requestCertExport's signature.
            requestCertExport( context, strData, strParam, objArg, handler );
        }
        else if( strAction.equals("ReqCertFileDelete") ) {
            // strParam is the DN and strData the password, both passed through without splitting.
            requestCertDelete( context, strParam, strData, objArg, handler );
        }
        else if( strAction.equals("ReqCertFileNew") ) {
            // The caller must supply both pieces, reference number then auth code: the split
            // result is indexed at 0 and 1 with no size check.
            ArrayList<String> prmList = CoreUtils.split( strParam, SEPARATOR );
            requestCertNew( context, prmList.get(0), prmList.get(1), strData, objArg, handler ); // 인증서발급(신규)
        }
        else if( strAction.equals("ReqCertFileUpdate") ) {
            // strData is current^SEPARATOR^new; more than two pieces is accepted and the extras
            // are ignored, while a single piece gets the 9999 reply below.
            ArrayList<String> prmList2 = CoreUtils.split( strData, SEPARATOR );
            if( prmList2.size() > 1 ) {
                requestCertUpdate( context, strParam, prmList2.get(0), prmList2.get(1), objArg, handler );
            }
            else {      //## 잘못된 입력, 에러 출력하고 돌아가기
                // Input errors are answered synchronously on the caller's thread, with the same
                // two-element shape a worker thread sends: status string, then callback object.
                String sTest = String.format( "RetCertFileUpdate`Failed`[9999]올바른 비밀번호를 입력하여 주십시오." );
                ArrayList<Object> resultList = new ArrayList<Object>();
                resultList.add( sTest );
                resultList.add( objArg );
                HandlerMessages.sendMessage( handler, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList );
            }
        }
        else if( strAction.equals("ReqCertPasswordChange") ) {  // 인증서암호 변경
            // Unlike the renewal branch, a password change needs exactly two pieces; three or more
            // is rejected too.
            ArrayList<String> prmList3 = CoreUtils.split( strData, SEPARATOR );
            if( 2 != prmList3.size() ) {
                String sTest = String.format( "RetCertPasswordChange`Failed`[9999]올바른 비밀번호를 입력하여 주십시오." );
                ArrayList<Object> resultList = new ArrayList<Object>();
                resultList.add( sTest );
                resultList.add( objArg );
                HandlerMessages.sendMessage( handler, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList );
                return;
            }
            requestCertPasswordChange( context, strParam, prmList3.get(0), prmList3.get(1), objArg, handler );
        }
        else if( strAction.equals("ReqCheckIsValidPassword") ) {    //strParam=strDn,strData=strPwd
            // strData is the password as given; it is not split, so a password containing the
            // separator text arrives whole.
            isCertPasswordValid( context, strParam, strData, objArg, handler );
        }
        else if( strAction.equals("ReqCertRegister") ) {    // strParam=strDn,  strData=strUserId^SEPARATOR^strPasswd
            // strData must split into exactly two pieces, user id then password, before
            // requestCertRegister runs.
            ArrayList<String> prmList3 = CoreUtils.split( strData, SEPARATOR );
            if( prmList3.size() != 2 ) {        //## 잘못된 입력, 에러 출력하고 돌아가기
                String sTest = String.format( "ReqCertRegister`Failed`[9999]사용자 아이디 또는 공동인증 비밀번호가 입력되지 않았습니다." );
                ArrayList<Object> resultList = new ArrayList<Object>();
                resultList.add( sTest );
                resultList.add( objArg );
                HandlerMessages.sendMessage( handler, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList );
                return;
            }

            requestCertRegister( context, strParam, prmList3.get(0), prmList3.get(1), objArg, handler );
        }
        else if( strAction.equals("ReqFullCertCheck") ) {   //strParam=strDN,strData=strPasswd
            // Empty DN or password is rejected here; nulls were already stopped at the top of the
            // method.
            if( strParam == null || strParam.isEmpty() || strData == null || strData.isEmpty() ) {
                String sTest = String.format( "ReqCertRegister`Failed`[9999]공동인증 DN값 오류, 또는 공동인증 비밀번호가 입력되지 않았습니다." );
                ArrayList<Object> resultList = new ArrayList<Object>();
                resultList.add( sTest );
                resultList.add( objArg );
                HandlerMessages.sendMessage( handler, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList );
                return;
            }

            boolean bIsSignKoreaRoot = false;
            // Matching is done on the lower-cased DN with a comma on both sides, so the
            // organisation component only matches when it sits between two other components, not
            // first or last.
            if( strParam.toLowerCase().contains(",o=signkorea,") )
                bIsSignKoreaRoot = true;

            // Stored as the text "true" or "false" in LinkData before the check starts, so the
            // value is set even when requestFullCertCheck later fails.
            LinkData.setData( "IS_SIGNKOREA", String.valueOf(bIsSignKoreaRoot) );

            requestFullCertCheck( context, strParam, strData, objArg, handler );
        }
        else if( strAction.equals("ReqSimpleCertCheck") ) {   //strParam=strDN^SEPARATOR^strPasswd; strData=원문
            // strParam is DN^SEPARATOR^password and strData the text to sign; fewer than two
            // pieces is rejected before any lookup.
            ArrayList<String> tmpList = CoreUtils.split( strParam, SEPARATOR );

            if( tmpList.size() < 2 ) {
                String sTest = String.format( "ReqSimpleCertCheck`Failed`[9999]공동인증 DN값 오류, 또는 공동인증 비밀번호가 입력되지 않았습니다." );
                ArrayList<Object> resultList = new ArrayList<Object>();
                resultList.add( sTest );
                resultList.add( objArg );
                HandlerMessages.sendMessage( handler, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList );
                return;
            }

            String strDN = tmpList.get(0);
            String strPasswd = tmpList.get(1 );

            // An empty DN piece falls back to the session's stored DN, so a caller can send only
            // the password; the combined check below still fails if the session holds none.
            if( null == strDN || TextUtils.isEmpty( strDN ) ) {
                strDN = UserSession.getCertDN();
            }

            if( strDN == null || strDN.isEmpty() || strPasswd == null || strPasswd.isEmpty() || strData == null || strData.isEmpty() ) {
                String sTest = String.format( "ReqSimpleCertCheck`Failed`[9999]공동인증 DN값 오류이거나 공동인증 비밀번호 또는 원문이 입력되지 않았습니다." );
                ArrayList<Object> resultList = new ArrayList<Object>();
                resultList.add( sTest );
                resultList.add( objArg );
                HandlerMessages.sendMessage( handler, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList );
                return;
            }

            requestSimpleCertCheck( context, strDN, strPasswd, strData, objArg, handler );
        }
        else if( strAction.equals("ReqCMSSign") ) {   //strParam=strDN^SEPARATOR^strPasswd; strData=원문
            // Same parsing, DN fallback and validation as ReqSimpleCertCheck, ending in
            // requestCMSSign instead.
            ArrayList<String> tmpList = CoreUtils.split( strParam, SEPARATOR );

            if( tmpList.size() < 2 ) {
                String sTest = String.format( "ReqCMSSign`Failed`[9999]공동인증 DN값 오류, 또는 공동인증 비밀번호가 입력되지 않았습니다." );
                ArrayList<Object> resultList = new ArrayList<Object>();
                resultList.add( sTest );
                resultList.add( objArg );
                HandlerMessages.sendMessage( handler, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList );
                return;
            }

            String strDN = tmpList.get(0);
            String strPasswd = tmpList.get(1 );

            if( null == strDN || TextUtils.isEmpty( strDN ) ) {
                strDN = UserSession.getCertDN();
            }

            if( strDN == null || strDN.isEmpty() || strPasswd == null || strPasswd.isEmpty() || strData == null || strData.isEmpty() ) {
                String sTest = String.format( "ReqSimpleCertCheck`Failed`[9999]공동인증 DN값 오류이거나 공동인증 비밀번호 또는 원문이 입력되지 않았습니다." );
                ArrayList<Object> resultList = new ArrayList<Object>();
                resultList.add( sTest );
                resultList.add( objArg );
                HandlerMessages.sendMessage( handler, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList );
                return;
            }

            requestCMSSign( context, strDN, strPasswd, strData, objArg, handler );
        }
    }

    /**
     * 함수명 : requestCertBillingAfter
     * 설명 : 청구처리 완료 후
     * 인자 : String strStatus    - SUCCESS or FAILED
     *        String strAction    - ISSUE or UPDATE
     *        String strParam     - 실패시 전달할 결과 메시지
     * 리턴값 : None
     */
    public static void requestCertBillingAfter(String strStatus, String strAction, String strParam) {
        // Pairs with the 9220 message that requestCertNew or requestCertUpdate sends: SUCCESS
        // replays the saved request on a new thread, which may itself end in another billing
        // round; FAILED sends the caller's text as a failure reply. strStatus and strAction must
        // be non-null.
        if (strStatus.equals("SUCCESS")) {
            if (strAction.equals("ISSUE")) {          		// 인증서 발급 (신규)
                requestCertNew(savedContext, savedRefNum, savedAuthCode, savedPasswd, savedCallbackData, savedHandler);
            } else if (strAction.equals("UPDATE")) {    	// 인증서 업데이트 (갱신)
                requestCertUpdate(savedContext, savedDN, savedOldPassword, savedNewPassword, savedCallbackData, savedHandler);
            }
        } else if (strStatus.equals("FAILED")) {
            // An action other than ISSUE or UPDATE leaves sTest empty, and the saved handler still
            // receives an empty status string.
            String sTest = "";

            if ( strAction.equals("ISSUE") ) {     			// 인증서 발급 (신규)
                sTest = String.format("RetCertFileNew`Failed`%s", strParam);
            } else if (strAction.equals("UPDATE")) {        // 인증서 업데이트 (갱신)
                sTest = String.format("RetCertFileUpdate`Failed`%s", strParam);
            }

            ArrayList<Object> resultList = new ArrayList<Object>();
            resultList.add(sTest);
            resultList.add(savedCallbackData);
            HandlerMessages.sendMessage(savedHandler, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
        }

        // Clearing runs for every status, including unrecognised ones, so the saved values serve
        // one follow-up only; the replay is unaffected because its arguments were already passed
        // by value before this clear.
        clearBillVar();
    }

    /**
     * 함수명 : clearBillVar
     * 설명 : 변수 초기화
     * 리턴값 : None
     */
    public static void clearBillVar() {
        savedContext     = null;				 // 인증서 발급, 인증서업데이트, 청구처리시 저장해야하는 변수. (즉, 청구처리가 생길때 이 변수를 저장하기로 함.)
        savedRefNum      = "";
        savedAuthCode    = "";
        savedPasswd      = "";
        savedDN          = "";
        savedOldPassword = "";
        savedNewPassword = "";
        savedCallbackData  = null;
        savedHandler  = null;
    }

    /**
     * 함수명 : requestCertNew
     * 설명 : 신규인증서 발급
     * 인자 : Context context   - context
     *        String strRefNum  - 일련번호
     *        String strAuthCode- 인증번호
     *        String strPasswd  - 패스워드
     *        Object callbackData - 콜백변수. 인증서발급후 콜백 MainThread에서 메시지 수신시 필요
     *        Handler handler - 메인스레드의 핸들러
     * 리턴값 : None
     */
    public static void requestCertNew(Context context, String strRefNum, String strAuthCode, String strPasswd, Object callbackData, Handler handler) {
        // Arguments are copied into finals so the anonymous Runnable can capture them; the dialog
        // is built on the calling thread, and the new thread shows and dismisses it through
        // messages.
        final Context   context1 = context;
        final String    strPasswd1=strPasswd;
        final String    strAuthCode1=strAuthCode;
        final String    strRefNum1=strRefNum;
        final Object callbackData1 = callbackData;
        final Handler handler1 = handler;

        final String strTitle = "공동인증서를 발급중입니다...\n";
        final WaitProgressDialog waitDialog = WaitProgressDialog.MakeWaitProgressDialog( CoreUtils.getMainActivity() , strTitle + "몇 분 정도 소요되니\n" + "잠시만 기다려주시기 바랍니다.",true,false);

        Log.e("CertManager", String.format("Called requestCertNew( strRefNum=[%s], strAuthCode=[%s]", strRefNum1, strAuthCode1));
        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            // Show and dismiss are posted to the dialog's own handler rather than
                            // called directly from this background thread.
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_show);

                            String sTest = "";
                            String sMsgCode = "N/A";
                            String sMsg     = "N/A";
                            // Issue goes to the fixed issue address and a literal port, not the
                            // configurable relay address.
                            String sServerIP = SERVER_CERT_RELAY_IP_ISSUE;
                            int nServerPort = 4099;

                            // 인증서 발급 (CMP)
                            Hashtable values = new Hashtable();
                            f_2 cmp = new f_2();

                            cmp.setBillFlag(1);

                            //## 인증서 발급요청
                            values = cmp.issue(strRefNum1, strAuthCode1, strPasswd1, sServerIP, nServerPort, 300, 256, context1);
                            // CODE and MESSAGE come from the reply Hashtable; if CODE were absent,
                            // equals below would throw into the catch, which only dismisses the
                            // dialog and sends handler1 nothing.
                            sMsgCode = (String)values.get( "CODE" );
                            sMsg     = (String)values.get( "MESSAGE" );

                            Log.e("CertManager", String.format("after called cmp.issue>> sMsgCode=[%s], sMsg=[%s]", sMsgCode, sMsg));
                            // Three outcomes: CMP200 sends a success reply; -4100 with a message
                            // starting SKM_CA_0001 saves the arguments and sends message 9220
                            // instead of a result; anything else sends the code and message as a
                            // failure.
                            if ( sMsgCode.equals( "CMP200" ) ) {		//## 인증서 발급에 성공한 경우
                                AppConfigStore.setInt("etc.certpwd.failcnt", 0);		//## 오류횟수 초기화

                                //## 발급받은 인증서를 셋팅한다.
                                b cert = new b(cmp.cert, cmp.certPath);

                                //## 발급일과 만료시간을 결과에 담는다.
                                Calendar c = Calendar.getInstance();
                                // The start date is the device's current local date, not a value
                                // read from the certificate; Calendar.MONTH counts from 0, so +1
                                // turns February's 1 into 2, formatted as yyyy.MM.dd. The payload
                                // becomes "DN^start ~ expiry".
                                String sStartTime = String.format("%04d.%02d.%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE) );
                                String strContentDown = cert.getSubjectDn();
                                String strContentDown2 = String.format("%s^%s ~ %s", strContentDown, sStartTime, cert.getExpiredTime());

                                sTest = String.format("RetCertFileNew`Success`%s", strContentDown2);

                                ArrayList<Object> resultList = new ArrayList<Object>();
                                resultList.add(sTest);
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                            }
                            else if ((sMsgCode.equals("-4100") && sMsg.startsWith("SKM_CA_0001")) ) {
                                //## 청구처리 후 재요청할 수 있도록 인자를 저장하고 일련번호를 전달한다.
                                ArrayList<Object> resultList = new ArrayList<Object>();
                                // Written on this background thread and read later by
                                // requestCertBillingAfter; only the issue-side fields are set, so
                                // the renewal-side ones keep whatever they held.
                                savedContext = context1;
                                savedRefNum = strRefNum1;
                                savedAuthCode = strAuthCode1;
                                savedPasswd = strPasswd1;
                                savedCallbackData = callbackData1;
                                savedHandler = handler1;

                                //## 일련번호정보 전달하기
                                resultList.add("ISSUE");
                                resultList.add(strRefNum1);
                                // Message 9220 carries just ["ISSUE", reference number], with no
                                // callback object; requestCertBillingAfter with action "ISSUE"
                                // then replays or fails this request.
                                HandlerMessages.sendMessage(handler1, 9220, resultList);
                            }
                            else
                            {
                                sTest = String.format( "RetCertFileNew`Failed`[%s]%s", sMsgCode, sMsg );
                                ArrayList<Object> resultList = new ArrayList<Object>();
                                resultList.add(sTest);
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                            }

                            // Dismiss is sent on the normal path and again in the catch, so the
                            // dialog closes however the run ends; an exception sends no reply to
                            // handler1.
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        }
                    }
                }
        ).start();
    }

    /**
     * 함수명 : requestCertUpdate
     * 설명 : 인증서 업데이트
     * 인자 : Context context      - context
     *        String strCertDN     - 업데이트대상 인증서 DN
     *        String strCurPasswd  - 현재의 패스워드.
     *        String strNewPasswd  - 새로운 패스워드
     *        Object callbackData     - 콜백변수. 인증서발급후 콜백 MainThread에서 메시지 수신시 필요
     *        Handler handler - 메인스레드의 핸들러
     * 리턴값 : None
     */
    public static void requestCertUpdate(Context context, String strCertDN, String strCurPasswd, String strNewPasswd, Object callbackData, Handler handler) {
        // Same capture-and-thread pattern as requestCertNew, with renewal results under the
        // RetCertFileUpdate prefix.
        final Context   context1  = context;
        final String    strCertDN1   = strCertDN;
        final String    strCurPasswd1= strCurPasswd;
        final String    strNewPasswd1= strNewPasswd;
        final Object callbackData1 = callbackData;
        final Handler handler1 = handler;

        final String strTitle = "공동인증서를 갱신중입니다...";
        final WaitProgressDialog waitDialog = WaitProgressDialog.MakeWaitProgressDialog( CoreUtils.getMainActivity() , strTitle,true,false);

        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_show);

                            String sTest = "";
                            String sMsgCode = "N/A";
                            String sMsg     = "N/A";
                            String sServerIP = SERVER_CERT_RELAY_IP_ISSUE;
                            int nServerPort = 4099;

                            // 인증서 업데이트 (Renew)
                            Hashtable values = new Hashtable();
                            f_2 cmp = new f_2();

                            cmp.setBillFlag(1);

                            //갱신대상 인증서 읽기
                            int nUserCert = com.lumensoft.ks.c.getUserCertificate(strCertDN1, context1);
                            // The DN is turned into an index and then looked up in a freshly read
                            // list; the index is used directly, so a DN not on the device makes
                            // elementAt throw and the catch ends the run with no reply.
                            Vector cList = com.lumensoft.ks.c.getUserCertificateList(context1);
                            b cert = (b)cList.elementAt( nUserCert );

                            //인증서 갱신요청
                            values = cmp.update(cert.getPath(), new SecureData(strCurPasswd1.getBytes()), sServerIP, nServerPort, 300, 256, context1);
                            // Renewal sends only the current password; the new one is applied
                            // locally after CMP201.
                            sMsgCode = (String)values.get( "CODE" );
                            sMsg     = (String)values.get( "MESSAGE" );

                            // On CMP201 the renewed certificate is read again by DN and its
                            // password changed from current to new; -1001 and other non-zero codes
                            // give failure replies even though the renewal itself went through.
                            if ( sMsgCode.equals( "CMP201" ) ) {         //## 인증서 업데이트(갱신)가 성공적으로 끝났다면...
                                //## 갱신된 인증서의 비밀번호를 새로운 비밀번호로 변경한다.
                                b certKs = getUserCertificate( context1, strCertDN1 );
                                // changeCertPassword gives 0 on success as tested here, and -1001
                                // is reported as a wrong current password.
                                int nRetDeleCert = changeCertPassword( certKs, strCurPasswd1, strNewPasswd1 );
                                if ( nRetDeleCert == -1001 )
                                    sTest = String.format("RetCertFileUpdate`Failed`[%s]인증서 비밀번호가 올바르지 않습니다.", nRetDeleCert);
                                else if( nRetDeleCert != 0 )        //## 비밀번호에 에러오류가 발생하였다면...
                                    sTest = String.format("RetCertFileUpdate`Failed`[%s]인증서 갱신 중 오류가 발생하였습니다.", nRetDeleCert);
                                else {
                                    AppConfigStore.setInt("etc.certpwd.failcnt", 0);		//## 오류횟수 초기화

                                    //## 갱신일과 만료시간을 결과에 담는다.
                                    Calendar c = Calendar.getInstance();
                                    // Same local-date formatting as requestCertNew; the expiry
                                    // comes from the re-read certificate.
                                    String sStartTime = String.format("%04d.%02d.%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE) );
                                    String strContentDown = certKs.getSubjectDn();
                                    String strContentDown2 = String.format("%s^%s ~ %s", strContentDown, sStartTime, certKs.getExpiredTime());

                                    sTest = String.format("RetCertFileUpdate`Success`%s", strContentDown2);
                                }

                                ArrayList<Object> resultList = new ArrayList<Object>();
                                resultList.add(sTest);
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                            }
                            else if ((sMsgCode.equals("-4100") && sMsg.startsWith("SKM_CA_0002")) ) {
                                //## 청구처리 후 재요청할 수 있도록 인자를 저장하고 일련번호를 전달한다.
                                ArrayList<Object> resultList = new ArrayList<Object>();
                                // Only renewal-side fields are stored; the reference sent below
                                // comes from the certificate read before the update call.
                                savedContext = context1;
                                savedDN = strCertDN1;
                                savedOldPassword = strCurPasswd1;
                                savedNewPassword = strNewPasswd1;
                                savedCallbackData = callbackData1;
                                savedHandler = handler1;

                                // The serial from getSerialNumberInt goes out as the reference in
                                // the ["UPDATE", serial] 9220 message.
                                String strRefNum  = cert.getSerialNumberInt();

                                //일련번호정보 전달하기
                                resultList.add("UPDATE");
                                resultList.add(strRefNum);
                                HandlerMessages.sendMessage(handler1, 9220, resultList);
                            }
                            else
                            {
                                sTest = String.format( "RetCertFileUpdate`Failed`[%s]%s", sMsgCode, sMsg );
                                ArrayList<Object> resultList = new ArrayList<Object>();
                                resultList.add(sTest);
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                            }

                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        }

                    }
                }
        ).start();
    }

    /**
     * 함수명 : requestCertDelete
     * 설명 : 인증서 삭제
     * 인자 : Context context     - context
     *        String strCertDN    - 폐기대상 인증서 DN
     *        String strPasswd    - 패스워드
     *        Object callbackData    - 콜백변수. 인증서발급후 콜백 MainThread에서 메시지 수신시 필요
     *        Handler handler - 메인스레드의 핸들러
     * 리턴값 : None
     * 주의사항 : 삭제시 에러횟수를 측정하지는 않는다.
     */
    public static void requestCertDelete(Context context, String strCertDN, String strPasswd, Object callbackData, Handler handler) {
        final Context   context1  = context;
        final String    strCertDN1   = strCertDN;
        final String    strPasswd1   = strPasswd;
        final Object callbackData1= callbackData;
        final Handler handler1 = handler;

        final String strTitle = "공동인증서를 삭제중입니다...";
        // Deletion uses the same capture, dialog and background-thread pattern as the other
        // request methods.
        final WaitProgressDialog waitDialog = WaitProgressDialog.MakeWaitProgressDialog( CoreUtils.getMainActivity() , strTitle,true,false);

        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_show);

                            f_2 keyiss = new f_2();
                            // Same DN-to-index-to-list lookup as requestCertUpdate; a DN not on
                            // the device ends in the catch with no reply.
                            int index = com.lumensoft.ks.c.getUserCertificate(strCertDN1, context1);						// 인증서 순서값을 읽는다.
                            Vector cList = com.lumensoft.ks.c.getUserCertificateList(context1);
                            b selCert = (b)cList.elementAt( index );				// 인증서 자체를 읽는다.

                            keyiss.getKeyFromLocal(selCert.getPath());
                            // A wrong password gives code 9995 and leaves both the certificate and
                            // the failure counter untouched; otherwise 0 from deleteCert maps to
                            // 0000 and any other return to 9994.
                            if (requestIsValidPassword(selCert, strPasswd1))											// 인증서 패스워드 확인 후,
                            {
                                int nRet = d_2.deleteCert(selCert.getPath());	// 인증서 삭제한다.

                                String sMsg = "";
                                if( 0 == nRet )	sMsg = String.format( "RetCertFileDelete`Success`[0000]인증서 폐기가 되었습니다." );	// 삭제 성공한 경우
                                else 			sMsg = String.format( "RetCertFileDelete`Failed`[9994]인증서 폐기가 되지 않았습니다." );	// 삭제 실패한 경우

                                ArrayList<Object> resultList = new ArrayList<Object>();
                                resultList.add(sMsg);
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                            } else {
                                String sMsg = String.format( "RetCertFileDelete`Failed`[9995]인증서 암호가 틀립니다." );

                                ArrayList<Object> resultList = new ArrayList<Object>();
                                resultList.add(sMsg);
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                            }

                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        }
                    }
                }
        ).start();
    }

    /**
     * 함수명 : requestCertExport
     * 설명 : 인증서 내보내기
     * 인자 : Context context     - context
     *        String strPasswd    - 패스워드
     *        String strCertDN    - 내보내기대상 인증서 DN
     *        Object callbackData    - 콜백변수. 인증서발급후 콜백 MainThread에서 메시지 수신시 필요
     *        Handler handler - 메인스레드의 핸들러
     * 리턴값 : None
     * 주의사항 : m_nNewCertStep 변수값에 따라 m_ICRP 객체를 생성하여 사용한다.
     */
    public static void requestCertExport(Context context, String strPasswd, String strCertDN, Object callbackData, Handler handler) {
        final Context   context1  = context;
        final String    strCertDN1   = strCertDN;
        final String    strPasswd1   = strPasswd;
        final Object callbackData1= callbackData;
        final Handler handler1 = handler;

        final String strTitle = "공동인증서를 내보내고 있습니다...";
        final WaitProgressDialog waitDialog = WaitProgressDialog.MakeWaitProgressDialog( CoreUtils.getMainActivity() , strTitle,true,false);

        new Thread(
                new Runnable() {
                    public void run() {
                        Hashtable output = new Hashtable();

                        try {
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_show);

                            // The copy object is built only when no step has begun; otherwise the
                            // existing m_ICRP is reused whatever step it is at, and export never
                            // moves the step past INIT.
                            if ( m_nNewCertStep == NEWCERT_STEP_NONE )  {       // 1. 아무것도 안한상태
                                Log.d( "CertManager", String.format("KSICRProtocol Connect=[%s][%s]", relayIp(), SERVER_ICRP_RELAY_PORT) );
                                m_ICRP = new com.lumensoft.icrp.a( relayIp(), SERVER_ICRP_RELAY_PORT );
                                m_nNewCertStep = NEWCERT_STEP_INIT;
                            }

                            // getUserCertificate returns null for a DN not on the device, so the
                            // missing case is handled by the else branch rather than by an
                            // exception.
                            b cert = getUserCertificate( context1, strCertDN1 );
                            // 인증서 내보내기
                            if( null != cert ) {
                                String keyFilePath = cert.getPath();
                                // Certificate and key are both read through m_ICRP from the same
                                // keyFilePath and sent with the password by export1; only SC202
                                // counts as success.
                                String strCert = m_ICRP.getCert(keyFilePath);
                                String strKey = m_ICRP.getKey(keyFilePath);

                                output = m_ICRP.export1(strCert, strKey, strPasswd1);
                                // A reply without CODE makes equals throw; the catch then
                                // dismisses the dialog and handler1 gets no reply.
                                final String code = (String)output.get("CODE");
                                if( code.equals("SC202")) {

                                    String strTest = String.format( "RetCertFileExport`Success`[0000]인증서를 성공적으로 내보냈습니다" );

                                    ArrayList<Object> resultList = new ArrayList<Object>();
                                    resultList.add(strTest);
                                    resultList.add(callbackData1);
                                    HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                                }
                                else
                                {
                                    final String sMsg = (String)output.get("MESSAGE");
                                    String strTest = String.format( "RetCertFileExport`Failed`[%s]%s", code, sMsg );

                                    ArrayList<Object> resultList = new ArrayList<Object>();
                                    resultList.add(strTest);
                                    resultList.add(callbackData1);
                                    HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                                }
                            } else {
                                String strTest = String.format( "RetCertFileImport`Failed`[9996]선택된 인증서가 없습니다." );

                                ArrayList<Object> resultList = new ArrayList<Object>();
                                resultList.add(strTest);
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                            }

                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        }
                    }
                }
        ).start();
    }

    /**
     * 함수명 : requestCertImport
     * 설명 : 공인인증서 가져오기
     * 인자 : Context context     - context
     *        Object callbackData    - 콜백변수. 인증서발급후 콜백 MainThread에서 메시지 수신시 필요
     *        Handler handler - 메인스레드의 핸들러
     * 리턴값 : None
     * 주의사항 : 인증번호요청(import1)이 먼저 수행되어 있어야 한다.
     */
    public static void requestCertImport(Context context, Object callbackData, Handler handler) {
        final Context   context1  = context;
        final Object callbackData1= callbackData;
        final Handler handler1 = handler;

        final String strTitle = "공동인증서를 가져오고 있습니다...";
        final WaitProgressDialog waitDialog = WaitProgressDialog.MakeWaitProgressDialog( CoreUtils.getMainActivity() , strTitle,true,false);

        new Thread(
                new Runnable() {
                    public void run() {
                        String strCertDN="";
                        HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_show);

                        Hashtable output = new Hashtable();
                        // Valid only right after import1: with the step at NONE or INIT the 9997
                        // reply asks to start over. The step is not changed afterwards, so another
                        // import in the same state calls import2 again.
                        if ( m_nNewCertStep == NEWCERT_STEP_IMPORT1 ) {
                            output = m_ICRP.import2();
                            String strMsgCode = (String)output.get( "CODE" );
                            String sMsg       = (String)output.get( "MESSAGE" );

                            if( strMsgCode.equals( "SC201" ) )
                            {
                                // CERT and KEY are kept in the static fields and written by
                                // saveCertAndKey; the failure counter is reset before the save, so
                                // it is reset even when the save then fails.
                                m_userCertByte  = (byte[])output.get( "CERT" );
                                m_userKeyByte   = (byte[])output.get( "KEY" );

                                try {
                                    AppConfigStore.setInt("etc.certpwd.failcnt", 0);		//## 오류횟수 초기화

                                    //인증서정보 저장.
                                    m_ICRP.saveCertAndKey( m_userCertByte, m_userKeyByte,context1 );

                                    // Reading the DN is best effort: a KSException leaves
                                    // strCertDN empty and the reply is still Success, with nothing
                                    // after the last backtick.
                                    try {
                                        b cert = new b( m_userCertByte, "" );

                                        strCertDN = cert.getSubjectDn();
                                    } catch ( KSException k ) {
                                    }

                                    String sTest = String.format("RetCertFileImport`Success`" + strCertDN );

                                    ArrayList<Object> resultList = new ArrayList<Object>();
                                    resultList.add(sTest);
                                    resultList.add(callbackData1);
                                    HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                                } catch (IOException e) {
                                    e.printStackTrace();

                                    String sTest = String.format( "RetCertFileImport`Failed`[9998]인증서 저장에 실패 했습니다." );
                                    ArrayList<Object> resultList = new ArrayList<Object>();
                                    resultList.add(sTest);
                                    resultList.add(callbackData1);
                                    HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                                }

                            }
                            else
                            {
                                String sTest = String.format( "RetCertFileImport`Failed`[%s]%s", strMsgCode, sMsg );
                                ArrayList<Object> resultList = new ArrayList<Object>();
                                resultList.add(sTest);
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                            }
                        }
                        else {
                            String sTest = String.format( "RetCertFileImport`Failed`[9997]인증서 복사 절차를 처음부터 다시 하세요." );
                            ArrayList<Object> resultList = new ArrayList<Object>();
                            resultList.add(sTest);
                            resultList.add(callbackData1);
                            HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                        }

                        HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                    }
                }
        ).start();
    }

    // 인증서암호 변경
    public static int changeCertPassword(b cert, String strCurPasswd, String strNewPasswd) {
        // Each password becomes SecureData from its platform-default bytes; callers treat 0 as
        // success and -1001 as a wrong current password.
        return d_2.changePwd( cert, new SecureData( strCurPasswd.getBytes() ), new SecureData( strNewPasswd.getBytes() ) );
    }

    /**
     * 함수명 : simpleCheckPwdWithDN
     * 설명 : 선택한 인증서의 암호가 맞는지 리턴
     * 인자 : Context c            - 컨텍스트
     *       String strCertDN    - 선택한 인증서의 DN
     *       String strPasswd    - 비밀번호입력값
     * 리턴값 : 맞으면 참 틀리면 false
     */
    public static boolean simpleCheckPwdWithDN(Context c, String strCertDN, String strPasswd) {
        // Runs on the calling thread and never touches the failure counter; a DN not on the device
        // gives false, the same as a wrong password.
        boolean bResult = false;

        b cert = getUserCertificate(c, strCertDN);
        if(cert != null)
            bResult = CertManager.requestIsValidPassword(cert, strPasswd);

        return bResult;
    }

    public static void getCertImportCertificate( final h_2 authListener, final Handler handler ) {
        // Waits on its own thread because getCertificate blocks until the copy finishes; a
        // KSException is logged and becomes 0, and the returned int goes out as arg1 of
        // MESSAGE_CERT_IMPORTCERTIFICATE. close runs on both paths.
        new Thread() {
            public void run() {
                Log.d(LOG_TAG, "인증서 가져오기 대기 시작");
                int retval;
                try {
                    retval = authListener.getCertificate();         //## 인증서 복사 스레드가 끝나기를 대기.
                }
                catch ( KSException ks )
                {
                    ks.printStackTrace();
                    retval = 0;
                }
                Log.d( LOG_TAG, "인증서 가져오기 쓰레드 결과 " + retval );

                authListener.close();
                HandlerMessages.sendMessage(handler, HandlerMessages.MESSAGE_CERT_IMPORTCERTIFICATE, retval, 0);
            }
        }.start();
    }


    public static void getCertImportAuthCode( final String strAuthCode, final Context context, final  Handler handler ) {
        // A copy path separate from m_ICRP: onPreExecute shows a cancelable spinner,
        // doInBackground fetches the number and starts getCertImportCertificate with the same h_2
        // object, and onPostExecute sends the number.
        new AsyncTask<Void, Void, String>( ) {
            private ProgressDialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new ProgressDialog( context );
                progressDialog.setMessage("인증번호를 요청중입니다.");
                progressDialog.setIndeterminate( true );
                progressDialog.setCancelable( true );
                progressDialog.show();
            }

            @Override
            protected String doInBackground( Void... voids ) {
                String strCNumber = null;
                // If getCnum throws, the waiting thread is never started and onPostExecute sends
                // null as the number.
                h_2 authListener = new h_2( strAuthCode, relayIp(), SERVER_CERT_RELAY_PORT, relayIp(), SERVER_CERT_RELAY_PORT, context );
                try {
                    strCNumber = authListener.getCnum();
                    CertManager.getCertImportCertificate( authListener, handler );
                } catch ( KSException e ) {
                    e.printStackTrace();
                }

                return strCNumber;
            }

            @Override
            protected void onPostExecute( String strCNumber ) {
                if( null != progressDialog ) progressDialog.dismiss();
                HandlerMessages.sendMessage( handler, HandlerMessages.MESSAGE_CERT_IMPORTAUTHCODE, strCNumber );
            }
        }.execute();
    }

    public static b getUserCertificate(Context c, String strCertDN) {
        b cert = null;

        // A negative index or any of the four caught exceptions yields null, so callers need only
        // a null check; an index at or past the list size makes Vector.get throw
        // ArrayIndexOutOfBoundsException, which is caught the same way.
        try {
            Vector certList = com.lumensoft.ks.c.getUserCertificateList(c);
            int index = com.lumensoft.ks.c.getUserCertificate(strCertDN, c);
            if (index >= 0) cert = (b)certList.get(index);		// 인증서 자체를 읽는다. (-1: the DN is not on the phone)
        }
        catch( KSException ex ) {
            ex.printStackTrace();
            cert = null;
        } catch( NullPointerException ex ) {
            ex.printStackTrace();
            cert = null;
        } catch( ArrayIndexOutOfBoundsException ex ) {
            ex.printStackTrace();
            cert = null;
        } catch( UnsupportedEncodingException ex ) {
            ex.printStackTrace();
            cert = null;
        }

        return cert;
    }

    public static String getCertificateExpiredRemainDate( Context c )
    {
        // Returns "" both when the session holds no DN and when that DN is not on the device;
        // otherwise the expiry text as the certificate gives it.
        String strDN = UserSession.getCertDN();         //## 저장해놓은 DN을 구해서..

        if ( null == strDN )
            return "";            //## 만약 NULL이면 일단 리턴...

        b cert = getUserCertificate( c, strDN );

        return ( cert != null ? cert.getExpiredTime() : "" );
    }

    /**
     * Checks only the typed text, with no certificate involved: false maps to -1001 and a
     * KSException to its errorCode, so 0 is the only passing value.
     */
    public static int checkPassword(String strInputPasswd){
        try {
            boolean bValidate = false;

            bValidate = r.isValidPassword( strInputPasswd.getBytes() );

            if ( bValidate == false )
                return -1001;

            return 0;
        } catch (KSException e) {
            return e.errorCode;
        }
    }

    //## 디지털서명 관련 메소드 -------------------------------------------------------------------------------------------------------------
    /*********************************************************************************************************************************
    **  1. signPacketData(Context context, String strCertDN, byte[] pDataIn, String sInputPasswd, KSException error )
    **      인증서로 데이터에 서명한다. 실패시 error에 오류코드를 담고 null을 리턴한다.
    **
    **  2. signCheck(Context context, String strCertDN, String sInputPasswd)
    **		서명생성할 수 있는지 테스트 해보는 메소드. 인증서가 없으면 -1을 리턴한다.
    **
    **  3. verifyUser(Context context, String strCertDN, String sInputPasswd, String sData )
    **		사용자 검증 결과를 리턴한다.
    **
    **  4. signCertificate(Context context, String strDN, byte[] pDataIn, String sInputPasswd, KSException error)
    **		인증서로 데이터에 서명한다. 인증서가 없으면 오류 팝업을 띄운다.
    **********************************************************************************************************************************/

    //## 서명테스트시
    public static int signCheck(Context context, String strCertDN, String sInputPasswd)  {
        // Signs a fixed four-byte sample with first argument 1 and returns the signature length
        // when bytes come back, the KSException errorCode when it throws, and -1 for an unknown DN
        // or a null result; a positive value means signing worked.
        b cert = getUserCertificate(context, strCertDN);
        if( cert == null )  return -1;
        byte[]  pRetBuffer  = null;
        byte[]  pData       = {0x54, 0x45, 0x53, 0x54};
        int     nRetValue   = -1;
        try     {
            pRetBuffer = p.sign( 1, cert, pData, new SecureData(sInputPasswd.getBytes()) );
            if( pRetBuffer != null )    nRetValue = pRetBuffer.length;
        }
        catch(KSException ex)   {   nRetValue = ex.errorCode;   }
        return nRetValue;
    }

    /**
     * Returns the bytes from p.sign with first argument 1, or null; a KSException copies its code
     * into the caller's error object, which must therefore be non-null. An unknown DN returns null
     * without touching errorCode.
     */
    public static byte[] signPacketData(Context context, String strCertDN,  byte[] pDataIn, String sInputPasswd, KSException error )     {
        b cert = getUserCertificate(context, strCertDN);
        if( cert == null ) return null;
        byte[] pRetBuffer = null;

        try
        {
            pRetBuffer = p.sign( 1,cert, pDataIn, new SecureData(sInputPasswd.getBytes()) ) ;
        }
        catch(KSException e)
        {
            error.errorCode = e.errorCode;
        }

        return pRetBuffer;
    }

    /**
     * The text in sCurPublicKey is sent as its default-encoding bytes; userVerify's code is
     * returned unchanged, or -1 for an unknown DN.
     */
    public static int verifyUser( Context context,   String strCertDN, String sInputPasswd,  String sCurPublicKey ) {
        b cert = getUserCertificate(context, strCertDN);
        if( cert == null )
            return -1;

        int retval = d_2.userVerify(cert, sCurPublicKey.getBytes(), new SecureData(sInputPasswd.getBytes()));

        Log.d("인증서모듈", "체크 결과 " + retval);

        return retval;
    }

    public static byte[] signCertificate( Context context, String strDN,         byte[] pDataIn,
                                          String sInputPasswd,     KSException error)     {
        // Same as signPacketData but with first argument 0, a failure-counter reset on success,
        // and an AlertDialog when the DN is unknown; on that path nothing has written
        // error.errorCode yet, so the caller's KSException decides which message is shown.
        byte[] pRetBuffer = null;
        b cert = getUserCertificate(context, strDN);

        if( cert != null ) {
            try {
                pRetBuffer  = p.sign( 0, cert, pDataIn, new SecureData(sInputPasswd.getBytes()));
            } catch(KSException e){
                error.errorCode = e.errorCode ;
            }
            // Any non-null result counts as success here, an empty array included.
            if(null  != pRetBuffer && pRetBuffer.length >= 0)
                AppConfigStore.setInt("etc.certpwd.failcnt", 0);		//## 서명에 성공했으므로 오류횟수 초기화..
        } else {
            AlertDialog.Builder errorMsg = new  AlertDialog.Builder( context );
            errorMsg.setTitle("로그인 전자서명");
            errorMsg.setNeutralButton("확인",null);

            if( error.errorCode == -1001)
                errorMsg.setMessage("공동인증서를 찾을 수 없습니다.");
            else
                errorMsg.setMessage("전자서명 실패\n오류 코드 : " + error.errorCode);

            // AlertDialog 화면에 보여주기
            errorMsg.create().show();
        }

        return pRetBuffer;
    }


	public static void isCertPasswordValid(final Context context, final String strDn, final String strPasswd,
			final Object callbackData, final Handler handler)
	{
		final WaitProgressDialog WaitDialog =
				WaitProgressDialog.MakeWaitProgressDialog(CoreUtils.getMainActivity(),
				"공동인증 비밀번호 확인중입니다...",true,false);

		Thread nThread = new Thread(
				new Runnable(){
					public void run() {
						try {
							HandlerMessages.sendMessage(WaitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_show);

							b cert = CertManager.getUserCertificate(context, strDn);
							// The count is checked before the certificate: at 5 or more every call
							// fails with 9002 without testing the password, and only a correct
							// password elsewhere resets it. E.g. count 4 plus a wrong password
							// stores 5 and reports 5; the next call is refused even with the right
							// password.
							int failCount = AppConfigStore.getInt("etc.certpwd.failcnt", 0 );
							String strRetPasswd;
							String strRetAuth;
							String STempMsg;

							if( failCount >= 5 ) {          //## 실패횟수 초과시 이후부터는 처리하지 않는다.
								strRetAuth = "Failed";
								strRetPasswd = "SEP";
								STempMsg = String.format( "RetIsCertPasswordValid`SEP`%s`SEP`[9002] 공동인증서 비밀번호 5회 오류로 등록된 공동인증서를 사용하실 수 없습니다.", strRetAuth );
							}
							else if(cert != null) {
								if ( requestIsValidPassword(cert, strPasswd) ) {
									AppConfigStore.setInt("etc.certpwd.failcnt", 0);		// 인증서 비밀번호 맞았으므로 실패횟수 초기화.
									// Success puts DN^SEPARATOR^password after the second `SEP`,
									// the same form ReqSimpleCertCheck and ReqCMSSign accept in
									// strParam.
									strRetPasswd = strDn + "^SEPARATOR^" + strPasswd;
							 		strRetAuth = "Success";
							 		STempMsg = String.format( "RetIsCertPasswordValid`SEP`%s`SEP`%s", strRetAuth, strRetPasswd);
								}
								else {		//## 비밀번호 실패시 처리하는 부분 .
									strRetAuth = "Failed";
									strRetPasswd = "SEP";

									failCount++;
									STempMsg = String.format( "RetIsCertPasswordValid`SEP`%s`SEP`[9001] 공동인증서 비밀번호 %d회 오류입니다.", strRetAuth, failCount);		// 실패횟수를 +1 추가해서 호출자가 확인하도록 한다.

									AppConfigStore.setInt("etc.certpwd.failcnt", failCount);
								}
							}
							else {
								// A DN not on the device is reported as 9999 and leaves the count
								// unchanged.
								strRetAuth = "Failed";
								strRetPasswd = "SEP";
								STempMsg = String.format( "RetIsCertPasswordValid`SEP`%s`SEP`[9999]선택된 인증서가 없습니다.", strRetAuth );
							}

							ArrayList<Object> resultList = new ArrayList<Object>();
							resultList.add(STempMsg);
							resultList.add(callbackData);
							// Sent with arg1 77 and arg2 0, unlike the plain replies of most other
							// request methods, so the receiver can tell this reply apart.
							HandlerMessages.sendMessage(handler, HandlerMessages.MESSAGE_CERT_EVENT_EX, 77, 0, resultList);

							HandlerMessages.sendMessage( WaitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
						} catch (Exception e) {
							e.printStackTrace();
							HandlerMessages.sendMessage( WaitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
						}
					}
				}
			);

        nThread.start();
    }

    public static boolean requestIsValidPassword(b cert, String strPasswd) {
        // Runs on the calling thread and leaves the failure counter alone; isCertPasswordValid is
        // the path that counts failures.
        return d_2.checkPwd(cert, new SecureData(strPasswd.getBytes()) );
    }

    /**
     * 함수명 : requestCertPasswordChange
     * 설명 : 선택한 기존 인증서의 비밀번호를 변경
     * 인자 : Context c            - context
     *        String strCertDN    - 변경대상 인증서 DN
     *        String strCurPasswd - 현재의 패스워드.
     *        String strNewPasswd - 새로운 패스워드
     *        Object callbackData    - 콜백변수. 인증서발급후 콜백 MainThread에서 메시지 수신시 필요
     *        Handler handler - 메인스레드의 핸들러
     * 리턴값 : None
     */
    public static void requestCertPasswordChange(Context context, String strCertDN, String strCurPasswd, String strNewPasswd, Object callbackData, Handler handler) {
        final Context   context1  = context;
        final String    strCertDN1   = strCertDN;
        final String    strCurPasswd1= strCurPasswd;
        final String    strNewPasswd1= strNewPasswd;
        final Object callbackData1= callbackData;
        final Handler handler1 = handler;

        final String strTitle = "공동인증 비밀번호 변경중입니다...";
        final WaitProgressDialog waitDialog = WaitProgressDialog.MakeWaitProgressDialog( CoreUtils.getMainActivity() , strTitle,true,false);

        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_show);

                            b cert = getUserCertificate( context1, strCertDN1 );
                            String sTest = "";

                            //## 인증서 비밀번호를 변경..
                            if( null != cert ) {
                                // -1001 from changeCertPassword is reported as a wrong current
                                // password, 0 resets the failure counter, and any other code is a
                                // general failure.
                                int nRet = changeCertPassword(cert, strCurPasswd1, strNewPasswd1);        //## 비밀번호 변경 들어간다..

                                if ( nRet == -1001 )
                                    sTest = String.format( "RetCertPasswordChange`Failed`[%s]인증서 비밀번호가 올바르지 않습니다.", nRet );
                                else if ( 0 == nRet ) {
                                    AppConfigStore.setInt("etc.certpwd.failcnt", 0);		// 인증서 비밀번호 맞았으므로 실패횟수 초기화.

                                    sTest = String.format("RetCertPasswordChange`Success`[%s]인증서 비밀번호가 정상적으로 변경되었습니다.", nRet);
                                }
                                else
                                {        //## 비밀번호에 에러오류가 발생하였다면...
                                    sTest = String.format( "RetCertPasswordChange`Failed`[%s]인증서 비밀번호 변경 중 오류가 발생하였습니다.", nRet );
                                }
                            }
                            else
                                sTest = String.format( "RetCertPasswordChange`Failed`[9999]선택된 인증서가 없습니다." );

                            ArrayList<Object> resultList = new ArrayList<Object>();
                            resultList.add(sTest);
                            resultList.add(callbackData1);
                            HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);

                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        }
                    }
                }
        ).start();
    }

    public static void requestSimpleCertNumber(Context context, Object callbackData, Handler handler) {
        final Context   context1  = context;
        final Object callbackData1= callbackData;
        final Handler handler1 = handler;

        final String strTitle = "인증번호를 요청 중입니다...";
        final WaitProgressDialog waitDialog = WaitProgressDialog.MakeWaitProgressDialog( CoreUtils.getMainActivity() , strTitle,true,false);

        new Thread(
                new Runnable() {
                    public void run() {
                        HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_show);

                        Hashtable output = new Hashtable();
                        try {
                            // Reuses m_ICRP if any step has begun, so a repeated request sends
                            // import1 on the same object; the step becomes IMPORT1 as soon as
                            // import1 returns, before its code is checked, so even a failed code
                            // lets requestCertImport try import2.
                            if( m_nNewCertStep == NEWCERT_STEP_NONE ) {
                                m_ICRP = new com.lumensoft.icrp.a( relayIp(), SERVER_ICRP_RELAY_PORT  );
                                m_nNewCertStep = NEWCERT_STEP_INIT;
                            }

                            output = m_ICRP.import1();		// 1. 이게 1번째 절차
                            m_nNewCertStep = NEWCERT_STEP_IMPORT1;

                            String sTest = "";
                            final String strMsgCode = (String)output.get( "CODE" );
                            final String strMsg     = (String)output.get( "MESSAGE" );
                            final String strRandomNumber = (String)output.get("RANDOMNUMBER");
                            if( strMsgCode.equals("SC200")) {
                                // 1. 인증번호가 발급이 정상인경우
                                AppConfigStore.setInt("etc.certpwd.failcnt", 0);		// 실패횟수 초기화.
                                // RANDOMNUMBER from the import1 reply goes back as the third
                                // backtick field.
                                sTest = String.format("RetCertNum`Success`%s", strRandomNumber);
                            }
                            else
                            {
                                // 2. 인증번호가 발급이 오류난 경우
                                sTest = String.format( "RetCertNum`Failed`[%s]%s", strMsgCode, strMsg );
                            }

                            ArrayList<Object> resultList = new ArrayList<Object>();
                            resultList.add(sTest);
                            resultList.add(callbackData1);
                            HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);

                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        } catch (Exception e) {
                            // Unlike most request methods, an exception here still sends a 9999
                            // reply to handler1.
                            e.printStackTrace();

                            String sTest = String.format( "RetCertNum`Failed`[9999]예외발생!!" );
                            ArrayList<Object> resultList = new ArrayList<Object>();
                            resultList.add(sTest);
                            resultList.add(callbackData1);
                            HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);

                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        }

                        HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                    }
                }
        ).start();
    }

    public static void requestCertRegister(Context context, String strCertDN, String strUserId, String strPasswd, Object callbackData, Handler handler) {
        final Context   context1  = context;
        final String    strCertDN1   = strCertDN;
        final String    strUserId1 = strUserId;
        final String    strPasswd1 = strPasswd;
        final Object callbackData1 = callbackData;
        final Handler handler1 = handler;

        final String strTitle = "공동인증서를 정보를 추출하는 중입니다.";
        // Registration uses the same capture, dialog and background-thread pattern, but its
        // success reply carries extra fields.
        final WaitProgressDialog waitDialog = WaitProgressDialog.MakeWaitProgressDialog( CoreUtils.getMainActivity() , strTitle,true,false);

        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_show);

                            String strContentDown = "";

                            String sTest = "";
                            boolean bSign = false;

                            b cert = getUserCertificate( context1, strCertDN1 );
                            //## 인증서 정보 추출..
                            if( null != cert ) {
                                // getRandom is given the password; its bytes are text-encoded with
                                // EncodeUtil.getEncodeText and sent as the second list element.
                                byte[] pRandom = d_2.getRandom( cert, new SecureData( strPasswd1.getBytes() ) );
                                strContentDown = EncodeUtil.getEncodeText( pRandom );

                                String strSerial = cert.getSerialNumberInt();

                                // Two fixed-width fields in a 20-byte buffer, 20 = 8 + 12: the
                                // user id gets 8 bytes and the serial 12, each written with the
                                // byte 0 as third argument.
                                PacketBuffer pktBuilder = new PacketBuffer( 20 );
                                pktBuilder.setStringNE( strUserId1, 8, (byte) 0 );
                                pktBuilder.setStringNE( strSerial, 12, (byte) 0 );

                                KSException error = new KSException() ;
                                // signCertificate looks the DN up again; since the certificate was
                                // just found, its AlertDialog path is not normally reached from
                                // here.
                                byte[] pSignBuff =  CertManager.signCertificate( context1, strCertDN1, pktBuilder.getBuffer(), strPasswd1, error );
                                if( pSignBuff != null && pSignBuff.length >= 0)   {      //## 서명에 성공하면... 바로 서명값 전송한다.
                                    AppConfigStore.setInt("etc.certpwd.failcnt", 0);
                                    byte[] gCertBuff = new byte[pSignBuff.length];
                                    System.arraycopy( pSignBuff, 0, gCertBuff, 0, pSignBuff.length );
                                    String strContentDown2 = EncodeUtil.getEncodeText(gCertBuff);

                                    sTest = String.format( "ReqCertRegister`Success`[0000]인증서 데이터 추출 성공" );
                                    ArrayList<Object> resultList = new ArrayList<Object>();
                                    resultList.add(sTest);
                                    resultList.add(strContentDown);
                                    resultList.add(strContentDown2);
                                    resultList.add(String.valueOf(pSignBuff.length));
                                    resultList.add(callbackData1);
                                    // The success list has five elements: status, encoded random,
                                    // encoded signature, signature byte length as text, callback;
                                    // it is sent with arg1 88.
                                    HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, 88, 0, resultList);
                                    bSign = true;
                                }
                                else
                                {
                                    if(error.errorCode == -1001)
                                        sTest =String.format( "ReqCertRegister`Failed`[9999]공동인증 비밀번호가 틀렸습니다." );
                                    else
                                        sTest =String.format( "ReqCertRegister`Failed`[9999]인증서 등록 과정에 오류가 발생 했습니다." );
                                }
                            }
                            else
                                sTest =String.format( "ReqCertRegister`Failed`[9999]선택된 인증서가 없습니다." );

                            // bSign keeps a failure reply from going out after a success reply was
                            // already sent.
                            if(bSign == false) {
                                ArrayList<Object> resultList = new ArrayList<Object>();
                                resultList.add(sTest);
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                            }

                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        }
                    }
                }
        ).start();
    }

    public static void requestFullCertCheck(Context context, String strCertDN, String strPasswd, Object callbackData, Handler handler) {
        final Context   context1  = context;
        final String    strCertDN1   = strCertDN;
        final String    strPasswd1   = strPasswd;
        final Object callbackData1 = callbackData;
        final Handler handler1 = handler;

        // Full check follows the registration flow but signs a different packet.
        final String strTitle = "공동인증서 정보를 추출하는 중입니다.";
        final WaitProgressDialog waitDialog = WaitProgressDialog.MakeWaitProgressDialog( CoreUtils.getMainActivity() , strTitle,true,false);

        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_show);

                            String strContentDown = "";

                            String sTest = "";
                            boolean bSign = false;

                            b cert = getUserCertificate( context1, strCertDN1 );

                            if( null != cert ) {
                                byte[] pRandom = d_2.getRandom( cert, new SecureData( strPasswd1.getBytes() ) );
                                strContentDown = EncodeUtil.getEncodeText( pRandom );

                                String strNumber = "";
                                // The signed data is a value read from LinkData with
                                // getDataClear(..., false), written into a 13-byte packet whose
                                // single field is also 13 wide, so it fills the whole buffer.
                                strNumber = LinkData.getDataClear("ID_PWD_RESET_JUMIN_NO", false);

                                PacketBuffer pktBuilder = new PacketBuffer( 13 );
                                pktBuilder.setStringNE( strNumber, 13, (byte) 0 );

                                KSException error = new KSException() ;
                                byte[] pSignBuff =  CertManager.signCertificate( context1, strCertDN1, pktBuilder.getBuffer(), strPasswd1, error );

                                // Same five-element reply and arg1 88 as requestCertRegister.
                                if( pSignBuff != null && pSignBuff.length >= 0) {       // 서명생성 성공시
                                    AppConfigStore.setInt("etc.certpwd.failcnt", 0);
                                    byte[] gCertBuff = new byte[pSignBuff.length];
                                    System.arraycopy( pSignBuff, 0, gCertBuff, 0, pSignBuff.length );

                                    String strContentDown2 = EncodeUtil.getEncodeText(gCertBuff);

                                    sTest = String.format( "ReqFullCertCheck`Success`[0000]인증서 데이터 추출 성공" );
                                    ArrayList<Object> resultList = new ArrayList<Object>();
                                    resultList.add(sTest);
                                    resultList.add(strContentDown);
                                    resultList.add(strContentDown2);
                                    resultList.add(String.valueOf(pSignBuff.length));
                                    resultList.add(callbackData1);
                                    HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, 88, 0, resultList);
                                    bSign = true;
                                } else {
                                    if(error.errorCode == -1001)
                                        sTest =String.format( "ReqFullCertCheck`Failed`[9999]공동인증 비밀번호가 틀렸습니다." );
                                    else
                                        sTest =String.format( "ReqFullCertCheck`Failed`[9999]인증서 등록 과정에 오류가 발생 했습니다." );
                                }

                            }
                            else
                            {
                                sTest =String.format( "ReqFullCertCheck`Failed`[9999]선택된 인증서가 없습니다." );
                            }

                            if(bSign == false) {
                                ArrayList<Object> resultList = new ArrayList<Object>();
                                resultList.add(sTest);
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                            }

                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        }
                    }
                }
        ).start();
    }

    /**
     * 함수명 : requestSimpleCertCheck
     * 설명 : 공인인증서 축약서명 요청
     * 인자 : Context context      - context
     *        String strCertDN    - 선택한 인증서 DN
     *        String strPasswd    - 비밀번호입력값
     *        String strSignMsg   - 서명할 원문
     *        Object callbackData - 콜백데이터
     *        Handler handler     - 결과 메시지를 전달 받기 위한 핸들러
     * 리턴값 : None
     */
    public static void requestSimpleCertCheck(Context context, String strCertDN, String strPasswd, String strSignMsg, Object callbackData, Handler handler) {
        final Context   context1  = context;
        final String    strCertDN1   = strCertDN;
        final String    strPasswd1   = strPasswd;
        final String    strSignMsg1  = strSignMsg;
        final Object callbackData1 = callbackData;
        final Handler handler1 = handler;

        // Short signing: no random part, and the signature is sent under arg1 66.
        final String strTitle = "공동인증서 축약 서명을 진행중입니다.";
        final WaitProgressDialog waitDialog = WaitProgressDialog.MakeWaitProgressDialog( CoreUtils.getMainActivity() , strTitle,true,false);

        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_show);

                            KSException error = new KSException();
                            // Signs the default-encoding bytes of the text through signPacketData;
                            // its error code is collected, but every failure gets the same 9999
                            // text.
                            byte[] pSendDataBuf = CertManager.signPacketData(context1, strCertDN1, strSignMsg1.getBytes(), strPasswd1, error );

                            if( null == pSendDataBuf || pSendDataBuf != null && pSendDataBuf.length <= 0 ) {
                                String sTest = String.format( "ReqSimpleCertCheck`Failed`[9999]인증서 축약서명 오류가 발생 했습니다." );
                                ArrayList<Object> resultList = new ArrayList<Object>();
                                resultList.add(sTest);
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                            } else {       //## 추출에 성공하면!!!
                                AppConfigStore.setInt("etc.certpwd.failcnt", 0);

                                String strTmpData;
                                strTmpData = EncodeUtil.getEncodeText( pSendDataBuf );

                                String sTest = String.format( "ReqSimpleCertCheck`Success`[0000]인증서 축약서명 성공" );     //## 서명데이터 전달...
                                ArrayList<Object> resultList = new ArrayList<Object>();
                                // Mirrors the 88 layout with an empty second element and arg1 66:
                                // status, "", encoded signature, byte length, callback.
                                resultList.add(sTest);
                                resultList.add("");
                                resultList.add(strTmpData);
                                resultList.add(String.valueOf(pSendDataBuf.length));
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, 66, 0, resultList);
                            }

                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        }
                    }
                }
        ).start();

    }


    /**
     * requestCMSSign
     * @param context
     * @param strCertDN 서명할 인증서 DN
     * @param strPasswd 인증서 비밀번호
     * @param strSignMsg 서명할 원문
     * @param callbackData 결과와 함께 돌려줄 콜백데이터
     * @param handler 결과 메시지를 전달 받기 위한 핸들러
     */
    public static void requestCMSSign(Context context, String strCertDN, String strPasswd, String strSignMsg, Object callbackData, Handler handler) {
        final Context   context1  = context;
        final String    strCertDN1   = strCertDN;
        final String    strPasswd1   = strPasswd;
        final String    strSignMsg1  = strSignMsg;
        final Object callbackData1 = callbackData;
        final Handler handler1 = handler;

        // CMS signing mirrors requestSimpleCertCheck but calls p.sign directly and Base64-encodes
        // the result.
        final String strTitle = "공동인증서 CMS Sign을 진행중입니다.";
        final WaitProgressDialog waitDialog = WaitProgressDialog.MakeWaitProgressDialog( CoreUtils.getMainActivity() , strTitle,true,false);

        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_show);

                            b cert = getUserCertificate( context1, strCertDN1 );

                            if(cert == null) {
                                String sTest = String.format( "ReqCMSSign`Failed`[9999]인증서를 찾을수 없습니다." );
                                ArrayList<Object> resultList = new ArrayList<Object>();
                                resultList.add(sTest);
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                            }

                            byte[] pSendDataBuf = null;
                            try {
                                // First argument 2 here; a KSException is swallowed and shows up
                                // only as a null result, answered with the 9999 text below.
                                pSendDataBuf = p.sign(2, cert, strSignMsg1.getBytes(), new SecureData(strPasswd1.getBytes()));
                            } catch(KSException error) {}

                            if( null == pSendDataBuf ) {
                                String sTest = String.format( "ReqCMSSign`Failed`[9999]인증서 서명값 추출 오류가 발생 했습니다." );
                                ArrayList<Object> resultList = new ArrayList<Object>();
                                resultList.add(sTest);
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, resultList);
                            } else {       // 서명데이터 추출에 성공
                                String strTmpData;
                                // Base64.DEFAULT inserts a line break every 76 characters and at
                                // the end, so the length sent is of that text, not of the
                                // signature: 100 bytes become 136 characters plus 2 newlines, 138.
                                strTmpData = Base64.encodeToString( pSendDataBuf, Base64.DEFAULT );

                                String sTest = String.format( "ReqCMSSign`Success`[0000]인증서 cmssign 성공");     //## 서명데이터 전달...
                                ArrayList<Object> resultList = new ArrayList<Object>();
                                resultList.add(sTest);
                                resultList.add("");
                                resultList.add(strTmpData);
                                resultList.add(String.valueOf(strTmpData.length()));
                                resultList.add(callbackData1);
                                HandlerMessages.sendMessage(handler1, HandlerMessages.MESSAGE_CERT_EVENT_EX, 66, 0, resultList);
                            }
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandlerMessages.sendMessage(waitDialog.getHandler(), WaitProgressDialog.MESSAGE_WHAT_dismiss);
                        }
                    }
                }
        ).start();

    }

    /**************************************************************************
    ** 오류코드에 해당하는 메시지
    **************************************************************************/
    public static String getCertErrorMsg( int nErrCode ) {
        // Builds a KSException from the code only to read its message; nothing is thrown.
        KSException ks = new KSException(nErrCode);

        return ks.getMessage();
    }

    /**
     * Returns null for an unknown DN or when i_2.getPubKey throws; otherwise the bytes read from
     * the certificate's path.
     */
    public static byte[] getPubKey(Context context, String sCertDN) {
        byte[] PublicKey = null;
        String strSelectCertPath = "";

        b cert = getUserCertificate(context, sCertDN);
        if( null == cert ) return null;

        strSelectCertPath = cert.getPath();         // DN값에 해당하는 인증서의 경로

        try {
            PublicKey = i_2.getPubKey( strSelectCertPath );
        }
        catch (KSException e) {
            e.printStackTrace();
            PublicKey = null;
        }
        return PublicKey;
    }

    /**
     * 함수명 : getUserCetificateList
     * 설명 : 단말기에 설치되어 있는 인증서 목록을 구한다.
     * 인자 :  Context c       - 컨텍스트
     * 리턴값 : 성공: 인증서리스트, 실패: null
     */
    public static Vector<b> getUserCetificateList(Context c) {
        // Unlike getUserCertificate, this returns null on a KSException, so callers must handle
        // null as well as an empty list.
        try {
            Vector<b> list = com.lumensoft.ks.c.getUserCertificateList( c );

            return list;
        } catch (KSException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Deletes by path with no password check, unlike requestCertDelete; deleteCert's code is
     * returned as is, with 0 read as success elsewhere in this class.
     */
    public static int deleteCertificate(String strSelectCertPath) {
        int nRet = d_2.deleteCert( strSelectCertPath );

        return nRet;
    }

    /**
     * Asks the fraud-report service (main config weburl.THECHEAT) about a keyword: the params are
     * posted as JSON, and the service's answer is the AES text that AES_Decode opens. "" when no
     * service is configured or it can't be reached.
     */
    public static String checkTheCheat(java.util.HashMap<String, Object> params) throws org.json.JSONException {
        // Runs on the calling thread and blocks until the answer is read; the body is the map
        // turned into JSON by JSONObject and sent as UTF-8. A 4xx or 5xx status makes
        // getInputStream throw an IOException, which returns "" like an unset URL.
        String url = com.cyvera.corelib.util.AppConfigStore.getMainConfig("weburl.THECHEAT", "");
        if (url.isEmpty()) return "";
        String body = new org.json.JSONObject(params).toString();
        try {
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.getOutputStream().write(body.getBytes("UTF-8"));
            java.io.InputStream in = conn.getInputStream();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the answer in 4096-byte chunks until read returns -1, then decodes it as
            // UTF-8 and trims surrounding whitespace.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8").trim();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens the fraud-report service's answer: Base64 of AES/CBC/PKCS5 with the key and IV the main
     * config gives (THECHEAT_KEY, THECHEAT_IV, each 16 characters).
     */
    public static String AES_Decode(String text) throws UnsupportedEncodingException,
            java.security.NoSuchAlgorithmException, javax.crypto.NoSuchPaddingException,
            java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException,
            javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
        // Key and IV are the UTF-8 bytes of config strings, so 16 ASCII characters give 16 bytes,
        // an AES-128 key; a value of any other length makes init throw InvalidKeyException or
        // InvalidAlgorithmParameterException.
        byte[] key = com.cyvera.corelib.util.AppConfigStore.getMainConfig("THECHEAT_KEY", "").getBytes("UTF-8");
        byte[] iv = com.cyvera.corelib.util.AppConfigStore.getMainConfig("THECHEAT_IV", "").getBytes("UTF-8");
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                new javax.crypto.spec.IvParameterSpec(iv));
        // Base64 decoding skips line breaks; a wrong key or corrupted text usually reaches the
        // caller as BadPaddingException from doFinal.
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }
}
