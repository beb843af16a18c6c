/*
 * Carries out the cloud config request. It builds a JSON description of the app and device, wraps
 * it under a single params entry (encrypted when debug mode is off), posts it with retries, and
 * keeps the reply only when its ret_code equals successCode. Each failure stage returns null and
 * reports its own code with the elapsed time through CloudReporter, so ConfigManager treats every
 * null as no new config. A no-change reply also returns null but refreshes ConfigManager's cache
 * timestamp.
 */
package com.brivatix.ads.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brivatix.ads.base.IConfigRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import san.ac.CloudReporter;
import san.ah.DeviceInfo;
import san.ah.AppInfo;
import san.ah.NetworkHelper;
import san.ah.LocationHelper;
import san.am.CryptoUtils;
import san.bi.NetworkSettings;
import san.bx.CloudHost;
import san.cn.HttpResponse;
import san.debug.DebugMode;
import san.log.Logger;

public class ConfigRequest implements IConfigRequest {

    /**
     * Read once when the class loads; later changes in NetworkSettings do not affect these values.
     */
    private static final int connectTimeout = NetworkSettings.getConnectTimeout();
    private static final int readTimeout = NetworkSettings.getReadTimeout();

    /**
     * When non-empty, this replaces the HTTP body, but only after a real request has returned
     * status 200.
     */
    public static String TEST_JSON = "";
    /**
     * Compared with the reply's ret_code in request; instance fields, so a subclass can change
     * them.
     */
    protected int successCode = 10000;
    protected int noChangeCode = 10008;
    protected int failCode = 10010;

