/*
 * Backs a Kotlin delegated property with one SharedPreferences entry. Reads pick the typed getter
 * from the runtime class of the default, and writes pick the typed putter from the class of the
 * value. Every access goes straight to the store, with nothing cached.
 */
package com.dallefen.haiker.db

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A setting kept in [preferences] under [key], read back as [default] while unset. Handles the
 * Boolean, Int, Long, Float and String settings.
 */
class PreferenceDelegate<T>(
    private val preferences: SharedPreferences,
    private val key: String,
    private val default: T,
) : ReadWriteProperty<Any, T> {

    /**
     * The branch follows the default's class, so an unsupported default such as a Double, or a
     * null String default, throws on every read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T = when (default) {
        is Boolean -> preferences.getBoolean(key, default)
        is Int -> preferences.getInt(key, default)
        is Long -> preferences.getLong(key, default)
        is Float -> preferences.getFloat(key, default)
        is String -> preferences.getString(key, default)
        else -> throw IllegalArgumentException("Unsupported preference type for $key")
    } as T

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        // The edit extension applies the change asynchronously by default, so a read right after a
        // write already sees the new value in memory.
        preferences.edit {
            // Branching is on the value: setting null throws, and since the throw happens inside
            // the edit block, apply is never reached and nothing is stored.
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                is String -> putString(key, value)
                else -> throw IllegalArgumentException("Unsupported preference type for $key")
            }
        }
    }
}
