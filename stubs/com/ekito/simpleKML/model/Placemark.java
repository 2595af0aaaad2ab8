// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): a Placemark with its geometry.
package com.ekito.simpleKML.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Root;

@Root(name = "Placemark", strict = false)
public class Placemark extends Feature {
    @ElementUnion({
            @Element(name = "Point", type = Point.class, required = false),
            @Element(name = "LineString", type = LineString.class, required = false),
            @Element(name = "LinearRing", type = LinearRing.class, required = false),
            @Element(name = "Polygon", type = Polygon.class, required = false),
            @Element(name = "MultiGeometry", type = MultiGeometry.class, required = false),
            @Element(name = "MultiTrack", type = MultiTrack.class, required = false),
            @Element(name = "Track", type = Track.class, required = false)
    })
    private Geometry geometry;

    public Geometry getGeometry() { return geometry; }
    public void setGeometry(Geometry geometry) { this.geometry = geometry; }
}
