/*
 * Builds a colour choice dialog by hand. colors reads the palette from the array resource named in
 * the arguments, and onCreateDialog turns each colour into a round swatch in a five-column
 * GridLayout. The arguments bundle, filled by createColorPickerDialog, carries the selected
 * colour, the palette resource, the no-fill flag and an optional title. The callback is a plain
 * field, so the caller must set it again if the fragment is recreated.
 */
package com.dallefen.haiker.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dallefen.haiker.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Grid of the colours of an array resource (the app's palette). A tap passes the colour to
 * onColorSelected and closes the dialog. With "allow_no_fill" (areas) a last swatch offers
 * Color.TRANSPARENT, which areas draw without fill. The selected colour is ringed.
 */
class ColorPickerDialog : DialogFragment() {

    var onColorSelected: ((Int) -> Unit)? = null

    /** The colours offered, in palette order, then the no-fill choice when allowed. */
    val colors: List<Int>
        get() {
            val args = requireArguments()
            // The typed array must be recycled, so its colours are copied into a list first. An
            // entry that is not a colour reads as black.
            val palette = resources.obtainTypedArray(args.getInt(ARG_COLORS_RES, R.array.color_picker_palette))
            val list = (0 until palette.length()).map { palette.getColor(it, Color.BLACK) }.toMutableList()
            palette.recycle()
            if (args.getBoolean(ARG_ALLOW_NO_FILL, false)) {
                // A palette entry that is itself fully transparent also gets the no-fill look.
                list.add(Color.TRANSPARENT)
            }
            return list
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val context = requireContext()
        // This defaults to 0, which equals Color.TRANSPARENT, so without this argument the no-fill
        // swatch is drawn as selected.
        val selected = args.getInt(ARG_SELECTED_COLOR)
        val density = resources.displayMetrics.density
        // Converts dp to pixels: at density 2, the 40 dp swatch is 80 px and the 6 dp margin is 12
        // px.
        val size = (40 * density).toInt()
        val margin = (6 * density).toInt()
        val grid = GridLayout(context).apply {
            columnCount = COLUMNS
            // The top and sides get a triple margin, and the bottom a single one above the cancel
            // button.
            setPadding(margin * 3, margin * 3, margin * 3, margin)
        }
        for (color in colors) {
            val swatch: View = if (color == Color.TRANSPARENT) {
                // The no-fill swatch is an outlined circle with a cross.
                TextView(context).apply {
                    text = "\u2715"
                    gravity = android.view.Gravity.CENTER
                }
            } else {
                View(context)
            }
            swatch.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
                // The selected swatch gets a 3 dp black ring and the others a 1 dp light grey
                // ring, which is 6 px and 2 px at density 2.
                val ring = if (color == selected) (3 * density).toInt() else (1 * density).toInt()
                setStroke(ring, if (color == selected) Color.BLACK else Color.LTGRAY)
            }
            swatch.tag = color
            // The accessibility label is the ARGB hex, so opaque red gives #FFFF0000.
            swatch.contentDescription = String.format("#%08X", color)
            swatch.setOnClickListener {
                onColorSelected?.invoke(color)
                dismiss()
            }
            grid.addView(swatch, GridLayout.LayoutParams().apply {
                width = size
                height = size
                setMargins(margin, margin, margin, margin)
            })
        }
        val builder = MaterialAlertDialogBuilder(context)
            .setView(grid)
            .setNegativeButton(R.string.cancel, null)
        // A value of 0 means no title; any other value is used as a string resource id.
        val title = args.getInt(ARG_TITLE, 0)
        if (title != 0) {
            builder.setTitle(title)
        }
        return builder.create()
    }

    companion object {
        private const val COLUMNS = 5
        const val ARG_SELECTED_COLOR = "selected_color"
        const val ARG_ALLOW_NO_FILL = "allow_no_fill"
        const val ARG_COLORS_RES = "colors_res"
        const val ARG_TITLE = "title"

        /** Same arguments as app.ui.DialogFactory.createColorPickerDialog. */
        fun createColorPickerDialog(selectedColor: Int, title: Int, allowNoFill: Boolean): ColorPickerDialog {
            val args = Bundle().apply {
                putInt(ARG_SELECTED_COLOR, selectedColor)
                putBoolean(ARG_ALLOW_NO_FILL, allowNoFill)
                // This factory always picks the app palette.
                putInt(ARG_COLORS_RES, R.array.color_picker_palette)
                putInt(ARG_TITLE, title)
            }
            return ColorPickerDialog().apply { arguments = args }
        }

        fun newInstance(selectedColor: Int, title: Int, allowNoFill: Boolean): ColorPickerDialog =
            createColorPickerDialog(selectedColor, title, allowNoFill)
    }
}
