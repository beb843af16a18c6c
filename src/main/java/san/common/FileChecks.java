package san.common;

import java.io.File;

public class FileChecks {
    public static void check(File file) {
        if (file == null) {
            throw new IllegalArgumentException("file is null");
        }
    }
}
