package com.dallefen.haiker.util

import android.content.Context

/**
 * Hands the application context to code that must read resources outside a screen.
 */
class ResourceProvider(val context: Context)
