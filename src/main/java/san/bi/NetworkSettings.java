package san.bi;

import android.content.Context;

import san.common.SettingsStore;
import san.util.AppContextHolder;

/**
 * Network settings of the cloud config request, from the settings store.
 */
public class NetworkSettings {
    public static int getConnectTimeout() {
        return getInt("ad_connect_timeout", 15000);
    }

    public static int getReadTimeout() {
        return getInt("ad_read_timeout", 15000);
    }

    public static int getRetryCount() {
        return getInt("ad_retry_count", 1);
    }

    public static boolean isNewCacheRequest(Context context) {
        return SettingsStore.getBoolean(context, "ad_new_cache_request", false);
    }

    private static int getInt(String key, int defaultValue) {
        Context context = AppContextHolder.getAppContext();
        return context == null ? defaultValue : SettingsStore.getInt(context, key, defaultValue);
    }
}
