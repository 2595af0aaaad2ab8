// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

/** The default polyline end: squared off exactly at the end point. */
public final class ButtCap extends Cap {

    public ButtCap() {
        super(TYPE_BUTT);
    }

    @Override
    public String toString() {
        return "[ButtCap]";
    }
}
