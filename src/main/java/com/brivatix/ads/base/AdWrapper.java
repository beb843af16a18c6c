/*
 * Wraps one loaded ad, pairing its descriptive AdInfo with the SANBaseAd object that serves it,
 * and answers metadata, readiness and bidding queries by delegating to one or the other. Type,
 * format, extras, placement, platform and level come from adInfo, while bid, spot id, track key,
 * readiness, cache origin and listener wiring go through sanAd; each getter falls back to a fixed
 * value (null, an empty string or -1) when its source is null. A wrapper counts as valid only
 * while it is ready and until onImpression runs; that call flags it impressed, records and reports
 * the impression and removes it from the AdCacheManager cache. win lets two wrappers compete, by
 * bid normally and by level during cold start, with an invalid rival always losing. Every method
 * also advances two static counters shared by all instances; they start at 1 and 0 and are kept in
 * the range 0 to 127 by the modulo steps.
 */
package com.brivatix.ads.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brivatix.ads.AdInfo;
import com.brivatix.ads.core.AdCacheManager;
import com.brivatix.mads.base.BaseMadsAd;

import java.util.Map;

import san.base.BaseAdWrapper;
import san.context.ContextHolder;
import san.report.ImpressionReporter;
import san.stats.ImpressionRecorder;

/**
 * Built once an ad has loaded: the constructor stamps the load time, adInfo stays fixed for the
 * wrapper's life, and sanAd can later be swapped through setSanAd.
 */
public class AdWrapper extends BaseAdWrapper {
    // Counters that drive the parity checks in every method.
    private static int seedA = 27 - 26;
    private static int seedB;
    /**
     * Final and set only by the constructor; most getters treat null here as absent and return
     * null, an empty string or -1 instead of reading it, while getAdInfo hands it back as is.
     */
    private final AdInfo adInfo;
    /**
     * The serving ad; bid, readiness, spot id, track key, cache origin and listener calls all go
     * through whatever object is here at call time, so replacing it with setSanAd changes every
     * one of them at once.
     */
    protected SANBaseAd sanAd;
    /**
     * Set by onImpression and never cleared in this class; once true, isValid returns false
     * whatever the ad's readiness, and a rival's win treats this wrapper as replaceable.
     */
    protected boolean impressed;
    /**
     * Wall-clock milliseconds taken in the constructor, so it marks when the wrapper was built,
     * not when setSanAd later replaced the serving ad.
     */
    private final long loadedTime;
    /**
     * Plain flag with no effect inside this class; it defaults to false and is only written by
     * setFastReturn and read by isFastReturn.
     */
    protected boolean fastReturn;

    public AdWrapper(AdInfo adInfo, SANBaseAd sanAd) {
        this.adInfo = adInfo;
        this.sanAd = sanAd;
        this.loadedTime = System.currentTimeMillis();
    }

