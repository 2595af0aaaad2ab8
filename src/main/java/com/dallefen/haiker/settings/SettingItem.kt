package com.dallefen.haiker.settings

/**
 * One row of the settings list. SettingsAdapter picks the row's view by its subclass, and the key
 * tells rows apart (DiffUtil, the builder's look-ups, the analytics log).
 */
abstract class SettingItem {
    abstract val key: String
    abstract val title: String
    open val subtitle: String? = null
}
