// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): a PolyStyle.
package com.ekito.simpleKML.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PolyStyle", strict = false)
public class PolyStyle extends ColorStyle {
    @Element(required = false)
    private String fill;

    @Element(required = false)
    private String outline;

    /** KML default: filled. */
    public Boolean getFill() { return fill == null ? Boolean.TRUE : BooleanText.valueOf(fill); }
    public void setFill(Boolean fill) { this.fill = BooleanText.of(fill); }
    public Boolean getOutline() { return outline == null ? Boolean.TRUE : BooleanText.valueOf(outline); }
    public void setOutline(Boolean outline) { this.outline = BooleanText.of(outline); }
}
