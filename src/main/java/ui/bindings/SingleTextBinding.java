package ui.bindings;

import android.widget.TextView;

/**
 * Holds one text view, fixed at construction.
 */
public final class SingleTextBinding implements G0.a_2 {
    public final TextView label;

    public SingleTextBinding(TextView label) {
        this.label = label;
    }
}
