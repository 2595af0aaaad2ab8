// Stand-in for the changelog library's parser and list (com.github.MFlisar:changelog is JitPack-only, not served).
package com.michaelflisar.changelog.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.michaelflisar.changelog.ChangelogBuilder;
import com.michaelflisar.changelog.items.ItemRow;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** Reads the releases of a changelog XML resource and lays them out as a scrolling list. */
final class ChangelogContent {

    static final class Release {
        final String versionName;
        final String date;
        final List<ItemRow> rows = new ArrayList<>();

        Release(String versionName, String date) {
            this.versionName = versionName;
            this.date = date;
        }
    }

    private ChangelogContent() {
    }

    /** The releases from the builder's minimum version on, each with its rows in the builder's order. */
    static List<Release> read(Context context, ChangelogBuilder builder) throws Exception {
        Resources resources = context.getResources();
        int id = builder.getXmlFileId();
        if (id == 0) {
            id = resources.getIdentifier("changelog", "raw", context.getPackageName());
        }
        if (id == 0) {
            id = resources.getIdentifier("changelog", "xml", context.getPackageName());
        }
        if (id == 0) {
            throw new Resources.NotFoundException("No changelog resource");
        }
        XmlPullParser parser;
        InputStream raw = null;
        if ("raw".equals(resources.getResourceTypeName(id))) {
            raw = resources.openRawResource(id);
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(raw, null);
        } else {
            parser = resources.getXml(id);
        }
        try {
            return parse(parser, builder);
        } finally {
            if (raw != null) raw.close();
        }
    }

    private static List<Release> parse(XmlPullParser parser, ChangelogBuilder builder) throws Exception {
        List<Release> releases = new ArrayList<>();
        Release release = null;
        boolean skipped = false;
        String rowTag = null;
        StringBuilder rowText = new StringBuilder();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if ("release".equals(parser.getName())) {
                    String code = parser.getAttributeValue(null, "versionCode");
                    int versionCode = code == null ? -1 : Integer.parseInt(code.trim());
                    String name = parser.getAttributeValue(null, "versionName");
                    if (name == null) {
                        name = builder.getVersionNameFormatter().deriveVersionName(versionCode);
                    }
                    release = new Release(name, parser.getAttributeValue(null, "date"));
                    skipped = builder.getMinVersionToShow() > 0 && versionCode < builder.getMinVersionToShow();
                } else if (release != null) {
                    rowTag = parser.getName();
                    rowText.setLength(0);
                }
            } else if (event == XmlPullParser.TEXT && rowTag != null) {
                rowText.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                if ("release".equals(parser.getName())) {
                    if (release != null && !skipped) {
                        if (builder.getSorter() != null) {
                            release.rows.sort(builder.getSorter());
                        }
                        releases.add(release);
                    }
                    release = null;
                } else if (rowTag != null && rowTag.equals(parser.getName())) {
                    release.rows.add(new ItemRow(rowTag, rowText.toString().trim().replaceAll("\\s+", " ")));
                    rowTag = null;
                }
            }
        }
        return releases;
    }

    static ScrollView createView(Context context, ChangelogBuilder builder, List<Release> releases) {
        int padding = dp(context, 16);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding / 2, padding, padding / 2);
        for (Release release : releases) {
            TextView header = new TextView(context);
            header.setText(release.date == null ? release.versionName : release.versionName + "  " + release.date);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            header.setPadding(0, padding / 2, 0, padding / 4);
            list.addView(header);
            for (ItemRow row : release.rows) {
                TextView line = new TextView(context);
                String label = label(row.getTag());
                line.setText((builder.isUseBulletList() ? "\u2022 " : "") + (label.isEmpty() ? "" : label + ": ") + row.getText());
                line.setPadding(0, padding / 8, 0, padding / 8);
                list.addView(line);
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        return scroll;
    }

    private static String label(String tag) {
        switch (tag) {
            case "new":
                return "New";
            case "bugfix":
                return "Bugfix";
            default:
                return "";
        }
    }

    static String title(Context context, ChangelogBuilder builder) {
        if (builder.getTitle() != null) {
            return builder.getTitle();
        }
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
            // no version name known: the title is the plain word
        }
        return versionName == null || versionName.isEmpty() ? "Changelog" : "Changelog " + versionName;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
