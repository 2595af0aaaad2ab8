/*
 * Shows a dialog for editing a figure's name, description, color and photos, seeded from the
 * Serializable Data passed under the "data" argument. The photos are copied into the photos field
 * and shown in a horizontal strip through submitPhotos. The color swatch is tinted from the
 * current color, and a tap on it hands a snapshot Data and the shared colorR holder to
 * DialogButtonListener. OK builds a new Data from the fields, colorR and photos, publishes it as a
 * fragment result and to listener, then dismisses; Cancel only dismisses.
 */
package com.dallefen.haiker.util

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import ui.bindings.InputRowBinding
import com.dallefen.haiker.R
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.photo.PhotoSourcePicker
import com.dallefen.haiker.vm.MainViewModel
import app.maps.ui.ConsentLock
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.maps.ui.GalleryPhotoItem
import app.maps.ui.PhotoGridAdapter
import kotlin.jvm.internal.Ref
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.io.Serializable

class TrackDialog: DialogFragment() {

    private val viewModel: MainViewModel by sharedViewModel()
    private val photoManager: PhotoManager by inject()

    val repository: AnalyticsLogger by inject()

    val photos: ArrayList<Photo> = ArrayList()
    private lateinit var photoController: PhotoSourcePicker
    var onPhotoClick : ((List<Photo>, Photo, PhotoAction, View?) -> Unit)? = null

    data class Data(
        val title: String = "",
        val name: String = "",
        val description: String = "",
        val color: Int = Color.RED,
        val figureType: FigureType = FigureType.Track,
        val photos: List<Photo> = emptyList(),
    ) : Serializable

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Callers must put a Data under "data", because the non-null cast throws when the argument
        // is absent.
        val data = arguments?.getSerializable("data") as Data

        val binding: InputRowBinding

        binding = InputRowBinding.inflate(layoutInflater, null, false)

        val ly = binding.root as LinearLayout

        // The IntRef is one mutable cell shared by the swatch click handler and the OK handler, so
        // the value held in colorR.element when OK is pressed becomes the result color.
        val colorR = Ref.IntRef()
        colorR.element = data.color

        photos.addAll(data.photos)

        photoController = PhotoSourcePicker(this@TrackDialog, photoManager)

        binding.nameTextView.setText(data.name)
        binding.descriptionTextView.setText(data.description)
        // The adapter has to be assigned before submitPhotos below, because the field is lateinit
        // and reading it earlier throws UninitializedPropertyAccessException. The first callback
        // starts the add-photo flow, and the second passes the tapped photo with the whole list to
        // onPhotoClick.
        photoThumbnailAdapter = PhotoGridAdapter(
            {
                onAddPhotoClick(TakePictureMode.PhotosOnly)
            },
            { photo ->
                onPhotoClick?.invoke(photos, photo, PhotoAction.Open, null)
            }
        )
        binding.photoRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.photoRecyclerView.adapter = photoThumbnailAdapter
        submitPhotos()

        tintBackground(binding, colorR.element)

        binding.colorView.setOnClickListener {
            // The snapshot uses the title "Figure name" and the texts typed so far, and it holds
            // the dialog's own photos list itself rather than a copy.
            DialogButtonListener(
                colorR,
                Data(
                    title = "Figure name",
                    name = binding.nameTextView.text!!.toString(),
                    description = binding.descriptionTextView.text!!.toString(),
                    color = colorR.element,
                    figureType = data.figureType,
                    photos = photos
                ),
                this@TrackDialog,
                binding,
                1
            ).onClick(it)
        }

        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setView(ly)
        builder.setTitle(data.title)
        // The buttons get null listeners here and real ones after show, because AlertDialog's
        // default button handling would dismiss on its own; the overriding listeners let the code
        // decide when to dismiss.
        builder.setPositiveButton(getString(R.string.okay), null)
        builder.setNegativeButton(getString(R.string.cancel), null)
        builder.create().let { dialog ->
            dialog.setOnShowListener {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { view ->
                    val newData = Data(
                        title = data.title,
                        name = binding.nameTextView.text.toString(),
                        description = binding.descriptionTextView.text.toString(),
                        color = colorR.element,
                        figureType = data.figureType,
                        photos = photos
                    )

                    // Listeners registered on the parent fragment manager under the request key
                    // get newData in the bundle under TRACK_EDIT_DIALOG_RESULT_KEY, and the
                    // listener property is called as well, so both paths receive the same data.
                    parentFragmentManager.setFragmentResult(
                        TRACK_EDIT_DIALOG_REQUEST_KEY,
                        bundleOf(TRACK_EDIT_DIALOG_RESULT_KEY to newData)
                    )
                    listener?.invoke(newData)

                    dismiss()

                }


                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { view ->
                    dismiss()
                }

            }
            // Returns the dialog from inside let, so this is the method's only exit.
            return dialog
        }
    }

    private lateinit var photoThumbnailAdapter: PhotoGridAdapter

    /**
     * Опубликовать в [photoThumbnailAdapter] список фотографий
     */
    fun submitPhotos() {
        // The list starts with ConsentLock, followed by one GalleryPhotoItem per photo in order,
        // so three photos give four items.
        photoThumbnailAdapter.submitList(buildList {
            add(ConsentLock)
            addAll(photos.map { photo -> GalleryPhotoItem(photo) })
        })
    }

    /**
     * Uses photoController, which is lateinit, so this only works after onCreateDialog has created
     * it, which the adapter callback guarantees.
     */
    private fun onAddPhotoClick(photoMode: TakePictureMode) {
        // Picked photos are appended and shown; the caller gets them with the OK result.
        photoController.showSourcePicker(TrackPhotoHandler(this, 1))
    }

    /**
     * The same constant serves as the request key and as the bundle key, and the event wraps the
     * photos list itself.
     */
    private fun updateResult() = setFragmentResult(
        TRACK_PHOTOS_UPDATED_KEY,
        bundleOf(TRACK_PHOTOS_UPDATED_KEY to PhotosUpdatedEvent(photos =photos))
    )

    /**
     * Reuses the swatch's GradientDrawable if it has one and installs a new one otherwise. Either
     * way the swatch gets the color fill, an 8 px corner radius and a 2 px gray stroke.
     */
    private fun tintBackground(
        binding: InputRowBinding,
        color: Int,
    ) {
        (binding.colorView.background as? GradientDrawable
            ?: GradientDrawable().also { binding.colorView.background = it }).apply {
            setColor(color)
            cornerRadius = 8f
            setStroke(2, Color.GRAY)
        }
    }

    /** Gets the edited data when OK is pressed. */
    var listener: ((Data) -> Unit)? = null

    /**
     * Keys shared with the code that listens for this dialog's results.
     */
    companion object {
        const val TRACK_EDIT_DIALOG_REQUEST_KEY = "track_edit_dialog_request"
        const val TRACK_EDIT_DIALOG_RESULT_KEY = "track_edit_dialog_result"
        const val TRACK_PHOTOS_UPDATED_KEY = "track_photos_updated"
    }

    /** The photos of the open dialog, sent while it stays open. */
    data class PhotosUpdatedEvent(val photos: List<Photo>) : Serializable

    /** What a tap on a photo of the strip asks for. */
    enum class PhotoAction { Open }

    /** Which sources the add-photo tile offers. */
    enum class TakePictureMode { PhotosOnly }
}
