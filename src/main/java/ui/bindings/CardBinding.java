/*
 * Binds a card-shaped row whose four generic slots are filled by three constructors. The search
 * result row goes through inflate, then bind, then the five-argument constructor, which also fills
 * the named card, icon, subtitle and title fields and mirrors icon, subtitle and title into the
 * second to fourth slots. getRoot always returns firstView.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;

public final class CardBinding implements ViewBinding {
    public final View firstView;
    public final View secondView;
    public final View thirdView;
    public final View fourthView;
    /**
     * The search result row (R.layout.item_search_result, five-argument constructor) also keeps
     * its views under their own names; they stay null in the other forms.
     */
    public final CardView card;
    public final ImageView icon;
    public final TextView subtitle;
    public final TextView title;

    public CardBinding(View firstView, View secondView, View thirdView, View fourthView) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
        this.card = null;
        this.icon = null;
        this.subtitle = null;
        this.title = null;
    }

    /**
     * Argument order differs from slot order: the second CardView goes to thirdView and the
     * ImageButton to secondView.
     */
    public CardBinding(CardView firstView, CardView thirdView, ImageButton secondView, TextView fourthView) {
        this.firstView = firstView;
        this.thirdView = thirdView;
        this.secondView = secondView;
        this.fourthView = fourthView;
        this.card = null;
        this.icon = null;
        this.subtitle = null;
        this.title = null;
    }

    public CardBinding(CardView rootView, CardView card, ImageView icon, TextView subtitle, TextView title) {
        this.firstView = rootView;
        this.secondView = icon;
        this.thirdView = subtitle;
        this.fourthView = title;
        this.card = card;
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    public View getRoot() {
        return firstView;
    }

    /** Inflates the search result row (R.layout.item_search_result) and binds it. */
    public static CardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false lets the inflater build layout params for that
        // parent while adding the view is left to the flag below; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_search_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up the search result row's views by id and fails with the resource name of the first
    // one missing. The root card is itself the card view.
    public static CardBinding bind(View rootView) {
        int id;
        missingId: {
            // The root itself must be a CardView; this cast throws before any child lookup if it
            // is not.
            CardView card = (CardView) rootView;
            id = R.id.icon;
            // id always holds the lookup in progress, so a break reports exactly that one. For
            // example, with the icon present but no subtitle, the break comes while id is
            // R.id.subtitle and the message names that resource.
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // The same root is passed as both the root and the card, so card is the view getRoot
            // returns.
            return new CardBinding((CardView) rootView, card, icon, subtitle, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
