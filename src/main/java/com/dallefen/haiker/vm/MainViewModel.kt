package com.dallefen.haiker.vm

import androidx.appcompat.app.AppCompatActivity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import com.dallefen.haiker.R
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.util.IntegerFormatter as RemoteConfigManager
import com.michaelflisar.changelog.ChangelogBuilder
import com.michaelflisar.changelog.classes.DefaultAutoVersionNameFormatter
import com.michaelflisar.changelog.classes.ImportanceChangelogSorter
import app.core.base.Event
import app.core.base.SingleLiveEvent
import kotlinx.coroutines.launch
import logging.Logger2
import app.ui.DialogFactory

class MainViewModel(
    val preferences: Preferences,
    val cryptoPreferences: CryptoPreferences,
    private val remoteConfigManager: RemoteConfigManager,
) : ViewModel() {

    val events: MutableLiveData<Event<*>> = MutableLiveData()

    /** Tells the map screen that the pro state changed (a purchase completed). */
    val subscriptionEvents = MutableLiveData<Any>()

    val figureMapper = SingleLiveEvent<Any>()

    init {
        // Runs on viewModelScope, so it is cancelled when the ViewModel is cleared. Fetch failures
        // are only logged, so construction never fails because of them.
        viewModelScope.launch {
            try {
                remoteConfigManager.fetch()
            } catch (ex: java.lang.Exception) {
                Logger2.logException("Failed to fetch remote config", ex)
            }
        }
    }

    fun sendInitialEvent() {
        // The first event sent is always OpenShopEvent, wrapped in a fresh Event.
        events.setValue(Event(OpenShopEvent))
    }

    fun sendEvent(ev: ImportAction) {
        events.setValue(Event(ev))
    }

    fun loadAd(activity: Context, adUnitId: String, show: Boolean) {
        // When show is false, null is passed instead of an OwnerInvoker bound to this ViewModel.
        DialogFactory.showConfirmDialogOptional(
            activity, if (show) OwnerInvoker(this) else null
        )
    }

    /**
     * The drawer's news: the remote config fetched again (Firebase keeps to its hourly limit;
     * [userAsked] marks the drawer's call); false when the fetch failed.
     */
    suspend fun fetchNews(userAsked: Boolean): Boolean = remoteConfigManager.fetch()

    companion object {
        @JvmStatic
        fun showChangelog(activity: AppCompatActivity, showAsActivity: Boolean) {
            val builder = ChangelogBuilder()
                .withMinVersionToShow(-1)
                .withSorter(ImportanceChangelogSorter())
                .withVersionNameFormatter(DefaultAutoVersionNameFormatter(DefaultAutoVersionNameFormatter.Type.MajorMinor, ""))
                .withOkButtonLabel(activity.getString(R.string.ok))
            if (showAsActivity) {
                // Not managed: the whole changelog shows as an activity, and the version shown is
                // not stored.
                builder.withManagedShowOnStart(false)
                builder.buildAndStartActivity(activity, R.style.Theme_Material3_DayNight_NoActionBar, false)
            } else {
                // Managed in the dialog path: only releases not yet seen show, nothing on the
                // first start, and the version shown is stored whether or not the dialog was shown.
                builder.withManagedShowOnStart(true)
                builder.buildAndShowDialog(activity, false)
            }
        }
    }
}
