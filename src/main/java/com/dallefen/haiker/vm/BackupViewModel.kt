/*
 * Exposes backup creation and restore to the UI. Both actions take a Uri from the caller. A null
 * Uri becomes an error event and no work starts. Otherwise the top-level createBackup or
 * restoreBackup work function runs on Dispatchers.Default in viewModelScope, so clearing the
 * ViewModel cancels it. Results reach the UI as one-shot Event wrappers on events, which init
 * seeds with the last backup time from preferences.
 */
package com.dallefen.haiker.vm

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.base.Event
import com.dallefen.haiker.R
import com.dallefen.haiker.backup.Backup
import com.dallefen.haiker.db.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.dallefen.haiker.vm.createBackup as createBackupWork
import com.dallefen.haiker.vm.restoreBackup as restoreBackupWork

class BackupViewModel(val backup: Backup, val preferences: Preferences)
	: ViewModel() {

	val stateData = MutableLiveData<Boolean>()
	val events = MutableLiveData<Event<BackupState>>()

	init {
		// Uses the synchronous value setter, which LiveData accepts only on the main thread, so
		// this relies on the ViewModel being constructed there.
		events.value = Event(LastBackupTime(preferences.lastBackupTime))
	}

	fun createBackup(context: Context, uri: Uri?) {
		// The run block returns from createBackup itself, so a null Uri never launches the
		// coroutine.
		val uri2 = uri ?: run {
			showError(context.getString(R.string.error))
			return
		}

		viewModelScope.launch(Dispatchers.Default) {
			createBackupWork(context, uri2)
		}
	}

	fun restoreBackup(context: Context, uri: Uri?) {
		val uri2 = uri ?: run {
			showError(context.getString(R.string.error))
			return
		}

		viewModelScope.launch(Dispatchers.Default) {
			restoreBackupWork(context, uri2)
		}
	}

	fun showError(message: String) {
		// postValue works from any thread; several posts before the main thread runs deliver only
		// the last one.
		events.postValue(Event(ErrorMessage(message)))
	}
}

/**
 * Posts a state as a one-shot event; the backup work runs off the main thread.
 */
internal operator fun MutableLiveData<Event<BackupState>>.plusAssign(state: BackupState) {
	postValue(Event(state))
}
