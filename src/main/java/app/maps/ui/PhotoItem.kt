package app.maps.ui

import com.dallefen.haiker.model.Photo

/**
 * toString prints "PhotoData", the same as GalleryPhotoItem, so logs don't distinguish them.
 */
internal data class PhotoItem(val photo: Photo) : GridItem() {
    override fun toString() = "PhotoData(photo=$photo)"
}
