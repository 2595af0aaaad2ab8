/*
 * Gathers the twelve child views of a search screen layout into final fields, so callers reach
 * them without repeated lookups. The static bind method is the only way to build an instance. It
 * checks each id under the given root in a fixed order and stops at the first view that is absent.
 * When every lookup succeeds it hands the views to the private constructor, so a returned binding
 * never holds a null field, and getRoot gives back the same root that was passed in.
 */
package ui.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;

/**
 * Binding of the search screen (R.layout.fragment_search): the search field with its buttons,
 * the result list and the empty, error and progress views.
 */
public final class FragmentSearchBinding implements ViewBinding {
    /**
     * Kept as a plain View because bind never checks or casts the root's type, so any root whose
     * children carry these ids is accepted.
     */
    private final View rootView;
    public final ImageButton backButton;
    public final Button cancelButton;
    public final ImageButton clearButton;
    public final LinearLayout emptyView;
    public final TextView errorText;
    public final ImageButton mapButton;
    public final TextView noResultsText;
    public final ProgressBar progressBar;
    public final TextView recentSearchesHeader;
    public final RecyclerView recyclerView;
    public final EditText searchEditText;
    public final ImageView searchIcon;

    /**
     * Private, so every instance comes from bind, which has already confirmed that each argument
     * is non-null.
     */
    private FragmentSearchBinding(View rootView, ImageButton backButton, Button cancelButton, ImageButton clearButton, LinearLayout emptyView, TextView errorText, ImageButton mapButton, TextView noResultsText, ProgressBar progressBar, TextView recentSearchesHeader, RecyclerView recyclerView, EditText searchEditText, ImageView searchIcon) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.cancelButton = cancelButton;
        this.clearButton = clearButton;
        this.emptyView = emptyView;
        this.errorText = errorText;
        this.mapButton = mapButton;
        this.noResultsText = noResultsText;
        this.progressBar = progressBar;
        this.recentSearchesHeader = recentSearchesHeader;
        this.recyclerView = recyclerView;
        this.searchEditText = searchEditText;
        this.searchIcon = searchIcon;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static FragmentSearchBinding bind(View rootView) {
        // Declared outside the labeled block so that after a break it still holds the id whose
        // lookup just failed, which the lines after the block turn into a message.
        int id;
        // Each null check breaks out of this block, and the success path returns from inside it,
        // so the lines after the block run only when a view is missing.
        missingId: {
            id = R.id.back_button;
            // findChildViewById searches the root's children rather than the root itself and
            // returns null for a root that is not a ViewGroup, so such a root fails here on the
            // first id. A view found under this id but of another type throws ClassCastException
            // at this assignment, because the generic result is cast to the variable's type.
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.cancel_button;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            id = R.id.clear_button;
            ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }
            id = R.id.empty_view;
            LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }
            id = R.id.error_text;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            id = R.id.map_button;
            ImageButton mapButton = ViewBindings.findChildViewById(rootView, id);
            if (mapButton == null) {
                break missingId;
            }
            id = R.id.no_results_text;
            TextView noResultsText = ViewBindings.findChildViewById(rootView, id);
            if (noResultsText == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.recent_searches_header;
            TextView recentSearchesHeader = ViewBindings.findChildViewById(rootView, id);
            if (recentSearchesHeader == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.search_edit_text;
            EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
            if (searchEditText == null) {
                break missingId;
            }
            id = R.id.search_icon;
            ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }
            // Reached only after all twelve lookups succeeded; the arguments follow the
            // constructor's parameter order.
            return new FragmentSearchBinding(rootView, backButton, cancelButton, clearButton, emptyView, errorText, mapButton, noResultsText, progressBar, recentSearchesHeader, recyclerView, searchEditText, searchIcon);
        }
        // id here is the last id assigned: if the back button exists but the cancel button does
        // not, it is R.id.cancel_button. The String shares its name with the label, which Java
        // allows because labels have their own namespace.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported by throwing rather than by returning null, so callers never
        // receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
