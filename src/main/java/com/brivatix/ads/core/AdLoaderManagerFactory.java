/*
 * Keeps one loader manager per placement ID, held only through weak references so that a manager
 * nobody else uses can be garbage collected. When no live manager exists, it creates a
 * mediation-mode or network-mode one according to the SDK's mode. Removal drops the entry and, by
 * default, destroys the manager.
 */
package com.brivatix.ads.core;

import android.content.Context;
import android.text.TextUtils;

import com.brivatix.api.SanAdSdk;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdLoaderManagerFactory {
    /**
     * A cleared reference counts as absent, so the next lookup builds a fresh manager and replaces
     * the entry.
     */
    private static final Map<String, WeakReference<BaseAdLoaderManager>> loaderRefs = new ConcurrentHashMap<>();


    public static BaseAdLoaderManager getAdLoaderManager(Context context, String placementId){
        WeakReference<BaseAdLoaderManager> loaderRef = loaderRefs.get(placementId);
        BaseAdLoaderManager loaderManager = loaderRef != null ? loaderRef.get() : null;
        if (loaderManager != null) {
            return loaderManager;
        }

        // The mode is read only when creating a manager, so a live cached manager keeps its type
        // even if the mode later changes.
        if (SanAdSdk.isMediationMode()) {
            loaderManager = new AdMediationModeLoaderManager(context, placementId);
        } else {
            loaderManager = new AdNetworkModeLoaderManager(context, placementId);
        }
        loaderRefs.put(placementId, new WeakReference<>(loaderManager));

        return loaderManager;
    }

    public static void removeAdLoaderManager(String placementId) {
        removeAdLoaderManager(placementId, true);
    }

    public static void removeAdLoaderManager(String placementId, boolean destroy) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        WeakReference<BaseAdLoaderManager> loaderManagerRef = loaderRefs.remove(placementId);
        BaseAdLoaderManager loaderManager = loaderManagerRef != null ? loaderManagerRef.get() : null;
        // onDestroy runs only when requested and the manager has not already been collected.
        if (destroy && loaderManager != null) {
            loaderManager.onDestroy();
        }
    }
}
