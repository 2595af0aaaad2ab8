package com.dallefen.haiker.view

/** The offline map download screen is to be opened from the map type sheet. */
object DownloadSelection : SelectionBase()
