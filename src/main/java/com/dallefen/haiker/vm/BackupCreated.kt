/*
 * A BackupState variant carrying a message and the backup's time text.
 */
package com.dallefen.haiker.vm

data class BackupCreated(val message: String, val time: String) : BackupState()
