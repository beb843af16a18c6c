package san.download;

import android.os.Bundle;

/**
 * A download as the download callbacks and reports see it, made from its file's URL: its package
 * and the extras added to it. The SDK names a download's file after its package
 * ({@code <package>.apk}).
 */
public class DownloadItem {
    private final String packageName;
    private final Bundle extras = new Bundle();

    public DownloadItem(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        packageName = name.endsWith(".apk") ? name.substring(0, name.length() - 4) : name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void putExtra(String key, boolean value) {
        extras.putBoolean(key, value);
    }

    public Bundle getExtras() {
        return extras;
    }
}
