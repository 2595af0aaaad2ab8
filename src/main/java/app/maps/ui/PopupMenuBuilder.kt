/*
 * Builds one My maps row's popup menu as a chain of lambdas that the popup DSL calls at each
 * level; kind says which level this instance fills. Kind 0 adds a section, kind 1 adds four items,
 * and kinds 2 to 5 each fill one item's label, icon and callback.
 */
package app.maps.ui

import com.dallefen.haiker.db.MapWithCounts
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

class PopupMenuBuilder(val adapter: MapCountsAdapter, val counts: MapWithCounts, val kind:Int): (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val builder = p1 as MaterialPopupMenuBuilder
                builder.section(PopupMenuBuilder(adapter, counts, 1))
            }
            1 -> {
                val section = p1 as MaterialPopupMenuBuilder.SectionHolder
                // The items appear in this order, one instance per item kind.
                section.item(PopupMenuBuilder(adapter, counts, 2))
                section.item(PopupMenuBuilder(adapter, counts, 3))
                section.item(PopupMenuBuilder(adapter, counts, 4))
                section.item(PopupMenuBuilder(adapter, counts, 5))
            }
            2 -> {
                val deleteAction = p1 as MaterialPopupMenuBuilder.ItemHolder
                deleteAction.labelRes = 2131886637
                deleteAction.icon = 2131230950
                // The item kinds pass MapMenuAction kinds in reverse: kinds 2, 3, 4 and 5 pass 3,
                // 2, 1 and 0.
                deleteAction.callback = MapMenuAction(adapter, counts, 3)
            }
            3 -> {
                val exportAction = p1 as MaterialPopupMenuBuilder.ItemHolder
                exportAction.labelRes = 2131886262
                exportAction.icon = 2131230941
                exportAction.callback = MapMenuAction(adapter, counts, 2)
            }
            4 -> {
                val infoAction = p1 as MaterialPopupMenuBuilder.ItemHolder
                infoAction.labelRes = 2131886264
                infoAction.icon = 2131230943
                infoAction.callback = MapMenuAction(adapter, counts, 1)
            }
            else -> {
                // Kind 5, and any kind not matched above, fills this item.
                val showAction = p1 as MaterialPopupMenuBuilder.ItemHolder
                showAction.labelRes = 2131886322
                showAction.icon = 2131230966
                showAction.callback = MapMenuAction(adapter, counts, 0)
            }
        }
    }
}
