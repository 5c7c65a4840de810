/*
 * Exposes certificate, login and device queries to a script runtime. initInstance creates the
 * single instance, publishes it through CertHolder.CERT and registers five of its methods with a
 * ScriptBinder under the name "CERT". The public methods then answer from CertManager,
 * UserSession, AppConfigStore, an authentication client and FingerprintUtil. getInstance returns
 * null until initInstance has run, and each further initInstance replaces the instance.
 */
package com.cyvera.mainlib;

import android.content.Context;

import com.lumensoft.ks.b;
import com.cyvera.corelib.baseintrf.CertHolder;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FingerprintUtil;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.SystemInfo;

import auth.AuthClient2;
import auth.AuthInterface;
import app.cert.CertManager;
import app.account.UserSession;

import java.util.HashMap;

public class CERTScriptManager
        extends CertHolder
{
    /**
     * After initInstance, the same object as CertHolder.CERT.
     */
    private static CERTScriptManager _instance;
    public Context _ctx = null;

    private CERTScriptManager(Context context)
    {
        this._ctx = context;
    }

    public static CERTScriptManager getInstance()
    {
        return _instance;
    }

    public static CERTScriptManager initInstance(Context context)
    {
        _instance = new CERTScriptManager(context);
        CertHolder.CERT = _instance;
        ((CERTScriptManager)CertHolder.CERT).addScriptFunction();
        return (CERTScriptManager)CertHolder.CERT;
    }

    /**
     * Returns null for an empty id or when CertManager finds no certificate; otherwise returns a
     * map whose values are all strings.
     */
    public Object GetCertInfo(String certId)
    {
        if (certId.isEmpty()) {
            return null;
        }
        b certificate = CertManager.getUserCertificate(this._ctx, certId);
        if (certificate == null) {
            return null;
        }
        // The display name is the subject before any "(" and "-" suffix
        String[] parts = certificate.getSubjectName().split("\\(");
        String subject;
        if ((parts.length > 0) && (!parts[0].isEmpty())) {
            subject = parts[0];
        } else {
            subject = certificate.getSubjectName();
        }
        // Example: subject "ABC-01(XYZ)" splits to "ABC-01", the first dash is at 3, and the name
        // becomes "ABC". A subject that starts with "(" gives an empty first part, so the full
        // subject is used. A dash at index 0 is not cut.
        int dashIndex = subject.indexOf("-");
        if (dashIndex > 0) {
            subject = subject.substring(0, dashIndex);
        }
        HashMap map = new HashMap();
        map.put("name", subject);
        map.put("policy", certificate.getPolicy());
        map.put("issuer", certificate.getIssuerName());
        map.put("expiretime", certificate.getExpiredTime());
        String expired;
        // "isexpired" is "1" or "0", and "torenewaldate" is the int from isExpiredTime written in
        // decimal.
        if (certificate.isExpired()) {
            expired = "1";
        } else {
            expired = "0";
        }
        map.put("isexpired", expired);
        map.put("torenewaldate", Integer.toString(certificate.isExpiredTime()));
        map.put("notbefore", certificate.getNotBefore());
        map.put("notafter", certificate.getNotAfter());
        return map;
    }

    /**
     * Picks the source by type, ignoring case: FIDO reads a stored id with "" as default, and PIN
     * initialises an authentication client and returns "" if that fails. The remaining recognised
     * type returns the system device id, and any other type returns "".
     */
    public String GetDeviceUid(String type)
    {
        if ("FIDO".equalsIgnoreCase(type)) {
            return AppConfigStore.getString("login.fido.deviceid", "");
        }
        if ("PIN".equalsIgnoreCase(type))
        {
            AuthClient2 client = AuthInterface.getInstance(1);
            if (!client.initialize(CoreUtils.getMainActivity(), SystemInfo.getConnMediaCode(), "1000", "0001")) {
                return "";
            }
            if (client != null) {
                return client.getUserKey();
            }
        }
        else if ("KAKAOPAY".equalsIgnoreCase(type))
        {
            return SystemInfo.getDeviceId();
        }
        return "";
    }

    /**
     * Returns the DN only when the session logged in with a CA certificate, otherwise an empty
     * string.
     */
    public String GetLoginCertDN()
    {
        if (UserSession.isCACertLogin()) {
            return UserSession.getCertDN();
        }
        return "";
    }

    public boolean IsFidoAvailable()
    {
        // Any non-negative state except "no hardware" counts as available; negative states do not.
        int fingerState = FingerprintUtil.checkFingerPrint(this._ctx);
        return (fingerState != FingerprintUtil.FINGERPRINT_NO_HARDWARE) && (fingerState >= 0);
    }

    /**
     * Passes command, key and value to the main view, together with the current script form.
     */
    public void RequestKakaoPayCommand(String command, String key, String value, String extra)
    {
        FormManager currentScriptForm = FormManager.getCurrentScriptForm();
        CoreUtils.getIMainView().sendMessage(command, key, value, currentScriptForm);
    }

    /**
     * The registered names are exactly this class's public method names; initInstance calls this
     * once per instance.
     */
    public void addScriptFunction()
    {
        ScriptBinder binder = new ScriptBinder(55, "CERT", CERTScriptManager.class);
        binder.addFunction("GetLoginCertDN", "S", "V");
        binder.addFunction("GetCertInfo", "T", "S");
        binder.addFunction("GetDeviceUid", "S", "S");
        binder.addFunction("IsFidoAvailable", "B", "V");
        binder.addFunction("RequestKakaoPayCommand", "V", "SSSS");
    }
}
