package com.app.dialog.license;

import android.util.Log;

/**
 * Static logging front for the licence library, written to android.util.Log under one tag.
 */
public class Logger {

	public static final String TAG = "Licensing";

	public static void logDebug(String message) {
		Log.d(TAG, message);
	}

	public static void logError(String message) {
		Log.e(TAG, message);
	}

	public static void logException(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void debug(String message) {
		logDebug(message);
	}

	public static void error(String message) {
		logError(message);
	}

}
