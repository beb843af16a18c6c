package san.report;

import com.brivatix.core.StatsHelper;

import java.util.Collections;

import san.util.AppContextHolder;

/**
 * Reports an event with its information as text.
 */
public class ReportManager {
    public static void report(String eventId, String info) {
        StatsHelper.onEvent(AppContextHolder.getAppContext(), eventId, Collections.singletonMap("info", info));
    }
}
