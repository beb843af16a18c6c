package san.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import san.util.AppContextHolder;

/**
 * Debug mode: on while the app is built debuggable.
 */
public class DebugMode {
    public static boolean isEnabled() {
        Context context = AppContextHolder.getAppContext();
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
