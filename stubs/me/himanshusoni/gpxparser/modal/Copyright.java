// Stand-in for gpx-parser (me.himanshusoni.gpxparser, JitPack only, not served): metadata copyright.
package me.himanshusoni.gpxparser.modal;

public class Copyright {
    private String author;
    private String year;
    private String license;

    public Copyright(String author) {
        this.author = author;
    }

    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getLicense() { return license; }
    public void setLicense(String license) { this.license = license; }
}
