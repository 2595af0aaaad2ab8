// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): KML boolean text ("1"/"0", "true"/"false").
package com.ekito.simpleKML.model;

final class BooleanText {
    private BooleanText() {
    }

    static Boolean valueOf(String text) {
        String t = text.trim();
        return "1".equals(t) || "true".equalsIgnoreCase(t);
    }

    static String of(Boolean value) {
        return value == null ? null : (value ? "1" : "0");
    }
}
