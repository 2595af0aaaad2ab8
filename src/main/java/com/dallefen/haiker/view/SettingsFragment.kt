/*
 * Shows the app settings as a RecyclerView list. Each build first reads the size of the online map
 * cache folder on the IO dispatcher and stores it in onlineMapCacheSize. It then submits the list
 * from buildSettings, filled by SettingsHandler 0. Menu actions and icon picks are passed to
 * SettingsClickAction or SettingsHandler with fixed numeric codes. Calling setupSettings again
 * rebuilds the whole list.
 */
package com.dallefen.haiker.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallefen.haiker.App
import com.dallefen.haiker.R
import com.dallefen.haiker.databinding.SettingsFragmentBinding
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.settings.SettingsAdapter
import com.dallefen.haiker.settings.buildSettings
import helpers.AppHelpers
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.util.LocationTracker
import delegates.viewBinding
import extensions.maybeAddMenuHost
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import java.io.File

class SettingsFragment : androidx.fragment.app.Fragment(R.layout.settings_fragment) {
    val preferences by inject<Preferences>()
    val cryptoPreferences by inject<CryptoPreferences>()
    val locationTracker by inject<LocationTracker>()
    val settingsRepository by inject<AnalyticsLogger>()

    /**
     * Size of the online map cache, read before each build of the list (SettingsHandler shows it).
     */
    var onlineMapCacheSize: String = ""

    private val binding by viewBinding(SettingsFragmentBinding::bind)

    /**
     * Created once per fragment instance and attached again to each new RecyclerView in
     * onViewCreated.
     */
    private val adapter = SettingsAdapter()

    fun setupSettings() {
        // SettingsHandler 0 fills the list once the cache size is read; a setting that changes the
        // screen calls this again to rebuild the whole list.
        viewLifecycleOwner.lifecycleScope.launch {
            // This has to be assigned before buildSettings runs, because the handler reads it
            // while filling the list. The launch uses viewLifecycleOwner, so it must only run
            // while the view exists, and it is cancelled when the view is destroyed.
            onlineMapCacheSize = getOnlineMapCacheSize()
            adapter.submitList(buildSettings(adapter, settingsRepository) {
                SettingsHandler(this@SettingsFragment, 0).invoke(this)
            })
        }
    }

    fun refreshSettings() = setupSettings()

    fun clearOnlineMapCache() = SettingsClickAction(this, 0).invoke()

    fun showPrivacyOptionsForm() = SettingsClickAction(this, 2).invoke()

    fun handleIconSelected(icon: String) {
        SettingsHandler(this, 18).invoke(icon)
    }

    private suspend fun getOnlineMapCacheSize(): String = withContext(Dispatchers.IO) {
        // Resolves to the mapsCache folder inside the app cache directory.
        val file = File(App.instance.cacheDir, "/mapsCache")

        // Walking the folder to sum its size touches the disk, which is why this runs on
        // Dispatchers.IO.
        AppHelpers.folderSizeText(file)
    }

    private suspend fun clearCacheAndRefresh(file: File) = withContext(Dispatchers.IO) {
        file.deleteRecursively()

        setupSettings()
    }

    /**
     * The adapter is attached before setupSettings, so the submitted list has a RecyclerView to
     * fill.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        maybeAddMenuHost(getString(R.string.settings_title))

        binding.recyclerList.layoutManager = LinearLayoutManager(binding.recyclerList.context)
        binding.recyclerList.adapter = adapter

        setupSettings()
    }

    companion object
}
