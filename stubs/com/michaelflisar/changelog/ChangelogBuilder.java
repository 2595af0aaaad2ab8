// Stand-in for the changelog library's ChangelogBuilder (com.github.MFlisar:changelog is JitPack-only, not served).
package com.michaelflisar.changelog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import com.michaelflisar.changelog.classes.DefaultAutoVersionNameFormatter;
import com.michaelflisar.changelog.interfaces.IAutoVersionNameFormatter;
import com.michaelflisar.changelog.interfaces.IChangelogSorter;
import com.michaelflisar.changelog.internal.ChangelogActivity;
import com.michaelflisar.changelog.internal.ChangelogDialogFragment;

/**
 * Says which changelog to show and how: the releases of a changelog XML resource (release
 * elements with versionCode/versionName/date attributes holding new, info and bugfix rows), shown
 * in a dialog or an activity.
 */
public class ChangelogBuilder implements Parcelable {
    private static final String TAG = "Changelog Library";
    private static final String PREF_FILE = "com.michaelflisar.changelog";
    private static final String PREF_KEY = "changelogVersion";

    private int minVersionToShow = -1;
    private boolean useBulletList;
    private IChangelogSorter sorter;
    private IAutoVersionNameFormatter versionNameFormatter =
            new DefaultAutoVersionNameFormatter(DefaultAutoVersionNameFormatter.Type.MajorMinor, "");
    private int xmlFileId;
    private boolean managedShowOnStart;
    private String title;
    private String okButtonLabel;

    /**
     * Unlike the library's builder, this one has no filter, rate button, rate button label,
     * summary or row item renderer options, and no buildAndSetup for a RecyclerView.
     */
    public ChangelogBuilder() {
    }

    public ChangelogBuilder withMinVersionToShow(int minVersionToShow) {
        this.minVersionToShow = minVersionToShow;
        return this;
    }

    public ChangelogBuilder withUseBulletList(boolean useBulletList) {
        this.useBulletList = useBulletList;
        return this;
    }

    public ChangelogBuilder withSorter(IChangelogSorter sorter) {
        this.sorter = sorter;
        return this;
    }

    public ChangelogBuilder withVersionNameFormatter(IAutoVersionNameFormatter versionNameFormatter) {
        this.versionNameFormatter = versionNameFormatter;
        return this;
    }

    /** The changelog XML resource; without one the app's raw or xml resource named "changelog" is read. */
    public ChangelogBuilder withXmlFile(int xmlFileId) {
        this.xmlFileId = xmlFileId;
        return this;
    }

    /** Shows only releases the user has not seen, and nothing on the first start after install. */
    public ChangelogBuilder withManagedShowOnStart(boolean managedShowOnStart) {
        this.managedShowOnStart = managedShowOnStart;
        return this;
    }

    public ChangelogBuilder withTitle(String title) {
        this.title = title;
        return this;
    }

    public ChangelogBuilder withOkButtonLabel(String okButtonLabel) {
        this.okButtonLabel = okButtonLabel;
        return this;
    }

    public int getMinVersionToShow() {
        return minVersionToShow;
    }

    public boolean isUseBulletList() {
        return useBulletList;
    }

    public IChangelogSorter getSorter() {
        return sorter;
    }

    public IAutoVersionNameFormatter getVersionNameFormatter() {
        return versionNameFormatter;
    }

    public int getXmlFileId() {
        return xmlFileId;
    }

    public String getTitle() {
        return title;
    }

    public String getOkButtonLabel() {
        return okButtonLabel;
    }

    public ChangelogDialogFragment buildAndShowDialog(AppCompatActivity activity, boolean darkTheme) {
        ChangelogDialogFragment dialog = null;
        if (checkShouldShowAndUpdateMinVersion(activity)) {
            dialog = ChangelogDialogFragment.create(this, darkTheme);
            dialog.show(activity.getSupportFragmentManager(), ChangelogDialogFragment.class.getName());
        } else {
            Log.i(TAG, "Showing changelog dialog skipped");
        }
        storeShownVersion(activity);
        return dialog;
    }

    public void buildAndStartActivity(Context context, Integer theme, boolean themeHasActionBar) {
        if (checkShouldShowAndUpdateMinVersion(context)) {
            Intent intent = ChangelogActivity.createIntent(context, this, theme, themeHasActionBar);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Log.i(TAG, "Showing changelog activity skipped");
        }
        if (managedShowOnStart) {
            storeShownVersion(context);
        }
    }

    /** Unmanaged: always shows. Managed: shows the releases after the last one seen, if any. */
    private boolean checkShouldShowAndUpdateMinVersion(Context context) {
        if (!managedShowOnStart) {
            return true;
        }
        int lastShown = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getInt(PREF_KEY, -1);
        int current = appVersionCode(context);
        if (lastShown == -1 || lastShown >= current) {
            return false;
        }
        if (lastShown + 1 > minVersionToShow) {
            minVersionToShow = lastShown + 1;
        }
        return true;
    }

    private static void storeShownVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        prefs.edit().putInt(PREF_KEY, appVersionCode(context)).apply();
    }

    @SuppressWarnings("deprecation")
    private static int appVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    // ------------------------
    // Parcelable
    // ------------------------

    protected ChangelogBuilder(Parcel in) {
        minVersionToShow = in.readInt();
        useBulletList = in.readInt() == 1;
        sorter = in.readParcelable(ChangelogBuilder.class.getClassLoader());
        versionNameFormatter = in.readParcelable(ChangelogBuilder.class.getClassLoader());
        xmlFileId = in.readInt();
        managedShowOnStart = in.readInt() == 1;
        title = in.readString();
        okButtonLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minVersionToShow);
        dest.writeInt(useBulletList ? 1 : 0);
        dest.writeParcelable(sorter, flags);
        dest.writeParcelable(versionNameFormatter, flags);
        dest.writeInt(xmlFileId);
        dest.writeInt(managedShowOnStart ? 1 : 0);
        dest.writeString(title);
        dest.writeString(okButtonLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChangelogBuilder> CREATOR = new Parcelable.Creator<ChangelogBuilder>() {
        @Override
        public ChangelogBuilder createFromParcel(Parcel in) {
            return new ChangelogBuilder(in);
        }

        @Override
        public ChangelogBuilder[] newArray(int size) {
            return new ChangelogBuilder[size];
        }
    };
}
