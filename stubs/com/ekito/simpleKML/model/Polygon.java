// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): a Polygon with its outer and inner boundaries.
package com.ekito.simpleKML.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Polygon", strict = false)
public class Polygon extends Geometry {
    @Element(required = false)
    private String extrude;

    @Element(required = false)
    private String tessellate;

    @Element(required = false)
    private String altitudeMode;

    @Element(name = "outerBoundaryIs", required = false)
    private OuterBoundary outerBoundaryIs;

    @ElementList(entry = "innerBoundaryIs", inline = true, type = InnerBoundary.class, required = false)
    private List<InnerBoundary> innerBoundaryIsList;

    public Boolean getExtrude() { return extrude == null ? Boolean.FALSE : BooleanText.valueOf(extrude); }
    public void setExtrude(Boolean extrude) { this.extrude = BooleanText.of(extrude); }
    public Boolean getTessellate() { return tessellate == null ? Boolean.FALSE : BooleanText.valueOf(tessellate); }
    public void setTessellate(Boolean tessellate) { this.tessellate = BooleanText.of(tessellate); }
    public String getAltitudeMode() { return altitudeMode; }
    public void setAltitudeMode(String altitudeMode) { this.altitudeMode = altitudeMode; }
    public OuterBoundary getOuterBoundaryIs() { return outerBoundaryIs; }
    public void setOuterBoundaryIs(OuterBoundary outerBoundaryIs) { this.outerBoundaryIs = outerBoundaryIs; }
    public List<InnerBoundary> getInnerBoundaryIsList() { return innerBoundaryIsList; }
    public void setInnerBoundaryIsList(List<InnerBoundary> innerBoundaryIsList) { this.innerBoundaryIsList = innerBoundaryIsList; }
}
