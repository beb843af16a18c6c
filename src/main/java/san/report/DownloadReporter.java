package san.report;

import com.brivatix.core.StatsHelper;

import java.util.HashMap;
import java.util.Map;

import san.download.DownloadItem;
import san.util.AppContextHolder;

/**
 * Reports what became of a downloaded app, with the item's extras (lock screen, background).
 */
public class DownloadReporter {
    public static void report(DownloadItem item, String result) {
        Map<String, String> info = new HashMap<>();
        info.put("pkg", item.getPackageName());
        info.put("result", result);
        for (String key : item.getExtras().keySet()) {
            info.put(key, String.valueOf(item.getExtras().get(key)));
        }
        StatsHelper.onEvent(AppContextHolder.getAppContext(), "Download_Open", info);
    }
}
