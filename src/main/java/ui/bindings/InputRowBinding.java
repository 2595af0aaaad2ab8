/*
 * Holds a ViewGroup root and three generic slots, filled by three constructors for different
 * forms. The track form flows through inflate, then bind, then the five-argument constructor,
 * which also fills the named color, description, name and photo list fields. The UTM constructor
 * is used by SearchPanelBinding.bind for its UTM section. Each constructor sets the named fields
 * of the other forms to null, so a caller must know which form it holds before reading them.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;
import com.google.android.material.textfield.TextInputEditText;

public final class InputRowBinding implements ViewBinding {
    private final ViewGroup rootView;
    public final View leftView;
    public final View middleView;
    public final View rightView;
    /**
     * The track form (R.layout.dialog_track, third constructor) also keeps its views under their
     * own names; they stay null in the other forms.
     */
    public final View colorView;
    public final TextInputEditText descriptionTextView;
    public final TextInputEditText nameTextView;
    public final RecyclerView photoRecyclerView;
    /**
     * The UTM section of the waypoint form (second constructor) keeps its inputs under their own
     * names too.
     */
    public final TextInputEditText utmEastInput;
    public final TextInputEditText utmNorthInput;
    public final TextInputEditText utmMapInput;

    /**
     * The first view serves as both the root and leftView.
     */
    public InputRowBinding(ViewGroup leftView, View middleView, View rightView) {
        this.rootView = leftView;
        this.leftView = leftView;
        this.middleView = middleView;
        this.rightView = rightView;
        this.colorView = null;
        this.descriptionTextView = null;
        this.nameTextView = null;
        this.photoRecyclerView = null;
        this.utmEastInput = null;
        this.utmNorthInput = null;
        this.utmMapInput = null;
    }

    /**
     * The root is the section layout; the three inputs go, in order, to the left, middle and right
     * slots and to the east, north and map inputs.
     */
    public InputRowBinding(LinearLayout rootLayout, TextInputEditText leftView, TextInputEditText middleView, TextInputEditText rightView) {
        this.rootView = rootLayout;
        this.leftView = leftView;
        this.middleView = middleView;
        this.rightView = rightView;
        this.colorView = null;
        this.descriptionTextView = null;
        this.nameTextView = null;
        this.photoRecyclerView = null;
        this.utmEastInput = leftView;
        this.utmNorthInput = middleView;
        this.utmMapInput = rightView;
    }

    /**
     * Argument order does not follow slot order: the second argument fills rightView and
     * colorView, the third leftView and descriptionTextView, the fourth middleView and
     * nameTextView. As bind calls it, the color view lands in rightView, the description in
     * leftView and the name in middleView, while the RecyclerView appears only in
     * photoRecyclerView.
     */
    public InputRowBinding(LinearLayout rootLayout, View rightView, TextInputEditText leftView, TextInputEditText middleView, RecyclerView listView) {
        this.rootView = rootLayout;
        this.rightView = rightView;
        this.leftView = leftView;
        this.middleView = middleView;
        this.colorView = rightView;
        this.descriptionTextView = leftView;
        this.nameTextView = middleView;
        this.photoRecyclerView = listView;
        this.utmEastInput = null;
        this.utmNorthInput = null;
        this.utmMapInput = null;
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    /** Inflates the track form (R.layout.dialog_track) and binds it through the third constructor. */
    public static InputRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and added below only when asked; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_track, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up the track form's views by id and fails with the resource name of the first one
    // missing.
    public static InputRowBinding bind(View rootView) {
        int id;
        missingId: {
            // id tracks the lookup in progress, so a break reports the view that was not found; if
            // only the photo list is absent, the message names R.id.photo_recycler_view's
            // resource.
            id = R.id.color_view;
            View colorView = ViewBindings.findChildViewById(rootView, id);
            if (colorView == null) {
                break missingId;
            }
            id = R.id.description_text_view;
            TextInputEditText descriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTextView == null) {
                break missingId;
            }
            id = R.id.name_text_view;
            TextInputEditText nameTextView = ViewBindings.findChildViewById(rootView, id);
            if (nameTextView == null) {
                break missingId;
            }
            id = R.id.photo_recycler_view;
            RecyclerView photoRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (photoRecyclerView == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or the cast throws before the binding is built.
            return new InputRowBinding((LinearLayout) rootView, colorView, descriptionTextView, nameTextView, photoRecyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
