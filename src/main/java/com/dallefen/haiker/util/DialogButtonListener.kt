/*
 * Handles button clicks for several dialogs from one class: the int kind picks a branch, and the
 * four Any fields hold that branch's views, dialogs and callbacks, which onClick casts back to
 * their types. Kind 0 checks one text field and hands its text to a callback. Kind 1 opens a color
 * picker for a track. Kind 2 packs a track's inputs into TrackDialog.Data, and any other kind
 * reads a waypoint's name, description, coordinates and elevation. Ref holders carry shared state
 * between clicks, such as the track color that kind 1 hands to the picker's listener and kind 2
 * reads when saving. In kind 0 and the waypoint branch the dialog is dismissed only after the
 * input passes its checks.
 */
package com.dallefen.haiker.util

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast
import ui.bindings.InputRowBinding
import ui.bindings.SearchPanelBinding
import com.dallefen.haiker.R
import com.dallefen.haiker.dialog.ColorPickerDialog
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.util.coordinates.UtmCoordinate
import com.dallefen.haiker.util.coordinates.UtmCoordinateValue
import com.dallefen.haiker.util.coordinates.UtmHelper
import com.google.android.material.textfield.TextInputEditText
import extensions.doubleValue
import extensions.textValue
import listeners.TrackColorListener
import logging.Logger2 as ErrorLogger
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import org.joda.time.DateTime

class DialogButtonListener : View.OnClickListener {
    /**
     * The first to fourth fields are untyped, and each branch of onClick casts them, so a listener
     * whose objects do not match its kind throws ClassCastException when clicked.
     */
    @JvmField
    val kind: Int
    @JvmField
    val first: Any
    @JvmField
    val second: Any
    @JvmField
    val third: Any
    @JvmField
    val fourth: Any

    /**
     * Fixes kind to 2 and stores the arguments in declaration order, so the track save branch
     * finds the binding, dialog, TrackDialog and color holder in first through fourth.
     */
    constructor(
        binding: InputRowBinding,
        dialog: androidx.appcompat.app.AlertDialog,
        trackDialog: TrackDialog,
        trackColor: Ref.IntRef
    ) {
        kind = 2
        first = binding
        second = dialog
        third = trackDialog
        fourth = trackColor
    }

