package navigation

import android.content.Context
import com.dallefen.haiker.model.Track

/**
 * The navigation mode chosen for a track (0 footprints, 1 markers): navigation starts towards the
 * track's first point, which onNavigate receives.
 */
class NavigationModeListener(
    private val track: Track,
    private val kind: Int,
    private val context: Context,
    private val onNavigate: (Any?) -> Any?
) : (Any?) -> Unit {
    override fun invoke(mode: Any?) {
        track.coordinates.firstOrNull()?.let { onNavigate(it) }
    }
}
