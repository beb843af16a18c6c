/*
 * Loads ads for one placement. startLoad fetches a PlacementStrategy from
 * PlacementStrategyCacheManager, checks placement capping and pacing, then loadNextRound starts
 * strategy items through SANBaseAd loaders built by reflection and run as background tasks. Every
 * loader reports to one shared inner listener, which keeps the winning AdWrapper in cachedWrapper
 * and calls onSpotCallback. onSpotCallback either starts another round or, once all items are
 * finished, completes the placement once and posts a single result to the external listener on the
 * UI thread. onDestroy is deferred through needClose until that notification has run, and
 * resetState clears the per-load flags.
 */
package com.brivatix.ads.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.AdInfo;
import com.brivatix.ads.AdSize;
import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;
import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.ads.base.SANBaseAd;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import san.capping.CappingChecker;
import san.capping.PacingChecker;
import san.capping.StrategyCappingAndPacingManager;
import san.log.DevLogEn;
import san.reflect.ReflectUtils;
import san.stats.StatsReporter;
import san.strategy.PlacementStrategy;
import san.strategy.PlacementStrategyCacheManager;
import san.track.LoadTracker;

public abstract class BaseAdLoaderManager {
    /**
     * Byte table read only by buildText, which uses entries from index 4 onward as character
     * deltas.
     */
    public static final byte[] ENCODED_STRINGS = {31, -32, -21, 88, 21, -2, 22, 5, 2, 3, -46, 61,
            20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4};
    public static final int DECODE_SEED;

    static {
        DECODE_SEED = 118;
    }

    protected final Context context;
    protected String placementId;
    protected AdFormat adFormat;
    protected AdLoadStrategy.AdLoadTiming loadTiming = AdLoadStrategy.AdLoadTiming.DEFAULT;
    private long startTimeMillis;
    /**
     * Volatile because loader callbacks write it and round logic reads it, possibly on different
     * threads; it holds the best ad seen so far, as judged by AdWrapper.win.
     */
    private volatile AdWrapper cachedWrapper;
    protected PlacementStrategy strategy;
    protected AtomicBoolean loading = new AtomicBoolean(false);
    protected IAdListener.AdLoadInnerListener innerListener;
    private IAdListener.AdLoadInnerListener adListener;
    protected AdSize adSize;
    protected Map<String, String> localExtras;
    /**
     * Timestamp of the last callback that started a round; onSpotCallback drops callbacks that
     * arrive less than 50 ms after it.
     */
    private long lastTriggerTime = 0;
    /**
     * compareAndSet on this flag lets onSpotCallback complete the placement only once per load;
     * cancelAdLoad and loadItems do nothing once it is set.
     */
    protected final AtomicBoolean placementDone = new AtomicBoolean(false);
    /**
     * Set on the UI thread when the observer is called, so the observer is called at most once and
     * a pending onDestroy may then run.
     */
    private final AtomicBoolean spotFinished = new AtomicBoolean(false);
    private final AtomicBoolean needClose = new AtomicBoolean(false);
    /**
     * Consumed by the first tryLoadNext call of a load, so only that call can mark a cached result
     * as fast-return.
     */
    private final AtomicBoolean firstLoad = new AtomicBoolean(true);
    /**
     * Set by cancelAdLoad. Pending items then count as finished, so the cancel is reported and no
     * further round starts.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Set once the strategy has died; after that, cancelAdLoad just runs onDestroy.
     */
    protected boolean released;

