// Stand-in for gpx-parser (me.himanshusoni.gpxparser, JitPack only, not served): shared parser/writer state.
package me.himanshusoni.gpxparser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.himanshusoni.gpxparser.extension.IExtensionParser;

/** The registered extension parsers and the xsd:dateTime reading and writing. */
public class BaseGPX {
    protected final ArrayList<IExtensionParser> extensionParsers = new ArrayList<>();

    private static final Pattern DATE_TIME = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

    public void addExtensionParser(IExtensionParser parser) {
        extensionParsers.add(parser);
    }

    public void removeExtensionParser(IExtensionParser parser) {
        extensionParsers.remove(parser);
    }

    /** Reads xsd:dateTime ("2024-05-01T10:20:30.5Z", "+02:00" offsets, no zone = UTC); null if unreadable. */
    protected static Date parseDate(String text) {
        if (text == null) return null;
        Matcher m = DATE_TIME.matcher(text.trim());
        if (!m.matches()) return null;
        TimeZone zone = TimeZone.getTimeZone("UTC");
        String z = m.group(8);
        if (z != null && !z.equals("Z")) {
            String digits = z.replace(":", "");
            String id = "GMT" + digits.substring(0, 3) + (digits.length() > 3 ? ":" + digits.substring(3) : ":00");
            zone = TimeZone.getTimeZone(id);
        }
        Calendar c = Calendar.getInstance(zone, Locale.US);
        c.clear();
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        if (m.group(7) != null) {
            String frac = (m.group(7) + "00").substring(0, 3);
            c.set(Calendar.MILLISECOND, Integer.parseInt(frac));
        }
        return c.getTime();
    }

    /** Writes UTC xsd:dateTime, with milliseconds only when there are any. */
    protected static String formatDate(Date date) {
        boolean millis = date.getTime() % 1000 != 0;
        SimpleDateFormat f = new SimpleDateFormat(millis ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }
}
