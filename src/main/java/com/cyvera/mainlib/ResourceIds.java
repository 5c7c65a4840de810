package com.cyvera.mainlib;

/**
 * Drawable resource ids: each field copies the R.drawable field of the same name, as ViewIds does for R.id.
 */
public final class ResourceIds {
    public static final int icon = R.drawable.icon;
    public static final int widget_img_fall = R.drawable.widget_img_fall;
    public static final int widget_img_lowerlimit = R.drawable.widget_img_lowerlimit;
    public static final int widget_img_nochange = R.drawable.widget_img_nochange;
    public static final int widget_img_raise = R.drawable.widget_img_raise;
    public static final int widget_img_upperlimit = R.drawable.widget_img_upperlimit;
}
