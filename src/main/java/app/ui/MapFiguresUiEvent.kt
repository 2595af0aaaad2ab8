package app.ui

/**
 * What the import screen's map dialog (MapSelectionDialog) reports: the chosen map (MapSelected)
 * or its GeoJSON button (ConfirmDialogEvent).
 */
sealed class MapFiguresUiEvent

/** The dialog's GeoJSON button was pressed. */
object ConfirmDialogEvent : MapFiguresUiEvent()
