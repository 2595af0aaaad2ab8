package ui.bindings;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Holds a constraint root, its button and its caption text, each set once.
 */
public final class ConstraintButtonBinding implements G0.a_2 {
    public final ConstraintLayout rootLayout;
    public final MaterialButton actionButton;
    public final TextView captionText;

    public ConstraintButtonBinding(ConstraintLayout rootLayout, MaterialButton actionButton, TextView captionText) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.captionText = captionText;
    }
}
