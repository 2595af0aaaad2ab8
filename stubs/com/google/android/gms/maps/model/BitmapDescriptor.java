// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * An image for a marker or cap. The wrapped object is what BitmapDescriptorFactory was given: a
 * Bitmap, or an Integer resource id, or a String naming an asset ("asset:"), a file in the app's
 * files folder ("file:") or an absolute path ("path:"); the renderer turns it into a Bitmap.
 */
public final class BitmapDescriptor {

    private final IObjectWrapper source;

    public BitmapDescriptor(IObjectWrapper source) {
        if (source == null) throw new NullPointerException("source must not be null.");
        this.source = source;
    }

    public final IObjectWrapper zza() {
        return source;
    }
}
