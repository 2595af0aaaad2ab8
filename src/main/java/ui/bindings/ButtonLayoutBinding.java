package ui.bindings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Fields are typed View so the three constructors can store different widgets in the same slot;
 * callers must cast to what the chosen constructor stored.
 */
public final class ButtonLayoutBinding implements G0.a_2 {
    public final View containerView;
    public final View buttonView;

    public ButtonLayoutBinding(ViewGroup containerView, View buttonView) {
        this.containerView = containerView;
        this.buttonView = buttonView;
    }

    // Looks up the required child view and fails with its resource name when it is missing.
    public static ButtonLayoutBinding bind(View rootView) {
        // A null result here ends binding with a NullPointerException that names the missing id.
        MaterialButton buttonView = (MaterialButton) com.google.android.gms.internal.play_billing.t_2.d(rootView, 2131296950);
        if (buttonView == null) {
            // getResourceName throws Resources.NotFoundException if the id is not a known
            // resource.
            String missingId = rootView.getResources().getResourceName(2131296950);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root is cast to LinearLayout; any other root type throws ClassCastException even
        // though the button was found.
        return new ButtonLayoutBinding((LinearLayout) rootView, buttonView);
    }

    public ButtonLayoutBinding(LinearLayout rootLayout, TextView containerView, View buttonView) {
        this.containerView = containerView;
        this.buttonView = buttonView;
    }

    public ButtonLayoutBinding(LinearLayout containerView, FloatingActionButton buttonView, TextView textView) {
        this.containerView = containerView;
        this.buttonView = buttonView;
    }
}
