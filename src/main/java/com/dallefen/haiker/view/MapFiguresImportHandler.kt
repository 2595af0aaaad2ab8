package com.dallefen.haiker.view

import android.graphics.Color
import android.util.Log
import app.maps.ui.ActivityAction
import app.maps.ui.SelectAllAction
import extensions.textValue
import app.ui.ConfirmDialogEvent
import app.ui.MapFiguresUiEvent
import app.ui.MapSelected
import tour.ToolbarTour
import tour.TourStep
import extensions.ViewUtils
import com.github.zawadz88.materialpopupmenu.f_2
import com.github.zawadz88.materialpopupmenu.g_2
import com.dallefen.haiker.R
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.util.ReadingState
import com.dallefen.haiker.util.showInputDialogWithDefaults
import com.dallefen.haiker.vm.ImportFigures
import logging.Logger2
import java.util.Collections

/**
 * Sets the figures first, then re-applies any search text already typed, so a refresh does not
 * drop the active filter.
 */
fun MapFiguresImportActivity.onInitial(figures: ImportFigures) {
    adapter.setItems(figures.figures, figures.selectAll)
    val query = binding.searchInput.textValue()
    if (query.isNotEmpty()) {
        adapter.filter(query)
    }
    // The guide is shown only once, tracked by this preference flag.
    if (preferencesLazy.value.importMoreActionsTutShowed) {
        return
    }
    try {
        ToolbarTour(this).apply {
            Collections.addAll(
                steps,
                TourStep(
                    binding.menuButton,
                    getString(R.string.Import_your_own_map_figures),
                    getString(R.string.importing_guide)
                ).apply {
                    textColor = android.R.color.white
                    backgroundColor = R.color.colorPrimaryDark
                    strokeColor = android.R.color.white
                    iconSize = 2131101106
                    iconPadding = 2131101106
                    isDismissible = true
                }
            )
            start()
        }
    } catch (e: Exception) {
        // A failure in the tour is logged and does not stop the screen.
        Logger2.logThrowable(e)
    }
    // Set even when the tour threw, so a failing tour is not retried on the next load.
    preferencesLazy.value.importMoreActionsTutShowed = true
}

fun MapFiguresImportActivity.onClickListener(event: MapFiguresUiEvent) {
    when (event) {
        is MapSelected -> {
            confirmSelection(event.map.id)
        }
        is ConfirmDialogEvent -> {
            val title = getString(R.string.select_location_on_map)
            val message = getString(R.string.select_location_to_import_for)
            // The entered name is passed to onConfirmSelection.
            showInputDialogWithDefaults(
                title,
                null,
                message,
                getString(R.string.cancel),
                onClickListener = this::onConfirmSelection
            )
        }
    }
}

fun MapFiguresImportActivity.onSelectAll(action: ActivityAction) {
    if (action is SelectAllAction) {
        // Checked only when the number of items in the action equals the number of loaded figures;
        // with no loaded figures it is unchecked.
        binding.selectAllCheckBox.isChecked =
            viewModel.importFigures.value?.figures.let { it != null && it.size == action.items.size }
    } else {
        Log.d("MapFiguresImportActivity", "This action not supported here")
    }
}

fun MapFiguresImportActivity.onConfirmSelection(name: String) {
    // Imports the figures behind the currently selected adapter items, copied into a new list,
    // under the name entered in the dialog.
    viewModel.importFigures(
        this,
        name,
        adapter.selectedItems.mapTo(ArrayList()) { it.mapFigure }
    )
}

fun MapFiguresImportActivity.onReadingState(readingState: ReadingState) {
    // Used as an expression, so every ReadingState subtype needs a branch here.
    binding.readingStateText.text = when (readingState) {
        is ReadingState.AnalyzingFile -> getString(R.string.analyzing_file)
        is ReadingState.LoadingFile -> getString(R.string.loading_file)
        is ReadingState.ParsingElements -> {
            getString(R.string.parsing_m_elements, readingState.count)
        }
        is ReadingState.DownloadingIcons -> {
            getString(
                R.string.downloading_icons_m_out_of_n,
                readingState.current,
                readingState.total
            )
        }
    }
}

fun MapFiguresImportActivity.onProgress(progress: Boolean) {
    val isVisible = progress
    binding.progressLayout.let { ViewUtils.setVisible(it, isVisible) }
}

fun MapFiguresImportActivity.onMainMenuItem(section: f_2) {
    section.a {
        d = R.string.select_all
        e = R.drawable.ic_select_all
        f = Color.GRAY
        a = { selectAll() }
    }
    section.a {
        d = R.string.marker_color
        e = R.drawable.ic_palette
        // Reads viewModel.selectedColor each time the menu is built, so it shows the last colour
        // set by onSetColor.
        f = viewModel.selectedColor
        a = { showColorPicker() }
    }
    section.a {
        d = R.string.figures_icon
        e = R.drawable.ic_icons
        a = { showIconPicker() }
    }
}

fun MapFiguresImportActivity.onMoreActions(popupMenu: g_2) {
    popupMenu.a {
        onMainMenuItem(this)
    }
}

fun MapFiguresImportActivity.onSetIcon(icon: String) {
    viewModel.selectedIconPath = icon
    // Items are changed in place, and a new ImportFigures with refresh false is posted. Only
    // WayPoints get the icon, and missing data gives an empty list.
    viewModel.importFigures.value = ImportFigures(viewModel.importFigures.value?.figures?.map { item ->
        item.apply {
            (mapFigure as? WayPoint)?.let { wp ->
                wp.icon = icon
            }
        }
    } ?: emptyList(), false)
}

fun MapFiguresImportActivity.onSetColor(color: Int) {
    viewModel.selectedColor = color
    // Same as onSetIcon, but only Tracks get the colour.
    viewModel.importFigures.value = ImportFigures(viewModel.importFigures.value?.figures?.map { item ->
        item.apply {
            (mapFigure as? Track)?.let { track ->
                track.color = color
            }
        }
    } ?: emptyList(), false)
}
