package app.maps.ui

import adapters.GroupListAdapter
import android.view.View
import callbacks.DialogResultCallback
import com.dallefen.haiker.db.MapWithCounts
import com.dallefen.haiker.dialog.ChangeIconDialog
import com.dallefen.haiker.util.WaypointDialog
import extensions.contextOf
import com.dallefen.haiker.util.mapcache.MapCacheDetails
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadConfirmAction
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadOfflineMapHandler
import com.dallefen.haiker.wrappers.mapsforge.offline.OfflineMapItem
import com.dallefen.haiker.wrappers.mapsforge.offline.OfflineMapViewHolder
import com.github.zawadz88.materialpopupmenu.popupMenu
import handlers.CacheCountHandler
import holders.GroupViewHolder
import kotlin.jvm.internal.Ref
import lists.SelectableListAdapter
import lists.SelectableViewHolder
import models.ItemGroup
import ui.bindings.SearchPanelBinding

/**
 * Dispatches on kind, and each branch casts target, parent and extra to different types. A
 * mismatched trio throws ClassCastException on click. Any kind other than 0 to 3 takes the last
 * branch.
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
            1 -> {
                val holder = target as GroupViewHolder
                val adapter = parent as GroupListAdapter
                val group = extra as ItemGroup
                // The position is read at click time, not at bind time, so earlier insertions or
                // removals are already counted.
                val position = holder.adapterPosition
                val items = group.items
                // replace the group row with its items
                adapter.items.removeAt(position)
                // An empty group only loses its row. Otherwise the first item reuses the group's
                // slot. For example, a group at 3 with 4 items changes row 3 and inserts rows 4 to
                // 6.
                if (items.size == 0) {
                    adapter.notifyItemRemoved(position)
                } else {
                    adapter.items.addAll(position, items)
                    adapter.notifyItemChanged(position)
                    adapter.notifyItemRangeInserted(position + 1, items.size - 1)
                }
            }
            2 -> {
                val details = target as MapCacheDetails
                val adapter = parent as SelectableListAdapter
                val holder = extra as SelectableViewHolder
                // The files are deleted before the row is removed from the list.
                details.file.deleteRecursively()
                val items = adapter.items
                // Both position reads come before notifyItemRemoved, so they give the same index.
                // Afterwards the remaining count is passed to the selection handler.
                items.removeAt(holder.bindingAdapterPosition)
                adapter.notifyItemRemoved(holder.bindingAdapterPosition)
                (adapter.onItemSelected as CacheCountHandler).invoke(items.size)
            }
            3 -> {
                val waypointDialog = target as WaypointDialog
                val ref = parent as Ref.ObjectRef<*>
                val binding = extra as SearchPanelBinding
                // The pro flag is passed into the dialog. The chosen icon comes back through
                // DialogResultCallback kind 4 with the ref and binding.
                val pro = waypointDialog.sharedViewModel.cryptoPreferences.isPro()
                val dialog = ChangeIconDialog.newInstance("", pro)
                dialog.onIconSelected = DialogResultCallback(ref, 4, binding, waypointDialog)
                dialog.show(waypointDialog.requireActivity().supportFragmentManager, "ChangeIconDialog")
            }
            else -> {
                val adapter = target as SelectableListAdapter
                val holder = parent as OfflineMapViewHolder
                // The map sent on is looked up by the holder's current position. Only the
                // downloaded flag comes from the item captured at bind time.
                val clickedMap = extra as OfflineMapItem
                (adapter.onItemSelected as DownloadOfflineMapHandler).invoke(
                    DownloadConfirmAction(adapter.items[holder.bindingAdapterPosition] as OfflineMapItem, clickedMap.downloaded)
                )
            }
        }
    }
}
