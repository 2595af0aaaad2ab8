/*
 * Gives activities shared helpers: stacking a fragment over a container with an open transition
 * and a back-stack entry, logging a message and then showing it as a long snackbar on the root
 * content view, and holding a progress dialog reference. The companion's photo viewer goes through
 * replaceFragment with the activity's root content container, so the fragment is layered over the
 * whole screen.
 */
package app.core.base

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.snackbar.Snackbar
import dialog.ProgressDialogFragment
import logging.Logger2

abstract class BaseActivity : AppCompatActivity() {
    val TAG: String = BaseActivity::class.java.simpleName

    /**
     * Despite the name, the fragment is added, so any fragment already in the container stays
     * attached beneath it; the null back-stack name lets Back pop it off again.
     */
    fun replaceFragment(fragment: Fragment, containerId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(containerId, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.addToBackStack(null)
        transaction.commit()
    }


    fun showSnackbarResource(messageRes: Int) {
        // The string is resolved only for the log line; the snackbar itself is built from the
        // resource id.
        val message = getString(messageRes)
        Logger2.logDebug(TAG, message)
        Snackbar.make(
            findViewById<View>(android.R.id.content)!!,
            messageRes,
            Snackbar.LENGTH_LONG
        )
            .show()
    }

    fun showSnackbar(message: String) {
        Logger2.logDebug(TAG, message)
        Snackbar.make(findViewById<View>(android.R.id.content)!!, message, Snackbar.LENGTH_LONG)
            .show()
    }

    private var viewState : ProgressDialogFragment? = null

    /** The progress dialog the activity shows (kept in viewState) */
    var progressDialog: ProgressDialogFragment?
        get() = viewState
        set(value) { viewState = value }

    val logTag: String get() = TAG

    companion object {
        fun showPhotoViewer(activity: BaseActivity, fragment: Fragment) {
            activity.replaceFragment(fragment, android.R.id.content)
        }
    }
}
