/*
 * Screen for browsing the remote map folders and picking maps to download. onCreate sets up the
 * toolbar and list, asks for the storage permissions the running API level still needs, and hands
 * the follow-up to PermissionAndStorageAction. It then observes the view model's state through
 * DownloadOfflineMapHandler. MapClickListener and the handler write currentUri and mapItems, and
 * back navigation reads them.
 */
package com.dallefen.haiker.wrappers.mapsforge.offline

import android.Manifest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import app.core.base.BaseActivity
import com.dallefen.haiker.util.ActionHandler
import com.dallefen.haiker.util.PermissionAndStorageAction
import com.dallefen.haiker.util.PermissionResultHandler
import com.dallefen.haiker.view.BindingFactory
import com.lanvonex.ezpermission.EzPermission
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.adapters.MapCacheAdapter
import ui.bindings.DownloadOfflineMapBinding

class DownloadOfflineMapActivity : BaseActivity() {

    val binding : DownloadOfflineMapBinding by lazy(LazyThreadSafetyMode.NONE) { BindingFactory(this, 4)() as DownloadOfflineMapBinding }
    val viewModel: DownloadMapsVM by viewModel()
    val adapter = MapCacheAdapter(MapClickListener(this))
    var mapItems = emptyList<OfflineMapItem>()
    var currentUri: Uri? = null

    /**
     * At the root, back closes the screen; elsewhere it loads the URI of the list's Back entry,
     * and closes only when no such entry exists, for example after an error has emptied mapItems.
     */
    override fun onBackPressed()
    { if (currentUri == viewModel.rootUri) super.onBackPressed()
      else mapItems.find { it.type == OfflineMap.Type.Back }?.uri?.let {
            currentUri = it
            viewModel.load(this, it, "")
        } ?: super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.mapList.adapter = adapter

        val action = PermissionAndStorageAction(this, ActionHandler(this, 1), 1)
        // READ_EXTERNAL_STORAGE is added only below API 33 and WRITE_EXTERNAL_STORAGE only below
        // API 29, so on newer devices the list stays empty and the action runs at once.
        val requiredPermissions = mutableListOf<String>()
        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ->
                requiredPermissions += Manifest.permission.READ_EXTERNAL_STORAGE
        }
        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ->
                requiredPermissions += Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        if (requiredPermissions.isEmpty())  action()
        else {
            val d2 = EzPermission.with(this)
            val permissions = d2.permissions
            // Clearing first makes the request hold exactly the required permissions.
            permissions.clear()
            permissions.addAll(requiredPermissions)
            d2.request(PermissionResultHandler(requiredPermissions, action, 1))
        }
        viewModel.state.observe(this, DownloadOfflineMapHandler(this))
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> { onBackPressed(); true } else -> super.onOptionsItemSelected(item)
    }
}
