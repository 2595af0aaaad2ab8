package com.dallefen.haiker.util

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallefen.haiker.Config
import com.dallefen.haiker.R
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.photo.PhotoSourcePicker
import com.dallefen.haiker.util.coordinates.UtmCoordinate
import com.dallefen.haiker.vm.MainViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ui.bindings.SearchPanelBinding
import format.NumberRounding
import app.maps.ui.ActionClickListener3
import app.maps.ui.ConsentLock
import app.maps.ui.GalleryPhotoItem
import app.maps.ui.PhotoGridAdapter
import geo.CoordinateConversions
import logging.Logger2
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import extensions.ViewUtils
import java.io.Serializable
import java.text.DecimalFormat
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

class WaypointDialog : DialogFragment() {
    private val sharedViewModel: MainViewModel by sharedViewModel()
    val preferences: Preferences by inject()
    private val elevationConverter: UnitFormatter by inject()

    private val photoManager: PhotoManager by inject()
    val waypointHelper: AnalyticsLogger by inject()

    var onConfirm: ((String, String, MapPoint, String, List<Photo>) -> Unit)? = null

    /**
     * This is a working copy. Adding or removing photos here leaves data.photos unchanged.
     */
    val photos = ArrayList<Photo>()
    
    lateinit var photoThumbnailAdapter: PhotoGridAdapter
    lateinit var dialogBinding: SearchPanelBinding
    
    lateinit var photoPicker: PhotoSourcePicker

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The arguments must hold a Data under "data". A missing bundle or key fails this non-null
        // cast and the dialog is never created.
        val data = arguments?.getSerializable("data") as WaypointDialog.Data
        val view = layoutInflater.inflate(R.layout.search_panel, null, false)
        dialogBinding = SearchPanelBinding.bind(view)

        // Preload photos
        photos.addAll(data.photos)

        photoPicker = PhotoSourcePicker(this, photoManager)

        // Tapping a photo removes every entry with that id, so duplicates of one photo go
        // together.
        photoThumbnailAdapter = PhotoGridAdapter(
            { photoPicker.showSourcePicker(WaypointPhotoHandler(this, 1)) },
            WaypointPhotoHandler(this, 0)
        )

        dialogBinding.resultList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        dialogBinding.resultList.adapter = photoThumbnailAdapter

        refreshPhotoList()


        dialogBinding.nameInput.setText(data.name)
        dialogBinding.descriptionInput.setText(data.description)

        dialogBinding.elevationInputLayout.hint = String.format(
            Locale.US,
            "%s, %s",
            getString(R.string.elevationWord),
            preferences.elevationUnitSystem.unit
        )

        val elevation = data.mapPoint.elevation
        val unitSystem = preferences.elevationUnitSystem
        val formattedElevation = if (elevation.isNaN()) {
            0.0
        } else {
            val converted = elevationConverter.convertElevation(elevation)
            when (unitSystem) {
                ElevationUnitSystem.Meters -> converted.roundToInt().toDouble()
                // Kilometres keep three decimals, which is metre precision. Metres and feet are
                // rounded to whole units.
                ElevationUnitSystem.Kilometers -> NumberRounding.round(converted, 3)
                ElevationUnitSystem.Feet -> converted.roundToInt().toDouble()
            }
        }
        // An unknown (NaN) elevation and one that rounds to zero both leave the field blank. For
        // example, 0.4 m rounds to 0 and shows nothing, just like a missing value.
        if (formattedElevation != 0.0) {
            // "0.###" prints up to three fraction digits and drops trailing zeros, so 350.0 shows
            // "350" and 1.2 shows "1.2". The separator comes from Config.decimalFormatSymbols.
            dialogBinding.elevationInput.setText(
                DecimalFormat("0.###", Config.decimalFormatSymbols).format(formattedElevation)
            )
        }

