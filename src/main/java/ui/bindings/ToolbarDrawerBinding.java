/*
 * Holds a root view group, a second view group and four slots shared by six constructors, each for
 * a different layout. The two control slots are typed Object so they can hold plain views or, in
 * the drawer form, nested bindings; readers must cast them back to what the chosen constructor
 * stored. bind fills the LinearLayout form with a MaterialButton and three text views after
 * checking seven ids in order.
 */
package ui.bindings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import bindings.DrawerContentBinding;

public final class ToolbarDrawerBinding implements ViewBinding {
    private final ViewGroup rootView;
    /**
     * Equal to the root in every form except the drawer form, where the root is the DrawerLayout
     * and this holds the FrameLayout.
     */
    public final ViewGroup rootGroup;
    public final Object primaryControl;
    public final Object secondaryControl;
    public final View titleView;
    public final View iconButton;

    /**
     * Overloads with the same first type are told apart by their second argument: ImageButton here
     * and CardView in the other CardView form, MaterialButton or RecyclerView for the two
     * LinearLayout forms.
     */
    public ToolbarDrawerBinding(CardView rootGroup, ImageButton iconButton, TextView titleView, ImageButton primaryControl, TextView secondaryControl) {
        this.rootView = rootGroup;
        this.rootGroup = rootGroup;
        this.iconButton = iconButton;
        this.titleView = titleView;
        this.primaryControl = primaryControl;
        this.secondaryControl = secondaryControl;
    }

    // Looks up the required child views and fails with the resource name of the first missing one.
    public static ToolbarDrawerBinding bind(View rootView) {
        // Each id is stored before its lookup so that, when a nested check fails, the throw names
        // that id.
        int missingIdRes = 2131296710;
        MaterialButton primaryControl = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131296710);
        if (primaryControl != null) {
            missingIdRes = 2131296929;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, 2131296929);
            if (titleView != null) {
                missingIdRes = 2131296930;
                // The view under this id lands in the iconButton field even though it is a
                // TextView, which the View-typed field accepts.
                TextView iconButton = (TextView) ViewBindings.findChildViewById(rootView, 2131296930);
                if (iconButton != null) {
                    missingIdRes = 2131296931;
                    TextView secondaryControl = (TextView) ViewBindings.findChildViewById(rootView, 2131296931);
                    if (secondaryControl != null) {
                        missingIdRes = 2131296933;
                        // The last three views are checked for presence only; each missing one
                        // ends the walk like the others.
                        if ((TextView) ViewBindings.findChildViewById(rootView, 2131296933) != null) {
                            missingIdRes = 2131296934;
                            if ((TextView) ViewBindings.findChildViewById(rootView, 2131296934) != null) {
                                missingIdRes = 2131297184;
                                if ((MaterialCardView) ViewBindings.findChildViewById(rootView, 2131297184) != null) {
                                    // The root must be a LinearLayout, or this cast throws; the
                                    // arguments match the constructor taking a MaterialButton and
                                    // three text views.
                                    return new ToolbarDrawerBinding((LinearLayout) rootView, primaryControl, titleView, iconButton, secondaryControl);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(missingIdRes);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ToolbarDrawerBinding(CardView rootGroup, CardView primaryControl, ImageButton iconButton, ImageView secondaryControl, TextView titleView) {
        this.rootView = rootGroup;
        this.rootGroup = rootGroup;
        this.primaryControl = primaryControl;
        this.iconButton = iconButton;
        this.secondaryControl = secondaryControl;
        this.titleView = titleView;
    }

    public ToolbarDrawerBinding(ConstraintLayout rootGroup, ImageButton iconButton, ImageButton primaryControl, TextView titleView, ImageButton secondaryControl) {
        this.rootView = rootGroup;
        this.rootGroup = rootGroup;
        this.iconButton = iconButton;
        this.primaryControl = primaryControl;
        this.titleView = titleView;
        this.secondaryControl = secondaryControl;
    }

    /**
     * In the drawer form the root is the DrawerLayout, the control slots hold a
     * DrawerContentBinding and another ToolbarDrawerBinding, and iconButton holds a DrawerLayout.
     */
    public ToolbarDrawerBinding(DrawerLayout drawerLayout, FrameLayout rootGroup, DrawerContentBinding primaryControl, DrawerLayout iconButton, ToolbarDrawerBinding secondaryControl, Toolbar titleView) {
        this.rootView = drawerLayout;
        this.rootGroup = rootGroup;
        this.primaryControl = primaryControl;
        this.iconButton = iconButton;
        this.secondaryControl = secondaryControl;
        this.titleView = titleView;
    }

    public ToolbarDrawerBinding(LinearLayout rootGroup, MaterialButton primaryControl, TextView titleView, TextView iconButton, TextView secondaryControl) {
        this.rootView = rootGroup;
        this.rootGroup = rootGroup;
        this.primaryControl = primaryControl;
        this.titleView = titleView;
        this.iconButton = iconButton;
        this.secondaryControl = secondaryControl;
    }

    /**
     * The RecyclerView goes to primaryControl and the two buttons to secondaryControl and
     * titleView, in that argument order.
     */
    public ToolbarDrawerBinding(LinearLayout rootGroup, RecyclerView primaryControl, Button secondaryControl, Button titleView, ImageButton iconButton) {
        this.rootView = rootGroup;
        this.rootGroup = rootGroup;
        this.primaryControl = primaryControl;
        this.secondaryControl = secondaryControl;
        this.titleView = titleView;
        this.iconButton = iconButton;
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }
}
