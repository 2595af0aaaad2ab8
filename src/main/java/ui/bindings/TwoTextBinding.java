/*
 * Binds a root view with two text views; the constructor is private, so bind is the only way to
 * build one, and it throws a NullPointerException naming the first missing id.
 */
package ui.bindings;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;

public final class TwoTextBinding implements ViewBinding {
    /**
     * Typed as a plain View, so any root type is accepted without a cast.
     */
    private final View rootView;
    public final TextView twoText1Text;
    public final TextView twoText2Text;

    private TwoTextBinding(View rootView, TextView twoText1Text, TextView twoText2Text) {
        this.rootView = rootView;
        this.twoText1Text = twoText1Text;
        this.twoText2Text = twoText2Text;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static TwoTextBinding bind(View rootView) {
        int id;
        missingId: {
            // id holds the lookup in progress; with the first text found and the second absent,
            // the message names R.id.two_text2_text's resource.
            id = R.id.two_text1_text;
            TextView twoText1Text = ViewBindings.findChildViewById(rootView, id);
            if (twoText1Text == null) {
                break missingId;
            }
            id = R.id.two_text2_text;
            TextView twoText2Text = ViewBindings.findChildViewById(rootView, id);
            if (twoText2Text == null) {
                break missingId;
            }
            return new TwoTextBinding(rootView, twoText1Text, twoText2Text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
