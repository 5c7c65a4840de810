package com.quariro.mobile.data;

import android.content.Context;

import com.quariro.izmobilereader.IZMobileReaderResult;

/**
 * The fields of a recognized driver's licence: its number and date.
 */
public class IDCardRecognizeResult {
    private final String licenseNumber;
    private final String date;

    public IDCardRecognizeResult(IZMobileReaderResult result, Context context) {
        licenseNumber = result.getField("licenseNumber");
        date = result.getField("date");
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getDate() {
        return date;
    }
}
