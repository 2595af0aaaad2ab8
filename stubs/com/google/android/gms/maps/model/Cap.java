// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

/** How a polyline ends: butt (0), square (1), round (2) or a custom bitmap (3). */
public class Cap {

    static final int TYPE_BUTT = 0;
    static final int TYPE_CUSTOM = 3;

    private final int type;
    private final BitmapDescriptor bitmapDescriptor;
    private final Float bitmapRefWidth;

    protected Cap(int type) {
        this(type, null, null);
    }

    protected Cap(BitmapDescriptor bitmapDescriptor, float bitmapRefWidth) {
        this(TYPE_CUSTOM, bitmapDescriptor, bitmapRefWidth);
    }

    private Cap(int type, BitmapDescriptor bitmapDescriptor, Float bitmapRefWidth) {
        boolean custom = type == TYPE_CUSTOM;
        if (custom && (bitmapDescriptor == null || bitmapRefWidth == null || bitmapRefWidth <= 0.0f)) {
            throw new IllegalArgumentException("Invalid Cap: type=" + type + " bitmapDescriptor="
                    + bitmapDescriptor + " bitmapRefWidth=" + bitmapRefWidth);
        }
        this.type = type;
        this.bitmapDescriptor = bitmapDescriptor;
        this.bitmapRefWidth = bitmapRefWidth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Cap)) return false;
        Cap other = (Cap) o;
        return type == other.type
                && java.util.Objects.equals(bitmapDescriptor, other.bitmapDescriptor)
                && java.util.Objects.equals(bitmapRefWidth, other.bitmapRefWidth);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {type, bitmapDescriptor, bitmapRefWidth});
    }

    @Override
    public String toString() {
        return "[Cap: type=" + type + "]";
    }
}
