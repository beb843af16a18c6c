/*
 * Builds string maps of ad funnel statistics and passes them to two reporters. The funnel events
 * are start load, request handle, deferred load handle, show, click, reward, load result,
 * not-supported and exceptions. Most events go through logEvent to StatsHelper.onEvent. Load
 * result and not-support go through sendEvent to StatsReporter.onRandomEvent and are dropped when
 * LoadSettings.shouldSkipStats() is true. The only shared state is pendingStats:
 * collectAdRequestHandle stores a map there while a request still has unfinished ids, and a later
 * collectAdLoadHandle for the same rid completes and reports it. Extra key-value data is merged
 * into a JSON string under the key "exfo" through putAll.
 */
package san.ac;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdInfo;
import com.brivatix.ads.base.AdWrapper;
import com.brivatix.core.AppRuntimeInfo;
import com.brivatix.core.StatsHelper;
import com.brivatix.mads.base.BaseMadsAd;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import san.ah.AdFormat;
import san.common.SdkInfo;
import san.common.StatsUtils;
import san.load.AdLoadRequest;
import san.load.LoadSettings;
import san.log.Logger;
import san.stats.StatsReporter;

public class AdFunnelStats {

    private static final String TAG = "Stats.AdFunnel";
    // Request-handle stats held back while loading is unfinished, keyed by rid
    private static final ConcurrentHashMap<String, HashMap<String, String>> pendingStats = new ConcurrentHashMap<>();

    /**
     * Reports AD_StartLoad for a request. When ad or its AdInfo is null, the ad fields fall back
     * to "-1", "0" or "false", and adr uses the request's reload reason instead of the ad's load
     * timing.
     */
    public static void collectAdStartLoad(AdLoadRequest request, AdWrapper ad, int notFilled, HashMap<String, String> globalStats) {
        if (request == null) {
            return;
        }

        // LinkedHashMap keeps insertion order, so fields are reported in the order they are put
        // below.
        HashMap<String, String> stats = new LinkedHashMap<>();
        try {
            stats.put("pkg_name", SdkInfo.getPackageName(AdFormat.getContext()));
            stats.put("is_from_gp", AppRuntimeInfo.getFromGp());

            long startTimestamp = request.getStartTime();
            long endTimestamp = request.getEndTime();
            stats.put("st", String.valueOf(startTimestamp));
            stats.put("et", String.valueOf(endTimestamp));
            stats.put("duration", String.valueOf(endTimestamp - startTimestamp));
            stats.put("pid", request.getPlacementId());
            stats.put("sid", request.getSid());
            stats.put("rid", request.getRid());
            stats.put("load_strategy", request.getLoadStrategy().getName());
            stats.put("load_mode", request.getLoadMode().getName());
            // ast is the load start relative to the runtime start time; e.g. start 10500 and
            // runtime start 10000 give "500".
            stats.put("ast", String.valueOf(startTimestamp - AppRuntimeInfo.getStartTime()));
            stats.put("ad_type", request.getAdType());
            // A nonzero notFilled is reported as is, e.g. 3 gives "3". Zero becomes "-2" for an
            // ignored request and "0" otherwise.
            stats.put("sts", notFilled == 0 ? (request.isIgnored() ? "-2" : "0") : String.valueOf(notFilled));

            AdInfo adInfo = ad == null ? null : ad.getAdInfo();
            stats.put("lid", adInfo == null ? "-1" : adInfo.getSpotId());
            stats.put("adr", adInfo == null ? request.getReloadReason().getName() : adInfo.getLoadTiming());

            stats.put("ln", adInfo == null ? "-1" : adInfo.getNetworkId());
            stats.put("sn", adInfo == null ? "-1" : String.valueOf(adInfo.getIndex()));
            stats.put("bid", adInfo == null ? "-1" : String.valueOf(adInfo.getBid()));
            stats.put("fd", ad != null && ad.isFromDB() ? "1" : "0");
            stats.put("isc", ad != null && ad.isFastReturn() ? "true" : "false");

            // genStatsInfo needs a non-null map, so a null globalStats is replaced by an empty
            // one. Anything it adds there still reaches exfo, because putAll below reads the same
            // variable.
            if (ad != null && ad.isMads()) {
                if (globalStats == null) {
                    globalStats = new HashMap<>();
                }
                ((BaseMadsAd) ad.getSanAd()).genStatsInfo(stats, globalStats);
            }
            // JSONObject.put replaces existing keys, so request extras override globalStats on
            // equal keys, and reload_type and sdk_version override both.
            JSONObject exfo = new JSONObject();
            putAll(exfo, globalStats);
            putAll(exfo, request.getExtras());
            exfo.put("reload_type", ad != null ? ad.getIntExtra("reload_type", -1) : -1);
            exfo.put("sdk_version", SdkInfo.getSdkVersion());
            stats.put("exfo", exfo.toString());
        } catch (Exception e) {
            Logger.error(TAG, "AD_StartLoad error : ", e);
        }
        logEvent(AdFormat.getContext(), "AD_StartLoad", stats);
    }

