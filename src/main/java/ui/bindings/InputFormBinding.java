package ui.bindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Each input is kept together with its surrounding layout, so code can reach both the text and the
 * layout around it.
 */
public final class InputFormBinding implements G0.a_2 {
    public final TextInputEditText firstInput;
    public final TextInputLayout firstInputLayout;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final TextInputEditText secondInput;
    public final TextInputLayout secondInputLayout;

    /**
     * Both buttons and both inputs share types, so swapped arguments still compile but mix up the
     * fields.
     */
    public InputFormBinding(TextInputEditText firstInput, TextInputLayout firstInputLayout, MaterialButton primaryButton, MaterialButton secondaryButton, TextInputEditText secondInput, TextInputLayout secondInputLayout) {
        this.firstInput = firstInput;
        this.firstInputLayout = firstInputLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.secondInput = secondInput;
        this.secondInputLayout = secondInputLayout;
    }
}
