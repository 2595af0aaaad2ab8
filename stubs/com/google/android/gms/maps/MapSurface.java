// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The view a map draws on. It hands taps, long presses, drags, double taps and pinches to the map:
 * markers, info windows and clickable shapes first, then the map; drags and pinches move the camera.
 */
final class MapSurface extends View {

    private GoogleMap map;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaling;
    private boolean moving;
    private Marker dragged;

    MapSurface(Context context) {
        super(context);
        gestures = new GestureDetector(context, new Gestures());
        scaling = new ScaleGestureDetector(context, new Scaling());
        setClickable(true);
    }

    void attach(GoogleMap map) {
        this.map = map;
        map.onViewLaidOut();
        invalidate();
    }

    void detach() {
        map = null;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map != null) map.onViewLaidOut();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map != null) {
            MapRenderer.draw(map, canvas, getWidth(), getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) return super.onTouchEvent(event);
        scaling.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (dragged != null && action == MotionEvent.ACTION_MOVE) {
            dragged.setPosition(map.getProjection().fromScreen(event.getX(), event.getY()));
            if (map.markerDragListener != null) map.markerDragListener.onMarkerDrag(dragged);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragged != null) {
                Marker marker = dragged;
                dragged = null;
                if (map.markerDragListener != null) map.markerDragListener.onMarkerDragEnd(marker);
            }
            if (moving) {
                moving = false;
                map.notifyCameraIdle();
            }
        }
        return true;
    }

    /** Moves the camera by a gesture: the listeners hear of it at once. */
    private void gestureCamera(CameraPosition position) {
        if (!moving) {
            moving = true;
            map.notifyCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
        }
        map.setCamera(position);
        map.notifyCameraMove();
    }

    /** Zooms by delta keeping the point under (x, y) in place. */
    private void zoomAround(float x, float y, double delta) {
        Projection projection = map.getProjection();
        CameraPosition camera = projection.camera;
        float zoom = Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), (float) (camera.zoom + delta)));
        double scale = Math.pow(2.0, zoom - camera.zoom);
        PointF center = projection.toScreen(camera.target);
        LatLng target = projection.fromScreen(x + (center.x - x) / scale, y + (center.y - y) / scale);
        gestureCamera(new CameraPosition(target, zoom, camera.tilt, camera.bearing));
    }

    /** The topmost visible marker under the point, or null. */
    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        List<Marker> markers = MapRenderer.markersInDrawingOrder(map);
        for (int i = markers.size() - 1; i >= 0; i--) {
            RectF bounds = MapRenderer.markerBounds(map, markers.get(i), projection);
            if (bounds.contains(x, y)) return markers.get(i);
        }
        return null;
    }

    /** The marker whose open info window is under the point, or null. */
    private Marker infoWindowAt(float x, float y) {
        Projection projection = map.getProjection();
        for (Marker marker : new ArrayList<>(map.markers.keySet())) {
            if (!marker.isInfoWindowShown()) continue;
            RectF bounds = MapRenderer.infoWindowBounds(map, marker, projection);
            if (bounds != null && bounds.contains(x, y)) return marker;
        }
        return null;
    }

    /** The topmost clickable, visible polyline or polygon under the point, or null. */
    private Object shapeAt(float x, float y) {
        Projection projection = map.getProjection();
        List<Object> shapes = new ArrayList<>();
        shapes.addAll(map.polygons);
        shapes.addAll(map.polylines);
        shapes.sort(Comparator.comparingDouble(s -> s instanceof Polygon
                ? ((Polygon) s).getZIndex() : ((Polyline) s).getZIndex()));
        float tolerance = 12 * getResources().getDisplayMetrics().density;
        for (int i = shapes.size() - 1; i >= 0; i--) {
            Object shape = shapes.get(i);
            if (shape instanceof Polyline) {
                Polyline line = (Polyline) shape;
                if (line.isClickable() && line.isVisible()
                        && nearLine(line.getPoints(), projection, x, y, line.getWidth() / 2 + tolerance)) {
                    return line;
                }
            } else {
                Polygon polygon = (Polygon) shape;
                if (polygon.isClickable() && polygon.isVisible() && insidePolygon(polygon, projection, x, y)) {
                    return polygon;
                }
            }
        }
        return null;
    }

    private static boolean nearLine(List<LatLng> points, Projection projection, float x, float y, float distance) {
        PointF previous = null;
        for (LatLng point : points) {
            PointF p = projection.toScreen(point);
            if (previous != null && segmentDistance(previous, p, x, y) <= distance) return true;
            previous = p;
        }
        return false;
    }

    private static double segmentDistance(PointF a, PointF b, float x, float y) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((x - a.x) * dx + (y - a.y) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(a.x + t * dx - x, a.y + t * dy - y);
    }

    private static boolean insidePolygon(Polygon polygon, Projection projection, float x, float y) {
        if (!insideRing(polygon.getPoints(), projection, x, y)) return false;
        for (List<LatLng> hole : polygon.getHoles()) {
            if (insideRing(hole, projection, x, y)) return false;
        }
        return true;
    }

    private static boolean insideRing(List<LatLng> ring, Projection projection, float x, float y) {
        boolean inside = false;
        int n = ring.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            PointF a = projection.toScreen(ring.get(i));
            PointF b = projection.toScreen(ring.get(j));
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Only taps, long presses, one-finger drags and double taps are handled, and pinches zoom in
     * Scaling below. The Maps SDK also turns and tilts the map with two fingers, zooms out on a
     * two-finger tap and lets a fling keep the map moving; this stub does none of those, so
     * bearing and tilt change only through camera updates.
     */
    private final class Gestures extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (map == null) return false;
            float x = e.getX();
            float y = e.getY();
            Marker window = infoWindowAt(x, y);
            if (window != null) {
                if (map.infoWindowClickListener != null) map.infoWindowClickListener.onInfoWindowClick(window);
                return true;
            }
            Marker marker = markerAt(x, y);
            if (marker != null) {
                boolean handled = map.markerClickListener != null && map.markerClickListener.onMarkerClick(marker);
                if (!handled) {
                    // By default the info window opens and the camera moves to the marker.
                    marker.showInfoWindow();
                    map.applyCamera(CameraUpdateFactory.newLatLng(marker.getPosition()),
                            GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION, null);
                }
                return true;
            }
            // A tap elsewhere closes the open info window.
            for (Marker shown : new ArrayList<>(map.markers.keySet())) {
                shown.hideInfoWindow();
            }
            Object shape = shapeAt(x, y);
            if (shape instanceof Polyline && map.polylineClickListener != null) {
                map.polylineClickListener.onPolylineClick((Polyline) shape);
                return true;
            }
            if (shape instanceof Polygon && map.polygonClickListener != null) {
                map.polygonClickListener.onPolygonClick((Polygon) shape);
                return true;
            }
            if (map.mapClickListener != null) {
                map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (map == null) return;
            float x = e.getX();
            float y = e.getY();
            Marker window = infoWindowAt(x, y);
            if (window != null) {
                if (map.infoWindowLongClickListener != null) map.infoWindowLongClickListener.onInfoWindowLongClick(window);
                return;
            }
            Marker marker = markerAt(x, y);
            if (marker != null && marker.isDraggable()) {
                dragged = marker;
                if (map.markerDragListener != null) map.markerDragListener.onMarkerDragStart(marker);
                return;
            }
            if (map.mapLongClickListener != null) {
                map.mapLongClickListener.onMapLongClick(map.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (map == null || dragged != null || scaling.isInProgress()) return false;
            if (!map.getUiSettings().isScrollGesturesEnabled()) return false;
            Projection projection = map.getProjection();
            PointF center = projection.toScreen(projection.camera.target);
            LatLng target = projection.fromScreen(center.x + distanceX, center.y + distanceY);
            CameraPosition camera = projection.camera;
            gestureCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (map == null || !map.getUiSettings().isZoomGesturesEnabled()) return false;
            zoomAround(e.getX(), e.getY(), 1.0);
            return true;
        }
    }

    private final class Scaling extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (map == null || !map.getUiSettings().isZoomGesturesEnabled()) return false;
            zoomAround(detector.getFocusX(), detector.getFocusY(), Math.log(detector.getScaleFactor()) / Math.log(2.0));
            return true;
        }
    }
}
