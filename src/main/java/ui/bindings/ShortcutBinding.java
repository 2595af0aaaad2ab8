package ui.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Binding of the track details panel included in the map screen (2131297117), built by
 * MapFragmentBinder: the action button, the elevation chart with its ascent and descent texts,
 * the name, description, period and statistics texts, the photo list and the progress bar.
 */
public final class ShortcutBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final Button actionButton;
    public final TextView ascentText;
    public final LinearLayout detailsView;
    public final LineChart chart;
    public final TextView descentText;
    public final TextView descriptionText;
    public final LinearLayout elevationGroup;
    public final TextView nameText;
    public final RecyclerView photoList;
    public final TextView statsText;
    public final ContentLoadingProgressBar progressBar;
    public final TextView periodText;

    public ShortcutBinding(ConstraintLayout rootView, Button actionButton, TextView ascentText, LinearLayout detailsView, LineChart chart, TextView descentText, TextView descriptionText, LinearLayout elevationGroup, TextView nameText, RecyclerView photoList, TextView statsText, ContentLoadingProgressBar progressBar, TextView periodText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.ascentText = ascentText;
        this.detailsView = detailsView;
        this.chart = chart;
        this.descentText = descentText;
        this.descriptionText = descriptionText;
        this.elevationGroup = elevationGroup;
        this.nameText = nameText;
        this.photoList = photoList;
        this.statsText = statsText;
        this.progressBar = progressBar;
        this.periodText = periodText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
