/*
 * Listener for download events keyed by string: pause, byte progress, start and final result.
 */
package san.download;

public interface DownloadCallback {
    void onPause(String key);
    void onProgress(String key, long received, long total);
    void onStart(DownloadItem event);
    void onXzResult(String key, boolean success, String message);
}
