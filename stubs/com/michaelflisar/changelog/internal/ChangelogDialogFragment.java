// Stand-in for the changelog library's ChangelogDialogFragment (com.github.MFlisar:changelog is JitPack-only, not served).
package com.michaelflisar.changelog.internal;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import com.michaelflisar.changelog.ChangelogBuilder;
import java.util.Collections;
import java.util.List;

/** Shows the changelog of the builder in its "builder" argument as a list in an alert dialog. */
public class ChangelogDialogFragment extends DialogFragment {

    public static ChangelogDialogFragment create(ChangelogBuilder builder, boolean darkTheme) {
        Bundle args = new Bundle();
        args.putParcelable("builder", builder);
        ChangelogDialogFragment dialog = new ChangelogDialogFragment();
        // In the app's own dialog theme, which is light or dark as the app is (darkTheme is not
        // looked at): the framework's dialog themes left the app's Material buttons unreadable.
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressWarnings("deprecation")
        ChangelogBuilder builder = requireArguments().getParcelable("builder");
        List<ChangelogContent.Release> releases;
        try {
            releases = ChangelogContent.read(requireContext(), builder);
        } catch (Exception e) {
            Log.e("Changelog Library", "Reading the changelog failed", e);
            releases = Collections.emptyList();
        }
        String ok = builder.getOkButtonLabel() != null ? builder.getOkButtonLabel() : getString(android.R.string.ok);
        return new AlertDialog.Builder(requireContext(), getTheme())
                .setTitle(ChangelogContent.title(requireContext(), builder))
                .setView(ChangelogContent.createView(requireContext(), builder, releases))
                .setPositiveButton(ok, (d, which) -> d.dismiss())
                .create();
    }
}
