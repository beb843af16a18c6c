/*
 * A banner ad that owns one BannerAdView and can reload itself on a timer. Loads requested by the
 * app go through a forwarding listener that hands the banner itself to the app's load listener.
 * Refresh loads go through a second listener that puts the new ad into the view and schedules the
 * next refresh, whether or not the load succeeded. A delayed handler message drives each refresh.
 * The view's visibility callbacks schedule it or cancel it, and the handler stops the loop if the
 * view is off screen when the message fires.
 */
package com.brivatix.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.BannerAdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.ads.base.IBannerAd;
import com.brivatix.ads.core.SANAd;
import com.brivatix.mads.banner.BannerAdView;

import java.lang.ref.WeakReference;
import java.util.Map;

import san.common.CloudConfig;
import san.common.ContextProvider;
import san.log.Logger;

public class SANBanner extends SANAd implements IBannerAd {

    /**
     * Holds the banner only through a weak reference, so a queued refresh message does not keep it
     * reachable. Once the banner is collected, messages are ignored.
     */
    static class AutoRefreshHandler extends Handler {
        WeakReference<SANBanner> bannerRef;

        AutoRefreshHandler(SANBanner banner) {
            bannerRef = new WeakReference<>(banner);
        }

        /**
         * A view counts as visible only if it is shown, has a non-empty global visible rect, and
         * that rect overlaps the full-screen bounds taken from the system display metrics.
         */
        private boolean isViewVisibleOnScreen(View view) {
            if (view == null || !view.isShown()) {
                return false;
            }
            final Rect actualPosition = new Rect();
            boolean globalVisibleRect = view.getGlobalVisibleRect(actualPosition);
            // Screen dimensions
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            final Rect screen = new Rect(0, 0, screenWidth, screenHeight);
            return globalVisibleRect && Rect.intersects(actualPosition, screen);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (bannerRef == null || bannerRef.get() == null) {
                return;
            }
            SANBanner banner = bannerRef.get();
            // An off-screen banner ends the refresh loop here instead of loading. Otherwise
            // startLoad(true) makes an inner request, and its refresh listener schedules the next
            // message.
            if (!isViewVisibleOnScreen(banner.bannerView)) {
                Logger.d("SANBanner", "AutoRefreshHandler#handleMessage banner invisible, stop refresh");
                banner.stopAutoRefresh();
                return;
            }
            Logger.d("SANBanner", "AutoRefreshHandler#handleMessage reload");
            banner.startLoad(true);
        }
    }

    private final Handler refreshHandler;
    private final BannerAdView bannerView;

    private void stopAutoRefresh() {
        Logger.d("SANBanner", "#stopAutoRefresh");
        // A null token removes every pending message and callback on this handler.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    private void scheduleAutoRefresh() {
        // Auto refresh runs only when cloud config enables it, and it is off by default. The
        // interval defaults to 30000 ms.
        boolean autoRefreshOn = CloudConfig.getBoolean(ContextProvider.getContext(), "banner_refresh_on", false);
        if (!autoRefreshOn) {
            return;
        }
        long refreshInterval = CloudConfig.getLong(ContextProvider.getContext(), "banner_refresh_interval", 30000L);
        Logger.d("SANBanner", "#triggerAutoRefresh refreshInterval = " + refreshInterval);
        // Clearing message 0 first means a second call replaces the pending refresh instead of
        // adding another, for example when a visibility callback and a finished load both
        // schedule.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, refreshInterval);
    }

    public SANBanner(Context context, String placementId) {
        this(context, placementId, null);
    }

    public SANBanner(Context context, String placementId, Map<String, String> customParams) {
        super(context, placementId, customParams);
        adSize = AdSize.BANNER;
        // The handler uses no explicit Looper, so it binds to the Looper of the thread that
        // constructs the banner.
        refreshHandler = new AutoRefreshHandler(this);
        bannerView = new BannerAdView(context);
        bannerView.setBannerWindowStatusListener(new BannerAdView.BannerWindowStatusListener() {
            @Override
            public void onInvisible() {
                Logger.d("SANBanner", "#onInvisible");
                stopAutoRefresh();
            }

            @Override
            public void onVisibility() {
                Logger.d("SANBanner", "#onVisibility");
                scheduleAutoRefresh();
            }
        });
    }

    @Override
    public IAdListener.AdLoadInnerListener getLoadListener(boolean innerRequest) {
        // Created once and reused for every load the app requests. It reports this SANBanner, not
        // the loaded wrapper, to adLoadListener.
        if (!innerRequest && forwardListener == null) {
            forwardListener = new IAdListener.AdLoadInnerListener() {
                @Override
                public void onAdLoadError(AdError adError) {
                    if (adLoadListener != null) {
                        adLoadListener.onAdLoadError(adError);
                    }
                }

                @Override
                public void onAdLoaded(AdWrapper adWrapper) {
                    if (adLoadListener != null) {
                        adLoadListener.onAdLoaded(SANBanner.this);
                    }
                }
            };
        }
        if (innerRequest && refreshListener == null) {
            refreshListener = new IAdListener.AdLoadInnerListener() {
                @Override
                public void onAdLoaded(AdWrapper adWrapper) {
                    // A refresh result that is not a BannerAdWrapper leaves the view unchanged,
                    // but the next refresh is still scheduled. Errors also reschedule, so a failed
                    // refresh is retried after the interval.
                    if (adWrapper instanceof BannerAdWrapper) {
                        bannerView.refreshAd((BannerAdWrapper) adWrapper);
                    }
                    scheduleAutoRefresh();
                }

                @Override
                public void onAdLoadError(AdError adError) {
                    scheduleAutoRefresh();
                }
            };
        }
        // Also records the chosen listener in currentLoadListener for the load now in progress.
        return currentLoadListener = innerRequest ? refreshListener : forwardListener;
    }

    @Override
    public View getAdView() {
        // The view is reused when it already shows the ad for adKey. Otherwise a ready loaded
        // banner wrapper is bound to it. With neither, the view is returned unchanged.
        if (bannerView.hasAd() && bannerView.isShowingAd(adKey)) {
            return bannerView;
        }
        AdWrapper adWrapper = getLoadedAd();
        if (adWrapper instanceof BannerAdWrapper && adWrapper.isAdReady()) {
            bannerView.setAdActionListener(getAdActionListener());
            bannerView.setBannerAdWrapper((BannerAdWrapper) adWrapper);
        }
        return bannerView;
    }

    @Override
    public AdFormat getAdFormat() {
        // The current adSize is attached to the BANNER format on each call, so a later setAdSize
        // is reflected.
        return AdFormat.BANNER.setAdSize(adSize);
    }

    @Override
    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    private IAdListener.AdLoadInnerListener forwardListener;
    private IAdListener.AdLoadInnerListener refreshListener;
}
