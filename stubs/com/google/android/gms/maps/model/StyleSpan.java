// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

/** A style applied to a number of segments of a polyline. */
public final class StyleSpan {

    private final StrokeStyle style;
    private final double segments;

    public StyleSpan(StrokeStyle style, double segments) {
        if (segments <= 0.0) throw new IllegalArgumentException("A style must be applied to some segments on a polyline.");
        this.style = style;
        this.segments = segments;
    }

    public StyleSpan(StrokeStyle style) {
        this(style, 1.0);
    }

    public StyleSpan(int color) {
        this(StrokeStyle.colorBuilder(color).build(), 1.0);
    }

    public StyleSpan(int color, double segments) {
        this(StrokeStyle.colorBuilder(color).build(), segments);
    }

    public StrokeStyle getStyle() {
        return style;
    }

    public double getSegments() {
        return segments;
    }
}
