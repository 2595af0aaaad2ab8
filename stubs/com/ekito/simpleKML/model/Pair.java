// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): a StyleMap Pair.
package com.ekito.simpleKML.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Pair", strict = false)
public class Pair {
    @Element(required = false)
    private String key;

    @Element(required = false)
    private String styleUrl;

    @Element(name = "Style", required = false)
    private Style style;

    public String getKey() { return key == null ? null : key.trim(); }
    public void setKey(String key) { this.key = key; }
    public String getStyleUrl() { return styleUrl == null ? null : styleUrl.trim(); }
    public void setStyleUrl(String styleUrl) { this.styleUrl = styleUrl; }
    public Style getStyle() { return style; }
    public void setStyle(Style style) { this.style = style; }
}
