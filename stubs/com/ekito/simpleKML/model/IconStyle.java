// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): an IconStyle.
package com.ekito.simpleKML.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "IconStyle", strict = false)
public class IconStyle extends ColorStyle {
    /**
     * No hotSpot field exists here, unlike simpleKML's IconStyle, so a hotSpot in the file is
     * dropped on read and missing on write.
     */
    @Element(required = false)
    private Float scale;

    @Element(required = false)
    private Float heading;

    @Element(name = "Icon", required = false)
    private Icon icon;

    public Float getScale() { return scale; }
    public void setScale(Float scale) { this.scale = scale; }
    public Float getHeading() { return heading; }
    public void setHeading(Float heading) { this.heading = heading; }
    public Icon getIcon() { return icon; }
    public void setIcon(Icon icon) { this.icon = icon; }
}
