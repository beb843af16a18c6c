/*
 * Builds and sends an ad-fetch request: createParams assembles a JSON body from the placements,
 * the ads already cached for them, pre-installed and reserved apps and several config flags, then
 * doLoad optionally wraps that body, posts it with retries and hands the response body or a
 * failure category to the AdListener. loadAd moves the work off the main thread through
 * TaskHelper, while loadAdSync runs it on the caller's thread and also returns the body. Builder
 * collects placement ids, extras and tuning values, with defaults of one ad, the NORMAL load type
 * and timeouts from AdConfig.
 */
package san.request;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;
import com.brivatix.bridge.ReservedAppsBridge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import san.cache.CacheManager;
import san.config.AdConfig;
import san.core.AdFlags;
import san.ah.AdFormat;
import san.core.AdValidator;
import san.core.ExtraMap;
import san.core.ExtraParams;
import san.core.NetworkClient;
import san.core.NetworkUtils;
import san.core.SdkInfo;
import san.core.UserAgents;
import san.forcead.ForceAdManager;
import san.log.AdLog;
import san.net.HttpResponse;
import san.params.ParamBuilder;
import san.params.ParamEncoder;
import san.preinstall.PreInstallConfig;
import san.preinstall.PreInstallManager;
import san.report.PreInstallReporter;
import san.url.UrlProvider;

public class AdRequest {

    private final Context context;
    private final List<String> placementIds;
    /**
     * Maps a placement id to a string of cache-type markers; read only on the ADVANCE and CACHEAD
     * path of getPlacements, and null when the list constructor receives null.
     */
    private final ExtraMap<String> extras;
    private final String bidderJson;
    private final int loadType;
    private final int adCount;
    private final int connectTimeout;
    private final int readTimeout;
    private final String requestId;

    public AdRequest(Builder builder) {
        context = builder.context;
        placementIds = builder.placementIds;
        extras = builder.extras;
        adCount = builder.adCount;
        loadType = builder.loadType;
        requestId = builder.requestId;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        bidderJson = builder.bidderJson;
    }

    /**
     * Any exception stops filling the object, yet the partly filled object is still serialized and
     * returned, so the body can lack later keys such as rid or bidder.
     */
    private String createParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray reservedApps = getReservedApps();
            // The key is added only when there is at least one reserved app.
            if (reservedApps != null && reservedApps.length() > 0) {
                jsonObject.put("reserved_app", reservedApps);
            }

            JSONArray placements = getPlacements();
            jsonObject.put("placements", placements);

            JSONArray existedAds = getExistedAds();
            jsonObject.put("existed_ad", existedAds);

            if (AdFlags.isForceAdEnabled(context)) {
                // Only the first placement id is used for the force-ad lookup; an empty list
                // throws here and the generic catch logs it.
                jsonObject.put("force_ad", ForceAdManager.getInstance().getForceAd(placementIds.get(0)));
            }

            if (AdConfig.isCacheRequestEnabled(context)) {
                jsonObject.put("new_cache_request", 1);
            }

            jsonObject.put("layer_config_version", SdkInfo.getLayerConfigVersion());
            // A null requestId leaves "rid" out, since JSONObject.put with a null value removes
            // the key.
            jsonObject.put("rid", requestId);

            if (PreInstallConfig.isEnabled()) {
                JSONArray preInstalls = PreInstallManager.getPreInstalls(false);
                jsonObject.put("pre_ins", preInstalls);
                // Reporting happens as a side effect of building the body, and only for a
                // non-empty list with reporting enabled.
                if (preInstalls != null && preInstalls.length() > 0) {
                    if (PreInstallConfig.isReportEnabled()) {
                        PreInstallReporter.report(preInstalls);
                    }
                }
            }

