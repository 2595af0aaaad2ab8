/*
 * Binds a bottom sheet holding a back button, a list and a linear layout. bind finds the three by
 * id below rootView and hands them to the private constructor, or throws. getRoot gives back the
 * view passed to bind, unchanged.
 */
package com.dallefen.haiker.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;

/**
 * Holds an icon button, a list and the linear container around it.
 */
public final class BottomSheetFeatureComparisonBinding implements ViewBinding {
    private final View rootView;
    public final ImageButton backButton;
    public final RecyclerView itemList;
    public final LinearLayout scrollIndicator;

    private BottomSheetFeatureComparisonBinding(View rootView, ImageButton backButton, RecyclerView itemList, LinearLayout scrollIndicator) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.itemList = itemList;
        this.scrollIndicator = scrollIndicator;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static BottomSheetFeatureComparisonBinding bind(View rootView) {
        // id always holds the last id tried, so after a break it names the view that was absent.
        int id;
        missingId: {
            id = R.id.back_button;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            // This lookup runs only once back_button has been found, so with two views absent the
            // message names the earlier one.
            id = R.id.item_list;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }
            id = R.id.scroll_indicator;
            LinearLayout scrollIndicator = ViewBindings.findChildViewById(rootView, id);
            if (scrollIndicator == null) {
                break missingId;
            }
            // All three lookups succeeded, so every view field of the new binding is non-null.
            return new BottomSheetFeatureComparisonBinding(rootView, backButton, itemList, scrollIndicator);
        }
        // With item_list absent, the back button already found is dropped and the message carries
        // item_list's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
