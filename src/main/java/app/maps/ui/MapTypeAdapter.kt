/*
 * Lists map types as cards, highlights the one whose id equals selectedId, and wires taps on each
 * card and its edit button. onCreateViewHolder inflates one layout, checks its required children
 * and wraps them in a ToolbarDrawerBinding held by MapTypeViewHolder. onBindViewHolder fills that
 * binding for each position. Only CustomOnlineMapType entries show the edit button and react to
 * long presses, which reach listener as an EditMapAction.
 */
package app.maps.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.dallefen.haiker.tiles.CustomOnlineMapType
import com.dallefen.haiker.tiles.MapType
import com.dallefen.haiker.view.MapSelectionHandler
import androidx.viewbinding.ViewBindings
import androidx.core.content.ContextCompat
import ui.bindings.ToolbarDrawerBinding

internal class MapTypeAdapter(
    val selectedId: String?,
    val maps: List<MapType>,
    val listener: MapSelectionHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = maps.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder below, which only builds MapTypeViewHolder.
        val photoViewHolder = holder as MapTypeViewHolder
        val map = maps[position]
        // Both numbers are colour resource ids resolved through ContextCompat, and the first is
        // used only when the map's id equals selectedId.
        val color = if (map.id == photoViewHolder.adapter.selectedId) {
            2131099707
        } else 2131101106
        val x = photoViewHolder.binding.primaryControl as CardView
        val y = photoViewHolder.binding.iconButton as ImageButton
        val z = photoViewHolder.binding.rootGroup as CardView
        x.setCardBackgroundColor(ContextCompat.getColor(z.context, color))
        val title = photoViewHolder.binding.titleView as TextView
        title.text = map.name
        val banner = photoViewHolder.binding.secondaryControl as ImageView
        banner.setImageResource(map.banner)
        // MapTypeClickListener gets kind 0 for the card and kind 1 for the edit button.
        z.setOnClickListener(MapTypeClickListener(photoViewHolder.adapter, map, 0))
        // The button's visibility and the long-press listener are both set on every bind, so a
        // recycled card never keeps the edit controls of a custom map bound to it earlier.
        val isEditable = map is CustomOnlineMapType
        y.visibility = if (isEditable) View.VISIBLE else View.GONE
        y.setOnClickListener(MapTypeClickListener(photoViewHolder.adapter, map, 1))
        if (isEditable) {
            val listener = LongClickDispatcher(
                0,
                photoViewHolder.adapter,
                map
            )
            z.setOnLongClickListener(listener)
        } else z.setOnLongClickListener(null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131492964, parent, false)
        val card = view as CardView
        // missingId follows the view being checked, in the order button, image, title, so the
        // exception names the first required child that is absent.
        var missingId = 2131296474
        val button = ViewBindings.findChildViewById<ImageButton>(view, 2131296474)
        if (button != null) {
            missingId = 2131296634
            val image = ViewBindings.findChildViewById<ImageView>(view, 2131296634)
            if (image != null) {
                missingId = 2131297076
                val title = ViewBindings.findChildViewById<TextView>(view, 2131297076)
                if (title != null) {
                    // The inflated card is passed twice, so two binding fields hold the same view.
                    val binding = ToolbarDrawerBinding(card, card, button, image, title)
                    return MapTypeViewHolder(this, binding)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
}
