package com.dallefen.haiker.vm

import java.io.Serializable

/**
 * One-shot outcomes of the figure import screen, shown by ImportResultObserver.
 */
sealed class ImportState : Serializable
