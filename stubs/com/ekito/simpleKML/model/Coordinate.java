// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): one KML tuple longitude,latitude[,altitude].
package com.ekito.simpleKML.model;

public class Coordinate {
    private Double longitude;
    private Double latitude;
    private Double altitude;

    public Coordinate(Double longitude, Double latitude, Double altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    /** Reads "lon,lat" or "lon,lat,alt" (blanks around the commas allowed). */
    public Coordinate(String raw) {
        String[] parts = raw.trim().split("\\s*,\\s*");
        this.longitude = Double.parseDouble(parts[0]);
        this.latitude = Double.parseDouble(parts[1]);
        this.altitude = parts.length > 2 && !parts[2].isEmpty() ? Double.parseDouble(parts[2]) : null;
    }

    public Double getLongitude() { return longitude; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }
    public Double getLatitude() { return latitude; }
    public void setLatitude(Double latitude) { this.latitude = latitude; }
    public Double getAltitude() { return altitude; }
    public void setAltitude(Double altitude) { this.altitude = altitude; }

    /** The KML tuple text, without blanks. */
    @Override
    public String toString() {
        return altitude == null ? longitude + "," + latitude : longitude + "," + latitude + "," + altitude;
    }
}
