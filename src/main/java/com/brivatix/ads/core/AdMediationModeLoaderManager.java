package com.brivatix.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import san.common.ConfigStore;
import san.common.ContextHolder;
import san.strategy.ThreadHelper;
import san.bidding.BidResult;
import san.bidding.HBParams;
import san.bidding.HBManager;
import san.log.LogUtils;

/**
 * The AdMediationModeLoaderManager class manages ad loading in mediation mode. It extends
 * BaseAdLoaderManager and adds header bidding and timer-driven loading and timeouts.
 */

public class AdMediationModeLoaderManager extends BaseAdLoaderManager {

    // Con trỏ đến callback listener cấu hình header bidding
    private HBManager.HBConfigListener mHBConfigListener;

    // Con trỏ đến Handler được sử dụng để gửi các thông điệp cho các sự kiện tải
    private final Handler mHandler;

    // Trạng thái của cờ gửi yêu cầu header bidding để xác định xem yêu cầu đã được gửi hay chưa
    private final AtomicBoolean mIsSendRequest = new AtomicBoolean(false);

    // Trạng thái của cờ xác định xem lịch trình hết thời gian đã được thiết lập hay chưa
    private final AtomicBoolean mIsScheduledTimeout = new AtomicBoolean(false);

    public AdMediationModeLoaderManager(Context context, String placementId) {
        super(context, placementId);

        // Dùng looper của luồng nền nếu luồng còn hoạt động, nếu không thì dùng main looper
        HandlerThread appHandlerListener = ThreadHelper.getInstance().getHandlerThread();
        // Uses the shared background looper while its thread is alive; otherwise messages run on
        // the main thread.
        mHandler = new MediationLoaderHandler(AdMediationModeLoaderManager.this,
                appHandlerListener != null && appHandlerListener.isAlive() ? appHandlerListener.getLooper() : Looper.getMainLooper());
    }

    /**
     * Static, holding only a weak reference, so delayed messages still queued do not keep the
     * manager alive.
     */
    static class MediationLoaderHandler extends Handler {
        private final WeakReference<AdMediationModeLoaderManager> managerRef;

