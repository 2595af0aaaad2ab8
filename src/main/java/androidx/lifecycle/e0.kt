/*
 * Collects unrelated helpers in one class, and in this class only r reads the constructor value a,
 * to pick which empty collection to create. The companion computes a chart baseline, builds a
 * photo viewer fragment, and deletes whole v_2 spans around a collapsed cursor. Instance methods
 * send an AppSet request over a binder, compare two numbers from a j3.a_2, build an
 * androidx.sqlite framework g_2 from a config, and create ViewModels through a no-argument
 * constructor. The remaining overrides are empty or return fixed values.
 */
package androidx.lifecycle

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.text.Editable
import android.text.Selection
import com.dallefen.haiker.photo.PhotoViewerFragment
import com.google.gson.internal.LinkedTreeMap
import h0.v_2
import java.security.MessageDigest
import java.util.ArrayDeque
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentSkipListMap
import kotlin.jvm.functions.Function1
import kotlin.reflect.KClass

open class e0(@JvmField val a: Int) :
    d0,
    z0.b_2,
    com.google.android.gms.internal.consent_sdk.E_2,
    z3.c_2,
    a3.h,
    com.google.gson.internal.i_2,
    j3.a_2,
    j3.b_2,
    k1.e_2,
    a3.j_2,
    m.v_2
{

    // The l3.d_2 argument is ignored; the instance always gets a = 26, which r maps to
    // LinkedTreeMap.
    constructor(source: l3.d_2) : this(26)

    companion object {
        @JvmField
        var c: e0? = null

        // This shared instance has a = 12, so its r also yields a LinkedTreeMap.
        @JvmField
        val d: e0 = e0(12)

        @JvmStatic
        fun i(
            dataSet: e2.e_2,
            chart: h2.c_2
        ): Float {
            var yChartMax = chart.getYChartMax()
            var yChartMin = chart.getYChartMin()
            val lineData = chart.getLineData()
            // If the data set's p is positive and its q negative, the result is 0. Otherwise a
            // positive lineData.a zeroes the chart max and a negative lineData.b zeroes the chart
            // min. A q of 0 or more then picks the min, and a negative q picks the max. Example: p
            // 5, q 2, chart range -10..20, lineData.a 30, lineData.b 1 gives -10.
            return if (dataSet.p > 0f && dataSet.q < 0f) {
                0f
            } else {
                if (lineData.a > 0f) yChartMax = 0f
                if (lineData.b < 0f) yChartMin = 0f
                when {
                    dataSet.q >= 0f -> yChartMin
                    else -> yChartMax
                }
            }
        }

        @JvmStatic
        fun l(
            photos: List<*>,
            pos: Int,
            listener: Function1<*, *>?
        ): PhotoViewerFragment {
            val viewer = PhotoViewerFragment()
            val args = Bundle()
            // Copying into an ArrayList gives putSerializable a Serializable value even when
            // photos is another List type.
            args.putSerializable("photos", ArrayList<Any?>(photos))
            args.putInt("position", pos)
            viewer.setArguments(args)
            // The listener is set only on this instance; just photos and position travel in the
            // arguments Bundle.
            viewer.listener = listener
            return viewer
        }

        /**
         * Deletes the [v_2] spans around a collapsed selection of [editable] that a deletion of
         * [beforeLength] and [afterLength] reaches. With [touchesIntersection] the lengths count
         * code points and a broken surrogate pair cancels the deletion; otherwise they count chars.
         *
         * @return true if content was deleted, false if it was not.
         */
        @JvmStatic
        fun j(
            connection: j0.c_2,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            touchesIntersection: Boolean
        ): Boolean {
            if (editable == null || beforeLength < 0 || afterLength < 0) {
                return false
            }

            var start = Selection.getSelectionStart(editable)
            var end = Selection.getSelectionEnd(editable)
            // Only a collapsed cursor qualifies; a range selection or no selection returns false.
            if (start == -1 || end == -1 || start != end) {
                return false
            }

            if (touchesIntersection) {
                // Walk backwards over beforeLength code points; an unpaired surrogate gives -1.
                var toCheck = Math.max(beforeLength, 0)
                var limit = editable.length
                var index = start
                var foundHigh = false

                if (index < 0 || limit < index || toCheck < 0) {
                    start = -1
                } else {
                    loop@ while (true) {
                        if (toCheck == 0) {
                            start = index
                            break@loop
                        }
                        // Reaching the text start is fine unless a low surrogate is still waiting
                        // for its high half.
                        if (--index < 0) {
                            start = if (foundHigh) -1 else 0
                            break@loop
                        }

                        val c = editable[index]
                        when {
                            // After a low surrogate, the previous char must be a high surrogate
                            // for the pair to count as one code point. Example: in "a" plus a
                            // two-char emoji plus "b", cursor 3 and beforeLength 1 give start 1,
                            // covering both chars.
                            foundHigh -> {
                                if (Character.isHighSurrogate(c)) {
                                    toCheck--
                                    foundHigh = false
                                } else {
                                    start = -1
                                    break@loop
                                }
                            }
                            // Going backwards, a high surrogate with no low surrogate after it is
                            // unpaired, so the deletion is cancelled.
                            Character.isSurrogate(c) -> {
                                if (Character.isHighSurrogate(c)) {
                                    start = -1
                                    break@loop
                                } else {
                                    foundHigh = true
                                }
                            }
                            else -> toCheck--
                        }
                    }
                }

                // Walk forwards over afterLength code points in the same way.
                toCheck = Math.max(afterLength, 0)
                limit = editable.length
                index = end
                foundHigh = false

                if (index < 0 || limit < index || toCheck < 0) {
                    end = -1
                } else {
                    loop@ while (true) {
                        if (toCheck == 0) {
                            end = index
                            break@loop
                        }
                        // Reaching the text end is fine unless a high surrogate is still waiting
                        // for its low half.
                        if (index >= limit) {
                            end = if (foundHigh) -1 else limit
                            break@loop
                        }

                        val c = editable[index]
                        when {
                            foundHigh -> {
                                if (Character.isLowSurrogate(c)) {
                                    toCheck--
                                    index++
                                    foundHigh = false
                                } else {
                                    end = -1
                                    break@loop
                                }
                            }
                            // Going forwards, a low surrogate met first has no high half before
                            // it, so the deletion is cancelled.
                            Character.isSurrogate(c) -> {
                                if (Character.isLowSurrogate(c)) {
                                    end = -1
                                    break@loop
                                } else {
                                    foundHigh = true
                                    index++
                                }
                            }
                            else -> {
                                toCheck--
                                index++
                            }
                        }
                    }
                }
                if (start == -1 || end == -1) {
                    return false
                }
            } else {
                // In char mode the range is clamped to the text. Example: cursor 2, beforeLength 5
                // and afterLength 1 in 10 chars give 0..3.
                start = Math.max(start - beforeLength, 0)
                end = Math.min(end + afterLength, editable.length)
            }
            // If no v_2 span touches the range, nothing is deleted and false is returned.
            val spans = editable.getSpans(start, end, v_2::class.java)
            if (spans != null && spans.isNotEmpty()) {
                var newStart = start
                var newEnd = end
                // The range grows to cover every span it touches, so a span reached only partly is
                // deleted whole. Example: cursor 10 with beforeLength 1 and a span 4..10 deletes
                // 4..10.
                for (span in spans) {
                    val spanStart = editable.getSpanStart(span)
                    val spanEnd = editable.getSpanEnd(span)
                    newStart = Math.min(spanStart, newStart)
                    newEnd = Math.max(spanEnd, newEnd)
                }
                start = Math.max(newStart, 0)
                end = Math.min(newEnd, editable.length)

                connection.beginBatchEdit()
                editable.delete(start, end)
                connection.endBatchEdit()
                return true
            }
            return false
        }
    }

    // True only for R.h instances; null gives false.
    open fun k(sequence: CharSequence?): Boolean {
        return sequence is R.h
    }

    // Sends transaction 1 to the service binder of client. The parcel carries the interface token,
    // a 1, a block written through G6.b_2.O and Q, and a binder wrapping completion. The reply is
    // checked only for an exception, and both parcels are recycled in finally even when transact
    // throws.
    override fun accept(t: Any?, u: Any?) {
        val client = t as l3.b_2
        val completion = u as z3.k_2

        val service = client.t() as l3.c_2
        val resultBinder = androidx.room.m_2(completion)
        val data = Parcel.obtain()
        data.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService")
        l3.a_2.a
        data.writeInt(1)
        G6.b_2.Q(data, G6.b_2.O(data, 20293))
        data.writeStrongBinder(resultBinder)
        val reply = Parcel.obtain()
        try {
            service.a.transact(1, data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override fun h(
        menu: m.k_2
    ): Boolean {
        return false
    }

    override fun a(
        menu: m.k_2,
        allMenusAreClosing: Boolean
    ) {}

    override fun b(
        bytes: ByteArray,
        value: Any?,
        messageDigest: MessageDigest
    ) {}

    override fun zza_3(): Any {
        return com.google.android.gms.internal.consent_sdk.a_2()
    }

    override fun r(): Any {
        // Each call returns a new empty collection. Example: e0(16) gives a ConcurrentSkipListMap,
        // while e0(12) and e0(26), the instances built in this class, fall through to
        // LinkedTreeMap.
        return when (a) {
            14 -> {
                TreeSet<Any>()
            }
            15 -> {
                ArrayDeque<Any>()
            }
            16 -> {
                ConcurrentSkipListMap<Any, Any>()
            }
            17 -> {
                TreeMap<Any, Any>()
            }
            else -> {
                LinkedTreeMap<Any, Any>()
            }
        }
    }

    // Only casts, so null or any type other than q3.d_2 throws.
    override fun e(
        result: Any?
    ) {
        (result as q3.d_2).javaClass
    }

    override fun d(
        context: Context, string: String, boolean: Boolean
    ): Int {
        // Both d and f forward to j3.c_2 and narrow its result with toInt.
        return j3.c_2.d(context, string, boolean).toInt()
    }

    override fun f(context: Context, string: String): Int {
        return j3.c_2.a(context, string).toInt()
    }

    override fun then(
        task: z3.j_2<Any?>
    ): Any? {
        return null
    }

    override fun g(
        config: S4.q
    ): z0.c_2 {
        // Each config field is cast to the type g_2 expects, so a field of another type throws
        // ClassCastException.
        return androidx.sqlite.db.framework.g_2(
            config.c as Context,
            config.d as String,
            config.g as K2.p_2,
            config.a
        )
    }

    override fun c(
        context: Context,
        string: String,
        iVersionUpdater: j3.a_2
    ): S3.z_2 {
        // The value from f goes in a and the value from d (with true) goes in b. c is 0 when both
        // are 0, which is checked first because 0 >= 0 would otherwise give -1. c is -1 when a is
        // at least b and 1 otherwise. Example: a 3 and b 5 give 1, a 5 and b 5 give -1.
        val selection = S3.z_2()
        selection.a = iVersionUpdater.f(context, string)
        selection.b = iVersionUpdater.d(context, string, true)
        val thisVer = selection.a
        val remoteVer = selection.b
        selection.c = when {
            thisVer == 0 && remoteVer == 0 -> 0
            thisVer >= remoteVer           -> -1
            else                           -> 1
        }
        return selection
    }

    override fun create(
        modelClass: Class<*>
    ): ViewModel {
        try {
            // getDeclaredConstructor also finds non-public constructors, but one that cannot be
            // accessed throws IllegalAccessException, which is wrapped below. An exception from
            // the constructor itself surfaces as InvocationTargetException, and a non-ViewModel
            // class fails the cast; neither is wrapped.
            val instance = modelClass.getDeclaredConstructor().newInstance()
            return instance as ViewModel
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }

    // The extras are ignored, and the KClass overload unwraps to the Java class, so all three
    // create overloads end in the no-argument constructor.
    override fun create(modelClass: Class<*>, extras: p0.c_2): ViewModel {
        return create(modelClass)
    }

    override fun create(modelClass: KClass<*>, extras: p0.c_2): ViewModel {
        return create(modelClass.java, extras)
    }
}
