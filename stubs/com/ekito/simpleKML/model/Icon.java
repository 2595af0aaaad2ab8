// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): an Icon link.
package com.ekito.simpleKML.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Icon", strict = false)
public class Icon {
    @Element(required = false)
    private String href;

    public String getHref() { return href == null ? null : href.trim(); }
    public void setHref(String href) { this.href = href; }
}
