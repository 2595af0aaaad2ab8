package ui.bindings;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a linear container and two text views; every field is final and assigned once.
 */
public final class LinearTwoTextBinding implements G0.a_2 {
    public final LinearLayout container;
    public final TextView firstText;
    public final TextView secondText;

    public LinearTwoTextBinding(LinearLayout container, TextView firstText, TextView secondText) {
        this.container = container;
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
