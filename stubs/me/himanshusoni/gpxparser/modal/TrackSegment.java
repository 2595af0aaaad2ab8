// Stand-in for gpx-parser (me.himanshusoni.gpxparser, JitPack only, not served): a trkseg.
package me.himanshusoni.gpxparser.modal;

import java.util.ArrayList;

public class TrackSegment extends Extension {
    private ArrayList<Waypoint> waypoints = new ArrayList<>();

    public ArrayList<Waypoint> getWaypoints() { return waypoints; }
    public void setWaypoints(ArrayList<Waypoint> waypoints) { this.waypoints = waypoints; }

    public void addWaypoint(Waypoint waypoint) {
        if (waypoints == null) waypoints = new ArrayList<>();
        waypoints.add(waypoint);
    }
}
