/*
 * A thin wrapper that passes debug, warning and error messages to android.util.Log under the given
 * tag.
 */
package com.calteren.wamiAPP.log;

/**
 * Log dell'app: passa ogni messaggio ad android.util.Log.
 */
public class Log {

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into "null" before it reaches android.util.Log.
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
