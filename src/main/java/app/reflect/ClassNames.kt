/*
 * Caches each class's JVM name in a concurrent map, filled on first lookup.
 */
package app.reflect

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

@JvmField
val fullNameCache = ConcurrentHashMap<KClass<*>, String>()

fun KClass<*>.getFullName(): String =
    fullNameCache.getOrPut(this) { this.java.name }
