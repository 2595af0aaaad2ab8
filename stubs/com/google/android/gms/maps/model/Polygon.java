// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A polygon drawn on a GoogleMap; each change tells the map to redraw. */
public final class Polygon {

    private final String id;
    private final PolygonOptions state;
    private final Runnable onChange;
    private final Runnable onRemove;
    private Object tag;
    private boolean removed;

    /** Made by GoogleMap.addPolygon; keeps a copy of the options as its state. */
    public Polygon(String id, PolygonOptions options, Runnable onChange, Runnable onRemove) {
        this.id = id;
        this.state = new PolygonOptions(options);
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

    /** A copy of the outline points. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(state.getPoints());
    }

    public void setPoints(List<LatLng> points) {
        state.getPoints().clear();
        state.addAll(points);
        onChange.run();
    }

    /** A copy of the holes. */
    public List<List<LatLng>> getHoles() {
        List<List<LatLng>> copy = new ArrayList<>();
        for (List<LatLng> hole : state.getHoles()) {
            copy.add(new ArrayList<>(hole));
        }
        return copy;
    }

    public void setHoles(List<? extends List<LatLng>> holes) {
        state.getHoles().clear();
        for (List<LatLng> hole : holes) {
            state.addHole(hole);
        }
        onChange.run();
    }

    public float getStrokeWidth() {
        return state.getStrokeWidth();
    }

    public void setStrokeWidth(float width) {
        state.strokeWidth(width);
        onChange.run();
    }

    public int getStrokeColor() {
        return state.getStrokeColor();
    }

    public void setStrokeColor(int color) {
        state.strokeColor(color);
        onChange.run();
    }

    public int getFillColor() {
        return state.getFillColor();
    }

    public void setFillColor(int color) {
        state.fillColor(color);
        onChange.run();
    }

    public List<PatternItem> getStrokePattern() {
        return state.getStrokePattern();
    }

    public void setStrokePattern(List<PatternItem> pattern) {
        state.strokePattern(pattern);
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
        if (!(o instanceof Polygon)) return false;
        return id.equals(((Polygon) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
