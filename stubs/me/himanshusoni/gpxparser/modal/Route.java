// Stand-in for gpx-parser (me.himanshusoni.gpxparser, JitPack only, not served): a rte.
package me.himanshusoni.gpxparser.modal;

import java.util.ArrayList;

public class Route extends Extension {
    private String name;
    private String comment;
    private String description;
    private String type;
    private ArrayList<Waypoint> routePoints = new ArrayList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public ArrayList<Waypoint> getRoutePoints() { return routePoints; }
    public void setRoutePoints(ArrayList<Waypoint> routePoints) { this.routePoints = routePoints; }

    public void addRoutePoint(Waypoint waypoint) {
        if (routePoints == null) routePoints = new ArrayList<>();
        routePoints.add(waypoint);
    }
}
