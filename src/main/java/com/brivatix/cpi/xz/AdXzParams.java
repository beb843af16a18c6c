/*
 * Holds the parameters for one download request tied to an ad as public mutable fields, filled
 * through the nested Builder. Callers chain the Builder's setters, each storing its arguments and
 * returning the same Builder, then call build, whose constructor copies each Builder field into
 * the matching m-prefixed field. Arrays, the map, the callbacks and the AdData object are assigned
 * by reference, so later changes made through the Builder's references are seen by the built
 * object. mSid and hasReportedTracker have no Builder counterpart and start as null and false.
 */
package com.brivatix.cpi.xz;

import java.util.HashMap;

import san.data.AdData;

public class AdXzParams {
    public String mSid;
    public String mPortal;
    public String mGpUrl;
    public String mXzUrl;
    public String[] mTrackUrls;
    public String mPkgName;
    public String mName;
    public AdXzCallback.XzCallback mCallback;
    public AdXzCallback.ResultUrlCallBack mResultUrlCallBack;
    public long mFileSize;
    public String mVersionName;
    public int mVersionCode;
    public AdData mAdData;
    public long mApkSize;
    public boolean mAutoStart;
    public int mActionType;
    public String mSplitNames;
    public int mMinVersionCode;
    public String mSubPortal;
    public String mDid;
    public String mCpiparam;
    public boolean mIsInnerXz = true;
    public int mIsBook = 2;
    public String mAmpAppId;
    public String mTaskType;
    public String mRid;
    public String mAppData;
    public boolean mIsForceGpXz;
    public int mP2pAzEnable = 1;
    public HashMap<String, String> mExtraInfo;
    public String mDeepLinkUrl;

    public String mPlacementId;
    public String mAdId;
    public String mPid;
    public String mSourceType;
    public String mIconUrl;
    public String mCreativeId;

    /**
     * Not set from the Builder, so every new object starts with false.
     */
    public boolean hasReportedTracker;

    /**
     * Takes all values from the given builder, so a null builder throws NullPointerException on
     * the first read. Building twice from one builder yields two objects that share the same
     * array, map, callbacks and AdData.
     */
    public AdXzParams(Builder builder) {
        this.mPortal = builder.portal;
        this.mGpUrl = builder.gpUrl;
        this.mXzUrl = builder.xzUrl;
        this.mTrackUrls = builder.trackUrls;
        this.mPkgName = builder.pkgName;
        this.mName = builder.name;
        this.mFileSize = builder.fileSize;
        this.mApkSize = builder.apkSize;
        this.mVersionName = builder.versionName;
        this.mVersionCode = builder.versionCode;
        this.mAutoStart = builder.autoStart;
        this.mCallback = builder.callback;
        this.mResultUrlCallBack = builder.resultUrlCallBack;
        this.mActionType = builder.actionType;
        this.mSplitNames = builder.splitNames;
        this.mPlacementId = builder.placementId;
        this.mAdId = builder.adId;
        this.mPid = builder.pid;
        this.mSourceType = builder.sourceType;
        this.mMinVersionCode = builder.minVersionCode;
        this.mSubPortal = builder.subPortal;
        this.mDeepLinkUrl = builder.deepLinkUrl;
        this.mP2pAzEnable = builder.p2pAzEnable;

        this.mDid = builder.did;
        this.mCpiparam = builder.cpiparam;

        this.mRid = builder.rid;
        this.mCreativeId = builder.creativeId;

        // isInnerXz has no Builder setter, so unless the Builder's public field is assigned
        // directly it is always true here.
        this.mIsInnerXz = builder.isInnerXz;
        this.mIsBook = builder.isBook;

        this.mAdData = builder.adData;

        this.mAmpAppId = builder.ampAppId;
        this.mTaskType = builder.taskType;

        this.mIconUrl = builder.iconUrl;

        this.mAppData = builder.appData;
        this.mIsForceGpXz = builder.isForceGpXz;
        this.mExtraInfo = builder.extraInfo;
    }

    public static class Builder {

        public String portal;
        public String placementId;
        public String adId;

        public String pid;
        public String sourceType;
        public String rid;
        public String creativeId;

        public String gpUrl;
        public String xzUrl;
        public String[] trackUrls;

        public String pkgName;
        public String name;
        public String versionName;
        public int versionCode;
        public long fileSize;

        public String did;
        public String cpiparam;

        public AdXzCallback.XzCallback callback;
        public AdXzCallback.ResultUrlCallBack resultUrlCallBack;

        public int actionType;

        public long apkSize;
        public AdData adData;

        public String splitNames;

        public int minVersionCode;

