/*
 * Holds two public static integer constants with no other code.
 */
package san.at;

public class IncentiveDownloadUtils {
    public static int addDownloadListener = 11;
    public static int unifiedDownload = 14;
}
