/*
 * Binds a row with a check box, a title text and a subtitle text, all looked up under a
 * LinearLayout root. bind checks the three ids in that order and either builds the binding or
 * throws a NullPointerException naming the first absent id.
 */
package ui.bindings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;

public final class CheckItemBinding2 implements ViewBinding {
    public final LinearLayout rootLayout;
    public final CheckBox checkBox;
    public final TextView twoTextTitle;
    public final TextView twoTextSubTitle;

    public CheckItemBinding2(LinearLayout rootLayout, CheckBox checkBox, TextView twoTextTitle, TextView twoTextSubTitle) {
        this.rootLayout = rootLayout;
        this.checkBox = checkBox;
        this.twoTextTitle = twoTextTitle;
        this.twoTextSubTitle = twoTextSubTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static CheckItemBinding2 bind(View rootView) {
        int id;
        missingId: {
            // id is set before each lookup, so the shared throw after the labeled block names the
            // view that was missing; with the check box found but no title, it names
            // R.id.two_text_title's resource.
            id = R.id.check_box;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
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
            // The cast succeeds only when the root is a LinearLayout; otherwise a
            // ClassCastException is thrown instead of the missing-view error.
            return new CheckItemBinding2((LinearLayout) rootView, checkBox, twoTextTitle, twoTextSubTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
