package com.dallefen.haiker.vm

/**
 * Outcomes of the backup screen: the last backup time, a created or restored backup, an error.
 */
sealed class BackupState
