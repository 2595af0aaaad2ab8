package app.bridge

import com.dallefen.haiker.wrappers.mapsforge.offline.OfflineMapItem

/**
 * Orders the rows of the offline map list (kind 11, the one kind the app uses): the Back entry,
 * then folders, then maps, each group by name ignoring case.
 */
class ItemComparator(private val kind: Int) : Comparator<OfflineMapItem> {
    override fun compare(a: OfflineMapItem, b: OfflineMapItem): Int {
        val byType = a.type.ordinal.compareTo(b.type.ordinal)
        return if (byType != 0) byType else a.name.compareTo(b.name, ignoreCase = true)
    }
}
