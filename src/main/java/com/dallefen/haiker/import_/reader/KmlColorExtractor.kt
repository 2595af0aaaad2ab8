package com.dallefen.haiker.import_.reader

import com.ekito.simpleKML.model.ColorStyle
import com.ekito.simpleKML.model.Document
import com.ekito.simpleKML.model.Placemark
import com.ekito.simpleKML.model.Style
import com.ekito.simpleKML.model.StyleMap
import logging.Logger2

/**
 * Reads figure colours from KML styles: LineStyle for lines, PolyStyle (then LineStyle) for
 * polygons. KML writes colours as aabbggrr hex; they are returned as Android ARGB. With
 * useDefaultColors set no colour is taken from the file, so the figures keep the app's default.
 */
class KmlColorExtractor(private val useDefaultColors: Boolean) {

    enum class GeometryType { LINE, POLYGON }

    private val TAG = "KmlColorExtractor"

    // Shared styles of the document by id, StyleMap ids pointing at their normal style
    private val sharedStyles = mutableMapOf<String, Style>()

    fun extractSharedStyles(document: Document) {
        document.styleSelector?.forEach { selector ->
            if (selector is Style) selector.id?.let { sharedStyles[it] = selector }
        }
        // Style maps are read once every style is known, wherever they stand in the document.
        document.styleSelector?.filterIsInstance<StyleMap>()?.forEach { selector ->
            val normal = selector.pairList?.find { it.key == "normal" }
            val style = normal?.style ?: normal?.styleUrl?.let { sharedStyles[it.substringAfter("#")] }
            if (style != null && selector.id != null) {
                sharedStyles[selector.id] = style
            }
        }
    }

    fun extractColorFromPlacemark(placemark: Placemark, type: GeometryType): Long? {
        if (useDefaultColors) return null
        val styles = mutableListOf<Style>()
        placemark.styleSelector?.forEach { selector ->
            when (selector) {
                is Style -> styles.add(selector)
                is StyleMap -> {
                    val normal = selector.pairList?.find { it.key == "normal" }
                    (normal?.style ?: normal?.styleUrl?.let { sharedStyles[it.substringAfter("#")] })
                        ?.let { styles.add(it) }
                }
            }
        }
        placemark.styleUrl?.let { url -> sharedStyles[url.substringAfter("#")]?.let { styles.add(it) } }

        for (style in styles) {
            val colorStyle: ColorStyle? = when (type) {
                GeometryType.LINE -> style.lineStyle
                GeometryType.POLYGON -> style.polyStyle?.takeIf { it.color != null } ?: style.lineStyle
            }
            val color = colorStyle?.color?.let { parseKmlColor(it) }
            if (color != null) return color
        }
        return null
    }

    /**
     * "ff0000ff" (opaque red in KML's aabbggrr order) gives 0xffff0000. A six-digit value is taken
     * as bbggrr and made opaque.
     */
    private fun parseKmlColor(value: String): Long? {
        return try {
            val hex = value.trim().removePrefix("#")
            val abgr = when (hex.length) {
                8 -> hex.toLong(16)
                6 -> 0xff000000L or hex.toLong(16)
                else -> return null
            }
            val a = (abgr shr 24) and 0xff
            val b = (abgr shr 16) and 0xff
            val g = (abgr shr 8) and 0xff
            val r = abgr and 0xff
            (a shl 24) or (r shl 16) or (g shl 8) or b
        } catch (e: Exception) {
            Logger2.logWarning(TAG, "Unreadable KML colour: $value")
            null
        }
    }

    fun clear() {
        sharedStyles.clear()
    }
}
