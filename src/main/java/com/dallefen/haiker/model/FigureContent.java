package com.dallefen.haiker.model;

import java.util.List;

/**
 * The content of a figure, read the getter way: callers use figureName, figureDescription, points
 * and group as properties. Kept in Java so Kotlin sees these getters as properties while figures
 * implement them as functions.
 */
public interface FigureContent {
    String getFigureName();

    String getFigureDescription();

    /**
     * The figure's own list of points, in order.
     */
    List<MapPoint> getPoints();

    void addPoint(MapPoint point);

    /**
     * The id of the map (MyMap) the figure belongs to.
     */
    int getGroup();

    void setGroup(int groupIndex);
}
