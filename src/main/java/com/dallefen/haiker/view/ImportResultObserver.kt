/*
 * Reacts to one-shot view-model events for three screens, picked by the integer kind: 0 for map
 * figure import, 1 for track merging and any other value for track points. Each observed value is
 * cast to an Event of that screen's state type and unwrapped with getContentIfNotHandled. Only
 * non-null content is acted on, by showing a dialog or snackbar, opening a map selection dialog,
 * or setting a result and finishing the activity. States that the when does not list are ignored.
 */
package com.dallefen.haiker.view

import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import app.core.base.BaseActivity
import app.core.base.Event
import com.dallefen.haiker.vm.ImportDoneState
import com.dallefen.haiker.vm.ImportErrorState
import com.dallefen.haiker.vm.ImportFailureState
import com.dallefen.haiker.vm.ImportState
import com.dallefen.haiker.vm.MergeConfirmState
import com.dallefen.haiker.vm.MergeDoneState
import com.dallefen.haiker.vm.MergeState
import com.dallefen.haiker.vm.ShowMapSelection
import com.dallefen.haiker.vm.SupportError
import com.dallefen.haiker.vm.TrackPointsSavedState
import com.dallefen.haiker.vm.TrackPointsState
import com.dallefen.haiker.vm.Error
import com.dallefen.haiker.vm.ErrorState
import app.ui.DismissClickListener
import app.ui.MapSelectionDialog

/** Handles one-shot view-model events of the map figure import, track merge and track point screens. */
class ImportResultObserver(
    val host: BaseActivity,
    val kind: Int
) : Observer<Any?> {
    /**
     * The host is cast to the screen's activity class, so pairing a kind with a host of another
     * class throws ClassCastException on the first change. A null value does nothing, because of
     * the safe calls.
     */
    override fun onChanged(it: Any?) {
        when (kind) {

            0 -> with(host as MapFiguresImportActivity) {
                (it as Event<ImportState>?)?.getContentIfNotHandled()?.let { state ->
                    when (state) {
                        is ImportFailureState -> {
                            // The state's failure code is formatted into the string resource as
                            // its argument.
                            val message = getString(2131886369, state.code)
                            MaterialAlertDialogBuilder(this).run {
                                setIcon(2131231037)
                                setTitle(2131886131)
                                setMessage(message)
                                setPositiveButton(2131886575, DismissClickListener(0))
                                show()
                            }
                        }

                        is ImportDoneState -> run {
                            // Branches on the file_path extra of the intent that started this
                            // activity. With no path or an empty one, control goes to MainActivity
                            // with after_import set to true; with a path, RESULT_OK is returned to
                            // the caller instead.
                            val path = intent.getStringExtra("file_path")
                            if (path.isNullOrEmpty()) {
                                val intent = Intent(this, MainActivity::class.java).apply {
                                    putExtra("after_import", true)
                                    // NEW_TASK together with CLEAR_TASK clears the existing task
                                    // before MainActivity starts, so Back does not return to this
                                    // activity.
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                }
                                startActivity(intent)
                            } else setResult(Activity.RESULT_OK)
                            // Runs in both branches.
                            finish()
                        }

                        is SupportError -> {
                            // The state's own message comes first, then a blank line and a fixed
                            // string resource.
                            val message = "${state.message}\n\n${getString(2131886673)}"
                            MaterialAlertDialogBuilder(this).run {
                                setIcon(2131230955)
                                // this@with is needed because, inside run, the receiver is the
                                // dialog builder and not the activity.
                                setTitle(this@with.getString(2131886711))
                                setMessage(message)
                                // The positive button's listener gets the activity and the state's
                                // uri; the negative button gets a DialogClickAction with code 1.
                                setPositiveButton(
                                    2131886828,
                                    ImportDialogClickListener(0, this@with, state.uri)
                                )
                                setNegativeButton(
                                    2131886158, DialogClickAction(this@with, 1)
                                )
                                show()
                            }
                        }

                        is ImportErrorState -> MaterialAlertDialogBuilder(this).run {
                            // Uses the same icon and title as the support error dialog, but shows
                            // the state's message alone.
                            setIcon(2131230955)
                            setTitle(this@with.getString(2131886711))
                            setMessage(state.message)
                            // The OK button's listener receives state.finishOnConfirm together
                            // with the activity.
                            setPositiveButton(
                                android.R.string.ok,
                                FinishOnClickListener(state.finishOnConfirm, this@with)
                            )
                            show()
                        }

                        is ShowMapSelection -> {
                            val bundle = Bundle().apply {
                                // The maps are copied into an ArrayList so that the bundle holds a
                                // Serializable list under the key maps.
                                putSerializable("maps", ArrayList(state.maps))
                            }
                            MapSelectionDialog().apply {
                                arguments = bundle
                                // The selection callback is set directly on the dialog object, not
                                // in its arguments bundle.
                                onMapSelected = MapFiguresImportHandler(this@with, 1)
                            }.show(
                                supportFragmentManager, "MyMapSelectionDialog"
                            )
                        }
                    }
                }
            }

            1 -> with(host as MergeTracksActivity) {
                (it as Event<MergeState>?)?.getContentIfNotHandled()?.let { state ->
                    when (state) {

                        is Error -> showSnackbar(state.message)

                        is MergeConfirmState -> AlertDialog.Builder(this).run {
                            // The dialog cannot be cancelled, so Back and outside taps do not
                            // dismiss it. Its only button is the positive one, whose
                            // DialogClickAction gets code 3.
                            setCancelable(false)
                            setIcon(2131230955)
                            setTitle(2131886309)
                            setMessage(2131886800)
                            setPositiveButton(
                                2131886133, DialogClickAction(this@with, 3)
                            )
                            show()
                        }

                        is MergeDoneState -> {
                            // Returns RESULT_OK with no data intent.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            }

            else -> with(host as TrackPointsActivity) {
                (it as Event<TrackPointsState>?)?.getContentIfNotHandled()?.let { state ->
                    when (state) {
                        is ErrorState -> showSnackbar(state.message)
                        is TrackPointsSavedState -> {
                            val intent = Intent()
                            // Reads the track_id extra of the intent that started this activity,
                            // which is separate from the new result intent built above.
                            val id = getIntent().getStringExtra("track_id")
                            // An absent id becomes an empty string, so the result intent always
                            // carries the track_id key on this path.
                            intent.putExtra("track_id", id ?: "")
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            }
        }
    }
}
