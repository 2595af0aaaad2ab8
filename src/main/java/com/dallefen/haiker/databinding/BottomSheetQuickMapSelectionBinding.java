/*
 * Gives typed access to a bottom sheet layout's list and its root: bind finds the RecyclerView by
 * id under the given root and builds the binding, or throws when the list is absent.
 */
package com.dallefen.haiker.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;

public final class BottomSheetQuickMapSelectionBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView recyclerList;

    private BottomSheetQuickMapSelectionBinding(View rootView, RecyclerView recyclerList) {
        this.rootView = rootView;
        this.recyclerList = recyclerList;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static BottomSheetQuickMapSelectionBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.recycler_list;
            RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
            // Null means the layout has no child with this id; breaking out leaves id pointing at
            // it for the error message.
            if (recyclerList == null) {
                break missingId;
            }
            return new BottomSheetQuickMapSelectionBinding(rootView, recyclerList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
