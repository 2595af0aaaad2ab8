// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): a Polygon's outerBoundaryIs.
package com.ekito.simpleKML.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "outerBoundaryIs", strict = false)
public class OuterBoundary {
    @Element(name = "LinearRing", required = false)
    private LinearRing linearRing;

    public LinearRing getLinearRing() { return linearRing; }
    public void setLinearRing(LinearRing linearRing) { this.linearRing = linearRing; }
}