        MediationLoaderHandler(AdMediationModeLoaderManager manager, Looper loop) {
            super(loop);
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 15:
                    if (managerRef != null && managerRef.get() != null) {
                        AdMediationModeLoaderManager loaderManager = managerRef.get();
                        if (LogUtils.isDebug()) {
                            // Logs -1 when there is no strategy to take a start time from.
                            long duration = loaderManager.placementStrategy == null ? -1 : System.currentTimeMillis() - loaderManager.placementStrategy.getStartTime();
                            LogUtils.d("SANAd.LoaderManager.M", loaderManager.placementId + " TimeOut, will fast finish on " + duration);
                        }
                        // The strategy is told about the timeout before fastFinish ends the load.
                        loaderManager.clearPlacement();
                        loaderManager.fastFinish();
                    }
                    break;

                case 5:
                    if (managerRef != null && managerRef.get() != null) {
                        AdMediationModeLoaderManager loaderManager = managerRef.get();
                        // Message 5 re-arms itself every wait interval and then falls through to
                        // continueLoad, so loading is retried on each tick.
                        loaderManager.scheduleTimeout(5);
                    }
                    // falls through
                case 20:
                    LogUtils.d("SANAd.LoaderManager.M", "AD_TIMER_WAIT_LOAD");
                    // falls through
                case 0:
                    if (managerRef != null && managerRef.get() != null) {
                        AdMediationModeLoaderManager loaderManager = managerRef.get();
                        loaderManager.continueLoad();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void reset() {
        super.reset();
        // Clearing both flags lets the next load fire header bidding and arm the timeout again.
        // The handler is emptied so no timer from the previous load fires.
        mIsSendRequest.set(false);
        mIsScheduledTimeout.set(false);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected long getTimeoutMillis() {
        // Defaults to 2000 ms. "time" is read only when the config holds the fastReturnTimeKey
        // name; a missing "time" or a parse error also gives 2000 ms.
        String json = ConfigStore.getConfig(ContextHolder.getContext(), "ad_fast_return_config");
        if (TextUtils.isEmpty(json)) {
            return 2 * 1000L;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has(fastReturnTimeKey.getName())) {
                    return jsonObject.optLong("time", 2 * 1000L);
                }
            } catch (Exception e) {
                LogUtils.e("SANAd.LoaderManager.M", e);
            }
            return 2 * 1000L;
        }
    }

    /**
     * Starts the loading timers. On the first call both the timeout (15) and the wait (5)
     * timers are scheduled; on later calls only the load timer (0).
     */
    @Override
    protected void startTimers() throws AdError {
        super.startTimers();

        // Only the first call after reset arms the timeout (15) and the repeating wait (5). Later
        // calls schedule a single load tick (0).
        if (mIsScheduledTimeout.compareAndSet(false, true)) {
            scheduleTimeout(15);
            scheduleTimeout(5);
        } else {
            scheduleTimeout(0);
        }
    }

    @Override
    public void onDestroy() {
        // Xóa tất cả các tin nhắn đang chờ của handler
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mIsSendRequest.set(false);

        // Gỡ listener cấu hình header bidding
        removeHBConfigListener();
    }

    /**
     * Notifies the placement strategy that loading timed out.
     */
    protected void clearPlacement() {
        if (placementStrategy != null) {
            placementStrategy.onTimeout();
        }
    }

    /**
     * Fires header bidding once per load. Registers a listener that forwards header bidding
     * results to the placement strategy and loads the header bidding spot with its passenger
     * parameters.
     *
     * @return true if header bidding was fired, false otherwise.
     */
    @Override
    protected boolean fireHeaderBidding() {
        LogUtils.d("SANAd.LoaderManager.M",
                String.format("%s fireHeaderBidding", placementStrategy == null ? "NULL PlacementStrategy" : placementStrategy.getTag()));
        // The flag is set before the checks below. A null or empty strategy therefore returns
        // false and blocks further attempts until reset.
        if (!mIsSendRequest.compareAndSet(false, true)) {
            return false;
        }

        if (placementStrategy == null || placementStrategy.getAdInfos().isEmpty()) {
            return false;
        }

        // The load tick is scheduled even if no header bidding spot is found below.
        scheduleLoad(placementStrategy.getRequestDelay());

        // A listener left from an earlier load is removed before the new one replaces it.
        removeHBConfigListener();
        mHBConfigListener = new HBManager.HBConfigListener() {
            @Override
            public void updateHBConfig(List<BidResult> adInfo) {
                if (placementStrategy != null) {
                    placementStrategy.updateBidResults(adInfo);
                }
            }
        };
        // The listener stays registered even when this returns false, until onDestroy removes it.
        HBManager.getInstance().addConfigListener(mHBConfigListener);

        // Find the header bidding spot
        final AdInfo HLS = placementStrategy.getHeaderBiddingAdInfo();
        if (HLS == null) {
            return false;
        }

        HLS.setPassengerHBParams(buildHbParams());

        // Tải quảng cáo
        loadAd(HLS);

        return true;
    }

    private void removeHBConfigListener() {
        if(mHBConfigListener != null) {
            HBManager.getInstance().removeConfigListener(
                    mHBConfigListener);
            mHBConfigListener = null;
        }
    }

    /**
     * Checks whether loading for this placement has finished: a succeeded spot ahead of
     * the first idle spot (and not held back by delay restrictions) ends the round.
     *
     * @return true if loading has finished.
     */
    @Override
    protected boolean checkHasFinished() {
        if (placementStrategy == null
                || placementStrategy.isCompleted()
                || placementStrategy.isAborted()) {
            return true;
        }

        // While the strategy asks to wait, no spot can end the round.
        if (placementStrategy.shouldWait()) {
            return false;
        }

        int firstIdleIndex = -1;
        int firstRunningIndex = -1;
        int firstWinnerIndex = -1;
        for (int i = 0; i < placementStrategy.getOrderedAdInfos().size(); ++i) {
            AdInfo currSpot = (AdInfo) placementStrategy.getOrderedAdInfos().get(i);
            if (currSpot == null) {
                continue;
            }
            // Only the first idle spot is skipped here. Later idle spots still go through the
            // running, restriction and success checks.
            if (currSpot.isIdle() && firstIdleIndex == -1) {
                firstIdleIndex = i;
                continue;
            }
            if (currSpot.isRunning() && firstRunningIndex == -1) {
                LogUtils.d("SANAd.LoaderManager.M", "#checkHasFinished topFirstRunningIndex:" + i);
                firstRunningIndex = i;
            }

            // A spot with delay restrictions cannot win unless it is itself the first running
            // spot. This also holds before any running spot is seen, since -1 is below every
            // index.
            if (hasRestrictions(firstRunningIndex, i, currSpot)) {
                continue;
            }

            if (currSpot.hasSucceed()) {
                firstWinnerIndex = i;
                if (firstWinnerIndex >= 0) {
                    break;
                }
            }
        }

        // A winner ends the round when there is no idle spot, the first idle spot is at index 0,
        // or the winner comes before it. For example, [succeeded, idle] finishes with winner 0,
        // while [running, idle, succeeded] has winner 2 after idle 1 and falls back to the base
        // check.
        if (firstWinnerIndex >= 0 && (firstIdleIndex <= 0 || firstWinnerIndex <= firstIdleIndex)) {
            if (LogUtils.isDebug()) {
                LogUtils.d("SANAd.LoaderManager.M",
                        String.format("%s hasFinished cause hasWinner %s",
                                getLoaderTag(), placementStrategy.getOrderedAdInfos().get(firstWinnerIndex)));
            }
            return true;
        }

        return super.checkHasFinished();
    }

    /**
     * Schedules the timer message {@code what} unless the loader is stopped. The timeout
     * message (15) uses the strategy's load timeout, all others its wait interval; nothing is
     * sent if the delay is not positive.
     */
    private void scheduleTimeout(int what) {
        if (isStopped.get() || mHandler == null || placementStrategy == null) {
            return;
        }

        // Removing first keeps at most one pending message per what.
        mHandler.removeMessages(what);

        long time;
        if (15 == what) {
            time = placementStrategy.getLoadTimeout();
        } else {
            time = placementStrategy.getWaitInterval();
        }
        // A non-positive interval leaves that timer unarmed, which also stops message 5 from
        // repeating.
        if (time > 0) {
            mHandler.sendEmptyMessageDelayed(what, time);
        }
    }

    @Override
    protected void scheduleLoad(long time) {
        if (isStopped.get() || mHandler == null) {
            return;
        }

        // Previous 20 messages are not removed, so several load ticks can be pending at once.
        mHandler.sendEmptyMessageDelayed(20, time);
    }


    /**
     * Checks if the given AdInfo object has any delay time restrictions.
     *
     * @param firstRunningIndex The index of the first running AdInfo object.
     * @param index             The index of the current AdInfo object being checked.
     * @param hls               The AdInfo object being checked for delay time restrictions.
     * @return True if there are delay time restrictions, false otherwise.
     */
    private boolean hasRestrictions(int firstRunningIndex, int index, AdInfo hls) {

        // With firstRunningIndex equal to index, the spot is the first running one and is not
        // restricted.
        boolean hasRestrictions = firstRunningIndex < index
                && hls.hasDelayTimeRestrictions();

        if (hasRestrictions) {
            LogUtils.d("SANAd.LoaderManager.M",
                    new StringBuilder("#checkHasFinished hasRestrictions:")
                            .append(hls.getSpotId()).append(",i=")
                            .append(index).toString());
        }
        return hasRestrictions;
    }

    /**
     * Xây dựng thông số header bidding bằng cách lặp lại đối với từng địa điểm và lấy thông số headerbidding của họ.
     *
     * @return Một chuỗi biểu diễn các tham số header bidding của tất cả các vị trí.
     */
    private String buildHbParams() {
        JSONArray hbParams = new JSONArray();
        for (AdInfo spot : placementStrategy.getAdInfos()) {

                    // Anchor spots, spots without header bidding, and spots whose header bidding
                    // already succeeded add no parameters.
                    if (spot.isAnchorItem() ||
                            !spot.isHeaderBidding() || spot.hasHBSucceed()) {
                        continue;
                    }

                    HBParams HBParamsAdStrategyContent = spot.buildParams(placementStrategy.getContext());
                    if (HBParamsAdStrategyContent != null && HBParamsAdStrategyContent.toJson() != null) {
                        hbParams.put(HBParamsAdStrategyContent.toJson());
                    }
        }
        // An empty string, not "[]", is returned when no spot contributed parameters.
        return hbParams.length() > 0 ? hbParams.toString() : "";
    }

}
