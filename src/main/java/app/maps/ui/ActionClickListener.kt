package app.maps.ui

import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import app.ui.ConfirmDialogEvent
import app.ui.MapSelectionDialog
import com.dallefen.haiker.settings.CustomSetting
import com.dallefen.haiker.settings.SelectionSetting
import com.dallefen.haiker.settings.SettingsAdapter
import com.dallefen.haiker.util.InAppUpdateManager
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadOfflineMapActivity
import com.dallefen.haiker.wrappers.mapsforge.offline.ViewState
import com.google.android.play.core.install.InstallException

/**
 * kind chooses the action and fixes what target must be. A mismatch throws ClassCastException.
 */
internal class ActionClickListener(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // Kinds 0 and 1 do the same thing. PhotoGridAdapter sets 0 on grid action rows and 1
            // on ConsentLock strip rows.
            0 -> {
                val adapter = target as PhotoGridAdapter
                adapter.onAction()
            }

            1 -> {
                val adapter = target as PhotoGridAdapter
                adapter.onAction()
            }

            2 -> {
                val dialog = target as MapSelectionDialog
                val function = dialog.onMapSelected
                // onMapSelected may be unset. The dialog call below runs either way.
                if (function != null) {
                    function(ConfirmDialogEvent)
                }
                dialog.f(true, false)
            }

            3 -> SettingsAdapter.CustomViewHolder.onRowClicked(target as CustomSetting, v)
            4 -> SettingsAdapter.SelectionViewHolder.onRowClicked(target as SelectionSetting, v)
            5 -> {
                // Completes a downloaded app update through Play Core
                val manager = target as InAppUpdateManager
                manager.appUpdateManager.let { mgr ->
                    val service = mgr.a
                    val pkg = mgr.c.packageName
                    val lib = service.a
                    // With no bound service, the error is logged only if PlayCore error-level
                    // logging is enabled (6 is Log.ERROR). It is then reported as an
                    // InstallException, and the update request is never posted.
                    if (lib == null) {
                        val logger = k4.j_2.e
                        val args = arrayOf<Any>(-9)
                        if (Log.isLoggable("PlayCore", 6)) {
                            Log.e("PlayCore", H2.f0_2.g(logger.c, "onError(%d)", args))
                        }
                        z6.d_2.q(InstallException(-9))
                        return
                    }
                    k4.j_2.e.e("completeUpdate(%s)", pkg)
                    val taskSource = z3.k_2()
                    val request = k4.f_2(service, taskSource, taskSource, pkg, 1)
                    val post = k4.f_2(lib, taskSource, taskSource, request, 2)
                    lib.a().post(post)
                }
                return
            }

            6 -> {
                (target as ViewState)
                val id = DownloadOfflineMapActivity.REQUEST_CODE
                (target as ViewState.Error).action()
            }

            7 -> {
                (target as com.google.android.material.datepicker.l_2).k()
                throw NullPointerException()
            }

            8 -> {
                val iconDelegate = target as f4.d_2
                iconDelegate.i?.let { editText ->
                    editText.text?.clear()
                    iconDelegate.q()
                }
            }

            9 -> (target as f4.j_2).u()
            else -> {
                val t = target as f4.v_2
                t.f?.let { editText ->
                    val selStart = editText.selectionEnd
                    // Only an active password method is turned off. Any other method, including
                    // none, becomes password masking.
                    if (t.f?.transformationMethod != null &&
                        t.f?.transformationMethod is PasswordTransformationMethod
                    ) {
                        t.f?.transformationMethod = null
                    } else {
                        t.f?.transformationMethod =
                            PasswordTransformationMethod.getInstance()
                    }
                    if (selStart >= 0) {
                        t.f?.setSelection(selStart)
                    }
                    t.q()
                }
            }
        }
    }
}
