/*
 * Keeps the SDK's settings as static getter and setter pairs and adds a few helpers for HTML
 * links, assets, app info and screen or task state. Most setters write a string into DbKeyStore.
 * Most getters read that value first, then fall back to ConfigStore or the app's manifest
 * meta-data, then to a fixed default. Booleans are stored as "Y"/"N" and numbers as decimal
 * strings, so a value written by a setter wins over config from the next getter call on. The class
 * holds no state of its own. Every call reaches the stores through the Context it is given, and
 * some PrefStore-backed values sit beside the DbKeyStore ones.
 */
package com.tms.sdk.settings;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.PowerManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tms.sdk.TmsSdk;
import com.tms.sdk.internal.crypto.CipherEncoder;
import com.tms.sdk.internal.crypto.CipherUtil;
import com.tms.sdk.internal.crypto.StringDecoder;

/**
 * Has only static methods and no fields, so it needs no instance or setup before use. Each method
 * works on whatever store the passed Context opens.
 */
public class SdkSettings {

    /**
     * Parses the JSON array text saved under key in PrefStore. An empty array is built before
     * parsing, so a missing or unparseable value returns that empty array rather than null.
     */
    public static JSONArray arrayFromPrefs(Context context, String key) {
        String json = new PrefStore(context).getString(key);
        JSONArray array = new JSONArray();
        try {
            array = new JSONArray(json);
        } catch (Exception e) {
            // 저장값이 없거나 잘못된 경우 빈 배열 반환
        }
        return array;
    }

    /**
     * Appends one value to the JSON array saved under key by reading the stored text, parsing it,
     * adding the value and writing the whole array back. For example, stored "[1]" with value 2
     * becomes "[1,2]".
     */
    public static void arrayToPrefs(Context context, String key, Object value) {
        PrefStore prefStore = new PrefStore(context);
        String json = prefStore.getString(key);
        try {
            JSONArray array;
            // An empty string stands for nothing stored yet and starts a fresh array. Stored text
            // that is not a valid array throws into the catch, nothing is written, and the old
            // value stays as it was.
            if ("".equals(json)) {
                array = new JSONArray();
            } else {
                array = new JSONArray(json);
            }
            array.put(value);
            prefStore.putString(key, array.toString());
        } catch (Exception e) {
            // 저장값을 배열로 읽을 수 없으면 저장하지 않음
        }
    }

    /**
     * 어플리케이션명 조회
     */
    public static String getApplicationName(Context mContext) {

        // Returns the app's display label. Any failure to look up the app's own ApplicationInfo
        // returns the package name instead.
        PackageManager pm = mContext.getPackageManager();
        ApplicationInfo ai = null;

        try {
            // Looks up the app's own package with flags 0. The label is resolved afterwards
            // through getApplicationLabel.
            ai = pm.getApplicationInfo(mContext.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return mContext.getPackageName();
        } catch (Throwable e) {
            return mContext.getPackageName();
        }
        // The label CharSequence from the PackageManager is cast to String. The null check falls
        // back to the package name when no info was obtained.
        String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : mContext.getPackageName());
        return applicationName;
    }

