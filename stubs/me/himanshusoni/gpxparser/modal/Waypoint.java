// Stand-in for gpx-parser (me.himanshusoni.gpxparser, JitPack only, not served): a wpt, rtept or trkpt.
package me.himanshusoni.gpxparser.modal;

import java.util.Date;

public class Waypoint extends Extension {
    private double latitude;
    private double longitude;
    private double elevation;
    private Date time;
    private String name;
    private String comment;
    private String description;
    private String sym;
    private String type;

    public Waypoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    /** 0 when the point has no ele element. */
    public double getElevation() { return elevation; }
    public void setElevation(double elevation) { this.elevation = elevation; }
    public Date getTime() { return time; }
    public void setTime(Date time) { this.time = time; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getSym() { return sym; }
    public void setSym(String sym) { this.sym = sym; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    @Override
    public String toString() {
        return "[name:'" + name + "' lat:" + latitude + " lon:" + longitude + " ele:" + elevation + " time:" + time + "]";
    }
}
