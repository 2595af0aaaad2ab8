// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.PointF;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Converts between LatLng and screen pixels for one camera position and map view size, with a
 * plain Web-Mercator projection: the world is 256 dp wide at zoom 0 and doubles with each zoom
 * step. The camera target sits at the centre of the view less its padding; bearing turns the map
 * about that point; tilt is not drawn.
 */
public final class Projection {

    static final double MAX_LATITUDE = 85.05112877980659;

    final CameraPosition camera;
    final int width;
    final int height;
    final float density;
    final int paddingLeft;
    final int paddingTop;
    final int paddingRight;
    final int paddingBottom;
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final double targetX;
    private final double targetY;
    private final double cos;
    private final double sin;

    Projection(CameraPosition camera, int width, int height, float density, int[] padding) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
        this.paddingLeft = padding[0];
        this.paddingTop = padding[1];
        this.paddingRight = padding[2];
        this.paddingBottom = padding[3];
        this.worldSize = worldSize(camera.zoom, density);
        this.centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2.0;
        this.centerY = paddingTop + (height - paddingTop - paddingBottom) / 2.0;
        this.targetX = mercatorX(camera.target.longitude);
        this.targetY = mercatorY(camera.target.latitude);
        double radians = Math.toRadians(camera.bearing);
        this.cos = Math.cos(radians);
        this.sin = Math.sin(radians);
    }

    public Point toScreenLocation(LatLng location) {
        PointF point = toScreen(location);
        return new Point(Math.round(point.x), Math.round(point.y));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreen(0, 0);
        LatLng farRight = fromScreen(width, 0);
        LatLng nearLeft = fromScreen(0, height);
        LatLng nearRight = fromScreen(width, height);
        LatLngBounds bounds = LatLngBounds.builder()
                .include(farLeft).include(farRight).include(nearLeft).include(nearRight)
                .build();
        // A view wider than the world (or turned so) shows every longitude.
        double diagonal = Math.hypot(width, height);
        if (diagonal >= worldSize) {
            bounds = new LatLngBounds(new LatLng(bounds.southwest.latitude, -180.0),
                    new LatLng(bounds.northeast.latitude, Math.nextDown(180.0)));
        }
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    /** The screen position without rounding; longitude goes to the copy of the world nearest the target. */
    PointF toScreen(LatLng location) {
        double dx = mercatorX(location.longitude) - targetX;
        dx -= Math.floor(dx + 0.5);
        double dy = mercatorY(location.latitude) - targetY;
        double vx = dx * worldSize;
        double vy = dy * worldSize;
        // Turning the camera to bearing b turns the map by -b on the screen.
        double sx = vx * cos + vy * sin;
        double sy = -vx * sin + vy * cos;
        return new PointF((float) (centerX + sx), (float) (centerY + sy));
    }

    LatLng fromScreen(double x, double y) {
        double sx = x - centerX;
        double sy = y - centerY;
        double vx = sx * cos - sy * sin;
        double vy = sx * sin + sy * cos;
        double mx = targetX + vx / worldSize;
        double my = Math.max(0.0, Math.min(1.0, targetY + vy / worldSize));
        return new LatLng(latitudeOf(my), mx * 360.0 - 180.0);
    }

    /** Pixels per metre at the given latitude for this zoom. */
    double pixelsPerMeter(double latitude) {
        double metersPerWorld = 2 * Math.PI * 6378137.0 * Math.cos(Math.toRadians(latitude));
        return metersPerWorld <= 0 ? 0 : worldSize / metersPerWorld;
    }

    /** The world's width in pixels: 256 dp at zoom 0, doubling with each zoom step. */
    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** Longitude as a fraction of the world's width, 0 at -180 and 1 at 180. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, 0 at the north edge and 1 at the south edge. */
    static double mercatorY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    /** The camera that shows bounds centred in a box of width x height pixels less padding on each side. */
    static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
        double west = bounds.southwest.longitude;
        double east = bounds.northeast.longitude;
        if (east < west) {
            east += 360.0;
        }
        double spanX = (east - west) / 360.0;
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double spanY = Math.abs(south - north);
        double availableX = Math.max(1, width - 2 * padding);
        double availableY = Math.max(1, height - 2 * padding);
        double base = 256.0 * density;
        double zoomX = spanX > 0 ? log2(availableX / (spanX * base)) : Double.POSITIVE_INFINITY;
        double zoomY = spanY > 0 ? log2(availableY / (spanY * base)) : Double.POSITIVE_INFINITY;
        double zoom = Math.min(zoomX, zoomY);
        if (Double.isInfinite(zoom)) {
            zoom = GoogleMap.MAX_ZOOM;
        }
        LatLng target = new LatLng(latitudeOf((north + south) / 2.0), (west + east) / 2.0);
        return new CameraPosition(target, (float) zoom, 0.0f, 0.0f);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
