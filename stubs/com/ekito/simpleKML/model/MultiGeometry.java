// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): a MultiGeometry.
package com.ekito.simpleKML.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

@Root(name = "MultiGeometry", strict = false)
public class MultiGeometry extends Geometry {
    @ElementListUnion({
            @ElementList(entry = "Point", inline = true, type = Point.class, required = false),
            @ElementList(entry = "LineString", inline = true, type = LineString.class, required = false),
            @ElementList(entry = "LinearRing", inline = true, type = LinearRing.class, required = false),
            @ElementList(entry = "Polygon", inline = true, type = Polygon.class, required = false),
            @ElementList(entry = "MultiGeometry", inline = true, type = MultiGeometry.class, required = false),
            @ElementList(entry = "MultiTrack", inline = true, type = MultiTrack.class, required = false),
            @ElementList(entry = "Track", inline = true, type = Track.class, required = false)
    })
    private List<Geometry> geometryList;

    public List<Geometry> getGeometryList() { return geometryList; }
    public void setGeometryList(List<Geometry> geometryList) { this.geometryList = geometryList; }
}
