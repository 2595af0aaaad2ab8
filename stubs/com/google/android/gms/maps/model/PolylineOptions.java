// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The settings of a polyline. */
public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();
    private final List<StyleSpan> spans = new ArrayList<>();
    private float width = 10.0f;
    private int color = 0xff000000;
    private float zIndex;
    private boolean visible = true;
    private boolean geodesic;
    private boolean clickable;
    private Cap startCap = new ButtCap();
    private Cap endCap = new ButtCap();
    private List<PatternItem> pattern;

    public PolylineOptions() {
    }

    PolylineOptions(PolylineOptions o) {
        points.addAll(o.points);
        spans.addAll(o.spans);
        width = o.width;
        color = o.color;
        zIndex = o.zIndex;
        visible = o.visible;
        geodesic = o.geodesic;
        clickable = o.clickable;
        startCap = o.startCap;
        endCap = o.endCap;
        pattern = o.pattern == null ? null : new ArrayList<>(o.pattern);
    }

    public PolylineOptions add(LatLng point) {
        if (point == null) throw new NullPointerException("point must not be null.");
        points.add(point);
        return this;
    }

    public PolylineOptions add(LatLng... points) {
        if (points == null) throw new NullPointerException("points must not be null.");
        Collections.addAll(this.points, points);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        if (points == null) throw new NullPointerException("points must not be null.");
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions addSpan(StyleSpan span) {
        spans.add(span);
        return this;
    }

    public PolylineOptions addSpan(StyleSpan... spans) {
        Collections.addAll(this.spans, spans);
        return this;
    }

    public PolylineOptions addAllSpans(Iterable<StyleSpan> spans) {
        for (StyleSpan span : spans) {
            this.spans.add(span);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions startCap(Cap startCap) {
        if (startCap == null) throw new NullPointerException("startCap must not be null");
        this.startCap = startCap;
        return this;
    }

    public PolylineOptions endCap(Cap endCap) {
        if (endCap == null) throw new NullPointerException("endCap must not be null");
        this.endCap = endCap;
        return this;
    }

    public PolylineOptions pattern(List<PatternItem> pattern) {
        this.pattern = pattern;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /** The points of the line; the list itself, so adding to it adds points. */
    public List<LatLng> getPoints() {
        return points;
    }

    List<StyleSpan> getSpans() {
        return spans;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public Cap getStartCap() {
        return startCap;
    }

    public Cap getEndCap() {
        return endCap;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public boolean isClickable() {
        return clickable;
    }
}
