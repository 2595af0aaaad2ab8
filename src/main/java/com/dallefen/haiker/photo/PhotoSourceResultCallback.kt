/*
 * Receives the results of both launchers in PhotoSourcePicker. Kind 0 treats the result as a list
 * of gallery URIs, and any other kind treats it as the camera's success flag, paired with the
 * picker's stored cameraImageUri. In both cases PhotoManager saves the URIs inside the fragment's
 * lifecycle scope, and the saved photos go to the picker's current callback.
 */
package com.dallefen.haiker.photo

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import androidx.activity.result.ActivityResultCallback
import kotlinx.coroutines.launch

class PhotoSourceResultCallback<T>(
    private val kind: Int,
    private val picker: PhotoSourcePicker
) : ActivityResultCallback<T> {
    override fun onActivityResult(result: T) {
        when (kind) {
            // 0: Gallery Callback — result: List<Uri>
            0 -> {
                // Unchecked cast; it holds only because kind 0 is paired with the
                // PickMultipleVisualMedia launcher.
                val uris = result as List<Uri>
                // An empty list, as returned when the user backs out of the picker, saves nothing
                // and leaves the callback uncalled.
                if (uris.isNotEmpty()) {
                    // Runs in the fragment's lifecycleScope, so the save and the callback are
                    // cancelled if the fragment is destroyed first.
                    picker.fragment.lifecycleScope.launch {
                        val photos = picker.photoManager.savePhotos(uris)
                        picker.callback?.invoke(photos)
                    }
                }
            }
            // 1: Camera Callback — result: Boolean (success)
            else -> {
                val success = result as Boolean
                if (success) {
                    val uri = picker.cameraImageUri
                    if (uri != null) {
                        picker.fragment.lifecycleScope.launch {
                            val photos = picker.photoManager.savePhotos(listOf(uri))
                            picker.callback?.invoke(photos)
                        }
                    }
                }
            }
        }
    }
}
