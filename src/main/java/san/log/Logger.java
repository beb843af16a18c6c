package san.log;

import android.util.Log;

import san.debug.DebugMode;

/**
 * The SDK's one logger.
 */
public class Logger {
    private static final String PREFIX = "SAN.";

    public static boolean isDebugEnabled() {
        return DebugMode.isEnabled();
    }

    public static void log(String tag, String message) {
        Log.i(PREFIX + tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(PREFIX + tag, message, error);
    }

    public static void debug(String tag, String message) {
        if (isDebugEnabled()) {
            Log.d(PREFIX + tag, message);
        }
    }
}
