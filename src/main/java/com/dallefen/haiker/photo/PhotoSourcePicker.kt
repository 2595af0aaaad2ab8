/*
 * Offers a bottom sheet for choosing between the gallery and the camera, then passes the saved
 * photos to a callback the caller supplies. Construction registers the object as an observer of
 * the fragment's lifecycle. onCreate then registers two result launchers whose results go to
 * PhotoSourceResultCallback, with kind 0 for the gallery and 1 for the camera. showSourcePicker
 * stores the callback and shows a SheetSelection whose clicks reach PhotoSourceSelectionListener,
 * which starts one of the launchers. The callback, both launchers and cameraImageUri are shared
 * state that those two classes read and write.
 */
package com.dallefen.haiker.photo

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dallefen.haiker.R
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.util.PhotoManager
import com.minibugdev.sheetselection.SheetSelection
import com.minibugdev.sheetselection.SheetSelectionItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest

/**
 * Lets the user add photos from the gallery or the camera, chosen in a bottom sheet.
 */
class PhotoSourcePicker(
    val fragment: Fragment,
    val photoManager: PhotoManager
) : DefaultLifecycleObserver {

    /** Receives the photos the user picked. */
    var callback: ((List<Photo>) -> Unit)? = null

    /**
     * Assigned only in onCreate(), so launching before that throws UninitializedPropertyAccessException.
     */
    lateinit var photoPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    /**
     * Set alongside photoPickerLauncher in onCreate; TakePicture needs the destination URI as its
     * input, so cameraImageUri must be prepared before launching.
     */
    lateinit var cameraLauncher: ActivityResultLauncher<Uri>
    /**
     * Written by PhotoSourceSelectionListener just before each camera launch and read back in the
     * camera result, since that result carries only a Boolean.
     */
    var cameraImageUri: Uri? = null

    init {
        // The lifecycle then calls onCreate(), where both result launchers are registered.
        fragment.lifecycle.addObserver(this)
    }

    /**
     * The kind numbers must match the branches in PhotoSourceResultCallback: 0 casts the result to
     * List<Uri>, and any other value casts it to Boolean.
     */
    override fun onCreate(owner: LifecycleOwner) {
        photoPickerLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.PickMultipleVisualMedia(),
            PhotoSourceResultCallback(0, this)
        )

        cameraLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.TakePicture(),
            PhotoSourceResultCallback(1, this)
        )
    }

    /** Shows a bottom sheet with camera / gallery options. */
    fun showSourcePicker(onPhotosPicked: ((List<Photo>) -> Unit)) {
        // Replaced on every call, so results always go to the most recent caller, including
        // results from a launch started earlier.
        callback = onPhotosPicked

        // PhotoSourceSelectionListener compares against the keys "GALLERY" and "CAMERA"; renaming
        // one here leaves that option doing nothing.
        val items = listOf(
            SheetSelectionItem("GALLERY", fragment.getString(R.string.photo_choose_gallery), R.drawable.ic_panorama),
            SheetSelectionItem("CAMERA", fragment.getString(R.string.photo_take), R.drawable.ic_photo_camera)
        )

        val context = fragment.requireContext()
        // When the context is not a FragmentActivity this is null, and no sheet is shown even
        // though the callback was already stored.
        val supportFragmentManager =
            if (context is FragmentActivity) context.supportFragmentManager else null
        val title = fragment.getString(R.string.best_hiking_spot_photo)
        val listener = PhotoSourceSelectionListener(this)
        // The sheet can only be shown from an activity hosting fragments
        if (supportFragmentManager != null) {
            val sheetSelection = SheetSelection()
            // These argument keys are written out as literal strings and must match the keys
            // SheetSelection reads from its arguments.
            sheetSelection.arguments = Bundle().apply {
                putInt("SheetSelection:ARGS_THEME", R.style.SheetSelectionTheme)
                putString("SheetSelection:ARGS_TITLE", title)
                putParcelableArrayList("SheetSelection:ARGS_ITEMS", ArrayList(items))
                putInt("SheetSelection:ARGS_SELECTED_POSITION", -1)
                putBoolean("SheetSelection:ARGS_SHOW_DRAGGED_INDICATOR", false)
                putBoolean("SheetSelection:ARGS_SEARCH_ENABLED", false)
                putString("SheetSelection:ARGS_SEARCH_NOT_FOUND_TEXT", null)
            }
            sheetSelection.onItemClickListener = listener
            sheetSelection.show(supportFragmentManager, "SheetSelection:TAG")
        }
    }

}
