/*
 * Stores a source's new list in the slot it owns, then asks emitIfReady to merge both slots. Index
 * 0 passes its own slot first. Any other index owns the other source's slot and passes it second.
 */
package app.livedata.merge

import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref

class SourceMergeFunction(
    private val firstInput: Ref.ObjectRef<List<*>?>,
    private val secondInput: Ref.ObjectRef<List<*>?>,
    private val mediatorLiveData: MediatorLiveData<List<*>>,
    private val index: Int
): (List<*>?) -> Unit {

    override fun invoke(value: List<*>?){
        when(index){
            0 -> {
                firstInput.element = value
                emitIfReady(
                    firstInput,
                    secondInput,
                    mediatorLiveData
                )
            }
            else -> {
                // built with the inputs swapped, so the merge keeps the original order
                firstInput.element = value
                emitIfReady(
                    secondInput,
                    firstInput,
                    mediatorLiveData
                )
            }
        }
    }

}
