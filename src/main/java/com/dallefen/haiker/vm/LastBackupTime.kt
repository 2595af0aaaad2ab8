/*
 * A BackupState variant that carries only the last backup's time text.
 */
package com.dallefen.haiker.vm

data class LastBackupTime(val time: String) : BackupState()
