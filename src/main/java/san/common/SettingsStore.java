package san.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one settings and cache store, kept in SharedPreferences.
 */
public class SettingsStore {
    private static final String NAME = "san_settings";
    private final SharedPreferences prefs;

    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void set(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Writes the store to disk now. */
    public void apply() {
        prefs.edit().commit();
    }

    public static String getString(Context context, String key) {
        return new SettingsStore(context).get(key);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        String value = getString(context, key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return (int) getLong(context, key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        try {
            return Long.parseLong(getString(context, key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void putString(Context context, String key, String value) {
        new SettingsStore(context).set(key, value);
    }
}
