package com.dallefen.haiker.vm

import android.net.Uri

/**
 * Import error that by default navigates back when dismissed.
 */
data class SupportError(val message: String, val backOnDismiss: Boolean = true, val uri: Uri?) : ImportState()
