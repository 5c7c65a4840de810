package com.quariro.mobile.data;

import app.media.Logger;

/**
 * Logs which reader library runs.
 */
public class LibInfo {
    public static final String module = "MIDReader";

    public static void printInfo() {
        Logger.log("i", "module name : " + module);
    }
}
