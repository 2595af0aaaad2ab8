package com.dallefen.haiker.vm

import activity.ActivityBase
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.haiker.hr.R
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.util.IntegerFormatter as RemoteConfigManager
import com.michaelflisar.changelog.classes.DefaultAutoVersionNameFormatter
import com.michaelflisar.changelog.internal.ChangelogActivity
import app.core.base.Event
import app.core.base.SingleLiveEvent
import kotlinx.coroutines.launch
import logging.Logger2
import app.ui.DialogFactory

class MainViewModel(
    private val preferences: Preferences,
    private val cryptoPreferences: CryptoPreferences,
    private val remoteConfigManager: RemoteConfigManager,
) : ViewModel() {

    val events: androidx.lifecycle.J_2<Any> = androidx.lifecycle.J_2()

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
        events.i(Event(OpenShopEvent))
    }

    fun sendEvent(ev: MainEvent) {
        events.i(Event(ev))
    }

    fun loadAd(activity: Context, adUnitId: String, show: Boolean) {
        // When show is false, null is passed instead of an OwnerInvoker bound to this ViewModel.
        DialogFactory.showConfirmDialog(
            activity, adUnitId, if (show) OwnerInvoker(this) else null
        )
    }

    companion object {
        @JvmStatic
        fun showChangelog(activity: ActivityBase, showAsActivity: Boolean) {
            val builder = N5.a_2()
            builder.a = -1
            builder.d = O5.d_2()
            val formatter = O5.f_2()
            formatter.a = DefaultAutoVersionNameFormatter.Type.MajorMinor
            formatter.c = ""
            builder.g = formatter
            builder.C = R.layout.changelog_layout
            builder.D = false
            builder.v = false
            builder.w = false
            builder.x = null
            builder.y = null
            builder.z = null
            builder.c = true
            builder.r = true
            // Replaces the null given to builder.z a few lines above, so only this value takes
            // effect.
            builder.z = activity.getString(R.string.ok)
            if (showAsActivity) {
                if (!builder.b(activity)) {
                    Log.i("Changelog Library", "Showing changelog activity skipped")
                } else {
                    val intent = Intent(activity, ChangelogActivity::class.java)
                    intent.putExtra("builder", builder)
                    intent.putExtra("theme", R.style.Theme_Material3_DayNight_NoActionBar)
                    intent.putExtra("themeHasActionBar", false)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                }
                // builder.D was set to false above, so the version is stored here only if it is
                // true at this point.
                if (builder.D) {
                    val packageName = activity.packageName
                    // Stays -1 if the package lookup fails, and -1 is then stored as
                    // "changelogVersion".
                    var versionCode = -1
                    try {
                        versionCode = activity.packageManager.getPackageInfo(packageName, 0).versionCode
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }
                    // Must use the same file name and key as the dialog branch, so both paths
                    // record the shown version in one place.
                    activity.getSharedPreferences(
                        "com.michaelflisar.changelog",
                        Context.MODE_PRIVATE
                    ).edit().putInt(
                        "changelogVersion", versionCode
                    ).apply()
                }
            } else {
                // Forced to true in the dialog path, and the version below is stored whether or
                // not the dialog was shown.
                builder.D = true
                if (!builder.b(activity)) {
                    Log.i("Changelog Library", "Showing changelog dialog skipped")
                } else {
                    val bundle = Bundle()
                    bundle.putParcelable("builder", builder)
                    val dialog = Q5.a_2()
                    // normal dialog style with the changelog theme
                    if (androidx.fragment.app.b0_2.H(2)) {
                        Log.d(
                            "FragmentManager",
                            "Setting style and theme for DialogFragment $dialog to 0, 2131951911"
                        )
                    }
                    dialog.r = 0
                    dialog.v = R.style.bundle_changelog_Theme_Material3_Light
                    dialog.setArguments(bundle)
                    dialog.j(
                        activity.getSupportFragmentManager(),
                        Q5.a_2::class.java.name
                    )
                }
                val packageName = activity.packageName
                // Stays -1 if the package lookup fails, and -1 is then stored.
                var versionCode = -1
                try {
                    versionCode = activity.packageManager.getPackageInfo(packageName, 0).versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                activity.getSharedPreferences(
                    "com.michaelflisar.changelog",
                    Context.MODE_PRIVATE
                ).edit().putInt(
                    "changelogVersion", versionCode
                ).apply()
            }
        }
    }
}
