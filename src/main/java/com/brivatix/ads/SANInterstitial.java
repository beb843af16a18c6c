/*
 * A full-screen interstitial ad. Loading and showing are left to FullScreenAd, and this class only
 * reports the INTERSTITIAL format.
 */
package com.brivatix.ads;

import android.content.Context;

import java.util.Map;

/**
 * Interstitial Full Screen Ad
 */
public class SANInterstitial extends FullScreenAd {

    public SANInterstitial(Context context, String placementId) {
        super(context, placementId);
    }

    public SANInterstitial(Context context, String placementId, Map<String, String> customParams) {
        super(context, placementId, customParams);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }
}
