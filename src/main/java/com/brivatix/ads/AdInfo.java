/*
 * Holds one ad-source entry of a placement: its ids, bidding state, position (index or level),
 * timing rules and load lifecycle. The JSON constructor reads a config entry. A name containing
 * "adshonor" marks the entry as an anchor, and that part of the name is rewritten to "mads".
 * updateLoadStatus moves the entry through the LoadStatus values and stamps the load start and end
 * times. getRemainedDelayTime then compares those times with getMinIntervalToReturn, so a success
 * counts only after its wait has passed (hasSucceedByPassingRestrictions). getStatsInfo flattens
 * this state into a JSON object for reporting.
 */
package com.brivatix.ads;

import android.text.TextUtils;

import androidx.annotation.IntRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import san.base.BaseInfo;
import san.bidding.BidParams;
import san.bidding.BidParamsBuilder;
import san.bidding.BidResult;
import san.config.MediationConfig;
import san.loader.LoaderNames;

public class AdInfo extends BaseInfo {
    protected String placementId;
    protected String rid;
    protected String sid;
    protected String spotId;
    private BidParams params;
    private String passengerHBParams;
    protected String networkId;
    private boolean anchor;
    protected String detailId;
    protected String loaderClassName;
    private boolean headerBidding;
    private boolean supportLevel;
    private long waitTime = 0;
    private long anchorWaitTime = 0;
    private long delayTime = 0;
    private int index = 0;
    private int level = 0;
    /**
     * Starts at -1. An entry built from JSON instead gets optLong's default of 0 when "bid" is
     * missing.
     */
    private long bid = -1;
    private BidResult hbResult;
    protected int loadStatus = LoadStatus.STATUS_INIT;
    /**
     * -1 means the time has not been recorded yet. With loadEndTime at -1, the elapsed time in
     * getRemainedDelayTime is huge, so no delay restriction applies.
     */
    private long placementStartTime = -1;
    private long loadStartTime = -1;
    private long loadEndTime = -1;
    private long placementEndTime = -1;
    protected String loadTiming;
    protected String loadMode;
    private AdError adError;
    private boolean cache = false;
    private boolean coldStart = false;
    protected Map<String, String> localExtras;
    protected AdFormat adFormat;
    protected AdSize adSize = null;

    public AdInfo(String placementId, String spotId, String rid) {
        this.placementId = placementId;
        this.spotId = spotId;
        this.rid = rid;
    }

    public AdInfo(String placementId, String rid, JSONObject json) {
        this.placementId = placementId;
        this.rid = rid;
        spotId = json.optString("identity");
        networkId = json.optString("name");
        // The match is a substring test, so a name of "adshonor_x" gives anchor true and a
        // networkId of "mads_x".
        anchor = networkId.contains("adshonor");
        if (anchor) {
            networkId = networkId.replace("adshonor", "mads");
        }
        bid = json.optLong("bid");
        // A missing level becomes -1, which makes the order fall back to index even when
        // support_level is true.
        level = json.optInt("level", -1);
        headerBidding = json.optInt("hb") == 1;
        delayTime = json.optLong("delay_time", 1000);
        waitTime = json.optLong("wait_time", 0);
        anchorWaitTime = json.optLong("anchor_wait_time", 0);
        supportLevel = json.optBoolean("support_level", false);
    }

    public BidParams buildParams(String extra) {
        // The params are built on the first call only for header-bidding entries and then cached.
        // Later calls ignore their extra argument, and entries that are not header bidding get
        // null.
        if (params == null && headerBidding) {
            params = BidParamsBuilder.build(extra, networkId, spotId, adFormat);
        }
        return params;
    }

    public String getDetailId() {
        // The id is built once and cached, so later changes to networkId or the other ids do not
        // show in it.
        if (TextUtils.isEmpty(detailId)) {
            // "[placementId_rid#networkId_spotId)]"
            detailId = new StringBuilder("[").append(placementId).append("_").append(rid).append("#").append(networkId).append("_").append(spotId).append(")]").toString();
        }
        return detailId;
    }

    public String getLoaderClassName(AdFormat adFormat) {
        // The class name is cached, but the format passed in is stored on every call, even when
        // the cached name is reused.
        if (TextUtils.isEmpty(loaderClassName)) {
            loaderClassName = LoaderNames.getClassName(networkId, adFormat);
        }
        setAdFormat(adFormat);

        return loaderClassName;
    }

