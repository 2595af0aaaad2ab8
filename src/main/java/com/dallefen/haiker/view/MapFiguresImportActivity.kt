/*
 * Shows the map figures read from a file handed to the screen, lets the user pick some, and
 * imports the chosen ones into the selected map. onCreate binds the layout and wires the buttons
 * and the search field to listener objects keyed by small integer codes. It then observes the view
 * model's LiveData for results, status messages, loading and reading state. The file source is
 * chosen in priority order: a file_path extra, an ACTION_VIEW content or file URI, the first
 * ACTION_SEND clip item, then the "uri" list extra. An unmatched case or any exception shows the
 * unable-to-read snackbar, and the temporary import folder in the cache is removed on destroy.
 */
package com.dallefen.haiker.view

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.maps.ui.MapFigureAdapter
import app.core.base.BaseActivity
import ui.bindings.MapImportBinding
import com.dallefen.haiker.R
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.EmptyStateObserver
import com.dallefen.haiker.vm.MapFiguresImportViewModel
import logging.Logger2 as Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class MapFiguresImportActivity : BaseActivity() {

    lateinit var adapter: MapFigureAdapter

    val binding: MapImportBinding by lazy(LazyThreadSafetyMode.NONE) { MapImportBinding.inflate(layoutInflater) }

    val viewModel: MapFiguresImportViewModel by viewModel()

    val preferences: Preferences by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        setTitle(R.string.import_figures)

        // Must be assigned before confirmSelection runs, because that method reads
        // adapter.selectedItems.
        adapter = MapFigureAdapter(preferences.selectedMap, preferences, true) { }

        adapter.registerAdapterDataObserver(EmptyStateObserver(binding.recyclerView, binding.emptyView)) // bind to empty view

        // Landscape gets two columns; portrait and any other orientation value get a single-column
        // list.
        binding.recyclerView.layoutManager = when (resources.configuration.orientation) {

            Configuration.ORIENTATION_LANDSCAPE -> {
                GridLayoutManager(this, 2)
            }

            else -> {
                LinearLayoutManager(this)
            }
        }

        binding.recyclerView.adapter = adapter

        binding.confirmButton.setOnClickListener(MapFiguresImportClickListener(this, 2))

        binding.searchInput.addTextChangedListener(SearchTextWatcher(this, 1))

        binding.selectAllButton.setOnClickListener(MapFiguresImportClickListener(this, 3))

        binding.menuButton.setOnClickListener(MapFiguresImportClickListener(this, 1))

        binding.selectAllCheckBox.setOnClickListener(MapFiguresImportClickListener(this, 0))

        // The screen closes when the import reports success (ImportResultObserver).
        viewModel.events.observe(this, ImportResultObserver(this, 0))

        viewModel.importFigures.observe(this, MapFiguresImportHandler(this, 0))

        viewModel.readingState.observe(this, MapFiguresImportHandler(this, 3))

        viewModel.statusMessage.observe(this) {

            it.getContentIfNotHandled()?.let { message -> showSnackbar(message) }
        }

        viewModel.loadingState.observe(this) { isLoading ->

            binding.progressLayout.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        // On recreation the view model already holds the figures read from the file.
        if (viewModel.importFigures.value != null) return

        // Read before the try block but used only when no file_path extra, VIEW action or SEND
        // action applies.
        val uriList: ArrayList<Uri>? = intent.getParcelableArrayListExtra<Uri>("uri")
        try {

            // A non-empty file_path extra takes precedence over the intent action; a missing extra
            // becomes an empty string and is skipped.
            if ((intent.getStringExtra("file_path") ?: "").isNotEmpty()) {

                viewModel.importFromPath(this, intent.getStringExtra("file_path") ?: "")
                return
            }

            if (intent.action == Intent.ACTION_VIEW) {
                when (intent.scheme) {
                    "content" -> {
                        val data = intent.data
                        // If a content VIEW intent carries no data, the non-null assertion throws,
                        // and the catch below turns that into the unable-to-read snackbar.
                        viewModel.importFiles(this, listOf(data!!))
                        return
                    }

                    "file" -> {
                        // A file URI without a path passes an empty string on to importFromPath.
                        viewModel.importFromPath(this, intent.data?.path ?: "")
                        return
                    }

                    else -> {

                        showSnackbarResource(R.string.unable_to_read_file)
                        return
                    }
                }
            }
            else if (intent.action.equals(Intent.ACTION_SEND)) {
                // Only the first clip item is imported; a SEND intent without clip data or without
                // a URI on that item falls through to the snackbar.
                val item = intent.clipData?.getItemAt(0)
                val uri = item?.uri
                if (uri != null) {

                    viewModel.importFiles(this, listOf(uri))
                    return
                }

                showSnackbarResource(R.string.unable_to_read_file)
                return
            }

            // When the "uri" extra is absent, let is skipped and the snackbar is shown.
            uriList?.let {

                viewModel.importFiles(this, it)
                return
            }
            showSnackbarResource(R.string.unable_to_read_file)
            return
        }
        catch (ex: Exception) {

            Logger.log(ex)
            showSnackbarResource(R.string.unable_to_read_file)
            return
        }
    }

    override fun onDestroy() {

        super.onDestroy()

        try {

            // Deletes the tempImportFiles folder and its contents under the app cache; exceptions
            // are only logged, so destroy still completes.
            File(cacheDir.path + "/" + "tempImportFiles").deleteRecursively()
        }
        catch (ex: Exception) {

            Logger.log(ex)
        }
    }

    fun confirmSelection(selectedCount: Int) {

        // The count comes from the caller, while the figures come from the adapter's current
        // selection, so the two are passed to the view model separately.
        viewModel.confirmImport(this, selectedCount, adapter.selectedItems.map { it.mapFigure })
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
