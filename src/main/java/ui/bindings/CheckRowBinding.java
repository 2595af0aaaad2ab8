package ui.bindings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * layoutView holds either a root LinearLayout or a CheckBox, depending on the constructor used.
 */
public final class CheckRowBinding implements G0.a_2 {
    public final View layoutView;

    public CheckRowBinding(LinearLayout layoutView) {
        this.layoutView = layoutView;
    }

    public CheckRowBinding(LinearLayout rootLayout, CheckBox layoutView, TextView textView) {
        this.layoutView = layoutView;
    }
}
