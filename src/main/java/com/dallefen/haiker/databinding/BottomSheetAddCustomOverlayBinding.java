/*
 * Wraps the add-custom-overlay bottom sheet: a LinearLayout root holding two text inputs, each
 * with its TextInputLayout, and a primary and a secondary MaterialButton. Instances come either
 * from the public constructor or from bind, which hands the root view to AddCustomOverlayBinder
 * and returns whatever it builds.
 */
package com.dallefen.haiker.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.dallefen.haiker.view.AddCustomOverlayBinder;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class BottomSheetAddCustomOverlayBinding implements ViewBinding {
    /**
     * Kept private, so callers reach the root only through getRoot, which returns it typed as a
     * LinearLayout.
     */
    private final LinearLayout rootView;
    public final TextInputEditText firstInput;
    public final TextInputLayout firstInputLayout;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final TextInputEditText secondInput;
    public final TextInputLayout secondInputLayout;

    /**
     * Stores each reference exactly as given, with no null checks on any argument.
     */
    public BottomSheetAddCustomOverlayBinding(LinearLayout rootView, TextInputEditText firstInput, TextInputLayout firstInputLayout, MaterialButton primaryButton, MaterialButton secondaryButton, TextInputEditText secondInput, TextInputLayout secondInputLayout) {
        this.rootView = rootView;
        this.firstInput = firstInput;
        this.firstInputLayout = firstInputLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.secondInput = secondInput;
        this.secondInputLayout = secondInputLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    // The lookups are those of AddCustomOverlayBinder, which builds this binding.
    public static BottomSheetAddCustomOverlayBinding bind(View rootView) {
        return AddCustomOverlayBinder.INSTANCE.invoke(rootView);
    }
}