    private HttpResponse post(String url, Map<String, String> bodyMap) {
        // With a retry count of 0 or less the loop never runs, and null is returned without any
        // request.
        int retryCount = NetworkSettings.getRetryCount();
        int currentRetryCount = 0;
        StringBuilder requestBody = new StringBuilder();

        // Only the values are written, joined by '&', and the keys are dropped, so the single
        // params entry from createCloudReqBody becomes the whole body as JSON text.
        if (bodyMap != null && bodyMap.size() > 0) {
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : bodyMap.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    requestBody.append("&");
                }
                requestBody.append(entry.getValue());
            }
        }

        // Only IOException causes a retry, and each failure waits a random 0 to 9,999 ms. Example:
        // a retry count of 3 gives at most three posts, each failure followed by a wait.
        while (currentRetryCount < retryCount) {
            try {
                return NetworkHelper.post("config", url, null,
                        requestBody.toString().getBytes(),
                        connectTimeout, readTimeout);
            } catch (IOException e) {
                currentRetryCount++;
                Logger.log("ConfigRequest4SDK",
                        "doRetryPost():" + " URL: " + url + ", Retry count:" + currentRetryCount
                                + " and exception:" + e.toString());
                try {
                    int nextInt = new Random(System.currentTimeMillis()).nextInt(10 * 1000);
                    Thread.sleep(nextInt);
                } catch (InterruptedException e1) {
                    // A cancelled task stops retrying and keeps its interrupt.
                    Thread.currentThread().interrupt();
                    return null;
                } catch (Exception e1) {
                }
            }
        }
        // Reached when every attempt has thrown an IOException.
        return null;
    }

    protected static JSONObject buildRequestBody(Context context, String appId) {
        JSONObject jsonObject = new JSONObject();
        Resources resources = context.getResources();

        // A JSONException stops filling, and the object built so far is returned, so it may lack
        // later keys.
        try {
            jsonObject.put("app_pkg", AppInfo.getPackageName());
            jsonObject.put(
                    "app_id",
                    TextUtils.isEmpty(appId) ? AppInfo.getAppId(context) : appId);
            jsonObject.put("app_ver", AppInfo.getAppVersion(context));
            jsonObject.put("sdk_ver", AppInfo.getSdkVersion());
            jsonObject.put("sdk_ver_c", AppInfo.getSdkVersionCode());
            jsonObject.put("mads_sdk_ver", 5000010);
            jsonObject.put("channel", AppInfo.getChannel());
            // Sends the stored config version, which reads as an empty string before
            // ConfigManager.init.
            jsonObject.put(ConfigManager.CONFIG_VERSION, ConfigManager.getConfigVersion());
            jsonObject.put("os_type", "android");
            jsonObject.put("os_ver", Build.VERSION.SDK_INT);
            jsonObject.put("screen_width",
                    resources.getDisplayMetrics().widthPixels);
            jsonObject.put("screen_height",
                    resources.getDisplayMetrics().heightPixels);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            jsonObject.put("device_model", Build.MODEL);
            jsonObject.put("dpi",
                    resources.getDisplayMetrics().densityDpi);
            jsonObject.put("country", resources.getConfiguration().locale.getCountry());
            jsonObject.put("timezone", DeviceInfo.getTimeZone());
            jsonObject.put("lang", resources.getConfiguration().locale.getLanguage());

            jsonObject.put("ts", System.currentTimeMillis());
            jsonObject.put("is_ex", AppInfo.getExFlag(context));
            // The key is added only when the flag is set; it is never sent as 0.
            if (NetworkSettings.isNewCacheRequest(context)) {
                jsonObject.put("new_cache_request", 1);
            }

            // The location helper adds its own keys to the same object.
            LocationHelper.fillLocation(context, jsonObject);
            jsonObject.put("geo", LocationHelper.getGeo(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private Map<String, String> createCloudReqBody(Context context) {
        return createCloudReqBody(context, "");
    }

    @Override
    public JSONObject request(Context context, String portal) {
        JSONObject jsonObject = null;
        long startMs = SystemClock.elapsedRealtime();
        String requestUrl = CloudHost.getConfigHost();
        String appId = AppInfo.getAppId(context);
        Map<String, String> bodyMap = createCloudReqBody(context);
        // A null body means the parameters could not be built or encrypted.
        if (bodyMap == null) {
            Logger.debug("ConfigRequest4SDK",
                    appId + "#request createCloudReqBody failed");
            CloudReporter.report(context, "1000", portal,
                    SystemClock.elapsedRealtime() - startMs);
            return null;
        }
        HttpResponse response = post(requestUrl, bodyMap);
        Logger.debug("ConfigRequest4SDK",
                appId + "#getConfigsFromCloud host = "
                        + requestUrl);
        Logger.log("ConfigRequest4SDK",
                appId + "#getConfigsFromCloud response = "
                        + response);
        if (response == null) {
            Logger
                    .debug("ConfigRequest4SDK", "#request getUrlResponse failed");
            CloudReporter.report(context, "1001", portal,
                    SystemClock.elapsedRealtime() - startMs);
            return null;
        }
        // Measured once the response arrives; it is the time reported for status, empty-body and
        // parse failures.
        long duration = SystemClock.elapsedRealtime() - startMs;
        if (response.getStatusCode() != 200) {
            Logger.debug("ConfigRequest4SDK",
                    appId + "#getConfigsFromCloud Get configs failed and status code = "
                            + response.getStatusCode());
            CloudReporter.report(context,
                    "1002_" + response.getStatusCode(), portal,
                    duration);
            return null;
        }
        String responseJson;
        if (TextUtils.isEmpty(TEST_JSON)) {
            responseJson = response.getBody();
        } else {
            responseJson = TEST_JSON;
        }
        if (!TextUtils.isEmpty(TEST_JSON)) {
            Logger.log("ConfigRequest4SDK",
                    appId + "#getConfigsFromCloud from local.");
        }
        if (TextUtils.isEmpty(responseJson)) {
            Logger.debug("ConfigRequest4SDK", appId + "#getConfigsFromCloud The json is empty.");
            CloudReporter.report(context, "1003", portal, duration);
            return null;
        }

        try {
            jsonObject = new JSONObject(responseJson);
            int ret_code = jsonObject.optInt("ret_code");
            // Measured again after parsing, so a success includes parse time, while a parse
            // exception reports the earlier value.
            duration = SystemClock.elapsedRealtime() - startMs;
            Logger.debug("ConfigRequest4SDK",
                    appId + "#getConfigsFromCloud Get configs success and result = "
                            + ret_code);
            if (ret_code == successCode) {
                // Attached for ConfigManager, which reads it when reporting a successful sync.
                jsonObject.put("duration", duration);
            } else if (ret_code == noChangeCode) {
                jsonObject = null;
                CloudReporter.report(context, "10008", portal, duration);
                // Touching CACHE_DATA_TIME makes isShouldRefresh wait a full interval again, even
                // though nothing new was saved.
                ConfigManager.getInstance().saveConfig(context, ConfigManager.CACHE_DATA_TIME,
                        "" + System.currentTimeMillis());
            } else if (ret_code == failCode) {
                jsonObject = null;
                CloudReporter.report(context, "10010", portal, duration);
            } else {
                jsonObject = null;
                // Any other ret_code, including a missing one that optInt reads as 0, falls here.
                CloudReporter.report(context, "10007", portal, duration);
            }
        } catch (Exception e) {
            jsonObject = null;
            Logger.debug("ConfigRequest4SDK",
                    "Exception = " + e);
            CloudReporter.report(context, "1004", portal, duration);
        }
        return jsonObject;
    }

    /**
     * Create body (params) for sending to cloud.
     */
    protected Map<String, String> createCloudReqBody(Context context, String appId) {
        Map<String, String> reqBody = new HashMap<>();
        JSONObject postParams = new JSONObject();
        try {
            // postParams keeps the plain JSON in debug mode; when debug mode is off it is replaced
            // below by the encrypted wrapper.
            JSONObject jsonObject = postParams = buildRequestBody(context, appId);
            int isTestAdo = DebugMode.isEnabled() ? 1 : 0;// 1为测试；0为生产
            jsonObject.put("debug", isTestAdo);
            Logger.debug("ConfigRequest4SDK",
                    "createCloudReqBody postParams = " + jsonObject.toString());

            if (isTestAdo == 0) {
                // The whole JSON is encrypted into one string and sent as {"s": ...}; an empty
                // result returns null, which request reports as a body failure.
                String encodeParamsStr = CryptoUtils.encrypt(jsonObject.toString());
                if (TextUtils.isEmpty(encodeParamsStr)) {
                    return null;
                }
                JSONObject newPostParams = new JSONObject();
                newPostParams.put("s", encodeParamsStr);
                postParams = newPostParams;
            }
        } catch (Exception e) {
            Logger.debug("ConfigRequest4SDK", "error = " + e);
            // Any exception, including one from encryption, returns null rather than a partly
            // built body.
            return null;
        }
        // The map holds exactly one entry, params, whose value post sends as the whole request
        // body.
        reqBody.put("params", postParams.toString());
        Logger.debug("ConfigRequest4SDK",
                "createCloudReqBody encoded postParams = " + reqBody.toString());
        return reqBody;
    }

}