    /**
     * Returns silently unless context, adInfo and throwable are all non-null.
     */
    public static void collectAdLoadException(Context context, AdInfo adInfo, Throwable throwable) {
        if (context == null || adInfo == null || throwable == null) {
            return;
        }
        try {
            HashMap<String, String> stats = new LinkedHashMap<>();
            stats.put("group_id", adInfo.getPlacementId());
            stats.put("placement_id", adInfo.getSpotId());
            stats.put("ad_type", adInfo.getAdType());
            stats.put("is_from_gp", AppRuntimeInfo.getFromGp());
            stats.put("err_stack", stackTraceToString(throwable));

            logEvent(context, "ERR_AdLoadException", stats);
        } catch (Exception e) {
            Logger.error(TAG, "collectAdLoadException error : e ", e);
        }
    }

    /**
     * Writes the message, then each frame as Class.method() File:line, and caps the result at 4096
     * characters. A null message is appended as the text "null".
     */
    private static String stackTraceToString(Throwable le) {
        final int limit = 4096;
        StringBuilder sb = new StringBuilder(limit);
        sb.append(le.getMessage());
        // "\\n" appends a backslash and an n, not a line break, so the whole trace stays on one
        // line.
        sb.append("\\n");
        for (StackTraceElement stackTraceElement : le.getStackTrace()) {
            sb.append(stackTraceElement.getClassName());
            sb.append(".");
            sb.append(stackTraceElement.getMethodName());
            sb.append("() ");
            sb.append(stackTraceElement.getFileName());
            sb.append(":");
            sb.append(stackTraceElement.getLineNumber());
            sb.append("\\n");
        }
        String stackTraceString = sb.toString();
        // For example, a 5000-character trace is cut to its first 4096 characters.
        if (stackTraceString.length() >= limit) {
            return stackTraceString.substring(0, limit);
        }
        return stackTraceString;
    }

    /**
     * Only context and throwable are checked, so groundId and from may be reported as null.
     */
    public static void collectAdNotifyException(Context context, String groundId, String from, Throwable throwable) {
        if (context == null || throwable == null) {
            return;
        }
        try {
            HashMap<String, String> stats = new LinkedHashMap<>();
            stats.put("group_id", groundId);
            stats.put("placement", from);
            stats.put("is_from_gp", AppRuntimeInfo.getFromGp());
            stats.put("err_stack", stackTraceToString(throwable));

            logEvent(context, "ERR_AdNotifyException", stats);
        } catch (Exception e) {
            Logger.error(TAG, "collectAdNotifyException error : e ", e);
        }
    }

