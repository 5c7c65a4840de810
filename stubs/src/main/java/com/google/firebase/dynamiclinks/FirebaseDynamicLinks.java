// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links, not served
// here). No link-shortening service can be reached, so a "short" link is the long dynamic link
// built on the device the way Firebase builds it: <domainUriPrefix>/?link=<encoded link>.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public final class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    public interface OnShortLinkListener {
        void onSuccess(Uri shortLink);

        void onFailure(Exception e);
    }

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) instance = new FirebaseDynamicLinks();
        return instance;
    }

    /** Builds the link for domainUriPrefix (https://xxx.page.link) and link; fails on a bad input. */
    public void buildShortDynamicLink(String domainUriPrefix, Uri link, OnShortLinkListener listener) {
        if (domainUriPrefix == null || !domainUriPrefix.startsWith("https://") || link == null
                || link.getScheme() == null) {
            listener.onFailure(new IllegalArgumentException("bad domain prefix or link"));
            return;
        }
        String prefix = domainUriPrefix.endsWith("/") ? domainUriPrefix.substring(0, domainUriPrefix.length() - 1) : domainUriPrefix;
        listener.onSuccess(Uri.parse(prefix + "/?link=" + Uri.encode(link.toString())));
    }
}
