package com.quariro.mobile.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultRgb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the last captured original image and what the recognize tasks made of it.
 */
public class RecognizeResult {
    /** Return value of a successful recognition. */
    public static final int SUCCESS = 353637664;

    private static RecognizeResult instance;

    private Context context;
    private byte[] origin;
    private int retValue;
    private IZMobileReaderResult result;
    private IZMobileReaderResultRgb croppedRgb;
    private IZMobileReaderResultRgb backsideRgb;
    private float takeTimes;
    private Point[] croppedPoints;
    private boolean qaChecked;

    public static synchronized RecognizeResult getInstance() {
        if (instance == null) {
            instance = new RecognizeResult();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /** Reads the encoded image from the stream and keeps it as the original. */
    public void storeOrigin(Context context, InputStream in) {
        this.context = context != null ? context.getApplicationContext() : null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            origin = out.toByteArray();
        } catch (IOException e) {
            origin = null;
        }
    }

    public byte[] origin() {
        return origin;
    }

    public Bitmap getOriginImage() {
        return origin == null ? null : BitmapFactory.decodeByteArray(origin, 0, origin.length);
    }

    /** A front side recognized and its back side not yet taken keeps the result for the next shot. */
    public boolean enableNextShot() {
        return retValue == SUCCESS && result != null && backsideRgb == null;
    }

    public void clean() {
        origin = null;
        retValue = 0;
        result = null;
        croppedRgb = null;
        backsideRgb = null;
        takeTimes = 0;
        croppedPoints = null;
        qaChecked = false;
    }

    public void setRecognizeResult(int retValue) {
        this.retValue = retValue;
    }

    public void setRecognizeResult(Context context, int retValue, IZMobileReaderResult result, float takeTimes) {
        this.context = context != null ? context.getApplicationContext() : this.context;
        this.retValue = retValue;
        this.result = result;
        this.takeTimes = takeTimes;
    }

    /** Keeps the cropped image when no recognition followed it. */
    public void setRecognizeResultFail(Context context, int retValue, IZMobileReaderResultRgb rgb, float takeTimes) {
        this.retValue = retValue;
        this.croppedRgb = rgb;
        this.takeTimes = takeTimes;
    }

    public void setRecognizeResultBackside(Context context, int retValue, IZMobileReaderResultRgb rgb, float takeTimes) {
        this.retValue = retValue;
        this.backsideRgb = rgb;
        this.takeTimes = takeTimes;
    }

    public int getRetValue() {
        return retValue;
    }

    public Point[] getCroppedPoints() {
        return croppedPoints;
    }

    public void setCroppedPoints(Point[] points) {
        this.croppedPoints = points;
    }

    public void setQAChecked(boolean checked) {
        this.qaChecked = checked;
    }
}
