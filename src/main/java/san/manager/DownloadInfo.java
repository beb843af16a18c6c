package san.manager;

/**
 * What the SDK knows of a downloaded app: the activity class that starts it.
 */
public class DownloadInfo {
    public final String matchClazz;

    public DownloadInfo(String matchClazz) {
        this.matchClazz = matchClazz;
    }
}
