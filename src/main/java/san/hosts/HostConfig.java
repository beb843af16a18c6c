/*
 * Resolves service endpoint URLs from a JSON object stored as a string under the "san_urls"
 * setting, falling back to built-in defaults. Each host getter passes its own key and default to
 * getConfigValue, which yields that default when the setting is empty, cannot be parsed, or lacks
 * the key. getAdcsUrl also builds both scheme variants from a stored domain and picks one using
 * the network status and a second boolean setting.
 */
package san.hosts;

import android.text.TextUtils;

import org.json.JSONObject;

import san.common.SettingsStore;
import san.util.AppContextHolder;

public class HostConfig {

    /**
     * The stored JSON is parsed again on every call and nothing is cached, so a changed setting
     * applies at the next lookup; any parse failure falls through to defaultValue.
     */
    public static String getConfigValue(String name, String defaultValue) {
        final String urls = SettingsStore.getString(AppContextHolder.getAppContext(), "san_urls");
        if(TextUtils.isEmpty(urls)) return defaultValue;
        try {
            JSONObject object = new JSONObject(urls);
            return object.optString(name, defaultValue);
        } catch (Exception ignore) {}
        return defaultValue;
    }

    // Below level 3 the https url is used; otherwise http unless the "san_stats_use_https" setting is on
    public static String getAdcsUrl(byte sdkNetworkStatus) {
        String def = "http://collector.stats-host.example/ping/beyla?version=3";
        try {
            final String domain = getConfigValue("adcs_domain", "collector.stats-host.example/ping/beyla?version=3");
            // def is reassigned before any branch, so from here on the catch fallback is the https
            // form.
            def = "https://" + domain;
            final String httpUrl = "http://" + domain;
            if(sdkNetworkStatus < 3) return def;
            final boolean useHttps = SettingsStore.getBoolean(AppContextHolder.getAppContext(), "san_stats_use_https", false);
            return useHttps ? def : httpUrl;
        } catch (Exception ignore) {}
        return def;
    }

    public static String getMadsWebHost() {
        final String def = "http://api.ad-host.example/ads";
        return getConfigValue("mads_web_host", def);
    }

    public static String getProtectHost() {
        final String def = "http://check.help-host.example/client/ci?sec=2";
        return getConfigValue("protect_host", def);
    }

    public static String getProtectHostBatch() {
        final String def = "http://check.help-host.example/client/ci?v=2&sec=2";
        return getConfigValue("protect_host_batch", def);
    }
}