    /**
     * assets의 tms-sdk.js 스크립트 조회
     */
    public static String getAddScript(Context mContext) {
        // Loads the tms-sdk.js file from the app's assets and returns its text. If the asset
        // cannot be opened or read, the IOException is printed and an empty string is returned.
        String jsonString = "";
        try {
            //open file from asset directory
            AssetManager am = mContext.getAssets();
            InputStream is = am.open("tms-sdk.js");

            //read data from input stream
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            //convert byte to string
            jsonString = new String(buffer);
            return jsonString;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Reads targetSdkVersion from the app's own ApplicationInfo. It returns 0 when the lookup
     * throws, so callers must treat 0 as unknown.
     */
    public static int getTargetVersion(Context mContext) {
        int targetVersion = 0;
        ApplicationInfo ai;
        try {
            ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0);
            targetVersion = ai.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetVersion;
    }

    /**
     * Collects the href targets of anchor tags, keyed 1, 2, 3 in the order they appear. For
     * example, '<a href="x">A</a><a href=y>B</a>' gives {1:"x", 2:"y"}. Input with no anchors
     * gives an empty map.
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, String> getLinkFromHtml(String content) {
        Map<Integer, String> linkMap = new HashMap<>();
        int linkIndex = 1; //link SEQ
        // Group 1 takes an optional opening quote, group 2 the URL up to a quote, '>' or
        // whitespace, and \1 requires the same quote to close it. Group 3 holds any further
        // attributes and group 4 the link text. The lazy .*? makes each match end at the first
        // closing </a>.
        Pattern pattern = Pattern.compile("<a\\s*href\\s*=\\s*([\"']*)([^\"'>\\s]+)\\1(.*?)>(.*?)</a>"); //link 패턴 매칭
        Matcher m = pattern.matcher(content);
        while (m.find()) {
            linkMap.put(linkIndex, m.group(2));
            linkIndex++;
        }
        return linkMap;
    }

    public static String replaceLink(String content) {
        int linkIndex = 1;
        StringBuffer text = new StringBuffer();
        Pattern pattern = Pattern.compile("<a\\s*href\\s*=\\s*([\"']*)([^\"'>\\s]+)\\1(.*?)>(.*?)</a>");
        Matcher m = pattern.matcher(content);
        while (m.find()) {
            String replaceStr = m.group(0).replace(m.group(2), "click://" + linkIndex);
            // quoteReplacement is needed so that '$' or '\' in the anchor text are copied as they
            // are, not read as group references by appendReplacement.
            m.appendReplacement(text, Matcher.quoteReplacement(replaceStr));
            linkIndex++;
        }
        // appendTail copies the text after the last anchor. Without it, everything after the final
        // link would be dropped.
        m.appendTail(text);
        return text.toString();
    }

    /**
     * A null message is ignored, so the message stored before it stays in place.
     */
    public static void setBigNotiContextMsg(Context mContext, String msg) {
        if (msg != null) {
            DbKeyStore.setDBKey(mContext, "TMS_NOTI_CONTENT", msg);
        }
    }

    /**
     * Takes the DbKeyStore message first, then the TMS_NOTI_CONTENT manifest meta-data, and
     * returns null when neither is set. The NameNotFoundException path returns "" instead, so
     * callers may see either null or "" for no message.
     */
    public static String getBigNotiContextMsg(Context context) {
        try {
            String msg = DbKeyStore.getDBKey(context, "TMS_NOTI_CONTENT");
            if (msg != null) { // db에 등록된 메시지 사용
                return msg;
            }
            ApplicationInfo metaAi = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. The ternary keeps that
            // case from throwing and falls through to the null return.
            String metaMsg = metaAi.metaData != null ? (String) metaAi.metaData.get("TMS_NOTI_CONTENT") : null;
            if (!TextUtils.isEmpty(metaMsg)) {
                return metaMsg;
            } else {
                return null;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void setIconId(Context mContext, int iconId) {
        DbKeyStore.setDBKey(mContext, "TMS_SET_ICON", String.valueOf(iconId));
    }

    /**
     * Parses the stored icon id when one is present, else reads the TMS_SET_ICON integer from
     * manifest meta-data. Any exception, such as absent meta-data, a missing key or non-numeric
     * text, is printed and yields 0.
     */
    public static int getIconId(Context context) {
        try {
            String methodIconId = DbKeyStore.getDBKey(context, "TMS_SET_ICON");
            if (!TextUtils.isEmpty(methodIconId)) {
                return Integer.parseInt(methodIconId);
            } else {
                // The (int) cast unboxes the meta-data object. A missing key gives null and a
                // NullPointerException, and a non-integer value gives a ClassCastException; the
                // catch handles both.
                int iconId = (int) context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("TMS_SET_ICON");
                return iconId;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Stores the given int as a decimal string under TMS_SET_NOTI_SOUND. getNotiSound parses it
     * back.
     */
    public static void setNotiSound(Context mContext, int iconId) {
        DbKeyStore.setDBKey(mContext, "TMS_SET_NOTI_SOUND", String.valueOf(iconId));
    }

    /**
     * Follows the same order as getIconId, stored value then TMS_SET_NOTI_SOUND meta-data, but a
     * failure returns 0 without printing the exception.
     */
    public static int getNotiSound(Context context) {
        try {
            String iconId = DbKeyStore.getDBKey(context, "TMS_SET_NOTI_SOUND");
            if (!TextUtils.isEmpty(iconId)) {
                return Integer.parseInt(iconId);
            } else {
                int methodIconId = (int) context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("TMS_SET_NOTI_SOUND");
                return methodIconId;
            }

        } catch (Exception e) {
            return 0;
        }
    }

    public static void setLargeIconId(Context mContext, int iconId) {
        DbKeyStore.setDBKey(mContext, "TMS_SET_LARGE_ICON", String.valueOf(iconId));
    }

    /**
     * Follows the same order for TMS_SET_LARGE_ICON, with 0 returned on any failure.
     */
    public static int getLargeIconId(Context context) {
        try {
            String methodIconId = DbKeyStore.getDBKey(context, "TMS_SET_LARGE_ICON");
            if (!TextUtils.isEmpty(methodIconId)) {
                return Integer.parseInt(methodIconId);
            } else {
                int iconId = (int) context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("TMS_SET_LARGE_ICON");
                return iconId;
            }

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Stores the color as a signed decimal string. getNotiBackColor turns it into a hex string
     * when read.
     */
    public static void setNotiBackColor(Context mContext, int backColor) {
        DbKeyStore.setDBKey(mContext, "TMS_NOTI_BACK", String.valueOf(backColor));
    }

    /**
     * Returns a color string: the stored int as "#RRGGBB", else the TMS_NOTI_BACK meta-data string
     * as written, else "#3e3e3e".
     */
    public static String getNotiBackColor(Context mContext) {
        String backColor = "#3e3e3e";
        try {
            String methodBackColor = DbKeyStore.getDBKey(mContext, "TMS_NOTI_BACK");
            if (!TextUtils.isEmpty(methodBackColor)) {
                // Masking with 0xFFFFFF drops the alpha byte, leaving six hex digits. For example,
                // stored "-16776961" (0xFF0000FF) becomes "#0000FF". Only NameNotFoundException is
                // caught here, so non-numeric stored text throws to the caller.
                backColor = String.format("#%06X", 0xFFFFFF & Integer.parseInt(methodBackColor));
            } else {
                ApplicationInfo metaAi = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                // The meta-data string is returned unchanged, with no format check or case
                // normalising.
                backColor = metaAi.metaData != null ? (String) metaAi.metaData.get("TMS_NOTI_BACK") : null;
                if (!TextUtils.isEmpty(backColor)) {
                    return backColor;
                } else {
                    // The default is restored here because the line above may have left backColor
                    // null or empty.
                    backColor = "#3e3e3e";
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, backColor still holds the default it started with.
            e.printStackTrace();
        }
        return backColor;
    }

    /**
     * apiServerUrl 조회
     */
    public static String getServerUrl(Context context) {
        // A DbKeyStore "server_url" value overrides the ConfigStore "api_server_url" entry. If
        // either read throws, the initial empty string is returned.
        String apiServerUrl = "";
        try {
            String dbkey = DbKeyStore.getDBKey(context, "server_url");
            if (!TextUtils.isEmpty(dbkey)) {
                apiServerUrl = dbkey;
            } else {
                apiServerUrl = ConfigStore.getString(context, "api_server_url");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiServerUrl;
    }

    /**
     * gcmProjectId 조회
     */
    public static String getGCMProjectId(Context context) {
        // Uses the DbKeyStore value when it is non-empty, else the ConfigStore value. The config
        // value is returned even when empty, because both branches end by returning dbkeyValue.
        String dbkeyValue = DbKeyStore.getDBKey(context, "gcm_project_id");
        if (!TextUtils.isEmpty(dbkeyValue)) {
            return dbkeyValue;
        } else {
            dbkeyValue = ConfigStore.getString(context, "gcm_project_id");
            if (!TextUtils.isEmpty(dbkeyValue)) {
                return dbkeyValue;
            }

        }
        return dbkeyValue;
    }


    /**
     * MQTT interval 조회
     */

    public static String getMQTTPollingInterval(Context context) {
        // Read only from ConfigStore, with no DbKeyStore override. Null, empty or a thrown read
        // all give "1800", and the value stays a string for callers to parse.
        String mqttPollingInterval = "1800";
        try {
            mqttPollingInterval = ConfigStore.getString(context, "mqtt_polling_interval");
            if (mqttPollingInterval == null || mqttPollingInterval.equals("")) {
                mqttPollingInterval = "1800";
            }
        } catch (Exception e) {
            mqttPollingInterval = "1800";
            e.printStackTrace();
        }
        return mqttPollingInterval;
    }


    /**
     * MQTT flag 조회
     */
    public static String getMQTTFlag(Context context) {
        // Takes the DbKeyStore value written by setMQTTFlag first, then ConfigStore, then "N" when
        // both are empty or a read throws.
        String mqttFlag = "N";
        try {
            String dbKeyValue = DbKeyStore.getDBKey(context, "mqtt_flag");
            if (!TextUtils.isEmpty(dbKeyValue)) {
                mqttFlag = dbKeyValue;
            } else {
                mqttFlag = ConfigStore.getString(context, "mqtt_flag");
                if (TextUtils.isEmpty(mqttFlag)) {
                    mqttFlag = "N";
                }
            }

        } catch (Exception e) {
            mqttFlag = "N";
            e.printStackTrace();
        }
        return mqttFlag;
    }

    /**
     * MQTT serverUrl 조회
     */
    public static String getMQTTServerUrl(Context context) {
        // The transport follows the private protocol value: only "S" picks the SSL URL, and any
        // other value, including null, picks TCP. In each branch a stored URL overrides
        // ConfigStore, and the result is "" if a read throws.
        String serverurl = "";
        try {
            String protocol;
            if ("S".equals(getPrivateProtocol(context))) {
                // The DbKeyStore key names ("mqtt_server_ssl_url") differ from the ConfigStore
                // names ("mqtt_server_url_ssl"). Renaming either side alone breaks that fallback.
                protocol = DbKeyStore.getDBKey(context, "mqtt_server_ssl_url");
                if (TextUtils.isEmpty(protocol)) {
                    protocol = ConfigStore.getString(context, "mqtt_server_url_ssl");
                }
            } else {
                protocol = DbKeyStore.getDBKey(context, "mqtt_server_tcp_url");
                if (TextUtils.isEmpty(protocol)) {
                    protocol = ConfigStore.getString(context, "mqtt_server_url_tcp");
                }
            }
            serverurl = protocol;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverurl;
    }


    /**
     * MQTT keepalive 조회
     */
    public static String getMQTTServerKeepAlive(Context context) {
        // Read only from ConfigStore. Null, empty or a thrown read all give "400".
        String mqttServerKeepAlive = "400";
        try {
            mqttServerKeepAlive = ConfigStore.getString(context, "mqtt_server_keepalive");
            if (mqttServerKeepAlive == null || mqttServerKeepAlive.equals("")) {
                mqttServerKeepAlive = "400";
            }
        } catch (Exception e) {
            mqttServerKeepAlive = "400";
            e.printStackTrace();
        }
        return mqttServerKeepAlive;
    }

    /**
     * getMQTTServerUrl treats only "S" as SSL, so any other string stored here selects TCP.
     */
    public static void setPrivateProtocol(Context context, String privateProtocol) {
        DbKeyStore.setDBKey(context, "private_protocol", privateProtocol);
    }

    public static String getPrivateProtocol(Context context) {
        return DbKeyStore.getDBKey(context, "private_protocol");
    }

    /**
     * Expects at least two arguments, index 0 the SSL URL and index 1 the TCP URL; fewer throws
     * ArrayIndexOutOfBoundsException. A null or empty entry leaves that stored URL as it was, so
     * passing "" updates only the other one.
     */
    public static void setMQTTServerUrl(Context context, String... mqtt_server_url) {
        if (!TextUtils.isEmpty(mqtt_server_url[0])) {
            DbKeyStore.setDBKey(context, "mqtt_server_ssl_url", mqtt_server_url[0]);
        }
        if (!TextUtils.isEmpty(mqtt_server_url[1])) {
            DbKeyStore.setDBKey(context, "mqtt_server_tcp_url", mqtt_server_url[1]);
        }
    }

    public static void setMQTTFlag(Context context, boolean isEnable) {
        DbKeyStore.setDBKey(context, "mqtt_flag", isEnable ? "Y" : "N");
    }

    /**
     * Read only from ConfigStore, with "N" for null, empty or a thrown read.
     */
    public static String getMQTTPollingFlag(Context context) {
        String mqttPollingFlag = "N";
        try {
            mqttPollingFlag = ConfigStore.getString(context, "mqtt_polling_flag");
            if (mqttPollingFlag == null || mqttPollingFlag.equals("")) {
                mqttPollingFlag = "N";
            }
        } catch (Exception e) {
            mqttPollingFlag = "N";
            e.printStackTrace();
        }
        return mqttPollingFlag;
    }


    /**
     * 10진수 BackgroundRGB color 을 저장한다.
     *
     * @param color
     *            background RGB color
     */
    public static void setBackgroundColor(Context mContext, int color) {

        // Color ints that carry alpha are usually negative, and String.valueOf keeps the sign so
        // that Integer.parseInt restores the exact value.
        DbKeyStore.setDBKey(mContext, "backgroundColor", String.valueOf(color));
    }

    /**
     * Integer.parseInt throws on null or non-numeric text, so an unset value falls into the catch
     * and yields Color.WHITE. The style getters below all use this parse-or-default pattern with
     * their own defaults.
     */
    public static int getBackgroundColor(Context context) {
        String methodColor = DbKeyStore.getDBKey(context, "backgroundColor");
        try {
            return Integer.parseInt(methodColor);

        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    /**
     * @param sCornerStyle 모양
     */
    public static void setCornerStyle(Context context, int sCornerStyle) {

        DbKeyStore.setDBKey(context, "cornerStyle", String.valueOf(sCornerStyle));
    }

    /**
     * An unset or unparseable corner style gives 1.
     */
    public static int getCornerStyle(Context context) {
        String methodColor = DbKeyStore.getDBKey(context, "cornerStyle");
        try {
            return Integer.parseInt(methodColor);

        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * 10진수 textColor RGB color 을 저장한다.
     *
     * @param color textColor RGB color
     */
    public static void setContentTextColor(Context mContext, int color) {

        DbKeyStore.setDBKey(mContext, "contentTextColor", String.valueOf(color));
    }

    /**
     * An unset or unparseable text color gives Color.BLACK.
     */
    public static int getContentTextColor(Context context) {
        String methodColor = DbKeyStore.getDBKey(context, "contentTextColor");
        try {
            return Integer.parseInt(methodColor);

        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    /**
     * text size 을 저장한다.
     *
     * @param size text size
     */
    public static void setContentTextSize(Context mContext, int size) {

        DbKeyStore.setDBKey(mContext, "contentTextSize", String.valueOf(size));
    }

    /**
     * An unset or unparseable text size gives 16.
     */
    public static int getContentTextSize(Context context) {
        String methodColor = DbKeyStore.getDBKey(context, "contentTextSize");
        try {
            return Integer.parseInt(methodColor);

        } catch (Exception e) {
            return 16;
        }
    }

    /**
     *  leftButtonText 을 저장한다.
     *
     * @param text button text
     */
    public static void setLeftButtonText(Context context, String text) {
        // Null is ignored, but an empty string is stored. getLeftButtonText then returns that
        // empty string.
        if (text != null) {
            DbKeyStore.setDBKey(context, "leftButtonText", text);
        }

    }

    /**
     * Has no default: the value is returned exactly as DbKeyStore gives it, including when nothing
     * was stored.
     */
    public static String getLeftButtonText(Context context) {
        String methodText = DbKeyStore.getDBKey(context, "leftButtonText");
        return methodText;
    }

    /**
     * 10진수 left buttonBackground RGB color 을 저장한다.
     *
     * @param color left buttonBackground RGB color
     */
    public static void setLeftButtonBackgroundColor(Context mContext, int color) {
        DbKeyStore.setDBKey(mContext, "leftButtonBackgroundColor", String.valueOf(color));
    }

    /**
     * An unset or unparseable value gives -2039584. getRightButtonBackgroundColor uses the same
     * number.
     */
    public static int getLeftButtonBackgroundColor(Context context) {
        String methodColor = DbKeyStore.getDBKey(context, "leftButtonBackgroundColor");
        try {
            return Integer.parseInt(methodColor);

        } catch (Exception e) {
            return -2039584;
        }
    }

    /**
     * 10진수 left leftButton text RGB color 을 저장한다.
     *
     * @param color left leftButton text RGB color
     */
    public static void setLeftButtonTextColor(Context mContext, int color) {

        DbKeyStore.setDBKey(mContext, "leftButtonTextColor", String.valueOf(color));
    }

    /**
     * An unset or unparseable left button text color gives Color.BLACK.
     */
    public static int getLeftButtonTextColor(Context context) {
        String methodColor = DbKeyStore.getDBKey(context, "leftButtonTextColor");
        try {
            return Integer.parseInt(methodColor);

        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    /**
     * leftButton text size 을 저장한다.
     *
     * @param size leftButton text size
     */
    public static void setLeftButtonTextSize(Context mContext, int size) {

        DbKeyStore.setDBKey(mContext, "leftButtonTextSize", String.valueOf(size));
    }

    /**
     * An unset or unparseable left button text size gives 16.
     */
    public static int getLeftButtonTextSize(Context context) {
        String methodColor = DbKeyStore.getDBKey(context, "leftButtonTextSize");
        try {
            return Integer.parseInt(methodColor);

        } catch (Exception e) {
            return 16;
        }
    }

    /**
     * leftButtonClickActionListener를 저장한다.
     * @param action BroadCastReceiver action
     */
    public static void setLeftButtonClickListenerAction(Context context, String action) {
        // Null or empty actions are ignored, so the getter keeps returning its default action
        // string.
        if (!TextUtils.isEmpty(action)) {
            DbKeyStore.setDBKey(context, "leftButtonClickListenerAction", action);
        }
    }

    /**
     * Returns "sdk.defaultdialog.click.left" when no action is stored. The right button uses the
     * matching ".right" string.
     */
    public static String getLeftButtonClickListenerAction(Context context) {
        String actionString = DbKeyStore.getDBKey(context, "leftButtonClickListenerAction");
        if (!TextUtils.isEmpty(actionString)) {
            return actionString;
        } else {
            return "sdk.defaultdialog.click.left";
        }

    }

    /**
     * leftButtonClickReceiver 클래스를 저장한다.
     * @param clzz BroadcastReceiver 클래스명
     */
    public static void setLeftButtonClickListenerReceiver(Context context, Class clzz) {
        // Stores the class's canonical name. For local or anonymous classes getCanonicalName
        // returns null, and that null is what gets stored.
        if (clzz != null) {
            DbKeyStore.setDBKey(context, "leftButtonClickListenerReceiver", clzz.getCanonicalName());
        }
    }
    /**
     * Has no fallback: it returns exactly what DbKeyStore holds for the receiver name.
     */
    public static String getLeftButtonClickListenerReceiver(Context context) {
        String actionString = DbKeyStore.getDBKey(context, "leftButtonClickListenerReceiver");
        return actionString;

    }

    /**
     * rightButtonText을 저장한다.
     *
     * @param text button text
     */
    public static void setRightButtonText(Context context, String text) {
        // Null is ignored, but an empty string is stored as it is.
        if (text != null) {
            DbKeyStore.setDBKey(context, "rightButtonText", text);
        }

    }

    public static String getRightButtonText(Context context) {
        String methodText = DbKeyStore.getDBKey(context, "rightButtonText");
        return methodText;
    }

    /**
     * 10진수 Right buttonBackground RGB color 을 저장한다.
     *
     * @param color Right buttonBackground RGB color
     */
    public static void setRightButtonBackgroundColor(Context mContext, int color) {
        DbKeyStore.setDBKey(mContext, "rightButtonBackgroundColor", String.valueOf(color));
    }

    /**
     * An unset or unparseable value gives -2039584, the same as the left button.
     */
    public static int getRightButtonBackgroundColor(Context context) {
        String methodColor = DbKeyStore.getDBKey(context, "rightButtonBackgroundColor");
        try {
            return Integer.parseInt(methodColor);

        } catch (Exception e) {
            return -2039584;
        }
    }

    /**
     * 10진수 Right RightButton text RGB color 을 저장한다.
     *
     * @param color Right RightButton text RGB color
     */
    public static void setRightButtonTextColor(Context mContext, int color) {

        DbKeyStore.setDBKey(mContext, "rightButtonTextColor", String.valueOf(color));
    }

    /**
     * An unset or unparseable right button text color gives Color.BLACK.
     */
    public static int getRightButtonTextColor(Context context) {
        String methodColor = DbKeyStore.getDBKey(context, "rightButtonTextColor");
        try {
            return Integer.parseInt(methodColor);

        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    /**
     * RightButton text size 을 저장한다.
     *
     * @param size RightButton text size
     */
    public static void setRightButtonTextSize(Context mContext, int size) {

        DbKeyStore.setDBKey(mContext, "rightButtonTextSize", String.valueOf(size));
    }

    /**
     * An unset or unparseable right button text size gives 16.
     */
    public static int getRightButtonTextSize(Context context) {
        String methodColor = DbKeyStore.getDBKey(context, "rightButtonTextSize");
        try {
            return Integer.parseInt(methodColor);

        } catch (Exception e) {
            return 16;
        }
    }

    /**
     * rightButtonClickActionListener를 저장한다.
     * @param action BroadCastReceiver action
     */
    public static void setRightButtonClickListenerAction(Context context, String action) {
        // Null or empty actions are ignored, so the default from the getter stays in effect.
        if (!TextUtils.isEmpty(action)) {
            DbKeyStore.setDBKey(context, "rightButtonClickListenerAction", action);
        }
    }

    public static String getRightButtonClickListenerAction(Context context) {
        String actionString = DbKeyStore.getDBKey(context, "rightButtonClickListenerAction");
        if (!TextUtils.isEmpty(actionString)) {
            return actionString;
        } else {
            return "sdk.defaultdialog.click.right";
        }

    }

    /**
     * rightButtonClickReceiver 클래스를 저장한다.
     * @param clzz BroadcastReceiver 클래스명
     */
    public static void setRightButtonClickListenerReceiver(Context context, Class clzz) {
        // Stores the canonical class name, which is null for local or anonymous classes.
        if (clzz != null) {
            DbKeyStore.setDBKey(context, "rightButtonClickListenerReceiver", clzz.getCanonicalName());
        }
    }

    public static String getRightButtonClickListenerReceiver(Context context) {
        String actionString = DbKeyStore.getDBKey(context, "rightButtonClickListenerReceiver");
        return actionString;
    }

    /**
     * title text size 을 저장한다.
     *
     * @param size title text size
     */
    public static void setTitleTextSize(Context mContext, int size) {

        DbKeyStore.setDBKey(mContext, "titleTextSize", String.valueOf(size));
    }

    /**
     * An unset or unparseable title size gives 20.
     */
    public static int getTitleTextSize(Context context) {
        String methodColor = DbKeyStore.getDBKey(context, "titleTextSize");
        try {
            return Integer.parseInt(methodColor);

        } catch (Exception e) {
            return 20;
        }
    }

    /**
     * 10진수 title text RGB color 을 저장한다.
     *
     * @param color title text RGB color
     */
    public static void setTitleTextColor(Context mContext, int color) {

        DbKeyStore.setDBKey(mContext, "titleTextColor", String.valueOf(color));
    }

    /**
     * An unset or unparseable title color gives Color.BLACK.
     */
    public static int getTitleTextColor(Context context) {
        String methodColor = DbKeyStore.getDBKey(context, "titleTextColor");
        try {
            return Integer.parseInt(methodColor);

        } catch (Exception e) {
            return Color.BLACK;
        }
    }


    /**
     * @return cancelable
     */
    public static boolean isCancellable(Context mContext) {
        // Only the exact string "Y" counts as true. Unset, "N" or any other text gives false, and
        // the other Y/N flag getters here use the same test.
        if ("Y".equals(DbKeyStore.getDBKey(mContext, "isCancellable"))) {
            return true;
        } else {
            return false;
        }
    }

    public static void setCancellable(Context mContext, boolean isCancelable) {
        DbKeyStore.setDBKey(mContext, "isCancellable", isCancelable ? "Y" : "N");
    }

    public static boolean isDimOnOutside(Context mContext) {
        if ("Y".equals(DbKeyStore.getDBKey(mContext, "isDimOnOutside"))) {
            return true;
        } else {
            return false;
        }
    }

    public static void setDimOnOutside(Context mContext, boolean isDimOnOutside) {
        DbKeyStore.setDBKey(mContext, "isDimOnOutside", isDimOnOutside ? "Y" : "N");
    }

    /**
     * 그림자 추가 여부 체크
     */
    public static boolean isHasShadow(Context mContext) {
        if ("Y".equals(DbKeyStore.getDBKey(mContext, "hasShadow"))) {
            return true;
        } else {
            return false;
        }
    }

    public static void setHasShadow(Context mContext, boolean hasShadow) {
        DbKeyStore.setDBKey(mContext, "hasShadow", hasShadow ? "Y" : "N");
    }

    /**
     * 전환 효과 추가 여부 체크
     */
    public static boolean isHasTransition(Context mContext) {
        if ("Y".equals(DbKeyStore.getDBKey(mContext, "hasTransition"))) {
            return true;
        } else {
            return false;
        }
    }

    public static void setHasTransition(Context mContext, boolean hasTransition) {
        DbKeyStore.setDBKey(mContext, "hasTransition", hasTransition ? "Y" : "N");
    }


    /**
     * Lock-screen display stays off unless "Y" has been stored.
     */
    public static boolean isShowOnLockScreen(Context mContext) {
        if ("Y".equals(DbKeyStore.getDBKey(mContext, "showOnLockScreen"))) {
            return true;
        } else {
            return false;
        }
    }

    public static void setShowOnLockScreen(Context mContext, boolean isShowOnLockScreen) {
        DbKeyStore.setDBKey(mContext, "showOnLockScreen", isShowOnLockScreen ? "Y" : "N");
    }

    /**
     * Encodes the key with getDefaultEncKey before storing it. getEncKey reads it back through
     * CipherUtil.decrypt with that same key, so both must keep using getDefaultEncKey.
     */
    public static void setEncKey(Context mContext, String enc_key){
        DbKeyStore.setDBKey(mContext, "enc_key", CipherEncoder.encode(enc_key, getDefaultEncKey()));
    }

    public static void setNotificationChannelDescription(Context mContext, String cd) {
        if (cd != null) {
            DbKeyStore.setDBKey(mContext, "notification_channel_description", cd);
        }
    }

    public static String getNotificationChannelDescription(Context context) {
        // Has no default: callers get whatever DbKeyStore holds for the description.
        String cd = DbKeyStore.getDBKey(context, "notification_channel_description");
        return cd;
    }

    public static void setNotificationChannelName(Context mContext, String cn) {
        if (cn != null) {
            DbKeyStore.setDBKey(mContext, "notification_channel_name", cn);
        }
    }

    /**
     * Falls back to the app's display label from getApplicationName when no channel name is
     * stored.
     */
    public static String getNotificationChannelName(Context context) {
        String cn = DbKeyStore.getDBKey(context, "notification_channel_name");
        if (!TextUtils.isEmpty(cn))
            return cn;
        else
            return getApplicationName(context);
    }

    public static void setNotificationChannelImportance(Context mContext, int importance) {
        DbKeyStore.setDBKey(mContext, "notification_importance", String.valueOf(importance));
    }

    /**
     * An unset or unparseable value is swallowed and gives NotificationManager.IMPORTANCE_HIGH.
     */
    public static int getNotificationChannelImportance(Context context) {
        String methodColor = DbKeyStore.getDBKey(context, "notification_importance");
        try {
            if (!TextUtils.isEmpty(methodColor))
                return Integer.parseInt(methodColor);

        } catch (Exception e) {
        }
        return NotificationManager.IMPORTANCE_HIGH;
    }

    public static void setCanModifyNotificationChannelByUser(Context mContext, boolean isModify) {
        DbKeyStore.setDBKey(mContext, "can_modify_notification_channel_by_user", isModify ? "Y" : "N");
    }

    /**
     * Returns true only for a stored "Y". An unset value gives false.
     */
    public static boolean isCanModifyNotificationChannelByUser(Context context) {
        String methodColor = DbKeyStore.getDBKey(context, "can_modify_notification_channel_by_user");
        if (!TextUtils.isEmpty(methodColor))
            return methodColor.equals("Y");
        return false;
    }

    public static void setNotificationPriority(Context mContext, int priority) {
        DbKeyStore.setDBKey(mContext, "notification_priority", String.valueOf(priority));
    }

    /**
     * An unset or unparseable value gives 2.
     */
    public static int getNotificationPriority(Context context) {
        String productPriority = DbKeyStore.getDBKey(context, "notification_priority");
        try {
            if (!TextUtils.isEmpty(productPriority))
                return Integer.parseInt(productPriority);

        } catch (Exception e) {
        }
        return 2;
    }

    /**
     * Builds {"msgId": msgid, "workday": DateUtil.getNowDate()}. It returns null instead of a
     * partial object if a put throws.
     */
    public static JSONObject getReadParam(String msgid) {
        JSONObject parseParam = new JSONObject();
        try {
            parseParam.put("msgId", msgid);
            parseParam.put("workday", DateUtil.getNowDate());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return parseParam;
    }

    public static String getLicenseFlag(Context context) {
        String flag = DbKeyStore.getDBKey(context, "license_flag");
        return flag;
    }

    public static String getPrivateLogFlag(Context context) {
        String privatelogflag = DbKeyStore.getDBKey(context, "private_log_flag");
        return privatelogflag;
    }

    public static void setLicenseFlag(Context context, String licenseFlag) {
        DbKeyStore.setDBKey(context, "license_flag", licenseFlag);
    }

    public static void setPrivateFlag(Context context, String privateFlag) {
        DbKeyStore.setDBKey(context, "private_flag", privateFlag);
    }

    /**
     * The value is written by setPrivateFlag. It is not the same key as private_protocol or
     * private_log_flag.
     */
    public static String getPrivateFlag(Context context) {
        return DbKeyStore.getDBKey(context, "private_flag");
    }

    /**
     * Tries the DbKeyStore class name, then ConfigStore. There is no further default, so the
     * result may be empty.
     */
    public static String getNotificationClickListenerClass(Context context) {
        String receiverClass = DbKeyStore.getDBKey(context, "noti_receiver_class");

        if (!TextUtils.isEmpty(receiverClass)) {
            return receiverClass;
        } else {
            String mReceiverClass = ConfigStore.getString(context, "noti_receiver_class");
            return mReceiverClass;
        }
    }

    /**
     * Tries DbKeyStore, then ConfigStore, under the same key name, with no default of its own.
     */
    public static String getNotificationEventListenerClass(Context context) {
        String receiverClass = DbKeyStore.getDBKey(context, "push_receiver_class");

        if (!TextUtils.isEmpty(receiverClass)) {
            return receiverClass;
        } else {
            String mReceiverClass = ConfigStore.getString(context, "push_receiver_class");
            return mReceiverClass;
        }
    }

    /**
     * Tries DbKeyStore, then ConfigStore, and returns true when neither is set. This flag defaults
     * to on, unlike most flags here.
     */
    public static boolean isWakeLockScreen(Context context) {

        String flag = DbKeyStore.getDBKey(context, "screen_wakeup_flag");
        if (!TextUtils.isEmpty(flag)) {
            return "Y".equals(flag);
        } else {
            String screen_wakeup_flag = ConfigStore.getString(context, "screen_wakeup_flag");
            if (!TextUtils.isEmpty(screen_wakeup_flag)) {
                return "Y".equals(screen_wakeup_flag);

            } else {
                return true;
            }
        }
    }

    public static void setWakeLockScreen(Context context, boolean enabled) {
        DbKeyStore.setDBKey(context, "screen_wakeup_flag", String.valueOf(enabled ? "Y" : "N"));
    }

    /**
     * Reads from PrefStore, not DbKeyStore, and pairs with setDeviceCertStatus.
     */
    public static String getDeviceCertStatus(Context context) {
        return new PrefStore(context).getString("pref_devicecert_status");
    }

    /**
     * Writes the id to both DbKeyStore and PrefStore ("pref_app_user_id"). getAppUserId reads only
     * the DbKeyStore copy.
     */
    public static void setAppUserId(Context context, String app_user_id) {
        DbKeyStore.setDBKey(context, "app_user_id", app_user_id);
        new PrefStore(context).putString("pref_app_user_id", app_user_id);
    }

    public static String getAppUserId(Context context) {
        String app_user_id = DbKeyStore.getDBKey(context, "app_user_id");
        return app_user_id;
    }

    public static void setPopupActivity(Context mContext, Class clzz) {
        if (clzz != null) {
            DbKeyStore.setDBKey(mContext, "push_popup_activity", clzz.getCanonicalName());
        }
    }

    /**
     * Tries the stored activity class name, then the ConfigStore entry, with no default after
     * that.
     */
    public static String getPopupActivity(Context context) {
        String activityClazz = DbKeyStore.getDBKey(context, "push_popup_activity");
        if (!TextUtils.isEmpty(activityClazz)) {
            return activityClazz;
        } else {
            String mActivityClazz = ConfigStore.getString(context, "push_popup_activity");
            return mActivityClazz;
        }
    }

    /**
     * Defaults to false when nothing is stored.
     */
    public static boolean isShowPopupActivityWhenForeground(Context context) {
        String isPopupActivitySet = DbKeyStore.getDBKey(context, "ispopup_activity");
        if (!TextUtils.isEmpty(isPopupActivitySet)) {
            return "Y".equals(isPopupActivitySet);
        } else {
            return false;
        }
    }

    public static void setShowPopupActivityWhenForeground(Context context, Boolean checkFlag) {

        // checkFlag is unboxed here, so a null Boolean throws NullPointerException.
        DbKeyStore.setDBKey(context, "ispopup_activity", checkFlag ? "Y" : "N");
    }

    /**
     * Returns a boxed Boolean that is true only for a stored "Y".
     */
    public static Boolean getNotiOrPopup(Context context) {
        String popupflag = DbKeyStore.getDBKey(context, "notiorpopup_setting");
        return "Y".equals(popupflag);
    }

    public static void setNotiOrPopup(Context context, Boolean checkFlag) {
        // checkFlag is unboxed, so a null argument throws NullPointerException.
        DbKeyStore.setDBKey(context, "notiorpopup_setting", checkFlag ? "Y" : "N");
    }

    public static String getCustId(Context context) {
        String cust_id = DbKeyStore.getDBKey(context, "cust_id");
        return cust_id;
    }

    public static void setCustId(Context context, String cust_id) {
        DbKeyStore.setDBKey(context, "cust_id", cust_id);
    }

    /**
     * Builds the key at run time with StringDecoder from a fixed constant. setEncKey and getEncKey
     * both depend on it returning the same value.
     */
    public static String getDefaultEncKey(){
        return StringDecoder.run("Hv-m_u_s_o_n_r_d");
    }

    public static String getGCMToken(Context context) {
        return DbKeyStore.getDBKey(context, "registration_id");
    }

    public static void setGCMToken(Context context, String gcmToken) {
        DbKeyStore.setDBKey(context, "registration_id", gcmToken);
    }

    public static String getUUID(Context context) {
        return DbKeyStore.getDBKey(context, "uuid");
    }

    public static void setUUID(Context context, String uuid) {
        DbKeyStore.setDBKey(context, "uuid", uuid);
    }

    /**
     * Tries the DbKeyStore app key, then ConfigStore. It returns "" only when a read throws.
     */
    public static String getApplicationKey(Context context) {
        try {
            String appKey = DbKeyStore.getDBKey(context, "app_key");
            if (!TextUtils.isEmpty(appKey)) {
                return appKey;
            } else {
                return ConfigStore.getString(context, "app_key");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setApplicationKey(Context context, String appKey) {
        DbKeyStore.setDBKey(context, "app_key", appKey);
    }

    /**
     * Passes the stored enc_key through CipherUtil.decrypt with the default key, which undoes the
     * encoding done in setEncKey.
     */
    public static String getEncKey(Context context){
        String enc_key = DbKeyStore.getDBKey(context, "enc_key");
        String encKey = CipherUtil.decrypt(enc_key, getDefaultEncKey());
        return encKey;
    }

    /**
     * Read only from ConfigStore. Null, empty or a thrown read all give "Y", and the exception
     * message is logged.
     */
    public static String getEnableUUIDFlag(Context context) {
        try {
            String enableTmsUUID = ConfigStore.getString(context, "enable_TmsUUID");
            if (enableTmsUUID != null && enableTmsUUID.length() > 0) {
                return enableTmsUUID;
            } else {
                return "Y";
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return "Y";
    }

    public static String getSDKLockFlag(Context context) {
        return DbKeyStore.getDBKey(context, "sdk_lock_flag");
    }

    public static void setSDKLockFlag(Context context, String sdk_lock_flag) {
        DbKeyStore.setDBKey(context, "sdk_lock_flag", sdk_lock_flag);
    }

    /**
     * Tries the DbKeyStore action, then ConfigStore, then "com.tms.sdk.push." plus the package
     * name. For package "com.example.app" that gives "com.tms.sdk.push.com.example.app".
     */
    public static String getNotificationEventListenerAction(Context context) {
        String action = DbKeyStore.getDBKey(context, "push_receiver_action");
        if (!TextUtils.isEmpty(action)) {
            return action;
        } else {
            String mAction = ConfigStore.getString(context, "push_receiver_action");
            if (!TextUtils.isEmpty(mAction)) {
                return mAction;
            }
        }
        return "com.tms.sdk.push." + context.getPackageName();
    }

    public static void setDeviceCertStatus(Context context, String status) {
        new PrefStore(context).putString("pref_devicecert_status", status);
    }

    /**
     * Resolves in four steps: the DbKeyStore action, the ConfigStore action, then the ConfigStore
     * "noti_receiver" value, and finally "com.tms.sdk.click." plus the package name.
     */
    public static String getNotificationClickListenerAction(Context context) {
        String action = DbKeyStore.getDBKey(context, "noti_receiver_action");
        if (!TextUtils.isEmpty(action)) {
            return action;
        } else {
            String mAction = ConfigStore.getString(context, "noti_receiver_action");
            if (!TextUtils.isEmpty(mAction)) {
                return mAction;
            }
            String mClass = ConfigStore.getString(context, "noti_receiver");
            if (!TextUtils.isEmpty(mClass)) {
                return mClass;
            }
        }
        return "com.tms.sdk.click." + context.getPackageName();
    }

    /**
     * Stores the canonical name, which is null for local or anonymous classes.
     */
    public static void setNotificationEventListenerClass(Context mContext, Class clzz) {
        if (clzz != null) {
            DbKeyStore.setDBKey(mContext, "push_receiver_class", clzz.getCanonicalName());
        }
    }

    public static void setNotificationEventListenerAction(Context mContext, String action) {
        if (!TextUtils.isEmpty(action)) {
            DbKeyStore.setDBKey(mContext, "push_receiver_action", action);
        }
    }

    public static void setNotificationClickListenerClass(Context mContext, Class clzz) {
        if (clzz != null) {
            DbKeyStore.setDBKey(mContext, "noti_receiver_class", clzz.getCanonicalName());
        }
    }

    public static void setNotificationClickListenerAction(Context mContext, String action) {
        if (!TextUtils.isEmpty(action)) {
            DbKeyStore.setDBKey(mContext, "noti_receiver_action", action);
        }

    }

    /**
     * Has no try block, so a malformed stored value throws NumberFormatException to the caller.
     * Values written by setNetworkBackoffMultiplier come from String.valueOf(float) and parse
     * back. The default is 1.0.
     */
    public static float getNetworkBackoffMultiplier(Context context) {
        String backoffMultiplier = DbKeyStore.getDBKey(context, "networkBackoffMultiplier");
        if (!TextUtils.isEmpty(backoffMultiplier)) {
            return Float.parseFloat(backoffMultiplier);
        }
        return 1.0F;
    }

    /**
     * Parses without a catch. The default is 1 retry when nothing is stored.
     */
    public static int getNetworkRetryCount(Context context) {
        String retryCount = DbKeyStore.getDBKey(context, "networkRetryCount");
        if (!TextUtils.isEmpty(retryCount)) {
            return Integer.parseInt(retryCount);
        }
        return 1;
    }

    /**
     * Parses without a catch. The default is 2500 when nothing is stored.
     */
    public static int getNetworkTimeout(Context context) {
        String timeout = DbKeyStore.getDBKey(context, "networkTimeout");
        if (!TextUtils.isEmpty(timeout)) {
            return Integer.parseInt(timeout);
        }
        return 2500;
    }

    public static void setNetworkBackoffMultiplier(Context context, float backoffMultiplier) {
        // Zero or negative values are only logged, and the previously stored multiplier stays in
        // effect.
        if (backoffMultiplier > 0) {
            DbKeyStore.setDBKey(context, "networkBackoffMultiplier", String.valueOf(backoffMultiplier));
        } else {
            Logger.i("networkBackoffMultiplier must be > 0");
        }
    }

    public static void setNetworkRetryCount(Context context, int retryCount) {
        // Only positive counts are stored, so getNetworkRetryCount never reads back a value below
        // 1 that came from here.
        if (retryCount > 0) {
            DbKeyStore.setDBKey(context, "networkRetryCount", String.valueOf(retryCount));
        } else {
            Logger.i("networkRetryCount must be > 0");
        }
    }

    public static void setNetworkTimeout(Context context, int timeout) {
        // Zero or negative timeouts are logged and ignored, keeping the earlier value or the 2500
        // default.
        if (timeout > 0) {
            DbKeyStore.setDBKey(context, "networkTimeout", String.valueOf(timeout));
        } else {
            Logger.i("networkTimeout must be > 0");
        }

    }

    /**
     * Defaults to true when unset, while the auto-update and badge flags below default to false.
     */
    public static boolean isLauncherBadgeAutoClearEnabled(Context context) {
        String enabled = DbKeyStore.getDBKey(context, "launcher_badge_auto_clear_enabled");
        if (!TextUtils.isEmpty(enabled)) {
            return "Y".equals(enabled);
        }
        return true;
    }

    public static void setLauncherBadgeAutoClearEnabled(Context context, boolean isAutoClear) {
        DbKeyStore.setDBKey(context, "launcher_badge_auto_clear_enabled", isAutoClear ? "Y" : "N");
    }

    public static boolean isLauncherBadgeAutoUpdateEnabled(Context context) {
        String enabled = DbKeyStore.getDBKey(context, "launcher_badge_auto_update_enabled");
        if (!TextUtils.isEmpty(enabled)) {
            return "Y".equals(enabled);
        }
        return false;
    }

    public static void setLauncherBadgeAutoUpdateEnabled(Context context, boolean isAutoUpdate) {
        DbKeyStore.setDBKey(context, "launcher_badge_auto_update_enabled", isAutoUpdate ? "Y" : "N");
    }

    public static boolean isLauncherBadgeEnabled(Context context) {
        String enabled = DbKeyStore.getDBKey(context, "launcher_badge_enabled");
        if (!TextUtils.isEmpty(enabled)) {
            return "Y".equals(enabled);
        }
        return false;
    }

    public static void setLauncherBadgeEnabled(Context context, boolean isEnabled) {
        DbKeyStore.setDBKey(context, "launcher_badge_enabled", isEnabled ? "Y" : "N");
    }

    /**
     * Tries DbKeyStore, then the ConfigStore noti_o_badge entry, and returns false when neither is
     * set.
     */
    public static boolean isNotificationBadgeEnabled(Context context) {
        String enabled = DbKeyStore.getDBKey(context, "noti_o_badge");
        if (!TextUtils.isEmpty(enabled)) {
            return "Y".equals(enabled);
        } else {
            enabled = ConfigStore.getString(context, "noti_o_badge");
            if (!TextUtils.isEmpty(enabled))
                return "Y".equals(enabled);
        }
        return false;
    }

    public static void setNotificationBadgeEnabled(Context context, boolean isEnabled) {
        DbKeyStore.setDBKey(context, "noti_o_badge", isEnabled ? "Y" : "N");
    }

    /**
     * Tries DbKeyStore, then ConfigStore big_text_mode, with false as the default.
     */
    public static boolean isNotificationToExpandable(Context context) {
        String enabled = DbKeyStore.getDBKey(context, "big_text_mode");
        if (!TextUtils.isEmpty(enabled)) {
            return "Y".equals(enabled);
        } else {
            enabled = ConfigStore.getString(context, "big_text_mode");
            if (!TextUtils.isEmpty(enabled))
                return "Y".equals(enabled);
        }
        return false;
    }

    /**
     * Tries DbKeyStore, then ConfigStore, and defaults to true.
     */
    public static boolean isNotificationToGroupable(Context context) {
        String enabled = DbKeyStore.getDBKey(context, "noti_group_flag");
        if (!TextUtils.isEmpty(enabled)) {
            return "Y".equals(enabled);
        } else {
            enabled = ConfigStore.getString(context, "noti_group_flag");
            if (!TextUtils.isEmpty(enabled))
                return "Y".equals(enabled);
        }
        return true;
    }

    /**
     * The stored value uses its own key, "notification_stackable", but the ConfigStore fallback
     * reads "noti_group_flag", the same entry isNotificationToGroupable uses. The default is true.
     */
    public static boolean isNotificationToStackable(Context context) {
        String enabled = DbKeyStore.getDBKey(context, "notification_stackable");
        if (!TextUtils.isEmpty(enabled)) {
            return "Y".equals(enabled);
        } else {
            enabled = ConfigStore.getString(context, "noti_group_flag");
            if (!TextUtils.isEmpty(enabled))
                return "Y".equals(enabled);
        }
        return true;
    }

    public static void setNotificationToExpandable(Context context, boolean isEnabled) {
        DbKeyStore.setDBKey(context, "big_text_mode", isEnabled ? "Y" : "N");
    }

    public static void setNotificationToGroupable(Context context, boolean isEnabled) {
        DbKeyStore.setDBKey(context, "noti_group_flag", isEnabled ? "Y" : "N");
    }

    public static void setNotificationToStackable(Context context, boolean isEnabled) {
        DbKeyStore.setDBKey(context, "notification_stackable", isEnabled ? "Y" : "N");
    }

    /**
     * Asks PowerManager whether the screen is on and returns false if that throws. TmsSdk.clear()
     * runs in the finally block on every call, whether the query succeeds or not.
     */
    public static boolean isScreenOn(Context context) {
        try {
            return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        } catch (Exception e) {
            return false;
        } finally {
            TmsSdk.clear();
        }
    }

    /**
     * Returns true when the top activity of the most recent task belongs to this app's own
     * package.
     */
    public static boolean isRunnedApp(Context context) {
        // 실행 중인 태스크가 없으면 패키지명이 null일 수 있음
        if (context.getPackageName().equals(findTopActivity(context)[0])) {
            return true;
        }
        return false;
    }

    /**
     * Returns {packageName, className} of the top activity in the most recent task.
     * getRunningTasks(1) yields at most one entry, and an empty list leaves both slots null.
     */
    public static String[] findTopActivity(Context context) {
        String[] topActivity = new String[2];
        ActivityManager mngr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = mngr.getRunningTasks(1);
        for(ActivityManager.RunningTaskInfo taskInfo : task){
            topActivity[0] = taskInfo.topActivity.getPackageName();
            topActivity[1] = taskInfo.topActivity.getClassName();
        }
        return topActivity;
    }
}
