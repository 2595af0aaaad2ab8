package com.dallefen.haiker.creator.models

import app.map.MapDotFigure
import com.dallefen.haiker.model.MapPoint

/**
 * A point of a figure being created on the offline map, drawn as [figure] on the creator layer.
 */
class MfTrackCreateMarker(val figure: MapDotFigure) : CreatorMarker {

    override fun setPosition(mapPoint: MapPoint) {
        figure.mapPoint = mapPoint
        figure.layer.populate()
    }

    override fun getId(): String = figure.dotId

    override fun remove() {
        figure.layer.removeItem(figure)
    }

    override fun setVisible(visible: Boolean) {
        figure.visible = visible
        if (visible) {
            if (!figure.layer.itemList.contains(figure)) figure.layer.addItem(figure)
        } else {
            figure.layer.removeItem(figure)
        }
    }
}
