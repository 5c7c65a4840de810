/*
 * Holds process-wide static state about the running app and device: version numbers, identifiers,
 * media codes, phone number, MAC address and a network snapshot. initSystemInfo fills most fields
 * once per cycle, taking the device id from telephony, then the MAC address, then a UUID kept in a
 * private file, and copying part of it into the phone number when none was found.
 * releaseSystemInfo clears the guard so initialization can run again. The app-name, class-name,
 * scheme and service-name getters branch on the connection media code and on the mock-trading and
 * pension flags, while other helpers query the platform directly.
 */
package com.cyvera.corelib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.account.list.LinkData;
import app.account.UserSession;
import app.net.util.NetworkState;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class SystemInfo {
    // 휴대폰의 App System 정보관련
    public static final int INET4ADDRESS = 1;
    /**
     * Passed as typeId to getLocalIpAddress along with INET4ADDRESS; any other typeId matches no
     * address, so the scan runs to the end and returns null.
     */
    public static final int INET6ADDRESS = 2;
    /**
     * Order media codes that initSystemInfo writes to ms_strOrderMediaCode, picked from the
     * connection code.
     */
    public static final String MEDIA_CODE_ORDER_MUG = "B7";
    public static final String MEDIA_CODE_ORDER_PENSION = "CC";
    public static final String MEDIA_CODE_ORDER_TX = "B8";
    /**
     * Connection media codes compared with ms_strConnMediaCode: MS selects the QV branch in the
     * name and class lookups, TS marks the TX variant (see isTx) and SP the pension variant.
     */
    public static final String MEDIA_CODE_QV = "MS";
    public static final String MEDIA_CODE_SP = "SP";
    public static final String MEDIA_CODE_TX = "TS";
    /**
     * Guards initSystemInfo so repeated calls do nothing until releaseSystemInfo resets it.
     */
    private static boolean initialized = false;
    /**
     * Base time for checkRunningTime; set when the class loads and moved by resetRunningTime.
     */
    private static long startTime = System.currentTimeMillis();
    /**
     * Filled by getVersionName from the package versionName split on dots; a beta part above zero
     * makes the version formatters emit three components.
     */
    public static int ms_nAppMajorVersion = 0;
    public static int ms_nAppMinorVersion = 0;
    public static int ms_nAppBetaVersion = 0;
    public static int ms_nAppVersionCode = 0;
    /**
     * Depending on which step wrote it last, this holds a SIM line number from initPhoneNumber, a
     * local IPv4 address, or a prefix of the device id.
     */
    public static String ms_strPhoneNo = "";
    /**
     * Set true only by initPhoneNumber after reading a non-empty line number; initSystemInfo
     * resets it to false.
     */
    public static boolean ms_isPhoneNoValid = false;
    /**
     * Derived in initSystemInfo; on API levels above 28 it is the uppercase ANDROID_ID.
     */
    public static String ms_strDeviceId = "";
    /**
     * Copy of the device id taken during initSystemInfo; setDeviceId changes only ms_strDeviceId,
     * so the two can differ afterwards.
     */
    public static String ms_strRealDeviceId = "";
    public static String ms_strAndroidId = "";
    /**
     * Default connection code until initSystemInfo or setConnMediaCode overwrites it.
     */
    public static String ms_strConnMediaCode = MEDIA_CODE_QV;
    public static String ms_strOrderMediaCode = "B7";
    /**
     * After initSystemInfo this is uppercase without colons, or twelve zeros when no MAC address
     * was available.
     */
    public static String ms_strMacAddress = "";
    public static String ms_strDeviceModel = "";
    public static String ms_strOsVersion = "";
    public static int ms_nSdkVersion = 0;
    public static String ms_strOSGubunCode = "01";
    public static String ms_strOSGubunCode1 = "1";
    public static String ms_strCompanyName = "예시금융";
    public static String ms_strCompanyNameShort = "예시";
    public static String ms_channelID = "NHIS";
    public static String ms_channelID_push = "NHIS_PUSH";
    /**
     * Private file read by getUUID and written by createUuidFile; because the UUID persists there,
     * the UUID-based device id stays the same across launches.
     */
    public static String UID_FILENAME = "deunid.dat";
    /**
     * Lives under "user/" in the storage handled by writeSettingAppsConfig.
     */
    private static String configFileName = "TestConfig.txt";
    /**
     * Connection snapshot; null until initSystemInfo or initConnectionInfo runs, and the getters
     * treat null as unknown or offline.
     */
    public static NetworkState ms_envNet = null;
    public static String ms_strPackageId = "";
    /**
     * No method here sets it; when true it wins over the pension and TX branches in getAppName,
     * getAppNameForCG and getVGuardServiceName and forces order code B7.
     */
    public static boolean ms_isMoTu = false;
    public static boolean ms_isPension = false;
    public static boolean ms_isRealTablet = false;
    /**
     * useGlobal survives releaseSystemInfo, while the two flags below are cleared by it.
     */
    private static boolean useGlobal = false;
    private static boolean nasdaqBasic = false;
    private static boolean nbBlocked = false;

    /**
     * Builds a 32-character uppercase hex id from a random UUID with dashes removed, writes it as
     * the file's only content and returns it; returns an empty string when the storage layer gives
     * no stream, so callers get no id.
     */
    private static String createUuidFile(Context context, FileStorage storageManager) throws IOException {
        String uuidString = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        OutputStream os = storageManager.getOutputStreamFromPrivate(UID_FILENAME);
        if (os == null) {
            return "";
        }

        // Uses the same EUC-KR charset that getUUID reads with.
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "euc-kr"), 32);
        bw.write(uuidString);
        bw.close();
        return uuidString;
    }

    /**
     * Returns true only on API levels above 29 when the launch intent carries the extra
     * MOVE_FROM_SETTINGS equal to "1"; a null activity, an older platform, missing extras or any
     * exception all give false.
     */
    public static boolean checkMoveFromSettingApps(Activity activity) {
        if (!(activity == null || Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)) {
            boolean isMove = false;
            if (!(activity.getIntent() == null || activity.getIntent().getExtras() == null)) {
                try {
                    if ("1".equals(activity.getIntent().getExtras().getString("MOVE_FROM_SETTINGS"))) {
                        isMove = true;
                    }
                    return isMove;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Logs the milliseconds elapsed since class load or the last resetRunningTime.
     */
    public static void checkRunningTime(String traceName, String msgText) {
        Log.d(traceName, msgText + " Running Time = [ " + (System.currentTimeMillis() - startTime) + " ms]");
    }

    /**
     * Replaces the phone number with the first 12 characters of the device id, or the whole id
     * when it is shorter; a 16-character id keeps its first 12. An empty device id leaves the
     * phone number untouched.
     */
    public static void clearPhoneNumber() {
        if (!ms_strDeviceId.equals("")) {
            if (ms_strDeviceId.length() >= 12) {
                ms_strPhoneNo = ms_strDeviceId.substring(0, 12);
            } else {
                ms_strPhoneNo = ms_strDeviceId;
            }
        }
    }

    public static String getAndroidId() {
        return ms_strAndroidId;
    }

    public static int getAppBetaVersion() {
        return ms_nAppBetaVersion;
    }

    /**
     * Prefers the launcher activity class that the package manager reports for this package; only
     * when the context, package manager, launch intent or class name is missing does it fall back
     * to a fixed class chosen by connection code, with unknown codes mapping to the main library
     * activity.
     */
    public static String getAppClassName(Context context) {
        if (context != null) {
            String packageName = context.getPackageName();
            if (!(context.getPackageManager() == null || TextUtils.isEmpty(packageName))) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    String className = intent.getComponent().getClassName();
                    if (!TextUtils.isEmpty(className)) {
                        return className;
                    }
                }
            }
        }
        if (ms_strConnMediaCode.equals(MEDIA_CODE_QV)) {
            return "com.cyvera.mugsmart.MugSmartActivity";
        }
        if (ms_strConnMediaCode.equals(MEDIA_CODE_TX)) {
            return "com.cyvera.txsmart.TXSmartActivity";
        }
        return ms_strConnMediaCode.equals(MEDIA_CODE_SP) ? "com.nhwm.pension.PenSmartActivity" : "com.cyvera.mainlib.WMSmartActivity";
    }

    /**
     * The mock-trading flag wins over pension, and pension wins over the TX/QV choice.
     */
    public static String getAppName() {
        String name = isTx() ? "나무(NAMUH)" : "QV MTS";
        if (isMoTu()) {
            return "주식투자게임 QV MTS 모의투자";
        }
        return isPension() ? "QV 연금·ISA" : name;
    }

    /**
     * Same precedence as getAppName: mock trading, then pension, then TX or the default.
     */
    public static String getAppNameForCG() {
        String name = isTx() ? "tx Smart" : "mug Smart";
        if (isMoTu()) {
            return "mug Smart Motu";
        }
        return isPension() ? "mug Smart Pension" : name;
    }

    /**
     * Unlike the other name getters, this one ignores the mock-trading flag.
     */
    public static String getAppNameForGA() {
        String name = isTx() ? "NAMUH" : "QV";
        return isPension() ? "연금" : name;
    }

    /**
     * Unknown connection codes yield an empty scheme.
     */
    public static String getAppScheme() {
        if (ms_strConnMediaCode.equals(MEDIA_CODE_QV)) {
            return "mugsmart";
        }
        if (ms_strConnMediaCode.equals(MEDIA_CODE_TX)) {
            return "txsmart";
        }
        return ms_strConnMediaCode.equals(MEDIA_CODE_SP) ? "mugpension" : "";
    }

    /**
     * Pads each part to three digits: major 2, minor 5, beta 3 gives "002.005.003", and without a
     * beta "002.005".
     */
    public static String getAppVersion() {
        if (ms_nAppBetaVersion > 0) {
            return String.format("%03d.%03d.%03d", new Object[]{Integer.valueOf(ms_nAppMajorVersion), Integer.valueOf(ms_nAppMinorVersion), Integer.valueOf(ms_nAppBetaVersion)});
        }
        return String.format("%03d.%03d", new Object[]{Integer.valueOf(ms_nAppMajorVersion), Integer.valueOf(ms_nAppMinorVersion)});
    }

    /**
     * Two-digit padding: major 2, minor 5, beta 3 gives "02.05.03".
     */
    public static String getAppVersion2() {
        if (ms_nAppBetaVersion > 0) {
            return String.format("%02d.%02d.%02d", new Object[]{Integer.valueOf(ms_nAppMajorVersion), Integer.valueOf(ms_nAppMinorVersion), Integer.valueOf(ms_nAppBetaVersion)});
        }
        return String.format("%02d.%02d", new Object[]{Integer.valueOf(ms_nAppMajorVersion), Integer.valueOf(ms_nAppMinorVersion)});
    }

    /**
     * Beta builds return a fixed string; release builds give major.minor_code, so 2.5 with version
     * code 41 gives "2.05_041".
     */
    public static String getAppVersionForCG() {
        if (isBetaVersion()) {
            return "83.74_757";
        }
        return String.format("%d.%02d_%03d", new Object[]{Integer.valueOf(ms_nAppMajorVersion), Integer.valueOf(ms_nAppMinorVersion), Integer.valueOf(ms_nAppVersionCode)});
    }

    /**
     * Joins the major version with a two-digit minor and parses the result: 2.5 gives "205", which
     * becomes 205, and 12.3 gives 1203.
     */
    public static int getAppVersionInt() {
        return Integer.parseInt(String.format("%d%02d", new Object[]{Integer.valueOf(ms_nAppMajorVersion), Integer.valueOf(ms_nAppMinorVersion)}));
    }

    /**
     * Major unpadded, minor and beta two digits: 2.5.3 gives "Version 2.05.03".
     */
    public static String getAppVersionText() {
        if (ms_nAppBetaVersion > 0) {
            return String.format("Version %d.%02d.%02d", new Object[]{Integer.valueOf(ms_nAppMajorVersion), Integer.valueOf(ms_nAppMinorVersion), Integer.valueOf(ms_nAppBetaVersion)});
        }
        return String.format("Version %d.%02d", new Object[]{Integer.valueOf(ms_nAppMajorVersion), Integer.valueOf(ms_nAppMinorVersion)});
    }

    /**
     * Same layout as getAppVersionText without the "Version " prefix.
     */
    public static String getAppVersionText2() {
        if (ms_nAppBetaVersion > 0) {
            return String.format("%d.%02d.%02d", new Object[]{Integer.valueOf(ms_nAppMajorVersion), Integer.valueOf(ms_nAppMinorVersion), Integer.valueOf(ms_nAppBetaVersion)});
        }
        return String.format("%d.%02d", new Object[]{Integer.valueOf(ms_nAppMajorVersion), Integer.valueOf(ms_nAppMinorVersion)});
    }

    /**
     * Uses the configured connection server when it is non-empty, otherwise the session's server
     * IP, and places it into a fixed HTTP URL with a fixed port and path.
     */
    public static String getCodeGuardTokenServer() {
        String hostIP = UserSession.ms_strServerIP;
        String serverIP = AppConfigStore.ms_strConnServer;
        Object[] formatArgs = new Object[1];
        if (serverIP == null || serverIP.equals("")) {
            serverIP = hostIP;
        }
        formatArgs[0] = serverIP;
        return String.format("http://%s:22230/CodeGuard/check.jsp", formatArgs);
    }

    /**
     * Same host choice as getCodeGuardTokenServer, returning the base directory URL instead of the
     * check page.
     */
    public static String getCodeGuardUpdateServer() {
        String hostIP = UserSession.ms_strServerIP;
        String serverIP = AppConfigStore.ms_strConnServer;
        Object[] formatArgs = new Object[1];
        if (serverIP == null || serverIP.equals("")) {
            serverIP = hostIP;
        }
        formatArgs[0] = serverIP;
        return String.format("http://%s:22230/CodeGuard/", formatArgs);
    }

    /**
     * The TX variant overrides the configured company name.
     */
    public static String getCompanyName() {
        if (isTx()) {
            return "나무(NAMUH)";
        }
        return ms_strCompanyName;
    }

    public static String getCompanyNameShort() {
        if (isTx()) {
            return "나무(NAMUH)";
        }
        return ms_strCompanyNameShort;
    }

    public static String getConnMediaCode() {
        return ms_strConnMediaCode;
    }

    /**
     * Builds a fresh NetworkState that returns null only for a null context. Only the active
     * network's type sets a flag, Wi-Fi or mobile, and other types leave both flags at their
     * defaults. The Wi-Fi SSID and BSSID are copied from the Wi-Fi manager even when the active
     * network is mobile.
     */
    public static NetworkState getConnectionState(Context context) {
        if (context == null) {
            return null;
        }
        NetworkState envNet = new NetworkState();
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo netMobile = conn.getActiveNetworkInfo();
            if (netMobile != null) {
                if (netMobile.getType() == ConnectivityManager.TYPE_WIFI) {
                    envNet.m_isConnectionWifi = netMobile.isConnectedOrConnecting();
                } else if (netMobile.getType() == ConnectivityManager.TYPE_MOBILE) {
                    envNet.m_isConnection3G = netMobile.isConnectedOrConnecting();
                }
            }
        }
        // The Wi-Fi service is fetched from the application context, so the manager does not hold
        // on to an activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo winfo = wifiManager.getConnectionInfo();
            if (winfo != null) {
                envNet.m_strWifiSSID = winfo.getSSID();
                envNet.m_strWifiBSSID = winfo.getBSSID();
            }
        }
        return envNet;
    }

    public static String getDeviceId() {
        return ms_strDeviceId;
    }

    /**
     * Recomputes a device id without writing any field: the uppercase telephony id, else the MAC
     * read directly, else the first 15 characters of the persisted UUID. On API levels above 28
     * that result is dropped and the stored ANDROID_ID is returned, which is empty until
     * initSystemInfo runs.
     */
    public static String getDeviceIdDirect() {
        String DEV_ID = "";
        String MAC = "";
        TelephonyManager TelephonyMgr = (TelephonyManager) CoreUtils.getMainActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (TelephonyMgr != null) {
            // getDeviceId can throw, for example without the phone-state permission; the failure
            // leaves the id empty so the MAC fallback is used.
            try {
                DEV_ID = TelephonyMgr.getDeviceId();
            } catch (Exception e) {
            }
        }
        if (DEV_ID == null) {
            DEV_ID = "";
        } else {
            DEV_ID = DEV_ID.toUpperCase();
        }
        MAC = getMacAddressDirect();
        if (DEV_ID.isEmpty()) {
            // getMacAddressDirect returns twelve zeros when the MAC is missing or masked, so both
            // checks mean there is no usable MAC.
            if (MAC.equals("") || MAC.equals("000000000000")) {
                try {
                    MAC = getUUID(CoreUtils.getMainActivity().getApplicationContext());
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    MAC = "";
                }
                if (!MAC.equals("")) {
                    // A 32-character UUID from the file is cut to its first 15 characters.
                    if (MAC.length() >= 15) {
                        DEV_ID = MAC.substring(0, 15);
                    } else {
                        DEV_ID = MAC;
                    }
                }
            } else {
                DEV_ID = MAC;
            }
        }
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? ms_strAndroidId : DEV_ID;
    }

    public static String getDeviceModel() {
        return ms_strDeviceModel;
    }

    /**
     * Unknown connection codes, including SP, map to the shared library class.
     */
    public static String getKakaopayClassName() {
        if (ms_strConnMediaCode.equals(MEDIA_CODE_QV)) {
            return "com.cyvera.mugsmart.KakaopayQVActivity";
        }
        if (ms_strConnMediaCode.equals(MEDIA_CODE_TX)) {
            return "com.cyvera.txsmart.KakaopayTXActivity";
        }
        return "com.cyvera.mainlib.kakaopay_cert.KakaopayCertActivity";
    }

    /**
     * Walks every interface and address in enumeration order and returns the first non-loopback
     * address of the requested family as text; no match, an unknown typeId or a socket error all
     * give null.
     */
    public static String getLocalIpAddress(int typeId) {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                Enumeration<InetAddress> enumIpAddr = en.nextElement().getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        switch (typeId) {
                            case INET4ADDRESS:
                                if (inetAddress instanceof Inet4Address) {
                                    return inetAddress.getHostAddress().toString();
                                }
                                break;
                            case INET6ADDRESS:
                                if (inetAddress instanceof Inet6Address) {
                                    return inetAddress.getHostAddress().toString();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String getMacAddress() {
        return ms_strMacAddress;
    }

    /**
     * Strips colons and uppercases the Wi-Fi MAC; the platform reports 02:00:00:00:00:00 when apps
     * may not read the real MAC, so that value and an empty one both become twelve zeros.
     */
    public static String getMacAddressDirect() {
        String value = ((WifiManager) CoreUtils.getMainActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        if (value == null) {
            value = "";
        } else {
            value = value.replace(":", "");
        }
        String MAC = value.toUpperCase();
        if (MAC.equals("020000000000") || MAC.isEmpty()) {
            return "000000000000";
        }
        return MAC;
    }

    /**
     * Returns a fixed "unknown" text until a network snapshot exists.
     */
    public static String getNetEnvText() {
        if (ms_envNet == null) {
            return "알 수 없음";
        }
        return ms_envNet.getNetStateText();
    }

    public static String getOSVersion() {
        return ms_strOsVersion;
    }

    public static String getOrderMediaCode() {
        return ms_strOrderMediaCode;
    }

    public static String getPhoneNo() {
        return ms_strPhoneNo;
    }

    public static String getRealDeviceId() {
        return ms_strRealDeviceId;
    }

    /**
     * With no stored snapshot it returns -1 if checkState is also null and 0 otherwise; with a
     * snapshot and a null checkState it returns 0; only when both exist is the decision passed to
     * the stored NetworkState.
     */
    public static int getRequiredReconnect(NetworkState checkState, boolean netCheckOnly) {
        if (ms_envNet == null) {
            return checkState == null ? -1 : 0;
        } else {
            if (checkState == null) {
                return 0;
            }
            return ms_envNet.getRequiredReconnect(checkState, netCheckOnly);
        }
    }

    /**
     * Reads the first line of the private id file; a missing file, an empty file or a blank line
     * makes createUuidFile generate and write a new id. Returns an empty string when FileStorage
     * gives no instance.
     */
    public static String getUUID(Context context) throws IOException {
        FileStorage storageManager = FileStorage.getInstance(context);
        if (storageManager == null) {
            return "";
        }
        InputStream is = storageManager.getInputStreamFromPrivate(UID_FILENAME);
        if (is == null) {
            return createUuidFile(context, storageManager);
        }

        BufferedReader br = new BufferedReader(new InputStreamReader(is, "euc-kr"), 32);
        String line = br.readLine();
        String uuid;
        if (line == null) {
            uuid = createUuidFile(context, storageManager);
        } else {
            line = line.trim();
            uuid = line.length() <= 0 ? createUuidFile(context, storageManager) : line;
        }
        is.close();
        return uuid;
    }

    /**
     * A TX pension build gives "/windows/mobile4/tx_pen" and a plain QV build gives
     * "/windows/mobile4/mug".
     */
    public static String getUpdateSeverPath() {
        StringBuilder sb = new StringBuilder();
        sb.append("/windows/mobile4/");
        sb.append(isTx() ? "tx" : "mug");
        sb.append(isPension() ? "_pen" : "");
        return sb.toString();
    }

    public static boolean getUseGlobal() {
        return useGlobal;
    }

    /**
     * Checks mock trading first, then pension, then TX, and falls back to QV.
     */
    public static String getVGuardServiceName() {
        if (isMoTu()) {
            return "com.cyvera.mugsmartmotu.vguard2.service";
        }
        if (isPension()) {
            return "com.nhwm.pension.vguard2.service";
        }
        if (isTx()) {
            return "com.cyvera.txsmart.vguard2.service";
        }
        return "com.cyvera.mugsmart.vguard2.service";
    }

    /**
     * Parses a versionName such as "2.5.3" into major 2, minor 5 and beta 3; with only two parts
     * the beta is set to 0. The version code is stored before parsing, and any exception is only
     * logged, leaving the fields not yet assigned at their previous values.
     */
    public static void getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            String[] verSplit = versionName.split("\\.");
            ms_nAppVersionCode = packageInfo.versionCode;
            if (verSplit.length > 0) {
                ms_nAppMajorVersion = Integer.parseInt(verSplit[0]);
                ms_nAppMinorVersion = Integer.parseInt(verSplit[1]);
                if (verSplit.length > 2) {
                    ms_nAppBetaVersion = Integer.parseInt(verSplit[2]);
                } else {
                    ms_nAppBetaVersion = 0;
                }
            }
        } catch (Exception e) {
            Log.e("", "Error!!");
        }
    }

    /**
     * Refreshes only the network snapshot and, unlike initSystemInfo, is not guarded, so it can
     * run any time.
     */
    public static void initConnectionInfo(Context context) {
        ms_envNet = getConnectionState(context);
    }

    /**
     * Reads the SIM line number and turns the +82 prefix into a domestic leading 0, so "+8210…"
     * becomes "010…", then removes any remaining plus signs. On success it marks the number valid
     * and publishes it to LinkData twice, once with a "P" prefix. A null or empty number or any
     * exception leaves every field untouched.
     */
    public static void initPhoneNumber(Context context) {
        TelephonyManager mTM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTM != null) {
            try {
                String num = mTM.getLine1Number();
                if (!(num == null || num.equals(""))) {
                    if (num.startsWith("+82")) {
                        ms_strPhoneNo = "0" + num.substring(3);
                    } else {
                        ms_strPhoneNo = num;
                    }
                    if (ms_strPhoneNo != null) {
                        ms_strPhoneNo = ms_strPhoneNo.replace("+", "");
                    }
                    ms_isPhoneNoValid = true;
                    LinkData.setData("&PHONE_NUMBER", "P" + ms_strPhoneNo);
                    LinkData.setData("&REAL_PHONE_NUMBER", ms_strPhoneNo);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs only while initialized is false: it sets the media codes first, then the identity
     * fields, then model, OS, package, network snapshot and version.
     */
    public static void initSystemInfo(Context context, String connMediaCode) {
        if (!initialized) {
            // The pension flag is only ever set true here, never cleared.
            if (connMediaCode.equals(MEDIA_CODE_SP)) {
                ms_isPension = true;
            }
            ms_strConnMediaCode = connMediaCode;
            // Order code B7 for QV or mock trading, CC for pension, B8 for TX; any other
            // connection code keeps the previous order code.
            if (connMediaCode.equals(MEDIA_CODE_QV) || ms_isMoTu) {
                ms_strOrderMediaCode = "B7";
            } else if (ms_isPension) {
                ms_strOrderMediaCode = MEDIA_CODE_ORDER_PENSION;
            } else {
                if (connMediaCode.equals(MEDIA_CODE_TX)) {
                    ms_strOrderMediaCode = "B8";
                }
            }
            // Phone number and validity are reset here, so initPhoneNumber must run after this
            // call for isPhoneNoValid to return true.
            ms_strPhoneNo = "";
            ms_isPhoneNoValid = false;
            // ANDROID_ID is uppercased and becomes the device id on API levels above 28.
            ms_strAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();
            Log.d("PKB", "android id(SSAID) [" + ms_strAndroidId + "]");
            TelephonyManager mTM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTM != null) {
                try {
                    // The local IPv4 address stands in for the phone number
                    ms_strPhoneNo = getLocalIpAddress(INET4ADDRESS);
                    ms_strDeviceId = mTM.getDeviceId();
                } catch (Exception e) {
                }
            }
            // Above API 28 the telephony id is replaced by ANDROID_ID, whatever getDeviceId
            // returned.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                ms_strDeviceId = ms_strAndroidId;
            }
            if (ms_strPhoneNo == null) {
                ms_strPhoneNo = "";
            }
            // The real device id is copied here only for a non-null id; the fallbacks below copy
            // it again.
            if (ms_strDeviceId == null) {
                ms_strDeviceId = "";
            } else {
                ms_strDeviceId = ms_strDeviceId.toUpperCase();
                ms_strRealDeviceId = ms_strDeviceId;
            }
            // Same normalization as getMacAddressDirect, except the masked platform MAC becomes
            // empty, so it cannot be chosen as the device id below.
            String temp = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            ms_strMacAddress = temp;
            if (temp == null) {
                ms_strMacAddress = "";
            } else {
                ms_strMacAddress = ms_strMacAddress.replace(":", "");
            }
            ms_strMacAddress = ms_strMacAddress.toUpperCase();
            if (ms_strMacAddress.equals("020000000000")) {
                ms_strMacAddress = "";
            }
            String uuid;
            // Fallback when there is no device id: the MAC address, else the first 15 characters
            // of the persisted UUID; if reading the UUID fails, the device id stays empty.
            if (ms_strDeviceId.isEmpty()) {
                if (!ms_strMacAddress.isEmpty()) {
                    ms_strDeviceId = ms_strMacAddress;
                    ms_strRealDeviceId = ms_strDeviceId;
                } else {
                    try {
                        uuid = getUUID(context);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        uuid = "";
                    }
                    if (!uuid.isEmpty()) {
                        if (uuid.length() >= 15) {
                            ms_strDeviceId = uuid.substring(0, 15);
                        } else {
                            ms_strDeviceId = uuid;
                        }
                    }
                    ms_strRealDeviceId = ms_strDeviceId;
                }
            }
            // Twelve zeros are written only after the fallback check, so this value never becomes
            // the device id.
            if (ms_strMacAddress.isEmpty()) {
                ms_strMacAddress = "000000000000";
            }
            // Only when a device id exists and no phone number was found does the phone number
            // take the first 12 characters of the device id, the same rule as clearPhoneNumber.
            if (!(ms_strDeviceId.equals("") || !ms_strPhoneNo.equals(""))) {
                if (ms_strDeviceId.length() >= 12) {
                    ms_strPhoneNo = ms_strDeviceId.substring(0, 12);
                } else {
                    ms_strPhoneNo = ms_strDeviceId;
                }
            }
            ms_strDeviceModel = Build.MODEL;
            ms_strOsVersion = Build.VERSION.RELEASE;
            ms_nSdkVersion = Build.VERSION.SDK_INT;
            ms_strPackageId = context.getApplicationInfo().packageName;
            // initialized is set last, so an exception thrown earlier lets a later call run the
            // whole initialization again.
            ms_envNet = getConnectionState(context);
            getVersionName(context);
            initialized = true;
        }
    }

    public static boolean isBetaVersion() {
        return ms_nAppBetaVersion > 0;
    }

    public static boolean isMoTu() {
        return ms_isMoTu;
    }

    public static boolean isNBBlocked() {
        return nbBlocked;
    }

    public static boolean isNasdaqBasic() {
        return nasdaqBasic;
    }

    /**
     * Returns false until a network snapshot exists.
     */
    public static boolean isNetworkOnline() {
        if (ms_envNet == null) {
            return false;
        }
        return ms_envNet.isNetworkAvailable();
    }

    public static boolean isPension() {
        return ms_isPension;
    }

    public static boolean isPensionDesign() {
        return false;
    }

    /**
     * Needs both the flag from initPhoneNumber and a non-empty number; the IPv4 or
     * device-id-derived number from initSystemInfo alone never counts as valid.
     */
    public static boolean isPhoneNoValid() {
        if (!ms_isPhoneNoValid) {
            return false;
        }
        if (ms_strPhoneNo == null || ms_strPhoneNo.equals("")) {
            return false;
        }
        return true;
    }

    public static boolean isRealTablet() {
        return ms_isRealTablet;
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    public static boolean isTx() {
        if (ms_strConnMediaCode.equals(MEDIA_CODE_TX)) {
            return true;
        }
        return false;
    }

    /**
     * Clears the init guard and two feature flags; the other fields, including the pension flag,
     * keep their values until the next initSystemInfo overwrites them.
     */
    public static void releaseSystemInfo() {
        initialized = false;
        nasdaqBasic = false;
        nbBlocked = false;
    }

    public static void resetRunningTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Writes the bytes to the path, appending when append is true and truncating otherwise. A
     * close error after a successful write is only printed; on a write failure the stream is
     * closed and the original throwable is rethrown.
     */
    public static void saveByteArrayToFile(byte[] data, String path, boolean append) throws IOException {
        BufferedOutputStream bos = null;
        try {
            File outputFile = new File(path);
            FileOutputStream fos = append ? new FileOutputStream(outputFile, append) : new FileOutputStream(outputFile);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
            try {
                bos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (Throwable th) {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
            throw th;
        }
    }

    public static void setConnMediaCode(String strConnMediaCode) {
        ms_strConnMediaCode = strConnMediaCode;
    }

    public static void setDeviceId(String deviceId) {
        ms_strDeviceId = deviceId;
    }

    public static void setDeviceModel(String deviceModel) {
        ms_strDeviceModel = deviceModel;
    }

    /**
     * Uppercases the value but keeps any colons, unlike the normalization in initSystemInfo.
     */
    public static void setMacAddress(String device_mac) {
        ms_strMacAddress = device_mac.toUpperCase();
    }

    public static void setNBBlock(boolean flag) {
        nbBlocked = flag;
    }

    public static void setNasdaqBasic(boolean flag) {
        nasdaqBasic = flag;
    }

    public static void setOrderMediaCode(String strOrderMediaCode) {
        ms_strOrderMediaCode = strOrderMediaCode;
    }

    /**
     * Leaves the validity flag as it is, so isPhoneNoValid is not affected.
     */
    public static void setPhoneNo(String strPhoneNo) {
        ms_strPhoneNo = strPhoneNo;
    }

    /**
     * One-way: nothing in this class sets the flag back to false.
     */
    public static void setRealTablet() {
        ms_isRealTablet = true;
    }

    public static void setUseGlobal(boolean flag) {
        useGlobal = flag;
    }

    /**
     * Builds a multi-line Korean summary of the identity and connection fields; the last line uses
     * NetworkState's text form, or "null" before a snapshot exists.
     */
    public static String toStringEx() {
        String result = ("세션 정보 ----------------\n" + "전화번호 : " + ms_strPhoneNo + "\n") + "디바이스번호 : " + ms_strDeviceId + "\n";
        return (((new StringBuilder().append(new StringBuilder().append(new StringBuilder().append(result + "접속매체코드 : " + ms_strConnMediaCode + "\n").append("주문매체코드 : " + ms_strOrderMediaCode + "\n")).append("맥어드레스 : " + ms_strMacAddress + "\n").toString()).append("모델명 : " + ms_strDeviceModel + "\n")).append("OS버전 : " + ms_strOsVersion + "\n")).append("SDK버전 : " + ms_nSdkVersion + "\n")).append("인터넷연결 : " + ms_envNet).toString();
    }

    /**
     * On API levels above 29 this reads launch extras. CLEAR_SETTINGS "1" deletes the config file
     * and CLEAR_ALL "1" empties the app's storage folder, each with a toast on success. When
     * FORMDE_TEST, CONN_IP, VERSION_DOWN and CONN_PORT are all non-empty, it writes them as four
     * key=value lines in UTF-8. Exceptions are printed and swallowed.
     */
    public static void writeSettingAppsConfig(Activity activity) {
        if (!(activity == null || Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q || activity.getIntent() == null || activity.getIntent().getExtras() == null)) {
            try {
                Bundle bundle = activity.getIntent().getExtras();
                FileStorage storageManager = FileStorage.getInstance(activity);
                String clearId = bundle.getString("CLEAR_SETTINGS");
                String clearAllId = bundle.getString("CLEAR_ALL");
                // The boolean from the removal gates the toast, so nothing is shown when removal
                // reports false.
                if ("1".equals(clearId) && storageManager.removeFileFromSD("user/" + configFileName)) {
                    Toast.makeText(activity, getAppName() + " " + configFileName + " 삭제 되었습니다.", Toast.LENGTH_LONG).show();
                }
                if ("1".equals(clearAllId) && storageManager.removeFolderOnSD("")) {
                    Toast.makeText(activity, getAppName() + " 초기화 되었습니다.(최초 설치 상태와 동일)", Toast.LENGTH_LONG).show();
                }
                String formdetest = bundle.getString("FORMDE_TEST");
                String connIp = bundle.getString("CONN_IP");
                String versionDown = bundle.getString("VERSION_DOWN");
                String connPort = bundle.getString("CONN_PORT");
                // The config file is written only when all four extras are present; any missing
                // one skips the write entirely.
                if (!TextUtils.isEmpty(formdetest) && !TextUtils.isEmpty(connIp) && !TextUtils.isEmpty(versionDown) && !TextUtils.isEmpty(connPort)) {
                    OutputStream outputStream = storageManager.getOutputStreamFromSD("user/" + configFileName, false);
                    if (outputStream == null) {
                        storageManager.createFile("user/", configFileName);
                    }
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
                    bufferedWriter.write("FORMDE_TEST=" + formdetest);
                    bufferedWriter.newLine();
                    bufferedWriter.write("CONN_IP=" + connIp);
                    bufferedWriter.newLine();
                    bufferedWriter.write("VERSION_DOWN=" + versionDown);
                    bufferedWriter.newLine();
                    bufferedWriter.write("CONN_PORT=" + connPort);
                    bufferedWriter.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
