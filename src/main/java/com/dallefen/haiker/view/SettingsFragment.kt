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
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.LocationTracker
import com.dallefen.haiker.vm.MainViewModel
import delegates.viewBinding
import extensions.maybeAddMenuHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.io.File

class SettingsFragment : androidx.fragment.app.Fragment(R.layout.settings_fragment) {
    val preferences by inject<Preferences>()
    private val viewModel by sharedViewModel<MainViewModel>()
    private val storage by inject<LocationTracker>()
    private val settingsRepository by inject<AnalyticsLogger>()

    private val binding by viewBinding(SettingsFragmentBinding::bind)

    /**
     * Created once per fragment and reattached in onViewCreated, so it outlives a recreated view.
     */
    private val adapter = SettingsAdapter()

    fun setupSettings() {
        // The callback handed to buildSettings rebuilds the whole list, letting a setting refresh
        // the screen after it changes.
        adapter.submitList(buildSettings(this, adapter, settingsRepository) {
            setupSettings()
        })
    }

    private suspend fun getOnlineMapCacheSize(): String = withContext(Dispatchers.IO) {
        // The leading slash still gives a child of cacheDir, because File joins the parent and
        // child paths.
        val file = File(App.instance.cacheDir, "/mapsCache")

        App.calculateDirectorySize(file)
    }

    private suspend fun clearCacheAndRefresh(file: File) = withContext(Dispatchers.IO) {
        // The list is rebuilt even if some files could not be deleted.
        file.deleteRecursively()

        setupSettings()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        maybeAddMenuHost(getString(R.string.settings_title))

        binding.recyclerList.layoutManager = LinearLayoutManager(binding.recyclerList.context)
        binding.recyclerList.adapter = adapter

        setupSettings()
    }

    companion object
}
