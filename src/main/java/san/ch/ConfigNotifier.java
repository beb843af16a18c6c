package san.ch;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app, by a broadcast to its own package, that the cloud config changed.
 */
public class ConfigNotifier {
    public static final String ACTION_CONFIG_CHANGED = "com.brivatix.action.CONFIG_CHANGED";
    private static volatile ConfigNotifier instance;

    public static ConfigNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigNotifier.class) {
                if (instance == null) {
                    instance = new ConfigNotifier();
                }
            }
        }
        return instance;
    }

    public void notifyConfigChanged(Context context) {
        context.sendBroadcast(new Intent(ACTION_CONFIG_CHANGED).setPackage(context.getPackageName()));
    }
}
