package com.dallefen.haiker.settings

/**
 * Row showing defaultValue through getDisplayText. On tap, onClick takes precedence over onChange,
 * and both receive defaultValue.
 */
class SelectionSetting<T>(
    override val key: String,
    override val title: String,
    val options: List<T>,
    val defaultValue: T,
    val getDisplayText: (T) -> String,
    val getSelectedValue: ((T) -> Any)? = null,
    val onChange: ((T) -> Unit)? = null,
    val onClick: ((T) -> Unit)? = null,
    // Helper to get the display value for the dialog if needed
    val dialogMapper: ((T) -> String)? = null
) : SettingItem()
