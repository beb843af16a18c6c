/*
 * Gives a test-suite tool one static entry point: each method forwards to TestSuiteManager,
 * ContextHolder, SdkInfo or MediationConfig and returns its result unchanged. Config reads and
 * writes pass through as plain strings. loadAd is the one method that adds logic: it wraps the
 * caller's listener in an inner listener before handing it to TestSuiteManager. The
 * getAdNetworkKey overload without a context fills it in from getContext.
 */
package com.brivatix.ads;

import android.content.Context;

import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.core.MediationConfig;
import com.brivatix.core.TestSuiteManager;

import san.common.ContextHolder;
import san.common.SdkInfo;

public class TestSuiteHelper {

    public static Context getContext() {
        return ContextHolder.getContext();
    }

    public static void init() {
        TestSuiteManager.init();
    }

    /**
     * The caller's AdLoadListener is adapted to the AdLoadInnerListener that TestSuiteManager
     * expects, and each callback is relayed through it.
     */
    public static void loadAd(Context context, String placementId, String adUnitId, String sceneId,
                              AdFormat adFormat, AdSize adSize, final IAdListener.AdLoadListener listener) {
        TestSuiteManager.loadAd(context, placementId, adUnitId, sceneId, adFormat, adSize,
                new IAdListener.AdLoadInnerListener() {
                    @Override
                    public void onAdLoadError(AdError error) {
                        // A null listener is allowed; load results are then simply dropped, both
                        // here and in onAdLoaded.
                        if (listener != null) {
                            listener.onAdLoadError(error);
                        }
                    }

                    @Override
                    public void onAdLoaded(AdWrapper adWrapper) {
                        // The loaded wrapper is not handed on to the caller.
                        if (listener != null) {
                            listener.onAdLoaded(null);
                        }
                    }
                });
    }

    public static String getSDKVersion() {
        return SdkInfo.getSdkVersion();
    }

    public static String getAdapterVersion(String adNetworkKey) {
        return TestSuiteManager.getAdapterVersion(adNetworkKey);
    }

    public static boolean getIsSupport(String adNetworkKey) {
        return TestSuiteManager.isSupport(adNetworkKey);
    }

    public static String getLayerConfig() {
        return TestSuiteManager.getLayerConfig();
    }

    public static String getCommonConfig() {
        return TestSuiteManager.getCommonConfig();
    }

    public static void updateLayerConfig(String layerConfig) {
        TestSuiteManager.updateLayerConfig(layerConfig);
    }

    public static void updateCommonConfig(String commonConfig) {
        TestSuiteManager.updateCommonConfig(commonConfig);
    }

    public static String getAdNetworkKey(String placementId) {
        // Uses the context from ContextHolder, so its result follows whatever context that holder
        // returns at call time.
        return getAdNetworkKey(getContext(), placementId);
    }

    public static String getAdNetworkKey(Context context, String placementId) {
        return TestSuiteManager.getAdNetworkKey(context, placementId);
    }

    public static boolean supportMediation() {
        return MediationConfig.isSupportMediation();
    }
}
