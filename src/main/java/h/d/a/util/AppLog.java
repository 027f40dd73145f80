/*
 * Sends one message to Logcat under the given tag, at info, debug or error level.
 */
package h.d.a.util;

import android.util.Log;

public class AppLog {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
