/*
 * Writes error messages to Android's log, using tag "a" when no tag is given.
 */
package app.view.swipe.util;

import android.util.Log;

public class Logger {

	public static void logError(String log) {
		logError("a", log);
	}

	public static void logError(String tag, String log) {
		Log.e(tag, log);
	}
}
