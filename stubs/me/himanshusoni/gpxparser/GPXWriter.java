// Stand-in for gpx-parser (me.himanshusoni.gpxparser, JitPack only, not served): GPX 1.1 writer.
package me.himanshusoni.gpxparser;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import me.himanshusoni.gpxparser.extension.IExtensionParser;
import me.himanshusoni.gpxparser.modal.Copyright;
import me.himanshusoni.gpxparser.modal.Extension;
import me.himanshusoni.gpxparser.modal.GPX;
import me.himanshusoni.gpxparser.modal.Metadata;
import me.himanshusoni.gpxparser.modal.Route;
import me.himanshusoni.gpxparser.modal.Track;
import me.himanshusoni.gpxparser.modal.TrackSegment;
import me.himanshusoni.gpxparser.modal.Waypoint;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes a {@link GPX} as a GPX document: root attributes (version, creator, the xmlns map), metadata, wpt, rte, trk.
 * Extension data goes through the registered parsers; with none registered each entry is written as an element named
 * by its key holding the value's text, entries prefixed "gpxtpx:" inside a gpxtpx:TrackPointExtension element as the
 * Garmin schema wants. DOM nodes and node lists kept as values are copied as they are.
 */
public class GPXWriter extends BaseGPX {

    public void writeGPX(GPX gpx, OutputStream out) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("gpx");
        if (gpx.getVersion() != null) root.setAttribute("version", gpx.getVersion());
        if (gpx.getCreator() != null) root.setAttribute("creator", gpx.getCreator());
        if (gpx.getXmlns() != null) {
            for (Map.Entry<String, String> e : gpx.getXmlns().entrySet()) {
                root.setAttribute(e.getKey(), e.getValue());
            }
        }
        doc.appendChild(root);
        if (gpx.getMetadata() != null) addMetadata(gpx.getMetadata(), root, doc);
        if (gpx.getWaypoints() != null) {
            for (Waypoint w : gpx.getWaypoints()) addWaypoint("wpt", w, root, doc);
        }
        if (gpx.getRoutes() != null) {
            for (Route r : gpx.getRoutes()) addRoute(r, root, doc);
        }
        if (gpx.getTracks() != null) {
            for (Track t : gpx.getTracks()) addTrack(t, root, doc);
        }
        addExtensions(gpx, root, doc);

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(out));
        out.flush();
    }

    private void addMetadata(Metadata m, Node parent, Document doc) {
        Element node = doc.createElement("metadata");
        addText("name", m.getName(), node, doc);
        addText("desc", m.getDesc(), node, doc);
        Copyright c = m.getCopyright();
        if (c != null) {
            Element cn = doc.createElement("copyright");
            if (c.getAuthor() != null) cn.setAttribute("author", c.getAuthor());
            addText("year", c.getYear(), cn, doc);
            addText("license", c.getLicense(), cn, doc);
            node.appendChild(cn);
        }
        if (m.getTime() != null) addText("time", formatDate(m.getTime()), node, doc);
        addText("keywords", m.getKeywords(), node, doc);
        addExtensions(m, node, doc);
        parent.appendChild(node);
    }

    private void addTrack(Track t, Node parent, Document doc) {
        Element node = doc.createElement("trk");
        addText("name", t.getName(), node, doc);
        addText("cmt", t.getComment(), node, doc);
        addText("desc", t.getDescription(), node, doc);
        addText("type", t.getType(), node, doc);
        addExtensions(t, node, doc);
        if (t.getTrackSegments() != null) {
            for (TrackSegment s : t.getTrackSegments()) {
                Element seg = doc.createElement("trkseg");
                if (s.getWaypoints() != null) {
                    for (Waypoint w : s.getWaypoints()) addWaypoint("trkpt", w, seg, doc);
                }
                addExtensions(s, seg, doc);
                node.appendChild(seg);
            }
        }
        parent.appendChild(node);
    }

    private void addRoute(Route r, Node parent, Document doc) {
        Element node = doc.createElement("rte");
        addText("name", r.getName(), node, doc);
        addText("cmt", r.getComment(), node, doc);
        addText("desc", r.getDescription(), node, doc);
        addText("type", r.getType(), node, doc);
        addExtensions(r, node, doc);
        if (r.getRoutePoints() != null) {
            for (Waypoint w : r.getRoutePoints()) addWaypoint("rtept", w, node, doc);
        }
        parent.appendChild(node);
    }

    private void addWaypoint(String tag, Waypoint w, Node parent, Document doc) {
        Element node = doc.createElement(tag);
        node.setAttribute("lat", String.valueOf(w.getLatitude()));
        node.setAttribute("lon", String.valueOf(w.getLongitude()));
        // schema order: ele, time, name, cmt, desc, sym, type, extensions
        if (w.getElevation() != 0) addText("ele", String.valueOf(w.getElevation()), node, doc);
        if (w.getTime() != null) addText("time", formatDate(w.getTime()), node, doc);
        addText("name", w.getName(), node, doc);
        addText("cmt", w.getComment(), node, doc);
        addText("desc", w.getDescription(), node, doc);
        addText("sym", w.getSym(), node, doc);
        addText("type", w.getType(), node, doc);
        addExtensions(w, node, doc);
        parent.appendChild(node);
    }

    private void addExtensions(Extension e, Node parent, Document doc) {
        if (e.getExtensionsParsed() == 0) return;
        Element node = doc.createElement("extensions");
        if (!extensionParsers.isEmpty()) {
            for (IExtensionParser parser : extensionParsers) {
                parser.writeExtensions(e, node, doc);
            }
        } else {
            // With no parser registered, this stub writes each stored entry as an element itself.
            // The gpx-parser library instead leaves the content of extensions to registered
            // parsers.
            Map<String, List<Node>> groups = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : e.getExtensionData().entrySet()) {
                Object value = entry.getValue();
                List<Node> made = new ArrayList<>();
                if (value instanceof Node) {
                    made.add(doc.importNode((Node) value, true));
                } else if (value instanceof NodeList) {
                    NodeList list = (NodeList) value;
                    for (int i = 0; i < list.getLength(); i++) made.add(doc.importNode(list.item(i), true));
                } else {
                    Element item = doc.createElement(entry.getKey());
                    item.appendChild(doc.createTextNode(String.valueOf(value)));
                    made.add(item);
                }
                String group = entry.getKey().startsWith("gpxtpx:") && !(value instanceof Node) && !(value instanceof NodeList)
                        ? "gpxtpx:TrackPointExtension" : "";
                List<Node> target = groups.get(group);
                if (target == null) {
                    target = new ArrayList<>();
                    groups.put(group, target);
                }
                target.addAll(made);
            }
            for (Map.Entry<String, List<Node>> group : groups.entrySet()) {
                Node holder = node;
                if (!group.getKey().isEmpty()) {
                    holder = doc.createElement(group.getKey());
                    node.appendChild(holder);
                }
                for (Node n : group.getValue()) holder.appendChild(n);
            }
        }
        if (node.hasChildNodes()) parent.appendChild(node);
    }

    private static void addText(String tag, String value, Node parent, Document doc) {
        if (value == null) return;
        Element node = doc.createElement(tag);
        node.appendChild(doc.createTextNode(value));
        parent.appendChild(node);
    }
}