    /**
     * Reports AD_RequestHandle. If the request has no unfinished ids, it also sends
     * AD_RequestHandleEX at once with the same map. Otherwise it parks the map in pendingStats for
     * collectAdLoadHandle to finish.
     */
    public static void collectAdRequestHandle(AdLoadRequest request, int notFilled, AdWrapper ad, HashMap<String, String> globalStats) {
        if (request == null) {
            return;
        }

        HashMap<String, String> stats = new LinkedHashMap<>();
        // Read once before the map is built, so the stored and logged paths and the has_loading
        // flag all agree.
        boolean needCollect = request.hasUnfinishedId();
        try {
            stats.put("sdk_version", SdkInfo.getSdkVersion());
            stats.put("pkg_name", SdkInfo.getPackageName(AdFormat.getContext()));
            stats.put("is_from_gp", AppRuntimeInfo.getFromGp());

            // Starts from whichever is later; e.g. handle time 2000 and start time 1500 give st
            // 2000, and duration is measured from there.
            long startTimestamp = Math.max(request.getHandleTime(), request.getStartTime());
            long endTimestamp = request.getEndTime();
            stats.put("st", String.valueOf(startTimestamp));
            stats.put("et", String.valueOf(endTimestamp));
            stats.put("duration", String.valueOf(endTimestamp - startTimestamp));
            stats.put("pid", request.getPlacementId());
            stats.put("sid", request.getSid());
            stats.put("rid", request.getRid());
            stats.put("load_strategy", request.getLoadStrategy().getName());
            stats.put("rld", request.getReloadReason().getName());
            stats.put("load_mode", request.getLoadMode().getName());
            stats.put("ast", String.valueOf(startTimestamp - AppRuntimeInfo.getStartTime()));
            stats.put("lfo", request.getLfo());
            stats.put("ad_type", request.getAdType());
            // Unlike start load, an ignored request reports "-2" whatever notFilled is.
            stats.put("sts", request.isIgnored() ? "-2" : String.valueOf(notFilled));

            AdInfo adInfo = ad == null ? null : ad.getAdInfo();
            stats.put("lid", adInfo == null ? "-1" : adInfo.getSpotId());
            stats.put("ln", adInfo == null ? "-1" : adInfo.getNetworkId());
            stats.put("isc", ad != null && ad.isFastReturn() ? "true" : "false");
            stats.put("sn", adInfo == null ? "-1" : String.valueOf(adInfo.getIndex()));
            stats.put("bid", adInfo == null ? "-1" : String.valueOf(adInfo.getBid()));
            stats.put("fd", ad != null && ad.isFromDB() ? "1" : "0");

            JSONObject exfo = new JSONObject();
            putAll(exfo, globalStats);
            putAll(exfo, request.getExtras());
            exfo.put("sub_tab_name", request.getSubTabName());
            exfo.put("has_loading", String.valueOf(needCollect));
            stats.put("exfo", exfo.toString());
        } catch (Exception e) {
            Logger.error(TAG, "AD_RequestHandle error : ", e);
        }

        // The same map object is stored and logged. A second call with the same rid replaces the
        // earlier pending map.
        if (needCollect) {
            pendingStats.put(request.getRid(), stats);
        }
        logEvent(AdFormat.getContext(), "AD_RequestHandle", stats);
        if (!needCollect) {
            logEvent(AdFormat.getContext(), "AD_RequestHandleEX", stats);
        }
    }

    /**
     * Returns false for a null request or one that still has unfinished ids. In that case nothing
     * is removed, so a later call can finish the entry. Otherwise it returns true, whether or not
     * a pending map existed.
     */
    public static boolean collectAdLoadHandle(AdLoadRequest request) {
        if (request == null) {
            return false;
        }
        if (request.hasUnfinishedId()) {
            Logger.debug(TAG, "collectAdLoadHandleEX: hasUnfinishedId, so RETURN: " + request);
            return false;
        }
        try {
            // Removing the entry makes sure each pending map is reported as AD_RequestHandleEX at
            // most once.
            HashMap<String, String> statHashMap = pendingStats.remove(request.getRid());
            Logger.debug(TAG, "collectAdLoadHandleEX: needCollect = " + (statHashMap != null));
            if (statHashMap == null) {
                return true;
            }
            // Duration is recomputed from the request start time to now, e.g. start 1000 and now
            // 4000 give "3000". The st field keeps the value written by collectAdRequestHandle.
            long startTimestamp = request.getStartTime();
            long endTimestamp = System.currentTimeMillis();
            statHashMap.put("et", String.valueOf(endTimestamp));
            statHashMap.put("duration", String.valueOf(endTimestamp - startTimestamp));
            statHashMap.put("lfo", request.getLfo());
            logEvent(AdFormat.getContext(), "AD_RequestHandleEX", statHashMap);
        } catch (Exception e) {
            Logger.error(TAG, "collectAdLoadHandleEX: e ", e);
        }
        return true;
    }

    /**
     * Reports AD_Showed with an empty ad type, so buildAdStats includes the ad detail.
     */
    public static void reportAd(Context context, AdWrapper ad, HashMap<String, String> adParams) {
        reportAdShowed(context, ad, "", adParams);
    }

    public static void reportAdShowed(Context context, AdWrapper ad, String adType, HashMap<String, String> adParams) {
        if (context == null || ad == null) {
            return;
        }
        try {
            HashMap<String, String> adStats = buildAdStats(context, ad, adType, adParams);
            logEvent(context, "AD_Showed", adStats);
        } catch (Exception e) {
            Logger.error(TAG, "reportAdShowed error : ", e);
        }
    }

