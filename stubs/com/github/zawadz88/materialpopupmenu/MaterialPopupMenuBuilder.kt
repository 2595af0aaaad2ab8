// Stand-in for material-popup-menu (com.github.zawadz88.materialpopupmenu, JitPack only, not served): the menu DSL.
package com.github.zawadz88.materialpopupmenu

import android.graphics.drawable.Drawable
import android.view.Gravity

/** Builds a popup menu: `popupMenu { section { item { labelRes = ..; icon = ..; callback = { .. } } } }`. */
fun popupMenu(init: MaterialPopupMenuBuilder.() -> Unit): MaterialPopupMenu {
    return MaterialPopupMenuBuilder().apply(init).build()
}

class MaterialPopupMenuBuilder {
    /** A theme style for the popup (0 = the context's theme). */
    var style: Int = 0
    var dropdownGravity: Int = Gravity.NO_GRAVITY
    var dropDownVerticalOffset: Int? = null
    var dropDownHorizontalOffset: Int? = null
    var fixedContentWidthInPx: Int = 0

    private val sections = mutableListOf<SectionHolder>()

    fun section(init: SectionHolder.() -> Unit) {
        sections.add(SectionHolder().apply(init))
    }

    /** Fails on a menu without sections or with an empty section, as the library does. */
    fun build(): MaterialPopupMenu {
        require(sections.isNotEmpty()) { "Popup menu sections cannot be empty!" }
        sections.forEach { require(it.items.isNotEmpty()) { "Section '${it.title}' has no items!" } }
        return MaterialPopupMenu(
            style,
            dropdownGravity,
            sections.map { section -> MaterialPopupMenu.PopupMenuSection(section.title, section.items.map { it.convertToPopupMenuItem() }) },
            fixedContentWidthInPx,
            dropDownVerticalOffset,
            dropDownHorizontalOffset
        )
    }

    class SectionHolder {
        var title: CharSequence? = null
        internal val items = mutableListOf<ItemHolder>()

        fun item(init: ItemHolder.() -> Unit) {
            items.add(ItemHolder().apply(init))
        }
    }

    class ItemHolder {
        var label: CharSequence? = null
        var labelRes: Int = 0
        /** 0 = the theme's text colour. */
        var labelColor: Int = 0
        var icon: Int = 0
        var iconDrawable: Drawable? = null
        /** 0 = the icon's own colours. */
        var iconColor: Int = 0
        var callback: () -> Unit = {}
        var dismissOnSelect: Boolean = true

        internal fun convertToPopupMenuItem(): MaterialPopupMenu.PopupMenuItem {
            require(label != null || labelRes != 0) { "Item has no label" }
            return MaterialPopupMenu.PopupMenuItem(label, labelRes, labelColor, icon, iconDrawable, iconColor, callback, dismissOnSelect)
        }
    }
}
