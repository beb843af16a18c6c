package san.download;

import android.content.Context;

import com.brivatix.core.worker.DownloadExecutor;
import com.brivatix.cpi.xz.AdXzParams;
import com.brivatix.xz.base.XzRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import san.data.AdData;
import san.db.DownloadDatabase;
import san.log.Logger;
import san.util.AppContextHolder;

/**
 * Downloads an ad's app: a record in the download database, the file fetched from the ad's URL into
 * {@code files/san_download/<package>.apk}.
 */
public class DownloadHelper {
    private static final String TAG = "DownloadHelper";
    private static final DownloadExecutor EXECUTOR = new DownloadExecutor();

    /**
     * Records the ad's download; with startNow the file is fetched at once, otherwise the record
     * waits for a later start ({@link #download}).
     */
    public static void startDownload(Context context, AdData adData, boolean startNow, String source) {
        AppContextHolder.init(context);
        AdData.ProductData product = adData.getProductData();
        AdXzParams params = new AdXzParams.Builder()
                .portal(source)
                .appendAdInfo(adData.getPlacementId(), adData.getAdId())
                .appendUrls(product.downloadUrl, product.gpUrl, null)
                .appendPkgInfo(product.pkgName, product.versionName, product.versionCode, product.appName, product.fileSize)
                .actionType(7)
                .appendAdData(adData)
                .build();
        XzRecord record = new XzRecord(params);
        record.filePath = new File(new File(context.getFilesDir(), "san_download"), record.packageName + ".apk").getAbsolutePath();
        DownloadDatabase.getInstance().insert(record);
        Logger.log(TAG, "download recorded: " + record.packageName + (startNow ? ", starting" : ", waiting"));
        if (startNow) {
            download(context, record);
        }
    }

    /** Fetches a record's file on the download executor, updating its status and file path. */
    public static void download(Context context, XzRecord record) {
        EXECUTOR.execute(() -> fetch(context, record));
    }

    private static void fetch(Context context, XzRecord record) {
        DownloadDatabase database = DownloadDatabase.getInstance();
        record.status = XzRecord.Status.PROCESSING;
        database.update(record);
        File file = new File(record.filePath);
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(record.url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
            record.totalSize = record.completedSize = file.length();
            record.status = XzRecord.Status.COMPLETED;
        } catch (IOException e) {
            Logger.log(TAG, "download failed: " + record.url + ": " + e);
            record.status = XzRecord.Status.ERROR;
        }
        database.update(record);
    }
}
