/*
 * Gates debug logging on a flag equal to "1", with null meaning off; isEnabled also needs Logger
 * debug enabled, but debug checks only the flag.
 */
package san.debuglog;

import android.text.TextUtils;

import san.log.Logger;

public class DebugLogSwitch {

    private static String enabledFlag;

    public static boolean isEnabled() {
        return TextUtils.equals(enabledFlag, "1")
                && Logger.isDebugEnabled();
    }

    public static void debug(String tag, String message) {
        if (TextUtils.equals(enabledFlag, "1")) {
            Logger.debug(tag, message);
        }
    }

    public static void setEnabledFlag(String enabled) {
        enabledFlag = enabled;
    }
}
