package com.brivatix.core;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import san.log.Logger;

/**
 * Opens downloaded apps and reports how that went.
 */
public class AppStartHelper {
    /**
     * @return whether the app's launcher activity was started
     */
    public static boolean openApp(Context context, String packageName) {
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch == null) {
                return false;
            }
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            Logger.log("OpenApp", "cannot open " + packageName + ": " + e);
            return false;
        }
    }

    public static void reportStartResult(Context context, String packageName, String matchClazz, boolean success,
                                         String failReason, String from) {
        Map<String, String> info = new HashMap<>();
        info.put("pkg", packageName);
        info.put("class", matchClazz);
        info.put("result", String.valueOf(success));
        info.put("reason", failReason);
        info.put("from", from);
        StatsHelper.onEvent(context, "App_Start", info);
    }
}
