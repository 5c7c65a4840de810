/*
 * Shares text or an image with one named app through an ACTION_SEND intent, falling back to that
 * app's store page when no matching activity is found. postFaceBook and postTweet only pick the
 * package name. postSNS builds the intent, looks for a handler whose package starts with that
 * name, and either launches it or opens the store link. The boolean result tells the caller which
 * of the two happened.
 */
package com.cyvera.mainlib.sharing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class SnsShare {

    /**
     * Used both as package-name prefixes when matching handlers and as the id in the store link.
     */
    public static final String FACEBOOK_PKG_NAME = "com.facebook.katana";
    public static final String TWITTER_PKG_NAME = "com.twitter.android";

    // 설치정보 안내
    public static final String PLAYSTORE_URL = "market://details?id=";

    public static boolean postFaceBook(Context pContext, String pText, String pPath) {
        return postSNS(pContext, FACEBOOK_PKG_NAME, pText, pPath);
    }

    public static boolean postTweet(Context pContext, String pText, String pPath) {
        return postSNS(pContext, TWITTER_PKG_NAME, pText, pPath);
    }

    public static boolean postSNS(Context pContext, String pPkgName, String pText, String pPath) {

        boolean isInstall = false;
        Intent intent = new Intent(Intent.ACTION_SEND);

        if (pText != null && pText.length() > 0) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, pText);
        }
        // When both text and path are given, the type becomes image/png in place of text/plain,
        // while the text stays on the intent as an extra.
        if (pPath != null && pPath.length() > 0) {
            intent.setType("image/png");
            // From N on, another app may not be handed a file URI, so the app's file provider
            // gives a content URI with a read grant; before N the file URI goes as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the app's package name plus ".fileprovider", so a provider with
                // that authority must be declared and cover the file's path, or getUriForFile
                // throws.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(pContext, pContext.getPackageName() + ".fileprovider", new File(pPath)));
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pPath)));
            }
        }

        PackageManager pm = pContext.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : activityList) {
            // Matching is by prefix and the first match wins, so any package whose name begins
            // with pPkgName is accepted.
            if (resolveInfo.activityInfo.packageName.startsWith(pPkgName)) {

                isInstall = true;
                // Pins the intent to the matched activity so no chooser is shown.
                intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                break;
            }
        }

        if (isInstall) {
            // NEW_TASK is required when pContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(intent);
            return true;
        } else {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setData(Uri.parse(PLAYSTORE_URL + pPkgName));
            installIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(installIntent);
            // False means the share itself was not sent and the store page was opened instead.
            return false;
        }
    }

}
