package com.brivatix.xz.base;

import com.brivatix.cpi.xz.AdXzParams;

/**
 * A download record, kept in the download database.
 */
public class XzRecord {
    public enum Status {
        WAITING, PROCESSING, USER_PAUSE, AUTO_PAUSE, MOBILE_PAUSE, NO_ENOUGH_STORAGE, ERROR, COMPLETED
    }

    public long id;
    public String url;
    public String packageName;
    public String name;
    public String source;
    public String filePath;
    public Status status = Status.WAITING;
    public long totalSize;
    public long completedSize;

    public XzRecord() {
    }

    public XzRecord(AdXzParams params) {
        url = params.mXzUrl;
        packageName = params.mPkgName;
        name = params.mName;
        source = params.mPortal;
        totalSize = params.mFileSize;
    }

    public String getFilePath() {
        return filePath;
    }
}
