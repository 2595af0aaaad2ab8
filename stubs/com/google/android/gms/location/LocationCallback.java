// Stand-in for the fused location provider (play-services-location), not run here without Play services.
package com.google.android.gms.location;

/** Receives location updates requested from a FusedLocationProviderClient. */
public abstract class LocationCallback {

    public LocationCallback() {
    }

    public void onLocationResult(LocationResult result) {
    }
}