    public BaseAdLoaderManager(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public BaseAdLoaderManager setAdFormat(AdFormat adFormat) {
        this.adFormat = adFormat;
        return this;
    }

    public BaseAdLoaderManager setAdListener(IAdListener.AdLoadInnerListener adListener) {
        this.adListener = adListener;
        return this;
    }

    public BaseAdLoaderManager setAdSize(AdSize adSize) {
        this.adSize = adSize;
        return this;
    }

    public BaseAdLoaderManager setLocalExtras(Map<String, String> localExtras) {
        this.localExtras = localExtras;
        return this;
    }

    /**
     * Passes false so the all-finished check in loadItems can end the load instead of forcing
     * every item to load.
     */
    protected synchronized void requestLoad() {
        loadItems(false);
    }

    public boolean isLoading() {
        return loading.get();
    }

    public BaseAdLoaderManager markLoading() {
        loading.set(true);
        return this;
    }

    /**
     * Setting cancelled makes allItemsFinished return true, so the success or CANCEL_ERROR
     * reported below reaches onSpotCallback as a finished placement and no new round starts.
     */
    public void cancelAdLoad(String message) {
        if (released) {
            onDestroy();
            return;
        }
        if (placementDone.get()) {
            return;
        }
        cancelled.set(true);
        // finishLoad can still report NO_FILL if the cached ad is missing or no longer valid by
        // now.
        if (hasSucceedItem()) {
            finishLoad();
        } else {
            onLoadError(AdError.CANCEL_ERROR.setErrorMessage(message));
        }
    }

    /**
     * Returns true when there is no strategy. Otherwise it scans the main items and then the extra
     * items, skipping nulls, and returns false if no item has succeeded.
     */
    protected synchronized boolean hasSucceedItem() {
        if (strategy == null) {
            return true;
        }
        boolean hasSucceedItem = false;
        List<AdInfo> successfulList = strategy.getItems();
        for (AdInfo item : successfulList) {
            if (item != null && item.hasSucceed()) {
                hasSucceedItem = true;
                break;
            }
        }
        if (hasSucceedItem) {
            return true;
        }
        for (AdInfo item : strategy.getExtraItems()) {
            if (item != null && item.hasSucceed()) {
                return true;
            }
        }
        return hasSucceedItem;
    }

    /**
     * Requires a non-null strategy; startLoad calls it only after its null check. Capping is
     * tested first, so a placement over both limits reports CAPPING_PLACEMENT_ERROR.
     */
    protected void checkCapping() throws AdError {
        if (CappingChecker.checkCapping(context, strategy.getPlacementInfo(), true)) {
            throw AdError.CAPPING_PLACEMENT_ERROR;
        }

        if (PacingChecker.checkPacing(context, strategy.getPlacementInfo())) {
            throw AdError.PACING_PLACEMENT_ERROR;
        }
    }

    public void onDestroy() {
        DevLogEn.debug("BaseAdLoaderManager", String.format("%s #onDestroy called", getPlacementTag()));

        if (!spotFinished.get()) {
            // Deferred until the observer has been notified
            needClose.set(true);
            return;
        }
        // A live strategy is stopped and its stats are reported before the listeners are dropped.
        if (strategy != null && strategy.isAlive()) {
            strategy.stop();

            StatsReporter.reportStrategy(strategy);
        }
        // Clearing innerListener makes the next createInnerListener build a fresh listener and
        // reset its flags, since that method returns early only when one exists.
        this.innerListener = null;
        this.adListener = null;

        resetState();
        DevLogEn.debug("BaseAdLoaderManager", String.format("%s #onDestroy executed", getPlacementTag()));
    }

    /**
     * The stored timing is applied again in startLoad, so setting it before a strategy exists
     * still takes effect.
     */
    public BaseAdLoaderManager setLoadTiming(AdLoadStrategy.AdLoadTiming loadTiming) {
        if (strategy != null) {
            strategy.setLoadTiming(loadTiming);
        }
        this.loadTiming = loadTiming;
        return this;
    }

    public void startLoad() {
        // Created first so that the error paths below have a listener to report through.
        createInnerListener();

        // A strategy is fetched only when none is held; resetState then clears any flags left over
        // from an earlier load.
        if (strategy == null) {
            strategy = PlacementStrategyCacheManager.getInstance().getStrategy(placementId, adFormat);
            resetState();
        }

        if (strategy == null || strategy.isInvalid()) {
            if (strategy !=  null) {
                strategy.updateStatus(3);
            }
            DevLogEn.debug("BaseAdLoaderManager", String.format("%s failed with PlacementStrategy = null, " +
                    "pls check if the placementId is correct, or contact with AM", getPlacementTag()));
            DevLogEn.print(String.format("Please check if the placementId[%s] " +
                    "is correct, or contact with AM", placementId));
            // With a null or invalid strategy, allItemsFinished is true, so this error completes
            // the placement at once and reaches the observer.
            onLoadError(AdError.PARAMETER_ERROR);
            return;
        }
        strategy.setLoadTiming(loadTiming);
        strategy.setAdFormat(adFormat);
        strategy.setAdSize(adSize);
        strategy.setLocalExtras(localExtras);
        // The loading flag is set only after the strategy has passed validation.
        loading.set(true);

        LoadTracker.onLoadStart(strategy);

        try {
            checkCapping();
        } catch (AdError e) {
            strategy.markBlocked();
            strategy.updateStatus(3);
            onLoadError(e);
            return;
        }

        // The placement load is recorded only after the capping and pacing checks pass.
        StrategyCappingAndPacingManager cappingAndPacingManager =
                StrategyCappingAndPacingManager.getInstance(context);
        cappingAndPacingManager.recordPlacementLoad(placementId);

        try {
            loadNextRound();
        } catch (AdError e) {
            onLoadError(e);
        }
    }

    /**
     * Reuses an existing listener; the done, finished and cancelled flags are cleared only when a
     * new one is built.
     */
    private void createInnerListener() {
        if (innerListener != null) {
            return;
        }
        placementDone.set(false);
        spotFinished.set(false);
        cancelled.set(false);
        innerListener = new IAdListener.AdLoadInnerListener() {

            // Logs how long the item took since startTimeMillis and tells the strategy when an
            // anchor item has produced a result.
            private void logItemResult(AdInfo adInfo, AdError adError) {
                DevLogEn.debug("BaseAdLoaderManager", adInfo.getDetailId() + "#checkAnchor(callback)"
                        + " duration = " + (System.currentTimeMillis() - startTimeMillis) + " "
                        + (adError == null ? "succeed" : adError));
                if (adInfo.isAnchorItem() && strategy != null) {
                    strategy.onAnchorItemResult();
                }
            }

            @Override
            public void onAdLoadError(AdError error) {
                onSpotCallback(null, error);
            }

            // Every loaded ad is put in AdCacheManager, but cachedWrapper changes only if it is
            // empty or the new ad wins. Example: with A held and B arriving, B replaces A only if
            // B.win(A).
            @Override
            public void onAdLoaded(AdWrapper adWrapper) {
                AdCacheManager.getInstance().setCachedAd(placementId, adWrapper);

                if (adWrapper != null && (cachedWrapper == null || adWrapper.win(cachedWrapper))) {
                    cachedWrapper = adWrapper;
                }
                onSpotCallback(adWrapper, null);
            }

            // Item-level results are logged before the inherited handling runs.
            @Override
            public void onAdLoadError(AdInfo adInfo, AdError adError) {
                logItemResult(adInfo, adError);
                super.onAdLoadError(adInfo, adError);
            }

            @Override
            public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper) {
                logItemResult(adInfo, null);
                super.onAdLoaded(adInfo, adWrapper);
            }
        };
    }

