// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map of a MapView or SupportMapFragment. It keeps in memory what is drawn on it (markers,
 * polylines, polygons, tile overlays with their providers), the map type, camera, padding, UI
 * settings and listeners; it draws them on its view and in snapshots, over a plain background for
 * the map type. It loads no map data and asks no TileProvider for tiles.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    final Context context;
    final MapSurface surface;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // What is drawn, in the order it was added.
    final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    final List<TileOverlay> tileOverlays = new ArrayList<>();
    private int nextId;

    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM, 0.0f, 0.0f);
    final int[] padding = new int[4];
    private final UiSettings uiSettings;

    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private boolean locationSourceActive;
    Location myLocation;
    private final LocationSource.OnLocationChangedListener locationListener = location -> {
        myLocation = location;
        invalidate();
    };

    private boolean loaded;
    private OnMapLoadedCallback mapLoadedCallback;

    InfoWindowAdapter infoWindowAdapter;
    OnMapClickListener mapClickListener;
    OnMapLongClickListener mapLongClickListener;
    OnMarkerClickListener markerClickListener;
    OnMarkerDragListener markerDragListener;
    OnInfoWindowClickListener infoWindowClickListener;
    OnInfoWindowLongClickListener infoWindowLongClickListener;
    OnPolylineClickListener polylineClickListener;
    OnPolygonClickListener polygonClickListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap(Context context, MapSurface surface) {
        this.context = context;
        this.surface = surface;
        this.uiSettings = new UiSettings(this::invalidate);
    }

    // Drawing

    public final Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("Position is required in MarkerOptions");
        }
        // The marker keeps its own copy, so later changes to options don't reach it.
        MarkerOptions state = new MarkerOptions()
                .position(options.getPosition())
                .title(options.getTitle())
                .snippet(options.getSnippet())
                .icon(options.getIcon())
                .anchor(options.getAnchorU(), options.getAnchorV())
                .infoWindowAnchor(options.getInfoWindowAnchorU(), options.getInfoWindowAnchorV())
                .draggable(options.isDraggable())
                .visible(options.isVisible())
                .flat(options.isFlat())
                .rotation(options.getRotation())
                .alpha(options.getAlpha())
                .zIndex(options.getZIndex());
        Marker[] created = new Marker[1];
        Marker marker = new Marker("m" + (nextId++), state, this::invalidate,
                () -> removeMarker(created[0]), () -> openInfoWindow(created[0]));
        created[0] = marker;
        markers.put(marker, state);
        invalidate();
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline[] created = new Polyline[1];
        Polyline polyline = new Polyline("pl" + (nextId++), options, this::invalidate, () -> {
            polylines.remove(created[0]);
            invalidate();
        });
        created[0] = polyline;
        polylines.add(polyline);
        invalidate();
        return polyline;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon[] created = new Polygon[1];
        Polygon polygon = new Polygon("pg" + (nextId++), options, this::invalidate, () -> {
            polygons.remove(created[0]);
            invalidate();
        });
        created[0] = polygon;
        polygons.add(polygon);
        invalidate();
        return polygon;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay[] created = new TileOverlay[1];
        TileOverlay overlay = new TileOverlay("to" + (nextId++), options, this::invalidate, () -> {
            tileOverlays.remove(created[0]);
            invalidate();
        });
        created[0] = overlay;
        tileOverlays.add(overlay);
        invalidate();
        return overlay;
    }

    /** Removes every marker, polyline, polygon and tile overlay. */
    public final void clear() {
        for (Marker marker : new ArrayList<>(markers.keySet())) {
            marker.remove();
        }
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.remove();
        }
        for (Polygon polygon : new ArrayList<>(polygons)) {
            polygon.remove();
        }
        for (TileOverlay overlay : new ArrayList<>(tileOverlays)) {
            overlay.remove();
        }
    }

    /** The markers on the map, in the order they were added (stand-in: for inspection). */
    public final List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers.keySet()));
    }

    /** The polylines on the map, in the order they were added (stand-in: for inspection). */
    public final List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /** The polygons on the map, in the order they were added (stand-in: for inspection). */
    public final List<Polygon> getPolygons() {
        return Collections.unmodifiableList(new ArrayList<>(polygons));
    }

    /** The tile overlays on the map, in the order they were added (stand-in: for inspection). */
    public final List<TileOverlay> getTileOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(tileOverlays));
    }

    private void removeMarker(Marker marker) {
        markers.remove(marker);
        invalidate();
    }

    /** Closes any other info window; true when the marker has something to show. */
    private boolean openInfoWindow(Marker marker) {
        for (Marker other : markers.keySet()) {
            if (!other.equals(marker)) {
                other.hideInfoWindow();
            }
        }
        return infoWindowAdapter != null || marker.getTitle() != null || marker.getSnippet() != null;
    }

    MarkerOptions markerState(Marker marker) {
        return markers.get(marker);
    }

    BitmapDescriptor markerIcon(Marker marker) {
        MarkerOptions state = markers.get(marker);
        return state == null ? null : state.getIcon();
    }

    // Map type

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
        // A lower highest zoom pulls the camera back within it.
        if (camera.zoom > getMaxZoomLevel()) {
            camera = new CameraPosition(camera.target, getMaxZoomLevel(), camera.tilt, camera.bearing);
        }
        invalidate();
    }

    /** The highest zoom the map type offers: 20 for satellite and hybrid, 21 for the others. */
    public final float getMaxZoomLevel() {
        return mapType == MAP_TYPE_SATELLITE || mapType == MAP_TYPE_HYBRID ? 20.0f : MAX_ZOOM;
    }

    public final float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        invalidate();
    }

    // Camera

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final Projection getProjection() {
        return projection(camera);
    }

    Projection projection(CameraPosition position) {
        return new Projection(position, surface.getWidth(), surface.getHeight(),
                context.getResources().getDisplayMetrics().density, padding.clone());
    }

    /** Moves the camera at once; the camera listeners hear of it on the main looper. */
    public final void moveCamera(CameraUpdate update) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null);
    }

    /** Moves the camera like moveCamera (the stand-in draws no animation frames). */
    public final void animateCamera(CameraUpdate update) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback);
    }

    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) throw new IllegalArgumentException("durationMs must be positive");
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback);
    }

    void applyCamera(CameraUpdate update, int reason, CancelableCallback callback) {
        if (update == null) throw new NullPointerException("CameraUpdate must not be null.");
        CameraPosition next = update.step.apply(camera, getProjection());
        setCamera(next);
        mainHandler.post(() -> {
            notifyCameraMoveStarted(reason);
            notifyCameraMove();
            notifyCameraIdle();
            if (callback != null) {
                callback.onFinish();
            }
        });
    }

    /** Sets the camera, with the zoom kept within the map's range and the target off the poles. */
    void setCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(getMaxZoomLevel(), position.zoom));
        double latitude = Math.max(-Projection.MAX_LATITUDE, Math.min(Projection.MAX_LATITUDE, position.target.latitude));
        camera = new CameraPosition(new LatLng(latitude, position.target.longitude), zoom, position.tilt, position.bearing);
        invalidate();
    }

    void notifyCameraMoveStarted(int reason) {
        if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(reason);
    }

    void notifyCameraMove() {
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
    }

    void notifyCameraIdle() {
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    // My location

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Turns the my-location layer on or off; it is fed by the location source, when one is set. */
    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
        invalidate();
    }

    public final void setLocationSource(LocationSource source) {
        if (locationSourceActive && locationSource != null) {
            locationSource.deactivate();
            locationSourceActive = false;
        }
        locationSource = source;
        if (source == null) {
            myLocation = null;
        }
        updateLocationSource();
        invalidate();
    }

    private void updateLocationSource() {
        if (locationSource == null) return;
        if (myLocationEnabled && !locationSourceActive) {
            locationSourceActive = true;
            locationSource.activate(locationListener);
        } else if (!myLocationEnabled && locationSourceActive) {
            locationSourceActive = false;
            locationSource.deactivate();
        }
    }

    // Snapshot

    /** Draws the map as it is now into a new bitmap the size of its view (null if it has no size yet). */
    public final void snapshot(SnapshotReadyCallback callback) {
        snapshot(callback, null);
    }

    /** Like snapshot(callback), drawing into bitmap when it has the size of the map view. */
    public final void snapshot(SnapshotReadyCallback callback, Bitmap bitmap) {
        mainHandler.post(() -> {
            int width = surface.getWidth();
            int height = surface.getHeight();
            Bitmap target = null;
            if (width > 0 && height > 0) {
                target = bitmap != null && bitmap.isMutable() && bitmap.getWidth() == width && bitmap.getHeight() == height
                        ? bitmap
                        : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                MapRenderer.draw(this, new android.graphics.Canvas(target), width, height);
            }
            callback.onSnapshotReady(target);
        });
    }

    // Loading

    /** Called once the map view has been laid out with a size: the stand-in's map is then drawn. */
    void onViewLaidOut() {
        if (loaded || surface.getWidth() == 0 || surface.getHeight() == 0) return;
        loaded = true;
        mainHandler.post(this::deliverLoaded);
    }

    private void deliverLoaded() {
        OnMapLoadedCallback callback = mapLoadedCallback;
        mapLoadedCallback = null;
        if (callback != null) callback.onMapLoaded();
    }

    /** The callback runs once, when the map has been drawn (at once if it already has). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded && callback != null) {
            mainHandler.post(this::deliverLoaded);
        }
    }

    void invalidate() {
        surface.postInvalidate();
    }

    // Listeners

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        invalidate();
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        infoWindowLongClickListener = listener;
    }

    public final void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public final void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClickListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
