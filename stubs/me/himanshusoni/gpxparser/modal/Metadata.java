// Stand-in for gpx-parser (me.himanshusoni.gpxparser, JitPack only, not served): the metadata node.
package me.himanshusoni.gpxparser.modal;

import java.util.Date;

public class Metadata extends Extension {
    private String name;
    private String desc;
    private Copyright copyright;
    private Date time;
    private String keywords;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public Copyright getCopyright() { return copyright; }
    public void setCopyright(Copyright copyright) { this.copyright = copyright; }
    public Date getTime() { return time; }
    public void setTime(Date time) { this.time = time; }
    public String getKeywords() { return keywords; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
}
