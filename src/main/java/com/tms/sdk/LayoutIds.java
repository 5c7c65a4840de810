package com.tms.sdk;

import com.cyvera.mainlib.R;

/**
 *@Class Name : LayoutIds
 *
 */
public final class LayoutIds {
    public final static int defaultdialog_activity = R.layout.defaultdialog_activity;
    public final static int notification_animated = R.layout.notification_animated;
    public final static int notification_animated_expanded = R.layout.notification_animated_expanded;
    public final static int notification_animated_expanded_v24 = R.layout.notification_animated_expanded_v24;
    public final static int notification_animated_v24 = R.layout.notification_animated_v24;
    public final static int notification_slide = R.layout.notification_slide;
    public final static int notification_slide_expanded = R.layout.notification_slide_expanded;
    public final static int notification_slide_expanded_v24 = R.layout.notification_slide_expanded_v24;
    public final static int notification_slide_v24 = R.layout.notification_slide_v24;
}
