/*
 * Holds five views of a map row passed in by the caller. No lookup or null check happens, so every
 * field is exactly what the constructor received.
 */
package ui.bindings;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of a map row with its figure counts (layout 2131493042), built by MapCountsAdapter.
 */
public final class MapItemBinding implements ViewBinding {
    /**
     * Public root field, and the same object getRoot returns.
     */
    public final CardView rootGroup;
    public final ImageButton iconButton;
    public final TextView tvCounts;
    public final ImageButton primaryControl;
    public final TextView tvName;

    public MapItemBinding(CardView rootGroup, ImageButton iconButton, TextView tvCounts, ImageButton primaryControl, TextView tvName) {
        this.rootGroup = rootGroup;
        this.iconButton = iconButton;
        this.tvCounts = tvCounts;
        this.primaryControl = primaryControl;
        this.tvName = tvName;
    }

    @Override
    public CardView getRoot() {
        return rootGroup;
    }
}
