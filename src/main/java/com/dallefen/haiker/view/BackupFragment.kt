/*
 * Hosts the backup screen: it sets the activity title, wires both buttons and the view model's
 * state and event streams to helper objects, and passes picked document URIs to BackupViewModel. A
 * RESULT_OK result for request code 43534 becomes a backup write, and one for 2324 becomes a
 * restore.
 */
package com.dallefen.haiker.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.core.base.BaseFragment
import delegates.viewBinding
import com.dallefen.haiker.R
import com.dallefen.haiker.databinding.FragmentBackupBinding
import com.dallefen.haiker.vm.BackupViewModel
import com.dallefen.haiker.vm.MainViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class BackupFragment : BaseFragment(R.layout.fragment_backup) {

    companion object

    private val viewModel: BackupViewModel by viewModel()
    val sharedViewModel = sharedViewModel<MainViewModel>()

    val binding by viewBinding(FragmentBackupBinding::bind)

    /**
     * Any other request code, or a cancelled pick, falls through and does nothing; a null Intent
     * passes a null URI on to the view model.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        if (requestCode == 43534 && resultCode == Activity.RESULT_OK) {
            viewModel.createBackup(requireContext(), data?.data)
            return
        }
        
        if (requestCode == 2324 && resultCode == Activity.RESULT_OK) {
            viewModel.restoreBackup(requireContext(), data?.data)
            return
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().title = getString(R.string.backup_title)
        // The integer picks which action the shared listener and callback classes run, so these
        // values must match what those classes expect.
        binding.positiveButton.setOnClickListener(BackupClickListener(this, 0))
        binding.negativeButton.setOnClickListener(BackupClickListener(this, 1))
        viewModel.stateData.observeAction(BackupStateCallback(this, 0))
        viewModel.events.observeEvent(BackupStateCallback(this, 1))
    }
}
