package san.common;

import android.content.Context;
import android.util.Pair;

import san.content.ContentType;
import san.db.DownloadDatabase;
import san.util.AppContextHolder;

/**
 * Whether the download database holds records being downloaded and records downloaded.
 */
public class DownloadStateChecker {
    public static Pair<Boolean, Boolean> queryDownloadFlags(Context context) {
        AppContextHolder.init(context);
        DownloadDatabase database = DownloadDatabase.getInstance();
        return new Pair<>(!database.getDownloadingList(ContentType.APP).isEmpty(),
                !database.getDownloadedList(ContentType.APP).isEmpty());
    }
}
