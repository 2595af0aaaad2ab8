package ui.bindings;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds an icon button, a list and the linear container around it.
 */
public final class ImageRecyclerBinding implements G0.a_2 {
    public final ImageButton iconButton;
    public final RecyclerView itemList;
    public final LinearLayout listContainer;

    public ImageRecyclerBinding(ImageButton iconButton, RecyclerView itemList, LinearLayout listContainer) {
        this.iconButton = iconButton;
        this.itemList = itemList;
        this.listContainer = listContainer;
    }
}
