package app.maps.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dallefen.haiker.model.Photo

/**
 * kind is fixed by the constructor: 0 for the photo grid (the colour picker's swatches set their
 * listener in ColorPickerDialog).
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

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val adapter = owner as PhotoGridAdapter
                val photo = target as Photo
                (adapter.callback as (Photo, Int) -> Unit).invoke(photo, position)
            }

        }
    }
}
