package com.dallefen.haiker.view

/** The pro screen is to be opened from the map type sheet. */
object ProSelection : SelectionBase()
