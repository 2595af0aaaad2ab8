// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): a gx:Track (when and gx:coord lists).
package com.ekito.simpleKML.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Track", strict = false)
@Namespace(prefix = "gx", reference = "http://www.google.com/kml/ext/2.2")
public class Track extends Geometry {
    @Element(required = false)
    private String altitudeMode;

    @ElementList(entry = "when", inline = true, type = String.class, required = false)
    private List<String> whenList;

    /** Each entry is "lon lat alt", blank-separated. */
    @ElementList(entry = "coord", inline = true, type = String.class, required = false)
    @Namespace(prefix = "gx", reference = "http://www.google.com/kml/ext/2.2")
    private List<String> coordList;

    public String getAltitudeMode() { return altitudeMode; }
    public void setAltitudeMode(String altitudeMode) { this.altitudeMode = altitudeMode; }
    public List<String> getWhenList() { return whenList == null ? new ArrayList<String>() : whenList; }
    public void setWhenList(List<String> whenList) { this.whenList = whenList; }
    /** Never null: a track without gx:coord gives an empty list. */
    public List<String> getCoordList() { return coordList == null ? new ArrayList<String>() : coordList; }
    public void setCoordList(List<String> coordList) { this.coordList = coordList; }
}
