// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): a Polygon's innerBoundaryIs.
package com.ekito.simpleKML.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "innerBoundaryIs", strict = false)
public class InnerBoundary {
    @ElementList(entry = "LinearRing", inline = true, type = LinearRing.class, required = false)
    private List<LinearRing> linearRingList;

    public List<LinearRing> getLinearRingList() { return linearRingList; }
    public void setLinearRingList(List<LinearRing> linearRingList) { this.linearRingList = linearRingList; }
}
