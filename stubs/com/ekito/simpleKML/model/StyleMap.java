// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): a StyleMap (normal/highlight pairs).
package com.ekito.simpleKML.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "StyleMap", strict = false)
public class StyleMap extends StyleSelector {
    @ElementList(entry = "Pair", inline = true, type = Pair.class, required = false)
    private List<Pair> pairList;

    public List<Pair> getPairList() { return pairList; }
    public void setPairList(List<Pair> pairList) { this.pairList = pairList; }
}
