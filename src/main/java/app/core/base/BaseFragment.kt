/*
 * Lets fragments observe LiveData bound to the view lifecycle through extension helpers that wrap
 * each callback in a CallbackObserver and record it, then removes every recorded observer when the
 * view is destroyed. Snackbar requests are forwarded only when the host is a BaseActivity and are
 * dropped otherwise.
 */
package app.core.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import logging.Logger2

abstract class BaseFragment(contentLayoutId: Int = 0) : Fragment(contentLayoutId) {

    /**
     * Keyed by LiveData, so observing the same LiveData twice keeps only the latest observer in
     * the map.
     */
    val liveDataObservers = mutableMapOf<LiveData<*>, Observer<*>>()

    /**
     * Uses viewLifecycleOwner, so this must be called while the fragment has a view; otherwise
     * that getter throws.
     */
    fun <T> LiveData<T>.observeAction(action: ((T) -> Unit)) {
        val observer = CallbackObserver(action, CALLBACK_KIND_NORMAL)
        observe(viewLifecycleOwner, observer)
        liveDataObservers[this] = observer
    }

    fun <T> LiveData<Event<T>>.observeEvent(onEventUnhandledContent: ((T) -> Unit)) {
        val observer = CallbackObserver(onEventUnhandledContent, CALLBACK_KIND_EVENT)
        observe(viewLifecycleOwner, observer)
        liveDataObservers[this] = observer
    }

    fun showSnackbarResource(messageRes: Int) {
        if (activity is BaseActivity) {
            (activity as BaseActivity).showSnackbarResource(messageRes)
        }
    }

    fun showSnackbar(message: String) {
        if (activity is BaseActivity) {
            (activity as BaseActivity).showSnackbar(message)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // A failed removal is logged and swallowed so the map is still cleared below.
        try {
            liveDataObservers.forEach {
                (it.key as LiveData<Any>).removeObserver(it.value as Observer<Any>)
            }
        } catch(e: Exception) {
            Logger2.logThrowable(e)
        }
        liveDataObservers.clear()
    }
}
