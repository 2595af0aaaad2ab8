// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

/**
 * A tile overlay on a GoogleMap. The map keeps the overlay and its TileProvider; it fetches no
 * tiles itself, so there is no tile cache to clear.
 */
public final class TileOverlay {

    private final String id;
    private final TileProvider tileProvider;
    private final Runnable onChange;
    private final Runnable onRemove;
    private float zIndex;
    private boolean visible;
    private boolean fadeIn;
    private float transparency;
    private boolean removed;

    /** Made by GoogleMap.addTileOverlay. */
    public TileOverlay(String id, TileOverlayOptions options, Runnable onChange, Runnable onRemove) {
        if (options.getTileProvider() == null) throw new IllegalArgumentException("A tile provider is required.");
        this.id = id;
        this.tileProvider = options.getTileProvider();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
        this.fadeIn = options.getFadeIn();
        this.transparency = options.getTransparency();
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public String getId() {
        return id;
    }

    /** The provider this overlay takes its tiles from. */
    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        onRemove.run();
    }

    public void clearTileCache() {
        onChange.run();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        onChange.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.run();
    }

    public boolean getFadeIn() {
        return fadeIn;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        onChange.run();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TileOverlay)) return false;
        return id.equals(((TileOverlay) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
