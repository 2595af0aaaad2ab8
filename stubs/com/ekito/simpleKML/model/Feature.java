// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): the common part of Document, Folder and Placemark.
package com.ekito.simpleKML.model;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

/**
 * Fewer fields are kept than in simpleKML's Feature (no Snippet, ExtendedData or time primitive);
 * such elements are skipped on read because the subclasses are non-strict.
 */
public abstract class Feature {
    @Attribute(required = false)
    private String id;

    @Element(required = false)
    private String name;

    @Element(required = false)
    private String visibility;

    @Element(required = false)
    private String open;

    @Element(required = false)
    private String description;

    @Element(required = false)
    private String styleUrl;

    @ElementListUnion({
            @ElementList(entry = "Style", inline = true, type = Style.class, required = false),
            @ElementList(entry = "StyleMap", inline = true, type = StyleMap.class, required = false)
    })
    private List<StyleSelector> styleSelector;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /** KML default: visible. */
    public Boolean getVisibility() { return visibility == null ? Boolean.TRUE : BooleanText.valueOf(visibility); }
    public void setVisibility(Boolean visibility) { this.visibility = BooleanText.of(visibility); }
    public Boolean getOpen() { return open == null ? Boolean.FALSE : BooleanText.valueOf(open); }
    public void setOpen(Boolean open) { this.open = BooleanText.of(open); }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getStyleUrl() { return styleUrl; }
    public void setStyleUrl(String styleUrl) { this.styleUrl = styleUrl; }
    public List<StyleSelector> getStyleSelector() { return styleSelector; }
    public void setStyleSelector(List<StyleSelector> styleSelector) { this.styleSelector = styleSelector; }
}