        public String subPortal;

        public String deepLinkUrl;

        /**
         * Builder defaults: p2pAzEnable 1, isInnerXz true and isBook 2 survive into the built
         * object unless a setter or a direct assignment changes them; other fields default to
         * null, 0 or false.
         */
        public int p2pAzEnable = 1;

        public boolean autoStart;

        public boolean isInnerXz = true;

        public int isBook = 2;

        public String ampAppId;

        public String taskType;

        public String iconUrl;

        public String appData;

        public boolean isForceGpXz;

        public HashMap<String, String> extraInfo;

        public Builder splitNames(String splitNames) {
            this.splitNames = splitNames;
            return this;
        }

        public Builder portal(String portal) {
            this.portal = portal;
            return this;
        }

        /**
         * Both appendAdInfo overloads write adId, so when both are called the later call's adId
         * wins; this overload leaves ampAppId and taskType unchanged.
         */
        public Builder appendAdInfo(String placementId, String adId) {
            this.placementId = placementId;
            this.adId = adId;
            return this;
        }


        /**
         * Example: appendAdInfo("p1","a1") then appendAdInfo("a2","amp","t") leaves placementId
         * "p1" and adId "a2".
         */
        public Builder appendAdInfo(String adId, String ampAppId, String taskType) {
            this.adId = adId;
            this.ampAppId = ampAppId;
            this.taskType = taskType;
            return this;
        }

        public Builder appendMinVersionCode(int minVC) {
            this.minVersionCode = minVC;
            return this;
        }

        public Builder appendAdStatsInfos(String pid, String sourceType, String rid, String creativeId) {
            this.pid = pid;
            this.sourceType = sourceType;
            this.rid = rid;
            this.creativeId = creativeId;
            return this;
        }

        /**
         * Takes xzUrl before gpUrl, the reverse of field declaration order; swapping the first two
         * arguments silently stores each URL in the other field, as both are Strings.
         */
        public Builder appendUrls(String xzUrl, String gpUrl, String[] tkUrls) {
            this.gpUrl = gpUrl;
            this.xzUrl = xzUrl;
            this.trackUrls = tkUrls;
            return this;
        }

        /**
         * Argument order is package name, version name, version code, display name, size; name
         * comes after the version pair, so a positional mistake between two Strings still
         * compiles.
         */
        public Builder appendPkgInfo(String pkgName, String versionName, int versionCode, String name, long fileSize) {
            this.pkgName = pkgName;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.name = name;
            this.fileSize = fileSize;
            return this;
        }

        /**
         * Either callback may be null here; nothing in this class checks them.
         */
        public Builder appendCallbacks(AdXzCallback.XzCallback callback, AdXzCallback.ResultUrlCallBack resultUrlCallBack) {
            this.callback = callback;
            this.resultUrlCallBack = resultUrlCallBack;
            return this;
        }

        public Builder appendCpiInfo(String did, String cpiparam) {
            this.did = did;
            this.cpiparam = cpiparam;
            return this;
        }

        public Builder actionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder appendAdData(AdData adData) {
            this.adData = adData;
            return this;
        }

        /**
         * apkSize is kept separate from the fileSize set by appendPkgInfo; setting one does not
         * change the other.
         */
        public Builder appendApkSize(long apkSize) {
            this.apkSize = apkSize;
            return this;
        }

        public Builder autoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public Builder appendSubPortal(String subPortal) {
            this.subPortal = subPortal;
            return this;
        }

        public Builder appendDeepLinkUrl(String deepLinkUrl) {
            this.deepLinkUrl = deepLinkUrl;
            return this;
        }

        public Builder appendP2pAzEnable(int p2pAzEnable) {
            this.p2pAzEnable = p2pAzEnable;
            return this;
        }

        public Builder appendIsBook(int isBook) {
            this.isBook = isBook;
            return this;
        }

        public Builder appendIconUrl(String url) {
            this.iconUrl = url;
            return this;
        }

        public Builder appendAppData(String appData) {
            this.appData = appData;
            return this;
        }

        public Builder appendForceGpXz(boolean isForce) {
            this.isForceGpXz = isForce;
            return this;
        }

        /**
         * Stores the caller's map itself, so entries added to it after build appear in the built
         * object's mExtraInfo.
         */
        public Builder appendExtraInfo(HashMap<String, String> info) {
            this.extraInfo = info;
            return this;
        }

        /**
         * Each call makes a new object from the current Builder state, so the Builder can be
         * reused, with later setter calls affecting only objects built afterwards, apart from
         * shared references.
         */
        public AdXzParams build() {
            return new AdXzParams(this);
        }
    }
}
