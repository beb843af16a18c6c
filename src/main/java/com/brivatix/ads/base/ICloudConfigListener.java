package com.brivatix.ads.base;

import android.content.Context;

/**
 * The SDK caller's store for the cloud config values that {@code ConfigManager} receives.
 */
public interface ICloudConfigListener {
    void setConfig(Context context, String key, String value);

    String getStringConfig(Context context, String key, String defaultValue);

    long getLongConfig(Context context, String key, long defaultValue);
}
