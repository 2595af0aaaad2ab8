// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): a LineStyle.
package com.ekito.simpleKML.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LineStyle", strict = false)
public class LineStyle extends ColorStyle {
    @Element(required = false)
    private Float width;

    public Float getWidth() { return width; }
    public void setWidth(Float width) { this.width = width; }
}
