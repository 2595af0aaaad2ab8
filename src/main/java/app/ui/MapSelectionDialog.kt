/*
 * Dialog fragment for importing maps: the user picks a map from a spinner or presses a button to
 * choose a GeoJSON file. onCreateDialog inflates the import row, checks its required views, fills
 * the spinner from the "maps" argument, attaches ActionClickListener kind 2 to the file button and
 * sets DialogClickListener kind 1 on the positive button. That listener wraps the chosen map in
 * MapSelected for onMapSelected and shows a cant_import_maps toast if reading the selection fails.
 * "maps" must be in the arguments before creation, and onMapSelected is a plain field that is lost
 * when the fragment is recreated.
 */
package app.ui

import android.app.Dialog
import android.os.Build
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import ui.bindings.InputRowBinding
import androidx.appcompat.app.AlertDialog
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.view.MapFiguresImportHandler
import androidx.viewbinding.ViewBindings
import android.view.View
import android.os.Bundle
import app.maps.ui.ActionClickListener
import java.io.Serializable

class MapSelectionDialog : DialogFragment() {
    var binding: InputRowBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.import_row, null, false)
        // missingId follows the check order, so the exception names the first required view that
        // is absent.
        var missingId = R.id.select_geo_json_file
        val geoJsonButton = ViewBindings.findChildViewById<View>(view, R.id.select_geo_json_file) as Button?
        if (geoJsonButton != null) {
            missingId = R.id.map_spinner
            val mapSpinner = ViewBindings.findChildViewById<View>(view, R.id.map_spinner) as Spinner?
            if (mapSpinner != null) {
                missingId = R.id.spinner_instructions
                // The instructions text is only checked for presence and is not kept in the
                // binding.
                if ((ViewBindings.findChildViewById<View>(view, R.id.spinner_instructions) as TextView?) != null) {
                    val constraintLayout = view as ConstraintLayout
                    binding =
                        InputRowBinding(
                            constraintLayout,
                            geoJsonButton,
                            mapSpinner,
                        )
                    val context = requireContext()
                    val bundle = requireArguments()
                    // The typed overload is used from API 33 and a safe-cast untyped call before
                    // that; null from either path makes the following cast throw.
                    val serializable: Serializable? =
                        if (Build.VERSION.SDK_INT >= 33) {
                            bundle.getSerializable("maps", ArrayList::class.java)
                        } else {
                            bundle.getSerializable("maps") as? ArrayList<*>
                        }
                    // Elements are not checked here; a wrong element type only surfaces when
                    // DialogClickListener casts selectedItem, where it is caught and shown as a
                    // toast.
                    val maps = serializable as List<MyMap>
                    val spinnerAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, maps)
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    (binding!!.rightView as Spinner).adapter = spinnerAdapter
                    (binding!!.middleView as Button).setOnClickListener(ActionClickListener(this, 2))
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle(R.string.import_maps)
                    builder.setView(binding!!.leftView as ConstraintLayout)
                    // The import button reads the spinner through binding in DialogClickListener
                    // kind 1, so binding must be set when it is pressed.
                    builder.setPositiveButton(R.string.import_maps, DialogClickListener(this, 1))
                    builder.setNegativeButton(R.string.cancel, null)
                    return builder.create()
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views after destruction; the click listeners depend on binding and must not
        // run after this point.
        binding = null
    }

    /**
     * Left null, the import button only closes the dialog with no event sent.
     */
    var onMapSelected: MapFiguresImportHandler? = null
}
