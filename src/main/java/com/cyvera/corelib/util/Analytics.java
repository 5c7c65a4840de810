package com.cyvera.corelib.util;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics wrapper: screen and event hits (a map of parameter name to value) go to
 * Firebase Analytics together with the fixed custom dimensions set after login.
 */
public class Analytics {

    /** Custom dimensions fixed for the session (setFixedDemension), by number. */
    public enum Dimension {
        Dimension7(7), Dimension8(8), Dimension10(10), Dimension11(11), Dimension12(12),
        Dimension15(15), Dimension16(16), Dimension17(17), Dimension18(18), Dimension19(19),
        Dimension20(20), Dimension21(21), Dimension22(22), Dimension23(23), Dimension24(24),
        Dimension25(25), Dimension26(26), Dimension27(27), Dimension28(28), Dimension29(29),
        Dimension30(30), Dimension31(31), Dimension32(32), Dimension33(33), Dimension34(34);

        private final int value;

        Dimension(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Custom dimensions sent with one hit: the parameter name. */
    public enum CustomDimension {
        Dimension35(35);

        private final int index;

        CustomDimension(int index) {
            this.index = index;
        }

        public String getValue() {
            return dimensionKey(index);
        }
    }

    public enum ScreenParam {
        Title("screen_title");

        private final String value;

        ScreenParam(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum EventParam {
        EventCategory("event_category"), EventAction("event_action"), EventLabel("event_label");

        private final String value;

        EventParam(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Lets web pages in CtlWebView send hits ("Android" in JavaScript). */
    public static class JsBridge {
        @JavascriptInterface
        public void sendScreen(String title) {
            CoreUtils.sendScreenToGA("WEB", "WEB", title, null);
        }

        @JavascriptInterface
        public void sendEvent(String category, String action, String label) {
            CoreUtils.sendEventToGA(category, action, label, null);
        }
    }

    private static final String EVENT_SCREEN = FirebaseAnalytics.Event.SCREEN_VIEW;
    private static final String EVENT_ACTION = "app_event";

    private static Analytics instance;

    private final Map<String, String> fixedDimensions = new HashMap<String, String>();

    public static synchronized Analytics Instance() {
        if (instance == null) instance = new Analytics();
        return instance;
    }

    static String dimensionKey(int index) {
        return "dimension" + index;
    }

    /** Sets a dimension sent with every later hit; null or empty removes it. */
    public synchronized void setFixedDemension(int index, String value) {
        String key = dimensionKey(index);
        if (value == null || value.trim().isEmpty()) fixedDimensions.remove(key);
        else fixedDimensions.put(key, value.trim());
    }

    public boolean GADataSend_Screen(Map<String, String> params) {
        return send(EVENT_SCREEN, params);
    }

    public boolean GADataSend_Event(Map<String, String> params) {
        return send(EVENT_ACTION, params);
    }

    /** Builds the hit from the fixed dimensions and params (params win). */
    synchronized Bundle buildHit(Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : fixedDimensions.entrySet()) bundle.putString(e.getKey(), e.getValue());
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) bundle.putString(e.getKey(), e.getValue());
        }
        return bundle;
    }

    private boolean send(String event, Map<String, String> params) {
        Context context = CoreUtils.getMainActivity();
        if (context == null) return false;
        FirebaseAnalytics.getInstance(context).logEvent(event, buildHit(params));
        return true;
    }
}
