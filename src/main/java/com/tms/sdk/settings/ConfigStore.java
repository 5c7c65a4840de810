package com.tms.sdk.settings;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The SDK's bundled configuration: the JSON object in res/raw/tms_config.json
 * (api_server_url, app_key, gcm_project_id, mqtt_*, push_*, noti_* ...). A key that is absent reads as "".
 */
public class ConfigStore {
    private static JSONObject config;

    public static String getString(Context context, String key) {
        return load(context).optString(key, "");
    }

    private static synchronized JSONObject load(Context context) {
        if (config == null) {
            JSONObject json = new JSONObject();
            int id = context.getResources().getIdentifier("tms_config", "raw", context.getPackageName());
            if (id != 0) {
                try (InputStream is = context.getResources().openRawResource(id)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    json = new JSONObject(out.toString("UTF-8"));
                } catch (Exception e) {
                    Logger.e("config:" + e.getMessage());
                }
            }
            config = json;
        }
        return config;
    }
}
