package san.util;

import android.content.Context;

import san.common.SettingsStore;

/**
 * Keeps the last issued id in the settings store.
 */
public class IdStore {
    private static final String KEY = "san_last_id";

    public static long getSavedId() {
        Context context = AppContextHolder.getAppContext();
        return context == null ? 0L : SettingsStore.getLong(context, KEY, 0L);
    }

    public static void saveId(long id) {
        Context context = AppContextHolder.getAppContext();
        if (context != null) {
            SettingsStore.putString(context, KEY, String.valueOf(id));
        }
    }
}
