package app.maps.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.ColorSwatchAdapter
import app.maps.dialogs.ColorSwatchViewHolder
import com.dallefen.haiker.model.Photo

/**
 * kind is fixed by the constructor that ran: 0 for the photo grid, 1 for the colour swatches.
 */
internal class ClickDispatcher : View.OnClickListener {
    private val kind: Int
    private val owner: RecyclerView.Adapter<*>
    private val target: Any
    private val position: Int

    constructor(owner: PhotoGridAdapter, target: Photo, pos: Int) {
        this.kind = 0
        this.owner = owner
        this.target = target
        this.position = pos
    }

    constructor(owner: ColorSwatchAdapter, pos: Int, target: ColorSwatchViewHolder) {
        this.kind = 1
        this.owner = owner
        this.position = pos
        this.target = target
    }

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val adapter = owner as PhotoGridAdapter
                val photo = target as Photo
                (adapter.callback as (Photo, Int) -> Unit).invoke(photo, position)
            }

            else -> {
                val adapter = owner as ColorSwatchAdapter
                val holder = target as ColorSwatchViewHolder
                // The old and new swatches are both redrawn, so only one shows as selected.
                val old = adapter.selectedColor
                adapter.selectedColor = position
                adapter.listener(position)
                adapter.notifyItemChanged(adapter.colors.indexOf(old))
                adapter.notifyItemChanged(holder.adapterPosition)
            }
        }
    }
}
