package ui.bindings;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

/**
 * The two buttons share one type and are separated by the list and tabs in the argument list.
 */
public final class TabPagerBinding implements G0.a_2 {
    public final MaterialButton leftButton;
    public final RecyclerView pagerList;
    public final TabLayout tabs;
    public final MaterialButton rightButton;

    public TabPagerBinding(MaterialButton leftButton, RecyclerView pagerList, TabLayout tabs, MaterialButton rightButton) {
        this.leftButton = leftButton;
        this.pagerList = pagerList;
        this.tabs = tabs;
        this.rightButton = rightButton;
    }
}
