/*
 * Requests the runtime permissions listed in the requested_permissions extra, reports the outcome
 * through the result_receiver extra, and then finishes. onCreate asks only for permissions not yet
 * held, and if all are already held it reports at once. The system's answer arrives in
 * onRequestPermissionsResult, which sorts each answered permission into granted, denied or
 * permanently denied and sends the three lists in one bundle with code 1313.
 */
package com.lanvonex.ezpermission

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.ResultReceiver
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf

class EzPermissionActivity : AppCompatActivity() {

    /**
     * The extra must be present, or the !! throws; each call re-checks current permission state
     * rather than caching it.
     */
    private fun grantedPermissions(): Array<String> = intent
        .getStringArrayExtra("requested_permissions")!!
        .filter { permission ->
            ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        }
        .toTypedArray()

    private fun notGrantedPermissions(): Array<String> = intent
        .getStringArrayExtra("requested_permissions")!!
        .filter { permission ->
            ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
        }
        .toTypedArray()

    private fun sendResult(
        granted: ArrayList<String?>,
        denied: ArrayList<String?>,
        permanentlyDenied: ArrayList<String?>
    ) {
        val resultReceiver: ResultReceiver? = intent.getParcelableExtra("result_receiver")
        // Without a receiver nothing is reported, but the activity still finishes.
        if(resultReceiver != null) {
            resultReceiver.send(1313, bundleOf(
                "granted_permissions" to granted,
                "denied_permissions" to denied,
                "permanently_denied_permissions" to permanentlyDenied
            ))
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(notGrantedPermissions().isNotEmpty()) {
            ActivityCompat.requestPermissions(this, notGrantedPermissions(), 1313)
        } else {
            sendResult(grantedPermissions().toMutableList() as ArrayList<String?>, arrayListOf(), arrayListOf())
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Starts with every requested permission held now, which also covers those held before the
        // request.
        val granted = arrayListOf<String?>().let {
            it.addAll(grantedPermissions())
            it
        }
        val denied = arrayListOf<String?>()
        val permanentlyDenied = arrayListOf<String?>()
        // grantResults is read by the same index as permissions; a cancelled request delivers
        // empty arrays, so only the permissions already held are reported.
        permissions.forEachIndexed { index, permission ->
            if(grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                // Skips permissions already added from the pre-check, so none is listed twice.
                if(permission !in granted) granted.add(permission)
            } else {
                // A denial for which the system no longer offers a rationale is taken as never ask
                // again. For example, a denial with rationale true goes to denied, and one with
                // rationale false goes to permanentlyDenied.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    // user chose "never ask again"
                    permanentlyDenied.add(permission)
                } else {
                    denied.add(permission)
                }
            }
        }
        sendResult(granted, denied, permanentlyDenied)
    }
}
