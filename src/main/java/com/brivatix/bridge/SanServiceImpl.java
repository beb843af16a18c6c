/*
 * Starts setup, scheduled sync work, cloud sync and download tracking. It also loads saved
 * settings from the "puppy" preferences to set the log level, the filter config and a sale entry.
 * loadSettings reads the stored level first, because the level decides both the log level and
 * whether the stored sale value is cleared after it is applied.
 */
package com.brivatix.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.brivatix.ads.SLog;
import com.brivatix.core.worker.WorkScheduler;
import com.brivatix.mads.webview.DefaultWebViewWrapper;
import com.brivatix.mads.webview.WebViewWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import san.cloud.CloudManager;
import san.common.AppContext;
import san.common.EnvUtils;
import san.common.Preferences;
import san.download.DownloadTracker;
import san.event.ListenerRegistry;
import san.filter.FilterConfig;
import san.listener.AdListener;
import san.log.Logger;
import san.sale.SaleManager;
import san.setup.SetupManager;
import san.tag.TagManager;

public class SanServiceImpl implements SanService {

    private static final String TAG = "SanServiceImpl";

    @Override
    public void start(boolean flag,String canvasmode) {
        // Setup runs first. The scheduled work, the cloud sync and the download tracker then start
        // in that order.
        SetupManager.setup(flag,canvasmode);
        WorkScheduler.schedule(AppContext.get(), "SyncWork");
        CloudManager.getInstance().sync();
        DownloadTracker.init();
    }


    @Override
    public void registerListener(AdListener listener) {
        ListenerRegistry.register(listener);
    }

    @Override
    public void registerTagListener(AdListener listener, List<String> tags) {
        TagManager.getInstance().addListener(listener, tags);
    }


    @Override
    public void loadSettings(Context context, boolean debug) {

        Preferences store = new Preferences(context, "puppy");
        int level = store.getInt("l", 0);
        // A stored level of 1 or more gives log level 2. A level of 0, which is also the result
        // when the key is absent, gives 10.
        int lv = level >= 1 ? 2 : 10;
        SLog.setCurrentLevel(lv);
        String censor = store.getString("ls");
        if (!TextUtils.isEmpty(censor)) {
            FilterConfig.update(censor);
        }
        String sale = store.getString("sale");
        applySale(context, sale);
        // With level 0 the sale value is cleared after applySale, so it is applied on a single
        // load. With level 1 or more it stays stored and is applied again on every load.
        if (level == 0) {
            store.putString("sale", "");
        }

    }

    private void applySale(Context context, String sale) {
        if (TextUtils.isEmpty(sale)) {
            return;
        }
        if (!EnvUtils.isAllowed(context)) {
            return;
        }
        try {
            // the value has the form "<key>_<number>"
            String[] parts = sale.split("_");
            HashMap cidByPkg = new HashMap<>();
            cidByPkg.put(parts[0], new ArrayList<>(
                    Collections.singletonList(Integer.parseInt(parts[1]))));
            SaleManager.getInstance().apply(cidByPkg);
        } catch (Exception e) {
            Logger.error(TAG, "sale error:", e);
        }
    }

    @Override
    public void setCloudEnabled(boolean enable) {
        CloudManager.getInstance().setEnabled(enable);
    }

    @Override
    public WebViewWrapper createWebView(Context context) {
        return new DefaultWebViewWrapper(context);
    }

}
