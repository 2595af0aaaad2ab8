/*
 * Combines two list sources into one MediatorLiveData whose value is the first list followed by
 * the second. Each source stores its latest list in a shared reference. A merged list is emitted
 * only when both references hold non-null lists.
 */
package app.livedata.merge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref

fun mergeLiveData(
    inputLiveData1: LiveData<List<*>>, inputLiveData2: LiveData<List<*>>
): MediatorLiveData<List<*>> {
    val input1: Ref.ObjectRef<List<*>?> = Ref.ObjectRef()
    val input2: Ref.ObjectRef<List<*>?> = Ref.ObjectRef()
    val mediatorLiveData = MediatorLiveData<List<*>>()
    mediatorLiveData.addSource(
        inputLiveData1,
        FunctionObserver(
            SourceMergeFunction(
                input1,
                input2,
                mediatorLiveData,
                0
            ),
            0
        ),
    )
    mediatorLiveData.addSource(
        inputLiveData2,
        FunctionObserver(
            SourceMergeFunction(
                input2,
                input1,
                mediatorLiveData,
                1
            ),
            0
        ),
    )
    return mediatorLiveData
}

fun emitIfReady(
    firsInput: Ref.ObjectRef<List<*>?>,
    secondInput: Ref.ObjectRef<List<*>?>,
    mediatorLiveData: MediatorLiveData<List<*>>
) {
    // Nothing is emitted until both sources have delivered a non-null list. A later null from
    // either source stops emission until that source sends a list again.
    if(firsInput.element != null && secondInput.element != null) {
        val merged = mutableListOf<Any?>()
        merged.addAll(firsInput.element ?: listOf<Any?>())
        merged.addAll(secondInput.element ?: listOf<Any?>())
        mediatorLiveData.value = merged
    }
}
