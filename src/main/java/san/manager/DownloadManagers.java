package san.manager;

import android.content.Context;
import android.content.Intent;

/**
 * Information on downloaded apps, from the package manager.
 */
public class DownloadManagers {
    private final Context context;

    private DownloadManagers(Context context) {
        this.context = context;
    }

    public static DownloadManagers getManager(Context context) {
        return new DownloadManagers(context);
    }

    /**
     * @return the app's info, or null when it is not installed with a launcher activity
     */
    public DownloadInfo getList(String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return launch == null || launch.getComponent() == null ? null : new DownloadInfo(launch.getComponent().getClassName());
    }
}
