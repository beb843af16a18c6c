/*
 * Background work that, depending on two flags from DownloadStateChecker, may first register the
 * download bridge, sync ad config and refresh listeners, then initialises the bridge and starts
 * and enqueues the download service. The work input key "from" becomes the portal, and each step
 * tags itself with "worker-" plus that portal.
 */
package com.brivatix.core.worker;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.brivatix.ads.core.ConfigManager;
import com.brivatix.bridge.DownloadBridge;

import san.common.DownloadStateChecker;
import san.service.DownloadServiceHolder;
import san.listener.DownloadListenerManager;
import san.util.AppContextHolder;

public class HighPriorityWork extends MWorker {

    public HighPriorityWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, "HighPriority", workerParams);
    }

    private static void syncConfigAndRefreshListeners(String portal) {
        String from = "worker-" + portal;

        DownloadBridge.register(AppContextHolder.getAppContext());
        ConfigManager.getInstance().tryToSyncAdConfig(from);
        DownloadListenerManager.refresh(AppContextHolder.getAppContext(), from);
    }

    public static void execute(Context context, String portal) {
        // Either flag being true is enough to sync config and refresh listeners. When both are
        // false that step is skipped, but the download service still starts below.
        Pair<Boolean, Boolean> hasDownItems = DownloadStateChecker.queryDownloadFlags(context);
        if (hasDownItems.first || hasDownItems.second) {
            syncConfigAndRefreshListeners(portal);
        }
        startDownloadService(portal);
    }

    private static void startDownloadService(String portal) {
        DownloadBridge.init();

        String tag = "worker-" + portal;
        DownloadServiceHolder.getInstance().start();
        // A null portal still yields the tag "worker-null", since string concatenation does not
        // fail on null.
        DownloadServiceHolder.getInstance().enqueue(tag, false);
    }

    @NonNull
    @Override
    public ListenableWorker.Result performWork() {
        try {
            String portal = getInputData().getString("from");
            execute(getApplicationContext(), portal);
        } catch (Exception ignored) {
        }
        return ListenableWorker.Result.success();
    }
}
