package ui.bindings;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a check row: the root, its check box and two text views, each set once.
 */
public final class CheckItemBinding2 implements G0.a_2 {
    public final LinearLayout rootLayout;
    public final CheckBox checkBox;
    public final TextView titleText;
    public final TextView subtitleText;

    public CheckItemBinding2(LinearLayout rootLayout, CheckBox checkBox, TextView titleText, TextView subtitleText) {
        this.rootLayout = rootLayout;
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
