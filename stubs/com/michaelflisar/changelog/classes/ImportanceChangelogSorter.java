// Stand-in for the changelog library's ImportanceChangelogSorter (com.github.MFlisar:changelog is JitPack-only, not served).
package com.michaelflisar.changelog.classes;

import android.os.Parcel;
import android.os.Parcelable;
import com.michaelflisar.changelog.interfaces.IChangelogSorter;
import com.michaelflisar.changelog.items.ItemRow;

/** New features first, then infos, then bug fixes, then any other tag. */
public class ImportanceChangelogSorter implements IChangelogSorter {

    public ImportanceChangelogSorter() {
    }

    @Override
    public int compare(ItemRow o1, ItemRow o2) {
        return Integer.compare(order(o1.getTag()), order(o2.getTag()));
    }

    private static int order(String tag) {
        switch (tag) {
            case "new":
                return 0;
            case "info":
                return 1;
            case "bugfix":
                return 2;
            default:
                return 3;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<ImportanceChangelogSorter> CREATOR = new Parcelable.Creator<ImportanceChangelogSorter>() {
        @Override
        public ImportanceChangelogSorter createFromParcel(Parcel in) {
            return new ImportanceChangelogSorter();
        }

        @Override
        public ImportanceChangelogSorter[] newArray(int size) {
            return new ImportanceChangelogSorter[size];
        }
    };
}
