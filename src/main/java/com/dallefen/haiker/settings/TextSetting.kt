package com.dallefen.haiker.settings

/**
 * Read-only row: the title, and below it defaultValue passed through getDisplayText.
 */
data class TextSetting(
    override val key: String,
    override val title: String,
    val defaultValue: String,
    val getDisplayText: (String) -> String = { it },
) : SettingItem()
