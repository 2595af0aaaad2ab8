/*
 * Named tile URL overlay; id defaults to a fresh random UUID.
 */
package com.dallefen.haiker.tiles

import java.util.UUID

data class CustomMapOverlay (
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val url: String
)
