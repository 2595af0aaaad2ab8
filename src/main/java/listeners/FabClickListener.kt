package listeners

import android.view.View
import com.dallefen.haiker.util.fab.FabView

/**
 * Clicks of the speed dial [FabView]: [kind] 0 is the main button, which opens the menu or closes
 * it when open; 1 is the overlay behind the open menu, which closes it.
 */
class FabClickListener(private val fabView: FabView, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> if (fabView.isExpanded) fabView.collapse() else fabView.expand()
            else -> fabView.collapse()
        }
    }
}
