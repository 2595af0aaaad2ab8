package toolbar

import androidx.fragment.app.Fragment
import appbar.setupToolbar

object ToolbarUtils {
    /** Shows title in the host's toolbar; tapping the toolbar runs onClick. */
    fun setToolbarTitle(fragment: Fragment, title: String, onClick: () -> Unit) = fragment.setupToolbar(title, onClick)
}
