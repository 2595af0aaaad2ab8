package com.dallefen.haiker.vm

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
