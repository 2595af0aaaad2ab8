// Stand-in for the changelog library's ItemRow (com.github.MFlisar:changelog is JitPack-only, not served).
package com.michaelflisar.changelog.items;

/** One line of a release: its tag in the changelog XML ("new", "info", "bugfix", ...) and its text. */
public class ItemRow {
    private final String tag;
    private final String text;

    public ItemRow(String tag, String text) {
        this.tag = tag;
        this.text = text;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }
}
