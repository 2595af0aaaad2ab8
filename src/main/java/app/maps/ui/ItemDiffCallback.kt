/*
 * Gives DiffUtil item and content comparisons for four kinds of list data, chosen by the kind
 * number. Kind 0 compares MapWithCounts and kind 1 compares MyMap, matching items by id and
 * contents by equals; kind 2 compares GridItem rows and any other number compares StripItem rows.
 * An item of the wrong class for its kind fails the cast with ClassCastException.
 */
package app.maps.ui

import androidx.recyclerview.widget.DiffUtil
import com.dallefen.haiker.db.MapWithCounts
import com.dallefen.haiker.model.MyMap

/**
 * Selects the branch in both methods; the companion holds shared instances for kinds 0 and 1.
 */
class ItemDiffCallback<T : Any>(
    val kind: Int,
) : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(
        oldItem: T,
        newItem: T,
    ): Boolean =
        when (kind) {
            KIND_COUNTS -> (oldItem as MapWithCounts).id == (newItem as MapWithCounts).id
            KIND_MY_MAP -> (oldItem as MyMap).id == (newItem as MyMap).id
            // Photo rows match by photo id and any two label rows match; a photo against a label
            // is a different item, so DiffUtil removes one and inserts the other.
            KIND_GRID -> {
                val o = oldItem as GridItem
                val n = newItem as GridItem
                when {
                    o is PhotoItem && n is PhotoItem -> o.photo.id == n.photo.id
                    o is LabelItem && n is LabelItem -> true
                    else -> false
                }
            }
            else -> {
                val o = oldItem as StripItem
                val n = newItem as StripItem
                when {
                    o is ConsentLock && n is ConsentLock -> true
                    o is GalleryPhotoItem && n is GalleryPhotoItem -> o.photo.id == n.photo.id
                    else -> false
                }
            }
        }

    /**
     * DiffUtil calls this only for pairs already matched by areItemsTheSame; the annotation
     * silences the DiffUtilEquals lint check on these equality tests.
     */
    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(
        oldItem: T,
        newItem: T,
    ): Boolean =
        when (kind) {
            KIND_COUNTS -> (oldItem as MapWithCounts) == (newItem as MapWithCounts)
            KIND_MY_MAP -> (oldItem as MyMap) == (newItem as MyMap)
            KIND_GRID -> {
                val o = oldItem as GridItem
                val n = newItem as GridItem
                when {
                    o is PhotoItem && n is PhotoItem -> o.photo == n.photo
                    o is LabelItem && n is LabelItem -> true
                    else -> false
                }
            }
            else -> {
                val o = oldItem as StripItem
                val n = newItem as StripItem
                when {
                    o is ConsentLock && n is ConsentLock -> true
                    o is GalleryPhotoItem && n is GalleryPhotoItem -> o.photo == n.photo
                    else -> false
                }
            }
        }

    companion object {
        private const val KIND_COUNTS = 0
        private const val KIND_MY_MAP = 1
        private const val KIND_GRID = 2

        @JvmField val countsDiff = ItemDiffCallback<MapWithCounts>(KIND_COUNTS)

        @JvmField val mapDiff = ItemDiffCallback<MyMap>(KIND_MY_MAP)
    }
}