    public static void reportAdRewarded(Context context, AdWrapper ad, HashMap<String, String> adParams) {
        if (context == null || ad == null) {
            return;
        }
        try {
            HashMap<String, String> adStats = buildAdStats(context, ad, "", adParams);
            logEvent(context, "AD_RewardedEX", adStats);
        } catch (Exception e) {
            Logger.error(TAG, "reportAdRewarded error : ", e);
        }
    }

    /**
     * Logs AD_Clicked only for the first click on a wrapper. The has_stats_click_event extra is
     * set before logging. If buildAdStats throws, the flag stays unset and a later click is tried
     * again.
     */
    public static void reportAdClicked(Context context, AdWrapper ad, String adType, HashMap<String, String> adParams) {
        if (context == null || ad == null) {
            return;
        }
        try {
            boolean hasStatsClickEvent = ad.getBooleanExtra("has_stats_click_event", false);
            Logger.log(TAG, "AD_Clicked: hasStatsClickEvent = " + hasStatsClickEvent);
            if (hasStatsClickEvent) {
                return;
            }
            HashMap<String, String> adStats = buildAdStats(context, ad, adType, adParams);
            ad.putExtra("has_stats_click_event", true);
            logEvent(context, "AD_Clicked", adStats);
        } catch (Exception e) {
            Logger.error(TAG, "reportAdClicked error : ", e);
        }
    }

    /**
     * Same as the four-argument form with an empty ad type and no extra params.
     */
    public static void reportAdShowedEXS(Context context, AdWrapper ad) {
        reportAdShowedEXS(context, ad, "", null);
    }

    public static void reportAdShowedEXS(Context context, AdWrapper ad, String adType, HashMap<String, String> adParams) {
        if (context == null || ad == null) {
            return;
        }
        try {
            HashMap<String, String> adStats = buildAdStats(context, ad, adType, adParams);
            logEvent(context, "AD_ShowedEXS", adStats);
        } catch (Exception e) {
            Logger.error(TAG, "reportAdShowedEXS error : ", e);
        }
    }

    /**
     * Builds the shared map for show, click, reward and showed-EXS events from the wrapper and its
     * AdInfo. Duration runs from the placement start time to now. The adType argument only
     * controls adfo; ad_type comes from the wrapper.
     */
    private static HashMap<String, String> buildAdStats(Context context, @NonNull AdWrapper wrapper, String adType, HashMap<String, String> adParams) {
        HashMap<String, String> stats = new LinkedHashMap<>();

        stats.put("pkg_name", SdkInfo.getPackageName(AdFormat.getContext()));
        stats.put("is_from_gp", AppRuntimeInfo.getFromGp());
        // tm and et each read the clock separately, so they can differ by a millisecond.
        stats.put("tm", String.valueOf(System.currentTimeMillis()));
        stats.put("et", String.valueOf(System.currentTimeMillis()));

        AdInfo adInfo = wrapper.getAdInfo();
        long startTimestamp = adInfo.getPlacementStartTime();
        long endTimestamp = System.currentTimeMillis();
        stats.put("ad_type", wrapper.getAdType());
        stats.put("sdk_version", SdkInfo.getSdkVersion());
        stats.put("pid", wrapper.getPlacementId());
        stats.put("sid", adInfo.getSid());
        stats.put("rid", adInfo.getRid());
        stats.put("bid", String.valueOf(adInfo.getBid()));
        stats.put("sn", String.valueOf(adInfo.getIndex()));
        stats.put("lid", adInfo.getSpotId());
        stats.put("duration", String.valueOf(endTimestamp - startTimestamp));
        stats.put("ln", wrapper.getPlatform());
        stats.put("load_mode", adInfo.getLoadMode());
        stats.put("adr", adInfo.getLoadTiming());

        // The ad detail is added only when adType is empty and the detail itself is non-empty; any
        // non-empty adType suppresses adfo.
        String adInfoString = TextUtils.isEmpty(adType) ? wrapper.getSanAd().getAdDetail() : "";
        if (!TextUtils.isEmpty(adInfoString)) {
            stats.put("adfo", adInfoString);
        }

        stats.put("fd", wrapper.isFromDB() ? "1" : "0");
        stats.put("anchor_tmt", wrapper.getBooleanExtra("anchor_tmt", false) ? "1" : "0");

        // As in collectAdStartLoad, genStatsInfo gets a non-null params map, and its additions end
        // up in exfo.
        if (wrapper.isMads()) {
            if (adParams == null) {
                adParams = new HashMap<>();
            }
            ((BaseMadsAd) wrapper.getSanAd()).genStatsInfo(stats, adParams);
        }
        // Local extras are put after adParams, so they win on equal keys.
        JSONObject exfo = new JSONObject();
        putAll(exfo, adParams);
        putAll(exfo, wrapper.getLocalExtras());

        stats.put("exfo", exfo.toString());
        return stats;
    }

