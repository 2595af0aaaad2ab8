/*
 * Adapts a no-argument callback to a dialog click listener, so any button press, with any kind
 * value, invokes the callback exactly once.
 */
package com.dallefen.haiker.view

import android.content.DialogInterface

class ConfirmClickListener(private val callback: () -> Unit,
                           private val kind:Int):DialogInterface.OnClickListener{
    override fun onClick(p0: DialogInterface?, p1: Int) {
        run {
            when(kind){
                0 -> { callback.invoke()
                }

                else -> { callback.invoke()
                }
            }
        }
    }
}
