// Stand-in for the SafeDK SDK's logger, which no registry serves: it writes the message to the log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
	public static void d(String message) {
		Log.d("SafeDK", message);
	}
}