            if (!TextUtils.isEmpty(bidderJson)) {
                // Invalid bidder JSON throws JSONException here, which is logged and also skips
                // ExtraParams below.
                jsonObject.put("bidder", new JSONArray(bidderJson));
            }
            ExtraParams.addParams(context, jsonObject);
        } catch (JSONException e) {
            AdLog.w("Mads.AdRequest",
                    "#createParams jsonException :" + e.getMessage());
        } catch (Exception e) {
            AdLog.e("Mads.AdRequest", e);
        }
        return jsonObject.toString();
    }

    /**
     * Both branches emit one object per placement id with pos_id, support_video and load_type;
     * they differ in how counts are chosen. A non-numeric placement id makes Integer.valueOf throw
     * NumberFormatException, which neither branch catches, so it reaches createParams.
     */
    private JSONArray getPlacements() throws JSONException {
        JSONArray placementsObj = new JSONArray();

        if (loadType == LoadType.ADVANCE.getValue() || loadType == LoadType.CACHEAD.getValue()) {
            for (String placementId : placementIds) {
                JSONObject placementObj = new JSONObject();
                placementObj.put("pos_id", Integer.valueOf(placementId));

                String loadTypeValue = "";
                if (extras != null) {
                    try {
                        // Finds the extras value whose key, as a string, equals this placement id;
                        // with no match the value stays empty and no count key is added, while a
                        // value containing both markers gets both counts.
                        for (Map.Entry<?, ?> entry : extras.entrySet()) {
                            if (placementId.equals(entry.getKey().toString())) {
                                loadTypeValue = entry.getValue().toString();
                                break;
                            }
                        }

                        if (loadTypeValue.contains(CacheType.OFFLINE.getValue())) {
                            placementObj.put("ad_offline_count", AdConfig.getOfflineAdCount());
                        }
                        if (loadTypeValue.contains(CacheType.CACHE.getValue())) {
                            placementObj.put("ad_cache_count", AdConfig.getCacheAdCount());
                        }
                    } catch (Exception e) {
                        // Any failure in the lookup, e.g. a null key or value, falls back to the
                        // plain ad_count; counts already added stay in the object.
                        placementObj.put("ad_count", adCount);
                    }
                } else {
                    placementObj.put("ad_count", adCount);
                }

                placementObj.put("support_video", true);
                placementObj.put("load_type", loadType);

                placementsObj.put(placementObj);
            }
        } else {
            for (String placementId : placementIds) {
                JSONObject placementObj = new JSONObject();
                try {
                    placementObj.put("pos_id", Integer.valueOf(placementId));
                    placementObj.put("ad_count", adCount);
                    // The offline count is sent only for NORMAL loads and only when cache-request
                    // mode is off.
                    if (loadType == LoadType.NORMAL.getValue() && !AdConfig
                            .isCacheRequestEnabled(context)) {
                        placementObj.put("ad_offline_count", AdConfig.getOfflineCount(loadType));
                    }
                    placementObj.put("support_video", true);
                    placementObj.put("load_type", loadType);
                } catch (JSONException e) {
                    AdLog.w("Mads.AdRequest",
                            "#createPlacementInfo error :" + e.getMessage());
                }
                placementsObj.put(placementObj);
            }
        }
        return placementsObj;
    }

    /**
     * Gathers cached ads for every placement and reports each distinct adId/cid pair once, with
     * its modify time, optional cid and pre-type.
     */
    private JSONArray getExistedAds() throws JSONException {
        JSONArray existedAdsObj = new JSONArray();
        ArrayList<CachedAd> cachedAds = new ArrayList<>();
        for (String placementId : placementIds) {
            List<CachedAd> list = CacheManager.getInstance().getCachedAds(placementId);
            if (!list.isEmpty()) {
                cachedAds.addAll(list);
            }
        }
        Set<String> set = new HashSet<>();
        for (CachedAd cachedAd : cachedAds) {
            // Outside advance requests, bottom and precache ads are not reported
            if ((loadType != LoadType.ADVANCE.getValue() && cachedAd.isBottom()) || (
                    loadType != LoadType.ADVANCE.getValue() && cachedAd.isPrecache())) {
                continue;
            }
            // The key uses the raw cid, so a null cid gives "id/null"; it is recorded only after
            // an entry is written, so a duplicate of a skipped ad is checked again.
            if (!set.contains(cachedAd.getAdId() + "/" + cachedAd.getCid())) {
                //请求缓存广告数量，只对正常请求，需要进行广告数据校验
                if (AdConfig.isCacheRequestEnabled(context)
                        && loadType == LoadType.NORMAL.getValue() && !AdValidator.isValid(
                        cachedAd)) {
                    continue;
                }
                JSONObject existedAd = new JSONObject();
                existedAd.put("ad_id", Integer.valueOf(cachedAd.getAdId()));
                existedAd.put("modify_time", cachedAd.getModifyTime());
                if (!TextUtils.isEmpty(cachedAd.getCid())) {
                    // A non-numeric cid or ad id throws NumberFormatException out of this method.
                    existedAd.put("cid", Integer.valueOf(cachedAd.getCid()));
                }
                existedAd.put("pre_type", getPreType(cachedAd));
                existedAdsObj.put(existedAd);
                set.add(cachedAd.getAdId() + "/" + cachedAd.getCid());
            }
        }
        return existedAdsObj;
    }

    /**
     * Uses one of two mappings depending on cache-request mode. Without it the checks run offline,
     * bottom, precache, so an ad flagged both offline and bottom reports OFFLINE, and an unflagged
     * ad falls back to CPD.
     */
    private int getPreType(CachedAd cachedAd) {
        int preType;
        if (AdConfig.isCacheRequestEnabled(context)) {
            if (cachedAd.isNewCache()) {
                preType = PreType.NEW_CACHE.getValue();
            } else {
                preType = PreType.CPD.getValue();
            }
        } else {
            if (cachedAd.isOffline()) {
                preType = PreType.OFFLINE.getValue();
            } else if (cachedAd.isBottom()) {
                preType = PreType.BOTTOM.getValue();
            } else if (cachedAd.isPrecache()) {
                preType = PreType.PRECACHE.getValue();
            } else {
                preType = PreType.CPD.getValue();
            }
        }
        return preType;
    }

    // Retries the post, sleeping a random interval after each failure
    private HttpResponse doPost(String url, Map<String, String> httpHeader, String postData)
            throws IOException {
        // Thrown as is if the retry limit is zero or less, in which case no post is attempted and
        // the exception has no message.
        IOException exception = new IOException();

        // Each failed attempt, including the last, is followed by a sleep; with a limit of 3 there
        // are at most three posts and three sleeps before the last IOException is thrown.
        for (int retryCount = 0; retryCount < AdConfig.getMaxRetry(); retryCount++) {
            try {
                // getBytes uses the platform default charset, which on Android is UTF-8, matching
                // the Accept-Charset header.
                return NetworkClient.post("get_ad", url, httpHeader,
                        postData.getBytes(), connectTimeout, readTimeout);
            } catch (IOException e) {
                exception = e;
                AdLog.w("Mads.AdRequest",
                        "#doRetryPost(): URL: " + url + ", Retry count:" + (retryCount + 1)
                                + " and exception:" + exception);
                try {
                    int bound = AdConfig.getRetryIntervalBound();
                    // Sleeps a random number of milliseconds in [0, bound); a bound of zero or
                    // less makes nextInt throw IllegalArgumentException, which the catch below
                    // logs before the next attempt runs with no pause.
                    Thread.sleep(new Random(System.currentTimeMillis()).nextInt(bound));
                } catch (InterruptedException ie) {
                    // A cancelled task stops retrying and keeps its interrupt.
                    Thread.currentThread().interrupt();
                    throw exception;
                } catch (Exception ee) {
                    AdLog.w("Mads.AdRequest",
                            "#doRetryPost(): URL: " + url + ", Retry count:" + (retryCount + 1)
                                    + " and exception:" + exception);
                }
            }
        }
        throw exception;
    }

    private Map<String, String> buildHeaders() {
        Map<String, String> httpHeaders = new HashMap<>();
        String userAgent = UserAgents.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            httpHeaders.put("User-Agent", userAgent);
        }
        httpHeaders.put("Content-Type", "application/json");
        httpHeaders.put("Accept-Charset", "UTF-8");
        // The load type goes both in this header and in each placement object of the body.
        httpHeaders.put("load_type", String.valueOf(loadType));
        return httpHeaders;
    }

    /**
     * Runs on the calling thread and blocks through all retries. Returns the response body, or
     * null after calling onFailed once with a category of Network, BUILD or Server; a null
     * listener is allowed on every path.
     */
    private String doLoad(final AdListener listener) {
        if (!NetworkUtils.isNetworkAvailable(AdFormat.getAppContext())) {
            if (listener != null) {
                listener.onFailed("Network", "Network not connected...");
                AdLog.d("Mads.AdRequest",
                        "#LoadAdData Failed, Network not connected...");
            }
            return null;
        }

        Map<String, String> httpHeaders = buildHeaders();
        String postData = createParams();

        String adUrl = UrlProvider.getAdUrl();

        AdLog.d("Mads.AdRequest", "#LoadAdData url:" + adUrl);
        AdLog.d("Mads.AdRequest", "#LoadAdData postData:" + postData);

        if (!AdFlags.isPlainPost(context)) {
            postData = wrapPostData(postData);
        }

        // Also catches the null that wrapPostData returns on failure.
        if (TextUtils.isEmpty(postData)) {
            AdLog.d("Mads.AdRequest", "#LoadAdData Failed, postData is null");

            if (listener != null) {
                listener.onFailed("BUILD", "post data is null");
            }
            return null;
        }

        HttpResponse httpResponse;
        try {
            httpResponse = doPost(adUrl, httpHeaders, postData);
        } catch (IOException e) {
            AdLog.d("Mads.AdRequest", "#LoadAdData error : " + e.getMessage());
            if (listener != null) {
                listener.onFailed("Network", e.getMessage());
            }
            return null;
        }

        // Only status 200 counts as success; any other code, including other 2xx codes, is
        // reported as a server failure.
        if (httpResponse.getStatusCode() != 200) {
            AdLog.d("Mads.AdRequest",
                    "#LoadAdData Failed, StatusCode : " + httpResponse.getStatusCode());
            if (listener != null) {
                listener.onFailed("Server",
                        "error status code, code =" + httpResponse.getStatusCode());
            }
            return null;
        }

        String content = httpResponse.getBody();
        if (TextUtils.isEmpty(content)) {
            AdLog.d("Mads.AdRequest", "#LoadAdData Failed ,response content is null");
            if (listener != null) {
                listener.onFailed("Server", "response content is null");
            }
            return null;
        }

        AdLog.i("Mads.AdRequest", "#LoadAdData success.");
        if (listener != null) {
            // onSuccess runs on the same worker or calling thread, not on the main thread.
            listener.onSuccess(content);
        }
        return content;
    }

    public void loadAd(final AdListener listener) {
        // On the main thread the load is handed to TaskHelper as a Task and its body is available
        // only through the listener; on any other thread it runs synchronously before this
        // returns.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            TaskHelper.getInstance().run(new Task() {
                @Override
                public void execute() {
                    doLoad(listener);
                }
            }, 4);
        } else {
            doLoad(listener);
        }
    }

    @WorkerThread
    public String loadAdSync(final AdListener listener) {
        // The listener is still notified before the body is returned, so a caller passing one
        // receives the result both ways.
        return doLoad(listener);
    }

    private JSONArray getReservedApps() {
        return ReservedAppsBridge.getReservedApps();
    }

    /**
     * On failure this returns null, which the caller reports as a build failure.
     */
    private String wrapPostData(String envelope) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The flag selects between an encoded "s2" field built by buildSyncParams and a plain
            // "s" field built by buildParams; the raw envelope is not sent directly either way.
            if (AdConfig.isDetailPageAction()) {
                jsonObject.put("s2", ParamEncoder.encode(ParamBuilder.buildSyncParams(envelope)));
            } else {
                jsonObject.put("s", ParamBuilder.buildParams(envelope));
            }
        } catch (Exception e) {
            AdLog.w("Mads.AdRequest", "#syncLoadAd jsonObject error:" + e.getMessage());
            return null;
        }
        String postData = jsonObject.toString();
        if (AdLog.isDebug()) {
            AdLog.d("Mads.AdRequest", "#syncLoadAd, load ad request body is " + postData);
        }
        return postData;
    }

    public static class Builder {

        private final Context context;
        private final List<String> placementIds;
        private ExtraMap<String> extras;
        private String bidderJson;

        private int loadType = LoadType.NORMAL.getValue();
        private int adCount = 1;
        /**
         * Both timeouts default to AdConfig values read at construction; setTimeouts overrides
         * them.
         */
        private int connectTimeout;
        private int readTimeout;
        private String requestId;

        /**
         * Wraps the single id in an immutable one-element list and starts with an empty extras
         * map, so the advance path takes the extras lookup.
         */
        public Builder(Context context, String placementId) {
            this.extras = new ExtraMap<>();
            this.context = context;
            placementIds = Collections.singletonList(placementId);
            connectTimeout = AdConfig.getConnectTimeout();
            readTimeout = AdConfig.getReadTimeout();
        }

        /**
         * The empty map created first is replaced by the caller's extras, so a null argument
         * leaves extras null and the advance path sends ad_count instead.
         */
        public Builder(Context context, List<String> placementIds, ExtraMap<String> extras) {
            this.extras = new ExtraMap<>();
            connectTimeout = AdConfig.getConnectTimeout();
            readTimeout = AdConfig.getReadTimeout();
            this.context = context;
            this.placementIds = placementIds;
            this.extras = extras;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setLoadType(int loadType) {
            this.loadType = loadType;
            return this;
        }

        public Builder setTimeouts(int connectTimeout, int readTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setBidderJson(String bidderJson) {
            this.bidderJson = bidderJson;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
