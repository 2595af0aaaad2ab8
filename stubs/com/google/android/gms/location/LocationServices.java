// Stand-in for the fused location provider (play-services-location), not run here without Play services.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry point to the location APIs. Its FusedLocationProviderClient hands on to Android's
 * LocationManager: updates come from the GPS provider.
 */
public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new ManagerClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** A FusedLocationProviderClient over LocationManager. */
    private static final class ManagerClient implements FusedLocationProviderClient {

        // Shared by all clients, as the fused provider keeps one registration per callback.
        private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();

        private final LocationManager manager;

        ManagerClient(Context context) {
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        /** The last fix LocationManager knows: from GPS, else from the network provider; null if none. */
        @Override
        public Task<Location> getLastLocation() {
            try {
                Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null && manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                return Tasks.forResult(location);
            } catch (SecurityException e) {
                return Tasks.forException(e);
            }
        }

        /** Registers with the GPS provider; each fix reaches the callback on the looper. */
        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            if (callback == null) throw new NullPointerException("callback must not be null.");
            LocationListener listener = location ->
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            try {
                synchronized (LISTENERS) {
                    // A callback registered again replaces its earlier registration.
                    LocationListener previous = LISTENERS.remove(callback);
                    if (previous != null) manager.removeUpdates(previous);
                    manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getFastestInterval(), 0.0f,
                            listener, looper != null ? looper : Looper.getMainLooper());
                    LISTENERS.put(callback, listener);
                }
                return Tasks.forResult(null);
            } catch (SecurityException e) {
                return Tasks.forException(e);
            }
        }

        @Override
        public Task<Void> removeLocationUpdates(LocationCallback callback) {
            LocationListener listener;
            synchronized (LISTENERS) {
                listener = LISTENERS.remove(callback);
            }
            if (listener != null) manager.removeUpdates(listener);
            return Tasks.forResult(null);
        }
    }
}
