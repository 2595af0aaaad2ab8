// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): KML reading and writing over simple-xml.
package com.ekito.simpleKML;

import java.io.OutputStream;

import com.ekito.simpleKML.model.Coordinate;
import com.ekito.simpleKML.model.Coordinates;
import com.ekito.simpleKML.model.Kml;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.transform.RegistryMatcher;
import org.simpleframework.xml.transform.Transform;

/**
 * Reads a KML 2.2 text into the model (elements the model does not hold are skipped) and writes the model as a KML
 * document in the KML 2.2 namespace. Coordinate and coordinates elements are read and written as KML tuple text.
 */
public class Serializer {
    private final Persister persister;

    public Serializer() {
        RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(Coordinate.class, new CoordinateTransform());
        matcher.bind(Coordinates.class, new CoordinatesTransform());
        persister = new Persister(matcher, new Format(2, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
    }

    public Kml read(String kml) throws Exception {
        return persister.read(Kml.class, kml, false);
    }

    public void write(Kml kml, OutputStream out) throws Exception {
        persister.write(kml, out, "UTF-8");
        out.flush();
    }

    private static final class CoordinateTransform implements Transform<Coordinate> {
        @Override
        public Coordinate read(String value) {
            return new Coordinate(value);
        }

        @Override
        public String write(Coordinate value) {
            return value.toString();
        }
    }

    private static final class CoordinatesTransform implements Transform<Coordinates> {
        @Override
        public Coordinates read(String value) {
            return new Coordinates(value);
        }

        @Override
        public String write(Coordinates value) {
            return value.toString();
        }
    }
}
