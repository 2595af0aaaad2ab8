/*
 * Holds the views of one card row so an adapter can fill them without looking each one up again.
 * The constructor only stores what it is given.
 */
package ui.bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of a figure row in the merge list (layout 2131492963), built by FigureListAdapter.
 */
public final class CardBinding2 implements ViewBinding {
    /**
     * The root is private and reached through getRoot, which narrows the return type to CardView.
     */
    private final CardView rootView;
    public final TextView descriptionText;
    public final TextView metaText;
    public final ImageView dragHandle;
    public final TextView nameText;
    public final TextView numberText;

    /**
     * The TextViews share a type, so swapping two of them in a call still compiles.
     */
    public CardBinding2(CardView rootView, TextView descriptionText, TextView metaText, ImageView dragHandle, TextView nameText, TextView numberText) {
        this.rootView = rootView;
        this.descriptionText = descriptionText;
        this.metaText = metaText;
        this.dragHandle = dragHandle;
        this.nameText = nameText;
        this.numberText = numberText;
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }
}
