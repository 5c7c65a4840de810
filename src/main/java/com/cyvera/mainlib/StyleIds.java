package com.cyvera.mainlib;

/**
 * Style resource ids: each field copies the R.style field of the same name, as ViewIds does for R.id.
 */
public final class StyleIds {
    public static final int Animation_AlarmPopup = R.style.Animation_AlarmPopup;
    public static final int Animation_FormPopup = R.style.Animation_FormPopup;
    public static final int Animation_MainMenuPopup = R.style.Animation_MainMenuPopup;
    public static final int Theme_CustomMessageDialog = R.style.Theme_CustomMessageDialog;
    public static final int Theme_CustomSmallDialog = R.style.Theme_CustomSmallDialog;
    public static final int Theme_PushNotiPopup = R.style.Theme_PushNotiPopup;
    public static final int TranProgDialog = R.style.TranProgDialog;
}
