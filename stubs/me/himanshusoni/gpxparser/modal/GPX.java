// Stand-in for gpx-parser (me.himanshusoni.gpxparser, JitPack only, not served): the gpx root.
package me.himanshusoni.gpxparser.modal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

/** Sets keep the order of the file (LinkedHashSet). */
public class GPX extends Extension {
    private HashMap<String, String> xmlns;
    private String creator;
    private String version = "1.1";
    private Metadata metadata;
    private HashSet<Route> routes = new LinkedHashSet<>();
    private HashSet<Track> tracks = new LinkedHashSet<>();
    private HashSet<Waypoint> waypoints = new LinkedHashSet<>();

    public void addRoute(Route route) {
        if (routes == null) routes = new LinkedHashSet<>();
        routes.add(route);
    }

    public void addTrack(Track track) {
        if (tracks == null) tracks = new LinkedHashSet<>();
        tracks.add(track);
    }

    public void addWaypoint(Waypoint waypoint) {
        if (waypoints == null) waypoints = new LinkedHashSet<>();
        waypoints.add(waypoint);
    }

    public void addXmlns(String name, String value) {
        if (xmlns == null) xmlns = new HashMap<>();
        xmlns.put(name, value);
    }

    public HashMap<String, String> getXmlns() { return xmlns; }
    public void setXmlns(HashMap<String, String> xmlns) { this.xmlns = xmlns; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public Metadata getMetadata() { return metadata; }
    public void setMetadata(Metadata metadata) { this.metadata = metadata; }
    public HashSet<Route> getRoutes() { return routes; }
    public void setRoutes(HashSet<Route> routes) { this.routes = routes; }
    public HashSet<Track> getTracks() { return tracks; }
    public void setTracks(HashSet<Track> tracks) { this.tracks = tracks; }
    public HashSet<Waypoint> getWaypoints() { return waypoints; }
    public void setWaypoints(HashSet<Waypoint> waypoints) { this.waypoints = waypoints; }
}
