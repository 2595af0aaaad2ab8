// Stand-in for gpx-parser (me.himanshusoni.gpxparser, JitPack only, not served): extension parser contract.
package me.himanshusoni.gpxparser.extension;

import me.himanshusoni.gpxparser.modal.Extension;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** Reads an extensions node into an object kept under getId(), and writes it back. */
public interface IExtensionParser {
    String getId();

    Object parseExtensions(Node node);

    void writeExtensions(Extension extension, Node node, Document doc);
}
