package app.holder

import android.content.Context
import org.oscim.android.MapView

/**
 * The view that holds the offline (VTM) map on the map screen; [map] gives the map it draws.
 */
class MapHolder(context: Context) : MapView(context)