    /**
     * Returns true only when a usable cached ad ended the load. This happens only in start-load
     * timings and when the cache is not skipped.
     */
    private boolean tryLoadNext(boolean needLoadCache) {
        // Consumed on every call, even when the cache is not used.
        final boolean isFirstLoad = firstLoad.compareAndSet(true, false);
        if (!needLoadCache && isStartLoad(loadTiming)) {
            final AdWrapper cached = getCachedWrapper();
            // A cached ad that has delay-time restrictions does not end the load early.
            if (cached != null && !cached.getAdInfo().hasDelayTimeRestrictions()) {
                if (strategy != null) {
                    if (isFirstLoad) {
                        strategy.setCachedSpotId(cachedWrapper.getSpotId());
                    }
                    // Example: if getLoadIntervalMs returns 1000 and the strategy started 400 ms
                    // ago, this returns false and loading continues. With the default of 0 the
                    // check never blocks.
                    final long biddingDelay = System.currentTimeMillis() - strategy.getStartTimeMillis();
                    if (biddingDelay < getLoadIntervalMs()) {
                        return false;
                    }
                    strategy.updateStatus(2);
                }
                // The fast-return flag passed on is true only on the first call of this load.
                onLoadFinished(isFirstLoad);
                return true;
            }
        }
        return false;
    }

