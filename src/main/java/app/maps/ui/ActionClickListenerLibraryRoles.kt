package app.maps.ui

import android.text.method.PasswordTransformationMethod
import com.dallefen.haiker.settings.CustomSetting
import com.dallefen.haiker.settings.SelectionSetting
import com.dallefen.haiker.wrappers.mapsforge.offline.ViewState
import com.google.android.play.core.install.InstallException

/**
 * Code of ActionClickListener that the build leaves out: roles and branches that nothing in the app creates
 * (copies of library internals, or bodies the app has under other names). Not compiled; see README.
 */
private object ActionClickListenerLibraryRoles {
    // ---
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
    // ---
                (target as ViewState)
                val id = DownloadOfflineMapActivity.REQUEST_CODE
                (target as ViewState.Error).action()
    // ---
                (target as com.google.android.material.datepicker.l_2).k()
                throw NullPointerException()
    // ---
                val iconDelegate = target as f4.d_2
                iconDelegate.i?.let { editText ->
                    editText.text?.clear()
                    iconDelegate.q()
    // ---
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
