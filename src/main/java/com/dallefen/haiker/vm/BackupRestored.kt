/*
 * A BackupState variant that carries only a message about a restore.
 */
package com.dallefen.haiker.vm

data class BackupRestored(val message: String) : BackupState()
