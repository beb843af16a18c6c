package san.am;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the cloud config request's payload (Base64 of its UTF-8 text), as the config host reads
 * it.
 */
public class CryptoUtils {
    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
