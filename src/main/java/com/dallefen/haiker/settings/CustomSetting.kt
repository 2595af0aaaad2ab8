/*
 * Describes a setting row with an optional subtitle and icon; onClick runs when the row is tapped.
 */
package com.dallefen.haiker.settings

import android.graphics.Bitmap

class CustomSetting(
    override val key: String,
    override val title: String,
    override val subtitle: String? = null,
    val icon: Bitmap? = null,
    val onClick: () -> Unit
) : SettingItem()
