/*
 * Inflates and binds a ConstraintLayout holding an action button and a caption text. Both inflate
 * overloads end in bind, which checks five child ids in order and keeps the button and caption;
 * the binding is built only when all five are found, and otherwise a NullPointerException names
 * the first one missing.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

public final class ConstraintButtonBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final MaterialButton actionButton;
    public final TextView captionText;

    public ConstraintButtonBinding(ConstraintLayout rootLayout, MaterialButton actionButton, TextView captionText) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.captionText = captionText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static ConstraintButtonBinding inflate(LayoutInflater inflater) {
        // With no parent, the root is inflated detached and never added to any parent.
        return inflate(inflater, null, false);
    }

    public static ConstraintButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false lets the inflater build layout params for that
        // parent while attaching stays under the flag below; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(2131492893, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static ConstraintButtonBinding bind(View rootView) {
        int id;
        missingId: {
            // id holds the lookup in progress, so a break reports exactly the view that was not
            // found.
            id = 2131296441;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            id = 2131296994;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }
            // The next three lookups only decide whether bind succeeds; each missing one is
            // reported the same way as the first two.
            id = 2131296995;
            TextView headingText = ViewBindings.findChildViewById(rootView, id);
            if (headingText == null) {
                break missingId;
            }
            id = 2131296996;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = 2131296997;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout, or this cast throws a ClassCastException after
            // all lookups have passed.
            return new ConstraintButtonBinding((ConstraintLayout) rootView, actionButton, captionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
