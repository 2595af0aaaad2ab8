/*
 * Shows offline map entries in rows built in code and turns a tap into a MapAction for the owner.
 * Each row comes from textRow with a name, a details line and a check icon. Binding fills these
 * views from items, and the click handler looks the item up again when the row is tapped. A Map
 * entry yields a DownloadMapAction that carries its downloaded flag, and any other type yields an
 * OpenFolderAction.
 */
package ui.adapters

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import adapters.textRow
import androidx.recyclerview.widget.RecyclerView
import com.dallefen.haiker.R
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadMapAction
import com.dallefen.haiker.wrappers.mapsforge.offline.MapAction
import com.dallefen.haiker.wrappers.mapsforge.offline.OfflineMap
import com.dallefen.haiker.wrappers.mapsforge.offline.OfflineMapItem
import com.dallefen.haiker.wrappers.mapsforge.offline.OpenFolderAction

/**
 * Rows of the offline map download screen: the Back entry and folders open their folder, a map
 * (with its date and size, and a check when it is downloaded already) asks to download it.
 */
class MapCacheAdapter(val onItemSelected: (MapAction) -> Unit) :
    RecyclerView.Adapter<MapCacheAdapter.OfflineMapViewHolder>() {

    /**
     * The setter is the default one, so assigning a new list does not refresh the rows. The owner
     * has to notify the adapter afterwards.
     */
    var items: List<OfflineMapItem> = emptyList()

    class OfflineMapViewHolder(val row: LinearLayout, val name: TextView, val details: TextView,
                               val downloaded: ImageView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfflineMapViewHolder {
        val context = parent.context
        val name = TextView(context)
        val details = TextView(context)
        // The check image is set once here; binding only toggles its visibility.
        val downloaded = ImageView(context).apply { setImageResource(R.drawable.ic_check) }
        return OfflineMapViewHolder(textRow(name, details, downloaded), name, details, downloaded)
    }

    override fun onBindViewHolder(holder: OfflineMapViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        val isMap = item.type == OfflineMap.Type.Map
        // Entries that are not maps get empty details set to GONE, so their row shrinks to the
        // name alone.
        holder.details.text = if (isMap) "${item.date}  ${item.size}" else ""
        holder.details.visibility = if (isMap) android.view.View.VISIBLE else android.view.View.GONE
        holder.downloaded.visibility = if (item.downloaded) android.view.View.VISIBLE else android.view.View.GONE
        holder.row.setOnClickListener {
            // The position is read at tap time rather than captured at bind time, so a row that
            // moved without being rebound still reports the item it shows now.
            val current = items[holder.bindingAdapterPosition]
            onItemSelected(
                if (current.type == OfflineMap.Type.Map) DownloadMapAction(current, current.downloaded)
                else OpenFolderAction(current)
            )
        }
    }

    override fun getItemCount(): Int = items.size
}
