package com.cyvera.mainlib;

/**
 * Animation resource ids: each field copies the R.anim field of the same name, as ViewIds does for R.id.
 */
public final class AnimRes {
    public static final int anim_progress_rotate = R.anim.anim_progress_rotate;
    public static final int anim_ticker_in = R.anim.anim_ticker_in;
    public static final int anim_ticker_out = R.anim.anim_ticker_out;
    public static final int anim_zoom_hide = R.anim.anim_zoom_hide;
    public static final int anim_zoom_none = R.anim.anim_zoom_none;
    public static final int anim_zoom_show = R.anim.anim_zoom_show;
}
