/*
 * Gathers config lookup, task running, ad cache queries, sync and reporting behind one ExService
 * by forwarding to static or singleton helpers, and keeps no fields. Most methods pass their
 * arguments straight through. getCacheList and isCacheUnavailable read the ad cache and reshape
 * its entries. getLayoutId resolves a layout resource by name in the caller's own package.
 */
package com.brivatix.bridge;

import android.content.Context;

import com.brivatix.api.ActionSdkInitProxy;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import san.cache.AdCacheManager;
import san.config.ConfigStore;
import san.data.AdCache;
import san.data.AdReporter;
import san.listener.AdListener;
import san.log.Logger;
import san.sync.SyncManager;
import san.sync.SyncReporter;
import san.task.TaskManager;

public class ExServiceImpl implements ExService {
    @Override
    public void runTask(Context context, String str) {
        TaskManager.getInstance(context).runTask(context, str);
    }

    @Override
    public String getConfig(String key) {
        return ConfigStore.getConfig(key);
    }

    @Override
    public void initConfig(Context context) {
        ConfigStore.init(context);
    }

    @Override
    public boolean isCacheUnavailable(String pkg, String cid, String adId) {
        // Returns true both when no entry matches the pkg, cid and adId triple and when a matching
        // entry is disabled, so callers cannot tell these two cases apart.
        AdCache adCache = AdCacheManager.getInstance().find(pkg, cid, adId);
        return adCache == null || !adCache.enabled;
    }

    @Override
    public void collectNetAndWakeUp(String url) {
        ActionSdkInitProxy.collectNetAndWakeUp(url);
    }

    @Override
    public boolean hasCache(Context context) {
        return AdCacheManager.getInstance().hasCache(context);

    }

    @Override
    public void runTasks(Context context) {
        TaskManager.getInstance(context).runTasks(context);
    }

    @Override
    public JSONArray getCacheList() {
        // Collects enabled cache entries whose status is not downloading, downloaded, paused,
        // installed or mini site. For example, an enabled entry with cid "12" and adId "34"
        // becomes an object with package_name, md5sum, cid 12 and ad_id 34.
        JSONArray array = new JSONArray();
        List<AdCache> cacheList = AdCacheManager.getInstance().getAll();
        if (cacheList != null && cacheList.size() >= 0) {
            for (AdCache adCache : cacheList) {
                if (adCache.enabled) {
                    switch (adCache.status) {
                        case DOWNLOADING:
                        case DOWNLOADED:
                        case DOWNLOAD_PAUSE:
                        case INSTALLED:
                        case MINI_SITE:
                            break;
                        default:
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("package_name", adCache.packageName);
                                jsonObject.put("md5sum", adCache.md5);
                                // cid and adId are held as strings but are sent as integers. A
                                // non-numeric value throws NumberFormatException, which the
                                // JSONException catch does not handle, so the exception leaves the
                                // method.
                                jsonObject.put("cid", Integer.parseInt(adCache.cid));
                                jsonObject.put("ad_id", Integer.parseInt(adCache.adId));
                                array.put(jsonObject);
                            } catch (JSONException e) {
                                // nothing
                            }
                            break;
                    }
                }
            }
        }
        return array;
    }

    @Override
    public void sync() {
        SyncManager.sync();
    }

    @Override
    public String getPackageConfig(String pkg) {
        return ConfigStore.getPackageConfig(pkg);
    }

    @Override
    public int getLayoutId(Context context, String name) {
        try {
            // getIdentifier yields 0 when no layout has that name, and the catch also returns 0,
            // so callers get 0 as the one "not found" result.
            return context.getResources().getIdentifier(name, "layout", context.getPackageName());
        } catch (Exception e) {
            Logger.error(getClass().getName(), "#getResourceId", e);
            return 0;
        }

    }

    @Override
    public String getKeyConfig(String key) {
        return ConfigStore.getKeyConfig(key);
    }

    @Override
    public void report(Context context, String key, String msg) {
        AdReporter.report(context, key, msg);
    }

    @Override
    public void uploadList(JSONArray array) {
        SyncReporter.upload(array);
    }

    @Override
    public boolean requestSync(Context context, AdListener listener, boolean z, String enterScenes) {
        return SyncManager.request(context, listener, z, enterScenes);
    }

}
