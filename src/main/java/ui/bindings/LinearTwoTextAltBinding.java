package ui.bindings;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Same fields as LinearTwoTextBinding but a distinct type, so the two cannot be passed for each
 * other.
 */
public final class LinearTwoTextAltBinding implements G0.a_2 {
    public final LinearLayout container;
    public final TextView firstText;
    public final TextView secondText;

    public LinearTwoTextAltBinding(LinearLayout container, TextView firstText, TextView secondText) {
        this.container = container;
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