        when (preferences.coordinatesSystem) {
            CoordinatesSystem.DD -> {
                ViewUtils.show(dialogBinding.ddFormat.root)
                // Decimal degrees are shown with six fraction digits.
                dialogBinding.ddFormat.latitudeInput.setText(NumberRounding.round(data.mapPoint.latitude, 6).toString())
                dialogBinding.ddFormat.longitudeInput.setText(NumberRounding.round(data.mapPoint.longitude, 6).toString())
            }

            CoordinatesSystem.DMS -> {
                ViewUtils.show(dialogBinding.dmsFormat.root)
                val dmsCoordinate = DmsCoordinate(
                    CoordinateConversions.toDms(data.mapPoint.latitude, CardinalDirection.Latitude),
                    CoordinateConversions.toDms(data.mapPoint.longitude, CardinalDirection.Longitude)
                )
                // A failure while filling the DMS fields is only logged. Fields after the failing
                // one stay empty, and the dialog still opens.
                try {
                    dialogBinding.dmsFormat.latDegreesInput.setText(dmsCoordinate.latitude.degrees)
                    dialogBinding.dmsFormat.latMinutesInput.setText(dmsCoordinate.latitude.minutes)
                    dialogBinding.dmsFormat.latSecondsInput.setText(dmsCoordinate.latitude.seconds)
                    dialogBinding.dmsFormat.latDeclarationInput.setSelection(
                        resources.getStringArray(R.array.declaration_lat).indexOf(dmsCoordinate.latitude.direction)
                    )
                    dialogBinding.dmsFormat.lngDegreesInput.setText(dmsCoordinate.longitude.degrees)
                    dialogBinding.dmsFormat.lngMinutesInput.setText(dmsCoordinate.longitude.minutes)
                    dialogBinding.dmsFormat.lngSecondsInput.setText(dmsCoordinate.longitude.seconds)
                    dialogBinding.dmsFormat.lngDeclarationInput.setSelection(
                        resources.getStringArray(R.array.declaration_lng).indexOf(dmsCoordinate.longitude.direction)
                    )
                } catch (e: Exception) {
                    Logger2.logThrowable(e)
                }
            }

            CoordinatesSystem.DDM -> {
                ViewUtils.show(dialogBinding.dmFormat.root)
                val ddmCoordinate = DDMCoordinate(
                    CoordinateConversions.toDdm(data.mapPoint.latitude, CardinalDirection.Latitude),
                    CoordinateConversions.toDdm(data.mapPoint.longitude, CardinalDirection.Longitude)
                )
                // As with DMS, an error here is logged and the remaining DDM fields are left
                // empty.
                try {
                    dialogBinding.dmFormat.latDegreesInput.setText(ddmCoordinate.latitude.degrees)
                    dialogBinding.dmFormat.latMinutesInput.setText(ddmCoordinate.latitude.minutes)
                    dialogBinding.dmFormat.latDeclarationInput.setSelection(
                        resources.getStringArray(R.array.declaration_lat).indexOf(ddmCoordinate.latitude.direction)
                    )
                    dialogBinding.dmFormat.lngDegreesInput.setText(ddmCoordinate.longitude.degrees)
                    dialogBinding.dmFormat.lngMinutesInput.setText(ddmCoordinate.longitude.minutes)
                    dialogBinding.dmFormat.lngDeclarationInput.setSelection(
                        resources.getStringArray(R.array.declaration_lng).indexOf(ddmCoordinate.longitude.direction)
                    )
                } catch (e: Exception) {
                    Logger2.logThrowable(e)
                }
            }

            CoordinatesSystem.UTM -> {
                ViewUtils.show(dialogBinding.utmFormat.root)
                val utmCoordinate = UtmCoordinate.init(
                    data.mapPoint.latitude,
                    data.mapPoint.longitude
                )
                // A formatting failure leaves the UTM fields partly filled instead of aborting the
                // dialog.
                try {
                    dialogBinding.utmFormat.utmMapInput.setText(utmCoordinate.meta.format())
                    dialogBinding.utmFormat.utmEastInput.setText(utmCoordinate.easting.print())
                    dialogBinding.utmFormat.utmNorthInput.setText(utmCoordinate.northing.print())
                } catch (e: Exception) {
                    Logger2.logThrowable(e)
                }
            }
        }

        // Holder for the selected icon, shared with the listeners below
        val iconRef = Ref.ObjectRef<String>()
        // The waypoint's own icon wins. The preference default is used only when the data carries
        // none.
        iconRef.element = data.waypointIcon ?: preferences.defaultWaypointIcon
        val bmp = WaypointIconUtils.getWaypointIconBlocking(
            requireContext(),
            iconRef.element,
            getString(R.string.waypoint_color)
        )
        dialogBinding.avatarImage.setImageBitmap(bmp)
        // The same iconRef goes to this listener and to the show listener, so an icon changed
        // through one is seen by the other.
        dialogBinding.saveButton.setOnClickListener(ActionClickListener3(this, 3, iconRef, dialogBinding))

        val dialog = MaterialAlertDialogBuilder(requireContext()).apply {
            this.setView(dialogBinding.root)
            this.setTitle(data.title)
            // A null listener gives the default click behaviour. The dialog's buttons can only be
            // reached once it is shown, which is when the listener below runs.
            this.setPositiveButton(data.positiveButtonText ?: getString(R.string.ok), null)
            this.setNegativeButton(getString(R.string.cancel), null)
        }.create()

        dialog.setOnShowListener(
            WaypointDialogShowListener(
                dialog,
                dialogBinding,
                this@WaypointDialog,
                iconRef,
                2
            )
        )

        return dialog
    }

    /**
     * The add tile always comes first, so the strip is never empty even with no photos. The whole
     * list is rebuilt on every change.
     */
    fun refreshPhotoList() {
        val items = mutableListOf<Any>()
        items.add(ConsentLock)
        items.addAll(photos.map { GalleryPhotoItem(it) })
        photoThumbnailAdapter.submitList(items)
        dialogBinding.resultList.visibility = View.VISIBLE
    }

    /**
     * Data travels through the fragment arguments by Java serialization. MapPoint and Photo must
     * therefore be serializable at runtime too. mapPoint has no default and must always be given.
     */
    data class Data(
        val title: String = "",
        val name: String = "",
        val description: String = "",
        val waypointIcon: String? = null,
        val mapPoint: MapPoint,
        val positiveButtonText: String? = null,
        val photos: List<Photo> = emptyList(),
    ) : Serializable
}
