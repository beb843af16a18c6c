/*
 * Singleton that pulls ad configuration from the cloud and stores it through the listener passed
 * to init. sync decides whether each attempt may run. It needs init and allows one sync at a time
 * through the sSyncing flag. It blocks other portals for 10 seconds after an app_init sync. It
 * only calls the network when forced or when isShouldRefresh finds the cached data older than the
 * stored interval. syncFromCloud hands a successful response to saveRequestData, which writes each
 * field, stamps CACHE_DATA_TIME, notifies listeners and persists settings; until init runs, reads
 * return defaults and writes are dropped.
 */
package com.brivatix.ads.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;
import com.brivatix.ads.ZoneIdsHelper;
import com.brivatix.ads.base.ICloudConfigListener;
import com.brivatix.ads.base.IConfigRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import san.ac.CloudReporter;
import san.ah.ConfigApplier;
import san.ah.ProcessUtils;
import san.ch.ConfigNotifier;
import san.common.SettingsStore;
import san.log.Logger;
import san.util.AppContextHolder;

public class ConfigManager {

    public static final int CONFIG_TYPE_DEFAULT = 0;

    public static final String COMMON_CONFIG = "common_config";

    /**
     * The string version of the config.
     */
    public static final String CONFIG_VERSION = "config_version";

    public static final String UPDATE_INTERVAL = "update_interval";

    public static final String CACHE_DATA_TIME = "cache_data_time";

    /**
     * The time interval of updating config from cloud, used while no ad config has been cached.
     */
    public static final String UPDATE_INTERVAL_UNSUC = "update_interval_unsuc";

    /**
     * The layer config string.
     */
    public static final String LAYER_CONFIG = "layer_config";

    /**
     * Cached result of getConfigTAG; filled on the first call and not re-read afterwards, so later
     * config_tag changes are not seen through it.
     */
    public static String sConfigTag = null;

    // Start a scene to request configs from cloud.
    public static final String PORTAL_APP_INIT = "app_init";

    public static final String PORTAL_START_LOAD = "start_load";

    public static final String CONFIG_TAG = "config_tag";

    private IConfigRequest configRequest; // Requests configs from the back-end config system.

    /**
     * Storage backend for every config read and write; assigned by init and used only while isInit
     * is true.
     */
    private ICloudConfigListener configListener;

    /**
     * Volatile so that sync calls running on task threads see the value written by init.
     */
    private volatile boolean isInit;

    public static String getConfigTAG() {
        // Before init, getStringConfig yields an empty string, which is non-null and so is kept
        // here instead of being looked up again.
        if (sConfigTag == null) {
            sConfigTag = getInstance().getStringConfig(CONFIG_TAG);
        }
        return sConfigTag;
    }

    /**
     * Process-wide guard against overlapping syncs; claimed by compareAndSet in sync and cleared
     * on each of its return paths after the claim.
     */
    private static final AtomicBoolean sSyncing = new AtomicBoolean(false);
    /**
     * Wall-clock time of the last app_init sync; it is 0 until one happens, so other portals are
     * not blocked before the first app_init.
     */
    private static long sAppInitSyncTime = 0;

