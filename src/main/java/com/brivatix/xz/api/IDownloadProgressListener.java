/*
 * Callbacks for the life of one download record: start, progress as completed and total counts,
 * pause, update, and a finish call carrying a success flag and result details.
 */
package com.brivatix.xz.api;

import com.brivatix.xz.base.XzRecord;

import san.result.DownloadResultInfo;

public interface IDownloadProgressListener {
    void onDownloadFinish(XzRecord xzRecord, boolean success, DownloadResultInfo result);

    void onPause(XzRecord xzRecord);

    void onProgress(XzRecord xzRecord, long completed, long total);

    void onStart(XzRecord xzRecord);

    void onUpdate(XzRecord xzRecord);
}
