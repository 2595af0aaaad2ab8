/*
 * Binds a view holding two MaterialButtons, a RecyclerView and a TabLayout. The constructor is
 * private, so bind is the only way to create one; it checks the four ids in order and throws a
 * NullPointerException naming the first one missing.
 */
package ui.bindings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public final class TabPagerBinding implements ViewBinding {
    /**
     * Kept as a plain View, so bind casts nothing and accepts a root of any type.
     */
    private final View rootView;
    public final MaterialButton leftButton;
    public final RecyclerView pagerList;
    public final TabLayout tabs;
    public final MaterialButton rightButton;

    private TabPagerBinding(View rootView, MaterialButton leftButton, RecyclerView pagerList, TabLayout tabs, MaterialButton rightButton) {
        this.rootView = rootView;
        this.leftButton = leftButton;
        this.pagerList = pagerList;
        this.tabs = tabs;
        this.rightButton = rightButton;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static TabPagerBinding bind(View rootView) {
        int id;
        missingId: {
            // id holds the lookup in progress; with both buttons and the list present but no tabs,
            // the message names R.id.tabs's resource.
            id = R.id.left_button;
            MaterialButton leftButton = ViewBindings.findChildViewById(rootView, id);
            if (leftButton == null) {
                break missingId;
            }
            id = R.id.pager_list;
            RecyclerView pagerList = ViewBindings.findChildViewById(rootView, id);
            if (pagerList == null) {
                break missingId;
            }
            id = R.id.tabs;
            TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }
            id = R.id.right_button;
            MaterialButton rightButton = ViewBindings.findChildViewById(rootView, id);
            if (rightButton == null) {
                break missingId;
            }
            return new TabPagerBinding(rootView, leftButton, pagerList, tabs, rightButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
