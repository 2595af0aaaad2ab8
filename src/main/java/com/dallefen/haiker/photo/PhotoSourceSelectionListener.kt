/*
 * Reacts to a choice in the source sheet. The gallery key launches the picker limited to images.
 * The camera key creates an empty JPEG file in the app's external pictures folder, exposes it
 * through a FileProvider URI stored on the picker and launches the camera with that URI. Any
 * exception while preparing the camera file is printed and reported with a short toast instead of
 * propagating.
 */
package com.dallefen.haiker.photo

import android.os.Environment
import android.widget.Toast
import androidx.core.content.FileProvider
import com.dallefen.haiker.R
import com.minibugdev.sheetselection.SheetSelectionItem
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PhotoSourceSelectionListener(
    private val picker: PhotoSourcePicker
) : (SheetSelectionItem, Int) -> Unit {
    override fun invoke(item: SheetSelectionItem, index: Int) {
        // Any key other than the two built in showSourcePicker falls through both branches and
        // does nothing.
        if (item.key == "GALLERY") {
            val request = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            picker.photoPickerLauncher.launch(request)
        } else if (item.key == "CAMERA") {
            val fragment = picker.fragment
            try {
                // createTempFile inserts random characters between prefix and suffix, so two
                // captures within the same second still get distinct files.
                val imageFile = File.createTempFile(
                    "JPEG_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())}_",
                    ".jpg",
                    fragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                )

                // The authority is the package name plus ".provider". PhotoViewerClickListener
                // builds the same string, so both depend on one provider registration that covers
                // this folder.
                picker.cameraImageUri = FileProvider.getUriForFile(
                    fragment.requireContext(),
                    "${fragment.requireContext().packageName}.provider",
                    imageFile
                )

                // The URI is stored on the picker before launching because the camera result
                // reports only success.
                picker.cameraImageUri?.let { uri ->
                    picker.cameraLauncher.launch(uri)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(
                    fragment.requireContext(),
                    R.string.photo_error_loading,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
