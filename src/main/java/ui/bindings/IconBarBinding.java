/*
 * Holds the views of three different layouts in one type, chosen by which of the three public
 * constructors the caller uses. Each constructor stores the views it receives and sets every field
 * belonging to the other two shapes to null, so a reader must know which constructor built an
 * instance before touching a field. No lookup or validation happens here: callers find the views
 * themselves and pass them in. rootView and container both refer to the root group passed first,
 * and getRoot returns it.
 */
package ui.bindings;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * One holder for three layouts, each with its own constructor: the track point row (layout
 * 2131493094, PointListAdapter), the point details bar of the map screen (2131297119) and the
 * point panel of the map screen (2131297170). Fields of the other layouts stay null.
 */
public final class IconBarBinding implements ViewBinding {
    /**
     * Set from the first argument in every constructor, so it is null only if the caller passed
     * null.
     */
    private final ViewGroup rootView;
    public final CardView card;
    public final TextView latitudeText;
    public final ImageButton downButton;
    public final ImageButton upButton;
    public final TextView longitudeText;
    public final TextView numberText;
    public final TextView timestampText;
    /**
     * Typed ViewGroup so it can hold a CardView, LinearLayout or ConstraintLayout root. It is
     * always the same object as rootView, and in the card constructor also the same object as
     * card.
     */
    public final ViewGroup container;
    public final TextView coordinatesLabel;
    public final TextView distanceFromStartLabel;
    public final TextView distanceToFinishLabel;
    public final TextView elevationLabel;
    public final TextView pointNrLabel;
    public final TextView timeStampLabel;
    public final Button actionButton;
    public final TextView descriptionText;
    public final TextView nameText;
    public final RecyclerView photoList;

    /**
     * upButton comes before downButton here although the fields are declared the other way round,
     * so positional arguments must follow this parameter order; passing them in field order would
     * swap the two fields.
     */
    public IconBarBinding(CardView card, TextView latitudeText, ImageButton upButton, ImageButton downButton, TextView longitudeText, TextView numberText, TextView timestampText) {
        this.rootView = card;
        this.card = card;
        this.latitudeText = latitudeText;
        this.downButton = downButton;
        this.upButton = upButton;
        this.longitudeText = longitudeText;
        this.numberText = numberText;
        this.timestampText = timestampText;
        this.container = card;
        this.coordinatesLabel = null;
        this.distanceFromStartLabel = null;
        this.distanceToFinishLabel = null;
        this.elevationLabel = null;
        this.pointNrLabel = null;
        this.timeStampLabel = null;
        this.actionButton = null;
        this.descriptionText = null;
        this.nameText = null;
        this.photoList = null;
    }

    /**
     * The arguments run distanceFromStart, distanceToFinish, coordinates, elevation, pointNr,
     * timeStamp, which differs from the field order. All six are TextViews, so a wrong order still
     * compiles and only shows at runtime as text in the wrong label.
     */
    public IconBarBinding(LinearLayout container, TextView distanceFromStartLabel, TextView distanceToFinishLabel, TextView coordinatesLabel, TextView elevationLabel, TextView pointNrLabel, TextView timeStampLabel) {
        this.rootView = container;
        this.card = null;
        this.latitudeText = null;
        this.downButton = null;
        this.upButton = null;
        this.longitudeText = null;
        this.numberText = null;
        this.timestampText = null;
        this.container = container;
        this.coordinatesLabel = coordinatesLabel;
        this.distanceFromStartLabel = distanceFromStartLabel;
        this.distanceToFinishLabel = distanceToFinishLabel;
        this.elevationLabel = elevationLabel;
        this.pointNrLabel = pointNrLabel;
        this.timeStampLabel = timeStampLabel;
        this.actionButton = null;
        this.descriptionText = null;
        this.nameText = null;
        this.photoList = null;
    }

    /**
     * latitudeText and longitudeText are also set by the card constructor, so those two are
     * non-null in two of the three shapes. actionButton, descriptionText, nameText and photoList
     * are set only here.
     */
    public IconBarBinding(ConstraintLayout container, Button actionButton, TextView latitudeText, TextView descriptionText, TextView longitudeText, TextView nameText, RecyclerView photoList) {
        this.rootView = container;
        this.card = null;
        this.latitudeText = latitudeText;
        this.downButton = null;
        this.upButton = null;
        this.longitudeText = longitudeText;
        this.numberText = null;
        this.timestampText = null;
        this.container = container;
        this.coordinatesLabel = null;
        this.distanceFromStartLabel = null;
        this.distanceToFinishLabel = null;
        this.elevationLabel = null;
        this.pointNrLabel = null;
        this.timeStampLabel = null;
        this.actionButton = actionButton;
        this.descriptionText = descriptionText;
        this.nameText = nameText;
        this.photoList = photoList;
    }

    @Override
    public ViewGroup getRoot() {
        // Returns the first constructor argument, whichever of the three root types it was.
        return rootView;
    }
}
