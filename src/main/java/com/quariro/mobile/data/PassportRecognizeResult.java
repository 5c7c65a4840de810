package com.quariro.mobile.data;

import android.content.Context;

import com.quariro.izmobilereader.IZMobileReaderResult;

/**
 * The check flags ("true"/"false") of a recognized passport's machine-readable zone; null when not read.
 */
public class PassportRecognizeResult {
    private final IZMobileReaderResult result;

    public PassportRecognizeResult(IZMobileReaderResult result, Context context) {
        this.result = result;
    }

    public String getPassportChecksumVerified() {
        return result.getField("passportChecksumVerified");
    }

    public String getDateOfBirthVerified() {
        return result.getField("dateOfBirthVerified");
    }

    public String getPassportExpireDateVerified() {
        return result.getField("passportExpireDateVerified");
    }

    public String getPassportNumberVerified() {
        return result.getField("passportNumberVerified");
    }

    public String getPassportPersonalNumberVerifed() {
        return result.getField("passportPersonalNumberVerified");
    }
}
