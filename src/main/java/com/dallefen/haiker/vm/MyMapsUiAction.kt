package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MapFigure

/**
 * What the My maps view model asks its screen to show (MyMapsActionHandler kind 2).
 */
sealed class MyMapsUiAction

/**
 * A question: [message] is shown with OK and Cancel, and OK acts on this action.
 */
open class ConfirmAction(val message: String) : MyMapsUiAction()

/**
 * A notice with an OK button only.
 */
open class NoticeAction : MyMapsUiAction()

/**
 * Duplicate figures found in a map (FindDuplicatesWork); deleting them is asked first
 * (DeferredViewAction kind 5).
 */
class MyMapsDuplicatesFound(message: String, val duplicates: List<MapFigure>) : ConfirmAction(message)
