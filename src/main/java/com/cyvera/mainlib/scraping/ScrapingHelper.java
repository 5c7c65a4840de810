/*
 * Requests an issued document through a certificate-based CertRequest builder and reports the
 * outcome back to the app in one of two ways. startDataScraping maps a short type name to a
 * document code and builds the request from the user session and the named certificate. When the
 * result arrives it walks the returned XML, converted to JSON, for a single amount and reports
 * through CoreUtils.getIMainView().sendMessage. startScraping takes its document code and issue
 * options from a parameter map and reads the certificate and PIN from the current script form. It
 * passes the whole converted JSON back as a form event through fireScrapingEvent. Both methods
 * store the chosen code in the shared static docType, which their completion callbacks read again
 * when the result arrives.
 */
package com.cyvera.mainlib.scraping;

import android.content.Context;
import android.text.TextUtils;

import com.lumensoft.ks.b;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;

import app.account.list.LinkData;
import app.account.UserSession;
import app.cert.CertManager;
import app.cert.TransKeyHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrapingHelper {

    /**
     * Document code shared by both methods. Each call overwrites it before the request is built,
     * and the completion callback reads it again, so the callback sees whatever the most recent
     * call stored at the moment it runs.
     */
    private static long docType = 0x8010001L;
    /**
     * Posts the event onto the activity's UI thread and packs the three strings into one argument,
     * e.g. ("ScrapingFailed", "-1", "cert") becomes "<<ScrapingFailed>><<-1>><<cert>>"; with a
     * null form nothing is fired.
     */
    private static void fireScrapingEvent(final FormManager form, final String reason, final String errCode, final String desc) {
        if (form != null) {
            form.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    form.fireEvent("Form", "OnScrapingData", "SSS", String.format("<<%s>><<%s>><<%s>>", reason, errCode, desc));
                }
            });
        }
    }

    public static void startDataScraping(final Context context, String documentType, String useCertName, String useCertPin){

        // Empty arguments end the call with no message at all, while a null argument throws a
        // NullPointerException here instead.
        if(documentType.isEmpty() || useCertName.isEmpty() || useCertPin.isEmpty())
            return;

        // Only "Biz", "Total" and "Work" are accepted, matched case-sensitively; any other value
        // reports SCRAPING_FAILED with an empty code and returns before a request is made.
        if(documentType.equals("Biz")){
            docType    = 0x8020001L;
        }else if(documentType.equals("Total")){
            docType    = 0x8040001L;
        }else if(documentType.equals("Work")){
            docType    = 0x8010001L;
        }else{

            String reason = "SCRAPING_FAILED";
            String errorCode = "";
            String errorMessage = " 발급받을 문서 유형 오류입니다.";
            CoreUtils.getIMainView().sendMessage(reason, errorCode, errorMessage);
            return;
        }

        // 주민번호
        String ssn = UserSession.getJuminNo();

        // A certificate that cannot be found ends the call silently, with no message sent.
        final b userCertificate = CertManager.getUserCertificate(context, useCertName);
        if (userCertificate == null) {
            return;
        }

        // setRrn splits the session number into its first 6 and next 7 characters, so the number
        // must be at least 13 characters long or substring throws; the address is blank and the
        // progress and issue listeners do nothing.
        final com.cyralia.omnidoc.CertIssuer.CertRequest request = com.cyralia.omnidoc.CertIssuer.CertRequest.initialize(context, "0r6PC7toQYunIbAMm6yjAeylzUE8VZI+x7b8u54051r7zgm0CbBgMvr96dvTNeOmmv+ikS0te2GPxFrCY7po/0vLADDGeHrz0KDZZXA8uvH5jOXKhWSpNczGpQHGmF0DMCxK/gGCXqX483G7NHXhhUK4g67Lpd1/4/UpyOEhvVI4NBrNPJSRUTNYMSwn+30I+IEg+RPGipsZN68+hnCh1hZtyjpsLnIEu+kxRFVM+dmC9xyoDt1qhMeXuKwolkU8pNWM6AEImN02TKc0GbKvqwPfjV/7xxhFmuqXDdpEeyRRBpP12p+3oVXHenbXvQuwgX11rwWuJriIgKuEagbteQ==")
                .setName(UserSession.getUserName())
                .setRrn(ssn.substring(0,6).getBytes(), ssn.substring(6,13).getBytes())
                .setAddress("", "")
                .setCertPath(userCertificate.getPath())
                .setCertPass(useCertPin.getBytes())
                .setProgressListener(new com.cyralia.omnidoc.CertIssuer.ProgressListener(){
                    public void onODProgress(int i, int m) {}})
                .setIssueListener(new com.cyralia.omnidoc.CertIssuer.IssueListener() {
                    public void onODIssueListener(long docType, long nStep, String msg, String desc){}})
                .setIssueDoc(docType, null, "07", "01", "N", "N", "N", "1", null, null, null, null);

        // start request
        request.request(new com.cyralia.omnidoc.CertIssuer.CompleteListener() {
            // Only nRet 0 counts as success; any other value is reported as its hex form in
            // brackets, e.g. 255 gives "[ff]" and -1 gives "[ffffffffffffffff]".
            public void onODComplete(final long nRet, final String desc) {
                try {
                    if (nRet == 0) {
                        // Reads the result for whatever docType holds when this callback runs.
                        String data = request.getIssuedResult(docType);
                        if (data != null) {
                            String jsonObj = request.xml2json(data);
                            try {
                                JSONObject rootObj = new JSONObject(jsonObj);

                                // If the converted JSON has no "root" key, none of the branches
                                // below send a message.
                                if(rootObj.has("root")) {

                                    JSONObject rootJsonObject = rootObj.optJSONObject("root");
                                    // Walks root, then incAmtCerDVOList, then rows, then
                                    // txtnTrgtSnwAmt, and takes its TEXT; optJSONObject gives null
                                    // for a key holding a non-object, so each level is checked
                                    // before going deeper.
                                    if (rootJsonObject != null && rootJsonObject.has("incAmtCerDVOList")) {

                                        JSONObject dvoJsonObject = rootJsonObject.optJSONObject("incAmtCerDVOList");
                                        if (dvoJsonObject != null && dvoJsonObject.has("rows")) {

                                            JSONObject rowsJsonObject = dvoJsonObject.optJSONObject("rows");
                                            if (rowsJsonObject != null && rowsJsonObject.has("txtnTrgtSnwAmt")) {
                                                JSONObject data2JsonObject = rowsJsonObject.optJSONObject("txtnTrgtSnwAmt");

                                                if(data2JsonObject != null) {
                                                    // optString gives an empty string for a missing key,
                                                    // so a missing TEXT falls through to the failure
                                                    // message below.
                                                    String text = data2JsonObject.optString("TEXT");

                                                    // 과세소득 값이 있을 경우
                                                    if (text != null && !text.isEmpty()){
                                                        String reason = "SCRAPING_COMPLETED";
                                                        // The found amount travels in the errorCode slot of
                                                        // a SCRAPING_COMPLETED message, with empty message
                                                        // text.
                                                        String errorCode = text;
                                                        String errorMessage = "";
                                                        CoreUtils.getIMainView().sendMessage(reason, errorCode, errorMessage);
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // 과세소득 값이 존재하지 않을 경우
                                    String reason = "SCRAPING_FAILED";
                                    String errorCode = "";
                                    String errorMessage = "조회된 소득 금액이 없습니다.";
                                    CoreUtils.getIMainView().sendMessage(reason, errorCode, errorMessage);
                                }
                            }catch(JSONException e) {
                                e.printStackTrace();
                                String reason = "SCRAPING_FAILED";
                                String errorCode = "";
                                // JSON parse errors carry the exception's own message text and an
                                // empty code.
                                String errorMessage = e.getMessage();
                                CoreUtils.getIMainView().sendMessage(reason, errorCode, errorMessage);
                            }

                        } else {
                            // With nRet 0 but no result, the per-document error from getIsseudErr
                            // is sent in the same bracketed hex form.
                            String errCode = Long.toHexString(request.getIsseudErr(docType));
                            String reason = "SCRAPING_FAILED";
                            String errorCode = "["+errCode+"]";
                            String errorMessage = " 국세청으로부터 정상 응답을 받지 못했습니다.";
                            CoreUtils.getIMainView().sendMessage(reason, errorCode, errorMessage);
                        }
                    } else {

                        String errCode = Long.toHexString(nRet);
                        String reason = "SCRAPING_FAILED";
                        String errorCode = "["+errCode+"]";
                        String errorMessage = " 서비스가 비정상적으로 종료되었습니다.";
                        CoreUtils.getIMainView().sendMessage(reason, errorCode, errorMessage);
                    }
                }catch(Exception e) {
                    e.printStackTrace();

                    // Any other exception in the handler is reported with nRet's hex form, so a
                    // failure after a successful call shows "[0]".
                    String errCode = Long.toHexString(nRet);
                    String reason = "SCRAPING_FAILED";
                    String errorCode = "["+errCode+"]";
                    String errorMessage = " 서비스가 비정상적으로 종료되었습니다.";
                    CoreUtils.getIMainView().sendMessage(reason, errorCode, errorMessage);
                }
                // Resets the request after every outcome except the early return when an amount is
                // found.
                if (request != null) {
                    request.TermAndReset();
                }
            }
        });
    }

    /**
     * Reports every outcome that it reports at all as an OnScrapingData form event, so a current
     * script form must exist; without one the call returns silently.
     */
    public static void startScraping(final Context context, HashMap<String, String> params){

        final FormManager form	= FormManager.getCurrentScriptForm();
        if ( form == null )
            return;

        // When "SMS_BDData1" is empty, the session number is used only after a certificate login
        // and the number otherwise stays empty; when it is present, it is joined with the
        // decrypted "SMS_encJuminPost" value.
        String ssn = LinkData.getDataEnc("SMS_BDData1", false);

        // 주민번호
        ssn = TextUtils.isEmpty(ssn) ? (UserSession.isCertLogin() ? UserSession.getJuminNo() : "") : String.format("%s%s", ssn, TransKeyHelper.decryptData(LinkData.getDataEnc("SMS_encJuminPost", false)));

        // Both values come from index 0 of the form's shared data.
        String selectedCertName = form.getSharedData("SELECTED_CERT", 0);
        String selectedCertPin = form.getSharedData("CERT_PASSWORD_DATA", 0);

        // A missing certificate is reported as ("ScrapingFailed", "-1", "cert").
        final b userCertificate = CertManager.getUserCertificate(context, selectedCertName);
        if (userCertificate == null) {
            fireScrapingEvent(form, "ScrapingFailed", "-1", "cert");
            return;
        }

        final com.cyralia.omnidoc.CertIssuer.CertRequest request = com.cyralia.omnidoc.CertIssuer.CertRequest.initialize(context, "0r6PC7toQYunIbAMm6yjAeylzUE8VZI+x7b8u54051r7zgm0CbBgMvr96dvTNeOmmv+ikS0te2GPxFrCY7po/0vLADDGeHrz0KDZZXA8uvH5jOXKhWSpNczGpQHGmF0DMCxK/gGCXqX483G7NHXhhUK4g67Lpd1/4/UpyOEhvVI4NBrNPJSRUTNYMSwn+30I+IEg+RPGipsZN68+hnCh1hZtyjpsLnIEu+kxRFVM+dmC9xyoDt1qhMeXuKwolkU8pNWM6AEImN02TKc0GbKvqwPfjV/7xxhFmuqXDdpEeyRRBpP12p+3oVXHenbXvQuwgX11rwWuJriIgKuEagbteQ==")
            .setName(UserSession.getUserName())
            .setAddress("", "")
            .setCertPath(userCertificate.getPath())
            .setCertPass(selectedCertPin.getBytes())
            .setProgressListener(new com.cyralia.omnidoc.CertIssuer.ProgressListener(){
                public void onODProgress(int i, int m) {} })
            .setIssueListener(new com.cyralia.omnidoc.CertIssuer.IssueListener() {
                public void onODIssueListener(long docType, long nStep, String msg, String desc) {}});

        // setRrn is applied only when at least 13 characters are present; a shorter or empty
        // number leaves it unset and the request goes ahead without it.
        if(ssn.length() >= 13)
            request.setRrn(ssn.substring(0,6).getBytes(), ssn.substring(6,13).getBytes());


        // String.valueOf turns a missing "sType" into the text "null", which falls to the default
        // case instead of throwing in the switch.
        switch (String.valueOf(params.get("sType"))) {
            case "FH_NTS_SAUPJA":
                docType = 0x8000002L; // 사업자등록증명
                break;
            case "FH_NTS_SODEUK_JONGHAP":
                docType = 0x8040001L; // 소득금액증명-종합소득
                break;
            case "FH_NHIS_JAGEOK":
                docType = 0x20000001L; // 국민건강보험 자격득실확인서
                break;
            case "FH_NTS_SODEUK_SAUP":
                docType = 0x8020001L; // 소득금액증명-사업소득
                break;
            case "FH_NTS_SODEUK_BONGGUP":
                docType = 0x8010001L; // 소득금액증명 - 근로 소득
                break;
            default:
                // An unknown type is reported as ("ScrapingFailed", "-1", "docType") before any
                // request is sent.
                fireScrapingEvent(form, "ScrapingFailed", "-1", "docType");
                return;
        }

        // Issue options come straight from the map keys opt1 to opt10 and lang, and a missing key
        // passes null.
        request.setIssueDoc(docType, params.get("opt1"), params.get("opt2"), params.get("opt3"), params.get("opt4"), params.get("opt5"), params.get("opt6"), params.get("opt7"), params.get("opt8"), params.get("opt9"), params.get("opt10"), params.get("lang"));
        request.request(new com.cyralia.omnidoc.CertIssuer.CompleteListener() {
            public void onODComplete(final long nRet, final String desc) {
                try {
                    if (nRet == 0) {
                        String data = request.getIssuedResult(docType);
                        // Unlike startDataScraping, an empty result string is treated the same as
                        // a missing one.
                        if (!TextUtils.isEmpty(data)) {
                            String jsonObj = request.xml2json(data);
                            JSONObject rootObj = new JSONObject(jsonObj);
                            // The whole converted document is passed back as the description, with
                            // code "0".
                            fireScrapingEvent(form, "ScrapingCompleted", "0", rootObj.toString());
                        } else {
                            String errCode = Long.toHexString(request.getIsseudErr(docType));
                            // No result despite nRet 0: the code is the hex of getIsseudErr and
                            // the description is "empty".
                            fireScrapingEvent(form, "ScrapingFailed", errCode, "empty");
                        }
                    } else {
                        String errCode = Long.toHexString(nRet);
                        // The listener's desc is forwarded when present, otherwise "error".
                        fireScrapingEvent(form, "ScrapingFailed", errCode, desc == null ? "error" : desc);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    String errCode = Long.toHexString(nRet);
                    // Exceptions are reported with the hex of nRet and the description
                    // "exception".
                    fireScrapingEvent(form, "ScrapingFailed", errCode, "exception");
                }

                // Runs after every outcome here, including the exception path.
                if (request != null)
                    request.TermAndReset();
            }
        });
    }
}
