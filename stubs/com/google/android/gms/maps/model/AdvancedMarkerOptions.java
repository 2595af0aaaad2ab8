// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

/**
 * Options of an advanced marker. android-maps-utils' marker collections name it (they add such
 * markers through GoogleMap.addMarker like any other); the app draws plain markers only.
 */
public class AdvancedMarkerOptions extends MarkerOptions {
}
