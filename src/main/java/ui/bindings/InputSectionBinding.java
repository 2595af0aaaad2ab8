/*
 * Collects the latitude and longitude input views of a degrees, minutes and seconds coordinate
 * section into final fields. bind checks ten ids in a fixed order under the given root and breaks
 * out at the first one absent. Only when all ten are found does it cast the root to LinearLayout
 * and call the private constructor, so a returned binding has no null fields. ActionRowBinding
 * uses the same ids for the fields the two share, so bind must receive the root of this section
 * itself; given a common ancestor of both sections, it would take the first match in child order.
 */
package ui.bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Binding of the degrees, minutes and seconds inputs included in the waypoint form
 * (R.layout.search_panel): degrees, minutes, seconds and hemisphere for latitude and for
 * longitude, each row in its container.
 */
public final class InputSectionBinding implements ViewBinding {
    /**
     * Typed LinearLayout because bind casts the root to it, and getRoot returns it with that type.
     */
    private final LinearLayout rootView;
    public final Spinner latDeclarationInput;
    public final TextInputEditText latDegreesInput;
    public final TextInputEditText latMinutesInput;
    public final TextInputEditText latSecondsInput;
    public final LinearLayout latitudeContainer;
    public final Spinner lngDeclarationInput;
    public final TextInputEditText lngDegreesInput;
    public final TextInputEditText lngMinutesInput;
    public final TextInputEditText lngSecondsInput;
    public final LinearLayout longitudeContainer;

    /**
     * Private, so instances only come from bind after every argument has been found.
     */
    private InputSectionBinding(LinearLayout rootView, Spinner latDeclarationInput, TextInputEditText latDegreesInput, TextInputEditText latMinutesInput, TextInputEditText latSecondsInput, LinearLayout latitudeContainer, Spinner lngDeclarationInput, TextInputEditText lngDegreesInput, TextInputEditText lngMinutesInput, TextInputEditText lngSecondsInput, LinearLayout longitudeContainer) {
        this.rootView = rootView;
        this.latDeclarationInput = latDeclarationInput;
        this.latDegreesInput = latDegreesInput;
        this.latMinutesInput = latMinutesInput;
        this.latSecondsInput = latSecondsInput;
        this.latitudeContainer = latitudeContainer;
        this.lngDeclarationInput = lngDeclarationInput;
        this.lngDegreesInput = lngDegreesInput;
        this.lngMinutesInput = lngMinutesInput;
        this.lngSecondsInput = lngSecondsInput;
        this.longitudeContainer = longitudeContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static InputSectionBinding bind(View rootView) {
        // Holds the id of the current lookup, so after a break it names the view that was missing.
        int id;
        // The success path returns inside this block, so execution reaches the lines after it only
        // through a break.
        missingId: {
            id = R.id.lat_declaration_input;
            // findChildViewById looks below the root, not at the root, and returns null for a root
            // that is not a ViewGroup, so such a root fails on this first id. A match of the wrong
            // view type throws ClassCastException at the assignment.
            Spinner latDeclarationInput = ViewBindings.findChildViewById(rootView, id);
            if (latDeclarationInput == null) {
                break missingId;
            }
            id = R.id.lat_degrees_input;
            TextInputEditText latDegreesInput = ViewBindings.findChildViewById(rootView, id);
            if (latDegreesInput == null) {
                break missingId;
            }
            id = R.id.lat_minutes_input;
            TextInputEditText latMinutesInput = ViewBindings.findChildViewById(rootView, id);
            if (latMinutesInput == null) {
                break missingId;
            }
            id = R.id.lat_seconds_input;
            TextInputEditText latSecondsInput = ViewBindings.findChildViewById(rootView, id);
            if (latSecondsInput == null) {
                break missingId;
            }
            // The row containers are required just like the inputs, so a layout without a
            // container fails even if all of its inputs exist.
            id = R.id.latitude_container;
            LinearLayout latitudeContainer = ViewBindings.findChildViewById(rootView, id);
            if (latitudeContainer == null) {
                break missingId;
            }
            id = R.id.lng_declaration_input;
            Spinner lngDeclarationInput = ViewBindings.findChildViewById(rootView, id);
            if (lngDeclarationInput == null) {
                break missingId;
            }
            id = R.id.lng_degrees_input;
            TextInputEditText lngDegreesInput = ViewBindings.findChildViewById(rootView, id);
            if (lngDegreesInput == null) {
                break missingId;
            }
            id = R.id.lng_minutes_input;
            TextInputEditText lngMinutesInput = ViewBindings.findChildViewById(rootView, id);
            if (lngMinutesInput == null) {
                break missingId;
            }
            id = R.id.lng_seconds_input;
            TextInputEditText lngSecondsInput = ViewBindings.findChildViewById(rootView, id);
            if (lngSecondsInput == null) {
                break missingId;
            }
            id = R.id.longitude_container;
            LinearLayout longitudeContainer = ViewBindings.findChildViewById(rootView, id);
            if (longitudeContainer == null) {
                break missingId;
            }
            // The cast comes after all lookups, so a root that has every child but is not a
            // LinearLayout throws ClassCastException here instead of the missing-view error.
            return new InputSectionBinding((LinearLayout) rootView, latDeclarationInput, latDegreesInput, latMinutesInput, latSecondsInput, latitudeContainer, lngDeclarationInput, lngDegreesInput, lngMinutesInput, lngSecondsInput, longitudeContainer);
        }
        // Because id is updated before each lookup, this resolves the first missing view in lookup
        // order. For example, if the declaration, degrees and minutes inputs for latitude exist
        // but the seconds input does not, id is R.id.lat_seconds_input.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws rather than returning null, so no caller ever sees a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
