package san.download;

/**
 * A download as the download callbacks see it.
 */
public class DownloadItem {
}
