/*
 * Caches the last known network location in one process-wide instance and refreshes it only when
 * the cached fix is missing or older than a maximum age, which is 10 minutes by default.
 * getLastLocation checks staleness first. When a refresh is needed, it asks LocationManager for
 * the provider's last known fix and stores it with an elapsedRealtime timestamp, so wall-clock
 * changes do not affect the age check.
 */
package san.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import san.device.DeviceUtils;
import san.log.Logger;

/**
 * 上次缓存定位
 */
public class LastLocationCache {
    @Nullable
    private Location lastLocation;
    /**
     * Time the fix was cached, taken from SystemClock.elapsedRealtime, not the fix's own
     * timestamp.
     */
    private long lastLocationTime;
    /**
     * 600000 ms is 10 minutes. It is volatile so that a value set on one thread is seen by others.
     */
    private volatile long maxAgeMillis = 600000L;
    private static volatile LastLocationCache instance = null;

    @NonNull
    static LastLocationCache getInstance() {
        // Double-checked creation: the volatile instance field ensures other threads see a fully
        // constructed object.
        if (instance == null) {
            synchronized (LastLocationCache.class) {
                if (instance == null) {
                    instance = new LastLocationCache();
                }
            }
        }
        return instance;
    }

    private static boolean isLocationStale() {
        LastLocationCache instance = LastLocationCache.getInstance();
        Location location = instance.lastLocation;
        if (location == null) {
            return true;
        }
        long now = SystemClock.elapsedRealtime();
        // Example: cached at 1,000,000 ms and read at 1,700,000 ms gives 700,000, which is over
        // 600,000, so the fix is stale. An age exactly equal to the maximum still counts as fresh.
        long elapsed = now - instance.lastLocationTime;
        return elapsed > instance.getMaxAgeMillis();
    }

    public void setMaxAgeMillis(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    @SuppressLint("MissingPermission")
    @Nullable
    private static Location requestLocation(@NonNull Context context,
                                            @NonNull LocationProvider provider) {
        // Without coarse location permission, returns null before touching LocationManager. The
        // lint warning is suppressed because the check goes through DeviceUtils.
        if (!provider.hasRequiredPermissions(context)) {
            return null;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);

        Location location = null;

        try {
            // Only reads the system's cached fix, which may be null. It does not start a new
            // location request.
            location = locationManager.getLastKnownLocation(provider.toString());
        } catch (SecurityException e) {
            Logger.log("Location.Service", "Failed to retrieve location from " + provider
                    + " provider: access appears to be disabled.");
        } catch (IllegalArgumentException | NullPointerException e) {
            Logger.log("Location.Service", "Failed to retrieve location: device has no " + provider
                    + " location provider.");
        }

        return location;
    }

    @Nullable
    public static Location getLastLocation(@Nullable Context context) {
        LastLocationCache instance = LastLocationCache.getInstance();
        // A fresh cache is returned even when context is null.
        if (!LastLocationCache.isLocationStale()) {
            return instance.lastLocation;
        }
        if (context == null) {
            return null;
        }
        Location location = requestLocation(context, LocationProvider.NETWORK);
        // When the lookup gives null, the previous location is kept and returned even though it is
        // stale.
        if (location != null) {
            instance.updateLocation(location);
        }
        return instance.lastLocation;
    }

    private void updateLocation(@Nullable Location location) {
        if (location == null) {
            return;
        }
        // Writes always go to the singleton's fields.
        LastLocationCache instance = LastLocationCache.getInstance();
        instance.lastLocation = location;
        long now = SystemClock.elapsedRealtime();
        instance.lastLocationTime = now;
    }

    public long getMaxAgeMillis() {
        return maxAgeMillis;
    }

    enum LocationProvider {
        NETWORK("network"),
        /**
         * getLastLocation only ever uses NETWORK.
         */
        @Deprecated GPS("gps");

        @NonNull
        final String name;

        LocationProvider(@NonNull String name) {
            this.name = name;
        }

        /**
         * Every constant checks only coarse location permission.
         */
        public boolean hasRequiredPermissions(@NonNull Context context) {
            return DeviceUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        }

        @Override
        public String toString() {
            // This string is passed to LocationManager as the provider name.
            return name;
        }
    }
}
