// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move made by CameraUpdateFactory, applied by GoogleMap.moveCamera / animateCamera. */
public final class CameraUpdate {

    /** Works out the new camera from the current one and the map's projection of it. */
    interface Step {
        CameraPosition apply(CameraPosition current, Projection projection);
    }

    final Step step;

    CameraUpdate(Step step) {
        this.step = step;
    }
}
