/*
 * Runs the load and display lifecycle of one ad spot. load records the start time and checks the
 * cache first. On a miss it arms a timeout on the main looper and calls innerLoad, which is
 * expected to end in onAdLoaded or onAdLoadError. Both outcomes cancel the pending timeout, update
 * the AdInfo load status, record a funnel stat and forward to the inner load listener. Display
 * events go through notifyAdAction, which maps each action to the action listener and remembers
 * whether completion came before close.
 */
package com.brivatix.ads.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.AdInfo;
import com.brivatix.ads.core.AdCacheManager;

import java.util.Map;

import san.ac.AdFunnelStats;

public abstract class SANBaseAd {
    /**
     * Milliseconds before an unfinished load is reported as a timeout; 60*1000 is one minute.
     * Being protected and non-final, a subclass can change it before load runs.
     */
    protected long TIMEOUT_DEF = 60*1000;
    private static final int MSG_TIMEOUT = 7;

    /**
     * Bound to the main looper, so the timeout error is always delivered on the main thread.
     */
    private final Handler mHandler;
    private Context mContext;
    public String mSpotId;
    protected Map<String, Object> mLocalExtras;
    private AdInfo mAdInfo;
    private IAdListener.AdActionListener mAdActionListener;
    private IAdListener.AdLoadInnerListener mAdLoadInnerListener;
    /**
     * Set by a completion action and passed with the close callback; cleared only by
     * resetFullAdHasComplete.
     */
    private boolean mRewardedAdHasComplete;

    public SANBaseAd(Context context, String spotId, Map<String, Object> localExtras) {
        mContext = context;
        mSpotId = spotId;
        mLocalExtras = localExtras;

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message == null) {
                    return;
                }
                // The load did not finish within TIMEOUT_DEF
                if (message.what == MSG_TIMEOUT) {
                    onAdLoadError(AdError.TIMEOUT_ERROR);
                }
            }
        };
    }

    public void load(AdInfo adInfo) {
        // Load status codes as this class uses them: 1 while loading, 2 after success, 3 after
        // error.
        adInfo.updateLoadStatus(1);
        mAdInfo = adInfo;
        // Start time read back by getLoadDuration.
        adInfo.putExtra("load_time", System.currentTimeMillis());

        AdWrapper cachedAdBySpotId = AdCacheManager.getInstance().getCachedAdBySpotId(adInfo);
        if (cachedAdBySpotId != null) {
            // A cache hit skips innerLoad and never arms the timeout.
            onAdLoaded(cachedAdBySpotId, true);
            return;
        }
        // Armed before innerLoad so that a result delivered synchronously inside innerLoad still
        // cancels it.
        this.mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_DEF);
        try {
            innerLoad();
        } catch (Throwable th) {
            // A throw from innerLoad becomes an unknown error carrying the exception message, and
            // onAdLoadError also removes the timeout just armed.
            AdError adError = new AdError(AdError.UNKNOWN_ERROR.getErrorCode(), th.getMessage());
            onAdLoadError(adError);
            AdFunnelStats.collectAdLoadException(mContext, mAdInfo, th);
        }
    }

    public void notifyAdAction(IAdListener.AdAction adAction) {
        notifyAdAction(adAction, null);
    }

    /**
     * Requires load to have run first, since mAdInfo is dereferenced without a null check.
     */
    public void onAdLoadError(AdError adError) {
        // Drops the pending timeout so a late timeout cannot report a second error.
        this.mHandler.removeCallbacksAndMessages(null);
        mAdInfo.updateLoadStatus(3, adError);
        AdFunnelStats.collectAdLoadResult(mContext, mAdInfo, "loaded_error", adError);
        IAdListener.AdLoadInnerListener adLoadInnerListener = this.mAdLoadInnerListener;
        if (adLoadInnerListener != null) {
            adLoadInnerListener.onAdLoadError(mAdInfo, adError);
        }
    }

    public void onAdLoaded(AdWrapper adWrapper) {
        onAdLoaded(adWrapper, false);
    }

    public abstract boolean isAdReady();

    /**
     * Hook for the actual network request; left empty, only the timeout would end the load.
     */
    public void innerLoad() {
    }

    protected void destroy() {
    }

    public abstract String getNetworkId();

    public abstract AdFormat getAdFormat();

    public abstract String getTrackKey();

    public String getAdDetail() {
        return "";
    }

    protected void notifyAdAction(IAdListener.AdAction adAction, Map<String, Object> map) {
        if (this.mAdActionListener == null) {
            return;
        }
        switch (adAction) {
            case AD_ACTION_IMPRESSION_ERROR:
                AdError adError = AdError.UNKNOWN_ERROR;
                // Uses the value under "adError" only when it is an AdError; otherwise the
                // listener gets UNKNOWN_ERROR.
                if (map != null && map.get("adError") instanceof AdError) {
                    adError = (AdError) map.get("adError");
                }
                this.mAdActionListener.onAdImpressionError(adError);
                return;
            case AD_ACTION_IMPRESSION:
                this.mAdActionListener.onAdImpression();
                return;
            case AD_ACTION_CLICKED:
                this.mAdActionListener.onAdClicked();
                return;
            case AD_ACTION_COMPLETE:
                this.mAdActionListener.onAdCompleted();
                this.mRewardedAdHasComplete = true;
                return;
            case AD_ACTION_CLOSED:
                this.mAdActionListener.onAdClosed(this.mRewardedAdHasComplete);
                // destroy runs only after the close callback has been given the completion flag.
                destroy();
                return;
            default:
                return;
        }
    }

    protected void onAdLoaded(AdWrapper adWrapper, boolean fromCache) {
        if (adWrapper == null) {
            // A null wrapper counts as no fill, not as success.
            onAdLoadError(AdError.NO_FILL);
            return;
        }
        this.mHandler.removeCallbacksAndMessages(null);
        // Copies the wrapper's bid so getBid reports it afterwards.
        mAdInfo.setBid(adWrapper.getBid());
        mAdInfo.updateLoadStatus(2, fromCache);
        AdFunnelStats.collectAdLoadResult(mContext, mAdInfo, "loaded_success", null);
        IAdListener.AdLoadInnerListener adLoadInnerListener = this.mAdLoadInnerListener;
        if (adLoadInnerListener != null) {
            adLoadInnerListener.onAdLoaded(mAdInfo, adWrapper);
        }
    }

    public void setAdActionListener(IAdListener.AdActionListener adActionListener) {
        this.mAdActionListener = adActionListener;
    }

    public void setAdLoadListener(IAdListener.AdLoadInnerListener adLoadInnerListener) {
        this.mAdLoadInnerListener = adLoadInnerListener;
    }

    public void resetFullAdHasComplete() {
        this.mRewardedAdHasComplete = false;
    }

    public String getSpotId() {
        return this.mSpotId;
    }

    public String getPlacementId() {
        AdInfo adInfo = this.mAdInfo;
        // Empty string until load has supplied an AdInfo.
        return adInfo != null ? adInfo.getPlacementId() : "";
    }

    public AdInfo getAdInfo() {
        return mAdInfo;
    }

    public Context getContext() {
        return mContext;
    }

    protected long getLoadDuration() {
        // With no "load_time" extra the default 0 makes this return the current epoch time rather
        // than a duration.
        return System.currentTimeMillis() - mAdInfo.getLongExtra("load_time", 0L);
    }

    public long getBid() {
        AdInfo adInfo = this.mAdInfo;
        if (adInfo == null) {
            // -1 means no load has been started on this instance.
            return -1L;
        }
        return adInfo.getBid();
    }
}
