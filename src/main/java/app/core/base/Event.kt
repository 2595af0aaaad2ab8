package app.core.base

/**
 * A value delivered through LiveData that is to be acted on once (a message, a navigation).
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /**
     * The content the first time, null afterwards.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * The content, handled or not.
     */
    fun peekContent(): T = content
}
