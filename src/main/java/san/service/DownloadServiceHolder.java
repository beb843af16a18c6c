package san.service;

import android.content.Context;

import com.brivatix.bridge.DownloadBridge;
import com.brivatix.xz.base.XzRecord;

import san.content.ContentType;
import san.db.DownloadDatabase;
import san.download.DownloadHelper;
import san.log.Logger;
import san.util.AppContextHolder;

/**
 * The download service: once started, it fetches the records that wait (and, when asked, those
 * that failed) on the download executor.
 */
public class DownloadServiceHolder {
    private static final DownloadServiceHolder INSTANCE = new DownloadServiceHolder();
    private volatile boolean started;

    public static DownloadServiceHolder getInstance() {
        return INSTANCE;
    }

    public void start() {
        DownloadBridge.init();
        started = true;
    }

    public void enqueue(String tag, boolean retryFailed) {
        Context context = AppContextHolder.getAppContext();
        if (!started || context == null) {
            return;
        }
        for (XzRecord record : DownloadDatabase.getInstance().getDownloadingList(ContentType.APP)) {
            if (record.status == XzRecord.Status.WAITING || (retryFailed && record.status == XzRecord.Status.ERROR)) {
                Logger.log("DownloadService", tag + " enqueues " + record.packageName);
                DownloadHelper.download(context, record);
            }
        }
    }
}
