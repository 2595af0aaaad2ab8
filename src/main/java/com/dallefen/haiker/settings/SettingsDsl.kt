package com.dallefen.haiker.settings

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ListAdapter
import com.dallefen.haiker.util.AnalyticsLogger

/**
 * DSL function to build settings lists in a more declarative way
 */
fun Fragment.buildSettings(
    adapter: ListAdapter<SettingItem, *>? = null,
    fa: AnalyticsLogger,
    block: SettingsBuilder.() -> Unit
): List<SettingItem> {
    // The list is built as soon as block returns. Items must be added inside block to be included.
    val builder = SettingsBuilder(this, fa, adapter)
    builder.block()
    return builder.build()
}
