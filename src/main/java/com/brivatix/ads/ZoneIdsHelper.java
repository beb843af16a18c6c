/*
 * Builds and caches a comma-separated list of AdColony identities. saveAllAdColonyIds scans a
 * config JSON and persists the list in SettingsStore under "adcolony_ad_ids". getZoneIds reads the
 * list back from that same key and keeps it in a static field.
 */
package com.brivatix.ads;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import san.common.SettingsStore;
import san.log.Logger;
import san.util.AppContextHolder;

public class ZoneIdsHelper {

    /**
     * An empty string marks the cache as not yet loaded.
     */
    private static String zoneIds = "";

    public static String getZoneIds() {
        // Because empty means unloaded, a stored empty list is read from SettingsStore again on
        // every call.
        if (TextUtils.isEmpty(zoneIds)) {
            zoneIds = new SettingsStore(AppContextHolder.getAppContext()).get("adcolony_ad_ids");
        }
        return zoneIds;
    }

    // Collects the AdColony identities from the layer config and stores them as a comma-separated list.
    public static void saveAllAdColonyIds(Context context, JSONObject commonConfig) {
        // The ids are collected in this local variable; the static cache is not written here.
        String zoneIds = "";
        try {
            JSONArray layerConfigs = commonConfig.optJSONArray("layer_config");
            if (layerConfigs == null) {
                // With no "layer_config" array the method returns before saving, so the previously
                // stored list stays.
                return;
            }
            // Example: two layers, each holding an entry named "adcolony" with identities "a" and
            // "b", give "a,b".
            for (int i = 0; i < layerConfigs.length(); i++) {
                JSONObject layerObj = layerConfigs.getJSONObject(i);
                JSONArray adsArr = layerObj.optJSONArray("network_config");
                if (adsArr == null) {
                    continue;
                }
                for (int j = 0; j < adsArr.length(); j++) {
                    JSONObject adObj = adsArr.getJSONObject(j);
                    String adNetworkKey = adObj.optString("name");
                    if (TextUtils.equals("adcolony", adNetworkKey)) {
                        // The comma is added only before the second and later ids, so the list has
                        // no leading separator.
                        if (TextUtils.isEmpty(zoneIds)) {
                            zoneIds += adObj.optString("identity");
                        } else {
                            zoneIds += "," + adObj.optString("identity");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // getJSONObject throws when an element is not an object. The ids gathered up to that
            // point are still saved below.
            e.printStackTrace();
        }
        Logger.debug("AdColonyZoneIdsHelper", "#saveAllAdColonyIds:" + zoneIds);
        // The list is saved even when empty, which overwrites any earlier value.
        new SettingsStore(context).set("adcolony_ad_ids", zoneIds);
    }

}
