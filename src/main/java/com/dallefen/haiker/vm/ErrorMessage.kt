/*
 * A BackupState variant that holds an error message as plain text.
 */
package com.dallefen.haiker.vm

data class ErrorMessage(val message: String) : BackupState()
