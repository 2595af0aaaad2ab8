package app.geo

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.JsonReader
import android.util.JsonToken
import android.util.JsonWriter
import android.view.View
import androidx.customview.poolingcontainer.PoolingContainerListener
import androidx.fragment.app.FragmentActivity
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.util.DialogHelper
import com.dallefen.haiker.util.SelectionValue
import com.google.android.gms.internal.ads.hq
import app.core.comparison.SelectorComparator
import component.ComponentDependency
import component.ComponentInfo
import events.ReportedEvent
import export.TrackExportCallback
import factory.ValueFactory
import iteration.SequenceIterators
import java.io.IOException
import java.io.StringWriter
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Date
import java.util.logging.Level
import java.util.logging.Logger
import library.LibraryInfo
import logging.ClientLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pooling.ListenerHolder
import provider.ProviderFactory
import provider.ValueExtractor
import report.ErrorReporter
import tracking.PositionSource
import validation.Checks

abstract class HaikerUtilsLibraryRoles {

    abstract fun isReflectionAllowed(clazz: Class<out Any>): Boolean

    abstract fun reportError(throwable: Throwable)

    abstract fun reportEvent(event: ReportedEvent)

    abstract fun getFieldNames(clazz: Class<out Any>): Array<String>

    abstract fun findMethod(clazz: Class<out Any>, field: Field): Method

    abstract fun findConstructor(clazz: Class<out Any>): Constructor<*>

