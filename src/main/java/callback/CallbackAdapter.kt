/*
 * Forwards a back event to target, cast according to kind.
 */
package callback

import android.window.OnBackInvokedCallback
import delegate.BackPressDelegate

class CallbackAdapter(
    val target: Any,
    val kind: Int
) : OnBackInvokedCallback {
    // kind selects how the target handles the back event
    override fun onBackInvoked() {
        // Any kind other than 0, 1 or 2 treats target as a Runnable; a target of another type
        // throws ClassCastException.
        when(kind){
            0 -> (target as BackEventHandler).handleBack()
            1 -> (target as Function0<*>).invoke()
            2 -> (target as BackPressDelegate).onBackPressed()
            else -> (target as Runnable).run()
        }
    }
}
