// Stand-in for gpx-parser (me.himanshusoni.gpxparser, JitPack only, not served): extension data holder.
package me.himanshusoni.gpxparser.modal;

import java.util.HashMap;

/** Extension data of a GPX node, keyed by the id of the parser that read it (or by element name). */
public class Extension {
    protected HashMap<String, Object> extensionData;

    public HashMap<String, Object> getExtensionData() {
        return extensionData;
    }

    public void setExtensionData(HashMap<String, Object> extensionData) {
        this.extensionData = extensionData;
    }

    /** Null data is not stored. */
    public void addExtensionData(String parserId, Object data) {
        if (data == null) return;
        if (extensionData == null) extensionData = new HashMap<>();
        extensionData.put(parserId, data);
    }

    public Object getExtensionData(String parserId) {
        return extensionData == null ? null : extensionData.get(parserId);
    }

    public int getExtensionsParsed() {
        return extensionData == null ? 0 : extensionData.size();
    }
}
