package san.reserve;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import san.common.SettingsStore;
import san.data.AdData;

/**
 * Reservations of apps that are not released yet, kept in the settings store by package.
 */
public class ReserveHelper {
    public static final String KEY_PREFIX = "reserve_";

    /**
     * Keeps the reservation of an ad that has reserve data.
     *
     * @return whether the reservation was made
     */
    public static boolean reserveApp(Context context, AdData adData, boolean autoReserve, String source) {
        AdData.ReserveData reserve = adData.getReserveData();
        if (reserve == null || TextUtils.isEmpty(reserve.pkgName)) {
            return false;
        }
        try {
            JSONObject reservation = new JSONObject().put("source", source).put("auto", autoReserve)
                    .put("time", System.currentTimeMillis());
            new SettingsStore(context).set(KEY_PREFIX + reserve.pkgName, reservation.toString());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
