// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served by Maven Central).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * One downstream message, read from the extras of the MESSAGING_EVENT intent as FCM delivers it:
 * "from", "google.message_id", and every other string extra as data.
 */
public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getMessageId() {
        return bundle.getString("google.message_id");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !"from".equals(key) && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