    /**
     * The parameter order here is first, third, second, fourth, then kind, so positional callers
     * must pass the third slot before the second. For kind 0 that means field, context, dialog,
     * callback.
     */
    constructor(
        first: Any,
        third: Any,
        second: Any,
        fourth: Any,
        kind: Int
    ) {
        this.kind = kind
        this.first = first
        this.third = third
        this.second = second
        this.fourth = fourth
    }

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val input = first as TextInputEditText
                val context = third as Context
                val inputDialog = second as androidx.appcompat.app.AlertDialog
                val callback = fourth as (String) -> Unit
                val text = input.textValue()
                // An empty field gets an inline error and the dialog stays open. Only non-empty
                // text dismisses the dialog, and the dismissal happens before the callback runs.
                if (text.isEmpty()) {
                    input.error = context.getString(R.string.dialog_error_empty_field)
                } else {
                    inputDialog.dismiss()
                    callback(text)
                }
            }
            1 -> {
                val trackColor = first as Ref.IntRef
                val data = third as TrackDialog.Data
                val dialog = second as TrackDialog
                val binding = fourth as InputRowBinding
                // The picker starts from the color currently held in the shared IntRef. Its third
                // argument is true only when the track's figure type is Area.
                val colorPickerDialog = ColorPickerDialog.createColorPickerDialog(
                    trackColor.element,
                    R.string.action_color,
                    data.figureType == FigureType.Area
                )
                // The listener is handed the same IntRef, TrackDialog and binding that the kind 2
                // branch reads when the track is saved.
                colorPickerDialog.onColorSelected = TrackColorListener(trackColor, dialog, binding)
                colorPickerDialog.show(dialog.requireActivity().supportFragmentManager, "ColorPicker")
            }
            2 -> {
                val editText = first as InputRowBinding
                val newDialog = second as androidx.appcompat.app.AlertDialog
                val dialog = third as TrackDialog
                val colorPicker = fourth as Ref.IntRef
                // A blank middle field falls back to the current time formatted as yyyy-MM-dd
                // HH:mm, so the name passed to Data is never empty.
                var date = (editText.middleView as TextInputEditText).textValue()
                if (date.isEmpty()) {
                    date = DateTime.now().toString("yyyy-MM-dd HH:mm")
                }
                val name = (editText.leftView as TextInputEditText).textValue()
                // The dialog is dismissed even when listener is null, in which case nothing is
                // reported.
                newDialog.dismiss()
                // toList copies the dialog's photos, so later changes to that list do not alter
                // the reported Data.
                dialog.listener?.invoke(
                    TrackDialog.Data(name = date, description = name, color = colorPicker.element, photos = dialog.photos.toList())
                )
            }
            else -> {
                // Any kind other than 0, 1 and 2 lands here. First is the search panel binding,
                // third the WaypointDialog, second the dialog to close, and fourth a string holder
                // passed on to onConfirm.
                val etCartesianCoordX = first as SearchPanelBinding
                val etCartesianCoordY = third as WaypointDialog
                val dialog = second as androidx.appcompat.app.AlertDialog
                val currentDate = fourth as Ref.ObjectRef<String>
                val etLatitude = etCartesianCoordX.ddFormat.latitudeInput as TextInputEditText
                // A blank name falls back to the current time, as in the track branch. The
                // description may stay empty.
                var date = etCartesianCoordX.nameInput.textValue()
                if (date.isEmpty()) {
                    date = DateTime.now().toString("yyyy-MM-dd HH:mm")
                }
                val name = etCartesianCoordX.descriptionInput.textValue()
                // Each coordinate system yields a coordinate or null. Null means an error has
                // already been shown, and the dialog is left open below.
                val result: Coordinate2? = when (etCartesianCoordY.preferences.coordinatesSystem) {
                    CoordinatesSystem.DD -> {
                        val etPolarDegrees = etCartesianCoordX.ddFormat.longitudeInput as TextInputEditText
                        val lat = etLatitude.textValue()
                        val lon = etPolarDegrees.textValue()
                        var latOk = false
                        try {
                            if (abs(lat.toDouble()) <= 90.0) {
                                latOk = true
                            }
                        } catch (e: Exception) {
                            // a value that is not a number counts as invalid
                        }
                        if (!latOk) {
                            etLatitude.error =
                                etCartesianCoordY.getString(R.string.coordinate_error_dd)
                        }

                        var lonOk = false
                        try {
                            if (abs(lon.toDouble()) <= 180.0) {
                                lonOk = true
                            }
                        } catch (e: Exception) {
                            // a value that is not a number counts as invalid
                        }
                        if (!lonOk) {
                            etPolarDegrees.error =
                                etCartesianCoordY.getString(R.string.coordinate_error_dd)
                        }

                        val ok = latOk && lonOk
                        if (ok) {
                            // The raw text, already known to parse and to be in range, is what
                            // DDCoordinateValue receives.
                            val latitude = DDCoordinateValue(lat)
                            val longitude = DDCoordinateValue(lon)
                            DDCoordinate(latitude, longitude)
                        } else {
                            null
                        }
                    }
                    CoordinatesSystem.DDM -> {
                        // matches() requires the whole string to fit the pattern. A latitude such
                        // as 45 30.5 N passes: 45 fits [1-8]?\d, 30 the minutes, .5 the optional
                        // fraction, and N the hemisphere. Degrees 0 to 89 are accepted, and the
                        // parts must be separated by non-digits, which the space-joined text below
                        // provides.
                        val REGEX_LATITUDE_TEST =
                            "^[\\+-]?(([1-8]?\\d)\\D+([1-5]?\\d|60+\\.?[0]*)(\\.\\d+)?|90\\D+0\\D+0)\\D+[NSns]?".toRegex()
                        val REGEX_LONGITUDE_TEST =
                            "^[\\+-]?((?:1[0-7]\\d|\\d{1,2})\\D+([1-5]?\\d|60+\\.?[0]*)(\\.\\d+)?|180\\D+0\\D+0)\\D+[EWew]?$".toRegex()

                        val actionRow = etCartesianCoordX.dmFormat
                        val etDegrees = actionRow.latDegreesInput as TextInputEditText
                        val etPolarSeconds = actionRow.latMinutesInput as TextInputEditText
                        val containerVertical = actionRow.longitudeContainer as LinearLayout
                        val containerHorizontal = actionRow.latitudeContainer
                        val etVerticalCoordY = actionRow.lngDeclarationInput as Spinner
                        val etDirection = actionRow.lngMinutesInput as TextInputEditText
                        val etHorizontalCoordX = actionRow.lngDegreesInput as TextInputEditText
                        val autoTextView = actionRow.latDeclarationInput as Spinner
                        // Degrees, minutes and the spinner's hemisphere are joined with spaces
                        // only for the regex test. The value objects are later built from the
                        // fields separately.
                        val latitudeDms = String.format(
                            "%s %s %s",
                            etDegrees.textValue(),
                            etPolarSeconds.textValue(),
                            autoTextView.selectedItem.toString()
                        )
                        val longitudeDms = String.format(
                            "%s %s %s",
                            etHorizontalCoordX.textValue(),
                            etDirection.textValue(),
                            etVerticalCoordY.selectedItem.toString()
                        )
                        // Latitude is tested first. If it fails, longitude is not tested and only
                        // the latitude container turns red. A passing row has its background reset
                        // to 0, which clears any red left from an earlier attempt.
                        if (!REGEX_LATITUDE_TEST.matches(latitudeDms)) {
                            Toast.makeText(
                                etCartesianCoordY.requireContext(),
                                R.string.message_wrong_latitude,
                                Toast.LENGTH_LONG
                            ).show()
                            containerHorizontal.setBackgroundColor(
                                androidx.core.content.ContextCompat.getColor(
                                    etCartesianCoordY.requireContext(),
                                    R.color.red
                                )
                            )
                            null
                        } else {
                            containerHorizontal.setBackgroundColor(0)
                            if (!REGEX_LONGITUDE_TEST.matches(longitudeDms)) {
                                Toast.makeText(
                                    etCartesianCoordY.requireContext(),
                                    R.string.message_wrong_longitude,
                                    Toast.LENGTH_LONG
                                ).show()
                                containerVertical.setBackgroundColor(
                                    androidx.core.content.ContextCompat.getColor(
                                        etCartesianCoordY.requireContext(),
                                        R.color.red
                                    )
                                )
                                null
                            } else {
                                containerVertical.setBackgroundColor(0)
                                val latitudeValue = DDMCoordinateValue(
                                    etDegrees.textValue(),
                                    etPolarSeconds.textValue().replace(",", "."),
                                    autoTextView.selectedItem.toString()
                                )
                                val longitudeValue = DDMCoordinateValue(
                                    etHorizontalCoordX.textValue(),
                                    etDirection.textValue().replace(",", "."),
                                    etVerticalCoordY.selectedItem.toString()
                                )
                                DDMCoordinate(
                                    latitudeValue,
                                    longitudeValue
                                )
                            }
                        }
                    }
                    CoordinatesSystem.DMS -> {
                        // Same scheme with an added seconds part: a latitude like 45 30 15.2 N
                        // passes. Minutes are limited to 0–59 or 60, latitude degrees to 0–89, and
                        // longitude degrees to 0–179 via 1[0-7]\d or one or two digits.
                        val REGEX_LATITUDE_TEST =
                            "^[\\+-]?(([1-8]?\\d)\\D+([1-5]?\\d|60)\\D+([1-5]?\\d|60+\\.?[0]*)(\\.\\d+)?|90\\D+0\\D+0)\\D+[NSns]?$".toRegex()
                        val REGEX_LONGITUDE_TEST =
                            "^[\\+-]?((?:1[0-7]\\d|\\d{1,2})\\D+([1-5]?\\d|60)\\D+([1-5]?\\d|60+\\.?[0]*)(\\.\\d+)?|180\\D+0\\D+0)\\D+[EWew]?$".toRegex()

                        val inputView2 = etCartesianCoordX.dmsFormat
                        val latDegrees = inputView2.latDegreesInput
                        val latMinutes = inputView2.latMinutesInput
                        val latSeconds = inputView2.latSecondsInput
                        val latDirection = inputView2.latDeclarationInput
                        val lonDegrees = inputView2.lngDegreesInput
                        val lonMinutes = inputView2.lngMinutesInput
                        val lonSeconds = inputView2.lngSecondsInput
                        val lonDirection = inputView2.lngDeclarationInput
                        val containerHorizontal = inputView2.latitudeContainer
                        val containerVertical = inputView2.longitudeContainer
                        val latitudeDms = String.format(
                            "%s %s %s %s",
                            latDegrees.textValue(),
                            latMinutes.textValue(),
                            latSeconds.textValue(),
                            latDirection.selectedItem.toString()
                        )
                        val longitudeDms = String.format(
                            "%s %s %s %s",
                            lonDegrees.textValue(),
                            lonMinutes.textValue(),
                            lonSeconds.textValue(),
                            lonDirection.selectedItem.toString()
                        )
                        // Validation and highlighting follow the DDM branch: latitude before
                        // longitude, a red container on failure, and background 0 on success.
                        if (!REGEX_LATITUDE_TEST.matches(latitudeDms)) {
                            Toast.makeText(
                                etCartesianCoordY.requireContext(),
                                R.string.message_wrong_latitude,
                                Toast.LENGTH_LONG
                            ).show()
                            containerHorizontal.setBackgroundColor(
                                androidx.core.content.ContextCompat.getColor(
                                    etCartesianCoordY.requireContext(),
                                    R.color.red
                                )
                            )
                            null
                        } else {
                            containerHorizontal.setBackgroundColor(0)
                            if (!REGEX_LONGITUDE_TEST.matches(longitudeDms)) {
                                Toast.makeText(
                                    etCartesianCoordY.requireContext(),
                                    R.string.message_wrong_longitude,
                                    Toast.LENGTH_LONG
                                ).show()
                                containerVertical.setBackgroundColor(
                                    androidx.core.content.ContextCompat.getColor(
                                        etCartesianCoordY.requireContext(),
                                        R.color.red
                                    )
                                )
                                null
                            } else {
                                containerVertical.setBackgroundColor(0)
                                val latitudeValue = DmsCoordinateValue(
                                    latDegrees.textValue(),
                                    latMinutes.textValue(),
                                    latSeconds.textValue().replace(",", "."),
                                    latDirection.selectedItem.toString()
                                )
                                val longitudeValue = DmsCoordinateValue(
                                    lonDegrees.textValue(),
                                    lonMinutes.textValue(),
                                    lonSeconds.textValue().replace(",", "."),
                                    lonDirection.selectedItem.toString()
                                )
                                DmsCoordinate(
                                    latitudeValue,
                                    longitudeValue
                                )
                            }
                        }
                    }
                    // Any exception while reading easting, northing or zone, or while converting,
                    // is logged and reported with the same UTM error toast as a failed isValid
                    // check. Either way the branch yields null.
                    CoordinatesSystem.UTM -> {
                        try {
                            val utmSection = etCartesianCoordX.utmFormat
                            val easting = UtmCoordinateValue(
                                (utmSection.leftView as TextInputEditText).doubleValue()
                            )
                            val northing = UtmCoordinateValue(
                                (utmSection.middleView as TextInputEditText).doubleValue()
                            )
                            // Spaces are stripped from the zone text before UtmHelper parses it.
                            val zone = UtmHelper.getZoneMeta(
                                (utmSection.rightView as TextInputEditText).textValue()
                                    .replace(" ", "")
                            )
                            val utm =
                                UtmCoordinate(easting, northing, zone)
                            if (UtmHelper.isValid(utm)) {
                                // The converted pair's first and second values are turned back
                                // into strings, so UTM input ends up as a DDCoordinate just like
                                // the DD branch.
                                val coordinate = UtmHelper.utmToLatLng(utm)
                                val latitude = DDCoordinateValue(coordinate.first.toString())
                                val longitude = DDCoordinateValue(coordinate.second.toString())
                                DDCoordinate(latitude, longitude)
                            } else {
                                Toast.makeText(
                                    etCartesianCoordY.requireContext(),
                                    R.string.coordinate_error_utm,
                                    Toast.LENGTH_LONG
                                ).show()
                                null
                            }
                        } catch (e: Exception) {
                            ErrorLogger.logThrowable(e)
                            Toast.makeText(
                                etCartesianCoordY.requireContext(),
                                R.string.coordinate_error_utm,
                                Toast.LENGTH_LONG
                            ).show()
                            null
                        }
                    }
                }

                // Only a non-null result dismisses the dialog. If onConfirm is null, the dialog
                // still closes and nothing is reported.
                if (result != null) {
                    dialog.dismiss()

                    val onConfirm = etCartesianCoordY.onConfirm
                    if (onConfirm != null) {
                        val latitude = result.latitude.decimalValue
                        val longitude = result.longitude.decimalValue
                        // elevation is stored in meters
                        var elevation = etCartesianCoordX.elevationInput.doubleValue()
                        // Converts the entered value to meters: 1.2 in kilometers becomes 1200.0,
                        // and 1000 in feet becomes about 304.8.
                        when (etCartesianCoordY.preferences.elevationUnitSystem) {
                            ElevationUnitSystem.Meters -> {}
                            ElevationUnitSystem.Kilometers -> elevation *= 1000.0
                            ElevationUnitSystem.Feet -> elevation /= 3.28084
                        }
                        // The MapPoint is stamped with the current time from Date(). currentDate's
                        // element and a copy of the dialog's photos are passed alongside it.
                        onConfirm.invoke(
                            date,
                            name,
                            MapPoint(
                                latitude,
                                longitude,
                                elevation,
                                Date()
                            ),
                            currentDate.element,
                            etCartesianCoordY.photos.toList()
                        )
                    }
                }
            }
        }
    }
}
