package san.common;

import san.download.DownloadItem;

public class DownloadItemFactory {
    public static DownloadItem create(String url) {
        return new DownloadItem(url);
    }
}
