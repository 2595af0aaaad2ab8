// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Unlike the Maps SDK, whose factory methods throw until the maps library is initialised, this
 * stub needs no set-up and wraps its argument at once.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("image must not be null");
        return new BitmapDescriptor(ObjectWrapper.wrap(image));
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(ObjectWrapper.wrap(Integer.valueOf(resourceId)));
    }

    public static BitmapDescriptor fromAsset(String assetName) {
        if (assetName == null) throw new NullPointerException("assetName must not be null");
        return new BitmapDescriptor(ObjectWrapper.wrap("asset:" + assetName));
    }

    public static BitmapDescriptor fromFile(String fileName) {
        if (fileName == null) throw new NullPointerException("fileName must not be null");
        return new BitmapDescriptor(ObjectWrapper.wrap("file:" + fileName));
    }

    public static BitmapDescriptor fromPath(String absolutePath) {
        if (absolutePath == null) throw new NullPointerException("absolutePath must not be null");
        return new BitmapDescriptor(ObjectWrapper.wrap("path:" + absolutePath));
    }
}