    protected boolean allItemsFinished() {
        // A cancelled cycle and a missing, invalid or completed strategy count as finished. Null
        // items are skipped, and empty lists count as finished. An item is pending if it is idle or
        // not yet finished.
        if (cancelled.get() || strategy == null || strategy.isInvalid() || strategy.isCompleted()) {
            return true;
        }
        boolean allItemsFinished = true;
        List<AdInfo> adInfosAll = strategy.getItems();
        for (AdInfo adInfo : adInfosAll) {
            if (adInfo != null && (adInfo.isIdle() || !adInfo.hasFinished())) {
                allItemsFinished = false;
                break;
            }
        }
        if (!allItemsFinished) {
            return allItemsFinished;
        }
        // Extra items are checked only when every main item has finished.
        adInfosAll = strategy.getExtraItems();
        for (AdInfo adInfo : adInfosAll) {
            if (adInfo != null && (adInfo.isIdle() || !adInfo.hasFinished())) {
                allItemsFinished = false;
                break;
            }
        }
        return allItemsFinished;
    }

    /**
     * Clears per-load flags and times only. The strategy, the listeners and cachedWrapper are
     * kept.
     */
    protected void resetState() {
        spotFinished.set(false);
        needClose.set(false);
        loading.set(false);
        placementDone.set(false);
        cancelled.set(false);
        this.firstLoad.set(true);
        startTimeMillis = 0;
        lastTriggerTime = 0;
        released = false;
    }

    /**
     * Synchronized on the same monitor as loadItems and onSpotCallback, so rounds and callbacks do
     * not interleave. Java monitors are reentrant, so synchronous callbacks from loadItem run
     * inline on the same thread.
     */
    protected synchronized void loadNextRound() throws AdError {

        if (allItemsFinished()) {
            DevLogEn.debug("BaseAdLoaderManager", String.format("%s will break this request, as all items have" +
                            " finished", getPlacementTag()));
            finishLoad();
            return;
        }
        if (strategy != null) {
            strategy.startRound();
        }
        // Set once per load; the log durations are measured from it.
        if (startTimeMillis == 0) {
            startTimeMillis = System.currentTimeMillis();
        }
        // When the strategy skips the cache, true is passed as needLoadCache, so tryLoadNext will
        // not end the load with a cached ad.
        if (tryLoadNext(strategy != null && strategy.shouldSkipCache())) {
            return;
        }
        if (strategy != null) {
            // Passing true skips the all-finished check at the top of loadItems.
            loadItems(true);
        }
        // The result is not used; subclasses override this as a hook.
        isLoadBlocked();
    }

    protected boolean isLoadBlocked() {
        return false;
    }

