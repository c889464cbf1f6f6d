/*
 * Static logging switch. Each call goes to android.util.Log only when DebugOn is true and the
 * message is non-null. The two-argument d, w and e forms also write to a java.util.logging logger
 * when sLog2File is set.
 */
package net.dalsalor.leshifu.util;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Trace {

	private static final String TAG = "LOTTERY_Trace";

	private static Logger sFilelogger;

	private static boolean sLog2File = false;

	public static boolean DebugOn = false;

	public static void v(String message) {
		if (DebugOn)
			v(TAG, message);

	}

	public static void v(String tag, String message) {
		if (DebugOn) {
			if (message != null) {
				Log.v(tag, message);
			}
		}
	}

	public static void d(String message) {
		if (DebugOn) {
			d(TAG, message);
		}
	}

	public static void d(String tag, String message) {
		if (DebugOn) {
			if (message != null) {
				Log.d(tag, message);
			}
		}
		// This runs regardless of DebugOn, and sFilelogger must be assigned before sLog2File is
		// turned on, since nothing here sets it.
		if (sLog2File) {
			sFilelogger.log(Level.INFO, tag + ": " + message);
		}
	}

	public static void w(String tag, String message) {
		if (DebugOn) {
			if (message != null)
				Log.w(tag, message);
		}
		if (sLog2File) {
			sFilelogger.log(Level.WARNING, tag + ": " + message);
		}

	}

	public static void w(String message) {
		if (DebugOn) {
			w(TAG, message);

		}
	}

	public static void e(String message) {
		if (DebugOn) {
			if (message != null)
				e(TAG, message);
		}
	}

	public static void e(String tag, String message) {
		if (DebugOn) {
			if (message != null) {
				Log.e(tag, message);
			}
		}
		if (sLog2File) {
			// Errors go to the file logger at WARNING level, the same level that w uses.
			sFilelogger.log(Level.WARNING, tag + ": " + message);
		}
	}

}
