/*
 * Wraps one Photo as a photo entry in PhotoGridAdapter's strip.
 */
package app.maps.ui

import com.dallefen.haiker.model.Photo

internal data class GalleryPhotoItem(val photo: Photo) : StripItem() {
    override fun toString() = "PhotoData(photo=$photo)"
}
