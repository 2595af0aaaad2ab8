// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

/**
 * A marker drawn on a GoogleMap. Its settings live in the MarkerOptions copy the map made for it
 * and draws from; each change tells the map to redraw.
 */
public class Marker {

    private final String id;
    private final MarkerOptions state;
    private final Runnable onChange;
    private final Runnable onRemove;
    private final java.util.function.BooleanSupplier onShowInfoWindow;
    private Object tag;
    private boolean infoWindowShown;
    private boolean removed;

    /** Made by GoogleMap.addMarker with the map's own copy of the options, kept as this marker's state. */
    public Marker(String id, MarkerOptions state, Runnable onChange, Runnable onRemove,
            java.util.function.BooleanSupplier onShowInfoWindow) {
        // onShowInfoWindow closes the map's other info window and says whether this marker has one to show.
        this.id = id;
        this.state = state;
        this.onChange = onChange;
        this.onRemove = onRemove;
        this.onShowInfoWindow = onShowInfoWindow;
    }

    public String getId() {
        return id;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        infoWindowShown = false;
        onRemove.run();
    }

    public LatLng getPosition() {
        return state.getPosition();
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        state.position(latlng);
        onChange.run();
    }

    public String getTitle() {
        return state.getTitle();
    }

    public void setTitle(String title) {
        state.title(title);
        onChange.run();
    }

    public String getSnippet() {
        return state.getSnippet();
    }

    public void setSnippet(String snippet) {
        state.snippet(snippet);
        onChange.run();
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        state.icon(iconDescriptor);
        onChange.run();
    }

    public void setAnchor(float anchorU, float anchorV) {
        state.anchor(anchorU, anchorV);
        onChange.run();
    }

    public void setInfoWindowAnchor(float anchorU, float anchorV) {
        state.infoWindowAnchor(anchorU, anchorV);
        onChange.run();
    }

    public boolean isDraggable() {
        return state.isDraggable();
    }

    public void setDraggable(boolean draggable) {
        state.draggable(draggable);
    }

    public boolean isVisible() {
        return state.isVisible();
    }

    public void setVisible(boolean visible) {
        state.visible(visible);
        if (!visible) infoWindowShown = false;
        onChange.run();
    }

    public boolean isFlat() {
        return state.isFlat();
    }

    public void setFlat(boolean flat) {
        state.flat(flat);
        onChange.run();
    }

    public float getRotation() {
        return state.getRotation();
    }

    public void setRotation(float rotation) {
        state.rotation(rotation);
        onChange.run();
    }

    public float getAlpha() {
        return state.getAlpha();
    }

    public void setAlpha(float alpha) {
        state.alpha(alpha);
        onChange.run();
    }

    public float getZIndex() {
        return state.getZIndex();
    }

    public void setZIndex(float zIndex) {
        state.zIndex(zIndex);
        onChange.run();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Shows the title and snippet (or the map's InfoWindowAdapter view) above the marker; only one
     * info window is shown at a time, and a marker with nothing to show shows none.
     */
    public void showInfoWindow() {
        if (removed || !state.isVisible()) return;
        infoWindowShown = onShowInfoWindow.getAsBoolean();
        onChange.run();
    }

    public void hideInfoWindow() {
        if (!infoWindowShown) return;
        infoWindowShown = false;
        onChange.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Marker)) return false;
        return id.equals(((Marker) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
