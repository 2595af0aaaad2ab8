/*
 * Ties a layout to typed fields. inflate builds the view tree from the layout resource and hands
 * its root to bind, which finds each required child by id and only then calls the constructor. Of
 * the thirteen views bind checks, the constructor keeps eight; the rest are only verified. A
 * screen can also call bind on a view it already has, which skips inflation.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

/**
 * Binding of the merge tracks screen (layout 2131493006). The map container 2131296749 hosts the
 * map fragment; it and the cards and texts checked here must be present but are not kept.
 */
public final class MergeTracksActivityBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final MaterialButton doneButton;
    public final CheckBox checkBox;
    public final View overlayLayout;
    public final MaterialButton addButton;
    public final TextView distanceText;
    public final RecyclerView recyclerView;
    public final FrameLayout progress;
    public final ImageButton mergeButton;

    /**
     * The constructor is public and has no null checks, so unlike bind it accepts any views,
     * including null. Only bind guarantees that all eight are present.
     */
    public MergeTracksActivityBinding(ConstraintLayout rootView, MaterialButton doneButton, CheckBox checkBox, View overlayLayout, MaterialButton addButton, TextView distanceText, RecyclerView recyclerView, FrameLayout progress, ImageButton mergeButton) {
        this.rootView = rootView;
        this.doneButton = doneButton;
        this.checkBox = checkBox;
        this.overlayLayout = overlayLayout;
        this.addButton = addButton;
        this.distanceText = distanceText;
        this.recyclerView = recyclerView;
        this.progress = progress;
        this.mergeButton = mergeButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a parent and is not
     * attached anywhere.
     */
    public static MergeTracksActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always passes false to the inflater and attaches by hand afterwards, so bind
     * receives the layout's own root rather than the parent. With attachToParent true, parent must
     * be non-null or addView throws a NullPointerException.
     */
    public static MergeTracksActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131493006, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static MergeTracksActivityBinding bind(View rootView) {
        // id is set just before each lookup, so when a lookup returns null and breaks out of the
        // labelled block, id still names that view. Reaching the return means all thirteen views
        // were found.
        int id;
        missingId: {
            id = 2131296373;
            CardView topCard = ViewBindings.findChildViewById(rootView, id);
            if (topCard == null) {
                break missingId;
            }
            id = 2131296393;
            MaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }
            id = 2131296478;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }
            id = 2131296504;
            View overlayLayout = ViewBindings.findChildViewById(rootView, id);
            if (overlayLayout == null) {
                break missingId;
            }
            id = 2131296713;
            ConstraintLayout mergeLayout = ViewBindings.findChildViewById(rootView, id);
            if (mergeLayout == null) {
                break missingId;
            }
            id = 2131296748;
            MaterialButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }
            // The map container is checked like the others but not kept; a layout without it fails
            // here even though no field needs it.
            id = 2131296749;
            FragmentContainerView mapContainer = ViewBindings.findChildViewById(rootView, id);
            if (mapContainer == null) {
                break missingId;
            }
            id = 2131296750;
            CardView resultCard = ViewBindings.findChildViewById(rootView, id);
            if (resultCard == null) {
                break missingId;
            }
            id = 2131296752;
            TextView distanceText = ViewBindings.findChildViewById(rootView, id);
            if (distanceText == null) {
                break missingId;
            }
            id = 2131296753;
            TextView resultText = ViewBindings.findChildViewById(rootView, id);
            if (resultText == null) {
                break missingId;
            }
            id = 2131296805;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = 2131296922;
            FrameLayout progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            id = 2131297191;
            ImageButton mergeButton = ViewBindings.findChildViewById(rootView, id);
            if (mergeButton == null) {
                break missingId;
            }
            // rootView is cast to ConstraintLayout, so a root of another type passes every lookup
            // and then throws ClassCastException.
            return new MergeTracksActivityBinding((ConstraintLayout) rootView, doneButton, checkBox, overlayLayout, addButton, distanceText, recyclerView, progress, mergeButton);
        }
        // getResourceName turns the id into its package, type and entry name. For example, a view
        // with the id entry foo reads package:id/foo, and that text goes into the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
