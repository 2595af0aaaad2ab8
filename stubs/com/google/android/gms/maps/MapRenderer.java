// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Draws a GoogleMap: a plain background for the map type with the tile grid of the current zoom,
 * then polygons, polylines, markers, the my-location dot and the open info window. The same
 * drawing serves the map view and snapshots, and its geometry serves the map's touch handling.
 */
final class MapRenderer {

    private static final Map<BitmapDescriptor, Bitmap> ICONS = new WeakHashMap<>();

    private MapRenderer() {
    }

    static void draw(GoogleMap map, Canvas canvas, int width, int height) {
        Projection projection = map.getProjection();
        drawBackground(map, projection, canvas, width, height);
        List<Object> shapes = new ArrayList<>();
        shapes.addAll(map.polygons);
        shapes.addAll(map.polylines);
        // Shapes are drawn by zIndex, ties in the order they were added; markers always above them.
        shapes.sort(Comparator.comparingDouble(MapRenderer::zIndexOf));
        for (Object shape : shapes) {
            if (shape instanceof Polygon) {
                drawPolygon((Polygon) shape, projection, canvas);
            } else {
                drawPolyline((Polyline) shape, projection, canvas);
            }
        }
        for (Marker marker : markersInDrawingOrder(map)) {
            drawMarker(map, marker, projection, canvas);
        }
        // Tile overlays held in map.tileOverlays are never drawn in this stub, unlike the SDK,
        // which draws the tiles each overlay's TileProvider returns above the base map.
        drawMyLocation(map, projection, canvas);
        for (Marker marker : map.markers.keySet()) {
            if (marker.isInfoWindowShown()) {
                drawInfoWindow(map, marker, projection, canvas);
            }
        }
    }

    private static double zIndexOf(Object shape) {
        return shape instanceof Polygon ? ((Polygon) shape).getZIndex() : ((Polyline) shape).getZIndex();
    }

    /** Visible markers, lowest zIndex first; ties in the order they were added. */
    static List<Marker> markersInDrawingOrder(GoogleMap map) {
        List<Marker> list = new ArrayList<>();
        for (Marker marker : map.markers.keySet()) {
            if (marker.isVisible()) list.add(marker);
        }
        list.sort(Comparator.comparingDouble(Marker::getZIndex));
        return list;
    }

    static int backgroundColor(int mapType) {
        switch (mapType) {
            case GoogleMap.MAP_TYPE_NORMAL:
                return 0xfff2efe9;
            case GoogleMap.MAP_TYPE_SATELLITE:
            case GoogleMap.MAP_TYPE_HYBRID:
                return 0xff33402f;
            case GoogleMap.MAP_TYPE_TERRAIN:
                return 0xffe4e0cc;
            default:
                return 0xffeeeeee;
        }
    }

    private static void drawBackground(GoogleMap map, Projection projection, Canvas canvas, int width, int height) {
        int background = backgroundColor(map.getMapType());
        // The background is only a flat colour for the map type with a grid over it, unlike the
        // Maps SDK, which fetches and draws real map tiles (roads, labels, imagery) for the
        // camera's area.
        canvas.drawColor(background);
        // The tile grid of the current zoom, so that moves and zooms show.
        Paint grid = new Paint();
        grid.setColor(darker(background));
        grid.setStrokeWidth(1.0f);
        int tiles = 1 << Math.max(0, Math.min(30, (int) Math.floor(projection.camera.zoom)));
        double worldSize = Projection.worldSize(projection.camera.zoom, projection.density);
        double tileSize = worldSize / tiles;
        PointF origin = projection.toScreen(new LatLng(Projection.MAX_LATITUDE, -180.0));
        double reach = Math.hypot(width, height);
        canvas.save();
        canvas.rotate(-projection.camera.bearing, width / 2.0f, height / 2.0f);
        double startX = origin.x - Math.ceil((origin.x + reach) / tileSize) * tileSize;
        for (double x = startX; x <= width + reach; x += tileSize) {
            canvas.drawLine((float) x, (float) -reach, (float) x, (float) (height + reach), grid);
        }
        double top = Math.max(origin.y, -reach);
        double bottom = Math.min(origin.y + worldSize, height + reach);
        double startY = origin.y + Math.ceil((top - origin.y) / tileSize) * tileSize;
        for (double y = startY; y <= bottom; y += tileSize) {
            canvas.drawLine((float) -reach, (float) y, (float) (width + reach), (float) y, grid);
        }
        canvas.restore();
    }

