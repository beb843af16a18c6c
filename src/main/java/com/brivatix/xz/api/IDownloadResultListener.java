/*
 * Layers download result callbacks: the base reports a record's outcome with a success flag and
 * message, a sub-interface adds deletion of a downloaded item, and the full variant adds service
 * connect and disconnect events plus start, progress, pause and update callbacks.
 */
package com.brivatix.xz.api;

import com.brivatix.xz.base.XzRecord;

public interface IDownloadResultListener {
    public interface IDownloadDeleteListener extends IDownloadResultListener {
        void onDownloadedItemDelete(XzRecord record);
    }

    public interface IDownloadResultFullListener extends IDownloadDeleteListener {
        void onDLServiceConnected(IDownloadService service);

        void onDLServiceDisconnected();

        @Override
        void onDownloadedItemDelete(XzRecord record);

        void onPause(XzRecord record);

        void onProgress(XzRecord record, long completed, long total);

        void onStart(XzRecord record);

        void onUpdate(XzRecord record);
    }

    void onDownloadResult(XzRecord record, boolean success, String message);
}