    /**
     * While items are pending, this starts the next round. Once all are finished, it completes the
     * placement and may destroy the manager.
     */
    private synchronized void onSpotCallback(@Nullable AdWrapper wrapper, AdError error) {
        if (!allItemsFinished()) {
            // Example: with the last trigger at t=1000 ms, a callback at 1030 returns here, while
            // one at 1060 starts a round.
            if (System.currentTimeMillis() - lastTriggerTime < 50) {
                return;
            }

            DevLogEn.debug("BaseAdLoaderManager", String.format("%s#triggerOnSpotCallback will start next " +
                            "item with adError = %s",
                    getPlacementTag(), error));
            lastTriggerTime = System.currentTimeMillis();
            if (wrapper != null) {
                AdInfo adInfo = wrapper.getAdInfo();
                // Gives subclasses the ad's remaining delay time before the next round starts.
                onDelay(adInfo.getRemainedDelayTime());
            }
            try {
                loadNextRound();
            } catch (AdError e) {
                onLoadError(e);
            }
            return;
        }
        if (placementDone.compareAndSet(false, true)) {
            if (cachedWrapper != null && cachedWrapper.isFastReturn()) {
                DevLogEn.debug("BaseAdLoaderManager", String.format("%s has FastReturn load of placement",
                        getPlacementTag()));
            } else {
                DevLogEn.debug("BaseAdLoaderManager", String.format("%s has finished load of placement " +
                                (cachedWrapper == null ? "with no result"
                                        : "with CachedAd"), getPlacementTag()));
            }
            if (strategy != null) {
                // Status 3 is used when there is no cached ad and 2 when there is one, the same
                // values used elsewhere in this class.
                int status = cachedWrapper == null ? 3 : 2;
                strategy.updateStatus(status);
            }
            // The strategy is released from the cache manager and this manager is removed from the
            // factory before the observer is notified.
            PlacementStrategyCacheManager.getInstance().releaseStrategy(placementId);
            AdLoaderManagerFactory.removeAdLoaderManager(placementId, false);

            notifyObserver(cachedWrapper, error);

            if (isStartLoad(loadTiming)) {
                StatsReporter.reportStartLoadResult(strategy, cachedWrapper,
                        cachedWrapper == null ? 0 : 1, null);
            }
            StatsReporter.reportLoadResult(strategy, cachedWrapper == null ? 0 : 1, cachedWrapper, null);
        }
        // A dead strategy is reported (unless a fast return ended the load), cleared and marked
        // released. onDestroy then usually defers itself through needClose, because the UI-thread
        // notification has not yet set spotFinished.
        if (strategy != null && !strategy.isAlive()) {
            DevLogEn.debug("BaseAdLoaderManager", String.format("%s has finished of placement and all item" +
                            " step into death",
                    getPlacementTag()));
            if (cachedWrapper == null || !cachedWrapper.isFastReturn()) {
                StatsReporter.reportStrategy(strategy);
            }

            this.loadTiming = AdLoadStrategy.AdLoadTiming.DEFAULT;
            strategy = null;
            released = true;

            onDestroy();
        }
    }

    /**
     * Posts the result to the UI thread. The compareAndSet inside lets only one post deliver,
     * listener exceptions are reported rather than passed on, and the finally block runs any
     * onDestroy deferred meanwhile.
     */
    private void notifyObserver(final AdWrapper wrapper, final AdError error) {
        if (adListener != null && !spotFinished.get()) {
            TaskHelper.getInstance().run(new Task.UICallBackTask() {
                @Override
                public void callBackOnUIThread() {
                    if (adListener == null) {
                        return;
                    }
                    if (!spotFinished.compareAndSet(false, true)) {
                        return;
                    }
                    DevLogEn.debug("BaseAdLoaderManager", String.format("%s will notify observer with %s," +
                                    " duration = %s",
                            getPlacementTag(),
                            (wrapper != null ? "succeed, [" + wrapper.getSpotId() + "]" : error),
                            (System.currentTimeMillis() - startTimeMillis)));
                    try {
                        if (wrapper != null) {
                            adListener.onAdLoaded(wrapper);
                        } else {
                            adListener.onAdLoadError(error);
                        }
                    } catch (Throwable throwable) {
                        StatsReporter.reportException(context, placementId, placementId, throwable);
                    } finally {
                        if (needClose.get()) {
                            onDestroy();
                        }
                    }
                }
            });
        }
    }

    private boolean isStartLoad(AdLoadStrategy.AdLoadTiming loadTiming) {
        return loadTiming == AdLoadStrategy.AdLoadTiming.START_LOAD || loadTiming
                == AdLoadStrategy.AdLoadTiming.START_LOAD_IN_TIME;
    }

    /**
     * No-op hook that subclasses can override to react to an ad's remaining delay time.
     */
    protected void onDelay(long leftTime) {

    }

