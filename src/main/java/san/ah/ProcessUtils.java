/*
 * Finds the current process name and checks whether this is the process the app is configured to
 * run in. isTargetProcess reads the configured name from ConfigHelper and compares it with
 * getProcessName's result, or compares the package name when no name is configured. On API 28 and
 * later the name comes from Application.getProcessName. Older versions use reflection, and only
 * that result is cached.
 */
package san.ah;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ProcessUtils {

    /**
     * Configured process name, loaded on first use; when it is empty, the process named after the
     * package is the target.
     */
    private static String targetProcess;
    @Nullable
    public static String getProcessName(Context context) {
        if (cachedProcessName != null) {
            return cachedProcessName;
        }
        // This result is not stored in cachedProcessName, so each call looks it up again.
        if (Build.VERSION.SDK_INT >= 28) {
            return getProcessNameStatic();
        }
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            cachedProcessName = getProcessNameReflective((Application) appContext);
            return cachedProcessName;
        }
        return null;
    }
    @Nullable
    private static String getProcessNameStatic() {
        try {
            Method getProcessName = Application.class.getMethod("getProcessName");
            // The method is static, so the invoke target is null; any failure returns null.
            return (String) getProcessName.invoke(null);
        } catch (Exception e) {
          //ignore
        }
        return null;
    }

    @Nullable
    private static String cachedProcessName;
    // True when running in the configured process, or in the main process if none is configured.
    public static boolean isTargetProcess(Context context) {
        if (context == null) {
            return false;
        }
        if (targetProcess == null) {
            // Read only while unset; the empty default sends a missing setting to the package-name
            // comparison below.
            targetProcess = ConfigHelper.getString(context, "com.brivatix.process", "");
        }
        String pname = getProcessName(context);
        String packageName = context.getPackageName();

        if (!TextUtils.isEmpty(targetProcess)) {
            // For example, with com.example:push configured, only a process with exactly that name
            // matches, and the main process com.example does not.
            return TextUtils.equals(targetProcess, pname);
        }

        return TextUtils.equals(packageName, pname);
    }
    // Before API 28: reads the process name from the LoadedApk's ActivityThread.
    @Nullable
    private static String getProcessNameReflective(Application app) {
        String processName = null;
        try {
            Field loadedApkField = app.getClass().getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(app);
            Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);
            Method getProcessName = activityThread.getClass().getDeclaredMethod("getProcessName");
            processName = (String) getProcessName.invoke(activityThread);
        } catch (Exception e) {
        //ignore
        }

        return processName;
    }
}
