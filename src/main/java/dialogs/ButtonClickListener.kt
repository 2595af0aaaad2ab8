package dialogs

import android.content.DialogInterface

/**
 * A dialog button that hands [callback] true for the yes button (0) and false for any other.
 */
class ButtonClickListener(private val callback: (Any?) -> Unit, private val button: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        callback(button == 0)
    }
}
