package com.dallefen.haiker.view

/**
 * Marks the activity that hosts the main screens (the map, the lists, the settings).
 */
interface MainHost