    companion object {

        // Follows every path segment except the last one
        fun getNestedObject(jsonObj: JSONObject?, ss: Array<String>): JSONObject? {
            var obj: JSONObject? = jsonObj
            // Stops before the last segment, e.g. ["a","b","c"] returns the object at a.b and
            // leaves "c" to the caller. With zero or one segment the input is returned unchanged.
            // A missing step yields null.
            for (i in 0..ss.size - 2) {
                if (obj == null) return null
                else obj = obj.optJSONObject(ss[i])
            }
            return obj
        }

        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // (offset or byteCount) is negative exactly when either value is negative. Writing
            // size - offset avoids the overflow that offset + byteCount could hit.
            if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException(
                    "size=$size offset=$offset byteCount=$byteCount"
                )
            }
        }

        // Checks the listener holder tag of every view yielded by the view's sequence
        fun releaseChildListeners(view: View) {
            val iterator = SequenceIterators.iteratorOf(androidx.core.view.d0.f(view).a_3 as Function2<*, *, *>)
            while (iterator.hasNext()) {
                val child = iterator.next() as View
                var holder = child.getTag(2131296908) as ListenerHolder?
                if (holder == null) {
                    holder = ListenerHolder()
                    child.setTag(2131296908, holder)
                }
                val listeners = holder.listeners
                val lastIndex = kotlin.collections.f_2.l0(listeners)
                // Each registered listener is released, the last registered first.
                for (i in lastIndex downTo 0) {
                    (listeners[i] as PoolingContainerListener).onRelease()
                }
            }
        }

        fun combineFunctions(
            vararg functions: Function1<*, Comparable<*>?>
        ): SelectorComparator {
            // An empty selector list throws IllegalArgumentException.
            require(functions.isNotEmpty())
            return SelectorComparator(functions)
        }

        fun compareNullable(t1: Comparable<Any>?, t2: Comparable<Any>?): Int = when {
            // The identity check also covers both being null, so null sorts before every value.
            t1 === t2 -> ZERO
            t1 == null -> -1
            t2 == null -> 1
            else -> t1.compareTo(t2)
        }

        fun createInfoComponent(animation: String, content: String): ComponentInfo {
            val info = LibraryInfo(animation, content)
            val builder = ComponentInfo.builder(LibraryInfo::class.java)
            builder.type = 1
            builder.factory = ValueFactory(info, 1)
            return builder.build()
        }

        fun createContextComponent(name: String, extractor: ValueExtractor): ComponentInfo {
            val builder = ComponentInfo.builder(LibraryInfo::class.java)
            builder.type = 1
            builder.add(ComponentDependency.of(Context::class.java))
            builder.factory = ProviderFactory(3, name, extractor)
            return builder.build()
        }

        fun readStringList(reader: JsonReader): ArrayList<String> = ArrayList<String>().also {
            reader.beginArray()
            while (reader.hasNext()) it.add(reader.nextString())
            reader.endArray()
        }

        fun jsonToStringList(jsonArray: JSONArray?, current: ArrayList<String>?): List<String> {
            val list = current ?: ArrayList()
            jsonArray?.let { ja ->
                for (i in ZERO until ja.length()) list.add(ja.getString(i))
            }
            return list
        }

        // JSON Utils
        fun readJsonArray(reader: JsonReader): JSONArray = JSONArray().also {
            reader.beginArray()
            while (reader.hasNext()) when (reader.peek()) {
                JsonToken.BEGIN_ARRAY -> it.put(readJsonArray(reader))
                JsonToken.BEGIN_OBJECT -> it.put(readJsonObject(reader))
                JsonToken.BOOLEAN -> it.put(reader.nextBoolean())
                // Every number becomes a Double, so 3 is stored as 3.0. A JSON null falls to the
                // else branch and throws.
                JsonToken.NUMBER -> it.put(reader.nextDouble())
                JsonToken.STRING -> it.put(reader.nextString())
                else -> throw IllegalStateException("unexpected json token: ${reader.peek()}")
            }
            reader.endArray()
        }

        fun readJsonObject(reader: JsonReader): JSONObject = JSONObject().also {
            reader.beginObject()
            while (reader.hasNext()) {
                val key = reader.nextName()
                when (val token = reader.peek()) {
                    JsonToken.BEGIN_ARRAY -> it.put(key, readJsonArray(reader))
                    JsonToken.BEGIN_OBJECT -> it.put(key,readJsonObject(reader))
                    JsonToken.BOOLEAN -> it.put(key,reader.nextBoolean())
                    JsonToken.NUMBER -> it.put(key,reader.nextDouble())
                    JsonToken.STRING -> it.put(key, reader.nextString())
                    else -> throw IllegalStateException("unexpected json token: $token")
                }
            }
            reader.endObject()
        }

        fun writeJsonArray(writer: JsonWriter, jsonArray: JSONArray) {
            try {
                writer.beginArray()
                // JSONObject.NULL and other non-JSON types reach the else branch. The
                // JSONException is rethrown as IOException, so callers handle a single type.
                for (i in ZERO until jsonArray.length()) when (val value = jsonArray.get(i)) {
                    is Number -> writer.value(value)
                    is Boolean -> writer.value(value)
                    is String -> writer.value(value)
                    is JSONArray -> writeJsonArray(writer, value)
                    is JSONObject -> writeJsonObject(writer, value)
                    else -> throw JSONException("unable to write field: $value")
                }
                writer.endArray()
            } catch (e: JSONException) {
                throw IOException(e)
            }
        }

        fun writeJsonObject(writer: JsonWriter, jsonObject: JSONObject) {
            try {
                writer.beginObject()
                jsonObject.keys().forEach { key ->
                    when (val value = jsonObject.get(key)) {
                        is Number -> writer.name(key).value(value)
                        is Boolean -> writer.name(key).value(value)
                        is String -> writer.name(key).value(value)
                        is JSONArray -> writeJsonArray(writer.name(key), value)
                        is JSONObject -> writeJsonObject(writer.name(key), value)
                        else -> throw JSONException("unable to write field: $value")
                    }
                }
                writer.endObject()
            } catch (e: JSONException) {
                throw IOException(e)
            }
        }

        // getJSONObject also throws when the key holds a non-object, and that value is then
        // overwritten with a new empty object.
        fun getOrCreateObject(key: String, jsonObject: JSONObject): JSONObject = try {
            jsonObject.getJSONObject(key)
        } catch (e: JSONException) {
            JSONObject().also { jsonObject.put(key, it) }
        }

        // Returns null for null input, and also on a write failure, via the return from inside the
        // lambda.
        fun toJsonString(hq: hq?): String? = hq?.let {
            StringWriter().also { writer ->
                try {
                    val jsonWriter = JsonWriter(writer)
                    writeValue(jsonWriter, hq)
                    jsonWriter.close()
                } catch (e: IOException) {
                    ClientLog.logError("Error when writing JSON.", e)
                    return null
                }
            }.toString()
        }


        fun mapToString(map: Map<*, *>): String {
            Checks.checkNonNegative(map.size, "size")
            // Presizes at 8 chars per entry, capped at 2^30 so the Int conversion cannot overflow.
            val result = StringBuilder(minOf(map.size * 8L, 1073741824L).toInt())
            result.append("{")
            var first = true
            for (entry in map.entries) {
                if (!first) {
                    result.append(", ")
                }
                result.append(entry.key).append("=").append(entry.value)
                first = false
            }
            result.append("}")
            return result.toString()
        }

        // Map entries with non-String keys are dropped. Unsupported types are written as JSON null
        // rather than failing.
        fun writeValue(writer: JsonWriter, value: Any?) {
            when (value) {
                null -> writer.nullValue()
                is Number -> writer.value(value)
                is Boolean -> writer.value(value)
                is String -> writer.value(value)
                is hq -> writeJsonObject(writer, value.d)
                is List<*> ->
                    writer.beginArray().also {
                        for (item in value) writeValue(writer, item)
                        writer.endArray()
                    }
                is Map<*, *> ->
                    writer.beginObject().also { writer ->
                        value
                            .filterKeys { key -> key is String }
                            .forEach { (key, value) ->
                                writeValue(writer.name(key as String), value)
                            }
                    }.endObject()
                else -> writer.nullValue()
            }
        }

        // Each %s takes the next argument. Surplus arguments are appended in brackets and surplus
        // placeholders stay literal. For example ("%s of %s", 1, 2, 3) -> "1 of 2 [3]" and ("%s
        // %s", 1) -> "1 %s".
        fun lenientFormat(template: String, vararg args: Any?): String {
            @Suppress("UNCHECKED_CAST")
            val args = args as Array<Any?>
            for (i in args.indices) {
                // Converts in place before building, so a throwing toString is handled once per
                // argument.
                args[i] = lenientToString(args[i])
            }
            // The capacity guess allows 16 chars per argument.
            val builder = StringBuilder(template.length + 16 * args.size)
            var templateStart = 0
            var i = 0
            while (i < args.size) {
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(args[i++])
                templateStart = placeholderStart + 2
            }
            builder.append(template, templateStart, template.length)
            if (i < args.size) {
                builder.append(" [").append(args[i++])
                while (i < args.size) {
                    builder.append(", ").append(args[i++])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        private fun lenientToString(obj: Any?): String {
            return if (obj == null) "null" else try {
                obj.toString()
            } catch (e: Exception) {
                // A throwing toString is replaced by class@identityHash text, so one bad argument
                // cannot abort the whole message.
                val objectToString = obj.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(obj))
                Logger.getLogger("com.google.common.base.Strings")
                    .logp(
                        Level.WARNING,
                        "com.google.common.base.Strings",
                        "lenientToString",
                        "Exception during lenientFormat for $objectToString",
                        e
                    )
                "<$objectToString threw ${e.javaClass.name}>"
            }
        }

        // Only Boolean, Double, Int, Long, String, nested objects and arrays are copied. A JSON
        // null is stored as JSONObject.NULL, not Kotlin null, so it is logged as unsupported.
        fun jsonToBundle(jsonObject: JSONObject?): Bundle? = jsonObject?.let {
            it.keys().asSequence().fold(Bundle()) { result, key ->
                when (val obj = it.opt(key)) {
                    null -> Unit
                    is Boolean -> result.putBoolean(key, obj)
                    is Double -> result.putDouble(key, obj)
                    is Int -> result.putInt(key, obj)
                    is Long -> result.putLong(key, obj)
                    is String -> result.putString(key, obj)
                    is JSONArray -> {
                        val length = obj.length()
                        // Empty arrays add no key at all.
                        if (length == ZERO) return@fold result
                        var value: Any? = null
                        var k = 0
                        // The element type is taken from the first non-null element. For example
                        // [null, 2, 3] becomes a double array.
                        while (k < length && value == null) {
                            value = if (!obj.isNull(k)) obj.opt(k) else null
                            k++
                        }
                        when (value) {
                            null -> ClientLog.logMessage("Expected JSONArray with at least 1 non-null element for key:$key")
                            is JSONObject -> result.putParcelableArray(
                                key,
                                Array<Bundle?>(length) { i ->
                                    if (obj.isNull(i)) {
                                        null
                                    } else {
                                        // Elements that are not objects yield null from
                                        // optJSONObject, so they become null entries.
                                        jsonToBundle(obj.optJSONObject(i))
                                    }
                                }
                            )
                            is Number -> result.putDoubleArray(
                                key,
                                DoubleArray(obj.length()) { i ->
                                    obj.optDouble(
                                        i
                                    )
                                })
                            is CharSequence -> result.putStringArray(
                                key,
                                Array(length) { i ->
                                    if (obj.isNull(i)) {
                                        null
                                    } else {
                                        obj.optString(i)
                                    }
                                }
                            )
                            is Boolean -> result.putBooleanArray(
                                key,
                                BooleanArray(length) { i ->
                                    obj.optBoolean(
                                        i
                                    )
                                })
                            else -> ClientLog.logMessage("JSONArray with unsupported type ${value::class.java.canonicalName} for key:$key")
                        }
                    }
                    is JSONObject -> result.putBundle(key, jsonToBundle(obj))
                    else -> ClientLog.logMessage("Unsupported type for key:$key")
                }
                result
            }
        }

        fun openPlayStore(context: FragmentActivity?) {
            context ?: return

            val appPackageName = context.packageName
            try {
                // Tries the store app's market scheme first and falls back to the web URL when no
                // activity handles it.
                Intent(
                    Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")
                ).run {
                    addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    )
                    context.startActivity(this)
                }
            } catch (anfe: ActivityNotFoundException) {
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                ).run {
                    addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    )
                    context.startActivity(this)
                }
            }
        }

        // Point Utils
        fun parseMapPoint(string: String?): MapPoint? = when {
            // Expects the pointToString layout "lat lon elevation time [hr]", e.g. "46.5 7.9
            // 1200.0 null 120". Fewer than four fields, or a non-numeric coordinate, is reported
            // and returns null. A non-numeric hr just becomes null.
            string.isNullOrEmpty() -> null
            else -> try {
                val ll = string.split(" ")
                MapPoint(
                    latitude = ll[0].toDouble(),
                    longitude = ll[1].toDouble(),
                    elevation = ll[2].toDouble(),
                    timeStamp = ll[3].takeIf { it != "null" }?.let { Date(it.toLong()) },
                    hr = ll.getOrNull(4)?.toIntOrNull()
                )
            } catch (e: Exception) {
                ErrorReporter.log("u0", "Point string: $string")
                ErrorReporter.recordException(e)
                null
            }
        }

        // HTTPs Utils
        fun hasRequestBody(method: String): Boolean = method != "GET" && method != "HEAD"

        // byte array utils
        fun rangeEquals(
            AByte: ByteArray, aOffset: Int, BByte: ByteArray, bOffset: Int, byteCount: Int
        ): Boolean {
            // There is no bounds check: out-of-range offsets throw ArrayIndexOutOfBoundsException.
            // A byteCount of 0 always returns true.
            for (i in ZERO until byteCount) if (AByte[aOffset + i] != BByte[bOffset + i]) return false
            return true
        }

        var verticalAccuracyMask:Int? = null
        var speedAccuracyMask:Int? = null
        var bearingAccuracyMask:Int? = null
        var locationFieldsMask:Field? = null

        // The reflected Field is cached after the first lookup. A failed lookup throws and leaves
        // the cache null, so the next access retries.
        val fieldsMaskField:Field get(){
            try {
                if (locationFieldsMask == null) {
                    val publicField = Location::class.java.getDeclaredField("mFieldsMask")
                    publicField.isAccessible = true
                    locationFieldsMask = publicField
                }
                return locationFieldsMask as Field
            } catch (th1:Throwable) {
                throw th1
            }
        }

        // The static constant is read once by reflection and cached in bearingAccuracyMask. The
        // same pattern is used for speed and vertical below.
        val bearingAccuracyMaskValue:Int get(){
            try {
                if (bearingAccuracyMask == null) {
                    val publicField = Location::class.java.getDeclaredField("HAS_BEARING_ACCURACY_MASK")
                    publicField.isAccessible = true
                    bearingAccuracyMask = publicField.getInt(null)
                }
                return bearingAccuracyMask as Int
            } catch (th1:Throwable) {
                throw th1
            }
        }

        val speedAccuracyMaskValue:Int get(){
            try {
                if (speedAccuracyMask == null) {
                    val publicField = Location::class.java.getDeclaredField("HAS_SPEED_ACCURACY_MASK")
                    publicField.isAccessible = true
                    speedAccuracyMask = publicField.getInt(null)
                }
                return speedAccuracyMask as Int
            } catch (th1:Throwable) {
                throw th1
            }
        }

        val getVerticalAccuracyMask:Int get() {
            try {
                if (verticalAccuracyMask == null) {
                    val publicField = Location::class.java.getDeclaredField("HAS_VERTICAL_ACCURACY_MASK")
                    publicField.isAccessible = true
                    verticalAccuracyMask = publicField.getInt(null)
                }
                return verticalAccuracyMask as Int
            } catch (th1:Throwable) {
                throw th1
            }
        }


        // Only latitude and longitude are copied; the other MapPoint fields keep their defaults.
        fun toMapPoint(source: PositionSource): MapPoint = MapPoint(
            latitude = source.position().latitude,
            longitude = source.position().longitude
        )
    }
}
