package san.convert;

import android.net.Uri;

import java.io.File;

/**
 * Turns a download's local file path into its file URL.
 */
public class UrlConverter {
    public static String convert(String filePath) {
        return Uri.fromFile(new File(filePath)).toString();
    }
}
