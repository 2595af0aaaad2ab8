package ui.bindings;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a header text and the list below it.
 */
public final class TextRecyclerBinding implements G0.a_2 {
    public final TextView headerText;
    public final RecyclerView contentList;

    public TextRecyclerBinding(TextView headerText, RecyclerView contentList) {
        this.headerText = headerText;
        this.contentList = contentList;
    }
}