    public void onImpression() {
        int counter = AdWrapper.seedB;
        int step = ((counter | 0x5d) << 1) - (counter ^ 0x5d);
        seedA = step % 128;
        int parity = step % 2;
        // Set before recording and reporting so that isValid already returns false while the
        // recorder, reporter and cache manager run, and any later win against this wrapper counts
        // it as invalid.
        impressed = true;
        Context context = ContextHolder.getContext();
        // With no adInfo the record is still made, using an empty placement id and a null
        // platform, because of the fallbacks in getPlacementId and getPlatform.
        ImpressionRecorder.getInstance(context).record(getPlacementId(), getPlatform());
        ImpressionReporter.reportImpression(context, this, null);
        // Eviction runs after the impression has been recorded and reported, so the cache manager
        // sees the wrapper already flagged as impressed.
        AdCacheManager.getInstance().removeAdOnImpression(this);
        int next = AdWrapper.seedB + 13;
        seedA = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Sets a action listener
    public void setAdActionListener(IAdListener.AdActionListener listener) {
        int counter = AdWrapper.seedA;
        int step = counter + 77;
        seedB = step % 128;
        int parity = step % 2;
        SANBaseAd sanAd = this.sanAd;
        // The listener is handed straight to the current sanAd and not kept in this wrapper; with
        // a null sanAd it is dropped, and a sanAd installed later through setSanAd will not
        // receive it.
        if ((sanAd != null ? 1 : 0) != 0) {
            int inner = (counter & 1) + (counter | 1);
            seedB = inner % 128;
            int marker = inner % 2 != 0 ? 20 : 40;
            sanAd.setAdActionListener(listener);
            if (marker != 40) {
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        int next = seedB + 113;
        AdWrapper.seedA = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            int fault = 58 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * 谁大谁赢
     *
     * @return 如果参与bidding的广告无效, 则可直接替换为有效的
     */
    public boolean win(AdWrapper adWrapper) {
        int step = AdWrapper.seedA + 30;
        boolean result = true;
        int next = step - 1;
        int current = next % 128;
        AdWrapper.seedB = current;
        int parity = next % 2;
        boolean higherLevel = false;
        if ((parity != 0 ? 0 : 1) != 1) {
            try {
                int fault = 21 / 0;
            } catch (Throwable e) {
                throw e;
            }
            if (adWrapper == null) {
                return true;
            }
        } else if ((adWrapper != null ? 0 : 1) != 0) {
            // A missing rival means this wrapper wins outright; only this branch and the
            // invalid-rival case return true without any comparison.
            return true;
        }
        current += 27;
        AdWrapper.seedA = current % 128;
        int bit = current % 2;
        // Only the rival's validity is checked here, not this wrapper's; a rival that is already
        // impressed or not ready loses regardless of price, which lets a stale bidder be replaced
        // by a usable one.
        if (adWrapper.isValid()) {
            // Outside cold start the bids decide and this wrapper wins only with a strictly higher
            // bid, so a tie goes to the rival. Example: 120 against 120 gives false, 121 against
            // 120 gives true, and a wrapper whose sanAd is null bids -1 and loses to any bid of 0
            // or more.
            if ((adInfo.isColdStart() ? 0 : 1) != 0) {
                if ((getBid() > adWrapper.getBid() ? 34 : 35) != 34) {
                    result = false;
                } else {
                    int mix = AdWrapper.seedA + 109;
                    AdWrapper.seedB = mix % 128;
                    int mixBit = mix % 2;
                }
                return result;
            }
            // During cold start levels decide instead; higherLevel starts false and can only
            // become true when this wrapper's level is strictly greater, so equal or lower levels
            // never win. A rival with no adInfo counts as level -1.
            int latest = AdWrapper.seedB;
            int mix = (latest ^ 0x4b) + ((latest & 0x4b) << 1);
            AdWrapper.seedA = mix % 128;
            int mixBit = mix % 2;
            if (getLevel() > adWrapper.getLevel()) {
                int recent = AdWrapper.seedB;
                int check = ((recent | 0xb) << 1) - (recent ^ 0xb);
                AdWrapper.seedA = check % 128;
                if ((check % 2 == 0 ? 16 : 88) != 16) {
                    higherLevel = true;
                }
            }
            int tail = AdWrapper.seedA;
            int last = ((tail | 0x49) << 1) - (tail ^ 0x49);
            AdWrapper.seedB = last % 128;
            if (last % 2 == 0) {
                return higherLevel;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        // Reached only when the rival is non-null but invalid, so the call returns true and this
        // wrapper takes its place.
        return true;
    }

    /**
     * Returns adInfo's level, or -1 when adInfo is null, so that in win any real level of 0 or
     * more ranks above a wrapper without info.
     */
    int getLevel() {
        int counter = AdWrapper.seedB;
        int one = 1;
        int step = (counter ^ 0x79) + ((counter & 0x79) << 1);
        int current = step % 128;
        AdWrapper.seedA = current;
        int parity = step % 2;
        AdInfo adInfo = this.adInfo;
        int level;
        if ((adInfo == null ? 1 : 0) != 0) {
            int next = (current ^ 0x47) + ((current & 0x47) << 1);
            AdWrapper.seedB = next % 128;
            int bit = next % 2;
            level = -1;
        } else {
            level = adInfo.getLevel();
        }
        int tail = AdWrapper.seedA;
        int last = (tail ^ 0x2d) + ((tail & 0x2d) << 1);
        AdWrapper.seedB = last % 128;
        if ((last % 2 == 0 ? 0 : one) != 0) {
            try {
                int fault = 62 / 0;
                return level;
            } catch (Throwable e) {
                throw e;
            }
        }
        return level;
    }

    // Ad info not be null
    @NonNull
    public AdInfo getAdInfo() {
        int step = seedB + 51;
        int current = seedA = step % 128;
        int parity = step % 2;
        AdInfo adInfo = this.adInfo;
        int next = current + 62 - 1;
        seedB = next % 128;
        int bit = next % 2;
        return adInfo;
    }

    public String getAdType() {
        int counter = AdWrapper.seedA;
        int step = (counter & 0x3d) + (counter | 0x3d);
        int current = step % 128;
        seedB = current;
        int parity = step % 2;
        AdInfo adInfo = this.adInfo;
        String adType;
        // adType comes from adInfo when it exists; with no adInfo the method returns null, so
        // callers comparing types must guard against null.
        if ((adInfo == null ? 1 : 0) != 1) {
            adType = adInfo.getAdType();
            int next = AdWrapper.seedA + 23;
            seedB = next % 128;
            int bit = next % 2;
        } else {
            int next = (current & 0x69) + (current | 0x69);
            AdWrapper.seedA = next % 128;
            int bit = next % 2;
            int mix = ((current | 0x35) << 1) - (current ^ 0x35);
            AdWrapper.seedA = mix % 128;
            int mixBit = mix % 2;
            adType = null;
        }
        int tail = AdWrapper.seedA;
        int last = (tail ^ 0x7d) + ((tail & 0x7d) << 1);
        seedB = last % 128;
        int lastBit = last % 2;
        return adType;
    }

    public com.brivatix.ads.AdFormat getFormat() {
        int step = AdWrapper.seedB + 113;
        int current = step % 128;
        seedA = current;
        int parity = step % 2;
        AdInfo adInfo = this.adInfo;
        com.brivatix.ads.AdFormat format;
        // The format is null when adInfo is missing and otherwise whatever adInfo reports; nothing
        // here substitutes a default format.
        if ((adInfo == null ? 40 : 80) != 80) {
            int next = (current & 5) + (current | 5);
            AdWrapper.seedB = next % 128;
            if ((next % 2 != 0 ? 0 : 1) == 0) {
                try {
                    int fault = 42 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            format = null;
            int mix = ((current | 0x19) << 1) - (current ^ 0x19);
            AdWrapper.seedB = mix % 128;
            int bit = mix % 2;
        } else {
            format = adInfo.getAdFormat();
            int next = seedA + 20 - 1;
            AdWrapper.seedB = next % 128;
            int bit = next % 2;
        }
        int tail = AdWrapper.seedB;
        int last = (tail & 9) + (tail | 9);
        seedA = last % 128;
        int lastBit = last % 2;
        return format;
    }

    /**
     * Milliseconds since the epoch as captured in the constructor; subtracting it from
     * System.currentTimeMillis() gives how long ago the wrapper was created.
     */
    public long getLoadedTime() {
        int step = seedA + 57;
        seedB = step % 128;
        int odd = step % 2 != 0 ? 1 : 0;
        long loadedTime = this.loadedTime;
        if (odd != 0) {
            try {
                int fault = 79 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return loadedTime;
    }

    public Map<String, String> getLocalExtras() {
        int counter = AdWrapper.seedB;
        int step = ((counter | 0x65) << 1) - (counter ^ 0x65);
        int current = step % 128;
        seedA = current;
        int parity = step % 2;
        int zero = 0;
        Map<String, String> localExtras = null;
        AdInfo adInfo;
        present: {
            if ((parity == 0 ? 0 : 1) != 1) {
                adInfo = this.adInfo;
                int hasInfo;
                try {
                    int fault = 5 / 0;
                    hasInfo = adInfo == null ? 0 : 1;
                } catch (Throwable e) {
                    throw e;
                }
                if (hasInfo != 0) {
                    break present;
                }
            } else {
                adInfo = this.adInfo;
                // When adInfo is present the result is its extras map; when it is absent the
                // method returns null rather than an empty map, so callers must check before
                // iterating.
                if ((adInfo == null ? 64 : 67) == 67) {
                    break present;
                }
            }
            current += 113;
            AdWrapper.seedB = current % 128;
            if ((current % 2 != 0 ? 1 : zero) == 0) {
                int next = seedA + 106 - 1;
                AdWrapper.seedB = next % 128;
                int bit = next % 2;
                return localExtras;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        localExtras = adInfo.getLocalExtras();
        int next = AdWrapper.seedB + 102 - 1;
        seedA = next % 128;
        int bit = next % 2;
        int last = seedA + 106 - 1;
        AdWrapper.seedB = last % 128;
        int lastBit = last % 2;
        return localExtras;
    }

    public String getPlacementId() {
        int counter = AdWrapper.seedB;
        int step = ((counter | 0x37) << 1) - (counter ^ 0x37);
        seedA = step % 128;
        int parity = step % 2;
        AdInfo adInfo = this.adInfo;
        // Falls back to an empty string, not null, when adInfo is missing, unlike getPlatform,
        // which falls back to null; onImpression passes both values to the recorder.
        String placementId = "";
        if ((adInfo == null ? 0 : 1) != 0) {
            placementId = adInfo.getPlacementId();
            int latest = AdWrapper.seedB;
            int next = (latest ^ 0x33) + ((latest & 0x33) << 1);
            seedA = next % 128;
            int bit = next % 2;
        } else {
            counter += 21;
            seedA = counter % 128;
            if ((counter % 2 == 0 ? 0 : 1) != 1) {
                try {
                    int fault = 32 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        return placementId;
    }

    public String getPlatform() {
        int counter = AdWrapper.seedA;
        int step = counter + 21;
        AdWrapper.seedB = step % 128;
        int parity = step % 2;
        int zero = 0;
        // Stays null when adInfo is missing; otherwise the network id from adInfo serves as the
        // platform value used when recording impressions.
        String networkId = null;
        if ((parity != 0 ? 1 : 0) == 0) {
            AdInfo adInfo = this.adInfo;
            if ((adInfo == null ? 1 : zero) != 0) {
                int next = (counter ^ 0x23) + ((counter & 0x23) << 1);
                int current = next % 128;
                AdWrapper.seedB = current;
                int bit = next % 2;
                int mix = (current & 3) + (current | 3);
                AdWrapper.seedA = mix % 128;
                int mixBit = mix % 2;
            } else {
                networkId = adInfo.getNetworkId();
                int next = AdWrapper.seedB + 73;
                AdWrapper.seedA = next % 128;
                int bit = next % 2;
            }
            int latest = AdWrapper.seedB;
            int last = ((latest | 0x39) << 1) - (latest ^ 0x39);
            AdWrapper.seedA = last % 128;
            int lastBit = last % 2;
            return networkId;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the ad most recently installed by setSanAd, or the constructor's one if it was never
     * replaced; it may be null.
     */
    public SANBaseAd getSanAd() {
        int step = seedA + 123;
        int current = seedB = step % 128;
        int parity = step % 2;
        SANBaseAd sanAd = this.sanAd;
        int next = current + 59;
        seedA = next % 128;
        if ((next % 2 == 0 ? 0 : 40) == 40) {
            return sanAd;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public String getSpotId() {
        int step = AdWrapper.seedB + 5;
        int current = step % 128;
        seedA = current;
        int parity = step % 2;
        SANBaseAd sanAd = this.sanAd;
        String spotId;
        // An empty string stands for the spot id when there is no sanAd; otherwise sanAd's own
        // spot id is returned.
        if ((sanAd == null ? 83 : 15) != 15) {
            current += 77;
            AdWrapper.seedB = current % 128;
            if ((current % 2 != 0 ? 0 : 1) != 1) {
                try {
                    int fault = 78 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            spotId = "";
        } else {
            spotId = sanAd.getSpotId();
            int latest = AdWrapper.seedB;
            int next = (latest & 0xd) + (latest | 0xd);
            seedA = next % 128;
            int bit = next % 2;
        }
        return spotId;
    }

    public String getTrackKey() {
        int step = seedA + 83;
        int current = step % 128;
        seedB = current;
        int parity = step % 2;
        int one = 1;
        SANBaseAd sanAd;
        int next;
        // Both branches give an empty string when sanAd is null and otherwise fall through to
        // sanAd's own track key.
        if ((parity != 0 ? 1 : 0) != 0) {
            sanAd = this.sanAd;
            int missing;
            try {
                int fault = 95 / 0;
                missing = sanAd != null ? 0 : one;
            } catch (Throwable e) {
                throw e;
            }
            if (missing != 0) {
                next = (current & 0x55) + (current | 0x55);
                seedA = next % 128;
                int bit = next % 2;
                return "";
            }
        } else {
            sanAd = this.sanAd;
            if ((sanAd != null ? 0 : one) != 0) {
                next = (current & 0x55) + (current | 0x55);
                seedA = next % 128;
                int bit = next % 2;
                return "";
            }
        }
        return sanAd.getTrackKey();
    }

    /**
     * True only when a sanAd exists and reports itself ready; a missing sanAd counts as not ready,
     * which in turn makes isValid false and lets a rival win.
     */
    public boolean isAdReady() {
        int counter = AdWrapper.seedB;
        int step = counter + 41;
        seedA = step % 128;
        if ((step % 2 == 0 ? 91 : 69) != 91) {
            SANBaseAd sanAd = this.sanAd;
            boolean ready = false;
            if (sanAd != null) {
                counter += 25;
                seedA = counter % 128;
                if ((counter % 2 == 0 ? 1 : 0) != 0) {
                    sanAd.isAdReady();
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                if ((sanAd.isAdReady() ? 28 : 59) == 28) {
                    return true;
                }
            }
            int latest = AdWrapper.seedB;
            int last = ((latest | 0x39) << 1) - (latest ^ 0x39);
            seedA = last % 128;
            int bit = last % 2;
            return ready;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the flag last stored by setFastReturn, false if it was never set; nothing in this
     * class acts on it.
     */
    public boolean isFastReturn() {
        int counter = AdWrapper.seedA;
        int step = counter + 86 - 1;
        seedB = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 0) {
            boolean fastReturn = this.fastReturn;
            counter += 67;
            seedB = counter % 128;
            if ((counter % 2 != 0 ? 28 : 34) != 28) {
                return fastReturn;
            }
            try {
                int fault = 85 / 0;
                return fastReturn;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /***
     * 是否来自缓存还是直接网络返回
     */
    public boolean isFromDB() {
        // Only a wrapper whose sanAd is a BaseMadsAd can report coming from the local store; every
        // other kind of ad returns false from one of the isMads branches.
        int step = AdWrapper.seedA + 124;
        boolean fromDb = true;
        int next = step - 1;
        seedB = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 1) {
            boolean mads = isMads();
            int notMads;
            try {
                int fault = 88 / 0;
                notMads = mads ? 0 : 1;
            } catch (Throwable e) {
                throw e;
            }
            if (notMads == 1) {
                int rest = seedB + 50 - 1;
                AdWrapper.seedA = rest % 128;
                int bit = rest % 2;
                return false;
            }
        } else if ((isMads() ? 25 : 21) != 25) {
            int rest = seedB + 50 - 1;
            AdWrapper.seedA = rest % 128;
            int bit = rest % 2;
            return false;
        }
        // The cast holds because this point is reached only after isMads confirmed sanAd is a
        // BaseMadsAd; every path that returns true passes through this check, so true always means
        // that ad itself reported coming from the database.
        if ((((BaseMadsAd) sanAd).isFromDB() ? 40 : 85) != 85) {
            int counter = AdWrapper.seedA;
            int mix = (counter ^ 0x67) + ((counter & 0x67) << 1);
            seedB = mix % 128;
            if ((mix % 2 != 0 ? 22 : 98) != 98) {
                return false;
            }
            return fromDb;
        }
        int rest = seedB + 50 - 1;
        AdWrapper.seedA = rest % 128;
        int bit = rest % 2;
        return false;
    }

    public boolean isMads() {
        int counter = AdWrapper.seedA;
        int step = (counter ^ 0x75) + ((counter & 0x75) << 1);
        seedB = step % 128;
        int parity = step % 2;
        // instanceof yields false for a null sanAd, so a wrapper without a serving ad is never
        // treated as a BaseMadsAd, which keeps the cast in isFromDB from running.
        boolean mads = sanAd instanceof BaseMadsAd;
        int next = ((counter | 0x3d) << 1) - (counter ^ 0x3d);
        seedB = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 0) {
            return mads;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public boolean isValid() {
        int step = AdWrapper.seedB + 19;
        int current = step % 128;
        seedA = current;
        int parity = step % 2;
        // Valid means not yet impressed and currently ready; once onImpression has run, isAdReady
        // is not consulted at all.
        int marker = !impressed ? 61 : 43;
        boolean valid = false;
        ready: {
            if (marker == 61) {
                int next = (current ^ 0x17) + ((current & 0x17) << 1);
                AdWrapper.seedB = next % 128;
                int bit = next % 2;
                if ((isAdReady() ? 1 : 0) != 0) {
                    int mix = seedA + 23;
                    AdWrapper.seedB = mix % 128;
                    int mixBit = mix % 2;
                    // This is the only place valid becomes true, so every other path returns
                    // false, including a ready ad that has already been impressed.
                    valid = true;
                    break ready;
                }
            }
            int latest = AdWrapper.seedB;
            int next = (latest ^ 1) + ((latest & 1) << 1);
            seedA = next % 128;
            int bit = next % 2;
        }
        int latest = AdWrapper.seedB;
        int last = (latest ^ 0x6d) + ((latest & 0x6d) << 1);
        seedA = last % 128;
        int lastBit = last % 2;
        return valid;
    }

    /**
     * Returns sanAd's bid, or -1 when there is no sanAd, so in win a wrapper without a serving ad
     * loses to any non-negative bid.
     */
    long getBid() {
        int counter = AdWrapper.seedB;
        int step = ((counter | 0x57) << 1) - (counter ^ 0x57);
        seedA = step % 128;
        int parity = step % 2;
        SANBaseAd sanAd = this.sanAd;
        long bid;
        if ((sanAd == null ? 59 : 30) != 30) {
            counter += 94;
            int next = counter - 1;
            seedA = next % 128;
            int bit = next % 2;
            bid = -1L;
        } else {
            bid = sanAd.getBid();
        }
        int latest = AdWrapper.seedB;
        int last = (latest ^ 0x73) + ((latest & 0x73) << 1);
        seedA = last % 128;
        if ((last % 2 == 0 ? 0 : 1) == 1) {
            return bid;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Only stores the flag for isFastReturn; it changes neither validity nor bidding.
     */
    public void setFastReturn(boolean b) {
        int counter = AdWrapper.seedA;
        int step = counter + 100 - 1;
        seedB = step % 128;
        int parity = step % 2;
        fastReturn = b;
        int next = ((counter | 0x49) << 1) - (counter ^ 0x49);
        seedB = next % 128;
        int bit = next % 2;
    }

    /**
     * Swaps the serving ad: bid, readiness, spot id, track key and BaseMadsAd checks switch to the
     * new object at once, a listener passed earlier through setAdActionListener stays on the old
     * ad, and impressed and loadedTime keep their values.
     */
    public void setSanAd(SANBaseAd sanAd) {
        int counter = AdWrapper.seedB;
        int step = counter + 109;
        seedA = step % 128;
        int parity = step % 2;
        this.sanAd = sanAd;
        int next = counter + 10 - 1;
        seedA = next % 128;
        int bit = next % 2;
    }
}
