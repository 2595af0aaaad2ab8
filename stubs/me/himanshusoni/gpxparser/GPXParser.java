// Stand-in for gpx-parser (me.himanshusoni.gpxparser, JitPack only, not served): GPX 1.0/1.1 reader.
package me.himanshusoni.gpxparser;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a GPX 1.0 or 1.1 document: metadata (1.1) or the root name/desc/time (1.0), waypoints, routes, tracks with
 * their segments and points. Elements are matched by local name, so any namespace or prefix is accepted. Extensions
 * go to the registered parsers; with none registered, each leaf element under extensions is kept as text under its
 * qualified name (for example "gpxtpx:hr" -> "142"; Garmin
 * TrackPointExtension elements always under the prefix "gpxtpx", whatever prefix the file gives them).
 */
public class GPXParser extends BaseGPX {

    public GPX parseGPX(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setIgnoringComments(true);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception ignored) {
            // parser without that feature
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(in);
        Element root = doc.getDocumentElement();
        if (root == null || !"gpx".equals(name(root))) {
            throw new IllegalArgumentException("Not a valid GPX file.");
        }
        GPX gpx = new GPX();
        NamedNodeMap attrs = root.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node attr = attrs.item(i);
            String attrName = attr.getNodeName();
            if ("version".equals(attrName)) {
                gpx.setVersion(attr.getNodeValue());
            } else if ("creator".equals(attrName)) {
                gpx.setCreator(attr.getNodeValue());
            } else if (attrName.startsWith("xmlns") || attrName.startsWith("xsi")) {
                gpx.addXmlns(attrName, attr.getNodeValue());
            }
        }
        Metadata metadata10 = null;
        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) continue;
            switch (name(child)) {
                case "metadata":
                    gpx.setMetadata(parseMetadata(child));
                    break;
                case "wpt":
                    gpx.addWaypoint(parseWaypoint(child));
                    break;
                case "rte":
                    gpx.addRoute(parseRoute(child));
                    break;
                case "trk":
                    gpx.addTrack(parseTrack(child));
                    break;
                case "extensions":
                    parseExtensions(child, gpx);
                    break;
                // GPX 1.0 keeps these on the root
                case "name":
                    metadata10 = metadata10 == null ? new Metadata() : metadata10;
                    metadata10.setName(text(child));
                    break;
                case "desc":
                    metadata10 = metadata10 == null ? new Metadata() : metadata10;
                    metadata10.setDesc(text(child));
                    break;
                case "time":
                    metadata10 = metadata10 == null ? new Metadata() : metadata10;
                    metadata10.setTime(parseDate(text(child)));
                    break;
                case "keywords":
                    metadata10 = metadata10 == null ? new Metadata() : metadata10;
                    metadata10.setKeywords(text(child));
                    break;
                default:
                    break;
            }
        }
        if (gpx.getMetadata() == null && metadata10 != null) {
            gpx.setMetadata(metadata10);
        }
        return gpx;
    }

    private Metadata parseMetadata(Node node) {
        Metadata m = new Metadata();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) continue;
            switch (name(child)) {
                case "name": m.setName(text(child)); break;
                case "desc": m.setDesc(text(child)); break;
                case "time": m.setTime(parseDate(text(child))); break;
                case "keywords": m.setKeywords(text(child)); break;
                case "copyright": m.setCopyright(parseCopyright(child)); break;
                case "extensions": parseExtensions(child, m); break;
                default: break;
            }
        }
        return m;
    }

    private Copyright parseCopyright(Node node) {
        Copyright c = new Copyright(((Element) node).hasAttribute("author") ? ((Element) node).getAttribute("author") : null);
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) continue;
            if ("year".equals(name(child))) c.setYear(text(child));
            else if ("license".equals(name(child))) c.setLicense(text(child));
        }
        return c;
    }

    private Track parseTrack(Node node) throws Exception {
        Track t = new Track();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) continue;
            switch (name(child)) {
                case "name": t.setName(text(child)); break;
                case "cmt": t.setComment(text(child)); break;
                case "desc": t.setDescription(text(child)); break;
                case "type": t.setType(text(child)); break;
                case "trkseg": t.addTrackSegment(parseSegment(child)); break;
                case "extensions": parseExtensions(child, t); break;
                default: break;
            }
        }
        return t;
    }

    private TrackSegment parseSegment(Node node) throws Exception {
        TrackSegment s = new TrackSegment();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) continue;
            if ("trkpt".equals(name(child))) s.addWaypoint(parseWaypoint(child));
            else if ("extensions".equals(name(child))) parseExtensions(child, s);
        }
        return s;
    }

    private Route parseRoute(Node node) throws Exception {
        Route r = new Route();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) continue;
            switch (name(child)) {
                case "name": r.setName(text(child)); break;
                case "cmt": r.setComment(text(child)); break;
                case "desc": r.setDescription(text(child)); break;
                case "type": r.setType(text(child)); break;
                case "rtept": r.addRoutePoint(parseWaypoint(child)); break;
                case "extensions": parseExtensions(child, r); break;
                default: break;
            }
        }
        return r;
    }

    private Waypoint parseWaypoint(Node node) throws Exception {
        Element e = (Element) node;
        if (!e.hasAttribute("lat")) throw new Exception("no lat value in waypoint data.");
        if (!e.hasAttribute("lon")) throw new Exception("no lon value in waypoint data.");
        Waypoint w = new Waypoint(Double.parseDouble(e.getAttribute("lat").trim()),
                Double.parseDouble(e.getAttribute("lon").trim()));
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) continue;
            switch (name(child)) {
                case "ele":
                    try {
                        w.setElevation(Double.parseDouble(text(child)));
                    } catch (NumberFormatException ignored) {
                        // an unreadable elevation counts as none
                    }
                    break;
                case "time": w.setTime(parseDate(text(child))); break;
                case "name": w.setName(text(child)); break;
                case "cmt": w.setComment(text(child)); break;
                case "desc": w.setDescription(text(child)); break;
                case "sym": w.setSym(text(child)); break;
                case "type": w.setType(text(child)); break;
                case "extensions": parseExtensions(child, w); break;
                default: break;
            }
        }
        return w;
    }

    private void parseExtensions(Node node, Extension target) {
        // With no parser registered, this stub keeps each leaf element under extensions as trimmed
        // text, keyed by its qualified name. The gpx-parser library instead only hands extensions
        // to registered parsers, so it keeps no extension data when none is registered.
        if (extensionParsers.isEmpty()) {
            HashMap<String, Object> values = new HashMap<>();
            collectLeaves(node, values);
            for (java.util.Map.Entry<String, Object> entry : values.entrySet()) {
                target.addExtensionData(entry.getKey(), entry.getValue());
            }
            return;
        }
        for (IExtensionParser parser : extensionParsers) {
            target.addExtensionData(parser.getId(), parser.parseExtensions(node));
        }
    }

    private static void collectLeaves(Node node, HashMap<String, Object> out) {
        boolean hasElement = false;
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                hasElement = true;
                collectLeaves(child, out);
            }
        }
        if (!hasElement && !"extensions".equals(name(node))) {
            out.put(key(node), text(node));
        }
    }

    /** The element's qualified name; Garmin TrackPointExtension elements take their usual prefix "gpxtpx". */
    private static String key(Node node) {
        String ns = node.getNamespaceURI();
        if (ns != null && ns.startsWith("http://www.garmin.com/xmlschemas/TrackPointExtension/")) {
            return "gpxtpx:" + name(node);
        }
        return node.getNodeName();
    }

    private static String name(Node node) {
        String local = node.getLocalName();
        return local != null ? local : node.getNodeName();
    }

    private static String text(Node node) {
        String t = node.getTextContent();
        return t == null ? null : t.trim();
    }
}