    /**
     * Parses a JSON object string into a key/value map.
     */
    @NonNull
    private Map<String, String> parseCommonConfig(String configString) {
        // Empty or null input and malformed JSON both give an empty map; each top-level value is
        // kept in its string form, so {"a":1,"b":{"c":2}} gives a→"1" and b→"{\"c\":2}".
        Map<String, String> configMap = new HashMap<>();
        if (TextUtils.isEmpty(configString)) {
            return configMap;
        }
        try {
            JSONObject jsonObject = new JSONObject(configString);
            Iterator<String> iterator = jsonObject.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                configMap.put(key, jsonObject.optString(key));
            }
        } catch (Exception e) {
        }
        return configMap;
    }

    public static String getConfigVersion() {
        return getInstance().getStringConfig(CONFIG_VERSION);
    }

    private static volatile ConfigManager sInstance;

    /**
     * Double-checked locking: the volatile field makes the unlocked first check see a fully
     * constructed instance.
     */
    public static ConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (ConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ConfigManager();
                }
            }
        }
        return sInstance;
    }

    private ConfigManager() {}

    private void persistConfig() {
        // Writes pending settings through a new SettingsStore; called after a successful save and
        // after a failed cloud request.
        new SettingsStore(AppContextHolder.getAppContext()).apply();
    }

    /**
     * Sync cloud data in device. The Portal indicates the scene that is start to request configs
     * from cloud.
     *
     * @param portal the scene that is start to request configs from cloud
     */
    private boolean syncFromCloud(Context context, String portal) {
        try {
            Logger.debug("Cloud.Manager", "#syncData portal = " + portal);
            // The request returns null for every outcome except a fresh config, including a
            // no-change reply, so only new data reaches saveRequestData.
            JSONObject jsonObject = configRequest.request(context, portal);
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
                Logger.debug("Cloud.Manager",
                        "#syncData success and request json = " + jsonObject.toString());
                saveRequestData(context, jsonObject);
                // The duration field was added to the response by ConfigRequest.request and is the
                // request time in milliseconds.
                CloudReporter.report(context, "10000", portal,
                        jsonObject.optLong("duration"));
                return true;
            }
        } catch (Exception e) {
            Logger.error("Cloud.Manager", "#syncData:", e);
            persistConfig();
        }
        return false;
    }

    public void init(ICloudConfigListener listener, int configType) {
        // A null listener leaves the manager uninitialised, so later syncs return false and reads
        // return their defaults.
        if (listener == null) {
            return;
        }
        configListener = listener;
        configRequest = new ConfigRequest();

        // Set last, so isInit is never true before configListener and configRequest are assigned.
        isInit = true;
    }

    public boolean sync(Context context, String portal) {
        // Non-forced sync: it reaches the network only when isShouldRefresh reports stale data.
        return sync(context, portal, false);
    }


    public void tryToSyncAdConfig(String portal) {
        tryToSyncAdConfig(portal, false);
    }

    void saveConfig(Context context, String key, String value) {
        // Dropped before init; ConfigRequest also calls this to refresh CACHE_DATA_TIME on a
        // no-change reply.
        if (isInit) {
            configListener.setConfig(context, key, value);
        }
    }

    public boolean sync(Context context, String portal, boolean isForceRefresh) {
        // A positive cache time means a save has completed; this selects the longer refresh
        // interval in isShouldRefresh.
        boolean hasAdConfig = getLongConfig(CACHE_DATA_TIME, 0) > 0;
        Logger.debug("Cloud.Manager",
                "sync" + " portal = " + portal
                        + "; isInit = " + isInit
                        + "; isSyncing = " + sSyncing
                        + "; sAppInitSyncTime = " + sAppInitSyncTime
                        + "; isForceRefresh = " + isForceRefresh
                        + "; MediationCloudConfig.hasAdConfig() = " + hasAdConfig
                        + "; process = " + ProcessUtils.getProcessName(context)
        );
        if (!isInit) {
            return false;
        }
        // A concurrent caller gets false at once instead of waiting for the running sync.
        if (!sSyncing.compareAndSet(false, true)) {
            return false;
        }

        if (PORTAL_APP_INIT.equals(portal)) {
            sAppInitSyncTime = System.currentTimeMillis();
        } else {
            // Example: app_init at time t, then start_load at t+4000 ms is rejected, while
            // start_load at t+12000 ms goes on.
            if (System.currentTimeMillis() - sAppInitSyncTime < 10000) {
                sSyncing.set(false);
                return false;
            }
        }

        if (isForceRefresh || isShouldRefresh(context, hasAdConfig)) {
            boolean success = syncFromCloud(context, portal);
            if (success) {
                // Records in settings that a cloud sync has succeeded.
                SettingsStore.putString(context, "cloud_init", "true");
            }
            sSyncing.set(false);
            return success;
        } else {
            // Only the app_init portal reports a skipped sync; other portals skip without a
            // report.
            if (PORTAL_APP_INIT.equals(portal)) {
                CloudReporter.report(context, "999", portal, 0);
            }
            sSyncing.set(false);
            return false;
        }
    }

    public void tryToSyncAdConfig(final String portal, final boolean isForceRefresh) {
        // Runs the sync as a Task off the caller's thread, using the application context rather
        // than a caller-supplied one.
        TaskHelper.getInstance().run(new Task("Cloud.sync") {
            @Override
            public void execute() {
                sync(AppContextHolder.getAppContext(), portal, isForceRefresh);
            }
        });
    }

    private String getStringConfig(String key) {
        // Before init every key reads as an empty string.
        return isInit ? configListener.getStringConfig(AppContextHolder.getAppContext(), key, "") : "";
    }

    private long getLongConfig(String key, long def) {
        return isInit ? configListener.getLongConfig(AppContextHolder.getAppContext(), key, def) : def;
    }

    private void notifyConfigChanged(Context context) {
        ConfigNotifier.getInstance(context).notifyConfigChanged(context);
    }

    /**
     * Should not throw exception, so we need do try-catch
     */
    private void saveRequestData(Context context, JSONObject data) {
        try {
            // optString and optLong turn missing fields into "" or 0, and these overwrite the
            // previously stored values.
            String version = data.optString(CONFIG_VERSION);
            saveConfig(context, CONFIG_VERSION, version);
            saveConfig(context, UPDATE_INTERVAL, "" + data.optLong(UPDATE_INTERVAL));
            saveConfig(context, LAYER_CONFIG, data.optString(LAYER_CONFIG));
            ZoneIdsHelper.saveAllAdColonyIds(context, data);
            String commonConfig = data.optString(COMMON_CONFIG);
            saveConfig(context, COMMON_CONFIG, commonConfig);
            // Each common_config entry is also stored under its own key, so an entry named like a
            // field above, such as update_interval, replaces that value.
            Map<String, String> configMap = parseCommonConfig(commonConfig);
            if (configMap.size() > 0) {
                Iterator<Map.Entry<String, String>> iterator = configMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    saveConfig(context, entry.getKey(), entry.getValue());
                }
            }
            // Written after the common_config entries, so none of them can override it; an
            // exception earlier leaves the old time, so the next sync still sees stale data.
            saveConfig(context, CACHE_DATA_TIME, "" + System.currentTimeMillis());
            notifyConfigChanged(context);
            // cpt_config and offline_config are applied only when non-empty, so an absent section
            // keeps the current setting.
            saveExtraConfigs(data);
            persistConfig();
        } catch (Exception e) {
            Logger.error("Cloud.Manager", "#saveRequestData:", e);
        }
    }

    private void saveExtraConfigs(JSONObject resJson) {
        String cptConfig = resJson.optString("cpt_config");
        String offlineConfig = resJson.optString("offline_config");

        if (!TextUtils.isEmpty(cptConfig)) {
            ConfigApplier.setCptConfig(cptConfig);
        }
        if (!TextUtils.isEmpty(offlineConfig)) {
            ConfigApplier.setOfflineConfig(offlineConfig);
        }
    }

    /**
     * Checks the current configs is outdate.
     */
    private boolean isShouldRefresh(Context context, boolean hasAdConfig) {
        long currentMills = System.currentTimeMillis();
        long cacheTimeLong = getLongConfig(CACHE_DATA_TIME, 0);
        // Intervals are stored in seconds. Example: with config cached at time T and the 8-hour
        // default, the limit is 28,800,000 ms, so a check at T+9 h refreshes and one at T+7 h does
        // not. With no cached config the cache time is 0, so the elapsed value equals the current
        // epoch time and exceeds the 30-minute default.
        long timeInterval;
        if (hasAdConfig) {
            timeInterval =
                    getLongConfig(UPDATE_INTERVAL, TimeUnit.HOURS.toSeconds(8)); // second.
        } else {
            timeInterval = getLongConfig(UPDATE_INTERVAL_UNSUC,
                    TimeUnit.MINUTES.toSeconds(30)); // 30mins.
        }
        long cacheTimeInterval =
                timeInterval * 1000;
        boolean isShouldRefresh = (currentMills - cacheTimeLong) > cacheTimeInterval;
        Logger.debug("Cloud.Manager",
                "#isShouldRefresh hasAdConfig = " + hasAdConfig
                        + ", isShouldRefresh =  " + isShouldRefresh + ", cacheTimeInterval = "
                        + (currentMills - cacheTimeLong)
                        + ", UpdateInterval = " + cacheTimeInterval);
        return isShouldRefresh;
    }
}
