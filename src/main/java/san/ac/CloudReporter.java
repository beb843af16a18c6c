package san.ac;

import android.content.Context;

import com.brivatix.core.StatsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the outcome of a cloud config request: its result code, portal and duration.
 */
public class CloudReporter {
    public static void report(Context context, String resultCode, String portal, long duration) {
        Map<String, String> info = new HashMap<>();
        info.put("result", resultCode);
        info.put("portal", portal);
        info.put("duration", String.valueOf(duration));
        StatsHelper.onEvent(context, "Cloud_Config", info);
    }
}
