package com.brivatix.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities through the Application's lifecycle callbacks: the running top
 * activity and whether the app is in the background.
 */
public class CommonActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final CommonActivityLifecycle INSTANCE = new CommonActivityLifecycle();
    private int startedCount;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static CommonActivityLifecycle getInstance() {
        return INSTANCE;
    }

    /** True while no activity of the app is started. */
    public boolean isAppInBackground() {
        return startedCount <= 0;
    }

    /** The activity resumed last, while it is not destroyed; null otherwise. */
    public Activity getRunningTopActivity() {
        return topActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }
}
