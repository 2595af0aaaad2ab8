// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    public final float length;

    public Gap(float length) {
        super(TYPE_GAP, Math.max(length, 0.0f));
        this.length = Math.max(length, 0.0f);
    }

    @Override
    public String toString() {
        return "[Gap: length=" + length + "]";
    }
}
