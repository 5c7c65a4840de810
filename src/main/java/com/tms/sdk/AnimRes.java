package com.tms.sdk;

import com.cyvera.mainlib.R;

/**
 *@Class Name : AnimRes
 *
 */
public final class AnimRes {
    public final static int defaultdialog_fadein = R.anim.defaultdialog_fadein;
    public final static int defaultdialog_fadeout = R.anim.defaultdialog_fadeout;
    public final static int defaultdialog_hold = R.anim.defaultdialog_hold;
}
