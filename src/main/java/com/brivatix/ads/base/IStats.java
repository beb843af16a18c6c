package com.brivatix.ads.base;

import android.content.Context;

import java.util.Map;

/**
 * The SDK caller's stats collector: it gets each event that the SDK reports.
 */
public interface IStats {
    void onEvent(Context context, String eventId, Map<String, String> info);
}
