package com.brivatix.core.worker;

import android.content.Context;

import com.brivatix.core.StatsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the start of a background worker.
 */
public class WorkerStats {
    public static void reportStart(Context context, String scheduler, String from) {
        Map<String, String> info = new HashMap<>();
        info.put("scheduler", scheduler);
        info.put("from", from);
        StatsHelper.onEvent(context, "Worker_Start", info);
    }
}
