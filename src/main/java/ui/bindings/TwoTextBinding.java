package ui.bindings;

import android.widget.TextView;

/**
 * Holds two text views; both references are final and set once at construction.
 */
public final class TwoTextBinding implements G0.a_2 {
    public final TextView firstText;
    public final TextView secondText;

    public TwoTextBinding(TextView firstText, TextView secondText) {
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
