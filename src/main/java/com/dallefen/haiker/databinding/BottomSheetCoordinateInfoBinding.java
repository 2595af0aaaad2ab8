/*
 * Wraps an inflated bottom sheet layout that holds a coordinate label, giving typed access to the
 * label and the root view; bind is the only way to build one, since the constructor is private.
 */
package com.dallefen.haiker.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;

public final class BottomSheetCoordinateInfoBinding implements ViewBinding {
    private final View rootView;
    public final TextView label;

    private BottomSheetCoordinateInfoBinding(View rootView, TextView label) {
        this.rootView = rootView;
        this.label = label;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static BottomSheetCoordinateInfoBinding bind(View rootView) {
        int id;
        // Leaving this block by break skips the return, so the code after it runs with id still
        // holding the view that was not found.
        missingId: {
            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            return new BottomSheetCoordinateInfoBinding(rootView, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
