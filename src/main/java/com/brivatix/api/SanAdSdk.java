package com.brivatix.api;

import android.app.Application;
import android.content.Context;

import com.brivatix.ads.CommonActivityLifecycle;
import com.brivatix.ads.core.ConfigManager;
import com.brivatix.core.StatsHelper;

import san.ah.BeylaIdProvider;
import san.util.AppContextHolder;

/**
 * The SDK's start: hands the caller's settings on and starts the app_init config sync.
 */
public class SanAdSdk {
    public static void init(Context context, SanAdSettings settings) {
        AppContextHolder.init(context);
        Context appContext = AppContextHolder.getAppContext();
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(CommonActivityLifecycle.getInstance());
        }
        BeylaIdProvider.setHelper(settings.getBeylaIdHelper());
        StatsHelper.setStats(settings.getStatsInjection());
        ConfigManager.getInstance().init(settings.getCloudConfigImpl(), ConfigManager.CONFIG_TYPE_DEFAULT);
        ConfigManager.getInstance().tryToSyncAdConfig(ConfigManager.PORTAL_APP_INIT);
    }
}
