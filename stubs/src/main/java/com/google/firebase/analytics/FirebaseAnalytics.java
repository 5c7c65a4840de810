// Stands in for Firebase Analytics (com.google.firebase:firebase-analytics, not on Maven Central):
// events are written to the log instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

	public static final class Event {
		public static final String SCREEN_VIEW = "screen_view";
	}

	public static final class Param {
		public static final String SCREEN_NAME = "screen_name";
	}

	private static FirebaseAnalytics instance;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) instance = new FirebaseAnalytics();
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		Log.i("FirebaseAnalytics", name + " " + params);
	}
}
