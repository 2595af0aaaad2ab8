/*
 * On a click, casts the owner adapter's callback to a function of Photo and calls it with this
 * listener's photo.
 */
package app.maps.ui

import android.view.View
import com.dallefen.haiker.model.Photo

class PhotoClickListener(
    val owner: PhotoGridAdapter,
    val photo: Photo,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (mode != 0) {
            (owner.callback as (Photo) -> Unit)(photo)
        } else {
            (owner.callback as (Photo) -> Unit)(photo)
        }
    }
}
