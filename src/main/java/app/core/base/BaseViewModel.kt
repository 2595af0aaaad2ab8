/*
 * Base view model that is itself a coroutine scope running on the main dispatcher under a single
 * Job, cancelled in onCleared. User messages are wrapped in Event and published through messages,
 * so an observer using observeEvent receives each message only once.
 */
package app.core.base

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallefen.haiker.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

abstract class BaseViewModel(val context: Context): ViewModel(), CoroutineScope {

    val job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    fun showDefaultError() {
        val errorMessage = context.getString(R.string.default_error_message)
        postMessage(errorMessage)
    }

    fun postMessage(message : String) {
        // postValue lets this run from any thread, but several posts before the main thread runs
        // may collapse into the last one.
        val event = Event(message)
        this.messages.postValue(event)
    }

    val messages = MutableLiveData<Event<String>>()

    override fun onCleared() {
        coroutineContext.cancel()
    }
}
