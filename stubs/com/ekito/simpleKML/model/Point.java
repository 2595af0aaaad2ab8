// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): a Point.
package com.ekito.simpleKML.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Point", strict = false)
public class Point extends Geometry {
    @Element(required = false)
    private String extrude;

    @Element(required = false)
    private String altitudeMode;

    @Element(name = "coordinates", required = false)
    private Coordinate coordinates;

    public Boolean getExtrude() { return extrude == null ? Boolean.FALSE : BooleanText.valueOf(extrude); }
    public void setExtrude(Boolean extrude) { this.extrude = BooleanText.of(extrude); }
    public String getAltitudeMode() { return altitudeMode; }
    public void setAltitudeMode(String altitudeMode) { this.altitudeMode = altitudeMode; }
    public Coordinate getCoordinates() { return coordinates; }
    public void setCoordinates(Coordinate coordinates) { this.coordinates = coordinates; }
}
