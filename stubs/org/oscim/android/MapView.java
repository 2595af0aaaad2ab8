// Stand-in for VTM's Android MapView (vtm-android): its GL renderer needs VTM's native library vtm-jni, which has no build for this host.
package org.oscim.android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import org.oscim.android.canvas.AndroidGraphics;
import org.oscim.backend.CanvasAdapter;
import org.oscim.backend.DateTime;
import org.oscim.backend.DateTimeAdapter;
import org.oscim.core.Tile;
import org.oscim.map.Map;
import org.oscim.utils.Parameters;

/**
 * The view of a VTM map: sets up VTM's Android graphics and assets as the real view does and holds
 * a served {@link Map} (layers, viewport, tile sources) sized to the view. No GL renderer is
 * started: nothing is drawn and no frame runs.
 */
public class MapView extends GLSurfaceView {
    private final AndroidMap mMap;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        AndroidGraphics.init();
        AndroidAssets.init(context);
        DateTimeAdapter.init(new DateTime());
        CanvasAdapter.dpi = (int) (getResources().getDisplayMetrics().density * 160);
        if (!Parameters.CUSTOM_TILE_SIZE) {
            Tile.SIZE = Tile.calculateTileSize();
        }
        mMap = new AndroidMap(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mMap.viewport().setViewSize(w, h);
        }
    }

    public Map map() {
        return mMap;
    }

    private static class AndroidMap extends Map {
        private final MapView mMapView;

        AndroidMap(MapView mapView) {
            mMapView = mapView;
        }

        @Override
        public int getWidth() {
            return mMapView.getWidth();
        }

        @Override
        public int getHeight() {
            return mMapView.getHeight();
        }

        @Override
        public int getScreenWidth() {
            return mMapView.getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public int getScreenHeight() {
            return mMapView.getResources().getDisplayMetrics().heightPixels;
        }

        /** No frame is drawn here. */
        @Override
        public void updateMap() {
        }

        @Override
        public void updateMap(boolean redraw) {
        }

        @Override
        public void render() {
        }

        @Override
        public void beginFrame() {
        }

        @Override
        public void doneFrame(boolean needsRedraw) {
        }

        @Override
        public boolean post(Runnable action) {
            return mMapView.post(action);
        }

        @Override
        public boolean postDelayed(Runnable action, long delay) {
            return mMapView.postDelayed(action, delay);
        }
    }
}
