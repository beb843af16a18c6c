package san.ah;

import android.content.Context;
import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

import san.location.LastLocationCache;

/**
 * The device's last location (from {@link LastLocationCache}) for the cloud config request.
 */
public class LocationHelper {
    public static void fillLocation(Context context, JSONObject json) throws JSONException {
        Location location = LastLocationCache.getLastLocation(context);
        if (location != null) {
            json.put("lat", location.getLatitude());
            json.put("lng", location.getLongitude());
        }
    }

    /** "latitude,longitude", or empty with no location. */
    public static String getGeo(Context context) {
        Location location = LastLocationCache.getLastLocation(context);
        return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
    }
}
