package com.cyvera.corelib.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

/**
 * Web addresses by name, the browser, content paths and short dynamic links.
 * A named address is the main config value "weburl.&lt;NAME&gt;" (system/mainconfig.dat); the
 * dynamic-link domain is the one named DYNAMICLINK. A link that cannot be made is answered with "".
 */
public class UriPathResolver {

    public interface DynamicLinkCallback {
        void onShortDynamicGenerated(String shortDynamicLink, int index);
    }

    public interface ShortUrlCallback {
        void onShortURLGenerated(String shortUrl, String responseBody);
    }

    /** The address configured under name, or "" when there is none. */
    public static String getWebURL(Context context, String name) {
        if (name == null || name.isEmpty()) return "";
        return AppConfigStore.getMainConfig("weburl." + name, "");
    }

    /** Opens an address, or the address configured under a name, in the browser. */
    public static boolean openWebBrowser(Context context, String urlOrName) {
        String url = urlOrName;
        if (url == null) return false;
        if (!url.contains("://")) url = getWebURL(context, urlOrName);
        if (url.isEmpty()) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The file path of a content or file uri, or null. */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int col = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (col >= 0) return cursor.getString(col);
            }
        } catch (RuntimeException e) {
            // no such provider or column
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    private static void buildShortLink(Context context, String url, FirebaseDynamicLinks.OnShortLinkListener listener) {
        if (url == null || url.isEmpty()) {
            listener.onFailure(new IllegalArgumentException("no link"));
            return;
        }
        FirebaseDynamicLinks.getInstance().buildShortDynamicLink(getWebURL(context, "DYNAMICLINK"), Uri.parse(url), listener);
    }

    /** Answers callback with the short link for url, or "" (index is handed back). */
    public static void getShortDynamicLink(Context context, String url, final DynamicLinkCallback callback, final int index) {
        buildShortLink(context, url, new FirebaseDynamicLinks.OnShortLinkListener() {
            @Override
            public void onSuccess(Uri shortLink) {
                callback.onShortDynamicGenerated(shortLink.toString(), index);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onShortDynamicGenerated("", index);
            }
        });
    }

    /** The same for an SNS share of type snsType; the error text goes in responseBody. */
    public static void getSNSShareShortDynamicLink(Context context, String url, final ShortUrlCallback callback, String snsType) {
        buildShortLink(context, url, new FirebaseDynamicLinks.OnShortLinkListener() {
            @Override
            public void onSuccess(Uri shortLink) {
                callback.onShortURLGenerated(shortLink.toString(), "");
            }

            @Override
            public void onFailure(Exception e) {
                callback.onShortURLGenerated("", e.getMessage());
            }
        });
    }
}
