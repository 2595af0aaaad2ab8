package app.util2

import android.content.ComponentCallbacks
import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.core.base.BaseActivity
import com.dallefen.haiker.R
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadEnqueueListener
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadedMapInfo
import com.dallefen.haiker.wrappers.mapsforge.offline.OfflineMapItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import ui.bindings.CheckRowBinding

/**
 * Screen helpers shared by activities and fragments; the offline maps folder, the maps downloaded
 * into it and the download dialog.
 */
object DialogUtils {

    /**
     * The [clazz] view model kept by [owner] (an activity or fragment), built by Koin on first
     * request with the [parameters] given.
     */
    @OptIn(KoinInternalApi::class)
    fun <T : ViewModel> resolveViewModel(
        owner: Any,
        clazz: KClass<T>,
        parameters: (() -> ParametersHolder)?,
    ): T {
        val storeOwner = owner as ViewModelStoreOwner
        val extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        return resolveViewModel(
            clazz, storeOwner.viewModelStore, null, extras, null, (owner as ComponentCallbacks).getKoinScope(), parameters
        )
    }


    /** Prefix of the files the DownloadManager writes into the maps folder. */
    private const val DOWNLOAD_PREFIX = "Download-"

    /** The app's folder of offline map files; it may not exist yet. */
    fun getMapsFolder(context: Context): File = File(context.getExternalFilesDir(null), "maps")

    /** The maps folder, created when missing. */
    fun getMapsDirectory(context: Context): File = getMapsFolder(context).also { it.mkdirs() }

    /** The ".map" files in the maps folder. */
    fun loadDownloadedMaps(context: Context): ArrayList<DownloadedMapInfo> {
        val files = getMapsFolder(context).listFiles() ?: return ArrayList()
        return files.filter { it.extension == "map" }
            .mapTo(ArrayList()) { DownloadedMapInfo(it.nameWithoutExtension.removePrefix(DOWNLOAD_PREFIX), it) }
    }

    /**
     * Asks whether to download [item], with a check box allowing metered and roaming networks; Yes
     * enqueues the download.
     */
    fun showDownloadDialog(activity: BaseActivity, item: OfflineMapItem) {
        val row = LayoutInflater.from(activity).inflate(R.layout.small_left_check, null) as LinearLayout
        val checkBox = row.findViewById<CheckBox>(R.id.check_box)!!
        val title = row.findViewById<TextView>(R.id.two_text_title)!!
        title.setText(R.string.download_over_mobile_data)
        val binding = CheckRowBinding(row, checkBox, title)
        val fileName = item.uri.lastPathSegment ?: item.name
        MaterialAlertDialogBuilder(activity)
            .setTitle(item.name)
            .setMessage(activity.getString(R.string.mapDownloadDescription, fileName))
            .setView(binding.root)
            .setPositiveButton(R.string.yes, DownloadEnqueueListener(activity, fileName, binding, item))
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /** Asks whether to delete the duplicates found; yes runs onConfirm. */
    fun showDuplicatesDialog(context: Context, duplicates: List<*>, onConfirm: () -> Unit) {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.duplicate_poi)
            .setMessage(context.getString(R.string.duplicates_found, duplicates.size))
            .setPositiveButton(R.string.yes) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
