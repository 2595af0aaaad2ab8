// Stand-in for the changelog library's ChangelogActivity (com.github.MFlisar:changelog is JitPack-only, not served).
package com.michaelflisar.changelog.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.michaelflisar.changelog.ChangelogBuilder;
import java.util.Collections;
import java.util.List;

/**
 * Shows the changelog of the builder in its "builder" extra on a screen of its own, in the "theme"
 * extra's theme; without an action bar ("themeHasActionBar" false) the title stands above the list.
 */
public class ChangelogActivity extends AppCompatActivity {

    public static Intent createIntent(Context context, ChangelogBuilder builder, Integer theme, boolean themeHasActionBar) {
        Intent intent = new Intent(context, ChangelogActivity.class);
        intent.putExtra("builder", builder);
        if (theme != null) {
            intent.putExtra("theme", theme.intValue());
        }
        intent.putExtra("themeHasActionBar", themeHasActionBar);
        return intent;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra("theme", 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        ChangelogBuilder builder = getIntent().getParcelableExtra("builder");
        List<ChangelogContent.Release> releases;
        try {
            releases = ChangelogContent.read(this, builder);
        } catch (Exception e) {
            Log.e("Changelog Library", "Reading the changelog failed", e);
            releases = Collections.emptyList();
        }
        String title = ChangelogContent.title(this, builder);
        setTitle(title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (!getIntent().getBooleanExtra("themeHasActionBar", false)) {
            TextView titleView = new TextView(this);
            int padding = Math.round(16 * getResources().getDisplayMetrics().density);
            titleView.setPadding(padding, padding, padding, padding / 2);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setText(title);
            root.addView(titleView);
        }
        root.addView(ChangelogContent.createView(this, builder, releases));
        setContentView(root);
    }
}
