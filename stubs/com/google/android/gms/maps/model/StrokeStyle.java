// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

/** How a span of a polyline is stroked: a colour or a gradient, optionally with a stamp. */
public final class StrokeStyle {

    private final float width;
    private final int fromColor;
    private final int toColor;
    private final boolean visible;
    private final StampStyle stamp;

    StrokeStyle(float width, int fromColor, int toColor, boolean visible, StampStyle stamp) {
        this.width = width;
        this.fromColor = fromColor;
        this.toColor = toColor;
        this.visible = visible;
        this.stamp = stamp;
    }

    public static Builder colorBuilder(int color) {
        Builder builder = new Builder();
        builder.fromColor = color;
        builder.toColor = color;
        return builder;
    }

    public static Builder gradientBuilder(int fromColor, int toColor) {
        Builder builder = new Builder();
        builder.fromColor = fromColor;
        builder.toColor = toColor;
        return builder;
    }

    public StampStyle getStamp() {
        return stamp;
    }

    public boolean isVisible() {
        return visible;
    }

    public static final class Builder {
        private float width;
        private int fromColor;
        private int toColor;
        private boolean visible = true;
        private StampStyle stamp;

        Builder() {
        }

        public Builder(StrokeStyle style) {
            width = style.width;
            fromColor = style.fromColor;
            toColor = style.toColor;
            visible = style.visible;
            stamp = style.stamp;
        }

        public Builder stamp(StampStyle stamp) {
            this.stamp = stamp;
            return this;
        }

        public StrokeStyle build() {
            return new StrokeStyle(width, fromColor, toColor, visible, stamp);
        }
    }
}
