/*
 * Operations on downloads grouped by content type: listing finished or in-progress records
 * filtered by a query string, counting active ones, pausing by URL or by record list, resuming,
 * deleting with optional file removal, and registering progress listeners.
 */
package com.brivatix.xz.api;

import com.brivatix.xz.base.XzRecord;

import java.util.List;

import san.content.ContentType;

public interface IDownloadService {
    void addListener(IDownloadProgressListener listener);

    void delete(ContentType category, List<XzRecord> list, boolean deleteFiles);

    int getDownloadingItemCount(ContentType category);

    List<XzRecord> listDownloadedRecord(ContentType category, String query);

    List<XzRecord> listDownloadingRecord(ContentType category, String query);

    void pause(String url);

    void pause(List<XzRecord> list);

    void removeListener(IDownloadProgressListener listener);

    void resume(List<XzRecord> list);
}