    public AdFormat getAdFormat() {
        return adFormat;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public String getAdType() {
        // With the BANNER size, the result is the format name followed by "320*50". With no size,
        // it is the format name alone.
        return adFormat.getName() + (adSize == null ? "" : adSize);
    }

    public long getBid() {
        return bid;
    }

    public BidResult getHBResultData() {
        // A stored hbResult is hidden from callers unless this entry is header bidding.
        return headerBidding ? hbResult : null;
    }

    public int getIndex() {
        return index;
    }

    public int getLevel() {
        return level;
    }

    public long getLoadEndTime() {
        return loadEndTime;
    }

    public String getLoadMode() {
        return loadMode;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    @IntRange
    public int getLoadStatus() {
        return loadStatus;
    }

    public String getLoadTiming() {
        return loadTiming;
    }

    public Map<String, String> getLocalExtras() {
        return localExtras;
    }

    public long getMinIntervalToReturn() {
        // The order is level only in level mode with a level of 0 or more; otherwise it is index.
        // For example, supportLevel true with level 2 gives 2, and supportLevel false with index 3
        // gives 3.
        int order = (supportLevel && level >= 0) ? level : index;

        // The first entry in the order never waits, whether or not it is an anchor.
        if (order == 0) {
            return 0;
        }
        if (isAnchorItem()) {
            // When anchor delay is enabled, the wait is the start interval plus waitTime. For
            // example, order 2, delayTime 1000 and waitTime 500 give 2500. When it is disabled,
            // anchorWaitTime alone is used.
            return MediationConfig.isAnchorDelayEnabled() ? getMinIntervalToStart() + waitTime : anchorWaitTime;
        }
        return waitTime;
    }

    public long getMinIntervalToStart() {
        int order = (supportLevel && level >= 0) ? level : index;
        // For example, order 3 with the default delay_time of 1000 gives 3000.
        return order * delayTime;
    }

    public String getNetworkId() {
        // Locale.US keeps the lowercasing the same whatever the device locale is.
        return networkId.toLowerCase(Locale.US);
    }

    public String getPassengerHBParams() {
        return passengerHBParams;
    }

    public long getPlacementEndTime() {
        return placementEndTime;
    }

    public String getPlacementId() {
        return placementId;
    }

    public long getPlacementStartTime() {
        return placementStartTime;
    }

    public long getRemainedDelayTime() {
        // This is the wait minus the time since the load ended, with the time taken as an absolute
        // value. For example, a wait of 3000 with the load ended 1000 ago gives 2000, which is
        // positive, so hasDelayTimeRestrictions is true.
        return getMinIntervalToReturn() - Math.abs(System.currentTimeMillis() - getLoadEndTime());
    }

    public String getRid() {
        return rid;
    }

    public String getSid() {
        return sid;
    }

    public JSONObject getStatsInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("lid", spotId);
            info.put("i", index);
            info.put("level", level);
            info.put("st", placementStartTime);
            info.put("lst", loadStartTime);
            info.put("let", loadEndTime);
            info.put("et", placementEndTime);
            info.put("sts", loadStatus);
            // "en" holds the string "-1" when there is no error and the integer error code
            // otherwise.
            info.put("en", adError == null ? "-1" : Integer.valueOf(adError.getErrorCode()));
            info.put("plat", networkId.toLowerCase(Locale.US));
            info.put("bid", bid);
            info.put("cache", cache ? 1 : 0);
            info.put("wait", getMinIntervalToReturn());
        } catch (Exception ignored) {
        }
        return info;
    }

    public String getSpotId() {
        return spotId;
    }

    public boolean hasDelayTimeRestrictions() {
        return getRemainedDelayTime() > 0;
    }

    public boolean hasFinished() {
        // Success or any status of STATUS_FAILED (3) or higher counts as finished, so every
        // failure variant from 3 to 7 counts; INIT and START do not.
        return loadStatus == LoadStatus.STATUS_SUCCEED || loadStatus >= LoadStatus.STATUS_FAILED;
    }

    public boolean hasHBSucceed() {
        return hbResult != null && hbResult.isSucceed();
    }

    public boolean hasSucceed() {
        return loadStatus == LoadStatus.STATUS_SUCCEED;
    }

    public boolean hasSucceedByPassingRestrictions() {
        return hasSucceed() && !hasDelayTimeRestrictions();
    }

