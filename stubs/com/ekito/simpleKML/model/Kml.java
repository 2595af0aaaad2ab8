// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): the kml root.
package com.ekito.simpleKML.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "kml", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.opengis.net/kml/2.2"),
        @Namespace(prefix = "gx", reference = "http://www.google.com/kml/ext/2.2")
})
public class Kml {
    // Only a Document, Folder or Placemark root feature is mapped; simpleKML's Kml also takes
    // NetworkLink and overlay roots.
    @ElementUnion({
            @Element(name = "Document", type = Document.class, required = false),
            @Element(name = "Folder", type = Folder.class, required = false),
            @Element(name = "Placemark", type = Placemark.class, required = false)
    })
    private Feature feature;

    public Feature getFeature() { return feature; }
    public void setFeature(Feature feature) { this.feature = feature; }
}
