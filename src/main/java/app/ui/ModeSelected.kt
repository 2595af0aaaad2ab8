/*
 * Immutable event that carries the marking mode chosen in the bottom sheet to the sheet's
 * viewModel callback.
 */
package app.ui

import com.dallefen.haiker.creator.models.MarkingMode

data class ModeSelected(val mode: MarkingMode)
