/*
 * A full-screen rewarded ad. Loading and showing are left to FullScreenAd, and this class only
 * reports the REWARDED_AD format.
 */
package com.brivatix.ads;

import android.content.Context;

import java.util.Map;

/**
 * Reward Full Screen Ad
 */
public class SANReward extends FullScreenAd {

    public SANReward(Context context, String placementId) {
        super(context, placementId);
    }

    public SANReward(Context context, String placementId, Map<String, String> customParams) {
        super(context, placementId, customParams);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED_AD;
    }
}
