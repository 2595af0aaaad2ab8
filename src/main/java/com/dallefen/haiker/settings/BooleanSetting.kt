/*
 * Describes a checkbox setting row; onChange, if set, receives the new checked state.
 */
package com.dallefen.haiker.settings

class BooleanSetting(
    override val key: String,
    override val title: String,
    override val subtitle: String? = null,
    val defaultValue: Boolean = false,
    val onChange: ((Boolean) -> Unit)? = null
) : SettingItem()
