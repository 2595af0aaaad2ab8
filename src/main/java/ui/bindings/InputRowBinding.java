package ui.bindings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Fields are typed View so each constructor can store a different widget type; callers must cast
 * to what was stored.
 */
public final class InputRowBinding implements ViewBinding {
    private final ViewGroup rootView;
    public final View leftView;
    public final View middleView;
    public final View rightView;

    public InputRowBinding(ViewGroup leftView, View middleView, View rightView) {
        this.rootView = leftView;
        this.leftView = leftView;
        this.middleView = middleView;
        this.rightView = rightView;
    }

    public InputRowBinding(LinearLayout rootLayout, TextInputEditText leftView, TextInputEditText middleView, TextInputEditText rightView) {
        this.rootView = rootLayout;
        this.leftView = leftView;
        this.middleView = middleView;
        this.rightView = rightView;
    }

    /**
     * The argument order differs from the field order: the plain View comes second and is stored
     * as rightView.
     */
    public InputRowBinding(LinearLayout rootLayout, View rightView, TextInputEditText leftView, TextInputEditText middleView, RecyclerView listView) {
        this.rootView = rootLayout;
        this.rightView = rightView;
        this.leftView = leftView;
        this.middleView = middleView;
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }
}
