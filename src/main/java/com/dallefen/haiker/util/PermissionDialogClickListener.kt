package com.dallefen.haiker.util

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.dallefen.haiker.view.MapFragmentCallback

/**
 * Positive button of PermissionAndStorageAction's dialog: asks for background location when it is
 * missing, else opens the request to leave battery optimizations; then the map goes on.
 */
class PermissionDialogClickListener(
    private val needsBackgroundLocation: Boolean,
    private val activity: FragmentActivity,
    private val intent: Intent?,
    private val onResult: MapFragmentCallback
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (needsBackgroundLocation) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), 0)
        } else if (intent != null) {
            activity.startActivity(intent)
        }
        onResult.invoke(true)
    }
}
