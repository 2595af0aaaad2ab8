package ui.bindings;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The three linear rows and the image views share types; badgeIcon comes last in the argument
 * list, not beside the other icons.
 */
public final class ImageRowBinding implements G0.a_2 {
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final ImageButton actionIcon;
    public final LinearLayout firstRow;
    public final LinearLayout secondRow;
    public final LinearLayout thirdRow;
    public final ImageView badgeIcon;

    public ImageRowBinding(ImageView leftIcon, ImageView rightIcon, ImageButton actionIcon, LinearLayout firstRow, LinearLayout secondRow, LinearLayout thirdRow, ImageView badgeIcon) {
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.actionIcon = actionIcon;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.badgeIcon = badgeIcon;
    }
}
