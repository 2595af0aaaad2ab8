// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A polyline drawn on a GoogleMap; each change tells the map to redraw. */
public final class Polyline {

    private final String id;
    private final PolylineOptions state;
    private final Runnable onChange;
    private final Runnable onRemove;
    private Object tag;
    private boolean removed;

    /** Made by GoogleMap.addPolyline; keeps a copy of the options as its state. */
    public Polyline(String id, PolylineOptions options, Runnable onChange, Runnable onRemove) {
        this.id = id;
        this.state = new PolylineOptions(options);
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public String getId() {
        return id;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        onRemove.run();
    }

    /** A copy of the points. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(state.getPoints());
    }

    public void setPoints(List<LatLng> points) {
        state.getPoints().clear();
        state.addAll(points);
        onChange.run();
    }

    public List<StyleSpan> getSpans() {
        return new ArrayList<>(state.getSpans());
    }

    public void setSpans(List<StyleSpan> spans) {
        state.getSpans().clear();
        state.addAllSpans(spans);
        onChange.run();
    }

    public float getWidth() {
        return state.getWidth();
    }

    public void setWidth(float width) {
        state.width(width);
        onChange.run();
    }

    public int getColor() {
        return state.getColor();
    }

    public void setColor(int color) {
        state.color(color);
        onChange.run();
    }

    public Cap getStartCap() {
        return state.getStartCap();
    }

    public void setStartCap(Cap startCap) {
        state.startCap(startCap);
        onChange.run();
    }

    public Cap getEndCap() {
        return state.getEndCap();
    }

    public void setEndCap(Cap endCap) {
        state.endCap(endCap);
        onChange.run();
    }

    public List<PatternItem> getPattern() {
        return state.getPattern();
    }

    public void setPattern(List<PatternItem> pattern) {
        state.pattern(pattern);
        onChange.run();
    }

    public float getZIndex() {
        return state.getZIndex();
    }

    public void setZIndex(float zIndex) {
        state.zIndex(zIndex);
        onChange.run();
    }

    public boolean isVisible() {
        return state.isVisible();
    }

    public void setVisible(boolean visible) {
        state.visible(visible);
        onChange.run();
    }

    public boolean isGeodesic() {
        return state.isGeodesic();
    }

    public void setGeodesic(boolean geodesic) {
        state.geodesic(geodesic);
        onChange.run();
    }

    public boolean isClickable() {
        return state.isClickable();
    }

    public void setClickable(boolean clickable) {
        state.clickable(clickable);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Polyline)) return false;
        return id.equals(((Polyline) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
