// Stand-in for gpx-parser (me.himanshusoni.gpxparser, JitPack only, not served): a trk.
package me.himanshusoni.gpxparser.modal;

import java.util.ArrayList;

public class Track extends Extension {
    private String name;
    private String comment;
    private String description;
    private String type;
    private ArrayList<TrackSegment> trackSegments = new ArrayList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public ArrayList<TrackSegment> getTrackSegments() { return trackSegments; }
    public void setTrackSegments(ArrayList<TrackSegment> trackSegments) { this.trackSegments = trackSegments; }

    public void addTrackSegment(TrackSegment segment) {
        if (trackSegments == null) trackSegments = new ArrayList<>();
        trackSegments.add(segment);
    }
}
