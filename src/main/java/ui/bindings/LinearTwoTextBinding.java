/*
 * Binds a LinearLayout root with two text views, looked up in order and reported by resource name
 * if either is missing; its lookups are the same as those of LinearTwoTextAltBinding.
 */
package ui.bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;

public final class LinearTwoTextBinding implements ViewBinding {
    public final LinearLayout container;
    public final TextView linearText1;
    public final TextView linearText2;

    public LinearTwoTextBinding(LinearLayout container, TextView linearText1, TextView linearText2) {
        this.container = container;
        this.linearText1 = linearText1;
        this.linearText2 = linearText2;
    }

    @Override
    public LinearLayout getRoot() {
        return container;
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static LinearTwoTextBinding bind(View rootView) {
        int id;
        missingId: {
            // id names the lookup in progress; with the first text present and the second absent,
            // the exception names R.id.linear_text2's resource.
            id = R.id.linear_text1;
            TextView linearText1 = ViewBindings.findChildViewById(rootView, id);
            if (linearText1 == null) {
                break missingId;
            }
            id = R.id.linear_text2;
            TextView linearText2 = ViewBindings.findChildViewById(rootView, id);
            if (linearText2 == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or this cast throws a ClassCastException instead of
            // the missing-view error.
            return new LinearTwoTextBinding((LinearLayout) rootView, linearText1, linearText2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
