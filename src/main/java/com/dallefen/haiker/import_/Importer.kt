package com.dallefen.haiker.import_

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Opens the system file picker for figure files. The picked files come back to the fragment's
 * onActivityResult under OPEN_FILE_REQUEST_CODE, which hands them to the import screen.
 */
object Importer {

    const val OPEN_FILE_REQUEST_CODE = 19933

    fun openFile(fragment: Fragment) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            // GPX, KML, KMZ and track files come with many MIME types or none, so all are shown.
            type = "*/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        fragment.startActivityForResult(intent, OPEN_FILE_REQUEST_CODE)
    }
}
