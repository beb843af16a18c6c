package san.ah;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import san.util.AppContextHolder;

/**
 * The app and SDK facts sent with the cloud config request. The app id and channel come from the
 * app's manifest meta-data.
 */
public class AppInfo {
    private static final String SDK_VERSION = "5.0.0.10";
    private static final int SDK_VERSION_CODE = 5000010;

    public static String getPackageName() {
        return AppContextHolder.getAppContext().getPackageName();
    }

    public static String getAppId(Context context) {
        return ConfigHelper.getString(context, "com.brivatix.appId", context.getPackageName());
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static String getChannel() {
        return ConfigHelper.getString(AppContextHolder.getAppContext(), "com.brivatix.channel", "");
    }

    /** 1 when the app is installed on external storage. */
    public static int getExFlag(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0 ? 1 : 0;
    }
}
