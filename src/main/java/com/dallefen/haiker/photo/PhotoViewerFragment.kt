/*
 * Shows a list of photos full screen in a ViewPager2, one page per photo, starting at the page
 * given as "position". The list and the position come from the arguments that newInstance writes,
 * so the fragment must be created through newInstance. Without those arguments, requireArguments
 * throws. Paging keeps currentIndex and the "n / total" counter in step. The close, share and
 * delete buttons each get a PhotoViewerClickListener that holds this fragment and a numeric code.
 */
package com.dallefen.haiker.photo

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.dallefen.haiker.R
import com.dallefen.haiker.adapter.PhotoPagerAdapter
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.util.PhotoManager
import org.koin.android.ext.android.inject

/**
 * Shows a figure's photos full screen, one page each, from "position": close, share and delete
 * (PhotoViewerClickListener). A deletion removes the photo's files and hands the remaining list to
 * onPhotosChanged, which saves it with the figure.
 */
class PhotoViewerFragment : Fragment(R.layout.fragment_photo_viewer) {

    /**
     * Injected lazily by Koin.
     */
    val photoManager: PhotoManager by inject()

    /**
     * The fragment's own copy of the argument list, which also sets the counter's total.
     */
    val photos = ArrayList<Photo>()

    /**
     * Starts at the "position" argument and then follows the page the pager selects.
     */
    var currentIndex = 0

    /** Receives the photos left after a deletion. */
    var onPhotosChanged: ((List<Photo>) -> Unit)? = null

    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: Binding

    /**
     * requireViewById throws if fragment_photo_viewer lacks any of these ids.
     */
    class Binding(view: View) {
        val pager: ViewPager2 = view.requireViewById<ViewPager2>(R.id.pager)
        val counterText: TextView = view.requireViewById<TextView>(R.id.counter_text)
        val closeButton: ImageButton = view.requireViewById<ImageButton>(R.id.close_button)
        val shareButton: ImageButton = view.requireViewById<ImageButton>(R.id.share_button)
        val deleteButton: ImageButton = view.requireViewById<ImageButton>(R.id.delete_button)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = Binding(view)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        photos.addAll(requireArguments().getSerializable("photos") as ArrayList<Photo>)
        currentIndex = requireArguments().getInt("position")
        // The adapter is given its own copy, so later changes to photos do not reach it by
        // themselves.
        binding.pager.adapter = PhotoPagerAdapter(ArrayList(photos))
        // False jumps straight to the page, with no scroll animation.
        binding.pager.setCurrentItem(currentIndex, false)
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentIndex = position
                updateCounter()
            }
        })
        // All three buttons use the same listener class and are told apart only by the code: 0
        // close, 1 share, 2 delete.
        binding.closeButton.setOnClickListener(PhotoViewerClickListener(0, this))
        binding.shareButton.setOnClickListener(PhotoViewerClickListener(1, this))
        binding.deleteButton.setOnClickListener(PhotoViewerClickListener(2, this))
        updateCounter()
    }

    fun updateCounter() {
        // Shown 1-based: index 0 of five photos reads "1 / 5".
        binding.counterText.text = "${currentIndex + 1} / ${photos.size}"
    }

    companion object {
        fun newInstance(photos: List<Photo>, position: Int, onPhotosChanged: ((List<Photo>) -> Unit)?): PhotoViewerFragment {
            val viewer = PhotoViewerFragment()
            viewer.arguments = Bundle().apply {
                putSerializable("photos", ArrayList(photos))
                putInt("position", position)
            }
            // The callback lives only on this instance, not in the arguments bundle, so a fragment
            // that the system recreates comes back with it null.
            viewer.onPhotosChanged = onPhotosChanged
            return viewer
        }
    }
}
