/*
 * Binds the waypoint form: a ScrollView root holding a save button, name, description and
 * elevation inputs, a result list, an avatar image and four coordinate sections. bind walks the
 * ids in a fixed order, searching the decimal-degrees and UTM sections for their own inputs and
 * building their holders through the section constructors of ButtonLayoutBinding and
 * InputRowBinding, while the degrees-minutes and degrees-minutes-seconds sections are handed to
 * ActionRowBinding.bind and InputSectionBinding.bind. Any missing id looked up here stops the walk
 * with one NullPointerException naming it.
 */
package ui.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ui.layouts.ActionRowBinding;

public final class SearchPanelBinding implements ViewBinding {
    public final ScrollView scrollView;
    public final Button saveButton;
    /**
     * Built from the decimal-degrees section through the constructor that also sets latitudeInput
     * and longitudeInput.
     */
    public final ButtonLayoutBinding ddFormat;
    public final ActionRowBinding dmFormat;
    public final TextInputEditText descriptionInput;
    public final InputSectionBinding dmsFormat;
    public final TextInputEditText elevationInput;
    public final TextInputLayout elevationInputLayout;
    public final TextInputEditText nameInput;
    public final RecyclerView resultList;
    public final ImageView avatarImage;
    /**
     * Built from the UTM section through the constructor that also sets utmEastInput,
     * utmNorthInput and utmMapInput.
     */
    public final InputRowBinding utmFormat;

    /**
     * The name, description and elevation inputs share one type, so their argument order decides
     * which field each one lands in.
     */
    public SearchPanelBinding(ScrollView scrollView, Button saveButton, ButtonLayoutBinding ddFormat, ActionRowBinding dmFormat, TextInputEditText descriptionInput, InputSectionBinding dmsFormat, TextInputEditText elevationInput, TextInputLayout elevationInputLayout, TextInputEditText nameInput, RecyclerView resultList, ImageView avatarImage, InputRowBinding utmFormat) {
        this.scrollView = scrollView;
        this.saveButton = saveButton;
        this.ddFormat = ddFormat;
        this.dmFormat = dmFormat;
        this.descriptionInput = descriptionInput;
        this.dmsFormat = dmsFormat;
        this.elevationInput = elevationInput;
        this.elevationInputLayout = elevationInputLayout;
        this.nameInput = nameInput;
        this.resultList = resultList;
        this.avatarImage = avatarImage;
        this.utmFormat = utmFormat;
    }

    @Override
    public ScrollView getRoot() {
        return scrollView;
    }

    // Looks up the views by id and fails with the resource name of the first one missing. The
    // decimal-degrees and UTM sections are included layouts kept in the shared holders.
    public static SearchPanelBinding bind(View rootView) {
        int id;
        missingId: {
            // id is set before every lookup, including those inside a section, so the shared throw
            // names exactly the view that was not found.
            id = R.id.save_button;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }
            id = R.id.dd_format;
            View ddFormatView = ViewBindings.findChildViewById(rootView, id);
            if (ddFormatView == null) {
                break missingId;
            }
            id = R.id.latitude_input;
            // Searched within the section view rather than the root, so both inputs must sit
            // inside the dd_format section.
            TextInputEditText latitudeInput = ViewBindings.findChildViewById(ddFormatView, id);
            if (latitudeInput == null) {
                break missingId;
            }
            id = R.id.longitude_input;
            TextInputEditText longitudeInput = ViewBindings.findChildViewById(ddFormatView, id);
            if (longitudeInput == null) {
                break missingId;
            }
            // The section root must be a LinearLayout for this cast; the holder's containerView
            // and buttonView then carry the latitude and longitude inputs.
            ButtonLayoutBinding ddFormat = new ButtonLayoutBinding((LinearLayout) ddFormatView, latitudeInput, longitudeInput);
            id = R.id.dm_format;
            View dmFormatView = ViewBindings.findChildViewById(rootView, id);
            if (dmFormatView == null) {
                break missingId;
            }
            // This section binding runs before the remaining lookups, so it is already built when
            // a later required view turns out to be missing.
            ActionRowBinding dmFormat = ActionRowBinding.bind(dmFormatView);
            id = R.id.description_input;
            TextInputEditText descriptionInput = ViewBindings.findChildViewById(rootView, id);
            if (descriptionInput == null) {
                break missingId;
            }
            id = R.id.dms_format;
            View dmsFormatView = ViewBindings.findChildViewById(rootView, id);
            if (dmsFormatView == null) {
                break missingId;
            }
            InputSectionBinding dmsFormat = InputSectionBinding.bind(dmsFormatView);
            id = R.id.elevation_input;
            TextInputEditText elevationInput = ViewBindings.findChildViewById(rootView, id);
            if (elevationInput == null) {
                break missingId;
            }
            id = R.id.elevation_input_layout;
            TextInputLayout elevationInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (elevationInputLayout == null) {
                break missingId;
            }
            id = R.id.name_input;
            TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }
            id = R.id.result_list;
            RecyclerView resultList = ViewBindings.findChildViewById(rootView, id);
            if (resultList == null) {
                break missingId;
            }
            id = R.id.avatar_image;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }
            id = R.id.utm_format;
            View utmFormatView = ViewBindings.findChildViewById(rootView, id);
            if (utmFormatView == null) {
                break missingId;
            }
            id = R.id.utm_east_input;
            // Scoped to the UTM section like the decimal-degrees inputs; if the section exists but
            // lacks its north input, the break comes with id at R.id.utm_north_input and the
            // message names that resource.
            TextInputEditText utmEastInput = ViewBindings.findChildViewById(utmFormatView, id);
            if (utmEastInput == null) {
                break missingId;
            }
            id = R.id.utm_north_input;
            TextInputEditText utmNorthInput = ViewBindings.findChildViewById(utmFormatView, id);
            if (utmNorthInput == null) {
                break missingId;
            }
            id = R.id.utm_map_input;
            TextInputEditText utmMapInput = ViewBindings.findChildViewById(utmFormatView, id);
            if (utmMapInput == null) {
                break missingId;
            }
            // The UTM section must also be a LinearLayout; its three inputs fill the holder's
            // left, middle and right slots in east, north, map order.
            InputRowBinding utmFormat = new InputRowBinding((LinearLayout) utmFormatView, utmEastInput, utmNorthInput, utmMapInput);
            // The root must be a ScrollView, or this cast throws only after every lookup has
            // succeeded.
            return new SearchPanelBinding((ScrollView) rootView, saveButton, ddFormat, dmFormat, descriptionInput, dmsFormat, elevationInput, elevationInputLayout, nameInput, resultList, avatarImage, utmFormat);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
