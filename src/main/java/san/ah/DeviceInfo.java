package san.ah;

import java.util.TimeZone;

public class DeviceInfo {
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
