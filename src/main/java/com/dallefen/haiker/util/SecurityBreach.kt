package com.dallefen.haiker.util

/**
 * What a security check found; SecurityMonitor hands it to its breach callback.
 */
enum class SecurityBreach {
    HackingTools,
    Emulator,
    Debugging,
    Rooting,
    Tracing
}
