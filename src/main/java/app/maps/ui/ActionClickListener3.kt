package app.maps.ui

import android.view.View
import app.actions.DispatchLambda
import com.dallefen.haiker.db.MapWithCounts
import com.dallefen.haiker.dialog.ChangeIconDialog
import com.dallefen.haiker.util.WaypointDialog
import extensions.contextOf
import com.github.zawadz88.materialpopupmenu.popupMenu
import kotlin.jvm.internal.Ref
import ui.bindings.SearchPanelBinding

/**
 * Dispatches on kind, and each branch casts target, parent and extra to different types. A
 * mismatched trio throws ClassCastException on click. Kind 0 is a My maps row's menu button, any
 * other kind the waypoint dialog's icon button.
 */
class ActionClickListener3(val target: Any, val kind: Int, val parent: Any, val extra: Any): View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val holder = target as MapCountsViewHolder
                val adapter = parent as MapCountsAdapter
                val counts = extra as MapWithCounts
                // The popup is anchored to the primary control. PopupMenuBuilder kind 0 builds the
                // menu root.
                popupMenu(PopupMenuBuilder(adapter, counts, 0)).show(contextOf(holder), holder.binding.primaryControl)
            }
            else -> {
                val waypointDialog = target as WaypointDialog
                val ref = parent as Ref.ObjectRef<*>
                val binding = extra as SearchPanelBinding
                // The pro flag is passed into the dialog. The chosen icon comes back through
                // DispatchLambda kind 4 with the ref and binding.
                val pro = waypointDialog.sharedViewModel.cryptoPreferences.isPro
                val dialog = ChangeIconDialog.newInstance("", pro)
                dialog.onIconSelected = { DispatchLambda(ref, 4, binding, waypointDialog)(it) }
                dialog.show(waypointDialog.requireActivity().supportFragmentManager, "ChangeIconDialog")
            }
        }
    }
}
