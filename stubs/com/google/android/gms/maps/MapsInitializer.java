// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps;

import android.content.Context;

/** Prepares the maps classes for use before a map exists; keeps the application context. */
public final class MapsInitializer {

    private static Context appContext;

    private MapsInitializer() {
    }

    /** Returns 0 (ConnectionResult.SUCCESS): the stand-in needs no Play services. */
    public static synchronized int initialize(Context context) {
        if (context == null) throw new NullPointerException("Context is null");
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return 0;
    }

    static synchronized Context getContext() {
        return appContext;
    }
}
