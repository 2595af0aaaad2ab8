/*
 * Holds a root view and two child slots, filled by three constructors for three different layouts.
 * bind fills the plain form from a root that must be a LinearLayout and must contain a
 * MaterialButton under its single required id. The second constructor serves the decimal-degrees
 * section built by SearchPanelBinding.bind, and the third adds a title next to a floating action
 * button.
 */
package ui.bindings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ButtonLayoutBinding implements ViewBinding {
    private final View rootView;
    public final View containerView;
    public final View buttonView;
    /**
     * Set only by the third constructor and null in the other two.
     */
    public final TextView titleView;
    /**
     * The decimal-degrees section of the waypoint form (second constructor) also keeps its inputs
     * under their own names; they stay null in the other forms.
     */
    public final TextInputEditText latitudeInput;
    public final TextInputEditText longitudeInput;

    /**
     * Here the root and containerView are the same view.
     */
    public ButtonLayoutBinding(ViewGroup containerView, View buttonView) {
        this.rootView = containerView;
        this.containerView = containerView;
        this.buttonView = buttonView;
        this.titleView = null;
        this.latitudeInput = null;
        this.longitudeInput = null;
    }

    // Looks up the required child view and fails with its resource name when it is missing.
    public static ButtonLayoutBinding bind(View rootView) {
        // The child found under this id must be a MaterialButton, or the cast throws a
        // ClassCastException.
        MaterialButton buttonView = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131296950);
        if (buttonView == null) {
            String missingId = rootView.getResources().getResourceName(2131296950);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ButtonLayoutBinding((LinearLayout) rootView, buttonView);
    }

    /**
     * In this form containerView and buttonView hold the latitude and longitude inputs, so
     * containerView differs from the root. For example, SearchPanelBinding.bind passes the section
     * layout, then the latitude input, then the longitude input.
     */
    public ButtonLayoutBinding(LinearLayout rootLayout, TextInputEditText containerView, TextInputEditText buttonView) {
        this.rootView = rootLayout;
        this.containerView = containerView;
        this.buttonView = buttonView;
        this.titleView = null;
        this.latitudeInput = containerView;
        this.longitudeInput = buttonView;
    }

    public ButtonLayoutBinding(LinearLayout containerView, FloatingActionButton buttonView, TextView textView) {
        this.rootView = containerView;
        this.containerView = containerView;
        this.buttonView = buttonView;
        this.titleView = textView;
        this.latitudeInput = null;
        this.longitudeInput = null;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
