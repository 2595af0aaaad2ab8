/*
 * Gathers seven child views of a figure list layout into final fields after confirming that each
 * one is present. bind looks the ids up in a fixed order under the given root and throws at the
 * first one missing; otherwise it passes the views to the private constructor. Field names differ
 * from their ids (box comes from selection_box, button from action_fab, view from figures_list),
 * so searching by id finds the lookup, not the field.
 */
package ui.bindings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Binding of the figure list screen (R.layout.map_figures_fragment): the list, its empty-state
 * layout, the filter text, the select-all box and check box, the extended button and the
 * progress overlay.
 */
public final class MapFiguresFragmentBinding implements ViewBinding {
    /**
     * A plain View, since bind never checks or casts the root's type.
     */
    private final View rootView;
    public final LinearLayout box;
    public final ExtendedFloatingActionButton button;
    public final LinearLayout layout;
    public final FrameLayout progress;
    public final CheckBox selectAll;
    public final EditText text;
    public final RecyclerView view;

    /**
     * Private, because bind has already checked every argument for null.
     */
    private MapFiguresFragmentBinding(View rootView, LinearLayout box, ExtendedFloatingActionButton button, LinearLayout layout, FrameLayout progress, CheckBox selectAll, EditText text, RecyclerView view) {
        this.rootView = rootView;
        this.box = box;
        this.button = button;
        this.layout = layout;
        this.progress = progress;
        this.selectAll = selectAll;
        this.text = text;
        this.view = view;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static MapFiguresFragmentBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so after a break it identifies the missing view.
        int id;
        missingId: {
            id = R.id.selection_box;
            // findChildViewById searches only the root's children and returns null for a root that
            // is not a ViewGroup, so such a root fails on this first id.
            LinearLayout box = ViewBindings.findChildViewById(rootView, id);
            if (box == null) {
                break missingId;
            }
            id = R.id.action_fab;
            ExtendedFloatingActionButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            id = R.id.empty_layout;
            LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }
            id = R.id.progress;
            // The view under this id must be a FrameLayout; a view of another type throws
            // ClassCastException at this assignment.
            FrameLayout progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            id = R.id.select_all;
            CheckBox selectAll = ViewBindings.findChildViewById(rootView, id);
            if (selectAll == null) {
                break missingId;
            }
            id = R.id.search_text;
            EditText text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }
            id = R.id.figures_list;
            RecyclerView view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }
            // Reached only when all seven views were found, so no field of the result is null.
            return new MapFiguresFragmentBinding(rootView, box, button, layout, progress, selectAll, text, view);
        }
        // Resolves the id left by the failing lookup. For example, if the selection box and action
        // button exist but the empty layout does not, id is R.id.empty_layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
