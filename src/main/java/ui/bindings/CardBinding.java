package ui.bindings;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * Fields are typed View so both constructors can store different widget types.
 */
public final class CardBinding implements ViewBinding {
    public final View firstView;
    public final View secondView;
    public final View thirdView;
    public final View fourthView;

    public CardBinding(View firstView, View secondView, View thirdView, View fourthView) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
    }

    /**
     * Arguments come as first, third, second, fourth: both cards first, then the button and the
     * text.
     */
    public CardBinding(CardView firstView, CardView thirdView, ImageButton secondView, TextView fourthView) {
        this.firstView = firstView;
        this.thirdView = thirdView;
        this.secondView = secondView;
        this.fourthView = fourthView;
    }

    @Override
    public View getRoot() {
        return firstView;
    }
}
