/*
 * Turns an ad's JSON string into AdData and reports clicks or shows for it. Each public entry
 * point parses the JSON, records the event through AdStats and then passes every click or
 * impression URL to reportEvent. reportEvent queues one Task per URL on TaskHelper, and that task
 * calls TrackUrlReporter. Clicks are reported on every call. A show is reported only on the first
 * call for an ad id, as tracked in the static showCounts map. If the JSON fails to parse, the
 * error is logged and nothing is reported.
 */
package com.brivanix.api;

import android.text.TextUtils;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import san.context.ContextHolder;
import san.data.AdData;
import san.log.Logger;
import san.track.AdStats;
import san.track.TrackType;
import san.track.TrackUrlReporter;

public class IncentiveSDK {

    /**
     * Maps an ad id to how many times reportShow has been called for it. Nothing in this class
     * removes entries, so the counts last as long as the class is loaded.
     */
    private static final Map<String, Integer> showCounts = new HashMap<>();

    public static void trackReportClick(String source, String defaultSource, String adDataSource) {
        Logger.d("IncentiveSDK", "#trackReportClick adDataSource =" + adDataSource);
        try {
            // TextUtils.isEmpty covers both null and "", so a null or empty source falls back to
            // defaultSource; for example, ("", "feed", json) reports with "feed".
            reportClick(new AdData(new JSONObject(adDataSource)), !TextUtils.isEmpty(source) ? source : defaultSource);
        } catch (JSONException e) {
            Logger.d("IncentiveSDK", "#trackReportClick exception:" + e.getMessage());
        }
    }

    public static void trackReportShow(String adDataSource) {
        Logger.d("IncentiveSDK", "#trackReportShow adDataSource =" + adDataSource);
        try {
            reportShow(new AdData(new JSONObject(adDataSource)));
        } catch (JSONException e) {
            Logger.d("IncentiveSDK", "#trackReportShow exception:" + e.getMessage());
        }
    }

    // Counts the shows per ad id; only the first one returns true.
    private static boolean markShown(String adId) {
        boolean firstShow = true;
        // Because HashMap accepts a null key, an ad whose getAdId returns null is still counted
        // once under null.
        if (!showCounts.containsKey(adId)) {
            showCounts.put(adId, 1);
        } else {
            int count = showCounts.get(adId);
            showCounts.put(adId, count + 1);
            // count is the count before this call, so the second and later shows return false
            // while the count keeps growing.
            if (count >= 1) {
                firstShow = false;
            }
        }
        return firstShow;
    }

    private static void reportClick(AdData adData, String source) {
        int i;
        // The click is recorded in AdStats before the URL list is read, so stats are written even
        // when the ad has no click URLs.
        AdStats.statsClick(adData, source);
        List<String> clickUrls = adData.getClickUrls();
        if (clickUrls.size() != 0) {
            i = 0;
            while (i < clickUrls.size()) {
                Logger.d("IncentiveSDK", "#trackReportClick clickUrl" + i + "=" + clickUrls.get(i));
                reportEvent(clickUrls.get(i), TrackType.CLICK, adData.getAdId());
                i++;
            }
        }
    }

    private static void reportShow(AdData adData) {
        // On the second and later shows of the same ad id, both the AdStats call and the
        // impression URLs are skipped.
        if (markShown(adData.getAdId())) {
            AdStats.statsShow(adData, "ad");
            List<String> impUrls = adData.getImpressionUrls();
            if (impUrls.size() != 0) {
                for (int i = 0; i < impUrls.size(); i++) {
                    Logger.d("IncentiveSDK", "#trackReportShow impUrl" + i + "=" + impUrls.get(i));
                    reportEvent(impUrls.get(i), TrackType.SHOW, adData.getAdId());
                }
            }
        }
    }

    private static void reportEvent(String url, TrackType trackType, String adId) {
        // Each URL gets its own task. ContextHolder.getContext() is read when the task executes,
        // not when it is queued.
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() {
                TrackUrlReporter.reportUrl(url, ContextHolder.getContext(), trackType, adId);
            }
        });
    }
}
