package com.dallefen.haiker.shop

import android.content.Context
import com.dallefen.haiker.R

/**
 * A row of the feature comparison: what the feature is, and whether the free version has it (the
 * Pro version has every feature).
 */
data class Feature(val text: String, val enabled: Boolean)

/**
 * The rows of the feature comparison, shown in the main screen's promo panel and in the
 * comparison sheet: the free features first, then those the Pro version unlocks.
 */
fun featureComparison(context: Context): List<Feature> = listOf(
    Feature(context.getString(R.string.feature_maps), true),
    Feature(context.getString(R.string.feature_gps_recording), true),
    Feature(context.getString(R.string.feature_import_export), true),
    Feature(context.getString(R.string.feature_search), false),
    Feature(context.getString(R.string.feature_multi_import), false),
    Feature(context.getString(R.string.feature_backup), false),
    Feature(context.getString(R.string.feature_photos), false),
    Feature(context.getString(R.string.feature_map_types), false),
    Feature(context.getString(R.string.feature_all_icons), false),
    Feature(context.getString(R.string.feature_bulk_style), false),
    Feature(context.getString(R.string.feature_no_ads), false),
)
