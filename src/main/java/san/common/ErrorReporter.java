package san.common;

import com.brivatix.core.StatsHelper;

import java.util.Collections;

import san.util.AppContextHolder;

public class ErrorReporter {
    /** Reports that the report of an opened app is shown. */
    public static void trackReportShow() {
        StatsHelper.onEvent(AppContextHolder.getAppContext(), "Report_Show", Collections.emptyMap());
    }
}
