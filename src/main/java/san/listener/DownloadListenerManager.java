package san.listener;

import android.content.Context;

import com.brivatix.xz.base.XzRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import san.content.ContentType;
import san.db.DownloadDatabase;
import san.download.DownloadCallback;
import san.util.AppContextHolder;

/**
 * The SDK caller's download listeners, told the state of each download record on a refresh.
 */
public class DownloadListenerManager {
    private static final List<DownloadCallback> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(DownloadCallback listener) {
        listeners.add(listener);
    }

    /**
     * Tells every listener the state of each record, keyed by its URL: finished ones with their
     * result ({@code from} as the message), paused ones, and the progress of the others.
     */
    public static void refresh(Context context, String from) {
        AppContextHolder.init(context);
        DownloadDatabase database = DownloadDatabase.getInstance();
        for (XzRecord record : database.getDownloadedList(ContentType.APP)) {
            for (DownloadCallback listener : listeners) {
                listener.onXzResult(record.url, true, from);
            }
        }
        for (XzRecord record : database.getDownloadingList(ContentType.APP)) {
            for (DownloadCallback listener : listeners) {
                switch (record.status) {
                    case ERROR:
                        listener.onXzResult(record.url, false, from);
                        break;
                    case USER_PAUSE:
                    case AUTO_PAUSE:
                    case MOBILE_PAUSE:
                        listener.onPause(record.url);
                        break;
                    default:
                        listener.onProgress(record.url, record.completedSize, record.totalSize);
                }
            }
        }
    }
}
