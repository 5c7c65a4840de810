// Stands in for Google Analytics' Tracker (play-services-analytics, not on Maven Central): only the
// type is named (BaseActivity.getGATracker), no member is called.
package com.google.android.gms.analytics;

public class Tracker {
}
