/*
 * Binds a row with an image, a title text and a subtitle text under a LinearLayout root, looking
 * up the three views in that order and throwing a NullPointerException that names the first one
 * missing.
 */
package ui.bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;

public final class ImageItemBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final ImageView pathImage;
    public final TextView twoTextTitle;
    public final TextView twoTextSubTitle;

    public ImageItemBinding(LinearLayout rootLayout, ImageView pathImage, TextView twoTextTitle, TextView twoTextSubTitle) {
        this.rootLayout = rootLayout;
        this.pathImage = pathImage;
        this.twoTextTitle = twoTextTitle;
        this.twoTextSubTitle = twoTextSubTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static ImageItemBinding bind(View rootView) {
        int id;
        missingId: {
            // Updating id before each lookup lets the single throw below name the missing view;
            // with the image found but no title, the message names R.id.two_text_title's resource.
            id = R.id.path_image;
            ImageView pathImage = ViewBindings.findChildViewById(rootView, id);
            if (pathImage == null) {
                break missingId;
            }
            id = R.id.two_text_title;
            TextView twoTextTitle = ViewBindings.findChildViewById(rootView, id);
            if (twoTextTitle == null) {
                break missingId;
            }
            id = R.id.two_text_sub_title;
            TextView twoTextSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (twoTextSubTitle == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or the cast throws a ClassCastException rather than
            // the missing-view error.
            return new ImageItemBinding((LinearLayout) rootView, pathImage, twoTextTitle, twoTextSubTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
