/*
 * Runs device checks in a fixed order and returns the first one that fires as a SecurityBreach, or
 * null when none do. The order in checkSecurityBreach sets the priority: installed packages from a
 * fixed list, then emulator build properties, then an attached debugger, then su files at known
 * paths. A rooted emulator is therefore reported as Emulator. Each check reads only the Context's
 * package manager, static Build fields or the file system, and nothing is kept between calls.
 */
package com.dallefen.haiker.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Debug
import java.io.File

class SecurityChecker(private val context: Context) {
    fun checkSecurityBreach(): SecurityBreach? {
        return when {
            hasHackingTools() -> SecurityBreach.HackingTools
            isEmulator() -> SecurityBreach.Emulator
            isDebuggerAttached() -> SecurityBreach.Debugging
            isRooted() -> SecurityBreach.Rooting
            else -> null
        }
    }

    /**
     * Stops at the first listed package found installed, since any short-circuits.
     */
    private fun hasHackingTools(): Boolean {
        val suspiciousApps = listOf(
            "com.chelpus.lackypatch",
            "com.dimonvideo.luckypatcher",
            "com.forpda.lp",
            "com.android.vending.billing.InAppBillingService.LUCK",
            "com.android.vending.billing.InAppBillingService.CRAC",
            "com.android.vending.billing.InAppBillingService.LACK",
            "com.appcake",
            "io.va.exposed",
            "com.excean.gspace",
            "com.dv.market",
            "org.meowcat.edxposed.manager",
            "com.xmodgame",
            "com.cih.game_cih",
            "com.github.shadowsocks",
            "com.topjohnwu.magisk"
        )

        val pm = context.packageManager
        return suspiciousApps.any { packageName ->
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so reaching the next line means it is present; other exceptions are not caught
                // here.
                pm.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    private fun hasInvalidSignature(): Boolean {
        return try {
            val packageInfo: PackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES
                )
            }

            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.signingInfo?.apkContentsSigners
            } else {
                @Suppress("DEPRECATION")
                packageInfo.signatures
            }

            val signatureHash = signatures?.get(0)?.toCharsString()?.hashCode()?.toString()

            signatureHash != "YOUR_APP_SIGNATURE_HASH"
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Reflects only the moment of the call, so a debugger attached afterwards is not reported by
     * this result.
     */
    private fun isDebuggerAttached(): Boolean {
        return Debug.isDebuggerConnected()
    }

    /**
     * Flags an emulator when any build field matches a marker string; model, board and bootloader
     * are lowercased for some tests, while every other test is case-sensitive.
     */
    private fun isEmulator(): Boolean {
        val fingerprint = Build.FINGERPRINT
        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        val product = Build.PRODUCT
        val hardware = Build.HARDWARE
        val board = Build.BOARD
        val bootloader = Build.BOOTLOADER

        // product.contains("sdk") matches any product name holding those letters anywhere, for
        // example a product named "mysdkphone".
        return fingerprint.startsWith("generic") ||
                model.contains("google_sdk") ||
                model.lowercase().contains("droid4x") ||
                model.contains("Emulator") ||
                model.contains("Android SDK built for x86") ||
                manufacturer.contains("Genymotion") ||
                hardware.contains("goldfish") ||
                hardware.contains("ranchu") ||
                hardware.contains("vbox86") ||
                product.contains("sdk") ||
                product.contains("google_sdk") ||
                product.contains("sdk_x86") ||
                product.contains("vbox86p") ||
                board.lowercase().contains("nox") ||
                bootloader.lowercase().contains("nox")
    }

    /**
     * Counts the device as rooted if a file exists at any of these paths; only existence is
     * tested, not whether the file can run.
     */
    private fun isRooted(): Boolean {
        val rootPaths = arrayOf(
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/su",
            "/system/bin/.ext/su"
        )

        return rootPaths.any { File(it).exists() }
    }
}
