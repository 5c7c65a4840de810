/*
 * Gathers network, locale, display, OS and app-version facts from Android system services, plus a
 * random UUID kept through SdkSettings as the device token. Every method is static; only
 * createDeviceToken writes anything, and only when no token is stored yet.
 */
package com.tms.sdk.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Facts about the device and app that the SDK sends and checks.
 */
public class DeviceInfo {

    /**
     * True only when there is an active network, it is connected, and its type equals the given
     * ConnectivityManager type; a missing service or no active network gives false.
     */
    private static boolean isConnected(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean getWifiState(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean get3GState(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    /** Stores a new UUID when none is stored; true when one was created. */
    public static boolean createDeviceToken(Context context) {
        // An empty or absent stored UUID counts as unset, while an existing token is kept, so
        // repeated calls leave the device identity unchanged and return false.
        if (!StringUtil.isEmpty(SdkSettings.getUUID(context))) {
            return false;
        }
        SdkSettings.setUUID(context, UUID.randomUUID().toString());
        return true;
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getCountry(Context context) {
        // Country and language both come from the locale of the resources' current configuration,
        // e.g. "KR" and "ko" for a Korean setup.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** Big-text and big-picture notification styles exist from Jelly Bean on. */
    public static boolean isNotificationNewStyle() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** {width, height} of the display in pixels. */
    public static int[] getDeviceSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[] { dm.widthPixels, dm.heightPixels };
    }
}
