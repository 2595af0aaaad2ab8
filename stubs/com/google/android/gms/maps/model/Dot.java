// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {

    public Dot() {
        super(TYPE_DOT, null);
    }

    @Override
    public String toString() {
        return "[Dot]";
    }
}
