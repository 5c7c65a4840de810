package com.quariro.mobile.data;

import android.util.DisplayMetrics;

/**
 * Settings of the ID reader, shared by the camera, the edge detection and the recognize tasks.
 */
public class MIDReaderProfile {
    private static MIDReaderProfile instance;

    public boolean DEBUGABLE = false;
    public boolean SAVE_IMAGE = false;
    public int IMAGE_ROTATE_DEGREE = 0;
    public boolean SET_USER_SCREEN_PORTRAIT = false;
    public boolean SET_USE_BEEP_SOUND = false;
    public int BEEP_SOUND_RES_ID = 0;
    public DisplayMetrics DISPLAY_SIZE;
    public int ORIGIN_IMAGE_CROP_THRESHOLD = 0;
    public boolean IS_USE_FACEPRINT = false;
    public String LEX_FILE_NAME = "InzBrKr.lex";
    /** Short side over long side an ID card crop may have (an ID-1 card is 0.63). */
    public float MIN_ASPECT_RATIO = 0.55f;
    public float MAX_ASPECT_RATIO = 0.72f;
    public boolean ALLOW_TO_RECOG_DIFFER_ORIENTATION = false;

    public static synchronized MIDReaderProfile getInstance() {
        if (instance == null) {
            instance = new MIDReaderProfile();
        }
        return instance;
    }
}
