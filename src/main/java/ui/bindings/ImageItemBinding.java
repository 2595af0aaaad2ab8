package ui.bindings;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds an icon row: the root, an image and two text views, each set once.
 */
public final class ImageItemBinding implements G0.a_2 {
    public final LinearLayout rootLayout;
    public final ImageView iconView;
    public final TextView titleText;
    public final TextView subtitleText;

    public ImageItemBinding(LinearLayout rootLayout, ImageView iconView, TextView titleText, TextView subtitleText) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