    /**
     * Refreshes from AdCacheManager when the held ad is missing or no longer valid; the result may
     * still be null.
     */
    private AdWrapper getCachedWrapper() {
        if (cachedWrapper == null || !cachedWrapper.isValid()) {
            cachedWrapper = AdCacheManager.getInstance().getCachedAdByPlacementId(placementId);
        }
        return cachedWrapper;
    }

    /**
     * Returns true only when a load task was posted. Capping, pacing and loader-creation failures
     * report through innerListener on this thread, which can re-enter onSpotCallback under the
     * same lock.
     */
    protected boolean loadItem(AdInfo adInfo) {
        if (strategy == null || adInfo == null || !adInfo.isIdle()) {
            return false;
        }
        // 首先检查Capping状态
        if (CappingChecker.checkSpotCapping(context, adInfo.getPlacementId(), adInfo.getNetworkId(), true)) {
            adInfo.updateLoadStatus(7);
            if (innerListener != null) {
                innerListener.onAdLoadError(adInfo, AdError.CAPPING_SPOT_ERROR);
            }
            return false;
        }

        // 再检查Pacing状态
        if (PacingChecker.checkSpotPacing(context, placementId, adInfo.getNetworkId())) {
            adInfo.updateLoadStatus(6);
            if (innerListener != null) {
                innerListener.onAdLoadError(adInfo, AdError.PACING_SPOT_ERROR);
            }
            return false;
        }

        // The loader class name depends on the strategy's creator id.
        final int creatorId = strategy.getCreatorId();
        final String className = adInfo.getLoaderClassName(creatorId);
        final SANBaseAd loader = createLoader(context, className, adInfo.getSpotId());
        if (loader == null) {
            DevLogEn.debug("BaseAdLoaderManager", String.format("%s %s",
                    adInfo.getDetailId(), "NONSUPPORT, cannot create a correct mediation"));
            adInfo.updateLoadStatus(3);
            AdError error = AdError.UN_SUPPORT_TYPE_ERROR;
            StatsReporter.reportItemError(context, adInfo, error);
            if (innerListener != null) {
                innerListener.onAdLoadError(adInfo, error);
            }
            return false;
        }
        // The shared listener is attached before any load starts, so every result goes through
        // onSpotCallback.
        loader.setAdLoadListener(innerListener);
        adInfo.setAdSize(adSize);
        adInfo.updateLoadStatus(1);
        adInfo.setLocalExtras(localExtras);
        DevLogEn.debug("BaseAdLoaderManager", String.format("%s#doLoadItem with %s on [%s]",
                adInfo.getDetailId(), className, System.currentTimeMillis() - startTimeMillis));
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() {
                DevLogEn.debug("BaseAdLoaderManager",
                        String.format("%s#doLoadItem(Thread) with %s on [%s]",
                                adInfo.getDetailId(), className, System.currentTimeMillis() - startTimeMillis));
                final StrategyCappingAndPacingManager instance =
                        StrategyCappingAndPacingManager.getInstance(context);
                // The spot load is recorded on the worker thread just before the loader runs.
                instance.recordSpotLoad(placementId, adInfo.getNetworkId());

                loader.load(adInfo);
            }
        }, 4);
        return true;
    }

    /**
     * When isNeedLoadAll is false and every item is finished, this ends the load instead of
     * loading again.
     */
    protected synchronized void loadItems(boolean isNeedLoadAll) {
        if (strategy == null || placementDone.get()) {
            return;
        }
        // 任务已经完成，走finish流程
        if (!isNeedLoadAll && allItemsFinished()) {
            finishLoad();
            return;
        }
        if (tryLoadNext(strategy.shouldSkipCache())) {
            return;
        }
        boolean shouldBreak = false;
        List<AdInfo> adInfos = strategy.getItemsToLoad(isNeedLoadAll);
        // A single item that has already succeeded by passing restrictions ends the load, unless
        // the cache is skipped; in that case it returns without loading anything.
        if (adInfos.size() == 1 && adInfos.get(0).hasSucceedByPassingRestrictions()) {
            if (!strategy.shouldSkipCache()) {
                strategy.updateStatus(2);
                DevLogEn.debug("BaseAdLoaderManager", String
                        .format("%s #dirty finished with %s", getPlacementTag(), adInfos.get(0)));
                this.finishLoad();
            }
            return;
        }
        // Every item is tried; shouldBreak only records whether any load task was posted.
        for (AdInfo adInfo : adInfos) {
            if (loadItem(adInfo)) {
                shouldBreak = true;
            }
        }
        // If nothing was posted and every item is finished, no callback will come, so the load
        // ends here.
        if (!shouldBreak && allItemsFinished()) {
            this.finishLoad();
        }
    }

    protected void finishLoad() {
        onLoadFinished(false);
    }

    /**
     * Reports NO_FILL when there is no valid cached ad; otherwise it marks the fast-return flag
     * and delivers the ad through the inner listener.
     */
    protected void onLoadFinished(boolean isFastReturn) {
        final AdWrapper cachedAd = getCachedWrapper();
        if (cachedAd == null) {
            DevLogEn.debug("BaseAdLoaderManager", String.format("%s #onAdLoadError NO FILL", getPlacementTag
                    ()));
            this.onLoadError(AdError.NO_FILL);
            return;
        }
        cachedAd.setFastReturn(isFastReturn);
        if (innerListener != null) {
            innerListener.onAdLoaded(cachedAd);
        }
    }

    /**
     * Routes the error through innerListener, so onSpotCallback decides whether it ends the
     * placement.
     */
    protected void onLoadError(AdError adError) {
        DevLogEn.debug("BaseAdLoaderManager", String.format("%s #onAdLoadError %s", getPlacementTag(), adError));
        if (innerListener != null) {
            innerListener.onAdLoadError(adError);
        }
    }

    /**
     * Calls a two-argument constructor: the first parameter's class is loaded by the name
     * buildText(0, 0, 0) returns, and the second takes the spot id. Any exception gives null,
     * which loadItem treats as an unsupported type.
     */
    protected SANBaseAd createLoader(Context context, String className, String spotId) {
        try {
            final Class<?>[] parameterTypes = new Class[2];
            parameterTypes[0] = Class.forName(buildText(0, 0, 0));
            parameterTypes[1] = String.class;
            return (SANBaseAd) ReflectUtils.createInstance(className, new Object[]{context,
                    spotId}, parameterTypes);
        } catch (Exception e) {
            DevLogEn.error("BaseAdLoaderManager", "createMediationLoader " + e);
        }
        return null;
    }

    // Decodes a string from ENCODED_STRINGS
    private static String buildText(int lengthSeed, int offsetSeed, int startSeed) {
        // The first byte is startSeed * 2 + 97, and each later byte adds data[pos] - 8 to the one
        // before it. Example with (0, 0, 0): 23 bytes are built from deltas data[4] to data[25].
        byte[] data = ENCODED_STRINGS;
        int pos = 3 - offsetSeed * 2;
        int startOffset = startSeed * 2;
        // The result length is lengthSeed * 4 + 23, so it is 23 for lengthSeed 0.
        byte[] bytes = new byte[lengthSeed * 4 + 23];
        int last = bytes.length - 1, value = startOffset + 97, i = 0;
        if (data == null) {
            i = 0;
            value = last + value - 8;
        }
        for (; ; ) {
            pos += 1;
            bytes[i] = (byte) value;
            if (i == last) {
                // This String constructor uses each byte as the low 8 bits of a char and a high
                // byte of 0.
                return new String(bytes, 0);
            }
            i += 1;
            // The (byte) cast keeps only the low 8 bits of the running value.
            value += data[pos] - 8;
        }
    }

    /**
     * The default of 0 means tryLoadNext never waits before using a cached ad.
     */
    protected long getLoadIntervalMs() {
        return 0;
    }

    /**
     * Used as a log prefix; it reads NilStrategy while no strategy is held.
     */
    protected String getPlacementTag() {
        return placementId + "#" + (strategy == null ? "NilStrategy" : strategy.getStrategyTag());
    }
}
