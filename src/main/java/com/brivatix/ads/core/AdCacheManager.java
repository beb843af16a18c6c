package com.brivatix.ads.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatix.ads.AdInfo;
import com.brivatix.ads.base.AdWrapper;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import san.common.ContextHolder;
import san.download.DownloadTracker;
import san.download.DownloadGuard;

/**
 * A cache management class for storing and retrieving ads.
 * This class is responsible for managing cached ads based on placement ID and spot ID.
 */
public class AdCacheManager {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static AdCacheManager sInstance;

    /** Map for ads indexed by placement ID and then spot ID. */
    private final Map<String, Map<String, AdWrapper>> mCachedAdsByPlacementId = new ConcurrentHashMap<>();

    /** Map for ads indexed by spot ID. */
    private final Map<String, AdWrapper> mCachedAdsBySpotId = new ConcurrentHashMap<>();

    /**
     * Private constructor to enforce singleton pattern.
     */
    private AdCacheManager() {
    }

    /**
     * Returns the singleton instance of AdCacheManager.
     *
     * @return the instance of AdCacheManager
     */
    public static AdCacheManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (AdCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new AdCacheManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Retrieves a cached ad by placement ID.
     * If no valid ad is found, returns null.
     *
     * @param placementId the placement ID of the ad
     * @return the cached ad wrapper or null
     */
    public AdWrapper getCachedAdByPlacementId(@NonNull String placementId) {
        // A blocked placement returns before the cache is touched, so its invalid ads are not
        // pruned on this call.
        if (DownloadGuard.isPlacementBlocked(ContextHolder.getContext(), placementId)) {
            return null;
        }

        AdWrapper cachedAd = null;
        Map<String, AdWrapper> cachedAdMap = mCachedAdsByPlacementId.containsKey(placementId) ?
                mCachedAdsByPlacementId.get(placementId) : null;

        if (cachedAdMap == null) {
            return null;
        }

        // Iterate over the ads in the map
        Iterator<AdWrapper> iterator = cachedAdMap.values().iterator();
        while (iterator.hasNext()) {
            AdWrapper ad = iterator.next();

            // Remove invalid ads
            if (!ad.isValid()) {
                // This removes the ad only from this placement's map. The spot-ID index is pruned
                // separately in getCachedAdBySpotId.
                iterator.remove();
                continue;
            }

            // Exclude downloading ads
            if (DownloadTracker.isDownloading(ContextHolder.getContext(), placementId, ad.getPlatform())) {
                // Skipped ads stay cached and can be returned once the download or block ends.
                continue;
            }

            // Exclude blocked platforms
            if (DownloadGuard.isPlatformBlocked(ContextHolder.getContext(), placementId, ad.getPlatform(), false)) {
                continue;
            }

            // If no cachedAd yet, set the first valid one
            if (cachedAd == null) {
                cachedAd = ad;
                continue;
            }

            // Otherwise, choose the ad with higher priority
            if (!cachedAd.win(ad)) {
                cachedAd = ad;
            }
        }

        return cachedAd;
    }

    /**
     * Retrieves a cached ad by spot ID.
     * If no valid ad is found, returns null.
     *
     * @param adInfo the AdInfo containing the spot ID
     * @return the cached ad wrapper or null
     */
    public AdWrapper getCachedAdBySpotId(@NonNull AdInfo adInfo) {
        if (mCachedAdsBySpotId.isEmpty()) {
            return null;
        }

        String spotId = adInfo.getSpotId();

        // Do not return if the spot is downloading or blocked
        if (DownloadTracker.isSpotDownloading(ContextHolder.getContext(), adInfo)
                || DownloadGuard.isSpotBlocked(ContextHolder.getContext(), adInfo)) {
            return null;
        }

        // Remove invalid ads
        Iterator<AdWrapper> iterator = mCachedAdsBySpotId.values().iterator();
        // Prunes invalid ads across every spot, not only the requested one. A spot that is
        // downloading or blocked returns before this runs, so nothing is pruned then.
        while (iterator.hasNext()) {
            if (!iterator.next().isValid()) {
                iterator.remove();
            }
        }

        // Returns null when no ad is cached for this spot ID.
        return mCachedAdsBySpotId.get(spotId);
    }

    /**
     * Removes an ad from the cache based on its impression.
     *
     * @param ad the ad wrapper to remove
     */
    public void removeAdOnImpression(@NonNull AdWrapper ad) {
        String placementId = ad.getPlacementId();
        String spotId = ad.getSpotId();

        // Drops the ad from both indexes. An emptied placement map is left in place.
        mCachedAdsBySpotId.remove(spotId);

        Map<String, AdWrapper> cachedAdMap = mCachedAdsByPlacementId.get(placementId);
        if (cachedAdMap != null) {
            cachedAdMap.remove(spotId);
        }
    }

    /**
     * Caches an ad based on its placement ID.
     *
     * @param placementId the placement ID
     * @param ad the ad wrapper to cache
     */
    public void setCachedAd(String placementId, AdWrapper ad) {
        // Ads without a placement ID are not cached at all.
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        if (ad == null) {
            return;
        }

        // The spot index is keyed by spot ID alone. The same spot ID cached under two placements
        // keeps only the last ad here, while each placement map keeps its own.
        mCachedAdsBySpotId.put(ad.getSpotId(), ad);

        // Creates the per-placement map on the first ad cached for that placement, once even when
        // two threads cache for it at the same time.
        Map<String, AdWrapper> cachedAdMap = mCachedAdsByPlacementId.computeIfAbsent(placementId,
                key -> new ConcurrentHashMap<>());

        cachedAdMap.put(ad.getSpotId(), ad);
    }
}
