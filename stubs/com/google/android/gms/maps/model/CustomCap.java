// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

/** A polyline end drawn with a bitmap, scaled so that refWidth pixels match the line width. */
public final class CustomCap extends Cap {

    public final BitmapDescriptor bitmapDescriptor;
    public final float refWidth;

    public CustomCap(BitmapDescriptor bitmapDescriptor, float refWidth) {
        super(bitmapDescriptor, refWidth);
        this.bitmapDescriptor = bitmapDescriptor;
        this.refWidth = refWidth;
    }

    public CustomCap(BitmapDescriptor bitmapDescriptor) {
        this(bitmapDescriptor, 10.0f);
    }

    @Override
    public String toString() {
        return "[CustomCap: bitmapDescriptor=" + bitmapDescriptor + " refWidth=" + refWidth + "]";
    }
}
