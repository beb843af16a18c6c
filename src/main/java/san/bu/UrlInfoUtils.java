package san.bu;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import san.cf.IncentiveSDK;
import san.sdk.TrackingInfo;
import san.util.UrlMacroUtils;

public class UrlInfoUtils {
    // Returns the entry with the lowest resolution; "AUTO" entries are skipped, later entries win ties.
    public static IncentiveSDK.UrlInfo getLowestQuality(List<IncentiveSDK.UrlInfo> urlInfos) {
        IncentiveSDK.UrlInfo result = null;
        if (urlInfos != null && urlInfos.size() > 0) {
            int lowest = Integer.MAX_VALUE;
            for (IncentiveSDK.UrlInfo urlInfo : urlInfos) {
                if (urlInfo != null && !TextUtils.isEmpty(urlInfo.getQuality())
                        && !urlInfo.getQuality().equals("AUTO")) {
                    int current = resolution(urlInfo.getQuality());
                    if (current <= lowest) {
                        result = urlInfo;
                        lowest = current;
                    }
                }
            }
        }
        return result;
    }

    // Returns the entry with the highest resolution; "AUTO" entries are skipped, later entries win ties.
    public static IncentiveSDK.UrlInfo getHighestQuality(List<IncentiveSDK.UrlInfo> urlInfos) {
        IncentiveSDK.UrlInfo result = null;
        if (urlInfos != null && urlInfos.size() > 0) {
            // Starting at 0 with ">=" still lets a "0p" label be chosen.
            int highest = 0;
            for (IncentiveSDK.UrlInfo urlInfo : urlInfos) {
                if (urlInfo != null && !TextUtils.isEmpty(urlInfo.getQuality())
                        && !urlInfo.getQuality().equals("AUTO")) {
                    int current = resolution(urlInfo.getQuality());
                    if (current >= highest) {
                        result = urlInfo;
                        highest = current;
                    }
                }
            }
        }
        return result;
    }

    // Parses the number before "p" in a quality label such as "720p".
    private static int resolution(String text) {
        if ("AUTO".equals(text)) {
            return 0;
        }
        // Keeps only the digits before the first "p", so "1080p60" gives 1080. A label without
        // leading digits, such as "hd", throws NumberFormatException, and both selectors pass it
        // on to their caller.
        return Integer.parseInt(text.split("p")[0]);
    }

    public static List<String> resolveUrlInfoList(List<String> urls,
                                                  TrackingInfo trackingInfo) {
        // With nothing to resolve, the caller's own list (or null) comes back rather than a new
        // list.
        if (trackingInfo == null || urls == null || urls.isEmpty()) {
            return urls;
        }
        ArrayList<String> resolveUrlInfoList = new ArrayList<>();
        for (String baseDownloadUrl : urls) {
            resolveUrlInfoList.add(UrlMacroUtils.resolveUrlInfoList(UrlMacroUtils.fillUrlParams(baseDownloadUrl,
                    trackingInfo.getUrlParam(),
                    trackingInfo.getExtraUrlParam()), "__VIEWID__", trackingInfo.getViewId()));
        }
        return resolveUrlInfoList;
    }

    // Parses the last "/"-separated number after "p" in a quality label; 0 if it can't be read.
    public static int resolveDuration(String quality) {
        if ("AUTO".equals(quality)) {
            return 0;
        }
        try {
            // "1080p30/60" gives "30/60", so 60 is returned. A label without "p" fails on index 1
            // and falls back to 0.
            String[] splitQuality = quality.split("p")[1].split("/");
            return Integer.parseInt(splitQuality[splitQuality.length - 1]);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String fillUrlParams(String downloadUrl, TrackingInfo trackingInfo) {
        // Unlike resolveUrlInfoList, a null trackingInfo is not checked here and throws
        // NullPointerException.
        return UrlMacroUtils.fillUrlParams(downloadUrl, trackingInfo.getUrlParam(), trackingInfo.getExtraUrlParam());
    }
}
