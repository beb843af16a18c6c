package san.record;

import com.brivatix.xz.base.XzRecord;

public class DownloadRecordUtils {
    public static String getPackageName(XzRecord record) {
        return record.packageName;
    }
}
