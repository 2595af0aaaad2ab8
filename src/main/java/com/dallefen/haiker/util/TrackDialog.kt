package com.dallefen.haiker.util

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.r_2
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import ui.bindings.InputRowBinding
import com.dallefen.haiker.R
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.photo.PhotoSourcePicker
import com.dallefen.haiker.vm.MainViewModel
import gallery.AddPhotoItem
import app.maps.ui.GalleryPhotoItem
import app.maps.ui.PhotoGridAdapter
import kotlin.jvm.internal.Ref
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.io.Serializable

/**
 * Photos added while the dialog is open stay in this fragment's own list, and the OK result
 * carries that list.
 */
class TrackDialog: r_2() {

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

    override fun h(): Dialog {

        // Callers must put a Data under "data". A missing argument makes this cast throw before
        // anything is built.
        val data = arguments?.getSerializable("data") as Data

        val binding: InputRowBinding

        binding = InputRowBinding.inflate(layoutInflater, null, false)

        val ly = binding.root as LinearLayout

        // Holds the starting color. The tint, the color picker and the OK result all read it from
        // here.
        val colorR = Ref.IntRef()
        colorR.element = data.color

        // Working copy of the photos. Add-photo callbacks append to it, and both the picker and
        // the result receive it.
        photos.addAll(data.photos)

        photoController = PhotoSourcePicker(this@TrackDialog, photoManager)

        binding.nameTextView.setText(data.name)
        binding.descriptionTextView.setText(data.description)
        photoThumbnailAdapter = PhotoGridAdapter(
            onPhotoClick = { photo ->
                onPhotoClick?.invoke(photos, photo, PhotoAction.Open, null)
            },
            onAddPhotoClick = {
                onAddPhotoClick(TakePictureMode.PhotosOnly)
            }
        )
        binding.photoRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.photoRecyclerView.adapter = photoThumbnailAdapter
        submitPhotos()

        tintBackground(binding, colorR.element)

        binding.colorView.setOnClickListener {
            // Opens the color picker with whatever is typed now, titled "Figure name". This dialog
            // stays open underneath.
            DialogShow.pickTrackColorDialog(
                this@TrackDialog,
                Data(
                    title = "Figure name",
                    name = binding.nameTextView.text!!.toString(),
                    description = binding.descriptionTextView.text!!.toString(),
                    color = colorR.element,
                    figureType = data.figureType,
                    photos = photos
                )
            ).show(parentFragmentManager, "edit_figure")
        }

        val builder = N3.b_2(requireContext())
        // Вид и заголовок диалога задаются напрямую в параметрах построителя
        val params = builder.d as g.h
        params.s = ly
        params.e = data.title
        builder.B(getString(R.string.okay), null)
        builder.y(getString(R.string.cancel))
        builder.j().let { dialog ->
            dialog.setOnShowListener {
                // Buttons are wired once the dialog is shown. These listeners replace the default
                // button handling, so the dialog closes only through the dismiss() calls below.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { view ->
                    val newData = Data(
                        title = data.title,
                        name = binding.nameTextView.text.toString(),
                        description = binding.descriptionTextView.text.toString(),
                        color = colorR.element,
                        figureType = data.figureType,
                        photos = photos
                    )

                    // Sent before dismiss(), through the parent manager, so listeners keyed
                    // TRACK_EDIT_DIALOG_REQUEST_KEY get the edited Data.
                    parentFragmentManager.setFragmentResult(
                        TRACK_EDIT_DIALOG_REQUEST_KEY,
                        bundleOf(TRACK_EDIT_DIALOG_RESULT_KEY to newData)
                    )

                    dismiss()

                }


                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { view ->
                    dismiss()
                }

            }
            return dialog
        }
    }

    private lateinit var photoThumbnailAdapter: PhotoGridAdapter

    /**
     * Опубликовать в [photoThumbnailAdapter] список фотографий
     */
    fun submitPhotos() {
        // The add tile always comes first and photos follow in insertion order. With no photos the
        // strip holds only the add tile.
        photoThumbnailAdapter.submitList(buildList {
            add(AddPhotoItem)
            addAll(photos.map { photo -> GalleryPhotoItem(photo) })
        })
    }

    private fun onAddPhotoClick(photoMode: TakePictureMode) {
        photoController.pickPhotoSource(photoMode) {
            // Only the choose and shared branches call updateResult. A camera photo reaches the
            // caller only through the OK result.
            when (this) {
                is TakePicture -> {
                    loadingViewController.showLoading {
                        val photo = onTakePictureRequested(
                            cameraImageName = viewModel.newId(),
                            photoDirectory = photoManager.figuresPhotosDirectory,
                            previewName = null,
                            makePreview = true
                        )

                        photos.add(photo)
                        submitPhotos()
                        loadingViewController.stopLoading {
                        }
                    }
                }
                is ChoosePicture -> {
                    onLoadPictureRequested(photoManager.figuresPhotosDirectory) { photo ->
                        photos.add(photo)
                        submitPhotos()
                        updateResult()
                    }
                }
                is TakeSharedPictures -> {
                    loadingViewController.showLoading {
                        // Loads run one by one in URI order, then all results are appended with a
                        // single submit. An empty URI list still submits and publishes.
                        sharedPicturesUris.map { uri ->
                            photoManager.loadPhotoFromUri(
                                sourceContentUri = uri,
                                pictureName = viewModel.newId(),
                                photoDirectory = photoManager.figuresPhotosDirectory,
                                previewName = null
                            )
                        }.let { newPhotos ->
                            photos.addAll(newPhotos)
                            submitPhotos()
                            updateResult()
                            loadingViewController.stopLoading {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fires while the dialog stays open, separate from the OK result. The request key and bundle
     * key are the same constant.
     */
    private fun updateResult() = setFragmentResult(
        TRACK_PHOTOS_UPDATED_KEY,
        bundleOf(TRACK_PHOTOS_UPDATED_KEY to PhotosUpdatedEvent(photos =photos))
    )

    /**
     * Reuses the view's GradientDrawable or installs a new one. Radius 8 and stroke 2 are pixels,
     * not dp.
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

}