    /**
     * Does nothing for a null JSON object or a null or empty map. If a put throws, the remaining
     * entries are skipped silently, and entries already copied stay.
     */
    private static void putAll(JSONObject json, Map<String, String> map) {
        if (json == null || map == null || map.isEmpty()) {
            return;
        }
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Reports AD_LoadResult through the random-event reporter. The result is suffixed with the
     * placement id, e.g. result "x" for placement "p" gives "x_p".
     */
    public static void collectAdLoadResult(Context context, AdInfo adInfo, String result, AdError adError) {
        if (context == null) {
            return;
        }
        if (LoadSettings.shouldSkipStats()) {
            return;
        }
        try {
            // Bucket bounds in seconds, passed to StatsUtils.getRange with the load duration.
            final float[] timeLevels = new float[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 20, 30, 50};
            HashMap<String, String> stats = new LinkedHashMap<>();
            stats.put("result", result + "_" + adInfo.getPlacementId());
            stats.put("group_id", adInfo.getPlacementId());
            stats.put("ad_id", adInfo.getNetworkId() + "_" + adInfo.getSpotId());
            // With no error, failed_msg and failed_msg_detail are put as null values.
            stats.put("failed_msg", adError == null ? null : "" + adError.getErrorCode());
            stats.put("failed_msg_detail", adError == null ? null : adError.getErrorMessage());

            long loadStartTime = adInfo.getLoadStartTime();
            long duration = adInfo.getLoadEndTime() - loadStartTime;
            // Bucketed only when the end time is after the start and the start is not -1. For
            // example, 2500 ms is passed as 2.5 seconds, and the range is prefixed with the
            // network id and "_". In all other cases duration is null.
            if (duration > 0 && loadStartTime != -1) {
                stats.put("duration", adInfo.getNetworkId() + "_" + StatsUtils.getRange(duration / 1000.0f, timeLevels));
            } else {
                stats.put("duration", null);
            }
            stats.put("ad_lfb", String.valueOf(adInfo.getBooleanExtra("lfb", false)));
            stats.put("ad_type", adInfo.getAdType());
            stats.put("is_from_gp", AppRuntimeInfo.getFromGp());
            sendEvent(context, "AD_LoadResult", stats);
        } catch (Exception e) {
            Logger.error(TAG, "collectAdLoadResult error : e ", e);
        }
    }

    /**
     * Reports AD_NotSupport through the random-event reporter, with the network and spot id joined
     * by "_" and the error code when an error is given.
     */
    public static void collectAdNotSupport(Context context, AdInfo adInfo, AdError adError) {
        if (context == null) {
            return;
        }
        if (LoadSettings.shouldSkipStats()) {
            return;
        }
        try {
            HashMap<String, String> stats = new LinkedHashMap<>();
            stats.put("group_id", adInfo.getPlacementId());
            stats.put("ad_id", adInfo.getNetworkId() + "_" + adInfo.getSpotId());
            stats.put("failed_msg", adError == null ? null : "" + adError.getErrorCode());
            stats.put("ad_type", adInfo.getAdType());
            stats.put("is_from_gp", AppRuntimeInfo.getFromGp());
            sendEvent(context, "AD_NotSupport", stats);
        } catch (Exception e) {
            Logger.error(TAG, "collectAdNotSupport error : e ", e);
        }
    }

    /**
     * Sends through StatsReporter.onRandomEvent, then logs the full map at debug level.
     */
    private static void sendEvent(Context context, String eventKey, HashMap<String, String> eventInfo) {
        StatsReporter.onRandomEvent(context, eventKey, eventInfo);
        Logger.debug(TAG, "#onRandomEvent[" + eventKey + "]  Info = " + eventInfo.toString());
    }

    /**
     * Sends through StatsHelper.onEvent, then logs the full map at debug level.
     */
    private static void logEvent(Context context, String eventKey, HashMap<String, String> eventInfo) {
        StatsHelper.onEvent(context, eventKey, eventInfo);
        Logger.debug(TAG, "#onEvent[" + eventKey + "]  Info = " + eventInfo.toString());
    }
}
