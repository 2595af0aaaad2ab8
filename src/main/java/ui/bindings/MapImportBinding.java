/*
 * Inflates a fixed layout and binds its children into final fields. inflate always inflates
 * without attaching, adds the root to the parent only when asked, and then calls bind. bind checks
 * eleven ids in a fixed order under the root and throws at the first one absent, then casts the
 * root to ConstraintLayout. The public constructor skips all of these checks, so an instance built
 * directly can hold nulls.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

/**
 * Binding of the figure import screen (layout 2131492989): the select-all check box, the list with
 * its empty view and search field, the reading-state text, the buttons and the progress layout.
 * The scroll view 2131296973 and the card 2131296985 must be present but are not kept.
 */
public final class MapImportBinding implements ViewBinding {
    /**
     * Typed ConstraintLayout because bind casts the root to it; a root of another type throws
     * ClassCastException at that cast.
     */
    private final ConstraintLayout rootView;
    public final CheckBox selectAllCheckBox;
    public final MaterialButton confirmButton;
    public final TextView readingStateText;
    public final LinearLayout emptyView;
    public final MaterialButton selectAllButton;
    public final ImageButton menuButton;
    public final LinearLayout progressLayout;
    public final EditText searchInput;
    public final RecyclerView recyclerView;

    /**
     * Public and unchecked, unlike bind, so callers that use it directly must pass non-null views
     * themselves.
     */
    public MapImportBinding(ConstraintLayout rootView, CheckBox selectAllCheckBox, MaterialButton confirmButton, TextView readingStateText, LinearLayout emptyView, MaterialButton selectAllButton, ImageButton menuButton, LinearLayout progressLayout, EditText searchInput, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.selectAllCheckBox = selectAllCheckBox;
        this.confirmButton = confirmButton;
        this.readingStateText = readingStateText;
        this.emptyView = emptyView;
        this.selectAllButton = selectAllButton;
        this.menuButton = menuButton;
        this.progressLayout = progressLayout;
        this.searchInput = searchInput;
        this.recyclerView = recyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static MapImportBinding inflate(LayoutInflater inflater) {
        // Passes no parent, so LayoutInflater turns none of the root element's layout attributes
        // into layout parameters, and the result is left unattached.
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true and a null parent, this throws NullPointerException at addView.
     */
    public static MapImportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the parent only supplies layout parameters.
        // Attaching is done by hand below, which keeps the returned view the inflated root rather
        // than the parent.
        View root = inflater.inflate(2131492989, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the optional addView, so a missing view throws after the root has
        // already been added to the parent.
        return bind(root);
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static MapImportBinding bind(View rootView) {
        // After a break, id still holds the id whose lookup failed.
        int id;
        missingId: {
            id = 2131296343;
            // findChildViewById searches the root's children and returns null for a root that is
            // not a ViewGroup, so such a root fails at this first id. A view of the wrong type
            // under an id throws ClassCastException at its assignment.
            CheckBox selectAllCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (selectAllCheckBox == null) {
                break missingId;
            }
            id = 2131296393;
            MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            id = 2131296535;
            TextView readingStateText = ViewBindings.findChildViewById(rootView, id);
            if (readingStateText == null) {
                break missingId;
            }
            id = 2131296540;
            LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }
            id = 2131296697;
            MaterialButton selectAllButton = ViewBindings.findChildViewById(rootView, id);
            if (selectAllButton == null) {
                break missingId;
            }
            id = 2131296771;
            ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
            if (menuButton == null) {
                break missingId;
            }
            id = 2131296922;
            LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
            if (progressLayout == null) {
                break missingId;
            }
            id = 2131296973;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            id = 2131296979;
            EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }
            id = 2131296985;
            CardView resultCard = ViewBindings.findChildViewById(rootView, id);
            if (resultCard == null) {
                break missingId;
            }
            id = 2131297122;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The arguments follow the constructor's parameter order; scrollView and resultCard
            // are left out here.
            return new MapImportBinding((ConstraintLayout) rootView, selectAllCheckBox, confirmButton, readingStateText, emptyView, selectAllButton, menuButton, progressLayout, searchInput, recyclerView);
        }
        // Resolves the first missing view in lookup order. For example, if the check box exists
        // but the view under 2131296393 does not, id is 2131296393. The String shares the label's
        // name, which Java allows because labels have their own namespace.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing means a partly filled binding is never returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
