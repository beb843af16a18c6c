package com.brivatix.core;

import android.content.Context;

import com.brivatix.ads.base.IStats;

import java.util.Map;

import san.log.Logger;

/**
 * The SDK's one stats sink: every reporter hands its event here. It logs the event and passes it
 * to the SDK caller's {@link IStats}, when there is one.
 */
public class StatsHelper {
    private static volatile IStats stats;

    public static void setStats(IStats callerStats) {
        stats = callerStats;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> info) {
        Logger.log("Stats", eventId + " " + info);
        IStats target = stats;
        if (target != null) {
            target.onEvent(context, eventId, info);
        }
    }
}
