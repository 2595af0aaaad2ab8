/*
 * Shows offline maps as cards, tinting the card whose path matches selectedMapPath and passing
 * taps to the listener. onCreateViewHolder inflates one card layout, finds the delete button and
 * name view, and wraps them in a CardBinding held by MapViewHolder2. onBindViewHolder reads each
 * item's path and name, sets the card colour, and reaches the adapter's selectedMapPath and
 * listener through the holder.
 */
package app.maps.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import com.dallefen.haiker.R
import com.dallefen.haiker.tiles.OfflineMapType
import com.dallefen.haiker.view.MapSelectionHandler
import androidx.viewbinding.ViewBindings
import ui.bindings.CardBinding

class MapListAdapter2(
	val selectedMapPath: String,
	val maps: List<Any>,
	val listener: MapSelectionHandler?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	
	override fun getItemCount() = maps.size
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_offline_map, parent, false)
		val card = view as CardView
		// Remembers which child view was looked up last, for the error message.
		var missingId = R.id.delete_button
		val deleteButton = ViewBindings.findChildViewById<View>(view, R.id.delete_button) as ImageButton?
		if (deleteButton != null) {
			// Switched before the second lookup, so a missing name view reports map_name in the
			// exception.
			missingId = R.id.map_name
			val nameView = ViewBindings.findChildViewById<View>(view, R.id.map_name) as TextView?
			if (nameView != null) {
				val binding = CardBinding(card, card, deleteButton, nameView)
				return MapViewHolder2(this, binding)
			}
		}
		val resourceName = view.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: " + resourceName)
	}
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// Every item must be an OfflineMapType despite the List<Any> type, or this cast throws.
		val map = maps[position] as OfflineMapType
		val holder2: MapViewHolder2 = holder as MapViewHolder2
		val highlighted: Boolean = map.path == holder2.adapter.selectedMapPath
		val colorRes: Int = if (highlighted) R.color.selected_map else R.color.transparent
		val binding = holder2.binding
		
		(binding.thirdView as CardView).setCardBackgroundColor(
			ContextCompat.getColor(binding.firstView.context, colorRes)
		)
		
		(binding.fourthView as TextView).text = map.name
		
		// firstView is the card and secondView the delete button, following the CardBinding order;
		// a null listener makes taps do nothing.
		binding.firstView.setOnClickListener { holder2.adapter.listener?.invoke(MapSelected(map)) }
		binding.secondView.setOnClickListener { holder2.adapter.listener?.invoke(MapDeleted(map)) }
	}
}
