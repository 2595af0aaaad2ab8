// Stand-in for the Google Maps SDK (play-services-maps), not run here without Play services.
package com.google.android.gms.maps.model;

/** One part of a stroke pattern: a dash, a gap or a dot. */
public class PatternItem {

    static final int TYPE_DASH = 0;
    static final int TYPE_DOT = 1;
    static final int TYPE_GAP = 2;

    private final int type;
    private final Float length;

    public PatternItem(int type, Float length) {
        boolean valid = type == TYPE_DOT || (length != null && length >= 0.0f);
        if (!valid) throw new IllegalArgumentException("Invalid PatternItem: type=" + type + " length=" + length);
        this.type = type;
        this.length = length;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PatternItem)) return false;
        PatternItem other = (PatternItem) o;
        return type == other.type && java.util.Objects.equals(length, other.length);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {type, length});
    }

    @Override
    public String toString() {
        return "[PatternItem: type=" + type + " length=" + length + "]";
    }
}
