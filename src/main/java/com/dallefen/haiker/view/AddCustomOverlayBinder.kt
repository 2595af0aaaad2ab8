/*
 * Turns the inflated root of the add-custom-overlay bottom sheet into its
 * BottomSheetAddCustomOverlayBinding, finding two text inputs, their layouts and two buttons by
 * id. Because it is an object implementing (View) -> binding, it can be passed wherever such a
 * function is expected.
 */
package com.dallefen.haiker.view

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import com.dallefen.haiker.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dallefen.haiker.databinding.BottomSheetAddCustomOverlayBinding

/**
 * Binds the views of the add-custom-overlay bottom sheet layout.
 */
internal object AddCustomOverlayBinder : (View) -> BottomSheetAddCustomOverlayBinding {
    /**
     * Each lookup runs only if the previous one succeeded, and missingId is set just before it.
     * The NullPointerException therefore reports the resource name of the first missing view. For
     * example, it names first_button when first_input and first_input_layout resolve but that
     * button does not.
     */
    override fun invoke(root: View): BottomSheetAddCustomOverlayBinding {
        var missingId = R.id.first_input
        val firstInput = ViewBindings.findChildViewById<TextInputEditText>(root, R.id.first_input)
        if (firstInput != null) {
            missingId = R.id.first_input_layout
            val firstInputLayout = ViewBindings.findChildViewById<TextInputLayout>(root, R.id.first_input_layout)
            if (firstInputLayout != null) {
                missingId = R.id.first_button
                val firstButton = ViewBindings.findChildViewById<MaterialButton>(root, R.id.first_button)
                if (firstButton != null) {
                    missingId = R.id.second_button
                    val secondButton = ViewBindings.findChildViewById<MaterialButton>(root, R.id.second_button)
                    if (secondButton != null) {
                        missingId = R.id.second_input
                        val secondInput = ViewBindings.findChildViewById<TextInputEditText>(root, R.id.second_input)
                        if (secondInput != null) {
                            missingId = R.id.second_input_layout
                            val secondInputLayout = ViewBindings.findChildViewById<TextInputLayout>(root, R.id.second_input_layout)
                            if (secondInputLayout != null) {
                                // the layout's root has to be a LinearLayout
                                root as LinearLayout
                                // The cast above smart-casts root to LinearLayout for this
                                // constructor, and it throws ClassCastException if the root is of
                                // any other type.
                                return BottomSheetAddCustomOverlayBinding(
                                    root,
                                    firstInput,
                                    firstInputLayout,
                                    firstButton,
                                    secondButton,
                                    secondInput,
                                    secondInputLayout
                                )
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(missingId)
        )
    }
}
