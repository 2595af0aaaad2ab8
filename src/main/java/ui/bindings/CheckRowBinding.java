/*
 * Holds a LinearLayout root and one further view, which is the root itself or a check box
 * depending on the constructor.
 */
package ui.bindings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class CheckRowBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final View layoutView;

    public CheckRowBinding(LinearLayout layoutView) {
        this.rootView = layoutView;
        this.layoutView = layoutView;
    }

    /**
     * Here layoutView is the check box, not the root.
     */
    public CheckRowBinding(LinearLayout rootLayout, CheckBox layoutView, TextView textView) {
        this.rootView = rootLayout;
        this.layoutView = layoutView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
