// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): a LinearRing.
package com.ekito.simpleKML.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LinearRing", strict = false)
public class LinearRing extends Geometry {
    @Element(required = false)
    private String extrude;

    @Element(required = false)
    private String tessellate;

    @Element(required = false)
    private String altitudeMode;

    @Element(name = "coordinates", required = false)
    private Coordinates coordinates;

    public Boolean getExtrude() { return extrude == null ? Boolean.FALSE : BooleanText.valueOf(extrude); }
    public void setExtrude(Boolean extrude) { this.extrude = BooleanText.of(extrude); }
    public Boolean getTessellate() { return tessellate == null ? Boolean.FALSE : BooleanText.valueOf(tessellate); }
    public void setTessellate(Boolean tessellate) { this.tessellate = BooleanText.of(tessellate); }
    public String getAltitudeMode() { return altitudeMode; }
    public void setAltitudeMode(String altitudeMode) { this.altitudeMode = altitudeMode; }
    public Coordinates getCoordinates() { return coordinates; }
    public void setCoordinates(Coordinates coordinates) { this.coordinates = coordinates; }
}
