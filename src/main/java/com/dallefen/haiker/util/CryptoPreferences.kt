/*
 * Keeps the pro flag and the pro purchase details in an encrypted preferences file protected by an
 * AES-256 GCM master key. If that file cannot be opened, it uses a plain private preferences file
 * instead. Purchase details are stored as a Gson JSON string, and both setters write synchronously
 * with commit.
 */
package com.dallefen.haiker.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import logging.Logger2.logThrowable

class CryptoPreferences(
    context: Context,
    private val gson: Gson
) {

    companion object {
        private const val NAME = "crypto_pref"
        private const val IS_PRO = "is_pro"
        private const val DETAILS = "details"
    }

    /**
     * Set up once per instance. If building the key or the encrypted file throws, the error is
     * printed and a separate file with a _fallback suffix is used, so values in the encrypted file
     * are not read from there.
     */
    private val sharedPreferences: SharedPreferences = try {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        EncryptedSharedPreferences.create(
            context,
            NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    } catch (e: Exception) {
        e.printStackTrace()
        context.getSharedPreferences("${NAME}_fallback", Context.MODE_PRIVATE)
    }


    var isPro: Boolean
        get() = sharedPreferences.getBoolean(IS_PRO, false)
        @SuppressLint("ApplySharedPref")
        set(value) {
            // commit() finishes writing before it returns, so a read right after sees the new
            // value; its boolean result is ignored.
            sharedPreferences.edit().putBoolean(IS_PRO, value).commit()
        }

    /**
     * Any exception while reading or parsing is logged and returned as null rather than thrown.
     */
    var purchaseDetails: ProPurchaseDetails?
        get() = try {

            gson.fromJson(sharedPreferences.getString(DETAILS, ""), ProPurchaseDetails::class.java)

        } catch (e: Exception) {
            logThrowable(e)
            null
        }
        @SuppressLint("ApplySharedPref")
        set(value) {
            sharedPreferences.edit().putString(DETAILS, gson.toJsonTree(value).toString())
                .commit()
        }
}
