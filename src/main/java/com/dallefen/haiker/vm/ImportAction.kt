package com.dallefen.haiker.vm

import java.io.Serializable

/**
 * Navigation requests the main screen acts on: open a map, its figure list, a figure or a search.
 */
abstract class ImportAction : Serializable
