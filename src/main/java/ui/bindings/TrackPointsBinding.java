package ui.bindings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Binding of the track points editor (layout 2131493093), built by BindingFactory. The loading
 * overlay is an include kept as a ButtonLayoutBinding.
 */
public final class TrackPointsBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageButton firstToolButton;
    public final Group defaultPanel;
    public final ImageButton secondToolButton;
    public final TextView trackName;
    public final View mapActionButton;
    public final RecyclerView pointList;
    public final MaterialButton thirdToolButton;
    public final ButtonLayoutBinding loading;
    public final MaterialButton selectionFirstButton;
    public final Group selectionPanel;
    public final MaterialButton selectionSecondButton;
    public final CheckBox selectAll;
    public final MaterialButton fourthToolButton;
    public final ImageButton fifthToolButton;

    public TrackPointsBinding(ConstraintLayout rootView, ImageButton firstToolButton, Group defaultPanel, ImageButton secondToolButton, TextView trackName, View mapActionButton, RecyclerView pointList, MaterialButton thirdToolButton, ButtonLayoutBinding loading, MaterialButton selectionFirstButton, Group selectionPanel, MaterialButton selectionSecondButton, CheckBox selectAll, MaterialButton fourthToolButton, ImageButton fifthToolButton) {
        this.rootView = rootView;
        this.firstToolButton = firstToolButton;
        this.defaultPanel = defaultPanel;
        this.secondToolButton = secondToolButton;
        this.trackName = trackName;
        this.mapActionButton = mapActionButton;
        this.pointList = pointList;
        this.thirdToolButton = thirdToolButton;
        this.loading = loading;
        this.selectionFirstButton = selectionFirstButton;
        this.selectionPanel = selectionPanel;
        this.selectionSecondButton = selectionSecondButton;
        this.selectAll = selectAll;
        this.fourthToolButton = fourthToolButton;
        this.fifthToolButton = fifthToolButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
