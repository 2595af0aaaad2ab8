// Stand-in for the changelog library's IChangelogSorter (com.github.MFlisar:changelog is JitPack-only, not served).
package com.michaelflisar.changelog.interfaces;

import android.os.Parcelable;
import com.michaelflisar.changelog.items.ItemRow;
import java.util.Comparator;

/** Orders the rows within one release. */
public interface IChangelogSorter extends Comparator<ItemRow>, Parcelable {
}
