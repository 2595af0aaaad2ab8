// Stand-in for simpleKML (com.ekito.simpleKML, JitPack only, not served): the tuples of a coordinates element.
package com.ekito.simpleKML.model;

import java.util.ArrayList;

public class Coordinates {
    private ArrayList<Coordinate> list;

    /** Reads tuples separated by white space; commas may have blanks around them. */
    public Coordinates(String coordinates) {
        list = new ArrayList<>();
        String normalized = coordinates.trim().replaceAll("\\s*,\\s*", ",");
        if (normalized.isEmpty()) return;
        for (String tuple : normalized.split("\\s+")) {
            list.add(new Coordinate(tuple));
        }
    }

    public ArrayList<Coordinate> getList() { return list; }
    public void setList(ArrayList<Coordinate> list) { this.list = list; }

    /** Tuples one per line. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Coordinate c : list) {
            if (sb.length() > 0) sb.append('\n');
            sb.append(c);
        }
        return sb.toString();
    }
}