    private static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f;
        return Color.HSVToColor(hsv);
    }

    static Path pathOf(List<LatLng> points, Projection projection, boolean close) {
        Path path = new Path();
        boolean first = true;
        for (LatLng point : points) {
            PointF p = projection.toScreen(point);
            if (first) {
                path.moveTo(p.x, p.y);
                first = false;
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close && !first) path.close();
        return path;
    }

    private static DashPathEffect dashes(List<PatternItem> pattern, float width) {
        if (pattern == null || pattern.isEmpty()) return null;
        List<Float> lengths = new ArrayList<>();
        for (PatternItem item : pattern) {
            float length;
            if (item instanceof Dash) {
                length = ((Dash) item).length;
            } else if (item instanceof Gap) {
                length = ((Gap) item).length;
            } else if (item instanceof Dot) {
                length = Math.max(1.0f, width);
            } else {
                continue;
            }
            // Dashes and dots are drawn, gaps skipped: the intervals alternate on and off.
            boolean on = !(item instanceof Gap);
            if (lengths.size() % 2 == (on ? 1 : 0)) lengths.add(0.0f);
            lengths.add(length);
        }
        if (lengths.size() % 2 == 1) lengths.add(0.0f);
        float[] intervals = new float[lengths.size()];
        float total = 0;
        for (int i = 0; i < intervals.length; i++) {
            intervals[i] = lengths.get(i);
            total += intervals[i];
        }
        return total > 0 ? new DashPathEffect(intervals, 0) : null;
    }

    private static void drawPolyline(Polyline polyline, Projection projection, Canvas canvas) {
        if (!polyline.isVisible()) return;
        List<LatLng> points = polyline.getPoints();
        if (points.size() < 2) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(polyline.getColor());
        paint.setStrokeWidth(polyline.getWidth());
        paint.setPathEffect(dashes(polyline.getPattern(), polyline.getWidth()));
        canvas.drawPath(pathOf(points, projection, false), paint);
    }

    private static void drawPolygon(Polygon polygon, Projection projection, Canvas canvas) {
        if (!polygon.isVisible()) return;
        List<LatLng> points = polygon.getPoints();
        if (points.size() < 2) return;
        Path path = pathOf(points, projection, true);
        for (List<LatLng> hole : polygon.getHoles()) {
            path.addPath(pathOf(hole, projection, true));
        }
        path.setFillType(Path.FillType.EVEN_ODD);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(polygon.getFillColor());
        canvas.drawPath(path, fill);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeJoin(Paint.Join.ROUND);
        stroke.setColor(polygon.getStrokeColor());
        stroke.setStrokeWidth(polygon.getStrokeWidth());
        stroke.setPathEffect(dashes(polygon.getStrokePattern(), polygon.getStrokeWidth()));
        canvas.drawPath(path, stroke);
    }

    /** The marker's image: its icon, or null for the default marker. */
    static Bitmap iconOf(GoogleMap map, Marker marker) {
        BitmapDescriptor descriptor = map.markerIcon(marker);
        return descriptor == null ? null : bitmapOf(map.context, descriptor);
    }

    static Bitmap bitmapOf(Context context, BitmapDescriptor descriptor) {
        synchronized (ICONS) {
            Bitmap cached = ICONS.get(descriptor);
            if (cached != null) return cached;
        }
        Object source = ObjectWrapper.unwrap(descriptor.zza());
        Bitmap bitmap = null;
        try {
            if (source instanceof Bitmap) {
                bitmap = (Bitmap) source;
            } else if (source instanceof Integer) {
                int id = (Integer) source;
                bitmap = BitmapFactory.decodeResource(context.getResources(), id);
                if (bitmap == null) {
                    // A drawable that is no bitmap (a vector, a shape) is drawn at its own size.
                    Drawable drawable = context.getDrawable(id);
                    if (drawable != null) bitmap = rasterize(drawable);
                }
            } else if (source instanceof String) {
                String name = (String) source;
                if (name.startsWith("asset:")) {
                    try (InputStream in = context.getAssets().open(name.substring(6))) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else if (name.startsWith("file:")) {
                    try (InputStream in = context.openFileInput(name.substring(5))) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else if (name.startsWith("path:")) {
                    bitmap = BitmapFactory.decodeFile(name.substring(5));
                }
            }
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap != null) {
            synchronized (ICONS) {
                ICONS.put(descriptor, bitmap);
            }
        }
        return bitmap;
    }

    private static Bitmap rasterize(Drawable drawable) {
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The default marker's size: 22 x 36 dp. */
    private static float defaultWidth(GoogleMap map) {
        return 22 * map.context.getResources().getDisplayMetrics().density;
    }

    private static float defaultHeight(GoogleMap map) {
        return 36 * map.context.getResources().getDisplayMetrics().density;
    }

    /** Where the marker's image lies on the screen (unturned). */
    static RectF markerBounds(GoogleMap map, Marker marker, Projection projection) {
        MarkerOptions state = map.markerState(marker);
        Bitmap icon = iconOf(map, marker);
        float w = icon != null ? icon.getWidth() : defaultWidth(map);
        float h = icon != null ? icon.getHeight() : defaultHeight(map);
        float anchorU = state != null ? state.getAnchorU() : 0.5f;
        float anchorV = state != null ? state.getAnchorV() : 1.0f;
        PointF p = projection.toScreen(marker.getPosition());
        float left = p.x - anchorU * w;
        float top = p.y - anchorV * h;
        return new RectF(left, top, left + w, top + h);
    }

    private static void drawMarker(GoogleMap map, Marker marker, Projection projection, Canvas canvas) {
        RectF bounds = markerBounds(map, marker, projection);
        PointF anchor = projection.toScreen(marker.getPosition());
        // Flat markers lie on the map and turn with it; others face the screen.
        float rotation = marker.getRotation() - (marker.isFlat() ? projection.camera.bearing : 0.0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(255 * Math.max(0.0f, Math.min(1.0f, marker.getAlpha()))));
        canvas.save();
        canvas.rotate(rotation, anchor.x, anchor.y);
        Bitmap icon = iconOf(map, marker);
        if (icon != null) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(bounds.left, bounds.top);
            canvas.drawBitmap(icon, matrix, paint);
        } else {
            // The default marker: a red pin with its point at the anchor.
            int alpha = paint.getAlpha();
            paint.setColor(0xffea4335);
            paint.setAlpha(alpha);
            float r = bounds.width() / 2;
            float cx = bounds.centerX();
            float cy = bounds.top + r;
            Path point = new Path();
            point.moveTo(cx - r * 0.7f, cy + r * 0.7f);
            point.lineTo(bounds.centerX(), bounds.bottom);
            point.lineTo(cx + r * 0.7f, cy + r * 0.7f);
            point.close();
            canvas.drawPath(point, paint);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(0xffa50e0e);
            paint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, r * 0.35f, paint);
        }
        canvas.restore();
    }

    private static void drawMyLocation(GoogleMap map, Projection projection, Canvas canvas) {
        Location location = map.myLocation;
        if (!map.isMyLocationEnabled() || location == null) return;
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        PointF p = projection.toScreen(position);
        float density = projection.density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (location.hasAccuracy()) {
            float radius = (float) (location.getAccuracy() * projection.pixelsPerMeter(position.latitude));
            paint.setColor(0x304285f4);
            canvas.drawCircle(p.x, p.y, radius, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(p.x, p.y, 9 * density, paint);
        paint.setColor(0xff4285f4);
        canvas.drawCircle(p.x, p.y, 7 * density, paint);
    }

    /** The view the info window shows: the adapter's, or null for the default title and snippet box. */
    private static View infoWindowView(GoogleMap map, Marker marker) {
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        if (adapter == null) return null;
        View view = adapter.getInfoWindow(marker);
        // When getInfoWindow gives null, this stub draws the getInfoContents view as the whole
        // window with no box around it, unlike the SDK, which places that contents view inside its
        // default info-window frame.
        if (view == null) view = adapter.getInfoContents(marker);
        if (view != null) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return view;
    }

    private static Paint titlePaint(float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14 * density);
        paint.setFakeBoldText(true);
        return paint;
    }

    private static Paint snippetPaint(float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff5f6368);
        paint.setTextSize(12 * density);
        return paint;
    }

    /** Where the marker's info window lies on the screen, or null when it shows nothing. */
    static RectF infoWindowBounds(GoogleMap map, Marker marker, Projection projection) {
        float density = projection.density;
        float w;
        float h;
        View view = infoWindowView(map, marker);
        if (view != null) {
            w = view.getWidth();
            h = view.getHeight();
        } else {
            String title = marker.getTitle();
            String snippet = marker.getSnippet();
            if (title == null && snippet == null) return null;
            float pad = 8 * density;
            float textWidth = Math.max(title == null ? 0 : titlePaint(density).measureText(title),
                    snippet == null ? 0 : snippetPaint(density).measureText(snippet));
            w = textWidth + 2 * pad;
            h = 2 * pad + (title == null ? 0 : 16 * density) + (snippet == null ? 0 : 14 * density);
        }
        RectF icon = markerBounds(map, marker, projection);
        MarkerOptions state = map.markerState(marker);
        float u = state != null ? state.getInfoWindowAnchorU() : 0.5f;
        float v = state != null ? state.getInfoWindowAnchorV() : 0.0f;
        float x = icon.left + u * icon.width();
        float y = icon.top + v * icon.height();
        return new RectF(x - w / 2, y - h, x + w / 2, y);
    }

    private static void drawInfoWindow(GoogleMap map, Marker marker, Projection projection, Canvas canvas) {
        RectF bounds = infoWindowBounds(map, marker, projection);
        if (bounds == null) return;
        float density = projection.density;
        View view = infoWindowView(map, marker);
        canvas.save();
        if (view != null) {
            canvas.translate(bounds.left, bounds.top);
            view.draw(canvas);
        } else {
            Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);
            box.setColor(Color.WHITE);
            canvas.drawRoundRect(bounds, 4 * density, 4 * density, box);
            float pad = 8 * density;
            float y = bounds.top + pad;
            if (marker.getTitle() != null) {
                y += 13 * density;
                canvas.drawText(marker.getTitle(), bounds.left + pad, y, titlePaint(density));
                y += 3 * density;
            }
            if (marker.getSnippet() != null) {
                y += 12 * density;
                canvas.drawText(marker.getSnippet(), bounds.left + pad, y, snippetPaint(density));
            }
        }
        canvas.restore();
    }
}
