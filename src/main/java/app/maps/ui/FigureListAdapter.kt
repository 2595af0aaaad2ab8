/*
 * Shows ListMapFigure rows in a RecyclerView and can pull the Track figures out of its list.
 * onCreateViewHolder wraps a CardView row's five child views in a CardBinding2 inside a
 * MapViewHolder. The payload overload of onBindViewHolder fills in the texts, and its super call
 * then reaches the two-argument overload, which sets the drag handle from inSelectionMode.
 */
package app.maps.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.vm.ListMapFigure
import androidx.viewbinding.ViewBindings
import ui.bindings.CardBinding2
import extensions.setVisible

class FigureListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read by getItemCount, binding and getTracks; nothing in this adapter calls notify when this
     * list is changed.
     */
    val figures: ArrayList<ListMapFigure> = ArrayList()

    var tag: Any? = null

    var lastPosition = -1
    /**
     * Read only when a row binds, so a change shows only on rows bound after it.
     */
    var inSelectionMode = false
    /**
     * Builds a new list of the figures whose mapFigure is a Track, in list order: figures wrapping
     * [track A, a non-track, track B] give [A, B], and an empty adapter gives an empty list.
     */
    fun getTracks(): ArrayList<Track> {
        val figureList = ArrayList<Any>(figures.size)
        for (fig in figures) {
            figureList.add(fig.mapFigure)
        }
        val targetTracks = figureList.filterIsInstance(Track::class.java)
        val tracks = ArrayList<Track>()
        tracks.addAll(targetTracks)
        return tracks
    }
    override fun getItemCount(): Int {
        return figures.size
    }

    override fun getItemViewType(position: Int): Int {
        figures.size
        return super.getItemViewType(position)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as MapViewHolder
        val binding = holder.binding
        val dragView = binding.dragHandle
        // In selection mode the handle is shown (the list's ItemTouchHelper drags the rows).
        // Otherwise it is GONE and takes no space in the row.
        when (inSelectionMode) {
            true -> {
                dragView.visibility = View.VISIBLE
            }

            false -> {
                dragView.visibility = View.GONE
            }
        }

    }

    /**
     * missingId is set just before each lookup, so when a nested null check fails it still holds
     * the id that was searched for.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            2131492963, viewGroup, false
        )
        // Looks up each child view of the row; the id of the first missing one is reported
        var missingId = 2131296482
        val descriptionText = ViewBindings.findChildViewById<View>(view, 2131296482) as TextView?
        if (descriptionText != null) {
            missingId = 2131296755
            val metaText = ViewBindings.findChildViewById<View>(view, 2131296755) as TextView?
            if (metaText != null) {
                missingId = 2131296774
                val dragHandle = ViewBindings.findChildViewById<View>(view, 2131296774) as ImageView?
                if (dragHandle != null) {
                    missingId = 2131296806
                    val nameText = ViewBindings.findChildViewById<View>(view, 2131296806) as TextView?
                    if (nameText != null) {
                        missingId = 2131296909
                        val numberText = ViewBindings.findChildViewById<View>(view, 2131296909) as TextView?
                        if (numberText != null) {
                            // The root must be a CardView or this cast throws ClassCastException;
                            // children go in as description, meta, drag handle, name, number.
                            val binding = CardBinding2(
                                view as CardView, descriptionText, metaText, dragHandle, nameText, numberText
                            )
                            return MapViewHolder(binding)
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null; getResourceName turns the id into a readable
        // name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as MapViewHolder
        holder.isRecyclable
    }

    /**
     * RecyclerView's default payload overload forwards to the two-argument one, so the super call
     * at the end also sets the drag handle; payloads are not otherwise read.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder as MapViewHolder
        // The two reserved view types are not bound here
        val shouldNotBind = getItemViewType(position) in listOf(456789, 456790)
        if (shouldNotBind) return
        val mapFigure = figures[position]
        val binding = holder.binding
        val title = binding.numberText
        val meta = binding.metaText
        // One-based row number from the absolute adapter position: position 0 shows 1, position 9
        // shows 10.
        title.text = (holder.absoluteAdapterPosition + 1).toString()
        binding.nameText.text = mapFigure.mapFigure.figureName
        val description = binding.descriptionText
        description.text = mapFigure.mapFigure.figureDescription
        // setVisible is passed false when the description is empty; meta below uses the same test
        // on its own text.
        val isDefined = mapFigure.mapFigure.figureDescription.isNotEmpty()
        description.setVisible(isDefined)

        meta.text = mapFigure.meta
        meta.setVisible(mapFigure.meta.isNotEmpty())
        super.onBindViewHolder(holder, position, payloads)
    }
}
