package com.dallefen.haiker.vm

import androidx.lifecycle.ViewModel
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.util.ReadingState

class ObserverAdapter(
    private val viewModel: ViewModel,
    private val type: Int
) :
    Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        // Type 0 needs a MapFiguresImportViewModel and a ReadingState. Any other type needs a
        // MapFiguresVM and a List<MapFigure>. A mismatch throws ClassCastException.
        when (type) {
            0 -> {
                val vm = viewModel as MapFiguresImportViewModel
                vm.readingState.value = value as ReadingState
            }
            else -> {
                val vm = viewModel as MapFiguresVM
                vm.fileWriter.value = (value as List<MapFigure>).map {
                    vm.metaProvider.toListItem(it)
                }
            }
        }
    }
}
