package com.brivatix.ads.base;

import android.content.Context;

import org.json.JSONObject;

/**
 * Requests the configs from the cloud config host.
 */
public interface IConfigRequest {
    /**
     * @return the config, or null when there is none to apply
     */
    JSONObject request(Context context, String portal);
}
