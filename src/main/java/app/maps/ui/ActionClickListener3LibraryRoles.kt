package app.maps.ui

import adapters.GroupListAdapter
import callbacks.DialogResultCallback
import com.dallefen.haiker.util.contextOf
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadConfirmAction
import com.dallefen.haiker.wrappers.mapsforge.offline.OfflineMapViewHolder
import handlers.CacheCountHandler
import holders.GroupViewHolder
import lists.SelectableListAdapter
import lists.SelectableViewHolder
import models.ItemGroup
import ui.bindings.WaypointDialogBinding

/**
 * Code of ActionClickListener3 that the build leaves out: roles and branches that nothing in the app creates
 * (copies of library internals, or bodies the app has under other names). Not compiled; see README.
 */
private object ActionClickListener3LibraryRoles {
    // ---
 * mismatched trio throws ClassCastException on click. Any kind other than 0 to 3 takes the last
    // ---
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
    // ---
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
    // ---
                val binding = extra as WaypointDialogBinding
                // The pro flag is passed into the dialog. The chosen icon comes back through
                // DialogResultCallback kind 4 with the ref and binding.
                val pro = waypointDialog.sharedViewModel.cryptoPreferences.isPro()
                val dialog = ChangeIconDialog.newInstance("", pro)
                dialog.onIconSelected = DialogResultCallback(ref, 4, binding, waypointDialog)
    // ---
                val adapter = target as SelectableListAdapter
                val holder = parent as OfflineMapViewHolder
                // The map sent on is looked up by the holder's current position. Only the
                // downloaded flag comes from the item captured at bind time.
                val clickedMap = extra as OfflineMapItem
                (adapter.onItemSelected as DownloadOfflineMapHandler).invoke(
                    DownloadConfirmAction(adapter.items[holder.bindingAdapterPosition] as OfflineMapItem, clickedMap.downloaded)
}
