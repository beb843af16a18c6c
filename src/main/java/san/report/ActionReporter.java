package san.report;

import com.brivatix.core.StatsHelper;

import java.util.HashMap;
import java.util.Map;

import san.util.AppContextHolder;

/**
 * Reports a user's action on an app's screen or popup, with the area it was on.
 */
public class ActionReporter {
    public static void report(String eventId, String packageName, String area) {
        Map<String, String> info = new HashMap<>();
        info.put("pkg", packageName);
        info.put("area", area);
        StatsHelper.onEvent(AppContextHolder.getAppContext(), eventId, info);
    }
}
