// Stand-in for the fused location provider (play-services-location), not run here without Play services.
package com.google.android.gms.location;

import android.location.Location;
import java.util.Collections;
import java.util.List;

/** The locations of one update, oldest first. */
public final class LocationResult {

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations == null ? Collections.emptyList() : locations);
    }

    public List<Location> getLocations() {
        return locations;
    }

    /** The newest location, or null when there is none. */
    public Location getLastLocation() {
        int size = locations.size();
        return size == 0 ? null : locations.get(size - 1);
    }

    @Override
    public String toString() {
        return "LocationResult" + locations;
    }
}
