package com.lanvonex.ezpermission

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import androidx.core.app.ActivityCompat

/**
 * Runtime permission request: the permissions to ask for, and a callback with the granted, denied
 * and permanently denied ones. Permissions not yet granted are asked for by EzPermissionActivity,
 * which sends its result back through a ResultReceiver.
 */
class EzPermission {

    companion object {
        fun with(context: Context) = PermissionRequest(context)
    }

    class PermissionRequest(private val context: Context) {

        val permissions = LinkedHashSet<String>()

        fun request(listener: (Set<String>, Set<String>, Set<String>) -> Unit) {
            if (permissions.all {
                    ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
                }) {
                listener(permissions.toSet(), setOf(), setOf())
                return
            }
            val receiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    fun set(key: String) =
                        resultData?.getStringArrayList(key).orEmpty().filterNotNull().toSet()
                    listener(set("granted_permissions"), set("denied_permissions"),
                        set("permanently_denied_permissions"))
                }
            }
            val intent = Intent(context, EzPermissionActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("requested_permissions", permissions.toTypedArray())
                .putExtra("result_receiver", receiver)
            context.startActivity(intent)
        }
    }
}
