/*
 * Wraps a full-screen ad so that it can be shown and its impression recorded.
 */
package com.brivatix.ads.base;

import com.brivatix.ads.AdInfo;

public class FullScreenAdWrapper extends AdWrapper {

    public FullScreenAdWrapper(AdInfo adInfo, SANBaseAd sanAd) {
        super(adInfo, sanAd);
    }

    public void show() {
        // Runs only for IFullScreenAd. Completion state is reset before showing.
        if ((sanAd instanceof IFullScreenAd ? '5' : '\u007f') == '5') {
            sanAd.resetFullAdHasComplete();
            ((IFullScreenAd) sanAd).show();
            onImpression();
        }
        // Set even when nothing was shown.
        hasShown = true;
    }
}