    public boolean isAnchorItem() {
        return anchor;
    }

    public boolean isColdStart() {
        return coldStart;
    }

    public boolean isHeaderBidding() {
        return headerBidding;
    }

    public boolean isIdle() {
        return loadStatus == LoadStatus.STATUS_INIT;
    }

    public boolean isRunning() {
        return loadStatus == LoadStatus.STATUS_START;
    }

    public void onPlacementStartEnd(String loadTiming, String loadMode) {
        placementEndTime = System.currentTimeMillis();
        this.loadTiming = loadTiming;
        this.loadMode = loadMode;
    }

    public void onPlacementStartLoad(String sid) {
        placementStartTime = System.currentTimeMillis();
        this.sid = sid;
    }

    public void setAdFormat(AdFormat adFormat) {
        this.adFormat = adFormat;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setBid(long bid) {
        // Zero, negative and unchanged bids are ignored, so setBid can never reset the bid to -1
        // or 0.
        if (bid <= 0 || bid == this.bid) {
            return;
        }

        this.bid = bid;
    }

    public void setColdStart(boolean coldStart) {
        this.coldStart = coldStart;
    }

    public void setHBResultData(BidResult bidResult) {
        hbResult = bidResult;
        // A null result clears hbResult but keeps the current bid. Otherwise the bid becomes the
        // price narrowed to int, without setBid's check for a positive value.
        bid = bidResult == null ? bid : (int) bidResult.getPrice();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public void setLoaderClassName(String loaderClassName) {
        this.loaderClassName = loaderClassName;
    }

    public void setLocalExtras(Map<String, String> localExtras) {
        this.localExtras = localExtras;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setPassengerHBParams(String passengerHBParams) {
        this.passengerHBParams = passengerHBParams;
    }

    @Override
    public String toString() {
        StringBuilder wrapper = new StringBuilder();
        wrapper.append("[").append(placementId)
                .append("_").append(rid)
                .append("#").append(networkId)
                .append("_").append(spotId)
                .append("@").append(supportLevel ? "LevelMode" : "EcpmMode")
                .append(", level=").append(level).append(", index=").append(index)
                .append(", bid=").append(bid).append(", intervalToStart=").append(getMinIntervalToStart())
                .append(", isAnchor=").append(anchor).append(", hasFilled=").append(hasSucceed())
                .append(", loadStats=").append(loadStatus)
                .append("]");
        return wrapper.toString();
    }

    public void updateLoadStatus(int status) {
        updateLoadStatus(status, null, false);
    }

    public void updateLoadStatus(int status, boolean cache) {
        updateLoadStatus(status, null, cache);
    }

    public void updateLoadStatus(int status, AdError error) {
        updateLoadStatus(status, error, false);
    }

    public void updateLoadStatus(int status, AdError error, boolean cache) {
        // The error is stored before the equality check, so it is kept even when the status does
        // not change.
        if (error != null) {
            adError = error;
        }
        // Repeating the current status leaves all timestamps and the cache flag as they are.
        if (loadStatus == status) {
            return;
        }

        loadStatus = status;

        // Going back to INIT does not clear the recorded times or the error.
        if (status == LoadStatus.STATUS_INIT) {
            return;
        }

        switch (status) {
            case LoadStatus.STATUS_START:
                loadStartTime = System.currentTimeMillis();
                break;
            case LoadStatus.STATUS_SUCCEED:
                // With no break, the success case falls through and also stamps the end time; only
                // a success records the cache flag.
                this.cache = cache;
            case LoadStatus.STATUS_FAILED:
            default:
                // If a load finishes without ever having entered START, the start time is filled
                // in with the current time so that it is not later than the end time.
                if (loadStartTime <= 0) {
                    loadStartTime = System.currentTimeMillis();
                }
                loadEndTime = System.currentTimeMillis();
                break;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadStatusValue {
    }

    /**
     * Every failure code is 3 or higher, which hasFinished relies on when it tests with >=
     * STATUS_FAILED.
     */
    public interface LoadStatus {
        int STATUS_INIT = -1;
        int STATUS_START = 1;
        int STATUS_SUCCEED = 2;
        int STATUS_FAILED = 3;
        int STATUS_FAILED_CANCEL = 4;
        int STATUS_HB_FAILED = 5;
        int STATUS_FAILED_PACING = 6;
        int STATUS_FAILED_CAPPING = 7;
    }
}
