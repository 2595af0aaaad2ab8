/*
 * Binds a ConstraintLayout holding three AppCompatTextViews. bind nests its three lookups so each
 * runs only after the previous one succeeded, and keeps in missingIdRes the id being sought, which
 * the shared throw reports.
 */
package ui.bindings;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextTripleBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final AppCompatTextView firstLabel;
    public final AppCompatTextView secondLabel;
    public final AppCompatTextView thirdLabel;

    public TextTripleBinding(ConstraintLayout rootView, AppCompatTextView firstLabel, AppCompatTextView secondLabel, AppCompatTextView thirdLabel) {
        this.rootView = rootView;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }

    // Looks up the required child views and fails with the resource name of the first missing one.
    public static TextTripleBinding bind(View rootView) {
        // Updated before each lookup; when the first label is found but not the second,
        // missingIdRes already holds the second id when the throw is reached.
        int missingIdRes = 2131296806;
        AppCompatTextView firstLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131296806);
        if (firstLabel != null) {
            missingIdRes = 2131297145;
            AppCompatTextView secondLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131297145);
            if (secondLabel != null) {
                missingIdRes = 2131297155;
                AppCompatTextView thirdLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131297155);
                if (thirdLabel != null) {
                    // The root must be a ConstraintLayout, or this cast throws a
                    // ClassCastException.
                    ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                    return new TextTripleBinding(rootLayout, firstLabel, secondLabel, thirdLabel);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(missingIdRes);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
