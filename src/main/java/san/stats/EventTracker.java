package san.stats;

import android.content.Context;

import com.brivatix.core.StatsHelper;

import java.util.HashMap;

/**
 * Tracks an event with its information.
 */
public class EventTracker {
    public static void track(Context context, String eventId, HashMap<String, String> info) {
        StatsHelper.onEvent(context, eventId, info);
    }
}
