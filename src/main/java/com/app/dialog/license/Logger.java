package com.app.dialog.license;

import android.util.Log;

/**
 * Static logging front for the licence library, written to android.util.Log under one tag.
 */
public class Logger {

	public static final String TAG = "Licensing";

	/**
	 * The log message is the throwable's toString, and passing e as well adds its stack trace.
	 */
	public static void logException(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

}
