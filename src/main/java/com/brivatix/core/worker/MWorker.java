/*
 * Base for workers: doWork is final and wraps the subclass's performWork, reporting a start with
 * the "from" input before it, and an event with the fixed portal, the input source, the tags and
 * the foreground state after it.
 */
package com.brivatix.core.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brivatix.ads.CommonActivityLifecycle;

import java.util.HashMap;

import san.report.ReportManager;
import san.stats.EventTracker;
import san.util.AppContextHolder;

public abstract class MWorker extends Worker {
    /**
     * Fixed label given by the subclass, distinct from the per-run "from" input value.
     */
    private final String portal;

    public MWorker(@NonNull Context context, @NonNull String portal, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // Set before any work runs, so subclass code can rely on AppContextHolder.getAppContext().
        AppContextHolder.init(context);
        this.portal = portal;
    }

    @NonNull
    @WorkerThread
    public abstract ListenableWorker.Result performWork();


    private void trackWork(Context context, String portal, String from) {
        try {
            HashMap<String, String> eventInfo = new HashMap<>();
            eventInfo.put("portal", portal);
            eventInfo.put("from", from);
            eventInfo.put("tags", getTags().toString());
            eventInfo.put("foreground", String.valueOf(!CommonActivityLifecycle.getInstance().isAppInBackground()));

            ReportManager.report("BG_Worker", eventInfo.toString());
            EventTracker.track(context, "BG_Worker", eventInfo);
        } catch (Exception ignored) {
        }
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        String from = getInputData().getString("from");
        WorkerStats.reportStart(getApplicationContext(), "job_scheduler", from);
        // If performWork throws, trackWork is skipped and the exception leaves doWork;
        // HighPriorityWork catches its own exceptions, so it always reaches tracking.
        ListenableWorker.Result result = performWork();
        trackWork(getApplicationContext(), portal, from);
        return result;
    }

}
