package com.dallefen.haiker.vm

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.base.SingleLiveEvent
import com.dallefen.haiker.R
import com.dallefen.haiker.backup.Backup
import com.dallefen.haiker.db.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds backup and restore requests; the actual work and its progress reporting run inside Backup,
 * which writes to state.
 */
class BackupViewModel(private val backup: Backup, private val preferences: Preferences)
	: ViewModel() {

	val state = MutableLiveData<BackupState>()
	val events = SingleLiveEvent<BackupViewModelEvent>()

	init {
		// Publishes the stored last backup time as soon as the view model is created.
		events.value = LastBackupTime(preferences.lastBackupTime)
	}

	fun createBackup(context: Context, uri: Uri?) {
		// A null uri only shows the error message; nothing is launched.
		val uri2 = uri ?: run {
			showError(context.getString(R.string.error))
			return
		}

		viewModelScope.launch(Dispatchers.Default) {
			backup.createBackup(state, preferences, uri2, context.contentResolver)
		}
	}

	fun restoreBackup(context: Context, uri: Uri?) {
		val uri2 = uri ?: run {
			showError(context.getString(R.string.error))
			return
		}

		viewModelScope.launch(Dispatchers.Default) {
			backup.restoreBackup(state, uri2, context.contentResolver)
		}
	}

	private fun showError(message: String) {
		events.value = ErrorMessage(message)
	}
}
