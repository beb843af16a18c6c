/*
 * Connects the launch SDK to the app through static entry points. initLaunchSdk hands a tracker
 * and a cloud config to LaunchStarter inside CommonConfigs. enqueueLaunchTask builds a LaunchTask
 * from the caller's display fields and queues it with a callback that logs only events for that
 * package. reportEvent and getStatus pass their work to private helpers that call StatsHelper and
 * AdError.
 */
package san.incentive;

import android.content.Context;

import com.brivatix.core.StatsHelper;
import com.facebook.login.l;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.f;

import en.hance.launchsdk.CommonConfigs;
import en.hance.launchsdk.ICallback;
import en.hance.launchsdk.LaunchStarter;
import en.hance.launchsdk.task.LaunchTask;

import java.util.HashMap;

import san.ah.AdError;
import san.log.Logger;

public class LaunchSdkHelper {

    public static void initLaunchSdk(final Context context) {
        final l trackerImpl = new l(context, 17);
        final f cloudConfigImpl = new f(context, 13);

        // The builder holds both implementations, and CommonConfigs reads them back through its
        // getters.
        LaunchStarter.init(context, new CommonConfigs.Builder()
                .setTracker(trackerImpl)
                .setCloudConfig(cloudConfigImpl)
                .build());
    }

    private static void trackEvent(final Context context,
                                   final String packageName,
                                   final HashMap params) {
        // The map is copied into a new HashMap before it is passed on, so the statistics call gets
        // its own map rather than the caller's instance.
        StatsHelper.onEvent(context, packageName, new HashMap<String, String>(params));
        Logger.debug("Launch.SDK.Helper", "#onEvent[" + packageName + "]  Info = " + params);
    }

    private static String queryStatus(final Context context, final String packageName) {
        return AdError.getStatus(context, packageName);
    }


    /**
     * Enqueues a launch task for the given package and logs its callbacks.
     */
    public static void enqueueLaunchTask(final String packageName,
                                         final String iconPath, final String coverPath,
                                         final String title, final String description,
                                         final String actionName, final String triggerScene) {
        final ICallback launchCallbackImpl = new ICallback() {
            @Override
            public void onLaunchAction(final String launchedPackage, final String status) {
                // The callback can be told about other packages, so it logs only those whose name
                // equals the packageName captured from this call.
                if (launchedPackage.equals(packageName)) {
                    Logger.debug("Launch.SDK.Helper",
                            "onLaunched: " + packageName + ", status: " + status);
                }
            }

            @Override
            public void onLaunchSucceed(final String launchedPackage) {
                if (launchedPackage.equals(packageName)) {
                    Logger.debug("Launch.SDK.Helper", "onLaunchSucceed: " + packageName);
                }
            }
        };

        // The setters pass each display field through unchanged, and build produces the task with
        // its pending launch intent.
        LaunchTask launchTask = new LaunchTask.Builder()
                .setPackageName(packageName)
                .setIconPath(iconPath)
                .setCoverPath(coverPath)
                .setTitle(title)
                .setDescription(description)
                .setActionName(actionName)
                .setTriggerScene(triggerScene)
                .build();

        // The task and its callback are queued together, so the callback's package checks match
        // the task just built.
        LaunchStarter.enqueue(launchTask, launchCallbackImpl);
    }


    public static void reportEvent(final Context context,
                                           final String packageName,
                                           final HashMap params) {
        // The log line runs after the stats call and prints the original params map, not the copy.
        trackEvent(context, packageName, params);
    }

    public static String getStatus(final Context context, final String packageName) {
        return queryStatus(context, packageName);
    }

}
