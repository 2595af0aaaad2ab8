package bindings;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;

/**
 * Binding of the drawer content included in the main screen (2131296461): the navigation view,
 * the pro entry and its text. MainActivity builds it; the navigation view is its root.
 */
public final class DrawerContentBinding implements ViewBinding {
    public final NavigationView leftView;
    public final LinearLayout middleView;
    public final TextView rightView;

    public DrawerContentBinding(NavigationView leftView, LinearLayout middleView, TextView rightView) {
        this.leftView = leftView;
        this.middleView = middleView;
        this.rightView = rightView;
    }

    @Override
    public NavigationView getRoot() {
        return leftView;
    }
}
