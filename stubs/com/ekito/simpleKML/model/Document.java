// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): a Document holding features.
package com.ekito.simpleKML.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

@Root(name = "Document", strict = false)
public class Document extends Feature {
    /**
     * Only Document, Folder and Placemark children are mapped, unlike simpleKML's Document, which
     * also takes NetworkLink and overlay features; with strict = false the others are skipped on
     * read.
     */
    @ElementListUnion({
            @ElementList(entry = "Document", inline = true, type = Document.class, required = false),
            @ElementList(entry = "Folder", inline = true, type = Folder.class, required = false),
            @ElementList(entry = "Placemark", inline = true, type = Placemark.class, required = false)
    })
    private List<Feature> featureList;

    public List<Feature> getFeatureList() { return featureList; }
    public void setFeatureList(List<Feature> featureList) { this.featureList = featureList; }
}
