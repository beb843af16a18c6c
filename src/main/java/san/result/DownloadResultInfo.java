package san.result;

/**
 * The outcome of a finished download.
 */
public class DownloadResultInfo {
}
