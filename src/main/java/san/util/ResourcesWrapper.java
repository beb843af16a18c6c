package san.util;

import android.content.res.Resources;

/**
 * Where the SDK's screens take their resources; they are used as the system gives them.
 */
public class ResourcesWrapper {
    public static Resources wrap(Resources resources) {
        return resources;
    }
}
