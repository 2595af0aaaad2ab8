package com.dallefen.haiker.settings

/**
 * Section title row. Its title is also its key.
 */
data class HeaderSetting(
    override val title: String,
) : SettingItem() {
    override val key: String
        get() = title
}
