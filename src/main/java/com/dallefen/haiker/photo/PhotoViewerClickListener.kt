/*
 * A single listener class serves three controls of PhotoViewerFragment, selected by kind: 0 pops
 * the viewer off the back stack, 1 shares the photo at currentIndex, and any other value deletes
 * that photo. Deleting keeps the fragment's photo list, PhotoManager, the onPhotosChanged listener
 * and the pager adapter in step, and closes the viewer once the list is empty.
 */
package com.dallefen.haiker.photo

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import com.dallefen.haiker.R
import com.dallefen.haiker.adapter.PhotoPagerAdapter
import java.io.File

class PhotoViewerClickListener(
    private val kind: Int,
    private val fragment: PhotoViewerFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // 0: close the viewer
            0 -> {
                fragment.parentFragmentManager.popBackStack()
            }
            // 1: share the current photo
            1 -> {
                // getOrNull turns an out-of-range currentIndex into a no-op instead of a crash.
                val photo = fragment.photos.getOrNull(fragment.currentIndex)
                if (photo != null) {
                    try {
                        val file = File(photo.path)
                        val uri = FileProvider.getUriForFile(
                            fragment.requireContext(),
                            "${fragment.requireContext().packageName}.provider",
                            file
                        )
                        // The read-permission flag lets the receiving app open the content URI,
                        // which it could not read otherwise.
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "image/*"
                            putExtra(Intent.EXTRA_STREAM, uri)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        fragment.startActivity(
                            Intent.createChooser(intent, fragment.getString(R.string.share))
                        )
                    } catch (e: Exception) {
                        // getUriForFile throws IllegalArgumentException for a file outside the
                        // provider's configured paths; that and any failure to start the chooser
                        // end up here.
                        e.printStackTrace()
                        Toast.makeText(
                            fragment.context,
                            R.string.share_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            // else: delete the current photo
            else -> {
                val currentPhoto = fragment.photos.getOrNull(fragment.currentIndex)
                if (currentPhoto != null) {
                    // indexOf returns the first element equal to currentPhoto.
                    val currentIndex = fragment.photos.indexOf(currentPhoto)
                    if (currentIndex != -1) {
                        // Chosen before removal. Example: deleting index 2 of 3 gives 1, and index
                        // 0 of 3 gives 0. A lone photo gives -1, but that case closes the viewer
                        // instead.
                        val newIndex = when {
                            currentIndex > 0 -> currentIndex - 1
                            fragment.photos.size > 1 -> currentIndex
                            else -> -1
                        }

                        // Removed before notifying, so onPhotosChanged receives the list without
                        // the deleted photo.
                        fragment.photos.removeAt(currentIndex)

                        // Empty after removal means the deleted photo was the only one, so the
                        // viewer closes instead of moving the pager.
                        if (fragment.photos.isEmpty()) {
                            fragment.photoManager.deletePhoto(currentPhoto)
                            fragment.onPhotosChanged?.invoke(fragment.photos)
                            fragment.parentFragmentManager.popBackStack()
                        } else {
                            fragment.photoManager.deletePhoto(currentPhoto)
                            fragment.onPhotosChanged?.invoke(fragment.photos)
                            // The pager moves first, then the adapter's items are replaced with
                            // the shortened list, and the counter is refreshed last. Example: with
                            // 3 photos, deleting index 2 selects index 1 of the remaining 2.
                            fragment.binding.pager.setCurrentItem(newIndex, true)

                            // Cast assumes the pager's adapter is a PhotoPagerAdapter; any other
                            // adapter throws ClassCastException.
                            val adapter = fragment.binding.pager.getAdapter() as PhotoPagerAdapter
                            adapter.items.clear()
                            adapter.items.addAll(fragment.photos)
                            adapter.notifyDataSetChanged()
                            fragment.updateCounter()
                        }
                    }
                }
            }
        }
    }
}
