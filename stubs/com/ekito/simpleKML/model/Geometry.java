// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): the common part of the geometries.
package com.ekito.simpleKML.model;

import org.simpleframework.xml.Attribute;

public abstract class Geometry {
    @Attribute(required = false)
    private String id;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
