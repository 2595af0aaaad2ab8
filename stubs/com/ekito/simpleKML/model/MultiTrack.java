// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): a gx:MultiTrack.
package com.ekito.simpleKML.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "MultiTrack", strict = false)
@Namespace(prefix = "gx", reference = "http://www.google.com/kml/ext/2.2")
public class MultiTrack extends Geometry {
    @Element(required = false)
    private String altitudeMode;

    @Element(required = false)
    @Namespace(prefix = "gx", reference = "http://www.google.com/kml/ext/2.2")
    private String interpolate;

    @ElementList(entry = "Track", inline = true, type = Track.class, required = false)
    @Namespace(prefix = "gx", reference = "http://www.google.com/kml/ext/2.2")
    private List<Track> trackList;

    public String getAltitudeMode() { return altitudeMode; }
    public void setAltitudeMode(String altitudeMode) { this.altitudeMode = altitudeMode; }
    public Boolean getInterpolate() { return interpolate == null ? Boolean.FALSE : BooleanText.valueOf(interpolate); }
    public void setInterpolate(Boolean interpolate) { this.interpolate = BooleanText.of(interpolate); }
    /** Never null: an empty MultiTrack gives an empty list. */
    public List<Track> getTrackList() { return trackList == null ? new ArrayList<Track>() : trackList; }
    public void setTrackList(List<Track> trackList) { this.trackList = trackList; }
}
