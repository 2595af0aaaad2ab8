// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): the color part of the sub-styles.
package com.ekito.simpleKML.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public abstract class ColorStyle {
    @Attribute(required = false)
    private String id;

    /** aabbggrr hex, as in the file. */
    @Element(required = false)
    private String color;

    @Element(required = false)
    private String colorMode;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getColor() { return color == null ? null : color.trim(); }
    public void setColor(String color) { this.color = color; }
    public String getColorMode() { return colorMode; }
    public void setColorMode(String colorMode) { this.colorMode = colorMode; }
}
