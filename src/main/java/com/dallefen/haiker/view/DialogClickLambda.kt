package com.dallefen.haiker.view

import android.content.DialogInterface
import com.dallefen.haiker.util.ConsentManager

/**
 * Button of a settings dialog; kind 4 is the OK of the "consent form unavailable" dialog, which
 * asks for the consent information again so that a later try can find the form.
 */
class DialogClickLambda(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            4 -> (target as ConsentManager).requestConsentInfo()
        }
    }
}
