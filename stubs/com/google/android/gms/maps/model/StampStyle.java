// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

/** An image repeated along a stroke. */
public class StampStyle {

    private final BitmapDescriptor stamp;

    protected StampStyle(BitmapDescriptor stamp) {
        this.stamp = stamp;
    }

    public BitmapDescriptor getStamp() {
        return stamp;
    }

    abstract static class Builder<T extends Builder<T>> {
        BitmapDescriptor stamp;

        public T stamp(BitmapDescriptor stamp) {
            this.stamp = stamp;
            return self();
        }

        protected abstract T self();
    }
}
