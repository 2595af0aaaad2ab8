// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

/** A stamp image repeated along a stroke as a texture. */
public class TextureStyle extends StampStyle {

    TextureStyle(BitmapDescriptor stamp) {
        super(stamp);
    }

    public static Builder newBuilder(BitmapDescriptor stamp) {
        return new Builder().stamp(stamp);
    }

    public static final class Builder extends StampStyle.Builder<Builder> {
        Builder() {
        }

        @Override
        protected Builder self() {
            return this;
        }

        public TextureStyle build() {
            return new TextureStyle(stamp);
        }
    }
}
