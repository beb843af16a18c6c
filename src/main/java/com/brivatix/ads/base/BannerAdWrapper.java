/*
 * Wraps a banner ad and exposes its view and size, but only when the wrapped ad implements
 * IBannerAd.
 */
package com.brivatix.ads.base;

import android.view.View;

import com.brivatix.ads.AdInfo;
import com.brivatix.ads.AdSize;

public class BannerAdWrapper extends AdWrapper {

    public BannerAdWrapper(AdInfo adInfo, SANBaseAd sanAd) {
        super(adInfo, sanAd);
    }

    /**
     * An impression is recorded only if a view came back, yet hasShown is set either way.
     */
    public View getAdView() {
        View adView = null;
        if (sanAd instanceof IBannerAd) {
            adView = ((IBannerAd) sanAd).getAdView();
        }
        if (adView != null) {
            onImpression();
        }
        hasShown = true;
        return adView;
    }

    public AdSize getAdSize() {
        AdSize adSize = null;
        if (sanAd instanceof IBannerAd) {
            adSize = ((IBannerAd) sanAd).getAdSize();
        }
        // Stays null when the wrapped ad is not a banner.
        return adSize;
    }

}
