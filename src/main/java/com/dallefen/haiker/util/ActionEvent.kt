package com.dallefen.haiker.util

/**
 * An action the app logs to analytics; [id] is the event name.
 */
interface ActionEvent {
    val id: String
}
